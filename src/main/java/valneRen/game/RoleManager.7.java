package valneRen.game;

import valneRen.data.Role;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.FriendList;
import unnamed.MenuManager;
import unnamed.TextItemStore;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.ScreenInfo;
import unnamed.GaugeRegistry;
import unnamed.ArmyData;
import unnamed.GraphicsFacade;
import unnamed.FriendModule;
import unnamed.TextRes;
import unnamed.CityData;
import unnamed.FiefPanel;
import unnamed.WidgetManager;
import unnamed.AchievementScreen;

public class RoleManager {
	static int                  infoSelect;
	static int                  tabIndex;
	static int                  viewCount;
	static int                  dutyLevel;
	static final String ITEM_LIST_KEY         = "itemlists";
	static int[]          itemsBoundsTop;
	static int[]          itemsBoundsBottom;
	static int[]          citySayButton;
	static int                  resourceSelState;
	static int[]          resourceBounds;
	static int                  selectedCity;
	public static long                 currentRoleId;
	static int                  resourceCount;
	static String								cityName;
	static String								selectedCityOwner;
	public static byte                 talentMode;
	static int                  listColor;
	static long[]               fiefIds;
	static long[]               resourceIds;
	public static byte                 panelMode;
	static int                  listHeight;
	static int                  fiefIndex;
	static int                  coinTotal;
	static int                  itemTotalB;
	static boolean              hasTimer;
	static int[]          expelBounds1;
	static int                  expelState;
	public static int                  expelIndex;
	static boolean              garrisonLoading;
	static int[]          expelBounds2;
	static int[]          expelBounds3;
	static int[]          expelTitlePos;
	static int[]          talentButtonRect;
	static int[]          talentAltButtonRect;
	static final short          garrisonRoleCode         = 2720;
	static int                  panelWidth;
	static int                  homeDownState;
	static int[]          commonRect;
	static int[]          garriBoundsMid;
	static int[]          garriBoundsTop;
	static int[]          garriBoundsBottom;
	static int[]          cmdButtonRect;
	static int[]          cmd1ButtonRect;
	static int                  panelHeight;
	static byte                 statePopKind;
	static short[]          tabRectTreasureList;
	static short[]          tabRectTreasurePop;
	static short[]          tabRectInfo;
	static byte                 treasureTab;
	static short[]          tabRectMenu;
	static int                  buildPanelMode;
	static int                  armyTotalA;
	static int                  armyTotalB;
	static boolean              listEmpty;
	static int                  pendingCount;
	static int                  citySayFlag;
	public static long[]         effectDurations;
	public static int            currentPanel;
	/**
	 * panelMode values; initInfoResource stores 2, the same as MODE_GARRISON.
	 */
	static final int MODE_LIST = 0;
	static final int MODE_GARRISON = 2;
	static final int MODE_EXPEL = 4;
	static short[]          buttonIdsA;
	static short[]          buttonIdsB;
	static short[]          buttonIdsC;
	static short[]          backgroundRect;
	/**
	 * Read once at class load, so later size changes are not picked up.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * Scales by screen size, e.g. a 240-wide screen gives 5 and a 480-wide one gives 10.
	 */
	static int unitSize = RoleManager.screenWidth * 5 / 240;
	static int unitHeight = RoleManager.screenHeight * 5 / 320;
	/**
	 * With unitSize 5 this is 50; the same formula is repeated inline for buttons elsewhere.
	 */
	static int buttonWidth = unitSize * 2 + 20 * 2;
	static int buttonHeight = unitSize * 2 + 30 * 2;
	static int barHeight = TipDialog.getFrameHeight(8);
	static int lineHeight = GraphicsFacade.getFontHeight();
	public static boolean cityDirty = false;
	/**
	 * Each pair becomes one button of the "role" widget, in this order.
	 */
	static final short[][] buttonIdPairs = new short[][]{
			{2170,2165},
			{2171,2166},
			{2172,2167},
			{2173,2168},
			{2129,2128}
	};
	static int dropCount = 0;
	static int fiefSubState = 0;
	static int selectedRow = 0;
	static int headerHeight = 32;
	/**
	 * Indexed by position; initExpelUp and initGarrisonUp use entries 2, 7, 8 and 9.
	 */
	static String[] buttonNames = new String[]{
			"popup_pro",//0
			"popup_in",//1
			"popup_return",//2
			"resouup_Garrison",//3
			"resouup_giveup",//4
			"resouup_back",//5
			"city_manager",//6
			"Garrison_expel",//7
			"Garrison_send",//8
			"expel_look",//9
	};
	/**
	 * Parallel to buttonNames: entry i holds the normal and pressed icons for buttonNames[i].
	 */
	static short[][] iconIdPairs = new short[][] {
			new short[] {2549,2549},//0
			new short[] {2942,2942},//1
			new short[] {2938,2938},//2
			new short[] {2544,2544},//3
			new short[] {2544,2544},//4
			new short[] {2933,2933},//5
			new short[] {2823,2823},//6
			new short[] {2934,2934},//7
			new short[] {3230,3230},//8
			new short[] {2933,2933},//9
	};
	static String sayText = TextRes.get(1828, "di_\u8bf4\u660e\u57ce\u6c60\u8bf4\u660e", (String[][])null);
	static String cityInfoPanelKey = "Infopanel_CitySay";
	static String garrisonListKey = "garrisonlistup";
	static String homeDownKey = "homdownlist";
	static String[] inputNames = new String[]{"bInput1"};
	private static final short[] cmdButtonIds = new short[] {2547,2570};
	static int armyCount = 0;
	static String buildListKey = "bulidlist";
	static boolean armyEmpty = false;
	static int stockCount = 0;
	static int expelCount2 = 0;
	static int sumL = 0;
	static int goldAmount = 0;
	static int sumO = 0;
	static int taxAmount = 0;
	static int buildTotalA = 0;
	static int buildTotalB = 0;
	static boolean fromTreasurePop = false;

