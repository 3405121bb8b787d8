package unnamed;

/**
 * All state is static, so there is one shared copy for every screen that uses this class.
 */
public class LoginController {
    // command ids below are written as offsets from this base
    final static int OP_BASE_CODE =22+ 1600;
    public static int panelX, panelY, panelWidth, panelHeight;
    public static final int ITEM_SIZE = 15;
    public static final int ITEM_GAP = 15;
    public static final String LOGIN_BAK_IMAGE_NAME = "loginBakImage";

    /**
     * OP_BASE_CODE is 22 + 1600 = 1622, so this id is 1629. These short fields compile only
     * because each sum is a constant int that fits in a short. Making the base non-final, or
     * pushing a sum past 32767, breaks them.
     */
    final static short OP_LOGIN_PANEL = OP_BASE_CODE + 7;
    final static short OP_REGISTER_PANEL = OP_BASE_CODE + 118;
    final static short OP_BIND_PANEL = OP_BASE_CODE + 123;
    /**
     * 1751, the same value as OP_CONFIRM and OP_LOGIN_NOTICE. Equal constants cannot be separate
     * case labels in one switch, and a handler receiving 1751 cannot tell them apart.
     */
    final static short OP_HELP_PANEL = OP_BASE_CODE + 129;
    /**
     * 1743, shared with OP_NOTICE_A.
     */
    final static short OP_SETTINGS_PANEL = OP_BASE_CODE + 121;
    final static short OP_LIST_PANEL = OP_BASE_CODE + 133;
    final static short OP_DETAIL_PANEL = OP_BASE_CODE + 138;
    /**
     * 1762, shared with OP_NEXT and OP_NOTICE_F.
     */
    final static short OP_RETURN = OP_BASE_CODE + 140;
    /**
     * The bind ids use offsets 65, 67, 69, 66 and 70 in that order. Offset 68 is OP_FRIEND_TAB,
     * and offsets 65 to 68 reappear in MENU_OP_IDS.
     */
    final static short BIND_ID_1 = OP_BASE_CODE + 65;
    final static short BIND_ID_2 = OP_BASE_CODE + 67;
    final static short BIND_ID_3 = OP_BASE_CODE + 69;
    final static short BIND_ID_4 = OP_BASE_CODE + 66;
    final static short OP_FRIEND_TAB = OP_BASE_CODE + 68;
    final static short BIND_ID_5 = OP_BASE_CODE + 70;
    static int fieldWidth;
    public static int screenState;
    public static boolean isPaused;
    /**
     * 1627, the same value as OP_OPEN_SHOP.
     */
    final static short OP_MAP_VIEW = OP_BASE_CODE + 5;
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
    static int dialogState;
    public static int activityMode;
    static int buttonWidth;
    static int dirtyFlags;
    static int labelWidth;
    static int labelHeight;
    static int bannerY;
    static int bannerX;
    public static int rowGap;
    static boolean autoLoginFlag;
    static final String account = "account";
    static final String passWord = "passWord";

    static int cursorTick;

    static short[] checkBounds;

    public static final int MODE_NONE = 0;
    public static final byte MODE_BIND = 1;

    static byte gameSetStep;
    final static short OP_OPEN_SHOP = OP_BASE_CODE + 5;
    final static short BTN_ID_RESET = OP_BASE_CODE + 98;
    final static short OP_OPEN_QUEST = OP_BASE_CODE + 96;
    final static short BTN_ID_BACK = OP_BASE_CODE + 100;
    static int buttonWidth2;
    static boolean isConnected;
    static String findAccountText;
    final static short OP_SHOW_BIND = OP_BASE_CODE + 13;
    final static short OP_SHOW_HELP = OP_BASE_CODE + 101;
    final static short OP_SHOW_GUIDE = OP_BASE_CODE + 103;
    static int listLength;
    /**
     * The hint states that accounts are 4 to 10 letters or digits, and the next one states that
     * passwords are 6 to 16. Checks on these inputs should use the same bounds as the text.
     */
    static final String accountHintText =  "注：账号为4~10位且只能由数字和字母组成。";
    static final String passwordHintText = "注：密码为6~16位且只能由数字和字母组成";
    static int buttonCount;
    static final int MODE_NONE2 = 0;
    static final int MODE_ALT = 1;

