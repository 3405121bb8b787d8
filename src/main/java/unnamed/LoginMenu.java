/*
 * Runs a three-tab login screen (login, register, account bind) as a static state machine: `state`
 * picks what `processState` updates and what `render` overlays each frame. `layoutMain`,
 * `showRegister` and `showBind` rebuild one shared MenuManager list under `listKey` and set
 * `currentTab`. `handleMainInput` hit-tests the tab bounds that `layoutMain` computes, so
 * `layoutMain` must run before the first input or draw. The submit methods either open text-entry
 * views or call LoginController. When `DataReader.getConnectionMode()` is 0, the request is
 * deferred through `STATE_NET_CHECK` and performed by `handleNetCheck` after its confirm dialog
 * closes.
 */
package unnamed;

import valneRen.data.Role;

public class LoginMenu {

	/**
	 * Set by `setNetMode` (true only for mode 1) and cleared by `consumeAutoLogin`, so a
	 * quick-play auto login is reported once per `setNetMode(1)`.
	 */
	static boolean canLogin = true;
	/**
	 * Holds a STATE_ constant; the initial 0 matches no branch in `processState` or `render`, so
	 * nothing state-specific happens until `resetToMain` or `setState` runs.
	 */
	public static int state = 0;
	/**
	 * Key of the single menu list shared by all three tabs; each layout method removes and
	 * recreates it.
	 */
	static String listKey = "comlistloginios";
	static int screenWidth = 960;
	static int screenHeight = 640;
	static int itemSpacing = 0;
	static int fieldWidth = 0;
	static int formLeft;
	static int formTop;
	static int formWidth;
	static int formHeight;
	static int labelIndent;
	static int rowGap;
	static int columnGap;
	static int offsetX = 0;
	static int offsetY = 0;
	/**
	 * Tab rectangles are {x, y, width, height}, filled by `layoutMain` and read by
	 * `handleMainInput` and `drawFields`.
	 */
	static short[] loginTabBounds;
	static short[] registerTabBounds;
	static short[] bindTabBounds;
	public static int currentTab;
	static short[] actionBounds;
	static short[] footerBounds;
	/**
	 * With the 960x640 defaults: marginX = 960*5/240 = 20, marginY = 640*5/320 = 10, so tabWidth =
	 * 80 and tabHeight = 100.
	 */
	static int marginX = (screenWidth * 5) / 240;
	static int marginY = (screenHeight * 5) / 320;
	static int tabWidth = (marginX * 2 + 40);
	static int tabHeight = (marginX * 2 + 60);
	/**
	 * Evaluated at class initialisation, so ResHub and TipDialog must be usable before LoginMenu
	 * is first touched.
	 */
	static int rowHeight = ResHub.getImageHeight(3630, 0);
	static int fontSize = TipDialog.getFrameHeight(8);
	/**
	 * Indexed by tab, then by menu line; a line's position in its row is the cursor value that the
	 * submit methods switch on.
	 */
	static String[][] fieldIds = new String[][]{{"accountIos", "passwordIos", "LoginBtn", "tryPalayBtn"}, {"ReaccountIos", "RepasswordIos", "surepasswordIos", "sureregeIos", "userreglarios"}, {"accountbangIos", "UpdatepasswordIos", "findpasswordIos"}};
	static String refreshId = "accountrefresh";
	static int[][] labelTextIds;
	static int[][] hintIds;
	static String[][] labelTexts;
	static String accountText = "";
	static String passwordText = "";
	static String regAccountText = "";
	static String regPasswordText = "";
	static String regConfirmText = "";
	/**
	 * Incremented once per drawn field per frame; the caret shows while cursorTick % 40 < 20.
	 */
	public static int cursorTick;// 0-40-500
	static String lastResult = "";
	static boolean noticeShown;
	static String statusMessage = "";
	/**
	 * 1 selects the quick-play path (area list), 0 the account login path; `isOnline` and
	 * `handleNetCheck` branch on it.
	 */
	static byte netMode;
	/**
	 * Index into `serverNames`; `resetToMain` copies that name into `statusMessage`.
	 */
	static int selectedServer = 1;
	public static String[] serverNames = new String[]{"UC号", "三国号"};
	static int[] buttonIds = new int[]{3687, 3686, 3688, 3685};
	static boolean reconnectPending;
	static boolean messageShown;
	public static final int maxEntries = 15;
	public static final int STATE_MAIN = 1;
	public static final int STATE_RESULT = 2;
	public static final int STATE_TREATY = 3;
	public static final int STATE_BIND = 4;
	public static final int STATE_BIND_SAVE = 5;
	public static final int STATE_NET_CHECK = 6;
	public static final int STATE_ACCOUNT_SYNC = 7;
	public static final int STATE_LOADING = 8;
	public static final int STATE_RECOVER = 9;
	static long lastTime = 0;
	public static byte upgradeMode;
	public static int playerLevel = -1;
	public static boolean loginFlag = false;
	static {
		// The label ids, hint ids and label texts below are parallel to `fieldIds` row by row; -1
		// and "" mark the text-input lines, and only the button lines carry ids and captions.
		int[][] arr = new int[3][];
		int[] arr0 = new int[]{-1, -1, 3635, 3638};
		arr[0] = arr0;
		arr0 = new int[]{-1, -1, -1, 3663, 3666};
		arr[1] = arr0;
		arr0 = new int[]{3657, 3658, 3660};
		arr[2] = arr0;
		labelTextIds = arr;

		int[][] arr1 = new int[3][];
		arr0 = new int[]{-1, -1, 3636, 3639};
		arr1[0] = arr0;
		arr0 = new int[]{-1, -1, -1, 3665, 3656};
		arr1[1] = arr0;
		arr0 = new int[]{3662, 3659, 3661};
		arr1[2] = arr0;
		hintIds = arr1;

		String[][] str = new String[3][];
		String[] str0 = new String[]{"", "", "登陆", "试玩"};
		str[0] = str0;
		str0 = new String[]{"", "", "", "注册", "用户协议"};
		str[1] = str0;
		str0 = new String[]{"账号绑定", "修改密码", "找回密码"};
		str[2] = str0;
		labelTexts = str;
	}
	public static void closeScreen()
	{
		TipDialog.drawTipBox();
	}
	static void loadCredentials()
	{
		AccountSettings.loadAccount();
		accountText = AccountSettings.getAccount();
		passwordText = AccountSettings.getToken();
	}

