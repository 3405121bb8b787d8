/*
 * Runs the login screen as a state machine keyed on exitCode. processState handles input for the
 * current code each frame, and tick draws the view for the same code, so the two must agree on
 * every code. A showing TipDialog takes all input first and is drawn last, over everything else.
 * Server replies arrive through onLoginResult, onRegisterResult and onServerList; these save
 * credentials via AccountSettings, move to the server list or send the next request. All state is
 * static, so only one login session exists at a time.
 */
package unnamed;

public class LoginScreen {
	public static final byte ACTION_NONE = 1;
	static final byte FLAG_ACTIVE = 1;
	static final byte FLAG_ENABLED = 1;
	public static final byte FLAG_TWO = 2;
	public static final byte FLAG_THREE = 3;
	public static final byte FLAG_FIVE = 5;
	static final byte FLAG_CLOSE = 4;
	public static final byte FLAG_NINE = 9;
	public static final byte FLAG_TEN = 10;
	public static final byte FLAG_ELEVEN = 11;
	static final byte ALT_MENU_A = 1;
	static final byte ALT_MENU_B = 2;
	static final byte PHASE_THREE = 3;
	static final byte PHASE_FOUR = 4;
	static final byte PHASE_FIVE = 5;
	static boolean returnToServerList = false;
	static boolean keepTimeoutText = false; // 为 false 时把联网超时提示换成服务器异常提示
	static byte currentState;
	static byte clickState;
	public static byte screenState;
	public static long lastTickTime;
	static boolean showLoginBackground; // 为 true 时在其他界面下方绘制登录页
	static int treatyWidth;
	static int treatyHeight;
	/**
	 * Codes used below: 1 main login, 2 and 3 confirm prompts, 4 account list, 5 timeout dialog, 6
	 * help menu, 7 suffix list, 8 link prompt, 9 logo animation, 10 password change, 11
	 * password-change confirm.
	 */
	static byte exitCode; // 当前界面状态
	static String KEY_CREATE_ROLE = "comlistcreaterole";
	public static String gridTitle;
	public static String serverKey;
	public static int gridSelected; // 服务器状态: 0 正常, 1 维护, 2 人满
	public static String accountName = ""; //帐号名
	public static String password = ""; //密码
	/**
	 * Toggled by login action 2; when false, the password is saved as an empty string.
	 */
	static boolean autoLogin = true;
	static String errorMessage = "";//错误信息
	static String accountInput = ""; // 输入的用户名
	static String passwordInput = ""; // 输入的密码
	static boolean registered = false;
	public static String accountSuffix = "";
	static String pendingAccount = "";
	static String pendingPassword = "";
	static String loginToken = "";
	/**
	 * Holds the password-change fields, read by the validation in exitCode 10.
	 */
	static String[] passwordInputValues = {"", "", ""};
	static byte connectState;
	public static byte loginFlag;
	static long startTime; // 起始时间
	static String[] errorLabels;
	static String[] errorTexts;
	/**
	 * These per-region tables share their outer index with errorTexts and are filled by
	 * onServerList.
	 */
	static String[][] serverNames; // 服务器名称
	static String[][] menuDescGroups;
	static String[][] menuTipGroups;
	static String[][] challengeDescTable;
	static byte[][] challengeLevelTable;
	static int[][] challengeMinTable;
	static int[][] challengeMaxTable;
	/**
	 * fillServerStatus writes status codes only from index 3 onward.
	 */
	static byte[] serverStatus; // 服务器状态
	static String[][] serverTags;
	static byte[][] listFlagGroups;
	static String[][] serverLabels;
	/**
	 * The innermost array holds resource directory strings for one server.
	 */
	static String[][][] serverExtras; // 服务器资源路径
	static int[][] optionSizeGroups;
	public static boolean isConnecting;
	public static String[] registerLabels;
	/**
	 * Resolved once at class load and used as the server name in the maintenance and full-server
	 * messages.
	 */
	public static String DEFAULT_TITLE = TextRes.get(2043, "di_标题无", (String[][]) null);
	static short[] buttonRectTop;
	static int[] buttonRectBottom;
	static short[] iconIdsSmall = {128, 129, 130, 131, 132, 717, 718, 719};

