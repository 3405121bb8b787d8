package unnamed;

import valneRen.data.Role;

public class LoginController {
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	public static int screenState;
	static int pendingAction;
	static short[][][] cellsFront;
	static short[][][] cellsBack;
	static int fieldGap;
	static int mapHeight;
	static int agreeWidth;
	static int cameraY;
	static int labelWidthLeft;
	static int accountWidth;
	static int lastTime;
	static int labelWidthNarrow;
	static int buttonGap;
	public static int activityMode;
	public static final int MODE_NONE = 0;
	static int buttonCount;
	public static final int LIST_LIMIT = 20;
	public static final int BUTTON_SIZE = 36;
	public static final int BAR_H = 38;
	static int expLevel;
	public static final int BUTTON_H = 48;
	public static final int MARGIN = 50;
	public static String[] areaKeys;
	public static int[] groupIds;
	public static String[] groupLabels;
	public static String[] endTimes;
	public static String[] activityNames;
	public static byte[] groupFlags;
	public static String[] areaUrls;
	public static int groupStartX;
	public static int maxPage;
	public static int curPage;
	public static int groupEndY;
	public static long[] charIds;
	public static String[] charNames;
	public static int[] charIcons;
	public static byte[] charFlags;
	public static String[] charSlots;
	public static final int LIST_BOTTOM = 52;
	public static String[] charExtras;
	static int detailHeight;
	private static final int screenHeight = ScreenInfo.getHeight();
	private static final int STYLE_FLAG_1 = Dialog.getSize(1);
	private static final int fontHeight = GraphicsFacade.getFontHeight();
	static int screenWidth2 = ScreenInfo.getWidth();
	static int screenHeight2 = ScreenInfo.getHeight();
	static int fontHeight2 = GraphicsFacade.getFontHeight();
	/**
	 * These fields depend on screenWidth2 and screenHeight2 being declared above them. Static
	 * fields are set in declaration order, so moving these lines up would read 0. For example, a
	 * 240x320 screen gives cellWidth 5, cellHeight 5, panelWidth2 50 and accountWidth2 70.
	 */
	static int cellWidth = LoginController.screenWidth2 * 5 / 240;
	static int cellHeight = LoginController.screenHeight2 * 5 / 320;
	static int panelWidth2 = LoginController.cellWidth * 2 + 40;
	static int accountWidth2 = LoginController.cellWidth * 2 + 60;
	static int buttonHeight = Dialog.getSize(8);
	private static final short[] OP_HS_LIST = { 1769, 1762 };
	static String listName = "registList";
	static String commandPrefix = "registCmd";
	static String[] registerFields = new String[] { "", "", "" };
	static boolean visible = true;
	public static final String[] registerMenu = new String[] { TextRes.get(1543, "re_说明用户协议", new String[][] { { "游戏名", "" + gameName } }) };
	public static byte TYPE_NONE = 0;
	static String detailContent = "";
	static String pendingName = "";
	public static String bindAccountCode = "";
	public static String bindPasswordCode = "";

	public static void openMainMenu() {

		MainMenu.reset();
		GameFlow.setState(6);

	}

	public static void onConfirmChoice(String str) {
		if (str.equals("1")) {
		}
	}

	public static void enterLoggedInWorld() {
		ViewBridge.resetInput();
		showHelpDialog(36);
		ScriptResourceManager.setPlayerInfo(Role.getName(), Role.getHeadIdx());
		if ((Role.getCounty() >= 0)) {
			GraphicsFacade.releaseImage("loginBakImage");
			GraphicsFacade.releaseImage(ImageNames.loginImage);
			Sprites.loadCommon();
			// Extra sprites are not loaded on the j2me platform.
			if (!GameConfig.getMacrosOs().equals("j2me")) {
				Sprites.loadExtra();
			}
			GameFlow.firstLogin = false;
			CartonScene.loadStage(2);
			Requests.send(64);
			CartonScene.resetScene();
		} else {
			centerView();
		}
	}

	public static void onServerSelected(String str) {
		if (str.equals("-1")) {
			Dialog.showMessage(TextRes.get(1526, "di_提示获取失败", null));
		} else {
			bindAccountCode = str;
			Dialog.close(false);
			screenState = 59;
			ContentView.show(LoginController.bindAccountCode, (short) -1, "", 0);
		}
	}

