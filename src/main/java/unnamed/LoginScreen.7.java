/*
 * Runs the login screen as a static state machine. handleState advances the sub-state in
 * loginState each frame and returns an action code to the caller, and drawScreen paints the view
 * for the same sub-state. layoutLoginMenu and showPasswordMenu rebuild the one shared button group
 * KEY_COM_LIST_LOGIN and the panel geometry that drawLoginMenu and resolveLoginAction read later.
 * resolveLoginAction turns button and scroll-list events into numeric codes for handleState.
 * resetListState fills in the bulletin rows once compageList arrives after a page request.
 */
package unnamed;
import valneRen.game.comUI.RollField;

public class LoginScreen {
	static final byte SPACING = 10;
	static int panelX;
	static int panelY;
	/**
	 * Default panel size; panelX and panelY are centred from these in the static block below, and
	 * layoutLoginMenu passes a new height to setPanelSize.
	 */
	static int panelWidth = 360;
	static int panelHeight = 240;
	static byte currentState;
	static int bottomMargin;
	public static byte screenState;
	static int[] btnTabFour;
	public static short[] cursorIcons;
	static int compageIndex;
	static String[] compageList;
	static int bannerOffset;
	static int buttonWidth2;
	static int wideButtonWidth;
	static int margin;
	static long startTime;
	static int loginStep;
	public static final short CODE_THIRD = 6783;
	public static byte animFrame;
	public static final byte FLAG_ACTIVE = 1;
	static int menuCursor;
	static final byte ACTION_NONE = 1;
	static final byte FLAG_OK = 2;
	static final byte FLAG_CLOSE = 4;
	public static long avatarId;
	static long nextRefreshTime;
	public static short[] listBounds;
	/**
	 * Focus owner for resolveLoginAction: 0 means the button group is active, 1 means the scroll
	 * list is active.
	 */
	static int cursorIndex;
	/**
	 * Set when a bulletin page is requested; resolveLoginAction then rebuilds the list rows once
	 * compageList is filled and resetListState clears the flag, so the rebuild runs once per
	 * request.
	 */
	static boolean cursorVisible;
	/**
	 * Sub-state read by handleState and drawScreen: 1 main menu, 2 password form, 3 role list, 4
	 * and 10 text views, 5, 7 and 8 dialog waits, 6 wait state, 9 bulletin list.
	 */
	static byte loginState;
	/**
	 * Set when state 1 moves to the password form; drawScreen consumes it for one frame to draw
	 * the shaded main menu behind the form.
	 */
	static boolean countrySelected;
	/**
	 * Vertical spacing unit used by both menu layouts; they always set it to 10.
	 */
	static int dragDeltaY;
	/**
	 * Height of the profile info box, chosen in layoutLoginMenu from the portrait or the font
	 * height.
	 */
	static int dragMaxX;
	static int dragMaxY;
	/**
	 * When set, the list gets an extra row for lastLoginText, which moves the last-login, header
	 * and bulletin rows down by one index.
	 */
	static boolean emptyFlag;
	public static String[] compageKeysList;
	public static String[] entryTitles;
	public static String[] entryDescriptions;
	public static String[] compageUrls;
	public static final byte FLAG_TEN = 10;
	public static String accountName;
	static {accountName = "";
	panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
	panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
	}
	public static String password = "";
	public static short[] animFrames = new short[] {
			7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150 
	};
	
	static String KEY_COM_LIST_LOGIN = "comlistLogin";
	static String seedText;
	static {seedText = "lkjklsdjklfjklsjdflkjkls";}
	static String lastResultCode = "";
	static long lastLoginTime = 0;
	static String currentServerKey = "";
	static byte levelValue = 0;
	static String guildName = "";
	static String KEY_LOGIN_ITEM_LIST ="loginitemlist";
	/**
	 * Keys of the three password inputs, in the same order as passwordInputValues: old password,
	 * new password, repeated new password.
	 */
	static String[] passwordFieldKeys = new String[]{"passwordupdateinputpass", "passwordupdateinputnew","passwordupdateinputrepain"};
	static String[] passwordInputValues = new String[] { "", "", "" };
	public static String accountSuffix = "";
	static String lastLoginText = "";
	/**
	 * Evaluated once at class load and shown as the fourth value in the profile box.
	 */
	public static String DEFAULT_TITLE =TextRes.get(2043, "di_标题无", (String[][]) null);
	