	public static void enterLoading()
	{
		state = STATE_LOADING;
	}

	public static void setNetMode(int mode)
	{
		netMode = (byte) mode;
		if (netMode == 1) {
			canLogin = true;
		} else {
			canLogin = false;
		}
	}
	public static void setStatusMessage(String s)
	{
		statusMessage = s;
	}
	static void setNoticeShown(boolean flag)
	{
		noticeShown = flag;
	}
	public static boolean isOnline()
	{
		// True only when netMode is 1; both other cases yield false.
		return netMode != 1 ? (netMode == 0 ? false : false) : true;
	}
	public static void setState(int state) {
		LoginMenu.state = state;
	}
	/**
	 * Returns true and clears `canLogin` only when `canLogin` is set, netMode is 1 and
	 * `AccountSettings.consumeFlag()` is false. Later calls return false until `setNetMode(1)`
	 * runs again; short-circuiting skips `consumeFlag` when either earlier test fails.
	 */
	public static boolean consumeAutoLogin()
	{
		boolean flag = true;
		if (canLogin && netMode == 1 && !AccountSettings.consumeFlag()) {
			canLogin = false;
		} else {
			flag = false;
		}
		return flag;
	}
	public static void resetToMain()
	{
		// Stored account and token are loaded first so that `drawFields` shows them once the login
		// layout is rebuilt.
		loadCredentials();
		layoutMain();
		statusMessage = serverNames[selectedServer];
		state = STATE_MAIN;
	}
	public static int getState() {
		return state;
	}
	/**
	 * Returns -1 except in `STATE_BIND_SAVE`, where a nonzero result of `CountryPanel.updateIllu`
	 * is passed through to the caller.
	 */
	public static int processState()
	{
		// While a tip is open, input and state work are suspended; the tip closes once
		// `pollTimeout` reports a value >= 0.
		if (TipDialog.tipShowing) {
			if (TipDialog.pollTimeout() >= 0) {
				TipDialog.tipShowing = false;
			}
			return -1;
		}
		if (state == STATE_MAIN) {
			return handleMainInput();
		}
		if (state == STATE_TREATY) {
			if (LoginController.checkTreatyState() == 0) {
				MenuManager.removeList("treaty", true);
				GaugeRegistry.remove("treaty");
				state = STATE_MAIN;
			}
		} else if (state == STATE_BIND)
		{
			LoginController.processPasswordDialog();
		}
		else if (state == STATE_BIND_SAVE)
		{
			int i = CountryPanel.updateIllu();
			if (i != 0) 
				return i;
			// The illustration reported 0, so control returns to the main screen (1 is
			// `STATE_MAIN`).
			state = 1;
		}
		else if (state == STATE_NET_CHECK)
			handleNetCheck();
		else if (state == STATE_ACCOUNT_SYNC)
			LoginController.checkRegistSuccess();
		else if (state == STATE_LOADING)
			MainMenu2.updateScene();
		else if (state == STATE_RECOVER && UiState.pollConfirmInput() == 0)
			state = STATE_MAIN;
		return -1;
	}
	// 绘制登录界面
	public static void render()
	{
		// The loading state draws only the scene; every other state draws the background and tabs
		// first, then its own overlay on top.
		if (state == STATE_LOADING) 
			MainMenu2.drawScene();
		else {
			MainMenu2.drawBackground();
			drawFields();
			if (state != STATE_MAIN) {
				if (state == STATE_TREATY)
					LoginController.drawTreatyScreen((short) 3306);
				else if (state == STATE_BIND)
					LoginController.drawAlterPassword();
				else if (state == STATE_BIND_SAVE) 
					CountryPanel.drawIllustration("", (short) -1);
				else if (state == STATE_NET_CHECK)
					closeWindow();
				else if (state == STATE_ACCOUNT_SYNC)
					LoginController.drawRegistSuccessPanel();
				else if (state == STATE_RECOVER)
					UiState.drawPrompt();
			}
			// Version text is right-aligned 4 pixels from the screen edge at y = 1.
			TipDialog.drawShadowText(ServerConfig.getVersion(),
					ScreenInfo.getWidth()
							- 4
							- GraphicsFacade
									.stringWidth(ServerConfig.getVersion()),
					1, UiState.palette[0], 0, 0);
		}
		// The tip box is drawn last so it sits above every state's overlay.
		if (TipDialog.tipShowing)
			TipDialog.drawTipBox();
	}