	public static void centerView() {
		int j = 1120;
		int k = 1120;
		if (Cities.count() > 0) {
			// Tile coordinates are scaled by 64 to get pixels. For example, tile (10,5) focuses at
			// (640,320).
			long l = Cities.getIds()[0];
			j = Cities.getTileX(l) * 0x40;
			k = Cities.getTileY(l) * 0x40;
		}
		CityScene.setFocus(j, k);
		// The origin puts the focus at the centre of the view and is clamped at 0. For example, a
		// 240-wide screen gives 640 - 56 = 584.
		int m = j - (ScreenInfo.getWidth() - 128) / 2;
		int n = k - (ScreenInfo.getHeight() - 64) / 2;
		if (m < 0)
			m = 0;
		if (n < 0)
			n = 0;
		CityScene.setOrigin(m, n);
	}

	public static void onContentLoaded(String str) {
		if (str.equals("-1")) {
			Dialog.showMessage(TextRes.get(1406, "di_内容取失败", null));
		} else {
			bindPasswordCode = str;
			ContentView.show(bindPasswordCode, (short) 5977, null, 0);
			screenState = 60;
			Dialog.close(false);
		}
	}

	/**
	 * Each script is unloaded right after parsing, so only one is held at a time. The parse call
	 * must use the same name that was loaded.
	 */
	static void loadScripts() {
		Script.load("/script/scriptBuilding.sc", "build");
		CityData.loadBuildings("build");
		Script.unload("build");
		Script.load("/script/scriptTech.sc", "tech");
		CityData.loadTechs("tech");
		Script.unload("tech");
		Script.load("/script/scriptTechEffect.sc", "techEffect");
		CityData.loadTechEffects("techEffect");
		Script.unload("techEffect");
		Script.load("/script/scriptSoldier.sc", "soldier");
		UnitTable.load("soldier");
		Script.unload("soldier");
		Script.load("/script/scriptItem.sc", "scriptItem");
		ItemConfig.loadItems("scriptItem");
		Script.unload("scriptItem");
		Script.load("/script/scriptItemEffect.sc", "scriptItemEffect");
		ItemConfig.loadItemEffects("scriptItemEffect");
		Script.unload("scriptItemEffect");
		Script.load("/script/scriptRoleProf.sc", "scriptRoleProf");
		ArmyData.loadProfessions("scriptRoleProf");
		Script.unload("scriptRoleProf");
		Script.load("/script/scriptEquip.sc", "scriptEquip");
		EquipData.parseEquips("scriptEquip");
		Script.unload("scriptEquip");
		Script.load("/script/scriptEquipType.sc", "scriptEquipType");
		EquipData.parseEquipTypes("scriptEquipType");
		Script.unload("scriptEquipType");
		Script.load("/script/scriptEquipEffect.sc", "scriptEquipEffect");
		EquipData.parseEquipEffects("scriptEquipEffect");
		Script.unload("scriptEquipEffect");
		Script.load("/script/scriptMine.sc", "scriptMine");
		FriendModule.load("scriptMine");
		Script.unload("scriptMine");
		Script.load("/script/scriptSkill.sc", "scriptSkill");
		SkillData.parseSkills("scriptSkill");
		Script.unload("scriptSkill");
		Script.load("/script/scriptSkillEffect.sc", "scriptSkillEffect");
		SkillData.parseSkillEffects("scriptSkillEffect");
		Script.unload("scriptSkillEffect");
		Script.load("/script/scriptGuide.sc", "scriptGuide");
		GuideData.parse("scriptGuide");
		Script.unload("scriptGuide");
	}

