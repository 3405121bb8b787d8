/*
 * Drives a small login state machine that is polled through tick. logout clears the three
 * credential fields, moves to STATE_LOGIN and opens the channel login. tick waits in that state
 * until some field is non-empty and then forwards the values once. In STATE_IDLE each tick sets
 * game state 2 and reinitializes the menu, and in STATE_DONE it updates the menu scene.
 */
package unnamed;

import valneRen.game.Recharge;

public class LoginManager {
    public static final int STATE_IDLE  = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_DONE  = 2;

    public static String userName;
    public static String password;
    public static String sessionToken;
    public static int state = STATE_IDLE;

    public static void reset() {
        MainMenu2.initMenu();
        state = STATE_IDLE;
    }

    public static void logout() {
        System.out.println("acme调出登录地址.....");
        userName = "";
        password = "";
        sessionToken = "";
        state = STATE_LOGIN;
        ChannelSdk.showLogin();
    }

    public static void tick() {
        if (state == STATE_LOGIN) {
            // Stays in STATE_LOGIN while all three fields are empty; once any field is filled, the
            // values are handed off and the state moves to STATE_DONE, so they are passed on only
            // once.
            if ("".equals(userName) && "".equals(password) && "".equals(sessionToken)) {
                return;
            }
            state = STATE_DONE;
            LoginController.setLoginFlag(false);
            // Platform type 0 goes to LoginController, and any other type goes to LoginScreen with
            // action 3. Fields are passed exactly as written: on the first path, password goes to
            // setUsername, sessionToken to setAccountName and userName to setPassword.
            if (Platform.getType() == 0) {
                LoginController.setUsername(password);
                LoginController.setAccountName(sessionToken);
                LoginController.setPassword(userName);
                LoginController.checkLoginState();
            } else {
                LoginScreen.setAccountName(password);
                LoginScreen.setPendingUser(sessionToken);
                LoginScreen.setUserName(userName);
                LoginScreen.handleAction(3);
            }
        } else if (state == STATE_IDLE) {
            GameFlow.setState(2);
            MainMenu2.initMenu();
        } else if (state == STATE_DONE) {
            MainMenu2.updateScene();
        } else {
            // Any unknown state falls back to STATE_IDLE.
            state = STATE_IDLE;
        }
    }

    public static void recharge() {
        ChannelSdk.pay(Recharge.order);
    }

    public static void refresh() {
        MainMenu2.drawScene();
    }
}
