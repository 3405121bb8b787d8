/*
 * Drives a login and connection flow through the integer field state, which tick() reads on each
 * call. STATE_STOPPED restarts the login controller and menu on every tick. STATE_READY waits
 * until either credential string is non-empty and then passes them on, to LoginController or to
 * LoginScreen depending on Platform.getType(). STATE_CONNECTING only updates the menu scene.
 * startConfiguring() enters STATE_CONFIGURING, where checkConfigResult() runs the connect-mode
 * detection once, shows the result, and returns to STATE_READY when the dialog timeout poll
 * reaches 0.
 */
package unnamed;

public class ConnectionStateMachine {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONFIGURING = 3;
    public static String username;
    public static String password;
    /**
     * Set once detection has run in the current configuring pass, so later ticks only poll the
     * dialog.
     */
    static boolean configured;
    public static int state = STATE_STOPPED;

    public static void resetState() {
        MainMenu2.initMenu();
        int i = 0;
        // 0 is STATE_STOPPED, so the next tick restarts the login controller and goes back to menu
        // state.
        state = i;
    }

    public static void handleMessage(String str) {
        EmptyHooks2.logEvent(str);
    }

    public static void prepare() {
        // Both fields empty keeps READY waiting, because tick() starts a login only when at least
        // one is non-empty.
        username = "";
        password = "";
        state = STATE_READY;
        EmptyHooks2.onPause();
    }

    public static void tick() {
        if (state == STATE_READY) {
            // With both strings empty nothing happens, and the same check repeats on the next
            // tick.
            if (!"".equals(username) || !"".equals(password)) {
                // Moving to 2 (STATE_CONNECTING) before the hand-off means the credentials are
                // submitted only once, not on every READY tick.
                state = 2;
                LoginController.setLoginFlag(false);
                // Platform type 0 goes through LoginController; any other type drives LoginScreen
                // and ends with action 3.
                if (Platform.getType() == 0) {
                    LoginController.setUsername(username);
                    LoginController.setAccountName(password);
                    LoginController.setPassword(password);
                    LoginController.checkLoginState();
                } else {
                    LoginScreen.setAccountName(username);
                    LoginScreen.setPendingUser(password);
                    LoginScreen.setUserName(password);
                    LoginScreen.handleAction(3);
                }
            }
        } else if (state == STATE_STOPPED) {
            LoginController.restart();
            GameFlow.setState(2);
            MainMenu2.initMenu();
        } else if (state == STATE_CONFIGURING) {
            checkConfigResult();
        } else if (state == STATE_CONNECTING) {
            MainMenu2.updateScene();
        }
    }

    static void startConfiguring() {
        // Clearing the flag makes the next checkConfigResult() call run detection instead of
        // polling.
        configured = false;
        state = STATE_CONFIGURING;
        TipDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        boolean active = false;
        TipDialog.setDialogActive(active);
    }

    static void checkConfigResult() {
        int connectMode;
        String text;
        if (!configured) {
            connectMode = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
            text = connectMode == 0 ? "\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01" : "\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01";
            // A mode of -1 replaces the text chosen for 0 or any other mode with a third message.
            if (connectMode == -1) {
                text = "\u914d\u7f6e\u5931\u8d25\uff0c\u9ed8\u8ba4\u4f7f\u7528\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01";
            }
            TipDialog.showConfirm(text);
            TipDialog.setDialogActive(false);
            configured = true;
        } else if (TipDialog.pollTimeout() == 0) {
            state = STATE_READY;
        }
    }

    public static void finish() {
        EmptyHooks2.onStop();
    }

    public static void release() {
        MainMenu2.drawScene();
    }
}
