/*
 * Supplies fixed hook behaviour: every void method does nothing and every query returns a
 * constant. Callers therefore see an enabled, idle, offline and unsupported state, with zero
 * status, count and index, empty version and platform names, and -1 for the last result and the
 * error code.
 */
package unnamed;

public class NoOpHooks {
    public static void onPrepare() {
    }

    public static void onUpdate() {
    }

    public static void onSave() {
    }

    public static void onInit() {
    }

    public static void onLoad() {
    }

    public static void onFinish() {
    }

    public static String getVersionName() {
        return "";
    }

    public static String getPlatformName() {
        return "";
    }

    public static void onReset() {
    }

    public static void onTick() {
    }

    public static void onClose() {
    }

    public static void onPause() {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public static void onClick() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isBusy() {
        return false;
    }

    public static boolean isOnline() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    public static int getStatus() {
        return 0;
    }

    public static int getCount() {
        return 0;
    }

    public static int getIndex() {
        return 0;
    }

    public static int getLastResult() {
        return -1;
    }

    public static int getErrorCode() {
        return -1;
    }

    /**
     * The event and message hooks ignore their arguments.
     */
    public static void onEvent(int code) {
    }

    public static void onMessage(String text) {
    }

    public static void onMessageWithCode(String text, int code) {
    }
}
