/*
 * Builds and draws a login panel centered on the screen, and parses server replies that move the
 * screen between states. initLoginPage must run first: it rebuilds the positioned menu list under
 * KEY_COM_LIST_NEW_LOGIN and computes the spacing that drawLoginPage and handleLoginInput later
 * read back by line key. handleLoginInput copies native input view text into accountName and
 * password and returns the chosen button's index, which drawLoginPage then renders. The reply
 * handlers read fields in a fixed order from one data string, close the waiting tip and record the
 * next screen in the shared screenState.
 */
package unnamed;

// Login screen: page layout and drawing, input handling, loaders for entry and record data,
// and the handlers for login and gateway replies.
public class LoginScreen {

	static int bottomMargin;

	/**
	 * wideButtonWidth is the width of the login button row, and the register and guest buttons are
	 * centered on its left and right edges.
	 */
	static int wideButtonWidth;
	static int buttonWidth2;
	static int buttonWidth;

	/**
	 * Current screen id, set by the reply handlers: 3 role creation, 4 entering the game, 5 back
	 * to the login layout, 6 after a login ack, 8 activation, 9 the challenge list.
	 */
	public static byte screenState = (byte) 0;

	public static final byte FLAG_ACTIVE = 1;

	static final byte STEP_ONE = 1;

	public static final byte FLAG_THREE = 3;

	static final byte KIND_FIVE = 5;

	public static byte clickState;

	static int areaMode;
	static int dialogSteps;
	static String[][] serverNames;
	static String[][] menuDescGroups;
	static String[][] menuTipGroups;
	static String[][] challengeDescTable;
	static byte[][] challengeLevelTable;
	static int[][] challengeMinTable;
	static int[][] challengeMaxTable;
	static String[][] serverTags;
	static String[][] serverLabels;
	static String[][][] serverExtras;
	public static String[] entryIcons;
	static long[][] footerStamps;
	static String[][] footerLabels;
	static String[][] footerTips;
	static String[][] footerHints;
	static byte[][] footerFlags;
	static int[][] footerSizes;
	static String currentKey;
	static int[] challengeItemIndex;
	public static long[] challengeIds;
	public static String[] challengeNames;
	public static int[] challengeIcons;
	public static byte[] challengeLevels;
	public static String[] entryTags;
	public static String[] gridNames;

	public static long gridStamp;
	static long gridTime;

	public static byte gridMode;
	public static int gridWidth;
	public static int gridHeight;
	public static int gridCols;
	public static int gridSelected;
	public static long[] gridTimes;
	public static short[] gridCodes;
	public static String[] gridNamesAlt;
	public static byte[] gridFlags;
	public static String[] gridLabelsAlt;
	public static short[] backgroundAnchors;
	public static final byte FLAG_ELEVEN = 11;

	static final byte PHASE_THREE = 3;

	static final byte PHASE_FOUR = 4;

	static final byte PHASE_FIVE = 5;

	static final byte PHASE_SIX = 6;

	static final byte PHASE_SEVEN = 7;

	static final byte BORDER_SIZE = 8;

	static int panelWidth = 360;
	static int panelHeight = 240;

