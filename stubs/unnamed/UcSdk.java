// Stand-in for the outside UC channel login SDK. Not signed in.
package unnamed;

public class UcSdk {
    public static void login() {
    }

    public static void openCenter() {
    }
}