	public static void parseTable(String response) {
		String[] headerParts = StringUtil.split(response, "`");
		// A response is an error only when its first backtick field starts with "-" and parses
		// below zero. Its second field is then the message shown. A first field of "-0" still
		// counts as success.
		if (!headerParts[0].startsWith("-") || ScreenInfo.parseInt(headerParts[0]) >= 0) {
			String[] rows = StringUtil.split(response, "\n");
			// the last row holds the paging values
			expLevel = -1 + rows.length;
			// Every array gets one entry per data row. For example, 5 rows give 4 entries, because
			// the last row is not a data row.
			areaKeys = new String[expLevel];
			groupIds = new int[expLevel];
			groupLabels = new String[expLevel];
			endTimes = new String[expLevel];
			activityNames = new String[expLevel];
			areaUrls = new String[expLevel];
			groupFlags = new byte[expLevel];
			for (int idx = 0; idx < expLevel; idx++) {
				String[] parts = StringUtil.split(rows[idx], "`");
				// A row with any fields must have at least six; fields 1 to 5 are read by
				// position.
				if (parts.length > 0) {
					areaKeys[idx] = parts[0];
					// A non-numeric id or flag leaves the new array's default of 0.
					if (ScreenInfo.isNumeric(parts[1])) {
						groupIds[idx] = ((ScreenInfo.parseInt(parts[1])));
					}
					groupLabels[idx] = parts[2];
					endTimes[idx] = parts[3];
					activityNames[idx] = parts[4];
					if (ScreenInfo.isNumeric(parts[5])) {
						groupFlags[idx] = ((byte) ScreenInfo.parseInt(parts[5]));
					}
				} else {
					areaKeys[idx] = "";
					groupIds[idx] = 0;
					groupLabels[idx] = "";
					endTimes[idx] = "";
					activityNames[idx] = "";
					groupFlags[idx] = 0;
				}
			}
			String[] pageParts = StringUtil.split(rows[expLevel], "`");
			// A non-numeric paging field keeps the value from the previous call, because these
			// statics are not reset here.
			if (ScreenInfo.isNumeric(pageParts[0])) {
				groupStartX = ScreenInfo.parseInt(pageParts[0]);
			}
			if (ScreenInfo.isNumeric(pageParts[1])) {
				maxPage = ScreenInfo.parseInt(pageParts[1]);
			}
			if (ScreenInfo.isNumeric(pageParts[2])) {
				groupEndY = ScreenInfo.parseInt(pageParts[2]);
			}
			if (ScreenInfo.isNumeric(pageParts[3])) {
				curPage = ScreenInfo.parseInt(pageParts[3]);
			}

			restoreActivityList();
		} else {
			Dialog.showMessage(headerParts[1]);
		}
	}

	public static void openBulletin(String bulletinId) {
		// bulletinId is appended as is, so it must already be usable in a URL.
		String targetUrl = "common/bulletin/read.action?session=" + HttpClient.getOrder() + "&bulletinId=" + bulletinId + "&target=1,6,91";
		HttpClient.enqueue(8, targetUrl);
	}

	/**
	 * The temporary script holds a single long of -1. It is removed after copying its bytes so the
	 * next call can create it again.
	 */
	static byte[] loadLoginScript() {
		Script.create("gameLogin");
		Script.writeLong("gameLogin", -1L);
		byte[] result = Script.getBytes("gameLogin");
		Script.remove("gameLogin");
		return result;
	}

	static void clearState() {
	}

	public static void onUrlSelected(String networkStr) {
		String[] parts = StringUtil.split(networkStr, "`");
		// This uses the same error rule as parseTable. The area key must already be in areaKeys
		// from parseTable, and its url is stored at that index.
		if (!parts[0].startsWith("-") || ScreenInfo.parseInt(parts[0]) >= 0) {
			String[] responseParts = StringUtil.split(networkStr, "`");
			String area = responseParts[0];
			int areaIdx = indexOf2(areaKeys, area);
			areaUrls[areaIdx] = responseParts[1];
			detailContent = areaUrls[areaIdx];
			LoginController.screenState = 52;
			showDetailScreen(detailContent);
			Dialog.close(false);
		} else {
			Dialog.showMessage(parts[1]);
		}
	}