	/**
	 * 按当前界面状态处理输入
	 *
	 * @return 未在此处理的操作编码，否则 -1
	 */
	static int processState() {
		// While a tip is showing, only the tip is polled; the state machine below does not run
		// that frame.
		if (TipDialog.tipShowing) {
			int action = TipDialog.pollTimeoutDialog();
			if (action >= 0) {
				// Dismissing the server-error retry tip on the main screen returns to the server
				// list with role state 3, but only once errorLabels has been loaded.
				if (exitCode == ACTION_NONE && TipDialog.getText().equals(TextRes.get(1619, "di_提示服异重试", (String[][]) null))) {
					if (errorLabels != null) {
						initLayout();
						setRoleState((byte) PHASE_THREE);
						screenState = (byte) FLAG_FIVE;
					}
				}
				// The tip is closed whichever option was chosen.
				TipDialog.setTipOpen(false);

			}
		} else if (exitCode == FLAG_NINE) {
			// A result of 0 means the logo animation has finished, so status is cleared and the
			// main login takes over.
			if (updateLogoAnimation() == 0) {
				clearStatus();
				exitCode = ACTION_NONE;
			}
		} else {
			int action;
			if (exitCode == ACTION_NONE) {
				// The listed channel prefixes use the button-menu login, one prefix uses
				// updateLoginInput, and all others use the full account form.
				if (GameConfig.getChannelMotherId().startsWith("tencent")
						|| GameConfig.getChannelMotherId().startsWith("XUCZB")
						|| GameConfig.getChannelMotherId().startsWith("Nine1")
						|| (GameConfig.getChannelMotherId().startsWith("Xrenren") && GameConfig.getMacrosOs().equals("android"))
						|| GameConfig.getChannelMotherId().startsWith("appstoreTX")
						|| GameConfig.getChannelMotherId().startsWith("nine1IOS")
						|| GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
						|| GameConfig.getChannelMotherId().startsWith("tiantian")
						|| GameConfig.getChannelId().startsWith("appstoreAppFame")
						|| GameConfig.getChannelMotherId().startsWith("txdt")
						|| GameConfig.getChannelMotherId().startsWith("Qzone")
						|| GameConfig.getChannelMotherId().startsWith("m360")
						|| GameConfig.getChannelId().startsWith("facebookios")
						|| GameConfig.getChannelId().equals("facebook")
						|| GameConfig.getChannelMotherId().startsWith("pps")) {
					action = handleMenuClick();
				} else {
					if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
						action = updateLoginInput();
					} else {
						action = handleLoginInput();
					}
				}
				// Only actions 2, 6, 7 and 9 are handled here; any other action is returned to the
				// caller. Action 2 flips autoLogin, so pressing it twice restores the old value.
				if (action == FLAG_TWO) {
					autoLogin = !autoLogin;
				} else if (action == 6) {
					// With showLoginBackground set, tick draws the login page dimmed under the
					// help menu; action 9 clears it, so the suffix list has no login page behind
					// it.
					showLoginBackground = true;
					exitCode = 6;
					initHelpMenu();
				} else if (action == 7) {
					screenState = FLAG_TEN;
					openGameSettings();
				} else if (action == FLAG_NINE) {
					showLoginBackground = false;
					exitCode = 7;
					initSuffixList();
				} else {
					return action;
				}
			} else if (exitCode == FLAG_TWO) {
				// A result of 0 means the prompt was dismissed; control returns to the main login
				// and the platform is reconnected.
				if (UiState.pollConfirmLoop() == 0) {
					exitCode = ACTION_NONE;
					connectPlatform();
				}
			} else if (exitCode == FLAG_THREE) {
				if (UiState.pollConfirmLoop() == 0) {
					exitCode = 6;
					initHelpMenu();
				}
			} else if (exitCode == FLAG_CLOSE) {
				// The account list returns 4 when it closes.
				action = handleMenuInput();
				if (action == 4) {
					exitCode = ACTION_NONE;
					connectPlatform();
				}
			} else if (exitCode == FLAG_FIVE) {
				// In the timeout dialog, choice 0 returns to the channel start screen and choice 1
				// retries the platform connection.
				action = TipDialog.pollTimeoutDialog();
				if (action == 0) {
					StartupScreen.selectStateByChannel();
				} else if (action == 1) {
					exitCode = ACTION_NONE;
					connectPlatform();
				}
			} else if (exitCode == 6) {
				// Help-menu actions 0 to 7 each lead to their own state or dialog; anything else
				// is returned unhandled.
				action = handleHelpSelection();
				if (action == 0) {
					exitCode = ACTION_NONE;
					connectPlatform();
				} else if (action == 1) {
					exitCode = FLAG_THREE;
					// Builds the support text as a label, then a channel-specific contact line,
					// then the base line. Two channels show a link dialog instead and return
					// early.
					String str = TextRes.get(1407, "di_gamebox", (String[][]) null) + "\n";
					String form;
					form = (TextRes.get(1551, "di_客服电话", (String[][]) null));
					if (GameConfig.getChannelMotherId().startsWith("tencent")) {
						str = "4000000001\n" + str;
					} else if (GameConfig.getChannelMotherId().startsWith("txdt")) {
						str = "4000000001\n" + str;
					} else if (GameConfig.getChannelMotherId().startsWith("Nine")) {
						str = "0000-0000002\n" + str;
					} else if (GameConfig.getChannelId().startsWith("songgang")) {
						UiState.showConfirm("http://store.example/contact.aspx", 0);
						return -1;
					} else if (GameConfig.getChannelMotherId().startsWith("FanTi") || GameConfig.getChannelId().endsWith("foreign")) {
						if (GameConfig.getChannelId().endsWith("googleplay") || GameConfig.getChannelId().endsWith("facebook") || GameConfig.getChannelId().endsWith("foreign")) {
							str = "(+86)0000-0000007\nskype：support_id\nEMAIL：service@support.example";
						} else {
							str = "0000-0000007\n" + str;
						}
					} else if (GameConfig.getChannelMotherId().startsWith("appstore91")) {
						str = "4000000003\n" + str;
					} else if (GameConfig.getChannelMotherId().startsWith("XUCZB") || GameConfig.getChannelId().startsWith("appstoreUCZBIOS")) {
						if (GameConfig.getChannelId().startsWith("UCDWSGIOS")) {
							str = "4000000004\n" + str;
						} else {
							str = "4000000004\n" + str;
						}
					} else if (GameConfig.getChannelMotherId().startsWith("Xrenren")) {
						str = "4000000005\n" + str;
					} else if (GameConfig.getChannelMotherId().startsWith("g139") || GameConfig.getChannelId().startsWith("zhangqu")) {
						str = "4000000005\n客服邮箱：server@partner.example";
					} else if (GameConfig.getChannelMotherId().startsWith("appstoreTX")) {
						str = "4000000001\n" + str;
					} else if (GameConfig.getChannelId().startsWith("FCM")) {
						str = "00.00000006\n";
					} else if (GameConfig.getChannelId().startsWith("ydjd")) {
						str = "4000000008\n";
					} else if (GameConfig.getChannelId().startsWith("facebookios")) {
						str = "（+86）0000-0000007\nskype：support_id\nEMAIL：service@support.example";
					} else if (GameConfig.getChannelMotherId().startsWith("pps")) {
						UiState.showConfirm("在线客服：\nhttp://faq.example/", 0);
						return -1;
					} else if (GameConfig.getChannelId().startsWith("zhangqu")) {
						str = "4000000005\n" + str;
					} else {
						str = "4000000003\n" + str;
					}
					// exitCode is already 3, so dismissing this dialog leads back to the help
					// menu.
					UiState.showConfirm(form + str, 0);
				} else if (action == 2) {
					// A waiting dialog of type 1 is shown before the reset request is sent.
					TipDialog.showDialog((byte) 1, TextRes.get(1554, "di_找回密码", (String[][]) null), (byte) 0);
					sendResetPasswordRequest();
				} else if (action == 3) {
					// Actions 3, 4 and 7 share state 8 and differ only in prompt text. Choice 0
					// there opens the channel site; choice 1 returns to the help menu.
					exitCode = 8;
					TipDialog.showDialog((byte) 2, TextRes.get(2162, "di_是访问官网", (String[][]) null), (byte) 0);
					TipDialog.setTipOpen(false);
				} else if (action == 4) {
					exitCode = 8;
					TipDialog.showDialog((byte) 2, TextRes.get(1620, "di_提示访问中心", (String[][]) null), (byte) 0);
					TipDialog.setTipOpen(false);
				} else if (action == 5) {
					// A forum link opens only for the matching channel families; other channels
					// stay on the help menu with no effect.
					if (GameConfig.getChannelMotherId().startsWith("tencent")) {
						ScreenInfo.openUrl("http://bbs.example/forum.php?mod=forumdisplay&fid=91");
					} else if (GameConfig.getChannelMotherId().startsWith("txdt") && GameConfig.getChannelId().equals("txdtSG")) {
						ScreenInfo.openUrl("http://bbs.example/forum.php?mod=forumdisplay&fid=153&sid=SID_PLACEHOLDER");
					} else if (GameConfig.getChannelMotherId().startsWith("txdt")) {
						ScreenInfo.openUrl("http://bbs.example/");
					}
				} else if (action == 6) {
					exitCode = FLAG_TEN;
					initPasswordChange();
				} else if (action == 7) {
					exitCode = 8;
					TipDialog.showDialog((byte) 2, "是否进入'更多游戏'", (byte) 0);
					TipDialog.setTipOpen(false);
				} else {
					return action;
				}
			} else if (exitCode == 8) {
				// Both choices return to the help menu; only choice 0 opens the URL first.
				action = TipDialog.pollTimeoutDialog();
				if (action == 0) {
					ScreenInfo.openUrl(GameConfig.getChannelGw());
					exitCode = 6;
				} else if (action == 1) {
					exitCode = 6;
				}
			} else if (exitCode == 7) {
				// nextSuffix returns a non-negative value once the suffix list is finished.
				if (nextSuffix() >= 0) {
					exitCode = ACTION_NONE;
				}
			} else if (exitCode == FLAG_TEN) {
				action = handlePasswordUpdateInput();
				// Action 3 goes back to the help menu, and action 4 submits the form.
				if (action == PHASE_THREE) {
					exitCode = 6;
					initHelpMenu();
				} else if (action == PHASE_FOUR) {
					// The checks stop at the first failure, so only one message is shown. Only
					// input that passes every check reaches state 11 and its confirm prompt.
					if (passwordInputValues[1].equals("")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1628, "di_提示有效密码", (String[][]) null), (byte) 0);
					} else if (passwordInputValues[2].equals("")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1539, "di_标题新密码", (String[][]) null), (byte) 0);
					} else if (passwordInputValues[3].equals("")) {
						TipDialog.showDialog((byte) 0, TextRes.get(1539, "di_标题新密码", (String[][]) null), (byte) 0);
					} else if (!passwordInputValues[2].equals(passwordInputValues[3])) {
						TipDialog.showDialog((byte) 0, TextRes.get(1622, "di_提示重密不同", (String[][]) null), (byte) 0);
					} else if (passwordInputValues[2].length() < 6) {
						TipDialog.showDialog((byte) 0, TextRes.get(1481, "di_提示新密6位", (String[][]) null), (byte) 0);
					} else if (passwordInputValues[3].length() < 6) {
						TipDialog.showDialog((byte) 0, TextRes.get(1623, "di_提示重密6位", (String[][]) null), (byte) 0);
					} else if (!ScreenInfo.isValidPassword(passwordInputValues[2]) || !ScreenInfo.isValidPassword(passwordInputValues[3]) || !ScreenInfo.isValidPassword(passwordInputValues[2])) {
						TipDialog.showDialog((byte) 0, TextRes.get(1621, "di_提示密码12位", (String[][]) null), (byte) 0);
					} else {
						exitCode = FLAG_ELEVEN;
						TipDialog.showDialog((byte) 2, TextRes.get(1630, "di_提示确定更密", (String[][]) null), (byte) 0);
					}
				} else {
					return action;
				}
			} else if (exitCode == FLAG_ELEVEN) {
				// Choice 0 sends the change request and shows a waiting dialog, and choice 1
				// cancels; both stay in state 10. Any other value leaves state 11 waiting.
				int choice = TipDialog.pollTimeout();
				if (choice == 0) {
					exitCode = FLAG_TEN;
					sendChangePassword(passwordInputValues[0], passwordInputValues[1], passwordInputValues[2], passwordInputValues[3]);
					TipDialog.showDialog((byte) 1, TextRes.get(1610, "di_联网正修密码", (String[][]) null), (byte) 0);
				} else if (choice == 1) {
					exitCode = FLAG_TEN;
					onPasswordChangeCancel();
				}
			}
		}
		// Returning -1 tells the caller the input was consumed here.
		return -1;

	}

	/**
	 * Code 0 is success; any other code shows the wrong-account-or-password message.
	 */
	static void onLoginResult(int code) {
		if (code == 0) {
			// Clearing this makes tick replace a later network-timeout text with the server-error
			// retry text.
			keepTimeoutText = false;
			// When returning to the server list, the player is sent back there with role state 2
			// instead of entering a server, and no account is saved.
			if (returnToServerList) {
				screenState = (byte) FLAG_FIVE;
				setRoleState((byte) 2);
				initLayout();
			} else {
				layoutPasswordUpdate();
				// An empty token is replaced with the "none" title text.
				if (loginToken.equals("")) {
					loginToken = TextRes.get(2043, "di_标题无", (String[][]) null);
				}
				ServerConfig.setHttpClientUrl(serverKey);
				// Values 1 and 2 show their message and return to the server list with role state
				// 3. Any value other than 0, 1 or 2 sends the login info with stage 0.
				if (gridSelected == 0) {
					ServerConfig.setDeviceId(serverKey);
					TipDialog.showDialog((byte) 1, TextRes.get(1465, "di_联网转服角色", (String[][]) null), (byte) 0);
					enterWithRole(gridTitle);
				} else if (gridSelected == 1) {
					TipDialog.showDialog((byte) 0, TextRes.get(1635, "re_提示正维护", new String[][]{
							{
									"服务名", DEFAULT_TITLE
							}
							}), (byte) 0);
					initLayout();
					setRoleState((byte) PHASE_THREE);
					screenState = (byte) FLAG_FIVE;
				} else if (gridSelected == 2) {
					TipDialog.showDialog((byte) 0, TextRes.get(1636, "re_提示已人满", new String[][]{
							{
									"服务名", DEFAULT_TITLE
							}
							}), (byte) 0);
					initLayout();
					setRoleState((byte) PHASE_THREE);
					screenState = (byte) FLAG_FIVE;
				} else {
					setLoginStage((byte) 0);
					sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
					TipDialog.showDialog((byte) 1, TextRes.get(1468, "di_联网角色信息", (String[][]) null), (byte) 0);
				}
				// Runs after every non-return branch above. With autoLogin off, an empty password
				// is saved, so only the account and flag persist.
				AccountSettings.saveAccount(accountName, autoLogin ? password : "", accountSuffix, autoLogin);
			}
		}
		else {
			TipDialog.showDialog((byte) 0, TextRes.get(1506, "di_提示账密错误", (String[][]) null), (byte) 0);
		}
	}

	/**
	 * The strings -1, -2 and -3 are error replies written straight into serverStatus. Any other
	 * string is a list body, and it sets status 0.
	 */
	public static void onServerList(String str) {
		if (str.equals("-1")) {
			fillServerStatus(-1);
		} else if (str.equals("-2")) {
			fillServerStatus(-2);
		} else if (str.equals("-3")) {
			fillServerStatus(-3);
		} else {
			fillServerStatus(0);
			// Each line is one server record of backtick-separated fields: 0 area id, 1 server id,
			// 2 tip, 3 challenge description, 4 extras, 5 option size, 6 min, 7 flag, 8 display
			// tag, 9 level, 10 max, 11 description.
			String[] recs = TextUtil.split(str, "\n");
			int size = 0;
			// A null split leaves size at 0, so every array is empty and no record is read.
			if (recs != null) {
				size = recs.length;
			}
			String[] areaIds = new String[size];
			String[] serverIds = new String[size];
			String[] menuDesc = new String[size];
			String[] menuTips = new String[size];
			String[] challengeDescVals = new String[size];
			String[] extras = new String[size];
			int[] tags = new int[size];
			int[] challengeMin = new int[size];
			int[] challengeMax = new int[size];
			byte[] flags = new byte[size];
			String[] displays = new String[size];
			byte[] challengeLevelsVal = new byte[size];
			// The first pass counts records per region so that the second pass can size each
			// region's arrays exactly.
			int[] regionCount = new int[errorTexts.length];
			for (int i = 0; i < size; i++) {
				String[] fields = TextUtil.split(recs[i], "`");
				areaIds[i] = fields[0];
				serverIds[i] = fields[1];
				int index = 0;
				// A linear search finds the errorTexts slot whose text equals this record's area
				// id.
				while (index < errorTexts.length) {
					if (errorTexts[index].equals(areaIds[i])) {
						break;
					}
					index++;
				}
				// 未知区域归入第 3 组
				if (index >= errorTexts.length) {
					index = 2;
				}
				regionCount[index]++;
				menuTips[i] = fields[2];
				challengeDescVals[i] = fields[3];
				extras[i] = fields[4];
				tags[i] = ScreenInfo.parseInt(fields[5]);
				challengeMin[i] = ScreenInfo.parseInt(fields[6]);
				flags[i] = (byte) ScreenInfo.parseInt(fields[7]);
				displays[i] = fields[8];
				challengeLevelsVal[i] = (byte) ScreenInfo.parseInt(fields[9]);
				challengeMax[i] = ScreenInfo.parseInt(fields[10]);
				menuDesc[i] = fields[11];
			}
			String resDir = "/game/" + ServerConfig.getChannel();
			// The second pass groups records by region in input order; pos is the record's place
			// within its region.
			for (int regionIndex = 0; regionIndex < errorTexts.length; regionIndex++) {
				int pos = 0;
				for (int recordIndex = 0; recordIndex < size; recordIndex++) {
					if (areaIds[recordIndex].equals(errorTexts[regionIndex])) {
						// A region's arrays are allocated on its first matching record, with their
						// size taken from regionCount.
						if (serverNames[regionIndex] == null || serverNames[regionIndex].length <= 0) {
							serverNames[regionIndex] = new String[regionCount[regionIndex]];
							menuDescGroups[regionIndex] = new String[regionCount[regionIndex]];
							menuTipGroups[regionIndex] = new String[regionCount[regionIndex]];
							challengeDescTable[regionIndex] = new String[regionCount[regionIndex]];
							challengeLevelTable[regionIndex] = new byte[regionCount[regionIndex]];
							challengeMinTable[regionIndex] = new int[regionCount[regionIndex]];
							challengeMaxTable[regionIndex] = new int[regionCount[regionIndex]];
							serverTags[regionIndex] = new String[regionCount[regionIndex]];
							listFlagGroups[regionIndex] = new byte[regionCount[regionIndex]];
							serverLabels[regionIndex] = new String[regionCount[regionIndex]];
							serverExtras[regionIndex] = new String[regionCount[regionIndex]][];
							optionSizeGroups[regionIndex] = new int[regionCount[regionIndex]];
						}
						serverNames[regionIndex][pos] = serverIds[recordIndex];
						menuTipGroups[regionIndex][pos] = menuTips[recordIndex];
						challengeDescTable[regionIndex][pos] = challengeDescVals[recordIndex];
						challengeLevelTable[regionIndex][pos] = challengeLevelsVal[recordIndex];
						challengeMinTable[regionIndex][pos] = challengeMin[recordIndex];
						challengeMaxTable[regionIndex][pos] = challengeMax[recordIndex];
						serverTags[regionIndex][pos] = displays[recordIndex];
						listFlagGroups[regionIndex][pos] = flags[recordIndex];
						// The extras field splits on "Y": the first piece is the label and the
						// rest are paths. For example, "AYbYc" gives label "A" and extras
						// {"b","c"}.
						String[] infoTables = TextUtil.split(extras[recordIndex], "Y");
						serverLabels[regionIndex][pos] = infoTables[0];
						if (infoTables.length > 1) {
							serverExtras[regionIndex][pos] = new String[infoTables.length - 1];
							for (int tableIndex = 0; tableIndex < infoTables.length - 1; tableIndex++) {
								serverExtras[regionIndex][pos][tableIndex] = infoTables[tableIndex + 1];
							}
							// With six or more pieces there are at least five extras. Entries 0
							// and 1 are then replaced by entries 3 and 4, each with the versioned
							// CL asset directory appended.
							if (infoTables.length >= 6) {
								String channelDir = GameConfig.getVersionAssets() + "/CL/";
								serverExtras[regionIndex][pos][0] = serverExtras[regionIndex][pos][3] + channelDir;
								serverExtras[regionIndex][pos][1] = serverExtras[regionIndex][pos][4] + channelDir;
							}
						} else {
							// A record with no extras gets the default res and other directories
							// under /game/ plus the channel.
							serverExtras[regionIndex][pos] = new String[]{
									resDir + "/res/", resDir + "/other/"
							};
						}
						optionSizeGroups[regionIndex][pos] = tags[recordIndex];
						menuDescGroups[regionIndex][pos] = menuDesc[recordIndex];
						pos++;
					}
				}
			}
			// The list view is refreshed only after all region tables are filled.
			refreshServerList();
		}
	}

	/**
	 * Draws the view for the current exitCode, mirroring the states handled in processState.
	 */
	static void tick() {
		// A dim layer covers the login page behind secondary states. Three channels skip the page
		// itself and get only the dim layer.
		if (showLoginBackground && exitCode != ACTION_NONE) {
			if (!GameConfig.getChannelMotherId().equals("nine1IOS") && !GameConfig.getChannelMotherId().equals("appstore")
					&& !GameConfig.getChannelMotherId().equals("m360")) {
				drawLoginPage();
			}
			GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (exitCode == FLAG_NINE) {
			drawLogoAnimation();
		} else if (exitCode == ACTION_NONE) {
			// Picks the drawing for the login variant by channel; keep this in step with the input
			// selection in processState.
			if (GameConfig.getChannelMotherId().startsWith("tencent")
					|| GameConfig.getChannelMotherId().startsWith("XUCZB")
					|| GameConfig.getChannelMotherId().startsWith("Nine1")
					|| GameConfig.getChannelMotherId().startsWith("nine1IOS")
					|| GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
					|| GameConfig.getChannelId().startsWith("appstoreAppFame")
					|| GameConfig.getChannelMotherId().equals("m360")
					|| GameConfig.getChannelId().startsWith("facebookios")
					|| GameConfig.getChannelId().equals("facebook")
					|| GameConfig.getChannelMotherId().startsWith("pps")) {
				showButtons();
			} else if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
				drawLogin();
			} else {
				drawLoginPage();
			}
		} else if (exitCode == FLAG_TWO) {
			UiState.redrawPrompt();
		} else if (exitCode == FLAG_THREE) {
			UiState.redrawPrompt();
		} else if (exitCode == FLAG_CLOSE) {
			drawAccountList(14, 14);
		} else if (exitCode == FLAG_FIVE) {
			TipDialog.drawTipBox();
		} else if (exitCode == 6) {
			drawHelpMenu();
		} else if (exitCode == 8) {
			TipDialog.drawTipBoxFlat();
		} else if (exitCode == 7) {
			drawSuffixList();
		} else if (exitCode == FLAG_TEN) {
			drawPasswordUpdate();
		} else if (exitCode == FLAG_ELEVEN) {
			// State 11 draws the password screen with the confirm tip over it.
			drawPasswordScreen();
			TipDialog.drawTipBox();
		}
		// The tip is drawn last, over its own dim layer, so it stays on top of every state.
		if (TipDialog.tipShowing) {
			GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
			// The timeout text is swapped for the server-error retry text, which processState
			// recognises to return to the server list.
			if (!keepTimeoutText && TipDialog.getText().equals(TextRes.get(1129, "di_联网超时", (String[][]) null))) {
				TipDialog.setTipText(TextRes.get(1619, "di_提示服异重试", (String[][]) null));
			}
			TipDialog.drawTipBoxFlat();
		}
	}

	/**
	 * Writes the same status to every entry from index 3 onward; an array of length 3 or less is
	 * left unchanged.
	 */
	public static void fillServerStatus(int status) {
		// 下标 3 之前的条目保持原状态
		for (int i = 3; i < serverStatus.length; i++) {
			serverStatus[i] = (byte) status;
		}
	}

	/**
	 * The exact replies -1, -8 and -9 each show a mapped error. Any other reply starting with -9
	 * carries a server message after the first backtick.
	 */
	public static void onRegisterResult(String result) {
		if (result.equals("-1")) {
			errorMessage = TextRes.get(1490, "di_提示注败名在", (String[][]) null);
			ScreenInfo.log("注册失败，用户名已存在。");
			TipDialog.showDialog((byte) 0, errorMessage, (byte) 1);
			return;
		}
		if (result.equals("-8")) {
			errorMessage = TextRes.get(1521, "di_提示注册关闭", (String[][]) null);
			ScreenInfo.log("注册失败，注册已关闭。");
			TipDialog.showDialog((byte) 0, errorMessage, (byte) 1);
			return;
		}
		if (result.equals("-9")) {
			errorMessage = TextRes.get(1522, "di_提示注败它错", (String[][]) null);
			ScreenInfo.log("注册失败，其它错误。");
			TipDialog.showDialog((byte) 0, errorMessage, (byte) 1);
			return;
		}
		if (result.startsWith("-9")) {
			ScreenInfo.log("注册失败，其它错误。");
			// With no backtick, indexOf gives -1 and substring(0) keeps the whole reply; for
			// example, "-9x" shows "-9x".
			String content = result.substring(result.indexOf("`") + 1);
			if (content != null && !content.equals("")) {
				TipDialog.showConfirm(content);
			} else {
				// When the server sends no message, a built-in text is shown, in traditional
				// characters for the FanTi channel family.
				if (GameConfig.getChannelMotherId().startsWith("FanTi")) {
					TipDialog.showConfirm("註冊失敗，其他錯誤。");
				} else {
					TipDialog.showConfirm("注册失败，其它错误。");
				}
			}
			return;
		}
		// A successful reply has the form order`account, with an optional third field holding the
		// password.
		registered = true;
		ScreenInfo.log("注册成功");
		String[] parts = TextUtil.split(result, "`");
		HttpClient.setOrder(parts[0]);
		pendingAccount = parts[1];
		// When no password comes back, the password the user typed is used.
		if (parts.length >= 3) {
			pendingPassword = parts[2];
		} else {
			pendingPassword = passwordInput;
		}
		TipDialog.setTipOpen(false);
		accountName = accountInput;
		password = pendingPassword;
		AccountSettings.saveAccount(pendingAccount, autoLogin ? pendingPassword : "", accountSuffix, autoLogin);
		TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_提示通行证登", (String[][]) null), (byte) 0);
		// The auto-close time grows with startArgs: (n + 1) × 30000 ms, so 2 arguments give 90000
		// ms.
		TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
		// Logs in at once with the newly registered account.
		sendAccountLogin();
	}

}
