/*
 * Holds the shared state of a start-up panel and lays that panel out on screen. Every field is
 * static, so the layout methods, the constants and the many lookup tables are read and written
 * directly by other code. The methods work in a fixed order. resizeLayout sizes and positions the
 * panel from the screen size. layoutPanel then turns those panel fields, plus margin, buttonWidth3
 * and bottomMargin, into one list rectangle and four bottom-row button rectangles. Finally it
 * either asks requestBulletinPage for a page or calls refreshRows, which fills the KEY_ACTIVITY
 * scroll list with one row per entry.
 */
package unnamed;

import valneRen.data.ResIdMapping;
import valneRen.game.comUI.RollField;

/**
 * Nothing here is an instance member, so there is never an object to create. Any code that changes
 * a field such as panelWidth changes it for every later layout call.
 */
public class LoginScreen {
   static final byte STATE_IDLE = 9;
   static final byte SPACING = 10;
   static final byte STATE_ID_C = 11;
   static byte currentState;
   static short[] buttonRectTop;
   static short[] buttonRectBottom;
   static int helpMode;
   static String[] compageLabels;
   static short[] buttonRectSide;
   static int rowHeight;
   static int buttonWidth;
   static int loadState;
   static int bottomMargin;
   public static byte screenState;
   public static final int CONNECT_TIMEOUT = 3000;
   public static final int FRAME_DELAY = 45;
   public static long lastTickTime;
   public static short[] anchorPos;
   public static final String KEY_BEGIN_LOGO = "beginInto_logo";
   public static final String KEY_BEGIN_WORD = "beginInto_word";
   static int selectedButton;
   public static short[] arrowPos;
   static int[] btnTabTwo;
   static int[] btnTabThree;
   static int[] btnTabFour;
   public static short[] listBounds;
   static int compageIndex;
   static int compageCount;
   static boolean compageDirty;
   static int entryCount;
   static String[] compageList;
   static int bulletinCountB;
   static int pageCount;
   static byte colorMode;
   static byte fontSize;
   static int bannerOffset;
   static int buttonHeight;
   static int buttonWidth2;
   static int wideButtonWidth;
   static int buttonWidth3;
   static int gap;
   static int margin;
   static int cursorTick;
   static long startTime;
   static short[] soundIds;
   static short[] soundVolumes;
   static String[] soundNames;
   static int loginStep;
   public static final short CODE_FIRST = 6795;
   public static final short CODE_SECOND = 6794;
   public static final short CODE_THIRD = 6783;
   public static byte animFrame;
   public static final byte FLAG_ACTIVE = 1;
   public static String[] registerLabels;
   static int treatyWidth;
   static int treatyHeight;
   static byte connectState;
   static final byte FLAG_ENABLED = 1;
   static final byte MENU_TWO = 2;
   static final byte MENU_THREE = 3;
   static final byte MENU_FOUR = 4;
   static final byte MENU_FIVE = 5;
   static int[] menuColors;
   static int menuCursor;
   static short[] menuIcons;
   static short[] menuIconsAlt;
   static int menuWidth;
   static int createRoleStep;
   static int menuOffset;
   static int menuSpacing;
   static int menuFlags;
   static final byte FLAG_OK = 2;
   static final byte FLAG_CLOSE = 4;
   static final byte KIND_FIVE = 5;
   static final byte KIND_SIX = 6;
   static final byte KIND_SEVEN = 7;
   static int inputOffsetY;
   static int registerSubState;
   static short[] buttonRects;
   static int nameFieldWidth;
   static int frameCounter;
   static byte drawState;
   public static byte clickState;
   public static final byte FLAG_TWO = 2;
   static long loginToken2;
   public static long avatarId;
   static long nextRefreshTime;
   public static short[] cursorIcons;
   static int cursorIndex;
   static boolean cursorVisible;
   static int cursorMax;
   static short[] cursorPos;
   static short[] cursorSizes;
   static byte cursorType;
   static final byte CURSOR_ONE = 1;
   static final byte CURSOR_TWO = 2;
   static final byte CURSOR_THREE = 3;
   static byte cursorHover;
   static byte cursorFocus;
   static long deadline;
   static short[] pointerX;
   static int pointerY;
   static byte loginState;
   static final byte POINTER_ONE = 1;
   static final byte POINTER_TWO = 2;
   static final byte POINTER_THREE = 3;
   static final byte POINTER_FOUR = 4;
   static final byte POINTER_FIVE = 5;
   static final byte POINTER_SIX = 6;
   static final byte POINTER_SEVEN = 7;
   static final byte POINTER_EIGHT = 8;
   static final byte POINTER_NINE = 9;
   static final byte POINTER_TEN = 10;
   static boolean countrySelected;
   static int dragStartX;
   static int dragStartY;
   static int dragDeltaX;
   static int dragDeltaY;
   static int dragMaxX;
   static int dragMaxY;
   public static final byte FLAG_THREE = 3;
   static short[] countryBox;
   static int countryGap;
   static int countrySelected2;
   static boolean canConfirm;
   static long dialogTime;
   static int dialogIndex;
   static byte dialogMode;
   static final byte DIALOG_ONE = 1;
   static final byte DIALOG_TWO = 2;
   static int passwordRowGap;
   static short[] dialogCodes;
   static byte dialogKind;
   /**
    * These values do not rise with the names. DIALOG_THREE is 2 like DIALOG_TWO, DIALOG_FIVE is 3
    * and DIALOG_FOUR is 5. Code must compare by value, and one switch cannot list both DIALOG_TWO
    * and DIALOG_THREE, because duplicate case labels do not compile.
    */
   static final byte DIALOG_THREE = 2;
   static final byte DIALOG_FOUR = 5;
   static final byte DIALOG_FIVE = 3;
   static final byte DIALOG_SIX = 4;
   static final byte DIALOG_SEVEN = 6;
   static short[] challengeBounds;
   static short[] dialogBounds;
   static short[] dialogOffsets;
   static int dialogPadX;
   static int areaMode;
   static short[] dialogFrames;
   static int dialogSteps;
   static String[] dialogLabels;
   static int dialogRow;
   static int dialogCol;
   static String dialogTitle;
   static String[] dialogBodies;
   static byte[][] resourceData;
   static long dialogStamp;
   static boolean dialogReady;
   static byte countryState;
   /**
    * DIALOG_EIGHT and DIALOG_NINE repeat the values 1 and 2 already used by DIALOG_ONE and
    * DIALOG_TWO. They only stay distinct where they are compared against a different field.
    */
   static final byte DIALOG_EIGHT = 1;
   static final byte DIALOG_NINE = 2;
   static byte dialogFlag;
   static int[] countryIds;
   static String[] countryNames2;
   static int dialogZ;
   public static final byte FLAG_FOUR = 4;
   static String[] errorTexts;
   static String[] errorLabels;
   static byte[] serverStatus;
   public static String[][] serverNames;
   static String[][] menuDescGroups;
   static String[][] menuTipGroups;
   static String[][] challengeDescTable;
   static byte[][] challengeLevelTable;
   static int[][] challengeMinTable;
   static int[][] challengeMaxTable;
   static String[][] serverTags;
   static byte[][] listFlagGroups;
   static String[][] serverLabels;
   static String[][][] serverExtras;
   static int[][] optionSizeGroups;
   /**
    * The TAB_ constants run from 0 to 4 as plain ints, unlike most other constants here, which are
    * bytes.
    */
   public static final int TAB_NONE = 0;
   public static final int TAB_FIRST = 1;
   public static final int TAB_SECOND = 2;
   public static final int TAB_THIRD = 3;
   public static final int TAB_FOURTH = 4;
   static boolean emptyFlag;
   static short[] challengeInnerBounds;
   static int challengeSelectionMode;
   static short[] challengeListBounds;
   public static short[] activationBounds;
   public static final String KEY_ACTIVITY_ACC = "activityAcc";
   public static short[][] activationButtonBounds;
   public static byte activationStatus;
   public static String activationCode;
   static byte accountStep;
   static final byte ROW_ONE = 1;
   static final byte ROW_TWO = 2;
   static final byte ROW_THREE = 3;
   static final byte ROW_FOUR = 4;
   public static short[][] menuRects;
   public static final short CODE_ALPHA = 6302;
   public static final short CODE_BETA = 6077;
   public static final short CODE_GAMMA = 6078;
   public static final short CODE_DELTA = 6079;
   public static byte rowFlag;
   static short[] rowBounds;
   public static final byte FLAG_FIVE = 5;
   public static String[] entryIcons;
   static final String KEY_CHOOSE_COUNTRY = "chooseCountry";
   static long[][] footerStamps;
   static String[][] footerLabels;
   static String[][] footerTips;
   static String[][] footerHints;
   static byte[][] footerFlags;
   static int[][] footerSizes;
   static short[] footerIcons;
   static String[] footerNames;
   static long[] countryIds2;
   static String[] countryList;
   static String[] footerCaptions;
   static byte[] footerKinds;
   static short[] footerCodes;
   public static int footerWidth;
   public static String[] compageKeysList;
   public static int[] entryValues;
   public static String[] entryTitles;
   public static String[] entryDescriptions;
   public static byte[] entryTypes;
   public static String[] compageUrls;
   public static int footerIndex;
   public static int footerCount;
   static final byte FOOTER_ZERO = 0;
   static final byte FOOTER_ONE = 1;
   static final byte FOOTER_TWO = 2;
   static final byte FOOTER_THREE = 3;
   static final byte FOOTER_FOUR = 4;
   static long challengeId;
   static String currentKey;
   static int[] challengeItemIndex;
   public static long[] challengeIds;
   public static String[] challengeNames;
   public static int[] challengeIcons;
   public static byte[] challengeLevels;
   public static String[] entryTags;
   public static final byte FLAG_SIX = 6;
   public static String[] gridNames;
   public static long gridStamp;
   static long gridTime;
   public static byte gridMode;
   public static String gridTitle;
   public static String gridSubtitle;
   public static int gridWidth;
   public static int gridHeight;
   public static int gridCols;
   public static int gridRows;
   public static int areaId;
   public static String gridKeyA;
   public static String gridKeyB;
   public static String[] gridLabels;
   public static int gridSelected;
   public static String gridHeader;
   public static final short CODE_GRID_A = 2975;
   public static final short CODE_GRID_B = 5524;
   public static final short CODE_GRID_C = 5523;
   public static final short CODE_GRID_D = 1024;
   public static final short CODE_GRID_E = 5660;
   static String[] countryLabels;
   static String[] countryCodes;
   static String[] countryFlags;
   static String[] countryNotes;
   static String[] countryExtras;
   static int[] countryLevels;
   static int[] countryStatuses;
   static short[] countryIconsA;
   static short[] countryIconsB;
   static int[] cityValues;
   static long[] countryTimeStamps;
   static int countryTotal;
   public static final int GRID_MODE_ZERO = 0;
   public static final int GRID_MODE_ONE = 1;
   public static final int GRID_MODE_TWO = 2;
   public static final int GRID_MODE_THREE = 3;
   public static final int GRID_MODE_FOUR = 4;
   public static final int GRID_MODE_BASE = 0;
   public static final int GRID_SUB_ONE = 1;
   public static final int GRID_SUB_TWO = 2;
   public static final int GRID_SUB_THREE = 3;
   public static long[] gridTimes;
   public static short[] gridCodes;
   public static String[] gridNamesAlt;
   public static byte[] gridFlags;
   public static String[] gridLabelsAlt;
   public static final byte FLAG_SEVEN = 7;
   public static final short CODE_ZETA = 5665;
   public static final short CODE_ETA = 5666;
   public static final short CODE_THETA = 5667;
   public static final short CODE_IOTA = 5669;
   public static final short CODE_KAPPA = 660;
   public static short[] fireballPositions;
   public static short cloudOffsetA;
   public static short cloudOffsetB;
   public static short horseOffset;
   public static final short HUD_MARGIN = 10;
   public static final short HUD_PADDING = 15;
   public static long hudStamp;
   public static short[] backgroundAnchors;
   public static final byte FLAG_EIGHT = 8;
   public static final byte FLAG_NINE = 9;
   public static final byte FLAG_TEN = 10;
   public static final byte FLAG_ELEVEN = 11;
   public static boolean isDirty;
   static boolean exitRequested;
   static byte exitCode;
   static final byte ALT_MENU_A = 1;
   static final byte ALT_MENU_B = 2;
   static final byte PHASE_THREE = 3;
   static final byte PHASE_FOUR = 4;
   static final byte PHASE_FIVE = 5;
   static final byte PHASE_SIX = 6;
   static final byte PHASE_SEVEN = 7;
   static final byte BORDER_SIZE = 8;
   /**
    * -1 means idle. Set to 0 (enterLoginScreen, with the adapting tip), it counts in update() and
    * reaches 5 on the fifth call, which then tries the direct connection once and returns it to -1.
    */
   public static byte loginStatus = -1;
   static boolean flagO = false;
   static boolean autoLogin3 = false;
   public static boolean autoLogin = true;
   public static byte pendingAction = 0;
   static String KEY_HELP_COM = "comlisthelp";
   static String KEY_HELP_ITEM = "itemlisthelp";
   /**
    * panelWidth and panelHeight must stay above panelX and panelY in the source. Static fields
    * initialise in textual order, so panelX reads 360 here. If the lines were moved below, panelX
    * would read 0.
    */
   static int panelWidth = 360;
   static int panelHeight = 240;
   /**
    * These are computed once when the class loads, using the screen size at that moment. On a
    * 320-wide screen panelX is (320 - 360) / 2 = -20, until resizeLayout replaces it.
    */
   static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
   static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
   static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";
   static String infoPanelKey = "infopanelbegin";
   static String itemListKey = "itemlistbegin";
   static String inputText = "";
   public static String accountName = "";
   public static String password = "";
   static String lastAccount = "";
   static byte pendingCode = -1;
   static String inputText2 = "";
   static boolean autoLogin2 = true;
   /**
    * There are eight ids here, the same count as soldierImages and bannerIds.
    */
   public static short[] animFrames = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
   public static short[] buttonCoords = null;
   private static String logoFileName = "";
   static String KEY_ACTIVITY = "activity";
   static byte SUB_IDLE = 1;
   static byte SUB_SHOW = 2;
   /**
    * There are 13 counters, the same length as tabNames and tabOptions.
    */
   static int[] ratingCounts = new int[13];
   /**
    * The 13 labels are fetched once, at class initialisation, by passing each numeric id and its
    * literal to Texts.get. Being final, the array keeps whatever those calls returned then.
    */
   static final String[] tabNames = {TextRes.get(1557, "di_\u8054\u7f51\u8bbe\u7f6e", (String[][]) null),
         TextRes.get(1558, "di_\u753b\u8d28\u8bbe\u7f6e", (String[][]) null),
         TextRes.get(1559, "di_\u97f3\u4e50", (String[][]) null), TextRes.get(1560, "di_\u97f3\u6548", (String[][]) null),
         TextRes.get(1561, "di_\u5185\u5b58\u8bbe\u7f6e", (String[][]) null),
         TextRes.get(1562, "di_\u7f13\u5b58\u8bbe\u7f6e", (String[][]) null),
         TextRes.get(1563, "di_\u804a\u5929\u8bbe\u7f6e", (String[][]) null),
         TextRes.get(1564, "di_\u5730\u56fe\u56fe\u6807", (String[][]) null),
         TextRes.get(1565, "di_\u5c01\u5730\u663e\u793a", (String[][]) null),
         TextRes.get(1566, "di_\u9ed8\u8ba4\u5c01\u5730", (String[][]) null),
         TextRes.get(1567, "di_\u663e\u793a\u7ed1\u5b9a", (String[][]) null),
         TextRes.get(1568, "di_\u6218\u573a\u753b\u8d28", (String[][]) null),
         TextRes.get(1569, "di_\u6218\u573a\u663e\u793a", (String[][]) null)};
   /**
    * There is one row per tabNames entry, 13 in all. The row lengths are 3, 3, 2, 4, 3, 4, 5, 3,
    * 3, 2, 2, 3, 3. Several ids are shared between rows: 968 to 970 appear in four rows and 1387
    * in five.
    */
   static final String[][] tabOptions = {{TextRes.get(1383, "di_\u81ea\u52a8", (String[][]) null),
         TextRes.get(1384, "di_\u76f4\u8fde", (String[][]) null), TextRes.get(1385, "di_\u4ee3\u7406", (String[][]) null)},
         {TextRes.get(968, "di_\u9ad8", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(970, "di_\u4f4e", (String[][]) null)},
         {TextRes.get(1386, "di_\u5f00", (String[][]) null), TextRes.get(1387, "di_\u5173", (String[][]) null)},
         {TextRes.get(968, "di_\u9ad8", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(970, "di_\u4f4e", (String[][]) null), TextRes.get(1387, "di_\u5173", (String[][]) null)},
         {TextRes.get(1388, "di_\u5927", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(1389, "di_\u5c0f", (String[][]) null)},
         {TextRes.get(1388, "di_\u5927", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(1389, "di_\u5c0f", (String[][]) null), TextRes.get(1387, "di_\u5173", (String[][]) null)},
         {TextRes.get(1390, "di_\u5168\u63a5\u6536", (String[][]) null),
         TextRes.get(1391, "di_\u5168\u4e0d\u6536", (String[][]) null),
         TextRes.get(1392, "di_\u5173\u4e16\u754c", (String[][]) null),
         TextRes.get(1393, "di_\u5173\u56fd\u804a", (String[][]) null),
         TextRes.get(1394, "di_\u5173\u516c\u804a", (String[][]) null)},
         {TextRes.get(1395, "di_\u5168\u90e8", (String[][]) null), TextRes.get(1396, "di_\u90e8\u5206", (String[][]) null),
         TextRes.get(1387, "di_\u5173", (String[][]) null)},
         {TextRes.get(1395, "di_\u5168\u90e8", (String[][]) null), TextRes.get(1396, "di_\u90e8\u5206", (String[][]) null),
         TextRes.get(1387, "di_\u5173", (String[][]) null)},
         {TextRes.get(1398, "di_\u573a\u666f", (String[][]) null), TextRes.get(1397, "di_\u5217\u8868", (String[][]) null)},
         {TextRes.get(1399, "di_\u663e\u793a", (String[][]) null), TextRes.get(1400, "di_\u4e0d\u663e\u793a", (String[][]) null)},
         {TextRes.get(968, "di_\u9ad8", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(970, "di_\u4f4e", (String[][]) null)},
         {TextRes.get(968, "di_\u9ad8", (String[][]) null), TextRes.get(969, "di_\u4e2d", (String[][]) null),
         TextRes.get(970, "di_\u4f4e", (String[][]) null)}};
   static String errorMessage = "";
   static String KEY_REG_EDIT = "comlistregedit";
   static String accountInput = "";
   static String passwordInput = "";
   static String confirmInput = "";
   static boolean agreedTerms = true;
   static String KEY_FCM_MAIN = "commonlistFCMMain";
   static String bufferText = "";
   public static String[] fcmInputs = {"", ""};
   public static byte treatyPage = 0;
   public static byte pairModeB = 0;
   /**
    * These two flags start opposite: index 0 true, index 1 false.
    */
   static boolean[] flags = {true, false};
   static boolean flagBK = false;
   static String KEY_CREATE_ROLE = "comlistcreaterole";
   static String roleName = "";
   static short[] iconIdsSmall = {128, 129, 130, 131, 132, 717, 718, 719};
   /**
    * This is built by the same call, with id 1958, as countryNames[1].
    */
   static String countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
   static long backgroundTickStep = 1L;
   static String KEY_CREATE_ROLE_LIST = "createrolelist";
   static String chooseHintText = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", (String[][]) null);
   static String tempTextB = "";
   static String KEY_COM_LIST_LOGIN = "comlistLogin";
   static String seedText = "lkjklsdjklfjklsjdflkjkls";
   static String lastResultCode = "";
   static String loginToken = "";
   static String currentServerKey = "";
   static byte levelValue = 0;
   static String guildName = "";
   static String noticeButton2 = "";
   static String KEY_LOGIN_ITEM_LIST = "loginitemlist";
   static String KEY_CHOOSE_ROLE = "comlistchooseRole";
   static String KEY_ITEM_CHOOSE_ROLE = "itemlistchooserole";
   /**
    * There are three slots, each holding a pair of ids.
    */
   static short[][] roleSlots = {{4391, 4390}, {4385, 4384}, {4389, 4388}};
   static String KEY_SERVICE_TAB = "lableTabChooseService";
   static String KEY_CHOOSE_SERVICE = "comlistchooseservice";
   static String KEY_SERVICE_LIST = "servicelist";
   /**
    * There are 14 pairs, the same count as countryNames, so one index can address both arrays.
    */
   static short[][] countryIconPairs = {{4377, 4376}, {4379, 4378}, {4381, 4380}, {4393, 4392}, {4387, 4386}, {4395, 4394},
         {4383, 4382}, {4397, 4396}, {6251, 6262}, {6254, 6252}, {6255, 6253}, {6258, 6256}, {6261, 6260},
         {6259, 6257}};
   static String[] countryNames = {TextRes.get(1957, "di_\u56fd\u9648", (String[][]) null),
         TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null), TextRes.get(1961, "di_\u56fd\u86ee", (String[][]) null),
         TextRes.get(1964, "di_\u56fd\u9b4f", (String[][]) null), TextRes.get(1963, "di_\u56fd\u8700", (String[][]) null),
         TextRes.get(1959, "di_\u56fd\u5434", (String[][]) null), TextRes.get(1962, "di_\u56fd\u7f8c", (String[][]) null),
         TextRes.get(1967, "di_\u56fd\u8d75", (String[][]) null), TextRes.get(1966, "di_\u56fd\u71d5", (String[][]) null),
         TextRes.get(2074, "di_\u56fd\u695a", (String[][]) null), TextRes.get(1960, "di_\u56fd\u664b", (String[][]) null),
         TextRes.get(1956, "di_\u56fd\u80e1", (String[][]) null), TextRes.get(1965, "di_\u56fd\u79e6", (String[][]) null),
         TextRes.get(1949, "di_\u56fd\u9c81", (String[][]) null)};
   static String KEY_COUNTRY_TAB = "lablecountrychoose";
   static String KEY_COUNTRY_CHOOSE = "comlistcountrychoose";
   static String KEY_PASSWORD_CHANGE = "comlistpasswordchange";
   /**
    * Each key has the entry with the same index in passwordInputValues, which holds three empty
    * strings to start.
    */
   static String[] passwordFieldKeys = {"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
   static String[] passwordInputValues = {"", "", ""};
   static String KEY_CHALLENGE_CHOOSE = "challengelistchoose";
   static String KEY_CHALLENGE_ITEMS = "challengeitemlist";
   static String KEY_CHALLENGE_LIST = "comlistchallenge";
   /**
    * The selection starts at -1, outside every valid index, while currentIndex starts at 0.
    */
   static int selectedChallengeIndex = -1;
   static int currentIndex = 0;
   static String[] slotNames = null;
   static String[] slotLabels = null;
   static short[] slotCodes = null;
   public static String accountSuffix = "";
   /**
    * UiState.colors is indexed during this class's initialisation, so that array must already hold
    * at least three entries. Otherwise loading LoginScreen throws. The palette has five entries,
    * the same count as qualityLabels.
    */
   static final int[] colorPalette = {UiState.palette[2], 16711680, 13421772, 8190976, UiState.palette[0]};
   /**
    * There are five labels, one for each colour in colorPalette.
    */
   static String[] qualityLabels = {TextRes.get(2090, "di_\u5173\u95ed", (String[][]) null),
         TextRes.get(1448, "di_\u7ef4\u62a4", (String[][]) null), TextRes.get(1449, "di_\u7206\u6ee1", (String[][]) null),
         TextRes.get(1450, "di_\u7e41\u5fd9", (String[][]) null), TextRes.get(1215, "di_\u826f\u597d", (String[][]) null)};
   static String lastLoginText = "";
   static String pendingAccount = "";
   static String pendingPassword = "";
   static String pendingLoginData = "";
   static byte modeD = 0;
   /**
    * The LEVEL_ fields are static but not final, so any code may reassign them. Unlike the final
    * constants above, they cannot appear as switch case labels.
    */
   public static byte LEVEL_NONE_UNUSED = -1;
   public static byte LEVEL_ZERO = 0;
   public static byte LEVEL_ONE = 1;
   public static byte LEVEL_TWO = 2;
   public static byte LEVEL_THREE = 3;
   public static byte LEVEL_FOUR = 4;
   public static byte LEVEL_FIVE = 5;
   public static byte LEVEL_SIX = 6;
   public static byte LEVEL_SEVEN = 7;
   public static byte LEVEL_EIGHT = 8;
   static long roleIdValue = 1L;
   static String lastServerKey = "";
   /**
    * DEFAULT_TITLE is not final either; its text is fetched once at class load.
    */
   public static String DEFAULT_TITLE = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
   public static short backgroundScrollLimit = 0;
   public static final String[] bakYunNames = {"bak_yun0", "bak_yun1"};
   public static final short[] cloudCoords = {5524, 7579, 7578};
   public static final short[] cloudCoords2 = {5523, 7581, 7580};
   public static final String[] soldierImages = {"Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4", "Bak_soldier5",
         "Bak_soldier6", "Bak_soldier7", "Bak_soldier8"};
   /**
    * Each x value is UiState.offsetX plus a fixed amount, taken when the class loads. A later
    * change to offsetX does not move these entries. There is one entry for each of the eight
    * soldierImages.
    */
   public static final short[] soldierIcons = {(short) (UiState.screenWidth + 350), (short) (UiState.screenWidth + 410), (short) (UiState.screenWidth + 320),
         (short) (UiState.screenWidth + 350), (short) (UiState.screenWidth + 385), (short) (UiState.screenWidth + 320), (short) (UiState.screenWidth + 450),
         (short) (UiState.screenWidth + 360)};
   public static String horseImage1 = "Bak_horse1";
   public static String horseImage2 = "Bak_horse2";
   /**
    * Each pair is {x, y}. Only x is shifted by UiState.offsetX; y stays fixed at 500 and 540.
    */
   public static short[][] horsePositions = {{(short) (UiState.screenWidth + 150), 500}, {(short) (UiState.screenWidth + 110), 540}};
   public static final String[] fireImages = {"Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5", "Bak_fire6"};
   /**
    * There are six slots, one for each name in fireImages.
    */
   public static final short[] fireSlots = {185, 414, 185, 414, 547, 547};
   public static short fireOffset = 365;
   public static String[] fireballImages = {"Bak_fireball1", "Bak_fireball2"};
   public static boolean backgroundInitialized = false;

   // Scales the panel to the screen size and centers it vertically.
   public static void resizeLayout() {
      // Integer division truncates the result. A 320-wide screen gives 496 * 100 / 320 = 155, and
      // a 240-wide one gives 416 * 100 / 320 = 130.
      panelWidth = (ScreenInfo.getWidth() + 176) * 100 / 320;
      // A 240-high screen gives 448 * 185 / 340 = 243. A 480-high screen gives 374 before the cap
      // below applies.
      panelHeight = (ScreenInfo.getHeight() + 208) * 185 / 340;
      panelX = (240 - panelWidth) / 2 + ScreenInfo.getWidth() > 240 ? (ScreenInfo.getWidth() - panelWidth) / 2 : 0;
      // The cap comes before panelY so that centring uses the capped height. On a 480-high screen
      // the 374 becomes 350, and panelY is then (480 - 350) / 2 = 65.
      if (panelHeight > 350) {
         panelHeight = 350;
      }

      panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
   }

   /**
    * This rebuilds every rectangle from panelX, panelY, panelWidth, panelHeight, margin,
    * buttonWidth3 and bottomMargin. Those fields must be set first, normally after resizeLayout.
    * Each array is laid out as {x, y, width, height}, and a fresh one is made on every call.
    */
   public static void layoutPanel() {
      TipDialog.preloadFrame(9);
      // This is the space left for the gaps between four equal buttons. It takes the panel width
      // minus both margins, a 5-pixel inset on each side, and four button widths, split into three
      // gaps. With panelWidth 300, margin 10 and buttonWidth3 60: (300 - 20 - 10 - 240) / 3 = 10.
      int buttonGap = (panelWidth - margin * 2 - 10 - buttonWidth3 * 4) / 3;
      short innerWidth = (short)(panelWidth - margin * 2);
      int innerHeight = panelHeight - 20;
      // The content starts one margin in from the left and 10 pixels down from the top. This
      // matches the 20 pixels, 10 at each end, taken off the height below.
      int left = panelX + margin;
      int top = panelY + 10;
      // This is the rightmost button. Its right edge sits 5 pixels inside the inner width. Its y
      // puts the bottom row 5 pixels above the inner bottom, with bottomMargin as the row height.
      // With the numbers above, x is left + 300 - 20 - 5 - 60 = left + 215. That is the same as
      // left + 5 + 3 * (60 + 10) from the gap arithmetic when the division is exact.
      arrowPos = new short[]{(short)(left + panelWidth - margin * 2 - 5 - buttonWidth3), (short)(top + panelHeight - 20 - 5 - bottomMargin), (short)buttonWidth3, (short)bottomMargin};
      // The list is inset 5 pixels from the top left and is 23 pixels narrower than the inner
      // width. Its height leaves room for the button row plus 5 pixels. With panelHeight 243 and
      // bottomMargin 30, the height is 243 - 20 - 10 - 30 - 5 = 178.
      listBounds = new short[]{(short)(left + 5), (short)(top + 5), (short)(panelWidth - margin * 2 - 23), (short)(panelHeight - 20 - 10 - bottomMargin - 5)};
      // This is the first, leftmost slot at left + 5, on the same row and with the same size as
      // arrowPos.
      btnTabTwo = new int[]{left + 5, top + panelHeight - 20 - 5 - bottomMargin, buttonWidth3, bottomMargin};
      // btnTabThree takes the third slot, two buttons and two gaps from the left: left + 145 with
      // the numbers above.
      btnTabThree = new int[]{left + 5 + buttonWidth3 * 2 + buttonGap * 2, top + panelHeight - 20 - 5 - bottomMargin, buttonWidth3, bottomMargin};
      // btnTabFour takes the second slot, one button and one gap from the left: left + 75 with the
      // numbers above. The names therefore do not match the left-to-right order.
      btnTabFour = new int[]{left + 5 + buttonWidth3 + buttonGap, top + panelHeight - 20 - 5 - bottomMargin, buttonWidth3, bottomMargin};
      // The list is reset before either branch, so the request path and the refresh path both
      // start from a cleared KEY_ACTIVITY list.
      ListWidget.remove(KEY_ACTIVITY);
      // With no compageList yet, there is nothing to build rows from. The count is zeroed and a
      // page is asked for instead.
      if(compageList == null) {
         compageCount = 0;
         // A bulletinCountB of zero is treated as "no page yet", and page 1 is requested. Any
         // other value is passed on as the page number.
         if(bulletinCountB == 0) {
            requestBulletinPage(1);
         } else {
            requestBulletinPage(bulletinCountB);
         }
      } else {
         // When compageList already exists, the rows are built straight away from entryCount.
         refreshRows();
      }

      // Both branches end with button 0 selected, so each layout starts from the first button.
      selectedButton = 0;
   }

   /**
    * Each call resets the KEY_ACTIVITY list, then asks ScrollList.create for it using listBounds.
    * listBounds must therefore have been built by layoutPanel first.
    */
   public static void refreshRows() {
      ListWidget.remove(KEY_ACTIVITY);
      // Every row gets the same height: the UI line height plus 10 pixels of padding. A lineHeight
      // of 16 gives 26-pixel rows, so 5 entries take 130 pixels.
      int rowHeightPx = UiState.lineHeight + 10;
      // Rows are added only when the list has just been created.
      if(ListWidget.create(KEY_ACTIVITY, listBounds) == 0) {
         // One row is added per entry. If entryCount is 0 or negative, the loop adds no rows and
         // the list stays empty.
         for(int row = 0; row < entryCount; ++row) {
            ListWidget.addRow(KEY_ACTIVITY, rowHeightPx);
         }
      }
   }

   /*
    * Drives several front-end screens as tick and draw pairs that share static state: an activity
    * list with a detail confirm, a thirteen-row game settings page, and a registration and login
    * form. Each tick method is polled once per frame. It reads touch and key input through
    * ViewBridge, MenuManager and ScrollList, and advances a small byte state machine held in
    * currentState, settingsState or registerSubState. It returns -1 while the screen is still
    * running, or a result code when the user leaves, and the matching draw method renders whichever
    * state is current. Layout fields such as panelX, margin and the button sizes are shared by all
    * screens. A list or form must be built with resetMenu, openGameSettings or openRegisterMenu
    * before its tick and draw are called.
    */
   /**
    * currentState holds 9 for the activity list and 10 while its detail prompt is open; tickLogin
    * and drawMenu test those literal values rather than these constants.
    */
   static final byte STATE_LIST = 9;
   static final byte STATE_DETAIL = 10;
   static final byte STATE_EXCHANGE = 11;
   static byte menuMode;
   static String[] tabKeys;
   static int textFieldHeight;
   static int textFieldWidth;
   static int labelHeight;
   public static byte loginPhase;
   static int currentPage;
   static byte settingsState;
   static byte settingsFocus;
   static long lastTick;
   static int serverCount;
   static int serverIndex;
   static int rowGap;
   static int inputFocus;
   public static final byte FLAG_FINISHED = 5;
   /**
    * compageUrls is indexed in parallel with compageKeys; a null entry makes tickLogin request the
    * content instead of opening the detail prompt.
    */
   public static String[] compageKeys;
   static boolean dimBackground;
   public static boolean communityOpen = true;
   public static byte entryMode = 0;
   static String hintText = "";
   static boolean loginPending = false;

   /**
    * Returns -1 while nothing is chosen, or the focused target (0 for the list row, 1 to 4 for
    * buttons) once it is confirmed by key, by list activation or by timerState 2. A button tap
    * only sets selectedButton, starts the TipDialog timer and returns -1, so the choice is
    * returned on a later call when getTimerState reports 2.
    */
   public static int handleMenuInput() {
      int result = 0;
      // A null list with a zero count keeps the page dirty; otherwise the count is re-read from
      // the list on every call.
      if(compageList == null && compageCount == 0) {
         compageDirty = true;
      } else {
         compageDirty = false;
         compageCount = compageList.length;
      }

      // Reached only with a non-null list of length zero, because compageCount was just set from
      // that length.
      if(compageList != null && compageCount == 0) {
         refreshRows();
      }

      int timerState = TipDialog.checkTimer();
      boolean confirmed;
      // Input is read only while the timer is idle (state 0); in any other state confirmed stays
      // false, and only timer state 2 can complete a choice below.
      if(timerState == 0) {
         if(ViewBridge.pressKey(1, arrowPos[0], arrowPos[1], arrowPos[2], arrowPos[3]) || ViewBridge.isKeyDown(262144)) {
            selectedButton = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabTwo[0], btnTabTwo[1], btnTabTwo[2], btnTabTwo[3]) || ViewBridge.isKeyDown(131072)) {
            selectedButton = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabThree[0], btnTabThree[1], btnTabThree[2], btnTabThree[3])) {
            selectedButton = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabFour[0], btnTabFour[1], btnTabFour[2], btnTabFour[3])) {
            selectedButton = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         // Once focus has left the list, key 1 steps down and key 2 steps up, limited only by the
         // <=4 and >=1 checks; key 65536 confirms the current target.
         if(selectedButton != 0) {
            if(ViewBridge.isKeyDown(1)) {
               if(selectedButton <= 4) {
                  --selectedButton;
               }

               ViewBridge.resetInput();
               confirmed = false;
            } else if(ViewBridge.isKeyDown(2)) {
               if(selectedButton >= 1) {
                  ++selectedButton;
               }

               ViewBridge.resetInput();
               confirmed = false;
            } else if(ViewBridge.isKeyDown(65536)) {
               confirmed = true;
               ViewBridge.resetInput();
            } else {
               confirmed = false;
            }
         } else {
            confirmed = false;
         }

         // A scroll position equal to the item count moves focus to button 1, a value of -100 or
         // less returns focus to the list, and 10000 or more confirms the list row with
         // selectedButton 0.
         compageIndex = ListWidget.getSelected(KEY_ACTIVITY);
         int scrollPos = ListWidget.update(KEY_ACTIVITY, 3);
         if(ListWidget.getCount(KEY_ACTIVITY) != 0) {
            if(scrollPos == ListWidget.getCount(KEY_ACTIVITY)) {
               if(ListWidget.getCount(KEY_ACTIVITY) - 1 == ListWidget.getCount(KEY_ACTIVITY) - 1) {
                  selectedButton = 1;
               }
            } else if(scrollPos <= -100) {
               selectedButton = 0;
            } else if(scrollPos >= 10000) {
               selectedButton = 0;
               ViewBridge.resetInput();
               confirmed = true;
            }
         }
      } else {
         confirmed = false;
      }

      // page number typed into the page input field
      String pageText = ViewBridge.getViewText("compage");
      // Jumps only for a numeric entry that differs from the current page while a list is loaded;
      // for example, typing 3 with pageCount 5 sets currentPage to 3, drops the list and marks it
      // dirty, while an out-of-range number leaves the field in place.
      if(!pageText.equals("") && ScreenInfo.isNumeric(pageText) && currentPage != 0 && !pageText.equals("" + currentPage) && !compageDirty) {
         int page = ScreenInfo.parseInt(pageText);
         if(page >= 1 && page <= pageCount) {
            currentPage = page;
            resetComPage();
            layoutPanel();
            compageDirty = true;
            ViewBridge.removeView("compage");
         }
      }

      // Called on every frame while the page is dirty, which lasts until tickLogin sees a list.
      if(compageDirty) {
         TipDialog.enableGlass();
      }

      if(confirmed || timerState == 2) {
         if(selectedButton == 0) {
            return result;
         }

         if(selectedButton == 1) {
            return 1;
         }

         if(selectedButton == 2) {
            return 2;
         }

         if(selectedButton == 3) {
            return 3;
         }

         if(selectedButton == 4) {
            return 4;
         }
      }

      return -1;
   }

   /**
    * Clearing both the list and the count makes the next handleMenuInput mark the page dirty.
    */
   static void resetComPage() {
      compageList = null;
      compageCount = 0;
   }

   /**
    * Enters the list state with an empty page, so compageDirty is set on the first poll and stays
    * set until compageList is assigned.
    */
   public static void resetMenu() {
      currentState = 9;
      resetComPage();
      resizeLayout();
      layoutPanel();
   }

   /**
    * Per-frame driver for the activity screen; returns -1 when button 4 is confirmed and 0
    * otherwise.
    */
   public static int tickLogin() {
      if(currentState == 9) {
         if(compageDirty && compageList != null) {
            compageDirty = false;
            compageCount = compageList.length;
            refreshRows();
         }

         int selected = handleMenuInput();
         if(selected == 0) {
            // The selected key is looked up again in compageKeys, so compageUrls must stay
            // index-aligned with it. When the text is missing, a waiting dialog is shown and a
            // request is sent, and the state stays 9.
            int index = LoginController.indexOf2(compageKeys, compageKeys[compageIndex]);
            if(compageUrls[index] == null) {
               TipDialog.showDialog((byte)1, TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null), (byte)0);
               requestBulletinContent(compageKeys[compageIndex]);
            } else {
               currentState = 10;
               UiState.showConfirm(compageUrls[index], 0);
            }
         } else if(selected == 4) {
            return -1;
         }
      } else if(currentState == 10) {
         // Answer 0 returns to the list and rebuilds its layout, answer 1 returns without
         // relayout, and any other value keeps waiting.
         int answer = UiState.pollConfirmLoop();
         if(answer == 0) {
            currentState = 9;
            layoutPanel();
         } else if(answer == 1) {
            currentState = 9;
         }
      }

      return 0;
   }

   public static void drawMenu() {
      if(currentState == 9) {
         drawAccountList(4, 5);
      } else {
         // In the detail state an icon is drawn just above the panel top, at panelY + 10 minus the
         // cell size, before the prompt is redrawn.
         TipDialog.drawCenteredIcon(panelX + margin, panelY + 10 - TipDialog.getFrameHeight(9), 9, panelWidth - margin * 2, 2788, false);
         UiState.redrawPrompt();
      }

   }

   /**
    * settingsState must be SUB_IDLE for tickUpdateNotice to route input to the list built here.
    */
   static void openGameSettings() {
      settingsState = SUB_IDLE;
      drawGameSettings();
   }

   /**
    * Wraps tickGameSettings: its 0 (saved or cancelled) and -1 pass through, while 1 (the restore
    * button) opens a confirm instead. Answer 1 resets the stored settings and exits the screen;
    * answer 0 rebuilds the list, which reloads values from storage.
    */
   static int tickUpdateNotice() {
      if(settingsState == SUB_IDLE) {
         int input = tickGameSettings();
         if(input != 1) {
            return input;
         }

         UiState.showConfirm(TextRes.get(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", (String[][])null), 1);
         MenuManager.setCursor("illu", 1);
         settingsState = SUB_SHOW;
      } else if(settingsState == SUB_SHOW) {
         int answer = UiState.pollConfirmLoop();
         if(answer == 0) {
            settingsState = SUB_IDLE;
            // a click left pending by the prompt's back key (pollConfirmLoop marks the timer) is not the settings'
            TipDialog.resetTimer();
            drawGameSettings();
         } else if(answer == 1) {
            ScriptResourceManager.clearScriptStores();
            settingsState = SUB_IDLE;
            ScreenInfo.exit();
         }
      }

      return -1;
   }

   static void drawUpdateNotice() {
      if(settingsState == SUB_IDLE) {
         drawSettingRows();
      } else if(settingsState == SUB_SHOW) {
         UiState.redrawPrompt();
      }

   }

   /**
    * Builds the 13-row list and the three buttons, then reloads ratingCounts from storage, which
    * discards unsaved edits. The row value is (contentHeight - btnHeight - 15) / 13 - 3 with a
    * floor of 30; with contentHeight 480 and btnHeight 40 that is 425 / 13 - 3 = 29, which is
    * raised to 30.
    */
   public static void drawGameSettings() {
      int btnHeight = TipDialog.getFrameHeight(8);
      int rows = (TipDialog.layoutBottom - btnHeight - 15) / 13 - 3;
      if(rows < 30) {
         rows = 30;
      }

      String[] btnTxt = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ListWidget.remove("gameset");
      int listX = panelX + margin;
      int listY = panelY + 10;
      int listWidth = panelWidth - margin * 2;
      int listH = panelHeight - 20;
      // Rows are added only when initListRect returns 0; the rectangle leaves bottomMargin plus 15
      // pixels under the list for the buttons.
      if(ListWidget.create("gameset", new short[]{(short)listX, (short)listY, (short)(listWidth - 20), (short)(listH - bottomMargin - 15)}) == 0) {
         for(int i = 0; i < 13; ++i) {
            ListWidget.addRow("gameset", rows);
         }
      }

      MenuManager.removeList("gameset", true);
      TextItemStore.addIconItem(btnTxt[0], 28, 2570, 2570, "", buttonWidth3);
      TextItemStore.addIconItem(btnTxt[1], 28, 3775, 3775, "\u6062\u590d", buttonWidth3);
      TextItemStore.addIconItem(btnTxt[2], 28, 2547, 2547, "", buttonWidth3);
      if(MenuManager.addList("gameset") == 0) {
         // All three buttons share one baseline 5 pixels above the bottom of the list area, placed
         // at the left edge, centred on the screen and at the right edge.
         int btnPos = listY + listH - 5 - btnHeight;
         MenuManager.addPositionedLine("gameset", btnTxt[0], listX + 5, btnPos);
         MenuManager.addPositionedLine("gameset", btnTxt[1], (ScreenInfo.getWidth() - buttonWidth3) / 2, btnPos);
         MenuManager.addPositionedLine("gameset", btnTxt[2], listX + listWidth - 5 - buttonWidth3, btnPos);
      }

      loadSettingValues();
   }

   public static void loadSettingValues() {
      for(int i = 0; i < 13; ++i) {
         ratingCounts[i] = ScriptResourceManager.getInfoByte(i);
      }

   }

   /**
    * Returns 0 after save or cancel (the list is removed), 1 for the restore button and -1
    * otherwise. settingsFocus 0 means the rows have focus and 1 the buttons; key 131072 jumps to
    * the first button and 262144 to the last.
    */
   static int tickGameSettings() {
      int timerState = TipDialog.checkTimer();
      boolean confirmed;
      if(timerState == 0) {
         if(ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", 0);
            ViewBridge.resetInput();
            settingsFocus = 1;
         } else if(ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", MenuManager.findFreeLine("gameset") - 1);
            ViewBridge.resetInput();
            settingsFocus = 1;
         }

         // moving up from the first button returns focus to the rows
         if(settingsFocus == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("gameset") == 0) {
            settingsFocus = 0;
            ViewBridge.resetInput();
         }

         // Poll mode 3 is used while the buttons have focus and 2 otherwise; a result ending in 2
         // is an activation (a touch on a button also gives the buttons focus), while one ending
         // in 1 only moves focus to the buttons for this frame.
         String touchaction = MenuManager.pollLine("gameset", settingsFocus == 1 ? 3 : 2);
         if(touchaction.endsWith("2")) {
            ViewBridge.resetInput();
            settingsFocus = 1;
            confirmed = true;
         } else {
            if(touchaction.endsWith("1")) {
               settingsFocus = 1;
               return -1;
            }

            confirmed = false;
         }

         // Uses the same ScrollList values as the activity list: a position equal to the item
         // count hands focus to the buttons, -100 or less takes it back, and 10000 or more
         // activates the current row.
         int curScrollPos = ListWidget.update("gameset", settingsFocus != 0 ? 2 : 3);
         if(curScrollPos == ListWidget.getCount("gameset") && settingsFocus == 0) {
            settingsFocus = 1;
            ViewBridge.resetInput();
         } else if(curScrollPos <= -100) {
            settingsFocus = 0;
         } else if(curScrollPos >= 10000) {
            settingsFocus = 0;
            confirmed = true;
         }
      } else {
         confirmed = false;
      }

      if(timerState == 2 || confirmed) {
         if(settingsFocus == 0) {
            // Activating a row cycles its choice and wraps around; with three options, 0 becomes
            // 1, 1 becomes 2 and 2 goes back to 0.
            int i = ListWidget.getSelected("gameset");
            if(ratingCounts[i] < tabOptions[i].length - 1) {
               ++ratingCounts[i];
            } else {
               ratingCounts[i] = 0;
            }
         } else if(settingsFocus == 1) {
            byte button = MenuManager.getCursor("gameset");
            if(button == 0) {
               // Sound is toggled only when setting 2 actually changed, with value 0 (开) enabling
               // it; all thirteen values are then applied and saved.
               if(ScriptResourceManager.getInfoByte(2) != ratingCounts[2]) {
                  if(ratingCounts[2] == 0) {
                     SoundPlayer.enable();
                  } else {
                     SoundPlayer.disable();
                  }
               }

               for(int i = 0; i < 13; ++i) {
                  ScriptResourceManager.setInfoByte(i, ratingCounts[i]);
               }

               ScriptResourceManager.saveInfo();
               MenuManager.removeList("gameset", true);
               return 0;
            }

            if(button == 1) {
               return 1;
            }

            if(button == 2) {
               MenuManager.removeList("gameset", true);
               return 0;
            }
         }
      }

      return -1;
   }

   /**
    * Only rows that overlap the visible window are painted, each 33 pixels high, with the label on
    * the left and the bracketed option right-aligned 10 pixels in. The previous clip is saved and
    * restored around the rows so that later drawing is not clipped.
    */
   static void drawSettingRows() {
      TipDialog.drawPanel9(14, panelX + margin, panelY + 10, panelWidth - margin * 2, panelHeight - 20);
      MenuManager.drawList("gameset", settingsFocus == 1, true);
      short x = ListWidget.getBounds("gameset")[0];
      short y = ListWidget.getBounds("gameset")[1];
      short w = ListWidget.getBounds("gameset")[2];
      short h = ListWidget.getBounds("gameset")[3];
      // The scroll bar is placed 8 pixels right of the list; rect[4] is the offset subtracted from
      // every row position.
      ListWidget.drawScrollBar("gameset", x + w + 8, y, h);
      short offy = ListWidget.getBounds("gameset")[4];
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(x + 3, y + 2, w, h);

      for(int i = 0; i < ListWidget.getCount("gameset"); ++i) {
         int py = ListWidget.getItemY("gameset", i);
         // With offy 40 and h 180, a row at py 0 ends at 0 + 33 - 40 = -7 and is skipped, while a
         // row at py 220 starts at 180 and is still drawn.
         if(py + 33 - offy > 0 && py - offy <= h) {
            boolean selected = ListWidget.getSelected("gameset") == i && settingsFocus == 0;
            TipDialog.drawPanel9(15, x + 3, y + py - offy + 2, w, 33);
            int rowY = y - offy + py;
            TipDialog.drawTextLine(tabNames[i], x + 5, rowY + (33 - UiState.fontHeight) / 2, 0, selected ? 8321219 : UiState.palette[2]);
            String rectTxt = "[" + tabOptions[i][ratingCounts[i]] + "]";
            TipDialog.drawTextLine(rectTxt, x + w - GraphicsFacade.stringWidth(rectTxt) - 10, rowY + (33 - UiState.fontHeight) / 2, 0, selected ? 16383799 : UiState.palette[2]);
            if(selected) {
               TipDialog.drawPanel9(16, x + 3, py + y - offy + 2, w, 33);
            }
         }
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      TipDialog.drawLabeledBox(x + 2, y + h + 5, 10, w + 15, "", false);
   }

   static void openRegisterMenu() {
      initRegisterForm();
      registerSubState = 1;
   }

   /**
    * Starts at the suffix choice (state 6) rather than at the form.
    */
   static void openLoginPrompt() {
      clearRegisterState();
      registerSubState = 6;
   }

   /**
    * registerSubState values: 1 form, 2 login confirm, 4 prompt, 5 name entry, 6 suffix choice, 7
    * terms page. Returns -1 to stay, 6 to leave from the suffix choice, or the item index passed
    * up from tickRegisterForm.
    */
   static int handleLoginTick() {
      // While a tip is open nothing else is ticked, and a non-negative result from
      // pollTimeoutDialog closes the tip.
      if(TipDialog.tipShowing) {
         if(TipDialog.pollTimeoutDialog() >= 0) {
            TipDialog.setTipOpen(false);
         }
      } else {
         if(registerSubState == 1) {
            return tickRegisterForm();
         }

         if(registerSubState == 2) {
            int answer = UiState.pollConfirmLoop();
            if(answer == 0) {
               registerSubState = 1;
            } else if(answer == 1) {
               TipDialog.showDialog((byte)1, TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", (String[][])null), (byte)0);
               // The auto-close value is 30000 per server plus one more; with 3 servers it is (3 +
               // 1) * 30000 = 120000.
               TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
               sendAccountLogin();
               connectPlatform();
               loginPhase = 1;
            }
         } else if(registerSubState == 4) {
            if(UiState.pollConfirmLoop() == 0) {
               registerSubState = 1;
               initRegisterForm();
            }
         } else if(registerSubState == 5) {
            if(updateNameInput() == 0) {
               registerSubState = 1;
            }
         } else if(registerSubState == 6) {
            // A null suffix, or any suffix other than the one literal accepted here, leaves with 6
            // (the second case after a confirm); only the accepted suffix opens the registration
            // form.
            int result = nextSuffix();
            if(result == 1) {
               if(accountSuffix == null) {
                  return 6;
               }

               if(!accountSuffix.equals("\u5e1d\u738b\u53f7")) {
                  TipDialog.showConfirm(TextRes.get(1624, "di_\u63d0\u793a\u8be5\u8d26\u53f7\u7c7b", (String[][])null));
                  return 6;
               }

               initRegisterForm();
               registerSubState = 1;
            } else if(result == 0) {
               return 6;
            }
         } else if(registerSubState == 7) {
            // Terms result 3 returns to a rebuilt form; result 2 shows a progress dialog and sends
            // the stored account, password and repeated password.
            int result = updateTreatyPage();
            if(result == 3) {
               registerSubState = 1;
               initRegisterForm();
            } else if(result == 2) {
               TipDialog.showDialog((byte)1, TextRes.get(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", (String[][])null), (byte)1);
               sendRegister(accountInput, passwordInput, confirmInput, "", 0);
            }
         }
      }

      return -1;
   }

   static void drawCurrentState() {
      // With dimBackground set, the form is drawn under every other state and darkened with alpha
      // 60; an open tip gets a lighter alpha 30 layer on top of everything.
      if(dimBackground && registerSubState != 1) {
         drawRegisterScreen();
         GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      if(registerSubState == 1) {
         drawRegisterScreen();
      } else if(registerSubState == 2) {
         UiState.redrawPrompt();
      } else if(registerSubState == 4) {
         UiState.redrawPrompt();
      } else if(registerSubState == 5) {
         drawNameForm();
      } else if(registerSubState == 6) {
         drawSuffixList();
      } else if(registerSubState == 7) {
         drawTreatyPage();
      }

      if(TipDialog.tipShowing) {
         GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         TipDialog.drawTipBoxFlat();
      }

   }

   /**
    * Lays out seven items in order: three text fields, then the checkbox and terms link on one
    * row, then the register button and the return button. Vertical slack is split into tenths:
    * rowGap = (panelHeight - title - 3 fields - checkbox - buttonHeight - bottomMargin) / 10, so
    * 240, 30, 90, 20, 40 and 10 give 50 / 10 = 5. The first field sits three gaps below the title.
    */
   // The rebuilt form starts with the cursor on its first line, the account field.
   static void refreshRegisterForm() {
      MenuManager.setCursor(KEY_REG_EDIT, 0);
   }

   // Soft keys move the cursor to the first or the last line of the form and give the form focus,
   // as on the game settings page.
   static void updateRegisterFocus() {
      if(ViewBridge.isKeyDown(131072)) {
         TipDialog.markTimer();
         MenuManager.setCursor(KEY_REG_EDIT, 0);
         ViewBridge.resetInput();
         inputFocus = 0;
      } else if(ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor(KEY_REG_EDIT, MenuManager.findFreeLine(KEY_REG_EDIT) - 1);
         ViewBridge.resetInput();
         inputFocus = 0;
      }
   }

   static void initRegisterForm() {
      inputOffsetY = 0;
      labelHeight = UiState.fontHeight * 4;
      int titleHeight = ResHub.getImageHeight(4463, 0);
      int checkBoxHeight = ResHub.getImageHeight(4466, 0);
      int checkBoxWidth = ResHub.getImageWidth(4466, 0);
      int labelWidth = ResHub.getImageWidth(4420, 0);
      textFieldHeight = ResHub.getImageHeight(4434, 0);
      // The field width is the panel width less both margins, the label image width, the width of
      // one localized string and 10 more pixels.
      textFieldWidth = panelWidth - margin * 2 - labelWidth - GraphicsFacade.stringWidth(TextRes.get(1554, "di_\u627e\u56de\u5bc6\u7801", (String[][])null)) - 10;
      rowGap = (panelHeight - titleHeight - textFieldHeight * 3 - checkBoxHeight - buttonHeight - bottomMargin) / 10;
      String[] keys = new String[]{"regeditAccountInput", "regeditpasswordInput", "regeditpasswordagain", "regeditchoosebox", "yonghuxieyi", "regediting", "regeditreturn"};
      String[] texts = new String[]{"", "", "", "", TextRes.get(1626, "di_\u63d0\u793a\u540c\u610f\u5185\u5bb9", (String[][])null), "\u6ce8\u518c", "\u8fd4\u56de"};
      short[] normalIcons = new short[]{-1, -1, -1, -1, -1, 4400, 4415};
      short[] pressedIcons = new short[]{-1, -1, -1, -1, -1, 4400, 4415};
      MenuManager.removeList(KEY_REG_EDIT, true);
      MenuManager.addList(KEY_REG_EDIT);
      int itemY = titleHeight + (panelY + rowGap * 3);
      int protocolWidth = GraphicsFacade.stringWidth(TextRes.get(1374, "di_\u7528\u6237\u534f\u8bae", (String[][])null));
      int agreeWidth = GraphicsFacade.stringWidth(TextRes.get(1376, "di_\u540c\u610f", (String[][])null));
      int agreementWidth = agreeWidth + protocolWidth;

      for(int i = 0; i < keys.length; ++i) {
         if(i < 3) {
            // account, password and repeated password fields
            TextItemStore.addIconItem(keys[i], 31, normalIcons[i], pressedIcons[i], texts[i], textFieldWidth);
            // Each label and field pair is centred as one block, with the field placed after the
            // label width.
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - labelWidth - textFieldWidth) / 2 + labelWidth, itemY);
            itemY += rowGap + textFieldHeight;
         } else if(i == 3) {
            TextItemStore.addTextItem(keys[i], checkBoxWidth, checkBoxHeight);
            // The checkbox, the agree text and the link are centred together within
            // wideButtonWidth; the link starts after the checkbox plus the agree text, and itemY
            // advances only after the link.
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + (wideButtonWidth - checkBoxWidth - agreementWidth) / 2, itemY);
         } else if(i == 4) {
            TextItemStore.addTextItem(keys[i], protocolWidth, UiState.fontHeight + 2);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + (wideButtonWidth - checkBoxWidth - agreementWidth) / 2 + checkBoxWidth + agreeWidth, itemY);
            itemY += rowGap + checkBoxHeight;
         } else if(i == 5) {
            TextItemStore.addIconItem(keys[i], 29, normalIcons[i], pressedIcons[i], texts[i], wideButtonWidth);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2, itemY);
            itemY += rowGap + buttonHeight;
         } else {
            TextItemStore.addIconItem(keys[i], 28, normalIcons[i], pressedIcons[i], texts[i], buttonWidth);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - buttonWidth) / 2, itemY);
         }
      }

      refreshRegisterForm();
      inputFocus = 0;
      // The hint depends on the distribution channel: two channels get fixed literal text and all
      // others a localized string.
      if(GameConfig.getChannelId().startsWith("zhangqu")) {
         hintText = "\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4,\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4,\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210";
      } else if(GameConfig.getChannelMotherId().equals("baiduy")) {
         hintText = "\u6ce8\uff1a\u8d26\u53f7\u7684\u957f\u5ea6\u8bf7\u57284\uff0d10\u4f4d\u4e4b\u95f4\uff0c\u5bc6\u7801\u957f\u5ea6\u8bf7\u57286\uff0d16\u4f4d\u4e4b\u95f4";
      } else {
         hintText = TextRes.get(1572, "di_\u8d26\u53f7\u957f\u5ea6", (String[][])null);
      }
   }

   /**
    * Copies the three fields into the stored inputs, then handles activation. Items 4 to 6 (terms
    * link, register, return) are returned as the cursor index and everything else gives -1; the
    * checkbox toggles agreedTerms and a field opens its text editor.
    */
   static int tickRegisterForm() {
      String typedAccount = ViewBridge.getViewText("regeditAccountInput");
      // Only non-empty text overwrites the stored value, so an empty view keeps the previous
      // entry.
      if(!typedAccount.equals("")) {
         accountInput = typedAccount;
      }

      String typedPassword = ViewBridge.getViewText("regeditpasswordInput");
      if(!typedPassword.equals("")) {
         passwordInput = typedPassword;
      }

      String typedConfirm = ViewBridge.getViewText("regeditpasswordagain");
      if(!typedConfirm.equals("")) {
         confirmInput = typedConfirm;
      }

      // In input mode 3 the fields are read with a fallback, and while the form has focus the
      // editor for the field under the cursor is reopened on every tick with first argument 1.
      if(Platform.getType() == 3) {
         accountInput = ViewBridge.getViewTextByKey("regeditAccountInput", accountInput);
         passwordInput = ViewBridge.getViewTextByKey("regeditpasswordInput", passwordInput);
         confirmInput = ViewBridge.getViewTextByKey("regeditpasswordagain", confirmInput);
         if(inputFocus == 0) {
            if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
               ViewBridge.showViewByType(1, "regeditAccountInput", TextRes.get(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 3, 16, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
               ViewBridge.showViewByType(1, "regeditpasswordInput", TextRes.get(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 12, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
               ViewBridge.showViewByType(1, "regeditpasswordagain", TextRes.get(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 12, 3, false);
            }
         }
      }

      int timerState = TipDialog.checkTimer();
      if(timerState == 0) {
         // An activation from the poll is folded into timerState 2, so taps and timer completion
         // go through the same branch below.
         String action = MenuManager.pollLine(KEY_REG_EDIT, inputFocus == 0 ? 3 : 2);
         if(action.endsWith("2")) {
            timerState = 2;
         } else if(action.endsWith("1")) {
            inputFocus = 0;
         }

         updateRegisterFocus();
      }

      if(timerState == 2 && inputFocus == 0) {
         // One channel opens all three editors with the arguments 6 and 19; the others use 3 and
         // 16 for the account and 6 and 12 for both password fields.
         if(GameConfig.getChannelId().startsWith("zhangqu")) {
            if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditAccountInput", TextRes.get(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 6, 19, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditpasswordInput", TextRes.get(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 19, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditpasswordagain", TextRes.get(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 19, 3, false);
            } else {
               if(MenuManager.getCursor(KEY_REG_EDIT) != 3) {
                  return MenuManager.getCursor(KEY_REG_EDIT);
               }

               agreedTerms = !agreedTerms;
            }
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
            ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditAccountInput", TextRes.get(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 3, 16, 3, false);
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
            ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditpasswordInput", TextRes.get(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 12, 3, false);
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
            ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "regeditpasswordagain", TextRes.get(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 12, 3, false);
         } else {
            if(MenuManager.getCursor(KEY_REG_EDIT) != 3) {
               return MenuManager.getCursor(KEY_REG_EDIT);
            }

            agreedTerms = !agreedTerms;
         }
      }

      return -1;
   }
    static short[] bannerIds = new short[]{5724, 5725, 5726, 5727, 5832, 5833,
            5834, 5835};
    static String chooseHint = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", null);
    static long lastLoginTime = 0;
    public static byte LEVEL_NONE = -1;

    static void drawRegisterScreen() {
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        String[] itemList = new String[8];
        itemList[0] = "regeditAccountInput";
        itemList[1] = "regeditpasswordInput";
        itemList[2] = "regeditpasswordagain";
        itemList[3] = "regeditchoosebox";
        itemList[4] = "regediting";
        itemList[5] = "regeditreturn";
        itemList[6] = "regeditGuest";
        itemList[7] = "regeditIntrodution";
        MenuManager.drawList(KEY_REG_EDIT, true, false);
        int width5 = ResHub.getImageWidth(4420, 0);
        ResHub.drawRes(4420, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[0]) + 3, 0);
        ResHub.drawRes(4416, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[1]) + 3, 0);
        ResHub.drawRes(4421, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[2]) + 3, 0);
        int x = panelX;
        int y = panelY + inputOffsetY + 3;
        int panelK = 10;
        RollField.draw("regeditStrTip", errorMessage, x + panelK, y,
                panelWidth - 2 * panelK,
                GraphicsFacade.stringWidth(errorMessage) > panelWidth - 2 * panelK - 8,
                14596231);
        GraphicsFacade.setColor(UiState.palette[0]);
        if (GaugeRegistry.tickTimer(infoPanelKey, 2, startTime) == 3) {
            startTime = GameFlow.serverClock();
        }
        int scrollX = GaugeRegistry.getValues(infoPanelKey)[5];
        GraphicsFacade.drawWrappedTextEndY(inputText2, panelX + (panelWidth - wideButtonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[5]) + bottomMargin
                        + inputOffsetY - scrollX,
                panelX + (panelWidth - wideButtonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[5]) + bottomMargin
                        + inputOffsetY,
                wideButtonWidth, UiState.fontHeight * 4);
        String ps;
        ps = passwordInput.length() > 0 ? "******" : passwordInput;
        String cps;
        cps = confirmInput.length() > 0 ? "******" : confirmInput;
        // on this platform the mask has one star per typed character
        if (Platform.getType() == 3) {
            ps = cps = "";
            for (int i = 0; i < passwordInput.length(); i++) {
                ps = ps + "*";
            }
            for (int i2 = 0; i2 < confirmInput.length(); i2++) {
                cps = cps + "*";
            }
        }
        cursorTick++;
        if ((MenuManager.getCursor(KEY_REG_EDIT) == 0
                || MenuManager.getCursor(KEY_REG_EDIT) == 1
                || MenuManager.getCursor(KEY_REG_EDIT) == 2
                || MenuManager.getCursor(KEY_REG_EDIT) == 3)
                && (cursorTick % 40 < 20)) {
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            for (int m = 0; m < 4; m++) {
                if (m == MenuManager.getCursor(KEY_REG_EDIT)) {
                    GraphicsFacade.drawString("|",
                            (m == 1 ? GraphicsFacade.stringWidth(ps)
                                    : m == 2 ? GraphicsFacade.stringWidth(cps)
                                    : (m == 0) ? GraphicsFacade.stringWidth(accountInput) : 0)
                                    + MenuManager.getLineX(KEY_REG_EDIT, itemList[m])
                                    + 5,
                            MenuManager.getLineY(KEY_REG_EDIT, itemList[m])
                                    + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight())
                                    / 2, 0);
                }
            }
        }
        TipDialog.drawTextLine(accountInput,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[0]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[0])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(ps,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[1]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[1])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(cps,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[2]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[2])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        ResHub.drawRes(4466,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3]),
                MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0);
        String data = TextRes.get(1376, "di_\u540c\u610f", null);
        String data2 = TextRes.get(1374, "di_\u7528\u6237\u534f\u8bae", null);
        TipDialog.drawTextLine(data,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3]) + ResHub.getImageWidth(4466, 0)
                        + 5, MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0, 0xFF7F50);
        TipDialog.drawTextLine(data2,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3])
                        + GraphicsFacade.stringWidth(data) + ResHub.getImageWidth(4466, 0)
                        + 5, MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0,
                MenuManager.getCursor(KEY_REG_EDIT) == 4 ? 0xFF0000
                        : UiState.palette[0]);
        int tmpKK = MenuManager.getLineX(KEY_REG_EDIT, itemList[3])
                + ResHub.getImageWidth(4466, 0) + 5;
        int tmp2KK = MenuManager.getLineY(KEY_REG_EDIT, itemList[3]);
        if (MenuManager.getCursor(KEY_REG_EDIT) == 4) {
            GraphicsFacade.setColor(0xFF0000);
        } else {
            GraphicsFacade.setColor(UiState.palette[0]);
        }
        GraphicsFacade.drawLine(tmpKK + GraphicsFacade.stringWidth(data),
                tmp2KK + UiState.fontHeight, tmpKK
                        + GraphicsFacade.stringWidth(data)
                        + GraphicsFacade.stringWidth(data2), tmp2KK + UiState.fontHeight);
        if (agreedTerms) {
            ResHub.drawRes(4465,
                    MenuManager.getLineX(KEY_REG_EDIT, itemList[3]),
                    MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0);
        }

        drawRegisterFooter();

    }

    static void prepareRegisterScreen() {
    }

    static void updateRegisterScreen() {
    }

    static void drawRegisterFooter() {

    }

    public static byte getMode() {
        return drawState;
    }

    public static String buildRegisterUrl(String username, String password,
            String tpassword, String recommendName, String pAreaIds, String clientType,
            String channel, String reChannel, int type) {

        String str = "system/user/register.action?";
        str += "username=" + username;
        str += "&password=" + password;
        str += "&repeatPassword=" + tpassword;
        str += "&channelId=" + pAreaIds;
        str += "&source=" + clientType;
        str += "&quick=" + type;

        if (channel != null) {
            if (!channel.startsWith("&")) {
                channel = "&" + channel;
            }
            str += channel;
        }
        str += "&target=" + reChannel;

        return str;
    }

    public static String buildAreaListUrl(String sid, String username, String ue,
            String tr, String pAreaIds, String clientType, String channel,
            String reChannel, String data9) {

        String str = "common/area/list.action?";

        username = ScreenInfo.urlEncode(username);

        if ((sid != null) && !sid.equals("")) {
            str = str + "session=" + sid + "&";
        }

        str += "username=" + username;
        if ((ue != null) && !ue.equals("")) {
            str += "@" + ue;
        }

        str += "&password=" + tr;
        str += "&channelId=" + pAreaIds;
        str += "&source=" + clientType;

        if (channel != null) {
            if (!channel.startsWith("&")) {
                channel = "&" + channel;
            }
            str += channel;
        }
        str += "&gameKey=" + reChannel;
        str += "&target=" + data9;

        return str;
    }

    public static void initState() {
        resetFightState();
        clearRegisterState();
    }

    // Registration starts over: no sub-state and empty inputs.
    static void clearRegisterState() {
        registerSubState = 0;
        accountInput = "";
        passwordInput = "";
        confirmInput = "";
    }

    public static void setPhase(final byte p1) {
        screenState = p1;
    }

    public static void handleAction(final int p1) {
        if (p1 == -100) {
            if (GameConfig.getChannelMotherId().equals("nine1IOS")) {
                Nine1Sdk.login();
                return;
            }
            if (GameConfig.getChannelMotherId().equals("XUCZB")) {
                if (GameConfig.getChannelId().equals("UCZBIOS")) {
                    UcSdk.login();
                    return;
                }
                if (GameConfig.getChannelId().equals("UCDWSGIOS")) {
                    UcSdk.login();
                    return;
                }
            } else {
                if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                    UcSdk.login();
                    return;
                }
                if (GameConfig.getChannelId().equals("Xrenren")) {
                    RenrenSdk.login();
                    return;
                }
            }
        } else {
            if (p1 == 2) {
                return;
            }
            if (p1 == 3) {
                if (autoLogin) {
                    if (accountName.equals("") && password.equals("")) {
                        TipDialog.showDialog((byte) 0,
                                TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    if (accountName.equals("")) {
                        TipDialog.showDialog((byte) 0,
                                TextRes.get(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    if (password.equals("")) {
                        TipDialog.showDialog((byte) 0, TextRes.get(2131, "di_\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null), (byte) 0);
                    TipDialog
                            .setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
                    if (GameConfig.getChannelId().startsWith("zhangqu")) {
                        accountName = accountName.toLowerCase();
                        password = password.toLowerCase();
                        if (accountName.length() < 6 || accountName.length() > 20) {
                            TipDialog.showDialog((byte) 0, "\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4",
                                    (byte) 0);
                            return;
                        }
                        if (password.length() < 6 || password.length() > 20) {
                            TipDialog.showDialog((byte) 0, "\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4",
                                    (byte) 0);
                            return;
                        }
                        AccountManager.login(accountName, password);
                    } else {
                        sendAccountLogin();
                    }
                } else {
                    TipDialog.showDialog((byte) 1,
                            TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null),
                            (byte) 0);
                    TipDialog
                            .setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
                    sendAccountLogin();
                }
            } else if (p1 == 4) {
                if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
                    openLoginPrompt();
                } else if (GameConfig.getChannelMotherId().startsWith("jifengy")) {
                    JifengLogin.login();
                    return;
                } else {
                    openRegisterMenu();
                }
                screenState = 2;
            } else if (p1 == 5) {
                if (GameConfig.getChannelMotherId().equals("dangleY") && !GameConfig.getChannelId().equals("dangleYIOS")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("jifengy")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("koudaibashi")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("baiduy")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                sendRegister("vistor4", "123456", "123456", null, 1);
                TipDialog.showDialog((byte) 1, TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", null),
                        (byte) 0);
                TipDialog
                        .setAutoCloseMillis((GameConfig.getChannelPassports().length + 1) * 30000);
                return;
            } else {
                if (p1 == 7) {
                    screenState = 10;
                    openGameSettings();
                    return;
                }
                if (p1 == 8) {
                    exitRequested = true;
                    exitCode = 5;
                    TipDialog.showDialog((byte) 2,
                            TextRes.get(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", null), (byte) 0);
                    TipDialog.setTipOpen(false);
                }
                return;
            }
        }
    }

    static void setPanelSize(final int p1, final int p2) {
        panelWidth = p1;
        panelHeight = p2;
        panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
        panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    }

    static void drawFrame(final int n, final int n2, final int width,
            final int height) {
        GraphicsFacade.drawAlphaRect(0, 30, n, n2, width, height);
    }

    static void drawRows(final int n, final int n2, final int n3, final int n4,
            final int n5) {
        int n6 = 14;
        for (int i = 0; i < n5; ++i) {
            if (n6 < 0) {
                n6 = 0;
            }
            GraphicsFacade.drawAlphaRect(0, n6, n, n2 + i * n4, n3, n4);
            n6 -= 2;
        }
        int n7 = n2 + (UiState.fontHeight + 3) * 3 + 2;
        int n8 = 0;
        for (int j = 0; j < n5; ++j) {
            if (n8 >= 14) {
                n8 = 14;
            }
            GraphicsFacade.drawAlphaRect(0, n8, n, n7 + j * n4, n3, n4);
            n8 += 2;
        }
    }

    public static void drawImageStrip(final int n, final int n2,
            final short[] array) {
        int n3 = n;
        for (int i = 0; i < array.length * 2; ++i) {
            if (i < array.length) {
                final int imageWidth = ResHub
                        .getImageWidth(array[array.length - 1 - i], 0);
                if (n3 >= 0 && n3 - imageWidth < UiState.screenWidth) {
                    ResHub.drawRes(array[array.length - 1 - i], n3 - imageWidth, n2, 0);
                }
                n3 -= imageWidth;
            } else {
                if (i == array.length) {
                    n3 = n;
                }
                final int imageWidth2 = ResHub.getImageWidth(array[i - array.length],
                        0);
                if (n3 < UiState.screenWidth && n3 + imageWidth2 >= 0) {
                    ResHub.drawRes(array[i - array.length], n3, n2, 0);
                }
                n3 += imageWidth2;
            }
        }
        for (int n4 = 0; n4 < array.length && n3 < UiState.screenWidth; ++n4) {
            final int imageWidth3 = ResHub.getImageWidth(array[n4], 0);
            if (n3 < UiState.screenWidth && n3 + imageWidth3 >= 0) {
                ResHub.drawRes(array[n4], n3, n2, 0);
            }
            n3 += imageWidth3;
        }
    }

    static void setResource(final int dialogRow2, final String dialogTitle2) {
        dialogRow = dialogRow2;
        dialogTitle = dialogTitle2;
        dialogBodies = null;
        resourceData = null;
        if (dialogRow == 0) {
            dialogCol = 0;
            ScriptResourceManager.requestResourceList(dialogTitle2);
            TipDialog.showDialog((byte) 1,
                    TextRes.get(1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", null),
                    (byte) 0);
            TipDialog.setTipOpen(false);
            dialogReady = true;
            dialogStamp = GameFlow.serverClock();
        } else if (dialogRow == 1) {
            dialogCol = 2;
            TipDialog.showDialog((byte) 1, TextRes.get(1456, "di_\u8054\u7f51\u8d44\u6e90\u4e0b\u8f7d", null),
                    (byte) 0);
            TipDialog.setTipOpen(false);
            dialogReady = true;
        }
    }

    static void setNotice(final long lastLoginTime2, final long loginToken3,
            final int n, final String loginToken4, final String currentServerKey2,
            final byte levelValue2, final String guildName2, final String noticeButton) {
        lastLoginTime = lastLoginTime2;
        loginToken = loginToken4;
        loginToken2 = loginToken3;
        if (ScriptResourceManager.getUpdateFlag() == 1
                && UiState.screenWidth >= 800
                && UiState.screenHeight >= 480) {
            avatarId = ResIdMapping.getMappingId((short) n);
        } else {
            avatarId = n;
        }
        currentServerKey = currentServerKey2;
        levelValue = levelValue2;
        guildName = guildName2;
        noticeButton2 = noticeButton;
        if (currentServerKey.equals("")) {
            currentServerKey = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        } else if (guildName.equals("")) {
            guildName = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        } else if (noticeButton2.equals("")) {
            noticeButton2 = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", null);
        }
    }

    public static void requestCountryInfo(final long lValue,
            final String strValue, final int b1) {
        DataReader.begin("reqCountryInfo");
        if (strValue == null) {
            DataReader.writeByte("reqCountryInfo", (byte) 0);
            DataReader.writeLong("reqCountryInfo", lValue);
        } else {
            DataReader.writeByte("reqCountryInfo", (byte) 1);
            DataReader.writeString("reqCountryInfo", strValue);
        }
        DataReader.writeByte("reqCountryInfo", (byte) b1);
        final byte[] abyte2 = DataReader.toBytes("reqCountryInfo");
        DataReader.release("reqCountryInfo");
        PacketQueue.add((short) 4106, abyte2);
    }

    public static void setPendingUser(final String s) {
        inputText = s;
    }

    public static void loadCountryInfo(final String s, final int n) {
        if (countryLabels == null) {
            countryLabels = new String[countryIds.length];
            countryCodes = new String[countryIds.length];
            countryFlags = new String[countryIds.length];
            countryNotes = new String[countryIds.length];
            countryExtras = new String[countryIds.length];
            countryLevels = new int[countryIds.length];
            countryStatuses = new int[countryIds.length];
            countryIconsA = new short[countryIds.length];
            countryIconsB = new short[countryIds.length];
            cityValues = new int[countryIds.length];
            countryTimeStamps = new long[countryIds.length];
        }
        final String h = DataReader.readString(s);
        final String h2 = DataReader.readString(s);
        int n2 = 0;
        for (int i = 0; i < countryNames2.length; ++i) {
            if (countryNames2[i].equals(h2)) {
                n2 = i;
                break;
            }
        }
        countryLabels[n2] = h;
        countryCodes[n2] = h2;
        countryFlags[n2] = DataReader.readString(s);
        countryNotes[n2] = DataReader.readString(s);
        countryExtras[n2] = DataReader.readString(s);
        countryLevels[n2] = DataReader.readInt(s);
        countryStatuses[n2] = DataReader.readInt(s);
        countryIconsA[n2] = DataReader.readShort(s);
        countryIconsB[n2] = DataReader.readShort(s);
        cityValues[n2] = DataReader.readInt(s);
        countryTimeStamps[n2] = DataReader.readLong(s);
        countryTotal = DataReader.readInt(s);
        DataReader.readLong(s);
        if (n != 0) {
            TipDialog.showConfirm(TextRes.get(590, "di_\u63d0\u793a\u56fd\u5bb6\u52a0\u8f7d", null));
        }
    }

    static void selectCountry(final String p1, final int p2,
            final int p3) {
        currentIndex = p2;
        handleServiceError(p1, p2, p3);
        accountStep = 1;
    }

    static void setNoticeLayout(final String chooseHint2, final int dragStartX2,
            final int dragStartY2, final int dragDeltaX2) {
        chooseHint = chooseHint2;
        dragStartX = dragStartX2;
        dragStartY = dragStartY2;
        dragDeltaX = dragDeltaX2;
    }

    public static void checkVersion(final String key, final int n,
            final int networkType, final String url, final String uPath,
            final String[] label, final int n2) {
        ServerConfig.setResourceUrl(uPath);
        ServerConfig.setUpdateUrl(url);
        ServerConfig.setLatestVersion(networkType);
        if (label.length >= 3) {
            ScriptResourceManager.scriptUrlBase = label[2] + "HDScript/";
        }
        if (n2 == 0) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[32], (byte) 0);
        } else if (n2 == 1) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[33], (byte) 0);
        } else if (n2 == 2) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[34], (byte) 0);
        } else if (networkType > ServerConfig
                .getNetworkType()
                && (GameFlow.serverClock() - ScriptResourceManager.gameTime) >= 604800000L) {
            ScriptResourceManager.saveGameTime(GameFlow.serverClock());
            loginState = 5;
            final String[] array = { "update", TipDialog.returnLabelKey };
            final short[] array2 = { 3295, 2547 };
            final String[] array3 = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
            TipDialog.showOptionsStatic(TextRes.get(1515,
                            "re_\u63d0\u793a\u66f4\u6700\u65b0\u7248", new String[][] {
                                    { "\u5f53\u524d\u7248\u672c",
                                            ServerConfig.getVersion() },
                                    { "\u6700\u65b0\u7248\u672c", "" + networkType } }),
                    array, array2, array3, 0);
            dialogLabels = label;
        } else {
            ResHub.addResChannel(ServerConfig.getToken(), label[0], 5120);
            ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager
                    .getTableIndex(4)]);
            if (Platform.getType() == 3 || !ScriptResourceManager.needsUpdateCheck()) {
                cursorType = 1;
                startGame();
                dialogBodies = null;
                resourceData = null;
            } else {
                setResource(0, label[1]);
                loginState = 6;
            }
        }
    }

    static void setSelectedCountry(final String s, final long n) {
        countryDefault = s;
        backgroundTickStep = n;
    }

    static void enterArea(final String contact, final String fingerLabelKey) {
        HttpClient.enqueue(4,
                "common/area/enter.action?session=" + contact + "&areaId="
                        + fingerLabelKey);
    }

    public static void resetSession(final String session2,
            final String verifyCode, final String mobile) {

    }

    public static void setServerInfo(final String gridTitle2,
            final String gridSubtitle2, final String defaultTitle,
            final int gridWidth2, final int gridHeight2, final int gridCols2,
            final int gridRows2, final int areaId2, final String gridKeyA2,
            final String gridKeyB2, final String[] array, final int gridSelected2,
            final String gridHeader2) {
        gridTitle = gridTitle2;
        gridSubtitle = gridSubtitle2;
        DEFAULT_TITLE = defaultTitle;
        gridWidth = gridWidth2;
        gridHeight = gridHeight2;
        gridCols = gridCols2;
        gridRows = gridRows2;
        areaId = areaId2;
        gridKeyA = gridKeyA2;
        gridKeyB = gridKeyB2;
        gridLabels = array;
        gridSelected = gridSelected2;
        gridHeader = gridHeader2;
        ServerConfig.setUpdateUrl(gridKeyA2);
        ServerConfig.setResourceUrl(gridKeyB2);
        ServerConfig.setLatestVersion(areaId2);
        if (array.length >= 3) {
            ScriptResourceManager.scriptUrlBase = array[2] + "HDScript/";
        }
        ResHub.addResChannel(ServerConfig.getToken(), array[0], 5120);
        ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager
                .getTableIndex(4)]);
    }

    static void sendChangePassword(final String username,
            final String oldPassword, final String newPassword,
            final String repeatPassword) {
        HttpClient.enqueue(52, "system/user/password.action?username=" + username
                + "&oldPassword=" + oldPassword + "&newPassword="
                + newPassword + "&repeatPassword=" + repeatPassword);
    }

    static void sendRegister(final String s, final String s2, final String s3,
            final String s4, final int p4) {
        final String string = "cType=" + ServerConfig.getClientKey();
        String string2 = "1,3,91";
        if (p4 == 1) {
            string2 = "1,3,4,91";
        }
        HttpClient.enqueue(51,
                buildRegisterUrl(s, s2, s3, s4, ServerConfig.getChannel(),
                        "diwang.sanguo", string, string2, p4));
    }

    public static void onLoginResponse(final byte[] by) {
        DataReader.openReader(by, "accountLogin");
        final byte c = DataReader.readByte("accountLogin");
        final long f = DataReader.readLong("accountLogin");
        TipDialog.setTipOpen(false);
        if (c == LEVEL_NONE) {
            GameFlow.onConnectionError(-2);
        } else if (c == LEVEL_ZERO) {
            PacketQueue.add((short) 4100, loadGameLoginData());
            AccountSettings.saveAccount(accountName,
                    autoLogin2 ? password : "", accountSuffix,
                    autoLogin2);
        } else if (c == LEVEL_ONE) {
            AccountSettings.saveAccount(accountName,
                    autoLogin2 ? password : "", accountSuffix,
                    autoLogin2);
            PacketQueue.setSessionId(f);
            loadRecordTables("accountLogin");
        } else if (c == LoginScreen.LEVEL_TWO) {
            setMenuMode((byte) 1);
            TipDialog.showDialog((byte) 1, TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", null),
                    (byte) 0);
            requestNormalCountry(1, 3);
        } else if (c == LoginScreen.LEVEL_THREE) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[8], (byte) 0);
        } else if (c == LoginScreen.LEVEL_FOUR) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[9], (byte) 0);
        } else if (c == LoginScreen.LEVEL_SIX) {
            TipDialog.showDialog((byte) 0, DataReader.readString("accountLogin"),
                    (byte) 0);
        } else if (c != LoginScreen.LEVEL_EIGHT) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[10], (byte) 0);
        }
        DataReader.release("accountLogin");
    }

    /*
     * Runs the later login screens: a server chooser with tabs, a recent-server box and a scrolling
     * list, a country list, and a resource-update sequence that ends in entering the game. All state
     * lives in static fields shared by the methods. initLayout and buildServerTabs create the widgets
     * and rectangles, drawServerList paints them every frame, and handleServerListInput and
     * updateSelectScreen read input. areaMode moves focus between the list (0), the button row (1) and
     * the recent box (2), and cursorType picks which sub-screen the update and draw dispatchers serve.
     * updateGameResources steps dialogCol through prompt, download and failure stages before calling
     * startGame.
     */

    static int compageHeight;

    static int serverCursor;

    static int serverTab;

    static short[] recentBox;

    static int serverTabIndex;

    static int updateMode;

    static final byte STATE_SMS_ALT = 2;

    /**
     * Writes slotId into the "data" table between openTable and closeTable and returns what
     * readBytes yields before the table is closed.
     */
    public static byte[] readSaveData(long slotId) {
        DataReader.begin("data");
        DataReader.writeLong("data", slotId);
        byte[] data = DataReader.toBytes("data");
        DataReader.release("data");
        return data;
    }

    /**
     * Writes the arguments in a fixed order (string, byte, byte, long) before reading the reply; b
     * is narrowed to a byte, so 300 is written as 44.
     */
    public static byte[] loadRecord(String table, byte a, int b, long c) {
        DataReader.begin("data");
        DataReader.writeString("data", table);
        DataReader.writeByte("data", a);
        DataReader.writeByte("data", (byte) b);
        DataReader.writeLong("data", c);
        byte[] result = DataReader.toBytes("data");
        DataReader.release("data");
        return result;
    }

    static byte getStateX() {
        return cursorHover;
    }

    static byte getStateY() {
        return cursorFocus;
    }

    /**
     * Screens of height 320 or less get a 360x320 panel, taller ones 360x360. cursorType 1 makes
     * updateSelectScreen and drawScreen serve the server list. errorLabels and serverNames
     * must already be filled, because buildServerTabs reads them.
     */
    public static void initLayout() {

        int nH = UiState.screenHeight;
        if (nH <= 320) {
            setPanelSize(360, 320);
        } else {
            setPanelSize(360, 360);
        }

        cursorType = 1;

        buildServerTabs();
    }

    /**
     * Lays out the treaty page's up, down and return buttons along the bottom of the panel and
     * shows one page of arr_labels. arr_labels must hold an entry at the current treatyPage.
     */
    public static void enter(String[] arr_labels) {
        String gsBUTTONS[] = {"treaty_up", "treaty_down", "treaty_return"};

        LoginScreen.registerLabels = arr_labels;

        // The treaty area is the panel minus a margin on each side; with width 360 and margin 10
        // that is 340 wide, and 20 less than the panel in height.
        LoginScreen.treatyWidth = (short) (LoginScreen.panelWidth - LoginScreen.margin * 2);
        LoginScreen.treatyHeight = (short) (LoginScreen.panelHeight - 20);

        int nMargin = LoginScreen.buttonWidth3;
        int m = (TipDialog.layoutWidth - nMargin * 4 - 10) / 3;

        // Removing the old list first keeps repeated calls from stacking duplicate buttons.
        MenuManager.removeList("treaty", true);

        TextItemStore.addIconItem(gsBUTTONS[0], 28, 2612, 2612, "", nMargin);
        TextItemStore.addIconItem(gsBUTTONS[1], 28, 2617, 2617, "", nMargin);
        TextItemStore.addIconItem(gsBUTTONS[2], 28, 4415, 4415, "", nMargin);

        // Button positions are added only when addList returns 0; all three share pmY, which puts
        // their bottom edge 3 pixels above the end of the treaty area.
        if (MenuManager.addList("treaty") == 0) {
            int pmY = LoginScreen.panelY + 10 + LoginScreen.treatyHeight - 3 - LoginScreen.buttonHeight;

            MenuManager.addPositionedLine("treaty", gsBUTTONS[0], LoginScreen.panelX
                            + LoginScreen.margin + 5,
                    pmY);

            // The down button sits one button width plus a 10-pixel gap to the right of the up
            // button. The return button is right-aligned 5 pixels inside the treaty area.
            MenuManager.addPositionedLine(
                    "treaty",
                    gsBUTTONS[1],
                    LoginScreen.panelX
                            + LoginScreen.margin
                            + 5
                            + LoginScreen.buttonWidth3
                            + 10,
                    pmY);

            MenuManager.addPositionedLine("treaty", gsBUTTONS[2], LoginScreen.panelX
                            + LoginScreen.margin
                            + LoginScreen.treatyWidth
                            - LoginScreen.buttonWidth3
                            - 5,
                    pmY);
        }

        // The page shown uses treatyPage as it was before this call; treatyPage and clickState are
        // reset only afterwards.
        showTreatyPage(arr_labels[treatyPage]);

        LoginScreen.clickState = 0;
        treatyPage = 0;
    }

    /**
     * Builds the tab widget, the rectangles for the list and the recent box, the select and return
     * buttons, and the list widget. It ends with focus on the list and no tab chosen yet.
     */
    static void buildServerTabs() {
        dialogPadX = bottomMargin;
        int tabHeight = ResHub.getImageHeight(1876, 0);
        int titleHeight = ResHub.getImageHeight(4418, 0);
        int recentHeight = ResHub.getImageHeight(1700, 0);

        String[] tabNames = {"\u63a8\u8350", "\u5168\u90e8", "\u6311\u6218"};

        // the first tab is skipped when there is no recent server
        int tabCount = errorLabels.length - (serverNames[0].length <= 0 ? 1 : 0);
        String[] shownTabs = new String[tabCount];

        int start;
        if (serverNames[0].length <= 0) {
            start = 1;
        } else {
            start = 0;
        }

        // Only tab names equal to one of the three literals in tabNames are kept, in
        // errorLabels order, and never more than tabCount of them.
        int shown = 0;
        for (; start < errorLabels.length; start++) {
            for (int k = 0; k < tabNames.length; k++) {
                if (errorLabels[start].equals(tabNames[k]) && shown < tabCount) {
                    shownTabs[shown] = errorLabels[start];
                    shown++;
                }
            }
        }

        // Each kept tab i gets order value i, which then picks roleSlots[i] for its images.
        short[] tabOrder = new short[shown];
        int matched = 0;
        for (int i = 0; i < shownTabs.length; i++) {
            for (int k = 0; k < tabNames.length; k++) {
                if (tabNames[k].equals(shownTabs[i])) {
                    tabOrder[i] = (short) i;
                    matched++;
                    break;
                }
            }
        }

        WidgetManager.remove(KEY_SERVICE_TAB);

        // Box holding the tabs and the list: x inside the margin, y below the title and recent-box
        // rows, and height equal to what the panel leaves after the title, recent box, buttons and
        // tab strip.
        dialogBounds = new short[]{(short) (panelX + margin),
                (short) (panelY + 20 + recentHeight + titleHeight + dialogPadX - 2),
                (short) (panelWidth - margin * 2),
                (short) (panelHeight - 40 - titleHeight - dialogPadX - bottomMargin - tabHeight + 10)};

        // List area inside the tab box: moved down past the tab strip plus 5, and 20 narrower so
        // the scrollbar placed by drawServerList at its right edge fits inside the box.
        dialogOffsets = new short[]{dialogBounds[0], (short) (dialogBounds[1] + tabHeight + 5),
                (short) (dialogBounds[2] - 20), (short) (dialogBounds[3] - tabHeight - 10)};

        WidgetManager.create(KEY_SERVICE_TAB, dialogBounds);

        for (int i = 0; i < tabOrder.length; i++) {
            WidgetManager.addTab(KEY_SERVICE_TAB, roleSlots[tabOrder[i]], null);
        }

        // The recent-server box sits directly above the tab box. It is as wide as the tab box and
        // dialogPadX (equal to bottomMargin) tall.
        recentBox = new short[]{(short) (panelX + margin), (short) (panelY + 20 + recentHeight + titleHeight),
                dialogBounds[2], (short) dialogPadX};

        MenuManager.removeList(KEY_CHOOSE_SERVICE, true);
        MenuManager.addList(KEY_CHOOSE_SERVICE);

        TextItemStore.addIconItem("ServiceTabchoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth2);
        MenuManager.addPositionedLine(KEY_CHOOSE_SERVICE, "ServiceTabchoose", panelX + margin + 5,
                panelY + panelHeight - 10 - bottomMargin);

        TextItemStore.addIconItem("ServiceTabreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth2);
        MenuManager.addPositionedLine(KEY_CHOOSE_SERVICE, "ServiceTabreturn",
                panelX + panelWidth - margin - buttonWidth2 - 5, panelY + panelHeight - 10 - bottomMargin);

        ListWidget.remove(KEY_SERVICE_LIST);
        ListWidget.create(KEY_SERVICE_LIST, dialogOffsets);

        // serverTabIndex -1 marks that no tab has been chosen yet; drawServerList replaces it with
        // 0 on the first frame.
        areaMode = 0;
        serverTabIndex = -1;
    }

    /**
     * Paints the panel, tabs, buttons, title, recent box and the visible rows of the server list.
     * Highlights follow areaMode: the button row when 1, the recent box style 32 when 2, and the
     * selected list row when 0.
     */
    static void drawServerList() {
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);

        WidgetManager.draw(KEY_SERVICE_TAB);
        MenuManager.drawList(KEY_CHOOSE_SERVICE, areaMode == 1, false);

        String prep = KEY_SERVICE_LIST;

        short nI = 4418;

        // Centres the title image horizontally; an image 120 wide in a 360 panel is drawn 120
        // pixels in from panelX.
        ResHub.drawRes(nI, LoginScreen.panelX + (LoginScreen.panelWidth - ResHub.getImageWidth(nI, 0)) / 2,
                LoginScreen.panelY + 10, 0);

        ResHub.drawRes(
                1700,
                LoginScreen.panelX + LoginScreen.margin + 5,
                LoginScreen.panelY
                        + 20
                        + ResHub.getImageHeight(nI, 0),
                0
        );

        ResHub.getImageHeight(1700, 0);

        TipDialog.drawLabeledBox(recentBox[0], recentBox[1], areaMode == 2 ? 32: 33,
                recentBox[2], "", false);

        // The recent box shows the first entry of group 0. Its name scrolls through RollField only
        // when the box has focus and the name is wider than the box minus 10. Its level label is
        // right-aligned and coloured by colorPalette[level].
        if (serverNames != null && (serverNames[0] != null && serverNames[0].length != 0)) {
            // Text is centred vertically in the box; with dialogPadX 30 and a font height of 16
            // the offset is 7.
            RollField.draw("ServerRecentlyName", serverNames[0][0], recentBox[0] + 5,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    recentBox[2] - 10,
                    areaMode == 2 && GraphicsFacade.stringWidth(serverNames[0][0]) > recentBox[2] - 10,
                    colorPalette[3]
            );

            TipDialog.drawShadowText(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[0][0]],
                    recentBox[0]
                            + recentBox[2]
                            - 20
                            - GraphicsFacade.stringWidth(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[0][0]])
                            - 10,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    colorPalette[LoginScreen.challengeLevelTable[0][0]],
                    0,
                    0
            );
        } else {
            TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][])null),
                    recentBox[0] + 10 + 10,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    8321219, 0, 0
            );
        }

        // With no rows, the text depends on the tab's serverStatus: 0 selects text 1440, 100
        // selects 1441 and any other value 1442.
        if (ListWidget.getCount(prep) <= 0) {
            if (LoginScreen.serverTabIndex == -1)
                LoginScreen.serverTabIndex = 0;

            byte nStatus = serverStatus[LoginScreen.serverTabIndex];

            TipDialog.drawShadowText(
                    nStatus == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][])null)
                            : nStatus == 100
                            ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][])null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][])null),
                    dialogOffsets[0] + 10, dialogOffsets[1] + 5, 8321219,
                    0, 0);
        } else {

            if (LoginScreen.serverTabIndex == -1)
                LoginScreen.serverTabIndex = 0;

            // Scrollbar bounds sit 5 pixels right of the list area and 7 pixels in from its top
            // and bottom.
            ListWidget.drawScrollBar(prep, LoginScreen.dialogOffsets[0] + LoginScreen.dialogOffsets[2] + 5,
                    LoginScreen.dialogOffsets[1] + 7, LoginScreen.dialogOffsets[3] - 14);

            // The clip is saved and narrowed to the list area so rows scrolled partly out are cut
            // off; it is restored after the loop.
            int[] clipState = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(LoginScreen.dialogOffsets[0],
                    LoginScreen.dialogOffsets[1],
                    LoginScreen.dialogOffsets[2],
                    LoginScreen.dialogOffsets[3] - 2);

            // Metric 4 is taken as the scroll offset subtracted from each row's y. Metric 5
            // divided by the row count, minus 3, gives the row height used for centring: 200 over
            // 10 rows gives 17.
            short isLocked = ListWidget.getBounds(prep)[4];
            int ssY = ListWidget.getBounds(prep)[5]
                    / ListWidget.getCount(prep) - 3;
            int nStrWidth = dialogOffsets[2] - GraphicsFacade.stringWidth("") - 30;
            int visibleWidth = dialogOffsets[2] - 15;

            int nX = LoginScreen.dialogOffsets[0] + 3;
            int nY = LoginScreen.dialogOffsets[1] + 3;

            for (int i = 0; i < ListWidget.getCount(prep); i++) {
                int nIX = ListWidget.getItemY(prep, i) - isLocked;

                // Rows lying wholly above the top or starting below the bottom of the area are
                // skipped rather than drawn.
                if (nIX + ssY <= 0 || nIX > LoginScreen.dialogOffsets[1]
                        + LoginScreen.dialogOffsets[3]) {
                    continue;
                }

                boolean isH = ListWidget.getSelected(prep) == i
                        && LoginScreen.areaMode == 0;

                if (isH) {
                    TipDialog.drawLabeledBox(nX - 2, nY + nIX + 1, 32,
                            visibleWidth + 6, "", false);
                }

                // Rows of tab 0 show the fixed text 1439 instead of a server name and level.
                if (LoginScreen.serverTabIndex == 0) {
                    TipDialog.drawShadowText(
                            TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][])null),
                            nX + 5,
                            nY + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            8321219, 0, 0);
                } else {
                    TipDialog.drawTextLine(serverNames[LoginScreen.serverTabIndex][i], nX + 5, nY
                                    + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            0,
                            colorPalette[3]
                    );

                    // The level label is placed at a fixed x, measured from the width of
                    // qualityLabels[0], so labels line up in a column.
                    TipDialog.drawTextLine(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[LoginScreen.serverTabIndex][i]],
                            nX + visibleWidth - GraphicsFacade.stringWidth(qualityLabels[0]) - 10,
                            nY + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            0,
                            LoginScreen.colorPalette[LoginScreen.challengeLevelTable[LoginScreen.serverTabIndex][i]]
                    );
                }
            }
            GraphicsFacade.setClip(clipState[0], clipState[1], clipState[2],
                    clipState[3]);
        }
    }

    /**
     * Builds one 20-high row for each id in the current tab's group and selects the first row.
     * serverTabIndex must be a valid tab index, not -1.
     */
    static void refreshServerList() {
        ListWidget.clearRows(KEY_SERVICE_LIST);
        int wi = serverNames[LoginScreen.serverTabIndex].length;

        for (int i = 0; i < wi; i++) {
            ListWidget.addRow(KEY_SERVICE_LIST, 20);
        }

        ListWidget.setSelected(KEY_SERVICE_LIST, 0);
    }

    /**
     * Handles one frame of server-chooser input, and only while the timer state is 0. It returns
     * -1 when nothing was chosen. Otherwise it returns getServerListStatus, based on where focus
     * ended.
     */
    static int handleServerListInput() {

        int listKeys = 3;
        int r_nResult = 0;

        int x = TipDialog.checkTimer();

        if (x == 0) {

            int prevTab = LoginScreen.serverTabIndex;

            WidgetManager.update(KEY_SERVICE_TAB, 3);
            // The tab index used for the data arrays is the widget's index plus one, so widget tab
            // 0 reads group 1.
            LoginScreen.serverTabIndex = (byte) WidgetManager.getSelected(KEY_SERVICE_TAB);

            LoginScreen.serverTabIndex = WidgetManager.getSelected(KEY_SERVICE_TAB) + 1;
            // the group that handleRoleChoice and handleServerMenu read is the tab's, whose rows the list shows
            dialogSteps = LoginScreen.serverTabIndex;

            // Focus keys and the recent box are handled only on frames where the tab did not
            // change. A tab change instead triggers a request or a rebuild of the list.
            if (prevTab == LoginScreen.serverTabIndex) {
                // A press inside the recent box moves focus there and ends the frame at once, with
                // input reset so the press is not read again.
                if (ViewBridge.pressKey(1,
                        LoginScreen.recentBox[0],
                        LoginScreen.recentBox[1],
                        LoginScreen.recentBox[2],
                        LoginScreen.recentBox[3])
                ) {
                    LoginScreen.areaMode = 2;
                    TipDialog.markTimer();

                    ViewBridge.resetInput();

                    return -1;
                }

                // These two key codes move focus to the button row, onto its first line or onto
                // its last used line respectively.
                if (ViewBridge.isKeyDown(131072)) {
                    LoginScreen.areaMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor(KEY_CHOOSE_SERVICE, 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(262144)) {
                    LoginScreen.areaMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor(KEY_CHOOSE_SERVICE, MenuManager.findFreeLine(KEY_CHOOSE_SERVICE) - 1);
                    ViewBridge.resetInput();
                }

                if (LoginScreen.areaMode == 1) {
                    // From the first button, key 1 sends focus back to the list.
                    if (MenuManager.getCursor(KEY_CHOOSE_SERVICE) == 0 && ViewBridge.isKeyDown(1)) {
                        LoginScreen.areaMode = 0;
                        ViewBridge.resetInput();
                    }
                } else if (LoginScreen.areaMode == STATE_SMS_ALT) {
                    // In the recent box, key 2 returns focus to the list and key 65536 confirms
                    // the recent server.
                    if (ViewBridge.isKeyDown(2)) {
                        LoginScreen.areaMode = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();

                        r_nResult = 1;
                    }
                }
            } else if (LoginScreen.serverStatus[LoginScreen.serverTabIndex] < 0) {
                String nI = "";

                for (int i = 3; i < LoginScreen.serverStatus.length; i++) {
                    LoginScreen.serverStatus[i] = 100;
                    nI = nI + LoginScreen.errorTexts[i] + (i != LoginScreen.serverStatus.length - 1 ? "," : "");
                }
                requestServerType(nI);
            } else {
                refreshServerList();
            }

            // The button list is polled with 3 when it has focus and 2 otherwise. A line ending in
            // "2" forces a status result, and one ending in "1" moves focus to the buttons.
            String nY = MenuManager.pollLine(KEY_CHOOSE_SERVICE, LoginScreen.areaMode == 1 ? 3 : 2);

            if (nY.endsWith("2")) {
                x = 2;
            } else if (nY.endsWith("1")) {
                LoginScreen.areaMode = 1;
            }

            String cksI = KEY_SERVICE_LIST;

            // The list is polled with 3 only while it has focus. A hit of 10000 or more confirms a
            // row, the row count moves focus to the buttons, -1 moves it to the recent box, and
            // -100 or less returns it to the list.
            int nMx = ListWidget.update(cksI, LoginScreen.areaMode != 0 ? 2
                    : listKeys);

            if (ListWidget.getCount(cksI) != 0) {
                if (nMx >= 10000) {
                    LoginScreen.areaMode = 0;
                    r_nResult = 1;
                } else if (nMx == ListWidget.getCount(cksI)) {
                    LoginScreen.areaMode = 1;
                    ViewBridge.resetInput();
                } else if (nMx == -1) {
                    LoginScreen.areaMode = 2;
                    ViewBridge.resetInput();
                } else if (nMx <= -100) {
                    LoginScreen.areaMode = 0;
                }
            }
        }

        return x != 2 && r_nResult == 0 ? -1 : getServerListStatus();
    }

    /**
     * With the button row focused, it returns 1 on the first button and 0 on any other. With the
     * list or the recent box focused it returns 2, and otherwise -1.
     */
    static int getServerListStatus() {
        int ret = 1;

        if (areaMode == 1) {
            String tab_type = KEY_CHOOSE_SERVICE;

            if (MenuManager.getCursor(tab_type) != 0)
                ret = 0;
        } else {
            if (areaMode == 2 || areaMode == 0) {
                ret = 2;
            } else
                ret = -1;
        }

        return ret;
    }

    /**
     * Applies the chosen server's token and nickname from the grid fields and then branches. If
     * the required network type is higher than the current one, it shows a message. If
     * gridSelected is 0, it enters directly with a role. Otherwise it runs a version check. It
     * always returns -1.
     */
    static int enterSelectedServer() {
        int cursor = serverCursor;
        int rows;
        int area;
        String keyA;
        String keyB;
        String[] labels;
        int selected;
        String title;
        String roleTitle;
        String header;

        if (serverTab == 2) {
            // On tab 2 nothing happens when there is no recent server.
            if (serverNames == null || (serverNames[0] == null || serverNames[0].length == 0))
                return -1;

            title = gridTitle;
            roleTitle = gridTitle;
            rows = gridRows;
            area = areaId;
            keyA = gridKeyA;
            keyB = gridKeyB;
            labels = gridLabels;
            selected = gridSelected;
            header = gridHeader;
        } else {
            title = gridTitle;
            roleTitle = gridTitle;
            rows = gridRows;
            area = areaId;
            keyA = gridKeyA;
            keyB = gridKeyB;
            labels = gridLabels;
            selected = gridSelected;
            header = gridHeader;
        }

        ServerConfig.setToken(keyB);
        ServerConfig.setNickName(header);

        // rows above the current network type stops entry with registration message 29.
        if (rows > ServerConfig.getNetworkType()) {
            TipDialog.showDialog((byte) 0,
                    LoginController.registMessages[29], (byte) 0
            );
        } else if (selected == 0) {

            ServerConfig.setDeviceId(keyA);

            TipDialog.showDialog((byte) 1,
                    TextRes.get(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272",
                            (String[][])null),
                    (byte) 0);

            enterWithRole(roleTitle);
        } else {
            checkVersion(title, rows, area, keyA, keyB, labels, selected);
        }
        return -1;
    }

    /**
     * A showing tip dialog takes priority: it is polled and closed once it returns a choice of 0
     * or more. Otherwise cursorType selects the server list, a dialog that goes back to the lobby
     * on choice 0, or the resource update.
     */
    static int updateSelectScreen() {

        int result = -1;

        if (TipDialog.tipShowing) {
            int local_nSelect = TipDialog.pollTimeoutDialog();
            if (local_nSelect >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (cursorType == 1) {
            int i = handleServerListInput();

            // Only results 1 and 2 from the list continue; -1, 0 and others are passed straight
            // back to the caller.
            if (i != 2 && i != 1) {
                return i;
            }

            // cursorFocus 2 maps to 2, and 0, 1 or 3 map to 3; any other focus leaves -1.
            if (getStateY() == 0) {
                result = 3;

            } else if (getStateY() == 1) {
                result = 3;

            } else if (getStateY() == 2) {

                result = 2;

            } else if (getStateY() == 3) {

                result = 3;

            }
        } else if (cursorType == 2) {
            if (TipDialog.pollTimeoutDialog() == 0) {
                goBackToLobby();
            }
        } else if (cursorType == 3) {
            updateGameResources();
        }

        return result;
    }

    static byte getRetryMode() {
        return LoginScreen.dialogFlag;
    }

    /**
     * Keeps the current panel height, sets the width to 360, and then rebuilds the country list.
     */
    static void resetLayout() {
        setPanelSize(360, LoginScreen.panelHeight);

        loadCountryList();
    }

    /**
     * With autoLogin on, an empty account name or password shows registration message 3 and
     * nothing is sent. Otherwise a waiting dialog is shown and the character selection is sent
     * with loginToken2.
     */
    static void startGame() {
        if (autoLogin && (accountName.equals("") || password.equals(""))) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[3], (byte) 0);
        } else {

            TipDialog.showDialog((byte) 1, LoginController.registMessages[1], (byte) 0);

            LoginController.sendSelectCharacter(loginToken2);

            HttpClient.cancelPayments();
        }
    }

    /**
     * Only countryState 1 reads input; while a tip dialog is up, the dialog is polled instead, and
     * every path except input handling returns -1.
     */
    static int updateCountryList() {

        if (TipDialog.tipShowing) {
            int result = TipDialog.pollTimeoutDialog();
            if (result >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (countryState == 1) {
            return handleCountryInput();
        } else if (countryState == 2) {

        }
        return -1;
    }

    static void drawCountryList() {
        if (countryState == 1) {
            closeCountryList();
        } else if (countryState == 2) {

        }

        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());

            TipDialog.drawTipBoxFlat();
        } else {
            // countrySelected is cleared on every frame without a tip dialog.
            LoginScreen.countrySelected = false;
        }

    }

    /**
     * Matches the received country names to countryNames and stores their indices in countryIds.
     * It then selects the default country's tab and asks for that country's info. If the list is
     * empty or nothing matches, a message is shown and, depending on getRetryMode, it returns to
     * the lobby (screenState 4) or goes to role creation (screenState 3).
     */
    static void loadCountryList() {

        LoginScreen.countryNames2 = null;
        LoginScreen.countryLabels = null;

        LoginScreen.countryNames2 = LoginScreen.countryList;

        if (countryNames2.length < 1) {
            TipDialog.showDialog((byte) 0, TextRes.get(1634, "di_\u63d0\u793a\u56fd\u5217\u4e3a\u7a7a",
                    (String[][])null), (byte) 0);

            if (getRetryMode() == 1) {
                goBackToLobby();
                screenState = 4;
            } else {
                enterRoleCreation();
                screenState = 3;
            }
        } else {
            int x = 0;

            // x stays 0 when countryDefault is absent, so the first entry is selected.
            for (int i = 0; i < countryNames2.length; i++) {
                if (countryNames2[i].equals(countryDefault)) {
                    x = i;

                    break;
                }
            }

            // The array is sized to the shorter of the two lists, so at most that many matches are
            // stored.
            int[] indices = new int[countryNames2.length > countryNames.length ? countryNames.length
                    : countryNames2.length];

            int count = 0;

            for (int i = 0; i < countryNames2.length; i++) {
                for (int j = 0; j < countryNames.length; j++) {
                    // This stops the inner loop for received entries at positions beyond
                    // countryNames' length.
                    if (i >= countryNames.length)
                        break;

                    // Example: received {"A","B"} against countryNames {"B","C","A"} gives indices
                    // {2,0} and count 2.
                    if (countryNames2[i].equals(countryNames[j])) {
                        indices[count] = j;
                        count++;
                        break;
                    }
                }
            }

            if (count == 0) {
                TipDialog.showDialog((byte) 0, TextRes.get(1406,
                        "di_\u5185\u5bb9\u53d6\u5931\u8d25",
                        (String[][])null), (byte) 0);

                if (getRetryMode() == 1) {
                    goBackToLobby();
                    screenState = 4;
                } else {
                    enterRoleCreation();
                    screenState = 3;
                }
            } else {

                LoginScreen.countryIds = indices;

                countryState = 1;

                layoutCountryPage();

            }

            // Selection and the info request run on the failure path too, using countryIds2 at the
            // chosen tab index.
            WidgetManager.select(KEY_COUNTRY_TAB, x);

            requestCountryInfo(LoginScreen.countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], null, 1);
        }

    }

    static void finishPrompt() {
        if (dialogReady) {
            dialogReady = false;
        }

        TipDialog.drawTipBoxFlat();
    }

    /**
     * Advances the pre-game resource update by one step per call, driven by dialogCol: 0 loads the
     * file list, 1 waits for the user's choice, 2 downloads, and 3 handles failure. It always
     * returns -1, and every finishing path calls startGame with cursorType set back to 1.
     */
    static int updateGameResources() {

        int result = -1;
        boolean bD_Results = true;
        if (LoginScreen.updateMode == 0) {
            if (LoginScreen.dialogCol == 0) {

                // The list is requested only while dialogBodies is null, so once it arrives later
                // frames skip this.
                if (LoginScreen.dialogBodies == null) {
                    LoginScreen.dialogBodies = ScriptResourceManager.takeResourceList();

                    if (LoginScreen.dialogBodies != null) {
                        // keep only the file name after the last '/'
                        for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                            int pos = 0;

                            int start = 0;

                            // Strips every directory part: "a/b/c.bin" becomes "c.bin", and a name
                            // without '/' is left unchanged.
                            while (pos >= 0) {
                                pos = LoginScreen.dialogBodies[i].indexOf("/",
                                        start);

                                if (pos >= 0) {
                                    start = pos + 1;
                                }
                            }

                            LoginScreen.dialogBodies[i] = LoginScreen.dialogBodies[i]
                                    .substring(start, LoginScreen.dialogBodies[i]
                                            .length());
                        }

                        // resourceData is kept parallel to dialogBodies; a null entry means that
                        // file has not been fetched yet.
                        resourceData = new byte[LoginScreen.dialogBodies.length][];

                        if (LoginScreen.dialogBodies.length > 0) {
                            String prompt = TextRes.get(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4",
                                    (String[][]) null);

                            String[] fk = {TipDialog.confirmLabelKey, "进入游戏", TipDialog.cancelLabelKey};
                            String[] nK = {"确定", "进入游戏", "返回"};
                            short[] icons = new short[]{2570, -1, 2547};
                            // The option dialog uses keys from TipDialog plus one literal key,
                            // with image ids per option (-1 for none); pollTimeout later reports
                            // the user's choice as 0, 1 or 2.
                            TipDialog.showOptions(prompt, fk, icons,
                                    nK, 0);

                            TipDialog.setTipOpen(false);
                            TipDialog.setDialogActive(true);

                            dialogReady = true;

                            LoginScreen.dialogCol = 1;
                        } else {
                            LoginScreen.dialogCol = 2;
                        }
                    } else {
                        // While the list has not arrived, it keeps retrying each frame until the
                        // server clock is at least 60000 past dialogStamp, then shows the failure
                        // dialog and moves to stage 3.
                        long tick = GameFlow.serverClock();
                        if (tick - LoginScreen.dialogStamp >= 60000L) {
                            TipDialog.showDialog((byte) 2,
                                    TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25",
                                            (String[][]) null), (byte) 0);

                            MenuManager.setCursor(TipDialog.listKey, 1);

                            TipDialog.setTipOpen(false);
                            dialogReady = true;

                            LoginScreen.dialogCol = 3;
                        }
                    }

                }
            } else if (dialogCol == 1) {
                // Choice 0 starts the download stage and stamps the time, 2 goes back to the
                // lobby, and 1 clears resources and enters the game without updating.
                int x = TipDialog.pollTimeout();
                if (x == 0) {
                    LoginScreen.dialogCol = 2;
                    TipDialog.showDialog((byte) 1, "", (byte) 0);

                    TipDialog.setTipOpen(false);
                    dialogReady = true;
                    LoginScreen.dialogStamp = GameFlow.serverClock();
                } else if (x == 2) {
                    goBackToLobby();
                } else if (x == 1) {
                    ScriptResourceManager.clearScriptStores();

                    cursorType = 1;
                    startGame();

                    LoginScreen.dialogBodies = null;
                    resourceData = (byte[][]) null;
                }
            } else if (dialogCol == 2) {
                if (LoginScreen.dialogBodies != null) {
                    int bD_nResults = 0;

                    for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                        if (resourceData[i] == null) {
                            // Each missing file is fetched again on every frame. dialogStamp is
                            // refreshed on each success, so the 60000 limit counts from the last
                            // file that arrived, not from the start.
                            resourceData[i] = engineBase.res.ResManager.getData(ServerConfig.getToken(),
                                    LoginScreen.dialogTitle, LoginScreen.dialogBodies[i], false);

                            if (resourceData[i] != null) {
                                LoginScreen.dialogStamp = GameFlow.serverClock();
                            }

                        }

                        if (resourceData[i] == null) {
                            bD_Results = false;
                        } else {
                            bD_nResults += 1;
                        }
                    }

                    // Progress text is shown as text 1457 followed by [fetched/total], for example
                    // [3/5].
                    String m = TextRes.get(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0",
                            (String[][])null) + "["
                            + bD_nResults + "/"
                            + resourceData.length + "]";

                    TipDialog.setTipText(m);

                    // The dialog's auto-close time is set again on every frame of the download
                    // stage.
                    TipDialog.setAutoCloseMillis(30000);
                    if (bD_Results) {
                        if (LoginScreen.dialogBodies.length > 0) {

                            // The local timestamp is synced first when the server's is newer, and
                            // then set to three parts of the server clock packed as p1*10000 +
                            // p2*100 + p5; p2 and p5 must stay below 100 for the fields not to
                            // overlap.
                            if (ServerConfig.getTimestamp() > ScriptResourceManager.getExpireTime()) {
                                ScriptResourceManager.clearScriptStores();
                            }

                            long tick_nResults = ((GameFlow.serverClock()));
                            ScriptResourceManager.saveExpireTime(((ScreenInfo.getCalendarField(tick_nResults, 1) * 10000)
                                    + (ScreenInfo.getCalendarField(tick_nResults, 2) * 100)
                                    + (ScreenInfo.getCalendarField(tick_nResults, 5))));
                        }

                        // Files are saved only after every one has arrived, so a failed update
                        // saves nothing.
                        for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                            ScriptResourceManager.storeScriptByName(LoginScreen.dialogBodies[i],
                                    resourceData[i]);
                        }

                        cursorType = 1;
                        startGame();

                        LoginScreen.dialogBodies = null;
                        resourceData = (byte[][]) null;
                    } else {
                        long tick = GameFlow.serverClock();
                        if (tick - LoginScreen.dialogStamp >= 60000L) {
                            TipDialog.showDialog((byte) 2,
                                    TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25",
                                            (String[][]) null), (byte) 0);

                            MenuManager.setCursor(TipDialog.listKey, 1);

                            TipDialog.setTipOpen(false);

                            LoginScreen.dialogCol = 3;
                        }
                    }
                }
            } else if (LoginScreen.dialogCol == 3) {
                // After a failure, choice 0 enters the game with the old resources and choice 1
                // returns to the lobby.
                int x = TipDialog.pollTimeout();
                if (x == 0) {

                    cursorType = 1;
                    startGame();

                    LoginScreen.dialogBodies = null;
                    resourceData = (byte[][]) null;
                } else if (x == 1) {

                    goBackToLobby();
                }
            }
        } else {
            // In any other updateMode, each missing entry is filled with the same one-byte array
            // whenever ResHub.hasRes(0) is true. The game starts once no entry is null, and
            // nothing is saved.
            if (dialogBodies != null) {
                byte[] nResults = {0};

                for (int i = 0; i < dialogBodies.length; i++) {
                    if ((resourceData[i] == null) && ResHub.hasRes(0)) {
                        resourceData[i] = nResults;
                    }

                    if (resourceData[i] == null) {
                        bD_Results = false;
                    }
                }

                if (bD_Results && bD_Results) {
                    startGame();
                }

            }
        }
        return result;
    }

    /*
     * Runs several screens of the login flow from shared static state: a country picker, a
     * password-change form, a real-name form, paged agreement text and role creation. Each screen has
     * a layout step, an update step and a draw step. The layout step registers menu lists and icon
     * lists under string keys and stores rectangles in static arrays such as countryBox, dialogCodes
     * and buttonRects. The update step polls input and returns -1 until a choice is confirmed. The
     * draw step reads the rectangles and lists that layout built, so layout must run before the other
     * two for the same screen. Country details arrive into parallel arrays that are all indexed by the
     * selected row.
     */
    static final byte FLAG_CANCEL = 4;
    static final byte STATE_ROLE_CREATE = 7;


    /*
     * 国家选择界面布局初始化
     */
    static void layoutCountryPage() {
        // The height of the header image offsets the list below it. The width call on the next
        // line discards its result.
        int shadeHeight = ResHub.getImageHeight(4419, 0);
        ResHub.getImageWidth(4419, 0);
        // The list takes three fifths of the panel but never fewer than seven text rows plus one
        // cell. With panelHeight 240 and fontHeight 16, 144 is below 7 * 21 + cell, so the minimum
        // wins.
        int listHeight = panelHeight * 3 / 5;
        if (listHeight < (UiState.fontHeight + 5) * 7 + TipDialog.getFrameHeight(4)) {
            listHeight = (UiState.fontHeight + 5) * 7 + TipDialog.getFrameHeight(4);
        }
        // Leftover height is split into four gaps: one above the header, one between header and
        // list, and one below the buttons. Integer division drops the remainder; 30 spare pixels
        // give 7.
        countryGap = (panelHeight - listHeight - bottomMargin - shadeHeight) / 4;
        // The x, y, width and height are narrowed to short. closeCountryList reads this box again
        // each frame to place the flag and detail text.
        countryBox = new short[]{(short) (panelX + margin), (short) (shadeHeight + (panelY + countryGap * 2)), (short) (panelWidth - margin * 2), (short) listHeight};

        WidgetManager.remove(KEY_COUNTRY_TAB);
        WidgetManager.create(KEY_COUNTRY_TAB, countryBox);
        // Rows are added in countryIds order, so a row index from IconList also indexes
        // countryIds2, footerNames and the other detail arrays.
        for (int i = 0; i < countryIds.length; i++) {
            WidgetManager.addTab(KEY_COUNTRY_TAB, countryIconPairs[countryIds[i]], null);
        }

        // Removing the list before adding it again keeps repeated layouts from stacking duplicate
        // lines.
        MenuManager.removeList(KEY_COUNTRY_CHOOSE, true);
        MenuManager.addList(KEY_COUNTRY_CHOOSE);

        TextItemStore.addIconItem("countrychoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth2);
        // Both buttons share the same spare gap (panelWidth - 2 * buttonWidth2) / 3. With width
        // 360 and buttons 100 wide the gap is 53, so the left button sits at panelX + 53 and the
        // right one at panelX + 207.
        MenuManager.addPositionedLine(KEY_COUNTRY_CHOOSE, "countrychoose", panelX + (panelWidth - buttonWidth2 * 2) / 3, panelY + panelHeight - countryGap - bottomMargin);

        TextItemStore.addIconItem("countryreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth2);
        MenuManager.addPositionedLine(KEY_COUNTRY_CHOOSE, "countryreturn", panelX + panelWidth - buttonWidth2 - (panelWidth - buttonWidth2 * 2) / 3, panelY + panelHeight - countryGap - bottomMargin);

        // Starts in the no-data state; closeCountryList recomputes this flag every frame from
        // countryLabels.
        canConfirm = true;

    }

    /**
     * 国家选择界面输入处理
     */
    static int handleCountryInput() {
        // Once labels exist for the selected row the request timer stops, so the timeout message
        // can no longer appear for it.
        if (countryLabels != null && countryLabels[countrySelected2] != null) {
            dialogTime = 0L;
        }
        // 请求超过10秒仍未返回时显示切换请求提示
        if (dialogTime == 0L || GameFlow.serverClock() - dialogTime <= 10000L) {
            dialogIndex = 0;
        } else {
            dialogIndex = 1;
        }
        int timerState = TipDialog.checkTimer();
        int result = -1;
        // The list and buttons are only polled when the timer state is 0. A polled event ending in
        // "2" forces state 2, meaning a button was confirmed. An event ending in "1" is ignored.
        if (timerState == 0) {
            int prevSelected = countrySelected2;
            WidgetManager.update(KEY_COUNTRY_TAB, 3);
            countrySelected2 = WidgetManager.getSelected(KEY_COUNTRY_TAB);
            String eventStr = MenuManager.pollLine(KEY_COUNTRY_CHOOSE, 3);
            if (eventStr.endsWith("2")) {
                timerState = 2;
            } else if (eventStr.endsWith("1")) {
            }
            // A new request is sent only when the selection really moved to a row with no labels
            // yet. The send time is stored so the 10-second switch message can be timed.
            if (countrySelected2 != prevSelected && (countryLabels == null || countryLabels[countrySelected2] == null)) {
                dialogTime = GameFlow.serverClock();
                requestCountryInfo(countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], null, 1);
            }
        }
        // On confirmation the menu cursor is returned: 0 for the first line added in layout and 1
        // for the second. Every other path returns -1.
        if (timerState == 2) {
            result = MenuManager.getCursor(KEY_COUNTRY_CHOOSE);
        } else if (dialogIndex == 0 && canConfirm) {
            TipDialog.enableGlass();
        }
        return result;
    }

    /**
     * 绘制国家选择界面
     */
    static void closeCountryList() {
        // A null or empty label for the selected row means no data, which selects the
        // status-message view. Otherwise the flag and details view is drawn.
        if (countryLabels == null || countryLabels[countrySelected2] == null || countryLabels[countrySelected2].equals("")) {
            canConfirm = true;
        } else {
            canConfirm = false;
        }
        int imageHeight = ResHub.getImageHeight(1876, 0);

        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        ResHub.drawRes(4419, panelX + (panelWidth - ResHub.getImageWidth(4419, 0)) / 2, panelY + countryGap, 0);
        WidgetManager.draw(KEY_COUNTRY_TAB);
        MenuManager.drawList(KEY_COUNTRY_CHOOSE, true, false);
        int countryPanelLeft = 10;

        // The two status lines are indexed by dialogIndex from handleCountryInput: 0 before the
        // timeout and 1 after it.
        String[] countryLines = new String[]{TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", (String[][]) null), TextRes.get(1595, "di_\u5207\u6362\u8bf7\u6c42", (String[][]) null)};

        if (canConfirm) {
            TipDialog.drawTextLine(countryLines[dialogIndex], countryBox[0] + countryPanelLeft, countryBox[1] + imageHeight + 5 + UiState.fontHeight, 0, UiState.palette[0]);
        } else {
            short flagId = TipDialog.resolveIcon(CityScene.getCountryCode(countryCodes[countrySelected2]), 0);
            int flagWidth = ResHub.getImageWidth(flagId, 0);
            ResHub.drawRes(flagId, countryBox[0] + 10, countryBox[1] + countryBox[3] / 5, 0);
            int nameStartX = countryBox[0] + countryPanelLeft + flagWidth + 10;
            // columnGap is half the width to the right of the name start. For a box at x 20 that
            // is 320 wide and a name start of 80, it is (340 - 80) / 2 = 130.
            int columnGap = (countryBox[0] + countryBox[2] - nameStartX) / 2;
            // Despite its name, this is the top y of the detail rows. The country name is drawn
            // one text line above the first row.
            int rightColumnLeft = countryBox[1] + imageHeight + 5;
            int rightColumnY = rightColumnLeft + UiState.fontHeight;
            TipDialog.drawTextLine(footerNames[WidgetManager.getSelected(KEY_COUNTRY_TAB)], nameStartX, rightColumnY - UiState.fontHeight, 0, UiState.palette[0]);
            int selected = WidgetManager.getSelected(KEY_COUNTRY_TAB);
            // These nine captions pair by index with detailValues below. Keep both arrays in the
            // same order and length.
            String[] detailLines = {TextRes.get(330, "di_\u56fd\u738b", (String[][]) null) + ":",
                    TextRes.get(190, "di_\u89c4\u6a21", (String[][]) null),
                    TextRes.get(331, "di_\u6548\u7387", (String[][]) null),
                    TextRes.get(332, "di_\u6392\u540d", (String[][]) null),
                    TextRes.get(1892, "di_\u6807\u9898\u79d1\u6280", (String[][]) null) + ":",
                    TextRes.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":",
                    TextRes.get(1895, "di_\u6807\u9898\u6210\u5458", (String[][]) null) + ":",
                    TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":",
                    TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":"};

            // Each value comes from a parallel array at the selected row, so every array must hold
            // an entry for every row.
            String[] detailValues = {footerCaptions[selected],
                    countryExtras[selected],
                    "" + countryLevels[selected],
                    "" + countryStatuses[selected],
                    "" + (int) countryIconsA[selected],
                    "" + (int) countryIconsB[selected],
                    "" + cityValues[selected],
                    "" + countryTimeStamps[selected],
                    "" + countryNotes[selected]};

            int currentY = rightColumnY;
            int currentX = nameStartX;
            // 前四项在左列，其后在右列，最后一项（公告）换行显示
            for (int i = 0; i < detailLines.length; i++) {
                if (i < 4) {
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    TipDialog.drawTextLine(detailValues[i], GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY, 0, 16753920);
                    currentY += UiState.fontHeight;
                } else if (i >= 4 && (i < detailLines.length - 1)) {
                    if (i == 4) {
                        currentX += columnGap;
                        currentY = countryBox[1] + imageHeight + 5;
                    }
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    TipDialog.drawTextLine(detailValues[i], GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY, 0, 16753920);
                    currentY += UiState.fontHeight;
                } else if (i == detailLines.length - 1) {
                    currentY += UiState.fontHeight;
                    currentX -= columnGap;
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    GraphicsFacade.setColor(16753920);
                    GraphicsFacade.drawWrappedTextEndY(detailValues[i],
                            GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY,
                            GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY,
                            countryBox[0] + countryBox[2] - currentX - GraphicsFacade.stringWidth(detailLines[i]) - 10,
                            countryBox[3] - (UiState.fontHeight * 6 + 5));
                }

            }


        }

    }

    /**
     * Selects mode 1 and then calls initPasswordUpdate, so updateCountryState and
     * renderCountryState route to the password screen.
     */
    static void enterCountryState() {
        dialogMode = 1;
        initPasswordUpdate();
    }

    static int updateCountryState() {
        // While a tip is shown only the tip is polled; a result of 0 or more closes it. Mode 2 has
        // no handler here and returns -1.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            if (dialogMode == 1) {
                return choosePasswordOption();
            } else if (dialogMode == 2) {
            }
        }
        return -1;
    }

    static void renderCountryState() {
        if (dialogMode == 1) {
            drawPasswordScreen();
        } else if (dialogMode == 2) {
        }
    }

    /**
     * 修改密码界面初始化
     */
    static void layoutPasswordUpdate() {
        dialogCodes = new short[]{(short) (panelX + margin + 20), (short) (panelY + 20), (short) (panelWidth - margin * 2 - 40), (short) (panelHeight - 60)};
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;
        // Only this second rectangle stays in use: it sits 10 px below the panel top and is
        // panelHeight - 40 tall. passwordRowGap shares its leftover height over seven gaps. With
        // height 200, button 30, font 16 and rowHeight 30, that is (200 - 30 - 16 - 90 - 15) / 7 =
        // 7.
        dialogCodes = new short[]{(short) (panelX + margin + 20), (short) (panelY + 10), (short) (panelWidth - margin * 2 - 40), (short) (panelHeight - 40)};
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;

        // The first four keys become input lines with no icon (-1). The last two become buttons
        // with titles and icons, in the same index order as the titles and icons arrays.
        String[] kequestCodes = new String[]{"passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun"};
        String[] kequestCodeTitles = new String[]{"\u8d26\u53f7", "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de"};
        short iconWhite = -1;
        short[] kequestCodeIcons = new short[]{iconWhite, iconWhite, iconWhite, iconWhite, 4407, 4415};
        short iconNameIndex = 4420;
        int userImgWidth = ResHub.getImageWidth(iconNameIndex, 0);
        ResHub.getImageHeight(iconNameIndex, 0);

        MenuManager.removeList(KEY_PASSWORD_CHANGE, true);
        MenuManager.addList(KEY_PASSWORD_CHANGE);
        // Input width fills the box after the name image and 25 px of padding.
        int ssize = dialogCodes[2] - 25 - userImgWidth;
        int x1 = dialogCodes[0] + 10;
        int xlp_name = x1 + userImgWidth + 5;
        int x2 = xlp_name;
        // The first input row starts three row gaps below the box top and one font line lower
        // still. Each next row is rowHeight + 5 further down.
        int ylp_name = dialogCodes[1] + passwordRowGap + passwordRowGap * 2;
        int h1 = UiState.fontHeight;
        int y2 = ylp_name + h1;
        int spHeight = rowHeight + 5;
        // 前四项为输入框，后两项为确定和返回按钮
        for (int i = 0; i < kequestCodes.length; i++) {
            if (i < 4) {
                TextItemStore.addIconItem(kequestCodes[i], 31, kequestCodeIcons[i], kequestCodeIcons[i], "", ssize);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, kequestCodes[i], x2, y2);
                y2 += spHeight;
            } else {
                TextItemStore.addIconItem(kequestCodes[i], 28, kequestCodeIcons[i], kequestCodeIcons[i], kequestCodeTitles[i], buttonWidth2);
                // Index 4 is left-aligned 10 px in and index 5 is right-aligned 10 px in. Both sit
                // one row gap above the box bottom.
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, kequestCodes[i], i == 4 ? dialogCodes[0] + 10 : dialogCodes[0] + dialogCodes[2] - buttonWidth2 - 10, dialogCodes[1] + dialogCodes[3] - passwordRowGap - buttonHeight);
            }
        }
        // Resets the counter that drawNameForm uses for caret blinking.
        cursorTick = 0;
    }


    /*
     * 初始化真实姓名界面
     */
    public static void layoutRealNameForm() {
        bufferText = TextRes.get(1573, "di_\u771f\u5b9e\u59d3\u540d", (String[][]) null) + "\uff1a";
        // The form is six text lines plus one line height tall and half the screen wide, centered
        // on both axes.
        int layoutHeight = UiState.fontHeight * 6 + UiState.lineHeight;
        int layoutWidth = UiState.screenWidth / 2;
        buttonRects = new short[]{(short) ((UiState.screenWidth - layoutWidth) / 2), (short) ((UiState.screenHeight - layoutHeight) / 2), (short) layoutWidth, (short) layoutHeight};
        // The same half-width is used for the text items and for the underlines drawn in
        // drawNameForm.
        nameFieldWidth = buttonRects[2] / 2;
        int tele = GraphicsFacade.stringWidth(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null));
        // The wrapped height of the heading pushes the fields down, so a longer heading moves the
        // whole form content lower.
        int bufferHeight = TipDialog.measureWrappedHeight(bufferText, buttonRects[2] - 10);

        MenuManager.removeList(KEY_FCM_MAIN, true);
        MenuManager.addList(KEY_FCM_MAIN);
        short iconWhite = -1;
        String[] kequestCodes = new String[]{"FCMName", "FCMId", "sureFCM", "returnFCM"};
        short[] kequestCodeIcons = new short[]{iconWhite, iconWhite, iconWhite, iconWhite};
        String[] kequestCodeTitles = new String[]{"\u59d3\u540d", "\u8eab\u4efd\u8bc1\u53f7\u7801", "\u63d0\u4ea4", "\u8fd4\u56de"};

        TextItemStore.addTextItem(kequestCodes[0], nameFieldWidth, UiState.fontHeight);
        TextItemStore.addTextItem(kequestCodes[1], nameFieldWidth, UiState.fontHeight);

        TextItemStore.addIconItem(kequestCodes[2], 8, kequestCodeIcons[2], kequestCodeIcons[2], kequestCodeTitles[2], UiState.iconSize);
        TextItemStore.addIconItem(kequestCodes[3], 8, kequestCodeIcons[3], kequestCodeIcons[3], kequestCodeTitles[3], UiState.iconSize);
        int SstartHeight = buttonRects[1] + bufferHeight + UiState.fontHeight;
        int icoStartWidth = UiState.fontHeight / 2;
        // The name field starts after its label plus the measured extra text width, half a font
        // line below the start. The next line then sits fontHeight + 10 lower.
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[0], buttonRects[0] + 5 + GraphicsFacade.stringWidth(TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null) + "\uff1a") + tele, SstartHeight + icoStartWidth);
        icoStartWidth = icoStartWidth + UiState.fontHeight + 10;

        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[1], buttonRects[0] + 5 + GraphicsFacade.stringWidth(TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null) + "\uff1a"), SstartHeight + icoStartWidth);
        // Buttons sit two font lines minus 4 px below the ID line: left at +2, right flush to the
        // right edge minus iconSize. With fontHeight 16 the lines land at start + 8, start + 34
        // and start + 62.
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[2], buttonRects[0] + 2, (SstartHeight + icoStartWidth) + UiState.fontHeight + UiState.fontHeight - 4);
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[3], buttonRects[0] + buttonRects[2] - 2 - UiState.iconSize, (SstartHeight + icoStartWidth) + UiState.fontHeight + UiState.fontHeight - 4);

        frameCounter = 0;

    }


    //输入名字界面
    public static int updateNameInput() {
        String eventStr;
        int timerState = TipDialog.checkTimer();
        // Input is read only when the timer state is 0. An event ending in "2" marks a
        // confirmation, and one ending in "1" does nothing.
        if (timerState == 0) {
            eventStr = MenuManager.pollLine(KEY_FCM_MAIN, 3);
            if (eventStr.endsWith("1")) {
            } else if (eventStr.endsWith("2")) {
                timerState = 2;
            }
        }

        if (timerState == 2) {
            // Cursors 0 and 1 open the matching input view, with view type 1 on platform id 3 and
            // 0 elsewhere, and still return -1. Any other cursor, the submit or return button, is
            // returned to the caller.
            switch (MenuManager.getCursor(KEY_FCM_MAIN)) {
                case 0: {
                    ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "FCMNameinput", TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null), fcmInputs[0], 0, 1, 20, 0, false);
                    break;
                }
                case 1: {

                    ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "FCMIdinput", TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null), fcmInputs[1], 0, 18, 18, 3, false);
                    break;
                }
                default: {
                    return MenuManager.getCursor(KEY_FCM_MAIN);
                }

            }

        }
        return -1;
    }


    // 画出姓名界面
    public static void drawNameForm() {
        // Only non-empty view text replaces the stored input, so a view with nothing entered keeps
        // the previous value.
        String viewText = ViewBridge.getViewText("FCMNameinput");
        if (!viewText.equals("")) {
            fcmInputs[0] = viewText;
        }
        viewText = ViewBridge.getViewText("FCMIdinput");
        if (!viewText.equals("")) {
            fcmInputs[1] = viewText;

        }
        // On platform id 3 both values are re-read by key every frame, using the current text as
        // the default, and the focused field's view is reopened.
        if (Platform.getType() == 3) {
            fcmInputs[0] = ViewBridge.getViewTextByKey("FCMNameinput", fcmInputs[0]);
            fcmInputs[1] = ViewBridge.getViewTextByKey("FCMIdinput", fcmInputs[1]);
            byte cursor = MenuManager.getCursor(KEY_FCM_MAIN);

            switch (cursor) {

                case 0: {
                    ViewBridge.showViewByType(1, "FCMNameinput", TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null), fcmInputs[0], 0, 1, 20, 0, false);
                    break;
                }
                case 1: {

                    ViewBridge.showViewByType(1, "FCMIdinput", TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null), fcmInputs[1], 0, 18, 18, 3, false);
                    break;
                }
                default: {

                    break;
                }
            }
        }

        // These keys repeat the layout order, so indexes 0 and 1 match fcmInputs for the caret
        // lookup.
        String[] kequestCodes = new String[]{"FCMName", "FCMId", "sureFCM", "returnFCM"};
        TipDialog.drawPanel9(4, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
        // The inner panel is inset 2 px on each side and shortened by one line height at the
        // bottom.
        TipDialog.drawPanel9(5, buttonRects[0] + 2, buttonRects[1] + 2, buttonRects[2] - 4, buttonRects[3] - 4 - UiState.lineHeight);
        GraphicsFacade.drawWrappedTextEndY(bufferText, buttonRects[0] + 10, buttonRects[1] + UiState.fontHeight, buttonRects[0] + 10, buttonRects[1] + UiState.fontHeight, buttonRects[2] - 10, buttonRects[3]);
        MenuManager.drawList(KEY_FCM_MAIN, true, false);


        // The label is drawn in two parts. The second part starts after the width of the full name
        // caption.
        TipDialog.drawTextLine(TextRes.get(1574, "di_\u59d3", (String[][]) null), buttonRects[0] + 10, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(TextRes.get(1584, "di_\u540d", (String[][]) null) + "\uff1a", buttonRects[0] + 10 + GraphicsFacade.stringWidth(TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null)), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null) + "\uff1a", buttonRects[0] + 10, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]), 0, UiState.palette[0]);

        // Start and end share one y, so each call draws a horizontal underline nameFieldWidth
        // long, 2 px above the bottom of the text line.
        GraphicsFacade.drawRect(MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]) + UiState.fontHeight - 2, MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]) + nameFieldWidth, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]) + UiState.fontHeight - 2);
        GraphicsFacade.drawRect(MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]) + UiState.fontHeight - 2, MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]) + nameFieldWidth, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]) + UiState.fontHeight - 2);

        cursorTick = cursorTick + 1;
        // 画光标
        if (MenuManager.getCursor(KEY_FCM_MAIN) == 0 || MenuManager.getCursor(KEY_FCM_MAIN) == 1) {
            // The caret shows for 20 of every 40 ticks. The counter resets only inside a visible
            // half once past 300; at 301 it is hidden, and at 320 it is visible and reset to 0.
            if (cursorTick % 40 < 20) {
                if (cursorTick > 300) {
                    cursorTick = 0;
                }
                byte eventCode = MenuManager.getCursor(KEY_FCM_MAIN);
                // The caret x is the field start plus the pixel width of the text already in that
                // field.
                GraphicsFacade.drawString("|", MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[eventCode]) + GraphicsFacade.stringWidth(fcmInputs[eventCode]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[eventCode]), 0);
            }
        }

        TipDialog.drawTextLine(fcmInputs[0], MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(fcmInputs[1], MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]), 0, UiState.palette[0]);

    }

    /**
     * 服务协议界面 逻辑控制
     */
    public static int updateTreatyPage() {
        // The scroll handler gets 3 while clickState is 0 and 2 otherwise, and polling later uses
        // the opposite pairing.
        int btnDown = clickState == 0 ? 3 : 2;
        int inputResult = GaugeRegistry.handleInput("treaty", btnDown);
        // Either a handler result of 2 or the scroll value at index 3 reaching the one at index 7
        // switches clickState to 1. Input is reset only for the result case.
        if (inputResult == 2 || GaugeRegistry.getValues("treaty")[3] >= GaugeRegistry.getValues("treaty")[7]) {
            clickState = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }
        byte cursor = MenuManager.getCursor("treaty");
        // Key code 1 on the first line while in state 1 drops back to state 0 and clears the key.
        if (ViewBridge.isKeyDown(1) && clickState == 1 && cursor == 0) {
            clickState = 0;
            ViewBridge.resetInput();
        }
        // Key 262144 moves the cursor to the line just before the first free line, the last used
        // line.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            int gapLines = MenuManager.findFreeLine("treaty");
            MenuManager.setCursor("treaty", gapLines - 1);
            ViewBridge.resetInput();
        }
        String eventStr = MenuManager.pollLine("treaty", clickState == 1 ? 3 : 2);
        if (eventStr.endsWith("1")) {
            clickState = 1;
        } else if (eventStr.endsWith("2")) {
            if (cursor == 0) {
                if (treatyPage > 0) {
                    treatyPage--;
                    showTreatyPage(registerLabels[treatyPage]);
                }
            } else if (cursor == 1) {
                if (treatyPage < registerLabels.length - 1) {
                    treatyPage++;
                    showTreatyPage(registerLabels[treatyPage]);
                }
            } else if (cursor == 2) {
                registerLabels = null;
                return 0;
            }
        }
        return -1;
    }

    /**
     * 服务协议界面 渲染
     */
    public static void drawTreatyPage() {
        TipDialog.drawPanel9(14, panelX + margin, panelY + 10, treatyWidth, treatyHeight);
        MenuManager.drawList("treaty", clickState == 1 ? true : false, false);
        // tmpY is the top of the button row at the bottom of the agreement panel.
        int tmpY = panelY + 10 + treatyHeight - 3 - buttonHeight;
        int width = ScreenInfo.getWidth() / 2;
        // Each pager call returns the width it drew, and that advances x for the next call. Page 2
        // of 5 draws 2, the separator icon and 5, starting at screen center.
        width += TipDialog.drawIntNumber(1, treatyPage + 1, -1, width, tmpY + 3, true);
        width += TipDialog.drawDigit(11, 1, width, tmpY + 3);
        width += TipDialog.drawIntNumber(1, registerLabels.length, -1, width, tmpY + 3, true);
        int innerPanelX = panelX + margin + 5;
        int innerPanelY = panelY + 10 + 5;
        GaugeRegistry.draw("treaty", treatyWidth + innerPanelX - 15, innerPanelY, GaugeRegistry.getValues("treaty")[3]);
        // The scroll value at index 5 is subtracted from the text's start y, while the second x
        // and y pair stays at the panel top. The text moves up as it scrolls.
        short y = GaugeRegistry.getValues("treaty")[5];
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawWrappedTextEndY(registerLabels[treatyPage],
                innerPanelX, innerPanelY - y,
                innerPanelX, innerPanelY,
                treatyWidth - 25, treatyHeight - buttonHeight - 20);
    }

    /**
     * 重置创角数据
     */
    static void resetRoleData() {
        roleName = "";
        countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
        // RandomUtil.abs(7) is drawn again until it is at least 4. generateRoleName later tests
        // menuSpacing against 4 to choose its name parts.
        menuSpacing = RandomUtil.abs(7);
        while (menuSpacing < 4) {
            menuSpacing = RandomUtil.abs(7);
        }
        backgroundTickStep = 1L;
        flags[0] = true;
        flags[1] = false;
    }

    /**
     * 进入创角界面
     */
    static void enterRoleCreation() {

        String sdd = "";
        // The summary shows the account name and only the first two password characters followed
        // by ***. substring throws if the password is shorter than two characters.
        if (flagBK) {
            String[][] ddd = {
                    {"\u541b\u4e3b\u540d", accountName},
                    {"\u5bc6\u7801", password.substring(0, 2) + "***"}
            };
            sdd = TextRes.get(1579, "re_\u5bc6\u4fdd\u8d44\u6599", ddd);
        }
        // The panel grows 55 px wider and is sized to the summary text height plus 240.
        // initLayout2 is called after resizing, so it sees the new size.
        setPanelSize(panelWidth + 55, TipDialog.measureWrappedHeight(sdd, panelWidth - margin * 2) + 240);
        initLayout2();
        // deadline is set 5000 ms after entry.
        deadline = GameFlow.serverClock() + 5000L;

        connectState = 1;

    }

    static int updateRoleCreation() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            // In state 1, result 0 sets the first flag and redraws menuSpacing from abs(8) until
            // it is at least 4. Result 1 sets the second flag and takes abs(4) with no retry loop.
            // Result 3 builds a random name. Other results are returned.
            if (connectState == 1) {
                int result = handleInput();
                if (result == 0) {
                    flags[0] = true;
                    flags[1] = false;
                    menuSpacing = RandomUtil.abs(8);
                    while (menuSpacing < 4) {
                        menuSpacing = RandomUtil.abs(8);
                    }
                } else if (result == 1) {
                    flags[0] = false;
                    flags[1] = true;
                    menuSpacing = RandomUtil.abs(4);
                } else if (result == 3) {
                    generateRoleName();
                } else if (result == 4) {
                    // While chooseHint still equals the default prompt text, only a hint dialog is
                    // shown. Otherwise a dialog opens, the menu mode is set to 0 and the country
                    // request is sent.
                    if (chooseHint.equals(TextRes.get(1580, "di_\u8bf7\u9009\u62e9", (String[][]) null))) {
                        TipDialog.showDialog((byte) 0, TextRes.get(1627, "di_\u63d0\u793a\u5148\u9009\u533a\u670d", (String[][]) null), (byte) 0);
                    } else {
                        TipDialog.showDialog((byte) 1, TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", (String[][]) null), (byte) 0);
                        setMenuMode((byte) 0);
                        requestNormalCountry(1, 3);
                    }
                } else return result;
            } else if (connectState == 5) {
                // In state 5, when pollTimeout returns 0, the login stage is reset. The service
                // result, order and channel are reported, and a failure dialog is shown.
                if (TipDialog.pollTimeout() == 0) {
                    setLoginStage((byte) 0);

                    sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
                    TipDialog.showDialog((byte) 1, TextRes.get(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", (String[][]) null), (byte) 0);
                }
            }

        }
        return -1;
    }

    /**
     * 创角 渲染
     */
    static void drawRoleCreation() {
        // Outside state 1 with exitRequested set, the screen is drawn and dimmed with alpha 60.
        // State 1 draws without dimming.
        if (exitRequested && connectState != 1) {
            draw();
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (connectState == 1) {
            draw();
        } else if (connectState == 5) {
            TipDialog.drawTipBoxFlat();
        }
        // An open tip is drawn last over a lighter alpha-30 dim, so it stays on top of every
        // state.
        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBoxFlat();
        }
    }


    // 随机组合生成角色名
    static void generateRoleName() {
        String[] xmtitle = ItemTable.getType1Items();
        String[] nmtitle = ItemTable.getType2Items();
        String[] cmtile2 = ItemTable.getType3Items();
        String[] amtile4 = ItemTable.getType4Items();
        String[] tmpName = new String[3];
        // The first part is always from type 1. Each index comes from
        // RandomUtil.abs(countOfType(n)), so each type's count must not exceed its array length.
        tmpName[0] = xmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 1))];
        // With menuSpacing at 4 or more, the second part comes from type 2 or type 4. Below 4 it
        // comes from type 3 or type 4. The choice is made by whether RandomUtil.abs(2) is 0.
        if (menuSpacing >= 4) {
            if (RandomUtil.abs(2) == 0) {
                tmpName[1] = nmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 2))];
            } else {
                tmpName[1] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
            }
        } else if (menuSpacing < 4) {
            if (RandomUtil.abs(2) == 0) {
                tmpName[1] = cmtile2[RandomUtil.abs(ItemTable.countOfType((byte) 3))];
            } else {
                tmpName[1] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
            }
        }
        // The third part follows the same rule as the second but is added only when
        // RandomUtil.abs(5) returns 3 or less; otherwise it is empty.
        if (RandomUtil.abs(5) <= 3) {
            if (menuSpacing >= 4) {
                if (RandomUtil.abs(2) == 0) {
                    tmpName[2] = nmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 2))];
                } else {
                    tmpName[2] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
                }
            } else if (menuSpacing < 4) {
                if (RandomUtil.abs(2) == 0) {
                    tmpName[2] = cmtile2[RandomUtil.abs(ItemTable.countOfType((byte) 3))];
                } else {
                    tmpName[2] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
                }
            }
        } else {
            tmpName[2] = "";
        }
        roleName = tmpName[0] + tmpName[1] + tmpName[2];
        // After roleName is replaced, the view keyed RoleNameInput is removed.
        ViewBridge.removeView("RoleNameInput");
    }

    /*
     * Builds, drives and paints a role-creation panel whose state lives entirely in static fields.
     * initLayout2 computes the geometry (framed area, two arrow hit boxes, scroll-text box) and then
     * calls layoutRoleButtons, which registers the buttons in the ConfigStore group KEY_CREATE_ROLE.
     * handleInput and draw both read the arrays initLayout2 allocates, so it must run before either of
     * them. handleInput updates roleName and the portrait index menuSpacing, and returns a button
     * index only on activation; draw renders the portrait, gender boxes, labelled rows, caret and
     * clipped scroll text. goBackToLobby resets the login state and timer.
     */
    /**
     * Sets loginState to 1 and startTime to GameFlow.serverClock() plus 5000 after resetScreenSize and
     * resetLoginStep have run.
     */
    public static void goBackToLobby() {
        resetScreenSize();
        loginState = 1;
        layoutLoginMenu();

        startTime = GameFlow.serverClock() + 5000L;

    }

    /**
     * Computes all panel geometry and must run before layoutRoleButtons, handleInput and draw,
     * which all index into the arrays allocated here.
     */
    static void initLayout2() {
        // Left padding scales with panel width, for example 360 / 24 = 15 at the default width.
        createRoleStep = panelWidth / 24;
        cursorTick = 0;

        ResHub.getImageHeight(4464, 0);
        int h3;
        // Only on platform 1 with UiState.a >= 800 and UiState.b >= 480 does the area height
        // follow the large banner image plus two text lines; the panel is then grown by 40 in
        // width and by how much that exceeds the default 3/8 height. Otherwise it is 3/8 of
        // panelHeight, e.g. 90 for 240.
        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h3 = ResHub.getImageHeight(bannerIds[0], 0) + 2 * UiState.fontHeight;
                setPanelSize(panelWidth + 40, panelHeight + (h3 - 3 * panelHeight / 8));
            } else
                h3 = 3 * panelHeight / 8;
        }
        else
            h3 = 3 * panelHeight / 8;
        // Vertical gap shared by the rows: whatever remains after the area, five text lines,
        // bannerOffset and bottomMargin, split four ways. Example: (240 - 90 - 5*16 - 0 - 10) / 4
        // = 15.
        menuCursor = (panelHeight - h3 - 5 * UiState.fontHeight - bannerOffset - bottomMargin) / 4;
        // x, y, width, height of the framed area, inset margin+10 on each side; its bottom edge
        // sits 3*menuCursor + bannerOffset + bottomMargin above the panel bottom.
        menuColors = new int[]{
                panelX + margin + 10,
                panelY + panelHeight - 3 * menuCursor - bannerOffset - bottomMargin - h3,
                panelWidth - 2 * (margin + 10),
                h3
        };
        // Height of image 4434; draw centres row labels with (rowHeight - UiState.e) / 2.
        rowHeight = ResHub.getImageHeight(4434, 0);
        // Portrait size defaults to the first small icon and is replaced by the first banner on
        // large screens, matching the image draw actually paints.
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);
        int w6 = ResHub.getImageWidth(iconIdsSmall[0], 0);

        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                w6 = ResHub.getImageWidth(bannerIds[0], 0);
            }
        }


        int h7 = ResHub.getImageHeight(4468, 0);
        int w7 = ResHub.getImageWidth(4468, 0);
        // Left arrow box: 10 px inside the area. The portrait top is centred in the area with one
        // text line reserved below it, and the arrow is centred on the portrait: top = y + (h - h6
        // - e)/2 + (h6 - h7)/2.
        menuIcons = new short[]{
                (short) (menuColors[0] + 10),
                (short) (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + (h6 - h7) / 2),
                (short) w7,
                (short) h7
        };
        // Right arrow box on the same row, shifted right by the left arrow and the portrait
        // widths, so the portrait sits between the two arrows.
        menuIconsAlt = new short[]{
                (short) (w6 + (menuColors[0] + 10) + w7),
                (short) (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + (h6 - h7) / 2),
                (short) w7,
                (short) h7
        };

        // Must follow the three rectangle assignments above, since the button positions are
        // derived from them.
        layoutRoleButtons();
        ListWidget.remove(KEY_CREATE_ROLE_LIST);
        // Assigned before being passed to ScrollList.a so the list receives its box.
        pointerX = new short[]{
                (short) (panelX + margin),
                (short) (panelY + menuCursor),
                (short) (panelWidth - margin * 2 - 10),
                (short) (5 * UiState.fontHeight + 3)
        };

        // Entry height for short lines: one text line minus 2.
        int avail = UiState.fontHeight - 2;
        ListWidget.create(KEY_CREATE_ROLE_LIST, pointerX);
        ListWidget.addRow(KEY_CREATE_ROLE_LIST, avail);
        // The extra entry is added only when flagBK is set, which matches draw's flagBK branch,
        // where index 1 shows the password text.
        if (flagBK)
            ListWidget.addRow(KEY_CREATE_ROLE_LIST, avail);

        String ATR= TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null);
        pointerY = TipDialog.measureWrappedHeight(ATR, menuColors[2]);
        ListWidget.addRow(KEY_CREATE_ROLE_LIST, pointerY);
        // Passes back the selection index handleInput last stored in menuFlags.
        MenuManager.setCursor(KEY_CREATE_ROLE, menuFlags);
    }

    /**
     * Six-button variant of layoutRoleButtons without ChangeCountry or createReturn; here the side
     * buttons follow adjXL instead of a separate tx.
     */
    static void layoutNameFields() {
        String[] inputKeys = new String[]{
                "choosewoman", "chooseman",  "RoleNameInput", "ramonRoleName", "changeServiceCreate", "EneterGame"
        };
        String[] labels = new String[]{"\u5973", "\u7537", "", "\u968f\u673a", "\u5207\u6362",  "\u8fdb\u5165\u6e38\u620f"};

        short[] g0 = new short[]{-1, -1, -1, 4408, 4404,  4399};
        short[] g1 = new short[]{-1, -1, -1,  4408, 4404,  4399};
        MenuManager.removeList(KEY_CREATE_ROLE, true);
        MenuManager.addList(KEY_CREATE_ROLE);
        // Row step: area height minus three bottom margins, split into four, e.g. (90 - 30) / 4 =
        // 15.
        int spacing = (menuColors[3] - 3 * bottomMargin) / 4;
        int baseY = spacing + menuColors[1];
        int baseX = menuIconsAlt[0] + menuIconsAlt[2] + 0 + createRoleStep;
        int adjXL = baseX + GraphicsFacade.stringWidth(TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null)) + 5;
        int baseXL = menuColors[2];
        baseX = menuIconsAlt[0] + menuIconsAlt[2] + 0 + createRoleStep;
        adjXL = baseX + GraphicsFacade.stringWidth(TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null)) + 5;
        // Reduces the area width to the space right of the name-field start, minus two 5 px gaps
        // and a side button; the result is the name-field width.
        baseXL -= adjXL - menuColors[0];
        baseXL -= 5;

        baseXL -= buttonWidth3;
        baseXL -= 5;
        menuOffset = baseXL;
        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);

        baseXL = menuIcons[0];
        baseXL = menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) + baseXL - 7;
        int currentY = menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + h6;
        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                int h2 = ((menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2) + h6);
                baseXL = menuIcons[0] + menuIcons[2] + 3;
                currentY = h2;
            }
        }

        for (int i = 0; i < inputKeys.length; ++i) {
            if (i < 2) {
                TextItemStore.addTextItem(inputKeys[i], w3, h3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseXL + 0 + (w3 + 5) * i + GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) * (i + 1),
                        currentY);
            } else if (i == 2) {
                TextItemStore.addIconItem(inputKeys[i], 31, g0[i], g1[i], labels[i], menuOffset);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], adjXL, baseY);
                adjXL += menuOffset + 5;
            } else if (i >= 3 && i < 5) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], adjXL, baseY);
                baseY += buttonHeight + spacing;
            } else {
                // EneterGame drops two row steps plus bottomMargin and a button height below the
                // last side button and is centred in the panel.
                baseY += 2 * spacing + bottomMargin + buttonHeight;
                TextItemStore.addIconItem(inputKeys[i], 29, g0[i], g1[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - wideButtonWidth) / 2, baseY);
            }
        }
    }

    /**
     * Registers eight widgets in array order, and that order defines the indices ConfigStore.f
     * reports: draw and handleInput treat 0 as choosewoman, 1 as chooseman and 2 as RoleNameInput.
     */
    static void layoutRoleButtons() {
        String[] inputKeys = new String[]{
                "choosewoman", "chooseman",  "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                 "ChangeCountry", "createReturn", "EneterGame"
        };
        String[] labels = new String[]{
                "\u5973", "\u7537",  "", "\u968f\u673a",
                "\u5207\u6362",  "\u9009\u62e9\u670d\u52a1\u5668", "\u5207\u6362\u8d26\u53f7", "\u8fdb\u5165\u6e38\u620f"
        };

        // Per-button image ids; the first three are -1 because the two radio boxes and the text
        // field are created through other Widgets.a overloads.
        short[] g0 = new short[]{
                -1, -1, -1, 4408, 4404,
                4409, 4405, 4399
        };
        short[] g1 = new short[]{
                -1, -1, -1,  4408, 4404,
                4409, 4405, 4399
        };
        MenuManager.removeList(KEY_CREATE_ROLE, true);
        MenuManager.addList(KEY_CREATE_ROLE);
        int spacing = (menuColors[3] - 3 * bottomMargin) / 4;
        int baseY = spacing + menuColors[1];

        String sl =TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null);
        // Name-field x: right edge of the right arrow, plus the padding, plus the width of the row
        // label, plus 5; draw computes the same x, so the label fits in front of the field.
        int baseX = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep;
        baseX += GraphicsFacade.stringWidth(sl) + 5;
        int baseXL = menuColors[2];
        int adjXL = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep;
        adjXL += GraphicsFacade.stringWidth(sl) + 5;
        // Together with the next three lines this leaves menuOffset = area right edge - field
        // start - 10 - buttonWidth3. Example: 40 + 320 - 200 - 10 - 50 = 100.
        baseXL -= adjXL - menuColors[0];

        baseXL -= 5;
        baseXL -= buttonWidth3;
        baseXL -= 5;
        menuOffset = baseXL;


        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);

        baseXL = menuIcons[0];
        // Simplifies to right-arrow right edge - 2*w3 - 2*labelWidth - 12. Since label, box, 5,
        // label, box spans 2*labelWidth + 2*w3 + 5, the pair ends 7 px left of the right arrow's
        // edge.
        baseXL = menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) + baseXL - 7;
        // Radio row starts just under the portrait bottom; on large screens it starts 3 px right
        // of the left arrow instead.
        int currentY = menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + h6;
        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                int h2 = (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2) + h6;
                baseXL = menuIcons[0] + menuIcons[2] + 3;
                currentY = h2;
            }
        }


        // Running x for the side buttons; it starts at the name field and is moved past it once
        // that field is placed.
        int tx = baseX;
        for (int i = 0; i < inputKeys.length; ++i) {
            if (i < 2) {
                TextItemStore.addTextItem(inputKeys[i], w3, h3);
                // i=0 lands at baseXL + labelWidth and i=1 at baseXL + w3 + 5 + 2*labelWidth, the
                // same offsets at which draw paints the boxes after their labels.
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseXL + 0 + (w3 + 5) * i + GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) * (i + 1),
                        currentY);
            } else if (i == 2) {
                TextItemStore.addIconItem(inputKeys[i], 31, g0[i], g1[i], labels[i], menuOffset);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseX, baseY);
                // Advances past the name field plus 5, so ramonRoleName sits on the field's row to
                // its right.
                tx += menuOffset + 5;
            } else if (i >= 3 && i < 5) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], tx, baseY);
                // Each side button moves the next row down by one button plus one row step, so
                // changeServiceCreate lands under ramonRoleName.
                baseY += buttonHeight + spacing;
            } else if (i == 5) {
                // Row below the framed area, one gap under its bottom edge. The two buttons are
                // centred as a pair by shifting the centred x left and right by half of
                // wideButtonWidth, e.g. 130 - 60 = 70 and 130 + 60 = 190.
                baseY = menuColors[1] + menuColors[3] + menuCursor;
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - buttonWidth2) / 2 - wideButtonWidth / 2, baseY);
            } else if (i == 6 ) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - buttonWidth2) / 2 + wideButtonWidth / 2, baseY);
                baseY += menuCursor + bottomMargin;
            }
            else {
                // EneterGame is centred, one gap plus bottomMargin below the pair.
                TextItemStore.addIconItem(inputKeys[i], 29, g0[i], g1[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - wideButtonWidth) / 2, baseY);
            }
        }
    }



    /**
     * Returns -1 unless this call reaches the activation path with a selection other than the name
     * field; in that case it returns the ConfigStore index. Arrow input changes menuSpacing as a
     * side effect.
     */
    static int handleInput() {
        int action = -1;

        String temp = ViewBridge.getViewText("RoleNameInput");
        // An empty result leaves the previous roleName in place.
        if (!temp.equals(""))
            roleName = temp;

        if (Platform.getType() == 3) {
            roleName = ViewBridge.getViewTextByKey("RoleNameInput", roleName);
            if (MenuManager.getCursor(KEY_CREATE_ROLE) == 2)
                ViewBridge.showViewByType(1, "RoleNameInput", TextRes.get(1603, "di_\u89d2\u8272\u540d", (String[][]) null), roleName, 0, 2, 10, 0, false);
        }
        // State 0 is the browse path and state 2 the activation path; a button name ending in "2"
        // moves browse into activation within the same call.
        int inputState = TipDialog.checkTimer();
        if (inputState == 0) {

            if (ViewBridge.pressKey(1, menuIcons[0], menuIcons[1], menuIcons[2], menuIcons[3])) {
                // With flags[0] the portrait index is kept within 4..7, with flags[1] within 0..3,
                // so each gender uses its own half of the eight-image arrays.
                if (flags[0]) {
                    if (menuSpacing > 4)
                        --menuSpacing;
                } else if (flags[1] && menuSpacing > 0) {
                    --menuSpacing;
                }
                ViewBridge.resetInput();
                // Returns at once after ViewBridge.resetInput(), so an arrow tap does not also reach button
                // handling in the same frame.
                return -1;
            }
            if (ViewBridge.pressKey(1, menuIconsAlt[0], menuIconsAlt[1], menuIconsAlt[2], menuIconsAlt[3])) {
                if (flags[0]) {
                    if (menuSpacing < iconIdsSmall.length - 1)
                        ++menuSpacing;
                } else if (flags[1] && menuSpacing < 3) {
                    ++menuSpacing;
                }
                ViewBridge.resetInput();
                return -1;
            }

            // Key codes 8 and 4 repeat the right- and left-arrow steps but do not return, so
            // button handling still runs in this call.
            if (ViewBridge.isKeyPressed(8)) {
                if (flags[0]) {
                    if (menuSpacing < iconIdsSmall.length - 1)
                        ++menuSpacing;
                } else if (flags[1] && menuSpacing < 3) {
                    ++menuSpacing;
                }

                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(4)) {
                if (flags[0]) {
                    if (menuSpacing > 4)
                        --menuSpacing;
                } else if (flags[1] && menuSpacing > 0) {
                    --menuSpacing;
                }
                ViewBridge.resetInput();
            }
            String button =  MenuManager.pollLine(KEY_CREATE_ROLE, 3);
            // Remembered for initLayout2, which passes it back to ConfigStore after a relayout.
            menuFlags = MenuManager.getCursor(KEY_CREATE_ROLE);

            if (button.endsWith("2")) {
                inputState = 2;
            }
        }

        if (inputState == 2) {
            // Activating the name field opens the text editor instead of returning an index.
            if (MenuManager.getCursor(KEY_CREATE_ROLE) != 2) {
                action = MenuManager.getCursor(KEY_CREATE_ROLE);
            } else {
                ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1, "RoleNameInput", TextRes.get(1603, "di_\u89d2\u8272\u540d", (String[][]) null), roleName, 0, 2, 10, 3, false);
            }
        }
        return action;
    }

    /**
     * Paints one frame; it reads the rectangles and the widget positions registered by the layout
     * methods.
     */
    static void draw() {

        String[] keys = new String[]{
                "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                "ChangeCountry", "EneterGame", "createReturn"
        };

        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        TipDialog.drawPanel9(14, menuColors[0], menuColors[1], menuColors[2], menuColors[3]);
        String sm = TextRes.get(221, "di_\u7537", (String[][]) null);//男
        String sw = TextRes.get(222, "di_\u5973", (String[][]) null);
        String sl = TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null);
        String sc = TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":";
        String ss = TextRes.get(1605, "di_\u533a\u670d", (String[][]) null) + ":";
        String hello = TextRes.get(2138, "di_\u60a8\u597d", (String[][]) null);//您好
        MenuManager.drawList(KEY_CREATE_ROLE, true, false);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);
        int w6 = ResHub.getImageWidth(iconIdsSmall[0], 0);
        // Picks the portrait by menuSpacing; both id arrays hold eight entries, so any index from
        // 0 to 7 is valid for either one.
        short banner = iconIdsSmall[menuSpacing];

        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                w6 = ResHub.getImageWidth(bannerIds[0], 0);
                banner = bannerIds[menuSpacing];
            }
        }
        ResHub.drawRes(4468, menuIcons[0], menuIcons[1], 0);
        ResHub.drawRes(banner, menuIcons[0] + ResHub.getImageWidth(4468, 0), menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2, 0);
        ResHub.drawRes(4468, menuIconsAlt[0], menuIconsAlt[1], 2);
        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        // Same radio-row x as layoutRoleButtons computes, so the labels line up with the
        // registered boxes.
        int w5 = menuIcons[0] + (menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(sm)) - 7;
        if (Platform.getType() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                w5 = menuIcons[0] + menuIcons[2] + 3;
            }
        }
        int h5 = h6 + (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2);


        TipDialog.drawTextLine(sw, w5, h5, 0, UiState.palette[0]);
        ResHub.drawRes(4466, w5 + GraphicsFacade.stringWidth(sw), h5, 0);
        TipDialog.drawTextLine(sm, w5 + w3 + GraphicsFacade.stringWidth(sm) + 5, h5, 0, UiState.palette[0]);
        ResHub.drawRes(4466, w5 + w3 + 2 * GraphicsFacade.stringWidth(sm) + 5, h5, 0);


        String[] kh = new String[]{"", sl, sc, ss};
        String[] vh = new String[]{"", roleName, countryDefault, DEFAULT_TITLE};
        // Equals the name-field x from layoutRoleButtons; values are drawn 5 px to its right.
        int x = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep + GraphicsFacade.stringWidth(sl) + 5;
        int buttonId2 = -1;
        int buttonId3 = -1;
        // Image 4465 is drawn over whichever radio box flags marks as chosen; d and e give a
        // widget's registered x and y.
        if (flags[0]) {
            buttonId2 = MenuManager.getLineX(KEY_CREATE_ROLE, "choosewoman");
            buttonId3 = MenuManager.getLineY(KEY_CREATE_ROLE, "choosewoman");
            ResHub.drawRes(4465, buttonId2, buttonId3, 0);
        } else if (flags[1]) {
            buttonId2 = MenuManager.getLineX(KEY_CREATE_ROLE, "chooseman");
            buttonId3 = MenuManager.getLineY(KEY_CREATE_ROLE, "chooseman");
            ResHub.drawRes(4465, buttonId2, buttonId3, 0);
        }

        for (int i = 1; i < 4; ++i) {
            // The third row has no widget of its own, so it reuses the changeServiceCreate y moved
            // down one row step plus a button height.
            if (i == 3) {
                int spacing = (menuColors[3] - 3 * bottomMargin) / 4 + buttonHeight;
                TipDialog.drawTextLine(kh[i], menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep,
                        MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2 + spacing, 0, UiState.palette[0]);
                if (i == 1 && GraphicsFacade.stringWidth(vh[i]) > menuOffset && vh[i].length() > 7) {
                    RollField.draw("roleName", roleName, x + 5,
                            spacing + (MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2),
                            menuOffset - 10, GraphicsFacade.stringWidth(vh[i]) > menuOffset, 16753920);
                } else {
                    TipDialog.drawTextLine(vh[i], x + 5, MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2 + spacing, 0, 16753920);
                }
            } else {
                TipDialog.drawTextLine(kh[i], menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep,
                        MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
                // Names wider than the field and longer than 7 characters go through RollField
                // with width menuOffset - 10 instead of plain text.
                if (i == 1 && GraphicsFacade.stringWidth(vh[i]) > menuOffset && vh[i].length() > 7) {
                    RollField.draw("roleName", roleName, x + 5,
                            MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2,
                            menuOffset - 10, GraphicsFacade.stringWidth(vh[i]) > menuOffset, 16753920);
                } else {
                    TipDialog.drawTextLine(vh[i], x + 5, MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2, 0, 16753920);
                }
            }
        }

        ++cursorTick;
        // Caret blinks while the name field is selected: on for ticks 0 to 19 of every 40. The
        // counter is reset only in this branch once it passes 300, e.g. 301 becomes 0.
        if (MenuManager.getCursor(KEY_CREATE_ROLE) == 2 && cursorTick % 40 < 20) {
            if (cursorTick > 300)
                cursorTick = 0;
            GraphicsFacade.setColor(UiState.palette[0]);
            x = MenuManager.getLineX(KEY_CREATE_ROLE, keys[0]);
            x += 5;
            // Caret x is the field x plus 5 plus the text width, capped at menuOffset - 10 so it
            // stays inside the field.
            GraphicsFacade.drawString("|", x + (GraphicsFacade.stringWidth(roleName) > menuOffset ? menuOffset - 10 : GraphicsFacade.stringWidth(roleName)), MenuManager.getLineY(KEY_CREATE_ROLE, keys[0]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
        } else if (MenuManager.getCursor(KEY_CREATE_ROLE) == 0) {
            // When a radio is selected instead, a frame 2 px larger than the box is drawn at its
            // position.
            TipDialog.drawPanel9(3, MenuManager.getLineX(KEY_CREATE_ROLE, "choosewoman"), MenuManager.getLineY(KEY_CREATE_ROLE, "choosewoman"), w3 + 2, h3 + 2);
        } else if (MenuManager.getCursor(KEY_CREATE_ROLE) == 1) {
            TipDialog.drawPanel9(3, MenuManager.getLineX(KEY_CREATE_ROLE, "chooseman"), MenuManager.getLineY(KEY_CREATE_ROLE, "chooseman"), w3 + 2, h3 + 2);
        }
        // Result 3 pushes deadline to GameFlow.serverClock() plus 5000.
        if (ListWidget.tickTimer(KEY_CREATE_ROLE_LIST, 50L, deadline) == 3)
            deadline = GameFlow.serverClock() + 5000L;
        if (ListWidget.getCount(KEY_CREATE_ROLE_LIST) <= 0) {

            TipDialog.drawTextLine("", pointerX[0] + 5, pointerX[1] + 10, 0, UiState.palette[0]);
        } else {
            // Saves the current clip, limits drawing to the scroll box minus 3 px, and restores
            // the saved clip at the end.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(pointerX[0], pointerX[1], pointerX[2],
                    pointerX[3] - 3);
            int scrollStart = ListWidget.getBounds(KEY_CREATE_ROLE_LIST)[4];
            // Height assumed for every entry except index 2: element 5 of the list data divided
            // evenly across the entries, minus 3.
            int tmpH = ListWidget.getBounds(KEY_CREATE_ROLE_LIST)[5] / ListWidget.getCount(KEY_CREATE_ROLE_LIST) - 3;
            int transX = pointerX[0] + 5, transY = pointerX[1];
            for (int i = 0; i < ListWidget.getCount(KEY_CREATE_ROLE_LIST); ++i) {
                int y = ListWidget.getItemY(KEY_CREATE_ROLE_LIST, i) - scrollStart;
                // An entry is painted only if its bottom is below 0 and its top is not past the
                // scroll box bottom.
                if ((i == 2 ? pointerY : tmpH) + y > 0 && y <= pointerX[1] + pointerX[3]) {
                    if (flagBK) {
                        if (i == 0) {
                            TipDialog.drawTextLine(hello, transX, transY + y, 0, 0x16ED16);
                            TipDialog.drawTextLine("", transX + GraphicsFacade.stringWidth(hello), y + transY, 0, 0xFF6347);
                        } else if (i == 1) {
                            GraphicsFacade.setColor(0xEDEA16);
                            // The password is inserted through Strings.a replacement pairs.
                            GraphicsFacade.drawWrappedText(TextRes.get(1579, "re_\u5bc6\u4fdd\u8d44\u6599", new String[][]{{"\u541b\u4e3b\u540d", ""}, {"\u5bc6\u7801", password}}), transX, y + transY, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        } else {
                            GraphicsFacade.setColor(0xEDEA16);
                            GraphicsFacade.drawWrappedText(TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null), transX, y + transY + UiState.fontHeight, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        }
                    } else {
                        if (i == 0) {
                            TipDialog.drawTextLine(hello, transX, transY + y, 0, 0x16ED16);
                            TipDialog.drawTextLine("", transX + GraphicsFacade.stringWidth(hello), y + transY, 0, 0xFF6347);
                        } else {
                            GraphicsFacade.setColor(0xEDEA16);
                            GraphicsFacade.drawWrappedText(TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null), transX, y + transY, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        }
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

	/*
	 * Runs the login screen as a static state machine. handleState advances the sub-state in
	 * loginState each frame and returns an action code to the caller, and drawScreen paints the view
	 * for the same sub-state. layoutLoginMenu and showPasswordMenu rebuild the one shared button group
	 * KEY_COM_LIST_LOGIN and the panel geometry that drawLoginMenu and resolveLoginAction read later.
	 * resolveLoginAction turns button and scroll-list events into numeric codes for handleState.
	 * resetListState fills in the bulletin rows once compageList arrives after a page request.
	 */
	static {accountName = "";
	panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
	panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
	}
	static {seedText = "lkjklsdjklfjklsjdflkjkls";}
	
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
					initPasswordUpdate();
				} else if (result == 3) {
					loginState = 3;
					initRoleList();
				} else if (result == 5) {
					TipDialog.showDialog((byte) 1,TextRes.get(1453, "di_联网绑定信息", (String[][]) null), (byte) 0);
					sendBindAccountRequest();
				} else {
					// Any other code, including -1 when nothing was pressed, is passed out to the
					// caller.
					if (result != 9) {
						return result;
					}
					loginState = 9;
					resetMenu();
				}
			}else if (loginState == 2) {
				result = choosePasswordOption();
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
				updateGameResources();
			} else if (loginState == 7) {
				int choice = TipDialog.pollTimeout();
				if (choice == 0) {
					// The state goes back to 2 before the request is sent, so the form stays
					// underneath the progress dialog.
					loginState = 2;
					sendChangePassword(accountName, passwordInputValues[0], passwordInputValues[1],passwordInputValues[2]);
					TipDialog.showDialog((byte) 1, TextRes.get(1610,"di_联网正修密码", (String[][]) null), (byte) 0);
				} else if (choice == 1) {
					loginState = 2;
					initPasswordUpdate();
				}
			} else if (loginState == 8) {
				if (TipDialog.pollTimeout() == 0) {
					loginState = 1;
					layoutLoginMenu();
				}
			} else if (loginState == 9) {
				// Step 0 opens the selected entry, steps 1 to 3 are ignored and step 4 goes back
				// to the main menu.
				int step = handleMenuInput();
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
				resetMenu();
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
			TipDialog.drawTipBox();
		} else if (loginState == 7) {
			TipDialog.drawTipBox();
		} else if (loginState == 8) {
			TipDialog.drawTipBox();
		} else if (loginState == 9) {
			drawAccountList(14, 14);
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
			 GraphicsFacade.setClip(listBounds[0], listBounds[1],listBounds[2],listBounds[3]-2);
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
			GraphicsFacade.setClip(clipSaved[0], clipSaved[1], clipSaved[2], clipSaved[3]);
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

    /*
     * Runs the login front end from static state: a login panel centered on the screen, an
     * account-suffix popup, a role-choice dialog and an account list with paging buttons. Each init
     * method (initLoginScreen, initSuffixList, initRoleList) rebuilds a named MenuManager menu and its
     * TextItemStore items, and where needed a ListWidget list. A matching poll method is then called
     * each frame to read input and return a result code, and a draw method paints from the same bounds
     * arrays. Each init must run before its poll and draw methods, because they read arrays that only
     * the init assigns. Outgoing requests are written with DataReader and queued in PacketQueue, and
     * replies are parsed with DataReader readers.
     */
    static long savedTime;
    public static byte pageMode;
    public static final byte FLAG_ONE = 1;
    static int savedIndex;
    static int savedCount;
    static final byte PHASE_ONE = 1;
    static int requestState;
    static boolean busy = false;
    public static short[] frameIconIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    static boolean[] toggleStates = {true, false};
    static long sequenceNumber = 1L;


    /**
     * Builds the role dialog. Example: panelX 220, margin 10 and panelWidth 360 give x 265 and
     * width 360-90 = 270. The select button sits 10 px in from the left edge and return sits 10 px
     * in from the right edge, both on a strip 5 + bottomMargin above the bottom.
     */
    static void initRoleList() {
        cursorPos = new short[]{(short) (panelX + margin + 35), (short) (panelY + 10),
                (short) (panelWidth - (margin + 35) * 2), (short) (panelHeight - 20)};
        String[] keys = {"chooseroleselect", "chooserolereturn"};
        String[] labels = {"选择", "返回"};
        short[] fontIds = {5979, 4415};
        // The old menu is removed first so a second call does not stack duplicate lines.
        MenuManager.removeList(KEY_CHOOSE_ROLE, true);
        MenuManager.addList(KEY_CHOOSE_ROLE);

        TextItemStore.addIconItem(keys[0], 28, fontIds[0], fontIds[0], labels[0], buttonWidth3);
        MenuManager.addPositionedLine(KEY_CHOOSE_ROLE, keys[0], cursorPos[0] + 10, cursorPos[1] + cursorPos[3] - 5 - bottomMargin);

        TextItemStore.addIconItem(keys[1], 28, fontIds[1], fontIds[1], labels[1], buttonWidth3);
        MenuManager.addPositionedLine(KEY_CHOOSE_ROLE, keys[1], cursorPos[0] + cursorPos[2] - buttonWidth3 - 10, cursorPos[1] + cursorPos[3] - 5 - bottomMargin);

        // The width loses 20 px to leave room for the scroll bar drawn at its right edge, and the
        // height drops the button strip (bottomMargin plus 13).
        cursorSizes = new short[]{(short) (cursorPos[0] + 5), (short) (cursorPos[1] + 3), (short) (cursorPos[2] - 5 - 15),
                (short) (cursorPos[3] - bottomMargin - 5 - 5 - 3)};
        ListWidget.remove(KEY_ITEM_CHOOSE_ROLE);
        ListWidget.create(KEY_ITEM_CHOOSE_ROLE, cursorSizes);

        // One row per role
        int length = gridTimes.length;
        // gridTimes must be assigned before this call; an empty array gives a list with no rows,
        // which drawRoleList shows as a no-data message.
        for (int i = 0; i < length; i++) {
            ListWidget.addRow(KEY_ITEM_CHOOSE_ROLE, 60);
        }
        // Focus starts on the row list.
        cursorMax = 0;
    }

    /**
     * Returns 0 once a role is chosen (after setNotice) or return is pressed, and -1 while still
     * waiting. Input is read only when getTimerState is 0. A timer state of 2 still reaches the
     * decision block, just as an activation does.
     */
    static int pollRoleChoice() {
        int defaultChoice = 3;
        int retVal = 0;
        int timerState = TipDialog.checkTimer();
        int confirmed;
        if (timerState == 0) {
            // Either of these two keys moves focus to a button (0 or 1) and confirms it in the
            // same frame.
            if (ViewBridge.isKeyDown(131072)) {
                cursorMax = 1;
                MenuManager.setCursor(KEY_CHOOSE_ROLE, 0);
                ViewBridge.resetInput();
                confirmed = 1;
            } else if (ViewBridge.isKeyDown(262144)) {
                cursorMax = 1;
                MenuManager.setCursor(KEY_CHOOSE_ROLE, 1);
                confirmed = 1;
                ViewBridge.resetInput();
            } else {
                confirmed = 0;
            }
            // On button 0, key 1 moves focus back to the list.
            if (cursorMax == 1 && MenuManager.getCursor(KEY_CHOOSE_ROLE) == 0 && ViewBridge.isKeyDown(1)) {
                cursorMax = 0;
                ViewBridge.resetInput();
            }
            // A line code ending in "2" counts as activation; one ending in "1" moves focus to the
            // buttons.
            String selection = MenuManager.pollLine(KEY_CHOOSE_ROLE, cursorMax == 1 ? 3 : 2);
            if (selection.endsWith("2")) {
                timerState = 2;
            } else if (selection.endsWith("1")) {
                cursorMax = 1;
            }
            String listKey = KEY_ITEM_CHOOSE_ROLE;
            // handleInput codes: 10000 or more activates a row; a value equal to the row count
            // moves focus past the last row onto the buttons; -1 only clears input; -100 or less
            // returns focus to the list. All codes are ignored when the list has no rows.
            int eventId = ListWidget.update(listKey, cursorMax != 0 ? 2 : defaultChoice);
            if (ListWidget.getCount(listKey) != 0) {
                if (eventId >= 10000) {
                    int code = eventId - 10000;
                    cursorMax = 0;
                    confirmed = 1;
                } else if (eventId == ListWidget.getCount(listKey)) {
                    int code = ListWidget.getCount(listKey) - 1;
                    cursorMax = 1;
                    ViewBridge.resetInput();
                } else if (eventId == -1) {
                    ViewBridge.resetInput();
                } else if (eventId <= -100) {
                    int code = -eventId - 100;
                    cursorMax = 0;
                }
            }
        } else {
            confirmed = 0;
        }

        // With button focus, button 0 sends the selected row and button 1 returns. With list
        // focus, the selected row is sent. Example: selected index 2 passes gridTimes[2],
        // gridCodes[2] and the other entries at index 2.
        if (timerState == 2 || confirmed != 0) {
            if (cursorMax == 1) {
                if (MenuManager.getCursor(KEY_CHOOSE_ROLE) == 0) {
                    setNotice(gridStamp, gridTimes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridCodes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], loginToken, gridNamesAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridFlags[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridLabelsAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], DEFAULT_TITLE);
                    return retVal;
                } else if (MenuManager.getCursor(KEY_CHOOSE_ROLE) == 1) {
                    return retVal;
                }
            } else if (cursorMax == 0) {
                setNotice(gridStamp, gridTimes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridCodes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], loginToken, gridNamesAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridFlags[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridLabelsAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], DEFAULT_TITLE);
                return retVal;
            }
        }
        return -1;
    }

    /**
     * Draws the dialog frame and buttons (highlighted only while cursorMax is 1), then either a
     * no-data line or the visible role rows.
     */
    static void drawRoleList() {
        short selected = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[5];
        TipDialog.drawPanel9(14, cursorPos[0], cursorPos[1], cursorPos[2], cursorPos[3]);
        MenuManager.drawList(KEY_CHOOSE_ROLE, cursorMax == 1, false);

        if (ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE) <= 0) {
            TipDialog.drawTextLine(TextRes.get(1593, "di_暂无数据", (String[][]) null), cursorSizes[0] + 5, cursorSizes[1] + 10, 0, UiState.palette[0]);
        } else {
            ListWidget.drawScrollBar(KEY_ITEM_CHOOSE_ROLE, cursorSizes[0] + cursorSizes[2], cursorSizes[1] + 7, cursorSizes[3] - 14);
            // The clip is saved here and restored after the loop, so later drawing is not confined
            // to the list.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(cursorSizes[0], cursorSizes[1] + 3, cursorSizes[2], cursorSizes[3]);
            short scroll = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[4];
            // Row height is metric 5 divided by the row count, minus a 3 px gap; 240 over 4 rows
            // gives 57.
            int rowH = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[5] / ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE) - 3;
            int barW = cursorSizes[2] - 15;
            int x = cursorSizes[0] + 3;
            int y = cursorSizes[1] + 3;
            int[] highlightColors = {8190976, UiState.palette[0], 16711680};
            for (int row = 0; row < ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE); row++) {
                int rowTop = ListWidget.getItemY(KEY_ITEM_CHOOSE_ROLE, row);
                // Rows wholly outside the list area are skipped.
                if (rowTop + rowH > 0 && rowTop <= cursorSizes[1] + cursorSizes[3]) {
                    // The highlight panel is drawn under the row panel, and only while the list
                    // has focus.
                    if ((ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE) == row && cursorMax == 0 ? 1 : 0) != 0) {
                        TipDialog.drawPanel9(16, x, y + rowTop - scroll, barW, rowH);
                    }
                    TipDialog.drawPanel9(15, x, y + rowTop - scroll, barW, rowH);
                    // The icon and text are vertically centered in the row; iconIdsSmall[0]
                    // supplies only the size used for the offsets.
                    ResHub.drawRes(gridCodes[row], cursorSizes[0] + 5 + 5, y + rowTop - scroll + (rowH - ResHub.getImageHeight(iconIdsSmall[0], 0)) / 2, 0);
                    TipDialog.drawTextLine(gridNamesAlt[row], ResHub.getImageWidth(iconIdsSmall[0], 0) + x + 10 + 5, y + rowTop - scroll + (rowH - UiState.fontHeight * 2) / 2, 0, 16753920);
                    TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + (int) gridFlags[row]}}), ResHub.getImageWidth(iconIdsSmall[0], 0) + x + 10 + 5, rowTop + y - scroll + (rowH - UiState.fontHeight * 2) / 2 + UiState.fontHeight, 0, 16753920);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Order matters: old resources and audio are handled first, then background, account data and
     * platform connection are set up before the state is marked 1.
     */
    public static void enterLoginScreen() {
        UiState.destroyBuffer();
        if (!backgroundInitialized) {
            engineBase.res.ResManager.clearAllImg(true);
            ResHub.releaseAllRes(true);
            ResHub.unloadMap(CityScene.mapName, false);
            ResHub.unloadMap("newfiefmap", false);
            ResHub.unloadMap(FiefMapScreen.mapName, false);
            engineBase.res.ResManager.clearAllBuffer(true);
        }

        // Platform 3 stops playing audio and clears a pending guide; other platforms set volume
        // 100 and start login.mp3.
        if (Platform.getType() == 3) {
            if (SoundPlayer.isPlaying()) {
                SoundPlayer.stopMusic();
            }
            if (GuideManager.isPending()) {
                GuideManager.clearPending();
            }
        } else {
            SoundPlayer.setVolume(0, 100);
            SoundPlayer.play(0, 1, "login.mp3", -1);
        }

        initBackground();
        loadAccountInfo();
        connectPlatform();
        screenState = 1;
        int platform = Platform.getType();
        if (platform != 3 && platform != 3 && DataReader.getConnectionMode() == 0) {
            TipDialog.showWaiting(TextRes.get(1608, "di_联网为您适配", (String[][]) null));
            TipDialog.setTipOpen(false);
            loginStatus = 0;
        }
    }

    /**
     * Only stores the action in drawState.
     */
    public static void setPendingAction(byte action) {
        drawState = action;
    }

    /**
     * Only step 0 acts: it resets the state to 1 and reconnects.
     */
    static void onScreenStep(int step) {
        if (step == 0) {
            screenState = 1;
            connectPlatform();
        }
    }

    /**
     * Draws a title icon above the panel, the panel, then the list or a placeholder. The
     * placeholder says "requesting" while compageList is null and "list empty" otherwise. The four
     * buttons are drawn last.
     */
    public static void drawAccountList(int bgStyle, int listStyle) {
        TipDialog.drawCenteredIcon(panelX + margin, panelY + 10 - TipDialog.getFrameHeight(9), 9, panelWidth - margin * 2, 3499, false);
        TipDialog.drawPanel9(bgStyle, panelX + margin, panelY + 10, panelWidth - margin * 2, panelHeight - 20);
        int noList = compageList == null ? 1 : 0;
        short left = listBounds[0];
        short top = listBounds[1];
        short w = listBounds[2];
        short h = listBounds[3];
        if (ListWidget.getCount(KEY_ACTIVITY) <= 0) {
            TipDialog.drawPanel9(listStyle, left, top, w, h);
            TipDialog.drawShadowText(noList != 0 ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            TipDialog.drawLabeledBox(left, panelY + 10 + panelHeight - 20 - bottomMargin - bottomMargin / 2, 10, panelWidth - margin * 2 - 10, "", false);
            ListWidget.drawScrollBar(KEY_ACTIVITY, left + w, top, h);
            int rowH = ListWidget.getBounds(KEY_ACTIVITY)[5] / ListWidget.getCount(KEY_ACTIVITY) - 3;
            short scroll = ListWidget.getBounds(KEY_ACTIVITY)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left, top - 3, w, h);
            for (int i = 0; i < ListWidget.getCount(KEY_ACTIVITY); i++) {
                int rowTop = ListWidget.getItemY(KEY_ACTIVITY, i);
                // Visibility uses scroll-adjusted tops, so only rows overlapping the list height
                // are drawn.
                if (rowTop + rowH - scroll > 0 && rowTop - scroll <= h) {
                    int highlight = ListWidget.getSelected(KEY_ACTIVITY) == i && selectedButton == 0 ? 1 : 0;
                    TipDialog.drawPanel9(5, left, top + rowTop - scroll, w, rowH);
                    // Rows are numbered from 1, so compageList needs at least as many entries as
                    // the widget has rows.
                    TipDialog.drawTextLine(i + 1 + "、" + compageList[i], left + 5, (top + top + rowH - UiState.fontHeight) / 2 + rowTop - scroll, 0, 3381657);
                    if (highlight != 0) {
                        // The highlight frame is drawn over the row, 2 px wider on each side.
                        TipDialog.drawPanel9(3, left - 2, rowTop + top - 3 - scroll, w + 4, rowH + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawCenteredIcon(arrowPos[0], arrowPos[1], 28, arrowPos[2], 2547, selectedButton == 4);
        TipDialog.drawCenteredIcon(btnTabTwo[0], btnTabTwo[1], 28, btnTabTwo[2], 2612, selectedButton == 1);
        TipDialog.drawCenteredIcon(btnTabThree[0], btnTabThree[1], 28, btnTabThree[2], 2617, selectedButton == 3);
        // The fourth button shows paging as text, such as "2/5" for bulletinCountB 2 and pageCount
        // 5.
        TipDialog.drawLabeledBox(btnTabFour[0], btnTabFour[1], 28, btnTabFour[2], bulletinCountB + "/" + pageCount, selectedButton == 2);
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    /**
     * countrySelected is set whatever the arguments are; a negative flag does nothing more. Code 0
     * offers a cancel-transfer choice, and any other code shows the message and goes back to the
     * lobby.
     */
    static void handleServiceError(String message, int code, int flag) {
        countrySelected = true;
        if (flag >= 0) {
            if (code == 0) {
                TipDialog.showOptionsStatic(message, new String[]{"cancel_changeservice", TipDialog.returnLabelKey}, new short[]{3611, 2547},
                        new String[]{"取消转服", ""}, 0);
            } else if (code == 1) {
                TipDialog.showDialog((byte) 0, message, (byte) 0);
                screenState = 4;
                goBackToLobby();
            } else {
                TipDialog.showDialog((byte) 0, message, (byte) 0);
                screenState = 4;
                goBackToLobby();
            }
        }
    }

    /**
     * Only stores the values for later use.
     */
    static void setPendingInfo(String info, int startX, int startY, int deltaX) {
        noticeButton2 = info;
        dragStartX = startX;
        dragStartY = startY;
        dragDeltaX = deltaX;
    }

    /**
     * Writes user, password and token in that order. The bytes are taken before the writer is
     * closed, and then queued with id 4099.
     */
    public static void sendLoginInfo(String user, String pwd, String token) {
        DataReader.begin("loginBaseinfo");
        DataReader.writeString("loginBaseinfo", user);
        DataReader.writeString("loginBaseinfo", pwd);
        DataReader.writeString("loginBaseinfo", token);
        byte[] packet = DataReader.toBytes("loginBaseinfo");
        DataReader.release("loginBaseinfo");
        PacketQueue.add((short) 4099, packet);
    }

    /**
     * The message string is always read, even when unused, so the reply is read in full. The
     * reader is closed on every path because no branch returns early. Code 0 goes on to a rename
     * request.
     */
    public static void onCreatePlayerResult(byte[] data) {
        DataReader.openReader(data, "createPlayer");
        byte code = DataReader.readByte("createPlayer");
        String msg = DataReader.readString("createPlayer");
        if (code == 0) {
            TipDialog.showDialog((byte) 1, TextRes.get(2075, "di_登录国家", (String[][]) null), (byte) 0);
            sendRoleRenameRequest();
        } else if (code == 1) {
            TipDialog.showDialog((byte) 0, TextRes.get(1496, "di_提示创败名不", (String[][]) null), (byte) 0);
        } else if (code == 2) {
            TipDialog.showDialog((byte) 0, TextRes.get(1497, "di_提示创败已在", (String[][]) null), (byte) 0);
        } else if (code == 3) {
            TipDialog.showDialog((byte) 0, "角色数已达上限", (byte) 0);
        } else if (code == 4) {
            TipDialog.showDialog((byte) 0, TextRes.get(1499, "di_提示创败未知", (String[][]) null), (byte) 0);
        } else {
            TipDialog.showDialog((byte) 0, msg, (byte) 0);
        }
        DataReader.release("createPlayer");
    }

    /**
     * Height is the button height plus 15 plus 45 per slot; with 3 slots and a 30 px button that
     * is 180, in a 150 px wide box centered on the screen.
     */
    public static void initSuffixList() {
        int buttonH = TipDialog.getFrameHeight(28);
        int height = buttonH + 15 + slotNames.length * 45;
        rowBounds = new short[]{(short) ((UiState.screenWidth - 150) / 2), (short) ((UiState.screenHeight - height) / 2), (short) 150, (short) height};

        MenuManager.removeList("suffixlist", true);
        // The items are registered before addList, and lines are placed only when addList returns
        // 0.
        TextItemStore.addIconItem("suffixlist_return", 28, 2547, 2547, "", 50);
        for (int i = 0; i < slotNames.length; i++) {
            TextItemStore.addIconItem("suffixlist_" + slotNames[i], 28, -1, -1, "", 140);
        }

        if (MenuManager.addList("suffixlist") == 0) {
            for (int i = 0; i < slotNames.length; i++) {
                MenuManager.addPositionedLine("suffixlist", "suffixlist_" + slotNames[i], rowBounds[0], rowBounds[1] + 5 + i * 45);
            }
            // The return line is added last, so its index is findFreeLine - 1; nextSuffix and
            // drawSuffixList use that index to recognize it.
            MenuManager.addPositionedLine("suffixlist", "suffixlist_return", rowBounds[0] + rowBounds[2] - 5 - 50, rowBounds[1] + rowBounds[3] - buttonH - 5);
        }
    }

    /**
     * Returns 0 for the return button, 1 after applying the chosen slot's label and name, and -1
     * when nothing was activated. With one slot, index 0 is the slot and index 1 is return.
     */
    public static int nextSuffix() {
        int result;
        if (MenuManager.pollLine("suffixlist", 3).endsWith("2")) {
            byte index = MenuManager.getCursor("suffixlist");
            if (index == MenuManager.findFreeLine("suffixlist") - 1) {
                result = 0;
            } else {
                setLastLogin(slotLabels[index]);
                setPromptText(slotNames[index]);
                result = 1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    public static void drawSuffixList() {
        // The login screen is drawn first so the popup appears over it.
        drawLogin();
        byte index = MenuManager.getCursor("suffixlist");
        TipDialog.drawPanel9(14, rowBounds[0], rowBounds[1], rowBounds[2], rowBounds[3]);
        int x = rowBounds[0] + 5;
        int y = rowBounds[1] + 5;
        int i = 0;
        while (i < slotNames.length) {
            TipDialog.drawPanel9(15, x, y, rowBounds[2] - 10, 35);
            if (index == i) {
                TipDialog.drawPanel9(16, x, y, rowBounds[2] - 10, 35);
            }
            // Each name is centered across the row width.
            TipDialog.drawShadowText(slotNames[i], (rowBounds[2] - 10 - GraphicsFacade.stringWidth(slotNames[i])) / 2 + x, (40 - UiState.fontHeight) / 2 + y, UiState.palette[0], 0, 0);
            i++;
            y += 40;
        }
        int buttonH = TipDialog.getFrameHeight(28);
        TipDialog.drawCenteredIcon(rowBounds[0] + rowBounds[2] - 5 - 50, rowBounds[1] + rowBounds[3] - buttonH - 5, 28, 50, 2547, index == MenuManager.findFreeLine("suffixlist") - 1);
    }

    /**
     * The channel prefix picks the slot set. A saved suffix is matched by shown name only when
     * lastAccount is empty, and no match leaves it unchanged. With no saved suffix, the first slot
     * is used.
     */
    public static void initLoginScreen() {
        if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
            slotNames = new String[]{"帝王号", "当乐-乐乐号", "当乐-用户名"};
            slotLabels = new String[]{"gamebox", "sgdangleyl", "sgdangleyn"};
        } else {
            slotNames = new String[]{"三国号"};
            slotLabels = new String[]{"gamebox"};
        }

        if (accountSuffix != null && !accountSuffix.equals("")) {
            if (lastAccount.equals("")) {
                for (int i = 0; i < slotNames.length; i++) {
                    if (slotNames[i].equals(accountSuffix)) {
                        setLastLogin(slotLabels[i]);
                        break;
                    }
                }
            }
        } else {
            accountSuffix = slotNames[0];
            setLastLogin(slotLabels[0]);
        }

        bannerOffset = UiState.fontHeight * 4;
        int h1 = ResHub.getImageHeight(4466, 0);
        int w1 = ResHub.getImageWidth(4466, 0);
        int w2 = ResHub.getImageWidth(4420, 0);
        rowHeight = ResHub.getImageHeight(4434, 0);
        int h2 = ResHub.getImageHeight(4464, 0);
        buttonWidth = panelWidth - margin * 2 - w2 - GraphicsFacade.stringWidth(TextRes.get(1554, "di_找回密码", (String[][]) null)) - 10;
        // Spare vertical space split into 9 gaps. Example: 240-2*20-3*30-30-20-20 = 40, and 40/9
        // gives 4.
        loadState = (panelHeight - h2 * 2 - rowHeight * 3 - bannerOffset - h1 - bottomMargin) / 9;
        String[] keys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame", "beginAccountSuffix"};
        String[] labels = {"", "", "记住密码", "登陆", "注册", "游客登录", "游戏设置", "找回密码", "退出游戏", ""};
        short[] fontIds = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078, -1};
        short[] fontIdsPressed = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078, -1};

        MenuManager.removeList(KEY_COM_LIST_NEW_LOGIN, true);
        MenuManager.addList(KEY_COM_LIST_NEW_LOGIN);
        int startY = panelY + loadState * 3 + h2;
        int rowY = rowHeight + startY;

        // Order: two input fields stacked; the remember-password item; the login button; register
        // and guest centered on the login button's left and right edges; three right-aligned
        // buttons at the bottom; and the suffix field above the account field.
        for (int i = 0; i < labels.length; i++) {
            if (i < 2) {
                TextItemStore.addIconItem(keys[i], 31, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - buttonWidth - w2 - 5) / 2 + w2, rowY);
                rowY += loadState + rowHeight;
            } else if (i == 2) {
                TextItemStore.addTextItem(keys[i], GraphicsFacade.stringWidth(TextRes.get(1554, "di_找回密码", (String[][]) null)) + w1, h1);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + 10, rowY);
                rowY += loadState + h1;
            } else if (i == 3) {
                TextItemStore.addIconItem(keys[i], 29, fontIds[i], fontIdsPressed[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2, rowY);
                rowY += loadState + bannerOffset;
            } else if (i == 4) {
                TextItemStore.addIconItem(keys[i], 28, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 - buttonWidth2 / 2, rowY);
            } else if (i == 5) {
                TextItemStore.addIconItem(keys[i], 28, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + wideButtonWidth - buttonWidth2 / 2, rowY);
                // After the guest button, rowY jumps to the bottom right where the three
                // setting-style buttons stack with 6 px gaps.
                rowY = ScreenInfo.getHeight() - 10 - (ResHub.getImageHeight(6077, 0) + 6) * 3;
            } else if (i == labels.length - 1) {
                TextItemStore.addIconItem(keys[i], 31, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - buttonWidth - w2 - 5) / 2 + w2, panelY + loadState * 2 + h2);
            } else {
                TextItemStore.addTextItem(keys[i], ResHub.getImageWidth(fontIds[i], 0), ResHub.getImageHeight(fontIds[i], 0));
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], ScreenInfo.getWidth() - ResHub.getImageWidth(fontIds[i], 0) - 10, rowY - (UiState.screenHeight - backgroundAnchors[1]));
                rowY += ResHub.getImageHeight(fontIds[i], 0) + 6;
            }
        }

        onPageUpdate();
        loginStep = 0;
        // Focus the first empty field, or the login button when both are filled
        int mode = accountName.equals("") ? 0 : password.equals("") ? 1 : 3;
        // Indices follow the key order: 0 is the account field, 1 the password field and 3 the
        // login button.
        MenuManager.setCursor(KEY_COM_LIST_NEW_LOGIN, mode);
    }

    /**
     * Returns -1 while waiting, 9 for the suffix line, or the activated line index other than 0
     * and 1 (3 login, 4 register, and so on). The account and password lines open input views
     * instead.
     */
    public static int updateLoginInput() {
        String accountInput = ViewBridge.getViewText("beginAccountInput");
        if (!accountInput.equals("")) {
            accountName = accountInput;
        }

        String passwordInput = ViewBridge.getViewText("beginpasswordInput");
        if (!passwordInput.equals("")) {
            password = passwordInput;
        }

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Key 2 on the suffix line only clears input.
            if (loginStep == 0 && MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN) - 1 && ViewBridge.isKeyDown(2)) {
                ViewBridge.resetInput();
            }

            String selection = MenuManager.pollLine(KEY_COM_LIST_NEW_LOGIN, loginStep == 0 ? 3 : 2);
            if (selection.endsWith("2")) {
                timerState = 2;
            } else if (selection.endsWith("1")) {
                loginStep = 0;
            }
            // Called on every frame that polls input.
            onPageHide();
        }

        if (timerState == 2) {
            if (loginStep == 0) {
                if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
                    ViewBridge.showView("beginAccountInput", TextRes.get(1366, "di_账号", (String[][]) null), accountName, 0, 3, 16, 3, false);
                } else {
                    if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN) - 1) {
                        return 9;
                    }
                    if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) != 1) {
                        return MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN);
                    }
                    // The final true argument is passed only for the password view.
                    ViewBridge.showView("beginpasswordInput", TextRes.get(1367, "di_密码", (String[][]) null), password, 0, 6, 12, 3, true);
                }
            } else if (loginStep == 1) {
            }
        }

        return -1;
    }

    /*
     * Drives the login screen through shared static fields, so every method reads and writes the same
     * single form and background. drawLogin and drawPasswordUpdate paint forms laid out through
     * MenuManager lists keyed by string, and handlePasswordUpdateInput turns key and list events into
     * result codes. Account and area-list requests are queued on HttpClient, while role create, rename
     * and update requests go out as PacketQueue frames whose category comes from menuSpacing.
     * performLoginFlow splits the pending login data, stores the order and account, then calls
     * sendAccountLogin; createRole later reads that order, so it must run afterwards. The battle
     * background is built once by initBackground and then moved every frame by updateBackgroundScroll,
     * which shares the offset fields and the fireSlots and fireballPositions arrays with it.
     */
    // Login screen: the login form, the scrolling battle background, the password-change form and the
    // account, server-list and role requests. Members used here but not declared here are declared in
    // the other parts of this class:
    //   public static String buildRegisterUrl(String, String, String, String, String, String, String, String, int)
    //   public static String buildAreaListUrl(String, String, String, String, String, String, String, String, String)
    //   public static void initState()
    //   public static void setPhase(byte)
    //   public static void handleAction(int)
    //   static void setPanelSize(int, int)
    //   static void drawFrame(int, int, int, int)
    //   static void drawBackground2()
    //   static void onPageDraw()
    //   public static void onGatewayReply(String)
    public static byte loginMode;
    static int panelMargin;
    static final byte UPDATE_STATE_START = 1;
    static final byte UPDATE_STATE_FAILED = 2;
    static final byte UPDATE_STATE_FINISHED = 3;
    static final byte UPDATE_STATE_UPDATE = 4;
    static final byte UPDATE_STATE_PATCH = 5;
    static int[] slotValues;
    static int selectedIndex;
    static short[] roleOffsetsX;
    static short[] roleOffsetsY;
    static int scrollOffset;
    static int scrollMax;
    static int createStep;
    static byte selectFocus;
    static final byte STATE_FORCE_LOGIN = 1;
    static final byte STATE_SPEED = 8;
    /**
     * Set by sendServerListRequest and cleared by sendAccountLogin, which also sets autoLogin3, so
     * together they record which of the two area-list requests went out last.
     */
    static boolean areaListRequested = false;
    static String accountExtra = "";
    static boolean loginStarted = false;
    /**
     * roleCodes and roleImages are parallel arrays, eight entries each.
     */
    static short[] roleCodes = {128, 129, 130, 131, 132, 717, 718, 719};
    static short[] roleImages = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    static String countryText = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
    static long roleSerial = 1L;
    static String serverTitle = "";

    /**
     * Paints the login panel, then overlays the field icons, texts, the blinking caret and the
     * remember-password checkbox at positions read back from the KEY_COM_LIST_NEW_LOGIN list. That
     * list must already hold every line named here.
     */
    public static void drawLogin() {
        ResHub.getImageHeight(4466, 0);
        int nameWidthDraw = ResHub.getImageWidth(4466, 0);
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        MenuManager.drawList(KEY_COM_LIST_NEW_LOGIN, true, false);
        int iconWidthDraw = ResHub.getImageWidth(4420, 0);
        // Centres the icon, a 5 px gap and a buttonWidth field inside the panel: with panel 360,
        // field 200 and icon 40, the icon lands (360-200-40-5)/2 = 57 px in.
        ResHub.drawRes(4420, panelX + (panelWidth - buttonWidth - iconWidthDraw - 5) / 2, MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + 3,
                0);
        ResHub.drawRes(4416, (panelWidth - buttonWidth - iconWidthDraw - 5) / 2 + panelX,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + 3, 0);
        // The suffix icon is right-aligned against the suffix line's left edge and centred
        // vertically in the row.
        ResHub.drawRes(6303, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") - ResHub.getImageWidth(6303, 0),
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + (rowHeight - ResHub.getImageHeight(6303, 0)) / 2, 0);
        GraphicsFacade.setColor(UiState.palette[0]);
        cursorTick++;
        // blinking text cursor in the account or password field
        if ((MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 || MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) && cursorTick % 40 < 20) {
            // The counter is reset only during the visible phase, first at 320, which keeps it
            // small without changing the 40-frame period.
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            // Cursor 0 is the account field and 1 the password field. The caret follows the
            // account text, or six stars once any password is typed, matching the masked text
            // drawn below.
            GraphicsFacade.drawString("|",
                    MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput")
                            + 5
                            + GraphicsFacade.stringWidth(MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? accountName
                                    : (password.length() == 0 ? "" : "******")),
                    MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? "beginAccountInput"
                            : "beginpasswordInput")
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
        }
        TipDialog.drawTextLine(accountName, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        // Any non-empty password is drawn as six stars whatever its length, so its real length is
        // not shown.
        TipDialog.drawTextLine(password.length() > 0 ? "******" : password,
                MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(accountSuffix, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        ResHub.drawRes(4466, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), MenuManager.getLineY(
                KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), 0);
        // The label sits to the right of the checkbox image and turns red (0xFF0000) while list
        // cursor 2, the remember line, has focus.
        TipDialog.drawTextLine(
                TextRes.get(1555, "di_\u8bb0\u4f4f\u5bc6\u7801",
                        (String[][]) null), MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword") + nameWidthDraw + 3,
                        MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword") - 2, 0,
                (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 2) ? 16711680 : UiState.palette[0]);
        onPageDraw();
        // The tick image is drawn after onPageDraw, over the empty box, so it stays on top.
        if (autoLogin2) {
            ResHub.drawRes(4465, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), MenuManager.getLineY(
                    KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), 0);
        }
        short[] itemIcons = {
            -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078
        };
        String[] itemLabels = {
            "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
            "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame",
        };
        // Drawing starts at index 6, so only the last three entries get icons here; the earlier
        // ones only keep itemIcons and itemLabels aligned by index.
        for (int i = 6; i < itemIcons.length; i++) {
            ResHub.drawRes(itemIcons[i], MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, itemLabels[i]), MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, itemLabels[i]),
                    0);
        }
    }

    static void clearHandlers() {
    }

    static int getNoneIndex() {
        return -1;
    }

    static void releaseHandlers() {
    }

    /**
     * Queues request 50 for the plain area list. params never starts with '&', so it is joined
     * with one, giving
     * common/area/list.action?channelId=C&source=...&cType=K&cVersion=N&gameKey=...&target=1,2,3,...,91.
     */
    public static void sendServerListRequest() {
        areaListRequested = true;
        String params = "cType=" + ServerConfig.getClientKey() + "&cVersion=" + ServerConfig.getNetworkType();
        String baseUrl = "common/area/list.action?channelId=" + ServerConfig.getChannel();
        String sendUrl = baseUrl + "&source=diwang.sanguo";
        if (params != null) {
            sendUrl += params.startsWith("&") ? params : "&" + params;
        }

        sendUrl += "&gameKey=diwang.sanguo";
        HttpClient.enqueue(50, sendUrl + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91");
    }

    /**
     * Queues the same request id 50 as sendServerListRequest, but with the account credentials
     * built into the URL by buildAreaListUrl; its target list also adds 5.
     */
    public static void sendAccountLogin() {
        areaListRequested = false;
        autoLogin3 = true;
        String params = "cType=" + ServerConfig.getClientKey() + "&cVersion=" + ServerConfig.getNetworkType();
        HttpClient.enqueue(50, buildAreaListUrl(lastAccount, accountName, accountExtra, password, ServerConfig.getChannel(), "diwang.sanguo", params,
                "diwang.sanguo", "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91"));
    }

    /**
     * Finishes a login from pendingLoginData: it sets the HttpClient order, copies the account and
     * passwordInput into the live fields, saves them, shows a wait dialog and sends the account
     * request. pendingLoginData must hold at least two backtick-separated parts, or reading
     * parts[1] fails.
     */
    static void performLoginFlow() {
        loginStarted = true;
        // pending data is "order`account"
        String[] parts = TextUtil.split(pendingLoginData, "`");
        // parts[0] becomes the HttpClient order that createRole later puts into its packet.
        HttpClient.setOrder(parts[0]);
        pendingAccount = parts[1];
        pendingPassword = passwordInput;
        TipDialog.setTipOpen(false);
        accountName = pendingAccount;
        password = pendingPassword;
        // The password is saved only when remember-password is on; otherwise an empty string is
        // stored along with the flag.
        AccountSettings.saveAccount(pendingAccount, autoLogin2 ? pendingPassword : "", accountSuffix, autoLogin2);
        TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b",
                (String[][]) null), (byte) 0);
        // The wait grows by 30 s per start argument: with two arguments, the dialog closes after
        // 90000 ms.
        TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
        // Sent last, once the order and credentials are in place, because the request is built
        // from accountName and password.
        sendAccountLogin();
    }

    public static void sendBindAccountRequest() {
        HttpClient.enqueue(55, "system/user/bind.action?channelId=" + ServerConfig.getChannel());
    }

    public static void sendResetPasswordRequest() {
        HttpClient.enqueue(56, "system/user/reset-password.action?channelId=" + ServerConfig.getChannel());
    }

    /**
     * Resets challengeId to -1 and drops footerLabel.
     */
    public static void clearPendingLogin() {
        challengeId = -1L;
        footerLabel = null;
    }

    /**
     * Packet 4097 carries the account and the order set by performLoginFlow, so this must run
     * after that flow.
     */
    static void createRole() {
        PacketQueue.add((short) 4097, PacketCodes.encode(accountName, HttpClient.getOrder()));
    }

    /**
     * Reads the whole gameLogin record after setting its position to -1; the reader is closed
     * before the bytes are returned.
     */
    static byte[] loadGameLoginData() {
        DataReader.begin("gameLogin");
        DataReader.writeLong("gameLogin", -1L);
        byte[] loginData = DataReader.toBytes("gameLogin");
        DataReader.release("gameLogin");
        return loginData;
    }

    /**
     * Blanks the countrySelected2 entry in every per-slot array; all of those arrays must be
     * allocated and the index must be in range.
     */
    static void resetCreateRoleSlot() {
        countryLabels[countrySelected2] = "";
        countryCodes[countrySelected2] = "";
        countryFlags[countrySelected2] = "";
        countryNotes[countrySelected2] = "";
        countryExtras[countrySelected2] = "";
        countryLevels[countrySelected2] = 0;
        countryStatuses[countrySelected2] = 0;
        countryIconsA[countrySelected2] = 0;
        countryIconsB[countrySelected2] = 0;
        cityValues[countrySelected2] = 0;
        countryTimeStamps[countrySelected2] = 0L;
    }

    /**
     * The category is 1 for menuSpacing 0 to 3 and 0 otherwise, including 8 and above: menuSpacing
     * 5 gives 0 and 2 gives 1. Packet 4102 carries the name, the category and menuSpacing.
     */
    static void sendRoleCreateRequest() {
        byte category = 0;
        if (menuSpacing < 4) {
            category = 1;
        } else if (menuSpacing >= 4 && menuSpacing < 8) {
            category = 0;
        }

        PacketQueue.add((short) 4102, PacketCodes.encode(roleName,
                category, menuSpacing));
    }

    /**
     * Packet 4107 is built from roleIdValue.
     */
    static void sendRoleRenameRequest() {
        PacketQueue.add((short) 4107, readSaveData(roleIdValue));
    }

    /**
     * Uses the same category rule as sendRoleCreateRequest; packet 4103 adds roleIdValue to the
     * name, category and menuSpacing.
     */
    static void sendRoleUpdateRequest() {
        byte category = 0;
        if (menuSpacing < 4) {
            category = 1;
        } else if (menuSpacing >= 4 && menuSpacing < 8) {
            category = 0;
        }

        PacketQueue.add((short) 4103, loadRecord(roleName, category, menuSpacing,
                roleIdValue));
    }

    /**
     * Picks a default server: group 0's first entry if it exists, otherwise the first entry in
     * group 1, then group 2, whose challenge level is 3 or 4. Returns 0 once an entry is applied,
     * and -1 when the tables are null or nothing matches.
     */
    public static int selectFirstAvailableServer() {
        if (serverNames == null) {
            return -1;
        }

        // Only group 0's first entry is checked, with no level test, and only this branch resets
        // serverTitle to DEFAULT_TITLE.
        if (serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
            setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, 0, 2, challengeMinTable[0][0],
                    challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
            serverTitle = DEFAULT_TITLE;
            return 0;
        }

        // Null names are skipped; challengeLevelTable[1] must be at least as long as
        // serverNames[1].
        if (serverNames[1] != null) {
            for (int i = 0; i < serverNames[1].length; i++) {
                if (serverNames[1][i] != null
                        && (challengeLevelTable[1][i] == 3 || challengeLevelTable[1][i] == 4)) {
                    setServerInfo(menuDescGroups[1][i], serverNames[1][i], menuTipGroups[1][i], i, 1, 0, challengeMinTable[1][i],
                            challengeMaxTable[1][i], challengeDescTable[1][i], serverLabels[1][i], serverExtras[1][i], challengeLevelTable[1][i], serverTags[1][i]);
                    return 0;
                }
            }
        }

        if (serverNames[2] != null) {
            for (int i = 0; i < serverNames[2].length; i++) {
                if (serverNames[2][i] != null
                        && (challengeLevelTable[2][i] == 3 || challengeLevelTable[2][i] == 4)) {
                    setServerInfo(menuDescGroups[2][i], serverNames[2][i], menuTipGroups[2][i], i, 2, 0, challengeMinTable[2][i],
                            challengeMaxTable[2][i], challengeDescTable[2][i], serverLabels[2][i], serverExtras[2][i], challengeLevelTable[2][i], serverTags[2][i]);
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Queries the resource ids that initBackground loads layers from (clouds, fires, horses,
     * soldiers, fireballs), plus every id in cloudCoords and cloudCoords2.
     */
    static void hideLoginWidgets() {
        ResHub.hasRes(5524);
        ResHub.hasRes(5523);
        ResHub.hasRes(5660);
        for (int i = 0; i < cloudCoords.length; i++) {
            ResHub.hasRes(cloudCoords[i]);
        }
        for (int i = 0; i < cloudCoords2.length; i++) {
            ResHub.hasRes(cloudCoords2[i]);
        }
        ResHub.hasRes(5665);
        ResHub.hasRes(5666);
        ResHub.hasRes(5667);
        ResHub.hasRes(5669);
    }

    /**
     * Loads the background on first use, then draws it.
     */
    static void drawBackground() {
        initBackground();
        drawBackground2();
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.setClip(0, 0, UiState.screenWidth, UiState.screenHeight);
    }

    /**
     * Runs only once: it sets the strip width, places every layer relative to the centred
     * background image and starts each animation. It must run before updateBackgroundScroll, which
     * reads the arrays created here.
     */
    static void initBackground() {
        if (!backgroundInitialized) {
            backgroundInitialized = true;
            backgroundScrollLimit = 1024;

            // Moves the twin fires one strip left, so as the offsets scroll them right and wrap, a
            // copy always covers the gap.
            fireSlots[2] = (short) (185 - backgroundScrollLimit);
            fireSlots[3] = (short) (414 - backgroundScrollLimit);
            fireSlots[5] = (short) (543 - backgroundScrollLimit);

            // Bottom of the centred image, clamped to the screen: a 480 px screen with a 600 px
            // image gives (480+600)/2 = 540, which is clamped to 480.
            int fireY = (UiState.screenHeight + ResHub.getImageHeight(5523, 0)) / 2 > UiState.screenHeight ? UiState.screenHeight
                    : (UiState.screenHeight + ResHub.getImageHeight(5523, 0)) / 2;

            // Top of the same centred image: (480-600)/2 = -60 in that example.
            backgroundAnchors = new short[] { (short) ((UiState.screenHeight - ResHub.getImageHeight(5523, 0)) / 2), (short) fireY, };

            int fireTop = (UiState.screenHeight - ResHub.getImageHeight(5523, 0)) / 2 + fireOffset;
            for (int i = 0; i < fireImages.length; i++) {
                // Fires 4 and 5 sit fireOffset below the image top; the others stand on the
                // clamped bottom line.
                ResHub.loadRes(fireImages[i], 5667, fireSlots[i], i >= 4 ? fireTop : backgroundAnchors[1], false);
                ResHub.setAction(fireImages[i], RandomUtil.abs(2), -1);
            }

            ResHub.loadRes(horseImage1, 5666, horsePositions[0][0], backgroundAnchors[0] + horsePositions[0][1], false);
            ResHub.setAction(horseImage1, 1, -1);

            ResHub.loadRes(horseImage2, 5666, horsePositions[1][0], backgroundAnchors[0] + horsePositions[1][1], false);
            ResHub.setAction(horseImage2, 0, -1);

            // soldiers are spread between the two horse rows
            for (int i = 0; i < soldierImages.length; i++) {
                // y runs from the first horse row minus 20 across the 40 px row gap plus 10:
                // soldier i sits at top+480+50*i/8, which gives 480 for i=0 and 523 for i=7.
                ResHub.loadRes(soldierImages[i], 5665, soldierIcons[i],
                        (backgroundAnchors[0] + horsePositions[0][1] - 20)
                                + ((horsePositions[1][1] - horsePositions[0][1]) + 10) * i / soldierImages.length, false);
                ResHub.setAction(soldierImages[i], RandomUtil.abs(3), -1);
                ResHub.setFrame(soldierImages[i], ResHub.getAction(soldierImages[i]), RandomUtil.abs(5), true);
            }
            // Fireball 0 starts at the right screen edge at the drop height; fireball 1 waits 10
            // px higher, at the x chosen here.
            fireballPositions = new short[] { (short) (UiState.screenWidth / 3 + RandomUtil.abs(UiState.screenWidth * 2 / 3)),
                (short) (backgroundAnchors[0] - 550), };
            for (int i = 0; i < fireballImages.length; i++) {
                if (i == 0) {
                    ResHub.loadRes(fireballImages[i], 5669, UiState.screenWidth, fireballPositions[1], false);
                } else {
                    ResHub.loadRes(fireballImages[i], 5669, fireballPositions[0], fireballPositions[1] - 10, false);
                }
                ResHub.setAction(fireballImages[i], 1, -1);
            }
            // The two cloud strips are placed edge to edge, the second one strip width to the left
            // of the first.
            ResHub.loadRes(bakYunNames[0], 5660, 0, backgroundAnchors[0], false);

            ResHub.loadRes(bakYunNames[1], 5660, -backgroundScrollLimit, backgroundAnchors[0], false);
            ResHub.setAction(bakYunNames[0], 0, -1);
            ResHub.setAction(bakYunNames[1], 0, -1);
            // Scroll timing starts from this clock value, with all offsets at zero.
            hudStamp = GameFlow.serverClock();
            cloudOffsetA = 0;
            cloudOffsetB = 0;
            horseOffset = 0;
        }
    }

    /**
     * Called every frame. On a 30 ms step it advances the offsets and moves falling fireballs;
     * then, on every frame, it places all layers from the offsets, keeps each image's current y
     * and runs the fireball state changes. getResFlag and getResPriority are read back as an
     * image's x and y.
     */
    static void updateBackgroundScroll() {

        // advance the scroll offsets every 30 ms
        if (GameFlow.serverClock() - hudStamp >= 30) {
            // Only one step is taken per call, however long the gap was, so a slow frame slows the
            // scroll rather than making it jump.
            hudStamp = GameFlow.serverClock();
            cloudOffsetA++;
            cloudOffsetB += 2;
            horseOffset -= 5;
            // Wrapping at the strip width keeps the offsets in 0..1023, and the twin strip covers
            // the gap.
            if (cloudOffsetA >= backgroundScrollLimit) {
                cloudOffsetA = 0;
            }
            if (cloudOffsetB >= backgroundScrollLimit) {
                cloudOffsetB = 0;
            }
            // Horses and soldiers restart after moving 660 px plus one screen width to the left:
            // on an 800 px screen that is 1460 px, or 292 steps.
            if (horseOffset <= -660 - UiState.screenWidth) {
                horseOffset = 0;
            }
            for (int i = 0; i < fireballImages.length; i++) {
                // A fireball away from its waiting height is moving: with index 1 it goes 10 px
                // left and 15 px down per step; otherwise it drifts 1 px right.
                if (ResHub.getY(fireballImages[i]) != fireballPositions[1] - 10) {
                    if (ResHub.getAction(fireballImages[i]) == 1) {
                        ResHub.setPosition(fireballImages[i], ResHub.getX(fireballImages[i]) - 10,
                                ResHub.getY(fireballImages[i]) + 15);
                    } else {
                        ResHub.setPosition(fireballImages[i], ResHub.getX(fireballImages[i]) + 1,
                                ResHub.getY(fireballImages[i]));
                    }
                }
            }
        }
        for (int i = 0; i < fireImages.length; i++) {

            String resName = fireImages[i];
            int resBaseX = fireSlots[i];

            // Fires 4 and 5 scroll at the slower 1 px rate and the others at 2 px, giving two
            // depths.
            int resXOffset = i >= 4 ? cloudOffsetA : cloudOffsetB;

            int resFinalX = resBaseX + resXOffset;

            ResHub.setPosition(resName, resFinalX, ResHub.getY(fireImages[i]));
            ResHub.update(fireImages[i]);
        }
        ResHub.setPosition(horseImage1, horsePositions[0][0] + horseOffset, ResHub.getY(horseImage1));
        ResHub.update(horseImage1);
        ResHub.setPosition(horseImage2, horsePositions[1][0] + horseOffset, ResHub.getY(horseImage2));
        ResHub.update(horseImage2);
        for (int i = 0; i < soldierImages.length; i++) {
            ResHub.setPosition(soldierImages[i], soldierIcons[i] + horseOffset, ResHub.getY(soldierImages[i]));
            ResHub.update(soldierImages[i]);
        }
        for (int ball = 0; ball < fireballImages.length; ++ball) {
            ResHub.update(fireballImages[ball]);
            // A waiting fireball is released once the other ball has fallen to within 100 px of
            // the fireOffset line, or is waiting too.
            if (ResHub.getY(fireballImages[ball]) == fireballPositions[1] - 10) {
                // a waiting fireball starts once the other one is low enough or waiting too
                int other;
                if (ball == 0) {
                    other = 1;
                } else {
                    other = 0;
                }
                int otherY = ResHub.getY(fireballImages[other]);
                if (otherY >= backgroundAnchors[0] + fireOffset - 100 || otherY == fireballPositions[1] - 10) {
                    ResHub.setPosition(fireballImages[ball], ResHub.getX(fireballImages[ball]), fireballPositions[1]);
                    ResHub.setAction(fireballImages[ball], 1, -1);
                }
            } else if (ResHub.getAction(fireballImages[ball]) == 1) {
                // A falling ball gets setResPosition(0, 0) on reaching 25 px above the fireOffset
                // line; the drop step above moves only balls whose index is 1.
                int groundY = backgroundAnchors[0] + fireOffset - 25;
                if (ResHub.getY(fireballImages[ball]) >= groundY) {
                    ResHub.setAction(fireballImages[ball], 0, 0);
                }
            } else if (ResHub.getAction(fireballImages[ball]) == 0) {
                // When an index-0 ball reports load state 1, it gets a new x starting from three
                // quarters of the screen width and goes back to the waiting height, ready to drop
                // again.
                if (ResHub.getState(fireballImages[ball]) == 1) {

                    fireballPositions[0] = ((short) (UiState.screenWidth * 3 / 4 + RandomUtil.abs(UiState.screenWidth * 2 / 3)));
                    ResHub.setPosition(fireballImages[ball], fireballPositions[0], fireballPositions[1] - 10);
                    ResHub.setAction(fireballImages[ball], 1, -1);
                }
            }
        }
        // The clouds move 2 px per step, the second strip one width behind the first: with limit
        // 1024 and offset 100, the strips sit at 100 and -924.
        ResHub.setPosition(bakYunNames[0], cloudOffsetB, ResHub.getY(bakYunNames[0]));
        ResHub.setPosition(bakYunNames[1], cloudOffsetB - backgroundScrollLimit, ResHub.getY(bakYunNames[1]));
        ResHub.update(bakYunNames[0]);
        ResHub.update(bakYunNames[1]);
    }

    static int handlePasswordUpdateInput() {
        int result = -1;

        for (int i = 0; i < 4; i++) {
            String value = ViewBridge.getViewText(passwordFieldKeys[i]);
            // Empty view text never overwrites a stored value, so a field keeps its last text.
            if (!value.equals("")) {
                passwordInputValues[i] = value;
            }
            // On platform 3 the value is read back by key, and the focused field's native view is
            // shown again on each poll.
            if (Platform.getType() == 3) {
                passwordInputValues[i] = ViewBridge.getViewTextByKey(passwordFieldKeys[i], passwordInputValues[i]);
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == i) {
                    String[] passLabels = {
                        TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null),
                        TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null),
                    };
                    ViewBridge.showViewByType(1, passwordFieldKeys[i], passLabels[i], passwordInputValues[i], 0, 6, 12, 3, false);
                }
            }
        }

        // A non-zero timer state skips the key and list polling for this call.
        int event = TipDialog.checkTimer();
        boolean activeField = false;

        if (event == 0) {
            if (ViewBridge.isKeyDown(131072)) {
                activeField = true;
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 5);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                activeField = true;
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 6);
                ViewBridge.resetInput();
            }

            // A polled line ending in 2 counts as an activation and one ending in 1 sets event 1;
            // only event 2 leads to an action below.
            String focus = MenuManager.pollLine(KEY_PASSWORD_CHANGE, 3);
            if (focus.endsWith("2")) {
                event = 2;
            } else if (focus.endsWith("1")) {
                event = 1;
            }
        }

        if (event == 2 || activeField) {
            // Cursor 0 to 3 opens a text input for that field, type 1 on platform 3 and type 0
            // elsewhere; cursor 4 returns 4 and cursor 5 returns 3.
            if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 4) {
                String[] passLabels = {
                    TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null),
                    TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                    TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                    TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null),
                };
                int inputType = Platform.getType() != 3 ? 0 : 1;
                ViewBridge.showViewByType(inputType, passwordFieldKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], passLabels[MenuManager.getCursor(KEY_PASSWORD_CHANGE)],
                        passwordInputValues[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], 0, 6, 12, 3, false);
            } else if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 4) {
                result = 4;
            } else if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 5) {
                result = 3;
            }
        }

        return result;
    }

    /**
     * Draws the password-change dialog; initPasswordUpdate must first have built dialogCodes and
     * the list. Icons and texts are placed from the list's line positions and centred on the
     * height of image 4434.
     */
    static void drawPasswordUpdate() {
        TipDialog.drawPanel9(14, dialogCodes[0], dialogCodes[1], dialogCodes[2], dialogCodes[3]);
        MenuManager.drawList(KEY_PASSWORD_CHANGE, true, false);

        String title = TextRes.get(1596, "di_\u6b63\u786e\u8d26\u5bc6", (String[][]) null);
        TipDialog.drawTextLine(title, dialogCodes[0] + 10, dialogCodes[1] + passwordRowGap, 0, UiState.palette[0]);

        String[] inputLineNames = { "passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure",
            "passwordUpdateRetrun", };
        short[] inputIcons = {
            4420, 4416, 4417, 4421
        };

        for (int i = 0; i < 4; i++) {
            int iconX;
            // The third row's icon is drawn 6 px further left than the others.
            if (i == 2) {
                iconX = 4;
            } else {
                iconX = 10;
            }

            ResHub.drawRes(inputIcons[i], iconX + dialogCodes[0], MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[i]) + (rowHeight - ResHub.getImageHeight(inputIcons[i], 0)) / 2, 0);
        }

        cursorTick++;
        // The caret blinks as on the login form, 20 of every 40 frames, and only while a text
        // field has focus.
        if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 4) {
            if (cursorTick % 40 < 20) {
                if (cursorTick > 300) {
                    cursorTick = 0;
                }
                byte index = MenuManager.getCursor(KEY_PASSWORD_CHANGE);
                // Off platform 3, any non-empty value shows as six stars; platform 3 shows one
                // star per character, so the caret follows the real length.
                String value = passwordInputValues[index].equals("") ? passwordInputValues[index] : "******";
                if (Platform.getType() == 3) {
                    value = "";
                    for (int i = 0; i < passwordInputValues[index].length(); i++) {
                        value = value + "*";
                    }
                }
                String str;
                if (index != 0) {
                    str = value;
                    int x = MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                    GraphicsFacade.drawString("|", x + GraphicsFacade.stringWidth(str), MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)])
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
                } else {
                    str = value;
                    int x = MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                    GraphicsFacade.drawString("|", x + GraphicsFacade.stringWidth(str), MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)])
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
                }
            }
        }

        // Row 0 shows its text unmasked, except on platform 3, where every row is starred per
        // character.
        for (int i = 0; i < 4; i++) {
            String value = passwordInputValues[i].equals("") ? passwordInputValues[i] : "******";
            if (i == 0) {
                value = passwordInputValues[i];
            }
            if (Platform.getType() == 3) {
                value = "";
                for (int j = 0; j < passwordInputValues[i].length(); j++) {
                    value = value + "*";
                }
            }
            TipDialog.drawTextLine(value, MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[i]) + 5, MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[i])
                    + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[0]);
        }
    }

    /**
     * Lays out the password dialog inside the login panel and rebuilds its menu list; it must run
     * before drawPasswordUpdate.
     */
    static void initPasswordUpdate() {
        byte margin = 10;
        // x and y are inset by the panel margin plus 20 px, and the width loses both margins and
        // 40 px; the height is panelHeight minus 60, so 180 for the default 240.
        dialogCodes = new short[] {
            (short) (panelX + panelMargin + margin * 2), (short) (panelY + margin * 2), (short) (panelWidth - panelMargin * 2 - margin * 4),
            (short) (panelHeight - margin * 6)
        };
        // The spare height left after the button, the title line, three rows and 15 px is split
        // into seven gaps: with height 180, button 30, font 20 and rows 30, this is 25/7 = 3.
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;
        String[] inputLineNames = { "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun", };
        String[] labels = {
            "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de"
        };
        short[] icons = { -1, -1, -1, 4407, 4415 };
        int iconWidth = ResHub.getImageWidth(4420, 0);
        ResHub.getImageHeight(4420, 0);
        // Removing the list first makes each call start from an empty list.
        MenuManager.removeList(KEY_PASSWORD_CHANGE, true);
        MenuManager.addList(KEY_PASSWORD_CHANGE);
        int fieldWidth = dialogCodes[2] - 25 - iconWidth;

        int fieldX = margin + iconWidth + 5 + dialogCodes[0];
        // Fields start three gaps below the top, then one font height lower, below the title that
        // is drawn one gap down.
        int fieldY = dialogCodes[1] + passwordRowGap + passwordRowGap * 2;

        int fieldOffsetY = UiState.fontHeight + fieldY;

        // three input fields, then the confirm and back buttons
        for (int i = 0; i < inputLineNames.length; i++) {
            // Fields are stacked rowHeight plus 5 apart; the confirm button sits at the left and
            // the back button at the right edge, both one gap above the dialog bottom.
            if (i < 3) {
                TextItemStore.addIconItem(inputLineNames[i], 31, icons[i], icons[i], "", fieldWidth);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, inputLineNames[i], fieldX, fieldOffsetY);
                fieldOffsetY += rowHeight + 5;
            } else {
                TextItemStore.addIconItem(inputLineNames[i], 28, icons[i], icons[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, inputLineNames[i], i == 3 ? dialogCodes[0] + 10 : dialogCodes[0] + dialogCodes[2] - buttonWidth2 - margin,
                        dialogCodes[1] + dialogCodes[3] - passwordRowGap - buttonHeight);
            }
        }
        // Restarts the blink so the caret is visible when the dialog opens.
        cursorTick = 0;
    }

    /*
     * Runs a login-time panel flow as static state that is shared across frames. It covers a
     * three-field masked password form, a server-transfer sequence, a role picker and the layout of an
     * activation dialog. Each frame, updateState polls the active list or dialog and moves dialogKind
     * between the transfer list (2), transfer confirmation (3), waiting prompt (4), role list (5) and
     * role confirmation (6); drawState then renders whatever dialogKind now selects. The init methods
     * must run before the matching poll and draw calls, because they rebuild the shared bounds arrays
     * and list rows those calls read. challengeSelectionMode is shared by both lists and records
     * whether focus is on the buttons (1) or the rows (0).
     */
    /**
     * Set to 5 when the role list returns its first button, together with login stage 0.
     */
    public static long loginTime;
    static long lastUpdateTime;
    public static final byte MODE_LOGIN = 1;
    static final byte DIALOG_TRANSFER_LIST = 2;
    static final byte DIALOG_PROMPT = 4;
    static final byte DIALOG_CHALLENGE_LIST = 5;
    static final byte DIALOG_ROLE_CONFIRM = 6;
    static final byte DIALOG_DONE = 7;
    public static final byte MODE_SERVER_LIST = 2;
    public static final byte MODE_ROLE_LIST = 3;
    static String sourceServerId;
    static String targetServerId;
    static int panelTop = (ScreenInfo.getHeight() - LoginScreen.panelHeight) / 2;
    static String footerName = "";
    static String footerLabel = "";

    /**
     * Per-frame handler for the password form. It returns 4 when the list cursor is on item 3 and
     * a confirm occurs, returns backResult (3) when the cursor is on item 4, and otherwise returns
     * -1. A confirm on one of items 0 to 2 instead opens the input view for that field.
     */
    static int choosePasswordOption() {
        int nativeInputType = 1;
        int backResult = 3;
        for (int field = 0; field < 3; field++) {
            String text = ViewBridge.getViewText(passwordFieldKeys[field]);
            // An empty view text is ignored, so the stored value survives frames in which the view
            // has nothing to report.
            if (!text.equals("")) {
                passwordInputValues[field] = text;
            }
            // On platform type 3, each field is re-read by key, and the input view for the focused
            // field is shown again every frame.
            if (Platform.getType() == 3) {
                passwordInputValues[field] = ViewBridge.getViewTextByKey(passwordFieldKeys[field], passwordInputValues[field]);
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == field) {
                    String[] titles = {TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                            TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                            TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null)};
                    ViewBridge.showViewByType(1, passwordFieldKeys[field], titles[field], passwordInputValues[field], 0, 6, 12, 3, false);
                }
            }
        }
        // Keys and the list are polled only when the timer state is 0; any other timer state
        // leaves keyPressed at 0 and the method returns -1.
        int timerState = TipDialog.checkTimer();
        int keyPressed;
        if (timerState == 0) {
            // Key code 131072 moves the cursor to item 4 and key code 262144 to the return, the form's last line (item 4).
            // Both reset input and count as a press in the same frame.
            if (ViewBridge.isKeyDown(131072)) {
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 4);
                ViewBridge.resetInput();
                keyPressed = 1;
            } else if (ViewBridge.isKeyDown(262144)) {
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 4);
                keyPressed = 1;
                ViewBridge.resetInput();
            } else {
                keyPressed = 0;
            }
            // Only the last character of the polled line matters: a trailing "2" is treated like
            // timer state 2 (a confirm); a trailing "1" changes nothing here.
            String line = MenuManager.pollLine(KEY_PASSWORD_CHANGE, 3);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {}
        } else {
            keyPressed = 0;
        }
        // On a confirm with the cursor on a field, the input view opens as type 0, or as
        // nativeInputType 1 on platform type 3, pre-filled with the stored value.
        if (timerState == 2 || keyPressed != 0) {
            if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 3) {
                String[] titles = {TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null)};
                ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : nativeInputType, passwordFieldKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)],
                        titles[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], passwordInputValues[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], 0, 6, 12, 3, false);
            } else {
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 3) {
                    return 4;
                }
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 4) {
                    return backResult;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the password panel, the list, a hint line, a label icon beside each of the three
     * fields, the blinking caret, and the masked contents of every field.
     */
    static void drawPasswordScreen() {
        TipDialog.drawPanel9(14, dialogCodes[0], dialogCodes[1], dialogCodes[2], dialogCodes[3]);
        MenuManager.drawList(KEY_PASSWORD_CHANGE, true, false);
        TipDialog.drawTextLine(TextRes.get(1596, "di_\u6b63\u786e\u8d26\u5bc6", (String[][]) null), dialogCodes[0] + 10, dialogCodes[1] + panelY, 0, UiState.palette[0]);
        String[] lineKeys = {"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateRetrun",
                "passwordUpdateSure"};
        short[] labelIcons = {4416, 4417, 4421};
        for (int row = 0; row < 3; row++) {
            // The second label icon is drawn 4 px from the panel edge and the others 10 px; each
            // is centred in a rowHeight slot using its image height.
            ResHub.drawRes(labelIcons[row], (row == 1 ? 4 : 10) + dialogCodes[0],
                    MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[row]) + (rowHeight - ResHub.getImageHeight(labelIcons[row], 0)) / 2, 0);
        }
        cursorTick++;
        // blinking caret in the focused input field
        if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 3 && cursorTick % 40 < 20) {
            // Keeps cursorTick small; the reset happens only inside the visible phase, for example
            // at tick 320, where 320 % 40 = 0.
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            byte focused = MenuManager.getCursor(KEY_PASSWORD_CHANGE);
            // A non-empty value is shown as six asterisks whatever its length, and an empty value
            // stays empty. On platform type 3 there is one asterisk per character instead, so
            // "abc" becomes "***".
            String masked = !passwordInputValues[focused].equals("") ? "******" : passwordInputValues[focused];
            if (Platform.getType() == 3) {
                masked = "";
                for (int i = 0; i < passwordInputValues[focused].length(); i++) {
                    masked = masked + "*";
                }
            }
            if (focused != 0) {
                // The caret sits 5 px into the line plus the pixel width of the masked text, so it
                // follows the last visible asterisk.
                int textX = MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                GraphicsFacade.drawString("|", GraphicsFacade.stringWidth(masked) + textX,
                        MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
            } else {
                int textX = MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                GraphicsFacade.drawString("|", GraphicsFacade.stringWidth(masked) + textX,
                        MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
            }
        }
        // Masked values for all three fields are drawn every frame, vertically centred on the
        // height of image 4434.
        for (int row = 0; row < 3; row++) {
            String masked = !passwordInputValues[row].equals("") ? "******" : passwordInputValues[row];
            if (Platform.getType() == 3) {
                masked = "";
                for (int i = 0; i < passwordInputValues[row].length(); i++) {
                    masked = masked + "*";
                }
            }
            TipDialog.drawTextLine(masked, MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[row]) + 5,
                    MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[row]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[0]);
        }
    }

    /**
     * The list is initialised before dialogKind becomes 5, so the next drawChallengeList finds its
     * bounds and rows ready.
     */
    static void openChallengeList() {
        initChallengeList();
        dialogKind = 5;
    }

    /**
     * Per-frame step of the transfer flow. It returns -1 while the flow continues and failResult
     * (0) only when the confirmed target server cannot be found in group 2.
     */
    static int updateState() {
        int failResult = 0;
        // An open tip takes priority: nothing else is polled until it answers, and then the flow
        // returns to the transfer list.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
                dialogKind = 2;
            }
        } else if (dialogKind == 2) {
            // pollTransferList returns the button cursor when the buttons have focus (0 for the
            // first button, 1 for the second) or 2 when a list row is confirmed.
            int choice = pollTransferList();
            if (choice == 0) {
                exitRequested = true;
                UiState.showConfirm(TextRes.get(1597, "di_\u8f6c\u670d\u6d41\u7a0b", (String[][]) null), 0);
                // The first button shows a prompt and requests transfer information; step 4 waits
                // for the prompt to close.
                LoginController.openInstructions();
                dialogKind = 4;
            } else if (choice == 1) {
                openChallengeList();
            } else if (choice == 2) {
                int selected = ListWidget.getSelected(KEY_CHALLENGE_ITEMS);
                // The confirmed row is mapped through challengeItemIndex into group 2. The dialog
                // text uses serverTags of selectedChallengeIndex, which initTransferList has set
                // to 2, so both refer to the same server.
                targetServerId = menuDescGroups[2][challengeItemIndex[selected]];
                exitRequested = true;
                TipDialog.showDialog((byte) 2,
                        TextRes.get(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                        new String[][]{{"\u670d\u52a1\u5668", serverTags[selectedChallengeIndex][challengeItemIndex[selected]]}}), (byte) 0);
                dialogKind = 3;
            }
        } else if (dialogKind == 3) {
            int answer = TipDialog.pollTimeoutDialog();
            // Answer 1 returns to a freshly built transfer list. Answer 0 checks the source, then
            // the target, then the role id, in that order, and shows a message for the first one
            // that is missing.
            if (answer == 1) {
                dialogKind = 2;
                initTransferList();
            } else if (answer == 0) {
                if (sourceServerId == null || sourceServerId.equals("")) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", (String[][]) null), (byte) 0);
                } else if (targetServerId == null || targetServerId.equals("")) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", (String[][]) null), (byte) 0);
                } else if (challengeId < 0L) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", (String[][]) null), (byte) 0);
                } else {
                    ListWidget.getSelected(KEY_CHALLENGE_ITEMS);
                    // After the request is sent, dialogKind stays 3, so further answers are still
                    // polled by this branch.
                    TipDialog.showDialog((byte) 1, TextRes.get(1466, "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", (String[][]) null), (byte) 0);
                    LoginController.moveCharacter(sourceServerId, challengeId, targetServerId);
                }
            }
        } else if (dialogKind == 4) {
            // Returns to the transfer list only once the prompt state reads 0.
            if (UiState.pollConfirmInput() == 0) {
                dialogKind = 2;
                initTransferList();
            }
        } else if (dialogKind == 5) {
            int choice = pollChallengeList();
            // Result 0 (the only button) leaves the flow by switching screenState and resetting the
            // login stage. Result 2 stores the selected role's id and opens the transfer list.
            if (choice == 0) {
                screenState = 5;
                setLoginStage((byte) 0);
                initLayout();
            } else if (choice == 2) {
                challengeId = challengeIds[ListWidget.getSelected(KEY_CHALLENGE_CHOOSE)];
                dialogKind = 2;
                initTransferList();
            }
        } else if (dialogKind == 6) {
            int answer = TipDialog.pollTimeoutDialog();
            if (answer == 0) {
                // Linear search of group 2 for targetServerId; serverIndex becomes -1 when no id
                // matches.
                int serverIndex = 0;
                while (true) {
                    if (serverIndex >= menuDescGroups[2].length) {
                        serverIndex = -1;
                        break;
                    }
                    if (targetServerId.equals(menuDescGroups[2][serverIndex])) {
                        break;
                    }
                    serverIndex++;
                }
                if (serverIndex >= 0) {
                    String name = serverNames[2][serverIndex];
                    int port = challengeMinTable[2][serverIndex];
                    int type = challengeMaxTable[2][serverIndex];
                    String label = challengeDescTable[2][serverIndex];
                    String description = serverLabels[2][serverIndex];
                    String[] extras = serverExtras[2][serverIndex];
                    byte status = challengeLevelTable[2][serverIndex];
                    // Every parallel field of the found server is passed along with group 2. The
                    // role state is then reset and role info is requested before the method
                    // returns -1.
                    setServerInfo(menuDescGroups[2][serverIndex], name, menuTipGroups[2][serverIndex], serverIndex, 2, 0, port, type, label, description, extras, status, serverTags[2][serverIndex]);
                    setCursorHover((byte) 0);
                    enterWithRole(targetServerId);
                    TipDialog.showDialog((byte) 1, TextRes.get(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", (String[][]) null), (byte) 0);
                    return -1;
                }
                // No matching server: a confirm message is shown and 0 is returned to the caller.
                TipDialog.showConfirm(TextRes.get(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", (String[][]) null));
                return failResult;
            }
            if (answer == 1) {
                openChallengeList();
            }
        }
        return -1;
    }

    /**
     * Draws in layers: the dimmed transfer list behind other steps, then the current step, then
     * any open tip over a lighter dim.
     */
    static void drawState() {
        // keep the transfer list visible, dimmed, behind other dialogs
        if (exitRequested && dialogKind != 2) {
            drawTransferList();
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (dialogKind == 2) {
            drawTransferList();
        } else if (dialogKind == 3) {
            TipDialog.drawTipBoxFlat();
        } else if (dialogKind == 4) {
            UiState.redrawPrompt();
        } else if (dialogKind == 5) {
            drawChallengeList();
        } else if (dialogKind == 6) {
            TipDialog.drawTipBoxFlat();
        }
        if (TipDialog.tipShowing) {
            // A tip is drawn over an alpha-30 overlay across the whole screen, on top of whatever
            // the step drew.
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBoxFlat();
        }
    }

    /**
     * Lays out the role-list panel, its inner frame and the list area, then rebuilds a one-button
     * menu and one list row per role.
     */
    static void initChallengeList() {
        // Worked layout with margin 10, font height 12 and buttonHeight 30: outer = (230, top+10,
        // 340, 220); inner = (240, top+54, 320, 220-44-30-5 = 141); list = (245, top+59, 300,
        // 131).
        challengeBounds = new short[]{(short) (panelX + margin), (short) (panelTop + 10), (short) (panelWidth - margin * 2), (short) (panelHeight - 20)};
        challengeInnerBounds = new short[]{(short) (panelX + margin + 10), (short) (panelTop + 10 + UiState.fontHeight * 2 + 20), (short) (panelWidth - margin * 2 - 20),
                (short) (panelHeight - 20 - (UiState.fontHeight * 2 + 20) - buttonHeight - 5)};
        challengeListBounds = new short[]{(short) (challengeInnerBounds[0] + 5), (short) (challengeInnerBounds[1] + 5), (short) (challengeInnerBounds[2] - 5 - 15), (short) (challengeInnerBounds[3] - 10)};
        String[] labels = {"\u8fd4\u56de"};
        String[] buttonKeys = {"challengeReturn"};
        short[] icons = {4415};
        MenuManager.removeList(KEY_CHALLENGE_LIST, true);
        MenuManager.addList(KEY_CHALLENGE_LIST);
        int leftX = challengeBounds[0] + 5;
        for (int i = 0; i < labels.length; i++) {
            // The single button is right-aligned inside the outer panel, 5 px from its right edge
            // and 5 px above its bottom.
            int buttonX = challengeBounds[0] + challengeBounds[2] - 5 - buttonWidth3;
            TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth3);
            MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], buttonX, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
        }
        ListWidget.remove(KEY_CHALLENGE_CHOOSE);
        ListWidget.create(KEY_CHALLENGE_CHOOSE, challengeListBounds);
        // One row of height 60 is added per role; a null challengeIds gives an empty list, which
        // drawChallengeList shows as a message.
        int count = challengeIds != null ? challengeIds.length : 0;
        for (int i = 0; i < count; i++) {
            ListWidget.addRow(KEY_CHALLENGE_CHOOSE, 60);
        }
        // Focus starts on the list rows.
        challengeSelectionMode = 0;
    }

    /**
     * Per-frame input for the role list. It returns the button cursor when the buttons have focus,
     * 2 when a row is confirmed with the list focused, and -1 otherwise.
     */
    static int pollChallengeList() {
        int listHitMode = 3;
        byte listResult = 2;
        int timerState = TipDialog.checkTimer();
        int rowChosen;
        if (timerState == 0) {
            // Key code 262144 moves focus to the button at cursor 0; key code 1 on cursor 0 hands
            // focus back to the list.
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 0);
                ViewBridge.resetInput();
            }
            if (challengeSelectionMode == 1) {
                if (MenuManager.getCursor(KEY_CHALLENGE_LIST) == 0 && ViewBridge.isKeyDown(1)) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                } else if (MenuManager.getCursor(KEY_CHALLENGE_LIST) == 1 && ViewBridge.isKeyDown(2)) {
                    ViewBridge.resetInput();
                }
            }
            // The button list is polled in mode 3 while it has focus and mode 2 otherwise; a
            // trailing "1" in the result moves focus to the buttons.
            String line = MenuManager.pollLine(KEY_CHALLENGE_LIST, challengeSelectionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {
                challengeSelectionMode = 1;
            }
            String listKey = KEY_CHALLENGE_CHOOSE;
            // hitTest return codes: 10000 + r confirms row r (for example 10002 is row 2); a value
            // equal to the row count moves focus to the buttons; -1 or any value at or below -100
            // keeps focus on the list.
            int hit = ListWidget.update(listKey, challengeSelectionMode != 0 ? 2 : listHitMode);
            if (ListWidget.getCount(listKey) != 0) {
                if (hit >= 10000) {
                    int row = hit - 10000;
                    challengeSelectionMode = 0;
                    rowChosen = 1;
                } else if (hit == ListWidget.getCount(listKey)) {
                    int row = ListWidget.getCount(listKey) - 1;
                    challengeSelectionMode = 1;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else if (hit == -1) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else {
                    if (hit <= -100) {
                        int row = -hit - 100;
                        challengeSelectionMode = 0;
                    }
                    rowChosen = 0;
                }
            } else {
                rowChosen = 0;
            }
        } else {
            rowChosen = 0;
        }
        // A list-confirmed row is reported as listResult 2, not as a row index; callers read the
        // row from ListWidget.getSelected.
        if (timerState == 2 || rowChosen != 0) {
            if (challengeSelectionMode == 1) {
                return MenuManager.getCursor(KEY_CHALLENGE_LIST);
            }
            if (challengeSelectionMode == 0) {
                return listResult;
            }
        }
        return -1;
    }

    /**
     * Draws both frames, the header text and the button row, then either an empty-list message or
     * the clipped, scrolled role rows with icon, name and level.
     */
    static void drawChallengeList() {
        TipDialog.drawPanel9(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
        TipDialog.drawPanel9(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1598, "di_\u6b64\u670d\u7edf\u4e00", (String[][]) null), challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10,
                challengeBounds[1] + 10, challengeBounds[2], UiState.fontHeight * 2 + 10);
        MenuManager.drawList(KEY_CHALLENGE_LIST, challengeSelectionMode == 1, false);
        String listKey = KEY_CHALLENGE_CHOOSE;
        if (ListWidget.getCount(listKey) <= 0) {
            TipDialog.drawShadowText(TextRes.get(1599, "di_\u89d2\u8272\u5217\u7a7a", (String[][]) null), challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
        } else {
            // The scroll bar sits 3 px right of the list area; this draw runs before the clip is
            // narrowed to the list.
            ListWidget.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] + 3, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
            // Entry 4 of the row data is the scroll offset. Entry 5 divided by the row count,
            // minus 3, gives each row's drawn height; for example 180 / 3 - 3 = 57. The else
            // branch guarantees the count is non-zero.
            short scroll = ListWidget.getBounds(listKey)[4];
            int rowH = ListWidget.getBounds(listKey)[5] / ListWidget.getCount(listKey) - 3;
            int textWidth = challengeListBounds[2] - GraphicsFacade.stringWidth("") - 30;
            int rowW = challengeListBounds[2] - 5;
            int rowX = challengeListBounds[0] + 3;
            int rowY = challengeListBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount(listKey); row++) {
                int offsetY = ListWidget.getItemY(listKey, row) - scroll;
                // Rows are skipped unless part of them falls between the top of the list and its
                // bottom edge.
                if (offsetY + rowH > 0 && offsetY <= challengeListBounds[1] + challengeListBounds[3]) {
                    // The selection frame is drawn only when the list has focus, so moving focus
                    // to the buttons hides the highlight.
                    if ((ListWidget.getSelected(listKey) == row && challengeSelectionMode == 0 ? 1 : 0) != 0) {
                        TipDialog.drawPanel9(16, rowX, rowY + offsetY - scroll, rowW, rowH);
                    }
                    TipDialog.drawPanel9(15, rowX, rowY + offsetY - scroll, rowW, rowH);
                    ResHub.drawRes(challengeIcons[row], rowX + 5, rowY + offsetY - scroll + (rowH - ResHub.getImageHeight(challengeIcons[row], 0)) / 2, 0);
                    TipDialog.drawTextLine(challengeNames[row], rowX + 5 + ResHub.getImageWidth(challengeIcons[row], 0) + 8, rowY + offsetY - scroll + (rowH - UiState.fontHeight * 2) / 2, 0, colorPalette[3]);
                    // The level line sits one font height below the name, inside full-width
                    // parentheses.
                    TipDialog.drawTextLine("\uff08" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) challengeLevels[row]}})
                            + "\uff09", rowX + 5 + ResHub.getImageWidth(challengeIcons[row], 0) + 8, offsetY + rowY - scroll + (rowH - UiState.fontHeight * 2) / 2 + UiState.fontHeight, 0,
                            16753920);
                }
            }
            // The saved clip is restored so that later drawing on the screen is not cut to the
            // list area.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Uses the same layout as the role list, but with two buttons and one 20 px row per entry of
     * challengeItemIndex, which must be non-null.
     */
    static void initTransferList() {
        challengeBounds = new short[]{(short) (panelX + margin), (short) (panelTop + 10), (short) (panelWidth - margin * 2), (short) (panelHeight - 20)};
        challengeInnerBounds = new short[]{(short) (panelX + margin + 10), (short) (panelTop + 10 + UiState.fontHeight * 2 + 20), (short) (panelWidth - margin * 2 - 20),
                (short) (panelHeight - 20 - (UiState.fontHeight * 2 + 20) - buttonHeight - 5)};
        challengeListBounds = new short[]{(short) (challengeInnerBounds[0] + 5), (short) (challengeInnerBounds[1] + 5), (short) (challengeInnerBounds[2] - 5 - 15), (short) (challengeInnerBounds[3] - 10)};
        String[] labels = {"\u8f6c\u670d\u8bf4\u660e", "\u8fd4\u56de"};
        String[] buttonKeys = {"challengDrenation", "challengeReturn"};
        short[] icons = {4413, 4415};
        MenuManager.removeList(KEY_CHALLENGE_LIST, true);
        MenuManager.addList(KEY_CHALLENGE_LIST);
        short leftX = challengeInnerBounds[0];
        for (int i = 0; i < labels.length; i++) {
            if (i == 0) {
                TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth3);
                // The first button is left-aligned on the inner frame at width buttonWidth3. The
                // second is right-aligned to the inner frame's right edge, for example x = 240 +
                // 320 - 80 = 480 when buttonWidth2 is 80.
                MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], leftX, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
            } else if (i == 1) {
                TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], challengeInnerBounds[2] + leftX - buttonWidth2, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
            }
        }
        ListWidget.remove(KEY_CHALLENGE_ITEMS);
        ListWidget.create(KEY_CHALLENGE_ITEMS, challengeListBounds);
        int length = challengeItemIndex.length;
        for (int i = 0; i < length; i++) {
            ListWidget.addRow(KEY_CHALLENGE_ITEMS, 20);
        }
        challengeSelectionMode = 0;
        String[] rowTexts = new String[length];
        // Fixes the displayed server group to 2, which matches the group that updateState reads
        // target ids from.
        selectedChallengeIndex = 2;
    }

    /**
     * Same decision logic as pollChallengeList, but key code 131072 focuses button 0 and key code
     * 262144 focuses button 1, and key code 1 on button 0 returns focus to the list.
     */
    static int pollTransferList() {
        int listHitMode = 3;
        byte listResult = 2;
        int timerState = TipDialog.checkTimer();
        int rowChosen;
        if (timerState == 0) {
            if (challengeSelectionMode == 1 && MenuManager.getCursor(KEY_CHALLENGE_LIST) == 0 && ViewBridge.isKeyDown(1)) {
                challengeSelectionMode = 0;
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 1);
                ViewBridge.resetInput();
            }
            String line = MenuManager.pollLine(KEY_CHALLENGE_LIST, challengeSelectionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {
                challengeSelectionMode = 1;
            }
            String listKey = KEY_CHALLENGE_ITEMS;
            int hit = ListWidget.update(listKey, challengeSelectionMode != 0 ? 2 : listHitMode);
            if (ListWidget.getCount(listKey) != 0) {
                if (hit >= 10000) {
                    int row = hit - 10000;
                    challengeSelectionMode = 0;
                    rowChosen = 1;
                } else if (hit == ListWidget.getCount(listKey)) {
                    int row = ListWidget.getCount(listKey) - 1;
                    challengeSelectionMode = 1;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else if (hit == -1) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else {
                    if (hit <= -100) {
                        int row = -hit - 100;
                        challengeSelectionMode = 0;
                    }
                    rowChosen = 0;
                }
            } else {
                rowChosen = 0;
            }
        } else {
            rowChosen = 0;
        }
        if (timerState == 2 || rowChosen != 0) {
            if (challengeSelectionMode == 1) {
                return MenuManager.getCursor(KEY_CHALLENGE_LIST);
            }
            if (challengeSelectionMode == 0) {
                return listResult;
            }
        }
        return -1;
    }

    /**
     * Draws the transfer panel like the role list, but each row shows a server tag on the left and
     * a status label on the right, taken from the selected group.
     */
    static void drawTransferList() {
        TipDialog.drawPanel9(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
        TipDialog.drawPanel9(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1600, "di_\u6b64\u670d\u8f6c\u6311", (String[][]) null), challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10,
                challengeBounds[1] + 10, challengeBounds[2], UiState.fontHeight * 2 + 10);
        MenuManager.drawList(KEY_CHALLENGE_LIST, challengeSelectionMode == 1, false);
        String listKey = KEY_CHALLENGE_ITEMS;
        if (ListWidget.getCount(listKey) <= 0) {
            TipDialog.drawShadowText(TextRes.get(1599, "di_\u89d2\u8272\u5217\u7a7a", (String[][]) null), challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
        } else {
            // The scroll bar is placed 5 px inside the list's right edge, which the narrower rowW
            // (width minus 15) leaves free.
            ListWidget.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] - 5, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
            short scroll = ListWidget.getBounds(listKey)[4];
            int rowH = ListWidget.getBounds(listKey)[5] / ListWidget.getCount(listKey) - 3;
            int textWidth = challengeListBounds[2] - GraphicsFacade.stringWidth("") - 30;
            int rowW = challengeListBounds[2] - 15;
            int rowX = challengeListBounds[0] + 3;
            int rowY = challengeListBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount(listKey); row++) {
                int offsetY = ListWidget.getItemY(listKey, row) - scroll;
                if (offsetY + rowH > 0 && offsetY <= challengeListBounds[1] + challengeListBounds[3]) {
                    if ((ListWidget.getSelected(listKey) == row && challengeSelectionMode == 0 ? 1 : 0) != 0) {
                        // The focused selected row is marked with a 32 px labelled box that is
                        // slightly wider than the row.
                        TipDialog.drawLabeledBox(rowX - 2, rowY + offsetY + 1, 32, rowW + 6, "", false);
                    }
                    TipDialog.drawTextLine(selectedChallengeIndex == -1 ? "" : serverTags[selectedChallengeIndex][challengeItemIndex[row]], rowX + 5, rowY + offsetY + (rowH - UiState.fontHeight) / 2, 0, colorPalette[3]);
                    // status label, right-aligned using the width of the "busy" text
                    TipDialog.drawTextLine(selectedChallengeIndex == -1 ? "" : qualityLabels[challengeLevelTable[selectedChallengeIndex][challengeItemIndex[row]]],
                            rowX + rowW - 15 - GraphicsFacade.stringWidth(TextRes.get(1450, "di_\u7e41\u5fd9", (String[][]) null)),
                            rowY + offsetY + (rowH - UiState.fontHeight) / 2, 0, 16753920);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Computes the centred activation dialog and its three boxes, then clears the entered code and
     * the status. It must run before anything reads activationBounds or activationButtonBounds.
     */
    public static void initActivationDialog() {
        activationBounds = new short[4];
        activationBounds[2] = 220;
        // A fixed width of 220 is centred horizontally; for example, a screen width of 800 gives x
        // = 290.
        activationBounds[0] = (short) ((ScreenInfo.getWidth() - activationBounds[2]) / 2);
        int textHeight = TipDialog.measureWrappedHeight(TextRes.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), activationBounds[2]);
        // Height is the two cell sizes (9 and 8), plus the wrapped message height, plus 50 px of
        // padding.
        activationBounds[3] = (short) (TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(8) + textHeight + 30 + 20);
        activationBounds[1] = (short) ((ScreenInfo.getHeight() - activationBounds[3]) / 2);
        activationButtonBounds = new short[3][];
        // Slots 1 and 2 are iconSize by lineHeight buttons placed 2 px above the bottom edge, one
        // at the left inset and one at the right inset.
        activationButtonBounds[1] = new short[]{(short) (activationBounds[0] + 5), (short) (activationBounds[1] + activationBounds[3] - UiState.lineHeight - 2), (short) UiState.iconSize, (short) UiState.lineHeight};
        activationButtonBounds[2] = new short[]{(short) (activationBounds[0] + activationBounds[2] - UiState.iconSize - 5), (short) (activationBounds[1] + activationBounds[3] - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight};
        // Slot 0 is a 30 px high field, 10 px narrower than the dialog, placed 10 px below the
        // message that starts after cell 9.
        activationButtonBounds[0] = new short[]{(short) (activationBounds[0] + 5), (short) (textHeight + (activationBounds[1] + TipDialog.getFrameHeight(9)) + 10), (short) (activationBounds[2] - 10), 30};
        activationCode = "";
        activationStatus = 0;
    }

    /*
     * Runs the login flow one frame at a time. update() advances the background and then picks a
     * poll/handle pair for the current screenState, covering the login, register, account, lobby,
     * server, role, create-role, activation, notice, country and account-state screens. Drawing is
     * done separately by drawActivity, drawFrame, drawBackground2 and showButtons, which read the same
     * static fields: screenState, accountStep, activationStatus and the rectangle arrays that layout
     * code fills before the hit tests read them. Input methods return small integer codes, where -1
     * means stay on the current screen. Callers turn those codes into screen changes, dialogs or
     * outgoing requests. releaseActivity, resetImages and releaseResources drop arrays and images once
     * a screen is left.
     */
    static int FULL_ANGLE = 360;
    static String statusText = "";

    /**
     * Handles one frame of activation input. It returns -1 to stay, 0 to leave without submitting,
     * or submitActivationCode's result (1 sent, -1 empty). Taps are tested first, then the key
     * tested with 65536 acts on the focused entry, keys 1 and 2 move focus with wraparound, and
     * keys 131072 and 262144 submit or return 0 directly.
     */
    public static int checkActivationInput() {
        int result = 0;
        String jNumTxt = ViewBridge.getViewText("activityAcc");

        // Only a non-empty text that differs replaces activationCode, so an empty view keeps the
        // previous code instead of clearing it.
        if (jNumTxt != null && !jNumTxt.equals("") && !jNumTxt.equals(activationCode)) {
            activationCode = jNumTxt;
        }
        // Tapping the field opens the text input view prefilled with the current code; the screen
        // stays with -1 while it is open.
        if (ViewBridge.pressKey(1, activationButtonBounds[0][0], activationButtonBounds[0][1], activationButtonBounds[0][2], activationButtonBounds[0][3])) {
            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0, false);
            ViewBridge.resetInput();
            return -1;
        } else {
            if (ViewBridge.pressKey(1, activationButtonBounds[1][0], activationButtonBounds[1][1], activationButtonBounds[1][2], activationButtonBounds[1][3])) {
                // Focus moves to the tapped button first so the highlight drawn by drawActivity
                // matches the action taken.
                activationStatus = 1;

                ViewBridge.resetInput();
                return submitActivationCode();
            } else {
                if (ViewBridge.pressKey(1, activationButtonBounds[2][0], activationButtonBounds[2][1], activationButtonBounds[2][2], activationButtonBounds[2][3])) {
                    activationStatus = 2;

                    ViewBridge.resetInput();
                    return result;
                } else {
                    // Mirrors the three tap branches for whichever entry currently has focus.
                    if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();
                        if (activationStatus == 0) {
                            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0, false);
                            ViewBridge.resetInput();
                            return -1;
                        } else {
                            if (activationStatus == 1) {

                                return submitActivationCode();
                            } else {
                                if (activationStatus == 2) {
                                    return result;
                                }
                            }
                        }
                    } else {
                        // Example: focus 0 with key 1 wraps to 2, and focus 2 with key 2 wraps to
                        // 0; otherwise it steps by one.
                        if (ViewBridge.isKeyDown(1)) {
                            if (activationStatus == 0) {
                                activationStatus = 2;
                            } else {
                                activationStatus--;
                            }
                        } else {
                            if (ViewBridge.isKeyDown(2)) {
                                if (activationStatus == 2) {
                                    activationStatus = 0;
                                } else {
                                    activationStatus++;
                                }
                            } else {
                                if (ViewBridge.isKeyDown(131072)) {
                                    ViewBridge.resetInput();
                                    return submitActivationCode();
                                } else {
                                    if (ViewBridge.isKeyDown(262144)) {
                                        ViewBridge.resetInput();
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every path that did not return earlier, including focus moves, clears input here so the
        // same press is not read again next frame.
        ViewBridge.resetInput();
        return -1;
    }

    /**
     * An empty or null code shows an error and yields -1, keeping the screen. Otherwise the code
     * is saved through LoginController.saveLoginData with false, a waiting dialog shows the code,
     * and 1 is returned, which update() turns into screenState 5.
     */
    public static int submitActivationCode() {
        int result;
        if (activationCode == null || activationCode.equals("")) {
            TipDialog.showDialog((byte) 0, TextRes.get(1520, "di_\u63d0\u793a\u6fc0\u6d3b\u7801\u7a7a", (String[][]) null), (byte) 0);
            result = -1;
        } else {
            LoginController.saveLoginData(activationCode, false);
            TipDialog.showDialog((byte) 1, TextRes.get(1445, "di_\u6fc0\u6d3b\u7801", (String[][]) null) + activationCode + "\n" + TextRes.get(1446, "di_\u6b63\u5728\u6fc0\u6d3b", (String[][]) null), (byte) 0);
            result = 1;
        }
        return result;
    }

    /**
     * drawActivity and checkActivationInput index these arrays without null checks, so neither may
     * run again after this until the arrays are rebuilt.
     */
    public static void releaseActivity() {
        activationButtonBounds = null;
        activationBounds = null;
        RollField.destroy("activityAcc");
    }

    /**
     * The panel starts one cell (getCellWidth(9)) below the top of activationBounds and shrinks
     * its height by the same amount, with the label 5 px inside. Each button gets a highlight flag
     * from activationStatus, and the field text scrolls once its width reaches the field width
     * minus 10. Example: a 200 px field scrolls at 190 px of text. The frame 2 px outside the
     * focused entry is drawn last so it sits on top.
     */
    public static void drawActivity() {
        short x = activationBounds[0];
        int y = activationBounds[1] + TipDialog.getFrameHeight(9);
        TipDialog.drawPanel9(14, x, y, activationBounds[2], activationBounds[3] - TipDialog.getFrameHeight(9));
        int textY = y + 5;
        TipDialog.drawOutlinedAreaText(TextRes.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), activationBounds[0] + 5, textY,
                activationBounds[0] + 5, textY, activationBounds[2],
                activationBounds[3], UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(activationButtonBounds[1][0], activationButtonBounds[1][1], 28, activationButtonBounds[1][2], 3818, activationStatus == 1);
        TipDialog.drawCenteredIcon(activationButtonBounds[2][0], activationButtonBounds[2][1], 28, activationButtonBounds[2][2], 2547, activationStatus == 2);
        TipDialog.drawLabeledBox(activationButtonBounds[0][0], activationButtonBounds[0][1], 31, activationButtonBounds[0][2], "", activationStatus == 0);
        TipDialog.drawPanel9(5, activationButtonBounds[0][0], activationButtonBounds[0][1], activationButtonBounds[0][2], activationButtonBounds[0][3]);
        RollField.draw("activityAcc", activationCode, activationButtonBounds[0][0] + 5, activationButtonBounds[0][1] + (activationButtonBounds[0][3] - UiState.fontHeight) / 2, activationButtonBounds[0][2],
                GraphicsFacade.stringWidth(activationCode) >= activationButtonBounds[0][2] - 10, UiState.palette[0]);
        TipDialog.drawPanel9(3, activationButtonBounds[activationStatus][0] - 2, activationButtonBounds[activationStatus][1] - 2, activationButtonBounds[activationStatus][2] + 4, activationButtonBounds[activationStatus][3] + 4);
    }

    /**
     * Dialog-driven state machine keyed on accountStep; it always returns -1, so update() keeps
     * screen 11 until screenState is changed here. An open tip takes priority: any answer closes
     * it and sends the player to the lobby, screenState 4.
     */
    static int updateAccountState() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
                goBackToLobby();
                screenState = 4;
            }
        } else if (accountStep == 1) {
            // Choice 0 opens a confirmation with list item 1 preselected and moves to step 2.
            // Choice 1 switches to the server list, screenState 5, and builds its tabs.
            int dialogResult = getDialogResult();
            if (dialogResult == 0) {
                TipDialog.showDialog((byte) 2, TextRes.get(1747, "di_\u63d0\u793a\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d", (String[][]) null), (byte) 0);
                TipDialog.setListSelection(1);
                accountStep = 2;
            } else if (dialogResult == 1) {
                screenState = 5;
                buildServerTabs();
            }
        } else if (accountStep == 2) {
            // Choice 0 sends the cancel request and shows a waiting dialog without changing step.
            // Choice 1 rebuilds step 1 through selectCountry with the pending message and
            // currentIndex.
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                ServerShift.sendCancelShift();
                TipDialog.showDialog((byte) 1, TextRes.get(1613, "di_\u8054\u7f51\u53d6\u6d88\u8f6c\u670d", (String[][]) null), (byte) 0);
            } else if (choice == 1) {
                selectCountry(ServerShift.pendingMessage, currentIndex, 0);
                accountStep = 1;
            }

        } else if (accountStep == 3) {
            // Choice 0 resets the login stage and sends the login info built from HttpClient's
            // reason, order and the channel number. Choice 1 routes on ServerShift's status code:
            // 0 goes to the lobby, 1 returns to the login screen and reconnects, and other codes
            // do nothing.
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                setLoginStage((byte) 0);

                TipDialog.showDialog((byte) 1, TextRes.get(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", (String[][]) null), (byte) 0);
                String result = HttpClient.getResult();
                String token = HttpClient.getOrder();
                String channelNum = GameConfig.getChannelNum();
                sendLoginInfo(result, token, channelNum);
            } else if (choice == 1) {
                if (ServerShift.getStatusCode() == 0) {
                    screenState = 4;
                    goBackToLobby();
                } else if (ServerShift.getStatusCode() == 1) {
                    screenState = 1;
                    connectPlatform();
                }
            }
        } else if (accountStep == 4) {
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                ServerShift.sendShiftConfirm();
                TipDialog.showDialog((byte) 1, TextRes.get(1750, "di_\u63d0\u793a\u8bf7\u6c42\u8f6c\u670d\u4fe1", (String[][]) null), (byte) 0);
            }
        }
        return -1;
    }

    /**
     * Layer order matters: the optional 60-alpha dimming comes first, then the dialog for the
     * current step, and an open tip last over a further 30-alpha layer, so it covers everything
     * below it.
     */
    static void drawFrame() {
        if (countrySelected) {
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (accountStep == 1) {
            drawRefreshPanel();
        } else {
            if (accountStep == 2) {
                TipDialog.drawTipBox();
            } else if (accountStep == 3) {
                TipDialog.drawTipBox();
            } else if (accountStep == 4) {
                TipDialog.drawTipBox();
            }
        }
        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBox();
        }
    }

    static int getDialogResult() {
        return TipDialog.pollTimeout();
    }

    static void drawRefreshPanel() {
        TipDialog.drawTipBox();
    }

    /**
     * Calls layoutBackground first because the side buttons are placed from backgroundAnchors[1].
     * DialogPanel's screen size and anchorPos must already be set. Example: an 800x480 screen with
     * a 200x60 image gives menuRects[0] = (300, 210, 200, 60).
     */
    public static void layoutButtons() {
        initBackground();
        int imageHeight;
        int btnWidth;
        int btnHeight;
        int sideWidth;
        int sideHeight;
        animFrames = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
        imageHeight = ResHub.getImageHeight(6783, 0);
        // Starts one image height above anchorPos and is three image heights tall.
        buttonCoords = new short[]{anchorPos[0], (short) (anchorPos[1] - imageHeight), (short) ResHub.getImageWidth(6783, 0), (short) (ResHub.getImageHeight(6783, 0) * 3)};
        menuRects = new short[4][];
        btnWidth = ResHub.getImageWidth(6302, 0);
        btnHeight = ResHub.getImageHeight(6302, 0);
        sideWidth = ResHub.getImageWidth(6077, 0);
        sideHeight = ResHub.getImageHeight(6077, 0);
        menuRects[0] = new short[]{(short) ((UiState.screenWidth - btnWidth) / 2), (short) ((UiState.screenHeight - btnHeight) / 2), (short) btnWidth, (short) btnHeight};
        // Side buttons stack upward with 5 px gaps. Example: anchor 400 and height 40 give y =
        // 355, 310 and 265 for entries 3, 2 and 1.
        menuRects[3] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight - 5), (short) sideWidth, (short) sideHeight};
        menuRects[2] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight * 2 - 10), (short) sideWidth, (short) sideHeight};
        menuRects[1] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight * 3 - 15), (short) sideWidth, (short) sideHeight};
    }

    /**
     * Returns 3 when getRetryMode() is 0 or the centre rectangle is tapped, 6 or 7 for rectangles 1
     * and 2, 8 for rectangle 3 on permitted channels, and -1 otherwise. Codes 6, 7 and 8 match the
     * actions handleState acts on.
     */
    public static int handleMenuClick() {
        int result = 3;

        if (getRetryMode() != 0) {
            if (ViewBridge.pressKey(1, menuRects[0][0], menuRects[0][1], menuRects[0][2], menuRects[0][3])) {
                ViewBridge.resetInput();
            } else {
                if (ViewBridge.pressKey(1, menuRects[1][0], menuRects[1][1], menuRects[1][2], menuRects[1][3])) {
                    ViewBridge.resetInput();
                    return 6;
                } else {
                    if (ViewBridge.pressKey(1, menuRects[2][0], menuRects[2][1], menuRects[2][2], menuRects[2][3])) {
                        ViewBridge.resetInput();
                        return 7;
                    } else {
                        if (ViewBridge.pressKey(1, menuRects[3][0], menuRects[3][1], menuRects[3][2], menuRects[3][3])) {
                            ViewBridge.resetInput();

                            // Same channel test as in showButtons, so rectangle 3 only answers on
                            // channels where its image is drawn; the two conditions must change
                            // together.
                            boolean needSend = !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios");

                            if (needSend) {
                                ScreenInfo.trackEvent("dianjidianjidianji");
                                return 8;
                            }
                        }
                        // Reached both when nothing was tapped and when rectangle 3 was tapped on
                        // an excluded channel.
                        result = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Draws the background and the images at rectangles 1 and 2, and the image at rectangle 3 only
     * on permitted channels; rectangle 0 gets no image here.
     */
    public static void showButtons() {
        drawBackground2();
        ResHub.drawRes(6077, menuRects[1][0], menuRects[1][1], 0);
        ResHub.drawRes(6079, menuRects[2][0], menuRects[2][1], 0);

        boolean shouldDraw = !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios");

        if (shouldDraw) {
            ResHub.drawRes(6078, menuRects[3][0], menuRects[3][1], 0);
        }
    }

    /**
     * Releases the background images and animations first, then widgets, menus, lists, gauges,
     * scroll fields and the remaining image and animation caches.
     */
    public static void releaseResources() {
        resetImages();
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
        GaugeRegistry.reset();
        RollField.destroy();
        WidgetManager.clearAll();
        engineBase.res.ResManager.clearAllImg(true);
        ResHub.clearSprites();
    }

    static void setLoginStage(byte stage) {
        cursorFocus = stage;
    }

    /**
     * Action codes: 4 exits with code 5 back to LoginController.previousScreen, 5 validates and
     * sends registration, 6 connects to the platform and shows the login screen, 7 registers a
     * guest, and 8 exits with code 4 after a message.
     */
    static void handleState(int action) {
        String username;
        if (action == 4) {
            exitRequested = true;
            exitCode = 5;
            setPhase(FLAG_ACTIVE);
        } else if (action == 5) {//同意并注册
            username = accountInput;
            String password = passwordInput;
            String confirm = confirmInput;

            // Checks run in order and the first failure shows its message and stops: empty,
            // invalid text, mismatch, password shorter than 6, terms not agreed. Example:
            // "abc"/"12345"/"12345" passes the first three and fails on length.
            if (username.equals("") || password.equals("") || confirm.equals("")) {
                errorMessage = TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!ScreenInfo.isValidPassword(username) || !ScreenInfo.isValidPassword(password) || !ScreenInfo.isValidPassword(confirm)) {
                errorMessage = TextRes.get(1471, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7b26", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!password.equals(confirm)) {
                errorMessage = TextRes.get(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", (String[][]) null);
                // The dialog adds "!" while errorMessage keeps the text without it.
                TipDialog.showDialog((byte) 0, TextRes.get(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", (String[][]) null) + "!", (byte) 0);
            } else if (password.length() < 6 || confirm.length() < 6) {
                errorMessage = TextRes.get(1472, "di_\u63d0\u793a\u5bc6\u78016\u4f4d", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!agreedTerms) {
                errorMessage = TextRes.get(1625, "di_\u63d0\u793a\u672a\u540c\u6761\u6b3e", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                if (accountInput.length() < 6 || accountInput.length() > 20) {
                    errorMessage = "账号总字符数在6-20之间";
                    TipDialog.showDialog((byte) 0, "账号总字符数在6-20之间", (byte) 0);
                    return;
                }

                if (passwordInput.length() < 6 || passwordInput.length() > 20) {
                    errorMessage = "密码总字符数在6-20之间";
                    TipDialog.showDialog((byte) 0, "密码总字符数在6-20之间", (byte) 0);
                    return;
                }

                accountInput = accountInput.toLowerCase();
                passwordInput = passwordInput.toLowerCase();
                AccountManager.register(accountInput, passwordInput);
                return;
            } else {
                // All other channels show a waiting dialog and send the registration with an empty
                // extra field and flag 0.
                TipDialog.showDialog((byte) 1, TextRes.get(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", (String[][]) null), (byte) 1);
                sendRegister(accountInput, passwordInput, confirmInput, "", 0);
            }
        } else if (action == 6) {
            connectPlatform();
            screenState = FLAG_ACTIVE;
        } else if (action == 7) {
            // Guest registration uses fixed credentials with null and flag 1. The tip's auto-close
            // time grows with the platform array length; a length of 2 gives 90000 ms.
            sendRegister("vistor4", "123456", "123456", null, 1);
            TipDialog.showWaiting(TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", (String[][]) null));
            TipDialog.setAutoCloseMillis((GameConfig.getChannelPassports().length + 1) * 30000);
        } else if (action == 8) {
            exitCode = 4;

            exitRequested = true;
            UiState.showConfirm("随便随便啊随便随便啊随\n便随随便随便啊随便随随便随便啊随便随随便随便啊随便随随便随便啊随\n便随随便随便啊随便随随便随便啊随便随\n", 0);
        }
    }

    /**
     * Serialises a short country id and a byte flag into a named scratch buffer, removes that
     * buffer, and queues the bytes as message 5158. The id is cast to short, so 70000 would be
     * sent as 4464.
     */
    static void requestNormalCountry(int countryId, int flag) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short) countryId);
        DataReader.writeByte("reqNormalCountry", (byte) flag);
        byte[] data = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketQueue.add((short) 5158, data);
    }

    public static void setUserName(String name) {
        password = name;
    }

    /**
     * Clearing backgroundInitialized marks the background as needing setup again. Image ids 5524
     * and 5523 are the first entries of cloudCoords and cloudCoords2, and every animation named in
     * the arrays below is released.
     */
    public static void resetImages() {
        int i;
        backgroundInitialized = false;
        engineBase.res.ResManager.clearImg(2975);//背景图
        engineBase.res.ResManager.clearImg(5524);
        engineBase.res.ResManager.clearImg(5523);
        for (i = 0; i < fireImages.length; i++) {
            ResHub.release(fireImages[i], true);
        }

        for (i = 0; i < soldierImages.length; i++) {
            ResHub.release(soldierImages[i], true);
        }

        for (i = 0; i < fireballImages.length; i++) {
            ResHub.release(fireballImages[i], true);
        }

        ResHub.release(horseImage2, true);
        ResHub.release(horseImage1, true);
    }

    /**
     * The first entry of each coordinate array is an image id: drawBackground2 reads 5524's
     * height, and resetImages releases both ids.
     */
    public static final String[] cloudImages = {"bak_yun0", "bak_yun1"};

    /**
     * Paints back to front: the far strip, clouds, fires 4 and 5, fireballs, horses, soldiers and
     * the near strip. It then tiles image 2975 above the top anchor and below the bottom anchor,
     * and draws fires 0 to 3 in front. The screen is first filled with palette colour 0.
     */
    static void drawBackground2() {
        int i;
        GraphicsFacade.setColor(UiState.palette[0]);

        GraphicsFacade.fillRect(0, 0, UiState.screenWidth, UiState.screenHeight);

        drawImageStrip(cloudOffsetA, backgroundAnchors[0], cloudCoords2);
        ResHub.draw(cloudImages[0], 0);
        ResHub.draw(cloudImages[1], 0);
        ResHub.draw(fireImages[4], 0);
        ResHub.draw(fireImages[5], 0);
        for (i = 0; i < fireballImages.length; i++) {
            ResHub.draw(fireballImages[i], 0);
        }

        ResHub.draw(horseImage1, 0);
        ResHub.draw(horseImage2, 0);

        for (i = 0; i < soldierImages.length; i++) {
            ResHub.draw(soldierImages[i], 0);
        }
        drawImageStrip(cloudOffsetB, (backgroundAnchors[1] - ResHub.getImageHeight(5524, 0)), cloudCoords);

        if (backgroundAnchors[0] > 0) {
            // Tiles step by the image width. Example: an 800 px screen and 256 px image give x =
            // 0, 256, 512 and 768, and the last tile is clipped at the edge.
            for (i = 0; i < UiState.screenWidth; i += ResHub.getImageWidth(2975, 0)) {
                ResHub.drawRes(2975, i, backgroundAnchors[0] - ResHub.getImageHeight(2975, 0), 1);
            }
        }

        if (backgroundAnchors[1] < UiState.screenHeight) {
            for (i = 0; i < UiState.screenWidth; i += ResHub.getImageWidth(2975, 0)) {
                ResHub.drawRes(2975, i, backgroundAnchors[1], 0);
            }
        }
        ResHub.draw(fireImages[0], 0);
        ResHub.draw(fireImages[1], 0);
        ResHub.draw(fireImages[2], 0);
        ResHub.draw(fireImages[3], 0);


        if (!GameConfig.getChannelId().equals("FCM")) {
            // Right-aligned 5 px from the edge; y is 0 when the top anchor is negative, otherwise
            // the anchor plus 2.
            TipDialog.drawShadowText(GameConfig.getVersionFullNum(), UiState.screenWidth - GraphicsFacade.stringWidth(GameConfig.getVersionFullNum()) - 5,
                    backgroundAnchors[0] < 0 ? 0 : backgroundAnchors[0] + 2, UiState.palette[0], 0, 0);
        }
    }

    /**
     * Called once per frame. A running reconnect countdown overrides every screen and returns -1.
     * Otherwise screens 9 and 11 return their handler's result and all others return -1.
     */
    public static int update() {
        updateBackgroundScroll();
        int result;
        // while counting, wait a few frames and then try the direct connection
        if (loginStatus >= 0) {
            loginStatus++;
            if (loginStatus >= 5) {
                if (DataReader.detectConnectMode(ServerConfig.getPasswordUrl()) == -1) {
                    TipDialog.showTip(TextRes.get(1618, "di_\u63d0\u793a\u5931\u8d25\u76f4\u8fde", (String[][]) null));
                }
                loginStatus = -1;
            }
            result = -1;
        } else {
            if (screenState == 1) {
                int action = processState();
                int key = TipDialog.pollSelection();
                // For channels outside this list, a -100 code from TipDialog.pollSelection takes precedence
                // over the action from processState.
                if (!GameConfig.getChannelMotherId().startsWith("Nine1") && (!GameConfig.getChannelMotherId().startsWith("Xrenren") || !GameConfig.getMacrosOs().equals("android"))
                        && !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelMotherId().startsWith("nine1IOS")
                        && !GameConfig.getChannelMotherId().startsWith("XUCZB") && !GameConfig.getChannelMotherId().startsWith("tiantian")
                        && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelMotherId().startsWith("txdt")
                        && !GameConfig.getChannelMotherId().startsWith("Qzone") && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
                        && !GameConfig.getChannelMotherId().startsWith("m360") && !GameConfig.getChannelId().startsWith("facebook")
                        && !GameConfig.getChannelId().startsWith("facebookios") && !GameConfig.getChannelId().startsWith("zhangqu")
                        && !GameConfig.getChannelMotherId().startsWith("pps")) {
                    if (key == -100) {
                        handleAction(key);
                    } else {
                        handleAction(action);
                    }
                } else if (GameConfig.getChannelMotherId().startsWith("Nine1") && action == 3) {
                    TipDialog.showWaiting(TextRes.get(1609, "di_\u8054\u7f51\u8fdb\u5165\u767b\u9762", (String[][]) null));
                    Nine1Sdk.login((byte) 0);
                } else if (GameConfig.getChannelMotherId().startsWith("nine1IOS")) {
                    if (action == 3) {
                        Nine1Sdk.login();
                    } else if (action == 8) {
                        handleAction(action);
                    } else {
                        Nine1Sdk.openCenter();
                    }
                } else if (GameConfig.getChannelMotherId().startsWith("Xrenren") && GameConfig.getMacrosOs().equals("android") && action == 3) {
                    RenrenSdk.login();
                } else if (GameConfig.getChannelMotherId().startsWith("m360") && action == 3) {
                    M360Sdk.login();
                } else if (GameConfig.getChannelMotherId().startsWith("appstoreTX") && action == 3) {
                    if (action == 3) {
                        TxSdk.login();
                    } else if (action == 7) {
                        handleAction(action);
                    } else {
                        TxSdk.openCenter();
                    }
                } else if (!GameConfig.getChannelId().equals("UCZBIOS") && !GameConfig.getChannelId().equals("UCDWSGIOS") || action != 3) {
                    if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                        if (action == 3) {
                            UcSdk.login();
                        } else {
                            UcSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("tiantian") && action == 3) {
                        TiantianSdk.login();
                    } else if (GameConfig.getChannelId().startsWith("appstoreAppFame")) {
                        if (action == 3) {
                            AppFameSdk.login();
                        } else {
                            AppFameSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelId().startsWith("facebookios")) {
                        if (action == 3) {
                            FacebookSdk.login();
                        } else {
                            FacebookSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelId().startsWith("facebook") && action == 3) {
                        if (GameConfig.getMacrosOs().equals("android")) {
                            FacebookSdk.login();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("txdt") && action == 3) {
                        if (GameConfig.getMacrosOs().equals("android")) {
                            TxdtSdk.loginAndroid();
                        } else {
                            TxdtSdk.login();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("Qzone") && action == 3) {
                        QzoneSdk.login();
                    } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                        handleAction(action);
                        AccountManager.onLoginResult();
                    } else if (GameConfig.getChannelMotherId().startsWith("pps") && action == 3) {
                        PpsSdk.login();
                    } else {
                        handleAction(action);
                    }
                } else {
                    UcSdk.login();
                }
            } else if (screenState == 2) {
                // The register screen's action codes go straight into handleState.
                handleState(handleLoginTick());
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    AccountManager.onRegisterResult();
                }
            } else if (screenState == 3) {
                handleCreateRoleAction(updateRoleCreation());
            } else if (screenState == 4) {
                handleServerMenu(handleState());
            } else if (screenState == 5) {
                handleRoleChoice(updateSelectScreen());
            } else if (screenState == 6) {
                handleCountryChoice(updateCountryList());
            } else if (screenState == 7) {
                handleRetry(updateCountryState());
            } else if (screenState == 8) {
                // Both a submitted code (1) and leaving (0) open the server list with hover 3,
                // while -1 keeps the activation screen.
                int activationResult = checkActivationInput();
                if (activationResult == 0) {
                    screenState = 5;
                    setCursorHover((byte) 3);
                    initLayout();
                } else if (activationResult == 1) {
                    screenState = 5;
                    setCursorHover((byte) 3);
                    initLayout();
                }
            } else {
                if (screenState == 10) {
                    // saved or left (0): back to the login page
                    result = tickUpdateNotice();
                    if (result == 0) {
                        screenState = 1;
                    }
                    return result;
                }
                if (screenState == 9) {
                    handleRoleChoice(updateState());
                } else if (screenState == 11) {
                    return updateAccountState();
                }
            }
            result = -1;
        }
        return result;
    }

    public static void setCursorHover(byte hover) {
        cursorHover = hover;
    }

   /*
    * Runs the login screens as a small state machine. resetSession is the per-frame entry: it draws
    * the background, then the view picked by screenState, then the tip box on top while loginStatus
    * is non-negative. The menu handlers take a chosen option index and either change screenState and
    * call the matching init method, or send a request and show a progress dialog. parseServerList
    * turns the server-list reply into parallel tables grouped by server type, and handleRoleChoice
    * and handleServerMenu read them through dialogSteps (the group) and the selected row of the
    * service list. connectPlatform rebuilds layout, picks the entry view for the current channel,
    * sets exitCode and restarts startTime.
    */
   // Login screen: state dispatch, server list parsing, and the menu, role and country choices.
   static boolean pendingReturn = false;

   /**
    * Option 7 validates and submits the role name, 6 returns to the login view, and 5 opens the
    * role-state screen in mode 1. Checks run in order: empty, then shorter than 2, then longer
    * than 10. A one-letter name fails the second check, and names of 2 to 10 characters are
    * submitted.
    */
   static void handleCreateRoleAction(int n) {
      if(n == 7) {
         if(roleName.equals("")) {
            TipDialog.showTip(TextRes.get(2107, "di_角色名不能空", (String[][])null) + "!");
         } else if(roleName.length() < 2) {
            TipDialog.showTip(TextRes.get(2109, "di_角色名长度二", (String[][])null) + "!");
         } else if(roleName.length() > 10) {
            TipDialog.showTip(TextRes.get(2108, "di_角色名长度十", (String[][])null) + "!");
         } else {
            TipDialog.showDialog((byte)1, TextRes.get(1461, "di_联网创建角色", (String[][])null), (byte)0);
            // roleIdValue is also written by the country-join path, so it is reset here before
            // every create request.
            roleIdValue = backgroundTickStep;
            sendRoleCreateRequest();
         }
      } else if(n == 6) {
         if(pendingReturn) {
            pendingReturn = false;
         }

         // Rebuilds layout and picks the entry view before screenState goes back to 1; then
         // channel hooks run for two channel prefixes.
         connectPlatform();
         screenState = 1;
         if(GameConfig.getChannelMotherId().startsWith("pps")) {
            PpsSdk.onLoginScreen();
         } else if(GameConfig.getChannelMotherId().startsWith("txdt")) {
            TxdtSdk.onLoginScreen();
         }
      } else if(n == 5) {
         screenState = 5;
         setCursorHover((byte)1);
         initLayout();
      }

   }

   /**
    * Stores the account identifier; connectPlatform calls it with a fixed value for some channel
    * prefixes.
    */
   public static void setLastLogin(String s) {
      lastAccount = s;
   }

   /**
    * The background is drawn first so each view paints over it, and the tip box last so it stays
    * on top.
    */
   public static void resetSession() {
      drawBackground2();
      if(screenState == 1) {
         tick();
      } else if(screenState == 2) {
         drawCurrentState();
      } else if(screenState == 3) {
         drawRoleCreation();
      } else if(screenState == 4) {
         drawScreen();
      } else if(screenState == 5) {
         drawServerList();
      } else if(screenState == 6) {
         drawCountryList();
      } else if(screenState == 7) {
         renderCountryState();
      } else if(screenState == 8) {
         drawActivity();
      } else if(screenState == 9) {
         drawState();
      } else if(screenState == 10) {
         drawUpdateNotice();
      } else if(screenState == 11) {
         drawFrame();
      }

      if(loginStatus >= 0) {
         TipDialog.drawTipBox();
      }

   }

   static void setMenuMode(byte b) {
      dialogFlag = b;
   }

   /**
    * Options 3 and 5 do nothing; 4 and 8 enter the selected server after the gridSelected checks;
    * 6 opens the country view and 7 returns to the lobby.
    */
   static void handleServerMenu(int n) {
      if(n == 0) {
         screenState = 1;
         connectPlatform();
         if(GameConfig.getChannelMotherId().startsWith("pps")) {
            PpsSdk.onLoginScreen();
         } else if(GameConfig.getChannelMotherId().startsWith("txdt")) {
            TxdtSdk.onLoginScreen();
         }
      } else if(n == 1) {
         // Two channels open their own account centre; all others fall back to the password menu.
         if(GameConfig.getChannelMotherId().startsWith("Nine1")) {
            Nine1Sdk.openAccountCenter();
         } else if(GameConfig.getChannelMotherId().equals("nine1IOS")) {
            Nine1Sdk.openAccountCenterIos();
         } else {
            showPasswordMenu();
         }
      } else if(n == 2) {
         screenState = 5;
         setCursorHover((byte)0);
         initLayout();
      } else if(n != 3) {
         if(n == 4) {
            if(gridSelected == 1) {
               TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1631, "di_提示区服维护", (String[][])null), (byte)0);
            } else if(gridSelected == 2) {
               TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1632, "di_提示区服人满", (String[][])null), (byte)0);
            } else {
               enterSelectedServer();
            }
         } else if(n != 5) {
            if(n == 6) {
               screenState = 7;
               enterCountryState();
            } else if(n == 7) {
               goBackToLobby();
            } else if(n == 8) {
               if(gridSelected == 1) {
                  TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1631, "di_提示区服维护", (String[][])null), (byte)0);
               } else if(gridSelected == 2) {
                  TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1632, "di_提示区服人满", (String[][])null), (byte)0);
               } else if(lastServerKey.equals(currentServerKey)) {
                  enterSelectedServer();
               } else {
                  LoginController.sendSelectCharacter(loginToken2);
               }
            }
         }
      }

   }

   /**
    * Removing the gauge first means repeated calls replace the "treaty" scroll region rather than
    * adding to it. The viewport starts 5 pixels inside the panel margin and 15 pixels below
    * panelY. With treatyHeight 200 and buttonHeight 30, its height is 200 - 20 - 30 - 5 = 145.
    */
   public static void showTreatyPage(String s) {
      GaugeRegistry.remove("treaty");
      GaugeRegistry.register("treaty", new short[]{(short)(panelX + margin + 5), (short)(panelY + 10 + 5), (short)(treatyWidth - 5), (short)(treatyHeight - 20 - buttonHeight - 5)});
      // The content is measured at the same wrap width that is passed to setRange, so the scroll
      // range matches the wrapped text height.
      int n = TipDialog.measureWrappedHeight(s, treatyWidth - 25);
      GaugeRegistry.setRange("treaty", treatyWidth - 25, n);
   }

   /**
    * Screen size and layout metrics are reset first, so every entry path below draws with fresh
    * values.
    */
   public static void connectPlatform() {
      resetScreenSize();
      initLayoutMetrics();
      // True only when the channel matches none of the listed prefixes or ids. One entry is
      // excluded only when the OS macro is "android". Matching channels take the else branch,
      // which skips the logo and login pages.
      if(!GameConfig.getChannelMotherId().startsWith("tencent") && !GameConfig.getChannelMotherId().startsWith("XUCZB") && !GameConfig.getChannelMotherId().startsWith("Nine1") && (!GameConfig.getChannelMotherId().startsWith("Xrenren") || !GameConfig.getMacrosOs().equals("android")) && !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelMotherId().startsWith("nine1IOS") && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS") && !GameConfig.getChannelMotherId().startsWith("tiantian") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelMotherId().startsWith("txdt") && !GameConfig.getChannelMotherId().startsWith("Qzone") && !GameConfig.getChannelMotherId().startsWith("m360") && !GameConfig.getChannelId().startsWith("facebookios") && !GameConfig.getChannelId().equals("facebook") && !GameConfig.getChannelMotherId().startsWith("pps")) {
         if(GameConfig.getChannelMotherId().startsWith("dangleY")) {
            initLoginScreen();
            exitCode = 1;
         } else {
            // These prefixes set a fixed prompt suffix and account identifier before the login
            // page is built.
            if(GameConfig.getChannelMotherId().startsWith("jifengy")) {
               setPromptText("帝王号");
               setLastLogin("jifengy");
            } else if(GameConfig.getChannelMotherId().startsWith("ydjd")) {
               setPromptText("移动号");
               setLastLogin("gbyd");
            } else if(GameConfig.getChannelMotherId().startsWith("g139") || GameConfig.getChannelMotherId().startsWith("king17") || GameConfig.getChannelMotherId().startsWith("pptv")) {
               setPromptText("139g号");
               setLastLogin("139G.cn");
            }

            // GameFlow state 0 shows the logo screen first (exitCode 9); any other state goes
            // straight to the login page (exitCode 1).
            if(GameFlow.getState() == 0) {
               initLogoScreen();
               exitCode = 9;
            } else {
               initLoginPage();
               exitCode = 1;
            }
         }
      } else {
         // Clears currentState to -1, which lets checkTrialState return its skip code once again.
         resetFightState();
         layoutButtons();
         exitCode = 1;
         if(GameConfig.getChannelMotherId().startsWith("tencent")) {
            // For this channel, the app key and secret from PayStub2 are stored as the account and
            // user names.
            setAccountName(PayStub2.getAppKey());
            setUserName(PayStub2.getAppSecret());
         }
      }

      exitRequested = false;
      // Restarts startTime from the server clock on every entry path.
      startTime = GameFlow.serverClock();
   }

   /**
    * Option 0 goes back to a screen that depends on getStateX. Options 1, 3 and 4 act on the
    * selected server and send login or transfer requests. Option 2 returns to the login view.
    */
   static void handleRoleChoice(int n) {
      if(n == 0) {
         if(getStateX() == 0) {
            screenState = 4;
            goBackToLobby();
         } else if(getStateX() == 1) {
            screenState = 3;
            enterRoleCreation();
         } else if(getStateX() == 3) {
            screenState = 1;
            connectPlatform();
         }
      } else if(n == 1) {
         if(getStateX() == 0) {
            // areaMode 2 always uses the first entry of group 0; modes 0 and 1 use the selected
            // row of group dialogSteps.
            if(areaMode == 2) {
               setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            } else if(areaMode == 0) {
               setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            }
         } else if(getStateX() == 1) {
            int n2;
            if(areaMode == 2) {
               // Guards the [0][0] reads, which would throw if group 0 were empty.
               if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
                  setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps, areaMode, challengeMinTable[0][0], challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
                  setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
               }
            } else if(areaMode == 0 || areaMode == 1) {
               n2 = ListWidget.getSelected(KEY_SERVICE_LIST);
               setServerInfo(menuDescGroups[dialogSteps][n2], serverNames[dialogSteps][n2], menuTipGroups[dialogSteps][n2], n2, dialogSteps, areaMode, challengeMinTable[dialogSteps][n2], challengeMaxTable[dialogSteps][n2], challengeDescTable[dialogSteps][n2], serverLabels[dialogSteps][n2], serverExtras[dialogSteps][n2], challengeLevelTable[dialogSteps][n2], serverTags[dialogSteps][n2]);
               setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            }

            // gridSelected 0 sends a role transfer. Otherwise the selected server's level decides:
            // 2 shows the full notice, 1 the maintenance notice, and any other value sends a
            // stage-0 login.
            if(gridSelected == 0) {
               ServerConfig.setDeviceId(gridKeyA);
               TipDialog.showDialog((byte)1, TextRes.get(1465, "di_联网转服角色", (String[][])null), (byte)0);
               enterWithRole(gridTitle);
            } else if(challengeLevelTable[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)] == 2) {
               TipDialog.showDialog((byte)0, TextRes.get(1639, "di_提示人满为患", (String[][])null), (byte)0);
            } else if(challengeLevelTable[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)] == 1) {
               TipDialog.showDialog((byte)0, TextRes.get(1633, "di_提示区服维护1", (String[][])null), (byte)0);
            } else {
               ServerConfig.setHttpClientUrl(gridKeyA);
               setLoginStage((byte)0);
               // The result and order passed here are the values parseServerList stored from the
               // reply header.
               sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
               TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
            }

            // Role data is cleared after every option-1 confirmation in state 1, whichever branch
            // ran.
            resetRoleData();
         }
      } else if(n == 2) {
         screenState = 1;
         connectPlatform();
      } else if(n == 3) {
         // Level starts at -1, so if group 0 is empty in areaMode 2 the final branch runs.
         byte by = -1;
         String s = "";
         String s2 = "";
         if(areaMode == 2) {
            if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
               by = challengeLevelTable[0][0];
               s2 = challengeDescTable[0][0];
               s = menuDescGroups[0][0];
            }
         } else if(areaMode == 0 || areaMode == 1) {
            int n3 = ListWidget.getSelected(KEY_SERVICE_LIST);
            by = challengeLevelTable[dialogSteps][n3];
            s2 = challengeDescTable[dialogSteps][n3];
            s = menuDescGroups[dialogSteps][n3];
         }

         // Level 0 transfers the role using the challenge description as device id; 1 and 2 show
         // notices; any other level sends a stage-1 login.
         if(by == 0) {
            ServerConfig.setDeviceId(s2);
            TipDialog.showDialog((byte)1, TextRes.get(1465, "di_联网转服角色", (String[][])null), (byte)0);
            enterWithRole(s);
         } else if(by == 1) {
            TipDialog.showDialog((byte)0, TextRes.get(1633, "di_提示区服维护1", (String[][])null), (byte)0);
         } else if(by == 2) {
            TipDialog.showDialog((byte)0, TextRes.get(1639, "di_提示人满为患", (String[][])null), (byte)0);
         } else {
            ServerConfig.setHttpClientUrl(s2);
            setLoginStage((byte)1);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         }
      } else if(n == 4) {
         // Stores the selected server's info, then sends a stage-0 login; each mode picks the
         // entry the same way as option 1.
         if(areaMode == 2) {
            if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
               setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps, areaMode, challengeMinTable[0][0], challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
               ServerConfig.setHttpClientUrl(gridKeyA);
               setLoginStage((byte)0);
               sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
               TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
            }
         } else if(areaMode == 0) {
            int n4 = ListWidget.getSelected(KEY_SERVICE_LIST);
            setServerInfo(menuDescGroups[dialogSteps][n4], serverNames[dialogSteps][n4], menuTipGroups[dialogSteps][n4], n4, dialogSteps, areaMode, challengeMinTable[dialogSteps][n4], challengeMaxTable[dialogSteps][n4], challengeDescTable[dialogSteps][n4], serverLabels[dialogSteps][n4], serverExtras[dialogSteps][n4], challengeLevelTable[dialogSteps][n4], serverTags[dialogSteps][n4]);
            ServerConfig.setHttpClientUrl(gridKeyA);
            setLoginStage((byte)0);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         } else if(areaMode == 1) {
            int n5 = ListWidget.getSelected(KEY_SERVICE_LIST);
            setServerInfo(menuDescGroups[dialogSteps][n5], serverNames[dialogSteps][n5], menuTipGroups[dialogSteps][n5], n5, dialogSteps, areaMode, challengeMinTable[dialogSteps][n5], challengeMaxTable[dialogSteps][n5], challengeDescTable[dialogSteps][n5], serverLabels[dialogSteps][n5], serverExtras[dialogSteps][n5], challengeLevelTable[dialogSteps][n5], serverTags[dialogSteps][n5]);
            ServerConfig.setHttpClientUrl(gridKeyA);
            setLoginStage((byte)0);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         }
      }

   }

   /**
    * Stores the text in accountSuffix; connectPlatform sets it per channel.
    */
   public static void setPromptText(String s) {
      accountSuffix = s;
   }

   static void resetFightState() {
      currentState = -1;
   }

   /**
    * Retry mode 0 belongs to role creation: option 1 skips the country choice, and option 0 stores
    * the chosen country first. Mode 1 sends a join request for the chosen country (option 0) or
    * returns to the lobby (option 1).
    */
   static void handleCountryChoice(int n) {
      if(getRetryMode() == 0) {
         if(n == 1) {
            enterRoleCreation();
            screenState = 3;
         } else if(n == 0) {
            setSelectedCountry(countryNames2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)]);
            enterRoleCreation();
            screenState = 3;
         }
      } else if(getRetryMode() == 1) {
         if(n == 1) {
            goBackToLobby();
            screenState = 4;
         } else if(n == 0) {
            countrySelected = true;
            TipDialog.showDialog((byte)1, TextRes.get(1612, "di_联网选择加国", (String[][])null), (byte)0);
            // The chosen country id goes into roleIdValue just before the join request.
            roleIdValue = countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)];
            sendRoleRenameRequest();
         }
      }

   }

   // Reply layout: a header line, a line of server types, one line per server, and a footer line.
   public static void parseServerList(String response) {
      // An error reply is a negative first field. For example "-3`Busy" shows "Busy", and "-3"
      // alone shows the generic failure text. It returns before any table is touched.
      String[] fields = TextUtil.split(response, "`");
      if(fields[0].startsWith("-")) {
         if(ScreenInfo.parseInt(fields[0]) < 0) {
            if(fields.length < 2) {
               TipDialog.showDialog((byte)0, TextRes.get(1527, "di_提示登陆失败", (String[][])null), (byte)0);
            } else {
               TipDialog.showDialog((byte)0, fields[1], (byte)0);
            }

            return;
         }
      }

      TipDialog.setTipOpen(false);
      // Header fields: [0] becomes the HttpClient order (used as the session id), [1] the result,
      // the second-to-last a notice text, and the last is parsed but its value is discarded.
      String[] lines = TextUtil.split(response, "\n", false);
      String[] header = TextUtil.split(lines[0], "`");
      HttpClient.setOrder(header[0]);
      HttpClient.setResult(header[1]);
      if(header[2].equals("") && BoundedRandom.randomBelow(10) == 0) {
         TipDialog.setTipOpen(true);
         emptyFlag = true;
      } else {
         emptyFlag = false;
      }

      // The notice is shown only when the header has more than four fields and that field is not
      // empty.
      if(!header[header.length - 2].equals("") && header.length > 4) {
         TipDialog.setTipOpen(true);
         TipDialog.showDialog((byte)2, header[header.length - 2], (byte)1);
      }

      ScreenInfo.parseInt(header[header.length - 1]);
      String[] typeEntries = new String[0];
      // An empty type line leaves only the three fixed groups.
      if(!lines[1].equals("")) {
         typeEntries = TextUtil.split(lines[1], "`", false);
      }

      // Three fixed groups come first, then one per reply type. For example "4:A`5:B" gives 5
      // groups with keys "1" to "5".
      int typeCount = 3;
      String[] fixedLabels = new String[]{"最近", "推荐", "全部"};
      if(typeEntries != null) {
         typeCount = typeEntries.length + 3;
         errorTexts = new String[typeCount];
         errorLabels = new String[typeCount];
         serverStatus = new byte[typeCount];

         for(int type = 0; type < typeCount; ++type) {
            if(type < 3) {
               errorTexts[type] = "" + (type + 1);
               errorLabels[type] = fixedLabels[type];
               serverStatus[type] = 0;
            } else {
               // Each type entry has the form key:label.
               String[] pair = TextUtil.split(typeEntries[type - 3], ":");
               errorTexts[type] = pair[0];
               errorLabels[type] = pair[1];
               serverStatus[type] = -100;
            }
         }
      }

      String[] serverLines;
      // Server lines run from index 2 to length - 2, because the last line is the footer. With 6
      // lines that is indexes 2 to 4. When the channel's special attribute is 1, only lines
      // containing the marker text are kept, and two passes are used so the array can be sized
      // exactly.
      if(GameConfig.getChannelSpecialAttr() == 1) {
         int trialCount = 0;

         for(int line = 0; line < lines.length - 3; ++line) {
            if(lines[line + 2].indexOf("体验") >= 0) {
               ++trialCount;
            }
         }

         serverLines = new String[trialCount];
         int next = 0;

         for(int line = 0; line < lines.length - 3; ++line) {
            if(lines[line + 2].indexOf("体验") >= 0) {
               serverLines[next] = lines[line + 2];
               ++next;
            }
         }
      } else {
         serverLines = new String[lines.length - 3];

         for(int line = 0; line < serverLines.length; ++line) {
            serverLines[line] = lines[line + 2];
         }
      }

      int count = serverLines.length;
      String[] typeKeys = new String[count];
      String[] names = new String[count];
      String[] descs = new String[count];
      String[] tips = new String[count];
      String[] challengeDescs = new String[count];
      String[] rawLabels = new String[count];
      int[] sizes = new int[count];
      int[] minValues = new int[count];
      int[] maxValues = new int[count];
      byte[] listFlags = new byte[count];
      String[] tags = new String[count];
      byte[] levels = new byte[count];
      int[] countPerType = new int[typeCount];

      // Each server line must have at least 12 backtick fields; indexes 0 to 11 are read by
      // position.
      for(int server = 0; server < count; ++server) {
         String[] parts = TextUtil.split(serverLines[server], "`");
         typeKeys[server] = parts[0];
         names[server] = parts[1];
         int type = 0;

         // Unknown type keys fall into the "all" group.
         while(true) {
            if(type >= errorTexts.length) {
               type = 2;
               break;
            }

            if(errorTexts[type].equals(typeKeys[server])) {
               break;
            }

            ++type;
         }

         // Counting first lets each group's arrays be allocated at exact size below.
         ++countPerType[type];
         tips[server] = parts[2];
         challengeDescs[server] = parts[3];
         rawLabels[server] = parts[4];
         sizes[server] = ScreenInfo.parseInt(parts[5]);
         minValues[server] = ScreenInfo.parseInt(parts[6]);
         listFlags[server] = (byte)ScreenInfo.parseInt(parts[7]);
         tags[server] = parts[8];
         levels[server] = (byte)ScreenInfo.parseInt(parts[9]);
         maxValues[server] = ScreenInfo.parseInt(parts[10]);
         descs[server] = parts[11];
      }

      // Each reply builds every table anew and replaces the previous ones.
      serverNames = new String[typeCount][];
      menuDescGroups = new String[typeCount][];
      menuTipGroups = new String[typeCount][];
      challengeDescTable = new String[typeCount][];
      challengeLevelTable = new byte[typeCount][];
      challengeMinTable = new int[typeCount][];
      challengeMaxTable = new int[typeCount][];
      serverTags = new String[typeCount][];
      listFlagGroups = new byte[typeCount][];
      serverLabels = new String[typeCount][];
      serverExtras = new String[typeCount][][];
      optionSizeGroups = new int[typeCount][];
      String gamePath = "/game/" + ServerConfig.getChannel();

      for(int type = 0; type < typeCount; ++type) {
         serverNames[type] = new String[countPerType[type]];
         menuDescGroups[type] = new String[countPerType[type]];
         menuTipGroups[type] = new String[countPerType[type]];
         challengeDescTable[type] = new String[countPerType[type]];
         challengeLevelTable[type] = new byte[countPerType[type]];
         challengeMinTable[type] = new int[countPerType[type]];
         challengeMaxTable[type] = new int[countPerType[type]];
         serverTags[type] = new String[countPerType[type]];
         listFlagGroups[type] = new byte[countPerType[type]];
         serverLabels[type] = new String[countPerType[type]];
         serverExtras[type] = new String[countPerType[type]][];
         optionSizeGroups[type] = new int[countPerType[type]];
         int slot = 0;

         // Within a group, servers keep the order they had in the reply.
         for(int server = 0; server < count; ++server) {
            if(typeKeys[server].equals(errorTexts[type])) {
               serverNames[type][slot] = names[server];
               menuTipGroups[type][slot] = tips[server];
               challengeDescTable[type][slot] = challengeDescs[server];
               challengeLevelTable[type][slot] = levels[server];
               challengeMinTable[type][slot] = minValues[server];
               challengeMaxTable[type][slot] = maxValues[server];
               serverTags[type][slot] = tags[server];
               listFlagGroups[type][slot] = listFlags[server];
               // The raw label splits on "Y": the first part is the label and the rest become the
               // extras. For example "NameYaYb" gives label "Name" and extras ["a", "b"].
               String[] labelParts = TextUtil.split(rawLabels[server], "Y");
               serverLabels[type][slot] = labelParts[0];
               if(labelParts.length > 1) {
                  serverExtras[type][slot] = new String[labelParts.length - 1];

                  for(int extra = 0; extra < labelParts.length - 1; ++extra) {
                     serverExtras[type][slot][extra] = labelParts[extra + 1];
                  }

                  // With at least 6 parts there are 5 or more extras. Extras 0 and 1 are then
                  // rebuilt as extras 3 and 4 followed by the version assets path plus "/CL/".
                  if(labelParts.length >= 6) {
                     String assetPath = GameConfig.getVersionAssets() + "/CL/";
                     serverExtras[type][slot][0] = serverExtras[type][slot][3] + assetPath;
                     serverExtras[type][slot][1] = serverExtras[type][slot][4] + assetPath;
                  }
               } else {
                  // A label with no extras gets the default resource and other paths under /game/
                  // plus the channel.
                  serverExtras[type][slot] = new String[]{gamePath + "/res/", gamePath + "/other/"};
               }

               optionSizeGroups[type][slot] = sizes[server];
               menuDescGroups[type][slot] = descs[server];
               ++slot;
            }
         }
      }

      // Server icons load only after every table is filled.
      ServerShift.loadServerIcons();
      String footer = lines[lines.length - 1];
      // A non-numeric or empty footer leaves footerWidth unchanged.
      if(footer != null && !footer.equals("")) {
         if(ScreenInfo.isNumeric(footer)) {
            footerWidth = ScreenInfo.parseInt(footer);
         }
      }

      // The default server is chosen before the result reads its address.
      selectFirstAvailableServer();
      // Reports a successful parse with result 0.
      onLoginResult(0);
   }

   /**
    * Returns -100 for three channel cases, but only while currentState is -1 and the platform
    * reports 1; it also sets currentState to 0, so later calls return -1 until resetFightState
    * runs. The channel id "nine1IOS" always gets -1.
    */
   static int checkTrialState() {
      int skipCode = -100;
      if(!GameConfig.getChannelMotherId().equals("nine1IOS")) {
         if(GameConfig.getChannelMotherId().equals("XUCZB")) {
            if(GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS")) {
               if(currentState == -1 && PlatformStub2.getChannelId() == 1) {
                  currentState = 0;
                  return skipCode;
               }
            }
         } else if(GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
            if(currentState == -1 && PlatformStub2.getChannelId() == 1) {
               currentState = 0;
               return skipCode;
            }
         } else if(GameConfig.getChannelMotherId().startsWith("tiantian") && currentState == -1 && EmptyHooks3.getStatus() == 1) {
            currentState = 0;
            return skipCode;
         }
      }

      return -1;
   }

   /**
    * Only option 4 acts: it moves to screen 4 and opens the password menu.
    */
   static void handleRetry(int n) {
      if(n == 4) {
         screenState = 4;
         showPasswordMenu();
      }

   }

   /**
    * The session parameter is the order that parseServerList stores from the reply header; the
    * request is queued under id 9.
    */
   public static void requestServerType(String typeId) {
      HttpClient.enqueue(9, "common/area/type.action?session=" + HttpClient.getOrder() + "&channelId=" + ServerConfig.getChannel() + "&gameKey=diwang.sanguo&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
   }

   static {
      // Resolved once when the class loads, so later text changes do not update it.
      DEFAULT_TITLE = TextRes.get(2043, "di_标题无", (String[][])null);
   }

	/*
	 * Runs the login screen as a state machine keyed on exitCode. processState handles input for the
	 * current code each frame, and tick draws the view for the same code, so the two must agree on
	 * every code. A showing TipDialog takes all input first and is drawn last, over everything else.
	 * Server replies arrive through onLoginResult, onRegisterResult and onServerList; these save
	 * credentials via AccountSettings, move to the server list or send the next request. All state is
	 * static, so only one login session exists at a time.
	 */
	public static final byte ACTION_NONE = 1;
	static boolean returnToServerList = false;
	static boolean keepTimeoutText = false; // 为 false 时把联网超时提示换成服务器异常提示
	static boolean showLoginBackground; // 为 true 时在其他界面下方绘制登录页
	public static String serverKey;
	static boolean registered = false;
	public static byte loginFlag;
	public static boolean isConnecting;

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
						setCursorHover((byte) PHASE_THREE);
						screenState = (byte) FLAG_FIVE;
					}
				}
				// The tip is closed whichever option was chosen.
				TipDialog.setTipOpen(false);

			}
		} else if (exitCode == FLAG_NINE) {
			// A result of 0 means the logo animation has finished, so the login page is laid out
			// and the main login takes over (as connectPlatform does outside state 0).
			if (updateLogoAnimation() == 0) {
				initLoginPage();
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
					// a click left pending by the page's back key (pollConfirmLoop marks the timer) is not the help menu's
					TipDialog.resetTimer();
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
					initPasswordUpdate();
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
					sendChangePassword(accountName, passwordInputValues[0], passwordInputValues[1], passwordInputValues[2]);
					TipDialog.showDialog((byte) 1, TextRes.get(1610, "di_联网正修密码", (String[][]) null), (byte) 0);
				} else if (choice == 1) {
					exitCode = FLAG_TEN;
					initPasswordUpdate();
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
				setCursorHover((byte) 2);
				initLayout();
			} else {
				layoutPasswordUpdate();
				// An empty token is replaced with the "none" title text.
				if (loginToken.equals("")) {
					loginToken = TextRes.get(2043, "di_标题无", (String[][]) null);
				}
				ServerConfig.setHttpClientUrl(gridKeyA);
				// Values 1 and 2 show their message and return to the server list with role state
				// 3. Any value other than 0, 1 or 2 sends the login info with stage 0.
				if (gridSelected == 0) {
					ServerConfig.setDeviceId(gridKeyA);
					TipDialog.showDialog((byte) 1, TextRes.get(1465, "di_联网转服角色", (String[][]) null), (byte) 0);
					enterWithRole(gridTitle);
				} else if (gridSelected == 1) {
					TipDialog.showDialog((byte) 0, TextRes.get(1635, "re_提示正维护", new String[][]{
							{
									"服务名", DEFAULT_TITLE
							}
							}), (byte) 0);
					initLayout();
					setCursorHover((byte) PHASE_THREE);
					screenState = (byte) FLAG_FIVE;
				} else if (gridSelected == 2) {
					TipDialog.showDialog((byte) 0, TextRes.get(1636, "re_提示已人满", new String[][]{
							{
									"服务名", DEFAULT_TITLE
							}
							}), (byte) 0);
					initLayout();
					setCursorHover((byte) PHASE_THREE);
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
			clearStatus();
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
		accountName = pendingAccount;
		password = pendingPassword;
		AccountSettings.saveAccount(pendingAccount, autoLogin ? pendingPassword : "", accountSuffix, autoLogin);
		TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_提示通行证登", (String[][]) null), (byte) 0);
		// The auto-close time grows with startArgs: (n + 1) × 30000 ms, so 2 arguments give 90000
		// ms.
		TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
		// Logs in at once with the newly registered account.
		sendAccountLogin();
	}

	/*
	 * Drives the pre-game login screens, with all state held in static fields shared between calls.
	 * The help menu is built by initHelpMenu, polled by handleHelpSelection and drawn by drawHelpMenu,
	 * using a ConfigStore button list and ScrollList rows. Bulletin requests go out through
	 * HttpClient.enqueue, and the callbacks parse backtick-separated replies into parallel arrays. A splash
	 * screen draws a logo and a row of glyphs that ripple upward on a timer. initLayoutMetrics must
	 * run before initHelpMenu, and initLogoScreen must run before updateLogoAnimation or clearStatus,
	 * because the later calls read fields the earlier ones set.
	 */

	// 帮助界面
	static void initHelpMenu() {
		// Holds the panel's x, y, width and height, inset by margin on each side and by 20 at top
		// and bottom. With margin 30 and a panel at (220,120), it is (250,140,300,200).
		buttonRectTop = new short[] { (short) (panelX + LoginScreen.margin),
				(short) (panelY + 20),
				(short) (LoginScreen.panelWidth - LoginScreen.margin * 2),
				(short) (LoginScreen.panelHeight - 40) };
		String[] imgAry = { "HelpReturn" };
		// The list is removed and added again so that a repeat call does not stack a second Return
		// button.
		MenuManager.removeList(KEY_HELP_COM, false);
		MenuManager.addList(KEY_HELP_COM);
		TextItemStore.addIconItem(imgAry[0], 8, 4415,
				4415, "返回",
				LoginScreen.buttonWidth2);
		// Places the Return button in the bottom-right corner, 5 px inside the panel edges, using
		// buttonWidth2 as its width and bottomMargin as its height.
		MenuManager.addPositionedLine(KEY_HELP_COM, imgAry[0],
				buttonRectTop[0] + buttonRectTop[2] - buttonWidth2
						- 5,
				buttonRectTop[1] + buttonRectTop[3] - bottomMargin
						- 5);
		// These are parallel arrays. compageKeys picks the action in handleHelpSelection,
		// buttonRectSide gives the image drawn on each row, and compageLabels is only shown when
		// that image id is negative.
		compageKeys = new String[] { "helpconnectguesthelp",
				"helpfindpassword", "help_net" };
		compageLabels = new String[] { "客服帮助", "找回密码", "访问官网" };
		buttonRectSide = new short[] { 3264, 5977,
				6300 };
		// The first matching channel test wins and replaces the defaults. One row is created per
		// key and drawHelpMenu indexes buttonRectSide by row, so buttonRectSide must be at least
		// as long as compageKeys.
		if (GameConfig.getChannelMotherId().startsWith("Nine1")
				|| GameConfig.getChannelMotherId().startsWith("jifengy")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelId().startsWith("samsung")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelId().startsWith("songgang")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword", "help_net" };
			compageLabels = new String[] { "客服帮助", "找回密码", "访问官网" };
			buttonRectSide = new short[] { 3264, 5977,
					6300 };
		} else if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("txdt")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"help_netCenter", "help_netBBS" };
			compageLabels = new String[] { "客服帮助", "游戏中心", "访问论坛" };
			buttonRectSide = new short[] { 3264, 6301,
					7752 };
		} else if (GameConfig.getChannelMotherId().startsWith("Xrenren")
				|| GameConfig.getChannelMotherId().startsWith(
						"appstoreTX")
				|| GameConfig.getChannelMotherId().startsWith("tiantian")
				|| GameConfig.getChannelMotherId().startsWith("Qzone")
				|| GameConfig.getChannelMotherId().equals("YueNan")
				|| GameConfig.getChannelMotherId().equals("baiduy")
				|| GameConfig.getChannelMotherId().equals("FanTi")) {
			compageKeys = new String[] { "helpconnectguesthelp", "help_net" };
			compageLabels = new String[] { "客服帮助", "访问官网" };
			buttonRectSide = new short[] { 3264, 6300 };
		} else if (GameConfig.getChannelId().startsWith("UCZBIOS")
				|| GameConfig.getChannelId().startsWith("UCDWSGIOS")
				|| GameConfig.getChannelId().startsWith("appstoreUCZBIOS")) {
			compageKeys = new String[] { "helpconnectguesthelp", "help_net" };
			compageLabels = new String[] { "客服帮助", "访问官网" };
			buttonRectSide = new short[] { 3264, 6300 };
		} else if (GameConfig.getChannelId().startsWith("TXPS")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelId().startsWith("FCM")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			compageLabels = new String[] { "客服帮助" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelMotherId().startsWith("zhihuiyun")
				|| GameConfig.getChannelMotherId().startsWith("aigame")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"helpfindpassword" };
			compageLabels = new String[] { "客服帮助", "找回密码" };
			buttonRectSide = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelMotherId().startsWith("m360")
				|| GameConfig.getChannelId().startsWith("nine1IOS")
				|| GameConfig.getChannelId().equals("pps")) {
			compageKeys = new String[] { "helpconnectguesthelp" };
			compageLabels = new String[] { "客服帮助" };
			buttonRectSide = new short[] { 3264 };
		} else if (GameConfig.getChannelMotherId().equals("ydjd")) {
			compageKeys = new String[] { "helpconnectguesthelp",
					"help_moregame" };
			compageLabels = new String[] { "客服帮助", "更多游戏" };
			buttonRectSide = new short[] { 3264, 7955 };
		}
		// Clearing the rows first keeps a repeated init from piling up extra rows.
		ListWidget.remove(KEY_HELP_ITEM);
		// 列表区域高度，行数较少时纵向居中
		int listHeight = buttonRectTop[3] - 5 - LoginScreen.bottomMargin
				- 10;
		int listY = buttonRectTop[1] + 5;
		// Each row is 20 high, and a short list is centred vertically. For example, with
		// listHeight 145 and three rows, 60 < 145, so listY moves down by (145 - 60) / 2 = 42.
		if (compageKeys.length * 20 < listHeight)
			listY += (listHeight - compageKeys.length * 20) / 2;
		// The list area is 20 px in from the panel's left edge and 35 px narrower than the panel.
		buttonRectBottom = new short[] {
				(short) (buttonRectTop[0] + 20),
				(short) (listY),
				(short) (buttonRectTop[2] - 20 - 15),
				(short) (listHeight) };
		ListWidget.create(KEY_HELP_ITEM, buttonRectBottom);
		for (int i = 0; i < compageKeys.length; i++) {
			ListWidget.addRow(KEY_HELP_ITEM, 20);
		}
		// Mode 0 puts focus on the help rows and mode 1 on the Return button. drawHelpMenu
		// highlights whichever one has focus.
		helpMode = 0;
	}

	public static void requestBulletinPage(int pageNum) {
		// Request id 57 carries the session from HttpClient.getOrder, the page number and a fixed target
		// list.
		HttpClient.enqueue(57, "common/bulletin/list.action?session=" + HttpClient.getOrder()
				+ "&currentPage=" + pageNum + "&target=1,2,3,4,5,7,8,9,10,11,91");
	}

	// 通知server修改密码的结果
	public static void onPasswordUpdateResult(String footerId) {
		// Only the reply "1" counts as success; any other value shows the failure dialog.
		if (footerId.equals("1")) {
			loginState = 0x08;
			for (int i = 0; i < 3; i++) {
				ViewBridge.removeView(passwordFieldKeys[i]);
			}
			// Index 1 is the new-password field, matching passwordFieldKeys. It is saved before
			// the inputs are cleared, which would otherwise lose it.
			password = passwordInputValues[1];
			passwordInputValues = new String[] {
					"", "", "" };
			TipDialog.showDialog(
					(byte) 0,
					TextRes.get(1524, "di_提示修密成功",
							(String[][]) null), (byte) 0);
			// loginState 8 polls the notice itself
			TipDialog.setTipOpen(false);
		} else {
			TipDialog.showDialog(
					(byte) 0,
					TextRes.get(1525, "di_提示修密失败",
							(String[][]) null), (byte) 0);
		}
	}

	/**
	 * Returns -1 while nothing has been chosen, and 0 when the Return button is activated or an
	 * unknown key is chosen. It returns 1 to 7 for a help entry, according to that entry's key.
	 */
	static int handleHelpSelection() {
		// A timer state other than 0 skips all input handling. If that state is 2, it still counts
		// as an activation further down.
		int state = TipDialog.checkTimer();
		int help = 0;
		int sel;
		if (state == 0) {
			// This key moves focus to the Return button and restarts the Canvas2 timer.
			if (ViewBridge.isKeyDown(262144)) {
				TipDialog.markTimer();
				helpMode = 1;
				ViewBridge.resetInput();
			}
			if (helpMode == 0)
				sel = 0;
			else if (helpMode == 1) {
				if (ViewBridge.isKeyDown(1)) {
					helpMode = 0;
					ViewBridge.resetInput();
					sel = 0;
				} else if (ViewBridge.isKeyDown(65536)) {
					sel = 0x1;
					ViewBridge.resetInput();
				} else
					sel = 0;
			} else
				sel = 0;
			// An event ending in "2" counts as activating the button (a touch on it also gives it
			// the focus). An event ending in "1" only moves focus to it, and the method returns -1
			// at once.
			String evt = MenuManager.pollLine(KEY_HELP_COM,
					helpMode == 1 ? 3 : 2);
			if (evt.endsWith("2")) {
				state = 2;
				helpMode = 1;
			} else if (evt.endsWith("1")) {
				helpMode = 1;
				return -1;
			}
			String waitTime = KEY_HELP_ITEM;
			int eventId = ListWidget.update(waitTime,
					helpMode == 0 ? 3 : 2);
			// Row action codes: 10000 or more activates a row; a value equal to the row count
			// moves focus to the button; -1, or -100 and below, returns focus to the rows.
			if (ListWidget.getCount(waitTime) != 0) {
				if (eventId >= 10000) {
					int rowIndex = eventId - 10000;
					ViewBridge.resetInput();
					sel = 0x1;
				} else if (eventId == ListWidget.getCount(waitTime)) {
					int rowIndex = ListWidget.getCount(waitTime) - 1;
					helpMode = 1;
					ViewBridge.resetInput();
				} else if (eventId == -1) {
					helpMode = 0;
					ViewBridge.resetInput();
				} else if (eventId <= -100) {
					int rowIndex = -eventId - 100;
					helpMode = 0;
					ViewBridge.resetInput();
				}
			}
		} else
			sel = 0;

		// Reached when the button event ended in "2", the timer state was 2, or a key or row
		// activation set sel.
		if (state == 2 || (sel != 0)) {
			// When the button has focus, an activation means Return and gives 0.
			if (helpMode == 1)
				return help;
			if (helpMode == 0) {
				// The selected row's key chooses the result. For example, "help_net" returns 3 and
				// "help_netBBS" returns 5.
				int id = ListWidget.getSelected(KEY_HELP_ITEM);
				// 客服帮助
				if (compageKeys[id].equals("helpconnectguesthelp"))
					return 1;
				else if (compageKeys[id].equals("helpfindpassword"))
					return 2;
				else if (compageKeys[id].equals("help_netCenter"))
					return 4;
				else if (compageKeys[id].equals("help_net"))
					return 3;
				else if (compageKeys[id].equals("help_netBBS"))
					return 5;
				else if (compageKeys[id].equals("updatePasswordhelp"))
					return 6;
				else if (compageKeys[id].equals("help_moregame"))
					help = 7;
				// A key that no branch matches leaves help at 0, the same value Return gives.
				return help;
			}
		}
		return -1;
	}

	// 重新使用保存数据
	static void restoreSavedTables(int userId) {
		// The icon array is shared with BindFlow by reference, while the other tables are copied
		// element by element into new arrays.
		footerIcons = CountryPanel.allyIds[1];
		footerNames = new String[CountryPanel.allyAddIds[1].length];
		countryIds2 = new long[CountryPanel.allyAddIds[1].length];
		countryList = new String[CountryPanel.allyCountryCodes[1].length];
		footerCaptions = new String[CountryPanel.allyKings[1].length];
		footerKinds = new byte[CountryPanel.countryRoleLevels[1].length];
		footerCodes = new short[CountryPanel.allyCastles[1].length];
		// The loop is bounded by allyAddIds[1].length, so every other slot-1 table must be at
		// least that long.
		for (int i = 0; i < CountryPanel.allyAddIds[1].length; i++) {
			footerNames[i] = CountryPanel.allyNames[1][i];
			countryIds2[i] = CountryPanel.allyAddIds[1][i];
			countryList[i] = CountryPanel.allyCountryCodes[1][i];
			footerCaptions[i] = CountryPanel.allyKings[1][i];
			footerKinds[i] = CountryPanel.countryRoleLevels[1][i];
			footerCodes[i] = CountryPanel.allyCastles[1][i];
		}
	}

	public static void onSessionEvent(String footerId) {
	}

	static void drawHelpMenu() {
		// Draws the panel frame first, then the Return button with focus when helpMode is 1, then
		// the rows.
		TipDialog.drawPanel9(14, buttonRectTop[0],
				buttonRectTop[1], buttonRectTop[2],
				buttonRectTop[3]);
		MenuManager.drawListFocused(KEY_HELP_COM,
				helpMode == 1);
		if (ListWidget.getCount(KEY_HELP_ITEM) <= 0) {
			TipDialog.drawTextLine("",
					buttonRectBottom[0] + 5,
					buttonRectBottom[1] + 10, 0,
					UiState.palette[0]);
		} else {
			// The current clip is saved so it can be restored after the rows. The rows are clipped
			// to the list area less 6 px at the bottom.
			int[] list = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(buttonRectBottom[0],
					buttonRectBottom[1],
					buttonRectBottom[2], buttonRectBottom[3] - 6);
			short headerId = ListWidget.getBounds(KEY_HELP_ITEM)[4];
			// Element 5 of the row bounds, divided by the row count, minus 3 gives the height each
			// row is drawn at. With 60 and three rows that is 17.
			int fontHeight = ListWidget.getBounds(KEY_HELP_ITEM)[5]
					/ ListWidget.getCount(KEY_HELP_ITEM) - 3;
			short baseX = buttonRectBottom[0];
			short baseY = buttonRectBottom[1];
			short rowWidth = buttonRectBottom[2];
			short rowHeight = buttonRectBottom[3];
			for (int i = 0; i < ListWidget.getCount(KEY_HELP_ITEM); i++) {
				// Element 4 of the row bounds is subtracted from each row's y, so it shifts every
				// row by the same amount.
				int rowOffset = ListWidget.getItemY(KEY_HELP_ITEM,
						i)
						- headerId;
				// Rows that end above the list top, or start past its bottom, are skipped.
				if (rowOffset + fontHeight > 0
						&& rowOffset <= (buttonRectBottom[1] + buttonRectBottom[3])) {
					int selState = (ListWidget.getSelected(KEY_HELP_ITEM) == i && helpMode == 0) ? 1
							: 0;

					TipDialog.drawPanel9(5,
							(baseX), (baseY + rowOffset),
							(rowWidth - 5), fontHeight);
					// A row with a non-negative image id shows the image centred in an empty box;
					// otherwise the box carries the row's text label.
					if (buttonRectSide[i] >= 0) {
						TipDialog.drawLabeledBox(
								baseX, baseY + rowOffset + 1, 32,(rowWidth - 5), "", false);
						ResHub.drawRes(buttonRectSide[i],
								(rowWidth - 5 -ResHub.getImageWidth(
										buttonRectSide[i], 0)) / 2 + baseX,
								baseY + rowOffset + (fontHeight - ResHub.getImageHeight(buttonRectSide[i], 0)) / 2 + 1, 0);
					} else {
						TipDialog.drawLabeledBox(
								baseX, baseY + rowOffset + 1, 32,(rowWidth - 5), compageLabels[i], false);
					}
					// 选中状态
					if (selState != 0)
						TipDialog.drawPanel9(3, baseX - 2,
								baseY + rowOffset - 2, rowWidth - 5 + 4,fontHeight + 4);
				}
			}
			GraphicsFacade.setClip(list[0], list[1],
					list[2], list[3]);
		}
	}

	public static void onResultEvent(String footerId) {
	}

	static void initLayoutMetrics() {
		gap = 10;
		margin = 30;
		bottomMargin = ResHub.getImageHeight(1863, 0);
		buttonHeight = ResHub.getImageHeight(1863, 0);
		buttonWidth = ResHub.getImageHeight(1869, 0);

		// With the defaults this is (360 - 60 - 40) / 3 = 86, leaving room for three buttons with
		// gaps.
		buttonWidth2 = (panelWidth - margin * 2 - gap * 4) / 3;

		wideButtonWidth = panelWidth / 3;
		buttonWidth3 = buttonWidth2 / 2;
		bannerOffset = UiState.fontHeight * 4;
		rowHeight = ResHub.getImageHeight(4434, 0);
	}

	// 显示公告 信息
	public static void onInfoFetched(String footerId) {
		// The reply "-1" means the fetch failed. Any other reply is the bulletin text itself and
		// is shown directly.
		if (footerId.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(
					1526, "di_提示获取失败", (String[][]) null));
		} else {
			TipDialog.setTipOpen(false);
			loginState = 0x04;
			UiState.showConfirm(footerId, 0);
		}
	}

	static void resetScreenSize() {
		// Puts the panel back at its default size and centres it again for the current screen.
		panelWidth = 360;
		panelHeight = 240;
		panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
		panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
	}

	// 显示相应公告内容
	public static void onContentFetched(String footerId) {
		// The tip is closed in both branches, unlike in onInfoFetched.
		TipDialog.setTipOpen(false);
		if (footerId.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(
					1406, "di_内容取失败", (String[][]) null));
		} else {
			// Sets exitCode to 3 and raises exitRequested for the code that reads these fields.
			exitCode = 3;
			UiState.showConfirm(footerId, 0);
			exitRequested = true;
		}
	}

	public static void loadAccountInfo() {
		// AccountSettings.loadAccount runs first so that the getters that follow return the stored account,
		// token, server and remember flag.
		AccountSettings.loadAccount();
		accountName = AccountSettings.getAccount();
		password = AccountSettings.getToken();
		accountSuffix = AccountSettings.getServer();
		autoLogin2 = AccountSettings.getRemember();
	}

	public static void parseEntryList(String footerId) {
		String[] idList = TextUtil.split(footerId, "`");
		// A negative first field marks an error reply. Its second field is shown as a message, and
		// then connectPlatform is called.
		if (idList[0].startsWith("-") && ScreenInfo.parseInt(idList[0]) < 0) {
			TipDialog.showDialog((byte) 0, idList[1],
					(byte) 0);
			LoginScreen.connectPlatform();
		} else {
			// Each line holds key, value, title, description, link and type, separated by
			// backticks, and the last line holds paging data. For example, "a`5`T`D`x`2\n1`3`25`0"
			// gives one entry, with footerIndex 1, pageCount 3 and footerCount 25.
			String[] entries = TextUtil.split(footerId, "\n");
			int count = entries.length - 1;
			// Every parallel array is allocated again at the new count, so any entry content
			// stored earlier is dropped.
			compageKeysList = new String[count];
			entryCount = count;
			entryValues = new int[count];
			entryTitles = new String[count];
			entryDescriptions = new String[count];
			compageList = new String[count];
			compageUrls = new String[count];
			entryTypes = new byte[count];
			for (int i = 0; i < count; i++) {
				String[] detailList = TextUtil.split(entries[i], "`");
				if (detailList.length > 0) {
					compageKeysList[i] = detailList[0];
					// A non-numeric value leaves the slot at 0, the default of the freshly
					// allocated array.
					if (ScreenInfo.isNumeric(detailList[1]))
						entryValues[i] = ScreenInfo.parseInt(detailList[1]);
					entryTitles[i] = detailList[2];
					entryDescriptions[i] = detailList[3];
					compageList[i] = detailList[4];
					if (ScreenInfo.isNumeric(detailList[5]))
						entryTypes[i] = (byte) ScreenInfo.parseInt(detailList[5]);
				} else {
					compageKeysList[i] = "";
					entryValues[i] = 0;
					entryTitles[i] = "";
					entryDescriptions[i] = "";
					compageList[i] = "";
					entryTypes[i] = 0;
				}
			}
			// Each paging field keeps its previous value when the field is not numeric.
			String[] info = TextUtil.split(entries[count], "`");
			if (ScreenInfo.isNumeric(info[0]))
				footerIndex = ScreenInfo.parseInt(info[0]);
			if (ScreenInfo.isNumeric(info[1]))
				pageCount = ScreenInfo.parseInt(info[1]);
			if (ScreenInfo.isNumeric(info[2]))
				footerCount = ScreenInfo.parseInt(info[2]);
			if (ScreenInfo.isNumeric(info[3]))
				bulletinCountB = ScreenInfo.parseInt(info[3]);
		}
	}

	static void onIdle() {
	}

	// 详细的游戏公告栏信息
	public static void requestBulletinContent(String footerId) {
		// Request id 58 asks for one bulletin by its id.
		HttpClient.enqueue(58, "common/bulletin/read.action?session=" + HttpClient.getOrder()
				+ "&bulletinId=" + footerId + "&target=1,6,91");
	}

	static void initLogoScreen() {
		// Picks a logo file for certain channels. For every other channel, logoFileName stays
		// empty.
		if (GameConfig.getChannelId().equals("TTsgfy")) {
			logoFileName = "LOGO_TTSGFY.png";
		} else if (GameConfig.getChannelId().equals("appstoreAppFame")) {
			logoFileName = "LOGO_YUDING.png";
		} else if (GameConfig.getChannelMotherId().equals("g139")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			logoFileName = "logo_into.png";
		} else if (GameConfig.getChannelId().equals("appstoreFeiliu")) {
			logoFileName = "logo_Common.png";
		}
		animFrames = new short[] { 7143,
				7144, 7145,
				7146, 7147,
				7148, 7149,
				7150 };
		buttonCoords = new short[] { 0, 0, (short) UiState.screenWidth,
				(short) UiState.screenHeight };

		ResHub.loadRes("beginInto_logo", 6795,
				0, 0, false);
		ResHub.getWidth("beginInto_logo");
		int resH = ResHub.getHeight("beginInto_logo");
		int iconW = ResHub.getImageWidth(6783, 0);
		int iconH = ResHub.getImageHeight(6783, 0);

		int screenCenterX = UiState.screenWidth / 2;
		int screenCenterY = UiState.screenHeight / 2;
		int iconX = (UiState.screenWidth - iconW) / 2;
		// The glyph row sits halfway between the resource height and the screen bottom. With resH
		// 200 and a 480-high screen, it is at 340; some channels raise it by two glyph heights.
		int iconY = (resH + UiState.screenHeight) / 2;
		int alignMode;

		if (GameConfig.getChannelMotherId().equals("XUCZB")
				&& GameConfig.getChannelId().equals("ucsgzb")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelMotherId().equals("tencentOpenPf")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else if (GameConfig.getChannelMotherId().equals("XUCZB")
				&& GameConfig.getChannelId().equals("UCZBIOS")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
			iconY -= iconH * 2;
			alignMode = 1;
		} else if (GameConfig.getChannelMotherId().equals("appstoreTX")
				|| GameConfig.getChannelId().equals("TXPS")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else if (GameConfig.getChannelMotherId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")) {
			iconY -= iconH * 2;
			alignMode = 0;
		} else {
			alignMode = 2;
		}

		ResHub.setAction("beginInto_logo", alignMode, -1);
		anchorPos = new short[] {
				(short) (iconX),
				(short) (iconY) };
		ResHub.setPosition("beginInto_logo", screenCenterX,
				screenCenterY);
		animFrame = -1;
		// Backdating the tick by 2000 ms makes the first ripple start about 1000 ms after init,
		// instead of the 3000 ms wait used between later ripples.
		lastTickTime = GameFlow.serverClock() - 2000l;

		// The same channel list is tested in clearStatus, which draws this cached file there in
		// place of the logo resource.
		if (GameConfig.getChannelId().equals("TTsgfy")
				|| GameConfig.getChannelId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("g139")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			GraphicsFacade.cacheImageFile(logoFileName);
		}
	}

	public static void storeEntryContent(String footerId) {
		// A negative first field is an error, and its second field is shown as a message.
		String[] infoList = TextUtil.split(footerId, "`");
		// 解析错误 服务端返回的数据错误。
		if (infoList[0].startsWith("-") && ScreenInfo.parseInt(infoList[0]) < 0) {
			TipDialog.showDialog((byte) 0, infoList[1],
					(byte) 0);
		} else {
			String[] detailEntries = TextUtil.split(footerId, "`");
			String targetId = detailEntries[0];
			// The content is stored at the index whose key matches the reply's id. This needs
			// compageKeysList to have been filled by parseEntryList.
			int index = LoginController.indexOf2(compageKeysList, targetId);
			compageUrls[index] = detailEntries[1];
			loginState = 0x0a;
			UiState.showConfirm(compageUrls[index], 0);
			TipDialog.setTipOpen(false);
		}
	}

	static int updateLogoAnimation() {
		// A release anywhere in buttonCoords ends the splash with 0; otherwise the method returns
		// -1.
		if (ViewBridge.releaseKey(1, buttonCoords[0],
				buttonCoords[1], buttonCoords[2], buttonCoords[3])) {
			ViewBridge.resetInput();
			return 0;
		}
		ResHub.update("beginInto_logo");
		long elapsed = GameFlow.serverClock() - lastTickTime;
		// The ripple waits 3000 ms when idle, then moves one glyph every 45 ms. Stepping past the
		// last of the eight glyphs returns it to idle.
		if (animFrame == -1 && elapsed >= 3000l) {
			animFrame = 0;
			lastTickTime = GameFlow.serverClock();
		} else if (animFrame >= 0
				&& elapsed >= 45l) {
			animFrame++;
			if (animFrame == animFrames.length)
				animFrame = -1;
			lastTickTime = GameFlow.serverClock();
		}
		return -1;
	}
	public static void showMessage(String infoDn) {
		// Shows the text as a choice dialog, then clears the dialog-active and tip flags.
		TipDialog.showPrompt(
				infoDn, 0);
		TipDialog.setDialogActive(false);
		TipDialog.setTipOpen(false);
	}

	/**
	 * Draws the splash: either the cached logo file centred on screen or the logo resource, then
	 * the glyph row.
	 */
	static void clearStatus() {
		if (GameConfig.getChannelId().equals("TTsgfy")
				|| GameConfig.getChannelId().equals("appstoreAppFame")
				|| GameConfig.getChannelId().equals("g139")
				|| GameConfig.getChannelId().equals("appstoreFeiliu")
				|| GameConfig.getChannelMotherId().equals("FanTi")
				|| GameConfig.getChannelId().startsWith("foreign")
				|| GameConfig.getChannelMotherId().equals("pps")
				|| (GameConfig.getChannelMotherId().equals("txdt") && GameConfig
						.getChannelId().equals("txdtSG"))
				|| GameConfig.getChannelId().startsWith("facebookios")
				|| GameConfig.getChannelId().startsWith("dwlm")
				|| GameConfig.getChannelId().startsWith("zhangqu")) {
			GraphicsFacade.drawImage(
					logoFileName,
					(ScreenInfo.getWidth() - GraphicsFacade.getImageWidth(logoFileName))
							/ 2,
					(ScreenInfo.getHeight() - GraphicsFacade
							.getImageHeight(logoFileName)) / 2, 0, 0);
		} else {
			ResHub.draw("beginInto_logo", 0);
		}
		int curX = anchorPos[0];
		short curY = anchorPos[1];
		if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("XUCZB")
				|| GameConfig.getChannelMotherId().startsWith("Nine1")
				|| GameConfig.getChannelMotherId().startsWith("nine1IOS")
				|| GameConfig.getChannelMotherId().equals("appstoreTX")) {
			// For these channels, the whole row shifts right by one glyph width.
			curX += ResHub.getImageWidth(animFrames[0], 0);
		}
		for (int i = 0; i < animFrames.length; i++) {
			int offsetY = 0;
			// The glyphs next to the raised one lift by a quarter of their height, and the raised
			// one by half. With animFrame 3, glyphs 2 and 4 lift h/4 and glyph 3 lifts h/2.
			if (animFrame != -1
					&& (i == animFrame - 1 || i == animFrame + 1)) {
				offsetY = ResHub.getImageHeight(animFrames[i], 0) / 4;
			} else if (i == animFrame) {
				offsetY = ResHub.getImageHeight(animFrames[i], 0) / 2;
			}
			ResHub.drawRes(animFrames[i], curX,
					curY - offsetY, 0);
			curX += ResHub.getImageWidth(animFrames[i], 0);
		}
	}

	public static void enterWithRole(String footerId) {
		// The chosen server key is kept in footerName before request 101 is sent with it.
		footerName = footerId;
		HttpClient.enqueue(101, "/getCharacterInfo?session=" + HttpClient.getOrder() + "&channel="
				+ ServerConfig.getChannel() + "&serverKey=" + footerId);
	}

	/*
	 * Builds and draws a login panel centered on the screen, and parses server replies that move the
	 * screen between states. initLoginPage must run first: it rebuilds the positioned menu list under
	 * KEY_COM_LIST_NEW_LOGIN and computes the spacing that drawLoginPage and handleLoginInput later
	 * read back by line key. handleLoginInput copies native input view text into accountName and
	 * password and returns the chosen button's index, which drawLoginPage then renders. The reply
	 * handlers read fields in a fixed order from one data string, close the waiting tip and record the
	 * next screen in the shared screenState.
	 */
	// Login screen: page layout and drawing, input handling, loaders for entry and record data,
	// and the handlers for login and gateway replies.

	static final byte STEP_ONE = 1;
	/**
	 * Rebuilds the login menu from scratch and lays out nine lines top to bottom inside the panel,
	 * then puts the cursor on the first field still missing a value. The line keys in loginbt are
	 * the names drawLoginPage and handleLoginInput use to look the positions up, so the three
	 * arrays must stay in the same order.
	 */
	static void initLoginPage() {

		int heidgh = ResHub.getImageHeight(4466, 0);
		int widgh = ResHub.getImageWidth(4466, 0);
		int canelhei = ResHub.getImageHeight(4464, 0);

		int cancelwidth = ResHub.getImageWidth(4420, 0);
		String regeingnew = TextRes.get(1554, "di_找回密码", null);
		// Input field width is what remains of the panel after both margins, the field icon, the
		// width of the find-password text and 10 pixels of slack.
		buttonWidth = panelWidth - margin * 2 - cancelwidth - GraphicsFacade.stringWidth(regeingnew) - 10;
		// Spreads the leftover panel height over eight equal gaps. For example, with icon height
		// 30, rowHeight 30, bannerOffset 40, checkbox height 20 and bottomMargin 0: (240 - 60 - 60
		// - 40 - 20 - 0) / 8 = 7 pixels per gap.
		loadState = (panelHeight - canelhei * 2 - rowHeight * 2 - bannerOffset - heidgh - bottomMargin)
				/ 8;

		String[] loginbt = { "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
				"beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame" };

		String[] loginbt2 = { "", "", "记住密码", "登陆", "注册", "游客登录", "游戏设置", "找回密码", "退出游戏" };
		short[] imageres = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };
		short[] imagereswite = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };
		int hh = 0;
		// Removing the old list first keeps a second call from adding duplicate lines under the
		// same key.
		MenuManager.removeList(KEY_COM_LIST_NEW_LOGIN, true);
		MenuManager.addList(KEY_COM_LIST_NEW_LOGIN);
		// The first line starts three gaps plus one icon height below the panel top.
		hh = canelhei + (panelY + loadState * 3);

		for (int i = 0; i < loginbt2.length; i++) {
			if (i < 2) {
				// The account and password lines sit after the field icon: the icon, a 5 pixel gap
				// and the field are centered together, and the field begins cancelwidth further
				// right.
				TextItemStore.addIconItem(loginbt[i], 31, imageres[i], imagereswite[i], loginbt2[i], buttonWidth);
				MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
						panelX + (panelWidth - buttonWidth - cancelwidth - 5) / 2 + cancelwidth, hh);
				hh = hh + loadState + rowHeight;
			} else if (i == 2) {
				// The remember-password line is a plain text item sized to hold the checkbox image
				// and its label.
				TextItemStore.addTextItem(loginbt[i], GraphicsFacade.stringWidth(regeingnew) + widgh, heidgh);
				MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2 + 10,
						hh);
				hh = hh + loadState + heidgh;
			} else {
				if (i == 3) {
					TextItemStore.addIconItem(loginbt[i], 29, imageres[i], imagereswite[i], loginbt2[i],
							wideButtonWidth);
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
							panelX + (panelWidth - wideButtonWidth) / 2, hh);
					hh = hh + loadState + bannerOffset;
				} else if (i == 4) {
					TextItemStore.addIconItem(loginbt[i], 28, imageres[i], imagereswite[i], loginbt2[i], buttonWidth2);
					// Register and guest share one row: this branch leaves hh unchanged, so index
					// 5 is placed at the same y, centered on the right edge of the login button
					// while register is centered on its left edge.
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2
							- buttonWidth2 / 2, hh);
				} else if (i == 5) {
					TextItemStore.addIconItem(loginbt[i], 28, imageres[i], imagereswite[i], loginbt2[i], buttonWidth2);
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i], panelX + (panelWidth - wideButtonWidth) / 2
							+ wideButtonWidth - buttonWidth2 / 2, hh);
					// After the guest button, hh jumps to the bottom of the screen, leaving room
					// for three stacked images. The height of image 6077 plus 6 is used for each
					// of them, so the last three lines end 10 pixels above the bottom edge.
					hh = ScreenInfo.getHeight() - 10 - (ResHub.getImageHeight(6077, 0) + 6) * 3;
				} else {
					// Settings, find-password and quit are placed at the right screen edge,
					// shifted up by the gap between DialogPanel.screenHeight and
					// backgroundAnchors[1], and each one moves hh down by its own image height
					// plus 6.
					TextItemStore.addTextItem(loginbt[i], ResHub.getImageWidth(imageres[i], 0),
							ResHub.getImageHeight(imageres[i], 0));
					MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN,loginbt[i],
							ScreenInfo.getWidth() - ResHub.getImageWidth(imageres[i], 0) - 10,
							hh - (UiState.screenHeight - backgroundAnchors[1]));
					hh = hh + ResHub.getImageHeight(imageres[i], 0) + 6;
				}
			}

		}
		onPageUpdate();
		loginStep = 0;

		int countl=0;

		if(accountName.equals("")) {
			countl=0;
		}else {
			if(password.equals("")) {
				countl=1;
			}else {
				countl=3;
			}
		}

		MenuManager.setCursor(KEY_COM_LIST_NEW_LOGIN, countl);

		// Any native input views left from an earlier visit are closed so they do not cover the
		// rebuilt page.
		ViewBridge.removeView("beginAccountInput");
		ViewBridge.removeView("beginpasswordInput");

	}

	static boolean pageReady;

	static void onPageUpdate() {
	}

	static void onPageDraw() {
	}

	static void onPageHide() {
	}

	/**
	 * Parses a backtick-separated reply. A first field of "1" means success, followed by: count,
	 * then id, name, level and icon per entry (level comes before icon), then a count of filter
	 * names, the names, and finally a key. Any other first field is a failure, shown with
	 * fields[1] when present or with a default text.
	 */
	public static void loadEntryList(String data) {
		String[] fields = TextUtil.split(data, "`");
		if (fields != null && fields.length > 0) {
			if (fields[0].equals("1")) {
				int idx = 1;
				int cnt = ScreenInfo.parseInt(fields[idx++]);
				challengeIds = new long[cnt];
				challengeNames = new String[cnt];
				challengeIcons = new int[cnt];
				challengeLevels = new byte[cnt];
				entryTags = new String[cnt];
				entryIcons = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					challengeIds[i] = ScreenInfo.parseLong(fields[idx++]);
					challengeNames[i] = fields[idx++];
					challengeLevels[i] = (byte) ScreenInfo.parseInt(fields[idx++]);
					challengeIcons[i] = ScreenInfo.parseInt(fields[idx++]);
					entryTags[i] = null;
					entryIcons[i] = null;
				}

				// Filter names are kept only if they appear in menuDescGroups[2], so that table
				// must already be loaded. Two passes are used so that challengeItemIndex gets the
				// exact length: the first pass counts matches, the second stores their indexes.
				// For example, names {A, X, C} against group {A, B, C} give count 2 and indexes
				// {0, 2}.
				int tmpCount = ScreenInfo.parseInt(fields[idx++]);

				String[] filterWorlds = new String[tmpCount];
				int count = 0;
				for (int i = 0; i < tmpCount; i++) {
					filterWorlds[i] = fields[idx++];
					for (int j = 0; j < menuDescGroups[2].length; j++) {
						if (filterWorlds[i].equals(menuDescGroups[2][j])) {
							count++;
							break;
						}
					}
				}

				challengeItemIndex = new int[count];
				int pos = 0;
				for (int i = 0; i < tmpCount; i++) {
					for (int j = 0; j < menuDescGroups[2].length; j++) {
						if (filterWorlds[i].equals(menuDescGroups[2][j])) {
							challengeItemIndex[pos++] = j;
							break;
						}
					}
				}

				currentKey = fields[idx++];

				openChallengeList();
				screenState = 9;
				TipDialog.setTipOpen(false);
			} else {

				if (fields.length == 1) {
					TipDialog.showDialog((byte) 0, TextRes.get(1530, "di_提示转服失败", null),
							(byte) 0);
				} else {
					TipDialog.showDialog((byte) 0, fields[1], (byte) 0);
				}
				// The layout is rebuilt only when the screen is not already 5, so a repeated
				// failure does not reset the role list that is already showing.
				if (screenState != 5) {
					initLayout();
					setCursorHover((byte) 3);
					screenState = 5;
				}
			}
		} else {
			TipDialog.showDialog((byte) 0, TextRes.get(1530, "di_提示转服失败", null),
					(byte) 0);
			if (screenState != 5) {
				initLayout();
				setCursorHover((byte) 3);
				screenState = 5;
			}
		}

	}
	/**
	 * Polls the login page once per call. It returns the cursor index of a chosen button (2 and
	 * up, matching the loginbt order), or -1 when nothing was chosen or an input field was opened
	 * instead.
	 */
	static int handleLoginInput() {
		String valueString = ViewBridge.getViewText("beginAccountInput");
		// Only non-empty view text overwrites the stored values, so an empty or closed view keeps
		// the last account and password.
		if (!valueString.equals("")) {
			accountName = valueString;
		}

		String valueString2 = ViewBridge.getViewText("beginpasswordInput");
		if (!valueString2.equals("")) {
			password = valueString2;
		}

		if (Platform.getType() == 3) {
			accountName = ViewBridge.getViewTextByKey("beginAccountInput", accountName);
			password = ViewBridge.getViewTextByKey("beginpasswordInput", password);
			if (loginStep == 0) {

				if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
					ViewBridge.showViewByType(1, "beginAccountInput", TextRes.get(1366, "di_账号", null), accountName, 0, 3, 16,
							3, false);
				} else if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) {
					ViewBridge.showViewByType(1, "beginpasswordInput", TextRes.get(1367, "di_密码", null), password, 0, 6,
							12, 3, true);
				}
			}
		}

		// Menu input is handled only when the tip timer state is 0; otherwise basemenu carries
		// that state value instead of a poll result.
		int basemenu = TipDialog.checkTimer();

		if (basemenu == 0) {
			// On the last line of the list, key 2 resets input.
			if (loginStep == 0 && MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN)
					- 1) {
				if (ViewBridge.isKeyDown(2))
					ViewBridge.resetInput();
			}

			String fp = MenuManager.pollLine(KEY_COM_LIST_NEW_LOGIN, loginStep == 0 ? 3 : 2);

			// The polled line's suffix decides the action: a trailing "2" is treated as a confirm
			// and "1" returns to step 0.
			if (fp.endsWith("2")) {
				basemenu = 2;
			} else if (fp.endsWith("1")) {
				loginStep = 0;
			}

			onPageHide();
		}

		if (basemenu == 2) {

			if (loginStep == 0) {

				if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
					String ss = TextRes.get(1366, "di_账号", null);

					// This channel id replaces the account label with its own text.
					if (GameConfig.getChannelMotherId().equals("jifengy")) {
						ss = "机锋号";
					}

					// Channel ids starting with "zhangqu" open the fields with different input
					// parameters from the other channels.
					if (GameConfig.getChannelId().startsWith("zhangqu")) {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginAccountInput", ss,
								accountName, 0, 6, 19, 0, false);
					} else {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginAccountInput", ss,
								accountName, 0, 3, 16, 3, false);
					}
				} else if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) {
					if (GameConfig.getChannelId().startsWith("zhangqu")) {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginpasswordInput",
								TextRes.get(1367, "di_密码", null), password, 0, 6, 19, 0, true);
					} else {
						ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "beginpasswordInput",
								TextRes.get(1367, "di_密码", null), password, 0, 6, 12, 3, true);
					}
				} else {
					return MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN);
				}
			} else if (loginStep == 1) {

			}
		}

		return -1;
	}

	/**
	 * Reads two groups of records from one data string. Each group is a byte count followed by,
	 * per record, a long, three strings (label, tip, hint), a byte and a short. Each read takes
	 * the next field, so this order must match the sender's. A count above 127 arrives as a
	 * negative byte and makes the array allocation throw.
	 */
	static void loadRecordTables(String data) {

		footerStamps = new long[2][];
		footerTips = new String[2][];
		footerLabels = new String[2][];
		footerHints = new String[2][];
		footerFlags = new byte[2][];
		footerSizes = new int[2][];

		for (int j = 0; j < 2; j++) {

			byte cout = DataReader.readByte(data);

			footerStamps[j] = new long[cout];
			footerTips[j] = new String[cout];
			footerLabels[j] = new String[cout];
			footerHints[j] = new String[cout];
			footerFlags[j] = new byte[cout];
			footerSizes[j] = new int[cout];

			for (int i = 0; i < cout; i++) {

				footerStamps[j][i] = DataReader.readLong(data);

				footerLabels[j][i] = DataReader.readString(data);

				footerTips[j][i] = DataReader.readString(data);

				footerHints[j][i] = DataReader.readString(data);

				footerFlags[j][i] = DataReader.readByte(data);

				footerSizes[j][i] = DataReader.readShort(data);
			}

		}

	}

	/**
	 * Draws the login page every frame. Some channel ids use showButtons or drawLogin instead; all
	 * others draw the panel frame, the menu list, the field icons, the typed values, a blinking
	 * caret, the remember-password checkbox and the three right-edge images.
	 */
	static void drawLoginPage() {

		if (GameConfig.getChannelMotherId().startsWith("tencent")
				|| GameConfig.getChannelMotherId().startsWith("XUCZB") || GameConfig.getChannelMotherId().startsWith("Nine1")
				|| (GameConfig.getChannelMotherId().startsWith("Xrenren") && GameConfig.getMacrosOs().equals("android"))
				|| GameConfig.getChannelMotherId().startsWith("appstoreTX") || GameConfig.getChannelMotherId().startsWith("tiantian")
				|| GameConfig.getChannelMotherId().startsWith("txdt") || GameConfig.getChannelMotherId().equals("pps")
				|| GameConfig.getChannelId().equals("facebook") || GameConfig.getChannelMotherId().startsWith("Qzone")) {
			showButtons();
		} else if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
			drawLogin();
		} else {
			int heidgh = ResHub.getImageHeight(4466, 0);
			int widgh = ResHub.getImageWidth(4466, 0);
			TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
			MenuManager.drawList(KEY_COM_LIST_NEW_LOGIN, true, false);
			// The field icon is 4420, or 7727 for the "jifengy" channel. Its width is used to
			// place both icons at the same x that initLoginPage used, before the field.
			int ll = 4420;

			if (GameConfig.getChannelMotherId().equals("jifengy")) {
				ll = 7727;
			}

			int width = ResHub.getImageWidth(ll, 0);

			ResHub.drawRes(ll, panelX + (panelWidth - buttonWidth - width - 5) / 2,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 3, 0);

			ResHub.drawRes(4416,
					panelX + (panelWidth - buttonWidth - width - 5) / 2,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput") + 3, 0);

			GraphicsFacade.setColor(UiState.palette[0]);

			// Frame counter for the caret: it is drawn while cursorTick % 40 < 20, so it shows 20
			// frames and hides 20. It is set back to 0 only in a visible frame once it passes 300,
			// for example at 320.
			cursorTick++;

			// Any non-empty password is shown as six stars regardless of its length, except on
			// platform type 3, where one star is drawn per character.
			String teme = password.length() > 0 ? "******" : password;

			if (Platform.getType() == 3) {
				teme = "";
				for (int j = 0; j < password.length(); j++) {

					teme = teme + "*";

				}
			}

			if ((MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 || MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1)
					&& cursorTick % 40 < 20) {

				if (cursorTick > 300) {
					cursorTick = 0;
				}

				GraphicsFacade.drawString("|",
						MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 5
								+ GraphicsFacade.stringWidth(MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? accountName : teme),
						MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? "beginAccountInput" : "beginpasswordInput")
								+ (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2,
						0);

			}

			// The empty box is always drawn, and the checked image is drawn over it when
			// autoLogin2 is set.
			ResHub.drawRes(4466, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") , MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") , 0);

			TipDialog.drawTextLine(accountName, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput") + 5,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginAccountInput")
					+ (rowHeight - UiState.fontHeight) / 2,
					0, UiState.palette[0]);
			TipDialog.drawTextLine(teme, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput") + 5,
					MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginpasswordInput")
					+ (rowHeight - UiState.fontHeight) / 2,
					0, UiState.palette[0]);

			TipDialog.drawTextLine(TextRes.get(1555, "di_记住密码", null),
					MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") + widgh + 3, MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword") - 2,
					0,
					MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 2 ? 0xff0000 : UiState.palette[0]);
			onPageDraw();

			if (autoLogin2) {
				ResHub.drawRes(4465, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword")  , MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,"beginRemenberPassword")  , 0);
			}
			short[] imageres = { -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078 };

			String[] loginbt = { "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
					"beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame" };
			// Only indexes 6 to 8 are drawn as images here; the earlier lines are drawn by the
			// list or by the code above.
			for (int i = 6; i < imageres.length; i++) {
				ResHub.drawRes(imageres[i], MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN,loginbt[i]), MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN,loginbt[i]),
						0);
			}

		}

	}

	/**
	 * Reads a role count, lets CountryPanel read the ally list that follows from the same string,
	 * restores saved tables for that count, then switches to screen 6.
	 */
	public static void onLoginAck(String data) {
		byte cout = DataReader.readByte(data);

		CountryPanel.readAllyList(1, data);

		restoreSavedTables(cout);

		TipDialog.setTipOpen(false);

		screenState = 6;

		resetLayout();
	}

	/**
	 * Status 0 means the connection is up: the game login packet 0x1004 is queued and a waiting
	 * dialog is shown. Any other status shows the server message.
	 */
	public static void onNetConnecting(String data) {
		TipDialog.setTipOpen(false);

		byte nPage = DataReader.readByte(data);
		String szMsg = DataReader.readString(data);

		if (nPage == 0) {
			PacketQueue.add((short) 0x1004, loadGameLoginData());
			TipDialog.showDialog((byte) 1, TextRes.get(1614, "di_联网登录中", null), (byte) 0);

		} else {

			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
		}
	}

	/**
	 * Status 0 queues the game login packet, as onNetConnecting does, and sets
	 * GuideController.doneFlag to -100. A positive status only shows the message. A negative
	 * status also sets exitRequested and connectState 5.
	 */
	public static void onNetLoginReply(String data) {
		TipDialog.setTipOpen(false);
		byte nPage = DataReader.readByte(data);
		String szMsg = DataReader.readString(data);

		if (nPage == 0) {
			GuideController.doneFlag = -100;

			PacketQueue.add((short) 0x1004, loadGameLoginData());

			TipDialog.showDialog((byte) 1, TextRes.get(1606, "di_联网登录游戏", null), (byte) 0);

			if (flagBK) {
				flagBK = false;
			}
		} else if (nPage > 0) {
			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
		} else if (nPage < 0) {
			TipDialog.showDialog((byte) 0, szMsg, (byte) 0);
			TipDialog.setTipOpen(false);
			exitRequested = true;
			connectState = 5;
		}
	}

	/**
	 * Handles the gateway reply. It reads status, message and server time, always passes the time
	 * to PacketQueue, then reads the status-specific body: for status 0 a grid stamp, a mode
	 * index and a list of records; for status 100 a registration time and a country string. It
	 * then picks the next screen from the status.
	 */
	public static void onGatewayReply(String data) {
		TipDialog.tipShowing = false;
		byte nPage = DataReader.readByte(data);
		String strMsg = DataReader.readString(data);

		long time = DataReader.readLong(data);

		PacketQueue.setSessionId(time);
		long timeReg = -1;
		String countStr = "";

		if (nPage == 0) {
			gridStamp = DataReader.readLong(data);
			gridMode = DataReader.readByte(data);

			int cout = DataReader.readInt(data);

			gridTimes = new long[cout];
			gridCodes = new short[cout];
			gridNamesAlt = new String[cout];
			gridFlags = new byte[cout];
			gridLabelsAlt = new String[cout];
			gridNames = new String[cout];

			for (int i = 0; i < cout; i++) {

				gridTimes[i] = DataReader.readLong(data);
				gridCodes[i] = DataReader.readShort(data);
				gridNamesAlt[i] = DataReader.readString(data);
				gridFlags[i] = DataReader.readByte(data);
				gridLabelsAlt[i] = DataReader.readString(data);
				gridNames[i] = DataReader.readString(data);

			}
		} else if (nPage == 100) {
			timeReg = DataReader.readLong(data);
			countStr = DataReader.readString(data);
		}

		// When getStateY() is 1, the chosen server is recorded first. Area mode 2 always uses
		// entry 0 of group 0, guarded against an empty table. Modes 0 and 1 use the list selection
		// within group dialogSteps, which must be inside that group's bounds.
		if (getStateY() == 1) {
			if (areaMode == 2) {
				if (menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
					setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps,
							areaMode, challengeMinTable[0][0], challengeMaxTable[0][0],
							challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0],
							challengeLevelTable[0][0], serverTags[0][0]);
					setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps,
							areaMode);
				}

			} else {

				if (areaMode == 0 || areaMode == 1) {
					int nSelect = ListWidget.getSelected(KEY_SERVICE_LIST);

					setServerInfo(menuDescGroups[dialogSteps][nSelect], serverNames[dialogSteps][nSelect],
							menuTipGroups[dialogSteps][nSelect], nSelect, dialogSteps, areaMode,
							challengeMinTable[dialogSteps][nSelect], challengeMaxTable[dialogSteps][nSelect],
							challengeDescTable[dialogSteps][nSelect], serverLabels[dialogSteps][nSelect],
							serverExtras[dialogSteps][nSelect], challengeLevelTable[dialogSteps][nSelect],
							serverTags[dialogSteps][nSelect]);

					setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)],
							ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
				}
			}
		}

		// gridMode, read from the reply, is used as the index of the record to enter, so it must
		// be below the record count just read.
		if (nPage == 0) {
			lastServerKey = gridNamesAlt[gridMode];
			gridTime = gridTimes[gridMode];
			setNotice(gridStamp, gridTimes[gridMode], gridCodes[gridMode], loginToken,
					gridNamesAlt[gridMode], gridFlags[gridMode], gridLabelsAlt[gridMode], DEFAULT_TITLE);
			screenState = 4;
			goBackToLobby();

		} else if (nPage == 100) {
			// Status 100 with gridSelected 0, 1 or 2 shows that case's message with DEFAULT_TITLE
			// as the service name and returns to screen 5. Any other value goes on to role
			// creation on screen 3, using the registration time and country read earlier.
			if (gridSelected >= 0 && gridSelected < 3) {
				if (gridSelected == 0) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1637, "re_提示已统一", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				} else if (gridSelected == 1) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1635, "re_提示正维护", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				} else if (gridSelected == 2) {
					TipDialog.showDialog((byte) 0,
							TextRes.get(1636, "re_提示已人满", new String[][] {{"服务名", DEFAULT_TITLE}}),
							(byte) 0);
				}

				initLayout();
				setCursorHover((byte) 3);
				screenState = 5;
				return;
			}

			screenState = 3;

			enterRoleCreation();

		resetRoleData();

		setNoticeLayout(DEFAULT_TITLE, gridWidth, gridHeight, gridCols);



		setSelectedCountry(countStr, timeReg);
		generateRoleName();
		} else if (nPage == 6) {
			screenState = 8;

			initActivationDialog();
		} else if (nPage == 7) {
			initLayout();
			setCursorHover((byte) 3);
			screenState = 5;
		} else {

			initLayout();
			setCursorHover((byte) 3);
			screenState = 5;

			// Every other status returns to screen 5 and shows the server message, except -104,
			// which shows a fixed local text instead.
			TipDialog.showDialog((byte) 0,
					nPage == -104 ? TextRes.get(1638, "di_提示版本不配", null) : strMsg,
					(byte) 0);

		}
	}

}