	public static void initCitySay(){
		
		// Removing the old gauge first keeps a reopened panel from registering the key twice.
		GaugeRegistry.remove(cityInfoPanelKey);
		
		int buttonW = unitSize * 2 + 20 * 2;
		int buttonH = TipDialog.getFrameHeight(8);
		int textTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
		// Text runs from below the title image down to 20 pixels above the button row, e.g.
		// layoutY 20, layoutHeight 280, buttonH 30 and textTop 60 give 188.
		int textHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 20 - textTop;
		
		citySayButton = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		
		citySayFlag = 0;
		
		short[] textRect = new short[]{(short)(TipDialog.layoutX + 5), (short)(textTop + 5),
				(short)(ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short)textHeight};
		GaugeRegistry.register(cityInfoPanelKey, textRect);
		
		// Measured 10 pixels narrower than the text rect so wrapped lines fit inside its margin.
		int contentHeight = TipDialog.measureWrappedHeight(sayText, 
				ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10);
		
		// Scroll range is the rect width against the wrapped text height.
		GaugeRegistry.setRange(cityInfoPanelKey, textRect[2], contentHeight);
	}

	public static void initCommon(int mode) {
		int titleHeight = ResHub.getImageHeight(2470, 0);
		RoleManager.goldAmount	= 0;
		RoleManager.sumL = 0;
		RoleManager.taxAmount = 0;
		RoleManager.sumO = 0;
		RoleManager.buildTotalA = 0;
		RoleManager.buildTotalB = 0;
		RoleManager.armyTotalA = 0;
		RoleManager.armyTotalB = 0;
		RoleManager.fiefIds = CityData.getCityIds();
		int count = RoleManager.fiefIds.length;
		RoleManager.expelCount2 = 0;
		RoleManager.stockCount = 0;
		for (int i = 0; i < count; ++i) {
			final int cityIndex = CityData.indexOf(RoleManager.fiefIds[i]);
			if (mode == 0) {
				RoleManager.goldAmount += CityData.getBuildQueueCount(cityIndex);
				RoleManager.sumL += CityData.getBuildQueueMax(cityIndex);
			}
			else if (mode == 2) {
				RoleManager.taxAmount += CityData.getRecruitQueueCount(cityIndex);
				RoleManager.sumO += CityData.getRecruitQueueMax(cityIndex);
			}
			else if (mode == 4) {
				RoleManager.buildTotalA += CityData.getResearchQueueCount();
				RoleManager.buildTotalB += CityData.getResearchQueueMax();
			}
			else if (mode != 10 && mode != 12) {
				if (mode == 8) {
					RoleManager.armyTotalA += ArmyData.getIds(1).length;
				}
				else if (mode == 6) {
					RoleManager.armyTotalB += ArmyData.getIds(0).length;
				}
			}
		}
		if (mode == 4) {
			// armyEmpty reflects armyCount as it already stands; this method never sets armyCount.
			if (armyCount < 1) {
				RoleManager.armyEmpty = true;
			}
			else {
				RoleManager.armyEmpty = false;
			}
		}
		final int wideButtonW = unitSize * 8 + 20 * 2;
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.commonRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		ListWidget.remove(RoleManager.buildListKey);
		// Passed as the row height: three font lines, never under 60.
		RoleManager.listColor = GraphicsFacade.getFontHeight() * 3;
		if (RoleManager.listColor < 60) {
			RoleManager.listColor = 60;
		}
		final short[] listRect = { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + titleHeight + 5 + 5),
				(short)(TipDialog.layoutWidth - 15),
				(short)(TipDialog.layoutBottom - 15 - buttonH - titleHeight - 15) };
		final int created = ListWidget.create(RoleManager.buildListKey, listRect);
		// Rows and the stock and expel sums are only added when the list is newly created;
		// otherwise expelCount2 and stockCount stay at the 0 set above.
		if (created == 0) {
			for (int row = 0; row < count; ++row) {
				ListWidget.addRow(RoleManager.buildListKey, RoleManager.listColor);
				final int cityIndex = CityData.indexOf(RoleManager.fiefIds[row]);
				final int[] stocks = CityData.getSoldiers()[cityIndex];
				final int[] expels = CityData.getWoundedSoldiers()[cityIndex];
				int stockSum = 0;
				for (int j = 0; j < stocks.length; ++j) {
					stockSum += stocks[j];
				}
				int expelSum = 0;
				for (int k = 0; k < expels.length; ++k) {
					expelSum += expels[k];
				}
				RoleManager.expelCount2 += expelSum;
				RoleManager.stockCount += stockSum;
			}
		}
		ListWidget.setSelected(RoleManager.buildListKey, 0);
		RoleManager.selectedRow = 0;
		RoleManager.buildPanelMode = 0;
	}

	public static void initExpelFiel() {
		final int buttonW = unitSize * 2 + 20 * 2;
		// Four buttons share the bottom row with 5-pixel margins and three equal gaps, e.g.
		// layoutWidth 230 and buttonW 50 give (230 - 10 - 200) / 3 = 6.
		final int gap = (TipDialog.layoutWidth - 5 * 2 - buttonW * 4) / 3;
		long cityId;
		// For value 99 the city comes from CityMenu and also becomes currentRoleId; otherwise it
		// is looked up by selectedCity and currentRoleId is left alone.
		if (CityMenu.MAX_ALPHA == 99) {
			cityId = CityMenu.cityId4;
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		else {
			cityId = RecordTable.getIds()[RoleManager.selectedCity];
		}
		RecordTable.getRewards(cityId);
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.expelBounds1 = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelBounds2 = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelBounds3 = new int[] { TipDialog.layoutX + 5 + buttonW * 2 + gap * 2,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelTitlePos = new int[] { gap + (TipDialog.layoutX + 5 + buttonW),
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		refreshExpelList();
		RoleManager.selectedRow = 0;
		RoleManager.expelState = 1;
	}

	public static void initExpelUp() {
		// Integer division, so a 320-pixel-high screen gives 3 and any height above 960 gives 0;
		// this overwrites the shared unitHeight for every later user.
		RoleManager.unitHeight = 960 / screenHeight;
		// Room for five rows although only two lines are added.
		final int menuHeight = (TipDialog.getFrameHeight(7) + RoleManager.unitHeight + 5) * 5;
		final int menuWidth = unitSize * 2 + 50 + 10;
		String owner;
		if (CityMenu.MAX_ALPHA == 99) {
			owner = CityMenu.cityOwner2;
		}
		else {
			owner = RecordTable.getLabel(RoleManager.currentRoleId);
		}
		TextItemStore.addIconItem(	RoleManager.buttonNames[7], 7, iconIdPairs[7][0],
				iconIdPairs[7][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[9], 7, iconIdPairs[9][0],
				iconIdPairs[9][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[2], 7, iconIdPairs[2][0],
				iconIdPairs[2][1], "", unitSize * 2 + 50);
		// The old menu is dropped first so a reopen rebuilds it.
		MenuManager.removeList( RoleManager.garrisonListKey, false);
		if (MenuManager.addMenu( RoleManager.garrisonListKey, (	RoleManager.screenWidth - menuWidth) / 2,
				(RoleManager.screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			// A matching owner only gets the view entry; anyone else gets the expel entry.
			if (owner.equals(CityMenu.itemDescriptions[RoleManager.expelIndex])) {
				MenuManager.addLine(RoleManager.garrisonListKey,	 RoleManager.buttonNames[9]);/*=="查看"*/
			}
			else {
				MenuManager.addLine(RoleManager.garrisonListKey, RoleManager.buttonNames[7]);/*=="免除"*/
			}
			MenuManager.addLine(RoleManager.garrisonListKey,	RoleManager.buttonNames[2]);/*=="返回*/
		}
		// No line starts highlighted.
		MenuManager.clearCursor(RoleManager.garrisonListKey);
	}

	public static void initFiefState() {
		int index = 0;
		RoleManager.panelWidth = TipDialog.layoutWidth - 10;
		// Bottom limit for the status list, leaving room for the bar at the foot of the dialog.
		RoleManager.pendingCount = TipDialog.layoutBottom - 15 - 				RoleManager.barHeight;
		final int statusCount = CityData.getStatusCount();
		// One name per status plus a trailing "return", e.g. 3 statuses give open0, open1, open2,
		// return.
		final String[] array = new String[statusCount + 1];
		for (int i = 0; i < array.length; ++i) {
			array[i] = ((i == array.length - 1) ? "return" : ("open" + i));
		}
		ListWidget.remove("status");
		if (ListWidget.create("status", new short[] {
			(short)(TipDialog.layoutX + 5),
			(short)(TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight()),
			(short)RoleManager.panelWidth,
			(short)(RoleManager.pendingCount - 10 - GraphicsFacade.getFontHeight())
		}) == 0) {
			for (int j = 0; j < statusCount; ++j) {
				ListWidget.addRow("status",UiState.lineHeight);
			}
		}
		TextItemStore.removeItem("status");
		MenuManager.removeList("status",true);
		for (int k = 0; k < array.length - 1; ++k) {
			TextItemStore.addIconItem(array[k], 8, 2566, 2566, "", RoleManager.buttonWidth);
		}
		TextItemStore.addIconItem(array[array.length - 1], 8, 2547, 2547, "",
				RoleManager.buttonWidth);
		if (MenuManager.addList("status") == 0) {
			final int buttonX = TipDialog.layoutX + RoleManager.panelWidth - RoleManager.buttonWidth;
			int listTop = ListWidget.getBounds("status")[1];
			final short scrollOffset = ListWidget.getBounds("status")[4];
			// With hasTimer set, each later button drops one more font height, so the shift
			// accumulates down the list.
			for (; index < array.length - 1; index++) {
				final int rowY = ListWidget.getItemY("status", index);
				// Row y is made absolute by adding the list top and taking off its scroll offset,
				// kept in bounds[4].
				MenuManager.addPositionedLine("status", array[index], buttonX, rowY + listTop - scrollOffset);
				if (hasTimer) {
					listTop += GraphicsFacade.getFontHeight();
				}
			}
			// The return button is pinned to the dialog bottom rather than to a list row.
			MenuManager.addPositionedLine("status", array[array.length - 1], buttonX,
					TipDialog.layoutY + TipDialog.layoutHeight - 5 - RoleManager.barHeight);
		}
	}

	public static void initGarriManage() {
		// Only value 96 takes the city from CityMenu; otherwise currentRoleId and cityName keep
		// their previous values.
		if (CityMenu.MAX_ALPHA == 96) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		final int buttonW = unitSize * 2 + 20 * 2;
		// The left button is 40 pixels wider than the right one.
		final int wideButtonW = unitSize * 2 + 20 * 4;
		final int titleHeight = ResHub.getImageHeight(2468, 0);
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.garriBoundsMid = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 5, buttonW, buttonH };
		RoleManager.garriBoundsTop = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 5, wideButtonW, buttonH };
		// Sits at the right edge just below the title image, not on the bottom button row.
		RoleManager.garriBoundsBottom = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5, titleHeight + (TipDialog.layoutCenterY + 5 + 5) + 5, buttonW,
				buttonH };
		refreshGarrisonList();
	}

	public static void initGarrisonUp() {
		RoleManager.unitHeight = 960 / screenHeight;
		final int menuHeight = (TipDialog.getFrameHeight(7) + RoleManager.unitHeight + 5) * 5;
		final int menuWidth = unitSize * 2 + 50 + 10;
		TextItemStore.addIconItem(	RoleManager.buttonNames[7], 7, iconIdPairs[7][0],
				iconIdPairs[7][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[8], 7, iconIdPairs[8][0],
				iconIdPairs[8][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[2], 7, iconIdPairs[2][0],
				iconIdPairs[2][1], "", unitSize * 2 + 50);
		MenuManager.removeList( RoleManager.garrisonListKey, false);
		if (MenuManager.addMenu( RoleManager.garrisonListKey, (	RoleManager.screenWidth - menuWidth) / 2,
				(RoleManager.screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			// Expel is offered when the player's name differs from the selected garrison title,
			// send when it matches.
			if (!Role.getName().equals(FiefPanel.garrisonTitles[RoleManager.selectedCity])) {
				MenuManager.addLine(RoleManager.garrisonListKey,RoleManager.buttonNames[7]);/*==" 免除"*/
			}
			else {
				MenuManager.addLine(RoleManager.garrisonListKey, RoleManager.buttonNames[8]);/*==" 派遣"*/
			}
			MenuManager.addLine(RoleManager.garrisonListKey,	 RoleManager.buttonNames[2]);/*=="返回"*/
		}
		MenuManager.clearCursor(RoleManager.garrisonListKey);
	}

	public static void initHomeDown() {
		// Only value 94 takes the city from CityMenu.
		if (CityMenu.MAX_ALPHA == 94) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		final int innerWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
		RoleManager.cmd1ButtonRect = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		// Right-aligned inside the inner width, which drops both side margins and 10 more.
		RoleManager.cmdButtonRect = new int[] {
				innerWidth + TipDialog.layoutX + 5 - buttonW,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		MenuManager.addList(RoleManager.homeDownKey);
		final int inputWidth = TipDialog.layoutWidth - 10;
		// Two text lines plus 5 pixels.
		final int inputHeight = GraphicsFacade.getFontHeight() * 2 + 5;
		TextItemStore.addTextItem(RoleManager.inputNames[0], inputWidth, inputHeight);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, RoleManager.inputNames[0],
				TipDialog.layoutX, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2);
		// Each item is registered before the positioned line that names it, and takes its width
		// from the rect built above.
		TextItemStore.addIconItem("cmd", 8, cmdButtonIds[0], cmdButtonIds[0], null, RoleManager.cmdButtonRect[2]);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, "cmd", RoleManager.cmdButtonRect[0],
				RoleManager.cmdButtonRect[1]);
		TextItemStore.addIconItem("cmd1", 8, cmdButtonIds[1], cmdButtonIds[1], null, RoleManager.cmd1ButtonRect[2]);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, "cmd1", RoleManager.cmd1ButtonRect[0],
				RoleManager.cmd1ButtonRect[1]);
		RoleManager.homeDownState = 0;
	}

	public static void initInfo() {
	}

	public static void initInfoPro(final int fiefIndex) {
		// Mode is set before the fief list is built; dragging is enabled only after.
		RoleManager.panelMode = MODE_LIST;
		initInfoProFief(fiefIndex);
		UiState.dragging = true;
	}

	public static void initInfoProFief(final int fiefIndex) {
		RoleManager.coinTotal = 0;
		RoleManager.itemTotalB = 0;
		RoleManager.fiefIndex = fiefIndex;
		RoleManager.fiefIds = CityData.getCityIds();
		final int count = RoleManager.fiefIds.length;
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		final int titleHeight = ResHub.getImageHeight(2468, 0);
		// The list starts below the 32-pixel header plus the title image.
		RoleManager.listHeight = RoleManager.headerHeight + titleHeight;
		RoleManager.itemsBoundsTop = new int[] {TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.itemsBoundsBottom = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		ListWidget.remove("itemlists");
		RoleManager.listColor = GraphicsFacade.getFontHeight() * 3;
		if (RoleManager.listColor < 60) {
			RoleManager.listColor = 60;
		}
		final short[] listRect = {(short)( TipDialog.layoutX + 5),(short)(
				TipDialog.layoutCenterY + RoleManager.listHeight + 5), (short)(
				TipDialog.layoutWidth - 15),(short)( TipDialog.layoutBottom - 15 - buttonH - titleHeight - 25 - 15) };
		// coinTotal and itemTotalB only grow when the list is newly created; otherwise they keep
		// the 0 set at the top.
		if (ListWidget.create("itemlists", listRect) == 0) {
			for (int row = 0; row < count; ++row) {
				final int cityIndex = CityData.indexOf(RoleManager.fiefIds[row]);
				RoleManager.coinTotal += CityData.getCoinOutput(cityIndex);
				RoleManager.itemTotalB += CityData.getFoodOutput(cityIndex);
				ListWidget.addRow("itemlists", RoleManager.listColor);
			}
		}
		ListWidget.setSelected("itemlists", 0);
		RoleManager.selectedRow = 0;
		RoleManager.fiefSubState = 0;
	}

	public static void initInfoResoPanel() {
		RoleManager.dropCount = Role.getMineNum();
		RoleManager.resourceIds = FriendModule.getResourceIds();
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.resourceBounds = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonH, buttonW, buttonH };
		// A null id array counts as zero resources.
		if (RoleManager.resourceIds == null) {
			RoleManager.resourceCount = 0;
		}
		else {
			RoleManager.resourceCount = RoleManager.resourceIds.length;
		}
		loadResourceList();
		RoleManager.resourceSelState = 1;
		RoleManager.selectedRow = 0;
	}

	public static void initInfoResource() {
		RoleManager.panelMode = 2;
		ExpeditionPanel.openPanel();
	}

	public static void initMainMenu() {
		RoleManager.dropCount = Role.getMineNum();
		final int height = ResHub.getImageHeight(1876, 0);
		final short[] computeDisplaySize = UiState.computeDisplaySize();
		final short displayWidth = computeDisplaySize[0];
		final short displayHeight = computeDisplaySize[1];
		// Centered display rect; B insets it 10 on each side and 35 at top and bottom, C insets B
		// by 5 more and drops below the title image. A 220x300 display on 240x320 with a 20-pixel
		// title gives A {10,10,220,300}, B {20,45,200,230}, C {25,70,190,200}.
		RoleManager.buttonIdsA = new short[] { (short)((RoleManager.screenWidth - displayWidth) / 2),
				(short)((RoleManager.screenHeight - displayHeight) / 2), (short)displayWidth, (short)displayHeight };
		RoleManager.buttonIdsB = new short[] { (short)( RoleManager.buttonIdsA[0] + 10),
				(short)(RoleManager.buttonIdsA[1] + 35), (short)(
				RoleManager.buttonIdsA[2] - 20),
				(short)(RoleManager.buttonIdsA[3] - 70) };
		RoleManager.buttonIdsC = new short[] { (short)( RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		final int cellHeight = TipDialog.getFrameHeight(8);
		// One button-sized rect right-aligned 2 pixels inside B and placed 3 pixels below it.
		RoleManager.backgroundRect = new short[] {
				(short)(RoleManager.buttonIdsB[0] + RoleManager.buttonIdsB[2]
					- (unitSize * 2 + 20 * 2) - 2),
				(short)(RoleManager.buttonIdsB[1] +RoleManager.buttonIdsB[3] + 3),
				(short)(unitSize * 2 + 20 * 2), (short)cellHeight };
		WidgetManager.remove("role");
		WidgetManager.create("role", RoleManager.buttonIdsB);
		for(int j = 0;j < RoleManager.buttonIdPairs.length;j++) {
			WidgetManager.addTab("role", RoleManager.buttonIdPairs[j], null);
		}
		RoleManager.infoSelect = 0;
		// -1 means no tab chosen yet.
		RoleManager.tabIndex = -1;
		AchievementScreen.rollPendingA = true;
		AchievementScreen.rollPendingB = true;
		UiState.layoutButton();
	}

	public static void initState() {
		RoleManager.currentPanel = 6;
	}

	public static void initStatePop(final int statePopKind) {
		// The kind is cut to a byte before the checks below, so 256 is treated as kind 0.
		RoleManager.statePopKind = (byte)statePopKind;
		short[] pressedIds;
		short[] iconIds;
		String[] array3;
		if (RoleManager.statePopKind == 0) {
			array3 = new String[] { "stateopen", "statereturn" };
			iconIds = new short[] { 2957, 2938 };
			pressedIds = new short[] { 2957, 2938 };
		}
		else if (RoleManager.statePopKind == 1) {
			array3 = new String[] { "statedelay", "statecancel", "statereturn" };
			iconIds = new short[] { 2959, 2937, 2938 };
			pressedIds = new short[] { 2959, 2937, 2938 };
		}
		else if (RoleManager.statePopKind == 2) {
			array3 = new String[] { "statedelay", "statereturn" };
			iconIds = new short[] { 2959, 2938 };
			pressedIds = new short[] { 2959, 2938 };
		} else if (RoleManager.statePopKind == 3) {
			array3 = new String[] { "drenation", "statereturn" };
			pressedIds = new short[] { 3316, 2938 };
			iconIds = new short[] { 3316, 2938 };
		} else {
			pressedIds = null;
			iconIds = null;
			array3 = null;
		}
		// statePopKind must be 0 to 3; any other kind leaves array3 null and this line throws
		// NullPointerException.
		final int menuHeight = array3.length * (TipDialog.getFrameHeight(7) + 10);
		final int menuWidth = RoleManager.unitSize * 2 + 20 * 2 + 10;
		// Old items are removed before re-adding so each name is registered once.
		MenuManager.removeList("statepop", true);
		for (int i = 0; i < array3.length; ++i) {
			TextItemStore.removeItem(array3[i]);
		}
		for (int j = 0; j < array3.length; ++j) {
			// Each button's width matches the menu width.
			TextItemStore.addIconItem(array3[j], 7, iconIds[j], pressedIds[j], "", menuWidth);
		}
		if (MenuManager.addMenu("statepop", (RoleManager.screenWidth - menuWidth) / 2, (screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			for (int k = 0; k < array3.length; ++k) {
				MenuManager.addLine("statepop", array3[k]);
			}
		}
	}

	public static void initTabInfo() {
		final int height = ResHub.getImageHeight(1876, 0);
		final short[] computeDisplaySize = UiState.computeDisplaySize();
		final short displayWidth = computeDisplaySize[0];
		final short displayHeight = computeDisplaySize[1];
		RoleManager.buttonIdsA = new short[] { (short)((RoleManager.screenWidth - displayWidth) / 2),
				(short)((RoleManager.screenHeight - displayHeight) / 2), (short)displayWidth, (short)displayHeight };
		RoleManager.buttonIdsB = new short[] { (short)( RoleManager.buttonIdsA[0] + 10),
				(short)(RoleManager.buttonIdsA[1] + 35),
				(short)(RoleManager.buttonIdsA[2] - 20),
				(short)(RoleManager.buttonIdsA[3] - 70) };
		RoleManager.buttonIdsC = new short[] { (short)(RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		RoleManager.buttonIdsC = new short[] { (short)(RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		RoleManager.dropCount = Role.getMineNum();
		final String[] array = { "inforank", "infoCheckAchi", "infoCheckAchiName",
				"infocheck1", "infocheck2", "infocheck3", "infoaccess", "infomana" };
		final short[][] array2 = { { 2891, 2891 }, { 2545, 2545 }, { 2545, 2545 },
				{ 2545, 2545 }, { 2545, 2545 }, { 2545, 2545 }, { 2545, 2545 },
				{ 2823, 2823 } };
		final int cellHeight = TipDialog.getFrameHeight(8);
		final int buttonW = unitSize * 2 + 20 * 2;
		ListWidget.remove("info");
		if (ListWidget.create("info", new short[] { RoleManager.buttonIdsC[0],
				RoleManager.buttonIdsC[1], RoleManager.buttonIdsC[2], RoleManager.buttonIdsC[3] }) == 0) {
			// Eleven rows, more than the eight buttons placed below.
			for (int j = 0; j < 11; ++j) {
				ListWidget.addRow("info", cellHeight + 6);
			}
		}
		// Clears every registered item, including those of other panels.
		TextItemStore.clear();
		for (int k = 0; k < array.length; ++k) {
			if (k == 0) {
				TextItemStore.addIconItem(array[k], 8, array2[k][0], array2[k][1], "", buttonW);
			}
			else {
				TextItemStore.addIconItem(array[k], 8, array2[k][0], array2[k][1], "", buttonW);
			}
		}
		if (MenuManager.addList("info") == 0) {
			for (int l = 0; l < array.length; ++l) {
				// Button l sits beside list row l + 4, so the top rows carry no button.
				MenuManager.addPositionedLine("info", array[l], RoleManager.buttonIdsC[0]
						+ RoleManager.buttonIdsC[2] - 10 - buttonW, ListWidget.getItemY("info", l + 4)
						+ RoleManager.buttonIdsC[1]);
			}
		}
		ListWidget.setSelected("info", 1);
	}

	public static void initTabState() {
		// The request is only sent while no durations are held; the list is refreshed either way.
		if (RoleManager.effectDurations == null) {
			sendInfoRequest();
			RoleManager.listEmpty = true;
		}
		refreshRoleStatusList();
	}

	/**
	 * Needs buttonIdsA, buttonIdsB and buttonIdsC from initMainMenu or initTabInfo first, or the
	 * array reads throw NullPointerException.
	 */
	public static void initTabTreasure() {
		RoleManager.panelWidth = RoleManager.buttonIdsC[2];
		final int height = ResHub.getImageHeight(2005, 0);
		final int cellHeight = TipDialog.getFrameHeight(8);
		RoleManager.panelHeight = height * 2 + 12;
		// Height left for the treasure list once the header line, a button row and the top panel
		// are taken out of the content rect.
		RoleManager.pendingCount = RoleManager.buttonIdsC[3] - RoleManager.lineHeight - cellHeight
				- RoleManager.panelHeight;
		final int right = RoleManager.buttonIdsC[0] + RoleManager.buttonIdsC[2];
		final int smallWidth = unitSize * 2 + 20 * 2;
		final int wideWidth = unitSize * 2 + 60;
		final int top = RoleManager.buttonIdsC[1] + RoleManager.lineHeight;
		RoleManager.tabRectTreasureList = new short[] {(short)( right - smallWidth - 5),
				(short)((RoleManager.panelHeight - cellHeight) / 2 + top), (short)smallWidth,
				(short)TipDialog.getFrameHeight(8) };
		final int listTop = top + (RoleManager.panelHeight + 1);
		RoleManager.tabRectTreasurePop = new short[] { (short)(right - wideWidth),
				(short)listTop, (short)wideWidth, (short)TipDialog.getFrameHeight(8) };
		RoleManager.tabRectInfo = new short[] { (short)( RoleManager.buttonIdsC[0] - 3),
				(short)(RoleManager.buttonIdsB[1] + RoleManager.buttonIdsB[3] + 3),
				(short)wideWidth, (short)TipDialog.getFrameHeight(8)};
		RoleManager.tabRectMenu = new short[] {(short)( right - smallWidth - 5),
				(short)(RoleManager.buttonIdsA[1] + 10), (short)smallWidth,
				(short)TipDialog.getFrameHeight(8) };
		// Read before reset, which would lose the current selection.
		final int previousSelection = ListWidget.getSelected("treasure");
		int i = 0;
		ListWidget.remove("treasure");
		ListWidget.create("treasure", new short[] {RoleManager.buttonIdsC[0],(short)( cellHeight + listTop + 1),
				(short)( RoleManager.buttonIdsC[2] - 10),(short)( RoleManager.pendingCount) });
		// One 60-pixel row per id.
		while (i < FriendList.getIds().length) {
			ListWidget.addRow("treasure", 60);
			++i;
		}
		RoleManager.treasureTab = 2;
		// A restored selection is clamped to the last row; with no ids the clamp gives -1.
		if (RoleManager.fromTreasurePop) {
			if (previousSelection > FriendList.getIds().length - 1) {
				ListWidget.setSelected("treasure", FriendList.getIds().length - 1);
			}
			else {
				ListWidget.setSelected("treasure", previousSelection);
			}
		}
	}

	public static void initTabTrends() {
		final String[] array = { "trendscheck1", "trendscheck2", "trendscheck3",
				"trendscheck4", "trendscheck5", "trendscheck6", "trendscheck7" };
		final int cellHeight = TipDialog.getFrameHeight(8);
		final int buttonW = unitSize * 2 + 20 * 2;
		// Clears all items and menus before building the seven trend rows and buttons.
		TextItemStore.clear();
		MenuManager.clear();
		MenuManager.addList("trends");
		ListWidget.remove("trends");
		if (ListWidget.create("trends", new short[] { RoleManager.buttonIdsC[0], RoleManager.buttonIdsC[1],
				RoleManager.buttonIdsC[2], RoleManager.buttonIdsC[3] }) == 0) {
			for (int i = 0; i < 7; ++i) {
				ListWidget.addRow("trends", cellHeight + 6);
				TextItemStore.addIconItem(array[i], 8, 2545, 2545, "", buttonW);
				MenuManager.addPositionedLine("trends", array[i], RoleManager.buttonIdsC[0]
						+ RoleManager.buttonIdsC[2] - 10 - buttonW, ListWidget.getItemY("trends", i)
						+ RoleManager.buttonIdsC[1]);
			}
		}
	}

	public static void initTalent() {
		// Mode 43 takes the city from CityMenu; mode 42 and any other keep the current values.
		if (RoleManager.talentMode == 43) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
			RoleManager.selectedCityOwner = CityMenu.cityOwner2;
		}
		else if (RoleManager.talentMode == 42) {
		}
		// Sent for whatever currentRoleId holds after the check above.
		CityMenu.sendCityTraitInfoRequest(RoleManager.currentRoleId, RecordTable.getName(RoleManager.currentRoleId));
		final int leftWidth = unitSize * 2 + 20 * 2;
		final int rightWidth = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		// Left and right buttons on the bottom row.
		RoleManager.talentAltButtonRect = new int[] {
				TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, leftWidth,
				buttonH };
		RoleManager.talentButtonRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - rightWidth - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, rightWidth, buttonH };
	}

}