	public static String getStatusMessage() {
		return statusMessage;
	}
	static boolean isNoticeShown() {
		return noticeShown;
	}
	// 初始化，重置
	static void layoutMain()
	{
		// Form width comes from the fixed 960 design width (960/3 = 320), while centring uses the
		// real screen width; on a 960-wide screen formLeft = (960-320)/2 = 320.
		formWidth = screenWidth / 3;
		formHeight = (rowHeight * 3 + 60);

		formLeft = (ScreenInfo.getWidth() - formWidth) / 2;
		// Leaves one row above the panel for the tab strip (tabs sit at formTop - rowHeight) and
		// room below for the buttons placed at formTop + formHeight.
		formTop = ScreenInfo.getHeight() - formHeight - rowHeight - ScreenInfo.getHeight()/25;
		itemSpacing = ResHub.getImageHeight(3622, 0);
		labelIndent = 20;
		fieldWidth = formWidth - (labelIndent * 3)
				- (ResHub.getImageWidth(1751, 0) + 4) * 2;// 文本输入框的宽度
		// The panel is split into thirds for the three tabs; the last one is 2 wider to absorb
		// rounding, e.g. 320/3 = 106 and 106*2 + 108 = 320.
		loginTabBounds = new short[]{(short)formLeft, (short)(formTop - rowHeight), (short)(formWidth / 3), (short)rowHeight};
		registerTabBounds = new short[]{(short)(formLeft + formWidth / 3), (short)(formTop - rowHeight), (short)(formWidth / 3), (short)rowHeight};
		bindTabBounds = new short[]{(short)(formLeft + formWidth / 3 * 2), (short)(formTop - rowHeight), (short)(formWidth / 3 + 2), (short)rowHeight};
		rowGap = (formHeight - itemSpacing * 2) / 5;
		// formWidth * 2 / 2 equals formWidth, so columnGap is 0 here and the two half-width
		// buttons sit edge to edge.
		columnGap = (formWidth - (formWidth * 2 / 2)) / 3;
		// Dropping the old list first keeps lines from the previous tab from remaining in the new
		// layout.
		MenuManager.removeList(listKey, true);
		MenuManager.addList(listKey);
		int x = formLeft;
		int y = formTop + rowGap * 2;// 输入框的y坐标
		for (int p = 0; p < 2; p++) {//账号和密码输入框
			// Text-input rows use item kind 27 and button rows kind 26, in the same way as in the
			// register and bind layouts.
			TextItemStore.addIconItem(fieldIds[0][p], 27, labelTextIds[0][p],labelTextIds[0][p], labelTexts[0][p], fieldWidth);
			
			
			// 将输入框加入menuManager
			MenuManager.addPositionedLine(listKey, fieldIds[0][p], x + labelIndent + ResHub.getImageWidth(3640, 0) * 2
					+ 4, y);
			y += rowGap + itemSpacing;
		}
		y += rowGap;
		for (int q = 0; q < 2; q++) {
			// Each button row is placed just below the panel; x moves right by columnGap +
			// formWidth/2 for the second button.
			y = formTop + formHeight;
			TextItemStore.addIconItem(fieldIds[0][q + 2], 26,
					labelTextIds[0][q + 2], hintIds[0][q + 2], labelTexts[0][q + 2],
					formWidth / 2);
			MenuManager.addPositionedLine(listKey, fieldIds[0][q + 2], x
					+ columnGap, y);
			x += columnGap + formWidth / 2;
		}
		currentTab = 0;
	}
	static int handleMainInput()
	{
		// A timer result of 0 runs tab hit-tests and the current tab's polling; 2 fires the
		// current tab's submit for whichever line holds the cursor.
		int i = TipDialog.checkTimer();
		if (i == 0) {
			//鼠标左键
			if (ViewBridge.pressKey(1, loginTabBounds[0], loginTabBounds[1], // 点击登录按钮
					loginTabBounds[2], loginTabBounds[3])){
				// A tab click returns at once and resets input, so that press is not also handled
				// by the newly shown tab in the same frame.
				currentTab = 0;
				ViewBridge.resetInput();
				layoutMain();
				return -1;
			}
			//左键
			if (ViewBridge.pressKey(1, registerTabBounds[0],registerTabBounds[1], // 点击注册按钮
					registerTabBounds[2], registerTabBounds[3])) {
				currentTab = 1;
				ViewBridge.resetInput();
				showRegister();
				return -1;
			}
			//左键
			if (ViewBridge.pressKey(1, bindTabBounds[0], bindTabBounds[1], // 点击账号绑定图标
					bindTabBounds[2], bindTabBounds[3])) {
				showBind();
				currentTab = 2;
				ViewBridge.resetInput();
				return -1;
			}
			if (currentTab == 0)
			{//登陆
				handleLoginInput();
			}
			else if (currentTab == 1)
			{//注册
				handleRegisterInput();
			}
			else if (currentTab == 2)
			{//绑定面板
				handleBindInput();
			}
		}

		if (i == 2) {
			if (currentTab == 0)
			{//登陆
				submitLogin();
			}
			else if (currentTab == 1)
			{//注册
				submitRegister();
			}
			else if (currentTab == 2)
			{//绑定面板
				submitBind();
			}
		}

		// The notice flag set by a poll result ending in "1" is cleared once the last result no
		// longer ends that way.
		if (isNoticeShown()
				&& state == STATE_MAIN && !lastResult.endsWith(""+1))
			setNoticeShown(false);
		return -1;
	}

