package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

/**
 * All fields and methods are static, so the class holds one shared menu state; the reply handlers
 * below write into it, and the draw and update methods read it back.
 */
public class CityMenu
{

    static final int OPTION_0 = 0;
    static final int LIST_SPACING = 2;
    static final int OPTION_3 = 3;
    static final int OPTION_5 = 5;
    static final int OPTION_6 = 6;
    static final int OPTION_7 = 7;
    static final int OPTION_8 = 8;
    static final int OPTION_9 = 9;
    static final int OPTION_10 = 10;
    static final int OPTION_11 = 11;
    static final int OPTION_12 = 12;
    static final int OPTION_13 = 13;
    static final int OPTION_14 = 14;
    static final int OPTION_15 = 15;
    static final int OPTION_16 = 16;
    static final int OPTION_17 = 17;
    static final int OPTION_19 = 19;
    static final int OPTION_20 = 20;
    static final int OPTION_21 = 21;
    static final int OPTION_22 = 22;
    public static long elapsed;
    static int rankCount;
    static boolean updated;
    static boolean dirty;
    static short[] battleRect;
    static short[] listRect;
    static short[] panelRect;
    static short[] attackButtonRect;
    static short[] cancelButtonRect;
    static short[] collectButtonRect;
    static final String citymenu = "citymenu";
    static int listOffset;
    static int menuIndex;
    static int[] commandRect;
    static int[] bounds1;
    static int[] playerFiefIds;
    static int[] playerTitles;
    static int[] playerStates;
    static int[] closeRect;
    static int[] infoRect;
    static final String INFO_KEY = "info";
    static int rowHeight;
    static int manageMode;
    static int announceFlag;
    public static short[] cityAttrs;
    public static short[] regionAttrs;
    /**
     * Chooses what is repaired: 0 for the wall, 1 for the road. drawRepairPanel uses it as an
     * index into a two-entry label array, so any other value throws there.
     */
    public static byte fixKind;
    public static byte fixState;
    /**
     * Stays 0 until the fixwall gauge finishes or is skipped, then becomes 1. startRepair does
     * nothing while it is 0.
     */
    public static byte clickCount;
    /**
     * startRepair sets this to match fixKind for the chosen repair.
     */
    public static byte cityIndex;
    static int lastRegion;
    static short[] fixButtonA;
    static short[] fixButtonB;
    static short[] cityButtonA;
    static short[] cityButtonC;
    static short[] cityButtonB;
    static int mainPhase;
    static int focusRow;
    static int cursorIndex;
    /**
     * startRepair sets this to 0 when paying with food and 1 when paying with gold.
     */
    static byte pendingFlag;
    static long lastReward;
    static final String announceKey = "announce";
    public static String announceText;
    static byte announceState;
    static byte announceFlagA;
    static byte actionResult;
    static int cityCount;
    static byte detectStage;
    static final byte MODE_NORMAL = 0;
    static final byte MODE_SELECT = 1;
    static byte actionType;
    static long cityId;
    static long poolAmount;
    static byte cityKind;
    static int posX;
    static int menuPosition;
    /**
     * startRepair sets this to 2 once the amount panel is open.
     */
    static byte repairState;
    static final byte STATE_ONE = 1;
    static final byte stateTwo = 2;
    static final byte stateThree = 3;
    static long cityIdA;
    /**
     * Wall values for the repair panel: index 0 is current and index 1 is maximum. The array needs
     * at least two entries.
     */
    static int[] cityIds;
    /**
     * Road values, laid out like cityIds: index 0 is current and index 1 is maximum.
     */
    static int[] cityLevels;
    static final byte ACTION_I = 73;
    static byte actionCode;
    static final byte ACTION_Y = 89;
    static final byte ACTION_X = 88;
    static int battleTimer;
    static final int STAGE_IDLE = 0;
    static final int STAGE_WAIT = 1;
    static final int STAGE_RUN = 2;
    static final int STAGE_DONE = 3;
    static final int STAGE_END = 4;
    static short[][] pairTable;
    static byte labelKind;
    static String cityName;
    static byte cityLevel;
    static short cityPosX;
    static short cityHeight;
    static String cityTitle;
    static String allianceName;
    static long cityId2;
    static String cityName2;
    static String cityLord;
    static int cityRank;
    static byte detectFlag;
    static byte pendingAction;
    static byte choiceKind;
    static byte comfiefMode;
    static final String PLAYER_KEY = "player";
    static int[] listOffsets;
    static int[] firstRect;
    static int[] listPositions;
    static int itemCount;
    static String hintText;
    static boolean isWaiting;
    static int panelState;
    static final int NO_SELECTION = 0;
    static final String NEIGHBOR_KEY = "neighbor";
    static int neighborCursor;
    static int lastListIndex;
    static final int NO_SELECTION2 = 0;
    static final String MANAGE_KEY = "manage";
    static int lastKeyCode;
    static final byte CODE_A = 99;
    static final byte CODE_B = 98;
    static final byte SPRITE_CODE_C = 97;
    static final byte SPRITE_CODE_D = 96;
    static final byte ROW_LIMIT = 95;
    static final byte SPRITE_CODE_E = 94;
    static final byte SPRITE_CODE_G = 93;
    static final byte tabUnion = 77;
    static final byte SPRITE_CODE_F = 75;
    static int panelWidth;
    static short[][][] cityRouteA;
    static short[][][] cityRouteB;
    static short[][] cityRouteC;
    static String[][] cityRouteNames;
    static byte routeMode;
    public static long cityId3;
    static byte cityLevel2;
    static String cityName3;
    static short cityX;
    static short cityY;
    static byte cityRankA;
    static byte cityRank2;
    static byte cityRankC;
    static int infoRow;
    static int infoColumn;
    static int infoTop;
    static int infoLeft;
    static int infoWidth;
    static int infoHeight;
    static int infoLines;
    static String countryName;
    static byte countryFlag;
    static String cityLabel2;
    static String cityNote;
    static int labelOffset;
    static int labelCount;
    static byte captureMode;
    static long lastRefreshTime;
    public static boolean cityDataDirty;
    public static int cityMode;
    static int selectedCity;
    static int cityScore;
    static int panelHeight;
    static boolean claimedFlag;
    static final String REPORT_KEY = "Report";
    static boolean dirtyFlag;
    static short[] menuBounds;
    static int[] joinListRect;
    static int[] leftPanelRect;
    static final String COMP_MENU_KEY = "compmenu";
    static int candidateCount;
    static final String MY_SUPPORT_KEY = "MySupport";
    static int rowHeight2;
    static int selectedIndex;
    static int listAction;
    static int entryCount;
    static int activeIndex;
    static int lastSelection;
    static int lastSelected;
    static final String OTHER_COMP_LIST_KEY = "OtherCompList";
    static int focusArea;
    static int otherRowCount;
    static int[] supportRect;
    static int[] rankRect;
    static int[] backRect;
    static int[] listRect2;
    static final String SUPPORT_SB_KEY = "SupportSB";
    static String cityDesc;
    static boolean descShown;
    static int[] actionRect;
    static int actionIndex;
    static boolean requesting;
    static int levyState;
    static int levyCountToday;
    static int levyLimit;
    static long copperCur;
    static long copperMax;
    static long grainCur;
    static long grainMax;
    static String cityText;
    static boolean success;
    static int[] buttonRectB;
    static int[] buttonRectC;
    static int[] confirmRect;
    static int confirmIndex;
    static String confirmText;
    static int cityTypeIndex;
    static int[] secondRect;
    static int[] thirdRect;
    static int lastTick;
    static int activeTab;
    static int[] dialogBounds;
    static final String REPORT_COMP_LIST_KEY = "ReportCompList";
    static int cityStatus;
    static int cityIndex2;
    static int[] listArea;
    static int[] detailArea;
    static int[] tabArea;
    static int[] closeRect2;
    static final String COMPER_DETAIL_LIST_KEY = "ComperDeatilList";
    static int detailSelection;
    static int comperItemCount;
    static final String SUPPORT_LIST_KEY = "SupportList";
    static int attackerHoverFlag;
    static int[] supportBounds;
    static String announceText2;
    static int stage;
    static final int ACTION_TWO = 2;
    static final int ACTION_ONE = 1;
    static int battleStep;
    static int accessTab;
    static final String ACCESS_LABEL_NAME_KEY = "Access_LabelName";
    static int modeKind;
    static int pendingTab;
    static int labelWidth;
    static final String JOIN_BALLTE_LIST_KEY = "JoinBallteList";
    static int defenderHoverFlag;
    static final String ACCESS_SUPPORT_LIST_KEY = "AccessSupportList";
    static int accessState;
    static int[] accessRect;
    static boolean accessLoaded;
    static final String BATTLE_LABEL_NAME_KEY = "battle_lablname";
    static int[] secondBounds;
    static int[] thirdBounds;
    static int battleCount;
    static final String BATTLE_INFO_LIST_KEY = "battleinfolist";
    static int rowHeightB;
    static int actionMode;
    static byte menuState;
    static final byte MENU_SLOT_0 = 0;
    static final byte MENU_SLOT_2 = 2;
    static final byte MENU_SLOT_4 = 4;
    static final byte MENU_SLOT_6 = 6;
    static final byte MENU_SLOT_8 = 8;
    static final byte MENU_SLOT_12 = 12;
    static final byte MENU_SLOT_18 = 18;
    static final byte MENU_SLOT_14 = 14;
    public static final int RESULT_NEG_2 = -2;
    public static final int RESULT_NEG_3 = -3;
    public static final int RESULT_NEG_4 = -4;
    public static final int RESULT_NEG_5 = -5;
    public static final int RESULT_NEG_6 = -6;
    public static final int RESULT_NEG_7 = -7;
    public static final int RESULT_NEG_8 = -8;
    public static final int RESULT_NEG_9 = -9;
    static int entryTotal;
    static String entryTitle;
    static long[] entryIds;
    static byte[] entryTypes;
    static String[] entryNames;
    static short[] entryPosX;
    static short[] entryPosY;
    static byte[] entryStates;
    static byte[] entryLevels;
    static byte[] entryFlags;
    static int[] entryOwnerIds;
    static int[] entryTargetIds;
    static int[] entryScores;
    static int[] entryRanks;
    static int[] entryTimes;
    static int[] entryLimits;
    static short[] entryIcons;
    static final byte MENU_SLOT_16 = 16;
    static final byte MENU_SLOT_22 = 22;
    static final byte MENU_SLOT_24 = 24;
    static final byte MENU_SLOT_52 = 52;
    static final byte MENU_SLOT_54 = 54;
    static final byte MENU_SLOT_64 = 64;
    static final byte MENU_SLOT_65 = 65;
    static final byte MENU_SLOT_66 = 66;
    static final byte MENU_SLOT_67 = 67;
    static final byte MENU_SLOT_68 = 68;
    public static byte requestResult;
    public static String requestMessage;
    public static byte requestMode;
    public static final byte REQUEST_MODE_0 = 0;
    public static final byte REQUEST_MODE_1 = 1;
    public static final byte REQUEST_MODE_2 = 2;
    static int scrollOffset;
    static int scrollMax;
    static byte requestType;
    static long requestTime;
    public static final int LEVY_NONE = 0;
    public static final int LEVY_UNSET = -1;
    static short[] rowIcons;
    static short[] rowColors;
    public static String garrisonTitle;
    static short taxRate;
    static short defenseLevel;
    static String cityOwner;
    public static int regionId;
    public static int regionCount;
    public static String[] garrisonNames;
    public static String[] garrisonTitles;
    static byte[] garrisonTypes;
    static byte[] garrisonStates;
    public static byte[] garrisonLevels;
    static byte[] garrisonFlags;
    static int mode2;
    static int garrisonIndex;
    public static final int GARRISON_ZERO = 0;
    public static final int GARRISON_MINUS_ONE = -1;
    public static final int GARRISON_MINUS_TWO = -2;
    public static final int GARRISON_MINUS_THREE = -3;
    public static final int GARRISON_MINUS_FOUR = -4;
    public static final int GARRISON_MINUS_FIVE = -5;
    public static final int GARRISON_MINUS_SIX = -6;
    public static final int GARRISON_MINUS_SEVEN = -7;
    public static final int GARRISON_MINUS_EIGHT = -8;
    static short[] memberIcons;
    static String[] memberNames;
    static byte[] memberTypes;
    static String[] memberTitles;
    static String[] memberCities;
    static int memberCount;
    static int memberPage;
    static long[] memberIds;
    static byte[] memberRanks;
    static String[] memberRoles;
    static byte[] memberStates;
    static byte[] memberFlags;
    static String[] memberAlliances;
    static String[] memberCountries;
    static long[] memberScores;
    static int[] memberLevels;
    static String[] memberNotes;
    static long[] memberTimes;
    static long[] memberTroops;
    static short[] memberPortraits;
    static byte[] memberGenders;
    static byte[] memberVips;
    static byte[] memberOnline;
    static String[] memberDescs;
    static byte[] memberKinds;
    static short[] memberFaces;
    public static final int SUPPORT_NEG_1 = -1;
    public static final int SUPPORT_NEG_2 = -2;
    public static final int SUPPORT_NEG_3 = -3;
    public static final int SUPPORT_NEG_4 = -4;
    public static final int SUPPORT_NEG_5 = -5;
    public static final int ACCESS_OK = 0;
    public static final int ACCESS_NEG_1 = -1;
    public static final int ACCESS_NEG_2 = -2;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    public static final int BATTLE_NEG_1 = -1;
    public static final int BATTLE_NEG_2 = -2;
    public static final int BATTLE_NEG_4 = -4;
    public static final int BATTLE_NEG_5 = -5;
    public static final int BATTLE_NEG_6 = -6;
    public static final int BATTLE_NEG_3 = -3;
    public static final byte TYPE_UNSET = -1;
    public static final byte TYPE_ZERO = 0;
    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    static String noticeText;
    static long noticeTime;
    static short noticeIcon;
    static int noticeIndex;
    static byte[] noticeFlags;
    public static int[] rankValues;
    public static long[] rankIds;
    public static short[][] rankIcons;
    public static int[][] rankScores;
    public static long[][] rankTimes;
    public static String[][] rankNames;
    public static long[][] rankTargets;
    public static final int CHOICE_A = 0;
    public static final int CHOICE_B = -1;
    public static final int CHOICE_C = -2;
    public static final int CHOICE_D = 2;
    public static final int CHOICE_E = 0;
    public static final int CHOICE_F = -1;
    public static final int CHOICE_G = -2;
    public static final int CHOICE_H = 2;
    static byte requestSide;
    public static final int CHOICE_I = 0;
    public static final int CHOICE_J = -1;
    public static final int CHOICE_K = -2;
    public static final int CHOICE_L = -3;
    public static final int CHOICE_M = -4;
    public static final int CHOICE_N = -5;
    public static final int CHOICE_O = -6;
    public static final int CHOICE_P = 0;
    static int[] itemPrices;
    static int[] itemCounts;
    static String[] itemNames;
    static short[] itemIcons;
    static byte[] itemTypes;
    static short[] itemIds;
    static String[][] itemDescs;
    static short[][] itemEffects;
    static byte[][] itemGrades;
    static short[][] itemValues;
    static String[] goodsNames;
    static short[] goodsIcons;
    static byte[] goodsTypes;
    static short[] goodsIds;
    static int goodsCount;
    static int goodsPage;
    static String[] giftNames;
    static short[] giftIcons;
    static byte[] giftTypes;
    static short[] giftIds;
    static int[] giftCounts;
    static String[] rewardNames;
    static short[] rewardIcons;
    static byte[] rewardTypes;
    static long[] rewardAmounts;
    static long[] rewardLimits;
    static boolean[] rewardClaimed;
    static short[] rewardIds;
    public static long lastUpdate;
    static int menuTick;
    public static String statusText;
    public static String statusTitle;
    public static int baseX;

