/*
 * A token-based variant of the polled login flow. prepareLogin clears token, moves to READY and
 * initialises StubCallbacks, and update waits for outside code to set token. The strings "null"
 * and "-1" count as failure and return to IDLE with a confirm dialog. Any other token becomes the
 * username, password and account name for LoginController or LoginScreen, and the state becomes
 * BUSY. sendValidate reports the stored account, the validate URL and the role name through
 * StubCallbacks.
 */
package unnamed;

import valneRen.data.Role;

/*
 * 通行证登录验证流程
 * 处理从渠道获取 token 后的验证登录
 */
public class TokenLogin {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    // 正在处理
    private static final int STATE_BUSY = 2;
    // 当前状态
    public static int state = STATE_IDLE;
    // 账号
    private static String account = "";
    // 验证 URL
    private static String validateUrl = ServerConfig.startArgs[0]
            + "system/user/validate.action";
    // 令牌
    public static String token = "";

    /*
     * 重置登录状态
     */
    public static void reset() {
        MainMenu2.initMenu();
        state = STATE_IDLE;
    }

    public static void setAccount(String newName) {
        account = newName;
    }

    /*
     * 准备登录
     * 设置状态为准备登录
     */
    public static void prepareLogin() {
        token = "";
        state = STATE_READY;
        StubCallbacks.init();
    }

    /*
     * 根据状态分发登录逻辑
     */
    public static void update() {
        if (state == STATE_READY) {
            // An empty token means nothing has arrived yet, so update stays in READY and checks
            // again on the next call.
            if (!"".equals(token)) {
                if ("null".equals(token) || "-1".equals(token)) {
                    state = STATE_IDLE;
                    TipDialog.showConfirm("登录失败");
                } else {
                    state = STATE_BUSY;
                    LoginController.setLoginFlag(false);
                    if (Platform.getType() == 0) {
                        LoginController.setUsername(token);
                        LoginController.setPassword(token);
                        LoginController.setAccountName(token);
                        LoginController.checkLoginState();
                    } else {
                        LoginScreen.setAccountName(token);
                        LoginScreen.setUserName(token);
                        LoginScreen.setPendingUser(token);
                        LoginScreen.handleAction(3);
                    }
                }
            }
        } else if (state == STATE_IDLE) {
            // In IDLE, only platform type 0 returns to game flow state 2 and rebuilds the menu; on
            // other platforms, IDLE does nothing.
            if (Platform.getType() == 0) {
                GameFlow.setState(2);
                MainMenu2.initMenu();
            }
        } else if (state == STATE_BUSY) {
            MainMenu2.updateScene();
        } else {
            // Any state value other than the three known ones is reset to IDLE.
            state = STATE_IDLE;
        }
    }

    /*
     * 发送验证请求
     */
    public static void sendValidate() {
        StubCallbacks.report(account, validateUrl, Role.getName());
    }

    public static void release() {
        MainMenu2.drawScene();
    }
}
