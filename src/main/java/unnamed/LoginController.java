package unnamed;

import valneRen.game.comUI.RollField;
import valneRen.data.Role;
import java.lang.reflect.Array;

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
    final static short BIND_ID_3 = OP_BASE_CODE + 69;
    final static short OP_FRIEND_TAB = OP_BASE_CODE + 68;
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
    static boolean firstSetup;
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
    private static final int STYLE_FLAG_1 = TipDialog.getFrameHeight(1);
    private static final int STYLE_FLAG_2 = TipDialog.getFrameHeight(2);
    private static final int footerHeight = TipDialog.getFrameHeight(8);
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
    static String menuName = "mainMenu";
    static String[] debugLabels = {"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    /**
     * Six entries, as menuLabels has six. 1458 + 1622 = 3080 and 95 + 1622 = 1717 have no named
     * constant here. The first, second, third and fifth entries equal BIND_ID_1, BIND_ID_4,
     * BIND_ID_2 and OP_FRIEND_TAB.
     */
    static final short[] MENU_OP_IDS = {OP_BASE_CODE + 65, OP_BASE_CODE + 66, OP_BASE_CODE + 67, 1458 + OP_BASE_CODE, OP_BASE_CODE + 68, 95 + OP_BASE_CODE};
    final static String[] menuLabels = {"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    public static boolean rememberAccount = true;
    public static boolean flagB = false;
    public static boolean ageBlocked = false;
    static boolean canLogin = true;
    /**
     * These byte codes are public and not final, so any code can reassign them, and they cannot be
     * used as switch case labels.
     */
    public static byte BYTE_CODE_NEG1 = (byte) -1;
    public static byte BYTE_CODE_5 = (byte) 5;
    public static byte BYTE_CODE_7 = (byte) 7;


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

    static long lastTimeMs = -1L;


    static String activityKey = "activity";
    static String activityDetailKey = "activityDetail";
    static String detailContent = "";
    static boolean isActivityOpen = false;
    public static final String LOGIN_BACK_IMAGE = "loginBakImage";
    public static final int LINE_GAP = 20;
    public static final int TIP_ROWS = 3;
    public static final int HELP_REGIST_DONE = 38;
    public static String[] charExtras;
    public static String hostLabel;
    public static final int TITLE_H = 54;
    private static final short[] rowIconIds = new short[]{1751, 1743, 1744, 1746};
    static String listName = "registList";
    static String commandPrefix = "registCmd";
    static boolean visible = true;
    static final String activateTitle = TextRes.get(1371, "di_\u6ce8\u624b\u673a\u53f7", null);
    static final String readNoticeLabel = TextRes.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", null);
    public static String statusText = "";
    public static byte gameSetMode = (byte) 0;
    static final String[] registMessages = new String[]{TextRes.get(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null), TextRes.get(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null), TextRes.get(1484, "di_\u63d0\u793a\u6ce8\u518c\u6210\u529f", null), TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null), TextRes.get(1473, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u540c", null), TextRes.get(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", null), TextRes.get(1485, "di_\u63d0\u793a\u7f51\u5f02\u6ce8\u8d25", null), TextRes.get(1486, "di_\u63d0\u793a\u7f51\u5f02\u767b\u8d25", null), TextRes.get(1487, "di_\u63d0\u793a\u7528\u6237\u4e0d\u5728", null), TextRes.get(1488, "di_\u63d0\u793a\u5bc6\u7801\u9519\u8bef", null), TextRes.get(1489, "di_\u63d0\u793a\u767b\u8d25\u672a\u77e5", null), TextRes.get(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null), TextRes.get(1460, "di_\u8054\u7f51\u7cfb\u7edf\u53d1\u9001", null), TextRes.get(1491, "di_\u63d0\u793a\u7ed1\u5b9a\u6210\u529f", null), TextRes.get(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null), TextRes.get(1492, "di_\u63d0\u793a\u540d\u4e0d\u7b26", null), TextRes.get(1493, "di_\u63d0\u793a\u9009\u62e9\u5934\u50cf", null), TextRes.get(1494, "di_\u63d0\u793a\u7f51\u5f02\u521b\u8d25", null), TextRes.get(1495, "di_\u63d0\u793a\u89d2\u8272\u521b\u6210", null), TextRes.get(1496, "di_\u63d0\u793a\u521b\u8d25\u540d\u4e0d", null), TextRes.get(1497, "di_\u63d0\u793a\u521b\u8d25\u5df2\u5728", null), TextRes.get(1498, "di_\u63d0\u793a\u521b\u8d25\u4e0a\u9650", null), TextRes.get(1499, "di_\u63d0\u793a\u521b\u8d25\u672a\u77e5", null), TextRes.get(1500, "di_\u63d0\u793a\u5f53\u524d\u9009\u56fd", null), TextRes.get(1501, "di_\u63d0\u793a\u52a0\u56fd\u5bb6\u4e2d", null), TextRes.get(1502, "di_\u63d0\u793a\u7533\u52a0\u5931\u8d25", null), TextRes.get(1503, "di_\u63d0\u793a\u91cd\u65b0\u7533\u8bf7", null), TextRes.get(1504, "di_\u63d0\u793a\u8d25\u56fd\u4e0d\u5728", null), TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null), "\u5ba2\u6237\u7aef\u7248\u672c\u8fc7\u4f4e\uff0c\u662f\u5426\u524d\u53bb\u4e0b\u8f7d\u6700\u65b0\u7684\u5ba2\u6237\u7aef", TextRes.get(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", null), TextRes.get(1506, "di_\u63d0\u793a\u8d26\u5bc6\u9519\u8bef", null), TextRes.get(1507, "di_\u63d0\u793a\u670d\u5173\u91cd\u9009", null), TextRes.get(1508, "di_\u63d0\u793a\u670d\u7ef4\u91cd\u9009", null), TextRes.get(1509, "di_\u63d0\u793a\u670d\u6ee1\u91cd\u9009", null), TextRes.get(1510, "di_\u63d0\u793a\u7f51\u7edc\u5f02\u5e38", null), TextRes.get(1463, "di_\u8054\u7f51\u5730\u56fe\u52a0\u8f7d", null), TextRes.get(1511, "di_\u63d0\u793a\u767b\u8d25\u91cd\u767b", null), TextRes.get(1464, "di_\u8054\u7f51\u9002\u914d\u7f51\u7edc", null), TextRes.get(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", null), TextRes.get(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", null)};
    /**
     * helpFlags, messageFlagsA and messageFlagsB run parallel to registMessages, with 41 entries
     * each. Every index whose helpFlags is 1 is null in both flag tables, so edit all four
     * together.
     */
    static final byte[] helpFlags = new byte[]{(byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0};
    static final short[][] messageFlagsA = new short[][]{null, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 0}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 0}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 1730}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570}, null, new short[]{(short) 2570}, new short[]{(short) 2570}};
    /**
     * This table matches messageFlagsA except at indices 2–11. There, every non-zero entry holds
     * 1730 instead of 2570.
     */
    static final short[][] messageFlagsB = new short[][]{null, null, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 0}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 0}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 1730}, null, new short[]{(short) 1730}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570}, null, new short[]{(short) 2570}, new short[]{(short) 2570}};
    static int helpIndex = -1;
    public static int choiceIndex = -1;
    public static boolean loggingIn = false;
    public static String noticeText = "";
    static int defaultPageLimit = 6;
    /**
     * There are five colours, indexed the same as statusLabels.
     */
    final static int[] colors = new int[]{UiState.palette[2], UiState.palette[2], 16711680, 16776960, 65280};
    static String[] statusLabels = new String[]{"[关闭]", "[" + TextRes.get(1448, "di_\u7ef4\u62a4", null) + "]", "[" + TextRes.get(1449, "di_\u7206\u6ee1", null) + "]", "[" + TextRes.get(1450, "di_\u7e41\u5fd9", null) + "]", "[" + TextRes.get(1215, "di_\u826f\u597d", null) + "]"};
    static boolean busy3 = false;
    public  static String bindAccountCode = "";
    public static String bindPasswordCode = "";
    public  static boolean channelValidated = false;
    public static boolean flagBind = false;
    public static int loginFlags = 0;
    static boolean flagWait = false;
    public static boolean activatePending = false;
    public static String errorText = null;

    /**
     * Draws the five registration rows laid out in "registList" under the keys "registCmd0" to
     * "registCmd4". Rows 0–2 are input fields, row 3 is a text line and row 4 is a checkbox.
     * pendingAction marks the focused row, or a tip-only state when it is 5.
     */
    static void drawRegistPanel() {
        drawWindow(1627);
        int Y;
        int H;
        int rightIconW;
        for (int i = 0; i < 5; i++) {
            String cmdKey = commandPrefix + i;
            int X = MenuManager.getLineX(listName, cmdKey);
            Y = MenuManager.getLineY(listName, cmdKey);
            H = TextItemStore.getHeight(cmdKey);
            int leftIconW;
            if (i == 3 || i == 4) {
                if (i == 3) {
                    String text = TextRes.get(1374, "di_\u7528\u6237\u534f\u8bae", null);
                    TipDialog.drawShadowText(text, X, Y + (cameraY - fontHeight) / 2, 8321219, 0, 0);
                    if (pendingAction == i) {
                        // The focus frame starts 6 px left and 3 px up, and is 12 px wider and 6
                        // px taller than the content, so the content sits centred inside it.
                        X -= 6;
                        TipDialog.drawPanel9(3, X, Y - 3, GraphicsFacade.stringWidth(text) + 12, H + 6);
                    }
                } else {
                    int imgW = ResHub.getImageWidth(1656, 0);
                    leftIconW = Y + (cameraY - ResHub.getImageHeight(1656, 0)) / 2;
                    ResHub.drawRes(1656, X + 5, leftIconW, 0);
                    String text = TextRes.get(1376, "di_\u540c\u610f", null);
                    TipDialog.drawShadowText(text, X + imgW + 10, Y + (cameraY - fontHeight) / 2, 8321219, 0, 0);
                    // The tick image is drawn over the box only while visible is true.
                    if (visible) {
                        ResHub.drawRes(1657, X + 5, Y, 0);
                    }

                    if (pendingAction == i) {
                        X -= 6;
                        TipDialog.drawPanel9(3, X, Y - 3, imgW + 5 + 12 + agreeWidth, H + 6);
                    }
                }
            } else {
                // Rows 0 and 1 are offset by labelWidthLeft and row 2 by accountWidth. Only
                // indices 0–2 of rowIconIds are reached here.
                leftIconW = i < 2 ? labelWidthLeft : accountWidth;
                ResHub.drawRes(rowIconIds[i], X - leftIconW - 2, Y + (activityMode - cameraY) / 2, 0);
                String text = registerFields[i];
                int k;
                // password fields are masked
                if (i == 1 || i == 2) {
                    if (Platform.getType() != 3) {
                        text = registerFields[i].equals("") ? "" : "******";
                    } else {
                        text = "";

                        for (k = 0; k < registerFields[i].length(); ++k) {
                            text = text + "*";
                        }
                    }
                }

                TipDialog.drawInputField(X, Y, fieldGap, activityMode, text, pendingAction == i);
                // In this branch i is always 0–2, so every input field gets the right-hand icon.
                if (i < 3) {
                    k = X + fieldGap + 2;
                    rightIconW = Y + (activityMode - labelWidthNarrow) / 2;
                    ResHub.drawRes(1742, k, rightIconW, 0);
                }
            }
        }

        rightIconW = panelWidth - 30;
        // Two text lines with 2 px spacing; a font height of 16 gives 36.
        H = (2 + fontHeight) * 2;
        // The value 3 sets bit 0, which adds the second help line. The value 2 shows only the tip,
        // and 0 draws nothing. Rows 0–2 use 3, and rows 3–5 use 2.
        byte drawHeader = 0;
        String text = "";
        if (pendingAction == 0) {
            text = "注：账号为4~10位且只能由数字和字母组成。";
            drawHeader = 3;
        } else if (pendingAction == 1 || pendingAction == 2) {
            text = "注：密码为6~16位且只能由数字和字母组成";
            drawHeader = 3;
        } else if (pendingAction == 3) {
            drawHeader = 2;
            text = activateTitle;
            int H2 = (2 + fontHeight) * 3;
        } else if (pendingAction == 4) {
            drawHeader = 2;
            text = readNoticeLabel;
            int H2 = (2 + fontHeight) * 3;
        } else if (pendingAction == 5) {
            text = readNoticeLabel;
            drawHeader = 2;
            int H2 = (2 + fontHeight) * 3;
        }

        if (drawHeader != 0) {
            int tipX = panelX + 15;
            // Despite its name this is a Y position: the top of row "registCmd5", minus mapHeight,
            // minus three text lines.
            int textWidth = MenuManager.getLineY(listName, commandPrefix + "5") - mapHeight - (2 + fontHeight) * 3;
            String label = TextRes.get(1377, "di_\u6ce8", null);
            // The scrolling text starts after the label and is narrowed by the label's width, so
            // the two never overlap. The fixed notice is always appended to the row tip.
            RollField.draw("regist_tip_msg", text + "为避免玩家不必要的损失，请勿进行线下账号交易及帐号共享的行为。",
                    GraphicsFacade.stringWidth(label) + tipX, textWidth, rightIconW
                            - GraphicsFacade.stringWidth(label), true, '\uffff');
            TipDialog.drawShadowText(label, tipX, textWidth, 16737288, 4851720, 0);
            if ((drawHeader & '\001') == 1) {
                // The help line sits two text lines below the tip.
                textWidth += (2 + fontHeight) * 2;
                TipDialog.drawShadowText(helpLabel, tipX, textWidth, 8708054, 19736, 0);
            }
        }

        MenuManager.drawList(listName, true, true);
    }

    /**
     * The key is kept in fetchKeyA before request 101 is queued.
     */
    public static void requestCharacterInfo(String serverKey) {
        fetchKeyA = serverKey;
        HttpClient.enqueue(101, "/getCharacterInfo?session=" + HttpClient.getOrder() + "&channel="
                + ServerConfig.getChannel() + "&serverKey=" + serverKey);
    }

    static void clearRegistState() {
    }

    /**
     * Parses a backtick-separated reply. Its layout is status, then count, then count groups of
     * id, name, flag and icon, then nameCount, then that many names, then the label. For example,
     * count 2 puts the groups at fields 2–9 and nameCount at field 10. A status other than "1"
     * shows the fixed failure text when it is the only field, and otherwise shows the server's own
     * text in field 1.
     */
    public static void onRegistListResponse(String response) {
        String[] parts = TextUtil.split(response, "`");
        if (parts != null && parts.length > 0) {
            if (parts[0].equals("1")) {
                int count = ScreenInfo.parseInt(parts[1]);
                charIds = new long[count];
                charNames = new String[count];
                charIcons = new int[count];
                charFlags = new byte[count];
                charSlots = new String[count];
                charExtras = new String[count];
                int pos = 2;
                for (int i = 0; i < count; i++) {
                    charIds[i] = ScreenInfo.parseLong(parts[pos++]);
                    charNames[i] = parts[pos++];
                    charFlags[i] = (byte) ScreenInfo.parseInt(parts[pos++]);
                    charIcons[i] = ScreenInfo.parseInt(parts[pos++]);
                    charSlots[i] = null;
                    charExtras[i] = null;
                }
                int nameCount = ScreenInfo.parseInt(parts[pos]);
                String[] names = new String[nameCount];
                int matched = 0;
                pos++;
                // count the names that appear in the third group
                for (int i = 0; i < nameCount; i++) {
                    String name = names[i] = parts[pos++];
                    for (int k = 0; k < friendGroups[2].length; k++) {
                        if (name.equals(friendGroups[2][k])) {
                            matched++;
                            break;
                        }
                    }
                }
                availableIndexes = new int[matched];
                int filled = 0;
                // Each entry is the position in friendGroups[2] of a returned name, kept in reply
                // order. Names not in that group are dropped. A name sent twice yields two
                // entries.
                for (int i = 0; i < nameCount; i++) {
                    for (int k = 0; k < friendGroups[2].length; k++) {
                        if (names[i].equals(friendGroups[2][k])) {
                            availableIndexes[filled++] = k;
                            break;
                        }
                    }
                }
                challengeLabel = parts[pos];
                beginConnect();
                TipDialog.setTipOpen(false);
            } else if (parts.length == 1) {
                TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
            } else {
                TipDialog.showConfirm(parts[1]);
            }
        } else {
            TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
        }
    }

    /**
     * Runs once per frame. It returns 0 once the treaty is closed and -1 while it stays open.
     * currentStateByte 0 gives focus to the text gauge, and 1 gives it to the button row.
     */
    public static int checkTreatyState() {
        int activeState = 3;
        String listId = "treaty";
        int inputResult = GaugeRegistry.handleInput(listId, currentStateByte == 0 ? 3 : 2);
        // Focus moves from the scrolling text to the buttons when the gauge returns 2 or its value
        // at index 3 has reached the one at index 7. Input is cleared only in the first case.
        if (inputResult == 2 || GaugeRegistry.getValues(listId)[3] >= GaugeRegistry.getValues(listId)[7]) {
            currentStateByte = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }

        // The cursor is read before this frame's key handling; an activation reads it again, as a
        // touch moves it to the line it presses.
        byte cursor = MenuManager.getCursor(listId);
        // Key 1 on the first button hands focus back to the text.
        if (ViewBridge.isKeyDown(1) && currentStateByte == 1) {
            if (cursor == 0) {
                currentStateByte = 0;
                ViewBridge.resetInput();
            }
        }

        // Key 262144 jumps to the last filled line, one above the first free one.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 1);
            ViewBridge.resetInput();
        }

        String result = MenuManager.pollLine(listId, currentStateByte == 1 ? activeState : 2);
        // A result ending in "2" is an activation. Cursor 0 and 1 page back and forward through
        // args, held within 0 and args.length - 1. Cursor 2 drops the pages and ends with 0.
        if (result.endsWith("2")) {
            cursor = MenuManager.getCursor(listId);
            if (cursor == 0) {
                if (backIndex > 0) {
                    backIndex = (byte) (backIndex - 1);
                    drawTreatyText(args[backIndex]);
                }
            } else if (cursor == 1) {
                if (backIndex < args.length - 1) {
                    backIndex = (byte) (backIndex + 1);
                    drawTreatyText(args[backIndex]);
                }
            } else if (cursor == 2) {
                args = null;
                return 0;
            }
        }

        return -1;
    }

    /**
     * Platform mode 1 reports through showDialog and sets dialogKind to 6 on success. Other
     * platforms use showNotice or showConfirm. A single field carries only the status. With more
     * fields, the trimmed field 1 is the server's message, and on success another line is appended
     * to it.
     */
    public static void onTreatyResponse(String response) {
        if (Platform.getType() == 1) {

            String[] parts = TextUtil.split(response, "`");
            if (parts == null || parts.length <= 0) {
                TipDialog.showDialog((byte) 0,
                        TextRes.get(2197, "di_\u8f6c\u670d\u8bf7\u6c42\u5931\u8d25", null),
                        (byte) 0);
                return;
            }

            String str;

            if (parts.length == 1) {
                if (parts[0].equals("1")) {
                    TipDialog.showDialog((byte) 2,
                            TextRes.get(
                                    1531, "di_\u63d0\u793a\u8f6c\u670d\u6210\u529f",
                                    null),
                            (byte) 0);
                    TipDialog.setTipOpen(false);
                    LoginScreen.dialogKind = 6;
                } else {
                    TipDialog.showDialog(
                            (byte) 0,
                            TextRes.get(
                                    1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25",
                                    null),
                            (byte) 0);
                    return;
                }

                return;
            }

            str = parts[1].trim();
            if (parts[0].equals("1")) {
                TipDialog.showDialog(
                        (byte) 2,
                        (str + "\n" + TextRes.get(1452,
                                "di_\u76f4\u63a5\u767b\u5f55", null)), (byte) 0);
                TipDialog.setTipOpen(false);
                LoginScreen.dialogKind = 6;
            } else {
                TipDialog.showDialog((byte) 0, str, (byte) 0);
            }

        } else {
            String[] parts = TextUtil.split(response, "`");
            if (parts == null || parts.length <= 0) {
                TipDialog.showConfirm(TextRes.get(2197, "di_\u8f6c\u670d\u8bf7\u6c42\u5931\u8d25", null));
                return;
            }
            String str;
            if (parts.length == 1) {
                if (parts[0].equals("1")) {
                    showNotice(TextRes.get(1531, "di_\u63d0\u793a\u8f6c\u670d\u6210\u529f", null));
                } else {
                    TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
                    return;
                }
                return;
            }
            str = parts[1].trim();
            if (parts[0].equals("1")) {
                showNotice(str + "\n" + TextRes.get(1452, "di_\u76f4\u63a5\u767b\u5f55", null));
            } else {
                TipDialog.showConfirm(str);
            }
        }
    }

    public static void checkRegistSuccess() {
        int createRoleListId = 2;
        String listId = "registsuc";
        int state;
        int inputResult = GaugeRegistry.handleInput(listId, currentStateByte == 0 ? 3 : 2);
        if (inputResult == 2 || GaugeRegistry.getValues(listId)[3] >= GaugeRegistry.getValues(listId)[7]) {
            currentStateByte = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }

        byte selIdx = MenuManager.getCursor(listId);
        if (ViewBridge.isKeyDown(1) && currentStateByte == 1) {
            if (selIdx == 0) {
                currentStateByte = 0;
                ViewBridge.resetInput();
            }
        }

        if (ViewBridge.isKeyDown(262144)) {
            currentStateByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            currentStateByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, 0);
            ViewBridge.resetInput();
        }

        // The list is polled with 3 while the buttons have focus, and with 2 otherwise.
        state = currentStateByte != 1 ? createRoleListId : 3;
        String result = MenuManager.pollLine(listId, state);
        if (result.endsWith("2")) {
            // The first row goes to help dialog 38 (HELP_REGIST_DONE) when readStatus is 0, and
            // logs in otherwise. The second row removes the gauge, then the list, and returns to
            // screenState 0.
            if (selIdx == 0) {
                if (DataReader.getConnectionMode() == 0) {
                    showHelpDialog(38);
                } else {
                    validateAndLogin();
                }
            } else if (selIdx == 1) {
                GaugeRegistry.remove(listId);
                MenuManager.removeList(listId, true);
                screenState = 0;
            }
        }

    }

    /**
     * A null response leaves hostLabel unchanged. The tip is closed in every case.
     */
    public static void onLinkAccountResult(String response) {
        if (Platform.getType() == 1) {
            if (response != null) {
                hostLabel = response;
                UiState.showConfirm(response, 0);
                LoginScreen.dialogKind = 4;
            }
        } else if (response != null) {
            hostLabel = response;
            loginMode = (byte) 2;
            LoginScreen.setAccountName(hostLabel);
        }

        TipDialog.setTipOpen(false);
    }

    public static void drawRegistSuccessPanel() {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3505, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, boxWidth, boxHeight);
        MenuManager.drawList("registsuc", currentStateByte == 1, true);
        int textX = TipDialog.layoutX + 10;
        int textY = TipDialog.layoutCenterY + 10;
        // The gauge sits 15 px inside the box's right edge, and the text width is cut by the same
        // 15 px so the two do not overlap.
        GaugeRegistry.draw("registsuc", textX + boxWidth - 15, textY, boxHeight - 10);
        short scrollOffset = GaugeRegistry.getValues("registsuc")[5];
        GraphicsFacade.setColor(8321219);
        // The text is shifted up by the gauge offset at index 5 and clipped to the box.
        GraphicsFacade.drawWrappedTextEndY(statusText, textX, textY - scrollOffset, textX, textY, boxWidth - 15, boxHeight - 10);
    }

    /**
     * Outside platform mode 1, state 1 leaves the screen unchanged. Any other state opens activity
     * input at screenState 61.
     */
    public static void onActivateResponse(String response) {
        byte index = DataReader.readByte(response);
        if (Platform.getType() == 1) {
            if (index == 0) {
                LoginScreen.sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
                TipDialog.showDialog((byte) 1, TextRes.get(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", null), (byte) 0);
            } else {
                LoginScreen.initActivationDialog();
                TipDialog.showDialog((byte) 0, TextRes.get(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", null), (byte) 0);
            }
        } else if (index != 1) {
            screenState = 61;
            initActivityInput();
            TipDialog.showConfirm(TextRes.get(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", null));
        }
    }

    /**
     * gameSetMode is cleared after showGameSetScreen runs, so any value that call sets is replaced
     * by 0.
     */
    public static void resetState() {
        showGameSetScreen();
        gameSetMode = 0;
    }
   static final short OP_BIND_PANEL = 1745;
   static final short OP_HELP_PANEL = 1751;
   static final short OP_SETTINGS_PANEL = 1743;
   static final short OP_ACTIVATE_PANEL = 1762;
   static final short BIND_ID_2 = 1689;
   static final short BIND_ID_4 = 1688;
   static final short BIND_ID_5 = 1692;
   static int LABEL_W;
   public static int inputHeight;
   static boolean busy = false;
   public static byte BYTE_CODE_2 = 2;
   static short[] accountMenuIcons = new short[]{1720, 1718, 1722, 1762};
   static String findPassHint = TextRes.get(1546, "di_说明发送短息", (String[][])null);
   static short[] bindIcons = new short[]{1751, 1743, 1746, 1725, 1723};

   /**
    * In login mode (0) every outcome, including an unreadable reply, continues the login flow.
    * Only mode 1 reports the result to the player.
    */
   public static void handleIdentityCheck(String data) {
      TipDialog.setTipOpen(false);
      if (!ScreenInfo.isValidResponse(data)) {
         if (LoginScreen.getMode() == 0) {
            LoginScreen.performLoginFlow();
         } else {
            TipDialog.showConfirm(TextRes.get(1533, "di_提示身份失败", (String[][])null));
         }
      } else if (ScreenInfo.parseResultCode(data) == 0) {
         if (LoginScreen.getMode() == 0) {
            LoginScreen.performLoginFlow();
         } else if (LoginScreen.getMode() == 1) {
            TipDialog.showWaiting(TextRes.get(1534, "di_提示沉迷成功", (String[][])null));
         }
      } else if (LoginScreen.getMode() == 0) {
         LoginScreen.performLoginFlow();
      } else if (LoginScreen.getMode() == 1) {
         // Both buttons carry id -1. The follow-up is driven by GameFlow.subState 3, the same
         // state handleAntiFraudResult sets on failure.
         short[] ids = new short[]{-1, -1};
         String[] titles = new String[]{"认证", "关闭"};
         TipDialog.showPair(TextRes.get(1535, "di_提示迷未认证", (String[][])null), ids, titles);
         GameFlow.subState = 3;
      }

   }

   /**
    * Returns 1 when settings were saved, 0 when the screen was left, and -1 while it stays open.
    * Mode 1 is the restore-defaults prompt raised from the button bar.
    */
   public static int processGameSetState() {
      if (gameSetMode == 0) {
         return runGameSetFlow();
      } else {
         if (gameSetMode == 1) {
            int choice = UiState.pollConfirmInput();
            if (choice == 1) {
               ScriptResourceManager.clearScriptStores();
               // On platform type 3 this shows a notice and returns 0 without refreshing the
               // screen or showing the follow-up prompt.
               if (Platform.getType() == 3) {
                  TipDialog.showConfirm(TextRes.get(1475, "di_提示游戏恢复", (String[][])null));
                  return 0;
               }

               ScreenInfo.refresh();
               UiState.showPrompt(TextRes.get(1544, "di_说明恢复设置", (String[][])null), (short)-1, (String)null, 1);
            } else if (choice == 0) {
               gameSetMode = 0;
               // a click left pending by the prompt's back key (pollConfirmInput marks the timer) is not the settings'
               TipDialog.resetTimer();
            }
         }

         return -1;
      }
   }

   public static void handleAntiFraudResult(String data) {
      if (DataReader.readByte(data) == 0) {
         TipDialog.showConfirm(TextRes.get(2140, "di_通过防沉迷", (String[][])null));
         GameFlow.subState = 4;
      } else {
         short[] ids = new short[]{-1, -1};
         String[] titles = new String[]{"认证", "关闭"};
         TipDialog.showPair(TextRes.get(1535, "di_提示迷未认证", (String[][])null), ids, titles);
         GameFlow.subState = 3;
      }

   }

   public static void onGameSetAction() {
      if (gameSetMode == 0) {
         drawGameSetItems();
      } else if (gameSetMode == 1) {
         UiState.drawPrompt();
      }

   }

   /**
    * Sends the request only once a bind has succeeded; before that this does nothing.
    */
   public static void validateUser(String session) {
      if (flagBind) {
         HttpClient.enqueue(18, "system/user/validate.action?session=" + session + "&target=1,2");
      }

   }

   public static void showGameSetScreen() {
      screenState = 36;
      int cellWidth = TipDialog.getFrameHeight(8);
      // The usable list height is shared by 13 rows, one per settings slot, with 3 px of gap each.
      // For example, a bottom of 500 and a cell width of 40 give 445 / 13 - 3 = 31. A bottom of
      // 400 would give 23, so the floor of 30 applies, which matches the fixed 30 px rows drawn in
      // drawGameSetItems.
      int rowHeight = (TipDialog.layoutBottom - cellWidth - 15) / 13 - 3;
      if (rowHeight < 30) {
         rowHeight = 30;
      }

      String[] buttonKeys = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ListWidget.remove("gameset");
      if (ListWidget.create("gameset", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - cellWidth - 15)}) == 0) {
         for(int row = 0; row < 13; ++row) {
            ListWidget.addRow("gameset", rowHeight);
         }
      }

      MenuManager.removeList("gameset", true);
      TextItemStore.addIconItem(buttonKeys[0], 8, 2570, 2570, "", 70);
      TextItemStore.addIconItem(buttonKeys[1], 8, 3775, 3775, "恢复", 70);
      TextItemStore.addIconItem(buttonKeys[2], 8, 2547, 2547, "", 70);
      if (MenuManager.addList("gameset") == 0) {
         int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - cellWidth;
         MenuManager.addPositionedLine("gameset", buttonKeys[0], TipDialog.layoutX + 5, buttonY);
         // The middle button is centred on the screen. The outer two are inset 5 px from the panel
         // edges, and all three are 70 wide.
         MenuManager.addPositionedLine("gameset", buttonKeys[1], (screenWidth2 - 70) / 2, buttonY);
         MenuManager.addPositionedLine("gameset", buttonKeys[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - 70, buttonY);
      }

      loadGameSetIcons();
   }

   public static void handleServerData(String data) {
      // "-1" means there is nothing to apply. Otherwise the reply holds backtick-separated fields,
      // and the second one is stored as the value sendRoleInfo later sends as the account.
      if (!data.equals("-1")) {
         String[] parts = TextUtil.split(data, "`");
         if (parts.length >= 2) {
            HttpClient.setError(parts[1]);
         }

         runPendingLoginAction();
      }

   }

   /**
    * Copies the stored settings into counters. Edits on the screen change only these copies until
    * the player confirms on the button bar.
    */
   public static void loadGameSetIcons() {
      for(int index = 0; index < 13; ++index) {
         counters[index] = ScriptResourceManager.getInfoByte(index);
      }

   }

   public static void setServerUrl(String url) {
      // Values not starting with "http" are ignored. A trailing slash is added when missing, so
      // the stored value always ends in exactly one.
      if (url.startsWith("http")) {
         url = !url.endsWith("/") ? url + "/" : url;
         ServerConfig.account = url;
         sendChannelValidate();
      }

   }

   /**
    * gameSetStep 0 means focus is on the setting rows and 1 means it is on the button bar. Returns
    * 1 after a save, 0 on leaving without saving, and -1 otherwise.
    */
   static int runGameSetFlow() {
      int timerState = TipDialog.checkTimer();
      int activated = 0;
      if (timerState == 0) {
         // These two keys jump focus to the first and to the last button respectively.
         // findFreeLine minus 1 is the index of the last line.
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", 0);
            ViewBridge.resetInput();
            gameSetStep = 1;
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", MenuManager.findFreeLine("gameset") - 1);
            ViewBridge.resetInput();
            gameSetStep = 1;
         }

         // Pressing key 1 while the first button is focused hands focus back to the rows.
         if (gameSetStep == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("gameset") == 0) {
            gameSetStep = 0;
            ViewBridge.resetInput();
         }

         int pollMode = gameSetStep == 1 ? 3 : 2;
         String line = MenuManager.pollLine("gameset", pollMode);
         // A polled line ending in "2" is an activation. One ending in "1" only moves focus to the
         // buttons and ends this frame.
         if (line.endsWith("2")) {
            ViewBridge.resetInput();
            // a touched button takes the focus from the rows
            gameSetStep = 1;
            activated = 1;
         } else if (line.endsWith("1")) {
            gameSetStep = 1;
            return -1;
         }

         int rowResult = ListWidget.update("gameset", gameSetStep != 0 ? 2 : 3);
         // A result equal to the row count means focus ran off the end of the list and moves to
         // the buttons. A result of -100 or less returns focus to the rows, and one of 10000 or
         // more activates the current row.
         if (rowResult == ListWidget.getCount("gameset") && gameSetStep == 0) {
            gameSetStep = 1;
            ViewBridge.resetInput();
         } else if (rowResult <= -100) {
            gameSetStep = 0;
         } else if (rowResult >= 10000) {
            gameSetStep = 0;
            activated = 1;
         }
      }

      if (timerState == 2 || activated != 0) {
         int selected;
         if (gameSetStep == 0) {
            selected = ListWidget.getSelected("gameset");
            // Activating a row cycles its value, wrapping to 0 after the last option.
            if (counters[selected] < settingOptions[selected].length - 1) {
               ++counters[selected];
            } else {
               counters[selected] = 0;
            }
         } else if (gameSetStep == 1) {
            selected = MenuManager.getCursor("gameset");
            if (selected == 0) {
               // Sound is switched only when slot 2 actually changed, and this must happen before
               // the loop below overwrites the stored value it is compared with.
               if (ScriptResourceManager.getInfoByte(2) != counters[2]) {
                  // row 2's value 0 is 开
                  if (counters[2] == 0) {
                     SoundPlayer.enable();
                  } else {
                     SoundPlayer.disable();
                  }
               }

               for(int index = 0; index < 13; ++index) {
                  ScriptResourceManager.setInfoByte(index, counters[index]);
               }

               ScriptResourceManager.saveInfo();
               MenuManager.removeList("gameset", true);
               return 1;
            }

            // Button 1 does not leave the screen. It opens the restore prompt and switches to mode
            // 1, which processGameSetState then handles.
            if (selected == 1) {
               UiState.showPrompt(TextRes.get(1545, "di_说明资源更新", (String[][])null), (short)-1, (String)null, 1);
               MenuManager.setCursor("illu", 1);
               gameSetMode = 1;
            } else if (selected == 2) {
               MenuManager.removeList("gameset", true);
               return 0;
            }
         }
      }

      return -1;
   }

   public static void onGameBoxCheck(String isSuccess) {
      // The parameter is not read. The activation request is skipped only on platform type 3 when
      // the version name is not "gamebox".
      if (Platform.getType() != 3 || GameConfig.getChannelMotherId().equals("gamebox")) {
         sendActivateRequest();
      }
   }

   static void drawGameSetItems() {
      UiState.drawCaptionCode((short)2910);
      short x = ListWidget.getBounds("gameset")[0];
      short y = ListWidget.getBounds("gameset")[1];
      short width = ListWidget.getBounds("gameset")[2];
      short height = ListWidget.getBounds("gameset")[3];
      ListWidget.drawScrollBar("gameset", x + width + 2, y, height);
      short scroll = ListWidget.getBounds("gameset")[4];
      // The caller's clip is saved so the rows can be clipped to the list box, and it is restored
      // afterwards.
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(x, y, width, height);

      for(int row = 0; row < ListWidget.getCount("gameset"); ++row) {
         int rowY = ListWidget.getItemY("gameset", row);
         // A 30 px row is drawn when any part of it falls inside the scrolled viewport 0..height.
         if (rowY + 30 - scroll > 0 && rowY - scroll <= height) {
            boolean selected = ListWidget.getSelected("gameset") == row && gameSetStep == 0;
            TipDialog.drawPanel9(5, x, y + rowY - scroll, width, 30);
            int lineY = y - scroll + rowY;
            TipDialog.drawTextLine(settingLabels[row], x + 5, lineY + (30 - fontHeight) / 2, 0, selected ? 8321219 : UiState.palette[2]);
            TipDialog.drawTextLine("[" + settingOptions[row][counters[row]] + "]", x + width - GraphicsFacade.stringWidth("[" + settingOptions[row][counters[row]] + "]") - 10, lineY + (30 - fontHeight) / 2, 0, selected ? 16383799 : UiState.palette[2]);
            if (selected) {
               // The selection frame extends 2 px left and right and 3 px up and down around the
               // 30 px row, giving width + 4 by 36.
               TipDialog.drawPanel9(3, x - 2, y + rowY - 3 - scroll, width + 4, 36);
            }
         }
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      TipDialog.drawLabeledBox(x + 2, y + height + 5, 10, width + 15, "", false);
      // the buttons go on the bar under the rows
      MenuManager.drawList("gameset", gameSetStep == 1, true);
   }

   public static void sendRoleInfo(String roleName) {
      if (flagBind) {
         helpTarget = roleName;
         // With no stored account, bit value 4 of loginFlags is set instead of sending. The call
         // with -5 (that is, ~4) clears the same bit once a send happens.
         if (HttpClient.getError() != null && !HttpClient.getError().equals("")) {
            loginFlags &= -5;
            HttpClient.enqueue(111, "data/game/role.action?channel=" + GameConfig.getChannelId() + "&account=" + HttpClient.getError() + "&role=" + roleName + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            errorText = areaKey;
            if (ScriptResourceManager.updateFlag == 1) {
               errorText = LoginScreen.gridTitle;
            }
         } else {
            loginFlags |= 4;
         }
      }

   }

   public static void showAccountMenu() {
      screenState = 8;
      // The items are half the screen wide and placed at a quarter of the width, which centres
      // them.
      buttonWidth2 = (short)(screenWidth / 2);
      int backHeight = TipDialog.getFrameHeight(0);
      int cellHeight = TipDialog.getFrameHeight(1);
      // Centres the first three entries vertically, with entry 3 excluded because it is pinned to
      // the bottom. For example, a height of 640 and a cell height of 50 give (640 - 60 * 3) / 2 =
      // 230, so the entries sit at 230, 290 and 350.
      int topY = (screenHeight - (cellHeight + 10) * (accountMenuIcons.length - 1)) / 2;
      MenuManager.removeList(accountMenuKey, true);
      MenuManager.addList(accountMenuKey);

      int index;
      for(index = 0; index < accountMenuIcons.length; ++index) {
         String key = "accCmd" + index;
         TextItemStore.addIconItem(key, index == 3 ? 1 : 0, accountMenuIcons[index], accountMenuIcons[index], menuLabels2[index], buttonWidth2);
         MenuManager.addPositionedLine(accountMenuKey, key, (screenWidth - buttonWidth2) / 2, index == 3 ? screenHeight - 20 - backHeight : (cellHeight + 10) * index + topY);
      }

   }

   public static void resetRoleName(String response) {
      helpTarget = null;
   }

   static void handleAccountAction() {
      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor(accountMenuKey, MenuManager.findFreeLine(accountMenuKey) - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine(accountMenuKey, 3);
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor(accountMenuKey);
         if (cursor == 0) {
            // These version names get a "not open" notice in place of binding and of password
            // recovery.
            if (!GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi") && !GameConfig.getChannelMotherId().equals("ydjd")) {
               // Binding info is fetched on first use. Once bindAccountCode is filled, it is shown
               // directly under screenState 59, which equals CMD_59.
               if (bindAccountCode.equals("")) {
                  bindAccount();
                  TipDialog.showWaiting(TextRes.get(1453, "di_联网绑定信息", (String[][])null));
               } else {
                  screenState = 59;
                  UiState.showPrompt(bindAccountCode, (short)-1, "", 0);
               }
            } else {
               TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
            }
         } else if (cursor == 1) {
            openAccountDialog();
         } else if (cursor == 2) {
            if (!GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi") && !GameConfig.getChannelMotherId().equals("ydjd")) {
               if (bindPasswordCode.equals("")) {
                  resetPassword();
                  TipDialog.showWaiting(TextRes.get(1454, "di_联网密码信息", (String[][])null));
               } else {
                  // 60 is the value of the BOTTOM constant.
                  screenState = 60;
                  UiState.showPrompt(bindPasswordCode, (short)5977, (String)null, 0);
               }
            } else {
               TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
            }
         } else if (cursor == 3) {
            screenState = getChoiceIndex();
         }
      }

   }

   public static void onRefreshClicked(String data) {
      runPendingLoginAction();
   }

   static void enterAccountView() {
      drawWindow(1627);
      MenuManager.drawList(accountMenuKey, true, true);
   }

   public static void ignoreEvent(String data) {
   }

   static void onIdle() {
   }

   public static void onReturnClicked(String data) {
      runPendingLoginAction();
   }

   public static void showFindPassScreen() {
      screenState = 34;
      listLength = 0;
      MenuManager.removeList(bindLayerKey, true);
      MenuManager.addList(bindLayerKey);
      // LABEL_W is set only in showBindScreen, so this input uses whatever value it last received
      // there.
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      inputHeight = GraphicsFacade.getFontHeight() + 6;
      TextItemStore.addTextItem(bindInputKeys[0], LABEL_W, inputHeight);
      MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[0], x, y);
      y += inputHeight + rowGap;
      int buttonWidth = screenWidth / 3;
      int margin = (screenWidth - buttonWidth) / 2;
      TextItemStore.addIconItem("findpass", 2, 1721, 1721, (String)null, buttonWidth);
      // (screenWidth - margin) / 2 equals margin, so the button is centred. For example, a width
      // of 480 gives a button of 160 at x = 160.
      MenuManager.addPositionedLine(bindLayerKey, "findpass", (screenWidth - margin) / 2, y);
      y += STYLE_FLAG_2 + rowGap;
      TextItemStore.addIconItem(bindInputKeys[1], 2, bindIcons[4], bindIcons[4], (String)null, buttonWidth);
      MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[1], (screenWidth - margin) / 2, y);
      y += STYLE_FLAG_2 + rowGap;
      findAccountText = "";
      isConnected = false;
   }

   public static void onBindResult(String response) {
      if (response.indexOf("\"result\":1") >= 0) {
         flagBind = true;
         reportArrival();
      }

   }

   /**
    * Cursor rows are 0 for the account input, 1 for send and 2 for back. The method always returns
    * -1.
    */
   public static int handleFindAccount() {
      if (isConnected) {
         // While the send confirmation is open, either answer only closes it.
         int result = TipDialog.pollTimeout();
         if (result == 0) {
            isConnected = false;
         } else if (result == 1) {
            isConnected = false;
         }
      } else {
         String text = ViewBridge.getViewText("findAccount");
         // Text from the native input is taken only when non-empty, so an empty read keeps the
         // last value.
         if (!text.equals("")) {
            findAccountText = text;
         }

         if (Platform.getType() == 3) {
            findAccountText = ViewBridge.getViewTextByKey("findAccount", findAccountText);
            // On platform type 3 the native input for the account is kept shown while its row is
            // focused.
            if (listLength == 0) {
               ViewBridge.showViewByType(1, "findAccount", TextRes.get(1366, "di_账号", (String[][])null), findAccountText, 0, 3, 10, 0, false);
            }
         }

         listLength = MenuManager.getCursor(bindLayerKey);
         if (MenuManager.pollLine(bindLayerKey, 3).endsWith("2")) {
            if (listLength == 0) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "findAccount", TextRes.get(1366, "di_账号", (String[][])null), findAccountText, 0, 3, 10, 0, false);
            } else if (listLength == 1) {
               if (findAccountText.equals("")) {
                  TipDialog.showConfirm(TextRes.get(1476, "di_提示账号不空", (String[][])null));
               } else {
                  isConnected = true;

                  TipDialog.showPrompt(TextRes.get(1477, "re_提示发送绑信", new String[][]{{"账号", findAccountText}}), 0);
               }
            } else if (listLength == 2) {
               showAccountMenu();
            }
         }
      }

      return -1;
   }

   public static void onFindReply(String response) {
   }

   public static void drawFindPass() {
      drawWindow(1635);
      MenuManager.drawList(bindLayerKey, true, false);
      int x = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int y = MenuManager.getLineY(bindLayerKey, bindInputKeys[0]);
      int width = TextItemStore.getWidth(bindInputKeys[0]);
      int height = TextItemStore.getHeight(bindInputKeys[0]);
      ResHub.drawRes(1751, x, (height - ResHub.getImageHeight(1751, 0)) / 2 + y, 0);
      TipDialog.drawInputField(x + ResHub.getImageWidth(1751, 0) + 4, y, width, height, findAccountText, listLength == 0);
      int textX = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int totalHeight = ScreenInfo.getHeight();
      int textY = totalHeight / 2 + 20;
      TipDialog.drawOutlinedAreaText("\n" + findPassHint, textX, textY, textX, textY, panelWidth - 30, totalHeight / 2, 8708054, 19736);
      TipDialog.drawShadowText(TextRes.get(1403, "di_找回密码说明", (String[][])null), textX, textY, 16737288, 4851720, 0);
      if (isConnected) {
         // An open confirmation dims the whole screen before the tip box is drawn on top.
         GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         TipDialog.drawTipBox();
      }

   }

   static void showBindScreen() {
      screenState = 9;
      listLength = 0;
      // The input width is the panel width minus 15 px margins on each side, minus the icon width
      // and a 4 px gap.
      LABEL_W = panelWidth - 30 - (ResHub.getImageWidth(1746, 0) + 4);
      inputHeight = GraphicsFacade.getFontHeight() + 6;
      MenuManager.removeList(bindLayerKey, true);
      MenuManager.addList(bindLayerKey);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;

      // Rows 0 to 2 are text inputs and rows 3 to 4 are buttons. bindInputKeys and bindIcons share
      // these indices.
      for(int index = 0; index < 3; ++index) {
         TextItemStore.addTextItem(bindInputKeys[index], LABEL_W, inputHeight);
         MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[index], x, y);
         y += inputHeight + rowGap;
      }

      int buttonWidth = screenWidth / 3;
      int margin = (screenWidth - buttonWidth) / 2;

      for(int index = 3; index < bindIcons.length; ++index) {
         TextItemStore.addIconItem(bindInputKeys[index], 2, bindIcons[index], bindIcons[index], (String)null, buttonWidth);
         MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[index], (screenWidth - margin) / 2, y);
         y += STYLE_FLAG_2 + rowGap;
      }

      isConnected = false;
   }

   static void updateBindScreen() {
      // isConnected marks the bind confirmation as open, and answer 0 submits the form.
      if (isConnected) {
         int result = TipDialog.pollTimeout();
         if (result == 0) {
            submitBind();
            isConnected = false;
         } else if (result == 1) {
            isConnected = false;
         }
      } else {
         String account = ViewBridge.getViewText("bindingAccount");
         if (!account.equals("")) {
            bindAccount = account;
         }

         String password = ViewBridge.getViewText("bindingPassWord");
         if (!password.equals("")) {
            bindPassword = password;
         }

         String telNum = ViewBridge.getViewText("bindingTelNum");
         if (!telNum.equals("")) {
            bindTelBuf = telNum;
         }

         if (Platform.getType() == 3) {
            bindAccount = ViewBridge.getViewTextByKey("bindingAccount", bindAccount);
            bindPassword = ViewBridge.getViewTextByKey("bindingPassWord", bindPassword);
            bindTelBuf = ViewBridge.getViewTextByKey("bindingTelNum", bindTelBuf);
            if (listLength == 0) {
               // The maximum lengths are 16 for the account, 10 for the password and 11 for the
               // phone number. The last flag is true for the password and phone inputs.
               ViewBridge.showViewByType(1, "bindingAccount", TextRes.get(1366, "di_账号", (String[][])null), bindAccount, 0, 3, 16, 0, false);
            } else if (listLength == 1) {
               ViewBridge.showViewByType(1, "bindingPassWord", TextRes.get(1367, "di_密码", (String[][])null), bindPassword, 0, 3, 10, 0, true);
            } else if (listLength == 2) {
               ViewBridge.showViewByType(1, "bindingTelNum", TextRes.get(1536, "di_标题手机号码", (String[][])null), bindTelBuf, 0, 3, 11, 0, true);
            }
         }

         // The cursor is read before polling, so the action applies to the row focused at the
         // start of this frame.
         listLength = MenuManager.getCursor(bindLayerKey);
         if (MenuManager.pollLine(bindLayerKey, 3).endsWith("2")) {
            if (listLength == 0) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingAccount", TextRes.get(1366, "di_账号", (String[][])null), bindAccount, 0, 3, 16, 0, false);
            } else if (listLength == 1) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingPassWord", TextRes.get(1367, "di_密码", (String[][])null), bindPassword, 0, 3, 10, 0, true);
            } else if (listLength == 2) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingTelNum", TextRes.get(1536, "di_标题手机号码", (String[][])null), bindTelBuf, 0, 3, 11, 0, true);
            } else if (listLength == 3) {
               TipDialog.showPrompt(TextRes.get(1478, "di_提示确定绑信", (String[][])null), 0);
               isConnected = true;
            } else if (listLength == 4) {
               showAccountMenu();
            }
         }
      }

   }

   static void submitBind() {
      int code;
      // Empty fields are checked before the length check. A password under 6 characters gives 5,
      // and any valid input gives 12.
      if (bindAccount.equals("") || bindPassword.equals("")) {
         code = 3;
      } else if (bindPassword.length() < 6) {
         code = 5;
      } else {
         code = 12;
      }

      showHelpDialog(code);
   }

   static void drawBindScreen() {
      drawWindow(1635);
      MenuManager.drawList(bindLayerKey, true, false);

      for(int index = 0; index < 3; ++index) {
         int x = MenuManager.getLineX(bindLayerKey, bindInputKeys[index]);
         int y = MenuManager.getLineY(bindLayerKey, bindInputKeys[index]);
         int width = TextItemStore.getWidth(bindInputKeys[index]);
         int height = TextItemStore.getHeight(bindInputKeys[index]);
         short icon = bindIcons[index];
         String text = "";
         if (index == 0) {
            text = bindAccount;
         } else if (index == 1) {
            // Outside platform type 3 a non-empty password always shows six stars whatever its
            // length. On type 3 there is one star per character.
            text = bindPassword.equals("") ? "" : "******";
            if (Platform.getType() == 3) {
               text = "";

               for(int i = 0; i < bindPassword.length(); ++i) {
                  text = text + "*";
               }
            }
         } else if (index == 2) {
            text = bindTelBuf;
         }

         ResHub.drawRes(icon, x, (height - ResHub.getImageHeight(icon, 0)) / 2 + y, 0);
         TipDialog.drawInputField(ResHub.getImageWidth(bindIcons[2], 0) + x + 4, y, width, height, text, listLength == index);
      }

      int textX = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int totalHeight = ScreenInfo.getHeight();
      // The notice text starts 20 px below the last button's line.
      int textY = MenuManager.getLineY(bindLayerKey, bindInputKeys[4]) + 20;
      TipDialog.drawOutlinedAreaText("\n" + readNoticeLabel, textX, textY, textX, textY, panelWidth - 30, totalHeight / 2, 8708054, 19736);
      TipDialog.drawShadowText(TextRes.get(1404, "di_绑定说明", (String[][])null), textX, textY, 16737288, 4851720, 0);
      if (isConnected) {
         GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         TipDialog.drawTipBox();
      }

   }
	public static String account = "";
	static boolean autoLogin;
	public static byte BYTE_CODE_0 = 0;
	public static byte BYTE_CODE_1 = 1;
	public static byte BYTE_CODE_3 = 3;
	public static byte BYTE_CODE_4 = 4;
	public static byte BYTE_CODE_6 = 6;
	public static byte BYTE_CODE_8 = 8;
	static short[] OP_CL_LIST = {1751, 1748, 1747, 1744, 1767, 1762};

	static void resetState2() {
	}

	static void openAccountDialog() {
		screenState = 10;
		chatCount = 0;
		activityMode = GraphicsFacade.getFontHeight() + 6;
		int labelWidth = ResHub.getImageWidth(1744, 0);
		int x = panelX + 15;
		int y = panelY;
		int rowY = panelHeight / 10 + y;
		MenuManager.removeList(alterPwKey, true);
		MenuManager.addList(alterPwKey);
		// four input rows: account, old password, new password, repeated password
		for (int row = 0; row < 4; row++) {
			String key = alterCmdKey + row;
			TextItemStore.addTextItem(key, panelWidth - 30 - labelWidth, activityMode);
			MenuManager.addPositionedLine(alterPwKey, key, x + labelWidth,
					(rowGap + activityMode) * row + rowY);
		}
		int buttonH = TipDialog.getFrameHeight(1);
		int baseY = screenHeight - 5 - (10 + buttonH) * 2;
		// two buttons below the inputs: confirm and back
		for (int i = 0; i < 2; i++) {
			int idx = i + 4;
			String key = alterCmdKey + idx;
			TextItemStore.addIconItem(key, 1,
					OP_CL_LIST[idx], OP_CL_LIST[idx], null, buttonWidth2);
			MenuManager.addPositionedLine(alterPwKey, key, (screenWidth - buttonWidth2) / 2,
					(10 + buttonH) * i + baseY);
		}
		accountInput = "";
		chatLastLine = "";
		chatTarget = "";
		chatStatus = "";
		ViewBridge.refreshInput();
	}

	static void processPasswordDialog() {
		String viewText = ViewBridge.getViewText("alterAcc");
		if (!viewText.equals("") && !viewText.equals(accountInput)) {
			accountInput = viewText;
		}
		String originText = ViewBridge.getViewText("originPassword");
		if (!originText.equals("") && !originText.equals(chatLastLine)) {
			chatLastLine = originText;
		}
		String newText = ViewBridge.getViewText("newPassword");
		if (!newText.equals("") && !newText.equals(chatTarget)) {
			chatTarget = newText;
		}
		String sureText = ViewBridge.getViewText("surePassword");
		if (!sureText.equals("") && !sureText.equals(chatStatus)) {
			chatStatus = sureText;
		}
		if (Platform.getType() == 3) {
			accountInput = ViewBridge.getViewTextByKey("alterAcc",
					accountInput);
			chatLastLine = ViewBridge.getViewTextByKey(
					"originPassword", chatLastLine);
			chatTarget = ViewBridge.getViewTextByKey("newPassword",
					chatTarget);
			chatStatus = ViewBridge.getViewTextByKey("surePassword",
					chatStatus);
			if (chatCount == 0) {
				ViewBridge.showViewByType(1, "alterAcc",
						TextRes.get(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null),
						accountInput, 0, 3, 16, 0, false);
			} else if (chatCount == 1) {
				ViewBridge.showViewByType(1, "originPassword",
						TextRes.get(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null),
						chatLastLine, 0, 6, 12, 0, false);
			} else if (chatCount == 2) {
				ViewBridge.showViewByType(1, "newPassword",
						TextRes.get(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null),
						chatTarget, 0, 6, 12, 0, false);
			} else if (chatCount == 3) {
				ViewBridge.showViewByType(1, "surePassword",
						TextRes.get(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", (String[][]) null),
						chatStatus, 0, 6, 12, 0, false);
			}
		}
		chatCount = MenuManager.getCursor(alterPwKey);
		if (MenuManager.pollLine(alterPwKey, 3).endsWith("2")) {
			if (chatCount == 0) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"alterAcc",
						TextRes.get(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null),
						accountInput, 0, 3, 16, 0, false);
			} else if (chatCount == 1) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"originPassword",
						TextRes.get(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null),
						chatLastLine, 0, 6, 12, 0, false);
			} else if (chatCount == 2) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"newPassword",
						TextRes.get(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null),
						chatTarget, 0, 6, 12, 0, false);
			} else if (chatCount == 3) {
				ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1,
						"surePassword",
						TextRes.get(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", (String[][]) null),
						chatStatus, 0, 6, 12, 0, false);
			} else if (chatCount == 4) {
				if (accountInput.equals("")) {
					TipDialog.showConfirm(
							TextRes.get(1537, "di_\u6807\u9898\u8f93\u5165\u8d26\u53f7", (String[][]) null));
					return;
				}
				if (chatLastLine.equals("")) {
					TipDialog.showConfirm(
							TextRes.get(1538, "di_\u6807\u9898\u539f\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (chatTarget.equals("")) {
					TipDialog.showConfirm(
							TextRes.get(1539, "di_\u6807\u9898\u65b0\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (chatStatus.equals("")) {
					TipDialog.showConfirm(
							TextRes.get(1479, "di_\u63d0\u793a\u4e8c\u6b21\u5bc6\u7801", (String[][]) null));
					return;
				}
				if (!chatStatus.equals(chatTarget)) {
					TipDialog.showConfirm(
							TextRes.get(1480, "di_\u63d0\u793a\u5bc6\u7801\u4e0d\u7b26", (String[][]) null));
					return;
				}
				if (chatStatus.length() < 6) {
					TipDialog.showConfirm(
							TextRes.get(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", (String[][]) null));
					return;
				}
				if (!ScreenInfo.isValidPassword(chatStatus)
						|| !ScreenInfo.isValidPassword(chatTarget)) {
					TipDialog.showConfirm(
							TextRes.get(1621, "di_\u63d0\u793a\u5bc6\u780112\u4f4d", (String[][]) null));
					return;
				}
				changePassword(accountInput, chatLastLine, chatTarget,
						chatStatus);
				TipDialog
						.showWaiting(TextRes.get(1455, "di_\u8054\u7f51\u4fee\u6539\u5bc6\u7801", (String[][]) null));
			} else if (chatCount == 5) {
				startLogin();
			}
		}
	}

	public static int indexOf2(String values[], String value) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null && values[i].equals(value)) {
					return i;
				}
			}

		}
		return -1;
	}

	private static String buildPagedAreaUrl(String sessionId, String accountId, String worldId, String channelId,
			String source, String parameters, String parameters2, int pageSize, int currentPage,
			int pageTarget, String serverMapValues) {
		String url;
		if (sessionId != null && !sessionId.equals("")) {
			url = "common/area/list.action?session=" + sessionId + "&";
		} else {
			url = "common/area/list.action?";
		}
		url += "username=" + accountId;
		url += "&password=" + worldId;
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
			url += "&gameKey=" + GameConfig.getGameKey();
		} else {
			url += "&gameKey=diwang.sanguo";
		}
		url += "&pageSize=" + pageSize;
		url += "&currentPage=" + currentPage;
		if (pageTarget != -1) {
			url += "&pageTarget=" + pageTarget;
		}
		url += "&target=" + serverMapValues;
		return url;
	}

	private static String buildAreaUrl(String sessionId, String accountId, String worldId, String channelId,
			String source, String parameters, String parameters2, String target) {
		String url;
		if (sessionId != null && !sessionId.equals("")) {
			url = "common/area/list.action?session=" + sessionId + "&";
		} else {
			url = "common/area/list.action?";
		}
		url += "username=" + accountId;
		url += "&password=" + worldId;
		if (Platform.getType() == 0) {
			url += "&pageSize=120";
		} else if (Platform.getType() == 1) {
			url += "&pageSize=230";
		}
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
			url += "&gameKey=" + GameConfig.getGameKey();
		} else {
			url += "&gameKey=diwang.sanguo";
		}
		url += "&target=" + target;
		return url;
	}

	public static String buildRegisterUrl(String username, String password, String repeatPassword, String unused,
			String channelId, String source, String parameters, String target, int quick) {
		String url = "system/user/register.action?username=" + username;
		url += "&password=" + password;
		url += "&repeatPassword=" + repeatPassword;
		url += "&channelId=" + channelId;
		url += "&source=" + source;
		url += "&quick=" + quick;
		if (parameters != null) {
			url += (!parameters.startsWith("&") ? "&" + parameters : parameters);
		}
		url += "&target=" + target;
		return url;
	}

	public static void restart() {
		initPanelBounds();
		resetLoginState2();
		// the last login's server tables go, as the list's return drops them: a tip's return pages through them
		clearServerLists();
		clearRequestState();
		busy = false;
		UiState.setEnabled(false);
		if (Platform.getType() != 3
				|| GameConfig.getChannelMotherId().equals("gamebox")) {
			sendActivateTwiceRequest();
		}
	}

	public static void drawWindow(int type) {
		UiState.beginBuffer(true);
		ResHub.drawRes(1622,
				(screenWidth - ResHub.getImageWidth(1622, 0)) / 2,
				(screenHeight - ResHub.getImageHeight(1622, 0)) / 2,
				0);
		TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
		UiState.endBufferIfDirty();
	}

	public static void requestPageList(int page, int category) {
		String sections;
		if (category == 31) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else if (category == 32) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,32,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else if (category == 33) {
			sections = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,33,41,91";
			areaTag = areaTag + "_" + category + "`" + page;
		} else {
			return;
		}
		areaQuery = category - 30 + "`" + page + "`36";
		if (!sections.equals("")) {
			String parameters = "cType=" + ServerConfig.getClientKey() + "&cVersion="
					+ ServerConfig.getNetworkType();
			String postData = buildPagedAreaUrl(accountName,
					"", "", ServerConfig.getChannel(), "diwang.sanguo",
					parameters, "diwang.sanguo", 36, page, category,
					sections);
			if (HttpClient.enqueue(0, postData)) {
				connected = true;
				areaLoaded = true;
			}
		}
	}

	static void setResourceMode(int mode, String key) {
		resourceMode = mode;
		resourceKey = key;
		expNames = null;
		expFlags = null;
		if (resourceMode == 0) {
			expOffset = 0;
			ScriptResourceManager.requestResourceList(key);
			TipDialog.showWaiting(TextRes.get(
					1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", (String[][]) null));
			TipDialog.setDialogActiveFlag(false);
			TipDialog.setTipOpen(false);
			expReady = true;
			expSeed = GameFlow.serverClock();
		} else if (resourceMode == 1) {
			expOffset = 2;
			TipDialog.showWaiting(TextRes.get(
					1456, "di_\u8054\u7f51\u8d44\u6e90\u4e0b\u8f7d", (String[][]) null));
			TipDialog.setDialogActiveFlag(false);
			TipDialog.setTipOpen(false);
			expReady = true;
		}
	}

	public static void setUsername(String s) {
		account = s;
	}

	private static void loadPageRequest(String input, int page, int category) {
		if (itemNames == null) {
			return;
		}
		if (areaLoaded) {
			// a request is in flight: remember this one for later
			if (input.startsWith("bakload") || pendingCommand != "") {
				return;
			}
			pendingCommand = input + "_" + page + "_" + category;
			busy3 = false;
			TipDialog.showWaiting("请求联网数据中...");
			return;
		}
		if (!pendingCommand.equals("")) {
			String segs[] = TextUtil.split(pendingCommand, "_");
			lastCommand = segs[0];
			if (lastCommand.startsWith("digpage")) {
				lastCommand = lastCommand + "_"
						+ ScreenInfo.parseInt(segs[1]);
			}
			busy3 = true;
			int firstPage = (ScreenInfo.parseInt(segs[1])
					* defaultPageLimit - 1)
					/ 36 + 1;
			int secPage = ScreenInfo.parseInt(segs[2]);
			requestPageList(firstPage, secPage);
			TipDialog.showWaiting("请求联网数据中...");
			return;
		}
		busy3 = false;
		if (input.startsWith("bakload")) {
			if (groupMode) {
				accountStatus++;
				for (int i = 0; i < pageCounts.length; i++) {
					if (accountStatus * 80 < pageCounts[i][3]) {
						String parameters = "cType="
								+ ServerConfig.getClientKey() + "&cVersion="
								+ ServerConfig.getNetworkType();
						String url = buildPagedAreaUrl(accountName,
								account, userPassword, ServerConfig.getChannel(),
								"diwang.sanguo", parameters,
								"diwang.sanguo", 80, accountStatus, -1,
								"1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91");
						HttpClient.enqueue(0, url);
						areaQuery = i + 1 + "`"
								+ accountStatus + "`80";
						connected = true;
						areaLoaded = true;
						return;
					}
				}

			} else {
				// load the first page that still has a missing entry
				for (int i = 0; i < pageCounts.length; i++) {
					for (int j = 0; j < pageCounts[i][3]; j++) {
						if (itemNames[i][j] == null) {
							lastCommand = "bakload";
							int nextPage = j / 36 + 1;
							requestPageList(nextPage, i + 31);
							return;
						}
					}

				}

			}
			allLoaded = true;
			if (isDirty) {
				HttpClient.cancelPayments();
			}
		} else if (input.startsWith("pre")) {
			lastCommand = "pre";
			int firstPage = (defaultPageLimit * page - 1) / 36 + 1;
			requestPageList(firstPage, category);
			TipDialog.showWaiting("请求联网数据中...");
		} else if (input.startsWith("post")) {
			lastCommand = "post";
			int firstPage = (defaultPageLimit * page - 1) / 36 + 1;
			requestPageList(firstPage, category);
			TipDialog.showWaiting("请求联网数据中...");
		} else if (input.startsWith("digpage")) {
			lastCommand = "digpage_" + page;
			int firstPage = (defaultPageLimit * page - 1) / 36 + 1;
			requestPageList(firstPage, category);
			TipDialog.showWaiting("请求联网数据中...");
		}
	}

	public static void checkVersion(String serverName, int currentVersion, int latestVersion, String baseUrl,
			String resourceUrl, String[] arrURL, int tag) {
		ServerConfig.setResourceUrl(resourceUrl);
		ServerConfig.setUpdateUrl(baseUrl);
		ServerConfig.setHttpClientUrl(baseUrl);
		ServerConfig.setLatestVersion(latestVersion);
		if (arrURL.length >= 3) {
			ScriptResourceManager.scriptUrlBase = arrURL[2] + "COMScript/";
		}
		if (tag == 0) {
			showHelpDialog(32);
			return;
		}
		if (tag == 1) {
			showHelpDialog(33);
			return;
		}
		if (tag == 2) {
			showHelpDialog(34);
			return;
		}
		// offer the update at most once every seven days (604800000 ms)
		if (latestVersion > ServerConfig.getNetworkType()
				&& ScriptResourceManager.needsUpdateCheck()) {
			ScriptResourceManager.saveUpdateCheckTime();
			if (!GameConfig.getChannelMotherId().startsWith(
					"tiantian")
					&& !GameConfig.getChannelMotherId().startsWith("GBL")) {
				screenState = 53;
			}
			String[] menus = { "update", TipDialog.returnLabelKey };
			short[] operations = { 3295, 2547 };
			String[] texts = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
			String message = TextRes.get(1515,
					"re_\u63d0\u793a\u66f4\u6700\u65b0\u7248",
					new String[][] { { "\u5f53\u524d\u7248\u672c",
							ServerConfig.getVersion() }, { "\u6700\u65b0\u7248\u672c", "" + latestVersion } });
			TipDialog.showOptions(message, menus, operations, texts, 0);
			TipDialog.setDialogActive(true);
			portraitNames = arrURL;
			return;
		}
		ResHub.addResChannel(ServerConfig.getResourceUrl(),
				arrURL[0], 5120);
		ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager.getTableIndex(4)]);
		if (ScriptResourceManager.needsUpdateCheck()) {
			setResourceMode(0, arrURL[1]);
			screenState = 40;
			return;
		}
		screenState = 28;
		startLogin();
		expNames = null;
		expFlags = null;
	}

	static void moveCharacter(String serverKey, long characterId, String destServerKey) {
		String url = "/moveData?session=" + HttpClient.getOrder()
				+ "&channel=" + ServerConfig.getChannel() + "&serverKey="
				+ serverKey + "&characterID=" + characterId + "&destServerKey="
				+ destServerKey;
		HttpClient.enqueue(102, url);
	}

	static void enterArea(String sessionId, String areaId) {
		String url = "common/area/enter.action?session=" + sessionId
				+ "&areaId=" + areaId;
		HttpClient.enqueue(4, url);
	}

	public static void requestZoneList(String account, String worldid,
			String token) {
		areaQuery = "1`1`24";
		areaTag = "";
		areaLoaded = true;
		pageCounts = new int[3][4];
		itemNames = (String[][]) null;
		groupMode = GameConfig.getChannelSpecialAttr() == 1;
		String parameters = "cType=" + ServerConfig.getClientKey() + "&cVersion="
				+ ServerConfig.getNetworkType();
		if (groupMode) {
			String sections = "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";
			String postData = buildPagedAreaUrl(token,
					account, worldid, ServerConfig.getChannel(),
					"diwang.sanguo", parameters,
					"diwang.sanguo", 80, 1, -1, sections);
			HttpClient.enqueue(0, postData);
			areaQuery = "1`1`80";
			accountStatus = 0;
		} else {
			String sections = "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";
			String postData = buildPagedAreaUrl(token,
					account, worldid, ServerConfig.getChannel(),
					"diwang.sanguo", parameters,
					"diwang.sanguo", 24, 1, -1, sections);
			HttpClient.enqueue(0, postData);
		}
	}

	public static void transferServer(String worldName, String serverName, String areaId, int page, int category,
			int total, int number, int target, String platformLabel, String currentPlatform, String[] serverUrl,
			int tag, String platformImagePath) {
		ServerConfig.setResourceUrl(currentPlatform);
		ServerConfig.setPlatformImagePath(platformImagePath);
		if (number > ServerConfig.getNetworkType()) {
			showHelpDialog(29);
			return;
		}
		if (tag == 0) {
			ServerConfig.setPlatformLabel(platformLabel);
			TipDialog.showWaiting(TextRes.get(1465,
					"di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", (String[][]) null));
			requestCharacterInfo(worldName);
			return;
		} else {
			checkVersion(serverName, number, target, platformLabel, currentPlatform, serverUrl, tag);
			return;
		}
	}

	static void changePassword(String account, String oldPassword, String newPassword, String repeatPassword) {
		String url = "system/user/password.action?username=" + account
				+ "&oldPassword=" + oldPassword + "&newPassword="
				+ newPassword + "&repeatPassword=" + repeatPassword;
		HttpClient.enqueue(2, url);
	}

	static void requestAreaList(String account, String password, String repeatPassword, String channelId,
			int arg) {
		String parameters = "cType=" + ServerConfig.getClientKey();
		String target = arg == 1 ? "1,3,4,91" : "1,3,91";
		String url = buildRegisterUrl(account, password, repeatPassword,
				channelId, ServerConfig.getChannel(), "diwang.sanguo", parameters, target, arg);
		HttpClient.enqueue(1, url);
	}

	public static void saveLoginData(String account, boolean roleNull) {
		DataReader.begin("data");
		DataReader.writeString("data", HttpClient.getResult());
		DataReader.writeString("data", HttpClient.getOrder());
		DataReader.writeString("data", ServerConfig.getChannel());
		DataReader.writeString("data", account);
		DataReader.writeBoolean("data", roleNull);
		byte data[] = DataReader.toBytes("data");
		DataReader.release("data");
		PacketQueue.add((short) 4101, data);
	}

	public static void drawTreatyScreen(short titleId) {
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9,
				TipDialog.layoutWidth, titleId, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY
				+ TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight
				- TipDialog.getFrameHeight(9));
		TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY
				+ 5, boxWidth, boxHeight);
		MenuManager.drawList("treaty", currentStateByte == 1,
				true);
		int footerY = TipDialog.layoutY + TipDialog.layoutHeight
				- 5 - footerHeight;
		int centerX = ScreenInfo.getWidth() / 2;
		// page indicator: current page, separator, page count
		int pageWidth = TipDialog.drawIntNumber(1, backIndex + 1, -1, centerX,
				footerY + 3, true);
		int separatorWidth = TipDialog.drawDigit(11, 1, pageWidth + centerX, footerY + 3);
		TipDialog.drawIntNumber(1, args.length, -1, centerX + pageWidth + separatorWidth, footerY + 3,
				true);
		int textX = TipDialog.layoutX + 10;
		int textY = TipDialog.layoutCenterY + 10;
		GaugeRegistry.draw("treaty", boxWidth + textX - 15, textY,
				boxHeight - 10);
		short scrollOffset = GaugeRegistry.getValues("treaty")[5];
		GraphicsFacade.setColor(8321219);
		GraphicsFacade.drawWrappedTextEndY(args[backIndex], textX, textY - scrollOffset, textX,
				textY, boxWidth - 15, boxHeight - 10);
	}

	public static void setRememberAccount(boolean remember) {
		rememberAccount = remember;
	}

	public static void handleLoginResponse(byte data[]) {
		DataReader.openReader(data, "accountLogin");
		byte code = DataReader.readByte("accountLogin");
		long userId = DataReader.readLong("accountLogin");
		TipDialog.setTipOpen(false);
		if (code == BYTE_CODE_NEG1) {
			GameFlow.onConnectionError(-2);
		} else if (code == BYTE_CODE_0) {
			PacketQueue.add((short) 4100, loadLoginScript());
			AccountSettings.saveAccount(account, rememberAccount ? userPassword
					: "", LoginScreen.accountSuffix, rememberAccount);
		} else if (code == BYTE_CODE_1) {
			autoLogin = false;
			AccountSettings.saveAccount(account, rememberAccount ? userPassword
					: "", LoginScreen.accountSuffix, rememberAccount);
			PacketQueue.setSessionId(userId);
			readDataTables("accountLogin");
			clearRequestState();
			openCountryPanel();
			setScreenState(30);
			initRegister();

		} else if (code == BYTE_CODE_2) {

			AccountSettings.saveAccount(account, rememberAccount ? userPassword
					: "", LoginScreen.accountSuffix, rememberAccount);
			PacketQueue.setSessionId(userId);
			readDataTables("accountLogin");
			clearRequestState();
			showHelpDialog(1);

		} else if (code == BYTE_CODE_3) {
			showHelpDialog(8);
		} else if (code == BYTE_CODE_4) {
			showHelpDialog(9);
		} else if (code == BYTE_CODE_6) {
			String message = DataReader.readString("accountLogin");
			clearRequestState();
			TipDialog.showPrompt(message, 1);
			TipDialog.setTipOpen(true);
		} else if (code == BYTE_CODE_8) {
			clearRequestState();
			initActivityInput();
			screenState = 61;

		} else {
			showHelpDialog(10);
		}
		DataReader.release("accountLogin");
	}
    static int layoutGap;
    public static final int MODE_59 = 59;
    public static final int MODE_60 = 60;
    public static final int MODE_61 = 61;
    private static final int treatyButtonHeight = TipDialog.getFrameHeight(8);
    static int textHeight = GraphicsFacade.getFontHeight();

    static void countryPanelHook() {}

    public static void openCountryPanel() {
        screenState = 32;
        openCountryList((short) 0);
    }

    public static int updateCountryState() {
        if (countryPage == 0) {
            handleChooseCountry();
        } else if (countryPage == 2) {
            // Detail result 0 goes back to country list 0; result 1 starts the join flow.
            int i = pollDetailAction();
            if (i == 0) {
                openCountryList((short) 0);
                // a click left pending by the card's back key (pollDetailAction marks the timer) is not the list's
                TipDialog.resetTimer();
            } else if (i == 1) {
                // The join action keeps the selected country's id in lastTimeMs; sendJoinCountry
                // passes this value to loadData, which seeks to it before reading.
                lastTimeMs = selectedCountryId();
                showHelpDialog(23);
            }
        } else if (countryPage == 4) {
            int i2 = CountryPanel.updateIllu();
            // When the illustration reports 0, the page returns to the country list.
            if (i2 == 0) {
                countryPage = 0;
            }
        }
        // Always returns -1; page changes go through countryPage and dialogs.
        return -1;
    }

    public static void drawPanel() {
        if (countryPage == 0) {
            drawCountryList();
        } else if (countryPage == 2) {
            drawCountryDetail();
        } else if (countryPage == 4) {
            CountryPanel.drawIllustration(null, (short) 3139);
        }
    }

    static void handleChooseCountry() {
        int i = TipDialog.checkTimer();
        int requestCount = 0;
        if (i == 0) {
            if (ViewBridge.isKeyDown(131072)) {
                chooseState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("chooseCountry", 0);
                ViewBridge.resetInput();
                return;
            } else if (ViewBridge.isKeyDown(262144)) {
                chooseState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("chooseCountry", MenuManager.findFreeLine("chooseCountry") - 1);
                ViewBridge.resetInput();
                return;
            } else {
                // While the first button has focus, key code 1 returns focus to the list; if key 1
                // is only reported as pressed, input is cleared instead.
                if (chooseState == 1 && MenuManager.getCursor("chooseCountry") == 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        chooseState = (byte) 0;
                    } else if (ViewBridge.isKeyPressed(1)) {
                        ViewBridge.resetInput();
                    }
                }
                // Poll mode is 3 while the buttons have focus and 2 otherwise. A result ending in
                // "2" requests the action; one ending in "1" moves focus to the buttons.
                String pollLine = MenuManager.pollLine("chooseCountry", chooseState == 1 ? 3 : 2);
                if (pollLine.endsWith("2")) {
                    requestCount = 1;
                    ViewBridge.resetInput();
                } else if (pollLine.endsWith("1")) {
                    chooseState = (byte) 1;
                    return;
                }
                int scrollBy = ListWidget.update("chooseCountry", chooseState != 0 ? 2 : 3);
                // With an empty list and focus on the list, scroll results are ignored, so focus
                // cannot move to the buttons and no row can be confirmed.
                if (ListWidget.getCount("chooseCountry") > 0 || chooseState != 0) {
                    // While the list has focus, a result equal to the row count hands focus to the
                    // buttons. Results at or below -100 and at or above 10000 both return focus to
                    // the list; only the latter also confirms the selected row.
                    if (scrollBy == ListWidget.getCount("chooseCountry") && chooseState == 0) {
                        chooseState = (byte) 1;
                        ViewBridge.resetInput();
                    } else if (scrollBy <= -100) {
                        chooseState = (byte) 0;
                    } else if (scrollBy >= 10000) {
                        chooseState = (byte) 0;
                        requestCount = 1;
                    }
                }
            }
        }
        // Acts only when the timer reaches state 2 or a confirm was seen this frame; otherwise
        // nothing changes.
        if (i != 2 && requestCount == 0) {
            return;
        }
        if (chooseState == 0) {
            CountryPanel.setTab(0);
            CountryPanel.requestCountryInfo(timestamps[countryIndex][ListWidget.getSelected("chooseCountry")], null, 1);
            showHelpDialog(30);
        } else if (chooseState == 1) {
            byte b = MenuManager.getCursor("chooseCountry");
            if (b == 0) {
                // Button 0 swaps between list 0 and list 1 and relabels itself; any other
                // countryIndex does nothing here.
                if (countryIndex == 0) {
                    openCountryList((short) 1);
                    TextItemStore.setOffset("countrylist_change", 3137, 3137);
                } else if (countryIndex == 1) {
                    openCountryList((short) 0);
                    TextItemStore.setOffset("countrylist_change", 3138, 3138);
                }
            } else if (b == 1) {
                countryPage = 4;
                CountryPanel.showIllustration(TextRes.get(1548, "di_说明国家城池", (String[][]) null));
            } else if (b == 2) {
                buildLoginLayout();
            }
        }
    }

    static void sendJoinCountry() {
        PacketQueue.add((short) 4107, loadData(lastTimeMs));
        showHelpDialog(24);
    }

    static void drawCountryList() {
        ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2872, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - (TipDialog.getFrameHeight(9)));
        MenuManager.drawList("chooseCountry", chooseState == 1, true);
        short s = ListWidget.getBounds("chooseCountry")[0];
        short s2 = ListWidget.getBounds("chooseCountry")[1];
        short s3 = ListWidget.getBounds("chooseCountry")[2];
        short s4 = ListWidget.getBounds("chooseCountry")[3];
        if (ListWidget.getCount("chooseCountry") <= 0) {
            TipDialog.drawPanel9(5, s, s2, s3, s4);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            return;
        }
        ListWidget.drawScrollBar("chooseCountry", s + s3, s2, s4);
        // Row height is the list content height at bounds index 5 split evenly over the rows,
        // minus a 3-pixel gap; 300 over 5 rows gives 57. The empty-list return above keeps this
        // from dividing by zero.
        int height = (ListWidget.getBounds("chooseCountry")[5] / ListWidget.getCount("chooseCountry")) - 3;
        short s5 = ListWidget.getBounds("chooseCountry")[4];
        int[] clipBounds = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(s, s2 - 3, s3, s4);
        for (int i = 0; i < ListWidget.getCount("chooseCountry"); i++) {
            int itemY = ListWidget.getItemY("chooseCountry", i);
            // A row is drawn only if part of it lies inside the viewport after subtracting the
            // scroll offset at bounds index 4; rows fully above or below are skipped.
            if (itemY + height - s5 > 0 && itemY - s5 <= s4) {
                boolean z = ListWidget.getSelected("chooseCountry") == i && chooseState == 0;
                TipDialog.drawPanel9(5, s, s2 + itemY - s5, s3, height);
                int i2 = (s2 - s5) + itemY;
                // countryIcons holds the current list's rows (openCountryList fills it per group).
                short pickIconOrDefault = TipDialog.resolveIcon(countryIcons[i], 0);
                int imageWidth = ResHub.getImageWidth(pickIconOrDefault, 0);
                int imageHeight = ResHub.getImageHeight(pickIconOrDefault, 0);
                ResHub.drawRes(pickIconOrDefault, s + 5, i2 + ((countryRowHeight - imageHeight) / 2), 0);
                TipDialog.drawShadowText(countryNames[countryIndex][i] + "(" + countryNames2[countryIndex][i] + ")", s + imageWidth + 15, i2, 8321219, 0, 0);
                TipDialog.drawShadowText(TextRes.get(330, "di_国王", (String[][]) null) + ":" + kingNames[countryIndex][i] + "(" + TextRes.get(2267, "re_等级", new String[][]{new String[]{"等级", countryLevels[countryIndex][i] + ""}}) + ")", s + imageWidth + 15, i2 + (countryRowHeight / 3), 3381657, 0, 0);
                TipDialog.drawShadowText(TextRes.get(148, "di_城池", (String[][]) null) + ":" + countryCastles[countryIndex][i], s + imageWidth + 15, i2 + (countryRowHeight / 3) + 16, 3381657, 0, 0);
                if (z) {
                    // The highlight frame extends 2 pixels beyond each side and 3 pixels above and
                    // below the row.
                    TipDialog.drawPanel9(3, s - 2, (s2 + itemY) - 3 - s5, s3 + 4, height + 6);
                }
            }
        }
        // Restores the clip rectangle saved before the row loop.
        GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        TipDialog.drawLabeledBox(s, s2 + s4, 10, s3, "", false);
    }

    static void countryDetailHook() {}

    static void openCountryDetail() {
        countryPage = 2;
        clearRequestState();
        String[] strArr = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
        // Button width scales with screen width: 360 pixels gives i = 10 and a width of 70.
        int i = (screenWidth * 5) / 180;
        int cellWidth = TipDialog.getFrameHeight(8);
        int i2 = (i * 2) + 50;
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) ((TipDialog.layoutBottom - 15) - cellWidth);
        MenuManager.removeList("countrydetail", true);
        // A player with a country (getCounty at least 0) gets the change-join and map buttons;
        // otherwise only the direct-join button.
        if (Role.getCounty() >= 0) {
            TextItemStore.addIconItem(strArr[0], 8, 2869, 2869, "更换加入", i2);
            TextItemStore.addIconItem(strArr[2], 8, 3616, 3616, "势力地图", i2);
        } else {
            TextItemStore.addIconItem(strArr[0], 8, 2851, 2851, "直接加入", i2);
        }
        TextItemStore.addIconItem(strArr[1], 8, 2547, 2547, "", i2);
        // Lines are placed only when addList returns 0.
        if (MenuManager.addList("countrydetail") == 0) {
            int i3 = (TipDialog.layoutY + TipDialog.layoutHeight) - 5;
            if (Role.getCounty() >= 0) {
                MenuManager.addPositionedLine("countrydetail", strArr[2], TipDialog.layoutX + 5, i3 - cellWidth);
                MenuManager.addPositionedLine("countrydetail", strArr[0], (screenWidth2 - i2) / 2, i3 - cellWidth);
            } else {
                MenuManager.addPositionedLine("countrydetail", strArr[0], TipDialog.layoutX + 5, i3 - cellWidth);
            }
            MenuManager.addPositionedLine("countrydetail", strArr[1], (TipDialog.layoutX + TipDialog.layoutWidth) - 5 - i2, i3 - cellWidth);
        }
        GaugeRegistry.remove("countrydetail");
        GaugeRegistry.register("countrydetail", new short[]{
            (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), boxWidth, boxHeight
        });
        ListWidget.getSelected("chooseCountry");
        int imageHeight = ResHub.getImageHeight(2126, 0);
        String str = CountryPanel.countryEmblem;
        // Scroll content height: image 2126's height plus 5 pixels, eight text lines, then the
        // wrapped text measured at the box width less 20.
        GaugeRegistry.setRange("countrydetail", boxWidth, imageHeight + 5 + (lineHeight * 8) + TipDialog.measureWrappedHeight(str, boxWidth - 20));
        cursorMode = (byte) 1;
    }

    static int pollDetailAction() {
        int i = -1;
        if (GaugeRegistry.handleInput("countrydetail", cursorMode == 0 ? 3 : 2) == 2) {
            cursorMode = (byte) 1;
            ViewBridge.resetInput();
        }
        // Once the gauge value at index 3 reaches the one at index 7 while the text has focus,
        // focus moves to the buttons.
        if (GaugeRegistry.getValues("countrydetail")[3] >= GaugeRegistry.getValues("countrydetail")[7] && cursorMode == 0) {
            cursorMode = (byte) 1;
            ViewBridge.resetInput();
        }
        // On the first button, key code 1 hands focus back to the scrolling text.
        if (cursorMode == 1 && MenuManager.getCursor("countrydetail") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
            cursorMode = (byte) 0;
            ViewBridge.resetInput();
        }
        if (ViewBridge.isKeyDown(131072)) {
            cursorMode = (byte) 1;
            TipDialog.markTimer();
            MenuManager.setCursor("countrydetail", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            cursorMode = (byte) 1;
            TipDialog.markTimer();
            MenuManager.setCursor("countrydetail", MenuManager.findFreeLine("countrydetail") - 1);
            ViewBridge.resetInput();
        }
        String pollLine = MenuManager.pollLine("countrydetail", cursorMode == 1 ? 3 : 2);
        // Maps the chosen line to a result: join gives 1, return 0, force 2; anything else stays
        // -1.
        if (pollLine.endsWith("2")) {
            String[] strArr = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
            if (pollLine.startsWith(strArr[0])) {
                i = 1;
            } else if (pollLine.startsWith(strArr[1])) {
                i = 0;
            } else if (pollLine.startsWith(strArr[2])) {
                i = 2;
            }
        }
        return i;
    }

    static long selectedCountryId() {
        return timestamps[countryIndex][ListWidget.getSelected("chooseCountry")];
    }

    static void drawCountryDetail() {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2835, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - (TipDialog.getFrameHeight(9)));
        MenuManager.drawList("countrydetail", cursorMode == 1, false);
        int i = TipDialog.layoutX + 5;
        int i2 = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, i, i2, boxWidth, boxHeight);
        int i3 = i + 5;
        int i4 = i2 + 5;
        short pickIconOrDefault = TipDialog.resolveIcon(CityScene.getCountryCode(CountryPanel.countryLeader), 0);
        int imageHeight = ResHub.getImageHeight(pickIconOrDefault, 0);
        int imageWidth = ResHub.getImageWidth(pickIconOrDefault, 0);
        ResHub.drawRes(pickIconOrDefault, i3, i4, 0);
        TipDialog.drawTextLine(CountryPanel.countryCapital + "(" + CountryPanel.countryLeader + ")", i3 + imageWidth + 5, i4 + 3, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(330, "di_国王", (String[][]) null) + ":" + CountryPanel.countryAlias, imageWidth + i3 + 5, (imageHeight / 2) + i4, 0, 13421772);
        int i5 = i4 + imageHeight + 5;
        TipDialog.drawLabeledBox(i3, i5 - 2, 10, boxWidth - 10, "", false);
        GaugeRegistry.draw("countrydetail", (i3 + boxWidth) - 15, i5 + 3, (boxHeight - imageHeight) - 20);
        int[] clipBounds = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(i3, i5, boxWidth, (boxHeight - imageHeight) - 15);
        // Text starts at the box top shifted up by the gauge offset at index 5, so the rows scroll
        // with it.
        int fontHeight = i5 - GaugeRegistry.getValues("countrydetail")[5];
        // Labels and values are paired by index, so both arrays must keep the same length; the
        // wrapped text below starts after strArr2.length lines.
        String[] strArr = {TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(331, "di_效率", (String[][]) null), TextRes.get(332, "di_排名", (String[][]) null), TextRes.get(1892, "di_标题科技", (String[][]) null) + ":", TextRes.get(1891, "di_标题城池数", (String[][]) null) + ":", TextRes.get(1895, "di_标题成员", (String[][]) null) + ":", TextRes.get(1896, "di_标题战功", (String[][]) null) + ":"};
        String[] strArr2 = {CountryPanel.countryMotto, CountryPanel.countryGold + "%", "" + CountryPanel.countryFood, "" + TextRes.get(2267, "re_等级", new String[][]{new String[]{"等级", CountryPanel.countryTroops + ""}}), "" + CountryPanel.countryShips, "" + CountryPanel.countryPopulation, "" + CountryPanel.countryAreaId};
        for (int i6 = 0; i6 < strArr.length; i6++) {
            TipDialog.drawTextLine(strArr[i6], i3, (lineHeight * i6) + fontHeight, 0, 3381657);
            TipDialog.drawTextLine(strArr2[i6], GraphicsFacade.stringWidth(strArr[i6]) + i3, (lineHeight * i6) + fontHeight, 0, 8321219);
        }
        int fontHeight2 = fontHeight + (lineHeight * strArr2.length);
        GraphicsFacade.setColor(3328089);
        GraphicsFacade.drawWrappedTextEndY(CountryPanel.countryEmblem, i3, fontHeight2, i3, i5, boxWidth - 20, (boxHeight - imageHeight) - 15);
        GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
    }

    public static short[] expItems = (short[]) null; // 活动列表区域（4 元素：X, Y, W, H）
    public static short[] activityBtns = (short[]) null; // 底部返回按钮
    static final String helpLabel = TextRes.get(1372, "di_标注内容", (String[][]) null);

    static void initActivityList() {
        TipDialog.getFrameHeight(9);
        int i = panelWidth2;
        // Gap between the four bottom buttons. With layoutWidth 400 and button width 60, (400 - 10
        // - 240) / 3 = 50, which spaces previous, page, next and return 50 pixels apart.
        int layoutWidth = (TipDialog.layoutWidth - 10 - (i * 4)) / 3;
        boxWidth = (short) (TipDialog.layoutWidth - 15);
        detailHeight = (TipDialog.layoutBottom - 15) - buttonHeight;
        activityBtns = new short[]{
            (short) ((TipDialog.layoutX + TipDialog.layoutWidth) - 5 - i),
            (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - buttonHeight),
            (short) i, (short) buttonHeight
        };
        expItems = new short[]{
            (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), boxWidth, (short) (detailHeight - 5)
        };
        tabRectA = new int[]{TipDialog.layoutX + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        tabRectB = new int[]{TipDialog.layoutX + 5 + (i * 2) + (layoutWidth * 2), (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        tabRectC = new int[]{TipDialog.layoutX + 5 + i + layoutWidth, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        ListWidget.remove(activityKey);
        // With no names loaded, requests the current page, or page 1 while curPage is still 0.
        if (activityNames == null) {
            expCount = 0;
            if (curPage == 0) {
                requestBulletinPage(1);
            } else {
                requestBulletinPage(curPage);
            }
        } else {
            restoreActivityList();
        }
        activitySel = 0;
    }

    static void restoreActivityList() {
        ListWidget.remove(activityKey);
        // Row height is two text lines but at least 50 pixels; a 30-pixel font gives 60, a
        // 20-pixel font gives 50.
        int fontHeight = textHeight * 2;
        if (fontHeight < 50) {
            fontHeight = 50;
        }
        // Rows are added only when setArea returns 0.
        if (ListWidget.create(activityKey, expItems) == 0) {
            for (int i = 0; i < expLevel; i++) {
                ListWidget.addRow(activityKey, fontHeight);
            }
        }
    }

    static int handleActivityInput() {
        boolean z = false;
        // busy2 stays true while neither names nor a count have arrived; it blocks the page-number
        // jump below and turns on the glass overlay.
        if (activityNames == null && expCount == 0) {
            busy2 = true;
        } else {
            busy2 = false;
            // Because expCount is set from groupEndY here, the rebuild below runs only when names
            // exist and groupEndY is 0.
            expCount = groupEndY;
        }
        if (activityNames != null && expCount == 0) {
            restoreActivityList();
        }
        int i = TipDialog.checkTimer();
        if (i == 0) {
            // Touch regions are checked before keys; key 262144 also selects return and key 131072
            // also selects the previous page.
            if (ViewBridge.pressKey(1, activityBtns[0], activityBtns[1], activityBtns[2], activityBtns[3])
                    || ViewBridge.isKeyDown(262144)) {
                activitySel = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectA[0], tabRectA[1], tabRectA[2], tabRectA[3])
                    || ViewBridge.isKeyDown(131072)) {
                activitySel = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectB[0], tabRectB[1], tabRectB[2], tabRectB[3])) {
                activitySel = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectC[0], tabRectC[1], tabRectC[2], tabRectC[3])) {
                activitySel = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else {
                if (activitySel != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if (activitySel <= 4) {
                            activitySel--;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (activitySel >= 1) {
                            activitySel++;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        z = true;
                        ViewBridge.resetInput();
                    }
                }
                // Takes the highlighted row before scrolling can move it.
                currentServer = ListWidget.getSelected(activityKey);
                int scrollBy = ListWidget.update(activityKey, 3);
                if (ListWidget.getCount(activityKey) != 0) {
                    if (scrollBy == ListWidget.getCount(activityKey)) {
                        if ((ListWidget.getCount(activityKey) - 1) == (ListWidget.getCount(activityKey) - 1)) {
                            activitySel = 1;
                        }
                    } else if (scrollBy <= -100) {
                        activitySel = 0;
                    } else if (scrollBy >= 10000) {
                        activitySel = 0;
                        ViewBridge.resetInput();
                        z = true;
                    }
                }
            }
        }
        String viewText = ViewBridge.getViewText("compage");
        // A typed page number is applied only when it is numeric, curPage is not 0, it differs
        // from curPage, no request is pending, and it lies between 1 and maxPage.
        if (!viewText.equals("") && ScreenInfo.isNumeric(viewText)) {
            if (curPage != 0 && !viewText.equals("" + curPage) && !busy2) {
                int parseInt = ScreenInfo.parseInt(viewText);
                if (parseInt >= 1 && parseInt <= maxPage) {
                    curPage = parseInt;
                    clearActivityList();
                    // Names were cleared first, so initActivityList requests the new page instead
                    // of restoring the old rows.
                    initActivityList();
                    busy2 = true;
                    ViewBridge.removeView("compage");
                }
            }
        }
        if (busy2) {
            TipDialog.enableGlass();
        }
        // Returns the focused element (0 list, 1 to 4 buttons) only on confirm or timer state 2;
        // every other frame returns -1.
        if (z || i == 2) {
            if (activitySel == 0) {
                return 0;
            }
            if (activitySel == 1) {
                return 1;
            }
            if (activitySel == 2) {
                return 2;
            }
            if (activitySel == 3) {
                return 3;
            }
            if (activitySel == 4) {
                return 4;
            }
            return -1;
        }
        return -1;
    }

    static void drawActivityList() {
        // While activityNames is null the empty panel shows the requesting text rather than the
        // empty-list text.
        boolean z = activityNames == null;
        UiState.drawCaptionCode((short) 3499);
        short s = expItems[0];
        short s2 = expItems[1];
        short s3 = expItems[2];
        short s4 = expItems[3];
        if (ListWidget.getCount(activityKey) <= 0) {
            TipDialog.drawPanel9(5, s, s2, s3, s4);
            if (z) {
                TipDialog.drawShadowText(TextRes.get(219, "di_请求中", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            }
        } else {
            int screenWidth = (ScreenInfo.getWidth() - (TipDialog.layoutX * 2)) - 20;
            TipDialog.drawLabeledBox(s, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight - (buttonHeight / 2), 10, screenWidth, "", false);
            ListWidget.drawScrollBar(activityKey, s + s3, s2, s4);
            int height = (ListWidget.getBounds(activityKey)[5] / ListWidget.getCount(activityKey)) - 3;
            short s5 = ListWidget.getBounds(activityKey)[4];
            int[] clipBounds = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(s, s2 - 3, s3, s4);
            int i7 = 0;
            while (i7 < ListWidget.getCount(activityKey)) {
                // groupLabels, endTimes and activityNames are read per row and need at least as
                // many entries as the list has rows.
                String str = "(" + TextRes.get(121, "di_开始时间", (String[][]) null) + groupLabels[i7] + "    " + TextRes.get(1405, "di_结束时间", (String[][]) null) + endTimes[i7] + ")";
                int itemY = ListWidget.getItemY(activityKey, i7);
                if (itemY + height - s5 > 0 && itemY - s5 <= s4) {
                    boolean z2 = ListWidget.getSelected(activityKey) == i7 && activitySel == 0;
                    TipDialog.drawPanel9(5, s, (s2 + itemY) - s5, s3, height);
                    // Centers two text lines in the row: (2*s2 + height - 2*textHeight)/2 equals
                    // s2 plus half the spare height; with s2 100, row 57 and text 20 it gives 108.
                    // The second line sits one textHeight lower.
                    TipDialog.drawTextLine((i7 + 1) + "、" + activityNames[i7], s + 5, (((s2 + s2) + height) - (textHeight * 2)) / 2 + itemY - s5, 0, 3381657);
                    // The time line scrolls only for the selected row and only when it is wider
                    // than the row less 10 pixels; each row keeps its own scroll key.
                    RollField.draw("ActivityTime" + i7, str, s + 5, (((((s2 + s2) + height) - (textHeight * 2)) / 2) + itemY) - s5 + textHeight, s3 - 10, z2 && s3 - 10 < GraphicsFacade.stringWidth(str), 3328089);
                    if (z2) {
                        TipDialog.drawPanel9(3, s - 2, (s2 + itemY) - 3 - s5, s3 + 4, height + 6);
                    }
                }
                i7++;
            }
            GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        }
        TipDialog.drawCenteredIcon(activityBtns[0], activityBtns[1], 8, activityBtns[2], 2547, activitySel == 4);
        TipDialog.drawCenteredIcon(tabRectA[0], tabRectA[1], 8, tabRectA[2], 2612, activitySel == 1);
        TipDialog.drawCenteredIcon(tabRectB[0], tabRectB[1], 8, tabRectB[2], 2617, activitySel == 3);
        TipDialog.drawLabeledBox(tabRectC[0], tabRectC[1], 8, tabRectC[2], curPage + "/" + maxPage, activitySel == 2);
    }

    static void clearActivityList() {
        activityNames = (String[]) null;
        expCount = 0;
    }

    public static void start(String[] strArr) {
        args = strArr;
        String[] strArr2 = {"treaty_up", "treaty_down", "treaty_return"};
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) (TipDialog.layoutBottom - 15 - treatyButtonHeight);
        // Button width grows with screen width; 480 pixels gives 480 * 10 / 240 + 40 = 60.
        int width = (((ScreenInfo.getWidth() * 10) / 240) + 40);
        int layoutWidth = (TipDialog.layoutWidth - (width * 4) - 10) / 3;
        MenuManager.removeList("treaty", true);
        TextItemStore.addIconItem(strArr2[0], 8, 2612, 2612, "", width);
        TextItemStore.addIconItem(strArr2[1], 8, 2617, 2617, "", width);
        TextItemStore.addIconItem(strArr2[2], 8, 2547, 2547, "", width);
        if (MenuManager.addList("treaty") == 0) {
            int cellWidth = (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - TipDialog.getFrameHeight(8);
            MenuManager.addPositionedLine("treaty", strArr2[0], TipDialog.layoutX + 5, cellWidth);
            MenuManager.addPositionedLine("treaty", strArr2[1], TipDialog.layoutX + 5 + width + layoutWidth, cellWidth);
            MenuManager.addPositionedLine("treaty", strArr2[2], (TipDialog.layoutX + TipDialog.layoutWidth) - 5 - width, cellWidth);
        }
        // Reads args at the old backIndex before the next line resets it to 0, so the entry shown
        // is the one chosen before this call; args must hold more than backIndex entries.
        drawTreatyText(args[backIndex]);
        currentStateByte = MODE_NONE;
        backIndex = 0;
    }

    /**
     * Opens, seeks to j, reads and closes "data" on every call, returning what readBytes gives.
     */
    public static byte[] loadData(long j) {
        DataReader.begin("data");
        DataReader.writeLong("data", j);
        byte[] readBytes = DataReader.toBytes("data");
        DataReader.release("data");
        return readBytes;
    }

    /**
     * Holds all login, help page, registration, country list and role entry state as static fields.
     * Only one of these screens is active at a time.
     */
    static final short IMG_1740 = 1740;
    public static boolean loggedIn;
    static final String PASSWORD_KEY = "passWord";
    static int counter;
    static final short IMG_1627 = 1627;
    static final short IMG_BIND_ACCOUNT = 1720;
    static final short IMG_CHANGE_PASSWORD = 1718;
    static final short IMG_FIND_PASSWORD = 1722;
    static int helpSelection;
    static short helpButtonWidth;
    static short opButtonWidth;
    static int opSelection;
    static short countryListWidth;
    static int avatarHeight;
    static int avatarWidth;
    static int nameFieldHeight;
    static int nameFieldWidth;
    static int visibleAvatars;
    static int arrowWidth;
    static int arrowHeight;
    static int leftArrowX;
    static int rightArrowX;
    static int arrowY;
    static byte countryScroll;
    static short[] countryIcons;
    public static byte bindReturnState;
    static String[][] roleKeys;
    static String[][] roleNames;
    static String[][] roleTitles;
    static String[][] roleServers;
    static byte[][] roleStates;
    static int[][] roleLevels;
    static int[][] roleJobs;
    static String[][] roleNotes;
    static String[][] roleServerNames;
    static String[][][] roleExtras;
    private static final int rowButtonHeight = TipDialog.getFrameHeight(1);
    private static final int bottomBarHeight = TipDialog.getFrameHeight(8);
    static int viewWidth = ScreenInfo.getWidth();
    static int viewHeight = ScreenInfo.getHeight();
    static boolean rememberPassword = true;
    static final short[] LOGIN_BUTTON_IMAGES = {1687, 1688, 1689, 3080, 1690, 1717};
    public static boolean enabled = true;
    public static boolean active = false;
    public static boolean pending = false;
    static boolean loginFlag = true;
    public static byte pendingType = -1;
    static final String MARK_LABEL = TextRes.get(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][]) null);
    public static byte loginType = 0;
    static int[] stepValues = new int[13];
    static short[] accountOptionImages = {1720, 1718, 1722, 1762};
    static final String[] ACCOUNT_OPTION_LABELS = {"\u8d26\u53f7\u7ed1\u5b9a", "\u4fee\u6539\u5bc6\u7801",
            "\u627e\u56de\u5bc6\u7801", "\u8fd4\u56de"};
    static short[] helpPageImages = {1665, 1666, 1667, 1668, 1669, 1762};
    static short[] helpOpImages = {1731, 1734, 1723};
    static final String[] HELP_TEXTS = {"1", "2", "3", "4", "5"};
    static int registerCursor = 0;
    static short[] avatarsRow1 = {128, 129, 130, 131};
    static short[] avatarsRow2 = {132, 717, 718, 719};
    static short avatarRow = 0;
    static short registerStep = 0;
    static short chosenAvatarImage = -1;
    static String playerName = "";
    static boolean registerBusy = false;
    static int avatarScroll = 0;
    private static short selectedMarkImage = 1657;
    private static int chosenAvatarIndex = -1;
    /**
     * Holds one flag per dialog index from 0 to 40 for showHelpDialog. A 1 gives the dialog a
     * 40000 timeout and a 0 gives none, so any new dialog index needs an entry here.
     */
    static final byte[] TIP_TIMEOUT_FLAGS = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
            0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0};
    public static boolean pearlUrlEnabled = false;
    public static boolean arrivalReportEnabled = false;

    static void initHelpMenu() {
        setSelectedState(MODE_NONE);
        LoginController.screenState = 20;
        CountryPanel.showIllustration(mapHelpText);
        helpButtonWidth = (short) (screenWidth / 2);
        int rowH = TipDialog.getFrameHeight(0);
        int gapH = TipDialog.getFrameHeight(1);
        // Divides the panel into seven bands of equal spacing. For example, height 420 with rows
        // of 40 gives a step of 20.
        int stepY = (panelHeight - rowH * 7) / 7;
        MenuManager.removeList(helpListKey, true);
        MenuManager.addList(helpListKey);
        int count = helpPageImages.length;
        for (int idx = 0; idx < count; idx++) {
            String cmdName = "helpCmd" + idx;
            TextItemStore.addIconItem(cmdName, idx == count - 1 ? 1 : 0, helpPageImages[idx], helpPageImages[idx], null,
                    helpButtonWidth);
            // The last entry, the return button, is pinned to the bottom of the panel instead of
            // following the step spacing.
            MenuManager.addPositionedLine(helpListKey, cmdName, (screenWidth - helpButtonWidth) / 2,
                    idx == count - 1 ? panelY + panelHeight - stepY - gapH : panelY + (idx + 1) * stepY + idx * rowH);
        }
    }

    static void handleHelpClick() {
        helpSelection = MenuManager.getCursor(helpListKey);
        // Only an event ending in "2" acts. Selections 0 to 4 open that help page and 5 closes the
        // menu.
        if (MenuManager.pollLine(helpListKey, 3).endsWith("2")) {
            if (helpSelection == 0) {
                helpCursor = 0;
                initOpMenu();
            } else if (helpSelection == 1) {
                helpCursor = 1;
                initOpMenu();
            } else if (helpSelection == 2) {
                helpCursor = 2;
                initOpMenu();
            } else if (helpSelection == 3) {
                helpCursor = 3;
                initOpMenu();
            } else if (helpSelection == 4) {
                helpCursor = 4;
                initOpMenu();
            } else if (helpSelection == 5) {
                screenState = getChoiceIndex();
            }
            // Input is cleared after handling so the same press is not processed again on the next
            // frame.
            ViewBridge.clearInput();
        }
    }

    static void drawHelpMenu() {
        drawWindow(1628);
        MenuManager.drawList(helpListKey, true, false);
    }

    static void idleHelpMenu() {
    }

    static void initOpMenu() {
        LoginController.screenState = 21;
        opSelection = 0;
        int count = helpOpImages.length;
        opButtonWidth = (short) ((panelWidth - 30) / 4);
        int rowB = TipDialog.getFrameHeight(2);
        // Space left over after the buttons is split into count + 1 equal gaps. The button width
        // uses a quarter of the inner width even though there are three buttons. For example,
        // panelWidth 270 gives a width of 60 and gaps of (240 - 180) / 4 = 15.
        int gapW = (panelWidth - 30 - opButtonWidth * count) / (count + 1);
        MenuManager.removeList(helpOpListKey, true);
        MenuManager.addList(helpOpListKey);
        for (int idx = 0; idx < count; idx++) {
            String cmdName = "helpOpCmd" + idx;
            TextItemStore.addIconItem(cmdName, 0, helpOpImages[idx], helpOpImages[idx], null, opButtonWidth);
            MenuManager.addPositionedLine(helpOpListKey, cmdName, panelX + 15 + gapW + (opButtonWidth + gapW) * idx,
                    panelY + panelHeight - rowB - 13);
        }
    }

    static void handleOpClick() {
        if (MenuManager.pollLine(helpOpListKey, 3).endsWith("2")) {
            opSelection = MenuManager.getCursor(helpOpListKey);
            if (opSelection == 0) {
                // The page index is clamped from 0 to 4 because drawOpMenu indexes HELP_TEXTS and
                // helpPageImages with it.
                helpCursor--;
                if (helpCursor < 0) {
                    helpCursor = 0;
                }
            } else if (opSelection == 1) {
                helpCursor++;
                if (helpCursor > 4) {
                    helpCursor = 4;
                }
            } else if (opSelection == 2) {
                initHelpMenu();
            }
            ViewBridge.clearInput();
        }
    }

    static void drawOpMenu() {
        drawWindow(1628);
        int top = panelY + 10;
        TipDialog.drawCenteredIcon((screenWidth - helpButtonWidth) / 2, top, 0, helpButtonWidth, helpPageImages[helpCursor],
                false);
        MenuManager.drawList(helpOpListKey, true, false);
        int textY = top + (TipDialog.getFrameHeight(0) + 5);
        // The text area ends 20 pixels above the row of navigation buttons.
        TipDialog.drawOutlinedAreaText(HELP_TEXTS[helpCursor], panelX + 10, textY, panelX + 10, textY, panelWidth - 20,
                MenuManager.getLineY(helpOpListKey, "helpOpCmd0") - textY - 20, UiState.palette[0], 0);
    }

    static void onShow() {
    }

    static void onHide() {
    }

    static void onPause() {
    }

    static void onResume() {
    }

    static void onClose() {
    }

    static void initRegister() {
        registerBusy = false;
        avatarRow = 0;
        playerName = "";
        registerStep = 0;
        // Focus starts on the name field, the first index after all avatars.
        registerCursor = avatarsRow1.length + avatarsRow2.length;
        chosenAvatarIndex = RandomUtil.abs(avatarsRow1.length + avatarsRow2.length);
        avatarHeight = ResHub.getImageHeight(avatarsRow1[0], 0);
        avatarWidth = ResHub.getImageWidth(avatarsRow1[0], 0);
        arrowHeight = ResHub.getImageHeight(1644, 0);
        arrowWidth = ResHub.getImageWidth(1644, 0);
        nameFieldHeight = ResHub.getImageHeight(1636, 0) + 6;
        nameFieldWidth = panelWidth - 30 - ResHub.getImageWidth(1636, 0) - 2;
        // Splits the leftover height into four gaps: above the avatars, before the name field,
        // before the buttons and below them. For example, height 400, avatars 60, name field 36
        // and buttons 40 give (400 - 120 - 36 - 80) / 4 = 41.
        rowGap = (panelHeight - avatarHeight * 2 - nameFieldHeight - rowButtonHeight * 2) / 4;
        slotRects[0] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow1.length, 2});
        slotRects[1] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow2.length, 2});
        slotSizes[0] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow1.length, 2});
        slotSizes[1] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow2.length, 2});
        // visibleAvatars must not be larger than a row, because drawRegister reads avatarScroll +
        // i from both rows.
        visibleAvatars = (panelWidth - arrowWidth * 2) / avatarWidth;
        if (visibleAvatars > avatarsRow1.length) {
            visibleAvatars = avatarsRow1.length;
        }
        avatarScroll = 0;
        for (int i = 0; i < avatarsRow1.length; i++) {
            // All four slots get positions, including those past visibleAvatars. Drawing only uses
            // the first visibleAvatars slots and shifts the images by avatarScroll.
            slotRects[0][i][0] = (short) (panelX + (panelWidth - visibleAvatars * avatarWidth) / 2 + avatarWidth * i);
            slotRects[0][i][1] = (short) (panelY + rowGap);
            slotSizes[0][i][0] = (short) avatarWidth;
            slotSizes[0][i][1] = (short) avatarHeight;
        }
        for (int i = 0; i < avatarsRow2.length; i++) {
            slotRects[1][i][0] = (short) (panelX + (panelWidth - visibleAvatars * avatarWidth) / 2 + avatarWidth * i);
            slotRects[1][i][1] = (short) (panelY + rowGap + avatarHeight);
            slotSizes[1][i][0] = (short) avatarWidth;
            slotSizes[1][i][1] = (short) avatarHeight;
        }
        leftArrowX = slotRects[0][0][0] - arrowWidth;
        rightArrowX = slotRects[0][visibleAvatars - 1][0] + avatarWidth;
        // Centres the arrows vertically across both avatar rows.
        arrowY = slotRects[0][0][1] + (slotRects[1][0][1] + avatarHeight - slotRects[0][0][1] - arrowHeight) / 2;
        slotRects[2] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
        slotSizes[2] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
        slotRects[2][0][0] = (short) (panelX + 15);
        slotRects[2][0][1] = (short) (panelY + rowGap * 2 + avatarHeight * 2);
        slotSizes[2][0][0] = (short) (panelWidth - 30);
        slotSizes[2][0][1] = (short) nameFieldHeight;
        // Slots 3 and 4 are the confirm and return buttons. They are stacked one button height
        // apart, below the name field.
        buttonWidth = panelWidth / 2;
        for (int i = 0; i < 2; i++) {
            slotRects[i + 3] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
            slotSizes[i + 3] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
            slotRects[i + 3][0][0] = (short) (panelX + (panelWidth - buttonWidth) / 2);
            slotRects[i + 3][0][1] = (short) (panelY + rowGap * 3 + avatarHeight * 2 + nameFieldHeight
                    + rowButtonHeight * i);
            slotSizes[i + 3][0][0] = (short) buttonWidth;
            slotSizes[i + 3][0][1] = (short) rowButtonHeight;
        }
    }

    static void handleRegister() {
        String input = ViewBridge.getViewText("registPlayername");
        // An empty read keeps the name typed earlier.
        if (!input.equals("")) {
            playerName = input;
        }
        // On platform type 3 the input box is reopened with the current name on every call.
        if (Platform.getType() == 3) {
            playerName = ViewBridge.getViewTextByKey("registPlayername", playerName);
            ViewBridge.showViewByType(1, "registPlayername", TextRes.get(169, "di_\u540d\u5b57", (String[][]) null),
                    playerName, 0, 3, 10, 0, false);
        }
        if (ViewBridge.pressKey(1, leftArrowX, arrowY, ResHub.getImageWidth(1644, 0), ResHub.getImageHeight(1644, 0))) {
            if (registerCursor > 0) {
                registerCursor--;
            }
            ViewBridge.clearInput();
        } else if (ViewBridge.pressKey(1, rightArrowX, arrowY, ResHub.getImageWidth(1644, 0), ResHub.getImageHeight(1644, 0))) {
            // Arrow taps move focus only among avatar slots, from 0 to the last avatar.
            if (registerCursor < slotRects[0].length + slotRects[1].length - 1) {
                registerCursor++;
            }
            ViewBridge.clearInput();
        } else if (ViewBridge.pressKey(1, leftArrowX + arrowWidth, slotRects[0][0][1], avatarWidth * 3,
                avatarHeight * 2)) {
            // avatarScroll is added to the tapped column so that a tap lands on the scrolled item,
            // not the fixed slot. The hit area is always three avatars wide, whatever
            // visibleAvatars is.
            int column = (ViewBridge.getFirstState() - (leftArrowX + arrowWidth)) / avatarWidth;
            registerCursor = ((ViewBridge.getLastState() - slotRects[0][0][1]) / avatarHeight == 1 ? slotRects[0].length : 0)
                    + column + avatarScroll;
            registerCursor += 100;
            ViewBridge.clearInput();
        }
        // The cursor is offset by 100 before navigation so that a tap counts as a confirmed
        // choice. Avatar slots are combined indexes: 0 to 3 are row one and 4 to 7 are row two.
        // The next three indexes are the name field, the confirm button and the return button.
        registerCursor = TipDialog.moveSelection(registerCursor, slotRects, slotSizes, 0, 0, 3);
        // Values of 100 and above mark a confirmed item, -100 and below a cancelled move
        if (registerCursor >= 100) {
            registerCursor -= 100;
            if (registerCursor < slotRects[0].length) {
                // Avatars in row one send a row flag of 1 and avatars in row two send 0. The
                // server call in submitRegister relies on this mapping.
                avatarRow = 1;
                chosenAvatarIndex = registerCursor;
                chosenAvatarImage = avatarsRow1[registerCursor];
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (registerCursor < slotRects[0].length + slotRects[1].length) {
                avatarRow = 0;
                chosenAvatarIndex = registerCursor;
                chosenAvatarImage = avatarsRow2[registerCursor - slotRects[0].length];
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (registerCursor == slotRects[0].length + slotRects[1].length) {
                ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "registPlayername",
                        TextRes.get(169, "di_\u540d\u5b57", (String[][]) null), playerName, 0, 3, 10, 0, false);
            } else if (registerCursor == slotRects[0].length + slotRects[1].length + 1) {
                submitRegister();
            } else if (registerCursor == slotRects[0].length + slotRects[1].length + 2) {
                resetLoginState2();
            }
        } else if (registerCursor <= -100) {
            // A cancelled move comes back as minus 100 minus the index, so -103 turns back into
            // index 3.
            registerCursor = -registerCursor - 100;
        }
        // Keeps the focused avatar column inside the visible window. With three visible avatars,
        // focus on column 3 gives a scroll of 1, which shows columns 1 to 3. Any column already in
        // view resets the scroll to 0.
        if (registerCursor >= 0 && registerCursor < slotRects[0].length + slotRects[1].length) {
            int column = registerCursor - (registerCursor >= slotRects[0].length ? slotRects[0].length : 0);
            if (column + 1 - visibleAvatars > 0) {
                column++;
                avatarScroll = column - visibleAvatars;
            } else {
                avatarScroll = 0;
            }
        }
    }

    static void submitRegister() {
        // An empty name or a name with a space gets dialog 15. A one-letter name gets dialog 40.
        // Both send focus back to the name field. A missing avatar gets dialog 16 and sends focus
        // to the first avatar.
        if (!playerName.equals("") && playerName.indexOf(" ") < 0) {
            if (playerName.length() < 2) {
                showHelpDialog(40);
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (chosenAvatarIndex == -1) {
                showHelpDialog(16);
                registerCursor = 0;
            } else {
                chosenAvatarImage = 0;
                if (chosenAvatarIndex < slotRects[0].length) {
                    avatarRow = 1;
                } else if (chosenAvatarIndex < slotRects[0].length + slotRects[1].length) {
                    avatarRow = 0;
                }
                // chosenAvatarIndex is the combined index from 0 to 7, not the column within its
                // row.
                PacketQueue.add((short) 4102, PacketCodes.encode(playerName, (byte) avatarRow, chosenAvatarIndex));
                showHelpDialog(14);
            }
        } else {
            showHelpDialog(15);
            registerCursor = slotRects[0].length + slotRects[1].length;
        }
    }

    static void drawRegister() {
        ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
        ResHub.drawRes(1644, leftArrowX, arrowY, 2);
        ResHub.drawRes(1644, rightArrowX, arrowY, 0);
        for (int i = 0; i < visibleAvatars; i++) {
            ResHub.drawRes(avatarsRow1[avatarScroll + i], slotRects[0][i][0], slotRects[0][i][1], 2);
            if (i + avatarScroll == chosenAvatarIndex) {
                ResHub.drawRes(selectedMarkImage, slotRects[0][i][0], slotRects[0][i][1], 0);
            }
            if (avatarScroll + i == registerCursor) {
                TipDialog.drawPanel9(3, slotRects[0][i][0] - 3, slotRects[0][i][1] - 3, avatarWidth + 6, avatarHeight + 6);
            }
        }
        int offset = slotRects[0].length;
        for (int j = 0; j < visibleAvatars; j++) {
            ResHub.drawRes(avatarsRow2[avatarScroll + j], slotRects[1][j][0], slotRects[1][j][1], 2);
            if (offset + j + avatarScroll == chosenAvatarIndex) {
                ResHub.drawRes(selectedMarkImage, slotRects[1][j][0], slotRects[1][j][1], 0);
            }
            if (avatarScroll + j + slotRects[0].length == registerCursor) {
                TipDialog.drawPanel9(3, slotRects[1][j][0] - 3, slotRects[1][j][1] - 3, avatarWidth + 6, avatarHeight + 6);
            }
        }
        int count = offset + slotRects[1].length;
        ResHub.drawRes(1636, slotRects[2][0][0], slotRects[2][0][1], 0);
        TipDialog.drawInputField(slotRects[2][0][0] + ResHub.getImageWidth(1636, 0), slotRects[2][0][1], nameFieldWidth,
                nameFieldHeight, playerName, registerCursor == count);
        count++;
        // Index count + 1 is the confirm button and count + 2 is the return button. Both highlight
        // boxes use the size of slot 3, which matches slot 4.
        TipDialog.drawCenteredIcon(slotRects[3][0][0], slotRects[3][0][1], 1, buttonWidth, 1753, registerCursor == count);
        count++;
        TipDialog.drawCenteredIcon(slotRects[4][0][0], slotRects[4][0][1], 1, buttonWidth, 1762, registerCursor == count);
        int hx = slotRects[3][0][0];
        int hy = slotRects[3][0][1];
        if (registerCursor == count) {
            TipDialog.drawPanel9(3, slotRects[4][0][0] - 3, slotRects[4][0][1] - 3, slotSizes[3][0][0] + 6,
                    slotSizes[3][0][1] + 6);
        } else if (registerCursor == count - 1) {
            hx -= 3;
            hy -= 3;
            TipDialog.drawPanel9(3, hx, hy, slotSizes[3][0][0] + 6, slotSizes[3][0][1] + 6);
        }
    }

    public static void onEnter() {
    }

    /**
     * Index 40 is the highest that TIP_TIMEOUT_FLAGS covers. Each button is named after its image
     * id as text, and every button is as wide as the first image plus 40.
     */
    public static void showHelpDialog(int index) {
        String[] options = null;
        helpIndex = index;
        short x = (short) ((ScreenInfo.getWidth() - 200) / 2);
        if (messageFlagsA[index] != null && messageFlagsA[index].length > 0) {
            int w2 = ResHub.getImageWidth(messageFlagsA[index][0], 0) + 40;
            options = new String[messageFlagsA[index].length];
            for (int idx = 0; idx < messageFlagsA[index].length; idx++) {
                options[idx] = "" + (int) messageFlagsA[index][idx];
                TextItemStore.addIconItem(options[idx], 8, messageFlagsA[index][idx], messageFlagsB[index][idx],
                        null, w2);
            }
        }
        TipDialog.setOptionsLayout(x, 50, 200, 130, options, TIP_TIMEOUT_FLAGS[helpIndex] == 1 ? 40000 : 0,
                TIP_TIMEOUT_FLAGS[helpIndex], 0);
    }

    public static void sendSelectCharacter(long characterId) {
        // The bytes are taken before the write session under this key is closed.
        DataReader.begin("reqSelCharater");
        DataReader.writeLong("reqSelCharater", characterId);
        byte[] data = DataReader.toBytes("reqSelCharater");
        DataReader.release("reqSelCharater");
        PacketQueue.add((short) 4118, data);
    }

    public static void setPassword(String password) {
        userPassword = password;
    }

    public static void onVerifyDone(String email, String realName, String idCard) {
    }

    public static void sendIdentityVerify(String email, String realName, String idCard, String realEmail) {
        // The email gets a fixed suffix. realEmail is appended only when it is not null.
        String request = "/system/user/indulge-in-validate.action?email=" + email + "@gamebox";
        request = request + "&realName=" + realName;
        request = request + "&IdCard=" + idCard;
        HttpClient.enqueue(10, realEmail != null ? request + "&realEmail=" + realEmail : request);
    }

    static void openCountryList(short group) {
        countryScroll = 0;
        countryIndex = group;
        // Icons are looked up by country name, one for each id in the group. countryNames[group]
        // must be at least as long as timestamps[group].
        countryIcons = new short[timestamps[group].length];
        for (int i = 0; i < timestamps[group].length; i++) {
            countryIcons[i] = CityScene.getCountryCode(countryNames[group][i]);
        }
        countryListWidth = (short) (panelWidth - 30 - 10);
        countryRowHeight = 55;
        ListWidget.remove("chooseCountry");
        // Rows are added only when open returns 0, one row of height 55 per entry in the group.
        if (ListWidget.create("chooseCountry",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5),
                        (short) (TipDialog.layoutWidth - 15),
                        (short) (TipDialog.layoutBottom - 15 - bottomBarHeight)}) == 0) {
            for (int i = 0; i < timestamps[group].length; i++) {
                ListWidget.addRow("chooseCountry", countryRowHeight);
            }
        }
        buttonWidth = panelWidth / 3;
        // Button widths grow with screen width: a width of 240 gives 50 and 70, and a width of 480
        // gives 60 and 80.
        int backWidth = ScreenInfo.getWidth() * 10 / 240 + 40;
        int cmdWidth = ScreenInfo.getWidth() * 10 / 240 + 60;
        String[] cmds = {"countrylist_change", "countrylist_illu", "countrylist_return"};
        MenuManager.removeList("chooseCountry", true);
        TextItemStore.addIconItem(cmds[0], 8, 3137, 3137, "\u56fd\u5bb6", cmdWidth);
        TextItemStore.addIconItem(cmds[1], 8, 3139, 3139, "\u9009\u56fd\u8bf4\u660e", cmdWidth);
        TextItemStore.addIconItem(cmds[2], 8, 2547, 2547, "", backWidth);
        // Items are added only to an empty menu, so reopening the list does not add duplicates.
        if (MenuManager.addList("chooseCountry") == 0) {
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - bottomBarHeight;
            MenuManager.addPositionedLine("chooseCountry", cmds[0], TipDialog.layoutX + 5, y);
            MenuManager.addPositionedLine("chooseCountry", cmds[1], (ScreenInfo.getWidth() - cmdWidth) / 2, y);
            MenuManager.addPositionedLine("chooseCountry", cmds[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - backWidth, y);
        }
        countryPage = 0;
    }

    public static void setLoginFlag(boolean flag) {
        loginFlag = flag;
    }

    public static void onGameLoginResponse(byte[] data) {
        DataReader.openReader(data, "gameLogin");
        // Both leading bytes must be 0. If the first byte is not 0, the second is never read.
        // endRead runs on both outcomes.
        if (DataReader.readByte("gameLogin") == 0 && DataReader.readByte("gameLogin") == 0) {
            if (Platform.getType() != 1) {
                // Credentials are kept unless runMode is 1. The password is stored only when
                // rememberPassword is set, otherwise an empty string is stored.
                AccountSettings.saveAccount(account, rememberPassword ? userPassword : "", LoginScreen.accountSuffix,
                        rememberPassword);
            }
            ScriptResourceManager.loadFirstSetup();
            GameFlow.setPlayer(DataReader.readLong("gameLogin"));
            Role.loadRoleAllBaseInfo("gameLogin");
            showHelpDialog(1);
            openMainMenu();
            // enterLoggedInWorld's centring: the world map opens on the first world city
            centerView();
            loggedIn = true;
            ViewBridge.clearInput();
        }
        DataReader.release("gameLogin");
    }

    public static void bindAccount() {
        // Remembers the current screen so it can be restored once binding finishes.
        bindReturnState = (byte) LoginController.screenState;
        HttpClient.enqueue(5, "system/user/bind.action?channelId=" + ServerConfig.getChannel());
    }

    public static void resetPassword() {
        HttpClient.enqueue(6, "system/user/reset-password.action?channelId=" + ServerConfig.getChannel());
    }

    public static void requestChannelBind() {
        PacketQueue.add((short) 4116, new byte[0]);
    }

    public static void downloadClient() {
        String suffix = "";
        int type = Platform.getType();
        // Platform type 2 and any unlisted type send an empty suffix.
        if (type == 0) {
            suffix = ".jad";
        } else if (type == 1) {
            suffix = ".apk";
        } else if (type == 3) {
            suffix = ".rar";
        } else if (type == 2) {
            suffix = "";
        }
        HttpClient.enqueue(92, "resource/client.action?channel=" + ServerConfig.getChannel() + "&client="
                + GameConfig.getMacrosOs() + "%2f" + GameConfig.getVersionNum() + "&name=" + suffix);
        if (Platform.getType() == 1) {
            TipDialog.showDialog((byte) 1, TextRes.get(1467, "di_\u8054\u7f51\u66f4\u65b0\u5730\u5740", (String[][]) null),
                    (byte) 0);
        } else {
            TipDialog.showTip(TextRes.get(1467, "di_\u8054\u7f51\u66f4\u65b0\u5730\u5740", (String[][]) null));
        }
    }

    public static void openInstructions() {
        HttpClient.enqueue(103, "/instruction");
    }

    // Enters the first listed role, else the first role in state 3 or 4 of groups 1 and 2
    public static int enterFirstRole() {
        // Returns 0 when a role is entered and -1 otherwise. The role arrays are parallel, so the
        // same indexes must be valid in each of them.
        int result;
        if (roleKeys == null) {
            result = -1;
        } else if (roleKeys[0] != null && roleKeys[0].length > 0 && roleKeys[0][0] != null) {
            transferServer(roleNames[0][0], roleKeys[0][0], roleTitles[0][0], 0, 0, 2, roleLevels[0][0], roleJobs[0][0],
                    roleServers[0][0], roleServerNames[0][0], roleExtras[0][0], roleStates[0][0], roleNotes[0][0]);
            result = 0;
        } else {
            if (roleKeys[1] != null) {
                for (int i = 0; i < roleKeys[1].length; i++) {
                    if (roleKeys[1][i] != null && (roleStates[1][i] == 3 || roleStates[1][i] == 4)) {
                        transferServer(roleNames[1][i], roleKeys[1][i], roleTitles[1][i], i, 1, 0, roleLevels[1][i],
                                roleJobs[1][i], roleServers[1][i], roleServerNames[1][i], roleExtras[1][i],
                                roleStates[1][i], roleNotes[1][i]);
                        return 0;
                    }
                }
            }
            if (roleKeys[2] != null) {
                for (int i = 0; i < roleKeys[2].length; i++) {
                    if (roleKeys[2][i] != null && (roleStates[2][i] == 3 || roleStates[2][i] == 4)) {
                        transferServer(roleNames[2][i], roleKeys[2][i], roleTitles[2][i], i, 2, 0, roleLevels[2][i],
                                roleJobs[2][i], roleServers[2][i], roleServerNames[2][i], roleExtras[2][i],
                                roleStates[2][i], roleNotes[2][i]);
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    public static void runPendingLoginAction() {
        // Only one action runs per call, checked in the order bit 1, bit 2, bit 4.
        if ((loginFlags & 1) == 1) {
            sendLoadingRequest();
        } else if ((loginFlags & 2) == 2) {
            sendActivateRequest();
        } else if ((loginFlags & 4) == 4) {
            sendRoleInfo(helpTarget);
        }
    }

    public static void requestPearlUrl() {
        // The request is sent only while pearlUrlEnabled is set.
        if (pearlUrlEnabled) {
            HttpClient.enqueue(19, "system/setting/pearl-url.action");
        }
    }

    public static void reportArrival() {
        // The request is sent only while arrivalReportEnabled is set.
        if (arrivalReportEnabled) {
            HttpClient.enqueue(110, "data/game/arrival.action?channel=" + GameConfig.getChannelNum() + "&time="
                    + TipDialog.formatDuration(ScreenInfo.currentTimeMillis()));
        }
    }

    /**
     * Static state and handlers for the login screen, the area partition list and the report requests
     * sent around login. Every member is static, so all screens share one state.
     */
    public static int activeArea;
    public static final int HELP_ID_0 = 0;
    static int loginRetry;
    static boolean loginBusy;
    static final String ACCOUNT_RULE_HINT = "\u6ce8\uff1a\u8d26\u53f7\u4e3a4~10\u4f4d\u4e14\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002";
    static final String PASSWORD_RULE_HINT = "\u6ce8\uff1a\u5bc6\u7801\u4e3a6~16\u4f4d\u4e14\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210";
    static int hintLine;
    public static final int HELP_ID_20 = 20;
    public static final int HELP_ID_36 = 36;
    public static final int HELP_ID_38 = 38;
    public static final int HELP_ID_48 = 48;
    public static final int HELP_ID_50 = 50;
    static byte loginPhase;
    public static final int HELP_ID_58 = 58;
    public static final int HELP_ID_59 = 59;
    public static final int HELP_ID_61 = 61;
    static boolean bindPromptShown;
    public static byte modeDefault = 1;
    public static byte modeAlt = 2;
    public static byte modeSpecial = 5;
    // account, password and confirmation typed in for login or registration
    static String[] registerFields = {"", "", ""};
    static boolean firstEnter = true;
    static final String PHONE_NOTE = TextRes.get(1371, "di_\u6ce8\u624b\u673a\u53f7", (String[][]) null);
    static final String MARK_NOTE = TextRes.get(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][]) null);
    static final String READ_NOTE = TextRes.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", (String[][]) null);
    public static byte menuDepth = 2;
    static final String[] ACCOUNT_MENU_LABELS = {"\u8d26\u53f7\u7ed1\u5b9a", "\u4fee\u6539\u5bc6\u7801", "\u627e\u56de\u5bc6\u7801",
            "\u8fd4\u56de"};

    /**
     * Runs only while flagBind is set and no loading request is pending. With an empty or null
     * HttpClient.getError() it only sets bit 0 of loginFlags and sends nothing. Otherwise it
     * clears bit 0 and sends the request once. flagWait stays set, so later calls do nothing.
     */
    public static void sendLoadingRequest() {
        if (flagBind && !flagWait) {
            if (HttpClient.getError() == null || HttpClient.getError().equals("")) {
                loginFlags |= 0x01;
                return;
            }
            loginFlags &= 0xFFFFFFFE;
            HttpClient.enqueue(0x0070, "data/game/loading.action?channel=" + GameConfig.getChannelNum() + "&account=" + HttpClient.getError() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            flagWait = true;
            return;
        }
    }

    /**
     * Nothing here clears activatePending, so every call sends the request again while both flags
     * stay set.
     */
    public static void sendActivateRequest() {
        if (flagBind && activatePending) {
            HttpClient.enqueue(0x0071, "data/game/activate.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            return;
        }
    }

    /**
     * Clears bit 1 of loginFlags and then activatePending, so this request goes out once per
     * pending activation.
     */
    public static void sendActivateTwiceRequest() {
        if (flagBind && activatePending) {
            loginFlags &= 0xFFFFFFFD;
            HttpClient.enqueue(0x0072, "data/game/activate-twice.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            activatePending = false;
            return;
        }
    }

    public static void sendChannelValidate() {
        if (channelValidated) {
            HttpClient.enqueue(0x0073, "data/channel/validate.action?channelCode=" + GameConfig.getChannelNum());
        }
    }

    /**
     * Sends only when errorText is non-null and equals the current area key: LoginScreen.gridTitle
     * when accountMode is 1, otherwise areaKey. A null errorText never sends.
     */
    public static void sendEnterRequest() {
        String g = Platform.getType() == 1 ? LoginScreen.gridTitle : LoginController.areaKey;
        if (errorText != null && errorText.equals(g) && flagBind) {
            HttpClient.enqueue(0x0074, "data/game/enter.action?" + "channelCode=" + GameConfig.getChannelNum() + "&account=" + HttpClient.getError() + "&role=" + Role.getName() + "&areaKey=" + errorText + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            return;
        }
    }

    static void resetLoginState() {
        if (expReady) {
            expReady = false;
        }
        TipDialog.drawTipBox();
    }

    public static void clearRequestState() {
        helpIndex = -1;
    }

    /**
     * Acts on the tip dialog given by helpIndex, using the timer result. Negative results mean a
     * choice was made, 200 is its own case, and other values matter only for dialog 38.
     */
    static void handleLoginResult() {
        int i, slotIndex = TipDialog.pollSelection();
        if (slotIndex < 0) {
            // Negative results are shifted by 100, so -100 becomes 0, the first choice, which
            // dialogs 23 and 29 test for.
            slotIndex += 100;
            // these dialogs are closed elsewhere
            if (helpIndex != 0 && helpIndex != 1 && helpIndex != 12 && helpIndex != 14 && helpIndex != 24 && helpIndex != 28) {
                if (helpIndex == 2) {
                    showHelpDialog(1);
                    // The login packet is built from the account and password fields. Only the
                    // account name goes to the log.
                    PacketQueue.add((short) 4096, PacketCodes.encode(registerFields[0], registerFields[1]));
                    ScreenInfo.log("\u53d1\u8d77\u767b\u5f55\uff1aname=" + registerFields[0]);
                } else if (helpIndex == 18) {
                    clearRequestState();
                    if ((Role.getCounty() >= 0)) {
                        GameFlow.firstLogin = false;
                        GraphicsFacade.releaseImage("loginBakImage");
                        GraphicsFacade.releaseImage(MainMenu2.backgroundImage);
                        // Images are released before the stage loads. Buffers are cleared as well,
                        // except when the macro OS is "j2me".
                        engineBase.res.ResManager.clearAllImg(true);
                        if (!GameConfig.getMacrosOs().equals("j2me")) {
                            engineBase.res.ResManager.clearAllBuffer(true);
                        }
                        CartonScene.loadStage(2);
                        GameFlow.setState(64);
                        CartonScene.resetScene();
                        // chosenAvatarIndex, the combined avatar index sent with the new role,
                        // selects one of eight ids, so it must be 0 to 7 here.
                        ScriptResourceManager.setPlayerInfo(LoginController.hoverLabel, new short[]{128, 129, 130, 131, 132, 717, 718, 719}[chosenAvatarIndex]);
                    } else {
                        openCountryPanel();
                    }
                } else if (helpIndex == 23 && slotIndex == 0) {
                    sendJoinCountry();
                } else if (helpIndex == 29 && slotIndex == 0) {
                    clearRequestState();
                    downloadClient();
                } else if (helpIndex == 39) {
                    // The choice is read before clearRequestState resets helpIndex.
                    i = getChoiceIndex();
                    clearRequestState();
                    if (i == 0) {
                        validateAndLogin();
                    } else if (i == 1) {
                        String guestAccount;
                        guestAccount = "vistor4";
                        requestAreaList(guestAccount, "123456", "123456", null, 1);
                        TipDialog.showWaiting(TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", (String[][]) null));
                        // The auto-close time allows 30000 ms per host, so 3 hosts give 90000 ms.
                        TipDialog.setAutoCloseMillis(GameConfig.getChannelPassports().length * 30000);
                    } else if (i == 2) {
                        String[] strArr = registerFields;
                        requestAreaList(strArr[0], strArr[1], strArr[2], "", 0);
                        TipDialog.showWaiting(TextRes.get(1375, "di_\u6ce8\u518c\u4e2d", (String[][]) null) + "...\n" + TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null) + ":" + strArr[0] + "\n" + TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null) + ":" + strArr[1]);
                        // Registration allows one extra host slot: 3 hosts give (3 + 1) * 30000 =
                        // 120000 ms.
                        TipDialog.setAutoCloseMillis((GameConfig.getChannelPassports().length + 1) * 30000);
                    }
                } else {
                    clearRequestState();
                }
            }
        } else if (slotIndex == 200) {
            // Timer result 200 maps dialogs 0, 1, 14 and 28 to their own follow-up dialogs. Any
            // other dialog gets 35.
            if (helpIndex == 0) {
                showHelpDialog(6);
            } else if (helpIndex == 1) {
                showHelpDialog(7);
            } else if (helpIndex == 14) {
                showHelpDialog(17);
            } else if (helpIndex == 28) {
                showHelpDialog(37);
            } else {
                showHelpDialog(35);
            }
        } else if (helpIndex == 38) {
            // The probe result picks the message. -1 and 0 have their own texts, and any other
            // value uses the third. It is stored under the current helpIndex after
            // showHelpDialog(39) has run.
            int m = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
            showHelpDialog(39);
            if (m == -1) {
                registMessages[helpIndex] = TextRes.get(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", (String[][]) null);
            } else if (m == 0) {
                registMessages[helpIndex] = TextRes.get(1513, "di_\u63d0\u793a\u914d\u7f6e\u4ee3\u7406", (String[][]) null);
            } else {
                registMessages[helpIndex] = TextRes.get(1514, "di_\u63d0\u793a\u914d\u7f6e\u76f4\u8fde", (String[][]) null);
            }
        }
    }

    static void drawLoginTitle() {
        // The screen is dimmed for every dialog except 23.
        if (helpIndex != 23) {
            GraphicsFacade.drawAlphaRect(UiState.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        String str = registMessages[helpIndex];
        // Dialog 2 shows the typed account and password after its message.
        if (helpIndex == 2) {
            str = str + TextRes.get(1409, "di_\u60a8\u7684\u8d26\u53f7", (String[][]) null) + registerFields[0] + "\uff0c" + TextRes.get(2132, "di_\u5bc6\u7801\u4e3a", (String[][]) null) + "\uff1a" + registerFields[1] + "\u3002";
        }
        TipDialog.drawTipPanel(str, UiState.palette[0], 14, 0);
    }

    public static int getChoiceIndex() {
        return choiceIndex;
    }

    /**
     * Builds the full partition screen: a list area with tabs, and two rows of buttons under it.
     */
    static void buildLoginLayout() {
        GameFlow.setState(4);
        initPanelBounds();
        LoginController.screenState = 28;
        int imgHeight2 = ResHub.getImageHeight(1876, 0);
        // saveScreenHeight equals screenHeight2, so the panel y is always 0 and the panel spans
        // the full height.
        int saveScreenHeight = LoginController.screenHeight2;
        int realWidth = TipDialog.layoutWidth;
        if (realWidth < 240) {
            realWidth = TipDialog.layoutWidth;
        }
        short[][] alterIconCode = new short[][]{new short[]{3464, 3463}, new short[]{3450, 3449}, new short[]{3460, 3459}, new short[]{3470, 3469}, new short[]{3436, 3435}, new short[]{3454, 3453}, new short[]{3422, 3421}, new short[]{3414, 3413}, new short[]{3442, 3441}, new short[]{3466, 3465}, new short[]{3420, 3419}, new short[]{3486, 3485}, new short[]{3404, 3487}, new short[]{3482, 3481}, new short[]{3484, 3483}, new short[]{3448, 3447}, new short[]{3408, 3407}, new short[]{3444, 3443}, new short[]{3412, 3411}, new short[]{3476, 3475}, new short[]{3446, 3445}, new short[]{3410, 3409}, new short[]{3406, 3405}, new short[]{3426, 3425}, new short[]{3428, 3427}, new short[]{3452, 3451}, new short[]{3438, 3437}, new short[]{3474, 3473}, new short[]{3430, 3429}, new short[]{3432, 3431}, new short[]{3480, 3479}, new short[]{3462, 3461}, new short[]{3424, 3423}, new short[]{3416, 3415}, new short[]{3478, 3477}, new short[]{3440, 3439}, new short[]{3458, 3457}, new short[]{3418, 3417}, new short[]{3456, 3455}};
        String[] widgetNames = new String[]{"PartitionAccount", "PartitionPrePage", "PartitionCurpage", "PartitionPostPage", "PartitionReturn"};
        short[] defaultIconCode = new short[]{(short) -1, (short) 2612, (short) -1, (short) 2617, (short) 2547};
        // Centres a panel of layoutWidth horizontally. Coordinates are cast to short, so values
        // above 32767 wrap.
        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};

        // list area above the two button rows
        short[] mainBounds = new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + 10), (short) (panelBounds[2] - 20), (short) (((panelBounds[3] - 10)) - (2 * buttonHeight) - 9)};

        // The centre page button sits 6 px above two button rows from the panel bottom. The
        // previous and next buttons sit 5 px to its left and right at the same y.
        accountBounds = new short[]{(short) ((screenWidth2 - panelWidth2) / 2), (short) (panelBounds[1] + panelBounds[3] - 6 - buttonHeight * 2), (short) panelWidth2, (short) buttonHeight};
        iconX = new short[]{(short) ((screenWidth2 - panelWidth2) / 2 + 5 + panelWidth2), accountBounds[1], (short) panelWidth2, (short) buttonHeight};
        iconIds = new short[]{(short) ((screenWidth2 - panelWidth2) / 2 - 5 - panelWidth2), accountBounds[1], (short) panelWidth2, (short) buttonHeight};

        // Right-aligns the return button 5 px inside the centred realWidth, 3 px above the panel
        // bottom. The account button shares this y.
        iconZ = new short[]{(short) ((realWidth + screenWidth2) / 2 - 5 - panelWidth2), (short) (panelBounds[1] + panelBounds[3] - 3 - buttonHeight), (short) panelWidth2, (short) buttonHeight};
        MenuManager.removeList("LoginPartition", true);
        WidgetManager.remove("LoginPartition");
        TextItemStore.addIconItem(widgetNames[0], 8, defaultIconCode[0], defaultIconCode[0], "", accountWidth2);
        TextItemStore.addIconItem(widgetNames[1], 8, defaultIconCode[1], defaultIconCode[1], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[2], 8, defaultIconCode[2], defaultIconCode[2], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[3], 8, defaultIconCode[3], defaultIconCode[3], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[4], 8, defaultIconCode[4], defaultIconCode[4], "", panelWidth2);
        // Controls are added only to an empty grid, so rebuilding the layout does not add them
        // twice.
        if (MenuManager.addList("LoginPartition") == 0) {
            MenuManager.addPositionedLine("LoginPartition", widgetNames[0], (short) (TipDialog.layoutX + 10), iconZ[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[1], iconIds[0], iconIds[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[2], accountBounds[0], accountBounds[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[3], iconX[0], iconX[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[4], iconZ[0], iconZ[1]);
        }
        WidgetManager.create("LoginPartition", mainBounds);

        WidgetManager.addTab("LoginPartition", alterIconCode[0], null);
        // The second tab appears only when itemNames[0] has entries. Tab order, and so tab
        // indices, depend on it.
        if (itemNames[0].length != 0) {
            WidgetManager.addTab("LoginPartition", alterIconCode[14], null);
        }
        WidgetManager.addTab("LoginPartition", alterIconCode[1], null);

        // The input area starts 5 px below an image of height imgHeight2 and ends 5 px above the
        // list bottom. With list y 10, height 261 and image 30, it runs from y 45 with height 10 +
        // 261 - 45 - 5 = 221.
        int i8 = mainBounds[1] + imgHeight2 + 5;
        inputBounds = new short[]{(short) (mainBounds[0] + 5), (short) i8, (short) (mainBounds[2] - 10), (short) ((mainBounds[1] + mainBounds[3]) - i8 - 5)};
        // The paint rect is inset 3 px at the top and the bottom of the input area.
        ListWidget.create("LoginPartition", new short[]{inputBounds[0], (short) (inputBounds[1] + 3), inputBounds[2], (short) (inputBounds[3] - 6)});
        // Index -1 matches no tab, so the first handlePartitionSelection call sees a tab change.
        // Mode 2 starts focus on the tabs.
        partitionIndex = -1;
        partitionMode = 2;
        // a click left pending by the login page's back key (updateLoginMenu marks the timer) is not the list's
        TipDialog.resetTimer();
        initPaging();
        if (!bindPromptShown && !TipDialog.tipShowing) {
            loadPageRequest("bakload", 0, 0);
        }
    }

    /**
     * Builds a variant with only the account and return buttons and one tab per area type name in
     * spriteAlt.
     */
    static void buildLoginLayoutSimple() {
        GameFlow.setState(4);
        initPanelBounds();
        LoginController.screenState = 28;
        // Reserves 28 px below the panel top. The list starts at panel top + 35 + 28 and is 70 +
        // 28 px shorter than the panel.
        portraitCount = 28;
        int imgHeight2 = ResHub.getImageHeight(1876, 0);
        int saveScreenHeight = LoginController.screenHeight2;
        int realWidth = TipDialog.layoutWidth;
        if (realWidth < 240) {
            realWidth = TipDialog.layoutWidth;
        }

        String[] widgetNames = new String[]{"PartitionAccount", "PartitionReturn"};
        short[] defaultIconCode = new short[]{(short) -1, (short) 2547};
        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};

        short[] mainBounds = new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + 25 + 10 + portraitCount), (short) (panelBounds[2] - 20),
                (short) (panelBounds[3] - 70 - portraitCount)};

        MenuManager.removeList("LoginPartition", true);
        WidgetManager.remove("LoginPartition");
        TextItemStore.addIconItem(widgetNames[0], 8, defaultIconCode[0], defaultIconCode[0], "", accountWidth2);
        TextItemStore.addIconItem(widgetNames[1], 8, defaultIconCode[1], defaultIconCode[1], "", panelWidth2);
        if (MenuManager.addList("LoginPartition") == 0) {
            // Both buttons sit 3 px below the list. Account is 10 px from the layout's left edge,
            // return is 10 px from its right edge.
            MenuManager.addPositionedLine("LoginPartition", widgetNames[0], (short) (TipDialog.layoutX + 10), (short) (mainBounds[1] + mainBounds[3] + 3));
            MenuManager.addPositionedLine("LoginPartition", widgetNames[1], (short) (TipDialog.layoutX + TipDialog.layoutWidth - panelWidth2 - 10), (short) (mainBounds[1] + mainBounds[3] + 3));
        }
        WidgetManager.create("LoginPartition", mainBounds);

        short[][] alterIconCode = new short[][]{new short[]{3464, 3463}, new short[]{3450, 3449}, new short[]{3460, 3459}, new short[]{3470, 3469}, new short[]{3436, 3435}, new short[]{3454, 3453}, new short[]{3422, 3421}, new short[]{3414, 3413}, new short[]{3442, 3441}, new short[]{3466, 3465}, new short[]{3420, 3419}, new short[]{3486, 3485}, new short[]{3404, 3487}, new short[]{3482, 3481}, new short[]{3484, 3483}, new short[]{3448, 3447}, new short[]{3408, 3407}, new short[]{3444, 3443}, new short[]{3412, 3411}, new short[]{3476, 3475}, new short[]{3446, 3445}, new short[]{3410, 3409}, new short[]{3406, 3405}, new short[]{3426, 3425}, new short[]{3428, 3427}, new short[]{3452, 3451}, new short[]{3438, 3437}, new short[]{3474, 3473}, new short[]{3430, 3429}, new short[]{3432, 3431}, new short[]{3480, 3479}, new short[]{3462, 3461}, new short[]{3424, 3423}, new short[]{3416, 3415}, new short[]{3478, 3477}, new short[]{3440, 3439}, new short[]{3458, 3457}, new short[]{3418, 3417}, new short[]{3456, 3455}};
        // one tab per area type; the first type is skipped when there is no item list
        for (int i = 0; i < (spriteAlt.length - ((itemNames[0].length <= 0) ? 1 : 0)); i++) {
            String ss = spriteAlt[i + ((itemNames[0].length <= 0) ? 1 : 0)];
            if (ss.equals(TextRes.get(1410, "di_\u63a8\u8350", (String[][]) null))) {
                WidgetManager.addTab("LoginPartition", alterIconCode[0], null);
            } else if (ss.equals(TextRes.get(1395, "di_\u5168\u90e8", (String[][]) null))) {
                WidgetManager.addTab("LoginPartition", alterIconCode[1], null);
            } else if (ss.equals("\u53cc\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[2], null);
            } else if (ss.equals("\u79fb\u52a8")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[3], null);
            } else if (ss.equals("\u8054\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[4], null);
            } else if (ss.equals("\u4e09\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[5], null);
            } else if (ss.equals("\u591a\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[6], null);
            } else if (ss.equals("\u5317\u65b9")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[7], null);
            } else if (ss.equals("\u5357\u65b9")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[8], null);
            } else if (ss.equals("\u7f51\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[9], null);
            } else if (ss.equals("\u7535\u4fe1")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[10], null);
            } else if (ss.equals("\u6700\u70ed")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[11], null);
            } else if (ss.equals("\u6700\u65b0")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[12], null);
            } else if (ss.equals("\u6700\u706b")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[13], null);
            } else if (ss.equals("\u6700\u8fd1")) {
                // the recent tab gets no icon here
            } else if (ss.equals("\u5176\u4ed6")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[15], null);
            } else if (ss.equals("IOS")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[16], null);
            } else if (ss.equals("\u8bfa\u57fa\u4e9a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[17], null);
            } else if (ss.equals("\u5b89\u5353")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[18], null);
            } else if (ss.equals("\u667a\u80fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[19], null);
            } else if (ss.equals("\u666e\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[20], null);
            } else if (ss.equals("IPHONE")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[21], null);
            } else if (ss.equals("ANDROID")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[22], null);
            } else if (ss.equals("\u6d77\u5916")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[23], null);
            } else if (ss.equals("\u97e9\u56fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[24], null);
            } else if (ss.equals("\u65e5\u672c")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[25], null);
            } else if (ss.equals("\u7f8e\u56fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[26], null);
            } else if (ss.equals("\u8d8a\u5357")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[27], null);
            } else if (ss.equals("\u5408\u533a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[28], null);
            } else if (ss.equals("\u6df7\u533a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[29], null);
            } else if (ss.equals("\u7efc\u5408")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[30], null);
            } else if (ss.equals("\u6311\u6218")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[31], null);
            } else if (ss.equals("\u9ad8\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[32], null);
            } else if (ss.equals("\u521d\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[33], null);
            } else if (ss.equals("\u4e2d\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[34], null);
            } else if (ss.equals("\u514d\u8d39")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[35], null);
            } else if (ss.equals("\u6536\u8d39")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[36], null);
            } else if (ss.equals("\u9053\u5177")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[37], null);
            } else if (ss.equals("\u65f6\u95f4")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[38], null);
            } else {
                WidgetManager.addTab("LoginPartition", alterIconCode[15], null);
            }
        }

        int i8 = mainBounds[1] + imgHeight2 + 5;
        inputBounds = new short[]{(short) (mainBounds[0] + 5), (short) i8, (short) (mainBounds[2] - 10), (short) ((mainBounds[1] + mainBounds[3]) - i8 - 5)};
        ListWidget.create("LoginPartition", new short[]{inputBounds[0], (short) (inputBounds[1] + 3), inputBounds[2], (short) (inputBounds[3] - 6)});
        partitionIndex = -1;
        partitionMode = 2;
    }

    /**
     * Handles one frame of input on the partition screen. It returns -1 unless a confirm happened,
     * either a grid event ending in "2" or a flag set by a tab or list key, and then returns
     * updateLogin().
     */
    static int handlePartitionSelection() {
        // 3 is the list input mode when the list has focus. The same variable later starts the
        // type-request loop at index 3.
        int i = 3;
        boolean flag = false;

        int slotIndex = TipDialog.checkTimer();
        if (slotIndex == 0) {
            byte tabIndex = partitionIndex;

            // The active tab is read before and after the tab input, and the result is compared
            // with the previous index to detect a tab change.
            partitionIndex = (byte) WidgetManager.getSelected("LoginPartition");
            WidgetManager.update("LoginPartition", 3);
            partitionIndex = (byte) WidgetManager.getSelected("LoginPartition");
            byte b2 = (byte) WidgetManager.getSelected("LoginPartition");

            if (tabIndex == partitionIndex) {
                // These two keys move focus to the first or the last button.
                if (ViewBridge.isKeyPressed(131072)) {
                    partitionMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("LoginPartition", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(262144)) {
                    partitionMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("LoginPartition", MenuManager.findFreeLine("LoginPartition") - 1);
                    ViewBridge.resetInput();
                } else {
                    // mode 1: buttons, mode 2: tabs, mode 0: list
                    if (partitionMode == 1) {
                        // A down key on the last button is swallowed. An up key on the first
                        // button returns focus to the list, or to the tabs when the list is empty.
                        if ((ViewBridge.isKeyRepeated(2) || ViewBridge.isKeyPressed(2)) && MenuManager.getCursor("LoginPartition") == MenuManager.findFreeLine("LoginPartition") - 1) {
                            ViewBridge.resetInput();
                            flag = false;
                        } else if ((ViewBridge.isKeyRepeated(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("LoginPartition") == 0) {
                            if (ListWidget.getCount("LoginPartition") <= 0) {
                                partitionMode = 2;
                            } else {
                                partitionMode = 0;
                            }
                            ViewBridge.resetInput();
                            return -1;
                        }
                    } else if (partitionMode == 2) {
                        // A down key leaves the tabs for the list, or for the buttons when the
                        // list has no rows.
                        if (ViewBridge.isKeyRepeated(2)) {
                            flag = false;
                            if (ListWidget.getCount("LoginPartition") <= 0) {
                                partitionMode = 1;
                            } else {
                                partitionMode = 0;
                            }
                            ViewBridge.resetInput();
                            return -1;
                        } else if (ViewBridge.isKeyRepeated(65536)) {
                            flag = true;
                            ViewBridge.resetInput();
                        }
                    }
                    String str = MenuManager.pollLine("LoginPartition", partitionMode == 1 ? 3 : 2);
                    // A grid event ending in "2" confirms the selection. One ending in "1" moves
                    // focus to the buttons.
                    if (str.endsWith("2")) {
                        slotIndex = 2;
                    } else if (str.endsWith("1")) {
                        partitionMode = 1;
                        ViewBridge.resetInput();
                        return -1;
                    }

                    // Rebuilds panelBounds the same way the layout methods do when this runs
                    // before either of them.
                    if (panelBounds == null) {
                        int saveScreenHeight = LoginController.screenHeight2;
                        int realWidth = TipDialog.layoutWidth;
                        if (realWidth < 240) {
                            realWidth = TipDialog.layoutWidth;
                        }
                        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};
                    }
                    int x;
                    // List result codes: 10000 or more confirms row x - 10000. Exactly the row
                    // count means the cursor left the bottom, and focus moves to the buttons. -1
                    // means focus moves to the tabs. -100 or less selects row -x - 100, so -103
                    // gives row 3.
                    x = ListWidget.update("LoginPartition", partitionMode != 0 ? 2 : i);
                    if (ListWidget.getCount("LoginPartition") == 0) {
                        // empty list: nothing to select
                    } else if (x >= 10000) {
                        x -= 10000;
                        partitionMode = 0;
                        flag = true;
                    } else if (x == ListWidget.getCount("LoginPartition")) {
                        x = ListWidget.getCount("LoginPartition") - 1;
                        partitionMode = 1;
                        ViewBridge.resetInput();
                    } else if (x == -1) {
                        partitionMode = 2;
                        ViewBridge.resetInput();
                    } else if (x <= -100) {
                        x = -x - 100;
                        partitionMode = 0;
                    }
                }
            } else {
                // another tab was chosen: request the area types not loaded yet
                if (frameBuffer[partitionIndex] < 0) {
                    String str;
                    str = "";
                    for (; i < frameBuffer.length; i++) {
                        frameBuffer[i] = 100;
                        str += nameList[i] + (i == frameBuffer.length - 1 ? "" : ",");
                    }
                    requestAreaTypes(str);
                }

                // Paging is reset after any tab change, whether or not a request was sent.
                initPaging();
            }
        }

        if (slotIndex != 2) {
            if (!flag) {
                return -1;
            }
        }
        return updateLogin();
    }

    static int updateLogin() {
        // In this mode, button 0 opens screen 50 on page 1 with a rebuilt activity list, and
        // button 4 resets state and clears the server lists.
        if (partitionMode == MODE_ALT) {
            byte partition = MenuManager.getCursor("LoginPartition");
            if (partition == 0) {
                screenState = 50;
                curPage = 1;
                clearActivityList();
                initActivityList();
            } else if (partition == 1) {  // 上一页
                if (fillA != 1) {
                    // Tab index to data group: tab 0 shows group 1, tab 1 shows group 0 unless
                    // group 0 is empty (then group 2), and any other tab maps to its own group.
                    // The same mapping appears in the list branch, drawServerList and initPaging,
                    // and all of them must stay identical.
                    int groupIndex = 1;
                    if (partitionIndex != 0) {
                        if (partitionIndex == 1) {
                            if (itemNames[0].length <= 0) {
                                groupIndex = 2;
                            } else {
                                groupIndex = 0;
                            }
                        } else {
                            groupIndex = partitionIndex;
                        }
                    }
                    // Before turning back, every slot of the previous page must already be loaded.
                    // With 6 per page and fillA 3 this checks indices 6 to 11. A gap requests that
                    // page and returns without changing fillA.
                    for (int slot = 0; slot < defaultPageLimit; slot++) {
                        if (itemNames[groupIndex][(fillA - 2) * defaultPageLimit + slot] == null) {
                            // The request code is the group index plus 31, so groups 0, 1 and 2
                            // send 31, 32 and 33.
                            loadPageRequest("pre", fillA - 1, groupIndex + 31);
                            return -1;
                        }
                    }
                    fillA--;
                    fillD = defaultPageLimit;
                    refreshPage();
                }
            } else if (partition == 3) {  // 下一页
                if (fillA != fillB) {
                    int groupIndex = 1;
                    if (partitionIndex != 0) {
                        if (partitionIndex == 1) {
                            if (itemNames[0].length <= 0) {
                                groupIndex = 2;
                            } else {
                                groupIndex = 0;
                            }
                        } else {
                            groupIndex = partitionIndex;
                        }
                    }
                    // Only the last page may be short, so when the next page is the last one only
                    // fillC slots are checked.
                    int rowCount = defaultPageLimit;
                    if (fillA + 1 == fillB) {
                        rowCount = fillC;
                    }
                    for (int slot = 0; slot < rowCount; slot++) {
                        // With 6 per page and fillA 2 this checks indices 12 to 17, the slots of
                        // page 3.
                        if (itemNames[groupIndex][fillA * defaultPageLimit + slot] == null) {
                            loadPageRequest("post", fillA + 1, groupIndex + 31);
                            return -1;
                        }
                    }
                    fillA++;
                    if (fillA == fillB) {
                        fillD = fillC;
                        refreshPage();
                    } else {
                        fillD = defaultPageLimit;
                        refreshPage();
                    }
                }
            } else if (partition == 4) {
                resetLoginState2();
                clearServerLists();
            }
        } else if (partitionMode == MODE_NONE || partitionMode == 2) {
            // The selected row on the visible page plus the rows of earlier pages gives the entry
            // index; row 2 on page 3 with 6 per page is entry 14.
            int rowIndex = ListWidget.getSelected("LoginPartition") + (fillA - 1) * defaultPageLimit;
            byte groupIndex = partitionIndex;
            if (groupIndex == 0) {
                groupIndex = 1;
            } else if (groupIndex == 1) {
                if (itemNames[0].length == 0) {
                    groupIndex = 2;
                } else {
                    groupIndex = 0;
                }
            }
            String itemName = itemNames[groupIndex][rowIndex];
            areaKey = friendGroups[groupIndex][rowIndex];
            int id = friendIds[groupIndex][rowIndex];
            int level = friendLevels[groupIndex][rowIndex];
            String status = friendStates[groupIndex][rowIndex];
            String itemId = itemIds[groupIndex][rowIndex];
            String[] links = itemLinks[groupIndex][rowIndex];
            byte flag = friendFlags[groupIndex][rowIndex];
            String category = itemCategories[groupIndex][rowIndex];
            ServerConfig.setToken(itemId);
            ServerConfig.setNickName(category);
            // An entry whose id exceeds the client version is refused with message 29 before any
            // device id or character request is made.
            if (id > ServerConfig.getNetworkType()) {
                showHelpDialog(29);
            } else if (flag == 0) {
                ServerConfig.setDeviceId(status);
                TipDialog.showWaiting(TextRes.get(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", (String[][]) null));
                requestCharacterInfo(areaKey);
            } else {
                checkVersion(itemName, id, level, status, itemId, links, flag);
            }
        }
        return -1;
    }

    static void drawServerList() {
        // loggingIn is set when refreshPage or initPaging starts a buffer. This frame releases it
        // first and ends it at the bottom, so the buffered pass lasts one frame only.
        if (loggingIn) {
            UiState.releaseBuffer();
        }
        ResHub.drawRes(1622,
                (screenWidth2 - ResHub.getImageWidth(1622, 0)) / 2,
                (screenHeight2 - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1,
                (screenWidth2 - TipDialog.layoutWidth) / 2, 0, TipDialog.layoutWidth, screenHeight2);
        WidgetManager.draw("LoginPartition");
        TipDialog.drawPanel9(5, inputBounds[0], inputBounds[1], inputBounds[2], inputBounds[3]);
        if (ListWidget.getCount("LoginPartition") > 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            ListWidget.drawScrollBar("LoginPartition",
                    inputBounds[0] + inputBounds[2] - 10, inputBounds[1] + 7, inputBounds[3] - 14);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(inputBounds[0], inputBounds[1],
                    inputBounds[2], inputBounds[3] - 6);
            short scroll = ListWidget.getBounds("LoginPartition")[4];
            // Row height is the list's content height split evenly over its items, less 3 pixels
            // of spacing; 156 over 6 items gives 23.
            int rowHeight = ListWidget.getBounds("LoginPartition")[5]
                    / ListWidget.getCount("LoginPartition") - 3;
            int textWidth = inputBounds[2] - GraphicsFacade.stringWidth(statusLabels[0]) - 30;
            int rightEdge = inputBounds[2] - 15;
            int innerX = inputBounds[0] + 3;
            int innerY = inputBounds[1] + 3;
            byte groupIndex = partitionIndex;
            if (groupIndex == 0) {
                groupIndex = 1;
            } else if (groupIndex == 1) {
                if (itemNames[0].length == 0) {
                    groupIndex = 2;
                } else {
                    groupIndex = 0;
                }
            }
            for (int row = 0; row < ListWidget.getCount("LoginPartition"); row++) {
                int itemIndex = row + (fillA - 1) * defaultPageLimit;
                int rowY = ListWidget.getItemY("LoginPartition", row) - scroll;
                // Rows wholly above the box or starting below its bottom edge are skipped.
                if (rowY + rowHeight > 0 && rowY <= inputBounds[1] + inputBounds[3]) {
                    int selected;
                    if (ListWidget.getSelected("LoginPartition") == row && partitionMode == MODE_NONE) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    // The last page can hold fewer entries than there are list items, so drawing
                    // stops at the end of the group.
                    if (itemIndex >= friendRoles[groupIndex].length) {
                        break;
                    }
                    // While the buffer is dirty the name is drawn as static text. Otherwise it
                    // scrolls only when the row is selected and the name is wider than the text
                    // column.
                    if (UiState.bufferDirty) {
                        TipDialog.drawTextLine(friendRoles[groupIndex][itemIndex],
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                0, 8321219);
                    } else {
                        RollField.draw("targetName" + row, friendRoles[groupIndex][itemIndex],
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                textWidth, selected != 0
                                        && GraphicsFacade.stringWidth(friendRoles[groupIndex][itemIndex]) > textWidth,
                                8321219);
                    }
                    // The entry flag indexes both the status label and colors, which has five
                    // entries, so only flags 0 to 4 can be drawn.
                    String nameText = statusLabels[friendFlags[groupIndex][itemIndex]];
                    TipDialog.drawShadowText(nameText,
                            innerX + rightEdge - 5 - GraphicsFacade.stringWidth(nameText),
                            innerY + rowY + (rowHeight - fontHeight) / 2,
                            colors[friendFlags[groupIndex][itemIndex]], 0, 0);
                    TipDialog.drawLabeledBox(innerX + 5, innerY + rowY + 25,
                            10, rightEdge - 10, "", false);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, innerX - 2,
                                innerY + rowY - 3, rightEdge + 6, rowHeight + 9);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            // With no list items the message depends on the per-tab state byte: 0, 100 and any
            // other value each choose a different text.
            byte state = frameBuffer[partitionIndex];
            TipDialog.drawShadowText(
                    state == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][]) null)
                            : (state == 100 ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][]) null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][]) null)),
                    inputBounds[0] + 10, inputBounds[1] + 5, 8321219, 0, 0);
        }
        MenuManager.drawList("LoginPartition", partitionMode == MODE_ALT, true);
        TipDialog.drawLabeledBox(accountBounds[0], accountBounds[1],
                8, accountBounds[2], fillA + "/" + fillB, false);
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        // On the footer button the icon is centred in the space left of four digit widths. Slot
        // 14, groupCount and slot 15 then fill the last digit positions, counted back from the
        // button's right edge.
        int footY = (buttonHeight - ResHub.getImageHeight(2788, 0)) / 2;
        int offX = MenuManager.getLineX("LoginPartition", "PartitionAccount");
        int offY = MenuManager.getLineY("LoginPartition", "PartitionAccount");
        ResHub.drawRes(2788,
                (accountWidth2 - digitW * 4 - ResHub.getImageWidth(2788, 0)) / 2
                        + offX, footY + offY, 0);
        int btnY = (buttonHeight - digitH) / 2;
        TipDialog.drawDigit(14, 5, accountWidth2 + offX - digitW * 4, offY + btnY);
        TipDialog.drawIntNumber(5, groupCount, -1, accountWidth2 + offX - digitW * 3, offY + btnY, true);
        TipDialog.drawDigit(15, 5, accountWidth2 + offX - digitW * 2, offY + btnY);
        if (loggingIn) {
            loggingIn = false;
            UiState.endBufferIfDirty();
        }
    }

    // 服列框-最近登录
    static void drawServerScreen() {
        if (loggingIn) {
            UiState.releaseBuffer();
        }
        ResHub.drawRes(1622,
                (screenWidth2 - ResHub.getImageWidth(1622, 0)) / 2,
                (screenHeight2 - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1,
                (screenWidth2 - TipDialog.layoutWidth) / 2, 0, TipDialog.layoutWidth, screenHeight2);
        WidgetManager.draw("LoginPartition");

        // 服务器列表框
        TipDialog.drawPanel9(5, inputBounds[0], inputBounds[1], inputBounds[2], inputBounds[3]);
        // The panel rectangle is computed on the first draw and kept afterwards, so later screen
        // size changes do not move it.
        if (panelBounds == null) {
            int boxH = screenHeight2;
            int boxW = TipDialog.layoutWidth;
            if (boxW < 240) {
                boxW = TipDialog.layoutWidth;
            }
            panelBounds = new short[]{
                    (short) ((screenWidth2 - boxW) / 2),
                    (short) ((screenHeight2 - boxH) / 2),
                    (short) boxW,
                    (short) boxH};
        }
        int titleH = TipDialog.getFrameHeight(12);
        TipDialog.drawLabeledBox(panelBounds[0] + 10, panelBounds[1] + 10,
                12, panelBounds[2] - 20, "", false);
        ResHub.drawRes(1700,
                panelBounds[0] + 15, panelBounds[1] + 10 + (titleH - ResHub.getImageHeight(1700, 0)) / 2, 0);

        // 最近登录
        TipDialog.drawPanel9(5, panelBounds[0] + 10,
                panelBounds[1] + 10 + titleH + 1, panelBounds[2] - 20, portraitCount);
        // Mode 2 marks the recent-login box as focused, drawing a highlight frame 3 pixels larger
        // on each side.
        if (partitionMode == 2) {
            TipDialog.drawPanel9(3, panelBounds[0] + 10 - 2,
                    panelBounds[1] + 10 + titleH + 1 - 3, panelBounds[2] - 20 + 6,
                    portraitCount + 6);
        }
        // Only the first entry of group 0 is shown as the most recent login; a missing or empty
        // group shows the no-record text.
        if (friendRoles != null && friendRoles[0] != null && friendRoles[0].length != 0) {
            if (UiState.bufferDirty) {
                TipDialog.drawTextLine(friendRoles[0][0], panelBounds[0] + 10 + 10, panelBounds[1] + 10 + titleH + 1
                        + (25 - fontHeight2) / 2, 0, 8321219);
            } else {
                RollField.draw("ServerRecentlyName", friendRoles[0][0],
                        panelBounds[0] + 10 + 10, panelBounds[1] + 10 + titleH + 1 + (25 - fontHeight2) / 2,
                        panelBounds[2] - 20 - 10, partitionMode == 2 && GraphicsFacade.stringWidth(friendRoles[0][0]) > (panelBounds[2] - 20 - 10),
                        8321219);
            }
            String nameText = statusLabels[friendFlags[0][0]];
            TipDialog.drawShadowText(nameText,
                    panelBounds[0] + 10 + 10 + (panelBounds[2] - 20 - 10) - 5 - GraphicsFacade.stringWidth(nameText),
                    panelBounds[1] + 10 + titleH + 1 + (25 - fontHeight2) / 2, colors[friendFlags[0][0]], 0, 0);
        } else {
            TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][]) null),
                    panelBounds[0] + 10 + 10,
                    panelBounds[1] + 10 + titleH + 1 + (28 - fontHeight2) / 2, 8321219, 0, 0);
        }
        if (ListWidget.getCount("LoginPartition") <= 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            byte state = frameBuffer[partitionIndex];
            TipDialog.drawShadowText(
                    state == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][]) null)
                            : (state == 100 ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][]) null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][]) null)),
                    inputBounds[0] + 10, inputBounds[1] + 5, 8321219, 0, 0);
        } else {
            // 服列
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            ListWidget.drawScrollBar("LoginPartition",
                    inputBounds[0] + inputBounds[2] - 10, inputBounds[1] + 7, inputBounds[3] - 14);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(inputBounds[0], inputBounds[1],
                    inputBounds[2], inputBounds[3] - 6);
            short scroll = ListWidget.getBounds("LoginPartition")[4];
            int rowHeight = ListWidget.getBounds("LoginPartition")[5]
                    / ListWidget.getCount("LoginPartition") - 3;
            int textWidth = inputBounds[2] - GraphicsFacade.stringWidth(statusLabels[0]) - 30;
            int rightEdge = inputBounds[2] - 15;
            int innerX = inputBounds[0] + 3;
            int innerY = inputBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount("LoginPartition"); row++) {
                int rowY = ListWidget.getItemY("LoginPartition", row) - scroll;
                if (rowY + rowHeight > 0 && rowY <= inputBounds[1] + inputBounds[3]) {
                    int selected;
                    if (ListWidget.getSelected("LoginPartition") == row && partitionMode == MODE_NONE) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    // Unlike drawServerList, this list indexes groups by partitionIndex directly
                    // and by row with no page offset. On tab 0, rows past the end of group 0 show
                    // the no-record text instead of an entry.
                    if (partitionIndex == 0 && row >= friendRoles[partitionIndex].length) {
                        TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][]) null),
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
                    } else {
                        if (UiState.bufferDirty) {
                            TipDialog.drawTextLine(friendRoles[partitionIndex][row],
                                    innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2, 0, 8321219);
                        } else {
                            RollField.draw("targetName" + row, friendRoles[partitionIndex][row],
                                    innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                    textWidth, selected != 0 && GraphicsFacade.stringWidth(friendRoles[partitionIndex][row]) > textWidth,
                                    8321219);
                        }
                        String nameText = statusLabels[friendFlags[partitionIndex][row]];
                        TipDialog.drawShadowText(nameText,
                                innerX + rightEdge - 5 - GraphicsFacade.stringWidth(nameText), innerY + rowY + (rowHeight - fontHeight) / 2,
                                colors[friendFlags[partitionIndex][row]], 0, 0);
                    }
                    TipDialog.drawLabeledBox(innerX + 5, innerY + rowY + 25,
                            10, rightEdge - 10, "", false);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, innerX - 2,
                                innerY + rowY - 3, rightEdge + 6, rowHeight + 9);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }

        MenuManager.drawList("LoginPartition", partitionMode == MODE_ALT, true);
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        int footY = (buttonHeight - ResHub.getImageHeight(2788, 0)) / 2;
        int offX = MenuManager.getLineX("LoginPartition", "PartitionAccount");
        int offY = MenuManager.getLineY("LoginPartition", "PartitionAccount");
        ResHub.drawRes(2788,
                (accountWidth2 - digitW * 4 - ResHub.getImageWidth(2788, 0)) / 2
                        + offX, footY + offY, 0);
        int btnY = (buttonHeight - digitH) / 2;
        TipDialog.drawDigit(14, 5, accountWidth2 + offX - digitW * 4, offY + btnY);
        TipDialog.drawIntNumber(5, groupCount, -1, accountWidth2 + offX - digitW * 3, offY + btnY, true);
        TipDialog.drawDigit(15, 5, accountWidth2 + offX - digitW * 2, offY + btnY);
        if (loggingIn) {
            loggingIn = false;
            UiState.endBufferIfDirty();
        }
    }

    static void refreshPage() {
        // Setting loggingIn together with the buffer makes the next draw call release and end that
        // buffer.
        loggingIn = true;
        UiState.beginBuffer(true);
        ListWidget.clearRows("LoginPartition");
        // Each page row is a 25-pixel list item, and the selection returns to the first row on
        // every page change.
        for (int slot = 0; slot < fillD; slot++) {
            ListWidget.addRow("LoginPartition", 25);
        }
        ListWidget.setSelected("LoginPartition", 0);
    }

    static void initPaging() {
        loggingIn = true;
        UiState.beginBuffer(true);
        // Rows per page come from the list box height, at 26 pixels per row after 30 pixels of
        // padding; a height of 186 gives 6. This value sizes every page offset used in updateLogin
        // and the draw loops.
        defaultPageLimit = (inputBounds[3] - 30) / 26;
        ListWidget.clearRows("LoginPartition");
        if (partitionIndex == -1) {
            partitionIndex = 0;
            if (itemNames[0].length == 0) {
                WidgetManager.select("LoginPartition", 0);
            } else {
                WidgetManager.select("LoginPartition", 1);
            }
        }
        int length;
        if (partitionIndex == 0) {
            length = itemNames[1].length;
        } else if (partitionIndex == 1) {
            if (itemNames[0].length == 0) {
                length = itemNames[2].length;
            } else  {
                length = itemNames[0].length;
            }
        } else {
            length = itemNames[partitionIndex].length;
        }
        fillA = 1;
        // fillA is the 1-based current page, fillB the page count, fillC the row count of the last
        // page and fillD the rows on the page now shown. With 13 entries and 6 per page this gives
        // fillB 3, fillC 1, fillD 6. With 12 entries it gives fillB 2, fillC 6. An empty group
        // still counts as one page, with fillD 0.
        fillB = length / defaultPageLimit;
        if (fillB == 0) {
            fillB = 1;
        } else if (length % defaultPageLimit != 0) {
            ++fillB;
        }
        if (fillB > 1) {
            fillD = defaultPageLimit;
        } else {
            fillD = length;
        }
        fillC = length % defaultPageLimit;
        fillC = (fillC == 0 ? defaultPageLimit : fillC);
        for (int slot = 0; slot < fillD; slot++) {
            ListWidget.addRow("LoginPartition", 25);
        }
        ListWidget.setSelected("LoginPartition", 0);
    }

    public static void beginConnect() {
        screenState = 58;
        // MODE_ALT is 1, so the flow starts in the character list.
        loginMode = MODE_ALT;
        openCharList();
        // -1 means no character has been chosen yet; mode 3 will not send a transfer until a
        // non-negative value is stored.
        fetchStamp = -1L;
        fetchKeyB = null;
    }

    public static int updateConnect() {
        int result = 0;
        // loginMode steps: 0 challenge list, 1 character list, 2 illustration, 3 transfer
        // confirmation, 4 login confirmation. renderConnect draws the matching screen.
        if (loginMode == 0) {
            int challengeState = checkChallengeAccess();
            if (challengeState == 0) {
                loginMode = MODE_ALT;
            } else if (challengeState == 1) {
                // An empty or null hostLabel shows the instruction tip instead of the
                // illustration.
                if (hostLabel == null || hostLabel.equals("")) {
                    openInstructions();
                    TipDialog.showWaiting(TextRes.get(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", (String[][]) null));
                } else {
                    loginMode = 2;
                    CountryPanel.showIllustration(hostLabel);
                }
            }
        } else if (loginMode == 1) {
            long charValue = getCharListValue();
            // A value of 0 resets the choice and stays in mode 1. A positive value is stored and
            // opens the challenge panel. A negative value leaves everything as it is.
            if (charValue == 0L) {
                fetchStamp = -1L;
                return result;
            }
            if (charValue > 0L) {
                fetchStamp = charValue;
                layoutChallengePanel();
                loginMode = 0;
            }
        } else if (loginMode == 2) {
            if (CountryPanel.updateIllu() == 0) {
                loginMode = 0;
            }
        } else if (loginMode == 3) {
            int pollResult = TipDialog.pollTimeout();
            if (pollResult == 0) {
                // The checks run in order: target key, challenge key, then character. The first
                // missing one shows its own prompt, and nothing is sent.
                if (fetchKeyA == null || fetchKeyA.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", (String[][]) null));
                } else if (fetchKeyB == null || fetchKeyB.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", (String[][]) null));
                } else {
                    if (fetchStamp >= 0L) {
                        TipDialog.showWaiting(TextRes.get(1466,
                                "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", (String[][]) null));
                        moveCharacter(fetchKeyA, fetchStamp, fetchKeyB);
                        // This path returns 0, unlike the -1 that the waiting paths return.
                        return result;
                    }
                    TipDialog.showConfirm(TextRes.get(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", (String[][]) null));
                }
            } else if (pollResult == 1) {
                loginMode = 0;
            }
        } else if (loginMode == 4) {
            int pollResult = TipDialog.pollTimeout();
            if (pollResult == 0) {
                // Linear search for fetchKeyB in group 2; index ends at -1 when no entry matches.
                int index = 0;
                while (true) {
                    if (index < friendGroups[2].length) {
                        if (fetchKeyB.equals(friendGroups[2][index])) {
                            break;
                        }
                        ++index;
                        continue;
                    }
                    index = -1;
                    break;
                }
                if (index < 0) {
                    TipDialog.showConfirm(TextRes.get(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", (String[][]) null));
                    return result;
                } else {
                    String itemName = itemNames[2][index];
                    int friendId = friendIds[2][index];
                    int friendLevel = friendLevels[2][index];
                    String stateText = friendStates[2][index];
                    String itemId = itemIds[2][index];
                    String[] links = itemLinks[2][index];
                    byte flag = friendFlags[2][index];
                    areaKey = friendGroups[2][index];
                    checkVersion(itemName, friendId, friendLevel, stateText, itemId, links, flag);
                    return -1;
                }
            } else if (pollResult == 1) {
                return result;
            }
        }
        return -1;
    }

    public static void renderConnect() {
        if (loginMode == 0) {
            drawChallengeList();
        } else if (loginMode == 1) {
            drawCharList();
        } else if (loginMode == 2) {
            CountryPanel.drawIllustration(null, (short) 3540);
        } else if (loginMode == 3 || loginMode == 4) {
            TipDialog.drawTipBox();
        }
    }

    public static void layoutChallengePanel() {
        String[] labels = new String[]{"challenge_return", "challenge_deranation"};
        MenuManager.removeList("ChallengeOneCom", true);
        TextItemStore.addIconItem(labels[1], 8, 3540, 3540, "转服说明", panelWidth2 * 4 / 3);
        TextItemStore.addIconItem(labels[0], 8, 2547, 2547, "", panelWidth2);
        // Button positions are set only when the menu reports status 0; otherwise the positions
        // from an earlier layout are kept.
        if (MenuManager.addList("ChallengeOneCom") == 0) {
            MenuManager.setLinePosition("ChallengeOneCom", labels[1],
                    TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.setLinePosition("ChallengeOneCom", labels[0],
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - panelWidth2,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        ListWidget.remove("ChallengeOneCom");
        // text block height, at least 60 plus padding
        int textH = TipDialog.measureWrappedHeight(challengeLabel, TipDialog.layoutWidth - 20);
        if (textH < 60) {
            textH = 60;
        }
        textH += 10;
        fetchMax = textH;
        int innerW = TipDialog.layoutWidth - 15;
        // The list height loses the same text block, the footer button and 25 pixels of margin.
        int innerH = TipDialog.layoutBottom - 25 - buttonHeight - fetchMax - fontHeight2;
        if (ListWidget.create("ChallengeOneCom", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 15 + fetchMax + fontHeight2),
                (short) innerW,
                (short) innerH}) == 0) {
            // One 30-pixel row is added per available index, and only when create returns 0.
            if (availableIndexes != null) {
                for (int i = 0; i < availableIndexes.length; i++) {
                    ListWidget.addRow("ChallengeOneCom", 30);
                }
            }
        }

        challengeStage = 0;
    }
    static final short SHORT_CODE_1762 = 1762;
    static int selectIndex;
    static int areaX;
    static int areaY;
    static int areaWidth;
    static int areaHeight;
    static int rowHeight;
    static int rowCount;
    static int topRow;
    static int selectedRow;
    public static int subState;
    static int menuFocus;
    static int dataIndex;
    static String pendingServerKey;
    static int headerHeight;
    static final int fontLineHeight = GraphicsFacade.getFontHeight();
    static final short[] OP_REGISTER = {1755, 1762, 1760};
    public static byte lastAction = -1;
    public static byte actionLogin = 2;
    public static byte actionRegister = 3;
    static final String phoneNoteText = TextRes.get(1371, "di_注手机号", (String[][]) null);
    static String gameTitle = TextRes.get(1380, "di_帝王三国", (String[][]) null);
    public static byte accountType = 0;
    public static String extraInfo = "";
    static byte loginMode = 0;

    public static int checkChallengeAccess() {
        int refresh = 0;
        int nSubState = TipDialog.checkTimer();
        // subFocus is read before this frame's key handling moves the cursor, so the 0/1 returned
        // below reflects the cursor as it stood when the call began.
        byte subFocus = MenuManager.getCursor("ChallengeOneCom");
        int ret = -1;
        if (nSubState == 0) {
            if (challengeStage == 1 && MenuManager.getCursor("ChallengeOneCom") == 0) {
                if (ViewBridge.isKeyDown(1)) {
                    challengeStage = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(262144)) {
                MenuManager.setCursor("ChallengeOneCom", MenuManager.findFreeLine("ChallengeOneCom") - 1);
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(131072)) {
                MenuManager.setCursor("ChallengeOneCom", 0);
                challengeStage = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // The visible row count passed here depends on focus: 3 rows while challengeStage is
            // 1, otherwise 2.
            String key = MenuManager.pollLine("ChallengeOneCom", challengeStage == 1 ? 3 : 2);
            if (key.endsWith("2")) {
                ViewBridge.resetInput();
                refresh = 1;
            } else if (key.endsWith("1")) {
                challengeStage = 1;
                ViewBridge.resetInput();
                return -1;
            }
            if (ListWidget.getCount("ChallengeOneCom") > 0 || (challengeStage != 0)) {
                int i = ListWidget.update("ChallengeOneCom", challengeStage == 0 ? 3 : 2);
                if (i != ListWidget.getCount("ChallengeOneCom") || (challengeStage != 0)) {
                    // A result of -100 or less hands focus back to the list. A result of 10000 or
                    // more sets refresh, which falls through to the selection block below in this
                    // same call.
                    if (i <= -100) {
                        challengeStage = 0;
                    } else if (i >= 10000) {
                        challengeStage = 0;
                        refresh = 1;
                    }
                } else {
                    // Reached only when the scroll result equals the row count while the list has
                    // focus. Focus then moves to the menu.
                    challengeStage = 1;
                    ViewBridge.resetInput();
                }
            } else {
                // With an empty list and list focus, focus is forced onto the menu so there is
                // always something to act on.
                challengeStage = 1;
            }
        }
        if (nSubState == 2 || refresh != 0) {
            if (challengeStage == 0) {
                int index = ListWidget.getSelected("ChallengeOneCom");
                // availableIndexes maps a visible list row to a column in friendGroups and
                // friendRoles. The key and the name shown in the confirm must use the same index.
                pendingServerKey = friendGroups[2][availableIndexes[index]];
                TipDialog.showPrompt(TextRes.get(1726, "re_提示确定转入新服",
                        new String[][] { { "服务器名", friendRoles[2][availableIndexes[index]] } }), 0);
                // loginMode 3 marks that a transfer confirm is pending. Returning -1 keeps the
                // caller waiting on that dialog rather than on this list.
                loginMode = 3;
                return -1;
            } else if (challengeStage == 1) {
                if (subFocus == 1)
                    return 0;
                else if (subFocus == 0)
                    return 1;
            }
        }
        // -1 means still open. 0 or 1 is returned only from the menu focus, depending on subFocus.
        return ret;
    }

    public static void drawChallengeList() {
        UiState.drawCaptionCode((short) 3542);
        MenuManager.drawList("ChallengeOneCom", challengeStage == 1, false);
        short listX = ListWidget.getBounds("ChallengeOneCom")[0];
        short listY = ListWidget.getBounds("ChallengeOneCom")[1];
        short listW = ListWidget.getBounds("ChallengeOneCom")[2];
        short listH = ListWidget.getBounds("ChallengeOneCom")[3];
        TipDialog.drawPanel9(5, listX, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 10, headerHeight);
        TipDialog.drawOutlinedAreaText(challengeLabel, listX + 5,
                TipDialog.layoutCenterY + 10,
                listX + 5, TipDialog.layoutCenterY + 5,
                TipDialog.layoutWidth - 10,
                headerHeight, 8321219, 0);
        int imgHeight = ResHub.getImageHeight(3538, 0);
        int baseY = TipDialog.layoutCenterY + 5 + headerHeight;
        // Centres the image in the gap between the header bottom (baseY) and the list top. For
        // example, with a 60 px gap and a 20 px image it is drawn at baseY + 20.
        ResHub.drawRes(3538, listX, (listY - (TipDialog.layoutCenterY + 5 + headerHeight) - imgHeight) / 2 + baseY, 0);
        if (ListWidget.getCount("ChallengeOneCom") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(
                    TextRes.get(1443, "di_无挑战服", (String[][]) null),
                    listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("ChallengeOneCom", listX + listW, listY, listH);
            // Each row gets an equal share of the scroll content height minus a 3 px gap: content
            // 150 with 5 rows gives 27. This branch runs only when the count is above zero, so the
            // division is never by zero.
            int itemHeight = ListWidget.getBounds("ChallengeOneCom")[5]
                    / ListWidget.getCount("ChallengeOneCom") - 3;
            short scrollY = ListWidget.getBounds("ChallengeOneCom")[4];
            int clip[] = GraphicsFacade.getClipBounds();
            // The clip starts 3 px above the list so the selection frame, drawn 3 px outside the
            // row, is not cut at the top.
            GraphicsFacade.setClip(listX, listY - 3, listW, listH);
            for (int i = 0; i < ListWidget.getCount("ChallengeOneCom"); i++) {
                int itemY = ListWidget.getItemY("ChallengeOneCom", i);
                // Only rows that overlap the viewport after scrolling are drawn.
                if (itemY + itemHeight - scrollY > 0
                        && itemY - scrollY <= listH) {
                    int selectable = 1;
                    // The highlight shows only while the list itself has focus (challengeStage 0),
                    // not while the menu does.
                    if (ListWidget.getSelected("ChallengeOneCom") == i
                            && (challengeStage == 0)) {
                        selectable = 1;
                    } else {
                        selectable = 0;
                    }
                    TipDialog.drawPanel9(5, listX, listY + itemY - scrollY, listW, itemHeight);
                    int drawY = listY + itemY - scrollY;
                    // The text clip rectangle is clamped to the viewport top and bottom, so a
                    // partly scrolled row never writes outside the list.
                    if (drawY < listY) {
                        drawY = listY;
                    }
                    int needH = drawY + itemHeight > listY + listH ? listY
                            + listH - drawY : itemHeight;
                    TipDialog.drawOutlinedAreaText(
                            friendRoles[2][availableIndexes[i]] + "",
                            listX + 5 + 5,
                            listY + itemY - scrollY + (itemHeight - fontHeight2) / 2,
                            listX + 5 + 5, drawY, listW, needH,
                            8321219, 0);
                    if (selectable != 0) {
                        TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scrollY, listW + 4, itemHeight + 6);
                    }
                }
            }
            // Restores the caller's clip so later drawing is not confined to the list.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            int scrollBarX = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            TipDialog.drawLabeledBox(listX, TipDialog.layoutY + TipDialog.layoutHeight
                    - buttonHeight - buttonHeight / 2, 10, scrollBarX, "", false);
        }
    }

    public static void initActivityInput() {
        inputRect = new short[4];
        inputRect[2] = (short) 220;
        // The dialog is 220 px wide and centred; on a 320 px screen it starts at x = 50.
        inputRect[0] = (short) ((ScreenInfo.getWidth() - inputRect[2]) / 2);
        String actTipText = TextRes.get(1444, "di_您的激活码", (String[][]) null);
        int actTipHeight = TipDialog.measureWrappedHeight(actTipText, inputRect[2]);
        // The height is two cell heights, plus the wrapped tip text, plus 30 for the input field
        // and 20 for padding.
        inputRect[3] = (short) (TipDialog.getFrameHeight(9)
                + TipDialog.getFrameHeight(8) + actTipHeight + 30 + 20);
        inputRect[1] = (short) ((ScreenInfo.getHeight() - inputRect[3]) / 2);
        // Index 0 is the input field and indexes 1 and 2 are the two bottom buttons. focusIndex2
        // indexes this array directly when drawing, so it must stay within 0..2.
        buttonRects = new short[3][];
        buttonRects[1] = new short[] {
                (short) (inputRect[0] + 5),
                (short) (inputRect[1] + inputRect[3]
                        - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight };
        buttonRects[2] = new short[] {
                (short) (inputRect[0] + inputRect[2]
                        - UiState.iconSize - 5),
                (short) (inputRect[1] + inputRect[3]
                        - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight };
        buttonRects[0] = new short[] { (short) (inputRect[0] + 5),
                (short) (actTipHeight + inputRect[1]
                        + TipDialog.getFrameHeight(9) + 10),
                (short) (inputRect[2] - 10), 30 };
        activityCodeText = "";
        focusIndex2 = 0;
    }

    /**
     * Returns -1 while the dialog stays open, 0 for the cancel button, and activateCode's 1 or -1
     * for confirm.
     */
    public static int updateActivityInput() {
        int ret = 0;
        String result = ViewBridge.getViewText("activityAcc");
        // An empty or unchanged view result leaves the current code untouched.
        if (result != null && !result.equals("") && !result.equals(activityCodeText)) {
            activityCodeText = result;
        }
        if (ViewBridge.pressKey(1, buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3])) {
            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_标题激活码", (String[][]) null),
                    activityCodeText, 0, 0, 32, 0, false);
        } else if (ViewBridge.pressKey(1, buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3])) {
            focusIndex2 = 1;
            ViewBridge.resetInput();
            return activateCode();
        } else if (ViewBridge.pressKey(1, buttonRects[2][0], buttonRects[2][1], buttonRects[2][2], buttonRects[2][3])) {
            focusIndex2 = 2;
            ViewBridge.resetInput();
            return ret;
        } else if (ViewBridge.isKeyDown(65536)) {
            ViewBridge.resetInput();
            if (focusIndex2 == 0) {
                ViewBridge.showView("activityAcc", TextRes.get(1541, "di_标题激活码", (String[][]) null),
                        activityCodeText, 0, 0, 32, 0, false);
            } else if (focusIndex2 == 1) {
                return activateCode();
            } else if (focusIndex2 == 2) {
                return ret;
            }
        } else if (ViewBridge.isKeyDown(1)) {
            // Focus wraps around: moving back from 0 goes to 2, and moving forward from 2 goes to
            // 0.
            if (focusIndex2 == 0) {
                focusIndex2 = 2;
            } else {
                focusIndex2 = (byte) (focusIndex2 - 1);
            }
        } else if (ViewBridge.isKeyDown(2)) {
            if (focusIndex2 == 2) {
                focusIndex2 = 0;
            } else {
                focusIndex2 = (byte) (focusIndex2 + 1);
            }
        } else if (ViewBridge.isKeyDown(131072)) {
            ViewBridge.resetInput();
            return activateCode();
        } else if (ViewBridge.isKeyDown(262144)) {
            ViewBridge.resetInput();
            return ret;
        }
        // Input is cleared every frame, so a key handled here is not seen again next frame.
        ViewBridge.resetInput();
        return -1;
    }

    public static int activateCode() {
        int ret = 0;
        // An empty code only shows a notice and returns -1, which keeps the dialog open because
        // the caller requires a result of 0 or more.
        if (activityCodeText != null && !activityCodeText.equals("")) {
            saveLoginData(activityCodeText, true);
            TipDialog.showWaiting(
                    TextRes.get(1445, "di_激活码", (String[][]) null)
                            + ":" + activityCodeText + "\n"
                            + TextRes.get(1446, "di_正在激活", (String[][]) null));
            ret = 1;
        } else {
            TipDialog.showConfirm(
                    TextRes.get(1520, "di_提示激活码空", (String[][]) null));
            ret = -1;
        }
        return ret;
    }

    /**
     * After this call inputRect and buttonRects are null and drawActivityInput would fail, so the
     * screen state must leave 61 in the same step.
     */
    public static void releaseActivity() {
        buttonRects = (short[][]) null;
        inputRect = null;
        RollField.destroy("activityAcc");
    }

    public static void drawActivityInput() {
        TipDialog.drawCenteredIcon(inputRect[0], inputRect[1], 9, inputRect[2], 3817, false);
        TipDialog.drawPanel9(4, inputRect[0], inputRect[1] + TipDialog.getFrameHeight(9), inputRect[2],
                inputRect[3] - TipDialog.getFrameHeight(9));
        String actTipStr = TextRes.get(1444, "di_您的激活码", (String[][]) null);
        TipDialog.drawOutlinedAreaText(actTipStr, inputRect[0] + 5,
                inputRect[1] + TipDialog.getFrameHeight(9) + 5,
                inputRect[0] + 5,
                inputRect[1] + TipDialog.getFrameHeight(9) + 5, inputRect[2],
                inputRect[3], UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(buttonRects[1][0], buttonRects[1][1], 8, buttonRects[1][2], 3818, focusIndex2 == 1);
        TipDialog.drawCenteredIcon(buttonRects[2][0], buttonRects[2][1], 8, buttonRects[2][2], 2547, focusIndex2 == 2);
        TipDialog.drawPanel9(5, buttonRects[0][0],
                buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]);
        RollField.draw("activityAcc", activityCodeText,
                buttonRects[0][0] + 5,
                buttonRects[0][1] + (buttonRects[0][3] - UiState.fontHeight) / 2, buttonRects[0][2],
                GraphicsFacade.stringWidth(activityCodeText) >= buttonRects[0][2] - 10,
                UiState.palette[0]);
        TipDialog.drawPanel9(3, buttonRects[focusIndex2][0] - 2,
                buttonRects[focusIndex2][1] - 2,
                buttonRects[focusIndex2][2] + 4,
                buttonRects[focusIndex2][3] + 4);
    }

    public static void clearServerLists() {
        itemNames = (String[][]) null;
        friendRoles = (String[][]) null;
        friendStates = (String[][]) null;
        friendFlags = (byte[][]) null;
        friendIds = (int[][]) null;
        itemCategories = (String[][]) null;
        itemRanks = (byte[][]) null;
        itemIds = (String[][]) null;
        itemLinks = (String[][][]) null;
        itemStocks = (int[][]) null;
    }

    public static void loadAreaList() {
        areaQuery = "1`1`24";
        areaTag = "";
        areaLoaded = true;
        // Creates a 3×4 int array filled with zeros.
        pageCounts = (int[][]) Array.newInstance(int.class, new int[] { 3, 4 });
        itemNames = (String[][]) null;
        String bodyStr = ("cType=" + ServerConfig.getClientKey() + "&") + "cVersion=" + ServerConfig.getNetworkType();
        String loginFormatStr = "common/area/list.action?channelId=" + ServerConfig.getChannel();
        String baseLoginStr = loginFormatStr + "&source=diwang.sanguo";
        // bodyStr is never null and does not start with "&", so an "&" is always inserted before
        // it.
        String urlStr = baseLoginStr + (bodyStr != null ? bodyStr.startsWith("&") ? bodyStr : "&" + bodyStr : "");
        int curPageNum = 1;
        // With no game key, the fallback is the same value that is sent as source.
        if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
            urlStr = urlStr + "&gameKey=" + GameConfig.getGameKey();
        } else {
            urlStr = urlStr + "&gameKey=diwang.sanguo";
        }
        // The request always asks for page 1 with 24 entries per page.
        urlStr = urlStr + "&pageSize=24" + "&currentPage=" + curPageNum;
        urlStr = (urlStr + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,91");
        HttpClient.enqueue(0, urlStr);
    }

    // 处理当前界面的输入与状态切换
    public static void updateState() {
        // A pending login result takes priority over any tip, and a tip takes priority over the
        // current screen, so the per-screen handlers run only when neither is active.
        if (helpIndex >= 0) {
            handleLoginResult();
        } else if (TipDialog.isTipShowing()) {
            if (bindPromptShown) {
                int result = TipDialog.pollTimeout();
                if (result == 0) {
                    // The prompt flag is cleared before binding or reloading, so the prompt is not
                    // handled twice.
                    bindPromptShown = false;
                    bindAccount();
                    TipDialog.setTipOpen(false);
                    TipDialog.showWaiting(TextRes.get(1453, "di_联网绑定信息", (String[][]) null));
                    loadPageRequest("bakload", 0, 0);
                } else if (result == 1) {
                    bindPromptShown = false;
                    TipDialog.setTipOpen(false);
                    loadPageRequest("bakload", 0, 0);
                }
            } else if (flagB && ageBlocked) {
                if (TipDialog.pollTimeout() >= 0) {
                    ageBlocked = false;
                    TipDialog.setTipOpen(false);
                    ViewBridge.resetInput();
                }
            } else {
                if (TipDialog.pollTimeout() >= 0) {
                    TipDialog.setTipOpen(false);
                    loadPageRequest("bakload", 0, 0);
                }
            }
        } else if (screenState == 0) {
            updateLoginMenu();
        } else if (screenState == 4) {
            handleRegisterInput();
        } else if (screenState == 30) {
            handleRegister();
        } else if (screenState == 32) {
            updateCountryState();
        } else if (screenState == 8) {
            handleAccountAction();
        } else if (screenState == 20) {
            if (CountryPanel.updateIllu() >= 0) {
                // Screens 20 and 36 return to the screen stored through setSelectedState.
                screenState = getChoiceIndex();
            }
        } else if (screenState == 21) {
            handleOpClick();
        } else if (screenState == 9) {
            updateBindScreen();
        } else if (screenState == 10) {
            processPasswordDialog();
        } else if (screenState == 28) {
            handlePartitionSelection();
        } else if (screenState == 34) {
            handleFindAccount();
        } else if (screenState == 36) {
            if (processGameSetState() >= 0) {
                screenState = getChoiceIndex();
            }
        } else if (screenState == 40) {
            updateResources();
        } else if (screenState == 38) {
            handleOptionSelect();
        } else if (screenState == 42) {
            if (checkTreatyState() == 0) {
                MenuManager.removeList("treaty", true);
                GaugeRegistry.remove("treaty");
                screenState = 4;
            }
        } else if (screenState == 44) {
            if (CountryPanel.updateIllu() == 0) {
                screenState = 38;
            }
        } else if (screenState == 46) {
            checkRegistSuccess();
        } else if (screenState == 48) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                ScreenInfo.openUrl(StartupScreen.buildAltUrl());
                ScreenInfo.exit();
            } else if (result == 1) {
                screenState = getChoiceIndex();
            }
        } else if (screenState == 50) {
            int result = handleActivityInput();
            if (result == 0) {
                int selectedCode = indexOf2(areaKeys, areaKeys[currentServer]);
                // The detail text is requested only on first use; once areaUrls holds it, the
                // detail screen opens directly.
                if (areaUrls[selectedCode] == null) {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", (String[][]) null));
                    openBulletin(areaKeys[currentServer]);
                } else {
                    screenState = 52;
                    showDetailScreen(areaUrls[selectedCode]);
                }
            } else if (result == 1) {
                // Paging is ignored while busy2 is set, and curPage stays within 1..maxPage.
                if (busy2) {
                } else if (curPage > 1) {
                    curPage--;
                    clearActivityList();
                    initActivityList();
                }
            } else if (result == 2) {
                ViewBridge.showView("compage",
                        TextRes.get(115, "di_标题输入页码", (String[][]) null), "" + curPage,
                        0, 1, 5, 1, false);
            } else if (result == 3) {
                if (busy2) {
                } else if (curPage < maxPage) {
                    curPage++;
                    clearActivityList();
                    initActivityList();
                }
            } else if (result == 4) {
                screenState = 28;
            }
        } else if (screenState == 52) {
            int result = pollSysDetail();
            if (result == 0) {
            } else if (result == 1) {
                screenState = 50;
            }
        } else if (screenState == 53) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                downloadClient();
                screenState = 28;
            } else if (result == 1) {
                ResHub.addResChannel(ServerConfig.getResourceUrl(), portraitNames[0], 5120);
                ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager.getTableIndex(4)]);
                if (ScriptResourceManager.needsUpdateCheck()) {
                    setResourceMode(0, portraitNames[1]);
                    screenState = 40;
                } else {
                    screenState = 28;
                    startLogin();
                    expNames = null;
                    expFlags = (byte[][]) null;
                }
            }
        } else if (screenState == 54) {
            long charValue = getCharListValue();
            // A value of 0 goes back to the server list, a positive value selects that character,
            // and a negative value keeps waiting.
            if (charValue == 0L) {
                screenState = 28;
            } else if (charValue > 0L) {
                sendSelectCharacter(charValue);
                showHelpDialog(1);
            }
        } else if (screenState == 55) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                if (ServerConfig.getChannel().startsWith("000037")) {
                    ScreenInfo.openUrl("http://g.uc.cn");
                } else if (ServerConfig.getChannel().startsWith("000038")) {
                    ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026");
                } else {
                    ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
                }
                ScreenInfo.exit();
            } else if (result == 1) {
                // Coming from screen 38, this returns to 56 instead of to the stored choice.
                if (choiceIndex == 38) {
                    screenState = 56;
                } else {
                    screenState = getChoiceIndex();
                }
            }
        } else if (screenState != 56) {
            if (screenState == 58) {
                if (updateConnect() == 0) {
                    screenState = 28;
                }
            } else if (screenState == 59) {
                if (UiState.pollConfirmInput() == 0) {
                    // Returns to the screen saved in bindChannel, then resets bindChannel to 8 for
                    // the next use.
                    screenState = bindChannel;
                    bindChannel = 8;
                }
            } else if (screenState == 60) {
                if (UiState.pollConfirmInput() == 0) {
                    screenState = 8;
                }
            } else if (screenState == 61 && updateActivityInput() >= 0) {
                releaseActivity();
                screenState = 28;
            }
        }
    }

    static void setScreenState(int state) {
        screenState = state;
    }

    public static void setAccountName(String input) {
        accountName = input;
    }

    public static void sendFcmVerify(String name, String key, String password, String iosId) {
        // The salt is the name with "@gamebox" appended.
        String salt = name + "@gamebox";
        // Field order below defines the layout of message 4132, so changing it changes what is
        // sent.
        DataReader.begin("reqFCMVerify");
        DataReader.writeString("reqFCMVerify", iosId);
        DataReader.writeString("reqFCMVerify", salt);
        DataReader.writeString("reqFCMVerify", key);
        DataReader.writeString("reqFCMVerify", password);
        DataReader.writeByte("reqFCMVerify", (byte) 1);
        byte[] message = DataReader.toBytes("reqFCMVerify");
        // The named buffer is disposed once its bytes are taken, so the name can be created again
        // on the next call.
        DataReader.release("reqFCMVerify");
        PacketQueue.add((short) 4132, message);
    }

    public static void handleRegisterReply(byte[] arg) {
        DataReader.openReader(arg, "reg");
        byte result = DataReader.readByte("reg");
        // The MODE_ values are public and not final, so they are compared at their current values.
        // Both MODE_RIGHT and 4 show dialog 11, and any other code shows nothing.
        if (result == MODE_LEFT) {
            showHelpDialog(2);
            readDataTables("reg");
            account = registerFields[0];
            userPassword = registerFields[1];
            // The password is stored only on the first run; otherwise an empty string is saved.
            AccountSettings.saveAccount(account, rememberAccount ? userPassword : "", "", rememberAccount);
        } else if (result == MODE_RIGHT) {
            showHelpDialog(11);
        } else if (result == MODE_UP) {
            showHelpDialog(3);
        } else if (result == 4) {
            showHelpDialog(11);
        } else if (result == MODE_NEG100) {
            showHelpDialog(6);
        }
        // The reply buffer is closed on every result path.
        DataReader.release("reg");
    }

    //画登陆界面
    public static void renderState() {
        // Screens not listed here get the flushed buffer and a dimming layer behind them.
        if (screenState != 0 && screenState != 28 && screenState != 32
                && screenState != 30 && screenState != 38 && screenState != 40) {
            UiState.flushBuffer();
            if (UiState.getScreenState() != 1) {
                GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            }
        }
        if (screenState == 0) {
            drawLoginMenu();
        } else if (screenState == 4) {
            drawRegistPanel();
        } else if (screenState == 30) {
            drawRegister();
        } else if (screenState == 32) {
            drawPanel();
        } else if (screenState == 8) {
            enterAccountView();
        } else if (screenState == 20) {
            CountryPanel.drawIllustration(null, (short) 3081);
        } else if (screenState == 21) {
            drawOpMenu();
        } else if (screenState == 9) {
            drawBindScreen();
        } else if (screenState == 10) {
            drawAlterPassword();
        } else if (screenState == 28) {
            drawServerList();
        } else if (screenState == 34) {
            drawFindPass();
        } else if (screenState == 36) {
            onGameSetAction();
        } else if (screenState == 40) {
            resetLoginState();
        } else if (screenState == 38) {
            UiState.beginBuffer(true);
            refreshOptionMenu();
            UiState.releaseBuffer();
        } else if (screenState == 42) {
            drawTreatyScreen((short) 3306);
        } else if (screenState == 44) {
            CountryPanel.drawIllustration(TextRes.get(2189, "di_游戏关于", (String[][]) null), (short) -1);
        } else if (screenState == 46) {
            drawRegistSuccessPanel();
        } else if (screenState == 48) {
            TipDialog.drawTipBox();
        } else if (screenState == 50) {
            drawActivityList();
        } else if (screenState == 52) {
            drawDetailPanel();
        } else if (screenState == 53) {
            TipDialog.drawTipBox();
        } else if (screenState == 54) {
            drawCharList();
        } else if (screenState == 55) {
            TipDialog.drawTipBox();
        } else if (screenState != 56) {
            if (screenState == 58) {
                renderConnect();
            } else if (screenState == 59) {
                UiState.drawPrompt();
            } else if (screenState == 60) {
                UiState.drawPrompt();
            } else if (screenState == 61) {
                // The server list is drawn first and dimmed, and the activation dialog is drawn on
                // top of it.
                drawServerList();
                GraphicsFacade.drawAlphaRect(UiState.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
                drawActivityInput();
            }
        }
        // The login title or tip is drawn after the screen so it always sits on top.
        if (helpIndex >= 0) {
            drawLoginTitle();
        } else if (TipDialog.isTipShowing()) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBox();
        }
    }

    public static void setSelectedState(int newIndex) {
        choiceIndex = newIndex;
    }

    public static void drawTreatyText(String text) {
        // The old box is removed first so repeated calls do not register the same name twice.
        GaugeRegistry.remove("treaty");
        GaugeRegistry.register("treaty", new short[] {
                (short) (TipDialog.layoutX + 10),
                (short) (TipDialog.layoutCenterY + 10),
                (short) (boxWidth - 10), (short) (boxHeight - 10) });
        // Text wraps 5 px narrower than the box, which is boxWidth - 10.
        int length = TipDialog.measureWrappedHeight(text, boxWidth - 15);
        GaugeRegistry.setRange("treaty", boxWidth - 15, length);
    }
    static final short[] OP_AS_LIST = {1687, 1688, 1689, 3080, 1690, 1717};
    public static boolean agreeAge = true;
    private static short checkIconId = 1657;

    /**
     * Result codes 0 to 4 open help dialogs 18 to 22, and any other code also opens 22. The string
     * that follows is read and discarded.
     */
    public static void handleCreatePlayer(byte[] data) {
        DataReader.openReader(data, "createPlayer");
        byte result = DataReader.readByte("createPlayer");
        DataReader.readString("createPlayer");
        if(result == 0) {
            showHelpDialog(18);
        } else if(result == 1) {
            showHelpDialog(19);
        } else if(result == 2) {
            showHelpDialog(20);
        } else if(result == 3) {
            showHelpDialog(21);
        } else if(result == 4) {
            showHelpDialog(22);
        } else {
            showHelpDialog(22);
        }
        // The buffer bound under the "createPlayer" tag is released here.
        DataReader.release("createPlayer");
    }

    public static void releaseLoginImages() {
        engineBase.res.ResManager.clearAllImg(true);
        GraphicsFacade.releaseImage("loginBakImage");
        GraphicsFacade.releaseImage(MainMenu2.backgroundImage);
    }

    /**
     * 0 means success: the layout is built and the credentials are stored with the remember flag.
     * findSelectedItem follows only when autoLogin is set. Any other value shows the
     * wrong-credentials prompt.
     */
    static void handleLoginResult(int result) {
        if(result == 0) {
            buildLoginLayout();
            AccountSettings.saveAccount(account, rememberAccount ? userPassword : "", "", rememberAccount);
            if(autoLogin) {
                enterFirstRole();
            }
        } else {
            TipDialog.showConfirm(TextRes.get(1506, "di_提示账密错误", (String[][]) null));
        }
    }

    public static void showRegisterSuccess(String text) {
        LoginController.screenState = 46;
        // Copies the registered credentials into account and userPassword, so a later login uses
        // them.
        account = activityCode;
        userPassword = currentSubtitle;
        LoginController.statusText = text;
        ViewBridge.clearViews();
        String[] buttonIds = {
                "registsuc_login",
                "registsuc_return"
        };
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) (TipDialog.layoutBottom - 15 - LoginController.footerHeight);
        // rowY is both the button width and the right button's inset from the edge. A 240-wide
        // screen gives 10 + 40 = 50.
        int rowY = ScreenInfo.getWidth() * 10 / 240 + 40;
        MenuManager.removeList("registsuc", true);
        TextItemStore.addIconItem(buttonIds[0], 8, 1736, 1736, "", rowY);
        TextItemStore.addIconItem(buttonIds[1], 8, 1724, 1724, "", rowY);
        // Buttons are positioned only when addList returns 0, after the list was removed above.
        if(MenuManager.addList("registsuc") == 0) {
            final int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - TipDialog.getFrameHeight(8);
            MenuManager.addPositionedLine("registsuc", buttonIds[0], TipDialog.layoutX + 5, y);
            MenuManager.addPositionedLine("registsuc", buttonIds[1], (TipDialog.layoutX + TipDialog.layoutWidth - 5) - rowY, y);
        }
        showRegisterMessage(LoginController.statusText);
        currentStateByte = 1;
    }

    public static void initPanelBounds() {
        // Width 240 gives a panel of (240 + 240) * 220 / 480 = 220, and width 480 gives 330.
        // Height spans the whole screen, so panelY is always 0.
        panelWidth = ((240 + screenWidth) * 220) / 480;
        panelHeight = screenHeight;
        panelX = (screenWidth - panelWidth) / 2;
        panelY = (screenHeight - panelHeight) / 2;
    }

    /**
     * Sets every byte from index 3 on, so the first three bytes keep their values. Only the low 8
     * bits of value are stored.
     */
    public static void fillFrameBuffer(final int value) {
        for(int i = 3; i < LoginController.frameBuffer.length; ++i) {
            LoginController.frameBuffer[i] = (byte) value;
        }
    }

    public static void showRegisterMessage(String text) {
        LoginController.statusText = text;
        GaugeRegistry.remove("registsuc");
        GaugeRegistry.register("registsuc", new short[]{(short) (TipDialog.layoutX + 10), (short) (TipDialog.layoutCenterY + 10), (short) (LoginController.boxWidth - 10), (short) (LoginController.boxHeight - 10)});
        // Text wraps at boxWidth less 15. That width and the wrapped height become the window's
        // scroll range.
        int textHeight = TipDialog.measureWrappedHeight(LoginController.statusText, (int) (LoginController.boxWidth - 15));
        GaugeRegistry.setRange("registsuc", (int) (LoginController.boxWidth - 15), textHeight);
    }

    static void resetLoginState2() {
        screenState = 0;
        // HttpClient.reset and clearing accountName happen only while connected. connected is cleared
        // afterwards in either case.
        if(connected) {
            HttpClient.reset();
            accountName = "";
        }
        connected = false;
        LoginController.lastCommand = "";
        LoginController.pendingCommand = "";
        areaTag = "";
        LoginController.areaLoaded = false;
        areaQuery = "";
        isDirty = false;
        allLoaded = false;
        // The saved account is loaded before the menu is laid out, so the fields show it.
        loadSavedAccount();
        layoutMainMenu();
        UiState.beginBuffer(true);
    }

    /**
     * The session parameter is the current Http order, and page is sent as given.
     */
    public static void requestBulletinPage(int page) {
        HttpClient.enqueue(7, "common/bulletin/list.action?session=" + HttpClient.getOrder() + "&currentPage=" + page
                + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    /**
     * Reads two groups, each a count byte followed by that many entries. Each entry is a long,
     * string, string, string, byte and int, in that order, and the reads must match the stream.
     * The first string goes into countryNames, the second into countryNames2.
     */
    static void readDataTables(String source) {
        LoginController.timestamps = new long[2][];
        countryNames2 = new String[2][];
        countryNames = new String[2][];
        kingNames = new String[2][];
        LoginController.countryLevels = new byte[2][];
        LoginController.countryCastles = new int[2][];
        for(int i = 0; i < 2; ++i) {
            // The count is a signed byte, so a group holds at most 127 entries. A negative count
            // makes the array allocation throw.
            byte count = DataReader.readByte(source);
            LoginController.timestamps[i] = new long[count];
            countryNames2[i] = new String[count];
            countryNames[i] = new String[count];
            kingNames[i] = new String[count];
            LoginController.countryLevels[i] = new byte[count];
            LoginController.countryCastles[i] = new int[count];
            for(int j = 0; j < count; ++j) {
                LoginController.timestamps[i][j] = DataReader.readLong(source);
                countryNames[i][j] = DataReader.readString(source);
                countryNames2[i][j] = DataReader.readString(source);
                kingNames[i][j] = DataReader.readString(source);
                LoginController.countryLevels[i][j] = DataReader.readByte(source);
                LoginController.countryCastles[i][j] = DataReader.readInt(source);
            }
        }
    }

    public static void loadSavedAccount() {
        AccountSettings.loadAccount();
        account = AccountSettings.getAccount();
        userPassword = AccountSettings.getToken();
        // rememberAccount takes the wallet's remember flag. It is the value row 2 toggles and
        // handleLoginResult saves back.
        rememberAccount = AccountSettings.getRemember();
    }

    public static void handleResponseCode(String source) {
        byte result = DataReader.readByte(source);
        DataReader.readString(source);
        // 0 queues message 4100 with the login script and opens help dialog 1. Any other value
        // opens dialog 26, and the string is read and dropped either way.
        if(result == 0) {
            PacketQueue.add((short) 4100, loadLoginScript());
            showHelpDialog(1);
        } else {
            showHelpDialog(26);
        }
    }

    /**
     * Lays out the login menu. Cursor values follow the order rows are added here: 0 account, 1
     * password, 2 remember box, 3 age box when flagB, then two centred buttons and a 3x2 grid.
     * updateLoginMenu and drawLoginMenu rely on that order, so adding or moving a row shifts their
     * branches.
     */
    public static void layoutMainMenu() {
        LoginController.screenState = 0;
        LoginController.cursorTick = MODE_NONE;
        // activityMode is reused as the height of the two text fields: font height plus 6.
        LoginController.activityMode = GraphicsFacade.getFontHeight() + 6;
        LoginController.labelWidth = ResHub.getImageWidth(1740, MODE_NONE);
        LoginController.labelHeight = ResHub.getImageHeight(1740, MODE_NONE);
        // bannerY holds the width and bannerX the height of image 1745.
        LoginController.bannerY = ResHub.getImageWidth(1745, MODE_NONE);
        LoginController.bannerX = ResHub.getImageHeight(1745, MODE_NONE);
        LoginController.flagB = isWindowsPhoneBuild();
        final int y0 = LoginController.activityMode * 2 + LoginController.labelHeight + LoginController.STYLE_FLAG_1 * 2;
        final int y1 = LoginController.STYLE_FLAG_2 * 2 + y0;
        int y2 = y1 + (LoginController.flagB ? LoginController.labelHeight : 0);
        // Leftover height is split into 10 gaps when the age row exists, else 9. For example,
        // panelHeight 320 and y2 200 give rowGap (320 - 200 - 30) / 9 = 10.
        LoginController.rowGap = (LoginController.panelHeight - y2 - 30) / (LoginController.flagB ? 10 : 9);
        LoginController.fieldWidth = LoginController.panelWidth - 30 - (ResHub.getImageWidth(1751, MODE_NONE) + 4);
        int x0 = LoginController.panelX + 15;
        MenuManager.removeList(LoginController.menuName, true);
        MenuManager.addList(LoginController.menuName);
        int y3 = LoginController.panelY + LoginController.rowGap + 15;
        TextItemStore.addTextItem(LoginController.debugLabels[MODE_NONE], LoginController.fieldWidth, LoginController.activityMode);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[MODE_NONE], x0, y3);
        int y4 = y3 + (LoginController.activityMode + LoginController.rowGap);
        TextItemStore.addTextItem(LoginController.debugLabels[1], LoginController.fieldWidth, LoginController.activityMode);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[1], x0, y4);
        int y5 = y4 + (LoginController.activityMode + LoginController.rowGap);
        TextItemStore.addTextItem(LoginController.debugLabels[2], LoginController.labelWidth + 30, LoginController.bannerX);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[2], (LoginController.panelWidth - 30 - LoginController.labelWidth * 2) / 2 + x0, y5);
        int y6 = y5 + (LoginController.labelHeight + LoginController.rowGap);
        int next;
        if(LoginController.flagB) {
            // checkBounds holds x, y, width and height of the age row. drawLoginMenu draws and
            // highlights that row from these values.
            LoginController.checkBounds = new short[]{(short) ((LoginController.panelWidth - 30 - LoginController.labelWidth * 2) / 2 + x0), (short) y6, (short) (10 + ResHub.getImageWidth(LoginController.checkIconId, MODE_NONE) + ResHub.getImageWidth(8113, MODE_NONE)), (short) ResHub.getImageHeight(LoginController.checkIconId, MODE_NONE)};
            TextItemStore.addTextItem("wp_13oldcheck", LoginController.checkBounds[2], LoginController.checkBounds[3]);
            MenuManager.addPositionedLine(LoginController.menuName, "wp_13oldcheck", LoginController.checkBounds[MODE_NONE], LoginController.checkBounds[1]);
            y6 += LoginController.labelHeight + LoginController.rowGap;
            next = 3;
        } else {
            next = 2;
        }
        // Button labels start right after the last row used: "b1" without the age row, "b2" with
        // it. The grid then takes the next six, up to "b9", within the twelve labels.
        final int index = next + 1;
        // Both centred buttons take their width from image 1760, the third CHOICE_IDS entry,
        // though only the first two ids are shown.
        final int btnWidth = 10 + ResHub.getImageWidth(1760, MODE_NONE);
        for(int k = 0; k < 2; ++k) {
            TextItemStore.addIconItem(LoginController.debugLabels[index + k], 1, LoginController.CHOICE_IDS[k], LoginController.CHOICE_IDS[k], null, btnWidth);
            MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[index + k], (LoginController.panelWidth - 30 - btnWidth) / 2 + x0, y6);
            y6 += LoginController.STYLE_FLAG_1 + LoginController.rowGap;
        }
        int y7 = y6 + (LoginController.rowGap + 7);
        // Three cells share the panel width less 18, so panelWidth 220 gives cellGap 67. The grid
        // starts 6 pixels left of the other rows.
        int cellGap = (LoginController.panelWidth - 18) / 3;
        // the grid buttons follow the two centered buttons placed above
        for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 3; ++col) {
                TextItemStore.addIconItem(LoginController.debugLabels[index + 2 + row * 3 + col], 2, LoginController.OP_AS_LIST[row * 3 + col], LoginController.OP_AS_LIST[row * 3 + col], LoginController.menuLabels[row * 3 + col], cellGap);
                MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[index + 2 + row * 3 + col], x0 - 6 + cellGap * col, y7);
            }
            y7 += LoginController.STYLE_FLAG_2 + LoginController.rowGap;
        }
    }

    static void showDetailScreen(String detail) {
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
        boxWidth = (short) (TipDialog.layoutWidth - 15);
        detailHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        String[] buttonIds = {"sysDetail_return"};
        MenuManager.removeList("sysDetail", true);
        TextItemStore.addIconItem(buttonIds[MODE_NONE], 8, 2547, 2547, "返回", panelWidth2);
        // The return button is positioned only when addList returns 0, after the list was removed
        // above.
        if(MenuManager.addList("sysDetail") == 0) {
            MenuManager.addPositionedLine("sysDetail", buttonIds[MODE_NONE], (TipDialog.layoutX + TipDialog.layoutWidth - 5) - panelWidth2, btnY);
        }
        MenuManager.setCursor("sysDetail", 1);
        GaugeRegistry.remove(LoginController.activityDetailKey);
        // The text window starts below a header one text line plus 6 high.
        short[] rect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 10 + (lineHeight + 6)), boxWidth, (short) (detailHeight - (lineHeight + 11) - 10)};
        GaugeRegistry.register(LoginController.activityDetailKey, rect);
        // A null detail keeps the previous detailContent and scroll range.
        if(detail != null) {
            int textHeight = TipDialog.measureWrappedHeight(detail, (int) (boxWidth - 30));
            LoginController.detailContent = detail;
            GaugeRegistry.setRange(LoginController.activityDetailKey, (int) (boxWidth - 10), textHeight);
        }
        expTimer = MODE_NONE;
    }

    static void updateLoginMenu() {
        String accountInput = ViewBridge.getViewText("account");
        // An empty view text keeps the previous value, so clearing a field in the view never
        // empties account or userPassword here.
        if(!accountInput.equals("")) {
            account = accountInput;
        }
        String passwordInput = ViewBridge.getViewText("passWord");
        if(!passwordInput.equals("")) {
            userPassword = passwordInput;
        }
        // On platform type 3 the input view is reopened on every call for whichever of the first
        // two rows has focus.
        if(Platform.getType() == 3) {
            account = ViewBridge.getViewTextByKey("account", account);
            userPassword = ViewBridge.getViewTextByKey("passWord", userPassword);
            if(LoginController.cursorTick == MODE_NONE) {
                ViewBridge.showViewByType(1, "account", TextRes.get(1366, "di_账号", (String[][]) null), account, MODE_NONE, 3, 16, 3, false);
            } else {
                if(LoginController.cursorTick == 1) {
                    ViewBridge.showViewByType(1, "passWord", TextRes.get(1367, "di_密码", (String[][]) null), userPassword, MODE_NONE, 6, 12, 3, true);
                }
            }
        }
        // Key 262144, pressed without 131072, moves focus straight to line "b8".
        if(!ViewBridge.isKeyDown(131072)) {
            if(ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursorToLine(LoginController.menuName, "b8");
                ViewBridge.resetInput();
            }
        }
        byte cursor = MenuManager.getCursor(LoginController.menuName);
        // Any of these keys is swallowed. markTimer runs only when focus is on the account or
        // password row.
        if(ViewBridge.isKeyDown(8192) || ViewBridge.isKeyDown(16) || ViewBridge.isKeyDown(32) || ViewBridge.isKeyDown(64) || ViewBridge.isKeyDown(128) || ViewBridge.isKeyDown(256) || ViewBridge.isKeyDown(512) || ViewBridge.isKeyDown(1024) || ViewBridge.isKeyDown(2048) || ViewBridge.isKeyDown(4096) || ViewBridge.isKeyDown(16384) || ViewBridge.isKeyDown(32768) || ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(8)) {
            if(cursor != 0 && cursor != 1) {
                ViewBridge.resetInput();
            } else {
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        }
        // the age checkbox row shifts the later menu indices by one
        int shift;
        if(LoginController.flagB) {
            shift = 1;
        } else {
            shift = MODE_NONE;
        }
        String line = MenuManager.pollLine(LoginController.menuName, 3);
        // cursorTick is refreshed after polling, so the branches below act on the focus as it
        // stands after this tick's input.
        LoginController.cursorTick = MenuManager.getCursor(LoginController.menuName);
        // Only a polled line ending in "2" acts on the focused row. A null or any other line
        // leaves the menu as is.
        if(line != null && line.endsWith("2")) {
            // a click left pending by this page's back key (or by a page that returned here) is not the next screen's
            TipDialog.resetTimer();
            if(cursorTick == MODE_NONE) {
                ViewBridge.showViewByType((Platform.getType() == 3) ? 1 : MODE_NONE, "account", TextRes.get(1366, "di_账号", (String[][]) null), account, MODE_NONE, 3, 16, 3, false);
            } else if(cursorTick == 1) {
                ViewBridge.showViewByType((Platform.getType() == 3) ? 1 : MODE_NONE, "passWord", TextRes.get(1367, "di_密码", (String[][]) null), userPassword, MODE_NONE, 6, 12, 3, true);
            } else if(cursorTick == 2) {
                rememberAccount = !rememberAccount;
            } else if(LoginController.flagB && cursorTick == 3) {
                agreeAge = !agreeAge;
            } else if(cursorTick == shift + 3) {
                // Login is refused while the age box is shown and unticked. ageBlocked stays set
                // after that.
                if(LoginController.flagB && !agreeAge) {
                    LoginController.ageBlocked = true;
                    TipDialog.showConfirm("本游戏仅为13岁以上用户提供服务！");
                    ViewBridge.resetInput();
                } else {
                    LoginController.accountName = "";
                    checkLoginState();
                }
            } else if(cursorTick == (shift + 4)) {
                GameFlow.setState(2);
                MainMenu2.initMenu();
            } else if(cursorTick == (shift + 5)) {
                layoutRegister();
            } else if(cursorTick == (shift + 6)) {
                setSelectedState(MODE_NONE);
                LoginController.resetState();
            } else if(cursorTick == (shift + 7)) {
                TipDialog.showConfirm("此功能暂未开放！");
            } else if(cursorTick == (shift + 8)) {
                // 一键注册: the guest account (quick=1), after the connection check as 登录 does
                setSelectedState(1);
                showHelpDialog(38);
            } else if(cursorTick == (shift + 9)) {
                setSelectedState(MODE_NONE);
                LoginController.screenState = 20;
                CountryPanel.showIllustration(LoginController.mapHelpText);
            } else {
                final int pick = LoginController.cursorTick;
                // shift + 10 is the last grid cell. A cursor value matching no branch does
                // nothing.
                shift += 10;
                if(pick == shift) {
                    if(!ServerConfig.getChannel().startsWith("000036") && !isWindowsPhoneBuild()) {
                        if(!GameConfig.getChannelMotherId().startsWith("zhihuiyun") && !GameConfig.getChannelId().equals("GBL") && !GameConfig.getChannelMotherId().equals("baiduy") && !GameConfig.getChannelId().equals("samsung")) {
                            TipDialog.showPrompt(TextRes.get(1469, "di_提示前往官网", (String[][]) null), MODE_NONE);
                            LoginController.screenState = 48;
                            setSelectedState(MODE_NONE);
                        } else {
                            TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][]) null));
                        }
                    } else {
                        TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][]) null));
                    }
                }
            }
        }
    }

    /**
     * Shows the notice as a choice dialog with the dialog and tip flags off, under screenState 58
     * and loginMode 4.
     */
    public static void showNotice(String notice) {
        LoginController.screenState = 58;
        LoginController.loginMode = 4;
        TipDialog.showPrompt(notice, MODE_NONE);
        TipDialog.setDialogActive(false);
        TipDialog.setTipOpen(false);
    }

    static void drawLoginMenu() {
        drawWindow(1629);
        MenuManager.drawList(LoginController.menuName, true, true);
        int count = MODE_NONE;
        // Only the first four labels are visited. The fourth ("b1") draws nothing in this loop.
        for(int i = MODE_NONE; i < 4; ++i) {
            int x = MenuManager.getLineX(LoginController.menuName, LoginController.debugLabels[i]);
            int y = MenuManager.getLineY(LoginController.menuName, LoginController.debugLabels[i]);
            int w = TextItemStore.getWidth(LoginController.debugLabels[i]);
            int h = TextItemStore.getHeight(LoginController.debugLabels[i]);
            if(i == MODE_NONE || i == 1) {
                int iconId;
                if(i == MODE_NONE) {
                    iconId = 1751;
                } else {
                    iconId = 1743;
                }
                ResHub.drawRes(iconId, x, (h - ResHub.getImageHeight(iconId, MODE_NONE)) / 2 + y, MODE_NONE);
                String text = userPassword;
                if(i == 1) {
                    // Outside platform type 3 the password shows six asterisks whatever its
                    // length, and nothing when empty. On type 3 it shows one asterisk per
                    // character.
                    if(Platform.getType() != 3) {
                        text = (userPassword.length() == 0) ? "" : "******";
                    } else {
                        text = "";
                        for(int k = MODE_NONE; k < userPassword.length(); ++k) {
                            text += "*";
                        }
                    }
                }
                final int textX = x + ResHub.getImageWidth(iconId, MODE_NONE) + 4;
                if(i == MODE_NONE) {
                    text = LoginController.account;
                }
                TipDialog.drawInputField(textX, y, w, h, text, LoginController.cursorTick == i);
                ++count;
            } else {
                if(i == 2) {
                    TipDialog.drawTitleBar(x, h - ResHub.getImageHeight(1656, MODE_NONE) + y, LoginController.rememberAccount);
                    ResHub.drawRes(1740, x + w - LoginController.labelWidth, y, MODE_NONE);
                    // The focus frame extends 6 pixels past each side of the row.
                    if(LoginController.cursorTick == i) {
                        y -= 6;
                        w += 12;
                        h += 12;
                        TipDialog.drawPanel9(3, x - 6, y, w, h);
                    }
                }
            }
        }
        if(LoginController.flagB) {
            final int titleWidth2 = TipDialog.drawTitleBar(LoginController.checkBounds[MODE_NONE], LoginController.checkBounds[1], LoginController.agreeAge);
            GraphicsFacade.setColor(16711935);
            ResHub.drawRes(8113, titleWidth2 + LoginController.checkBounds[MODE_NONE] + 10, LoginController.checkBounds[1] + (LoginController.checkBounds[3] - ResHub.getImageHeight(8113, MODE_NONE)) / 2, MODE_NONE);
            // Row 3 is the age box only when flagB is set, matching updateLoginMenu.
            if(LoginController.cursorTick == 3) {
                TipDialog.drawPanel9(3, LoginController.checkBounds[MODE_NONE] - 6, LoginController.checkBounds[1] - 6, LoginController.checkBounds[2] + 12, LoginController.checkBounds[3] + 12);
            }
        }
    }

    public static void handleRegisterResult(String response) {
        if(response.equals("-1")) {
            ScreenInfo.log("注册失败，用户名已存在。");
            TipDialog.showConfirm(TextRes.get(1490, "di_提示注败名在", (String[][]) null));
        } else {
            if(response.equals("-8")) {
                ScreenInfo.log("注册失败，注册已关闭。");
                TipDialog.showConfirm(TextRes.get(1521, "di_提示注册关闭", (String[][]) null));
            } else {
                if(response.equals("-9")) {
                    ScreenInfo.log("注册失败，其它错误。");
                    TipDialog.showConfirm(TextRes.get(1522, "di_提示注败它错", (String[][]) null));
                } else {
                    // Any response starting with "-9", other than exactly "-9", carries its
                    // message after the first backtick. Without a backtick, indexOf gives -1 and
                    // the whole response, prefix included, is shown.
                    if(response.startsWith("-9")) {
                        ScreenInfo.log("注册失败，其它错误。");
                        final String message = response.substring(response.indexOf("`") + 1);
                        if(message != null && !message.equals("")) {
                            TipDialog.showConfirm(message);
                        } else if(GameConfig.getChannelMotherId().startsWith("FanTi")) {
                            TipDialog.showConfirm("註冊失敗，其他錯誤。");
                        } else {
                            TipDialog.showConfirm("注册失败，其它错误。");
                        }
                    } else {
                        // Every response not matched above counts as success, including other
                        // negative codes. It must hold at least two backtick-separated parts, or
                        // reading parts[1] throws.
                        ScreenInfo.log("注册成功");
                        String[] parts = TextUtil.split(response, "`");
                        // The first part becomes the Http order, which requestBulletinPage later
                        // sends as the session.
                        HttpClient.setOrder(parts[MODE_NONE]);
                        LoginController.activityCode = parts[1];
                        if(parts.length >= 3) {
                            LoginController.currentSubtitle = parts[2];
                        } else {
                            LoginController.currentSubtitle = registerFields[1];
                        }
                        final String message2 = TextRes.get(1447, "di_注册成功", (String[][]) null) + "\n" + TextRes.get(1366, "di_账号", (String[][]) null) + ":" + LoginController.activityCode + "\n" + TextRes.get(1367, "di_密码", (String[][]) null) + ":" + LoginController.currentSubtitle;
                        TipDialog.setTipOpen(false);
                        // With autoLogin set, the new credentials go straight into a login attempt
                        // and the success screen is skipped.
                        if(LoginController.autoLogin) {
                            LoginController.account = LoginController.activityCode;
                            LoginController.userPassword = LoginController.currentSubtitle;
                            LoginController.accountName = "";
                            validateAndLogin();
                        } else {
                            showRegisterSuccess(message2);
                        }
                    }
                }
            }
        }
    }

    /**
     * 登录控制器，负责处理用户账号验证、登录请求发送和登录结果处理。
     */
    /** 由 consumeLogoutFlag 读取并清除的标志。 */
    public static boolean globalPause;
    /** 当前页码。 */
    static int currentPage;
    /** 最后一页的页码。 */
    static int lastPage;
    /** 最后一页的条目数。 */
    static int lastPageLimit;
    /** 当前页的条目数。 */
    static int pageLimit;
    static boolean globalFlag;
    static boolean isLoading;
    static boolean cancelPaymentsOnLogin;

    /**
     * 处理登录服务器的返回结果。
     *
     * <p>登录失败时显示错误信息；成功时解析分组定义和条目数据，
     * 填充各分组列表并更新分页信息。</p>
     *
     * @param response 登录返回的结果字符串
     */
    public static void handleLoginResponse(String response) {
        String[] parts = TextUtil.split(response, "`");
        // Failure means the first field starts with "-" and parses below zero. "-5`text" shows
        // "text", and a bare "-5" shows the default message.
        if (parts[0].startsWith("-") && ScreenInfo.parseInt(parts[0]) < 0) {
            if (parts.length < 2) {
                TipDialog.showConfirm(TextRes.get(1527, "di_提示登陆失败", (String[][]) null));
            } else {
                TipDialog.showConfirm(parts[1]);
            }
        } else {
            TipDialog.setTipOpen(false);
            String[] lines = TextUtil.split(response, "\n", false);
            // Parsing is skipped entirely while areaQuery is empty. areaQuery must not be null
            // here.
            if (!areaQuery.equals("")) {
                globalFlag = false;
                ScreenInfo.log(lines[1] + "--------------------");
                String[] header = TextUtil.split(lines[0], "`", false);
                // The header must have at least four fields, because header[2] and header[3] are
                // read before any length test. Field 0 is kept as the session sent with later
                // requests.
                accountName = header[0];
                HttpClient.setOrder(header[0]);
                HttpClient.setResult(header[1]);
                // The bind prompt needs an empty field 2, no auto login, no existing connection
                // and a randomBelow(10) result of 0.
                if (header[2].equals("") && !autoLogin && !connected && BoundedRandom.randomBelow(10) == 0) {
                    TipDialog.setTipOpen(true);
                    bindPromptShown = true;
                    TipDialog.showPrompt(TextRes.get(1523, "di_提示未绑定", (String[][]) null), 0);
                }
                if (!header[3].equals("") && header.length > 4 && !connected) {
                    TipDialog.setTipOpen(true);
                    TipDialog.showPrompt(header[3], 1);
                }
                if (header.length > 4 && !header[4].equals("")) {
                    ScreenInfo.parseInt(header[4]);
                }
                if (header.length > 5 && !header[5].equals("")) {
                    ScreenInfo.parseInt(header[5]);
                }
                if (header.length > 6 && !header[6].equals("")) {
                    LabelStore.setFirstLabel(header[6]);
                }
                String[] groupDefs = new String[0];
                if (!lines[1].equals("")) {
                    groupDefs = TextUtil.split(lines[1], "`", false);
                    // A first group definition only one character long means there are no groups.
                    if (groupDefs[0].length() == 1) {
                        groupDefs = new String[0];
                    }
                }
                // The first three tabs always have ids "1", "2" and "3", a fixed title and flag 0.
                // Defined groups "id:title" follow from index 3 with flag -100. For example,
                // "7:Fav`8:Hot" gives 5 tabs with ids {"1","2","3","7","8"}.
                int tabCount = 3;
                String[] defaultTabs = new String[]{"最近", "推荐", "全部"};
                if (groupDefs != null) {
                    tabCount = groupDefs.length + 3;
                    nameList = new String[tabCount];
                    spriteAlt = new String[tabCount];
                    frameBuffer = new byte[tabCount];
                    for (int t = 0; t < tabCount; t++) {
                        if (t < 3) {
                            nameList[t] = "" + (t + 1);
                            spriteAlt[t] = defaultTabs[t];
                            frameBuffer[t] = 0;
                        } else {
                            String[] tabParts = TextUtil.split(groupDefs[t - 3], ":");
                            nameList[t] = tabParts[0];
                            spriteAlt[t] = tabParts[1];
                            frameBuffer[t] = -100;
                        }
                    }
                }
                int[] tabEntryCounts = new int[tabCount];
                int[] tabEntryStarts = new int[tabCount];
                String[] entries;
                if (groupMode) {
                    int total = 0;
                    for (int n = 1; n < lines.length - 1; n++) {

                        if (lines[n].indexOf("体验") >= 0) {
                            total++;
                        } else if (TextUtil.split(lines[n], "`").length == 5) {
                            total++;
                        }
                    }
                    entries = new String[total];
                    int e = 0;
                    for (int m = 1; m < lines.length - 1; m++) {
                        if (lines[m].indexOf("体验") >= 0) {
                            entries[e] = lines[m];
                            if (entries[e].startsWith("1")) {
                                tabEntryCounts[0]++;
                            } else if (entries[e].startsWith("2")) {
                                tabEntryCounts[1]++;
                            } else if (entries[e].startsWith("3")) {
                                tabEntryCounts[2]++;
                            }
                            e++;
                        } else if (TextUtil.split(lines[m], "`").length == 5) {
                            entries[e] = lines[m];
                            e++;
                        }
                    }
                } else if (groupDefs.length == 0 && !lines[1].equals("")) {
                    entries = new String[lines.length - 2];
                    for (int t = 0; t < entries.length; t++) {
                        entries[t] = lines[t + 1];
                    }
                } else {
                    entries = new String[lines.length - 3];
                    for (int t = 0; t < entries.length; t++) {
                        entries[t] = lines[t + 2];
                    }
                }
                int entryCount = entries.length;
                String[] entryTab = new String[entryCount];
                String[] entryName = new String[entryCount];
                String[] entryInfo = new String[entryCount];
                String[] entryType = new String[entryCount];
                String[] entryCat = new String[entryCount];
                String[] entryParamsRaw = new String[entryCount];
                int[] entryLevels = new int[entryCount];
                int[] entryCosts = new int[entryCount];
                int[] entryStocks = new int[entryCount];
                byte[] entryKinds = new byte[entryCount];
                String[] entryExtras = new String[entryCount];
                byte[] entryFlags = new byte[entryCount];
                int[] tabFill = new int[tabCount];
                // entries must hold at least one row. A first entry starting with "1" clears
                // itemNames so every tab is reallocated below. It also resets pageCounts to zeros
                // and clears connected. A first entry starting with "2" or "3" sets connected, so
                // the existing arrays are kept and extended or overwritten.
                if (entries[0].startsWith("1")) {
                    itemNames = (String[][]) null;
                    connected = false;
                    // This builds an int[3][4], so paging rows may only name tabs 1 to 3.
                    int[] pageCountDims = new int[]{3, 4};
                    pageCounts = (int[][]) Array.newInstance(Integer.TYPE, pageCountDims);
                } else if (entries[0].startsWith("2") || entries[0].startsWith("3")) {
                    connected = true;
                }
                for (int t = 0; t < entryCount; t++) {
                    String[] fields = TextUtil.split(entries[t], "`");
                    // A row of exactly five fields is a paging row: a 1-based tab number followed
                    // by the four paging values. For example, "2`3`6`0`40" sets pageCounts[1] to
                    // {3, 6, 0, 40}. Every other row must carry at least twelve fields, indexes 0
                    // through 11.
                    if (fields.length != 5) {
                        entryTab[t] = fields[0];
                        entryName[t] = fields[1];
                        // A tab id that matches no nameList entry is counted under slot 2. The
                        // storage loop below matches by equality, so such an entry is counted but
                        // never stored.
                        int slot = 0;
                        while (true) {
                            if (slot >= nameList.length) {
                                slot = 2;
                                break;
                            }
                            if (nameList[slot].equals(entryTab[t])) {
                                break;
                            }
                            slot++;
                        }
                        tabFill[slot]++;
                        entryType[t] = fields[2];
                        entryCat[t] = fields[3];
                        entryParamsRaw[t] = fields[4];
                        entryLevels[t] = ScreenInfo.parseInt(fields[5]);
                        entryCosts[t] = ScreenInfo.parseInt(fields[6]);
                        entryKinds[t] = (byte) ScreenInfo.parseInt(fields[7]);
                        entryExtras[t] = fields[8];
                        entryFlags[t] = (byte) ScreenInfo.parseInt(fields[9]);
                        entryStocks[t] = ScreenInfo.parseInt(fields[10]);
                        entryInfo[t] = fields[11];
                    } else {
                        int slot = ScreenInfo.parseInt(fields[0]) - 1;
                        for (int k = 0; k < 4; k++) {
                            pageCounts[slot][k] = ScreenInfo.parseInt(fields[k + 1]);
                        }
                    }
                }
                if (itemNames == null) {
                    itemNames = new String[tabCount][];
                    friendGroups = new String[tabCount][];
                    friendRoles = new String[tabCount][];
                    friendStates = new String[tabCount][];
                    friendFlags = new byte[tabCount][];
                    friendIds = new int[tabCount][];
                    friendLevels = new int[tabCount][];
                    itemCategories = new String[tabCount][];
                    itemRanks = new byte[tabCount][];
                    itemIds = new String[tabCount][];
                    itemLinks = new String[tabCount][][];
                    itemStocks = new int[tabCount][];
                }
                String baseUrl = "/game/" + ServerConfig.getChannel();
                for (int t = 0; t < tabCount; t++) {
                    if (groupMode) {
                        if (itemNames[t] == null) {
                            itemNames[t] = new String[tabEntryCounts[t]];
                            friendGroups[t] = new String[tabEntryCounts[t]];
                            friendRoles[t] = new String[tabEntryCounts[t]];
                            friendStates[t] = new String[tabEntryCounts[t]];
                            friendFlags[t] = new byte[tabEntryCounts[t]];
                            friendIds[t] = new int[tabEntryCounts[t]];
                            friendLevels[t] = new int[tabEntryCounts[t]];
                            itemCategories[t] = new String[tabEntryCounts[t]];
                            itemRanks[t] = new byte[tabEntryCounts[t]];
                            itemIds[t] = new String[tabEntryCounts[t]];
                            itemLinks[t] = new String[tabEntryCounts[t]][];
                            itemStocks[t] = new int[tabEntryCounts[t]];
                        } else if (tabEntryCounts[t] > 0) {
                            // tabEntryStarts records where the appended entries begin, which is
                            // the old length of the tab. The fill loop below starts writing there.
                            int newSize = (tabEntryStarts[t] = itemNames[t].length) + tabEntryCounts[t];
                            String[] oldItemNames = itemNames[t];
                            String[] oldFriendGroups = friendGroups[t];
                            String[] oldFriendRoles = friendRoles[t];
                            String[] oldFriendStates = friendStates[t];
                            byte[] oldFriendFlags = friendFlags[t];
                            int[] oldFriendIds = friendIds[t];
                            int[] oldFriendLevels = friendLevels[t];
                            String[] oldItemCategories = itemCategories[t];
                            byte[] oldItemRanks = itemRanks[t];
                            String[] oldItemIds = itemIds[t];
                            String[][] oldItemLinks = itemLinks[t];
                            int[] oldItemStocks = itemStocks[t];
                            itemNames[t] = new String[newSize];
                            friendGroups[t] = new String[newSize];
                            friendRoles[t] = new String[newSize];
                            friendStates[t] = new String[newSize];
                            friendFlags[t] = new byte[newSize];
                            friendIds[t] = new int[newSize];
                            friendLevels[t] = new int[newSize];
                            itemCategories[t] = new String[newSize];
                            itemRanks[t] = new byte[newSize];
                            itemIds[t] = new String[newSize];
                            itemLinks[t] = new String[newSize][];
                            itemStocks[t] = new int[newSize];
                            int oldLength = oldItemNames.length;
                            for (int p = 0; p < oldLength; p++) {
                                itemNames[t][p] = oldItemNames[p];
                                friendGroups[t][p] = oldFriendGroups[p];
                                friendRoles[t][p] = oldFriendRoles[p];
                                friendStates[t][p] = oldFriendStates[p];
                                friendFlags[t][p] = oldFriendFlags[p];
                                friendIds[t][p] = oldFriendIds[p];
                                friendLevels[t][p] = oldFriendLevels[p];
                                itemCategories[t][p] = oldItemCategories[p];
                                itemRanks[t][p] = oldItemRanks[p];
                                itemIds[t][p] = oldItemIds[p];
                                itemLinks[t][p] = oldItemLinks[p];
                                itemStocks[t][p] = oldItemStocks[p];
                            }
                        }
                    } else if (itemNames[t] == null) {
                        itemNames[t] = new String[pageCounts[t][3]];
                        friendGroups[t] = new String[pageCounts[t][3]];
                        friendRoles[t] = new String[pageCounts[t][3]];
                        friendStates[t] = new String[pageCounts[t][3]];
                        friendFlags[t] = new byte[pageCounts[t][3]];
                        friendIds[t] = new int[pageCounts[t][3]];
                        friendLevels[t] = new int[pageCounts[t][3]];
                        itemCategories[t] = new String[pageCounts[t][3]];
                        itemRanks[t] = new byte[pageCounts[t][3]];
                        itemIds[t] = new String[pageCounts[t][3]];
                        itemLinks[t] = new String[pageCounts[t][3]][];
                        itemStocks[t] = new int[pageCounts[t][3]];
                    }
                    int start;
                    if (groupMode) {
                        if (tabEntryCounts[t] <= 0) {
                            continue;
                        }
                        start = tabEntryStarts[t];
                    } else {
                        // In paged mode, entries are written one after another starting at (page -
                        // 1) * perPage. Page 3 with 6 per page starts at index 12. The run must
                        // fit inside the total count in pageCounts[t][3] that sized the arrays.
                        start = (pageCounts[t][0] - 1) * pageCounts[t][1];
                    }
                    // Field positions land in arrays whose names do not match them. Field 5 goes
                    // to itemStocks, 6 to friendIds, 7 to itemRanks, 8 to itemCategories, 9 to
                    // friendFlags, 10 to friendLevels and 11 to friendGroups. loadResourceTable
                    // uses the same mapping, so change both together.
                    for (int k = 0; k < entryCount; k++) {
                        if (entryTab[k] != null && entryTab[k].equals(nameList[t])) {
                            itemNames[t][start] = entryName[k];
                            friendRoles[t][start] = entryType[k];
                            friendStates[t][start] = entryCat[k];
                            friendFlags[t][start] = entryFlags[k];
                            friendIds[t][start] = entryCosts[k];
                            friendLevels[t][start] = entryStocks[k];
                            itemCategories[t][start] = entryExtras[k];
                            itemRanks[t][start] = entryKinds[k];
                            // Field 4 splits on "Y". The first part is the item id and the rest
                            // are links. With six or more parts, links 0 and 1 are overwritten
                            // from links 3 and 4 after the copy. So "aYbYcYdYeYf" gives links
                            // {e+suffix, f+suffix, d, e, f}.
                            String[] linkParts = TextUtil.split(entryParamsRaw[k], "Y");
                            itemIds[t][start] = linkParts[0];
                            if (linkParts.length > 1) {
                                itemLinks[t][start] = new String[linkParts.length - 1];
                                for (int p = 0; p < linkParts.length - 1; p++) {
                                    itemLinks[t][start][p] = linkParts[p + 1];
                                }
                                if (linkParts.length >= 6) {
                                    String clSuffix = GameConfig.getVersionAssets() + "/CL/";
                                    itemLinks[t][start][0] = new StringBuilder().append(itemLinks[t][start][3]).append(clSuffix).toString();
                                    itemLinks[t][start][1] = new StringBuilder().append(itemLinks[t][start][4]).append(clSuffix).toString();
                                }
                            } else {
                                // With no "Y", the item gets two default links built from the
                                // channel. For channel "x" these are "/game/x/res/" and
                                // "/game/x/other/".
                                itemLinks[t][start] = new String[]{new StringBuilder().append(baseUrl).append("/res/").toString(), new StringBuilder().append(baseUrl).append("/other/").toString()};
                            }
                            itemStocks[t][start] = entryLevels[k];
                            friendGroups[t][start] = entryInfo[k];
                            start++;
                        }
                    }
                }
                if (connected) {
                    // A pending command waiting on busy3 takes precedence. It moves the page
                    // without calling refreshPage, then clears pendingCommand, lastCommand and
                    // busy3. Otherwise lastCommand is applied and the page is refreshed, except
                    // after a "bakload".
                    if (!pendingCommand.equals("") && busy3) {
                        String[] pendingParts = TextUtil.split(pendingCommand, "_");
                        if (pendingParts[0].startsWith("pre")) {
                            currentPage--;
                            pageLimit = defaultPageLimit;
                        } else if (pendingParts[0].startsWith("post")) {
                            // "post" changes pageLimit only on reaching the last page, so it
                            // otherwise keeps the current limit. "pre" always goes back to
                            // defaultPageLimit.
                            currentPage++;
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            }
                        } else if (pendingParts[0].startsWith("digpage")) {
                            // A "digpage" command carries its page number after "_", as in
                            // "digpage_4".
                            currentPage = ScreenInfo.parseInt(pendingParts[1]);
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            } else {
                                pageLimit = defaultPageLimit;
                            }
                        }
                        pendingCommand = "";
                        lastCommand = "";
                        busy3 = false;
                    } else if (!lastCommand.startsWith("bakload")) {
                        if (lastCommand.startsWith("pre")) {
                            currentPage--;
                            pageLimit = defaultPageLimit;
                            refreshPage();
                        } else if (lastCommand.startsWith("post")) {
                            currentPage++;
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            }
                            refreshPage();
                        } else if (lastCommand.startsWith("digpage")) {
                            currentPage = ScreenInfo.parseInt(TextUtil.split(lastCommand, "_")[1]);
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            } else {
                                pageLimit = defaultPageLimit;
                            }
                            refreshPage();
                        }
                    }
                    if (itemNames == null && (itemNames[0] == null || itemNames[0].length <= 0 || itemNames[0][0] == null)) {
                        ScreenInfo.log("null");
                    } else {
                        TipDialog.setTipOpen(false);
                        loadPageRequest("bakload", 0, 0);
                    }
                } else {
                    // The last line is taken as groupCount only when it is non-empty and numeric.
                    // Otherwise groupCount keeps its previous value.
                    String lastLine = lines[lines.length - 1];
                    if (lastLine != null && !lastLine.equals("") && ScreenInfo.isNumeric(lastLine)) {
                        groupCount = ScreenInfo.parseInt(lastLine);
                    }
                    handleLoginResult(0);
                }
            }
        }
    }

    /**
     * 判断当前是否为 gamebox 或 g139 渠道的 Windows Phone 版本。
     */
    public static boolean isWindowsPhoneBuild() {
        // Any platform name starting with "windowsPhone" matches, including "windowsPhoneStore",
        // for either of the two distributors.
        return GameConfig.getChannelMotherId().startsWith("gamebox") && GameConfig.getMacrosOs().startsWith("windowsPhone")
                || GameConfig.getChannelMotherId().startsWith("g139") && GameConfig.getMacrosOs().startsWith("windowsPhone")
                || GameConfig.getChannelMotherId().startsWith("gamebox") && GameConfig.getMacrosOs().startsWith("windowsPhoneStore")
                || GameConfig.getChannelMotherId().startsWith("g139") && GameConfig.getMacrosOs().startsWith("windowsPhoneStore");
    }

    /**
     * 执行实际的账号登录操作。
     *
     * <p>账号和密码均不为空时发送登录指令包，否则显示提示。</p>
     */
    static void startLogin() {
        // Both fields must be non-empty before anything is sent. The dialog opens first, then the
        // packet is queued and isLoading is set. Payments are cancelled only when
        // cancelPaymentsOnLogin is set.
        if (!account.equals("") && !userPassword.equals("")) {
            showHelpDialog(1);
            sendLoginPacket();
            isLoading = true;
            if (cancelPaymentsOnLogin) {
                HttpClient.cancelPayments();
            }
        } else {
            showHelpDialog(3);
        }
    }

    /**
     * 请求指定类型的游戏区信息。
     *
     * @param typeId 区类型 ID
     */
    public static void requestAreaTypes(String typeId) {
        // The session comes from HttpClient.getOrder(), which handleLoginResponse sets from header
        // field 0. This request therefore needs a prior successful login to carry a session.
        String url = "common/area/type.action?session=" + HttpClient.getOrder() + "&channelId=" + ServerConfig.getChannel() + "&gameKey=diwang.sanguo&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91";

        HttpClient.enqueue(9, url);
    }

    /**
     * 根据读取的状态显示提示，或发起登录验证。
     */
    public static void checkLoginState() {
        int loginStatus = DataReader.getConnectionMode();
        // Status 0 selects state 0 and shows help dialog 38. Any other status goes straight to
        // validateAndLogin.
        if (loginStatus == 0) { 
        	setSelectedState(0);
        	showHelpDialog(38);
        } else {           
            validateAndLogin();
        }
    }

    /**
     * 处理条目列表查询报文。
     *
     * <p>解析服务器返回的条目数据，按分组填充列表。</p>
     *
     * @param data 条目列表数据字符串
     */
    public static void loadResourceTable(String data) {
        // "-1", "-2" and "-3" are passed to fillFrameBuffer as status codes. Any other text passes
        // 0 and is parsed as rows of at least twelve "`"-separated fields. nameList and the item
        // arrays must already exist from a login response.
        if (data.equals("-1")) {
            fillFrameBuffer(-1);
        } else if (data.equals("-2")) {
            fillFrameBuffer(-2);
        } else if (data.equals("-3")) {
            fillFrameBuffer(-3);
        } else {
            fillFrameBuffer(0);
            String[] rows = TextUtil.split(data, "\n");
            int rowCount = 0;
            // A null split result is treated as zero rows.
            if (rows != null) {
                rowCount = rows.length;
            }
            String[] rowTabs = new String[rowCount];
            String[] rowNames = new String[rowCount];
            String[] rowUrls = new String[rowCount];
            String[] rowTypes = new String[rowCount];
            String[] rowSubs = new String[rowCount];
            String[] rowLinks = new String[rowCount];
            int[] rowLevels = new int[rowCount];
            int[] rowCosts = new int[rowCount];
            int[] rowStocks = new int[rowCount];
            byte[] rowKinds = new byte[rowCount];
            String[] rowInfos = new String[rowCount];
            byte[] rowFlags = new byte[rowCount];
            int[] tabCounts = new int[nameList.length];
            for (int r = 0; r < rowCount; r++) {
                String[] rowFields = TextUtil.split(rows[r], "`");
                rowTabs[r] = rowFields[0];
                rowNames[r] = rowFields[1];
                int slot = 0;
                while (true) {
                    if (slot >= nameList.length) {
                        slot = 2;
                        break;
                    }
                    if (nameList[slot].equals(rowTabs[r])) {
                        break;
                    }
                    slot++;
                }
                tabCounts[slot]++;
                rowTypes[r] = rowFields[2];
                rowSubs[r] = rowFields[3];
                rowLinks[r] = rowFields[4];
                rowLevels[r] = ScreenInfo.parseInt(rowFields[5]);
                rowCosts[r] = ScreenInfo.parseInt(rowFields[6]);
                rowKinds[r] = (byte) ScreenInfo.parseInt(rowFields[7]);
                rowInfos[r] = rowFields[8];
                rowFlags[r] = (byte) ScreenInfo.parseInt(rowFields[9]);
                rowStocks[r] = ScreenInfo.parseInt(rowFields[10]);
                rowUrls[r] = rowFields[11];
            }
            String baseUrl = "/game/" + ServerConfig.getChannel();
            for (int t = 0; t < nameList.length; t++) {
                int k = 0;
                for (int r = 0; r < rowCount; r++) {
                    if (rowTabs[r].equals(nameList[t])) {
                        // A tab's arrays are created only when they are missing or empty. A tab
                        // that already holds entries is overwritten from index 0, so it must be at
                        // least as long as its new row count.
                        if (itemNames[t] == null || itemNames[t].length <= 0) {
                            itemNames[t] = new String[tabCounts[t]];
                            friendGroups[t] = new String[tabCounts[t]];
                            friendRoles[t] = new String[tabCounts[t]];
                            friendStates[t] = new String[tabCounts[t]];
                            friendFlags[t] = new byte[tabCounts[t]];
                            friendIds[t] = new int[tabCounts[t]];
                            friendLevels[t] = new int[tabCounts[t]];
                            itemCategories[t] = new String[tabCounts[t]];
                            itemRanks[t] = new byte[tabCounts[t]];
                            itemIds[t] = new String[tabCounts[t]];
                            itemLinks[t] = new String[tabCounts[t]][];
                            itemStocks[t] = new int[tabCounts[t]];
                        }
                        itemNames[t][k] = rowNames[r];
                        friendRoles[t][k] = rowTypes[r];
                        friendStates[t][k] = rowSubs[r];
                        friendFlags[t][k] = rowFlags[r];
                        friendIds[t][k] = rowCosts[r];
                        friendLevels[t][k] = rowStocks[r];
                        itemCategories[t][k] = rowInfos[r];
                        itemRanks[t][k] = rowKinds[r];
                        String[] linkParts = TextUtil.split(rowLinks[r], "Y");
                        itemIds[t][k] = linkParts[0];
                        if (linkParts.length > 1) {
                            itemLinks[t][k] = new String[linkParts.length - 1];
                            for (int p = 0; p < linkParts.length - 1; p++) {
                                itemLinks[t][k][p] = linkParts[p + 1];
                            }
                            if (linkParts.length >= 6) {
                                String clSuffix = GameConfig.getVersionAssets() + "/CL/";
                                itemLinks[t][k][0] = new StringBuilder().append(itemLinks[t][k][3]).append(clSuffix).toString();
                                itemLinks[t][k][1] = new StringBuilder().append(itemLinks[t][k][4]).append(clSuffix).toString();
                            }
                        } else {
                            itemLinks[t][k] = new String[]{new StringBuilder().append(baseUrl).append("/res/").toString(), new StringBuilder().append(baseUrl).append("/other/").toString()};
                        }
                        itemStocks[t][k] = rowLevels[r];
                        friendGroups[t][k] = rowUrls[r];
                        k++;
                    }
                }
            }
            // Paging is recalculated only after every tab has been filled.
            initPaging();
        }
    }

    /**
     * 构造资源下载请求 URL。
     *
     * <p>根据平台类型选择 .jad、.apk 或无后缀。</p>
     *
     * @param baseUrl 基础资源 URL
     * @return 完整的资源下载 URL
     */
    static String buildResourceUrl(String baseUrl) {
        String suffix = "";
        int platform = Platform.getType();
        if (platform == 0) {
            suffix = ".jad";
        } else if (platform == 1) {
            suffix = ".apk";
        } else if (platform == 2) {
            suffix = "";
        }
        // A slash is added to baseUrl only when it is missing. Platform 1 gives
        // "srv/resource/get.action?name=/client/<channel>/<model>/<macros>/.apk". Platforms other
        // than 0 and 1 get no suffix.
        return (!baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl) + "resource/get.action?name=/client/" + ServerConfig.getChannel() + "/" + GameConfig.getMacrosOs() + "/" + GameConfig.getMacrosTypeNum() + "/" + suffix;
    }

    /**
     * 验证输入并处理游戏登录请求。
     *
     * <p>需要校验时检查用户名和密码是否有效，验证失败将显示错误信息。</p>
     */
    public static void validateAndLogin() {
        boolean hasError = false;
        // When canLogin is false, both the empty check and the format check are skipped. The
        // account and the password are each checked with isValidAccount.
        if (canLogin) {
            if (account.equals("") || userPassword.equals("")) {
                hasError = true;
                TipDialog.showConfirm(TextRes.get(1470, "di_提示账密不空", (String[][]) null));
            } else if (!ScreenInfo.isValidPassword(account) || !ScreenInfo.isValidPassword(userPassword)) {
                hasError = true;
                TipDialog.showConfirm(TextRes.get(1471, "di_提示账密不符", (String[][]) null));
            }
        }
        if (hasError) {
        	return;
        }
        TipDialog.showWaiting(TextRes.get(1505, "di_提示通行证登", (String[][]) null));
        // The dialog closes automatically after 30 seconds per start argument plus one. With two
        // arguments that is 90000 ms.
        TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
        // accountName is the session from the last login response, and it is "" before the first
        // one.
        requestZoneList(account, userPassword, accountName);
        ScreenInfo.log("发起通行证登录：name=" + account);
    }

    /**
     * 发送登录请求包。
     */
    static void sendLoginPacket() {
        PacketQueue.add((short) 4097, PacketCodes.encode(account, HttpClient.getOrder()));
    }

    /**
     * 处理修改密码的返回结果。
     *
     * <p>根据服务器返回的结果显示相应的提示信息（修改成功或失败）。</p>
     *
     * @param result 修改密码的返回结果（"1"表示成功，其他值表示失败）
     */
    public static void onChangePasswordResult(String result) {
        if (result.equals("1")) {
            ScreenInfo.log("修改密码成功");
            TipDialog.showConfirm(TextRes.get(1524, "di_提示修密成功", (String[][]) null));
        } else {
            ScreenInfo.log("修改密码失败");
            TipDialog.showConfirm(TextRes.get(1525, "di_提示修密失败", (String[][]) null));
        }
    }

    /**
     * 处理确认结果；目前对结果不做任何处理。
     *
     * @param ack 返回结果
     */
    public static void onAckResult(String ack) {
        if (ack.equals("1")) {
        }
    }

    /**
     * 返回 globalPause 的当前值并将其清除。
     */
    public static boolean consumeLogoutFlag() {
        // The value is read before it is cleared. So after the flag is set, only the first call
        // returns true.
        boolean paused = LoginController.globalPause;
        LoginController.globalPause = false;
        return paused;
    }
	private static final short[] OP_HS_LIST = { 1769, 1762 };
	static String pendingName = "";

	public static void openMainMenu() {

		MainMenu.clearMenus();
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
			GraphicsFacade.releaseImage(MainMenu2.backgroundImage);
			ResHub.loadCommon();
			// Extra sprites are not loaded on the j2me platform.
			if (!GameConfig.getMacrosOs().equals("j2me")) {
				ResHub.loadExtra();
			}
			GameFlow.firstLogin = false;
			CartonScene.loadStage(2);
			GameFlow.setState(64);
			CartonScene.resetScene();
		} else {
			centerView();
		}
	}

	public static void onServerSelected(String str) {
		if (str.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(1526, "di_提示获取失败", null));
		} else {
			bindAccountCode = str;
			TipDialog.setTipOpen(false);
			screenState = 59;
			UiState.showPrompt(LoginController.bindAccountCode, (short) -1, "", 0);
		}
	}

	public static void centerView() {
		int j = 1120;
		int k = 1120;
		if (RecordTable.count() > 0) {
			// Tile coordinates are scaled by 64 to get pixels. For example, tile (10,5) focuses at
			// (640,320).
			long l = RecordTable.getIds()[0];
			j = RecordTable.getWeight(l) * 0x40;
			k = RecordTable.getQuota(l) * 0x40;
		}
		CityScene.saveCityCache(j, k);
		// The origin puts the focus at the centre of the view and is clamped at 0. For example, a
		// 240-wide screen gives 640 - 56 = 584.
		int m = j - (ScreenInfo.getWidth() - 128) / 2;
		int n = k - (ScreenInfo.getHeight() - 64) / 2;
		if (m < 0)
			m = 0;
		if (n < 0)
			n = 0;
		CityScene.scrollMapTo(m, n);
	}

	public static void onContentLoaded(String str) {
		if (str.equals("-1")) {
			TipDialog.showConfirm(TextRes.get(1406, "di_内容取失败", null));
		} else {
			bindPasswordCode = str;
			UiState.showPrompt(bindPasswordCode, (short) 5977, null, 0);
			screenState = 60;
			TipDialog.setTipOpen(false);
		}
	}

	/**
	 * Each script is unloaded right after parsing, so only one is held at a time. The parse call
	 * must use the same name that was loaded.
	 */
	static void loadScripts() {
		DataReader.openResource("/script/scriptBuilding.sc", "build");
		CityData.loadBuildings("build");
		DataReader.release("build");
		DataReader.openResource("/script/scriptTech.sc", "tech");
		CityData.loadTechs("tech");
		DataReader.release("tech");
		DataReader.openResource("/script/scriptTechEffect.sc", "techEffect");
		CityData.loadTechEffects("techEffect");
		DataReader.release("techEffect");
		DataReader.openResource("/script/scriptSoldier.sc", "soldier");
		UnitTable.load("soldier");
		DataReader.release("soldier");
		DataReader.openResource("/script/scriptItem.sc", "scriptItem");
		ItemConfig.loadItems("scriptItem");
		DataReader.release("scriptItem");
		DataReader.openResource("/script/scriptItemEffect.sc", "scriptItemEffect");
		ItemConfig.loadItemEffects("scriptItemEffect");
		DataReader.release("scriptItemEffect");
		DataReader.openResource("/script/scriptRoleProf.sc", "scriptRoleProf");
		ArmyData.loadProfessions("scriptRoleProf");
		DataReader.release("scriptRoleProf");
		DataReader.openResource("/script/scriptEquip.sc", "scriptEquip");
		UnitRoster.loadItems("scriptEquip");
		DataReader.release("scriptEquip");
		DataReader.openResource("/script/scriptEquipType.sc", "scriptEquipType");
		UnitRoster.loadTable("scriptEquipType");
		DataReader.release("scriptEquipType");
		DataReader.openResource("/script/scriptEquipEffect.sc", "scriptEquipEffect");
		UnitRoster.loadGroups("scriptEquipEffect");
		DataReader.release("scriptEquipEffect");
		DataReader.openResource("/script/scriptMine.sc", "scriptMine");
		FriendModule.load("scriptMine");
		DataReader.release("scriptMine");
		DataReader.openResource("/script/scriptSkill.sc", "scriptSkill");
		NameTable.load("scriptSkill");
		DataReader.release("scriptSkill");
		DataReader.openResource("/script/scriptSkillEffect.sc", "scriptSkillEffect");
		StringTable.loadTable("scriptSkillEffect");
		DataReader.release("scriptSkillEffect");
		DataReader.openResource("/script/scriptGuide.sc", "scriptGuide");
		GuideManager.loadData("scriptGuide");
		DataReader.release("scriptGuide");
	}

	public static void parseTable(String response) {
		String[] headerParts = TextUtil.split(response, "`");
		// A response is an error only when its first backtick field starts with "-" and parses
		// below zero. Its second field is then the message shown. A first field of "-0" still
		// counts as success.
		if (!headerParts[0].startsWith("-") || ScreenInfo.parseInt(headerParts[0]) >= 0) {
			String[] rows = TextUtil.split(response, "\n");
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
				String[] parts = TextUtil.split(rows[idx], "`");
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
			String[] pageParts = TextUtil.split(rows[expLevel], "`");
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
			TipDialog.showConfirm(headerParts[1]);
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
		DataReader.begin("gameLogin");
		DataReader.writeLong("gameLogin", -1L);
		byte[] result = DataReader.toBytes("gameLogin");
		DataReader.release("gameLogin");
		return result;
	}

	static void clearState() {
	}

	public static void onUrlSelected(String networkStr) {
		String[] parts = TextUtil.split(networkStr, "`");
		// This uses the same error rule as parseTable. The area key must already be in areaKeys
		// from parseTable, and its url is stored at that index.
		if (!parts[0].startsWith("-") || ScreenInfo.parseInt(parts[0]) >= 0) {
			String[] responseParts = TextUtil.split(networkStr, "`");
			String area = responseParts[0];
			int areaIdx = indexOf2(areaKeys, area);
			areaUrls[areaIdx] = responseParts[1];
			detailContent = areaUrls[areaIdx];
			LoginController.screenState = 52;
			showDetailScreen(detailContent);
			TipDialog.setTipOpen(false);
		} else {
			TipDialog.showConfirm(parts[1]);
		}
	}

	public static void layoutRegister() {
		LoginController.screenState = 4;
		buttonCount = 0;
		pendingAction = 0;
		boolean small = screenHeight < 320;
		String agreeText = TextRes.get(1376, "di_同意", null);
		String agreementText = TextRes.get(1374, "di_用户协议", null);
		agreeWidth = ResHub.getImageWidth(1656, 0) + GraphicsFacade.stringWidth(agreeText);
		cameraY = small ? 20 : 30;
		labelWidthLeft = ResHub.getImageWidth(1751, 0);
		accountWidth = ResHub.getImageWidth(1746, 0);
		lastTime = ResHub.getImageWidth(1742, 0);
		labelWidthNarrow = ResHub.getImageHeight(1742, 0);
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
		byte i = DataReader.readByte(s);
		clearRequestState();
		if (i == 0) {
			byte j = DataReader.readByte(s);
			charIds = new long[j];
			charNames = new String[j];
			charIcons = new int[j];
			charFlags = new byte[j];
			charSlots = new String[j];
			charExtras = new String[j];
			for (int k = 0; k < j; k++) {
				charIds[k] = DataReader.readLong(s);
				charNames[k] = DataReader.readString(s);
				charIcons[k] = DataReader.readInt(s);
				charFlags[k] = (DataReader.readByte(s));
				charSlots[k] = DataReader.readString(s);
				charExtras[k] = DataReader.readString(s);
			}
			openCharList();
			LoginController.screenState = 54;
		} else {

			TipDialog.showConfirm(TextRes.get(1528, "di_提示角色表败", null));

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
		if (Platform.getType() == 3) {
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
			TipDialog.setTipOpen(false);
			MenuManager.setCursor(listName, MenuManager.findFreeLine(listName) - 1);
			ViewBridge.resetInput();
		}
		int oldIndex = pendingAction;
		pendingAction = MenuManager.getCursor(listName);
		// any navigation key
		if (ViewBridge.isKeyPressed(8192) || ViewBridge.isKeyPressed(16) || ViewBridge.isKeyPressed(32) || ViewBridge.isKeyPressed(64) || ViewBridge.isKeyPressed(128) || ViewBridge.isKeyPressed(256) || ViewBridge.isKeyPressed(512) || ViewBridge.isKeyPressed(1024) || ViewBridge.isKeyPressed(2048) || ViewBridge.isKeyPressed(4096) || ViewBridge.isKeyPressed(16384) || ViewBridge.isKeyPressed(32768)) {
			// Moving off a text field hides its dialog; keys are cleared either way.
			if (pendingAction >= 0 && pendingAction <= 2) {
				TipDialog.setTipOpen(false);
				ViewBridge.resetInput();
			} else {
				ViewBridge.resetInput();
			}
		}
		if (MenuManager.pollLine(listName, 3).endsWith("2")) {
			// a touch moves the cursor to the line it presses while polling
			pendingAction = MenuManager.getCursor(listName);
			if (pendingAction == 0) {
				ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "registAccount", TextRes.get(1366, "di_账号", null), registerFields[0], 0, 3, 16, 3, false);
			} else if (pendingAction == 1) {
				ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "registPassword", TextRes.get(1367, "di_密码", null), registerFields[1], 0, 6, 12, 3, false);
			} else if (pendingAction == 2) {
				ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "registPasswordSure", TextRes.get(1540, "di_标题确认密码", null), registerFields[2], 0, 6, 12, 3, false);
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
		byte status = DataReader.readByte(response);
		String message = DataReader.readString(response);
		if (Platform.getType() == 1) {
			if (status == 0) {
				TipDialog.setTipOpen(false);
			} else if (status == -1) {
				// A status of -1 under login type 1 starts a relogin before the alert is shown.
				LoginScreen.sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), ServerConfig.getChannel());
				TipDialog.showDialog((byte) 1, message + "\n" + TextRes.get(1451, "di_重求角色", null), (byte) 0);
			} else {
				TipDialog.showDialog((byte) 0, message, (byte) 0);
			}
		} else {
			clearRequestState();
			if (status == 0) {
				TipDialog.setTipOpen(false);
			} else {
				TipDialog.showConfirm(message);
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
						TipDialog.showConfirm(TextRes.get(1473, "di_提示账密不同", null));
					} else if (!visible) {
						TipDialog.showConfirm(TextRes.get(1373, "di_注请阅读", null));
					} else if (DataReader.getConnectionMode() == 0) {
						setSelectedState(2);
						showHelpDialog(38);
					} else {
						// With 3 hosts, the timeout set below comes to 4 * 30000 = 120000 ms.
						requestAreaList(registerFields[0], registerFields[1], registerFields[2], "", 0);
						TipDialog.showWaiting(TextRes.get(1375, "di_注册中", null) + "...\n" + TextRes.get(1366, "di_账号", null) + ":" + registerFields[0] + "\n" + TextRes.get(1367, "di_密码", null) + ":" + registerFields[1]);
						// one timeout slot per server plus one
						TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
					}
				} else {
					TipDialog.showConfirm(TextRes.get(1471, "di_提示账密不符", null));
				}
			} else {
				TipDialog.showConfirm("账号长度不符合要求！");
			}
		} else {
			TipDialog.showConfirm(TextRes.get(1470, "di_提示账密不空", null));
		}
	}

	public static void onUpdateUrlResult(String str) {
		if (str.equals("-1")) {
			if (Platform.getType() == 1) {
				TipDialog.showDialog((byte) 0, TextRes.get(1529, "di_提示更址失败", null), (byte) 0);
			} else {
				TipDialog.showConfirm(TextRes.get(1529, "di_提示更址失败", null));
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
	static int scrollOffset;
	static int pageIndex;
	static int pageCount;
	static final String ACCOUNT_KEY = "account";
	private static final int screenWidth;
	private static final int screenHeight;
	
	static {
		screenWidth = ScreenInfo.getWidth();
		screenHeight = ScreenInfo.getHeight();
	}
	static int returnButtonWidth = cellWidth * 2 + 40;
	static int returnButtonHeight = TipDialog.getFrameHeight(8);
	static final int fontHeight = GraphicsFacade.getFontHeight();
	static boolean flagA = false;
	
	/**
	 * Returns 1 when the first button is confirmed, otherwise -1. expTimer 0 gives focus to the
	 * scrolling text and 1 gives it to the buttons.
	 */
	static int pollSysDetail()
	{
		int curr = 3;
		int scrollResult = GaugeRegistry.handleInput(activityDetailKey, expTimer == 0 ? 3 : 2);
		// Focus moves to the buttons when the text window reports 2, or when state entry 3 exceeds
		// entry 7 while the text still has focus.
		if(scrollResult == 2 || GaugeRegistry.getValues(activityDetailKey)[3] > GaugeRegistry.getValues(activityDetailKey)[7] && expTimer == 0)
			expTimer = 1;
		// Key bit 18 moves the button selection back by one.
		if(ViewBridge.isKeyPressed(1 << 18))
		{
			TipDialog.markTimer();
			MenuManager.setCursor("sysDetail", MenuManager.getCursor("sysDetail") - 1);
			ViewBridge.resetInput();
		}
		// Pressing key bit 0 on the first button returns focus to the text.
		if(MenuManager.getCursor("sysDetail") == 0 && expTimer == 1 && ViewBridge.isKeyPressed(1))
		{
			expTimer = 0;
			ViewBridge.resetInput();
		}
		String command = MenuManager.pollLine("sysDetail", expTimer != 1 ? 2 : curr);
		if(command.endsWith("2"))
		{
			byte focus = MenuManager.getCursor("sysDetail");
			MenuManager.removeList("sysDetail", true);
			if(focus == 0)
				return 1;
		}
		return -1;
	}

	static void drawDetailPanel() {

		UiState.drawCaptionCode((short) 3259);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutCenterY + 5;
		TipDialog.drawPanel9(5, x, y, boxWidth, fontHeight + 6);
		TipDialog.drawTextLine(TextRes.get(1661, "di_\u6807\u9898", (String[][]) null) + "\uff1a" + activityNames[currentServer], x + 5, y + 3, 0, UiState.palette[0]);
		y += fontHeight + 6 + 5;

		// The title box is fontHeight + 6 high with a 5 px gap below, and the body gets the rest
		// of detailHeight. With fontHeight 16 the body starts 27 px lower and is detailHeight - 27
		// high.
		TipDialog.drawPanel9(5, x, y, boxWidth, detailHeight - (fontHeight + 6 + 5));
		GaugeRegistry.draw(activityDetailKey, boxWidth + x - 7, y + 5, detailHeight - (fontHeight + 6 + 5) - 10);

		// This text is shown only when detailContent is null.
		String text = TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null);
		short scroll = GaugeRegistry.getValues(activityDetailKey)[5];
		if(detailContent != null)
			text = detailContent;
		GraphicsFacade.drawWrappedTextEndY(text, x + 5, y + 5 - scroll, x + 5, y + 5, boxWidth - 10, detailHeight - (fontHeight + 6 + 5) - 10);
		int bottom = y + detailHeight + 5;
		MenuManager.drawList("sysDetail", expTimer == 1, true);
	}
	
	/**
	 * Resets focus to the list. The return button is added only while the group is empty, so
	 * reopening does not duplicate it.
	 */
	public static void openCharList()
	{
		charListState = 0;
		TextItemStore.clear("charators");
		TextItemStore.addIconItem("charators_return", 8, 2547, 2547, "", returnButtonWidth);
		if(MenuManager.addList("charators") == 0)
		{
			MenuManager.addPositionedLine(
                    "charators",
                    "charators_return",
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - returnButtonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - returnButtonHeight);
		}
		ListWidget.remove("charators");
		// The list area is shortened by buttonHeight to leave room for the button row. Rows are
		// added only when open returns 0, one row of height 55 per charIds entry, so the name,
		// icon, level, slot and extra arrays must be at least as long as charIds.
		if(ListWidget.create("charators", new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - buttonHeight) }) == 0)
		{
			if(charIds != null)
			{
				for(int i = 0; i < charIds.length; ++i)
				{
					ListWidget.addRow("charators", 55);
				}
			}
		}
		UiState.setVisible(true);
	}
	
	/* Control section for character list */
	public static long getCharListValue()
	{
		int command = TipDialog.checkTimer();
		int confirmed = 0;
		int mode;
		if(command == 0)
		{
			// With the first button focused, pressing or releasing key bit 0 moves focus back to
			// the list.
			if(charListState == 1 && MenuManager.getCursor("charators") == 0)
			{
				if(ViewBridge.isKeyPressed(1))
				{
					charListState = 0;
					ViewBridge.resetInput();
					return -1L;
				}
				if(ViewBridge.isKeyReleased(1))
				{
					charListState = 0;
					ViewBridge.resetInput();
					return -1L;
				}
			}
			// Key bit 18 jumps straight to the button row and selects its first button.
			if(ViewBridge.isKeyPressed(1 << 18))
			{
				charListState = 1;
				MenuManager.setCursor("charators", 0);
				TipDialog.markTimer();
				ViewBridge.resetInput();
				return -1L;
			}
			// The focused component is polled in mode 3 and the other in mode 2.
			if(charListState == 1)
			{
				mode = 3;
			}
			else
			{
				mode = 2;
			}
			String result = MenuManager.pollLine("charators", mode);
			if(result.endsWith("2"))
			{
				ViewBridge.resetInput();
				confirmed = 1;
			}
			else if(result.endsWith("1"))
			{
				charListState = 1;
				return -1L;
			}
			if(charListState != 0)
			{
				mode = 2;
			}
			else
			{
				mode = 3;
			}

			int listResult = ListWidget.update("charators", mode);
			if(ListWidget.getCount("charators") > 0 || charListState != 0)
			{
				// A result equal to the row count means navigation passed the last row, so focus
				// moves to the buttons. A result of -100 or below returns focus to the list, and
				// 10000 or above confirms the row.
				if(listResult == ListWidget.getCount("charators") && charListState == 0)
				{
					charListState = 1;
					ViewBridge.resetInput();
				}
				else if(listResult <= -100)
				{
					charListState = 0;
				}
				else if(listResult >= 10000)
				{
					charListState = 0;
					confirmed = 1;
				}
			}
		}
		// A canvas command 2 confirms the same way as a confirmed row or button.
		if(command == 2 || confirmed != 0)
		{
			if(charListState == 0)
			{
				int index = ListWidget.getSelected("charators");
				// The selected list index is used directly as an index into charIds.
				return charIds[index];
			}
			if(charListState == 1)
			{
				return 0L;
			}
		}

		return -1L;
	}

	public static void drawCharList() {
		ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
		TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3299, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
		MenuManager.drawList("charators", charListState == 1, true);
		short listX = ListWidget.getBounds("charators")[0];
		short listY = ListWidget.getBounds("charators")[1];
		short listWidth = ListWidget.getBounds("charators")[2];
		short listHeight = ListWidget.getBounds("charators")[3];
		if(ListWidget.getCount("charators") <= 0)
		{
			TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
			TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		else
		{
			ListWidget.drawScrollBar("charators", listX + listWidth, listY, listHeight);
			// Row height is the total list height divided by the row count, minus 3. A total of
			// 174 over 3 rows gives 55.
			int rowHeight = ListWidget.getBounds("charators")[5] / ListWidget.getCount("charators") - 3;
			short scroll = ListWidget.getBounds("charators")[4];
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);

			for(int row = 0; row < ListWidget.getCount("charators"); ++row)
			{
				int rowTop = ListWidget.getItemY("charators", row);
				// Rows lying wholly above or below the visible area are skipped.
				if(rowTop + rowHeight - scroll <= 0 || rowTop - scroll > listHeight)
					continue;
				boolean selected;
				// The highlight shows only while the list itself has focus.
				if(ListWidget.getSelected("charators") == row && charListState == 0)
				{
					selected = true;
				}
				else
				{
					selected = false;
				}

				TipDialog.drawPanel9(5, listX, listY + rowTop - scroll, listWidth, rowHeight);
				int rowY = listY - scroll + rowTop;
				short icon = TipDialog.resolveIcon(charIcons[row], 0);
				int iconWidth = ResHub.getImageWidth(icon, 0);
				ResHub.drawRes(icon, listX + 5, (rowHeight - ResHub.getImageHeight(icon, 0)) / 2 + rowY, 0);

				// A character with a slot gets two lines; otherwise its single line is centred in
				// the row.
				if(charSlots[row] != null)
				{
					TipDialog.drawShadowText(
                            charNames[row]
                                    + "("
                                    + TextRes.get(
                                    2267,
                                    "re_\u7b49\u7ea7",
                                    new String[][] { { "\u7b49\u7ea7",
                                            (new StringBuilder()).append(
                                                    (int) charFlags[row])
                                                    .toString()}}) + ")",
                            listX + iconWidth + 15, rowY, 8321219, 0, 0);
					TipDialog.drawShadowText(charSlots[row] + "(" + charExtras[row] + ")",
							listX + iconWidth + 15, rowY + rowHeight / 2, 3381657, 0, 0);
				}
				else
				{
					TipDialog.drawShadowText(
                            charNames[row]
                                    + "("
                                    + TextRes.get(
                                    2267,
                                    "re_\u7b49\u7ea7",
                                    new String[][] { { "\u7b49\u7ea7",
                                            (new StringBuilder()).append(
                                                    (int) charFlags[row])
                                                    .toString()}}) + ")",
                            listX + iconWidth + 15, rowY + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
				}
				if(selected)
					TipDialog.drawPanel9(3, listX - 2, listY + rowTop - 3 - scroll, listWidth + 4, rowHeight + 6);
			}

			// Restores the clip saved before the rows were drawn.
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
			TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
		}
	}
	
	/* Control section for options list */
	public static void initOptionMenu() {
		// Any existing gameoption items are kept; new items are created only when the group is
		// empty. flagA is cleared so no quit dialog is left open.
		screenState = 38;

		String[] keys = { "gp_set", "gp_help", "gp_about", "gp_quit", "gp_return", };

		short[] icons = { 3086, 3081, 3084, 3085, 3082, };
		String[] labels = {
				"\u6e38\u620f\u8bbe\u7f6e",
				"\u6e38\u620f\u5e2e\u52a9",
				"\u5173\u4e8e\u6e38\u620f",
				"\u9000\u51fa\u6e38\u620f",
				"\u8fd4\u56de\u5c01\u9762",
		};

		MenuManager.removeList("gameoption", true);

		if(MenuManager.addList("gameoption") == 0)
		{
			int itemX = panelX + panelWidth / 4;
			int itemHeight = TipDialog.getFrameHeight(2);
			int itemCount = keys.length;
			// Spreads the items with equal gaps inside a 30 px top and bottom margin. With
			// panelHeight 400, itemHeight 40 and 5 items, the gap is (400 - 200 - 60) / 6 = 23 and
			// the first item sits at panelY + 53.
			int spacing = (panelHeight - itemCount * itemHeight - 60) / (itemCount + 1);
			int firstY = panelY + 30 + spacing;

			for(int i = 0; i < keys.length; ++i)
			{
				TextItemStore.addIconItem(keys[i], 2, icons[i], icons[i], labels[i], panelWidth / 2);
				MenuManager.addPositionedLine("gameoption", keys[i], itemX, (itemHeight + spacing) * i + firstY);
			}
		}
		flagA = false;
	}
	
	public static void handleOptionSelect() {
		// While flagA is set, only the quit dialog is handled. Result 0 sets the clock state to 0
		// and selects locale 1, and result 1 closes the dialog.
		if(flagA) {
			int result = TipDialog.pollTimeout();
			if(result == 0)
			{
				GameFlow.setState(0);
				StartupScreen.initMode(1);
			}
			else if(result == 1)
				flagA = false;
		} else {
			String command = MenuManager.pollLine("gameoption", 3);
			if(command.endsWith("2")) {
				MenuManager.getCursor("gameoption");
				// Commands are matched by substring, so a key that contains another key's text
				// takes the first matching branch.
				if(command.indexOf("gp_set") >= 0) {
					setSelectedState(38);
					resetState();
				} else if(command.indexOf("gp_manage") >= 0) {
					setSelectedState(38);
					showAccountMenu();
				} else if(command.indexOf("gp_help") >= 0) {
					setSelectedState(38);
					screenState = 20;
					CountryPanel.showIllustration(mapHelpText);
				} else if(command.indexOf("gp_net") >= 0) {
					if(ServerConfig.getChannel().startsWith("000036") || ServerConfig.getChannel().equals("0000400000") ||
							ServerConfig.getChannel().startsWith("000041")) {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                        screenState = 48;
                        setSelectedState(38);
                    } else if(GameConfig.getChannelMotherId().equals("tiantian") ||
                            GameConfig.getChannelMotherId().startsWith("zhihuiyun") ||
                            GameConfig.getChannelId().equals("GBL") ||
                            GameConfig.getChannelId().equals("samsung")) {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                    } else {
                        TipDialog.showPrompt(TextRes.get(1469, "di_\u63d0\u793a\u524d\u5f80\u5b98\u7f51", (String[][]) null), 0);
                        screenState = 48;
                        setSelectedState(38);
                    }
				} else if(command.indexOf("gp_BBS") >= 0) {
					if(GameConfig.getChannelMotherId().startsWith("txdt") && GameConfig.getChannelId().equals("txdtSG")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=153&sid=SID_PLACEHOLDER");
					} else if(GameConfig.getChannelMotherId().startsWith("txdt") && GameConfig.getChannelId().equals("txdt01")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					} else if(GameConfig.getChannelMotherId().equals("txdt")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/");
					} else {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					}
				} else if(command.indexOf("gp_about") >= 0) {
					String about = TextRes.get(1407, "di_gamebox", (String[][]) null);
					if(GameConfig.getChannelMotherId().startsWith("Xrenren") ||	GameConfig.getChannelMotherId().startsWith("g139"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("Nine"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("appstore91"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("aigame"))
						about = "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7" + "\n\u514d\u8d23\u58f0\u660e\uff1a \u201c\u672c\u6e38\u620f\u7684\u7248\u6743\u5f52\u793a\u4f8b\u5de5\u4f5c\u5ba4\u6240\u6709\uff0c\u6e38\u620f\u4e2d\u7684\u6587\u5b57\u3001\u56fe\u7247\u7b49\u5185\u5bb9\u5747\u4e3a\u6e38\u620f\u7248\u6743\u6240\u6709\u8005\u7684\u4e2a\u4eba\u6001\u5ea6\u6216\u7acb\u573a\uff0c\u4e2d\u56fd\u7535\u4fe1\u5bf9\u6b64\u4e0d\u627f\u62c5\u4efb\u4f55\u6cd5\u5f8b\u8d23\u4efb\u3002\u201d";
					else if(GameConfig.getChannelMotherId().startsWith("FanTi"))
						about = about + "\n\u79d1\u6280\u8207\u6578\u5b57[2013]63\u865f\n\u6587\u7db2\u904a\u5099\u5b57[2012]M-SLG005\u865f";
					else if(GameConfig.getChannelMotherId().startsWith("rxbaoruan") || GameConfig.getChannelMotherId().startsWith("chinashouyou"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("XUCZB") || GameConfig.getChannelId().startsWith("appstoreUCZBIOS"))
					{
						if(GameConfig.getChannelId().startsWith("UCDWSGIOS") || GameConfig.getChannelId().equals("ucsgzb"))
						{
							about = "\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f-\u4e09\u56fd\u4e89\u9738\n\u79d1\u6280\u4e0e\u6570\u5b57[2012]575\u53f7";
						}else{
						about = "\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f" +
								"\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
						}
					}else
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					// When flagB is set, the channel-specific text is replaced entirely.
					if(flagB) {
						about = "\u5ba2\u670d\u7535\u8bdd1:4000000000\n\u5ba2\u670d\u7535\u8bdd2:0000-0000000";
					}
					TipDialog.showConfirm(about);
				} else if(command.indexOf("gp_quit") >= 0) {
					flagA = true;
					TipDialog.showPrompt(TextRes.get(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", (String[][]) null) + "?", 0);
				} else if(command.indexOf("gp_return") >= 0) {
					MainMenu2.initMenu();
					GameFlow.setState(2);
				}
			}
		}
	}

	public static void refreshOptionMenu() {
		drawWindow(1628);
		MenuManager.drawList("gameoption", true, true);
		// The quit dialog is drawn after the menu so it appears on top.
		if(flagA) {
			TipDialog.drawTipBox();
		}
	}

	/**
	 * Steps through expOffset: 0 lists pending updates, 1 waits on the update prompt, 2 downloads,
	 * 3 waits on the failure dialog. Always returns -1.
	 */
	static int updateResources() {
		int allReady = 1;
		int index = 0;
		if(resourceMode == 0) {
			if(expOffset == 0) { // check res from update system
				if(expNames == null) {
					expNames = ScriptResourceManager.takeResourceList();
					if(expNames != null) { // there's resource
						for(int i = 0; i < expNames.length; i++) { // strip path and leave filename
							int slash = 0;
							int start = 0;
							// Keeps only the text after the last '/', so "a/b/c.png" becomes
							// "c.png", and a name without '/' is kept whole.
							while(slash >= 0) {
								slash = expNames[i].indexOf("/", start);
								if(slash >= 0) {
									start = slash + 1;
								}
							}
							expNames[i] = expNames[i].substring(start, expNames[i].length());
						}

						// One slot per name; a slot stays null until its file has been downloaded.
						expFlags = new byte[expNames.length][];
						if(expNames.length > 0) {
							String prompt = TextRes.get(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4", (String[][]) null);
							String[] buttons = { TipDialog.confirmLabelKey, "\u8fdb\u5165\u6e38\u620f", TipDialog.returnLabelKey, };
							String[] buttonLabels = { "\u786e\u5b9a", "\u8fdb\u5165\u6e38\u620f", "\u8fd4\u56de", };
							TipDialog.showOptions(prompt, buttons, new short[] { 2570, -1, 2547, }, buttonLabels, 0);
							TipDialog.setDialogActive(false);
							// polled below (expOffset 1), not by updateState's tip branch
							TipDialog.setTipOpen(false);
							expReady = true;
							expOffset = 1;
						} else {
							// An empty update list goes straight to the download step, which then
							// writes nothing and starts login.
							expOffset = 2;
						}
					} else if(GameFlow.serverClock() - expSeed >= 60000L) {
						TipDialog.showPrompt(TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", (String[][]) null), 0);
						MenuManager.setCursor(TipDialog.listKey, 1);
						TipDialog.setDialogActive(false);
						expOffset = 3;
					}
				}
			} else if(expOffset == 1) {
				int result = TipDialog.pollTimeout();
				// Resetting expSeed here makes the download timeout start when the player
				// confirms.
				if(result == 0) { // OK
					expOffset = 2;
					TipDialog.setTipText("");
					TipDialog.setTipOpen(false);
					TipDialog.setDialogActive(false);
					expReady = true;
					expSeed = GameFlow.serverClock();
				} else if(result == 2) { // Return
					screenState = 28;
				} else if(result == 1) { // Enter game
					ScriptResourceManager.clearScriptStores();
					screenState = 28;
					startLogin();
					expNames = null;
					expFlags = (byte[][]) null;
				}
			} else if(expOffset == 2) {
				if(expNames != null) { // download missing resources
					int loaded = 0;
					int complete = 1;

					// Each pass retries only the entries still null, and every successful download
					// resets expSeed, so the 60000 ms timeout counts from the last file received,
					// not from the start.
					for(int i = 0; i < expNames.length; ++i) {
						if(expFlags[i] == null) {
							expFlags[i] = engineBase.res.ResManager.getData(ServerConfig.getResourceUrl(), resourceKey, expNames[i], false);
							if(expFlags[i] != null) {
								expSeed = GameFlow.serverClock();
							}
						}

						if(expFlags[i] == null)
							complete = 0;
						else
							++loaded;
					}

					TipDialog.setTipText(TextRes.get(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0", (String[][]) null) + "...[" + loaded + "/" + expFlags.length + "]");
					TipDialog.setAutoCloseMillis(30000);

					// Nothing is written until every file is present, so a partial set is never
					// stored.
					if(complete != 0) {
						try {
							if(expNames.length > 0) {
								// Stored resources are cleared only when the configured version is
								// newer than the stored one.
								if(ServerConfig.getLatestVersion() > ScriptResourceManager.getExpireTime()) {
									ScriptResourceManager.clearScriptStores(); // delete stored res before writing the new res
								}
								long now = GameFlow.serverClock();
								// Packs three time fields as f1*10000 + f2*100 + f5; fields 5, 17
								// and 30 give 51730.
								int stamp = ScreenInfo.getCalendarField(now, 1) * 10000 + ScreenInfo.getCalendarField(now, 2) * 100;
								ScriptResourceManager.saveExpireTime((long)(ScreenInfo.getCalendarField(now, 5) + stamp));
							}

							for(index = 0; index < expNames.length; ++index) { // write res
								ScriptResourceManager.storeScriptByName(expNames[index], expFlags[index]);
							}

							screenState = 28;
							startLogin(); // enter game
							expNames = null;
							expFlags = (byte[][]) null;
						} catch(Exception e) {
						}
					} else if(GameFlow.serverClock() - expSeed >= 60000L) {
						TipDialog.showPrompt(TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", (String[][]) null), 0);
						MenuManager.setCursor(TipDialog.listKey, 1);
						TipDialog.setDialogActive(false);
						expOffset = 3;
					}
				}
			} else if(expOffset == 3) {
				int result = TipDialog.pollTimeout();
				if(result == 0) { // OK
					screenState = 28;

					startLogin(); // enter game
					expNames = null;
					expFlags = (byte[][]) null;
				} else if(result == 1) {
					screenState = 28;
				}
			}
		} else if(expNames != null) {
			byte[] placeholder = { 0, };
			for(int i = 0; i < expNames.length; i++) {
				if(expFlags[i] == null && ResHub.isIdle(0)) {
					expFlags[i] = placeholder;
				}

				if(expFlags[i] == null) {
					allReady = 0;
				}
			}
			if(allReady != 0 && allReady != 0) {
				startLogin();
			}
		}
		return -1;
	}
	
	/* Control section for alter password menu */
	static void drawAlterPassword() {
		drawWindow(1633); // 1633 alterpw
		String oldMask;
		String newMask;
		String confirmMask;
		// The fixed six-star mask hides the input length. On platform type 3 the mask has one star
		// per character. The account field is shown as typed.
		oldMask = chatLastLine.equals("") ? "" : "******";
		newMask = chatTarget.equals("") ? "" : "******";
		confirmMask = chatStatus.equals("") ? "" : "******";
		if(Platform.getType() == 3) {
			oldMask = "";
			for(int i = 0; i < chatLastLine.length(); i++) {
				oldMask = oldMask + "*";
			}
			newMask = "";
			for(int i = 0; i < chatTarget.length(); i++) {
				newMask = newMask + "*";
			}
			confirmMask = "";
			for(int i = 0; i < chatStatus.length(); i++) {
				confirmMask = confirmMask + "*";
			}
		}
		
		String[] values = new String[] { accountInput, oldMask, newMask, confirmMask };
		
		// Fields use the keys alterCmd0 to alterCmd3. Each icon is drawn with its right edge at
		// the field's left, using only the first four entries of OP_CL_LIST, and chatCount marks
		// the field with focus.
		for(int i = 0; i < 4; ++i) {
			String itemKey = alterCmdKey + i;
			int itemX = MenuManager.getLineX(alterPwKey, itemKey);
			int itemY = MenuManager.getLineY(alterPwKey, itemKey);
			int itemWidth = TextItemStore.getWidth(itemKey);
			int itemHeight = TextItemStore.getHeight(itemKey);
			ResHub.drawRes(OP_CL_LIST[i],
					itemX - ResHub.getImageWidth(OP_CL_LIST[i], 0),
					(itemHeight - ResHub.getImageHeight(OP_CL_LIST[i], 0)) / 2 + itemY,
					0);
			TipDialog.drawInputField(itemX, itemY - 4, itemWidth, itemHeight, values[i], i == chatCount);
		}

		MenuManager.drawList(alterPwKey, true, true);
	}
	
	static void unusedHookAb() {}
	static void unusedHookAc() {}
	static void unusedHookAd() {}
	static void unusedHookAe() {}
	static void unusedHookAf() {}
	static void unusedHookAg() {}
	static void unusedHookAh() {}
	static void unusedHookAi() {}
	static void unusedHookAj() {}
}