    /**
     * Static initializers run once, when the class loads. These sizes are captured then and do not
     * follow later screen changes.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales a 5-pixel margin to the screen width: 240 wide gives 5, 480 gives 10, and 176 gives 3
     * after integer division.
     */
    static int margin = screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * With margin 5 this is 50, and the wide variant below is 70.
     */
    static int buttonWidth = margin * 2 + 40;
    static int buttonWidthWide = margin * 2 + 60;
    public static int STATE_IDLE = 0;
    static int STATE_ACTIVE = 1;
    static int STATE_DEF_INFO = 2;
    static int STATE_GARRISON = 3;
    static int STATE_DONE = 4;
    static int STATE_JOIN = 5;
    static int STATE_ACCESS = 6;
    static int STATE_BATTLE = 7;
    public static boolean finished = false;
    static boolean locked = false;
    static boolean duplicateFound = false;
    static boolean loading = false;
    static final short[][] citymenuIconPairs = {
            {2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}
    };
    static int MODE_INFO = 0;
    static int MODE_CITY = 2;
    static int pageAnnounce = 4;
    static int stateWait = 6;
    static int MODE_GARRISON = 8;
    static int MODE_ANNOUNCE_VIEW = 9;
    static int MODE_ROLE = 10;
    static int MODE_ANNOUNCE_EDIT = 14;
    static int MODE_ITEMLIST = 15;
    static String repairWallKey = "repairwall";
    static int dialogY = GraphicsFacade.getFontHeight() + 10;
    static boolean[] cityBusy = {false, false, false, false};
    static final short[] ICON_CODES = {
            6759, 6760, 6761, 6762, 6763, 6764, 6765
    };
    public static byte MAX_ALPHA = 100;
    static String pendingMessage = "";
    /**
     * Looked up once at class load, so the text table must be ready before this class is first
     * used.
     */
    static String levyCommand = TextRes.get(258, "di_\u8bf4\u660e\u56fd\u5bb6\u5f81\u6536", (String[][]) null);
    static String infopanelCountry = "Infopanel_Country ";
    static String infoKey = "Infopanel_Common ";
    static String cityTitle2 = TextRes.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    static final short[][] subButtonRects = {
            {2217, 2216}, {2219, 2218}
    };
    static final short[][] labelColorTable = {
            {2213, 2212}, {2211, 2210}
    };
    static final short[][] labelIds = {
            {2213, 2212}, {2209, 2208}
    };
    static String[] popupButtons = {"popup_pro", "popup_in"};
    static String popupKey = "proPopup";
    static short[][] buttonPositions =
            {
                    {2942, 2942}, {2938, 2938}
            };
    static boolean hasError = false;
    static boolean fallbackFlag = false;
    static int cachedCityIndex = -1;
    static String responseCode = "responsing";
    static boolean gateClosed = false;
    /**
     * Starts as an empty array rather than null, so its length is 0 until it is replaced.
     */
    public static long[] cityIds3 = new long[0];
    static int actionType2 = -1;
    static byte actionArg = -1;
    static int cityMode2 = -1;