    public static byte currentStateByte;
    public static String[] args;

    public static String activityCode;
    public static String currentSubtitle;
    public static final byte MODE_DEFAULT = 0;
    public static final int LIST_LIMIT = 20;
    static int helpChoice;
    static short buttonSize;
    final static short OP_CHAT_WINDOW = OP_BASE_CODE + 109;
    final static short OP_CHAT_INPUT = OP_BASE_CODE + 112;
    /**
     * 1723, the same as OP_SHOW_HELP, OP_EXP_PANEL and the last entries of BIND_OP_IDS and
     * CHAT_OP_IDS.
     */
    final static short OP_CHAT_SEND = OP_BASE_CODE + 101;
    final static short OP_CH_LIST = OP_BASE_CODE + 48;
    static short focusedItem;
    static int focusIndex;
    final static short OP_SEARCH = OP_BASE_CODE + 9;
    final static short OP_FILTER = OP_BASE_CODE + 22;
    final static short OP_SORT = OP_BASE_CODE + 20;
    final static short OP_REFRESH = OP_BASE_CODE + 14;
    final static short OP_CLOSE = OP_BASE_CODE + 131;
    static final int MAX_CHAT_LINES = 8;
    static int chatCount;
    final static short OP_ALERT = OP_BASE_CODE + 11;
    final static short OP_CONFIRM = OP_BASE_CODE + 129;
    final static short OP_CANCEL = OP_BASE_CODE + 126;
    final static short OP_APPLY = OP_BASE_CODE + 125;
    final static short OP_RESET = OP_BASE_CODE + 122;
    final static short OP_EXIT = OP_BASE_CODE + 145;
    final static short OP_NEXT = OP_BASE_CODE + 140;
    static short[][][] tileOverlayLayers;
    static short[][][] tileCollisionLayers;
    static int[] tileFlags;
    public final static short OP_SERVER_LIST = OP_BASE_CODE + 6;
    final static short OP_PING = OP_BASE_CODE + 43;
    final static short OP_SCROLL_UP = OP_BASE_CODE + 44;
    final static short OP_SCROLL_DOWN = OP_BASE_CODE + 45;
    final static short OP_PAGE_PREV = OP_BASE_CODE + 46;
    final static short OP_PAGE_NEXT = OP_BASE_CODE + 47;
    public static final int BUTTON_SIZE = 36;
    static final short STATE_CHANGED = 1;
    static short countryIndex;
    static short countryWidth;
    static short countryRowHeight;
    static byte chooseState;
    final static String CHOOSE_COUNTRY_KEY = "chooseCountry";
    static long[][] timestamps;
    static String[][] countryNames;
    static String[][] countryNames2;
    static String[][] kingNames;
    static byte[][] countryLevels;
    static int[][] countryCastles;
    public static final int SORT_NONE = 0;
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = 2;
    public static final int SORT_RANDOM = 3;
    static short boxWidth;
    static short boxHeight;
    static byte cursorMode;
    static int activitySel;
    public static short[] activityBtns;
    static int[] tabRectA;
    static int[] tabRectB;
    static int[] tabRectC;
    static int heightAcc;
    static int infoTop;
    static int infoHeight;

    static int infoWidth;
    static int offsetC;
    public static final int TAB_ONE = 0;
    public static final int TAB_TWO = 1;
    public static final int TAB_THREE = 2;
    public static final int TAB_FOUR = 3;
    public static final int TAB_FIVE = 4;
    static int gapX;
    static int labelHeight2;
    static int listLeft;
    static int listRight;
    static int listTop;
    static int slotPadding;
    static byte countryPage;
    static final byte BTN_NORMAL = 0;
    static final byte BTN_PRESSED = 2;
    static final byte BTN_DISABLED = 4;
    static short[] buttonCodes;
    final static short BTN_HIDDEN = 0;
    public static final int BAR_H = 38;

