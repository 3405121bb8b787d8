package unnamed;

// Expedition panel: the point-hurdle dialog and the army detail screen, with the panel's shared state.
// Members used here but declared elsewhere in this class:
//   static void reset()
//   static int isFirstMode()
//   static void ensureArmyRows()
//   static int checkArmyState()
//   showArmyPopup(..., int, long, String)
public class ExpeditionPanel {
    static final int MAX_VISIBLE = 15;
    static final int MAX_ITEMS = 16;
    static byte listKind;
    static byte[] itemFlags;
    static short[] listRect;
    static short[] titleRect;
    static short[] hurdleRect;
    static short[] infoRect;
    static short[] tabRect;
    static short[] footerRect;
    static short[][] rowRects;
    static short[] scrollRect;
    static int itemCount;
    static int screenState;
    static int listType;
    static int pageIndex;
    static int rowIndex;
    static final int SCREEN_MAIN = 0;
    static final int SCREEN_SELECT = 2;
    static final int SCREEN_POPUP = 4;
    static final int SCREEN_CONFIRM = 6;
    static final int SCREEN_RESULT = 8;
    static final int SCREEN_WAIT = 10;
    static final int SCREEN_CLOSE = 12;
    static short[][] cellRects;
    static int armyCount;
    static final int FIELD_ID = 0;
    static final int FIELD_TYPE = 1;
    static final int FIELD_NAME = 3;
    static final int FIELD_LEVEL = 5;
    static final int FIELD_X = 7;
    static final int FIELD_Y = 8;
    static final int FIELD_OWNER = 9;
    static final int FIELD_STATE = 10;
    static final int FIELD_TIME = 11;
    static final int FIELD_COUNT = 12;
    static final int FIELD_POWER = 14;
    static final int FIELD_END = 16;
    static long[] pointIds;
    static int pointCount;
    static long pointId;
    static long targetId;
    static String pointName;
    static String targetName;
    static long[] targetIds;
    static short[] targetXs;
    static short[] targetYs;
    static long[] firstListIds;
    static long[] secondListIds;
    static final String POINT_KEY = "point";
    static int selectedRow;
    static byte selectFocus;
    static int scrollTop;
    static boolean loaded;
    static byte hurdleMode;
    static int dragStartX;
    static int dragStartY;
    static int dragX;
    static int dragY;
    public static byte hurdleFocus;
    static final String DETAIL_KEY = "detail";
    static int detailTab;
    static int detailButton;
    static int[] confirmButtonRect;
    static int[] backButtonRect;
    static short[] detailContentRect;
    static final String ARMY_KEY = "army";
    static int armyIndex;
    static final String EXPED_INFO_KEY = "expedinfo";
    static String expedTitle;
    static String expedText;
    static int expedIndex;
    static final String ARRIVE_KEY = "arrive";
    static short[][] arriveRects;
    static int arriveIndex;
    static String arriveTitle;
    static String arriveText;
    static String arriveTime;
    static boolean arriveReady;
    static short[] arriveRect;
    static byte arriveFocus;
    static byte arriveStep;
    static byte arriveResult;
    static short[] arriveButtons;
    static int arriveCount;
    public static byte expedStatus;
    static long expedStartTime;
    static int expedStep;
    static final int EXPED_IDLE = 0;
    static final int EXPED_MARCH = 2;
    static int battleIndex;
    static byte battleFocus;
    static long[] battleIds;
    static long[] battleTimes;
    static String battleText;
    static byte battleResult;
    static long[] rewardIds;
    static byte rewardFocus;
    static String[] rewardNames;
    static short[] rewardCounts;
    public static final byte FLAG_ON = 1;
    public static final byte FLAG_OFF = 0;
    public static byte autoFlag;
    public static final int MAX_ARMIES = 40;
    static int totalCount;
    static byte captureFocus;
    static byte captureStep;
    static int captureX;
    static int captureY;
    static String captureTitle;
    static String captureText;
    static String captureTip;
    static short captureLeft;
    static short captureTop;
    static short captureWidth;
    static int captureIndex;
    static int captureCount;
    static int captureScroll;
    static int capturePage;
    static byte captureResult;
    static short[] captureRect;
    static long[] captureIds;
    static int captureSelected;
    static byte captureMode;
    static short[] captureButtons;
    static int captureTimer;
    static int captureDelay;
    static byte attackFocus;
    static final String ATTACK_KEY = "attack";
    static String attackText;
    /**
     * Same string as ATTACK_KEY, so both constants name one entry in any store keyed by name.
     */
    static final String ATTACK_DIALOG_KEY = "attack";
    static final int EXPED_FIGHT = 4;
    static final int EXPED_RETURN = 8;
    static final int EXPED_DONE = 10;
    static final String CAPTURE_KEY = "capture";
    static String captureName;
    static int captureCityIndex;
    static int captureCityCount;
    static int captureCityScroll;
    static final String CAPTURE_COUNTRY_KEY = "capturecountry";
    static int countryIndex;
    static byte countryFocus;
    static int countryCount;
    static short countryId;
    static int countryX;
    static int countryY;
    static int countryWidth;
    static int countryHeight;
    static final int CAPTURE_IDLE = 0;
    static final int CAPTURE_SELECT = 2;
    static final int CAPTURE_CONFIRM = 4;
    static final int CAPTURE_SEND = 8;
    static final int CAPTURE_DONE = 10;
    static long countryTime;
    static String countryName;
    static byte countryResult;
    static int listOffset;
    static short garrisonX;
    static byte garrisonFocus;
    static long garrisonId;
    static String garrisonName;
    static byte garrisonStep;
    static short garrisonY;
    static short garrisonWidth;
    static String garrisonText;
    static int garrisonIndex;
    static int garrisonCount;
    static String[] garrisonNames;
    static byte[] garrisonTypes;
    static byte[] garrisonLevels;
    static int[] garrisonAmounts;
    static byte[] garrisonStates;
    static short[] garrisonIcons;
    public static boolean garrisonChanged;
    static int garrisonScroll;
    static int garrisonPage;
    static final String GARRISON_KEY = "garrison";
    static byte garrisonMode;
    static byte garrisonResult;
    static final String GARRISON_LIST_KEY = "garrsion";
    static int garrisonTimer;
    static int garrisonTotal;
    static int garrisonLimit;
    static int detailScroll;
    static byte detailFocus;
    static int detailRow;
    static int detailCount;
    static final int DETAIL_VIEW = 0;
    static final int DETAIL_EDIT = 2;
    static long garrisonTime;
    static int garrisonStage;
    static final int GARRISON_IDLE = 0;
    static final int GARRISON_SELECT = 2;
    static final int GARRISON_SEND = 6;
    /**
     * Same string as GARRISON_KEY.
     */
    static final String GARRISON_DIALOG_KEY = "garrison";
    static byte resourceFocus;
    static final String GARRISON_RES_KEY = "garrisonRes";
    /**
     * Same string as GARRISON_LIST_KEY.
     */
    static final String GARRISON_POPUP_KEY = "garrsion";
    static byte resourceStep;
    static long resourceId;
    static String resourceName;
    static byte resourceMode;
    static String resourceText;
    static byte resourceResult;
    static String resourceTitle;
    static String resourceTip;
    static String resourceInfo;
    static short resourceX;
    static short resourceY;
    static int listScroll;
    static final String EXPED_RETURN_KEY = "exped_return";
    static final String EXPED_SURE_KEY = "exped_sure";
    static final String EXPED_ARRIVE_KEY = "exped_arrive";
    static final String EXPED_ADJUST_KEY = "exped_adjust";
    static final String EXPED_MOST_ATTACK_KEY = "exped_MostAttack";
    static final String EXPED_WEAK_KEY = "exped_weak";
    static final String EXPED_WALL_KEY = "exped_wall";
    static final String EXPED_ATTACK_RETURN_KEY = "exped_attackreturn";
    public static int expedTargetX;
    public static int expedTargetY;
    static String[] secondListNames;
    static short[] secondListIcons;
    static byte[] secondListTypes;
    static short[] secondListXs;
    static short[] secondListYs;
    static int[] secondListLevels;
    static int[] secondListPowers;
    static String[] secondListOwners;
    static byte[][] secondListFlags;
    static short[][] secondListArmyIcons;
    static byte[][] secondListArmyTypes;
    static String[][] secondListArmyNames;
    static short[][] secondListArmyCounts;
    static byte[][] secondListArmyLevels;
    static byte[][] secondListArmyStates;
    static byte[][] secondListArmyRanks;
    static int expedCount;
    static short[][] expedRoutes;
    static short[][] expedSteps;
    static long[] expedIds;
    static long[] expedTimes;
    static int expedSelected;
    public static int expedLimit;
    static final int OWN_NONE = 0;
    static final int OWN_SELF = 1;
    static final int OWN_ALLY = 2;
    static final int OWN_ENEMY = 3;
    static final int OWN_NEUTRAL = 4;
    static final int OWN_REBEL = 5;
    static final int OWN_SYSTEM = 6;
    static final String OWN_SOURCE_KEY = "ownsource";
    static short[] sourceXs;
    static short[] sourceYs;
    static short[] sourceIcons;
    static short[] sourceLevels;
    static byte sourceFocus;
    static final String OSGE_KEY = "osge";
    static long sourceTime;
    static int sourceIndex;
    static long sourceId;
    static int sourceCount;
    static int listPage;
    static int[][] firstListArmyAmounts;
    public static final int RESULT_OK = 0;
    /**
     * Codes run contiguously from -1 to -24 here and continue from -25 to -42 further down. A new
     * code must not reuse one of these values.
     */
    public static final int ERR_GENERAL = -1;
    public static final int ERR_NETWORK = -2;
    public static final int ERR_TIMEOUT = -3;
    public static final int ERR_NOT_FOUND = -4;
    public static final int ERR_NO_ARMY = -5;
    public static final int ERR_NO_FOOD = -6;
    public static final int ERR_NO_GOLD = -7;
    public static final int ERR_BUSY = -8;
    public static final int ERR_IN_BATTLE = -9;
    public static final int ERR_PROTECTED = -10;
    public static final int ERR_SAME_OWNER = -11;
    public static final int ERR_TOO_FAR = -12;
    public static final int ERR_LEVEL_LOW = -13;
    public static final int ERR_LIMIT = -14;
    public static final int ERR_FULL = -15;
    public static final int ERR_NO_GENERAL = -16;
    public static final int ERR_GENERAL_BUSY = -17;
    public static final int ERR_MARCHING = -18;
    public static final int ERR_RETURNING = -19;
    public static final int ERR_ARRIVED = -20;
    public static final int ERR_CANCELED = -21;
    public static final int ERR_INVALID_TARGET = -22;
    public static final int ERR_INVALID_ARMY = -23;
    public static final int ERR_INVALID_COUNT = -24;
    static int[][] firstListArmyPowers;
    /**
     * Powers of two, so they can be OR-ed into one flag value. The value 1 is not used by any
     * mask.
     */
    static final int MASK_ATTACK = 2;
    static final int MASK_DEFEND = 4;
    static final int MASK_GARRISON = 8;
    static final int MASK_CAPTURE = 16;
    static String[] firstListNames;
    static byte[] firstListTypes;
    static byte[] firstListStates;
    static short[] firstListXs;
    static short[] firstListYs;
    static String[] firstListOwners;
    static String[] firstListTitles;
    static int[] firstListLevels;
    static short[] firstListIcons;
    static int[] firstListPowers;
    static int[] firstListCounts;
    static String[] firstListTips;
    static byte[][] firstListFlags;
    static short[][] firstListArmyIcons;
    static byte[][] firstListArmyTypes;
    static String[][] firstListArmyNames;
    static short[][] firstListArmyCounts;
    static short[][] firstListArmyLimits;
    static byte[][] firstListArmyLevels;
    static byte[][] firstListArmyStates;
    static byte[][] firstListArmyRanks;
    static long[] reportIds;
    static String[] reportNames;
    static byte[] reportTypes;
    static String[] reportTitles;
    static byte[] reportStates;
    static byte[] reportLevels;
    static String[] reportOwners;
    static byte[] reportFlags;
    static String[] reportTips;
    static short[] reportXs;
    static short[] reportYs;
    static long[] reportTimes;
    static byte[] reportModes;
    static String[] reportTexts;
    static short[] reportIcons;
    static short[] reportCounts;
    static byte[] reportMarks;
    static byte[] reportGrades;
    static byte[] reportSlots;
    static int[] reportAmounts;
    static int[] reportPowers;
    static int[] reportValues;
    static int[] reportTotals;
    static int[] reportCosts;
    static int[] reportGains;
    public static final int ERR_INVALID_STATE = -25;
    public static final int ERR_NOT_OWNER = -26;
    public static final int ERR_NOT_ALLY = -27;
    public static final int ERR_NOT_ENEMY = -28;
    public static final int ERR_NO_WALL = -29;
    public static final int ERR_WALL_DOWN = -30;
    public static final int ERR_CAPTURED = -31;
    public static final int ERR_GARRISON_FULL = -32;
    public static final int ERR_GARRISON_EMPTY = -33;
    public static final int ERR_NO_RESOURCE = -34;
    public static final int ERR_COOLDOWN = -35;
    public static final int ERR_TRUCE = -36;
    public static final int ERR_COUNTRY = -37;
    public static final int ERR_CITY_LIMIT = -38;
    public static final int ERR_NEWBIE = -39;
    public static final int ERR_FORBIDDEN = -40;
    public static final int ERR_EXPIRED = -41;
    public static final int ERR_UNKNOWN = -42;
    static int reportIndex;
    static long reportStartTime;
    static long reportId;
    static int reportCount;
    static short reportX;
    static short reportY;
    static int reportScroll;
    static long reportEndTime;
    static int memberCount;
    static short[] memberIcons;
    static long[] memberIds;
    static byte[] memberTypes;
    static String[] memberNames;
    static short[] memberXs;
    static short[] memberYs;
    static byte[] memberStates;
    static byte[] memberLevels;
    static byte[] memberFlags;
    static int[] memberAmounts;
    static int[] memberPowers;
    static int[] memberValues;
    static int[] memberTotals;
    static int[] memberCosts;
    static int[] memberGains;
    static short[] memberCounts;
    static short[] memberLimits;
    static String[] memberTitles;
    static byte[] memberModes;
    static String[] memberOwners;
    static String[] memberTips;
    static long[] memberTimes;
    static long[] memberKeys;
    static byte[] memberMarks;
    static short[][] memberIconTable;
    static short[] memberRanks;
    static short[] memberKinds;
    static String[] memberTexts;
    static byte[] memberGrades;
    static String[] memberLabels;
    static String[] memberNotes;
    static byte[] memberSlots;
    static short[][] memberCountTable;
    static long[][] memberIdTable;
    static long[] memberEndTimes;
    static String[] memberDescs;
    static byte[] memberSorts;
    static short[] memberTargetXs;
    static short[] memberTargetYs;
    static String[] memberTargetNames;
    static String[] memberTargetOwners;
    static int[] memberScores;
    static int[] memberBonuses;
    static byte[][] memberTypeTable;
    static byte[][] memberStateTable;
    static String[][] memberNameTable;
    static byte[][] memberLevelTable;
    static byte[][] memberFlagTable;
    static byte[][] memberModeTable;
    static int[][] memberAmountTable;
    public static byte memberFocus;
    static String recordTitle;
    static int recordIndex;
    static int recordCount;
    static int recordScroll;
    static int recordPage;
    static String[] recordNames;
    static String[] recordTitles;
    static short[] recordIcons;
    static byte recordFocus;
    static String[] recordOwners;
    static byte[] recordTypes;
    static short[] recordXs;
    static short[] recordYs;
    static short[] recordCounts;
    static String recordText;
    static String recordTip;
    static String recordNote;
    static short recordX;
    static short recordY;
    static String recordLabel;
    static long[] recordIds;
    static String[] recordTips;
    static String[] recordTexts;
    static byte[] recordStates;
    static byte[] recordLevels;
    static byte[] recordFlags;
    static long[][] recordIdTable;
    static long[] recordTimes;
    static byte[] recordModes;
    static String[] recordLabels;
    static short[] recordLimits;
    static short[] recordRanks;
    static byte[] recordMarks;
    static byte[] recordGrades;
    static byte[] recordSlots;
    static int[] recordAmounts;
    static int[] recordPowers;
    static int[] recordValues;
    static int[] recordTotals;
    static int[] recordCosts;
    static int[] recordGains;
    static short[] recordTargetXs;
    static short[] recordTargetYs;
    static String[] recordNotes;
    static byte[] recordSorts;
    static String[] recordDescs;
    static String[] recordTargetNames;
    static long[] recordKeys;
    static long[] recordEndTimes;
    static byte[] recordKinds;
    static short[][] recordCountTable;
    static long[][] recordTimeTable;
    static short[] entryXs;
    static short[] entryYs;
    static String[] entryNames;
    static long[] entryIds;
    static String[] entryTitles;
    static String[] entryOwners;
    static byte[] entryTypes;
    static byte[] entryStates;
    static byte[] entryLevels;
    static byte[] entryFlags;
    static String[] entryTips;
    static short[] entryIcons;
    static short[] entryCounts;
    static String[] entryTexts;
    static long[] entryTimes;
    static byte[] entryModes;
    static String[] entryLabels;
    static short[] entryLimits;
    static short[] entryRanks;
    static byte[] entryMarks;
    static byte[] entryGrades;
    static byte[] entrySlots;
    static int[] entryAmounts;
    static int[] entryPowers;
    static int[] entryValues;
    static int[] entryTotals;
    static byte[] entrySorts;
    static byte entryFocus;
    static String[] entryNotes;
    static byte[] entryKinds;
    static byte[] entryResults;
    static String[] entryDescs;
    static String[] entryTargetNames;
    static byte[] entryRoles;
    static short[] entryTargetXs;
    static long[] entryKeys;
    static String entryTitle;
    static String entryText;
    static String[] entryTargetOwners;
    static byte[] entryCategories;
    static String[] entryCaptions;
    static short[] entryTargetYs;
    static short[] entryMaxCounts;
    static byte[] entryQualities;
    static long[] entryEndTimes;
    static String[] entrySenders;
    static byte[] entryReadFlags;
    static String[] entryReceivers;
    static byte[] entryColors;
    static byte[] entryIconTypes;
    static byte[] entryPriorities;
    static String[] entrySubjects;
    static String[] taskNames;
    static byte[] taskTypes;
    static String[] taskTitles;
    static String[] taskOwners;
    static byte taskFocus;
    public static final int TASK_OK = 0;
    public static final int TASK_FAILED = -1;
    public static final int TASK_BUSY = -2;
    public static final int TASK_INVALID = -3;
    public static byte taskState;
    public static short[] taskIcons;
    public static long[] taskIds;
    public static int taskCount;
    public static int taskIndex;
    static int[] taskAmounts;
    static int[] taskPowers;
    static short[] taskXs;
    static short[] taskYs;
    static String[] taskTips;
    static byte[] taskStates;
    static String[] taskTexts;
    static String[] taskLabels;
    static long[] taskTimes;
    static long[] taskEndTimes;
    static long[] taskKeys;
    static byte[] taskLevels;
    static String[] taskNotes;
    static short[] taskCounts;
    static short[] taskLimits;
    static byte[] taskFlags;
    static byte[] taskModes;
    static byte[] taskMarks;
    static int[] taskValues;
    static int[] taskTotals;
    static int[] taskCosts;
    static int[] taskGains;
    static int[] taskScores;
    static int[] taskBonuses;
    static short[] taskRanks;
    static short[] taskKinds;
    static int contentX;
    static int contentY;
    static int contentHeight;
    static final int MODE_NONE = 0;
    static final int MODE_ATTACK = 1;
    static final int MODE_CAPTURE = 2;
    static final int MODE_GARRISON = 3;
    static final int MODE_TRANSPORT = 4;
    static final int MODE_SCOUT = 5;
    static final int MODE_RETURN = 10;
    static final int MODE_ARRIVE = 12;
    /**
     * Read once when the class is initialized, so ScreenInfo, Canvas2 and Graphics must be set up
     * before anything touches this class. Later size changes are not picked up by these fields.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales a 5-pixel gap from a 240-wide screen with integer division: width 240 gives 5, 320
     * gives 6 (1600 / 240 rounded down), 480 gives 10.
     */
    static int margin = ExpeditionPanel.screenWidth * 5 / 240;
    static int startIndex = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * Two margins plus a fixed 40, e.g. 50 at width 240. initDetailPanels builds both of its
     * button rects with the same formula.
     */
    static int buttonWidth = ExpeditionPanel.margin * 2 + 40;
    static int wideButtonWidth = ExpeditionPanel.margin * 2 + 60;
    static int widestButtonWidth = ExpeditionPanel.margin * 2 + 80;
    static int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * This -1, like the ones in selectedIndex, lastIndex, pointFocus and reportFocus, lies outside
     * any array index.
     */
    static long pendingId = -1L;
    public static int selectedIndex = -1;
    static short[] pointImageIds = {2969, 2970, 2971, 2972, 2973, 2974};
    static int lastIndex = -1;
    static String searchText = "";
    static String statusText = "";
    public static String hurdleMessage = "";
    public static boolean hurdleShown = false;
    static int touchX = 0;
    static int touchY = 0;
    static long touchTime = 0L;
    static byte pointFocus = -1;
    static String expedGeneralKey = "expedGene";
    static String generalName = "";
    static String sweepKey = "saohuang";
    /**
     * The popup reaches 15 pixels past the panel on each side (x - 15, width + 30) and starts 15
     * above the line one item-9 height below the panel top. Its bottom works out to panelY +
     * panelHeight + 10, which is 10 pixels below the panel.
     */
    static int popupX = TipDialog.layoutX - 15;
    static int popupY = TipDialog.layoutY + TipDialog.getFrameHeight(9) - 15;
    static int popupWidth = TipDialog.layoutWidth + 30;
    static int popupHeight = TipDialog.layoutHeight - TipDialog.getFrameHeight(9) + 25;
    static String popupTitle = "";
    static String popupText = "";
    static String popupTip = "";
    static int popupPage = 1;
    static byte[][] popupFlags = {{0, 0}, {0, 0}};
    /**
     * Same string as EXPED_INFO_KEY.
     */
    static String expedInfoKey = "expedinfo";
    static String expedName = "";
    static String expedTarget = "";
    static String expedTime = "";
    static short[][] tabImageIds = {{2304, 2297}, {2305, 2298}, {2306, 2299}, {2307, 2300}, {2308, 2301}, {2309, 2302},
            {2343, 2342}};
    static final short[][] buttonImageIds = {{2379, 2378}, {2383, 2382}, {3276, 3275}};
    static byte reportFocus = -1;