    /**
     * Per-frame input step for the wall/road repair list. It returns 1 when option 1 is confirmed
     * with key 1, 0 when the polled line ends in "1", and -1 otherwise, including right after
     * startRepair runs.
     */
    public static int updateWallRepair()
    {
        // The gauge gets this value while clickCount is 0 and gets 2 afterwards. The list poll is
        // the reverse: 2 while clickCount is 0, and this value afterwards.
        int defaultOption = 3;
        // clickCount moves to 1 when the gauge handler returns 2. While clickCount is still 0, it
        // also moves to 1 as soon as gauge value 7 is no longer above value 3.
        if(GaugeRegistry.handleInput("fixwall", clickCount != 0
                ? 2
                : defaultOption) == 2
           || (clickCount == 0 && GaugeRegistry.getValues("fixwall")[7] <= GaugeRegistry.getValues("fixwall")[3]))
        {
            clickCount = 1;
        }
        // Keys 8 and 4 move the fixcity selection, and the target depends on fixKind: the wall
        // goes to 1 and 3, the road to 2 and 0. Any other fixKind leaves the selection alone.
        if(ViewBridge.isKeyDown(8))
        {
            if(fixKind == 0)
            {
                WidgetManager.select("fixcity", 1);
            }
            else
            if(fixKind == 1)
            {
                WidgetManager.select("fixcity", 2);
            }
        }
        else
        if(ViewBridge.isKeyDown(4))
        {
            if(fixKind == 0)
            {
                WidgetManager.select("fixcity", 3);
            }
            else
            if(fixKind == 1)
            {
                WidgetManager.select("fixcity", 0);
            }
        }
        // Confirming option 1 with key 1 is checked before the list is polled. On that frame
        // pollLine is not called and 1 is returned.
        if(clickCount != 1 || MenuManager.getCursor("fixwall") != 1 ||
                (!ViewBridge.isKeyDown(1) && !ViewBridge.isKeyPressed(1))) {
            // Key 0x20000 jumps straight to the finished state and puts the cursor on 0, which
            // startRepair treats as paying with food.
            if(ViewBridge.isKeyDown(0x20000))
            {
                clickCount = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("fixwall", 0);
                ViewBridge.resetInput();
            }
            String response = MenuManager.pollLine("fixwall", clickCount == 1
                    ? defaultOption : 2);
            // "2" is tested before "1". A reply ending in 2 starts the repair but still falls
            // through to return -1.
            if(response.endsWith(Integer.toString(2)))
            {
                startRepair();
            }
            else
            if(response.endsWith(Integer.toString(1)))
            {
                clickCount = 1;
                return 0;
            }
            else {
                return -1;
            }
        } else {
            ViewBridge.resetInput();
            return 1;
        }
        return -1;
    }