	static void drawFields()
	{
		int i = 0;
		i = loginTabBounds[1];
		// The selected tab is drawn 2 pixels higher and with its alternate icon id.
		if (currentTab == 0) {
			i -= 2;
		}
		TipDialog.drawCenteredIcon(loginTabBounds[0], i, 25, loginTabBounds[2],currentTab == 0 ? 3634 : 3633, currentTab == 0);
		i = registerTabBounds[1];
		if (currentTab == 1) {
			i -= 2;
		}
		TipDialog.drawCenteredIcon(registerTabBounds[0], i, 25,registerTabBounds[2], currentTab == 1 ? 3653 : 3652, currentTab == 1);
		i = bindTabBounds[1];
		if (currentTab == 2) {
			i -= 2;
		}
		TipDialog.drawCenteredIcon(bindTabBounds[0], i, 25, bindTabBounds[2],currentTab == 2 ? 3642 : 3641, currentTab == 2);
		TipDialog.drawPanel9(12, formLeft, formTop, formWidth, formHeight);
		MenuManager.drawList(listKey, isNoticeShown(), false);
		// label
		if (currentTab == 0)
		{
			for (int q = 0; q < 2; q++)
			{
				int x = MenuManager.getLineX(listKey, fieldIds[0][q]);
				int y = MenuManager.getLineY(listKey, fieldIds[0][q]);
				int a = TextItemStore.getWidth(fieldIds[0][q]);
				int b = TextItemStore.getHeight(fieldIds[0][q]);
				if (q == 0 || q == 1) {
					int iconId = 0;
					if (q == 0)
						iconId = 3640;
					else
						iconId = 3637;
					ResHub.drawRes(iconId, x - 8 - ResHub.getImageWidth(iconId, 0),
							(b - ResHub.getImageHeight(iconId, 0)) / 2 + y, 0);
					// The password is never drawn as text: six asterisks whatever its length, or
					// nothing when empty.
					final String str = q == 0 ? accountText : (passwordText
							.length() == 0 ? "" : "******");
					// Centres the text in a row as tall as image 3622; masked text uses two-thirds
					// of the font height as its height.
					TipDialog.drawTextLine(str, x + 5,(ResHub.getImageHeight(3622, 0) - (q == 0 ? GraphicsFacade.getFontHeight() : (GraphicsFacade.getFontHeight() * 2 / 3))) / 2 + y,0, UiState.palette[0]);
				}
				// With two fields drawn the tick advances 2 per frame. Reset happens only in the
				// visible phase past 500, e.g. at 520 (520 % 40 = 0).
				cursorTick++;
				if (MenuManager.getCursor(listKey) == q) {
					if (cursorTick % 40 < 20) {
						if (cursorTick > 500)
							cursorTick = 0;
						x += 5;
						// The caret's x is the text start plus the width of the displayed string,
						// so it follows the asterisks rather than the real password.
						GraphicsFacade.drawString("|",
								GraphicsFacade.stringWidth(q == 0 ? accountText
										: (passwordText.length() == 0 ? ""
												: "******")) + x,
								(ResHub.getImageHeight(3622, 0) -GraphicsFacade.getFontHeight())
										/ 2 + y, 0);
					}
				}
			}
		}
		else if (currentTab == 1) {
			for (int q = 0; q < 3; q++) {
				int x = MenuManager.getLineX(listKey, fieldIds[1][q]);
				int y = MenuManager.getLineY(listKey, fieldIds[1][q]);
				int a = TextItemStore.getWidth(fieldIds[1][q]);
				int b = TextItemStore.getHeight(fieldIds[1][q]);
				if (q == 0 || q == 1 || q == 2) {
					int iconId = 0;
					if (q == 0)
						iconId = 3640;
					else if (q == 1)
						iconId = 3637;
					else
						iconId = 3664;
					ResHub.drawRes(iconId, x - 4 - ResHub.getImageWidth(iconId, 0),
							(b - ResHub.getImageHeight(iconId, 0)) / 2 + y, 0);
					String str = "";
					if (q == 0)
						str = regAccountText;
					else if (q == 1)
						str = regPasswordText.length() == 0 ? "" : "******";
					else
						str = regConfirmText.length() == 0 ? "" : "******";
					TipDialog.drawTextLine(str, x + 5,(ResHub.getImageHeight(3622, 0) - (q == 0 ? GraphicsFacade.getFontHeight() : GraphicsFacade.getFontHeight() * 2 / 3)) / 2 + y,0, UiState.palette[0]);
				}
				cursorTick++;
				if (MenuManager.getCursor(listKey) == q) {
					if (cursorTick % 40 < 20) {
						if (cursorTick > 500)
							cursorTick = 0;
						x += 5;
						String str = "";
						if (q == 0)
							str = regAccountText;
						else if (q == 1)
							str = regPasswordText
									.length() == 0 ? "" : "******";
						else
							str = regConfirmText.length() == 0 ? "" : "******";
						GraphicsFacade.drawString("|",
								GraphicsFacade.stringWidth(str) + x,
								(ResHub.getImageHeight(3622, 0) - GraphicsFacade
										.getFontHeight()) / 2 + y, 0);
					}
				}
			}
		} else if (currentTab == 2) {
			// The bind tab draws a kind-26 bar with no icon (-1) across `actionBounds`, which only
			// `showBind` sets.
			TipDialog.drawCenteredIcon(actionBounds[0], actionBounds[1], 26,
					actionBounds[2], -1, false);
		}
	}

