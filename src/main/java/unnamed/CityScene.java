/*
 * Runs the world-map city scene as one all-static class: it keeps slot tables of the cities near
 * the view, fills them from server payloads through refreshCities and loadObjects, and draws the
 * map, city name boxes, HUD panels and pop-up menus over it. Each frame update() refreshes the HUD
 * flags and handles input for the mode held in cursorSlot, while updateFrame() draws the view of
 * that same mode, so handlers switch screens by assigning cursorSlot. The multi-level menu keeps
 * one entry per layer in parallel tables indexed by cityTab. Outgoing requests are built in
 * DataReader buffers and queued on PacketQueue.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.data.ResIdMapping;

/**
 * Every field and method is static, so the map, its menus and the HUD all read and write one
 * shared copy of this state; a change made by one screen is seen by every other screen that reads
 * the same field.
 */
public class CityScene
{

	/**
	 * Row and column counts of the map block cache. The static block resizes them by screen size
	 * and passes them to ResHub.setMapCache once, so later changes to these fields do not reach
	 * the cache.
	 */
	static int gridRows = 5;
	static int gridColumns = 5;
	/**
	 * mapName, mapKey and animationName are all initialised from this key, so all three name the
	 * same ResHub map and any of them may be used to move or draw it.
	 */
	public static String cacheMapKey = "cacheMap";//缓存地图
	/**
	 * Tile size in pixels. A city covers two tiles across and one down, which is why city
	 * rectangles elsewhere are 128 by 64; gridWidth, gridHeight, cellWidth2 and cellHeight2 copy
	 * these values at class init.
	 */
	static int tileWidth = 64;
	static int tileHeight = 64;
	/**
	 * Screen size as read at class initialisation. reloadScreen reads both values again and
	 * updateFrame rereads the height, so layout that was computed from an older value must be
	 * redone after a resize.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();

	static long shortInterval;
	static long longInterval;
	static long startTime;
	/**
	 * Side menu icon ids. enabledIds refers to this same array, so its length decides how many
	 * rows handleMenuChoice tests for touches and how many items drawMenuItems draws.
	 */
	static short[] menuIconIds;
	static int selectedMenu;
	static int panelHeight;
	/**
	 * Six layout numbers for the two soft buttons at the screen bottom, filled by layoutViewport.
	 * bottomBarRect and getViewport hand out this same array, so every reader sees the latest
	 * layout and a write by any of them changes it for all.
	 */
	static int[] frameMetrics;
	static int focusIndex;
	static int focusRow;
	static int visibleRows;
	static int scrollOffset;
	static int pressedIndex;
	static int pressedRow;
	/**
	 * Shared with cityFlags, which is the same array: updateCity stores the tapped city's cell
	 * here, and a -1 in the first entry means no tap is pending.
	 */
	static short[] pressedCell;
	static int popupIndex;
	static int popupDelay;
	static boolean showTopBar;
	static boolean showBottomBar;
	static boolean showSideBar;
	public static String headSpriteKey;
	static String[] tipTexts;
	static final short[] digitFrames;
	/**
	 * Keys that pick side menu items 0, 1 and 2 in handleMenuChoice, in that order; keyCodes
	 * refers to this same array.
	 */
	static int[] keyMasks;
	static int stepSize;
	static int topMargin;
	static boolean wideScreen;
	static short[] sideIconIds;
	/**
	 * Bottom bar icon ids. updateBottomBar may replace this array with a shorter prefix when the
	 * bar is too narrow, and it rewrites entry 1 on every call to match the game state.
	 */
	static short[] bottomIconIds;
	/**
	 * Icons shown for a pressed bottom button, indexed like bottomIconIds; this array keeps all
	 * five entries even after bottomIconIds has been trimmed.
	 */
	static short[] bottomPressedIconIds;
	/**
	 * Key mask of each bottom button; when one of these keys is pressed, its entry's index becomes
	 * bottomSelection.
	 */
	static final short[] bottomKeyMasks;
	/**
	 * Index of the bottom button being shown pressed, or -1 while none is.
	 */
	static int bottomSelection;
	/**
	 * Space between bottom buttons in pixels, computed by updateBottomBar from the leftover width
	 * and capped at 30.
	 */
	static int bottomGap;
	static final short[] emptyIconIds;
	/**
	 * Hint page opened by showListPage, or -1 for none. While it is set, update only waits for
	 * that page's answer and updateFrame draws its tip box above everything else.
	 */
	static int hintIndex;
	static int hintOffset;
	/**
	 * Five label colours indexed by the result of readNameWidth; stateColors and colorTable refer
	 * to this array, so that index must stay within 0 to 4.
	 */
	static final int[] levelColors;
	/**
	 * Label icons chosen with the same 0 to 4 index as levelColors; stateIcons refers to this
	 * array.
	 */
	static final short[] statusIconIds;
	/**
	 * Icons of the city action menu rows, indexed by action code; listIcons refers to this array.
	 * Its length also sets the height reserved for that column in drawMenuSelection and
	 * showCityView.
	 */
	static short[] resourceIconIds;
	/**
	 * Second icon of each action row, drawn on the row's left frame and indexed by action code;
	 * menuIconsOn refers to this array.
	 */
	static short[] resourceAltIconIds;
	static String cityActListKey;
	/**
	 * Prefix of the city action item names: each row is named this prefix plus its action code,
	 * for example "cityAct7". buttonPrefix refers to this string.
	 */
	static String cityActKey;
	/**
	 * MenuManager list name of each menu layer, indexed by layer number like menuTitles;
	 * buildButtonGroup and handleInput look lists up by these names.
	 */
	static String[] menuNames;
	/**
	 * Row labels of each menu layer. Layer 0 is the top level; layers 5 and 6 stay null until
	 * openRecordList and openCityList fill them, and addStageTwelve and initCityMenu may replace
	 * layers 12 and 13.
	 */
	static String[][] menuTitles;
	static int titleIndex;
	/**
	 * Row height and layer width used by the menu on platforms other than type 1; initMenu copies
	 * them into SZ and LEFT_WIDTH.
	 */
	static short titleCellWidth;
	static short titleWidth;
	static String pointSetLabelKey;
	static String ownCityListKey;
	/**
	 * Row height in pixels of the own-city and collected-city lists; drawing and ListWidget rows
	 * both use it.
	 */
	static int listRowHeight;
	static String coorSetKey;
	static String coorKey;
	/**
	 * Cell coordinates typed in the coordinate tab, x then y; handleInput2 keeps the last numeric
	 * value typed into each field.
	 */
	static int[] coordinates;
	static String cityNameKey;
	/**
	 * City name typed in the coordinate tab; an empty string means there is nothing to search for,
	 * and the name confirm does nothing.
	 */
	static String inputText;
	static String collectCityListKey;
	public static short mapMode;
	public static long targetCityId;
	public static short targetIndex;
	static int loadState;
	static boolean loadFailed;
	/**
	 * Texts of the hint pages, indexed by page number like tipModes and the two button tables.
	 */
	static final String[] loadTips;
	/**
	 * Mode of each hint page; showListPage gives a page of mode 1 a 30000 timeout. hintTypes
	 * refers to this array.
	 */
	static final byte[] tipModes;
	/**
	 * Button icon ids of each hint page; hintIdsA refers to this array, and a null entry gives the
	 * page no buttons.
	 */
	static final short[][] tipButtonIds;
	/**
	 * Second icon of each hint button, read in step with tipButtonIds; hintIdsB refers to this
	 * array.
	 */
	static final short[][] tipAltButtonIds;
	static int tipIndex;
	/**
	 * Animation key of the side button; sideButtonAnim refers to this string.
	 */
	static String companionIconKey;
	/**
	 * Music button icons: entry 0 is drawn while info byte 2 is 0 and entry 1 otherwise.
	 * musicIconIds refers to this array.
	 */
	static final short[] companionIconIds;
	static short companionTextId;
	static short bagIconId;
	static short bagOpenIconId;
	static int bagFrameId;
	static int bagEmptyFrameId;
	public static byte bagState;
	static short[] giftIds;
	static short[] giftCounts;
	static short[] giftIconIds;
	static byte giftIndex;
	static short[] rewardIds;
	static byte rewardIndex;
	static String[] rewardNames;
	public static short[][] rewardItems;
	public static short[][] rewardCounts;
	public static byte activityIndex;
	public static boolean activityOpen;
	public static short activityX;
	public static short activityY;
	public static short activityWidth;
	public static short activityHeight;
	static short[] activityIconIds;
	static short[] activityTextIds;
	static short eventIndex;
	static short[][] eventItems;
	static byte eventState;
	static byte eventPage;

