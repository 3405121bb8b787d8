// Stand-in for the outside Renren channel login SDK. Not signed in.
package unnamed;

public class RenrenSdk {
    public static void login() {
    }
}
