/*
 * Advances a login flow one step per tick according to stage. Stage 0 enters the login or menu
 * screen for the platform type. Stage 1 waits until userName or userPassword is non-empty, then
 * either starts network detection or hands the credentials to the platform's login code. Stage 3
 * shows the detection result and returns to stage 1 once it is dismissed, stage 2 updates the
 * scene, and any other value falls back to 0.
 */
package unnamed;

import valneRen.game.Recharge;

public class NetworkAdapter {
   public static final int MODE_NONE = 0;
   public static final int MODE_PENDING = 1;
   public static final int MODE_READY = 2;
   public static final int MODE_RECHARGE = 3;
   public static String userName;
   public static String userPassword;
   public static int stage = 0;
   static boolean configured;

   public static void reset() {
      MainMenu2.initMenu();
      stage = 0;
   }

   /**
    * Clears the credentials so stage 1 idles until something sets them.
    */
   public static void startLogin() {
      userName = "";
      userPassword = "";
      stage = 1;
      PlaceholderHooks.onStop();
   }

   public static void tick() {
      if (stage == 1) {
         if ("".equals(userName) && "".equals(userPassword)) {
            return;
         }

         // Connection mode 0 sends the flow through detection first; stage 3 later returns to
         // stage 1.
         if (DataReader.getConnectionMode() == 0) {
            configureNetwork();
         } else {
            stage = 2;
            LoginController.setLoginFlag(false);
            if (Platform.getType() == 0) {
               LoginController.setUsername(userName);
               LoginController.setAccountName(userPassword);
               LoginController.setPassword(userPassword);
               LoginController.checkLoginState();
            } else {
               LoginScreen.setAccountName(userName);
               LoginScreen.setPendingUser(userPassword);
               LoginScreen.setUserName(userPassword);
               LoginScreen.handleAction(3);
            }
         }
      } else if (stage == 0) {
         if (Platform.getType() == 0) {
            GameFlow.setState(2);
            MainMenu2.initMenu();
         } else {
            LoginScreen.enterLoginScreen();
         }
      } else if (stage == 3) {
         showNetworkResult();
      } else if (stage == 2) {
         MainMenu2.updateScene();
      } else {
         stage = 0;
      }

   }

   public static void openRecharge() {
      PlaceholderHooks.onMessage(Recharge.order);
   }

   static void configureNetwork() {
      configured = false;
      stage = 3;
      TipDialog.showWaiting("正在为你适配网络，请稍候...");
      TipDialog.setDialogActive(false);
   }

   static void showNetworkResult() {
      // The first call runs detection and shows its outcome (-1 failure, 0 proxy, otherwise
      // direct); later calls wait for dialog choice 0 before resuming stage 1.
      if (!configured) {
         int result = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
         TipDialog.showConfirm(result == -1 ? "配置失败，默认使用连接方式：直连！" : (result == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！"));
         TipDialog.setDialogActive(false);
         configured = true;
      } else if (TipDialog.pollTimeout() == 0) {
         stage = 1;
      }

   }

   public static void cancelLogin() {
      MainMenu2.drawScene();
   }

 
}
