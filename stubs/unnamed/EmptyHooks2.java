// Stand-in for an outside channel SDK's event and lifecycle hooks. Does nothing.
package unnamed;

public class EmptyHooks2 {
    public static void logEvent(String event) {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }
}
