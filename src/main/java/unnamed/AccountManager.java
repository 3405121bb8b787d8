/*
 * Drives passport login and registration through PlatformStub. login and register start a request
 * and show a waiting dialog. onLoginResult and onRegisterResult then read PlatformStub's platform
 * id and act on it; ids they do not test fall through with no effect. register keeps the account
 * and password in static fields, so a successful registration can log in straight away with them.
 */
package unnamed;

/*
 * 账号管理器
 * 管理通行证的注册、登录操作
 */
public class AccountManager {
    /**
     * Credentials saved by register and reused by onRegisterResult for the follow-up login; both
     * stay empty until register runs.
     */
    static String pendingAccount = "";
    static String pendingPassword = "";

    /*
     * 处理登录结果
     * 登录成功则执行后续登录流程，失败则提示
     */
    public static void onLoginResult() {
        // Id 1 counts as success only when both the uid key and the username key are set. The
        // username becomes the account name and the uid becomes the pending user before the
        // account login is sent.
        if (PlatformStub.getPlatformId() == 1 && PlatformStub.getUidKey() != ""
                && PlatformStub.getUsernameKey() != "") {
            ScreenInfo.log("**************登陆成功");
            PlatformStub.clear();
            LoginScreen.setAccountName(PlatformStub.getUsernameKey());
            LoginScreen.setPendingUser(PlatformStub.getUidKey());
            LoginScreen.sendAccountLogin();
        } else if (PlatformStub.getPlatformId() == 2) {
            ScreenInfo.log("**************登陆失败");
            PlatformStub.clear();
            TipDialog.showDialog((byte) 0, "登陆失败", (byte) 0);
        }
    }

    /*
     * 执行通行证登录
     */
    public static void login(String account, String password) {
        PlatformStub.clear();
        ScreenInfo.log("**************account=" + account + ",password=******");
        TipDialog.showDialog((byte) 1,
                TextRes.get(1505, "di_提示通行证登", (String[][]) null), (byte) 0);
        // The dialog timeout grows with the number of start arguments: with 2 arguments it is (2 +
        // 1) * 30000 = 90000 ms.
        TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
        PlatformStub.onLogin(account, password);
    }

    /*
     * 处理注册结果
     * 注册成功则执行登录，失败则提示
     */
    public static void onRegisterResult() {
        // Ids 4, 3 and 5 mean failed, registered and user exists. On 3 the login phase is set to 1
        // and the saved credentials are passed to login.
        if (PlatformStub.getPlatformId() == 4) {
            PlatformStub.clear();
            ScreenInfo.log("**************注册失败");
            TipDialog.showDialog((byte) 0, "注册失败", (byte) 0);
        } else if (PlatformStub.getPlatformId() == 3) {
            ScreenInfo.log("**************注册成功");
            TipDialog.showDialog((byte) 0, "注册成功", (byte) 0);
            PlatformStub.clear();
            LoginScreen.setPhase((byte) 1);
            login(pendingAccount, pendingPassword);
        } else if (PlatformStub.getPlatformId() == 5) {
            ScreenInfo.log("**************用户已存在");
            PlatformStub.clear();
            TipDialog.showDialog((byte) 0, "用户已存在", (byte) 0);
        }
    }

    /*
     * 执行注册
     */
    public static void register(String account, String password) {
        pendingAccount = account;
        pendingPassword = password;
        ScreenInfo.log("**************regeditAccount=" + account + ",regeditAccount=" + account);
        // The registration request is handed to PlatformStub.onLogout, and the waiting dialog is
        // opened after that.
        PlatformStub.onLogout(account, password);
        TipDialog.showDialog((byte) 1,
                TextRes.get(1458, "di_联网账号注册", (String[][]) null), (byte) 1);
    }
}
