// Stand-in for the outside AppFame channel login SDK. Not signed in.
package unnamed;

public class AppFameSdk {
    public static void login() {
    }

    public static void openCenter() {
    }
}