    /**
     * Runs one frame of the point-hurdle dialog: a text window plus a ConfigStore choice.
     * hurdleFocus 0 puts focus on the window and 1 puts it on the choice. Returns 0 only when the
     * choice result ends in "2" while choice item 1 has focus; every other outcome returns -1.
     */
    static int updatePointHurdle() {
        int mode = 3;
        byte flag = MenuManager.getCursor("pointHurdle");
        int ret = -1;

        // The focused widget is updated with mode 3 and the other with mode 2. ConfigStore.update
        // below uses the opposite pairing, so the two modes always swap between the widgets.
        int hurdleState = GaugeRegistry.handleInput("pointHurdle", ExpeditionPanel.hurdleFocus == 0 ? 3 : 2);
        // Focus moves to the choice when the window returns 2 or once slot 3 of its state has
        // reached slot 7. The key is consumed only in the first case.
        if (hurdleState == 2 || GaugeRegistry.getValues("pointHurdle")[3] >= GaugeRegistry.getValues("pointHurdle")[7]) {
            ExpeditionPanel.hurdleFocus = 1;
            if (hurdleState == 2) ViewBridge.resetInput();
        }
        // flag is the choice focus read before this frame's update. Only on item 0 does key 1 hand
        // focus back to the text window. A held key 1 clears all input so it cannot reach
        // ConfigStore.update this frame.
        if (flag == 0) {
            if (ViewBridge.isKeyPressed(1)) {
                ExpeditionPanel.hurdleFocus = 0;
            }
            if (ViewBridge.isKeyRepeated(1)) ViewBridge.resetInput();
        }
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            ExpeditionPanel.hurdleFocus = 1;
            // Moves the choice back by one and gives it focus. No lower bound is applied here, so
            // from selection 0 this passes -1.
            MenuManager.setCursor("pointHurdle", MenuManager.findFreeLine("pointHurdle") - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            ExpeditionPanel.hurdleFocus = 1;
            MenuManager.setCursor("pointHurdle", 0);
            ViewBridge.resetInput();
        }
        String text;
        if (ExpeditionPanel.hurdleFocus == 1) {
            text = MenuManager.pollLine("pointHurdle", mode);
        } else {
            text = MenuManager.pollLine("pointHurdle", 2);
        }

        // Only the last character of the update string is checked. An ending of 2 runs the action
        // for the focused item, and an ending of 1 clears input and returns -1. Any other ending
        // also leaves ret at -1.
        if (text.endsWith("2")) {
            ViewBridge.resetInput();
            ret = applyPointHurdleAction();
        } else if (text.endsWith("1")) {
            ViewBridge.resetInput();
            ret = -1;
        }
        return ret;
    }