    static final byte ITEM_TYPE_04 = 4;
    static final byte ITEM_TYPE_05 = 5;
    static final byte ITEM_TYPE_06 = 6;
    static final byte ITEM_TYPE_07 = 7;
    static final byte ITEM_TYPE_08 = 8;
    static final byte ITEM_TYPE_09 = 9;
    static final byte ITEM_TYPE_10 = 10;
    static final byte ITEM_TYPE_11 = 11;
    static final byte ITEM_TYPE_12 = 12;
    static final byte ITEM_TYPE_13 = 13;
    static final byte ITEM_TYPE_14 = 14;
    static final byte ITEM_TYPE_15 = 15;
    static final byte ITEM_TYPE_16 = 16;
    static final byte ITEM_TYPE_17 = 17;
    static final byte ITEM_TYPE_18 = 18;
    static final byte ITEM_TYPE_19 = 19;
    static final byte ITEM_TYPE_20 = 20;
    static final byte ITEM_TYPE_21 = 21;
    static final byte ITEM_TYPE_22 = 22;
    static final byte ITEM_TYPE_23 = 23;
    static final byte ITEM_TYPE_24 = 24;
    static final byte ITEM_TYPE_25 = 25;
    static final byte ITEM_TYPE_26 = 26;
    static final byte ITEM_TYPE_27 = 27;
    static final byte ITEM_TYPE_28 = 28;
    static final byte ITEM_TYPE_29 = 29;
    public static short[] expItems;
    static int currentServer;
    static int expCount;
    static boolean busy2;
    static int expLevel;
    static int expTimer;
    static byte charListState;
    static int resourceMode;
    static int expOffset;
    static String resourceKey;
    static String[] expNames;
    static byte[][] expFlags;
    static long expSeed;
    static boolean expReady;
    /**
     * 1622 + 948 = 2570, still within short range.
     */
    final static short OP_EXP_VIEW = OP_BASE_CODE + 948;
    final static short OP_EXP_LIST = OP_BASE_CODE + 108;
    final static short OP_EXP_PANEL = OP_BASE_CODE + 101;
    final static short OP_EXP_DETAIL = OP_BASE_CODE + 102;
    final static short EXP_NONE = 0;

    final static byte EXP_A = 0;
    final static byte EXP_B = 1;
    final static byte EXP_C = 2;
    final static byte EXP_D = 3;
    public static final int BUTTON_H = 48;
    static int fillA;
    static int fillB;
    static int fillC;
    static int fillD;
    static final byte FILTER_0 = 0;
    static final byte FILTER_1 = 1;
    static final byte FILTER_2 = 2;
    static final byte FILTER_3 = 3;
    static final byte FILTER_4 = 4;

    static long fetchStamp;
    static String fetchKeyA;
    static String fetchKeyB;
    static String challengeLabel;
    static int[] availableIndexes;
    static int challengeStage;
    static int fetchMax;
    public static short[] inputRect;
    public static final String ACTIVITY_ACC_KEY = "activityAcc";
    public static short[][] buttonRects;

    public static byte focusIndex2;
    public static String activityCodeText;

    static String[] nameList;
    static String[] spriteAlt;
    static byte[] frameBuffer;
    static final byte ACT_30 = 30;
    static final byte ACT_31 = 31;
    static final byte ACT_35 = 35;
    static final byte ACT_36 = 36;
    static final byte ACT_37 = 37;
    public final static byte ACT_38 = 38;
    static final byte ACT_39 = 39;
    static final byte ACT_40 = 40;
    static short[] inputBounds;

    static byte partitionMode;
    static byte partitionIndex;

    static short[] panelBounds;
    static String[] portraitNames;
    static int portraitCount;
    static short[] iconIds;
    static short[] iconX;
    static short[] accountBounds;
    static short[] iconZ;
    public static final int MARGIN = 50;
    static boolean areaLoaded;
    static boolean isDirty;
    static boolean allLoaded;
    static boolean groupMode;
    static byte accountStatus;
    public static byte bindChannel;
    public static int groupCount;
    public static String[] areaKeys ;
    public static int[] groupIds;
    public static String[] groupLabels;
    public static String[] endTimes;
    public static String[] activityNames;
    public static byte[] groupFlags ;
   public static String[] areaUrls ;
   public static int groupStartX;
   public static int maxPage;
   public static int curPage;


