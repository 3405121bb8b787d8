package unnamed;

public class LoginController {

	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;

	static final short OP_BIND_PANEL = 1745;// 0x6d1;
	static final short BIND_ID_2 = 1689;// 0x699;
	static final short OP_FRIEND_TAB = 1690;// 0x69a;
	static final short BIND_ID_5 = 1692;// 0x69c;

	private static final int screenWidth = ScreenInfo.getWidth();
	private static final int screenHeight = ScreenInfo.getHeight();
	private static final int footerHeight = TipDialog.barHeight(8);
	static int screenHeight2 = ScreenInfo.getHeight();
	static int fieldWidth;
	public static int screenState;
	static int cellHeight = screenHeight2 * 5 / 320;
	public static int activityMode;
	static int bannerX;
	public static int rowGap;
	static final int lineHeight = GraphicsFacade.getFontHeight();
	public static final int MODE_NONE = 0;
	public static final int BUTTON_H = 48;
	public static final int BUTTON_SIZE = 36;
	public static final int MARGIN = 50;
	public static final int LIST_BOTTOM = 52;
	public static final int CMD_54 = 54;
	public static final int CMD_55 = 55;
	public static final int CMD_58 = 58;
	public static final int LIST_LIMIT = 20;
	public static byte currentStateByte;
	public static String[] args;
	
	static boolean busy = false;
	public static String account = "";
	public static String userPassword = "";
	static String accountName = "";
	static boolean isFirstRun = true;
	static boolean autoLogin;
	public static boolean flagB = false;
	public static boolean ageBlocked = false;
	public static byte BYTE_CODE_NEG1 = -1;
	public static byte BYTE_CODE_0 = 0;
	public static byte BYTE_CODE_1 = 1;
	public static byte BYTE_CODE_2 = 2;
	public static byte BYTE_CODE_3 = 3;
	public static byte BYTE_CODE_4 = 4;
	public static byte BYTE_CODE_6 = 6;
	public static byte BYTE_CODE_8 = 8;
	static int buttonWidth2;
	public static byte backIndex = 0;
	public static byte TYPE_NONE = 0;
	static String alterPwKey = "alterPW";
	static String alterCmdKey = "alterCmd";

	static int defaultPageLimit = 6;
	static int detailHeight;
	static int chatCount;
	static boolean visible = true;
	static short boxWidth;
	static short boxHeight;
	static int resourceMode;
	static String resourceKey;
	static int expOffset;
	static boolean expReady;
	static long expSeed;
	static String[] expNames;
	static byte[][] expFlags;
	static boolean groupMode;

	static String[] portraitNames;
	static boolean isDirty;
	static boolean connected;
	static boolean areaLoaded;
	static int[][] pageCounts;
	static String[][] itemNames;
	static String areaTag;
	static byte accountStatus;
	static String pendingCommand;
	static String lastCommand;
	static String areaQuery;
	static boolean allLoaded;
	static short[] OP_CL_LIST = {1751, 1748, 1747, 1744, 1767, 1762};

	static void resetState2() {
	}

	static String accountInput = "";
	static String chatLastLine = "";
	static String chatTarget = "";
	static String chatStatus = "";

	static void openAccountDialog() {
		screenState = 10;
		chatCount = 0;
		activityMode = GraphicsFacade.getFontHeight() + 6;
		int labelWidth = ImageDrawer.getWidth(1744, 0);
		int x = panelX + 15;
		int y = panelY;
		int rowY = panelHeight / 10 + y;
		MenuManager.removeView(alterPwKey, true);
		MenuManager.clearViews(alterPwKey);
		// four input rows: account, old password, new password, repeated password
		for (int row = 0; row < 4; row++) {
			String key = alterCmdKey + row;
			Widgets.createInput(key, panelWidth - 30 - labelWidth, activityMode);
			MenuManager.addPositionedLine(alterPwKey, key, x + labelWidth,
					(rowGap + activityMode) * row + rowY);
		}
		int buttonH = TipDialog.barHeight(1);
		int baseY = screenHeight - 5 - (10 + buttonH) * 2;
		// two buttons below the inputs: confirm and back
		for (int i = 0; i < 2; i++) {
			int idx = i + 4;
			String key = alterCmdKey + idx;
			Widgets.createButton(key, 1,
					OP_CL_LIST[idx], OP_CL_LIST[idx], null, buttonWidth2);
			MenuManager.addPositionedLine(alterPwKey, key, (screenWidth - buttonWidth2) / 2,
					(10 + buttonH) * i + baseY);
		}
		accountInput = "";
		chatLastLine = "";
		chatTarget = "";
		chatStatus = "";
		ViewBridge.refreshInput();
	}

