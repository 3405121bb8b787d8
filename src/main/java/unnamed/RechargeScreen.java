/*
 * Runs a recharge form over shared static state. layout must run first: it registers the
 * "chargeInfo" scroll gauge and menu list, fixes the row geometry and clears the entered values,
 * and handleInput and draw then run each frame. handleInput copies finished text input into the
 * Recharge fields, moves focus between the scrolling channel description (chargeStep 0) and the
 * field and button list (chargeStep 1), and reports pay or back. draw paints the clipped
 * description and the entered values at the positions layout set. confirm checks the values and
 * sets Recharge.status to 2 before prompting. The account and password rows exist only while
 * Recharge.zhifubao is 0.
 */
package unnamed;

import valneRen.game.Recharge;

public class RechargeScreen {
   /**
    * Bottom of the form panel, set by layout from TipDialog.layoutBottom less 15 and the padding;
    * draw uses it for the panel and for the row spacing.
    */
   static int bottomY;
   public static short channelIndex;
   /**
    * Holds the visible height of the scrolling description area, not a width: image height plus
    * wrapped text height plus 5, capped by layout so that at least 85 pixels stay below it for the
    * rows.
    */
   public static int contentWidth;
   /**
    * Focus flag: 0 while the description gauge takes input, 1 while the menu list does; layout
    * starts it at 1.
    */
   public static byte chargeStep;
   /**
    * These sizes are computed once when the class loads; of them, only rightEdge is recomputed by
    * layout.
    */
   static int baseWidth = ScreenInfo.getWidth();
   static int baseHeight = ScreenInfo.getHeight();
   static int rightEdge = TipDialog.layoutWidth - 10;
   static int unitW = baseWidth * 5 / 240;
   static int unitH = baseHeight * 5 / 320;
   static int padding = TipDialog.getFrameHeight(8);
   static int lineHeight = GraphicsFacade.getFontHeight();
   static int marginA = unitW * 2 + 40;
   static int marginB = unitW * 2 + 60;

   /**
    * Returns -1 while nothing is decided, 2 (submitCode) when pay is chosen, and 0 after back,
    * which also clears all open text views.
    */
   public static int handleInput() {
      int submitCode = 2;
      String text = ViewBridge.getViewText("value");
      // An empty result or one equal to the stored value is ignored, so reading the same view
      // every frame changes nothing; a non-numeric entry shows a warning and discards the view,
      // leaving the old value in place.
      if (!text.equals("") && !text.equals(Recharge.chargeValue)) {
         if (ScreenInfo.isNumeric(text)) {
            Recharge.chargeValue = text;
            Recharge.chargeValueInt = ScreenInfo.parseInt(Recharge.chargeValue);
            SignedPayBase.title = text;
         } else {
            TipDialog.showConfirm("请输入数值型的面额值!");
            ViewBridge.removeView("value");
         }
      }

      text = ViewBridge.getViewText("chargeaccount");
      if (!text.equals("") && !text.equals(Recharge.chargeAccount)) {
         Recharge.chargeAccount = text;
      }

      text = ViewBridge.getViewText("chargepass");
      if (!text.equals("") && !text.equals(Recharge.chargePassword)) {
         Recharge.chargePassword = text;
      }

      // The gauge is handled with state 3 while it has focus and 2 otherwise; if it answers 2, or
      // its value at index 3 has reached the one at index 7, focus returns to the list, and input
      // is reset only in the first case.
      int gaugeState = 2;
      if (chargeStep == 0) {
         gaugeState = 3;
      }

      gaugeState = GaugeRegistry.handleInput("chargeInfo", gaugeState);
      if (gaugeState == 2 || GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7]) {
         chargeStep = 1;
         if (gaugeState == 2) {
            ViewBridge.resetInput();
         }
      }

