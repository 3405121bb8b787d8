/*
 * Lays out, draws and handles selection for the login menu. layoutMenu registers eight positioned
 * items under menuId with MenuManager and TextItemStore. drawButtons paints the account field, the
 * password field and the remember toggle over that list. processSelect copies text from the
 * platform input views into the static account fields, passes them to LoginController and runs the
 * action for the item under the cursor. All state is static, and resetState must run before
 * drawing or selecting so that the layout and the loaded account exist.
 */
package unnamed;

/** 登陆主界面 */
public class MenuScreen {

	static final short ICON_REGISTER = 0x069b;
	static final short ICON_SETTINGS = 0x0698;
	static final short ICON_HELP = 0x069a;

	static final short ICON_BACK = 0x069c;

	/** 输入框宽度 */
	static int buttonWidth;
	/** 行高(字体高度+6) */
	static int rowHeight;
	static int spacingA;
	static int spacingB;

	/** 第三项中图片的宽度 */
	static int labelWidth;
	/** 第三项中图片的高度 */
	static int labelHeight;
	static int fieldWidth;
	/** 第三项的高度 */
	static int fieldHeight;

	/** 各项之间的间距 */
	static int itemGap;

	/** 当前被选中的菜单序号 */
	static int selectedIndex;

	// ----------------状态 ----------------

	/** 当前状态 */
	static int state;
	/** 默认状态 */
	static final int DEFAULT_STATE = 0;
	static int mode;

	// ----------------LOGIN IDS---------------

	public static byte flag;

	// ----------------主菜单IDs--------------------
	/** 菜单中的项:账号 */
	public static final int ITEM_ACCOUNT = 0;
	/** 菜单中的项:密码 */
	public static final int ITEM_SETTINGS = 1;
	/** 菜单中的项:记住账号 */
	public static final int ITEM_HELP = 2;
	/** 菜单中的项:登录 */
	public static final int ITEM_EXIT = 3;
	/** 菜单中的项:充值 */
	public static final int ITEM_CHARGE = 4;

	static final short ID_TITLE_TEXT = 0x065d;

	static final short ID_TITLE_FONT = 0x06cc;

	static final short ID_LABEL_FONT = 0x06d1;

	static final short ID_BUTTON_FONT = 0x1e2e;

	static final short ID_FIELD_FONT = 0x06cf;

	static final short ID_HINT_FONT = 0x06db;
	static final short ID_ERROR_FONT = 0x06e0;
	static final short ID_MENU_FONT = 0x06e2;

	static final short ID_ICON_SMALL = 0x0697;
	static final short ID_ICON_LARGE = 0x0699;

	public static String nickname = "";
	public static String serverUrl = "";
	public static int balanceValue = 0;
	public static String username = "";
	public static String orderId = "";
	public static String serialNo = "";
	public static String rechargeAmount = "";
	public static String myOrder = "";

	/**
	 * layoutMenu uses the first two entries as the icons of items b1 and b2.
	 */
	static final short[] ICON_IDS_MAIN = { ID_HINT_FONT, ID_MENU_FONT,
			ID_ERROR_FONT };
	/** 控件中图标资源id */
	static final short[] ICON_IDS_EXTRA = { ID_ICON_SMALL, 0x0698, 0x069a };

	/** 控件中标签文字 */
	static final String[] ITEM_LABELS = { "注册账号", "游戏设置", "游戏帮助" };

	// ---------------- 账号 ----------------
	public static String accountName = "";
	public static String passwordText = "";
	public static boolean remember = true;

	/** 循环选择列表id */
	public static String menuId = "mainMenu";

	/** 菜单绘制列表中项的标识符 */
    static String[] itemIds = { "i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5" };
	/**
	 * These frame heights from TipDialog feed the vertical spacing that layoutMenu computes.
	 */
	private static final int cellWidthA = TipDialog.getFrameHeight(1);
	private static final int cellWidthB = TipDialog.getFrameHeight(2);

	/**
	 * Names of the platform text-input views for account and password. processSelect shows, reads
	 * and removes views by these keys.
	 */
	public static final String ACCOUNT_KEY = "account";

	public static final String PASSWORD_KEY = "passWord";

	public static void reset() {
		resetState();
	}

	public static void setBalance(int balance) {
		balanceValue = balance;
	}

	/**
	 * Setting an account clears the stored password and pushes both values to LoginController.
	 */
	public static void setAccountName(String account) {
		accountName = account;
		passwordText = "";
		LoginController.setUsername(accountName);
		LoginController.setPassword(passwordText);
	}

	/**
	 * Resets the state, loads the saved account, then rebuilds the layout, which also returns the
	 * selection to item 0.
	 */
	public static void resetState() {
		state = DEFAULT_STATE;
		loadAccount();
		layoutMenu();
	}

	public static void setMode(int mode) {
		MenuScreen.mode = mode;
	}

	public static void setOrderId(String myPduId) {
		orderId = myPduId;
	}

