/*
 * Shows a system mail notice with a title, scrollable content and a footer line, plus delete and
 * return buttons. It also hosts a recharge gold-tip screen. state selects which screen update and
 * draw handle: 0 for the notice, 2 for the recharge. showMail must run before the notice is shown,
 * because it fills the text fields, sizes the panel, registers the scroll gauge and builds the
 * button list. A showing tip takes priority in update and is drawn on top of either screen in
 * draw.
 */
package unnamed;

import valneRen.game.Recharge;

public class MailDialog {
   static int state;
   static final int noticeState = 0;
   static final int rechargeState = 2;
   static long mailId;
   static String title;
   static String content;
   static long gold;
   static int panelWidth;
   static int panelHeight;
   public static int pendingStep;
   /**
    * These sizes are fixed once at class initialisation from the current font and UiState.
    */
   static final int lineHeight = GraphicsFacade.getFontHeight();
   static final int iconWidth = UiState.iconSize;
   static final int iconHeight = UiState.iconSize;
   static String infoKey = "info";
   static String mailKey = "systemMail";

   public static void update() {
      // While a tip is showing, no other input is handled; the tip closes once pollTimeout returns
      // a value of zero or more.
      if(TipDialog.tipShowing) {
         if(TipDialog.pollTimeout() >= 0) {
            TipDialog.tipShowing = false;
         }
      } else if(state == 0) {
         handleClick();
      } else if(state == 2) {
         updateRecharge();
      }

   }

   /**
    * Moves the game flow to state 56 and remembers nextStep, which updateRecharge restores once
    * the recharge screen finishes.
    */
   public static void showGoldTip(int nextStep, String tip) {
      GameFlow.setState(56);
      pendingStep = nextStep;
      state = 2;
      Recharge.initGoldTip(tip);
   }

   public static void showMail(long id, String mailTitle, String mailContent, long mailGold) {
      mailId = id;
      title = mailTitle;
      content = mailContent;
      gold = mailGold;
      // The frame height of frame 8 reserves the height of the button row at the bottom of the
      // layout.
      int cellWidth = TipDialog.getFrameHeight(8);
      panelWidth = TipDialog.layoutWidth - 10;
      // Subtracts two button rows, 30 pixels of padding and the title and footer lines. For
      // example, with layoutBottom 300, frame height 20 and lineHeight 14, the result is 300 − 40
      // − 30 − 40 = 190.
      panelHeight = TipDialog.layoutBottom - cellWidth * 2 - 30 - (lineHeight + 6) * 2;
      // The gauge is removed before being registered again, so repeated showMail calls do not keep
      // an old rectangle.
      GaugeRegistry.remove(infoKey);
      short[] gaugeRect = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 10 + (lineHeight + 6)), (short)panelWidth, (short)(panelHeight - 10)};
      GaugeRegistry.register(infoKey, gaugeRect);
      // When content is null, no scroll range is set, and drawNotice shows its fallback text
      // instead.
      if(mailContent != null) {
         int textHeight = TipDialog.measureWrappedHeight(mailContent, panelWidth - 30);
         GaugeRegistry.setRange(infoKey, panelWidth - 10, textHeight);
      }

      MenuManager.addList(mailKey);
      // Both buttons are 80 pixels wide; delete is placed at the bottom left and return at the
      // bottom right of the layout, with delete added first.
      TextItemStore.addIconItem("del", 8, 2643, 2643, "删除", 80);
      TextItemStore.addIconItem("return", 8, 2547, 2547, "返回", 80);
      MenuManager.addPositionedLine(mailKey, "del", TipDialog.layoutX + 10, TipDialog.layoutY + TipDialog.layoutBottom - cellWidth);
      MenuManager.addPositionedLine(mailKey, "return", TipDialog.layoutX + TipDialog.layoutWidth - 80 - 10, TipDialog.layoutY + TipDialog.layoutBottom - cellWidth);
   }

   public static void draw() {
      if(state == 0) {
         drawNotice();
      } else if(state == 2) {
         drawRecharge();
      }

      if(TipDialog.isTipShowing()) {
         TipDialog.drawTipBox();
      }

   }

   public static void handleClick() {
      // A polled line ending in "2" counts as activation. Cursor 0 is the first button added,
      // which is delete, so only that one sends the delete message.
      if(MenuManager.pollLine(mailKey, 3).endsWith("2")) {
         if(MenuManager.getCursor(mailKey) == 0) {
            GameMenuScreen.sendDeleteMessage(0, -1, mailId);
         }

         // Either button then returns to the previous flow state and clears pending input.
         GameFlow.setState(GameFlow.getPreviousState());
         ViewBridge.resetInput();
      }

   }

   public static void drawNotice() {
      UiState.drawCaption(TextRes.get(1881, "di_标题系统公告", (String[][])null));
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      TipDialog.drawPanel9(5, left, top, panelWidth, lineHeight + 6);
      TipDialog.drawTextLine(TextRes.get(1661, "di_标题", (String[][])null) + "：" + title, left + 5, top + 3, 0, 13421772);
      top += lineHeight + 11;
      TipDialog.drawPanel9(5, left, top, panelWidth, panelHeight);
      GaugeRegistry.draw(infoKey, panelWidth + left - 7, top + 5, panelHeight - 10);
      String text = TextRes.get(1406, "di_内容取失败", (String[][])null);
      // Element 5 of the gauge values is used as the scroll offset. Content is drawn shifted up by
      // it and clipped to the panel's inner rectangle starting at top + 5.
      int scrollOffset = GaugeRegistry.getValues(infoKey)[5];
      if(content != null) {
         text = content;
      }

      GraphicsFacade.drawWrappedTextEndY(text, left + 5, top + 5 - scrollOffset, left + 5, top + 5, panelWidth - 10, panelHeight - 10);
      top += panelHeight + 5;
      TipDialog.drawPanel9(5, left, top, panelWidth, lineHeight + 6);
      // The footer renders the long stored in gold through formatDateTime.
      TipDialog.drawTextLine(TipDialog.formatDateTime(gold), left + 5, top + 3, 0, 13421772);
      MenuManager.drawList(mailKey, true, true);
   }

   public static void updateRecharge() {
      // Recharge.run returning 0 ends the recharge screen: state goes back to the notice and the
      // flow resumes at the step saved by showGoldTip.
      if(Recharge.run() == 0) {
         state = noticeState;
         GameFlow.setState(pendingStep);
      }

   }

   public static void drawRecharge() {
      Recharge.draw();
   }
}