	public static void layoutRegister() {
		LoginController.screenState = 4;
		buttonCount = 0;
		pendingAction = 0;
		boolean small = screenHeight < 320;
		String agreeText = TextRes.get(1376, "di_同意", null);
		String agreementText = TextRes.get(1374, "di_用户协议", null);
		agreeWidth = Sprites.getWidth(1656, 0) + GraphicsFacade.stringWidth(agreeText);
		cameraY = small ? 20 : 30;
		labelWidthLeft = Sprites.getWidth(1751, 0);
		accountWidth = Sprites.getWidth(1746, 0);
		lastTime = Sprites.getWidth(1742, 0);
		labelWidthNarrow = Sprites.getHeight(1742, 0);
		activityMode = GraphicsFacade.getFontHeight() + 6;
		// y is the fixed content height. Four field heights, the check row, three text lines and
		// one or two button heights. mapHeight splits what is left of the panel into 8 equal gaps.
		// For example, with a 12px font, S = 10 and a tall screen: 18*4 + 30 + 14*3 + 20 = 164;
		// with panelHeight 300 that gives (300 - 164 - 20) / 8 = 14.
		int y = activityMode * 4 + cameraY + (LoginController.fontHeight + 2) * 3 + STYLE_FLAG_1 * (small ? 1 : 2);
		mapHeight = (LoginController.panelHeight - y - 20) / 8;
		cellsFront = new short[7][][];
		cellsBack = new short[7][][];
		int x = panelX + 15;
		y = panelY + LoginController.mapHeight + 10;
		// The box width is the panel width less the 15px margins on both sides and the left label
		// plus 2. It also leaves room for the sprite 1742 width plus 2.
		fieldGap = LoginController.panelWidth - 30 - (accountWidth + 2) - (lastTime + 2);
		MenuManager.removeList(LoginController.listName, true);
		MenuManager.addList(LoginController.listName);
		// account, password and password confirmation boxes
		for (int i = 0; i < 3; i++) {
			String id = commandPrefix + i;
			TextItemStore.addTextItem(id, fieldGap, activityMode);
			MenuManager.addPositionedLine(LoginController.listName, id, accountWidth + x + 2, y);
			y += activityMode + LoginController.mapHeight;
		}
		int textWidth = GraphicsFacade.stringWidth(agreementText);
		// This centres the agreement row. Its width is textWidth + 2, a 10px gap, then agreeWidth
		// + 2, which makes textWidth + agreeWidth + 14 in all.
		int agreeX = (ScreenInfo.getWidth() - textWidth - agreeWidth - 14) / 2;
		String id2 = commandPrefix + "3";
		TextItemStore.addTextItem(id2, textWidth + 2, cameraY);
		MenuManager.addPositionedLine(LoginController.listName, id2, agreeX, y);
		id2 = commandPrefix + "4";
		TextItemStore.addTextItem(id2, agreeWidth + 2, cameraY);
		MenuManager.addPositionedLine(LoginController.listName, id2, agreeX + textWidth + 2 + 10, y);
		y += cameraY + LoginController.mapHeight + (LoginController.fontHeight + 2) * 3 + LoginController.mapHeight;
		buttonGap = (LoginController.panelWidth - 30) / 2;
		// Short screens place submit on the left and back on the right. Taller ones centre both
		// buttons in a column.
		if (small) {
			TextItemStore.addIconItem(commandPrefix + "5", 2, OP_HS_LIST[0], OP_HS_LIST[0], null, buttonGap);
			MenuManager.addPositionedLine(LoginController.listName, commandPrefix + "5", x, LoginController.panelY + LoginController.panelHeight - 4 - 2 * LoginController.mapHeight - 2 * STYLE_FLAG_1);
			TextItemStore.addIconItem(commandPrefix + "6", 2, OP_HS_LIST[1], OP_HS_LIST[1], null, buttonGap);
			MenuManager.addPositionedLine(LoginController.listName, commandPrefix + "6", panelWidth + x - 30 - buttonGap, LoginController.panelY + LoginController.panelHeight - LoginController.mapHeight - STYLE_FLAG_1);
		} else {
			TextItemStore.addIconItem(commandPrefix + "5", 1, OP_HS_LIST[0], OP_HS_LIST[0], null, buttonGap);
			MenuManager.addPositionedLine(LoginController.listName, commandPrefix + "5", (LoginController.panelWidth - 30 - buttonGap) / 2 + x, LoginController.panelY + LoginController.panelHeight - 4 - 2 * LoginController.mapHeight - 2 * STYLE_FLAG_1);
			TextItemStore.addIconItem(commandPrefix + "6", 1, OP_HS_LIST[1], OP_HS_LIST[1], null, buttonGap);
			MenuManager.addPositionedLine(LoginController.listName, commandPrefix + "6", (LoginController.panelWidth - 30 - buttonGap) / 2 + x, LoginController.panelY + LoginController.panelHeight - LoginController.mapHeight - STYLE_FLAG_1);
		}
	}

