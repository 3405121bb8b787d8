// Stand-in for the outside zhangqu passport SDK (login and registration). Not signed in: no
// result is ever reported, so getPlatformId() stays 0 and the callers keep waiting.
package unnamed;

public class PlatformStub {
    public static int getPlatformId() {
        return 0;
    }

    public static String getUidKey() {
        return "";
    }

    public static String getUsernameKey() {
        return "";
    }

    public static void clear() {
    }

    public static void onLogin(String account, String password) {
    }

    public static void onLogout(String account, String password) {
    }
}
