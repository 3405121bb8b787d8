/*
 * Every method is empty or returns a fixed value: status -1, not ready, not busy, a null handle,
 * empty strings and a zero timestamp. Callers that branch on isReady always take the not-ready
 * path.
 */
package unnamed;

/**
 * 平台存根,所有方法均为空实现
 */
public class PlatformStub3 {
    public static int getStatusCode() {
        return -1;
    }

    /**
     * Holds null, so getHandle always returns null.
     */
    private static final Object EMPTY_HANDLE = null;

    public static void onLoad() {
    }

    public static void onUnload() {
    }

    public static void onShow() {
    }

    public static void onHide() {
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isBusy() {
        return false;
    }

    public static Object getHandle() {
        return EMPTY_HANDLE;
    }

    public static String getSource() {
        return "";
    }

    public static String getLabel() {
        return "";
    }

    public static long getTimestamp() {
        return 0L;
    }

    public static void onRefresh() {
    }

    public static void onClear() {
    }

    public static void logEvent(String category, String action) {
    }

    public static void logMessage(String message) {
    }

    public static void reportEvent(String a, String b, String c, String d) {
    }

    public static void reportDetailedEvent(String a, String b, String c, String d, String e, String f, String g) {
    }

}