    /**
     * The record table is loaded from the reply before the code is checked, so it is applied
     * whatever the result. Codes 1, -2, -3, -4, -5 and -6 each show a message; any other code
     * shows nothing but still clears the tip flag.
     */
    public static void handleAppointResult(String reply)
    {
        TipDialog.tipShowing = false;
        byte code = DataReader.readByte(reply);
        RecordTable.load(reply);
        if (code == -4) {
            TipDialog.showConfirm(TextRes.get(2129, "di_\u6ca1\u6709\u6307\u5b9a\u541b\u4e3b", (String[][]) null));
        } else if (code == 1) {
            // On success the menu is marked dirty and baseX switches to STATE_BATTLE (7).
            dirty = true;
            baseX = STATE_BATTLE;
            // Clears the achievement roll title only when it currently holds text 2268; other
            // titles are left as they are.
            if(AchievementScreen.rollNames != null && AchievementScreen.rollTitle.equals(TextRes.get(2268, "di_\u519b\u9600", (String[][]) null))) {
                AchievementScreen.rollTitle = "";
            }
            TipDialog.showPrompt(TextRes.get(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][]) null) + RoleManager.inputNames[0], 1);
        } else if (code == -2) {
            TipDialog.showConfirm(TextRes.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null));
        } else if (code == -5) {
            TipDialog.showConfirm(TextRes.get(321, "di_\u63d0\u793a\u6307\u5b9a\u81ea\u5df1", (String[][]) null));
        } else if (code == -3) {
            TipDialog.showConfirm(TextRes.get(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][]) null));
        } else if (code == -6) {
            TipDialog.showConfirm(TextRes.get(323, "di_\u63d0\u793a\u90fd\u57ce\u8ba9\u8d24", (String[][]) null));
        }
    }

    /**
     * Opens the amount panel for a repair, and only once clickCount is 1. The fixwall cursor picks
     * the payment, 0 for food and 1 for gold; any other cursor does nothing. When the target is
     * already at its maximum, a message is shown and no panel opens.
     */
    public static void startRepair()
    {
        if(clickCount == 1)
        {
            byte wallMode = MenuManager.getCursor("fixwall");
            if(wallMode == 0)             // Repairing with food
            {
                long food = Role.getFood();
                long cost;
                String response;
                pendingFlag = 0;
                if(fixKind == 0)
                {
                    // Food cost is 60 per missing wall point, capped at the food held. For
                    // example, wall 400/1000 is missing 600 points, which costs 36000 food; with
                    // only 20000 food the cap is 20000. With no food the cap is 0.
                    int i1 = cityIds[1] - cityIds[0];
                    if(i1 <= 0) {
                        TipDialog.showConfirm(TextRes.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
                        return;
                    }
                    cost = i1 * 60;
                    if(cost >= food) {
                        cost = food;
                    }
                    cityIndex = 0;       // 0 wall, 1 road
                    response = TextRes.get(130, "di_\u57ce\u5899", (String[][]) null) + cityIds[0] + "/" + cityIds[1] + "\n" + TextRes.get(211, "di_\u7cae\u98df\u4fee\u5899", (String[][]) null);
                } else {
                    // Road repair costs 300 food per missing point, so road 2/5 gives 900 food,
                    // capped the same way.
                    int i1 = cityLevels[1] - cityLevels[0];
                    if(i1 <= 0) {
                        TipDialog.showConfirm(TextRes.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
                        return;
                    }
                    cost = i1 * 300;
                    if(cost >= food) {
                        cost = food;
                    }
                    cityIndex = 0x1;       // 0 wall, 1 road
                    response = TextRes.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + cityLevels[0] + "/" + cityLevels[1] + "\n" + TextRes.get(213, "di_\u7cae\u98df\u4fee\u8def", (String[][]) null) + "\n";
                }
                CountryPanel.openAdjustPanel(0L, cost, response, TextRes.get(214, "di_\u7cae\u98df\u6570", (String[][]) null));           // open the panel to adjust how much food you use to repair, cap decided by cost of repairing and food available
                repairState = 2;
            } else if(wallMode == 1) { // Repairing with gold
                // Set before the gold check, so it is 1 even when the no-gold message is shown and
                // no panel opens.
                pendingFlag = 0x1;
                long gold = AccountSettings.getLastSyncTime();
                // Zero or negative gold stops here with a message.
                if(gold <= 0L) {
                    TipDialog.showConfirm(TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][]) null));
                } else {
                    long cost;
                    String response;
                    if (fixKind == 0) {
                        int i1 = cityIds[1] - cityIds[0];
                        if (i1 <= 0) {
                            TipDialog.showConfirm(TextRes.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
                            return;
                        } else {
                            // Gold cost is the missing points divided by 1000, rounded up only
                            // when that quotient is 0. So 400 missing gives 1, 1500 gives 1, and
                            // 3000 gives 3. If the quotient is not below the gold held, the cap is
                            // all of the gold instead: 3000 missing with 2 gold gives 2.
                            if (i1 / 1000 < gold) {
                                cost = i1 / 1000;
                                if (cost == 0 && i1 % 1000 > 0) {
                                    cost = 1;
                                }
                            } else {
                                cost = gold;
                            }
                        }
                        cityIndex = 0;       // 0 wall, 1 road
                        response = TextRes.get(130, "di_\u57ce\u5899", (String[][]) null) + cityIds[0] + "/" + cityIds[1] + "\n" + TextRes.get(216, "di_\u9ec4\u91d1\u4fee\u5899", (String[][]) null) + "\n";
                    } else {
                        int i1 = cityLevels[1] - cityLevels[0];
                        if (i1 <= 0) {
                            TipDialog.showConfirm(TextRes.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
                            return;
                        } else {
                            // The road uses the same rule at 500 points per gold: 200 missing
                            // gives 1, and 1200 gives 2.
                            if (i1 / 500 < gold) {
                                cost = i1 / 500;
                                if (cost == 0 && i1 % 500 > 0) {
                                    cost = 1;
                                }
                            } else {
                                cost = gold;
                            }
                        }
                        cityIndex = 0x1;       // 0 wall, 1 road
                        response = TextRes.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + cityLevels[0] + "/" + cityLevels[1] + "\n" + TextRes.get(217, "di_\u9ec4\u91d1\u4fee\u8def", (String[][]) null) + "\n";
                    }
                    CountryPanel.openAdjustPanel(0L, cost, response, TextRes.get(218, "di_\u9ec4\u91d1\u6570", (String[][]) null));         // open the panel to adjust how much gold you use to repair, cap decided by cost of repairing and gold available
                    repairState = 2;
                }
            }
        }
    }

    /**
     * Reads the reply fields in order: success flag, message, result code, then a format byte.
     * Changing the order of the reads would misparse everything after them.
     */
    public static void applyResourceResult(String reply)
    {
        TipDialog.tipShowing = false;
        boolean collected = DataReader.readBoolean(reply);
        String message = DataReader.readString(reply);
        byte code = DataReader.readByte(reply);
        // A format byte of 1 means the rest of the reply is a record table. Otherwise it carries
        // coin and then food as longs.
        if (DataReader.readByte(reply) == 1) {
            RecordTable.load(reply);
        } else {
            Role.setCoin(DataReader.readLong(reply));
            Role.setFood(DataReader.readLong(reply));
        }
        // Code 1 only shows the message. Otherwise the message and success flag are stored on
        // RoleManager before initMainLayout runs, so the rebuilt layout sees both.
        if (code == 1) {
            TipDialog.showConfirm(message);
        } else if (collected) {
            RoleManager.pendingMessage = message;
            RoleManager.collectSucceeded = true;
            RoleManager.initMainLayout();
        } else {
            RoleManager.collectSucceeded = false;
            RoleManager.pendingMessage = message;
            RoleManager.initMainLayout();
        }
    }

    /**
     * Draws the fixwall list, then the repair panel at cityAttrs[0], cityAttrs[1], sized
     * panelWidth by panelHeight. fixKind must be 0 or 1 here.
     */
    public static void drawRepairPanel()
    {
        // The list is highlighted only once the gauge is done and fixState is 0.
        MenuManager.drawList("fixwall",
                clickCount == 1 && fixState == 0 ? true : false, false);
        short x = cityAttrs[0];
        short y = cityAttrs[1];
        TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
        short dround = GaugeRegistry.getValues("fixwall")[5];
        // The clip is narrowed to the panel for the text and restored at the end. Returning early
        // in between would leave later drawing clipped.
        int[] saved = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(x, y, panelWidth, panelHeight);

        // A 5-pixel inset from the panel corner for the title line.
        x += 5;
        y += 5;
        String[] labels = new String[2];

        labels[0] = TextRes.get(130, "di_\u57ce\u5899", (String[][]) null) + cityIds[0] + "/" + cityIds[1];
        labels[1] = TextRes.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + cityLevels[0] + "/" + cityLevels[1];
        TipDialog.drawTextLine(labels[fixKind], x, y, 0, 8321219);
        y += lineHeight;

        String description;

        if (fixKind == 0) {
            description = TextRes.get(208, "di_\u8bf4\u660e\u4fee\u5899", (String[][]) null);
        } else if (fixKind == 1) {
            description = TextRes.get(209, "di_\u8bf4\u660e\u4fee\u8def", (String[][]) null);
        } else {
            description = "";
        }
        // This second advance leaves one empty line between the title and the description.
        y += lineHeight;
        GraphicsFacade.setColor(3328089);
        // The wrap box is the whole panel from cityAttrs, not the inset text position.
        GraphicsFacade.drawWrappedTextEndY(description,
                x,
                y,
                cityAttrs[0],
                cityAttrs[1], panelWidth,
                panelHeight);
        GraphicsFacade.fillRect(saved[0], saved[1], saved[2], saved[3]);
    }

    /**
     * A format byte of 1 means the reply is a record table. Otherwise three bytes and four longs
     * follow in this order: levyState, levyCountToday, levyLimit, then copperCur, copperMax,
     * grainCur and grainMax. Only that second branch sets cityMode to 10 and lays the buttons out
     * again.
     */
    public static void applyReinforceResult(String reply)
    {
        TipDialog.tipShowing = false;
        if (DataReader.readByte(reply) == 1) {
            RecordTable.load(reply);
        } else {
            byte stateA = DataReader.readByte(reply);
            byte stateB = DataReader.readByte(reply);
            byte stateC = DataReader.readByte(reply);
            long amountA = DataReader.readLong(reply);
            long amountB = DataReader.readLong(reply);
            long amountC = DataReader.readLong(reply);
            long amountD = DataReader.readLong(reply);

            levyState = stateA;
            levyCountToday = stateB;
            levyLimit = stateC;
            copperCur = amountA;
            copperMax = amountB;
            grainCur = amountC;
            grainMax = amountD;
            cityMode = 10;
            layoutButtons();
        }
    }
}
