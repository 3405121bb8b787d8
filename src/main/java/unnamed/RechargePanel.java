/*
 * Drives the card recharge panel, where the player picks a channel, enters a serial and a PIN, and
 * confirms. selectChannel must run first: it lays out the scrollable channel info area as gauge
 * "chargeInfo" and builds the menu list "chargeInfo" with account, PIN, pay and back lines, then
 * clears the entered values. Each frame, pollState copies text from the input views into the
 * shared fields and moves focus between the gauge and the list. It returns 2 when pay is chosen, 0
 * when back is chosen, and -1 otherwise. drawPanel renders from the same layout fields.
 * showConfirmPrompt checks that both values are present before prompting, and requestCharge sends
 * them.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.Recharge;

// Recharge panel UI: account input (serial + PIN), channel selection, confirm prompt
public class RechargePanel {
    /**
     * Computed once when the class loads, so later screen size changes are not picked up.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = TipDialog.layoutWidth - 10;
    /**
     * Visible height of the scrollable channel info area, set by selectChannel and used by
     * drawPanel for clipping and placing the input rows.
     */
    public static int infoHeight = 0;
    static int contentHeight = 0;
    /**
     * Five pixels per 240 of screen width (or per 320 of height): a 240-wide screen gives 5, a
     * 480-wide screen gives 10.
     */
    static int scaleX = screenWidth * 5 / 240;
    static int scaleY = screenHeight * 5 / 320;
    static int padding = TipDialog.getFrameHeight(8);
    static int fontHeight = GraphicsFacade.getFontHeight();
    /**
     * Width passed for the pay and back items and used to right-align the back line; with scaleX 5
     * it is 50.
     */
    static int payButtonX = scaleX * 2 + 40;
    static int payButtonY = scaleX * 2 + 60;

    public static short selectedChannel = 0;
    public static String hintText = "";
    public static String chargeAccount = "";
    public static String chargePassword = "";
    public static int chargeAmount = 0;
    /**
     * 0 gives input focus to the info gauge (scrolling), 1 to the menu list; the value chooses the
     * mode passed to GaugeRegistry.handleInput and MenuManager.pollLine and whether drawList draws
     * the list as focused.
     */
    public static byte panelState = 0;

    public static int pollState() {
        int direction = 2;
        String account = ViewBridge.getViewText("chargeaccount");
        // Only non-empty text that differs replaces the stored value, so clearing a view does not
        // clear chargeAccount.
        if (!account.equals("") && !account.equals(chargeAccount)) {
            chargeAccount = account;
        }
        String password = ViewBridge.getViewText("chargepass");
        if (!password.equals("") && !password.equals(chargePassword)) {
            chargePassword = password;
        }
        // The gauge gets mode 3 while it has focus and mode 2 otherwise.
        int gaugeState = GaugeRegistry.handleInput("chargeInfo", panelState == 0 ? 3 : 2);
        // Focus passes to the list when the gauge reports 2, or when gauge value 3 has reached
        // gauge value 7; input is reset only in the first case.
        if (gaugeState == 2 || GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7]) {
            panelState = 1;
            if (gaugeState == 2) {
                ViewBridge.resetInput();
            }
        }
        // These two key masks jump the cursor straight to the pay line and the back line
        // respectively, restarting the dialog timer.
        if (ViewBridge.isKeyDown(131072)) {
            panelState = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("chargeInfo", "chargeInfo_charge");
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            panelState = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("chargeInfo", "chargeInfo_game");
            ViewBridge.resetInput();
        }
        if (panelState == 1) {
            int cursor = MenuManager.getCursor("chargeInfo");
            // On the account line, a fresh key-1 press returns focus to the info gauge; a held key
            // is only swallowed so it does not repeat.
            if (cursor == 0) {
                if (ViewBridge.isKeyDown(1)) {
                    panelState = 0;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(1)) {
                    ViewBridge.resetInput();
                }
            }
        }
        String action = MenuManager.pollLine("chargeInfo", panelState == 1 ? 3 : 2);
        // An action ending in "2" activates the line under the cursor: 0 and 1 open the text view
        // for serial or PIN prefilled with the stored value, 2 reports pay, and 3 closes the views
        // and reports back.
        if (action.endsWith("2")) {
            byte targetLine = MenuManager.getCursor("chargeInfo");
            if (targetLine == 0) {
                ViewBridge.showView("chargeaccount", "Seri", chargeAccount, 0, 0, 50, 0, false);
            } else if (targetLine == 1) {
                ViewBridge.showView("chargepass", "M\u00e3 PIN", chargePassword, 0, 0, 50, 0, false);
            } else if (targetLine == 2) {
                return direction;
            } else if (targetLine == 3) {
                ViewBridge.clearViews();
                return 0;
            }
        } else if (action.equals("1")) {
            panelState = 1;
        }
        return -1;
    }

    /**
     * Must run before pollState and drawPanel because it registers the gauge and the list they
     * use; it also resets the entered values, so switching channels discards a half-typed serial
     * and PIN.
     */
    public static void selectChannel(int sel) {
        System.out.println("sel = " + sel);
        selectedChannel = (short) sel;
        panelWidth = TipDialog.layoutWidth - (5 * 2);
        contentHeight = TipDialog.layoutBottom - (5 * 3) - padding;
        final String[] lineNames = {
            "chargeInfo_account", "chargeInfo_password", "chargeInfo_charge", "chargeInfo_game"
        };
        int labelWidth = GraphicsFacade.stringWidth("M\u00e3 PIN :");
        int inputWidth = panelWidth - 5 - 20 - labelWidth;
        // Falls back to 48 pixels when the channel image height is not positive, e.g. before the
        // image is loaded.
        int imageHeight = GraphicsFacade.getImageHeight(Recharge.channelRes[selectedChannel]);
        if (imageHeight <= 0) {
            imageHeight = 48;
        }
        int h21 = TipDialog.measureWrappedHeight(
            Recharge.channelDec[selectedChannel], panelWidth - 3 * 5);
        int h2 = ResHub.getImageHeight(imageHeight, 0);
        // Full height of image plus wrapped description; the visible area starts at this size and
        // may be shrunk below.
        infoHeight = h21 + h2 + 5;
        int inputAreaHeight = contentHeight - infoHeight;
        // Keeps room for the input rows. Example: contentHeight 200 and infoHeight 160 leave 40,
        // so the input area becomes 85 and infoHeight 115, and the info scrolls instead.
        if (inputAreaHeight < 60) {
            inputAreaHeight = 85;
            infoHeight = contentHeight - 85;
        }
        // Removing first lets repeated calls replace the previous registration instead of adding a
        // second one.
        GaugeRegistry.remove("chargeInfo");
        GaugeRegistry.register("chargeInfo", new short[] {
            (short) (TipDialog.layoutX + (5 * 2)),
            (short) (TipDialog.layoutY + (5 * 2)),
            (short) (panelWidth - 5 * 3),
            (short) (infoHeight)
        });
        // The scroll range is the full content height, while the registered bounds use the visible
        // infoHeight, which is what lets the gauge scroll.
        GaugeRegistry.setRange("chargeInfo", panelWidth - (5 * 3), h2 + h21 + (5 * 2));
        // 50 is the two 25-pixel input rows; the rest minus 10 is split into three equal gaps,
        // e.g. 85 → 35 → (35 − 10) / 3 = 8.
        inputAreaHeight -= 50;
        int gap = (inputAreaHeight - (5 * 2)) / 3;
        // This local hides the static fontHeight and is only used to centre text in the 25-pixel
        // rows here.
        int fontHeight = TipDialog.getFrameHeight(11);
        MenuManager.removeList("chargeInfo", true);
        TextItemStore.addIconItem(lineNames[0], 24, -1, -1, "", inputWidth);
        TextItemStore.addIconItem(lineNames[1], 24, -1, -1, "", inputWidth);
        TextItemStore.addIconItem(lineNames[2], 8, 3076, 3076, "\u652f\u4ed8", payButtonX);
        TextItemStore.addIconItem(lineNames[3], 8, 2547, 2547, "\u8fd4\u56de", payButtonX);
        // Lines are positioned only when addList returns 0.
        if (MenuManager.addList("chargeInfo") == 0) {
            int x = TipDialog.layoutX + 5 + 10;
            int y = TipDialog.layoutY + 5 + infoHeight + 5 + gap;
            // The two input lines sit one row of 25 plus a gap apart, with the text vertically
            // centred in each row.
            MenuManager.addPositionedLine("chargeInfo", lineNames[0], x + labelWidth, y + (25 - fontHeight) / 2);
            MenuManager.addPositionedLine("chargeInfo", lineNames[1], x + labelWidth, y + 25 + gap + (25 - fontHeight) / 2);
            // Bottom baseline for the pay and back buttons, derived from the dialog frame rather
            // than from the input rows.
            int lastLineY = TipDialog.layoutHeight + TipDialog.layoutY - (5 * 2) - padding * 2;
            MenuManager.addPositionedLine("chargeInfo", lineNames[2], TipDialog.layoutX + (5 * 1), (lastLineY + 5) + padding);
            MenuManager.addPositionedLine("chargeInfo", lineNames[3],
                TipDialog.layoutX + TipDialog.layoutWidth - (5 * 1) - payButtonX,
                (lastLineY + 5) + padding);
        }
        hintText = "";
        chargeAccount = "";
        chargePassword = "";
        chargeAmount = 0;
        // Gives focus to the list so the first input goes to the account line.
        panelState = 1;
    }

    public static void requestCharge(String typeId, String typeName, int typeCode) {
        // Values are appended as they are; serial and PIN are those last stored by pollState. The
        // request goes to HttpClient.enqueue as type 12.
        StringBuffer param = new StringBuffer("asset/charge/vietnammc.action?");
        // The session value is taken from HttpClient.getOrder and the order id from
        // Recharge.order, which are separate values.
        param.append("session=" + HttpClient.getOrder());
        param.append("&").append("orderId=" + Recharge.order);
        param.append("&").append("channelCode=" + GameConfig.getChannelNum());
        param.append("&").append("roleId=" + Role.getId());
        param.append("&").append("typeId=" + typeId);
        param.append("&").append("typeName=" + typeName);
        param.append("&").append("typeCode=" + typeCode);
        param.append("&").append("account=" + chargeAccount);
        param.append("&").append("password=" + chargePassword);
        HttpClient.enqueue(12, param.toString());
    }

    public static void drawPanel() {
        UiState.drawCaptionCode((short) 3075);
        TipDialog.drawPanel9(5, TipDialog.layoutX + (5 * 1), TipDialog.layoutY + (5 * 1), panelWidth, contentHeight);
        MenuManager.drawList("chargeInfo", panelState == 1, true);
        int x = TipDialog.layoutX + (5 * 2);
        int y = TipDialog.layoutY + (5 * 1);
        // The gauge is drawn at the right edge of the info area and shortened so it stays inside
        // the panel frame.
        GaugeRegistry.draw("chargeInfo", x + panelWidth - (5 * 3), y + 2, infoHeight - (5 * 1) - 2);
        // The current clip is saved so it can be restored at the end of the info area, after the
        // scrolled image and text are clipped to it.
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(x, y + (5 * 1), panelWidth - (5 * 2), infoHeight - (5 * 1));
        // Gauge value 5 is subtracted from every y in the info area, so content moves up as it
        // scrolls.
        short offsetY = GaugeRegistry.getValues("chargeInfo")[5];
        int[] imageSize = Recharge.drawChannelImage(selectedChannel, x, y + (5 * 1) - (int)offsetY);
        int imageWidth = imageSize[0];
        int imageHeight = imageSize[1];
        // The channel name is placed right of the image with its baseline at the image bottom.
        TipDialog.drawTextLine(Recharge.channelName[selectedChannel],
            x + (5 * 1) + imageWidth,
            y + (5 * 1) + imageHeight - fontHeight - offsetY,
            0, 0x7EF8C3);
        GraphicsFacade.setColor(0x32C859);
        GraphicsFacade.drawWrappedTextEndY(Recharge.channelDec[selectedChannel], x, y + (5 * 1) + imageHeight - offsetY,
            x, y + (5 * 1), panelWidth - (5 * 2), infoHeight - (5 * 1));
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        int inputY = y + infoHeight;
        TipDialog.drawLabeledBox(x, inputY, 10, panelWidth - (5 * 2), "", false);
        int inputBoxWidth = TextItemStore.getWidth("chargeInfo_password");
        // Same formula as selectChannel's gap (input area minus 50 minus 10, split in three); the
        // two must stay in step or labels drift from their menu lines.
        int gap = (contentHeight - 50 - infoHeight - (5 * 2)) / 3;
        inputY += gap + (5 * 1);
        MenuManager.getLineX("chargeInfo", "chargeInfo_value");
        int accountValX = MenuManager.getLineX("chargeInfo", "chargeInfo_account");
        TipDialog.drawTextLine("Seri :", x + 10, inputY + (25 - fontHeight) / 2, 0, 0xCCCCCC);
        // Values are clipped to the width of the PIN item so long input stays inside its box.
        TipDialog.drawClippedText(chargeAccount, accountValX + (5 * 1), inputY + (25 - fontHeight) / 2, inputBoxWidth, 0xFF0000);
        inputY += 25 + gap;
        int pwdValX = MenuManager.getLineX("chargeInfo", "chargeInfo_password");
        TipDialog.drawTextLine("M\u00e3 PIN :", x + 10, inputY + (25 - fontHeight) / 2, 0, 0xCCCCCC);
        TipDialog.drawClippedText(chargePassword, pwdValX + (5 * 1), inputY + (25 - fontHeight) / 2, inputBoxWidth, 0xFF0000);
    }

    /**
     * Asks for the serial first, then the PIN; only when both are non-empty does it set
     * Recharge.status to 2 and show the confirmation with both values.
     */
    public static void showConfirmPrompt() {
        if (chargeAccount.equals("")) {
            TipDialog.showConfirm(TextRes.get(1744, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u53f7", (String[][]) null));
        } else if (chargePassword.equals("")) {
            TipDialog.showConfirm(TextRes.get(1743, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u5bc6", (String[][]) null));
        } else {
            Recharge.status = 2;
            // The text resource takes one substitution pair whose value is empty.
            String msg = TextRes.get(1727, "re_\u63d0\u793a\u5145\u503c\u786e\u5b9a", new String[][]{{"\u94b1\u503c", ""}}) + "\n" +
                "Seri :" + chargeAccount + "\n" +
                "M\u00e3 PIN :" + chargePassword;
            TipDialog.showPrompt(msg, 0);
        }
    }
}
