// Stand-in for the outside Qzone channel login SDK. Not signed in.
package unnamed;

public class QzoneSdk {
    public static void login() {
    }
}