	static {
		// Defaults before the screen-size adjustment below, so each class init starts from a 5 by
		// 5 grid.
		gridRows = 5;
		gridColumns = 5;

		// Columns: 3 below 480 px of width, 7 above 900 px, else 5; an 800 px wide screen keeps 5.
		if (screenWidth< 480) {
			gridColumns = 3;
		} else if (screenWidth>900){
			gridColumns=7;
		}
		// A screen lower than 480 px gets 3 rows.
		if (screenHeight< 480) {
			gridRows = 3;
		} else if (screenHeight > 700) {
			gridColumns = 7;
		}

		// The cache grid is fixed here, once per run, with the sizes chosen above.
		ResHub.setMapCache(gridRows, gridColumns, 50);
		short[] fontSizes = { 16, 15, 13, 14, 17, 18};
		ResHub.setShortTable(fontSizes);
		shortInterval = 1000L;
		longInterval = 6000L;
		startTime = GameFlow.serverClock();
		// With a fourth side menu icon, a touch on the fourth row can reach case 3 of
		// handleMenuChoice; keys only ever pick the first three items.
		if(ServerConfig.getChannel() == "0000070000")
			menuIconIds = new short[]{
					1901, 1900, 1902, 3317
			};
		else
			menuIconIds = new short[]{
					1901, 1900, 1902
			};
		selectedMenu = -1;
		panelWidth = 100;
		panelHeight = 50;
		// Six slots, all zero until layoutViewport fills them when initCitySelect runs;
		// updateBottomBar and handleInput read these slots.
		frameMetrics = new int[6];
		focusIndex = -1;
		focusRow = -1;
		visibleRows = 5;
		scrollOffset = 0;
		pressedIndex = -1;
		pressedRow = -1;
		// {-1, -1}: no tapped city yet.
		pressedCell = (new short[] {
				-1, -1
		});
		popupIndex = -1;
		popupDelay = 300;
		showTopBar = true;
		showBottomBar = true;
		showSideBar = true;
		// Key of the head sprite; panelHandle refers to this string, and initLayout loads the
		// sprite under it.
		headSpriteKey = "head_spirite";
		tipTexts = null;
		digitFrames = (new short[] {
				43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 
				53, 54, 55, 42
		});
		// Three key masks for side menu items 0 to 2.
		keyMasks = (new int[] {
				0x10, 128, 1024
		});
		// The side menu's left edge and the gap between its rows; screens shorter than 320 px get no gap.
		menuRowGap = screenHeight < 320 ? 0 : 3;
		menuX = 1;
		wideScreen = screenWidth > 320;
		// Nine HUD flags read through isFlagSet; setFlag ignores indexes outside 0 to 8.
		optionFlags = (new boolean[] {
				false, false, false, false, false, false, false, false, false
		});
		sideIconIds = (new short[] {
				5703, 5699, 5704, 5702, 5701
		});
		// Five bottom buttons; the pressed-icon and key tables below line up with them by index.
		bottomIconIds = (new short[] {
				1904, 1908, 1906, 1907, 1909
		});
		bottomPressedIconIds = (new short[] {
				1910, 1914, 1912, 1913, 1915
		});
		bottomKeyMasks = (new short[] {
				0x20, 0x40, 256, 512, 0x800
		});
		bottomSelection = -1;
		bottomGap = 0;
		emptyIconIds = new short[]{
				Short.MIN_VALUE
		};
		hintIndex = -1;
		hintOffset = screenWidth < 480 ? 18 : 1;
		// Indexes 0 to 4 follow readNameWidth: 4 for an empty or null name, otherwise what
		// GameData.getRoleOf returns.
		levelColors = (new int[] {
				0xfff6, 0x1c86ee, 0xff1f1f, 0xffff00, 0x919191
		});
		statusIconIds = (new short[] {
				2078, 2077, 2076, 2075, 2078
		});
		// Both resource tables have nine entries, matching the length of optionFlags. The last two
		// alternate entries repeat the first.
		resourceIconIds = (new short[] {
				2048, 2055, 2046, 2054, 2052, 2053, 2547, 2049, 2050
		});
		resourceAltIconIds = (new short[] {
				2058, 2059, 2057, 2056, 2062, 2063, 2064, 2058, 2058
		});
		cityActListKey = "cityActList";
		cityActKey = "cityAct";
		// No confirmation prompt is waiting.
		pendingAction = -1;
		// Menu list names by layer number; buildButtonGroup creates one MenuManager list per name
		// when a layer opens.
		menuNames = (new String[]{
				"mainMenu", "vipMenu", "shopMenu", "roleMenu", "militaryMenu", "affairsMenu", "fiefMenu","cityMenuListName", "marketMenu", "battleMenu", "fubenMenu", "countryMenu", "socialMenu",
				"taskMenu", "systemMenu","mozuan"
		});
		// Fifteen layers. Row k of the top layer opens a layer through dispatchStep, and layers 5
		// and 6 are left null for data filled at runtime.
		menuTitles = (new String[][]{
				new String[]{
						"V I P", TextRes.get(1968, "di_\u6807\u9898\u5546\u57ce", null), TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", null), TextRes.get(1970, "di_\u6807\u9898\u519b\u4e8b", null), TextRes.get(1971, "di_\u6807\u9898\u5185\u653f", null), TextRes.get(1972, "di_\u6807\u9898\u5e02\u573a", null), TextRes.get(1973, "di_\u6807\u9898\u6218\u573a", null), TextRes.get(2093, "di_\u56fd\u5bb6", null), TextRes.get(1974, "di_\u6807\u9898\u793e\u4ea4", null), TextRes.get(1809, "di_\u6807\u9898\u4efb\u52a1", null), TextRes.get(150, "di_\u7cfb\u7edf", null)
				}, new String[]{
						TextRes.get(1975, "di_\u6807\u9898\u70ed\u5356", null), TextRes.get(1976, "di_\u6807\u9898\u7279\u4ef7", null), TextRes.get(661, "di_\u88c5\u5907", null), TextRes.get(1649, "di_\u751f\u4ea7", null), TextRes.get(1650, "di_\u52a0\u901f", null), TextRes.get(1651, "di_\u5b9d\u7269", null), TextRes.get(660, "di_\u5b9d\u7bb1", null)
				}, new String[]{
						TextRes.get(1977, "di_\u6807\u9898\u4fe1\u606f", null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", null), TextRes.get(661, "di_\u88c5\u5907", null), TextRes.get(1979, "di_\u6807\u9898\u5b9d\u5e93", null), TextRes.get(1980, "di_\u6807\u9898\u90ae\u4ef6", null)
				}, new String[]{
						TextRes.get(710, "di_\u5c06\u9886", null), TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", null), TextRes.get(945, "di_\u4f24\u5175", null), TextRes.get(1982, "di_\u6807\u9898\u4fd8\u864f", null), TextRes.get(2121, "di_\u519b\u60c5", null), TextRes.get(1983, "di_\u6807\u9898\u6218\u62a5", null)
				}, new String[]{
						TextRes.get(148, "di_\u57ce\u6c60", null), TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", null), TextRes.get(1892, "di_\u6807\u9898\u79d1\u6280", null), TextRes.get(1784, "di_\u6807\u9898\u8d44\u6e90\u70b9", null)
				}, null, null, new String[]{
						TextRes.get(1644, "di_\u8d2d\u4e70\u8d44\u6e90", null), TextRes.get(1985, "di_\u6807\u9898\u8f6c\u6362\u8d44\u6e90", null), TextRes.get(1986, "di_\u6807\u9898\u81ea\u7531\u96c6\u5e02", null)
				}, new String[]{
						TextRes.get(75, "di_\u6218\u5f79\u526f\u672c", null), TextRes.get(1987, "di_\u6807\u9898\u65e0\u635f\u95ef\u5173", null), TextRes.get(70, "di_\u62a2\u57ce\u593a\u5b9d", null), TextRes.get(76, "di_\u4e2a\u4eba\u7ade\u6280", null)
				}, new String[]{
						TextRes.get(1988, "di_\u6807\u9898\u4e3b\u7ebf\u526f\u672c", null), TextRes.get(1989, "di_\u6807\u9898\u540d\u5c06\u4f20\u5947", null), TextRes.get(1990, "di_\u6807\u9898\u541b\u4e3b\u6545\u4e8b", null), TextRes.get(1991, "di_\u6807\u9898\u7740\u540d\u6218\u5f79", null)
				}, new String[]{
						TextRes.get(1992, "di_\u6807\u9898\u6982\u51b5", null), TextRes.get(1993, "di_\u6807\u9898\u52a8\u6001", null), TextRes.get(146, "di_\u519b\u56e2", null), TextRes.get(2123, "di_\u8054\u76df", null)
				}, new String[]{
						TextRes.get(1041, "di_\u597d\u53cb", null), TextRes.get(1043, "di_\u4ec7\u4eba", null), TextRes.get(1994, "di_\u6807\u9898\u5e08\u5f92", null), TextRes.get(149, "di_\u7ed3\u62dc", null), TextRes.get(157, "di_\u6807\u9898\u804a\u5929", null)
				}, new String[]{
						TextRes.get(2325, "di_\u6807\u9898\u6d3b\u8dc3", null), TextRes.get(1995, "di_\u6807\u9898\u6210\u957f", null), TextRes.get(1996, "di_\u6807\u9898\u6d3b\u52a8", null), TextRes.get(2093, "di_\u56fd\u5bb6", null), TextRes.get(1815, "di_\u6807\u9898\u7279\u6b8a", null)
				}, new String[]{
						TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", null), TextRes.get(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", null), TextRes.get(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", null), TextRes.get(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", null), TextRes.get(1951, "di_\u6807\u9898MM\u5e2e\u52a9", null), TextRes.get(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", null), TextRes.get(2023, "di_\u6807\u9898\u7248\u672c\u66f4\u65b0", null), TextRes.get(2000, "di_\u6807\u9898\u9000\u51fa\u6e38\u620f", null)
				},
				new String[]{"升级礼包","每日礼包"}
		});
		titleIndex = -1;
		// Row height of menu layers on non-type-1 platforms.
		titleCellWidth = (short)TipDialog.getFrameHeight(17);
		// Layer width: the width of the first top-layer label plus 40 px.
		titleWidth = (short)(GraphicsFacade.stringWidth(menuTitles[0][0]) + 40);
		pointSetLabelKey = "pointSetLable";
		ownCityListKey = "ownCityList";
		listRowHeight = 28;
		coorSetKey = "coorSet";
		coorKey = "coor";
		// Starts at cell (0, 0).
		coordinates = (new int[] {
				0, 0
		});
		cityNameKey = "cityName";
		inputText = "";
		collectCityListKey = "collectCityList";
		mapMode = 0;
		targetCityId = -1L;
		targetIndex = -1;
		loadState = 0;
		loadFailed = false;
		// Entries 0 and 1 use the same text id, so pages 0 and 1 show the same text.
		loadTips = new String[]{
				TextRes.get(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", null),
				TextRes.get(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", null),
				TextRes.get(2014, "di_\u63d0\u793a\u52a0\u56fe\u5931\u8d25", null),
				TextRes.get(2015, "di_\u63d0\u793a\u8f93\u6807\u9519\u8bef", null),
				TextRes.get(2016, "di_\u63d0\u793a\u8bf7\u57ce\u4e0d\u5728", null),
				TextRes.get(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", null),
				TextRes.get(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", null),
				TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null)
		};
		// Only page 1 has mode 1.
		tipModes = new byte[]{
				0, 1, 0, 0, 0, 0, 0, 0
		};
		// Page 1 has no buttons; pages 5 and 6 get two buttons each, every other page one.
		tipButtonIds = new short[][]{
				{1729}, null, {1729}, {1729}, {1729}, {1729, 1723}, {1729, 1723}, {1729}
		};
		// Same ids as tipButtonIds, so hint buttons look the same in both icon states.
		tipAltButtonIds = new short[][]{
				{1729}, null, {1729}, {1729}, {1729}, {1729, 1723}, {1729, 1723}, {1729}
		};
		tipIndex = -1;
		companionIconKey = "spritebanyouicon";
		companionIconIds = new short[]{
				6278, 6279
		};
		companionTextId = 2126;
		bagIconId = 6797;
		bagOpenIconId = 6800;
		bagFrameId = 6796;
		bagEmptyFrameId = 6798;
		bagState = 0;
		giftIds = null;
		giftCounts = null;
		giftIconIds = null;
		giftIndex = -1;
		rewardIds = null;
		rewardIndex = -1;
		rewardNames = null;
		rewardItems = null;
		rewardCounts = null;
		activityIndex = -1;
		activityOpen = false;
		activityX = -1;
		activityY = -1;
		activityWidth = -1;
		activityHeight = -1;
		activityIconIds = null;
		activityTextIds = null;
		eventIndex = -1;
		eventItems = null;
		eventState = -1;
		eventPage = 0;
	}

	/**
	 * Lays out the bottom button bar and handles its input.
	 * Returns the chosen button index, the released button index plus 100, or -1.
	 */
	static int updateBottomBar()
	{
		// Button 1's pressed icon depends on whether the game is in state 6.
		bottomPressedIconIds[1] = GameFlow.getState() == 6 ? (short) 1914 : (short) 1917;
		// Button 1's normal icon changes in state 9 on type-1 platforms and in state 13 on the
		// others.
		if (Platform.getType() == 1) {
			bottomIconIds[1] = GameFlow.getState() == 9 ? (short) 6277 : (short) 1908;
		} else {
			bottomIconIds[1] = GameFlow.getState() == 13 ? (short) 6277 : (short) 1908;
		}
		// Cells are sized by the first icon; every button is laid out as if it had that size.
		cellWidth = ResHub.getImageWidth(bottomIconIds[0], 0);
		cellHeight = ResHub.getImageHeight(bottomIconIds[0], 0);
		// barHeight is the y where the bar starts, so the bar sits flush with the screen bottom.
		barHeight = screenHeight - cellHeight;
		// Number of buttons that fit between the two soft-button frames, with 40 px of slack. At
		// 320 px wide, 60 px frames and 48 px cells with no gap: (320 - 120 + 40) / 48 = 5.
		// frameMetrics must have been filled by layoutViewport first.
		int fitCount = (screenWidth - frameMetrics[2] * 2 + 40) / (cellWidth + bottomGap);
		// At least two buttons stay, which keeps index 1 valid for the icon swap above.
		if (fitCount < 2) {
			fitCount = 2;
		}
		// The trimmed array replaces bottomIconIds for good, so later calls see the shorter
		// length, fit every button and go on to compute a gap instead.
		if (fitCount < bottomIconIds.length) {
			short[] visibleIds = new short[fitCount];
			for (int index = 0; index < fitCount; index++) {
				visibleIds[index] = bottomIconIds[index];
			}
			bottomIconIds = visibleIds;
		} else {
			// Leftover width split into length + 1 gaps, capped at 30. At 480 px wide, 100 px
			// frames and five 48 px icons: (480 - 200 - 240) / 6 = 6.
			int gap = (screenWidth - frameMetrics[2] * 2 - cellWidth * bottomIconIds.length) / (bottomIconIds.length + 1);
			bottomGap = gap >= 30 ? 30 : gap;
		}
		// barY holds the x of the first button, centring the row: with the numbers above, (480 - 5
		// * 54 + 6) / 2 = 108. drawCityTabs and drawOptions place the buttons from it.
		barY = (screenWidth - bottomIconIds.length * (bottomGap + cellWidth) + bottomGap) / 2;
		// 0 means no press is being shown, 1 that one is being shown, 2 that its 100 ms display
		// has just ended.
		int pointerState = getTimerState();
		if (pointerState == 0) {
			// Keys win over touches, and the first matching mask is taken.
			for (int index = 0; index < bottomKeyMasks.length; index++) {
				if (bottomKeyMasks[index] >= 0 && ViewBridge.isKeyPressed(bottomKeyMasks[index])) {
					bottomSelection = index;
					startTimer();
					break;
				}
			}
			// Touches are tested first against the whole strip between the two frames, then
			// against each button.
			int areaX = frameMetrics[0] + frameMetrics[2];
			int areaWidth = frameMetrics[4] - (frameMetrics[2] + frameMetrics[0]);
			if (ViewBridge.pressKey(1, areaX, barHeight, areaWidth, cellHeight)) {
				for (int index = 0; index < bottomIconIds.length; index++) {
					if (ViewBridge.pressKey(1, barY + (cellWidth + bottomGap) * index, barHeight, cellWidth, cellHeight)) {
						bottomSelection = index;
						startTimer();
						break;
					}
				}
				// Input is cleared after any touch on the strip, even between buttons, so the same
				// touch does not also scroll the map.
				ViewBridge.clearInput();
			}
		} else {
			if (pointerState == 2) {
				// The released button is returned once as index + 100, for example 102 for button
				// 2; updateCity subtracts 100 and acts on it.
				int released = bottomSelection + 100;
				bottomSelection = -1;
				return released;
			}
			// While the pressed icon is showing, all input is dropped.
			ViewBridge.clearInput();
		}
		// -1 without a press, else the pressed index while its display runs.
		return bottomSelection;
	}

	/**
	 * Draws the bottom button bar where updateBottomBar laid it out; the selected button shows its
	 * pressed icon.
	 */
	static void drawCityTabs()
	{
		for (int index = 0; index < bottomIconIds.length; index++) {
			short icon = index == bottomSelection ? bottomPressedIconIds[index] : bottomIconIds[index];
			ResHub.drawRes(icon, barY + (cellWidth + bottomGap) * index, barHeight, 0);
		}
	}

	public static void clearMessages()
	{
		// After this, code reading messageQueue must handle null until a message is queued again.
		messageQueue = null;
	}
	
	static final int DEFAULT_GRID_X = 10;
	static final int DEFAULT_GRID_Y = 10;

	
	
	static final int DEFAULT_CAPACITY = 300;

	/**
	 * Slot tables of the cities near the view, 300 slots each and all indexed by slot number.
	 * refreshCities creates and fills them; a slot is in use only while cityCells holds a cell for
	 * it.
	 */
	static long[] cityIds;
	/**
	 * Cell (x, y) of each city in 64 px tiles.
	 */
	static short[][] cityCells;
	/**
	 * One to four 6-bit codes per city, which decodePath turns into nearby cells.
	 */
	static byte[][] blockData;
	/**
	 * Label drawn on the city's name box and passed on to CityMenu.
	 */
	static String[] cityLabels;
	/**
	 * Byte 0 to 4 per city that picks its icon from ICON_TABLE or ICON_RES_TABLE and its selection
	 * animation from cityFlagTable.
	 */
	static byte[] buffer;
	/**
	 * Production type shown in the tooltip through RecordTable.getItemTitle.
	 */
	static byte[] cityProductionType;
	/**
	 * Percentage shown after the production type in the tooltip.
	 */
	static byte[] cityBonusPercent;
	/**
	 * Tax rate in percent, shown in the tooltip.
	 */
	static byte[] cityTaxRate;
	/**
	 * Owner name; an empty string means the city has no owner. drawCities compares it with
	 * Role.getName and reportFightingCities sends it.
	 */
	static String[] cityText;
	/**
	 * Byte read only for cities with an owner and shown as the owner's level in the tooltip; it is
	 * 0 otherwise.
	 */
	static byte[] cityFlag;
	/**
	 * Second name string of each record, passed on to CityMenu.
	 */
	static String[] cityNames;
	/**
	 * Third name string: drawLabel draws it as the country, and readNameWidth maps it to the
	 * colour index.
	 */
	static String[] cityKinds;
	static int[][] cityRows;
	/**
	 * Pair of shorts per city; reportFightingCities sends entry 0 and loadObjects passes it to
	 * RecordTable.setCost.
	 */
	static short[][] boundsList;
	/**
	 * Pair of ints per city, overwritten by the size arguments of updateRect.
	 */
	static int[][] boxCoords;
	/**
	 * Pair of ints per city, overwritten by the position arguments of updateRect.
	 */
	static int[][] allianceGrid;
	static final int MODE_NONE = 0;
	static final int MODE_ONE = 1;
	static final int MODE_TWO = 2;
	static final short HEADER_HEIGHT = 16;
	/**
	 * Server time at which the current press started; a press held 500 ms or more no longer counts
	 * as a tap.
	 */
	static long lastTime;
	static final int delayMillis = 500;
	static final int MODE_IDLE = 0;
	static final int MODE_READY = 1;
	static final int MODE_ALT = 2;
	static final int ITEM_SPACING = 4;
	static final int ITEM_PADDING = 8;
	/**
	 * True while the map is idle; city name boxes and the tooltip are drawn only then, and
	 * dragging or scrolling clears it.
	 */
	static boolean active;
	static long idleStartTime;
	
	/**
	 * Info bytes 7 and 1, read again by refreshState each frame. cityMode 2 hides the map image
	 * and every name box except the selected one.
	 */
	static int cityPageA;
	static int cityMode;
	/**
	 * Horizontal scroll offset of a city name too wide for the info panel.
	 */
	static int menuSlotCount;
	static final short CITY_ICON_ID = 7017;
	public static final short HONOR_ICON_ID = 5747;
	public static final short ICON_FRIENDS = 5748;
	
	static final int BUTTON_COUNT = 3;
	static final int MENU_ROWS = 4;
	public static final int MAX_PLAYERS = 5;
	public static final byte MODE_SHOP = 6;
	public static final byte MENU_ITEM_BUILD = 7;
	public static final byte MODE_BUILD = 8;
	public static final byte MENU_ITEM_TRADE = 9;
	public static final byte MODE_MAIL = 10;
	public static final byte MENU_ITEM_RECRUIT = 11;
	public static final byte MODE_RANK = 20;
	public static final byte MENU_ITEM_EXIT = 22;
	/**
	 * Current mode of the scene: 0 map, 1 city action menu, 2 multi-level menu, 3 coordinate
	 * window, 4 sub-view chosen by stepKind, 5 map with task tip, 6 force map, 7 task detail, 8
	 * collected-city popup, 9 delete confirmation, 10 settings, 11 exit confirmation, 20 VIP page,
	 * 22 VIP gift panel. update and updateFrame both switch on it.
	 */
	static int cursorSlot;
	/**
	 * Cell array of the selected city, the same array its cityCells slot holds; null until a city
	 * is picked.
	 */
	static short[] selectedCell;
	/**
	 * Slot of the selected city in the city tables.
	 */
	static int selectedIndex;
	/**
	 * Top-left of the info panel, set by drawInfoPanel and read by the message ticker and the
	 * quest panel.
	 */
	static int panelX;
	static int panelY;
	static final short BORDER_WIDTH = 15;
	/**
	 * Size of one bottom bar button, taken from the first icon in updateBottomBar.
	 */
	static int cellWidth;
	static int cellHeight;
	static long seedTime;
	/**
	 * Up to ten ticker messages, entry 0 being the one shown. addMessage appends to the first free
	 * entry and drawMessages shifts the entries down.
	 */
	static String[] messageQueue;
	static final int gridPadding = 10;
	static final long fetchTimeout = 50L;
	static final int gridStep = 3;
	/**
	 * Server time of the ticker's last 3 px step.
	 */
	static long lastFetchTime;
	/**
	 * Ticker position in pixels; it starts again from 0 for each message.
	 */
	static int messageTimer;
	static final int rowHeight = 18;
	static int menuWidth;
	/**
	 * Cell of the selection last drawn, so the selection sound plays only when the cell changes.
	 */
	static int lastSelectX;
	static int hoverIndex2;
	static final int panelHeight2 = 104;
	static int menuCursor;

	public static final short ICON_HELP = 5744;
	public static final short HONOR_POINTS_ICON_ID=5745;
	public static final short ICON_MAIL=5746;
	public static final short ICON_HONOR_BAR=5957;
	public static final short ICON_HONOR_BG=5956;
	/**
	 * HUD image ids of the platform-3 layout, set once in drawSideBar.
	 */
	static short[] buttonIds;
	static final int iconIdBase = 1925;
	/**
	 * countryCellWidth holds the height and pendingCount the width of one country-name cell in
	 * image 1925; pendingCount 0 means not yet measured.
	 */
	static int countryCellWidth;
	static int pendingCount;
	/**
	 * Side menu geometry: menuTop is its first row's y, itemIndex the width of an item (0 until
	 * measured) and itemHeight its height.
	 */
	static int menuTop;
	static int itemIndex;
	static int itemHeight;
	static int barX;
	/**
	 * barY is the x of the first bottom button and barHeight the bar's top y; updateBottomBar sets
	 * both.
	 */
	static int barY;
	static int barHeight;
	static final short ICON_TOP = 13;
	/**
	 * Coordinate window rectangle: cellA and cellB its top-left, cellC and cellD its size, set by
	 * layoutWindow.
	 */
	static int cellA;
	static int cellB;
	static int cellC;
	static int cellD;
	/**
	 * Selected tab of the coordinate window: 0 own cities, 1 coordinates, 2 collected cities.
	 */
	static int cellE;
	static int cellF;
	/**
	 * Record ids listed on the own-city tab, read again by initButtons.
	 */
	static long[] cityIds2;
	/**
	 * Rectangle of the coordinate tab's inner panel: x, y, width and height.
	 */
	static int[] buttonBounds;
	static final String coorCmdKey = "name_coorCmd";
	/**
	 * Focused widget in the coordinate tab, taken from MenuManager's cursor on coorSetKey.
	 */
	static int editField;
	/**
	 * Collected-city list state: 0 not asked for, 1 asked, 2 list built.
	 */
	static int cityCount;
	/**
	 * Collected cities from setCityData, all indexed by list row: cityLabels2 names, cityFlags2 x
	 * cells, cityStats y cells and cacheKeys the ids that deletion sends.
	 */
	static String[] cityLabels2;
	static long[] cacheKeys;
	static short[] cityFlags2;
	static byte[] cityBytesA;
	static long cityTimeB;
	static final int cmdNone = 0;
	static final int cmdOne = 1;
	static final int cmdTwo = 2;
	static final int cmdThree = 3;
	static final int cmdFour = 4;
	static final int cmdFive = 5;
	static final int cmdSix = 6;
	static final int cmdSeven = 7;
	static final int cmdEight = 8;
	static final int cmdNine = 9;
	static final int cmdTen = 10;
	static final int cmdEleven = 11;
	static final int cmdTwelve = 12;
	static final int cmdThirteen = 13;
	static final int cmdFourteen = 14;
	static final int cmdFifteen = 15;
	/**
	 * Per-layer menu tables sized to menuTitles. itemFlags marks rows drawn with a toggle marker
	 * (0) or plain (1); menuFlags holds each layer's cursor row; buttonRects its x, y, width and
	 * height; menuData the layers from the top down to it, which handleInput uses to step back.
	 */
	static byte[][] itemFlags;
	static byte[] menuFlags;
	static short[][] buttonRects;
	static byte[][] menuData;
	/**
	 * Set while the menu hands the frame to the sub-view picked by stepKind; handleInput leaves
	 * this mode when checkStepCondition reports 1.
	 */
	static boolean inScrollMode;
	static final short tabIdFief = 14;
	/**
	 * Last city payload from setData, merged again each time the map reports changed blocks.
	 */
	static byte[] cityPayload;
	static int cityPayloadLength;
	static final int maxDataLen = 300;
	/**
	 * Server time of the last selection move made with keys.
	 */
	static long dataTimeA;
	static final int maxCacheSize = 20000;
	static long dataTimeB;
	static final short iconIdD = 1729;
	static final short iconIdE = 1730;
	static final short iconIdF = 1723;
	static final short iconIdG = 1724;
	static final byte typeNone = 0;
	static final byte typeOne = 1;
	static final byte typeTwo = 2;
	static final byte typeThree = 3;
	static final byte typeFour = 4;
	static final byte typeFive = 5;
	static final byte typeSix = 6;
	static final byte typeSeven = 7;
	static int dirtyA;
	static int dirtyB;
	static int dirtyC;
	static short[] cityStats;
	/**
	 * Cell of the collected city picked in the list, kept for the popup in cursorSlot 8.
	 */
	static int countA;
	static int countB;
	public static final byte colorNone = 0;
	public static final byte colorOne = 1;
	/**
	 * Force map screen: 0 shows the country list over the map, 1 the map alone.
	 */
	public static byte colorByte;
	/**
	 * Force map grid size in cells, from loadFileTable.
	 */
	public static int cellCountX;
	public static int cellCountY;
	/**
	 * Focus in the country list: 0 the list, 1 the return button.
	 */
	public static byte colorFlag;
	public static final String forceMapKey = "forcemap";
	/**
	 * A value of 1 exchanges the axes of force map points when they are drawn.
	 */
	public static byte flipped;
	/**
	 * Relation index 0 to 3 of the selected country, taken from the last region drawn for it;
	 * values 1 and 2 add a suffix to the caption.
	 */
	public static int colorIndex;
	
	
	
	/**
	 * Force map data: country ids, names and city counts from loadFileTable, and for each region
	 * its owner id (-1 for none), cells and relation colour from loadCityData.
	 */
	public static long[] cityIds3;
	public static String[] cityNames2;
	public static short[] cityPops;
	public static long[] dataTimes;
	public static short[][][] cityCoords2;
	public static byte[] cityColors;
	
	
	static int levelIndex;
	static boolean hasSaveFile;
	/**
	 * Map bytes kept for platform 3 until updateCity swaps them into the map.
	 */
	static byte[] levelData;
	static final short ITEM_KIND_E = 17;
	public static final short iconIdH = 23;
	public static final short iconIdI = 23;
	static final short limitA = 100;
	static final short limitB = 86;
	static final byte stateNone = 0;
	static final byte stateOne = 1;
	/**
	 * Start of the current press display; 0 means none. getTimerState ends it after 100 ms.
	 */
	private static long lastSwitchTime;
	private static final int switchLimit = 100;
	static int onlineBagY;
	/**
	 * Touch rectangle of the online bag: x, y, width and height.
	 */
	static short[] onlineBagRect;
	static short[] allianceRect;
	static long slotTime;
	static boolean slotOpen;
	static int allianceWidth;
	static int allianceHeight;
	static int allianceX;
	static int allianceY;
	/**
	 * x, y, width and height of the copyer button; initCornerButton sets it and runMainMenu
	 * replaces it with its own layout.
	 */
	static short[] infoRect;
	static final String copyerKey = "copyer_SPR";
	static final short iconIdJ = 7153;
	static final int slotLimit = 5;
	static final short BUTTON_H = 18;
	static final short DEFAULT_TAB = 0;
	static final short ICON_H = 143;
	static final short ICON_ALT = 140;
	static final short ALT_ICON_ID = 141;
	static final short tabIdCountry = 142;
	static final String CITY_SELECT_1 = "citySelect1";
	static final String citySelect2Key = "citySelect2";
	static final int CITY_LIMIT = 50;
	/**
	 * Icon per country byte 0 to 4, used on platforms other than type 1.
	 */
	static final short ICON_TABLE[] = {
		0, ICON_H, ICON_ALT, ALT_ICON_ID, tabIdCountry 
	};
	/**
	 * Icon per country byte 0 to 4 on type-1 platforms.
	 */
	static final short ICON_RES_TABLE[] = {
		4178, 4177, 4181, 4180, 4179 
	};
	/**
	 * Action of the citySelect2 animation per country byte; bytes 3 and 4 share one action.
	 */
	static final short cityFlagTable[] = {
		1, 2, 3, 4, 4
	};
	/**
	 * Resource id passed to ResHub.loadRes for both selection animations.
	 */
	static int baseY = 155;
	/**
	 * Map position of the screen's top-left corner in pixels, copied from ResHub after each map
	 * step.
	 */
	static int scrollX;
	static int scrollY;
	/**
	 * Cities marked as fighting by loadObjects; they get a battle animation and a sound when
	 * selected.
	 */
	static boolean[] cityEnableds;
	static boolean sceneFlag;
	// state of the city action menu; the tooltip is only shown while it is 0
	static int menuState;
	static int lastSelectY;
	static int sceneCounter;
	/**
	 * Action codes of the city action menu rows, chosen by drawMenuSelection.
	 */
	static byte[] citySelectItems;
	/**
	 * CityData id matched to the record at the selected cell, or -1.
	 */
	static long matchedCityId;
	static int roleAcLen;
	public static String debugTarget;
	/**
	 * Tile size copies used to lay out the action column.
	 */
	static int gridWidth = tileWidth;
	static int gridHeight = tileHeight;
	/**
	 * clickStartTime is set when the selection changes; the tooltip shows only while the time
	 * since then lies between minClickDelay and idleMillis.
	 */
	static long minClickDelay;
	static long idleMillis;
	static long clickStartTime;
	/**
	 * Aliases of tables made in the static block; each refers to the same array or string, so
	 * changes through either name are shared.
	 */
	static int[] stateColors = levelColors;
	static short[] stateIcons = statusIconIds;
	static short[] listIcons = resourceIconIds;
	static short[] menuIconsOn = resourceAltIconIds;
	static String buttonPrefix = cityActKey;
	/**
	 * Prompt type waiting for an answer: 0 notice, 1 logout, 2 return to state 0, or -1 for none.
	 */
	static int pendingAction;
	static int countryIndex;

	static void drawResourceBar() {
		final int iconGap = 5;
		final int textLeftMargin = 5;
		Role.getCoin();
		Role.getFood();
		Role.getPopulation();
		Role.getPopulationMax();

		// Nothing is drawn until the guide is done.
		if (GuideController.doneFlag == 0) {
			return;
		}

		// Three times the mail icon width plus padding.
		menuWidth = (ResHub.getImageWidth(5746, 0) + 10) * 3;
		short[] resIds = new short[] { 5743, 5739, 5741 };
		String[] resValues = new String[] { "" + Role.getCoin(), "" + Role.getFood(), "" + Role.getPopulation() };
		long[] resValuesLong = new long[] { Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax() };
		// Total width of the three entries: each gets a margin, a gap, its icon, its digits and 30
		// px of spacing.
		int resNeedWidth = 0;
		for (int i = 0;i < resIds.length; i++) {
			resNeedWidth += textLeftMargin + iconGap + ResHub.getImageWidth(resIds[i], 0);
			// large values are shown in units of ten thousand followed by a unit icon
			if (resValuesLong[i] >= 100000) {
				// 123456 becomes 12 plus the unit glyph: three digit widths.
				resNeedWidth += (("" + (int)(resValuesLong[i] / 10000)).length() + 1) * TipDialog.measureDigit(5);
			} else {
				resNeedWidth += (resValues[i]).length() * TipDialog.measureDigit(5);
			}
			resNeedWidth += 30;
		}
		// Translucent strip 20 px high, stopping where the info panel starts.
		GraphicsFacade.drawAlphaRect(0x152126, 0x41, 0, 0, screenWidth - panelWidth, 20);

		// Left start that centres the measured width; it can go negative on narrow screens.
		int len = (screenWidth - resNeedWidth) / 2;

		for (int i = 0; i < resIds.length; i++) {
			len += textLeftMargin;
			// Clamped so the first icon stays on screen.
			if (len < 0) {
				len = 0;
			}
			// Icons are centred in the 20 px strip.
			ResHub.drawRes(resIds[i], len, 0 + (20 - ResHub.getImageHeight(resIds[i], 0)) / 2, 0);
			int ko = len + (iconGap + ResHub.getImageWidth(resIds[i], 0));
			if (resValuesLong[i] >= 100000) {
				// Values of 100000 and more are drawn in units of 10000, followed by glyph 19.
				int vi = (int)(resValuesLong[i] / 10000);
				TipDialog.drawIntNumber(5, vi, -1, ko, 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
				TipDialog.drawDigit(19, 5, ko + ("" + vi).length() * TipDialog.measureDigit(5), 0 + (20 - TipDialog.getDigitHeight(5)) / 2);
				len = ko + ("" + vi).length() * TipDialog.measureDigit(5);
				len += TipDialog.measureDigit(5);
			} else {
				TipDialog.drawNumberField(5, resValuesLong[i], -1, ko, 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
				len = ko + (resValues[i]).length() * TipDialog.measureDigit(5);
			}
			// After the last entry come glyph 11 and the fourth value, so population reads as
			// current then maximum.
			if (i == resIds.length - 1) {
				TipDialog.drawDigit(11, 5, len, 0 + (20 - TipDialog.getDigitHeight(5)) / 2);
				TipDialog.drawNumberField(5, resValuesLong[resIds.length], -1, len + TipDialog.measureDigit(5), 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
			}
			// Screens of 240 px or less get only 5 px of spacing, while the width measured above
			// assumed 30.
			if (UiState.screenWidth <= 240) {
				len += textLeftMargin;
			} else {
				len += 30;
			}
		}
	}

	public static void drawMessages() {
		long curTime = GameFlow.serverClock();

		// No queue means nothing to show.
		if (messageQueue == null) {
			return;
		}

		// An empty head drops the whole queue; addMessage creates a new one when a message
		// arrives.
		if (messageQueue[0] == null) {
			messageQueue = null;
			return;
		}
		// Every 50 ms of server clock the ticker moves 3 px whatever the width, so it runs at most
		// 60 px per second.
		if (curTime - lastFetchTime >= 50) {
			if (screenWidth > 480) {
				messageTimer += 3;
			} else {
				messageTimer += 3;
			}

			lastFetchTime = curTime;
		}

		// the message stays still until the timer passes 90, then scrolls left
		int leftX = 0;
		if (messageTimer >= 90) {
			// Until the timer passes 90 the text sits just off the right edge: 90 / 3 = 30 steps
			// of 50 ms, at least 1.5 s.
			leftX = messageTimer - 90;
		}

		int drawPanelY;
		// On type 1 the ticker sits below the two top HUD images; elsewhere below the info panel.
		if (Platform.getType() == 1) {
			drawPanelY = ResHub.getImageHeight(5747, 0) + ResHub.getImageHeight(5957, 0) + 5;
		} else {
			drawPanelY = panelY + panelHeight;
		}
		int panelRightX = screenWidth;

		int curState = GameFlow.getState();

		// The backing strip is skipped in state 6, and in state 13 while the fief map is active.
		if ((curState != 6 && curState != 13) || (curState == 13 && !FiefMapScreen.isMapActive())) {
			TipDialog.drawPanel9(8, -5, drawPanelY - 8, screenWidth + 10, fontHeight + 8 * 2);
		}

		GraphicsFacade.setColor(0xffff00);

		// The message gets a bracketed label from text 150 in front of it.
		String newsMsg = "\u3010" + TextRes.get(150, "di_\u7cfb\u7edf", null) + "\u3011" + messageQueue[0];
		// Clipped to one text row so the scrolling text stays inside its band.
		GraphicsFacade.setClip(0, drawPanelY, panelRightX, fontHeight + 2);
		TipDialog.drawShadowText(newsMsg, panelRightX + (-leftX), drawPanelY, 0xffff00, 0, 0);
		// Clip restored to the full screen for later drawing.
		GraphicsFacade.setClip(0, 0, screenWidth, screenHeight);

		// once the message has scrolled out, shift the queue to the next one
		if (panelRightX + (-leftX) + GraphicsFacade.stringWidth(newsMsg) < 0) {
			// Shifts entries 1 to 9 down by one, so messageQueue must hold at least 10 entries; the
			// timer reset makes the next message wait off screen again.
			for (int i = 0; i < 10; i++) {
				if (i > 0) {
					messageQueue[i - 1] = messageQueue[i];
				}
			}
			messageQueue[10 - 1] = null;
			messageTimer = 0;
		}
	}

	static void drawDebugInfo() {
		int posX = ResHub.getMapX(debugTarget);
		int posY = ResHub.getMapY(debugTarget);
		// Map position as a 320 px block, row first, the block size refreshCities uses.
		int gridY = posY / 320;
		int gridX = posX / 320;

		GraphicsFacade.setColor(0xFFFF0000);

		GraphicsFacade.drawString(posX + " , " + posY, 5, 5, 0);
		GraphicsFacade.drawString(gridY + " , " + gridX, 5, 30, 0);
		GraphicsFacade.drawString("\u6570\u636e\u5927\u5c0f\uff1a" + countryIndex, 5, 50, 0);
		GraphicsFacade.drawString("\u6570\u636e\u5927\u5c0f2\uff1a" + roleAcLen, 5, 70, 0);
	}

	static void drawCities() {
		GraphicsFacade.setFont(0XFFFFFFFF, 14);

		// Label icon size, measured once for all name boxes.
		int gongIconW = ResHub.getImageWidth(2077, 0);
		int gongIconH = ResHub.getImageHeight(2077, 0);
		int boxHeight = TipDialog.getFrameHeight(16);
		int gongBoxX = 0;
		int gongBoxY = 0;

		if (cityCells != null) {
			// Empty slots are skipped; every other table is read at the same slot.
			for (int i = 0; i < cityCells.length; i++) {
				if (cityCells[i] == null) {
					continue;
				}
				short[] drawLoc = cityCells[i];
				// Tile to screen pixels: cell (12, 5) with scroll (600, 200) gives (168, 120).
				int drawX = drawLoc[0] * 64 - scrollX;
				int drawY = drawLoc[1] * 64 - scrollY;

				short[] iconTable = ICON_TABLE;

				// The code treats overlap result 1 as no overlap, so cities wholly off screen are
				// skipped.
				if (TextUtil.classifyRectOverlap(drawX, drawY, 64 * 2, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) == 1) {
					continue;
				}

				// Type-1 platforms take icons from the other table.
				if (Platform.getType() == 1) {
					iconTable = ICON_RES_TABLE;
				}
				// buffer[i] must be 0 to 4 to index both icon tables; buffer, cityLabels,
				// cityKinds, cityIds, cityText and cityEnableds are read with the same index as
				// cityCells.
				int iconW = ResHub.getImageWidth(iconTable[buffer[i]], 0);
				int iconH = ResHub.getImageHeight(iconTable[buffer[i]], 0);
				// Icon centred in the 128 by 64 cell and moved 8 px left except on type 1.
				int iconX = drawX + (64*2 - iconW)/2 - (Platform.getType() == 1 ? 0 : 64/8);
				int iconY = drawY + (64 - iconH)/2;

				ResHub.drawRes(
						iconTable[buffer[i]],
						iconX,
						iconY,
						0);

				// With the chat panel in state 1 only icons are drawn.
				if ((ChatPanel.getState()) == 1) {
					continue;
				}
				// Name boxes show while the map is idle, and in cityMode 2 only for the selected
				// city.
				if (active && ((cityMode != 2) || (i == selectedIndex))) {
					int textWidth = (GraphicsFacade.stringWidth(cityLabels[i]));
					int width = 2 * gridWidth;
					int gongLeftIconW = gongIconW;

					// Text, country glyph and 20 px of padding; the box is centred on this width
					// over the two-tile cell, less 10 px.
					int gongTotalWidth = textWidth + gongLeftIconW + 20;
					drawX += ((width - gongTotalWidth) / 2 - 10);

					// The box sits above the cell by a font height plus 17 px.
					drawY -= ((GraphicsFacade.getFontHeight()) + 17);
					// The box is built from a cap, two middle pieces and the same cap mirrored, so
					// its width is fixed by the images, not by the text.
					int grands = ResHub.getImageWidth(1897, 0);
					int fors = ResHub.getImageWidth(1898, 0);
					ResHub.drawRes(1897, drawX, drawY, 0);
					ResHub.drawRes(1898, drawX + grands, drawY, 0);
					ResHub.drawRes(1898, drawX + grands + fors, drawY, 0);
					ResHub.drawRes(1897, drawX + grands + 2 * fors, drawY, 2);
					// Colour and icon index 0 to 4 from the city's country name.
					int index = hashKeyAt(i);
					ResHub.drawRes(stateIcons[index], drawX + 3, drawY + (boxHeight - gongIconH) / 2 + 3, 0);

					// Country glyph or text in the box's left square.
					drawLabel(cityKinds[i], drawX + 4, drawY, gongLeftIconW, boxHeight);

					TipDialog.drawShadowText(
							cityLabels[i],
							drawX + 2 + gongLeftIconW + (gongTotalWidth - 2 - gongLeftIconW - textWidth) / 2,
							drawY + (boxHeight - GraphicsFacade.getFontHeight()) / 2,
							stateColors[index], 0, 0);
					// The selected city's box anchors the tooltip at its right edge.
					if (selectedIndex == i) {
						gongBoxX = drawX + gongTotalWidth;
						gongBoxY = drawY;
					}
					// Flag 2080 appears when CityData lists ids for this city, and flag 2079 next
					// to it when the owner is this player.
					long[] cityInfo = CityData.getCityIdsOf(cityIds[i]);

					int flagIconW = ResHub.getImageWidth(2080, 0);
					int offset = (gongTotalWidth - 2 - gongLeftIconW - flagIconW * 2) / 3;
					int flagX = offset + gongLeftIconW + drawX;
					int flagY = boxHeight + 2 + drawY;
					if (cityInfo.length > 0) {
						ResHub.drawRes(2080, flagX, flagY, 0);
						flagX = flagIconW + offset + flagX;
					}
					// Only filled slots reach this point, and refreshCities sets cityText with
					// every cell, so it is not null here.
					if (cityText[i].equals(Role.getName())) {
						ResHub.drawRes(2079, flagX, flagY, 0);
					}

					// Fighting cities get a battle animation keyed by their id, centred on the
					// icon and raised 10 px.
					if ((cityEnableds != null) && (cityEnableds[i])) {
						String tt = "fighting" + cityIds[i];

						if (ResHub.loadRes(tt, 906, iconX, iconY, false) != 1) {

							ResHub.setAction(tt, 0, -1);

							ResHub.setPosition(tt, (iconW) / 2 + iconX, (iconH) / 2 + iconY - 10);

							ResHub.update(tt);
							ResHub.draw(tt, 0);
						}
					}
				}
			}
		}

		if (selectedCell != null) {
			// Selection point: the right end of the first tile less 8 px, at mid height.
			int px = selectedCell[0] * 64 - scrollX + 64 - 8;
			int py = selectedCell[1] * 64 - scrollY + 32;

			// The choose sound plays only when the cell changes, and only for a fighting city.
			if ((lastSelectX != selectedCell[0])
					|| (lastSelectY != selectedCell[1])) {

				if ((cityEnableds != null) && (cityEnableds[selectedIndex])) {
					SoundPlayer.play(1, 1, "choose.mp3", 1);
				}

			}

			lastSelectX = selectedCell[0];
			lastSelectY = selectedCell[1];

			int effW = 64 * 2;
			int effH = 64;

			// Selection animations exist only off type 1, where initCitySelect loads them.
			if (Platform.getType() != 1) {

				if (TextUtil.classifyRectOverlap(px, py, effW, effH, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
					ResHub.setPosition("citySelect2", px, py);
					ResHub.draw("citySelect2", 0);

					// citySelect1 is added on top for cities not marked as fighting.
					if ((cityEnableds == null) || (!cityEnableds[selectedIndex])) {
						ResHub.setPosition("citySelect1", px, py);
						ResHub.draw("citySelect1", 0);
					}
				}
			}

			// The tooltip needs the chat closed, the map idle and the city menu not open.
			if ((ChatPanel.getState()) != 1 && (active) && (menuState == 0)) {
				// the tooltip shows only within a time window after the click
				if ((GameFlow.serverClock() - clickStartTime >= minClickDelay)
						&& (GameFlow.serverClock() - clickStartTime <= idleMillis)) {
					// Four lines: production type and bonus, tax rate, the range pair as a/b, and
					// the owner with level, or the none text when ownerless.
					String[] texts = {
							RecordTable.getItemTitle(cityProductionType[selectedIndex])
									+ "+" + cityBonusPercent[selectedIndex] + "%",
							TextRes.get(194, "di_\u7a0e\u7387", null) + cityTaxRate[selectedIndex] + "%",
							TextRes.get(388, "di_\u5c01\u5730\u6570", null) + cityRanges[selectedIndex][0]
									+ "/" + cityRanges[selectedIndex][1],
							TextRes.get(192, "di_\u57ce\u4e3b", null) + (cityText[selectedIndex].equals("")
									? TextRes.get(2043, "di_\u6807\u9898\u65e0", null)
									: cityText[selectedIndex]
											+ "("
											+ TextRes.get(2267, "re_\u7b49\u7ea7",
													new String[][] { {"\u7b49\u7ea7", "" + cityFlag[selectedIndex]} })
											+ ")"), };

					int w = 0;
					int h;
					for (int i = 0; i < texts.length; i++) {
						int tmpW = GraphicsFacade.stringWidth(texts[i]);
						if (w < tmpW) {
							w = tmpW;
						}
					}
					// 8 px of padding on each side; the height is four font lines.
					int l = 8;
					w = w + l * 2;
					h = (GraphicsFacade.getFontHeight() + 0) * 4;
					// Shown when the box touches the screen and a 64 px square 32 px right of the
					// selection point lies wholly inside it (result 2).
					if (TextUtil.classifyRectOverlap(gongBoxX, gongBoxY, w, h, 0, 0, screenWidth, screenHeight) != 1) {

						if ((TextUtil.classifyRectOverlap(px + 32, py, 64, 64, 0,
								0, screenWidth, screenHeight) == 2)) {
							TipDialog.drawPanel9(10, gongBoxX, gongBoxY, w, h);
							int color;
							int cx = gongBoxX + l;
							int cy = gongBoxY + 0;

							color = 0x6EDCC8;
							GraphicsFacade.setColor(color);

							color = 0x96C8C8;
							GraphicsFacade.setColor(color);
							for (int i = 0; i < texts.length; i++) {
								GraphicsFacade.drawString(texts[i], cx, cy, 0);
								cy += (GraphicsFacade.getFontHeight() + 0);
							}

						}
					}
				}
			}

			GraphicsFacade.useDefaultFont();

		}
	}

	static void drawMenuSelection() {
		// Opens the city action menu with the cursor on the first row; menuState 1 hides the
		// tooltip.
		menuCursor = 0;
		menuState = 1;
		// The list is rebuilt from scratch each time the menu opens.
		MenuManager.removeList(mapName, true);
		MenuManager.addList(mapName);
		// A record whose cell equals the selection belongs to this player.
		long cityId = findEntryId(selectedCell[0], selectedCell[1]);
		short[] buttonXOffsetArr = new short[] {0, 15, 30, 35, 30, 15, 0};
		short[] buttonyOffsetArr;

		// For such a record, rows start with action 7 when CityData holds the record's id and with
		// 8 otherwise.
		if (cityId >= 0L) {
			long cityIds[] = CityData.getCityIds();
			matchedCityId = -1;

			for (int i = 0; i < cityIds.length; i++) {
				if (CityData.getCityId(i) == cityId) {
					matchedCityId = cityIds[i];
					break;
				}
			}

			if (matchedCityId == -1) {

				citySelectItems = new byte[] { 8, 1, 4, 5, 6 };
				buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
			} else {
				citySelectItems = new byte[] { 7, 1, 4, 5, 6 };
				buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
			}

		}

		else if (cityKinds[selectedIndex].equals(GameData.getOwnerName())) {
			citySelectItems = new byte[] { 8, 1, 4, 5, 6 };
			buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
		}

		else {
			// Other cities get rows 1, 3, 4, 5 and 6.
			citySelectItems = new byte[] { 1, 3, 4, 5, 6 };
			buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
		}

		int itemH = TipDialog.getFrameHeight(8);

		// btnsBaseY holds the column's x, one and a half tiles right of the cell's left edge;
		// btnsBaseX holds the first row's y, centring a column of listIcons.length rows on the
		// cell.
		int btnsBaseY = selectedCell[0] * gridWidth - scrollX + gridWidth * 3 / 2;
		int btnsBaseX = selectedCell[1] * gridHeight - scrollY
		+ (gridHeight - ((itemH + 4) * (listIcons.length) - 4)) / 2;
		for (int i = 0; i < citySelectItems.length; i++) {
			String psn = buttonPrefix + citySelectItems[i];
			// Items are named prefix plus action code, while the icon is taken by row position.
			TextItemStore.addIconItem(psn, 8, listIcons[i],
					listIcons[i], null, 104);
			// Rows bow out by 0, 15, 30, 15 and 0 px, so the middle row sits furthest right.
			MenuManager.addPositionedLine(mapName, psn, btnsBaseY + buttonyOffsetArr[i], btnsBaseX);

			// Rows are 4 px apart.
			btnsBaseX += itemH + 4;
		}

	}

	static void handleMenuSelection() {

		// Here, as everywhere in this class, a polled line name ending in "2" means the row was
		// activated.
		String psn = MenuManager.pollLine(mapName, 3);
		menuCursor = MenuManager.getCursor(mapName);
		if (psn.endsWith("2")) {

			// Action code of the activated row.
			byte s = citySelectItems[menuCursor];
			if (s == 0) {
				// Record state 0 opens the city menu at once; state 1 first asks the server and
				// shows a waiting tip.
				int key = RecordTable.stateOf(cityIds[selectedIndex]);
				GameFlow.setPreviousState(6);
				if (key == 0) {
					CityMenu.setCityId(cityIds[selectedIndex]);
					CityMenu.show();
					GameFlow.setState(10);

				} else if (key == 1) {
					CityMenu.sendCityInfoRequest(0, cityIds[selectedIndex],
							null);
					CityMenu.setActionType(0);
					TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
				}
			} else if (s == 7) {

				// Action 7 opens the matched city through applyMode, which picks the mode.
				applyMode(-1, matchedCityId);

			} else if (s == 8) {
				GameFlow.setPreviousState(6);
				// Action 8 opens the city pool for the selected slot and moves this menu to
				// menuState 4.
				CityMenu.openCityPool(cityIds[selectedIndex],
						cityLabels[selectedIndex], (byte) 0, 0,
						0);
				handleAction(8);
				menuState = 4;
			} else if (s == 1 || s == 2 || s == 3) {
				// Only action 1 sets state 6 as the state to return to.
				if (s == 1) {
					GameFlow.setPreviousState(6);
				}
				// The whole slot record goes to CityMenu in the same order showCityView uses.
				CityMenu.setCityDetails(
						cityLabels[selectedIndex],
						cityText[selectedIndex],
						cityFlag[selectedIndex],
						cityNames[selectedIndex],
						cityKinds[selectedIndex],
						cityIds[selectedIndex],
						boxCoords[selectedIndex][0],
						boxCoords[selectedIndex][1],
						allianceGrid[selectedIndex][0],
						allianceGrid[selectedIndex][1],
						cityCells[selectedIndex][0],
						cityCells[selectedIndex][1],
						cityRanges[selectedIndex][0],
						cityRanges[selectedIndex][1],
						buffer[selectedIndex],
						cityTaxRate[selectedIndex],
						cityProductionType[selectedIndex],
						cityBonusPercent[selectedIndex],
						boundsList[selectedIndex][0],
						boundsList[selectedIndex][1],
						cityEnableds[selectedIndex], "", (byte) -1,
						null, null);
				CityMenu.reopenCityMenu();
				// Action 3 also requests expedition data and shows a waiting tip.
				if (s == 3) {
					ExpeditionPanel.selectTimed(1,
							cityIds[selectedIndex],
							0);
					TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
				}
				handleAction(s);
				menuState = 4;
			} else if (s == 4) {
				// Actions 4 and 5 open an expedition range at the city's cell, in modes 0 and 1.
				ExpeditionPanel.initLayout();
				if (!ExpeditionPanel
						.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
					ExpeditionPanel.resetSelection();
				}
				FiefPanel.setFief(-1L);
				ExpeditionPanel.openRange(0, cityCells[selectedIndex][0], cityCells[selectedIndex][1]);

				handleAction(4);
				menuState = 4;

			} else if (s == 5) {
				ExpeditionPanel.initLayout();
				if (!ExpeditionPanel
						.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
					ExpeditionPanel.resetSelection();
				}
				FiefPanel.setFief(-1L);
				ExpeditionPanel.openRange(1, cityCells[selectedIndex][0], cityCells[selectedIndex][1]);

				handleAction(5);
				menuState = 4;
			} else if (s == 6) {
				// Action 6 closes the menu, letting the tooltip show again.
				menuState = 0;
			}

		}
		// Input is cleared and the map update runs in the same frame.
		ViewBridge.resetInput();
		updateCity();
	}

	static void drawMenuButtons() {
		// HUD first, so the rows are drawn on top of it.
		updateMenu();
		int bw = ResHub.getImageWidth(2060, 0);
		int bh = ResHub.getImageHeight(2060, 0);
		for (int i = 0; i < citySelectItems.length; i++) {
			// The focused row gets the 2060 frame, the others 2061.
			boolean is = (i == menuCursor);

			int menuIndex = citySelectItems[i];

			String psn = buttonPrefix + menuIndex;

			int pox = MenuManager.getLineX(mapName, psn);
			int poy = MenuManager.getLineY(mapName, psn);
			int pw = TextItemStore.getWidth(psn);
			int ph = TextItemStore.getHeight(psn);
			int iw = ResHub.getImageWidth(menuIconsOn[menuIndex], 0);
			int ij = ResHub.getImageHeight(menuIconsOn[menuIndex], 0);

			TipDialog.drawLabeledBox(
					pox,
					poy,
					8,
					pw,
					null,
					i == menuCursor ? true : false);

			ResHub.drawRes(is ? 2060 : 2061,
					pox, poy +(ph - bh)/2, 0);

			// The second icon is centred on the left frame; the row icon is centred in the rest of
			// the box.
			ResHub.drawRes(menuIconsOn[menuIndex], pox + (bw - iw)/2, poy + (ph - ij)/2, 0);

			ResHub.drawRes(listIcons[menuIndex],
					pox + bw + (pw - bw - ResHub.getImageWidth(listIcons[citySelectItems[i]], 0)) / 2,
					poy + (ph - ResHub.getImageHeight(listIcons[menuIndex], 0)) / 2, 0);

		}
	}

	/**
	 * Input for the multi-level menu in cursorSlot 2. Returns -1 when the menu closes, which makes
	 * update go back to the map, and -2 while it stays open.
	 */
	static int handleInput() {
		// An answered tip closes the whole menu.
		if (TipDialog.tipShowing && TipDialog.pollTimeout() >= 0) {
			TipDialog.setTipOpen(false);
			return -1;
		}

		if (inScrollMode) {
			// The sub-view keeps the frame until it reports 1.
			if (checkStepCondition() != 1) {
				return -2;
			}
			inScrollMode = false;
			return -1;
		}

		// While a prompt waits, only its answer is handled.
		if (pendingAction != -1) {
			handleActionResult();
			return -2;
		}

		// Layer that was current before this frame's touches.
		int prevLayer = cityTab;
		byte[] curButtonNames = null;
		boolean isScroll = false;
		boolean changed = false;
		// a touch inside the screen either picks a button of the current layer or steps back
		if (cityTab != -1
				&& ViewBridge.pressKey(1, 0, 0,
						screenWidth, screenHeight)) {
			// menuData[cityTab] is the path of open layers; a touch on one of their rows makes
			// that layer current.
			curButtonNames = menuData[cityTab];
			boolean found = false;
			for (int f = 0; f < curButtonNames.length; f++) {
				String bn = menuNames[curButtonNames[f]];

				short[] rect = MenuManager.getBounds(bn);
				if (ViewBridge.pressKey(1, rect[0], rect[1],
						rect[2], rect[3])) {
					cityTab = curButtonNames[f];
					found = true;
					break;
				}
			}

			// A touch outside every open layer steps back.
			if (!found) {
				isScroll = true;
			}
		}

		// Key 4, key 262144 or the right soft button also step back.
		if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(262144) || ViewBridge.pressKey(1,
				frameMetrics[4], frameMetrics[1], frameMetrics[2], frameMetrics[3])) {
			ViewBridge.resetInput();
			isScroll = true;
		}

		boolean isBack = false;
		// Key 8 activates the focused row, like a line ending in "2".
		if (ViewBridge.isKeyDown(8)) {
			isBack = true;
		}

		if (isScroll) {
			ViewBridge.resetInput();
			curButtonNames = menuData[cityTab];
			// Stepping back from the top layer closes the menu; otherwise the parent, second last
			// on the path, becomes current, so path {0, 4, 6} goes back to layer 4.
			int i = curButtonNames.length;
			if (i <= 1) {
				cityTab = -1;

				return -1;
			} else {
				cityTab = curButtonNames[i - 2];
			}
		} else {
			String psn = MenuManager.pollLine(menuNames[cityTab], 3);
			byte temp = menuFlags[cityTab];

			menuFlags[cityTab] = MenuManager.getCursor(menuNames[cityTab]);

			if (prevLayer != cityTab && temp == menuFlags[cityTab]) {
				changed = true;
			}

			if (changed) {
				ViewBridge.resetInput();
				TipDialog.resetTimer();
			} else if ((isBack || psn.endsWith("2"))) {
				if (TipDialog.tipShowing) {
					if (TipDialog.pollTimeout() >= 0) {
						TipDialog.setTipOpen(false);
					}
					return -1;
				}
				if (cityTab == 0) {
					dispatchStep();
				} else if (cityTab == 2) {
					handleSelection();
				} else if (cityTab == 3) {
					handleStageClick();
				} else if (cityTab == 4) {
					handleButton();
				} else if (cityTab == 7) {
					handleStageSelect();
				} else if (cityTab == 8) {
					handleStageSub();
				} else if (cityTab == 9) {
					handleStageThree();
				} else if (cityTab == 10) {
					handleStageFour();
				} else if (cityTab == 11) {
					if (backStage() == -1) {
						return -1;
					}
				} else if (cityTab == 12) {
					if (backToMainFromStage() == -1) {
						return -1;
					}
				} else if (cityTab == 13) {
					if (handleMenuAction() == -1) {
						return -1;
					}
				} else if (cityTab == 1) {
					restoreState();
				} else if (cityTab == 5) {
					closeCurrentPage();
				} else if (cityTab == 6) {
					handleNetResult();
				}
			}
		}
		return -2;
	}
static int animationX;
static int animationY;
static byte[] cityTypes;
static byte[] cityLevels;
static byte[] cityMarks;
static String[] ownerNames;
static String[] allianceNames;
static int[][] cityPositions;
static boolean[] cityVisible;
static boolean isPlaying;
static final int MODE_TILE = 0;
static final int MODE_LIST = 1;
static final short MAP_CELL = 16;
static final int ROW_SPACING = 2;
static long cityRedraw;
static final int ROW_PADDING = 4;
public static final byte STEP_SMALL = 6;
public static final byte STEP_MEDIUM = 10;
public static final byte STEP_LARGE = 20;
static int menuScroll;
static final short MAP_CELL_INNER = 15;
static final short nameIconX = 0;
static final short nameIconY = 143;
static int mw = ScreenInfo.getWidth();
static int mh = ScreenInfo.getHeight();
static final int mh2 = GraphicsFacade.getFontHeight();
public static String animationName = cacheMapKey;
static int idx;
static int[] optionXs;
static String[] countryList;
static short[] countryCodes;
static boolean[] checkedFlags;
static int[] colorTable = levelColors;
static int cityTab;
static String[][] menuLabels;
static short SZ;
static short LEFT_WIDTH;
public static short curIndex;
static int dataLength;

static void drawMenu() {
  if (inScrollMode) {
    if ((UiState.getScreenState() == 0) && (Platform.getType() == 1)) {
      UiState.drawBackgroundRegion(UiState.backgroundPositions[2][0], UiState.backgroundPositions[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
    }
    runStepAction();
  } else if (pendingAction != -1){
    flushScreen();
  } else {
    int mode = cityTab;
    if (mode >= 0) {
      byte[] items = menuData[mode];
      int i = 0;
      if (Platform.getType() == 1) {
        ResHub.getImageWidth(5708, 0);
        int markerH = ResHub.getImageHeight(5708, 0);
        while (i < items.length) {
          short[] rect = buttonRects[items[i]];
          String[] labels = menuTitles[items[i]];
          int y = rect[1];
          int[] lastClip = GraphicsFacade.getClipBounds();
          GraphicsFacade.setClip(rect[0] - 2, rect[1] - 3, rect[2] + 4, rect[3] + 6);
          TipDialog.drawPanel9(20, rect[0], rect[1], rect[2], rect[3]);
          for (int j = 0; j < labels.length; j++) {
            String str = labels[j];
            if ((GraphicsFacade.stringWidth(str) > rect[2] - 10) && (str.length() > 4)) {
              str = str.substring(0, 3) + "...";
            }
            int size = GraphicsFacade.stringWidth(str);
            mode = menuFlags[items[i]] == j ? 1 : 0;
            if (itemFlags[items[i]][j] == 0) {
              size += ResHub.getImageWidth(5707, 0) - 10;
              int margin = 3;
              drawToggleButton(rect[0] + (rect[2] + size) / 2 + margin, y + (SZ - markerH) / 2, menuFlags[items[i]] == j);
            }
            TipDialog.drawShadowText(str, (rect[2] - size) / 2 + rect[0], y + (SZ - mh2) / 2, mode != 0 ? 16776960 : UiState.palette[0], 0, 0);
            if (j != labels.length - 1) {
              ResHub.drawRes(6298, rect[0] + (rect[2] - ResHub.getImageWidth(6298, 0)) / 2, y + SZ - 1, 0);
            }
            if (cityTab == items[i] && menuFlags[items[i]] == j) {
              GraphicsFacade.stringWidth(TextRes.get(1948, "di_标题世界地图", (String[][]) null));
              ResHub.drawRes(5706, rect[0] + 3, y + (SZ - ResHub.getImageHeight(5706, 0)) / 2, 0);
            }
            y += SZ;
          }
          GraphicsFacade.setClip(lastClip[0], lastClip[1], lastClip[2], lastClip[3]);
          i++;
        }
      } else {
        int toggleW = ResHub.getImageWidth(1883, 0);
        int toggleH = ResHub.getImageHeight(1883, 0);
        while (i < items.length) {
          short[] rect = buttonRects[items[i]];
          String[] labels = menuTitles[items[i]];
          int y = rect[1];
          TipDialog.drawPanel9(9, rect[0], rect[1], rect[2], rect[3]);
          for (int j = 0; j < labels.length; j++) {
            String str = labels[j];
            if ((GraphicsFacade.stringWidth(str) > rect[2] - 10) && (str.length() > 4)) {
              str = str.substring(0, 3) + "...";
            }
            int size = GraphicsFacade.stringWidth(str);
            int clr = 15785089;
            int clr2 = 3348224;
            TipDialog.drawShadowText(str, (rect[2] - size) / 2 + rect[0], y + (SZ - mh2) / 2, clr, clr2, 0);
            if (itemFlags[items[i]][j] == 0) {
              int rectX = rect[0];
              int rectW = rect[2];
              int offset = -2;
              int toggleY = y + (SZ - toggleH) / 2;
              boolean highlighted = cityTab != items[i] && menuFlags[items[i]] == j;
              drawToggleButton(rectX + rectW - toggleW + offset, toggleY, highlighted);
            }
            if (cityTab == items[i] && menuFlags[cityTab] == j) {
              TipDialog.drawPanel9(3, rect[0] - 1, y - 3, rect[2] + 2, SZ + 6);
            }
            y += SZ;
          }
          i++;
        }
      }
    }
  }
}

static void handleActionResult() {
  int result = TipDialog.pollTimeout();
  int i = pendingAction;
  if (i == 0) {
    if (result == 0) {
      pendingAction = -1;
    }
  } else if (i == 1) {
    if (result == 0) {
      ResHub.releaseAll();
      Role.destroyAllData();
      GameFlow.setState(4);
      LoginController.restart();
      pendingAction = -1;
    } else if (result == 1) {
      pendingAction = -1;
    }
  } else if (i == 2) {
    if (result == 0) {
      GameFlow.setState(0);
      StartupScreen.initMode(1);
      pendingAction = -1;
    } else if (result == 1) {
      pendingAction = -1;
    }
  }
}

static void flushScreen() {
  TipDialog.drawTipBox();
}

static void initMenu() {
  if (Platform.getType() == 1) {
      int i = 30;
      SZ = (short)(UiState.lineHeight + 4 > i ? UiState.lineHeight + 4 : i);
      LEFT_WIDTH = ((short)(ResHub.getImageWidth(5706, 0) + 6));
  } else {
      SZ = titleCellWidth;
      LEFT_WIDTH = titleWidth;
  }

  if (menuFlags == null) {
    itemFlags = new byte[menuTitles.length][];
    menuFlags = new byte[menuTitles.length];
    buttonRects = new short[menuTitles.length][];
    menuData = new byte[menuTitles.length][];
  }

  // Initialize first-level menu
  cityTab = 0;
  menuFlags[cityTab] = 0;
  short rowHeight = SZ;
  int cityHeight = menuTitles[cityTab].length * rowHeight;
  buttonRects[cityTab] = new short[]{0, 
    (short)(mh - (mh < 320 ?  0 : TipDialog.getFrameHeight(17) + 5) - cityHeight), 
    LEFT_WIDTH, 
    (short)cityHeight};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 0 for the first-level menu
  int nSubItems = menuTitles[cityTab].length;
  itemFlags[cityTab] = new byte[nSubItems];

  menuData[0] = new byte[]{0};
  ViewBridge.resetInput();
}

static void dispatchStep() {
  int step = menuFlags[cityTab];

  if (step == 0) {
    CityScene.showPrompt(1);
    ViewBridge.resetInput();
  } else if (--step == 0) {
    openPage1();
  } else if (step == 1) {
    openPage2();
  } else if (step == 2) {
    openPage3();
  } else if (step == 3) {
    openPage4();
  } else if (step == 4) {
    addStageTitle();
  } else if (step == 5) {
    addStageBattle();
  } else if (step == 6) {
    addStageTen();
  } else if (step == 7) {
    addStageEleven();
  } else if (step == 8) {
    addStageTwelve();
  } else if (step == 9) {
    initCityMenu();
  }
}

static void openPage1() {
  cityTab = 1;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    btn[1], 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[1] = new byte[]{0, 1};
  ViewBridge.resetInput();
}

static void restoreState() {
  byte selection = menuFlags[cityTab];
  MallPanel.open();
  GameFlow.setPreviousState(GameFlow.getState());
  GameFlow.setState(28);
  MallPanel.showPanel(selection);
  // the menu closes behind the opened screen, as the 军事 layer's handler closes it
  cityTab = -1;
  cursorSlot = 0;
}

static void openPage2() {
  cityTab = 2;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    (short)(btn[1] + SZ), 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[2] = new byte[]{0, 2};
  ViewBridge.resetInput();
}

static void handleSelection() {
  byte selection = menuFlags[cityTab];
  
  if ((selection == 0) || (selection == 1) || (selection == 3)) {
    // Selection is 0, 1 or 3: Go to id=42 screen
    GameFlow.setPreviousState(GameFlow.getState());
    GameFlow.setState(42);
    RoleManager.init();
    // Set panel based on selection: 1→2, 3→3
    if (selection != 0) {
      RoleManager.setMainMenuPanel(selection == 1 ? 2 : 3);
    }
  } else if (selection == 2) {
    // Selection is 2: Go to id=42 screen with panel 4
          GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            RoleManager.setMainMenuPanel(4);
  } else if (selection == 4) {
    // Selection is 4: Go to id=24 screen
    GameFlow.setPreviousState(GameFlow.getState());
    GameFlow.setState(24);
    GameMenuScreen.closeAllWindows();
    GameMenuScreen.openMenuPage(2);
  }
  // the menu closes behind the opened screen, as the 军事 layer's handler closes it
  cityTab = -1;
  cursorSlot = 0;
}

static void openPage4() {
  cityTab = 4;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    (short)(btn[1] + SZ * 3), 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  int itemCount = menuTitles[cityTab].length;
  itemFlags[cityTab] = new byte[itemCount];
  
  // Set itemFlags to 1 only for the last two items
  for (int j = 0; j < itemCount; j++) {
    if (j >= itemCount - 2) {
      itemFlags[cityTab][j] = 1;
    }
  }
  
  menuData[4] = new byte[]{0, 4};
  ViewBridge.resetInput();
}

static void handleButton() {
  byte selection = menuFlags[cityTab];
  
  if (selection == 0) {
    // Selection is 0: Open city list
    openCityList();
  } else if (selection == 1) {
    // Selection is 1: Open record list
    openRecordList();
  } else if (selection == 2) {
    // Selection is 2: Go to id=40 screen
    GameFlow.setPreviousState(GameFlow.getState());
    GameFlow.setState(40);
    FiefPanel.initTechScreen();
  } else if (selection == 3) {
    // Selection is 3: Go to id=36 screen
    GameFlow.setPreviousState(GameFlow.getState());
    GameFlow.setState(36);
    ExpeditionPanel.openPanel();
  }
  if (selection >= 2) {
    // the menu closes behind the opened screen, as the 军事 layer's handler closes it
    cityTab = -1;
    cursorSlot = 0;
  }
}

static void openRecordList() {
  long[] dataTimes = CityData.getCityIds();
  String[] names = CityData.getNames();
  
  // Count valid entries (dataTimes[i] >= 0)
  int validCount = 0;
  for (int i = 0; i < names.length; i++) {
    if (dataTimes[i] >= 0L) {
      validCount++;
    }
  }
  
  // Create menuTitles array and copy valid names
  menuTitles[5] = new String[validCount];
  int idx = 0;
  for (int i = 0; i < names.length && idx < validCount; i++) {
    if (dataTimes[i] >= 0L) {
      menuTitles[5][idx++] = names[i];
    }
  }
  
  // Initialize submenu 5 properties
  cityTab = 5;
  menuFlags[cityTab] = 0;
  
  // Calculate Y position with conditional adjustment
  int btn = SZ;
  int baseY = buttonRects[4][1] + btn;
  int adjustedY = validCount > 4 ? baseY - (menuTitles[5].length - 4) * SZ : baseY;
  
  // Create button rect
  buttonRects[5] = new short[]{(short)(buttonRects[4][0] + buttonRects[4][2] + 3), 
    (short)adjustedY, 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[5].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1 for record menu
  itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[5] = new byte[]{0, 4, 5};
  ViewBridge.resetInput();
}

static void closeCurrentPage() {
  applyMode(1, CityData.getCityId(rawIndexOf(CityData.getCityIds(), menuFlags[cityTab])));
  idx = -1;
  cityTab = -1;
  cursorSlot = 0;
}

// Maps a row of a list that skips negative ids back to its index in the unfiltered array.
private static int rawIndexOf(long[] ids, int row) {
  int seen = 0;
  for (int i = 0; i < ids.length; i++) {
    if (ids[i] >= 0L) {
      if (seen == row) {
        return i;
      }
      seen++;
    }
  }
  return row;
}

static void openCityList() {
  long[] reserves = RecordTable.getIds();
  
  // Count valid entries (reserves[i] >= 0)
  int validCount = 0;
  for (int i = 0; i < reserves.length; i++) {
    if (reserves[i] >= 0L) {
      validCount++;
    }
  }
  
  // Limit to maximum 8 entries
  if (validCount > 8) {
    validCount = 8;
  }
  
  // Create menuTitles array and copy valid names
  menuTitles[6] = new String[validCount];
  int idx = 0;
  for (int i = 0; i < reserves.length; i++) {
    if ((reserves[i] >= 0L) && (idx < validCount)) {
      menuTitles[6][idx++] = RecordTable.getName(reserves[i]);
    }
  }
  
  // Initialize submenu 6 properties
  cityTab = 6;
  menuFlags[cityTab] = 0;
  
  // Calculate Y position
  short y = buttonRects[4][1];
  
  // Create button rect
  buttonRects[6] = new short[]{(short)(buttonRects[4][0] + buttonRects[4][2] + 3), 
    y, 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[6].length)};
  
  // Apply offset if more than 5 items
  if (validCount > 5) {
    buttonRects[6][1] -= (menuTitles[6].length - 5) * SZ;
  }
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1 for city list menu
  itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[6] = new byte[]{0, 4, 6};
  ViewBridge.resetInput();
}

static void handleNetResult() {
  byte selection = menuFlags[cityTab];
  idx = -1;
  cityTab = -1;
  cursorSlot = 0;
  menuScroll = 0;
  GameFlow.setPreviousState(GameFlow.getState());
  // Check the type of the selected entry
  int row = rawIndexOf(RecordTable.getIds(), selection);
  int networkType = RecordTable.stateOf(RecordTable.getIds()[row]);
  if (networkType == 0) {
    // Type 0: go to id=10 screen
    CityMenu.setCityId(RecordTable.getIds()[row]);
    CityMenu.show();
    GameFlow.setState(10);
  } else if (networkType == 1) {
    // Type 1: request the data and show a message
    CityMenu.setActionType(0);
    CityMenu.sendCityInfoRequest(0, RecordTable.getIds()[row], null);
    TipDialog.showWaiting(TextRes.get(188, "di_联网城池数据", (String[][]) null));
  }

}

static void openPage3() {
  cityTab = 3;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    (short)(btn[1] + SZ * 2), 
    LEFT_WIDTH, 
    (short)(SZ * menuTitles[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[3] = new byte[]{0, 3};
  ViewBridge.resetInput();
}

public static int applyMode(int mode, long enemySid) {
  int finalMode = mode;
  
  // Force mode 1 for login type 3
  if (Platform.getType() == 3) {
    finalMode = 1;
  }
  
  // If mode is -1, determine the mode based on conditions
  if (finalMode == -1) {
    if (!GameLoader.needsDownload(0) && (ScriptResourceManager.getInfoByte(9) == 0)) {
      finalMode = 0;
    } else {
      finalMode = 1;
    }
  }
  
  if (finalMode == 1) {
      GameFlow.setPreviousState(GameFlow.getState());
      FiefPanel.reset();
      FiefPanel.setFief(enemySid);
      GameFlow.setState(12);
      FiefPanel.selectTab(1);
  } else {
      GameLoader.setPendingSaveId(enemySid);
      GameLoader.startScene(0);
  }
  
  return finalMode;
}

static long findEntryId(int side, int level) {
  long[] reserves = RecordTable.getIds();
  
  // Iterate through all reserves
  for (int i = 0; i < reserves.length; i++) {
    // Check if reserve is valid (>= 0)
    if (reserves[i] >= 0L) {
      // Get type and num from reserve ID
      int type = RecordTable.getWeight(reserves[i]);
      int num = RecordTable.getQuota(reserves[i]);
      
      // Check if type and num match
      if ((type == side) && (num == level)) {
        // Return the reserve ID
        return reserves[i];
      }
    }
  }
  
  // Return -1 if no match found
  return -1L;
}

public static short getCountryCode(String countryName) {
  // Initialize countryList if null
  if (countryList == null) {
    countryList = new String[]{
      TextRes.get(1956, "di_国胡", (String[][])null),
      TextRes.get(1957, "di_国陈", (String[][])null),
      TextRes.get(1958, "di_国汉", (String[][])null),
      TextRes.get(1959, "di_国吴", (String[][])null),
      TextRes.get(1960, "di_国晋", (String[][])null),
      TextRes.get(1949, "di_国鲁", (String[][])null),
      TextRes.get(2074, "di_国楚", (String[][])null),
      TextRes.get(1961, "di_国蛮", (String[][])null),
      TextRes.get(1962, "di_国羌", (String[][])null),
      TextRes.get(1963, "di_国蜀", (String[][])null),
      TextRes.get(1964, "di_国魏", (String[][])null),
      TextRes.get(1965, "di_国秦", (String[][])null),
      TextRes.get(1966, "di_国燕", (String[][])null),
      TextRes.get(1967, "di_国赵", (String[][])null)
    };
  }
  
  // Search through names array
  for (int i = 0; i < countryList.length; i++) {
    // Check name matches
    if (countryName.equals(countryList[i])) {
      // Return corresponding code
      return countryCodes[i];
    }
  }
  
  // Fallback code when the name is unknown
  return 1429;
}

public static void reset() {
}

static void setSelectedIndex(int index) {
  idx = index;
}

// The bar pieces drawScrollBar uses, as the battle screen draws its bottom bar: right corner, middle tile, left cap.
static short[] frameImageIds = {1921, 1920, 1919};

public static void drawScrollBar(int barCode, int barPos, int barLength) {
  int leftImgW = ResHub.getImageWidth(1919, 0);
  int centerImgW = ResHub.getImageWidth(1920, 0);
  int rightImgW = ResHub.getImageWidth(1921, 0);
  
  ResHub.drawRes(1919, barCode - 5, barPos, 0);
  
  int centerImgCnt = (barLength - leftImgW - rightImgW) / centerImgW + 1;
  for (int i = 0; i < centerImgCnt; i++) {
    ResHub.drawRes(1920, barCode - 5 + leftImgW + i * centerImgW, barPos, 0);
  }
  
  ResHub.drawRes(1921, mw - rightImgW, barPos, 0);
}

static void drawOptions(int selectedIcon, int pressedIcon, boolean showNameFrame) {
  if (pressedIcon == 1762) {
    pressedIcon = 5837;
  }
  
  if (selectedIcon >= 0) {
    TipDialog.drawCenteredIcon(frameMetrics[0], frameMetrics[1], 14, frameMetrics[2], selectedIcon, cityTab != -1);
  }
  
  if (pressedIcon >= 0) {
    TipDialog.drawCenteredIcon(frameMetrics[4], frameMetrics[1], 14, frameMetrics[2], pressedIcon, false);
  }
  
  if (showNameFrame) {
    // The bottom options
    int[] cibPngNameIds = new int[]{1, 2, 4, 5, 7};
    
    // cibPngNameIds has 5 entries, so bottomIconIds must not hold more than 5 entries. The
    // buttons sit where updateBottomBar laid them out.
    for (int j = 0; j < bottomIconIds.length; j++) {
      int tabX = (cellWidth + bottomGap) * j + barY;
      int tabTop = barHeight - (bottomSelection == j ? 6 : 0);
      short tabImage = bottomIconIds[j];
      ResHub.drawRes(tabImage, (cellWidth - ResHub.getImageWidth(tabImage, 0)) / 2 + tabX, tabTop, 0);
      
      if (Platform.getType() == 0 && cibPngNameIds[j] >= 0 && Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
        TipDialog.drawDigit(cibPngNameIds[j], 9, tabX, cellHeight + tabTop - TipDialog.getFrameHeight(9) - 6);
      }
      
      if (isFlagSet(j + 3)) {
        drawImage("flickerShow" + (j + 3), tabX + cellWidth / 2, tabTop + cellHeight / 2 - 1);
      }
    }
  }
}

public static void setFlag(int index, boolean value) {
  if (index >= 0 && index < optionFlags.length) {
    optionFlags[index] = value;
  }
}

public static void resetData(long sid) {
  cityIds3 = null;
  cityNames2 = null;
  cityPops = null;
  dataTimes = null;
  cityCoords2 = (short[][][])null;
  openForceMap();
  TipDialog.showWaiting(TextRes.get(2007, "di_提示国数据", (String[][])null));
  sendForceMapRequest();
  colorByte = 1;
  countryTime = sid;
  curIndex = -1;
}

public static void updateRect(long citySid, int posA, int posB, int sizeA, int sizeB) {
  if (cityIds == null) {
    return;
  }
  
  for (int i = 0; i < cityIds.length; i++) {
    if (cityIds[i] == citySid) {
      allianceGrid[i][0] = posA;
      allianceGrid[i][1] = posB;
      boxCoords[i][0] = sizeA;
      boxCoords[i][1] = sizeB;
      return;
    }
  }
}

public static void drawImage(String imgName, int x, int y) {
  if (imgName == null) {
    return;
  }

  if (ResHub.loadRes(imgName, 1461, 0, 0, false) != 1) {
    ResHub.setAction(imgName, 0, -1);
    ResHub.update(imgName);
    ResHub.drawAt(imgName, x, y, 0);
    ResHub.setFrame(imgName, 0);
  }
}

public static void drawLabel(String name, int startX, int startY, int width, int height) {
  boolean found = false;
  
  // 初始化国名数组（如果尚未初始化）
  if (countryList == null) {
    countryList = new String[] {
            TextRes.get(1956, "di_国胡", (String[][])null),
            TextRes.get(1957, "di_国陈", (String[][])null),
            TextRes.get(1958, "di_国汉", (String[][])null),
            TextRes.get(1959, "di_国吴", (String[][])null),
            TextRes.get(1960, "di_国晋", (String[][])null),
            TextRes.get(1949, "di_国鲁", (String[][])null),
            TextRes.get(2074, "di_国楚", (String[][])null),
            TextRes.get(1961, "di_国蛮", (String[][])null),
            TextRes.get(1962, "di_国羌", (String[][])null),
            TextRes.get(1963, "di_国蜀", (String[][])null),
            TextRes.get(1964, "di_国魏", (String[][])null),
            TextRes.get(1965, "di_国秦", (String[][])null),
            TextRes.get(1966, "di_国燕", (String[][])null),
            TextRes.get(1967, "di_国赵", (String[][])null)
    };
  }
  
  // 初始化图片尺寸（如果尚未初始化）
  if (pendingCount == 0) {
    pendingCount = ResHub.getImageWidth(1925, 0) / countryList.length;
    countryCellWidth = ResHub.getImageHeight(1925, 0);
  }
  
  // 查找国名在图片中的位置
  for (int i = 0; i < countryList.length; i++) {
    if (name.equals(countryList[i])) {
      // 绘制国名图片（部分区域）
      ResHub.drawRegion(1925, (width - pendingCount) / 2 + startX, (height - countryCellWidth) / 2 + startY, 
               pendingCount * i, 0, pendingCount, countryCellWidth, 0, true);
      found = true;
      break;
    }
  }
  
  // 如果未找到，使用默认字体绘制
  if (!found) {
    int imgcibPngNameCode = readNameWidth(name);
    TipDialog.drawShadowText(name, (width - GraphicsFacade.stringWidth(name)) / 2 + startX, (height - mh2) / 2 + startY, colorTable[imgcibPngNameCode], 0, 0);
  }
}

public static void loadSaveData(byte[] data) {
if (GameFlow.getState() == 4) {
    LoginController.releaseLoginImages();
    GameFlow.setState(6);
    CityScene.reloadScreen();
    LoginController.sendEnterRequest();
      } else if (GameFlow.getState() == 71) {
    LoginScreen.releaseResources();
    GameFlow.setState(6);
      isPlaying = false;
      CityScene.reloadScreen();
      isPlaying = true;
      if ((Platform.getType() == 3) || (Platform.getType() == 1)) {
        int cityIndex = FiefMapScreen.getMapIndex();
        long sid = CityData.getCityId(0);
        if ((cityIndex >= 0) && (cityIndex < CityData.getCityIds().length)) {
          sid = CityData.getCityId(cityIndex);
        }
        int mode = applyMode(-1, sid);
        if (mode == 1) {
          FiefPanel.selectTab(1);
        }
        levelData = data;
      }
      LoginController.sendEnterRequest();
  } else {
    GameFlow.setState(6);
      CityScene.reloadScreen();
  }

  if (ScriptResourceManager.getInfoBytes() == null) {
    ScriptResourceManager.loadInfo();
    ChatPanel.setReceiveStyle(ScriptResourceManager.getInfoByte(6));
  }

      dataLength = data.length;
  if (hasSaveFile) {
        reset();
        TipDialog.setTipOpen(false);
        if (levelData == null || Platform.getType() != 3) {
          ResHub.replaceMap(animationName, animationX, animationY, data);
          ResHub.resetMap(animationName);
        }
  } else {
      ResHub.storeMapData(animationName, data);
  }
}
  static int stepKind;
  static int prevState;
  static int dragState;
  static int dataCount;
  static int dragStartY;
  static short[] cityFlags = pressedCell;
  static int lastIndex;
  public static short countryIdA;
  public static long countryTime;

  
  public static void setCityData(long[] cityTimes, String[] cityNames, short[] cityPopulations, short[] cityRanks) {
    cityLabels2 = cityNames;
    cityFlags2 = cityPopulations;
    cityStats = cityRanks;
    cacheKeys = cityTimes;
  }

  
  public static void setCityTables(String[] cityNames, short[] val1, short[] val2) {
    cityLabels2 = cityNames;
    cityFlags2 = val1;
    cityStats = val2;
  }

  
  public static void sendCacheData(short[][] cacheData) {
    DataReader.begin("cacheData");
    int byte2 = 0;
    if (Platform.getType() == 1) {
      byte2 += 10;
    }

    byte2 += 0;
    DataReader.writeByte("cacheData", (byte)byte2);
    DataReader.writeByte("cacheData", (byte)cacheData.length);

    for (int i = 0; i < cacheData.length; i++) {
      DataReader.writeShort("cacheData", cacheData[i][0]);
      DataReader.writeShort("cacheData", cacheData[i][1]);
    }

    byte[] buf = DataReader.toBytes("cacheData");
    DataReader.release("cacheData");
    PacketQueue.add((short)4104, buf);
  }

  
  static short[][] decodePath(short[] cityCenter) {
    for (int i = 0; i < cityCells.length; i++) {
      if (cityCells[i] != null && cityCells[i][0] == cityCenter[0] && cityCells[i][1] == cityCenter[1]) {
        short[][] cityPath = new short[blockData[i].length][2];
        byte[] data = blockData[i];

        // Each byte holds an x offset (bits 0-2, positive when bit 3 is set) and a y step code (bits 4-5).
        for (int j = 0; j < data.length; j++) {
          byte code = data[j];
          byte yStep = (byte)(code >>> 4 & 3);
          byte xStep = (byte)(code & 7);
          byte sign = (byte)(code >>> 3 & 1);
          cityPath[j][0] = (short)(cityCells[i][0] + (sign == 0 ? -xStep : xStep));
          short yInc = 0;
          if (yStep == 1) {
            yInc = -2;
          } else if (yStep == 2) {
            yInc = 2;
          }

          cityPath[j][1] = (short)(cityCells[i][1] + yInc);
        }

        return cityPath;
      }
    }

    return (short[][])null;
  }

  
  public static void updateMapState() {
    if (colorByte == 0) {
      drawForceMap();
      drawCountryList();
    } else if (colorByte == 1) {
      drawForceMap();
    }

    if (TipDialog.isTipShowing()) {
      TipDialog.setTipOpen(false);
      TipDialog.drawTipBox();
    }
  }

  public static void openForceCountry() {
    int a = TipDialog.layoutX + 5;
    int b = TipDialog.layoutCenterY + 5;
    int c = TipDialog.layoutWidth - 10 - 10;
    int d = TipDialog.layoutBottom - 10 - TipDialog.getFrameHeight(8) - 5;
    ListWidget.remove("forceCountry");
    int count;
    if (ListWidget.create("forceCountry", new short[]{(short)a, (short)b, (short)c, (short)d}) == 0 && cityIds3 != null) {
      for (count = 0; count < cityIds3.length; count++) {
        ListWidget.addRow("forceCountry", 30);
      }
    }

    ListWidget.setSelected("forceCountry", countryIdA);
    MenuManager.removeList("forceCountry", true);
    TextItemStore.addIconItem("forceCountry" + "return", 8, 2547, 2547, TextRes.get(167, "di_按钮返回", (String[][])null), AchievementScreen.returnButtonWidth);
    count = MenuManager.addList("forceCountry");
    if (count == 0) {
      MenuManager.addPositionedLine("forceCountry", "forceCountry" + "return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - AchievementScreen.returnButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - TipDialog.getFrameHeight(8));
    }

    colorFlag = 0;
  }

  
  public static int handleCountryInput() {
    int action = TipDialog.checkTimer();
    boolean pressed = false;
    if (action == 0) {
      if (ViewBridge.isKeyPressed(262144)) {
        colorFlag = 1;
        pressed = true;
        ViewBridge.resetInput();
      }

      if (colorFlag == 1) {
        if (ViewBridge.isKeyPressed(1)) {
          colorFlag = 0;
          ViewBridge.resetInput();
          return -1;
        }
      }

      String eventName = MenuManager.pollLine("forceCountry", colorFlag == 1 ? 3 : 2);
      if (eventName.endsWith("1")) {
        colorFlag = 1;
        return -1;
      }

      if (eventName.endsWith("2")) {
        pressed = true;
        ViewBridge.resetInput();
      }

      int activeFrame = ListWidget.update("forceCountry", colorFlag != 0 ? 2 : 3);
      if (ListWidget.getCount("forceCountry") > 0 || colorFlag != 0) {
        if (activeFrame == ListWidget.getCount("forceCountry") && colorFlag == 0) {
          colorFlag = 1;
        } else {
          if (activeFrame <= -100) {
            colorFlag = 0;
          } else if (activeFrame >= 10000) {
            colorFlag = 0;
            pressed = true;
          }
        }
      } else {
        colorFlag = 1;
      }
    }

    if (action == 2 || pressed) {
      if (colorFlag == 0) {
        if (cityPops[ListWidget.getSelected("forceCountry")] == 0) {
          colorIndex = 2;
        }

        countryIdA = (short)ListWidget.getSelected("forceCountry");
        colorByte = 1;
      } else if (colorFlag == 1) {
        colorByte = 1;
      }
    }

    return -1;
  }

  public static void drawCountryList() {
    UiState.drawCaptionCode((short)3617);
    if (ListWidget.getCount("forceCountry") <= 0) {
      TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 10, TipDialog.layoutBottom - 10 - AchievementScreen.buttonHeight - 5);
      String itemName = cityIds3 == null ? TextRes.get(2008, "di_提示下国数据", (String[][])null) : TextRes.get(2009, "di_提示没国势数据", (String[][])null);
      TipDialog.drawShadowText(itemName, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 15, UiState.palette[0], 0, 0);
    } else {
      short[] listBounds = ListWidget.getBounds("forceCountry");
      short parentX = listBounds[0];
      short parentY = listBounds[1];
      short listWidth = listBounds[2];
      short listHeight = listBounds[3];
      ListWidget.drawScrollBar("forceCountry", parentX + listWidth + 5, parentY + 2, listHeight - 4);
      listBounds = ListWidget.getBounds("forceCountry");
      int rowHeight = listBounds[5] / ListWidget.getCount("forceCountry") - 3;
      short scrollY = listBounds[4];
      int[] clipBackup = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(parentX, parentY - 3, listWidth, listHeight);

      for (int index = 0; index < ListWidget.getCount("forceCountry"); index++) {
        int itemTop = ListWidget.getItemY("forceCountry", index);
        if (itemTop + rowHeight - scrollY > 0 && itemTop - scrollY <= listHeight) {
          boolean isSelected = ListWidget.getSelected("forceCountry") == index && colorFlag == 0;
          TipDialog.drawPanel9(5, parentX, parentY + itemTop - scrollY, listWidth, rowHeight);
          int itemY = (rowHeight - fontHeight) / 2 + (parentY - scrollY + itemTop);
          String itemLabel = index + 1 + "." + cityNames2[index] + "    " + TextRes.get(148, "di_城池", (String[][])null) + ":" + cityPops[index];
          int itemColor = isSelected ? UiState.palette[0] : 36419;
          TipDialog.drawTextLine(itemLabel, parentX + 5, itemY, 0, itemColor);
          if (isSelected) {
            TipDialog.drawPanel9(3, parentX - 2, itemTop + parentY - 3 - scrollY, listWidth + 4, rowHeight + 6);
          }
        }
      }

      GraphicsFacade.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
      UiState.endBufferIfDirty();
    }

    MenuManager.drawListFocused("forceCountry", colorFlag == 1);
  }

  public static void openForceMap() {
    ResHub.unloadMap("forcemap", false);
    ResHub.createMap("forcemap", 3601, 0, 0);
    int mapX = ResHub.getMapWidth("forcemap");
    int mapY = ResHub.getMapHeight("forcemap");
    ResHub.setMapX("forcemap", mapX - screenWidth);
    ResHub.setMapY("forcemap", mapY - screenHeight);
    MenuManager.removeList("forceMap", true);
    TextItemStore.addIconItem("forceMap" + "switch", 8, 2548, 2548, "", AchievementScreen.returnButtonWidth);
    TextItemStore.addIconItem("forceMap" + "list", 8, 3617, 3617, "", AchievementScreen.returnButtonWidth);
    TextItemStore.addIconItem("forceMap" + "return", 8, 2547, 2547, "", AchievementScreen.returnButtonWidth);
    TextItemStore.addIconItem("forceMap" + "feedback", 8, 2547, 2547, "", AchievementScreen.returnButtonWidth);
    int count = MenuManager.addList("forceMap");
    if (count == 0) {
      MenuManager.addPositionedLine("forceMap", "forceMap" + "switch", 5, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "list", (screenWidth - AchievementScreen.returnButtonWidth) / 2, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "return", screenWidth - 5 - AchievementScreen.returnButtonWidth, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "feedback", screenWidth - 5 - AchievementScreen.returnButtonWidth, screenHeight - 5 - AchievementScreen.buttonHeight);
    }

    if (cityIds3 != null) {
      for (int i = 0; i < cityIds3.length; i++) {
        if (cityIds3[i] == countryTime) {
          countryIdA = (short)i;
          break;
        }
      }
    }
  }

  public static int handleMapInput() {
    String eventName;
    if (ViewBridge.isKeyPressed(131072)) {
      ++countryIdA;
      if (countryIdA >= cityIds3.length) {
        countryIdA = 0;
      }
    } else if (ViewBridge.isKeyPressed(262144)) {
      MenuManager.removeList("forceMap", true);
      cityIds3 = null;
      cityNames2 = null;
      cityPops = null;
      dataTimes = null;
      cityCoords2 = (short[][][])null;
      ViewBridge.resetInput();
      return 0;
    }

    eventName = MenuManager.pollLine("forceMap", 3);
    if (eventName.endsWith("2")) {
      byte cursor = MenuManager.getCursor("forceMap");
      if (cursor == 0) {
        ++countryIdA;
        if (countryIdA >= cityIds3.length) {
          countryIdA = 0;
        }
      } else if (cursor == 1) {
        openForceCountry();
        colorByte = 0;
      } else if (cursor == 2) {
        MenuManager.removeList("forceMap", true);
        cityIds3 = null;
        cityNames2 = null;
        cityPops = null;
        dataTimes = null;
        cityCoords2 = (short[][][])null;
        return 0;
      }
    }

    int firstState = ViewBridge.getFirstState();
    int lastState = ViewBridge.getLastState();
    boolean found = false;
    int centerX = -1;
    int centerY = -1;
    long cityId = -1L;
    int bestDistance = -1;
    if (cityCoords2 != null && firstState >= 0 && lastState >= 0) {
      for (int i = 0; i < cityCoords2.length; i++) {
        for (int j = 0; j < cityCoords2[i].length; j++) {
          centerX = cityCoords2[i][j][0] * (screenWidth - 10) / cellCountX + 5;
          centerY = cityCoords2[i][j][1] * (screenHeight - 15 - AchievementScreen.buttonHeight - fontHeight) / cellCountY;
          int distance = RandomUtil.absValue(centerX - firstState) + RandomUtil.absValue(lastState - centerY);
          found = false;
          if (dataTimes[i] == -1L && (screenWidth - 10) * 5 / cellCountX + distance < bestDistance) {
            found = true;
          } else if (dataTimes[i] >= 0L && distance < bestDistance || bestDistance == -1) {
            found = true;
          }

          if (found) {
            cityId = dataTimes[i];
            bestDistance = distance;
          }
        }
      }

      if (cityId >= 0L) {
        for (int i = 0; i < cityIds3.length; i++) {
          if (cityId == cityIds3[i]) {
            countryIdA = (short)i;
            break;
          }
        }
      }
    }

    return -1;
  }

  public static void drawForceMap() {
    ResHub.bindMapDraw("forcemap");
    int capColor = 16777215;
    int restrictColor = 16711680;
    int changeColor = 45650;
    int allowAllColor = '\uff00';
    int defaultColor = allowAllColor;
    int[] colors = {defaultColor, changeColor, restrictColor, capColor};
    int bigRadius = screenWidth * 3 / 240;
    int smallRadius = screenWidth * 2 / 240;
    if (cityCoords2 != null) {
      for (int i = 0; i < cityCoords2.length; i++) {
        for (int j = 0; j < cityCoords2[i].length; j++) {
          int centerX = cityCoords2[i][j][0] * (screenWidth - 10) / cellCountX + 5;
          int centerY = cityCoords2[i][j][1] * (screenHeight - 15 - AchievementScreen.buttonHeight - fontHeight) / cellCountY;
          // The points are drawn with the axes exchanged when flipped is 1.
          if (flipped != 1) {
            int swap = centerY;
            centerY = centerX;
            centerX = swap;
          }

          if (dataTimes[i] == cityIds3[countryIdA]) {
            if (cityColors != null && cityColors[i] >= 0 && cityColors[i] <= 3) {
              GraphicsFacade.setColor(colors[cityColors[i]]);
              colorIndex = cityColors[i];
            } else {
              colorIndex = 2;
              GraphicsFacade.setColor(restrictColor);
            }

            GraphicsFacade.fillRect(centerY, centerX, bigRadius, bigRadius);
          } else if (dataTimes[i] != -1L) {
            if (cityColors != null && cityColors[i] >= 0 && cityColors[i] <= 3) {
              if (cityColors[i] == 0) {}
              GraphicsFacade.setColor(colors[cityColors[i]]);
              GraphicsFacade.fillRect(centerY, centerX, smallRadius, smallRadius);
            } else {
              GraphicsFacade.setColor(colors[2]);
              GraphicsFacade.fillRect(centerY, centerX, smallRadius, smallRadius);
            }
          }
        }
      }
    }

    int buttonHeight = TextItemStore.getHeight("forceMap" + "return");
    int backgroundHeight = fontHeight + buttonHeight + 15;
    int backgroundY = screenHeight - backgroundHeight;
    TipDialog.drawPanel9(8, 0, backgroundY, screenWidth, backgroundHeight);
    String[] textItems = new String[]{"", TextRes.get(2010, "di_附加盟国", (String[][])null), TextRes.get(2011, "di_附加敌国", (String[][])null)};
    String text;
    int textX;
    int textY;
    if (cityNames2 != null && countryIdA >= 0 && cityNames2.length > countryIdA) {
      if (cityColors != null && (colorIndex > 0) && (colorIndex <= 2)) {
        text = "(" + cityNames2[countryIdA] + ")    " + TextRes.get(148, "di_城池", (String[][])null) + ": " + cityPops[countryIdA] + textItems[colorIndex];
        textX = (screenWidth - GraphicsFacade.stringWidth(text)) / 2;
        buttonHeight += 5;
        textY = (backgroundHeight - buttonHeight - fontHeight) / 2 + backgroundY;
        TipDialog.drawTextLine(text, textX, textY, 0, colors[colorIndex]);
      } else {
        text = "(" + cityNames2[countryIdA] + ")    " + TextRes.get(148, "di_城池", (String[][])null) + ": " + cityPops[countryIdA];
        textX = (screenWidth - GraphicsFacade.stringWidth(text)) / 2;
        buttonHeight += 5;
        textY = (backgroundHeight - buttonHeight - fontHeight) / 2 + backgroundY;
        TipDialog.drawTextLine(text, textX, textY, 0, colors[0]);
      }
    }

    MenuManager.drawListFocused("forceMap", true);
  }

  public static void sendForceMapRequest() {
    PacketQueue.add((short)4496, new byte[0]);
  }

  public static void sendForceMapCity() {
    DataReader.begin("reqForceMapCity");
    DataReader.writeShort("reqForceMapCity", (short)screenWidth);
    DataReader.writeShort("reqForceMapCity", (short)screenHeight);
    byte[] buf = DataReader.toBytes("reqForceMapCity");
    DataReader.release("reqForceMapCity");
    PacketQueue.add((short)4498, buf);
  }

  public static int checkStepCondition() {
    if (stepKind == 1 || stepKind == 2) {
      if (CityMenu.updateCityMode() == 0) {
        return 1;
      }
    } else if (stepKind == 3) {
      if (TipDialog.tipShowing && TipDialog.pollTimeout() == 0) {
        TipDialog.tipShowing = false;
        return 1;
      }
    } else if (stepKind != 4 && stepKind != 5) {
      if (stepKind == 8) {
        if (TipDialog.tipShowing) {
          if (TipDialog.pollTimeout() == 0) {
            TipDialog.tipShowing = false;
            return 1;
          }
        } else if (CityMenu.updateListInput() == 0 && !TipDialog.tipShowing) {
          return 1;
        }
      } else if (stepKind == 21) {
        int result = ExpeditionPanel.currentScreenRow();
        if (result == 0) {
          return 1;
        }

        if (result == 1) {
          GameFlow.setPreviousState(GameFlow.getState());
          FiefPanel.reset();
          FiefPanel.setFief(ExpeditionPanel.currentTimeStamp());
          GameFlow.setState(12);
          FiefPanel.selectTab(2);
          return 2;
        }
      } else if (stepKind == 22) {
        int result = FiefPanel.handleInput();
        if (result == 0) {
          cursorSlot = 0;
        } else if (result == 1) {
          cursorSlot = 0;
          int cityIndex = FiefPanel.getItemIndex();
          long firstCityId = CityData.getCityId(0);
          long targetCityId = cityIndex < CityData.getCityIds().length ? CityData.getCityId(cityIndex) : firstCityId;
          applyMode(-1, targetCityId);
        }
      } else if (stepKind == 23) {
        int result = LoginController.processGameSetState();
        if (result == 0) {
          return 1;
        }

        if (result == 1) {
          cursorSlot = 0;
          ScriptResourceManager.loadInfo();
          return 1;
        }
      }
    } else if (ExpeditionPanel.currentScreenRow() == 0) {
      cursorSlot = 0;
    }

    return 0;
  }

  public static void runStepAction() {
    if (stepKind == 1 || stepKind == 2) {
      CityMenu.drawCityMode();
    } else if (stepKind == 3) {
      TipDialog.drawTipBox();
    } else if (stepKind != 4 && stepKind != 5) {
      if (stepKind == 8) {
        if (TipDialog.tipShowing) {
          TipDialog.drawTipPanel(TipDialog.tipText, UiState.palette[0], 4, 0);
        } else {
          CityMenu.drawBattleList();
        }
      } else if (stepKind == 21) {
        ExpeditionPanel.update();
      } else if (stepKind == 22) {
        FiefPanel.draw();
      } else if (stepKind == 23) {
        LoginController.onGameSetAction();
      }
    } else {
      ExpeditionPanel.update();
    }

  }
    static final int BUTTON_ITEM_SPACE = 4;
    static final int BUTTON_TEXT_MARGIN = 8;
    static boolean needTopOffset;
    static long cacheTime;
    static int showPage;
    static int backPage;
    static int showBorder;
    static final short CITY_SHU_POP_ID = 7017;
    public static final short ICON_HONOR = 5747;
    static final int STATE_ENTERATTACK = 3;
    static final int STATE_BESELECTED = 4;
    public static final byte MODE_MENU = 6;
    public static final byte MODE_MINE = 9;
    public static final byte MODE_FIGHT = 10;
    public static final byte MODE_WEEKACTIVITY = 20;
    static int cityIndex;
    static int panelPosition;
    static int menuButtonCount;
    static int cityCache_datasize;
    static long deltaTime;
    static int onlineBagWidth;
    static int onlineBagHeight;
    static int onlineBagX;
    static boolean flushCityFlag;
    static short[] sideButtonRect;
    static int sideButtonWidth;
    static int sideButtonHeight;
    static int sideButtonX;
    static int sideButtonY;
    static final short CITYSTATE_KONG = 0;
    static final short BASE_ICON_ID = 141;
    public static String mapName = cacheMapKey;
    static int[] bottomBarRect = frameMetrics;
    static int cityPageIndex;
    static boolean isShowSub;
    static boolean isShowInfo;
    static boolean isShowTip;
    public static String tipText;
    static int topOffset;
    static String[] dialogMessages;
    static int dialogState;
    static String sideButtonAnim = companionIconKey;
    static short[] musicIconIds = companionIconIds;
    static short menuIconTopId;
    static short menuIconBottomId;

    static void clearCityData() {
        cityIds = null;
        cityCells = (short[][]) null;
        blockData = (byte[][]) null;
        cityLabels = null;
        buffer = null;
        cityProductionType = null;
        cityBonusPercent = null;
        cityTaxRate = null;
        cityText = null;
        cityFlag = null;
        cityNames = null;
        cityKinds = null;
        cityRanges = (int[][]) null;
        boundsList = (short[][]) null;
        boxCoords = (int[][]) null;
        allianceGrid = (int[][]) null;
    }

    public static void reportFightingCities() {
        long t = GameFlow.serverClock();
        if (t - deltaTime < 20000) {
            return;
        }
        deltaTime = t;
        boolean[] isneedArr = new boolean[cityCells != null ? cityCells.length : 0];
        int needNum = 0;
        if (cityCells != null) {
            for (int i = 0; i < cityCells.length; i++) {
                if (cityCells[i] != null) {
                    int screenX = (cityCells[i][0] * (short) 64) - scrollX;
                    int screenY = (cityCells[i][1] * (short) 64) - scrollY;
                    int result = TextUtil.classifyRectOverlap(screenX, screenY, 128, 64, -100, -100, ScreenInfo.getWidth() + 200, ScreenInfo.getHeight() + 200);
                    if (result != 1) {
                        isneedArr[i] = true;
                        needNum++;
                    }
                }
            }
        }
        DataReader.begin("reqFightingCity");
        DataReader.writeByte("reqFightingCity", (byte) needNum);
        if (needNum > 0) {
            for (int i = 0; i < cityCells.length; i++) {
                if (isneedArr[i]) {
                    // Each record is the id, the cityText string, the first corn value and the
                    // first military value.
                    DataReader.writeLong("reqFightingCity", cityIds[i]);
                    DataReader.writeString("reqFightingCity", cityText[i]);
                    DataReader.writeInt("reqFightingCity", cityRanges[i][0]);
                    DataReader.writeShort("reqFightingCity", boundsList[i][0]);
                }
            }
        }
        byte[] data = DataReader.toBytes("reqFightingCity");
        DataReader.release("reqFightingCity");
        PacketQueue.add((short) 4114, data);
    }

    /**
     * Merges the city records in cityPayload into the 300-slot city tables. It also drops cities
     * that lie outside every loaded map block. When flushCityFlag is set, it picks the selected
     * city.
     */
    public static void refreshCities() {
        if (cityPayload == null) {
            return;
        }
        cityCache_datasize = cityPayload.length;
        short[][] cachePoints = ResHub.getMapData(mapName);
        boolean isHit = false;
        // The tables are created once with 300 slots. clearCityData nulls them, and the next call
        // recreates them, cityEnableds included.
        if (cityCells == null) {
            cityIds = new long[300];
            cityCells = new short[300][];
            blockData = new byte[300][];
            cityLabels = new String[300];
            buffer = new byte[300];
            cityProductionType = new byte[300];
            cityBonusPercent = new byte[300];
            cityTaxRate = new byte[300];
            cityText = new String[300];
            cityFlag = new byte[300];
            cityNames = new String[300];
            cityKinds = new String[300];
            cityRanges = new int[300][];
            boundsList = new short[300][];
            boxCoords = new int[300][];
            allianceGrid = new int[300][];
            cityEnableds = new boolean[300];
        }
        // Drop cached cities that overlap none of the loaded map blocks
        for (int i = 0; i < cityCells.length; i++) {
            short[] cityPoint = cityCells[i];
            if (cityPoint != null) {
                for (int r = 0; r < cachePoints.length; r++) {
                    int lx = cachePoints[r][1] * 320;
                    int ly = cachePoints[r][0] * 320;
                    int result = TextUtil.classifyRectOverlap(cityPoint[0] * 64, cityPoint[1] * 64, 128, 64, lx, ly, 320, 320);
                    if (result != 1) {
                        isHit = true;
                        break;
                    }
                }
                if (!isHit) {
                    // Only the reference fields are cleared. cityIds and the byte fields keep
                    // stale values, but the slot counts as free because its point is null.
                    cityCells[i] = null;
                    blockData[i] = null;
                    cityLabels[i] = null;
                    cityText[i] = null;
                    cityNames[i] = null;
                    cityKinds[i] = null;
                    cityRanges[i] = null;
                    boundsList[i] = null;
                    boxCoords[i] = null;
                    allianceGrid[i] = null;
                }
                isHit = false;
            }
        }
        DataReader.openReader(cityPayload, "flushCitys");
        int length = DataReader.readShort("flushCitys");
        short[] point = null;
        byte[] buildid = null;
        for (int i = 0; i < length; i++) {
            point = new short[2];
            long id = DataReader.readLong("flushCitys");
            point[0] = DataReader.readShort("flushCitys");
            point[1] = DataReader.readShort("flushCitys");
            byte buildByte = DataReader.readByte("flushCitys");
            // The top two bits hold the number of building ids, 0 meaning 4
            int len = (buildByte >>> 6) & 3;
            if (len == 0) {
                len = 4;
            }
            buildid = new byte[len];
            buildid[0] = (byte) (buildByte & 63);
            for (int j = 1; j < len; j++) {
                buildid[j] = (byte) (DataReader.readByte("flushCitys") & 63);
            }
            String locationName = DataReader.readString("flushCitys");
            byte countryByte = DataReader.readByte("flushCitys");
            byte stateByte = DataReader.readByte("flushCitys");
            byte levelByte = DataReader.readByte("flushCitys");
            byte taxByte = DataReader.readByte("flushCitys");
            String playName1 = DataReader.readString("flushCitys");
            byte isAlliens = 0;
            if (!playName1.equals("")) {
                isAlliens = DataReader.readByte("flushCitys");
            }
            String showPlayName1 = DataReader.readString("flushCitys");
            String cityNameStr = DataReader.readString("flushCitys");
            int[] cornData = new int[2];
            cornData[0] = DataReader.readInt("flushCitys");
            cornData[1] = DataReader.readInt("flushCitys");
            short[] militaryData = new short[2];
            militaryData[0] = DataReader.readShort("flushCitys");
            militaryData[1] = DataReader.readShort("flushCitys");
            int[] nowSoldier = new int[2];
            nowSoldier[0] = DataReader.readInt("flushCitys");
            nowSoldier[1] = DataReader.readInt("flushCitys");
            int[] data3 = new int[2];
            data3[0] = DataReader.readInt("flushCitys");
            data3[1] = DataReader.readInt("flushCitys");
            for (int j = 0; j < cityIds.length; j++) {
                if (cityIds[j] == id) {
                    cityCells[j] = null;
                    blockData[j] = null;
                    cityLabels[j] = null;
                    cityText[j] = null;
                    cityNames[j] = null;
                    cityKinds[j] = null;
                    cityRanges[j] = null;
                    boundsList[j] = null;
                    boxCoords[j] = null;
                    allianceGrid[j] = null;
                    break;
                }
            }
            for (int k = 0; k < cityCells.length; k++) {
                if (cityCells[k] == null) {
                    cityIds[k] = id;
                    cityCells[k] = point;
                    blockData[k] = buildid;
                    cityLabels[k] = locationName;
                    buffer[k] = countryByte;
                    cityProductionType[k] = stateByte;
                    cityBonusPercent[k] = levelByte;
                    cityTaxRate[k] = taxByte;
                    // Wire order maps the first name string to cityText, the second to
                    // cityNames and the third to cityKinds.
                    cityText[k] = playName1;
                    cityFlag[k] = isAlliens;
                    cityNames[k] = showPlayName1;
                    cityKinds[k] = cityNameStr;
                    cityRanges[k] = cornData;
                    boundsList[k] = militaryData;
                    boxCoords[k] = nowSoldier;
                    allianceGrid[k] = data3;
                    break;
                }
            }
        }
        DataReader.release("flushCitys");
        if (flushCityFlag) {
            selectedCell = null;
            for (int i = 0; i < cityCells.length; i++) {
                if (cityCells[i] != null) {
                    int selfCityX = (screenWidth - tileWidth * 2) / 2;
                    int selfCityY = (screenHeight - tileHeight) / 2;
                    if ((cityCells[i][0] * tileWidth) - scrollX == selfCityX && (cityCells[i][1] * tileHeight) - scrollY == selfCityY) {
                        selectedCell = cityCells[i];
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (selectedCell == null) {
                for (int i = 0; i < cityCells.length; i++) {
                    if (cityCells[i] != null) {
                        int cx = (cityCells[i][0] * tileWidth) - scrollX;
                        int cy = (cityCells[i][1] * tileHeight) - scrollY;
                        int resultCode = TextUtil.classifyRectOverlap(cx, cy, tileWidth * 2, tileHeight, 0, 0, screenWidth, screenHeight);
                        if (resultCode == 2 || resultCode == 4) {
                            selectedCell = cityCells[i];
                            selectedIndex = i;
                            if (resultCode == 2) {
                                break;
                            }
                        }
                    }
                }
            }
            // Cleared once a city is picked, so the selection runs once per flush request.
            flushCityFlag = selectedCell == null;
        }
    }

    static void closeDialog() {
        dialogState = -1;
    }

    static void handleDialogInput() {
        int result = TipDialog.pollTimeout();
        if (result < 0) {
            result += 100;
            if (dialogState == 5) {
                if (result == 0) {
                    ResHub.releaseAll();
                    ResHub.clearSprites();
                    closeDialog();
                    Role.destroyAllData();
                    GameFlow.setState(4);
                    LoginController.restart();
                } else {
                    closeDialog();
                }
            } else if (dialogState == 6) {
                if (result == 0) {
                    ScreenInfo.exit();
                } else {
                    closeDialog();
                }
            } else {
                closeDialog();
            }
            ViewBridge.resetInput();
        } else if (result == 200) {
            if (dialogState == 0) {
                closeDialog();
            } else if (dialogState == 1) {
                dialogState = 2;
            }
        }
    }

    static void drawDialog() {
        GraphicsFacade.drawAlphaRect(UiState.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        TipDialog.drawTipPanel(dialogMessages[dialogState], UiState.palette[0], 14, 0);
    }

    static void initOnlineBag() {
        int barHeight = ResHub.getImageHeight(1919, 0);
        ResHub.getImageHeight(2099, 0);
        int top = barHeight + topOffset;
        int right = screenWidth - 100;
        int titleWidth = ResHub.getImageWidth(1926, 0);
        int titleHeight = ResHub.getImageHeight(1926, 0);
        int bagHeight = ResHub.getImageHeight(3772, 0);
        onlineBagWidth = ResHub.getImageWidth(3772, 0);
        onlineBagHeight = bagHeight;
        onlineBagY = titleHeight + 27 + onlineBagHeight + 20;
        onlineBagX = titleWidth + 56 + 12;
        onlineBagRect = new short[]{(short) (onlineBagX - 22 - onlineBagWidth / 2), (short) (onlineBagY - onlineBagHeight / 2), (short) (onlineBagWidth - 12 + 6), (short) (onlineBagHeight - 6)};
        ResHub.release("onlinebag", false);
        ResHub.loadRes("onlinebag", 3772, onlineBagRect[0] + onlineBagWidth / 2, onlineBagRect[1] + onlineBagHeight / 2, false);
        if (AchievementTaskScreen.getCooldown() == 0L) {
            ResHub.setAction("onlinebag", 1, -1);
        } else {
            ResHub.setAction("onlinebag", 0, -1);
        }
    }

    static int handleOnlineBagInput() {
        int result = 1;
        ResHub.update("onlinebag");
        if (AchievementTaskScreen.getCooldown() == 0L) {
            ResHub.setAction("onlinebag", 1, -1);
        }
        if (ViewBridge.pressKey(1, onlineBagRect[0], onlineBagRect[1], onlineBagRect[2], onlineBagRect[3])) {
            ViewBridge.resetInput();
        } else {
            result = -1;
        }
        return result;
    }

    static void drawOnlineBag() {
        long remain = AchievementTaskScreen.getCooldown();
        if (remain > 0L) {
            long seconds = remain / 1000L;
            int hours = (int) (seconds / 3600L);
            int minutes = (int) (seconds % 3600L) / 60;
            int secs = (int) (seconds % 3600L) % 60;
            int animOffsetY = ResHub.getOffsetY("onlinebag");
            int numberHeight = ResHub.getImageHeight(6836, 0);
            // Remaining time is drawn centred above the bag as hh:mm:ss
            int x = onlineBagRect[0] + (onlineBagRect[2] - TipDialog.drawDigit(16, 5, 0, 0) * 7) / 2;
            int y = animOffsetY + onlineBagRect[1] - numberHeight - 5;
            int x1 = TipDialog.drawIntNumber(5, hours, 2, x, y, true) + x;
            int x2 = TipDialog.drawDigit(16, 5, x1, y) + x1;
            int x3 = TipDialog.drawIntNumber(5, minutes, 2, x2, y, true) + x2;
            int x4 = TipDialog.drawDigit(16, 5, x3, y) + x3;
            int x5 = TipDialog.drawIntNumber(5, secs, 2, x4, y, true) + x4;
        }
        ResHub.draw("onlinebag", 0);
    }

    static void initSideButton() {
        int defaultTop = 50;
        int barHeight = ResHub.getImageHeight(1919, 0);
        ResHub.getImageHeight(2099, 0);
        topOffset = needTopOffset && screenWidth < 480 ? 18 : 1;
        int top = topOffset + barHeight;
        int right = screenWidth - 100;
        int buttonHeight = ResHub.getImageHeight(3820, 0);
        int buttonWidth = ResHub.getImageWidth(3820, 0);
        int below = top + 100 + ResHub.getImageHeight(579, 0);
        int panelBarHeight = ResHub.getImageHeight(1919, 0);
        int bottom = UiState.screenHeight - TipDialog.getFrameHeight(22);
        int fontHeight = TipDialog.getFrameHeight(5);
        topMargin = 50;
        sideButtonWidth = buttonWidth;
        sideButtonHeight = buttonHeight;
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            sideButtonY = (panelPosition == 0 ? 50 : panelBarHeight + (topOffset + panelBarHeight) + 3) + topMargin + fontHeight - 6;
        } else {
            int offset = panelPosition != 0 ? panelBarHeight + (topOffset + panelBarHeight) + 3 : defaultTop;
            sideButtonY = topMargin + offset + fontHeight + ResHub.getImageHeight(menuIconTopId, 0) + ResHub.getImageHeight(menuIconBottomId, 0);
        }
        sideButtonY = sideButtonY + (bottom - sideButtonY) / 5 - buttonHeight / 5;
        sideButtonX = screenWidth - buttonWidth - 15;
        sideButtonRect = new short[]{(short) (sideButtonX + 5), (short) sideButtonY, (short) sideButtonWidth, (short) sideButtonHeight};
        ResHub.release(sideButtonAnim, false);
        ResHub.loadRes(sideButtonAnim, 3820, sideButtonX + 5 + buttonWidth / 2, sideButtonY + buttonHeight / 2, false);
        ResHub.setAction(sideButtonAnim, 0, 0);
    }

    static int handleSideButtonInput() {
        int result = 1;
        ResHub.update(sideButtonAnim);
        if (ResHub.getState(sideButtonAnim) == 1) {
            ResHub.setAction(sideButtonAnim, 0, 0);
        }
        if (ViewBridge.pressKey(1, sideButtonRect[0], sideButtonRect[1], sideButtonRect[2], sideButtonRect[3])) {
            ViewBridge.resetInput();
        } else {
            result = -1;
        }
        return result;
    }

    static void drawSideButton() {
        ResHub.draw(sideButtonAnim, 0);
        if (Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
            TipDialog.drawDigit(9, 9, sideButtonRect[0] + 5, sideButtonRect[1] + ResHub.getImageHeight(3820, 0) - 12);
        }
    }

    static void handleMusicButton() {
        if (Platform.getType() != 0 && !GameConfig.getMacrosOs().equals("j2me") && UiState.screenHeight > 350) {
            int iconWidth = ResHub.getImageWidth(musicIconIds[0], 0);
            int iconHeight = ResHub.getImageHeight(musicIconIds[0], 0);
            if (ViewBridge.pressKey(1, screenWidth - iconWidth - 5, screenHeight - bottomBarRect[3] - 10 - iconHeight, iconWidth, iconHeight)) {
                ViewBridge.resetInput();
                int musicSetting;
                if (ScriptResourceManager.getInfoByte(2) == 0) {
                    musicSetting = 1;
                } else {
                    musicSetting = 0;
                }
                ScriptResourceManager.setInfoByte(2, musicSetting);
                if (musicSetting == 0) {
                    SoundPlayer.stopAll();
                    SoundPlayer.setVolume(0, 100);
                    SoundPlayer.play(0, 1, "map1.mp3", -1);
                } else {
                    SoundPlayer.stopAll();
                }
                ScriptResourceManager.saveInfo();
            }
        }
    }

    static void drawMusicButton() {
        if (Platform.getType() != 0 && !GameConfig.getMacrosOs().equals("j2me") && UiState.screenHeight > 350) {
            int iconWidth = ResHub.getImageWidth(musicIconIds[0], 0);
            int iconHeight = ResHub.getImageHeight(musicIconIds[0], 0);
            int x = screenWidth - iconWidth - 5;
            int y = screenHeight - bottomBarRect[3] - 10 - iconHeight;
            int musicSetting = ScriptResourceManager.getInfoByte(2);
            ResHub.drawRes(musicIconIds[musicSetting], x, y, 0);
        }
    }

    static void initCornerButton() {
        int barHeight = ResHub.getImageHeight(1919, 0);
        int barHeight2 = ResHub.getImageHeight(1919, 0);
        int y = (panelPosition == 0 ? 50 : barHeight + topOffset + barHeight2 + 10) + topMargin + 3;
        int width = ResHub.getImageWidth(menuIconTopId, 0);
        int x = UiState.screenWidth - width;
        int height = ResHub.getImageHeight(menuIconTopId, 0) + ResHub.getImageHeight(menuIconBottomId, 0);
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            x = -1 - width * 5;
            y = -1;
        }
        infoRect = new short[]{(short) x, (short) y, (short) width, (short) height};
        TipDialog.refreshLayout();
    }

    static void handleStageClick() {
        // Entries 0 to 3 open state 12 on tabs 2 to 5 (tab = entry + 2). Entry 4 closes the menu
        // by setting cityTab to -1. Other values do nothing.
        byte m = menuFlags[cityTab];
        if (m == 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            FiefPanel.reset();
            FiefPanel.setFief(CityData.getCityId(0));
            GameFlow.setState(12);
            FiefPanel.selectTab(2);
        } else if (m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            FiefPanel.reset();
            FiefPanel.setFief(CityData.getCityId(0));
            GameFlow.setState(12);
            FiefPanel.selectTab(3);
        } else if (m == 2) {
            GameFlow.setPreviousState(GameFlow.getState());
            FiefPanel.reset();
            FiefPanel.setFief(CityData.getCityId(0));
            GameFlow.setState(12);
            FiefPanel.selectTab(4);
        } else if (m == 3) {
            GameFlow.setPreviousState(GameFlow.getState());
            FiefPanel.reset();
            FiefPanel.setFief(CityData.getCityId(0));
            GameFlow.setState(12);
            FiefPanel.selectTab(5);
        } else if (m == 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(32);
            MilitaryScreen.enter();
            cityTab = -1;
        } else if (m == 5) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(24);
            GameMenuScreen.closeAllWindows();
            GameMenuScreen.openMenuPage(1);
        }
        // the menu closes behind the opened screen, as the 系统 layer's handler closes it
        cityTab = -1;
        cursorSlot = 0;
    }

    static void addStageTitle() {
        int width0 = GraphicsFacade.stringWidth(TextRes.get(1948, "di_标题世界地图", (String[][]) null));
        cityTab = 7;
        menuFlags[7] = 0;
        buttonRects[7] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (SZ * 4)), (short) (cityIconB < width0 ? width0 + 6 : cityIconB), (short) (SZ * menuTitles[7].length)};
        buildButtonGroup(7);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[7] = new byte[]{0, 7};
        ViewBridge.resetInput();
    }

    static void handleStageSelect() {
        byte m = menuFlags[cityTab];
        if (m == 0 || m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(26);
            MarketScreen.init();
            MarketScreen.selectTab(m);
            // MarketScreen.init clears the menu's groups: the menu closes
            cursorSlot = 0;
        }
    }

    static void addStageBattle() {
        int width0 = GraphicsFacade.stringWidth(TextRes.get(2001, "di_标题战场菜单", (String[][]) null));
        cityTab = 8;
        menuFlags[8] = 0;
        buttonRects[8] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (SZ * 5)), (short) (cityIconB < width0 ? width0 + 6 : cityIconB), (short) (SZ * menuTitles[8].length)};
        buildButtonGroup(8);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[8] = new byte[]{0, 8};
        ViewBridge.resetInput();
    }

    static void handleStageSub() {
        byte m = menuFlags[cityTab];
        if (m == 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(0, 0);
        } else if (m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(1, 0);
        } else if (m == 2) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(2, 0);
        }
    }

    static void addStageNine() {
        cityTab = 9;
        menuFlags[9] = 0;
        buttonRects[9] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (SZ * 6)), cityIconB, (short) (SZ * menuTitles[9].length)};
        buildButtonGroup(9);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[9] = new byte[]{0, 9};
        ViewBridge.resetInput();
    }

    static void handleStageThree() {
    }

    static void addStageTen() {
        cityTab = 10;
        menuFlags[10] = 0;
        buttonRects[10] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (SZ * 6)), cityIconB, (short) (SZ * menuTitles[10].length)};
        buildButtonGroup(10);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[10] = new byte[]{0, 10};
        ViewBridge.resetInput();
    }

    static void handleStageFour() {
        int m = menuFlags[cityTab];
        if (m != 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(8);
            CountryPanel.reset();
            if (m != 0) {
                m++;
                CountryPanel.setCountry(m);
            }
            // the menu closes behind the opened screen, whose lists replace its rows, as the 军事 layer's handler closes it
            cityTab = -1;
            cursorSlot = 0;
        }
    }

    static void addStageEleven() {
        cityTab = 11;
        menuFlags[11] = 0;
        buttonRects[11] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (SZ * 5)), cityIconB, (short) (SZ * menuTitles[11].length)};
        buildButtonGroup(11);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[11] = new byte[]{0, 11};
        ViewBridge.resetInput();
    }

    static int backStage() {
        byte m = menuFlags[cityTab];
        if (m == 4) {
            int hFlag = 0;
            ChatPanel.layoutCityBox(hFlag);
            cityTab = -1;
            ViewBridge.resetInput();
            return -1;
        }
        int m2 = 0;
        if (m == 0) {
            m2 = m;
        } else {
            m2 = m + 1;
        }
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(20);
        AllianceScreen.exitToMain();
        AllianceScreen.showMenuPage(m2);
        // the menu closes behind the opened screen, whose lists replace its rows, as the 军事 layer's handler closes it
        cityTab = -1;
        cursorSlot = 0;
        return 0;
    }

    static void addStageTwelve() {
        cityTab = 12;
        menuFlags[12] = 0;
        if (GameConfig.getChannelMotherId().equals("txdt")) {
            String str = GameConfig.getChannelId();
            if (!str.equals("txdtSG")) {
                menuTitles[12] = new String[]{TextRes.get(2325, "di_标题活跃", (String[][]) null), TextRes.get(1995, "di_标题成长", (String[][]) null), TextRes.get(1996, "di_标题活动", (String[][]) null), TextRes.get(2093, "di_国家", (String[][]) null), TextRes.get(1815, "di_标题特殊", (String[][]) null), "蓝钻"};
            }
        }
        buttonRects[12] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + ((menuTitles[0].length - menuTitles[12].length) * SZ)), cityIconB, (short) (SZ * menuTitles[12].length)};
        buildButtonGroup(12);
        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[12] = new byte[]{0, 12};
        ViewBridge.resetInput();
    }

    static int backToMainFromStage() {
        int m = menuFlags[cityTab];
        if (m == 0) {
            DailyActivityMenu.resetAndReload(true);
            return -1;
        }
        m--;
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(22);
        AchievementTaskScreen.open();
        AchievementTaskScreen.selectMenuTab(m);
        return -2;
    }

    static int activeRow;

    static int hoverIndex;

    static short menuMinWidth;

    static int[] barMargins = new int[6];

    static int cellHeight2 = tileHeight;
    static int cellWidth2 = tileWidth;

    static int cityDataIndex;

    public static String mapId;

    static final short cityIconB = 143;

    // Focus inside the list views: 0 = list, 1 = force button, 2 = return button
    static int cityLimit;

    static void initCityMenu() {
        short left = (short) (buttonRects[DEFAULT_TAB][0] + buttonRects[DEFAULT_TAB][2] + 3);
        int rowCount = 3;
        if (Platform.getType() == 3) {
            menuTitles[13] = new String[]{TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null), TextRes.get(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][]) null), TextRes.get(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][]) null), TextRes.get(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][]) null), TextRes.get(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][]) null), TextRes.get(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][]) null)};
            rowCount = 4;
        }
        int cc = GraphicsFacade.stringWidth(TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
        cityTab = 13;
        menuFlags[cityTab] = 0;
        buttonRects[cityTab] = new short[] {left, (short) (rowCount * SZ + buttonRects[DEFAULT_TAB][1]), (short) (menuMinWidth < cc ? cc + 6 : menuMinWidth), (short) (SZ * menuTitles[cityTab].length)};
        buildButtonGroup(13);

        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[13] = new byte[]{(byte) 0, (byte) 13};
        ViewBridge.resetInput();
    }

    static int handleMenuAction() {
        byte data = menuFlags[cityTab];

        if (data == 0) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() != 6) {
                GameLoader.startScene(2);
            }
        } else if (data == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(34);

            RankScreen.open();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 2) {
            inScrollMode = true;
            LoginController.resetState();
            setViewMode(23);
            cityTab = -1;
            ViewBridge.resetInput();
        } else if (data == 3) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(24);

            GameMenuScreen.closeAllWindows();
            GameMenuScreen.openMenuPage(2);
            GameMenuScreen.requestMailTab(2);
            GameMenuScreen.setReceiver(TextRes.get(1664, "di_\u5ba2\u670d", (String[][]) null));
        } else if (data == 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(62);

            MenuController.openHome();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 5) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(-3);

            ServerShift.resetState();
        } else if (data == 6) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(62);

            MenuController.checkUpdate();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 7) {
            showPrompt(2);
        }

        return -2;
    }

    static void initRoleMenu() {
        int cc = GraphicsFacade.stringWidth(TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
        cityTab = 14;
        menuFlags[cityTab] = 0;
        buttonRects[cityTab] = new short[] {(short) (buttonRects[12][0] + buttonRects[12][2] + 3), (short) (buttonRects[12][1] + SZ * 2), (short) (menuMinWidth < cc ? cc + 6 : menuMinWidth), (short) (SZ * menuTitles[cityTab].length)};
        buildButtonGroup(14);

        itemFlags[cityTab] = new byte[menuTitles[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[14] = new byte[]{(byte) 0, (byte) 12, (byte) 14};
        ViewBridge.resetInput();
    }

    static int claimLevelReward() {
        byte data = menuFlags[cityTab];
        if (data == 0) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() == 9) {
                CityMapScene.sceneState = 22;
            } else if (GameFlow.getState() == 13) {
                FiefMapScreen.state = 8;
            } else {
                cursorSlot = 22;
            }
            if (!VipGiftPanel.pending) {
                int level = Role.getLevel();
                int remainder = level % 10;
                int levelsNeeded = remainder == 0 ? 10 : (10 - remainder);
                TipDialog.showConfirm("\u60a8\u9700\u8981\u8fbe\u5230" + (level + levelsNeeded) + "\u7ea7\u624d\u80fd\u9886\u53d6");
                VipGiftPanel.setPendingCode(-1);
                VipGiftPanel.state = -1;
            } else {
                VipGiftPanel.setMode(1);
                VipGiftPanel.loadVipInfo(1);
            }
        } else if (data == 1) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() == 9) {
                CityMapScene.sceneState = 22;
            } else if (GameFlow.getState() == 13) {
                FiefMapScreen.state = 8;
            } else {
                cursorSlot = 22;
            }
            if (VipGiftPanel.vipState == 0) {
                VipGiftPanel.vipState = 1;
            }
            VipGiftPanel.setMode(1);
            VipGiftPanel.loadVipInfo(0);
        }
        return -2;
    }

    static void layoutWindow() {
        cursorSlot = 3;
        cellC = screenWidth * 40 / 240 + 195;
        cellD = (screenHeight > 240 ? 20 : 0) + 230;
        cellA = (screenWidth - cellC) / 2;
        cellB = (screenHeight - cellD) / 2;
        initButtons();
    }

    static void initButtons() {
        if (WidgetManager.create(pointSetLabelKey, new short[]{(short) cellA, (short) cellB, (short) cellC, (short) cellD})) {
            WidgetManager.addTab(pointSetLabelKey, new short[]{2205, 2201}, TextRes.get(2002, "di_\u6807\u9898\u81ea\u6709\u57ce\u6c60", (String[][]) null));
            WidgetManager.addTab(pointSetLabelKey, new short[]{2206, 2202}, TextRes.get(2003, "di_\u6807\u9898\u9009\u62e9\u5750\u6807", (String[][]) null));
            WidgetManager.addTab(pointSetLabelKey, new short[]{2207, 2203}, TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
        }
        WidgetManager.select(pointSetLabelKey, 0);
        int listY = cellB + 28;

        int savedScroll = ListWidget.getSelected(ownCityListKey);
        if (savedScroll < 0) savedScroll = 0;
        ListWidget.remove(ownCityListKey);
        ListWidget.create(ownCityListKey, new short[]{(short) (cellA + 6), (short) listY, (short) (cellC - 18), (short) (cellD - 65)});

        cityIds2 = RecordTable.getOwnIds();
        for (int i = 0; i < cityIds2.length; i++) {
            ListWidget.addRow(ownCityListKey, listRowHeight);
        }

        ListWidget.setSelected(ownCityListKey, savedScroll);
        int btnWidth = GraphicsFacade.stringWidth(TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)) + 30;
        int btnMargin = TipDialog.getFrameHeight(11);
        int onePixel = TipDialog.getFrameHeight(8);
        buttonBounds = new int[4];
        buttonBounds[0] = cellA + 6;
        buttonBounds[1] = listY;
        buttonBounds[2] = cellC - 12;
        buttonBounds[3] = cellD - (listY - cellB) - onePixel - 20;
        int innerMargin = (buttonBounds[3] - (fontHeight + 2 + btnMargin) * 2) / 3;

        int currentY = buttonBounds[1] + innerMargin + fontHeight + 2;

        MenuManager.removeList(coorSetKey, true);
        MenuManager.addList(coorSetKey);
        int labelWidth = buttonBounds[2] - 10;
        int startX = buttonBounds[0] + 10;

        int fieldWidth = labelWidth - 10 - btnWidth;
        TextItemStore.addTextItem("name_coorCmdname", fieldWidth, btnMargin);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdname", startX, currentY);
        TextItemStore.addIconItem("name_coorCmdname" + "sure", 8, 2570, 2570, TextRes.get(2004, "di_\u6309\u94ae\u786e\u5b9a", (String[][]) null), btnWidth);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdname" + "sure", buttonBounds[0] + buttonBounds[2] - btnWidth - 5, (btnMargin - onePixel) / 2 + currentY);

        currentY += btnMargin + innerMargin + fontHeight + 2;
        int prefixWidth = GraphicsFacade.stringWidth("x:");
        int availableWidth = labelWidth - 10 - btnWidth;
        int fieldWidth2 = (availableWidth - prefixWidth * 2 - 5) / 2;
        TextItemStore.addTextItem("name_coorCmdx", fieldWidth2, btnMargin);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdx", startX + prefixWidth, currentY);
        TextItemStore.addTextItem("name_coorCmdy", fieldWidth2, btnMargin);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdy", startX + prefixWidth + fieldWidth2 + 5 + prefixWidth, currentY);
        TextItemStore.addIconItem("name_coorCmdxySure", 8, 2570, 2570, TextRes.get(2004, "di_\u6309\u94ae\u786e\u5b9a", (String[][]) null), btnWidth);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdxySure", buttonBounds[0] + buttonBounds[2] - btnWidth - 5, (btnMargin - onePixel) / 2 + currentY);

        TextItemStore.addIconItem("name_coorCmdforce", 8, 3616, 3616, "", btnWidth);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdforce", cellA + 5, cellB + cellD - onePixel - 6);
        TextItemStore.addIconItem("name_coorCmdreturn", 8, 2547, 2547, TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null), btnWidth);
        MenuManager.addPositionedLine(coorSetKey, "name_coorCmdreturn", cellA + cellC - btnWidth - 5, cellB + cellD - onePixel - 6);

        cityCount = 0;
        cityLabels2 = null;
        cityFlags2 = null;
        cityStats = null;
        cityLimit = 0;
    }

    static void updateList() {
        cityCount = 2;
        int listY = cellB + 28;

        int savedScroll = ListWidget.getSelected(collectCityListKey);
        if (savedScroll < 0) savedScroll = 0;
        ListWidget.remove(collectCityListKey);
        ListWidget.create(collectCityListKey, new short[]{(short) (cellA + 6), (short) listY, (short) (cellC - 18), (short) (cellD - 60)});

        for (int i = 0; i < cityLabels2.length; i++) {
            ListWidget.addRow(collectCityListKey, listRowHeight);
        }

        ListWidget.setSelected(collectCityListKey, savedScroll);
    }

    static void handleInput2() {
        String listId;
        int action;
        String txtX = ViewBridge.getViewText(coorKey + "0");

        String txtY = ViewBridge.getViewText(coorKey + "1");
        if (!txtX.equals("")) {
            if (ScreenInfo.isNumeric(txtX))
                coordinates[0] = ScreenInfo.parseInt(txtX);
        }
        if (!txtY.equals("")) {
            if (ScreenInfo.isNumeric(txtY))
                coordinates[1] = ScreenInfo.parseInt(txtY);
        }
        String nameInput = ViewBridge.getViewText(cityNameKey);
        if (!nameInput.equals("")) {
            inputText = nameInput;
        }
        int previousTab = cellE;
        WidgetManager.update(pointSetLabelKey, 3);
        cellE = WidgetManager.getSelected(pointSetLabelKey);

        if (ViewBridge.isKeyDown(262144)) {
            cursorSlot = 0;
            ViewBridge.resetInput();
        } else if (previousTab == cellE) {
            if (cellE != 0 && cellE != 2) {
                if (cellE == 1) {
                    if (ViewBridge.isKeyDown(131072)) {
                        resetData(GameData.getStartTime());
                        cursorSlot = 6;
                        ViewBridge.resetInput();
                    }
                    String menuItemKey = MenuManager.pollLine(coorSetKey, 3);
                    // Focus indexes follow the order widgets were added to coorSetKey: 0 name
                    // field, 1 name confirm, 2 x, 3 y, 4 coordinate confirm, 5 force, 6 return.
                    editField = MenuManager.getCursor(coorSetKey);
                    if (menuItemKey.endsWith("2")) {
                        if (editField == 0) {
                            ViewBridge.showView(cityNameKey, TextRes.get(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", (String[][]) null), inputText, 0, 1, 10, 0, false);
                        } else if (editField == 1) {
                            if (!inputText.equals("")) {
                                cursorSlot = 0;
                                showListPage(1);
                                saveCityData(inputText);
                            }
                        } else if (editField == 2) {
                            ViewBridge.showView(coorKey + "0", TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                                    {"x/y", "X"}}), "" + coordinates[0], 0, 1, 7, 0, false);
                        } else if (editField == 3) {
                            ViewBridge.showView(coorKey + "1", TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                                    {"x/y", "Y"}}), "" + coordinates[1], 0, 1, 7, 0, false);
                        } else if (editField == 4) {
                            // Only jump when the typed coordinates lie inside the map
                            if (ResHub.getMapHeight(mapId) / cellHeight2 >= coordinates[1] && ResHub.getMapWidth(mapId) / cellWidth2 >= coordinates[0]) {
                                cursorSlot = 0;
                                showListPage(1);
                                centerView(coordinates[0] * cellWidth2, coordinates[1] * cellHeight2);
                            } else {
                                showListPage(3);
                            }
                        } else if (editField == 5) {
                            resetData(GameData.getStartTime());
                            cursorSlot = 6;
                        } else if (editField == 6) {
                            cursorSlot = 0;
                            ViewBridge.resetInput();
                        }
                    }
                }
            } else {

                if (cellE == 0) {
                    listId = ownCityListKey;
                } else {
                    listId = collectCityListKey;

                }
                if (ViewBridge.pressKey(1, MenuManager.getLineX(coorSetKey, "name_coorCmdreturn"), MenuManager.getLineY(coorSetKey, "name_coorCmdreturn"), TextItemStore.getWidth("name_coorCmdreturn"), TextItemStore.getHeight("name_coorCmdreturn"))) {
                    cursorSlot = 0;
                    ViewBridge.resetInput();
                    action = 0;
                } else if (ViewBridge.pressKey(1, MenuManager.getLineX(coorSetKey, "name_coorCmdforce"), MenuManager.getLineY(coorSetKey, "name_coorCmdforce"), TextItemStore.getWidth("name_coorCmdforce"), TextItemStore.getHeight("name_coorCmdforce"))) {
                    resetData(GameData.getStartTime());
                    cursorSlot = 6;
                    action = 0;
                } else if (ViewBridge.isKeyDown(131072)) {
                    resetData(GameData.getStartTime());
                    cursorSlot = 6;
                    ViewBridge.resetInput();
                    action = 0;
                } else if (cellE == 2 && cityCount != 2) {
                    if (cityCount == 0) {
                        cityCount = 1;
                        ExpeditionPanel.setPendingSlot(4);
                        ExpeditionPanel.requestFiefReturn();
                    }
                    if (cityLabels2 != null) {
                        updateList();
                    }
                    if (ViewBridge.isKeyDown(65536)) {
                        if (cityLimit == 1) {
                            resetData(GameData.getStartTime());
                            cursorSlot = 6;
                            action = 0;
                        } else {
                            cursorSlot = 0;
                            ViewBridge.resetInput();
                            action = 0;
                        }
                    } else {
                        action = 0;
                    }
                } else if (cityLimit == 0) {
                    action = ListWidget.update(listId, 3);

                    if (action < 100) {
                        if (action >= ListWidget.getCount(listId)) {
                            cityLimit = 1;
                        }
                    }
                } else if (ViewBridge.isKeyDown(2)) {
                    cityLimit = 2;
                    action = 0;
                } else if (ViewBridge.isKeyDown(1)) {
                    if (cityLimit == 2) {
                        cityLimit = 1;
                        action = 0;
                    } else {
                        cityLimit = 0;
                        action = 0;
                    }
                } else if (ViewBridge.isKeyDown(65536)) {
                    if (cityLimit == 1) {
                        resetData(GameData.getStartTime());
                        cursorSlot = 6;
                        action = 0;
                    } else {
                        cursorSlot = 0;
                        ViewBridge.resetInput();
                        action = 0;
                    }
                } else {
                    action = ListWidget.update(listId, 2);
                }
                // Results of 10000 and above carry the index of the chosen row
                if (action >= 10000) {
                    int cityIndex = action - 10000;
                    int centerX;
                    int centerY;
                    if (cellE == 0) {
                        centerX = RecordTable.getWeight(cityIds2[cityIndex]);
                        centerY = RecordTable.getQuota(cityIds2[cityIndex]);
                    } else {
                        if (cityFlags2 != null) {
                            centerX = cityFlags2[cityIndex];
                            centerY = cityStats[cityIndex];
                        } else {
                            centerX = 0;
                            centerY = 0;
                        }
                    }

                    if (cellE == 2) {
                        countA = centerX;
                        countB = centerY;
                        cursorSlot = 8;
                        showCollectPopup();
                    } else {
                        centerView(centerX * 64, centerY * 64);
                    }
                } else if (action <= -100) {
                    cityLimit = 0;
                }
            }
        } else if (cellE == 2) {
            if (cityCount != 2) {
                cityLimit = 1;
                if (cityCount == 0) {
                    cityCount = 1;
                    ExpeditionPanel.setPendingSlot(4);
                    ExpeditionPanel.requestFiefReturn();
                }
            }
            cityLimit = 1;
        } else {
            cityLimit = 0;
        }
    }

    static void render() {
        TipDialog.drawPanel9(5, cellA - 1, cellB - 5, cellC + 2, cellD + 7);
        WidgetManager.draw(pointSetLabelKey);

        if (cellE != 0 && cellE != 2) {
            TipDialog.drawPanel9(5, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);

            int px = MenuManager.getLineX(coorSetKey, "name_coorCmdname");
            int py = MenuManager.getLineY(coorSetKey, "name_coorCmdname");
            int pw = TextItemStore.getWidth("name_coorCmdname");
            int ph = TextItemStore.getHeight("name_coorCmdname");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString(TextRes.get(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", (String[][]) null), px + 5, py - 2 - fontHeight, 0);

            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(px, py, 11, pw, inputText, false);
            GraphicsFacade.useDefaultFont();
            if (editField == 0) {
                TipDialog.drawPanel9(3, px - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            int xx = MenuManager.getLineX(coorSetKey, "name_coorCmdx");
            py = MenuManager.getLineY(coorSetKey, "name_coorCmdx");
            pw = TextItemStore.getWidth("name_coorCmdx");
            ph = TextItemStore.getHeight("name_coorCmdx");
            int textHeight = GraphicsFacade.stringWidth("x ");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString(TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                    {"x/y", ""}}), xx - textHeight, py - 2 - fontHeight, 0);

            GraphicsFacade.drawString("x:", xx - textHeight, py + (ph - fontHeight) / 2, 0);
            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(xx, py, 11, pw, "" + coordinates[0], false);
            GraphicsFacade.useDefaultFont();
            if (editField == 2) {
                TipDialog.drawPanel9(3, xx - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            int yy = MenuManager.getLineX(coorSetKey, "name_coorCmdy");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString("y:", yy - textHeight, py + (ph - fontHeight) / 2, 0);
            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(yy, py, 11, pw, "" + coordinates[1], false);
            GraphicsFacade.useDefaultFont();
            if (editField == 3) {
                TipDialog.drawPanel9(3, yy - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            MenuManager.drawListFocused(coorSetKey, true);
        } else {
            if (cellE == 2 && cityCount != 2) {
                TipDialog.drawPanel9(5, cellA + 5, cellB + 30, cellC - 10, cellD - 100);
                GraphicsFacade.setColor(7265480);
                GraphicsFacade.drawString(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), cellA + 15, cellB + 35, 0);
            } else {
                String listId;
                if (cellE == 0) {
                    listId = ownCityListKey;
                } else {
                    listId = collectCityListKey;
                }
                short[] listBounds = ListWidget.getBounds(listId);
                int[] savedClip = GraphicsFacade.getClipBounds();
                int itemCount = ListWidget.getCount(listId);

                if (cityIds2 == null || itemCount == 0) {
                    TipDialog.drawPanel9(5, cellA + 5, cellB + 30, cellC - 10, cellD - 70);
                    GraphicsFacade.setColor(7265480);
                    GraphicsFacade.drawString(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), cellA + 15, cellB + 35, 0);
                } else {

                    GraphicsFacade.setClip(listBounds[0], listBounds[1] - 3, listBounds[2] + 20, listBounds[3]);
                    ListWidget.getSelected(listId);
                    for (int i = 0; i < itemCount; i++) {
                        int itemY = listBounds[1] + ListWidget.getItemY(listId, i) - listBounds[4];
                        if (itemY < listBounds[1] + listBounds[3] && itemY + listRowHeight > listBounds[1]) {
                            TipDialog.drawPanel9(5, listBounds[0], itemY, listBounds[2], listRowHeight);
                            GraphicsFacade.setColor(454092);
                            String entryText;
                            if (cellE == 0) {
                                entryText = RecordTable.getName(cityIds2[i]) + "  (" + RecordTable.getWeight(cityIds2[i]) + "," + RecordTable.getQuota(cityIds2[i]) + ")";
                            } else {
                                entryText = cityLabels2[i] + "  (" + cityFlags2[i] + "," + cityStats[i] + ")";
                            }
                            GraphicsFacade.drawString(entryText, listBounds[0] + 6, itemY + (listRowHeight - fontHeight) / 2, 0);

                            if (cityLimit == 0 && ListWidget.getSelected(listId) == i) {
                                TipDialog.drawPanel9(3, listBounds[0] - 3, itemY - 3, listBounds[2] + 6, listRowHeight + 6);
                            }
                        }
                    }

                    ListWidget.drawScrollBar(listId, listBounds[0] + listBounds[2] + 3, listBounds[1], listBounds[3]);
                    GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }

            MenuManager.drawLine(coorSetKey, "name_coorCmdforce", cityLimit == 1, true);
            MenuManager.drawLine(coorSetKey, "name_coorCmdreturn", cityLimit == 2, true);
        }
        TipDialog.drawCenteredIcon(cellA + 2, MenuManager.getLineY(coorSetKey, "name_coorCmdreturn") - 5, 10, cellC - 4, -1, false);
    }

    static void showCollectPopup() {
        String[] names = {"checkCollect", "deleteCollect", "returnCollect"};
        short[] refs = {2933, 3278, 2938};
        int per = TipDialog.getFrameHeight(7) + 10;
        int sumh = names.length * per;
        MenuManager.removeList("statepop", true);

        for (int i = 0; i < names.length; ++i) {
            TextItemStore.removeItem(names[i]);
        }

        for (int i = 0; i < names.length; ++i) {
            TextItemStore.addIconItem(names[i], 7, refs[i], refs[i], "", UiState.iconSize);
        }
        if (MenuManager.addMenu("statepop", (screenWidth - UiState.iconSize) / 2, (screenHeight - sumh) / 2, UiState.iconSize, sumh) == 0) {
            for (int i = 0; i < names.length; ++i) {
                MenuManager.addLine("statepop", names[i]);
            }
        }
    }

    static int parseCollectState() {
        String action = MenuManager.pollLine("statepop", 3);
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.setTipOpen(false);
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (action.endsWith("2")) {
            String[] names = {"checkCollect", "deleteCollect", "returnCollect"};
            action = action.substring(0, action.length() - 1);
            if (action.startsWith(names[0])) {
                return 1;
            }
            if (action.startsWith(names[1])) {
                return 2;
            }
            if (action.startsWith(names[2])) {
                ViewBridge.resetInput();
                return 0;
            }
        }
        return -1;
    }

    static void renderPopupFrame() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("statepop")[0] - 10, MenuManager.getBounds("statepop")[1] - 10, MenuManager.getBounds("statepop")[2] + 20, MenuManager.getBounds("statepop")[3] + 20);
        MenuManager.drawList("statepop", true, false);
    }
    static int stateCounter;
    static final int PADDING = 2;
    static final short ROW_HEIGHT = 16;
    static int frameCount;
    public static final short RES_FRAME_EDGE = 5748;
    static final short ICON_SIZE = 15;
    public static final short RES_FRAME_TOP = 5744;
    public static final short RES_FRAME_MIDDLE = 5745;
    public static final short RES_FRAME_BOTTOM = 5746;
    public static final short RES_HONOR_BAR = 5957;
    public static final short RES_HONOR_BAR_BG = 5956;
    static short[] iconIds;
    static int listOffset;
    static int listCount;
    static int listTotal;
    static final short LINE_GAP = 13;
    public static byte pageMode;
    static final short TITLE_HEIGHT = 18;
    static final short ORIGIN = 0;
    static final short HEADER_WIDTH = 141;
    static int scrollMax;
    static int pointerX;
    static boolean autoScroll;
    static boolean dragging;
    static String[] labels;
    static short[] layoutValues;
    static int selectedCity;
    static short cachedIcon;
    static short cursorIconAlt;
    static int iconLeft;
    static int cursorIconId;
    public static byte screenMode;
    static short[] shopTableB;
    static short[] shopTableC;
    static byte shopMode = -1;
    static short[] roleIcons;
    static byte roleSelection = -1;
    static String[] shopNames;
    public static short[][] shopGridA;
    public static short[][] shopGridB;
    public static byte shopFlag = -1;
    public static boolean questOpen;
    public static short questX;
    public static short questY;
    public static short questW;
    public static short questH;

    public static int pollPageState() {
        if (TipDialog.isTipShowing()) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (colorByte == 0) {
            if (handleCountryInput() == 0) {
            }
        } else if (colorByte == 1 && handleMapInput() == 0) {
            GameLoader.startScene(2);
        }

        return -1;
    }

    public static void reloadScreen() {
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        if (SoundPlayer.getCurrentTrack() == null || SoundPlayer.getCurrentTrack() != null && !SoundPlayer.getCurrentTrack().startsWith("map")) {
            if (isPlaying) {
                SoundPlayer.stopMusic();
            }
        }

        initCitySelect();
        ResHub.resetMap(mapName);
        ChatPanel.toggleMode();
        if (Platform.getType() == 3 || Platform.getType() == 3) {
            drawPlaceholder();
        } else {
            initSideButton();
            initCornerButton();
            initOnlineBag();
            initLayout();
            VipManager.initIconRects();
        }

        UiState.beginBuffer(UiState.isVisible());
        UiState.setVisible(true);
        UiState.setEnabledIfSmall(true);
        GameFlow.setPreviousState(6);
    }

    static void handleAction(int tab) {
        int btnTabH = ResHub.getImageHeight(1919, 0);
        if (Platform.getType() == 1) {
            btnTabH = 30;
        }

        if (ViewBridge.isKeyPressed(32768) || autoScroll && ViewBridge.pressKey(1, panelX, 0, panelWidth, btnTabH + panelHeight)) {
            long cityId;
            if (tab == 1) {
                if (Platform.getType() == 0) {
                    cityId = FiefMapScreen.mapId;
                } else {
                    cityId = CityMapScene.getCurrentMap();
                }

                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(cityId);
                GameFlow.setState(12);
            } else {
                layoutWindow();
            }

            ViewBridge.resetInput();
        }
    }

    static void centerView(int x, int y) {
        if (x < 0) {
            x = 0;
        }

        if (screenWidth + x > ResHub.getMapWidth(mapName)) {
            x = ResHub.getMapWidth(mapName) - screenWidth;
        }

        if (y < 0) {
            y = 0;
        }

        if (screenHeight + y > ResHub.getMapHeight(mapName)) {
            y = ResHub.getMapHeight(mapName) - screenHeight;
        }

        saveCityCache(x, y);
        x = x - (ScreenInfo.getWidth() - 128) / 2;
        if (screenHeight + y < ResHub.getMapHeight(mapName)) {
            y -= (ScreenInfo.getHeight() - 64) / 2;
        }

        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        setScroll(x, y);
        cursorSlot = 0;
        showListPage(1);
    }

    static void drawToggleButton(int x, int y, boolean selected) {
        int resId = 1883;
        if (selected) {
            resId = 1882;
        }

        if (Platform.getType() == 1) {
            resId = 5707;
            if (selected) {
                resId = 5708;
            }
        }

        ResHub.drawRes(resId, x, y, 0);
    }

    public static void addMessage(String message) {
        if (!message.equals("")) {
            if (messageQueue == null) {
                messageQueue = new String[10];
            }

            for (int i = 0; i < 10; i++) {
                if (messageQueue[i] == null) {
                    messageQueue[i] = message;
                    return;
                }
            }
        }
    }

    public static void setData(byte[] data) {
        cityPayload = data;
        refreshCities();
    }

    static int hitTestIcon() {
        int result = 1;
        if (CopyerScreen.getStatus() > 0 && cachedIcon != CopyerScreen.getStatus()) {
            cachedIcon = TipDialog.resolveIcon(CopyerScreen.getStatus(), 0);
        }

        if (!ViewBridge.releaseKey(1, infoRect[0], infoRect[1], infoRect[2], infoRect[3])) {
            result = -1;
        }

        return result;
    }

    static void drawTopBar() {
        ResHub.drawRes(cachedIcon, infoRect[0], infoRect[1], 0);
        int iconHeight = ResHub.getImageHeight(cachedIcon, 0);
        GraphicsFacade.setColor(0);
        GraphicsFacade.fillRect(infoRect[0], infoRect[1], infoRect[2], iconHeight);
        if (CopyerScreen.getMode2() != -1) {
            if (CopyerScreen.isSmallScreen() && CopyerScreen.getMode2() == 0) {
                if (ResHub.loadRes("copyer_SPR", 7153, infoRect[0] + infoRect[2] / 2 + 10, infoRect[1] + infoRect[3] - 5, false) == 0) {
                    ResHub.setAction("copyer_SPR", 0, -1);
                }

                ResHub.update("copyer_SPR");
                ResHub.draw("copyer_SPR", 0);
                ResHub.drawRes(cursorIconAlt, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(cursorIconAlt, 0)) / 2, infoRect[1] + iconHeight, 0);
            } else {
                ResHub.drawRes(iconLeft, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(iconLeft, 0)) / 2 - 1, infoRect[1] + iconHeight, 0);
                int[] clip = GraphicsFacade.getClipBounds();
                GraphicsFacade.setClip(infoRect[0], clip[1], CopyerScreen.getStatusCode() * infoRect[2] / 100, clip[3]);
                ResHub.drawRes(cursorIconId, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(cursorIconId, 0)) / 2 - 1, infoRect[1] + iconHeight,
                        0);
                GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
                int x = infoRect[0] + (infoRect[2] - ResHub.getImageWidth(iconLeft, 0)) / 2 - 1;
                int cellWidth = (infoRect[2] - ResHub.getImageWidth(1670, 0) * 3 / 16) / 2;
                x += cellWidth + 8;
                TipDialog.drawDigit(10, 5, x + TipDialog.drawIntNumber(5, CopyerScreen.getStatusCode(), -1, x, infoRect[1] + iconHeight, true), infoRect[1] + iconHeight);
            }
        }
    }

    static short getCachedIcon() {
        return cachedIcon;
    }

    public static void drawPlaceholder() {
    }

    public static void drawAll() {
        drawSideBar();
        handleSubTabs();
        handleQuestButton();
        runMainMenu();
    }

    public static void drawSideBar() {
        if (shopTableC == null) {
            buttonIds = new short[]{7776, 7779, 7777, 7778};
            shopTableB = new short[] {7817, 7818, 7819};
            shopTableC = new short[] {5, 95, 30, 48};
            roleIcons = new short[]{226, 27, (short) ResHub.getImageWidth(7840, 0), (short) ResHub.getImageHeight(7840, 0)};
            shopNames = new String[] {"FOREUI_FAST1", "FOREUI_FAST2", "FOREUI_FAST3"};
        }

        setFlag(8, WorldDataStore.hasEvents());
        setFlag(2, AchievementTaskScreen.isDirty());
        setFlag(1, GameMenuScreen.dataDirtyState());
        int shotWidth = ResHub.getImageWidth(shopTableB[0], 0);
        int shotHeight = ResHub.getImageHeight(shopTableB[0], 0);

        for (int i = 0; i < shopTableB.length; i++) {
            if (i == 1 && isFlagSet(2) || i == 2 && isFlagSet(1) || i == 0 && (isFlagSet(8) || isFlagSet(0))) {
                if (ResHub.loadRes(shopNames[i], 7874, shopTableC[0] + 15, shopTableC[1] + shopTableC[3] * i - 4, false) == 0) {
                    ResHub.setAction(shopNames[i], 0, -1);
                }

                ResHub.setPosition(shopNames[i], shopTableC[0] + 15, shopTableC[1] + shopTableC[3] * i - 4);
                ResHub.update(shopNames[i]);
            }

            // A value of -100 or below marks a press; the next pass turns it into the selected index.
            if (ViewBridge.releaseKey(1, shopTableC[0], shopTableC[1] + shopTableC[3] * i, shotWidth, shotHeight)) {
                shopMode = (byte) (-i - 100);
                ViewBridge.resetInput();
            }
        }

        if (ViewBridge.releaseKey(1, 0, 0, ResHub.getImageWidth(buttonIds[0], 0) / 2, ResHub.getImageHeight(buttonIds[0], 0))) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            ViewBridge.resetInput();
        }

        long[] cityIds = CityData.getCityIds();

        for (int i = 0; i < cityIds.length; i++) {
            if (cityIds[i] >= 0L) {
                if (ViewBridge.releaseKey(1, roleIcons[0] + i % 5 * roleIcons[2], roleIcons[1] + i / 5 * roleIcons[3], roleIcons[2], roleIcons[3])) {
                    roleSelection = (byte) (-i - 100);
                    ViewBridge.resetInput();
                    break;
                }
            }
        }

        if (roleSelection <= -100) {
            roleSelection = (byte) (-roleSelection - 100);
        } else if (roleSelection >= 0) {
            if (cityIds[roleSelection] != CityMapScene.getCurrentMap() || screenMode == 0) {
                GameLoader.setPendingSaveId(cityIds[roleSelection]);
                GameLoader.startScene(0);
            }

            roleSelection = -1;
        }

        if (shopMode <= -100) {
            shopMode = (byte) (-shopMode - 100);
        } else if (shopMode >= 0) {
            if (shopMode == 0) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(32);
                MilitaryScreen.enter();
            } else if (shopMode == 1) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(22);
                AchievementTaskScreen.open();
            } else if (shopMode == 2) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(24);
                GameMenuScreen.closeAllWindows();
            }

            shopMode = -1;
        }
    }

    public static void drawHonorPanel() {
        if (shopTableC != null) {
            ResHub.drawRes(buttonIds[0], 0, 0, 0);
            ResHub.drawRes(buttonIds[1], 0, ResHub.getImageHeight(buttonIds[0], 0) + 0, 0);
            short[] rankIcons = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
            short[] ranks = new short[]{128, 129, 130, 131, 132, 717, 718, 719};
            short honorIcon = 7842;

            for (int i = 0; i < ranks.length; i++) {
                if (Role.getHeadIdx() == ranks[i]) {
                    honorIcon = rankIcons[i];
                    break;
                }
            }

            ResHub.drawRes(honorIcon, 7, 4, 0);
            GraphicsFacade.setFont(-1, 14);
            int rankY = 30 + (20 - GraphicsFacade.getFontHeight()) / 2;
            TipDialog.drawShadowText(TextRes.get(332, "di_\u6392\u540d", (String[][]) null) + Role.getHonorRank(), 92, rankY, UiState.palette[0], 0, 0);
            GraphicsFacade.useDefaultFont();
            TipDialog.drawIntNumber(5, Role.getLevel(), 2, 192, 34, true);
            drawLabel(GameData.getOwnerName(), 1, 4, 22, 14);
            int[] clip = GraphicsFacade.getClipBounds();
            long curLvHonorPoint = Role.getCurLvHonorPoint();
            long honor = Role.getHonorPoint() - curLvHonorPoint;
            if (honor < 0L) {
                honor = 0L;
            }

            long levelHon = Role.getNextLvlHonorPoint() - curLvHonorPoint;
            if (levelHon == 0L) {
                levelHon = Role.getNextLvlHonorPoint();
            }

            GraphicsFacade.setClip(88, 54, (int) (honor * ResHub.getImageWidth(5957, 0) / levelHon), 20);
            ResHub.drawRes(7806, 88, 54, 0);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            short[] nums = new short[]{7768, 7767, 7766};
            String[] nums2 = new String[nums.length];
            nums2[0] = "" + Role.getCoin();
            nums2[1] = "" + Role.getFood();
            nums2[2] = "" + Role.getPopulation();
            long[] nums3 = new long[]{Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};
            int x = 0;

            for (int i = 0; i < nums.length; i++) {
                x += 5;
                x += 5 + ResHub.getImageWidth(nums[i], 0);
                if (nums3[i] >= 100000L) {
                    x += (("" + (int) (nums3[i] / 10000L)).length() + 1) * TipDialog.measureDigit(5);
                } else {
                    x += nums2[i].length() * TipDialog.measureDigit(5);
                }

                x += 30;
            }

            x += 104;
            int u = ResHub.getImageWidth(buttonIds[0], 0);
            int uw = ResHub.getImageWidth(buttonIds[2], 0);

            for (; u < x; u += uw) {
                ResHub.drawRes(buttonIds[2], u, 0, 0);
            }

            CityScene.tipX = (short) u;
            ResHub.drawRes(buttonIds[3], u, 0, 0);
            u = 104;

            for (int i = 0; i < nums.length && GuideController.doneFlag != 0; i++) {
                u += 5;
                ResHub.drawRes(nums[i], u, 5 + (17 - ResHub.getImageHeight(nums[i], 0)) / 2, 0);
                u += 5 + ResHub.getImageWidth(nums[i], 0);
                if (nums3[i] >= 100000L) {
                    int n = (int) (nums3[i] / 10000L);
                    TipDialog.drawIntNumber(5, n, -1, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                    TipDialog.drawDigit(19, 5, u + ("" + n).length() * TipDialog.measureDigit(5), 5 + (17 - TipDialog.getDigitHeight(5)) / 2);
                    u += (("" + n).length() + 1) * TipDialog.measureDigit(5);
                } else {
                    TipDialog.drawNumberField(5, nums3[i], -1, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                    u += nums2[i].length() * TipDialog.measureDigit(5);
                }

                if (i == nums.length - 1) {
                    TipDialog.drawDigit(11, 5, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2);
                    TipDialog.drawNumberField(5, nums3[nums.length], -1, u + TipDialog.measureDigit(5), 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                }

                u += 30;
            }

            for (int i = 0; i < shopTableB.length; i++) {
                short res = shopTableB[i];
                int x2 = shopTableC[0] + 5;
                int y = shopTableC[1] + shopTableC[3] * i + 5;
                ResHub.drawRes(res, x2 + (shopMode == i ? 2 : 0), y, 0);
                if (i == 1 && isFlagSet(2) || i == 2 && isFlagSet(1) || i == 0 && (isFlagSet(8) || isFlagSet(0))) {
                    ResHub.draw(shopNames[i], 0);
                }
            }

            long[] cityIds = CityData.getCityIds();

            for (int i = 0; i < cityIds.length; i++) {
                boolean flag = false;
                if (i == roleSelection) {
                    flag = true;
                }

                int x2 = roleIcons[0] + i % 5 * roleIcons[2] + (flag ? 1 : 0);
                int y = roleIcons[1] + i / 5 * roleIcons[3] + (flag ? 1 : 0);
                if (i == 0) {
                    ResHub.drawRes(7839, x2, y, 0);
                } else if (cityIds[i] >= 0L) {
                    ResHub.drawRes(7840, x2, y, 0);
                }

                if (cityIds[i] >= 0L && cityIds[i] == CityMapScene.getCurrentMap()) {
                    ResHub.drawRes(7841, x2, y, 0);
                }
            }
        }
    }

    public static void handleSubTabs() {
        if (shopGridB == null) {
            shopGridB = new short[][]{{(short) (UiState.screenWidth - ResHub.getImageWidth(7774, 0) + 15), 32}, {(short) (UiState.screenWidth - 69), 108}};
            shopGridA = new short[][]{{7773, 7772}, {7771, 7770, 7769}};
        }

        handleAction(screenMode);

        for (int i = 0; i < shopGridA[0].length; i++) {
            if (ViewBridge.releaseKey(1, shopGridB[0][0], shopGridB[0][1] + i * 23, 23, 23)) {
                shopFlag = (byte) (-i - 100);
                ViewBridge.resetInput();
                break;
            }
        }

        for (int i = 0; i < shopGridA[1].length; i++) {
            if (ViewBridge.releaseKey(1, shopGridB[1][0] + i * 23, shopGridB[1][1], 23, 23)) {
                shopFlag = (byte) (-(i + shopGridA[0].length) - 100);
                ViewBridge.resetInput();
                break;
            }
        }

        if (shopFlag <= -100) {
            shopFlag = (byte) (-shopFlag - 100);
        } else if (shopFlag >= 0) {
            if (shopFlag == 0) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(34);
                RankScreen.open();
            } else if (shopFlag == 1) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(62);
                MenuController.openHome();
            } else if (shopFlag == 2) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(20);
                AllianceScreen.exitToMain();
                AllianceScreen.showMenuPage(3);
            } else if (shopFlag == 3) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(8);
                CountryPanel.reset();
                CountryPanel.setCountry(3);
            } else if (shopFlag == 4) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(20);
                AllianceScreen.exitToMain();
                AllianceScreen.showMenuPage(0);
            }

            shopFlag = -1;
        }
    }

    public static void drawSubTabs() {
        if (shopGridB != null) {
            ResHub.drawRes(7774, UiState.screenWidth - ResHub.getImageWidth(7774, 0), 0, 0);
            short tipX = shopGridB[0][0];
            short startY = shopGridB[0][1];

            for (int i = 0; i < shopGridA[0].length; i++) {
                short out = shopGridA[0][i];
                int tipY = tipX + (23 - ResHub.getImageWidth(shopGridA[0][i], 0)) / 2;
                int y = startY + (23 - ResHub.getImageHeight(shopGridA[0][i], 0)) / 2 + i * 23;
                ResHub.drawRes(out, tipY, y + (shopFlag == i ? 2 : 0), 0);
            }

            short x = shopGridB[1][0];
            short y2 = shopGridB[1][1];

            for (int i = 0; i < shopGridA[1].length; i++) {
                short out = shopGridA[1][i];
                int tabX = x + i * 23 + (23 - ResHub.getImageWidth(shopGridA[1][i], 0)) / 2;
                int tabY = y2 + (23 - ResHub.getImageHeight(shopGridA[1][i], 0)) / 2;
                ResHub.drawRes(out, tabX + (shopFlag - shopGridA[0].length == i ? 2 : 0), tabY, 0);
            }

            drawInfoPanel(screenMode);
        }
    }

    public static void handleQuestButton() {
        int resWidth = ResHub.getImageWidth(7756, 0);
        int resHeight = ResHub.getImageHeight(7756, 0);
        int x = UiState.screenWidth - resWidth;
        int y = ResHub.getImageHeight(7774, 0);
        if (ViewBridge.releaseKey(1, x, y, resWidth, resHeight)) {
            questOpen = !questOpen;
            ViewBridge.resetInput();
        } else if (questOpen && ViewBridge.releaseKey(1, x, ResHub.getImageHeight(7756, 0) + y, resWidth, 100)) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(22);
            AchievementTaskScreen.open();
            ViewBridge.resetInput();
        }

        if (questOpen && AchievementTaskScreen.taskIds == null && AchievementTaskScreen.loadingFlag == 0) {
            AchievementTaskScreen.resetLoadState();
        }
    }

    public static void handleQuestPanel() {
        if (Platform.getType() == 1) {
            questW = (short) panelWidth;
            int resHeight = ResHub.getImageHeight(1919, 0);
            questX = (short) panelX;
            questY = (short) (panelY + panelHeight + 3);
            questH = 100;
            panelY += resHeight + 3;
            if (ViewBridge.releaseKey(1, questX, questY, questW, resHeight + 10)) {
                questOpen = !questOpen;
                ViewBridge.resetInput();
            } else if (questOpen && ViewBridge.releaseKey(1, questX, resHeight + questY, questW, 100)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(22);
                AchievementTaskScreen.open();
                ViewBridge.resetInput();
            }

            if (questOpen && AchievementTaskScreen.taskIds == null && AchievementTaskScreen.loadingFlag == 0) {
                AchievementTaskScreen.resetLoadState();
            }
        }
    }

    public static void drawQuestDetail() {
        if (Platform.getType() == 1) {
            questW = (short) panelWidth;
            questX = (short) panelX;
            questY = (short) (panelY + panelHeight + 3);
            questH = 100;
            short x = questX;
            int y = questY;
            int len = questW;
            short height = questH;
            drawScrollBar(x, y, len);
            if (GuideController.doneFlag == 0) {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                y += 7;
                ResHub.drawRes(7947, x + len - 20, y, 0);
            } else if (questOpen) {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                ResHub.drawRes(7947, x + len - 20, y + 7, 0);
                y += ResHub.getImageHeight(1919, 0);
                len += 5;
                TipDialog.drawPanel9(22, x - 5, y, len, height);
                y += 5;
                if (AchievementTaskScreen.taskIds == null) {
                    if (AchievementTaskScreen.loadingFlag == 0) {
                        TipDialog.drawShadowText(TextRes.get(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a", (String[][]) null), x, y, UiState.palette[0], 0, 0);
                    } else {
                        TipDialog.drawShadowText(TextRes.get(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", (String[][]) null), x, y, UiState.palette[0], 0, 0);
                    }
                } else {
                    GraphicsFacade.setFont(-1, 12);
                    int v = (height - 10 - GraphicsFacade.getFontHeight() * 4) / 3;
                    int i = 0;
                    if (AchievementTaskScreen.taskIds != null && AchievementTaskScreen.taskIds[0].length != 0) {
                        i = 0;
                    } else {
                        i = 1;
                    }

                    for (int j = 0; AchievementTaskScreen.taskIds[i] != null && j < AchievementTaskScreen.taskIds[i].length && j < 4; j++) {
                        String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                        if (AchievementTaskScreen.taskStatus[i][j] == 1) {
                            suffix = TextRes.get(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
                        }

                        TipDialog.drawShadowText(AchievementTaskScreen.taskTitles[i][j] + suffix, x, y, UiState.palette[0], 0, 0);
                        y += GraphicsFacade.getFontHeight() + v;
                    }

                    GraphicsFacade.useDefaultFont();
                }
            } else {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                y += 7;
                ResHub.drawRes(7948, x + len - 20, y, 0);
            }
        }
    }

    public static void drawQuestSidebar() {
        int resWidth = ResHub.getImageWidth(7756, 0);
        int resWidth2 = UiState.screenWidth - resWidth;
        int y = ResHub.getImageHeight(7774, 0);
        ResHub.drawRes(7756, resWidth2, y, 0);
        ResHub.drawRes(7780, resWidth2 + 15, y + 9, 0);
        if (GuideController.doneFlag == 0) {
            ResHub.drawRes(7794, resWidth + resWidth2 - 6 - ResHub.getImageWidth(7795, 0), y + 15, 0);
        } else if (questOpen) {
            ResHub.drawRes(7794, resWidth2 + resWidth - 6 - ResHub.getImageWidth(7795, 0), y + 15, 0);
            y += ResHub.getImageHeight(7756, 0);
            resWidth -= 5;
            TipDialog.drawPanel9(22, resWidth2 + 5, y, resWidth, 100);
            resWidth2 += 10;
            y += 5;
            if (AchievementTaskScreen.taskIds == null) {
                if (AchievementTaskScreen.loadingFlag == 0) {
                    TipDialog.drawShadowText(TextRes.get(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a", (String[][]) null), resWidth2, y, UiState.palette[0], 0, 0);
                } else {
                    TipDialog.drawShadowText(TextRes.get(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", (String[][]) null), resWidth2, y, UiState.palette[0], 0, 0);
                }
            } else {
                GraphicsFacade.setFont(-1, 14);
                int v = (90 - GraphicsFacade.getFontHeight() * 4) / 3;
                int i = 0;
                if (AchievementTaskScreen.taskIds != null && AchievementTaskScreen.taskIds[0].length != 0) {
                    i = 0;
                } else {
                    i = 1;
                }

                for (int j = 0; AchievementTaskScreen.taskIds[i] != null && j < AchievementTaskScreen.taskIds[i].length && j < 4; j++) {
                    String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (AchievementTaskScreen.taskStatus[i][j] == 1) {
                        suffix = TextRes.get(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
                    }

                    TipDialog.drawShadowText(AchievementTaskScreen.taskTitles[i][j] + suffix, resWidth2, y, UiState.palette[0], 0, 0);
                    y += GraphicsFacade.getFontHeight() + v;
                }

                GraphicsFacade.useDefaultFont();
            }
        } else {
            ResHub.drawRes(7795, resWidth2 + resWidth - 6 - ResHub.getImageWidth(7795, 0), y + 11, 0);
        }
    }
   static boolean gameSetActive;
   static int targetTileX;
   static int targetTileY;
   static final int fontHeight;
   static int columnCount;
   static int mapOffsetY;
   public static String mapKey = cacheMapKey;
   static int lastTab;
   static int flagA;
   static int menuRowGap;
   static boolean isWide;
   static int bottomInset;
   static String allianceKey;
   static short[] dialogIcons;
   static short[] menuIcons;
   static short[][] layoutRects;
   static byte menuChoice = -1;
   static byte shopStateC;

   public static void runMainMenu() {
      if (layoutRects == null) {
         dialogIcons = new short[]{7798, 7799, 7800, 7797, 7796};
         menuIcons = new short[]{7759, 7764, 7762, 7761, 7763, 7760, 7765};
         int barWidth = menuIcons.length * ResHub.getImageWidth(menuIcons[0], 0) + 150;
         layoutRects = new short[2][4];
         layoutRects[0][0] = (short)(50 + (UiState.screenWidth - barWidth));
         layoutRects[0][1] = (short)(UiState.screenHeight - ResHub.getImageHeight(menuIcons[0], 0) - 5);
         layoutRects[0][2] = (short)ResHub.getImageWidth(menuIcons[0], 0);
         layoutRects[0][3] = (short)ResHub.getImageHeight(menuIcons[0], 0);
         layoutRects[1][2] = (short)ResHub.getImageWidth(7757, 0);
         layoutRects[1][3] = (short)ResHub.getImageHeight(7757, 0);
         layoutRects[1][0] = (short)(UiState.screenWidth - layoutRects[1][2] - 5);
         layoutRects[1][1] = (short)(UiState.screenHeight - 86 - layoutRects[1][3] * 2);
         int infoWidth = ResHub.getImageWidth(7850, 0);
         int infoHeight = ResHub.getImageHeight(7850, 0) + ResHub.getImageHeight(cursorIconAlt, 0);
         infoRect = new short[]{layoutRects[1][0], layoutRects[1][1], (short)infoWidth, (short)infoHeight};
         ScriptResourceManager.loadLevelTable();
      }

      if (ViewBridge.releaseKey(1, infoRect[0], infoRect[1], infoRect[2], infoRect[3])) {
         CopyerScreen.reloadScene(4);
         ViewBridge.resetInput();
      } else if (ViewBridge.releaseKey(1, layoutRects[1][0], layoutRects[1][1] + layoutRects[1][3], layoutRects[1][2], layoutRects[1][3])) {
         GameFlow.setPreviousState(GameFlow.getState());
         BanyouListScreen.startNetRequest();
         ViewBridge.resetInput();
      } else {
         int iconWidth = ResHub.getImageWidth(menuIcons[0], 0);
         int iconHeight = ResHub.getImageHeight(menuIcons[0], 0);

         for(int i = 0; i < menuIcons.length; ++i) {
            if (ViewBridge.releaseKey(1, layoutRects[0][0] + i * iconWidth, layoutRects[0][1], iconWidth, iconHeight)) {
               // pressed icons are marked as -100 - index until the next frame
               menuChoice = (byte)(-i - 100);
               ViewBridge.resetInput();
               break;
            }
         }

         if (ViewBridge.releaseKey(1, UiState.screenWidth - 100, UiState.screenHeight - 86, 100, 86)) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(28);
            MallPanel.open();
            ViewBridge.resetInput();
         }

         if (menuChoice <= -100) {
            menuChoice = (byte)(-menuChoice - 100);
         } else if (menuChoice >= 0) {
            long cityId;
            if (menuChoice == 0) {
               if (shopStateC == 0) {
                  cityId = ExpeditionPanel.currentTimeStamp();
                  if (cityId == -1L) {
                     cityId = CityData.getCityId(0);
                     FiefPanel.setFief(cityId);
                  }

                  GameFlow.setPreviousState(GameFlow.getState());
                  ExpeditionPanel.prepareBattle(cityId);
                  setViewMode(21);
                  cursorSlot = 4;
               } else {
                  CityMapScene.onMenuAction(1);
               }
            } else if (menuChoice == 1) {
               if (shopStateC == 1) {
                  GameLoader.startScene(2);
                  CityMapScene.reloadScene();
                  ViewBridge.resetInput();
               } else {
                  int mapIndex = FiefMapScreen.getMapIndex();
                  cityId = CityData.getCityId(0);
                  if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                     cityId = CityData.getCityId(mapIndex);
                  }

                  if (applyMode(-1, cityId) == 1) {
                     FiefPanel.selectTab(1);
                  }
               }
            } else if (menuChoice == 2) {
               GameFlow.setPreviousState(GameFlow.getState());
               int mapIndex = FiefMapScreen.getMapIndex();
               cityId = CityData.getCityId(0);
               if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                  cityId = CityData.getCityId(mapIndex);
               }

               FiefPanel.reset();
               FiefPanel.setFief(cityId);
               GameFlow.setState(12);
               FiefPanel.selectTab(2);
            } else if (menuChoice == 3) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(42);
               RoleManager.init();
               RoleManager.setMainMenuPanel(3);
            } else if (menuChoice == 4) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(60);
               BattleScreen.enterBattle(0, 0);
            } else if (menuChoice == 5) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(8);
               CountryPanel.reset();
            } else if (menuChoice == 6) {
               if (shopStateC == 0) {
                  openSettingsMenu();
                  cursorSlot = 10;
               } else {
                  CityMapScene.onMenuAction(13);
               }
            }

            menuChoice = -1;
         }
      }
   }

   public static void drawMainMenu() {
      if (layoutRects != null) {
         int top = layoutRects[1][1] - 20;
         int sideX = UiState.screenWidth - ResHub.getImageWidth(dialogIcons[3], 0);
         ResHub.drawRes(dialogIcons[4], sideX, top, 0);

         for(int y = top + ResHub.getImageHeight(dialogIcons[4], 0); y < UiState.screenHeight; y += ResHub.getImageHeight(dialogIcons[3], 0)) {
            ResHub.drawRes(dialogIcons[3], sideX, y, 0);
         }

         int barLeft = layoutRects[0][0] - 50;
         int barY = UiState.screenHeight - ResHub.getImageHeight(dialogIcons[1], 0);
         ResHub.drawRes(dialogIcons[2], barLeft, barY, 0);
         int barX = barLeft + ResHub.getImageWidth(dialogIcons[2], 0);
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(barX, barY, UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0) - barX, ResHub.getImageHeight(dialogIcons[1], 0));

         for(; barX < UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0); barX += ResHub.getImageWidth(dialogIcons[1], 0)) {
            ResHub.drawRes(dialogIcons[1], barX, barY, 0);
         }

         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         int cornerX = UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0);
         int cornerY = UiState.screenHeight - ResHub.getImageHeight(dialogIcons[0], 0);
         ResHub.drawRes(dialogIcons[0], cornerX, cornerY, 0);
         int iconWidth = ResHub.getImageWidth(menuIcons[0], 0);

         for(int i = 0; i < menuIcons.length; ++i) {
            short icon = menuIcons[i];
            if (i == 1 && screenMode == 1) {
               icon = 7837;
            }

            ResHub.drawRes(icon, i * iconWidth + layoutRects[0][0], layoutRects[0][1] - (i == menuChoice ? 2 : 0), 0);
         }

         ResHub.drawRes(7775, UiState.screenWidth - 57, UiState.screenHeight - 45, 0);
         int boxX = layoutRects[1][0];
         short boxY = layoutRects[1][1];
         ResHub.drawRes(7757, boxX, boxY, 0);
         if (CopyerScreen.getStatus() > 0 && cachedIcon != CopyerScreen.getStatus()) {
            cachedIcon = TipDialog.resolveIcon(CopyerScreen.getStatus(), 0);
         }

         short portrait = cachedIcon;
         boxX += 7;
         ResHub.drawRes(portrait, boxX, boxY + 7, 0);
         // progress bar is drawn clipped to the current percentage
         int[] barClip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(infoRect[0] + 7, barClip[1], CopyerScreen.getStatusCode() * infoRect[2] / 100, barClip[3]);
         ResHub.drawRes(cursorIconId, infoRect[0] + 7, infoRect[1] + 60, 0);
         GraphicsFacade.setClip(barClip[0], barClip[1], barClip[2], barClip[3]);
         int numberX = infoRect[0] + 7 + (infoRect[2] - ResHub.getImageWidth(1670, 0) * 3 / 16) / 2 + 8;
         TipDialog.drawDigit(10, 5, TipDialog.drawIntNumber(5, CopyerScreen.getStatusCode(), -1, numberX, infoRect[1] + 60, true) + numberX, infoRect[1] + 60);
         short lowerX = layoutRects[1][0];
         int lowerY = boxY + layoutRects[1][3];
         ResHub.drawRes(7757, lowerX, lowerY, 0);
         ResHub.drawRes(7838, lowerX + 7, lowerY + 7, 0);
         GraphicsFacade.setFont(-1, 12);
         TipDialog.drawTextLine(TextRes.get(2021, "di_\u540d\u5b57\u5c0f\u5a75", (String[][])null), (ResHub.getImageWidth(7757, 0) - GraphicsFacade.stringWidth(TextRes.get(2021, "di_\u540d\u5b57\u5c0f\u5a75", (String[][])null))) / 2 + lowerX, ResHub.getImageHeight(7838, 0) + lowerY + 9, 0, UiState.palette[0]);
         GraphicsFacade.useDefaultFont();
      }
   }

   public static void openSettingsMenu() {
      shopStateC = 0;
      int rowHeight = TipDialog.getFrameHeight(39);
      String[] titles = new String[]{TextRes.get(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][])null), TextRes.get(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][])null), TextRes.get(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][])null), TextRes.get(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][])null), TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null)};
      short[] icons = new short[]{7855, 7856, 7857, 7858, 7859};
      int totalHeight = titles.length * rowHeight + (titles.length - 1) * 3;
      int x = (UiState.screenWidth - 100) / 2;
      int y = (UiState.screenHeight - totalHeight) / 2;
      MenuManager.removeList("ForeUI_GAMESET", true);
      if (MenuManager.addList("ForeUI_GAMESET") == 0) {
         int i = 0;
         while (i < titles.length) {
            TextItemStore.addIconItem("ForeUI_GAMESET" + i, 39, icons[i], icons[i], null, 100);
            MenuManager.addPositionedLine("ForeUI_GAMESET", "ForeUI_GAMESET" + i, x, y);
            i++;
            y += rowHeight + 3;
         }
      }
   }

   public static int runSettingsMenu() {
      byte result = 4;
      if (shopStateC == 0) {
         String line = MenuManager.pollLine("ForeUI_GAMESET", 3);
         if (line.endsWith("2")) {
            result = MenuManager.getCursor("ForeUI_GAMESET");
            if (result == 0) {
               gameSetActive = true;
               LoginController.resetState();
               shopStateC = 1;
            } else if (result == 1) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(24);
               GameMenuScreen.closeAllWindows();
               GameMenuScreen.openMenuPage(2);
               GameMenuScreen.requestMailTab(2);
               GameMenuScreen.setReceiver(TextRes.get(1659, "di_\u5ba2\u670d", (String[][])null));
            } else if (result == 2) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(62);
               MenuController.openHome();
               cityTab = -1;
            } else if (result == 3) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(-3);
               ServerShift.resetState();
            }

            return result;
         }
      } else if (shopStateC == 1 && LoginController.processGameSetState() >= 0) {
         return result;
      }

      return -1;
   }

   public static void drawSettingsPopup() {
      if (shopStateC == 0) {
         int height = TipDialog.getFrameHeight(39) * 5 + 12 + 20;
         TipDialog.drawPanel9(22, (UiState.screenWidth - 110) / 2, (UiState.screenHeight - height) / 2, 110, height);
         MenuManager.drawListFocused("ForeUI_GAMESET", true);
      } else if (shopStateC == 1) {
         LoginController.onGameSetAction();
      }

   }

   public static void update() {
      refreshState();
      if (hintIndex != -1) {
         handleTimerResult();
      } else {
         ResHub.beginUpdate(mapKey);
         if (cursorSlot == 0) {
            updateCity();
         } else if (cursorSlot == 1) {
            handleMenuSelection();
         } else if (cursorSlot == 2) {
            if (handleInput() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 3) {
            handleInput2();
         } else if (cursorSlot == 6) {
            if (pollPageState() == 0) {
               cursorSlot = 3;
               GraphicsFacade.drawAlphaRect(1714690, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
               ResHub.refreshMap(mapKey);
            }
         } else if (cursorSlot == 4) {
            int result = checkStepCondition();
            if (result == 1) {
               cursorSlot = 0;
               UiState.beginBuffer(true);
            } else if (result == 2) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 5) {
            updateCity();
            AchievementTaskScreen.checkTipState();
         } else if (cursorSlot == 7) {
            AchievementTaskScreen.handleTaskInput();
         } else if (cursorSlot == 8) {
            int result = parseCollectState();
            if (result == 0) {
               cursorSlot = 3;
            } else if (result == 1) {
               centerView(countA * 64, countB * 64);
            } else if (result == 2) {
               cursorSlot = 9;
               TipDialog.showPrompt(TextRes.get(1946, "di_\u63d0\u793a\u5220\u6536\u85cf", (String[][])null), 0);
            }
         } else if (cursorSlot == 9) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
               // The removed entry is the cached key at the list's selected index. cacheKeys must
               // stay in step with collectCityListKey's rows.
               ExpeditionPanel.selectTimed(1, cacheKeys[ListWidget.getSelected(collectCityListKey)], 1);
               TipDialog.showWaiting(TextRes.get(1955, "di_\u63d0\u793a\u6b63\u5220\u6536\u85cf", (String[][])null));
               cursorSlot = 3;
            } else if (choice == 1) {
               cursorSlot = 3;
            }
         } else if (cursorSlot == 20) {
            if (VipManager.pollStatus() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 22) {
            if (VipGiftPanel.handleBack() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 10) {
            if (runSettingsMenu() == 4) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 11) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
               ResHub.releaseAll();
               Role.destroyAllData();
               GameFlow.setState(4);
               LoginController.restart();
            } else if (choice == 1) {
               cursorSlot = 0;
            }
         }

         ResHub.endUpdate(mapKey);
         reportFightingCities();
         PacketPoller.pollPackets();
         if (GuideManager.startStepOfType((byte)1)) {
            ResHub.setAction(allianceKey, 1, 0);
         }
      }
   }

   static void drawInfoPanel(int mode) {
      int rowIconWidth = ResHub.getImageWidth(2099, 0);
      int rowIconHeight = ResHub.getImageHeight(2099, 0);
      int titleHeight = ResHub.getImageHeight(1919, 0);
      int digitHeight = TipDialog.getDigitHeight(5);
      int digitWidth = TipDialog.measureDigit(5);
      if (Platform.getType() != 3 && Platform.getType() != 3) {
         panelWidth = mode == 1 && screenWidth <= 240 ? 75 : 100;
         panelHeight = mode == 1 ? rowIconHeight * 2 + 9 : 50;
         panelX = screenWidth - panelWidth;
         bottomInset = active && screenWidth < 480 ? 18 : 1;
         panelY = bottomInset + titleHeight;
      } else {
         panelWidth = 130;
         panelHeight = 75;
         panelX = screenWidth - panelWidth;
         bottomInset = active && screenWidth < 480 ? 18 : 1;
         panelY = 30;
         titleHeight = 30;
      }

      if (mode == 0 || FiefMapScreen.isPlaceEnabled()) {
         TipDialog.drawPanel9(8, panelX, panelY - 2, panelWidth, panelHeight + 5);
      }

      drawScrollBar(panelX, bottomInset, panelWidth);
      int clockY = panelY + panelHeight + 2;
      if (mode == 1) {
         int cityIndex = FiefPanel.cityId;
         if (cityIndex >= 0) {
            String name = CityData.getCityName(cityIndex);
            int nameWidth = panelWidth - 20;
            int nameX = panelX + 10;
            int textWidth = GraphicsFacade.stringWidth(name);
            // names wider than the panel scroll through it
            if (textWidth <= nameWidth) {
               menuSlotCount = 0;
               nameX += (nameWidth - textWidth) / 2;
            } else {
               ++menuSlotCount;
               if (menuSlotCount > textWidth) {
                  menuSlotCount = -nameWidth;
               }
            }

            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(nameX, bottomInset, nameWidth, titleHeight);
            TipDialog.drawShadowText(name, nameX - menuSlotCount, bottomInset + (titleHeight - fontHeight) / 2, 11599837, 0, 0);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            int rowGap = (panelHeight - rowIconHeight * 2) / 3;
            if (FiefMapScreen.isPlaceEnabled()) {
               int firstRowY = panelY + rowGap;
               int numberWidth = TipDialog.measureDigit(5);
               int numberHeight = TipDialog.getDigitHeight(5);
               int primaryValue = CityData.getPrimaryValue(cityIndex);
               int primaryLimit = CityData.getPrimaryLimit(cityIndex);
               int secondaryValue = CityData.getSecondaryValue(cityIndex);
               int secondaryLimit = CityData.getSecondaryLimit(cityIndex);
               int widest = RandomUtil.max(TipDialog.measureNumber(5, primaryValue) + numberWidth + TipDialog.measureNumber(5, primaryLimit), TipDialog.measureNumber(5, secondaryValue) + numberWidth + TipDialog.measureNumber(5, secondaryLimit));
               int iconX = panelX + (panelWidth - rowIconWidth - numberWidth * 5) / 2;
               ResHub.drawRes(2099, iconX, firstRowY, 0);
               int textX = iconX + ((numberWidth * 5 - widest) / 2 + rowIconWidth);
               int textY = firstRowY + (rowIconHeight - numberHeight) / 2;
               int afterValue = TipDialog.drawIntNumber(5, primaryValue, -1, textX, textY, true) + textX;
               TipDialog.drawIntNumber(5, primaryLimit, -1, afterValue + TipDialog.drawDigit(11, 5, afterValue, textY), textY, true);
               int secondRowY = rowIconHeight + rowGap + firstRowY;
               ResHub.drawRes(2100, iconX, secondRowY, 0);
               int secondTextX = iconX + ((numberWidth * 5 - widest) / 2 + rowIconWidth);
               int secondTextY = secondRowY + (rowIconHeight - numberHeight) / 2;
               int afterSecond = TipDialog.drawIntNumber(5, secondaryValue, -1, secondTextX, secondTextY, true) + secondTextX;
               TipDialog.drawIntNumber(5, secondaryLimit, -1, afterSecond + TipDialog.drawDigit(11, 5, afterSecond, secondTextY), secondTextY, true);
            }
         }

         GraphicsFacade.setClip(0, 0, screenWidth, screenHeight);
      } else {
         GraphicsFacade.setColor(UiState.palette[0]);
         int cellX = scrollX / cellWidth2;
         int cellY = scrollY / cellHeight2;
         int left = panelX + 3;
         int textY = (titleHeight - digitHeight) / 2 + bottomInset;
         int textWidth = TipDialog.drawIntNumber(5, cellX, -1, 0, 0, false) + digitWidth * 3 + TipDialog.drawIntNumber(5, cellY, -1, 0, 0, false);
         int drawX = (panelWidth - textWidth) / 2 + left;
         TipDialog.drawDigit(14, 5, drawX, textY + 2);
         int cellXStart = drawX + digitWidth;
         int afterCellX = TipDialog.drawIntNumber(5, cellX, -1, cellXStart, textY + 2, true) + cellXStart;
         TipDialog.drawDigit(18, 5, afterCellX, textY + 2);
         int cellYStart = afterCellX + digitWidth;
         TipDialog.drawDigit(15, 5, TipDialog.drawIntNumber(5, cellY, -1, cellYStart, textY + 2, true) + cellYStart, textY + 2);
         int tileWidth = ResHub.getTileWidth(mapKey);
         int tileHeight = ResHub.getTileHeight(mapKey);
         int mapLeft = ResHub.getStartColumn(mapKey) * tileWidth;
         int mapTop = ResHub.getStartRow(mapKey) * tileHeight;
         int mapWidth = tileWidth * mapOffsetY;
         int mapHeight = tileHeight * columnCount;
         int viewWidth = tileWidth * 2;
         int viewHeight = tileHeight * 2;
         if (viewWidth < screenWidth) {
            viewWidth = screenWidth;
         }

         if (viewHeight < screenHeight) {
            viewHeight = screenHeight;
         }

         int viewX = scrollX - tileWidth;
         int viewY = scrollY - tileHeight;
         if (viewX < mapLeft) {
            viewX = mapLeft;
         }

         if (viewY < mapTop) {
            viewY = mapTop;
         }

         if (viewX + viewWidth > mapLeft + mapWidth) {
            viewX = mapLeft + mapWidth - viewWidth;
         }

         if (viewY + viewHeight > mapTop + mapHeight) {
            viewY = mapTop + mapHeight - viewHeight;
         }

         // minimap: one dot per city inside the visible area
         GraphicsFacade.setClip(panelX + 5, panelY + 2, panelWidth - 10, panelHeight);
         if (cityCells != null) {
            for(int i = 0; i < cityCells.length; ++i) {
               if (cityCells[i] != null) {
                  int cityX = cityCells[i][0] * cellWidth2;
                  int cityY = cityCells[i][1] * cellHeight2;
                  if (TextUtil.classifyRectOverlap(cityX - 1, cityY - 1, 2, 2, viewX, viewY, viewWidth, viewHeight) == 2) {
                     int color = hashKeyAt(i) == 2 ? 16711680 : 6136745;
                     boolean selected = selectedCell != null && cityCells[i][0] == selectedCell[0] && cityCells[i][1] == selectedCell[1];
                     if (selected) {
                        color = 14400093;
                     }

                     GraphicsFacade.setColor(color);
                     int dotX = (cityX - viewX) * panelWidth / viewWidth + panelX;
                     int dotY = (cityY - viewY) * panelHeight / viewHeight + panelY;
                     int dotWidth = (selected ? 1 : 0) + 2;
                     int dotHeight = (selected ? 1 : 0) + 2;
                     GraphicsFacade.fillRect(dotX, dotY, dotWidth, dotHeight);
                  }
               }
            }
         }

         GraphicsFacade.setClip(0, 0, screenWidth, screenHeight);
         if (Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
            TipDialog.drawDigit(11, 9, panelX, panelY + panelHeight - 8);
         }

         if (!GameConfig.getMacrosTypeNum().equals("005")) {
            clockY = infoRect[3] + 2 + clockY;
         }
      }

      if (Platform.getType() == 1) {
         clockY += titleHeight;
      }

      long time = GameFlow.serverClock();
      int hours = ScreenInfo.getCalendarField(time, 11);
      int minutes = ScreenInfo.getCalendarField(time, 12);
      int clockDigitWidth = TipDialog.measureDigit(5);
      int clockDigitHeight = TipDialog.getDigitHeight(5);
      int clockIconWidth = ResHub.getImageWidth(1989, 0);
      int clockIconHeight = ResHub.getImageHeight(1989, 0);
      int clockX = screenWidth - clockDigitWidth * 5 - clockIconWidth - 4;
      if (Platform.getType() == 3 || Platform.getType() == 3) {
         clockX = UiState.screenWidth - ResHub.getImageWidth(7774, 0) - clockDigitWidth * 6 - clockIconHeight;
         clockY = 5;
      }

      ResHub.drawRes(1989, clockX, (clockDigitHeight - clockIconHeight) / 2 + clockY, 0);
      int hoursX = clockX + (clockIconWidth + 2);
      int afterHours = TipDialog.drawIntNumber(5, hours, 2, hoursX, clockY, true) + hoursX;
      int minutesX = afterHours + TipDialog.drawDigit(16, 5, afterHours, clockY);
      TipDialog.drawIntNumber(5, minutes, 2, minutesX, clockY, true);
   }

   public static void setScroll(int x, int y) {
      scrollX = x;
      scrollY = y;
   }

   public static void loadFileTable(String source) {
      cellCountX = DataReader.readShort(source) / cellWidth2 + 1;
      cellCountY = DataReader.readShort(source) / cellHeight2 + 1;
      short count = DataReader.readShort(source);
      cityIds3 = new long[count];
      cityNames2 = new String[count];
      cityPops = new short[count];

      for(int i = 0; i < cityIds3.length; ++i) {
         cityIds3[i] = DataReader.readLong(source);
         cityNames2[i] = DataReader.readString(source);
         cityPops[i] = DataReader.readShort(source);
      }

      sendForceMapCity();
      TipDialog.showWaiting(TextRes.get(2021, "di_\u63d0\u793a\u521d\u59cb\u57ce\u6c60", (String[][])null));
   }

   static {
      screenWidth = ScreenInfo.getWidth();
      screenHeight = ScreenInfo.getHeight();
      fontHeight = GraphicsFacade.getFontHeight();
   }
   static int[][] cityRanges;
   static boolean loaded;
   static boolean checkReqState;
   static boolean[] optionFlags;
   static boolean countryOpen;

   public static void updateFrame() {
      if (cursorSlot == 3) {
         UiState.flushBuffer();
         if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
            UiState.fillRectangle(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
         }

         render();
      } else if (cursorSlot == 6) {
         updateMapState();
      } else {
         if (countryOpen) {
            countryOpen = false;
            UiState.setVisible(true);
            UiState.beginBuffer(true);
            UiState.setVisible(true);
            UiState.setEnabledIfSmall(true);
         }

         if (loaded && cityCells != null) {
            UiState.releaseBuffer();
         }

         if (screenHeight != ScreenInfo.getHeight()) {
            screenHeight = ScreenInfo.getHeight();
         }

         ResHub.bindMapDraw(mapName);
         if (cityMode != 2) {
            ResHub.drawMap(mapName, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         }

         drawCities();
         if (cursorSlot == 0) {
            updateMenu();
         } else if (cursorSlot == 1) {
            drawMenuButtons();
         } else if (cursorSlot == 2) {
            updateMenu();
            if (TipDialog.tipShowing) {
               TipDialog.drawTipBox();
            } else {
               drawMenu();
            }
         } else if (cursorSlot == 4) {
            if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
               GraphicsFacade.drawAlphaRect(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
            }

            updateMenu();
            runStepAction();
         } else if (cursorSlot == 5) {
            updateMenu();
            AchievementTaskScreen.resetTipPosition();
         } else if (cursorSlot == 7) {
            AchievementTaskScreen.drawTaskDetail();
         } else if (cursorSlot == 8) {
            render();
            renderPopupFrame();
         } else if (cursorSlot == 9) {
            render();
            TipDialog.drawTipBox();
         } else if (cursorSlot == 20) {
            VipManager.drawFrame();
         } else if (cursorSlot == 22) {
            VipGiftPanel.update();
         } else if (cursorSlot == 10) {
            updateMenu();
            drawSettingsPopup();
         } else if (cursorSlot == 11) {
            TipDialog.drawTipBox();
         }

         if (loaded && cityCells != null) {
            UiState.endBufferIfDirty();
         }
      }

      if (hintIndex != -1) {
         TipDialog.drawTipBox();
      }

   }

   public static void saveCityCache(int cellX, int cellY) {
      DataReader.begin("cacheData");
      byte platformFlag = 0;
      if (Platform.getType() == 1) {
         platformFlag = 10;
      }

      DataReader.writeByte("cacheData", (byte)(platformFlag + 1));
      DataReader.writeShort("cacheData", (short)cellX);
      DataReader.writeShort("cacheData", (short)cellY);
      DataReader.writeByte("cacheData", (byte)columnCount);
      DataReader.writeByte("cacheData", (byte)mapOffsetY);
      byte[] data = DataReader.toBytes("cacheData");
      DataReader.release("cacheData");
      PacketQueue.add((short)4104, data);
      // the cities of the answer pick the one now in the view's centre
      flushCityFlag = true;
   }

   public static void loadCityData(String key) {
      TipDialog.setTipOpen(false);
      short count = DataReader.readShort(key);
      dataTimes = new long[count];
      cityCoords2 = new short[count][][];
      cityColors = new byte[count];

      for(int index = 0; index < count; ++index) {
         dataTimes[index] = DataReader.readLong(key);
         cityColors[index] = DataReader.readByte(key);
         short cellCount = DataReader.readShort(key);
         cityCoords2[index] = new short[cellCount][2];

         for(int cell = 0; cell < cellCount; ++cell) {
            cityCoords2[index][cell][0] = DataReader.readShort(key);
            cityCoords2[index][cell][1] = DataReader.readShort(key);
         }
      }

      colorByte = 1;
      openForceMap();
   }

   public static boolean isFlagSet(int index) {
      return index >= 0 && index < optionFlags.length ? optionFlags[index] : false;
   }

   public static void reloadCity() {
      clearMessages();
      clearCityData();
   }

   static void onIndexChanged(int index) {
   }

   public static void readMapPosition(String key) {
      int minTop = 0;
      byte mode = DataReader.readByte(key);
      int posX = DataReader.readInt(key);
      int posY = DataReader.readInt(key);
      if (mode == 1) {
         initCitySelect();
         showListPage(4);
      } else {
         // center the target position on screen
         int left = posX - (ScreenInfo.getWidth() - 128) / 2;
         int top = posY - (ScreenInfo.getHeight() - 64) / 2;
         scrollMapTo(left < 0 ? 0 : left, top >= 0 ? top : minTop);
         // the answer closes the map-loading hint (page 1) that centerView opened
         hintIndex = -1;
      }
   }

   static void initCitySelect() {
      cursorSlot = 0;
      layoutViewport();
      if (Platform.getType() != 1) {
         ResHub.loadRes("citySelect1", baseY, 0, 0, false);
         ResHub.loadRes("citySelect2", baseY, 1, 0, false);
         ResHub.setAction("citySelect1", 0, -1);
         ResHub.setAction("citySelect2", 1, -1);
      }

      active = true;
   }

   static void showPrompt(int type) {
      pendingAction = type;
      if (type == 0) {
         TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
         TipDialog.setDialogActive(false);
      } else if (type == 1) {
         TipDialog.showPrompt(TextRes.get(1755, "di_提示返回重登录", (String[][])null), 0);
      } else if (type == 2) {
         TipDialog.showPrompt(TextRes.get(1953, "di_提示退出游戏", (String[][])null), 0);
      }

      TipDialog.setTipOpen(false);
   }

   public static void saveCityData(String name) {
      DataReader.begin("cacheData");
      byte platformFlag = 0;
      if (Platform.getType() == 1) {
         platformFlag = 10;
      }

      DataReader.writeByte("cacheData", (byte)(platformFlag + 2));
      DataReader.writeString("cacheData", name);
      DataReader.writeByte("cacheData", (byte)columnCount);
      DataReader.writeByte("cacheData", (byte)mapOffsetY);
      byte[] data = DataReader.toBytes("cacheData");
      DataReader.release("cacheData");
      PacketQueue.add((short)4104, data);
   }

   public static void layoutViewport() {
      // frameMetrics must hold at least 6 entries: left bar x, bar y, bar width, bar height, right
      // bar x and centred x. At width 320 these give widths of 60, a right x of 260 and a centred
      // x of 130.
      if (UiState.screenWidth <= 320) {
         frameMetrics[2] = 60;
      } else {
         frameMetrics[2] = 100;
      }

      frameMetrics[3] = TipDialog.getFrameHeight(14);
      frameMetrics[1] = screenHeight - frameMetrics[3];
      frameMetrics[0] = 0;
      frameMetrics[4] = screenWidth - frameMetrics[2];
      frameMetrics[5] = (screenWidth - frameMetrics[2]) / 2;
   }

   static void buildButtonGroup(int index) {
      MenuManager.removeList(menuNames[index], true);
      MenuManager.addMenu(menuNames[index], buttonRects[index][0], buttonRects[index][1], buttonRects[index][2], buttonRects[index][3]);

      for(int item = 0; item < menuTitles[index].length; ++item) {
         String label = menuTitles[index][item];
         if (label.length() > 4) {
            label = label.substring(0, 3) + "...";
         }

         TextItemStore.addIconItem(menuTitles[index][item], 17, -1, -1, label, buttonRects[index][2]);
         // the line is touched where drawMenu draws its row, SZ high
         MenuManager.addPositionedLine(menuNames[index], menuTitles[index][item], buttonRects[index][0], buttonRects[index][1] + item * SZ);
      }

   }

   public static void loadObjects(String key) {
      short markedCount = DataReader.readShort(key);
      cityEnableds = new boolean[cityIds.length];

      for(int mark = 0; mark < markedCount; ++mark) {
         short markX = DataReader.readShort(key);
         short markY = DataReader.readShort(key);

         for(int index = 0; index < cityIds.length; ++index) {
            if (cityCells[index] != null && cityCells[index][0] == markX && cityCells[index][1] == markY) {
               cityEnableds[index] = true;
               break;
            }
         }
      }

      short cityCount = DataReader.readShort(key);

      for(int entry = 0; entry < cityCount; ++entry) {
         short[] cell = new short[2];
         long cityId = DataReader.readLong(key);
         cell[0] = DataReader.readShort(key);
         cell[1] = DataReader.readShort(key);
         byte header = DataReader.readByte(key);
         // the top two bits hold the block count, 0 meaning 4
         int blockCount = header >>> 6 & 3;
         if (blockCount == 0) {
            blockCount = 4;
         }

         byte[] blocks = new byte[blockCount];
         blocks[0] = (byte)(header & 63);

         for(int block = 1; block < blockCount; ++block) {
            blocks[block] = (byte)(DataReader.readByte(key) & 63);
         }

         String label = DataReader.readString(key);
         byte flagIndex = DataReader.readByte(key);
         byte productionType = DataReader.readByte(key);
         byte bonusPercent = DataReader.readByte(key);
         byte taxRate = DataReader.readByte(key);
         String text = DataReader.readString(key);
         byte textFlag;
         if (!text.equals("")) {
            textFlag = DataReader.readByte(key);
         } else {
            textFlag = 0;
         }

         String name = DataReader.readString(key);
         String kind = DataReader.readString(key);
         int[] range = new int[]{DataReader.readInt(key), DataReader.readInt(key)};
         short[] bounds = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         int[] box = new int[]{DataReader.readInt(key), DataReader.readInt(key)};
         int[] alliance = new int[]{DataReader.readInt(key), DataReader.readInt(key)};

         for(int index = 0; index < cityCells.length; ++index) {
            if (cityIds[index] == cityId) {
               cityIds[index] = cityId;
               cityCells[index] = cell;
               blockData[index] = blocks;
               cityLabels[index] = label;
               buffer[index] = flagIndex;
               cityProductionType[index] = productionType;
               cityBonusPercent[index] = bonusPercent;
               cityTaxRate[index] = taxRate;
               cityText[index] = text;
               cityFlag[index] = textFlag;
               cityNames[index] = name;
               cityKinds[index] = kind;
               cityRanges[index] = range;
               boundsList[index] = bounds;
               boxCoords[index] = box;
               allianceGrid[index] = alliance;
               if (RecordTable.indexOf(cityId) >= 0) {
                  RecordTable.setRewards(cityId, range[0]);
                  RecordTable.setCost(cityId, bounds[0]);
               }
               break;
            }
         }
      }

   }

   private static int readNameWidth(String name) {
      return name != null && !name.equals("") ? GameData.getRoleOf(name) : 4;
   }

   public static void setViewMode(int mode) {
      stepKind = mode;
   }

   static int[] getViewport() {
      return frameMetrics;
   }

   static void updateCity() {
      if (levelData != null && Platform.getType() == 3) {
         ResHub.replaceMap(mapName, scrollX, scrollY, levelData);
         ResHub.resetMap(mapName);
         levelData = null;
         countryOpen = true;
      }

      long now = GameFlow.serverClock();
      int prevSelected = selectedIndex;
      active = true;
      int direction = 0;
      if (TipDialog.tipShowing) {
         if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
         }

      } else {
         if (dragState == 0 && ChatPanel.tick() == 0) {
            if (Platform.getType() != 3 && Platform.getType() != 3) {
               if (AchievementTaskScreen.getCooldown() != -1L && handleOnlineBagInput() == 1) {
                  AchievementTaskScreen.setAwardType((byte)1);
                  AchievementTaskScreen.resetLoadState();
                  TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][])null));
               }

               DailyActivityMenu.tickPoll();
               // VIP shortcut icons; a handled press opens the VIP page, which cursorSlot 20 runs
               VipManager.tickMain();
               if (VipManager.handleIconClick() == 0) {
                  cursorSlot = 20;
               }
               if (updateRoleMenu() == 1) {
                  return;
               }

               handleQuestPanel();
               if (handleSideButtonInput() == 1) {
                  BanyouListScreen.startNetRequest();
               }

               if (hitTestIcon() == 1) {
                  CopyerScreen.flagDirty = false;
                  GameFlow.setPreviousState(GameFlow.getState());
                  CopyerScreen.reloadScene(3);
               }

               handleMusicButton();
               handleAction(0);
               handleMenuChoice();
               int tabResult = updateBottomBar();
               if (tabResult >= 100) {
                  ViewBridge.resetInput();
                  tabResult -= 100;
                  if (tabResult == 0) {
                     long stamp = ExpeditionPanel.currentTimeStamp();
                     if (stamp == -1L) {
                        stamp = CityData.getCityId(0);
                        FiefPanel.setFief(stamp);
                     }

                     GameFlow.setPreviousState(GameFlow.getState());
                     ExpeditionPanel.prepareBattle(stamp);
                     setViewMode(21);
                     cursorSlot = 4;
                  } else if (tabResult == 1) {
                     int mapIndex = FiefMapScreen.getMapIndex();
                     long cityId = CityData.getCityId(0);
                     if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                        cityId = CityData.getCityId(mapIndex);
                     }

                     if (applyMode(-1, cityId) == 1) {
                        FiefPanel.selectTab(1);
                     }
                  } else if (tabResult == 2) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(8);
                     CountryPanel.reset();
                  } else if (tabResult == 3) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(42);
                     RoleManager.init();
                     RoleManager.setMainMenuPanel(3);
                  } else if (tabResult == 4) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(60);
                     BattleScreen.enterBattle(0, 0);
                  }
               }
            } else {
               drawAll();
            }
         }

         int stepY = 10;
         int stepX = 10;
         if (ChatPanel.getState() != 0) {
            stepY = 10;
            stepX = 10;
         } else if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyPressed(8)) {
            direction = 2;
         } else if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyPressed(4)) {
            direction = 1;
         } else if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
            direction = 4;
         } else if (!ViewBridge.isKeyDown(2) && !ViewBridge.isKeyPressed(2)) {
            if (selectedCell != null && ViewBridge.isKeyDown(65536)) {
               if (TextUtil.classifyRectOverlap(selectedCell[0] * 64 - scrollX, selectedCell[1] * 64 - scrollY, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                  showCityView();
                  ViewBridge.resetInput();
               }
            } else if (dragState != 0 || !ViewBridge.isKeyDown(131072) && !ViewBridge.pressKey(1, frameMetrics[0], frameMetrics[1], frameMetrics[2], frameMetrics[3])) {
               if (dragState != 0 || !ViewBridge.isKeyDown(262144)) {
                  if (dragState != 0 || !ViewBridge.pressKey(1, frameMetrics[4], frameMetrics[1], frameMetrics[2], frameMetrics[3])) {
                     if (dragState != 0 || !ViewBridge.isKeyDown(8192)) {
                        dragState = 0;
                        int pointerX = ViewBridge.getFirstState();
                        int pointerY = ViewBridge.getLastState();
                        boolean inside = false;
                        if (ViewBridge.pressKey(8, -999, -999, 9999, 9999)) {
                           if (ViewBridge.pressKey(8, 0, 0, screenWidth, screenHeight)) {
                              inside = true;
                           } else {
                              cityFlags[0] = -1;
                              ViewBridge.resetInput();
                           }
                        }

                        if (inside) {
                           dragState = 1;
                           if (hoverIndex == -1) {
                              hoverIndex = pointerX;
                              lastTab = pointerY;
                              dataCount = pointerX;
                              dragStartY = pointerY;
                              lastTime = now;
                              if (cityCells != null) {
                                 for(int index = 0; index < cityCells.length; ++index) {
                                    if (cityCells[index] != null) {
                                       short[] cell = cityCells[index];
                                       if (TextUtil.classifyRectOverlap(cell[0] * cellWidth2 - scrollX, cell[1] * cellHeight2 - scrollY, cellWidth2 * 2, cellHeight2, dataCount, dragStartY, 1, 1) != 1) {
                                          cityFlags[0] = cell[0];
                                          cityFlags[1] = cell[1];
                                          lastIndex = index;
                                          selectedCell = cell;
                                          selectedIndex = index;
                                          break;
                                       }
                                    }
                                 }
                              }
                           } else {
                              stepX = RandomUtil.absValue(hoverIndex - pointerX);
                              stepY = RandomUtil.absValue(lastTab - pointerY);
                              if (lastTab < pointerY) {
                                 direction = 4;
                              } else if (lastTab > pointerY) {
                                 direction = 8;
                              } else {
                                 direction = 0;
                              }

                              if (hoverIndex < pointerX) {
                                 ++direction;
                              } else if (hoverIndex > pointerX) {
                                 direction += 2;
                              }

                              lastTab = pointerY;
                              hoverIndex = pointerX;
                           }

                           if (now - lastTime >= 500L) {
                              cityFlags[0] = -1;
                           }

                           if (RandomUtil.absValue(pointerX - dataCount) > 50 || RandomUtil.absValue(pointerY - dragStartY) > 50) {
                              cityFlags[0] = -1;
                           }

                           active = false;
                        } else {
                           hoverIndex = -1;
                           lastTab = -1;
                           if (cityFlags[0] != -1 && pointerX == -1) {
                              selectedCell = cityCells[lastIndex];
                              selectedIndex = lastIndex;
                              showCityView();
                              cityFlags[0] = -1;
                              ViewBridge.resetInput();
                           } else if (cityCells != null) {
                              for(int index = 0; index < cityCells.length; ++index) {
                                 if (cityCells[index] != null) {
                                    short[] cell = cityCells[index];
                                    if (ViewBridge.releaseKey(1, cell[0] * cellWidth2 - scrollX, cell[1] * cellHeight2 - scrollY, cellWidth2 * 2, cellHeight2)) {
                                       dataCount = pointerX;
                                       dragStartY = pointerY;
                                       cityFlags[0] = cell[0];
                                       cityFlags[1] = cell[1];
                                       lastIndex = index;
                                       selectedCell = cell;
                                       selectedIndex = index;
                                       break;
                                    }
                                 }
                              }
                           }
                        }
                     } else if (Platform.getType() != 3) {
                        if (Platform.getType() == 3) {
                        } else {
                           BanyouListScreen.startNetRequest();
                        }
                     }
                  } else {
                     activeRow = 1;
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(28);
                     MallPanel.open();
                     ViewBridge.resetInput();
                  }
               } else if (Platform.getType() == 1) {
                  cursorSlot = 11;
                  TipDialog.showPrompt(TextRes.get(1953, "di_提示退出游戏", (String[][])null), 0);
                  TipDialog.setTipOpen(false);
               } else {
                  activeRow = 1;
                  GameFlow.setPreviousState(GameFlow.getState());
                  GameFlow.setState(28);
                  MallPanel.open();
                  ViewBridge.resetInput();
               }
            } else {
               activeRow = 0;
               cursorSlot = 2;
               initMenu();
            }
         } else {
            direction = 8;
         }

         if (direction != 0) {
            active = false;
            scrollToNeighbor(direction);
         } else if (dragState == 0) {
            active = true;
            idleStartTime = 0L;
         }

         onFrameEnd();
         if (Platform.getType() != 1) {
            int resIndex = ResHub.getAction("citySelect2");
            if (buffer != null && resIndex != cityFlagTable[buffer[selectedIndex]]) {
               ResHub.setAction("citySelect2", cityFlagTable[buffer[selectedIndex]], -1);
            }

            ResHub.update("citySelect1");
            ResHub.update("citySelect2");
         }

         if (prevSelected != selectedIndex) {
            clickStartTime = GameFlow.serverClock();
         }

         if (Platform.getType() == 0) {
            if (stepX > 20) {
               stepX = 20;
            }

            if (stepY > 20) {
               stepY = 20;
            }
         }

         int mapFlags = ResHub.getMapTile(mapName, direction, stepX, stepY);
         scrollX = ResHub.getMapX(mapName);
         scrollY = ResHub.getMapY(mapName);
         int mapWidth = ResHub.getMapWidth(mapName);
         int mapHeight = ResHub.getMapHeight(mapName);
         if (scrollX + screenWidth > mapWidth) {
            scrollX = mapWidth - screenWidth;
            ResHub.setMapX(mapName, scrollX);
         }

         if (scrollY + screenHeight > mapHeight) {
            scrollY = mapHeight - screenHeight;
            ResHub.setMapY(mapName, scrollY);
         }

         if ((mapFlags & 1) == 1 && cityPayload != null) {
            refreshCities();
         }

         if ((mapFlags & 2) == 2) {
            showListPage(0);
         }

         if ((mapFlags & 1) == 1) {
            sendCacheData(ResHub.getMapData(mapName));
         }

      }
   }

   // direction bits: 1 left, 2 right, 4 up, 8 down
   static void scrollToNeighbor(int direction) {
      // The selection moves at most once per 300 ms of server clock. The timer restarts only when
      // a neighbour is found. Before the first cities come there is none to move to.
      if (cityCells != null && selectedCell != null && GameFlow.serverClock() - dataTimeA >= 300L) {
         int bestDx = 10;
         int bestDy = 10;
         int bestIndex = -1;

         for(int index = 0; index < cityCells.length; ++index) {
            if (cityCells[index] != null && (direction == 1 && cityCells[index][0] < selectedCell[0] || direction == 2 && cityCells[index][0] > selectedCell[0] || direction == 4 && cityCells[index][1] < selectedCell[1] || direction == 8 && cityCells[index][1] > selectedCell[1])) {
               int cellX = cityCells[index][0] * cellWidth2 - scrollX;
               int cellY = cityCells[index][1] * cellHeight2 - scrollY;
               if (TextUtil.classifyRectOverlap(cellX + cellWidth2 / 3, cellY, cellWidth2 * 2 - cellWidth2 * 2 / 3, cellHeight2, 0, 0, screenWidth, screenHeight) == 2) {
                  if ((direction & 1) == 1 && cityCells[index][0] < selectedCell[0] && cityCells[index][1] == selectedCell[1] && selectedCell[0] - cityCells[index][0] <= bestDx) {
                     bestDx = selectedCell[0] - cityCells[index][0];
                     bestIndex = index;
                  }

                  if ((direction & 2) == 2 && cityCells[index][0] > selectedCell[0] && cityCells[index][1] == selectedCell[1] && cityCells[index][0] - selectedCell[0] <= bestDx) {
                     bestDx = cityCells[index][0] - selectedCell[0];
                     bestIndex = index;
                  }

                  if ((direction & 4) == 4 && cityCells[index][1] < selectedCell[1]) {
                     if (selectedCell[1] - cityCells[index][1] < bestDy) {
                        bestDy = selectedCell[1] - cityCells[index][1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     } else if (selectedCell[1] - cityCells[index][1] == bestDy && RandomUtil.absValue(cityCells[index][0] - selectedCell[0]) <= bestDx) {
                        bestDy = selectedCell[1] - cityCells[index][1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     }
                  }

                  if ((direction & 8) == 8 && cityCells[index][1] > selectedCell[1]) {
                     if (cityCells[index][1] - selectedCell[1] < bestDy) {
                        bestDy = cityCells[index][1] - selectedCell[1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     } else if (cityCells[index][1] - selectedCell[1] == bestDy && RandomUtil.absValue(cityCells[index][0] - selectedCell[0]) <= bestDx) {
                        bestDy = cityCells[index][1] - selectedCell[1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     }
                  }
               }
            }
         }

         if (bestIndex >= 0) {
            selectedCell = cityCells[bestIndex];
            selectedIndex = bestIndex;
            dataTimeA = GameFlow.serverClock();
         }

      }
   }

   static void onFrameEnd() {
   }
    static int targetScrollX;
    static int targetScrollY;
    // x, y, width and height of the VIP badge
    static short[] vipBadgeBounds;
    static int panelWidth = 155;
    static int gridOffsetX;
    static int gridOffsetY;
    static short[] enabledIds = menuIconIds;
    static boolean dirty;
    public static String panelHandle = headSpriteKey;
    static int[] keyCodes = keyMasks;
    static int menuX;
    static short[] menuButtonIds;
    static byte[] hintTypes = tipModes;
    static short[][] hintIdsA = tipButtonIds;
    static short[][] hintIdsB = tipAltButtonIds;

    public static void showListPage(int index) {
        String[] texts = null;
        hintIndex = index;
        short left = (short)((ScreenInfo.getWidth() - 200) / 2);
        if (hintIdsA[index] != null && hintIdsA[index].length > 0) {
            int x0 = ResHub.getImageWidth(hintIdsA[index][0], 0) + 40;
            texts = new String[hintIdsA[index].length];
            for (int k = 0; k < hintIdsA[index].length; k++) {
                texts[k] = "" + (int)hintIdsA[index][k];
                TextItemStore.addIconItem(texts[k], 8, hintIdsA[index][k], hintIdsB[index][k], null, x0);
            }
        }
        TipDialog.setOptionsLayout(left, 50, 200, 120, texts, (index == 0) ? 1000 : ((CityScene.hintTypes[CityScene.hintIndex] == 1) ? 30000 : 0), CityScene.hintTypes[CityScene.hintIndex], 0);
    }

    /** The hint page shown by showListPage closes on any answer. */
    static void handleTimerResult() {
        if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
            hintIndex = -1;
        }
    }

    /** Moves the world map so that (x, y) is its top-left corner, as showCityView does. */
    static void scrollMapTo(int x, int y) {
        CityScene.targetScrollX = x;
        CityScene.targetScrollY = y;
        ResHub.setMapX(CityScene.mapName, x);
        ResHub.setMapY(CityScene.mapName, y);
    }

    static void showCityView() {
        if ((CityScene.selectedCell[0] * CityScene.cellWidth2 - CityScene.targetScrollX + CityScene.cellWidth2 * 3 / 2 + 104 + 30) > CityScene.screenWidth) {
            CityScene.targetScrollX = CityScene.selectedCell[0] * CityScene.cellWidth2 + CityScene.cellWidth2 * 3 / 2 + 134 - CityScene.screenWidth;
        }
        int cellW = TipDialog.getFrameHeight(8);
        int offY = CityScene.selectedCell[1] * CityScene.cellHeight2 - CityScene.targetScrollY + (CityScene.cellHeight2 - ((cellW + 4) * CityScene.listIcons.length - 4)) / 2;
        if (offY < 0) {
            CityScene.targetScrollY += offY - 50;
        }
        else if ((cellW + 4) * CityScene.listIcons.length - 4 + offY > CityScene.screenHeight) {
            int oldY = CityScene.targetScrollY;
            CityScene.targetScrollY = (cellW + 4) * CityScene.listIcons.length - 4 + offY - CityScene.screenHeight + oldY;
            CityScene.targetScrollY += 50;
        }
        if (CityScene.targetScrollY + CityScene.screenHeight > ResHub.getMapHeight(CityScene.mapName)) {
            CityScene.targetScrollY = ResHub.getMapHeight(CityScene.mapName) - CityScene.screenHeight;
        }
        else if (CityScene.targetScrollY < 0) {
            CityScene.targetScrollY = 0;
        }
        ResHub.setMapX(CityScene.mapName, CityScene.targetScrollX);
        ResHub.setMapY(CityScene.mapName, CityScene.targetScrollY);
        GameFlow.setPreviousState(6);
        CityMenu.setCityDetails(CityScene.cityLabels[CityScene.selectedIndex], CityScene.cityText[CityScene.selectedIndex], CityScene.cityFlag[CityScene.selectedIndex], CityScene.cityNames[CityScene.selectedIndex], CityScene.cityKinds[CityScene.selectedIndex], CityScene.cityIds[CityScene.selectedIndex], CityScene.boxCoords[CityScene.selectedIndex][0], CityScene.boxCoords[CityScene.selectedIndex][1], CityScene.allianceGrid[CityScene.selectedIndex][0], CityScene.allianceGrid[CityScene.selectedIndex][1], CityScene.cityCells[CityScene.selectedIndex][0], CityScene.cityCells[CityScene.selectedIndex][1], CityScene.cityRanges[CityScene.selectedIndex][0], CityScene.cityRanges[CityScene.selectedIndex][1], CityScene.buffer[CityScene.selectedIndex], CityScene.cityTaxRate[CityScene.selectedIndex], CityScene.cityProductionType[CityScene.selectedIndex], CityScene.cityBonusPercent[CityScene.selectedIndex], CityScene.boundsList[CityScene.selectedIndex][0], CityScene.boundsList[CityScene.selectedIndex][1], CityScene.cityEnableds[CityScene.selectedIndex], "", (byte)(-1), null, null);
        CityMenu.reopenCityMenu();
        CityScene.setViewMode(1);
        CityScene.cursorSlot = 4;
    }

    public static void setScreenMode(int mode) {
        CityScene.screenMode = (byte)mode;
        CityScene.drawHonorPanel();
        CityScene.drawSubTabs();
        CityScene.drawQuestSidebar();
        CityScene.drawMainMenu();
    }

    private static int hashKeyAt(int index) {
        return readNameWidth(CityScene.cityKinds[index]);
    }

    static void updateMenu() {
        if (!CityScene.active) {
            return;
        }
        if (ChatPanel.getState() != 1) {
            if ((Platform.getType() != 3) && (Platform.getType() != 3)) {
                if (CityScene.autoScroll) {
                    drawInfoPanel(0);
                }
                if (CityScene.loaded) {
                    drawHeader();
                    if (AchievementTaskScreen.getCooldown() != -1L) {
                        drawOnlineBag();
                    }
                    VipManager.tickDrawIcons();
                    drawSideButton();
                    drawTopBar();
                    drawQuestDetail();
                    drawMusicButton();
                }
                drawResourceBar();
            }
            else {
                CityScene.setScreenMode(0);
            }
        }
        if (CityScene.cursorSlot != 1) {
            if ((ChatPanel.getState() != 1) && (Platform.getType() != 3) && (Platform.getType() != 3)) {
                if (CityScene.dirty) {
                    drawMenuItems();
                }
                CityScene.drawOptions(2998, ((CityScene.cursorSlot != 0) ? 1762 : 2999), true);
            }
            if (GuideController.doneFlag != 0) {
                ChatPanel.draw();
            }
        }
    }

    static void refreshState() {
        CityScene.cityPageA = ScriptResourceManager.getInfoByte(7);
        CityScene.cityMode = ScriptResourceManager.getInfoByte(1);
        CityScene.autoScroll = false;
        CityScene.loaded = false;
        CityScene.dirty = false;
        if ((CityScene.cursorSlot != 2) || (CityScene.cityMode == 0)) {
            if ((CityScene.cityPageA == 0) && (CityScene.cityMode != 2)) {
                CityScene.autoScroll = true;
            }
            if ((CityScene.cityPageA != 2) && (CityScene.cityMode != 2)) {
                CityScene.loaded = true;
            }
            if ((CityScene.cityPageA == 0) && (CityScene.cityMode != 2)) {
                CityScene.dirty = true;
            }
        }
    }

    public static int updateRoleMenu() {
        return handleStartInput();
    }

    static void drawHeader() {
        CityScene.drawRoleInfo();
    }

    public static int tryStartGame() {
        int result = 1;
        int pressed = ViewBridge.isKeyDown(4096) ? 1 : 0;
        if (CityScene.loaded && ViewBridge.pressKey(1, 0, 0, ResHub.getImageWidth(5747, 0), ResHub.getImageHeight(5747, 0))) {
            pressed = 1;
            ViewBridge.resetInput();
        }
        if (pressed != 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            ViewBridge.resetInput();
        }
        else {
            result = 0;
        }
        return result;
    }

    public static void drawHonorBar() {
        ResHub.drawRes(5747, 0, 0, 0);
        ResHub.drawRes(ResIdMapping.getMappingId(Role.getHeadIdx()), 0, 0, 0);
        int rowY = ResHub.getImageHeight(5747, 0);
        ResHub.drawRes(5957, 0, rowY, 0);
        ResHub.drawRes(5956, 0, rowY + 2, 0);
        TipDialog.drawIntNumber(6, Role.getLevel(), 2, ResHub.getImageWidth(5956, 0) + 2, rowY + 1, true);
        drawLabel(GameData.getOwnerName(), ResHub.getImageWidth(5957, 0) - 22, rowY, 22, 14);
        int barY = rowY + ResHub.getImageHeight(5957, 0);
        ResHub.drawRes(5744, 0, barY, 0);
        int[] clip = GraphicsFacade.getClipBounds();
        long curLvHonorPoint = Role.getCurLvHonorPoint();
        long honorDiff = Role.getHonorPoint() - curLvHonorPoint;
        long honorClamped = (honorDiff < 0L) ? 0L : honorDiff;
        long nextDiff = Role.getNextLvlHonorPoint() - curLvHonorPoint;
        long nextRange = (nextDiff == 0L) ? Role.getNextLvlHonorPoint() : nextDiff;
        // clip the bar fill to the share of honor gained on this level
        GraphicsFacade.setClip(0, barY, (int)(honorClamped * ResHub.getImageWidth(5957, 0) / nextRange), 20);
        ResHub.drawRes(5745, 0, barY, 0);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void initLayout() {
        ResHub.loadRes(CityScene.panelHandle, 7017, 52, 81, true);
        short headIdx = Role.getHeadIdx();
        short[] slots = { 128, 129, 130, 131, 132, 717, 718, 719 };
        ResHub.setAction(CityScene.panelHandle, 0, -1);
        ResHub.setPosition(CityScene.panelHandle, 39, 80);
        ResHub.setFrame(CityScene.panelHandle, 0, 0, true);
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] == headIdx) {
                ResHub.setFrame(CityScene.panelHandle, 0, i, true);
            }
        }
        CityScene.vipBadgeBounds = new short[] { (short)(ResHub.getImageWidth(1924, 0) / 2 - ResHub.getImageWidth(7988, 0)), (short)(ResHub.getImageHeight(1924, 0) - ResHub.getImageHeight(7988, 0) + 20), (short)ResHub.getImageWidth(7988, 0), (short)ResHub.getImageHeight(7988, 0) };
    }

    public static int handleStartInput() {
        int result = 1;
        if (ResHub.loadRes(CityScene.panelHandle, 7017, 52, 81, true) == 0) {
            initLayout();
        }
        if (!TipDialog.tipShowing) {
            if (CityScene.loaded && ViewBridge.pressKey(1, CityScene.vipBadgeBounds[0] - 4, CityScene.vipBadgeBounds[1] - 4, CityScene.vipBadgeBounds[2] + 10, CityScene.vipBadgeBounds[3] + 10)) {
                ViewBridge.resetInput();
                VipMenu.openVipPanel(1);
            }
            else {
                int pressed = ViewBridge.isKeyDown(4096) ? 1 : 0;
                if (CityScene.loaded && ViewBridge.pressKey(1, 0, 0, ResHub.getImageWidth(1924, 0) / 2, ResHub.getImageHeight(1924, 0) + 20)) {
                    pressed = 1;
                    ViewBridge.resetInput();
                }
                if (pressed != 0) {
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(42);
                    RoleManager.init();
                    ViewBridge.resetInput();
                }
                else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static void drawRoleInfo() {
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        ResHub.drawRes(1924, 1, 20, 0);
        ResHub.draw(CityScene.panelHandle, 0);
        CityScene.drawLabel(GameData.getOwnerName(), 6, 43, 22, 22);
        int level = Role.getLevel();
        TipDialog.drawIntNumber(5, level, -1, (22 - TipDialog.measureNumber(5, level)) / 2 + 7, (20 - digitH) / 2 + 65, true);
        if ((Platform.getType() == 0) && ((Platform.getType() == 0) && GameConfig.getMacrosOs().equals("j2me"))) {
            TipDialog.drawDigit(8, 9, 59, 63);
        }
        ResHub.drawRes(1922, 81, (18 - ResHub.getImageHeight(1922, 0)) / 2 + 26, 0);
        int nameX = ResHub.getImageWidth(1922, 0) + 76;
        TipDialog.drawDigit(16, 5, nameX + 5, (18 - digitH) / 2 + 25);
        int rankX = nameX + digitW;
        int honorRank = Role.getHonorRank();
        rankX += 5;
        TipDialog.drawIntNumber(5, (honorRank > 9999) ? 9999 : honorRank, -1, rankX, (18 - digitH) / 2 + 25, true);
        int a2 = ResHub.getImageWidth(1926, 0);
        int b3 = ResHub.getImageHeight(1926, 0);
        long curLvHonorPoint = Role.getCurLvHonorPoint();
        long l1 = Role.getHonorPoint() - curLvHonorPoint;
        if (l1 < 0L) {
            l1 = 0L;
        }
        long l2 = Role.getNextLvlHonorPoint() - curLvHonorPoint;
        if (l2 == 0L) {
            l2 = Role.getNextLvlHonorPoint();
        }
        GraphicsFacade.setClip(71, 43, (int)(a2 * l1 / l2), b3);
        ResHub.drawRes(1926, 71, 43, 0);
        GraphicsFacade.setClip(0, 0, CityScene.screenWidth, CityScene.screenHeight);
        int h2 = TipDialog.getDigitHeight(5);
        int percent = (int)(l1 * 100L / l2);
        int pctX = (a2 - TipDialog.measureNumber(5, percent)) / 2 + 71;
        int pctY = (b3 - h2) / 2 + 43;
        TipDialog.drawDigit(10, 5, TipDialog.drawIntNumber(5, percent, -1, pctX, pctY, true) + pctX, pctY);
        GraphicsFacade.setColor(16777215);
        ResHub.drawRes(7988, CityScene.vipBadgeBounds[0], CityScene.vipBadgeBounds[1], 0);
        byte vipLevel = Role.getVipLevel();
        if (vipLevel > 0) {
            // 7987 holds the digits 0-9 side by side
            int digitStep = ResHub.getImageWidth(7987, 0) / 10;
            int glyphH = ResHub.getImageHeight(7987, 0);
            if (vipLevel > 9) {
                ResHub.drawRes(8085, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8085, 0) - digitStep * 2) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8085, 0)) / 2, 0);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0) - digitStep * 2) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel / 10 * digitStep, 0, digitStep, glyphH, 0, true);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0)) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel % 10 * digitStep, 0, digitStep, glyphH, 0, true);
            }
            else {
                ResHub.drawRes(8085, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8085, 0) - digitStep) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8085, 0)) / 2, 0);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0) - digitStep) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel * digitStep, 0, digitStep, glyphH, 0, true);
            }
        }
        else {
            ResHub.drawRes(8086, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8086, 0)) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8086, 0)) / 2, 0);
        }
    }

    static int handleMenuChoice() {
        int choice = 0;
        if (CityScene.itemIndex == 0) {
            CityScene.itemIndex = ResHub.getImageWidth(CityScene.enabledIds[0], 0);
            CityScene.itemHeight = ResHub.getImageHeight(CityScene.enabledIds[0], 0);
            CityScene.menuTop = (CityScene.screenHeight - CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.menuRowGap)) / 2;
            if (CityScene.screenHeight < 320) {
                CityScene.menuTop = CityScene.bottomInset + ResHub.getImageHeight(1924, 0);
            }
            if ((CityScene.screenHeight >= 320) && (CityScene.menuTop + CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.menuRowGap) > ChatPanel.panelY)) {
                CityScene.menuTop = ChatPanel.panelY - CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.menuRowGap);
            }
        }
        int found = 0;
        while (true) {
            if (found >= CityScene.keyCodes.length) {
                found = -1;
                break;
            }
            if (ViewBridge.isKeyDown(CityScene.keyCodes[found])) {
                break;
            }
            ++found;
        }
        pick: {
            if ((found == -1) && CityScene.dirty) {
                int startY = CityScene.menuTop;
                int gap;
                if (GameConfig.getMacrosTypeNum().equals("005")) {
                    startY -= 10;
                    gap = 0;
                }
                else {
                    startY = (CityScene.screenHeight > 320) ? (CityScene.screenHeight / 2 / 2) : (CityScene.screenHeight / 2 / 2 + 7);
                    gap = (CityScene.screenHeight / 2 - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3) / 2 - 2;
                    if (gap > 35) {
                        startY = (CityScene.screenHeight - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3 - 70) / 2;
                        gap = 35;
                    }
                }
                for (; choice < CityScene.enabledIds.length; ++choice) {
                    if (ViewBridge.pressKey(1, CityScene.menuX, startY, CityScene.itemIndex, CityScene.itemHeight)) {
                        break pick;
                    }
                    startY += CityScene.menuRowGap + CityScene.itemHeight + gap;
                }
            }
            choice = found;
        }
        if (choice >= 0) {
            ViewBridge.resetInput();
            switch (choice) {
                case 0:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(32);
                    MilitaryScreen.enter();
                    break;
                case 1:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(24);
                    GameMenuScreen.closeAllWindows();
                    GameMenuScreen.openMenuPage(0);
                    GameMenuScreen.requestMailTab(0);
                    break;
                case 2:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(22);
                    AchievementTaskScreen.open();
                    break;
                case 3:
                    if (ServerConfig.getChannel() == "0000070000") {
                        NoOpHooks.getCount();
                        break;
                    }
                    break;
            }
        }
        return choice;
    }

    static void drawMenuItems() {
        setFlag(8, WorldDataStore.hasEvents());
        setFlag(2, AchievementTaskScreen.isDirty());
        setFlag(1, GameMenuScreen.dataDirtyState());
        int digitH = TipDialog.getDigitHeight(5);
        int length = CityScene.enabledIds.length;
        int[] counts = { (WorldDataStore.getPointTable() == null) ? 0 : WorldDataStore.getPointTable().length, GameMenuScreen.countMailsOfType(0), AchievementTaskScreen.getTotalCount() };
        int[] slotIds = { 0, 3, 6 };
        int rowY = CityScene.menuTop;
        int gap;
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            rowY -= 10;
            gap = 0;
        }
        else {
            rowY = ((CityScene.screenHeight > 320) ? (CityScene.screenHeight / 2 / 2) : (CityScene.screenHeight / 2 / 2 + 7));
            gap = (CityScene.screenHeight / 2 - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3) / 2 - 2;
            if (gap > 35) {
                rowY = (CityScene.screenHeight - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3 - 70) / 2;
                gap = 35;
            }
        }
        for (int k = 0; k < length; ++k) {
            int a1 = ResHub.getImageWidth(CityScene.enabledIds[k], 0);
            int b1 = ResHub.getImageHeight(CityScene.enabledIds[k], 0);
            short s1 = CityScene.enabledIds[k];
            int bm1 = CityScene.menuX;
            ResHub.drawRes(s1, (CityScene.itemIndex - a1) / 2 + bm1, (CityScene.itemHeight - b1) / 2 + rowY, 0);
            // Item 0 also flashes when flag 8, set from WorldDataStore.hasEvents(), is on.
            if (CityScene.isFlagSet(k) || (k == 0 && isFlagSet(8))) {
                drawImage("flickerShow" + k, CityScene.menuX + CityScene.itemIndex / 2, CityScene.itemHeight / 2 + rowY - 1);
            }
            if (k < slotIds.length) {
                if ((Platform.getType() == 0) && GameConfig.getMacrosOs().equals("j2me")) {
                    TipDialog.drawDigit(slotIds[k], 9, CityScene.menuX, rowY);
                }
                final int textY = CityScene.itemHeight + rowY - digitH;
                TipDialog.drawIntNumber(6, counts[k], -1, CityScene.menuX, textY, true);
                rowY = CityScene.menuRowGap + CityScene.itemHeight + gap + rowY;
            }
        }
    }

    public static void startTimer() {
        CityScene.lastSwitchTime = GameFlow.serverClock();
    }

    public static void clearTimer() {
        CityScene.lastSwitchTime = 0L;
    }

    // 0: not running, 1: still running, 2: just elapsed
    public static int getTimerState() {
        int state;
        if (CityScene.lastSwitchTime == 0L) {
            state = 0;
        }
        else if (GameFlow.serverClock() - CityScene.lastSwitchTime >= 100L) {
            CityScene.lastSwitchTime = 0L;
            state = 2;
        }
        else {
            state = 1;
        }
        return state;
    }

    static int pollPressedButton() {
        int pollState = getTimerState();
        int result;
        if (pollState == 0) {
            for (int k = 0; k < CityScene.menuButtonIds.length; ++k) {
                if (ViewBridge.isKeyReleased(CityScene.menuButtonIds[k])) {
                    CityScene.pressedIndex = k;
                    startTimer();
                    break;
                }
            }
        }
        else if (pollState == 2) {
            // released button index offset by 100 once the timer has elapsed
            result = CityScene.pressedIndex + 100;
            CityScene.pressedIndex = -1;
            return result;
        }
        else {
            ViewBridge.resetInput();
        }
        result = CityScene.pressedIndex;
        return result;
    }

    // x of the resource bar's right cap, stored where the bar is drawn (CityScene.7)
    static short tipX;

    // HUD flag index (read by isFlagSet)
    public static void setPanelState(int index, boolean value) {
        optionFlags[index] = value;
    }

    /** Role info: the world city the role is in. */
    static short currentCity;

    public static void setCurrentCity(short city) {
        currentCity = city;
    }
}
