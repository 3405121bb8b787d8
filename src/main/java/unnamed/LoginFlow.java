/*
 * A polled login state machine. prepareLogin clears the credentials, pauses audio and moves to
 * READY. update then waits until outside code fills userName or userPassword, switches to BUSY and
 * passes the credentials to LoginController or LoginScreen, depending on Platform.getType(). While
 * BUSY, update refreshes the menu scene. After reset, and in the initial state, it is IDLE, where
 * every update restarts the login controller, sets game flow state 2 and rebuilds the menu.
 */
package unnamed;

/*
 * 登录流程控制器
 */
public class LoginFlow {
    // 空闲状态
    public static final int STATE_IDLE = 0;
    // 准备登录
    public static final int STATE_READY = 1;
    // 登录中
    public static final int STATE_BUSY = 2;
    // 用户名
    public static String userName;
    // 用户密码
    public static String userPassword;
    // 当前状态
    public static int state = STATE_IDLE;

    /*
     * 重置登录状态
     */
    public static void reset() {
        MainMenu2.initMenu();
        state = STATE_IDLE;
    }

    public static void showMessage(String message) {
        AudioControl.playSound(message);
    }

    /*
     * 准备登录
     * 清空凭证并设置状态为准备登录
     */
    public static void prepareLogin() {
        userName = "";
        userPassword = "";
        state = STATE_READY;
        AudioControl.pause();
    }

    /*
     * 根据状态分发登录逻辑
     */
    public static void update() {
        // 开始登录
        if (state == STATE_READY) {
            // Either field being non-empty starts the login. A null field also counts as filled,
            // because "".equals(null) is false.
            if (!"".equals(userName) || !"".equals(userPassword)) {
                state = STATE_BUSY;
                LoginController.setLoginFlag(false);
                if (Platform.getType() == 0) {
                    LoginController.setUsername(userName);
                    LoginController.setAccountName(userPassword);
                    LoginController.setPassword(userName);
                    LoginController.checkLoginState();
                } else {
                    LoginScreen.setAccountName(userName);
                    LoginScreen.setPendingUser(userPassword);
                    LoginScreen.setUserName(userName);
                    LoginScreen.handleAction(3);
                }
            }
            // READY always returns here, even when nothing was entered, so no other branch runs in
            // the same call.
            return;
        }
        // 空闲时重置
        if (state == STATE_IDLE) {
            LoginController.restart();
            GameFlow.setState(2);
            MainMenu2.initMenu();
            return;
        }
        // 登录中刷新界面
        if (state == STATE_BUSY) {
            MainMenu2.updateScene();
        }
    }

    public static void cancel() {
        AudioControl.resume();
    }

    public static void release() {
        MainMenu2.drawScene();
    }
}