	public static void showRegister() {
		MenuManager.removeList(listKey, true);
		MenuManager.addList(listKey);
		// The register tab stacks three input rows, so the spare height is divided by 6 instead of
		// 5.
		rowGap = (formHeight - itemSpacing * 3) / 6;
		columnGap = (formWidth - (formWidth * 2 / 2)) / 3;
		labelIndent = 20;
		fieldWidth = formWidth - (labelIndent * 3)
				- (ResHub.getImageWidth(1751, 0) + 4) * 2;
		int x = formLeft;
		int y = formTop + rowGap * 2;
		for (int p = 0; p < 3; p++) {
			TextItemStore.addIconItem(fieldIds[1][p], 27, labelTextIds[1][p],labelTextIds[1][p], labelTexts[1][p], fieldWidth);
			MenuManager.addPositionedLine(listKey, fieldIds[1][p], x
					+ labelIndent + ResHub.getImageWidth(3640, 0) * 2 + 4, y);
			y += rowGap + itemSpacing;
		}
		y += rowGap;
		// Indices 3 and 4 are the register and user-agreement buttons, placed below the panel like
		// the login buttons.
		for (int q = 3; q < 5; q++)
		{
			y = formTop + formHeight;
			TextItemStore.addIconItem(fieldIds[1][q], 26, labelTextIds[1][q],hintIds[1][q], labelTexts[1][q], formWidth / 2);
			MenuManager.addPositionedLine(listKey, fieldIds[1][q], x + columnGap, y);
			x += columnGap + formWidth / 2;
		}
		currentTab = 1;
	}
	static void showBind()
	{
		MenuManager.removeList(listKey, true);
		MenuManager.addList(listKey);
		int a = ResHub.getImageHeight(3624, 0);
		// Rows step by the height of image 3624; columnGap = (formWidth - formWidth/2)/2 centres a
		// half-width button, e.g. (320-160)/2 = 80.
		rowGap = (formHeight - a * 3) / 6;
		columnGap = (formWidth - (formWidth / 2)) / 2;
		labelIndent = 20;
		fieldWidth = formWidth - (labelIndent * 3)
				- (ResHub.getImageWidth(1751, 0) + 4) * 2;
		int x = formLeft;
		int y = formTop + rowGap * 2;
		for (int p = 0; p < 3; p++)
		{
			// Bind lines are registered under the register tab's names with row 2's labels and
			// hints, and all three are buttons of width formWidth/2.
			TextItemStore.addIconItem(fieldIds[1][p], 26, labelTextIds[2][p],hintIds[2][p], labelTexts[2][p], formWidth / 2);
			MenuManager.addPositionedLine(listKey, fieldIds[1][p], x+ columnGap, y);
			y += rowGap + a;
		}
		currentTab = 2;
		actionBounds = new short[] { (short) formLeft, (short) (formTop + formHeight),
				(short) formWidth, (short) rowHeight };
	}

