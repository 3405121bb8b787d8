// Stand-in for the outside Tencent txdt channel login SDK. Not signed in.
package unnamed;

public class TxdtSdk {
    public static void login() {
    }

    public static void loginAndroid() {
    }

    public static void onLoginScreen() {
    }
}
