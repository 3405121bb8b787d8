package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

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
    static long poolAmount;
    static byte cityKind;
    static int posX;
    static int menuPosition;
    /**
     * startRepair sets this to 2 once the amount panel is open.
     */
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
    static int[] buttonRectB;
    static int[] buttonRectC;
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
            if(AchievementScreen.ownTitleNames != null && AchievementScreen.ownCurrentTitle.equals(TextRes.get(2268, "di_\u519b\u9600", (String[][]) null))) {
                AchievementScreen.ownCurrentTitle = "";
            }
            TipDialog.showPrompt(TextRes.get(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][]) null) + RoleManager.cityNameInput[0], 1);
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
                cityLoaded = 2;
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
                    cityLoaded = 2;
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
        GraphicsFacade.setClip(x, y, panelWidth, panelHeight);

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
        GraphicsFacade.setClip(saved[0], saved[1], saved[2], saved[3]);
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
    static boolean fixing;
    static int auxIndex;
    static boolean refreshFlag;
    static int auxCount;
    static long[] cityOwnerIds;
    static String resultKey;
    static long cooldownMs;
    static short enrollCount;
    static int firstType;
    static byte[] flags;
    public static long[] cityTimes;
    public static short[][] cityLevels3;
    public static int[][] cityGridList;
    public static String[][] cityNameGrid;
    public static long[][] cityStamps;
    static int[] slotMaxV2;
    static int[] enemyLeft;
    static String[] officialNames;
    static short[] recruitCodes;
    static byte[] recruitRanks;
    static short[] officialIds;
    static int defenderCount;
    static int targetCount;
    static String[] defenderNames;
    static short[] defenderIcons;
    static byte[] defenderLevels;
    static short[] defenderSupport;
    static int[] defenderTroops;
    static String[] rivalNames;
    static short[] slotSizeV2;
    static byte[] rivalLevels;
    static long[] idList;
    static long[] rivalScores;
    static boolean[] chosenFlags;
    static short[] rivalAttackTroops;
    static int retryCount = 0;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int stepCount = 3;
    static boolean optionFlag = false;

    /**
     * Button width is margin*2+40 with margin = screenWidth*5/240, so a 240-wide screen gives
     * margin 5 and width 50. mainPhase is left at -1 so that the first handleInput call picks the
     * starting page and loads it.
     */
    static void initMainLayout() {
        lastRegion = GraphicsFacade.getFontHeight() + 10;
        int btnW = margin * 2 + 40;
        int btnH = TipDialog.getFrameHeight(8);
        int padding = btnW * 4;
        int rectPadding = 10;
        // retSpace splits what is left of the layout width, after four buttons and 10 px, into
        // three gaps. For example, layoutWidth 230 with btnW 50 gives (230-10-200)/3 = 6.
        int retSpace = (TipDialog.layoutWidth - rectPadding - padding) / 3;
        int retWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
        int retStartX = TipDialog.layoutY + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(4) + 10 + dialogY;
        ListWidget.remove(repairWallKey);
        int titleH = TipDialog.getFrameHeight(9);
        short[] scrollArea = {(short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutY + titleH + TipDialog.getFrameHeight(4) + dialogY + btnH + 10 + 5),
                (short) retWidth,
                (short) ((TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH) - retStartX - TipDialog.getFrameHeight(12) - 10 - 5)
        };
        ListWidget.create(repairWallKey, scrollArea);

        // The width is 82 only when margin is 21, which means a screen width of 1008 to 1055. In
        // that case it is widened to 90.
        if (btnW == 82)
            btnW += 8;
        cityButtonA = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH), (short) btnW, (short) btnH};
        // Buttons A, B and C sit left to right, each placed one button width plus one retSpace gap
        // after the previous one.
        int offsetX = TipDialog.layoutX + 5 + btnW * 2 + retSpace * 2;
        cityButtonC = new short[]{(short) offsetX, (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH), (short) btnW, (short) btnH};
        cityButtonB = new short[]{(short) (retSpace + (TipDialog.layoutX + 5 + btnW)), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH),
                (short) btnW, (short) btnH};
        int btnAX = (TipDialog.layoutX + 5), btnBX;
        btnBX = btnAX + btnW + 5;
        // retStartX is used here as the y coordinate. The two tab buttons sit side by side, 5 px
        // apart.
        fixButtonA = new short[]{(short) btnAX, (short) retStartX, (short) btnW, (short) btnH};
        fixButtonB = new short[]{(short) btnBX, (short) retStartX, (short) btnW, (short) btnH};
        mainPhase = -1;
        selectedIndex = 0;
        ViewBridge.removeView("compage");
    }

    /**
     * The fields must be read in this order: result flag, message, then a marker byte. A marker of
     * 1 hands the rest of s1 to RecordTable.load. Otherwise four longs follow: coin, food, time limit
     * and time elapsed. A null message is replaced with the localized success or failure text.
     */
    public static void applyResult(String s1) {
        TipDialog.tipShowing = false;
        boolean result = DataReader.readBoolean(s1);
        String message = DataReader.readString(s1);
        if (DataReader.readByte(s1) == 1) {
            RecordTable.load(s1);
        } else {
            Role.setCoin(DataReader.readLong(s1));
            Role.setFood(DataReader.readLong(s1));
            GameData.setTimeLimit(DataReader.readLong(s1));
            GameData.setTimeElapsed(DataReader.readLong(s1));
        }
        RoleManager.collectSucceeded = result;
        RoleManager.pendingMessage = message;
        if (RoleManager.pendingMessage == null) {
            if (result)
                RoleManager.pendingMessage = TextRes.get(324, "di_\u63d0\u793a\u5f81\u6536\u6210\u529f", (String[][]) null);
            else
                RoleManager.pendingMessage = TextRes.get(325, "di_\u63d0\u793a\u5f81\u6536\u5931\u8d25", (String[][]) null);
        }
        RoleManager.initMainLayout();
    }

    static int handleInput() {
        int idx = 1;
        int curpage = mainPhase;
        // The three page buttons only move focus (1 previous, 2 page number, 3 next). The page
        // changes only when the focused button is confirmed.
        if (ViewBridge.pressKey(1, cityButtonA[0], cityButtonA[1], cityButtonA[2], cityButtonA[3])) {
            focusRow = 1;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, cityButtonB[0], cityButtonB[1], cityButtonB[2], cityButtonB[3])) {
            focusRow = 2;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, cityButtonC[0], cityButtonC[1], cityButtonC[2], cityButtonC[3])) {
            focusRow = 3;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, fixButtonA[0], fixButtonA[1], fixButtonA[2], fixButtonA[3])) {
            if (fixKind == 2)
                mainPhase = 0;

            else
                mainPhase = 2;

            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, fixButtonB[0], fixButtonB[1], fixButtonB[2], fixButtonB[3])) {
            if (fixKind == 2)
                mainPhase = 1;
            else
                mainPhase = 3;

            ViewBridge.resetInput();

        } else {
            // fixKind 2 walks pages 0 and 1, and fixKind 3 walks pages 2 and 3. Stepping past
            // either end switches the "fixcity" tab instead of changing the page.
            if (ViewBridge.isKeyDown(8)) {
                if (fixKind == 2) {
                    if (mainPhase == 1)
                        WidgetManager.select("fixcity", 3);
                    else
                        mainPhase++;

                } else if (fixKind == 3) {
                    if (mainPhase == 3)
                        WidgetManager.select("fixcity", 0);

                    else
                        mainPhase++;

                }

                ViewBridge.resetInput();

            } else if (ViewBridge.isKeyDown(4)) {
                if (fixKind == 2) {
                    if (mainPhase > 0)
                        mainPhase--;

                    else if (mainPhase == 0)
                        WidgetManager.select("fixcity", 1);

                } else if (fixKind == 3) {
                    if (mainPhase > 2)
                        mainPhase--;

                    else if (mainPhase == 2)
                        WidgetManager.select("fixcity", 2);

                }

            }

            if (focusRow != 0) {
                if (ViewBridge.isKeyDown(2)) {
                    // While fixState is 1 this key always drops focus to -1. Otherwise, moving
                    // down past the next-page button is the only way this method returns 1.
                    if (fixState == 1)
                        focusRow = -1;
                    else if (focusRow < 3)
                        focusRow++;
                    else if (focusRow == 3) {
                        focusRow = -1;
                        return idx;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    return confirmSelection();
                } else if (ViewBridge.isKeyDown(1)) {
                    if (focusRow > 0)
                        focusRow--;
                    ViewBridge.resetInput();
                }
            }
            selectedIndex = ListWidget.update(repairWallKey, 3);
            cursorIndex = ListWidget.getSelected(repairWallKey);
            if (ListWidget.getCount(repairWallKey) != 0) {
                // ScrollList.update packs several results into one int. A value of 10000 or more
                // means row value-10000 was confirmed: 10003 confirms row 3, moves focus to the
                // list and acts on it at once.
                if (selectedIndex >= 10000) {
                    selectedIndex = selectedIndex - 10000;
                    focusRow = 0;
                    confirmSelection();
                } else if (selectedIndex == ListWidget.getCount(repairWallKey)) {
                    selectedIndex = ListWidget.getCount(repairWallKey) - 1;
                    if (selectedIndex == ListWidget.getCount(repairWallKey) - 1)
                        focusRow = 1;

                } else if (selectedIndex == -1)
                    selectedIndex = 0;
                else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    focusRow = 0;
                }
            }

        }
        // mainPhase is -1 only right after initMainLayout. It becomes 2 when fixKind is 3 and 0
        // otherwise. cityBusy has four slots, so mainPhase must stay within 0 to 3 from here on.
        if (curpage != mainPhase || mainPhase == -1) {
            if (fixKind == 3) {
                if (mainPhase == -1)
                    mainPhase = 2;
            } else {
                if (mainPhase == -1)
                    mainPhase = 0;

            }

            // Cached rows or a pending request for this page are reused. Otherwise page 1 is
            // requested.
            if (cityGridList != null && cityGridList[mainPhase] != null || cityBusy[mainPhase]) {
                resetRows();
            } else {
                ListWidget.clearRows(repairWallKey);
                if (fixKind == 3)
                    sendRepairRankRequest(mainPhase, 1);
                else
                    sendRepairRankRequest(mainPhase, 1);

                cityBusy[mainPhase] = true;
            }
            // Busy is set before resetRows, which clears it only when the page has cached,
            // non-empty names. A missing or empty page keeps showing the request text.
            cityBusy[mainPhase] = true;
            resetRows();

        }
        String temp = ViewBridge.getViewText("compage");
        // Typed input triggers a request only when it is numeric and differs from the current page
        // ([0]). The page must also lie within 1 to the page count ([1]), with no request already
        // pending for this page.
        if (!temp.equals("") && ScreenInfo.isNumeric(temp) && cityLevels3 != null && cityLevels3[mainPhase] != null)
            if (!temp.equals("" + cityLevels3[mainPhase][0]))
                if (!cityBusy[mainPhase]) {
                    int tempIndex = ScreenInfo.parseInt(temp);
                    if (tempIndex >= 1 && tempIndex <= cityLevels3[mainPhase][1]) {

                        ListWidget.clearRows(repairWallKey);
                        if (fixKind == 3)
                            sendRepairRankRequest(mainPhase, tempIndex);
                        else
                            sendRepairRankRequest(mainPhase, tempIndex);

                        cityBusy[mainPhase] = true;
                        ViewBridge.removeView("compage");
                    }
                }

        // Both branches return -1.
        if (cityBusy[mainPhase]) {
            TipDialog.enableGlass();
            idx = -1;
        } else
            idx = -1;

        return idx;
    }

    public static void dispatchPage(String s1) {
        if (DataReader.readByte(s1) == 1)
            RecordTable.load(s1);
        else
            applyEvent(s1);
    }

    /**
     * Acts on the focused page control. Focus 1 requests the previous page if the current one is
     * above 1. Focus 3 requests the next page if the current one is below the count. Focus 2 opens
     * the numeric "compage" input, prefilled with the current page. Nothing is requested while
     * this page already has one pending, and the result is always -1.
     */
    static int confirmSelection() {
        if (focusRow != 0)
            if (focusRow == 1) {
                if (mainPhase >= 0)
                    if (cityLevels3 != null && cityLevels3[mainPhase] != null) {
                        int t = cityLevels3[mainPhase][0];
                        if (t > 1 && !cityBusy[mainPhase]) {
                            t--;

                            ListWidget.clearRows(repairWallKey);
                            if (fixKind == 3) {
                                sendRepairRankRequest(mainPhase, t);
                            } else
                                sendRepairRankRequest(mainPhase, t);

                            cityBusy[mainPhase] = true;
                        }
                    }
            } else if (focusRow == 2) {
                if (mainPhase >= 0 && cityLevels3 != null && cityLevels3[mainPhase] != null)
                    ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), "" + cityLevels3[mainPhase][0], 0, 1, 5, 1, false);
            } else if (focusRow == 3)
                if (mainPhase >= 0)
                    if (cityLevels3 != null && cityLevels3[mainPhase] != null) {
                        int t = cityLevels3[mainPhase][0];
                        if (t < cityLevels3[mainPhase][1] && !cityBusy[mainPhase]) {
                            t++;

                            ListWidget.clearRows(repairWallKey);
                            if (fixKind == 3) {
                                sendRepairRankRequest(mainPhase, t);
                            } else
                                sendRepairRankRequest(mainPhase, t);

                            cityBusy[mainPhase] = true;
                        }
                    }

        return -1;
    }

    /**
     * After a marker byte other than 1, the boolean is skipped. The script string must be read
     * before applyEvent consumes the rest. The join panel then opens with state 54 whatever mode
     * the event set.
     */
    public static void showResult(String s1) {
        TipDialog.tipShowing = false;
        if (DataReader.readByte(s1) == 1) {
            RecordTable.load(s1);
        } else {
            DataReader.readBoolean(s1);
            String script = DataReader.readString(s1);
            int prevMode = cityMode2;  // 手动记录进入事件接口前的状态
            applyEvent(s1);
            if (prevMode == cityMode2) {
            }
            hasError = false;
            menuState = 54;
            openJoinPanel(script);
        }
    }

    /**
     * Top and bottom offsets come from the same style values as initMainLayout, so both must
     * change together.
     */
    static void drawPanel() {
        int width = TipDialog.getFrameHeight(8);
        int retStartX = (TipDialog.layoutX + 5);
        int retStartY = TipDialog.layoutY + TipDialog.getFrameHeight(12) + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(12) + dialogY + 10;
        retStartY += 8;

        int retStartY2 = TipDialog.layoutY + GraphicsFacade.getFontHeight() * 2 + 10 + dialogY + width * 2;
        int retWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;

        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.getFrameHeight(8) * 2 + 5, retWidth, dialogY);

        int titleX = (TipDialog.layoutX + 5);
        int loadingY = TipDialog.layoutY + TipDialog.getFrameHeight(8) * 2 + 5 + 5;

        TipDialog.drawCenteredIcon(cityButtonA[0], cityButtonA[1], 8, cityButtonA[2], 2612, focusRow == 1);
        String loadingText = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
        if (mainPhase >= 0 && cityLevels3 != null && cityLevels3[mainPhase] != null) {
            loadingText = cityLevels3[mainPhase][0] + "/" + cityLevels3[mainPhase][1];
        }
        TipDialog.drawLabeledBox(cityButtonB[0], cityButtonB[1], 8, cityButtonB[2],
                loadingText, focusRow == 2);
        TipDialog.drawCenteredIcon(cityButtonC[0],
                cityButtonC[1], 8, cityButtonC[2], 2617, focusRow == 3);

        if (fixKind == 3) {
            TipDialog.drawCenteredIcon(fixButtonA[0], fixButtonA[1], 12, fixButtonA[2],
                    mainPhase == 2 ? 2444 : 2445, mainPhase == 2);
            TipDialog.drawCenteredIcon(fixButtonB[0], fixButtonB[1], 12, fixButtonB[2],
                    mainPhase == 3 ? 2454 : 2455, mainPhase == 3);
        } else {
            TipDialog.drawCenteredIcon(fixButtonA[0], fixButtonA[1], 12, fixButtonA[2],
                    mainPhase == 0 ? 2444 : 2445, mainPhase == 0);
            TipDialog.drawCenteredIcon(fixButtonB[0], fixButtonB[1], 12, fixButtonB[2],
                    mainPhase == 1 ? 2454 : 2455, mainPhase == 1);
        }

        int curX = TipDialog.layoutX + 2;
        int curY = TipDialog.layoutY + TipDialog.getFrameHeight(12) + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(12) + dialogY + 10;

        TipDialog.drawLabeledBox(curX, curY + 3, 10, retWidth + 4, "",
                false);

        UiState.drawEmptyLabel();
        // mainPhase can still be -1 before the first handleInput call, so page falls back to 0 for
        // the busy lookup.
        if (ListWidget.getCount(repairWallKey) <= 0) {
            int page = mainPhase;
            if (page < 0)
                page = 0;

            int blockH = TipDialog.layoutY + TipDialog.layoutHeight - retStartY - 5 - width;
            TipDialog.drawPanel9(5, retStartX, retStartY, retWidth, blockH);

            TipDialog.drawShadowText(cityBusy[page] ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    retStartX + 5, retStartY + 10, 0x7ef8c3, 0, 0);

            TipDialog.drawOutlinedAreaText(cityBusy[page] ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextRes.get(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", (String[][]) null), TipDialog.layoutX + 10,
                    loadingY, TipDialog.layoutX + 10, loadingY,
                    retWidth, GraphicsFacade.getFontHeight(), 0xcccccc, 0);
        } else {
            String heading = new String[]{
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null)
            }[mainPhase] + cityTimes[mainPhase];
            TipDialog.drawOutlinedAreaText(heading,
                    TipDialog.layoutX + 10, loadingY, TipDialog.layoutX + 10, loadingY,
                    retWidth, GraphicsFacade.getFontHeight(), 0xcccccc, 0);
            ListWidget.drawScrollBar(repairWallKey, TipDialog.layoutX + retWidth, retStartY,
                    TipDialog.layoutY + TipDialog.layoutHeight - 2 - width - width / 2
                            - (TipDialog.layoutY + GraphicsFacade.getFontHeight() * 2 + dialogY + width + 10) - 10);

            // The clip is saved and restored so that rows scrolled outside the list area are cut
            // off without affecting later drawing.
            int[] sc = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(TipDialog.layoutX + 5, retStartY - 3, retWidth,
                    ListWidget.getBounds(repairWallKey)[3]);
            // j is the scroll offset. A row is drawn only if part of its lastRegion height lies
            // between 0 and bounds[3] once j is subtracted.
            short j = ListWidget.getBounds(repairWallKey)[4];
            for (int i = 0; i < ListWidget.getCount(repairWallKey); i++) {
                int curH = ListWidget.getItemY(repairWallKey, i);
                if (lastRegion + curH - j >
                        0 &&
                        curH - j <= ListWidget.getBounds(repairWallKey)[3]) {
                    TipDialog.drawPanel9(5, retStartX, retStartY + curH - j, retWidth - 10, lastRegion);
                    boolean selected = false;
                    if (focusRow == 0) {
                        if (cursorIndex == i)
                            selected = true;
                    }
                    TipDialog.drawTextLine(cityGridList[mainPhase][i] + ". " + cityNameGrid[mainPhase][i],
                            retStartX + 5, retStartY + 5 + curH - j, 0,
                            selected ? UiState.palette[0] : 0x7ef8c3);
                    TipDialog.drawTextLine(
                            "(" + cityStamps[mainPhase][i] + ")",
                            retStartX + 5 + GraphicsFacade.stringWidth(i + 1 + ". " + cityNameGrid[mainPhase][i]) + 20,
                            retStartY + 5 + curH - j, 0,
                            selected ? UiState.palette[0] : 0x7ef8c3);
                    if (selected)
                        TipDialog.drawPanel9(3, retStartX - 2, curH + retStartY - 3 - j, retWidth - 6, lastRegion + 6);
                }
            }
            GraphicsFacade.setClip(sc[0], sc[1], sc[2], sc[3]);
        }
    }

    /**
     * Two marker bytes are read. RecordTable.load runs only when the first byte is not 1 and the
     * second is 1. Entries go to slot cityTypeIndex in mode 0 or when getStateIndex is 1, and to
     * slot 1 otherwise. Mode 0 then moves to state 52, and mode 1 moves to 18 unless the state
     * index is 1. Mode 2 keeps its state.
     */
    public static void handleReply(String s1) {
        TipDialog.tipShowing = false;
        if (DataReader.readByte(s1) != 1) {
            if (DataReader.readByte(s1) == 1) {
                RecordTable.load(s1);
            } else if (cityMode2 == 0) {
                parseEntry(cityTypeIndex, s1);
            } else {
                if (getStateIndex() == 1)
                    parseEntry(cityTypeIndex, s1);
                else
                    parseEntry(1, s1);

            }
        }
        if (cityMode2 == 0) {
            menuState = 52;
            rebuildLayout();
        } else if (cityMode2 == 1) {
            if (getStateIndex() != 1) {
                menuState = 18;
                rebuildLayout();
            }
        } else if (cityMode2 == 2) {
        }
        refreshFlag = false;
        finished = false;
    }

    /**
     * Adds one row of lastRegion height per name on the current page. Busy is cleared only for a
     * non-empty page. The cursor always returns to row 0.
     */
    static void resetRows() {
        ListWidget.clearRows(repairWallKey);
        if (cityNameGrid != null && cityNameGrid[mainPhase] != null) {
            for (int i = 0; i < cityNameGrid[mainPhase].length; i++)
                ListWidget.addRow(repairWallKey, lastRegion);
            if (cityNameGrid[mainPhase].length != 0)
                cityBusy[mainPhase] = false;
        }
        ListWidget.setSelected(repairWallKey, 0);
    }

    /**
     * applyEvent and loadSlots read the same stream in turn, so the event fields must come before
     * the slot block.
     */
    public static void handleStep(String s1) {
        if (DataReader.readByte(s1) == 1)
            RecordTable.load(s1);
        else {
            int prevMode = cityMode2;
            applyEvent(s1);
            loadSlots(s1);
            if (prevMode != cityMode2) {
            }
        }
        finished = false;
        TipDialog.tipShowing = false;
    }

    /**
     * Returns 1 after setting announceFlagA and requesting. It returns 2 when cursor 0 is
     * confirmed with the flag already set, and 0 when cursor 1 is confirmed with the flag clear.
     * It returns -1 otherwise.
     */
    public static int checkAnnounce() {
        int curpage = 2;
        String temp = ViewBridge.getViewText("announce");
        // Empty text never overwrites announceText.
        if (!temp.equals("") && !temp.equals(announceText))
            announceText = temp;

        if (GaugeRegistry.handleInput("announce", announceState == 0 ? 3 : 2) == 2)
            announceState = 1;
        else if (announceState == 0 && GaugeRegistry.getValues("announce")[7] <= GaugeRegistry.getValues("announce")[3])
            announceState = 1;

        if (announceState == 1)
            if (MenuManager.getCursor("announce") == 0)
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    announceState = 0;
                    ViewBridge.resetInput();
                }

        // These two keys jump to the first line and to the last used line (findFreeLine - 1).
        if (ViewBridge.isKeyDown(131072)) {
            announceState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("announce", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            announceState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("announce", MenuManager.findFreeLine("announce") - 1);
            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("announce", 3).endsWith("2")) {
            byte cursor = MenuManager.getCursor("announce");
            if (cursor == 0) {
                if (announceFlagA == 0) {
                    announceFlagA = 1;
                    showAnnounceButtons(1);
                    return 1;
                }
                if (announceFlagA == 1)
                    return curpage;
            } else if (cursor == 1) {
                if (announceFlagA == 0) {
                    MenuManager.removeList("announce", true);
                    return 0;
                }
                // Cursor 1 with the flag set clears the flag, requests 0 and falls through to
                // return -1.
                if (announceFlagA == 1) {
                    announceFlagA = 0;
                    showAnnounceButtons(0);
                }
            }
        }

        return -1;
    }

    /**
     * Events for a different city id are ignored, and the rest of s1 is not read here. cooldownMs
     * holds an absolute time: now plus the relative milliseconds read. Now 1,000,000 with 5,000
     * read gives 1,005,000.
     */
    private static void applyEvent(String s1) {
        long tToday = GameFlow.serverClock();
        long tId = DataReader.readLong(s1);
        if (cityId3 == tId) {
            cityMode2 = DataReader.readByte(s1);
            if (cityMode2 == 0) {
                resultKey = DataReader.readString(s1);
                cooldownMs = tToday + DataReader.readInt(s1);
                enrollCount = DataReader.readShort(s1);
                parseEntry(0, s1);
            } else if (cityMode2 == 1) {
                firstType = DataReader.readByte(s1);
                cooldownMs = tToday + DataReader.readInt(s1);
                defenderCount = DataReader.readInt(s1);
                targetCount = DataReader.readInt(s1);
            } else if (cityMode2 == 2) {
                firstType = DataReader.readByte(s1);
                // Mode 2 adds 2000 ms more, so the same input gives 1,007,000.
                cooldownMs = tToday + DataReader.readInt(s1) + 2000L;
            }
            // All three modes set cityMode to 12 and differ only in menuState (0, 12, 22). Any
            // other mode leaves both unchanged.
            if (cityMode2 == 0) {
                cityMode = 12;
                menuState = 0;
                setPendingCommand(cityName3);
            } else if (cityMode2 == 1) {
                cityMode = 12;
                menuState = 12;
                setPendingCommand(cityName3);
            } else if (cityMode2 == 2) {
                cityMode = 12;
                menuState = 22;
                setPendingCommand(cityName3);
            }
            finished = false;
            TipDialog.tipShowing = false;
        }
    }

    /**
     * The list starts below image 2503 plus a 5 px gap. Rows are added only when setBounds returns
     * 0 and owner ids are loaded, one 60 px row per owner.
     */
    static void layoutPlayer() {
        int ew = 0;
        ew = ResHub.getImageHeight(2503, 0);
        short[] kw = {panelRect[0], (short) (panelRect[1] + ew + 5),
                (short) (panelRect[2] - 10), (short) (panelRect[3] - (ew + 5))};
        ListWidget.remove("player");
        if (ListWidget.create("player", kw) == 0 &&
                cityOwnerIds != null) {
            for (int i = 0; i < cityOwnerIds.length; i++)
                ListWidget.addRow("player", 60);

        }

        int s = TipDialog.getFrameHeight(8);
        // kk is the gap between the bottom buttons. With margin 5 and a list width of 300, kk is
        // (300-60-150)/3 = 30, which puts the buttons at offsets 0, 90 and 170.
        int kk = (listRect[2] - (margin * 2 + 50) - (margin * 2 + 40) * 3) / 3;
        firstRect = new int[]{listRect[0], listRect[1] + listRect[3] + 3, margin * 2 + 50, s};
        listOffsets = new int[]{listRect[0] + kk + (margin * 2 + 50), listRect[1] + listRect[3] + 3, margin * 2 + 40, s};
        listPositions = new int[]{kk * 2 + listRect[0] + (margin * 2 + 50) + (margin * 2 + 40), listRect[1] + listRect[3] + 3,
                margin * 2 + 40, s};
        itemCount = 0;
        ViewBridge.removeView("compage");
    }

    /**
     * kind selects the record layout, and each block begins with a short count. Any other kind
     * reads nothing, leaves the arrays as they were and sets candidateCount to 0.
     */
    private static void loadSlots(String key) {
        byte kind = DataReader.readByte(key);
        int tCount;
        int i;
        if (kind == 0) {
            tCount = DataReader.readShort(key);
            officialNames = new String[tCount];
            recruitCodes = new short[tCount];
            recruitRanks = new byte[tCount];
            officialIds = new short[tCount];
            for (i = 0; i < tCount; i++) {
                officialNames[i] = DataReader.readString(key);
                recruitCodes[i] = DataReader.readShort(key);
                recruitRanks[i] = DataReader.readByte(key);
                officialIds[i] = DataReader.readShort(key);
            }
        } else if (kind == 1) {
            tCount = DataReader.readShort(key);
            defenderNames = new String[tCount];
            defenderIcons = new short[tCount];
            defenderLevels = new byte[tCount];
            defenderSupport = new short[tCount];
            defenderTroops = new int[tCount];
            for (i = 0; i < tCount; i++) {
                defenderNames[i] = DataReader.readString(key);
                defenderIcons[i] = DataReader.readShort(key);
                defenderLevels[i] = DataReader.readByte(key);
                defenderSupport[i] = DataReader.readShort(key);
                defenderTroops[i] = DataReader.readInt(key);
            }
        } else if (kind == 2) {
            tCount = DataReader.readShort(key);
            rivalNames = new String[tCount];
            slotSizeV2 = new short[tCount];
            rivalLevels = new byte[tCount];
            idList = new long[tCount];
            rivalScores = new long[tCount];
            chosenFlags = new boolean[tCount];
            rivalAttackTroops = new short[tCount];
            slotMaxV2 = new int[tCount];
            enemyLeft = new int[tCount];
            for (i = 0; i < tCount; i++) {
                rivalNames[i] = DataReader.readString(key);
                slotSizeV2[i] = DataReader.readShort(key);
                rivalLevels[i] = DataReader.readByte(key);
                idList[i] = DataReader.readLong(key);
                rivalScores[i] = DataReader.readLong(key);
                chosenFlags[i] = DataReader.readBoolean(key);
                // Chosen rivals carry no troop, max or remaining fields in the stream. Those
                // entries keep the zero values of the freshly allocated arrays.
                if (!chosenFlags[i]) {
                    rivalAttackTroops[i] = DataReader.readShort(key);
                    slotMaxV2[i] = DataReader.readInt(key);
                    enemyLeft[i] = DataReader.readInt(key);
                }
            }
        } else
            tCount = 0;

        candidateCount = tCount;
        if (kind == 0) {
            // flags must be non-null here. flags[0] of 0 leads to state 4 with a list of tCount
            // rows, and 1 leads to state 6. Other values leave menuState unchanged.
            if (flags[0] == 0) {
                menuState = 4;
                setLayout(tCount);
            } else if (flags[0] == 1) {
                menuState = 6;
                initSupportLayout();
            }

        } else if (kind == 1)
            if (firstType == 0) {
                stage = 1;

            } else if (firstType == 1) {
                stage = 2;
            }
    }
    static int[] neighborRect;

    static byte cityLoaded;
    static long[] cityIds2;

    static byte[] cityLevels2;
    static String[] cityNames;
    static short[] cityHpValues;
    static short[] cityMaxHpValues;
    static byte[] cityFlagsA;
    static byte[] cityFlagsB;
    static byte[] cityFlagsC;

    static int[] cityTroopsA;
    static int[] cityTroopsB;
    static int[] cityTroopsC;
    static int[] cityGoldA;
    static int[] cityGoldB;
    static int[] cityGoldC;
    static short[] cityPopA;

    static byte lastAction;
    static short[] cityMaxHp;
    static short[] cityPopB;
    static String[] cityOwnerNames;
    static byte[] cityOwnerLevels;
    static String[] cityGuildNames;
    static String[] cityLeaderNames;

    static int headerA;
    static int currentPageNum;
    static byte[] dataTypes;
    static String[] dataNames;
    static byte[] dataLevels;
    static byte[] dataFlags;
    static String[] dataTitles;
    static String[] dataDescriptions;
    static long[] dataTimes;

    static int[] dataCounts;
    static String[] dataLabels;
    static long[] dataStartTimes;
    static long[] dataEndTimes;
    static short[] dataPosX;
    static byte[] dataStates;
    static byte[] dataStatuses;
    static byte[] dataKinds;
    static String[] dataUnits;
    static byte[] dataCodes;
    static short[] dataPosY;
    static String[][] cityNames2;
    static short[][] cityIconIds;
    static byte[][] byteTable;
    static short[][] cityOfficeIds;

    public static long cityId;
    static int cityTypeCode;
    public static String cityDescription;
    public static String cityOwner2;
    /**
     * Gap scales with screen width: 240 gives 5 and 480 gives 10. Integer division rounds down, so
     * 176 gives 3. Screen size is read once, when the class loads.
     */
    static int iconGap = CityMenu.screenWidth * 5 / 240;
    static int STATE_ROLE_INFO = 3;
    static int STATE_CITY_DETAIL = 4;
    static int STATE_MANAGE = 5;
    static int marginSmall = 4;
    static int marginMedium = 9;
    static int marginLarge = 15;

    /**
     * Handles one input frame for the paged player list. itemCount is the cursor: 0..size-1 are
     * rows, size is the page-number box, size+1 the previous-page icon and size+2 the next-page
     * icon. Returns 0 when nothing was acted on, 1 when input was consumed, 2 when the cursor left
     * the top and 3 when it left the bottom.
     */
    static int handlePlayerSelection()
    {
        boolean flag = false;
        int size = ListWidget.getCount("player");
        // A tap on any of the three page controls only moves the cursor onto it. With an empty
        // list the tap is swallowed, so a page with no rows cannot be paged from here.
        if (ViewBridge.pressKey(1, listOffsets[0], listOffsets[1], listOffsets[2], listOffsets[3]))
        {
            if (0 != size)
            {
                itemCount = size + 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        else if (ViewBridge.pressKey(1, firstRect[0], firstRect[1], firstRect[2], firstRect[3]))
        {
            if (0 != size)
            {
                itemCount = size + 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        else if (ViewBridge.pressKey(1, listPositions[0], listPositions[1], listPositions[2], listPositions[3]))
        {
            if (0 != size)
            {
                itemCount = size + 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        // Keys move the cursor among the page controls only once it is past the last row; row
        // movement is left to ListWidget below.
        if (itemCount >= size)
        {
            if (ViewBridge.isKeyDown(2))
            {
                itemCount++;
                ViewBridge.resetInput();
                // Moving down from size+2 puts the cursor back on size+2 and reports leaving the
                // bottom.
                if (itemCount == size + 3)
                {
                    itemCount--;
                    return 3;
                }
            }
            else if (ViewBridge.isKeyDown(1))
            {
                itemCount--;
                ViewBridge.resetInput();
                if (itemCount == -1)
                {
                    itemCount = 0;
                    return 2;
                }
            }
            else if (ViewBridge.isKeyDown(65536))
            {
                flag = true;
                ViewBridge.resetInput();
            }
        }
        // handleInput encodes its result. At or above 10000 means confirm on row (value - 10000).
        // At or below -100 means row -(value + 100) was touched. Otherwise it is the new row, and
        // -1 means the cursor left the top.
        int i = ListWidget.update("player", 3);
        if (i >= 10000)
        {
            itemCount = i;
            itemCount -= 10000;
            flag = true;
        }
        else if (i <= -100)
        {
            itemCount = -(i + 100);
            return 1;
        }
        else if (itemCount < size)
        {
            itemCount = i;
            if (itemCount == -1)
            {
                return 2;
            }
        }
        String s = ViewBridge.getViewText("compage");
        // A new page is requested only for a numeric entry that differs from the current page,
        // while a page count is known, data is loaded and no request is pending. isWaiting is set
        // by drawPlayerList.
        if (!s.equals("") && ScreenInfo.isNumeric(s) && headerA != 0 && !isWaiting && cityOwnerIds != null && !s.equals((new StringBuilder()).append("").append(currentPageNum).toString()))
        {
            int j = ScreenInfo.parseInt(s);
            // Out-of-range page numbers are ignored and the input view stays open.
            if (j >= 1 && j <= headerA)
            {
                sendCityRoleList(j, cityId, RecordTable.getName(cityId));
                ListWidget.clearRows("player");
                hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
                ViewBridge.removeView("compage");
            }
        }
        if (cityOwnerIds == null)
        {
            TipDialog.enableGlass();
        }
        if (flag)
        {
            openSelectedPlayer();
        }
        else
        {
            return 0;
        }
        return 1;
    }

    /**
     * Acts on the cursor: opens a row, the page-number input or a page step. The previous step is
     * skipped on page 1 and the next step on the last page (headerA).
     */
    static void openSelectedPlayer()
    {
        int j = ListWidget.getCount("player");
        if (itemCount < j)
        {
            // Selecting one's own name leaves this menu for the role screen instead of showing the
            // role panel.
            if (dataNames[itemCount].equals(Role.getName()))
            {
                RoleManager.init();
                GameFlow.setState(42);
                return;
            }
            AllianceScreen.setRoleInfo(dataNames[itemCount], dataTypes[itemCount], cityOwnerIds[itemCount], dataLevels[itemCount],
                    dataFlags[itemCount], dataTitles[itemCount], dataDescriptions[itemCount], dataTimes[itemCount],
                    dataCounts[itemCount], dataLabels[itemCount], dataStartTimes[itemCount], dataPosX[itemCount],
                    dataStates[itemCount], dataStatuses[itemCount], dataEndTimes[itemCount], dataKinds[itemCount],
                    dataUnits[itemCount], dataCodes[itemCount], dataPosY[itemCount], cityMaxHp[itemCount], cityMaxHp[itemCount]);
            resetPanel();
            baseX = STATE_ROLE_INFO;
            UiState.dragging = true;
            return;
        }
        if (itemCount == j)
        {
            // The input view is seeded with the current page number, which handlePlayerSelection
            // compares against to detect a change.
            ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null), (new StringBuilder()).append("").append(currentPageNum).toString(), 0, 1, 5, 1, false);
            return;
        }
        if (itemCount == j + 1)
        {
            if (currentPageNum > 1)
            {
                sendCityRoleList(currentPageNum - 1, cityId, RecordTable.getName(cityId));
                ListWidget.clearRows("player");
                hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            }
            return;
        }
        if (itemCount == j + 2 && currentPageNum < headerA)
        {
            sendCityRoleList(currentPageNum + 1, cityId, RecordTable.getName(cityId));
            ListWidget.clearRows("player");
            hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            return;
        }
    }

    /**
     * Draws the rows, or a hint while there is no data, then the three page controls. The cursor
     * frame is drawn only while listOffset is 1.
     */
    static void drawPlayerList()
    {
        byte byte0;
        if (listOffset == 1)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        ResHub.drawRes(3309, panelRect[0], panelRect[1], 0);
        ListWidget.drawScrollBar("player", panelRect[0] + ListWidget.getBounds("player")[2] + 5, ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[3]);
        int j1 = ListWidget.getCount("player");
        if (cityOwnerIds != null && ListWidget.getCount("player") != 0)
        {
            isWaiting = false;
            short x = ListWidget.getBounds("player")[0];
            short y = ListWidget.getBounds("player")[1];
            short width = ListWidget.getBounds("player")[2];
            // Every row gets an equal share of the content height, less a 3-pixel gap.
            int itemHeight = ListWidget.getBounds("player")[5] / ListWidget.getCount("player") - 3;
            int clip[] = GraphicsFacade.getClipBounds();
            // The clip is widened by 3 pixels above and below so the cursor frame, which extends 3
            // pixels past a row, is not cut off. The previous clip is restored after the loop.
            GraphicsFacade.setClip(x, y - 3, panelRect[2] - 3, ListWidget.getBounds("player")[3] + 6);
            int top = y - ListWidget.getBounds("player")[4];
            for (int i = 0; i < j1; i++)
            {
                int itemY = ListWidget.getItemY("player", i);
                // Only rows that overlap the visible window after subtracting the scroll offset
                // (rect[4]) are drawn.
                if (itemY - ListWidget.getBounds("player")[4] <= ListWidget.getBounds("player")[3] && itemY - ListWidget.getBounds("player")[4] + itemHeight > 0)
                {
                    TipDialog.drawPanel9(5, x, top + itemY, width, itemHeight);
                    short icon = TipDialog.resolveIcon(dataPosY[i], 0);
                    ResHub.drawRes(icon, x + 5, top + itemY + (itemHeight - ResHub.getImageHeight(icon, 0)) / 2, 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    TipDialog.drawTextLine(dataNames[i], x + 5 + iconWidth + iconGap, top + itemY, 0, 13421772);
                    TipDialog.drawTextLine((new StringBuilder()).append("(").append(dataLevels[i] == 0 ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null)).append(")").toString(),
                            x + 5 + iconWidth + iconGap + GraphicsFacade.stringWidth(dataNames[i]), top + itemY, 0, 16383799);
                    TipDialog.drawTextLine(TextRes.get(223, "di_\u7b49\u7ea7", (String[][])null) + ":" + (int) dataFlags[i], x + 5 + iconWidth + iconGap, top + itemY + 20, 0, 15204202);
                    TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + dataLabels[i], iconWidth + (x + 5) + iconGap, top + itemY + 40, 0, 3381657);
                    if (itemCount == i && byte0 != 0)
                    {
                        TipDialog.drawPanel9(3, x - 2, itemY + top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else
        {
            // isWaiting stays true until data with at least one row arrives, which blocks page
            // requests typed in the meantime.
            isWaiting = true;
            TipDialog.drawPanel9(5, ListWidget.getBounds("player")[0], ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[2], ListWidget.getBounds("player")[3]);
            TipDialog.drawTextLine(hintText, ListWidget.getBounds("player")[0] + 5, ListWidget.getBounds("player")[1] + 5, 0, 13421772);
        }
        TipDialog.drawLabeledBox(listOffsets[0], listOffsets[1], 8, listOffsets[2], currentPageNum + "/" + headerA, itemCount == j1 && byte0 != 0);
        TipDialog.drawCenteredIcon(firstRect[0], firstRect[1], 8, firstRect[2], 2612, itemCount == j1 + 1 && byte0 != 0);
        TipDialog.drawCenteredIcon(listPositions[0], listPositions[1], 8, listPositions[2], 2617, itemCount == j1 + 2 && byte0 != 0);
    }

    static void resetPanel()
    {
        AllianceScreen.resetPage(0);
        panelState = 0;
    }

    /**
     * Returns -1 without polling unless the panel is in state 0.
     */
    static int pollPanelResult()
    {
        if (panelState == 0)
        {
            return AllianceScreen.processKingAction();
        } else
        {
            return -1;
        }
    }

    static void updatePanel()
    {
        if (panelState == 0)
        {
            AllianceScreen.renderKingState();
        }
    }

    /**
     * Places the cancel button 3 pixels below listRect and rebuilds the neighbor list with one
     * 55-pixel row per entry of cityIds2. The per-city arrays read in openNeighbor must be at
     * least that long.
     */
    static void initNeighborList()
    {
        int index = 0;
        int j = TipDialog.getFrameHeight(8);
        cancelButtonRect = (new short[] {
            (short)(listRect[0] + 2), (short)(listRect[1] + listRect[3] + 3), 50, (short)j
        });
        ListWidget.remove("neighbor");
        // Rows are added only when create returns 0. A null cityIds2 leaves the list empty.
        if (ListWidget.create("neighbor", new short[] {panelRect[0], panelRect[1], panelRect[2], panelRect[3]}) == 0 && cityIds2 != null)
        {
            for (; index < cityIds2.length; index++)
            {
                ListWidget.addRow("neighbor", 55);
            }
        }
    }

    /**
     * Input for the neighbor list. Here the cursor value equal to the row count stands for the
     * cancel button. Returns 1 when the cancel button is hit or a row is touched, 3 on moving down
     * from the cancel button, 2 on leaving the top of the list, and 0 otherwise, including after a
     * confirm.
     */
    static int handleNeighborInput()
    {
        boolean flag = false;
        int i = ListWidget.getCount("neighbor");
        // Both the button tap and key 0x20000 only move the cursor onto the cancel button and
        // consume the frame. Acting on it needs a further confirm.
        if (ViewBridge.pressKey(1, cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]))
        {
            neighborCursor = i;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(0x20000))
        {
            neighborCursor = i;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        else
        {
            if (neighborCursor == i)
            {
                if (ViewBridge.isKeyDown(2))
                {
                    ViewBridge.resetInput();
                    return 3;
                }
                if (ViewBridge.isKeyDown(1))
                {
                    neighborCursor--;
                    ViewBridge.resetInput();
                }
                else if (ViewBridge.isKeyDown(0x10000))
                {
                    neighborCursor = i;
                    flag = true;
                    ViewBridge.resetInput();
                }
            }
            int j = ListWidget.update("neighbor", 3);
            if (j >= 10000)
            {
                neighborCursor = j - 10000;
                flag = true;
            }
            else if (j <= -100)
            {
                neighborCursor = -j - 100;
                return 1;
            }
            else if (neighborCursor < i)
            {
                neighborCursor = j;
                if (neighborCursor == -1)
                {
                    return 2;
                }
            }

            if (flag)
            {
                openNeighbor();
            }
            return 0;
        }
        return 1;
    }

    /**
     * The cancel position only shows a message. A row copies that city's fields into the detail
     * view and switches to it.
     */
    static void openNeighbor()
    {
        int i = ListWidget.getCount("neighbor");
        if (neighborCursor == i)
        {
            TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
        }
        else if (neighborCursor < i)
        {
            UiState.dragging = true;
            setCityDetails(
                cityNames[neighborCursor], cityOwnerNames[neighborCursor], cityOwnerLevels[neighborCursor], cityGuildNames[neighborCursor], cityLeaderNames[neighborCursor],
                cityIds2[neighborCursor], cityTroopsA[neighborCursor],
                cityTroopsB[neighborCursor], cityTroopsC[neighborCursor], cityGoldA[neighborCursor], cityHpValues[neighborCursor],
                cityMaxHpValues[neighborCursor], cityGoldB[neighborCursor],
                cityGoldC[neighborCursor], cityLevels2[neighborCursor], cityFlagsA[neighborCursor], cityFlagsB[neighborCursor],
                cityFlagsC[neighborCursor], cityPopA[neighborCursor], cityPopB[neighborCursor], false, "",
                (byte)-1, null, null);
            reopenCityMenu();
            showNeighborView();
        }
    }

    static void drawNeighborList()
    {
        byte byte0 = 0;
        if (listOffset == 1)
        {
            byte0 = 1;
        }
        int i = ListWidget.getCount("neighbor");
        int j = panelRect[0];
        int k = panelRect[1];
        short word0 = ListWidget.getBounds("neighbor")[2];
        short word1 = ListWidget.getBounds("neighbor")[3];
        // The placeholder is drawn only when there is neither data nor any row.
        if (cityIds2 == null && i == 0)
        {
            TipDialog.drawPanel9(5, j, k, word0, word1);
            String s = "";
            if (cityIds2 == null)
            {
                s = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            }
            else if (i == 0)
            {
                s = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null);
            }
            j += 5;
            k += 5;
            TipDialog.drawTextLine(s, j, k, 0, 8321219);
        }
        else
        {
            int clip[] = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(j, k - 3, word0, word1);
            int k1 = k - ListWidget.getBounds("neighbor")[4];
            // From here k is the row height, not the top edge. The list top was saved in k1 first.
            k = ListWidget.getBounds("neighbor")[5] / ListWidget.getCount("neighbor") - 3;
            for (int i1 = 0; i1 < i; i1++)
            {
                int l = ListWidget.getItemY("neighbor", i1);
                if (l - ListWidget.getBounds("neighbor")[4] <= word1 && l - ListWidget.getBounds("neighbor")[4] + k > 0)
                {
                    TipDialog.drawPanel9(5, j, k1 + l, word0 - 10, k);
                    short word2 = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevels2[i1]), 0);
                    int j1 = ResHub.getImageHeight(word2, 0);
                    int l1 = ResHub.getImageWidth(word2, 0);
                    ResHub.drawRes(word2, j + 5, (k - j1) / 2 + (k1 + l), 0);
                    // The kind name must be non-empty, since substring(0, 1) throws on an empty
                    // string.
                    String s2 = RecordTable.cityName(cityLevels2[i1]).substring(0, 1);
                    String s1 = (new StringBuilder()).append(cityNames[i1]).append("(").append(s2).append(" ").append(cityHpValues[i1]).append(",").append(cityMaxHpValues[i1]).append(")").toString();
                    TipDialog.drawTextLine(s1, j + 10 + l1, k1 + l + ((k / 2) - lineHeight), 0, 15121270);
                    s1 = (new StringBuilder()).append(TextRes.get(191, "di_\u5c5e\u56fd", (String[][])null)).append(cityGuildNames[i1]).append("(").append(cityLeaderNames[i1]).append(")").toString();
                    TipDialog.drawTextLine(s1, j + 10 + l1, k1 + l + (k / 2), 0, 15204202);
                    if (i1 == neighborCursor && byte0 != 0)
                    {
                        TipDialog.drawPanel9(3, j - 2, (k1 + l) - 3, word0 - 6, k + 6);
                    }
                }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawCenteredIcon(cancelButtonRect[0], cancelButtonRect[1], 8, cancelButtonRect[2], 2554, byte0 != 0 && neighborCursor == i);
    }

    static void showNeighborView()
    {
        baseX = STATE_CITY_DETAIL;
        lastListIndex = 0;
    }

    static int pollNeighborResult()
    {
        if (lastListIndex == 0)
        {
            return updateCityMode();
        } else
        {
            return -1;
        }
    }

    static void updateNeighborPanel()
    {
        if (lastListIndex == 0)
        {
            drawCityMode();
        }
    }

    /**
     * Builds the manage list with seven rows, one for each action code 0..6 in applyManageAction.
     * The list is half the panel width and starts a quarter of the way in. For example, a
     * 200-pixel panel gives x + 50 and width 100. Its height shrinks by 2 * (pageIndex + 10).
     */
    static void initManageList()
    {
        byte byte0 = 0;
        RoleManager.talentMode = 43;
        int j = panelRect[2] / 2;
        int k = TipDialog.getFrameHeight(22);
        ListWidget.remove("manage");
        short bounds[] = new short[4];
        bounds[0] = (short)(panelRect[0] + panelRect[2] / 4);
        bounds[1] = (short)(panelRect[1] + 10 + pageIndex);
        bounds[2] = (short)j;
        bounds[3] = (short)(panelRect[3] - (pageIndex + 10) * 2);
        if (ListWidget.create("manage", bounds) == 0)
        {
            for (; byte0 < 7; byte0++)
            {
                ListWidget.addRow("manage", k);
            }

        }
    }

    /**
     * Returns 3 by default, which covers the cursor at the row count. It returns 2 for leaving the
     * top, 1 after a confirm (which runs the action) or a touch, and 0 for plain movement.
     */
    static int handleManageInput()
    {
        byte byte0 = 3;
        lastKeyCode = ListWidget.update("manage", 3);
        if (lastKeyCode == -1)
        {
            byte0 = 2;
        } else
        if (lastKeyCode != ListWidget.getCount("manage"))
        {
            if (lastKeyCode >= 10000)
            {
                lastKeyCode -= 10000;
                applyManageAction();
                byte0 = 1;
            } else
            if (lastKeyCode <= -100)
            {
                lastKeyCode = -(lastKeyCode + 100);
                byte0 = 1;
            } else
            {
                if (lastKeyCode == -1)
                {
                    lastKeyCode = 0;
                }
                byte0 = 0;
            }
        }
        return byte0;
    }

    /**
     * Every action except 6 runs only when the city's label equals the player's name. Otherwise
     * MAX_ALPHA is set to 88 and a prompt is shown. Each permitted action leaves its own MAX_ALPHA
     * value, from 99 down to 93.
     */
    static void applyManageAction()
    {
        if (lastKeyCode == 0)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 99;
                RoleManager.panelMode = 30;
                RoleManager.cityDetailActive = true;
                openCityPanel();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 1)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 98;
                RoleManager.panelMode = 40;
                RoleManager.cityDetailActive = true;
                initTalentScreen();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 2)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 97;
                RoleManager.panelMode = 50;
                RoleManager.cityDetailActive = true;
                showTaxDialog();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 3)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 96;
                RoleManager.panelMode = 60;
                RoleManager.cityDetailActive = true;
                loadCityData();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 4)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 95;
                RoleManager.panelMode = 61;
                RoleManager.cityDetailActive = true;
                showAnnounce(RecordTable.getDescription(cityId));
                ViewBridge.showView("announce", TextRes.get(225, "di_\u6807\u9898\u7f16\u8f91\u516c\u544a", (String[][])null), announceText, 0, 0, 15, 0, false);
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 5)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 94;
                RoleManager.panelMode = 80;
                RoleManager.cityDetailActive = true;
                openHomePanel();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 6)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 93;
                RoleManager.panelMode = 29;
                RoleManager.cityDetailActive = true;
                // Action 6 opens for anyone. A non-owner additionally sets cityPanelDirty.
                enterCity(2);
            } else
            {
                MAX_ALPHA = 93;
                RoleManager.panelMode = 29;
                RoleManager.cityDetailActive = true;
                enterCity(2);
                RoleManager.cityPanelDirty = true;
            }
        }
        // Runs for every code, including one outside 0..6.
        UiState.dragging = true;
        UiState.applyFlags((byte)2);
    }

    public static void show()
    {
        disposeViews();
        setPage(STATE_IDLE);
        UiState.setEnabledIfSmall(false);
    }

    static void setMode(byte byte0)
    {
        lastAction = byte0;
    }

    /**
     * Entering STATE_IDLE rebuilds the menu and reopens a saved sub-state when getCityMenuState
     * returns a positive value.
     */
    public static void setPage(int i)
    {
        baseX = i;
        if (baseX == STATE_IDLE)
        {
            i = getCityMenuState();
            initCityMenu();
            if (i > 0)
            {
                openCityMenu(i);
            }
        }
    }

    /**
     * Request 4870: one byte, then a short. Both casts truncate, so i = 300 is sent as 44.
     */
    static void sendRepairRankRequest(int i, int j)
    {
        DataReader.begin("reqRepairRank");
        DataReader.writeByte("reqRepairRank", (byte)i);
        DataReader.writeShort("reqRepairRank", (short)j);
        byte abyte0[] = DataReader.toBytes("reqRepairRank");
        DataReader.release("reqRepairRank");
        PacketQueue.add((short)4870, abyte0);
    }

    /**
     * Draws one official card from row 0 of the tables. The highlight colours apply only while
     * listAction is 0 and activeIndex is i.
     */
    static void drawOfficialCard(int i, int j, int k, int l, int i1)
    {
        boolean flag;
        if (listAction == 0 && activeIndex == i)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        short icon = TipDialog.resolveIcon(cityIconIds[0][i], 0);
        int k1 = ResHub.getImageHeight(icon, 0);
        int l1 = ResHub.getImageWidth(icon, 0);
        ResHub.drawRes(icon, j, (i1 - k1) / 2 + k, 0);
        int textX = j + 5;
        // The two text lines sit 1/3 and 4/3 of a font height below k. With a 12-pixel font that
        // is 4 and 16.
        TipDialog.drawTextLine(cityNames2[0][i] + "("
                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] {{"\u7b49\u7ea7", "" + (int) byteTable[0][i]}}) + ")",
                iconGap + (textX + l1), k + GraphicsFacade.getFontHeight() / 3, 0, flag ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[0][i]), iconGap + (textX + l1),
                k + GraphicsFacade.getFontHeight() * 4 / 3, 0, flag ? 3381657 : UiState.palette[2]);
    }

    /**
     * Request 4875: the action byte, then a flag byte. Flag 1 is followed by the name s, and flag
     * 0 by the id l. When s is non-null, l is not sent.
     */
    static void sendApplyFiefRequest(int i, long l, String s)
    {
        DataReader.begin("reqApplyFief");
        DataReader.writeByte("reqApplyFief", (byte)i);
        if (s != null)
        {
            DataReader.writeByte("reqApplyFief", (byte)1);
            DataReader.writeString("reqApplyFief", s);
        } else
        {
            DataReader.writeByte("reqApplyFief", (byte)0);
            DataReader.writeLong("reqApplyFief", l);
        }
        byte abyte0[] = DataReader.toBytes("reqApplyFief");
        DataReader.release("reqApplyFief");
        PacketQueue.add((short)4875, abyte0);
    }

    /**
     * Stores the passed arrays themselves, not copies. cityIndex keeps only the low byte of i.
     * cityLoaded is set before the rects and the fixed city are set up.
     */
    public static void enterCity(int i, long l, int ai[], int ai1[], int j)
    {
        cityIdA = l;
        cityIds = ai;
        cityLevels = ai1;
        announceFlag = j;
        cityIndex = (byte)i;
        cityLoaded = 1;
        initRepairRects();
        setFixedCity(i);
    }

    /**
     * A non-null s is drawn as the caption, otherwise the caption is looked up by code i. i and s
     * are then reused for the position and the body text.
     */
    public static void drawAnnouncement(int i, String s)
    {
        if (s != null)
        {
            UiState.drawCaption(s);
        } else
        {
            UiState.drawCaptionCode((short)i);
        }
        i = TipDialog.layoutX + 5;
        int j = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, i, j, panelWidth, panelHeight);
        GaugeRegistry.draw("announce", panelWidth + i, j + 3, panelHeight - 6);
        s = TextRes.get(197, "di_\u6ca1\u6709\u516c\u544a", (String[][])null);
        // A non-empty announceText always wins. Otherwise actionResult chooses between the two
        // placeholder texts. announceText must not be null.
        if (actionResult != 0)
        {
            s = TextRes.get(2269, "di_\u6ca1\u6709\u5ba3\u8a00", (String[][])null);
        }
        if (!announceText.equals(""))
        {
            s = announceText;
        }
        // The text is shifted up by the gauge's scroll value (index 5) and clipped to the panel.
        TipDialog.drawOutlinedAreaText(s, i + 5, (j + 5) - GaugeRegistry.getValues("announce")[5], i, j, panelWidth, panelHeight, 13421772, 0);
        MenuManager.drawList("announce", announceState == 1, false);
    }

    /**
     * Caches the index, name and label for the id so later screens avoid repeated lookups. Owner
     * checks in applyManageAction still read RecordTable directly.
     */
    public static void setCityId(long l)
    {
        cityId = l;
        cityId4 = l;
        cityTypeCode = RecordTable.indexOf(cityId);
        cityDescription = RecordTable.getName(l);
        cityOwner2 = RecordTable.getLabel(l);
    }

  /**
   * All state is static, so only one city menu's data is held at a time. Each setter overwrites the
   * previous city.
   */

  // packet
  public static void sendCityConnect(long id, String name) {
    DataReader.begin("reqCityConnectCities");
    if (name != null) {
        DataReader.writeByte("reqCityConnectCities", (byte) 1);
        DataReader.writeString("reqCityConnectCities", name);
    } else {
        DataReader.writeByte("reqCityConnectCities", (byte) 0);
        DataReader.writeLong("reqCityConnectCities", id);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityConnectCities");
    DataReader.release("reqCityConnectCities");
    PacketQueue.add((short) 4891, encodedAugmentsData);
  }

  public static void sendCityCollection(long id, String name, byte type) {
    DataReader.begin("reqCityCollection");
    if (name != null) {
        DataReader.writeByte("reqCityCollection", (byte) 1);
        DataReader.writeString("reqCityCollection", name);
    } else {
        DataReader.writeByte("reqCityCollection", (byte) 0);
        DataReader.writeLong("reqCityCollection", id);
    }
    DataReader.writeByte("reqCityCollection", type);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityCollection");
    DataReader.release("reqCityCollection");
    PacketQueue.add((short) 4912, encodedAugmentsData);
  }

  public static void openCityPool(long id, String name, byte kind, int posX, int posY) {
    // tier picked from the number of entries in RecordTable.getOwnIds(), capped at the last one
    int idx = 8;
    int[] poolSizes = {1000, 2000, 5000, 10000, 20000, 80000, 200000, 500000, 1500000};
    int last = RecordTable.getOwnIds().length - 1;
    if (last < 0) {
      idx = 0;
    } else if (last <= 8) {
      idx = last;
    }
    poolAmount = poolSizes[idx];
    cityId = id;
    cityKind = kind;
    CityMenu.posX = posX;
    menuPosition = posY;
    detectStage = 0;
    // showOpenFiefDialog formats its text from poolAmount, posX and menuPosition, so those fields
    // must be set before this call.
    showOpenFiefDialog(name);
  }

  public static void sendCityFiefList(long id, String name, int page) {
    DataReader.begin("reqCityFiefList");
    // A constant 0 byte precedes the selector here, unlike the other city requests.
    DataReader.writeByte("reqCityFiefList", (byte) 0);
    if (name != null) {
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeString("reqCityFiefList", name);
    } else {
        DataReader.writeByte("reqCityFiefList", (byte) 0);
        DataReader.writeLong("reqCityFiefList", id);
    }
    DataReader.writeInt("reqCityFiefList", page);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityFiefList");
    DataReader.release("reqCityFiefList");
    PacketQueue.add((short) 4864, encodedAugmentsData);
  }

  static void sendCityGarrisonList(long id, String name, int kind, int page, long lastId) {
    DataReader.begin("reqCityGarrisonList");
    if (name != null) {
        DataReader.writeByte("reqCityGarrisonList", (byte) 1);
        DataReader.writeString("reqCityGarrisonList", name);
    } else {
        DataReader.writeByte("reqCityGarrisonList", (byte) 0);
        DataReader.writeLong("reqCityGarrisonList", id);
    }
    // kind and page go out as single bytes, so only their low eight bits are sent.
    DataReader.writeByte("reqCityGarrisonList", (byte) kind);
    DataReader.writeByte("reqCityGarrisonList", (byte) page);
    DataReader.writeLong("reqCityGarrisonList", lastId);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityGarrisonList");
    DataReader.release("reqCityGarrisonList");
    PacketQueue.add((short) 4868, encodedAugmentsData);
  }

  public static void sendCityForceExpel(long id, String name, long roleId) {
    DataReader.begin("reqCityForceExpel");
    if (name != null) {
        DataReader.writeByte("reqCityForceExpel", (byte) 1);
        DataReader.writeString("reqCityForceExpel", name);
    } else {
        DataReader.writeByte("reqCityForceExpel", (byte) 0);
        DataReader.writeLong("reqCityForceExpel", id);
    }
    DataReader.writeLong("reqCityForceExpel", roleId);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityForceExpel");
    DataReader.release("reqCityForceExpel");
    PacketQueue.add((short) 4882, encodedAugmentsData);
  }

  public static void sendCityYield(long id, String name, long userId, String userName) {
    DataReader.begin("reqCityYield");
    if (name != null) {
        DataReader.writeByte("reqCityYield", (byte) 1);
        DataReader.writeString("reqCityYield", name);
    } else {
        DataReader.writeByte("reqCityYield", (byte) 0);
        DataReader.writeLong("reqCityYield", id);
    }
    // The target user follows the same rule as the city: a non-null userName is sent instead of
    // userId.
    if (userName != null) {
        DataReader.writeByte("reqCityYield", (byte) 1);
        DataReader.writeString("reqCityYield", userName);
    } else {
        DataReader.writeByte("reqCityYield", (byte) 0);
        DataReader.writeLong("reqCityYield", userId);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityYield");
    DataReader.release("reqCityYield");
    PacketQueue.add((short) 4909, encodedAugmentsData);
  }

  static void sendCityOwnerCampaign(long id, String name, long userId, String userName, int category) {
    DataReader.begin("reqCityOwnerCampaignCtrl");
    if (name != null) {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        DataReader.writeString("reqCityOwnerCampaignCtrl", name);
    } else {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        DataReader.writeLong("reqCityOwnerCampaignCtrl", id);
    }
    if (userName != null) {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        DataReader.writeString("reqCityOwnerCampaignCtrl", userName);
    } else {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        DataReader.writeLong("reqCityOwnerCampaignCtrl", userId);
    }
    DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) category);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityOwnerCampaignCtrl");
    DataReader.release("reqCityOwnerCampaignCtrl");
    PacketQueue.add((short) 4934, encodedAugmentsData);
  }

  public static void sendModifyNotice(long id, String name, String announce) {
    DataReader.begin("reqModifyNotice");
    if (name != null) {
        DataReader.writeByte("reqModifyNotice", (byte) 1);
        DataReader.writeString("reqModifyNotice", name);
    } else {
        DataReader.writeByte("reqModifyNotice", (byte) 0);
        DataReader.writeLong("reqModifyNotice", id);
    }
    DataReader.writeString("reqModifyNotice", announce);
    byte[] encodedAugmentsData = DataReader.toBytes("reqModifyNotice");
    DataReader.release("reqModifyNotice");
    PacketQueue.add((short) 4872, encodedAugmentsData);
  }

  /**
   * roleIds must not be null. Its length goes out as one byte, carrying only the low eight bits,
   * followed by one long per role.
   */
  public static void sendCityGarrison(long id, String name, long[] roleIds) {
    int idx = 0;
    DataReader.begin("reqCityGarrison");
    if (name != null) {
        DataReader.writeByte("reqCityGarrison", (byte) 1);
        DataReader.writeString("reqCityGarrison", name);
    } else {
        DataReader.writeByte("reqCityGarrison", (byte) 0);
        DataReader.writeLong("reqCityGarrison", id);
    }
    // The receiver reads this count before the ids.
    DataReader.writeByte("reqCityGarrison", (byte) roleIds.length);
    for (; idx < roleIds.length; ++idx) {
        DataReader.writeLong("reqCityGarrison", roleIds[idx]);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityGarrison");
    DataReader.release("reqCityGarrison");
    PacketQueue.add((short) 4886, encodedAugmentsData);
  }

  /**
   * This is a linear search by id. Only the first match is updated. Nothing happens when cityIds2
   * is null or the id is absent. The four value arrays must be at least as long as cityIds2.
   */
  public static void updateFiefBounds(long id, int[] caps, int[] stocks) {
    if (cityIds2 != null) {
        int idx = 0;
        while (idx < cityIds2.length) {
            if (id == cityIds2[idx]) {
                cityGoldA[idx] = caps[0];
                cityTroopsC[idx] = caps[1];
                cityTroopsA[idx] = stocks[0];
                cityTroopsB[idx] = stocks[1];
                return;
            }
            ++idx;
        }
    }
  }

  /**
   * The same caps and stocks arrays go to every step. setPointArrays keeps the references, so
   * later changes to these arrays show through cityIds and cityLevels. Both arrays need at least
   * two entries.
   */
  static void applyCityLayout(long id, int[] caps, int[] stocks, int height) {
    setPointArrays(caps, stocks, height);
    setPositions(caps, stocks);
    updateFiefBounds(id, caps, stocks);
    AllianceScreen.updateCityValues(id, caps, stocks);
    CityScene.updateRect(id, caps[0], caps[1], stocks[0], stocks[1]);
  }

  static void showOpenFiefDialog(String cityName) {
    RecordTable.cityName(cityKind).substring(0, 1);
    TipDialog.showPrompt(TextRes.get(200, "re_开辟封地", new String[][] {{"数量1", "" + poolAmount}, {"城池名", cityName}, {"城池规模", ""}, {"城池坐标X", "" + posX}, {"城池坐标Y", "" + menuPosition}}), 0);
    actionType = -1;
  }

  static void setCityBasics(String name, byte level, short x, short height, String title, String alliance, String ownerName, String lord, int currentRankNumber, int maxRankNumber, long id, byte pending, byte choice) {
    battleTimer = 0;
    cityName = name;
    cityLevel = level;
    cityPosX = x;
    cityHeight = height;
    cityTitle = title;
    allianceName = alliance;
    cityId2 = id;
    cityName2 = ownerName;
    cityLord = lord;
    cityRank = currentRankNumber;
    pendingAction = pending;
    choiceKind = choice;
    // maxRankNumber is narrowed to a byte. drawComfiefButtons runs last, after every field is set.
    detectFlag = (byte) maxRankNumber;
    drawComfiefButtons();
  }
  static int cityStockA, cityStockB, cityCapA, cityCapB, cityDefense, cityWall;
  static String cityLabel;
  static byte cityRank3;
  static int cityHpMax, cityHpNow;
  static boolean hideCollect;

  static void setCityDetails(String name, String label, int rank, String country, String label2, long id, int stockA, int stockB, int capA, int capB, short x, short y, int defense, int wall, byte level, byte rankA, byte rank2, byte rankC, int hpMax, int hpNow, boolean hide, String desc, byte allyChance, short[] allyRange, long[] rewardTotals) {
    cityId3 = id;
    cityLevel2 = level;
    cityName3 = name;
    cityX = x;
    cityY = y;
    cityRankA = rankA;
    cityRank2 = rank2;
    cityRankC = rankC;
    cityStockA = stockA;
    cityStockB = stockB;
    cityCapA = capA;
    cityCapB = capB;
    cityDefense = defense;
    cityWall = wall;
    cityLabel = label;
    // rank is narrowed to a byte. The three CityDetail values are stored as given, and the arrays
    // are not copied.
    cityRank3 = ((byte) rank);
    countryName = country;
    cityLabel2 = label2;
    cityHpMax = hpMax;
    cityHpNow = hpNow;
    hideCollect = hide;
    cityDesc = desc;
    ExpeditionPanel.allyChance = allyChance;
    ExpeditionPanel.allyRange = allyRange;
    ExpeditionPanel.rewardTotals = rewardTotals;
  }

  public static void setPositions(int[] caps, int[] stocks) {
    cityCapA = caps[0];
    cityCapB = caps[1];
    cityStockA = stocks[0];
    cityStockB = stocks[1];
  }

  public static void setPointArrays(int[] ids, int[] levels, int flag) {
    cityIds = ids;
    cityLevels = levels;
    announceFlag = flag;
  }

  /**
   * cityMode is cleared before the layout is rebuilt.
   */
  public static void resetCityInfo() {
    cityMode = 0;
    refreshCityInfo();
  }

  /**
   * This reads hideCollect, countryName, cityId3 and cityDesc, so setCityDetails must run first
   * for the current city.
   */
  static void refreshCityInfo() {
    finished = false;
    int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
    int buttonX = TipDialog.layoutX + 5;
    panelWidth = TipDialog.layoutWidth - 10;
    int titleHeight = ResHub.getImageHeight(TipDialog.resolveIcon(63, 0), 0);
    int panelTop = TipDialog.layoutCenterY + 15 + titleHeight;
    MenuManager.removeList("cityinfo", true);
    MenuManager.addList("cityinfo");
    // GameData.getDescription() must not be null. A null countryName fails the equals test and gets the
    // foreign-city layout.
    if (GameData.getDescription().equals(countryName)) {
        panelHeight = TipDialog.layoutBottom - buttonHeight * 2 - 20;
        // The first button row sits one button height plus 5 above top. The second row, at buttonY
        // + 5 + buttonHeight, lands exactly on top.
        int buttonY = top - buttonHeight - 5;
        // This set is used only when the city has no fiefs and is not flagged. Here "kinginfoopen"
        // is index 6. The other branch moves it to index 12 and puts "intocityfief" at 6.
        if (CityData.getCityIdsOf(cityId3).length == 0 && !RecordTable.isOwn(cityId3)) {
            // buttonKeys and buttonIconIds are parallel arrays. The placement calls below refer to
            // buttons by index, so reordering either array moves or swaps buttons.
            String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy", "country_levy", "cityelection", "kinginfoopen", "intoownercity", "cityinforeturn", "watchbattle", "cityinfogarrison", "cityinforepair"};
            short[] buttonIconIds = {2545, 2545, 2545, 2832, 2672, 2840, 2050, 2048, 2547, 3255, 2544, 2667};
            TextItemStore.addIconItem(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "开辟封地", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "放回", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[10], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 4 + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, buttonY);
            // Centred on the whole screen width, not on the layout area.
            MenuManager.addPositionedLine("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            // hideCollect puts the watch-battle button in the election button's slot. Only one of
            // the two is ever placed.
            if (hideCollect) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            MenuManager.addPositionedLine("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[11], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        } else {
            String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy", "country_levy", "cityelection", "intocityfief", "intoownercity", "cityinforeturn", "watchbattle", "cityinfogarrison", "cityinforepair", "kinginfoopen"};
            short[] buttonIconIds = {2545, 2545, 2545, 2832, 2672, 2840, 2049, 2048, 2547, 3255, 2544, 2667, 2050};
            TextItemStore.addIconItem(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "进入封地", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "返回", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[12], 8, buttonIconIds[12], buttonIconIds[12], "开辟封地", buttonWidthWide);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
            // In this layout, right-column rows step by Fonts.lineHeight plus an extra 3 pixels
            // per row rather than by lineHeight.
            MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop + 3 + UiState.fontHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[10], TipDialog.layoutX + panelWidth - buttonWidth - 10, UiState.fontHeight * 4 + panelTop + 9);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, UiState.fontHeight * 5 + panelTop + 12);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, buttonY);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            if (hideCollect) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            // This branch also runs for a flagged city with no fiefs. That case still offers
            // opening a fief rather than entering one.
            if (CityData.getCityIdsOf(cityId3).length == 0) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[12], buttonX, buttonY + 5 + buttonHeight);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            }
            MenuManager.addPositionedLine("cityinfo", buttonKeys[7], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        }
        MenuManager.setCursor("cityinfo", 7);
    } else {
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy", "attackenemy", "citycollect", "watchbattle", "cityinforeturn"};
        // The watch-battle icon id is -1 here and is set to 3255 right after creation.
        short[] buttonIconIds = {2545, 2545, 2545, 2623, 2604, 2614, -1, 2547};
        int i = 0;
        while (i < buttonKeys.length) {
            TextItemStore.addIconItem(buttonKeys[i], 8, buttonIconIds[i], buttonIconIds[i], "", buttonWidth);
            ++i;
        }
        TextItemStore.setOffset("watchbattle", 3255, 3255);
        // This is the gap between four equal buttons across layoutWidth - 10. With layoutWidth 250
        // and buttonWidth 50 the gap is (240 - 200) / 3 = 13, giving offsets 0, 63, 126 and 189
        // from buttonX. Integer division drops any remainder at the right edge. If four buttons
        // are wider than the row, the gap goes negative.
        int column = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
        MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, top);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[4], buttonWidth + buttonX + column, top);
        if (hideCollect) {
            MenuManager.addPositionedLine("cityinfo", buttonKeys[6], (buttonWidth + column) * 2 + buttonX, top);
        } else {
            MenuManager.addPositionedLine("cityinfo", buttonKeys[5], (buttonWidth + column) * 2 + buttonX, top);
        }
        MenuManager.addPositionedLine("cityinfo", buttonKeys[7], (column + buttonWidth) * 3 + buttonX, top);
        MenuManager.setCursor("cityinfo", 4);
    }
    ListWidget.remove("cityinfo");
    // Rows are added only when setBounds returns 0. Otherwise the panel stays as cleared above.
    // The height is panel height less the title and a 15 pixel margin, narrowed to short.
    if (ListWidget.create("cityinfo", new short[] {(short) buttonX, (short) panelTop, (short) panelWidth, (short) (panelHeight - titleHeight - 15)}) == 0) {
        int i = 0;
        while (i < 2) {
            // The first two rows take whichever of button height and line height is larger:
            // buttonHeight + 3 or lineHeight - 3.
            if (buttonHeight > lineHeight) {
                ListWidget.addRow("cityinfo", buttonHeight + 3);
            } else {
                ListWidget.addRow("cityinfo", lineHeight - 3);
            }
            ++i;
        }
        i = 0;
        while (i < 6) {
            ListWidget.addRow("cityinfo", buttonHeight - 2);
            ++i;
        }
        if (cityDesc == null) {
            // String concatenation below would otherwise print the text "null" and size the row
            // for it.
            cityDesc = "";
        }
        // Last row: the notice label plus the description, measured at panelWidth - 10. That makes
        // nine rows in all.
        ListWidget.addRow("cityinfo", TipDialog.measureWrappedHeight(TextRes.get(1899, "di_标题公告", (String[][]) null) + ":" + cityDesc, panelWidth - 10) - 3);
    }
  }
    public static short[] cityPopCounts;
    static int auxCounter;
    static int repairCost;
    static int auxOffset;
    public static String infoText;
    public static int infoValue;

    static int handleCityInfoInput() {
        int result = 0;
        // Key bit 18 moves the cursor to the last filled line and arms the timer, so the entry
        // there runs on a later frame, not this one.
        if (ViewBridge.isKeyDown(1 << 18)) {
            TipDialog.markTimer();
            MenuManager.setCursor("cityinfo", MenuManager.findFreeLine("cityinfo") - 1);
            ViewBridge.resetInput();
        }
        byte oldCursor = MenuManager.getCursor("cityinfo");
        String selected = MenuManager.pollLine("cityinfo", 3);
        // an entry ending in "2" carries a command; the rest of the text names it
        if (selected.endsWith("2")) {
            String command = selected.substring(0, selected.length() - 1);
            if (command.equals("kinginfocheck")) {
                int itemY = MenuManager.getLineY("cityinfo", "kinginfocheck");
                int buttonPart = TipDialog.getFrameHeight(8) * 2 / 3;
                int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel2), 0), 0);
                // A side button scrolled above the list's visible top is ignored. The list top is
                // layoutCenterY + 15 + iconHeight, the same listY that drawCityInfo clips to. For
                // example, with layoutCenterY 100, iconHeight 40 and cell width 30, the top is
                // 155. An item at y 130 reaches 130 + 20 = 150, so the click is dropped.
                if (itemY + buttonPart < TipDialog.layoutCenterY + 15 + iconHeight) {
                    return -1;
                }
                // An empty cityLabel means the city has no lord, so a tip is shown instead of a
                // lookup.
                if (!cityLabel.equals("")) {
                    // The player's own name opens the local role page with no network request. Any
                    // other name goes through KingInfo with a loading screen.
                    if (cityLabel.equals(Role.getName())) {
                        RoleManager.init();
                        GameFlow.setState(42);
                        GameFlow.setPreviousState(6);
                    } else {
                        cityMode = 5;
                        AllianceScreen.requestRoleInfo(-1L, cityLabel);
                        AllianceScreen.setStateCode(0);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    }
                } else {
                    TipDialog.showTip(TextRes.get(249, "di_\u63d0\u793a\u6ca1\u6709\u57ce\u4e3b", (String[][]) null));
                }
            } else if (command.equals("kinginfoopen")) {
                if (RecordTable.getOwnIds().length < Role.getFiefNumMax()) {
                    cityMode = 6;
                    openCityPool(cityId3, cityName3, cityLevel2, cityX, cityY);
                } else {
                    TipDialog.showTip(TextRes.get(250, "re_\u5f00\u8f9f\u6570\u91cf",
                            new String[][]{{"\u6570\u91cf", "" + Role.getFiefNumMax()}}));
                }
            } else if (command.equals("intoownercity")) {
                // Kind 0 enters the city at once. Kind 1 first requests city data. Any other kind
                // does nothing but still returns -1.
                int cityKind = RecordTable.getRank(cityId3);
                if (cityKind == 0) {
                    GameFlow.setState(10);
                    setPage(STATE_IDLE);
                    UiState.setVisible(false);
                    setCityId(cityId3);
                } else if (cityKind == 1) {
                    sendCityInfoRequest(0, cityId3, null);
                    setActionType(1);
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                }
            } else if (command.equals("detectenemy")) {
                cityMode = 3;
                TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId3, cityName3);
            } else if (command.equals("attackenemy")) {
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                ExpeditionPanel.requestCityAttackAward(cityId3);
            } else {
                // This is the only command that returns 0. Every other handled command falls
                // through to return -1.
                if (command.equals("cityinforeturn")) {
                    MenuManager.removeList("cityinfo", true);
                    return result;
                }
                if (command.equals("citycollect")) {
                    setSelectedCity(0);
                    ExpeditionPanel.selectTimed(1, cityId3, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                } else if (command.equals("city_levy")) {
                    cityDataDirty = true;
                    // Both branches open the same levy page. The only difference is that a city
                    // not owned by the player sets levyOtherCity after the page is opened.
                    if (RecordTable.isOwn(cityId3)) {
                        cityMode = 9;
                        RoleManager.panelMode = 29;
                        RoleManager.cityDetailActive = true;
                        enterCity(1);
                    } else {
                        cityMode = 9;
                        RoleManager.panelMode = 29;
                        RoleManager.cityDetailActive = true;
                        enterCity(1);
                        RoleManager.cityPanelDirty = true;
                    }
                } else if (command.equals("country_levy")) {
                    // The capital is recognised by comparing localized text, so RecordTable.cityName
                    // and text 251 must produce identical strings.
                    if (RecordTable.cityName(cityLevel2).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null))) {
                        TipDialog.showTip(TextRes.get(252, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u6536", (String[][]) null));
                    } else {
                        TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                        // levyMode tells the city-list reply (handleCityListResponse) which action started it:
                        // 1 for country levy, 0 for election.
                        levyMode = 1;
                        AllianceScreen.requestRoleInfo(0L, Role.getName());
                        sendCityConnect(cityId3, cityName3);
                    }
                } else if (command.equals("intocityfief")) {
                    if (CityData.getCityIdsOf(cityId3).length > 0) {
                        CityScene.applyMode(-1, CityData.getCityIdsOf(cityId3)[0]);
                    } else {
                        TipDialog.showTip(TextRes.get(254, "di_\u63d0\u793a\u6ca1\u6709\u5c01\u5730", (String[][]) null));
                    }
                } else if (command.equals("cityelection")) {
                    // Duty type 5 cannot run for election, and no request is sent for it.
                    if (Role.getCountryDutytype() == 5) {
                        TipDialog.showTip(TextRes.get(255, "di_\u63d0\u793a\u4e0d\u80fd\u7ade\u9009", (String[][]) null));
                    } else {
                        TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                        levyMode = 0;
                        AllianceScreen.requestRoleInfo(0L, Role.getName());
                        sendCityConnect(cityId3, cityName3);
                    }
                } else if (command.equals("countryinfocheck")) {
                    if (MenuManager.getLineY("cityinfo", "countryinfocheck") + TipDialog.getFrameHeight(8) * 2 / 3
                            < ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel2), 0), 0) + (TipDialog.layoutCenterY + 15)) {
                        return -1;
                    }
                    if (countryName.equals("")) {
                        TipDialog.showTip(TextRes.get(256, "di_\u63d0\u793a\u91ce\u57ce", (String[][]) null));
                    } else if (GameData.getDescription().equals(countryName)) {
                        CountryPanel.reset();
                        GameFlow.setState(8);
                        GameFlow.setPreviousState(6);
                    } else {
                        CountryPanel.requestCountryInfo(-1L, countryName, 1);
                        CountryPanel.setTab(3);
                        TipDialog.showWaiting(TextRes.get(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", (String[][]) null));
                    }
                } else if (command.equals("kinginfofiefcheck")) {
                    int itemY = MenuManager.getLineY("cityinfo", "kinginfofiefcheck");
                    int buttonPart = TipDialog.getFrameHeight(8) * 2 / 3;
                    int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel2), 0), 0);
                    if (itemY + buttonPart < TipDialog.layoutCenterY + 15 + iconHeight) {
                        return -1;
                    }
                    if (cityDefense <= 0) {
                        TipDialog.showTip(TextRes.get(257, "di_\u63d0\u793a\u65e0\u5c01\u5730", (String[][]) null));
                    } else {
                        cityMode = 7;
                        FiefPanel.initMode(0, 4);
                        UiState.dragging = true;
                        ExpeditionPanel.setRowHeight(0);
                        ExpeditionPanel.sendCityFiefRequest(cityName3, 1);
                        FiefPanel.isNetworkRequest = true;
                        ExpeditionPanel.eventLoadMode = 0;
                    }
                } else if (command.equals("watchbattle")) {
                    MilitaryScreen.submitAction(cityId3, 3);
                } else if (command.equals("cityinfogarrison")) {
                    if (MenuManager.getLineY("cityinfo", "cityinfogarrison") + TipDialog.getFrameHeight(8) * 2 / 3
                            < ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel2), 0), 0) + (TipDialog.layoutCenterY + 15)) {
                        return -1;
                    }
                    ExpeditionPanel.startRecordFight(null, 5, cityId3, cityName3);
                    cityMode = 2;
                } else if (command.equals("cityinforepair")) {
                    enterCity(0, cityId3, new int[]{cityCapA, cityCapB}, new int[]{cityStockA, cityStockB}, repairCost);
                    cityMode = 14;
                }
            }
            result = -1;
        } else {
            // Scrolling and cursor-follow only run while the timer is idle (state 0). Cursor 2 and
            // 3 scroll to rows 4 and 5, the rows of the garrison and fief buttons. Cursor 0 and 1
            // scroll to the top.
            if (TipDialog.checkTimer() == 0) {
                ListWidget.update("cityinfo", 2);
                if (oldCursor != MenuManager.getCursor("cityinfo")) {
                    byte cursor = MenuManager.getCursor("cityinfo");
                    if (cursor != 0 && cursor != 1) {
                        if (cursor == 2) {
                            ListWidget.scrollToRow("cityinfo", 4);
                        } else if (cursor == 3) {
                            ListWidget.scrollToRow("cityinfo", 5);
                        } else {
                            ListWidget.scrollToRow("cityinfo", 8);
                        }
                    } else {
                        ListWidget.scrollToRow("cityinfo", 0);
                    }
                }
                TipDialog.resetTimer();
            }
            // Metrics index 4 is the scroll offset and index 1 is the list top. The side buttons
            // are repositioned every frame so they move with their rows.
            short scrollOffset = ListWidget.getBounds("cityinfo")[4];
            short top = ListWidget.getBounds("cityinfo")[1];
            // This right-aligns the buttons against the panel edge, 10 px in. RollField in
            // drawCityInfo uses the same x as the limit for the value text.
            int buttonX = TipDialog.layoutX + panelWidth - buttonWidth - 10;
            MenuManager.setLinePosition("cityinfo", "countryinfocheck", buttonX, ListWidget.getItemY("cityinfo", 0) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "kinginfocheck", buttonX, ListWidget.getItemY("cityinfo", 1) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "cityinfogarrison", buttonX, ListWidget.getItemY("cityinfo", 4) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "kinginfofiefcheck", buttonX, top + ListWidget.getItemY("cityinfo", 5) - scrollOffset);
            result = -1;
        }
        return result;
    }

    /**
     * Buttons tied to scroll rows are drawn under the list clip. All other menu lines are drawn
     * after the clip is restored, so they are never cut off.
     */
    static void drawCityInfo() {
        UiState.drawCaptionCode((short) 2784);
        int _drawX2 = TipDialog.layoutX + 5;
        int _drawY2 = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, _drawX2, _drawY2, panelWidth, panelHeight);
        _drawX2 += 5;
        _drawY2 += 5;
        short iconId = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel2), 0);
        int iconWidth = ResHub.getImageWidth(iconId, 0);
        int iconHeight = ResHub.getImageHeight(iconId, 0);

        ResHub.drawRes(iconId, _drawX2, _drawY2, 0);
        TipDialog.drawTextLine(cityName3, _drawX2 + iconWidth + 5, _drawY2, 0, 0xF9FF37);
        TipDialog.drawTextLine( "(" + cityX + "," + cityY + ")", _drawX2 + iconWidth + 5 + GraphicsFacade.stringWidth(cityName3), _drawY2, 0, 0xF9FF37 );
        _drawY2 += lineHeight;

        TipDialog.drawTextLine(TextRes.get(190, "di_\u89c4\u6a21", (String[][]) null), _drawX2 + iconWidth + 5, _drawY2, 0, 0x339999);
        TipDialog.drawTextLine(RecordTable.cityName(cityLevel2),  GraphicsFacade.stringWidth(TextRes.get(192, "di_\u57ce\u4e3b", (String[][]) null)) + (_drawX2 + iconWidth + 5), _drawY2 , 0, 0xE7FF6A);
        int nextRowY = lineHeight + _drawY2;

        // This must stay equal to the threshold used in handleCityInfoInput, or clicks and drawing
        // disagree about which buttons are visible.
        int listY =  TipDialog.layoutCenterY+15 + iconHeight;
        //滚动条
        ListWidget.drawScrollBar("cityinfo", panelWidth+_drawX2-15, listY, ListWidget.getBounds("cityinfo")[3]-3);

        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(_drawX2, listY, panelWidth, panelHeight-iconHeight-15);

        String lordDisplay = cityLabel;
        String cityLabelText = countryName + "(" + cityLabel2 + ")";
        TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        // An empty cityLabel or countryName shows the "none" title instead of an empty name.
        String cityLabelText2 = cityLabel.equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
                : lordDisplay + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + cityRank3}}) + ")";
        if( countryName.equals("")) cityLabelText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        if (cityCapA >= 0 && cityCapB >= 0) {
            String repairText = cityCapA + "/" + cityCapB;
        }
        short offsetY = ListWidget.getBounds("cityinfo")[4];

        // The six labels sit on scroll rows 0 to 5. city_line_val must stay parallel to them, and
        // the announcement takes row 6 (city_line.length).
        String city_line[] = {
                TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + "\uff1a", TextRes.get(192, "di_\u57ce\u4e3b", (String[][]) null), TextRes.get(193, "di_\u5929\u8d4b", (String[][]) null), TextRes.get(194, "di_\u7a0e\u7387", (String[][]) null),
                TextRes.get(195, "di_\u9a7b\u9632", (String[][]) null) + ":", TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":",};
        String city_line_val[] = {
                cityLabelText, cityLabelText2, RecordTable.getItemTitle(cityRank2) + "+" + cityRankC + "%", cityRankA+"%", cityHpMax + "/" + cityHpNow, cityDefense + "/" +  cityWall,
        };
        for (int i2 = 0; i2 < city_line.length; i2++) {
            int _py2 = ListWidget.getItemY("cityinfo",i2) - offsetY;
            TipDialog.drawTextLine(city_line[i2], _drawX2+5, listY+_py2, 0, 0x339999);

            // The value gets the width from the label end to the button column. The last flag is
            // true when the value text is wider than that space.
            RollField.draw("rollcityinfo" + i2, city_line_val[i2], _drawX2+5+GraphicsFacade.stringWidth(city_line[i2]), _py2 +listY, TipDialog.layoutX + panelWidth - buttonWidth - 10 - (_drawX2+5 + GraphicsFacade.stringWidth(city_line[i2])+5) , GraphicsFacade.stringWidth(city_line_val[i2])>TipDialog.layoutX + panelWidth - buttonWidth - 10 - (_drawX2+5 + GraphicsFacade.stringWidth(city_line[i2])+5) ,  0xE7FF6A);
        }
        int _py2 = ListWidget.getItemY("cityinfo",city_line.length) - offsetY;
        String description = RecordTable.getDescription(cityId3);
        String message = description == null ? TextRes.get(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null) : description;
        GraphicsFacade.setColor(0x32C859);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":" + message, _drawX2+5, _py2+listY, _drawX2+5, listY,  panelWidth-15, panelHeight-iconHeight-15);

        // This restores the clip saved before the list was drawn. The next block saves and
        // restores its own clip.
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        byte cursor = MenuManager.getCursor("cityinfo");

        clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(TipDialog.layoutX, listY, TipDialog.layoutWidth, panelHeight-iconHeight-15);
        String strs2[] = {
                "countryinfocheck",
                "kinginfocheck",
                "cityinfogarrison",
                "kinginfofiefcheck"
        };
        for (int i = 0; i < MenuManager.findFreeLine("cityinfo"); i++) {
            String strCurLn = MenuManager.getLine("cityinfo",i);
            for (int iStr = 0; iStr < strs2.length; iStr++) {
                if (strCurLn.equals(strs2[iStr])) MenuManager.drawLine("cityinfo", strs2[iStr], cursor==i, true);
            }
        }
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        for (int i = 0; i < MenuManager.findFreeLine("cityinfo"); i++) {
            boolean inScrollArea = false;
            String strCurLn = MenuManager.getLine("cityinfo",i);
            for (int iStr = 0; iStr < strs2.length; iStr++) {
                if (strCurLn.equals(strs2[iStr])) {
                    inScrollArea = true;
                    break;
                }
            }
            if (!inScrollArea) MenuManager.drawLine("cityinfo", strCurLn,cursor==i, true);
        }
    }

    /**
     * This lays out three equal bottom buttons: actionRect at the right, B at the left, and C
     * centred between them. At width 240 with layoutX 0, margin is 5 and the width is 50. That
     * gives actionRect x 185, B x 5 and C x (55 + 135) / 2 = 95, leaving a 40 px gap on each side
     * of C.
     */
    static void layoutButtons() {
        RoleManager.specialStyle = false;
        int _pw = margin * 2 + 40;
        int _ph = TipDialog.getFrameHeight(8);
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        buttonRectB = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        buttonRectC = new int[]{(TipDialog.layoutX + 5 + _pw + TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5 - _pw) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        // Focus starts on action 0 whenever button B is not offered.
        if (requesting || levyState != 0 || gateClosed) {
            actionIndex = 0;
        } else {
            actionIndex = 1;
        }
        UiState.dragging = true;
    }

    static int processCityCommand() {
        // No collect-info request is made for the capital or while the gate is closed. A copperMax
        // of 0 is read as not yet loaded, so the request is sent on every call until a nonzero
        // maximum arrives.
        if(RecordTable.cityName(cityLevel2).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null)) || gateClosed) {
        } else {
            if (copperMax == 0) {
                sendCityCountryCollectInfoRequest(cityId3, cityName3);
            }
        }
        // Timer state 0 accepts input. State 2 fires the focused action, the same as key bit 16.
        int i = TipDialog.checkTimer();
        boolean targetEntered = false;
        if (i == 0 ) {
            if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(1 << 18)) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // Button B answers a press or key bit 17 only while no request is pending and
            // levyState is 0.
            if (!requesting && levyState == 0) {
                if (ViewBridge.pressKey(1, buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3]) || ViewBridge.isKeyDown(1 << 17)) {
                    actionIndex = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.pressKey(1, buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3])) {
                actionIndex = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // With B offered, key bit 0 cycles focus 1→0→2→1 and key bit 1 cycles it the other
            // way. Without B, both keys toggle focus between 0 and 2.
            if (ViewBridge.isKeyDown(1)) {
                if (!requesting && levyState == 0) {
                          if (actionIndex == 1) {
                                actionIndex = 0;
                            } else {
                                if (actionIndex == 0) {
                                    actionIndex = 2;
                                } else if (actionIndex == 2) {
                                    actionIndex = 1;
                                }
                          }
                } else {
                    if (actionIndex == 2) {
                        actionIndex = 0;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 2;
                        }
                    }
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(1 << 1)) {
                if (!requesting && levyState == 0) {
                    if (actionIndex == 1) {
                        actionIndex = 2;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 1;
                        } else if (actionIndex == 2) {
                            actionIndex = 0;
                        }
                    }
                } else {
                    if (actionIndex == 2) {
                        actionIndex = 0;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 2;
                        }
                    }
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(1 << 16)) {
                targetEntered = true;
                ViewBridge.resetInput();
            }
        }
        if (targetEntered|| i == 2) {
            // Action 0 clears gateClosed and returns to mode 0. Action 1 enters mode 11 and relays
            // out the buttons. Action 2 enters mode 13 and shows the levy explanation.
            if (actionIndex == 0) {
                gateClosed = false;
                CityMenu.cityMode = 0;
            } else if (actionIndex == 1) {
                CityMenu.cityMode = 11;
                layoutCityButtons();
            } else if (actionIndex == 2) {
                CityMenu.cityMode = 13;
                openInfoPanel(levyCommand);
            }
        }
        return -1;
    }

    /**
     * This also recomputes requesting from copperMax each frame. The input and layout code read
     * that flag, so it stays stale until the dialog has been drawn once.
     */
    static void drawLevyDialog() {
        UiState.drawCaptionCode((short) 2672);

        String hint1 = "", countryMess = "";
        if(RecordTable.cityName(cityLevel2).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null))) {
            hint1 = TextRes.get(252, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u6536", (String[][]) null);
        } else {
            if (gateClosed) {
                hint1 = TextRes.get(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][]) null);
            } else {
                if (copperMax == 0) {
                    requesting = true;
                } else {
                    requesting = false;
                }
                if (requesting) {
                    hint1 = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
                } else if (levyState == 1) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax + "\n";
                    countryMess += TextRes.get(261, "di_\u4e0d\u80fd\u5f81\u6536", (String[][]) null);
                } else if (levyState == 2) {
                    countryMess = TextRes.get(262, "re_\u5f81\u6536\u5df2\u6ee1", new String[][] { new String[]{ "\u6570\u91cf", "" + levyLimit } });
                } else if (levyState == 3) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax + "\n";
                    countryMess += TextRes.get(263, "di_\u6ca1\u6709\u8d44\u6e90", (String[][]) null);
                } else if (levyState == 0) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax
                            + "\n\u4eca\u65e5\u5f81\u6536\u6b21\u6570" + levyCountToday + "/" + levyLimit + "\n" + TextRes.get(265, "di_\u662f\u5426\u5f81\u6536", (String[][]) null);
                }
            }
        }
        int _px = TipDialog.layoutX + 5;
        int _py = TipDialog.layoutY + 10;
        // The panel starts below image 2933. Its height stops a font height plus 20 px above the
        // layout bottom, which leaves room for the button row.
        int _panelY = ResHub.getImageHeight(2933, 0) + _py;
        int _ph = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - _panelY;
        TipDialog.drawPanel9(5, _px, _panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, _ph);

        TipDialog.drawOutlinedAreaText(hint1 + countryMess, _px + 5, _panelY + 5, _px + 5, _panelY + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, _ph - 15, UiState.palette[0], 0);

        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0 );

        // B is drawn only when no request is pending, levyState is 0 and the gate is open.
        if (!requesting && levyState == 0) {
            if (!gateClosed) {
                TipDialog.drawCenteredIcon(buttonRectB[0], buttonRectB[1], 8, buttonRectB[2], 2570, actionIndex == 1);
            }
        }
        TipDialog.drawCenteredIcon(buttonRectC[0], buttonRectC[1], 8, buttonRectC[2], 2659, actionIndex == 2);
    }

    /**
     * The action button is lifted by layoutHeight / 8 above the bottom row. Focus resets to it,
     * and the country collect is sent at once.
     */
    static void layoutCityButtons() {
        int _pw = margin * 2 + 40;
        int _ph = TipDialog.getFrameHeight(8);
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph - TipDialog.layoutHeight / 4 / 2, _pw, _ph};
        actionIndex= 0;
        sendCityCountryCollect(cityId3, cityName3);
        UiState.dragging = true;
    }

    /**
     * All state is static, so there is one copy of these city-menu screens at a time. Each screen
     * pairs an input handler, which returns -1 on frames with nothing to report to the caller, with a
     * draw method.
     */
    static short[] dialogRect;
    static short[] candidateRect;
    static int menuFocus;
    static int subPageType;
    static short[] officerRect;
    static short[] rewardRect;
    static short[] memberRect;
    static short[] noticeRect;
    static int officerAction;
    static int rewardValue;
    static int stateTransitionCountdown;
    static byte pendingMode;
    static long lastSubmitTime;
    static final String KEY_ANNOUNCE = "announce";
    public static String announceMsg;
    static byte announceResult;
    static byte announceIcon;
    static byte announceAction;
    static int lastFlowResult;
    static final String KEY_PLAYER = "player";
    static int manageSelection;
    public static long targetPlayerId;
    static String targetRoleName;
    static byte contentType;
    public static int panelMode;
    static final int TAB_COUNT = 2;
    static int submitCooldown;
    static boolean isClaimed;
    static short[] compMenuRect;
    static int listRowHeight;
    static int listCursor;
    static int candidateKind;
    static int candidateCursor;
    static int lastCursor;
    static int otherSelection;
    static int[] okRect;
    static int mainSelection;
    static boolean listDirty;
    static int[] announceRect;
    static int announceSelection;
    static int subMode;
    static byte page;
    public static byte pendingKeyCode;
    static int listRowsBase;
    static byte[] resourceBonus;
    static byte cityKind2;
    static String[][] candidateNames;
    static String[] announceQueueText;
    public static long lastRequestTime;
    static int messageCount;
    public static String announcementText;
    /**
     * Scales a 5 px margin with screen width: 240 gives 5, 480 gives 10; integer division
     * truncates, so 320 gives 6.
     */
    static int panelPadX = CityMenu.screenWidth * 5 / 240;
    static int frameCounter = 0;
    static int wideButtonWidth = CityMenu.panelPadX * 2 + 60;
    static boolean[] tabFlags = {false, false, false, false};
    static String resultText = "";
    static String infoPanelKey = "Infopanel_Common ";
    /**
     * One pair per tab; the two pairs match TAB_COUNT and give initCompMenu its two tabs.
     */
    static final short[][] TAB_ICONS = {{2217, 2216}, {2219, 2218}};
    static boolean achievementType = false;

    static int handleInfoInput() {
        int result = 0;
        boolean confirmed = true;
        int timerState = TipDialog.checkTimer();
        // Input is read only while the timer state is 0; a press marks the timer and the action is
        // taken on a later frame when the state is 2.
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
                mainSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Keys 1 and 2 both toggle mainSelection between 0 and 1; any other value is left
            // alone.
            if (ViewBridge.isKeyDown(1)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(2)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(0x10000)) {
                ViewBridge.resetInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Precedence reads as ((!confirmed && timerState != 2) || mainSelection != 0) ? -1 :
        // result, so 0 comes back only when the OK button is selected and either key 0x10000 was
        // pressed this frame or the timer reports state 2; every other frame yields -1.
        return !confirmed && timerState != 2 || mainSelection != 0 ? -1 : result;
    }

    static void drawWaitPanel() {
        if (RoleManager.pendingMessage.equals("")) {
            UiState.drawCaption(TextRes.get(266, "di_\u8054\u7f51\u5f81\u6536\u4e2d", (String[][]) null));
        } else {
            UiState.drawCaptionCode((short) 3319);
        }
        if (RoleManager.pendingMessage.equals("")) {
            listDirty = true;
        } else {
            listDirty = false;
        }
        // String 219 until the collect's reply (applyResourceResult) gives its message, then that message.
        String text = listDirty ? TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                : RoleManager.pendingMessage;
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0)
                + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2,
                TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - buttonHeight - 8);
        TipDialog.drawOutlinedAreaText(text, panelX + 5, panelY + 5, panelX + 5, panelY + 5,
                ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
                TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - buttonHeight - 8, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(okRect[0], okRect[1], 8, okRect[2], 2547, mainSelection == 0);
    }


    public static int handleAnnounceInput() {
        boolean confirmed = true;
        int result = 0;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, announceRect[0], announceRect[1], announceRect[2], announceRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                announceSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (!ViewBridge.isKeyDown(0x10000)) {
                confirmed = false;
            }

            // scroll through body text
            GaugeRegistry.handleInput(infoPanelKey, 3);
        } else {
            confirmed = false;
        }
        // Returning 0 happens only when announceSelection is 0 and either cityDetailActive is set,
        // or returnToMap is clear and achievementType is set; the returnToMap and panelMode
        // branches change state but still fall through to -1.
        if (confirmed || timerState == 2) {
            ViewBridge.resetInput();
            if (announceSelection == 0) {
                if (RoleManager.cityDetailActive) {
                    return result;
                }
                if (RoleManager.returnToMap) {
                    RoleManager.panelMode = 20;
                } else {
                    if (achievementType) {
                        return result;
                    }
                    panelMode = 0;
                }
            }
        }
        return -1;
    }

    public static void drawAnnounce() {
        int rowH = TipDialog.getFrameHeight(8);
        if (achievementType) {
            UiState.drawCaptionCode((short) 3284);
        } else {
            UiState.drawCaptionCode((short) 2659);
        }

        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH - 20 - panelY;

        // current scroll offset of the text window
        short voff = GaugeRegistry.getValues(infoPanelKey)[5];

        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, panelH);
        // Text is drawn voff px higher while the clip top stays at panelY + 5, so scrolled-off
        // lines are cut at the panel edge.
        TipDialog.drawOutlinedAreaText(announceText, panelX + 5, panelY + 5 - voff, panelX + 5, panelY + 5,
                ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, panelH - 15, UiState.palette[0], 0);

        GaugeRegistry.draw(infoPanelKey, ScreenInfo.getWidth() + panelX - 10 - TipDialog.layoutX * 2 - 8, panelY + 2, panelH - 4);

        TipDialog.drawCenteredIcon(announceRect[0], announceRect[1], 8, announceRect[2], 2547, announceSelection == 0);
    }

    static void initMainMenu() {
        int cofferWidth = panelPadX * 2 + 40;
        int citycodeWidth = panelPadX * 2 + 80;
        int rowH = TipDialog.getFrameHeight(8);
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - panelY;
        // anchor the action row near the bottom of the layout
        okRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - cofferWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, cofferWidth, rowH};
        // The left edge centres the button in the gap between thirdRect's right edge and 5 px left
        // of okRect. With layoutX 0, layoutWidth 240 and panelPadX 5 (widths 50 and 90): thirdRect
        // spans 5..95, okRect starts at 185, secondRect x = (95 + 130) / 2 = 112.
        secondRect = new int[]{
            (TipDialog.layoutX + 5 + citycodeWidth + TipDialog.layoutX + TipDialog.layoutWidth - cofferWidth - 10 - cofferWidth) / 2,
            TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, cofferWidth, rowH
        };
        thirdRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, citycodeWidth, rowH};
        mainSelection = 0;
        UiState.dragging = true;
        announceResult = 0;
    }

    static int handleMainMenuInput() {
        boolean confirmed;

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, okRect[0], okRect[1], okRect[2], okRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                mainSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (ViewBridge.pressKey(1, secondRect[0], secondRect[1], secondRect[2], secondRect[3])) {
                mainSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (ViewBridge.pressKey(1, thirdRect[0], thirdRect[1], thirdRect[2], thirdRect[3]) || ViewBridge.isKeyDown(0x20000)) {
                mainSelection = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // With okRect on the right, secondRect in the middle and thirdRect on the left, keys 8
            // and 2 move the selection one place right and wrap from 0 to 2; keys 4 and 1 move it
            // left and wrap from 2 to 0.
            if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyDown(2)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 2;
                } else if (mainSelection == 2) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }

            if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(1)) {
                if (mainSelection == 1) {
                    mainSelection = 2;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                } else if (mainSelection == 2) {
                    mainSelection = 0;
                }
                ViewBridge.resetInput();
            }

            if (ViewBridge.isKeyDown(0x10000)) {
                confirmed = true;
                ViewBridge.resetInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }

        if (confirmed || timerState == 2) {
            if (mainSelection == 0) {
                return 4;
            }
            if (mainSelection == 1) {
                return 5;
            }
            if (mainSelection == 2) {
                // flags[0] is the campaign entry's type (parseEntry, slot 0). Values 0 and 1 set
                // finished and return that value; 2, or a getCachedCityIndex() of 2, returns 2
                // without setting finished; any other value falls through to the refresh below.
                if (flags[0] == 0) {
                    isClaimed = true;
                    setPendingAction(0);
                    finished = true;
                    return 0;
                }
                if (flags[0] == 1) {
                    setPendingAction(1);
                    finished = true;
                    isClaimed = false;
                    return 1;
                }
                if (getCachedCityIndex() == 2 || flags[0] == 2) {
                    setPendingAction(2);
                    isClaimed = false;
                    return 2;
                }
            }
        }

        // request fresh data once the wait time has run out
        if (getRemainingWaitTime() == 0L && !finished) {
            sendCityOwnerCampaignRoleList(targetPlayerId, targetRoleName);
            sendCityOwnerCampaignInfo(targetPlayerId, targetRoleName);
            finished = true;
        }

        // Glass is re-enabled on every frame while finished is set.
        if (finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    static void drawMainMenu() {
        UiState.drawCaptionCode((short) 3283);

        if (cooldownMs <= 0L) {
            listDirty = true;
        } else {
            listDirty = false;
        }

        String var3;
        String var2;
        if (listDirty) {
            var3 = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            var2 = "";
        } else {
            var3 = new StringBuilder().append(TextRes.get(268, "di_\u5f53\u524d\u57ce\u4e3b", (String[][]) null))
                    .append(cityKind2 == 1 ? cityLabel : CityScene.cityText[CityScene.selectedIndex]).toString();
            // The wait time is in ms and shown in whole seconds, e.g. 90500 gives 90.
            var2 = TextRes.get(269, "di_\u62a5\u540d\u622a\u6b62", (String[][]) null) + TipDialog.formatDuration(getRemainingWaitTime() / 1000L) + "\n"
                    + TextRes.get(269, "di_\u62a5\u540d\u622a\u6b62", (String[][]) null) + (int) enrollCount + "\n";
        }

        String var7 = cityTitle2;
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - panelY;
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, panelH);

        TipDialog.drawOutlinedAreaText(var3,
            panelX + 5,
            panelY + 5,
            panelX + 5,
            panelY + 5,
            ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, panelH - 15, 8321219, 0);
        // The second block starts one font height lower so it sits under the first line.
        TipDialog.drawOutlinedAreaText(var2,
            panelX + 5,
            GraphicsFacade.getFontHeight() + (panelY + 5),
            panelX + 5,
            GraphicsFacade.getFontHeight() + (panelY + 5), ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(okRect[0], okRect[1], 8, okRect[2], 2547, mainSelection == 0);
        TipDialog.drawCenteredIcon(secondRect[0], secondRect[1], 8, secondRect[2], 2659, mainSelection == 1);
        TipDialog.drawCenteredIcon(thirdRect[0], thirdRect[1], 8, thirdRect[2], 2673, mainSelection == 2);
    }

    static void initCompMenu() {
        int headerH = ResHub.getImageHeight(1876, 0);
        int dialogH = screenHeight;
        int dialogW = screenWidth - 20;
        // Width never goes below 240, so on a screen narrower than 240 the dialog's x turns
        // negative, e.g. 220 gives x = -10. Height is the full screen, so y is 0.
        if (dialogW < 240) {
            dialogW = 240;
        }
        dialogRect = new short[]{(short) ((screenWidth - dialogW) / 2), (short) ((screenHeight - dialogH) / 2), (short) dialogW, (short) dialogH};
        compMenuRect = new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom};
        // The list area sits 5 px inside compMenuRect on each side and below the header image.
        candidateRect = new short[]{(short) (compMenuRect[0] + 5), (short) (compMenuRect[1] + headerH + 5), (short) (compMenuRect[2] - 10), (short) (compMenuRect[3] - headerH - 10)};
        WidgetManager.remove("compmenu");
        WidgetManager.create("compmenu", compMenuRect);
        // Tabs are added after the reset and setBounds, one per TAB_ICONS entry.
        for (int i = 0; i < TAB_ICONS.length; i++) {
            WidgetManager.addTab("compmenu", TAB_ICONS[i], null);
        }
        menuFocus = 0;
        // -1 matches no tab index, so the first handleCompMenuInput call always sees a tab change
        // and builds the page for whichever tab is selected.
        subPageType = -1;
    }

    static int handleCompMenuInput() {
        boolean esc;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            WidgetManager.update("compmenu", 3);
            int var2 = WidgetManager.getSelected("compmenu");

            if (ViewBridge.isKeyDown(0x10000)) {
                esc = true;
                ViewBridge.resetInput();
            } else {
                esc = false;
            }

            if (var2 == subPageType) {
                int ret = -1;
                if (subPageType == 1) {
                    ret = handleCompListInput();
                } else if (subPageType == 0) {
                    ret = handleOtherListInput();
                }

                // Only handleOtherListInput can return 0 here; handleCompListInput always returns
                // -1.
                if (ret == 0) {
                    menuFocus = 0;
                }
            } else {
                // tab changed: set up the newly selected page
                subPageType = var2;
                if (subPageType == 1) {
                    openCompList();
                } else if (subPageType == 0) {
                    initPanelLayout(candidateCount);
                }
            }
        } else {
            esc = false;
        }
        // Choices are applied on key 0x10000 or timer state 2, and only while menuFocus is 0; the
        // key is checked and reset above, before the page handler runs.
        if ((timerState == 2 || esc) && menuFocus == 0) {
            if (subPageType == 1) {
                applyCompListChoice();
            } else if (subPageType == 0) {
                applyOtherChoice();
            }
        }

        if (finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    static void applyCompListChoice() {
        if (candidateKind == 2) {
            page = 0;
        } else if (candidateKind == 1) {
            TipDialog.showWaiting(TextRes.get(271, "di_\u8054\u7f51\u9000\u51fa\u7ade\u9009", (String[][]) null));
            sendCityOwnerCampaign(targetPlayerId, targetRoleName, 0L, null, 2);
        } else if (candidateKind == 0) {
            setPendingRole(4);
            AllianceScreen.setStateCode(0);
            // candidateNames[0] must have an entry at candidateCursor.
            AllianceScreen.requestRoleInfo(-1L, candidateNames[0][candidateCursor]);
            TipDialog.showWaiting(TextRes.get(2144, "di_\u8bf7\u6c42\u541b\u4fe1\u606f", (String[][]) null));
            page = 65;
        }
    }

    static void applyOtherChoice() {
        if (otherSelection == 1) {
            page = 0;
        } else if (otherSelection == 0 && !finished) {
            // 0 when the player's own name matches the selected entry exactly
            if (Role.getName().startsWith(announceQueueText[candidateCursor])) {
                if (Role.getName().endsWith(announceQueueText[candidateCursor])) {
                    subMode = 0;
                } else {
                    subMode = 1;
                }
            } else {
                subMode = 1;
            }
            // finished is set before the request goes out, and the !finished test above then
            // blocks a second send.
            finished = true;

            pendingKeyCode = 2;
            setLastCommand(0);
            setPendingTab(0);

            sendCityOwnerRoleCampaignInfo(0L, targetRoleName, 0L, announceQueueText[candidateCursor]);
        }
    }

    static void drawCompMenu() {
        int y = TipDialog.layoutY + GraphicsFacade.getFontHeight();

        TipDialog.drawPanel9(6, TipDialog.layoutX, y, TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);

        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3284, false);
        WidgetManager.draw("compmenu");
        if (subPageType == 1) {
            drawCompList();
        } else if (subPageType == 0) {
            drawOtherCompListTop();
        }
    }

    static void openCompList() {
        int var1 = panelPadX * 2 + 40;
        int var2 = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - var1 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var2, var1, var2};
        leftPanelRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var2, var1, var2};
        setupCompList();
        listCursor = 0;
        // Focus starts on the join button.
        candidateKind = 2;
    }

    static void setupCompList() {
        int var2 = listRowsBase;
        int var1 = TipDialog.getFrameHeight(8);

        ListWidget.remove("MySupport");
        // Three text lines per row with a 60 px floor: a 16 px font gives 48, raised to 60; a 24
        // px font gives 72.
        listRowHeight = GraphicsFacade.getFontHeight() * 3;
        if (listRowHeight < 60) {
            listRowHeight = 60;
        }

        // Rows are added only when create returns 0; the selection is reset to row 0 either way.
        if (ListWidget.create("MySupport",
            new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - var1 - 20)})
            == 0) {
            for (int var3 = 0; var3 < var2; ++var3) {
                ListWidget.addRow("MySupport", listRowHeight);
            }
        }

        ListWidget.setSelected("MySupport", 0);
    }

    static int handleCompListInput() {
        candidateCursor = ListWidget.getSelected("MySupport");

        if (!ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) && !ViewBridge.isKeyDown(0x40000)) {
            if (ViewBridge.pressKey(1, leftPanelRect[0], leftPanelRect[1], leftPanelRect[2], leftPanelRect[3])) {
                candidateKind = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                // candidateKind is 0 for a list row, 1 for the leftPanelRect button and 2 for the
                // joinListRect button; keys 1 and 2 are only read while a button has focus.
                if (candidateKind != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        // With no rows the two buttons just swap; with rows, key 1 steps 2 to 1 to
                        // 0 and key 2 steps 1 to 2 to 0.
                        if (ListWidget.getCount("MySupport") == 0) {
                            if (candidateKind == 1) {
                                candidateKind = 2;
                            } else if (candidateKind == 2) {
                                candidateKind = 1;
                            }
                        } else if (candidateKind == 1) {
                            candidateKind = 0;
                        } else if (candidateKind == 2) {
                            candidateKind = 1;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(0x10000)) {
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (ListWidget.getCount("MySupport") == 0) {
                            if (candidateKind == 1) {
                                candidateKind = 2;
                            } else if (candidateKind == 2) {
                                candidateKind = 1;
                            }
                        } else if (candidateKind == 2) {
                            candidateKind = 0;
                        } else if (candidateKind == 1) {
                            candidateKind = 2;
                        }
                        ViewBridge.resetInput();
                    }
                }

                // The list gets mode 2 while a button has focus and 3 while a row has focus.
                listCursor = ListWidget.update("MySupport", candidateKind != 0 ? 2 : 3);
                // Results are ignored for an empty list, so focus stays on the buttons.
                if (ListWidget.getCount("MySupport") != 0) {
                    // A result of 10000 or more is taken as a row index plus 10000, e.g. 10003
                    // puts the cursor on row 3 and focus on the list.
                    if (listCursor >= 10000) {
                        listCursor -= 10000;
                        candidateKind = 0;
                    } else if (listCursor == ListWidget.getCount("MySupport")) {
                        listCursor = ListWidget.getCount("MySupport") - 1;
                        if (listCursor == ListWidget.getCount("MySupport") - 1) {
                            candidateKind = 1;
                        }
                    } else if (listCursor == -1) {
                        listCursor = 1;
                        candidateKind = 2;
                    } else if (listCursor <= -100) {
                        listCursor = -listCursor - 100;
                        candidateKind = 0;
                    }
                }
            }
        } else {
            candidateKind = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        return -1;
    }

    static void drawCompList() {
        int var1 = TipDialog.getFrameHeight(8);
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, candidateKind == 2);
        TipDialog.drawCenteredIcon(leftPanelRect[0], leftPanelRect[1], 8, leftPanelRect[2] * 4 / 3, 2666, candidateKind == 1);
        int var2 = TipDialog.layoutX + 10;
        if (ListWidget.getCount("MySupport") == 0) {
            TipDialog.drawPanel9(5, var2 - 5, TipDialog.layoutCenterY + 25, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - TipDialog.layoutCenterY - var1 - 10); // empty list bg
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), var2, TipDialog.layoutCenterY + 25 + 5, 13421772, 0, 0); // empty list hint
        } else {
            short var3 = ListWidget.getBounds("MySupport")[2];
            int var4 = listRowHeight;
            int var5 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("MySupport", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("MySupport")[1], ListWidget.getBounds("MySupport")[3]);
            int var6 = TipDialog.layoutCenterY + 10 + 25 - ListWidget.getBounds("MySupport")[4];
            int[] var7 = GraphicsFacade.getClipBounds();
            // The caller's clip is saved first and restored after the loop, so rows are cut at the
            // list bounds without affecting later drawing.
            GraphicsFacade.setClip(var2 - 5, TipDialog.layoutCenterY + 25 + 5 - 3, var3, ListWidget.getBounds("MySupport")[3]);

            // draw only the rows inside the visible area
            for (int var8 = 0; var8 < ListWidget.getCount("MySupport"); ++var8) {
                int var9 = ListWidget.getItemY("MySupport", var8);
                // A row is drawn when its y minus bounds[4] is less than bounds[3] and that value
                // plus bounds[5] divided by the row count, minus 3, is greater than 0.
                if (var9 - ListWidget.getBounds("MySupport")[4] < ListWidget.getBounds("MySupport")[3]
                    && var9 - ListWidget.getBounds("MySupport")[4] + ListWidget.getBounds("MySupport")[5] / ListWidget.getCount("MySupport") - 3 > 0) {
                    TipDialog.drawPanel9(5, var2 - 5, var6 - 5 + var9, var3, var4);
                    if (listCursor == var8 && candidateKind == 0) {
                        // The focus frame reaches 2 px left and 3 px above the row panel and is 4
                        // px wider and 6 px taller.
                        TipDialog.drawPanel9(3, var2 - 7, var6 - 8 + var9, var3 + 4, var4 + 6);
                    }

                    drawOfficialCard(var8, var2, var9 + (var6 - 5), var3, var4);
                }
            }

            GraphicsFacade.setClip(var7[0], var7[1], var7[2], var7[3]);
        }
    }

    static void setupOtherList() {
        int var1 = otherRowCount;
        int var2 = TipDialog.getFrameHeight(8);
        ListWidget.remove("OtherCompList");
        listRowHeight = GraphicsFacade.getFontHeight() * 3;
        if (listRowHeight < 60) {
            listRowHeight = 60;
        }

        if (ListWidget.create("OtherCompList",
            new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - var2 - 20)})
            == 0) {
            for (int var3 = 0; var3 < var1; ++var3) {
                ListWidget.addRow("OtherCompList", listRowHeight);
            }
        }

        ListWidget.setSelected("OtherCompList", 0);
    }

    static int handleOtherListInput() {
        boolean enter;
        candidateCursor = ListWidget.getSelected("OtherCompList");
        // lastCursor keeps the selection as it was before this frame's list input.
        lastCursor = candidateCursor;

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                otherSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // otherSelection is 1 for the join button and 0 for the list; button keys are read
            // only while the button has focus.
            if (otherSelection != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (otherSelection == 1) {
                        otherSelection = 0;
                    }
                    ViewBridge.resetInput();
                    enter = false;
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    ViewBridge.resetInput();
                    enter = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (otherSelection == 0) {
                        otherSelection = 1;
                    } else if (otherSelection == 1) {
                        otherSelection = 0;
                    }
                    enter = false;
                    ViewBridge.resetInput();
                } else {
                    enter = false;
                }
                ViewBridge.clearInput();
            } else {
                enter = false;
            }

            listCursor = ListWidget.update("OtherCompList", 3);
            if (ListWidget.getCount("OtherCompList") != 0) {
                // Same result encoding as the MySupport list, but picking a row here also counts
                // as confirm, so the row is applied in this same frame.
                if (listCursor >= 10000) {
                    listCursor -= 10000;
                    otherSelection = 0;
                    enter = true;
                } else if (listCursor == ListWidget.getCount("OtherCompList")) {
                    listCursor = ListWidget.getCount("OtherCompList") - 1;
                    if (listCursor == ListWidget.getCount("OtherCompList") - 1) {
                        otherSelection = 1;
                    }
                } else if (listCursor == -1) {
                    listCursor = 1;
                    otherSelection = 1;
                } else if (listCursor <= -100) {
                    listCursor = -listCursor - 100;
                    otherSelection = 0;
                }
            } else if (listCursor == 0) {
                otherSelection = 1;
            }
        } else {
            enter = false;
        }

        // Returns 1 for the join button and 0 for a list row; the caller resets menuFocus to 0 on
        // 0.
        if (enter || timerState == 2) {
            if (otherSelection == 1) {
                ViewBridge.resetInput();
                return 1;
            }
            if (otherSelection == 0) {
                return 0;
            }
        }

        return -1;
    }

    static void drawManageList() {
        int[] var1 = GraphicsFacade.getClipBounds();
        short[] var2 = ListWidget.getBounds("manage");

        GraphicsFacade.setClip(panelRect[0], var2[1], panelRect[2], var2[3]);

        int var3 = panelRect[0] + panelRect[2] / 4;
        int var4 = ListWidget.getBounds("manage")[1] - ListWidget.getBounds("manage")[4];
        int var5 = ListWidget.getCount("manage");

        for (int var6 = 0; var6 < var5; ++var6) {
            // Icons sit in the middle half of panelRect (as initManageList lays the rows): with width 200 they start
            // 50 px in and are 100 px wide. ICON_CODES[var6] throws for a row index of 7 or more.
            TipDialog.drawCenteredIcon(var3, ListWidget.getItemY("manage", var6) + var4, 22, panelRect[2] / 2, ICON_CODES[var6],
                manageSelection == var6 && menuFocus == 1);
        }

        GraphicsFacade.setClip(var1[0], var1[1], var1[2], var1[3]);
        // The scroll bar is drawn only with more than one row and on screens under 320 px tall.
        if (var5 > 1 && screenHeight < 320) {
            if (manageSelection >= 0) {
                if (manageSelection >= var5) {
                    int lastIndex = var5 - 1;
                } else {
                    int current = manageSelection;
                }
            }
            ListWidget.drawScrollBar("manage", var3 + candidateRect[2] / 2 + 10, var2[1], var2[3]);
        }
    }
    public static long cityId4;

    /**
     * MAX_ALPHA is used here as a sub-screen selector. It starts at 100, which none of these
     * branches handle, so nothing runs until it is set. The value sets here must stay the same as
     * in updateCityView, or input and drawing will disagree.
     */
    public static int processCityInput() {
        if (MAX_ALPHA == 99 || MAX_ALPHA == 98 || MAX_ALPHA == 97 || MAX_ALPHA == 95 || MAX_ALPHA == 94 || MAX_ALPHA == 96 || MAX_ALPHA == 93) {
            return runDetailScreen();
        } else {
            if (MAX_ALPHA == 88) {
                return checkLinkStatus();
            } else {
                if (MAX_ALPHA == 75) {
                    int pick = TipDialog.pollTimeout();
                    if (pick == 1) {
                        // Switching to 94 sends later frames to the detail screen. panelMode and
                        // cityDetailActive are set before openHomePanel is called.
                        MAX_ALPHA = 94;
                        RoleManager.panelMode = 80;
                        RoleManager.cityDetailActive = true;
                        openHomePanel();
                    } else if (pick == 0) {
                        TipDialog.showWaiting(TextRes.get(226, "di_\u8054\u7f51\u8ba9\u8d24", (String[][]) null));
                        // Choice 0 sends the yield request and returns baseX to idle. Any other
                        // poll value keeps the prompt open.
                        sendCityYield(cityId4, cityDescription, 0L, RoleManager.cityNameInput[0]);
                        baseX = STATE_IDLE;
                    }
                } else {
                    if (MAX_ALPHA == 73) {
                        int state = FiefPanel.updateState();
                        // The item page's results 0 and 1 both end it and return -1. Any other state
                        // is passed back to the caller unchanged.
                        if (state == 0) {
                            baseX = STATE_IDLE;
                            return -1;
                        } else if (state == 1) {
                            baseX = STATE_IDLE;
                            return -1;
                        }
                        return state;
                    }

                }
            }
        }
        return -1;
    }

    public static void updateCityView() {
        if (MAX_ALPHA == 99 || MAX_ALPHA == 98 || MAX_ALPHA == 97 || MAX_ALPHA == 95 || MAX_ALPHA == 94 || MAX_ALPHA == 96 || MAX_ALPHA == 93) {
            drawDetailScreen();
        } else {
            if (MAX_ALPHA == 88) {
                closeCityPanel();
            } else {
                if (MAX_ALPHA == 75) {
                    TipDialog.drawTipBox();
                } else if (MAX_ALPHA == 73) {
                    FiefPanel.drawPanelByState();
                }

            }
        }


    }

    static void showPromptMessage() {
        // Values 0 to 6 each show their own notice; any other value shows nothing.
        if (lastKeyCode == 0) {
            TipDialog.showPrompt(TextRes.get(227, "di_\u63d0\u793a\u65e0\u6cd5\u9a71\u9010", (String[][]) null), 1);
        } else if (lastKeyCode == 1) {
            TipDialog.showPrompt(TextRes.get(228, "di_\u63d0\u793a\u63d0\u5347\u5929\u8d4b", (String[][]) null), 1);
        } else if (lastKeyCode == 2) {
            TipDialog.showPrompt(TextRes.get(229, "di_\u63d0\u793a\u8c03\u6574\u7a0e\u7387", (String[][]) null), 1);
        } else if (lastKeyCode == 3) {
            TipDialog.showPrompt(TextRes.get(230, "di_\u63d0\u793a\u9a7b\u9632\u7ba1\u7406", (String[][]) null), 1);
        } else if (lastKeyCode == 4) {
            TipDialog.showPrompt(TextRes.get(231, "di_\u63d0\u793a\u7f16\u8f91\u516c\u544a", (String[][]) null), 1);
        } else if (lastKeyCode == 5) {
            TipDialog.showPrompt(TextRes.get(232, "di_\u63d0\u793a\u57ce\u4e3b\u8ba9\u8d24", (String[][]) null), 1);
        } else if (lastKeyCode == 6) {
            TipDialog.showPrompt(TextRes.get(233, "di_\u63d0\u793a\u57ce\u4e3b\u5f81\u6536", (String[][]) null), 1);
        }
    }

    static int checkLinkStatus() {
        int pick = TipDialog.pollTimeout();
        // Returns 0 once either choice is made and -1 while the tip is still pending.
        if (pick == 1 || pick == 0) {
            return 0;
        }
        return -1;
    }

    static void closeCityPanel() {
        TipDialog.drawTipBox();
    }

    static void openCityPanel() {
        RoleManager.initCityPanel();
        // The panel and mode are set up before the request is sent, so the reply finds them ready.
        setMode(0);
        TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        sendCityFiefList(cityId4, null, 1);
    }

    static int runDetailScreen() {
        return RoleManager.runCityDetail();
    }

    static void drawDetailScreen() {
        RoleManager.drawCityDetail();
    }

    static void initTalentScreen() {
        RoleManager.initTalent();
    }

    static void showTaxDialog() {
        RoleManager.initCityPanel();
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            // The bounds 5 and 30 passed here also appear in the literal "5%-30%" text, so change
            // both together. Build type "005" puts the text on one line with spaces, while other
            // builds break it across lines.
            CountryPanel.openAdjustPanel(5L, 30L, TextRes.get(234, "di_\u7a0e\u7387\u8303\u56f4", (String[][]) null) + "   5%-30%\n" + TextRes.get(235, "di_\u5f53\u524d\u7a0e\u7387", (String[][]) null) + "   " + RecordTable.getQualityA(cityId4) + "%\n" + TextRes.get(236, "di_\u7a0e\u7387\u6ce8\u610f", (String[][]) null), TextRes.get(2184, "di_\u65b0\u7a0e\u7387", (String[][]) null));
        } else {
            CountryPanel.openAdjustPanel(5L, 30L, TextRes.get(234, "di_\u7a0e\u7387\u8303\u56f4", (String[][]) null) + "\n 5%-30%\n" + TextRes.get(235, "di_\u5f53\u524d\u7a0e\u7387", (String[][]) null) + "\n " + RecordTable.getQualityA(cityId4) + "%\n" + TextRes.get(236, "di_\u7a0e\u7387\u6ce8\u610f", (String[][]) null), TextRes.get(2184, "di_\u65b0\u7a0e\u7387", (String[][]) null));
        }
    }

    static void openHomePanel() {
        RoleManager.initCityPanel();
        RoleManager.initHomeDown();
    }

//开始城市_联网_数据请求
    static void loadCityData() {
        RoleManager.initCityPanel();
        TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        setSelectedCity2(0);
        sendCityGarrisonList(cityId4, cityDescription, 0);
    }

    static void clearPending() {
    }

    static int getNoResult() {
        return -1;
    }

    static void noopDraw() {
    }



    /**
     * Sub-state machine for the fief action panel, keyed by battleTimer. 0 is the button menu, 1
     * waits on the detect-cost prompt, 2 ticks a running fight, 3 is the fief picker and 4 is the
     * info popup. It returns 0 only when "comfief_return" is chosen; every other path returns -1,
     * so the caller stays in this mode.
     */
    static int updateComfiefAction() {
        if (battleTimer == 0) {
            String command = readComfiefCommand();
            // These tags must match, in order, the names in drawComfiefButtons and the swap in
            // refreshComfiefMode. A command string that matches none of them falls through and
            // nothing happens.
            String[] names = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
            if (command == null) {
                return -1;
            }
            // a click left pending by the card's back key (readComfiefCommand marks the timer, which the card never
            // reads) is not the next screen's
            TipDialog.resetTimer();
            if (command.equals(names[0])) {
                // While detectFlag is 1, detect only shows a notice and the picker is not opened.
                if (detectFlag == 1) {
                    TipDialog.showConfirm(TextRes.get(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][]) null));
                } else {
                    FiefPanel.initMode(0, 0);
                    UiState.dragging = true;
                    // captureMode decides what state 3 does with the picked fief. 0 asks for the
                    // detect cost, while 1 and 2 start a fight with type 1 or 6.
                    captureMode = 0;
                    battleTimer = 3;
                }
            } else if (command.equals(names[1])) {
                if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
                    ExpeditionPanel.resetSelection();
                }
                ExpeditionPanel.startRecordFight(null, 1, cityId2, cityName2);
                battleTimer = 2;
            } else if (command.equals(names[2])) {
                setSelectedCity(4);
                ExpeditionPanel.selectTimed(2, cityId2, 0);
                TipDialog.showWaiting(TextRes.get(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][]) null));
            } else if (command.equals(names[3])) {
                if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
                    ExpeditionPanel.resetSelection();
                }
                ExpeditionPanel.startRecordFight(null, 6, cityId2, cityName2);
                battleTimer = 2;
            } else {
                if (command.equals(names[4])) {
                    return 0;
                }

                if (command.equals(names[5])) {
                    MilitaryScreen.enter();
                    GameFlow.setState(32);
                }
            }
        } else if (battleTimer == 1) {
            int pick = TipDialog.pollTimeout();
            if (pick == 0) {
                TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                battleTimer = 0;
                ExpeditionPanel.sendReqDetect(lastRefreshTime, 1, cityId2);
                drawComfiefButtons();
            } else if (pick == 1) {
                battleTimer = 0;
                drawComfiefButtons();
            }
        } else if (battleTimer == 2) {
            int result = ExpeditionPanel.tickState();
            if (result == 0 || result == -100) {
                battleTimer = 0;
                drawComfiefButtons();
            }
        } else if (battleTimer == 3) {
            int pollResult = FiefPanel.handleItemListInput();
            if (pollResult == 0) {
                battleTimer = 0;
                drawComfiefButtons();
            } else if (pollResult == 1) {
                // The picked entry id is kept in lastRefreshTime, because state 1 sends the detect
                // request with it after the cost prompt is answered.
                lastRefreshTime = FiefPanel.entryIds[FiefPanel.cityIndex];

                if (captureMode == 0) {
                    ExpeditionPanel.sendReqDetectConsume(lastRefreshTime, 1, cityId2, cityName2);
                    battleTimer = 1;
                    TipDialog.showWaiting(TextRes.get(240, "di_\u8054\u7f51\u4fa6\u67e5\u6d88\u8017", (String[][]) null));
                } else if (captureMode == 1) {
                    FiefPanel.setFief(lastRefreshTime);
                    ExpeditionPanel.scheduleTick(lastRefreshTime);
                    ExpeditionPanel.startRecordFight(null, 1, cityId2, cityName2);
                    battleTimer = 2;
                } else if (captureMode == 2) {
                    FiefPanel.setFief(lastRefreshTime);
                    ExpeditionPanel.scheduleTick(lastRefreshTime);
                    ExpeditionPanel.startRecordFight(null, 6, cityId2, cityName2);
                    battleTimer = 2;
                }
            }
        } else if (battleTimer == 4) {
            int result = RoleManager.pollInfoSelection();
            // Result 1 sends the request but stays in state 4. Only result 0 returns to the button
            // menu.
            if (result == 1) {
                ExpeditionPanel.selectTimed(2, cityId2, 1);
                TipDialog.showWaiting(TextRes.get(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][]) null));
            } else if (result == 0) {
                battleTimer = 0;
            }
        }

        return -1;
    }

    static void drawComfiefAction() {
        if (battleTimer == 0) {
            drawCityInfo2();
        } else if (battleTimer == 1) {
            TipDialog.drawTipBox();
        } else if (battleTimer == 2) {
            ExpeditionPanel.drawCountry();
        } else if (battleTimer == 3) {
            FiefPanel.drawItemList2();
        } else if (battleTimer == 4) {
            RoleManager.drawPopup();
        }
    }

    static void drawComfiefButtons() {
        int cellW = TipDialog.getFrameHeight(8);
        int wide = margin * 2 + 40;
        panelWidth = TipDialog.layoutWidth - 10;
        // Leaves room for the button row (cellW) plus a 15-pixel border below the panel.
        panelHeight = TipDialog.layoutBottom - cellW - 15;
        String[] names = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
        short[] iconIds = {2623, 2611, 2614, 2544, 2547, -1};
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
        // The list is dropped and rebuilt each time a sub-state returns to state 0. Without this
        // the lines would pile up twice over.
        MenuManager.removeList("comfief", true);

        // All six items are created, but only the lines added below are placed. Item 5
        // ("comfief_detecting") has icon -1 and takes the place of "comfief_detect" while the
        // status type is 7.
        for (int i = 0; i < names.length; ++i) {
            TextItemStore.addIconItem(names[i], 8, iconIds[i], iconIds[i], TextRes.get(242, "di_\u6309\u94ae\u4fa6\u67e5\u4e2d", (String[][]) null), buttonWidth);
        }

        MenuManager.addList("comfief");
        // Type 7 selects the "detecting" button in place of "detect".
        comfiefMode = (byte) WorldDataStore.getTypeById(1, cityId2);
        int gap;
        if (GameData.getRoleOf(allianceName) == 1) {
            if (RecordTable.findByName(cityName) >= 0) {
                if (RecordTable.indexOf(cityId2) >= 0) {
                    // Two-button layout: garrison sits at the left edge and return is
                    // right-aligned to the panel edge. The cursor is left where it was, unlike the
                    // four-button layouts, which move it to index 1.
                    MenuManager.addPositionedLine("comfief", names[3], x, y);
                    MenuManager.addPositionedLine("comfief", names[4], panelWidth + x - wide, y);
                } else {
                    // Spreads four buttons over layoutWidth - 10 with three equal gaps. For
                    // example, with layoutWidth 240 and buttonWidth 50, gap = (230 - 200) / 3 =
                    // 10, which puts the buttons at x, x+60, x+120 and x+180. A narrow layout
                    // gives a negative gap, and the buttons then overlap.
                    gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
                    MenuManager.addPositionedLine("comfief", names[3], x, y);
                    MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
                    MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
                    MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
                    MenuManager.setCursor("comfief", 1);
                }
            } else {
                gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
                if (comfiefMode == 7) {
                    MenuManager.addPositionedLine("comfief", names[5], x, y);
                } else {
                    MenuManager.addPositionedLine("comfief", names[0], x, y);
                }

                MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
                MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
                MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
                MenuManager.setCursor("comfief", 1);
            }
        } else if (GameData.getRoleOf(allianceName) == 3) {
            gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            if (comfiefMode == 7) {
                MenuManager.addPositionedLine("comfief", names[5], x, y);
            } else {
                MenuManager.addPositionedLine("comfief", names[0], x, y);
            }

            MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
            MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
            MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
            MenuManager.setCursor("comfief", 1);
        } else {
            gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            if (comfiefMode == 7) {
                MenuManager.addPositionedLine("comfief", names[5], x, y);
            } else {
                MenuManager.addPositionedLine("comfief", names[0], x, y);
            }

            MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
            MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
            MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
            MenuManager.setCursor("comfief", 1);
        }
    }

    /**
     * Runs on every poll so the first button follows the fief's status type. The line is only
     * replaced when the type changes, so an unchanged type costs no list edit.
     */
    public static void refreshComfiefMode() {
        byte mode = (byte) WorldDataStore.getTypeById(1, cityId2);
        if (mode != comfiefMode) {
            comfiefMode = mode;
            if (comfiefMode == 7) {
                MenuManager.replaceLine("comfief", "comfief_detect", "comfief_detecting");
            } else {
                MenuManager.replaceLine("comfief", "comfief_detecting", "comfief_detect");
            }
        }

    }

    static String readComfiefCommand() {
        refreshComfiefMode();
        // These two keys jump the cursor to the first line or to the last used line (findFreeLine
        // - 1). The input is reset so the same key press is not handled twice.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("comfief", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("comfief", MenuManager.findFreeLine("comfief") - 1);
            ViewBridge.resetInput();
        }

        String tag = MenuManager.pollLine("comfief", 3);
        // Only tags ending in "2" count as a chosen command; that last character is stripped, so
        // "comfief_detect2" returns "comfief_detect". Any other tag returns null. pollLine must
        // never return null here, because endsWith is called on it directly.
        return tag.endsWith("2") ? tag.substring(0, tag.length() - 1) : null;
    }

    static void drawCityInfo2() {
        UiState.drawCaptionCode((short) 2787);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
        int labelX = x + 5;
        int labelY = y + 5;
        MenuManager.drawList("comfief", true, false);
        // Takes the first character of the level's city name, so an empty name would throw here.
        String region = RecordTable.cityName(cityLevel).substring(0, 1);
        String normal = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
        String status = choiceKind == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null) : (choiceKind == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normal);
        // labels and values are read pairwise by index and must keep the same length and order.
        // Index 0 has an empty label, because values[0] is drawn alone as a heading in its own
        // colour.
        String[] labels = {"", TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":", TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":", TextRes.get(246, "di_\u6240\u5728", (String[][]) null) + ":", TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":"};
        // The alliance suffix is left out when allianceName equals the fixed literal compared
        // here.
        String[] values = {cityName2, TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + pendingAction}}), status, cityTitle + (allianceName.equals("\u672a\u77e5") ? "" : "(" + allianceName + ")"), cityName + "(" + region + " " + cityPosX + "," + cityHeight + ")", cityLord + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + cityRank}}) + ")"};
        TipDialog.drawTextLine(values[0], labelX, labelY, 0, 15204202);

        for (int i = 1; i < labels.length; ++i) {
            TipDialog.drawTextLine(labels[i], labelX, lineHeight * i + labelY, 0, 6280918);
            TipDialog.drawTextLine(values[i], GraphicsFacade.stringWidth(labels[i]) + labelX, lineHeight * i + labelY, 0, 16383799);
        }

    }

    static int getCityScore() {
        return cityScore;
    }

    static void reopenCityMenu() {
        resetCityInfo();
    }

    /**
     * Per-frame input handler keyed by cityMode. -1 means stay open and 0 means close the city
     * menu. Modes 9 to 13 return the sub-handler's result as is, so that handler decides when the
     * menu closes.
     */
    static int updateCityMode() {
        if (finished) {
            TipDialog.enableGlass();
        }

        // A showing tip box takes priority over every mode. The tip is cleared only when the poll
        // returns 0.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
        } else if (cityMode == 2) {
            int result = ExpeditionPanel.tickState();
            if (result == 0 || result == -100) {
                reopenCityMenu();
            }
        } else if (cityMode == 0) {
            return handleCityInfoInput();
        } else if (cityMode == 16) {
            // Mode 16 closes the whole menu on -100, while mode 19 handles the same input but goes
            // back to mode 0. Collecting in mode 19 also calls setSelectedCity(1) first, which
            // mode 16 does not.
            int result = ExpeditionPanel.handleAttackInfoInput();
            if (result == -100) {
                return 0;
            }

            if (result == 0) {
                ExpeditionPanel.startRecordFightWithName(null, 0, cityId3, cityName3, cityLabel);
                cityMode = 2;
            } else if (result == 1) {
                cityMode = 3;
                TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId3, cityName3);
            } else if (result == 2) {
                if (hideCollect) {
                    MilitaryScreen.submitAction(cityId3, 3);
                } else {
                    ExpeditionPanel.selectTimed(1, cityId3, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                }
            }
        } else if (cityMode == 3) {
            int pick = TipDialog.pollTimeout();
            // Both answers reopen the menu; only 0 sends the detect request first.
            if (pick == 0) {
                TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                ExpeditionPanel.sendReqDetect(ExpeditionPanel.expedTimeKeyLong, 0, cityId3);
                reopenCityMenu();
            } else if (pick == 1) {
                reopenCityMenu();
            }
        } else if (cityMode == 5) {
            if (AllianceScreen.processKingAction() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else if (cityMode == 6) {
            if (resolveMode() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else if (cityMode == 7) {
            int pollResult = FiefPanel.handleItemListInput();
            if (pollResult == 0) {
                cityMode = 0;
                refreshCityInfo();
            } else if (pollResult == 1) {
                // The picked slot's event fields are copied into the city basics before mode 8
                // draws the fief action panel from them.
                cityMode = 8;
                int slot = FiefPanel.cityIndex;
                setCityBasics(ExpeditionPanel.eventName, cityLevel2, ExpeditionPanel.eventStartA, ExpeditionPanel.eventStartB, ExpeditionPanel.eventText, cityLabel2, ExpeditionPanel.eventNames[slot], ExpeditionPanel.eventDescs[slot], ExpeditionPanel.eventTypes[slot], ExpeditionPanel.eventFlagArr[slot], ExpeditionPanel.eventIds[slot], ExpeditionPanel.eventLevels[slot], ExpeditionPanel.eventFlags[slot]);
            }
        } else if (cityMode == 8) {
            if (updateComfiefAction() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else {
            if (cityMode == 9) {
                return runDetailScreen();
            }

            if (cityMode == 10) {
                return processCityCommand();
            }

            if (cityMode == 11) {
                return handleInfoInput();
            }

            if (cityMode == 12) {
                return runStateMachine();
            }

            if (cityMode == 13) {
                return handleAnnounceInput();
            }

            if (cityMode == 14) {
                if (runRepairFlow() == 0) {
                    cityMode = 0;
                    refreshCityInfo();
                }
            } else if (cityMode == 17) {
                int result = CountryPanel.updateCountryChangeFlow();
                if (result == 0) {
                    cityMode = 0;
                    refreshCityInfo();
                } else if (result == 1) {
                    return 0;
                }
            } else if (cityMode == 19) {
                int result = ExpeditionPanel.handleAttackInfoInput();
                if (result == -100) {
                    cityMode = 0;
                } else if (result == 0) {
                    ExpeditionPanel.startRecordFightWithName(null, 0, cityId3, cityName3, cityLabel);
                    cityMode = 2;
                } else if (result == 1) {
                    cityMode = 3;
                    TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                    ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId3, cityName3);
                } else if (result == 2) {
                    if (hideCollect) {
                        MilitaryScreen.submitAction(cityId3, 3);
                    } else {
                        setSelectedCity(1);
                        ExpeditionPanel.selectTimed(1, cityId3, 0);
                        TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                    }
                }
            } else if (cityMode == 20) {
                int i2 = RoleManager.pollInfoSelection();
                if (i2 == 1) {
                    ExpeditionPanel.selectTimed(1, cityId3, 1);
                    TipDialog.showWaiting(TextRes.get(248, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf1", (String[][]) null));
                } else if (i2 == 0) {
                    cityMode = 0;
                }
            } else if (cityMode == 21) {
                int choice = UiState.pollStateList();
                if (choice == 0) {
                    cityMode = 0;
                } else if (choice == 1) {
                    TipDialog.showConfirm("0");
                } else if (choice == 2) {
                    TipDialog.showConfirm("1");
                }
            } else if (cityMode == 22) {
                int pollResult = TipDialog.pollTimeout();
                if (pollResult == 0) {
                    // Uses the first element of the city's registry record as the argument.
                    CityScene.applyMode(-1, CityData.getCityIdsOf(cityId3)[0]);
                } else if (pollResult == 1) {
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Mirrors updateCityMode's dispatch; a mode added to one needs a matching branch in the other.
     */
    static void drawCityMode() {
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        } else if (cityMode == 2) {
            ExpeditionPanel.drawCountry();
        } else if (cityMode == 0) {
            drawCityInfo();
        } else if (cityMode == 16) {
            ExpeditionPanel.drawAttackInfo();
        } else if (cityMode == 3) {
            TipDialog.drawTipBox();
        } else if (cityMode == 5) {
            AllianceScreen.renderKingState();
        } else if (cityMode == 6) {
            pollAction();
        } else if (cityMode == 7) {
            FiefPanel.drawItemList2();
        } else if (cityMode == 8) {
            drawComfiefAction();
        } else if (cityMode == 9) {
            drawDetailScreen();
        } else if (cityMode == 10) {
            drawLevyDialog();
        } else if (cityMode == 11) {
            drawWaitPanel();
        } else if (cityMode == 12) {
            dispatchScreen();
        } else if (cityMode == 13) {
            drawAnnounce();
        } else if (cityMode == 14) {
            drawRepairStep();
        } else if (cityMode == 17) {
            CountryPanel.drawCountryChangeFlow();
        } else if (cityMode == 19) {
            ExpeditionPanel.drawAttackInfo();
        } else if (cityMode == 20) {
            RoleManager.drawPopup();
        } else if (cityMode == 21) {
            // Mode 21 draws the city info under the state frame, so the list appears as an
            // overlay.
            drawCityInfo();
            UiState.drawStateFrame();
        } else if (cityMode == 22) {
            TipDialog.drawTipBox();
        }

    }
    static byte cityViewMode;
    static int entryFocus;
    static String[] nameList;
    public static short[] rankIds;
    static byte[] levelList;
    static short[] extraList;
    static int menuStep;
    static int tabIndex = 0;

    /**
     * Runs once per frame. While a tip is showing, nothing else runs until its timeout reports 0.
     */
    public static void update() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
            return;
        }
        // If the cache changed and cityId4 is no longer in it, the page leaves through
        // STATE_BATTLE after the player acknowledges. Setting dirty skips this exactly once and is
        // then cleared.
        if (RecordTable.consumeChanged() && RecordTable.indexOf(cityId4) < 0) {
            if (!dirty) {
                baseX = STATE_BATTLE;
                TipDialog.showPrompt(TextRes.get(187, "di_提示城池被攻", null), 1);
                return;
            }
            dirty = false;
        }
        if (baseX == STATE_BATTLE) {
            if (TipDialog.pollTimeout() >= 0) {
                // as the page's return: the world map's city popup gets its lists again
                reopenCityMenu();
                GameFlow.goBack();
            }
        } else if (baseX == STATE_IDLE) {
            updateMenu();
        } else if (baseX == STATE_ACTIVE) {
            if (handleAction() == 0) {
                baseX = STATE_IDLE;
                // a click left pending by a sub-view's back key (checkAnnounce marks the timer) is not the page's
                TipDialog.resetTimer();
            }
        } else if (baseX == STATE_DEF_INFO) {
            int phase = FiefPanel.updateAction();
            if (phase == 0) {
                setPage(STATE_IDLE);
            }
        } else if (baseX == STATE_GARRISON) {
            int phase = pollPanelResult();
            if (phase == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_DONE) {
            int phase = pollNeighborResult();
            if (phase == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_JOIN) {
            int phase = processCityInput();
            if (phase == 0) {
                baseX = STATE_IDLE;
                // a click left pending by the prompt's back key (pollSelection marks the timer) is not the page's
                TipDialog.resetTimer();
            }
        } else if (baseX == STATE_ACCESS) {
            // A result of 0 backs out to idle. A result of 1 means a city was picked: cache result
            // 1 shows a wait message and requests the data, and 0 shows the city straight away.
            int phase2 = FiefPanel.handleItemListInput();
            if (phase2 == 0) {
                baseX = STATE_IDLE;
            } else if (phase2 == 1) {
                int phase = RecordTable.stateOf(FiefPanel.cityIds[FiefPanel.cityIndex]);
                if (phase == 1) {
                    TipDialog.showWaiting(TextRes.get(188, "di_联网城池数据", null));
                    sendCityInfoRequest(0, FiefPanel.cityIds[FiefPanel.cityIndex], null);
                    setActionType(0);
                } else if (phase == 0) {
                    show();
                    setCityId(FiefPanel.cityIds[FiefPanel.cityIndex]);
                }
            }
        } else if (baseX == 77) {
            if (TipDialog.pollTimeout() == 0) {
                ViewBridge.resetInput();
                MenuManager.clear();
                TextItemStore.clear();
                GameFlow.goBack();
            }
        }
    }

    static void setMode2(byte mode) {
        mode2 = mode;
    }

    public static void openCityMenu(int returnIndex) {
        menuIndex = -1;
        WidgetManager.select("citymenu", returnIndex);
    }

    /**
     * A non-null roleName takes precedence. The packet carries flag 1 and the name, or flag 0 and
     * the id, then the action byte. The other request builders use the same name-or-id prefix.
     */
    public static void sendCityRoleList(int actionType, long roleId, String roleName) {
        DataReader.begin("reqCityRoleList");
        if (roleName != null) {
            DataReader.writeByte("reqCityRoleList", (byte) 1);
            DataReader.writeString("reqCityRoleList", roleName);
        } else {
            DataReader.writeByte("reqCityRoleList", (byte) 0);
            DataReader.writeLong("reqCityRoleList", roleId);
        }
        DataReader.writeByte("reqCityRoleList", (byte) actionType);
        byte[] bytes = DataReader.toBytes("reqCityRoleList");
        DataReader.release("reqCityRoleList");
        PacketQueue.add((short) 4877, bytes);
    }

    /**
     * Slot must be 0 or 1, since every per-slot array has length 2. Fields are read in the same
     * order the sender writes them, so reordering these reads corrupts every later value.
     */
    private static void parseEntry(int slot, String data) {
        // The check includes cityIconIds because initAccessSupport nulls it. The next parse then
        // reallocates all arrays and drops whatever the other slot held.
        if (flags == null || cityIconIds == null) {
            flags = new byte[2];
            nameList = new String[2];
            rankIds = new short[2];
            levelList = new byte[2];
            extraList = new short[2];
            cityNames2 = new String[2][];
            cityIconIds = new short[2][];
            byteTable = new byte[2][];
            cityOfficeIds = new short[2][];
        }
        flags[slot] = DataReader.readByte(data);
        if (slot == 0) {
            firstType = flags[slot];
        }
        // Type 1 carries one record and type 2 a counted list. Any other type reads nothing
        // further for this slot.
        if (flags[slot] == 1) {
            nameList[slot] = DataReader.readString(data);
            rankIds[slot] = DataReader.readShort(data);
            levelList[slot] = DataReader.readByte(data);
            extraList[slot] = DataReader.readShort(data);
        } else if (flags[slot] == 2) {
            // entryCount is shared by both slots, so it reflects the last list parsed, not
            // necessarily this slot's list.
            entryCount = DataReader.readShort(data);
            cityNames2[slot] = new String[entryCount];
            cityIconIds[slot] = new short[entryCount];
            byteTable[slot] = new byte[entryCount];
            cityOfficeIds[slot] = new short[entryCount];
            for (int i = 0; i < entryCount; i++) {
                cityNames2[slot][i] = DataReader.readString(data);
                cityIconIds[slot][i] = DataReader.readShort(data);
                byteTable[slot][i] = DataReader.readByte(data);
                cityOfficeIds[slot][i] = DataReader.readShort(data);
            }
        }
    }

    static void sendCityAttDefAddInfo(long cityId, String cityName) {
        DataReader.begin("reqCityAttDefAddInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            DataReader.writeString("reqCityAttDefAddInfo", cityName);
        } else {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            DataReader.writeLong("reqCityAttDefAddInfo", cityId);
        }
        byte[] bytes = DataReader.toBytes("reqCityAttDefAddInfo");
        DataReader.release("reqCityAttDefAddInfo");
        PacketQueue.add((short) 4869, bytes);
    }

    static void sendCityGarrisonList(long cityId, String cityName, int actionType) {
        DataReader.begin("reqCityGarrisonList");
        if (cityName != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", cityName);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", cityId);
        }
        DataReader.writeByte("reqCityGarrisonList", (byte) actionType);
        byte[] bytes = DataReader.toBytes("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        PacketQueue.add((short) 4866, bytes);
    }

    public static void sendCityForceRecall(long cityId, String cityName, long targetId) {
        DataReader.begin("reqCityForceRecall");
        if (cityName != null) {
            DataReader.writeByte("reqCityForceRecall", (byte) 1);
            DataReader.writeString("reqCityForceRecall", cityName);
        } else {
            DataReader.writeByte("reqCityForceRecall", (byte) 0);
            DataReader.writeLong("reqCityForceRecall", cityId);
        }
        DataReader.writeLong("reqCityForceRecall", targetId);
        byte[] bytes = DataReader.toBytes("reqCityForceRecall");
        DataReader.release("reqCityForceRecall");
        PacketQueue.add((short) 4884, bytes);
    }

    static void sendCityOwnerRoleCampaignInfo(long cityId, String cityName, long roleId, String roleName) {
        DataReader.begin("reqCityOwnerRoleCampaignInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", cityId);
        }
        if (roleName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", roleName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", roleId);
        }
        byte[] bytes = DataReader.toBytes("reqCityOwnerRoleCampaignInfo");
        DataReader.release("reqCityOwnerRoleCampaignInfo");
        PacketQueue.add((short) 4930, bytes);
    }

    /**
     * Sizes the panel from the current layout and resets announceFlagA and actionResult, so each
     * call starts a fresh announcement.
     */
    static void showAnnounce(String text) {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        showAnnounceButtons(0);
        // Removing first lets a repeated call replace the view instead of adding a second one
        // under the same name.
        GaugeRegistry.remove("announce");
        GaugeRegistry.register("announce", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight});
        announceText = text;
        // The height is measured 10 narrower than the panel, which leaves room for padding. That
        // height becomes the scroll range.
        int announceHeight = TipDialog.measureWrappedHeight(announceText, panelWidth - 10);
        GaugeRegistry.setRange("announce", panelWidth, announceHeight);
        ViewBridge.removeView("announce");
        announceFlagA = 0;
        actionResult = 0;
    }

    /**
     * A linear scan over the role ids. It returns false when the list is empty.
     */
    static boolean hasRole(long id) {
        boolean found = false;
        long[] list = CityData.getCityIds();
        for (int i = 0; i < list.length; i++) {
            if (CityData.getPosition(CityData.indexOf(list[i])) == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns 0 when a confirm lands while the list has focus, 1 when it lands on the button, and
     * -1 otherwise.
     */
    static int updateJoinList() {
        boolean timeout = false;
        activeIndex = ListWidget.getSelected("JoinBallteList");
        lastSelected = activeIndex;
        // Tapping the button rectangle or pressing key 262144 moves focus to the button. Key 1 or
        // 2 returns focus to the list, and 65536 confirms.
        if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(262144)) {
            defenderHoverFlag = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        if (defenderHoverFlag != 0) {
            if (ViewBridge.isKeyDown(1)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                ViewBridge.resetInput();
                timeout = false;
            } else if (ViewBridge.isKeyDown(65536)) {
                timeout = true;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(2)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                timeout = false;
                ViewBridge.resetInput();
            }
        }
        // The result encodes several cases. 10000 or more means a row was confirmed, and
        // subtracting 10000 gives its index. A value equal to the size means moving past the last
        // row, which hands focus to the button. Values of -100 or less encode an index.
        selectedIndex = ListWidget.update("JoinBallteList", 3);
        if (ListWidget.getCount("JoinBallteList") != 0) {
            if (selectedIndex >= 10000) {
                selectedIndex -= 10000;
                defenderHoverFlag = 0;
                timeout = true;
            } else if (selectedIndex == ListWidget.getCount("JoinBallteList")) {
                selectedIndex = ListWidget.getCount("JoinBallteList") - 1;
                if (selectedIndex == ListWidget.getCount("JoinBallteList") - 1) {
                    defenderHoverFlag = 1;
                }
            } else if (selectedIndex == -1) {
                selectedIndex = 1;
                defenderHoverFlag = 1;
            } else if (selectedIndex <= -100) {
                // For example, -103 gives row 3, with focus back on the list.
                selectedIndex = -selectedIndex - 100;
                defenderHoverFlag = 0;
            }
        } else if (selectedIndex == 0) {
            defenderHoverFlag = 0;
        }
        if (timeout) {
            if (defenderHoverFlag == 0) {
                return 0;
            }
            if (defenderHoverFlag == 1) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * The whole list is drawn under a clip. The clip is saved first and restored after, so later
     * drawing is not cut off.
     */
    static void drawJoinList() {
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, defenderHoverFlag == 1);
        int left = TipDialog.layoutX + 10;
        if (ListWidget.getCount("JoinBallteList") == 0) {
            TipDialog.drawPanel9(5, left - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, 120);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", null), left, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = ListWidget.getBounds("JoinBallteList")[2] - 10;
            int rowHeight = rowHeight2;
            UiState.drawEmptyLabel();
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", null) + ListWidget.getCount("JoinBallteList"), TipDialog.layoutX + 5, joinListRect[1], 0, 0x33ff33);
            int labelRowTop = TipDialog.layoutCenterY + 10 + 25 - ListWidget.getBounds("JoinBallteList")[4];
            ListWidget.drawScrollBar("JoinBallteList", TipDialog.layoutX + TipDialog.layoutWidth - 10, labelRowTop, ListWidget.getBounds("JoinBallteList")[3]);
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left - 5, TipDialog.layoutCenterY + 25 + 5 - 3, listContentWidth, ListWidget.getBounds("JoinBallteList")[3]);
            for (int i = 0; i < ListWidget.getCount("JoinBallteList"); i++) {
                int entryY = ListWidget.getItemY("JoinBallteList", i);
                // A row is drawn only if it overlaps the viewport. Index 4 of the bounds is
                // subtracted as the scroll offset, and index 5 divided by the count stands in for
                // one row's height.
                if (entryY - ListWidget.getBounds("JoinBallteList")[4] < ListWidget.getBounds("JoinBallteList")[3] && entryY - ListWidget.getBounds("JoinBallteList")[4] + ListWidget.getBounds("JoinBallteList")[5] / ListWidget.getCount("JoinBallteList") - 3 > 0) {
                    TipDialog.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (defenderHoverFlag == 0)) {
                        TipDialog.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawCityDefenderEntry(i, left, entryY + (labelRowTop - 5), listContentWidth, rowHeight);
                }
            }
            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * Clearing cityIconIds makes updateAccessSupport wait for a fresh reply before filling the
     * list. lastSelected must be a valid index into defenderSupport.
     */
    static void initAccessSupport() {
        cityIconIds = (short[][]) null;
        accessLoaded = false;
        short mapId = defenderSupport[lastSelected];
        int buttonPanelW = margin * 2 + 40;
        int buttonPanelH = TipDialog.getFrameHeight(8);
        accessRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonPanelW - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonPanelH, buttonPanelW, buttonPanelH};
        selectedIndex = 0;
        accessState = 0;
        ListWidget.remove("AccessSupportList");
        // Rows are three font lines tall but never under 60: a font of 16 gives 48 and is raised
        // to 60, while a font of 24 gives 72.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        ListWidget.create("AccessSupportList", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - buttonPanelH - 20)});
    }

    /**
     * Uses slot 0 only and expects cityIconIds[0] to be non-null.
     */
    static void fillAccessSupport() {
        for (int i = 0; i < cityIconIds[0].length; i++) {
            ListWidget.addRow("AccessSupportList", rowHeight2);
        }
        ListWidget.setSelected("AccessSupportList", 0);
    }

    /**
     * The list is filled once, on the first frame after slot 0 data arrives. Note that the return
     * values are the reverse of updateJoinList: a confirm on the list returns 1, on the button 0,
     * and -1 means still running.
     */
    static int updateAccessSupport() {
        boolean kbEnter = false;
        if (cityIconIds != null && cityIconIds[0] != null && !accessLoaded) {
            fillAccessSupport();
            accessLoaded = true;
        }
        activeIndex = ListWidget.getSelected("AccessSupportList");
        // Input is read only while the timer state is 0. State 2 acts as a confirm even without a
        // key press.
        int netResult = TipDialog.checkTimer();
        if (netResult == 0) {
            if (ViewBridge.pressKey(1, accessRect[0], accessRect[1], accessRect[2], accessRect[3]) || ViewBridge.isKeyDown(262144)) {
                accessState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (accessState != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    kbEnter = true;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    ViewBridge.resetInput();
                }
            }
            selectedIndex = ListWidget.update("AccessSupportList", 3);
            if (ListWidget.getCount("AccessSupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    accessState = 0;
                    kbEnter = true;
                } else if (selectedIndex == ListWidget.getCount("AccessSupportList")) {
                    selectedIndex = ListWidget.getCount("AccessSupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("AccessSupportList") - 1) {
                        accessState = 0;
                    }
                } else if (selectedIndex == -1) {
                    selectedIndex = 1;
                    accessState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    accessState = 0;
                }
            }
        }
        // The glass overlay stays on until the data has been loaded into the list.
        if (!accessLoaded) {
            TipDialog.enableGlass();
        }
        if (kbEnter || netResult == 2) {
            if (accessState == 0) {
                return 1;
            }
            if (accessState == 1) {
                return 0;
            }
        }
        return -1;
    }

    static void drawAccessSupport() {
        UiState.drawCaptionCode((short) 6272);
        TipDialog.drawCenteredIcon(accessRect[0], accessRect[1], 8, accessRect[2], 2547, accessState == 1);
        int left = TipDialog.layoutX + 10;
        int top = TipDialog.layoutCenterY;
        if (ListWidget.getCount("AccessSupportList") == 0) {
            TipDialog.drawPanel9(5, left - 5, top + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 20 - buttonHeight);
            String emptyHint = !accessLoaded ?
                    TextRes.get(53, "di_联网数据请求", null) :
                    TextRes.get(276, "di_无支持", null);
            TipDialog.drawShadowText(emptyHint, left, TipDialog.layoutCenterY + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = ListWidget.getBounds("AccessSupportList")[2] - 10;
            int rowHeight = rowHeight2;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("AccessSupportList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("AccessSupportList")[1], ListWidget.getBounds("AccessSupportList")[3]);
            int labelRowTop = TipDialog.layoutCenterY + 10;
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(ListWidget.getBounds("AccessSupportList")[0], ListWidget.getBounds("AccessSupportList")[1] - 3, ListWidget.getBounds("AccessSupportList")[2], ListWidget.getBounds("AccessSupportList")[3]);
            for (int i = 0; i < ListWidget.getCount("AccessSupportList"); i++) {
                int entryY = ListWidget.getItemY("AccessSupportList", i);
                if (entryY - ListWidget.getBounds("AccessSupportList")[4] < ListWidget.getBounds("AccessSupportList")[3] && entryY - ListWidget.getBounds("AccessSupportList")[4] + ListWidget.getBounds("AccessSupportList")[5] / ListWidget.getCount("AccessSupportList") - 3 > 0) {
                    TipDialog.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (accessState == 0)) {
                        TipDialog.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawCityCurrentEntry(i, left, labelRowTop + entryY - 5 + 2, listContentWidth, rowHeight);
                }
            }
            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * posy equals the screen height, so the battle rectangle always starts at y 0. panelRect
     * starts below the tab sprite's height.
     */
    static void initBattleLabel() {
        int bh = ResHub.getImageHeight(1876, 0);
        int posy = screenHeight;
        int posx = screenWidth - 20;
        // The width never drops below 240. On a 200-wide screen x becomes (200 - 240) / 2 = -20,
        // so the rectangle overhangs both edges.
        if (posx < 240) {
            posx = 240;
        }
        battleRect = new short[]{(short) ((screenWidth - posx) / 2), (short) ((screenHeight - posy) / 2), (short) posx, (short) posy};
        menuBounds = new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom};
        panelRect = new short[]{(short) (menuBounds[0] + 5), (short) (menuBounds[1] + bh + 5), (short) (menuBounds[2] - 10), (short) (menuBounds[3] - bh - 10)};
        WidgetManager.remove("battle_lablname");
        WidgetManager.create("battle_lablname", menuBounds);
        for (int i = 0; i < labelIds.length; i++) {
            WidgetManager.addTab("battle_lablname", labelIds[i], null);
        }
        battleStep = 0;
        accessTab = -1;
    }

    /**
     * Always returns -1, so callers can never leave through this method's result.
     */
    static int updateBattleLabel() {
        boolean enterFlag = false;
        int netResult = TipDialog.checkTimer();
        if (netResult == 0) {
            WidgetManager.update("battle_lablname", 3);
            int tab = WidgetManager.getSelected("battle_lablname");
            if (ViewBridge.isKeyDown(65536)) {
                enterFlag = true;
                ViewBridge.resetInput();
            }
            // On the frame the tab changes, only the new tab's content is set up. Input goes to
            // the tab only from the next frame on.
            if (tab == accessTab) {
                int result = -1;
                if (accessTab == 0) {
                    result = pollRowChoice();
                } else if (accessTab == 1) {
                    result = updateListInput();
                }
                if (result == 0) {
                    battleStep = 0;
                }
            } else {
                accessTab = tab;
                if (accessTab == 0) {
                    layoutLists();
                } else if (accessTab == 1) {
                    loadBattleList();
                }
            }
        }
        // Confirms are acted on only while battleStep is 0. A sub-view result of 0 resets
        // battleStep to 0.
        if (netResult == 2 || enterFlag) {
            if (battleStep == 0) {
                if (accessTab == 0) {
                    handleBattleState();
                } else if (accessTab == 1) {
                    handleBattleAction();
                }
            }
        }
        // Both campaign requests are sent once, when the wait reaches 0. Nothing in this class
        // clears finished, so after that the glass overlay is enabled every frame.
        if (getRemainingWaitTime() == 0L && !finished) {
            sendCityOwnerCampaignRoleList(cityId3, cityName3);
            sendCityOwnerCampaignInfo(cityId3, cityName3);
            finished = true;
        }
        if (finished) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * actionIndex 1 opens a request, 2 only shows a notice, and 0 resets cityMode. Other values do
     * nothing.
     */
    static void handleBattleState() {
        if (actionIndex == 1) {
            menuState = (byte) 64;
            ExpeditionPanel.startRecordFight(null, 13, cityId3, cityName3);
        } else if (actionIndex == 2) {
            TipDialog.showConfirm(TextRes.get(284, "di_提示战未开放", null));
        } else if (actionIndex == 0) {
            cityMode = 0;
        }
    }

    /**
     * Mode 0 needs idList loaded and activeIndex within it. Mode 1 tears down input and caches
     * before leaving.
     */
    static void handleBattleAction() {
        if (actionMode == 0) {
            MilitaryScreen.submitAction(idList[activeIndex], 2);
        } else if (actionMode == 1) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
            GameFlow.goBack();
        }
    }

    /**
     * The background, title and tabs are drawn before the content, so the tab content paints over
     * them.
     */
    static void drawBattleLabel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutY + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3669, false);
        WidgetManager.draw("battle_lablname");
        if (accessTab == 0) {
            drawBattlePanel();
        } else if (accessTab == 1) {
            drawBattleList();
        }
    }
    static byte controlState;
    public static byte kindA;
    public static byte kindB;
    static int nextAction;
    static String popupMenuName = "proPopup";
    static int queryMode = -1;
    static int viewSide = -1;

    static void layoutLists() {
        int buttonWidth = margin * 2 + 40;
        int cellHeight = TipDialog.getFrameHeight(8);
        // All three buttons share width, height and y, 2 px above the layout bottom. This one is
        // right-aligned with a 5 px inset.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        secondBounds = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        // The middle button sits halfway between the left button's right edge and the right
        // button's left edge minus one width, so both gaps are equal. For example, layoutX 0,
        // width 240 and buttonWidth 50 put the buttons at 5, 95 and 185, leaving 40 px on each
        // side of the middle button.
        thirdBounds = new int[]{(TipDialog.layoutX + 5 + buttonWidth + TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5 - buttonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        // Focus starts on the right-hand button each time the layout is rebuilt.
        actionIndex = 0;
    }

    // Moves the focus between the three bottom buttons; the focused index is returned only on the confirm key.
    static int pollRowChoice() {
        boolean confirmed;
        if(!ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3]) && !ViewBridge.isKeyDown(262144)) {
            if(!ViewBridge.pressKey(1, secondBounds[0], secondBounds[1], secondBounds[2], secondBounds[3]) && !ViewBridge.isKeyDown(131072)) {
                // A touch on any button, or key 262144 or 131072, only moves focus. Nothing is
                // confirmed until key 65536 arrives on a later frame.
                if(ViewBridge.pressKey(1, thirdBounds[0], thirdBounds[1], thirdBounds[2], thirdBounds[3])) {
                    actionIndex = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    confirmed = false;
                } else if(ViewBridge.isKeyDown(65536)) {
                    ViewBridge.resetInput();
                    confirmed = true;
                } else if(ViewBridge.isKeyDown(2)) {
                    if(actionIndex != 0) {
                        if(actionIndex == 1) {
                            actionIndex = 2;
                        } else if(actionIndex == 2) {
                            actionIndex = 0;
                        }
                    }
                    ViewBridge.resetInput();
                    confirmed = false;
                } else if(ViewBridge.isKeyDown(1)) {
                    if(actionIndex == 0) {
                        actionIndex = 2;
                    } else if(actionIndex == 2) {
                        actionIndex = 1;
                    }
                    confirmed = false;
                    ViewBridge.resetInput();
                } else {
                    confirmed = false;
                }
            } else {
                actionIndex = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = false;
            }
        } else {
            actionIndex = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            confirmed = false;
        }

        // The focused index 0 to 2 is returned only on a confirm frame. Every other frame returns
        // -1.
        if(confirmed) {
            if(actionIndex == 0) {
                return 0;
            }
            if(actionIndex == 1) {
                return 1;
            }
            if(actionIndex == 2) {
                return 2;
            }
        }

        return -1;
    }

    static void drawBattlePanel() {
        int cellHeight = TipDialog.getFrameHeight(8);
        // A zero or negative cooldown shows the request-in-progress text instead of a countdown.
        if(cooldownMs <= 0L) {
            requesting = true;
        } else {
            requesting = false;
        }

        // The remaining wait is divided by 1000 before formatting, so 90500 becomes 90.
        String text = requesting ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                : TextRes.get(285, "di_\u6218\u6597\u5f00\u542f", (String[][]) null) + TipDialog.formatDuration(getRemainingWaitTime() / 1000L)
                + TextRes.get(286, "di_\u4e89\u53d6\u80dc\u5229", (String[][]) null);
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + GraphicsFacade.getFontHeight() + 5;
        // The panel starts below the header image 2933 and one font line. Its height leaves
        // cellHeight + 20 free for the button row.
        TipDialog.drawPanel9(5, panelX, panelY, TipDialog.layoutWidth - 10, TipDialog.layoutHeight - panelY + TipDialog.layoutY - cellHeight - 20);
        TipDialog.drawOutlinedAreaText(text, panelX + 5, panelY + 5, panelX + 5, panelY + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0);
        TipDialog.drawCenteredIcon(secondBounds[0], secondBounds[1], 8, secondBounds[2], 2675, actionIndex == 1);
        TipDialog.drawCenteredIcon(thirdBounds[0], thirdBounds[1], 8, thirdBounds[2], 3255, actionIndex == 2);
    }

    static void loadBattleList() {
        int buttonWidth = margin * 2 + 40;
        int cellHeight = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        resetReportList();
        selectedIndex = 0;
        actionMode = 0;
        int count = candidateCount;
        ListWidget.remove("battleinfolist");
        // Flagged rows get 3 font lines with a 60 px minimum, and the others get 6 lines with no
        // minimum. A 16 px font gives 60 and 96.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        rowHeightB = GraphicsFacade.getFontHeight() * 6;
        if(rowHeight2 < 60) {
            rowHeight2 = 60;
        }

        // Rows are added only when createList returns 0. Otherwise the list stays as resetList
        // left it.
        if(ListWidget.create("battleinfolist",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - cellHeight - 20)}) == 0) {
            // chosenFlags must hold at least candidateCount entries, or this loop throws
            // ArrayIndexOutOfBoundsException.
            for(int row = 0; row < count; ++row) {
                if(!chosenFlags[row]) {
                    ListWidget.addRow("battleinfolist", rowHeightB);
                } else {
                    ListWidget.addRow("battleinfolist", rowHeight2);
                }
            }
        }

        // Every reload scrolls back to the top.
        ListWidget.setOffset("battleinfolist", 0);
    }

    static int updateListInput() {
        // activeIndex follows the scroll offset, not selectedIndex. handlePopupResult and the
        // state machine index idList and the name arrays with it.
        activeIndex = ListWidget.getSelected("battleinfolist");
        if(ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(262144)) {
            actionMode = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        // While focus is on the join button, keys 1 and 2 hand focus back to the list. Key 65536
        // is swallowed without any action.
        if(actionMode != 0) {
            if(ViewBridge.isKeyDown(1)) {
                if(actionMode == 1) {
                    actionMode = 0;
                }

                ViewBridge.resetInput();
            } else if(ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
            } else if(ViewBridge.isKeyDown(2)) {
                if(actionMode == 1) {
                    actionMode = 0;
                }

                ViewBridge.resetInput();
            }
        }

        // The value is decoded here and only when the list is non-empty. A value of 10000 or more
        // is a row plus 10000 and keeps focus on the list. A value equal to the item count is
        // clamped to the last row and moves focus to the button. -1 becomes row 1 with focus on
        // the button. -100 or less is -(row+100), so -103 gives row 3.
        selectedIndex = ListWidget.update("battleinfolist", 3);
        if(ListWidget.getCount("battleinfolist") != 0) {
            if(selectedIndex >= 10000) {
                selectedIndex -= 10000;
                actionMode = 0;
            } else if(selectedIndex == ListWidget.getCount("battleinfolist")) {
                selectedIndex = ListWidget.getCount("battleinfolist") - 1;
                if(selectedIndex == ListWidget.getCount("battleinfolist") - 1) {
                    actionMode = 1;
                }
            } else if(selectedIndex == -1) {
                selectedIndex = 1;
                actionMode = 1;
            } else if(selectedIndex <= -100) {
                selectedIndex = -selectedIndex - 100;
                actionMode = 0;
            }
        }

        // Always returns -1. The outcome is left in selectedIndex, actionMode and activeIndex.
        return -1;
    }

    static void drawBattleList() {
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, actionMode == 1);
        int left = TipDialog.layoutX + 10;
        // An empty list draws a fixed 120 px placeholder panel instead of rows.
        if(ListWidget.getCount("battleinfolist") == 0) {
            TipDialog.drawPanel9(5, left - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, 120);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left, TipDialog.layoutCenterY + 20 + 25 + 10, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("battleinfolist")[2] - 10;
            int shortRowHeight = rowHeight2;
            ListWidget.drawScrollBar("battleinfolist", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("battleinfolist")[1], ListWidget.getBounds("battleinfolist")[3]);
            int top = TipDialog.layoutCenterY + GraphicsFacade.getFontHeight() + 5 + 10 - ListWidget.getBounds("battleinfolist")[4];
            // The caller's clip is saved so it can be restored after the rows are drawn.
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left - 5, TipDialog.layoutCenterY + 25 + 5 - 3, rowWidth, ListWidget.getBounds("battleinfolist")[3]);
            for(int row = 0; row < ListWidget.getCount("battleinfolist"); ++row) {
                int rowY = ListWidget.getItemY("battleinfolist", row);
                // A row is drawn only if its top, less the scroll offset in bounds[4], lies above
                // the visible height. It must also end below zero, using the average row height
                // bounds[5]/count less 3 as its extent.
                if(rowY - ListWidget.getBounds("battleinfolist")[4] < ListWidget.getBounds("battleinfolist")[3] && rowY - ListWidget.getBounds("battleinfolist")[4] + ListWidget.getBounds("battleinfolist")[5] / ListWidget.getCount("battleinfolist") - 3 > 0) {
                    if(!chosenFlags[row]) {
                        TipDialog.drawPanel9(5, left - 5, top - 5 + rowY, rowWidth, rowHeightB);
                        if(selectedIndex == row && actionMode == 0) {
                            // The focus frame is drawn only while focus is on the list, not the
                            // join button. It overhangs the tall row by 3 px at the top, while the
                            // short row's frame overhangs it by 5.
                            TipDialog.drawPanel9(3, left - 7, top - 8 + rowY, rowWidth + 4, rowHeightB + 6);
                        }

                        drawCityCampaignDetail(row, left, rowY + (top - 5), rowWidth, rowHeightB);
                    } else {
                        TipDialog.drawPanel9(5, left - 5, top - 5 + rowY, rowWidth, shortRowHeight);
                        if(selectedIndex == row && actionMode == 0) {
                            TipDialog.drawPanel9(3, left - 7, top - 10 + rowY, rowWidth + 4, shortRowHeight + 10);
                        }

                        drawCityCampaignDetail(row, left, rowY + (top - 5), rowWidth, shortRowHeight);
                    }
                }
            }

            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    static void showPopup() {
        // This is integer division: 320 gives 3, 480 gives 2, and any height above 960 gives 0. A
        // screenHeight of 0 throws ArithmeticException here.
        pageIndex = 960 / screenHeight;
        // The height reserves five rows of cellHeight + pageIndex + 5. A 20 px cell with pageIndex
        // 3 gives 140, and the menu is centred on screen.
        int popupHeight = (TipDialog.getFrameHeight(7) + pageIndex + 5) * 5;
        int popupWidth = margin * 2 + 50 + 10;
        TextItemStore.addIconItem(popupButtons[0], 7, buttonPositions[0][0], buttonPositions[0][1], "", margin * 2 + 50);
        TextItemStore.addIconItem(popupButtons[1], 7, buttonPositions[1][0], buttonPositions[1][1], "", margin * 2 + 50);
        // The old menu is removed first so the two lines are added once per opening. They are
        // added only when addMenu returns 0.
        MenuManager.removeList(popupMenuName, false);
        if(MenuManager.addMenu(popupMenuName, (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth, popupHeight) == 0) {
            MenuManager.addLine(popupMenuName, popupButtons[0]);
            MenuManager.addLine(popupMenuName, popupButtons[1]);
        }

        MenuManager.clearCursor(popupMenuName);
    }

    static int handlePopupResult() {
        String selected = parseResponseCode(popupMenuName);
        if(selected.equals(popupButtons[0])) {
            // The first button submits the entry under activeIndex with 0. The method returns -1
            // whatever was chosen.
            MilitaryScreen.submitAction(idList[activeIndex], 0);
        }

        if(selected.equals(popupButtons[1])) {
        }

        return -1;
    }

    static void drawPopupFrame() {
        // Draws a 5 px border on every side of the menu bounds before the list itself.
        TipDialog.drawPanel9(4, MenuManager.getBounds(popupMenuName)[0] - 5, MenuManager.getBounds(popupMenuName)[1] - 5, MenuManager.getBounds(popupMenuName)[2] + 10, MenuManager.getBounds(popupMenuName)[3] + 10);
        MenuManager.drawListFocused(popupMenuName, true);
    }

    static byte getLastAction() {
        return lastAction;
    }

    /**
     * Dispatches on menuState once per call. The waiting branches return result (0, or the confirm
     * result in state 54) before the finished check. Every other path returns -1.
     */
    public static int runStateMachine() {
        int otherSide = 1;
        int result = 0;
        if(menuState == 0) {
            int choice = handleMainMenuInput();
            if(choice == 0) {
                // Choices 0 and 1 send the same request.
                sendCityOwnerCampaignInfo(cityId3, cityName3);
            } else if(choice == 1) {
                sendCityOwnerCampaignInfo(cityId3, cityName3);
            } else if(choice == 2) {
                listRowsBase = entryCount;
                menuState = 2;
                initCompMenu();
            } else {
                // Choice 4 returns 0 and leaves the state unchanged.
                if(choice == 4) {
                    return result;
                }
                if(choice == 5) {
                    // achievementType is set on entering state 67 and cleared when state 67 returns
                    // to 0.
                    achievementType = true;
                    menuState = 67;
                    openInfoPanel(cityTitle2);
                }
            }
        } else if(menuState == 6) {
            int choice = handleSupportInput();
            if(choice == 2) {
                setLastCommand(0);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                // cityTypeIndex is 0 only when the role name starts with the chosen name and ends
                // with ">", and 1 otherwise. States 4 and 8 repeat the same rule, and choice 0
                // applies it with nameList[0]. It picks the cityNames2 row when viewSide is 0.
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            } else if(choice == 1) {
                menuState = 8;
                initPanelLayout(candidateCount);
            } else if(choice != 3) {
                if(choice == 4) {
                    menuState = 0;
                } else if(choice == 0) {
                    setLastCommand(2);
                    if(Role.getName().startsWith(nameList[0])) {
                        if(Role.getName().endsWith(">")) {
                            cityTypeIndex = 0;
                        } else {
                            cityTypeIndex = 1;
                        }
                    } else {
                        cityTypeIndex = 1;
                    }

                    setPendingTab(0);
                    sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, nameList[0]);
                }
            }
        } else if(menuState == 4) {
            int choice = handleReportInput();
            if(choice == 0) {
                menuState = 0;
            } else if(choice == 1) {
                dirtyFlag = true;
                kindB = 0;
                setLastCommand(0);
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            } else if(choice == 2) {
                TipDialog.showWaiting(TextRes.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
                sendCityOwnerCampaign(cityId3, cityName3, 0L, null, 0);
            }
        } else if(menuState == 2) {
            handleCompMenuInput();
        } else if(menuState == 12) {
            handleTabInput();
        } else if(menuState == 14) {
            int choice = updateAccessSupport();
            if(choice == 0) {
                menuState = 12;
            } else if(choice == 1) {
                // The player's own name is never looked up. The prompt is shown and the state does
                // not change.
                if(cityNames2[0][activeIndex].equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(0);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, cityNames2[0][activeIndex]);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            }
        } else if(menuState == 18) {
            int choice = getDialogResult();
            if(choice == 4) {
                menuState = 12;
                initLayout2();
            } else if(choice != 3) {
                if(choice == 2) {
                    // viewSide 0 reads the cityTypeIndex row of cityNames2, and any other value
                    // (initially -1) reads row 1. otherSide is also 1, so the check and the
                    // request name the same role.
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][comperItemCount].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setPendingRole(1);
                        AllianceScreen.setStateCode(0);
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][comperItemCount]);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                    }
                } else if(choice == 1) {
                    initSupportList();
                    menuState = 68;
                    setMode((byte) 18);
                } else if(choice == 0) {
                    if(defenderNames[activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setPendingRole(1);
                        AllianceScreen.setStateCode(0);
                        AllianceScreen.requestRoleInfo(-1L, defenderNames[activeIndex]);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                    }
                }
            }
        } else if(menuState == 64) {
            int state = ExpeditionPanel.tickState();
            if(state == 0 || state == -100) {
                return result;
            }
        } else if(menuState == 65) {
            // State 65 waits for the role request. A flag of 0 returns 0 and stays. -1 clears the
            // flag and stays. A flag of 1 leaves only when processKingAction returns 0.
            int pending = AllianceScreen.getPendingState();
            if(pending == 0) {
                return result;
            }

            if(pending == -1) {
                AllianceScreen.clearPendingFlag();
            } else if(pending == 1 && AllianceScreen.processKingAction() == 0) {
                // nextAction picks the state to return to. The branches that enter 65 pass 0 from
                // state 14, 1 from 18, 2 from 52 and 3 from 68 to setPendingRole.
                if(nextAction == 0) {
                    menuState = 14;
                } else if(nextAction == 1) {
                    menuState = 18;
                } else if(nextAction == 2) {
                    menuState = 52;
                } else if(nextAction == 3) {
                    menuState = 68;
                } else {
                    // Any other nextAction returns 0 and keeps waiting in state 65.
                    if(nextAction != 4) {
                        return result;
                    }

                    menuState = 2;
                }
            }
        } else if(menuState == 22) {
            updateBattleLabel();
        } else if(menuState == 52) {
            int choice = getDialogResult();
            if(choice == 0) {
                String official = officialNames[activeIndex];
                String target;
                if(modeKind == 2) {
                    target = nameList[0];
                } else if(modeKind == 0) {
                    target = officialNames[lastSelection];
                } else if(modeKind == 1) {
                    target = defenderNames[activeIndex];
                } else {
                    target = officialNames[activeIndex];
                }

                if(target.equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(2);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, target);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            } else if(choice == 1) {
                menuState = 68;
                initSupportList();
                setMode((byte) 52);
            } else if(choice == 2) {
                if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][comperItemCount].equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(2);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][comperItemCount]);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            } else if(choice == 3) {
                sendCityOwnerCampaign(cityId3, cityName3, 0L, officialNames[activeIndex], 1);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            } else if(choice == 4) {
                // Going back depends on claimedFlag and the cached index: 0 or claimed goes to 4,
                // 1 goes to 6. Otherwise flags[0] == 1 goes to 0, and anything else rebuilds the
                // comp menu.
                if(claimedFlag || getCachedCityIndex() == 0) {
                    menuState = 4;
                } else if(getCachedCityIndex() == 1) {
                    menuState = 6;
                } else if(flags[0] == 1) {
                    menuState = 0;
                } else {
                    menuState = 2;
                    initCompMenu();
                }
            }
        } else if(menuState == 54) {
            result = handleConfirmInput();
            // Without hasError the confirm result is returned directly. With hasError a result of
            // 0 goes back to state 0, and -1 is returned.
            if(!hasError) {
                return result;
            }

            if(result == 0) {
                menuState = 0;
                setPendingCommand(cityName3);
            }
        } else if(menuState == 66) {
            handlePopupResult();
        } else if(menuState == 67) {
            if(handleAnnounceInput() == 0) {
                menuState = 0;
                achievementType = false;
            }
        } else if(menuState == 68) {
            int choice = handleSupportInput2();
            if(choice == 1) {
                // && binds before ||, so this is (kindA 0 and index 1) or (last action 52 and
                // index 2). Both reset activeIndex to 0.
                if(kindA == 0 && getCachedCityIndex() == 1 || getLastAction() == 52 && getCachedCityIndex() == 2) {
                    activeIndex = 0;
                    menuState = 52;
                } else if(kindA == 1) {
                    activeIndex = lastSelected;
                    menuState = 18;
                } else {
                    menuState = 52;
                }
            } else if(choice == 0) {
                // All three query modes do the same lookup. Any other queryMode, including the
                // initial -1, does nothing.
                if(queryMode == 2) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                } else if(queryMode == 1) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                } else if(queryMode == 0) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                }
            }
        } else if(menuState == 8) {
            int choice = handleOtherListInput();
            if(choice == 1) {
                menuState = 6;
            } else if(choice == 0) {
                setLastCommand(0);
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            }
        }

        // This is skipped by every early return above.
        if(finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    // 列表控件常量
    static final String COMMEND_LIST_KEY = "OtherCompList";
    static final String CITY_LIST_KEY = "SupportSB";
    static final String ENROLL_LIST_KEY = "ReportCompList";
    static final String WUJIANG_COM_LIST_KEY = "ComperDeatilList";
    static byte enterMode;
    static int[] cityListRect;
    static int rowH;
    static boolean pendingRefresh;
    static final int MENU_FILE = 0;
    static final byte MAX_COUNT = 95;
    static int comListX;
    static int comListY;
    static int detailCount;
    static int otherListFocus;
    static int bottomOffset;
    static int compMenustate;
    public static String heroName;
    public static int heroId;
    /**
     * The horizontal margin scales with screen width. For example, 240 px gives 5 and 480 px gives
     * 10.
     */
    static int btStartX = screenWidth * 5 / 240;
    static int buttonH = TipDialog.getFrameHeight(8);
    static int stepSize = 2;
    static boolean flagD = false;

    /**
     * Chooses the draw routine from menuState. States 18 and 52 share updateScreen, and any menuState not
     * listed here draws nothing for that frame.
     */
    public static void dispatchScreen() {
        if (menuState == 0) {
            drawMainMenu();
        } else if (menuState == 6) {
            drawSupportTab();
        } else if (menuState == 4) {
            drawReportTab();
        } else if (menuState == 2) {
            drawCompMenu();
        } else if (menuState == 12) {
            drawAccessPanel();
        } else if (menuState == 14) {
            drawAccessSupport();
        } else if (menuState == 18) {
            updateScreen();
        } else if (menuState == 22) {
            drawBattleLabel();
        } else if (menuState == 52) {
            updateScreen();
        } else if (menuState == 54) {
            drawHeader();
        } else if (menuState == 64) {
            ExpeditionPanel.drawCountry();
        } else if (menuState == 65) {
            AllianceScreen.renderKingState();
        } else if (menuState == 66) {
            drawPopupFrame();
        } else if (menuState == 67) {
            drawAnnounce();
        } else if (menuState == 68) {
            drawSupportList();
        } else if (menuState == 8) {
            drawOtherCompListBottom();
        }
    }

    public static void rebuildLayout() {
        initDetailLayout();
    }

    public static int getDialogResult() {
        return handleComperInput();
    }

    public static void updateScreen() {
        drawComperList();

    }

    static void drawOtherCompListTop() {
        int btnH = TipDialog.getFrameHeight(8);
        int boffset = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547,
                otherListFocus == 1);
        int startX = TipDialog.layoutX + 10;

        // When a request is pending, the empty-list text is shown even if the list still holds
        // rows. This also keeps getCount from being zero in the row divisions below.
        if (ListWidget.getCount(COMMEND_LIST_KEY) == 0 || (requesting)) {
            TipDialog.drawPanel9(5, startX - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutHeight - boffset + TipDialog.layoutY - btnH - 20);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), startX, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            short listW = ListWidget.getBounds(COMMEND_LIST_KEY)[2];
            int h = rowHeight2;
            //设置somebox位置 + 透明遮罩
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(COMMEND_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(COMMEND_LIST_KEY)[1], ListWidget.getBounds(COMMEND_LIST_KEY)[3]);

            int zhanwei = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];

            // The current clip is saved so it can be restored after the rows are drawn.
            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(startX - 5, ListWidget.getBounds(COMMEND_LIST_KEY)[1] - 3, listW, ListWidget.getBounds(COMMEND_LIST_KEY)[3]);


            for (int i = 0; i < ListWidget.getCount(COMMEND_LIST_KEY); i++) {
                int itemY = ListWidget.getItemY(COMMEND_LIST_KEY, i);

                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] >= ListWidget.getBounds(COMMEND_LIST_KEY)[3] + 5) {
                    continue;
                }
                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] + ListWidget.getBounds(COMMEND_LIST_KEY)[5] / ListWidget.getCount(COMMEND_LIST_KEY) - 3 > 0) {
                    TipDialog.drawPanel9(5, startX - 5, zhanwei - 5 + itemY, listW, h);

                    // The selection frame is drawn over the row background and before the row
                    // content. It shows only while focus is on the list (otherListFocus 0).
                    if (selectedIndex == i && otherListFocus == 0) {
                        TipDialog.drawPanel9(3, startX - 7, zhanwei - 8 + itemY, listW + 4, h + 6);

                    }
                    //绘制条目内容
                    drawRoleEntry(i, startX, itemY + (zhanwei - 3), listW, h);
                }

            }

            GraphicsFacade.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", (String[][]) null) + (int) enrollCount, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH, 0,
                    0x99ff33);

        }

    }

    /**
     * Same as drawOtherCompListTop, except that it draws a caption first. Row positions also start
     * from the list's own top minus 20, not from the dialog center.
     */
    static void drawOtherCompListBottom() {
        UiState.drawCaptionCode((short) 6273);
        int btnH = TipDialog.getFrameHeight(8);
        int boffset = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547,
                otherListFocus == 1);
        int startX = TipDialog.layoutX + 10;

        if (ListWidget.getCount(COMMEND_LIST_KEY) == 0 || (requesting)) {

            TipDialog.drawPanel9(5, startX - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutHeight - boffset + TipDialog.layoutY - btnH - 20);

            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), startX, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            short listW = ListWidget.getBounds(COMMEND_LIST_KEY)[2];
            int h = rowHeight2;
            //设置somebox位置 + 透明遮罩
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(COMMEND_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(COMMEND_LIST_KEY)[1], ListWidget.getBounds(COMMEND_LIST_KEY)[3]);

            int zhanwei = ListWidget.getBounds(COMMEND_LIST_KEY)[1] - 20;

            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(startX - 5, zhanwei - 5, listW, ListWidget.getBounds(COMMEND_LIST_KEY)[3]);


            for (int i = 0; i < ListWidget.getCount(COMMEND_LIST_KEY); i++) {
                int itemY = ListWidget.getItemY(COMMEND_LIST_KEY, i);

                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] >= ListWidget.getBounds(COMMEND_LIST_KEY)[3] + 5) {
                    continue;
                }
                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] + ListWidget.getBounds(COMMEND_LIST_KEY)[5] / ListWidget.getCount(COMMEND_LIST_KEY) - 3 > 0) {
                    TipDialog.drawPanel9(5, startX - 5, zhanwei - 5 + itemY, listW, h);

                    if (selectedIndex == i && otherListFocus == 0) {
                        TipDialog.drawPanel9(3, startX - 7, zhanwei - 8 + itemY, listW + 4, h + 6);

                    }
                    //绘制条目内容
                    drawRoleEntry(i, startX, itemY + (zhanwei - 5), listW, h);
                }

            }

            GraphicsFacade.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", (String[][]) null) + (int) enrollCount, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH, 0,
                    0x99ff33);

        }

    }




    /**
     * Lays out the support tab. This sets the back, rank and support-row rects, then rebuilds the
     * city list with at most 5 rows. It also resets selection and focus to the support row.
     */
    static void initSupportLayout() {
        // Button width is two margins plus 40, so a 240 px screen gives 5*2+40 = 50.
        int btWidth = btStartX * 2 + 40;
        // sneakTaskY is first used as the width of listRect2. It is reassigned below to hold the
        // row count.
        int sneakTaskY = (btStartX * 2) + 60;
        //拿logo高度
        int renderH = ResHub.getImageHeight(2468, 0);
        //拿按钮高度
        int btnH = TipDialog.getFrameHeight(8);
        //设置滚动窗口高度
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;

        backRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        listRect2 = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, sneakTaskY, btnH};

        // supportRect takes rowHeight2 before the 60 px floor is applied. With 16 px fonts the
        // support row is 48 tall while the list rows are 60.
        supportRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutCenterY + renderH + 10, TipDialog.layoutWidth - 15, rowHeight2};

        int gapBottom = TipDialog.layoutCenterY + 25 + renderH * 2 + supportRect[3];
        // This vertically centers the rank button in the gap between the support row and gapBottom,
        // shifted up 5. For example, a gap from 100 to 165 with btnH 20 gives (165+100-5-20)/2 =
        // 120.
        rankRect = new int[]{ScreenInfo.getWidth() - TipDialog.layoutX - 10 - btWidth, (gapBottom + (supportRect[1] + supportRect[3]) - 5 - TipDialog.getFrameHeight(8)) / 2, btWidth, btnH};


        // The floor must come after supportRect, rankRect and the list rows that use it. Moving it
        // earlier changes the height of the support row.
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        //设置somebox位置
        short boxX = (short) (TipDialog.layoutX + 5);
        short boxY = (short) (TipDialog.layoutCenterY + renderH * 2 + 20 + rowHeight2);
        short boxW = (short) (ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 5);
        short boxH = (short) (TipDialog.layoutBottom - rowHeight2 - renderH * 2 - btnH - 20 - 15);


        //确定item数量,最多5项
        sneakTaskY = (candidateCount <= 5) ? candidateCount : 5;

        ListWidget.remove(CITY_LIST_KEY);

        ListWidget.create(CITY_LIST_KEY, new short[]{boxX, boxY, boxW, boxH});
        // The count is capped at 5. For example, candidateCount 8 adds 5 rows, and 0 leaves the
        // list empty, which shows the empty-list text.
        for (int i = 0; i < sneakTaskY; i++) {
            ListWidget.addRow(CITY_LIST_KEY, rowHeight2);
        }
        ListWidget.setSelected(CITY_LIST_KEY, 0);
        selectedIndex = 0;
        compMenustate = 0;
    }

    /**
     * Returns the focused target once it is confirmed, or once the timer state reads 2, and
     * returns -1 otherwise. Focus values are 0 for the support row, 1 for the rank button, 2 for
     * the list and 4 for the back button.
     */
    static int handleSupportInput() {
        activeIndex = ListWidget.getSelected(CITY_LIST_KEY);
        lastSelection = activeIndex;
        boolean confirmed = false;
        int timerState = TipDialog.checkTimer();
        // Taps and keys are read only while the timer state is 0. A tap sets focus and calls
        // markTimer, and the choice is returned on a later call, when the state reaches 2.
        switch (timerState) {
            case 0:
                if (ViewBridge.pressKey(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                    compMenustate = 4;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                } else if (ViewBridge.pressKey(1, rankRect[0], rankRect[1], rankRect[2], rankRect[3])) {
                    compMenustate = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                } else if (ViewBridge.pressKey(1, supportRect[0], supportRect[1], supportRect[2], supportRect[3])) {
                    compMenustate = 0;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
                // While focus is on the list (2), the up, down and confirm keys are not handled
                // here. Only the list hit test below can move focus or confirm.
                if (compMenustate != 2) {
                    // Key 1 moves focus up (1→0, 2→1, 4→2) and key 2 moves it down (0→1, 1→2,
                    // 2→4). Neither wraps around.
                    if (ViewBridge.isKeyDown(1)) {
                        if (compMenustate == 1) {
                            compMenustate = 0;
                        } else if (compMenustate == 2) {
                            compMenustate = 1;
                        } else if (compMenustate == 4) {
                            compMenustate = 2;
                        }
                        ViewBridge.clearInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();
                        confirmed = true;
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (compMenustate == 0) {
                            compMenustate = 1;
                        } else if (compMenustate == 1) {
                            compMenustate = 2;
                        } else if (compMenustate == 2) {
                            compMenustate = 4;
                        }
                        ViewBridge.resetInput();
                    }
                }
                // 将列表的点击结果映射到选中项与焦点
                selectedIndex = ListWidget.update(CITY_LIST_KEY, 3);
                if (ListWidget.getCount(CITY_LIST_KEY) != 0) {
                    // A result of 10000 or more carries a confirmed row, offset by 10000. For
                    // example, 10002 selects row 2 and confirms it.
                    if (selectedIndex >= 10000) {
                        selectedIndex -= 10000;
                        compMenustate = 2;
                        confirmed = true;
                    } else if (selectedIndex == ListWidget.getCount(CITY_LIST_KEY)) {
                        selectedIndex = ListWidget.getCount(CITY_LIST_KEY) - 1;
                        if (selectedIndex == ListWidget.getCount(CITY_LIST_KEY) - 1) {
                            compMenustate = 4;
                        }
                    } else if (selectedIndex == -1) {
                        // A result of -1 means the selection went above the first row, so focus
                        // moves to the rank button.
                        selectedIndex = 1;
                        compMenustate = 1;
                    } else if (selectedIndex <= -100) {
                        selectedIndex = -selectedIndex - 100;
                        compMenustate = 2;
                    }
                }
                break;

        }
        // Except for the 3→4 case, the return value equals the focused target.
        if (confirmed || timerState == 2) {//下一步

            if (compMenustate == 3) {
                return 4;
            }
            if (compMenustate == 2) {
                return 2;
            }
            if (compMenustate == 1) {
                return 1;
            }
            if (compMenustate == 0) {
                return 0;
            }
            if (compMenustate == 4) {
                return 4;
            }

        }

        return -1;

    }

    static void drawSupportTab() {
        int btnH = TipDialog.getFrameHeight(8);
        // Element 0 of rankIds, nameList, levelList and extraList is read without a length check.
        // All four must hold at least one entry before this tab is drawn.
        short imgId = TipDialog.resolveIcon(rankIds[0], 0);
        int w2 = ResHub.getImageHeight(imgId, 0);
        int xx = ResHub.getImageWidth(imgId, 0);
        UiState.drawCaptionCode((short) 3284);
        ResHub.drawRes(2527, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        int addY = ResHub.getImageHeight(2468, 0);
        TipDialog.drawCenteredIcon(backRect[0], backRect[1], 8, backRect[2], 2547,
                compMenustate == 4);

        TipDialog.drawCenteredIcon(rankRect[0], rankRect[1], 8, rankRect[2], 3254,
                compMenustate == 1);

        int btAddHeight = (btStartX * 2) + 80;

        int x = TipDialog.layoutX + 10;
        int rowY = supportRect[1];
        int y = TipDialog.layoutCenterY + 25 + addY * 2;
        int sneakTaskY = supportRect[3] + y;
        TipDialog.drawPanel9(5, supportRect[0], supportRect[1], supportRect[2], supportRect[3]);

        ResHub.drawRes(2529, TipDialog.layoutX + 5, (supportRect[1] + supportRect[3] + sneakTaskY - 5 - addY) / 2, 0);
        ResHub.drawRes(imgId, x, TipDialog.layoutCenterY + addY + 10 + (rowHeight2 - w2) / 2, 0);
        TipDialog.drawTextLine(nameList[0] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) levelList[0]}}) + ")",
                btStartX + (x + xx), rowY + (rowHeight2 - fontHeight * 2) / 2, 0, compMenustate == 0 ? 0x339999 : UiState.palette[2]);

        //官职
        String str = TextRes.get(224, "di_官职", (String[][]) null) + GameData.lookupSlotName((int) extraList[0]);
        int textX = btStartX + (x + xx);
        int textY = fontHeight + rowY;
        TipDialog.drawTextLine(str,
                textX, (rowHeight2 - fontHeight * 2) / 2 + textY, 0, compMenustate == 0 ? 0x7ef8c3 : UiState.palette[2]);

        // When the list is empty, nothing is drawn for rows, so the per-row division by getCount
        // below never sees zero.
        if (ListWidget.getCount(CITY_LIST_KEY) == 0) {//如果为空处理
            TipDialog.drawPanel9(5, x - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5 - TipDialog.layoutCenterY - 50);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), x, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            int listW = ListWidget.getBounds(CITY_LIST_KEY)[2] - 10;
            int h2 = rowHeight2;

            //设置somebox位置 + 透明遮罩
            int sw = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(CITY_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(CITY_LIST_KEY)[1], ListWidget.getBounds(CITY_LIST_KEY)[3]);

            String tmpCount = TextRes.get(273, "di_竞选者", (String[][]) null) + candidateCount;
            int tmpCountX = TipDialog.layoutX + 5 + btAddHeight;
            String tmpCount2 = TextRes.get(274, "di_支持数", (String[][]) null);

            TipDialog.drawTextLine(tmpCount, (backRect[0] + tmpCountX - GraphicsFacade.stringWidth(tmpCount2)) / 2, listRect2[1], 0,
                    0x33ff33);

            // The clip is narrowed to the list box and restored after the loop. Any early exit
            // between the two would leave later drawing clipped.
            int[] tmpClip = GraphicsFacade.getClipBounds();
            short offset = ListWidget.getBounds(CITY_LIST_KEY)[4];
            GraphicsFacade.setClip(ListWidget.getBounds(CITY_LIST_KEY)[0], ListWidget.getBounds(CITY_LIST_KEY)[1] - 3, ListWidget.getBounds(CITY_LIST_KEY)[2], ListWidget.getBounds(CITY_LIST_KEY)[3]);

            for (int i = 0; i < ListWidget.getCount(CITY_LIST_KEY); i++) {

                int listY = ListWidget.getItemY(CITY_LIST_KEY, i);

                // Rows whose offset from the scroll value reaches the visible height lie below the
                // box and are skipped.
                if (listY - ListWidget.getBounds(CITY_LIST_KEY)[4] >= ListWidget.getBounds(CITY_LIST_KEY)[3]) {
                    continue;
                }
                if (listY - ListWidget.getBounds(CITY_LIST_KEY)[4] + ListWidget.getBounds(CITY_LIST_KEY)[5] / ListWidget.getCount(CITY_LIST_KEY) - 3 > 0) {

                    TipDialog.drawPanel9(5, x - 5, sneakTaskY - 5 + listY - offset, listW, h2);
                    if (selectedIndex == i && compMenustate == 2) {
                        TipDialog.drawPanel9(3, x - 7, sneakTaskY - 8 + listY - offset, listW + 4, h2 + 6);
                    }
                    drawUnitSlot(i, x - 5, listY + (sneakTaskY - 5) - offset, listW, h2);
                }
            }
            GraphicsFacade.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }

        // The support-row highlight is drawn last, so nothing drawn earlier in this method covers
        // it.
        if (compMenustate == 0) {
            TipDialog.drawPanel9(3, supportRect[0], supportRect[1], supportRect[2], supportRect[3]);
        }
    }

    /**
     * Rebuilds the enrollment list with one row per entryCount, and unlike the other lists the
     * count is not capped. Rows are at least 60 px tall.
     */
    static void resetReportList() {
        int count = entryCount;
        int btnH = TipDialog.getFrameHeight(8);

        ListWidget.remove(ENROLL_LIST_KEY);
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }

        int init = ListWidget.create(ENROLL_LIST_KEY, new short[]{(short) (TipDialog.layoutX + 5), (short) (
                TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15), (short) (
                TipDialog.layoutBottom - 15 - btnH - 20)});
        // Rows are added only when initList returns 0. On any other result the list stays empty
        // and the tab shows the empty-list text.
        if (init == 0) {
            for (int i = 0; i < count; i++) {
                ListWidget.addRow(ENROLL_LIST_KEY, rowHeight2);
            }
        }
        ListWidget.setSelected(ENROLL_LIST_KEY, 0);
    }

    /**
     * 報名情況逻辑
     */
    static int handleReportInput() {
        // Returns 0 for back (focus 2), 1 for the list (focus 0) and 2 for join (focus 1), or -1
        // when nothing is confirmed.
        activeIndex = ListWidget.getSelected(ENROLL_LIST_KEY);
        lastSelection = activeIndex;
        boolean confirmed = false;
        int timerState = TipDialog.checkTimer();
        switch (timerState) {
            case 0:
                // Key 262144 works the same as tapping back, and key 131072 the same as tapping
                // join.
                if (ViewBridge.pressKey(1, dialogBounds[0], dialogBounds[1], dialogBounds[2], dialogBounds[3]) || ViewBridge.isKeyDown(262144)) {
                    cityStatus = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
                if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(131072)) {
                    cityStatus = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }

                // Up and down keys are handled only when focus is on a button. Down wraps from
                // back to the list (2→0), while up stops at the list.
                if (cityStatus != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if (cityStatus == 1) {
                            cityStatus = 0;
                        } else if (cityStatus == 2) {
                            cityStatus = 1;
                        }
                        ViewBridge.clearInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.clearInput();
                        confirmed = true;
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (cityStatus == 2) {
                            cityStatus = 0;
                        } else if (cityStatus == 1) {
                            cityStatus = 2;
                        }
                        ViewBridge.clearInput();
                    }
                }
                // 将列表的点击结果映射到选中项与焦点
                selectedIndex = ListWidget.update(ENROLL_LIST_KEY, 3);
                if (ListWidget.getCount(ENROLL_LIST_KEY) != 0) {
                    if (selectedIndex >= 10000) {
                        selectedIndex -= 10000;
                        cityStatus = 0;
                        confirmed = true;
                    } else if (selectedIndex == ListWidget.getCount(ENROLL_LIST_KEY)) {
                        selectedIndex = ListWidget.getCount(ENROLL_LIST_KEY) - 1;
                        if (selectedIndex == ListWidget.getCount(ENROLL_LIST_KEY) - 1) {
                            cityStatus = 1;
                        }
                    } else if (selectedIndex == -1) {
                        selectedIndex = 1;
                        cityStatus = 2;
                    } else if (selectedIndex <= -100) {
                        selectedIndex = -selectedIndex - 100;
                        cityStatus = 0;
                    }
                }

                break;
        }
        if (confirmed || timerState == 2) {//下一步
            ViewBridge.resetInput();
            if (cityStatus == 2) {
                return 0;
            }
            if (cityStatus == 0) {
                return 1;
            }
            if (cityStatus == 1) {
                return 2;
            }
        }
        // This is reached only on calls that return -1. A confirmed choice returns before the
        // glass is enabled.
        if (dirtyFlag) {
            TipDialog.enableGlass();
        }
        return -1;

    }

    static void drawReportTab() {
        UiState.drawCaptionCode((short) 3285);
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547, cityStatus == 2);
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2670,
                cityStatus == 1);

        int lenX = TipDialog.layoutX + 10;

        if (ListWidget.getCount(ENROLL_LIST_KEY) == 0) {//空列表处理
            TipDialog.drawPanel9(5, lenX - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - buttonH - 10);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), lenX, TipDialog.layoutCenterY + 10, 0xcccccc, 0, 0);
        } else {
            int listW = ListWidget.getBounds(ENROLL_LIST_KEY)[2] - 10;
            int h2 = rowHeight2;
            // The two bounds[3] terms cancel out, so the value passed is layoutCenterY + 10 + the
            // font height.
            ListWidget.drawScrollBar(ENROLL_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10,
                    TipDialog.layoutCenterY + 5, TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight() + ListWidget.getBounds(ENROLL_LIST_KEY)[3]
                            - ListWidget.getBounds(ENROLL_LIST_KEY)[3]);

            // Row positions start at the dialog center minus the list's scroll value.
            int listY = TipDialog.layoutCenterY + 10 - ListWidget.getBounds(ENROLL_LIST_KEY)[4];

            //设置somebox高度 + 透明遮罩
            UiState.drawEmptyLabel();

            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(ListWidget.getBounds(ENROLL_LIST_KEY)[0], ListWidget.getBounds(ENROLL_LIST_KEY)[1] - 3, ListWidget.getBounds(ENROLL_LIST_KEY)[2], ListWidget.getBounds(ENROLL_LIST_KEY)[3]);

            for (int i = 0; i < ListWidget.getCount(ENROLL_LIST_KEY); i++) {

                int someY = ListWidget.getItemY(ENROLL_LIST_KEY, i);

                if (someY - ListWidget.getBounds(ENROLL_LIST_KEY)[4] >= ListWidget.getBounds(ENROLL_LIST_KEY)[3]) {
                    continue;
                }
                if (someY - ListWidget.getBounds(ENROLL_LIST_KEY)[4] + ListWidget.getBounds(ENROLL_LIST_KEY)[5] / ListWidget.getCount(ENROLL_LIST_KEY) - 3 > 0) {

                    TipDialog.drawPanel9(5, lenX - 5, listY - 5 + someY, listW, h2);
                    if (selectedIndex == i && cityStatus == 0) {
                        TipDialog.drawPanel9(3, lenX - 7, listY - 8 + someY, listW + 4, h2 + 6);

                    }

                    drawUnitSlotAlt(i, lenX, someY + (listY - 5), listW, h2);
                }
            }
            GraphicsFacade.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }


    }

    /**
     * Lays out the detail view. This sets the close, tab and list-area rects, centers the detail
     * button, and rebuilds the detail list with at most 5 rows.
     */
    static void initDetailLayout() {
        int btWidth = btStartX * 2 + 40;

        //拿logo高度
        int renderH = ResHub.getImageHeight(2468, 0);
        //拿按钮高度
        int btnH = TipDialog.getFrameHeight(8);
        //设置滚动窗口高度
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;

        closeRect2 = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btWidth - 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        tabArea = new int[]{TipDialog.layoutX + 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        // listArea takes rowHeight2 before the 60 px floor. The detailArea math below uses the
        // floored value.
        listArea = new int[]{TipDialog.layoutX + 5,
                TipDialog.layoutCenterY + renderH + 10, TipDialog.layoutWidth - 15, rowHeight2};

        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        //设置somebox位置
        short boxX = (short) (TipDialog.layoutX + 5);
        short boxY = (short) (TipDialog.layoutCenterY + renderH * 2 + 20 + rowHeight2);
        short boxW = (short) (ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 5);
        short boxH = (short) (TipDialog.layoutBottom - rowHeight2 - renderH * 2 - btnH - 20 - 15);

        // This centers the detail button vertically between the bottom of the list area and the
        // top of the box. For example, 100 to 160 with btnH 20 gives (100+160-20)/2 = 120.
        detailArea = new int[]{TipDialog.layoutX + TipDialog.layoutWidth
                - btWidth - 5, (listArea[1] + rowHeight2 + boxY - btnH) / 2, btWidth, btnH};

        ListWidget.remove(WUJIANG_COM_LIST_KEY);
        ListWidget.create(WUJIANG_COM_LIST_KEY, new short[]{boxX, boxY, boxW, boxH});

        //确定item数量,最多5项
        int num = (detailCount <= 5) ? detailCount : 5;
        // At most 5 rows are added. A detailCount of 0 or less adds none.
        for (int i = 0; i < num; i++) {
            ListWidget.addRow(WUJIANG_COM_LIST_KEY, rowHeight2);
        }
        ListWidget.setSelected(WUJIANG_COM_LIST_KEY, 0);
        selectedIndex = 0;
        detailSelection = 0;
    }

    /**
     * All state lives in static fields shared by the screens here, so each init method must reset the
     * focus and list state it relies on.
     */
    static final int FIRST_ROW = 0;
    static boolean flagZ = false;

    static int listState;
    static int viewState;
    static int eventState;
    static final short[][] LABEL_COLOR_TABLE = { { 2213, 2212 }, { 2211, 2210 } };

    /**
     * Handles input on the comparison detail screen and returns the chosen control's number, or -1
     * while nothing is chosen.
     */
    static int handleComperInput() {
        int ret = 1;
        boolean confirmed = false;
        comperItemCount = ListWidget.getSelected("ComperDeatilList");
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Pointer presses and shortcut keys set focus and start the timer; the action itself
            // runs once getTimerState reports 2. A later check in this block overwrites the focus
            // set by an earlier one in the same frame.
            if (claimedFlag && (ViewBridge.pressKey(1, tabArea[0], tabArea[1], tabArea[2], tabArea[3]) || ViewBridge
                    .isKeyDown(131072))) {
                detailSelection = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, closeRect2[0], closeRect2[1], closeRect2[2], closeRect2[3])
                    || ViewBridge.isKeyDown(262144)) {
                detailSelection = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, detailArea[0], detailArea[1], detailArea[2], detailArea[3])) {
                detailSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, listArea[0], listArea[1], listArea[2], listArea[3])) {
                detailSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Focus values are 0 for the role card, 1 for the detail button, 2 for the list rows,
            // 3 for the tab button and 4 for the close button. Key code 1 steps backward and 2
            // steps forward through this ring. Value 2 is skipped when the list is empty, and 3 is
            // skipped when claimedFlag is false. While focus is on the rows, these keys are left
            // to the list widget.
            if (detailSelection != 2) {
                if (ViewBridge.isKeyDown(1)) {
                    if (!claimedFlag) {
                        if (ListWidget.getCount("ComperDeatilList") == 0) {
                            if (detailSelection == 1) {
                                detailSelection = 0;
                            } else if (detailSelection == 4) {
                                detailSelection = 1;
                            } else if (detailSelection == 0) {
                                detailSelection = 4;
                            }
                        } else if (detailSelection == 1) {
                            detailSelection = 0;
                        } else if (detailSelection == 2) {
                            detailSelection = 1;
                        } else if (detailSelection == 4) {
                            detailSelection = 2;
                        } else if (detailSelection == 0) {
                            detailSelection = 4;
                        }
                    } else if (ListWidget.getCount("ComperDeatilList") == 0) {
                        if (detailSelection == 1) {
                            detailSelection = 0;
                        } else if (detailSelection == 3) {
                            detailSelection = 1;
                        } else if (detailSelection == 0) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 3;
                        }
                    } else if (detailSelection == 1) {
                        detailSelection = 0;
                    } else if (detailSelection == 2) {
                        detailSelection = 1;
                    } else if (detailSelection == 3) {
                        detailSelection = 2;
                    } else if (detailSelection == 0) {
                        detailSelection = 4;
                    } else if (detailSelection == 4) {
                        detailSelection = 3;
                    }
                } else if (ViewBridge.isKeyDown(65536)) {
                    ViewBridge.resetInput();
                    confirmed = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (!claimedFlag) {
                        if (ListWidget.getCount("ComperDeatilList") == 0) {
                            if (detailSelection == 0) {
                                detailSelection = 1;
                            } else if (detailSelection == 1) {
                                detailSelection = 4;
                            } else if (detailSelection == 4) {
                                detailSelection = 0;
                            }
                        } else if (detailSelection == 0) {
                            detailSelection = 1;
                        } else if (detailSelection == 1) {
                            detailSelection = 2;
                        } else if (detailSelection == 2) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 0;
                        }
                    } else if (ListWidget.getCount("ComperDeatilList") == 0) {
                        if (detailSelection == 0) {
                            detailSelection = 1;
                        } else if (detailSelection == 1) {
                            detailSelection = 3;
                        } else if (detailSelection == 3) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 0;
                        }
                    } else if (detailSelection == 0) {
                        detailSelection = 1;
                    } else if (detailSelection == 1) {
                        detailSelection = 2;
                    } else if (detailSelection == 2) {
                        detailSelection = 3;
                    } else if (detailSelection == 3) {
                        detailSelection = 4;
                    } else if (detailSelection == 4) {
                        detailSelection = 0;
                    }
                }
                // Input is cleared only while focus is off the rows, and before updateSelection
                // reads it below.
                ViewBridge.clearInput();
            }
            selectedIndex = ListWidget.update("ComperDeatilList", 3);
            if (ListWidget.getCount("ComperDeatilList") != 0) {
                // updateSelection encodes its result. 10000 plus an index is a direct pick, the
                // item count is a move past the end, -1 is a move above the top, and -(100 plus
                // index) is a move inside the list. For example, -103 selects row 3.
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    detailSelection = 2;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getCount("ComperDeatilList")) {
                    // moved past the last row
                    selectedIndex = ListWidget.getCount("ComperDeatilList") - 1;
                    if (selectedIndex == ListWidget.getCount("ComperDeatilList") - 1) {
                        if (claimedFlag) {
                            detailSelection = 3;
                        } else {
                            detailSelection = 4;
                        }
                    }
                } else if (selectedIndex == -1) {
                    // moved above the first row
                    selectedIndex = 1;
                    detailSelection = 1;
                } else if (selectedIndex <= -100) {
                    // Decodes -(100 + index); -105 becomes 105 and then 5.
                    selectedIndex = -selectedIndex;
                    selectedIndex -= 100;
                    detailSelection = 2;
                }
            }
        }
        // Returns the focused control's number once confirmed or once the timer reports 2, and -1
        // otherwise. The detail button returns 1 through ret.
        if (confirmed || timerState == 2) {
            if (detailSelection == 3) {
                return 3;
            }
            if (detailSelection == 2) {
                return 2;
            }
            if (detailSelection == 1) {
                return ret;
            }
            if (detailSelection == 0) {
                return 0;
            }
            if (detailSelection == 4) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Draws the comparison detail screen. For modeKind 0 the header card reads the recruit arrays
     * at lastSelection, and for 1 the defender arrays at activeIndex. For 2 it reads the first
     * entry of nameList, rankIds, levelList and extraList. Any other mode draws with image id 0
     * and no card text.
     */
    static void drawComperList() {
        short imgId = 0;
        int listHeaderY = TipDialog.getFrameHeight(8);
        UiState.drawCaptionCode((short) 3261);
        if (modeKind == 0) {
            imgId = TipDialog.resolveIcon(recruitCodes[lastSelection], 0);
        } else if (modeKind == 1) {
            imgId = TipDialog.resolveIcon(defenderIcons[activeIndex], 0);
        } else if (modeKind == 2) {
            imgId = TipDialog.resolveIcon(rankIds[0], 0);
        }
        int imgH = ResHub.getImageHeight(imgId, 0);
        int imgW = ResHub.getImageWidth(imgId, 0);
        ResHub.drawRes(2529, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        int tabH = ResHub.getImageHeight(2468, 0);
        TipDialog.drawCenteredIcon(closeRect2[0], closeRect2[1], 8, closeRect2[2], 2547, detailSelection == 4);

        if (claimedFlag) {
            TipDialog.drawCenteredIcon(tabArea[0], tabArea[1], 8, tabArea[2], 2669, detailSelection == 3);
        }

        TipDialog.drawCenteredIcon(detailArea[0], detailArea[1], 8, detailArea[2], 3254, detailSelection == 1);

        int buttonW = margin * 2 + 40;
        int textX = TipDialog.layoutX + 10;
        int listY = listArea[1];
        TipDialog.drawPanel9(5, listArea[0], listArea[1], listArea[2], listArea[3]);

        ResHub.drawRes(2528, TipDialog.layoutX + 5, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2, 0);

        ResHub.drawRes(imgId, textX, listArea[1] + (rowHeight2 - imgH) / 2, 0);

        if (modeKind == 0) {
            // Two text lines are centered in the row. With rowHeight2 at 60 and lineHeight at 20,
            // the first line starts 10 below listY and the second 30 below.
            TipDialog.drawTextLine(officialNames[lastSelection] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", recruitRanks[lastSelection] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][]) null)
                    + GameData.lookupSlotName(officialIds[lastSelection]), margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        } else if (modeKind == 2) {
            TipDialog.drawTextLine(nameList[0] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", levelList[0] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][]) null)
                    + GameData.lookupSlotName(extraList[0]), margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        } else if (modeKind == 1) {
            TipDialog.drawTextLine(defenderNames[activeIndex] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", defenderLevels[activeIndex] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(275, "di_\u53c2\u4e0e\u90e8\u961f", (String[][]) null)
                    + defenderTroops[activeIndex], margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        }

        if (ListWidget.getCount("ComperDeatilList") == 0) {

            TipDialog.drawPanel9(5, textX - 5, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutY
                    + TipDialog.layoutHeight - 2 - listHeaderY - 5 - TipDialog.layoutCenterY - tabH * 2 - rowHeight2 - 25);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), textX, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 10,
                    13421772, 0, 0);
        } else {
            int rowW = ListWidget.getBounds("ComperDeatilList")[2] - 10;
            int rowH = rowHeight2;
            ListWidget.drawScrollBar("ComperDeatilList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(
                    "ComperDeatilList")[1], ListWidget
                    .getBounds("ComperDeatilList")[3]);
            UiState.drawEmptyLabel();
            int countX = TipDialog.layoutX + 5 + buttonW;
            // Centers the label text between countX and the close button. With countX at 55,
            // closeRect2[0] at 185 and a 40-wide label, it starts at 100. The count digits are not
            // included in that width.
            TipDialog.drawTextLine(TextRes.get(274, "di_\u652f\u6301\u6570", (String[][]) null)
                    + entryCount, (closeRect2[0] + countX - GraphicsFacade.stringWidth(TextRes.get(
                    274, "di_\u652f\u6301\u6570", (String[][]) null))) / 2, closeRect2[1], 0, 3407667);
            int rowTop = TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 10;
            // Drawing is limited to the list bounds while rows are drawn, and the previous clip is
            // restored afterwards for the rest of the screen.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(ListWidget.getBounds("ComperDeatilList")[0], ListWidget.getBounds("ComperDeatilList")[1] - 3, ListWidget
                    .getBounds("ComperDeatilList")[2], ListWidget.getBounds("ComperDeatilList")[3]);
            short scrollY = ListWidget.getBounds("ComperDeatilList")[4];
            // This approximates one row's height and is used to skip rows scrolled fully above the
            // view. The division is safe because this branch only runs with at least one item.
            int itemSpan = ListWidget.getBounds("ComperDeatilList")[5]
                    / ListWidget.getCount("ComperDeatilList") - 3;
            for (int i = 0; i < ListWidget.getCount("ComperDeatilList"); i++) {
                int itemY = ListWidget.getItemY("ComperDeatilList", i);
                // Skips rows lying wholly above the scroll offset or starting below the visible
                // height.
                if (itemY - scrollY + itemSpan <= 0 || itemY - scrollY > ListWidget.getBounds("ComperDeatilList")[3]) {
                    continue;
                }
                TipDialog.drawPanel9(5, textX - 5, rowTop - 3 + itemY - scrollY, rowW, rowH);
                if (selectedIndex == i && detailSelection == 2) {
                    TipDialog.drawPanel9(3, textX - 7, rowTop - 8 + itemY - scrollY, rowW + 4, rowH + 6);
                }

                drawWallUnitSlot(i, textX, itemY + (rowTop - 5) - scrollY, rowW, rowH);
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // Drawn after the rows so the role card's focus frame sits on top.
        if (detailSelection == 0) {
            TipDialog.drawPanel9(3, listArea[0] - 3, listArea[1] - 4, listArea[2] + 4 + 3, listArea[3] + 6);
        }
    }

    /**
     * Rebuilds the support list with entryCount rows of equal height and places the close button
     * at the bottom right of the dialog.
     */
    static void initSupportList() {
        int count = entryCount;
        // Button width grows with margin: on a 240-wide screen, margin is 5 and the width is 50.
        int w = margin * 2 + 40;
        int h = TipDialog.getFrameHeight(8);
        supportBounds = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - w - 5, TipDialog.layoutY
                + TipDialog.layoutHeight - 2 - h, w, h };
        selectedIndex = 0;
        attackerHoverFlag = 0;
        // Removing the list first keeps a reopened screen from adding rows to the old list.
        ListWidget.remove("SupportList");
        // Each row holds three text lines but is never shorter than 60 pixels.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        int ret = ListWidget.create("SupportList", 
                new short[] { (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 20 - h) });
        // Rows are added only when creation reports 0; otherwise the list stays empty.
        if (ret == 0)
            for (int i = 0; i < count; i++) {
                ListWidget.addRow("SupportList", rowHeight2);
            }

        ListWidget.setSelected("SupportList", 0);
    }

    /**
     * attackerHoverFlag 1 means the close button has focus, and 0 means a list row does. Returns 1
     * or 0 for the focused control once confirmed or once the timer reports 2, and -1 otherwise.
     */
    static int handleSupportInput2() {
        int retVal = -1;
        boolean ret = false;
        activeIndex = ListWidget.getSelected("SupportList");
        int dialogCode = TipDialog.checkTimer();

        if (dialogCode == 0) {
            if (ViewBridge.pressKey(1, supportBounds[0], supportBounds[1], supportBounds[2], supportBounds
                    [3])
                    || ViewBridge.isKeyDown(262144)) {
                accessState = 1;
                attackerHoverFlag = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (attackerHoverFlag != 0) {
                // Key codes 1 and 2 both move focus from the button back to the list.
                if (ViewBridge.isKeyDown(1)) {
                    if (attackerHoverFlag == 1) {
                        attackerHoverFlag = 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    ret = true;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    if (attackerHoverFlag == 1) {
                        attackerHoverFlag = 0;
                    }
                    ViewBridge.resetInput();
                }
            }

            selectedIndex = ListWidget.update("SupportList", 3);
            if (ListWidget.getCount("SupportList") != 0) {
                if (selectedIndex >= 10000) {
                    // item picked directly
                    selectedIndex -= 10000;
                    attackerHoverFlag = 0; // a list item is selected
                    ret = true;
                } else if (selectedIndex == ListWidget.getCount("SupportList")) {
                    // moved past the last row
                    selectedIndex = ListWidget.getCount("SupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("SupportList") - 1) {
                        attackerHoverFlag = 1; // the button is selected
                    }
                } else if (selectedIndex == -1) {
                    // moved above the first row
                    selectedIndex = 1;
                    attackerHoverFlag = 1; // the button is selected
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex;
                    selectedIndex -= 100;
                    attackerHoverFlag = 0; // a list item is selected
                }
            }
        }

        if (!ret && dialogCode != 2) {
            return -1;
        }
        if (attackerHoverFlag == 1) {
            retVal = 1;
        } else if (attackerHoverFlag == 0) {
            retVal = 0;
        }
        return retVal;
    }

    static void drawSupportList() {
        UiState.drawCaptionCode((short) 3504);
        TipDialog.drawCenteredIcon(supportBounds[0], supportBounds[1], 8, supportBounds[2], 2547, attackerHoverFlag == 1);

        int x = TipDialog.layoutX + 10;

        if (ListWidget.getCount("SupportList") == 0) {
            TipDialog.drawPanel9(5, x - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 20 - buttonHeight);
            TipDialog.drawShadowText(TextRes.get(276, "di_\u65e0\u652f\u6301", (String[][]) null), x, TipDialog.layoutCenterY + 20, 13421772, 0, 0);
        } else {
            int rowW = ListWidget.getBounds("SupportList")[2] - 10;
            int h = rowHeight2;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("SupportList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(
                    "SupportList")[1], ListWidget.getBounds("SupportList")[3]);
            int rowTop = TipDialog.layoutCenterY + 10;
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(ListWidget.getBounds("SupportList")[0], ListWidget.getBounds("SupportList")[1] - 3, ListWidget
                    .getBounds("SupportList")[2], ListWidget.getBounds("SupportList")[3]);
            short scrollY = ListWidget.getBounds("SupportList")[4];
            for (int i = 0; i < ListWidget.getCount("SupportList"); i++) {
                int itemY = ListWidget.getItemY("SupportList", i);
                // These two checks skip rows starting below the visible height and rows scrolled
                // fully above it. The division is safe because this branch only runs with items
                // present.
                if (itemY - ListWidget.getBounds("SupportList")[4] >= ListWidget.getBounds("SupportList")[3]) {
                    continue;
                }
                if (itemY - ListWidget.getBounds("SupportList")[4] + ListWidget.getBounds(
                        "SupportList")[5] / ListWidget.getCount("SupportList") - 3 <= 0) {
                    continue;
                }
                TipDialog.drawPanel9(5, x - 5, rowTop - 5 + itemY - scrollY, rowW, h);
                if (selectedIndex == i && attackerHoverFlag == 0) {
                    TipDialog.drawPanel9(3, x - 7, rowTop - 8 + itemY - scrollY, rowW + 4, h + 6);
                }

                drawCityOwnerEntry(i, x - 5, itemY + (rowTop - 5) - scrollY, rowW, h);
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * The notice has a single button. Returns 0 once it is confirmed or the timer reports 2, and
     * -1 otherwise, including when the confirm key arrives while actionIndex is not 0.
     */
    static int handleConfirmInput() {
        boolean ret = false;
        int retVal = -1;
        int dialogCode = TipDialog.checkTimer();
        if (dialogCode == 0) {
            if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect
                    [3])
                    || ViewBridge.isKeyDown(262144)) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                ret = true;
                ViewBridge.resetInput();
            }
        }

        if (ret || dialogCode == 2) {
            if (actionIndex == 0) {
                retVal = 0;
            }
        }
        return retVal;
    }

    static void drawHeader() {
        RoleManager.drawSimplePopup((short) 2547);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, x, y, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(
                9)
                - 8 - buttonHeight);

        TipDialog.drawOutlinedAreaText(announceText2, x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, 3381657, 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0);
    }

    static int getStateIndex() {
        return tabRequest;
    }

    /**
     * Builds the tabbed access view with one tab per row of LABEL_COLOR_TABLE, and insets
     * panelRect 5 pixels below the tab strip.
     */
    static void initLayout2() {
        int tabHeight = ResHub.getImageHeight(1876, 0);
        int height = screenHeight;
        int width = screenWidth - 20;
        int min = 240;
        // Width never goes below 240, so on a narrower screen the rectangle starts left of the
        // screen edge. A 200-wide screen gives an x of -20.
        if (width < min) {
            width = min;
        }
        battleRect = new short[] { (short) ((screenWidth - width) / 2), (short) ((screenHeight - height) / 2), (short) width, (short) height };
        menuBounds = new short[] { (short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom };
        panelRect = new short[] { (short) (menuBounds[0] + 5), (short) (menuBounds[1] + tabHeight + 5), (short) (menuBounds[2] - 10), (short) (menuBounds[3] - tabHeight - 10) };
        WidgetManager.remove("Access_LabelName");
        WidgetManager.create("Access_LabelName", menuBounds);

        for (int i = 0; i < LABEL_COLOR_TABLE.length; i++) {
            WidgetManager.addTab("Access_LabelName", LABEL_COLOR_TABLE[i], null);
        }
        battleStep = 0;
        // -1 matches no tab, so the first handleTabInput call treats the selection as changed and
        // initializes it.
        accessTab = -1;
    }

    /**
     * Always returns -1; it drives the active tab and the delayed city request.
     */
    static int handleTabInput() {
        boolean confirmed = false;
        int dialogCode = TipDialog.checkTimer();

        if (dialogCode == 0) {
            WidgetManager.update("Access_LabelName", 3);
            int newTab = WidgetManager.getSelected("Access_LabelName");
            if (ViewBridge.isKeyDown(65536)) {
                confirmed = true;
                ViewBridge.resetInput();
            }
            int result = -1;
            // The tab's own handler runs only on frames where the tab did not change. A switch
            // spends its frame initializing the new tab instead.
            if (newTab == accessTab) {
                if (accessTab == 0) {
                    result = pollToggleInput();
                } else if (accessTab == 1) {
                    result = updateJoinList();
                }
                // A result of 0 from the tab handler puts battleStep back to 0, which the action
                // below requires.
                if (result == 0) {
                    battleStep = 0;
                }
            } else {
                accessTab = newTab;
                if (accessTab == 0) {
                    initButtonRects();
                } else if (accessTab == 1) {
                    initJoinList();
                }
            }
        }

        // The tab action runs only when battleStep is 0.
        if (((dialogCode == 2) || confirmed) && (battleStep == 0)) {
            if (accessTab == 0) {
                handleRecruitAction();
            } else if (accessTab == 1) {
                refreshRoleStatus();
            }
        }

        // once the wait is over, request the city data after two seconds
        if ((getRemainingWaitTime() == 0) && !finished) {
            if ((getRemainingWaitTime() == 0) && (!flagZ)) {
                // The start time is stamped once per wait, guarded by flagZ, so later frames
                // measure from the same moment.
                elapsed = GameFlow.serverClock();
                flagZ = true;
            }
            // Integer division means this fires only once at least 3000 ms have passed. With
            // elapsed at 10000, a clock of 12999 gives 2 and keeps waiting, while 13000 gives 3
            // and sends.
            if ((GameFlow.serverClock() - elapsed) / 1000 > 2) {
                sendCityAttDefAddInfo(cityId3, cityName3);
                sendCityOwnerCampaignRoleList(cityId3, cityName3);
                // finished keeps both requests from repeating. flagZ is cleared so a later wait
                // can stamp a new start time.
                finished = true;
                flagZ = false;
            }
        }
        if (finished) {
            // Once the requests have gone out, the glass is enabled on every later frame.
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * With actionIndex 1 and lastKeyCode 0, the join panel opens with a notice. With lastKeyCode 1
     * or 2, the expedition panel opens only when hasRole or RecordTable.isOwn accepts the city;
     * otherwise a confirm notice is shown. actionIndex 0 resets cityMode to 0.
     */
    static void handleRecruitAction() {
        if (actionIndex == 1) {
            if (lastKeyCode == 0) {
                menuState = 54;
                openJoinPanel(TextRes.get(277, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u5175", (String[][]) null));
            }
            if (lastKeyCode == 1 || lastKeyCode == 2) {
                // The notice appears only when both checks fail, and the early return leaves
                // menuState unchanged.
                if (!hasRole(cityId3)) {
                    if (!RecordTable.isOwn(cityId3)) {
                        TipDialog.showConfirm(TextRes.get(278, "di_\u63d0\u793a\u4e0d\u80fd\u53c2\u52a0", (String[][]) null));
                        return;
                    }
                }
                menuState = 64;
                ExpeditionPanel.startRecordFight(null, 13, cityId3, cityName3);
            }

        } else if (actionIndex == 0) {
            cityMode = 0;
        }
    }

   // City menu with tabs for city info, garrison, campaign roles, neighbor cities and management.
   static int[] rowRect;
   static int levyMode;
   static String resultMessage;

   /**
    * Handles one frame of input. A tap or key press only sets the focus and arms the timer. The
    * action for the current focus runs in the block at the end, when the timer state is 2 or a
    * confirm key was read this frame.
    */
   static void updateMenu() {
      int confirmed = 0;
      int timerState = TipDialog.checkTimer();
      if(timerState == 0) {
         if(ViewBridge.pressKey(1, attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3])) {
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if(ViewBridge.pressKey(1, collectButtonRect[0], collectButtonRect[1], collectButtonRect[2], collectButtonRect[3])) {
            listOffset = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if(ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
            listOffset = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else {
            // While focus is on the content (1), up and down are left to the tab's own handler.
            // Focus only moves between the two buttons.
            if(listOffset != 1) {
               if(ViewBridge.isKeyDown(1)) {
                  if(listOffset > 0) {
                     --listOffset;
                  }

                  ViewBridge.resetInput();
               } else if(ViewBridge.isKeyDown(2)) {
                  if(listOffset < 2) {
                     ++listOffset;
                  }

                  ViewBridge.resetInput();
               } else if(ViewBridge.isKeyDown(65536)) {
                  confirmed = 1;
                  ViewBridge.resetInput();
               }
            }

            // Tab input is routed only when the tab did not change this frame. This keeps a tap
            // that switches tabs from also acting inside the new tab.
            int previousTab = menuIndex;
            WidgetManager.update("citymenu", 3);
            menuIndex = WidgetManager.getSelected("citymenu");
            if(previousTab == menuIndex) {
               int result = 0;
               if(menuIndex == 0) {
                  result = processInput();
               } else if(menuIndex == 1) {
                  result = FiefPanel.handleGarrisonInput();
               } else if(menuIndex == 2) {
                  result = handlePlayerSelection();
               } else if(menuIndex == 3) {
                  result = handleNeighborInput();
               } else if(menuIndex == 4) {
                  result = handleManageInput();
               }

               // Handler results map to focus: 1 moves to the content, 2 to the attack button and
               // 3 to the collect button. 0 leaves focus unchanged.
               if(result == 1) {
                  listOffset = 1;
               } else if(result == 2) {
                  listOffset = 0;
               } else if(result == 3) {
                  listOffset = 2;
               }
            } else {
               // Tab changed: set up the newly selected tab. The tab bar itself outlives the release.
               Object bar = WidgetManager.bars.get(citymenu);
               UiState.releaseAll();
               WidgetManager.bars.put(citymenu, bar);
               if(menuIndex == 0) {
                  initCityLayout();
               } else if(menuIndex == 1) {
                  FiefPanel.garrisonIds = null;
                  FiefPanel.layoutPanels(1);
                  sendCityGarrisonList(cityId4, (String)null, 1);
               } else if(menuIndex == 2) {
                  sendCityRoleList(1, cityId4, RecordTable.getName(cityId4));
                  hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
                  // The owner list is cleared so the old city's rows are not drawn while the role
                  // list request is pending.
                  cityOwnerIds = null;
                  layoutPlayer();
               } else if(menuIndex == 3) {
                  // Mode 2 makes handleCityListResponse store the incoming cities as the neighbor
                  // list, not run a campaign check.
                  levyMode = 2;
                  sendCityConnect(cityId4, RecordTable.getName(cityId4));
                  initNeighborList();
               } else if(menuIndex == 4) {
                  initManageList();
               }
            }
         }
      }

      // Runs the focused action. Focus 1 forwards to the current tab, and focus 2 clears the menu
      // state and leaves the screen.
      if(timerState == 2 || confirmed != 0) {
         if(listOffset == 0) {
            UiState.dragging = true;
            FiefPanel.initMode(2, 0);
            baseX = STATE_ACCESS;
         } else if(listOffset == 1) {
            if(menuIndex == 0) {
               openSelected();
            } else if(menuIndex == 1) {
               UiState.dragging = true;
               FiefPanel.confirmGarrisonAction();
            } else if(menuIndex == 2) {
               openSelectedPlayer();
            } else if(menuIndex == 3) {
               flagD = false;
               openNeighbor();
            } else if(menuIndex == 4) {
               applyManageAction();
            }
         } else if(listOffset == 2) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
            // The page cleared the lists of the world map's city popup it returns to.
            reopenCityMenu();
            GameFlow.goBack();
         }
      }

   }

   /**
    * Type 1 uses cityId3 and cityName3, and type 2 uses cityId4 and cityDescription. Any other
    * type shows the loading tip but sends no request.
    */
   static void enterCity(int type) {
      RoleManager.cityPanelDirty = false;
      UiState.dragging = true;
      RoleManager.initCityPanel();
      TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null));
      if(type == 1) {
         sendCityCollection(cityId3, cityName3, (byte)0);
      } else if(type == 2) {
         sendCityCollection(cityId4, cityDescription, (byte)0);
      }

   }

   static void drawCityOwnerEntry(int index, int x, int y, int width, int height) {
      // The highlight colours apply only when the hover flag is 0 and this row is the active one.
      boolean highlighted = attackerHoverFlag == 0 && activeIndex == index;
      // When cityMode2 is 0 the row comes from the table at cityTypeIndex, otherwise always from
      // table 1. The icon, name, level and office reads must all use the same index.
      short icon = TipDialog.resolveIcon(cityIconIds[cityMode2 == 0?cityTypeIndex:1][index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      // Two text lines are centred vertically in rowHeight2. For example, with rowHeight2 40 and
      // lineHeight 12 the first line starts at y + 8 and the second at y + 20.
      ResHub.drawRes(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      x += 5;
      byte level = byteTable[cityMode2 == 0?cityTypeIndex:1][index];
      TipDialog.drawTextLine(cityNames2[cityMode2 == 0?cityTypeIndex:1][index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + level}}).toString() + ")", x + iconWidth + margin + 5, y + (rowHeight2 - lineHeight * 2) / 2, 0, (highlighted?3381657:UiState.palette[2]));
      String officeText = TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[cityMode2 == 0?cityTypeIndex:1][index]);
      x += iconWidth + margin + 5;
      y += lineHeight + (rowHeight2 - lineHeight * 2) / 2;
      TipDialog.drawTextLine(officeText, x, y, 0, (highlighted?8321219:UiState.palette[2]));
   }

   /**
    * The request carries either the name (flag 1) or the id (flag 0). A non-null name always wins
    * and the id is then not sent.
    */
   static void sendCityCountryCollect(long id, String name) {
      DataReader.begin("reqCityCountryCollect");
      if(name != null) {
         DataReader.writeByte("reqCityCountryCollect", (byte)1);
         DataReader.writeString("reqCityCountryCollect", name);
      } else {
         DataReader.writeByte("reqCityCountryCollect", (byte)0);
         DataReader.writeLong("reqCityCountryCollect", id);
      }

      byte[] payload = DataReader.toBytes("reqCityCountryCollect");
      DataReader.release("reqCityCountryCollect");
      // Packet 4916. Like the other senders, the payload is read before end() is called on the
      // same key.
      PacketQueue.add((short)4916, payload);
   }

   public static void drawCityWarPanel() {
      UiState.drawBackgroundImage();
      TipDialog.drawPanel9(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3]);
      // The list frame spans from 8 px below the top of the battle panel down to the top of the
      // info panel.
      TipDialog.drawPanel9(6, listRect[0], battleRect[1] + 8, listRect[2], panelRect[1] - battleRect[1] - 8);
      TipDialog.drawPanel9(6, listRect[0], listRect[1] + listRect[3] - 3, listRect[2], buttonHeight + 9);
      UiState.drawIcon();
      WidgetManager.draw("citymenu");
      if(menuIndex == 0) {
         drawInfo();
      } else if(menuIndex == 1) {
         FiefPanel.drawGarrisonPanel();
      } else if(menuIndex == 2) {
         drawPlayerList();
      } else if(menuIndex == 3) {
         drawNeighborList();
      } else if(menuIndex == 4) {
         drawManageList();
      }

      TipDialog.drawShadowText(RecordTable.getName(cityId4) + "(" + RecordTable.getWeight(cityId4) + "," + RecordTable.getQuota(cityId4) + ")", listRect[0] + 2, attackButtonRect[1] + (attackButtonRect[3] - GraphicsFacade.getFontHeight()) / 2, 8321219, 0, 0);
      TipDialog.drawCenteredIcon(attackButtonRect[0], attackButtonRect[1], 8, 50, 2548, listOffset == 0);
      TipDialog.drawCenteredIcon(collectButtonRect[0], collectButtonRect[1], 8, 50, 2547, listOffset == 2);
   }

   static void setSelectedCity(int index) {
      selectedCity = index;
   }

   static void drawCityDefenderEntry(int index, int x, int y, int width, int height) {
      boolean highlighted = defenderHoverFlag == 0 && activeIndex == index;
      short icon = TipDialog.resolveIcon(defenderIcons[index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      // Unlike the owner entry, the icon is drawn at x itself, and the 5 px shift applies only to
      // the text.
      ResHub.drawRes(icon, x, (height - iconHeight) / 2 + y, 0);
      x += 5;
      // The three lines are spaced one font height apart starting at y, so the row height needs to
      // be at least three font heights.
      TipDialog.drawTextLine(defenderNames[index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + defenderLevels[index]}}) + ")", margin + (x + iconWidth), y, 0, (highlighted?8321219:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(282, "di_\u652f\u6301\u4eba\u6570", (String[][])null) + defenderSupport[index], margin + (x + iconWidth), y + GraphicsFacade.getFontHeight(), 0, (highlighted?3381657:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(283, "di_\u53c2\u6218\u90e8\u961f", (String[][])null) + defenderTroops[index], margin + (x + iconWidth), y + GraphicsFacade.getFontHeight() * 2, 0, (highlighted?3381657:UiState.palette[2]));
   }

   /**
    * Same name-over-id encoding as the other senders, sent as packet 4928.
    */
   static void sendCityOwnerCampaignInfo(long id, String name) {
      DataReader.begin("reqCityOwnerCampaignInfo");
      if(name != null) {
         DataReader.writeByte("reqCityOwnerCampaignInfo", (byte)1);
         DataReader.writeString("reqCityOwnerCampaignInfo", name);
      } else {
         DataReader.writeByte("reqCityOwnerCampaignInfo", (byte)0);
         DataReader.writeLong("reqCityOwnerCampaignInfo", id);
      }

      byte[] payload = DataReader.toBytes("reqCityOwnerCampaignInfo");
      DataReader.release("reqCityOwnerCampaignInfo");
      PacketQueue.add((short)4928, payload);
   }

   /**
    * On success, city data is parsed first and the record table loads only if bytes remain. Result
    * codes -1 to -5 map to specific messages, and any other non-zero code gets the generic failure
    * text.
    */
   public static void handleOpenCityResult(String data) {
      byte result = DataReader.readByte(data);
      if(result == 0) {
         CityData.loadSummary(data);
         if(!DataReader.atEnd(data)) {
            RecordTable.load(data);
         }
      }

      TipDialog.setTipOpen(false);
      if(result == 0) {
         // actionType records whether the shown dialog followed a success (1) or a failure (2). A
         // choice dialog is shown only for success.
         actionType = 1;
         cityMode = 22;
         TipDialog.showPrompt("\u5f00\u8f9f\u5c01\u5730\u6210\u529f\uff0c\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165" + RecordTable.getName(cityId) + "\u5c01\u5730\uff1f", 0);
      } else {
         actionType = 2;
         if(result == -1) {
            TipDialog.showConfirm(TextRes.get(292, "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u4f4d", (String[][])null));
         } else if(result == -2) {
            TipDialog.showConfirm(TextRes.get(293, "di_\u63d0\u793a\u5c01\u5730\u4e0a\u9650", (String[][])null));
         } else if(result == -3) {
            TipDialog.showConfirm(TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null));
         } else if(result == -4) {
            TipDialog.showConfirm(TextRes.get(294, "di_\u63d0\u793a\u91d1\u94b1\u4e0d\u8db3", (String[][])null));
         } else if(result == -5) {
            TipDialog.showConfirm(TextRes.get(295, "di_\u63d0\u793a\u7b49\u5f85\u57ce\u4e3b", (String[][])null));
         } else {
            TipDialog.showConfirm(TextRes.get(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
         }
      }

   }

   public static int getCityMenuState() {
      return WidgetManager.getSelected("citymenu");
   }

   static void setSelectedRole(int index) {
      cityScore = index;
   }

    /**
     * The highlight colours apply only when this row is active and the list, not the button, has
     * focus.
     */
    static void drawRoleEntry(int index, int x, int y, int width, int height) {
        boolean selected = false;
        if (activeIndex == index && entryFocus == 0) {
            selected = true;
        }
        short iconCode = TipDialog.resolveIcon(recruitCodes[index], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        String line1 = officialNames[index] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + recruitRanks[index]}}) + ")";
        // Two text lines are centred vertically in the row: with rowHeight2 60 and lineHeight 16,
        // the first line sits (60 - 32) / 2 = 14 below y.
        TipDialog.drawTextLine(line1, margin + (textX + iconWidth), y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x7ef8c3 : UiState.palette[2]);
        String line2 = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName(officialIds[index]);
        TipDialog.drawTextLine(line2, margin + (textX + iconWidth), lineHeight + y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x339999 : UiState.palette[2]);
    }

   static void drawCityCurrentEntry(int index, int x, int y, int width, int height) {
      boolean highlighted = accessState == 0 && activeIndex == index;
      // This entry always reads table 0, whatever cityMode2 and cityTypeIndex are.
      short icon = TipDialog.resolveIcon(cityIconIds[0][index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      ResHub.drawRes(icon, x, (height - iconHeight) / 2 + y, 0);
      x += 5;
      // The lines start at 1/3 and 4/3 of the font height. For example, a 12 px font puts them at
      // y + 4 and y + 16.
      TipDialog.drawTextLine(cityNames2[0][index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + byteTable[0][index]}}) + ")", x + iconWidth + margin + 5, y + GraphicsFacade.getFontHeight() / 3, 0, (highlighted?3381657:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[0][index]), x + iconWidth + margin + 5, y + GraphicsFacade.getFontHeight() * 4 / 3, 0, (highlighted?3381657:UiState.palette[2]));
   }

   /**
    * Same name-over-id encoding as the other senders, sent as packet 4932.
    */
   public static void sendCityOwnerCampaignRoleList(long id, String name) {
      DataReader.begin("reqCityOwnerCampaignRoleList");
      if(name != null) {
         DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte)1);
         DataReader.writeString("reqCityOwnerCampaignRoleList", name);
      } else {
         DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte)0);
         DataReader.writeLong("reqCityOwnerCampaignRoleList", id);
      }

      byte[] payload = DataReader.toBytes("reqCityOwnerCampaignRoleList");
      DataReader.release("reqCityOwnerCampaignRoleList");
      PacketQueue.add((short)4932, payload);
   }

   /**
    * Every record is read in full, in this fixed field order, before levyMode is checked. The
    * field order must match the response exactly, or later fields are read out of place.
    */
   public static void handleCityListResponse(String data) {
      int status = DataReader.readByte(data);
      if(status == 0) {
         // The count is read as a byte, so one response holds at most 127 cities.
         byte count = DataReader.readByte(data);
         long[] ids = new long[count];
         byte[] levels = new byte[count];
         String[] names = new String[count];
         short[] hpValues = new short[count];
         short[] maxHpValues = new short[count];
         byte[] flagsA = new byte[count];
         byte[] flagsB = new byte[count];
         byte[] flagsC = new byte[count];
         int[] troopsA = new int[count];
         int[] troopsB = new int[count];
         int[] troopsC = new int[count];
         int[] goldA = new int[count];
         int[] goldB = new int[count];
         int[] goldC = new int[count];
         short[] popA = new short[count];
         short[] popB = new short[count];
         String[] ownerNames = new String[count];
         byte[] ownerLevels = new byte[count];
         String[] guildNames = new String[count];
         String[] leaderNames = new String[count];

         for(int i = 0; i < count; ++i) {
            ids[i] = DataReader.readLong(data);
            levels[i] = DataReader.readByte(data);
            names[i] = DataReader.readString(data);
            hpValues[i] = DataReader.readShort(data);
            maxHpValues[i] = DataReader.readShort(data);
            flagsA[i] = DataReader.readByte(data);
            flagsB[i] = DataReader.readByte(data);
            flagsC[i] = DataReader.readByte(data);
            troopsA[i] = DataReader.readInt(data);
            troopsB[i] = DataReader.readInt(data);
            troopsC[i] = DataReader.readInt(data);
            goldA[i] = DataReader.readInt(data);
            goldB[i] = DataReader.readInt(data);
            goldC[i] = DataReader.readInt(data);
            popA[i] = DataReader.readShort(data);
            popB[i] = DataReader.readShort(data);
            ownerNames[i] = DataReader.readString(data);
            ownerLevels[i] = DataReader.readByte(data);
            guildNames[i] = DataReader.readString(data);
            leaderNames[i] = DataReader.readString(data);
         }

         // Modes 0 and 1 only compare names and never keep the arrays. cityName3 must be set
         // before such a response arrives.
         if(levyMode == 0) {
            finished = false;

            for(int i = 0; i < count; ++i) {
               if(cityName3.equals(names[i])) {
                  duplicateFound = true;
                  break;
               }
            }

            // duplicateFound is cleared right after use so the next response starts its search
            // fresh.
            if(duplicateFound) {
               TipDialog.tipShowing = false;
               TipDialog.showConfirm(TextRes.get(298, "di_\u63d0\u793a\u95e8\u6237\u7ade\u9009", (String[][])null));
               duplicateFound = false;
            } else if(RecordTable.cityName(cityLevel2).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][])null))) {
               TipDialog.tipShowing = false;
               TipDialog.showConfirm(RecordTable.cityName(cityLevel2) + TextRes.get(297, "di_\u63d0\u793a\u4e0d\u8bb8\u7ade\u9009", (String[][])null));
            } else {
               // Both campaign requests go out together for the same city, and each is sent by
               // name because cityName3 is passed.
               sendCityOwnerCampaignRoleList(cityId3, cityName3);
               sendCityOwnerCampaignInfo(cityId3, cityName3);
            }

            flagD = false;
         } else if(levyMode == 1) {
            finished = false;
            // Mode 1 resets itself to 0, so the next list response takes the campaign path unless
            // the mode is set again.
            levyMode = 0;
            resultMessage = "";

            for(int i = 0; i < count; ++i) {
               if(cityName3.equals(names[i])) {
                  duplicateFound = true;
                  break;
               }
            }

            if(duplicateFound) {
               TipDialog.tipShowing = false;
               // gateClosed keeps the outcome of this check after the dialog is dismissed.
               gateClosed = true;
               resultMessage = TextRes.get(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][])null);
               duplicateFound = false;
               TipDialog.showConfirm(resultMessage);
            } else {
               gateClosed = false;
               TipDialog.tipShowing = false;
               TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][])null));
               sendCityCountryCollectInfoRequest(cityId3, cityName3);
            }
         } else if(levyMode == 2) {
            // Only mode 2 replaces the stored neighbor arrays, and all of them are swapped
            // together so they stay index-aligned.
            cityIds2 = ids;
            cityLevels2 = levels;
            cityNames = names;
            cityHpValues = hpValues;
            cityMaxHpValues = maxHpValues;
            cityFlagsA = flagsA;
            cityFlagsB = flagsB;
            cityFlagsC = flagsC;
            cityTroopsA = troopsA;
            cityTroopsB = troopsB;
            cityTroopsC = troopsC;
            cityGoldA = goldA;
            cityGoldB = goldB;
            cityGoldC = goldC;
            cityPopA = popA;
            cityPopB = popB;
            cityOwnerNames = ownerNames;
            cityOwnerLevels = ownerLevels;
            cityGuildNames = guildNames;
            cityLeaderNames = leaderNames;
            TipDialog.tipShowing = false;
            initNeighborList();
         }
      } else if(levyMode == 2) {
         TipDialog.tipShowing = false;
         initNeighborList();
      } else {
         TipDialog.showConfirm("\u90bb\u57ce\u8bf7\u6c42\u5931\u8d25\uff01");
      }

   }

   /**
    * Rows are at least 25 px tall. Buttons sit at row slots 2, 5, 6, 7 and 8 with a 3 px gap. With
    * rowHeight 25 the step is 28, so the command button is at panelRect[1] + 56 and the row button
    * at + 140.
    */
   static void initCityLayout() {
      rowHeight = GraphicsFacade.getFontHeight();
      if(rowHeight < 25) {
         rowHeight = 25;
      }

      int width = margin * 2 + 40;
      int height = TipDialog.getFrameHeight(8);
      int left = panelRect[0] + panelRect[2] - 10 - width;
      ownerButtonRect = new int[]{left, panelRect[1] + (rowHeight + 3) * 2, width, height};
      sideRect = new int[]{left, panelRect[1] + (rowHeight + 3) * 5, width, height};
      playerFiefIds = new int[]{left, panelRect[1] + (rowHeight + 3) * 6, width, height};
      playerTitles = new int[]{left, panelRect[1] + (rowHeight + 3) * 7, width, height};
      playerStates = new int[]{left, panelRect[1] + (rowHeight + 3) * 8, width, height};
      // Anchored to the panel bottom, one font height plus 5 px up, not to a row slot.
      commandRect = new int[]{left, panelRect[1] + panelRect[3] - GraphicsFacade.getFontHeight() - 5, width, height};
      infoRect = new int[]{listRect[0] + 2, listRect[1] + listRect[3] + 3, margin * 2 + 50, height};
      ListWidget.remove("info");
      // Rows are added only when create returns 0, so a failed create leaves the list empty. The
      // list is one line shorter than the panel.
      if(ListWidget.create("info", new short[]{panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - lineHeight)}) == 0) {
         for(int i = 0; i < 9; ++i) {
            ListWidget.addRow("info", rowHeight);
         }
      }

      manageMode = 0;
   }

   static void initPanelLayout(int rowCount) {
      otherRowCount = rowCount;
      int wideWidth = margin * 8 + 40;
      int width = margin * 2 + 40;
      int height = TipDialog.getFrameHeight(8);
      // Both buttons sit 2 px above the layout bottom, one 5 px from the right edge and one 5 px
      // from the left edge.
      joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
      leftPanelRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
      setupOtherList();
      // Selection and focus restart at the first entry each time the layout is built.
      selectedIndex = 0;
      focusArea = 0;
   }

   static void drawCityCampaignDetail(int index, int x, int y, int width, int height) {
      boolean highlighted = actionMode == 0 && activeIndex == index;
      x += 5;
      String summary = "";
      summary = TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")\n" + "\u79ef\u5206: " + rivalScores[index] + "\n" + "\u6218\u6597\u5df2\u7ecf\u7ed3\u675f";
      // An unchosen rival shows five lines (name, score, attack troops, enemies left, wall left).
      // A chosen one shows three lines, with text 61 before the troop count.
      if(!chosenFlags[index]) {
         GraphicsFacade.drawString(TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")", x, y, 0);
         GraphicsFacade.drawString(TextRes.get(287, "di_\u79ef\u5206", (String[][])null) + rivalScores[index], x, GraphicsFacade.getFontHeight() + y, 0);
         GraphicsFacade.drawString(TextRes.get(288, "di_\u8fdb\u653b\u90e8\u961f", (String[][])null) + rivalAttackTroops[index], x, GraphicsFacade.getFontHeight() * 2 + y, 0);
         GraphicsFacade.drawString(TextRes.get(289, "di_\u5269\u4f59\u654c\u4eba", (String[][])null) + enemyLeft[index], x, GraphicsFacade.getFontHeight() * 3 + y, 0);
         GraphicsFacade.drawString(TextRes.get(127, "di_\u57ce\u5899\u5269\u4f59", (String[][])null) + slotMaxV2[index], x, GraphicsFacade.getFontHeight() * 4 + y, 0);
      } else {
         GraphicsFacade.drawString(TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")", x, y, 0);
         GraphicsFacade.drawString(TextRes.get(287, "di_\u79ef\u5206", (String[][])null) + rivalScores[index], x, GraphicsFacade.getFontHeight() + y, 0);
         GraphicsFacade.drawString(TextRes.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][])null) + rivalAttackTroops[index], x, GraphicsFacade.getFontHeight() * 2 + y, 0);
      }

   }
    static int[] ownerButtonRect;
    static int[] sideRect;
    static int tabRequest;
    static short[] cityMaxFood;
    public static String cityName4;
    public static String[] itemNames;
    public static String[] dataDescriptions3;
    static byte[] itemUsable;
    public static byte[] itemCounts;
    static byte[] itemFlags;
    static int garrisonMode;

    /**
     * Parses the same-city player table. The first byte is a status where 0 means success. The
     * fields must be read in exactly the packet order, which differs from the declaration order
     * (posY comes right after the name), or every later field shifts.
     */
    public static void loadCityTable(final String s) {
        if (DataReader.readByte(s) == 0) {
            CityMenu.headerA = DataReader.readInt(s);
            CityMenu.currentPageNum = DataReader.readInt(s);
            // The row count is read as a signed byte, and every parallel array is sized to it, so
            // all of them share one index.
            final int b = DataReader.readByte(s);
            CityMenu.cityOwnerIds = new long[b];
            CityMenu.dataTypes = new byte[b];
            CityMenu.dataNames = new String[b];
            CityMenu.dataLevels = new byte[b];
            CityMenu.dataFlags = new byte[b];
            CityMenu.dataTitles = new String[b];
            CityMenu.dataDescriptions = new String[b];
            CityMenu.dataTimes = new long[b];
            CityMenu.dataCounts = new int[b];
            CityMenu.dataLabels = new String[b];
            CityMenu.dataStartTimes = new long[b];
            CityMenu.dataEndTimes = new long[b];
            CityMenu.dataPosX = new short[b];
            CityMenu.dataStates = new byte[b];
            CityMenu.dataStatuses = new byte[b];
            CityMenu.dataKinds = new byte[b];
            CityMenu.dataUnits = new String[b];
            CityMenu.dataCodes = new byte[b];
            CityMenu.dataPosY = new short[b];
            CityMenu.cityMaxHp = new short[b];
            CityMenu.cityMaxFood = new short[b];
            for (int i = 0; i < b; ++i) {
                CityMenu.dataTypes[i] = DataReader.readByte(s);
                CityMenu.cityOwnerIds[i] = DataReader.readLong(s);
                CityMenu.dataNames[i] = DataReader.readString(s);
                CityMenu.dataPosY[i] = DataReader.readShort(s);
                CityMenu.dataLevels[i] = DataReader.readByte(s);
                CityMenu.dataFlags[i] = DataReader.readByte(s);
                CityMenu.dataTitles[i] = DataReader.readString(s);
                CityMenu.dataDescriptions[i] = DataReader.readString(s);
                CityMenu.dataTimes[i] = DataReader.readLong(s);
                CityMenu.dataCounts[i] = DataReader.readInt(s);
                CityMenu.dataLabels[i] = DataReader.readString(s);
                CityMenu.dataUnits[i] = DataReader.readString(s);
                CityMenu.dataCodes[i] = DataReader.readByte(s);
                CityMenu.dataStartTimes[i] = DataReader.readLong(s);
                CityMenu.dataEndTimes[i] = DataReader.readLong(s);
                CityMenu.dataPosX[i] = DataReader.readShort(s);
                CityMenu.dataStates[i] = DataReader.readByte(s);
                CityMenu.dataStatuses[i] = DataReader.readByte(s);
                CityMenu.dataKinds[i] = DataReader.readByte(s);
                CityMenu.cityMaxHp[i] = DataReader.readShort(s);
                CityMenu.cityMaxFood[i] = DataReader.readShort(s);
            }
            // An empty table and a failed request both leave hintText set to the same-city hint.
            if (CityMenu.cityOwnerIds.length == 0) {
                CityMenu.hintText = TextRes.get(299, "di_提示同城玩家", (String[][]) null);
            }
        } else {
            CityMenu.cityOwnerIds = null;
            CityMenu.dataNames = null;
            CityMenu.dataFlags = null;
            CityMenu.dataTitles = null;
            CityMenu.dataDescriptions = null;
            CityMenu.dataTimes = null;
            CityMenu.dataCounts = null;
            CityMenu.dataLabels = null;
            CityMenu.dataStartTimes = null;
            CityMenu.dataPosX = null;
            CityMenu.dataStates = null;
            CityMenu.dataStatuses = null;
            CityMenu.hintText = TextRes.get(299, "di_提示同城玩家", (String[][]) null);
        }
        // The layout is rebuilt and finished is cleared on both success and failure.
        layoutPlayer();
        CityMenu.finished = false;
    }

    static int processInput() {
        int n = 1;
        // Returns 1 when input was taken (a button or list item was hit or opened), 0 when nothing
        // happened, 2 when the list reports -1, and 3 when the focus steps right past the last
        // bottom button.
        if (ViewBridge.pressKey(1, CityMenu.commandRect[0], CityMenu.commandRect[1], CityMenu.commandRect[2], CityMenu.commandRect[3])) {
            TipDialog.markTimer();
            CityMenu.manageMode = 9;
            ViewBridge.resetInput();
        }else if (ViewBridge.pressKey(1, CityMenu.infoRect[0], CityMenu.infoRect[1], CityMenu.infoRect[2], CityMenu.infoRect[3])) {
            TipDialog.markTimer();
            CityMenu.manageMode = 10;
            ViewBridge.resetInput();
        }else if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            CityMenu.manageMode = 10;
            ViewBridge.resetInput();
        } else {
            int n2 = 0;
            // Focus values 9 and 10 are the two buttons below the list (commandRect and infoRect).
            // While one of them has focus, keys move between them instead of the list driving
            // manageMode.
            if (CityMenu.manageMode >= 9) {
                if (ViewBridge.isKeyPressed(2)) {
                    ++CityMenu.manageMode;
                    ViewBridge.resetInput();
                    // Stepping right from 10 would leave the button row, so the focus is clamped
                    // back to 10 and the caller gets 3.
                    if (CityMenu.manageMode == 11) {
                        CityMenu.manageMode--;
                        return 3;
                    }
                }else if (ViewBridge.isKeyPressed(1)) {
                    --CityMenu.manageMode;
                    ViewBridge.resetInput();
                }else if (ViewBridge.isKeyPressed(65536)) {
                    n2 = 1;
                    ViewBridge.resetInput();
                }
            }
            // ListViews.update packs three results into one int: 10000 + i means item i was
            // activated, -100 - i means focus moved onto item i without opening it, and any other
            // value is the highlighted index. For example, 10005 opens the garrison (manageMode
            // 5), and -107 only focuses row 7.
            final int e = ListWidget.update("info", 3);
            if (e >= 10000) {
                CityMenu.manageMode = e - 10000;
                n2 = 1;
            }else if (e <= -100) {
                CityMenu.manageMode = -e - 100;
                return n;
            }else if (CityMenu.manageMode < 9) {
                if ((CityMenu.manageMode = e) == -1) {
                    return 2;
                }
            }
            if (n2 != 0) {
                openSelected();
            } else {
                n = 0;
            }
        }
        return n;
    }

    /**
     * Places two bottom buttons 2 px above the layout bottom: one button width (margin*2 + 40)
     * wide at the right and 40 px wider at the left. Both are 5 px in from the sides.
     */
    static void setLayout(final int cityIndex2) {
        CityMenu.cityIndex2 = cityIndex2;
        final int n = CityMenu.margin * 2 + 40 + 40;
        final int n2 = CityMenu.margin * 2 + 40;
        final int cellWidth = TipDialog.getFrameHeight(8);
        CityMenu.joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - n2 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellWidth, n2, cellWidth};
        CityMenu.dialogBounds = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellWidth, n, cellWidth};
        resetReportList();
        CityMenu.selectedIndex = 0;
        CityMenu.cityStatus = 0;
    }

    /**
     * Parses the city header and its item list. A nonzero status only shows the no-city
     * confirmation and leaves all fields as they were.
     */
    public static void loadCityItems(final String s) {
        if (DataReader.readByte(s) == 0) {
            CityMenu.cityName4 = DataReader.readString(s);
            CityMenu.taxRate = DataReader.readShort(s);
            CityMenu.defenseLevel = DataReader.readShort(s);
            CityMenu.cityOwner = DataReader.readString(s);
            CityMenu.regionId = DataReader.readInt(s);
            CityMenu.regionCount = DataReader.readInt(s);
            // GarrisonPanel keeps its own copy of the region values, so it is updated here as
            // well.
            FiefPanel.maxPage = CityMenu.regionId;
            FiefPanel.curPage = CityMenu.regionCount;
            final byte b = DataReader.readByte(s);
            CityMenu.cityIds3 = new long[b];
            CityMenu.itemNames = new String[b];
            dataDescriptions3 = new String[b];
            CityMenu.itemTypes = new byte[b];
            CityMenu.itemUsable = new byte[b];
            CityMenu.itemCounts = new byte[b];
            CityMenu.itemFlags = new byte[b];
            RoleManager.expelCount = b;
            for (int i = 0; i < b; ++i) {
                CityMenu.cityIds3[i] = DataReader.readLong(s);
                CityMenu.itemNames[i] = DataReader.readString(s);
                CityMenu.itemCounts[i] = DataReader.readByte(s);
                dataDescriptions3[i] = DataReader.readString(s);
                CityMenu.itemTypes[i] = DataReader.readByte(s);
                CityMenu.itemFlags[i] = DataReader.readByte(s);
                // a flag of 100 or more also marks the item as usable
                if (CityMenu.itemFlags[i] >= 100) {
                    final byte[] itemFlags = CityMenu.itemFlags;
                    final int n = i;
                    itemFlags[n] -= 100;
                    CityMenu.itemUsable[i] = 1;
                }
            }
            TipDialog.setTipOpen(false);
            // mode2, set through setMode before the request, chooses which panel opens once the
            // data arrives: 0 is the expel panel, 1 the garrison panel and 2 the city items.
            if (CityMenu.mode2 == 0) {
                RoleManager.panelMode = 30;
                RoleManager.initExpelFiel();
            }else if (CityMenu.mode2 == 1) {
                FiefPanel.initMode(0, 1);
                UiState.dragging = true;
            }else if (CityMenu.mode2 == 2) {
                RoleManager.refreshExpelList();
            }
        }else {
            TipDialog.showConfirm(TextRes.get(137, "di_提示没有城池", (String[][]) null));
        }
    }

    /**
     * Runs the action for the focused entry. Every branch that opens a sub-view sets baseX to
     * STATE_ACTIVE and stores the sub-mode in cityCount, which handleAction and dispatchAction
     * switch on. Focus values 0, 1, 3 and 4 do nothing.
     */
    static void openSelected() {
        UiState.dragging = false;
        if (CityMenu.manageMode == 2) {
            // The owner row opens the player's own role manager when the city owner is this
            // player. For anyone else it requests that player's info.
            if (RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName())) {
                RoleManager.init();
                GameFlow.setState(42);
            }else {
                AllianceScreen.requestRoleInfo(-1L, RecordTable.getLabel(CityMenu.cityId4));
                TipDialog.showWaiting(TextRes.get(158, "di_提示玩家信息", (String[][]) null));
                CityMenu.baseX = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_CITY;
                UiState.dragging = true;
            }
        }else if (CityMenu.manageMode == 5) {
            CityMenu.baseX = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_GARRISON;
            setMode(1);
            FiefPanel.initMode(0, 1);
            sendCityFiefList(CityMenu.cityId4, null, 1);
            TipDialog.showWaiting(TextRes.get(189, "di_联网封地列表", (String[][]) null));
            UiState.dragging = true;
        }else if (CityMenu.manageMode == 6) {
            WidgetManager.select("citymenu", 1);
        }else if (CityMenu.manageMode == 7) {
            UiState.dragging = true;
            enterCity(0, CityMenu.cityId4, RecordTable.getRewardPairs(CityMenu.cityId4), RecordTable.getCostPairs(CityMenu.cityId4), RecordTable.getLevel(CityMenu.cityId4));
            CityMenu.baseX = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ROLE;
        }else if (CityMenu.manageMode == 8) {
            UiState.dragging = true;
            CityMenu.baseX = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ROLE;
            enterCity(1, CityMenu.cityId4, RecordTable.getRewardPairs(CityMenu.cityId4), RecordTable.getCostPairs(CityMenu.cityId4), RecordTable.getLevel(CityMenu.cityId4));
        }else if (CityMenu.manageMode == 9) {
            UiState.dragging = true;
            CityMenu.baseX = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ANNOUNCE_EDIT;
            showAnnounce(RecordTable.getDescription(CityMenu.cityId4));
        }else if (CityMenu.manageMode == 10) {
            // With heroes in the city the info button lists them. Otherwise it opens the city pool
            // view in MODE_INFO.
            if (CityData.getCityIdsOf(CityMenu.cityId4).length > 0) {
                UiState.dragging = true;
                CityMenu.baseX = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_ITEMLIST;
                FiefPanel.initMode(0, 2);
            }else {
                CityMenu.baseX = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_INFO;
                openCityPool(CityMenu.cityId4, RecordTable.getName(CityMenu.cityId4), (byte) RecordTable.getRank(CityMenu.cityId4), RecordTable.getWeight(CityMenu.cityId4), RecordTable.getQuota(CityMenu.cityId4));
            }
        }
    }

    static void setLastCommand(final int modeKind) {
        CityMenu.modeKind = modeKind;
    }

    /**
     * On failure memberIds becomes an empty array rather than null, so loops over its length still
     * run zero times.
     */
    public static void loadGarrison(final String s) {
        if (DataReader.readByte(s) == 0) {
            RecordTable.setMark(DataReader.readLong(s), DataReader.readByte(s));
            loadItemList(s);
        }else {
            FiefPanel.garrisonIds = new long[0];
        }
        TipDialog.setTipOpen(false);
        if (CityMenu.garrisonMode == 0) {
            RoleManager.panelMode = 60;
            RoleManager.initGarriManage();
        }
    }

    /**
     * Draws the nine info rows, their row buttons and the announcement. The label and value arrays
     * line up by index, so the "info" list must hold at most nine items.
     */
    static void drawInfo() {
        int n;
        // Focus highlights are drawn only when listOffset is 1.
        if (CityMenu.listOffset == 1) {
            n = 1;
        }else {
            n = 0;
        }
        ListWidget.drawScrollBar("info", CityMenu.commandRect[0] + 40 + CityMenu.margin * 2 + 5, CityMenu.panelRect[1], ListWidget.getBounds("info")[3]);
        final int[] clipBounds = GraphicsFacade.getClipBounds();
        // Rows are clipped to the list's visible height. rect[4] is the scroll offset subtracted
        // from every item and button y.
        GraphicsFacade.setClip(CityMenu.panelRect[0], CityMenu.panelRect[1], CityMenu.panelRect[2] - 3, ListWidget.getBounds("info")[3]);
        final String[] array = {TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(191, "di_属国", (String[][]) null), TextRes.get(192, "di_城主", (String[][]) null), TextRes.get(193, "di_天赋", (String[][]) null), TextRes.get(194, "di_税率", (String[][]) null), TextRes.get(1984, "di_标题封地", (String[][]) null) + ":", TextRes.get(195, "di_驻防", (String[][]) null) + ":", TextRes.get(130, "di_城墙", (String[][]) null), TextRes.get(196, "di_修路", (String[][]) null)};
        final String[] array2 = {RecordTable.cityName(RecordTable.getRank(CityMenu.cityId4)), GameData.getDescription(), RecordTable.getLabel(CityMenu.cityId4), RecordTable.getItemTitle(RecordTable.getQualityB(CityMenu.cityId4)) + "+" + RecordTable.getStep(CityMenu.cityId4) + "%", RecordTable.getQualityA(CityMenu.cityId4) + "%", RecordTable.getRewards(CityMenu.cityId4) + "/" + RecordTable.getLimit(CityMenu.cityId4), RecordTable.getCost(CityMenu.cityId4) + "/" + RecordTable.getCap(CityMenu.cityId4), RecordTable.getRewardPairs(CityMenu.cityId4)[0] + "/" + RecordTable.getRewardPairs(CityMenu.cityId4)[1], RecordTable.getCostPairs(CityMenu.cityId4)[0] + "/" + RecordTable.getCostPairs(CityMenu.cityId4)[1]};
        // Row width is the list width minus one button width (margin*2 + 40) and one margin, which
        // leaves room for the row buttons.
        final int n2 = ListWidget.getBounds("info")[2] - (CityMenu.margin * 2 + 40) - CityMenu.margin;
        final int rowHeight = CityMenu.rowHeight;
        final int n3 = CityMenu.panelRect[0];
        final int n4 = CityMenu.panelRect[1] - ListWidget.getBounds("info")[4];
        for (int i = 0; i < ListWidget.getCount("info"); ++i) {
            final int f = ListWidget.getItemY("info", i);
            // Rows wholly above or below the visible window are skipped.
            if (f - ListWidget.getBounds("info")[4] <= ListWidget.getBounds("info")[3] && f - ListWidget.getBounds("info")[4] + rowHeight > 0) {
                TipDialog.drawPanel9(5, n3, n4 + f, n2, rowHeight);
                TipDialog.drawTextLine(array[i], n3 + 5, n4 + f + (rowHeight - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[2]);
                TipDialog.drawTextLine(array2[i], n3 + 5 + GraphicsFacade.stringWidth(array[i]), n4 + f + (rowHeight - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[2]);
                // Only rows 0 to 4 get a row highlight. Row 2 is left out because its own button
                // (ownerButtonRect) shows that focus.
                if (i >= 0 && i < 5 && n != 0 && i == CityMenu.manageMode && i != 2) {
                    TipDialog.drawPanel9(3, n3 - 2, f + n4 - 3, n2 + 4, rowHeight + 6);
                }
            }
        }
        TipDialog.drawCenteredIcon(CityMenu.ownerButtonRect[0], CityMenu.ownerButtonRect[1] - ListWidget.getBounds("info")[4], 8, CityMenu.ownerButtonRect[2], 2618, CityMenu.manageMode == 2 && n != 0);
        final int cellWidth = TipDialog.getFrameHeight(8);
        final int n5 = CityMenu.panelRect[1] + ListWidget.getBounds("info")[3];
        // A row button is drawn only if it fits inside the visible list bottom n5. The first two
        // checks use <, and the last two allow touching the edge.
        if (CityMenu.sideRect[1] - ListWidget.getBounds("info")[4] + cellWidth < n5) {
            TipDialog.drawCenteredIcon(CityMenu.sideRect[0], CityMenu.sideRect[1] - ListWidget.getBounds("info")[4], 8, CityMenu.sideRect[2], 2545, CityMenu.manageMode == 5 && n != 0);
        }
        if (CityMenu.playerFiefIds[1] - ListWidget.getBounds("info")[4] + cellWidth < n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerFiefIds[0], CityMenu.playerFiefIds[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerFiefIds[2], 2545, CityMenu.manageMode == 6 && n != 0);
        }
        if (CityMenu.playerTitles[1] - ListWidget.getBounds("info")[4] + cellWidth <= n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerTitles[0], CityMenu.playerTitles[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerTitles[2], 2619, CityMenu.manageMode == 7 && n != 0);
        }
        if (CityMenu.playerStates[1] - ListWidget.getBounds("info")[4] + cellWidth <= n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerStates[0], CityMenu.playerStates[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerTitles[2], 2619, CityMenu.manageMode == 8 && n != 0);
        }
        // The clip is restored first because the two bottom buttons and the announcement lie
        // outside the scrolled area.
        GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        TipDialog.drawCenteredIcon(CityMenu.commandRect[0], CityMenu.commandRect[1], 8, CityMenu.commandRect[2], 2618, CityMenu.manageMode == 9 && n != 0);
        // The info button's icon shows whether the city has any heroes.
        if (CityData.getCityIdsOf(CityMenu.cityId4).length > 0) {
            TipDialog.drawCenteredIcon(CityMenu.infoRect[0], CityMenu.infoRect[1], 8, CityMenu.infoRect[2], 2049, CityMenu.manageMode == 10 && n != 0);
        }else {
            TipDialog.drawCenteredIcon(CityMenu.infoRect[0], CityMenu.infoRect[1], 8, CityMenu.infoRect[2], 2050, CityMenu.manageMode == 10 && n != 0);
        }
        String a = RecordTable.getDescription(CityMenu.cityId4);
        // An empty description is shown as the no-announcement text.
        if (a.equals("")) {
            a = TextRes.get(197, "di_没有公告", (String[][]) null);
        }
        TipDialog.drawClippedText(TextRes.get(1899, "di_标题公告", (String[][]) null) + ":" + a, n3, CityMenu.commandRect[1] + CityMenu.buttonHeight - CityMenu.lineHeight - 2, n2, 16383799);
    }

    static void setPendingTab(final int tabRequest) {
        CityMenu.tabRequest = tabRequest;
    }

    /**
     * Parses a garrison block. The city id comes first, and its cost is updated only when CityData
     * already knows that city. Members are read level before name, in packet order.
     */
    static void loadItemList(final String s) {
        final long long1 = DataReader.readLong(s);
        FiefPanel.defenseCurrent = DataReader.readShort(s);
        FiefPanel.defenseMax = DataReader.readShort(s);
        FiefPanel.headerC = DataReader.readInt(s);
        FiefPanel.maxPage = DataReader.readByte(s);
        FiefPanel.curPage = DataReader.readByte(s);
        final byte b = DataReader.readByte(s);
        FiefPanel.garrisonIds = new long[b];
        FiefPanel.garrisonNames = new String[b];
        FiefPanel.garrisonIcons = new int[b];
        FiefPanel.garrisonLevels = new byte[b];
        FiefPanel.garrisonKinds = new byte[b];
        FiefPanel.garrisonCounts = new int[b];
        FiefPanel.garrisonTargets = new long[b];
        FiefPanel.garrisonTitles = new String[b];
        if (RecordTable.indexOf(long1) >= 0) {
            RecordTable.setCost(long1, (short) FiefPanel.defenseCurrent);
        }
        for (int i = 0; i < b; ++i) {
            FiefPanel.garrisonIds[i] = DataReader.readLong(s);
            FiefPanel.garrisonIcons[i] = DataReader.readInt(s);
            FiefPanel.garrisonNames[i] = DataReader.readString(s);
            FiefPanel.garrisonLevels[i] = DataReader.readByte(s);
            FiefPanel.garrisonKinds[i] = DataReader.readByte(s);
            FiefPanel.garrisonCounts[i] = DataReader.readInt(s);
            FiefPanel.garrisonTargets[i] = DataReader.readLong(s);
            FiefPanel.garrisonTitles[i] = DataReader.readString(s);
        }
        // With no sub-view pending the rows go into the "garrison" list. Otherwise they go into
        // the full-screen "itemlist" with its own row height. Each list is removed before it is
        // created so rows are never added twice.
        if (CityMenu.baseX == CityMenu.STATE_IDLE) {
            ListWidget.remove("garrison");
            // Garrison rows are added only if the list was created (0) and the player's country
            // duty type is not 5.
            if (ListWidget.create("garrison",
                    new short[]{(short) (FiefPanel.panelBounds[0] + 5), (short) (FiefPanel.panelBounds[1] + CityMenu.lineHeight * 2 + FiefPanel.panelHeight + 10), (short) (FiefPanel.panelWidth - 15), (short) FiefPanel.listHeight}) == 0 && Role.getCountryDutytype() != 5) {
                for (int j = 0; j < FiefPanel.garrisonIds.length; ++j) {
                    ListWidget.addRow("garrison", FiefPanel.defaultCmd);
                }
            }
        }else {
            TipDialog.setTipOpen(false);
            FiefPanel.cityIndex = 0;
            ListWidget.remove("itemlist");
            if (ListWidget.create("itemlist", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - CityMenu.buttonHeight)}) == 0) {
                for (int k = 0; k < FiefPanel.garrisonIds.length; ++k) {
                    ListWidget.addRow("itemlist", FiefPanel.itemCount);
                }
            }
        }
    }

    /**
     * Runs one input step of the sub-view chosen by cityCount and returns its result, or -1 when
     * no branch sets one.
     */
    static int handleAction() {
        int mode = -1;
        if (CityMenu.cityCount == CityMenu.MODE_INFO) {
            mode = resolveMode();
        }else if (CityMenu.cityCount == CityMenu.MODE_CITY) {
            mode = AllianceScreen.processKingAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_GARRISON) {
            final int bt = FiefPanel.handleItemListInput();
            if (bt == 0) {
                mode = 0;
            }else if (bt == 1) {
                mode = -1;
                final long[] f = CityData.getCityIds();
                final int dc = FiefPanel.cityIndex;
                boolean b = false;
                // Own heroes open the hero view. Any other selection shows the city item at the
                // same index, so selectedIndex must be valid for both heroIds and the item arrays.
                for (int i = 0; i < f.length; ++i) {
                    if (f[i] == FiefPanel.entryIds[dc]) {
                        b = true;
                    }
                }
                if (b) {
                    // The current state is pushed before switching to state 12 so the hero view
                    // can return here.
                    GameFlow.setPreviousState(GameFlow.getState());
                    FiefPanel.reset();
                    GameFlow.setState(12);
                    FiefPanel.setFief(FiefPanel.entryIds[dc]);
                }else {
                    CityMenu.cityCount = CityMenu.MODE_ANNOUNCE_VIEW;
                    setCityBasics(CityMenu.cityName4, (byte) RecordTable.getRank(CityMenu.cityId4), (short)RecordTable.getWeight(CityMenu.cityId4), (short)RecordTable.getQuota(CityMenu.cityId4), CityMenu.cityOwner, GameData.getOwnerName(), CityMenu.itemNames[dc], dataDescriptions3[dc], (byte)RecordTable.getTier(CityMenu.cityId4), CityMenu.itemUsable[dc], CityMenu.cityIds3[dc], CityMenu.itemCounts[dc], CityMenu.itemFlags[dc]);
                }
            }
        }else if (CityMenu.cityCount == CityMenu.MODE_ROLE) {
            mode = runRepairFlow();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_VIEW) {
            mode = updateComfiefAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_EDIT) {
            final int checkAnnounce = checkAnnounce();
            if (checkAnnounce == 1) {
                // Only the city owner may edit the announcement. Anyone else gets a notice, and
                // the pending sub-view is cleared.
                if (!RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(198, "di_提示修改公告", (String[][]) null));
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                }else {
                    ViewBridge.showView("announce", TextRes.get(1788, "di_标题修改公告", (String[][]) null), CityMenu.announceText, 0, 0, 15, 0, false);
                }
            }else if (checkAnnounce == 0) {
                mode = 0;
            }else if (checkAnnounce == 2) {
                // The notice is sent only when the text actually changed. Otherwise the player is
                // told it is unchanged and the editor stays open.
                if (!CityMenu.announceText.equals(RecordTable.getDescription(CityMenu.cityId4))) {
                    sendModifyNotice(CityMenu.cityId4, null, CityMenu.announceText);
                    mode = 0;
                    TipDialog.showWaiting(TextRes.get(1788, "di_标题修改公告", (String[][]) null));
                }else {
                    TipDialog.showConfirm(TextRes.get(199, "di_提示公告未改", (String[][]) null));
                }
            }
        }else if (CityMenu.cityCount == CityMenu.MODE_ITEMLIST) {
            final int bt2 = FiefPanel.handleItemListInput();
            if (bt2 == 0) {
                mode = 0;
            }else if (bt2 == 1) {
                mode = -1;
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(12);
                FiefPanel.setFief(FiefPanel.entryIds[FiefPanel.cityIndex]);
                FiefPanel.reset();
            }
        }
        return mode;
    }

    static void setPendingRole(final int nextAction) {
        CityMenu.nextAction = nextAction;
    }

    /**
     * Parses a repair result. The status byte comes first, and the byte and two ints after it are
     * read only to keep the reader aligned. Money, food and offer are applied whatever the status
     * is.
     */
    public static void applyRepair(final String s) {
        final byte b = DataReader.readByte(s);
        DataReader.readByte(s);
        DataReader.readInt(s);
        DataReader.readInt(s);
        Role.setCoin(DataReader.readLong(s));
        Role.setFood(DataReader.readLong(s));
        Role.setOffer(DataReader.readLong(s));
        final long long1 = DataReader.readLong(s);
        // A city id of -1 means no city block follows. For any other id the four ints are always
        // read, even for an unknown city, so the reader stays aligned.
        if (long1 != -1L) {
            final int index = RecordTable.indexOf(long1);
            final int[] array = {DataReader.readInt(s), DataReader.readInt(s)};
            final int[] array2 = {DataReader.readInt(s), DataReader.readInt(s)};
            // A known city gets new pairs and its level reset to 0. An unknown city is laid out
            // from the received values instead.
            if (index >= 0) {
                RecordTable.setRewardPairs(long1, array);
                RecordTable.setCostPairs(long1, array2);
                RecordTable.setLevel(long1, 0);
                setPointArrays(array, array2, 0);
            }else {
                applyCityLayout(long1, array, array2, 0);
            }
        }
        TipDialog.setTipOpen(false);
        if (b != 0) {
            String s2;
            // Status -8 is followed by a hero update block that must be read here. -4, -5 and -6
            // each have their own message, and any other nonzero code shows the generic failure.
            if (b == -8) {
                ArmyData.readArmy(0, s);
                s2 = TextRes.get(300, "di_提示将领不在", (String[][]) null);
            }else if (b == -4) {
                s2 = TextRes.get(301, "di_提示将领没体", (String[][]) null);
            }else if (b == -5) {
                s2 = TextRes.get(201, "di_提示铜钱不足", (String[][]) null);
            }else if (b == -6) {
                s2 = TextRes.get(302, "di_提示粮食不够", (String[][]) null);
            }else {
                s2 = TextRes.get(303, "di_提示修理失败", (String[][]) null);
            }
            TipDialog.showConfirm(s2);
        }
    }

    /**
     * Draws the sub-view chosen by cityCount and draws nothing for any other value.
     */
    static void dispatchAction() {
        if (CityMenu.cityCount == CityMenu.MODE_INFO) {
            pollAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_CITY) {
            AllianceScreen.renderKingState();
        }else if (CityMenu.cityCount == CityMenu.MODE_GARRISON) {
            FiefPanel.drawItemList2();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_VIEW) {
            drawComfiefAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_ROLE) {
            drawRepairStep();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_EDIT) {
            drawAnnouncement(2788, null);
        }else if (CityMenu.cityCount == CityMenu.MODE_ITEMLIST) {
            FiefPanel.drawItemList2();
        }
    }

    public static void setPendingAction(final int cachedCityIndex) {
        CityMenu.cachedCityIndex = cachedCityIndex;
    }

    /**
     * A first byte of 1 carries no data. Any other value is followed by a city id and its new
     * level.
     */
    public static void applyDeploy(final String s) {
        if (DataReader.readByte(s) != 1) {
            final long long1 = DataReader.readLong(s);
            final int int1 = DataReader.readInt(s);
            RecordTable.setLevel(long1, int1);
        }
    }

    /**
     * detectStage selects the step: 0 enters the city and 1 collects the reward. Any other value
     * yields -1.
     */
    public static int resolveMode() {
        int n;
        if (CityMenu.detectStage == 0) {
            n = enterCityStep();
        }else if (CityMenu.detectStage == 1) {
            n = collectCityReward();
        }else {
            n = -1;
        }
        return n;
    }

    public static void setMode(final int mode) {
        CityMenu.mode2 = mode;
    }
	public static int[] cityIdList;
	static int stepSelect = 2;
	static int stepInput = 4;
	static int stepConfirm = 5;
	static int stepSend = 6;
	static int stepDone = 7;
	static boolean replyPending = false;
	static boolean refreshNeeded = false;
	static boolean confirmShown = false;
	static int selectedRow;
	static boolean touchActive;
	static boolean listScrolled;
	static final short[][] FIX_TAB_IMAGES = { { 2253, 2245 }, { 2257, 2249 }, { 2293, 2289 }, { 2294, 2290 },
			{ 2295, 2291 } };
	public static long requestId;
	public static long[][] cityIds4;

	public static void pollAction() {
		TipDialog.drawTipBox();
	}

	public static void setSelectedCity2(int n) {
		garrisonMode = n;
	}

	public static void applyRewardCity(String raw) {
		byte rc = DataReader.readByte(raw);
		TipDialog.setTipOpen(false);
		if (rc != 0) {
			TipDialog.showTip(TextRes.get(304, "di_提示公告失败", (String[][]) null));
		} else {
			long cityId = DataReader.readLong(raw);
			announceText = DataReader.readString(raw);
			RecordTable.setDescription(cityId, announceText);
		}
	}

	/**
	 * 开辟封地对话框的处理
	 */
	static int enterCityStep() {
		// actionType -1 means the confirm dialog is open. 0 means waiting for the reply, 1 means
		// show the enter dialog, 2 means done. Returning 0 closes this step and -1 keeps it
		// running.
		if (actionType >= 0) {
			if (actionType == 1) {
				actionType = -1;
				showEnterFief();
				detectStage = 1;
			} else if (actionType == 2) {
				actionType = -1;
				return 0;
			} else if (actionType == 0) {
				TipDialog.setTipOpen(false);
				if (TipDialog.pollTimeout() == 0) {
					actionType = -1;
					return 0;
				}
			}
		} else {
			int pick;
			if ((pick = TipDialog.pollTimeout()) == 0) {
				// The coin check happens before sending, so a short balance never reaches the
				// server.
				if (poolAmount > Role.getCoin()) {
					TipDialog.showTip(TextRes.get(201, "di_提示铜钱不足", (String[][]) null));
					return 0;
				}
				CityMenu.sendApplyFiefRequest(0, cityId, null);
				TipDialog.showWaiting(TextRes.get(202, "di_联网开辟封地", (String[][]) null));
				// From here on each frame takes the waiting branch until the reply changes
				// actionType.
				actionType = 0;
				return 0;
			} else if (pick == 1) {
				return 0;
			}
		}
		return -1;
	}

	public static void setActionType(int n) {
		actionType2 = n;
	}

	public static void expelFief(String raw) {
		byte rc = DataReader.readByte(raw);
		// The item list follows the result byte in every reply, so it is read before branching.
		loadItemList(raw);
		TipDialog.setTipOpen(false);
		if (rc == 0) {
			TipDialog.showTip(TextRes.get(305, "di_提示驱逐封地", (String[][]) null));
			RoleManager.panelMode = 60;
			RoleManager.initGarriManage();
		} else {
			TipDialog.showTip(rc == -1 ? TextRes.get(306, "di_提示没有军队", (String[][]) null)
					: rc == -2 ? TextRes.get(307, "di_提示没有权限", (String[][]) null)
							: rc == -2 ? TextRes.get(308, "di_提示驱逐失败", (String[][]) null) : "");
		}
	}

	public static void showEnterFief() {
		TipDialog.showPrompt(
				TextRes.get(203, "re_提示进入封地",
						new String[][] {
								{ "封地名", CityData.getCityName(CityData.indexOf(CityData.getCityIdsOf(cityId)[0])) } }),
				0);
	}

	public static void setActionArg(int n) {
		actionArg = (byte) n;
	}

	public static void recallTroops(String raw) {
		byte rc = DataReader.readByte(raw);
		loadItemList(raw);
		TipDialog.setTipOpen(false);
		if (rc == 0) {
			ArmyData.readArmy(0, raw);
		} else {
			TipDialog.showTip(rc == -1 ? TextRes.get(309, "di_提示无此军队", (String[][]) null)
					: rc == -2 ? TextRes.get(307, "di_提示没有权限", (String[][]) null)
							: rc == 2 ? TextRes.get(310, "di_提示召回失败", (String[][]) null)
									: "");
		}
	}

	public static int collectCityReward() {
		int pick;
		if ((pick = TipDialog.pollTimeout()) == 0) {
			long[] cityOrigin = CityData.getCityIdsOf(cityId);
			CityScene.applyMode(-1,
					cityOrigin != null ? cityOrigin[0] : -1L);
		} else if (pick == 1) {
			return 0;
		}
		return -1;
	}

	public static void defendCity(String raw) {
		byte rc = DataReader.readByte(raw);
		loadItemList(raw);
		TipDialog.setTipOpen(false);
		if (rc != 0) {
			TipDialog.showTip(TextRes.get(311, "di_提示驻防失败", (String[][]) null));
		} else {
			byte cnt = DataReader.readByte(raw);
			// Each entry is an army id and its state byte. The state is set only when that army is
			// known locally.
			for (int i = 0; i < cnt; i++) {
				int slot = ArmyData.indexOf(0, DataReader.readLong(raw));
				byte ttype = DataReader.readByte(raw);
				if (slot >= 0) {
					ArmyData.setState(0, slot, ttype);
				}
			}
		}
	}

	/**
	 * cityLoaded drives the flow: 1 is the tab list, 2 is the amount input, 3 is the confirm
	 * dialog. This method always returns -1, so the caller never closes from here.
	 */
	public static int runRepairFlow() {
		if (cityLoaded == 1) {
			return stepRepairState();
		} else if (cityLoaded == 2) {
			long req = CountryPanel.updateAdjustValue();
			// -100 from the input box means the user backed out, so the list page is rebuilt.
			if (req == -100L) {
				cityLoaded = 1;
				// The selected tab must be read before initRepairRects, because that call resets
				// the "fixcity" widget and sets fixKind to -1. setFixedCity then restores the tab
				// the user was on.
				int id = getFixCityId();
				initRepairRects();
				setFixedCity(id);
			} else if (req >= 0L) {
				lastReward = req;
				String msg = "";
				if (fixKind == 0) {
					if (pendingFlag == 0) {
						// Integer division truncates. For req 6000 the wall cost shows 100 and 2;
						// for req 59 both derived amounts are 0.
						msg = TextRes.get(204, "re_粮食城墙", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + req / 60L },
								{ "数量3", "" + req / 3000L }
						});
					} else if (pendingFlag == 1) {
						// Gold scales up instead: req 3 shows 3000 and 60.
						msg = TextRes.get(205, "re_黄金城墙", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + 1000L * req },
								{ "数量3", "" + req * 20L }
						});
					}
				} else if (fixKind == 1) {
					if (pendingFlag == 0) {
						// For req 6000 the road cost shows 20 and 2.
						msg = TextRes.get(206, "re_粮食道路", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + req / 300L },
								{ "数量3", "" + req / 3000L }
						});
					} else if (pendingFlag == 1) {
						// For req 2 the gold road shows 1000 and 100.
						msg = TextRes.get(207, "re_黄金道路", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + 500L * req },
								{ "数量3", "" + req * 50L }
						});
					}
				}
				TipDialog.showPrompt(msg, 0);
				cityLoaded = 3;
			}
		} else if (cityLoaded == 3) {
			int pick = TipDialog.pollTimeout();
			if (pick == 0) {
				MenuManager.removeList("adjust", true);
				TipDialog.showWaiting(fixKind == 1 ? TextRes.get(196, "di_修路", (String[][]) null)
						: TextRes.get(2186, "di_修墙", (String[][]) null));
				// The request kind is fixKind plus one, so the wall tab sends 1 and the road tab
				// sends 2. The amount is the value confirmed in state 2.
				sendCityGarrisonList(cityIdA, null, fixKind + 1, pendingFlag, lastReward);
				cityLoaded = 1;
				int id = getFixCityId();
				initRepairRects();
				setFixedCity(id);
			} else if (pick == 1) {
				// Declining the dialog goes back to the input box, not to the list.
				cityLoaded = 2;
			}
		}
		return -1;
	}

	public static void applyCityData(String raw) {
		// A first byte of 1 means there is no city. The second byte picks a cached record (0) or
		// inline fields that only the actionType2 == 1 path reads.
		if (DataReader.readByte(raw) == 1) {
			TipDialog.showTip(TextRes.get(137, "di_提示没有城池", (String[][]) null));
			setActionArg(1);
		} else {
			TipDialog.setTipOpen(false);
			setActionArg(0);
			if (DataReader.readByte(raw) == 0) {
				long cityId = RecordTable.parseRecord(raw);
				if (actionType2 == 0) {
					show();
					setCityId(cityId);
					GameFlow.setState(10);
				} else if (actionType2 == 1) {
					TipDialog.setTipOpen(false);
					cityId3 = cityId;
					cityLevel2 = (byte) RecordTable.getKind(cityId);
					cityName3 = RecordTable.getName(cityId);
					cityX = (short) RecordTable.getWeight(cityId);
					cityY = (short) RecordTable.getQuota(cityId);
					cityRankA = (byte) RecordTable.getQualityA(cityId);
					cityRank2 = (byte) RecordTable.getQualityB(cityId);
					cityRankC = (byte) RecordTable.getStep(cityId);
					cityStockA = RecordTable.getCostPairs(cityId)[0];
					cityStockB = RecordTable.getCostPairs(cityId)[1];
					cityCapA = RecordTable.getRewardPairs(cityId)[0];
					cityCapB = RecordTable.getRewardPairs(cityId)[1];
					cityDefense = (short) RecordTable.getRewards(cityId);
					cityWall = (short) RecordTable.getLimit(cityId);
					// the lord's name alone (drawCityInfo adds cityRank3's level; an empty name is no lord)
					cityLabel = RecordTable.getLabel(cityId);
					cityRank3 = (byte) RecordTable.getTier(cityId);
					countryName = GameData.getDescription();
					cityLabel2 = GameData.getOwnerName();
					cityHpMax = RecordTable.getCost(cityId);
					cityHpNow = RecordTable.getCap(cityId);
					cityDesc = RecordTable.getDescription(cityId);
					reopenCityMenu();

					show();
					setCityId(cityId3);
					GameFlow.setState(10);
				} else if (actionType2 == 2) {
					RoleManager.panelMode = 22;
					GameFlow.setState(10);
					show();
					setCityId(RoleManager.currentRoleId);
					openCityMenu(4);
				} else if (actionType2 == 3) {
					cityId3 = cityId;
					RecordTable.refresh(cityId3);
					ExpeditionPanel.loadRowBasic(cityId3,
							GameData.getDescription(), (byte) RecordTable.getQualityB(cityId3),
							(byte) RecordTable.getRank(cityId3), (byte) RecordTable.getStep(cityId3),
							(short) RecordTable.getWeight(cityId3), (short) RecordTable.getQuota(cityId3),
							RecordTable.getLimit(cityId3), RecordTable.getRewards(cityId3),
							RecordTable.getName(cityId3), GameData.getOwnerName(),
							RecordTable.getLabel(cityId3),
							(short) RecordTable.getTier(cityId3),
							RecordTable.getCost(cityId3),
							RecordTable.getRewardPairs(cityId3)[0],
							RecordTable.getCostPairs(cityId3)[0],
							RecordTable.getCap(cityId3));
					UiState.bufferDirty = true;
					ExpeditionPanel.layoutGarrison();
					ExpeditionPanel.attackAux = 2;
				}
			} else if (actionType2 == 1) {
				// These reads must follow the packet layout exactly. Any change in order shifts
				// every later field.
				TipDialog.setTipOpen(false);
				cityId3 = DataReader.readLong(raw);
				cityLevel2 = DataReader.readByte(raw);
				cityName3 = DataReader.readString(raw);
				cityX = DataReader.readShort(raw);
				cityY = DataReader.readShort(raw);
				cityRankA = DataReader.readByte(raw);
				cityRank2 = DataReader.readByte(raw);
				cityRankC = DataReader.readByte(raw);
				cityStockA = DataReader.readInt(raw);
				cityStockB = DataReader.readInt(raw);
				cityCapA = DataReader.readInt(raw);
				cityCapB = DataReader.readInt(raw);
				cityDefense = DataReader.readInt(raw);
				cityWall = DataReader.readInt(raw);
				cityHpMax = DataReader.readShort(raw);
				cityHpNow = DataReader.readShort(raw);

				cityLabel = DataReader.readString(raw);
				cityRank3 = DataReader.readByte(raw);

				countryName = DataReader.readString(raw);
				cityLabel2 = DataReader.readString(raw);

				reopenCityMenu();
				openCityMenu(1);
			}
		}
		// Cleared on every reply, so each reply serves only the request that set actionType2.
		actionType2 = -1;
	}

	public static void drawRepairStep() {
		if (cityLoaded == 1) {
			drawRepairPanel2();
		} else if (cityLoaded == 2) {
			CountryPanel.drawAdjust();
		} else if (cityLoaded == 3) {
			TipDialog.drawTipBox();
		}
	}

	public static void reportRoleMove(String raw) {
		TipDialog.tipShowing = false;
		byte r1 = DataReader.readByte(raw);
		if (r1 == 0) {
			TipDialog.showTip(TextRes.get(305, "di_提示驱逐封地", (String[][]) null));
		} else if (r1 == -1) {
			TipDialog.showTip(TextRes.get(312, "di_提示分配封地", (String[][]) null));
		} else if (r1 == -2) {
			TipDialog.showTip(TextRes.get(307, "di_提示没有权限", (String[][]) null));
		} else if (r1 == -3) {
			TipDialog.showTip(TextRes.get(313, "di_提示空闲封地", (String[][]) null));
		} else if (r1 == -4) {
			TipDialog.showTip(TextRes.get(314, "di_提示其他错误", (String[][]) null));
		} else if (r1 == -5) {
			TipDialog.showTip(TextRes.get(315, "di_提示基地驱逐", (String[][]) null));
		} else if (r1 == -6) {
			TipDialog.showTip(TextRes.get(316, "di_提示无驱逐令", (String[][]) null));
		}
		// Cleared for every result code. Codes outside 0 to -6 show no tip.
		RoleManager.expelling = false;
	}

	static void initRepairRects() {
		final short[][] arr = {
				{ 2223, 2222 }, { 2221, 2220 },
				{ 3313, 3312 },
				{ 3311, 3310 }
		};
		int th = ResHub.getImageHeight(1876, 0);
		// The content rect is inset 5 on each side, below the title image whose height is th.
		cityAttrs = new short[] {
				(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + th + 5),
				(short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - th - 10)
		};
		panelWidth = cityAttrs[2];
		// Leaves room for the bottom button row plus a 5 pixel gap.
		panelHeight = cityAttrs[3] - buttonHeight - 5;
		WidgetManager.remove("fixcity");
		// 这个矩形是这个list菜单的绘区
		WidgetManager.create(
				"fixcity",
				new short[] {
						(short) TipDialog.layoutX,
						(short) TipDialog.layoutCenterY,
						(short) TipDialog.layoutWidth,
						(short) TipDialog.layoutBottom });

		// Four tabs, so the selected index is 0 to 3. Tabs 0 and 1 use the wall/road page; tabs 2
		// and 3 use the other layout.
		for (int i = 0; i < arr.length; i++)
			WidgetManager.addTab("fixcity",
					arr[i], null);
		// The close button sits in the bottom-right corner of the area, inset 5 from both edges.
		cityPopCounts = new short[] {
				(short) (TipDialog.layoutX + TipDialog.layoutWidth
						- 5 - buttonWidth),
				(short) (TipDialog.layoutCenterY + TipDialog.layoutBottom -
						5 - buttonHeight),
				(short) buttonWidth,
				(short) buttonHeight
		};

		// -1 matches no tab, which forces the first stepRepairState to build the page of the
		// selected tab.
		fixKind = -1;
		fixState = 0;
	}

	public static void applyFixCity(String raw) {
		if (DataReader.readByte(raw) == 0) {
			loadCityRecord(raw);
		}
	}

	public static int getFixCityId() {
		return WidgetManager.getSelected("fixcity");
	}

	static void loadCityRecord(String raw) {
		long cityId = DataReader.readLong(raw);
		RecordTable.setKind(cityId, DataReader.readByte(raw));
		RecordTable.setStockA(cityId, DataReader.readInt(raw));
		RecordTable.setStockB(cityId, DataReader.readInt(raw));
		RecordTable.setCapA(cityId, DataReader.readInt(raw));
		RecordTable.setCapB(cityId, DataReader.readInt(raw));
		RecordTable.setQualityB(cityId, DataReader.readByte(raw));
		RecordTable.setCost(cityId, DataReader.readInt(raw));
	}

	public static int stepRepairState() {
		int kind = TipDialog.checkTimer();
		boolean isDrawing = false;
		if (kind == 0) {
			WidgetManager.update("fixcity", 2);
			int stat = WidgetManager.getSelected("fixcity");
			if (ViewBridge.pressKey(1, cityPopCounts[0],
					cityPopCounts[1],
					cityPopCounts[2],
					cityPopCounts[3])) {
				// The back button and key 262144 only arm the exit (fixState 1). They return at
				// once and clear input so the same press is not handled again this frame.
				fixState = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
				return -1;
			} else if (ViewBridge.isKeyPressed(262144)) {
				fixState = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
				return -1;
			} else if (fixState == 1) {
				if (ViewBridge.isKeyPressed(1)) {
					fixState = 0;
					if (fixKind == 2 || fixKind == 3) {
						focusRow = 3;
					}
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(65536)) {
					// While the exit is armed, key 65536 confirms it in the same frame through
					// isDrawing. Key 1 disarms it instead.
					fixState = 1;
					isDrawing = true;
					ViewBridge.resetInput();
				}
			}
			// A mismatch means the tab changed, or fixKind is still -1 after initRepairRects. The
			// new page is built first and is only updated from the next frame on.
			if (stat == fixKind) {
				int phase = -1;
				if (fixKind == 0 || fixKind == 1) {
					phase = updateWallRepair();
				} else if (fixKind == 2 || fixKind == 3) {
					phase = handleInput();
				}
				if (phase >= 0) {
					fixState = (byte) phase;
				}
			} else { // 切换页签时初始化对应菜单
				fixKind = (byte) stat;
				if (fixKind == 0 || fixKind == 1) {
					openWallRepairMenu();
				} else if (fixKind == 2 || fixKind == 3) {
					initMainLayout();
				}
			}
		}
		if (kind == 2 || isDrawing) {
			if (fixState == 0) {
				if (fixKind == 0 || fixKind == 1) {
					startRepair();
				} else if (fixKind == 2 || fixKind == 3) {
					confirmSelection();
				}
			} else if (fixState == 1) {
				// On exit, both tab stores and the cached city data are dropped before returning 0
				// to close the screen.
				WidgetManager.remove("fixcity");
				MenuManager.removeList("fixwall", true);
				MenuManager.removeList("fixrank", true);
				clearCityData();
				return 0;
			}
		}
		return -1;
	}

	public static void applyUpgradeResult(String raw) {
		// A nonzero outer byte shows nothing. On success the record has the same layout as in
		// applyFixCity.
		if (DataReader.readByte(raw) == 0) {
			byte rc = DataReader.readByte(raw);
			if (rc == 0) { // 正常
				loadCityRecord(raw);
				TipDialog.showTip(TextRes.get(317, "di_提示请求成功", (String[][]) null));
				RoleManager.talentDirty = true;
			} else if (rc == -4) {
				TipDialog.showTip(TextRes.get(201, "di_提示铜钱不足", (String[][]) null));
			} else if (rc == -5) {
				TipDialog.showTip(TextRes.get(302, "di_提示粮食不够", (String[][]) null));
			} else if (rc == -1) {
				TipDialog.showTip(TextRes.get(318, "di_提示天赋升级", (String[][]) null));
			} else if (rc == -2) {
				TipDialog.showTip(TextRes.get(319, "di_提示天赋最值", (String[][]) null));
			} else if (rc == -3) {
				TipDialog.showTip(TextRes.get(314, "di_提示其他错误", (String[][]) null));
			}
		}

	}

	public static void drawRepairPanel2() {
		TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY,
				TipDialog.layoutWidth - 2, 50);
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY,
				9,
				TipDialog.layoutWidth,
				2619, false);
		WidgetManager.draw("fixcity");
		if (fixKind == 0 || fixKind == 1) {
			drawRepairPanel();
		} else if (fixKind == 2 || fixKind == 3) {
			drawPanel();
		}
		TipDialog.drawCenteredIcon(cityPopCounts[0], cityPopCounts[1],
				8,
				cityPopCounts[2], 2547, fixState == 1);
	}

	public static void applyAdjustResult(String raw) {
		TipDialog.tipShowing = false;
		byte r = DataReader.readByte(raw);
		if (r == 0) {
			RecordTable.setQualityA(DataReader.readLong(raw), DataReader.readInt(raw));
			TipDialog.showTip(TextRes.get(320, "di_提示调整成功", (String[][]) null));
			RoleManager.cityConfirmed = true;
		} else if (r == 1) {
			TipDialog.showTip(TextRes.get(137, "di_提示没有城池", (String[][]) null));
		} else if (r == 2) {
			TipDialog.showTip(TextRes.get(307, "di_提示没有权限", (String[][]) null));
		}
	}

	public static void openWallRepairMenu() {

		String[] wallBtnRows = new String[] {
				"fixwall_fix", "fixwall_quick"
		};
		MenuManager.removeList("fixwall", true);
		TextItemStore.addIconItem(wallBtnRows[0],
				8, 2619, 2619, "",
				buttonWidthWide);
		TextItemStore.addIconItem(wallBtnRows[1],
				8, 2674, 2674, "",
				buttonWidthWide);
		if (MenuManager.addList("fixwall") == 0) {
			int naxiaoY = TipDialog.layoutHeight
					+ TipDialog.layoutY - 5 - buttonHeight;
			MenuManager.addPositionedLine("fixwall",
					wallBtnRows[0],
					TipDialog.layoutX + 5, naxiaoY);
			// The second button starts after a 5 pixel margin, the first button's width, and a 5
			// pixel gap.
			MenuManager.addPositionedLine("fixwall",
					wallBtnRows[1], TipDialog.layoutX + 10
							+ buttonWidthWide,
					naxiaoY);
		}
		GaugeRegistry.remove("fixwall");
		GaugeRegistry.register("fixwall",
				new short[] {
						(short) (cityAttrs[0] + 5),
						(short) (cityAttrs[1] + 5),
						(short) panelWidth,
						(short) panelHeight
				});
		String msg = "";
		if (fixKind == 0) {
			msg = TextRes.get(208, "di_说明修墙", (String[][]) null);
		} else if (fixKind == 1) {
			msg = TextRes.get(209, "di_说明修路", (String[][]) null);
		}
		// Content height is the description wrapped to the panel width less 10, plus two text
		// lines.
		int height = TipDialog.measureWrappedHeight(msg, panelWidth - 10) + lineHeight * 2;
		GaugeRegistry.setRange("fixwall", panelWidth,
				height);
		clickCount = 1;
	}

	public static void applyCityTransfer(String raw) {
		byte rc = DataReader.readByte(raw);
		TipDialog.setTipOpen(false);
		if (rc == 0) {
			RecordTable.setCamp(DataReader.readLong(raw),
					DataReader.readByte(raw));
			RoleManager.transferred = true;
			// The role's own city is set back to the role's camp after the transferred city is
			// updated.
			RecordTable.setCamp(RoleManager.currentRoleId,
					RoleManager.camp);
		}

	}

	public static void loadCityData(String raw) {
		// Allocated on the first packet only, with four slots per table. The kind byte read next
		// indexes every table, so it must be 0 to 3 or the store throws.
		if (cityIdList == null) {
			cityIdList = new int[4];
			cityGridList = new int[4][];
			cityTimes = new long[4];
			cityLevels3 = new short[4][2];
			cityIds4 = new long[4][];
			cityNameGrid = new String[4][];
			cityStamps = new long[4][];
		}
		byte kind;
		// The read order must match the packet: kind, id, time, then two shorts stored as [1]
		// first and [0] second, then the entry count.
		cityIdList[kind = DataReader.readByte(raw)] = DataReader.readInt(raw);
		cityTimes[kind] = DataReader.readLong(raw);
		cityLevels3[kind][1] = DataReader.readShort(raw);
		cityLevels3[kind][0] = DataReader.readShort(raw);
		short size = DataReader.readShort(raw);
		cityIds4[kind] = new long[size];
		cityNameGrid[kind] = new String[size];
		cityStamps[kind] = new long[size];
		cityGridList[kind] = new int[size];
		// Each entry is read as int, long, string, long, in that order. A count of zero leaves
		// empty arrays for this kind.
		for (int i = 0; i < size; i++) {
			cityGridList[kind][i] = DataReader.readInt(raw);
			cityIds4[kind][i] = DataReader.readLong(raw);
			cityNameGrid[kind][i] = DataReader.readString(raw);
			cityStamps[kind][i] = DataReader.readLong(raw);
		}
		// Only the tab now on screen rebuilds its rows. Other kinds are just cached until shown.
		if (mainPhase == kind) {
			resetRows();
		}
		cityBusy[kind] = false;
	}
    public static String pendingCommand;

    public static String cityOwner;
    static int mode3 = -1;

    static void refreshRoleStatus() {
        // Only values 0 and 1 act; any other hover flag leaves state untouched.
        if (defenderHoverFlag == 0) {
            // activeIndex must be a valid index into defenderNames; a null entry throws here.
            if (defenderNames[activeIndex].equals(Role.getName())) {
                menuState = 14;
                initAccessSupport();
                cityTypeIndex = 0;
                setPendingTab(1);
                sendCityOwnerRoleCampaignInfo(cityId3, cityName3, 0L, Role.getName());
            } else {
                claimedFlag = false;
                setLastCommand(1);
                // A defender name that prefixes the player's name picks row 0 only when the
                // player's name ends with ">"; every other case uses row 1. drawWallUnitSlot reads
                // this row index.
                if (Role.getName().startsWith(defenderNames[activeIndex])) {
                    if (Role.getName().endsWith(">")) cityTypeIndex = 0;
                    else cityTypeIndex = 1;
                } else {
                    cityTypeIndex = 1;
                }
                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(cityId3, cityName3, 0L, defenderNames[activeIndex]);
            }
        } else if (defenderHoverFlag == 1) {
            cityMode = 0;
        }
    }


    static void drawAccessPanel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutY + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3284, false);
        WidgetManager.draw("Access_LabelName");
        if (accessTab == 0) {
            drawTimerPanel();
        } else if (accessTab == 1) {
            drawJoinList();
        }
    }

    static void initButtonRects() {
        int width = margin * 2 + 40;
        int h = TipDialog.getFrameHeight(8);
        // Action button sits at the right, the second one at the left; both sit 2 px above the
        // layout bottom and are margin*2+40 wide.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - h, width, h};
        secondRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - h, width, h};
        actionIndex = 0;
    }

    // Returns the confirmed button (0 or 1), or -1 while nothing is confirmed.
    static int pollToggleInput() {
        boolean pressedFlag = false;

        if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])
                || ViewBridge.isKeyDown(262144)) {
            actionIndex = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, secondRect[0], secondRect[1],
                secondRect[2] * 2, secondRect[3]) || ViewBridge.isKeyDown(131072)) {
            actionIndex = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            // Keys 1 and 2 both flip the selection between 0 and 1, so with two buttons either
            // direction wraps.
            if (ViewBridge.isKeyDown(1)) {
                if (actionIndex == 1) {
                    actionIndex = 0;
                } else if (actionIndex == 0) {
                    actionIndex = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(2)) {
                if (actionIndex == 1) {
                    actionIndex = 0;
                } else if (actionIndex == 0) {
                    actionIndex = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                pressedFlag = true;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        }

        if (pressedFlag) {
            if (actionIndex == 0) {
                return 0;
            }
            if (actionIndex == 1) {
                return 1;
            }
        }

        return -1;
    }

    static void drawTimerPanel() {
        String metaChar;
        int btnHeight = TipDialog.getFrameHeight(8);
        String info;
        // A zero or negative cooldown means no timer is known yet, so the panel shows the
        // requesting text and no defender counts.
        if (cooldownMs <= 0L) {
            requesting = true;
        } else {
            requesting = false;
        }
        if (requesting) {
            info = TextRes.get(219, "di_请求中", null);
            metaChar = "";
        } else {
            info = TextRes.get(279, "di_竞选时间", null)
                    + TipDialog.formatDuration(getRemainingWaitTime() / 1000L)
                    + "\n"
                    + TextRes.get(281, "di_开始战斗", null) + "\n";
            metaChar = TextRes.get(280, "di_守城部队", null) + "\n"
                    + TextRes.get(129, "di_守方部队", null) + defenderCount + "\n"
                    + TextRes.get(130, "di_城墙", null) + targetCount + "\n";
        }
        String body = info + metaChar;
        int textX = TipDialog.layoutX + 5;
        int contentTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + GraphicsFacade.getFontHeight() + 5;
        TipDialog.drawPanel9(5, textX, contentTop, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2,
                TipDialog.layoutHeight - contentTop + TipDialog.layoutY - btnHeight - 10);
        // Text is inset 5 px inside the panel on each side, hence 10 less width; height loses a
        // further 15 for bottom padding.
        TipDialog.drawOutlinedAreaText(body, textX + 5, contentTop + 5, textX + 5,
                contentTop + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
                TipDialog.layoutHeight - contentTop + TipDialog.layoutY - btnHeight - 10 - 15,
                UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2],
                2547, actionIndex == 0);
        TipDialog.drawCenteredIcon(secondRect[0], secondRect[1], 8, secondRect[2] * 2,
                2675, actionIndex == 1);
    }

    static void initJoinList() {
        // Captured first because the row count re-added below comes from candidateCount as it
        // stood on entry.
        int prevCount = candidateCount;
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{
                TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight, btnWidth,
                btnHeight};
        selectedIndex = 0;
        defenderHoverFlag = 0;
        ListWidget.remove("JoinBallteList");
        // Rows are three lines tall with a 60 px floor: font 16 gives 48 → 60, font 24 gives 72.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60)
            rowHeight2 = 60;
        short[] rect = new short[]{(short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - btnHeight - 20)};
        // Rows are added only when setBounds returns 0; otherwise the list keeps whatever rows it
        // already has.
        if (ListWidget.create("JoinBallteList", rect) == 0) {
            for (int i = 0; i < prevCount; i++) {
                ListWidget.addRow("JoinBallteList", rowHeight2);
            }

        }
        ListWidget.setSelected("JoinBallteList", 0);
    }

    public static void drawCurrentPage() {
        UiState.flushBuffer();
        // The idle screen is drawn without dispatch; every other state dispatches first.
        if (baseX != STATE_IDLE)
            UiState.dispatchScreen();
        // On the idle state dragging is cleared, but the fill below still covers this one frame.
        if (UiState.dragging) {
            if (baseX == STATE_IDLE)
                UiState.dragging = false;
            UiState.fillRectangle(
                    UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0,
                    ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // A showing tip replaces the whole page, including the glass overlay.
        if (TipDialog.tipShowing)
            TipDialog.drawTipBox();
        else {
            if (finished) {
                TipDialog.drawGlass((ScreenInfo.getWidth() - ResHub.getImageWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - ResHub.getImageHeight(3030, 0)) / 2);
            }
            if (baseX == STATE_BATTLE) {
                TipDialog.drawTipBox();
            } else if (baseX == STATE_IDLE) {
                drawCityWarPanel();
            } else if (baseX == STATE_ACTIVE) {
                dispatchAction();
            } else if (baseX == STATE_DEF_INFO) {
                FiefPanel.renderAction();
            } else if (baseX == STATE_GARRISON) {
                updatePanel();
            } else if (baseX == STATE_DONE) {
                updateNeighborPanel();
            } else if (baseX == STATE_JOIN) {
                updateCityView();
            } else if (baseX == STATE_ACCESS) {
                FiefPanel.drawItemList2();
            } else if (baseX == tabUnion) {
                TipDialog.drawTipBox();
            }
        }
    }

    public static void setFixedCity(int cityIndex) {
        // fixKind is reset even when no city is bound; a negative index skips binding.
        fixKind = -1;
        if (cityIndex >= 0) {
            WidgetManager.select("fixcity", cityIndex);
        }
    }

    static void drawUnitSlot(int slot, int x, int y, int width, int height) {
        int highlight;
        // Highlighted only on tab 2 for the active slot.
        if (activeTab == 2 && activeIndex == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }

        short iconCode = TipDialog.resolveIcon(recruitCodes[slot], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x + 5, (height - iconHeight) / 2 + y, 0);

        int textX = x + 5;
        // Centres two text lines in rowHeight2, not in the height argument: rowHeight2 60,
        // lineHeight 16 → offset 14. The icon is centred in height instead.
        int labelY = y + (rowHeight2 - lineHeight * 2) / 2;
        TipDialog.drawTextLine(officialNames[slot] + "("
                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) recruitRanks[slot]}}) + ")",
                margin + (textX + iconWidth), y + (rowHeight2 - lineHeight * 2) / 2, 0, highlight != 0 ? 3381657 : UiState.palette[2]);
        String rank = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) officialIds[slot]);
        int rankX = margin + (textX + iconWidth);
        int rankY = lineHeight + labelY;
        TipDialog.drawTextLine(rank, rankX, rankY, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
    }

    public static void sendCityInfoRequest(int kind, long id, String name) {
        // Resets mode before writing and clears actionArg to -1 after queueing, so
        // getCityLevelCode reads -1 until something sets it again.
        setMode2((byte) 0);
        DataReader.begin("reqCityInfo");
        // Every city request uses the same header: a non-null name wins and is sent as flag 1 +
        // string; otherwise flag 0 + the numeric id. Fields after it follow in the order written.
        if (name != null) {
            DataReader.writeByte("reqCityInfo", (byte) 1);
            DataReader.writeString("reqCityInfo", name);
        } else {
            DataReader.writeByte("reqCityInfo", (byte) 0);
            DataReader.writeLong("reqCityInfo", id);
        }
        DataReader.writeByte("reqCityInfo", (byte) kind);
        // Bytes are taken before release; the buffer name can be reused once released.
        byte[] bytes = DataReader.toBytes("reqCityInfo");
        DataReader.release("reqCityInfo");
        PacketQueue.add((short) 4888, bytes);
        setActionArg(-1);
    }

    public static void sendCityTraitInfoRequest(long id, String name) {
        DataReader.begin("reqCityTraitInfo");
        if (name != null) {
            DataReader.writeByte("reqCityTraitInfo", (byte) 1);
            DataReader.writeString("reqCityTraitInfo", name);
        } else {
            DataReader.writeByte("reqCityTraitInfo", (byte) 0);
            DataReader.writeLong("reqCityTraitInfo", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        PacketQueue.add((short) 4898, bytes);
    }

    public static void sendCityResetTaxRequest(long id, String name, int amount) {
        DataReader.begin("reqCityResetTax");
        if (name != null) {
            DataReader.writeByte("reqCityResetTax", (byte) 1);
            DataReader.writeString("reqCityResetTax", name);
        } else {
            DataReader.writeByte("reqCityResetTax", (byte) 0);
            DataReader.writeLong("reqCityResetTax", id);
        }
        // Amount is written as a full int after the city key.
        DataReader.writeInt("reqCityResetTax", amount);
        byte[] bytes = DataReader.toBytes("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        PacketQueue.add((short) 4902, bytes);
    }

    static void sendCityFiefExpelRequest(long id, String name, long fiefId) {
        DataReader.begin("reqCityFiefExpel");
        if (name != null) {
            DataReader.writeByte("reqCityFiefExpel", (byte) 1);
            DataReader.writeString("reqCityFiefExpel", name);
        } else {
            DataReader.writeByte("reqCityFiefExpel", (byte) 0);
            DataReader.writeLong("reqCityFiefExpel", id);
        }
        DataReader.writeLong("reqCityFiefExpel", fiefId);
        byte[] bytes = DataReader.toBytes("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        PacketQueue.add((short) 4896, bytes);
    }

    public static void openInfoPanel(String text) {
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        announceRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight, btnWidth, btnHeight};
        int contentY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        // Content ends 20 px above the button row, which sits 2 px above the layout bottom.
        int contentH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight - 20 - contentY;
        announceSelection = 0;
        UiState.dragging = true;
        // the text drawAnnounce shows, as the panel that openInfoPanel opens is drawn by it
        announceText = text;

        short[] rect = new short[]{(short) (TipDialog.layoutX + 5), (short) (contentY + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) contentH};
        GaugeRegistry.register(infoKey, rect);

        // The scroll range height is the wrapped height of the text; the visible rect height is
        // contentH.
        int measuredH = TipDialog.measureWrappedHeight(text, panelWidth - 10);
        GaugeRegistry.setRange(infoKey, rect[2], measuredH);
    }

    public static int getCachedCityIndex() {
        return cachedCityIndex;
    }


    static void resetNetState() {
        // Every text field gets the same string 53, and every counter is zeroed.
        AllianceScreen.kingName2 = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.countryCode = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.flagP = 0;
        AllianceScreen.officeName = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.friendCount = 0L;
        AllianceScreen.fiefCount = 0L;
        AllianceScreen.countT = 0;
        AllianceScreen.contribution = 0L;
        AllianceScreen.armyName = TextRes.get(53, "di_联网数据请求", null);
    }

    static void clearCityData() {
        // Every city table is dropped together; readers must expect null until new data fills
        // them.
        cityIdList = null;
        cityGridList = (int[][]) null;
        cityTimes = null;
        cityLevels3 = (short[][]) null;
        cityIds4 = (long[][]) null;
        cityNameGrid = (String[][]) null;
        cityStamps = (long[][]) null;
    }

    public static byte getCityLevelCode() {
        return actionArg;
    }

    static void checkWaitTimeout() {
        // Fires only when mode3 is set and a wait is pending. Zeroing cooldownMs makes the request
        // go out once and switches drawTimerPanel to its requesting text.
        if (mode3 != -1 && cooldownMs > 0L) {
            if (cooldownMs <= GameFlow.serverClock()) {
                sendCityOwnerCampaignInfo(cityId4, null);
                cooldownMs = 0L;
            }
        }
    }

    static long getRemainingWaitTime() {
        long remaining = cooldownMs - GameFlow.serverClock();
        // Clamped so an expired wait reads 0: cooldown 5000 against clock 7000 gives 0, not -2000.
        return remaining >= 0L ? remaining : 0L;
    }

    public static void disposeViews() {
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
    }

    static void showAnnounceButtons(int mode) {
        String[] names = new String[]{"announce_repair", "announce_return", "announce_sure", "announce_cancel"};
        // The old list is removed first so repeated calls do not stack entries.
        MenuManager.removeList("announce", true);
        TextItemStore.addIconItem(names[0], 8, 2848, 2848, "",  buttonWidth);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        TextItemStore.addIconItem(names[2], 8, 2570, 2570, "",  buttonWidth);
        TextItemStore.addIconItem(names[3], 8, 2569, 2569, "",  buttonWidth);
        // All four icons are created, but only two are placed: repair/return for mode 0,
        // sure/cancel for mode 1; any other mode places none.
        if (MenuManager.addList("announce") == 0) {
            int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            if (mode == 0) {
                MenuManager.addPositionedLine("announce", names[0], TipDialog.layoutX + 5, y);
                MenuManager.addPositionedLine("announce", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
            } else if (mode == 1) {
                MenuManager.addPositionedLine("announce", names[2], TipDialog.layoutX + 5, y);
                MenuManager.addPositionedLine("announce", names[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
            }
        }
    }

    static void drawUnitSlotAlt(int slot, int x, int y, int width, int height) {
        int highlight;
        // Unlike drawUnitSlot, the highlight here depends on cityStatus 0, and text rows sit at
        // one third and four thirds of a font height.
        if (cityStatus == 0 && activeIndex == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }

        short iconCode = TipDialog.resolveIcon(recruitCodes[slot], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconHeight) / 2 + y, 0);

        int textX = x + 5;
        int baseY1 = y + GraphicsFacade.getFontHeight() / 3;
        TipDialog.drawTextLine(officialNames[slot] + "("
                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) recruitRanks[slot]}}) + ")", margin + (textX + iconWidth), baseY1, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
        int baseY2 = y + GraphicsFacade.getFontHeight() * 4 / 3;
        TipDialog.drawTextLine(TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) officialIds[slot]), margin + (textX + iconWidth), baseY2, 0, highlight != 0 ? 3381657 : UiState.palette[2]);

    }

    public static void sendCityTraitLevelUpRequest(long id, String name) {
        DataReader.begin("reqCityTraitLevelUp");
        if (name != null) {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 1);
            DataReader.writeString("reqCityTraitLevelUp", name);
        } else {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 0);
            DataReader.writeLong("reqCityTraitLevelUp", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");
        PacketQueue.add((short) 4900, bytes);
    }

    public static void sendCityChangeResidePermissionRequest(long id, String name, int perm) {
        DataReader.begin("reqCityChangeShowResidePermission");
        if (name != null) {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 1);
            DataReader.writeString("reqCityChangeShowResidePermission", name);
        } else {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 0);
            DataReader.writeLong("reqCityChangeShowResidePermission", id);
        }
        // perm is narrowed to a byte; values outside -128..127 wrap.
        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) perm);
        byte[] bytes = DataReader.toBytes("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");
        PacketQueue.add((short) 4907, bytes);
    }

    static void openJoinPanel(String text) {
        announceText2 = text;
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        // The button is raised by an eighth of the layout height: layoutHeight 320 lifts it 40 px.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight - TipDialog.layoutHeight / 4 / 2, btnWidth, btnHeight};
        actionIndex = 0;
        UiState.dragging = true;
    }

    static void initCityMenu() {
        int titleHeight = ResHub.getImageHeight(1876, 0);
        short[] size = UiState.computeDisplaySize();
        short sw = size[0];
        short sh = size[1];
        battleRect = new short[]{(short) ((screenWidth - sw) / 2), (short) ((screenHeight - sh) / 2), (short) sw, (short) sh};
        // Derived from battleRect: inset 10 px on each side, 35 px from the top, 70 px shorter. A
        // 240×320 battleRect gives a 220×250 list.
        listRect = new short[]{(short) (battleRect[0] + 10), (short) (battleRect[1] + 35), (short) (battleRect[2] - 20), (short) (battleRect[3] - 70)};
        // Further inset 5 px and pushed below the title image; 10 px is taken off for the inset
        // plus the title height.
        panelRect = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + titleHeight + 5), (short) (listRect[2] - 10), (short) (listRect[3] - titleHeight - 10)};
        int btnHeight = TipDialog.getFrameHeight(8);
        attackButtonRect = new short[]{(short) (battleRect[0] + battleRect[2] - 60), (short) (listRect[1] - btnHeight - 5), (short) 50, (short) btnHeight};
        // Width is pageIndex*2+40, so 40 while pageIndex is 0. The button sits 3 px below the
        // list, 52 px in from the list's right edge.
        collectButtonRect = new short[]{(short) (listRect[0] + listRect[2] - 50 - 2), (short) (listRect[1] + listRect[3] + 3), (short) (pageIndex * 2 + 40), (short) btnHeight};
        WidgetManager.remove("citymenu");
        WidgetManager.create("citymenu", listRect);

        for (int i = 0; i < citymenuIconPairs.length; ++i) {
            // One rect per icon pair, in table order; menuIndex -1 below means none selected.
            WidgetManager.addTab("citymenu", citymenuIconPairs[i], null);
        }

        initCityLayout();
        listOffset = 0;
        menuIndex = -1;
        UiState.layoutButton();
    }

    static void setAnnounceTab(int tab) {
        announceFlagA = (byte) tab;
        showAnnounceButtons(announceFlagA);
    }

    static void drawWallUnitSlot(int slot, int x, int y, int width, int height) {
        int highlight;
        if (detailSelection == 2 && comperItemCount == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }
        short
                iconCode = TipDialog.resolveIcon(cityIconIds[mode3 == 0 ? cityTypeIndex : 1][slot], 0);
        int iconH = ResHub.getImageHeight(iconCode, 0);
        int iconW = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconH) / 2 + y, 0);
        int textX = x + 5;
        TipDialog.drawTextLine(cityNames2[mode3 == 0 ? cityTypeIndex : 1][slot] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + byteTable[mode3 == 0 ? cityTypeIndex : 1][slot]}}) + ")", margin + (textX + iconW), y + (rowHeight2 - lineHeight * 2) / 2, 0, highlight != 0 ? 3381657
                : UiState.palette[2]);
        String rank = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) cityOfficeIds[mode3 == 0 ? cityTypeIndex : 1][slot]);
        int rankX = margin + (textX + iconW);
        int rankY = lineHeight + y;
        TipDialog.drawTextLine(rank, rankX, (rowHeight2 - lineHeight * 2) / 2 + rankY, 0, highlight != 0 ? 3381657
                : UiState.palette[2]);
    }

    static void sendCityCountryCollectInfoRequest(long id, String name) {
        DataReader.begin("reqCityCountryCollectInfo");
        if (name != null) {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.writeString("reqCityCountryCollectInfo", name);
        } else {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.writeLong("reqCityCountryCollectInfo", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityCountryCollectInfo");
        DataReader.release("reqCityCountryCollectInfo");
        PacketQueue.add((short) 4914, bytes);
    }

    public static void setPendingCommand(String command) {
        hasError = false;
        pendingCommand = command;
        // Only menu states 0, 12 and 22 rebuild a layout, setting kindA to 0, 1 and 2; in any
        // other state the command is only stored.
        if (menuState == 0) {
            kindA = 0;
            initMainMenu();
        } else if (menuState == 12) {
            kindA = 1;
            initLayout2();
        } else if (menuState == 22) {
            kindA = 2;
            initBattleLabel();
        }
    }

    // A trailing "2" is stripped; codes ending in 1, 3, 4 or 5 are also kept as the response code.
    static String parseResponseCode(String line) {
        responseCode = "";
        String code = MenuManager.pollLine(line, STAGE_WAIT + 2);
        if (code.endsWith("2")) {
            code = code.substring(0, code.length() - 1);
        } else if (code.endsWith("1")){
            responseCode = code;
        } else if (code.endsWith("3")) {
            responseCode = code;
        } else if (code.endsWith("4")) {
            responseCode = code;
        } else if (code.endsWith("5")) {
            responseCode = code;
        } else {
            code = "no";
        }
        return code;
    }
}
