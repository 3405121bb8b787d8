// Stand-in for the outside Facebook (Android and iOS) login SDK. Not signed in.
package unnamed;

public class FacebookSdk {
    public static void login() {
    }

    public static void openCenter() {
    }
}
