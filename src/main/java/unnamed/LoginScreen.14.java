/*
 * Drives the pre-game login screens, with all state held in static fields shared between calls.
 * The help menu is built by initHelpMenu, polled by handleHelpSelection and drawn by drawHelpMenu,
 * using a ConfigStore button list and ScrollList rows. Bulletin requests go out through
 * HttpClient.enqueue, and the callbacks parse backtick-separated replies into parallel arrays. A splash
 * screen draws a logo and a row of glyphs that ripple upward on a timer. initLayoutMetrics must
 * run before initHelpMenu, and initLogoScreen must run before updateLogoAnimation or clearStatus,
 * because the later calls read fields the earlier ones set.
 */
package unnamed;

public class LoginScreen {

	// 帮助主菜单
	static String KEY_HELP_COM = "comlisthelp";
	// 帮助内容（目录）
	static String KEY_HELP_ITEM = "itemlisthelp";
	// 界面大小
	static int panelWidth = 360;
	static int panelHeight = 240;
	/**
	 * Computed once at class initialisation from the current screen size; resetScreenSize repeats
	 * the same sum. On an 800-wide screen this gives (800 - 360) / 2 = 220.
	 */
	static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
	static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;

	/**
	 * The code here sets 0x04 after bulletin text is shown, 0x08 after a password change succeeds
	 * and 0x0a after an entry's content is stored.
	 */
	static byte loginState = 0;

	/**
	 * Zero until initLayoutMetrics sets it to 30.
	 */
	static int margin;
	/**
	 * 底部按钮高
	 */
	static int bottomMargin;
	/**
	 * Taken from the height of image 1863, the same value as bottomMargin.
	 */
	static int buttonHeight;
	/**
	 * 返回按钮宽
	 */
	static int buttonWidth2;
	/**
	 * One third of panelWidth, which is 120 with the default panel.
	 */
	static int wideButtonWidth;
	/**
	 * Half of buttonWidth2, so it is 43 once the layout metrics are set.
	 */
	static int buttonWidth3;
	/**
	 * 按钮间隔
	 */
	static int gap;
	/**
	 * Four font heights, set in initLayoutMetrics from UiState.fontHeight.
	 */
	static int itemSpacing;

	/**
	 * Taken from the height of image 4434.
	 */
	static int rowHeight;

	public final static byte FLAG_FIVE = 0x05;

	static short[] footerIcons;
	static String[] footerNames;
	static long[] countryIds2;
	static String[] countryList;

	static String[] footerCaptions;
	static byte[] footerKinds;
	static short[] footerCodes;

	public final static byte FLAG_TEN = 0x0a;
	public final static byte FLAG_ELEVEN = 0x0b;

	public static String[] compageKeysList;
	/**
	 * Matches the length of every parallel entry array that parseEntryList allocates.
	 */
	static int entryCount;
	public static int[] entryValues;
	public static String[] entryTitles;
	public static String[] entryDescriptions;
	static String[] compageList;
	public static byte[] entryTypes;
	public static String[] compageUrls;
	/**
	 * Filled from the first field of the trailing paging line in parseEntryList, and kept
	 * unchanged when that field is not numeric.
	 */
	public static int footerIndex;
	static int pageCount;
	public static int footerCount;
	static int bulletinCountB;
	// 当前选中的区服
	static String footerName;

	public static boolean isDirty = false;
	static boolean exitRequested = false;
	static byte exitCode;
	final static byte ALT_MENU_A = 0x01;
	final static byte ALT_MENU_B = 0x02;

	static boolean autoLogin3 = false;

