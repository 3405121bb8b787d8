package unnamed;

import valneRen.data.Role;

public class FiefPanel {
	static int cityIndex;
	static long requestTime;
	static boolean pending;
	static final short ICON_TITLE = 1622;
	static final short ICON_GOLD = 2253;
	static final short iconBuildA = 2245;
	static final short ICON_BUILD = 2254;
	static final short ICON_FOOD = 2246;
	static final short ICON_RETURN = 2255;
	static final short ICON_LEVEL = 2247;
	static final short ICON_CONFIRM = 2256;
	static final short ICON_TROOP = 2248;
	static final short CODE_ID = 2257;
	static final short iconBuildI = 2249;
	static short[] panelRect;
	static short[] headerRect;
	static short[] listRect;
	static short[] infoRect;
	static short[] buttonRect;
	static short[] titleRect;
	static short[] footerRect;
	static short[] iconRect;
	static final String TAB_KEY = "fTab";
	public static int mode;
	static short[][][] itemLayouts;
	static short[][] itemLayout;
	static int listOffset;
	static int listCount;
	static final String BUILD_TAB_KEY = "buildTabName";
	static int itemHeight;
	public static int state;
	// 界面状态
	static final int STATE_POPUP = 1;
	static final int STATE_INFO = 3;
	static final int STATE_CREATE = 4;
	static final int STATE_SPEEDUP = 5;
	static final int STATE_CANCEL = 6;
	static final int STATE_PROP = 10;// 道具界面
	static final int STATE_CITY = 12;
	static final int STATE_AUTO_BUY = 20;// 自动补兵提示
	static byte buyOrigin;
	static int popupType;
	static final String CHOOSE_HOUSE_KEY = "choosehouse";
	static final String CHOOSE_HOUSE_KEY_2 = "choosehouse";
	static int houseIndex;
	static int houseScroll;
	static int focus;
	static int tabIndex;
	static int tabCount;
	static int[] slotIds;
	static int[] slotTypes;
	static int[] slotLevels;
	static int[] slotStates;
	static int[] slotTimes;
	static int[] slotX;
	static int[] slotY;
	static final String INFO_TAB_KEY = "infotab";
	static int infoTab;
	static final int INFO_NAME = 0;
	static final int INFO_LEVEL = 2;
	static final int INFO_COST = 4;
	static final int INFO_TIME = 5;
	static final int INFO_EFFECT = 6;
	static final int INFO_NEXT = 7;
	static final int INFO_BUTTONS = 8;
	static final String CHANGE_NAME_KEY = "changename";
	static short[][][] tabLayouts;
	static final int ZERO = 0;
	static byte soldierState;
	static byte soldierTab;
	static byte[] soldierKinds;
	static byte soldierMode;
	static final String SOLDIER_DETAIL_KEY = "soldierdetail1";
	static byte soldierType;
	static int soldierCount;
	static int soldierMax;
	static byte soldierLevel;
	static int soldierAmount;
	static boolean soldierConfirm;
	static int trainCount;
	static byte queueState;
	static final byte SOLDIER_LIST = 0;
	static final byte SOLDIER_DETAIL = 1;
	static final byte SOLDIER_TRAIN = 2;
	static final byte SOLDIER_SPEED = 3;
	static final byte SOLDIER_CANCEL = 4;
	static final byte SOLDIER_DISMISS = 5;
	static final byte SOLDIER_GARRISON = 6;
	static final byte SOLDIER_IDLE = 7;
	static final byte SOLDIER_PRISON = 8;
	static short[] queueTypes;
	static short[] queueAmounts;
	static short[] queueTimes;
	static final String BUILD_CHECK_KEY = "buildcheck";
	static byte checkState;
	public static int infoPage;
	static byte techState;
	static final byte TECH_LIST = 0;
	static final byte TECH_DETAIL = 1;
	static final byte TECH_STUDY = 2;
	static final byte TECH_SPEED = 3;
	static final byte TECH_CANCEL = 4;
	static byte resultState;
	static final byte ACTION_NONE = 0;
	static final byte ACTION_BUILD = 1;
	static final byte ACTION_UPGRADE = 2;
	static final byte ACTION_SPEED = 3;
	static final byte ACTION_CANCEL = 4;
	static final byte ACTION_STUDY = 5;
	static final byte ACTION_TRAIN = 6;
	static final byte ACTION_DISMISS = 7;
	static final byte ACTION_PROP = 8;
	static final byte ACTION_DONE = 9;
	static final String SOLDIER_QUEUE_KEY = "soldierque";
	static int[] queueIds;
	static byte[] queueKinds;
	static int queueCount;
	static int queueScroll;
	static final int ONE = 1;
	static final short ICON_SOLDIER_A = 2765;
	static final short ICON_SOLDIER_B = 2764;
	static final short ICON_SOLDIER_C = 2753;
	static final short ICON_SOLDIER_D = 2751;
	static int idleCount;
	static final String IDLE_SOLDIER_KEY = "idlesoldier";
	static int idleScroll;
	static final int IDLE_COLUMNS = 6;
	static final int IDLE_ROWS = 8;
	static int garrisonCount;
	static final String garrison_key1 = "garrison";
	static byte garrisonState;
	static int[] garrisonSoldiers;
	static int[] garrisonAmounts;
	static short garrisonIcon;
	static int garrisonScroll;
	static final int COL_NAME = 0;
	static final int COL_LEVEL = 2;
	static final int COL_COUNT = 4;
	static final int COL_ATTACK = 6;
	static final int COL_DEFENSE = 8;
	static final int COL_LIFE = 10;
	static final int COL_SPEED = 12;
	static byte prisonState;
	static long prisonerId;
	static String prisonerName;
	static final String STUDY_ITEM_LIST_KEY = "itemlist_study";
	static byte[] studyLevels;
	static byte[] studyStates;
	static byte studyMode;
	static int studyIndex;
	static int studyCount;
	static short[] studyIds;
	static int studyTime;
	static int studyCost;
	static int studyScroll;
	static final short ICON_UPGRADE = 2487;
	static final short ICON_UPGRADE_PRESSED = 2486;
	static final String LEVEL_BUILD_KEY = "levelbuild";
	static final String LEVEL_BUILD_KEY_1 = "levelbuild1";
	static int levelBuildState;
	static final short LABEL_LEVEL = 2739;
	static final short LABEL_NEED = 2563;
	static final short LABEL_COST = 2750;
	static final short LABEL_COST_NEXT = 2750;
	static final short LABEL_TIME = 2738;
	static final short LABEL_EFFECT = 2745;
	static final short LABEL_SPEED = 2756;
	static final short LABEL_NEXT = 2740;
	static final int TWO = 2;
	static long[] prisonerIds;
	public static long[] heroIds;
	static final String ITEM_LIST_KEY = "itemlist";
	static int[] itemIds;
	static int[] itemCounts;
	static int[] itemPrices;
	static int[] itemTypes;
	static int[] itemIcons;
	static boolean itemsLoaded;
	static boolean buyConfirmed;
	static long[] itemUids;
	static int itemCount;
	static int[] itemLimits;
	static final String ILLUSTRATION_KEY = "illu";
	static int illuIndex;
	static String illuText;
	static short illuIcon;
	static String illuTitle;
	static int illuScroll;
	static long startTime;
	static long endTime;
	static byte timerState;
	static int remainSeconds;
	static String timeText;
	static byte[] prisonFlags;
	static int prisonCount;
	static int prisonScroll;
	static final int PRISON_RELEASE = 1;
	static final int PRISON_EXECUTE = 2;
	static final int PRISON_RECRUIT = 4;
	static final int PRISON_RANSOM = 6;
	static final int PRISON_DETAIL = 8;
	static final int PRISON_RETURN = 9;
	static byte prisonAction;
	static byte prisonResult;
	static String prisonMessage;
	static int prisonPrice;
	static int prisonIndex;
	static final String PRISON_KEY = "prison";
	static int prisonPage;
	static long[] prisonerUids;
	static int prisonTop;
	static int prisonRowHeight;
	static int prisonVisible;
	public static long[] prisonerOwners;
	static final int THREE = 3;
	static int propPage;
	static int propScroll;
	static short[] propIcons;
	static int propSelectedIndex;
	static int propType;
	static String propText;
	static boolean propBuyMode;
	static byte propAction;
	static byte propResult;
	static int propPrice;
	static final int PROP_BUY = 0;
	static final int PROP_USE = 1;
	static final String OWN_TECH_KEY = "owntech";
	static short[] ownTechIds;
	static byte techTab;
	static long[] techUids;
	public static byte ownTechState;
	static long[] techEndTimes;
	static int[] techLevels;
	static short[] techIcons;
	static short[] techNameIds;
	static int techCount;
	static byte techMode;
	static int requestCommand;
	static short[] techTypes;
	static int purchaseType;
	static int[] techCosts;
	static short[] techMaxLevels;
	static String[] techNames;
	static String[] techDescs;
	static final String choose_prop_key = "chooseprop";
	static int chooseIndex;
	public static byte chooseState;
	public static final byte FLAG_ZERO = 0;
	public static final byte FLAG_TWO = 2;
	public static final byte FLAG_FOUR = 4;
	public static int chooseCount;
	static final short ICON_PROP_FRAME = 2006;
	static final short ICON_PROP_SELECTED = 2005;
	static final short ICON_PROP_BG = 2002;
	static final int FOUR = 4;
	public static final int BUILD_ERR_9 = -9;
	public static final int BUILD_OK = 0;
	public static final int BUILD_ERR_1 = -1;
	public static final int BUILD_ERR_2 = -2;
	public static final int BUILD_ERR_3 = -3;
	public static final int BUILD_ERR_4 = -4;
	public static final int BUILD_ERR_5 = -5;
	public static final int BUILD_ERR_6 = -6;
	public static final int QUEUE_STATE_0 = 0;
	public static final int QUEUE_STATE_1 = 1;
	public static final int QUEUE_STATE_2 = 2;
	public static final int QUEUE_STATE_3 = 3;
	public static final int QUEUE_STATE_4 = 4;
	public static final int QUEUE_STATE_5 = 5;
	public static final int QUEUE_STATE_6 = 6;
	public static final int UPGRADE_ERR_1 = -1;
	public static final int UPGRADE_ERR_2 = -2;
	public static final int UPGRADE_ERR_3 = -3;
	public static final int UPGRADE_ERR_4 = -4;
	public static final int UPGRADE_ERR_5 = -5;
	public static final int UPGRADE_ERR_6 = -6;
	public static final int UPGRADE_ERR_7 = -7;
	public static final int UPGRADE_ERR_8 = -8;
	public static final int UPGRADE_ERR_9 = -9;
	public static final int UPGRADE_OK = 0;
	static String common_tip;
	public static byte itemAttitude;
	public static final int TRAIN_MODE_0 = 0;
	public static final int TRAIN_MODE_1 = 1;
	public static final int TRAIN_MODE_2 = 2;
	public static final int TRAIN_MODE_3 = 3;
	public static final int TRAIN_MODE_MAX = 3;
	public static final int TRAIN_ERR_1 = -1;
	public static final int TRAIN_ERR_2 = -2;
	static String[] memberNames;
	static String[] memberTitles;
	static int[][] memberStats;
	static byte[] memberFlags;
	static int[] memberIds;
	static int[] memberLevels;
	static byte[][] memberSkills;
	static int[][] memberValues;
	public static final int STUDY_OK = 0;
	public static final int STUDY_ERR_1 = -1;
	public static final int STUDY_ERR_2 = -2;
	public static final int STUDY_ERR_3 = -3;
	public static final int STUDY_ERR_4 = -4;
	public static final int STUDY_ERR_5 = -5;
	public static final int STUDY_ERR_6 = -6;
	public static final int STUDY_ERR_7 = -7;
	public static final int STUDY_ERR_8 = -8;
	static final int FIVE = 5;
	public static final int DISMISS_OK = 0;
	public static final int DISMISS_ERR_1 = -1;
	public static final int DISMISS_ERR_2 = -2;
	public static final int DISMISS_ERR_3 = -3;
	public static final int DISMISS_ERR_4 = -4;
	public static final int SPEED_OK = 0;
	public static final int SPEED_ERR_1 = -1;
	public static final int SPEED_ERR_2 = -2;
	public static final int SPEED_ERR_3 = -3;
	public static final int SPEED_ERR_4 = -4;
	public static final int SPEED_ERR_5 = -5;
	public static final int GARRISON_OK = 0;
	public static final int GARRISON_ERR_1 = -1;
	public static final int GARRISON_ERR_2 = -2;
	public static int defenseCurrent;
	public static int defenseMax;
	public static int headerC;
	public static int maxPage;
	public static int curPage;
	public static long[] garrisonIds;
	public static int[] garrisonIcons;
	public static String[] garrisonNames;
	public static byte[] garrisonLevels;
	public static byte[] garrisonKinds;
	public static int[] garrisonCounts;
	public static long[] garrisonTargets;
	public static final int PROP_ERR_1 = -1;
	public static final int PROP_ERR_2 = -2;
	public static final int PROP_ERR_3 = -3;
	public static long amount;
	public static long amountExtra;
	public static final int PRISON_OK = 0;
	public static final int PRISON_ERR_1 = -1;
	public static final int PRISON_ERR_2 = -2;
	public static final int PRISON_ERR_3 = -3;
	public static final int PRISON_ERR_4 = -4;
	public static final int PRISON_ERR_5 = -5;
	public static final int PRISON_ERR_6 = -6;
	public static final int PRISON_ERR_7 = -7;
	public static final int PRISON_ERR_8 = -8;
	public static final int PRISON_ERR_9 = -9;
	public static final int PRISON_ERR_10 = -10;
	public static final int PRISON_ERR_11 = -11;
	public static final int PRISON_ERR_12 = -12;
	public static final int PRISON_ERR_20 = -20;
	public static final int PRISON_MODE_0 = 0;
	public static final int PRISON_MODE_1 = 1;
	public static final int PRISON_MODE_2 = 2;
	public static final int PRISON_MODE_3 = 3;
	public static final int PRISON_MODE_4 = 4;
	public static final int PRISON_MODE_NONE = -1;
	public static byte online_is_online;
	static final int SIX = 6;
	public static String[] garrisonTitles;
	public static final int RENAME_OK = 0;
	public static final int RENAME_ERR_1 = -1;
	public static final int RENAME_ERR_2 = -2;
	public static final int RENAME_TYPE_CITY = 2;
	static final int SEVEN = 7;
	static final int EIGHT = 8;
	static final int NINE = 9;
	static final int MAX_INDEX = 9;
	static final int TEN = 10;
	/**
	 * These sizes are read once, when the class is initialized, so later changes to the font or
	 * screen size are not picked up.
	 */
	static final int charHeight = GraphicsFacade.getFontHeight();
	static final int screenWidth = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static final int textHeight = GraphicsFacade.getFontHeight();
	/**
	 * Margins scale from a 240x320 base. A 240-wide screen gives 5 and a 480-wide one gives 10;
	 * marginY does the same against a height of 320.
	 */
	static int marginX = FiefPanel.screenWidth * 5 / 240;
	static int marginY = FiefPanel.screenHeight * 5 / 320;
	static int originX = 0;
	static int originY = 0;
	static int contentX = 0;
	static int contentY = 0;
	static int contentHeight = 0;
	static int rowHeight = TipDialog.getFrameHeight(8);
	/**
	 * With marginX at 5 this is 50 px, and buttonWidth below comes to 70 px.
	 */
	static int smallButtonWidth = FiefPanel.marginX * 2 + 40;
	static int buttonWidth = FiefPanel.marginX * 2 + 60;
	static long cityId = -1L;
	// 建筑页签图标（普通，按下）
	static final short[][] tabIcons = {{2253, 2245}, {2254, 2246}, {2255, 2247}, {2256, 2248}, {2258, 2250}, {2259, 2251},
			{2257, 2249}};
	static String backgroundImageKey = "bakImageName";
	static boolean backgroundLoaded = false;
	static int selectedTab = -1;
	static String inputText = "";
	static int inputLength = 0;
	static final int titleHeight = ResHub.getImageHeight(1876, 0);
	public static int selectedBuilding = 0;
	static byte houseState = 0;
	/**
	 * Type 7 is absent. This list and houseIcons are matched by position, with seven entries each.
	 */
	static short[] houseTypes = {1, 2, 3, 4, 5, 6, 8};
	static final short[][] houseIcons = {{2281, 2273}, {2282, 2274}, {2283, 2275}, {2284, 2276}, {2285, 2277}, {2286, 2278},
			{2287, 2279}};
	static String[] chooseSounds = {"choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3"};
	static int soldierIndex = -1;
	static String studyPanelKey = "infoPanelBuildstudy";
	static byte studyStep = 0;
	static byte studyTab = 0;
	public static int itemPage = 0;
	static boolean itemFocused = false;
	static int itemScroll = 0;
	static short[][] propButtonIcons = {{2940, 2940}, {2943, 2943}, {2938, 2938}, {2570, 2570}, {2560, 2560}, {2569, 2569},
			{2571, 2571}, {2557, 2557}, {2547, 2547}};
	static String[] propButtonKeys = {"prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
			"small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
			"small_button_return", "prop_popup_somesue"};
	static int popupBuyIndex = 0;
	static int returnButtonIndex = 2;
	static int sureButtonIndex = 3;
	static int buyButtonIndex = 4;
	static int cancelButtonIndex = 5;
	static int propSelected = 0;
	static int propAmount = 0;
	static int chosenProp = -1;
	static byte cityNameState = 0;
	static boolean cityNameInput = false;
	static byte cityNameResult = 0;
	static boolean cityNameChecked = false;
	static String inputCityNameKey = "inputcityname";
	static String cityNameText = "";
	public static long ownGold = -1L;