    /**
     * Acts on the choice focus read after this frame's ConfigStore.update, not the value
     * updatePointHurdle read before it. Item 1 returns 0. Item 0 returns -1 even after opening a
     * screen: mode 1 opens BattleScreen and starts a 60 clock, mode 2 opens CopyerScreen, and any
     * other mode opens nothing. Any other item also returns -1.
     */
    static int applyPointHurdleAction() {
        int zero = 0;
        byte flag = MenuManager.getCursor("pointHurdle");

        if (flag == zero) {
            if (ExpeditionPanel.hurdleMode == 1) {
                BattleScreen.open(0, 1);
                GameFlow.setState(60);
            } else if (ExpeditionPanel.hurdleMode == 2) {
                CopyerScreen.open(2);
            }
        } else if (flag == 1) {
            return zero;
        }
        return -1;
    }

    /**
     * Draws the dialog frame, then the text window at the frame's inner right edge (x + width -
     * 5), then the wrapped label, then the choice. The choice is highlighted while hurdleFocus is
     * 1.
     */
    static void drawPointHurdle() {
        TipDialog.drawPanel9(5, ExpeditionPanel.hurdleRect[0], ExpeditionPanel.hurdleRect[1], ExpeditionPanel.hurdleRect[2], ExpeditionPanel.hurdleRect[3]);

        GaugeRegistry.draw("pointHurdle", ExpeditionPanel.hurdleRect[0] + ExpeditionPanel.hurdleRect[2] - 5, ExpeditionPanel.hurdleRect[1], ExpeditionPanel.hurdleRect[3]);
        int stateSlot = 5;
        // Slot 5 of the window state is subtracted from the text y below, so as this value grows
        // the label is drawn that many pixels higher inside the clip.
        short lineW = GaugeRegistry.getValues("pointHurdle")[stateSlot];
        GraphicsFacade.setColor(3328089);
        String label = "";
        // Modes other than 1 and 2 draw an empty label.
        if (ExpeditionPanel.hurdleMode == 1) {
            label = TextRes.get(611, "di_\u8bf4\u660e\u51fa\u5f81\u65e0\u635f", (String[][]) null);
        } else if (ExpeditionPanel.hurdleMode == 2) {
            label = ExpeditionPanel.hurdleMessage;
        }
        int textLeft = 5;
        int textInset = 10;
        int textTop = 5;
        int clipInset = 5;
        // The clip starts 5 pixels in from the frame corner and is width - 20 wide and height - 10
        // tall. With a width of 200 the text spans x+5 to x+185, leaving 10 pixels before the
        // window drawn at x+195.
        GraphicsFacade.drawWrappedTextEndY(label, ExpeditionPanel.hurdleRect[0] + textLeft, ExpeditionPanel.hurdleRect[1] + textTop - lineW, ExpeditionPanel.hurdleRect[0] + clipInset, ExpeditionPanel.hurdleRect[1] + clipInset, ExpeditionPanel.hurdleRect[2] - (2 * textInset), ExpeditionPanel.hurdleRect[3] - textInset);

        MenuManager.getCursor("pointHurdle");

        MenuManager.drawList("pointHurdle", ExpeditionPanel.hurdleFocus == 1, true);
    }

