/*
 * Drives a charge panel laid out inside TipDialog's area. layoutChargePanel computes the geometry
 * and registers the "chargeInfo" scrolling gauge and menu lines. drawChargePanel paints them, and
 * processChargeInput reads text views and keys each frame and returns an action code.
 * confirmCharge validates the entry and raises a confirmation prompt, submitCharge sends the order
 * through DataReader, and a later poll processes the reply. chargeMode 0 shows amount, card number
 * and password; any other mode shows only the amount.
 */
package unnamed;

import valneRen.game.Recharge;

public class RechargeMenu {
	// 充值分割线
	static int panelBottom = 0;
	/**
	 * These screen-derived sizes are captured once when the class loads, so ScreenInfo, TipDialog
	 * and GraphicsFacade must be ready before first use.
	 */
	static int deviceWidth = ScreenInfo.getWidth();
	static int deviceHeight = ScreenInfo.getHeight();
	static int contentWidth = TipDialog.layoutWidth - 10;
	/**
	 * Scales with screen width: a 480-pixel width gives 480*5/240 = 10, which makes buttonWidth
	 * 10*2 + 40 = 60.
	 */
	static int unitWidth = (deviceWidth * 5) / 240;
	static int unitHeight = (deviceHeight * 5) / 320;
	static int lineHeight = TipDialog.getFrameHeight(8);
	//充值左上角充值图片
	public static short channelIndex = (short)0;
	//充值中间的高度
	public static int panelHeight = 0;

	static int fontHeight = GraphicsFacade.getFontHeight();
	static int buttonWidth = unitWidth * 2 + 40;
	static int wideButtonWidth = unitWidth * 2 + 60;
	//充值状态
	public static byte chargeState = 0;
	public static int chargeMode = 0;
	
	private static String orderAmount;
	private static int currencyCode;
	private static String identityId;
	private static int identityType;
	private static String orderId;
	private static String deviceMac;
	private static String productCatalog;
	private static String userIp;
	
	/**
	 * Appended to Recharge.rubyUrl; its trailing "?" lets the query parameters follow directly.
	 */
	private static String payUrlPath = "/asset/charge/mygetpayurl.action?";