      // These two key codes move the cursor straight to the pay or the back line and hand focus to
      // the list.
      if (ViewBridge.isKeyDown(131072)) {
         chargeStep = 1;
         TipDialog.markTimer();
         MenuManager.setCursorToLine("chargeInfo", "chargeInfo_charge");
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         chargeStep = 1;
         TipDialog.markTimer();
         MenuManager.setCursorToLine("chargeInfo", "chargeInfo_game");
         ViewBridge.resetInput();
      }

      byte selection;
      // On the first list line, key code 1 held down moves focus up to the gauge; a press that is
      // not held is only cleared.
      if (chargeStep == 1 && MenuManager.getCursor("chargeInfo") == 0) {
         if (ViewBridge.isKeyDown(1)) {
            chargeStep = 0;
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyPressed(1)) {
            ViewBridge.resetInput();
         }
      }

      selection = 2;
      if (chargeStep == 1) {
         selection = 3;
      }

      // The list is polled with 3 when it has focus and 2 otherwise; a result ending in "2" acts
      // on the cursor line, and exactly "1" gives the list focus.
      String line = MenuManager.pollLine("chargeInfo", selection);
      if (line.endsWith("2")) {
         // Cursor numbers follow the items layout added: with zhifubao 0 they are value, account,
         // password, pay, back; otherwise the list is value, pay, back, so cursor 1 means pay and
         // 2 means back, as the zhifubao checks below handle.
         selection = MenuManager.getCursor("chargeInfo");
         if (selection == 0) {
            // Opens the text input named "value" preset with the current amount; what the user
            // enters is read back by getViewText at the top of a later call.
            ViewBridge.showView("value", "请输入充值的面额", Recharge.chargeValue, 0, 0, 50, 1, false);
         } else if (selection == 1) {
            if (Recharge.zhifubao != 0) {
               return submitCode;
            }

            ViewBridge.showView("chargeaccount", "请输入充值卡号", Recharge.chargeAccount, 0, 0, 50, 0, false);
         } else if (selection == 2) {
            if (Recharge.zhifubao != 0) {
               ViewBridge.clearViews();
               return 0;
            }

            ViewBridge.showView("chargepass", "请输入充值密码", Recharge.chargePassword, 0, 0, 50, 0, false);
         } else {
            if (selection == 3) {
               return submitCode;
            }

            if (selection == 4) {
               ViewBridge.clearViews();
               return 0;
            }
         }
      } else if (line.equals("1")) {
         chargeStep = 1;
      }