	static int handleLoginInput() {
		String oper;
		// Only a non-empty view result replaces the stored text and is forwarded to
		// LoginController, so an empty poll keeps what was already entered.
		String stringRes = ViewBridge.getViewText(fieldIds[0][0]);
		if (!stringRes.equals(""))
		{
			accountText = stringRes;
			LoginController.setUsername(accountText);
		}
		stringRes = ViewBridge.getViewText(fieldIds[0][1]);
		if (!(stringRes).equals("")) {
			passwordText = stringRes;
			LoginController.setPassword(passwordText);
		}
		// A result ending in "2" submits the line under the cursor; one ending in "1" raises the
		// notice flag that `handleMainInput` later clears.
		oper = MenuManager.pollLine(listKey, 3);
		lastResult = oper;
		if (lastResult.endsWith("" + 2))
		{//enter 操作
			submitLogin();
		}//确定操作
		else if (lastResult.endsWith("" + 1))//notice
			setNoticeShown(true);
		return -1;
	}

	static void submitLogin() {
		// Cursor 0 and 1 open entry views seeded with the current value; the password view passes
		// true and different numeric limits.
		byte b = MenuManager.getCursor(listKey);
		if (b == 0) {
			ViewBridge.showView(fieldIds[0][0], TextRes.get(1366,
					"di_\u8d26\u53f7", null), accountText, 0, 3, 16, 3, false);
		} else if (b == 1) {
			ViewBridge.showView(fieldIds[0][1], TextRes.get(1367,
					"di_\u5bc6\u7801", null), passwordText, 0, 6, 12, 3, true);
		} else if (b == 2) {
			LoginController.account = accountText;
			LoginController.userPassword = passwordText;
			// Empty account and password take the quick-play path. If the connection mode is still
			// 0, `startNetCheck` defers the call, and the `setNetMode` that follows takes effect
			// before `handleNetCheck` runs on a later frame.
			if (accountText.equals("") && passwordText.equals("")) {
				if (DataReader.getConnectionMode() == 0)
					startNetCheck();
				else {
					LoginController.loadAreaList();
					TipDialog.showWaiting(TextRes.get(1607,"di_\u8054\u7f51\u8bd5\u73a9\u767b\u5f55", null));
				}
				// `handleNetCheck` uses this mode through `isOnline` to choose between
				// `loadAreaList` and `validateAndLogin`.
				setNetMode(1);
			} else {
				if (DataReader.getConnectionMode() == 0)
					startNetCheck();
				else {
					TipDialog
							.showWaiting(TextRes
									.get(
											1606,
											"di_\u8054\u7f51\u767b\u5f55\u6e38\u620f",
											null));
					LoginController.validateAndLogin();
				}
				setNetMode(0);
			}
		} else if (b == 3) {
			if (DataReader.getConnectionMode() == 0)
				startNetCheck();
			else {
				LoginController.loadAreaList();
				TipDialog.showWaiting(TextRes.get(1607,"di_\u8054\u7f51\u8bd5\u73a9\u767b\u5f55", null));
			}
			setNetMode(1);
		}
	}