	/**
	 * Returns 2 for pay, 0 for back (after clearing the text views), and -1 otherwise. In a mode
	 * other than 0 the menu has no card lines, so cursor 1 is pay and cursor 2 is back.
	 */
	public static int processChargeInput() {
		String val = ViewBridge.getViewText("value");
		// Only new, non-empty text is taken. A non-numeric amount shows a tip and removes the view
		// instead of being stored.
		if (!val.equals("") && !val.equals(Recharge.chargeValue)) {
			if (ScreenInfo.isNumeric(val)) {
				Recharge.chargeValue = val;
				Recharge.chargeValueInt = ScreenInfo.parseInt(Recharge.chargeValue);
				// 设置充值的title
				SignedPayBase.title = val;
			} else {
				TipDialog.showConfirm("请输入数值型的面额值!");
				ViewBridge.removeView("value");
			}
		}
		String val1 = ViewBridge.getViewText("chargeaccount");
		if (!val1.equals("") && !val1.equals(Recharge.chargeAccount)) {
			Recharge.chargeAccount = val1;
		}
		String val2 = ViewBridge.getViewText("chargepass");
		if (!val2.equals("") && !val2.equals(Recharge.chargePassword)) {
			Recharge.chargePassword = val2;
		}
		// The gauge and the menu receive opposite mode values, 3 and 2, swapped according to
		// chargeState.
		int cmd = GaugeRegistry.handleInput("chargeInfo",
				(RechargeMenu.chargeState == 0 ? 3 : 2));
		// A gauge command of 2, or gauge value 3 reaching value 7, hands focus to the menu.
		if (cmd == 2
				|| (GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7])) {
			RechargeMenu.chargeState = 1;
			if (cmd == 2)
				ViewBridge.resetInput();
		}
		// These two keys jump straight to the pay or back line and restart the dialog timer.
		if (ViewBridge.isKeyDown(131072)) {
			RechargeMenu.chargeState = 1;
			TipDialog.markTimer();
			MenuManager.setCursorToLine("chargeInfo", "chargeInfo_charge");
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(262144)) {
			RechargeMenu.chargeState = 1;
			TipDialog.markTimer();
			MenuManager.setCursorToLine("chargeInfo", "chargeInfo_game");
			ViewBridge.resetInput();
		}
		// On the first menu line, key 1 coming down returns focus to the gauge. While it is only
		// held, the input is just cleared.
		if (RechargeMenu.chargeState == 1
				&& MenuManager.getCursor("chargeInfo") == 0) {
			if (ViewBridge.isKeyDown(1)) {
				RechargeMenu.chargeState = 0;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(1)) {
				ViewBridge.resetInput();
			}
		}
		int update = RechargeMenu.chargeState == 1 ? 3 : 2;
		String menuResult = MenuManager.pollLine("chargeInfo", update);
		// A result ending in "2" is a selection on the current cursor line; exactly "1" returns
		// focus to the menu.
		if (menuResult.endsWith("2")) {
			byte cursor = MenuManager.getCursor("chargeInfo");
			if (cursor == 0) {
				ViewBridge.showView("value", "请输入充值的面额",
						Recharge.chargeValue, 0, 0, 50, 1, false);
			} else if (cursor == 1) {
				if (chargeMode != 0) {
					return 2;
				}
				ViewBridge.showView("chargeaccount", "请输入充值卡号",
						Recharge.chargeAccount, 0, 0, 50, 0, false);
			} else if (cursor == 2) {
				if (chargeMode != 0) {
					ViewBridge.clearViews();
					return 0;
				}
				ViewBridge.showView("chargepass", "请输入充值密码",
						Recharge.chargePassword, 0, 0, 50, 0, false);
			} else if (cursor == 3) {
				return 2;
			} else if (cursor == 4) {
				ViewBridge.clearViews();
				return 0;
			}
		} else if (menuResult.equals("1")) {
			RechargeMenu.chargeState = 1;
		}
		return -1;
	}

	/**
	 * Must run before drawing or input handling: it sets the panel geometry, rebuilds the gauge
	 * and the menu, clears the entered values and gives the menu focus.
	 */
	public static void layoutChargePanel(int channel) {
		channelIndex = (short)channel;
		int num = 0;
		contentWidth = TipDialog.layoutWidth - 10;
		panelBottom = TipDialog.layoutBottom - 15 - lineHeight;	

		String[] lines = { "chargeInfo_value", "chargeInfo_account",
				"chargeInfo_password", "chargeInfo_charge", "chargeInfo_game" };
		// 密码的字体宽度
		int titleLen = GraphicsFacade.stringWidth("密码：(单位：元)");
		// 底部后边的宽度
		int mm = contentWidth - 25 - titleLen;
		int offset = GraphicsFacade.stringWidth("重新选择充值方式") + 10;
		// 充值的高度
		int imgHeight = GraphicsFacade.getImageHeight(Recharge.channelRes[channelIndex]);
		// Falls back to 48 pixels when the channel image has no height.
		if (imgHeight <= 0) {
			imgHeight = 48;
		}
		int infoHeight = TipDialog
				.measureWrappedHeight(Recharge.channelDec[channelIndex],
						contentWidth - 15);
		int aLong = ResHub.getImageHeight(imgHeight, 0);
		// At least 85 pixels stay below the description box. For example, with panelBottom 300, an
		// image height of 48 and text height 200, panelHeight would be 253. That leaves 47, so it
		// is cut to 215, and the gauge range below keeps the full 258 so the text scrolls.
		panelHeight = aLong + infoHeight + 5;
		// 计算出其他按钮的高度
		int xLong = panelBottom - panelHeight;
		if (xLong < 85) {
			xLong = 85;
			panelHeight = panelBottom - xLong;
		}
		// 设置上面充值的描述
		GaugeRegistry.remove("chargeInfo");
		GaugeRegistry.register("chargeInfo", new short[] {
				(short) (TipDialog.layoutX + 10),
				(short) (TipDialog.layoutCenterY + 10),
				(short) (contentWidth - 15), (short) (panelHeight) });
		GaugeRegistry.setRange("chargeInfo", contentWidth - 15, aLong
				+ infoHeight + 10);
		// 计算第三方的间距
		int num1 = xLong - 35 - 40;
		// Vertical gap between input rows; xLong = 85 gives (85 - 75 - 10)/4 = 0.
		num = (num1 - 10) / 4;
		int itemHeightInc = TipDialog.getFrameHeight(11);
		MenuManager.removeList("chargeInfo", true);
		TextItemStore.addIconItem(lines[0], 24, -1, -1, "", mm);
		if (chargeMode == 0) {
			TextItemStore.addIconItem(lines[1], 24, -1, -1, "", mm);
			TextItemStore.addIconItem(lines[2], 24, -1, -1, "", mm);
		}
	
		TextItemStore.addIconItem(lines[3], 8, 3076, 3076, "支付", buttonWidth);
		TextItemStore.addIconItem(lines[4], 8, 2547, 2547, "返回", buttonWidth);
		// Line positions are assigned only when addList returns 0. Input rows are spaced num + 25
		// apart, and the buttons sit on the bottom row, pay on the left and back right-aligned.
		if (MenuManager.addList("chargeInfo") == 0) {
			int x = TipDialog.layoutX + 5 + 10;
			int y = TipDialog.layoutCenterY + 5 + panelHeight + 5 + num;
			MenuManager.addPositionedLine("chargeInfo", lines[0], x + titleLen,
					y + ((25 - itemHeightInc) / 2));
			if (chargeMode == 0) {
				MenuManager.addPositionedLine("chargeInfo", lines[1], x
						+ titleLen, y + num + 25 + ((25 - itemHeightInc) / 2));
				MenuManager.addPositionedLine("chargeInfo", lines[2], x
						+ titleLen, y + (num + 25) * 2
						+ ((25 - itemHeightInc) / 2));
			}
			int iy = TipDialog.layoutHeight + TipDialog.layoutY - 10
					- lineHeight * 2;
			MenuManager.addPositionedLine("chargeInfo", lines[3],
					TipDialog.layoutX + 5, iy + (5 + lineHeight));
			MenuManager.addPositionedLine("chargeInfo", lines[4],
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					iy + (5 + lineHeight));
		}
		Recharge.chargeValue = "";
		Recharge.chargeAccount = "";
		Recharge.chargePassword = "";
		Recharge.chargeValueInt = 0;
		chargeState = 1;
	}

	/**
	 * Relies on the geometry from layoutChargePanel. The description is drawn clipped to its box
	 * and shifted up by the gauge's scroll offset, and the previous clip is restored afterwards.
	 */
	public static void drawChargePanel() {
		// 绘制充值 .
		UiState.drawCaptionCode((short) 3075);
		TipDialog.drawPanel9(5, TipDialog.layoutX + 5,
				TipDialog.layoutCenterY + 5, contentWidth, panelBottom);
		MenuManager.drawList("chargeInfo", chargeState == 1, true);
		// 绘制充值描述.
		int left = TipDialog.layoutX + 10;
		int chargePanelY = TipDialog.layoutCenterY + 5;
		GaugeRegistry.draw("chargeInfo", left + contentWidth - 15,
				chargePanelY + 2, panelHeight - 7);
		int[] clip = GraphicsFacade.getClipBounds();
		GraphicsFacade.setClip(left, chargePanelY + 5, contentWidth - 10,
				panelHeight - 5);
		// Gauge value 5 is the scroll offset subtracted from every y position in the description.
		short sOffset = GaugeRegistry.getValues("chargeInfo")[5];
		int[] iconSize = Recharge.drawChannelImage(channelIndex, left, chargePanelY
				+ 5 - sOffset);
		int iconWidth = iconSize[0];
		int iconHeight = iconSize[1];
		TipDialog.drawTextLine(Recharge.channelName[channelIndex], iconWidth
				+ (left + 5), chargePanelY + 5 + iconHeight - fontHeight
				- sOffset, 0, 0x7EF8C3);
		GraphicsFacade.setColor(0x32C859);
		GraphicsFacade.drawWrappedTextEndY(Recharge.channelDec[channelIndex], left, chargePanelY + 5
				+ iconHeight - sOffset, left, chargePanelY + 5, contentWidth
				- 10, panelHeight - 5);
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		TipDialog.drawLabeledBox(left, (chargePanelY + panelHeight), 10,
				(contentWidth - 10), "", false);
		int titleLen = GraphicsFacade.stringWidth("密码：(单位：元)");
		// 底部后边的宽度
		int mm = contentWidth - 25 - titleLen;
		int height = 75;
		// Both this and layout's num reduce to (panelBottom - panelHeight - 85)/4, so each label
		// lines up with its menu line positioned in layoutChargePanel.
		int bm = ((panelBottom - height - panelHeight - 10) / 4);
		int startY = chargePanelY + panelHeight + bm + 5;
		int x0 = MenuManager.getLineX("chargeInfo", "chargeInfo_value");
		TipDialog.drawTextLine("面额：(单位:元)", left + 10, startY
				+ ((25 - fontHeight) / 2), 0, 0xCCCCCC);
		TipDialog.drawClippedText(Recharge.chargeValue, x0 + 5, startY
				+ ((25 - fontHeight) / 2), mm, 0xFF0000);
		if (chargeMode == 0) {
			startY += (bm + 25);
			int x1 = MenuManager.getLineX("chargeInfo", "chargeInfo_account");
			TipDialog.drawTextLine("卡号：", left + 10, startY
					+ ((25 - fontHeight) / 2), 0, 0xCCCCCC);
			TipDialog.drawClippedText(Recharge.chargeAccount, x1 + 5, startY
					+ ((25 - fontHeight) / 2), mm, 0xFF0000);
			startY += (bm + 25);
			int x2 = MenuManager.getLineX("chargeInfo", "chargeInfo_password");
			TipDialog.drawTextLine("密码：", left + 10, startY
					+ ((25 - fontHeight) / 2), 0, 0xCCCCCC);
			TipDialog.drawClippedText(Recharge.chargePassword, x2 + 5, startY
					+ ((25 - fontHeight) / 2), mm, 0xFF0000);
		}
	}

	/**
	 * Checks the fields in order and shows a tip for the first one missing or invalid. Only when
	 * all pass does it set Recharge.status to 2 and show the confirmation prompt, which in mode 0
	 * also lists the card number and password.
	 */
	public static void confirmCharge() {
		if (chargeMode == 0) {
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
				TipDialog.showPrompt("您确定充值" + Recharge.chargeValue
						+ "元吗?\n卡号:" + Recharge.chargeAccount + "\n密码:"
						+ Recharge.chargePassword, 0);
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

	/**
	 * Sends the order as query parameters on a GET URL without encoding them. The reply is later
	 * read under the same DataReader key by the polling method below.
	 */
	public static void submitCharge() {
		orderAmount = Recharge.chargeValue;
		currencyCode = 156;
		identityId = LoginController.account;
		identityType = 0;
		orderId = Recharge.order;
		deviceMac = "05-16-DC-59-C2-34";
		productCatalog = "1";
		userIp = "172.18.66.218";
		DataReader.request("yeepay", Recharge.rubyUrl + payUrlPath + "amount=" + orderAmount
				+ "&currency=" + currencyCode + "&identityid=" + identityId
				+ "&identitytype=" + identityType + "&orderid=" + orderId
				+ "&other=" + deviceMac + "&productcatalog=" + productCatalog
				+ "&userip=" + userIp, null, null);
	}
	
	/**
	 * Handles the reply only once it is ready, and releases the entry before processing so the
	 * next poll does not handle it again.
	 */
	public static void handleYeepayResult() {
		// 处理易宝返回的信息
		if(DataReader.isReady("yeepay")) {
			String result = ScreenInfo.toText(DataReader.getResponse("yeepay"));
			DataReader.release("yeepay");
			ScreenInfo.processPayResponse(result);
		}
	}
}
