/*
 * Holds mutable global game settings (screen size, density, server port) and the login session,
 * along with static hooks that other code calls.
 */
package unnamed;

public class GameConfig2 {
    public static final byte MODE_DEFAULT = 1;

    public static int WIDTH = 939;

    public static int HEIGHT = 160;

    public static int DENSITY = 160;

    public static int SERVER_PORT = 5100;

    public static String sessionId = null;

    public static byte loginState = 0;

    public static void reportEvent(int id, String eventId, int eventValue, int stage) {
    }

    /**
     * Stores the uid and sets loginState to 1 before queuing GameFlow's login-success action, so
     * the code that runs that action already sees the session.
     */
    public static void onLoginSuccess(String uid) {
        sessionId = uid;
        loginState = 1;
        // 通知登录完成
        GameFlow.setPendingAction(GameFlow.ACTION_LOGIN_SUCCESS);
    }

    public static void checkLoginState() {
        if (1 == loginState) {
        }
    }

    /**
     * Prints two lines to standard output.
     */
    public static void logInit() {
        System.out.println("进入初始1。。");
        System.out.println("进入完毕。。");
    }

    public static void onPause() {

    }
}
