/*
 * Checks recharge card face values per operator channel and drives a small state machine for the
 * input screen (0 idle, 1 input, 2 confirm). startInput enters state 1 with empty inputs, submit
 * acts according to the state and hands the inputs to the login classes, and cancel stops
 * analytics and reinitialises the menu. validate checks operatorCode and faceValue and, when they
 * pass, logs the order details through Analytics.
 */
package unnamed;

import valneRen.game.Recharge;

public class RechargeHandler {
   public static final int STATE_IDLE = 0;
   public static final int STATE_INPUT = 1;
   public static final int STATE_CONFIRM = 2;
   public static String operatorCode;
   public static String accountField;
   public static String phoneNumber;
   public static int faceValue;
   public static String inputNumber;
   public static String inputAmount;
   private static final String MOBILE_FACE_ERROR = "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";
   private static final String UNICOM_FACE_ERROR = "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元,200元,300元 500元";
   private static final String TELECOM_FACE_ERROR = "电信卡充值面额不正确。\n允许面额有:10元,20元 30元 50元 100元";
   public static int state = 0;
   /**
    * Allowed face values per channel, in the order of channelCodes: index 0 uses mobileFaceValues,
    * 1 uses unicomFaceValues and 2 uses telecomFaceValues.
    */
   private static final int[] mobileFaceValues = new int[]{10, 20, 30, 50, 100, 300, 500};
   private static final int[] unicomFaceValues = new int[]{20, 30, 50, 100, 200, 300, 500};
   private static final int[] telecomFaceValues = new int[]{10, 20, 30, 50, 100};
   public static final String[] channelCodes = new String[]{"2202", "2203", "2204"};

   /**
    * Returns an empty string when faceValue is allowed for the channel, and the matching error
    * message otherwise. For example, channel "2203" with 10 fails because its list starts at 20,
    * and an unknown code gets the channel error. operatorCode must not be null, because equals is
    * called on it.
    */
   private static String isValidFaceValue(String operatorCode, int faceValue) {
      int index;
      if(operatorCode.equals(channelCodes[0])) {
         for(index = 0; index < mobileFaceValues.length; ++index) {
            if(faceValue == mobileFaceValues[index]) {
               return "";
            }
         }

         return "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";
      } else if(operatorCode.equals(channelCodes[1])) {
         for(index = 0; index < unicomFaceValues.length; ++index) {
            if(faceValue == unicomFaceValues[index]) {
               return "";
            }
         }

         return "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元,200元,300元 500元";
      } else if(operatorCode.equals(channelCodes[2])) {
         for(index = 0; index < telecomFaceValues.length; ++index) {
            if(faceValue == telecomFaceValues[index]) {
               return "";
            }
         }

         return "电信卡充值面额不正确。\n允许面额有:10元,20元 30元 50元 100元";
      } else {
         return "通道类型有误！";
      }
   }

   public static void reset() {
      MainMenu2.initMenu();
      state = 0;
   }

   public static void startInput() {
      inputNumber = "";
      inputAmount = "";
      state = 1;
      Analytics.release();
   }

   /**
    * In state 1, at least one input must be non-empty and neither may equal the text "null". With
    * both inputs empty, nothing happens and the state stays 1; with a "null" text, it only returns
    * to state 0. Valid input clears the login flag and passes inputNumber and inputAmount to
    * LoginController on platform type 0, or to LoginScreen otherwise.
    */
   public static void submit() {
      if(state == 1) {
         if(!"".equals(inputNumber) || !"".equals(inputAmount)) {
            if(!"null".equals(inputNumber) && !"null".equals(inputAmount)) {
               state = 0;
               LoginController.setLoginFlag(false);
               if(Platform.getType() == 0) {
                  LoginController.setUsername(inputNumber);
                  LoginController.setAccountName(inputAmount);
                  LoginController.setPassword(inputAmount);
                  LoginController.checkLoginState();
               } else {
                  LoginScreen.setAccountName(inputNumber);
                  LoginScreen.setPendingUser(inputAmount);
                  LoginScreen.setUserName(inputAmount);
                  LoginScreen.handleAction(3);
               }
            } else {
               state = 0;
            }
         }
      } else if(state == 0) {
         GameFlow.setState(2);
         MainMenu2.initMenu();
      } else if(state == 2) {
         MainMenu2.updateScene();
      } else {
         state = 0;
      }

   }

   public static void cancel() {
      Analytics.stop();
      reset();
   }

   public static void confirm() {
      // Recharge.chargeNumGold must hold a decimal integer, or parseInt throws
      // NumberFormatException.
      Analytics.logEvent(Recharge.order, Integer.parseInt(Recharge.chargeNumGold));
   }

   /**
    * Returns the message from isValidFaceValue, and logs the detailed event only when that message
    * is empty, meaning the face value passed.
    */
   public static String validate() {
      String message = isValidFaceValue(operatorCode, faceValue);
      if("".equals(message)) {
         Analytics.logEventDetailed(accountField, phoneNumber, Recharge.order, operatorCode, faceValue);
         message = "";
      }

      return message;
   }

   public static void goBack() {
      MainMenu2.drawScene();
   }
}
