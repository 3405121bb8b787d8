// Stand-in for the outside Tiantian channel login SDK. Not signed in.
package unnamed;

public class TiantianSdk {
    public static void login() {
    }
}