	public static void parseRoleTable(String s) {
		// The record is a status byte, where 0 means success, then a count byte. Each role follows
		// as long, string, int, byte, string, string, and they must be read in exactly this order.
		// The count is a signed byte, so it is at most 127.
		byte i = Script.readByte(s);
		clearRequestState();
		if (i == 0) {
			byte j = Script.readByte(s);
			charIds = new long[j];
			charNames = new String[j];
			charIcons = new int[j];
			charFlags = new byte[j];
			charSlots = new String[j];
			charExtras = new String[j];
			for (int k = 0; k < j; k++) {
				charIds[k] = Script.readLong(s);
				charNames[k] = Script.readString(s);
				charIcons[k] = Script.readInt(s);
				charFlags[k] = (Script.readByte(s));
				charSlots[k] = Script.readString(s);
				charExtras[k] = Script.readString(s);
			}
			openCharList();
			LoginController.screenState = 54;
		} else {

			Dialog.showMessage(TextRes.get(1528, "di_提示角色表败", null));

		}
	}

	static void handleRegisterInput() {
		// A stored field is replaced only by non-empty text that differs from it. Empty input
		// never clears a field.
		String value = ViewBridge.getViewText("registAccount");
		if (!value.equals("") && !value.equals(registerFields[0]))
			registerFields[0] = value;
		value = ViewBridge.getViewText("registPassword");
		if (!value.equals("") && !value.equals(registerFields[1]))
			registerFields[1] = value;
		value = ViewBridge.getViewText("registPasswordSure");
		if (!value.equals("") && !value.equals(registerFields[2]))
			registerFields[2] = value;
		// This reopens the box for the field focused on the previous call, since pendingAction is
		// updated only below.
		if (Keypad.getType() == 3) {
			registerFields[0] = ViewBridge.getViewTextByKey("registAccount", registerFields[0]);
			registerFields[1] = ViewBridge.getViewTextByKey("registPassword", registerFields[1]);
			registerFields[2] = ViewBridge.getViewTextByKey("registPasswordSure", registerFields[2]);
			if (pendingAction == 0) {
				ViewBridge.showViewByType(1, "registAccount", TextRes.get(1366, "di_账号", null), registerFields[0], 0, 4, 10, 3, false);
			} else if (pendingAction == 1) {
				ViewBridge.showViewByType(1, "registPassword", TextRes.get(1367, "di_密码", null), registerFields[1], 0, 6, 16, 3, false);
			} else if (pendingAction == 2) {
				ViewBridge.showViewByType(1, "registPasswordSure", TextRes.get(1540, "di_标题确认密码", null), registerFields[2], 0, 6, 16, 3, false);
			}
		} else if (ViewBridge.isKeyPressed(131072)) {
			submitRegister2();
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(262144)) {
			Dialog.hide();
			MenuManager.setCursor(listName, MenuManager.findFreeLine(listName) - 1);
			ViewBridge.resetInput();
		}
		int oldIndex = pendingAction;
		pendingAction = MenuManager.getCursor(listName);
		// any navigation key
		if (ViewBridge.isKeyPressed(8192) || ViewBridge.isKeyPressed(16) || ViewBridge.isKeyPressed(32) || ViewBridge.isKeyPressed(64) || ViewBridge.isKeyPressed(128) || ViewBridge.isKeyPressed(256) || ViewBridge.isKeyPressed(512) || ViewBridge.isKeyPressed(1024) || ViewBridge.isKeyPressed(2048) || ViewBridge.isKeyPressed(2048) || ViewBridge.isKeyPressed(16384) || ViewBridge.isKeyPressed(32768)) {
			// Moving off a text field hides its dialog; keys are cleared either way.
			if (pendingAction >= 0 && pendingAction <= 2) {
				Dialog.hide();
				ViewBridge.resetInput();
			} else {
				ViewBridge.resetInput();
			}
		}
		if (MenuManager.pollLine(listName, 3).endsWith("2")) {
			if (pendingAction == 0) {
				ViewBridge.showViewByType(Keypad.getType() == 3 ? 1 : 0, "registAccount", TextRes.get(1366, "di_账号", null), registerFields[0], 0, 3, 16, 3, false);
			} else if (pendingAction == 1) {
				ViewBridge.showViewByType(Keypad.getType() == 3 ? 1 : 0, "registPassword", TextRes.get(1367, "di_密码", null), registerFields[1], 0, 6, 12, 3, false);
			} else if (pendingAction == 2) {
				ViewBridge.showViewByType(Keypad.getType() == 3 ? 1 : 0, "registPasswordSure", TextRes.get(1540, "di_标题确认密码", null), registerFields[2], 0, 6, 12, 3, false);
			} else if (pendingAction == 3) {
				screenState = 42;
				start(LoginController.registerMenu);
			} else if (pendingAction == 4) {
				// Toggles the check box. submitRegister2 refuses to send while it is false.
				visible = visible ? false : true;
			} else if (pendingAction == 5) {
				submitRegister2();
			} else if (pendingAction == 6) {
				layoutMainMenu();
			}
			ViewBridge.resetInput();
		}
	}