	static void processPasswordDialog() {
		String viewText = ViewBridge.getViewText("alterAcc");
		if (!viewText.equals("") && !viewText.equals(accountInput)) {
			accountInput = viewText;
		}
		String originText = ViewBridge.getViewText("originPassword");
		if (!originText.equals("") && !originText.equals(chatLastLine)) {
			chatLastLine = originText;
		}
		String newText = ViewBridge.getViewText("newPassword");
		if (!newText.equals("") && !newText.equals(chatTarget)) {
			chatTarget = newText;
		}
		String sureText = ViewBridge.getViewText("surePassword");
		if (!sureText.equals("") && !sureText.equals(chatStatus)) {
			chatStatus = sureText;
		}
		if (Platform.getType() == 3) {
			accountInput = ViewBridge.getViewTextByKey("alterAcc",
					accountInput);
			chatLastLine = ViewBridge.getViewTextByKey(
					"originPassword", chatLastLine);
			chatTarget = ViewBridge.getViewTextByKey("newPassword",
					chatTarget);
			chatStatus = ViewBridge.getViewTextByKey("surePassword",
					chatStatus);
			if (chatCount == 0) {
				ViewBridge.showViewByType(1, "alterAcc",
						TextRes.getText(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null),
						accountInput, 0, 3, 16, 0, false);
			} else if (chatCount == 1) {
				ViewBridge.showViewByType(1, "originPassword",
						TextRes.getText(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null),
						chatLastLine, 0, 6, 12, 0, false);
			} else if (chatCount == 2) {
				ViewBridge.showViewByType(1, "newPassword",
						TextRes.getText(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null),
						chatTarget, 0, 6, 12, 0, false);
			} else if (chatCount == 3) {
				ViewBridge.showViewByType(1, "surePassword",
						TextRes.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", (String[][]) null),
						chatStatus, 0, 6, 12, 0, false);
			}
		}
		chatCount = MenuManager.getCursor(alterPwKey);
		if (MenuManager.getLine(alterPwKey, 3).endsWith("2")) {
			if (chatCount == 0) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"alterAcc",
						TextRes.getText(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null),
						accountInput, 0, 3, 16, 0, false);
			} else if (chatCount == 1) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"originPassword",
						TextRes.getText(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null),
						chatLastLine, 0, 6, 12, 0, false);
			} else if (chatCount == 2) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"newPassword",
						TextRes.getText(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null),
						chatTarget, 0, 6, 12, 0, false);
			} else if (chatCount == 3) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"surePassword",
						TextRes.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", (String[][]) null),
						chatStatus, 0, 6, 12, 0, false);
			} else if (chatCount == 4) {
				if (accountInput.equals("")) {
					TipDialog.showConfirm(
							TextRes.getText(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null));
					return;
				}
				if (chatLastLine.equals("")) {
					TipDialog.showConfirm(
							TextRes.getText(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (chatTarget.equals("")) {
					TipDialog.showConfirm(
							TextRes.getText(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (chatStatus.equals("")) {
					TipDialog.showConfirm(
							TextRes.getText(1479, "di_\u63d0\u793a\u4e8c\u6b21\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (!chatStatus.equals(chatTarget)) {
					TipDialog.showConfirm(
							TextRes.getText(1480, "di_\u63d0\u793a\u5bc6\u7801\u4e0d\u7b26", (String[][]) null));
					return;
				}
				if (chatStatus.length() < 6) {
					TipDialog.showConfirm(
							TextRes.getText(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", (String[][]) null));
					return;
				}
				if (!ScreenInfo.isValidPassword(chatStatus)
						|| !ScreenInfo.isValidPassword(chatTarget)) {
					TipDialog.showConfirm(
							TextRes.getText(1621, "di_\u63d0\u793a\u5bc6\u780112\u4f4d", (String[][]) null));
					return;
				}
				changePassword(accountInput, chatLastLine, chatTarget,
						chatStatus);
				TipDialog
						.showSimple(TextRes.getText(1455, "di_\u8054\u7f51\u4fee\u6539\u5bc6\u7801", (String[][]) null));
			} else if (chatCount == 5) {
				startLogin();
			}
		}
	}

	public static int indexOf2(String values[], String value) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null && values[i].equals(value)) {
					return i;
				}
			}

		}
		return -1;
	}

	private static String buildPagedAreaUrl(String sessionId, String accountId, String worldId, String channelId,
			String source, String parameters, String parameters2, int pageSize, int currentPage,
			int pageTarget, String serverMapValues) {
		String url;
		if (sessionId != null && !sessionId.equals("")) {
			url = "common/area/list.action?session=" + sessionId + "&";
		} else {
			url = "common/area/list.action?";
		}
		url += "username=" + accountId;
		url += "&password=" + worldId;
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
			url += "&gameKey=" + GameConfig.getGameKey();
		} else {
			url += "&gameKey=diwang.sanguo";
		}
		url += "&pageSize=" + pageSize;
		url += "&currentPage=" + currentPage;
		if (pageTarget != -1) {
			url += "&pageTarget=" + pageTarget;
		}
		url += "&target=" + serverMapValues;
		return url;
	}

	private static String buildAreaUrl(String sessionId, String accountId, String worldId, String channelId,
			String source, String parameters, String parameters2, String target) {
		String url;
		if (sessionId != null && !sessionId.equals("")) {
			url = "common/area/list.action?session=" + sessionId + "&";
		} else {
			url = "common/area/list.action?";
		}
		url += "username=" + accountId;
		url += "&password=" + worldId;
		if (Platform.getType() == 0) {
			url += "&pageSize=120";
		} else if (Platform.getType() == 1) {
			url += "&pageSize=230";
		}
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
			url += "&gameKey=" + GameConfig.getGameKey();
		} else {
			url += "&gameKey=diwang.sanguo";
		}
		url += "&target=" + target;
		return url;
	}

	public static String buildRegisterUrl(String username, String password, String repeatPassword, String unused,
			String channelId, String source, String parameters, String target, int quick) {
		String url = "system/user/register.action?username=" + username;
		url += "&password=" + password;
		url += "&repeatPassword=" + repeatPassword;
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		url += "&quick=" + quick;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		url += "&target=" + target;
		return url;
	}

	public static void restart() {
		resetLoginState2();
		initPanelBounds();
		clearRequestState();
		busy = false;
		UiState.setEnabled(false);
		if (Platform.getType() != 3
				|| GameConfig.getChannelMotherId().equals("gamebox")) {
			sendActivateTwiceRequest();
		}
	}

	public static void drawWindow(int type) {
		UiState.beginDraw();
		ImageDrawer.draw(1622,
				(screenWidth - ImageDrawer.getWidth(1622, 0)) / 2,
				(screenHeight - ImageDrawer.getHeight(1622, 0)) / 2,
				0);
		TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
		UiState.endDraw();
	}

	public static void requestPageList(int page, int category) {
		String sections;
		if (category == 31) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else if (category == 32) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,32,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else if (category == 33) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,33,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else {
			return;
		}
		areaQuery = category - 30 + "`" + page + "`36";
		if (!sections.equals("")) {
			String parameters = "cType=" + ServerConfig.getClientKey() + "&cVersion="
					+ ServerConfig.getNetworkType();
			String postData = buildPagedAreaUrl(accountName,
					"", "", ServerConfig.getChannel(), "diwang.sanguo",
					parameters, "diwang.sanguo", 36, page, category,
					sections);
			if (HttpClient.enqueue(0, postData)) {
				connected = true;
				areaLoaded = true;
			}
		}
	}

	static void setResourceMode(int mode, String key) {
		resourceMode = mode;
		resourceKey = key;
		expNames = null;
		expFlags = null;
		if (resourceMode == 0) {
			expOffset = 0;
			ScriptResourceManager.requestResourceList(key);
			TipDialog.showSimple(TextRes.getText(
					1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", (String[][]) null));
			TipDialog.setDialogActiveFlag(false);
			TipDialog.setTipOpen(false);
			expReady = true;
			expSeed = GameFlow.serverClock();
		} else if (resourceMode == 1) {
			expOffset = 2;
			TipDialog.showSimple(TextRes.getText(
					1456, "di_\u8054\u7f51\u8d44\u6e90\u4e0b\u8f7d", (String[][]) null));
			TipDialog.setDialogActiveFlag(false);
			TipDialog.setTipOpen(false);
			expReady = true;
		}
	}

	public static void setUsername(String s) {
		account = s;
	}

	private static void loadPageRequest(String input, int page, int category) {
		if (itemNames == null) {
			return;
		}
		if (areaLoaded) {
			// a request is in flight: remember this one for later
			if (input.startsWith("bakload") || pendingCommand != "") {
				return;
			}
			pendingCommand = input + "_" + page + "_" + category;
			busy3 = false;
			TipDialog.showSimple("请求联网数据中...");
			return;
		}
		if (!pendingCommand.equals("")) {
			String segs[] = StringSplitter.split(pendingCommand, "_");
			lastCommand = segs[0];
			if (lastCommand.startsWith("digpage")) {
				lastCommand = lastCommand + "_"
						+ ScreenInfo.toInt(segs[1]);
			}
			busy3 = true;
			int firstPage = (ScreenInfo.toInt(segs[1])
					* defaultPageLimit - 1)
					/ 36;
			int secPage = ScreenInfo.toInt(segs[2]);
			requestPageList(firstPage, secPage);
			TipDialog.showSimple("请求联网数据中...");
			return;
		}
		busy3 = false;
		if (input.startsWith("bakload")) {
			if (groupMode) {
				accountStatus++;
				for (int i = 0; i < pageCounts.length; i++) {
					if (accountStatus * 80 < pageCounts[i][3]) {
						String parameters = "cType="
								+ ServerConfig.getClientKey() + "&cVersion="
								+ ServerConfig.getNetworkType();
						String url = buildPagedAreaUrl(accountName,
								account, userPassword, ServerConfig.getChannel(),
								"diwang.sanguo", parameters,
								"diwang.sanguo", 80, accountStatus, -1,
								"1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91");
						HttpClient.enqueue(0, url);
						areaQuery = i + 1 + "`"
								+ accountStatus + "`80";
						connected = true;
						areaLoaded = true;
						return;
					}
				}

			} else {
				// load the first page that still has a missing entry
				for (int i = 0; i < pageCounts.length; i++) {
					for (int j = 0; j < pageCounts[i][3]; j++) {
						if (itemNames[i][j] == null) {
							lastCommand = "bakload";
							int nextPage = j / 36 + 1;
							requestPageList(nextPage, i + 31);
							return;
						}
					}

				}

			}
			allLoaded = true;
			if (isDirty) {
				HttpClient.cancelPayments();
			}
		} else if (input.startsWith("pre")) {
			lastCommand = "pre";
			int firstPage = (defaultPageLimit * page - 1) / 36;
			requestPageList(firstPage, category);
			TipDialog.showSimple("请求联网数据中...");
		} else if (input.startsWith("post")) {
			lastCommand = "post";
			int firstPage = (defaultPageLimit * page - 1) / 36;
			requestPageList(firstPage, category);
			TipDialog.showSimple("请求联网数据中...");
		} else if (input.startsWith("digpage")) {
			lastCommand = "digpage_" + page;
			int firstPage = (defaultPageLimit * page - 1) / 36;
			requestPageList(firstPage, category);
			TipDialog.showSimple("请求联网数据中...");
		}
	}

	static boolean busy3 = false;

	public static void checkVersion(String serverName, int currentVersion, int latestVersion, String baseUrl,
			String resourceUrl, String[] arrURL, int tag) {
		ServerConfig.setResourceUrl(resourceUrl);
		ServerConfig.setUpdateUrl(baseUrl);
		ServerConfig.setLatestVersion(latestVersion);
		if (arrURL.length >= 3) {
			ScriptResourceManager.scriptUrlBase = arrURL[2] + "COMScript/";
		}
		if (tag == 0) {
			showHelpDialog(32);
			return;
		}
		if (tag == 1) {
			showHelpDialog(33);
			return;
		}
		if (tag == 2) {
			showHelpDialog(34);
			return;
		}
		// offer the update at most once every seven days (604800000 ms)
		if (latestVersion > ServerConfig.getNetworkType()
				&& ScriptResourceManager.needsUpdateCheck()) {
			ScriptResourceManager.saveUpdateCheckTime();
			if (!GameConfig.getChannelMotherId().startsWith(
					"tiantian")
					&& !GameConfig.getChannelMotherId().startsWith("GBL")) {
				screenState = 53;
			}
			String[] menus = { "update", TipDialog.backCommand };
			short[] operations = { 3295, 2547 };
			String[] texts = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
			String message = TextRes.getText(1515,
					"re_\u63d0\u793a\u66f4\u6700\u65b0\u7248",
					new String[][] { { "\u5f53\u524d\u7248\u672c",
							ServerConfig.getVersion() }, { "\u6700\u65b0\u7248\u672c", "" + latestVersion } });
			TipDialog.showOptions(message, menus, operations, texts, 0);
			TipDialog.setDialogActive(true);
			portraitNames = arrURL;
			return;
		}
		ImageDrawer.addResChannel(ServerConfig.getResourceUrl(),
				arrURL[0], 5120);
		ImageDrawer.sortByPriority(ScriptResourceManager.resourceList[ScriptResourceManager
				.indexOfType(4)]);
		if (ScriptResourceManager.needsUpdateCheck()) {
			setResourceMode(0, arrURL[1]);
			screenState = 40;
			return;
		}
		screenState = 28;
		initLoginScreen();
		expNames = null;
		expFlags = null;
	}

	static void moveCharacter(String serverKey, long characterId, String destServerKey) {
		String url = "/moveData?session=" + HttpClient.getOrder()
				+ "&channel=" + ServerConfig.getChannel() + "&serverKey="
				+ serverKey + "&characterID=" + characterId + "&destServerKey="
				+ destServerKey;
		HttpClient.enqueue(102, url);
	}

	static void enterArea(String sessionId, String areaId) {
		String url = "common/area/enter.action?session=" + sessionId
				+ "&areaId=" + areaId;
		HttpClient.enqueue(4, url);
	}

	public static void requestZoneList(String account, String worldid,
			String token) {
		areaQuery = "1`1`24";
		areaTag = "";
		areaLoaded = true;
		pageCounts = new int[3][4];
		itemNames = (String[][]) null;
		groupMode = GameConfig.getChannelSpecialAttr() == 1;
		String parameters = "cType=" + ServerConfig.getClientKey() + "&cVersion="
				+ ServerConfig.getNetworkType();
		if (groupMode) {
			String sections = "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";
			String postData = buildPagedAreaUrl(token,
					account, worldid, ServerConfig.getChannel(),
					"diwang.sanguo", parameters,
					"diwang.sanguo", 80, 1, -1, sections);
			HttpClient.enqueue(0, postData);
			areaQuery = "1`1`80";
			accountStatus = 0;
		} else {
			String sections = "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";
			String postData = buildPagedAreaUrl(token,
					account, worldid, ServerConfig.getChannel(),
					"diwang.sanguo", parameters,
					"diwang.sanguo", 24, 1, -1, sections);
			HttpClient.enqueue(0, postData);
		}
	}

	public static void transferServer(String worldName, String serverName, String areaId, int page, int category,
			int total, int number, int target, String platformLabel, String currentPlatform, String[] serverUrl,
			int tag, String platformImagePath) {
		ServerConfig.setResourceUrl(currentPlatform);
		ServerConfig.setPlatformImagePath(platformImagePath);
		if (number > ServerConfig.getNetworkType()) {
			showHelpDialog(29);
			return;
		}
		if (tag == 0) {
			ServerConfig.setPlatformLabel(platformLabel);
			TipDialog.showSimple(TextRes.getText(1465,
					"di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", (String[][]) null));
			requestCharacterInfo(worldName);
			return;
		} else {
			checkVersion(serverName, number, target, platformLabel, currentPlatform, serverUrl, tag);
			return;
		}
	}

	static void changePassword(String account, String oldPassword, String newPassword, String repeatPassword) {
		String url = "system/user/password.action?username=" + account
				+ "&oldPassword=" + oldPassword + "&newPassword="
				+ newPassword + "&repeatPassword=" + repeatPassword;
		HttpClient.enqueue(2, url);
	}

	static void requestAreaList(String account, String password, String repeatPassword, String channelId,
			int arg) {
		String parameters = "cType=" + ServerConfig.getClientKey();
		String target = arg == 1 ? "1,3,4,91" : "1,3,91";
		String url = buildRegisterUrl(account, password, repeatPassword,
				channelId, ServerConfig.getChannel(), "diwang.sanguo", parameters, target, arg);
		HttpClient.enqueue(1, url);
	}

	public static void saveLoginData(String account, boolean roleNull) {
		DataReader.create("data");
		DataReader.writeString("data", HttpClient.getResult());
		DataReader.writeString("data", HttpClient.getOrder());
		DataReader.writeString("data", ServerConfig.getChannel());
		DataReader.writeString("data", account);
		DataReader.writeBoolean("data", roleNull);
		byte data[] = DataReader.toBytes("data");
		DataReader.release("data");
		PacketBuffer.add((short) 4101, data);
	}

	public static void drawTreatyScreen(short titleId) {
		TipDialog.drawTitleBar(TipDialog.dialogX, TipDialog.dialogY, 9,
				TipDialog.dialogWidth, titleId, false);
		TipDialog.drawPanel9(4, TipDialog.dialogX, TipDialog.dialogY
				+ TipDialog.barHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight
				- TipDialog.barHeight(9));
		TipDialog.drawPanel9(5, TipDialog.dialogX + 5, TipDialog.contentY
				+ 5, boxWidth, boxHeight);
		MenuManager.drawList("treaty", currentStateByte == 1,
				true);
		int footerY = TipDialog.dialogY + TipDialog.dialogHeight
				- 5 - footerHeight;
		int centerX = ScreenInfo.getWidth() / 2;
		// page indicator: current page, separator, page count
		int pageWidth = TipDialog.drawNumber(1, backIndex + 1, -1, centerX,
				footerY + 3, true);
		int separatorWidth = TipDialog.drawIcon(11, 1, pageWidth + centerX, footerY + 3);
		TipDialog.drawNumber(1, args.length, -1, centerX + pageWidth + separatorWidth, footerY + 3,
				true);
		int textX = TipDialog.dialogX + 10;
		int textY = TipDialog.contentY + 10;
		GaugeRegistry.setArea("treaty", boxWidth + textX - 15, textY,
				boxHeight - 10);
		short scrollOffset = GaugeRegistry.getArea("treaty")[5];
		GraphicsFacade.setColor(8321219);
		GraphicsFacade.drawText(args[backIndex], textX, textY - scrollOffset, textX,
				textY, boxWidth - 15, boxHeight - 10);
	}

	public static void setRememberAccount(boolean firstRun) {
		isFirstRun = firstRun;
	}

	public static void handleLoginResponse(byte data[]) {
		DataReader.open(data, "accountLogin");
		byte code = DataReader.readByte("accountLogin");
		long userId = DataReader.readLong("accountLogin");
		TipDialog.setTipOpen(false);
		if (code == BYTE_CODE_NEG1) {
			GameFlow.handleError(-2);
		} else if (code == BYTE_CODE_0) {
			PacketBuffer.add((short) 4100, loadLoginScript());
			AccountSettings.saveAccount(account, isFirstRun ? userPassword
					: "", LoginMenu2.selectedServer, isFirstRun);
		} else if (code == BYTE_CODE_1) {
			autoLogin = false;
			AccountSettings.saveAccount(account, isFirstRun ? userPassword
					: "", LoginMenu2.selectedServer, isFirstRun);
			PacketBuffer.setUserId(userId);
			readBroadcast("accountLogin");
			clearRequestState();
			openCountryPanel();
			setState(30);

		} else if (code == BYTE_CODE_2) {

			AccountSettings.saveAccount(account, isFirstRun ? userPassword
					: "", LoginMenu2.selectedServer, isFirstRun);
			PacketBuffer.setUserId(userId);
			readBroadcast("accountLogin");
			clearRequestState();
			showCharacterSelect();

		} else if (code == BYTE_CODE_3) {
			showHelpDialog(8);
		} else if (code == BYTE_CODE_4) {
			showHelpDialog(9);
		} else if (code == BYTE_CODE_6) {
			String message = DataReader.readString("accountLogin");
			clearRequestState();
			TipDialog.showMessage(message, 1);
			TipDialog.setTipOpen(true);
		} else if (code == BYTE_CODE_8) {
			clearRequestState();
			initActivityInput();
			screenState = 61;

		} else {
			showHelpDialog(10);
		}
		DataReader.close("accountLogin");
	}

}
