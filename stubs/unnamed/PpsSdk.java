// Stand-in for the outside PPS channel login SDK. Not signed in.
package unnamed;

public class PpsSdk {
    public static void login() {
    }

    public static void onLoginScreen() {
    }
}