	static int handleRegisterInput()
	{
		String i;
		String s = ViewBridge.getViewText(fieldIds[1][0]);
		if (!s.equals(""))
		{
			regAccountText = s;
		}
		s = ViewBridge.getViewText(fieldIds[1][1]);
		if (!s.equals("")) 
		{
			regPasswordText = s;
		}
		s = ViewBridge.getViewText(fieldIds[1][2]);
		if (!s.equals("")) {
			regConfirmText = s;
		}
		i = MenuManager.pollLine(listKey, 3);
		lastResult = i;
		// Same rule as login polling: a result ending in "2" submits, one ending in "1" raises the
		// notice flag.
		if (lastResult != null && lastResult.endsWith("" + 2)) {
			submitRegister();
		}
		else if (lastResult.endsWith("" + 1))
			setNoticeShown(true);
		return -1;
	}

	static void submitRegister() {
		byte b = MenuManager.getCursor(listKey);
		if (b == 0) {
			ViewBridge.showView(fieldIds[1][0], TextRes.get(1366,"di_\u8d26\u53f7", null), regAccountText, 0, 3, 16,3, false);
		} else if (b == 1) {
			ViewBridge.showView(fieldIds[1][1], TextRes.get(1367,"di_\u5bc6\u7801", null), regPasswordText, 0, 6, 12,3, true);
		} else if (b == 2) {
			ViewBridge.showView(fieldIds[1][2], TextRes.get(1540,"di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", null),regConfirmText, 0, 6, 12, 3, true);
		} else if (b == 3) {
			// The fourth registration field is always empty here.
			LoginController.registerFields = new String[] { regAccountText, regPasswordText, regConfirmText, "" };
			if (DataReader.getConnectionMode() == 0)
				startNetCheck();
			else
				LoginController.submitRegister2();
		} else if (b == 4) {
			// Opens the agreement screen; `processState` removes its list and gauge and returns to
			// main when `checkTreatyState` returns 0.
			state = STATE_TREATY;
			LoginController.start(LoginController.registerMenu);
		}
		// Writes the cursor back so it stays on the same line after views or dialogs have been
		// opened.
		MenuManager.setCursor(listKey, b);
		b = MenuManager.getCursor(listKey);
	}

	static int handleBindInput() {
		String i = MenuManager.pollLine(listKey, 3);
		lastResult = i;
		if (lastResult != null && lastResult.endsWith("" + 2)) {
			submitBind();
		} else if (lastResult.endsWith("" + 1))
			setNoticeShown(true);
		return -1;
	}

	static void submitBind()
	{
		byte b = MenuManager.getCursor(listKey);
		if (b == 0) {
			// With no bind code yet, the request is sent and a waiting tip shown. Once a code
			// exists it is displayed through `STATE_BIND_SAVE`, which `processState` leaves when
			// the illustration reports 0.
			if (LoginController.bindAccountCode.equals("")) {
				LoginController.bindAccount();
				TipDialog.showWaiting(TextRes.get(1453,"di_\u8054\u7f51\u7ed1\u5b9a\u4fe1\u606f", null));
			} else {
				state = STATE_BIND_SAVE;
				CountryPanel.showIllustration(LoginController.bindAccountCode);
			}
		} else if (b == 1) {
			state = STATE_BIND;
			LoginController.openAccountDialog();
		} else if (b == 2) {
			// Same pattern for the password code: request it if empty, otherwise show it in a
			// prompt and wait in `STATE_RECOVER` until `pollConfirmInput` returns 0.
			if (LoginController.bindPasswordCode.equals("")) {
				LoginController.resetPassword();
				TipDialog.showWaiting(TextRes.get(1454,"di_\u8054\u7f51\u5bc6\u7801\u4fe1\u606f", null));
			} else {
				UiState.showPrompt(LoginController.bindPasswordCode, (short) -1,TextRes.get(1554, "di_\u627e\u56de\u5bc6\u7801",null), 0);
				state = STATE_RECOVER;
			}
		}
	}