    public static int groupEndY;
    public static long[] charIds ;
    public static String[] charNames ;
    public static int[] charIcons ;

    public static byte[] charFlags ;
    public static String[] charSlots ;
    static String[][] itemNames;
    static String[][] friendGroups;
    static String[][] friendRoles;
    static String[][] friendStates;
    static byte[][] friendFlags;
    static int[][] friendIds;
    static int[][] friendLevels;

    static String[][] itemCategories;
    static byte[][] itemRanks;
    static String[][] itemIds;
    static String[][][] itemLinks;
    static int[][] itemStocks;

    public static String areaKey ;
    public static final int VIEW_MODE_0 = 0;
    public static final int VIEW_MODE_1 = 1;
    public static final int VIEW_MODE_2 = 2;
    public static final int VIEW_MODE_3 = 3;
    public static final int VIEW_MODE_4 = 4;

    static int[][] pageCounts;
    static boolean connected;
    static String areaTag;
    static String areaQuery;
    static String lastCommand;
    static String pendingCommand;
    public static final int LIST_BOTTOM = 52;
    private static final int TAB_INDEX_44 = 44;
    private static final int TAB_INDEX_46 = 46;

    private static final int OP_LOGIN_NOTICE = OP_BASE_CODE + 129;
    private static final int OP_NOTICE_A = OP_BASE_CODE + 121;
    private static final int OP_NOTICE_B = OP_BASE_CODE + 122;
    private static final int OP_NOTICE_C = OP_BASE_CODE + 124;
    private static final int OP_NOTICE_D = OP_BASE_CODE + 116;
    private static final int OP_NOTICE_E = OP_BASE_CODE + 147;
    private static final int OP_NOTICE_F = OP_BASE_CODE + 140;
    private static final int OP_NOTICE_G = OP_BASE_CODE + 120;
    private static final String REGIST_ACCOUNT_KEY = "registAccount";
    private static final String REGIST_PASSWORD_KEY = "registPassword";
    private static final String REGIST_PASSWORD_CONFIRM_KEY = "registPasswordSure";
    private static final String REGIST_TEL_KEY = "registTel";
    private static final String REGIST_NAME_KEY = "registPlayername";

    public static String[] helpLines;
    public static String helpTarget;
    public final static int VIEW_MODE_ONE = 1;
    public final static int VIEW_MODE_TWO = 2;
    public final static int VIEW_MODE_FOUR = 4;
    public static String noticeText;
    private static final int TAB_SLOT_4 = 4;
    private static final int TAB_SLOT_8 = 8;
    private static final int TAB_SLOT_9 = 9;
    private static final int TAB_SLOT_10 = 10;
    private static final int TAB_SLOT_12 = 12;
    private static final int TAB_SLOT_16 = 16;
    private static final int TAB_SLOT_21 = 21;
    private static final int TAB_SLOT_24 = 24;
    private static final int TAB_SLOT_28 = 28;
    private static final int TAB_SLOT_30 = 30;
    private static final int TAB_SLOT_32 = 32;
    private static final int TAB_SLOT_34 = 34;
    private static final int TAB_SLOT_40 = 40;
    private static final int TAB_SLOT_42 = 42;
    public static final int CMD_53 = 53;
    public static final int CMD_54 = 54;
    public static final int CMD_55 = 55;
    public static final int CMD_56 = 56;
    public static final int CMD_58 = 58;
    public static final int CMD_59 = 59;
    public static final int BOTTOM = 60;
    public static final int CMD_61 = 61;
    static boolean refreshPending;
    static int detailHeight;

