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
   static String[] compageKeys;
   static String[] compageLabels;
   static short[] buttonRectSide;
   static int rowHeight;
   static int buttonWidth;
   static int itemSpacing;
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
   static byte loginFlag;
   static final byte ACTION_NONE = 1;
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
   static String[][] serverNames;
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
   static String footerName;
   static String footerLabel;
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
    * loginStatus starts at -1, not 0, so code can tell the starting value apart from any zero
    * later stored here.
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
   static short[] bannerIds = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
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
   static long lastLoginTime = 0L;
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

}