	// 返回 1：选中建筑，2：返回，3：选中列表末项
	static int updateBuildList() {
		int result = 0;
		int[] types = CityData.getBuildingTypes();
		for (int index = 0; index < types.length; index++) {
			// Slots with a negative type get no list item. Each added item is 30 high.
			if (types[index] >= 0) {
				ListWidget.setRowHeight("buildTabName", types[index], 30);
			}
		}
		// The returned value packs both the slot index and the kind of selection; the branches
		// below decode it.
		selectedBuilding = ListWidget.update("buildTabName", 3);
		if (selectedBuilding == -1) {
			result = 2;
		} else if (selectedBuilding == CityData.getSlotTypes()[cityIndex].length) {
			result = 3;
		} else if (selectedBuilding >= 10000) {
			selectedBuilding -= 10000;
			openBuildingDetail();
			result = 1;
		} else if (selectedBuilding <= -100) {
			selectedBuilding = -selectedBuilding - 100;
			result = 1;
		}
		// Any other value, such as a plain slot index, leaves result 0, with selectedBuilding
		// holding the raw value.
		return result;
	}

	public static void onActionResult(String data) {
		int code = DataReader.readInt(data);
		String message = DataReader.readString(data);
		if (code == 0) {
			// Code 0 frees the UI and marks the action done (9). Any other code keeps the UI busy
			// and shows the message with style 1.
			TipDialog.setTipOpen(false);
			TipDialog.showPrompt(message, 0);
			resultState = 9;
		} else {
			TipDialog.setTipOpen(true);
			TipDialog.showPrompt(message, 1);
		}
	}