      return -1;
   }

   /**
    * Stores the channel, recomputes the geometry, rebuilds the gauge and the list, and clears the
    * entered values.
    */
   public static void layout(int channel) {
      channelIndex = (short)channel;
      rightEdge = TipDialog.layoutWidth - 10;
      bottomY = TipDialog.layoutBottom - 15 - padding;
      String[] lineNames = new String[]{"chargeInfo_value", "chargeInfo_account", "chargeInfo_password", "chargeInfo_charge", "chargeInfo_game"};
      // The widest label text sets labelWidth so every field starts at the same x; draw measures
      // the same text to size the drawn values.
      int labelWidth = GraphicsFacade.stringWidth("密码：(单位：元)");
      int fieldWidth = rightEdge - 25 - labelWidth;
      int reselectWidth = GraphicsFacade.stringWidth("重新选择充值方式") + 10;
      int iconHeight = GraphicsFacade.getImageHeight(Recharge.channelRes[channelIndex]);
      // A channel image with no positive height falls back to 48 pixels.
      if (iconHeight <= 0) {
         iconHeight = 48;
      }

      int textHeight = TipDialog.measureWrappedHeight(Recharge.channelDec[channelIndex], rightEdge - 15);
      int imageHeight = ResHub.getImageHeight(iconHeight, 0);
      contentWidth = imageHeight + textHeight + 5;
      // Example: bottomY 400, image 48 and text 200 give contentWidth 253 and rowGap 147; with
      // rowGap under 85, contentWidth shrinks to bottomY - 85 and the description scrolls instead.
      int rowGap = bottomY - contentWidth;
      if (rowGap < 85) {
         rowGap = 85;
         contentWidth = bottomY - 85;
      }

      GaugeRegistry.remove("chargeInfo");
      GaugeRegistry.register("chargeInfo", new short[]{(short)(TipDialog.layoutX + 10), (short)(TipDialog.layoutCenterY + 10), (short)(rightEdge - 15), (short)contentWidth});
      // The range is the full image-plus-text height plus 10, which exceeds the visible
      // contentWidth whenever it was capped, so the gauge can scroll the description.
      GaugeRegistry.setRange("chargeInfo", rightEdge - 15, imageHeight + textHeight + 10);
      rowGap -= 75;
      // The space left after 75 pixels of rows and 10 of margin is split four ways: with rowGap
      // 147, (147 - 75 - 10) / 4 = 15.
      rowGap = (rowGap - 10) / 4;
      short rowHeight = 25;
      int cellHeight = TipDialog.getFrameHeight(11);
      MenuManager.removeList("chargeInfo", true);
      TextItemStore.addIconItem(lineNames[0], 24, -1, -1, "", fieldWidth);
      if (Recharge.zhifubao == 0) {
         TextItemStore.addIconItem(lineNames[1], 24, -1, -1, "", fieldWidth);
         TextItemStore.addIconItem(lineNames[2], 24, -1, -1, "", fieldWidth);
      }

      TextItemStore.addIconItem(lineNames[3], 8, 3076, 3076, "支付", marginA);
      TextItemStore.addIconItem(lineNames[4], 8, 2547, 2547, "返回", marginA);
      // Line positions are set only when addList returns 0.
      if (MenuManager.addList("chargeInfo") == 0) {
         int textX = TipDialog.layoutX + 5 + 5;
         int rowY = TipDialog.layoutCenterY + 5 + contentWidth + 5 + rowGap;
         // Each row lies rowHeight plus rowGap below the previous one, and the field cell is
         // centred in the 25-pixel row by (rowHeight - cellHeight) / 2.
         MenuManager.addPositionedLine("chargeInfo", lineNames[0], textX + labelWidth, (rowHeight - cellHeight) / 2 + rowY);
         if (Recharge.zhifubao == 0) {
            MenuManager.addPositionedLine("chargeInfo", lineNames[1], textX + labelWidth, rowY + rowGap + rowHeight + (rowHeight - cellHeight) / 2);
            MenuManager.addPositionedLine("chargeInfo", lineNames[2], textX + labelWidth, rowY + (rowGap + rowHeight) * 2 + (rowHeight - cellHeight) / 2);
         }

         // Pay sits at the left and back at the right edge less marginA, on one line near the
         // bottom of the dialog.
         int buttonY = TipDialog.layoutHeight + TipDialog.layoutY - 5 - 5 - padding * 2;
         MenuManager.addPositionedLine("chargeInfo", lineNames[3], TipDialog.layoutX + 5, buttonY + 5 + padding);
         MenuManager.addPositionedLine("chargeInfo", lineNames[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - marginA, buttonY + 5 + padding);
      }

      // Clearing here makes every layout start an empty form with the list focused.
      Recharge.chargeValue = "";
      Recharge.chargeAccount = "";
      Recharge.chargePassword = "";
      Recharge.chargeValueInt = 0;
      chargeStep = 1;
   }

   public static void draw() {
      UiState.drawCaptionCode((short)3075);
      TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, rightEdge, bottomY);
      MenuManager.drawList("chargeInfo", chargeStep == 1, true);
      int left = TipDialog.layoutX + 10;
      int top = TipDialog.layoutCenterY + 5;
      GaugeRegistry.draw("chargeInfo", left + rightEdge - 15, top + 2, contentWidth - 7);
      // The clip is saved and restored around the description so the scrolled image and text stay
      // inside the contentWidth-tall area.
      int[] savedClip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(left, top + 5, rightEdge - 10, contentWidth - 5);
      // The gauge value at index 5 is the scroll offset subtracted from every y in the clipped
      // area.
      short scrollY = GaugeRegistry.getValues("chargeInfo")[5];
      int[] imageSize = Recharge.drawChannelImage(channelIndex, left, top + 5 - scrollY);
      int imageWidth = imageSize[0];
      int imageHeight = imageSize[1];
      TipDialog.drawTextLine(Recharge.channelName[channelIndex], left + 5 + imageWidth, top + 5 + imageHeight - lineHeight - scrollY, 0, 8321219);
      GraphicsFacade.setColor(3328089);
      GraphicsFacade.drawWrappedTextEndY(Recharge.channelDec[channelIndex], left, top + 5 + imageHeight - scrollY, left, top + 5, rightEdge - 10, contentWidth - 5);
      GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
      TipDialog.drawLabeledBox(left, top + contentWidth, 10, rightEdge - 10, "", false);
      int labelWidth = GraphicsFacade.stringWidth("密码：(单位：元)");
      int fieldWidth = rightEdge - 25 - labelWidth;
      // Same gap formula as layout; since layout keeps bottomY - contentWidth at 85 or more, the
      // gap is never negative and the labels line up with the list fields.
      int rowGap = (bottomY - 75 - contentWidth - 10) / 4;
      int rowY = contentWidth + rowGap + 5 + top;
      int rowHeight = 25;
      int textY = (rowHeight - lineHeight) / 2 + rowY;
      int fieldX = MenuManager.getLineX("chargeInfo", "chargeInfo_value");
      TipDialog.drawTextLine("面额：(单位:元)", left + 10, textY, 0, 13421772);
      TipDialog.drawClippedText(Recharge.chargeValue, fieldX + 5, textY, fieldWidth, 16711680);
      int labelX;
      // These rows are drawn only when zhifubao is 0, matching the items layout added.
      if (Recharge.zhifubao == 0) {
         rowY += rowHeight + rowGap;
         fieldX = MenuManager.getLineX("chargeInfo", "chargeInfo_account");
         TipDialog.drawTextLine("卡号：", left + 10, (rowHeight - lineHeight) / 2 + rowY, 0, 13421772);
         TipDialog.drawClippedText(Recharge.chargeAccount, fieldX + 5, (rowHeight - lineHeight) / 2 + rowY, fieldWidth, 16711680);
         rowY += rowHeight + rowGap;
         fieldX = MenuManager.getLineX("chargeInfo", "chargeInfo_password");
         labelX = left + 10;
         TipDialog.drawTextLine("密码：", labelX, (rowHeight - lineHeight) / 2 + rowY, 0, 13421772);
         TipDialog.drawClippedText(Recharge.chargePassword, fieldX + 5, rowY + (rowHeight - lineHeight) / 2, fieldWidth, 16711680);
      }

   }

   /**
    * Checks run in order and stop at the first failure with its own warning; only when all pass is
    * Recharge.status set to 2 and a prompt shown repeating the entered values, including account
    * and password in the card case.
    */
   public static void confirm() {
      if (Recharge.zhifubao == 0) {
         if (Recharge.chargeValue.equals("")) {
            TipDialog.showConfirm("请输入充值面额!");
         } else if (Recharge.chargeValueInt <= 0) {
            TipDialog.showConfirm("请输入正确的充值面额!");
         } else if (Recharge.chargeAccount.equals("")) {
            TipDialog.showConfirm("请输入充值卡号!");
         } else if (Recharge.chargePassword.equals("")) {
            TipDialog.showConfirm("请输入充值卡密码!");
         } else {
            Recharge.status = 2;
            TipDialog.showPrompt("您确定充值" + Recharge.chargeValue + "元吗?\n卡号:" + Recharge.chargeAccount + "\n密码:" + Recharge.chargePassword, 0);
         }
      } else if (Recharge.chargeValue.equals("")) {
         TipDialog.showConfirm("请输入充值面额!");
      } else if (Recharge.chargeValueInt <= 0) {
         TipDialog.showConfirm("请输入正确的充值面额!");
      } else {
         Recharge.status = 2;
         TipDialog.showPrompt("您确定充值" + Recharge.chargeValue + "元吗?", 0);
      }

   }
}
