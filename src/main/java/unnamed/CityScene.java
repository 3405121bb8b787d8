package unnamed;

public class CityScene
{

	static int gridRows = 5;
	static int gridColumns = 5;
	public static String cacheMapKey = "cacheMap";//缓存地图
	static int tileWidth = 64;
	static int tileHeight = 64;
	/**
	 * Read once when the class loads. The static block below depends on these, and they are
	 * assigned before it because initialisers run in textual order.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static final int fontHeight = GraphicsFacade.getFontHeight();

	static long shortInterval;
	static long longInterval;
	static long startTime;
	static short[] menuIconIds;
	static int selectedMenu;
	static int panelWidth;
	static int panelHeight;
	static int[] frameMetrics;
	static int focusIndex;
	static int focusRow;
	static int visibleRows;
	static int scrollOffset;
	static int pressedIndex;
	static int pressedRow;
	static short[] pressedCell;
	static int popupIndex;
	static int popupDelay;
	static boolean showTopBar;
	static boolean showBottomBar;
	static boolean showSideBar;
	public static String headSpriteKey;
	static String[] tipTexts;
	static final short[] digitFrames;
	static int[] keyMasks;
	static int stepSize;
	static int topMargin;
	static boolean wideScreen;
	static boolean[] newFlags;
	static short[] sideIconIds;
	static short[] bottomIconIds;
	static short[] bottomPressedIconIds;
	static final short[] bottomKeyMasks;
	static int bottomSelection;
	static int bottomGap;
	static final short[] emptyIconIds;
	static int hintIndex;
	static int hintOffset;
	static final int[] levelColors;
	static final short[] statusIconIds;
	static short[] resourceIconIds;
	static short[] resourceAltIconIds;
	static String cityActListKey;
	static String cityActKey;
	static int menuIndex;
	static String[] menuNames;
	static String[][] menuTitles;
	static int titleIndex;
	static short titleCellWidth;
	static short titleWidth;
	static String pointSetLabelKey;
	static String ownCityListKey;
	static int listRowHeight;
	static String coorSetKey;
	static String coorKey;
	static int[] coordinates;
	static String cityNameKey;
	static String inputText;
	static String collectCityListKey;
	public static short mapMode;
	public static long targetCityId;
	public static short targetIndex;
	static int loadState;
	static boolean loadFailed;
	static final String[] loadTips;
	static final byte[] tipModes;
	static final short[][] tipButtonIds;
	static final short[][] tipAltButtonIds;
	static int tipIndex;
	static String companionIconKey;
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
		// These replace the field initialisers; the screen-size checks below may lower them or
		// raise the column count.
		gridRows = 5;
		gridColumns = 5;

		if (screenWidth< 480) {
			gridColumns = 3;
		} else if (screenWidth>900){
			gridColumns=7;
		}
		if (screenHeight< 480) {
			gridRows = 3;
		} else if (screenHeight > 700) {
			gridColumns = 7;
		}

		// This runs after the screen-size checks, so it receives the adjusted grid counts.
		ResHub.setMapCache(gridRows, gridColumns, 50);
		short[] fontSizes = { 16, 15, 13, 14, 17, 18};
		ResHub.setShortTable(fontSizes);
		shortInterval = 1000L;
		longInterval = 6000L;
		// This is taken from the server clock once, when the class loads.
		startTime = GameFlow.serverClock();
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
		// All six values are zero until filled in. updateBottomBar reads entries 0, 2 and 4.
		frameMetrics = new int[6];
		focusIndex = -1;
		focusRow = -1;
		visibleRows = 5;
		scrollOffset = 0;
		pressedIndex = -1;
		pressedRow = -1;
		// Both entries at -1 mark that no cell is pressed.
		pressedCell = (new short[] {
				-1, -1
		});
		popupIndex = -1;
		popupDelay = 300;
		showTopBar = true;
		showBottomBar = true;
		showSideBar = true;
		headSpriteKey = "head_spirite";
		tipTexts = null;
		digitFrames = (new short[] {
				43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 
				53, 54, 55, 42
		});
		keyMasks = (new int[] {
				0x10, 128, 1024
		});
		// Screens shorter than 320 px get no top margin.
		topMargin = screenHeight < 320 ? 0 : 3;
		stepSize = 1;
		wideScreen = screenWidth > 320;
		newFlags = (new boolean[] {
				false, false, false, false, false, false, false, false, false
		});
		sideIconIds = (new short[] {
				5703, 5699, 5704, 5702, 5701
		});
		// Index i of bottomIconIds, bottomPressedIconIds and bottomKeyMasks describes the same
		// button, so keep the three in the same order.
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
		// Starting at 0 means the first fit count in updateBottomBar assumes no gap between
		// buttons.
		bottomGap = 0;
		// This holds a single entry equal to Short.MIN_VALUE.
		emptyIconIds = new short[]{
				Short.MIN_VALUE
		};
		hintIndex = -1;
		// Narrow screens shift hints by 18 px instead of 1 px.
		hintOffset = screenWidth < 480 ? 18 : 1;
		levelColors = (new int[] {
				0xfff6, 0x1c86ee, 0xff1f1f, 0xffff00, 0x919191
		});
		// The first and last entries use the same icon.
		statusIconIds = (new short[] {
				2078, 2077, 2076, 2075, 2078
		});
		// Both resource tables have nine entries, matching the length of newFlags. The last two
		// alternate entries repeat the first.
		resourceIconIds = (new short[] {
				2048, 2055, 2046, 2054, 2052, 2053, 2547, 2049, 2050
		});
		resourceAltIconIds = (new short[] {
				2058, 2059, 2057, 2056, 2062, 2063, 2064, 2058, 2058
		});
		cityActListKey = "cityActList";
		cityActKey = "cityAct";
		menuIndex = -1;
		menuNames = (new String[]{
				"mainMenu", "vipMenu", "shopMenu", "roleMenu", "militaryMenu", "affairsMenu", "fiefMenu","cityMenuListName", "marketMenu", "battleMenu", "fubenMenu", "countryMenu", "socialMenu",
				"taskMenu", "systemMenu","mozuan"
		});
		// Rows 5 and 6 are null, so check a row for null before reading titles from it. The rows
		// have different lengths.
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
		// The cell width is narrowed to short, so it must stay within the short range.
		titleCellWidth = (short)TipDialog.getFrameHeight(17);
		// This needs menuTitles to be assigned first. It measures the first title of row 0 and
		// adds 40 px.
		titleWidth = (short)(GraphicsFacade.stringWidth(menuTitles[0][0]) + 40);
		pointSetLabelKey = "pointSetLable";
		ownCityListKey = "ownCityList";
		listRowHeight = 28;
		coorSetKey = "coorSet";
		coorKey = "coor";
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
		// The eight tips are indexed alongside tipModes, tipButtonIds and tipAltButtonIds. The
		// first two tips use the same string.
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
		// Only entry 1 has mode 1, and its button arrays are null. Check for null before reading
		// buttons for that index.
		tipModes = new byte[]{
				0, 1, 0, 0, 0, 0, 0, 0
		};
		// Entries 5 and 6 carry two buttons; every other non-null entry carries one.
		tipButtonIds = new short[][]{
				{1729}, null, {1729}, {1729}, {1729}, {1729, 1723}, {1729, 1723}, {1729}
		};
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
		// The pressed icon for slot 1 depends on the stage. Stage 6 keeps the normal pressed
		// frame; any other stage uses 1917.
		bottomPressedIconIds[1] = GameFlow.getState() == 6 ? (short) 1914 : (short) 1917;
		// The stage that swaps slot 1 to icon 6277 depends on the layout: stage 9 for layout type
		// 1, stage 13 otherwise.
		if (GameSettings.getLayoutType() == 1) {
			bottomIconIds[1] = GameFlow.getState() == 9 ? (short) 6277 : (short) 1908;
		} else {
			bottomIconIds[1] = GameFlow.getState() == 13 ? (short) 6277 : (short) 1908;
		}
		// Every button takes its size from the first icon's image, so all bottom icons are assumed
		// to be the same size.
		cellWidth = ResHub.getImageWidth(bottomIconIds[0], 0);
		cellHeight = ResHub.getImageHeight(bottomIconIds[0], 0);
		// The bar sits flush with the bottom edge of the screen.
		barHeight = screenHeight - cellHeight;
		// How many buttons fit, using the gap from the previous call (0 the first time) and a 40
		// px allowance. Example: screen 480, frameMetrics[2] 10, cell 80, gap 0 gives (480 - 20 +
		// 40) / 80 = 6. A zero cell width plus gap would divide by zero.
		int fitCount = (screenWidth - frameMetrics[2] * 2 + 40) / (cellWidth + bottomGap);
		// The floor of 2 keeps bottomIconIds[1] valid, because the next call writes that index
		// before checking the length.
		if (fitCount < 2) {
			fitCount = 2;
		}
		// Trimming replaces bottomIconIds for good. Later calls work from the shorter array, and
		// bottomGap keeps its last value in this branch.
		if (fitCount < bottomIconIds.length) {
			short[] visibleIds = new short[fitCount];
			for (int index = 0; index < fitCount; index++) {
				visibleIds[index] = bottomIconIds[index];
			}
			bottomIconIds = visibleIds;
		} else {
			// Spreads the leftover width over length + 1 gaps. Example: screen 480, margins 10,
			// cell 64, 5 icons gives (480 - 20 - 320) / 6 = 23. Because of the 40 px allowance
			// above, this can come out negative and pull the icons closer together.
			int gap = (screenWidth - frameMetrics[2] * 2 - cellWidth * bottomIconIds.length) / (bottomIconIds.length + 1);
			bottomGap = gap >= 30 ? 30 : gap;
		}
		// barY holds the left x of the first button, centring the row horizontally. Example:
		// screen 480, 5 icons, gap 23, cell 64 gives (480 - 435 + 23) / 2 = 34.
		barY = (screenWidth - bottomIconIds.length * (bottomGap + cellWidth) + bottomGap) / 2;
		int pointerState = getPointerState();
		if (pointerState == 0) {
			for (int index = 0; index < bottomKeyMasks.length; index++) {
				// The key loop covers all five masks, even after the icon array has been trimmed.
				// Negative masks are skipped.
				if (bottomKeyMasks[index] >= 0 && ViewBridge.isKeyPressed(bottomKeyMasks[index])) {
					bottomSelection = index;
					confirmBottomSelection();
					break;
				}
			}
			int areaX = frameMetrics[0] + frameMetrics[2];
			int areaWidth = frameMetrics[4] - (frameMetrics[2] + frameMetrics[0]);
			// The whole strip is tested first. The pointer is reset whenever it lands in the
			// strip, even if no button was hit, so handlers after this one do not see it.
			if (ViewBridge.pressKey(1, areaX, barHeight, areaWidth, cellHeight)) {
				for (int index = 0; index < bottomIconIds.length; index++) {
					if (ViewBridge.pressKey(1, barY + (cellWidth + bottomGap) * index, barHeight, cellWidth, cellHeight)) {
						bottomSelection = index;
						confirmBottomSelection();
						break;
					}
				}
				ViewBridge.clearInput();
			}
		} else {
			if (pointerState == 2) {
				// If nothing was selected, this returns 99.
				int released = bottomSelection + 100;
				bottomSelection = -1;
				return released;
			}
			// Any pointer state other than 0 or 2 is consumed here without a selection.
			ViewBridge.clearInput();
		}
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

	public static void clearTitles()
	{
		// After this, code reading cityTitles must handle null until the titles are set again.
		cityTitles = null;
	}
	
	static final int DEFAULT_GRID_X = 10;
	static final int DEFAULT_GRID_Y = 10;
	static int scrollX=0;
	static int scrollY=0;

	
	
	static final int DEFAULT_CAPACITY = 300;

	static long[] cityIds;
	static short[][] cityCells;
	static byte[][] blockData;
	static String[] cityLabels;
	static byte[] buffer;
	static byte[] cityProductionType;
	static byte[] cityBonusPercent;
	static byte[] cityTaxRate;
	static String[] cityText;
	static byte[] cityFlag;
	static String[] cityNames;
	static String[] cityKinds;
	static int[][] cityRows;
	static short[][] boundsList;
	static int[][] boxCoords;
	static int[][] allianceGrid;
	static boolean[] enabledFlags;
	static boolean isPlaying = false;
	static final int MODE_NONE = 0;
	static final int MODE_ONE = 1;
	static final int MODE_TWO = 2;
	static final short HEADER_HEIGHT = 16;
	static long lastTime;
	static final int delayMillis = 500;
	static final int MODE_IDLE = 0;
	static final int MODE_READY = 1;
	static final int MODE_ALT = 2;
	static final int ITEM_SPACING = 4;
	static final int ITEM_PADDING = 8;
	static boolean active;
	static long idleStartTime;
	
	static int cityPageA;
	static int cityMode;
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
	static int cursorSlot;
	static short[] selectedCell;
	static int selectedIndex;
	static int panelX;
	static int panelY;
	static final short BORDER_WIDTH = 15;
	static int cellWidth;
	static int cellHeight;
	static long seedTime;
	static String[] cityTitles;
	static final int gridPadding = 10;
	static final long fetchTimeout = 50L;
	static final int gridStep = 3;
	static long lastFetchTime;
	static int messageTimer;
	static final int rowHeight = 18;
	static int menuWidth;
	static int lastSelectX;
	static int hoverIndex2;
	static final int panelHeight2 = 104;
	static int menuCursor;

	public static final short ICON_HELP = 5744;
	public static final short HONOR_POINTS_ICON_ID=5745;
	public static final short ICON_MAIL=5746;
	public static final short ICON_HONOR_BAR=5957;
	public static final short ICON_HONOR_BG=5956;
	static short[] buttonIds;
	static final int iconIdBase = 1925;
	static int countryCellWidth;
	static int pendingCount;
	static int itemCount;
	static int itemIndex;
	static int itemHeight;
	static int barX;
	static int barY;
	static int barHeight;
	static final short ICON_TOP = 13;
	static int cellA;
	static int cellB;
	static int cellC;
	static int cellD;
	static int cellE;
	static int cellF;
	static long[] cityIds2;
	static int[] buttonBounds;
	static final String coorCmdKey = "name_coorCmd";
	static int editField;
	static int cityCount;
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
	static byte[][] itemFlags;
	static byte[] menuFlags;
	static short[][] buttonRects;
	static byte[][] menuData;
	static boolean inScrollMode;
	static final short tabIdFief = 14;
	static byte[] cityPayload;
	static int cityPayloadLength;
	static final int maxDataLen = 300;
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
	static int countA;
	static int countB;
	public static final byte colorNone = 0;
	public static final byte colorOne = 1;
	public static byte colorByte;
	public static int cellCountX;
	public static int cellCountY;
	public static byte colorFlag;
	public static final String forceMapKey = "forcemap";
	public static byte flipped;
	public static int colorIndex;
	
	
	
	public static long[] cityIds3;
	public static String[] cityNames2;
	public static short[] cityPops;
	public static long[] dataTimes;
	public static short[][][] cityCoords2;
	public static byte[] cityColors;
	
	
	static int levelIndex;
	static boolean hasSaveFile;
	static byte[] levelData;
	static final short ITEM_KIND_E = 17;
	public static final short iconIdH = 23;
	public static final short iconIdI = 23;
	static final short limitA = 100;
	static final short limitB = 86;
	static final byte stateNone = 0;
	static final byte stateOne = 1;
	private static long lastSwitchTime;
	private static final int switchLimit = 100;
	static int onlineBagY;
	static short[] onlineBagRect;
	static short[] allianceRect;
	static long slotTime;
	static boolean slotOpen;
	static int allianceWidth;
	static int allianceHeight;
	static int allianceX;
	static int allianceY;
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
	 * This table has five entries, the same as ICON_RES_TABLE and cityFlagTable. The first entry
	 * is 0.
	 */
	static final short ICON_TABLE[] = {
		0, ICON_H, ICON_ALT, ALT_ICON_ID, tabIdCountry 
	};
	static final short ICON_RES_TABLE[] = {
		4178, 4177, 4181, 4180, 4179 
	};
	/**
	 * The last two entries are both 4.
	 */
	static final short cityFlagTable[] = {
		1, 2, 3, 4, 4
	};
	/**
	 * Fields declared below the static block, such as this one, scrollX and isPlaying, are
	 * assigned only after the block has run.
	 */
	static int baseY = 155;
}