	static void openBuildingDetail() {
		mode = 3;
		clearMenus();
		requestBuildingDetail(cityId, selectedBuilding);
	}

	// 取消建造的回应
	public static void onCancelBuild(String data) {
		// What follows the code depends on the code. -3 carries the resource blocks, -4 a building
		// id and its record, and 0 the items, then coin, then food. The build queue follows in
		// every case, so it is read last.
		byte code = DataReader.readByte(data);
		if (code == -3) {
			CityData.readResources(data);
			RecordTable.load(data);
		} else if (code == -4) {
			CityData.readBuilding(DataReader.readLong(data), data);
		} else if (code == 0) {
			FriendList.load(data);
			Role.setCoin(DataReader.readLong(data));
			Role.setFood(DataReader.readLong(data));
		}
		CityData.readBuildQueue(data);
		if (code == 0) {
			TipDialog.tipShowing = false;
		} else {
			TipDialog.showTip(TextRes.get(1346, "di_\u63d0\u793a\u53d6\u6d88\u5931\u8d25", (String[][]) null));
		}
		// Whatever the outcome, the screen returns to the building info page.
		state = 3;
		openBuildingInfo();
	}

	static void drawBuildList() {
		int[] clip = GraphicsFacade.getClipBounds();
		ListWidget.drawScrollBar("buildTabName", listRect[0] + listRect[2] - 3, listRect[1], listRect[3]);
		short titleY = titleRect[1];
		// The built/limit counter is drawn as number, slash, number, starting at (screenWidth -
		// 30) / 2. On a 240-wide screen that is x = 105.
		int textX = (screenWidth - 30) / 2;
		int countWidth = TipDialog.drawIntNumber(1, CityData.getBuiltCount(cityIndex), -1, textX, titleY + 3, true);
		int slashWidth = TipDialog.drawDigit(11, 1, textX + countWidth, titleY + 3);
		TipDialog.drawIntNumber(1, valneRen.data.Role.getBuildingMax(), -1, textX + countWidth + slashWidth, titleY + 3, true);
		// The clip starts 3 px above the list, so the focus frame, drawn 3 px above its item, is
		// not cut at the top.
		GraphicsFacade.fillRect(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
		short listTop = ListWidget.getBounds("buildTabName")[1];
		short scroll = ListWidget.getBounds("buildTabName")[4];
		for (int index = 0; index < CityData.getSlotTypes()[cityIndex].length; index++) {
			int itemY = ListWidget.getItemY("buildTabName", index) + listTop - scroll;
			// 只绘制可见的项，空位高度为 30
			if (itemY - listTop <= listRect[3]
					&& (CityData.getSlotTypes()[cityIndex][index] == -1 ? 30 : itemHeight) + (itemY - listTop) > 0) {
				drawBuildItem(index, listRect[0] + 5, itemY, listRect[2] - 10 - 3,
						CityData.getSlotTypes()[cityIndex][index] == -1 ? 30 : itemHeight);
			}
		}
		if (focus == 1 && selectedBuilding >= 0 && selectedBuilding < CityData.getSlotTypes()[cityIndex].length) {
			int frameX = listRect[0] + 4;
			int frameY = ListWidget.getItemY("buildTabName", selectedBuilding) + listTop - scroll - 3;
			int frameWidth = listRect[2] - 10 + 3;
			int frameHeight;
			if (CityData.getSlotTypes()[cityIndex][selectedBuilding] == -1) {
				frameHeight = 30;
			} else {
				frameHeight = itemHeight;
			}
			// The frame reaches 3 px above and below the item, so a 30 px empty slot gets a 36 px
			// frame.
			frameHeight += 6;
			TipDialog.drawPanel9(3, frameX, frameY, frameWidth, frameHeight);
		}
		// The caller's clip is restored so later drawing is not confined to the list.
		GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void onTechQueueUpdate(String data) {
		byte code = DataReader.readByte(data);
		String message = DataReader.readString(data);
		// The tech queue is read before the code is checked, so it is updated even when the
		// request failed.
		CityData.readTechQueue(data);
		if (code == 0) {
			TipDialog.setTipOpen(false);
		} else {
			TipDialog.showPrompt(message, 1);
		}
	}

	static void clearMenus() {
		TextItemStore.clear();
		MenuManager.clear();
	}

	// 取消科技研究的回应
	public static void onCancelTech(String data) {
		// The layout is the same as the building cancel reply, except that a -5 reply carries no
		// tech queue, so reading it is skipped.
		byte code = DataReader.readByte(data);
		if (code == -3) {
			CityData.readResources(data);
			RecordTable.load(data);
		} else if (code == -4) {
			CityData.readBuilding(DataReader.readLong(data), data);
		} else if (code == 0) {
			FriendList.load(data);
			Role.setCoin(DataReader.readLong(data));
			Role.setFood(DataReader.readLong(data));
		}
		if (code != -5) {
			CityData.readTechQueue(data);
		}
		if (code == 0) {
			TipDialog.tipShowing = false;
			// Only a successful cancel refreshes the tech list.
			refreshTechs();
		} else {
			TipDialog.showPrompt(TextRes.get(1346, "di_\u63d0\u793a\u53d6\u6d88\u5931\u8d25", (String[][]) null) + "\n"
					+ TextRes.get(803, "di_\u63d0\u793a\u53d6\u6d88\u79d1\u6280", (String[][]) null), 0);
		}
	}

	public static int update() {
		// -1 keeps this panel open. States 1 and 4 pass on their handler's result, and 0 is
		// returned where a sub-screen reports it is leaving.
		int result;
		if (state == 1) {
			result = updateBuildPopup();
		} else if (state == 3) {
			// infoPage 0 to 2 go to the info page, 3 to the study page, and anything above to the
			// soldier page.
			result = infoPage < 3 ? updateInfoPage() : infoPage == 3 ? updateStudyPage() : updateSoldierPage();
		} else if (state == 4) {
			result = updateCreateBuilding();
		} else {
			if (state == 5) {
				int speedResult = updateSpeedUp();
				// A speed-up result of 0 leaves at once. A result of 1 goes back to the screen the
				// purchase was started from, chosen by buyOrigin (0 means the create screen).
				if (speedResult == 0) {
					return 0;
				}
				if (speedResult == 1) {
					if (buyOrigin == 0) {
						state = 4;
						openCreateBuilding();
						UiState.bufferDirty = true;
					} else {
						state = 3;
						reopenInfo();
					}
				}
			} else {
				if (state == 6) {
					return updateCancel();
				}
				if (state == 20) {
					// Choice 0 confirms and 1 leaves. Any other value keeps the prompt, since
					// state stays 20.
					int choice = TipDialog.pollTimeout();
					if (choice == 0) {
						short[] props = ItemTable.getItemsOfType(9);
						// A missing or empty item list for type 9 goes to purchase, the same as
						// having none in stock.
						if (props != null && props.length != 0) {
							// 有道具时直接使用，否则打开购买界面
							if (FriendList.getCountById((long) ItemTable.getItemsOfType(9)[0]) > 0) {
								TipDialog.showWaiting(TextRes.get(736, "di_\u8054\u7f51\u589e\u52a0\u5efa\u7b51", (String[][]) null));
								// After the use request is sent, the screen switches back without
								// waiting for the reply.
								sendPropUse(4614, cityId, ItemTable.getItemsOfType(9)[0]);
								if (buyOrigin == 0) {
									state = 4;
								} else {
									state = 3;
									reopenInfo();
								}
							} else {
								state = 5;
								openPropPurchase(9, 4614);
							}
						} else {
							state = 5;
							openPropPurchase(9, 4614);
						}
					} else if (choice == 1) {
						return 0;
					}
				}
			}
			result = -1;
		}
		return result;
	}

	// 解散士兵的回应
	public static void onDisband(String data) {
		byte code = DataReader.readByte(data);
		int cityIdx = CityData.indexOf(DataReader.readLong(data));
		// count is a signed byte, so there are at most 127 entries, and a negative value makes the
		// array allocation throw.
		byte count = DataReader.readByte(data);
		byte[] kinds = new byte[count];
		int[] amounts = new int[count];
		for (int index = 0; index < count; index++) {
			kinds[index] = DataReader.readByte(data);
			amounts[index] = DataReader.readInt(data);
		}
		// Soldier kinds and counts are replaced even on failure. Only code >= 0 counts as success.
		CityData.setSoldierTypes(cityIdx, kinds);
		CityData.setSoldierCounts(cityIdx, amounts);
		if (code >= 0) {
			TipDialog.tipShowing = false;
		} else {
			TipDialog.showTip(TextRes.get(944, "di_\u63d0\u793a\u89e3\u6563\u5931\u8d25", (String[][]) null));
		}
		refreshSoldiers();
	}

	public static void draw() {
		// The background is repainted only when a redraw is pending and either the scene is on
		// layer 0 or the game state is not 9.
		if (UiState.bufferDirty && (UiState.getScreenState() == 0 || GameFlow.getState() != 9)) {
			UiState.drawBackgroundRegion(UiState.backgroundPositions[UiState.getInputMode()][0],
					UiState.backgroundPositions[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (state == 1) {
			drawBuildPopup();
		} else if (state == 3) {
			if (infoPage < 3) {
				drawInfoPage();
			} else if (infoPage == 3) {
				drawStudyPage();
			} else {
				drawSoldierPage();
			}
		} else if (state == 4) {
			drawCreateBuilding();
		} else if (state == 5) {
			drawSpeedUp();
		} else if (state == 6) {
			drawCancel();
		} else if (state == 20) {
			TipDialog.drawTipBox();
		}
	}

	public static void onResourceUpdate(String data) {
		// The leading long is read only to move past it. A flag byte of 0 means a list of changes
		// follows; any other value means a full resource block.
		DataReader.readLong(data);
		if (DataReader.readByte(data) == 0) {
			readResourceChanges(data);
		} else {
			CityData.readResources(data);
		}
	}

	// 按建筑状态组装弹出菜单
	static void openBuildPopup() {
		// The slot state picks the buttons. State 0 gives create and return. State 1 gives
		// upgrade, check and return while below the max level, and check and return (11) at the
		// max. States 2 and 3 both give speed-up, cancel and return. Any other state keeps the
		// previous popupType.
		int slotState = CityData.getSlotState(cityIndex, selectedBuilding);
		if (slotState == 0) {
			popupType = 1;
		} else if (slotState == 1) {
			if (CityData.getSlotLevel(cityIndex, selectedBuilding) < CityData.getMaxLevel(cityId,
					(int) CityData.getSlotType(cityIndex, selectedBuilding))) {
				popupType = 0;
			} else {
				popupType = 11;
			}
		} else if (slotState == 2) {
			popupType = 2;
		} else if (slotState == 3) {
			popupType = 10;
		}
		int menuWidth = buttonWidth;
		// The menu is four rows of style 7 high. The two-button menus use one row less.
		int menuHeight = TipDialog.getFrameHeight(7) * 4;
		String[] keys = {"buildPop_level", "buildPop_check", "buildPop_create", "buildPop_speed", "buildPop_cancel",
				"buildPop_return", "buildPop_speedremove"};
		short[] icons = {2573, 2545, 2946, 2945, 2937, 2938, 2945};
		short[] pressedIcons = {2573, 2545, 2946, 2945, 2937, 2938, 2945};
		int menuY = (screenHeight - menuHeight) / 2;
		int menuX = (screenWidth - menuWidth) / 2;
		MenuManager.removeList("buildPop", true);
		// All seven buttons are registered first. Only those named for the popup type are added,
		// and only when open returns 0.
		for (int index = 0; index < icons.length; index++) {
			TextItemStore.addIconItem(keys[index], 7, icons[index], pressedIcons[index], "", buttonWidth);
		}
		if (popupType == 0) {
			if (MenuManager.addMenu("buildPop", menuX, menuY, menuWidth, menuHeight) == 0) {
				MenuManager.addLine("buildPop", keys[0]);
				MenuManager.addLine("buildPop", keys[1]);
				MenuManager.addLine("buildPop", keys[5]);
			}
		} else if (popupType == 1) {
			if (MenuManager.addMenu("buildPop", menuX, menuY, menuWidth, menuHeight - TipDialog.getFrameHeight(7)) == 0) {
				MenuManager.addLine("buildPop", keys[2]);
				MenuManager.addLine("buildPop", keys[5]);
			}
		} else if (popupType == 2) {
			if (MenuManager.addMenu("buildPop", menuX, menuY, menuWidth, menuHeight) == 0) {
				MenuManager.addLine("buildPop", keys[3]);
				MenuManager.addLine("buildPop", keys[4]);
				MenuManager.addLine("buildPop", keys[5]);
			}
		} else if (popupType == 10) {
			if (MenuManager.addMenu("buildPop", menuX, menuY, menuWidth, menuHeight) == 0) {
				MenuManager.addLine("buildPop", keys[3]);
				MenuManager.addLine("buildPop", keys[4]);
				MenuManager.addLine("buildPop", keys[5]);
			}
		} else if (popupType == 11 && MenuManager.addMenu("buildPop", menuX, menuY, menuWidth, menuHeight - TipDialog.getFrameHeight(7)) == 0) {
			MenuManager.addLine("buildPop", keys[1]);
			MenuManager.addLine("buildPop", keys[5]);
		}
	}

	public static void onGeneralsUpdate(String data) {
		byte code = DataReader.readByte(data);
		// A long and a byte are skipped. The resource block and the hero statuses follow only when
		// code is 0.
		DataReader.readLong(data);
		DataReader.readByte(data);
		if (code == 0) {
			if (DataReader.readByte(data) == 0) {
				readResourceChanges(data);
			} else {
				CityData.readResources(data);
			}
			byte count = DataReader.readByte(data);
			for (int index = 0; index < count; index++) {
				int heroIndex = ArmyData.indexOf(0, DataReader.readLong(data));
				if (heroIndex >= 0) {
					ArmyData.setState(0, heroIndex, DataReader.readByte(data));
				}
			}
		}
		// Busy is cleared and the page reloaded whatever the code.
		TipDialog.setTipOpen(false);
		reload(Session.pageId);
	}

	// 处理弹出菜单的按键，后缀 "2" 表示按钮已松开
	static int updateBuildPopup() {
		int result = 0;
		String[] keys = {"buildPop_level", "buildPop_check", "buildPop_create", "buildPop_speed", "buildPop_cancel",
				"buildPop_return"};
		String pressed = MenuManager.pollLine("buildPop", 3);
		if (pressed.endsWith("2")) {
			MenuManager.removeList("buildPop", true);
			String key = pressed.substring(0, pressed.length() - 1);
			// Return yields 0. Every other key, handled or not, yields -1.
			if (key.equals(keys[5])) {
				return result;
			}
			if (!key.equals(keys[0])) {
				if (key.equals(keys[1])) {
					UiState.bufferDirty = true;
					openBuildingInfo();
					state = 3;
				} else if (key.equals(keys[2])) {
					state = 4;
					openCreateBuilding();
					UiState.bufferDirty = true;
				} else if (key.equals(keys[3])) {
					UiState.bufferDirty = true;
					state = 5;
					openPropPurchase(0, 4616);
				} else if (key.equals(keys[4])) {
					UiState.bufferDirty = true;
					state = 6;
					// popupType 10 (slot state 3) opens the cancel confirm with 1; popupType 2
					// opens it with 0.
					if (popupType == 10) {
						openCancelConfirm(1);
					} else {
						openCancelConfirm(0);
					}
				}
			}
		}
		return -1;
	}
}
