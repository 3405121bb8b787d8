package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.Recharge;

public class FiefPanel {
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
	static final int screenHeight = ScreenInfo.getHeight();
	static final int textHeight = GraphicsFacade.getFontHeight();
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
		byte[] types = CityData.getSlotTypes()[cityId];
		for (int index = 0; index < types.length; index++) {
			// A slot with a negative type (an empty site) has a 30 high row, as buildTabNames adds it.
			if (types[index] < 0) {
				ListWidget.setRowHeight("buildTabName", index, 30);
			}
		}
		// The returned value packs both the slot index and the kind of selection; the branches
		// below decode it.
		selectedBuilding = ListWidget.update("buildTabName", 3);
		if (selectedBuilding == -1) {
			result = 2;
		} else if (selectedBuilding == CityData.getSlotTypes()[cityId].length) {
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
		currentTab = 3;
		clearMenus();
		selectFief(cityKey, selectedBuilding);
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
		// The wait box closes either way; a refusal shows its banner over the page.
		TipDialog.tipShowing = false;
		if (code != 0) {
			TipDialog.showTip(TextRes.get(1346, "di_\u63d0\u793a\u53d6\u6d88\u5931\u8d25", (String[][]) null));
		}
		// Whatever the outcome, the screen returns to the building info page.
		state = 3;
		updateBuildStage();
	}

	static void drawBuildList() {
		int[] clip = GraphicsFacade.getClipBounds();
		ListWidget.drawScrollBar("buildTabName", listRect[0] + listRect[2] - 3, listRect[1], listRect[3]);
		short titleY = titleRect[1];
		// The built/limit counter is drawn as number, slash, number, starting at (screenWidth2 -
		// 30) / 2. On a 240-wide screen that is x = 105.
		int textX = (screenWidth2 - 30) / 2;
		int countWidth = TipDialog.drawIntNumber(1, CityData.getBuiltCount(cityId), -1, textX, titleY + 3, true);
		int slashWidth = TipDialog.drawDigit(11, 1, textX + countWidth, titleY + 3);
		TipDialog.drawIntNumber(1, valneRen.data.Role.getBuildingMax(), -1, textX + countWidth + slashWidth, titleY + 3, true);
		// The clip starts 3 px above the list, so the focus frame, drawn 3 px above its item, is
		// not cut at the top.
		GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
		short listTop = ListWidget.getBounds("buildTabName")[1];
		short scroll = ListWidget.getBounds("buildTabName")[4];
		for (int index = 0; index < CityData.getSlotTypes()[cityId].length; index++) {
			int itemY = ListWidget.getItemY("buildTabName", index) + listTop - scroll;
			// 只绘制可见的项，空位高度为 30
			if (itemY - listTop <= listRect[3]
					&& (CityData.getSlotTypes()[cityId][index] == -1 ? 30 : itemHeight) + (itemY - listTop) > 0) {
				drawBuildSlot(index, listRect[0] + 5, itemY, listRect[2] - 10 - 3,
						CityData.getSlotTypes()[cityId][index] == -1 ? 30 : itemHeight);
			}
		}
		if (focus == 1 && selectedBuilding >= 0 && selectedBuilding < CityData.getSlotTypes()[cityId].length) {
			int frameX = listRect[0] + 4;
			int frameY = ListWidget.getItemY("buildTabName", selectedBuilding) + listTop - scroll - 3;
			int frameWidth = listRect[2] - 10 + 3;
			int frameHeight;
			if (CityData.getSlotTypes()[cityId][selectedBuilding] == -1) {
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
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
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
			// Only a successful cancel refreshes the tech list, and leaves the cancel prompt.
			resetMenu();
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
			// buildType 0 to 2 go to the info page, 3 to the study page, and anything above to the
			// soldier page.
			result = buildType < 3 ? runCheckFlow() : buildType == 3 ? runStateMachine2() : runStateMachine();
		} else if (state == 4) {
			result = updateHouseChoice();
		} else {
			if (state == 5) {
				int speedResult = updateState();
				// A speed-up result of 0 leaves at once. A result of 1 goes back to the screen the
				// purchase was started from, chosen by cancelMode (0 means the create screen).
				if (speedResult == 0) {
					return 0;
				}
				if (speedResult == 1) {
					if (cancelMode == 0) {
						state = 4;
						openHouseChooser();
						UiState.bufferDirty = true;
					} else {
						state = 3;
						updateBuildStage();
					}
				}
			} else {
				if (state == 6) {
					return tryCancelBuild();
				}
				if (state == 20) {
					// Choice 0 confirms and 1 leaves. Any other value keeps the prompt, since
					// state stays 20.
					int choice = TipDialog.pollTimeout();
					if (choice == 0) {
						short[] props = ItemConfig.getUnitTypes(9);
						// A missing or empty item list for type 9 goes to purchase, the same as
						// having none in stock.
						if (props != null && props.length != 0) {
							// 有道具时直接使用，否则打开购买界面
							if (FriendList.getCountById((long) ItemConfig.getUnitTypes(9)[0]) > 0) {
								TipDialog.showWaiting(TextRes.get(736, "di_\u8054\u7f51\u589e\u52a0\u5efa\u7b51", (String[][]) null));
								// After the use request is sent, the screen switches back without
								// waiting for the reply.
								sendFiefItemUse(4614, cityKey, ItemConfig.getUnitTypes(9)[0]);
								if (cancelMode == 0) {
									state = 4;
								} else {
									state = 3;
									updateBuildStage();
								}
							} else {
								state = 5;
								enterCity(9, 4614);
							}
						} else {
							state = 5;
							enterCity(9, 4614);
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
		syncSoldierSelection();
	}

	public static void draw() {
		// The background is repainted only when a redraw is pending and either the scene is on
		// layer 0 or the game state is not 9.
		if (UiState.bufferDirty && (UiState.getScreenState() == 0 || GameFlow.getState() != 9)) {
			UiState.drawBackgroundRegion(UiState.backgroundPositions[UiState.getInputMode()][0],
					UiState.backgroundPositions[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (state == 1) {
			showBuildPop();
		} else if (state == 3) {
			if (buildType < 3) {
				tickCheckFlow();
			} else if (buildType == 3) {
				dispatchDraw();
			} else {
				drawStateMachine();
			}
		} else if (state == 4) {
			drawHouseChoice();
		} else if (state == 5) {
			drawPanelByState();
		} else if (state == 6) {
			showCancelBuildDialog();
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
		TipDialog.setTipOpen(false);
	}

	// 变化列表: 条数, 再逐条读封地兵种数量
	static void readResourceChanges(String data) {
		int count = DataReader.readInt(data);
		for (int index = 0; index < count; index++) {
			CityData.readTroopEntry(data);
		}
	}

	// 按建筑状态组装弹出菜单
	static void openBuildPopup() {
		// The slot state picks the buttons. State 0 gives create and return. State 1 gives
		// upgrade, check and return while below the max level, and check and return (11) at the
		// max. States 2 and 3 both give speed-up, cancel and return. Any other state keeps the
		// previous popupType.
		int slotState = CityData.getSlotState(cityId, selectedBuilding);
		if (slotState == 0) {
			popupType = 1;
		} else if (slotState == 1) {
			if (CityData.getSlotLevel(cityId, selectedBuilding) < CityData.getMaxLevel(cityId,
					(int) CityData.getSlotType(cityId, selectedBuilding))) {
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
		int menuX = (screenWidth2 - menuWidth) / 2;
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
				byte heroState = DataReader.readByte(data);
				if (heroIndex >= 0) {
					ArmyData.setState(0, heroIndex, heroState);
				}
			}
		}
		// Busy is cleared and the page reloaded whatever the code.
		TipDialog.setTipOpen(false);
		requestGarrisonList(cityKey, curPage);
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
					updateBuildStage();
					state = 3;
				} else if (key.equals(keys[2])) {
					state = 4;
					openHouseChooser();
					UiState.bufferDirty = true;
				} else if (key.equals(keys[3])) {
					UiState.bufferDirty = true;
					state = 5;
					enterCity(0, 4616);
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
   static int cityId;

   static long dataTimestamp;

   static boolean aborted;

   static short[] iconSet;

   static short[] bufferS;

   static short[] panelBounds;

   static short[] bufferU;

   public static int currentTab;

   static short[][][] areaSizes;

   static short[][] areaIcons;

   static byte cancelMode;

   static int lastChoice;

   static int[] goldTable;

   static final int BUTTON_CONFIRM = 8;

   static final String changeNameKey = "changename";

   static short[][][] cellGrid;

   static final int MODE_NONE = 0;

   static byte cancelMode2;

   static byte checkhouseFlag;

   public static int buildType;

   static byte subState;

   static int pageIndex;

   static final int MODE_ONE = 1;

   static short defaultCmd;

   static final int MODE_FOUR = 4;

   static final int MODE_SEVEN = 7;

   static final int screenWidth = GraphicsFacade.getFontHeight();

   static final int screenWidth2 = ScreenInfo.getWidth();

   static final int lineHeight = GraphicsFacade.getFontHeight();

   /**
    * Margins scale from a 240x320 reference screen, e.g. a 480-px width gives marginX = 10.
    */
   static int marginX = screenWidth2 * 5 / 240;

   static int panelWidth = 0;

   static int panelHeight = 0;

   static int listHeight = 0;

   static int buttonHeight = TipDialog.getFrameHeight(8);

   /**
    * With the 240-px reference width this gives 50 px, and wideButtonWidth gives 70 px.
    */
   static int buttonWidth = marginX * 2 + 40;

   static int wideButtonWidth = marginX * 2 + 60;

   static final short[][] iconPairs = new short[][]{{2253, 2245}, {2254, 2246}, {2255, 2247}, {2256, 2248}, {2258, 2250}, {2259, 2251}, {2257, 2249}};

   static String statusText = "";

   static int inputFocus = 0;

   public static int playerSlot = 0;

   static byte armyLevel = 0;

   /**
    * Maps a tab index to a building id, e.g. tab 6 maps to building 8; its seven entries match the
    * seven tabs in buttonSprites.
    */
   static short[] choiceIds = new short[]{1, 2, 3, 4, 5, 6, 8};

   static final short[][] buttonSprites = new short[][]{
      {2281, 2273}, {2282, 2274}, {2283, 2275}, {2284, 2276}, {2285, 2277}, {2286, 2278}, {2287, 2279}
   };

   public static int cityIndex = 0;

   /**
    * Fields are read in a fixed order from one shared payload, so the reads here must match the
    * sender's record layout exactly, field by field.
    */
   public static void loadRecords(String data) {
      defenseCurrent = DataReader.readShort(data);
      defenseMax = DataReader.readShort(data);
      headerC = DataReader.readInt(data);
      maxPage = DataReader.readByte(data);
      curPage = DataReader.readByte(data);
      // The record count is a signed byte, so one payload holds at most 127 garrison entries, and
      // all eight arrays share that length.
      byte count = DataReader.readByte(data);
      garrisonIds = new long[count];
      garrisonIcons = new int[count];
      garrisonNames = new String[count];
      garrisonLevels = new byte[count];
      garrisonKinds = new byte[count];
      garrisonCounts = new int[count];
      garrisonTargets = new long[count];
      garrisonTitles = new String[count];

      for(int i = 0; i < count; i++) {
         garrisonIds[i] = DataReader.readLong(data);
         garrisonIcons[i] = DataReader.readInt(data);
         garrisonNames[i] = DataReader.readString(data);
         garrisonLevels[i] = DataReader.readByte(data);
         garrisonKinds[i] = DataReader.readByte(data);
         garrisonCounts[i] = DataReader.readInt(data);
         garrisonTargets[i] = DataReader.readLong(data);
         garrisonTitles[i] = DataReader.readString(data);
      }

      if (currentTab == 0) {
         ListWidget.remove("garrison");
         int flag = ListWidget.create("garrison", new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + lineHeight * 2 + panelHeight + 10), (short)(panelWidth - 15), (short)listHeight});
         if (flag == 0 && Role.getCountryDutytype() != 5) {
            for(int i = 0; i < garrisonIds.length; i++) {
               ListWidget.addRow("garrison", defaultCmd);
            }
         }
      } else {
         TipDialog.setTipOpen(false);
         cityIndex = 0;
         ListWidget.remove("itemlist");
         if (ListWidget.create("itemlist", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 10), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            for(int i = 0; i < garrisonIds.length; i++) {
               ListWidget.addRow("itemlist", itemCount);
            }
         }
      }
   }

   static void showBuildPop() {
      TipDialog.drawPanel9(
         4,
         MenuManager.getBounds("buildPop")[0] - 10,
         MenuManager.getBounds("buildPop")[1],
         MenuManager.getBounds("buildPop")[2] + 20,
         MenuManager.getBounds("buildPop")[3]
      );
      MenuManager.drawList("buildPop", true, true);
   }

   public static void readBuildUpdate(String data) {
      // A byte and a long are consumed and discarded only to advance the reader past them.
      DataReader.readByte(data);
      DataReader.readLong(data);
      // A status byte of 0 means the rest of the payload holds army states and records; any other
      // value hands the remaining data to the error handler instead.
      if (DataReader.readByte(data) == 0) {
         byte count = DataReader.readByte(data);

         for(int i = 0; i < count; i++) {
            long armyId = DataReader.readLong(data);
            byte state = DataReader.readByte(data);
            int index = ArmyData.indexOf(0, armyId);
            // Armies not found in the local list are skipped rather than added.
            if (index >= 0) {
               ArmyData.setState(0, index, state);
            }
         }

         garrisonIds = null;
         layoutPanels(ExpeditionPanel.panelType);
         // The reader advances through data with each call, so this must run after the army
         // statuses above and the relayout, which sets panelBounds, panelHeight and listHeight
         // before the list is rebuilt.
         loadRecords(data);
      } else {
         CityData.loadSummary(data);
      }

      // The tip is closed on both the success and the error path.
      TipDialog.setTipOpen(false);
   }

   static void openHouseChooser() {
      armyLevel = 1;
      int bottom = TipDialog.layoutBottom;
      int width = TipDialog.layoutWidth;
      int headerH = ResHub.getImageHeight(1876, 0);
      marginX = screenWidth2 * 5 / 240;
      // The selected tab is read before the widget is cleared so that the choice survives the
      // rebuild.
      int selected = WidgetManager.getSelected("choosehouse");
      WidgetManager.remove("choosehouse");
      if (WidgetManager.create("choosehouse", new short[]{(short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)width, (short)bottom})) {
         for(int i = 0; i < buttonSprites.length; i++) {
            WidgetManager.addTab("choosehouse", buttonSprites[i], "");
         }

         if (selected >= 0) {
            WidgetManager.select("choosehouse", selected);
         }
      }

      // Height left for the detail area below the tab header and above the button row, with 15 px
      // reserved for padding.
      panelHeight = bottom - headerH - buttonHeight - 15;
      panelWidth = width - 10;
      MenuManager.removeList("buildHouse", true);
      TextItemStore.addIconItem("buildHouse_create", 8, 2563, 2563, "", buttonWidth);
      TextItemStore.addIconItem("buildHouse_return", 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("buildHouse") == 0) {
         int i = TipDialog.layoutX + 5;
         int j = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
         MenuManager.addPositionedLine("buildHouse", "buildHouse_create", i, j);
         MenuManager.addPositionedLine("buildHouse", "buildHouse_return", i + panelWidth - buttonWidth, j);
      }

      GaugeRegistry.remove("choosehouse");
      GaugeRegistry.register(
         "choosehouse", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + headerH + 5), (short)panelWidth, (short)panelHeight, 0, 0, (short)panelWidth, (short)(lineHeight * 12 + 25)}
      );
      // Slot 5 is the scroll offset (drawHouseChoice subtracts it from the content top), so it
      // starts at the top.
      GaugeRegistry.getValues("choosehouse")[5] = 0;
   }

   public static void readQueueUpdate(String data) {
      if (DataReader.readByte(data) == 0) {
         long id = DataReader.readLong(data);
         // A negative id means there is no city data to read.
         if (id >= 0L) {
            CityData.readQueue(id, data);
            // Queue data comes before building data in the payload, so these two reads must stay
            // in this order.
            CityData.readBuildings(id, data);
         }
      }
   }

   static int updateHouseChoice() {
      int focusMode = 3;
      WidgetManager.update("choosehouse", 3);
      // Switching tabs scrolls the detail view back to the top and gives focus to the buttons.
      if (lastChoice != WidgetManager.getSelected("choosehouse")) {
         GaugeRegistry.getValues("choosehouse")[5] = 0;
         armyLevel = 1;
      }

      lastChoice = WidgetManager.getSelected("choosehouse");
      // Focus returns to the buttons when the gauge reports 2, or when the content (slot 7) is
      // shorter than the viewport (slot 3) while the gauge holds focus, since there is nothing to
      // scroll.
      if (GaugeRegistry.handleInput("choosehouse", armyLevel == 0 ? 3 : 2) == 2
         || GaugeRegistry.getValues("choosehouse")[7] < GaugeRegistry.getValues("choosehouse")[3] && armyLevel == 0) {
         armyLevel = 1;
         ViewBridge.resetInput();
      }

      // Pressing up on the first button moves focus from the buttons into the scrollable detail
      // gauge.
      if (MenuManager.getCursor("buildHouse") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && armyLevel == 1) {
         armyLevel = 0;
         ViewBridge.resetInput();
      }

      // These two keys jump the cursor to the first and last button.
      if (ViewBridge.isKeyDown(131072)) {
         armyLevel = 1;
         TipDialog.setTipOpen(false);
         MenuManager.setCursor("buildHouse", 0);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         armyLevel = 1;
         TipDialog.setTipOpen(false);
         MenuManager.setCursor("buildHouse", MenuManager.findFreeLine("buildHouse") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("buildHouse", armyLevel != 1 ? 2 : focusMode);
      // A polled line ending in "2" marks an activated entry.
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("buildHouse");
         if (cursor == 0) {
            setSelectedIndex(0);
            TipDialog.tipText = buildTip(choiceIds[lastChoice], 1);
            // buildTip returns "yes" when the build is allowed; any other text is shown to the
            // player as the reason.
            if (TipDialog.tipText.equals("yes")) {
               // The build is sent and the chooser closes only while the queue has room; otherwise
               // the player is told about the full queue or offered the alternative choice.
               if (CityData.getBuildQueueCount(cityId) < CityData.getBuildQueueMax(cityId)) {
                  sendFiefMove(0, cityKey, CityData.getSlotId(cityId, playerSlot), choiceIds[lastChoice]);
                  TipDialog.showWaiting(TextRes.get(737, "di_建造", null));
                  MenuManager.removeList("buildHouse", true);
                  GaugeRegistry.remove("choosehouse");
                  if (GameConfig.getMacrosOs().equals("j2me")) {
                     SoundPlayer.play(1, 1, "choose.mp3", 1);
                  }

                  return 0;
               }

               if (CityData.getQueueTime(cityId, 0) > 0L) {
                  TipDialog.showConfirm(TextRes.get(738, "di_提示5个队列", null));
               } else {
                  cancelMode = 0;
                  String s = TextRes.get(2101, "di_使用徭役", null);

                  state = 20;
                  TipDialog.showPrompt(s, 0);
               }
            } else {
               TipDialog.showConfirm(TipDialog.tipText);
            }
         } else if (cursor == 1) {
            MenuManager.removeList("buildHouse", true);
            GaugeRegistry.remove("choosehouse");
            return 0;
         }
      }

      // -1 keeps the chooser open; 0 means it has closed.
      return -1;
   }

   static void drawHouseChoice() {
      TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2563, false);
      TipDialog.drawPanel9(6, TipDialog.layoutX + 3, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth - 3, titleHeight + 5);
      WidgetManager.draw("choosehouse");
      int top = TipDialog.layoutCenterY + ResHub.getImageHeight(1876, 0) + 5;
      TipDialog.drawPanel9(5, TipDialog.layoutX + 5, top, panelWidth, panelHeight);
      GaugeRegistry.draw("choosehouse", TipDialog.layoutX + panelWidth - 5, top + 5, panelHeight - 10);
      MenuManager.drawListFocused("buildHouse", armyLevel == 1);
      short sz = GaugeRegistry.getValues("choosehouse")[5];
      int x = TipDialog.layoutX + 15;
      // The clip is saved here and restored at the end so that the scrolled content cannot draw
      // outside the panel.
      int[] clipBefore = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(x, top + 5, panelWidth - 25, panelHeight - 10);
      top += 5;
      // Content is shifted up by the scroll offset; the clip hides whatever lands outside the
      // panel.
      int detailY = top - sz;
      detailY += 5;
      short iconB = TipDialog.resolveIcon(CityData.getBuildingIcon(choiceIds[lastChoice], 1), 0);
      ResHub.drawRes(iconB, x, detailY, 0);
      GraphicsFacade.setColor(UiState.palette[2]);
      short build = choiceIds[lastChoice];
      int rowY = GraphicsFacade.drawWrappedTextEndY(
         CityData.getBuildingDesc(build),
         x + marginX + ResHub.getImageWidth(iconB, 0),
         detailY,
         x + ResHub.getImageWidth(iconB, 0),
         ResHub.getImageHeight(1876, 0) + TipDialog.layoutCenterY + 5,
         TipDialog.layoutX + TipDialog.layoutWidth - marginX * 2 - (x + ResHub.getImageWidth(iconB, 0) + marginX),
         GraphicsFacade.getFontHeight() * 5
      );
      // continue below the icon when the description is shorter than it
      if (rowY <= detailY + ResHub.getImageHeight(iconB, 0) || rowY <= 0) {
         rowY = detailY + ResHub.getImageHeight(iconB, 0);
      }

      rowY += 10;
      TipDialog.drawLabeledBox(x, rowY, 10, panelWidth - 15, "", false);
      rowY += 10;
      ResHub.drawRes(2485, x, rowY, 0);
      rowY += marginY + ResHub.getImageHeight(2485, 0);
      String[] arb = new String[]{
         TextRes.get(739, "di_需要粮食", null), TextRes.get(740, "di_需要铜钱", null), TextRes.get(741, "di_前提建筑", null), TextRes.get(742, "di_建造时间", null)
      };
      String title = TextRes.get(2043, "di_标题无", null);
      if (CityData.getPrereqBuilding(build, 1) != -1) {
         title = CityData.getBuildingName(CityData.getPrereqBuilding(build, 1));
      }

      String num = "" + CityData.getFoodCost(build, 1);
      String num2 = "" + CityData.getCopperCost(build, 1);
      String game = TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + CityData.getPrereqLevel(build, 1)}});
      long time = CityData.getBuildTime(build, 1);
      String[] con = new String[]{num, num2, game + title, TipDialog.formatDuration(time)};
      // Counts the optional output lines drawn, so that the cost block below moves down by one
      // font height per line.
      byte shou = 0;
      if (CityData.getFoodOutput(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(743, "di_粮食产量", null), x, rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getFoodOutput(build, 1), GraphicsFacade.stringWidth(TextRes.get(743, "di_粮食产量", null)) + x + marginX + 15, rowY, 0
         );
         shou++;
      }

      if (CityData.getCopperOutput(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(744, "di_铜钱产量", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getCopperOutput(build, 1),
            GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + marginX + 15,
            GraphicsFacade.getFontHeight() * shou + rowY,
            0
         );
         shou++;
      }

      if (CityData.getPopulationBonus(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(729, "di_人口加成", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getPopulationBonus(build, 1),
            GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + marginX + 15,
            GraphicsFacade.getFontHeight() * shou + rowY,
            0
         );
         shou++;
      }

      GraphicsFacade.setColor(8321219);
      // Only tabs 2 to 6 have an extra line naming what the building unlocks.
      if (lastChoice == 2) {
         GraphicsFacade.drawString(TextRes.get(745, "di_提升科技", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 3) {
         GraphicsFacade.drawString(TextRes.get(746, "di_可招民兵", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 4) {
         GraphicsFacade.drawString(TextRes.get(747, "di_可招弓兵", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 5) {
         GraphicsFacade.drawString(TextRes.get(748, "di_可招弩车", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 6) {
         GraphicsFacade.drawString(TextRes.get(749, "di_可招轻骑", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      }

      GraphicsFacade.setColor(8321219);
      ResHub.drawRes(2484, x, GraphicsFacade.getFontHeight() * shou + rowY + 5, 0);
      // Skips the header image, 10 px of padding and any optional lines before the label rows.
      rowY += ResHub.getImageHeight(2485, 0) + 10 + shou * GraphicsFacade.getFontHeight();

      int i;
      for(i = 0; i < arb.length; i++) {
         GraphicsFacade.drawString(arb[i], x, GraphicsFacade.getFontHeight() * i + rowY, 0);
      }

      GraphicsFacade.setColor(16383799);

      for(i = 0; i < arb.length; i++) {
         // All value columns line up on the width of the copper-output label; con is indexed in
         // the same order as arb.
         GraphicsFacade.drawString(
            con[i], GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + 5 + 20, GraphicsFacade.getFontHeight() * i + rowY, 0
         );
      }

      GraphicsFacade.setClip(clipBefore[0], clipBefore[1], clipBefore[2], clipBefore[3]);
   }

   static void updateBuildStage() {
      buildType = CityData.getSlotType(cityId, playerSlot);
      // Types below 3 open the building check page, type 3 opens the military view and types above
      // 3 open recruiting.
      if (buildType < 3) {
         showCheckPage();
      } else if (buildType > 3) {
         resetRecruitState();
      } else if (buildType == 3) {
         resetMenu();
      }
   }

   public static void showCheckPage() {
      openCheckHouse();
      subState = 0;
   }

   /**
    * Sub-states: 0 check page, 1 upgrade, 2 remove, 3 remove confirmation, 4 state panel.
    * tickCheckFlow must draw the same mapping. While a sub-panel is active the flow returns -1; it
    * returns 0 when a sub-step signals exit.
    */
   public static int runCheckFlow() {
      int result = 0;
      if (subState == 0) {
         result = updateCheckHouse();
      } else {
         if (subState == 1) {
            int col = processBuildInput();
            if (col == 0) {
               subState = 0;
               openCheckHouse();
            } else if (col == 1) {
               return result;
            }
         } else if (subState == 2) {
            int step = processRemoveInput();
            if (step == 0) {
               subState = 0;
               openCheckHouse();
            } else if (step == 1) {
               subState = 3;
            }
         } else if (subState == 3) {
            // Result 0 goes back to the remove panel, 1 moves on to the state panel and 2 exits
            // the flow.
            int step = tryRemoveBuilding();
            if (step == 0) {
               subState = 2;
               layoutRemovePanel();
            } else if (step == 1) {
               subState = 4;
            } else if (step == 2) {
               return result;
            }
         } else if (subState == 4) {
            int step = updateState();
            if (step == 0) {
               subState = 0;
               openCheckHouse();
            } else if (step == 1) {
               return result;
            }
         }

         result = -1;
      }

      return result;
   }

   public static void tickCheckFlow() {
      if (subState == 0) {
         drawBuildCheck();
      } else if (subState == 1) {
         drawBuildPanel();
      } else if (subState == 2) {
         drawRemovePanel();
      } else if (subState == 3) {
         showRemoveConfirm();
      } else if (subState == 4) {
         drawPanelByState();
      }
   }

   static void openCheckHouse() {
      // Flag 1 gives focus to the buttons; 0 gives it to the description gauge.
      checkhouseFlag = 1;
      panelWidth = TipDialog.layoutWidth - 10;
      panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
      int col = TipDialog.layoutX + 5;
      int row = TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight - 5;
      int rowWidth = buttonWidth * 2;
      if (CityData.getSlotLevel(cityId, playerSlot) < CityData.getMaxLevel(cityKey, (int)CityData.getSlotType(cityId, playerSlot))) {
         int widthWithLevel = rowWidth + buttonWidth;
      }

      int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(CityData.getBuildingIcon(buildType, 1), 0), 0);
      listHeight = panelHeight - iconHeight - 15;
      String[] buttonNames = new String[]{"checkhouse_intoFiefinfo", "checkhouse_level", "checkhouse_remove", "checkhouse_return"};
      MenuManager.removeList("checkhouse", true);
      TextItemStore.addIconItem("checkhouse_intoFiefinfo", 8, 2871, 2871, "管理封地", wideButtonWidth);
      TextItemStore.addIconItem("checkhouse_level", 8, 2573, 2573, "", buttonWidth);
      TextItemStore.addIconItem("checkhouse_remove", 8, 2552, 2552, "", buttonWidth);
      TextItemStore.addIconItem("checkhouse_return", 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("checkhouse") == 0) {
         // the upgrade button only appears while the building is below its maximum level
         if (CityData.getSlotLevel(cityId, playerSlot) < CityData.getMaxLevel(cityKey, (int)CityData.getSlotType(cityId, playerSlot))) {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_level", col, row);
         }

         // Building type 0 gets a centered manage-fief button; every other type gets a centered
         // remove button instead.
         if (buildType == 0) {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_intoFiefinfo", (screenWidth2 - wideButtonWidth) / 2, row);
         } else {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_remove", (screenWidth2 - buttonWidth) / 2, row);
         }

         // The return button is right-aligned to the panel edge, while the upgrade button sits at
         // the left edge.
         MenuManager.addPositionedLine("checkhouse", "checkhouse_return", panelWidth + col - buttonWidth, row);
      }

      GaugeRegistry.remove("buildcheck");
      GaugeRegistry.register(
         "buildcheck",
         new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 15 + iconHeight), (short)panelWidth, (short)listHeight}
      );
      int descHeight = TipDialog.measureWrappedHeight(CityData.getBuildingDesc(buildType), panelWidth - 10);
      // The scroll range covers the description plus six extra text lines for the stats shown
      // below it.
      GaugeRegistry.setRange("buildcheck", panelWidth, descHeight + lineHeight * 6);
      GaugeRegistry.getValues("buildcheck")[5] = 0;
   }

   static int updateCheckHouse() {
      // Pressing up on the first button moves focus into the description gauge.
      if (MenuManager.getCursor("checkhouse") == 0 && checkhouseFlag == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
         checkhouseFlag = 0;
      } else {
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.setTipOpen(false);
            MenuManager.setCursor("checkhouse", 0);
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.setTipOpen(false);
            MenuManager.setCursor("checkhouse", MenuManager.findFreeLine("checkhouse") - 1);
            ViewBridge.resetInput();
         }

         String line = MenuManager.pollLine("checkhouse", checkhouseFlag == 1 ? 3 : 2);
         if (line.endsWith("2")) {
            // The activation suffix is removed, and the list is torn down before dispatch, so any
            // activated button closes this page.
            line = line.substring(0, line.length() - 1);
            MenuManager.removeList("checkhouse", true);
            if (line.equals("checkhouse_level")) {
               subState = 1;
               layoutBuildPanel();
            } else if (line.equals("checkhouse_remove")) {
               subState = 2;
               layoutRemovePanel();
            } else if (line.equals("checkhouse_return")) {
               return 0;
            } else if (line.equals("checkhouse_intoFiefinfo")) {
               // Leaving for the fief info screen resets this panel, yet the method still returns
               // -1.
               GameFlow.setState(12);
               reset();
            }
         }

         // Focus goes back to the buttons when the gauge releases it or when the description fits
         // without scrolling.
         if (GaugeRegistry.handleInput("buildcheck", checkhouseFlag == 0 ? 3 : 2) == 2
            || GaugeRegistry.getValues("buildcheck")[7] < GaugeRegistry.getValues("buildcheck")[3] && checkhouseFlag == 0) {
            checkhouseFlag = 1;
         }
      }

      return -1;
   }

	static short[] listBoundsA;

	static short[] listBoundsB;

	static short[] footerBounds;

	public static int activeIndex;

	static final String buildTabKey = "buildTabName";

	static int buildMode;

	static int garrisonState;

	static int selectedRow;

	static int[] costTable;

	static int[] garrisonResult;

	static int[] infoRowC;

	static int[] infoRowE;

	static int[] buildTable;

	static int[] infoRowG;


	static byte kingIntroType;

	static int availableWounded;

	static byte actionType;

	static int listWidth;

	static int itemLimit;

	static byte currentTabState;

	static final byte ACTION_DISMISS = 2;

	static byte[] queueStates;

	static int scrollOffset;

	static final int LIMIT_NINE = 9;

	static final int fontHeight = GraphicsFacade.getFontHeight();
    static int offsetX = 0;

	static String BAK_IMAGE_KEY = "bakImageName";

	static boolean dirty = false;

	static void drawBuildCheck() {
		int type = buildType;
		UiState.drawCaptionCode( new short[] { 2777, 2867, 2765 }[type]);
		TipDialog.drawPanel9( 5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
		MenuManager.drawListFocused( "checkhouse", checkhouseFlag == 1);
		short boxPos = GaugeRegistry.getValues( "buildcheck")[5];
		int top = TipDialog.layoutCenterY + 10;
		int left = TipDialog.layoutX + 10;
		byte level = CityData.getSlotLevel( cityId, playerSlot);
		String[] labels = { TextRes.get( 750, "di_增铜量", (String[][])null), TextRes.get( 751, "di_增人限", (String[][])null), TextRes.get( 752, "di_增粮量", (String[][])null)
		};
		byte kind = CityData.getSlotType( cityId, playerSlot);
		short icon = TipDialog.resolveIcon( CityData.getBuildingIcon( kind, level), 0);
		int iconW = ResHub.getImageWidth( icon, 0);
		int iconH = ResHub.getImageHeight( icon, 0);
		ResHub.drawRes( icon, left, top, 0);
		TipDialog.drawTextLine( CityData.getBuildingName( kind) + TextRes.get( 2267, "re_等级", new String[][] { new String[] { "等级","" + level } }), left + iconW + 5, top, 0, 16383799);
		TipDialog.drawTextLine( labels[buildType], left + iconW + 5, top + iconH - lineHeight, 0, 13421772);
		int bottom = top + (iconH + 5);
		TipDialog.drawLabeledBox( left - 3, bottom - 3, 10, panelWidth - 4, "", false);
		GaugeRegistry.draw( "buildcheck", panelWidth + left - 13, bottom, listHeight);
		// The clip is saved so the description and effect lines can be confined to the list area,
		// then restored at the end of the method.
		int[] clip = GraphicsFacade.getClipBounds();

		GraphicsFacade.setClip(left, bottom, panelWidth - 10, listHeight);
		GraphicsFacade.setColor(3328089);
		// textY is the y below the wrapped description, so the effect lines that follow start
		// right after it however many lines it took.
		int textY = GraphicsFacade.drawWrappedTextEndY(CityData.getBuildingDesc(kind), left, bottom - marginY, left, bottom,
				panelWidth - 15, panelHeight - 20 - iconH);

		// Types 0, 1 and 2 each draw their own effect block; any other type draws only the
		// description.
		if (buildType == 0) {
			TipDialog.drawTextLine(TextRes.get(753, "di_建筑效果", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(
					TextRes.get(1919, "di_标题铜钱", (String[][]) null) + "+" + CityData.getCopperOutput(buildType, level) + "/" + TextRes.get(614, "di_小时", (String[][]) null), left,
					textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(TextRes.get(754, "di_封地产钱", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(CityData.getCoinOutput(cityId) + "/" + TextRes.get(614, "di_小时", (String[][]) null), left, textY, 0,
					3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get(2198, "di_总产钱", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getCoinAdd() + "/" + TextRes.get(614, "di_小时", (String[][]) null), left, textY, 0, 3328089);
		} else if (buildType == 1) {
			TipDialog.drawTextLine(TextRes.get(753, "di_建筑效果", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 2158, "di_人口上限", (String[][])null) + "+" + CityData.getPopulationBonus( buildType, level), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(TextRes.get(755, "di_人口占用", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getPopulation() + "/" + Role.getPopulationMax(), left, textY, 0, 3328089);
		} else if( buildType == 2) {
			TipDialog.drawTextLine( TextRes.get( 753, "di_建筑效果", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 613, "di_产量", (String[][])null) + CityData.getFoodOutput( buildType, level) + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 756, "di_封地产粮", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( CityData.getFoodOutput( cityId) + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( "【" + TextRes.get( 1786, "di_标题总产粮", (String[][])null) + "】", left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getFoodAdd() + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
		}
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

	/**
	 * Picks the tab state from the queue: a null or empty queue goes back to the military panel
	 * (state 0); a non-empty one rebuilds the recruiting layout and enters state 5.
	 */
	public static void resetRecruitState() {
		int fiveIndex = FIVE;
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		if (queueStates == null) {
			initMilitaryPanel();
			currentTabState = 0;
		} else if (queueStates.length > 0) {
			CityData.getRecruitIds(cityId, playerSlot);
			initRecruitLayout();
			currentTabState = FIVE;
			// The range check keeps the sound index inside the four-entry chooseSounds array;
			// types outside 4..8 play nothing.
			if (buildType <= 8 && buildType >= MODE_FOUR) {
				// building types 4..7 map to sounds 0..3, type 8 shares the last one
				SoundPlayer.play(1, 1,

						chooseSounds[buildType - ((buildType != 8) ? MODE_FOUR : fiveIndex)], 1);
			}
		} else {
			initMilitaryPanel();
			currentTabState = 0;
		}
	}

	/**
	 * States 0 and 5 return whatever their update returns. Every other state returns -1, except a
	 * few branches that return the initial 0 early.
	 */
	public static int runStateMachine() {
		int n = 0;
		// The state numbers here must match drawStateMachine, which draws the panel for each
		// state.
		if (currentTabState == 0) {
			n = handleMilitaryPanel();
		} else if (currentTabState == FIVE) {
			n = updateRecruiting();
		} else {
			if (currentTabState == 1) {
				int n2 = processBuildInput();
				if (n2 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n2 == 1) {
					return n;
				}
			} else if (currentTabState == 2) {
				int n3 = processRemoveInput();
				if (n3 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n3 == 1) {
					currentTabState = 3;
				}
			} else if (currentTabState == 3) {
				int n4 = tryRemoveBuilding();
				if (n4 == 0) {
					currentTabState = 2;
					layoutRemovePanel();
				} else if (n4 == 1) {
					currentTabState = 4;
				} else if (n4 == 2) {
					return n;
				}
			} else if (currentTabState == 4) {
				int n5 = updateState();
				if (n5 == 0) {
					resetRecruitState();
				} else if (n5 == 1) {
					return n;
				}
			} else if (currentTabState == 6) {
				int n6 = handleRecruitInput();
				if (n6 == 0) {
					currentTabState = 7;
					showKingIntro(kingIntroType, 0);
				} else if (n6 == 1) {
					initRecruitLayout();
					currentTabState = FIVE;
				}
			} else if (currentTabState == 7) {
				int n7 = handleSoldierIntro();
				if (n7 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n7 == 1) {
					currentTabState = 6;
					showBuildingDetail(0, kingIntroType);
				} else if (n7 == 2) {
					currentTabState = 6;
					showBuildingDetail(2, kingIntroType);
				}
			} else if (currentTabState == BUTTON_CONFIRM) {
				handleRecruitAction();
			} else if (currentTabState == NINE) {
				int poll = TipDialog.pollTimeout();
				if (poll == 0) {
					long taskId = cityKey;
					int limit = itemLimit;
					int listW = listWidth;
					int wounded = availableWounded;
					int flag2 = 0;
					// The request carries 1 when actionType is non-zero, otherwise 0.
					if (actionType != 0) {
						flag2 = 1;
					}
					// After sending, the view goes straight back to recruiting (state 5) with a
					// fresh layout; it does not wait for the reply.
					sendSoldierRecruit(taskId, limit, listW, wounded, flag2);
					TipDialog.showWaiting( TextRes.get( 757, "di_联网正在招募", (String[][])null));
					initRecruitLayout();
					currentTabState = FIVE;
				} else if (poll == 1) {
					currentTabState = 6;
				}
			}
			n = -1;
		}
		return n;
	}

	public static void drawStateMachine() {
		if (currentTabState == 0) {
			drawMilitaryPanel();
		} else if (currentTabState == FIVE) {
			drawRecruiting();
		} else if (currentTabState == 1) {
			drawBuildPanel();
		} else if (currentTabState == 2) {
			drawRemovePanel();
		} else if (currentTabState == 3) {
			showRemoveConfirm();
		} else if (currentTabState == 4) {
			drawPanelByState();
		} else if (currentTabState == 6) {
			drawRecruitInput();
		} else if (currentTabState == 7) {
			drawSoldierIntro();
		} else if (currentTabState == BUTTON_CONFIRM) {
			TipDialog.drawTipBox();
		} else if (currentTabState == NINE) {
			TipDialog.drawTipBox();
		}
	}

	/**
	 * Lays out the recruiting screen: the building header, a bar image, the active entry, a
	 * caption line, the waiting list and a footer button row.
	 */
	static void initRecruitLayout() {
		int iconH = ResHub.getImageHeight(TipDialog
				.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
		int barH = ResHub.getImageHeight(2500, 0);
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = iconH + 10;
		// The list gets whatever height is left. For example, with iconH 40 (panelHeight 50),
		// layoutBottom 300, barH 10, lineHeight 12 and buttonHeight 20, it is 300 - 100 - 10 - 12
		// - 15 - 20 = 143.
		listHeight = TipDialog.layoutBottom - panelHeight * 2 - barH - lineHeight - 15 - buttonHeight;

		String[] buttonIds = { "recruiting_speed", "recruiting_cancel", "recruiting_recruit", "recruiting_return" };
		int btnX = TipDialog.layoutX + panelWidth - buttonWidth;
		int btnY = TipDialog.layoutCenterY + 10 + panelHeight + barH;
		int footY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		// The old list is dropped first so the buttons are re-added at the current layout; they
		// are positioned only when addList returns 0.
		MenuManager.removeList("recruiting", true);
		TextItemStore.addIconItem(buttonIds[0], BUTTON_CONFIRM, 2585, 2585, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[1], BUTTON_CONFIRM, 2569, 2569, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[2], BUTTON_CONFIRM, 2589, 2589, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[3], BUTTON_CONFIRM, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("recruiting") == 0) {
			MenuManager.addPositionedLine("recruiting", buttonIds[0], btnX, btnY);
			MenuManager.addPositionedLine("recruiting", buttonIds[1], btnX, buttonHeight + btnY + 5);
			MenuManager.addPositionedLine("recruiting", buttonIds[2], TipDialog.layoutX + 5, footY);
			MenuManager.addPositionedLine("recruiting", buttonIds[3],
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					footY);
		}
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		// -1 means no active entry. The loop leaves scrollOffset at the last index whose state is
		// 0 or 3, and only state-1 entries become rows in the waiting list.
		scrollOffset = -1;
		int queueY = TipDialog.layoutCenterY + 5 + panelHeight * 2 + barH + lineHeight;
		ListWidget.remove("soldierque");
		if (ListWidget.create("soldierque",
				new short[] { (short) (TipDialog.layoutX + 5), (short) queueY, (short) panelWidth, (short) listHeight }) == 0
				&& queueStates != null) {
			for (int k = 0; k < queueStates.length; ++k) {
				if (queueStates[k] == 1) {
					ListWidget.addRow("soldierque", 22);
				} else if (queueStates[k] == 0 || queueStates[k] == 3) {
					scrollOffset = k;
				}
			}
		}
		// pageIndex 1 puts focus on the button row and 0 on the waiting list, as the draw code
		// shows.
		pageIndex = 1;
	}

	static int updateRecruiting() {
		int result = 0;
		// States are re-read every frame. The list is rebuilt only when the count of state-1
		// entries no longer matches its row count.
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		int queueCount = ListWidget.getCount("soldierque");
		scrollOffset = -1;
		int unitCount;
		if (queueStates != null) {
			unitCount = 0;
			for (int i = 0; i < queueStates.length; ++i) {
				if (queueStates[i] == 1) {
					++unitCount;
				} else if (queueStates[i] == 0 || queueStates[i] == 3) {
					scrollOffset = i;
				}
			}
			if (unitCount != queueCount) {
				ListWidget.clearRows("soldierque");
				for (int j = 0; j < unitCount; ++j) {
					ListWidget.addRow("soldierque", 22);
				}
			}
		} else {
			// With no queue the state falls back to 0, but this frame's input is still handled
			// against the old row count.
			initMilitaryPanel();
			currentTabState = 0;
			unitCount = queueCount;
		}

		int timerState = TipDialog.checkTimer();
		boolean done = false;
		if (timerState == 0) {
			if (ViewBridge.isKeyDown(262144)) {
				pageIndex = 1;
				TipDialog.markTimer();
				// This key returns focus to the buttons and puts the cursor on the last line.
				MenuManager.setCursor("recruiting", MenuManager.findFreeLine("recruiting") - 1);
				ViewBridge.resetInput();
			}
			byte stateFlag = MenuManager.getCursor("recruiting");
			// Focus can move into the list only when it has rows: key 2 from cursor 1, or key 1
			// from cursor 2.
			if (unitCount != 0 && pageIndex == 1) {
				if (stateFlag == 1 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
					pageIndex = 0;
					ViewBridge.resetInput();
				} else if (stateFlag == 2 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
					pageIndex = 0;
					ViewBridge.resetInput();
				}
			}
			String tag = MenuManager.pollLine("recruiting", (pageIndex == 1 ? 3 : 2));
			if (tag.endsWith("2")) {
				done = true;
			} else if (tag.endsWith("1")) {
				pageIndex = 1;
				return -1;
			}
			// The value encodes list navigation: 10000 or more confirms, -100 or less keeps focus
			// in the list, -1 leaves upward to cursor 1, and equal to the row count leaves
			// downward to cursor 2.
			int progress = ListWidget.update("soldierque", (pageIndex == 0 ? 3 : 2));
			if (pageIndex == 0 && unitCount <= 0) {
				pageIndex = 1;
			} else if (progress >= 10000) {
				done = true;
			} else if (progress <= -100) {
				pageIndex = 0;
			} else if (progress == -1) {
				pageIndex = 1;
				MenuManager.setCursor("recruiting", 1);
				ViewBridge.resetInput();
			} else if (progress == unitCount && unitCount > 0) {
				pageIndex = 1;
				MenuManager.setCursor("recruiting", 2);
				ViewBridge.resetInput();
			}
		}

		// A confirm from the list asks about the selected waiting row. A confirm on the buttons
		// acts on the cursor: 0 and 1 need an active entry, 2 opens the military panel, and 3
		// returns 0 to the caller.
		if (timerState == 2 || done) {
			if (pageIndex == 0) {
				showText(TextRes.get(758, "di_提示等待招募", (String[][]) null), 1);
				currentTabState = 8;
			} else if (pageIndex == 1) {
				byte cursor = MenuManager.getCursor("recruiting");
				if (cursor == 0) {
					// Queue state 3 blocks this action and shows a message instead of opening the
					// city view.
					if (scrollOffset >= 0 && CityData.getQueueStates(cityId, playerSlot)[scrollOffset] == 3) {
						TipDialog.showConfirm(
								TextRes.get(759, "di_提示人口已满", (String[][]) null));
					} else if (scrollOffset >= 0) {
						enterCity(6, 4672);
						currentTabState = 4;
					} else {
						TipDialog.showConfirm(TextRes.get(760, "di_提示正招兵种", (String[][]) null));
					}
				} else if (cursor == 1) {
					if (scrollOffset >= 0) {
						showText(TextRes.get(761, "di_提示取消招募", (String[][]) null), 0);
						currentTabState = 8;
					} else {
						TipDialog.showConfirm(TextRes.get(760, "di_提示正招兵种", (String[][]) null));
					}
				} else if (cursor == 2) {
					initMilitaryPanel();
					currentTabState = 0;
				} else if (cursor == 3) {
					return result;
				}
			}
		}
		return -1;
	}

	static void drawRecruiting() {
		// The caption table has five entries, so buildType must be 4..8; types 7 and 8 share a
		// caption.
		int idx = buildType - 4;
		short idCode = new short[] { 2781, 2778, 2780, 2779, 2779 }[idx];
		UiState.drawCaptionCode(idCode);
		int left = TipDialog.layoutX + 10;
		int top = TipDialog.layoutCenterY + 5;
		// The panel height minus two text lines is split into thirds to place the two lines. For
		// example, (50 - 24) / 3 = 8.
		int sliceH = (panelHeight - lineHeight * 2) / 3;
		int barH = ResHub.getImageHeight(2500, 0);
		int iconW = ResHub.getImageWidth(1989, 0);
		int iconH2 = ResHub.getImageHeight(1989, 0);
		TipDialog.drawPanel9( 5, left - 5, top, panelWidth, panelHeight);

		int b2 = RecordTable.mappingIdOf(0);
		ResHub.drawRes(TipDialog.resolveIcon(CityData.getBuildingIcon(buildType, CityData.getSlotLevel(cityId, playerSlot)), 0), left, top + 2, 0);

		TipDialog.drawTextLine(CityData.getBuildingName(buildType),
				ResHub.getImageWidth(b2, 0) + left + marginX, top, 0, 16383799);

		TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][] { new String[] { "等级", "" + CityData.getSlotLevel(cityId, playerSlot) } }),
				ResHub.getImageWidth(b2, 0) + left
						+ marginX * 2 + GraphicsFacade.stringWidth(CityData.getBuildingName(buildType)),
				top, 0, 16383799);

		TipDialog.drawTextLine(TextRes.get(2227, "di_描述", (String[][]) null)+ TextRes.get(766, "di_造兵工厂", (String[][]) null),
				ResHub.getImageWidth(b2, 0) + left + marginX, top + 27, 0, 8321219);

		int listTop = panelHeight + top;
		ResHub.drawRes(2500, left, listTop, 0);
		int rowTop = listTop + barH;
		TipDialog.drawPanel9( 5, left - 5, rowTop, panelWidth, panelHeight);
		if (CityData.getRecruitIds(cityId, playerSlot) != null && scrollOffset >= 0) {
			short unit = CityData.getRecruitIds(cityId, playerSlot)[scrollOffset];
			CityData.getSoldierCount(cityId, unit);
			int done = CityData.getQueueCounts(cityId, playerSlot)[scrollOffset];
			int total = CityData.getQueueTotals(cityId, playerSlot)[scrollOffset];
			// Shows total minus the queue count over the total. For example, a count of 3 with a
			// total of 10 reads "7/10".
			TipDialog.drawTextLine(
					UnitTable.getName(unit) + ":" + (total - done) + "/" + total,
					left, rowTop + sliceH, 0, 6280918);
			TipDialog.drawTextLine(CityData.getQueueStates(cityId, playerSlot)[scrollOffset] == 3
					? TextRes.get(762, "di_提示人口达到", (String[][]) null)
					: (TextRes.get(1805, "di_标题剩余时间", (String[][]) null)
							+ TipDialog.formatDuration((long) (CityData.getQueueTimes(cityId, playerSlot)[scrollOffset] / 1000))),
					left,
					sliceH * 2 + rowTop + lineHeight, 0, 6280918);
		}

		int waitY = rowTop + panelHeight;
		TipDialog.drawTextLine( TextRes.get( 763, "di_等待招募", (String[][])null), left, waitY, 0, 16383799);
		int lastIdx = 0;
		if (queueStates != null) {
			// An empty queue would give -1, so the shown index is clamped to 0.
			lastIdx = queueStates.length - 1;
			if (lastIdx < 0) {
				lastIdx = 0;
			}
		}

		int waitW = GraphicsFacade.stringWidth(TextRes.get(763, "di_等待招募", (String[][]) null));
		int scrollW = TipDialog.drawIntNumber(1, lastIdx, -1, left + waitW, waitY + 3, true);
		int arrowW = TipDialog.drawDigit(11, 1, left + waitW + scrollW, waitY + 3);
		TipDialog.drawIntNumber(1, CityData.getMaxBuildable(buildType,
				CityData.getSlotLevel(cityId, playerSlot)) - 1, -1, scrollW + (left + waitW) + arrowW, waitY + 3, true);

		int listY = waitY + lineHeight;
		TipDialog.drawPanel9( 5, left - 5, listY, panelWidth, listHeight);
		if (queueStates != null) {
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(left, listY - 3, panelWidth, listHeight);
			ListWidget.drawScrollBar("soldierque", panelWidth + left - 5, listY, listHeight);
			short scrollPos = ListWidget.getBounds("soldierque")[4];
			int shown = 0;
			// shown counts only state-1 entries, so it stays aligned with the list's row indices
			// while k walks the full queue.
			for (int k = 0; k < queueStates.length; ++k) {
				if (queueStates[k] == 1) {
					int rowOff = ListWidget.getItemY("soldierque", shown);
					// Rows lying wholly above or below the visible window are skipped. The 25 in
					// the check is the row extent it assumes.
					if (rowOff - scrollPos >= listHeight || rowOff - scrollPos + 25 <= 0) {
						continue;
					}
					TipDialog.drawLabeledBox(left, listY + 25 - scrollPos + rowOff,
							10, panelWidth - 10, "", false);
					if (shown == ListWidget.getSelected("soldierque") && pageIndex == 0) {
						TipDialog.drawPanel9( 3, left, listY - scrollPos + rowOff,
								panelWidth - 10, 30);
					}
					short unit2 = CityData.getRecruitIds(cityId, playerSlot)[k];
					CityData.getSoldierCount(cityId, unit2);
					int cnt = CityData.getQueueCounts(cityId, playerSlot)[k];
					TipDialog.drawTextLine(UnitTable.getName(unit2) + "  " + cnt,
							left + 8, listY + 5 - scrollPos + rowOff, 0, 3328089);
					String timeText = TipDialog
							.formatDuration((long) (CityData.getQueueTimes(cityId, playerSlot)[k] / 1000));
					TipDialog.drawTextLine(timeText,
							panelWidth + left - GraphicsFacade.stringWidth(timeText) - 15,
							listY + 5 - scrollPos + rowOff, 0, 13421772);
					ResHub.drawRes(1989,
							panelWidth + left - GraphicsFacade.stringWidth(timeText) - iconW - 20,
							listY + 5 - scrollPos + rowOff + (lineHeight - iconH2) / 2, 0);
					++shown;
				}
			}
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		MenuManager.drawList("recruiting", pageIndex == 1, false);
	}

	/**
	 * On confirm (p 0) a cancel request is sent and the view returns to state 5; on p 1 it returns
	 * without sending, and other values keep waiting in state 8.
	 */
	public static void handleRecruitAction() {
		int idx = 0;
		int p = TipDialog.pollTimeout();
		if (p == 0) {
			// Mode 0 cancels the active entry at scrollOffset. Otherwise the selected waiting row
			// is cancelled.
			if (cancelMode2 == 0) {
				if (CityData.getQueueIds(cityId, playerSlot) != null
						&& scrollOffset <= CityData.getQueueIds(cityId, playerSlot).length - 1) {
					TipDialog.showWaiting(TextRes.get(764, "di_联网取消招募", (String[][]) null));
					sendSoldierRecruitCancel(cityKey,CityData.getQueueFlag( cityId, playerSlot),
							CityData.getQueueIds(cityId, playerSlot)[scrollOffset]);
				}
			} else {
				// find the queue entry matching the selected row of the waiting list
				search: {
				if (queueStates != null) {
					int i1 = 0;
					for (; idx < queueStates.length; ++idx) {
						if (queueStates[idx] == 1) {
							if (ListWidget.getSelected("soldierque") == i1) {
								// The labelled break keeps idx at the queue index of the matching
								// row; falling out of the block sets idx to -1.
								break search;
							}
							++i1;
						}
					}
				}
				idx = -1;
			}
				if (idx >= 0 && CityData.getQueueIds(cityId, playerSlot) != null) {
					TipDialog.showWaiting(TextRes.get(764, "di_联网取消招募", (String[][]) null));
					sendSoldierRecruitCancel( cityKey, CityData.getQueueFlag( cityId, playerSlot),
							CityData.getQueueIds(cityId, playerSlot)[idx]);
				} else {
					TipDialog.showConfirm(
							TextRes.get(765, "di_提示指定兵种", (String[][]) null));
					resetRecruitState();
				}
			}
			currentTabState = FIVE;
		} else if (p == 1) {
			currentTabState = FIVE;
		}
	}

	/**
	 * Places the strings left to right with a 3-pixel gap and wraps to a new line when the next
	 * one would pass left + width. Null and empty strings are skipped, and a string wider than the
	 * width is still drawn in full. Returns the y just below the last line.
	 */
	static int drawTextLines(int left, int top, int x, int width, String[] lines) {
		for (int n = 0; n < lines.length; ++n) {
			if (lines[n] != null) {
				if (!lines[n].equals("")) {
					if (GraphicsFacade.stringWidth(lines[n]) + x > left + width) {
						top += GraphicsFacade.getFontHeight();
						x = left;
					}
					GraphicsFacade.drawString(lines[n], x, top, 0);
					x += GraphicsFacade.stringWidth(lines[n]) + 3;
				}
			}
		}
		return GraphicsFacade.getFontHeight() + top;
	}

	public static long getRecruitTaskId() {
		return cityKey;
	}

	static void showKingIntro(byte type, int mode) {
		kingIntroType = type;
		int iconH = ResHub
				.getImageHeight(TipDialog.resolveIcon(UnitTable.getIconId(kingIntroType), 0), 0);
		panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
		listHeight = panelHeight - iconH - 15;
		panelWidth = TipDialog.layoutWidth - 10;

		int left = TipDialog.layoutX + 5;
		int footY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		MenuManager.removeList("kingIntro", true);
		TextItemStore.addIconItem("kingIntro_recruit", BUTTON_CONFIRM, 2589, 2589, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_hurry", BUTTON_CONFIRM, 2584, 2584, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_return", BUTTON_CONFIRM, 2547, 2547, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_dismiss", BUTTON_CONFIRM, 2586, 2586, "", buttonWidth);
		if (MenuManager.addList("kingIntro") == 0) {

			// Mode 0 offers recruit and hurry; any other mode offers dismiss. Return is always
			// added at the right.
			if (mode == 0) {
				MenuManager.addPositionedLine("kingIntro", "kingIntro_recruit", left, footY);
				MenuManager.addPositionedLine("kingIntro", "kingIntro_hurry",
						(screenWidth2 - buttonWidth) / 2, footY);
			} else {
				MenuManager.addPositionedLine("kingIntro", "kingIntro_dismiss", left, footY);
			}
			MenuManager.addPositionedLine("kingIntro", "kingIntro_return",
					panelWidth + left - buttonWidth, footY);
		}
		GaugeRegistry.remove("soldierdetail1");
		GaugeRegistry.register("soldierdetail1", new short[] { (short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 15 + iconH), (short) panelWidth, (short) listHeight });
		int detailY = TipDialog.measureWrappedHeight(UnitTable.getDescription(kingIntroType), panelWidth - 20)
				+ lineHeight * 13;
		GaugeRegistry.setRange("soldierdetail1", panelWidth, detailY);
		introFocus = 1;
	}

	public static void selectTab(int tab) {
		// Only tabs 0..6 exist; anything else is ignored and the current tab is left unchanged.
		if (tab < 0 || tab >= 7) {
			return;
		}
		currentTab2 = tab;
		WidgetManager.select(TAB_KEY, 0);
		WidgetManager.select(TAB_KEY, tab);
		if (currentTab2 == 0) {
			layoutInfoTab();
		} else if (currentTab2 == 1) {
			buildTabNames();
		} else if (currentTab2 == 2) {
			FamousGeneralPanel.initLayout((byte) 0);
		} else if (currentTab2 == 3) {
			resetIdleSoldiers();
        } else if (currentTab2 == 4) {
			initWoundList();
        } else if (currentTab2 == 5) {
			loadPrisonList();
		} else if (currentTab2 == SIX) {
			// The old garrison ids are cleared before the list is requested again, so the panel
			// never shows the previous set.
			garrisonIds = null;
			layoutPanels(0);
			requestGarrisonList(cityKey, 1);
		}
	}
    static int confirmId;
    static final short ICON_EXTRA = 2256;
    static short[] cityEntries;
    public static int fiefId;
    static final int MODE_THREE = 3;
    static final int TYPE_TEN = 10;
    static final byte BYTE_ZERO = 0;
    static final byte BYTE_ONE = 1;
    static final byte BYTE_EIGHT = 8;
    static byte menuFlag;
    static int costValue;
    static boolean chooseOpen;
    static int[] chooseRect;
    static int detailMode;
    static String detailText;
    static short detailIconId;
    static int footerY = 0;
    static int STATE_DEFAULT = 0;
    static int hoverIndex = 0;

    static void showBuildingDetail(int buildType, int buildingId) {
        // listWidth holds the building id here, and the first three branches read it back from
        // that field.
        listWidth = buildingId;
        chooseOpen = confirmShown = false;
        
        if (buildType == MODE_NONE) {
            costValue = UnitTable.computeMaxBuildable(listWidth, 0);
            String name = UnitTable.getName(buildingId);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            // The int cast applies after the division, so the affordable count is rounded down.
            // For example, 1000 coin at 30 per unit gives 33.
            int coin = (int) (Role.getCoin() / UnitTable.getCoinPerUnit(buildingId));
            int food = (int) (Role.getFood() / UnitTable.getFoodPerUnit(buildingId));
            // The resource limit is whichever of coin or food runs out first.
            int min1 = coin < food ? coin : food;
            int pop = (int) ((Role.getPopulationMax() - Role.getPopulation()) / UnitTable.getPopulationPerUnit(buildType));
            String text = TextRes.get(779, "di_\u62db\u52df\u6570\u91cf", null) + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + slot + "\n"
                + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + min1 + "\n"
                + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + pop;
            CountryPanel.openAdjustPanel(1L, costValue, text, TextRes.get(783, "di_\u62db\u52df\u6570", null));
            
        } else if (buildType == 2) {
            costValue = UnitTable.computeMaxBuildable(listWidth, 1);
            String name = UnitTable.getName(buildingId);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            // In this branch each unit costs twice the coin and food. For example, 1000 coin at 25
            // per unit gives 1000 / 50 = 20 instead of 40.
            int coin = (int) (Role.getCoin() / (2 * UnitTable.getCoinPerUnit(buildingId)));
            int food = (int) (Role.getFood() / (2 * UnitTable.getFoodPerUnit(buildingId)));
            int min1 = coin < food ? coin : food;
            int pop = (int) ((Role.getPopulationMax() - Role.getPopulation()) / UnitTable.getPopulationPerUnit(buildType));
            String text = TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + slot + "\n"
                + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + min1 + "\n"
                + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + pop;
            CountryPanel.openAdjustPanel(1L, costValue, text, TextRes.get(783, "di_\u62db\u52df\u6570", null));
            
        } else if (buildType == MODE_ONE) {
            // The prompt's maximum is the idle count of this unit in the city.
            costValue = CityData.getSoldierCount(cityId, listWidth);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            String name = UnitTable.getName(buildingId);
            String text = TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                + TextRes.get(785, "di_\u7a7a\u95f2\u6570", null) + name + " " + slot;
            CountryPanel.openAdjustPanel(1L, costValue, text, TextRes.get(786, "di_\u89e3\u6563\u6570", null));
            
        } else if (buildType == MODE_THREE) {
            // buildingId is the wounded soldier type: it gives the wounded count and the name.
            costValue = CityData.getWoundedCount(cityId, buildingId);
            String name = UnitTable.getName(buildingId);
            String text = TextRes.get(787, "di_\u6cbb\u6108\u6570\u91cf", null) + "\n"
                + TextRes.get(788, "di_\u5f53\u524d\u4f24\u5175", null) + ":" + name + " " + costValue;
            CountryPanel.openAdjustPanel(1L, costValue, text, TextRes.get(789, "di_\u6cbb\u7597\u6570", null));
        }
        
        // Recorded even when buildType matches no branch. In that case no prompt opens and
        // costValue keeps its previous value.
        actionType = (byte) buildType;
    }

    static void drawShopPrices(int x, int y, int count) {
        int textY = y;
        int textX = x;
        if (count == 0) {
            int iconHeight = GraphicsFacade.getImageHeight("vip/qbi");
            // Centres the icon on the text line. For example, font height 16 and icon height 12
            // give a 2 px offset.
            GraphicsFacade.drawImage("vip/qbi", x, (GraphicsFacade.getFontHeight() - iconHeight) / 2 + textY, 0, 0);
            textX = x + 25;
            TipDialog.drawTextLine(TextRes.get(871, "di_Q\u70b9\u5355\u4ef7", null), textX + 5, textY, 0, 6280918);
            int textWidth1 = GraphicsFacade.stringWidth(TextRes.get(871, "di_Q\u70b9\u5355\u4ef7", null));
            GraphicsFacade.drawString(goldPrices[0] + "", textX + textWidth1 + 10, textY, 0);
            textY += UiState.fontHeight + 5;
            
            GraphicsFacade.drawImage("vip/vip1", x, (GraphicsFacade.getFontHeight() - iconHeight) / 2 + textY, 0, 0);
            textX = 25 + x;
            TipDialog.drawTextLine(TextRes.get(872, "di_\u9ec4\u94bb\u4ef7", null), textX + 5, textY, 0, 6280918);
            int textWidth2 = GraphicsFacade.stringWidth(TextRes.get(872, "di_\u9ec4\u94bb\u4ef7", null));
            // The second price is four fifths of the base. Multiplying first keeps precision: 7
            // gives 28 / 5 = 5, whereas 7 / 5 * 4 would give 4.
            GraphicsFacade.drawString((goldPrices[0] * 4 / 5) + "", textX + textWidth2 + 10, textY, 0);
        } else if (count == 1) {
            int imgWidth = ResHub.getImageWidth(2006, 0);
            int imgHeight = ResHub.getImageHeight(2006, 0);
            ResHub.drawRes(2005, x, (GraphicsFacade.getFontHeight() - imgHeight) / 2 + textY, 0);
            textX = x + (imgWidth + 2);
            TipDialog.drawTextLine(TextRes.get(873, "di_\u767d\u94f6\u5355\u4ef7", null), textX, textY, 0, 6280918);
            int textWidth = GraphicsFacade.stringWidth(TextRes.get(873, "di_\u767d\u94f6\u5355\u4ef7", null));
            GraphicsFacade.drawString("" + silverPrices[0], textX + textWidth + 2, textY, 0);
            textY += UiState.fontHeight;
            GraphicsFacade.drawString(TextRes.get(870, "di_\u73b0\u6709\u767d\u94f6", null) + AccountSettings.getLastCheckTime(), ResHub.getImageWidth(2006, 0) + x + 2, textY, 0);
        }
        // Only counts 0 and 1 advance textY. Any other count stores the original y unchanged.
        dialogY = textY;
    }

    static void drawBuildSlot(int slotIndex, int x, int y, int width, int height) {
        // Indexed [cityId][slotIndex], so cityId must already point at this fief, normally through
        // setFief.
        byte buildingType = CityData.getSlotTypes()[cityId][slotIndex];
        int status = CityData.getSlotState(cityId, slotIndex);
        byte slotLevel = CityData.getSlotLevel(cityId, slotIndex);
        // The panel is inset 2 px, and content starts a further 4 px in.
        x += 2;
        TipDialog.drawPanel9(5, x, y, width, height);
        x += 4;
        
        if (status == 0) {
            GraphicsFacade.setColor(UiState.palette[2]);
            GraphicsFacade.drawString(TextRes.get(727, "di_\u57fa\u5730\u653e\u5f03", null), x, (height - GraphicsFacade.getFontHeight()) / 2 + y, 0);
        } else {
            short resolvedIcon = TipDialog.resolveIcon(CityData.getBuildingIcon(buildingType, slotLevel), 0);
            int iconWidth = ResHub.getImageWidth(resolvedIcon, 0);
            int iconHeight = ResHub.getImageHeight(resolvedIcon, 0);
            int halfHeight = height / 2;
            ResHub.drawRes(resolvedIcon, x, (height - iconHeight) / 2 + y, 0);
            
            int textX = x + iconWidth + 2;
            int textY = y + 3;
            
            int fontColor = UiState.palette[2];
            // The highlight colours apply only while garrisonState is 1 and this slot is the
            // selected playerSlot. Every other slot keeps palette[2].
            if (garrisonState == 1 && playerSlot == slotIndex) {
                fontColor = 8321219;
            }
            GraphicsFacade.setColor(fontColor);
            
            String buildingName = CityData.getBuildingName(buildingType);
            GraphicsFacade.drawString(buildingName, textX, textY, 0);
            
            // Order must match building types 0, 1 and 2. The branches below index this array by
            // buildingType and use it only for those three values.
            String[] levelNames = new String[] {
                TextRes.get(728, "di_\u94dc\u94b1\u52a0\u6210", null),
                TextRes.get(729, "di_\u4eba\u53e3\u52a0\u6210", null),
                TextRes.get(730, "di_\u7cae\u98df\u52a0\u6210", null)
            };
            
            if (status == 1) {
                int levelColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    levelColor = 15204202;
                }
                GraphicsFacade.setColor(levelColor);
                
                String levelStr = TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", slotLevel + ""}});
                GraphicsFacade.drawString("(" + levelStr + ")", textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)) + 1, textY, 0);
                
                int statusColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    statusColor = 15121270;
                }
                GraphicsFacade.setColor(statusColor);
                
                if (buildingType == 3) {
                    // Show the technology this city is currently researching, if any
                    String researchStr = "";
                    // The first entry with status 0 and a key equal to cityKey wins, because of
                    // the break.
                    for (int i = 0; i < CityData.getResearchList().length; i++) {
                        byte researchSlot = CityData.getResearchList()[i];
                        if (CityData.getTechState(researchSlot) == 0 && CityData.getTechCityId(researchSlot) == cityKey) {
                            researchStr = TextRes.get(731, "di_\u6b63\u5728\u7814\u7a76", null) + CityData.getTechName(researchSlot);
                            break;
                        }
                    }
                    
                    // An empty string means no matching research was found, so the idle label is
                    // shown.
                    if (!researchStr.equals("")) {
                        int availWidth = width - iconWidth - 10;
                        TipDialog.drawClippedText(researchStr, textX, textY + halfHeight, availWidth,
                            (garrisonState == 1 && playerSlot == slotIndex) ? 15121270 : UiState.palette[2]);
                    } else {
                        GraphicsFacade.drawString(TextRes.get(732, "di_\u7a7a\u95f2\u4e2d", null), textX, textY + halfHeight, 0);
                    }
                } else if (buildingType > 3) {
                    // When the list is non-null, getRecruitIds must have at least one entry, since
                    // index 0 is read without a check.
                    if (CityData.getRecruitIds(cityId, slotIndex) != null) {
                        String recruitStr = TextRes.get(733, "re_\u62db\u52df\u5175\u4e2d", new String[][]{{"\u5175\u79cd\u540d", UnitTable.getName(CityData.getRecruitIds(cityId, slotIndex)[0]) + ""}});
                        GraphicsFacade.drawString(recruitStr, textX, textY + halfHeight, 0);
                    } else {
                        GraphicsFacade.drawString(TextRes.get(732, "di_\u7a7a\u95f2\u4e2d", null), textX, textY + halfHeight, 0);
                    }
                } else if (buildingType == 0) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getCopperOutput(buildingType, slotLevel), textX, textY + halfHeight, 0);
                } else if (buildingType == 1) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getPopulationBonus(buildingType, slotLevel), textX, textY + halfHeight, 0);
                } else if (buildingType == 2) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getFoodOutput(buildingType, slotLevel), textX, textY + halfHeight, 0);
                }
                
            } else if (status == 2) {
                int upgradeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    upgradeColor = 15204202;
                }
                GraphicsFacade.setColor(upgradeColor);
                
                String upgradeStr = TextRes.get(734, "di_\u5347\u7ea7\u4e2d", null);
                GraphicsFacade.drawString(upgradeStr, textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)), textY, 0);
                
                // Upgrade time is read for the level being built toward (current level + 1), not
                // the current one.
                int totalTime = CityData.getBuildTime(buildingType, CityData.getSlotLevel(cityId, slotIndex) + 1);
                // Dividing by 1000 must bring the remaining time into the same unit as
                // getTotalTime, or the meter arithmetic below is off by that factor.
                int remaining = CityData.getRemainTime(cityId, slotIndex) / 1000;
                
                String timeStr = TipDialog.formatDuration((long) remaining);
                int timeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    timeColor = 15121270;
                }
                TipDialog.drawTextLine(timeStr, textX, textY + GraphicsFacade.getFontHeight(), 0, timeColor);
                
                // Upgrade progress as a percentage: elapsed time over the total for the next
                // level. For example, totalTime 600 and remaining 150 give (450 * 100) / 600 = 75.
                // The multiply comes before the divide so integer division does not drop it to 0.
                int progress = (totalTime - remaining) * 100 / totalTime;
                int meterY = textY + height - 3 - 10;
                int meterWidth = width - iconWidth - 15;
                TipDialog.drawProgressBar(textX, meterY, meterWidth, progress, 1);
                
            } else if (status == 3) {
                int demolishColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    demolishColor = 15204202;
                }
                GraphicsFacade.setColor(demolishColor);
                
                String demolishStr = TextRes.get(735, "di_\u62c6\u9664\u4e2d", null);
                GraphicsFacade.drawString(demolishStr, textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)), textY, 0);
                
                // Demolition uses half of the current level's time, where upgrade uses the next
                // level's full time.
                int totalTime = CityData.getBuildTime(buildingType, CityData.getSlotLevel(cityId, slotIndex)) / 2;
                int remaining = CityData.getRemainTime(cityId, slotIndex) / 1000;
                
                String timeStr = TipDialog.formatDuration((long) remaining);
                int timeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    timeColor = 15121270;
                }
                TipDialog.drawTextLine(timeStr, textX, textY + GraphicsFacade.getFontHeight(), 0, timeColor);
                
                // This meter runs the other way, showing what is left. For example, total 600
                // halved to 300 with remaining 120 gives elapsed 180, which is 60 percent, so the
                // meter shows 40.
                int progress = 100 - (totalTime - remaining) * 100 / totalTime;
                int meterY = textY + height - 3 - 10;
                int meterWidth = width - iconWidth - 15;
                TipDialog.drawProgressBar(textX, meterY, meterWidth, progress, 1);
            }
        }
    }

    static void drawPrisonerEntry(int index, int x, int y, int width, int height, boolean highlight) {
        TipDialog.drawPanel9(5, x, y, width, height);
        
        // The outer frame appears only when hoverIndex is 0. It extends 4 px beyond the entry on
        // every side.
        if (highlight && hoverIndex == 0) {
            TipDialog.drawPanel9(3, x - 4, y - 4, width + 8, height + 8);
        }
        
        short resolvedIcon = TipDialog.resolveIcon(itemQuality[index], 0);
        int iconHeight = ResHub.getImageHeight(resolvedIcon, 0);
        int iconWidth = ResHub.getImageWidth(resolvedIcon, 0);
        
        ResHub.drawRes(resolvedIcon, marginX + x, (height - iconHeight) / 2 + y, 0);
        
        int textX = marginX * 2 + x + iconWidth;
        // Vertically centres a two-line block of name and description.
        int textY = (height - UiState.fontHeight * 2) / 2 + y;
        
        int nameColor = highlight ? 14211978 : UiState.palette[2];
        GraphicsFacade.setColor(nameColor);
        GraphicsFacade.drawString(itemNames[index], textX, textY, 0);
        
        // The unit word goes after the name, a 2 * marginX gap, and the "(stock)" text. That is
        // why its width is measured on the combined string.
        int nameWidth = GraphicsFacade.stringWidth(itemNames[index] + "(" + itemStock[index] + ")");
        GraphicsFacade.drawString(TextRes.get(858, "di_\u4e2a", null), textX + marginX * 2 + nameWidth, textY, 0);
        
        int stockColor = highlight ? 16749879 : UiState.palette[2];
        GraphicsFacade.setColor(stockColor);
        GraphicsFacade.drawString("(" + itemStock[index] + ")", textX + marginX * 2 + GraphicsFacade.stringWidth(itemNames[index]), textY, 0);
        
        String desc = TextRes.get(1901, "di_\u6807\u9898\u8bf4\u660e", null) + ":" + itemDescs[index];
        int descY = GraphicsFacade.getFontHeight() + textY;
        int descColor = highlight ? 3381657 : UiState.palette[2];
        int descWidth = width - 15 - iconWidth - 20;
        TipDialog.drawClippedText(desc, textX, descY, descWidth, descColor);
    }

    static int currentState;
    static void sendPrisonerCtrl(int action, long prisonerId) {
        // Every send method follows the same sequence: begin, write fields in wire order, finish
        // to bytes, release the record, then queue the bytes under an opcode. Field order and
        // widths form the message layout. Each (byte) or (short) cast truncates, so action 300 is
        // sent as 44.
        DataReader.begin("reqPrisonerCtrlInfo");
        DataReader.writeByte("reqPrisonerCtrlInfo", (byte) action);
        DataReader.writeLong("reqPrisonerCtrlInfo", prisonerId);
        byte[] record = DataReader.toBytes("reqPrisonerCtrlInfo");
        DataReader.release("reqPrisonerCtrlInfo");
        PacketQueue.add((short) 4659, record);
    }

    static void sendFiefItemUse(int itemId, long fiefId, int extra) {
        DataReader.begin("fiefItemUse");
        DataReader.writeLong("fiefItemUse", fiefId);
        DataReader.writeShort("fiefItemUse", (short) extra);
        byte[] record = DataReader.toBytes("fiefItemUse");
        DataReader.release("fiefItemUse");
        // The opcode is the caller's itemId rather than a fixed value.
        PacketQueue.add((short) itemId, record);
    }

    static void sendFiefMove(int action, long fiefId, int x, int y) {
        DataReader.begin("fiefMove");
        DataReader.writeByte("fiefMove", (byte) action);
        DataReader.writeLong("fiefMove", fiefId);
        DataReader.writeShort("fiefMove", (short) x);
        DataReader.writeShort("fiefMove", (short) y);
        byte[] record = DataReader.toBytes("fiefMove");
        DataReader.release("fiefMove");
        PacketQueue.add((short) 4608, record);
    }

    static void sendBuildItemUse(int itemId, long buildId, int extra, long targetId) {
        DataReader.begin("buildItemUse");
        DataReader.writeLong("buildItemUse", buildId);
        DataReader.writeShort("buildItemUse", (short) extra);
        DataReader.writeLong("buildItemUse", targetId);
        byte[] record = DataReader.toBytes("buildItemUse");
        DataReader.release("buildItemUse");
        PacketQueue.add((short) itemId, record);
    }
    static long [] itemIds2;
    public static byte shopState;
    
    public static void setupTrade(int fiefId, long itemId, int count, short goldPrice, short silverPrice) {
        setTabStatus(0);
        // The parameter shadows the field, so the class-qualified name is needed to store it.
        FiefPanel.fiefId = fiefId;
        
        // The single item is wrapped in one-element arrays before layoutBuyAdjust and
        // computeMaxCount run, so both calls see the new item.
        itemIds2 = new long[] { itemId };
        itemCounts = new int[] { count };
        goldPrices = new short[] { goldPrice };
        silverPrices = new short[] { silverPrice };
        shopState = 2;
        
        layoutBuyAdjust();
        computeMaxCount();
    }
    static short[] goldPrices;
    static short[] silverPrices;
    static byte enterMode;

    static void sendPrisonerLure(int itemId, long prisonerId, long targetId, int count) {
        DataReader.begin("prisonerLure");
        DataReader.writeLong("prisonerLure", prisonerId);
        DataReader.writeLong("prisonerLure", targetId);
        // The count goes out as one byte, so values above 255 do not fit.
        DataReader.writeByte("prisonerLure", (byte) count);
        byte[] record = DataReader.toBytes("prisonerLure");
        DataReader.release("prisonerLure");
        PacketQueue.add((short) itemId, record);
    }

    static void showHealPanel(int mode, String name) {
        healMode = (byte) mode;
        selectedName = name;
        
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        
        String[] keys = new String[] { "healSoldier_heal", "healSoldier_gold", "healSoldier_return" };
        
        // The old list is removed and all three items are re-created each time this panel opens.
        MenuManager.removeList("healSoldier", true);
        TextItemStore.addIconItem(keys[0], 8, 2901, 2901, TextRes.get(2230, "di_\u94dc\u94b1\u6cbb\u7597", null), wideButtonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2876, 2876, TextRes.get(2231, "di_\u9ec4\u91d1\u6cbb\u7597", null), wideButtonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2547, 2547, "", buttonWidth);
        
        // Positions are added only when addList returns 0.
        if (MenuManager.addList("healSoldier") == 0) {
            int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("healSoldier", keys[0], TipDialog.layoutX + 5, y);
            // The middle button is centred on the whole screen, not on the layout box.
            MenuManager.addPositionedLine("healSoldier", keys[1], (screenWidth2 - wideButtonWidth) / 2, y);
            MenuManager.addPositionedLine("healSoldier", keys[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
        }
    }
    static int dialogY;
    static int healIndex;
    static  int [] itemStock;
    static  short [] itemQuality;
    static String [] itemDescs;
    static String [] itemNames;
    
    static void showTip(int mode, String text, short iconId) {
        // The rectangle is x, y, width, height. Because x subtracts 2 * marginX + 40 while the
        // width is only marginX + 40, the right edge sits marginX inside the layout. For example,
        // width 240 and marginX 5 give x 190, width 45, and right edge 235.
        chooseRect = new int[] {
            TipDialog.layoutX + TipDialog.layoutWidth - (marginX * 2 + 40),
            TipDialog.layoutY + TipDialog.layoutHeight - marginY - 5 - TipDialog.getFrameHeight(8),
            marginX + 40,
            TipDialog.getFrameHeight(8)
        };
        
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 10 - marginY * 2 - TipDialog.getFrameHeight(8);
        
        GaugeRegistry.remove("illu");
        GaugeRegistry.register("illu", new short[] {
            (short) (TipDialog.layoutX + 5),
            (short) (TipDialog.layoutCenterY + 10),
            (short) (panelWidth - 10),
            (short) panelHeight
        });
        
        // Null becomes empty so the height measurement and detailText never hold null.
        if (text == null) {
            text = "";
        }
        
        int height = TipDialog.measureWrappedHeight(text, panelWidth - 10);
        // The scroll range tracks the wrapped text height, so longer text scrolls further.
        GaugeRegistry.setRange("illu", panelWidth - 10, height);
        
        detailMode = mode;
        detailText = text;
        detailIconId = iconId;
    }

    /**
     * Keeps FamousGeneralPanel on the same fief and city index as this panel.
     */
    public static void setFief(long fiefId) {
        cityKey = fiefId;
        cityId = CityData.indexOf(fiefId);
        
        FamousGeneralPanel.frameTick = cityKey;
        FamousGeneralPanel.cityId = cityId;
    }

    static void selectFief(long fiefKey, int slotIndex) {
        setFief(fiefKey);
        playerSlot = slotIndex;
        
        // This is the same index setFief has just stored in cityId.
        int cityIdx = CityData.indexOf(fiefKey);
        int status = CityData.getSlotState(cityIdx, slotIndex);
        
        // Statuses 0 to 3 each set popupType and state. Any other status leaves both
        // unchanged, though the fief and playerSlot have already been switched.
        if (status == 0) {
            popupType = 1;
            state = 4;
            openHouseChooser();
            UiState.dragging = true;
            
        } else if (status == 1) {
            int slotLevel = CityData.getSlotLevel(cityIdx, slotIndex);
            int reqLevel = CityData.getMaxLevel(fiefKey, (int) CityData.getSlotType(cityIdx, slotIndex));
            
            // A slot below the level from cityIndexAt gets state 0. At or above it, the slot gets
            // 11.
            if (slotLevel < reqLevel) {
                popupType = 0;
            } else {
                popupType = 11;
            }
            
            UiState.dragging = true;
            updateBuildStage();
            state = 3;
            
        } else if (status == 2) {
            popupType = 2;
            state = 1;
            openBuildPopup();
            
        } else if (status == 3) {
            popupType = 10;
            openBuildPopup();
            state = 1;
        }
    }

    static void sendBuyMallGood(long playerId, int goodId, int payType) {
        DataReader.begin("buyMallGood");
        DataReader.writeLong("buyMallGood", playerId);
        DataReader.writeShort("buyMallGood", (short) goodId);
        DataReader.writeByte("buyMallGood", (byte) payType);
        byte[] record = DataReader.toBytes("buyMallGood");
        DataReader.release("buyMallGood");
        PacketQueue.add((short) 4354, record);
    }

    static void sendGeneralWithSoldier(long tileId, int x, int y, int soldierId, int count) {
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", tileId);
        DataReader.writeByte("generalWithSoldier", (byte) x);
        // x is written as a byte but y as a short, so the two have different ranges.
        DataReader.writeShort("generalWithSoldier", (short) y);
        DataReader.writeInt("generalWithSoldier", soldierId);
        DataReader.writeByte("generalWithSoldier", (byte) count);
        byte[] record = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        PacketQueue.add((short) 4656, record);
    }

    static void sendTechResearch(long generalId, int cityId, int techId, int tileId, int x, int y) {
        DataReader.begin("techResearch");
        DataReader.writeLong("techResearch", generalId);
        DataReader.writeByte("techResearch", (byte) cityId);
        DataReader.writeShort("techResearch", (short) techId);
        DataReader.writeByte("techResearch", (byte) tileId);
        DataReader.writeByte("techResearch", (byte) x);
        DataReader.writeByte("techResearch", (byte) y);
        byte[] record = DataReader.toBytes("techResearch");
        DataReader.release("techResearch");
        PacketQueue.add((short) 4671, record);
    }

    static void sendFiefMoveTo(long fiefId, int targetId, int action, long generalId, String cityName) {
        DataReader.begin("fiefMove");
        DataReader.writeLong("fiefMove", fiefId);
        DataReader.writeShort("fiefMove", (short) targetId);
        DataReader.writeByte("fiefMove", (byte) action);
        
        // The tail depends on action. Action 0 writes generalId as a long, and any other value
        // writes cityName as a string. The unused argument is ignored.
        if (action == 0) {
            DataReader.writeLong("fiefMove", generalId);
        } else {
            DataReader.writeString("fiefMove", cityName);
        }
        
        byte[] record = DataReader.toBytes("fiefMove");
        DataReader.release("fiefMove");
        PacketQueue.add((short) 4626, record);
    }

    static void sendBuildQueueAdd(long fiefKey, long queueId) {
        DataReader.begin("buildQueueAdd");
        DataReader.writeLong("buildQueueAdd", fiefKey);
        DataReader.writeLong("buildQueueAdd", queueId);
        byte[] record = DataReader.toBytes("buildQueueAdd");
        DataReader.release("buildQueueAdd");
        PacketQueue.add((short) 4621, record);
    }
    static byte garrisonPhase;
    static long dispatchArg;
    static long lureTargetId;
    static byte expelFlag;

    static void showExpelPanel(long tick, long savedId, int soldierId) {
        dispatchArg = tick;
        expelFlag = (byte) soldierId;
        lureTargetId = savedId;
        garrisonPhase = (byte) 3;
        
        boolean hasDispatch = false;
        // Linear search of army list 0 for the dispatch id, stopping at the first match.
        for (int i = 0; i < ArmyData.getIds(0).length; i++) {
            if (ArmyData.getIds(0)[i] == dispatchArg) {
                hasDispatch = true;
                break;
            }
        }
        
        int cellHeight = TipDialog.getFrameHeight(7);
        // Sized for three rows. At most three lines are added below: one of call, expel or send,
        // then check and return. When panelType is 1 without a dispatch, only two are added.
        int panelHeight = (cellHeight + 5) * 3;
        int panelWidth = marginX * 2 + 50;
        
        MenuManager.removeList("expel", true);
        String[] actions = new String[] { "expel", "send", "call", "check", "expel_return" };
        
        // All five items are created, but only some are added to the menu.
        TextItemStore.addIconItem(actions[0], MODE_SEVEN, 2934, 2934, "", panelWidth);
        TextItemStore.addIconItem(actions[1], MODE_SEVEN, 3230, 3230, "", panelWidth);
        TextItemStore.addIconItem(actions[2], MODE_SEVEN, 2961, 2961, "", panelWidth);
        TextItemStore.addIconItem(actions[3], MODE_SEVEN, 2933, 2933, "", panelWidth);
        TextItemStore.addIconItem(actions[4], MODE_SEVEN, 2938, 2938, "", panelWidth);
        
        int panelX = (screenWidth2 - panelWidth) / 2;
        int panelY = (screenHeight - panelHeight) / 2;
        
        if (MenuManager.addMenu("expel", panelX, panelY, panelWidth, panelHeight) == 0) {
            if (ExpeditionPanel.panelType == 0) {
                MenuManager.addLine("expel", hasDispatch ? actions[2] : actions[0]);
            } else if (ExpeditionPanel.panelType == 1 && hasDispatch) {
                MenuManager.addLine("expel", actions[1]);
            }
            
            MenuManager.addLine("expel", actions[3]);
            MenuManager.addLine("expel", actions[4]);
        }
    }

    static void sendSoldierRecruitCancel(long fiefId, long slotId, long recruitId) {
        DataReader.begin("soldierRecruitCancle");
        DataReader.writeLong("soldierRecruitCancle", fiefId);
        DataReader.writeLong("soldierRecruitCancle", slotId);
        DataReader.writeLong("soldierRecruitCancle", recruitId);
        byte[] record = DataReader.toBytes("soldierRecruitCancle");
        DataReader.release("soldierRecruitCancle");
        PacketQueue.add((short) 4674, record);
    }

    static void sendFiefRename(long fiefId, String name) {
        DataReader.begin("fiefReName");
        DataReader.writeLong("fiefReName", fiefId);
        DataReader.writeString("fiefReName", name);
        byte[] record = DataReader.toBytes("fiefReName");
        DataReader.release("fiefReName");
        PacketQueue.add((short) 4623, record);
    }

    static void sendGeneralWithSoldiers(long generalId, long[] soldierIds) {
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        // The count byte comes before the ids. A length above 255 does not fit it, yet every id is
        // still written.
        DataReader.writeByte("generalWithSoldier", (byte) soldierIds.length);
        
        for (int i = 0; i < soldierIds.length; i++) {
            DataReader.writeLong("generalWithSoldier", soldierIds[i]);
        }
        
        byte[] record = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        PacketQueue.add((short) 4653, record);
    }

    static void setSelectedName(String name) {
        selectedName = name;
    }
    static  String selectedName;
    static byte healMode;

    public static void showText(String text, int mode) {
        TipDialog.showPrompt(text, MODE_NONE);
        // cancelMode2 is set after the choice opens, always with MODE_NONE as its mode.
        cancelMode2 = (byte) mode;
    }

    public static void setUnitTypes(short [] ids, int count) {
        // The caller's array is kept by reference, so later changes to it show through
        // cityEntries.
        enterMode = (byte) MODE_ONE;
        confirmId = count;
        cityEntries = ids;
        currentState = STATE_DEFAULT;
        layoutPanel();
    }
	static int cityLevel;
	static int phase;

	static int pendingGroup;

	static final int MODE_INIT = 1;
	static final int MODE_WAIT = 3;
	static final int COL_LIMIT = 4;
	static final int MODE_LIST = 5;
	static final int MODE_DETAIL = 6;
	static final int MODE_CHOOSE = 10;

	static final int MODE_REMOVE = 12;
	static final int MODE_LIMIT = 20;

	static int actionCode;
	static final byte ACTION_NEXT = 9;
	static int subState2;
	static int selectedSoldier;
	static int selectedGarrison;
	static int[] garrisonRect;
	static int[] recruitRect;
	static int actionState;
	static byte dispatchKind;
	static long dispatchTarget;
	static String dispatchName;
	static int removeCityId;
	public static long[] entryIds;
	static final int LEVEL_NINE_ALT = 9;
	static int scrollOffset2 = 0;
	static byte cancelChoice = 0;

	/**
	 * Returns -1 while the dialog is open, 0 when cancelled, 1 when the city screen opens instead,
	 * and 2 once a removal request is sent. Keys 131072 and 262144 jump the cursor to the first
	 * and last line.
	 */
	static int tryRemoveBuilding() {
		byte choice;
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("removesure", 0);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("removesure", MenuManager.findFreeLine("removesure") - 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("removesure", 3).endsWith("2")) {
			// a click left pending by the dialog's back key (it marks the timer) is not the building tab's
			TipDialog.resetTimer();
			choice = MenuManager.getCursor("removesure");
			// removeCityId steps through 0, 1 and 2. It also picks the caption and text in
			// showRemoveConfirm, so it must stay within 0..2.
			if (choice == 0) {
				if (removeCityId == 0) {
					MenuManager.removeList("removesure", true);
					sendFiefMove(1, cityKey, CityData.getSlotType(cityId, playerSlot), CityData.getSlotLevel(cityId, playerSlot));
					TipDialog.showWaiting(TextRes.get(822, "di_\u8054\u7f51\u5c1d\u8bd5\u62c6\u9664", null));
					return 2;
				} else if (removeCityId == 1) {
					short[] fiefKeys = ItemConfig.getUnitTypes(1);
					// With no item ids at all, the city screen opens and the dialog is not
					// removed.
					if (fiefKeys == null) {
						enterCity(1, 4621);
						return 1;
					}
					if (FriendList.getCountById(fiefKeys[0]) > 0) {
						MenuManager.removeList("removesure", true);
						sendBuildQueueAdd(cityKey, CityData.getBuildingId(cityId, playerSlot));
						TipDialog.showWaiting(TextRes.get(823, "di_\u8054\u7f51\u62c6\u9664\u5168\u90e8", null));
						return 2;
					} else {
						// Without the item the dialog stays open in state 2 and shows the third
						// text. The next confirmation opens the city screen.
						removeCityId = 2;
					}
				} else if (removeCityId == 2) {
					MenuManager.removeList("removesure", true);
					enterCity(1, 4621);
					return 1;
				}
			} else if (choice == 1) {
				MenuManager.removeList("removesure", true);
				return 0;
			}
		}
		return -1;
	}

	static void showRemoveConfirm() {
		// Only state 0 has its own caption; states 1 and 2 share one.
		if (removeCityId == 0)
			UiState.drawCaptionCode((short) 2750);
		else {
			UiState.drawCaptionCode((short) 2764);
		}

		String[] labels = { TextRes.get(824, "di_\u8bf4\u660e\u62c6\u9664", null), TextRes.get(2072, "di_\u786e\u8ba4\u5f7b\u5e95", null), TextRes.get(2152, "di_\u7f3a\u5c11\u706b\u836f\u6876", null) };

		TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);

		GraphicsFacade.setColor(5242587);
		// labels is indexed by removeCityId, so a value outside 0..2 throws.
		GraphicsFacade.drawWrappedTextEndY(labels[removeCityId], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 15, panelHeight);
		MenuManager.drawListFocused("removesure", true);
	}

	static int tryCancelBuild() {
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
            MenuManager.setCursor("cancelbuild", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("cancelbuild", MenuManager.findFreeLine("cancelbuild") - 1);
            ViewBridge.resetInput();
        }
        if (MenuManager.pollLine("cancelbuild", 3).endsWith("2")) {
            byte choice = MenuManager.getCursor("cancelbuild");
            MenuManager.removeList("cancelbuild", true);
            if (choice == 0) {
            	TipDialog.showWaiting(TextRes.get(825, "di_\u8054\u7f51\u53d6\u6d88\u64cd\u4f5c", null));
                sendFiefMove(2, cityKey, CityData.getSlotType(cityId, playerSlot), CityData.getSlotLevel(cityId, playerSlot));
                return 0;
            } else if (choice == 1) {
                return 0;
            }
        }
        return -1;
	}

	// 取消确认框, choice 0 取消升级, 1 取消拆除
	static void openCancelConfirm(int choice) {
		cancelChoice = (byte) choice;
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
		MenuManager.removeList("cancelbuild", true);
		TextItemStore.addIconItem("cancelbuild_sure", 8, 2570, 2570, "", buttonWidth);
		TextItemStore.addIconItem("cancelbuild_return", 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("cancelbuild") == 0) {
			int buttonY = TipDialog.layoutHeight + TipDialog.layoutY - 5 - buttonHeight;
			MenuManager.addPositionedLine("cancelbuild", "cancelbuild_sure", TipDialog.layoutX + 5, buttonY);
			MenuManager.addPositionedLine("cancelbuild", "cancelbuild_return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, buttonY);
		}
	}

	static void showCancelBuildDialog() {
		UiState.drawCaptionCode((short) 2738);
		String[] labels = { TextRes.get(2229,"di_\u53d6\u6d88\u5347\u7ea7\u5efa\u7b51", null), TextRes.get(2154, "di_\u53d6\u6d88\u62c6\u9664", null) };

         TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);

         GraphicsFacade.setColor(5242587);
         // cancelChoice indexes a two-entry array and must be 0 or 1.
         GraphicsFacade.drawWrappedTextEndY(labels[cancelChoice], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5, panelWidth - 20, panelHeight);
         MenuManager.drawListFocused("cancelbuild", true);
	}

	/**
	 * Adds one row of height 60 per idle soldier type, but only when init returns 0. The list is
	 * 15 px narrower than the panel, which leaves room for the scroll bar drawn near the right
	 * edge.
	 */
	public static void resetIdleSoldiers() {
		ListWidget.remove("idlesoldier");
		if (ListWidget.create("idlesoldier", new short[] { panelBounds[0], panelBounds[1], (short) (panelBounds[2] - 15), (short) (panelBounds[3] - 5) }) == 0) {
			for (int i = 0; i < CityData.getIdleSoldierTypes(cityId).length; i++) {
				ListWidget.addRow("idlesoldier", 60);
			}
		}
	}

	/* Rebuilds the list when the soldier types changed, keeping selection and scroll. */
	public static void syncSoldierSelection() {
		if (ListWidget.getCount("idlesoldier") != CityData.getIdleSoldierTypes(cityId).length) {
			int itemCnt = ListWidget.getSelected("idlesoldier");
			// Bounds element 4 is the scroll offset. It is saved here and written back after the
			// rebuild so the view does not jump.
			short scrollBuf = ListWidget.getBounds("idlesoldier")[4];
			ListWidget.remove("idlesoldier");
			if (ListWidget.create("idlesoldier", new short[] { panelBounds[0], panelBounds[1], (short) (panelBounds[2] - 15), (short) (panelBounds[3] - 5) }) == 0) {
				for (int i = 0; i < CityData.getIdleSoldierTypes(cityId).length; i++) {
					ListWidget.addRow("idlesoldier", 60);
				}
			}
			// A negative selection is kept as is. One past the new end is clamped to the last row,
			// which gives -1 when the list became empty.
			if (itemCnt < 0) {
				ListWidget.setSelected("idlesoldier", itemCnt);
			} else if (itemCnt >= ListWidget.getCount("idlesoldier")) {
				ListWidget.setSelected("idlesoldier", ListWidget.getCount("idlesoldier") - 1);
			} else {
				ListWidget.setSelected("idlesoldier", itemCnt);
			}
			ListWidget.getBounds("idlesoldier")[4] = scrollBuf;
		}
	}

	/**
	 * Returns 3 to go forward, 2 to go back, 1 for a row click and 0 otherwise. With an empty
	 * list, 3 and 2 come only from keys 2 and 1, and only while garrisonState is 1.
	 */
	static int handleSoldierInput() {
		syncSoldierSelection();
		if (ListWidget.getCount("idlesoldier") <= 0 && garrisonState == 1) {
			/* 没兵 */
			if (ViewBridge.isKeyDown(2)) {
				ViewBridge.resetInput();
				return 3;
			}
			if (ViewBridge.isKeyDown(1)) {
				ViewBridge.resetInput();
				return 2;
			}
		}
		// The result is packed. 10000 plus an index confirms that row (10002 is row 2). -1 goes
		// back. The list size means past the end. -100 minus an index is a click (-103 is row 3).
		selectedSoldier = ListWidget.update("idlesoldier", 3);
		// The packed result is acted on only when rows exist.
		if (ListWidget.getCount("idlesoldier") > 0) {
			if (selectedSoldier >= 10000) {
				selectedSoldier = selectedSoldier - 10000;
				enterSelectMode();
			} else if (selectedSoldier == -1) {
				ViewBridge.resetInput();
				return 2;
			} else if (selectedSoldier == ListWidget.getCount("idlesoldier")) {
				ViewBridge.resetInput();
				return 3;
			} else {
				if (selectedSoldier <= -100) {
					selectedSoldier = -selectedSoldier - 100;
					ViewBridge.resetInput();
					return 1;
				}
			}
		}
		return 0;
	}

	static void enterSelectMode() {
		currentTab = 5;
		enterBuildScreen();
	}

	static void drawIdleSoldiers() {
		int drawX = panelBounds[0] + 5;
		short drawY = panelBounds[1];
		int soldierCount = ListWidget.getCount("idlesoldier");
		if (soldierCount <= 0) {
			TipDialog.drawPanel9(5, drawX, drawY, panelBounds[2] - 10, panelBounds[3]);
			TipDialog.drawShadowText(TextRes.get(2087, "di_\u5c01\u5730\u6ca1\u5175", null), drawX + 5, drawY + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("idlesoldier", panelBounds[0] + panelBounds[2] - 5, panelBounds[1] + 5, ListWidget.getBounds("idlesoldier")[3]);
			// Rows split the list height evenly, less a 3 px gap: 180 high with 3 rows gives 57.
			int slotH = ListWidget.getBounds("idlesoldier")[5] / soldierCount - 3;
			short slotW = ListWidget.getBounds("idlesoldier")[2];
			short scrollY = ListWidget.getBounds("idlesoldier")[4];
			// The clip is saved before it is narrowed to the panel, and restored after the loop.
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(drawX - 5, drawY - 3, panelBounds[2], panelBounds[3] - 5);
			int slotY = drawY - scrollY;
			/* 遍历士兵槽位并渲染 */
			for (int i = 0; i < soldierCount; i++) {
				int scrollAdjust = ListWidget.getItemY("idlesoldier", i);
				// Rows lying wholly outside the visible height are skipped.
				if (scrollAdjust - scrollY < panelBounds[3] - 5) {
					if (scrollAdjust - scrollY + slotH > 0) {
						TipDialog.drawPanel9(5, drawX, slotY + scrollAdjust, slotW, slotH);
						// The focus frame is drawn only while garrisonState is 1.
						if (i == selectedSoldier) {
							if (garrisonState == 1) {
								TipDialog.drawPanel9(3, drawX - 2, slotY - 3 + scrollAdjust, slotW + 4, slotH + 6);
							}
						}
						byte soldierId = CityData.getIdleSoldierTypes(cityId)[i];
						short iconRes = TipDialog.resolveIcon(UnitTable.getIconId(soldierId), 0);
						int iconH = ResHub.getImageHeight(iconRes, 0);
						int iconW = ResHub.getImageWidth(iconRes, 0);
						ResHub.drawRes(iconRes, drawX + 5, slotY + scrollAdjust + (slotH - iconH) / 2, 0);
						TipDialog.drawTextLine(UnitTable.getName(soldierId) + "(" + TextRes.get(349, "di_\u6570\u91cf", null) + CityData.getSoldierCount(cityId, soldierId) + ")", drawX + iconW + 10, slotY + scrollAdjust, 0,
								13421772);
						int goldCost = UnitTable.getCoinPerUnit(soldierId);
						int foodCost = UnitTable.getFoodPerUnit(soldierId);
						int pop = UnitTable.getPopulationPerUnit(soldierId);
						int speed = UnitTable.getMoveSpeed(soldierId);
						int carry = UnitTable.getCarry(soldierId);
						int troops = UnitTable.getTroops(soldierId);
						int infoX = iconW + (drawX + 10);
						int infoY = slotY + scrollAdjust + 20;
						int iconBaseX = infoX;
						int textOffset = iconBaseX;
						int imgW = ResHub.getImageWidth(2007, 0);
						int imgWi = ResHub.getImageHeight(2007, 0);
						// Columns are spaced by the icon width plus the width of "100", so values
						// up to three digits do not run into the next icon.
						int textW = GraphicsFacade.stringWidth("100");
						int colSpace = textW;
						int textYOff = (lineHeight - imgWi) / 2;
						// two rows of three icon + value pairs
						ResHub.drawRes(2009, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(goldCost + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						ResHub.drawRes(2016, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(foodCost + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						ResHub.drawRes(2007, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(pop + "", infoX + imgW, infoY, 0, 3328089);
						infoX = textOffset;
						// The second row sits 16 px below the first.
						infoY += 16;
						ResHub.drawRes(2011, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(speed + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						ResHub.drawRes(2015, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(carry + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						ResHub.drawRes(2008, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(troops + "", infoX + imgW, infoY, 0, 3328089);
					}
				}
			}
			GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}

	/**
	 * selectedSoldier must index the idle soldier types. Popups and choice lists are cleared first
	 * so none is drawn over the intro.
	 */
	static void enterBuildScreen() {
		TextItemStore.clear();
		MenuManager.clear();
		currentTab = 5;
		subState2 = MODE_DETAIL;
		showKingIntro(CityData.getIdleSoldierTypes(cityId)[selectedSoldier], 1);
		UiState.dragging = true;
	}

	/**
	 * In state 6, an intro result of 0 closes the tab and 3 starts online recruiting in state 8.
	 * In state 8, a result of 1 closes the tab and 0 goes back to the intro for the same
	 * kingIntroType.
	 */
	static void updateBuildState() {
		if (subState2 == MODE_DETAIL) {
			int kingState = handleSoldierIntro();
			if (kingState == 0) {
				currentTab = 0;
			} else if (kingState == 3) {
				showBuildingDetail(1, kingIntroType);
				subState2 = 8;
			}
		} else if (subState2 == 8) {
			int guardState = handleRecruitInput();
			if (guardState == 1) {
				currentTab = 0;
			} else if (guardState == 0) {
				subState2 = MODE_DETAIL;
				showKingIntro(kingIntroType, 1);
			}
		}
	}

	static void updateSubState() {
		if (subState2 == MODE_DETAIL) {
			drawSoldierIntro();
		} else if (subState2 == EIGHT) {
			drawRecruitInput();
		}
	}

	/**
	 * garrisonPhase is the focus: 0 is the garrison button, 1 the recruit button, 2 the garrison
	 * list. Returns 1 after a button tap or a row click, 2 to leave from phase 0, 3 past the list
	 * end or when stepping into an empty list, and 0 otherwise.
	 */
	static int handleGarrisonInput() {
		boolean tap;
		if (ViewBridge.pressKey(1, garrisonRect[0], garrisonRect[1], garrisonRect[2], garrisonRect[3])) {
			garrisonPhase = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, recruitRect[0], recruitRect[1], recruitRect[2], recruitRect[3])) {
			garrisonPhase = 1;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else {
			tap = false;
		// Keys 2 and 1 move focus only outside the list; inside it, the list handles them.
		if (garrisonPhase != 2) {
			if (ViewBridge.isKeyDown(2)) {
					ViewBridge.resetInput();
					garrisonPhase++;
					// An empty list cannot take focus, so the step is undone and the caller moves
					// on.
					if (garrisonPhase == 2 && ListWidget.getCount("garrison") == 0) {
						garrisonPhase--;
						return 3;
					}
			} else if (ViewBridge.isKeyDown(1)) {
				ViewBridge.resetInput();
					if (garrisonPhase > 0) {
						garrisonPhase--;
					} else if (garrisonPhase == 0) {
					return 2;
				}
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
				// Key 65536 runs the focused element's action after the list has had its turn.
				tap = true;
			}
		}
			if (ListWidget.getCount("garrison") > 0) {
			selectedGarrison = ListWidget.update("garrison", 3);
			if (selectedGarrison == -1) {
				// -1 from the list hands focus back to the recruit button.
				garrisonPhase = 1;
			} else if (selectedGarrison == ListWidget.getCount("garrison")) {
					return 3;
			} else if (selectedGarrison >= 10000) {
				selectedGarrison = selectedGarrison - 10000;
					garrisonPhase = 2;
				confirmGarrisonAction();
			} else if (selectedGarrison <= -100) {
				/* Row click */
				selectedGarrison = -selectedGarrison - 100;
					garrisonPhase = 2;
					return 1;
				}
			}
			if (tap) {
				UiState.dragging = true;
				confirmGarrisonAction();
			}
			return 0;
		}
		return 1;
	}

	static void confirmGarrisonAction() {
		// Duty type 5 gets only a notice, whatever the focus.
		if (Role.getCountryDutytype() == 5) {
			TipDialog.showConfirm(TextRes.get(827, "di_\u63d0\u793a\u6e38\u6c11\u64cd\u4f5c", null));
		} else if (garrisonPhase == 0) {
			if (ExpeditionPanel.panelType == 0) {
				currentTab = 6;
				ExpeditionPanel.scheduleTick(cityKey);
				ExpeditionPanel.startRecordFight(null, 6, cityKey, CityData.getCityName(CityData.indexOf(cityKey)));
			} else {
				CityMenu.baseX = CityMenu.STATE_DEF_INFO;
				if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong))
					ExpeditionPanel.resetSelection();
				ExpeditionPanel.startRecordFight(null, 5, CityMenu.cityId4, RecordTable.getName(CityMenu.cityId4));
			}
			actionState = 0;
		} else if (garrisonPhase == 1) {
			// city mark mapped to the rank index it requires
			int marker = RecordTable.getMark(CityMenu.cityId4);
			if (marker == 2)
				marker = 2;
			else if (marker == 3)
				marker = 2;
			else if (marker == 4)
				marker = 3;
			else if (marker == 5)
				marker = 3;
			else if (marker == 6)
				marker = 4;
			else if (marker == 7)
				marker = 4;
			else if (marker == 8)
				marker = 5;
			Role.getCountryDutytype();
			// rankMap turns duty type d into 5 - d, which must reach the mapped mark unless the
			// city label equals the player's name. For mark 6 (mapped to 4), only duty types 0 and
			// 1 pass. The duty type must stay within 0..5 to index it. Marks outside 2..8 are
			// compared unchanged.
			int[] rankMap = { 5, 4, 3, 2, 1, 0 };
			if (RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) || Role.getCountryDutytype() != 5) {
				if (!RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) && rankMap[Role.getCountryDutytype()] < marker) {
					TipDialog.showConfirm(TextRes.get(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null));
				} else if (garrisonIds != null) {
					if (ExpeditionPanel.panelType == 0) {
						currentTab = 6;
					} else {
						CityMenu.baseX = CityMenu.STATE_DEF_INFO;
					}
					actionState = 4;
					initMode(3, 0);
				}
			}
		} else if (garrisonPhase == 2) {
			// 驱逐
			int marker = RecordTable.getMark(CityMenu.cityId4);
			if (marker == 2)
				marker = 2;
			else if (marker == 3)
				marker = 2;
			else if (marker == 4)
				marker = 3;
			else if (marker == 5)
				marker = 3;
			else if (marker == 6)
				marker = 4;
			else if (marker == 7)
				marker = 4;
			else if (marker == 8)
				marker = 5;
			Role.getCountryDutytype();
			int[] rankMap = { 5, 4, 3, 2, 1, 0 };

			// The same rank rule guards expelling. selectedGarrison must index both garrisonIds
			// and garrisonTargets.
			if ((RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) || Role.getCountryDutytype() != 5)
					&& (RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) || rankMap[Role.getCountryDutytype()] >= marker)) {
				if (ExpeditionPanel.panelType == 0) {
					currentTab = 6;
				} else {
					CityMenu.baseX = CityMenu.STATE_DEF_INFO;
				}
				actionState = 10;
				showExpelPanel(garrisonIds[selectedGarrison], garrisonTargets[selectedGarrison], 0);
			}
		}
	}

	static void drawGarrisonPanel() {
		// drawX is taken from the vertical bound and drawY from the horizontal one, and both are
		// used that way below.
		int drawX = panelBounds[1] + 5;
		int drawY = panelBounds[0] + 5;
		// Highlights apply only while this panel has focus, read from garrisonState or
		// CityMenu.listOffset depending on panel type.
		boolean is = ExpeditionPanel.panelType == 0 ? garrisonState == 1 : CityMenu.listOffset == 1;
		int btnCol = TipDialog.getFrameHeight(8);
		int btnSize = ResHub.getImageHeight(2481, 0);
		ResHub.drawRes(2481, drawY, drawX + btnCol - btnSize, 0);
		int panelY = drawX + btnCol;
		TipDialog.drawPanel9(5, drawY, panelY, panelWidth, panelHeight);
		if (Role.getCountryDutytype() == 5) {
			TipDialog.drawTextLine(TextRes.get(829, "di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null), drawY + 5, panelY + 3, 0, 6280918);
		} else {
			TipDialog.drawTextLine(TextRes.get(2195, "di_\u9a7b\u9632\u90e8\u961f", null) + "\uff1a" + defenseCurrent + "/" + defenseMax, drawY + 5, panelY + 3, 0, 6280918);
			TipDialog.drawTextLine(TextRes.get(830, "di_\u58eb\u5175\u4eba\u6570", null) + headerC, drawY + 5, GraphicsFacade.getFontHeight() + panelY + 3 + 3, 0, 6280918);
		}
        int garrisonSize = scrollOffset2 + 5 + panelY;
        ResHub.drawRes(2482, drawY, garrisonSize + btnCol - btnSize, 0);

		int lineHeight = garrisonSize + btnCol + 2;
		int marker = RecordTable.getMark(CityMenu.cityId4);
		if (marker == 2)
			marker = 2;
		else if (marker == 3)
			marker = 2;
		else if (marker == 4)
			marker = 3;
		else if (marker == 5)
			marker = 3;
		else if (marker == 6)
			marker = 4;
		else if (marker == 7)
			marker = 4;
		else if (marker == 8)
			marker = 5;
		Role.getCountryDutytype();
		int[] rankMap = { 5, 4, 3, 2, 1, 0 };
		// Mirrors the rank rule in confirmGarrisonAction, so the list is replaced by a notice
		// where recruiting would be refused.
		if (!RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) && Role.getCountryDutytype() == 5) {
			TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
			TipDialog.drawTextLine(TextRes.get(829, "di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null), drawY + 5, lineHeight + 3, 0, 6280918);
		} else if (!RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName()) && rankMap[Role.getCountryDutytype()] < marker) {
			TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
			TipDialog.drawTextLine(TextRes.get(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null), drawY + 5, lineHeight + 3, 0, 6280918);
		} else {
	        int[] garrisonClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(panelBounds[0], panelBounds[1] + buttonHeight * 2 + panelHeight + 5 + 5 + 2 - 3, panelBounds[2], listHeight + 3);
			ListWidget.drawScrollBar("garrison", drawY + panelWidth - 2, lineHeight, listHeight);
			int getWidth = panelWidth - 5;
			int rowHeight = FiefPanel.defaultCmd;
			// Null means the garrison data has not arrived yet; an empty array means there is no
			// garrison.
			if (garrisonIds == null) {
				TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
				TipDialog.drawTextLine(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), drawY + 5, lineHeight + 5, 0, 8321219);
			} else if (garrisonIds.length == 0) {
				TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
				TipDialog.drawTextLine(TextRes.get(831, "di_\u65e0\u9a7b\u9632\u5c06", null), drawY + 5, lineHeight + 5, 0, 8321219);
			} else {
				// Draws no more rows than garrisonIcons holds, even when the scroll list has more.
				// The other garrison arrays are indexed in step with it.
				int maxItems = garrisonIcons.length >= ListWidget.getCount("garrison") ? ListWidget.getCount("garrison") : garrisonIcons.length;
				for (int i = 0; i < maxItems; i++) {
					int itemY = ListWidget.getItemY("garrison", i);
					short scrollVal = ListWidget.getBounds("garrison")[4];
					if (itemY - ListWidget.getBounds("garrison")[4] < listHeight + 3) {
						if (itemY - ListWidget.getBounds("garrison")[4] + rowHeight > 0) {
							TipDialog.drawPanel9(5, drawY, lineHeight + itemY - scrollVal, getWidth, rowHeight);
							boolean garrisonRowSelected = false;
							// A row is highlighted only while the list has focus and the panel is
							// active.
							if (i == selectedGarrison && garrisonPhase == 2) {
								if (is) {
									garrisonRowSelected = true;
								}
							}
							short butIcon = TipDialog.resolveIcon(garrisonIcons[i], 0);
							int szW = ResHub.getImageWidth(butIcon, 0);
							ResHub.drawRes(butIcon, drawY + 5, lineHeight + 5 + itemY - scrollVal, 0);
							TipDialog.drawTextLine(garrisonNames[i], drawY + 5 + marginX + szW, lineHeight + itemY - scrollVal, 0, garrisonRowSelected ? 8321219
									: UiState.palette[2]);
							TipDialog.drawTextLine("(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", garrisonLevels[i] + "" } }) + ")", drawY + 5 + marginX * 2 + szW
									+ GraphicsFacade.stringWidth(garrisonNames[i]), lineHeight + itemY - scrollVal, 0, garrisonRowSelected ? 16383799 : UiState.palette[2]);

							TipDialog.drawTextLine(TextRes.get(31, "di_\u5e26\u5175", null) + UnitTable.getName(garrisonKinds[i]) + garrisonCounts[i], drawY + 5 + marginX + szW, lineHeight + 20 + itemY
									- scrollVal, 0, garrisonRowSelected ? 6280918 : UiState.palette[2]);
							TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "：" + garrisonTitles[i], drawY + 5 + marginX + szW, lineHeight + 40 + itemY - scrollVal, 0,
									garrisonRowSelected ? 16383799 : UiState.palette[2]);
							if (garrisonRowSelected) {
								TipDialog.drawPanel9(3, drawY - 2, itemY + lineHeight - 3 - scrollVal, getWidth + 4, rowHeight + 6);
							}
						}
					}
				}
			}
			GraphicsFacade.setClip(garrisonClip[0], garrisonClip[1], garrisonClip[2], garrisonClip[3]);
		}
        // Button highlights follow garrisonPhase only while the panel has focus.
        TipDialog.drawCenteredIcon(garrisonRect[0], garrisonRect[1], 8, garrisonRect[2], 2544, garrisonPhase == 0 && is);
		TipDialog.drawCenteredIcon(recruitRect[0], recruitRect[1], 8, recruitRect[2], 2581, garrisonPhase == 1 && is);
	}

	static void setScreenToDetail() {
		currentTab = MODE_DETAIL;
	}

	/**
	 * Returns -1 while the current step runs, and otherwise the step's own result, where 0 means
	 * done.
	 */
	static int updateAction() {
		if (actionState == MODE_NONE) {
			int state = ExpeditionPanel.tickState();
			// 0 and -100 both end the army panel step. In game state 10, the action for the
			// current focus runs again instead of switching to tab 6.
			if (state == 0 || state == -100) {
                if (GameFlow.getState() == 10) {
                	UiState.dragging = true;
                	confirmGarrisonAction();
                	return 0;
				}
				selectTab(6);
				return 0;
			}
		} else if (actionState == 4) {
			int action = handleItemListInput();
			if (action == 1) {
				actionState = 10;
				// Opens the expel panel for the entry under cityIndex, passing 1 here where
				// confirmGarrisonAction passes 0.
				showExpelPanel(garrisonIds[cityIndex], garrisonTargets[cityIndex], 1);
			} else if (action == 0) {
				return 0;
			}
		} else if (actionState == SIX) {
			return updateDispatch();
		} else if (actionState == EIGHT) {
			return AllianceScreen.processKingAction();
		} else if (actionState == 10) {
			return handleUnitCommand();
		} else if (actionState == 12) {
			int action = handleItemListInput();
			if (action == 0) {
				return 0;
			} else if (action == 1) {
				// The chosen entry becomes the dispatch target, and updateDispatch then handles
				// the prompt's result.
				dispatchTarget = entryIds[cityIndex];
				dispatchName = CityData.getCityName(CityData.indexOf(dispatchTarget));
				showRecallPrompt(1);
				actionState = SIX;
			}
		}
		return -1;
	}

	static void renderAction() {
		if (actionState == MODE_NONE) {
			ExpeditionPanel.drawCountry();
		} else if (actionState == 4) {
			drawItemList2();
		} else if (actionState == SIX) {
			drawUnitCommand();
		} else if (actionState == EIGHT) {
			AllianceScreen.renderKingState();
		} else if (actionState == 10) {
			// The item list stays under the expel button only while expelFlag is set.
			if (expelFlag != 0) {
				drawItemList2();
			}
			drawExpelMenu();
		} else if (actionState == 12) {
			drawItemList2();
		}
	}

	static int updateDispatch() {
		// 0 confirms and sends according to dispatchKind, 1 ends without sending, and any other
		// value keeps waiting.
		int action = TipDialog.pollTimeout();
		if (action == 0) {
			TipDialog.showWaiting(dispatchKind == 0 ? TextRes.get(2149, "di_\u9a71\u9010", null) : TextRes.get(2214, "di_\u6d3e\u9063", null));
			if (dispatchKind == 0) {
				// Expel goes to the fief or the city request depending on panelType; other panel
				// types show the notice but send nothing.
				if (ExpeditionPanel.panelType == 0) {
					sendFiefForceExpel(cityKey, dispatchArg);
				} else if (ExpeditionPanel.panelType == 1) {
					CityMenu.sendCityForceExpel(CityMenu.cityId4, null, dispatchArg);
				}
			} else if (dispatchKind == 1) {
				ExpeditionPanel.sendExpedition(8, new long[] { dispatchArg }, dispatchTarget, (byte) 0, (byte) 0, (byte) 0, -1L);
			} else {
				ExpeditionPanel.sendForceRecall(0, new long[] { dispatchArg });
				ExpeditionPanel.returnMode = 6;
			}
		} else if (action == 1) {
		} else {
			return -1;
		}
		return 0;
	}
    static short[] extraRect;
    static final String CHOOSE_HOUSE_LIST_KEY = "choosehouse";
    static int timerState;
    static int currentTab2;
    static byte militaryFocus;
    static byte[] soldierTypes;
    static byte introFocus;
    static int inputCount;
    static boolean confirmShown;
    static byte menuState;
    static short[] returnButtonRect;
    static short[] buttonRect1;
    static short[] buttonRect2;
    static byte nextAction;
    static int woundFocus;
    static byte[] woundedTypes;
    static final int MAX_UNIT_SLOTS = 9;
    public static byte averageMode;
    static final int MODE_SIX = 6;
    static final int MODE_EIGHT = 8;
    static final int MODE_NINE = 9;
    static int headerHeight = 0;
    static int reservedHeight = 0;
    /**
     * -1 means no city is selected yet.
     */
    public static long cityKey = -1L;
    static byte subPage = 0;
    static short[] buildingKinds = {1, 2, 3, 4, 5, 6, 8};
    /**
     * Seven pairs, as many as buildingKinds has entries.
     */
    static final short[][] buildingIconPairs = {{2281, 2273}, {2282, 2274}, {2283, 2275}, {2284, 2276}, {2285, 2277},
            {2286, 2278}, {2287, 2279}};
    public static int chooseIdx = 0;
    static int sendFocus = 0;

    static void drawGarrisonConfirm() {
        TipDialog.drawTipBox();
    }

    static void showGarrisonConfirm() {
        TipDialog.showPrompt(TextRes.get(834, "di_\u662f\u5426\u9a7b\u9632", (String[][]) null), 0);
    }

    // 0 when the dialog is closed, -1 while it stays open
    static int handleOnlineDeploy() {
        int pollTimeout = TipDialog.pollTimeout();
        int result;
        if (pollTimeout == 0) {
            TipDialog.showWaiting(TextRes.get(835, "di_\u8054\u7f51\u9a7b\u9632\u6b64\u5c06", (String[][]) null));
            // Only the general at chooseIdx is sent, wrapped as a one-element id array.
            long[] generalIds = {FamousGeneralPanel.generalIds[chooseIdx]};
            // Panel type 0 sends the general to cityKey. Any other type sends a garrison request
            // for CityMenu.cityId4 instead.
            if (ExpeditionPanel.panelType == 0) {
                sendGeneralWithSoldiers(cityKey, generalIds);
            } else {
                CityMenu.sendCityGarrison(CityMenu.cityId4, null, generalIds);
            }

            result = 0;
        } else if (pollTimeout == 1) {
            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    static void drawUnitCommand() {
        TipDialog.drawTipBox();
    }

    /**
     * Returns 0 only for "expel_return" while expelFlag is 0. Every other command moves to a new
     * state and returns -1 so the caller keeps running.
     */
    static int handleUnitCommand() {
        String command = FamousGeneralPanel.readCommandKey("expel");
        if (command.equals("expel")) {
            actionState = 6;
            showRecallPrompt(0);
        } else if (command.equals("call")) {
            actionState = 6;
            showRecallPrompt(2);
        } else if (command.equals("send")) {
            initMode(MODE_NONE, MODE_NONE);
            sendFocus = 0;
            actionState = 12;
        } else if (command.equals("check")) {
            // Checking your own role opens the local role screen directly. Any other id needs a
            // server request first, shown with a waiting tip.
            if (Role.getId() == lureTargetId) {
                RoleManager.init();
                GameFlow.setState(42);
            } else {
                AllianceScreen.requestRoleInfo(lureTargetId, null);
                TipDialog.showWaiting(TextRes.get(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                actionState = 8;
                AllianceScreen.resetPage(0);
            }
        } else if (command.equals("expel_return")) {
            if (expelFlag == 0) {
                return 0;
            }

            actionState = 4;
        } else if (command.equals(FamousGeneralPanel.responseKey)) {
            return -1;
        }

        return -1;
    }

    static void drawExpelMenu() {
        // The frame pads the menu bounds by 10 pixels on each side horizontally and by 5
        // vertically.
        TipDialog.drawPanel9(4, MenuManager.getBounds("expel")[0] - 10, MenuManager.getBounds("expel")[1] - 5,
                MenuManager.getBounds("expel")[2] + 20, MenuManager.getBounds("expel")[3] + 10);
        MenuManager.drawListFocused("expel", true);
    }

    public static void initWoundList() {
        // The old list is released before it is rebuilt, so reopening the panel does not stack
        // rows.
        ListWidget.remove("woundlist");
        // The list is drawn 5 pixels narrower than its rectangle.
        short[] listRect = {panelBounds[0], panelBounds[1], (short) (panelBounds[2] - 5), panelBounds[3]};
        woundedTypes = CityData.getWoundedTypes(CityData.indexOf(cityKey));
        // Rows are added only if the list was created (result 0) and the city reports wounded
        // types. There is one 55-pixel row per type.
        if (ListWidget.create("woundlist", listRect) == 0 && woundedTypes != null) {
            for (int row = 0; row < woundedTypes.length; row++) {
                ListWidget.addRow("woundlist", 55);
            }
        }
        String[] buttonKeys = {"woundlist_healall", "woundlist_dismissall", "woundlist_illu"};
        MenuManager.removeList("woundlist", true);
        TextItemStore.addIconItem(buttonKeys[0], 8, 2598, 2598, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonKeys[1], 8, 2597, 2597, "", wideButtonWidth);
        // Buttons are placed only while the menu is empty, so calling this again does not place
        // them twice.
        if (MenuManager.addList("woundlist") == 0) {
            int buttonX = bufferS[0] + 5;
            int buttonY = bufferS[1] + bufferS[3] + 3;
            // The gap splits what is left of the width, after the side padding, two wide buttons
            // and one normal button, into two. For a width of 230 with buttons of 70 and 50: (230
            // - 10 - 140 - 50) / 2 = 15.
            int gap = (bufferS[2] - 10 - wideButtonWidth * 2 - buttonWidth) / 2;
            MenuManager.addPositionedLine("woundlist", buttonKeys[0], buttonX, buttonY);
            MenuManager.addPositionedLine("woundlist", buttonKeys[1], buttonX + wideButtonWidth + gap, buttonY);
        }
        woundFocus = 0;
    }

    public static void drawWoundDialog() {
        TipDialog.drawTipBox();
    }

    public static void initMilitaryPanel() {
        byte buildingKind = CityData.getSlotType(cityId, playerSlot);
        short buildingIcon = TipDialog.resolveIcon(
                CityData.getBuildingIcon(buildingKind, CityData.getSlotLevel(cityId, playerSlot)), 0);
        ResHub.getImageHeight(buildingIcon < 0
                ? (int) TipDialog.resolveIcon(CityData.getBuildingIcon(buildingKind, 0), 0)
                : (int) buildingIcon, 0);
        panelWidth = TipDialog.layoutWidth - 10;
        // The header holds two stacked buttons with spacing. With a button height of 30 it is 75
        // pixels.
        headerHeight = buttonHeight * 2 + 15;
        // The list gets whatever height remains below the header, one text line and the bottom
        // button row.
        listHeight = TipDialog.layoutHeight - headerHeight - 20 - lineHeight - buttonHeight;
        // All three buttons are right-aligned to the panel width. The second button sits 5 pixels
        // below the first, and the return button sits at the bottom of the content area.
        int buttonX = TipDialog.layoutX + panelWidth - buttonWidth;
        int buttonY = TipDialog.layoutY + 10;
        int bottomButtonY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
        buttonRect1 = new short[]{(short) buttonX, (short) buttonY, (short) buttonWidth, (short) buttonHeight};
        buttonRect2 = new short[]{(short) buttonX, (short) (buttonY + buttonHeight + 5), (short) buttonWidth,
                (short) buttonHeight};
        returnButtonRect = new short[]{(short) buttonX, (short) bottomButtonY, (short) buttonWidth,
                (short) buttonHeight};
        soldierTypes = UnitTable.getSoldierTypes(CityData.getSlotType(cityId, playerSlot));
        // "militay" is the key that handleMilitaryPanel and drawMilitaryPanel use too. All three
        // must spell it the same way.
        ListWidget.remove("militay");
        if (ListWidget.create("militay",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + 10 + lineHeight + headerHeight),
                        (short) (TipDialog.layoutWidth - 15), (short) listHeight}) == 0) {
            // One 55-pixel row per soldier type, in the same order as soldierTypes. Row indexes
            // are used to index that array.
            for (int row = 0; row < soldierTypes.length; row++) {
                ListWidget.addRow("militay", 55);
            }
        }
        militaryFocus = 0;
    }

    // focus: 0 and 1 the side buttons, 2 the soldier list, 3 the return button
    public static int handleMilitaryPanel() {
        int result = 0;
        int inputState = TipDialog.checkTimer();
        int confirmed;
        if (inputState == 0) {
            // A touch on a button moves focus there but does not activate it.
            if (ViewBridge.pressKey(1, returnButtonRect[0], returnButtonRect[1], returnButtonRect[2],
                    returnButtonRect[3])) {
                militaryFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.pressKey(1, buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3])) {
                militaryFocus = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.pressKey(1, buttonRect2[0], buttonRect2[1], buttonRect2[2], buttonRect2[3])) {
                militaryFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.isKeyPressed(262144)) {
                militaryFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else {
                // While the list has focus, up and down belong to the list. Only the side buttons
                // and the return button move focus here.
                if (militaryFocus != 2) {
                    if (ViewBridge.isKeyPressed(2)) {
                        if (militaryFocus < 3) {
                            militaryFocus++;
                        }
                        ViewBridge.resetInput();
                        confirmed = 0;
                    } else if (ViewBridge.isKeyPressed(1)) {
                        if (militaryFocus > 0) {
                            militaryFocus--;
                        }
                        ViewBridge.resetInput();
                        confirmed = 0;
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        confirmed = 1;
                        ViewBridge.resetInput();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
                // The list reacts fully only while it has focus (mode 3). Otherwise it only
                // reports touches (mode 2).
                int listResult = ListWidget.update("militay", militaryFocus == 2 ? 3 : 2);
                // 10000 or more means a row was activated.
                if (listResult >= 10000) {
                    militaryFocus = 2;
                    confirmed = 1;
                } else if (listResult <= -100) {
                    militaryFocus = 2;
                } else if (listResult == ListWidget.getCount("militay")) {
                    militaryFocus = 3;
                } else if (listResult == -1) {
                    militaryFocus = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // An input state of 2 activates the focused item just as the confirm key does.
        if (inputState == 2 || confirmed != 0) {
            if (militaryFocus == 2) {
                currentTabState = 7;
                showKingIntro(soldierTypes[ListWidget.getSelected("militay")], 0);
            } else if (militaryFocus == 0) {
                currentTabState = 1;
                layoutBuildPanel();
            } else if (militaryFocus == 1) {
                currentTabState = 2;
                layoutRemovePanel();
            } else if (militaryFocus == 3) {
                return result;
            }
        }
        return -1;
    }

    public static void drawMilitaryPanel() {
        // The caption table has five entries, so buildType has to lie between 4 and 8.
        int captionIndex = buildType - 4;
        UiState.drawCaptionCode((new short[]{2781, 2778, 2780, 2779, 2779})[captionIndex]);
        int headerX = TipDialog.layoutX + 5;
        int headerY = TipDialog.layoutY + 5;
        TipDialog.drawPanel9(5, headerX, headerY, panelWidth, headerHeight);
        byte level = CityData.getSlotLevel(cityId, playerSlot);
        short buildingIcon = TipDialog.resolveIcon(
                CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), level), 0);
        int iconHeight = ResHub.getImageHeight(buildingIcon, 0);
        int iconWidth = ResHub.getImageWidth(buildingIcon, 0);
        ResHub.drawRes(buildingIcon, headerX + 5, (headerHeight - iconHeight) / 2 + headerY, 0);
        // The name line and the description line are centred together as a two-line block in the
        // header.
        TipDialog.drawShadowText(CityData.getBuildingName(buildType) + "("
                        + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) level}})
                        + ")", headerX + iconWidth + 10, (headerHeight - UiState.fontHeight * 2) / 2 + headerY,
                16383799, 0, 0);
        TipDialog.drawShadowText(TextRes.get(766, "di_\u9020\u5175\u5de5\u5382", (String[][]) null),
                headerX + iconWidth + 10, (headerHeight - UiState.fontHeight * 2) / 2 + headerY + lineHeight,
                6280918, 0, 0);
        int dividerY = headerHeight + 5 + headerY;
        ResHub.drawRes(2477, headerX, dividerY - 3, 0);
        TipDialog.drawLabeledBox(headerX, dividerY + ResHub.getImageHeight(2477, 0) - 2, 10, panelWidth, "", false);
        TipDialog.drawCenteredIcon(buttonRect1[0], buttonRect1[1], 8, buttonRect1[2], 2573, militaryFocus == 0);
        TipDialog.drawCenteredIcon(buttonRect2[0], buttonRect2[1], 8, buttonRect2[2], 2552, militaryFocus == 1);
        TipDialog.drawCenteredIcon(returnButtonRect[0], returnButtonRect[1], 8, returnButtonRect[2], 2547,
                militaryFocus == 3);
        short listX = ListWidget.getBounds("militay")[0];
        short listY = ListWidget.getBounds("militay")[1];
        short listW = ListWidget.getBounds("militay")[2];
        short listH = ListWidget.getBounds("militay")[3];
        ListWidget.drawScrollBar("militay", listX + listW, listY, listH);
        // Each row is the list content height divided evenly among the rows, minus 3 pixels of
        // spacing.
        int rowHeight = ListWidget.getBounds("militay")[5] / ListWidget.getCount("militay") - 3;
        short scrollOffset = ListWidget.getBounds("militay")[4];
        // The clip is saved here and restored after the loop, so rows scrolled past the list edge
        // are cut off without affecting later drawing.
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(listX, listY - 3, listW, listH);
        for (int row = 0; row < ListWidget.getCount("militay"); row++) {
            int rowY = ListWidget.getItemY("militay", row);
            // only rows inside the visible part of the list
            if (rowY + rowHeight - scrollOffset > 0 && rowY - scrollOffset <= listH) {
                int selected = ListWidget.getSelected("militay") == row && militaryFocus == 2 ? 1 : 0;
                TipDialog.drawPanel9(5, listX, listY + rowY - scrollOffset, listW, rowHeight);
                if (selected != 0) {
                    TipDialog.drawPanel9(3, listX - 2, listY + rowY - 3 - scrollOffset, listW + 4, rowHeight + 6);
                }
                int textY = listY + rowY - scrollOffset;
                short soldierIcon = TipDialog.resolveIcon(UnitTable.getIconId(soldierTypes[row]), 0);
                int soldierIconHeight = ResHub.getImageHeight(soldierIcon, 0);
                int soldierIconWidth = ResHub.getImageWidth(soldierIcon, 0);
                int count = CityData.getSoldierCount(cityId, soldierTypes[row]);
                int attack = UnitTable.getAttack(soldierTypes[row]);
                int defense = UnitTable.getDefense(soldierTypes[row]);
                int life = UnitTable.getLife(soldierTypes[row]);
                int attackSpeed = UnitTable.getAttackSpeed(soldierTypes[row]);
                int moveSpeed = UnitTable.getMoveSpeed(soldierTypes[row]);
                int population = UnitTable.getPopulationPerUnit(soldierTypes[row]);
                int requiredLevel = UnitTable.getRank(soldierTypes[row]);
                String name = UnitTable.getName(soldierTypes[row]);
                ResHub.drawRes(soldierIcon, listX + 5, (rowHeight - soldierIconHeight) / 2 + textY, 0);
                // Types above the building level show their name and the required level in red,
                // with no count.
                if (requiredLevel > CityData.getSlotLevel(cityId, playerSlot)) {
                    TipDialog.drawTextLine(name, listX + 10 + soldierIconWidth, textY, 0, UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(767, "re_\u9700\u8981\u5175\u8425",
                                    new String[][]{{"\u7b49\u7ea7",
                                            new StringBuilder().append(requiredLevel).append("").toString()}}),
                            listX + 10 + soldierIconWidth + GraphicsFacade.stringWidth(name), textY, 0, 16711680);
                } else {
                    TipDialog.drawTextLine(name + "(" + TextRes.get(349, "di_\u6570\u91cf", (String[][]) null)
                            + count + ")", listX + 10 + soldierIconWidth, textY, 0, 13421772);
                }
                int statX = listX + 10 + soldierIconWidth;
                // Stats start 16 pixels below the name and take two lines of three columns. Every
                // icon uses the width of image 2007.
                textY += 16;
                int statIconWidth = ResHub.getImageWidth(2007, 0);
                int statIconHeight = ResHub.getImageHeight(2007, 0);
                // Each column is one icon plus room for a 4-digit value. With a 12-pixel icon and
                // a value width of 28, the columns start at 0, 40 and 80 from statX.
                int valueWidth = GraphicsFacade.stringWidth("1000");
                int iconOffset = (lineHeight - statIconHeight) / 2;
                ResHub.drawRes(2009, statX, textY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(attack).append("").toString(),
                        statX + statIconWidth, textY, 0, 3328089);
                ResHub.drawRes(2016, statX + statIconWidth + valueWidth, textY + iconOffset, 0);
                TipDialog.drawTextLine("" + defense, statIconWidth * 2 + statX + valueWidth, textY, 0, 3328089);
                ResHub.drawRes(2007, (statIconWidth + valueWidth) * 2 + statX, textY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(life).append("").toString(),
                        statIconWidth * 3 + statX + valueWidth * 2, textY, 0, 3328089);
                int secondLineY = textY + 16;
                ResHub.drawRes(2011, statX, secondLineY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(attackSpeed).append("").toString(),
                        statX + statIconWidth, secondLineY, 0, 3328089);
                ResHub.drawRes(2015, statX + statIconWidth + valueWidth, secondLineY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(moveSpeed).append("").toString(),
                        statIconWidth * 2 + statX + valueWidth, secondLineY, 0, 3328089);
                ResHub.drawRes(2008, (statIconWidth + valueWidth) * 2 + statX, iconOffset + secondLineY, 0);
                TipDialog.drawTextLine(new StringBuilder().append(population).append("").toString(),
                        statX + statIconWidth * 3 + valueWidth * 2, secondLineY, 0, 3328089);
            }
        }
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    // 1 recruit, 2 hurry, 3 dismiss, 0 back or refused, -1 nothing chosen
    static int handleSoldierIntro() {
        int result = 2;
        // Focus leaves the pane when it hands focus on (2) or when it is scrolled to the end
        // (state[3] reaching state[7]) while focused.
        if (GaugeRegistry.handleInput("soldierdetail1", introFocus == 0 ? 3 : 2) == 2
                || GaugeRegistry.getValues("soldierdetail1")[3] >= GaugeRegistry.getValues("soldierdetail1")[7]
                && introFocus == 0) {
            introFocus = 1;
            ViewBridge.resetInput();
        }
        // Pressing up on the first menu item returns focus to the pane.
        if (MenuManager.getCursor("kingIntro") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))
                && introFocus == 1) {
            introFocus = 0;
            ViewBridge.resetInput();
        }
        // These two keys jump straight to the first or the last menu item.
        if (ViewBridge.isKeyPressed(131072)) {
            introFocus = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("kingIntro", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            introFocus = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("kingIntro", MenuManager.findFreeLine("kingIntro") - 1);
            ViewBridge.resetInput();
        }
        String action = MenuManager.pollLine("kingIntro", introFocus == 1 ? 3 : 2);
        // An activated menu item comes back with a trailing "2". The suffix is stripped to get the
        // item key.
        if (action.endsWith("2")) {
            String key = action.substring(0, action.length() - 1);
            // a click left pending by the page's back key (it marks the timer) is not the screen's it returns to
            TipDialog.resetTimer();
            MenuManager.removeList("kingIntro", true);
            if (key.equals("kingIntro_recruit")) {
                // The level check comes before the manpower check, so a locked type always shows
                // the level message.
                if (UnitTable.getRank(kingIntroType) > CityData.getSlotLevel(cityId, playerSlot)) {
                    TipDialog.showConfirm(TextRes.get(768, "di_\u63d0\u793a\u5175\u8425\u7b49\u7ea7", (String[][]) null));
                    return 0;
                }
                if (UnitTable.computeMaxBuildable(kingIntroType, 0) > 0) {
                    return 1;
                }
                TipDialog.showConfirm(TextRes.get(769, "di_\u63d0\u793a\u4eba\u8d44\u4e0d\u8db3", (String[][]) null));
                return 0;
            }
            // Hurry returns the default 2 unless nothing can be recruited, in which case it
            // returns 0.
            if (key.equals("kingIntro_hurry")) {
                if (UnitTable.getRank(kingIntroType) > CityData.getSlotLevel(cityId, playerSlot)) {
                    TipDialog.showConfirm(TextRes.get(768, "di_\u63d0\u793a\u5175\u8425\u7b49\u7ea7", (String[][]) null));
                    return 0;
                }
                if (UnitTable.computeMaxBuildable(kingIntroType, 0) <= 0) {
                    TipDialog.showConfirm(TextRes.get(769, "di_\u63d0\u793a\u4eba\u8d44\u4e0d\u8db3", (String[][]) null));
                    result = 0;
                }
                return result;
            }
            if (key.equals("kingIntro_return")) {
                return 0;
            }
            if (key.equals("kingIntro_dismiss")) {
                return 3;
            }
        }
        return -1;
    }

    static void drawSoldierIntro() {
        UiState.drawCaptionCode((short) 2770);
        int x = TipDialog.layoutX + 10;
        int y = TipDialog.layoutY + 10;
        short icon = TipDialog.resolveIcon(UnitTable.getIconId(kingIntroType), 0);
        int iconHeight = ResHub.getImageHeight(icon, 0);
        int iconWidth = ResHub.getImageWidth(icon, 0);
        int count = CityData.getSoldierCount(cityId, kingIntroType);
        String name = UnitTable.getName(kingIntroType);
        short[] statIcons = {2009, 2016, 2007, 2011, 2015, 2008};
        TipDialog.drawPanel9(5, x - 5, y - 5, panelWidth, headerHeight);
        ResHub.drawRes(icon, x, y, 0);
        TipDialog.drawTextLine(name, x + iconWidth + 5, y, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(349, "di_\u6570\u91cf", (String[][]) null) + count, iconWidth + x + 5,
                y + iconHeight - lineHeight, 0, 16383799);
        // Everything below the header scrolls. scrolledY moves with the pane offset, and the clip
        // hides whatever lies outside.
        int contentTop = y + (iconHeight + 5);
        TipDialog.drawLabeledBox(x, contentTop - 3, 10, panelWidth - 10, "", false);
        GaugeRegistry.draw("soldierdetail1", panelWidth + x - 15, contentTop + 2, listHeight - 4);
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(x, contentTop, panelWidth, listHeight - 10);
        int[] contentClip = GraphicsFacade.getClipBounds();
        int scrolledY = contentTop - GaugeRegistry.getValues("soldierdetail1")[5];
        ResHub.drawRes(2495, x, scrolledY, 0);
        int statsY = ResHub.getImageHeight(2495, 0) + scrolledY;
        String[] statLabels = {TextRes.get(770, "di_\u653b\u51fb\u529b", (String[][]) null),
                TextRes.get(771, "di_\u9632\u5fa1\u529b", (String[][]) null),
                TextRes.get(772, "di_\u751f\u547d\u529b", (String[][]) null),
                TextRes.get(773, "di_\u653b\u51fb\u901f\u5ea6", (String[][]) null),
                TextRes.get(774, "di_\u79fb\u52a8\u901f\u5ea6", (String[][]) null),
                TextRes.get(775, "di_\u5360\u7528\u4eba\u53e3", (String[][]) null)};
        String[] statValues = {"" + UnitTable.getAttack(kingIntroType),
                "" + UnitTable.getDefense(kingIntroType), "" + UnitTable.getLife(kingIntroType),
                "" + UnitTable.getAttackSpeed(kingIntroType), "" + UnitTable.getMoveSpeed(kingIntroType),
                "" + UnitTable.getPopulationPerUnit(kingIntroType)};
        // The statIcons, statLabels and statValues arrays must keep the same order and length.
        for (int row = 0; row < statValues.length; row++) {
            int statIconWidth = ResHub.getImageWidth(statIcons[row], 0);
            int statIconHeight = ResHub.getImageHeight(statIcons[row], 0);
            short statIcon = statIcons[row];
            int rowY = lineHeight * row + statsY;
            ResHub.drawRes(statIcon, x, (lineHeight - statIconHeight) / 2 + rowY, 0);
            TipDialog.drawTextLine(statLabels[row], x + statIconWidth, lineHeight * row + statsY, 0, 6280918);
            TipDialog.drawTextLine(statValues[row], statIconWidth + x + GraphicsFacade.stringWidth(statLabels[row]),
                    lineHeight * row + statsY, 0, 8321219);
        }
        int noteY = statsY + statValues.length * lineHeight;
        TipDialog.drawTextLine(TextRes.get(776, "di_\u5175\u79cd\u8bf4\u660e", (String[][]) null), x, noteY, 0, 3328089);
        int descriptionY = noteY + lineHeight;
        GraphicsFacade.setColor(13421772);
        // drawWrapped returns the y below the wrapped text, so the cost section always follows the
        // description, whatever its length.
        int costTitleY = GraphicsFacade.drawWrappedTextEndY(UnitTable.getDescription(kingIntroType), x, descriptionY,
                contentClip[0], contentClip[1], contentClip[2] - 20, contentClip[3]);
        TipDialog.drawTextLine(TextRes.get(777, "di_\u5175\u79cd\u6210\u672c", (String[][]) null), x, costTitleY, 0,
                3328089);
        int costY = costTitleY + lineHeight;
        String[] costLabels = {TextRes.get(739, "di_\u9700\u8981\u7cae\u98df", (String[][]) null) + ":",
                TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", (String[][]) null) + ":",
                TextRes.get(778, "di_\u9700\u8981\u65f6\u95f4", (String[][]) null) + ":"};
        String[] costValues = {"" + UnitTable.getFoodPerUnit(kingIntroType),
                "" + UnitTable.getCoinPerUnit(kingIntroType),
                TipDialog.formatDuration((long) UnitTable.getTrainTime(kingIntroType))};
        for (int row = 0; row < costValues.length; row++) {
            TipDialog.drawTextLine(costLabels[row], x, lineHeight * row + costY, 0, 6280918);
            TipDialog.drawTextLine(costValues[row], GraphicsFacade.stringWidth(costLabels[row]) + x,
                    lineHeight * row + costY, 0, 8321219);
        }
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MenuManager.drawList("kingIntro", introFocus == 1, false);
    }

    // actionType: 0 recruit, 1 dismiss, 2 hurry
    static int handleRecruitInput() {
        // Type 3 returns 1 without sending anything.
        int result = 1;
        // The first phase reads a number. Once it is accepted, confirmShown switches to the second
        // phase, the confirm dialog.
        if (confirmShown) {
            String key = TipDialog.getListItem(TipDialog.pollTimeout());
            if (key.equals(TipDialog.confirmLabelKey)) {
                if (actionType == 0) {
                    // The last argument is 0 for normal recruiting and 1 for hurry (type 2).
                    sendSoldierRecruit(cityKey, CityData.getSlotId(cityId, playerSlot), listWidth, inputCount, 0);
                    TipDialog.showWaiting(TextRes.get(757, "di_\u8054\u7f51\u6b63\u5728\u62db\u52df", (String[][]) null));
                    return result;
                }
                if (actionType == 1) {
                    sendDismiss(cityKey, listWidth, inputCount);
                    TipDialog.showWaiting(TextRes.get(790, "di_\u8054\u7f51\u6b63\u5728\u89e3\u6563", (String[][]) null));
                    return result;
                }
                if (actionType == 2) {
                    sendSoldierRecruit(cityKey, CityData.getSlotId(cityId, playerSlot), listWidth, inputCount, 1);
                    TipDialog.showWaiting(TextRes.get(757, "di_\u8054\u7f51\u6b63\u5728\u62db\u52df", (String[][]) null));
                    return result;
                }
                if (actionType == 3) {
                    return result;
                }
            } else if (key.equals(TipDialog.cancelLabelKey) || key.equals(TipDialog.returnLabelKey)) {
                // Cancel (the dismiss prompt's return) returns to number entry instead of closing.
                confirmShown = false;
            } else if (key.equals("allaverage")) {
                setItemLimit(-1);
                // averageMode is stored as well as sent: 0 for recruiting, 1 for hurry or dismiss.
                sendSoldierAverageRecruit(cityKey, listWidth, inputCount, 1,
                        averageMode = (byte) (actionType == 0 ? 0 : 1));
                confirmShown = false;
                TipDialog.showWaiting(TextRes.get(791, "di_\u8054\u7f51\u5e73\u5747\u62db\u52df", (String[][]) null));
            } else if (key.equals("idleaverge")) {
                setItemLimit(-2);
                long targetCityKey = cityKey;
                int soldierType = listWidth;
                int count = inputCount;
                // The same mapping comes from result here: 0 for recruiting, 1 otherwise. The
                // method still returns -1 afterwards.
                if (actionType == 0) {
                    result = 0;
                }
                sendSoldierAverageRecruit(targetCityKey, soldierType, count, 0, averageMode = (byte) result);
                confirmShown = false;
                TipDialog.showWaiting(TextRes.get(791, "di_\u8054\u7f51\u5e73\u5747\u62db\u52df", (String[][]) null));
            }
        } else {
            long inputValue = CountryPanel.updateAdjustValue();
            // -100 means the number entry was cancelled. Other negative values mean no number has
            // been entered yet.
            if (inputValue == -100L) {
                return 0;
            }
            if (inputValue >= 0L) {
                confirmShown = true;
                inputCount = (int) inputValue;
                if (actionType == 0) {
                    TipDialog.showOptions(TextRes.get(792, "re_\u63d0\u793a\u62db\u52df\u5175\u79cd",
                                    new String[][]{{"\u6570\u91cf", "" + inputCount},
                                            {"\u5175\u79cd\u540d", UnitTable.getName(listWidth)}}),
                            new String[]{TipDialog.confirmLabelKey, "allaverage", "idleaverge", TipDialog.cancelLabelKey},
                            new short[]{3265, 3270, 3263, TipDialog.returnIcons[0]},
                            new String[]{TextRes.get(793, "di_\u63d0\u793a\u666e\u901a\u62db\u52df", (String[][]) null),
                                    TextRes.get(794, "di_\u63d0\u793a\u5168\u90e8\u5e73\u5747", (String[][]) null),
                                    TextRes.get(795, "di_\u63d0\u793a\u7a7a\u95f2\u5e73\u5747", (String[][]) null),
                                    TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)}, 0);
                } else if (actionType == 1) {
                    // Dismissing is capped at the soldiers owned. Entering 500 with 320 owned
                    // dismisses 320.
                    if (inputCount > costValue) {
                        inputCount = costValue;
                    }
                    TipDialog.showPrompt(TextRes.get(796, "re_\u63d0\u793a\u786e\u5b9a\u89e3\u6563",
                            new String[][]{{"\u6570\u91cf", "" + inputCount},
                                    {"\u5175\u79cd\u540d", UnitTable.getName(listWidth)}}), 0);
                    // The cursor starts on the second choice.
                    MenuManager.setCursor(TipDialog.listKey, 1);
                } else if (actionType == 2) {
                    TipDialog.showOptions(TextRes.get(797, "re_\u63d0\u793a\u786e\u5b9a\u6025\u62db",
                                    new String[][]{{"\u6570\u91cf", "" + inputCount},
                                            {"\u5175\u79cd\u540d", "" + UnitTable.getName(listWidth)}}),
                            new String[]{TipDialog.confirmLabelKey, "allaverage", "idleaverge", TipDialog.cancelLabelKey},
                            new short[]{3265, 3270, 3263, TipDialog.returnIcons[0]},
                            new String[]{TextRes.get(798, "di_\u666e\u901a\u6025\u62db", (String[][]) null),
                                    TextRes.get(794, "di_\u63d0\u793a\u5168\u90e8\u5e73\u5747", (String[][]) null),
                                    TextRes.get(795, "di_\u63d0\u793a\u7a7a\u95f2\u5e73\u5747", (String[][]) null),
                                    TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)}, 0);
                } else if (actionType == 3) {
                    return result;
                }
            }
        }
        return -1;
    }

    static void drawRecruitInput() {
        if (confirmShown) {
            TipDialog.drawTipBox();
        } else {
            CountryPanel.drawAdjust();
        }
    }

    public static void resetMenu() {
        reloadItems();
        menuIndex = 0;
    }

    /**
     * Static state for the fief research screen. menuIndex picks the sub-screen, and both
     * runStateMachine2 and dispatchDraw branch on it, so a new state needs a branch in each.
     */
    static int selectedItem; // 当前选中的科技
    static int choiceIndex = -1; // 本城正在研究的科技, -1 表示没有
    final static int MODE_LOCKED = 2;
    final static int MODE_FIVE = 5;

    // 状态控制
    static byte menuIndex; // 当前界面状态
    static byte subMode;
    static int confirmMode = -1;

    static byte[] availableItems; // 可研究的科技列表
    static byte cdMode; // 焦点: 0 上按钮 1 下按钮 2 列表 3 返回
    static short[] cancelRect, attackBtnRect, defendBtnRect; // 操作按钮区域
    static int cityFlag; // 列表项高度
    static short[] cityLevels; // 信息面板区域

    final static String fTabKey = "fTab";
    final static String infoTabKey = "infotab";
    static String infoPanelKey = "infoPanelBuildstudy"; // 信息面板键
    static boolean refreshNeeded;
    static int tabOffset;
    static int infoTabState;
    static int pendingCount;
    static int[] tabIds;
    static int[] tabStates;
    static int[] itemLevels;
    static int[] itemFlags;
    static short[][][] rectTable;
    static short[][][] altRectTable;
    static short[][] rectList;

    /**
     * Returns 0 to leave the screen and -1 to stay. In sub-screens a helper's status 0 goes back
     * to the list, and 1 (2 for tryRemoveBuilding) leaves the whole screen.
     */
    public static int runStateMachine2() {
        int result = 0;
        int uiStatus;
        if (menuIndex == 0) {
            result = findMatchingItem();
        } else {
            if (menuIndex == 1) {
                // 建造
                uiStatus = processBuildInput();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    return result;
                }
            } else if (menuIndex == 2) {
                uiStatus = processRemoveInput();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    menuIndex = 3;
                }
            } else if (menuIndex == 3) {
                uiStatus = tryRemoveBuilding();
                if (uiStatus == 0) {
                    menuIndex = 2;
                    layoutRemovePanel();
                } else if (uiStatus == 1) {
                    menuIndex = 4;
                } else if (uiStatus == 2) {
                    return result;
                }
            } else if (menuIndex == 4) {
                uiStatus = updateState();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    return result;
                }
            } else if (menuIndex == 5) {
                if (processSchoolInput() == 0) {
                    menuIndex = 0;
                }
            } else if (menuIndex == 6) {
                // 提示取消升级
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    TipDialog.showTip(TextRes.get(799, "di_提示取消升级", null));
                    // Cancel is sent for the tech recorded in choiceIndex at the position GameData
                    // reports for this city and slot.
                    sendTechResearch(cityKey, CityData.getSlotId(cityId, playerSlot), choiceIndex);
                } else if (uiStatus == 1) {
                    resetMenu();
                }
            } else if (menuIndex == 7) {
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    // Requests the level after the current one. States 7 and 8 differ only in the
                    // last argument, 1 here and 0 in state 8.
                    sendTechResearch(cityKey, CityData.getSlotId(cityId, playerSlot),
                            availableItems[selectedItem],
                            CityData.getTechLevel(availableItems[selectedItem]) + 1, 0, 1);
                    TipDialog.showTip(TextRes.get(800, "di_联网研究科技", null));
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    // Declining the confirm rebuilds the upgrade panel before returning to state
                    // 5, so its buttons and info panel exist again.
                    showUpgradePanel();
                    menuIndex = 5;
                }
            } else if (menuIndex == 8) {
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    sendTechResearch(cityKey, CityData.getSlotId(cityId, playerSlot),
                            availableItems[selectedItem],
                            CityData.getTechLevel(availableItems[selectedItem]) + 1, 0, 0);
                    TipDialog.showTip(TextRes.get(800, "di_联网研究科技", null));
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    showUpgradePanel();
                    menuIndex = 5;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void dispatchDraw() {
        if (menuIndex == 0) {
            drawItemList();
        } else if (menuIndex == 1) {
            drawBuildPanel();
        } else if (menuIndex == 2) {
            drawRemovePanel();
        } else if (menuIndex == 3) {
            showRemoveConfirm();
        } else if (menuIndex == 4) {
            drawPanelByState();
        } else if (menuIndex == 5) {
            drawSchoolPanel();
        } else if (menuIndex == 6) {
            // States 6, 7 and 8 all draw the shared confirm dialog. Only the handling in
            // runStateMachine2 tells them apart.
            TipDialog.drawTipBox();
        } else if (menuIndex == 7) {
            TipDialog.drawTipBox();
        } else if (menuIndex == 8) {
            TipDialog.drawTipBox();
        }
    }

    // 重新加载可研究的科技列表
    static void reloadItems() {
        availableItems = CityData.getTechIds();
        // Clearing choiceIndex here means that if a tech is still in progress, the next
        // findMatchingItem sees a change and switches to the relayoutListFast layout.
        choiceIndex = -1;
        layoutItemList();
    }

    // 查找本城正在研究的科技, 变化时重新布局
    static int findMatchingItem() {
        int i;
        int before = choiceIndex;
        choiceIndex = -1;
        for (i = 0; i < availableItems.length; i++) {
            if (CityData.getTechState(availableItems[i]) == 0
                    && CityData.getTechCityId(availableItems[i]) == cityKey) {
                choiceIndex = availableItems[i];
                break;
            }
        }
        if (before != choiceIndex) {
            if (choiceIndex >= 0)
                relayoutListFast();
            else
                layoutItemList();
        }
        return handleInput();
    }

    static void layoutItemList() {
        int i;
        i = ResHub.getImageHeight(TipDialog.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
        int h = TipDialog.getFrameHeight(12);
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        panelHeight = i + 6;
        // List height is what remains of the content area after the header panel, a heading row of
        // height h, the bottom buttons and 20 pixels of padding.
        listHeight = TipDialog.layoutBottom - panelHeight - 20
                - h - buttonHeight;
        int x = TipDialog.layoutX + panelWidth - buttonWidth;
        int y = TipDialog.layoutCenterY;
        int cancelButtonY = TipDialog.layoutY + TipDialog.layoutHeight - 5
                - buttonHeight;
        // Row height is two text lines but never under 60, so a font height of 16 still gives rows
        // 60 high.
        cityFlag = GraphicsFacade.getFontHeight() * 2;
        if (cityFlag < 60)
            cityFlag = 60;
        // The two side buttons share the row height cityFlag with equal gaps. With cityFlag 60 and
        // buttonHeight 16 the gap is (60-32)/3 = 9, so the top button starts at y+9 and the lower
        // one at y+18+16 = y+34.
        attackBtnRect = new short[] { (short) x,
                (short) ((cityFlag - buttonHeight * 2) / 3 + y),
                (short) buttonWidth, (short) buttonHeight };
        defendBtnRect = new short[] {
                (short) x,
                (short) (y + (cityFlag - buttonHeight * 2) * 2 / 3 + buttonHeight),
                (short) buttonWidth, (short) buttonHeight };
        cancelRect = new short[] { (short) x, (short) cancelButtonY,
                (short) buttonWidth, (short) buttonHeight };
        ListWidget.remove("itemlist_study");
        // Rows are added only when init returns 0. Each available tech gets one row of height
        // cityFlag, and the draw loop indexes rows by the same position.
        if (ListWidget.create("itemlist_study", new short[] { (short) (TipDialog.layoutX + 5),
                (short) (h + (TipDialog.layoutCenterY + 10) + panelHeight),
                (short) (TipDialog.layoutWidth - 10),
                (short) listHeight }) == 0)
            for (i = 0; i < availableItems.length; i++)
                ListWidget.addRow("itemlist_study", cityFlag);
        cdMode = MODE_NONE;
    }

    static int handleInput() {
        int result = 0;
        int inputEventType, needUpdate = 0;
        // 处理输入
        if ((inputEventType = TipDialog.checkTimer()) == 0) {
            if (ViewBridge.pressKey(1,
                    cancelRect[0], cancelRect[1], cancelRect[2],
                    cancelRect[3])) {
                cdMode = 3;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.pressKey(1,
                    attackBtnRect[0], attackBtnRect[1], attackBtnRect[2],
                    attackBtnRect[3])) {
                cdMode = 0;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.pressKey(1,
                    defendBtnRect[0], defendBtnRect[1], defendBtnRect[2],
                    defendBtnRect[3])) {
                cdMode = 1;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                cdMode = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                // While the list has focus, keys are left for ListView.update. Otherwise up and
                // down move focus within 0..3 and stop at the ends.
                if (cdMode != 2) {
                    if (ViewBridge.isKeyPressed(2)) {
                        if (cdMode < 3) {
                            cdMode++;
                        }
                    } else if (ViewBridge.isKeyPressed(1)) {
                        if (cdMode > 0) {
                            cdMode--;
                        }
                    } else if (ViewBridge.isKeyPressed(65536))
                        needUpdate = 1;
                    ViewBridge.refreshInput();
                }
                // >= 10000 表示确认该项, <= -100 表示选中该项
                selectedItem = ListWidget.update("itemlist_study",
                        cdMode == 2 ? 3 : 2);
                if (selectedItem >= 10000) {
                    selectedItem -= 10000;
                    cdMode = 2;
                    needUpdate = 1;
                } else if (selectedItem <= -100) {
                    cdMode = 2;
                    selectedItem = -selectedItem - 100;
                } else if (selectedItem == availableItems.length)
                    cdMode = MODE_THREE;
                else if (selectedItem == -1) {
                    selectedItem = 0;
                    cdMode = 1;
                }
            }
        }

        // A tap on a button never acts in the same call, because taps are only read when pollInput
        // returned 0. The action runs when pollInput reports 2 or when a confirm key or list
        // confirm has set needUpdate.
        if (inputEventType == 2 || needUpdate != 0) {
            // When a tech is already in progress only a message is shown, so only one research
            // runs at a time from this screen.
            if (cdMode == 2) {
                if (choiceIndex >= 0) {
                    TipDialog.showConfirm(TextRes.get(801, "di_提示同时科技", null));
                } else {
                    if (CityData.getTechLevel(availableItems[selectedItem]) >= CityData
                            .getTechMaxLevel(availableItems[selectedItem])) {
                        menuIndex = 5;
                        showUpgradePanel();
                    } else {
                        menuIndex = 5;
                        showUpgradePanel();
                    }
                }
            } else if (cdMode == 0) {
                if (choiceIndex >= 0) {
                    // While researching, the top button opens the state panel; otherwise it opens
                    // the build panel.
                    enterCity(0, 4619);
                    menuIndex = 4;
                } else {
                    menuIndex = 1;
                    layoutBuildPanel();
                }
            } else if (cdMode == 1) {
                // While researching, the lower button asks to cancel the research; otherwise it
                // opens the remove panel.
                if (choiceIndex >= 0) {
                    // 取消升级提示
                    TipDialog.showPrompt(TextRes.get(803, "di_提示取消科技", null),
                            0);
                    menuIndex = 6;
                } else {
                    menuIndex = 2;
                    layoutRemovePanel();
                }
            } else if (cdMode == 3) {
                // Returning 0 tells runStateMachine2 to leave the screen.
                return result;
            }
        }
        return -1;
    }

    static void drawItemList() {
        UiState.drawCaptionCode((short) 2773);
        int headerHeight = 5;
        int bgX = TipDialog.layoutX + headerHeight, bgY = TipDialog.layoutCenterY
                + headerHeight;
        TipDialog.drawPanel9(5, bgX, bgY, panelWidth, panelHeight);
        byte buildingType = CityData.getSlotType(cityId, playerSlot);
        byte rank = CityData.getSlotLevel(cityId, playerSlot);
        short bookTitleIcon = TipDialog.resolveIcon(CityData.getBuildingIcon(buildingType, rank), 0);
        ResHub.getImageHeight(bookTitleIcon, 0);
        int bookTitleIconWidth = ResHub.getImageWidth(bookTitleIcon, 0);
        ResHub.drawRes(bookTitleIcon, bgX + 5, bgY + 3, 0);
        // 书院（等级）
        TipDialog.drawShadowText(TextRes.get(804, "di_书院", null)
                        + "("
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + (int) rank } })
                        + ")", bgX + bookTitleIconWidth + 10, bgY, 16383799, 0, 0);
        TipDialog.drawTextLine(TextRes.get(805, "di_研究科技", null),
                bgX + bookTitleIconWidth + 10, lineHeight + bgY,
                0, 13421772);
        // 正在研究的科技
        bgY += panelHeight;
        if (choiceIndex >= 0) {
            ResHub.drawRes(2538, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            short selectedItemIcon = TipDialog.resolveIcon(CityData
                    .getTechIcon(choiceIndex), 0);
            ResHub.getImageHeight(selectedItemIcon, 0);
            int selectedItemIconWidth = ResHub.getImageWidth(selectedItemIcon, 0);
            // 等级
            int level = CityData.getTechLevel(choiceIndex);
            int nextCost = CityData.getTechStudyTime(choiceIndex, level + 1);
            // 剩余时间
            int need = CityData.getTechTimeLeft(choiceIndex) / 1000;
            // 科技背景
            TipDialog.drawPanel9(5, bgX, bgY, panelWidth, panelHeight);
            ResHub.drawRes(selectedItemIcon, bgX + 5, bgY + 3, 0);
            // 科技名
            TipDialog.drawTextLine(
                    CityData.getTechName(choiceIndex),
                    bgX + 10 + selectedItemIconWidth, bgY + 3, 0,
                    16383799);
            TipDialog.drawTextLine("(" + level + ">" + (level + 1) + ")", bgX + 10
                    + selectedItemIconWidth
                    + GraphicsFacade.stringWidth(CityData.getTechName(choiceIndex)), bgY + 3, 0,
                    UiState.palette[2]);
            TipDialog.drawTextLine(TipDialog.formatDuration((long) need),
                    marginX * 2 + bgX + selectedItemIconWidth, GraphicsFacade.getFontHeight()
                            + bgY, 0, UiState.palette[2]);
            // 当前研究进度
            TipDialog.drawProgressBar(bgX + 10 + selectedItemIconWidth, GraphicsFacade.getFontHeight() * 2
                    + bgY + 3, panelWidth - selectedItemIconWidth
                    - 20 - buttonWidth, (nextCost - need) * 100 / nextCost,
                    1);
            bgY += panelHeight;
            ResHub.drawRes(2534, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            TipDialog.drawCenteredIcon(attackBtnRect[0], attackBtnRect[1], 8,
                    attackBtnRect[2], 2585, cdMode == 0);
            TipDialog.drawCenteredIcon(defendBtnRect[0], defendBtnRect[1], 8,
                    defendBtnRect[2], 2569, cdMode == 1);
            TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8,
                    cancelRect[2], 2547, cdMode == 3);
        } else {
            ResHub.drawRes(2534, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            TipDialog.drawCenteredIcon(attackBtnRect[0], attackBtnRect[1], 8,
                    attackBtnRect[2], 2573, cdMode == 0);
            TipDialog.drawCenteredIcon(defendBtnRect[0], defendBtnRect[1], 8,
                    defendBtnRect[2], 2552, cdMode == 1);
            TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8,
                    cancelRect[2], 2547, cdMode == 3);
        }
        ListWidget.drawScrollBar("itemlist_study", panelWidth + bgX - 5, bgY, listHeight);
        int[] oldState = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(bgX, bgY - 3, panelWidth,
                listHeight);
        // Element 4 of the bounds is taken as the scroll offset. Rows lying wholly above or below
        // the visible list height are skipped.
        short topSpace = ListWidget.getBounds("itemlist_study")[4];
        bgY -= topSpace;
        for (int i = 0; i < availableItems.length; ++i) {
            int now = ListWidget.getItemY("itemlist_study", i);
            if (now - topSpace >= listHeight
                    || now - topSpace + cityFlag <= 0)
                continue;
            TipDialog.drawPanel9(5, bgX, bgY + now,
                    panelWidth - 10, cityFlag);
            boolean react = false;
            // The selected row is highlighted only while the list itself has focus.
            if (i == selectedItem && cdMode == 2)
                react = true;
            if (react)
                TipDialog.drawPanel9(3, bgX - 2,
                        bgY + now - 3,
                        panelWidth - 6, cityFlag + 6);
            short icon = TipDialog.resolveIcon(CityData.getTechIcon(availableItems[i]), 0);
            int iconWidth = ResHub.getImageHeight(icon, 0);
            ResHub.drawRes(icon, marginX + bgX, (cityFlag - iconWidth)
                    / 2 + bgY + now, 0);
            TipDialog.drawTextLine(CityData.getTechName(availableItems[i]), marginX * 2 + bgX
                    + iconWidth, bgY + now, 0,
                            react ? 3381657 : UiState.palette[2]);
            int level = CityData.getTechLevel(availableItems[i]);
            if (CityData.getTechState(availableItems[i]) == 0) {
                int index = CityData.indexOf(CityData.getTechCityId(availableItems[i]));
                // A negative index means the researching city is not found among the fiefs, so the
                // level is shown instead of the fief name.
                if (index < 0) {
                    String str = "("
                            + TextRes.get(
                                    32,
                                    "res_将领等级",
                                    new String[][] { {
                                            "等级",
                                            level + "" } })
                            + ")";
                    int textX = marginX * 2 + bgX + iconWidth;
                    TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                            bgY + now, 0, react ? 16383799 : UiState.palette[2]);
                } else {
                    // 在其他封地研究
                    String str = TextRes.get(806, "re_在封升级",
                            new String[][] { {
                                    "封地名",
                                    CityData.getCityName(index) } });
                    int textX = marginX * 2 + bgX + iconWidth;
                    TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                            bgY + now, 0, react ? 16383799 : UiState.palette[2]);
                }
            } else {
                String str = "("
                        + TextRes.get(32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        level + "" } })
                        + ")";
                int textX = marginX * 2 + bgX + iconWidth;
                TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                        bgY + now, 0, react ? 16383799 : UiState.palette[2]);
            }

            String str;
            int need = CityData.getTechEffectType(availableItems[i]);
            boolean max = false;
            if (level >= CityData.getTechMaxLevel(availableItems[i]))
                max = true;
            // A maxed tech shows its effect at the current level; otherwise the effect at the next
            // level is shown.
            str = CityData.formatEffect(need,
                    CityData.getTechEffectValue(availableItems[i], max ? level : level + 1));
            final int maxStrLen = (panelWidth / 3);
            int len = GraphicsFacade.stringWidth(TextRes.get(808,
                    "di_是", null)) * maxStrLen;
            if (len < str.length()) {
                str = str.substring(0, len) + "...";
            }
            TipDialog.drawClippedText(
                    max ? TextRes.get(802, "di_提示已满级",
                            null)
                            + ":" + str : TextRes.get(807, "di_升级",
                            null)
                            + ":" + str,
                    marginX * 2 + bgX + iconWidth,
                    now + (cityFlag / 2 + bgY),
                    panelWidth - iconWidth
                            - marginX * 3,
                    react ? 8321219 : UiState.palette[2]);
        }
        // The clip saved before the list is restored, so later drawing is not cut to the list
        // area.
        GraphicsFacade.setClip(oldState[0], oldState[1], oldState[2],
                oldState[3]);
    }

    /**
     * Layout used while a tech is being researched. It stacks two header panels (the building and
     * the tech in progress) and two label rows above the list. The side buttons sit next to the
     * second panel instead of the first.
     */
    public static void relayoutListFast() {
        int headerHeight = 5, footerHeight = 5, cancelButtonY;
        int i = ResHub.getImageHeight(TipDialog.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        panelHeight = i + 10;
        listHeight = TipDialog.layoutBottom - panelHeight * 2
                - 15 - lineHeight * 2
                - buttonHeight;
        int x = TipDialog.layoutX + panelWidth - buttonWidth;
        int y = TipDialog.layoutCenterY + headerHeight + lineHeight
                + panelHeight;
        cancelButtonY = TipDialog.layoutY + TipDialog.layoutHeight
                - footerHeight - buttonHeight;

        attackBtnRect = new short[] {
                (short) x,
                (short) ((panelHeight - buttonHeight * 2) / 3 + y),
                (short) buttonWidth, (short) buttonHeight };
        defendBtnRect = new short[] {
                (short) x,
                (short) (y + buttonHeight + (panelHeight - buttonHeight * 2) * 2 / 3),
                (short) buttonWidth, (short) buttonHeight };
        cancelRect = new short[] { (short) x, (short) cancelButtonY,
                (short) buttonWidth, (short) buttonHeight };
        // The tech list is fetched again here so the row count matches what drawItemList iterates.
        availableItems = CityData.getTechIds();
        ListWidget.remove("itemlist_study");
        short[] rect = new short[] {
                (short) (TipDialog.layoutX + headerHeight),
                (short) (TipDialog.layoutCenterY + lineHeight * 2 + panelHeight * 2),
                (short) (TipDialog.layoutWidth - 10),
                (short) listHeight };
        cityFlag = GraphicsFacade.getFontHeight() * 2;
        if (cityFlag < 60)
            cityFlag = 60;
        if (ListWidget.create("itemlist_study", rect) == 0)
            for (i = 0; i < availableItems.length; i++)
                ListWidget.addRow("itemlist_study",
                        cityFlag);
        cdMode = MODE_NONE;
    }

    // 科技升级详情界面
    static void showUpgradePanel() {
        int index;
        int effectType;
        int i;
        int bgX, offset, bgY;
        // On a 320-high screen this gives marginY 3.
        marginY = screenHeight * 3 / 320;
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        footerY = TipDialog.layoutBottom - 15 - buttonHeight;
        String nameKey[] = { "schoollevel_level",
                "schoollevel_gold", "schoollevel_return" };
        bgX = TipDialog.layoutX + 5;
        bgY = TipDialog.layoutY + TipDialog.layoutHeight - 5
                - buttonHeight;
        MenuManager.removeList("schoollevel", true);
        // Upgrade and gold buttons exist only below max level. The return button is always
        // defined.
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                .getTechMaxLevel(availableItems[selectedItem])) {
            TextItemStore.addIconItem(nameKey[0],
                    8, 2573, 2573, "", buttonWidth);
            TextItemStore.addIconItem(
                    nameKey[1],
                    8,
                    2875,
                    2875,
                    TextRes.get(2228,
                            "di_黄金升级", null),
                    wideButtonWidth);
        }
        TextItemStore.addIconItem(nameKey[2], 8,
                2547, 2547, "",
                buttonWidth);

        // Buttons are placed only when layoutState reports 0.
        if (MenuManager.addList("schoollevel") == 0) {
            if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                    .getTechMaxLevel(availableItems[selectedItem])) {
                MenuManager.addPositionedLine("schoollevel",
                        nameKey[0], bgX, bgY);
                // The gold button is centred on the screen. For example, width 240 with
                // wideButtonWidth 70 places it at x 85.
                MenuManager.addPositionedLine("schoollevel",
                        nameKey[1],
                        (screenWidth2 - wideButtonWidth) / 2, bgY);
            }
            MenuManager.addPositionedLine("schoollevel",
                    nameKey[2],
                    panelWidth + bgX - buttonWidth,
                    bgY);
        }

        GaugeRegistry.remove(infoPanelKey);
        cityLevels = new short[] {
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 20 - 5),
                (short) (TipDialog.layoutBottom - 10 - UiState.lineHeight - 10) };

        GaugeRegistry.register(infoPanelKey,
                cityLevels);
        // index is the next level, so level 0 gives index 1 and the "none" text for the current
        // effect.
        index = CityData
                .getTechLevel(availableItems[selectedItem]) + 1;
        effectType = CityData.getTechEffectType(availableItems[selectedItem]);
        String[] str = { TextRes.get(740,
                "di_需要铜钱", null)
                + ":",
                TextRes.get(2301, "di_需要白银",
                        null)
                        + ":",
                TextRes.get(741, "di_前提建筑", null)
                        + ":", TextRes.get(820, "di_前提科技", null),
                TextRes.get(778, "di_需要时间", null)
                        + ":" };
        String[] data = {
                "" + CityData.getTechCopperCost(availableItems[selectedItem], index),
                "" + CityData.getTechSilverCost(availableItems[selectedItem], index),
                CityData.getBuildingName(CityData
                        .getTechPrereqBuilding(availableItems[selectedItem], index))
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + CityData
                                                .getTechPrereqLevel(availableItems[selectedItem],
                                                        index) } }),
                CityData.getTechName(CityData
                        .getTechPrereqTech(availableItems[selectedItem], index))
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + CityData
                                                .getTechPrereqTechLevel(availableItems[selectedItem],
                                                        index) } }),
                TipDialog.formatDuration((long) CityData.getTechStudyTime(
                        availableItems[selectedItem], index))
        };
        // 计算描述信息总高度
        offset = ResHub.getImageHeight(7992, 0) + 0;
        if (index <= 1)
            offset = TipDialog.measureWrappedHeight(
                    TextRes.get(2043, "di_标题无",
                            null), panelWidth - 20) + offset;
        else {
            String temp = CityData.getTechName(availableItems[selectedItem])
                    + TextRes.get(32, "res_将领等级",
                            new String[][] { {
                                    "等级",
                                    "" + (index - 1) } })
                    + ":";
            offset = TipDialog.measureWrappedHeight(
                    temp
                            + CityData.formatEffect(
                                    effectType,
                                    CityData.getTechEffectValue(
                                            availableItems[selectedItem],
                                            index - 1)),
                    panelWidth - 20) + offset;
        }
        offset = ResHub.getImageHeight(2488, 0) + offset;
        int totalHeight;
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                .getTechMaxLevel(availableItems[selectedItem])) {
            String temp = CityData.getTechName(availableItems[selectedItem])
                    + TextRes.get(32, "res_将领等级",
                            new String[][] { {
                                    "等级",
                                    "" + index } })
                    + ":";
            offset = TipDialog.measureWrappedHeight(
                    temp
                            + CityData.formatEffect(
                                    effectType,
                                    CityData.getTechEffectValue(
                                            availableItems[selectedItem],
                                            index)), panelWidth - 20) + offset;
            offset = ResHub.getImageHeight(7993, 0) + offset;
            for (i = 0; i < str.length; ++i) {
                // Requirement rows count only when they apply: a nonzero copper or silver cost
                // (compared as strings), a required building id other than 0, or a required tech
                // level other than 0. Study time always counts.
                if ((i == 0 && !data[i].equals("0"))
                        || (i == 1 && !data[i].equals("0"))
                        || (i == 2 && CityData
                                .getTechPrereqBuilding(availableItems[selectedItem],
                                        index) != 0)
                        || (i == 3 && CityData
                                .getTechPrereqTechLevel(availableItems[selectedItem],
                                        index) != 0)
                        || i == 4)
                    offset += TipDialog
                            .measureWrappedHeight(str[i] + data[i],
                                    panelWidth - 20);
            }
            totalHeight = TipDialog.measureWrappedHeight(TextRes.get(809,
                    "di_提示如果铜钱", null),
                    panelWidth - 20) + offset;
        } else {
            // At max level the max-level text is counted twice, once in offset and once in
            // totalHeight.
            offset = TipDialog.measureWrappedHeight(
                    TextRes.get(802, "di_提示已满级",
                            null), panelWidth - 20) + offset;
            offset = ResHub.getImageHeight(7993, 0) + offset;
            totalHeight = TipDialog.measureWrappedHeight(
                    TextRes.get(802, "di_提示已满级",
                            null), panelWidth - 20) + offset;
        }
        // Theme.padding is added below the measured content.
        GaugeRegistry.setRange(infoPanelKey,
                cityLevels[2],
                totalHeight + UiState.unitSize);
        // resultCode is reset on every opening of the panel.
        resultCode = 0;
    }

    /**
     * Static state and code for three dialog panels: a tech-level panel ("schoollevel"), a
     * building-level panel ("buildlevel") and a removal-type menu ("removetype"). Each input method
     * returns -1 to stay open and 0 to close. Build and remove return 1 once they have started a
     * follow-up action.
     */
    static final int ROW_SPACING = 5;
    static int buildState = 0;

    public static int getLastLevelKey() {
        return CityData.countBuilt(cityKey);
    }
    static long savedTime;
    static int buildTimer = 0;
    static final short ICON_SILVER = 2246;
    static final short ICON_TIME = 2255;

    /**
     * resultCode says which control has focus: 0 is the info gauge and 1 is the "schoollevel"
     * menu. Only the focused control is handed ACTION_READY (3); the other gets 2.
     */
    static int processSchoolInput() {
        int ACTION_READY = 3;

        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("schoollevel", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("schoollevel", MenuManager.findFreeLine("schoollevel") - 1);
            ViewBridge.resetInput();
        } else {
            // On the first menu item, key 1 hands focus back to the info gauge and parks the menu
            // selection on its last item.
            if (0 == MenuManager.getCursor("schoollevel") && ViewBridge.isKeyPressed(1)) {
                resultCode = 0;
                MenuManager.setCursor("schoollevel", MenuManager.findFreeLine("schoollevel") - 1);
                ViewBridge.resetInput();
            }
        }

        // Clearing keys right after the focus switch stops the same press from also being handled
        // by the menu call below in this call.
        int focus = GaugeRegistry.handleInput(infoPanelKey, resultCode == 0 ? ACTION_READY : 2);
        if (resultCode == 0 && focus == 2) {
            resultCode = 1;
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("schoollevel", resultCode == 1 ? ACTION_READY : 2);
        // Only an action key ending in "2" acts on the selected item; any other result leaves the
        // panel open.
        if (actionKey.endsWith("2")) {
            // a click left pending by the panel's back key (it marks the timer) is not the academy's
            TipDialog.resetTimer();
            byte mode = MenuManager.getCursor("schoollevel");
            if (mode == 0) {
                // At max level the panel closes without asking to confirm.
                if (CityData.getTechLevel(availableItems[selectedItem]) >= CityData.getTechMaxLevel(availableItems[selectedItem])) {
                    return 0;
                }
                int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
                int moneyCost = CityData.getTechCopperCost(availableItems[selectedItem], nextLevel);
                int goldCost = CityData.getTechSilverCost(availableItems[selectedItem], nextLevel);
                // A coin cost above zero takes precedence; the silver prompt is shown only when
                // the coin cost is zero or less.
                if (moneyCost > 0) {
                    TipDialog.showPrompt(
                            TextRes.get(2300, "re_\u63d0\u793a\u5347\u7ea7\u94dc\u94b1\u6d88\u8017", new String[][]{
                                    {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                    {"\u6570\u91cf", moneyCost + ""}
                            }),
                            0
                    );
                } else {
                    TipDialog.showPrompt(
                            TextRes.get(2299, "re_\u63d0\u793a\u5347\u7ea7\u767d\u94f6\u6d88\u8017", new String[][]{
                                    {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                    {"\u6570\u91cf", goldCost + ""}
                            }),
                            0
                    );
                }
                // Marks this confirmation as the regular upgrade; the instant upgrade below sets 7
                // instead.
                menuIndex = 8;
            } else if (mode == 1) {
                int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
                int moneyCost = CityData.getTechCopperCost(availableItems[selectedItem], nextLevel);
                int goldCost = CityData.getTechSilverCost(availableItems[selectedItem], nextLevel);
                // Instant upgrade price: silver / 10 rounded up, else coins / 10000 rounded up
                int quickCost = (goldCost / 10) + (goldCost % 10 > 0 ? 1 : 0);
                // Examples: silver 25 gives 2 + 1 = 3. Silver 0 with coins 15000 gives 1 + 1 = 2.
                // If both costs are 0 the price stays 0, and the gold check below always passes.
                if (quickCost == 0) {
                    quickCost = (moneyCost / 10000) + (moneyCost % 10000 > 0 ? 1 : 0);
                }

                // A gold shortfall shows a message and keeps the panel open; no confirmation is
                // shown.
                if (AccountSettings.getLastSyncTime() < quickCost) {
                    MailDialog.showGoldTip(GameFlow.getState(), TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null));
                    return -1;
                }

                menuIndex = ((byte) 7);
                TipDialog.showPrompt(
                        TextRes.get(811, "re_\u63d0\u793a\u5347\u7ea7\u6d88\u8017", new String[][]{
                                {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                {"\u6570\u91cf", quickCost + ""}
                        }),
                        0
                );
            } else if (mode == 2) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Lays out a fixed header gauge ("levelbuild1"), a scrolling requirement list ("levelbuild")
     * and two buttons underneath.
     */
    static void layoutBuildPanel() {
        int titleHeight = ResHub.getImageHeight(2487, 0);
        // Two text lines plus padding, never below 55. E.g. lineHeight 20 gives 46, which is
        // raised to 55; lineHeight 30 gives 66.
        panelHeight = lineHeight * 2 + 6;
        if (panelHeight < 55) {
            panelHeight = 55;
        }

        // The list gets whatever height the content area has left after the header, the buttons,
        // the two title images and 20 px of gaps.
        listHeight = TipDialog.layoutBottom - 20 - panelHeight - buttonHeight - titleHeight * 2;
        panelWidth = TipDialog.layoutWidth - 10;

        MenuManager.removeList("buildlevel", true);
        TextItemStore.addIconItem("buildlevel_level", 8, 2573, 2573, "", buttonWidth);
        TextItemStore.addIconItem("buildlevel_return", 8, 2547, 2547, "", buttonWidth);

        // Items are added only to an empty menu, so a repeated layout does not add duplicates.
        // "level" sits at the left and "return" is right-aligned in the panel width.
        if (MenuManager.addList("buildlevel") == 0) {
            int actionX = TipDialog.layoutX + 5;
            int actionY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("buildlevel", "buildlevel_level", actionX, actionY);
            MenuManager.addPositionedLine("buildlevel", "buildlevel_return", actionX + panelWidth - buttonWidth, actionY);
        }

        int queueDetailHeight = lineHeight * 6;
        // Old registrations are removed first so a re-layout replaces their bounds.
        GaugeRegistry.remove("levelbuild");
        GaugeRegistry.remove("levelbuild1");
        // Indices 0-3 are the viewport and 6-7 the content size. Index 5 is the scroll offset,
        // which the draw code subtracts from y.
        GaugeRegistry.register("levelbuild", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2),
                (short) panelWidth,
                (short) listHeight,
                0,
                0,
                (short) panelWidth,
                (short) queueDetailHeight
        });
        // Starts the list scrolled to the top.
        GaugeRegistry.getValues("levelbuild")[5] = 0;

        buildType = CityData.getSlotType(cityId, playerSlot);
        // Kinds above 3 show a title and unit lists (four lines), the others two stat lines. With
        // lineHeight 20 that is 86 against a 55 viewport, so only those kinds scroll the header.
        int queueHeaderHeight = buildType > 3 ? lineHeight * 4 + 6 : lineHeight * 2 + 6;
        GaugeRegistry.register("levelbuild1", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5 + titleHeight),
                (short) panelWidth,
                (short) panelHeight,
                0,
                0,
                (short) panelWidth,
                (short) queueHeaderHeight
        });
        GaugeRegistry.getValues("levelbuild")[5] = 0;

        // Focus starts on the button menu.
        buildState = 2;
    }

    static int processBuildInput() {
        int ACTION_READY = 3;

        byte buildKind = CityData.getSlotType(cityId, playerSlot);
        // At max level a tip replaces the panel; drawBuildPanel draws nothing in this case either.
        if (CityData.getMaxLevel(cityKey, buildKind) == CityData.getSlotLevel(cityId, playerSlot)) {
            TipDialog.showTip(
                    TextRes.get(812, "di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7", null)
            );
            return 0;
        }

        // These differences are positive only when a gauge holds more content than it shows.
        // Gauges without overflow are skipped when focus moves.
        int firstHeight = GaugeRegistry.getValues("levelbuild1")[7] - GaugeRegistry.getValues("levelbuild1")[3];
        int secondHeight = GaugeRegistry.getValues("levelbuild")[7] - GaugeRegistry.getValues("levelbuild")[3];
        // Both gauges get input on every call; only the focused one gets ACTION_READY.
        int topState = GaugeRegistry.handleInput("levelbuild1", buildState == 0 ? ACTION_READY : 2);
        int bottomState = GaugeRegistry.handleInput("levelbuild", buildState == 1 ? ACTION_READY : 2);

        // Focus moves between the upper panel (0), the lower panel (1) and the button menu (2)
        if (buildState == 0) {
            if (topState == 2) {
                if (secondHeight <= 0) {
                    buildState = 2;
                    ViewBridge.resetInput();
                } else {
                    buildState = 1;
                }
            }
        } else if (buildState == 1) {
            if (bottomState == 2) {
                buildState = 2;
                ViewBridge.resetInput();
            } else if (bottomState == 1 && firstHeight > 0) {
                buildState = 0;
            }
        } else if (buildState == 2) {
            // Key 1 on the first button returns focus to the list, else to the header, else it
            // stays on the buttons.
            if (MenuManager.getCursor("buildlevel") == 0 && ViewBridge.isKeyPressed(1)) {
                if (secondHeight > 0) {
                    buildState = 1;
                } else if (firstHeight > 0) {
                    buildState = 0;
                }
            }
        }

        // These two keys jump to the first and last button whatever has focus.
        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("buildlevel", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("buildlevel", MenuManager.findFreeLine("buildlevel") - 1);
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("buildlevel", buildState == 2 ? ACTION_READY : 2);
        if (actionKey.endsWith("2")) {
            // a click left pending by the panel's back key (it marks the timer) is not the building page's
            TipDialog.resetTimer();
            byte mode = MenuManager.getCursor("buildlevel");
            if (mode == 0) {
                setSelectedIndex(1);
                String preview = buildTip(
                        CityData.getSlotType(cityId, playerSlot),
                        CityData.getSlotLevel(cityId, playerSlot)
                );
                // buildTip returns the literal "yes" when the upgrade may go ahead; any other text
                // is shown as the tip. The gauges are removed before the panel closes.
                if (!preview.equals("yes")) {
                    GaugeRegistry.remove("levelbuild");
                    GaugeRegistry.remove("levelbuild1");
                    TipDialog.showTip(preview);
                    return 0;
                }

                // With a free queue slot the request goes out, a waiting dialog is shown and 1 is
                // returned.
                if (CityData.getBuildQueueCount(cityId) < CityData.getBuildQueueMax(cityId)) {
                    MenuManager.removeList("buildlevel", true);
                    TipDialog.showWaiting(TextRes.get(807, "di_\u5347\u7ea7", null)
                    );
                    sendFiefMove(
                            0,
                            cityKey,
                            CityData.getSlotId(cityId, playerSlot),
                            CityData.getSlotType(cityId, playerSlot)
                    );
                    return 1;
                }

                // Queue full: if the first queue entry still has time left, only a tip is shown.
                // Otherwise a confirmation opens with cancelMode 1 and state 20.
                if (CityData.getQueueTime(cityId, 0) > 0L) {
                    TipDialog.showTip(TextRes.get(738, "di_\u63d0\u793a5\u4e2a\u961f\u5217",null));
                } else {
                    cancelMode = 1;
                    String tip = TextRes.get(2101, "di_\u4f7f\u7528\u5fad\u5f79", null);
                    state = 20;
                    TipDialog.showPrompt(tip, 0);
                }
            } else if (mode == 1) {
                MenuManager.removeList("buildlevel", true);
                GaugeRegistry.remove("levelbuild");
                GaugeRegistry.remove("levelbuild1");
                return 0;
            }
        } else if (actionKey.endsWith("1")) {
            // An action key ending in "1" puts focus on the buttons.
            buildState = 2;
        }

        return -1;
    }

    /**
     * Depends on panelBounds and footerY being set before the call. Content moves up by the info
     * gauge's scroll offset and is clipped to panelBounds[3].
     */
    static void drawSchoolPanel() {
        UiState.drawCaptionCode((short) 2771);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, footerY);

        MenuManager.drawList("schoollevel", resultCode == 1, false);
        short[] scrollState = GaugeRegistry.getValues(infoPanelKey);
        short scrollY = scrollState[5];

        int cursorX = TipDialog.layoutX + 10;
        int cursorY = TipDialog.layoutCenterY + 10;
        GaugeRegistry.draw(infoPanelKey, panelBounds[2] + cursorX, TipDialog.layoutCenterY + 10, footerY - 10);
        cursorY -= scrollY;

        int baseY = TipDialog.layoutCenterY + 10;
        // The saved clip is restored in both branches below.
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(cursorX, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 20, panelBounds[3]);

        int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
        int resourceKind = CityData.getTechEffectType(availableItems[selectedItem]);
        ResHub.drawRes(7992, cursorX, cursorY, 0);
        cursorY += ResHub.getImageHeight(7992, 0);

        GraphicsFacade.setColor(6280918);
        // A next level of 1 means level 0, so there is no current effect and the "none" text is
        // drawn.
        if (nextLevel <= 1) {
            cursorY = GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(2043, "di_\u6807\u9898\u65e0", null),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
        } else {
            String header = CityData.getTechName(availableItems[selectedItem]) + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                    {"\u7b49\u7ea7", (nextLevel - 1) + ""}
            }) + ":";
            cursorY = GraphicsFacade.drawWrappedTextEndY(
                    header + CityData.formatEffect(
                            resourceKind,
                            CityData.getTechEffectValue(availableItems[selectedItem], nextLevel - 1)
                    ),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
        }

        ResHub.drawRes(2487, cursorX, cursorY, 0);
        cursorY += ResHub.getImageHeight(2488, 0);

        // The next-level block and its requirements appear only below max level.
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData.getTechMaxLevel(availableItems[selectedItem])) {
            String nextHeader = CityData.getTechName(availableItems[selectedItem]) + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                    {"\u7b49\u7ea7", nextLevel + ""}
            }) + ":";
            int lineY = GraphicsFacade.drawWrappedTextEndY(
                    nextHeader + CityData.formatEffect(
                            resourceKind,
                            CityData.getTechEffectValue(availableItems[selectedItem], nextLevel)
                    ),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );

            ResHub.drawRes(7993, cursorX, lineY, 0);
            lineY += ResHub.getImageHeight(7993, 0);

            String[] labels = new String[]{
                    TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", null) + ":",
                    TextRes.get(2301, "di_\u9700\u8981\u767d\u94f6", null) + ":",
                    TextRes.get(741, "di_\u524d\u63d0\u5efa\u7b51", null) + ":",
                    TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                    TextRes.get(778, "di_\u9700\u8981\u65f6\u95f4", null) + ":"
            };
            String[] values = new String[]{
                    CityData.getTechCopperCost(availableItems[selectedItem], nextLevel) + "",
                    CityData.getTechSilverCost(availableItems[selectedItem], nextLevel) + "",
                    CityData.getBuildingName(CityData.getTechPrereqBuilding(availableItems[selectedItem], nextLevel))
                            + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                            {"\u7b49\u7ea7", CityData.getTechPrereqLevel(availableItems[selectedItem], nextLevel) + ""}
                    }),
                    CityData.getTechName(CityData.getTechPrereqTech(availableItems[selectedItem], nextLevel))
                            + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                            {"\u7b49\u7ea7", CityData.getTechPrereqTechLevel(availableItems[selectedItem], nextLevel) + ""}
                    }),
                    TipDialog.formatDuration((long) CityData.getTechStudyTime(availableItems[selectedItem], nextLevel))
            };

            // Rows without a requirement are skipped; the time row is always shown
            for (int i = 0; i < labels.length; i++) {
                // Cost rows are compared as text, so only an exact "0" is hidden; a negative cost
                // would still show. The building and tech rows depend on the prerequisite being
                // nonzero.
                if (!(i == 0 && !values[i].equals("0"))
                        && !(i == 1 && !values[i].equals("0"))
                        && !(i == 2 && CityData.getTechPrereqBuilding(availableItems[selectedItem], nextLevel) != 0)
                        && !(i == 3 && CityData.getTechPrereqTechLevel(availableItems[selectedItem], nextLevel) != 0)
                        && !(i == 4)) {
                    continue;
                }

                GraphicsFacade.drawWrappedTextEndY(labels[i], cursorX, lineY, cursorX, baseY, panelWidth - 20, footerY);
                // Each value starts where its label ends and wraps back to cursorX.
                lineY = GraphicsFacade.drawWrappedTextEndY(
                        values[i],
                        cursorX + GraphicsFacade.stringWidth(labels[i]),
                        lineY,
                        cursorX + GraphicsFacade.stringWidth(labels[i]),
                        baseY,
                        panelWidth - 20,
                        footerY
                );
            }

            // The clip is restored before the footer note, so the note draws outside the scroll
            // area. It still follows lineY, which includes the scroll offset.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            GraphicsFacade.setColor(15204202);
            GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(809, "di_\u63d0\u793a\u5982\u679c\u94dc\u94b1", null),
                    cursorX,
                    lineY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY - 10
            );
        } else {
            int lineY = GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );

            ResHub.drawRes(7993, cursorX, lineY, 0);
            lineY += ResHub.getImageHeight(7993, 0);

            GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null),
                    cursorX,
                    lineY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws nothing at max level, matching processBuildInput, which shows a tip instead.
     */
    static void drawBuildPanel() {
        byte buildKind = CityData.getSlotType(cityId, playerSlot);
        if (CityData.getMaxLevel(cityKey, buildKind) == CityData.getSlotLevel(cityId, playerSlot)) {
            return;
        }

        UiState.drawCaptionCode((short) 2739);
        int titleHeight = ResHub.getImageHeight(2487, 0);

        ResHub.drawRes(2487, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        ResHub.drawRes(2486, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 + panelHeight + titleHeight, 0);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5 + titleHeight, panelWidth, panelHeight);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2, panelWidth, listHeight);

        GaugeRegistry.draw(
                "levelbuild",
                TipDialog.layoutX + panelWidth,
                TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2 + 5,
                listHeight - 10
        );
        GaugeRegistry.draw("levelbuild1", TipDialog.layoutX + panelWidth, TipDialog.layoutCenterY + 10 + titleHeight, panelHeight - 10);
        MenuManager.drawListFocused("buildlevel", buildState == 2);

        // Shown as the current level; every "next" value below uses this plus one.
        byte currentLevel = CityData.getSlotLevel(cityId, playerSlot);
        int panelContentOffsetY = 0;
        if (buildType <= 3) {
            // Spreads two rows evenly over the header. E.g. panelHeight 55 and lineHeight 20 give
            // (55 - 40) / 3 = 5, so rows start 5 and lineHeight + 10 below the top.
            panelContentOffsetY = (panelHeight - lineHeight * 2) / 3;
        }

        short queueScroll = GaugeRegistry.getValues("levelbuild1")[5];
        int queueStartX = TipDialog.layoutX + 10;
        int queueStartY = TipDialog.layoutCenterY + 5 + titleHeight - queueScroll;
        int[] queueClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(TipDialog.layoutX + 10, TipDialog.layoutCenterY + 7 + titleHeight, panelWidth, panelHeight - 7);

        if (buildKind <= 3) {
            // Indexed by buildKind, so this branch is valid only for kinds 0 to 3. Kind 3 shows
            // the level itself as its stat.
            String[] statLabels = new String[]{
                    TextRes.get(744, "di_\u94dc\u94b1\u4ea7\u91cf", null),
                    TextRes.get(2158, "di_\u4eba\u53e3\u4e0a\u9650", null),
                    TextRes.get(743, "di_\u7cae\u98df\u4ea7\u91cf", null),
                    TextRes.get(816, "di_\u79d1\u6280\u9650\u7ea7", null)
            };
            int[] values = new int[]{0, 0};
            if (buildKind == 0) {
                values[0] = CityData.getCopperOutput(buildKind, currentLevel);
                values[1] = CityData.getCopperOutput(buildKind, currentLevel + 1);
            } else if (buildKind == 1) {
                values[0] = CityData.getPopulationBonus(buildKind, currentLevel);
                values[1] = CityData.getPopulationBonus(buildKind, currentLevel + 1);
            } else if (buildKind == 2) {
                values[0] = CityData.getFoodOutput(buildKind, currentLevel);
                values[1] = CityData.getFoodOutput(buildKind, currentLevel + 1);
            } else if (buildKind == 3) {
                values[0] = currentLevel;
                values[1] = currentLevel + 1;
            }

            TipDialog.drawTextLine(
                    TextRes.get(817, "di_\u5f53\u524d", null),
                    queueStartX,
                    queueStartY + panelContentOffsetY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(818, "di_\u4e0b\u7ea7", null),
                    queueStartX,
                    lineHeight + queueStartY + panelContentOffsetY * 2,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    statLabels[buildKind],
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + queueStartX + 5,
                    queueStartY + panelContentOffsetY,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    statLabels[buildKind],
                    GraphicsFacade.stringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + queueStartX + 5,
                    lineHeight + queueStartY + panelContentOffsetY * 2,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    values[0] + "",
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + statLabels[buildKind]) + queueStartX + 5,
                    queueStartY + panelContentOffsetY,
                    0,
                    16383799
            );
            TipDialog.drawTextLine(
                    values[1] + "",
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + statLabels[buildKind]) + queueStartX + 15,
                    queueStartY + lineHeight + panelContentOffsetY * 2,
                    0,
                    16383799
            );
        } else {
            TipDialog.drawTextLine(
                    TextRes.get(817, "di_\u5f53\u524d", null),
                    queueStartX,
                    queueStartY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + CityData.getMaxBuildable(buildKind, currentLevel),
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + queueStartX + 5,
                    queueStartY,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":",
                    queueStartX,
                    GraphicsFacade.getFontHeight() + queueStartY,
                    0,
                    8321219
            );

            GraphicsFacade.setColor(16383799);
            String[] unitCol1 = new String[UnitTable.getIds().length];
            for (int i = 0; i < UnitTable.getIds().length; i++) {
                // A unit is listed when the level reaches its rank and its kind matches. Other
                // slots stay null so the array lines up with UnitTable ids.
                if (currentLevel >= UnitTable.getRank(UnitTable.getIds()[i]) && buildKind == UnitTable.getKind(UnitTable.getIds()[i])) {
                    unitCol1[i] = UnitTable.getName(UnitTable.getIds()[i]);
                } else {
                    unitCol1[i] = null;
                }
            }

            // Returns the y below the last unit line; the next-level section starts there.
            int nextTitleStartY = drawTextLines(
                    queueStartX,
                    queueStartY + GraphicsFacade.getFontHeight(),
                    GraphicsFacade.stringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + queueStartX,
                    panelWidth - 15,
                    unitCol1
            );

            TipDialog.drawTextLine(
                    TextRes.get(818, "di_\u4e0b\u7ea7", null),
                    queueStartX,
                    nextTitleStartY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + CityData.getMaxBuildable(buildKind, currentLevel + 1),
                    GraphicsFacade.stringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null) + ":") + queueStartX + marginX,
                    nextTitleStartY,
                    0,
                    8321219
            );
            nextTitleStartY += GraphicsFacade.getFontHeight();
            TipDialog.drawTextLine(
                    TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":",
                    queueStartX,
                    nextTitleStartY,
                    0,
                    8321219
            );

            GraphicsFacade.setColor(16383799);
            String[] unitCol2 = new String[UnitTable.getIds().length];
            for (int i = 0; i < UnitTable.getIds().length; i++) {
                // Same test as above against the next level.
                if (currentLevel + 1 >= UnitTable.getRank(UnitTable.getIds()[i]) && buildKind == UnitTable.getKind(UnitTable.getIds()[i])) {
                    unitCol2[i] = UnitTable.getName(UnitTable.getIds()[i]);
                } else {
                    unitCol2[i] = null;
                }
            }

            drawTextLines(
                    queueStartX,
                    nextTitleStartY,
                    queueStartX + GraphicsFacade.stringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":"),
                    panelWidth - 15,
                    unitCol2
            );
        }

        // The header clip is restored before the list area is drawn with its own clip.
        GraphicsFacade.setClip(queueClip[0], queueClip[1], queueClip[2], queueClip[3]);
        short buildScroll = GaugeRegistry.getValues("levelbuild")[5];
        int rowStartX = TipDialog.layoutX + 10;
        int rowStartY = TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2;
        int iconSize = ResHub.getImageHeight(1989, 0);
        int[] rowClip = GraphicsFacade.getClipBounds();

        String[] rowLabels = new String[]{
                TextRes.get(739, "di_\u9700\u8981\u7cae\u98df", null) + ":",
                TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", null) + ":",
                TextRes.get(741, "di_\u524d\u63d0\u5efa\u7b51", null) + ":",
                TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                TextRes.get(742, "di_\u5efa\u9020\u65f6\u95f4", null) + ":"
        };

        GraphicsFacade.setClip(TipDialog.layoutX + 5, rowStartY, panelWidth - 10, listHeight);
        GraphicsFacade.setColor(8321219);
        for (int i = 0; i < rowLabels.length; i++) {
            // Rows are spaced by lineHeight and shifted by the list's scroll offset.
            GraphicsFacade.drawString(rowLabels[i], rowStartX, rowStartY - buildScroll + 5 + lineHeight * i, 0);
        }

        GraphicsFacade.setColor(16383799);
        String noneLabelA = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        // -1 means no required building; the "none" label is shown instead.
        String nextBuildingName = CityData.getTechPrereqBuilding(buildKind, currentLevel + 1) != -1
                ? CityData.getBuildingName(CityData.getTechPrereqBuilding(buildKind, currentLevel + 1))
                : noneLabelA;
        String noneLabelB = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        String nextTechName = CityData.getTechPrereqTech(buildKind, currentLevel + 1) != -1
                ? CityData.getTechName(CityData.getTechPrereqTech(buildKind, currentLevel + 1))
                : noneLabelB;

        String[] rowValues = new String[]{
                CityData.getFoodCost(buildKind, currentLevel + 1) + "",
                CityData.getCopperCost(buildKind, currentLevel + 1) + "",
                CityData.getTechPrereqLevel(buildKind, currentLevel + 1)
                        + TextRes.get(1586, "di_\u7ea7", null)
                        + nextBuildingName,
                nextTechName,
                TipDialog.formatDuration((long) CityData.getBuildTime(buildKind, currentLevel + 1))
        };

        for (int i = 0; i < rowValues.length; i++) {
            // The time row gets an icon centred in the row, e.g. (20 - 14) / 2 = 3 px down. The
            // value moves right by the icon width plus 10.
            if (i == 4) {
                ResHub.drawRes(
                        1989,
                        rowStartX + 5 + GraphicsFacade.stringWidth(rowLabels[i]),
                        rowStartY - buildScroll + 5 + GraphicsFacade.getFontHeight() * 4 + (lineHeight - iconSize) / 2,
                        0
                );
                GraphicsFacade.drawString(
                        rowValues[i],
                        rowStartX + 10 + GraphicsFacade.stringWidth(rowLabels[i]) + ResHub.getImageWidth(1989, 0),
                        rowStartY - buildScroll + 5 + lineHeight * i,
                        0
                );
            } else {
                GraphicsFacade.drawString(rowValues[i], GraphicsFacade.stringWidth(rowLabels[i]) + rowStartX, rowStartY - buildScroll + 5 + lineHeight * i, 0);
            }
        }

        GraphicsFacade.setClip(rowClip[0], rowClip[1], rowClip[2], rowClip[3]);
    }

    /**
     * The frame takes 5/7 of the content height; what is left after three buttons is split into
     * five gaps.
     */
    static void layoutRemovePanel() {
        panelWidth = TipDialog.layoutWidth - marginX * 2;
        int contentHeight = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
        panelHeight = contentHeight * 5 / 7;
        int itemHeight = TipDialog.getFrameHeight(8);
        // Example: content 280 gives a panel of 200; with buttons of 20, 280 - 200 - 60 = 20, so
        // each gap is 4. With content 140 the result is -20, the panel shrinks to 80 and the gaps
        // become 0.
        marginY = contentHeight - panelHeight - itemHeight * 3;
        if (marginY < 0) {
            panelHeight += marginY;
            marginY = 0;
        }

        marginY /= 5;
        // The menu is centred on the full screen width.
        int panelX = (screenWidth2 - wideButtonWidth) / 2;
        // The menu starts below the frame plus two gaps.
        int panelY = TipDialog.layoutCenterY + panelHeight + marginY * 2;
        int panelBodyHeight = itemHeight * 3 + marginY * 3;

        MenuManager.removeList("removetype", false);
        TextItemStore.addIconItem("removetype_one", 8, 2553, 2553, "", wideButtonWidth);
        TextItemStore.addIconItem("removetype_all", 8, 2556, 2556, "", wideButtonWidth);
        TextItemStore.addIconItem("removetype_return", 8, 2547, 2547, "", wideButtonWidth);

        // Items are added only when create returns 0.
        if (MenuManager.addMenu("removetype", panelX, panelY, wideButtonWidth, panelBodyHeight) == 0) {
            MenuManager.addLine("removetype", "removetype_one");
            MenuManager.addLine("removetype", "removetype_all");
            MenuManager.addLine("removetype", "removetype_return");
        }
    }

    static int processRemoveInput() {
        int ACTION_READY = 3;

        // Only the jump-to-last key is handled here; there is no jump to the first item.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("removetype", MenuManager.findFreeLine("removetype") - 1);
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("removetype", ACTION_READY);
        if (actionKey.endsWith("2")) {
            // a click left pending by the panel's back key (it marks the timer) is not the building page's
            TipDialog.resetTimer();
            byte actionIndex = MenuManager.getCursor("removetype");
            if (actionIndex == 0) {
                // Items 0 and 1 pass 0 and 1 on to setupRemoveDialog and report 1; item 2 closes.
                setupRemoveDialog(0);
                return 1;
            } else if (actionIndex == 1) {
                setupRemoveDialog(1);
                return 1;
            } else if (actionIndex == 2) {
                return 0;
            }
        }

        return -1;
    }

    static void drawRemovePanel() {
        UiState.drawCaptionCode((short) 2750);
        TipDialog.drawPanel9(5, TipDialog.layoutX + marginX, TipDialog.layoutCenterY + marginY, panelWidth, panelHeight);

        MenuManager.drawListFocused("removetype", true);
        GraphicsFacade.setColor(16383799);
        // The title is centred on the screen width and placed half a frame below areaY; the frame
        // itself starts at contentY.
        GraphicsFacade.drawString(
                TextRes.get(821, "di_\u62c6\u9664\u7c7b\u578b", null),
                (screenWidth2 - GraphicsFacade.stringWidth(TextRes.get(821, "di_\u62c6\u9664\u7c7b\u578b", null))) / 2,
                TipDialog.layoutY + marginY + panelHeight / 2,
                0
        );
    }
	static int entryIndex = 0;
	public static byte autoMode;
	static int enterCityId;
	static int dataSource;
	static int confirmState;
	static final byte ACTION_BUY = 1;
	static final byte ACTION_USE = 2;
	static final byte ACTION_RETURN = 3;
	static final byte ACTION_SILVER = 7;
	static final byte ACTION_BACK = 8;
	static byte chooseKind;
	static byte[] bufferBytes;
	static int lastIndex = -1;
	static String[] buttonNames = { "prop_popup_buy","prop_popup_use", "prop_popup_return","small_button_sure" ,"small_button_buy"
			,"small_button_cancel","big_button_surebuy","small_button_recharge"
			,"small_button_return","prop_popup_somesue"};
	static int STATE_LOAD = 2;
	static int STATE_LIST = 3;
	static int STATE_BUY = 4;
	static int STATE_QUERY_COST = 5;

		/**
		 * Returns the literal "yes" when building is possible, otherwise the text to show. Food is
		 * checked before coin, and both before the prerequisite, so only the first shortfall is
		 * reported. buildMode 0 picks the build-failure suffix and any other value picks the
		 * upgrade-failure suffix.
		 */
		static String buildTip(int buildingId, int level) {
		long foodCost = CityData.getFoodCost(buildingId, level);
		long coinCost = CityData.getCopperCost(buildingId, level);
		long food = Role.getFood();
		long coin = Role.getCoin();
		String tip;
		if (foodCost > food) {
			tip = (buildMode == 0
					? TextRes.get(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", (String[][]) null)
							+ TextRes.get(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", (String[][]) null)
					: TextRes.get(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", (String[][]) null)
							+ TextRes.get(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", (String[][]) null));
		} else if (coinCost > coin) {
			tip = (buildMode == 0
					? TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null)
							+ TextRes.get(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", (String[][]) null)
					: TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null)
							+ TextRes.get(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", (String[][]) null));
		} else {
			int prereqId = CityData.getPrereqBuilding(buildingId, level);
			// A prerequisite id of -1 means the building has no prerequisite.
			if (prereqId == -1) {
				tip = "yes";
			} else {
				// the required building must exist with a level above the required one
				int k = 0;
				// Scans every building slot of cityId. Any slot holding prereqId whose level is
				// strictly greater than the required level passes. If no slot passes, including
				// when none holds prereqId, the tip names the prerequisite building.
				while (true) {
					if (k >= CityData.getSlotTypes()[cityId].length) {
						tip = TextRes.get(815, "di_\u8bf7\u5148\u5347\u7ea7", (String[][]) null) + CityData.getBuildingName(prereqId);
						break;
					}
					if (CityData.getSlotTypes()[cityId][k] == prereqId) {
						if (CityData.getSlotLevel(cityId, k) > CityData.getPrereqLevel(buildingId, level)) {
							tip = "yes";
							break;
						}
					}
					k++;
				}
			}
		}
		return tip;
	}

  
	/**
	 * Only screens 0 and 4 trigger a layout. Any other value is just stored.
	 */
	static void setScreen(int screen) {
		confirmState = screen;
		if (confirmState == 0) {
			initLayout2();
		} else if (confirmState == 4) {
			layoutTabs();
		}
	}


	private static void drawItemRow(int idx, int x, int y, int extra, int h) {

		int iconH = ResHub.getImageHeight(64, 0);
		int iconW = ResHub.getImageWidth(64, 0);
		short icon;
		if (dataSource == 1) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityMenu.itemCounts[idx]), 0);
			// Three lines share the row with equal gaps of (h - 3 * font) / 4. With h = 60 and a
			// 12-pixel font, the gap is 6, so the lines start at y+6, y+24 and y+42.
			TipDialog.drawTextLine(CityMenu.itemNames[idx] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
					new String[][] { { "\u7b49\u7ea7", "" + (int) CityMenu.itemCounts[idx] } }) + ")", x + iconW + marginX,
					y + (h - screenWidth * 3) / 4, 0, 0xF9FF37);
			TipDialog.drawTextLine(CityMenu.dataDescriptions3[idx], x + iconW + marginX, y + screenWidth + (h - screenWidth * 3) * 2 / 4, 0,
					0xF9FF37);
			TipDialog.drawTextLine(TextRes.get(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + "\uff1a" + CityMenu.cityName4 + "("
					+ (int) CityMenu.cityX + "," + (int) CityMenu.cityY + ")", x + iconW + marginX,
					y + screenWidth * 2 + (h - screenWidth * 3) * 3 / 4, 0, 0x339999);
		} else if (dataSource == 3) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, AllianceScreen.levelList[idx]), 0);
			TipDialog.drawTextLine(AllianceScreen.titleNames[idx] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
					new String[][] { { "\u7b49\u7ea7", "" + (int) AllianceScreen.levelList[idx] } }) + ")", x + iconW + marginX,
					y, 0, 0xF9FF37);
			String status = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
			if (AllianceScreen.dataFlagB == 1) {
				status = TextRes.get(244, "di_\u514d\u6218", (String[][]) null);
			} else if (AllianceScreen.dataFlagB == 2) {
				status = TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null);
			}
			TipDialog.drawTextLine(
					TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"
							+ status,
					x + iconW + marginX, y + h / 3, 0, 0xE7FF6A);
			TipDialog.drawTextLine(TextRes.get(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + "\uff1a" + AllianceScreen.nameList[idx]
					+ "(" + (int) AllianceScreen.contributions[idx] + "," + (int) AllianceScreen.prestiges[idx] + ")", x + iconW + marginX,
					y + h * 2 / 3, 0, 0x339999);
		} else if (dataSource == 4) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, ExpeditionPanel.eventLevels[idx]), 0);
			TipDialog.drawTextLine(ExpeditionPanel.eventNames[idx], x + iconW + 10, y, 0, 0x7EF8C3);
			TipDialog.drawTextLine(
					ExpeditionPanel.eventDescs[idx] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7",
							new String[][] { { "\u7b49\u7ea7", "" + (int) ExpeditionPanel.eventTypes[idx] } }) + ")",
					x + iconW + 10, y + 16, 0, 0xF9FF37);
			String status = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
			if (ExpeditionPanel.eventFlags[idx] == 1) {
				status = TextRes.get(244, "di_\u514d\u6218", (String[][]) null);
			} else if (ExpeditionPanel.eventFlags[idx] == 2) {
				status = TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null);
			}
			TipDialog.drawTextLine(
					TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"
							+ status,
					x + iconW + 10, y + 32, 0, 0xE7FF6A);
		} else {
			int cityIdx = CityData.indexOf(entryIds[idx]);
			long cityCode = CityData.getPosition(cityIdx);
			int itemCode = RecordTable.indexOf(cityCode);
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityData.getLevel(cityIdx)), 0);
			// Shifting x here moves both the text and the icon drawn at the end.
			x += 5;
			TipDialog.drawTextLine(CityData.getCityName(cityIdx) + "("
					+ TextRes.get(2267, "re_\u7b49\u7ea7",
							new String[][] { { "\u7b49\u7ea7", "" + CityData.getLevel(cityIdx) } })
					+ ")", x + iconW, y + 3, 0, 0xCCCCCC);
			// The place line is drawn only for a non-negative area index. It uses the first
			// character of the region name as a prefix.
			if (itemCode >= 0) {
				String prefix = RecordTable.cityName(RecordTable.getRank(cityCode)).substring(0, 1);
				TipDialog.drawTextLine(RecordTable.getName(cityCode) + "(" + prefix + " " + RecordTable.getWeight(cityCode) + ","
						+ RecordTable.getQuota(cityCode) + ")", x + iconW, y + h / 2, 0, 0x32C859);
			}
		}
		// The icon is centred vertically in the row.
		ResHub.drawResAt(icon, x, y + (h - iconH) / 2, 0, false);
	}

	/**
	 * The field order and widths here form the message layout. The int is cast to a byte, so only
	 * its low 8 bits are sent. The buffer is released once its bytes are taken, before sending.
	 */
	public static void sendFiefInfoReq(int i, long l) {
		DataReader.begin("reqFiefInfo");
		DataReader.writeByte("reqFiefInfo", (byte) i);
		DataReader.writeLong("reqFiefInfo", l);
		byte[] b = DataReader.toBytes("reqFiefInfo");
		DataReader.release("reqFiefInfo");
		PacketQueue.add((short) 4678, b);
	}

	 static void sendFiefRemove(long l) {
		DataReader.begin("fiefRemove");
		DataReader.writeLong("fiefRemove", l);
		byte[] b = DataReader.toBytes("fiefRemove");
		DataReader.release("fiefRemove");
		PacketQueue.add((short) 4627, b);
	}

	 /**
	  * cityId is derived from the key here, and buildTip reads it, so this must run before any tip
	  * is built.
	  */
	 static void setFief(long l, int slot) {
		cityKey = l;
		cityId = CityData.indexOf(cityKey);
		playerSlot = slot;
	}

	  static void sendSoldierCurePre(long l, int i, int i1) {
		DataReader.begin("reqHurtSoldierCurePreInfo");
		DataReader.writeLong("reqHurtSoldierCurePreInfo", l);
		DataReader.writeShort("reqHurtSoldierCurePreInfo", (short)i);
		DataReader.writeInt("reqHurtSoldierCurePreInfo", i1);
		byte[] b = DataReader.toBytes("reqHurtSoldierCurePreInfo");
		DataReader.release("reqHurtSoldierCurePreInfo");
		PacketQueue.add((short) 4657, b);
	}
	 /**
	  * templateId and captainIdx are truncated to one byte and level to two bytes. count is sent
	  * in full.
	  */
	 static void sendSoldierRecruit(long l, int templateId, int level, int count,
			int captainIdx) {
		DataReader.begin("soldierRecruit");
		DataReader.writeLong("soldierRecruit", l);
		DataReader.writeByte("soldierRecruit", (byte)templateId);
		DataReader.writeShort("soldierRecruit", (short)level);
		DataReader.writeInt("soldierRecruit", count);
		DataReader.writeByte("soldierRecruit", (byte)captainIdx);
		byte[] b = DataReader.toBytes("soldierRecruit");
		DataReader.release("soldierRecruit");
		PacketQueue.add((short) 4669, b);
	}

	 // 解散士兵, 回应见 onDisband
	 static void sendDismiss(long l, int soldierType, int count) {
		DataReader.begin("soldierDismiss");
		DataReader.writeLong("soldierDismiss", l);
		DataReader.writeByte("soldierDismiss", (byte)soldierType);
		DataReader.writeInt("soldierDismiss", count);
		byte[] b = DataReader.toBytes("soldierDismiss");
		DataReader.release("soldierDismiss");
		PacketQueue.add((short) 4651, b);
	}

	 static void sendFiefForceExpel(long forceId, long cityCode) {
		DataReader.begin("fiefForceExpel");
		DataReader.writeLong("fiefForceExpel", forceId);
		DataReader.writeLong("fiefForceExpel", cityCode);
		byte[] b = DataReader.toBytes("fiefForceExpel");
		DataReader.release("fiefForceExpel");
		PacketQueue.add((short) 4655, b);
	}
	 static void sendTechResearch(long cityCode, long nationId, int techType) {
		DataReader.begin("techResearch");
		DataReader.writeLong("techResearch", cityCode);
		DataReader.writeLong("techResearch", nationId);
		DataReader.writeShort("techResearch", (short) techType);
		byte[] b = DataReader.toBytes("techResearch");
		DataReader.release("techResearch");
		PacketQueue.add((short) 4676, b);
	}

	public static void readShopItems(String key) {
		// the leading short is read and discarded
		DataReader.readShort(key);
		// The count is read as a signed byte, so one message carries at most 127 entries.
		byte count = DataReader.readByte(key);
		itemIds2 = new long[count];
		itemCounts = new int[count];
		goldPrices = new short[count];
		silverPrices = new short[count];
		for (int i = 0; i < count; i++) {
			itemIds2[i] = DataReader.readLong(key);
			itemCounts[i] = DataReader.readInt(key);
			goldPrices[i] = DataReader.readShort(key);
			silverPrices[i] = DataReader.readShort(key);
		}
// 第一项的价格为 0 时，把第一个价格大于 0 的道具换到第一项
		if (goldPrices.length <= 0 || goldPrices[0] == 0) {
			for (int i = 0; i < goldPrices.length; i++) {
				if (goldPrices[i] > 0) {
					long itemIdTmp = itemIds2[i];
					int countTmp = itemCounts[i];
					short goldTmp = goldPrices[i];
					short silverTmp = silverPrices[i];
					itemIds2[i] = itemIds2[0];
					itemCounts[i] = itemCounts[0];
					goldPrices[i] = goldPrices[0];
					silverPrices[i] = silverPrices[0];
					itemIds2[0] = itemIdTmp;
					itemCounts[0] = countTmp;
					goldPrices[0] = goldTmp;
					silverPrices[0] = silverTmp;
					break;
				}
			}
		}
		// The tip flag is cleared before the result of the goods request is shown.
		TipDialog.tipShowing = false;
		// An empty list shows the sold-out notice instead of opening the buy panel. In auto mode 1
		// it also resets ChatPanel.mode.
		if (itemIds2.length <= 0) {
			TipDialog.showConfirm(TextRes.get(901, "di_\u63d0\u793a\u5546\u54c1\u552e\u5b8c", (String[][]) null));
			if (autoMode != 0 && autoMode == 1) {
				ChatPanel.mode = 0;
			}
		} else {
			if (autoMode == 0) {
				currentState = STATE_BUY;
			} else if (autoMode == 1) {
				ChatPanel.openSubMenu(26);
			}
			// The buy panel must be laid out before the maximum count is computed for it.
			shopState = 2;
			layoutBuyAdjust();
			computeMaxCount();
		}
	}


	public static void drawPanelByState() {
		if (currentState == STATE_DEFAULT) {
			drawChooseList();
		} else if (currentState == STATE_LOAD) {
			drawItemUse();
		} else if (currentState == STATE_BUY) {
			drawShop();
		} else if (currentState == STATE_LIST) {
			drawPropPopup();
		} else if (currentState == STATE_QUERY_COST) {
			CountryPanel.drawAdjust();
		}
	}

	/**
	 * 道具选择列表的布局
	 */
	static void layoutPanel() {
		int cellHeight = 55;
		// Item data is rebuilt first so itemStock, itemNames and the rest match cityEntries in
		// length. That array length is also the number of scroll rows added below.
		if (cityEntries != null) {
			loadItemData();
		}
		hoverIndex = 0;
		marginX = screenWidth2 * 5 / 240;
		panelWidth = TipDialog.layoutWidth - marginX * 2 - 15;
		int h = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
		// This uses /240 for the vertical margin, while other layouts use /320. For a 320-high
		// screen that gives 6 here against 5 elsewhere.
		marginY = screenHeight * 5 / 240;
		panelHeight = h - TipDialog.getFrameHeight(8) - marginY * 4;
		int itemHeight = GraphicsFacade.getFontHeight() * 2 + 4;
		// Rows are at least 55 high, even when two font lines would need less.
		if (itemHeight < cellHeight) {
			itemHeight = cellHeight;
		}
		short[] bounds = { (short) (TipDialog.layoutX + marginX),
				(short) (TipDialog.layoutCenterY + marginY), (short) panelWidth,
				(short) panelHeight };
		ListWidget.remove("chooseprop");
		// Rows are added only when the list is created, indicated by a return of 0.
		if (ListWidget.create("chooseprop", bounds) == 0) {
			if (cityEntries != null) {
				for (int k = 0; k < cityEntries.length; k++) {
					ListWidget.addRow("chooseprop", itemHeight);
				}
			}
		}
	}

	static void loadItemData() {
		itemStock = new int[cityEntries.length];
		itemQuality = new short[cityEntries.length];
		itemNames = new String[cityEntries.length];
		itemDescs = new String[cityEntries.length];
		for (int i = 0; i < cityEntries.length; i++) {
			itemStock[i] = FriendList.getCountById((long)cityEntries[i]);
			itemNames[i] = ItemConfig.getName(cityEntries[i]);
			itemQuality[i] = ItemConfig.getIconId(cityEntries[i]);
			itemDescs[i] = ItemConfig.getIntro(cityEntries[i]) + ItemConfig.getDetail(cityEntries[i]);
		}
	}

	/**
	 * hoverIndex 0 means the list has focus and 1 means the bottom button does. Returns 0 when the
	 * button is confirmed and -1 otherwise. Confirming a row opens the item popup instead of
	 * returning.
	 */
	static int handleChooseClick() {
		boolean isClicked = false;
		int ret = -1;
		int timerState = TipDialog.checkTimer();
		if (timerState == 0) {
			int btnY = TipDialog.layoutY + TipDialog.layoutHeight - marginY
					- TipDialog.getFrameHeight(8);
			if (ViewBridge.pressKey(1,
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, btnY,
					buttonWidth, TipDialog.getFrameHeight(8))) {
				hoverIndex = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else {
				if (ViewBridge.isKeyDown(262144)) {
					hoverIndex = 1;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				}
				if (hoverIndex == 1) {
					if (ViewBridge.isKeyDown(65536)) {
						ViewBridge.resetInput();
						isClicked = true;
					} else if (ViewBridge.isKeyDown(1)) {
						hoverIndex = 0;
					}
					ViewBridge.isKeyDown(2);
					ViewBridge.clearInput();
				}
				// While the first row is focused and key 1 is down, the list is not updated.
				if (entryIndex != 0
						|| (entryIndex == 0 && !ViewBridge.isKeyDown(1))) {
					// Decodes the list result. A value of 10000 or more means the row at
					// value-10000 was activated. A value of -100 or less moves focus to row
					// -value-100, so -103 selects row 3. -1 resets to row 0. A value equal to the
					// row count hands focus to the bottom button.
					entryIndex = ListWidget.update("chooseprop", 3);
				}
				if (entryIndex == ListWidget.getCount("chooseprop") && hoverIndex == 0) {
					hoverIndex = 1;
				} else if (entryIndex >= 10000) {
					entryIndex -= 10000;
					isClicked = true;
				} else if (entryIndex <= -100) {
					entryIndex = -entryIndex - 100;
					hoverIndex = 0;
				} else if (entryIndex == -1) {
					entryIndex = 0;
				}
			}
		}
		// Timer state 2 counts as a confirm, just like a click decoded this frame.
		if (timerState == 2 || isClicked) {
			if (hoverIndex == 0) {
				currentState = STATE_LIST;
				openPropPopup();
			} else if (hoverIndex == 1) {
				return 0;
			}
		}
		return ret;
	}

	static void drawChooseList() {
		UiState.drawCaptionCode((short) 2745);
		// With no rows, an empty framed panel with a message is drawn instead of the list.
		if (ListWidget.getCount("chooseprop") <= 0) {
			TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + marginY,
					TipDialog.layoutWidth - 10, panelHeight + 6);
			TipDialog.drawShadowText(
					TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
							new String[][] { { "", "" } }),
					TipDialog.layoutX + 10, TipDialog.layoutCenterY + marginY + 10,
					0x7EF8C3, 0, 0);
		} else {
			ListWidget.drawScrollBar("chooseprop",
					TipDialog.layoutX + TipDialog.layoutWidth - 10,
					TipDialog.layoutCenterY + 5, panelHeight + 6);
			int[] clip = GraphicsFacade.getClipBounds();
			short scrollY = ListWidget.getBounds("chooseprop")[4];
			// Row height is the list's total height divided by the row count, minus 3. For
			// example, 330 / 6 - 3 = 52.
			int itemHeight = ListWidget.getBounds("chooseprop")[5]
					/ ListWidget.getCount("chooseprop") - 3;
			GraphicsFacade.setClip(TipDialog.layoutX,
					TipDialog.layoutCenterY + marginY, TipDialog.layoutWidth,
					(panelHeight + 6));
			for (int k = 0; k < cityEntries.length; k++) {
				int itemY = ListWidget.getItemY("chooseprop", k);
				// Only rows that overlap the visible window are drawn. The clip is restored
				// afterwards.
				if (itemY - scrollY < panelHeight + 6
						&& itemY - scrollY + itemHeight > 0) {
					drawPrisonerEntry(k, TipDialog.layoutX + marginX,
							(itemY + TipDialog.layoutCenterY + marginY + 4)
									- scrollY,
							ListWidget.getBounds("chooseprop")[2],
							itemHeight, entryIndex == k);
				}
			}
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
			TipDialog.drawLabeledBox(TipDialog.layoutX + marginX,
					TipDialog.layoutCenterY + marginY + panelHeight + 6, 10,
					ListWidget.getBounds("chooseprop")[2], "", false);
		}

		TipDialog.drawCenteredIcon(
		        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
		        TipDialog.layoutY + TipDialog.layoutHeight - marginY - TipDialog.getFrameHeight(8), 8,
		        buttonWidth, 2547, hoverIndex == 1);
	}

	static void openPropPopup() {
		marginX = screenWidth2 * 5 / 240;
		marginY = screenHeight * 5 / 320;
		int h = wideButtonWidth;
		int h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
		MenuManager.removeList("PropPop", true);
		// Entry 4 adds the bulk-use button, and its icon items are registered at 4/3 of the normal
		// width. Icon items must be registered before lines naming them are added.
		if(enterCityId == 4){
			int h1 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 4;
			TextItemStore.addIconItem(buttonNames[0], 7, 2940,
					2940, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[1], 7, 2943,
					2943, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[2], 7, 2938,
					2938, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[9], 7, 3315,
					3315, "", h * 4/ 3);
				
			// itemStock is indexed by entryIndex, so loadItemData must have run for the current
			// cityEntries. With stock, the "use" lines are offered and the menu is sized for one
			// more row. Without stock, only buy and return are listed.
			if (itemStock[entryIndex] > 0) {
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h1) / 2, h, h1) == 0) {
					MenuManager.addLine("PropPop", buttonNames[1]);
					MenuManager.addLine("PropPop", buttonNames[9]);
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			} else {
				h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			}
		}else{
			TextItemStore.addIconItem(buttonNames[0], 7, 2940,
					2940, "", h);
			TextItemStore.addIconItem(buttonNames[1], 7, 2943,
					2943, "", h);
			TextItemStore.addIconItem(buttonNames[2], 7, 2938,
					2938, "", h);
			if (itemStock[entryIndex] > 0) {
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[1]);
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			} else {
				h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			}
		}
	}

	static void handlePopupButton() {
		if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursorToLine("PropPop",
					buttonNames[2]);
			ViewBridge.resetInput();
		}
		String key = MenuManager.pollLine("PropPop", 3);
		// A polled key ending in "2" marks an activated line. The button name is the key without
		// that last character.
		if (key.endsWith("2")) {
			String btnName = key.substring(0, key.length() - 1);
			MenuManager.removeList("PropPop", true);
			if (btnName.equals(buttonNames[0])) {
				setTabStatus(0);
				setNetGoods(cityEntries[entryIndex]);
				currentState = STATE_DEFAULT;
			} else if (btnName.equals(buttonNames[1])) {
				// Using item 80 is refused while the remaining time on the army timer is below
				// 1200000.
				if (cityEntries[entryIndex] == 80 && WorldDataStore
						.getRemaining(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) < 1200000L) {
					TipDialog.showConfirm(
							TextRes.get(16, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f1", (String[][]) null));
					currentState = STATE_DEFAULT;
				} else {
					setEpValue(0);
					currentState = STATE_LOAD;
					layoutItemUse();
				}
			} else if (btnName.equals(buttonNames[2])) {
				currentState = STATE_DEFAULT;
				// a click left pending by the popup's back key (it marks the timer) is not the list's
				TipDialog.resetTimer();
			}
			else if (btnName.equals(buttonNames[9])) {
				setEpValue(1);
				currentState = STATE_QUERY_COST;
				// The bulk-use amount is capped at 100 or at the stock, whichever is lower. The
				// slider starts at 1.
				long maxCount = itemStock[entryIndex] >= 100 ? 100L : itemStock[entryIndex];
				CountryPanel.openAdjustPanel(0L, maxCount, 
						TextRes.get(859, "re_使用效果",
						new String[][] { { "使用效果", "" + ItemConfig.getDetail(cityEntries[entryIndex])}}),
						TextRes.get(860, "di_\u8f93\u5165\u9053\u5177", (String[][]) null));
				CountryPanel.setAdjustValue(1L);
			}
		}
	}

	static void drawPropPopup() {
		drawChooseList();
		TipDialog.drawPanel9(4, MenuManager.getBounds("PropPop")[0] - marginX * 4,
				MenuManager.getBounds("PropPop")[1]
						- marginY * 2,
				MenuManager.getBounds("PropPop")[2] + marginX * 8,
				MenuManager.getBounds("PropPop")[3] + marginY * 4);
		MenuManager.drawList("PropPop", true, true);
	}

	/**
	 * Returns 0 when the panel closes, 1 when the buy panel reports 1, and -1 otherwise. A buy
	 * result of 2 switches to recharge.
	 */
	public static int runShop() {
		if (shopState == 0) {
			if (handlePropDetailClick() == 0) {
				return 0;
			}
		} else if (shopState == 2) {
			int result = updateBuyAdjust();
			if (result == 1) {
				return 1;
			}
			if (result == 0) {
				return 0;
			}
			if (result == 2) {
				shopState = 4;
				Recharge.init();
			}
		} else if (shopState == 4 && Recharge.run() == 0) {
			shopState = 2;
			layoutBuyAdjust();
			computeMaxCount();
		}
		return -1;
	}

	public static void drawShop() {
		if (shopState == 0) {
			drawPropDetail();
		} else if (shopState == 2) {
			drawBuyAdjust();
		} else if (shopState == 4) {
			Recharge.draw();
		}
	}

	static void layoutPropDetail() {
		marginX = screenWidth2 * 5 / 240;
		marginY = screenHeight * 5 / 320;
		int popupWidth = wideButtonWidth;
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
		MenuManager.removeList("propdec", false);
		TextItemStore.addIconItem(buttonNames[4], 8, 2560, 2560, "", buttonWidth);
		TextItemStore.addIconItem(buttonNames[5], 8, 2547, 2547, "", buttonWidth);
		int btnX = TipDialog.layoutX + 5;
		int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		if (MenuManager.addList("propdec") == 0) {
			MenuManager.addPositionedLine("propdec", buttonNames[4], btnX, btnY);
			// Cancel is right-aligned inside the panel and buy sits at its left edge.
			MenuManager.addPositionedLine("propdec", buttonNames[5], btnX + panelWidth - buttonWidth, btnY);
		}
	}

	static int handlePropDetailClick() {
		int ret = -1;
		// These two keys move the cursor straight to buy (0) or cancel (1).
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("propdec", 0);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("propdec", 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("propdec", 3).endsWith("2")) {
			byte selection = MenuManager.getCursor("propdec");
			if (selection == 0) {
				// Asks for the goods list of fiefId. The reply is read by readShopItems.
				requestMallGoods(fiefId);
				TipDialog.showTip(TextRes.get(861, "di_\u8054\u7f51\u5546\u54c1\u5217\u8868", (String[][]) null));
			} else if (selection == 1) {
				MenuManager.removeList("propdec", true);
				return 0;
			}
		}
		return ret;
	}

	static void drawPropDetail() {
		UiState.drawCaptionCode((short) 2751);
		TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + marginY,
				panelWidth, panelHeight);

		MenuManager.drawListFocused("propdec", true);
		int textX = TipDialog.layoutX + 10;
		// This local shadows the static lineHeight, which is why the name line below uses
		// FiefPanel.lineHeight. Text rows are: label at row 0, name at row 1, the description
		// label at row 2, and the wrapped text from row 3.
		int lineHeight = TipDialog.layoutCenterY + marginY * 2;
		GraphicsFacade.setColor(0x4FFEDB);
		GraphicsFacade.setColor(0xF9FF37);

		GraphicsFacade.drawString(ItemConfig.getName(fiefId), textX,
		        lineHeight + FiefPanel.lineHeight, 0);
		GraphicsFacade.setColor(0x32C859);

		GraphicsFacade.drawString("\u3010"
		        + TextRes.get(2134, "di_\u540d\u79f0", (String[][]) null)
		        + "\u3011", textX, lineHeight, 0);
		GraphicsFacade.drawString(
		        TextRes.get(862, "di_\u9053\u5177\u8bf4\u660e",
		                (String[][]) null),
		        textX, lineHeight + GraphicsFacade.getFontHeight() * 2, 0);
		lineHeight += GraphicsFacade.getFontHeight() * 3;

		GraphicsFacade.drawWrappedTextEndY(
		        ItemConfig.getIntro(fiefId)
		                + ItemConfig.getDetail(fiefId),
		        textX, lineHeight, textX, lineHeight,
		        panelWidth - marginX * 2,
		        panelHeight - marginY * 2);
	}
    static int[] slotValues;
    static byte listFlag;
    static final byte ACTION_RECHARGE = 8;
    static int BATCH_COUNT = 0;
    static String iconName;
    static short iconId;
    static int menuType;
    static int buyState;

    static final String STUDY_LIST_KEY = "itemlist_study";
    static final String QUEUE_KEY = "soldierque";

    public static byte moveFlag;
    public static int resultCode;
    static byte[] cacheBytes;
    static byte cacheFlag;
    static short[] cachedIds;
    static int chooseSound;

    static boolean isNetworkRequest = false;

    public static long[] itemIds;
    static long[] cityIds;

    static int maxItems;
    static int itemCount2;
    static int orderParam;

    static byte techSelectState;
    static short[] techRect;
    static long[] techIds;

    static String lastMessage;
    static boolean isCityPoolMode; // 联网城库调兵标志
    static int[] btnCloseRect;
    static int[] btnTab1Rect;
    static int[] btnTab2Rect;
    static int[] btnTab3Rect;
    static int[] btnExtraRect;
    static int activeButton = 0;

    static void drawDetailPanel() {
        if (iconId != -1) {
            UiState.drawCaptionCode(iconId);
        } else {
            UiState.drawCaption(iconName);
        }
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        TipDialog.drawCenteredIcon(chooseRect[0], chooseRect[1], 8, chooseRect[2], TipDialog.returnIcons[0], true);
        GaugeRegistry.draw("illu", TipDialog.layoutX + TipDialog.layoutWidth - 15, GaugeRegistry.getValues("illu")[1], GaugeRegistry.getValues("illu")[3] - 10);
        // The clip is saved and restored around the stat lines so their scrolled text stays inside
        // the panel. Only detail modes 0 to 2 draw content.
        int[] saved = GraphicsFacade.getClipBounds();
        if (detailMode == 0) {
            GraphicsFacade.setClip(TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 10, panelHeight - 10);
            drawStatLines();
            GraphicsFacade.setClip(saved[0], saved[1], saved[2], saved[3]);
        } else if (detailMode == 1 || detailMode == 2) {
            drawDescription();
        }
    }

    static void drawDescription() {
        GraphicsFacade.setColor(UiState.palette[2]);
        short offset = GaugeRegistry.getValues("illu")[5];
        GraphicsFacade.drawWrappedTextEndY(detailText, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10 - offset, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 20, panelHeight - 10);
    }

    static void drawStatLines() {
        int cx = TipDialog.layoutX;
        int cy = TipDialog.layoutCenterY;
        int cw = panelWidth;
        int[] saved = GraphicsFacade.getClipBounds();
        int scrollOffset = GaugeRegistry.getValues("illu")[5];
        // The scroll offset from the "illu" gauge moves all lines up together.
        int lineY = cy + 10 - scrollOffset;
        int drawX = cx + 10;
        int drawW = cw - 10;
        int lineH = GraphicsFacade.getFontHeight() * 3;
        // Each stat draws an icon, advances by its height, then continues from where the wrapped
        // text ended. The order sets the vertical layout.
        ResHub.drawRes(2490, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2490, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(853, "di_1\u70b9\u6b66\u529b", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2491, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2491, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(854, "di_1\u70b9\u667a\u529b", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2489, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2489, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(855, "di_1\u70b9\u7edf\u5e05", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2493, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2493, 0);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(856, "di_\u8bf4\u660e\u6210\u957f\u503c", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
    }

    public static void reset() {
        // The tab screen is laid out again before resources are released, and the dirty flag is
        // cleared afterward.
        initLayout();
        ResHub.releaseUnused();
        FiefPanel.dirty = false;
        UiState.setEnabledIfSmall(false);
    }

    public static int updateState() {
        // A null cityEntries means not yet loaded. The load is retried each update until
        // ItemConfig finishes, then the panel is laid out once with the loaded entries.
        if (cityEntries == null && !ItemConfig.isLoading()) {
            cityEntries = ItemConfig.getUnitTypes(enterCityId);
            layoutPanel();
        }
        int result;
        if (currentState == STATE_DEFAULT) {
            result = handleChooseClick();
        } else if (currentState == STATE_LOAD) {
            result = updateItemUse();
        } else if (currentState == STATE_BUY) {
            int buyResult = runShop();
            // Results 1 and 0 both return to the default state with a fresh layout. Other values
            // keep the shop open, and the buy state always returns -1.
            if (buyResult == 1) {
                currentState = FiefPanel.STATE_DEFAULT;
                FiefPanel.layoutPanel();
            } else if (buyResult == 0) {
                currentState = FiefPanel.STATE_DEFAULT;
                // a click left pending by the buy panel's back key (it marks the timer) is not the item page's
                TipDialog.resetTimer();
                FiefPanel.layoutPanel();
            }
            result = -1;
        } else if (currentState == STATE_LIST) {
            handlePopupButton();
            result = -1;
        } else if (currentState == STATE_QUERY_COST) {
            // A poll result of -100 cancels back to the default state. Any other negative value
            // leaves the state unchanged, so polling repeats on the next update.
            long queryResult = CountryPanel.updateAdjustValue();
            if (queryResult == -100) {
                currentState = FiefPanel.STATE_DEFAULT;
                return -1;
            } else if (queryResult >= 0) {
                FiefPanel.BATCH_COUNT = (int) queryResult;
                // The polled value becomes BATCH_COUNT. The use request goes out only when the
                // stock at entryIndex covers it; otherwise only the count prompt appears and the
                // state stays as it is.
                if (itemStock[entryIndex] >= FiefPanel.BATCH_COUNT) {
                    String msg = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
                    TipDialog.showWaiting(msg);
                    FamousGeneralPanel.useGeneralItem(FiefPanel.confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(4)[entryIndex], FiefPanel.BATCH_COUNT);
                    return -1;
                } else {
                    String msg = TextRes.get(857, "di_\u63d0\u793a\u5175\u4e66\u6570\u91cf", null);
                    TipDialog.showConfirm(msg);
                }
            }
            result = -1;
        } else {
            result = -1;
        }
        return result;
    }

    public static void initMode(int viewType, int params) {
        menuType = viewType;
        dataSource = params;
        int scrollCount;
        isCityPoolMode = false;
        if (menuType == 0) {
            loadCityData();
            // Type 3 uses garrisonIds as they already are and loads nothing. Type 2 accepts a null
            // cityIds as zero rows, and unknown types also get zero rows.
            scrollCount = entryIds.length;
        } else if (menuType == 1) {
            loadBuildData();
            scrollCount = itemIds.length;
        } else if (menuType == 2) {
            loadPoolData();
            scrollCount = (cityIds != null) ? cityIds.length : 0;
        } else if (menuType == 3) {
            isCityPoolMode = true;
            scrollCount = garrisonIds.length;
        } else {
            scrollCount = 0;
        }
        int logWidth = marginX * 2 + 40;
        int buttonR = TipDialog.getFrameHeight(8);
        int tabAreaLeft = TipDialog.layoutX + 5;
        int tabAreaRight = TipDialog.layoutX + TipDialog.layoutWidth - 5;
        // The space left after three buttons and 30px of padding is split into three. For example,
        // layoutWidth 240 with logWidth 50 gives (240-10-150-30)/3 = 16. Below a width of 190 the
        // gap turns negative and tab 3 shifts left onto tab 2.
        int tabGap = (TipDialog.layoutWidth - 10 - logWidth * 3 - 30) / 3;
        btnCloseRect = new int[]{tabAreaRight - logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        if (isCityPoolMode) {
            btnTab1Rect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab2Rect = new int[]{tabAreaLeft + logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab3Rect = new int[]{tabAreaLeft + logWidth * 2 + tabGap, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        // The extra button and tab 1 both use activeButton 1. In initMode the extra button needs
        // menuType 1 and the tabs need menuType 3, so they do not appear together.
        if (menuType == 1 && dataSource == 3) {
            btnExtraRect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        ListWidget.remove("itemlist");
        // Types 0 to 3 use a fixed 60px row. Any other type uses three font lines with a 60px
        // floor; for example, a font height of 16 gives 48, which is raised to 60.
        if (menuType == 0 || menuType == 1 || menuType == 2 || menuType == 3) {
            itemCount = 60;
        } else {
            itemCount = GraphicsFacade.getFontHeight() * 3;
            if (itemCount < 60) {
                itemCount = 60;
            }
        }
        // The list stops short of the bottom button row (15px padding plus one button height).
        // Every value is narrowed to short.
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - buttonR)};
        // Clearing first drops any earlier list with this name. Rows are added only when
        // createList returns 0, one per entry of the chosen data set.
        if (ListWidget.create("itemlist", listRect) == 0) {
            for (int i = 0; i < scrollCount; i++) {
                ListWidget.addRow("itemlist", itemCount);
            }
        }
        ListWidget.setSelected("itemlist", 0);

        // 初始化 选中第一项
        cityIndex = 0;
        activeButton = 0;
    }

    /**
     * Fields are read in a fixed order: result byte, message, the block PacketHandler consumes,
     * then four values for MallPanel. Java evaluates the MallPanel arguments left to right, so the
     * reader order must match the order the server writes them.
     */
    public static void applyServerData(String data) {
        byte resultType = DataReader.readByte(data);
        String resultMsg = DataReader.readString(data);
        FriendList.load(data);
        MallPanel.refresh(DataReader.readInt(data), DataReader.readInt(data), DataReader.readLong(data), DataReader.readLong(data));
        // The view is rebuilt from the same confirmId, either for the entered city or for the
        // cached unit types, before any dialog opens.
        if (enterMode == 0) {
            enterCity(enterCityId, confirmId);
        } else {
            setUnitTypes(cityEntries, confirmId);
        }
        lastMessage = resultMsg;
        // A result type of 0 only closes the tip, plus a popup when moveFlag is 1. Any other value
        // shows the message in a popup when moveFlag is 1, otherwise in a one-button choice
        // dialog.
        if (resultType == 0) {
            TipDialog.setTipOpen(false);
            if (FiefPanel.moveFlag == 1) {
                RoleManager.showPopup(resultMsg, (short) 3117, null, null, (short) 3111, true);
            }
        } else {
            if (FiefPanel.moveFlag == 1) {
                TipDialog.setTipOpen(false);
                RoleManager.showPopup(resultMsg, (short) 3117, null, null, (short) 3111, true);
            } else {
                TipDialog.showPrompt(resultMsg, 1);
            }
        }
    }

    public static void initTechList() {
        techIds = CityData.getTechList();
        // panelWidth and panelHeight set here are shared with drawTechList and drawDetailPanel.
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        panelWidth = TipDialog.layoutWidth - 10;
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight};
        ListWidget.remove("owntech");
        if (ListWidget.create("owntech", listRect) == 0 && techIds != null) {
            for (int i = 0; i < techIds.length; i++) {
                ListWidget.addRow("owntech", 60);
            }
        }
        techRect = new short[]{(short) (TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight), (short) wideButtonWidth, (short) buttonHeight};
        // State 0 focuses the list and 1 focuses the confirm button; drawTechList highlights using
        // the same values.
        techSelectState = 0;
    }

    public static void onLeave() {
    }

    /** Returns 0 when the confirm button is chosen, -1 otherwise. */
    public static int updateTechList() {
        int scrollMode = 3;
        int action = TipDialog.checkTimer();
        // Input is read only when the timer state is 0. Key 262144 acts like touching the confirm
        // rect.
        if (action == 0) {
            if (ViewBridge.pressKey(1, techRect[0], techRect[1], techRect[2], techRect[3])) {
                techSelectState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                techSelectState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                if (techSelectState != 0) {
                    // These keys apply only while the button has focus: 2 keeps focus on the
                    // button, 1 returns to the list, and 65536 triggers the action.
                    if (ViewBridge.isKeyDown(2)) {
                        techSelectState = 1;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(1)) {
                        techSelectState = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        action = 2;
                        ViewBridge.resetInput();
                    }
                }
                // While the confirm button has focus, the list gets mode 2 instead of 3.
                int listResult = ListWidget.update("owntech", techSelectState != 0 ? 2 : scrollMode);
                // List results of 10000 or more activate the selection. Results of -100 or less
                // move focus back to the list, and a result equal to the row count moves focus to
                // the confirm button.
                if (listResult >= 10000) {
                    action = 2;
                } else if (listResult <= -100) {
                    techSelectState = 0;
                } else if (listResult == ListWidget.getCount("owntech")) {
                    techSelectState = 1;
                }
            }
        }
        if (action == 2) {
            // With the list focused, the action opens the selected building. Field 0 of the packed
            // id is the field id, and the slot comes from the same id.
            if (techSelectState == 0) {
                buyState = 1;
                int selected = ListWidget.getSelected("owntech");
                long fieldId = CityData.unpackField(techIds[selected], 0);
                int slot = CityData.getSlot(techIds[selected]);
                setFief(fieldId, slot);
                resetMenu();
                sendFiefInfoReq(slot, fieldId);
            } else if (techSelectState == 1) {
                return 0;
            }
        }
        return -1;
    }

    static int handleTouchInput() {
        int result = 0;
        int action = TipDialog.checkTimer();
        // A touch on the choose rect or key 262144 only marks the timer and does not act in the
        // same update. Key 65536 acts at once.
        if (action == 0) {
            if (ViewBridge.pressKey(1, chooseRect[0], chooseRect[1], chooseRect[2], chooseRect[3])) {
                ViewBridge.resetInput();
                TipDialog.markTimer();
            }
            GaugeRegistry.handleInput("illu", 3);
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
                action = 2;
                ViewBridge.resetInput();
            }
        }
        // The close action clears detailText and returns 0. Every other path returns -1.
        if (action == 2) {
            detailText = "";
        } else {
            result = -1;
        }
        return result;
    }

    public static void drawItemList2() {
        if (menuType == 0) {
            if (dataSource == 5) {
                UiState.drawCaptionCode((short)2849);
            } else {
                UiState.drawCaptionCode((short)2753);
            }
        } else if (menuType == 1) {
            UiState.drawCaptionCode((short)2744);
        } else if (menuType == 2) {
            UiState.drawCaptionCode((short)2863);
        } else if (menuType == 3) {
            UiState.drawCaptionCode((short)2916);
        }
        ListWidget.drawScrollBar("itemlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("itemlist")[3]);

        // activeButton 4 highlights close, and 1 to 3 highlight the tabs; tab 3 shows the page as
        // curPage/maxPage.
        TipDialog.drawCenteredIcon(btnCloseRect[0], btnCloseRect[1], 8, btnCloseRect[2], 2547, activeButton == 4);
        if (isCityPoolMode) {
            TipDialog.drawCenteredIcon(btnTab1Rect[0], btnTab1Rect[1], 8, btnTab1Rect[2], 2612, activeButton == 1);
            TipDialog.drawCenteredIcon(btnTab2Rect[0], btnTab2Rect[1], 8, btnTab2Rect[2], 2617, activeButton == 2);
            TipDialog.drawLabeledBox(btnTab3Rect[0], btnTab3Rect[1], 8, btnTab3Rect[2], curPage + "/" + maxPage, activeButton == 3);
        }
        if (menuType == 1 && dataSource == 3) {
            TipDialog.drawCenteredIcon(btnExtraRect[0], btnExtraRect[1], 8, btnExtraRect[2], 2546, activeButton == 1);
        }

        int layoutX = TipDialog.layoutX;
        int layoutY = TipDialog.layoutCenterY;
        int scrollY = ListWidget.getBounds("itemlist")[4];
        int drawX = layoutX + 10;
        int drawY = layoutY + 10 - scrollY;
        int drawW = ListWidget.getBounds("itemlist")[2] - 10;
        int itemH = FiefPanel.itemCount;
        // Rows are drawn only when the list has items and no network request is pending. Otherwise
        // a single panel shows either the request text or the empty text.
        if (ListWidget.getCount("itemlist") != 0 && !isNetworkRequest) {
            UiState.drawEmptyLabel();
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(drawX - 5, layoutY + 5 - 3, drawW, ListWidget.getBounds("itemlist")[3]);
            for (int ii = 0; ii < ListWidget.getCount("itemlist"); ii++) {
                int saved = ListWidget.getItemY("itemlist", ii);
                // Culls rows outside the visible window: a row's top must be above the list bottom
                // and its bottom below the list top.
                if (saved - ListWidget.getBounds("itemlist")[4] < ListWidget.getBounds("itemlist")[3] && saved - ListWidget.getBounds("itemlist")[4] + itemH > 0) {
                    TipDialog.drawPanel9(5, drawX - 5, drawY - 5 + saved, drawW, itemH);
                    if (FiefPanel.cityIndex == ii && FiefPanel.activeButton == 0) {
                        TipDialog.drawPanel9(3, drawX - 7, drawY - 8 + saved, drawW + 4, itemH + 6);
                    }
                    if (menuType == 0) {
                        drawItemRow(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 1) {
                        drawSoldierRow(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 2) {
                        drawCityEntry(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 3) {
                        drawGarrisonEntry(ii, drawX, saved + drawY - 5, drawW, itemH);
                    }
                }
            }
            // Restores the clip saved before the loop so later drawing is not limited to the list
            // area.
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            // 列表为空时绘制空面板
            TipDialog.drawPanel9(5, drawX - 5, layoutY + 5, drawW + 10, ListWidget.getBounds("itemlist")[3]);
            String emptyMsg = isNetworkRequest ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawShadowText(emptyMsg, drawX, layoutY + 10, 0xCCCCCC, 0, 0);
        }
    }

    public static void drawTechList() {
        UiState.drawCaptionCode((short)2772);
        TipDialog.drawCenteredIcon(techRect[0], techRect[1], 8, techRect[2], 2547, FiefPanel.techSelectState == 1);

        int offsetX = TipDialog.layoutX + 5;
        int listTopY = TipDialog.layoutCenterY + 5;
        if (techIds != null && techIds.length != 0) {
            int[] clip = GraphicsFacade.getClipBounds();
            ListWidget.drawScrollBar("owntech", panelWidth + offsetX - 5, listTopY, panelHeight);
            TipDialog.drawLabeledBox(offsetX, listTopY + panelHeight, 10, panelWidth, "", false);
            GraphicsFacade.setClip(offsetX, listTopY - 3, panelWidth, panelHeight);
            int rowW = panelWidth - 10;
            // Row height is the total content height divided by the row count, minus 3. For
            // example, 189 over 3 rows gives 60. The division relies on initTechList having added
            // one row per tech id.
            int itemH = ListWidget.getBounds("owntech")[5] / ListWidget.getCount("owntech") - 3;
            short scrollY = ListWidget.getBounds("owntech")[4];
            for (int i = 0; i < techIds.length; i++) {
                int dataOffset = ListWidget.getItemY("owntech", i);
                // A row is drawn only if part of it falls between the list top and panelHeight
                // after scrolling.
                if (dataOffset + itemH - scrollY > 0 && dataOffset - scrollY < panelHeight) {
                    TipDialog.drawPanel9(5, offsetX, listTopY + dataOffset - scrollY, rowW, itemH);
                    // 选中效果
                    if (FiefPanel.techSelectState == 0 && ListWidget.getSelected("owntech") == i) {
                        TipDialog.drawPanel9(3, offsetX - 2, listTopY + dataOffset - scrollY - 3, rowW + 6, itemH + 6);
                    }
                    int iconX = offsetX + 5;
                    int cityIdx = (int) CityData.unpackField(techIds[i], 1);
                    long fieldId = CityData.unpackField(techIds[i], 0);
                    int slot = CityData.getSlot(techIds[i]);
                    byte level = CityData.getSlotLevel(cityIdx, slot);
                    int status = CityData.getSlotState(cityIdx, slot);
                    short icon = TipDialog.resolveIcon(CityData.getBuildingIcon(3, level), 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, iconX, (itemH - ResHub.getImageHeight(icon, 0)) / 2 + listTopY + dataOffset - scrollY, 0);
                    int drawX = iconX + (iconWidth + 5);
                    int selected;
                    if (FiefPanel.techSelectState == 0 && i == ListWidget.getSelected("owntech")) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    TipDialog.drawTextLine(TextRes.get(804, "di_\u4e66\u9662", null), drawX, listTopY + dataOffset - scrollY, 0, 8321219);
                    GraphicsFacade.setColor(3328089);
                    String belongText = TextRes.get(2092, "di_\u5f52\u5c5e", null) + "\uff1a" + CityData.getCityName(cityIdx);
                    GraphicsFacade.drawString(belongText, drawX, listTopY + 20 + dataOffset - scrollY, 0);
                    if (status == 1) {
                        TipDialog.drawTextLine("(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", level + ""}}) + ")",
                                GraphicsFacade.stringWidth(TextRes.get(804, "di_\u4e66\u9662", null)) + drawX, listTopY + dataOffset - scrollY, 0, 8321219);
                        String displayUnit = "";
                        // 查找正在研究该建筑的队列
                        for (int j = 0; j < CityData.getResearchList().length; j++) {
                            byte queueId = CityData.getResearchList()[j];
                            if (CityData.getTechState(queueId) == 0 && CityData.getTechCityId(queueId) == fieldId) {
                                displayUnit = TextRes.get(731, "di_\u6b63\u5728\u7814\u7a76", null) + CityData.getTechName(queueId);
                                break;
                            }
                        }
                        if (!displayUnit.equals("")) {
                            TipDialog.drawClippedText(displayUnit, drawX, listTopY + dataOffset - scrollY + 40, rowW - iconWidth - 10, 3328089);
                        } else {
                            TipDialog.drawTextLine(TextRes.get(732, "di_\u7a7a\u95f2\u4e2d", null), drawX, listTopY + 40 + dataOffset - scrollY, 0, 3328089);
                        }
                    } else if (status == 2) {
                        // Progress is a percentage of the next level's upgrade time. For example,
                        // total 600 and 150000 ms remaining gives 150, and (600-150)*100/600 = 75.
                        int totalCost = CityData.getBuildTime(3, level + 1);
                        int textOffset = CityData.getRemainTime(cityIdx, slot) / 1000;
                        TipDialog.drawProgressBar(drawX, listTopY + 40 + 4 + dataOffset - scrollY, rowW - iconWidth - 15, (totalCost - textOffset) * 100 / totalCost, 1);
                        GraphicsFacade.setColor(selected != 0 ? 15204202 : UiState.palette[2]);
                        GraphicsFacade.drawString("(" + TextRes.get(734, "di_\u5347\u7ea7\u4e2d", null) + ":" + TipDialog.formatDuration((long) textOffset) + ")",
                                GraphicsFacade.stringWidth(TextRes.get(804, "di_\u4e66\u9662", null)) + drawX, dataOffset + listTopY - scrollY, 0);
                    } else if (status == 3) {
                        int totalCost = CityData.getBuildTime(3, level + 1);
                        int textOffset = CityData.getRemainTime(cityIdx, slot) / 1000;
                        TipDialog.drawProgressBar(drawX, listTopY + 40 + 4 + dataOffset - scrollY, rowW - iconWidth - 15, (totalCost - textOffset) * 100 / totalCost, 1);
                        GraphicsFacade.setColor(selected != 0 ? 15204202 : UiState.palette[2]);
                        GraphicsFacade.drawString("(" + TextRes.get(893, "di_\u8054\u7f51\u62c6\u9664\u4e2d", null) + ":" + TipDialog.formatDuration((long) textOffset) + ")",
                                GraphicsFacade.stringWidth(TextRes.get(804, "di_\u4e66\u9662", null)) + drawX, dataOffset + listTopY - scrollY, 0);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // A null techIds shows the initial hint, and an empty array shows the empty-list text.
            TipDialog.drawPanel9(5, offsetX, listTopY, panelWidth, panelHeight);
            String emptyHint = TextRes.get(650, "di_\u521d\u59cb\u5217\u8868", null);
            TipDialog.drawShadowText(techIds != null && techIds.length == 0 ? TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null) : emptyHint,
                    offsetX + 5, listTopY + 10, 8321219, 0, 0);
        }
    }

    static void initGarrisonList() {
        isCityPoolMode = false;
        String msg = TextRes.get(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", null);
        String defaultMessage = msg;
        TipDialog.showWaiting(defaultMessage);
        // The waiting tip is shown and pool page 1 is requested before layout. scrollCount uses
        // whatever cityIds holds at this moment.
        requestMoveCity(1);
        isCityPoolMode = true;
        int scrollCount = (cityIds != null) ? cityIds.length : 0;
        int logWidth = marginX * 2 + 40;
        int buttonR = TipDialog.getFrameHeight(8);
        int tabAreaLeft = TipDialog.layoutX + 5;
        int tabAreaRight = TipDialog.layoutX + TipDialog.layoutWidth - 5;
        int tabGap = (TipDialog.layoutWidth - 10 - logWidth * 3 - 30) / 3;
        btnCloseRect = new int[]{tabAreaRight - logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        if (isCityPoolMode) {
            btnTab1Rect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab2Rect = new int[]{tabAreaLeft + logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab3Rect = new int[]{tabAreaLeft + logWidth * 2 + tabGap, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        ListWidget.remove("itemlist");
        itemCount = 60;
        int[] code = new int[]{-1, 2570};
        String[] name = new String[]{"selectimput", "selectsure"};
        MenuManager.removeList("itemlist", true);
        MenuManager.addList("itemlist");
        TextItemStore.addTextItem(name[0], (TipDialog.layoutWidth - 5) * 3 / 5, screenWidth);
        TextItemStore.addIconItem(name[1], 8, code[1], code[1], "", buttonWidth);
        // The input box is centred in the 60px strip above the list. For example, with screenWidth
        // 16: (60-3-16-20)/2 + 16 = 26px below the strip top.
        MenuManager.addPositionedLine("itemlist", name[0], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5 + (itemCount - 3 - screenWidth - (screenWidth + 4)) / 2 + screenWidth);
        // The confirm button is bottom-aligned in the same strip, 3px above its lower edge.
        MenuManager.addPositionedLine("itemlist", name[1], TipDialog.layoutX + TipDialog.layoutWidth - 10 - buttonWidth, TipDialog.layoutCenterY + 5 + itemCount - 3 - buttonHeight - 3);
        // The list begins below the itemCount strip that holds the input and confirm button, and
        // is shorter by the same amount.
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + itemCount + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - buttonR - itemCount)};
        if (ListWidget.create("itemlist", listRect) == 0) {
            for (int i = 0; i < scrollCount; i++) {
                ListWidget.addRow("itemlist", itemCount);
            }
        }
        ListWidget.setSelected("itemlist", 0);

        // 初始化 选中第一项
        cityIndex = 0;
        activeButton = 0;
    }

    /**
     * The last parameter is overwritten with the highlight flag, so the value passed in is never
     * read.
     */
    private static void drawGarrisonEntry(int idx, int ox, int oy, int lw, int i) {
        if (idx == cityIndex && activeButton == 0) {
            i = 1;
        } else {
            i = 0;
        }

        int index = 5;
        short icon = TipDialog.resolveIcon(garrisonIcons[idx], 0);
        ResHub.drawRes(icon, ox + index, oy + index, 0);
        int iconWidth = ResHub.getImageWidth(icon, 0);
        TipDialog.drawTextLine(garrisonNames[idx], ox + index + marginX + iconWidth, oy, 0, i != 0 ? 8321219 : UiState.palette[2]);
        String text = "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", garrisonLevels[idx] + ""}}) + ")";
        TipDialog.drawTextLine(text, ox + index + marginX * 2 + iconWidth + GraphicsFacade.stringWidth(garrisonNames[idx]), oy, 0, i != 0 ? 16383799 : UiState.palette[2]);
        // Layout: name and level on the top line, troop type and count at +20, title at +40. Each
        // text line is highlighted only on the focused row.
        TipDialog.drawTextLine(TextRes.get(31, "di_\u5e26\u5175", null) + UnitTable.getName(garrisonKinds[idx]) + garrisonCounts[idx], ox + index + marginX + iconWidth, oy + 20, 0, i != 0 ? 6280918 : UiState.palette[2]);
        text = TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "\uff1a" + garrisonTitles[idx];
        TipDialog.drawTextLine(text, iconWidth + (ox + index + marginX), oy + 40, 0, i != 0 ? 16383799 : UiState.palette[2]);
    }

    /**
     * Fields go out in this order and width: long city id, then one byte. packetBytes is taken
     * before endPacket releases the builder.
     */
    static void requestGarrisonList(long cityId, int contentType) {
        DataReader.begin("reqGarrisonList");
        DataReader.writeLong("reqGarrisonList", cityId);
        DataReader.writeByte("reqGarrisonList", (byte)contentType);
        byte[] payload = DataReader.toBytes("reqGarrisonList");
        DataReader.release("reqGarrisonList");
        PacketQueue.add((short) 4652, payload);
    }

    static void sendGeneralWithSoldier(long generalId, int soldierType, int itemId) {
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        // soldierType is narrowed to a byte and itemId to a short. Larger values wrap, for example
        // (byte) 300 = 44.
        DataReader.writeByte("generalWithSoldier", (byte) soldierType);
        DataReader.writeShort("generalWithSoldier", (short) itemId);
        byte[] payload = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        PacketQueue.add((short) 4658, payload);
    }

    /**
     * All four trailing fields are written as full ints. The same key string must be used for
     * begin, write, bytes and end.
     */
    public static void sendSoldierAverageRecruit(long cityId, int soldierType, int soldierLevel, int itemId, int amount) {
        DataReader.begin("soldierAverageRecuit");
        DataReader.writeLong("soldierAverageRecuit", cityId);
        DataReader.writeInt("soldierAverageRecuit", soldierType);
        DataReader.writeInt("soldierAverageRecuit", soldierLevel);
        DataReader.writeInt("soldierAverageRecuit", itemId);
        DataReader.writeInt("soldierAverageRecuit", amount);
        byte[] payload = DataReader.toBytes("soldierAverageRecuit");
        DataReader.release("soldierAverageRecuit");
        PacketQueue.add((short) 4680, payload);
    }
    static int boostCityId;
    static boolean pendingFlag;
    static final int MODE_RETURN = 4;
    static byte buildStep;
    static final byte KIND_ONE = 1;
    static final byte KIND_TWO = 2;
    static final byte KIND_EIGHT = 8;
    static final byte KIND_NINE = 9;
    static int selectedCityIdx;
    static int detailScrollY;
    static boolean hasCounts;
    static long[] favoriteIds;
    static String[] cityNames;
    static String[] cityCodes;
    static int[][] cityXY;
    static byte[] itemTaxRates;
    static int[] itemAddrCur;
    static int[] itemAddrMax;
    static byte[][] heavenGrants;
    static long noSelection = -1L;
    static int selectItem = 0;
    static int defaultState = 0;
    static String cityNameKey = "inputcityname";
    static String cityName = "";

    static int updateInput() {
        int closeResult = 0;
        boolean pageChanged = true;
        int eventType = TipDialog.checkTimer();
        boolean requestFlag;
        if(eventType == 0) {
            // A touch only records the chosen button in selectItem and marks the timer. While
            // getTimerState is non-zero the whole input block is skipped, and state 2 runs the
            // chosen action in the confirm branch below.
            if(ViewBridge.pressKey(1, FiefPanel.btnCloseRect[0], FiefPanel.btnCloseRect[1], FiefPanel.btnCloseRect[2], FiefPanel.btnCloseRect[3])) {
                selectItem = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if(ViewBridge.isKeyDown(262144)) {
                selectItem = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if(FiefPanel.isCityPoolMode) {
                if(ViewBridge.pressKey(1, FiefPanel.btnTab1Rect[0], FiefPanel.btnTab1Rect[1], FiefPanel.btnTab1Rect[2], FiefPanel.btnTab1Rect[3])) {
                    selectItem = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }

                if(ViewBridge.pressKey(1, FiefPanel.btnTab2Rect[0], FiefPanel.btnTab2Rect[1], FiefPanel.btnTab2Rect[2], FiefPanel.btnTab2Rect[3])) {
                    selectItem = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }

                if(ViewBridge.pressKey(1, FiefPanel.btnTab3Rect[0], FiefPanel.btnTab3Rect[1], FiefPanel.btnTab3Rect[2], FiefPanel.btnTab3Rect[3])) {
                    selectItem = 3;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }
            }

            // Focus 0 (list) and 5 (name row) navigate through their own widgets. Buttons 1 to 4
            // move with key codes 1 and 2, and only pool mode has the page buttons between them.
            if(selectItem != 0 && selectItem != 5) {
                if(ViewBridge.isKeyDown(1)) {
                    if(FiefPanel.isCityPoolMode) {
                        --selectItem;
                    }
                    else {
                        selectItem = 0;
                    }
                    requestFlag = false;
                }
                else if(ViewBridge.isKeyDown(65536)) {
                    requestFlag = true;
                }
                else {
                    if(ViewBridge.isKeyDown(2) && FiefPanel.isCityPoolMode && selectItem < 4) {
                        ++selectItem;
                    }
                    requestFlag = false;
                }

                ViewBridge.clearInput();
            }
            else {
                requestFlag = false;
            }

            // updateSelection packs several outcomes into one int: 10000 or more is an activated
            // row, the row count means the cursor ran past the last row, -1 means it left the top,
            // and -100 or less is an encoded row index. The second argument is 3 while the list
            // has focus and 2 otherwise.
            FiefPanel.cityIndex = ListWidget.update("itemlist", selectItem == 0 ? 3 : 2);
            // With an empty list, focus that would sit on the list goes to the close button
            // instead.
            if(ListWidget.getCount("itemlist") == 0) {
                if(selectItem == 0) {
                    selectItem = 4;
                }
            }
            else if(FiefPanel.cityIndex >= 10000) {
                FiefPanel.cityIndex -= 10000;
                selectItem = 0;
                requestFlag = true;
            }
            else if(FiefPanel.cityIndex == ListWidget.getCount("itemlist")) {
                FiefPanel.cityIndex = ListWidget.getCount("itemlist") - 1;
                if(FiefPanel.isCityPoolMode) {
                    selectItem = 1;
                }
                else {
                    selectItem = 4;
                }
            }
            else if(FiefPanel.cityIndex == -1) {
                selectItem = 5;
                MenuManager.setCursor("itemlist", 1);
                ViewBridge.resetInput();
            }
            else if(FiefPanel.cityIndex <= -100) {
                FiefPanel.cityIndex = -FiefPanel.cityIndex - 100;
                selectItem = 0;
                return  -1;
            }

            // An empty view text leaves the previous name in place, so cityName never goes back to
            // empty through this path.
            String inputText = ViewBridge.getViewText(FiefPanel.cityNameKey);
            if(!inputText.equals("")) {
                FiefPanel.cityName = inputText;
            }

            // In the name row, key 1 on cursor 0 is swallowed, and key 2 on cursor 1 hands focus
            // down to the list.
            if(selectItem == 5 && MenuManager.getCursor("itemlist") == 0 && ViewBridge.isKeyDown(1)) {
                ViewBridge.resetInput();
            }
            else if(selectItem == 5 && MenuManager.getCursor("itemlist") == 1 && ViewBridge.isKeyDown(2)) {
                selectItem = 0;
                ViewBridge.resetInput();
            }

            String input = MenuManager.pollLine("itemlist", selectItem == 5 ? 3 : 2);
            // A polled line ending in "2" confirms the name row, and one ending in "1" only
            // focuses it.
            if(input.endsWith("2")) {
                selectItem = 5;
                requestFlag = true;
            }
            else if(input.endsWith("1")) {
                selectItem = 5;
            }
        }
        else {
            requestFlag = false;
        }

        // A page number typed into the page input view
        String pageText = ViewBridge.getViewText("compage");
        int targetPage;
        boolean validPage;
        // Typed text counts only when it is numeric and differs from the current page. The input
        // view is removed even when the number is out of range, for example 9 with maxPage 7 is
        // dropped without a request.
        if(!pageText.equals("") && ScreenInfo.isNumeric(pageText) && !pageText.equals("" + FiefPanel.curPage)) {
            targetPage = ScreenInfo.parseInt(pageText);
            ViewBridge.removeView("compage");
            validPage = targetPage >= 1 && targetPage <= FiefPanel.maxPage;
        }
        else {
            // Page 1 is only a placeholder here, because validPage stays false and no request is
            // sent.
            targetPage = 1;
            validPage = false;
        }

        // Timer state 2 runs the recorded selectItem just as a confirm key would.
        if(requestFlag || eventType == 2) {
            // Close returns closeResult (0). Every other path returns -1 (stay) or 1 (row chosen).
            if(selectItem == 4) {
                ViewBridge.resetInput();
                return  closeResult;
            }

            if(selectItem == 5) {
                if(MenuManager.getCursor("itemlist") == 0) {
                    ViewBridge.showView(FiefPanel.cityNameKey, TextRes.get(892, "di_标题输入城池", (String[][])null), FiefPanel.cityName, 0, 1, 10, 0, true);
                }
                else if(MenuManager.getCursor("itemlist") == 1) {
                    // A name is accepted only with 1 to 10 characters, matching the input view
                    // limit of 10. confirmState 7 marks the pending move confirmation.
                    if(FiefPanel.cityName.length() == 0 ) {
                        TipDialog.showConfirm(TextRes.get(894, "di_提示城池名称", (String[][])null));
                    }
                    else if(FiefPanel.cityName.length() > 10) {
                        TipDialog.showConfirm(TextRes.get(895, "di_提示非法输入", (String[][])null));
                    }
                    else {
                        TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封", new String[][]{{"城池名", FiefPanel.cityName}}), 0);
                        confirmState = 7;
                    }
                }
            }

            // Close and name-row actions are handled above this guard, but list and page actions
            // are ignored while a response is awaited.
            if(FiefPanel.isNetworkRequest) {
                return -1;
            }

            if(selectItem == 0) {
                ViewBridge.resetInput();
                return 1;
            }

            if(FiefPanel.isCityPoolMode) {
                if(selectItem == 1) {
                    // The previous page at page 1, or the next page at maxPage, does nothing and
                    // sends no request.
                    if(FiefPanel.curPage <= 1) {
                        return -1;
                    }

                    --FiefPanel.curPage;
                    targetPage = FiefPanel.curPage;
                }
                else if(selectItem == 2) {
                    if(FiefPanel.curPage >= FiefPanel.maxPage) {
                        return -1;
                    }

                    ++FiefPanel.curPage;
                    targetPage = FiefPanel.curPage;
                }
                else {
                    if(selectItem == 3) {
                        ViewBridge.showView("compage", TextRes.get(115, "di_标题输入页码", (String[][])null), "" + FiefPanel.curPage, 0, 1, 5, 1, false);
                        return -1;
                    }

                    // Here only a typed page in range starts a request. After the previous or next
                    // page, pageChanged stays true, so the new curPage is requested.
                    pageChanged = validPage;
                }
            }
            else {
                pageChanged = validPage;
            }

            validPage = pageChanged;
            ViewBridge.resetInput();
        }

        if(validPage) {
            TipDialog.showWaiting(TextRes.get(851, "di_联网迁封城池", (String[][])null));
            FiefPanel.requestMoveCity(targetPage);
        }

        return  -1;
    }

    static void drawCityList() {
        UiState.drawCaptionCode((short)2863);
        ListWidget.drawScrollBar("itemlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5 + FiefPanel.itemCount, ListWidget.getBounds("itemlist")[3]);
        TipDialog.drawCenteredIcon(btnCloseRect[0], btnCloseRect[1], 8, btnCloseRect[2], 2547, selectItem == 4);
        if(isCityPoolMode) {
            TipDialog.drawCenteredIcon(btnTab1Rect[0], btnTab1Rect[1], 8, btnTab1Rect[2], 2612, selectItem == 1);
            TipDialog.drawCenteredIcon(btnTab2Rect[0], btnTab2Rect[1], 8, btnTab2Rect[2], 2617, selectItem == 2);
            TipDialog.drawLabeledBox(btnTab3Rect[0], btnTab3Rect[1], 8, btnTab3Rect[2], curPage + "/" + maxPage, selectItem == 3);
        }

        int x_offset = TipDialog.layoutX + 10;
        // The list scroll offset, element 4 of the bounds, is subtracted so that row Y values from
        // getItemY land inside the visible area.
        int y_offset = TipDialog.layoutCenterY + 10 - ListWidget.getBounds("itemlist")[4] + FiefPanel.itemCount;
        int itemWidth = ListWidget.getBounds("itemlist")[2] - 10;
        int itemHeight = FiefPanel.itemCount;
        TipDialog.drawPanel9(5, x_offset - 5, TipDialog.layoutCenterY + 5, itemWidth + 10, FiefPanel.itemCount - 3);
        TipDialog.drawTextLine(TextRes.get(896, "di_指定城池", (String[][]) null), x_offset, TipDialog.layoutCenterY + 5, 0,
                             UiState.palette[0]);
        // Centres the input box inside the header panel, for example itemCount 60 and screenWidth
        // 16 give 26 px below the header top.
        TipDialog.drawInputField(x_offset, TipDialog.layoutCenterY + 5 + (FiefPanel.itemCount - 3 - screenWidth - (screenWidth + 4)) / 2 + screenWidth, itemWidth * 3 / 5 - 5,
                      screenWidth + 4, cityName, true);
        MenuManager.drawList("itemlist", selectItem == 5, false);
        if(ListWidget.getCount("itemlist") != 0 && !isNetworkRequest) {
            UiState.drawEmptyLabel();
            // The clip is saved before the rows are clipped to the list area and restored after
            // the loop, so later drawing is not cut off.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x_offset - 5, TipDialog.layoutCenterY + 5 + FiefPanel.itemCount - 3, itemWidth, ListWidget.getBounds("itemlist")[3]);

            for(int i = 0; i < ListWidget.getCount("itemlist"); ++i) {
                int row_y = ListWidget.getItemY("itemlist", i);
                // Only rows inside the visible list area are drawn
                if(row_y - ListWidget.getBounds("itemlist")[4] < ListWidget.getBounds("itemlist")[3] && row_y - ListWidget.getBounds("itemlist")[4] + itemHeight > 0) {
                    TipDialog.drawPanel9(5, x_offset - 5, y_offset - 5 + row_y, itemWidth, itemHeight);
                    if(cityIndex == i && selectItem == 0) {
                        TipDialog.drawPanel9(3, x_offset - 7, y_offset - 8 + row_y, itemWidth + 4, itemHeight + 6);
                    }

                    FiefPanel.drawCityEntry2(i, x_offset, row_y + (y_offset - 3), itemWidth, itemHeight);
                }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        else {
            TipDialog.drawPanel9(5, x_offset - 5, TipDialog.layoutCenterY + 5, itemWidth + 10, ListWidget.getBounds("itemlist")[3]);
            TipDialog.drawShadowText(isNetworkRequest ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null),
                                     x_offset, TipDialog.layoutCenterY + 10, 13421772, 0, 0);
        }

    }

    private static void loadCityData() {
        if(dataSource == 0) {
            entryIds = CityData.getCityIds();
        } else if(dataSource == 1) {
            FiefPanel.isCityPoolMode = true;
            FiefPanel.curPage = CityMenu.regionCount;
            FiefPanel.maxPage = CityMenu.regionId;
            entryIds = CityMenu.cityIds3;
        } else if(dataSource == 2) {
            FiefPanel.isCityPoolMode = false;
            entryIds = CityData.getCityIdsOf(CityMenu.cityId4);
        } else if(dataSource == 3) {
            FiefPanel.isCityPoolMode = false;
            // Only the length follows titleNames; every id is left at 0.
            entryIds = new long[AllianceScreen.titleNames.length];
        } else if(dataSource == 4) {
            FiefPanel.curPage = ExpeditionPanel.cityPage;
            FiefPanel.maxPage = ExpeditionPanel.cityCount;
            // A null event list becomes an empty array so later length reads stay valid.
            if(ExpeditionPanel.eventIds == null) {
                entryIds = new long[0];
            } else {
                entryIds = ExpeditionPanel.eventIds;
            }

            FiefPanel.isCityPoolMode = true;
        } else if(dataSource == 5) {
            // Sized one smaller than the city list because the single id equal to expedTimeKeyLong
            // is left out. k trails i after that skip.
            FiefPanel.entryIds = new long[CityData.getCityIds().length - 1];
            int i = 0;

            for(int k = 0; i < CityData.getCityIds().length; ++i) {
                if(CityData.getCityIds()[i] == ExpeditionPanel.expedTimeKeyLong) {
                    continue;
                }

                FiefPanel.entryIds[k] = CityData.getCityIds()[i];
                ++k;
            }
        }

    }

    private static void loadBuildData() {
        if(dataSource == 0) {
            FamousGeneralPanel.setListMode((byte)1);
            itemIds = FamousGeneralPanel.generalIds;
        } else if(dataSource == 1) {
            FamousGeneralPanel.setListMode((byte)0);
            FiefPanel.itemIds = FamousGeneralPanel.generalIds;
        } else if(dataSource == 3) {
            itemIds = ArmyData.getGeneralIds(ExpeditionPanel.expedTimeKeyLong, 0);
            FiefPanel.hasCounts = true;
            // Every favourite starts at -1, and drawSoldierRow draws the marker only for values of
            // 0 or more.
            FiefPanel.favoriteIds = new long[FiefPanel.itemIds.length];

            for(int i = 0; i < FiefPanel.favoriteIds.length; ++i) {
                FiefPanel.favoriteIds[i] = -1L;
            }
        } else if(dataSource == 2) {
            FiefPanel.itemIds = ExpeditionPanel.armyIds;
        }

    }

    private static void loadPoolData() {
        if(FiefPanel.dataSource == 0) {
            FiefPanel.cityIds = RecordTable.getIds();
        }

        else if(FiefPanel.dataSource == 1) {
            FiefPanel.cityIds = RecordTable.filterIds(3, 1);
        }
        else if(FiefPanel.dataSource == 3) {
            // This source fetches page 1 from the network instead of reading a local table.
            TipDialog.showWaiting(TextRes.get(850, "di_联网城池列表", (String[][])null));
            FiefPanel.requestMoveCity(1);
            FiefPanel.isCityPoolMode = true;
        }

    }

    public static void updateState2() {
        // While a tip is showing, no tab gets input until pollTimeout reports 0 or more.
        if(TipDialog.tipShowing) {
            if(TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }

        } else {
            engineBase.res.ResManager.clearAllPngData();
            if(currentTab == 0) {
                FiefPanel.updateInput2();
            } else if(currentTab == 1) {
                int result = FiefPanel.handleItemListInput();
                if(result == 0) {
                    currentTab = 0;
                } else if(result == 1) {
                    // The tab is read before reset() so that the same tab can be reselected once
                    // the chosen entry is loaded.
                    int tabState = FiefPanel.getTabState();

                    FiefPanel.reset();
                    FiefPanel.setFief(FiefPanel.entryIds[FiefPanel.cityIndex]);
                    FiefPanel.selectTab(tabState);
                }
            } else if(currentTab == 2) {
                if(updateState3() == 0) {
                    currentTab = 0;
                    FiefPanel.layoutInfoTab();
                }
            } else if(currentTab == 3) {
                if(FiefPanel.update() == 0) {
                    currentTab = 0;
                    FiefPanel.buildTabNames();
                }
            } else if(currentTab == 4) {
                if(FamousGeneralPanel.updateState2() == 0 || FamousGeneralPanel.consumeRefreshFlag()) {
                    currentTab = 0;
                    if(FamousGeneralPanel.actionState != 0) {
                        ViewBridge.resetInput();
                        int selectedIndex = ListWidget.getSelected(FamousGeneralPanel.tabName);

                        FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.currentMode);
                        FamousGeneralPanel.selectedIndex2 = selectedIndex;
                        // Keeps the restored selection no larger than the list size after the list
                        // has changed.
                        if(ListWidget.getCount(FamousGeneralPanel.tabName) < selectedIndex) {
                            ListWidget.setSelected(FamousGeneralPanel.tabName, ListWidget.getCount(FamousGeneralPanel.tabName));
                        } else {
                            ListWidget.setSelected(FamousGeneralPanel.tabName, selectedIndex);
                        }
                    }
                } else if(FamousGeneralPanel.detailShown) {
                    // equip's detail runs as content 8, as a prisoner's does (openSelectedUnit)
                    currentTab = 8;
                }
            } else if(currentTab == 5) {
                FiefPanel.updateBuildState();
            } else if(currentTab == 6) {
                if(updateAction() == 0) {
                    currentTab = 0;
                    // The garrison list is dropped and requested again from page 1 after the
                    // action ends.
                    garrisonIds = null;
                    layoutPanels(0);
                    requestGarrisonList(cityKey, 1);
                }
            } else if(currentTab == 7) {
                if(FiefPanel.updateWoundPhase() == 0) {
                    currentTab = 0;
                    refreshWoundList();
                }

            } else if(currentTab == 8) {
                if(FamousGeneralPanel.handleNetworkAction() == 0) {
                    currentTab = 0;
                }
            } else if(currentTab == 9) {
                if(ExpeditionPanel.currentScreenRow() >= 0) {
                    currentTab = 0;
                    FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.currentMode);
                }
            } else if(currentTab == 10) {
                if(UiState.pollConfirmInput() == 0) {
                    // a click left pending by the 说明's back key (it marks the timer) is not the prison tab's
                    TipDialog.resetTimer();
                    currentTab = 0;
                }
            }
        }
    }

    static void setItemLimit(int itemLimit) {
        FiefPanel.itemLimit = itemLimit;
    }

    public static void enterCity(int cityId, int citySlotId) {
        enterMode = 0;
        FiefPanel.enterCityId = cityId;
        FiefPanel.confirmId = citySlotId;
        FiefPanel.cityEntries = null;
        currentState = defaultState;
        // a click left pending by the screen that opens the page (a back key marks the timer) is not the page's
        TipDialog.resetTimer();
        // While item config data is pending, cityEntries stays null and only a data request is
        // made.
        if(ItemConfig.isPending()) {
            ItemConfig.requestData();
        } else {
            FiefPanel.cityEntries = ItemConfig.getUnitTypes(cityId);
        }

        FiefPanel.layoutPanel();
    }

    private static void drawSoldierRow(int entryIndex, int x, int y, int rowWidth, int rowHeight) {

        int detailYOffset = 20;

        int typeId = ArmyData.indexOf(0, itemIds[entryIndex]);
        short iconId = TipDialog.resolveIcon(ArmyData.getIconId(0, typeId), 0);
        int iconHeight = ResHub.getImageHeight(iconId, 0);

        int iconWidth = ResHub.getImageWidth(iconId, 0);

        int iconYOffset = (rowHeight - iconHeight) / 2;
        ResHub.drawRes(iconId, x + 5, iconYOffset + y, 0);


        // The favourite marker applies only to dataSource 3, the only source that fills
        // favoriteIds.
        if (dataSource == 3 && favoriteIds[entryIndex] >= 0L) {
            ResHub.drawRes(1640, x + 5, y + 5, 0);
        }

        int textX = x + iconWidth + 10;
        int isSelected = (cityIndex == entryIndex && selectItem == 0) ? 1 : 0;
        GraphicsFacade.setColor(isSelected != 0 ? 5242587 :  UiState.palette[2]);
        GraphicsFacade.drawString(ArmyData.getName(0, typeId), textX, y, 0);

        GraphicsFacade.setColor(isSelected != 0 ? 16383799 :  UiState.palette[2]);
        String stateDesc;
        // State 0 shows level and title, state 9 shows a fixed label, and any other state indexes
        // stateLabels.
        if (ArmyData.getState(0, typeId) == 0) {
            stateDesc = "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + ArmyData.getLevel(0, typeId)}}) + ArmyData.getTitle(0, typeId) + ")";
        } else if (ArmyData.getState(0, typeId) == 9) {
            stateDesc = "(解雇)";
        } else {
            stateDesc = "(" + FamousGeneralPanel.stateLabels[ArmyData.getState(0, typeId)] + ")";
        }
        GraphicsFacade.drawString(stateDesc, GraphicsFacade.stringWidth(ArmyData.getName(0, typeId)) + textX + marginX, y, 0);

        if (cityIndex == entryIndex) {
        }

        y += detailYOffset;
        GraphicsFacade.setColor(isSelected != 0 ? 5242587 :  UiState.palette[2]);


        int soldierIcon = 2004;
        int soldierIconX = textX;
        int soldierIconY = y + 4;
        ResHub.drawRes(soldierIcon, soldierIconX, soldierIconY, 0);

        int classIcon = 2013;


        long current = LongTable.getCounter(ArmyData.getTroopKey(0, typeId));
        int partIndex = LongTable.getFlagByValue(itemIds[entryIndex]);
        // Shows current/limit with the unit name only when the counter is 0 or more and a flag
        // index is found. Otherwise it shows the not-assigned text.
        String soldierLabel = current >= 0L && partIndex >= 0 ? LongTable.getCounter(ArmyData.getTroopKey(0, typeId)) + "/" + ArmyData.getMaxTroops(0, typeId) + "(" + UnitTable.getName(partIndex) + ")" : TextRes.get(30, "di_未配兵", (String[][]) null);

        GraphicsFacade.drawString(soldierLabel, ResHub.getImageWidth(classIcon, 0) + soldierIconX + 5, y, 0);
        y += detailYOffset;
        int attrIcon = 2007;

        int attrIconX = textX;
        int attrIconY = y + 3;

        ResHub.drawRes(attrIcon, attrIconX, attrIconY, 0);

        String attrText = ArmyData.getCurrentPoints(0, typeId) + "/" + ArmyData.getMaxPoints(0, typeId);
        GraphicsFacade.drawString(attrText, ResHub.getImageWidth(classIcon, 0) + attrIconX + marginX, y, 0);
    }

    static void saveGeneralSoldier(long generalId, int soldierId, int soldierCount) {
        // The payload is a long id, the soldier id cut to a short, then an int count. getBytes
        // must run before end() closes the buffer, and the bytes are queued as message 4651.
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        DataReader.writeShort("generalWithSoldier", (short) soldierId);
        DataReader.writeInt("generalWithSoldier", soldierCount);
        byte[] data = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        PacketQueue.add((short) 4651, data);
    }

    public static void applyBoost(String response) {
        // Status -1 loads failure data, and status 0 updates the matching city only when its id is
        // found locally.
        byte status = DataReader.readByte(response);
        if (status == -1) {
            CityData.loadSummary(response);
            RecordTable.load(response);
        } else if (status == 0) {
            FriendList.load(response);
            int index = CityData.indexOf(DataReader.readLong(response));
            if (index >= 0) {
                CityData.updateValue(index, DataReader.readLong(response));
                CityData.applyResponse(index, response);
            }
        }

        String message;
        if (status == 0) {
            boolean doubled = false;
            message = TextRes.get(723, "di_提示铜钱增产", (String[][])null) + "25%";
            ItemConfig.update(CityData.getValue(1));
            // Entry values 105 and 106 switch the message to 50% and ask for remaining time with
            // flag 1 instead of 0.
            if (cityEntries[entryIndex] == 105 || cityEntries[entryIndex] == 106) {
                doubled = true;
                message = TextRes.get(723, "di_提示铜钱增产", (String[][])null) + "50%";
            }

            TipDialog.showPrompt(message + "\n" + TextRes.get(1805, "di_标题剩余时间", (String[][])null) + ":" + TipDialog.formatDuration(CityData.getCoinBoostTimeLeft(cityId, doubled ? 1 : 0)) + "\n", 0);
        } else {
            TipDialog.showConfirm(TextRes.get(902, "di_提示增产失败", (String[][])null));
        }

    }

    public static void drawScreen() {
        UiState.flushBuffer();
        // Screen dispatch is skipped for tab 0 and tab 9.
        if(currentTab != 0 && currentTab != 9) {
            UiState.dispatchScreen();
        }

        // Tab 0 ends a drag. Any drag still active fills the whole screen with the colours of the
        // current input mode.
        if(UiState.dragging) {
            if(currentTab == 0) {
                UiState.dragging = false;
            }

            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],  UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }


        if(currentTab == 0) {
            FiefPanel.drawPanel();

        } else if(currentTab == 1) {
            FiefPanel.drawItemList2();

        } else if(currentTab == 2) {
            drawState();

        } else if(currentTab == 3) {
            FiefPanel.draw();

        } else if(currentTab == 4) {
            FamousGeneralPanel.updateView();

        } else if(currentTab == 5) {
            updateSubState();

        } else if(currentTab == 6) {
            FiefPanel.renderAction();

        } else if(currentTab == 7) {
            drawCurrentPhase();
        } else if(currentTab == 8) {
            FamousGeneralPanel.handlePendingKind();

        } else if(currentTab == 9) {
            ExpeditionPanel.update();
        } else if(currentTab == 10) {
            UiState.drawPrompt();
        }

        // The tip box is drawn last so it covers the active tab. Tab 9 draws its extra layer
        // first.
        if(TipDialog.tipShowing) {
            if(currentTab == 9) {
                ExpeditionPanel.render();
            }

            TipDialog.drawTipBox();

        }
    }

    static void setupRemoveDialog(int removeCityEntry) {
        FiefPanel.removeCityId = removeCityEntry;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        MenuManager.removeList("removesure", true);
        TextItemStore.addIconItem("removesure_sure", 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem("removesure_return", 8, 2547, 2547, "", buttonWidth);
        // Buttons are positioned only when addList returns 0. Confirm sits bottom-left and return
        // bottom-right, both buttonHeight + 5 above the layout bottom.
        if(MenuManager.addList("removesure") == 0) {
            int buttonY = TipDialog.layoutHeight + TipDialog.layoutY - 5 - buttonHeight;
            MenuManager.addPositionedLine("removesure", "removesure_sure", TipDialog.layoutX + 5, buttonY);
            MenuManager.addPositionedLine("removesure", "removesure_return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, buttonY);
        }

    }

    static void drawResourceBar(int x, int y) {
        TipDialog.drawTextLine(TextRes.get(868, "di_售价", (String[][])null), x, y, 0, 6280918);
        int priceX = x + GraphicsFacade.stringWidth(TextRes.get(868, "di_售价", (String[][])null));
        ResHub.drawRes(2006, priceX, y + 5, 0);
        GraphicsFacade.drawString("" + (int) goldPrices[0], ResHub.getImageWidth(2006, 0) + priceX + 2, y, 0);

        // The silver price is shown as an alternative only when it is above 0. Only element 0 of
        // both price arrays is read.
        if(silverPrices[0] > 0) {
            GraphicsFacade.drawString(TextRes.get(869, "di_或", (String[][])null), ResHub.getImageWidth(2006, 0) + priceX + 2 + GraphicsFacade.stringWidth("" + (int) goldPrices[0]), y, 0);
            ResHub.drawRes(2005, GraphicsFacade.stringWidth((int) goldPrices[0] + TextRes.get(869, "di_或", (String[][])null)) + priceX + ResHub.getImageWidth(2006, 0), y + 5, 0);
            GraphicsFacade.drawString("" + (int) silverPrices[0],
                    GraphicsFacade.stringWidth((int) goldPrices[0] + TextRes.get(869, "di_或", (String[][])null)) + priceX + ResHub.getImageWidth(2006, 0) * 2, y, 0);
        }

        int goldY = y + lineHeight;
        int goldX = x + GraphicsFacade.stringWidth(TextRes.get(837, "di_现有黄金", (String[][])null));
        TipDialog.drawTextLine(TextRes.get(837, "di_现有黄金", (String[][])null), x, goldY, 0, 6280918);
        ResHub.drawRes(2006, goldX, goldY + 5, 0);
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawString("" + AccountSettings.getLastSyncTime(), goldX + ResHub.getImageWidth(2006, 0) + 2, goldY, 0);
        int silverY = goldY + lineHeight;
        int silverX = GraphicsFacade.stringWidth(TextRes.get(870, "di_现有白银", (String[][])null) + ":") + x;
        TipDialog.drawTextLine(TextRes.get(870, "di_现有白银", (String[][])null) + ":", x, silverY, 0, 6280918);
        ResHub.drawRes(2005, silverX, silverY + 5, 0);
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawString("" + AccountSettings.getLastCheckTime(), silverX + ResHub.getImageWidth(2006, 0) + 2, silverY, 0);
        // The Y of the last line is kept so that later content can be placed below the bar.
        dialogY = silverY;
    }

    private static void drawCityEntry(int index, int x, int y, int itemW, int itemH) {
        int imageId = RecordTable.mappingIdOf(RecordTable.getRank(cityIds[index]));
        int imageWidth = ResHub.getImageWidth(imageId, 0);
        ResHub.drawRes(imageId, x, (itemH - ResHub.getImageHeight(imageId, 0)) / 2 + y, 0);
        int textX = x + (FiefPanel.marginX + imageWidth);
        // Sources 0 and 1 read names and ranks from RecordTable, while other sources read the
        // arrays indexed by the same row.
        if(FiefPanel.dataSource != 0 && FiefPanel.dataSource != 1) {
            String cityIndicator = cityCodes[index].substring(0, 1);
            TipDialog
                    .drawTextLine(cityNames[index] + "(" + cityIndicator + " " + cityXY[index][0] + cityXY[index][1] + ")", textX, y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(194, "di_税率", (String[][])null) + (int) itemTaxRates[index] + "%", textX, y + 18, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(193, "di_天赋", (String[][])null) + RecordTable.getRank(heavenGrants[index][0]),
                    GraphicsFacade.stringWidth(TextRes.get(194, "di_税率", (String[][])null) + (int) itemTaxRates[index] + "%") + textX + marginX,
                    y + 18, 0, 15204202);
            TipDialog.drawTextLine(TextRes.get(1984, "di_标题封地", (String[][])null) + itemAddrCur[index] + "/" + itemAddrMax[index],
                    textX, y + 36, 0, 13421772);
        } else {
            RecordTable.indexOf(cityIds[index]);
            TipDialog.drawTextLine(RecordTable.getName(cityIds[index]), textX, y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(190, "di_规模", (String[][])null) + RecordTable.cityName(RecordTable.getRank(cityIds[index])),
                    textX, y + 18, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(852, "di_坐标", (String[][])null) + "(" + RecordTable.getWeight(cityIds[index]) + ","
                    + RecordTable.getQuota(cityIds[index]) + ")", textX, y + 36, 0, 13421772);
        }

    }
    static short[]     outerRect;
    static final byte   KIND_NONE     = 0;
    static final byte  ACTION_ILLU    = 4;
    static final byte  ACTION_SWITCH  = 5;
    static final byte  ACTION_CANCEL2 = 6;
    static int                      selectedIndex;
    static int            epValue;
    static int[][] itemExtras;

    public static void showProductionResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == -1)
        {
            CityData.loadSummary(text);
            RecordTable.load(text);
        } else if (type == 0)
        {
            FriendList.load(text);
            int cityId = CityData.indexOf(DataReader.readLong(text));
            if (cityId >= 0)
            {
                CityData.setBoost(cityId, DataReader.readShort(text));
                CityData.readCity(cityId, text);
            }
        }
        if (type == 0)
        {
            // Here cityId is the static field, not the index parsed above, because that local only
            // exists inside the else-if block.
            String min = TextRes.get(722, "di_提示粮食增产", null) + "25%";
            boolean high;
            // Entries 103 and 104 get the 50% text and the second boost timer. Every other entry
            // gets 25% and the first timer.
            if (cityEntries[entryIndex] == 103 || cityEntries[entryIndex] == 104)
            {
                min = TextRes.get(722, "di_提示粮食增产", null) + "50%";
                high = true;
            } else
            {
                high = false;
            }
            min += ("\n" + TextRes.get(1805, "di_标题剩余时间", null) + ":"
                    + TipDialog.formatDuration(CityData.getFoodBoostTimeLeft(cityId, high ? 1 : 0)) + "\n");
            TipDialog.showPrompt(min, 0);
        } else
        {
            TipDialog.showConfirm(TextRes.get(902, "di_提示增产失败", null)); // 增产失败
        }
    }


    public static void closeSubPanels()
    {
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
    }

    static byte cancelState = 0;

    /**
     * Opens the cancel-build confirmation for the given index and resets its state.
     */
    static void cancelBuild(int cityIdx)
    {
        cancelChoice = (byte) cityIdx;
        cancelState = 0;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        // The old list is removed first so that reopening does not stack a second pair of buttons.
        MenuManager.removeList("cancelbuild", true);
        TextItemStore.addIconItem("cancelbuild_sure", 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem("cancelbuild_return", 8, 2547, 2547, "", buttonWidth);
        // The buttons are placed only when the list is newly added. They are pinned to the
        // bottom-left and bottom-right of the tip layout.
        if (MenuManager.addList("cancelbuild") == 0)
        {
            int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("cancelbuild", "cancelbuild_sure", TipDialog.layoutX + 5, btnY);
            MenuManager.addPositionedLine("cancelbuild", "cancelbuild_return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, btnY);
        }
    }

    private static void drawCityEntry2(int cityIdx, int x, int y, int w, int rowH)
    {
        String[] typeNames = { TextRes.get(251, "di_都城", null), TextRes.get(897, "di_州城", null),
                TextRes.get(898, "di_郡城", null), TextRes.get(900, "di_县城", null), TextRes.get(899, "di_小城", null) };
        // index of the city type; falls back to 0 when no type matches
        int typeIdx = 0;
        // A code that matches no type name keeps index 0.
        for (int i = 0; i < typeNames.length; i++)
        {
            if (cityCodes[cityIdx].equals(typeNames[i]))
            {
                typeIdx = i;
                break;
            }
        }
        int iconId = RecordTable.mappingIdOf(typeIdx);
        int iconW = ResHub.getImageWidth(iconId, 0);
        int iconH = ResHub.getImageHeight(iconId, 0);
        ResHub.drawRes(iconId, x, y + (rowH - iconH) / 2, 0);
        int textX = x + iconW + marginX;
        // Takes the first character of the code, so the code must not be empty. Example output:
        // "Name(X 120 , 45)".
        String cityInfo = cityCodes[cityIdx].substring(0, 1);
        cityInfo = cityNames[cityIdx] + "(" + cityInfo + " " + cityXY[cityIdx][0] + " , " + cityXY[cityIdx][1] + ")";
        TipDialog.drawTextLine(cityInfo, textX, y, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(194, "di_税率", null) + itemTaxRates[cityIdx]
                + "%", textX, y + 18, 0, 6280918);
        // Only the first talent is shown, so each city needs at least one entry in heavenGrants.
        String tianfu = TextRes.get(193, "di_天赋", null) + RecordTable.getItemTitle(heavenGrants[cityIdx][0]);
        // The talent text is placed just right of the tax text, with a marginX gap.
        TipDialog.drawTextLine(tianfu, textX + GraphicsFacade.stringWidth(TextRes.get(194, "di_税率", null) + itemTaxRates[cityIdx]
                + "%") + marginX, y + 18, 0, 15204202);
        TipDialog.drawTextLine(
                TextRes.get(1984, "di_标题封地", null) + ":" + itemAddrCur[cityIdx] + "/"
                        + itemAddrMax[cityIdx],
                textX, y + 36, 0, 13421772);
    }

    public static void showOrderResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == -1)
        {
            CityData.loadSummary(text);
            RecordTable.load(text);
        } else if (type == 0)
        {
            FriendList.load(text);
            int cityId = CityData.indexOf(DataReader.readLong(text));
            if (cityId >= 0)
            {
                CityData.setLevy(cityId, DataReader.readByte(text));
                CityData.readCity(cityId, text);
            }
        }
        if (type == 0)
        {
            // cityId here is the static field. The index found from the reply was only used inside
            // the block above.
            TipDialog.showPrompt(TextRes.get(903, "di_徭役令使", null) + CityData.getLevyInfo(cityId) + "\n"
                    + TextRes.get(1805, "di_标题剩余时间", null) + ":"
                    + TipDialog.formatDuration(CityData.getLevyTime(cityId, 0)), 1);

        } else
        {
            TipDialog.showConfirm(TextRes.get(1339, "di_提示增加失败", null)); // 显示失败
        }
    }

    public static int getTabState()
    {
        return WidgetManager.getSelected("fTab");
    }

    static void layoutPanels(int mode)
    {
        ExpeditionPanel.panelType = (byte) mode;
        short[] dlgSize = UiState.computeDisplaySize();
        short dlgW = dlgSize[0];
        short dlgH = dlgSize[1];
        outerRect = new short[] { (short) ((screenWidth2 - dlgW) / 2), (short) ((screenHeight - dlgH) / 2), dlgW,
                dlgH };
        bufferS = new short[] { (short) (outerRect[0] + 10), (short) (outerRect[1] + 35), (short) (outerRect[2] - 20),
                (short) (outerRect[3] - 70) };
        panelBounds = new short[] { (short) (bufferS[0] + 5), (short) (bufferS[1] + titleHeight + 5),
                (short) (bufferS[2] - 10), (short) (bufferS[3] - titleHeight - 10) };
        panelWidth = panelBounds[2] - 10;
        // Two text lines, each with 3 px of padding.
        panelHeight = (GraphicsFacade.getFontHeight() + 3) * 2;
        scrollOffset2 = panelHeight;

        int cellH = TipDialog.getFrameHeight(8);
        listHeight = panelBounds[3] - cellH * 2 - panelHeight - 15;
        ListWidget.remove("garrison");
        // The list starts below two button rows and the two-line info block, so it must stay in
        // step with listHeight above.
        short[] rect = { (short) (panelBounds[0] + 5), (short) (panelBounds[1] + buttonHeight * 2 + panelHeight + 5 + 5 + 2),
                (short) (panelWidth - 15), (short) listHeight };
        defaultCmd = 60;
        if (ListWidget.create("garrison", rect) == 0 && garrisonIds != null)
        {
            final byte DUTYTYPE_GENERAL = 5;
            // Garrison rows are added only when the player's country duty type is not 5. With duty
            // type 5 the list is created but left empty.
            if (Role.getCountryDutytype() != DUTYTYPE_GENERAL)
            {
                for (int i = 0; i < garrisonIds.length; i++)
                {
                    ListWidget.addRow("garrison", defaultCmd);
                }
            }
        }
        int rowH = TipDialog.getFrameHeight(8);
        int buttonW = marginX * 2 + 40;
        int extraN = marginX * 2 + 50;
        garrisonRect = new int[] { panelBounds[0] + panelBounds[2] - buttonW - 5, panelBounds[1] + 5, buttonW,
                rowH };
        recruitRect = new int[] { panelBounds[0] + panelBounds[2] - extraN - 5, cellH + (panelBounds[1] + panelHeight) + 10, extraN,
                rowH };
        garrisonPhase = 0;
    }

    public static void showRenameResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == 0)
        {
            long cityKey = DataReader.readLong(text);
            String newName = DataReader.readString(text);
            int cityId = CityData.indexOf(cityKey);
            if (cityId >= 0)
            {
                CityData.setName(cityId, newName);
            }
        }
        // Type 0 only hides the tip. Types 1 and 2 show their error. Any other value shows
        // nothing, but the info tab is reset in every case.
        if (type == 0)
        {
            TipDialog.tipShowing = false;
        } else if (type == 1)
        {
            TipDialog.showConfirm(TextRes.get(904, "di_提示名称不符", null)); // 显示失败
        } else if (type == 2)
        {
            TipDialog.showConfirm(TextRes.get(905, "di_提示道具不足", null)); // 显示失败
        }
        currentTab = 0;
        layoutInfoTab();
    }

    public static void initLayout()
    {
        currentTab = 0;

        short[] dlgSize = UiState.computeDisplaySize();
        short dlgW = dlgSize[0];
        short dlgH = dlgSize[1];

        outerRect = new short[] { (short) ((screenWidth2 - dlgW) / 2), (short) ((screenHeight - dlgH) / 2), dlgW,
                dlgH };

        bufferS = new short[] { (short) (outerRect[0] + 10), (short) (outerRect[1] + 35), (short) (outerRect[2] - 20),
                (short) (outerRect[3] - 70) };

        panelBounds = new short[] { (short) (bufferS[0] + 5), (short) (bufferS[1] + titleHeight + 5),
                (short) (bufferS[2] - 10), (short) (bufferS[3] - titleHeight - 10) };

        int buttonHeight = TipDialog.getFrameHeight(8);

        int buttonWidth2 = marginX * 2 + 40;
        // The top-right button is centred vertically in the header strip, between outerRect's top
        // plus 6 and bufferS's top.
        bufferU = new short[] { (short) (bufferS[0] + bufferS[2] - buttonWidth2 - 2),
                (short) (outerRect[1] + 6 + (bufferS[1] - outerRect[1] - 3 - buttonHeight) / 2), (short) buttonWidth2,
                (short) buttonHeight };

        // The left footer buttons queueTimes and footerBounds share one origin but differ in
        // width.
        queueTimes = new short[] { (short) (bufferS[0] + 2), (short) (bufferS[1] + bufferS[3] + 3), (short) wideButtonWidth,
                (short) buttonHeight };

        footerBounds = new short[] { (short) (bufferS[0] + 2), (short) (bufferS[1] + bufferS[3] + 3), (short) buttonWidth2,
                (short) buttonHeight };

        listBoundsA = new short[] { (short) (bufferS[0] + bufferS[2] - buttonWidth2 - 2), (short) (bufferS[1] + bufferS[3] + 3),
                (short) buttonWidth2, (short) buttonHeight };
        // The centre footer button is offset 5 px right of true centre.
        listBoundsB = new short[] {
                (short) (bufferS[0] + bufferS[2] / 2 - buttonWidth2 / 2 + 5), (short) (bufferS[1] + bufferS[3] + 3),
                (short) buttonWidth2, (short) buttonHeight };

        WidgetManager.remove("fTab");
        WidgetManager.create("fTab", bufferS);
        // One tab is added per iconPairs entry, giving seven tabs numbered 0 to 6 as currentTab2.
        for (int i = 0; i < iconPairs.length; i++)
        {
            WidgetManager.addTab("fTab", iconPairs[i], null);
        }
        currentTab2 = WidgetManager.getSelected("fTab");

        layoutInfoTab();
        // Focus starts on the tab content.
        garrisonState = 1;
        UiState.layoutButton();
    }

    static void showRecallPrompt(int type)
    {
        dispatchKind = (byte) type;
        // Kind 2 asks to recall. Kind 0 fills the prompt with the expel wording and any other kind
        // with the dispatch wording, plus dispatchName.
        if (dispatchKind == 2)
        {
            String prompt = TextRes.get(832, "di_提示召回将领", null);
            TipDialog.showPrompt(prompt, 0);
        } else
        {
            String prompt = TextRes.get(833, "re_提示是否操作",
                    new String[][] { { "类型", dispatchKind == 0 ? TextRes.get(2149, "di_驱逐", null) : TextRes.get(2214, "di_派遣", null) },
                            { "目标封地名", "" + dispatchName } });
            TipDialog.showPrompt(prompt, 0);
        }
    }

    public static void loadItemList(String text)
    {
        // A zero status byte skips parsing and keeps the arrays from the previous load. The rows
        // are still rebuilt from them below.
        if (DataReader.readByte(text) != 0)
        {
            maxPage = DataReader.readShort(text);
            curPage = DataReader.readShort(text);
            // The count is one byte, so a page holds at most 127 entries.
            byte count = DataReader.readByte(text);
            cityIds = new long[count];
            cityNames = new String[count];
            cityCodes = new String[count];
            cityXY = new int[count][2];
            itemTaxRates = new byte[count];
            itemAddrCur = new int[count];
            itemAddrMax = new int[count];
            heavenGrants = new byte[count][];
            itemExtras = new int[count][];
            for (int i = 0; i < count; i++)
            {
                // The fields must be read in exactly this order, because DataReader consumes the
                // text sequentially.
                cityIds[i] = DataReader.readLong(text);
                cityNames[i] = DataReader.readString(text);
                itemTaxRates[i] = DataReader.readByte(text);
                cityCodes[i] = DataReader.readString(text);
                cityXY[i][0] = DataReader.readInt(text);
                cityXY[i][1] = DataReader.readInt(text);
                itemAddrCur[i] = DataReader.readInt(text);
                itemAddrMax[i] = DataReader.readInt(text);
                // This local shadows the static itemCount. It only sizes the talent arrays, while
                // the row height below uses the static field.
                int itemCount = DataReader.readInt(text);
                heavenGrants[i] = new byte[itemCount];
                itemExtras[i] = new int[itemCount];
                // Each talent entry is a byte id followed by an int value.
                for (int j = 0; j < itemCount; j++)
                {
                    heavenGrants[i][j] = DataReader.readByte(text);
                    itemExtras[i][j] = DataReader.readInt(text);
                }
            }
            for (int i = 0; i < count; i++)
            {
            }
        }
        TipDialog.setTipOpen(false);
        ListWidget.clearRows("itemlist");
        for (int i = 0; i < cityIds.length; i++)
        {
            // The row height passed here is the static itemCount, not a per-city count.
            ListWidget.addRow("itemlist", itemCount);
        }
        ListWidget.setSelected("itemlist", 0);
    }

    static void updateInput2()
    {
        int tipState = TipDialog.checkTimer();
        boolean triggerAction = false;
        if (tipState == 0)
        {
            // The centre button (listBoundsB) exists only on tab 5. It is tested before the other
            // buttons, so a tap there sets focus 4.
            if (currentTab2 == 5 && ViewBridge.pressKey(1, listBoundsB[0], listBoundsB[1], listBoundsB[2], listBoundsB[3]))
            {
                garrisonState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Focus values: 0 is the top-right button, 1 the tab content, 2 the left footer
            // button, 3 the right footer button, 4 the centre footer button on tab 5. A hit only
            // marks the timer, and the action runs further down.
            if (ViewBridge.pressKey(1, bufferU[0], bufferU[1], bufferU[2], bufferU[3]))
            {
                garrisonState = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, queueTimes[0], queueTimes[1], queueTimes[2], queueTimes[3]) && currentTab2 != 4)
            {
                garrisonState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, listBoundsA[0], listBoundsA[1], listBoundsA[2], listBoundsA[3]))
            {
                garrisonState = 3;
                TipDialog.markTimer();

                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1)
            {
                garrisonState = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(131072))
            {
                garrisonState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else
            {
                // Up and down only move focus between buttons while focus is not on the tab
                // content. When it is on the content, the tab's own handler moves it.
                if (garrisonState != 1)
                {
                    if (ViewBridge.isKeyDown(1))
                    {
                        // On tab 5 the footer order going up is 3 -> 4 -> 2 -> 1.
                        if (currentTab2 == 5)
                        {
                            if (garrisonState == 3)
                                garrisonState = 4;
                            else if (garrisonState == 4)
                                garrisonState = 2;
                            else if (garrisonState == 2)
                                garrisonState = 1;
                        } else if (currentTab2 == 4 && garrisonState == 3)
                        {
                            garrisonState = 1;
                        } else if (garrisonState > 0)
                        {
                            garrisonState--;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2))
                    {
                        // On tab 5 going down, 2 -> 4 -> 3. Down from the content (1) is left to
                        // the tab handler.
                        if (currentTab2 == 5)
                        {
                            if (garrisonState == 2)
                                garrisonState = 4;
                            else if (garrisonState == 4)
                                garrisonState = 3;

                        } else
                        {
                            // Elsewhere down stops at 3, the last footer button.
                            if (garrisonState < 3)
                            {
                                garrisonState++;
                            }
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536))
                    {
                        ViewBridge.resetInput();
                        triggerAction = true;
                    }
                }
                // A tab switch is detected by comparing the selection before and after the tab
                // widget handles input. Only an unchanged tab passes input to that tab's content
                // handler.
                int beforeState = currentTab2;
                WidgetManager.update("fTab", 3);
                int afterState = WidgetManager.getSelected("fTab");
                if (beforeState == afterState)
                {
                    int state;
                    if (currentTab2 == 0)
                    {
                        state = handleTabInput();
                    } else if (currentTab2 == 1)
                    {
                        state = updateBuildList();
                    } else if (currentTab2 == 2)
                    {
                        state = FamousGeneralPanel.pollInput();
                        // a tapped general's command popup runs as content 4 (FamousGeneralPanel.updateState2)
                        if (FamousGeneralPanel.popupShown)
                        {
                            currentTab = 4;
                        }
                    } else if (currentTab2 == 3)
                    {
                        state = handleSoldierInput();
                    } else if (currentTab2 == 4)
                    {
                        state = updateWoundList();
                    } else if (currentTab2 == 5)
                    {
                        state = handlePrisonInput();
                    } else if (currentTab2 == 6)
                    {
                        state = handleGarrisonInput();
                    } else
                    {
                        state = 0;
                    }
                    // Handler results: 1 moves focus into the content, 2 moves it to the top
                    // button, 3 moves it to the footer. On the wound tab 3 lands on the right
                    // button, since there is no left one.
                    if (state == 1)
                    {
                        garrisonState = 1;
                    } else if (state == 2)
                    {
                        garrisonState = 0;
                    } else if (state == 3)
                    {
                        if (currentTab2 == 4)
                            garrisonState = 3;
                        else
                            garrisonState = 2;
                    }
                } else
                {
                    selectTab(afterState);
                }
            }
        }
        // State 2 from getTimerState, or the confirm key above, runs the action for the focused
        // element.
        if (tipState == 2 || triggerAction)
        {
            if (garrisonState == 0)
            {
                UiState.dragging = true;
                initMode(0, 0);
                currentTab = 1;
                ViewBridge.resetInput();
            } else if (garrisonState == 1)
            {
                if (currentTab2 == 0)
                {
                    showSelectedPanel();
                } else if (currentTab2 == 1)
                {
                    openBuildingDetail();
                } else if (currentTab2 == 2)
                {
                    FamousGeneralPanel.onRecruitButton();
                } else if (currentTab2 == 3)
                {
                    enterSelectMode();
                } else if (currentTab2 == 4)
                {
                    runWoundPhase();
                } else if (currentTab2 == 5)
                {
                    openSelectedUnit();
                } else if (currentTab2 == 6)
                {
                    UiState.dragging = true;
                    confirmGarrisonAction();
                }
            } else if (garrisonState == 2)
            {
                // On tab 2 the left footer opens the expedition panel. On the other tabs except 4
                // it leaves for the scene.
                if (currentTab2 == 2)
                {
                    currentTab = 9;
                    ExpeditionPanel.prepareBattle(cityKey);
                } else if (currentTab2 != 4)
                {
                    // Scene mode 3 only shows a notice and never changes state.
                    if (Platform.getType() == 3)
                    {
                        TipDialog.showConfirm(TextRes.get(704, "di_提示场景体验", null));
                    } else
                    {
                        // Returning from state 13 re-enters the map scene directly. Any other path
                        // loads the scene for cityKey.
                        if (GameFlow.getPreviousState() == 13)
                        {
                            FiefMapScreen.enterScene();
                            GameFlow.setState(13);
                        } else
                        {
                            GameLoader.setPendingSaveId(cityKey);
                            GameLoader.startScene(0);
                        }
                    }
                }
            } else if (garrisonState == 3)
            {
                // The right footer closes the panel. Menus and text items are cleared before
                // goBack so the previous screen does not inherit them.
                garrisonState = 3;
                ViewBridge.resetInput();
                MenuManager.clear();
                TextItemStore.clear();
                // opened from the role's page on a city's popup (its 城主, then 封地): the popup waits under it
                if (CityScene.cursorSlot == 4) {
                    CityMenu.reopenCityMenu();
                }
                GameFlow.goBack();
            } else if (garrisonState == 4 && currentTab2 == 5)
            {
                UiState.dragging = true;
                // The reply cached in pendingMessages[3] is shown when present. Otherwise a
                // request is sent and a waiting tip is shown.
                if (UiState.pendingMessages == null || UiState.pendingMessages[3] == null)
                {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    UiState.sendUseItem((byte) 3);
                } else
                {
                    currentTab = 10;
                    UiState.showPrompt(UiState.pendingMessages[3], (short) 2592, null, 0);
                }
            }
        }
    }

    static void setEpValue(int mode)
    {
        epValue = mode;
    }

    public static void showMoveResult(String text)
    {
        byte res = DataReader.readByte(text);
        // Only a 0 result carries a payload. Error codes carry nothing further.
        if (res == 0)
        {
            cityKey = DataReader.readLong(text);
            dataTimestamp = DataReader.readLong(text);
            int cityId = CityData.indexOf(cityKey);
            CityData.setMoveTime(cityId, dataTimestamp);
            byte count = DataReader.readByte(text);
            // The friend list and the optional record table follow only when this count byte is 0.
            if (count == 0)
            {
                FriendList.load(text);
                if (DataReader.readBoolean(text))
                {
                    RecordTable.load(text);
                }
            }
        }
        TipDialog.setTipOpen(false);
        // Codes -1 to -9 each have their own message. Any other nonzero code gets the generic move
        // failure.
        if (res == -1)
        {
            TipDialog.showConfirm(TextRes.get(906, "di_提示没有指定", null)); // 显示失败
        } else if (res == -2)
        {
            TipDialog.showConfirm(TextRes.get(907, "di_提示迁封无效", null)); // 显示失败
        } else if (res == -3)
        {
            TipDialog.showConfirm(TextRes.get(908, "di_提示没有空封", null)); // 显示失败
        } else if (res == -4)
        {
            TipDialog.showConfirm(TextRes.get(909, "di_提示无可迁城", null)); // 显示失败
        } else if (res == -5)
        {
            TipDialog.showConfirm(TextRes.get(910, "di_提示原封地城池", null)); // 显示失败
        } else if (res == -6)
        {
            TipDialog.showConfirm(TextRes.get(314, "di_提示其他错误", null)); // 显示失败
        } else if (res == -7)
        {
            TipDialog.showConfirm(TextRes.get(705, "di_提示基地迁封", null)); // 显示失败
        } else if (res == -8)
        {
            TipDialog.showConfirm(TextRes.get(137, "di_提示没有城池", null)); // 显示失败
        } else if (res == -9)
        {
            TipDialog.showConfirm(TextRes.get(911, "di_提示不属于您", null)); // 显示失败
        } else if (res == 0)
        {
            // On success the role info and the fief info for the new cityKey are requested again.
            AllianceScreen.requestRoleInfo(-1L, Role.getName());
            sendFiefInfoReq(0, cityKey);
        } else
        {
            TipDialog.showConfirm(TextRes.get(912, "di_提示迁封失败", null)); // 显示失败
        }
        if (res == 0)
        {
            currentTab = 0;
            layoutInfoTab();
        } else
        {
            // Any failure leaves the info tab as it is and sets confirmState to 8.
            confirmState = 8;
        }
    }

    static void drawPanel()
    {
        UiState.drawBackgroundImage();
        TipDialog.drawPanel9(1, outerRect[0], outerRect[1], outerRect[2], outerRect[3]);
        // The header strip runs from 6 px below the dialog top to just past the tab area. The next
        // call draws the footer strip under the content.
        TipDialog.drawPanel9(6, bufferS[0], outerRect[1] + 6, bufferS[2], bufferS[1] - outerRect[1] - 3 + TipDialog.getFrameHeight(4) - 2);
        TipDialog.drawPanel9(6, bufferS[0], bufferS[1] + bufferS[3] - 3, bufferS[2], buttonHeight + 9);

        UiState.drawIcon();

        WidgetManager.draw("fTab");

        if (currentTab2 == 0)
        {
            drawPanel2();
        } else if (currentTab2 == 1)
        {
            drawBuildList();
        } else if (currentTab2 == 2)
        {
            FamousGeneralPanel.drawGeneralList();
        } else if (currentTab2 == 3)
        {
            drawIdleSoldiers();
        } else if (currentTab2 == 4)
        {
            drawWoundList2();

        } else if (currentTab2 == 5)
        {
            drawPrisonList();
        } else if (currentTab2 == 6)
        {
            drawGarrisonPanel();
        }
        String szNameTmp = CityData.getCityName(cityId);
        if (szNameTmp != null)
        {
            TipDialog.drawShadowText(szNameTmp, bufferS[0] + 2, bufferU[1] + (bufferU[3] - GraphicsFacade.getFontHeight()) / 2, 8321219, 0, 0);
        }

        TipDialog.drawCenteredIcon(bufferU[0], bufferU[1], 8, bufferU[2], 2548, garrisonState == 0);

        // The middle footer button differs by tab. Tab 2 uses its own icon, tab 4 has none, and
        // tab 5 also draws the centre button.
        if (currentTab2 == 2)
        {
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2546, garrisonState == 2);
        } else if (currentTab2 == 4)
        {
            // the wound tab has no middle button
        } else if (currentTab2 == 5)
        {
            TipDialog.drawCenteredIcon(listBoundsB[0], listBoundsB[1], 8, listBoundsB[2], 2659, garrisonState == 4);
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2883, garrisonState == 2);
        } else
        {
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2883, garrisonState == 2);
        }

        TipDialog.drawCenteredIcon(listBoundsA[0], listBoundsA[1], 8, listBoundsA[2], 2547, garrisonState == 3);
    }

    public static void setNetGoods(int id)
    {
        fiefId = id;
        // The request goes out before the waiting tip and the layout. Its reply is handled
        // elsewhere.
        requestMallGoods(fiefId);
        TipDialog.showWaiting(TextRes.get(861, "di_联网商品列表", null));
        layoutBuyAdjust();
    }

    public static void showSealResult(String text)
    {
        byte type = DataReader.readByte(text);
        // Type -6 is handled exactly like success: the list is parsed and the screen reloads.
        if (type == 0 || type == -6)
        {
            CityData.loadSummary(text);
            byte count = DataReader.readByte(text);
            if (count == 0)
            {
                RecordTable.load(text);
            }
        }
        TipDialog.setTipOpen(false);
        if (type == 0 || type == -6)
        {
            engineBase.res.ResManager.clearAllImg(true);
            // On the "j2me" platform only the images are cleared. Other platforms also drop the
            // buffers before the city screen reloads.
            if (!GameConfig.getMacrosOs().equals("j2me"))
            {
                engineBase.res.ResManager.clearAllBuffer(true);
            }
            CityScene.reloadScreen();
            GameFlow.setState(6);
        } else
        {
            TipDialog.showConfirm(TextRes.get(913, "di_提示弃封失败", null)); // 显示失败
            currentTab = 0;
            layoutInfoTab();
        }
    }

    static void layoutInfoTab()
    {
        // The info list takes three quarters of the panel width and leaves one button row at the
        // bottom.
        short[] listRect = { panelBounds[0], panelBounds[1],
                (short) (panelBounds[2] * 3 / 4),
                (short) (panelBounds[3] - 10 - TipDialog.getFrameHeight(8)) };
        ListWidget.remove(INFO_TAB_KEY);
        // The row height is the font height minus 3, but never less than the standard cell height.
        int itemHeight = GraphicsFacade.getFontHeight() - 3;
        if (itemHeight < TipDialog.getFrameHeight(8))
            itemHeight = TipDialog.getFrameHeight(8);
        if (ListWidget.create(INFO_TAB_KEY, listRect) == 0)
        {
            // The info tab always has exactly 9 rows. The right-column buttons below are aligned
            // to rows 0, 5 and 6.
            for (int i = 0; i < 9; i++)
            {
                ListWidget.addRow(INFO_TAB_KEY, itemHeight);
            }
        }
        int extraBtnWidth = marginX * 2 + 40;
        // This spreads four buttons across the bottom row. Example: with marginX 5 and panel width
        // 210, the buttons are 50 px wide and the gap is (210-200)/3 = 3. That puts them at
        // offsets 0, 53, 106 and 160.
        int infogap = (panelBounds[2] - extraBtnWidth * 4) / 3;
        costTable = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 0), extraBtnWidth,
                TipDialog.getFrameHeight(8) };
        goldTable = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 5),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowC = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 6),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        buildTable = new int[] {
                panelBounds[0],
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowE = new int[] {
                panelBounds[0] + infogap + extraBtnWidth,
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowG = new int[] {
                (infogap + extraBtnWidth) * 2 + panelBounds[0],
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        garrisonResult = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth,
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
    }

    static void setSelectedIndex(int idx)
    {
        selectedIndex = idx;
    }

    static final byte TYPE_EIGHT = 8;

    static final byte TYPE_NINE = 9;

    static final short ICON_ID = 2256;

    static int lastResult = -1;

    static String[] soundFiles = { "choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3" };

    static String buildStudyView = "infoPanelBuildstudy";

    static int healAmount;

    public static long goldReserve = -1L;

    static int gold;

    static byte stateFlag;

    /**
     * The reply is read in order, so the reads must keep the server's field order. -1 is an error
     * block. 0 and -2 both carry a city, and only 0 also carries fief store data.
     */
    public static void handleTrainResult(String key)
    {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0 || status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);

            if (status == 0) {
                FriendList.load(key);
            }
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    static int handleTabInput() {
        int mode = 1;
        // Each rect array is x, y, width, height, in the order pressKey takes them. A tap on one
        // of the seven buttons selects it and returns 1.
        if (ViewBridge.pressKey(1, costTable[0], costTable[1], costTable[2], costTable[3])) {
            actionCode = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, garrisonResult[0], garrisonResult[1], garrisonResult[2], garrisonResult[3])) {
            actionCode = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowC[0], infoRowC[1], infoRowC[2], infoRowC[3])) {
            actionCode = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, goldTable[0], goldTable[1], goldTable[2], goldTable[3])) {
            actionCode = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowE[0], infoRowE[1], infoRowE[2], infoRowE[3])) {
            actionCode = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, buildTable[0], buildTable[1], buildTable[2], buildTable[3])) {
            actionCode = 5;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowG[0], infoRowG[1], infoRowG[2], infoRowG[3])) {
            actionCode = 6;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            // With no tap, up/down move the focus through actionCode 0..6. Moving past either end
            // hands focus out of the panel: 2 above the first button, 3 below the last.
            boolean flash = false;
            if (ViewBridge.isKeyDown(1)) {
                if (actionCode <= 0) {
                    ListWidget.scrollToRow("infotab", 0);
                    return 2;
                }
                --actionCode;
                // Only the first three buttons sit inside the scrolling list. The list is scrolled
                // to the row that carries the focused button (0 -> row 0, 1 -> row 5, 2 -> row 6)
                // so it stays visible.
                if (actionCode == 2) {
                    ListWidget.scrollToRow("infotab", 6);
                } else if (actionCode == 1) {
                    ListWidget.scrollToRow("infotab", 5);
                } else if (actionCode == 0) {
                    ListWidget.scrollToRow("infotab", 0);
                }
            } else if (ViewBridge.isKeyDown(2)) {
                if (actionCode >= 6) {
                    return 3;
                }
                ++actionCode;
                if (actionCode == 2) {
                    ListWidget.scrollToRow("infotab", 6);
                } else if (actionCode == 1) {
                    ListWidget.scrollToRow("infotab", 5);
                } else if (actionCode == 0) {
                    ListWidget.scrollToRow("infotab", 0);
                }
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
                flash = true;
            }
            ListWidget.update("infotab", 3);
            TipDialog.resetTimer();

            // the first three buttons scroll with the list, so their rects follow the rows
            int bTopY = ListWidget.getBounds("infotab")[4];
            int bw = (marginX << 1) + 40;
            int bh = TipDialog.getFrameHeight(8);

            costTable = new int[4];
            costTable[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            costTable[1] = panelBounds[1] + ListWidget.getItemY("infotab", 0) - bTopY;
            costTable[2] = bw;
            costTable[3] = bh;

            garrisonResult = new int[4];
            garrisonResult[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            garrisonResult[1] = panelBounds[1] + ListWidget.getItemY("infotab", 5) - bTopY;
            garrisonResult[2] = bw;
            garrisonResult[3] = bh;

            infoRowC = new int[4];
            infoRowC[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            infoRowC[1] = panelBounds[1] + ListWidget.getItemY("infotab", 6) - bTopY;
            infoRowC[2] = bw;
            infoRowC[3] = bh;

            // Runs after the rects are rebuilt, so the action uses this frame's layout.
            if (flash) {
                showSelectedPanel();
            }
            // 0 means the panel keeps the focus this frame.
            mode = 0;
        }
        return mode;
    }

    /**
     * The goods id is cut to a short before it is written.
     */
    static void requestMallGoods(int goodsId) {
        DataReader.begin("reqItemMallGoods");
        DataReader.writeShort("reqItemMallGoods", (short)goodsId);
        byte[] data = DataReader.toBytes("reqItemMallGoods");
        DataReader.release("reqItemMallGoods");
        PacketQueue.add((short)4352, data);
    }

    /**
     * On success the building block may be followed by an extra block, which is present only when
     * the following byte is 0.
     */
    public static void handleBuildResult(String key) {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0) {
            CityData.readBuildings(key);

            byte leaveOpt = DataReader.readByte(key);
            if (leaveOpt == 0) {
                CityData.readBuildQueue(key);
            }

            FriendList.load(key);
        } else if (status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    /**
     * Runs the action of the focused button. Actions 4 to 6 only show a notice when cityId is 0.
     */
    static void showSelectedPanel() {
        UiState.dragging = true;
        if (actionCode == 0) {
            long fiefId = CityData.getPosition(cityId);
            int stateType = RecordTable.stateOf(fiefId);

            // State 0 opens the city dialog at once. State 1 first requests city info from the
            // server and shows a waiting tip.
            if (stateType == 0) {
                GameFlow.setState(10);
                CityMenu.show();
                CityMenu.setCityId(fiefId);
            } else if (stateType == 1) {
                CityMenu.sendCityInfoRequest(0, fiefId, null);
                CityMenu.setActionType(1);
                TipDialog.showWaiting(TextRes.get(188, "di_联网城池数据", null));
            }
        } else if (actionCode == 1) {
            currentTab = 2;
            confirmState = 2;
            enterCity(MODE_SEVEN, 4610);
        } else if (actionCode == 2) {
            currentTab = 2;
            confirmState = 2;
            enterCity(8, 4612);
        } else if (actionCode == 3) {
            currentTab = 2;
            setScreen(4);
        } else if (actionCode == 4) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(705, "di_提示基地迁封", null));
            } else {
                enterCity(10, 4626);
                confirmState = 2;
                currentTab = 2;
            }
        } else if (actionCode == 5) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(706, "di_提示基地改名", null));
            } else {
                currentTab = 2;
                setScreen(0);
            }
        } else if (actionCode == 6) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(707, "di_提示基地放弃", null));
            } else {
                currentTab = 2;
                confirmState = 6;
                confirmAbandon();
            }
        }
    }

    public static void setTabStatus(int state) {
        autoMode = (byte) state;
    }

    /**
     * Every status shows or clears the tip. Then state and the build stage are refreshed
     * either way.
     */
    public static void handleSpeedUp(String key) {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);
        } else if (status == 0) {
            CityData.readBuildings(key);
            FriendList.load(key);

            // The count is a signed byte, so at most 127 pairs of type byte and time int follow. A
            // negative count makes the array allocation throw.
            byte extraCount = DataReader.readByte(key);
            byte[] buildingIds = new byte[extraCount];
            int[] levels = new int[extraCount];
            for (int j = 0; j < extraCount; j++) {
                buildingIds[j] = DataReader.readByte(key);
                levels[j] = DataReader.readInt(key);
            }
            // The queue is stored under the current cityId index, not under the fief id read
            // above.
            CityData.setQueueTypes(cityId, buildingIds);
            CityData.setQueueTimes(cityId, levels);
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(699, "di_提示加速失败", null));
        }

        state = 3;
        updateBuildStage();
    }

    static void drawPanel2()
    {
        int panelTitleH = 15;
        int padding = TipDialog.getFrameHeight(8);
        // The list viewport takes the panel height minus a 15px title and one button height. Its
        // right edge is 5px inside the panel.
        ListWidget.drawScrollBar("infotab", panelBounds[0] + panelBounds[2] - 5, panelBounds[1],
                panelBounds[3] - panelTitleH - padding);

        short[] sl = ListWidget.getBounds("infotab");
        int topY = sl[4];
        int startX = panelBounds[0] + 5;
        // Rows are drawn at startY + itemY, so subtracting the scroll top here shifts all rows by
        // the scroll offset.
        int startY = panelBounds[1] - topY;

        String[] filePoolName = new String[9];
        filePoolName[0] = TextRes.get(708, "di_提示所在城池", null) + ":";
        filePoolName[1] = TextRes.get(709, "di_建筑", null) + ":";
        filePoolName[2] = TextRes.get(710, "di_将领", null) + ":";
        filePoolName[3] = TextRes.get(711, "di_闲兵", null) + ":";
        filePoolName[4] = TextRes.get(195, "di_驻防", null) + ":";
        filePoolName[5] = TextRes.get(1782, "di_标题产钱", null) + ":";
        filePoolName[6] = TextRes.get(1783, "di_标题产粮", null) + ":";
        filePoolName[7] = TextRes.get(712, "di_建筑队列", null) + ":";
        filePoolName[8] = TextRes.get(1804, "di_标题征兵队列", null) + ":";

        String[] filePoolValue = new String[9];
        filePoolValue[0] = RecordTable.getName(CityData.getPosition(cityId));
        filePoolValue[1] = CityData.getBuiltCount(cityId) + "/" + valneRen.data.Role.getBuildingMax();
        filePoolValue[2] = ArmyData.getGeneralIds(cityKey, 0).length + "/" + Role.getRoleNumMax();
        filePoolValue[3] = "" + CityData.getIdleTroops(cityId);
        filePoolValue[4] = CityData.getGarrison(cityId) + "/" + CityData.getGarrisonMax(cityId);
        filePoolValue[5] = CityData.getCoinOutput(cityId) + "/" + TextRes.get(614, "di_小时", null);
        filePoolValue[6] = CityData.getFoodOutput(cityId) + "/" + TextRes.get(614, "di_小时", null);
        filePoolValue[7] = CityData.getBuildQueueCount(cityId) + "/" + CityData.getBuildQueueMax(cityId);
        filePoolValue[8] = CityData.getRecruitQueueCount(cityId) + "/" + CityData.getRecruitQueueMax(cityId);

        // Clip to the list viewport so rows and the three scrolling buttons do not spill outside
        // it. The old clip is restored before the fixed buttons are drawn.
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(
                startX - 5, startY + topY,
                panelBounds[2], ListWidget.getBounds("infotab")[3]);

        // Even share of the list's content height per row, less 3px for a gap. For example, 270 /
        // 9 - 3 = 27.
        int defaultLineH = ListWidget.getBounds("infotab")[5] / ListWidget.getCount("infotab") - 3;

        for (int i = 0; i < filePoolName.length; ++i) {
            int itemY = ListWidget.getItemY("infotab", i);

            // only rows overlapping the visible area are drawn
            if (itemY - topY < ListWidget.getBounds("infotab")[3] && itemY - topY + defaultLineH > 0) {
                TipDialog.drawPanel9(5, startX - 5, startY + itemY,
                        ListWidget.getBounds("infotab")[2], defaultLineH);

                GraphicsFacade.setColor(UiState.palette[2]);

                GraphicsFacade.drawString(filePoolName[i], startX, startY + itemY, 0);
                // The value starts right after its label, so label and value read as one line.
                GraphicsFacade.drawString(filePoolValue[i],
                        GraphicsFacade.stringWidth(filePoolName[i]) + startX, itemY + startY, 0);
            }
        }

        // A button is drawn highlighted only when it has the focus and garrisonState is 1.
        TipDialog.drawCenteredIcon(costTable[0], costTable[1], 8, costTable[2],
                2047, actionCode == 0 && garrisonState == 1);

        TipDialog.drawCenteredIcon(garrisonResult[0], garrisonResult[1], 8, garrisonResult[2],
                1654 + 895, actionCode == 1 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowC[0], infoRowC[1], 8, infoRowC[2],
                1654 + 895, actionCode == 2 && garrisonState == 1);

        // The remaining four buttons are fixed in place, so they are drawn outside the list clip.
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        TipDialog.drawCenteredIcon(goldTable[0], goldTable[1], 8, goldTable[2],
                524 + 2784, actionCode == 3 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowE[0], infoRowE[1], 8, infoRowE[2],
                2428 + 335, actionCode == 4 && garrisonState == 1);

        TipDialog.drawCenteredIcon(buildTable[0], buildTable[1], 8, buildTable[2],
                1579 + 1003, actionCode == 5 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowG[0], infoRowG[1], 8, infoRowG[2],
                1568 + 1083, actionCode == 6 && garrisonState == 1);
    }

    public static void setRemoveFlag(int flag) {
        moveFlag = (byte) flag;
    }

    /**
     * A successful demolish rebuilds the tab names, because the building set changed.
     */
    public static void handleDemolish(String key)
    {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0 || status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);

            if (status == 0) {
                FriendList.load(key);
            }
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
            buildTabNames();
        } else {
            TipDialog.showConfirm(TextRes.get(915, "di_提示拆除失败", null));
        }
    }

    /**
     * Steps the sub-state held in confirmState. Returns 0 when a sub-state ends with no follow-up
     * state, and -1 while the panel stays open.
     */
    static int updateState3() {
        int exitCode = 0;
        if (confirmState == 0) {
            exitCode = handleRename();
            return exitCode;
        }

        if (confirmState == 2) {
            int stateResult = updateState();
            if (stateResult == 1) {
                // For 4626 the selected entry decides the move. Type 8 first opens a list to pick
                // from. Type 6 is sent at once with mode 0 and no target city.
                if (confirmId == 4626) {
                    if (cityEntries[entryIndex] == 8) {
                        confirmState = 8;
                        initGarrisonList();
                    } else if (cityEntries[entryIndex] == 6) {
                        TipDialog.showWaiting(TextRes.get(713, "di_联网封地迁封", null));
                        sendFiefMoveTo(cityKey, cityEntries[entryIndex], 0, -1L, null);
                    }
                } else if (confirmId == 4623) {
                    confirmState = 0;
                    initLayout2();
                } else if (confirmId == 4614) {
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else if (lastResult == 4) {
                    lastResult = -1;
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else {
                    return exitCode;
                }
            } else if (stateResult == 0) {
                if (lastResult == 4) {
                    lastResult = -1;
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else {
                    return exitCode;
                }
            }
        } else if (confirmState == MODE_FOUR) {
            exitCode = updateTabStates();
            return exitCode;
        } else if (confirmState == 5) {
            int stateResult = handleItemListInput();
            if (stateResult == 0) {
                return exitCode;
            }
            if (stateResult == 1) {
                TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封",
                        new String[][] { { "城池名", "" + cityNames[cityIndex] } }), 0);
                confirmState = 7;
            }
        } else if (confirmState == 6) {
            confirmOnlineAbandon();
        } else if (confirmState == 7) {
            // 0 confirms and sends the move, and 1 returns to the city list. selectItem (updateInput's
            // focus) 0 sends the picked city's id and name. selectItem 5 sends no id and the typed cityName.
            int pendingAction = TipDialog.pollTimeout();
            if (pendingAction == 0) {
                TipDialog.showWaiting(TextRes.get(713, "di_联网封地迁封", null));
                if (selectItem == 0) {
                    sendFiefMoveTo(cityKey, cityEntries[entryIndex], 1, cityIds[cityIndex], cityNames[cityIndex]);
                } else if (selectItem == 5) {
                    sendFiefMoveTo(cityKey, cityEntries[entryIndex], 1, -1L, cityName);
                }
            } else if (pendingAction == 1) {
                confirmState = 8;
            }
        } else if (confirmState == 8) {
            int inputResult = updateInput();
            if (inputResult == 0) {
                return exitCode;
            }
            if (inputResult == 1) {
                TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封",
                        new String[][] { { "城池名", "" + cityNames[cityIndex] } }), 0);
                confirmState = 7;
            }
        }

        exitCode = -1;
        return exitCode;
    }

    /**
     * Field order is county, then action as a short, then the current city's id, sent as command
     * 4624.
     */
    static void requestMoveCity(int action) {
        DataReader.begin("fiefMoveAbleCitys");
        DataReader.writeLong("fiefMoveAbleCitys", Role.getCounty());
        DataReader.writeShort("fiefMoveAbleCitys", (short)action);
        DataReader.writeShort("fiefMoveAbleCitys", (short) CityData.getPosition(cityId));
        byte[] dataBuffer = DataReader.toBytes("fiefMoveAbleCitys");
        DataReader.release("fiefMoveAbleCitys");
        PacketQueue.add((short)4624, dataBuffer);
    }

    /**
     * Statuses 0 and 6 count as success. Any status not listed shows an empty message.
     */
    public static void handleMoveFailure(String key) {
        byte status = DataReader.readByte(key);
        // the action byte is skipped
        DataReader.readByte(key);
        long fiefId = DataReader.readLong(key);
        // City data is read only for fiefs already held in the registry.
        if (CityData.indexOf(fiefId) >= 0) {
            CityData.readCity(CityData.indexOf(fiefId), key);
        }
        if (status == 0 || status == 6) {
            TipDialog.setTipOpen(false);
            buildTabNames();
            // the build took copper and food: the role's resources are asked for again (0x8020)
            Role.reqFlushRoleResource();
        } else {
            String errorMsg = "";
            if (status == 1) {
                errorMsg = TextRes.get(916, "di_提示封地不在", null);
            } else if (status == 2) {
                errorMsg = TextRes.get(917, "di_提示建筑不在", null);
            } else if (status == 3) {
                errorMsg = TextRes.get(918, "di_提示位置错误", null);
            } else if (status == 4) {
                errorMsg = TextRes.get(919, "di_提示条件不足", null);
            } else if (status == -1) {
                errorMsg = TextRes.get(920, "di_提示前提不足", null);
            } else if (status == -2) {
                errorMsg = TextRes.get(921, "di_提示前提不足1", null);
            } else if (status == -3) {
                errorMsg = TextRes.get(922, "di_提示君主不足", null);
            } else if (status == -4) {
                errorMsg = TextRes.get(923, "di_提示人口数量", null);
            } else if (status == -5) {
                errorMsg = TextRes.get(924, "di_提示前提不足2", null);
            } else if (status == -6) {
                errorMsg = TextRes.get(201, "di_提示铜钱不足", null);
            } else if (status == -7) {
                errorMsg = TextRes.get(302, "di_提示粮食不够", null);
            } else if (status == -8) {
                errorMsg = TextRes.get(925, "di_提示正在训练", null);
            } else if (status == -9) {
                errorMsg = TextRes.get(926, "di_提示书院一个", null);
            } else if (status == -10) {
                errorMsg = TextRes.get(2302, "di_建造已满级", null);
            } else if (status == 5) {
                errorMsg = TextRes.get(940, "di_提示队列已满1", null);
            } else if (status == 7) {
                errorMsg = TextRes.get(738, "di_提示5个队列", null);
            }
            TipDialog.showConfirm(errorMsg);
        }
    }

    /**
     * The states here must match the ones stepped in updateState3.
     */
    static void drawState() {
        if (confirmState == 0) {
            drawRenameDialog();
        } else if (confirmState == 2) {
            drawPanelByState();
        } else if (confirmState == MODE_FOUR) {
            drawTimers();
        } else if (confirmState == 5) {
            drawItemList2();
        } else if (confirmState == 6) {
            resetPanel();
        } else if (confirmState == 7) {
            TipDialog.drawTipBox();
        } else if (confirmState == 8) {
            drawCityList();
        }
    }

    /**
     * A count of 0 ends the reply with nothing more to read.
     */
    public static void handleCancelQueue(String key) {
        byte cancelCount = DataReader.readByte(key);

        if (cancelCount != 0) {
            for (int i = 0; i < cancelCount; i++) {
                long fiefId = DataReader.readLong(key);
                if (CityData.indexOf(fiefId) >= 0) {
                    CityData.readCity(CityData.indexOf(fiefId), key);
                }
            }
        }
    }

    /**
     * Builds the three cells of the rename screen: 0 is the name field, 1 is the left bottom
     * button, and 2 is the right bottom button.
     */
    static void initLayout2() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;

        short[] counties = ItemConfig.getUnitTypes(11);
        // cityLevel is the held count of the first id in group 11 (0 while the group is not loaded:
        // button 1 then opens its item page, which asks for it). It picks the icon of button 1
        // and whether the name field can be edited.
        cityLevel = counties != null && counties.length != 0 ? FriendList.getCountById((long) counties[0]) : 0;

        cellGrid = new short[3][1][2];
        areaSizes = new short[3][1][2];
        areaIcons = new short[3][1];

        int row2y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;

        int nameLabelEndX = TipDialog.layoutX + 5 + (marginX << 1)
                + GraphicsFacade.stringWidth(TextRes.get(1797, "di_标题新名字", null));
        cellGrid[0][0][0] = (short) nameLabelEndX;
        // The field's y is one font height plus half of the screen height left over after four
        // font heights. For example, 16 + (320 - 64) / 2 = 144.
        cellGrid[0][0][1] = (short) (GraphicsFacade.getFontHeight()
                + (screenHeight - 4 * GraphicsFacade.getFontHeight()) / 2);
        // The field takes three quarters of the panel width left after the label.
        areaSizes[0][0][0] = (short) ((panelWidth
                - GraphicsFacade.stringWidth(TextRes.get(1797, "di_标题新名字", null))) * 3 / 4);
        areaSizes[0][0][1] = (short) TipDialog.getFrameHeight(8);

        cellGrid[1][0][0] = (short) (TipDialog.layoutX + 5);
        cellGrid[1][0][1] = (short) row2y;
        areaIcons[1][0] = (short) (cityLevel <= 0 ? 2560 : 2560 + 10);
        areaSizes[1][0][0] = (short) ((marginX << 1) + 40);
        areaSizes[1][0][1] = (short) TipDialog.getFrameHeight(8);

        cellGrid[2][0][0] = (short) (TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth);
        cellGrid[2][0][1] = (short) row2y;
        areaIcons[2][0] = 2547;
        areaSizes[2][0][0] = (short) ((marginX << 1) + 40);
        areaSizes[2][0][1] = (short) TipDialog.getFrameHeight(8);

        // Focus starts on the left button, not on the field.
        inputFocus = 1;
    }

    /**
     * The first long is skipped. A negative building id builds the treat-all text, and any other
     * id builds the single-unit text, which also shows healAmount.
     */
    public static void showTreatDialog(String fiefName) {
        DataReader.readLong(fiefName);
        short buildingId = DataReader.readShort(fiefName);
        goldReserve = DataReader.readLong(fiefName);
        long treatCost = DataReader.readLong(fiefName);

        String title;
        if (buildingId < 0) {
            title = TextRes.get(836, "di_现有铜钱", null) + Role.getCoin() + "\n"
                    + TextRes.get(837, "di_现有黄金", null) + AccountSettings.getLastSyncTime() + "\n"
                    + TextRes.get(927, "re_提示治疗全部", new String[][] {
                            { "数量", "" + treatCost },
                            { "数量1", "" + goldReserve } });
        } else {
            String bName = UnitTable.getName(buildingId);
            title = TextRes.get(836, "di_现有铜钱", null) + Role.getCoin() + "\n"
                    + TextRes.get(837, "di_现有黄金", null) + AccountSettings.getLastSyncTime() + "\n"
                    + TextRes.get(928, "re_提示治疗单兵", new String[][] {
                            { "数量", "" + healAmount },
                            { "兵种名称", "" + bName },
                            { "数量1", "" + treatCost },
                            { "数量2", "" + goldReserve } });
        }

        setSelectedName(title);
    }


    /**
     * Returns 0 only when cell 2 is confirmed, and -1 otherwise.
     */
    static int handleRename() {
        int exitCode = 0;
        if (cityLevel <= 0 && inputFocus == 1) {
            ViewBridge.isKeyDown(1);
        }

        // These two keys move the focus straight to cell 1 or cell 2.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            inputFocus = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            inputFocus = 2;
            ViewBridge.resetInput();
        }

        inputFocus = TipDialog.moveSelection(inputFocus, cellGrid, areaSizes, 0, 0, 3);
        statusText = ViewBridge.getViewText("changename");

        // values of 100 and above mark a confirmed selection
        if (inputFocus >= 100) {
            inputFocus -= 100;

            // The name field opens an editor only when cityLevel is above 0.
            if (inputFocus == 0 && cityLevel > 0) {
                ViewBridge.showView("changename",
                        TextRes.get(1797, "di_标题新名字", null),
                        statusText, 0, 3, 10, 0, false);
            } else if (inputFocus == 1) {
                if (cityLevel > 0) {
                    if (statusText != null && !statusText.equals("")) {
                        // Accepted names are 3 to 10 characters long, both ends included.
                        if (statusText.length() < 3) {
                            TipDialog.showConfirm(TextRes.get(716, "di_提示名字最小", null));
                        } else if (statusText.length() > 10) {
                            TipDialog.showConfirm(TextRes.get(717, "di_提示名字最大", null));
                        } else {
                            sendFiefRename(cityKey, statusText);
                            TipDialog.showWaiting(TextRes.get(718, "di_提示封地改名", null));
                        }
                    } else {
                        TipDialog.showConfirm(TextRes.get(715, "di_提示名字不为空", null));
                    }
                } else {
                    enterCity(11, 4623);
                    confirmState = 2;
                }
            } else if (inputFocus == 2) {
                return exitCode;
            }
        } else if (inputFocus <= -100) {
            inputFocus = -inputFocus - 100;
        }
        return -1;
    }
    static short[][][] areaIconIds;

    /**
     * Fields must be read in order: a flag byte, two longs that are skipped, then a byte that
     * decides whether slot data follows.
     */
    public static void showHealResult(String data) {
        int processedFlag = DataReader.readByte(data);
        DataReader.readLong(data);
        DataReader.readLong(data);
        if (0 == DataReader.readByte(data)) {
            FiefPanel.readTabData(data);
        }

        // The wound list is reloaded whatever the outcome, before the flag is checked.
        reloadWoundList();
        if (0 == processedFlag) {
            TipDialog.setTipOpen(false);
            return;
        }

        // A nonzero flag other than -1, -2 or -3 shows an empty confirm message.
        String msg = "";
        if (-1 == processedFlag) {
            msg = "" + TextRes.get(201, "di_提示铜钱不足", null) + TextRes.get(929, "di_提示治疗失败", null);
        } else if (-2 == processedFlag) {
            msg = TextRes.get(929, "di_提示治疗失败", null);
        } else if (-3 == processedFlag) {
            msg = "" + TextRes.get(2098, "di_黄金不足", null) + TextRes.get(929, "di_提示治疗失败", null);
        }

        TipDialog.showConfirm(msg);
    }
    /**
     * inputFocus 0 is the name input box, and 1 and 2 are the two buttons below it.
     */
    static void drawRenameDialog() {
        UiState.drawCaptionCode((short) 2868);

        int label1CX = TipDialog.layoutX + 5;
        int rootCY = TipDialog.layoutCenterY;

        TipDialog.drawPanel9(5, label1CX, rootCY + 5, panelWidth, panelHeight);
        int lineWidthHalf = screenHeight;
        // Centres four text lines in the screen height, for example (320 - 4 * 16) / 2 = 128.
        int lineWidthQuarter = (lineWidthHalf - GraphicsFacade.getFontHeight() * 4) / 2;

        if (cityLevel > 0) {
            int y = (lineWidthHalf - GraphicsFacade.getFontHeight() * 4) / 2;
            TipDialog
                    .drawTextLine(TextRes.get(719, "di_原名字", null) + CityData.getCityName(cityId),
                            label1CX + marginX * 2, y, 0, UiState.palette[2]);
            int sdy2 = GraphicsFacade.stringWidth(
                    "" + TextRes.get(1797, "di_标题新名字", null));
            TipDialog.drawTextLine(
                    TextRes.get(1797, "di_标题新名字", null), label1CX + marginX
                            * 2, lineWidthQuarter + GraphicsFacade.getFontHeight(), 0,
                    UiState.palette[2]);
            TipDialog
                    .drawInputField(
                            label1CX + marginX * 2 + sdy2,
                            lineWidthQuarter + GraphicsFacade.getFontHeight(),
                            (panelWidth - GraphicsFacade.stringWidth(""
                                    + TextRes.get(1797, "di_标题新名字", null))) * 3 / 4,
                            GraphicsFacade.getFontHeight(),
                            statusText, 0 == inputFocus);
        } else {
            GraphicsFacade.setColor(UiState.palette[2]);
            String drawCityName = TextRes.get(720, "di_提示缺少旌旗", null);
            GraphicsFacade.drawWrappedTextEndY(drawCityName, TipDialog.layoutX + 10,
                    TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10,
                    TipDialog.layoutCenterY + 10, panelWidth - 10, panelHeight);
        }
        TipDialog.drawCenteredIcon(cellGrid[1][0][0], cellGrid[1][0][1],
                ACTION_BACK, areaSizes[1][0][0], areaIcons[1][0],
                1 == inputFocus);
        TipDialog.drawCenteredIcon(cellGrid[2][0][0], cellGrid[2][0][1],
                ACTION_BACK, areaSizes[2][0][0], areaIcons[2][0],
                2 == inputFocus);
    }
    /**
     * Layout is a city key, then the fief's idle soldiers and wounded as CityData reads them at
     * login. If the key matches no city, nothing past the key is read.
     */
    static void readTabData(String data) {
        int cityId = CityData
                .indexOf(DataReader.readLong(data));
        if (cityId >= 0) {
            CityData.readSoldiers(cityId, data);
        }
    }
    static void layoutTabs() {
        // Room for two text lines plus 3 pixels.
        int MENU_HEIGHT = lineHeight * 2 + 3;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;

        int cityCount = CityData.getFoodBoostCount();
        int tradeCount = CityData.getCoinBoostCount();
        int totalCount = cityCount + tradeCount;

        // the last slot stays empty
        String[] actionNames = new String[totalCount + 2];
        for (int i = 0; i < actionNames.length; i++) {
            if (i != actionNames.length - 1) {
                // This gives names increaseopen0 to increaseopenN with N = totalCount; they must
                // match the names built in updateTabStates.
                actionNames[i] = "increaseopen" + i;
            }
        }

        ListWidget.remove("fiefstate");
        int rectHeight = panelHeight - 10 - lineHeight;
        int offsetY = lineHeight;
        short[] listCoord = new short[] {
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 10 + offsetY), (short) panelWidth,
                (short) (rectHeight - 5) };
        int registered = ListWidget.create("fiefstate", listCoord);
        if (0 == registered) {
            // That is one row per name, totalCount + 1 rows: the build row, then food boosts, then
            // coin boosts. Rows are only added when the list was newly created.
            for (int i = 0; i <= totalCount; i++) {
                ListWidget.addRow("fiefstate", MENU_HEIGHT);
            }
        }

        TextItemStore.clear();
        MenuManager.removeList("fiefstate", true);
        for (int i = 0; i < actionNames.length - 1; i++) {
            TextItemStore.addIconItem(actionNames[i],
                    (byte) ACTION_BACK, (short) 2566, (short) 2566, "",
                    buttonWidth);
        }

        if (0 == MenuManager.addList("fiefstate")) {
            int startY = TipDialog.layoutCenterY + 10;
            int sdy2 = startY + offsetY;
            int iconX = (TipDialog.layoutX + panelWidth)
                    - buttonWidth + 0;
            for (int i = 0; i < actionNames.length - 1; i++) {
                int rowY = ListWidget.getItemY("comNm", i) + sdy2;
                MenuManager.addPositionedLine("fiefstate", actionNames[i],
                        iconX, rowY);
            }
        }

        MenuManager.removeList("fiefstateReturn", true);
        MenuManager.addList("fiefstateReturn");
        TextItemStore.addIconItem("Fiefreturn",
                (byte) ACTION_BACK, (short) 2547, (short) 2547, "", buttonWidth);

        // The return button sits in its own list at the bottom right of the layout.
        int posX = TipDialog.layoutX + panelWidth - buttonWidth;
        MenuManager.addPositionedLine("fiefstateReturn", "Fiefreturn", posX,
                (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - buttonHeight);
    }

    /**
     * Slot data follows only when the result byte is 0. The tip closes and the wound list reloads
     * either way.
     */
    public static void applyBuildData(String data) {
        int processedByte = DataReader.readByte(data);
        if (0 == processedByte) {
            FiefPanel.readTabData(data);
        }

        TipDialog.setTipOpen(false);
        reloadWoundList();
    }

    // Returns 0 once the panel is to be left, -1 otherwise.
    static int updateTabStates() {
        int result = -1;
        int actionTab = TipDialog.checkTimer();
        int groupStartY = TipDialog.layoutCenterY + 10 + lineHeight;
        int listAreaX = TipDialog.layoutX + panelWidth - buttonWidth;
        int listW = CityData.getFoodBoostCount() + CityData.getCoinBoostCount();
        // Index 0 is the build timer, followed by the food boost timers and then the coin boost
        // timers, in the same order as the rows.
        long[] timers = new long[listW + 1];
        int itemIndex = 0;
        timers[itemIndex++] = CityData.getQueueTime(cityId, 0);
        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timers[itemIndex++] = CityData.getFoodBoostTimeLeft(cityId, i);
        }

        for (int i = 0; i < CityData.getCoinBoostCount(); i++) {
            timers[itemIndex++] = CityData.getCoinBoostTimeLeft(cityId, i);
        }

        // running timers get a taller row for the remaining-time line
        for (int i = 0; i <= listW; i++) {
            if (timers[i] > 0L) {
                TextItemStore.setOffset(
                        "increaseopen" + i, (short) 2579, (short) 2579);
                // Running timers get a taller row than idle ones.
                ListWidget.setRowHeight("fiefstate", i, lineHeight * 2 - 6);
            } else {
                TextItemStore.setOffset(
                        "increaseopen" + i, (short) 2566, (short) 2566);
                ListWidget.setRowHeight("fiefstate", i, UiState.lineHeight);
            }

        }

        // Input is handled only while the timer state is 0. A selection polled below sets
        // actionTab to 2, so it is acted on later in the same call.
        if (0 == actionTab) {
            if (1 == MenuManager.getCursor("fiefstate") && ViewBridge.isKeyDown(1)) {
                ListWidget.setSelected("fiefstate", 0);
            }

            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                phase = 1;
                MenuManager.setCursor("fiefstateReturn", 0);
                ViewBridge.resetInput();
                return result;
            }

            byte focusMenu = MenuManager.getCursor("fiefstate");
            // phase 0 means focus is on the fief list and phase 1 on the return button; the keys
            // below move focus between them.
            if (0 == phase) {
                if (focusMenu == MenuManager.findFreeLine("fiefstate") - 1
                        && ViewBridge.isKeyDown(2)) {
                    phase = 1;
                    ViewBridge.resetInput();
                }
            } else if (1 == phase) {
                if (ViewBridge.isKeyDown(1)) {
                    phase = 0;
                    ViewBridge.resetInput();
                }
            }

            // The list with focus is polled with 3 and the other with 2. A result ending in "2" is
            // an activation, and one ending in "1" moves focus to that list.
            int fielfState = phase == 0 ? 3 : 2;
            String fielfState2 = MenuManager.pollLine("fiefstate", fielfState);
            if (fielfState2.endsWith("2")) {
                actionTab = 2;
            } else if (fielfState2.endsWith("1")) {
                phase = 0;
                return result;
            }

            int fiefreturn = phase == 1 ? 3 : 2;

            String fiefreturn2 = MenuManager.pollLine("fiefstateReturn", fiefreturn);
            if (fiefreturn2.endsWith("2")) {
                if (phase == 1) {
                    ViewBridge.resetInput();
                    MenuManager.removeList("fiefstate", true);
                    return 0;
                } else if (0 == phase) {
                    currentTab = 2;
                    lastResult = 4;
                    confirmState = 2;
                    // Cursor 0 is the build row. Cursors 1 to foodCount map to food boost index
                    // cursor - 1, and later cursors map to coin boost index cursor - 1 -
                    // foodCount. For example, with 2 food boosts, cursor 3 gives coin boost 0.
                    if (0 == focusMenu) {
                        enterCity(9, 4614);
                    } else if (focusMenu - 1 < CityData.getFoodBoostCount()) {
                        int cityIdx = focusMenu - 1;
                        enterCity(CityData.getFoodBoostId(cityIdx), 4612);
                    } else {
                        int subCityIdx = focusMenu - 1
                                - CityData.getFoodBoostCount();
                        enterCity(CityData.getCoinBoostId(subCityIdx), 4610);
                    }
                }
            } else if (fiefreturn2.endsWith("1")) {
                phase = 1;
                return result;
            }

            int increaseopen = ListWidget.update("fiefstate", 3);
            // A scroll value of -100 or less flags the pending activation as aborted, so the
            // actionTab 2 block skips entering a city and then clears the flag.
            if (increaseopen <= -100) {
                aborted = true;
            }

            for (int i = 0; i <= listW; i++) {
                int cornerY = ListWidget.getItemY("fiefstate", i) + groupStartY
                        - ListWidget.getBounds("fiefstate")[4];
                String item = "increaseopen" + i;
                // rows scrolled out of the visible area are hidden
                if (UiState.lineHeight + cornerY > ListWidget.getBounds("fiefstate")[1]
                        + ListWidget.getBounds("fiefstate")[3]) {
                    // -1 is used as the y of hidden rows.
                    cornerY = -1;
                }

                MenuManager.setLinePosition("fiefstate", item, listAreaX, cornerY);
            }
        }
        if (actionTab == 2) {
            // Same row-to-target mapping as the activation from the return list above.
            if (0 == phase && !aborted) {
                int focusMenu = MenuManager.getCursor("fiefstate");
                currentTab = 2;
                lastResult = 4;
                confirmState = 2;

                if (0 == focusMenu) {
                    enterCity(9, 4614);
                } else if (focusMenu - 1 < CityData.getFoodBoostCount()) {
                    int cityIdx = focusMenu - 1;
                    enterCity(CityData.getFoodBoostId(cityIdx), 4612);
                } else {
                    int subCityIdx = focusMenu - 1
                            - CityData.getFoodBoostCount();
                    enterCity(CityData.getCoinBoostId(subCityIdx), 4610);
                }
            } else if (1 == phase) {
                ViewBridge.resetInput();
                return 0;
            }

            if (aborted) {
                aborted = false;
            }
        }
        return result;
    }

    public static void showRewardResult(String data) {
        int processedByte = DataReader.readByte(data);
        // If the prisoner is gone, the message is shown and the amount fields are not read.
        boolean prisonerGone = 1 == DataReader.readByte(data);
        if (prisonerGone) {
            String msg = TextRes.get(930, "di_提示俘虏不在", null);
            TipDialog.showConfirm(msg);
        } else {
            TipDialog.setTipOpen(false);

            // Result 0 names the general from list 1 and sets pending action 4. Result 1 names the
            // general from list 0 and sets pending action 2. Other results only close the tip.
            if (0 == processedByte) {
                amount = DataReader.readLong(data);
                amountExtra = DataReader.readLong(data);

                long generalId = FamousGeneralPanel.accumulatedTime;
                int teamId = ArmyData.indexOf(1,
                        generalId);
                String name = ArmyData.getName(1, teamId);
                String[][] vars = new String[][] {
                        {
                                "\u5c06\u9886\u540d", name },  // 将领名
                        {
                                "\u6570\u91cf", "" + amount },
                        {
                                "\u6570\u91cf1", "" + amountExtra }  // 数量1
                };

                String msg = TextRes.get(931,
                        "re_提示劝降俘虏", vars);
                FamousGeneralPanel.showResumeDialog(msg);
                FamousGeneralPanel.pendingAction = 4;
            } else if (1 == processedByte) {
                amount = DataReader.readLong(data);
                amountExtra = DataReader.readLong(data);

                long generalId = FamousGeneralPanel.accumulatedTime;
                int teamId = ArmyData.indexOf(0,
                        generalId);
                String name = ArmyData.getName(0, teamId);
                String[][] vars = new String[][] {
                        {
                                "\u5c06\u9886\u540d",  // 将领名
                                name },
                        {
                                "\u6570\u91cf", "" + amount },
                        {
                                "\u6570\u91cf1", "" + amountExtra }  // 数量1
                };

                String msg = TextRes.get(932,
                        "re_提示营救被俘", vars);
                FamousGeneralPanel.showResumeDialog(msg);
                FamousGeneralPanel.pendingAction = 2;
            }

        }
    }

    /**
     * The timerVals and timerLabels arrays are filled in the same row order as the fiefstate list,
     * so entry i is drawn at row i.
     */
    static void drawTimers() {
        UiState.drawCaptionCode((short) 2774);

        int label1CX = TipDialog.layoutX + 10;
        int row0CY = TipDialog.layoutCenterY + 10;

        int cityCount = CityData.getFoodBoostCount();
        int tradeCount = CityData.getCoinBoostCount();
        int totalCount = cityCount + tradeCount;

        long[] timerVals = new long[totalCount + 1];
        String[] timerLabels = new String[totalCount + 1];

        int itemIndex = 0;
        timerVals[itemIndex] = CityData.getQueueTime(cityId, 0);
        timerLabels[itemIndex++] = TextRes.get(721, "re_提示同时建筑", new String[][] {
                {
                        "\u6570\u91cf", "" + CityData.getBuildSlotCount(cityId, 0)  // 数量
                }
        });

        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timerVals[itemIndex] = CityData.getFoodBoostTimeLeft(cityId, i);
            timerLabels[itemIndex++] = TextRes.get(722,
                    "di_提示粮食增产", null) + "" + CityData.getFoodBoostPercent(cityId, i)
                    + "%";
        }

        for (int i = 0; i < CityData.getCoinBoostCount(); i++) {
            timerVals[itemIndex] = CityData.getCoinBoostTimeLeft(cityId, i);
            timerLabels[itemIndex++] = TextRes.get(723,
                    "di_提示铜钱增产", null) + "" + CityData.getCoinBoostPercent(cityId, i)
                    + "%";
        }

        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5,
                panelWidth, panelHeight);

        int lowerLabelX = label1CX;
        int higherLabelY = row0CY;
        TipDialog.drawTextLine(TextRes.get(724, "di_提示当前封地", null) + ":", lowerLabelX, higherLabelY, 0, 0x339999);

        TipDialog.drawTextLine(CityData.getCityName(cityId),
                GraphicsFacade.stringWidth(TextRes.get(724, "di_提示当前封地",
                        null)
                        + ":") + lowerLabelX, higherLabelY, 0, 0x7ef8c3);

        MenuManager.drawListFocused("fiefstateReturn", 1 == phase);

        short startY = ListWidget.getBounds("fiefstate")[1];
        short visibleRows = ListWidget.getBounds("fiefstate")[3];
        int itemCount = ListWidget.getCount("fiefstate");
        // Assumes equal row heights: the value at bounds index 5 divided by the row count.
        int rowH = ListWidget.getBounds("fiefstate")[5] / itemCount;
        int b8t = rowH - 3;
        short scrollOff = ListWidget.getBounds("fiefstate")[4];

        // The current clip is saved and restored after the list, so that rows scrolled out of view
        // cannot be drawn over the caption or buttons.
        int[] ret = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(label1CX, startY - 3,
                panelWidth, visibleRows + 8);
        boolean drawScrollBar = true;
        MenuManager.drawList("fiefstate", 0 == phase, drawScrollBar);

        for (int i = 0; i < ListWidget.getCount("fiefstate"); i++) {
            int relY = ListWidget.getItemY("fiefstate", i);

            // only rows inside the visible area are drawn
            if (relY + b8t - scrollOff > 0 && relY - scrollOff <= visibleRows) {
                TipDialog.drawTextLine(timerLabels[i], label1CX, startY
                        + relY - scrollOff, 0, 0x339999);

                if (timerVals[i] > 0L) {
                    // The remaining time goes on a second line, one lineHeight below the label,
                    // and only while the timer is running.
                    String forceFlag = TextRes.get(1805,
                            "di_标题剩余时间", null) + TipDialog.formatDuration(timerVals[i]);
                    TipDialog.drawTextLine(forceFlag, label1CX, relY + startY
                            - scrollOff + lineHeight, 0, 0x7ef8c3);
                }
            }
        }
        GraphicsFacade.setClip(ret[0], ret[1], ret[2],
                ret[3]);
    }

    /**
     * The result byte and a message string come first. On result 0, list 0 and then list 1 are
     * read from the data; otherwise only list 1 is. The read order must match the data.
     */
    public static void onAbandonResult(String data) {
        int processedFlag = DataReader.readByte(data);
        String processedStr = DataReader.readString(data);

        if (0 == processedFlag) {
            int playerSlot = 0;
            int processIter = playerSlot;
            ArmyData.loadGroup(processIter, data);
            int playerSlot2 = 1;
            int processIter2 = playerSlot2;
            ArmyData.loadGroup(processIter2, data);
        } else {
            int playerSlot2 = 1;
            int processIter2 = playerSlot2;
            ArmyData.loadGroup(processIter2, data);
        }

        // Result 1 shows no choice dialog.
        if (1 != processedFlag) {
            TipDialog.showPrompt(processedStr, 1);
        }

        currentTab = 0;
        loadPrisonList();

        short listType = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (listType));
    }

    static void confirmAbandon() {
        int choiceCode = 0;
        String msg = TextRes.get(725, "di_提示确定弃封", null);
        TipDialog.showPrompt(msg, choiceCode);
    }

    /**
     * List 1 is reloaded from the data only on result 0.
     */
    public static void onReleaseResult(String data) {
        int processedFlag = DataReader.readByte(data);
        if (0 == processedFlag) {
            int playerSlot = 1;
            int processIter = playerSlot;
            ArmyData.loadGroup(processIter, data);
        }

        TipDialog.setTipOpen(false);

        String msg;
        if (0 != processedFlag) {
            msg = TextRes.get(933, "di_提示释放失败", null);
            TipDialog.showConfirm(msg);
        } else {
            msg = TextRes.get(934, "di_提示释放成功", null);
            TipDialog.showConfirm(msg);
        }

        currentTab = 0;
        loadPrisonList();
    }

    /**
     * Choice 0 sends the removal of cityKey and shows a notice, and choice 1 just leaves the tab.
     * Any other value leaves currentTab unchanged.
     */
    static void confirmOnlineAbandon() {
        int choiceResult = TipDialog.pollTimeout();

        if (0 == choiceResult) {
            sendFiefRemove(cityKey);
            TipDialog.showWaiting(TextRes.get(726, "di_联网放弃封地",
                    null));
            currentTab = 0;
        } else if (1 == choiceResult) {
            currentTab = 0;
        }
    }

    /**
     * The boolean decides whether list 0 is reloaded from the data or an entry is removed from it.
     * Result 1 shows no message, -20 reports already persuaded, 0 reports success, and anything
     * else reports failure.
     */
    public static void onRescueResult(String data) {
        int processedFlag = DataReader.readByte(data);

        boolean bIsAlly = DataReader.readBoolean(data);
        if (bIsAlly) {
            int playerSlot = 0;
            int armyRoleCode = playerSlot;
            ArmyData.loadGroup(armyRoleCode, data);
        } else {
            ArmyData.removeFromList(0, data);
        }

        TipDialog.setTipOpen(false);

        if (1 != processedFlag) {
            if (-20 == processedFlag) {
                String msg = TextRes.get(935, "di_提示已被劝降", null);
                TipDialog.showConfirm(msg);
            } else if (0 == processedFlag) {
                String msg = TextRes.get(936, "di_提示营救成功", null);
                TipDialog.showConfirm(msg);
            } else {
                String msg = TextRes.get(937, "di_提示营救失败", null);
                TipDialog.showConfirm(msg);
            }
        }

        currentTab = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (0));
    }

    static void resetPanel() {
        TipDialog.drawTipBox();
    }

    public static void onGiveUpResult(String data) {
        int processedFlag = DataReader.readByte(data);

        // List 0 is reloaded from the data only on result 0.
        if (0 == processedFlag) {
            int playerSlot = 0;
            int stateCode = playerSlot;
            ArmyData.loadGroup(stateCode, data);
        }

        TipDialog.setTipOpen(false);

        if (0 != processedFlag) {
            String msg = TextRes.get(702, "di_提示放弃失败", null);
            TipDialog.showConfirm(msg);
        } else {
            String msg = TextRes.get(938, "di_提示放弃成功",
                    null);
            TipDialog.showConfirm(msg);
        }

        currentTab = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (0));
    }

    /**
     * This does nothing until panelBounds is set.
     */
    static void buildTabNames() {
        if (null != panelBounds) {
            // Row height is two text lines plus 4 pixels, with a floor of 60. For example, a font
            // height of 20 gives 44, raised to 60, and a font height of 30 gives 64.
            pendingGroup = GraphicsFacade.getFontHeight() * 2 + 4;
            if (pendingGroup < 60) {
                pendingGroup = 60;
            }

            // drawBuildList draws the list in the panel, the built count in the header, rows this high
            listRect = panelBounds;
            titleRect = bufferS;
            itemHeight = pendingGroup;
            ListWidget.remove("buildTabName");
            byte[] tabs = CityData.getSlotTypes()[cityId];

            int registered = ListWidget.create("buildTabName", panelBounds);
            // Rows are only added when the list was newly created.
            if (0 == registered) {
                // negative entries get a narrow row
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] < 0) {
                        ListWidget.addRow("buildTabName", 30);
                    } else {
                        ListWidget.addRow("buildTabName", pendingGroup);
                    }
                }
            }

            ListWidget.setSelected("buildTabName", FiefPanel.playerSlot);
        }
    }

    /**
     * Every field is read before the result is checked, so coin and food are updated even when
     * recruiting fails.
     */
    public static void onRecruitResult(String data) {
        int processedFlag = DataReader.readByte(data);

        DataReader.readLong(data);
        int actionCount = DataReader.readInt(data);
        for (int i = 0; i < actionCount; i++) {
            CityData.readTroopEntry(data);
        }

        long resourceData = DataReader.readLong(data);
        Role.setCoin(resourceData);

        long resourceData2 = DataReader.readLong(data);
        Role.setFood(resourceData2);

        if (0 == processedFlag) {
            TipDialog.tipShowing = false;
        } else {
            // Results 1 to 4 map to resources short, queue full, barracks full and timeout; any
            // other nonzero result gives a generic failure.
            TipDialog.showConfirm(processedFlag == 1
                    ? TextRes.get(939, "di_提示资源不足", null)
                    : (processedFlag == 2
                            ? TextRes.get(940, "di_提示队列已满1", null)
                            : (processedFlag == 3
                                    ? TextRes.get(941, "di_提示兵营已满", null)
                                    : (processedFlag == 4
                                            ? TextRes.get(942, "di_提示超时", null)
                                            : TextRes.get(943, "di_提示招募失败", null)))));

        }
    }
  static boolean waiting;
  static final short DEFAULT_ICON = 1622;
  public static int selection;
  static int woundState;
  static final int MODE_ZERO = 0;
  static final byte STATE_FIRST = 0;
  static final byte STATE_SECOND = 1;
  static final byte STATE_THIRD = 2;
  static final byte STATE_FOURTH = 3;
  static final byte STATE_FIFTH = 4;
  static final byte STATE_SIXTH = 5;
  static final byte STATE_SEVENTH = 6;
  static final byte STATE_EIGHTH = 7;
  static final byte STATE_NINTH = 8;
  static short[] rowValues;
  static short[] rowLimits;
  static short[] rowCosts;
  static final String BUILD_CHECK = "buildcheck";
  static byte buildFlag;
  static byte[] techFlags;
  static byte techCursor;
  static int phase2;
  static String command;
  static int maxCount;
  static int count;
  static short[] buyRect;
  static boolean netBuying;
  static byte buyCurrency;
  static byte useState;
  static int bulkCount;
  public static int itemId;
  static int bottomHeight = 0;
  static int menuWidth = marginX * 2 + 60;
  static int returnState = 0;
  static byte confirmPhase = 0;
  static boolean choosingType = false;

  /**
   * Builds the buy-quantity screen: the input line, the buy, currency and return buttons, the
   * slider rectangle and a scroll window for the item text.
   */
  static void layoutBuyAdjust() {
	String itemAdjust[] = new String[4];
	itemAdjust[0] = "buyadjust_inputadjust";
	itemAdjust[1] = "buyadjust_adjustbuy";
	itemAdjust[2] = "buyadjust_adjustcharge";
	itemAdjust[3] = "buyadjust_adjustreturn";
	panelWidth = TipDialog.layoutWidth - 10;
	panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
	int containerWidth2 = panelWidth * 3 / 4;
	int backIconH = ResHub.getImageHeight(1893, 0) * 3;
	String topicStr = TextRes.get(862, "di_道具说明", (String[][]) null) + "\n" + ItemConfig.getIntro(fiefId) + ItemConfig.getDetail(fiefId);
	int textHeight = TipDialog.measureWrappedHeight(topicStr, panelWidth - 20) + lineHeight;
	int textHeght3 = ResHub.getImageHeight(TipDialog.resolveIcon(ItemConfig.getIconId(fiefId), 0), 0);
	int height6;
	// The icon row takes the icon height or two text lines, whichever is taller; drawBuyAdjust
	// uses the same rule, so the scroll range matches what is drawn.
	if (textHeght3 > lineHeight * 2) {
		height6 = textHeight + textHeght3;
	} else {
		height6 = textHeight + lineHeight * 2;
	}
	int height6Temp = lineHeight * 3 + 5;
	height6 = height6 + height6Temp;
	bottomHeight = backIconH + 25 + 10;
	int startY = TipDialog.layoutCenterY + 5;
	startY = startY + panelHeight - bottomHeight;
	int adStrwidth = GraphicsFacade.stringWidth(TextRes.get(863, "di_购买数", (String[][]) null));
	MenuManager.removeList("buyadjust", true);
	TextItemStore.addIconItem(itemAdjust[0], 11, -1, -1, "", panelWidth / 2);
	TextItemStore.addIconItem(itemAdjust[1], 8, 2557, 2557, TextRes.get(2232, "di_购买", (String[][]) null), buttonWidth);
	TextItemStore.addIconItem(itemAdjust[2], 8, 2560, 2560, "", buttonWidth);
	TextItemStore.addIconItem(itemAdjust[3], 8, 2547, 2547, "", buttonWidth);
	// Line positions are set only when addList returns 0.
	if (MenuManager.addList("buyadjust") == 0) {
		int yy = TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight - 5;
		int row = panelWidth / 2 + adStrwidth;
		int xx = (screenWidth2 - row) / 2 + adStrwidth;
		int yy2 = startY + 5;
		int adjustY = (25 - TipDialog.getFrameHeight(11)) / 2;
		// Lines are added in the order input, adjustcharge, adjustbuy, adjustreturn. Cursor
		// indices in updateBuyAdjust depend on this order, so keep the two in step.
		MenuManager.addPositionedLine("buyadjust", itemAdjust[0], xx, yy2 + adjustY);
		MenuManager.addPositionedLine("buyadjust", itemAdjust[2], TipDialog.layoutX + 5, yy);
		xx = (screenWidth2 - buttonWidth) / 2;
		MenuManager.addPositionedLine("buyadjust", itemAdjust[1], xx, yy);
		MenuManager.addPositionedLine("buyadjust", itemAdjust[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, yy);
	}
	MenuManager.setCursor("buyadjust", 1);
	// buyRect holds x, y, width and height, centred at three quarters of the panel width. Example:
	// panel 220 on a 240-wide screen gives width 165 and x 37.
	buyRect = new short[4];
	buyRect[0] = ((short) ((screenWidth2 - containerWidth2) / 2));
	buyRect[1] = ((short) (startY + 30));
	buyRect[2] = ((short) containerWidth2);
	buyRect[3] = ((short) backIconH);
	// The old window is removed before registering, so laying out again does not leave a second
	// one.
	GaugeRegistry.remove("buyadjust");
	int explainY = TipDialog.layoutX + 10;
	int explainY2 = TipDialog.layoutCenterY + 10;
	int eX = panelWidth;
	int eY2 = panelHeight - bottomHeight;
	eY2 -= 10;
	GaugeRegistry.register("buyadjust", new short[]{((short) explainY), ((short) explainY2), ((short) eX), ((short) eY2)});
	GaugeRegistry.setRange("buyadjust", panelWidth - 10, height6);
	choosingType = false;
  }
  
  /**
   * Sets maxCount to the larger of the counts the gold and silver balances can pay for, capped by
   * positive stock and by 100. Example: 950 gold at 100 gives 9, 3000 silver at 200 gives 15, so
   * 15; stock 12 lowers it to 12.
   */
  public static void computeMaxCount()
  {
    long i2 = 0L;
    long i1;
    // A zero gold price would divide by zero, so that side counts as 0. Silver is used only when
    // its price is above zero.
    if (goldPrices[0] != 0) {
      i1 = AccountSettings.getLastSyncTime() / goldPrices[0];
    } else {
      i1 = 0L;
    }
    if (silverPrices[0] > 0) {
      i2 = AccountSettings.getLastCheckTime() / silverPrices[0];
    }
    maxCount = (int) (i1 <= i2 ? i2 : i1);
    // Stock of zero or below puts no cap on the count; drawBuyAdjust shows negative stock as
    // unlimited.
    if ((itemCounts[0] > 0) && (itemCounts[0] < maxCount)) {
      maxCount = itemCounts[0];
    }
    confirmPhase = 1;
	
    // If nothing is affordable the count starts at 0, otherwise at 1.
    if (maxCount < 1) {
      count = 0;
    } else {
      if (maxCount >= 100) {
        maxCount = 100;
      }
      count = 1;
    }
  }
  
  static int updateBuyAdjust()
  {
    if (!choosingType)
    {
      String a1 = ViewBridge.getViewText("buyadjust");
      // The typed text is taken only when it is non-empty, numeric and differs from the current
      // count. It is clamped to 1..100, and a notice is shown when it goes above 100.
      if ((!a1.equals("")) && (!a1.equals("" + count)) && (ScreenInfo.isNumeric(a1)))
      {
        inputText = a1;
        long l1 = ScreenInfo.parseLong(a1);
		
        if (l1 < 1L) {
          count = 1;
        } else if (l1 > 100L) {
          count = ((int)100L);
          TipDialog.showConfirm(TextRes.get(864, "di_提示同一道具", (String[][])null));
        } else {
          count = ((int)l1);
        }
        ViewBridge.removeView("buyadjust");
      }
      // A press inside the slider row goes to the slider branch below. All key and list handling
      // is skipped for that frame.
      if ((!ViewBridge.pressKey(1, TipDialog.layoutX + 5, buyRect[1], panelWidth, buyRect[3])) && (!ViewBridge.pressKey(8, TipDialog.layoutX + 5, buyRect[1], panelWidth, buyRect[3])))
      {
        if (ViewBridge.isKeyDown(131072)) {
          TipDialog.markTimer();
          MenuManager.setCursor("buyadjust", 1);
          ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
          TipDialog.markTimer();
          MenuManager.setCursor("buyadjust", MenuManager.findFreeLine("buyadjust") - 1);
          ViewBridge.resetInput();
        } else {
          if ((ViewBridge.isKeyDown(4)) || (ViewBridge.isKeyPressed(4)))
          {
            // Keys step the count between 1 and maxCount.
            if (count > 1) {
              count -= 1;
            }
          }
          else if (((ViewBridge.isKeyDown(8)) || (ViewBridge.isKeyPressed(8))) && 
            (count < maxCount)) {
            count += 1;
          }
          int downLimit = 0;
          // the description window can scroll only when its content is taller than its view
          if ((GaugeRegistry.getValues("buyadjust")[7] > GaugeRegistry.getValues("buyadjust")[3]))
          {
            downLimit = 1;
          }
          else {
            downLimit = 0;
          }
          // Mode 3 is passed while confirmPhase is 0 and 2 otherwise, the reverse of the pollLine
          // call below. A result of 2 gives the focus back to the button list.
          if (GaugeRegistry.handleInput("buyadjust", confirmPhase == 0 ? 3 : 2) == 2)
          {
            confirmPhase = 1;
          }
          // A window that cannot scroll never keeps the focus, so confirmPhase is forced back to
          // 1.
          if (downLimit == 0) {
            confirmPhase = 1;
          }
          // From the input line, this key moves the focus into the scrollable window. The early
          // return keeps the same press from also reaching pollLine.
          if ((confirmPhase == 1) && (MenuManager.getCursor("buyadjust") == 0) && (ViewBridge.isKeyDown(1)) && (downLimit != 0))
          {
            confirmPhase = 0;
            ViewBridge.resetInput();
            return -1;
          }
          String a3 = MenuManager.pollLine("buyadjust", confirmPhase == 1 ? 3 : 2);
          // A name ending in "2" means the line was activated; one ending in "1" only sets
          // confirmPhase to 1.
          if (a3.endsWith("2"))
          {
            confirmPhase = 1;
            byte b1 = MenuManager.getCursor("buyadjust");
		  
            // Cursor indices follow the order the lines were added in layoutBuyAdjust
            // (inputadjust, adjustcharge, adjustbuy, adjustreturn), not the itemAdjust array
            // order. So 1 opens the currency menu and 2 returns 2 to the caller.
            if (b1 == 0)
            {
              UiState.dragging = true;
              ViewBridge.showView("buyadjust", TextRes.get(865, "di_标题购买数量", (String[][])null), "" + count, 0, 0, 10, 1, false);
            }
            else if (b1 == 1)
            {
              choosingType = true;
              openBuyTypeDialog();
            }
            else
            {
              if (b1 == 2) {
                return 2;
              }
              if (b1 == 3) {
                MenuManager.removeList("buyadjust", true);
                return 0;
              }
            }
          }
          else if (a3.endsWith("1"))
          {
            confirmPhase = 1;
          }
        }
      }
      else
      {
        // pointer on the slider: the count follows the horizontal position
        int c = ViewBridge.getFirstState() - buyRect[0];
        if ((c > 0) && (c < buyRect[2]))
        {
          count = (c * maxCount / buyRect[2]);
        }
        else if (c <= 0) {
          count = 0;
        } else if (c >= buyRect[2]) {
          count = maxCount;
        }
      }
    }
    else if (choosingType)
    {
      // While the currency menu is open, its result of 0 closes it and 1 (request sent) is passed
      // on to the caller.
      int c = updateBuyType();
      if (c == 0) {
        choosingType = false;
      } else if (c == 1) {
        return 1;
      }
    }
	
    return -1;
  }
  
  static void drawBuyAdjust()
  {
  	UiState.drawCaptionCode((short) 2560);
	// Slider fill percent, 0..100; with no affordable count the bar is shown full. Example: count
	// 3 of 12 gives 25.
	int value = 100;
    if (maxCount <= 0) {
      value = 100;
    }
    else
    {
      value = count * 100 / maxCount;
      if (value > 100) {
        value = 100;
      }
    }
    
    int iconH = ResHub.getImageHeight(1893, 0);
    int iconW = ResHub.getImageWidth(1893, 0);
    
    int startX = TipDialog.layoutX + 5;
    int rectY = TipDialog.layoutCenterY + 5;
    TipDialog.drawPanel9(5, startX, rectY, panelWidth, panelHeight);
    
    int scrollHeight = panelHeight - bottomHeight - 5;
	GaugeRegistry.draw("buyadjust", panelWidth + startX - 10, rectY + 3, scrollHeight - 6);
    
	// The clip is saved and restored around the scrolled content so the item text cannot draw over
	// the bottom bar and buttons.
	int aClipRect[] = GraphicsFacade.getClipBounds();
    GraphicsFacade.setClip(startX, rectY + 5 - 3, panelWidth, scrollHeight);
	// The content is shifted up by the window's scroll offset.
	rectY -= GaugeRegistry.getValues("buyadjust")[5];
    startX += 5;
    rectY += 5;
    short icon = TipDialog.resolveIcon(ItemConfig.getIconId(fiefId), 0);
    int a4 = ResHub.getImageHeight(icon, 0);
    int a5 = ResHub.getImageWidth(icon, 0);
	ResHub.drawRes(icon, startX, rectY, 0);
    TipDialog.drawTextLine(ItemConfig.getName(fiefId), startX + a5 + 5, rectY, 0, 8321219);
    String a6 = "" + itemCounts[0];
    if (itemCounts[0] < 0) {
      a6 = TextRes.get(866, "di_无限量", (String[][])null);
    }
    TipDialog.drawTextLine(TextRes.get(867, "di_库存", (String[][])null) + a6, startX + a5 + 5, lineHeight + rectY, 0, 8321219);
    if (a4 > lineHeight * 2) {
      rectY += a4;
    } else {
      rectY += lineHeight * 2;
    }
    rectY += 5;
    
    drawResourceBar(startX, rectY);
    rectY = dialogY;
    rectY += lineHeight;
    String text = TextRes.get(862, "di_道具说明", (String[][])null);
    text = text + "\n" + ItemConfig.getIntro(fiefId) + ItemConfig.getDetail(fiefId);
	GraphicsFacade.setColor(3328089);
    GraphicsFacade.drawWrappedTextEndY(text, startX, rectY, startX, TipDialog.layoutCenterY + 5, panelWidth - 20, scrollHeight);
    GraphicsFacade.setClip(aClipRect[0], aClipRect[1], aClipRect[2], aClipRect[3]);
    
    rectY = TipDialog.layoutCenterY + 5;
    rectY = rectY + panelHeight - bottomHeight;
    
    TipDialog.drawLabeledBox(startX, rectY - 5, 10, panelWidth - 10, "", false);
    startX = MenuManager.getLineX("buyadjust", "buyadjust_inputadjust");
    TipDialog.drawTextLine(TextRes.get(863, "di_购买数", (String[][])null) + ":", startX - GraphicsFacade.stringWidth(TextRes.get(863, "di_购买数", (String[][])null) + ":"), rectY + 5, 0, 3381657);
    
	TipDialog.drawProgressBar(buyRect[0], buyRect[1] + buyRect[3] / 3, buyRect[2], value, 2);
	// The thumb is centred on the fill end. Example: x 37, width 165, 40 percent and thumb width
	// 20 put it at 37 + 66 - 10 = 93.
	ResHub.drawRes(1893, buyRect[0] + buyRect[2] * value / 100 - iconW / 2, buyRect[1] + (buyRect[3] - iconH) / 2 - 3, 0);
    TextItemStore.setIcon("buyadjust_inputadjust", "" + count);
    
    MenuManager.drawList("buyadjust", confirmPhase == 1, true);
    // The currency menu is drawn last so it sits above the quantity screen.
    if (choosingType) {
      closeBuyType();
    }
  }
  
  public static void openBuyTypeDialog()
  {
    String[] a1 = new String[3];
    a1[0] = "buytype_gold";
    a1[1] = "buytype_silver";
    a1[2] = "buytype_Return";
    short[] a2 = new short[3];
    a2[0] = 2874;
    a2[1] = 2853;
    a2[2] = 2547;
    MenuManager.removeList("buytype", true);
    for (int index1 = 0; index1 < a1.length; index1++) {
      TextItemStore.addIconItem(a1[index1], 7, a2[index1], a2[index1], "", menuWidth);
    }
    int a4 = TipDialog.getFrameHeight(7) * 3 + 10;
	// The menu is three rows high plus 10, centred on the screen.
	int a5 = MenuManager.addMenu("buytype", (screenWidth2 - menuWidth) / 2, (screenHeight - a4) / 2, menuWidth, a4);
    if (a5 == 0) {
      for (int index2 = 0; index2 < a1.length; index2++) {
        // the silver entry is offered only when a silver price is set
        if ((silverPrices[0] > 0) || (index2 != 1)) {
          MenuManager.addLine("buytype", a1[index2]);
        }
      }
    }
    // Each opening starts at the menu, not at a pending confirmation, with gold as the default
    // currency.
    netBuying = false;
    buyCurrency = 0;
  }
  
  /**
   * Returns -1 while waiting, 0 to go back to the quantity screen, and 1 after the purchase
   * request is sent.
   */
  public static int updateBuyType()
  {
    if (netBuying)
    {
      // A poll result of 0 sends the purchase with the chosen currency and 1 backs out; any other
      // value keeps waiting.
      int a1 = TipDialog.pollTimeout();
      if (a1 == 0)
      {
      	setRemoveFlag(0);
        sendBuyMallGood(itemIds2[0], count, buyCurrency);
        TipDialog.showWaiting(TextRes.get(874, "di_联网购买道具", (String[][])null));
        return 1;
      }
      if (a1 == 1) {
        return 0;
      }
    }
    else
    {
      String a3 = MenuManager.pollLine("buytype", 3);
      if (a3.endsWith("2"))
      {
        String a2 = a3.substring(0, a3.length() - 1);
        if (a2.equals("buytype_gold"))
        {
          // The total is the count times the unit price. Example: 5 at 120 is 600, checked against
          // the amount used for gold prices in computeMaxCount.
          if (AccountSettings.getLastSyncTime() < count * goldPrices[0])
          {
            TipDialog.showConfirm(TextRes.get(2098, "di_黄金不足", (String[][])null));
            return 0;
          }
          // netBuying is set before showing the choice, so the next calls poll that choice instead
          // of the menu.
          netBuying = true;
          buyCurrency = 0;
          TipDialog.showPrompt(TextRes.get(875, "re_提示购买总价", new String[][] { { "数量", "" + count }, { "道具名", "" + ItemConfig.getName(fiefId) }, { "数量1", "" + count * goldPrices[0] } }), 0);
        }
        else if (a2.equals("buytype_silver"))
        {
          if (AccountSettings.getLastCheckTime() < count * silverPrices[0])
          {
            TipDialog.showConfirm(TextRes.get(876, "di_提示白银不足", (String[][])null));
            return 0;
          }
          netBuying = true;
          buyCurrency = 1;
          TipDialog.showPrompt(TextRes.get(877, "re_购买总价1", new String[][] { { "数量", "" + count }, { "道具名", "" + ItemConfig.getName(fiefId) }, { "数量1", "" + count * silverPrices[0] } }), 0);
        }
        else if (a2.equals("buytype_Return"))
        {
          MenuManager.removeList("buytype", true);
          return 0;
        }
      }
    }
    return -1;
  }
  
  /**
   * Draws the tip box while a purchase awaits confirmation. Otherwise it draws the currency menu
   * in a frame 5 pixels wider on each side.
   */
  public static void closeBuyType()
  {
    if (netBuying)
    {
      TipDialog.drawTipBox();
    }
    else
    {
      TipDialog.drawPanel9(4, MenuManager.getBounds("buytype")[0] - 5, MenuManager.getBounds("buytype")[1] - 5, MenuManager.getBounds("buytype")[2] + 10, MenuManager.getBounds("buytype")[3] + 10);
      MenuManager.drawList("buytype", true, false);
    }
  }
  
  /**
   * Builds the confirm and return buttons. The panel height leaves room for two button rows and
   * three vertical margins.
   */
  static void layoutItemUse()
  {
    marginX = screenWidth * 5 / 240;
    marginY = screenHeight * 5 / 320;
    int height = (TipDialog.getFrameHeight(8) + marginY) * 2;
    MenuManager.removeList("propuse", true);
    TextItemStore.addIconItem(buttonNames[3], 8, 2570, 2570, "", buttonWidth);
    TextItemStore.addIconItem(buttonNames[8], 8, 2547, 2547, "", buttonWidth);
    
    int containteWidght0 = TipDialog.layoutX + 5;
    int containlistHeight = TipDialog.layoutY + TipDialog.layoutHeight - 5;
    containlistHeight -= buttonHeight;
    if (MenuManager.addList("propuse") == 0)
    {
      MenuManager.addPositionedLine("propuse", buttonNames[3], containteWidght0, containlistHeight);
      containteWidght0 = TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth;
      MenuManager.addPositionedLine("propuse", buttonNames[8], containteWidght0, containlistHeight);
    }
    panelWidth = TipDialog.layoutWidth - marginX * 2;
	panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
    panelHeight = panelHeight - marginY * 3;
    panelHeight = panelHeight - height;
    useState = 0;
  }
  
  /**
   * Cursor 0 sends the request chosen by confirmId and returns 0 or 1 to the caller. Cursor 1 goes
   * back to returnState and lays that screen out again.
   */
  static int updateItemUse()
  {
    if (ViewBridge.isKeyDown(131072))
    {
      TipDialog.markTimer();
      MenuManager.setCursor("propuse", 0);
      
      ViewBridge.resetInput();
    } else if (ViewBridge.isKeyDown(262144)) {
      TipDialog.markTimer();
      MenuManager.setCursor("propuse", 1);
      ViewBridge.resetInput();
    }
    String a1 = MenuManager.pollLine("propuse", 3);
    if (a1.endsWith("2"))
    {
      // a click left pending by this page's back key (it marks the timer) is not the screen's it returns to
      TipDialog.resetTimer();
      byte b = MenuManager.getCursor("propuse");
      if (b == 0)
      {
        // Each branch shows a waiting message and sends its request using the entry at entryIndex.
        if (confirmId == 4616)
        {
          TipDialog.showWaiting(TextRes.get(878, "di_联网使用中", (String[][])null));
          sendBuildItemUse(4616, cityKey, cityEntries[entryIndex], CityData.getBuildingId(cityId, playerSlot));
          return 0;
        }
        if (confirmId == 4621)
        {
		  sendBuildQueueAdd(cityKey, CityData.getBuildingId(cityId, playerSlot));
          TipDialog.showWaiting(TextRes.get(823, "di_联网拆除全部", (String[][])null));
          return 1;
        }
        if (confirmId == 4635)
        {
        	FamousGeneralPanel.sendAddPoint(FamousGeneralPanel.focusState);
          TipDialog.showWaiting(TextRes.get(879, "di_联网将领列表", (String[][])null));
        }
        else if (confirmId == 4637)
        {
        	FamousGeneralPanel.useGeneralItem(4637, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(3)[entryIndex], 1);
          TipDialog.showWaiting(TextRes.get(880, "di_联网将领洗点", (String[][])null));
        }
        else if (confirmId == 4632) {
          FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(5)[entryIndex], 1);
          TipDialog.showWaiting(TextRes.get(881, "di_联网将领加体", (String[][])null));
        }
        else
        {
          if (confirmId == 4630) {
            // With epValue 1 the item is used bulkCount times, otherwise once.
            if (epValue == 1) {
              FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(4)[entryIndex], bulkCount);
            } else {
              FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(4)[entryIndex], 1);
            }
            TipDialog.showWaiting(TextRes.get(882, "di_联网增加经验", (String[][])null));
            return 0;
          }
          if (confirmId == 4672) {
            TipDialog.showWaiting(TextRes.get(883, "di_联网加速招募", (String[][])null));
            sendBuildItemUse(4672, cityKey, cityEntries[entryIndex], CityData.getBuildingId(cityId, playerSlot));
            return 0;
          }
          if (confirmId == 4619) {
            TipDialog.showWaiting(TextRes.get(884, "di_联网科技加速", (String[][])null));
            sendBuildItemUse(4619, cityKey, cityEntries[entryIndex], CityData.getBuildingId(cityId, playerSlot));
            return 0;
          }
          // These two ids return 1 without sending anything here.
          if (confirmId == 4623) {
            return 1;
          }
          if (confirmId == 4626) {
            return 1;
          }
          if (confirmId == 4612) {
            TipDialog.showWaiting(TextRes.get(722, "di_提示粮食增产", (String[][])null));
            sendFiefItemUse(4612, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 4610) {
            TipDialog.showWaiting(TextRes.get(723, "di_提示铜钱增产", (String[][])null));
            sendFiefItemUse(4610, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 4614) {
            TipDialog.showWaiting(TextRes.get(736, "di_联网增加建筑", (String[][])null));
            sendFiefItemUse(4614, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 5412) {
            TipDialog.showWaiting(TextRes.get(885, "di_联网行军加速", (String[][])null));
            ExpeditionPanel.requestSpeedUp(ExpeditionPanel.armyId, cityEntries[entryIndex]);
            return 0;
          }
          if (confirmId == 4418) {
            TipDialog.showWaiting(TextRes.get(886, "di_联网开启状态", (String[][])null));
            
            RoleManager.reqRoleStatusSet((int) RoleManager.effectDurations[ListWidget.getSelected("roleStatusList")], cityEntries[entryIndex], RoleManager.popFlag);
            return 0;
          }
          if (confirmId == 4650) {
            TipDialog.showWaiting(TextRes.get(887, "di_联网增加状态", (String[][])null));
            
          	FamousGeneralPanel.sendUseItem(FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], cityEntries[entryIndex]);
            return 0;
          }
          if (confirmId == 4420) {
            TipDialog.showWaiting(TextRes.get(888, "di_联网材料包", (String[][])null));
            
            RoleManager.reqUseItem(cityEntries[entryIndex]);
            RoleManager.setUseItemStatus(1);
            return 0;
          }
          if (confirmId == 4896) {
            TipDialog.showWaiting(TextRes.get(889, "di_联网驱逐封地", (String[][])null));
            
            CityMenu.sendCityFiefExpelRequest(RoleManager.currentRoleId, null, CityMenu.cityIds3[RoleManager.expelIndex]);
            
            return 0;
          }
          return 0;
        }
      }
      else if (b == 1)
      {
        currentState = returnState;
        layoutPanel();
      }
    }
    return -1;
  }
  
  static void drawItemUse()
  {
    UiState.drawCaptionCode((short) 2740);
    int containteWidght0 = TipDialog.layoutX + marginX;
    int containlistHeight = TipDialog.layoutCenterY + marginY;
    TipDialog.drawPanel9(5, containteWidght0, containlistHeight, panelWidth, panelHeight);
    
    containlistHeight += marginY + 5;
    containteWidght0 += marginX;
	ResHub.drawRes(2488, containteWidght0, containlistHeight, 0);
    
    containlistHeight = containlistHeight + (marginY + 5 + ResHub.getImageHeight(2488, 0));
    
    TipDialog.drawLabeledBox(containteWidght0 - (marginY + 5) - 4, containlistHeight, 10, panelWidth - 4, "", false);
    containlistHeight += marginY + TipDialog.getFrameHeight(10);
    GraphicsFacade.setColor(5242587);
    GraphicsFacade.drawWrappedTextEndY(ItemConfig.getDetail(cityEntries[entryIndex]), containteWidght0, containlistHeight, containteWidght0, containlistHeight, panelWidth - marginX * 2, panelHeight);
    // With no extra text, the prompt goes right under the bar. Otherwise it is anchored two lines
    // above the panel bottom, clear of the wrapped text.
    if (ItemConfig.getDetail(cityEntries[entryIndex]).equals("")) {
      GraphicsFacade.drawString(TextRes.get(890, "re_确定使用", new String[][] { { "道具名称", "" + itemNames[entryIndex] } }), containteWidght0, containlistHeight, 0);
    }
    else
    {
      GraphicsFacade.drawString(TextRes.get(890, "re_确定使用", new String[][] { { "道具名称", "" + itemNames[entryIndex] } }), containteWidght0, TipDialog.layoutCenterY + panelHeight - marginY - GraphicsFacade.getFontHeight() * 2, 0);
    }
    MenuManager.drawList("propuse", true, true);
  }
  
  public static void initTechScreen()
  {
    initTechList();
    buyState = 0;
  }
  
  /**
   * While a tip is showing, input waits until the tip poll returns a result of zero or more. In
   * buyState 1 the screen waits for the network state to reach 0, then rebuilds the tech list.
   */
  public static int updateTechScreen()
  {
	  if (TipDialog.tipShowing) {
		  if (TipDialog.pollTimeout() >= 0) {
			  TipDialog.tipShowing = false;
		  }
	  } else {
		  if (buyState == 0) {
			  return updateTechList();
		  } else if (buyState == 1) {
			  if (runStateMachine2() == 0) {
				  buyState = 0;
				  initTechList();
			  }
		  }
	  }
	  return -1;
  }
  
  public static void drawTechScreen()
  {
	  UiState.flushBuffer();
	  if (buyState == 0) {
		  drawTechList();
	  } else if (buyState == 1) {
		  dispatchDraw();
	  }
	  if (TipDialog.tipShowing) {
		  TipDialog.drawTipBox();
	  }
  }
  
  /**
   * Keeps the selection across a redraw, but only indexes above 0 that are still in range are
   * restored.
   */
  static void refreshWoundList()
  {
    int selIdx = ListWidget.getSelected("woundlist");
    initWoundList();
    if ((selIdx > 0) && (selIdx < ListWidget.getCount("woundlist"))) {
      ListWidget.setSelected("woundlist", selIdx);
    }
  }
  
  /**
   * Rebuilds the rows only when the soldier type count changes. Row value 4 is restored only when
   * the old selection is still in range; otherwise the selection is clamped to the last row.
   */
  static void reloadWoundList()
  {
    soldierTypes = CityData.getWoundedTypes(cityId);
    if (soldierTypes.length != ListWidget.getCount("woundlist"))
    {
      int selIdx = ListWidget.getSelected("woundlist");
      short selValue = ListWidget.getBounds("woundlist")[4];
      ListWidget.clearRows("woundlist");
      for (int index = 0; index < soldierTypes.length; index++) {
        ListWidget.addRow("woundlist", 55);
      }
      // A negative selection is kept as it is.
      if (selIdx < 0) {
        ListWidget.setSelected("woundlist", selIdx);
      } else if (selIdx >= ListWidget.getCount("woundlist")) {
        ListWidget.setSelected("woundlist", ListWidget.getCount("woundlist") - 1);
      } else {
        ListWidget.setSelected("woundlist", selIdx);
        ListWidget.getBounds("woundlist")[4] = selValue;
      }
    }
  }
  
  /**
   * Returns 0 to stay, 1 after a command or a phase change, 2 when the list is empty or left, and
   * 3 from the last button.
   */
  static int updateWoundList()
  {
	  reloadWoundList();
	  byte b1 = MenuManager.getCursor("woundlist");
	  // Edge keys move between the list and the buttons only in button phase with garrisonState 1.
	  // An empty list returns 2 instead of entering it.
	  if ((phase2 == 1) && (garrisonState == 1)) {
		  if (b1 == 0) {
			  if (ViewBridge.isKeyDown(1)) {
				  if (ListWidget.getCount("woundlist") <= 0) {
					  return 2;
				  }
				  phase2 = 0;
				  ViewBridge.resetInput();
			  } else if (ViewBridge.isKeyPressed(1)) {
				  ViewBridge.clearInput();
			  }
		  } else if (b1 == MenuManager.findFreeLine("woundlist") - 1) {
			  if (ViewBridge.isKeyDown(2)) {
				  ViewBridge.resetInput();
				  return 3;
			  } else if (ViewBridge.isKeyPressed(2)) {
				  ViewBridge.clearInput();
			  }
		  }
	  }
	  String itemName = MenuManager.pollLine("woundlist", (phase2 == 1) && (garrisonState == 1) ? 3 : 2);
	  if (itemName.endsWith("2")) {
		  // a tapped button takes the focus from the list, as a key's move onto it does (below)
		  phase2 = 1;
		  command = itemName.substring(0, itemName.length() - 1);
		  runWoundPhase();
		  return 1;
	  } else if (itemName.endsWith("1")) {
		  phase2 = 1;
		  command = itemName.substring(0, itemName.length() - 1);
		  return 1;
	  } else {
		  // A value equal to the row count, one past the last row, moves the focus from the list
		  // to the buttons.
		  int v = ListWidget.update("woundlist", phase2 != 0 ? 2 : (garrisonState == 1 ? 3 : 2));
		  if (ListWidget.getCount("woundlist") <= 0) {
			  phase2 = 1;
		  } else if (v == -1) {
			  return 2;
		  } else if (v == ListWidget.getCount("woundlist") && phase2 == 0) {
			  phase2 = 1;
			  ViewBridge.resetInput();
		  } else if (v >= 10000) {
			  int id = v - 10000;
			  // a tapped row takes the focus back from the buttons, as a touched row (below) does
			  phase2 = 0;
			  runWoundPhase();
		  } else if (v <= -100) {
			  garrisonState = 1;
			  phase2 = 0;
			  return 1;
		  }
	  }
	  return 0;
  }
    static final byte KIND_WOUND = 1;
    static final byte KIND_HEAL = 2;
    static final byte KIND_PRISON = 3;
    static final byte ACTION_HEAL = 1;
    static final byte ACTION_RETURN2 = 3;
    static final byte ACTION_EXIT = 7;
    static int[] cachedStats;
    static int nextStep;
    static byte dismissMode;
    static int selectedType;

    static int prisonSelection;
    static long[] prisonUnits;

    static void runWoundPhase() {
        // In phase 0 the wound list has focus, and the popup opens for the selected row. In phase
        // 1 the buttons below the list have focus.
        if (phase2 == 0) {
            UiState.dragging = true;
            nextStep = 6;
            initWoundPopup();
            healIndex = ListWidget.getSelected("woundlist");
            selectedType = soldierTypes[healIndex];
        } else if (phase2 == 1) {
            if (command.equals("woundlist_healall")) {
                // Heal-all uses mode 2 with -1 for both type and amount. updateWoundPhase relies
                // on healMode 2 to skip the selected-type check.
                healMode = 2;
                nextStep = 8;
                healAmount = -1;
                sendSoldierCurePre(cityKey, -1, -1);
                showHealPanel(2, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
            } else if (command.equals("woundlist_dismissall")) {
                dismissMode = 1;
                TipDialog.showPrompt(TextRes.get(839, "di_提示遣散全部", (String[][]) null), 0);
                nextStep = 9;
            } else if (command.equals("woundlist_illu")) {
                nextStep = 4;
                showTip(1, TextRes.get(840, "di_说明伤兵", (String[][]) null), (short) 2776);
            }
        }
        currentTab = 7;
    }

    static void drawWoundList2() {
        short left = ListWidget.getBounds("woundlist")[0];
        short top = ListWidget.getBounds("woundlist")[1];
        short width = ListWidget.getBounds("woundlist")[2];
        short height = ListWidget.getBounds("woundlist")[3];
        if (ListWidget.getCount("woundlist") <= 0) {
            TipDialog.drawPanel9(5, left, top, width, height);
            TipDialog.drawShadowText(TextRes.get(841, "di_封无伤兵", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("woundlist", left + width, top, height);
            // Row height is the list's content height split evenly across the rows, minus 3
            // pixels. For example, 300 over 5 rows gives 57.
            int rowHeight = (ListWidget.getBounds("woundlist")[5] / ListWidget.getCount("woundlist")) - 3;
            short scrollY = ListWidget.getBounds("woundlist")[4];
            // The clip is saved and restored so rows scrolled past the edges do not draw over
            // neighbouring panels.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left, top - 3, width, height);
            for (int idx = 0; idx < ListWidget.getCount("woundlist"); idx++) {
                int rowOffset = ListWidget.getItemY("woundlist", idx);
                // Only rows that overlap the visible window after scrolling are drawn.
                if (rowOffset + rowHeight - scrollY > 0 && rowOffset - scrollY <= height) {
                    // The row highlight shows only while the list itself has focus. In phase 1 the
                    // button list is drawn focused instead.
                    boolean highlight = ListWidget.getSelected("woundlist") == idx && garrisonState == 1 && phase2 == 0;
                    TipDialog.drawPanel9(5, left, top + rowOffset - scrollY, width, rowHeight);
                    short iconId = TipDialog.resolveIcon(UnitTable.getIconId(soldierTypes[idx]), 0);
                    int iconWidth = ResHub.getImageWidth(iconId, 0);
                    ResHub.drawRes(iconId, left + 5, top + (rowHeight - ResHub.getImageHeight(iconId, 0)) / 2 + rowOffset - scrollY, 0);
                    TipDialog.drawTextLine(TextRes.get(843, "di_兵种", (String[][]) null) + UnitTable.getName(soldierTypes[idx]), left + 5 + marginY + iconWidth, top + rowOffset - scrollY, 0, highlight ? 6280918 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(842, "di_伤兵人数", (String[][]) null) + CityData.getWoundedCounts(cityId)[idx], left + 5 + marginY + iconWidth, top + rowOffset + 27 - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    if (highlight) {
                        TipDialog.drawPanel9(3, left - 2, rowOffset + top - 3 - scrollY, width + 4, rowHeight + 6);
                    }
                }
            }

            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }

        MenuManager.drawList("woundlist", phase2 == 1 && garrisonState == 1, false);
    }

    /**
     * Returns 0 to leave the wound phase and -1 to stay. nextStep picks the sub-screen: 2 building
     * detail, 4 tip, 6 popup, 8 heal panel, 1 gold confirmation, 9 dismiss confirmation.
     */
    static int updateWoundPhase() {
        int result = 0;
        reloadWoundList();
        // The type check is skipped while the heal panel (8) or dismiss confirmation (9) is open,
        // and for heal-all (healMode 2). This lets those flows go on after the chosen type has
        // left the list.
        if (nextStep == 8 || nextStep == 9 || (nextStep == 1 && healMode == 2) || (nextStep == 9 && dismissMode == 1)) {
            ;
        } else {
            // Leave when the selected soldier type is no longer in the list
            for (int idx = 0; idx < soldierTypes.length; ++idx) {
                if (selectedType == soldierTypes[idx]) {
                    break;
                }

                // The loop only returns once it reaches the last index without a match. An empty
                // soldierTypes runs no iterations, so the phase goes on.
                if (idx == soldierTypes.length - 1) {
                    return result;
                }
            }
        }

        if (nextStep == 2) {
            int reply = handleRecruitInput();
            if (reply == 0) {
                // a click left pending by the count page's back key (it marks the timer) is not the wound tab's
                TipDialog.resetTimer();
                return result;
            }

            if (reply == 1) {
                // Heals the count entered, but never more than costValue. With 30 entered and
                // costValue 20, it sends 20.
                healAmount = inputCount;
                if (healAmount > costValue) {
                    healAmount = costValue;
                }

                sendSoldierCurePre(cityKey, selectedType, healAmount);
                nextStep = 8;
                showHealPanel(0, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
            }
        } else if (nextStep == 4) {
            if (handleTouchInput() == 0) {
                return result;
            }
        } else if (nextStep == 6) {
            return handleWoundPopupChoice();
        } else if (nextStep == 8) {
            return handleHealPhase();
        } else if (nextStep == 1) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
                MenuManager.removeList("healSoldier", true);
                // The last argument is 1 for the heal confirmed in step 1. The heal sent from the
                // first panel line in handleHealPhase passes 0.
                sendGeneralWithSoldier(cityKey, healMode, selectedType, healAmount, 1);
                TipDialog.showWaiting(TextRes.get(844, "di_联网治愈伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                nextStep = 8;
            }
        } else if (nextStep == 9) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
                if (dismissMode == 1) {
                    sendGeneralWithSoldier(cityKey, 1, -1);
                } else if (dismissMode == 0) {
                    sendGeneralWithSoldier(cityKey, 0, soldierTypes[healIndex]);
                }

                TipDialog.showWaiting(TextRes.get(845, "di_联网遣散伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                return result;
            }
        }

        return -1;
    }

    static void drawCurrentPhase() {
        if (nextStep == 2) {
            drawRecruitInput();
        } else if (nextStep == 4) {
            drawDetailPanel();
        } else if (nextStep == 6) {
            drawWoundPopup();
        } else if (nextStep == 8) {
            drawHealPhase();
        } else if (nextStep == 1) {
            TipDialog.drawTipBox();
        } else if (nextStep == 9) {
            TipDialog.drawTipBox();
        }
    }

    static void initWoundPopup() {
        MenuManager.removeList("woundpop", true);
        TextItemStore.addIconItem("woundpop_healall", 8, 2598, 2598, "治疗全部", marginX * 2 + 60);
        TextItemStore.addIconItem("woundpop_heal", 8, 2599, 2599, "治疗", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_dismiss", 8, 2596, 2596, "遣散", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_return", 8, 2547, 2547, "返回", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_illu", 8, 2776, 2776, "伤兵说明", marginX * 2 + 60);
        // The menu has five lines, each one cell height plus 3 pixels of spacing, and is centred
        // on screen.
        int height = (TipDialog.getFrameHeight(7) + 3) * 5;
        int width = marginX * 2 + 60;
        // addMenu returns 0 only when it created the menu, so the lines are added just once.
        if (MenuManager.addMenu("woundpop", (screenWidth2 - width) / 2, (screenHeight - height) / 2, width, height) == 0) {
            MenuManager.addLine("woundpop", "woundpop_healall");
            MenuManager.addLine("woundpop", "woundpop_heal");
            MenuManager.addLine("woundpop", "woundpop_dismiss");
            MenuManager.addLine("woundpop", "woundpop_return");
            MenuManager.addLine("woundpop", "woundpop_illu");
        }
    }

    static int handleWoundPopupChoice() {
        // A line result ending in "2" means the line was confirmed. The cursor index follows the
        // order in which initWoundPopup added the lines.
        if (MenuManager.pollLine("woundpop", 3).endsWith("2")) {
            byte choice = MenuManager.getCursor("woundpop");
            // Cursor 0 heals every wounded soldier of the selected type only, taking the count
            // from the registry.
            if (choice == 0) {
                nextStep = 8;
                healAmount = CityData.getWoundedCount(cityId, selectedType);
                sendSoldierCurePre(cityKey, selectedType, healAmount);
                showHealPanel(0, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
                MenuManager.removeList("woundpop", true);
            } else if (choice == 1) {
                showBuildingDetail(3, soldierTypes[healIndex]);
                nextStep = 2;
            } else if (choice == 2) {
                dismissMode = 0;
                TipDialog.showPrompt(TextRes.get(846, "re_遣散兵种", new String[][]{{"兵种名", "" + UnitTable.getName(soldierTypes[healIndex])}}), 0);
                nextStep = 9;
                MenuManager.removeList("woundpop", true);
            } else {
                if (choice == 3) {
                    MenuManager.removeList("woundpop", true);
                    return 0;
                }

                if (choice == 4) {
                    nextStep = 4;
                    showTip(1, TextRes.get(840, "di_说明伤兵", (String[][]) null), (short) 2776);
                }
            }
        }

        return -1;
    }

    static void drawWoundPopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("woundpop")[0] - 10, MenuManager.getBounds("woundpop")[1] - 10, MenuManager.getBounds("woundpop")[2] + 20, MenuManager.getBounds("woundpop")[3] + 20);
        MenuManager.drawListFocused("woundpop", true);
    }

    static int handleHealPhase() {
        int result = 0;
        // These two keys jump the cursor to the first and the last line of the heal panel. The
        // last line is findFreeLine minus one.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("healSoldier", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("healSoldier", MenuManager.findFreeLine("healSoldier") - 1);
            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("healSoldier", 3).endsWith("2")) {
            // a click left pending by the panel's back key (it marks the timer) is not the wound tab's
            TipDialog.resetTimer();
            byte choice = MenuManager.getCursor("healSoldier");
            if (choice == 0) {
                MenuManager.removeList("healSoldier", true);
                sendGeneralWithSoldier(cityKey, healMode, selectedType, healAmount, 0);
                TipDialog.showWaiting(TextRes.get(844, "di_联网治愈伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                // The confirmation opens only when the value shown under the gold label in the
                // heal panel exceeds goldReserve. Otherwise a shortfall tip appears and the panel
                // stays.
                if (AccountSettings.getLastSyncTime() > goldReserve) {
                    nextStep = 1;
                    TipDialog.showPrompt(TextRes.get(847, "di_提示黄金治愈", (String[][]) null), 0);
                } else {
                    MailDialog.showGoldTip(GameFlow.getState(), TextRes.get(2098, "di_黄金不足", (String[][]) null));
                }
            } else if (choice == 2) {
                MenuManager.removeList("healSoldier", true);
                return result;
            }
        }

        return -1;
    }

    static void drawHealPhase() {
        UiState.drawCaptionCode((short) 2599);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        int x = TipDialog.layoutX + 10;
        int y = TipDialog.layoutCenterY + 10;
        GraphicsFacade.setColor(13421772);
        TipDialog.drawOutlinedAreaText(selectedName, x, y, x, y, panelWidth - 10, panelHeight - 10, 13421772, 0);
        MenuManager.drawList("healSoldier", true, false);
    }

    public static void loadPrisonList() {
        int idx = 0;
        ListWidget.remove("prison");
        // Each row holds two text lines and is at least 60 pixels tall. A 16-pixel font still
        // gives 60.
        prisonRowHeight = GraphicsFacade.getFontHeight() * 2;
        if (prisonRowHeight < 60) {
            prisonRowHeight = 60;
        }

        prisonUnits = ArmyData.getGeneralIds(cityKey, 1);
        // The list is 5 pixels shorter than the panel. Rows are added only when create returns 0.
        if (ListWidget.create("prison", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5)}) == 0) {
            for (; idx < prisonUnits.length; ++idx) {
                ListWidget.addRow("prison", prisonRowHeight);
            }
        }

    }

    public static void refreshPrisonList() {
        prisonUnits = ArmyData.getGeneralIds(cityKey, 1);
        // The list is rebuilt only when the number of prisoners changed, so selection and scroll
        // survive ordinary frames.
        if (prisonUnits.length != ListWidget.getCount("prison")) {
            int prevIndex = ListWidget.getSelected("prison");
            short scrollY = ListWidget.getBounds("prison")[4];
            ListWidget.remove("prison");
            prisonRowHeight = GraphicsFacade.getFontHeight() * 2;
            if (prisonRowHeight < 60) {
                prisonRowHeight = 60;
            }

            if (ListWidget.create("prison", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5)}) == 0) {
                for (int idx = 0; idx < prisonUnits.length; ++idx) {
                    ListWidget.addRow("prison", prisonRowHeight);
                }
            }

            // The old selection is clamped to the new row count. The scroll offset is written back
            // only when the old index is still in range.
            if (prevIndex < 0) {
                ListWidget.setSelected("prison", 0);
            } else if (prevIndex >= ListWidget.getCount("prison")) {
                ListWidget.setSelected("prison", ListWidget.getCount("prison") - 1);
            } else {
                ListWidget.setSelected("prison", prevIndex);
                ListWidget.getBounds("prison")[4] = scrollY;
            }
        }

    }

    /**
     * Returns 3 to leave, 2 when nothing happened, and 1 when the cursor moved, with
     * prisonSelection then holding the row. It returns 0 otherwise, including after a row was
     * opened.
     */
    static int handlePrisonInput() {
        int result = 2;
        if (prisonUnits == null || prisonUnits.length <= 0) {
            if (ViewBridge.isKeyDown(2)) {
                return 3;
            }

            if (ViewBridge.isKeyDown(1)) {
                return result;
            }
        } else {
            refreshPrisonList();
            prisonSelection = ListWidget.update("prison", 3);
            if (prisonSelection == -1) {
                return result;
            }

            if (prisonSelection == ListWidget.getCount("prison")) {
                return 3;
            }

            // pollSelection packs its result into one int. -1 means nothing happened, and the row
            // count means focus moved past the last row. Index + 10000 is a confirmed row, and
            // -(index + 100) is a moved cursor. So 10002 opens row 2, and -103 selects row 3.
            if (prisonSelection >= 10000) {
                prisonSelection -= 10000;
                openSelectedUnit();
            } else if (prisonSelection <= -100) {
                prisonSelection = -prisonSelection - 100;
                return 1;
            }
        }

        return 0;
    }

    /**
     * prisonSelection must already be decoded into a row index.
     */
    static void openSelectedUnit() {
        currentTab = 8;
        FamousGeneralPanel.showDetail(prisonUnits[prisonSelection], 1);
    }

    static void drawPrisonList() {
        int rowTop = panelBounds[1] + 3;
        short left = panelBounds[0];
        if (ListWidget.getCount("prison") <= 0) {
            TipDialog.drawPanel9(5, left, panelBounds[1], panelBounds[2], panelBounds[3]);
            TipDialog.drawShadowText(TextRes.get(848, "di_提示封无俘虏", (String[][]) null), left + 5, rowTop + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("prison", panelBounds[0] + panelBounds[2] - 5, panelBounds[1] + 5, panelBounds[3] - 10);
            int[] savedClip = GraphicsFacade.getClipBounds();
            short scrollY = ListWidget.getBounds("prison")[4];
            GraphicsFacade.setClip(panelBounds[0], panelBounds[1] - 3, panelBounds[2], panelBounds[3]);

            for (int idx = 0; idx < prisonUnits.length; ++idx) {
                int rowOffset = ListWidget.getItemY("prison", idx);
                if (rowOffset - ListWidget.getBounds("prison")[4] < ListWidget.getBounds("prison")[3] && rowOffset - ListWidget.getBounds("prison")[4] + prisonRowHeight > 0) {
                    boolean highlight = garrisonState == 1 && prisonSelection == idx;
                    TipDialog.drawPanel9(5, left, rowTop + rowOffset - scrollY, panelBounds[2] - 10, prisonRowHeight);
                    int unitType = ArmyData.indexOf(1, prisonUnits[idx]);
                    short iconId = TipDialog.resolveIcon(ArmyData.getIconId(1, unitType), 0);
                    int iconWidth = ResHub.getImageWidth(iconId, 0);
                    ResHub.drawRes(iconId, left + 5, rowTop + rowOffset + 3 - scrollY, 0);
                    TipDialog.drawTextLine(ArmyData.getName(1, unitType), left + iconWidth + marginX + 5, rowTop + rowOffset - scrollY, 0, highlight ? 3381657 : UiState.palette[2]);
                    String levelText = "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + ArmyData.getLevel(1, unitType)}}) + ArmyData.getTitle(1, unitType) + ")";
                    int nameX = left + iconWidth + marginX * 2 + 5;
                    TipDialog.drawTextLine(levelText, GraphicsFacade.stringWidth(ArmyData.getName(1, unitType)) + nameX, rowTop + rowOffset - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(1995, "di_标题成长", (String[][]) null) + ":" + ArmyData.getGrowth(1, unitType), left + iconWidth + marginX + 5, rowTop + rowOffset + prisonRowHeight / 2 - scrollY, 0, highlight ? 6280918 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(849, "di_忠诚", (String[][]) null) + ArmyData.getLoyalty(1, unitType), left + iconWidth + marginX * 2 + 5 + GraphicsFacade.stringWidth(TextRes.get(1995, "di_标题成长", (String[][]) null) + ":" + ArmyData.getGrowth(1, unitType)), rowTop + rowOffset + prisonRowHeight / 2 - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    if (highlight) {
                        TipDialog.drawPanel9(3, left - 2, rowOffset + (rowTop - 3) - scrollY, panelBounds[2] - 6, prisonRowHeight + 6);
                    }
                }
            }

            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static long getSelectedItemId() {
        // Returns -1 when no item list is loaded.
        return cityIds != null && cityIds.length != 0 ? cityIds[cityIndex] : -1L;
    }

    public static int getItemIndex() {
        return cityIndex;
    }

    /**
     * Returns 0 when closed, 1 when a choice is done and -1 to stay. activeButton 0 is the list
     * and 4 is close. In pool mode, 1 to 3 are previous page, next page and page entry.
     */
    public static int handleItemListInput() {
        int doneResult = 1;

        int touchState = TipDialog.checkTimer();

        int moved = 0;
        // Input is only read while the state is 0
        if (touchState == 0) {
            // Close button is checked first
            if (ViewBridge.pressKey(1, FiefPanel.btnCloseRect[0], FiefPanel.btnCloseRect[1], FiefPanel.btnCloseRect[2], FiefPanel.btnCloseRect[3])) {
                FiefPanel.activeButton = 4;
                // markTimer only arms the button. Its action runs on a later call, once
                // getTimerState reports 2.
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(262144)) {
                FiefPanel.activeButton = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (FiefPanel.isCityPoolMode) {
                // Paging buttons
                if (ViewBridge.pressKey(1, FiefPanel.btnTab1Rect[0], FiefPanel.btnTab1Rect[1], FiefPanel.btnTab1Rect[2], FiefPanel.btnTab1Rect[3])) {
                    // During a network page request, touch cannot arm the previous and next
                    // buttons. Page entry and close still can be armed.
                    if (!FiefPanel.isNetworkRequest) {
                        FiefPanel.activeButton = 1;
                        TipDialog.markTimer();
                    }

                    ViewBridge.resetInput();
                }
                else if (ViewBridge.pressKey(1, FiefPanel.btnTab2Rect[0], FiefPanel.btnTab2Rect[1], FiefPanel.btnTab2Rect[2], FiefPanel.btnTab2Rect[3])) {
                    if (!FiefPanel.isNetworkRequest) {
                        FiefPanel.activeButton = 2;
                        TipDialog.markTimer();
                    }

                    ViewBridge.resetInput();
                }
                else if (ViewBridge.pressKey(1, FiefPanel.btnTab3Rect[0], FiefPanel.btnTab3Rect[1], FiefPanel.btnTab3Rect[2], FiefPanel.btnTab3Rect[3])) {
                    FiefPanel.activeButton = 3;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
            }
            else if (menuType == 1 && dataSource == 3 && ViewBridge.pressKey(1, FiefPanel.btnExtraRect[0], FiefPanel.btnExtraRect[1], FiefPanel.btnExtraRect[2], FiefPanel.btnExtraRect[3])) {
                FiefPanel.activeButton = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (FiefPanel.activeButton != 0) {
                // Key 1 moves focus up through the buttons. In pool mode, going up from button 1
                // returns focus to the list (0).
                if (ViewBridge.isKeyDown(1)) {
                    if (FiefPanel.isCityPoolMode) {
                        FiefPanel.activeButton--;
                    } else if (menuType == 1 && dataSource == 3) {
                        if (FiefPanel.activeButton == 3) {
                            FiefPanel.activeButton = 1;
                        } else {
                            FiefPanel.activeButton--;
                        }
                    } else {
                        FiefPanel.activeButton = 0;
                    }

                    ViewBridge.clearInput();
                }
                else if (ViewBridge.isKeyDown(65536)) {
                    moved = 1;
                    ViewBridge.clearInput();
                }
                else if (ViewBridge.isKeyDown(2)) {
                    if (FiefPanel.isCityPoolMode) {
                        if (FiefPanel.activeButton < 4) {
                            FiefPanel.activeButton++;
                        }
                    } else if (menuType == 1 && dataSource == 3) {
                        // With the extra button the only stops are 1 and 4, so down jumps from 1
                        // straight to close.
                        if (FiefPanel.activeButton == 1) {
                            FiefPanel.activeButton = 4;
                        }
                    }

                    ViewBridge.clearInput();
                }
            }

            // This uses the same encoding as the prison list. The list is polled in mode 3 only
            // while activeButton is 0, and in mode 2 while a button has focus.
            FiefPanel.cityIndex = ListWidget.update("itemlist", FiefPanel.activeButton == 0 ? 3 : 2);
            if (ListWidget.getCount("itemlist") != 0) {
                if (FiefPanel.cityIndex >= 10000) {
                    FiefPanel.cityIndex -= 10000;
                    FiefPanel.activeButton = 0;
                    moved = 1;
                    ViewBridge.resetInput();
                }
                else if (FiefPanel.cityIndex == ListWidget.getCount("itemlist")) {
                    FiefPanel.cityIndex = ListWidget.getCount("itemlist") - 1;
                    if (FiefPanel.isCityPoolMode) {
                        FiefPanel.activeButton = 1;
                    } else if (menuType == 1 && dataSource == 3) {
                        FiefPanel.activeButton = 1;
                    } else {
                        FiefPanel.activeButton = 4;
                    }
                }
                else if (FiefPanel.cityIndex == -1) {
                    FiefPanel.cityIndex = 0;
                }
                else if (FiefPanel.cityIndex <= -100) {
                    FiefPanel.cityIndex = -FiefPanel.cityIndex - 100;
                    FiefPanel.activeButton = 0;
                }
            } else if (FiefPanel.activeButton == 0) {
                FiefPanel.activeButton = 4;
            }
        }

        // Defaults
        String compage = "";
        int page = 1;

        // Default to False but we'll check if it's been set by the text view
        boolean pageChanged = false;

        // Check whether the page view holds a valid number
        compage = ViewBridge.getViewText("compage");
        if (!compage.equals("") && ScreenInfo.isNumeric(compage)) {
            // Test that the data we received is not the current page so we don't reload it again
            if (!compage.equals("" + curPage)) {
                page = ScreenInfo.parseInt(compage);
                ViewBridge.removeView("compage");
                // Final validation to check the input is valid
                if (page >= 1 && page <= maxPage)
                    pageChanged = true;
            }
        }

        // Act on a confirmed selection
        if (moved != 0 || touchState == 2) {
            if (FiefPanel.activeButton == 4) {
                ViewBridge.resetInput();
                return 0;
            }

            // While a network page request runs, only close is honoured.
            if (FiefPanel.isNetworkRequest) {
                return -1;
            }

            if (FiefPanel.activeButton == 0) {
                if (menuType != 1 || dataSource != 3) {
                    ViewBridge.resetInput();
                    return doneResult;
                }

                // Toggle the item, at most 5 at once
                if (FiefPanel.favoriteIds[FiefPanel.cityIndex] < 0L && ArmyData.getState(0, ArmyData.indexOf(0, FiefPanel.itemIds[FiefPanel.cityIndex])) == 0
                        && LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, FiefPanel.itemIds[FiefPanel.cityIndex]))) >= 0L) {

                    // Count the items already selected
                    int count = 0;
                    for (int idx = 0; idx < FiefPanel.favoriteIds.length; idx++) {
                        if (FiefPanel.favoriteIds[idx] >= 0L) {
                            count++;
                        }
                    }

                    // At most 5 items can be picked. A sixth pick shows a notice and changes
                    // nothing.
                    if (count < 5) {
                        FiefPanel.favoriteIds[FiefPanel.cityIndex] = FiefPanel.itemIds[FiefPanel.cityIndex];
                    } else {
                        TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                    }
                } else {
                    FiefPanel.favoriteIds[FiefPanel.cityIndex] = -1L;
                }
            } else if (FiefPanel.isCityPoolMode) {
                if (FiefPanel.activeButton == 1) {
                    // Paging before the first page or past the last page is ignored.
                    if (FiefPanel.curPage <= 1) {
                        return -1;
                    }

                    FiefPanel.curPage--;
                    page = FiefPanel.curPage;
                    ViewBridge.removeView("compage");
                    pageChanged = true;
                }
                else if (FiefPanel.activeButton == 2) {
                    if (FiefPanel.curPage >= FiefPanel.maxPage) {
                        return -1;
                    }

                    FiefPanel.curPage++;
                    page = FiefPanel.curPage;
                    ViewBridge.removeView("compage");
                    pageChanged = true;
                } else if (FiefPanel.activeButton == 3) {
                    // The typed page number comes back through the "compage" view on a later call.
                    ViewBridge.showView("compage", TextRes.get(115, "di_标题输入页码", (String[][]) null), "" + FiefPanel.curPage, 0, FiefPanel.MODE_ONE, 5, FiefPanel.MODE_ONE, false);
                    return -1;
                }
            }
            else if (menuType == 1 && dataSource == 3) {
                if (FiefPanel.activeButton == 1) {
                    ViewBridge.resetInput();
                    return doneResult;
                }
            }

            ViewBridge.resetInput();
        }

        if (pageChanged) {
            // Request the list to refresh based on the source and current page
            if (menuType == 3) {
                if (ExpeditionPanel.panelType == 0) {
                    requestGarrisonList(FiefPanel.cityKey, page);
                } else {
                    CityMenu.sendCityGarrisonList(CityMenu.cityId4, null, page);
                }

                TipDialog.showWaiting(TextRes.get(102, "di_联网刷新中", (String[][]) null));
            }
            else if (menuType == 0) {
                if (dataSource == 1) {
                    CityMenu.setMode(1);
                    CityMenu.sendCityFiefList(CityMenu.cityId4, null, page);
                    TipDialog.showWaiting(TextRes.get(386, "di_联网翻页中", (String[][]) null));
                } else if (dataSource == 4) {
                    ExpeditionPanel.setRowHeight(0);
                    ExpeditionPanel.sendCityFiefRequest(CityMenu.cityName, page);
                    ExpeditionPanel.eventLoadMode = 0;
                    // Further paging stays blocked until this flag is cleared.
                    FiefPanel.isNetworkRequest = true;
                }
            }
            else if (menuType == 2 && dataSource == 3) {
                TipDialog.showWaiting(TextRes.get(851, "di_联网迁封城池", (String[][]) null));
                requestMoveCity(page);
            }
        }

        return -1;
    }

    /** Set by MallPanel around setupTrade while the trade comes from the silver mall. */
    public static boolean silverTrade;

    /** The currency the trade starts with: 0 gold, 1 silver (MallPanel's silver mall). */
    public static void setTradeSource(int source) {
        buyCurrency = (byte) source;
    }
}
