// Stand-in for the outside 91 (Nine1, Android and iOS) channel login SDK. Not signed in.
package unnamed;

public class Nine1Sdk {
    public static void login(byte mode) {
    }

    public static void login() {
    }

    public static void openCenter() {
    }

    public static void openAccountCenter() {
    }

    public static void openAccountCenterIos() {
    }
}
