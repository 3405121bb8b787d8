// Stand-in for the outside Tencent (App Store) channel login SDK. Not signed in.
package unnamed;

public class TxSdk {
    public static void login() {
    }

    public static void openCenter() {
    }
}