	static void startNetCheck() {
		// Clearing the flag makes the next `handleNetCheck` call run detection and show its dialog
		// before any deferred action.
		messageShown = false;
		state = STATE_NET_CHECK;
		TipDialog.showWaiting(TextRes.get(1608,"di_\u8054\u7f51\u4e3a\u60a8\u9002\u914d", null));
		TipDialog.setTipOpen(false);
		TipDialog.setDialogActive(false);
	}
	static void handleNetCheck()
	{
		if (!messageShown) {
			String str = ServerConfig.getPasswordUrl();
			// Detection result -1, 0 or anything else selects one of three confirm messages.
			int i = DataReader.detectConnectMode(str);
			TipDialog
					.showConfirm(i == -1 ? TextRes.get(1618,
							"di_\u63d0\u793a\u5931\u8d25\u76f4\u8fde", null)
							: (i == 0 ? TextRes.get(1513,
									"di_\u63d0\u793a\u914d\u7f6e\u4ee3\u7406",
									null) : TextRes.get(1514,
									"di_\u63d0\u793a\u914d\u7f6e\u76f4\u8fde",
									null)));
			TipDialog.setTipOpen(false);
			TipDialog.setDialogActive(false);
			messageShown = true;
		} else if (TipDialog.pollTimeout() == 0) {
			if (currentTab == 0) {
				if (isOnline())
					LoginController.loadAreaList();
				else
					LoginController.validateAndLogin();
			} else if (currentTab == 1) {
				LoginController.submitRegister2();
			} else if (currentTab == 2) {
				if (isOnline()) {
					LoginController.loadAreaList();
					TipDialog.showWaiting(TextRes.get(1607,
							"di_\u8054\u7f51\u8bd5\u73a9\u767b\u5f55", null));
				} else {
					TipDialog
							.showWaiting(TextRes
									.get(
											1606,
											"di_\u8054\u7f51\u767b\u5f55\u6e38\u620f",
											null));
					LoginController.validateAndLogin();
				}
			}
			state = STATE_MAIN;
		}
	}

	static void closeWindow()
	{
		TipDialog.drawTipBox();
	}
	public static void promptUpgrade()
	{
		// Mode 0 makes confirming in `handleRatingChoice` return to login; no previous state is
		// saved because that path does not use one.
		upgradeMode = 0;
		GameFlow.setState(-2);
		TipDialog.showConfirm(TextRes.get(1615, "di_\u63d0\u793a\u5347\u523011\u7ea7", null));
		TipDialog.setTipOpen(false);
	}
	public static void promptPlay()
	{
		upgradeMode = 1;
		// The current flow state is saved so that `handleRatingChoice` can restore it when this
		// prompt is confirmed.
		GameFlow.setPreviousState(GameFlow.getState());
		GameFlow.setState(-2);
		TipDialog.showConfirm(TextRes.get(1616, "di_\u63d0\u793a\u73a9\u523011\u7ea7",null));
		TipDialog.setTipOpen(false);
	}
	public static void promptRating()
	{
		GameFlow.setPreviousState(GameFlow.getState());
		GameFlow.setState(-2);
		// The option keys here must match those compared in `handleRatingChoice`.
		String[] arrayStr = { "pingjia_yes", "pingjia_no", "pingjia_later" };
		short[] arrayshort = { (short) 3620, (short) 3621, (short) 3655 };
		String[] arrayResStr = { "是", "否", "稍候提示" };
		TipDialog.showOptions(TextRes.get(1617, "di_\u63d0\u793a\u8fdb\u884c\u8bc4\u4ef7", null), arrayStr, arrayshort, arrayResStr, (byte) 0);
	}
	public static void handleRatingChoice()
	{
		// A value >= 0 is the chosen item's index; its key decides whether to go back to login or
		// restore the saved flow state.
		int i = TipDialog.pollTimeout();
		if (i >= 0) {
			String[] arrayStr = { "pingjia_yes", "pingjia_no","pingjia_later" };
			String str = TipDialog.getListItem(i);
			if (str.equals(TipDialog.confirmLabelKey)) {
				if (upgradeMode == 0)
					GameFlow.resetToLogin();
				else if (upgradeMode == 1)
					GameFlow.setState(GameFlow.getPreviousState());
			} else if (str.equals(arrayStr[0])) {
				GameFlow.setState(GameFlow.getPreviousState());
				Stubs.reset();
			} else if (str.equals(arrayStr[1]))
				GameFlow.setState(GameFlow.getPreviousState());
			else if (str.equals(arrayStr[2])) {
				GameFlow.setState(GameFlow.getPreviousState());
				// "Later" records the current role level in `playerLevel` while restoring the
				// saved flow state.
				playerLevel = Role.getLevel();
			}
		}
	}
}