	public static void handleLoginResponse2(String response) {
		// Both the status and the message are read before branching, so both are consumed whatever
		// the status is.
		byte status = Script.readByte(response);
		String message = Script.readString(response);
		if (Platform.getType() == 1) {
			if (status == 0) {
				Dialog.close(false);
			} else if (status == -1) {
				// A status of -1 under login type 1 starts a relogin before the alert is shown.
				Account.relogin(HttpClient.getResult(), HttpClient.getOrder(), ServerConfig.getChannel());
				Dialog.showAlert((byte) 1, message + "\n" + TextRes.get(1451, "di_重求角色", null), (byte) 0);
			} else {
				Dialog.showAlert((byte) 0, message, (byte) 0);
			}
		} else {
			clearRequestState();
			if (status == 0) {
				Dialog.close(false);
			} else {
				Dialog.showMessage(message);
			}
		}
	}

	static void submitRegister2() {
		buttonCount = 1;
		if (!registerFields[0].equals("") && !registerFields[1].equals("") && !registerFields[2].equals("")) {
			// The checks run in this order: all fields non-empty, account length 4 to 10
			// inclusive, both names valid, passwords match, agreement ticked.
			if (registerFields[0].length() >= 4 && registerFields[0].length() <= 10) {
				if (ScreenInfo.isValidPassword(registerFields[0]) && ScreenInfo.isValidPassword(registerFields[1])) {
					if (!registerFields[1].equals(registerFields[2])) {
						Dialog.showMessage(TextRes.get(1473, "di_提示账密不同", null));
					} else if (!visible) {
						Dialog.showMessage(TextRes.get(1373, "di_注请阅读", null));
					} else if (Script.getState() == 0) {
						setSelectedState(2);
						showHelpDialog(38);
					} else {
						// With 3 hosts, the timeout set below comes to 4 * 30000 = 120000 ms.
						requestAreaList(registerFields[0], registerFields[1], registerFields[2], "", 0);
						Dialog.showProgress(TextRes.get(1375, "di_注册中", null) + "...\n" + TextRes.get(1366, "di_账号", null) + ":" + registerFields[0] + "\n" + TextRes.get(1367, "di_密码", null) + ":" + registerFields[1]);
						// one timeout slot per server plus one
						Dialog.setTimeout((Servers.hosts.length + 1) * 30000);
					}
				} else {
					Dialog.showMessage(TextRes.get(1471, "di_提示账密不符", null));
				}
			} else {
				Dialog.showMessage("账号长度不符合要求！");
			}
		} else {
			Dialog.showMessage(TextRes.get(1470, "di_提示账密不空", null));
		}
	}

	public static void onUpdateUrlResult(String str) {
		if (str.equals("-1")) {
			if (Platform.getType() == 1) {
				Dialog.showAlert((byte) 0, TextRes.get(1529, "di_提示更址失败", null), (byte) 0);
			} else {
				Dialog.showMessage(TextRes.get(1529, "di_提示更址失败", null));
			}
		} else {
			pendingName = str;
			// An empty url does nothing. Otherwise the url is opened and the application exits.
			if (!pendingName.equals("")) {
				ScreenInfo.openUrl(pendingName);
				ScreenInfo.exit();
			}
		}
	}
}
