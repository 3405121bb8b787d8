/*
 * Static stubs for timer and payload state. Every method body is empty or returns a constant: each
 * int method returns -1 and resolveName returns null. currentTag starts as null, and nothing here
 * assigns it.
 */
package unnamed;

public class TimerState {
    static String currentTag = null;

    public static void resetState() {
    }

    public static void setupPayload(String key, String value, String[][] data) {
    }

    static String resolveName(String name) {
        return null;
    }

    public static void setRegion(String key) {
    }

    public static void stopTimer() {
    }

    public static void notifyEvent(String key) {
    }

    public static int getStatus() {
        return -1;
    }

    static int getCode() {
        return -1;
    }

    static void pauseTimer() {

    }

    static void releaseResources() {

    }

    static void clearState() {

    }

    static int getCount() {

        return -1;
    }

    static int checkKey(String key) {
        return -1;
    }
}