	/**
	 * passwordText is filled with the saved token from AccountSettings rather than a typed
	 * password.
	 */
	static void loadAccount() {
		AccountSettings.loadAccount();
		accountName = AccountSettings.getAccount();
		passwordText = AccountSettings.getToken();
	}

	public static void setUsername(String u) {
		username = u;
	}

	/**
	 * Selection is handled only in DEFAULT_STATE; in any other state -1 is returned.
	 */
	public static int onSelect() {
		if (state == DEFAULT_STATE) {
			return processSelect();
		}
		return -1;
	}

	public static void setSerialNo(String serialNo) {
		MenuScreen.serialNo = serialNo;
	}

	public static void onBack() {
		if (state == DEFAULT_STATE) {
			drawButtons();
		}
	}

	public static void setMyOrder(String order) {
		myOrder = order;
	}

	/** 创建菜单项 */
	static void layoutMenu() {
		selectedIndex = 0;
		// 初始化数据
		rowHeight = GraphicsFacade.getFontHeight() + 6;
		labelWidth = ResHub.getImageWidth(ID_TITLE_FONT, 0);
		labelHeight = ResHub.getImageHeight(ID_TITLE_FONT, 0);
		fieldWidth = ResHub.getImageWidth(ID_LABEL_FONT, 0);
		fieldHeight = ResHub.getImageHeight(ID_LABEL_FONT, 0);
		// 切分剩余空间
		int itemH = rowHeight * 2 + labelHeight + cellWidthA * 2 + cellWidthB;
		itemGap = (LoginController.panelHeight - itemH - 30) / 9;
		// The panel width minus 15 of margin on each side, minus the field-label icon and a
		// 4-pixel gap. drawButtons starts the input box at that same offset.
		buttonWidth = LoginController.panelWidth - 30 - (ResHub.getImageWidth(ID_BUTTON_FONT, 0) + 4);
		// 初始化绘制项
		int x = LoginController.panelX + 15;
		int y = LoginController.panelY + itemGap + 15;

		// Dropping any list with the same id first makes repeated calls rebuild the list rather
		// than append to it.
		MenuManager.removeList(menuId, true); // 清除id同名的list
		MenuManager.addList(menuId);
		// 第一项
		TextItemStore.addTextItem(itemIds[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine(menuId, itemIds[0], x, y);
		// 第二项
		y += (rowHeight + itemGap);
		TextItemStore.addTextItem(itemIds[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine(menuId, itemIds[1], x, y);
		// 第三项
		y += (rowHeight + itemGap);
		// Item b0 is the remember toggle; it is labelWidth+30 wide and is offset toward the centre
		// of the panel.
		TextItemStore.addTextItem(itemIds[2], labelWidth + 30, fieldHeight);
		MenuManager
				.addPositionedLine(menuId, itemIds[2], x + (LoginController.panelWidth - 30 - 2 * labelWidth)
						/ 2, y);
		// 第四项
		y += (labelHeight + itemGap);
		int imgIndex = 3;
		// 标签图标
		int maxW = ResHub.getImageWidth(ID_ERROR_FONT, 0) + 10;
		for (int i = 0; i < 2; i++) {
			TextItemStore.addIconItem(itemIds[imgIndex], 1, ICON_IDS_MAIN[i],
					ICON_IDS_MAIN[i], null, maxW);
			MenuManager.addPositionedLine(menuId, itemIds[imgIndex], x
					+ (LoginController.panelWidth - 30 - maxW) / 2, y);
			// Each of the two buttons moves y down by one cellWidthA frame plus a gap.
			int index = (cellWidthA + itemGap);
			y += index;
			imgIndex++;
		}
		// 第5项
		y += ((itemGap + 7));
		// Three equal columns across the panel; with a panelWidth of 300, each icon is (300-27)/3
		// = 91 wide, placed at x, x+91 and x+182.
		int iconW = (LoginController.panelWidth - 9 * 3) / 3;
		// 标签图标与标签坐标初始化
		for (int i = 0; i < 3; i++) {
			TextItemStore.addIconItem(itemIds[imgIndex], 2, ICON_IDS_EXTRA[i],
					ICON_IDS_EXTRA[i], ITEM_LABELS[i], iconW);
			MenuManager.addPositionedLine(menuId, itemIds[imgIndex],
					x + iconW * i, y);
			imgIndex++;
		}
	}

	public static void setRechargeAmount(String amount) {
		rechargeAmount = amount;
	}

	/**
	 * Draws the window and the list, then overlays items 0 to 2. A non-empty password always shows
	 * six asterisks, whatever its length. Item 2 shows the remember state and its label image,
	 * plus a frame 6 pixels outside the item when it is selected.
	 */
	public static void drawButtons() {
		LoginController.drawWindow(ID_TITLE_TEXT);
		MenuManager.drawList(menuId, true, false);

		int id = 0;
		for (int i = 0; i < 3; ++i) {
			int x = MenuManager.getLineX(menuId, itemIds[i]);
			int y = MenuManager.getLineY(menuId, itemIds[i]);
			int w = TextItemStore.getWidth(itemIds[i]);
			int h = TextItemStore.getHeight(itemIds[i]);

			int drawId;
			switch (i) {
			case ITEM_ACCOUNT:
			case ITEM_SETTINGS:
				if (i == 0) {
					drawId = ID_BUTTON_FONT;
				} else {
					drawId = ID_FIELD_FONT;
				}
				// Centres the label icon vertically within the row height h.
				ResHub.drawRes(drawId, x, y + (h - ResHub.getImageHeight(drawId, 0)) / 2, 0);

				// 绘制带边框的矩形
				String fs = i == 0 ? accountName
						: passwordText.length() == 0 ? "" : "******";

				// Both rows start the box after the width of ID_BUTTON_FONT, matching how
				// buttonWidth was derived, even though row 1 draws ID_FIELD_FONT.
				int x2 = x + ResHub.getImageWidth(ID_BUTTON_FONT, 0) + 4;
				TipDialog.drawInputField(x2, y, w, h, fs, selectedIndex == i);
				id++;
				break;

			case ITEM_HELP:
				TipDialog.drawTitleBar(x,
						h - ResHub.getImageHeight(0x0678, 0) + y,
						remember);
				ResHub.drawRes(ID_TITLE_FONT, x + w - labelWidth, y, 0);

				if (selectedIndex == i) {
					// 选中了之后画边框
					int extraSpace = 6;
					TipDialog.drawPanel9(3, x - extraSpace, y - extraSpace, w
							+ extraSpace * 2, h + extraSpace * 2);
				}
				break;

			}
		}
	}

	public static String getOrderId() {
		return orderId;
	}

	public static String getUsername() {
		return username;
	}

	public static String getSerialNo() {
		return serialNo;
	}

	public static String getRechargeAmount() {
		return rechargeAmount;
	}

	public static int getBalance() {
		return balanceValue;
	}

	public static String getMyOrder() {
		return myOrder;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Builds a relative URL from the stored order, balance and amount fields and queues it on
	 * HttpClient under request id 12.
	 */
	public static void openRecharge() {
		String url = "asset/charge/jifeng.action?username=" + username
				+ "&myp_Order=" + myOrder + "&p_Order=" + orderId + "&p_serial="
				+ serialNo + "&balance=" + balanceValue + "&rechargemoney="
				+ rechargeAmount;
		HttpClient.enqueue(12, url);
	}

	/** 实现选中某条项目时的动作 */
	public static int processSelect() {
		// First collects text from any open input view. A non-empty value replaces the stored
		// field and the view is removed; an empty one keeps the previous value.
		String tempStr = ViewBridge.getViewText(ACCOUNT_KEY);
		// 得到文本内容
		if (!tempStr.equals("")) {
			accountName = tempStr;
			// 移除输入框
			ViewBridge.removeView(ACCOUNT_KEY);
		}

		tempStr = ViewBridge.getViewText(PASSWORD_KEY);
		// 得到文本内容
		if (!tempStr.equals("")) {
			passwordText = tempStr;
			ViewBridge.removeView(PASSWORD_KEY);
		}
		LoginController.setUsername(accountName);
		LoginController.setPassword(passwordText);
		LoginController.setRememberAccount(remember);

		// The action runs only when the string returned by pollLine ends in "2". Otherwise -1 is
		// returned, although selectedIndex has still been updated from the cursor.
		tempStr = MenuManager.pollLine(menuId, 3);
		// 得到被点击的项目
		selectedIndex = MenuManager.getCursor(menuId);

		int result;
		if (tempStr != null && tempStr.endsWith("2")) {
			// 选中项目时的效果
			if (selectedIndex == ITEM_ACCOUNT) {
				ViewBridge.showView(ACCOUNT_KEY, "机锋号", accountName, 0,
						3, 0x10, 3, false);
			} else if (selectedIndex == ITEM_SETTINGS) {
				ViewBridge.showView(PASSWORD_KEY, "密码", passwordText, 0,
						6, 12, 3, true);
			} else if (selectedIndex == ITEM_HELP) {
				// The new value reaches LoginController only on the next processSelect, because
				// setRememberAccount ran above.
				remember = !remember;
			} else if (selectedIndex == ITEM_EXIT) {
				// 请求
				if (!"".equals(accountName)) {
					// With a non-empty account, item 3 checks the login; with an empty account it
					// opens the account menu instead.
					LoginController.checkLoginState();
				} else {
					LoginController.showAccountMenu();
				}
			} else if (selectedIndex == ITEM_CHARGE) {// 进入充值
				GameFlow.setState(2);
				MainMenu2.initMenu();
			} else if (selectedIndex == ITEM_CHARGE + 1) {// 绑定
				LoginController.showBindScreen();
			} else if (selectedIndex == ITEM_CHARGE + 2) {
				LoginController.setSelectedState(0);
				LoginController.resetState();
			} else if (selectedIndex == ITEM_CHARGE + 3) {
				LoginController.setSelectedState(0);
				LoginController.screenState = 20;
				CountryPanel.showIllustration(LoginController.mapHelpText);
			}
			result = selectedIndex;
		} else {
			result = -1;
		}
		return result;
	}

}