    /**
     * Lays out the detail screen: a two-tab binder under a header at least three lines tall, a
     * confirm button at the bottom left, a back button at the bottom right, and the content area
     * between the tab strip and the buttons. Must run before updateDetail, which reads both button
     * rects.
     */
    static void initDetailPanels() {
        int headerH;
        WidgetManager.remove(ExpeditionPanel.DETAIL_KEY);
        // Three text lines with a floor of 60. A line height of 16 gives 48, which is raised to
        // 60, while 24 gives 72.
        headerH = (ExpeditionPanel.lineHeight) * 3;
        if (headerH < 60) {
            headerH = 60;
        }
        int x = TipDialog.layoutX + 5, y = headerH + TipDialog.getFrameHeight(9) + 10;
        int bottomY = TipDialog.layoutY + TipDialog.layoutHeight;
        int btnH = TipDialog.getFrameHeight(8);

        // x - 5 puts the binder back at panelX. The binder runs from y down to the panel bottom.
        WidgetManager.create(ExpeditionPanel.DETAIL_KEY, new short[]{(short) (x - 5), (short) y, (short) TipDialog.layoutWidth, (short) (bottomY - y)});
        WidgetManager.addTab(ExpeditionPanel.DETAIL_KEY, new short[]{6271, 6275}, "\u53ef\u6389\u843d\u7269\u54c1");
        WidgetManager.addTab(ExpeditionPanel.DETAIL_KEY, new short[]{6274, 6276}, "\u9a7b\u9632\u90e8\u961f");
        WidgetManager.select(ExpeditionPanel.DETAIL_KEY, 1);
        // Both buttons are margin*2+40 wide and sit 5 pixels above the panel bottom, each inset 5
        // pixels from its side.
        ExpeditionPanel.confirmButtonRect = new int[]{TipDialog.layoutX + 5, bottomY - btnH - 5, ExpeditionPanel.margin * 2 + 40, btnH};
        ExpeditionPanel.backButtonRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - 5 - (ExpeditionPanel.margin * 2 + 40), bottomY - btnH - 5, ExpeditionPanel.margin * 2 + 40, btnH};
        // Content starts 5 pixels below the tab strip, whose height is that of image 1876, and
        // ends 5 pixels above the buttons. With y 100, strip 20, bottomY 300 and button height 30,
        // the top is 125 and the height is 300 - 30 - 10 - 125 = 135.
        ExpeditionPanel.detailContentRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (y + ResHub.getImageHeight(1876, 0) + 5), (short) (TipDialog.layoutWidth - 2 * 5), (short) (bottomY - btnH - 2 * 5 - (y + ResHub.getImageHeight(1876, 0) + 5))};
        // Focus starts on button 1. detailTab -1 matches no tab, so the first updateDetail treats
        // the selected tab as newly chosen and prepares it; with tab 1 selected above, that means
        // calling ensureArmyRows.
        ExpeditionPanel.detailButton = 1;
        ExpeditionPanel.detailTab = -1;
    }

    /**
     * Runs one frame of the detail screen and always returns -1. Input is read only while the
     * soft-key state is 0. Confirming opens the army popup for button 1 and sets screenState 4
     * (SCREEN_POPUP), or sets screenState 0 (SCREEN_MAIN) for button 2.
     */
    static int updateDetail() {
        int ret = -1, btnState, tabied = 0;
        int idle = 0;

        btnState = TipDialog.checkTimer();
        if (btnState == idle) {
            if (ViewBridge.pressKey(1, ExpeditionPanel.confirmButtonRect[0], ExpeditionPanel.confirmButtonRect[1], ExpeditionPanel.confirmButtonRect[2], ExpeditionPanel.confirmButtonRect[3])) {
                ExpeditionPanel.detailButton = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, ExpeditionPanel.backButtonRect[0], ExpeditionPanel.backButtonRect[1], ExpeditionPanel.backButtonRect[2], ExpeditionPanel.backButtonRect[3])) {
                ExpeditionPanel.detailButton = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(131072)) {
                ExpeditionPanel.detailButton = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                ExpeditionPanel.detailButton = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            int tab;
            // detailButton 0 means no button has focus, and these keys are then ignored. Key 2
            // moves focus up to at most 2. Key 1 moves it down and stops at 0. After that, only a
            // tap, one of the two direct keys above, or the tab status check gives focus back.
            if (ExpeditionPanel.detailButton != 0) {
                if (ViewBridge.isKeyPressed(2)) {
                    if (ExpeditionPanel.detailButton < 2) ++ExpeditionPanel.detailButton;
                    ViewBridge.resetInput();
                    ret = -1;
                } else if (ViewBridge.isKeyPressed(1)) {
                    --ExpeditionPanel.detailButton;
                    ViewBridge.resetInput();
                    ret = -1;
                } else if (ViewBridge.isKeyPressed(65536)) {
                    tabied = 1;
                    ViewBridge.resetInput();
                }
            }

            WidgetManager.update(ExpeditionPanel.DETAIL_KEY, 3);
            tab = WidgetManager.getSelected(ExpeditionPanel.DETAIL_KEY);

            // Status is checked only when the tab is unchanged from the last frame, so a tab
            // switch skips the check for one frame. Result 1 focuses button 1, result 2 clears
            // focus to 0, and anything else keeps the current focus. Tabs other than 0 and 1 give
            // 0.
            if (ExpeditionPanel.detailTab == tab) {
                int st = ExpeditionPanel.detailTab == 0 ? isFirstMode() : ExpeditionPanel.detailTab == 1 ? checkArmyState() : 0;
                if (st == 1) ExpeditionPanel.detailButton = 1;
                else if (st == 2) ExpeditionPanel.detailButton = 0;
            } else {
                // On a newly chosen tab, tab 0 calls reset() and tab 1 calls ensureArmyRows().
                ExpeditionPanel.detailTab = tab;
                if (ExpeditionPanel.detailTab == 0) reset();
                else if (ExpeditionPanel.detailTab == 1) ensureArmyRows();
            }
        }

        // confirm either by the soft key or by the fire key on the focused button
        if (btnState == 2 || tabied != 0) {
            if (ExpeditionPanel.detailButton == 1) {
                // selectedRow must be a valid index into firstListIds and firstListNames when
                // listType is 0, and into secondListIds and secondListNames otherwise. The popup
                // kind is 2 for the first list and 3 for the second.
                showArmyPopup(null, ExpeditionPanel.listType == 0 ? 2 : 3, ExpeditionPanel.listType == 0 ? ExpeditionPanel.firstListIds[ExpeditionPanel.selectedRow] : ExpeditionPanel.secondListIds[ExpeditionPanel.selectedRow], ExpeditionPanel.listType == 0 ? ExpeditionPanel.firstListNames[ExpeditionPanel.selectedRow] : ExpeditionPanel.secondListNames[ExpeditionPanel.selectedRow]);
                ExpeditionPanel.screenState = 4;
                ViewBridge.resetInput();
            } else if (ExpeditionPanel.detailButton == 2) {
                ExpeditionPanel.screenState = 0;
                ViewBridge.resetInput();
            }
        }
        return ret;
    }

}
