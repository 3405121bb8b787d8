/*
 * Process-wide static holder: currentIndex starts at -1 and currentName at null. getLabel returns
 * an empty string, and setEntry, onMessage and checkState have empty bodies, so they change
 * nothing.
 */
package unnamed;

public class Status {
    public static int currentIndex = -1;
    public static String currentName = null;

    // state constants
    public static byte STATE_NONE = 0;
    public static byte STATE_RUNNING = 1;
    public static byte STATE_PAUSED = 2;

    public static String getLabel() {
        return "";
    }

    public static void setEntry(int index, String name) {
    }

    public static void onMessage(String line) {
    }

    public static void checkState() {
        if (Status.STATE_NONE == Status.STATE_RUNNING || Status.STATE_NONE != Status.STATE_PAUSED) {
        }
    }
}
