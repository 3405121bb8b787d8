package unnamed;
import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityScene {
static int animationX;
static int animationY;
static long[] cityIds;
static byte[] cityFlags;
static byte[] cityTypes;
static byte[] cityLevels;
static String[] cityNames;
static byte[] cityMarks;
static String[] ownerNames;
static String[] allianceNames;
static int[][] cityPositions;
static short[][] cityCoords;
static int[][] boxCoords;
static int[][] allianceGrid;
static boolean[] cityVisible;
static boolean isPlaying;
static final int MODE_TILE = 0;
static final int MODE_LIST = 1;
static final int MODE_ALT = 2;
static final short MAP_CELL = 16;
static final int ROW_SPACING = 2;
static long cityRedraw;
static final int ROW_PADDING = 4;
public static final byte STEP_SMALL = 6;
public static final byte STEP_MEDIUM = 10;
public static final byte STEP_LARGE = 20;
static int menuScroll;
static int menuState;
static final short MAP_CELL_INNER = 15;
static int tabWidth;
static int tabHeight;
static int pendingCount;
static int countryCellWidth;
static int tabStartX;
static int tabY;
static byte[][] itemFlags;
static byte[] menuFlags;
static short[][] buttonRects;
static byte[][] menuData;
static boolean inScrollMode;
public static byte colorByte;
public static long[] cityIds3;
public static String[] cityNames2;
public static short[] cityPops;
public static long[] dataTimes;
public static short[][][] cityCoords2;
static boolean hasSaveFile;
static byte[] levelData;
static final short nameIconX = 0;
static final short nameIconY = 143;
static int mw = ScreenInfo.getWidth();
static int mh = ScreenInfo.getHeight();
static final int mh2 = GraphicsFacade.getFontHeight();
public static String animationName;
static int idx;
static int[] optionXs;
static int mapScrollX;
static int mapScrollY;
static String[] countryList;
static final short[] countryCodes;
static boolean[] checkedFlags;
static short[] tabs;
static int activeTab;
static int tabGap;
static final int[] colorTable;
static int cityTab;
static String[] menuTitles;
static String[][] menuLabels;
static int pendingAction;
static short SZ;
static short LEFT_WIDTH;
public static short curIndex;
public static long countrySid;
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
          String[] labels = menuLabels[items[i]];
          int y = rect[1];
          int[] lastClip = GraphicsFacade.getClipBounds();
          // The clip is enlarged by 2 px left, 3 px up, 4 px wider and 6 px taller, so the frame
          // border is not cut off. It is restored after each menu.
          GraphicsFacade.fillRect(rect[0] - 2, rect[1] - 3, rect[2] + 4, rect[3] + 6);
          TipDialog.drawPanel9(20, rect[0], rect[1], rect[2], rect[3]);
          for (int j = 0; j < labels.length; j++) {
            String str = labels[j];
            // Labels wider than the rect minus 10 px are cut to 3 characters plus "...", so
            // "Province" becomes "Pro...". Labels of 4 characters or fewer are never cut.
            if ((GraphicsFacade.stringWidth(str) > rect[2] - 10) && (str.length() > 4)) {
              str = str.substring(0, 3) + "...";
            }
            int size = GraphicsFacade.stringWidth(str);
            // mode is reused here as the highlight flag for this row. cityTab is read directly
            // from here on, so the original value is not needed.
            mode = menuFlags[items[i]] == j ? 1 : 0;
            if (itemFlags[items[i]][j] == 0) {
              // Widening size moves the centred text left to leave room for the toggle marker.
              size += ResHub.getImageWidth(5707, 0) - 10;
              int margin = 3;
              drawToggleButton(rect[0] + (rect[2] + size) / 2 + margin, y + (SZ - markerH) / 2, menuFlags[items[i]] == j);
            }
            TipDialog.drawShadowText(str, (rect[2] - size) / 2 + rect[0], y + (SZ - mh2) / 2, mode != 0 ? 16776960 : UiState.palette[0], 0, 0);
            // A divider goes between rows but never after the last one.
            if (j != labels.length - 1) {
              ResHub.drawRes(6298, rect[0] + (rect[2] - ResHub.getImageWidth(6298, 0)) / 2, y + SZ - 1, 0);
            }
            if (cityTab == items[i] && menuFlags[items[i]] == j) {
              GraphicsFacade.stringWidth(TextRes.get(1948, "di_标题世界地图", (String[][]) null));
              ResHub.drawRes(5706, rect[0] + 3, y + (SZ - ResHub.getImageHeight(5706, 0)) / 2, 0);
            }
            y += SZ;
          }
          GraphicsFacade.fillRect(lastClip[0], lastClip[1], lastClip[2], lastClip[3]);
          i++;
        }
      } else {
        int toggleW = ResHub.getImageWidth(1883, 0);
        int toggleH = ResHub.getImageHeight(1883, 0);
        while (i < items.length) {
          short[] rect = buttonRects[items[i]];
          String[] labels = menuLabels[items[i]];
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
              // The toggle is lit only in menus that are not the active one, where it marks the
              // row that opened the next level.
              boolean highlighted = cityTab != items[i] && menuFlags[items[i]] == j;
              drawToggleButton(rectX + rectW - toggleW + offset, toggleY, highlighted);
            }
            // Only the active menu draws a frame around its current row.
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

/**
 * Results that are not handled below leave pendingAction set, so the dialog stays open.
 */
static void handleActionResult() {
  int result = TipDialog.pollTimeout();
  int i = pendingAction;
  if (i == 0) {
    if (result == 0) {
      pendingAction = -1;
    }
  } else if (i == 1) {
    if (result == 0) {
      // Cached images and role data are dropped before the state change and re-initialisation.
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
      // In display mode 1 the row height is lineHeight + 4, but never below 30. A lineHeight of 20
      // gives 30, and 28 gives 32.
      SZ = (short)(UiState.lineHeight + 4 > i ? UiState.lineHeight + 4 : i);
      LEFT_WIDTH = ((short)(ResHub.getImageWidth(5706, 0) + 6));
  }

  // The menu arrays are allocated once and sized by menuTitles.length, so every menu index must be
  // below that length.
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
  int cityHeight = menuLabels[cityTab].length * rowHeight;
  // The root menu is bottom-aligned above the bar. With mh 480, a bar of 40 and three 30 px rows,
  // y = 480 - 45 - 90 = 345. Screens below 320 px tall put it on the bottom edge.
  buttonRects[cityTab] = new short[]{0, 
    (short)(mh - (mh < 320 ?  0 : TipDialog.getFrameHeight(17) + 5) - cityHeight), 
    LEFT_WIDTH, 
    (short)cityHeight};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 0 for the first-level menu
  int nSubItems = menuLabels[cityTab].length;
  // A flag of 0 draws a toggle marker, so every root row gets one.
  itemFlags[cityTab] = new byte[nSubItems];

  // menuData lists the open menus in drawing order, from root to deepest. Here only the root is
  // drawn.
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
  // Submenus open 3 px to the right of the root and are level with the root row that opened them.
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    btn[1], 
    LEFT_WIDTH, 
    (short)(SZ * menuLabels[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
  // A flag of 1 suppresses the toggle marker on every row.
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
}

static void openPage2() {
  cityTab = 2;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    (short)(btn[1] + SZ), 
    LEFT_WIDTH, 
    (short)(SZ * menuLabels[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[2] = new byte[]{0, 2};
  ViewBridge.resetInput();
}

static void handleSelection() {
  byte selection = menuFlags[cityTab];
  
  // Rows 0, 1 and 3 open screen 42. Only rows 1 and 3 choose a panel (2 and 3), and row 0 keeps
  // the default.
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
}

static void openPage4() {
  cityTab = 4;
  menuFlags[cityTab] = 0;
  
  short[] btn = buttonRects[0];
  buttonRects[cityTab] = new short[]{(short)(btn[0] + btn[2] + 3), 
    (short)(btn[1] + SZ * 3), 
    LEFT_WIDTH, 
    (short)(SZ * menuLabels[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  int itemCount = menuLabels[cityTab].length;
  itemFlags[cityTab] = new byte[itemCount];
  
  // Set itemFlags to 1 only for the last two items
  for (int j = 0; j < itemCount; j++) {
    // Only the last two rows are leaves. The earlier rows keep toggle markers because they open
    // nested lists.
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
    BattlePanel.openOverview();
  } else if (selection == 3) {
    // Selection is 3: Go to id=36 screen
    GameFlow.setPreviousState(GameFlow.getState());
    GameFlow.setState(36);
    ReportPanel.open();
  }
}

static void openRecordList() {
  long[] dataTimes = CityData.getCityIds();
  String[] names = CityData.getNames();
  
  // Count valid entries (dataTimes[i] >= 0)
  int validCount = 0;
  for (int i = 0; i < names.length; i++) {
    // names and states are read with the same index, so the states array must be at least as long
    // as names.
    if (dataTimes[i] >= 0L) {
      validCount++;
    }
  }
  
  // Create menuLabels array and copy valid names
  menuLabels[5] = new String[validCount];
  int idx = 0;
  for (int i = 0; i < names.length && idx < validCount; i++) {
    if (dataTimes[i] >= 0L) {
      menuLabels[5][idx++] = names[i];
    }
  }
  
  // Initialize submenu 5 properties
  cityTab = 5;
  menuFlags[cityTab] = 0;
  
  // Calculate Y position with conditional adjustment
  int btn = SZ;
  int baseY = buttonRects[4][1] + btn;
  // Lists longer than 4 entries are moved up by one row per extra entry. For example, 6 entries
  // with SZ 30 move up 60 px.
  int adjustedY = validCount > 4 ? baseY - (menuLabels[5].length - 4) * SZ : baseY;
  
  // Create button rect
  buttonRects[5] = new short[]{(short)(buttonRects[4][0] + buttonRects[4][2] + 3), 
    (short)adjustedY, 
    LEFT_WIDTH, 
    (short)(SZ * menuLabels[5].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1 for record menu
  itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  // This is a three-level chain: root, page 4, then the record list.
  menuData[5] = new byte[]{0, 4, 5};
  ViewBridge.resetInput();
}

static void closeCurrentPage() {
  applyMode(1, CityData.getCityId(menuFlags[cityTab]));
  // A cityTab of -1 hides all menus, because drawMenu only draws when cityTab is 0 or above.
  idx = -1;
  cityTab = -1;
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
  
  // Create menuLabels array and copy valid names
  menuLabels[6] = new String[validCount];
  int idx = 0;
  for (int i = 0; i < reserves.length; i++) {
    if ((reserves[i] >= 0L) && (idx < validCount)) {
      menuLabels[6][idx++] = RecordTable.getName(reserves[i]);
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
    (short)(SZ * menuLabels[6].length)};
  
  // Apply offset if more than 5 items
  if (validCount > 5) {
    // Lists longer than 5 entries are moved up by one row per extra entry. For example, 8 entries
    // move up 3 * SZ.
    buttonRects[6][1] -= (menuLabels[6].length - 5) * SZ;
  }
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1 for city list menu
  itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
  for (int j = 0; j < itemFlags[cityTab].length; j++) {
    itemFlags[cityTab][j] = 1;
  }
  
  menuData[6] = new byte[]{0, 4, 6};
  ViewBridge.resetInput();
}

static void handleNetResult() {
  byte selection = menuFlags[cityTab];
  // The menu state is cleared before switching screens, so drawMenu stops drawing the menus.
  idx = -1;
  cityTab = -1;
  menuScroll = 0;
  GameFlow.setPreviousState(GameFlow.getState());
  // Check the type of the selected entry
  int networkType = RecordTable.stateOf(RecordTable.getIds()[selection]);
  if (networkType == 0) {
    // Type 0: go to id=10 screen
    CityMenu.setCityId(RecordTable.getIds()[selection]);
    CityMenu.show();
    GameFlow.setState(10);
  } else if (networkType == 1) {
    // Type 1: request the data and show a message
    CityMenu.setActionType(0);
    CityMenu.sendCityInfoRequest(0, RecordTable.getIds()[selection], null);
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
    (short)(SZ * menuLabels[cityTab].length)};
  
  buildButtonGroup(cityTab);
  
  // Initialize all itemFlags to 1
  itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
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
    // Login type 3 always forces mode 1, even over an explicit request.
    finalMode = 1;
  }
  
  // If mode is -1, determine the mode based on conditions
  if (finalMode == -1) {
    // Mode 0 is picked only when march dialog 0 is inactive and setting 9 is zero.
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
  
  // The mode actually applied is returned, so callers can act on the forced or derived value.
  return finalMode;
}

/**
 * Returns the first valid reserve whose side and level match, or -1 when none does. Negative ids
 * are skipped.
 */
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

/**
 * countryCodes is indexed in parallel with countryList, so both must keep the same order and
 * length. An unknown name returns 1429, and a null name throws a NullPointerException.
 */
public static short getCountryCode(String countryName) {
  // Initialize countryList if null
  if (countryList == null) {
    // drawLabel builds the same list lazily, and whichever method runs first fills it.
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
  
  // One extra centre tile covers the division remainder. For example, length 200 with 10 px caps
  // and 16 px tiles gives 180 / 16 + 1 = 12 tiles (192 px), and the right cap drawn afterwards
  // covers the overflow.
  int centerImgCnt = (barLength - leftImgW - rightImgW) / centerImgW + 1;
  for (int i = 0; i < centerImgCnt; i++) {
    ResHub.drawRes(1920, barCode - 5 + leftImgW + i * centerImgW, barPos, 0);
  }
  
  // The right cap is always pinned to the screen's right edge, whatever barCode and barLength are.
  ResHub.drawRes(1921, mw - rightImgW, barPos, 0);
}

static void drawOptions(int selectedIcon, int pressedIcon, boolean showNameFrame) {
  // Icon 1762 is always replaced by 5837 before drawing.
  if (pressedIcon == 1762) {
    pressedIcon = 5837;
  }
  
  if (selectedIcon >= 0) {
    // The first button is enabled only while a menu is open.
    TipDialog.drawCenteredIcon(optionXs[0], optionXs[1], 14, optionXs[2], selectedIcon, cityTab != -1);
  }
  
  if (pressedIcon >= 0) {
    TipDialog.drawCenteredIcon(optionXs[4], optionXs[1], 14, optionXs[2], pressedIcon, false);
  }
  
  if (showNameFrame) {
    // The bottom options
    int[] cibPngNameIds = new int[]{1, 2, 4, 5, 7};
    
    // cibPngNameIds has 5 entries, so tabs must not hold more than 5 entries.
    for (int j = 0; j < tabs.length; j++) {
      int tabX = (tabWidth + tabGap) * j + tabStartX;
      // The active tab is raised by 6 px.
      int tabTop = tabY - (activeTab == j ? 6 : 0);
      short tabImage = tabs[j];
      ResHub.drawRes(tabImage, (tabWidth - ResHub.getImageWidth(tabImage, 0)) / 2 + tabX, tabTop, 0);
      
      if (Platform.getType() == 0 && cibPngNameIds[j] >= 0 && Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
        TipDialog.drawDigit(cibPngNameIds[j], 9, tabX, tabHeight + tabTop - TipDialog.getFrameHeight(9) - 6);
      }
      
      // Tab j uses flag j + 3 and animation "flickerShow" + (j + 3).
      if (isFlagSet(j + 3)) {
        drawImage("flickerShow" + (j + 3), tabX + tabWidth / 2, tabTop + tabHeight / 2 - 1);
      }
    }
  }
}

public static void setFlag(int index, boolean value) {
  // Out-of-range indices are ignored.
  if (index >= 0 && index < checkedFlags.length) {
    checkedFlags[index] = value;
  }
}

public static void resetData(long sid) {
  // Cached force-map data is cleared before the new request is sent.
  cityIds3 = null;
  cityNames2 = null;
  cityPops = null;
  dataTimes = null;
  cityCoords2 = (short[][][])null;
  openForceMap();
  TipDialog.showWaiting(TextRes.get(2007, "di_提示国数据", (String[][])null));
  sendForceMapRequest();
  colorByte = 1;
  countrySid = sid;
  // -1 means no entry is selected yet.
  curIndex = -1;
}

/**
 * Only the first city with a matching id is updated. Nothing happens when cityIds is null or no
 * city matches.
 */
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

  // Nothing is drawn while the animation state is 1.
  if (ResHub.loadRes(imgName, 1461, 0, 0, false) != 1) {
    ResHub.setAction(imgName, 0, -1);
    ResHub.update(imgName);
    ResHub.drawAt(imgName, x, y, 0);
    // The frame is set back to 0 after each draw.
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
    // Each country occupies an equal cell of the strip image, so a 420 px wide strip over 14 names
    // gives 30 px cells, with country i at x = 30 * i. The values are cached while pendingCount is
    // non-zero.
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
    // A name not found in the strip is drawn as plain text, coloured through colorTable. A null
    // name throws a NullPointerException.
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
      // isPlaying is false only while reloadScreen runs.
      isPlaying = false;
      CityScene.reloadScreen();
      isPlaying = true;
      if ((Platform.getType() == 3) || (Platform.getType() == 1)) {
        int cityIndex = FiefMapScreen.getMapIndex();
        long sid = CityData.getCityId(0);
        // If the saved city index is out of range, the first registry entry is used instead.
        if ((cityIndex >= 0) && (cityIndex < CityData.getCityIds().length)) {
          sid = CityData.getCityId(cityIndex);
        }
        int mode = applyMode(-1, sid);
        if (mode == 1) {
          FiefPanel.selectTab(1);
        }
        // levelData is set only on this path. On device type 3 it later stops the animation data
        // from loading.
        levelData = data;
      }
      LoginController.sendEnterRequest();
  } else {
    GameFlow.setState(6);
      CityScene.reloadScreen();
  }

  // Global data is created once and the options are applied with it.
  if (ScriptResourceManager.getInfoBytes() == null) {
    ScriptResourceManager.loadInfo();
    ChatPanel.setReceiveStyle(ScriptResourceManager.getInfoByte(6));
  }

      dataLength = data.length;
  if (hasSaveFile) {
        resetAction();
        TipDialog.setTipOpen(false);
        if (levelData == null || Platform.getType() != 3) {
          ResHub.replaceMap(animationName, animationX, animationY, data);
          ResHub.resetMap(animationName);
        }
  } else {
      // Without a save file the data is only stored for the animation.
      ResHub.storeMapData(animationName, data);
  }
}
}