	// Updates the login screen for its current state; returns -1 or the chosen action
	static int handleState() {
		// While a dialog is up, no sub-state logic runs; any non-negative answer either returns
		// state 6 to the main menu or hides the dialog.
		if (TipDialog.tipShowing) {
			if (TipDialog.pollTimeout() >= 0) {
				if (loginState == 6) {
					loginState = 1;
				} else {
					TipDialog.setTipOpen(false);
				}
			}
		} else {
			int result;
			if (loginState == 1) {
				// The codes are the indexes of stateKeys in resolveLoginAction, so 6 is the
				// passwordChange button, 3 loginChangeRole, 5 PassWrodBangding and 9 a bulletin
				// row.
				result = resolveLoginAction();
				if (result == 6) {
					countrySelected = true;
					loginState = 2;
					openPasswordForm();
				} else if (result == 3) {
					loginState = 3;
					openRoleList();
				} else if (result == 5) {
					TipDialog.showDialog((byte) 1,TextRes.get(1453, "di_联网绑定信息", (String[][]) null), (byte) 0);
					requestPhoneBinding();
				} else {
					// Any other code, including -1 when nothing was pressed, is passed out to the
					// caller.
					if (result != 9) {
						return result;
					}
					loginState = 9;
					openBulletinList();
				}
			}else if (loginState == 2) {
				result = pollPasswordForm();
				// Code 3 cancels the form. The three input fields are removed and the values
				// reset, so the form opens empty next time.
				if (result == 3) {
					loginState = 1;
					showPasswordMenu();
					for (int i = 0; i < 3; i++) {
						ViewBridge.removeView(passwordFieldKeys[i]);
					}
					passwordInputValues = new String[] { "", "","" };
				} else {
					if (result != 4) {
						return result;
					}
					// Checks run in a fixed order and only the first failure is reported. For
					// example, new and repeat "abc123" with a matching old password pass the
					// length checks and reach Device.isValidPassword.
					if ( passwordInputValues[0].equals("")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1628,"di_提示有效密码", (String[][]) null),(byte) 0);
					} else if (passwordInputValues[1].equals("")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1539,"di_标题新密码", (String[][]) null),(byte) 0);
					} else if (passwordInputValues[2].equals( "")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1479,"di_提示二次密码", (String[][]) null),(byte) 0);
					} else if (!passwordInputValues[1].equals( passwordInputValues[2])) {
						TipDialog.showDialog((byte) 0, TextRes.get(1622,"di_提示重密不同", (String[][]) null),(byte) 0);
					} else if (passwordInputValues[1].length() < 6) {
						TipDialog.showDialog((byte) 0, TextRes.get(1481,"di_提示新密6位", (String[][]) null),(byte) 0);
					} else if (passwordInputValues[2].length() < 6) {
						TipDialog.showDialog((byte) 0, TextRes.get(1623, "di_提示重密6位", (String[][]) null),(byte) 0);
					} else if (!passwordInputValues[0].equals(password)) {
						TipDialog.showDialog((byte) 0, TextRes.get(1629, "di_提示旧密有误",(String[][]) null), (byte) 0);
					} else if (ScreenInfo.isValidPassword(passwordInputValues[1])&& ScreenInfo.isValidPassword(passwordInputValues[1])&& ScreenInfo.isValidPassword(passwordInputValues[1])) {
						// All checks passed; state 7 waits for the answer to the confirmation
						// dialog.
						loginState = 7;
						TipDialog.showDialog((byte) 2, TextRes.get(1630, "di_提示确定更密",(String[][]) null), (byte) 0);
					} else {
						TipDialog.showDialog((byte) 0, TextRes.get(1621, "di_提示密码12位",(String[][]) null), (byte) 0);
					}
				}
			}else if (loginState == 3) {
				result = pollRoleChoice();
				// A non-zero result is passed out; 0 returns to the main menu, which is laid out
				// again.
				if (result != 0) {
					return result;
				}
				loginState = 1;
				layoutLoginMenu();
			} else if (loginState == 4) {
				// Closing this text view returns to the password menu, not the main menu.
				result = UiState.pollConfirmInput();
				if (result != 0) {
					return result;
				}
				loginState = 1;
				showPasswordMenu();
			} else if (loginState == 5) {
				int choice = TipDialog.pollTimeout();
				// Answer 0 runs Game.onDialogConfirmed before returning; answer 1 just returns;
				// any other value keeps waiting.
				if (choice == 0) {
					LoginController.downloadClient();
					loginState = 1;
				} else if (choice == 1) {
					loginState = 1;
				}
			}else if (loginState == 6) {
				updateWaitState();
			} else if (loginState == 7) {
				int choice = TipDialog.pollTimeout();
				if (choice == 0) {
					// The state goes back to 2 before the request is sent, so the form stays
					// underneath the progress dialog.
					loginState = 2;
					requestPasswordChange(accountName, passwordInputValues[0], passwordInputValues[1],passwordInputValues[2]);
					TipDialog.showDialog((byte) 1, TextRes.get(1610,"di_联网正修密码", (String[][]) null), (byte) 0);
				} else if (choice == 1) {
					loginState = 2;
					openPasswordForm();
				}
			} else if (loginState == 8) {
				if (TipDialog.pollTimeout() == 0) {
					loginState = 1;
					layoutLoginMenu();
				}
			} else if (loginState == 9) {
				// Step 0 opens the selected entry, steps 1 to 3 are ignored and step 4 goes back
				// to the main menu.
				int step = pollBulletinList();
				if (step == 0) {
					int index = TipDialog.indexOfString(compageKeysList[compageIndex], compageKeysList);
					// Text not cached yet for this key: it is requested behind a waiting dialog
					// and the state stays 9; cached text opens directly in state 10.
					if (compageUrls[index] == null) {
						TipDialog.showDialog((byte) 1,TextRes.get(53, "di_联网数据请求", (String[][]) null), (byte) 0);
						requestBulletinContent(compageKeysList[compageIndex]);
					} else {
						loginState = 10;
						UiState.showConfirm(compageUrls[index], 0);
					}
				} else if (step != 1 && step != 2 && step != 3) {
					if (step == 4) {
						loginState = 1;
						layoutLoginMenu();
					}
				}
			} else if (loginState == 10) {
				// Closing the bulletin text returns to the list, which is rebuilt by
				// openBulletinList.
				result = UiState.pollConfirmInput();
				if (result != 0) {
					return result;
				}
				loginState = 9;
				openBulletinList();
			}
		}
		return -1;
	}

	static  void drawScreen() {
		// Every state except a plain state 1 first draws the main menu with a shade, so its view
		// appears over a dimmed menu.
		if (countrySelected || loginState != 1) {
			countrySelected = false;
			drawLoginMenu();
			GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (loginState == 1) {
			drawLoginMenu();
		} else if (loginState == 2) {
			drawPasswordScreen();
		} else if (loginState == 3) {
			drawRoleList();
		} else if (loginState == 4) {
			UiState.redrawPrompt();
		} else if (loginState == 5) {
			TipDialog.drawTipBox();
		} else if (loginState == 6) {
			drawWaitState();
		} else if (loginState == 7) {
			TipDialog.drawTipBox();
		} else if (loginState == 8) {
			TipDialog.drawTipBox();
		} else if (loginState == 9) {
			drawBulletinList(14, 14);
		} else if (loginState == 10) {
			// The title sits above the panel: its top is panelY + 10 minus the title height.
			TipDialog.drawCenteredIcon(panelX + margin, panelY + 10 - TipDialog.getFrameHeight(9), 9,panelWidth - margin * 2, 2788, false);
			UiState.redrawPrompt();
		}
		// A dialog is drawn last, over any sub-state, with a lighter shade; a timeout message is
		// replaced by the retry text before drawing.
		if (TipDialog.tipShowing) {
			GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
			if (TipDialog.getText().equals(TextRes.get(1129, "di_联网超时",(String[][]) null))) {
				TipDialog.setTipText(TextRes.get(1619, "di_提示服异重试", (String[][]) null));
			}
			TipDialog.drawTipBox();
		}
	}

	static void layoutLoginMenu() {
		seedText = TextRes.get(2138, "di_您好", (String[][]) null) + ",.";
		// Large screens size the info box to the portrait
		if (Platform.getType() == 1 && UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
			// A tall portrait sets the box height to the portrait height plus one text line;
			// otherwise the box is six lines tall.
			dragMaxX =  ResHub.getImageHeight((int) avatarId, 0) + UiState.fontHeight;
		} else {
			dragMaxX =  UiState.fontHeight * 6;
		}
		dragMaxY = TipDialog.measureWrappedHeight(seedText, panelWidth - margin * 2 + 10);
		dragDeltaY = 10;
		// Panel height is built from its parts. For example, dragMaxX 120 and font height 20 give
		// 120 + bannerOffset + bottomMargin + 100 + 60.
		setPanelSize(panelWidth, dragMaxX + bannerOffset + bottomMargin + UiState.fontHeight * 5 + dragDeltaY * 6);
		
		// Keys, labels and icons are parallel arrays; the last entry becomes the wide button on
		// its own row.
		String[] menuKeys = { "LoginChangeAccount", "passwordmanager", "loginchooseservice", "loginChangeRole","loginEnterGame" };
		String[] menuLabels = { "切换账号", "密码管理", "选择区服", "角色切换", "进入游戏" };
		short[] menuIcons = { 4405, 4403, 4409, 4401, 4399 };
		
		// These channel or platform prefixes drop the passwordmanager entry. Because && binds
		// tighter than ||, each accountSuffix check applies only to the prefix next to it.
		if (GameConfig.getChannelMotherId().startsWith("dangleY") && !accountSuffix.equals("帝王号")|| GameConfig.getChannelMotherId().startsWith("tencent")
				||GameConfig.getChannelMotherId().startsWith("XUCZB")&& !accountSuffix.equals("帝王号") ||GameConfig.getChannelMotherId().startsWith("jifengy")||GameConfig.getChannelMotherId().startsWith("Xrenren")
				||GameConfig.getChannelMotherId().startsWith("appstoreTX")||GameConfig.getChannelId().startsWith("UCZBIOS")||GameConfig.getChannelId().startsWith("UCDWSGIOS")||GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
				|| GameConfig.getChannelId().startsWith("appstoreAppFame") || GameConfig.getChannelMotherId().startsWith("m360")||GameConfig.getChannelMotherId().startsWith("baiduy")||GameConfig.getChannelMotherId().startsWith("txdt")
				||GameConfig.getChannelId().equals("facebook")||GameConfig.getChannelId().startsWith("zhangqu")||GameConfig.getChannelMotherId().startsWith("pps")) {
			menuKeys = new String[] { "LoginChangeAccount","loginchooseservice", "loginChangeRole", "loginEnterGame" };
			menuLabels = new String[] { "切换账号", "选择区服", "角色切换", "进入游戏" };
			menuIcons = new short[] { 4405, 4409, 4401, 4399 };
		}else if (GameConfig.getChannelMotherId().startsWith("tiantian") || GameConfig.getChannelMotherId().startsWith("Qzone")) {
			menuKeys = new String[] {"loginchooseservice", "loginChangeRole", "loginEnterGame" };
			menuLabels = new String[] {"选择区服", "角色切换", "进入游戏" };
			menuIcons = new short[] { 4409, 4401, 4399 };
		}
		// Removing and recreating the group stops buttons from the previous layout, such as the
		// password menu, from staying registered.
		MenuManager.removeList(KEY_COM_LIST_LOGIN, true);		
		MenuManager.addList(KEY_COM_LIST_LOGIN);
		// The space left after the narrow buttons is split into equal gaps. For example,
		// panelWidth 360, margin 20, buttonWidth2 60 and five keys give narrow width 48 and a gap
		// of (320 - 4 * 48) / 5 = 25.
		int buttonGap = (panelWidth - margin * 2 - (menuKeys.length - 1) * 4 * buttonWidth2 / 5) / menuKeys.length;
		int buttonX = panelX + margin + buttonGap;
		int buttonY = panelY + panelHeight -  bannerOffset - bottomMargin - dragDeltaY *3 -5;
		for (int i = 0; i < menuKeys.length; i++) {
			if (i < menuKeys.length - 1) {
				TextItemStore.addIconItem(menuKeys[i], 28, menuIcons[i], menuIcons[i], menuLabels[i], buttonWidth2 * 4 / 5);
				MenuManager.addPositionedLine(KEY_COM_LIST_LOGIN, menuKeys[i], buttonX, buttonY);
				buttonX += buttonWidth2 * 4 / 5 + buttonGap;
			} else if (i == menuKeys.length - 1) {
				// The last key is centred horizontally and placed one row lower, by dragDeltaY +
				// bottomMargin.
				buttonX =panelX + (panelWidth - wideButtonWidth) / 2;
				buttonY += dragDeltaY +bottomMargin;
				TextItemStore.addIconItem(menuKeys[i], 29, menuIcons[i], menuIcons[i], menuLabels[i],wideButtonWidth);
				MenuManager.addPositionedLine(KEY_COM_LIST_LOGIN, menuKeys[i], buttonX, buttonY);
			}
		}
		// Initial focus is the last, wide button.
		MenuManager.setCursor(KEY_COM_LIST_LOGIN, MenuManager.findFreeLine(KEY_COM_LIST_LOGIN) - 1);
		ListWidget.remove(KEY_LOGIN_ITEM_LIST);
		// List bounds are x, y, width and height; the width works out to panelWidth - margin, and
		// the height is five text lines plus 3.
		listBounds = new short[] { (short) ( panelX + margin),
				(short) (panelY +  dragDeltaY),(short) (panelWidth - margin * 2 +  margin),
				(short) ( UiState.fontHeight *5 + 3) };
		int lineGap =  UiState.fontHeight - 2;
		ListWidget.create(KEY_LOGIN_ITEM_LIST, listBounds);
		// Fixed rows are the greeting, an optional double-height row for long lastLoginText, last
		// login time and the bulletin header; bulletin rows are added later by resetListState.
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);

		if (emptyFlag &&  GraphicsFacade.stringWidth(lastLoginText) > listBounds[2] - 5) {
			ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap * 2);
		}
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);

		// Every layout clears the bulletin list and requests page 1, and cursorVisible marks that
		// the rows must be rebuilt when the page arrives.
		compageList = null;
		if (compageList == null) {
			requestBulletinPage(1);
			cursorVisible = true;
		}
		cursorIndex = 0;
	}

	static void showPasswordMenu() {
		seedText = TextRes.get(2138, "di_您好", (String[][]) null) + ",.";
		dragMaxX =  UiState.fontHeight * 5;
		dragMaxY = TipDialog.measureWrappedHeight(seedText, panelWidth - margin * 2 + 10);
		dragDeltaY = 10;
		// The first three keys become narrow buttons in one row; a fourth key becomes a wide
		// button centred below.
		String[] buttonKeys = { "PassWrodBangding", "passwordChange","passwordReturn", "passwordEnterGame" };
		String[] buttonLabels = { "手机绑定", "密码修改", "返回","进入游戏" };
		short[] buttonIcons = { 4414, 4402,4415, 4399 };
		// These versions have no phone binding button
		if (GameConfig.getChannelMotherId().equals("YueNan")||GameConfig.getChannelMotherId().equals("FanTi")) {
			buttonKeys = new String[] {"passwordChange","passwordReturn", "passwordEnterGame" };
			buttonLabels = new String[] {"密码修改", "返回", "进入游戏" };
			buttonIcons = new short[] { 4402,4415, 4399 };
		}
		MenuManager.removeList(KEY_COM_LIST_LOGIN, true);
		MenuManager.addList(KEY_COM_LIST_LOGIN);
		// Two equal gaps separate three narrow buttons. For example, 360, margin 20 and
		// buttonWidth2 60 give (360 - 10 - 40 - 180) / 2 = 65.
		int gapX = (panelWidth - 10 - margin * 2- buttonWidth2 * 2 - buttonWidth2) / 2;
		int nextX =  panelX + margin +5;
		int rowY = panelY + panelHeight -  bannerOffset - bottomMargin - dragDeltaY *3 -5;
		for (int i = 0; i < buttonKeys.length; i++) {
			if (i < 3) {
				TextItemStore.addIconItem(buttonKeys[i], 28, buttonIcons[i], buttonIcons[i],buttonLabels[i], buttonWidth2);
				MenuManager.addPositionedLine(KEY_COM_LIST_LOGIN, buttonKeys[i], nextX, rowY);
				nextX += buttonWidth2 + gapX;
			} else if (i == 3) {
				nextX = panelX + (panelWidth - wideButtonWidth) / 2;
				rowY += dragDeltaY +bottomMargin;
				TextItemStore.addIconItem(buttonKeys[i], 29, buttonIcons[i], buttonIcons[i],buttonLabels[i], wideButtonWidth);
				MenuManager.addPositionedLine(KEY_COM_LIST_LOGIN, buttonKeys[i], nextX, rowY);
			}
		}
	}

	static int resolveLoginAction() {
		int limitThree = 3;
		int limitTwo = 2;
		// A pending rebuild is done before input is read, so list events refer to the current
		// rows.
		if (compageList != null && compageList.length > 0 && cursorVisible) {
			resetListState();
		}
		int timerState = TipDialog.checkTimer();
		if (timerState == 0) {
			// A key ending in 2 is treated as a press and handled below with the suffix removed; a
			// key ending in 1 hands focus back to the buttons.
			lastResultCode = MenuManager.pollLine(KEY_COM_LIST_LOGIN,3);
			if (lastResultCode.endsWith("2")) {
				timerState = 2;
			} else if (lastResultCode.endsWith("1")) {
				cursorIndex = 0;
				return -1;
			}
			int itemResult;
			String itemList = KEY_LOGIN_ITEM_LIST;
			// The mode passed to the list depends on which side currently has focus.
			itemResult = ListWidget.update(itemList,
					cursorIndex == 1 ? 3 : 2);
			if (ListWidget.getCount(itemList) != 0) {
				// List results of 10000 or more give focus to the buttons; a result equal to the
				// row count or -100 or less gives focus to the list; the row-count result and -1
				// also hide text input.
				if (itemResult >= 10000) {
					int code = itemResult - 10000;
					cursorIndex = 0;
				} else if (itemResult == ListWidget.getCount(itemList)) {
					int code = ListWidget.getCount(itemList) - 1;
					cursorIndex = 1;
					ViewBridge.clearViews();
				} else if (itemResult == -1) {
					ViewBridge.clearViews();
				} else if (itemResult <= -100) {
					int code = -itemResult - 100;
					cursorIndex = 1;
				}
			}
		}
		if (timerState == 2) {
			if (cursorIndex == 0) {
				// The trailing suffix is dropped and the key is mapped to its index in stateKeys.
				// For example, "loginEnterGame2" becomes "loginEnterGame", which returns 4; an
				// unknown key falls through to -1.
				lastResultCode = lastResultCode.substring(0,
						lastResultCode.length() - 1);
				String[] stateKeys = new String[] {
						"LoginChangeAccount", "passwordmanager","loginchooseservice", "loginChangeRole",
						"loginEnterGame", "PassWrodBangding","passwordChange", "passwordReturn", "passwordEnterGame" };
				if (lastResultCode.equals(stateKeys[0])) {
					return 0;
				}
				if (lastResultCode.equals(stateKeys[1])) {
					return 1;
				}
				if (lastResultCode.equals(stateKeys[2])) {
					return limitTwo;
				}
				if (lastResultCode.equals(stateKeys[3])) {
					return 3;
				}
				if (lastResultCode.equals(stateKeys[4])) {
					return 4;
				} if (lastResultCode.equals(stateKeys[5])) {
					return 5;
				} if (lastResultCode.equals(stateKeys[6])) {
					return 6;
				} if (lastResultCode.equals(stateKeys[7])) {
					return 7;
				} if (lastResultCode.equals(stateKeys[8])) {
					return 8;
				} 
			} else if (cursorIndex == 1) {
				// With the list focused, a selected row at index 2 or beyond (3 when emptyFlag is
				// set) returns 9, which opens the bulletin list.
				if (ListWidget.getSelected(KEY_LOGIN_ITEM_LIST) >= (!emptyFlag? 2:limitThree)) {
					return 9;
				}
			}
		}
		return -1;
	}

	static void drawLoginMenu() {
		TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
		String title = TextRes.get(2138, "di_您好", (String[][]) null);
		int labelX = panelX + margin + 5;
		int labelY = panelY +  dragDeltaY + dragMaxX + 5;
		// The info box starts below the five-line list area, at panelY + 5 font heights +
		// dragDeltaY + 5, and is dragMaxX tall.
		TipDialog.drawPanel9( 14, panelX +  margin, panelY + UiState.fontHeight * 5 + dragDeltaY +5, panelWidth - margin * 2, dragMaxX);
		int avatarIdx = (int)avatarId;
		int avatarWidth = ResHub.getImageWidth(avatarIdx, 0);
		int avatarHeight = ResHub.getImageHeight(avatarIdx, 0);
		int avatarX = panelX + margin+10;
		int avatarY = panelY + UiState.fontHeight * 5 + dragDeltaY +5;
		// The portrait is moved down by a quarter of the box's spare height.
		ResHub.drawRes(avatarIdx, avatarX, (dragMaxX -  avatarHeight) /4 + avatarY, 0);
		// Each label is split across three cells, with the middle cell empty for short labels, so
		// the colons line up in a column.
		String[][] labelGroups = new String[][] {
				{ TextRes.get(1582, "di_君", (String[][]) null), TextRes.get(1583, "di_主", (String[][]) null),TextRes.get(1584, "di_名", (String[][]) null)},
				{ TextRes.get(1585, "di_等",(String[][]) null), "", TextRes.get(1586, "di_级", (String[][]) null)},
				{ TextRes.get(1589, "di_国", (String[][]) null), "", TextRes.get(1590, "di_家", (String[][]) null)},
				{ TextRes.get(1587, "di_区", (String[][]) null), "", TextRes.get(1588, "di_服", (String[][]) null)}};
		// Values are parallel to the label rows: server key, formatted level, guild name or the
		// fallback text, and DEFAULT_TITLE.
		String[] valueTexts = new String[] {
				currentServerKey,
				 TextRes.get(2267, "re_等级",new String[][] { { "等级","" + (int) levelValue } }),
				guildName.equals("") ? TextRes.get(2043, "di_标题无",(String[][]) null) : guildName,DEFAULT_TITLE};
		int valueY = panelY + UiState.fontHeight * 5 + dragDeltaY +  UiState.fontHeight *1+5;
		// Despite its name, fontH is a pixel width, the width of the key 2043 text, and is used as
		// the cell step.
		int fontH =  GraphicsFacade.stringWidth(TextRes.get(2043, "di_标题无", (String[][]) null));
		for (int row = 0; row < labelGroups.length; row++) {
			int keyX = panelX + margin+10 + avatarWidth + 20;
			for (int cell = 0; cell < labelGroups[row].length; cell++) {
				// Rows are padded by ((dragMaxX - 2 * fontHeight) / 4 - fontHeight) / 2. For
				// example, dragMaxX 120 and fontHeight 20 give (20 - 20) / 2 = 0, so rows are
				// exactly one font height apart.
				TipDialog.drawTextLine(labelGroups[row][cell],keyX,
						((dragMaxX - UiState.fontHeight * 2) / 4 - UiState.fontHeight)/2+valueY, 0, UiState.palette[0]);
				keyX +=fontH;
			}
			TipDialog.drawTextLine( "：",keyX,((dragMaxX - UiState.fontHeight * 2) / 4 - UiState.fontHeight)/2+valueY,
					0, UiState.palette[0]);
			int valueX =keyX +fontH;
			int maxWidth =  panelX + panelWidth - margin - valueX;
			// A value wider than the space to the panel's right margin is drawn through RollField
			// under a separate key for each row.
			if ( GraphicsFacade.stringWidth(valueTexts[row]) > maxWidth) {
				RollField.draw("rolestatevalue" + row, valueTexts[row],valueX,
						((dragMaxX - UiState.fontHeight * 2) / 4 - UiState.fontHeight)/2+valueY,
						maxWidth, GraphicsFacade.stringWidth(valueTexts[row]) >maxWidth, 16753920);
			} else {
				TipDialog.drawTextLine(valueTexts[row],valueX ,
						((dragMaxX - UiState.fontHeight * 2) / 4 - UiState.fontHeight)/2+valueY ,0, 16753920);
			}
			valueY += UiState.fontHeight +((dragMaxX - UiState.fontHeight * 2) / 4 - UiState.fontHeight)/2;
		}
		MenuManager.drawList(KEY_COM_LIST_LOGIN, true, false);
		// When the list update returns 3, the next refresh time is set 5000 ms ahead and passed
		// back on later frames.
		if ( ListWidget.tickTimer(KEY_LOGIN_ITEM_LIST, 50L, nextRefreshTime) == 3) {
			nextRefreshTime = GameFlow.serverClock() + 5000L;
		}
		if ( ListWidget.getCount(KEY_LOGIN_ITEM_LIST) <= 0) {
			TipDialog.drawTextLine("", listBounds[0] +5,listBounds[1]+1 *10, 0,UiState.palette[0]);
		} else{
			// The list is clipped to its bounds, 2 pixels short, and the previous clip is restored
			// after the loop so later drawing is not cut off.
			int[] clipSaved = GraphicsFacade.getClipBounds();
			 GraphicsFacade.fillRect(listBounds[0], listBounds[1],listBounds[2],listBounds[3]-2);
			short baseY =  ListWidget.getBounds(KEY_LOGIN_ITEM_LIST)[4];
			int rowGap =  ListWidget.getBounds(KEY_LOGIN_ITEM_LIST)[5] /ListWidget.getCount(KEY_LOGIN_ITEM_LIST)-3;
			short startX = listBounds[0];
			int rowTop = listBounds[1];
			for (int j = 0; j < ListWidget.getCount(KEY_LOGIN_ITEM_LIST); j++) {
				int rowOffset =  ListWidget.getItemY(KEY_LOGIN_ITEM_LIST, j) - baseY;
				// Only rows that overlap the visible window are drawn.
				if (rowOffset + rowGap > 0&& rowOffset <= listBounds[1] + listBounds[3]) {
					// With exactly two rows, each drawn row adds three rowGap to rowTop, which
					// pushes the content down.
					if ( ListWidget.getCount( KEY_LOGIN_ITEM_LIST) == 2) {
						rowTop += rowGap * 3;
					}
					int[] colors = { 1502486, 15591958, 16737095, 4772300};
					if (j == 0) {
						TipDialog.drawTextLine(title,startX,rowTop+rowOffset, 0, colors[0]);
						TipDialog.drawTextLine("", GraphicsFacade.stringWidth(title)+ startX,rowTop+rowOffset, 0,colors[2]);
					} else if (emptyFlag) {
						if (j == 1) {
							GraphicsFacade.setColor(colors[0]);
							 GraphicsFacade.drawWrappedTextEndY(lastLoginText ,
									startX, rowTop + rowOffset, startX,
									rowTop, listBounds[2] - 5, listBounds[3]);
						} else if (j == 2) {
							String lastLoginLabel =  TextRes.get(1591, "di_上次登录",(String[][]) null);
							TipDialog.drawTextLine( lastLoginLabel,startX,rowTop + rowOffset, 0, colors[0]);
							TipDialog.drawTextLine(TipDialog.formatDuration( lastLoginTime),GraphicsFacade.stringWidth(lastLoginLabel)+startX,
									rowTop + rowOffset, 0, colors[0]);
						} else if (j == 3) {
							TipDialog.drawTextLine(TextRes.get(1592, "di_活动公告",(String[][]) null), startX,rowTop + rowOffset, 0, colors[1]);
						}
						if (compageList != null && compageList.length > 0 && j > 3) {
							String entryCompos = (entryTitles == null ? "" : entryTitles[j - 4]) + "---" + (entryDescriptions == null ? "": entryDescriptions[j - 4]);
							TipDialog.drawTextLine(((compageList == null) ?TextRes.get( 53, "di_联网数据请求",(String[][]) null) : (j - 3+ "、" + compageList[j - 4])),
									startX,rowTop + rowOffset, 0, colors[3]);
							if (compageList != null){
								// Underline the bulletin title
								GraphicsFacade.drawLine(GraphicsFacade.stringWidth(j-2+"、")+startX,
										rowTop + rowOffset +UiState.fontHeight-3,GraphicsFacade.stringWidth(compageList[j-4])+startX+GraphicsFacade.stringWidth(j -2+ "、"),
										rowTop + rowOffset + UiState.fontHeight-3);
							}
						}
					} else {
						if (j == 1) {
							String lastLoginLabel =TextRes.get( 1591, "di_上次登录",(String[][]) null);
							TipDialog.drawTextLine(lastLoginLabel,startX,rowTop + rowOffset, 0, colors[0]);
							TipDialog.drawTextLine(TipDialog.formatDuration(lastLoginTime),GraphicsFacade.stringWidth(lastLoginLabel)+
											 startX,rowTop + rowOffset, 0,colors[0]);
						} else if (j == 2) {
							TipDialog.drawTextLine(TextRes.get(1592, "di_活动公告", (String[][]) null),startX,rowTop + rowOffset, 0,colors[1]);
						}
						if (compageList != null && compageList.length > 0 && j > 2) {
							TipDialog.drawTextLine(((compageList == null) ?TextRes.get( 53, "di_联网数据请求",(String[][]) null) : (j - 2+ "、" + compageList[j - 3])),
									startX,rowTop + rowOffset, 0,colors[3]);
							if (compageList != null){
								// Underline the bulletin title
								GraphicsFacade.drawLine(GraphicsFacade.stringWidth(j-2+"、")+startX,
										rowTop + rowOffset +UiState.fontHeight-3,GraphicsFacade.stringWidth(compageList[j-3])+startX+GraphicsFacade.stringWidth(j -2+ "、"),
										rowTop + rowOffset + UiState.fontHeight-3);
							}
						}
					}
				}
			}
			GraphicsFacade.fillRect(clipSaved[0], clipSaved[1], clipSaved[2], clipSaved[3]);
		}
	}
	static void resetListState() {
		// Rebuilds the rows in the same order as layoutLoginMenu, then adds one row lineGap + 5
		// tall per bulletin. For example, font height 20 and three entries give three 18-pixel
		// rows and three 23-pixel rows; compageList must not be null.
		ListWidget.remove(KEY_LOGIN_ITEM_LIST);
		int lineGap =  UiState.fontHeight - 2;
		ListWidget.create(KEY_LOGIN_ITEM_LIST, listBounds);
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);
		if (emptyFlag &&  GraphicsFacade.stringWidth(lastLoginText) > listBounds[2] - 5) {
			ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap * 2);
		}
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);
		ListWidget.addRow(KEY_LOGIN_ITEM_LIST, lineGap);
		for (int i = 0; i < compageList.length; i++) {
			ListWidget.addRow( KEY_LOGIN_ITEM_LIST, lineGap +5);
		}
		cursorVisible = false;
	}
}
