/*
 * Fixed platform hooks. Three getters return the key names uid, token and tokensecret, the
 * lifecycle and event methods do nothing, and the queries return constants, with getChannelTable
 * returning null, so callers must handle a missing table.
 */
package unnamed;

public class PlatformHooks {

    public static String getUidKey() {
        return "uid";
    }

    public static String getTokenKey() {
        return "token";
    }

    public static String getSecretKey() {
        return "tokensecret";
    }

    public static void onCreate() {
    }

    public static void onEvent(String event, String params) {
    }

    public static int getStatus() {
        return 0;
    }

    public static int getVersionCode() {
        return 1;
    }

    public static boolean isSupported() {
        return true;
    }

    public static void onExit() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

    public static int getErrorCode() {
        return 0;
    }

    public static String[][] getChannelTable() {
        return null;
    }

    public static String getPlatformName() {
		return "";
    }
}
