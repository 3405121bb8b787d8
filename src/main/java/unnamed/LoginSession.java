package unnamed;

public class LoginSession {
    public static String userId;
    public static String userName;
    public static String sessionToken;
    public static String serverId;
    public static String payChannel;

    public static void resetGameState() {
        PayCallback.onInit();
    }

    public static void showMessage(String text) {
        TipDialog.showConfirm(text);
    }

    /**
     * The password argument is stored as sessionToken and channelId as serverId. The next log line
     * records every value except sessionToken.
     */
    public static void handleLoginSuccess(String newUserId, String newUserName, String password, String channelId) {
        userId = newUserId;
        userName = newUserName;
        sessionToken = password;
        serverId = channelId;
        ScreenInfo.log("登陆成功:" + userId + "," + userName + "," + serverId);
        // Login mode 0 fills the login controller and then either shows a help dialog or logs in,
        // depending on DataReader.getConnectionMode(). Other modes hand off to LoginScreen action 3.
        if (Platform.getType() == 0) {
            LoginController.setUsername(userId);
            LoginController.setPassword(serverId);
            LoginController.setAccountName(sessionToken);
            LoginScreen.setAccountName(userId);
            LoginScreen.setUserName(serverId);
            LoginScreen.setPendingUser(sessionToken);
            if (DataReader.getConnectionMode() == 0) {
                LoginController.setSelectedState(0);
                LoginController.showHelpDialog(38);
                return;
            }
            LoginController.validateAndLogin();
            return;
        }
        LoginScreen.setAccountName(userId);
        LoginScreen.setUserName(serverId);
        LoginScreen.setPendingUser(sessionToken);
        LoginScreen.handleAction(3);
    }

    public static void submitRecharge(String value) {
        int amount;
        // The amount must be numeric and a multiple of 10
        if (value.equals("") || !ScreenInfo.isNumeric(value) || ((amount = ScreenInfo.parseInt(value)) % 10 != 0)) {
            TipDialog.showConfirm(TextRes.get(1737, "di_提示数量不合法", (String[][]) null));
        } else {
            // Passes tens: "50" becomes 5.
            PayCallback.onResult(amount / 10, payChannel);
        }
    }

    public static void setPayChannel(String channel) {
        payChannel = channel;
    }
}