    /**
     * Read once during class initialization and fixed afterward. screenWidth2, screenHeight2 and
     * fontHeight2 start from the same calls but can be reassigned.
     */
    private static final int screenWidth = ScreenInfo.getWidth();
    private static final int screenHeight = ScreenInfo.getHeight();
    private static final int STYLE_FLAG_1 = TipDialog.getFrameHeight(1);
    private static final int STYLE_FLAG_2 = TipDialog.getFrameHeight(2);
    private static final int footerHeight = TipDialog.getFrameHeight(8);
    private static final int fontHeight = GraphicsFacade.getFontHeight();
    /**
     * cellWidth, cellHeight and the widths below read these fields through the class name, which
     * still compiles if those lines are moved above this one. They would then silently read 0, so
     * keep these declarations first.
     */
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int fontHeight2 = GraphicsFacade.getFontHeight();
    // sizes scaled from a 240x320 reference screen
    static int cellWidth = LoginController.screenWidth2 * 5 / 240;
    /**
     * Integer scaling truncates: a 320-high screen gives 5, a 640-high one gives 10, and anything
     * under 64 pixels gives 0. cellWidth works the same way against 240: 480 wide gives 10, and
     * under 48 gives 0.
     */
    static int cellHeight = LoginController.screenHeight2 * 5 / 320;
    /**
     * With cellWidth 5 (a 240-wide screen) this is 50; at 480 wide it is 60.
     */
    static int panelWidth2 = LoginController.cellWidth * 2 + 40;
    /**
     * 70 on a 240-wide screen, 80 at 480 wide.
     */
    static int accountWidth2 = LoginController.cellWidth * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);

    static final int lineHeight = GraphicsFacade.getFontHeight();
    private static boolean isAnimating = false;
    static boolean loginPending = false;
    /**
     * Raw offsets equal to OP_LIST_PANEL, OP_RETURN and OP_DETAIL_PANEL. Changing those constants
     * does not update this array.
     */
    final static short[] CHOICE_IDS = {OP_BASE_CODE + 133, OP_BASE_CODE + 140, OP_BASE_CODE + 138};

    public static String userPassword = "";
    public static String accountName = "";
    static String account2 = "";
    static boolean agreeAge = true;
    static String menuName = "mainMenu";
    static String[] debugLabels = {"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    /**
     * Six entries, as menuLabels has six. 1458 + 1622 = 3080 and 95 + 1622 = 1717 have no named
     * constant here. The first, second, third and fifth entries equal BIND_ID_1, BIND_ID_4,
     * BIND_ID_2 and OP_FRIEND_TAB.
     */
    static final short[] MENU_OP_IDS = {OP_BASE_CODE + 65, OP_BASE_CODE + 66, OP_BASE_CODE + 67, 1458 + OP_BASE_CODE, OP_BASE_CODE + 68, 95 + OP_BASE_CODE};
    final static String[] menuLabels = {"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    public static boolean isFirstRun = true;
    public static boolean flagB = false;
    public static boolean ageBlocked = false;
    static boolean canLogin = true;
    /**
     * These byte codes are public and not final, so any code can reassign them, and they cannot be
     * used as switch case labels.
     */
    public static byte BYTE_CODE_NEG1 = (byte) -1;
    public static byte BYTE_CODE_0 = (byte) 0;
    public static byte BYTE_CODE_1 = (byte) 1;
    public static byte BYTE_CODE_2 = (byte) 2;
    public static byte BYTE_CODE_3 = (byte) 3;
    public static byte BYTE_CODE_4 = (byte) 4;
    public static byte BYTE_CODE_5 = (byte) 5;
    public static byte BYTE_CODE_6 = (byte) 6;
    public static byte BYTE_CODE_7 = (byte) 7;
    public static byte BYTE_CODE_8 = (byte) 8;


    /**
     * Same values as OP_LOGIN_NOTICE, OP_NOTICE_A, OP_NOTICE_B and OP_NOTICE_C, written again as
     * raw offsets, so renumbering those constants leaves this array unchanged.
     */
    private static final short[] REGISTER_OP_IDS = {OP_BASE_CODE + 129, OP_BASE_CODE + 121, OP_BASE_CODE + 122, OP_BASE_CODE + 124};
    /**
     * Same values as OP_NOTICE_E and OP_NOTICE_F.
     */
    private static final short[] REGISTER_CMD_IDS = {OP_BASE_CODE + 147, OP_BASE_CODE + 140};
    static String registListKey = "registList";
    static String registCmdKey = "registCmd";
    static String[] registInputs = {"", "", ""};
    static boolean registAgree = true;
    static final String telHint = TextRes.get(1371, "di_注手机号", null);
    static final String markText = TextRes.get(1372, "di_标注内容", null);
    static final String readHint = TextRes.get(1373, "di_注请阅读", null);

    /**
     * Not final either: reassignable, and not usable as case labels.
     */
    public static byte MODE_LEFT = 0;
    public static byte MODE_RIGHT = 1;
    public static byte MODE_UP = 2;
    public static byte MODE_DOWN = 3;
    public static byte MODE_NEG100 = -100;

    static String gameName = TextRes.get(1380, "di_帝王三国", null);
    /**
     * Built during class initialization from gameName, which must stay declared above this line.
     */
    public final static String[] registerMenu = {TextRes.get(1543, "re_说明用户协议", new String[][]{{"游戏名", "" + gameName}})};

    public static byte backIndex = 0;
    public static byte TYPE_NONE = 0;
    public static String inputText = "";
    public static byte inputMode = 0;

    /**
     * Thirteen zero-filled slots, matching the 13 entries of settingLabels and the 13 rows of
     * settingOptions. Changing one of these lengths means changing all three.
     */
    static int[] counters = new int[13];

    final static String[] settingLabels = {TextRes.get(1557, "di_联网设置", null), TextRes.get(1558, "di_画质设置", null), TextRes.get(1559, "di_音乐", null), TextRes.get(1560, "di_音效", null), TextRes.get(1561, "di_内存设置", null), TextRes.get(1562, "di_缓存设置", null), TextRes.get(1563, "di_聊天设置", null), TextRes.get(1564, "di_地图图标", null), TextRes.get(1565, "di_封地显示", null), TextRes.get(1566, "di_默认封地", null), TextRes.get(1567, "di_显示绑定", null), TextRes.get(1568, "di_战场画质", null), TextRes.get(1569, "di_战场显示", null)};

    /**
     * One row per settingLabels entry. Rows hold 2 to 5 options, so a chosen index must be checked
     * against its own row's length, not a shared maximum.
     */
    final static String[][] settingOptions = {
            {TextRes.get(1383, "di_自动", null), TextRes.get(1384, "di_直连", null), TextRes.get(1385, "di_代理", null)},
            {TextRes.get(968, "di_高", null), TextRes.get(969, "di_中", null), TextRes.get(970, "di_低", null)},
            {TextRes.get(1386, "di_开", null), TextRes.get(1387, "di_关", null)},
            {TextRes.get(968, "di_高", null), TextRes.get(969, "di_中", null), TextRes.get(970, "di_低", null), TextRes.get(1387, "di_关", null)},
            {TextRes.get(1388, "di_大", null), TextRes.get(969, "di_中", null), TextRes.get(1389, "di_小", null)},
            {TextRes.get(1388, "di_大", null), TextRes.get(969, "di_中", null), TextRes.get(1389, "di_小", null), TextRes.get(1387, "di_关", null)},
            {TextRes.get(1390, "di_全接收", null), TextRes.get(1391, "di_全不收", null), TextRes.get(1392, "di_关世界", null), TextRes.get(1393, "di_关国聊", null), TextRes.get(1394, "di_关公聊", null)},
            {TextRes.get(1395, "di_全部", null), TextRes.get(1396, "di_部分", null), TextRes.get(1387, "di_关", null)},
            {TextRes.get(1395, "di_全部", null), TextRes.get(1396, "di_部分", null), TextRes.get(1387, "di_关", null)},
            {TextRes.get(1398, "di_场景", null), TextRes.get(1397, "di_列表", null)},
            {TextRes.get(1399, "di_显示", null), TextRes.get(1400, "di_不显示", null)},
            {TextRes.get(968, "di_高", null), TextRes.get(969, "di_中", null), TextRes.get(970, "di_低", null)},
            {TextRes.get(968, "di_高", null), TextRes.get(969, "di_中", null), TextRes.get(970, "di_低", null)}
    };
    /**
     * Not final, so the array can be replaced at run time. It has four entries, as menuLabels2
     * does, and they equal BTN_ID_RESET, OP_OPEN_QUEST, BTN_ID_BACK and OP_RETURN.
     */
    static short[] ACCOUNT_MENU_IDS = {OP_BASE_CODE + 98, OP_BASE_CODE + 96, OP_BASE_CODE + 100, OP_BASE_CODE + 140};
    static final String[] menuLabels2 = {"账号绑定", "修改密码", "找回密码", "返回"};
    static String accountMenuKey = "accM";
    static String smsHelpText = TextRes.get(1546, "di_说明发送短息", null);


    /**
     * Five ids, as bindInputKeys has five keys. The values equal OP_CONFIRM, OP_NOTICE_A,
     * OP_NOTICE_C, OP_SHOW_GUIDE and OP_SHOW_HELP.
     */
    static short[] BIND_OP_IDS = {OP_BASE_CODE + 129, OP_BASE_CODE + 121, OP_BASE_CODE + 124, OP_BASE_CODE + 103, OP_BASE_CODE + 101};
    static String bindAccount = "";

    static String bindPassword = "";

    static String bindTelBuf = "";
    static String bindLayerKey = "binding";
    static String[] bindInputKeys = {"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};

    /**
     * Same values as OP_CONFIRM, OP_CANCEL, OP_APPLY, OP_RESET, OP_EXIT and OP_NEXT.
     */
    static short[] ALTER_OP_IDS = {OP_BASE_CODE + 129, OP_BASE_CODE + 126, OP_BASE_CODE + 125, OP_BASE_CODE + 122, OP_BASE_CODE + 145, OP_BASE_CODE + 140};
    static String accountInput = "";

    static String chatLastLine = "";
    static String chatTarget = "";
    static String chatStatus = "";
    static String alterPwKey = "alterPW";
    static String alterCmdKey = "alterCmd";
    public static String mapHelpText = TextRes.get(1547, "di_说明地图操作", null);
    /**
     * Offsets 43 to 47 match OP_PING through OP_PAGE_NEXT; the last entry equals OP_RETURN.
     */
    static short[] HELP_OP_IDS = {OP_BASE_CODE + 43, OP_BASE_CODE + 44, OP_BASE_CODE + 45, OP_BASE_CODE + 46, OP_BASE_CODE + 47, OP_BASE_CODE + 140};
    static String helpListKey = "helpList";


    static short helpCursor = -1;
    /**
     * Same values as OP_CHAT_WINDOW, OP_CHAT_INPUT and OP_CHAT_SEND.
     */
    static short[] CHAT_OP_IDS = {OP_BASE_CODE + 109, OP_BASE_CODE + 112, OP_BASE_CODE + 101};
    final static String[] numberLabels = {"1", "2", "3", "4", "5"};
    static String helpOpListKey = "helpOpList";
    static int lastTick = 0;
    static short[] countryTextIds = {128, 129, 130, 131};
    static short[] pageCodesB = {132, 717, 718, 719};
    static short hoverX = 0;
    static short hoverY = 0;

    static short hoverIndex = -1;
    static String hoverLabel = "";
    static boolean isHovering = false;


    /**
     * Only the five outer slots exist; each inner array stays null until assigned.
     */
    static short[][][] slotRects = new short[5][][];
    static short[][][] slotSizes = new short[5][][];
    static int drawCount = 0;
    private static short opSeed = 1657;
    private static int pendingIndex = -1;

    static long lastTimeMs = -1L;


    static String activityKey = "activity";
    static String activityDetailKey = "activityDetail";
    static String detailContent = "";
    static boolean isActivityOpen = false;
}