	// 帮助界面
	static void initHelpMenu() {
		// Holds the panel's x, y, width and height, inset by margin on each side and by 20 at top
		// and bottom. With margin 30 and a panel at (220,120), it is (250,140,300,200).
		buttonRectTop = new short[] { (short) (panelX + LoginScreen.margin),
				(short) (panelY + 20),
				(short) (LoginScreen.panelWidth - LoginScreen.margin * 2),
				(short) (LoginScreen.panelHeight - 40) };
		String[] imgAry = { "HelpReturn" };
		// The list is removed and added again so that a repeat call does not stack a second Return
		// button.
		MenuManager.removeList(KEY_HELP_COM, false);
		MenuManager.addList(KEY_HELP_COM);
		TextItemStore.addIconItem(imgAry[0], 8, 4415,
				4415, "返回",
				LoginScreen.buttonWidth2);
		// Places the Return button in the bottom-right corner, 5 px inside the panel edges, using
		// buttonWidth2 as its width and bottomMargin as its height.
		MenuManager.addPositionedLine(KEY_HELP_COM, imgAry[0],
				buttonRectTop[0] + buttonRectTop[2] - buttonWidth2
						- 5,
				buttonRectTop[1] + buttonRectTop[3] - bottomMargin
						- 5);
		// These are parallel arrays. compageKeys picks the action in handleHelpSelection,
		// buttonRectSide gives the image drawn on each row, and compageLabels is only shown when
		// that image id is negative.
		compageKeys = new String[] { "helpconnectguesthelp",
				"helpfindpassword", "help_net" };
		compageLabels = new String[] { "客服帮助", "找回密码", "访问官网" };
		buttonRectSide = new short[] { 3264, 5977,
				6300 };
		// The first matching channel test wins and replaces the defaults. One row is created per
		// key and drawHelpMenu indexes buttonRectSide by row, so buttonRectSide must be at least
		// as long as compageKeys.
		if (GameConfig.getChannelMotherId().startsWith("Nine1")
				|| GameConfig.getChannelMotherId().startsWith("jifengy")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelId().startsWith("samsung")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelId().startsWith("songgang")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword", "help_net" };
			compageLabels = new String[] { "客服帮助", "找回密码", "访问官网" };
			buttonRectSide = new short[] { 3264, 5977,
					6300 };
		} else if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("txdt")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"help_netCenter", "help_netBBS" };
			compageLabels = new String[] { "客服帮助", "游戏中心", "访问论坛" };
			buttonRectSide = new short[] { 3264, 6301,
					7752 };
		} else if (GameConfig.getChannelMotherId().startsWith("Xrenren")
				|| GameConfig.getChannelMotherId().startsWith(
						"appstoreTX")
				|| GameConfig.getChannelMotherId().startsWith("tiantian")
				|| GameConfig.getChannelMotherId().startsWith("Qzone")
				|| GameConfig.getChannelMotherId().equals("YueNan")
				|| GameConfig.getChannelMotherId().equals("baiduy")
				|| GameConfig.getChannelMotherId().equals("FanTi")) {
			compageKeys = new String[] { "helpconnectguesthelp", "help_net" };
			compageLabels = new String[] { "客服帮助", "访问官网" };
			buttonRectSide = new short[] { 3264, 6300 };
		} else if (GameConfig.getChannelId().startsWith("UCZBIOS")
				|| GameConfig.getChannelId().startsWith("UCDWSGIOS")
				|| GameConfig.getChannelId().startsWith("appstoreUCZBIOS")) {
			compageKeys = new String[] { "helpconnectguesthelp", "help_net" };
			compageLabels = new String[] { "客服帮助", "访问官网" };
			buttonRectSide = new short[] { 3264, 6300 };
		} else if (GameConfig.getChannelId().startsWith("TXPS")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelId().startsWith("FCM")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			compageLabels = new String[] { "客服帮助" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelMotherId().startsWith("zhihuiyun")
				|| GameConfig.getChannelMotherId().startsWith("aigame")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelMotherId().startsWith("m360")
				|| GameConfig.getChannelId().startsWith("nine1IOS")
				|| GameConfig.getChannelId().equals("pps")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			compageLabels = new String[] { "客服帮助" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelMotherId().equals("ydjd")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"help_moregame" };
			compageLabels = new String[] { "客服帮助", "更多游戏" };
			buttonRectSide = new short[] { 3264, 7955 };
		}
		// Clearing the rows first keeps a repeated init from piling up extra rows.
		ListWidget.remove(KEY_HELP_ITEM);
		// 列表区域高度，行数较少时纵向居中
		int listHeight = buttonRectTop[3] - 5 - LoginScreen.bottomMargin
				- 10;
		int listY = buttonRectTop[1] + 5;
		// Each row is 20 high, and a short list is centred vertically. For example, with
		// listHeight 145 and three rows, 60 < 145, so listY moves down by (145 - 60) / 2 = 42.
		if (compageKeys.length * 20 < listHeight)
			listY += (listHeight - compageKeys.length * 20) / 2;
		// The list area is 20 px in from the panel's left edge and 35 px narrower than the panel.
		buttonRectBottom = new short[] {
				(short) (buttonRectTop[0] + 20),
				(short) (listY),
				(short) (buttonRectTop[2] - 20 - 15),
				(short) (listHeight) };
		ListWidget.create(KEY_HELP_ITEM, buttonRectBottom);
		for (int i = 0; i < compageKeys.length; i++) {
			ListWidget.addRow(KEY_HELP_ITEM, 20);
		}
		// Mode 0 puts focus on the help rows and mode 1 on the Return button. drawHelpMenu
		// highlights whichever one has focus.
		helpMode = 0;
	}

	static int helpMode;

	public static void requestBulletinPage(int pageNum) {
		// Request id 57 carries the session from HttpClient.getOrder, the page number and a fixed target
		// list.
		HttpClient.enqueue(57, "common/bulletin/list.action?session=" + HttpClient.getOrder()
				+ "&currentPage=" + pageNum + "&target=1,2,3,4,5,7,8,9,10,11,91");
	}

	static String[] compageKeys;
	static String[] compageLabels;
	static short[] buttonRectSide;
	static short[] buttonRectTop;
	static short[] buttonRectBottom;

	// 通知server修改密码的结果
	public static void onPasswordUpdateResult(String footerId) {
		// Only the reply "1" counts as success; any other value shows the failure dialog.
		if (footerId.equals("1")) {
			loginState = 0x08;
			for (int i = 0; i < 3; i++) {
				ViewBridge.removeView(passwordFieldKeys[i]);
			}
			// Index 1 is the new-password field, matching passwordFieldKeys. It is saved before
			// the inputs are cleared, which would otherwise lose it.
			password = passwordInputValues[1];
			passwordInputValues = new String[] {
					"", "", "" };
			TipDialog.setTipOpen(false);
			TipDialog.showDialog(
					(byte) 0,
					TextRes.get(1524, "di_提示修密成功",
							(String[][]) null), (byte) 0);
		} else {
			TipDialog.showDialog(
					(byte) 0,
					TextRes.get(1525, "di_提示修密失败",
							(String[][]) null), (byte) 0);
		}
	}

	/**
	 * Returns -1 while nothing has been chosen, and 0 when the Return button is activated or an
	 * unknown key is chosen. It returns 1 to 7 for a help entry, according to that entry's key.
	 */
	static int handleHelpSelection() {
		// A timer state other than 0 skips all input handling. If that state is 2, it still counts
		// as an activation further down.
		int state = TipDialog.checkTimer();
		int help = 0;
		int sel;
		if (state == 0) {
			// This key moves focus to the Return button and restarts the Canvas2 timer.
			if (ViewBridge.isKeyDown(262144)) {
				TipDialog.markTimer();
				helpMode = 1;
				ViewBridge.resetInput();
			}
			if (helpMode == 0)
				sel = 0;
			else if (helpMode == 1) {
				if (ViewBridge.isKeyDown(1)) {
					helpMode = 0;
					ViewBridge.resetInput();
					sel = 0;
				} else if (ViewBridge.isKeyDown(65536)) {
					sel = 0x1;
					ViewBridge.resetInput();
				} else
					sel = 0;
			} else
				sel = 0;
			// An event ending in "2" counts as activating the button. An event ending in "1" only
			// moves focus to it, and the method returns -1 at once.
			String evt = MenuManager.pollLine(KEY_HELP_COM,
					helpMode == 1 ? 3 : 2);
			if (evt.endsWith("2"))
				state = 2;
			else if (evt.endsWith("1")) {
				helpMode = 1;
				return -1;
			}
			String waitTime = KEY_HELP_ITEM;
			int eventId = ListWidget.update(waitTime,
					helpMode == 0 ? 3 : 2);
			// Row action codes: 10000 or more activates a row; a value equal to the row count
			// moves focus to the button; -1, or -100 and below, returns focus to the rows.
			if (ListWidget.getCount(waitTime) != 0) {
				if (eventId >= 10000) {
					int rowIndex = eventId - 10000;
					ViewBridge.resetInput();
					sel = 0x1;
				} else if (eventId == ListWidget.getCount(waitTime)) {
					int rowIndex = ListWidget.getCount(waitTime) - 1;
					helpMode = 1;
					ViewBridge.resetInput();
				} else if (eventId == -1) {
					helpMode = 0;
					ViewBridge.resetInput();
				} else if (eventId <= -100) {
					int rowIndex = -eventId - 100;
					helpMode = 0;
					ViewBridge.resetInput();
				}
			}
		} else
			sel = 0;

		// Reached when the button event ended in "2", the timer state was 2, or a key or row
		// activation set sel.
		if (state == 2 || (sel != 0)) {
			// When the button has focus, an activation means Return and gives 0.
			if (helpMode == 1)
				return help;
			if (helpMode == 0) {
				// The selected row's key chooses the result. For example, "help_net" returns 3 and
				// "help_netBBS" returns 5.
				int id = ListWidget.getSelected(KEY_HELP_ITEM);
				// 客服帮助
				if (compageKeys[id].equals("helpconnectguesthelp"))
					return 1;
				else if (compageKeys[id].equals("helpfindpassword"))
					return 2;
				else if (compageKeys[id].equals("help_netCenter"))
					return 4;
				else if (compageKeys[id].equals("help_net"))
					return 3;
				else if (compageKeys[id].equals("help_netBBS"))
					return 5;
				else if (compageKeys[id].equals("updatePasswordhelp"))
					return 6;
				else if (compageKeys[id].equals("help_moregame"))
					help = 7;
				// A key that no branch matches leaves help at 0, the same value Return gives.
				return help;
			}
		}
		return -1;
	}

	// 重新使用保存数据
	static void restoreSavedTables(int userId) {
		// The icon array is shared with BindFlow by reference, while the other tables are copied
		// element by element into new arrays.
		footerIcons = CountryPanel.allyIds[1];
		footerNames = new String[CountryPanel.allyAddIds[1].length];
		countryIds2 = new long[CountryPanel.allyAddIds[1].length];
		countryList = new String[CountryPanel.allyCountryCodes[1].length];
		footerCaptions = new String[CountryPanel.allyKings[1].length];
		footerKinds = new byte[CountryPanel.countryRoleLevels[1].length];
		footerCodes = new short[CountryPanel.allyCastles[1].length];
		// The loop is bounded by allyAddIds[1].length, so every other slot-1 table must be at
		// least that long.
		for (int i = 0; i < CountryPanel.allyAddIds[1].length; i++) {
			footerNames[i] = CountryPanel.allyNames[1][i];
			countryIds2[i] = CountryPanel.allyAddIds[1][i];
			countryList[i] = CountryPanel.allyCountryCodes[1][i];
			footerCaptions[i] = CountryPanel.allyKings[1][i];
			footerKinds[i] = CountryPanel.countryRoleLevels[1][i];
			footerCodes[i] = CountryPanel.allyCastles[1][i];
		}
	}

	public static void onSessionEvent(String footerId) {
	}

	static void drawHelpMenu() {
		// Draws the panel frame first, then the Return button with focus when helpMode is 1, then
		// the rows.
		TipDialog.drawPanel9(14, buttonRectTop[0],
				buttonRectTop[1], buttonRectTop[2],
				buttonRectTop[3]);
		MenuManager.drawListFocused(KEY_HELP_COM,
				helpMode == 1);
		if (ListWidget.getCount(KEY_HELP_ITEM) <= 0) {
			TipDialog.drawTextLine("",
					buttonRectBottom[0] + 5,
					buttonRectBottom[1] + 10, 0,
					UiState.palette[0]);
		} else {
			// The current clip is saved so it can be restored after the rows. The rows are clipped
			// to the list area less 6 px at the bottom.
			int[] list = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(buttonRectBottom[0],
					buttonRectBottom[1],
					buttonRectBottom[2], buttonRectBottom[3] - 6);
			short headerId = ListWidget.getBounds(KEY_HELP_ITEM)[4];
			// Element 5 of the row bounds, divided by the row count, minus 3 gives the height each
			// row is drawn at. With 60 and three rows that is 17.
			int fontHeight = ListWidget.getBounds(KEY_HELP_ITEM)[5]
					/ ListWidget.getCount(KEY_HELP_ITEM) - 3;
			short baseX = buttonRectBottom[0];
			short baseY = buttonRectBottom[1];
			short rowWidth = buttonRectBottom[2];
			short rowHeight = buttonRectBottom[3];
			for (int i = 0; i < ListWidget.getCount(KEY_HELP_ITEM); i++) {
				// Element 4 of the row bounds is subtracted from each row's y, so it shifts every
				// row by the same amount.
				int rowOffset = ListWidget.getItemY(KEY_HELP_ITEM,
						i)
						- headerId;
				// Rows that end above the list top, or start past its bottom, are skipped.
				if (rowOffset + fontHeight > 0
						&& rowOffset <= (buttonRectBottom[1] + buttonRectBottom[3])) {
					int selState = (ListWidget.getSelected(KEY_HELP_ITEM) == i && helpMode == 0) ? 1
							: 0;

					TipDialog.drawPanel9(5,
							(baseX), (baseY + rowOffset),
							(rowWidth - 5), fontHeight);
					// A row with a non-negative image id shows the image centred in an empty box;
					// otherwise the box carries the row's text label.
					if (buttonRectSide[i] >= 0) {
						TipDialog.drawLabeledBox(
								baseX, baseY + rowOffset + 1, 32,(rowWidth - 5), "", false);
						ResHub.drawRes(buttonRectSide[i],
								(rowWidth - 5 -ResHub.getImageWidth(
										buttonRectSide[i], 0)) / 2 + baseX,
								baseY + rowOffset + (fontHeight - ResHub.getImageHeight(buttonRectSide[i], 0)) / 2 + 1, 0);
					} else {
						TipDialog.drawLabeledBox(
								baseX, baseY + rowOffset + 1, 32,(rowWidth - 5), compageLabels[i], false);
					}
					// 选中状态
					if (selState != 0)
						TipDialog.drawPanel9(3, baseX - 2,
								baseY + rowOffset - 2, rowWidth - 5 + 4,fontHeight + 4);
				}
			}
			GraphicsFacade.fillRect(list[0], list[1],
					list[2], list[3]);
		}
	}

	public static void onResultEvent(String footerId) {
	}

	static void initLayoutMetrics() {
		gap = 10;
		margin = 30;
		bottomMargin = ResHub.getImageHeight(1863, 0);
		buttonHeight = ResHub.getImageHeight(1863, 0);
		buttonWidth = ResHub.getImageHeight(1869, 0);

		// With the defaults this is (360 - 60 - 40) / 3 = 86, leaving room for three buttons with
		// gaps.
		buttonWidth2 = (panelWidth - margin * 2 - gap * 4) / 3;

		wideButtonWidth = panelWidth / 3;
		buttonWidth3 = buttonWidth2 / 2;
		itemSpacing = UiState.fontHeight * 4;
		rowHeight = ResHub.getImageHeight(4434, 0);
	}

	// 显示公告 信息
	public static void onInfoFetched(String footerId) {
		// The reply "-1" means the fetch failed. Any other reply is the bulletin text itself and
		// is shown directly.
		if (footerId.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(
					1526, "di_提示获取失败", (String[][]) null));
		} else {
			TipDialog.setTipOpen(false);
			loginState = 0x04;
			UiState.showConfirm(footerId, 0);
		}
	}

	static void resetScreenSize() {
		// Puts the panel back at its default size and centres it again for the current screen.
		panelWidth = 360;
		panelHeight = 240;
		panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
		panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
	}

	// 显示相应公告内容
	public static void onContentFetched(String footerId) {
		// The tip is closed in both branches, unlike in onInfoFetched.
		TipDialog.setTipOpen(false);
		if (footerId.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(
					1406, "di_内容取失败", (String[][]) null));
		} else {
			// Sets exitCode to 3 and raises exitRequested for the code that reads these fields.
			exitCode = 3;
			UiState.showConfirm(footerId, 0);
			exitRequested = true;
		}
	}
	static public String accountName = "";
	static public String password = "";
	static public String accountSuffix = "";
	static boolean autoLogin2 = true;
	static String[] passwordFieldKeys = { "passwordupdateinputpass",
			"passwordupdateinputnew", "passwordupdateinputrepain" };
	static String[] passwordInputValues = { "", "", "" };

	public static void loadAccountInfo() {
		// AccountSettings.loadAccount runs first so that the getters that follow return the stored account,
		// token, server and remember flag.
		AccountSettings.loadAccount();
		accountName = AccountSettings.getAccount();
		password = AccountSettings.getToken();
		accountSuffix = AccountSettings.getServer();
		autoLogin2 = AccountSettings.getRemember();
	}

	public static void parseEntryList(String footerId) {
		String[] idList = TextUtil.split(footerId, "`");
		// A negative first field marks an error reply. Its second field is shown as a message, and
		// then connectPlatform is called.
		if (idList[0].startsWith("-") && ScreenInfo.parseInt(idList[0]) < 0) {
			TipDialog.showDialog((byte) 0, idList[1],
					(byte) 0);
			LoginScreen.connectPlatform();
		} else {
			// Each line holds key, value, title, description, link and type, separated by
			// backticks, and the last line holds paging data. For example, "a`5`T`D`x`2\n1`3`25`0"
			// gives one entry, with footerIndex 1, pageCount 3 and footerCount 25.
			String[] entries = TextUtil.split(footerId, "\n");
			int count = entries.length - 1;
			// Every parallel array is allocated again at the new count, so any entry content
			// stored earlier is dropped.
			compageKeysList = new String[count];
			entryCount = count;
			entryValues = new int[count];
			entryTitles = new String[count];
			entryDescriptions = new String[count];
			compageList = new String[count];
			compageUrls = new String[count];
			entryTypes = new byte[count];
			for (int i = 0; i < count; i++) {
				String[] detailList = TextUtil.split(entries[i], "`");
				if (detailList.length > 0) {
					compageKeysList[i] = detailList[0];
					// A non-numeric value leaves the slot at 0, the default of the freshly
					// allocated array.
					if (ScreenInfo.isNumeric(detailList[1]))
						entryValues[i] = ScreenInfo.parseInt(detailList[1]);
					entryTitles[i] = detailList[2];
					entryDescriptions[i] = detailList[3];
					compageList[i] = detailList[4];
					if (ScreenInfo.isNumeric(detailList[5]))
						entryTypes[i] = (byte) ScreenInfo.parseInt(detailList[5]);
				} else {
					compageKeysList[i] = "";
					entryValues[i] = 0;
					entryTitles[i] = "";
					entryDescriptions[i] = "";
					compageList[i] = "";
					entryTypes[i] = 0;
				}
			}
			// Each paging field keeps its previous value when the field is not numeric.
			String[] info = TextUtil.split(entries[count], "`");
			if (ScreenInfo.isNumeric(info[0]))
				footerIndex = ScreenInfo.parseInt(info[0]);
			if (ScreenInfo.isNumeric(info[1]))
				pageCount = ScreenInfo.parseInt(info[1]);
			if (ScreenInfo.isNumeric(info[2]))
				footerCount = ScreenInfo.parseInt(info[2]);
			if (ScreenInfo.isNumeric(info[3]))
				bulletinCountB = ScreenInfo.parseInt(info[3]);
		}
	}

	static void onIdle() {
	}

	// 详细的游戏公告栏信息
	public static void requestBulletinContent(String footerId) {
		// Request id 58 asks for one bulletin by its id.
		HttpClient.enqueue(58, "common/bulletin/read.action?session=" + HttpClient.getOrder()
				+ "&bulletinId=" + footerId + "&target=1,6,91");
	}

	static int buttonWidth;

	// 游戏登录 启动相关变量
	private static String logoFileName = "";
	/**
	 * Holds one image id per glyph in the splash row.
	 */
	public static short[] animFrames = { 7143,
			7144, 7145,
			7146, 7147,
			7148, 7149,
			7150 };
	/**
	 * Index of the glyph that is currently raised, or -1 between ripples.
	 */
	public static byte animFrame;
	static long startTime;
	public static long lastTickTime;
	/**
	 * Holds the tap area as x, y, width and height. initLogoScreen sets it to the whole screen.
	 */
	public static short[] buttonCoords = null;
	/**
	 * Holds the x and y of the first glyph in the splash row.
	 */
	public static short[] anchorPos;

	static void initLogoScreen() {
		// Picks a logo file for certain channels. For every other channel, logoFileName stays
		// empty.
		if (GameConfig.getChannelId().equals("TTsgfy")) {
			logoFileName = "LOGO_TTSGFY.png";
		} else if (GameConfig.getChannelId().equals("appstoreAppFame")) {
			logoFileName = "LOGO_YUDING.png";
		} else if (GameConfig.getChannelMotherId().equals("g139")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			logoFileName = "logo_into.png";
		} else if (GameConfig.getChannelId().equals("appstoreFeiliu")) {
			logoFileName = "logo_Common.png";
		}
		animFrames = new short[] { 7143,
				7144, 7145,
				7146, 7147,
				7148, 7149,
				7150 };
		buttonCoords = new short[] { 0, 0, (short) UiState.screenWidth,
				(short) UiState.screenHeight };

		ResHub.loadRes("beginInto_logo", 6795,
				0, 0, false);
		ResHub.getWidth("beginInto_logo");
		int resH = ResHub.getHeight("beginInto_logo");
		int iconW = ResHub.getImageWidth(6783, 0);
		int iconH = ResHub.getImageHeight(6783, 0);

		int screenCenterX = UiState.screenWidth / 2;
		int screenCenterY = UiState.screenHeight / 2;
		int iconX = (UiState.screenWidth - iconW) / 2;
		// The glyph row sits halfway between the resource height and the screen bottom. With resH
		// 200 and a 480-high screen, it is at 340; some channels raise it by two glyph heights.
		int iconY = (resH + UiState.screenHeight) / 2;
		int alignMode;

		if (GameConfig.getChannelMotherId().equals("XUCZB")
				&& GameConfig.getChannelId().equals("ucsgzb")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelMotherId().equals("tencentOpenPf")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else if (GameConfig.getChannelMotherId().equals("XUCZB")
				&& GameConfig.getChannelId().equals("UCZBIOS")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelMotherId().equals("appstoreTX")
				|| GameConfig.getChannelId().equals("TXPS")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else if (GameConfig.getChannelMotherId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else {
			alignMode = 2;
		}

		ResHub.setAction("beginInto_logo", alignMode, -1);
		anchorPos = new short[] {
				(short) (iconX),
				(short) (iconY) };
		ResHub.setPosition("beginInto_logo", screenCenterX,
				screenCenterY);
		animFrame = -1;
		// Backdating the tick by 2000 ms makes the first ripple start about 1000 ms after init,
		// instead of the 3000 ms wait used between later ripples.
		lastTickTime = GameFlow.serverClock() - 2000l;

		// The same channel list is tested in clearStatus, which draws this cached file there in
		// place of the logo resource.
		if (GameConfig.getChannelId().equals("TTsgfy")
				|| GameConfig.getChannelId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("g139")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			GraphicsFacade.cacheImageFile(logoFileName);
		}
	}

	public static void storeEntryContent(String footerId) {
		// A negative first field is an error, and its second field is shown as a message.
		String[] infoList = TextUtil.split(footerId, "`");
		// 解析错误 服务端返回的数据错误。
		if (infoList[0].startsWith("-") && ScreenInfo.parseInt(infoList[0]) < 0) {
			TipDialog.showDialog((byte) 0, infoList[1],
					(byte) 0);
		} else {
			String[] detailEntries = TextUtil.split(footerId, "`");
			String targetId = detailEntries[0];
			// The content is stored at the index whose key matches the reply's id. This needs
			// compageKeysList to have been filled by parseEntryList.
			int index = CountryScreen.indexOf2(compageKeysList, targetId);
			compageUrls[index] = detailEntries[1];
			loginState = 0x0a;
			UiState.showConfirm(compageUrls[index], 0);
			TipDialog.setTipOpen(false);
		}
	}

	static int updateLogoAnimation() {
		// A release anywhere in buttonCoords ends the splash with 0; otherwise the method returns
		// -1.
		if (ViewBridge.releaseKey(1, buttonCoords[0],
				buttonCoords[1], buttonCoords[2], buttonCoords[3])) {
			ViewBridge.resetInput();
			return 0;
		}
		ResHub.update("beginInto_logo");
		long elapsed = GameFlow.serverClock() - lastTickTime;
		// The ripple waits 3000 ms when idle, then moves one glyph every 45 ms. Stepping past the
		// last of the eight glyphs returns it to idle.
		if (animFrame == -1 && elapsed >= 3000l) {
			animFrame = 0;
			lastTickTime = GameFlow.serverClock();
		} else if (animFrame >= 0
				&& elapsed >= 45l) {
			animFrame++;
			if (animFrame == animFrames.length)
				animFrame = -1;
			lastTickTime = GameFlow.serverClock();
		}
		return -1;
	}
	public static void showMessage(String infoDn) {
		// Shows the text as a choice dialog, then clears the dialog-active and tip flags.
		TipDialog.showPrompt(
				infoDn, 0);
		TipDialog.setDialogActive(false);
		TipDialog.setTipOpen(false);
	}

	/**
	 * Draws the splash: either the cached logo file centred on screen or the logo resource, then
	 * the glyph row.
	 */
	static void clearStatus() {
		if (GameConfig.getChannelId().equals("TTsgfy")
				|| GameConfig.getChannelId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("g139")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			GraphicsFacade.drawImage(
					logoFileName,
					(ScreenInfo.getWidth() - GraphicsFacade.getImageWidth(logoFileName))
							/ 2,
					(ScreenInfo.getHeight() - GraphicsFacade
							.getImageHeight(logoFileName)) / 2, 0, 0);
		} else {
			ResHub.draw("beginInto_logo", 0);
		}
		int curX = anchorPos[0];
		short curY = anchorPos[1];
		if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("XUCZB")
				|| GameConfig.getChannelMotherId().startsWith("Nine1")
				|| GameConfig.getChannelMotherId().startsWith("nine1IOS")
				|| GameConfig.getChannelMotherId().equals("appstoreTX")) {
			// For these channels, the whole row shifts right by one glyph width.
			curX += ResHub.getImageWidth(animFrames[0], 0);
		}
		for (int i = 0; i < animFrames.length; i++) {
			int offsetY = 0;
			// The glyphs next to the raised one lift by a quarter of their height, and the raised
			// one by half. With animFrame 3, glyphs 2 and 4 lift h/4 and glyph 3 lifts h/2.
			if (animFrame != -1
					&& (i == animFrame - 1 || i == animFrame + 1)) {
				offsetY = ResHub.getImageHeight(animFrames[i], 0) / 4;
			} else if (i == animFrame) {
				offsetY = ResHub.getImageHeight(animFrames[i], 0) / 2;
			}
			ResHub.drawRes(animFrames[i], curX,
					curY - offsetY, 0);
			curX += ResHub.getImageWidth(animFrames[i], 0);
		}
	}

	public static void enterWithRole(String footerId) {
		// The chosen server key is kept in footerName before request 101 is sent with it.
		footerName = footerId;
		HttpClient.enqueue(101, "/getCharacterInfo?session=" + HttpClient.getOrder() + "&channel="
				+ ServerConfig.getChannel() + "&serverKey=" + footerId);
	}
}