	/**
	 * Centers the fixed 360 by 240 panel once, at class load; on an 800 pixel wide screen panelX
	 * is (800 - 360) / 2 = 220. The position does not follow later screen size changes.
	 */
	static int panelX = (ScreenInfo.getWidth() - LoginScreen.panelWidth) / 2;
	static int panelY = (ScreenInfo.getHeight() - LoginScreen.panelHeight) / 2;
	/**
	 * Rebuilds the login menu from scratch and lays out nine lines top to bottom inside the panel,
	 * then puts the cursor on the first field still missing a value. The line keys in loginbt are
	 * the names drawLoginPage and handleLoginInput use to look the positions up, so the three
	 * arrays must stay in the same order.
	 */
	static void initLoginPage() {

		int heidgh = ResHub.getImageHeight(4466, 0);
		int widgh = ResHub.getImageWidth(4466, 0);
		int canelhei = ResHub.getImageHeight(4464, 0);

		int cancelwidth = ResHub.getImageWidth(4420, 0);
		String regeingnew = TextRes.get(1554, "di_找回密码", null);
		// Input field width is what remains of the panel after both margins, the field icon, the
		// width of the find-password text and 10 pixels of slack.
		buttonWidth = panelWidth - margin * 2 - cancelwidth - GraphicsFacade.stringWidth(regeingnew) - 10;
		// Spreads the leftover panel height over eight equal gaps. For example, with icon height
		// 30, rowHeight 30, bannerOffset 40, checkbox height 20 and bottomMargin 0: (240 - 60 - 60
		// - 40 - 20 - 0) / 8 = 7 pixels per gap.
		loadState = (panelHeight - canelhei * 2 - rowHeight * 2 - bannerOffset - heidgh - bottomMargin)
				/ 8;

		String[] loginbt = { "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
				"beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame" };

		String[] loginbt2 = { "", "", "记住密码", "登陆", "注册", "游客登录", "游戏设置", "找回密码", "退出游戏" };
		short[] imageres = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };
		short[] imagereswite = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };
		int hh = 0;
		// Removing the old list first keeps a second call from adding duplicate lines under the
		// same key.
		MenuManager.removeList(KEY_COM_LIST_NEW_LOGIN, true);
		MenuManager.addList(KEY_COM_LIST_NEW_LOGIN);
		// The first line starts three gaps plus one icon height below the panel top.
		hh = canelhei + (panelY + loadState * 3);

		for (int i = 0; i < loginbt2.length; i++) {
			if (i < 2) {
				// The account and password lines sit after the field icon: the icon, a 5 pixel gap
				// and the field are centered together, and the field begins cancelwidth further
				// right.
				TextItemStore.addIconItem(loginbt[i], 31, imageres[i], imagereswite[i], loginbt2[i], buttonWidth);
				MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
						panelX + (panelWidth - buttonWidth - cancelwidth - 5) / 2 + cancelwidth, hh);
				hh = hh + loadState + rowHeight;
			} else if (i == 2) {
				// The remember-password line is a plain text item sized to hold the checkbox image
				// and its label.
				TextItemStore.addTextItem(loginbt[i], GraphicsFacade.stringWidth(regeingnew) + widgh, heidgh);
				MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2 + 10,
						hh);
				hh = hh + loadState + heidgh;
			} else {
				if (i == 3) {
					TextItemStore.addIconItem(loginbt[i], 29, imageres[i], imagereswite[i], loginbt2[i],
							wideButtonWidth);
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
							panelX + (panelWidth - wideButtonWidth) / 2, hh);
					hh = hh + loadState + bannerOffset;
				} else if (i == 4) {
					TextItemStore.addIconItem(loginbt[i], 28, imageres[i], imagereswite[i], loginbt2[i], buttonWidth2);
					// Register and guest share one row: this branch leaves hh unchanged, so index
					// 5 is placed at the same y, centered on the right edge of the login button
					// while register is centered on its left edge.
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2
							- buttonWidth2 / 2, hh);
				} else if (i == 5) {
					TextItemStore.addIconItem(loginbt[i], 28, imageres[i], imagereswite[i], loginbt2[i], buttonWidth2);
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2
							+ wideButtonWidth - buttonWidth2 / 2, hh);
					// After the guest button, hh jumps to the bottom of the screen, leaving room
					// for three stacked images. The height of image 6077 plus 6 is used for each
					// of them, so the last three lines end 10 pixels above the bottom edge.
					hh = ScreenInfo.getHeight() - 10 - (ResHub.getImageHeight(6077, 0) + 6) * 3;
				} else {
					// Settings, find-password and quit are placed at the right screen edge,
					// shifted up by the gap between DialogPanel.screenHeight and
					// backgroundAnchors[1], and each one moves hh down by its own image height
					// plus 6.
					TextItemStore.addTextItem(loginbt[i], ResHub.getImageWidth(imageres[i], 0),
							ResHub.getImageHeight(imageres[i], 0));
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
							ScreenInfo.getWidth() - ResHub.getImageWidth(imageres[i], 0) - 10,
							hh - (UiState.screenHeight - backgroundAnchors[1]));
					hh = hh + ResHub.getImageHeight(imageres[i], 0) + 6;
				}
			}

		}
		onPageUpdate();
		loginStep = 0;

		int countl=0;

		if(accountName.equals("")) {
			countl=0;
		}else {
			if(password.equals("")) {
				countl=1;
			}else {
				countl=3;
			}
		}

		MenuManager.setCursor(KEY_COM_LIST_NEW_LOGIN, countl);

		// Any native input views left from an earlier visit are closed so they do not cover the
		// rebuilt page.
		ViewBridge.removeView("beginAccountInput");
		ViewBridge.removeView("beginpasswordInput");

	}

	static boolean pageReady;

	static int bannerOffset;
	static int rowHeight;
	static int margin;
	static int gap;
	static int menuWidth;

	/**
	 * Vertical gap unit computed by initLoginPage; it is also used as a y offset when the page is
	 * laid out.
	 */
	static int loadState;

	/**
	 * 0 while the main login lines are active; initLoginPage resets it, and a polled line ending
	 * in "1" sets it back to 0. With 0, pollLine is called with 3 instead of 2.
	 */
	static int loginStep;

	public static long lastTickTime;

	static void onPageUpdate() {
	}

	static void onPageDraw() {
	}

	static void onPageHide() {
	}

	static long startTime;

	public static final int CONNECT_TIMEOUT = 3000;

	/**
	 * Parses a backtick-separated reply. A first field of "1" means success, followed by: count,
	 * then id, name, level and icon per entry (level comes before icon), then a count of filter
	 * names, the names, and finally a key. Any other first field is a failure, shown with
	 * fields[1] when present or with a default text.
	 */
	public static void loadEntryList(String data) {
		String[] fields = TextUtil.split(data, "`");
		if (fields != null && fields.length > 0) {
			if (fields[0].equals("1")) {
				int idx = 1;
				int cnt = ScreenInfo.parseInt(fields[idx++]);
				challengeIds = new long[cnt];
				challengeNames = new String[cnt];
				challengeIcons = new int[cnt];
				challengeLevels = new byte[cnt];
				entryTags = new String[cnt];
				entryIcons = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					challengeIds[i] = ScreenInfo.parseLong(fields[idx++]);
					challengeNames[i] = fields[idx++];
					challengeLevels[i] = (byte) ScreenInfo.parseInt(fields[idx++]);
					challengeIcons[i] = ScreenInfo.parseInt(fields[idx++]);
					entryTags[i] = null;
					entryIcons[i] = null;
				}

				// Filter names are kept only if they appear in menuDescGroups[2], so that table
				// must already be loaded. Two passes are used so that challengeItemIndex gets the
				// exact length: the first pass counts matches, the second stores their indexes.
				// For example, names {A, X, C} against group {A, B, C} give count 2 and indexes
				// {0, 2}.
				int tmpCount = ScreenInfo.parseInt(fields[idx++]);

				String[] filterWorlds = new String[tmpCount];
				int count = 0;
				for (int i = 0; i < tmpCount; i++) {
					filterWorlds[i] = fields[idx++];
					for (int j = 0; j < menuDescGroups[2].length; j++) {
						if (filterWorlds[i].equals(menuDescGroups[2][j])) {
							count++;
							break;
						}
					}
				}

				challengeItemIndex = new int[count];
				int pos = 0;
				for (int i = 0; i < tmpCount; i++) {
					for (int j = 0; j < menuDescGroups[2].length; j++) {
						if (filterWorlds[i].equals(menuDescGroups[2][j])) {
							challengeItemIndex[pos++] = j;
							break;
						}
					}
				}

				currentKey = fields[idx++];

				openChallengeList();
				screenState = 9;
				TipDialog.setTipOpen(false);
			} else {

				if (fields.length == 1) {
					TipDialog.showDialog((byte) 0, TextRes.get(1530, "di_提示转服失败", null),
							(byte) 0);
				} else {
					TipDialog.showDialog((byte) 0, fields[1], (byte) 0);
				}
				// The layout is rebuilt only when the screen is not already 5, so a repeated
				// failure does not reset the role list that is already showing.
				if (screenState != 5) {
					initLayout();
					setRoleState((byte) 3);
					screenState = 5;
				}
			}
		} else {
			TipDialog.showDialog((byte) 0, TextRes.get(1530, "di_提示转服失败", null),
					(byte) 0);
			if (screenState != 5) {
				initLayout();
				setRoleState((byte) 3);
				screenState = 5;
			}
		}

	}

	/**
	 * Remember-password state; drawLoginPage draws the checked image over the checkbox while it is
	 * true.
	 */
	static boolean autoLogin2 = true;

	static boolean agreedTerms = true;
	static boolean flagBK = false;

	/**
	 * Both start empty, and initLoginPage tests them against "" to pick the first focused line.
	 */
	public static String accountName = "";
	public static String password = "";
	static String loginToken = "";

	static String KEY_SERVICE_LIST = "servicelist";

	static String lastServerKey = "";
	/**
	 * Polls the login page once per call. It returns the cursor index of a chosen button (2 and
	 * up, matching the loginbt order), or -1 when nothing was chosen or an input field was opened
	 * instead.
	 */
	static int handleLoginInput() {
		String valueString = ViewBridge.getViewText("beginAccountInput");
		// Only non-empty view text overwrites the stored values, so an empty or closed view keeps
		// the last account and password.
		if (!valueString.equals("")) {
			accountName = valueString;
		}

		String valueString2 = ViewBridge.getViewText("beginpasswordInput");
		if (!valueString2.equals("")) {
			password = valueString2;
		}

		if (Platform.getType() == 3) {
			accountName = ViewBridge.getViewTextByKey("beginAccountInput", accountName);
			password = ViewBridge.getViewTextByKey("beginpasswordInput", password);
			if (loginStep == 0) {

				if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
					ViewBridge.showViewByType(1, "beginAccountInput", TextRes.get(1366, "di_账号", null), accountName, 0, 3, 16,
							3, false);
				} else if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) {
					ViewBridge.showViewByType(1, "beginpasswordInput", TextRes.get(1367, "di_密码", null), password, 0, 6,
							12, 3, true);
				}
			}
		}

		// Menu input is handled only when the tip timer state is 0; otherwise basemenu carries
		// that state value instead of a poll result.
		int basemenu = TipDialog.checkTimer();

		if (basemenu == 0) {
			// On the last line of the list, key 2 resets input.
			if (loginStep == 0 && MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN)
					- 1) {
				if (ViewBridge.isKeyDown(2))
					ViewBridge.resetInput();
			}

			String fp = MenuManager.pollLine(KEY_COM_LIST_NEW_LOGIN, loginStep == 0 ? 3 : 2);

			// The polled line's suffix decides the action: a trailing "2" is treated as a confirm
			// and "1" returns to step 0.
			if (fp.endsWith("2")) {
				basemenu = 2;
			} else if (fp.endsWith("1")) {
				loginStep = 0;
			}

			onPageHide();
		}

		if (basemenu == 2) {

			if (loginStep == 0) {

				if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
					String ss = TextRes.get(1366, "di_账号", null);

					// This channel id replaces the account label with its own text.
					if (GameConfig.getChannelMotherId().equals("jifengy")) {
						ss = "机锋号";
					}

					// Channel ids starting with "zhangqu" open the fields with different input
					// parameters from the other channels.
					if (GameConfig.getChannelId().startsWith("zhangqu")) {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginAccountInput", ss,
								accountName, 0, 6, 19, 0, false);
					} else {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginAccountInput", ss,
								accountName, 0, 3, 16, 3, false);
					}
				} else if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) {
					if (GameConfig.getChannelId().startsWith("zhangqu")) {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginpasswordInput",
								TextRes.get(1367, "di_密码", null), password, 0, 6, 19, 0, true);
					} else {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginpasswordInput",
								TextRes.get(1367, "di_密码", null), password, 0, 6, 12, 3, true);
					}
				} else {
					return MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN);
				}
			} else if (loginStep == 1) {

			}
		}

		return -1;
	}

	/**
	 * Reads two groups of records from one data string. Each group is a byte count followed by,
	 * per record, a long, three strings (label, tip, hint), a byte and a short. Each read takes
	 * the next field, so this order must match the sender's. A count above 127 arrives as a
	 * negative byte and makes the array allocation throw.
	 */
	static void loadRecordTables(String data) {

		footerStamps = new long[2][];
		footerTips = new String[2][];
		footerLabels = new String[2][];
		footerHints = new String[2][];
		footerFlags = new byte[2][];
		footerSizes = new int[2][];

		for (int j = 0; j < 2; j++) {

			byte cout = DataReader.readByte(data);

			footerStamps[j] = new long[cout];
			footerTips[j] = new String[cout];
			footerLabels[j] = new String[cout];
			footerHints[j] = new String[cout];
			footerFlags[j] = new byte[cout];
			footerSizes[j] = new int[cout];

			for (int i = 0; i < cout; i++) {

				footerStamps[j][i] = DataReader.readLong(data);

				footerLabels[j][i] = DataReader.readString(data);

				footerTips[j][i] = DataReader.readString(data);

				footerHints[j][i] = DataReader.readString(data);

				footerFlags[j][i] = DataReader.readByte(data);

				footerSizes[j][i] = DataReader.readShort(data);
			}

		}

	}

	static int cursorTick = 0;

	/**
	 * Draws the login page every frame. Some channel ids use showButtons or drawLogin instead; all
	 * others draw the panel frame, the menu list, the field icons, the typed values, a blinking
	 * caret, the remember-password checkbox and the three right-edge images.
	 */
	static void drawLoginPage() {

		if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("XUCZB") || GameConfig.getChannelMotherId().startsWith("Nine1")
				|| (GameConfig.getChannelMotherId().startsWith("Xrenren") && GameConfig.getMacrosOs().equals("android"))
				|| GameConfig.getChannelMotherId().startsWith("appstoreTX") || GameConfig.getChannelMotherId().startsWith("tiantian")
				|| GameConfig.getChannelMotherId().startsWith("txdt") || GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().equals("facebook") || GameConfig.getChannelMotherId().startsWith("Qzone")) {
			showButtons();
		} else if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
			drawLogin();
		} else {
			int heidgh = ResHub.getImageHeight(4466, 0);
			int widgh = ResHub.getImageWidth(4466, 0);
			TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
			MenuManager.drawList(KEY_COM_LIST_NEW_LOGIN, true, false);
			// The field icon is 4420, or 7727 for the "jifengy" channel. Its width is used to
			// place both icons at the same x that initLoginPage used, before the field.
			int ll = 4420;

			if (GameConfig.getChannelMotherId().equals("jifengy")) {
				ll = 7727;
			}

			int width = ResHub.getImageWidth(ll, 0);

			ResHub.drawRes(ll, panelX + (panelWidth - buttonWidth - width - 5) / 2,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 3, 0);

			ResHub.drawRes(4416,
					panelX + (panelWidth - buttonWidth - width - 5) / 2,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput") + 3, 0);

			GraphicsFacade.setColor(UiState.palette[0]);

			// Frame counter for the caret: it is drawn while cursorTick % 40 < 20, so it shows 20
			// frames and hides 20. It is set back to 0 only in a visible frame once it passes 300,
			// for example at 320.
			cursorTick++;

			// Any non-empty password is shown as six stars regardless of its length, except on
			// platform type 3, where one star is drawn per character.
			String teme = password.length() > 0 ? "******" : password;

			if (Platform.getType() == 3) {
				teme = "";
				for (int j = 0; j < password.length(); j++) {

					teme = teme + "*";

				}
			}

			if ((MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 || MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1)
					&& cursorTick % 40 < 20) {

				if (cursorTick > 300) {
					cursorTick = 0;
				}

				GraphicsFacade.drawString("|",
						MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 5
								+ GraphicsFacade.stringWidth(MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? accountName : teme),
						MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? "beginAccountInput" : "beginpasswordInput")
								+ (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2,
						0);

			}

			// The empty box is always drawn, and the checked image is drawn over it when
			// autoLogin2 is set.
			ResHub.drawRes(4466, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") , MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") , 0);

			TipDialog.drawTextLine(accountName, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 5,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput")
					+ (rowHeight - UiState.fontHeight) / 2,
					0, UiState.palette[0]);
			TipDialog.drawTextLine(teme, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput") + 5,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput")
					+ (rowHeight - UiState.fontHeight) / 2,
					0, UiState.palette[0]);

			TipDialog.drawTextLine(TextRes.get(1555, "di_记住密码", null),
					MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") + widgh + 3, MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") - 2,
					0,
					MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 2 ? 0xff0000 : UiState.palette[0]);
			onPageDraw();

			if (autoLogin2) {
				ResHub.drawRes(4465, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword")  , MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword")  , 0);
			}
			short[] imageres = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };

			String[] loginbt = { "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
					"beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame" };
			// Only indexes 6 to 8 are drawn as images here; the earlier lines are drawn by the
			// list or by the code above.
			for (int i = 6; i < imageres.length; i++) {
				ResHub.drawRes(imageres[i], MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,loginbt[i]), MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,loginbt[i]),
						0);
			}

		}

	}

	/**
	 * Reads a role count, lets CountryPanel read the role data that follows from the same string,
	 * restores saved tables for that count, then switches to screen 6.
	 */
	public static void onLoginAck(String data) {
		byte cout = DataReader.readByte(data);

		CountryPanel.readCountryRoles(1, data);

		restoreSavedTables(cout);

		TipDialog.setTipOpen(false);

		screenState = 6;

		resetLayout();
	}

	/**
	 * Status 0 means the connection is up: the game login packet 0x1004 is queued and a waiting
	 * dialog is shown. Any other status shows the server message.
	 */
	public static void onNetConnecting(String data) {
		TipDialog.setTipOpen(false);

		byte nPage = DataReader.readByte(data);
		String szMsg = DataReader.readString(data);

		if (nPage == 0) {
			ds.add((short) 0x1004, loadGameLoginData());
			TipDialog.showDialog((byte) 1, TextRes.get(1614, "di_联网登录中", null), (byte) 0);

		} else {

			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
		}
	}

	static boolean exitRequested;

	static byte connectState;

	/**
	 * Status 0 queues the game login packet, as onNetConnecting does, and sets
	 * GuideController.doneFlag to -100. A positive status only shows the message. A negative
	 * status also sets exitRequested and connectState 5.
	 */
	public static void onNetLoginReply(String data) {
		TipDialog.setTipOpen(false);
		byte nPage = DataReader.readByte(data);
		String szMsg = DataReader.readString(data);

		if (nPage == 0) {
			GuideController.doneFlag = -100;

			ds.add((short) 0x1004, loadGameLoginData());

			TipDialog.showDialog((byte) 1, TextRes.get(1606, "di_联网登录游戏", null), (byte) 0);

			if (flagBK) {
				flagBK = false;
			}
		} else if (nPage > 0) {
			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
		} else if (nPage < 0) {
			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
			TipDialog.setTipOpen(false);
			exitRequested = true;
			connectState = 5;
		}
	}

	static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";

	/**
	 * Handles the gateway reply. It reads status, message and server time, always passes the time
	 * to ds, then reads the status-specific body: for status 0 a grid stamp, a mode
	 * index and a list of records; for status 100 a registration time and a country string. It
	 * then picks the next screen from the status.
	 */
	public static void onGatewayReply(String data) {
		TipDialog.tipShowing = false;
		byte nPage = DataReader.readByte(data);
		String strMsg = DataReader.readString(data);

		long time = DataReader.readLong(data);

		ds.setSessionId(time);
		long timeReg = -1;
		String countStr = "";

		if (nPage == 0) {
			gridStamp = DataReader.readLong(data);
			gridMode = DataReader.readByte(data);

			int cout = DataReader.readInt(data);

			gridTimes = new long[cout];
			gridCodes = new short[cout];
			gridNamesAlt = new String[cout];
			gridFlags = new byte[cout];
			gridLabelsAlt = new String[cout];
			gridNames = new String[cout];

			for (int i = 0; i < cout; i++) {

				gridTimes[i] = DataReader.readLong(data);
				gridCodes[i] = DataReader.readShort(data);
				gridNamesAlt[i] = DataReader.readString(data);
				gridFlags[i] = DataReader.readByte(data);
				gridLabelsAlt[i] = DataReader.readString(data);
				gridNames[i] = DataReader.readString(data);

			}
		} else if (nPage == 100) {
			timeReg = DataReader.readLong(data);
			countStr = DataReader.readString(data);
		}

		// When getStateY() is 1, the chosen server is recorded first. Area mode 2 always uses
		// entry 0 of group 0, guarded against an empty table. Modes 0 and 1 use the list selection
		// within group dialogSteps, which must be inside that group's bounds.
		if (getStateY() == 1) {
			if (areaMode == 2) {
				if (menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
					setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps,
							areaMode, challengeMinTable[0][0], challengeMaxTable[0][0],
							challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0],
							challengeLevelTable[0][0], serverTags[0][0]);
					setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps,
							areaMode);
				}

			} else {

				if (areaMode == 0 || areaMode == 1) {
					int nSelect = ListWidget.getSelected(KEY_SERVICE_LIST);

					setServerInfo(menuDescGroups[dialogSteps][nSelect], serverNames[dialogSteps][nSelect],
							menuTipGroups[dialogSteps][nSelect], nSelect, dialogSteps, areaMode,
							challengeMinTable[dialogSteps][nSelect], challengeMaxTable[dialogSteps][nSelect],
							challengeDescTable[dialogSteps][nSelect], serverLabels[dialogSteps][nSelect],
							serverExtras[dialogSteps][nSelect], challengeLevelTable[dialogSteps][nSelect],
							serverTags[dialogSteps][nSelect]);

					setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)],
							ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
				}
			}
		}

		// gridMode, read from the reply, is used as the index of the record to enter, so it must
		// be below the record count just read.
		if (nPage == 0) {
			lastServerKey = gridNamesAlt[gridMode];
			gridTime = gridTimes[gridMode];
			setNotice(gridStamp, gridTimes[gridMode], gridCodes[gridMode], loginToken,
					gridNamesAlt[gridMode], gridFlags[gridMode], gridLabelsAlt[gridMode], DEFAULT_TITLE);
			screenState = 4;
			goBackToLobby();

		} else if (nPage == 100) {
			// Status 100 with gridSelected 0, 1 or 2 shows that case's message with DEFAULT_TITLE
			// as the service name and returns to screen 5. Any other value goes on to role
			// creation on screen 3, using the registration time and country read earlier.
			if (gridSelected >= 0 && gridSelected < 3) {
				if (gridSelected == 0) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1637, "re_提示已统一", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				} else if (gridSelected == 1) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1635, "re_提示正维护", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				} else if (gridSelected == 2) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1636, "re_提示已人满", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				}

				initLayout();
				setRoleState((byte) 3);
				screenState = 5;
				return;
			}

			screenState = 3;

			enterRoleCreation();

		resetRoleData();

		setNoticeLayout(DEFAULT_TITLE, gridWidth, gridHeight, gridCols);



		setSelectedCountry(countStr, timeReg);
		generateRoleName();
		} else if (nPage == 6) {
			screenState = 8;

			initActivationDialog();
		} else if (nPage == 7) {
			initLayout();
			setRoleState((byte) 3);
			screenState = 5;
		} else {

			initLayout();
			setRoleState((byte) 3);
			screenState = 5;

			// Every other status returns to screen 5 and shows the server message, except -104,
			// which shows a fixed local text instead.
			TipDialog.showDialog((byte) 0,
					nPage == -104 ? TextRes.get(1638, "di_提示版本不配", null) : strMsg,
					(byte) 0);

		}
	}

	/**
	 * Title text used as the service name in the gateway messages and in the notice calls.
	 */
	public static String DEFAULT_TITLE = TextRes.get(2043, "di_标题无", null);

}
