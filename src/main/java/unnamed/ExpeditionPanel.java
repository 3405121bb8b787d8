package unnamed;

import valneRen.game.RoleManager;
import valneRen.data.Role;
import valneRen.game.comUI.RollField;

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
    static short[] titleRect;
    static short[] infoRect;
    static short[] tabRect;
    static short[] footerRect;
    static short[][] rowRects;
    static short[] scrollRect;
    static int listType;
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
    static String pointName;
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
            if (ExpeditionPanel.mode == 1) {
                BattleScreen.open(0, 1);
                GameFlow.setState(60);
            } else if (ExpeditionPanel.mode == 2) {
                CopyerScreen.reloadScene(2);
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
        TipDialog.drawPanel9(5, ExpeditionPanel.attackListBounds[0], ExpeditionPanel.attackListBounds[1], ExpeditionPanel.attackListBounds[2], ExpeditionPanel.attackListBounds[3]);

        GaugeRegistry.draw("pointHurdle", ExpeditionPanel.attackListBounds[0] + ExpeditionPanel.attackListBounds[2] - 5, ExpeditionPanel.attackListBounds[1], ExpeditionPanel.attackListBounds[3]);
        int stateSlot = 5;
        // Slot 5 of the window state is subtracted from the text y below, so as this value grows
        // the label is drawn that many pixels higher inside the clip.
        short lineW = GaugeRegistry.getValues("pointHurdle")[stateSlot];
        GraphicsFacade.setColor(3328089);
        String label = "";
        // Modes other than 1 and 2 draw an empty label.
        if (ExpeditionPanel.mode == 1) {
            label = TextRes.get(611, "di_\u8bf4\u660e\u51fa\u5f81\u65e0\u635f", (String[][]) null);
        } else if (ExpeditionPanel.mode == 2) {
            label = ExpeditionPanel.message;
        }
        int textLeft = 5;
        int textInset = 10;
        int textTop = 5;
        int clipInset = 5;
        // The clip starts 5 pixels in from the frame corner and is width - 20 wide and height - 10
        // tall. With a width of 200 the text spans x+5 to x+185, leaving 10 pixels before the
        // window drawn at x+195.
        GraphicsFacade.drawWrappedTextEndY(label, ExpeditionPanel.attackListBounds[0] + textLeft, ExpeditionPanel.attackListBounds[1] + textTop - lineW, ExpeditionPanel.attackListBounds[0] + clipInset, ExpeditionPanel.attackListBounds[1] + clipInset, ExpeditionPanel.attackListBounds[2] - (2 * textInset), ExpeditionPanel.attackListBounds[3] - textInset);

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
        ExpeditionPanel.detailRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (y + ResHub.getImageHeight(1876, 0) + 5), (short) (TipDialog.layoutWidth - 2 * 5), (short) (bottomY - btnH - 2 * 5 - (y + ResHub.getImageHeight(1876, 0) + 5))};
        // Focus starts on button 1. detailTab -1 matches no tab, so the first updateDetail treats
        // the selected tab as newly chosen and prepares it; with tab 1 selected above, that means
        // calling ensureArmyRows.
        ExpeditionPanel.detailButton = 1;
        ExpeditionPanel.detailTab = -1;
    }

    /**
     * Runs one frame of the detail screen and always returns -1. Input is read only while the
     * soft-key state is 0. Confirming opens the army popup for button 1 and sets phase 4, or
     * sets phase 0 (the list) for button 2.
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
                // The shown row (selectedIndex) of the resource points (expedMode 0, loadFiefData) or
                // the thieves (loadTable). The popup kind is 2 for the points and 3 for the thieves.
                startRecordFight(null, ExpeditionPanel.expedMode == 0 ? 2 : 3, ExpeditionPanel.expedMode == 0 ? ExpeditionPanel.armyCounts[ExpeditionPanel.selectedIndex] : ExpeditionPanel.armyIds2[ExpeditionPanel.selectedIndex], ExpeditionPanel.expedMode == 0 ? ExpeditionPanel.expedDetailNames[ExpeditionPanel.selectedIndex] : ExpeditionPanel.expedNames[ExpeditionPanel.selectedIndex]);
                ExpeditionPanel.phase = 4;
                ViewBridge.resetInput();
            } else if (ExpeditionPanel.detailButton == 2) {
                ExpeditionPanel.phase = 0;
                ViewBridge.resetInput();
            }
        }
        return ret;
    }
	static short [] buttonRect;
	static short [] cancelRect;
	static short [] bottomBarRect;
	static short[][] expedUnitPowers;
	static short[] expedSlotIds;
	static int layoutReady;
	static int barTop;
	static int expedMode;

	static final int STATUS_MAX = 2;
	static final int STATUS_VISIBLE = 4;
	static final int GAP_SMALL = 6;
	static final int GAP_MEDIUM = 8;

	static short[][] expedRowData;
	static int errorCode;
	static long[] armyIds;
	static int attackIndex;
	static long attackTimeA;
	static long armyId;
	static String attackTextB;
	static long[] cachedArmyIds;
	final static String pointLabel = "point";
	static byte accelLevel;
	static int expedCounter;
	static int armyState;
	static int dialogPending;
	static short[] detailRect;
	static byte expedFlagByte;
	static int expedPending;
	static byte expedCursorByte;
	static long[] armyIdList;
	static long[] slotUnits;
	static byte markedCount;
	static long[] batchIds;
	static byte batchCount;
	static int panelWidth;

	static String[] expedAltNames;
	static short[] expedPowerIds;
	static short[] expedMinIds;
	static short[] expedMaxIds;
	static String[] expedAltDetailNames;
	static String[][] expedUnitNames;
	static short[][] expedUnitIds;
	static byte[][] expedUnitLevels;
	static byte[][] expedUnitKinds;
	static byte[][] expedUnitTypes;
	static int[][] expedUnitCounts2;
	static int[][] expedUnitCounts;
	static String[] expedNames;
	static byte[] expedIconTypes;
	static byte[] expedLevelBytes;
	static short[] expedGainA;
	static short[] expedGainB;
	static int[] expedTimeValues;
	static short[] expedCountValues;
	static String[] expedDetailNames;
	static String[][] expedUnitLabels;
	static short[][] expedUnitPowerIds;
	static byte[][] expedUnitLevelBytes;
	static byte[][] expedUnitKindIds;
	static byte[][] expedUnitTypeIds;
	static String[] expedRewardNames;
	/**
	 * Scales with screen width. For example, 240 gives 5 and 480 gives 10.
	 */
	static int unitSize = screenWidth * 5 / 240;
	static int baseOffset = 0;
	static int buttonWidth = unitSize * 2 + 40;
	static int rowHeightB = unitSize * 2 + 60;
	static int rowHeightC = unitSize * 2 + 80;
	
	static long expedTimeKeyLong = -1L;
	/**
	 * -1 means no city is selected; resetSelection restores this together with the -1 time key.
	 */
	public static int cityCursor = -1;
	
	static short[] ROW_ICONS = {2969, 2970, 2971, 2972, 2973, 2974};
	
	static int expedSelectIndexValue = -1;

	public static String message = "";
	
	static void drawDetailView() {
		UiState.drawCaptionCode( expedMode == 0 ? (short) 2810 : (short) 2802);
		// The bar holds three text lines and is never shorter than 60 pixels. The lines are placed
		// at 0, 1/3 and 2/3 of its height.
		int barHeight = lineHeight * 3;
		if (barHeight < 60) {
			barHeight = 60;
		}
		int x0 = TipDialog.layoutX + 5;
		int y0 = TipDialog.layoutCenterY + 5;
		int textWidth = TipDialog.layoutWidth - 10;
		TipDialog.drawPanel9(5, x0, y0, textWidth, barHeight);
		short iconId = -1;
		String title = "";
		String line1 = "";
		String line2 = "";
		short valueA = 0;
		short valueB = 0;
		if (expedMode == 0) {
			iconId = TipDialog.resolveIcon(FriendModule.getIconId(expedCostBytes[selectedIndex]), 0);
			title = TextRes.get(32, "res_将领等级", new String[][] { { "等级", "" + expedLevelBytes[selectedIndex] } })
					+ expedRewardNames[selectedIndex];
			line1 = TextRes.get(613, "di_产量", (String[][]) null) + expedCountValues[selectedIndex] + "/"
					+ TextRes.get(614, "di_小时", (String[][]) null);
			line2 = TextRes.get(1787, "di_标题储量", (String[][]) null) + ":" + expedTimeValues[selectedIndex];
			valueA = expedGainA[selectedIndex];
			valueB = expedGainB[selectedIndex];
		} else if(expedMode == 1) {
			iconId = TipDialog.resolveIcon(expedPowerIds[selectedIndex], 0);
			title = expedAltNames[selectedIndex];
			int total = 0;
			for (int k = 0; k < expedUnitCounts[selectedIndex].length; k++) {
				total += expedUnitCounts[selectedIndex][k];
			}
			line1 = TextRes.get(1981, "di_标题兵力", (String[][]) null) + ":" + total;
			line2 = describeFlags(getResourceFlags(selectedIndex));
			valueA = expedMinIds[selectedIndex];
			valueB = expedMaxIds[selectedIndex];
		}
		ResHub.drawRes(iconId, x0 + 5, y0 + (barHeight - ResHub.getImageHeight(iconId, 0)) / 2, 0);
		int iconWidth = ResHub.getImageWidth(iconId, 0);
		TipDialog.drawTextLine(title + "(" + valueA + "," + valueB + ")", x0 + 5 + iconWidth + unitSize, y0, 0,
				0xF9FF37);
		TipDialog.drawTextLine(line1, x0 + 5 + iconWidth + unitSize, y0 + barHeight / 3, 0, 0x339999);
		TipDialog.drawTextLine(line2, x0 + 5 + iconWidth + unitSize, y0 + barHeight * 2 / 3, 0, 0x339999);
		WidgetManager.remove(DETAIL_KEY);
		if (armyState == 0) {
			drawHeader();
		} else if (armyState == 1) {
			drawArmyRows();
		}
		TipDialog.drawCenteredIcon(confirmButtonRect[0], confirmButtonRect[1], 8, confirmButtonRect[2],
				expedMode == 0 ? 2632 : 2626, dialogPending == 1);
		TipDialog.drawCenteredIcon(backButtonRect[0], backButtonRect[1], 8, backButtonRect[2], 2547,
				dialogPending == 2);
		UiState.drawEmptyLabel();
	}
	
	static void reset() {
		
	}

	/**
	 * Returns 1 only while no dialog button is pending.
	 */
	static int isFirstMode(){
		if(dialogPending == 0){
			return 1;
		}else{
			return 0;
		}
	}

	static void drawHeader() {
		TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
		if(expedMode == 0){
			TipDialog.drawOutlinedAreaText(
					expedDetailNames[selectedIndex], detailRect[0] + 5, detailRect[1], detailRect[0] + 5, detailRect[1], detailRect[2] - 10, detailRect[3],
					0x7EF8C3, 0 );
		}else{
			TipDialog.drawOutlinedAreaText(
					expedAltNames[selectedIndex], detailRect[0] + 5, detailRect[1], detailRect[0] + 5, detailRect[1], detailRect[2] - 10, detailRect[3],
					0x7EF8C3, 0 );
		}
	}

	static void ensureArmyRows() {
		int rowMin = 55;
		int rowIter = 0;
		int rowTotal = 0;
		if (expedMode == 0) {
			rowTotal = expedUnitLabels[selectedIndex].length;
		} else if (expedMode == 1) {
			rowTotal = expedUnitNames[selectedIndex].length;
		}
		// Each row is at least 55 pixels, or two text lines if that is taller. For example, a
		// lineHeight of 30 gives 60.
		int rowHeightRaw = lineHeight * 2;
		if (rowHeightRaw >= 55) {
			rowMin = rowHeightRaw;
		}
		ListWidget.remove("army");
		// Rows are only added when the list is freshly initialised (the call returns 0).
		if (ListWidget.create("army", detailRect) == 0) {
			while (rowIter < rowTotal) {
				ListWidget.addRow("army", rowMin);
				rowIter++;
			}
		}
	}

	/**
	 * Returns 2 when the list reports a confirmed row, 0 when the cursor moves or a dialog button
	 * is active, and 1 otherwise, including an empty list with no pending dialog.
	 */
	static int checkArmyState() {
		int result = 1;
		if (ListWidget.getCount("army") != 0 || dialogPending != 0) {
			armyIndex = ListWidget.update("army", 3);
			// 选中值 >= 10000 或 <= -100 时为确认，返回 2
			if (armyIndex >= 10000) {
				armyIndex -= 10000;
				result = 2;
			} else if (armyIndex <= -100) {
				armyIndex = -armyIndex - 100;
				result = 2;
			} else if (armyIndex != ListWidget.getCount("army") || dialogPending != 0) {
				// No selection (-1) falls back to the first row.
				if (armyIndex == -1) {
					armyIndex = 0;
				}
				result = 0;
			}
		}
		return result;
	}

	/** 详情：各将领 */	  
	static void drawArmyRows() {
		if (ListWidget.getCount("army") == 0) {
			TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], ListWidget.getBounds("army")[3]);
			return;
		}
		int drawCursor = dialogPending == 0 ? 1 : 0;
		short left = detailRect[0];
		// Rows are shifted up by the list's scroll offset, which is bounds[4].
		int top = detailRect[1] - ListWidget.getBounds("army")[4];
		int innerWidth = detailRect[2] - 10;
		// Each row's height is the content height split evenly, minus a 3-pixel gap. For example,
		// a content height of 180 over 3 rows gives 57.
		int rowH = ListWidget.getBounds("army")[5] / ListWidget.getCount("army") - 3;
		ListWidget.drawScrollBar("army", detailRect[0] + detailRect[2] - 5, detailRect[1], detailRect[3]);
		// The clip is narrowed to the detail area and restored after the loop, so later drawing is
		// not cut off.
		int[] oldClip = GraphicsFacade.getClipBounds();
		GraphicsFacade.setClip(detailRect[0], detailRect[1] - 3, detailRect[2], detailRect[3]);
		for (int row = 0; row < ListWidget.getCount("army"); row++) {
			int rowY = ListWidget.getItemY("army", row);
			// 跳过不在可见区域内的行
			if (rowY - ListWidget.getBounds("army")[4] > detailRect[3] || rowY - ListWidget.getBounds("army")[4] + rowH <= 0) {
				continue;
			}
			TipDialog.drawPanel9(5, left, top + rowY, innerWidth, rowH);
			short icon = -1;
			String nameText = "";
			byte level = -1;
			String powerText = "";
			String kindText = "";
			int countVal = -1;
			if (expedMode == 0) {
				icon = TipDialog.resolveIcon(expedUnitPowerIds[selectedIndex][row], 0);
				nameText = expedUnitLabels[selectedIndex][row];
				level = expedUnitLevelBytes[selectedIndex][row];
				powerText = ArmyData.getCareerName(expedUnitKindIds[selectedIndex][row]);
				kindText = UnitTable.getName(expedUnitTypeIds[selectedIndex][row]);
				countVal = expedUnitCounts2[selectedIndex][row];
			} else if (expedMode == 1) {
				icon = TipDialog.resolveIcon(expedUnitIds[selectedIndex][row], 0);
				nameText = expedUnitNames[selectedIndex][row];
				level = expedUnitLevels[selectedIndex][row];
				powerText = ArmyData.getCareerName(expedUnitKinds[selectedIndex][row]);
				kindText = UnitTable.getName(expedUnitTypes[selectedIndex][row]);
				countVal = expedUnitCounts[selectedIndex][row];
			}
			int textX = left + 5;
			ResHub.drawRes(icon, textX, top + rowY + (rowH - ResHub.getImageHeight(icon, 0)) / 2, 0);
			int iconWidth = ResHub.getImageWidth(icon, 0);
			TipDialog.drawTextLine(nameText, left + 5 + iconWidth + unitSize, top + rowY, 0, 0xCCCCCC);
			TipDialog.drawTextLine(
					"(" + TextRes.get(32, "res_将领等级", new String[][] { { "等级", level + "" } }) + powerText + ")",
					left + 5 + iconWidth + unitSize + GraphicsFacade.stringWidth(nameText), top + rowY, 0, 0xCCCCCC);
			TipDialog.drawTextLine(kindText + ":" + countVal, left + 5 + iconWidth + unitSize,
					top + rowY + rowH / 2, 0, 0x32C859);
			// The cursor frame is only drawn when no dialog button is active.
			if (armyIndex == row && drawCursor != 0) {
				TipDialog.drawPanel9(3, left - 2, top + rowY - 3, innerWidth + 4, rowH + 6);
			}
		}
		GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	public static void resetSelection() {
		 cityCursor = -1;
		 expedTimeKeyLong = -1L;
	}

	public static int tickState() {
		int result = 0;
		if (errorCode == 0) {
			result = updateInfoPanel();
		} else {
			  if (errorCode == 1) {
				updateArrivalTime();
			} else if (errorCode == 9) {
				// The adjust value -10 means nothing was chosen. A value of 0 or more is a time to
				// schedule. A value of -100 or less carries a fief as -(fief + 100), so -105 opens
				// fief 5.
				long tick = computeAdjustValue();
				if (tick == -10L) {
					if (expedPending == 0) {
						return result;
					}
					if (expedPending == 1) {
						errorCode = 8;
						// attackIndex 15 and 16 use the sweep screen instead of the expedition
						// list. drawCountry branches the same way, so both places must agree.
						if (attackIndex != 15 && attackIndex != 16) {
							openExpedMenu();
						} else {
							setupSweepUi();
						}
						
					}
				} else if (tick >= 0L) {
					scheduleTick(tick);
					errorCode = 8;
					if (attackIndex != 15 && attackIndex != 16) {
						openExpedMenu();
					} else {
						setupSweepUi();
					}
				} else if (tick <= -100L) {
					FiefPanel.reset();
					FiefPanel.setFief(-tick - 100L);
					GameFlow.setState(12);
					FiefPanel.selectTab(2);
				}
			} else if (errorCode == 10) {
				int menuChoice = handleAdjustInput();
				if (menuChoice == 0) {
					errorCode = 9;
					prepareAttackTargets(expedSelectIndex);
				} else if (menuChoice == 1) {
					// An unknown city cursor falls back to the first registered city.
					if (CityData.getCityId(cityCursor) < 0L) {
						cityCursor = 0;
						expedTimeKeyLong = CityData.getCityId(cityCursor);
					}
					// frameTick is only filled when it is still 0, so an existing value is kept.
					if (FamousGeneralPanel.frameTick == 0L) {
						FamousGeneralPanel.frameTick = expedTimeKeyLong;
					}
					FiefPanel.reset();
					FiefPanel.setFief(expedTimeKeyLong);
					GameFlow.setState(12);
					FiefPanel.selectTab(2);
				} else if (menuChoice == -100) {
					return result;
				}
			}else if (errorCode == 8) {
				int choice;
				if (attackIndex != 15 && attackIndex != 16) {
					choice = handleExpedInput();
				} else {
					choice = handleSweep();
				}
				if (choice == 0) {
					return result;
				}
				if (choice == 1) {
					// markedCount must equal the number of entries in selectedArmyIds that are 0 or
					// more, because the copy below writes one slot per such entry.
					if (markedCount == 0) {
						TipDialog.showConfirm(TextRes.get(616, "di_提示选择将领", (String[][]) null));
						return -1;
					}
					armyIds = new long[markedCount];
					// The copy reuses result as its index. It starts at 0 here, and result is
					// overwritten with -1 before returning.
					markedCount = 0;
					for (; result < armyIdList.length; result++) {
						if (selectedArmyIds[result] >= 0L) {
							armyIds[markedCount] = selectedArmyIds[result];
							markedCount++;
						}
					}
					sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
					TipDialog.showWaiting(TextRes.get(615, "di_联网出征信息", (String[][]) null));
				} else if (choice == 2) {
					expedPending = 1;
					errorCode = 9;
					prepareAttackTargets(expedSelectIndex);
				} else if (choice == 3) {
					if (markedCount == 0) {
						TipDialog.showConfirm(TextRes.get(617, "di_提示选中将领", (String[][]) null));
						return -1;
					}
					batchIds = new long[markedCount];
					batchCount = 0;
					for (; result < armyIdList.length; result++) {
						if (selectedArmyIds[result] >= 0L) {
							batchIds[batchCount] = selectedArmyIds[result];
							batchCount++;
						}
					}
					sendBathAddArmy(batchIds);
					TipDialog.showWaiting(TextRes.get(618, "di_联网批量补兵", (String[][]) null));
				}else if (choice == 4) {
				    VipMenu.setPanelState(0);	
				}else if (choice == 5) {
				    VipMenu.setPanelState(1);	
				}
				
				
			} else if (errorCode == 16) {
				int popupResult = TipDialog.pollTimeout();
				// A poll result of 0 confirms and sends the expedition, and 1 cancels. Any other
				// value leaves state 16 active for the next tick.
				if (popupResult == 0) {
					errorCode = 0;
					sendExpedition(attackIndex, armyIds, attackTimeA, (byte) 0, (byte) 0, (byte) 0, -1L);
					TipDialog.showWaiting(TextRes.get(621, "di_联网出征", (String[][]) null));
				} else if (popupResult == 1) {
					errorCode = 0;
				}
			} else {
				if (GuideController.doneFlag != 0) {
					// Once the done flag is set, an army missing from BattleResult ends the panel
					// with -100 after the notice.
					if (WorldDataStore.indexOfKey(armyId) < 0) {
						TipDialog.showConfirm(attackIndex == 13
								? TextRes.get(619, "di_提示竞选结束", (String[][]) null)
								: TextRes.get(620, "di_提示行动完毕", (String[][]) null));
						return -100;
					}
					accelLevel = (byte) WorldDataStore.getState(WorldDataStore.indexOfKey(armyId));
				}
				if (errorCode == 3) {
					if (FiefPanel.updateState() == 0) {
						UiState.dragging = true;
						errorCode = 11;
						initExpedMenu();
					}
				} else if (errorCode == 5) {
					recallOnline();
				} else if (errorCode == 7) {
					recallSingleTroop();
				} else if (errorCode == 11) {
					if (updateExpedMenu() == 0) {
						return -100;
					}
				} else if (errorCode == 12) {
					handleArmyPopup();
				} else if (errorCode == 14) {
					if (CountryPanel.updateIllu() == 0) {
						errorCode = 11;
					}
				}
			}
			// Every non-zero state reports -1; only state 0 returns the info panel's own result.
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the screen for the current errorCode. The states must match the ones stepped in
	 * tickState.
	 */
	public static void drawCountry() {
		if (errorCode == 0) {
			drawExpedInfo();
		} else if (errorCode == 1) {
			drawArrivalTime();
		} else if (errorCode == 3) {
			FiefPanel.drawPanelByState();
		} else if (errorCode == 5) {
			waitDialogClose();
		}else if(errorCode == 7){
			waitOnlineClose();
		} else if (errorCode == 8) {
			if (attackIndex != 15 && attackIndex != 16) {
				drawExpedPanel();
			} else {
				drawSweepPanel();
			}
		} else if (errorCode == 9) {
			drawAdjustList2();
		} else if(errorCode == 10) {
			drawAdjustDialog();
		} else if (errorCode == 11) {
			drawExpedMenu();
		} else if (errorCode == 12) {
			drawArmyPopup();
		} else if (errorCode == 14) {
			CountryPanel.drawIllustration(null, (short) 2659);
		} else if (errorCode == 16) {
			// State 16 draws the info panel underneath the tip box.
			drawExpedInfo();
			TipDialog.drawTipBox();
		}
		
	}

	public static void openExpedMenu() {
		String[] tabNames = { "expedGene_switch", "expedGene_exped", "expedGene_piliang", "expedGene_return" };
		MenuManager.removeList("expedGene", true);
		TextItemStore.addIconItem(tabNames[0], 8, 2548, 2548, "", buttonWidth);
		TextItemStore.addIconItem(tabNames[1], 8, 2546, 2546, "", buttonWidth);
		TextItemStore.addIconItem(tabNames[2], 8, 3710, 3710, "批量补兵", rowHeightB);
		TextItemStore.addIconItem(tabNames[3], 8, 2547, 2547, "", buttonWidth);
		// Positions are only assigned when the list is newly created (the call returns 0).
		if (MenuManager.addList("expedGene") == 0) {
			int panelX = TipDialog.layoutX + 5;
			int panelY = TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - 5;
			panelWidth = TipDialog.layoutWidth - 10;
			MenuManager.addPositionedLine("expedGene", tabNames[0], panelWidth + panelX - buttonWidth,TipDialog.layoutCenterY + 5);
		    MenuManager.addPositionedLine("expedGene", tabNames[1], panelX, panelY);
			// The batch button is centered: (panelWidth - rowHeightB) / 2 from the left edge.
			MenuManager.addPositionedLine("expedGene", tabNames[2], (panelWidth - rowHeightB) / 2 + panelX, panelY);
			MenuManager.addPositionedLine("expedGene", tabNames[3], panelX + panelWidth - buttonWidth, panelY);
		} 
		// refreshTargets must run first, because armyIdList and the list rows are sized from the
		// slotUnits it builds.
		refreshTargets();
		armyIdList = slotUnits;
		selectedArmyIds = new long[slotUnits.length];
		for (int idx = 0; idx < selectedArmyIds.length; idx++) {
			// -1 marks a slot as not chosen. The send paths only copy entries that are 0 or more.
			selectedArmyIds[idx] = -1L;
		}
		ListWidget.remove("expedGene");
		if (ListWidget.create("expedGene", new short[] { (short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 10 + rowHeight), (short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 20  - rowHeight *2 ) }) == 0) {
			for (int idx = 0; idx < slotUnits.length; idx++) {
				ListWidget.addRow("expedGene", 60);
			}
		}
		expedCursorByte = 0;
		 markedCount = 0;
	}

	/** 可出征的将领排在前面，其余排在后面 */
	public static void refreshTargets() {
		 long[] ids = ArmyData.getGeneralIds(expedTimeKeyLong, 0);
		if (ids.length > 0) {
			// The first pass only counts kept units so the second pass knows where the other group
			// starts. Its condition must accept exactly the ids the second pass keeps; otherwise
			// the two groups overlap or index past the array.
			int matchCount =0;
			for (int idx = 0; idx < ids.length; idx++) {
				int unitType = LongTable.getFlagByValue(ids[idx]);
				if ((attackIndex != 5 && (attackIndex != 0 || attackTextB == null
						|| attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) || attackTextB.equals(""))
						|| ArmyData.getLevel(0, ArmyData.indexOf(0, ids[idx])) >= 15
								&& UnitTable.getPopulationPerUnit(unitType) * LongTable.getCounterByValue(ids[idx]) >= 500
								&& unitType != 0 && unitType != 1 && unitType != 2 && unitType != 3
								&& (unitType != 5 || attackIndex != 5) && unitType != 6)
						&& (unitType != 5 || attackIndex != 5 && attackIndex != 4 && attackIndex != 2
								&& attackIndex != 1 && attackIndex != 6 && attackIndex != 7)
						&& (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, ids[idx]))) > 0L || attackIndex == 8)
						&& ArmyData.isAvailable(ids[idx])
						&& ArmyData.getState(0, ArmyData.indexOf(0, ids[idx])) == 0) {
					matchCount++;
				}
			}
			slotUnits = new long[ids.length];
			int  otherCount = 0;
			int keptCount = 0;
			for (int idx2 = 0; idx2 < ids.length; idx2++) {
				boolean keep = true;
				int unitType = LongTable.getFlagByValue(ids[idx2]);
				// For attackIndex 5, or 0 with a non-empty attackTextB that differs from the
				// "none" label, a unit also needs level 15 or more, population times count of at
				// least 500, and a unit type outside 0, 1, 2, 3 and 6.
				if (attackIndex == 5|| (attackIndex==0&&attackTextB!= null && !attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null))
										&& !attackTextB.equals(""))) {
					if (ArmyData.getLevel(0, ArmyData.indexOf(0, ids[idx2])) < 15) {
						keep = false;
					} else if (UnitTable.getPopulationPerUnit(unitType)
							* LongTable.getCounterByValue(ids[idx2]) < 500) {
						keep = false;
					} else if ((unitType == 0 || unitType == 1 || unitType == 2 || unitType == 3
							|| (unitType == 5 && attackIndex == 5) || unitType == 6)) {
						keep = false;
					}
				}
				if (unitType == 5 && (attackIndex == 5 || attackIndex == 4
						|| attackIndex == 2 || attackIndex == 1
						|| attackIndex == 6 || attackIndex == 7)) {
					keep = false;
				}
				if (LongTable
						.getCounter(ArmyData.getTroopKey(0, ArmyData
								.indexOf(0, ids[idx2]))) <= 0L
						&& attackIndex != 8) {
					keep = false;
				} else if (!ArmyData.isAvailable(ids[idx2])) {
					keep = false;
				} else if (ArmyData.getState(0, ArmyData.indexOf(0, ids[idx2])) != 0) {
					keep = false;
				}
				if (keep) {
					slotUnits[keptCount] = ids[idx2];
					keptCount++;
				} else {
					// The other units are written after the matchCount kept slots. For example,
					// with matchCount 3, the first rejected id lands in slot 3.
					slotUnits[otherCount + matchCount] = ids[idx2];
					otherCount++;
				}
			}
		}
	}

    /**
     * Expedition and sweep panels share this static state: the army rows, their marks, the focus byte
     * and the current action code in attackIndex. Both input handlers return -1 when nothing was
     * chosen, otherwise a code for the caller.
     */
    static int pendingCount;
    static final int STATE_IDLE = 0;
    static final int STATE_SENT = 2;
    static final int STATE_RETURNING = 4;
    /**
     * This array runs parallel to armyIdList by row. A row is marked when its entry holds the army
     * id and unmarked when the entry is negative.
     */
    static long[] selectedArmyIds;
    static String attackLabel;
    static String[] labels;
    /**
     * For example, a row height of 240 gives 5 and 320 gives 6.
     */
    static int nameGap = ExpeditionPanel.rowHeight * 5 / 240;
    static int bottomMargin = TipDialog.getFrameHeight(8);
    static String sweepListKey = "";
    static String sweepInputTitle = "";
    static int armyScale = 1;

    public static int handleExpedInput() {
        int i = 2;
        int i2 = 0;
        // Keys are read only while getTimerState returns 0. A result of 2 goes straight to the
        // confirm handling below.
        int res = TipDialog.checkTimer();
        if (res == 0) {
            byte g2 = MenuManager.getCursor("expedGene");
            if (expedCursorByte == 1) {
                if (g2 == 0 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                } else if (g2 == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor("expedGene", 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                // the return takes the focus and names the command, as the attack list's back key does
                expedCursorByte = 1;
                attackLabel = "expedGene_return";
                TipDialog.markTimer();
                MenuManager.setCursor("expedGene", MenuManager.findFreeLine("expedGene") - 1);
                ViewBridge.resetInput();
            }
            // the returned button key carries its event code as the last character
            String evt = MenuManager.pollLine("expedGene", expedCursorByte == 1 ? 3 : 2);
            // A "2" suffix confirms the button and runs it this frame. A "1" suffix only records
            // which button has focus.
            if (evt.endsWith("2")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                res = 2;
            } else if (evt.endsWith("1")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                return -1;
            }
            // A result of 10000 or more activates a row. A value equal to the row count means
            // focus left past the last row, and -1 means it left above the first. A result of -100
            // or less puts focus back on the list.
            int selState = ListWidget.update("expedGene", expedCursorByte == 0 ? 3 : 2);
            // An empty list cannot keep focus, so it moves to the menu.
            if (ListWidget.getCount("expedGene") == 0) {
                if (selState == 0 && expedCursorByte == 0) {
                    expedCursorByte = 1;
                }
            } else if (selState >= 10000) {
                expedCursorByte = 0;
                res = 2;
            } else if (selState == ListWidget.getCount("expedGene")) {
                expedCursorByte = 1;
                MenuManager.setCursor("expedGene", 1);
                ViewBridge.resetInput();
            } else if (selState == -1) {
                expedCursorByte = 1;
                MenuManager.setCursor("expedGene", 0);
                ViewBridge.resetInput();
            } else if (selState <= -100) {
                expedCursorByte = 0;
            }
        }
        if (res == 2) {
            if (expedCursorByte == 0) {
                int g3 = ListWidget.getSelected("expedGene");
                String dialogText;
                // Garrison (5), or attack (0) with attackTextB neither the "none" text nor empty,
                // adds stricter rules. The general needs level 15 or more and at least 500
                // population carried. Unit types 0, 1, 2, 3 and 6 are refused, and 5 is refused
                // when garrisoning.
                if (attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2274, "di_无", (String[][]) null)) && !attackTextB.equals(""))) {
                    int genType = LongTable.getFlagByValue(armyIdList[g3]);
                    if (attackIndex == 5) {
                        dialogText = TextRes.get(622, "di_驻防城池", (String[][]) null);
                    } else {
                        dialogText = TextRes.get(623, "di_攻占城池", (String[][]) null);
                    }
                    int genLevel = ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[g3]));
                    if (genLevel < 15) {
                        TipDialog.showConfirm(dialogText + TextRes.get(624, "di_需要15级", (String[][]) null));
                        return -1;
                    } else if (UnitTable.getPopulationPerUnit(genType) * LongTable.getCounterByValue(armyIdList[g3]) < 500) {
                        TipDialog.showConfirm(dialogText + TextRes.get(625, "di_需要带兵", (String[][]) null));
                        return -1;
                    } else if (genType == 0 || genType == 1 || genType == 2 || genType == 3 || (genType == 5 && attackIndex == 5) || genType == 6) {
                        TipDialog.showConfirm(TextRes.get(2182, "re_携带兵行为", new String[][]{new String[]{"兵种", "" + (attackIndex != 5 ? "" : TextRes.get(2265, "di_冲城车", (String[][]) null))}, new String[]{"行为", dialogText}}));
                        return -1;
                    }
                }
                // These rules apply to every action. Type 5 cannot go on actions 1, 2, 4, 5, 6 or
                // 7. A general with no assigned troops cannot go unless the action is 8, and lack
                // of strength or a busy state also blocks it. Each failure shows a prompt and
                // leaves the marks unchanged.
                int unitResType = LongTable.getFlagByValue(armyIdList[g3]);
                if (unitResType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    TipDialog.showConfirm(TextRes.get(2262, "di_冲城车无法出征", (String[][]) null));
                    return -1;
                } else if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[g3]))) <= 0L && attackIndex != 8) {
                    TipDialog.showConfirm(TextRes.get(627, "di_提示没有配兵", (String[][]) null));
                    return -1;
                } else if (!ArmyData.hasEnoughStrength(armyIdList[g3])) {
                    TipDialog.showConfirm(TextRes.get(628, "di_提示体力不足出征", (String[][]) null));
                    return -1;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[g3])) != 0) {
                    TipDialog.showConfirm(TextRes.get(629, "di_提示将领忙", (String[][]) null));
                    return -1;
                } else {
                    // Recount before adding instead of trusting markedCount, so a stale count
                    // cannot let a sixth army in. For example, with four marked the check sees 4 <
                    // 5 and accepts the fifth.
                    if (selectedArmyIds[g3] < 0L) {
                        markedCount = 0;
                        for (int i3 = 0; i3 < selectedArmyIds.length; i3++) {
                            if (selectedArmyIds[i3] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                        }
                        if (markedCount < 5) {
                            selectedArmyIds[g3] = armyIdList[g3];
                            markedCount = (byte) (markedCount+1);
                        } else {
                            TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                        }
                    } else {
                        // Unmarking also recounts from scratch, so the counter stays equal to the
                        // number of non-negative slots.
                        selectedArmyIds[g3] = -1L;
                        markedCount = 0;
                        while (i2 < selectedArmyIds.length) {
                            if (selectedArmyIds[i2] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                            i2++;
                        }
                    }
                }
            } else if (expedCursorByte == 1) {
                if (attackLabel.equals("expedGene_switch")) {
                    return i;
                }
                if (attackLabel.equals("expedGene_exped")) {
                    return 1;
                }
                if (attackLabel.equals("expedGene_return")) {
                    return 0;
                }
                if (attackLabel.equals("expedGene_piliang")) {
                    return 3;
                }
            }
        }
        return -1;
    }

    /**
     * Drops marks that no longer pass the checks used when marking, for example after a general
     * became busy or lost strength. markedCount is decremented once per dropped slot.
     */
    public static void refreshSlots() {
        int i = 0;
        while (i < selectedArmyIds.length) {
            if (selectedArmyIds[i] >= 0L) {
                int ret = LongTable.getFlagByValue(selectedArmyIds[i]);
                boolean isAutoSlay = false;
                if ((attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) && !attackTextB.equals(""))) && (ArmyData.getLevel(0, ArmyData.indexOf(0, selectedArmyIds[i])) < 15 || UnitTable.getPopulationPerUnit(ret) * LongTable.getCounterByValue(selectedArmyIds[i]) < 500 || ((ret == 5 && attackIndex == 5) || ret == 6 || ret == 3 || ret == 2 || ret == 1 || ret == 0))) {
                    isAutoSlay = true;
                }
                if (ret == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    isAutoSlay = true;
                }
                if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, selectedArmyIds[i]))) <= 0L && attackIndex != 8) {
                    isAutoSlay = true;
                } else if (!ArmyData.hasEnoughStrength(selectedArmyIds[i])) {
                    isAutoSlay = true;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, selectedArmyIds[i])) != 0) {
                    isAutoSlay = true;
                }
                if (isAutoSlay) {
                    selectedArmyIds[i] = -1L;
                    markedCount = (byte) (markedCount-1);
                }
            }
            i++;
        }
    }

    /**
     * Draws the city name, the "marked/5" counter, the army rows and the button menu.
     */
    public static void drawExpedPanel() {
        int color;
        UiState.drawCaptionCode((short) 2806);
        int x3 = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        TipDialog.drawShadowText(CityData.getCityName(cityCursor), x3, y, 3328089, 0, 0);
        // small screens put the counter right after the city name, larger ones centre it
        int countX;
        if (UiState.screenWidth <= 240) {
            countX = GraphicsFacade.stringWidth(CityData.getCityName(cityCursor)) + x3 + 5;
        } else {
            // For example, a rowHeight of 320 gives x 145.
            countX = (rowHeight - 30) / 2;
        }
        int countW = TipDialog.drawIntNumber(1, markedCount, -1, countX, y + 3, true);
        // The limit 5 follows the marked count and glyph 11. The returned values are used as
        // widths to place each next piece.
        TipDialog.drawIntNumber(1, 5, -1, countW + countX + TipDialog.drawDigit(11, 1, countX + countW, y + 3), y + 3, true);
        int listY = TipDialog.layoutY + TipDialog.layoutHeight - bottomMargin - 5;
        short listX = ListWidget.getBounds("expedGene")[0];
        short listY2 = ListWidget.getBounds("expedGene")[1];
        short listW = ListWidget.getBounds("expedGene")[2];
        short listH = ListWidget.getBounds("expedGene")[3];
        if (ListWidget.getCount("expedGene") <= 0) {
            TipDialog.drawPanel9(5, listX, listY2, listW, listH);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY2 + 10, 8321219, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("", listX + listW, listY2, listH);
            // Row height is the list's content height split evenly over the rows, minus 3. For
            // example, 300 over 3 rows gives 97.
            int cellH = (ListWidget.getBounds("expedGene")[5] / ListWidget.getCount("expedGene")) - 3;
            // Bounds entry 4 is subtracted from every row offset, so it acts as the scroll offset.
            short godRowList = ListWidget.getBounds("expedGene")[4];
            // Clip to the list box so partly scrolled rows stay inside it. The previous clip is
            // restored after the loop.
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listX, listY2 - 3, listW, listH);
            int i2 = 0;
            while (i2 < ListWidget.getCount("expedGene")) {
                int yPos = ListWidget.getItemY("expedGene", i2);
                // Only rows that overlap the visible window are drawn.
                if (yPos + cellH - godRowList > 0 && yPos - godRowList <= listH) {
                    boolean isSelected = ListWidget.getSelected("expedGene") == i2 && expedCursorByte == 0;
                    TipDialog.drawPanel9(5, listX, listY2 + yPos - godRowList, listW, cellH);
                    int genIndex = ArmyData.indexOf(0, armyIdList[i2]);
                    if (genIndex != -1) {
                        String generalName = ArmyData.getName(0, genIndex);
                        int busyState = ArmyData.getState(0, genIndex);
                        short godMagicId = TipDialog.resolveIcon(ArmyData.getIconId(0, genIndex), 0);
                        int godMagicH = ResHub.getImageHeight(godMagicId, 0);
                        int godMagicW = ResHub.getImageWidth(godMagicId, 0);
                        ResHub.drawResAt(godMagicId, listX + 5, (cellH - godMagicH) / 2 + listY2 + yPos - godRowList, 0, false);
                        // The mark icon appears only for a marked army that still has strength.
                        if (selectedArmyIds[i2] >= 0L && ArmyData.hasEnoughStrength(armyIdList[i2])) {
                            ResHub.drawRes(1640, listX + 5, listY2 + 5 + yPos - godRowList, 0);
                        }
                        int x2 = listX + godMagicW + 10;
                        int w = listY2 + yPos - godRowList;
                        if (isSelected) {
                            color = 5242587;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        GraphicsFacade.drawString(generalName, x2, w, 0);
                        if (isSelected) {
                            color = 5242587;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        if (busyState == 0) {
                            GraphicsFacade.drawString("(" + TextRes.get(32, "res_将领等级", new String[][]{new String[]{"等级", "" + ArmyData.getLevel(0, genIndex)}}) + ArmyData.getTitle(0, genIndex) + ")", GraphicsFacade.stringWidth(generalName) + x2 + nameGap, w, 0);
                        } else {
                            GraphicsFacade.drawString("(" + FamousGeneralPanel.stateLabels[busyState] + ")", GraphicsFacade.stringWidth(generalName) + x2 + nameGap, w, 0);
                        }
                        // The second and third text lines sit 20 and 16 pixels below the line
                        // above.
                        w += 20;
                        if (isSelected) {
                            color = 3328089;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        ResHub.drawRes(2004, x2, w + 4, 0);
                        long total = LongTable.getCounter(ArmyData.getTroopKey(0, genIndex));
                        int resType = LongTable.getFlagByValue(armyIdList[i2]);
                        // A negative counter or type shows the "not assigned" text and the default
                        // icon 2125.
                        if (total >= 0L && resType >= 0) {
                            generalName = LongTable.getCounter(ArmyData.getTroopKey(0, genIndex)) + "/" + ArmyData.getMaxTroops(0, genIndex) + "(" + UnitTable.getName(resType) + ")";
                        } else {
                            generalName = TextRes.get(30, "di_未配兵", (String[][]) null);
                        }
                        GraphicsFacade.drawString(generalName, ResHub.getImageWidth(2013, 0) + x2 + nameGap, w, 0);
                        if (resType >= 0) {
                            short resId2 = TipDialog.resolveIcon(UnitTable.getIconId(resType), 1);
                            ResHub.drawRes(resId2, listX + listW - 5 - ResHub.getImageWidth(resId2, 0), listY2 + yPos - godRowList + cellH - 5 - ResHub.getImageHeight(resId2, 0), 0);
                        } else {
                            ResHub.drawRes(2125, listX + listW - 5 - ResHub.getImageWidth(2125, 0), listY2 + yPos - godRowList + cellH - 5 - ResHub.getImageHeight(2125, 0), 0);
                        }
                        w += 16;
                        ResHub.drawRes(2007, x2 + 2, w + 5, 0);
                        GraphicsFacade.drawString(ArmyData.getCurrentPoints(0, genIndex) + "/" + ArmyData.getMaxPoints(0, genIndex), ResHub.getImageWidth(2013, 0) + x2 + nameGap, w, 0);
                        // grey out rows that cannot take part in the current action
                        if (attackIndex != 5 && (attackIndex != 0 || attackTextB == null || attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) || attackTextB.equals(""))) {
                            // For other actions, a row is darkened by lack of strength, no
                            // assigned troops (unless action 8), a busy state, or the type 5 ban.
                            // The else branch below applies the stricter garrison and attack rules
                            // instead.
                            if (ArmyData.hasEnoughStrength(armyIdList[i2]) && (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[i2]))) > 0L || attackIndex == 8) && ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[i2])) == 0) {
                                if (resType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                                    TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                                }
                            } else {
                                TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                            }
                        } else if (ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[i2])) < 15 || UnitTable.getPopulationPerUnit(resType) * LongTable.getCounterByValue(armyIdList[i2]) < 500
                                || (resType == 5 && attackIndex == 5) || resType == 6 || resType == 3 || resType == 2 || resType == 1 || resType == 0
                                || !ArmyData.hasEnoughStrength(armyIdList[i2]) || (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[i2]))) <= 0L && attackIndex != 8)
                                || ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[i2])) != 0) {
                            TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                        }
                        // The focus frame is drawn last so it sits over any darkening panel.
                        if (isSelected) {
                            TipDialog.drawPanel9(3, listX - 2, yPos + listY2 - 3 - godRowList, listW + 4, cellH + 6);
                        }
                    }
                }
                i2++;
            }
            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        MenuManager.drawList("expedGene", expedCursorByte == 1, false);
    }

    /**
     * Sweep panel handler for the list named by sweepListKey. It returns 2 for switch, 3 for
     * piliang, 4 after start or stop, 5 after a record request, and -1 otherwise.
     */
    public static int handleSweep() {
        int i = 2;
        int i2 = 0;
        String tmpKey = sweepListKey;
        int res = TipDialog.checkTimer();
        if (res == 0) {
            byte cursor = MenuManager.getCursor(tmpKey);
            if (expedCursorByte == 1 || expedCursorByte == 3) {
                if (VipMenu.cursorActive) {
                    if (ViewBridge.isKeyDown(2)) {
                        expedCursorByte = 1;
                        VipMenu.cursorActive = false;
                        MenuManager.setCursor(tmpKey, 0);
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(1)) {
                        expedCursorByte = 1;
                        VipMenu.cursorActive = false;
                        MenuManager.setCursor(tmpKey, 4);
                        ViewBridge.resetInput();
                    }
                } else if (cursor == 0 && ViewBridge.isKeyDown(1)) {
                    VipMenu.cursorActive = true;
                    expedCursorByte = 3;
                    ViewBridge.resetInput();
                } else if (cursor == 4 && ViewBridge.isKeyDown(2)) {
                    VipMenu.cursorActive = true;
                    expedCursorByte = 3;
                    ViewBridge.resetInput();
                }
                if (cursor == 1 && ViewBridge.isKeyDown(2)) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                } else if (cursor == 2 && ViewBridge.isKeyDown(1)) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor(tmpKey, 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor(tmpKey, MenuManager.findFreeLine(tmpKey) - 1);
                ViewBridge.resetInput();
            }
            String text_id = ViewBridge.getViewText("autoaddpower_inputtext");
            // Only a non-empty numeric entry is taken. For action 15 it is clamped to 1..10, so 12
            // becomes 10 and 0 becomes 1. For action 16 it is clamped to
            // 1..VipMenu.currentLevelIndex. The input view is closed and the frame ends only when
            // the number differs from armyScale.
            if (!text_id.equals("") && ScreenInfo.isNumeric(text_id)) {
                int pw = ScreenInfo.parseInt(text_id);
                if (armyScale != pw) {
                    if (attackIndex == 15) {
                        if (pw < 1) {
                            armyScale = 1;
                        } else if (pw > 10) {
                            armyScale = 10;
                        } else {
                            armyScale = pw;
                        }
                    } else if (attackIndex == 16) {
                        armyScale = pw;
                        if (pw < 1) {
                            armyScale = 1;
                        } else if (pw >= VipMenu.currentLevelIndex) {
                            armyScale = VipMenu.currentLevelIndex;
                        }
                    }
                    ViewBridge.removeView("autoaddpower_inputtext");
                    ViewBridge.resetInput();
                    return -1;
                }
            }
            // the returned button key carries its event code as the last character
            String evt = MenuManager.pollLine(tmpKey, expedCursorByte == 1 ? 3 : 2);
            if (evt.endsWith("2")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                res = 2;
            } else if (evt.endsWith("1")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                return -1;
            }
            int selState = ListWidget.update(tmpKey, expedCursorByte == 0 ? 3 : 2);
            if (ListWidget.getCount(tmpKey) == 0) {
                if (selState == 0 && expedCursorByte == 0) {
                    expedCursorByte = 1;
                }
            } else if (selState >= 10000) {
                expedCursorByte = 0;
                res = 2;
            } else if (selState == ListWidget.getCount(tmpKey)) {
                expedCursorByte = 1;
                MenuManager.setCursor(tmpKey, 2);
                ViewBridge.resetInput();
            } else if (selState == -1) {
                expedCursorByte = 1;
                MenuManager.setCursor(tmpKey, 1);
                ViewBridge.resetInput();
            } else if (selState <= -100) {
                expedCursorByte = 0;
            }
        }
        if (res == 2) {
            if (expedCursorByte == 0) {
                // While the current item's state is 1 the marks cannot change, and the user is
                // asked to stop it first.
                if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                    TipDialog.showConfirm("请先中止再修改。");
                    return -1;
                }
                int g3 = ListWidget.getSelected(tmpKey);
                String dialogText;
                if (attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2274, "di_无", (String[][]) null)) && !attackTextB.equals(""))) {
                    int genType = LongTable.getFlagByValue(armyIdList[g3]);
                    if (attackIndex == 5) {
                        dialogText = TextRes.get(622, "di_驻防城池", (String[][]) null);
                    } else {
                        dialogText = TextRes.get(623, "di_攻占城池", (String[][]) null);
                    }
                    int genLevel = ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[g3]));
                    if (genLevel < 15) {
                        TipDialog.showConfirm(dialogText + TextRes.get(624, "di_需要15级", (String[][]) null));
                        return -1;
                    } else if (UnitTable.getPopulationPerUnit(genType) * LongTable.getCounterByValue(armyIdList[g3]) < 500) {
                        TipDialog.showConfirm(dialogText + TextRes.get(625, "di_需要带兵", (String[][]) null));
                        return -1;
                    } else if (genType == 0 || genType == 1 || genType == 2 || genType == 3 || (genType == 5 && attackIndex == 5) || genType == 6) {
                        TipDialog.showConfirm(TextRes.get(2182, "re_携带兵行为", new String[][]{new String[]{"兵种", "、" + (attackIndex != 5 ? "" : TextRes.get(2265, "di_冲城车", (String[][]) null))}, new String[]{"行为", dialogText}}));
                        return -1;
                    }
                }
                int unitResType = LongTable.getFlagByValue(armyIdList[g3]);
                if (unitResType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    TipDialog.showConfirm(TextRes.get(2262, "di_冲城车无法出征", (String[][]) null));
                    return -1;
                } else if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[g3]))) <= 0L && attackIndex != 8) {
                    TipDialog.showConfirm(TextRes.get(627, "di_提示没有配兵", (String[][]) null));
                    return -1;
                } else if (!ArmyData.hasEnoughStrength(armyIdList[g3])) {
                    TipDialog.showConfirm(TextRes.get(628, "di_提示体力不足出征", (String[][]) null));
                    return -1;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[g3])) != 0) {
                    TipDialog.showConfirm(TextRes.get(629, "di_提示将领忙", (String[][]) null));
                    return -1;
                } else {
                    if (selectedArmyIds[g3] < 0L) {
                        markedCount = 0;
                        for (int i3 = 0; i3 < selectedArmyIds.length; i3++) {
                            if (selectedArmyIds[i3] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                        }
                        if (markedCount < 5) {
                            selectedArmyIds[g3] = armyIdList[g3];
                            markedCount = (byte) (markedCount+1);
                        } else {
                            TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                        }
                    } else {
                        selectedArmyIds[g3] = -1L;
                        markedCount = 0;
                        while (i2 < selectedArmyIds.length) {
                            if (selectedArmyIds[i2] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                            i2++;
                        }
                    }
                }
            } else if (expedCursorByte == 1) {
                if (attackLabel.equals("saohuang_input")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        return -1;
                    }
                    // Opens the number input prefilled with the current armyScale.
                    ViewBridge.showView("autoaddpower_inputtext", sweepInputTitle, armyScale + "", 0, 1, 2, 1, false);
                    ViewBridge.resetInput();
                    return -1;
                }
                if (attackLabel.equals("saohuang_switch")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        i = -1;
                    }
                    return i;
                }
                if (attackLabel.equals("saohuang_open")) {
                    // Starting from state 0 needs at least one marked army and a level above 0.
                    // State 1 skips these checks.
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                        if (markedCount == 0) {
                            TipDialog.showConfirm(TextRes.get(616, "di_提示选择将领", (String[][]) null));
                            return -1;
                        } else if (armyScale <= 0) {
                            TipDialog.showConfirm("请选择扫荡等级！");
                            return -1;
                        }
                    }
                    // The request sends the opposite of the current state, with item 8 for action
                    // 15 and item 10 for action 16. Any other state or action sends nothing but
                    // still returns 4.
                    if (attackIndex == 15) {
                        if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                            VipMenu.sendVipItemSwitch((short) 8, 0);
                        } else if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                            VipMenu.sendVipItemSwitch((short) 8, 1);
                        }
                    } else if (attackIndex == 16) {
                        if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                            VipMenu.sendVipItemSwitch((short) 10, 0);
                        } else if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                            VipMenu.sendVipItemSwitch((short) 10, 1);
                        }
                    }
                    return 4;
                } else if (attackLabel.equals("saohuang_piliang")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        return -1;
                    }
                    return 3;
                } else if (attackLabel.equals("saohuang_record")) {
                    // The record request uses the same item codes, 8 for action 15 and 10 for
                    // action 16. The waiting notice is shown in every case, then 5 is returned.
                    if (attackIndex == 15) {
                        VipMenu.sendItemRecordRequest((short) 8);
                    } else if (attackIndex == 16) {
                        VipMenu.sendItemRecordRequest((short) 10);
                    }
                    TipDialog.showWaiting("联网请求数据中…………");
                    return 5;
                }
            }
        }
        return -1;
    }
   static int expedListCount;
   static final int GAP_LARGE = 10;
   static final int GAP_XLARGE = 12;
   static String attackTextA;
   static long[] armyIds2;
   static String bannerText;
   static String armyListText;
   static int batchMode;
   static final String ARRIVE_ACTION = "arrive";
   static short[][] cityGrid;
   static String[] buttonKeys;
   static short[] bannerPos;
   public static final int MAX_SWEEP = 40;
   static int jcIndex;
   static byte dispatchType;
   static int listCount;
   static int panelHeight;
   static int cooldown;
   static int marchDuration;
   static long arriveTime;
   static int winChance;
   static short targetX;
   static short targetY;
   static int cityCount;
   static int cityPage;
   static String recallKey;
   static String eventName;
   static byte eventLoadMode;
   static String[] roleKeys;
   static int annimeCount;
   static byte expedPage;
   static String emptyText2;
   static String ORG_NAME;
   static String emptyText3;
   static String emptyText5;
   static int curSelCityLine;

   public static void setupSweepUi() {
      int row = 0;
      emptyText2 = ORG_NAME;
      buttonKeys = new String[5];
      buttonKeys[0] = "saohuang_switch";
      buttonKeys[1] = "saohuang_input";
      buttonKeys[2] = "saohuang_open";
      buttonKeys[3] = "saohuang_piliang";
      buttonKeys[4] = "saohuang_record";
      // If attackIndex is neither 15 nor 16, the three labels keep whatever values they had
      // before.
      if(attackIndex == 15) {
         emptyText3 = "\u9009\u62e9\u626b\u8361\u7684\u9ec4\u5dfe\u7b49\u7ea7:";
         emptyText4 = "\u626b\u8361\u7684\u6b21\u6570:";
         emptyText5 = "\u9ec4\u5dfe\u7b49\u7ea7";
      } else if(attackIndex == 16) {
         emptyText3 = "\u9009\u62e9\u95ef\u5173\u7ea7\u522b:";
         emptyText4 = "\u672c\u65e5\u81ea\u52a8\u95ef\u5173\u6b21\u6570:";
         emptyText5 = "\u95ef\u5173\u7ea7\u522b";
      }

      // The input box is laid out as {x, y, w, h}. Its x follows emptyText3's width plus 10, so
      // the labels must be set above before this runs.
      bannerPos = new short[]{(short)(TipDialog.layoutX + 5 + (GraphicsFacade.stringWidth(emptyText3) + 10)), (short)(titleY + 25 + lineHeight), 50, (short)TipDialog.getFrameHeight(11)};
      String[] keys = buttonKeys;
      MenuManager.removeList(emptyText2, true);
      TextItemStore.addIconItem(keys[0], 8, 2548, 2548, "", buttonWidth);
      TextItemStore.addTextItem(keys[1], bannerPos[2], bannerPos[3]);
      TextItemStore.addIconItem(keys[2], 8, -1, -1, "", buttonWidth);
      TextItemStore.addIconItem(keys[3], 8, 3710, 3710, "\u6279\u91cf\u8865\u5175", wideButtonWidth);
      TextItemStore.addIconItem(keys[4], 8, 8080, 8080, "", buttonWidth);
      // Buttons are positioned only when addList returns 0.
      if(MenuManager.addList(emptyText2) == 0) {
         int left = TipDialog.layoutX + 5;
         int buttonY = titleY + bottomY - rowHeight - 15;
         panelWidth = TipDialog.layoutWidth - 10;
         MenuManager.addPositionedLine(emptyText2, keys[0], panelWidth + left - buttonWidth, titleY + TipDialog.getFrameHeight(9) - 5);
         MenuManager.addPositionedLine(emptyText2, keys[1], bannerPos[0], bannerPos[1]);
         MenuManager.addPositionedLine(emptyText2, keys[2], left, buttonY);
         MenuManager.addPositionedLine(emptyText2, keys[3], (panelWidth - wideButtonWidth) / 2 + left, buttonY);
         MenuManager.addPositionedLine(emptyText2, keys[4], left + panelWidth - buttonWidth, buttonY);
      }

      refreshTargets();
      // There is one entry per slotUnits row. -1 marks an unpicked row, and draw code tests >= 0
      // for a picked one.
      armyIdList = new long[slotUnits.length];

      for(int i = 0; i < armyIdList.length; ++i) {
         armyIdList[i] = -1L;
      }

      expedCursorByte = 0;
      markedCount = 0;
      // Earlier picks are restored only on the first entry. expedPage is then set to -1 so that
      // later calls start with nothing marked.
      if(expedPage == 0) {
         expedPage = -1;
         if(VipMenu.itemStates[VipMenu.currentItemIndex] == 1 && armyIds != null && armyIds.length != 0) {
            for(int i = 0; i < armyIds.length; ++i) {
               int slot = indexOfSlot(armyIds[i]);
               // Army ids that no longer appear among the slots are skipped and not counted in
               // markedCount.
               if(slot >= 0) {
                  armyIdList[slot] = armyIds[i];
                  ++markedCount;
               }
            }
         }
      }

      ListWidget.remove(emptyText2);
      short[] listBounds = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 95), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 60 - rowHeight * 3)};
      if(ListWidget.create(emptyText2, listBounds) == 0) {
         while(row < slotUnits.length) {
            ListWidget.addRow(emptyText2, 60);
            ++row;
         }
      }

   }

   public static void drawSweepPanel() {
      if(attackIndex == 15) {
         UiState.drawCaptionCode((short)8009);
      } else if(attackIndex == 16) {
         UiState.drawCaptionCode((short)8069);
      }

      int textX = leftX + 25;
      int textY = titleY + 25;
      TipDialog.drawShadowText(CityData.getCityName(cityCursor), textX, textY, 3328089, 0, 0);
      TipDialog.drawShadowText(emptyText3, textX, textY + lineHeight, 3328089, 0, 0);
      TipDialog.drawShadowText(emptyText4, textX, textY + lineHeight * 2, 3328089, 0, 0);
      int countX;
      // On screens 240 wide or narrower, the counter goes right after the city name. Wider screens
      // use a fixed mid-screen x.
      if(UiState.screenWidth <= 240) {
         countX = GraphicsFacade.stringWidth(CityData.getCityName(cityCursor)) + textX + 5;
      } else {
         countX = (screenWidth - 30) / 2;
      }

      // This draws markedCount against a fixed 5, using the returned widths to place the separator
      // and the second number.
      int countWidth = TipDialog.drawIntNumber(1, markedCount, -1, countX, textY + 3, true);
      TipDialog.drawIntNumber(1, 5, -1, countWidth + countX + TipDialog.drawDigit(11, 1, countX + countWidth, textY + 3), textY + 3, true);
      TipDialog.drawInputField(bannerPos[0], bannerPos[1], bannerPos[2], bannerPos[3], "" + curSelCityLine, false);
      int roundX = leftX + 25 + GraphicsFacade.stringWidth(emptyText4) + 10;
      int roundWidth = TipDialog.drawIntNumber(1, listScroll, -1, roundX, lineHeight * 2 + textY + 3, true);
      int slashWidth = TipDialog.drawDigit(11, 1, roundX + roundWidth, lineHeight * 2 + textY + 3);
      TipDialog.drawIntNumber(1, annimeCount, -1, roundWidth + roundX + slashWidth, textY + lineHeight * 2 + 3, true);
      short listX = ListWidget.getBounds(emptyText2)[0];
      short listY = ListWidget.getBounds(emptyText2)[1];
      short listW = ListWidget.getBounds(emptyText2)[2];
      short listH = ListWidget.getBounds(emptyText2)[3];
      if(ListWidget.getCount(emptyText2) <= 0) {
         TipDialog.drawPanel9(5, listX, listY, listW, listH);
         TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("", listX + listW, listY, listH);
         // Each row's height is bounds[5] split evenly among the rows, less a 3 px gap. For
         // example, 180 over 3 rows gives 57.
         int itemH = ListWidget.getBounds(emptyText2)[5] / ListWidget.getCount(emptyText2) - 3;
         short scroll = ListWidget.getBounds(emptyText2)[4];
         // The caller's clip is saved here and restored after the loop, so rows scrolled partly
         // out of view do not draw over the buttons.
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(listX, listY - 3, listW, listH);

         for(int row = 0; row < ListWidget.getCount(emptyText2); ++row) {
            int rowY = ListWidget.getItemY(emptyText2, row);
            // only rows inside the visible window are drawn
            if(rowY + itemH - scroll > 0 && rowY - scroll <= listH) {
               boolean selected = ListWidget.getSelected(emptyText2) == row && expedCursorByte == 0;
               TipDialog.drawPanel9(5, listX, listY + rowY - scroll, listW, itemH);
               int army = ArmyData.indexOf(0, slotUnits[row]);
               if(army != -1) {
                  String name = ArmyData.getName(0, army);
                  int state = ArmyData.getState(0, army);
                  short icon = TipDialog.resolveIcon(ArmyData.getIconId(0, army), 0);
                  int iconH = ResHub.getImageHeight(icon, 0);
                  int iconW = ResHub.getImageWidth(icon, 0);
                  ResHub.drawResAt(icon, listX + 5, (itemH - iconH) / 2 + listY + rowY - scroll, 0, false);
                  // The picked mark shows only while the army is still available, even if
                  // armyIdList still holds its id.
                  if(armyIdList[row] >= 0L && ArmyData.isAvailable(slotUnits[row])) {
                     ResHub.drawRes(1640, listX + 5, listY + 5 + rowY - scroll, 0);
                  }

                  int nameX = listX + iconW + 10;
                  int lineY = listY + rowY - scroll;
                  GraphicsFacade.setColor(selected?5242587:UiState.palette[2]);
                  GraphicsFacade.drawString(name, nameX, lineY, 0);
                  GraphicsFacade.setColor(selected?5242587:UiState.palette[2]);
                  if(state == 0) {
                     GraphicsFacade.drawString("(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + ArmyData.getLevel(0, army)}}) + ArmyData.getTitle(0, army) + ")", GraphicsFacade.stringWidth(name) + nameX + unitSize, lineY, 0);
                  } else {
                     GraphicsFacade.drawString("(" + FamousGeneralPanel.stateLabels[state] + ")", GraphicsFacade.stringWidth(name) + nameX + unitSize, lineY, 0);
                  }

                  int troopY = lineY + 20;
                  GraphicsFacade.setColor(selected?3328089:UiState.palette[2]);
                  ResHub.drawRes(2004, nameX, troopY + 4, 0);
                  long troops = LongTable.getCounter(ArmyData.getTroopKey(0, army));
                  int unitType = LongTable.getFlagByValue(slotUnits[row]);
                  GraphicsFacade.drawString(troops >= 0L && unitType >= 0?LongTable.getCounter(ArmyData.getTroopKey(0, army)) + "/" + ArmyData.getMaxTroops(0, army) + "(" + UnitTable.getName(unitType) + ")":TextRes.get(30, "di_\u672a\u914d\u5175", (String[][])null), ResHub.getImageWidth(2013, 0) + nameX + unitSize, troopY, 0);
                  if(unitType >= 0) {
                     short unitIcon = TipDialog.resolveIcon(UnitTable.getIconId(unitType), 1);
                     ResHub.drawRes(unitIcon, listX + listW - 5 - ResHub.getImageWidth(unitIcon, 0), listY + rowY - scroll + itemH - 5 - ResHub.getImageHeight(unitIcon, 0), 0);
                  } else {
                     ResHub.drawRes(2125, listX + listW - 5 - ResHub.getImageWidth(2125, 0), listY + rowY - scroll + itemH - 5 - ResHub.getImageHeight(2125, 0), 0);
                  }

                  int pointsY = troopY + 16;
                  ResHub.drawRes(2007, nameX + 2, pointsY + 5, 0);
                  GraphicsFacade.drawString(ArmyData.getCurrentPoints(0, army) + "/" + ArmyData.getMaxPoints(0, army), ResHub.getImageWidth(2013, 0) + nameX + unitSize, pointsY, 0);
                  // armies that cannot take part are greyed out
                  if(attackIndex != 5 && (attackIndex != 0 || attackTextB == null || attackTextB.equals(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null)) || attackTextB.equals(""))) {
                     if(ArmyData.isAvailable(slotUnits[row]) && (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, slotUnits[row]))) > 0L || attackIndex == 8) && ArmyData.getState(0, ArmyData.indexOf(0, slotUnits[row])) == 0) {
                        if(unitType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                           TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                        }
                     } else {
                        TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                     }
                  } else if(ArmyData.getLevel(0, ArmyData.indexOf(0, slotUnits[row])) < 15 || UnitTable.getPopulationPerUnit(unitType) * LongTable.getCounterByValue(slotUnits[row]) < 500 || unitType == 5 && attackIndex == 5 || unitType == 6 || unitType == 3 || unitType == 2 || unitType == 1 || unitType == 0 || !ArmyData.isAvailable(slotUnits[row]) || LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, slotUnits[row]))) <= 0L && attackIndex != 8 || ArmyData.getState(0, ArmyData.indexOf(0, slotUnits[row])) != 0) {
                     TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                  }

                  if(selected) {
                     TipDialog.drawPanel9(3, listX - 2, rowY + listY - 3 - scroll, listW + 4, itemH + 6);
                  }
               }
            }
         }

         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

      MenuManager.drawList(emptyText2, expedCursorByte == 1, false);
      // The left button icon follows the VIP item state, and it is highlighted only while focus is
      // on the buttons with cursor 2.
      if(VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
         TipDialog.drawCenteredIcon(TipDialog.layoutX + 5, titleY + bottomY - rowHeight - 15, 8, buttonWidth, 2566, expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 2);
      } else {
         TipDialog.drawCenteredIcon(TipDialog.layoutX + 5, titleY + bottomY - rowHeight - 15, 8, buttonWidth, 8082, expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 2);
      }

      // The input box frame is drawn only while the button row has focus and its cursor is on the
      // input item.
      if(expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 1) {
         TipDialog.drawPanel9(3, bannerPos[0] - 5, bannerPos[1] - 5, bannerPos[2] + 10, bannerPos[3] + 10);
      }

   }

   static void setupExpedInfo() {
      panelWidth = TipDialog.layoutWidth - 10;
      panelHeight = TipDialog.layoutBottom - 20 - rowHeight;
      // The gauge is removed before it is registered again, so reopening the panel replaces the
      // old bounds.
      GaugeRegistry.remove(expedKey);
      short[] bounds = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 10), (short)panelWidth, (short)panelHeight};
      GaugeRegistry.register(expedKey, bounds);
      MenuManager.removeList("expedinfo", true);
      TextItemStore.addIconItem("exped_arrive", 8, 2803, 2803, "", wideButtonWidth);
      TextItemStore.addIconItem("exped_sure", 8, 2546, 2546, "", buttonWidth);
      TextItemStore.addIconItem("exped_return", 8, 2547, 2547, "", buttonWidth);
      int left = TipDialog.layoutX + 5;
      int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - 5;
      if(MenuManager.addList("expedinfo") == 0) {
         MenuManager.addPositionedLine("expedinfo", "exped_sure", left, buttonY);
         // The arrive button is added only for attackIndex 0 or 1 and is centred on the screen.
         if(attackIndex == 0 || attackIndex == 1) {
            MenuManager.addPositionedLine("expedinfo", "exped_arrive", (screenWidth - buttonWidth) / 2, buttonY);
         }

         MenuManager.addPositionedLine("expedinfo", "exped_return", left + panelWidth - buttonWidth, buttonY);
      }

      // The panel opens in mode 1, where the button list takes input instead of the text gauge.
      batchMode = 1;
   }

   static void buildExpedText() {
      bannerText = "";
      armyListText = "";
      String target = attackTextA;
      if(attackIndex != 5 && attackIndex != 6 && attackIndex != 7) {
         if(attackIndex == 3) {
            bannerText = bannerText + TextRes.get(2181, "di_\u6d88\u706d", (String[][])null);
         } else if(attackIndex == 8) {
            bannerText = bannerText + TextRes.get(47, "di_\u8054\u7f51\u6d3e\u9063\u5230", (String[][])null);
         } else if(attackIndex == 1) {
            bannerText = bannerText + TextRes.get(632, "di_\u63a0\u593a", (String[][])null);
         } else if(attackIndex == 4) {
            bannerText = bannerText + TextRes.get(633, "di_\u963b\u51fb", (String[][])null);
         } else {
            bannerText = bannerText + TextRes.get(2088, "di_\u653b\u5360", (String[][])null);
         }
      } else {
         bannerText = bannerText + TextRes.get(631, "di_\u9a7b\u9632\u5230", (String[][])null);
      }

      // Coordinates are shown only when both are non-negative.
      if(targetY >= 0 && targetX >= 0) {
         bannerText = bannerText + target + "(" + targetX + "," + targetY + ")\n";
      } else {
         bannerText = bannerText + target + "\n";
      }

      // In game state 69, arrival time, march time and win chance are all left out.
      if(GameFlow.getState() != 69) {
         bannerText = bannerText + TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":" + TipDialog.formatDateTime(arriveTime) + "\n";
         bannerText = bannerText + TextRes.get(634, "di_\u884c\u519b", (String[][])null) + ":" + TipDialog.formatDuration((long)marchDuration) + "\n";
         if(attackIndex != 8 && attackIndex != 5 && attackIndex != 6 && attackIndex != 7) {
            // A win chance of -1 is shown as unknown rather than as a percentage.
            if(winChance == -1) {
               bannerText = bannerText + TextRes.get(635, "di_\u6218\u80dc\u51e0\u7387", (String[][])null) + TextRes.get(185, "di_\u672a\u77e5", (String[][])null) + "\n";
            } else {
               bannerText = bannerText + TextRes.get(635, "di_\u6218\u80dc\u51e0\u7387", (String[][])null) + winChance + "%\n";
            }
         }
      }

      armyListText = armyListText + TextRes.get(636, "di_\u51fa\u5f81\u5c06\u9886", (String[][])null);

      // armyIds must be non-null here, and a return from handleExpedInput sets it to null.
      for(int i = 0; i < armyIds.length; ++i) {
         int army = ArmyData.indexOf(0, armyIds[i]);
         long troopKey = ArmyData.getTroopKey(0, army);
         if(UnitTable.getName(LongTable.getFlag(troopKey)) == null) {
            armyListText = armyListText + ArmyData.getName(0, army) + ":" + TextRes.get(2179, "di_\u65e0\u914d\u5175", (String[][])null) + "\n";
         } else {
            armyListText = armyListText + ArmyData.getName(0, army) + ":" + UnitTable.getName(LongTable.getFlag(troopKey)) + " " + LongTable.getCounter(troopKey) + "\n";
         }
      }

      // The scroll range is the wrapped height of both texts at the gauge width less 10 px.
      int textHeight = TipDialog.measureWrappedHeight(bannerText + armyListText, panelWidth - 10);
      GaugeRegistry.setRange(expedKey, panelWidth, textHeight);
   }

   // Returns the moved index, index + 100 on confirm, or -(row + 100) when a row is tapped.
   static int navigateRows(int index, short[][] rows) {
      boolean confirmed = false;
      int timerState = TipDialog.checkTimer();
      if(timerState == 0) {
         if(ViewBridge.isKeyDown(2)) {
            // At the bottom edge the index is clamped to rows.length rather than being moved
            // further.
            if(index >= rows.length) {
               return rows.length;
            }

            ++index;
         } else if(ViewBridge.isKeyDown(1)) {
            if(index <= 0) {
               return -1;
            }

            --index;
         } else if(ViewBridge.isKeyDown(65536)) {
            ViewBridge.resetInput();
            confirmed = true;
         } else {
            for(int row = 0; row < rows.length; ++row) {
               if(ViewBridge.pressKey(1, rows[row][0], rows[row][1], rows[row][2], rows[row][3])) {
                  TipDialog.markTimer();
                  ViewBridge.resetInput();
                  return -(100 + row);
               }
            }
         }
      }

      // A timer state of 2 counts as confirm even when no key was pressed.
      if(confirmed || timerState == 2) {
         index += 100;
      }

      return index;
   }

   public static int checkArmyStatus(long cityId, int ignoreTroops) {
      int result = 0;
      if(CityData.indexOf(cityId) < 0) {
         result = -100;
      } else {
         long[] armies = ArmyData.getGeneralIds(cityId, 0);
         if(armies.length != 0) {
            int ready = 0;
            int noTroops = 0;
            int unavailable = 0;
            int busy = 0;

            for(int i = 0; i < armies.length; ++i) {
               if(ArmyData.getState(0, ArmyData.indexOf(0, armies[i])) == 0) {
                  if(ArmyData.isAvailable(armies[i])) {
                     // With ignoreTroops == 1, armies holding zero troops still count as ready.
                     if(LongTable.getCounterByValue(armies[i]) <= 0 && ignoreTroops != 1) {
                        ++noTroops;
                     } else {
                        ++ready;
                     }
                  } else {
                     ++unavailable;
                  }
               } else {
                  ++busy;
               }
            }

            // Ready armies win. Otherwise busy beats no-troops, and -1 means every army was
            // unavailable. For example, 0 ready, 2 busy and 1 empty gives -2. No armies at all
            // gives 0, and an unknown city gives -100.
            result = ready > 0?ready:(busy > 0?-2:(noTroops > 0?-3:-1));
         }
      }

      return result;
   }

   public static long currentTimeStamp() {
      return expedTimeKeyLong;
   }

   static void setSelectedCity(int city) {
      expedTimeKeyLong = CityData.getCityId(city);
      // A negative city id leaves the cursor at -1, while currentTimeStamp still returns that
      // negative id.
      if(expedTimeKeyLong >= 0L) {
         cityCursor = city;
      } else {
         cityCursor = -1;
      }

   }

   static void dispatchMode(int mode, int arg) {
      listType = dispatchType = (byte)mode;
      // The list count is reset on every dispatch, so a stale count is never shown under the new
      // mode.
      listCount = -1;
      if(dispatchType == 0) {
         setPendingSlot(arg);
         setSubMode(0);
         requestCountryList(arg);
      } else if(dispatchType == 1) {
         sendReqEnemyCountryCityList(recallKey, arg);
      } else if(dispatchType == 2) {
         setRowHeight(0);
         sendCityFiefRequest(selectedCityName, arg);
         eventLoadMode = 1;
      } else if(dispatchType == 3) {
         // Types 3 to 6 restart at page 1 and count 1 before making their request.
         cityPage = 1;
         cityCount = 1;
         requestFiefList();
      } else if(dispatchType == 4) {
         cityPage = 1;
         cityCount = 1;
         sendReqRoleFiefList(0L, armyKeys[playerIndex]);
      } else if(dispatchType == 5) {
         cityPage = 1;
         cityCount = 1;
         requestFiefUpdate();
      } else if(dispatchType == 6) {
         cityPage = 1;
         cityCount = 1;
         requestFiefReturn();
         setPendingSlot(0);
      }

   }

   static void openRange(int type, int start, int end) {
      expedListCount = start;
      expedIndex = end;
      // Any other type sends no request but still resets selection state and sets loaded.
      if(type == 1) {
         attackRound = 0;
         expedMode = 1;
         requestThiefList(start, end);
      } else if(type == 0) {
         attackRound = 1;
         expedMode = 0;
         requestResourceList(start, end);
      }

      expedPending = 0;
      expedSelectIndex = -1;
      // the list itself, as the guide opens it (a march view left for its battle kept phase 4)
      phase = 0;
      showPointHint();
      loaded = true;
   }

   public static void openTimed(int kind, long targetId, int flag) {
      DataReader.begin("forceRecall");
      DataReader.writeByte("forceRecall", (byte)kind);
      DataReader.writeLong("forceRecall", targetId);
      DataReader.writeByte("forceRecall", (byte)flag);
      // The bytes are taken before the builder is released, because release happens before the
      // packet is queued.
      byte[] payload = DataReader.toBytes("forceRecall");
      DataReader.release("forceRecall");
      PacketQueue.add((short)5416, payload);
   }

   static {
      screenWidth = ScreenInfo.getWidth();
      screenHeight = ScreenInfo.getHeight();
      // Sizes scale at 5 px per 240 px of width. A 480 px screen gives unitSize 10, buttonWidth 60
      // and wideButtonWidth 80.
      unitSize = screenWidth * 5 / 240;
      rowHeight = TipDialog.getFrameHeight(8);
      buttonWidth = unitSize * 2 + 40;
      wideButtonWidth = unitSize * 2 + 60;
      lineHeight = GraphicsFacade.getFontHeight();
      expedTimeKeyLong = -1L;
      cityCursor = -1;
      expedSelectIndex = -1;
      listScroll = 0;
      annimeCount = 0;
      expedPage = -1;
      emptyText2 = "";
      ORG_NAME = "saohuang";
      // These positions read TipDialog layout once, when the class loads, and are not updated if
      // the layout changes later.
      leftX = TipDialog.layoutX - 15;
      titleY = TipDialog.layoutY + TipDialog.getFrameHeight(9) - 15;
      bottomY = TipDialog.layoutHeight - TipDialog.getFrameHeight(9) + 25;
      emptyText3 = "";
      emptyText4 = "";
      emptyText5 = "";
      curSelCityLine = 1;
      expedKey = "expedinfo";
   }
  static byte cityKind;
  static byte bonusPercent;
  static int rowX;
  static int ownedCities;
  static String cityName;          // 城池名称
  static String ownerName;         // 归属人名称
  static String attackTargetName;           // 战斗目标地点
  static short rowIcon;
  static short cityX;
  static short cityY;
  static int fortCount;
  static int rowMinB;
  static int rowMaxA;
  static int guardCount;
  static byte allyChance;
  static short[] allyRange;
  static long[] rewardTotals;
  static int captureState;
  static int captureState2;
  static long attackTargetId;
  static String attackTargetCode;
  static short dataW;
  static byte dataFlag;
  static long fiefId;
  static String fiefName;
  static byte fiefLevel;
  static short fiefX;
  static short fiefY;
  static String infoDesc;
  static int infoA;
  static int infoB;
  static String[] infoLabels;
  static byte[] infoBytesA;
  static byte[] infoBytesB;
  static int[] infoInts;
  static byte[] infoBytesC;
  static short[] infoShorts;
  static byte panelType;
  static long dataId;
  static String dataText;
  static byte dataLevel;
  static String dataName;
  static byte dataKind;
  static String dataPath;
  static String dataNote;
  static String dataTag;
  static short dataX;
  static short dataY;
  public static int bannerCount;
  public static int bannerTotal;
  static byte[] tableBytesA;
  static int[] tableIntsA;
  static int[] tableIntsB;
  static byte[][] tableSubBytesA;
  static short[][] tableSubShortsA;
  static byte[][] tableSubBytesB;
  static int subState;
  static String[] lineTexts;
  static String detectTag;
  static int pendingResult;
  static int expedSelectIndex = -1;
  static int frameCounter = 0;
  static int attackRound;
  static byte pendingAction = -1;

  static short[][] attackPairIds = {
      {2304, 2297}, {2305, 2298}, {2306, 2299}, {2307, 2300}, {2308, 2301},
      {2309, 2302}, {2343, 2342}
  };

  /**
   * Only the negative codes listed map to a text; any other kind, including -38, -40, -41 and
   * every non-negative value, shows fallbackText unchanged.
   */
  public static void showResultTip(int kind, String fallbackText)
  {
    String tip = fallbackText;
    if(kind == -1)
    {
      tip = TextRes.get(558, "di_提示操作失败", (String[][]) null);
    }
    else if(kind == -2)
    {
      tip = TextRes.get(662, "di_提示不能到达", (String[][]) null);
    }
    else if(kind == -3)
    {
      tip = TextRes.get(663, "di_提示敌军已达", (String[][]) null);
    }
    else if(kind == -4)
    {
      tip = TextRes.get(664, "di_提示敌军已撤", (String[][]) null);
    }
    else if(kind == -5)
    {
      tip = TextRes.get(665, "di_提示目标无敌", (String[][]) null);
    }
    else if(kind == -6)
    {
      tip = TextRes.get(666, "di_提示同盟攻打", (String[][]) null);
    }
    else if(kind == -7)
    {
      tip = TextRes.get(667, "di_提示同国驻防", (String[][]) null);
    }
    else if(kind == -8)
    {
      tip = TextRes.get(2174, "di_同封不打", (String[][]) null);
    }
    else if(kind == -9)
    {
      tip = TextRes.get(2175, "di_同封不驻", (String[][]) null);
    }
    else if(kind == -10)
    {
      tip = TextRes.get(668, "di_提示同盟资源", (String[][]) null);
    }
    else if(kind == -11)
    {
      tip = TextRes.get(669, "di_提示同盟资源1", (String[][]) null);
    }
    else if(kind == -12)
    {
      tip = TextRes.get(670, "di_提示封地派遣", (String[][]) null);
    }
    else if(kind == -13)
    {
      tip = TextRes.get(201, "di_提示铜钱不足", (String[][]) null);
    }
    else if(kind == -14)
    {
      tip = TextRes.get(671, "di_提示保护状态", (String[][]) null);
    }
    else if(kind == -15)
    {
      tip = TextRes.get(672, "di_提示自己地点", (String[][]) null);
    }
    else if(kind == -16)
    {
      tip = TextRes.get(673, "di_提示自有封地", (String[][]) null);
    }
    else if(kind == -17)
    {
      tip = TextRes.get(674, "di_提示操作超时", (String[][]) null);
    }
    else if(kind == -18)
    {
      tip = TextRes.get(675, "di_提示我方处于", (String[][]) null);
    }
    else if(kind == -19)
    {
      tip = TextRes.get(676, "di_提示结拜资源", (String[][]) null);
    }
    else if(kind == -20)
    {
      tip = TextRes.get(677, "di_提示徒弟资源", (String[][]) null);
    }
    else if(kind == -21)
    {
      tip = TextRes.get(678, "di_提示自己新手", (String[][]) null);
    }
    else if(kind == -22)
    {
      tip = TextRes.get(679, "di_提示被攻击人", (String[][]) null);
    }
    else if(kind == -23)
    {
      tip = TextRes.get(680, "di_提示派遣无效", (String[][]) null);
    }
    else if(kind == -24)
    {
      tip = TextRes.get(681, "di_提示路径不通", (String[][]) null);
    }
    else if(kind == -25)
    {
      tip = TextRes.get(682, "di_提示非竞选者", (String[][]) null);
    }
    else if(kind == -26)
    {
      tip = TextRes.get(683, "di_提示道路阻击", (String[][]) null);
    }
    else if(kind == -27)
    {
      tip = TextRes.get(684, "di_提示过于遥远", (String[][]) null);
    }
    else if(kind == -28)
    {
      tip = TextRes.get(685, "di_提示目标不存", (String[][]) null);
    }
    else if(kind == -29)
    {
      tip = TextRes.get(686, "di_提示派遣不通", (String[][]) null);
    }
    else if(kind == -30)
    {
      tip = TextRes.get(687, "di_提示副本道具", (String[][]) null);
    }
    else if(kind == -31)
    {
      tip = TextRes.get(688, "di_提示解锁副本", (String[][]) null);
    }
    else if(kind == -32)
    {
      String[][] args = new String[][] {
          { "时间", "[param]" }
      };
      tip = TextRes.get(689, "re_提示副本冷却", args);
    }
    else if(kind == -33)
    {
      tip = TextRes.get(690, "di_提示选定关卡", (String[][]) null);
    }
    else if(kind == -34)
    {
      tip = TextRes.get(691, "di_提示不符队伍", (String[][]) null);
    }
    else if(kind == -35)
    {
      tip = TextRes.get(692, "di_提示副本异常", (String[][]) null);
    }
    else if(kind == -36)
    {
      tip = TextRes.get(693, "di_提示副本增援", (String[][]) null);
    }
    else if(kind == -37)
    {
      tip = TextRes.get(694, "di_提示多人副本", (String[][]) null);
    }
    else if(kind == -39)
    {
      tip = TextRes.get(695, "di_提示重新选择", (String[][]) null);
    }
    else if(kind == -42)
    {
      tip = TextRes.get(696, "di_提示队伍已满", (String[][]) null);
    }
    TipDialog.showConfirm(tip);
  }

  public static void sendForceRecall(int expedType, long[] armyIds)
  {
    // The count is cast to a byte while every id is still written, so the count only matches the
    // longs that follow when there are at most 127 ids; 128 ids would send a count of -128.
    DataReader.begin("forceRecall");
    DataReader.writeByte("forceRecall", (byte)expedType);
    DataReader.writeByte("forceRecall", (byte)armyIds.length);
    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("forceRecall", armyIds[i]);
    }
    // The bytes are taken before the named buffer is closed.
    byte[] DEData = DataReader.toBytes("forceRecall");
    DataReader.release("forceRecall");
    PacketQueue.add((short) 5414, DEData);
  }

  public static void sendExpeditionPreTip(int expedType, long[] armyIds, long cityId)
  {
    DataReader.begin("expeditionPreTipInfo");
    DataReader.writeByte("expeditionPreTipInfo", (byte)expedType);
    DataReader.writeByte("expeditionPreTipInfo", (byte)armyIds.length);
    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("expeditionPreTipInfo", armyIds[i]);
    }
    DataReader.writeLong("expeditionPreTipInfo", cityId);
    byte[] DEData = DataReader.toBytes("expeditionPreTipInfo");
    DataReader.release("expeditionPreTipInfo");
    PacketQueue.add((short) 5408, DEData);
  }

  public static void sendExpedition(int expedType, long[] armyIds,
                                    long boss, byte assign, byte revealHidden, byte battleSpeed, long monsterAttackId)
  {
    DataReader.begin("expedition");
    DataReader.writeByte("expedition", (byte)expedType);
    DataReader.writeByte("expedition", (byte)armyIds.length);

    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("expedition", armyIds[i]);
    }
    DataReader.writeLong("expedition", boss);
    // monsterAttackId goes on the wire right after boss, before the three option bytes, which
    // differs from the parameter order.
    DataReader.writeLong("expedition", monsterAttackId);
    DataReader.writeByte("expedition", assign);
    DataReader.writeByte("expedition", revealHidden);
    DataReader.writeByte("expedition", battleSpeed);

    byte[] DEData = DataReader.toBytes("expedition");
    DataReader.release("expedition");
    PacketQueue.add((short) 5410, DEData);
  }

  public static void prepareBattle(long attackId)
  {
    // Recomputed from the current view width, because the static initializer used the screen
    // width.
    unitSize = ScreenInfo.getWidth() * 5 / 240;
    // State is reset only when scene 42 is not already showing.
    if(GameFlow.getState() != 42)
      resetAll();
    scheduleTick(attackId);
    // Must be set before checkArmyStatus, which receives it.
    expedPending = 1;
    pendingResult = -1;
    // A positive status opens the layout as round 10; otherwise the adjust menu opens as round 12.
    if(checkArmyStatus(attackId, expedPending) > 0)
    {
      attackRound = 10;
      initLayout();
    }
    else
    {
      UiState.bufferDirty = true;
      attackRound = 12;
      initAdjustMenu();
    }
    CityScene.setFlag(3, false);
    UiState.applyFlags((byte)3);
    TipDialog.setTipOpen(false);
  }

  public static void sendReqDetect(long cityId, int detectType, long armyId)
  {
    DataReader.begin("reqDetect");
    DataReader.writeLong("reqDetect", cityId);
    DataReader.writeByte("reqDetect", (byte)detectType);
    DataReader.writeLong("reqDetect", armyId);

    byte[] DEData = DataReader.toBytes("reqDetect");
    DataReader.release("reqDetect");
    PacketQueue.add((short) 5419, DEData);
  }

  public static void sendReqDetectConsume(long cityId, int detectType, long itemId, String tag)
  {
    // The tag is stored before sending even when it is null, so an older tag is cleared.
    detectTag = tag;
    DataReader.begin("reqDetectConsume");
    DataReader.writeLong("reqDetectConsume", cityId);
    DataReader.writeByte("reqDetectConsume", (byte)detectType);
    // Type 1 sends only the item id; any other type sends a flag byte: 0 followed by the item id
    // when tag is null, or 1 followed by the tag with no item id.
    if(detectType == 1)
    {
      DataReader.writeLong("reqDetectConsume", itemId);
    }
    else if(tag == null)
    {
      DataReader.writeByte("reqDetectConsume", (byte)0);
      DataReader.writeLong("reqDetectConsume", itemId);
    }
    else
    {
      DataReader.writeByte("reqDetectConsume", (byte)1);
      DataReader.writeString("reqDetectConsume", tag);
    }
    byte[] DEData = DataReader.toBytes("reqDetectConsume");
    DataReader.release("reqDetectConsume");
    PacketQueue.add((short) 5421, DEData);
  }

  public static void sendReqRoleFiefList(long roleId, String name)
  {
    DataReader.begin("reqRoleFiefList");
    // A fixed leading byte, then a selector: a non-null name takes precedence and roleId is then
    // not sent at all.
    DataReader.writeByte("reqRoleFiefList", (byte)1);
    if(name != null)
    {
      DataReader.writeByte("reqRoleFiefList", (byte)1);
      DataReader.writeString("reqRoleFiefList", name);
    }
    else
    {
      DataReader.writeByte("reqRoleFiefList", (byte)0);
      DataReader.writeLong("reqRoleFiefList", roleId);
    }

    byte[] DEData = DataReader.toBytes("reqRoleFiefList");
    DataReader.release("reqRoleFiefList");
    PacketQueue.add((short) 4880, DEData);
  }

  static void loadRowFull(long id, String fiefId, byte fiefKind, byte fortLevel, byte fiefHp, short x, short y,
                          int row, int col, String face, String hand, byte headPic, int kingStatus,
                          int fever, int minMeritVal, int leaderValB,
                          byte allyMarch, short[] allyMarchPeopleNum, long[] openCaptureTime)
  {
    // Fields are filled by position, not by parameter name: face goes to cityName, hand to
    // attackTargetName, kingStatus to fortCount and minMeritVal to guardCount. panelType and
    // ownerName keep their previous values here.
    attackTargetId = id;
    attackTargetCode = fiefId;
    cityName = face;
    attackTargetName = hand;
    rowIcon = headPic;
    cityX = x;
    cityY = y;
    cityKind = fiefKind;
    cityLevel = fortLevel;
    bonusPercent = fiefHp;
    rowX = row;
    ownedCities = col;
    fortCount = kingStatus;
    rowMinB = fever;
    rowMaxA = leaderValB;
    guardCount = minMeritVal;
    allyChance = allyMarch;
    // Both arrays are stored by reference, so later changes by the caller show up in this panel.
    allyRange = allyMarchPeopleNum;
    rewardTotals = openCaptureTime;
  }

  static void loadRowBasic(long id, String areaId, byte areaKind, byte kingCardId, byte kingMode,
                           short detectIdentity, short areaLength, int areaHeight, int heavenMeritNum,
                           String funcName, String leaderName, String uiNumber, short headPic,
                           int startDate, int durationDays, int kingStatus, int cardPartNum)
  {
    // panelType records which loader ran last: 1 here, 0 for loadDataRecord and 2 for
    // loadInfoRecord.
    panelType = 1;
    attackTargetId = id;
    attackTargetCode = areaId;
    cityName = funcName;
    attackTargetName = uiNumber;
    cityX = detectIdentity;
    cityY = areaLength;
    cityKind = areaKind;
    cityLevel = kingCardId;
    bonusPercent = kingMode;
    fortCount = durationDays;
    rowX = areaHeight;
    ownedCities = heavenMeritNum;
    rowMinB = startDate;
    guardCount = kingStatus;
    rowMaxA = cardPartNum;
    ownerName = leaderName;
    rowIcon = headPic;
  }

  static void loadDataRecord(long cityId, String cityName, byte cityKind, String cityPic, byte cityFortLevel,
                             String cityQuality, String cityBuff, String exteriorFakeNames, short cityPicPosX,
                             short cityPicPosY, short dataLength, byte dataHeight)
  {
    panelType = 0;
    dataId = cityId;
    dataText = cityName;
    dataLevel = cityKind;
    dataName = cityPic;
    dataPath = cityQuality;
    dataTag = exteriorFakeNames;
    dataY = cityPicPosY;
    dataW = dataLength;
    dataKind = cityFortLevel;
    dataNote = cityBuff;
    dataX = cityPicPosX;
    dataFlag = dataHeight;
  }

  static void loadInfoRecord(long id, String name, byte level, short x, short y,
                             String behalfArmyId, int armyPosiX, int armyPosiY,
                             String[] gotoArmyId, byte[] gotoArmyNum, byte[] tip,
                             int[] retreatIsSuc, byte[] isMass, short[] massRole)
  {
    panelType = 2;
    fiefId = id;
    fiefName = name;
    fiefLevel = level;
    fiefX = x;
    fiefY = y;
    infoDesc = behalfArmyId;
    infoA = armyPosiX;
    infoB = armyPosiY;
    infoLabels = gotoArmyId;
    infoBytesA = gotoArmyNum;
    infoBytesB = tip;
    infoInts = retreatIsSuc;
    infoBytesC = isMass;
    infoShorts = massRole;
  }

  /**
   * 从指定缓冲区读取列表数据
   */
  public static void loadTable(String table)
  {
    // Fields are read strictly in the order the sender wrote them; in each row expedAltNames comes
    // right after expedMaxIds, not last, and any change here shifts every later read.
    bannerCount = DataReader.readShort(table);
    bannerTotal = DataReader.readShort(table);
    // The row count is a signed byte, so a value above 127 reads as negative and the array
    // allocations below throw NegativeArraySizeException.
    byte cityCount = DataReader.readByte(table);
    armyIds2 = new long[cityCount];
    expedNames = new String[cityCount];
    expedPowerIds = new short[cityCount];
    tableBytesA = new byte[cityCount];
    expedMinIds = new short[cityCount];
    expedMaxIds = new short[cityCount];
    tableIntsA = new int[cityCount];
    tableIntsB = new int[cityCount];
    tableSubBytesA = new byte[cityCount][];
    tableSubShortsA = new short[cityCount][];
    tableSubBytesB = new byte[cityCount][];
    expedUnitNames = new String[cityCount][];
    expedUnitPowers = new short[cityCount][];
    expedUnitLevels = new byte[cityCount][];
    expedUnitKinds = new byte[cityCount][];
    expedUnitTypes = new byte[cityCount][];
    expedUnitCounts = new int[cityCount][];
    expedAltNames = new String[cityCount];
    for(int m = 0; m < cityCount; ++m)
    {
      armyIds2[m] = DataReader.readLong(table);
      expedNames[m] = DataReader.readString(table);
      expedPowerIds[m] = DataReader.readShort(table);
      tableBytesA[m] = DataReader.readByte(table);
      expedMinIds[m] = DataReader.readShort(table);
      expedMaxIds[m] = DataReader.readShort(table);
      expedAltNames[m] = DataReader.readString(table);
      tableIntsA[m] = DataReader.readInt(table);
      tableIntsB[m] = DataReader.readInt(table);
      byte n = DataReader.readByte(table);
      (tableSubBytesA)[m] = new byte[n];
      (tableSubShortsA)[m] = new short[n];
      (tableSubBytesB)[m] = new byte[n];
      for(int i1 = 0; i1 < n; ++i1)
      {
        (tableSubBytesA)[m][i1] = DataReader.readByte(table);
        (tableSubShortsA)[m][i1] = DataReader.readShort(table);
        (tableSubBytesB)[m][i1] = DataReader.readByte(table);
      }
      int id2 = DataReader.readByte(table);
      (expedUnitNames)[m] = new String[id2];
      (expedUnitPowers)[m] = new short[id2];
      (expedUnitLevels)[m] = new byte[id2];
      (expedUnitKinds)[m] = new byte[id2];
      (expedUnitTypes)[m] = new byte[id2];
      (expedUnitCounts)[m] = new int[id2];
      for(int i2 = 0; i2 < id2; ++i2)
      {
        (expedUnitNames)[m][i2] = DataReader.readString(table);
        (expedUnitPowers)[m][i2] = DataReader.readShort(table);
        (expedUnitLevels)[m][i2] = DataReader.readByte(table);
        (expedUnitKinds)[m][i2] = DataReader.readByte(table);
        (expedUnitTypes)[m][i2] = DataReader.readByte(table);
        (expedUnitCounts)[m][i2] = DataReader.readInt(table);
      }
    }
    // Set to the row count, which is one past the last valid row index; showPointHint runs only
    // after every array is filled.
    expedSelectIndex = cityCount;
    showPointHint();
    expedFlagByte = 0;
    loaded = false;
  }

  public static void writeSaveData(String saveName, byte flag)
  {
    DataReader.writeLong(saveName, expedTimeKeyLong);
    // armyScale is truncated to a byte here.
    DataReader.writeByte(saveName, (byte)armyScale);
    // markedCount is written as the id count, but the loop below skips negative ids, so it must
    // equal the number of non-negative entries in armyIdList for a reader to stay aligned.
    DataReader.writeByte(saveName, markedCount);
    for(int j = 0; j < armyIdList.length; ++j)
    {
      if(armyIdList[j] < 0)
        continue;
      DataReader.writeLong(saveName, armyIdList[j]);
    }
    DataReader.writeByte(saveName, flag);
  }

  public static void sendReqEnemyCountryCityList(String countryId, int pageNum)
  {
    DataReader.begin("reqEnemyCountryCityList");
    DataReader.writeByte("reqEnemyCountryCityList", (byte)1);
    DataReader.writeString("reqEnemyCountryCityList", countryId);
    DataReader.writeByte("reqEnemyCountryCityList", (byte)pageNum);
    byte[] DEData = DataReader.toBytes("reqEnemyCountryCityList");
    DataReader.release("reqEnemyCountryCityList");
    PacketQueue.add((short) 5458, DEData);
  }

  public static void sendBathAddArmy(long[] armyId)
  {
    DataReader.begin("reqBathAddArmy");
    DataReader.writeByte("reqBathAddArmy", (byte)armyId.length);
    for(int m = 0; m < armyId.length; ++m)
    {
      DataReader.writeLong("reqBathAddArmy", armyId[m]);
    }
    byte[] DEData = DataReader.toBytes("reqBathAddArmy");
    DataReader.release("reqBathAddArmy");
    PacketQueue.add((short) 4649, DEData);
  }

  public static void startMarch(long[] citeId, int citeOwnerId, int scrollY,
                                int scrollX, long attackId, byte attackType)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = 0;
    attackTextA = "";
    attackTextB = null;
    expedPending = 0;
    listScroll = scrollY;
    frameCounter = scrollX;

    // A non-positive attackId falls back to the selected id, and if nothing is selected (-1) to
    // the id of role 0.
    if(attackId <= 0)
    {
      expedTimeKeyLong = FiefPanel.getSelectedItemId();
      if(expedTimeKeyLong == -1l)
      {
        expedTimeKeyLong = CityData.getCityId(0);
      }
    }
    else
    {
      expedTimeKeyLong = attackId;
    }

    // A non-positive attackType gives a scale of 1.
    armyScale = (attackType > 0) ? (int)attackType : 1;
    pendingAction = (byte)0;
    scheduleTick(expedTimeKeyLong);
    long[] army = WorldDataStore.listFor(expedTimeKeyLong, 0);
    // With no army for this key, errorCode 10 goes with the adjust menu; otherwise errorCode 8
    // goes with the sweep UI.
    if((army == null) || (army.length <= 0))
    {
      initAdjustMenu();
      errorCode = 10;
    }
    else
    {
      errorCode = 8;
      setupSweepUi();
    }
  }

  public static void startRecordFight(long[] citeId, int citeOwnerId, long cityFrameName, String expedId)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = cityFrameName;
    attackTextA = expedId;
    attackTextB = null;
    // Only owner kind 8 sets expedPending to 1, which later calls receive.
    if(citeOwnerId == 8)
    {
      expedPending = 1;
    }
    else
    {
      expedPending = 0;
    }
    // A valid cursor with a role id of 0 or more is required before anything is sent or opened;
    // otherwise the flow goes to target selection with errorCode 9.
    if((cityCursor >= 0) && (CityData.getCityId(cityCursor) >= 0l))
    {
      if(armyIds != null)
      {
        // attackTimeA is sent in the city id slot of the pre-tip request.
        sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
        String menuSetting = TextRes.get(615, "di_联网出征信息", (String[][]) null);
        TipDialog.showWaiting(menuSetting);
      }
      else if(checkArmyStatus(expedTimeKeyLong, expedPending) > 0)
      {
        errorCode = 8;
        openExpedMenu();
      }
      else
      {
        initAdjustMenu();
        errorCode = 10;
      }
    }
    else
    {
      barTop = 0;
      errorCode = 9;
      prepareAttackTargets(expedPending);
    }
  }

  static void startRecordFightWithName(long[] citeId, int citeOwnerId, long attackDuration,
                                       String cityFrameName, String expedId)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = attackDuration;
    attackTextA = cityFrameName;
    // Unlike startRecordFight, the second text is kept in attackTextB instead of null.
    attackTextB = expedId;
    if(citeOwnerId == 8)
    {
      expedPending = 1;
    }
    else
    {
      expedPending = 0;
    }
    if((cityCursor >= 0) && (CityData.getCityId(cityCursor) >= 0l))
    {
      if(armyIds != null)
      {
        sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
        String menuSetting = TextRes.get(615, "di_联网出征信息", (String[][]) null);
        TipDialog.showWaiting(menuSetting);
      }
      else if(checkArmyStatus(expedTimeKeyLong, expedPending) > 0)
      {
        errorCode = 8;
        openExpedMenu();
      }
      else
      {
        initAdjustMenu();
        errorCode = 10;
      }
    }
    else
    {
      barTop = 0;
      errorCode = 9;
      prepareAttackTargets(expedPending);
    }
  }

  /**
   * 初始化&新建捕获菜单数据
   */
  static void setupCaptureSlots()
  {
    // panelRect must hold at least four values; only the first four are copied.
    short[] rect = {
        ExpeditionPanel.panelRect[0], ExpeditionPanel.panelRect[1],
        ExpeditionPanel.panelRect[2], ExpeditionPanel.panelRect[3]
    };
    WidgetManager.remove("capture");

    // Items are added only when the layout succeeds, and only the first four rows of attackPairIds
    // are used here.
    if(WidgetManager.create("capture", rect))
    {
      WidgetManager.addTab("capture", (attackPairIds)[0], null);
      WidgetManager.addTab("capture", (attackPairIds)[1], null);
      WidgetManager.addTab("capture", (attackPairIds)[2], null);
      WidgetManager.addTab("capture", (attackPairIds)[3], null);
    }
    // The menu is drawn whether or not layout succeeded, and the capture state is reset only after
    // the draw.
    drawCaptureMenu(0);
    tab = captureState2 = -1;
    listCount = 0;
    captureState = 0;
  }

    // 攻城略地：国家/城池/封地等列表的浏览，以及攻击、侦查、收藏流程
    static final int MODE_IDLE = 0;
    static final int MODE_ACTIVE = 1;
    static final int MODE_COUNTRY = 3;
    static final int MODE_LIST = 5;
    static final int MODE_DETAIL = 7;
    static final int MODE_MAP = 8;
    static final int MODE_CLOSE = 9;
    static final int MODE_FAVORITE = 10;
    static final int MODE_EXTRA = 14;
    static int resultCount;
    static String targetNote;
    static String command;
    // 0 = 焦点在列表，1 = 焦点在按钮
    static int focus;
    static int tab;
    static short savedPage;
    static int cityIndex;
    static int playerIndex;
    static int step;
    static int pageCount;
    static int page;
    static String[] cityNames;
    static byte[] cityCountries;
    static short[] cityXs;
    static short[] cityYs;
    static short[] cityFiefCounts;
    static String cityTag;
    static String selectedCityName;
    static long[] playerFiefIds;
    static String playerCityInfo;
    static String[] playerFiefNames;
    static byte[] playerFiefLevels;
    static String[] playerCityNames;
    static short[] playerCityXs;
    static short[] playerCityYs;
    static byte[] playerCityCountries;
    /**
     * Padding scales with screen width: 5 at 240 pixels, 10 at 480. pageTextWidth is then 50 and
     * 60.
     */
    static int padding = ExpeditionPanel.screenWidth * 5 / 240;
    static int pageTextWidth = ExpeditionPanel.padding * 2 + 40;
    static short[] textIds = {2969, 2970, 2971, 2972, 2973, 2974};

    /**
     * Runs one frame of input for the capture screen. It returns -1 while the screen stays open
     * and 0 once the tab bar is closed. Focus 0 drives the scroll list and focus 1 drives the
     * button group.
     */
    static int handleCaptureInput() {
        int result = 0;
        int eventType = TipDialog.checkTimer();
        int pressed;
        if (eventType == 0) {
            // prevTab is read before TabBar.update so a tab switch can be detected. On a switch,
            // the old list is not polled; the new tab's first page is requested instead (tab 0
            // gives list type 0, tab 1 gives 3, tab 2 gives 5, tab 3 gives 6).
            int prevTab = tab;
            WidgetManager.update("capture", 3);
            captureState2 = tab = WidgetManager.getSelected("capture");
            if (ViewBridge.isKeyDown(262144)) {
                focus = 1;
                command = "capturefief_return";
                TipDialog.markTimer();
                // When focus jumps to the buttons, the cursor is placed on the last used line:
                // findFreeLine minus one.
                MenuManager.setCursor("capturefief", MenuManager.findFreeLine("capturefief") - 1);
                ViewBridge.resetInput();
            }
            byte cursor = MenuManager.getCursor("capturefief");
            drawCaptureMenu(cursor);
            // With the cursor on the first button, key 1 hands focus back to the list. Returning
            // at once keeps this frame's input from reaching anything else.
            if (cursor == 0 && focus == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                focus = 0;
                ViewBridge.resetInput();
                return -1;
            }
            // pollLine returns a button name with one trailing digit, which is stripped to get the
            // command: "capturefief_up2" gives "capturefief_up". Suffix 2 is a press and is acted
            // on below. Suffix 1 only records the command and moves focus to the buttons. On a
            // later page with an empty list, the input is dropped instead.
            String line = MenuManager.pollLine("capturefief", focus == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                focus = 1;
                command = line.substring(0, line.length() - 1);
                pressed = 1;
            } else {
                if (line.endsWith("1")) {
                    if (cityPage > 1 && listCount <= 0) {
                        ViewBridge.resetInput();
                    } else {
                        focus = 1;
                        command = line.substring(0, line.length() - 1);
                    }
                    return -1;
                }
                pressed = 0;
            }
            if (prevTab == tab) {
                int listState = updateList();
                if (listState == 1) {
                    focus = 1;
                } else if (listState == 0) {
                    focus = 0;
                }
            } else if (tab == 0) {
                setRowHeight(0);
                dispatchMode(0, 1);
                buildList();
            } else if (tab == 1) {
                setRowHeight(0);
                dispatchMode(3, 1);
                buildList();
            } else if (tab == 2) {
                setRowHeight(0);
                dispatchMode(5, 1);
                buildList();
            } else if (tab == 3) {
                setRowHeight(0);
                dispatchMode(6, 1);
                buildList();
            }
        } else {
            pressed = 0;
        }
        // Event type 2 counts as a press, so it runs the same action as a button line ending in
        // "2".
        if (pressed != 0 || eventType == 2) {
            if (focus == 0) {
                openCaptureRow();
            } else if (focus == 1) {
                // Paging only works on tab 0 and stays within 1..pageCount.
                if (command.equals("capturefief_up") && cityPage > 1) {
                    if (tab == 0) {
                        setRowHeight(1);
                        dispatchMode(listType, cityPage - 1);
                    } else if (tab != 1 && tab != 2 && tab == 3) {}
                } else if (command.equals("capturefief_down") && cityPage < cityCount) {
                    if (tab == 0) {
                        setRowHeight(1);
                        dispatchMode(listType, cityPage + 1);
                    } else if (tab != 1 && tab != 2 && tab == 3) {}
                } else if (command.equals("capturefief_return")) {
                    // On tab 0, Return steps back one level: fiefs go to cities, and cities go to
                    // countries. It reloads the page that savedPage recorded when the row was
                    // opened. At the country level the screen closes. While the list is still
                    // loading (listCount -1), the step back is skipped.
                    if (tab == 0) {
                        if (listType == 0) {
                            ViewBridge.clearInput();
                            WidgetManager.remove("capture");
                            return result;
                        }
                        if (listCount != -1) {
                            listType--;
                            setRowHeight(0);
                            dispatchMode(listType, savedPage);
                        }
                    } else if (tab == 1) {
                        // On tab 1 the player list (type 3) is the top level, so Return closes the
                        // screen there. From the player-fief list (type 4) it drops to type 3 and
                        // reloads page 1.
                        if (listType == 3) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                        listType--;
                        if (listType == 3) {
                            setRowHeight(0);
                            dispatchMode(3, 1);
                        }
                    } else {
                        // Tabs 2 and 3 have a single level, so Return always closes the screen.
                        if (tab == 2) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                        if (tab == 3) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                    }
                }
            }
        }
        return -1;
    }

    static void drawCapture() {
        drawFiefHeader();
        WidgetManager.draw("capture");
        MenuManager.drawList("capturefief", focus == 1, false);
        if (tab == 0) {
            // 页码 "当前页/总页数" 画在下一页与返回按钮之间
            int buttonY = MenuManager.getLineY("capturefief", "capturefief_up");
            int returnX = MenuManager.getLineX("capturefief", "capturefief_return");
            int downX = MenuManager.getLineX("capturefief", "capturefief_down");
            // This centres a block pageTextWidth + 30 wide between the down and return buttons,
            // then starts the text pageTextWidth further right. With downX 100, returnX 200 and
            // pageTextWidth 50: startX = (200-100-50-30)/2+100 = 110, so x = 160. The page number,
            // slash icon and page count follow each other, each shifted by the width the previous
            // call returned.
            int startX = (returnX - downX - pageTextWidth - 30) / 2 + downX;
            int x = pageTextWidth + startX;
            int pageWidth = TipDialog.drawIntNumber(1, cityPage, -1, x, buttonY + 3, true);
            int slashWidth = TipDialog.drawDigit(11, 1, x + pageWidth, buttonY + 3);
            TipDialog.drawIntNumber(1, cityCount, -1, x + pageWidth + slashWidth, buttonY + 3, true);
        }
        drawItems();
    }

    static void buildList() {
        // A new four-entry array is built from attackListBounds, so it must hold at least four
        // values: x, y, width, height.
        short[] area = {attackListBounds[0], attackListBounds[1], attackListBounds[2], attackListBounds[3]};
        int itemHeight = 55;
        // Fief rows (type 2) are 60 pixels high; every other list type uses 55.
        if (listType == 2) {
            itemHeight = 60;
        }
        ListWidget.remove("capturecountry");
        // Rows are added only if the list was created. When listCount is -1 the loop adds none.
        if (ListWidget.create("capturecountry", area) == 0) {
            for (int i = 0; i < listCount; i++) {
                ListWidget.addRow("capturecountry", itemHeight);
            }
        }
        ListWidget.setSelected("capturecountry", 0);
        if (UiState.getInputMode() == 0) {
            focus = 0;
        }
    }

    /**
     * Returns 1 to move focus to the buttons, 0 to keep it on the list, and 2 for no change. While
     * listCount is -1 the glass overlay is on. If the list is empty or not loaded, focus on the
     * list is pushed to the buttons.
     */
    static int updateList() {
        int result = 1;
        if (listCount == -1) {
            TipDialog.enableGlass();
        }
        if (listCount <= 0) {
            if (focus == 0) {
                focus = 1;
                return result;
            }
        } else {
            selectedIndex = ListWidget.update("capturecountry", 3);
            // ScrollList.poll packs its result into one int. A value of 10000 or more is a
            // confirmed row, offset by 10000: 10003 opens row 3.
            if (selectedIndex >= 10000) {
                // 选中并确认
                selectedIndex -= 10000;
                openCaptureRow();
                ViewBridge.resetInput();
            } else {
                // A value of -100 or less holds a row index as -(index + 100), so -105 gives row
                // 5. This path puts focus on the list and returns 0 so the caller keeps it there.
                if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    focus = 0;
                    ViewBridge.resetInput();
                    return 0;
                }
                // An index equal to listCount means the cursor moved one past the last row.
                // Returning 1 makes the caller move focus to the buttons.
                if (selectedIndex == listCount && listCount > 0 || focus == 0 && listCount <= 0) {
                    return result;
                }
                // -1 means no row is selected yet. Defaulting to row 0 keeps a valid index for
                // openSelected and drawItems.
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
            }
        }
        return 2;
    }

    static void openCaptureRow() {
        // The current page is kept so Return can reload it after going back up a level.
        savedPage = (short) cityPage;
        if (listType == 0) {
            // Opening a row descends one level. Type 0 goes to 1 (cities of that country), type 1
            // goes to 2 (fiefs of that city), and type 3 goes to 4 (that player's fiefs). Types 2,
            // 4, 5 and 6 are leaves that open AttackInfo.
            recallKey = cityTitles[selectedIndex];
            countryIndex = selectedIndex;
            setRowHeight(0);
            dispatchMode(1, 1);
        } else if (listType == 1) {
            selectedCityName = cityNames[selectedIndex];
            cityIndex = selectedIndex;
            setRowHeight(0);
            dispatchMode(2, 1);
        } else if (listType == 2) {
            // States 1 and 2 only show a notice and never open AttackInfo. Any other state opens
            // the city's commands (comfiefState 2).
            if (eventFlags[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (eventFlags[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                comfiefState = 2;
                // The city arguments come from one level up: cityIndex is set when the city row
                // was opened.
                CityMenu.setCityBasics(selectedCityName, cityCountries[cityIndex], eventStartA, eventStartB, eventText,
                        cityTag, eventNames[selectedIndex], eventDescs[selectedIndex], eventTypes[selectedIndex],
                        eventFlagArr[selectedIndex], eventIds[selectedIndex], eventLevels[selectedIndex],
                        eventFlags[selectedIndex]);
            }
        } else if (listType == 3) {
            playerIndex = selectedIndex;
            setRowHeight(0);
            dispatchMode(4, 1);
        } else if (listType == 4) {
            // Here the check uses the player's state (playerIndex), not the selected fief row.
            if (officerStatus[playerIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (officerStatus[playerIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                comfiefState = 2;
                CityMenu.setCityBasics(jobTitles[selectedIndex], jobCodes[selectedIndex],
                        jobPosX[selectedIndex], jobPosY[selectedIndex], rewardTitle, officerNames[playerIndex],
                        jobNames[selectedIndex], armyKeys[playerIndex], officerLevels[playerIndex], 0,
                        officerIds[selectedIndex], jobLevels[selectedIndex], officerStatus[playerIndex]);
            }
        } else if (listType == 5) {
            if (heroStatus[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (heroStatus[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                comfiefState = 2;
                CityMenu.setCityBasics(heroNames[selectedIndex], (byte) 0, heroX[selectedIndex], heroY[selectedIndex],
                        heroTitles[selectedIndex], TextRes.get(185, "di_\u672a\u77e5", (String[][]) null),
                        heroCountries[selectedIndex], heroRankNames[selectedIndex], heroLevels[selectedIndex],
                        heroRanks[selectedIndex], heroIds[selectedIndex], heroGrades[selectedIndex],
                        heroStatus[selectedIndex]);
            }
        } else if (listType == 6) {
            if (archiveFlags[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (archiveFlags[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                comfiefState = 2;
                CityMenu.setCityBasics(archiveTypes[selectedIndex], (byte) 0, archiveAtk[selectedIndex],
                        archiveDef[selectedIndex], archiveOwners[selectedIndex], "\u672a\u77e5",
                        archiveNames[selectedIndex], archiveRefs[selectedIndex], archiveHp[selectedIndex],
                        eventFlagsB[selectedIndex], archiveIds[selectedIndex], archiveLevels[selectedIndex],
                        archiveFlags[selectedIndex]);
            }
        }
    }

    static void drawItems() {
        // With no rows, a single panel shows a prompt. listCount -1 gives the initial-list text,
        // and 0 gives the empty-list text.
        short x = attackListBounds[0];
        int y = attackListBounds[1];
        int width = attackListBounds[2] - 10;
        if (listCount <= 0) {
            String emptyText = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            String prompt = listCount == -1 ? TextRes.get(650, "di_\u521d\u59cb\u5217\u8868", (String[][]) null) : emptyText;
            TipDialog.drawPanel9(5, x, y, attackListBounds[2], attackListBounds[3]);
            y += 5;
            TipDialog.drawTextLine(prompt, x + 5, y, 0, 3381657);
        } else {
            // Row height is state[5] split evenly across the rows, minus 3 for the gap. For
            // example, 165 over 3 rows gives 52.
            int rowHeight = ListWidget.getBounds("capturecountry")[5] / ListWidget.getCount("capturecountry") - 3;
            ListWidget.drawScrollBar("capturecountry", x + width + 3, y, attackListBounds[3]);
            // The clip is saved here and restored after the loop, so rows scrolled partly out stay
            // inside the list area. The restore must stay after every draw.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, width, attackListBounds[3]);
            // Every row is shifted up by state[4] before drawing.
            int top = y - ListWidget.getBounds("capturecountry")[4];
            for (int i = 0; i < ListWidget.getCount("capturecountry"); i++) {
                int itemY = ListWidget.getItemY("capturecountry", i);
                // 只画可见的行
                if (itemY - ListWidget.getBounds("capturecountry")[4] <= attackListBounds[3]
                        && itemY - ListWidget.getBounds("capturecountry")[4] + rowHeight > 0) {
                    TipDialog.drawPanel9(5, x, top + itemY, width, rowHeight);
                    if (listType == 0) {
                        short flagImg = CityScene.getCountryCode(cityCodes[i]);
                        int imgW = ResHub.getImageWidth(flagImg, 0);
                        ResHub.drawRes(flagImg, x + 5, (rowHeight - ResHub.getImageHeight(flagImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(cityTitles[i] + "(" + cityCodes[i] + ")", x + imgW + 10, top + itemY + 5, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":" + (int) cityPools[i],
                                imgW + x + 10, top + itemY + rowHeight / 2, 0, 3381657);
                    } else if (listType == 1) {
                        short flagImg = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityCountries[i]), 0);
                        int imgW = ResHub.getImageWidth(flagImg, 0);
                        int imgH = ResHub.getImageHeight(flagImg, 0);
                        // substring(0, 1) throws if the country name is empty.
                        String countryInitial = RecordTable.cityName(cityCountries[i]).substring(0, 1);
                        ResHub.drawRes(flagImg, x + 5, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(cityNames[i] + "(" + countryInitial + " " + (int) cityXs[i] + "," + (int) cityYs[i] + ")" + cityTag, x + imgW + 10,
                                top + itemY + 5, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][]) null) + (int) cityFiefCounts[i], imgW + x + 10,
                                top + itemY + rowHeight / 2, 0, 3381657);
                    } else if (listType == 2) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, eventLevels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(eventNames[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) eventLevels[i]}})
                                + ")", x + imgW + 10, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + eventDescs[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) eventLevels[i]}})
                                + ")", x + imgW + 10, top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = eventFlags[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : eventFlags[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 10,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        // The status value is placed right after its label, using the label's
                        // measured width. State 0 uses the normal text colour; any other state
                        // uses the warning colour.
                        TipDialog.drawTextLine(statusText, x + imgW + 10 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, eventFlags[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 3) {
                        String gender = officerGenders[i] == 1 ? TextRes.get(221, "di_\u7537", (String[][]) null)
                                : TextRes.get(222, "di_\u5973", (String[][]) null);
                        int imgW = ResHub.getImageWidth(129, 0);
                        int imgH = ResHub.getImageHeight(129, 0);
                        ResHub.drawRes(TipDialog.resolveIcon(officerIcons[i], 0), x + 5, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(armyKeys[i] + "(" + gender + ","
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) officerLevels[i]}})
                                + ")", x + imgW + 10, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":" + officerCountries[i] + "(" + officerNames[i] + ")",
                                x + imgW + 10, top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = officerStatus[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : officerStatus[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 10,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 10 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, officerStatus[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 4) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, jobLevels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        int imgH = ResHub.getImageHeight(levelImg, 0);
                        ResHub.drawRes(levelImg, padding + x, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(jobNames[i], x + imgW + padding * 2, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":" + (int) jobLevels[i], imgW + x + padding * 2,
                                top + itemY + rowHeight / 2, 0, 16383799);
                    } else if (listType == 5) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, heroGrades[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(heroCountries[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) heroGrades[i]}})
                                + ")", x + imgW + 15, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + heroRankNames[i] + "("
                                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) heroLevels[i]}}) + ")", x + imgW + 15, top + itemY + rowHeight / 3, 0,
                                3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = heroStatus[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : heroStatus[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 15,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 15 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, heroStatus[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 6) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, archiveLevels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(archiveNames[i] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) archiveLevels[i]}}) + ")", x + imgW + 15, top + itemY, 0,
                                8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + archiveRefs[i] + "("
                                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) archiveHp[i]}}) + ")", x + imgW + 15,
                                top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = archiveFlags[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : archiveFlags[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 15,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 15 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, archiveFlags[i] == 0 ? 3381657 : 16383799);
                    }
                    // 选中高亮框（焦点在列表时）
                    if (selectedIndex == i && focus == 0) {
                        TipDialog.drawPanel9(3, x - 2, itemY + top - 3, width + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * attackPhase 0 is the info view that updateAttack starts from.
     */
    static void initAttack() {
        attackRound = 3;
        attackPhase = 0;
        clearAttackList();
    }

    /**
     * A state machine with states 0 (info), 2 (action menu), 4 (battle), 8 (waiting on the scout
     * dialog) and 10 (favourite choice). While a tip is showing, nothing else runs until
     * pollTimeout returns 0 or more. It returns -1 normally, and -100 when the battle reports
     * -100. In state 0 it returns whatever updateAttackInfo returns.
     */
    static int updateAttack() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (attackPhase == 0) {
                return handleAttackInput();
            }
            if (attackPhase == 2) {
                int choice = handleAttackInfoInput();
                // -100 leaves the menu and removes its button list. 0 starts the attack and moves
                // to state 4. 1 asks for scout info and waits in state 8. 2 adds the favourite
                // with the last argument 0 and stays in the menu.
                if (choice == -100) {
                    attackPhase = 0;
                    MenuManager.removeList("attackinfo", true);
                } else if (choice == 0) {
                    startRecordFightWithName(null, 0, attackTargetId, cityName, targetNote);
                    attackPhase = 4;
                } else if (choice == 1) {
                    attackPhase = 8;
                    TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                    sendReqDetectConsume(expedTimeKeyLong, 0, attackTargetId, cityName);
                } else if (choice == 2) {
                    CityMenu.setSelectedCity(3);
                    selectTimed(1, attackTargetId, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                }
            } else if (attackPhase == 4) {
                int battleResult = tickState();
                if (battleResult == 0) {
                    attackPhase = 0;
                    clearAttackList();
                } else if (battleResult == -100) {
                    return -100;
                }
            } else if (attackPhase == 8) {
                // In the dialog, 1 goes back to the menu and 0 sends the scout request before
                // going back. Any other value keeps waiting.
                int dialogResult = TipDialog.pollTimeout();
                if (dialogResult == 1) {
                    attackPhase = 2;
                } else if (dialogResult == 0) {
                    TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                    attackPhase = 2;
                    sendReqDetect(expedTimeKeyLong, 0, attackTargetId);
                }
            } else if (attackPhase == 10) {
                // Choice 0 returns to the menu. Choice 1 calls setFavorite with the last argument
                // 1 and stays in state 10.
                int choice = RoleManager.pollInfoSelection();
                if (choice == 0) {
                    attackPhase = 2;
                } else if (choice == 1) {
                    selectTimed(1, attackTargetId, 1);
                    TipDialog.showWaiting(TextRes.get(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][]) null));
                }
            }
        }
        return -1;
    }

  /**
   * Static state, input handling and drawing for the attack list and its detail view; runPhase picks
   * what to draw from attackPhase.
   */
  static int attackPhase;
  
  static int infoValue;
  
  static int infoFocus;
  
  static byte attackSelect;
  
  static short[] attackPanelRect;
  
  static int rowHeight = TipDialog.getFrameHeight(8);
  
  static long listAccumulator = 0L;
  
  static int panelValue;
  
  /**
   * Only phases 0, 2, 4, 8 and 10 draw anything. The tip box is drawn last so it sits on top of
   * the phase, which means phase 8 draws it twice while tipShowing is set.
   */
  static void runPhase() {
    if (attackPhase == 0) {
      drawAttack();
    } else if (attackPhase == 2) {
      drawAttackInfo();
    } else if (attackPhase == 4) {
      drawCountry();
    } else if (attackPhase == 8) {
      TipDialog.drawTipBox();
    } else if (attackPhase == 10) {
      RoleManager.drawPopup();
    } 
    if (TipDialog.tipShowing)
      TipDialog.drawTipBox(); 
  }
  
  /**
   * Builds the detail view: the header binding, four buttons along the bottom row and a scrolling
   * text window above them.
   */
  static void initAttackInfo() {
    String[] attackinfoStrings = { "attackinfoattack", "attackinfodetect", "attackinfocol", "attackinfreturn" };
    int heightTmp = ResHub.getImageHeight(1876, 0);
    // Stored as x, y, width, height, starting below the header image. drawAttackInfo and the
    // window rect index it in that order.
    attackPanelRect = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + heightTmp + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - heightTmp - 10) };
    short[][] addStrings = { { 2139, 2138 }, { 3288, 3287 } };
    WidgetManager.remove("attackinfo");
    WidgetManager.create("attackinfo", new short[] { (short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)TipDialog.layoutWidth, (short)TipDialog.layoutBottom });
    for (int i = 0; i < addStrings.length; i++)
      WidgetManager.addTab("attackinfo", addStrings[i], ""); 
    WidgetManager.select("attackinfo", 1);
    MenuManager.removeList("attackinfo", true);
    TextItemStore.addIconItem(attackinfoStrings[0], 8, 2604, 2604, "", buttonWidth);
    TextItemStore.addIconItem(attackinfoStrings[1], 8, 2623, 2623, "", buttonWidth);
    if (CityMenu.hideCollect) {
      TextItemStore.addIconItem(attackinfoStrings[2], 8, 3255, 3255, "", buttonWidth);
    } else {
      TextItemStore.addIconItem(attackinfoStrings[2], 8, 2614, 2614, "", buttonWidth);
    } 
    TextItemStore.addIconItem(attackinfoStrings[3], 8, 2547, 2547, "", buttonWidth);
    // Button positions are only set when addList returns 0.
    if (MenuManager.addList("attackinfo") == 0) {
      int attackinfoY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - rowHeight;
      int attackinfoX = TipDialog.layoutX + 5;
      // This is the gap between four buttons spread across the width. With layoutWidth 240 and
      // buttonWidth 50 it is (240 - 10 - 200) / 3 = 10, giving x + 5, + 65, + 125, + 185. If the
      // buttons do not fit, the gap goes negative and they overlap.
      int diffWidth = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[0], attackinfoX, attackinfoY);
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[1], attackinfoX + diffWidth + buttonWidth, attackinfoY);
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[2], attackinfoX + (diffWidth + buttonWidth) * 2, attackinfoY);
      // The last button is right-aligned rather than placed by the gap, so it still meets the
      // right margin when the division rounds down.
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[3], attackinfoX + TipDialog.layoutWidth - 10 - buttonWidth, attackinfoY);
    } 
    GaugeRegistry.remove("attackinfo");
    // The window stops 5 + rowHeight short of the panel bottom so it never covers the button row.
    GaugeRegistry.register("attackinfo", new short[] { attackPanelRect[0], attackPanelRect[1], attackPanelRect[2], (short)(attackPanelRect[3] - 5 - rowHeight) });
    // Focus starts on the buttons. Setting attackSelect to -1 makes the first input pass see a tab
    // change and set the scroll range.
    infoFocus = 1;
    attackSelect = -1;
  }
  
  /**
   * Returns -1 while the view stays open, the index of the pressed button, or -100 for the return
   * button.
   */
  static int handleAttackInfoInput() {
    int cursorRet = 2;
    byte preSelect = attackSelect;
    WidgetManager.update("attackinfo", 3);
    attackSelect = (byte)WidgetManager.getSelected("attackinfo");
    // Keys are only handled when the tab has not changed. On a tab change, that pass only resizes
    // the scroll range.
    if (attackSelect == preSelect) {
      // Whichever of the window and the button list has focus is polled with mode 3, and the other
      // with 2.
      if (GaugeRegistry.handleInput("attackinfo", (infoFocus == 0) ? 3 : 2) == 2 || GaugeRegistry.getValues("attackinfo")[7] < GaugeRegistry.getValues("attackinfo")[3])
        infoFocus = 1; 
      if (ViewBridge.isKeyDown(131072)) {
        TipDialog.markTimer();
        MenuManager.setCursor("attackinfo", 0);
        ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
        TipDialog.markTimer();
        MenuManager.setCursor("attackinfo", MenuManager.findFreeLine("attackinfo") - 1);
        ViewBridge.resetInput();
      } 
      // Pressing key 1 on the first button moves focus up into the text window.
      if (infoFocus == 1 && 
        MenuManager.getCursor("attackinfo") == 0 && (
        ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
        infoFocus = 0;
        ViewBridge.resetInput();
      } 
      String returnAttack = MenuManager.pollLine("attackinfo", (infoFocus == 1) ? 3 : cursorRet);
      // A polled line ending in "2" means the button was activated.
      if (returnAttack.endsWith("2")) {
        // a click left pending by the back key above (it marks the timer) is not the next screen's
        TipDialog.resetTimer();
        byte cursor = MenuManager.getCursor("attackinfo");
        // the fourth button is the return button
        if (cursor == 3)
          cursor = -100; 
        return cursor;
      } 
    } else if (attackSelect == 0) {
      // These heights bound the scrolling of the text drawn by drawAttackInfo for each tab. Tab 1
      // draws at most 3 + 1 + 2 + 4 = 10 lines, so 11 lines leaves one spare. Keep them in step
      // when lines are added there.
      int printY = lineHeight * 3 + 60;
      GaugeRegistry.setRange("attackinfo", attackPanelRect[2], printY);
    } else if (attackSelect == 1) {
      int printY = lineHeight * 11;
      GaugeRegistry.setRange("attackinfo", attackPanelRect[2], printY);
    } 
    return -1;
  }
  
  static void drawAttackInfo() {
    TipDialog.drawPanel9(5, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
    TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2784, false);
    WidgetManager.draw("attackinfo");
    MenuManager.drawList("attackinfo", (infoFocus == 1), false);
    TipDialog.drawPanel9(5, attackPanelRect[0], attackPanelRect[1], attackPanelRect[2], attackPanelRect[3] - 5 - rowHeight);
    GaugeRegistry.draw("attackinfo", attackPanelRect[0] + attackPanelRect[2] - 10, attackPanelRect[1] + 3, attackPanelRect[3] - 11 - rowHeight);
    // Index 5 is the scroll offset. It is subtracted from the start y so content moves up as the
    // window scrolls.
    short yValue = GaugeRegistry.getValues("attackinfo")[5];
    int currentX = attackPanelRect[0] + 5;
    int currentY = attackPanelRect[1] + 5;
    // The caller's clip is saved here and restored at the end. Any early return added in between
    // would leave the clip narrowed.
    int[] indextList = GraphicsFacade.getClipBounds();
    GraphicsFacade.setClip(currentX, currentY - 3, attackPanelRect[2], attackPanelRect[3] - 15 - rowHeight);
    currentY -= yValue;
    if (attackSelect == 0) {
      TipDialog.drawTextLine(cityName, currentX, currentY, 0, 8321219);
      TipDialog.drawTextLine("(" + cityX + "," + cityY + ")", GraphicsFacade.stringWidth(cityName) + currentX, currentY, 0, 8321219);
      currentY += lineHeight;
      String titleTag = attackTargetName;
      // An empty target name shows the placeholder text instead.
      if (titleTag.equals(""))
        titleTag = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null); 
      // titleString and infoString are parallel arrays drawn row by row, so they must stay the
      // same length.
      String[] titleString = { 
          TextRes.get(190, "di_\u89c4\u6a21", (String[][])null), String.valueOf(TextRes.get(2093, "di_\u56fd\u5bb6", (String[][])null)) + ":", 
          TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null), TextRes.get(193, "di_\u5929\u8d4b", (String[][])null), 
          TextRes.get(194, "di_\u7a0e\u7387", (String[][])null), String.valueOf(TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][])null)) + ":", 
          String.valueOf(TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)) + ":" };
      String[] infoString = { 
          String.valueOf(RecordTable.cityName(cityLevel)), attackTargetCode, titleTag, String.valueOf(RecordTable.getItemTitle(cityKind)) + "+" + bonusPercent + "%", 
          TextRes.get(185, "di_\u672a\u77e5", (String[][])null), String.valueOf(ownedCities) + "/ " + rowX, 
          TextRes.get(185, "di_\u672a\u77e5", (String[][])null) };
      for (int i = 0; i < titleString.length; i++) {
        TipDialog.drawTextLine(titleString[i], currentX, currentY + lineHeight * i, 0, 3381657);
        TipDialog.drawTextLine(infoString[i], currentX + GraphicsFacade.stringWidth(titleString[i]), currentY + lineHeight * i, 0, 3328089);
      } 
    } else if (attackSelect == 1) {
      String[] titleString = { String.valueOf(TextRes.get(642, "di_\u9a7b\u9632\u5c06\u9886", (String[][])null)) + ":", 
          String.valueOf(TextRes.get(2080, "di_\u9053\u8def", (String[][])null)) + "\uFF1A", 
          TextRes.get(130, "di_\u57ce\u5899", (String[][])null) };
      String[] infoString = { String.valueOf(ownedCities) + "/" + fortCount, guardCount + "", rowMaxA + "" };
      for (int i = 0; i < titleString.length; i++) {
        TipDialog.drawTextLine(titleString[i], currentX, currentY + lineHeight * i, 0, 3381657);
        TipDialog.drawTextLine(infoString[i], currentX + GraphicsFacade.stringWidth(titleString[i]), currentY + lineHeight * i, 0, 16383799);
      } 
      currentY += lineHeight * titleString.length;
      // The ally block is only shown when allyChance is positive. allyRange must then hold at
      // least two entries.
      if (allyChance > 0) {
        TipDialog.drawTextLine(TextRes.get(643, "di_\u540d\u5c06\u534f\u9632", (String[][])null), currentX, currentY, 0, 3328089);
        currentY += lineHeight;
        String[] arrayOfString = { TextRes.get(644, "di_\u534f\u9632\u51e0\u7387", (String[][])null), 
            TextRes.get(645, "di_\u540d\u5c06\u6570\u91cf", (String[][])null) };
        String[] arrayOfString1 = { String.valueOf(allyChance) + "%", String.valueOf(allyRange[0]) + "-" + allyRange[1] };
        for (int i = 0; i < arrayOfString.length; i++) {
          TipDialog.drawTextLine(arrayOfString[i], currentX, currentY + lineHeight * i, 0, 3328089);
          TipDialog.drawTextLine(arrayOfString1[i], currentX + GraphicsFacade.stringWidth(arrayOfString[i]), currentY + lineHeight * i, 0, 3328089);
        } 
        currentY += arrayOfString.length * lineHeight;
      } 
      TipDialog.drawTextLine(TextRes.get(646, "di_\u653b\u514b\u5956\u52b1", (String[][])null), currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      // rewardTotals is shown in the order 2, 0, 1.
      TipDialog.drawTextLine(String.valueOf(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null)) + "+" + rewardTotals[2], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      TipDialog.drawTextLine(String.valueOf(TextRes.get(647, "di_\u56fd\u5e93\u94dc\u94b1", (String[][])null)) + "+" + rewardTotals[0], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      TipDialog.drawTextLine(String.valueOf(TextRes.get(648, "di_\u56fd\u5e93\u7cae\u98df", (String[][])null)) + "+" + rewardTotals[1], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
    } 
    GraphicsFacade.setClip(indextList[0], indextList[1], indextList[2], indextList[3]);
  }
  
  static long[] attackSeedList;
  
  static long[] attackIdList;
  
  static short[] attackFlagList;
  
  static String attackNote;
  
  /**
   * Rebinds the "attack" list to a copy of panelRect and resets to an empty list: no cursor, zero
   * entries, focus on the list. Item bindings are only set when setRect returns true.
   */
  static void clearAttackList() {
    short[] curAttackListBounds = { panelRect[0], panelRect[1], panelRect[2], panelRect[3] };
    WidgetManager.remove("attack");
    if (WidgetManager.create("attack", curAttackListBounds)) {
      WidgetManager.addTab("attack", attackPairIds[4], null);
      WidgetManager.addTab("attack", attackPairIds[2], null);
      WidgetManager.addTab("attack", attackPairIds[3], null);
    } 
    drawAttackButtons(0);
    attackCursor = -1;
    pendingAction3 = 0;
    attackMode2 = 0;
  }
  
  static byte attackCursor;
  
  static String attackCommand;
  
  static final int panelTabMain = 11;
  
  static final int panelTabAlt = 12;
  
  static final int MODE_REPORT = 14;
  
  static final int panelTabFourth = 16;
  
  /**
   * Returns 0 after the return button removes the list, otherwise -1. Input is only polled at
   * timer state 0. State 2 replays the last attackCommand.
   */
  static int handleAttackInput() {
    int cursorIndex = 3;
    boolean hasCommand;
    String[] cmdArr = { "attackup", "attackdown", "attackreturn" };
    int keyState = TipDialog.checkTimer();
    if (keyState == 0) {
      // A pendingAction3 of -1 is a separate state from 0; drawAttackList shows different text for
      // each.
      if (pendingAction3 == -1)
        TipDialog.enableGlass(); 
      byte mouseStatus = attackCursor;
      WidgetManager.update("attack", 3);
      attackCursor = (byte)WidgetManager.getSelected("attack");
      // This key jumps to the last button and moves focus to the buttons.
      if (ViewBridge.isKeyDown(262144)) {
        attackMode2 = 1;
        attackCommand = cmdArr[2];
        TipDialog.markTimer();
        MenuManager.setCursor("attack", MenuManager.findFreeLine("attack") - 1);
        ViewBridge.resetInput();
      } 
      byte activated = MenuManager.getCursor("attack");
      drawAttackButtons(activated);
      // Pressing key 1 on the first button hands focus back to the list without running a command.
      if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && 
        activated == 0 && attackMode2 == 1) {
        attackMode2 = 0;
        ViewBridge.resetInput();
        return -1;
      } 
      // A suffix of "2" means activated, and "1" means focused only, which moves focus to the
      // buttons. The single suffix character is stripped to get the command name.
      String list1 = MenuManager.pollLine("attack", ((attackMode2 != 1) ? 2 : cursorIndex));
      if (list1.endsWith("2")) {
        attackMode2 = 1;
        attackCommand = list1.substring(0, list1.length() - 1);
        hasCommand = true;
      } else {
        if (list1.endsWith("1")) {
          attackMode2 = 1;
          attackCommand = list1.substring(0, list1.length() - 1);
          return -1;
        } 
        hasCommand = false;
      } 
      // If the tab is unchanged, the list handles its own selection and scrolling. A new tab loads
      // page 1 of that tab and rebuilds the list.
      if (mouseStatus == attackCursor) {
        int change = checkAttackChange();
        if (change == 1) {
          attackMode2 = 1;
        } else if (change == 0) {
          attackMode2 = 0;
        } 
      } else if (attackCursor == 0) {
        selectPair(0, 1);
        commitAttack();
      } else if (attackCursor == 1) {
        selectPair(1, 1);
        commitAttack();
      } else if (attackCursor == 2) {
        selectPair(2, 1);
        commitAttack();
      } 
    } else {
      hasCommand = false;
    } 
    // In list mode this opens the selected row. In button mode it runs the named command.
    if (hasCommand || keyState == 2) {
      if (attackMode2 == 0) {
        openAttackDetail();
        ViewBridge.resetInput();
      } else if (attackMode2 == 1) {
        if (attackCommand.equals(cmdArr[0])) {
          // The page buttons pass the current page plus or minus one. They are ignored while the
          // list is in its -1 state or at either end of the page range.
          if (listCounters[1] > 0 && pendingAction3 >= 0) {
            selectPair(0, listCounters[1] - 1);
            commitAttack();
          } 
        } else if (attackCommand.equals(cmdArr[1])) {
          if (listCounters[1] < listCounters[0] && pendingAction3 >= 0) {
            selectPair(0, listCounters[1] + 1);
            commitAttack();
          } 
        } else if (attackCommand.equals(cmdArr[2])) {
          ViewBridge.resetInput();
          MenuManager.removeList("attack", true);
          WidgetManager.remove("attack");
          return 0;
        } 
      } 
    } 
    return -1;
  }
  
  static void drawAttack() {
    drawFiefHeader();
    WidgetManager.draw("attack");
    MenuManager.drawList("attack", (attackMode2 == 1), false);
    // Page counters are only shown for tab 0 and once listCounters exists.
    if (attackCursor == 0 && listCounters != null) {
      int buttonY = MenuManager.getLineY("attack", "attackreturn");
      int buttonRight = MenuManager.getLineX("attack", "attackreturn");
      int lastLeft = MenuManager.getLineX("attack", "attackdown");
      // The current/total block is centred in the space between the down and return buttons. It is
      // treated as buttonWidth + 30 wide, and the numbers start one buttonWidth to the right.
      lastLeft += (buttonRight - lastLeft - buttonWidth - 30) / 2;
      int currentLeft = lastLeft + buttonWidth;
      int tmpWidth = TipDialog.drawIntNumber(1, listCounters[1], -1, currentLeft, buttonY + 3, true);
      int slotWidth = TipDialog.drawDigit(11, 1, currentLeft + tmpWidth, buttonY + 3);
      TipDialog.drawIntNumber(1, listCounters[0], -1, currentLeft + tmpWidth + slotWidth, buttonY + 3, true);
    } 
    drawAttackList();
  }
  
  // current page at index 1, page count at index 0
  static short[] listCounters;
  
  static long[] listTimesB;
  
  static byte[] listRanksB;
  
  static String[] listNamesB;
  
  static short[] listXB;
  
  static short[] listYB;
  
  static byte[] listFlagsC;
  
  static byte[] listFlagsD;
  
  static int[] listCountB;
  
  static int[] listTotalB;
  
  static int[] listSizeC;
  
  static int[] listSizeD;
  
  static short[] listXC;
  
  static short[] listYC;
  
  static String[] listTitlesB;
  
  static byte[] listLevelB;
  
  static String[] listTagsB;
  
  static String[] listSuffixB;
  
  static byte[] listFlagsE;
  
  static short[][] listPairsB;
  
  static long[] bankIds;
  
  static byte[] bankTypes;
  
  static String[] bankNames;
  
  static short[] bankHp;
  
  static short[] bankAtk;
  
  static byte[] bankLevels;
  
  static byte[] bankStates;
  
  static int[] bankSlots;
  
  static int[] bankCounts;
  
  static int[] bankCosts;
  
  static int[] bankRanks;
  
  static short[] bankWeights;
  
  static short[] bankScores;
  
  static String[] bankTags;
  
  static byte[] bankFlags;
  
  static String[] bankTitles;
  
  static String[] bankDescs;
  
  static byte[] listFlagsF;
  
  static short[][] gridIds;
  
  static long[][] gridTimes;
  
  static String[] eventNames;
  
  static long[][] listTimesD;
  
  static long[] listTimesE;
  
  static byte[] listRanksE;
  
  static String[] listNamesE;
  
  static short[] listXE;
  
  static short[] listYE;
  
  static byte[] listFlagsG;
  
  static byte[] listFlagsH;
  
  static int[] listSizeE;
  
  static int[] listSizeF;
  
  static int[] listTotalC;
  
  static int[] listCountC;
  
  static short[] listXF;
  
  static short[] listYF;
  
  static String[] listTitlesD;
  
  static byte[] listLevelD;
  
  static String[] listTitlesE;
  
  static String[] listSuffixD;
  
  static byte[] listFlagsI;
  
  static short[][] listPairsD;
  
  static long[][] listPairsE;
  
  static long[] poolIds2;
  
  /**
   * Rebuilds the scroll list inside attackListBounds with one 60-pixel step per entry, scrolls to
   * the top and gives focus back to the list. Entries are only added when setBounds returns 0.
   */
  static void commitAttack() {
    short[] fiefListBounds = { attackListBounds[0], attackListBounds[1], attackListBounds[2], attackListBounds[3] };
    ListWidget.remove("attack");
    if (ListWidget.create("attack", fiefListBounds) == 0)
      for (int i = 0; i < pendingAction3; i++)
        ListWidget.addRow("attack", 60);  
    ListWidget.setOffset("attack", 0);
    attackMode2 = 0;
  }
  
  static int pendingAction3;
  
  static int attackSelected;
  
  static int attackSubState;
  
  static int attackMode2;
  
  /**
   * This decodes the selection value. 10000 or more is a tap on row value - 10000, which opens it.
   * -100 or less selects row -value - 100, so -103 is row 3, and returns 0 (list mode). It returns
   * 1 to hand focus to the buttons and 2 for no change.
   */
  static int checkAttackChange() {
    attackSelected = ListWidget.update("attack", 3);
    if (attackSelected >= 10000) {
      attackSelected -= 10000;
      openAttackDetail();
      ViewBridge.resetInput();
    } else {
      if (attackSelected <= -100) {
        attackSelected = -attackSelected - 100;
        ViewBridge.resetInput();
        return 0;
      } 
      // Moving one past the last row, or being on an empty or unloaded list in list mode, moves
      // focus to the buttons.
      if (attackSelected == pendingAction3 && pendingAction3 > 0) {
        ViewBridge.resetInput();
        return 1;
      } 
      if (attackMode2 == 0 && pendingAction3 <= 0) {
        ViewBridge.resetInput();
        return 1;
      } 
      if (attackSelected == -1)
        attackSelected = 0; 
    } 
    return 2;
  }
  
  static byte actionType;
  
  /**
   * actionType picks one of three sets of parallel arrays. attackSelected must be a valid index in
   * every array of that set.
   */
  static void openAttackDetail() {
    UiState.dragging = true;
    if (actionType == 0) {
      loadRowFull(targetIds[attackSelected], targetTitles[attackSelected], targetTypes[attackSelected], targetLevels[attackSelected], targetStates[attackSelected], targetHp[attackSelected], targetAtk[attackSelected], targetCosts[attackSelected], targetRanks[attackSelected], targetNames[attackSelected], targetTags[attackSelected], targetFlags[attackSelected], targetScores[attackSelected], targetWeights[attackSelected], targetCounts[attackSelected], targetSlots[attackSelected], targetListFlags[attackSelected], 
          targetGridIds[attackSelected], targetGridTimes[attackSelected]);
    } else if (actionType == 1) {
      loadRowFull(listTimesE[attackSelected], listTitlesE[attackSelected], listFlagsG[attackSelected], listRanksE[attackSelected], listFlagsH[attackSelected], listXE[attackSelected], listYE[attackSelected], listTotalC[attackSelected], listCountC[attackSelected], listNamesE[attackSelected], listTitlesD[attackSelected], listLevelD[attackSelected], listYF[attackSelected], listXF[attackSelected], listSizeF[attackSelected], listSizeE[attackSelected], listFlagsI[attackSelected], 
          listPairsD[attackSelected], listPairsE[attackSelected]);
    } else if (actionType == 2) {
      loadRowFull(bankIds[attackSelected], bankTitles[attackSelected], bankTypes[attackSelected], bankLevels[attackSelected], bankStates[attackSelected], bankAtk[attackSelected], bankHp[attackSelected], bankCosts[attackSelected], bankRanks[attackSelected], bankNames[attackSelected], bankTags[attackSelected], bankFlags[attackSelected], bankScores[attackSelected], bankWeights[attackSelected], bankCounts[attackSelected], bankSlots[attackSelected], listFlagsF[attackSelected], 
          gridIds[attackSelected], gridTimes[attackSelected]);
    } 
    // The row is loaded before initAttackInfo, which then switches the panel to phase 2.
    fillRow(0);
    attackPhase = 2;
    initAttackInfo();
  }
  
  static void drawAttackList() {
    int listX = attackListBounds[0], listY = attackListBounds[1], listHeight = attackListBounds[3];
    int listWidth = attackListBounds[2] - 10;
    if (pendingAction3 <= 0) {
      String empty = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), listName = (pendingAction3 == -1) ? TextRes.get(650, "di_\u521d\u59cb\u5217\u8868", (String[][])null) : empty;
      TipDialog.drawPanel9(5, listX, listY, attackListBounds[2], listHeight);
      listX += 5;
      TipDialog.drawTextLine(listName, listX, listY + 5, 0, 3381657);
    } else {
      // Row height is the total height divided by the row count, less 3. For example, 180 over 3
      // rows gives 57. Index 4 is the scroll offset.
      int offsetY = (ListWidget.getBounds("attack"))[5] / ListWidget.getCount("attack") - 3;
      ListWidget.drawScrollBar("attack", listX + listWidth + 3, listY, listHeight);
      TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
      int[] indexList = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);
      int tmpY = listY - (ListWidget.getBounds("attack"))[4];
      // j is advanced in both branches, so every row is visited exactly once.
      for (int j = 0; j < ListWidget.getCount("attack"); ) {
        int curLineY = ListWidget.getItemY("attack", j);
        // skip rows scrolled outside the visible area
        if ((curLineY - (ListWidget.getBounds("attack"))[4] > listHeight || curLineY - (ListWidget.getBounds("attack"))[4] + offsetY <= 0)) {
          j++;
        } else {
          TipDialog.drawPanel9(5, listX, tmpY + curLineY, listWidth, offsetY);
          // Text x and icon centring use the size of the default icon, so every row lines up
          // whatever icon it draws.
          short imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(0), 0);
          int iconWidth = ResHub.getImageWidth(imageId, 0);
          int iconHeight = ResHub.getImageHeight(imageId, 0);
          if (actionType == 0) {
            // The first character of the city name is used as a short tag, so cityName must not
            // return an empty string here.
            String str = RecordTable.cityName(targetLevels[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(targetLevels[j]), 0);
            TipDialog.drawTextLine(String.valueOf(targetNames[j]) + "(" + str + " " + targetHp[j] + "," + targetAtk[j] + ")" + targetDescs[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = targetTags[j];
            listStr = targetTags[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : (String.valueOf(listStr) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", String.valueOf(targetFlags[j]) } }) + ")");
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + targetRanks[j] + "/" + targetCosts[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } else if (actionType == 1) {
            String str = RecordTable.cityName(listRanksE[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(listRanksE[j]), 0);
            TipDialog.drawTextLine(String.valueOf(listNamesE[j]) + "(" + str + " " + listXE[j] + "," + listYE[j] + ")" + listSuffixD[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = listTitlesD[j];
            listStr = listTitlesD[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : listStr;
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + listCountC[j] + "/" + listTotalC[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } else if (actionType == 2) {
            String str = RecordTable.cityName(bankLevels[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(bankLevels[j]), 0);
            TipDialog.drawTextLine(String.valueOf(bankNames[j]) + "(" + str + " " + bankAtk[j] + "," + bankHp[j] + ")" + bankDescs[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = bankTags[j];
            listStr = bankTags[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : (String.valueOf(listStr) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", String.valueOf(bankFlags[j]) } }) + ")");
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + bankRanks[j] + "/" + bankCosts[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } 
          ResHub.drawRes(imageId, listX + 5, tmpY + curLineY + (offsetY - iconHeight) / 2, 0);
          // The highlight only shows while focus is on the list.
          if (attackSelected == j && attackMode2 == 0)
            TipDialog.drawPanel9(3, listX - 2, tmpY + curLineY - 3, listWidth + 4, offsetY + 6); 
          j++;
        } 
      } 
      GraphicsFacade.setClip(indexList[0], indexList[1], indexList[2], indexList[3]);
    } 
  }
  
  /**
   * Switches to the city-pick flow with attackRound 4 and starts in the item list.
   */
  static void enterAttackMode() {
    attackRound = 4;
    attackSubState = 0;
    FiefPanel.initMode(0, 5);
    FiefPanel.activeButton = 0;
    UiState.dragging = true;
  }
  
  static long attackTarget;
  
  static int attackAux;
  
  /**
   * A showing tip blocks all other input until its timeout ends. Returns 0 while the list wants to
   * stay, -100 when the country view asks to leave, and otherwise -1.
   */
  static int updateAttackMode() {
    int retVal = 0;
    if (TipDialog.tipShowing) {
      if (TipDialog.pollTimeout() >= 0)
        TipDialog.tipShowing = false; 
    } else if (attackSubState == 0) {
      int fiefKey = FiefPanel.handleItemListInput();
      if (fiefKey == 0)
        return retVal; 
      if (fiefKey == 1) {
        // The chosen entry id is kept in attackTarget before the country view opens with it.
        attackTarget = FiefPanel.entryIds[FiefPanel.cityIndex];
        startRecordFight(null, 8, attackTarget, CityData.getCityName(CityData.indexOf(attackTarget)));
        attackSubState = 2;
      } 
    } else if (attackSubState == 2) {
      int state = tickState();
      if (state == 0) {
        attackSubState = 0;
      } else if (state == -100) {
        return -100;
      } 
    } 
    return -1;
  }
  
  static void tickAttackMode() {
    if (attackSubState == 0) {
      FiefPanel.drawItemList2();
    } else if (attackSubState == 2) {
      drawCountry();
    } 
    if (TipDialog.tipShowing)
      TipDialog.drawTipBox(); 
  }
  
  /**
   * Sets attackRound to 5 and drops eventNames and poolIds2. They must be loaded again before the
   * next use.
   */
  static void exitAttackMode() {
    attackRound = 5;
    attackAux = 0;
    initGarrisonLayout();
    eventNames = null;
    poolIds2 = null;
  }

    /**
     * All state is static, so only one expedition screen exists at a time. Its parts are the attack
     * view, the arrival time form and the two-tab expedition menu.
     */
    static int phase;
    static short[] slotCoords;
    static long[] armyCounts;
    static int expedTick;
    static byte mode;
    static int mainCode;
    static int attackMode;
    static int adjustCount;
    static int lastIndex2;
    static String arrivalTime;
    static String tomorrowText;
    static String todayText;
    static boolean forward;
    static short[] menuRect;
    static byte adjustState2;
    static byte menuIndex;
    static short[] accelRect;
    static int adjustStep;
    static int gap = 0;
    static int marchCost;
    static long arrivalMillis;
    static long dayStartMillis;
    static String detailText = "";
    static String expedKey = "expedinfo";
    static String emptyText = "";
    static String emptyLabel = "";
    static String secondText = "";



    /**
     * Returns -100 when tickState does, the list's result while the list is shown, otherwise -1.
     */
    static int updateAttackView() {
        if (TipDialog.tipShowing) {
            // An open dialog takes all input; the view behind it is not updated until updateDialog
            // returns 0 or more.
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (ExpeditionPanel.attackAux == 0) {
                return ExpeditionPanel.updateAttackList();
            }
            if (ExpeditionPanel.attackAux == 2) {
                ExpeditionPanel.tickGarrison();
            } else if (ExpeditionPanel.attackAux == 6) {
                int state = ExpeditionPanel.tickState();
                if (state == 0) {
                    // tickState 0 goes back to the list.
                    ExpeditionPanel.attackAux = 0;
                } else if (state == -100) {
                    return -100;
                }
            }
        }
        return -1;
    }

    static void drawAttackView() {
        if (ExpeditionPanel.attackAux == 0) {
            ExpeditionPanel.draw();
        } else if (ExpeditionPanel.attackAux == 2) {
            ExpeditionPanel.drawGarrison();
        } else if (ExpeditionPanel.attackAux == 6) {
            ExpeditionPanel.drawCountry();
        }

        // Drawn last so the dialog covers whichever sub-view is shown.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Input of the expedition info panel (errorCode 0). batchMode 0 scrolls the text and 1 is on
     * the buttons: sure sends the expedition, arrive opens the arrival time form (errorCode 1) and
     * return, the last button, gives 0. Every other frame gives -1.
     */
    static int updateInfoPanel() {
        int state = TipDialog.checkTimer();
        if (state == 0) {
            if (GaugeRegistry.handleInput(ExpeditionPanel.expedKey, ExpeditionPanel.batchMode == 0 ? 3 : 2) == 2) {
                ExpeditionPanel.batchMode = 1;
                ViewBridge.resetInput();
            }
            // Key 1 on the first button hands the focus back to the text.
            if (ExpeditionPanel.batchMode == 1 && MenuManager.getCursor("expedinfo") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                ExpeditionPanel.batchMode = 0;
                ViewBridge.resetInput();
            }
            String label = MenuManager.pollLine("expedinfo", ExpeditionPanel.batchMode == 0 ? 2 : 3);
            if (label.endsWith("2")) {
                state = 2;
            } else if (label.endsWith("1")) {
                ExpeditionPanel.batchMode = 1;
            }
        }
        if (state == 2 && ExpeditionPanel.batchMode == 1) {
            byte choice = MenuManager.getCursor("expedinfo");
            ViewBridge.resetInput();
            if (choice == 0) {
                ExpeditionPanel.sendExpedition(ExpeditionPanel.attackIndex, ExpeditionPanel.armyIds, ExpeditionPanel.attackTimeA, (byte) 0, (byte) 0, (byte) 0, -1L);
                TipDialog.showWaiting(TextRes.get(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null));
            } else if (choice == MenuManager.findFreeLine("expedinfo") - 1) {
                return 0;
            } else {
                ExpeditionPanel.errorCode = 1;
                ExpeditionPanel.initArrivalTime();
            }
        }
        return -1;
    }

    static void drawExpedInfo() {
        UiState.drawCaptionCode((short) 2804);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);

        GaugeRegistry.draw(ExpeditionPanel.expedKey, TipDialog.layoutX + ExpeditionPanel.panelWidth, TipDialog.layoutCenterY + 7, ExpeditionPanel.panelHeight - 4);
        // Subtracting this offset from the text y makes both texts scroll inside the box.
        short scrollOffset = GaugeRegistry.getValues(ExpeditionPanel.expedKey)[5];

        GraphicsFacade.setColor(6280918);
        int textY = GraphicsFacade.drawWrappedTextEndY(ExpeditionPanel.bannerText, TipDialog.layoutX + 10, (TipDialog.layoutCenterY + 7) - scrollOffset + 2, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 7 + 2, ExpeditionPanel.panelWidth - 20, ExpeditionPanel.panelHeight - 14);
        // The army list starts one line above the y drawWrapped returned for the banner.
        textY -= ExpeditionPanel.lineHeight;

        GraphicsFacade.setColor(3328089);
        GraphicsFacade.drawWrappedTextEndY(ExpeditionPanel.armyListText, TipDialog.layoutX + 10, textY, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 9, ExpeditionPanel.panelWidth - 20, ExpeditionPanel.panelHeight - 14);

        MenuManager.drawListFocused("expedinfo", ExpeditionPanel.batchMode == 1);
    }

    static void initArrivalTime() {
        int headerHeight = ResHub.getImageHeight(2506, 0);
        ExpeditionPanel.panelWidth = TipDialog.layoutWidth - 10;
        ExpeditionPanel.panelHeight = 56;
        // cooldown doubles as the height of the third box, which holds three 25-pixel rows.
        ExpeditionPanel.cooldown = 80;
        // The space left after two panels, the third box, three headers and the button row is
        // split into three gaps. For example, contentHeight 300, headerHeight 20 and rowHeight 30
        // give (300 - 112 - 80 - 60 - 30 - 10) / 3 = 2.
        ExpeditionPanel.gap = (((TipDialog.layoutBottom - (ExpeditionPanel.panelHeight * 2)) - ExpeditionPanel.cooldown) - (headerHeight * 3) - ExpeditionPanel.rowHeight - 10) / 3;

        int labelWidth = GraphicsFacade.stringWidth(TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][])null) + ":");

        int radioWidth = ResHub.getImageWidth(1656, 0);
        ResHub.getImageHeight(1656, 0);

        int left = TipDialog.layoutX + 10 + labelWidth;

        // Rows inside a box are 25 pixels apart. top is the second row of the second box, matching
        // drawArrivalTime; the radios sit one row higher. All header heights come from image 2506
        // here, while drawing uses 2514 and 2507 for the first two, so hit areas line up only
        // while those heights match.
        int top = (TipDialog.layoutCenterY + 5) + (headerHeight * 2) + ExpeditionPanel.panelHeight + ExpeditionPanel.gap + 3 + 25;
        // Each of the three fields follows a label. For example, panelWidth 230 and labelWidth 20
        // give (230 - 60 - 10) / 3 = 53; anything over 60 is capped.
        int fieldWidth = (ExpeditionPanel.panelWidth - (labelWidth * 3) - 10) / 3;

        if (fieldWidth > 60) {
            fieldWidth = 60;
        }

        // Each row is {x, y, width, height} and serves as both hit area and draw position. Rows 5
        // and 6 are the bottom buttons.
        ExpeditionPanel.cityGrid = new short[7][];

        // Rows 0 and 1 are the two day radios, rows 2 to 4 the hour, minute and second fields
        ExpeditionPanel.cityGrid[0] = new short[] { (short) (left - labelWidth), (short) (top - 25), (short) ((radioWidth + 5) + 50), (short) ExpeditionPanel.lineHeight };
        // The second radio starts 5 pixels after the first radio's hit area ends.
        ExpeditionPanel.cityGrid[1] = new short[] { (short) ((left - labelWidth) + 5 + (radioWidth + 5 + 50)), (short) (top - 25), (short) ((radioWidth + 5) + 50), (short) ExpeditionPanel.lineHeight };
        ExpeditionPanel.cityGrid[2] = new short[] { (short) left, (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };
        // This leaves labelWidth between fields. drawArrivalTime right-aligns the minute and
        // second labels to end at this x.
        ExpeditionPanel.cityGrid[3] = new short[] { (short) ((left + fieldWidth) + labelWidth), (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };
        ExpeditionPanel.cityGrid[4] = new short[] { (short) (((labelWidth + fieldWidth) * 2) + left), (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };

        int buttonY = (TipDialog.layoutY + TipDialog.layoutHeight) - ExpeditionPanel.rowHeight - 5;

        ExpeditionPanel.cityGrid[5] = new short[] { (short) (TipDialog.layoutX + 5), (short) buttonY, (short) ((ExpeditionPanel.unitSize * 2) + 40), (short) TipDialog.getFrameHeight(8) };
        ExpeditionPanel.cityGrid[6] = new short[] { (short) ((TipDialog.layoutX + TipDialog.layoutWidth) - 5 - ((ExpeditionPanel.unitSize * 2) + 40)), (short) buttonY, (short) ((ExpeditionPanel.unitSize * 2) + 40), (short) TipDialog.getFrameHeight(8) };
        // Focus starts on the minute field.
        ExpeditionPanel.lastIndex2 = 3;
        ExpeditionPanel.arrivalTime = TipDialog.formatDateTime(ExpeditionPanel.arrivalMillis);
        ExpeditionPanel.todayText = TipDialog.formatDateTime(ExpeditionPanel.dayStartMillis);
        // One day later
        ExpeditionPanel.tomorrowText = TipDialog.formatDateTime(ExpeditionPanel.dayStartMillis + 86400000L);
        ExpeditionPanel.forward = true;
    }

    static void updateArrivalTime() {
        ExpeditionPanel.emptyText = ViewBridge.getViewText("hour");
        ExpeditionPanel.emptyLabel = ViewBridge.getViewText("minute");
        ExpeditionPanel.secondText = ViewBridge.getViewText("second");

        // Out-of-range values reset to "0" rather than wrap, so minute "75" becomes "0". This runs
        // every frame, so values sent below stay at most 23, 59 and 59. Empty or non-numeric text
        // is left for the send check to report.
        if (!ExpeditionPanel.emptyText.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.emptyText) && (ScreenInfo.parseInt(ExpeditionPanel.emptyText) >= 24)) {
            ExpeditionPanel.emptyText = "0";
        }

        if (!ExpeditionPanel.emptyLabel.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel) && (ScreenInfo.parseInt(ExpeditionPanel.emptyLabel) >= 60)) {
            ExpeditionPanel.emptyLabel = "0";
        }

        if (!ExpeditionPanel.secondText.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.secondText) && (ScreenInfo.parseInt(ExpeditionPanel.secondText) >= 60)) {
            ExpeditionPanel.secondText = "0";
        }

        // These keys move focus straight to row 5 (send) or row 6 (back) without pressing it.
        // Clearing keys keeps navigateRows from acting on the same press.
        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            ExpeditionPanel.lastIndex2 = 5;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            ExpeditionPanel.lastIndex2 = 6;
            ViewBridge.resetInput();
        }

        int result = ExpeditionPanel.navigateRows(ExpeditionPanel.lastIndex2, ExpeditionPanel.cityGrid);

        // Results from 0 to 6 move focus. -(100 + row) focuses a row without activating it, so
        // -103 focuses row 3.
        if ((result >= 0) && (result < ExpeditionPanel.cityGrid.length)) {
            ExpeditionPanel.lastIndex2 = result;
        } else if (result >= 100) {
            // Values from 100 up mean the row was activated
            ExpeditionPanel.lastIndex2 = result - 100;

            if (ExpeditionPanel.lastIndex2 == 0) {
                ExpeditionPanel.forward = true;
            } else if (ExpeditionPanel.lastIndex2 == 1) {
                ExpeditionPanel.forward = false;
            } else if (ExpeditionPanel.lastIndex2 == 2) {
                ViewBridge.showView("hour", TextRes.get(2118, "di_\u7cbe\u786e\u5230\u8fbe\u65f6", (String[][])null), ExpeditionPanel.emptyText, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 3) {
                ViewBridge.showView("minute", TextRes.get(2116, "di_\u7cbe\u786e\u5230\u8fbe\u5206", (String[][])null), ExpeditionPanel.emptyLabel, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 4) {
                ViewBridge.showView("second", TextRes.get(2117, "di_\u7cbe\u786e\u5230\u8fbe\u79d2", (String[][])null), ExpeditionPanel.secondText, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 5) {
                // All three fields must be non-empty and numeric. Otherwise the message names the
                // first failure: empties before non-numeric, and hour before minute before second.
                if (!ExpeditionPanel.emptyText.equals("") && !ExpeditionPanel.emptyLabel.equals("") && !ExpeditionPanel.secondText.equals("") && (ScreenInfo.isNumeric(ExpeditionPanel.emptyText)) && ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel) && (ScreenInfo.isNumeric(ExpeditionPanel.secondText))) {
                    byte hour = (byte) ScreenInfo.parseInt(ExpeditionPanel.emptyText);
                    byte minute = (byte) ScreenInfo.parseInt(ExpeditionPanel.emptyLabel);
                    byte second = (byte) ScreenInfo.parseInt(ExpeditionPanel.secondText);
                    // Radio row 0 (forward) sends day 0; radio row 1 sends day 1.
                    int day = ExpeditionPanel.forward ? 0 : 1;
                    ExpeditionPanel.sendExpedition(ExpeditionPanel.attackIndex, ExpeditionPanel.armyIds, ExpeditionPanel.attackTimeA, hour, minute, second, day);
                    // The notice appears as soon as sendExpedition returns.
                    TipDialog.showTip(TextRes.get(2115, "di_\u7cbe\u786e\u5230\u8fbe", (String[][])null));
                } else {
                    String message = "";
                    if (ExpeditionPanel.emptyText.equals("")) {
                        message = TextRes.get(2148, "di_\u8f93\u65f6", (String[][])null);
                    } else if (ExpeditionPanel.emptyLabel.equals("")) {
                        message = TextRes.get(2146, "di_\u8f93\u5206", (String[][])null);
                    } else if (ExpeditionPanel.secondText.equals("")) {
                        message = TextRes.get(2147, "di_\u8f93\u79d2", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.emptyText)) {
                        message = TextRes.get(2258, "di_\u53ea\u80fd\u662f\u6570\u5b57\u65f6", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel)) {
                        message = TextRes.get(2259, "di_\u53ea\u80fd\u662f\u6570\u5b57\u5206", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.secondText)) {
                        message = TextRes.get(2260, "di_\u53ea\u80fd\u662f\u6570\u5b57\u79d2", (String[][])null);
                    }

                    TipDialog.showConfirm(message);
                }
            } else if (ExpeditionPanel.lastIndex2 == 6) {
                // Row 6 returns to the expedition info screen with errorCode cleared.
                ExpeditionPanel.errorCode = 0;
                ExpeditionPanel.setupExpedInfo();
            }
        } else if (result <= -100) {
            ExpeditionPanel.lastIndex2 = -result - 100;
        }
    }

    static void drawArrivalTime() {
        UiState.drawCaptionCode((short) 2803);

        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        int radioWidth = ResHub.getImageWidth(1656, 0);
        int radioHeight = ResHub.getImageHeight(1656, 0);
        ResHub.drawRes(2514, x, y, 0);
        y += ResHub.getImageHeight(2514, 0);

        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        // Text is centered in a 25-pixel row by (25 - lineHeight) / 2, e.g. 3 for a 19-pixel line.
        TipDialog.drawTextLine(TextRes.get(2185, "di_\u884c\u519b\u6d88\u8017", (String[][])null) + ":" + TipDialog.formatDuration((long) (ExpeditionPanel.marchCost)), x + 5, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(44, "di_\u5230\u8fbe\u65f6\u95f4", (String[][])null) + ":" + ExpeditionPanel.arrivalTime, x + 5, (y + 3 + 25) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);

        y += ExpeditionPanel.panelHeight + ExpeditionPanel.gap;
        ResHub.drawRes(2507, x, y, 0);
        y += ResHub.getImageHeight(2507, 0);
        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        TipDialog.drawTextLine(TextRes.get(2111, "di_\u4eca\u5929", (String[][])null), x + 10 + radioWidth, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(2135, "di_\u660e\u5929", (String[][])null), (x + 15 + (radioWidth + 50 + 5)) + radioWidth, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][])null) + ":", x + 5, (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(2084, "di_\u65f6\u95f4\u5206", (String[][])null) + ":", ExpeditionPanel.cityGrid[3][0] - GraphicsFacade.stringWidth(TextRes.get(2084, "di_\u65f6\u95f4\u5206", (String[][])null) + ":"), (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(2133, "di_\u65f6\u95f4\u79d2", (String[][])null) + ":", ExpeditionPanel.cityGrid[4][0] - GraphicsFacade.stringWidth(TextRes.get(2133, "di_\u65f6\u95f4\u79d2", (String[][])null) + ":"), (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);

        y += ExpeditionPanel.panelHeight + ExpeditionPanel.gap;
        ResHub.drawRes(2506, x, y, 0);
        y += ResHub.getImageHeight(2506, 0);
        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.cooldown);
        TipDialog.drawTextLine(ExpeditionPanel.todayText, x + 5, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 8321219);
        TipDialog.drawTextLine(TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null), x + 5, (y + 3 + 25) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(ExpeditionPanel.tomorrowText, x + 5, ((y + 50) + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 8321219);

        y += ExpeditionPanel.cooldown + ExpeditionPanel.gap;

        int fieldHeight = TipDialog.getFrameHeight(11);
        TipDialog.drawTitleBar(ExpeditionPanel.cityGrid[0][0], ExpeditionPanel.cityGrid[0][1] + ((25 - radioHeight) / 2), ExpeditionPanel.forward);
        TipDialog.drawTitleBar(ExpeditionPanel.cityGrid[1][0], ExpeditionPanel.cityGrid[1][1] + ((25 - radioHeight) / 2), !ExpeditionPanel.forward);

        TipDialog.drawInputField(ExpeditionPanel.cityGrid[2][0], ExpeditionPanel.cityGrid[2][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[2][2], ExpeditionPanel.emptyText, false);
        TipDialog.drawInputField(ExpeditionPanel.cityGrid[3][0], ExpeditionPanel.cityGrid[3][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[3][2], ExpeditionPanel.emptyLabel, false);
        TipDialog.drawInputField(ExpeditionPanel.cityGrid[4][0], ExpeditionPanel.cityGrid[4][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[4][2], ExpeditionPanel.secondText, false);

        // Radios get a box 4 pixels left of, 3 above and 31 high around the hit area. Fields get
        // one exactly on their rect. Rows 5 and 6 show focus through drawButton's selected flag
        // instead.
        if (ExpeditionPanel.lastIndex2 < 2) {
            TipDialog.drawPanel9(3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][0] - 4, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][1] - 3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][2], 31);
        } else if (ExpeditionPanel.lastIndex2 < 5) {
            TipDialog.drawPanel9(3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][0], ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][1], ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][2], 25);
        }

        TipDialog.drawCenteredIcon(ExpeditionPanel.cityGrid[5][0], ExpeditionPanel.cityGrid[5][1], 8, ExpeditionPanel.cityGrid[5][2], 2546, ExpeditionPanel.lastIndex2 == 5);
        TipDialog.drawCenteredIcon(ExpeditionPanel.cityGrid[6][0], ExpeditionPanel.cityGrid[6][1], 8, ExpeditionPanel.cityGrid[6][2], 2547, ExpeditionPanel.lastIndex2 == 6);
    }

    public static void initExpedMenu() {
        int titleHeight = ResHub.getImageHeight(1876, 0);
        ExpeditionPanel.attackPanelRect = new short[] { (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) ((TipDialog.layoutBottom - titleHeight) - 10) };

        short[][] tabIcons = new short[2][];
        tabIcons[0] = new short[] { 2361, 2360 };
        tabIcons[1] = new short[] { 5985, 5986 };

        WidgetManager.remove("expedmenu");
        WidgetManager.create("expedmenu", new short[] { (short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom });

        for (int index = 0; index < tabIcons.length; index++) {
            WidgetManager.addTab("expedmenu", tabIcons[index], "");
        }

        ExpeditionPanel.menuRect = new short[] { (short) ((TipDialog.layoutWidth + TipDialog.layoutX) - 5 - ExpeditionPanel.buttonWidth), (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight), (short) ExpeditionPanel.buttonWidth, (short) ExpeditionPanel.rowHeight };
        ExpeditionPanel.adjustState2 = 0;
        // -1 matches no tab, so the first updateExpedMenu sees a change and runs that tab's init
        // before its update. Until then drawExpedMenu draws no tab body.
        ExpeditionPanel.menuIndex = -1;
    }

    /**
     * Returns 0 when the back button is confirmed, otherwise -1.
     */
    public static int updateExpedMenu() {
        int inputState = TipDialog.checkTimer();

        if (inputState == 0) {
            if (ViewBridge.pressKey(1, ExpeditionPanel.menuRect[0], ExpeditionPanel.menuRect[1], ExpeditionPanel.menuRect[2], ExpeditionPanel.menuRect[3])) {
                ExpeditionPanel.adjustState2 = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyPressed(262144)) {
                ExpeditionPanel.adjustState2 = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else {
                if (ExpeditionPanel.adjustState2 == 1) {
                    if (ViewBridge.isKeyPressed(1)) {
                        ExpeditionPanel.adjustState2 = 0;
                        ViewBridge.resetInput();
                        return -1;
                    }

                    // With the back button focused, this key takes the same path as a confirm
                    // state from Ui, which returns 0 below.
                    if (ViewBridge.isKeyPressed(65536)) {
                        inputState = 2;
                        ViewBridge.resetInput();
                    }
                }

                byte previousIndex = ExpeditionPanel.menuIndex;
                WidgetManager.update("expedmenu", 3);
                ExpeditionPanel.menuIndex = (byte) WidgetManager.getSelected("expedmenu");

                // Only a frame with no tab change passes input to the tab. On the frame of a
                // change only its init runs, so the first frame on a new tab just sets it up.
                if (ExpeditionPanel.menuIndex == previousIndex) {
                    int result;
                    if (ExpeditionPanel.menuIndex == 0) {
                        result = ExpeditionPanel.updateAccel();
                    } else if (ExpeditionPanel.menuIndex == 1) {
                        result = ExpeditionPanel.handleAdjust();
                    } else {
                        result = -1;
                    }

                    // Handlers return the new focus, or a negative value to keep it. 0 focuses the
                    // tab's action button and 1 the back button.
                    if (result >= 0) {
                        ExpeditionPanel.adjustState2 = (byte) result;
                    }
                } else if (ExpeditionPanel.menuIndex == 0) {
                    ExpeditionPanel.initAccel();
                } else if (ExpeditionPanel.menuIndex == 1) {
                    ExpeditionPanel.initAdjust();
                }
            }
        }

        // Confirm on the back button closes the menu; otherwise it runs the current tab's action.
        if (inputState == 2) {
            if (ExpeditionPanel.adjustState2 == 1) {
                return 0;
            }

            if (ExpeditionPanel.menuIndex == 0) {
                ExpeditionPanel.tryAccelerate();
            } else if (ExpeditionPanel.menuIndex == 1) {
                ExpeditionPanel.enterAttackMode2();
            }
        }

        return -1;
    }

    public static void drawExpedMenu() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutCenterY - 8, TipDialog.layoutWidth - 2, TipDialog.layoutBottom);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2804, false);
        WidgetManager.draw("expedmenu");

        TipDialog.drawCenteredIcon(ExpeditionPanel.menuRect[0], ExpeditionPanel.menuRect[1], 8, ExpeditionPanel.menuRect[2], 2547, ExpeditionPanel.adjustState2 == 1);

        if (ExpeditionPanel.menuIndex == 0) {
            ExpeditionPanel.drawAccel();
        } else if (ExpeditionPanel.menuIndex == 1) {
            ExpeditionPanel.drawAdjustList();
        }
    }

    static void initAccel() {
        ExpeditionPanel.panelWidth = ExpeditionPanel.attackPanelRect[2];
        // panelWidth and panelHeight are shared with the arrival time screen, and each init
        // overwrites them. This height leaves room for the button row plus 10 pixels.
        ExpeditionPanel.panelHeight = (ExpeditionPanel.attackPanelRect[3] - ExpeditionPanel.rowHeight) - 10;
        ExpeditionPanel.accelRect = new short[] { (short) (TipDialog.layoutX + 5), (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight), (short) ExpeditionPanel.rowHeightB, (short) ExpeditionPanel.rowHeight };
    }

    /**
     * Returns the new focus: 0 after an accelerate attempt, 1 from accelLevel 3 up, -1 to leave it
     * unchanged.
     */
    static int updateAccel() {
        int result = -1;

        if (ExpeditionPanel.accelLevel < 3) {
            if (ViewBridge.pressKey(1, ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], ExpeditionPanel.accelRect[2], ExpeditionPanel.accelRect[3])) {
                ExpeditionPanel.adjustState2 = 0;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyPressed(131072)) {
                ExpeditionPanel.adjustState2 = 0;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ExpeditionPanel.adjustState2 == 0) {
                // This key moves focus from the action button to the back button.
                if (ViewBridge.isKeyPressed(2)) {
                    ExpeditionPanel.adjustState2 = 1;
                    ViewBridge.resetInput();
                    return -1;
                }

                if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    ExpeditionPanel.tryAccelerate();
                    // Returning 0 keeps focus on the action button.
                    return 0;
                }
            }

            result = -1;
        } else {
            // From accelLevel 3 up no input is taken and focus moves to the back button.
            result = 1;
        }

        return result;
    }

    static void tryAccelerate() {
        // The outcome depends on accelLevel. Level 0 or 2, with attackIndex outside 11 to 13,
        // leads to a message or a shop. Level 1, with attackIndex outside 5 to 8, submits action 0
        // for the army directly. Any other combination does nothing. In the next test && binds
        // tighter than ||, so the kind check applies only to attackIndex 2 and 0. drawAccel picks
        // its button with the same conditions, so the two must change together.
        if (((ExpeditionPanel.accelLevel == 0) || (ExpeditionPanel.accelLevel == 2)) && (ExpeditionPanel.attackIndex != 11) && (ExpeditionPanel.attackIndex != 12) && (ExpeditionPanel.attackIndex != 13)) {
            if ((ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                TipDialog.showConfirm(TextRes.get(15, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f", (String[][])null));
            } else if ((ExpeditionPanel.attackIndex == 4) || (ExpeditionPanel.attackIndex == 5) || (ExpeditionPanel.attackIndex == 6) || (ExpeditionPanel.attackIndex == 7) || (ExpeditionPanel.attackIndex == 2) && (WorldDataStore.getType(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) == 0) || (ExpeditionPanel.attackIndex == 1) || (ExpeditionPanel.attackIndex == 8) || (ExpeditionPanel.attackIndex == 0) && (WorldDataStore.getType(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) == 0) || (ExpeditionPanel.attackIndex == 9)) {
                // 1200000 ms is twenty minutes
                if (WorldDataStore.getRemaining(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) <= 1200000L) {
                    // Twenty minutes or less remaining gives this message; only a longer march
                    // opens shop 12.
                    TipDialog.showConfirm(TextRes.get(16, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f1", (String[][])null));
                } else {
                    ExpeditionPanel.errorCode = 3;
                    FiefPanel.enterCity(12, 5412);
                }
            } else {
                ExpeditionPanel.errorCode = 3;
                FiefPanel.enterCity(13, 5412);
            }
        } else if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
            MilitaryScreen.submitAction(ExpeditionPanel.armyId, 0);
        }
    }

    static void drawAccel() {
        TipDialog.drawPanel9(5, ExpeditionPanel.attackPanelRect[0], ExpeditionPanel.attackPanelRect[1], ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        int x = ExpeditionPanel.attackPanelRect[0] + 5;
        int y = ExpeditionPanel.attackPanelRect[1] + 5;
        int armyIndex = WorldDataStore.indexOfKey(ExpeditionPanel.armyId);

        if (armyIndex >= 0) {
            long remaining = WorldDataStore.getRemaining(armyIndex);
            long arrival = WorldDataStore.endTimes[armyIndex];
            String remainingText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);
            String arrivalText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);

            // With no time left, both fields keep the Lang 2043 text.
            if (remaining > 0L) {
                arrivalText = TipDialog.formatDateTime(arrival);
                // Whole seconds are passed, so 90500 ms becomes 90.
                remainingText = TipDialog.formatDuration((long) ((int) (remaining / 1000L)));
            }

            String[] titles = new String[] { TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", (String[][])null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":", TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", (String[][])null), TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":", TextRes.get(28, "di_\u519b\u961f\u5269\u4f59", (String[][])null) };
            String[] values = new String[] { WorldDataStore.getLabel(WorldDataStore.getType(armyIndex)), WorldDataStore.getStateName(ExpeditionPanel.accelLevel), WorldDataStore.getName(armyIndex), arrivalText, remainingText };

            // During the tutorial fixed sample values are shown
            if (GuideController.doneFlag == 0) {
                values[0] = TextRes.get(2181, "di_\u6d88\u706d", (String[][])null);
                values[1] = TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", (String[][])null);
                values[2] = TextRes.get(2238, "di_2\u7ea7\u9ec4\u5dfe", (String[][])null);
                values[3] = TextRes.get(2187, "di_\u5df2\u5230\u8fbe", (String[][])null);
                values[4] = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);
            }

            for (int row = 0; row < titles.length; row++) {
                TipDialog.drawTextLine(titles[row], x, (ExpeditionPanel.lineHeight) * row + y, 0, 3381657);
                TipDialog.drawTextLine(values[row], GraphicsFacade.stringWidth(titles[row]) + x, (ExpeditionPanel.lineHeight) * row + y, 0, 8321219);
            }

            // Button 2585 goes with the shop path of tryAccelerate, 2662 with the direct action,
            // and no button otherwise.
            if (((ExpeditionPanel.accelLevel != 0) && (ExpeditionPanel.accelLevel != 2)) || (ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
                    TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2662, ExpeditionPanel.adjustState2 == 0);
                }
            } else {
                TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2585, ExpeditionPanel.adjustState2 == 0);
            }
        }

        // Sample rows are drawn even when the army is not found, so the tutorial has content
        // without a live army.
        if (GuideController.doneFlag == 0) {
            String[] titles = new String[] { TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", (String[][])null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":", TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", (String[][])null) + ":", TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":", TextRes.get(28, "di_\u519b\u961f\u5269\u4f59", (String[][])null) };
            String[] values = new String[] { TextRes.get(2181, "di_\u6d88\u706d", (String[][])null), TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", (String[][])null), TextRes.get(2238, "di_2\u7ea7\u9ec4\u5dfe", (String[][])null), TextRes.get(2187, "di_\u5df2\u5230\u8fbe", (String[][])null), TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) };

            for (int row = 0; row < titles.length; row++) {
                TipDialog.drawTextLine(titles[row], x, (ExpeditionPanel.lineHeight) * row + y, 0, 3381657);
                TipDialog.drawTextLine(values[row], GraphicsFacade.stringWidth(titles[row]) + x, (ExpeditionPanel.lineHeight) * row + y, 0, 8321219);
            }

            if (((ExpeditionPanel.accelLevel != 0) && (ExpeditionPanel.accelLevel != 2)) || (ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
                    TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2662, ExpeditionPanel.adjustState2 == 0);
                }
            } else {
                TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2585, ExpeditionPanel.adjustState2 == 0);
            }
        }
    }

    static void initAdjust() {
        ExpeditionPanel.armyIds = WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId));
        String[] buttonNames = new String[] { "allcallbackk", "adjustStr" };
        MenuManager.removeList("adjust", true);
        TextItemStore.addIconItem(buttonNames[0], 8, 2622, 2622, "", ExpeditionPanel.rowHeightB);
        TextItemStore.addIconItem(buttonNames[1], 8, 2636, 2636, "", ExpeditionPanel.rowHeightB);

        // Buttons go only into an empty group, so reopening the tab does not add them twice.
        if (MenuManager.addList("adjust") == 0) {
            MenuManager.addPositionedLine("adjust", buttonNames[0], TipDialog.layoutX + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight);
            MenuManager.addPositionedLine("adjust", buttonNames[1], (TipDialog.layoutX + 10) + ExpeditionPanel.rowHeightB, (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight);
        }

        ListWidget.remove("adjust");
        int itemHeight = (ExpeditionPanel.lineHeight) * 3;

        // Minimum 60 pixels: lineHeight 16 gives 48, raised to 60, while lineHeight 24 gives 72.
        if (itemHeight < 60) {
            itemHeight = 60;
        }

        // The list leaves room at the bottom for the button row.
        short[] listRect = new short[] { ExpeditionPanel.attackPanelRect[0], ExpeditionPanel.attackPanelRect[1], (short) (ExpeditionPanel.attackPanelRect[2] - 5), (short) ((ExpeditionPanel.attackPanelRect[3] - 5) - ExpeditionPanel.rowHeight) };

        // Rows, one per troop id, are added only when create returns 0.
        if (ListWidget.create("adjust", listRect) == 0) {
            for (int row = 0; row < ExpeditionPanel.armyIds.length; row++) {
                ListWidget.addRow("adjust", itemHeight);
            }
        }

        ExpeditionPanel.adjustStep = 0;
    }
    static byte adjustState;
    static byte[] extractCounts;
    static final int LIST_LIMIT = 10;
    public static byte popupType;
    static long recallFiefId;
    static int comfiefState;
    static int currentIndex;
    static short[] slotRect1;
    static short[] slotRect2;
    static short[] slotRect4;
    static short[] slotRect3;
    static long detailArmy;
    static int detailTarget;
    static long detailScore;
    static int accountType;
    public static byte collectedFlag;
    static final short[][] PANEL_RECTS = {{2379, 2378}, {2383, 2382}, {3276, 3275}};

    // Returns 1 when the right soft key confirms, -1 while the adjust list stays open
    static int handleAdjust() {
        int defaultMode = 3;
        int result = 0;
        if(ExpeditionPanel.adjustState2==0 && ExpeditionPanel.adjustStep==1 && MenuManager.getCursor("adjust")==1 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
            result = 1;
        } else {
            if(ExpeditionPanel.adjustState2==0 && ExpeditionPanel.adjustStep==1 && MenuManager.getCursor("adjust")==0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                ExpeditionPanel.adjustStep = 0;
                ViewBridge.resetInput();
            }

            // This key always pulls focus to the menu row with its first entry selected, whatever
            // had focus before.
            if(ViewBridge.isKeyDown(131072)) {
                ExpeditionPanel.adjustState2 = 0;
                ExpeditionPanel.adjustStep = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("adjust", 0);
                ViewBridge.resetInput();
            }

            // The menu row and the list get opposite input modes, 3 for whichever has focus and 2
            // for the other. This keeps a single key press from acting on both.
            String state = MenuManager.pollLine("adjust", ExpeditionPanel.adjustState2==0&&ExpeditionPanel.adjustStep==1?3:2);
            // A polled line ending in "2" means the entry was activated. Ending in "1" means the
            // menu was closed, and the method then returns 0 rather than -1.
            if(state.endsWith("2")) {
                // a touched line of the menu row acts as that row's line, with the row focused
                ExpeditionPanel.adjustStep = 1;
                enterAttackMode2();
            } else if(state.endsWith("1")) {
                ExpeditionPanel.adjustState2 = 0;
                ExpeditionPanel.adjustStep = 1;
                return result;
            }

            // Rebuild the list rows when the army group changed size
            if(ExpeditionPanel.armyIds.length!=WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)).length) {
                ExpeditionPanel.armyIds = WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId));
                // Each row fits three text lines with a floor of 60 pixels. A line height of 16
                // gives 48, raised to 60; a line height of 24 gives 72.
                int itemHeight = ExpeditionPanel.lineHeight * 3;
                if(itemHeight<60) {
                    itemHeight = 60;
                }

                ListWidget.clearRows("adjust");

                for(int idx=0; idx<ExpeditionPanel.armyIds.length; ++idx) {
                    ListWidget.addRow("adjust", itemHeight);
                }
            }

            // adjustStep 0 with adjustState2 0 means the list has focus. Any other combination
            // leaves the list passive.
            int pos = ListWidget.update("adjust", ExpeditionPanel.adjustState2!=0||ExpeditionPanel.adjustStep!=0?2:defaultMode);
            // An empty list cannot hold focus, so focus drops straight to the menu row.
            if(ExpeditionPanel.adjustStep==0 && ListWidget.getCount("adjust")<=0 && ExpeditionPanel.adjustState2==0) {
                ExpeditionPanel.adjustStep = 1;
            } else {
                // Results of 10000 and above mean the row was activated. Results of -100 and below
                // mean the list was left, and focus returns to it unselected.
                if(pos>=10000) {
                    // a tapped row opens the row's popup, not the menu row's focused line (as the list's own focus does)
                    ExpeditionPanel.adjustStep = 0;
                    enterAttackMode2();
                    return result;
                }

                if(pos<=-100) {
                    ExpeditionPanel.adjustState2 = 0;
                    ExpeditionPanel.adjustStep = 0;
                    return result;
                }

                // Moving one past the last row hands focus to the menu row below.
                if(pos==ListWidget.getCount("adjust")) {
                    ExpeditionPanel.adjustStep = 1;
                }
            }

            result = -1;
        }

        return result;
    }

    static void enterAttackMode2() {
        // Only accelLevel values 0, 1 and 3 open a popup. Any other value just shows the notice
        // and leaves the state unchanged.
        if(ExpeditionPanel.accelLevel!=1 && ExpeditionPanel.accelLevel!=0 && ExpeditionPanel.accelLevel!=3) {
            TipDialog.showConfirm(TextRes.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][])null) + TextRes.get(2192, "di_\u6b63\u653e", (String[][])null));
        } else if(ExpeditionPanel.adjustStep==0) {
            if(ExpeditionPanel.accelLevel==1) {
                ExpeditionPanel.openArmyPopMenu(1);
                ExpeditionPanel.errorCode = 12;
            } else if(ExpeditionPanel.accelLevel==0 || ExpeditionPanel.accelLevel==3) {
                ExpeditionPanel.openArmyPopMenu(0);
                ExpeditionPanel.errorCode = 12;
            }
        } else if(ExpeditionPanel.adjustStep==1) {
            // With the menu row focused, entry 0 asks for a whole-army recall and entry 1 opens
            // the army-wide popup (type 3).
            byte flag = MenuManager.getCursor("adjust");
            if(flag==0) {
                ExpeditionPanel.errorCode = 5;
                ExpeditionPanel.showRecallHint();
            } else if(flag==1) {
                ExpeditionPanel.openArmyPopMenu(3);
                ExpeditionPanel.errorCode = 12;
            }
        }
    }

    static void drawAdjustList() {
        short left = ListWidget.getBounds("adjust")[0];
        short top = ListWidget.getBounds("adjust")[1];
        short width = ListWidget.getBounds("adjust")[2];
        short height = ListWidget.getBounds("adjust")[3];
        if(ListWidget.getCount("adjust")<=0) {
            TipDialog.drawPanel9(5, left, top, width, height);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("adjust", left + width, top, height);
            // The total content height is split evenly and 3 pixels are left between rows. For
            // example, 180 over 3 items gives 57. The division is safe because this branch needs
            // at least one item.
            int rowH = ListWidget.getBounds("adjust")[5]/ListWidget.getCount("adjust") - 3;
            short scroll = ListWidget.getBounds("adjust")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            // The clip starts 3 pixels above the list so the highlight frame, drawn 3 pixels above
            // the row, is not cut off. The caller's clip is restored after the loop.
            GraphicsFacade.setClip(left, top - 3, width, height);

            for(int i=0; i<ListWidget.getCount("adjust"); ++i) {
                int rowPos = ListWidget.getItemY("adjust", i);
                // Only rows that overlap the visible window after scrolling are drawn.
                if(rowPos + rowH - scroll > 0 && rowPos - scroll <= height) {
                    // The highlight shows only while the list itself has focus.
                    int selected = ListWidget.getSelected("adjust")==i && ExpeditionPanel.adjustStep==0 && ExpeditionPanel.adjustState2==0?1:0;
                    TipDialog.drawPanel9(5, left, top + rowPos - scroll, width, rowH);
                    int rowY = rowPos - scroll;
                    int typeId = ArmyData.indexOf(0, ExpeditionPanel.armyIds[i]);
                    short icon = TipDialog.resolveIcon(ArmyData.getIconId(0, typeId), 0);
                    int iconW = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, left + 5, (rowH - ResHub.getImageHeight(icon, 0))/2 + (top + rowY), 0);
                    long soldierKey = ArmyData.getTroopKey(0, typeId);
                    TipDialog.drawTextLine(ArmyData.getName(0, typeId) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", ArmyData.getLevel(0, typeId)+""}}) + ")", left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY, 0, 16383799);
                    // If the unit has no name, only the fallback text is shown, without a count.
                    TipDialog.drawTextLine(UnitTable.getName(LongTable.getFlag(soldierKey))==null?TextRes.get(2179, "di_\u65e0\u914d\u5175", (String[][])null):UnitTable.getName(LongTable.getFlag(soldierKey)) + "\uff1a" + LongTable.getCounter(soldierKey), left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY + ExpeditionPanel.lineHeight, 0, 3381657);
                    String[] opts = new String[]{TextRes.get(37, "di_\u6700\u4f18\u653b\u51fb", (String[][])null), TextRes.get(38, "di_\u6700\u5f3a\u653b\u51fb", (String[][])null), TextRes.get(39, "di_\u527f\u706d\u653b\u51fb", (String[][])null), TextRes.get(40, "di_\u57ce\u5899\u653b\u51fb", (String[][])null)};
                    int stratIdx = WorldDataStore.findGroupValue(WorldDataStore.indexOfKey(ExpeditionPanel.armyId), ExpeditionPanel.armyIds[i]);
                    // Strategy indexes 0 to 3 follow the order of opts. Any other value shows the
                    // fallback text instead.
                    TipDialog.drawTextLine(stratIdx>=0 && stratIdx<=3?TextRes.get(41, "di_\u6218\u7565", (String[][])null) + opts[stratIdx]:TextRes.get(637, "di_\u63d0\u793a\u5c06\u9886\u5df2\u8d25", (String[][])null), left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY + ExpeditionPanel.lineHeight*2, 0, 16383799);
                    if(selected != 0) {
                        TipDialog.drawPanel9(3, left - 2, rowY + top - 3, width + 4, rowH + 6);
                    }
                }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        MenuManager.drawList("adjust", ExpeditionPanel.adjustStep==1 && ExpeditionPanel.adjustState2==0, false);
    }

    public static void handleArmyPopup() {
        int modeOne = 1;
        int modeZero = 0;
        String line = MenuManager.pollLine("armypop", 3);
        if(line.endsWith("2")) {
            // The trailing activation digit is removed to get the entry name.
            String name = line.substring(0, line.length()-1);
            if(name.equals("solecallback")) {
                ExpeditionPanel.errorCode = 7;
                ExpeditionPanel.showRecallConfirm(ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")]);
            } else if(name.equals("adjust")) {
                ExpeditionPanel.openArmyPopMenu(2);
            } else if(!name.equals("choosetarget")) {
                if(name.equals("zuiyou")) {
                    // Under popup type 3 the order applies to the whole army (armyId) in mode 1.
                    // Otherwise it applies to the general selected in the adjust list in mode 0.
                    // The last argument is the strategy index, in the same order as the opts
                    // labels.
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType!=3?0:modeOne, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 0);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("zuiqiang")) {
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType==3? modeOne:modeZero, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 1);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("jiaomie")) {
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType!=3?0:modeOne, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 2);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("straillu")) {
                    ExpeditionPanel.errorCode = 14;
                    CountryPanel.showIllustration(TextRes.get(36, "di_\u8bf4\u660e\u653b\u51fb\u65b9\u5f0f", (String[][])null));
                } else if(name.equals("armypopreturn")) {
                    ExpeditionPanel.errorCode = 11;
                }
            }
        }

    }

    public static void drawArmyPopup() {
        // Types 2 and 3 extend the frame upward by one line height to fit a title image centred
        // across the screen.
        if(ExpeditionPanel.popupType==2) {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10 - ExpeditionPanel.lineHeight, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20 + ExpeditionPanel.lineHeight);
            ResHub.drawRes(2864, (ExpeditionPanel.screenWidth - ResHub.getImageWidth(2864, 0))/2, MenuManager.getBounds("armypop")[1] - 5 - ExpeditionPanel.lineHeight, 0);
        } else if(ExpeditionPanel.popupType==3) {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10 - ExpeditionPanel.lineHeight, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20 + ExpeditionPanel.lineHeight);
            ResHub.drawRes(2894, (ExpeditionPanel.screenWidth - ResHub.getImageWidth(2894, 0))/2, MenuManager.getBounds("armypop")[1] - 5 - ExpeditionPanel.lineHeight, 0);
        } else {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20);
        }

        MenuManager.drawListFocused("armypop", true);
    }

    static void showRecallHint() {
        TipDialog.showPrompt(TextRes.get(33, "di_\u63d0\u793a\u5168\u519b\u53ec\u56de", (String[][])null), 0);
    }

    static void recallOnline() {
        // This is polled every frame. Only 0 (confirm) and 1 (cancel) act, and other results keep
        // waiting.
        int pick = TipDialog.pollTimeout();
        if(pick == 0) {
            ExpeditionPanel.returnMode = 1;
            // Mode 1 recalls the whole army by armyId. recallSingleTroop uses mode 0 with
            // recallFiefId.
            ExpeditionPanel.sendForceRecall(ExpeditionPanel.returnMode, new long[]{ExpeditionPanel.armyId});
            TipDialog.showWaiting(TextRes.get(34, "di_\u8054\u7f51\u63d0\u793a\u53ec\u56de", (String[][])null));
            ExpeditionPanel.errorCode = 11;
            ExpeditionPanel.initExpedMenu();
        } else if(pick == 1) {
            ExpeditionPanel.errorCode = 11;
        }
    }

    static void waitDialogClose() {
        TipDialog.drawTipBox();
    }

    static void recallSingleTroop() {
        int pick = TipDialog.pollTimeout();
        if(pick == 0) {
            ExpeditionPanel.returnMode = 0;
            ExpeditionPanel.sendForceRecall(ExpeditionPanel.returnMode, new long[]{ExpeditionPanel.recallFiefId});
            TipDialog.showWaiting(TextRes.get(19, "di_\u5355\u5175\u53ec\u56de", (String[][])null));
            ExpeditionPanel.errorCode = 11;
        } else if(pick == 1) {
            ExpeditionPanel.errorCode = 11;
        }
    }

    static void waitOnlineClose() {
        TipDialog.drawTipBox();
    }

    static void openTargets() {
        // Round 2 routes currentScreenRow into handleComfiefState, which starts at the capture
        // turn.
        ExpeditionPanel.attackRound = 2;
        ExpeditionPanel.comfiefState = 0;
        ExpeditionPanel.setupCaptureSlots();
    }

    static int handleComfiefState() {
        // While a tip is open it takes all input. It closes once pollTimeout returns 0 or more.
        if(TipDialog.tipShowing) {
            if(TipDialog.pollTimeout()>=0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if(ExpeditionPanel.comfiefState == 0) {
                return handleCaptureInput();
            }

            // States used here are 0 (capture turn), 2 (command buttons), 4 (fight ticking), 8
            // (detect confirm) and 10 (info popup). Returning -1 keeps the screen and -100 leaves
            // it.
            if(ExpeditionPanel.comfiefState==2) {
                String cmd = CityMenu.readComfiefCommand();
                String[] cmds = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
                if(cmd == null) {
                    return -1;
                }

                if(cmd.equals(cmds[0])) {
                    // When detectFlag is 1, a notice is shown and no request is sent.
                    if(CityMenu.detectFlag == 1) {
                        TipDialog.showConfirm(TextRes.get(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][])null));
                    } else {
                        ExpeditionPanel.comfiefState = 8;
                        TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                        ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 1, CityMenu.cityId2, "");
                    }
                } else if(cmd.equals(cmds[1])) {
                    ExpeditionPanel.startRecordFight(null, 1, CityMenu.cityId2, CityMenu.cityName2);
                    ExpeditionPanel.comfiefState = 4;
                } else if(cmd.equals(cmds[2])) {
                    CityMenu.setSelectedCity(2);
                    // Flag 0 is sent from here, and flag 1 from the state-10 confirmation.
                    ExpeditionPanel.selectTimed(2, CityMenu.cityId2, 0);
                    TipDialog.showWaiting(TextRes.get(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][])null));
                } else if(cmd.equals(cmds[3])) {
                    ExpeditionPanel.startRecordFight(null, 6, CityMenu.cityId2, CityMenu.cityName2);
                    ExpeditionPanel.comfiefState = 4;
                } else if(cmd.equals(cmds[4])) {
                    // Returning drops the command list and goes back to the capture turn.
                    ExpeditionPanel.comfiefState = 0;
                    MenuManager.removeList("comfief", true);
                    // a click left pending by the card's back key (it marks the timer) is not the list's
                    TipDialog.resetTimer();
                } else if(cmd.equals(cmds[5])) {
                    MilitaryScreen.enter();
                    GameFlow.setState(32);
                    GameFlow.setPreviousState(6);
                }
            } else if(ExpeditionPanel.comfiefState==4) {
                int res = ExpeditionPanel.tickState();
                if(res == 0) {
                    ExpeditionPanel.comfiefState = 2;
                    CityMenu.drawComfiefButtons();
                } else if(res == -100) {
                    return -100;
                }
            } else if(ExpeditionPanel.comfiefState==8) {
                // Picking 1 cancels back to the buttons. Picking 0 sends the detect request and
                // also returns to the buttons.
                int pick = TipDialog.pollTimeout();
                if(pick == 1) {
                    ExpeditionPanel.comfiefState = 2;
                    CityMenu.drawComfiefButtons();
                } else if(pick == 0) {
                    TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                    ExpeditionPanel.comfiefState = 2;
                    ExpeditionPanel.sendReqDetect(ExpeditionPanel.expedTimeKeyLong, 1, CityMenu.cityId2);
                }
            } else if(ExpeditionPanel.comfiefState==10) {
                int res = RoleManager.pollInfoSelection();
                if(res == 0) {
                    ExpeditionPanel.comfiefState = 2;
                } else if(res == 1) {
                    ExpeditionPanel.selectTimed(2, CityMenu.cityId2, 1);
                    TipDialog.showWaiting(TextRes.get(639, "di_\u63d0\u793a\u53d6\u6d88\u6536\u85cf1", (String[][])null));
                }
            }
        }

        return -1;
    }

    static void drawCurrentState() {
        if(ExpeditionPanel.comfiefState == 0) {
            ExpeditionPanel.drawCapture();
        } else if(ExpeditionPanel.comfiefState == 2) {
            CityMenu.drawCityInfo2();
        } else if(ExpeditionPanel.comfiefState == 4) {
            ExpeditionPanel.drawCountry();
        } else if(ExpeditionPanel.comfiefState == 8) {
            TipDialog.drawTipBox();
        } else if(ExpeditionPanel.comfiefState == 10) {
            RoleManager.drawPopup();
        }

        // The tip is drawn last so it stays above every sub-state.
        if(TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }

    }

    static int getSelectedIndex() {
        return ExpeditionPanel.currentIndex;
    }

    // Dispatches on the screen state; returns -1 while the screen stays active
    public static int currentScreenRow() {
        int res = 0;
        // Round 10 is the menu. Every other round returns to it when its handler reports 0, and
        // -100 leaves the screen with result 0.
        if(ExpeditionPanel.attackRound == 10) {
            res = ExpeditionPanel.buildMenuState();
        } else {
            if(ExpeditionPanel.attackRound == 0) {
                int state = ExpeditionPanel.updateScreen();
                if(state == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(state == -100) {
                    // Only round 0 also steps the game flow back when it leaves.
                    GameFlow.goBack();
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 1) {
                int state = ExpeditionPanel.updateScreen();
                if(state == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(state == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 2) {
                int stepResult = handleComfiefState();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 3) {
                int stepResult = ExpeditionPanel.updateAttack();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 4) {
                int stepResult = ExpeditionPanel.updateAttackMode();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 5) {
                int stepResult = ExpeditionPanel.updateAttackView();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 12) {
                int gRes = handleAdjustInput();
                if(gRes == -100) {
                    // After -100, pendingResult -1 leaves the screen and 10 rebuilds the menu. Any
                    // other value stays in round 12.
                    if(ExpeditionPanel.pendingResult == -1) {
                        return res;
                    }

                    if(ExpeditionPanel.pendingResult == 10) {
                        ExpeditionPanel.attackRound = 10;
                        ExpeditionPanel.initLayout();
                    }
                } else if(gRes == 0) {
                    ExpeditionPanel.attackRound = 15;
                    ExpeditionPanel.prepareAttackTargets(ExpeditionPanel.expedPending);
                } else if(gRes == 1) {
                    return 1;
                }
            } else if(ExpeditionPanel.attackRound == 15) {
                long value = ExpeditionPanel.computeAdjustValue();
                // -10 means reuse the currently scheduled key instead of a returned id.
                if(value == -10L) {
                    ExpeditionPanel.prepareBattle(ExpeditionPanel.expedTimeKeyLong);
                } else if(value >= 0L) {
                    ExpeditionPanel.prepareBattle(value);
                    FiefPanel.setFief(value);
                } else if(value <= -100L) {
                    // Values of -100 and below encode a fief id offset by 100
                    FiefPanel.reset();
                    // Example: -100 gives fief 0 and -142 gives fief 42. Values from -99 to -1
                    // other than -10 match no branch, so the round stays at 15 and is polled again
                    // next frame.
                    FiefPanel.setFief(-value - 100L);
                    GameFlow.setState(12);
                    FiefPanel.selectTab(2);
                }
            } else if(ExpeditionPanel.attackRound == 16 && UiState.pollConfirmInput() == 0) {
                ExpeditionPanel.attackRound = 10;
                // a click left pending by the prompt's back key (pollConfirmInput marks the timer) is not the menu's
                TipDialog.resetTimer();
            }

            res = -1;
        }

        return res;
    }


    public static void prepareAttackTargets(int kind) {
        String note = TextRes.get(596, "di_\u63d0\u793a\u6ce8\u90e8\u5206", (String[][])null);
        ExpeditionPanel.panelWidth = TipDialog.layoutWidth - 10;
        // The note box is the wrapped text height plus 6 pixels of padding.
        ExpeditionPanel.panelHeight = TipDialog.measureWrappedHeight(note, ExpeditionPanel.panelWidth - 10) + 6;
        // Despite its name, cooldown holds the list height: the space left above the note and the
        // button row. Example: layoutBottom 300, panelHeight 40 and rowHeight 30 give 300 - 40 -
        // 20 - 30 = 210.
        ExpeditionPanel.cooldown = TipDialog.layoutBottom - ExpeditionPanel.panelHeight - 20 - ExpeditionPanel.rowHeight;
        // Any earlier adjust menu is removed first so that rebuilding does not add a second return
        // button.
        MenuManager.removeList("adjust", true);
        TextItemStore.addIconItem("return", 8, 2547, 2547, "", ExpeditionPanel.buttonWidth);
        if(MenuManager.addList("adjust") == 0) {
            MenuManager.addPositionedLine("adjust", "return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - ExpeditionPanel.buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - ExpeditionPanel.rowHeight);
        }

        ListWidget.remove("adjust");
        ListWidget.create("adjust", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(ExpeditionPanel.panelWidth - 5), (short)ExpeditionPanel.cooldown});

        for(int idx=0; idx<CityData.getCityIds().length; ++idx) {
            ListWidget.addRow("adjust", 55);
        }

        ExpeditionPanel.extractCounts = new byte[CityData.getCityIds().length];

        for(int idx=0; idx<CityData.getCityIds().length; ++idx) {
            // This array has one entry per city, in the same order as getCityIds. Each status is
            // cast to a byte, so it must fit in -128 to 127.
            ExpeditionPanel.extractCounts[idx] = (byte)ExpeditionPanel.checkArmyStatus(CityData.getCityIds()[idx], kind);
        }

        ExpeditionPanel.adjustState = 0;
    }

    static void selectPair(int kind, int arg) {
        ExpeditionPanel.actionType = (byte)kind;
        // The pending result is cleared before each request. actionType values other than 0 to 2
        // are stored but send nothing.
        ExpeditionPanel.pendingAction3 = -1;
        if(ExpeditionPanel.actionType == 0) {
            ExpeditionPanel.requestExpeditionAttCityList(ExpeditionPanel.expedTimeKeyLong, arg);
        } else if(ExpeditionPanel.actionType == 1) {
            ExpeditionPanel.requestFiefDetail();
        } else if(ExpeditionPanel.actionType == 2) {
            ExpeditionPanel.requestFiefReturn();
            ExpeditionPanel.setPendingSlot(1);
        }

    }

    public static void selectTimed(int type, long id, int flag) {
        ExpeditionPanel.collectedFlag = (byte)flag;
        ExpeditionPanel.accountType = type;
        DataReader.begin("ReqAddFavoriteSpace");
        // Packet layout: a type byte, an 8-byte id, then a flag byte.
        DataReader.writeByte("ReqAddFavoriteSpace", (byte)type);
        DataReader.writeLong("ReqAddFavoriteSpace", id);
        DataReader.writeByte("ReqAddFavoriteSpace", (byte)flag);
        // The bytes are taken before endPacket releases the builder.
        byte[] bytes = DataReader.toBytes("ReqAddFavoriteSpace");
        DataReader.release("ReqAddFavoriteSpace");
        PacketQueue.add((short)5394, bytes);
    }

    static void scheduleTick(long key) {
        ExpeditionPanel.expedTimeKeyLong = key;
        ExpeditionPanel.cityCursor = CityData.indexOf(key);
    }

    public static void initDetailView(long army, int target) {
        int extra = 0;
        ExpeditionPanel.detailArmy = army;
        ExpeditionPanel.detailTarget = target;
        WidgetManager.remove("detail");
        ExpeditionPanel.panelHeight = ExpeditionPanel.lineHeight * 3;
        // Same three-line height with a 60-pixel floor as the adjust rows.
        if(ExpeditionPanel.panelHeight < 60) {
            ExpeditionPanel.panelHeight = 60;
        }

        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + ExpeditionPanel.panelHeight + 10;
        int barH = TipDialog.getFrameHeight(8);
        int bottom = TipDialog.layoutY + TipDialog.layoutHeight;
        WidgetManager.create("detail", new short[]{(short)(left - 5), (short)top, (short) TipDialog.layoutWidth, (short)(bottom - top)});
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[0], null);
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[1], null);
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[2], null);
        // The list sits below the tab image (resource 1876) plus 5 pixels and ends 10 pixels above
        // the button bar.
        ExpeditionPanel.detailRect = new short[]{(short)left, (short)(ResHub.getImageHeight(1876, 0) + top + 5), (short)(TipDialog.layoutWidth - 10), (short)(bottom - (barH + 10) - (top + ResHub.getImageHeight(1876, 0) + 5))};
        ListWidget.remove("osge");
        ListWidget.create("osge", ExpeditionPanel.detailRect);
        // Four buttons spread evenly along the bottom edge
        int btnW = ExpeditionPanel.unitSize * 2 + 50;
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - barH;
        // The four buttons span layoutWidth - 10, leaving 5-pixel margins. Example: layoutWidth
        // 320 and unitSize 5 give btnW 60 and gapX (310 - 240)/3 = 23. The slots then start at
        // left, left+83, left+166 and left+249.
        int gapX = (TipDialog.layoutWidth - 10 - btnW * 4)/3;
        ExpeditionPanel.slotRect1 = new short[]{(short)left, (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect2 = new short[]{(short)(left + btnW + gapX), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect3 = new short[]{(short)((btnW + gapX)*2 + left), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect4 = new short[]{(short)(left + (gapX + btnW)*3), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.armyState = 1;
        ExpeditionPanel.dialogPending = -1;
        // The score is rebuilt from zero on each open. It sums both lists, and empty lists leave
        // it at 0.
        ExpeditionPanel.detailScore = 0L;
        long[] ids = FriendModule.getTroops(ExpeditionPanel.detailTarget);

        for(int k=0; k<ids.length; ++k) {
            ExpeditionPanel.detailScore += (long)LongTable.getCounterByValue(ids[k]);
        }

        while(extra<FriendModule.getArmyTroops(ExpeditionPanel.detailTarget).length) {
            ExpeditionPanel.detailScore += (long)FriendModule.getArmyTroops(ExpeditionPanel.detailTarget)[extra];
            ++extra;
        }

    }
    static final String expedInfoName = "expedinfo";
    static byte listMode;
    static String titleText;
    static byte talentKind;
    static int fiefLimit;
    static String cityLord;
    static int scrollOffset;
    static byte dragState;
    static int detailIndex;
    static short dataCoordX;
    public static int fiefPageIndex;
    public static int fiefPageCount;
    static byte[] expedCostBytes;
    static String[] fiefOwners;
    static String[] slotAliasB;
    static int[] levelArr;
    static int[] countArr;
    static byte[][] slotLevelBytes;
    static short[][] slotLevelIds;
    static byte[][] slotLevelValues;
    static long[] archiveIds;
    static String[] archiveNames;
    static byte[] archiveLevels;
    static String[] archiveRefs;
    static byte[] archiveHp;
    static byte[] eventFlagsB;
    static String[] archiveOwners;
    static byte[] archiveFlags;
    static String[] archiveTypes;
    static short[] archiveAtk;
    static short[] archiveDef;
    static int[] recordTimes;
    static long[] fortIds;
    static String[] fortNames;
    static byte[] gridKinds;
    static short[] gridXs;
    static short[] gridYs;
    static String[] gridValues;
    static int[] gridCounts;
    static int[] fortOutputs;
    static byte[][] gridLevels;
    static byte[][] gridFlags;
    static String[][] fortUnits;
    static byte[][] gridTypes;
    static byte[][] gridStates;
    static byte[][] gridCodes;
    static int[][] gridAmounts;

    static {
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        // Scales with screen width, e.g. 240 gives 5 and 480 gives 10. At 240, buttonWidth is 50
        // and rowHeightB is 70.
        unitSize = screenWidth * 5 / 240;
        gap = 0;
        rowHeight = TipDialog.getFrameHeight(8);
        buttonWidth = unitSize * 2 + 40;
        rowHeightB = unitSize * 2 + 60;
        lineHeight = GraphicsFacade.getFontHeight();

        // Seven id pairs. initGarrisonLayout adds the first element of pairs 2 through 6.
        attackPairIds = new short[][]{{2304, 2297}, {2305, 2298}, {2306, 2299}, {2307, 2300}, {2308, 2301}, {2309, 2302}, {2343, 2342}};

        expedGeneKey = "expedGene";
        expedKey = "expedinfo";

        expedSelectIndex = -1;
        emptyText = "";
        emptyLabel = "";
    }

    /**
     * Decodes one page of expedition entries from the packet. Every field is consumed strictly in
     * sequence, so any reorder, skip or extra read here shifts every later field for all remaining
     * entries.
     */
    public static void loadFiefData(String packet) {
        fiefPageIndex = DataReader.readShort(packet);
        fiefPageCount = DataReader.readShort(packet);
        // The entry count is one byte as returned by omByte. It is stored as an int and used
        // directly as the array length for every parallel array below.
        int int_len = DataReader.readByte(packet);
        armyCounts = new long[int_len];
        expedRewardNames = new String[int_len];
        expedCostBytes = new byte[int_len];
        expedLevelBytes = new byte[int_len];
        expedGainA = new short[int_len];
        expedGainB = new short[int_len];
        fiefOwners = new String[int_len];
        slotAliasB = new String[int_len];
        expedTimeValues = new int[int_len];
        expedCountValues = new short[int_len];
        levelArr = new int[int_len];
        countArr = new int[int_len];
        expedDetailNames = new String[int_len];
        slotLevelBytes = new byte[int_len][];
        slotLevelIds = new short[int_len][];
        slotLevelValues = new byte[int_len][];
        expedUnitLabels = new String[int_len][];
        expedUnitPowerIds = new short[int_len][];
        expedUnitLevelBytes = new byte[int_len][];
        expedUnitKindIds = new byte[int_len][];
        expedUnitTypeIds = new byte[int_len][];
        expedUnitCounts2 = new int[int_len][];

        for (int jjj = 0; jjj < int_len; jjj++) {
            armyCounts[jjj] = DataReader.readLong(packet);
            expedCostBytes[jjj] = DataReader.readByte(packet);
            // Must stay after the cost byte is read, because the reward name is derived from that
            // same byte.
            expedRewardNames[jjj] = FriendModule.nameFor(expedCostBytes[jjj]);
            expedLevelBytes[jjj] = DataReader.readByte(packet);
            expedGainA[jjj] = DataReader.readShort(packet);
            expedGainB[jjj] = DataReader.readShort(packet);
            // The two name strings are only on the wire when this flag byte is 0. For any other
            // value nothing is read and both slots stay null, so readers of fiefOwners and
            // slotAliasB must handle null.
            if (DataReader.readByte(packet) == 0) {
                fiefOwners[jjj] = DataReader.readString(packet);
                slotAliasB[jjj] = DataReader.readString(packet);
            }
            expedTimeValues[jjj] = DataReader.readInt(packet);
            expedCountValues[jjj] = DataReader.readShort(packet);
            expedDetailNames[jjj] = DataReader.readString(packet);
            levelArr[jjj] = DataReader.readInt(packet);
            countArr[jjj] = DataReader.readInt(packet);
            // The first nested list has its own one-byte count. Each of its elements is a byte, a
            // short and a byte.
            int fff = DataReader.readByte(packet);
            slotLevelBytes[jjj] = new byte[fff];
            slotLevelIds[jjj] = new short[fff];
            slotLevelValues[jjj] = new byte[fff];

            for (int i = 0; i < fff; i++) {
                slotLevelBytes[jjj][i] = DataReader.readByte(packet);
                slotLevelIds[jjj][i] = DataReader.readShort(packet);
                slotLevelValues[jjj][i] = DataReader.readByte(packet);
            }
            // The same variable is reused for the second nested list's count, read only after the
            // first list is fully consumed. Each element is a string, a short, three bytes and an
            // int.
            fff = DataReader.readByte(packet);
            expedUnitLabels[jjj] = new String[fff];
            expedUnitPowerIds[jjj] = new short[fff];
            expedUnitLevelBytes[jjj] = new byte[fff];
            expedUnitKindIds[jjj] = new byte[fff];
            expedUnitTypeIds[jjj] = new byte[fff];
            expedUnitCounts2[jjj] = new int[fff];

            for (int i = 0; i < fff; i++) {
                expedUnitLabels[jjj][i] = DataReader.readString(packet);
                expedUnitPowerIds[jjj][i] = DataReader.readShort(packet);
                expedUnitLevelBytes[jjj][i] = DataReader.readByte(packet);
                expedUnitKindIds[jjj][i] = DataReader.readByte(packet);
                expedUnitTypeIds[jjj][i] = DataReader.readByte(packet);
                expedUnitCounts2[jjj][i] = DataReader.readInt(packet);
            }
        }
        // Set to one past the last entry index, e.g. 3 after loading three entries. The static
        // initializer's -1 marks that no page has been loaded.
        expedSelectIndex = int_len;
        showPointHint();
        expedFlagByte = 0;
        loaded = false;
    }

    /**
     * Builds the buffer under a fixed key. makeByte must run before Unregister, or the written
     * bytes are dropped before they are collected. Payload order is byte 1, byte 1, name, then
     * page as an int.
     */
    public static void sendCityFiefRequest(String name, int page) {
        DataReader.begin("reqCityFiefList");
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeString("reqCityFiefList", name);
        DataReader.writeInt("reqCityFiefList", page);
        byte[] bytes = DataReader.toBytes("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        PacketQueue.add((short) 4864, bytes);
    }

    public static String[] getRecordNames() {
        return bankNames;
    }


    public static short[] getRecordYs() {
        return bankAtk;
    }

    public static short[] getRecordXs() {
        return bankHp;
    }

    /**
     * Drops every record, archive, fort and grid array together. Until they are reloaded, the
     * getters above return null and any indexing of these arrays throws NullPointerException.
     */
    static void clearRecords() {
        bankIds = null;
        bankLevels = null;
        bankNames = null;
        bankHp = null;
        bankAtk = null;
        recordFlags = null;
        bankTypes = null;
        bankStates = null;
        bankSlots = null;
        recordValues = null;
        bankCounts = null;
        recordTimes = null;
        bankCosts = null;
        bankRanks = null;
        bankWeights = null;
        bankScores = null;
        bankTags = null;
        bankFlags = null;
        eventFlagsB = null;
        bankTitles = null;
        bankDescs = null;
        listFlagsF = null;
        gridIds = (short[][]) null;
        gridTimes = (long[][]) null;
        archiveIds = null;
        archiveNames = null;
        archiveRefs = null;
        archiveOwners = null;
        archiveLevels = null;
        archiveHp = null;
        archiveFlags = null;
        archiveTypes = null;
        archiveAtk = null;
        archiveDef = null;
        fortIds = null;
        fortNames = null;
        gridKinds = null;
        gridXs = null;
        gridYs = null;
        labels = null;
        gridValues = null;
        gridCounts = null;
        fortOutputs = null;
        gridLevels = (byte[][]) null;
        gridFlags = (byte[][]) null;
        fortUnits = (String[][]) null;
        gridTypes = (byte[][]) null;
        gridStates = (byte[][]) null;
        gridCodes = (byte[][]) null;
        gridAmounts = (int[][]) null;
    }

    /**
     * The request methods below carry an empty payload. Only the opcode tells the server which
     * request is meant.
     */
    public static void requestFiefDetail() {
        PacketQueue.add((short) 5378, new byte[0]);
    }


    public static void requestFiefList() {
        PacketQueue.add((short) 5472, new byte[0]);
    }


    public static void requestFiefUpdate() {
        PacketQueue.add((short) 5474, new byte[0]);
    }


    public static void requestFiefCancel() {
        PacketQueue.add((short) 5488, new byte[0]);
    }

    static void requestFiefEnter() {
        PacketQueue.add((short) 5490, new byte[0]);
    }

    static void requestFiefLeave() {
        PacketQueue.add((short) 5492, new byte[0]);
    }


    /**
     * Sizes the garrison screen and creates the scroll widget for the current panelType. It must
     * run after panelType is set, and for panelType 2 after infoLabels is filled, since one row is
     * added per label.
     */
    static void layoutGarrison() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.screenHeight - 15 - rowHeight;

        TextItemStore.clear();
        MenuManager.clear();
        TextItemStore.addIconItem("garrison", 8, 2635, 2635, "", rowHeightB);
        TextItemStore.addIconItem("garrison_return", 8, 2547, 2547, "", buttonWidth);
        // The two buttons are placed only while the store reports state 0, so repeated layouts
        // keep the existing placement. The return button is right-aligned: x + panelWidth -
        // buttonWidth.
        if (MenuManager.addList("garrison") == 0) {
            int x = TipDialog.layoutX + 5;
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - rowHeight;
            MenuManager.addPositionedLine("garrison", "garrison", x, y);
            MenuManager.addPositionedLine("garrison", "garrison_return", x + panelWidth - buttonWidth, y);
        }

        garrisonMode = 0;
        if (panelType == 2) {
            int imageHeight = ResHub.getImageHeight(2482, 0);
            int listWidth = TipDialog.layoutWidth - 15;
            // Reserves space for the 60-pixel header frame, a 5-pixel gap and the banner image
            // drawn above the list.
            panelHeight = panelHeight - 60 - 5 - imageHeight;
            // Must match the y that drawGarrison reaches for panelType 2: contentY+5, then +60+5,
            // then + image height, which equals contentY + 70 + image height.
            int listY = imageHeight + (TipDialog.layoutCenterY + 10) + 60;
            ListWidget.remove("garrisonRes");
            if (ListWidget.create("garrisonRes", new short[]{(short)(TipDialog.layoutX + 5), (short)listY, (short)listWidth, (short)panelHeight}) == 0) {
                for (int row = 0; row < infoLabels.length; ++row) {
                    ListWidget.addRow("garrisonRes", 60);
                }
            }
        } else {
            // This group key must be spelled the same way in layout, tick and draw, or they
            // address different groups.
            GaugeRegistry.remove("garrsion");
            int contentHeight = 0;
            if (panelType == 0) {
                // Scroll range is a fixed number of text lines per panel type. If lines are added
                // to drawGarrison, change this too.
                contentHeight = lineHeight * 5;
            } else if (panelType == 1) {
                contentHeight = lineHeight * 8 + 10;
            }

            GaugeRegistry.register("garrsion", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)panelWidth, (short)(panelHeight - 20)});
            GaugeRegistry.setRange("garrsion", panelWidth, contentHeight);
        }
    }

    public static int getSlotCount() {
        return scrollOffset;
    }

    /**
     * garrisonMode 0 means input goes to the list or panel, and 1 means it goes to the button bar.
     * state 2 combined with mode 1 triggers the chosen button. Always returns -1.
     */
    static int tickGarrison() {
        int focusedStep = 3;
        int state = TipDialog.checkTimer();
        if (state == 0) {
            int selected;
            if (panelType == 2) {
                selected = ListWidget.update("garrisonRes", garrisonMode == 0 ? 3 : 2);
                if (ListWidget.getCount("garrisonRes") == 0) {
                    garrisonMode = 1;
                } else if (selected == ListWidget.getCount("garrisonRes")) {
                    garrisonMode = 1;
                    ViewBridge.resetInput();
                } else if (selected <= -100) {
                    garrisonMode = 0;
                    state = 1;
                } else if (selected >= 10000) {
                    garrisonMode = 0;
                    state = 2;
                }
            } else {
                selected = GaugeRegistry.handleInput("garrsion", garrisonMode == 0 ? 3 : 2);
                if (selected == 2) {
                    garrisonMode = 1;
                    ViewBridge.resetInput();
                }

                // Once the scroll position reaches the range limit, focus passes to the buttons.
                if (GaugeRegistry.getValues("garrsion")[3] >= GaugeRegistry.getValues("garrsion")[7]) {
                    garrisonMode = 1;
                }
            }

            if (MenuManager.getCursor("garrison") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                garrisonMode = 0;
                ViewBridge.clearInput();
            }

            if (state != 1) {
                if (ViewBridge.isKeyDown(131072)) {
                    garrisonMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("garrison", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(262144)) {
                    garrisonMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("garrison", MenuManager.findFreeLine("garrison") - 1);
                    ViewBridge.resetInput();
                }

                // Reads step 2 while the list has focus and step 3 while the buttons have it. A
                // trailing "2" confirms and a trailing "1" only moves focus.
                String label = MenuManager.pollLine("garrison", garrisonMode == 0 ? 2 : focusedStep);
                if (label.endsWith("2")) {
                    // a touched button takes the focus from the list, as the other button bars do
                    garrisonMode = 1;
                    state = 2;
                } else if (label.endsWith("1")) {
                    garrisonMode = 1;
                }
            }
        }

        if (state == 2 && garrisonMode == 1) {
            byte choice = MenuManager.getCursor("garrison");
            if (choice == 0) {
                if (panelType == 0) {
                    // Compares the player's own name with dataTag to decide between starting the
                    // fight directly and first requesting social info with a prompt.
                    if (Role.getName().equals(dataTag)) {
                        startRecordFight(null, 6, dataId, dataText);
                        attackAux = 6;
                    } else {
                        setSelectedRow(0);
                        AllianceScreen.requestSocialInfo(2);
                        String prompt = TextRes.get(649, "di_是否仇人", (String[][]) null);
                        TipDialog.showWaiting(prompt);
                    }
                } else if (panelType == 1) {
                    // Each panel type starts the fight with its own kind code (6, 5 or 7) and its
                    // own target id and name.
                    startRecordFight(null, 5, attackTargetId, cityName);
                    attackAux = 6;
                } else if (panelType == 2) {
                    startRecordFight(null, 7, fiefId, fiefName);
                    attackAux = 6;
                }
            } else if (choice == 1) {
                attackAux = 0;
            }
        }

        return -1;
    }

    /**
     * Draws the panel for the current panelType. Each branch saves the clip rectangle, narrows it
     * to the frame and restores it at the end, so later drawing is not cut off.
     */
    static void drawGarrison() {
        int captionId = 2784;
        int x;
        int y;
        int textX;
        int textY;
        if (panelType == 0) {
            captionId = 2787;
        } else if (panelType == 1) {
            captionId = 2784;
        } else if (panelType == 2) {
            captionId = 2810;
        }

        UiState.drawCaptionCode((short)captionId);
        x = TipDialog.layoutX + 5;
        y = TipDialog.layoutCenterY + 5;
        int[] clip;
        if (panelType == 1) {
            TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y + 5 - 3, panelWidth, panelHeight - 10);
            GaugeRegistry.draw("garrsion", panelWidth + x - 5, y + 3, panelHeight - 6);
            textX = x + 5;
            // Text scrolls by the group's value at index 5, subtracted from the top.
            textY = 5 - GaugeRegistry.getValues("garrsion")[5] + y;
            TipDialog.drawTextLine(cityName + "(" + (int)cityX + "," + (int)cityY + ")", textX, textY, 0, 16383799);
            textY += lineHeight;
            // substring(0, 1) throws StringIndexOutOfBoundsException if cityName returns an empty
            // string.
            String kindInitial = RecordTable.cityName(cityLevel).substring(0, 1);
            // titles and values are parallel arrays of eight entries. Add or remove entries in
            // both, or the loop indexes past the end of values.
            String[] titles = new String[]{TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(2093, "di_国家", (String[][]) null) + ":", TextRes.get(192, "di_城主", (String[][]) null), TextRes.get(193, "di_天赋", (String[][]) null), TextRes.get(2080, "di_道路", (String[][]) null) + ":", TextRes.get(130, "di_城墙", (String[][]) null), TextRes.get(642, "di_驻防将领", (String[][]) null), TextRes.get(1984, "di_标题封地", (String[][]) null) + ":"};
            String[] values = new String[]{kindInitial, attackTargetCode + "(" + ownerName + ")", attackTargetName, RecordTable.getItemTitle(cityKind) + "+" + (int)bonusPercent + "%", "" + guardCount, "" + fortCount, rowMinB + "/" + rowMaxA, ownedCities + "/" + rowX};

            for(int line = 0; line < titles.length; ++line) {
                TipDialog.drawTextLine(titles[line], textX, lineHeight * line + textY, 0, 3381657);
                // Each value starts right where its title ends, measured with stringWidth.
                TipDialog.drawTextLine(values[line], GraphicsFacade.stringWidth(titles[line]) + textX, textY + lineHeight * line, 0, 3328089);
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else if (panelType == 0) {
            TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, panelWidth, panelHeight);
            GaugeRegistry.draw("garrsion", panelWidth + x - 5, y + 3, panelHeight - 6);
            textX = x + 5;
            textY = 5 - GaugeRegistry.getValues("garrsion")[5] + y;
            TipDialog.drawTextLine(dataText, textX, textY, 0, 16383799);
            textY += lineHeight;
            String status = TextRes.get(243, "di_正常", (String[][]) null);
            if (dataFlag == 1) {
                status = TextRes.get(244, "di_免战", (String[][]) null);
            } else if (dataFlag == 2) {
                status = TextRes.get(245, "di_新手保护", (String[][]) null);
            }

            String kindInitial = RecordTable.cityName(dataKind).substring(0, 1);
            // Five titles matched by five values, drawn with one lineHeight step per pair.
            String[] titles = new String[]{TextRes.get(223, "di_等级", (String[][]) null) + ":", TextRes.get(1978, "di_标题状态", (String[][]) null) + ":", TextRes.get(2093, "di_国家", (String[][]) null) + ":", TextRes.get(246, "di_所在", (String[][]) null) + ":", TextRes.get(1969, "di_标题君主", (String[][]) null) + ":"};
            String[] values = new String[]{TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)dataLevel}}), "" + status, dataPath + (dataNote.equals(TextRes.get(185, "di_未知", (String[][]) null)) ? "" : "(" + dataNote + ")"), dataName + "(" + kindInitial + " " + (int)dataY + "," + (int)dataW + ")", dataTag + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)dataX}}) + ")"};

            for(int line = 0; line < titles.length; ++line) {
                TipDialog.drawTextLine(titles[line], textX, textY, 0, 13421772);
                TipDialog.drawTextLine(values[line], GraphicsFacade.stringWidth(titles[line]) + textX, textY, 0, 16383799);
                textY += lineHeight;
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else if (panelType == 2) {
            TipDialog.drawPanel9(5, x, y, panelWidth, 60);
            int iconId = 133;
            // The header icon depends on getSlotCount, which returns scrollOffset. A fief not
            // found (index -1) falls back to icon 133.
            if (getSlotCount() == 1) {
                iconId = FriendModule.getIconId(expedCostBytes[detailIndex]);
            } else if (getSlotCount() == 0) {
                iconId = FriendModule.indexOf(fiefId) == -1 ? 133 : FriendModule.getIconId(FriendModule.getType(FriendModule.indexOf(fiefId)));
            } else if (getSlotCount() == 2) {
                iconId = FriendModule.indexOf(fiefId) == -1 ? 133 : FriendModule.getIconId(FriendModule.getType(FriendModule.indexOf(fiefId)));
            }

            // Text offset uses the width of icon 133 even when another icon is drawn, so icons are
            // expected to share that width.
            int iconWidth = ResHub.getImageWidth(133, 0);
            ResHub.drawRes(iconId, x + 5, y + (60 - ResHub.getImageHeight(133, 0)) / 2, 0);
            TipDialog.drawShadowText(TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)fiefLevel}}) + fiefName, x + 10 + iconWidth, y, 16383799, 0, 0);
            TipDialog.drawTextLine("(" + (int)fiefX + "," + (int)fiefY + ")", x + 10 + iconWidth + GraphicsFacade.stringWidth(TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)fiefLevel}}) + fiefName), y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + infoA + "/" + TextRes.get(614, "di_小时", (String[][]) null), x + 10 + iconWidth, y + 20, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(1787, "di_标题储量", (String[][]) null) + ":" + infoB, x + 10 + iconWidth, y + 36, 0, 6280918);
            y = y + 60 + 5;
            ResHub.drawRes(2482, x, y, 0);
            y += ResHub.getImageHeight(2482, 0);
            ListWidget.drawScrollBar("garrisonRes", panelWidth + x - 5, y, panelHeight);
            TipDialog.drawLabeledBox(x, y + panelHeight, 10, panelWidth, "", false);
            int rowWidth = panelWidth - 10;
            int[] listClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, panelWidth, panelHeight);
            short scrollY = ListWidget.getBounds("garrisonRes")[4];
            int listTop = y - scrollY;

            // Rows are indexed into infoLabels, infoBytesA, infoBytesB, infoBytesC and infoInts,
            // and into infoShorts when it is non-null. Each must be at least as long as the row
            // count.
            for(int row = 0; row < ListWidget.getCount("garrisonRes"); ++row) {
                int itemY = ListWidget.getItemY("garrisonRes", row);
                // only rows inside the visible area are drawn
                if (itemY - scrollY <= panelHeight && itemY - scrollY + 60 > 0) {
                    TipDialog.drawPanel9(5, x, listTop + itemY, rowWidth, 60);
                    short rowIcon = 128;
                    if (infoShorts != null) {
                        rowIcon = infoShorts[row];
                    }

                    int rowIconWidth = ResHub.getImageWidth(rowIcon, 0);
                    ResHub.drawRes(rowIcon, x + 5, (60 - ResHub.getImageHeight(rowIcon, 0)) / 2 + (listTop + itemY), 0);
                    TipDialog.drawTextLine(infoLabels[row] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)infoBytesB[row]}}) + ArmyData.getCareerName(infoBytesA[row]) + ")", x + 10 + rowIconWidth, listTop + itemY + 5, 0, 13421772);
                    TipDialog.drawTextLine(UnitTable.getName(infoBytesC[row]) + " " + infoInts[row], rowIconWidth + (x + 10), listTop + itemY + 30, 0, 3328089);
                    if (ListWidget.getSelected("garrisonRes") == row && garrisonMode == 0) {
                        // The highlight is 2 pixels wider on each side and 63 pixels tall,
                        // enclosing the 60-pixel row.
                        TipDialog.drawPanel9(3, x - 2, itemY + listTop - 3, rowWidth + 4, 63);
                    }
                }
            }

            GraphicsFacade.setClip(listClip[0], listClip[1], listClip[2], listClip[3]);
        }

        // The button bar is drawn as active only while it holds focus.
        MenuManager.drawListFocused("garrison", garrisonMode == 1);
    }

    // 初始化按钮的布局与点击区域
    static void initGarrisonLayout() {
        // 列表区域: [x, y, w, h]
        silverBounds = new short[] { panelRect[0], panelRect[1], panelRect[2], panelRect[3] };

        // Entries are added only when check accepts the bounds. Index 6 is added first and is the
        // only one with a label.
        WidgetManager.remove("garrison");
        if (WidgetManager.create("garrison", silverBounds)) {
            WidgetManager.addTab("garrison", attackPairIds[6], "封地");
            WidgetManager.addTab("garrison", attackPairIds[5], null);
            WidgetManager.addTab("garrison", attackPairIds[4], null);
            WidgetManager.addTab("garrison", attackPairIds[2], null);
            WidgetManager.addTab("garrison", attackPairIds[3], null);
        }
        WidgetManager.select("garrison", 0);

        int btnW = buttonWidth;
        int btnH = TipDialog.getFrameHeight(8);
        int totalW = unitSize * 2 + 60;
        // 按钮之间的间距
        int spacing = (attackListBounds[2] - totalW - btnW * 3 - 10) / 3;
        // Y 坐标: panelRect 底 + 3 像素
        int btnY = panelRect[1] + panelRect[3] + 3;

        noticeRects = new short[5][];
        // 点击区域 0: 水平居中, 贴 attackListBounds 底部
        noticeRects[0] = new short[] {
            (short)((screenWidth - totalW) / 2),  // x
            (short)(attackListBounds[1] + attackListBounds[3] - btnH),  // y
            (short)totalW,                        // w
            (short)btnH                           // h
        };
        noticeRects[1] = new short[] {
            (short)(panelRect[0] + 5),            // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        noticeRects[2] = new short[] {
            (short)(panelRect[0] + 5 + totalW + spacing),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        noticeRects[3] = new short[] {
            (short)(totalW + (panelRect[0] + 5) + btnW + spacing * 2),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        // 点击区域 4: 贴右边距 5 px
        noticeRects[4] = new short[] {
            (short)(panelRect[0] + panelRect[2] - 5 - btnW),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };

        // -1 means no cursor position, and pending is cleared before the first selection is
        // applied.
        expedCursorByte = -1;
        expedPending = 0;
        selectExpedition(0, 1);
        rebuildButtons();
        dragState = 0;
    }

    /**
     * Expedition panel: tabs of lists (own heroes, garrison, armies, fiefs, owned cities, ally and
     * enemy entries), each with a row of buttons. All state is static, so one panel exists at a time.
     * cursor is 0 while the scroll list has focus and 1..nodeRects.length for the buttons.
     */
    static final int GRID_SLOTS = 16;
    static short[] silverBounds;
    static long[] allyArmyIds;
    static int selectedSlot;
    static byte subTab;
    static int counter;
    static byte cursor;
    static int passDelay;
    static int armyRow;
    static int refreshState;
    static short cityLevel;
    static int startX;
    static short[][] noticeRects;
    static short[][] nodeRects;
    static long[] roleBounds;
    static long[] cityIds;
    static int entryCount;
    static int startY;
    static int[][] allyArmyHeroTroops;
    static String[] allyArmyNames;
    static byte[] allyArmyStates;
    static short[] allyArmyX;
    static short[] allyArmyY;
    static String[] allyArmyOwnerNames;
    static int[] allyArmyTroops;
    static short[] allyArmySoldierTypes;
    static String[][] allyArmyHeroNames;
    static short[][] allyArmyHeroIcons;
    static byte[][] allyArmyHeroTypes;
    static byte[][] allyArmyHeroLevels;
    static byte[][] allyArmyHeroStates;
    static long[] enemyHeroIds;
    static String[] enemyHeroNames;
    static byte[] enemyHeroLevels;
    static String[] enemyHeroOwnerNames;
    static byte[] enemyHeroOwnerLevels;
    static String[] enemyHeroCountryNames;
    static byte[] enemyHeroOwnerStatuses;
    static String[] enemyHeroCityNames;
    static short[] enemyHeroCityX;
    static short[] enemyHeroCityY;
    static long[] enemyCityIds;
    static byte[] enemyCityLevels;
    static String[] enemyCityNames;
    static short[] enemyCityY;
    static short[] enemyCityX;
    static byte[] enemyCityRanks;
    static byte[] enemyCityMorales;
    static int[] enemyCityResourceLimits;
    static int[] enemyCityResources;
    static int[] enemyCityDefenses;
    static int[] enemyCityMaxDefenses;
    static short[] enemyCityMaxTroops;
    static short[] enemyCityTroops;
    static String[] enemyCityOwnerNames;
    static byte[] enemyCityOwnerLevels;
    static String[] enemyCityCountryNames;
    static String[] enemyCityTitles;
    static long[] enemyArmyIds;
    static String[] enemyArmyNames;
    static byte[] enemyArmyStates;
    static short[] enemyArmyX;
    static short[] enemyArmyY;
    static String[] enemyArmyOwnerNames;
    static int[] enemyArmySoldierTypes;
    static int[] enemyArmyTroops;
    static String[][] enemyArmyHeroNames;
    static byte[][] enemyArmyHeroTypes;
    static byte[][] enemyArmyHeroLevels;
    static byte[][] enemyArmyHeroStates;
    static int[][] enemyArmyHeroTroops;
    static int currentPage;
    static String garrisonCityName;
    static short garrisonCityX;
    static short garrisonCityY;
    static String garrisonCountryName;
    static long[] garrisonHeroIds;
    static String[] garrisonHeroNames;
    static String[] garrisonOwnerNames;
    static byte[] garrisonOwnerLevels;
    static byte[] garrisonHeroLevels;
    static byte[] garrisonOwnerStatuses;
    static long[] allyHeroIds;
    static String[] allyHeroNames;
    static String[] allyHeroOwnerNames;
    static byte[] allyHeroOwnerLevels;
    static byte[] allyHeroLevels;
    static byte[] allyHeroOwnerStatuses;
    static String[] allyHeroCityNames;
    static short[] allyHeroCityX;
    static short[] allyHeroCityY;
    static String[] allyHeroCountryNames;
    static long[] allyCityIds;
    static byte[] allyCityLevels;
    static String[] allyCityNames;
    static short[] allyCityX;
    static short[] allyCityY;
    static byte[] allyCityRanks;
    static byte[] allyCityMorales;
    static int[] allyCityResourceLimits;
    static int[] allyCityResources;
    static String[] fiefOwnerNames;
    static byte[] fiefOwnerLevels;
    static String[] fiefCountryNames;
    static String[] fiefTitles;
    static int[] allyCityDefenses;
    static int[] allyCityMaxDefenses;
    static short[] allyCityMaxTroops;
    static short[] allyCityTroops;
    static String[] allyCityOwnerNames;
    static byte[] allyCityOwnerLevels;
    static String[] allyCityCountryNames;
    static String[] allyCityTitles;
    static byte[] fiefRanks;
    static byte[] fiefMorales;
    static short[] fiefPosX;
    static short[] fiefPosY;
    static int[] fiefResourceLimits;
    static int[] fiefResources;
    static int[] fiefDefenses;
    static int[] fiefMaxDefenses;
    static short[] fiefMaxTroops;
    static short[] fiefTroops;
    static final int MODE_IDLE2 = 0;
    static final int SLOT_BUY = 3;
    static final int SLOT_SELL = 4;
    static final int SLOT_EXIT = 5;
    static final int MAX_ROWS = 10;
    /**
     * Margin scaled from the screen width. A 240-pixel screen gives 5, so the small, medium and
     * large widths are 50, 70 and 90. It is read once when the class loads, so later screen size
     * changes are not picked up.
     */
    static int composeMask = ExpeditionPanel.screenWidth * 5 / 240;
    static int offsetY = 0;
    static int smallWidth = ExpeditionPanel.composeMask * 2 + 40;
    static int mediumWidth = ExpeditionPanel.composeMask * 2 + 60;
    static int largeWidth = ExpeditionPanel.composeMask * 2 + 80;
    static int fontHeight = GraphicsFacade.getFontHeight();
    public static int selectedHeroIndex = -1;
    static String expeditionKey = "expedGene";
    static String inputText = "";

    /**
     * Runs one frame of input. It returns 0 only when the last button is confirmed; every other
     * path returns -1.
     */
    static int updateAttackList() {
        int result = 0;
        // The owned-city list can change while it is shown. When its row count no longer matches,
        // it is reloaded and the buttons are rebuilt so rows and data stay the same length.
        if (taskState == 2 && tabIndex == 4 && listLength != RecordTable.getOwnIds().length) {
            refreshState = -1;
            selectExpedition(4, 1);
            rebuildButtons();
        }
        int action = TipDialog.checkTimer();
        int confirmed;
        if (action == 0) {
            byte oldTab = taskState;
            WidgetManager.update("garrison", 3);
            taskState = (byte) WidgetManager.getSelected("garrison");
            // This key sends focus straight to the last button, which is always noticeRects[4].
            if (ViewBridge.isKeyPressed(262144)) {
                cursor = (byte) nodeRects.length;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // A tab switch reloads instead of handling the list, so a stale row index is never
            // applied to the new list.
            if (oldTab == taskState) {
                int listResult = handleList();
                if (listResult == 1) {
                    cursor = 1;
                } else if (listResult == 0) {
                    cursor = 0;
                }
            } else {
                // Tab to list mapping: tab 0 to list 0, 1 to 2, 2 to 3, 3 to 5, 4 to 6. Lists 1
                // and 4 are reached only through the first button.
                if (taskState == 0) {
                    selectExpedition(0, 1);
                } else if (taskState == 1) {
                    selectExpedition(2, 1);
                } else if (taskState == 2) {
                    selectExpedition(3, 1);
                } else if (taskState == 3) {
                    selectExpedition(5, 1);
                } else if (taskState == 4) {
                    selectExpedition(6, 1);
                }
                rebuildButtons();
            }
            // the keys went to the list; a touch may still reach a button
            if (cursor == 0) {
                ViewBridge.refreshInput();
            }
            // navigateActions takes a zero-based button index. Results of 100 or more mean
            // confirmed at index nav-100, so 102 becomes cursor 3, confirmed. Results of -100 or
            // less mean moved to index -nav-100. -1 returns focus to the list (cursor 0). Any
            // other index is shifted to the 1-based cursor.
            int nav = navigateRows(cursor - 1, nodeRects);
            if (nav >= 100) {
                nav -= 100;
                nav++;
                confirmed = 1;
            } else if (nav <= -100) {
                nav = -nav - 100 + 1;
                confirmed = 0;
            } else if (nav == -1) {
                nav = 0;
                confirmed = 0;
            } else if (nav == nodeRects.length) {
                nav = nodeRects.length;
                confirmed = 0;
            } else {
                nav++;
                confirmed = 0;
            }
            cursor = (byte) nav;
        } else {
            confirmed = 0;
        }
        // 页码输入框返回的跳页
        String text = ViewBridge.getViewText("cityFief");
        // A typed page only jumps when it is numeric, a page count exists, it differs from the
        // current page and lies within 1..cityCount. The text is cleared only after a jump, so
        // rejected input stays in the box.
        if (!text.equals("") && ScreenInfo.isNumeric(text) && cityCount != 0 && !text.equals("" + cityPage)) {
            int page = ScreenInfo.parseInt(text);
            if (page >= 1 && page <= cityCount) {
                String cityName = RecordTable.getName(CityData.getPosition(cityCursor));
                setRowHeight(1);
                sendCityFiefRequest(cityName, page);
                // A negative listLength marks the page as loading, which keeps the refresh
                // request below firing until rows are rebuilt.
                listLength = -1;
                ViewBridge.removeView("cityFief");
            }
        }
        if (action == 2 || confirmed != 0) {
            if (cursor == 0) {
                openSelected();
            } else {
                // The last button goes back. Keys are cleared so the same press does not act again
                // on the next screen.
                if (cursor == nodeRects.length) {
                    ViewBridge.resetInput();
                    return result;
                }
                // The first button toggles between paired lists: 0 and 1, and 3 and 4. Other lists
                // have no such pair and only rebuild.
                if (cursor == 1) {
                    if (tabIndex == 0) {
                        selectExpedition(1, 1);
                    } else if (tabIndex == 1) {
                        selectExpedition(0, 1);
                    } else if (tabIndex == 3) {
                        selectExpedition(4, 1);
                    } else if (tabIndex == 4) {
                        selectExpedition(3, 1);
                    }
                    rebuildButtons();
                    ViewBridge.resetInput();
                    return -1;
                }
                // Pager buttons for list 1: 2 opens page input, 3 goes to the previous page, 4 to
                // the next page. The first and last pages ignore moves past the ends.
                if (tabIndex == 1) {
                    if (cursor == 2) {
                        ViewBridge.showView("cityFief", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                                "" + cityPage, 0, 1, 5, 1, false);
                    } else if (cursor == 3) {
                        if (cityPage > 1) {
                            String cityName = RecordTable.getName(CityData.getPosition(cityCursor));
                            setRowHeight(1);
                            sendCityFiefRequest(cityName, cityPage - 1);
                            listLength = -1;
                        }
                    } else if (cursor == 4 && cityPage < cityCount) {
                        String cityName = RecordTable.getName(CityData.getPosition(cityCursor));
                        setRowHeight(1);
                        sendCityFiefRequest(cityName, cityPage + 1);
                        listLength = -1;
                    }
                }
            }
        }
        if (listLength < 0) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**

    /**
     * Lists 0, 3 and 4 draw one action button and the back button. List 1 draws the full pager of
     * five. Lists 2, 5 and 6 draw only back. The cursor numbers must match nodeRects as built in
     * rebuildButtons.
     */
    static void draw() {
        drawFiefHeader();
        WidgetManager.draw("garrison");
        drawGarrisonList();
        if (tabIndex != 0 && tabIndex != 3 && tabIndex != 4) {
            if (tabIndex == 1) {
                TipDialog.drawCenteredIcon(noticeRects[0][0], noticeRects[0][1], 8, noticeRects[0][2], 2633, cursor == 1);
                TipDialog.drawLabeledBox(noticeRects[1][0], noticeRects[1][1], 8, noticeRects[1][2], cityPage + " / " + cityCount, cursor == 2);
                TipDialog.drawCenteredIcon(noticeRects[2][0], noticeRects[2][1], 8, noticeRects[2][2], 2612, cursor == 3);
                TipDialog.drawCenteredIcon(noticeRects[3][0], noticeRects[3][1], 8, noticeRects[3][2], 2617, cursor == 4);
                TipDialog.drawCenteredIcon(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 5);
            } else {
                TipDialog.drawCenteredIcon(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 1);
            }
        } else {
            int textId = -1;
            if (tabIndex == 0) {
                textId = 2831;
            } else if (tabIndex == 3) {
                textId = 2920;
            } else if (tabIndex == 4) {
                textId = 2575;
            }
            TipDialog.drawCenteredIcon(noticeRects[0][0], noticeRects[0][1], 8, noticeRects[0][2], textId, cursor == 1);
            TipDialog.drawCenteredIcon(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 2);
        }
    }

    static int getEntryCount() {
        return entryCount;
    }

    static void rebuildButtons() {
        // Tab 1 shows list 2, the held points, whose rows come from gangEntries, so the row count
        // is taken from there.
        if (gangEntries != null && taskState == 1) {
            listLength = gangEntries.length;
        }
        int titleHeight = ResHub.getImageHeight(2511, 0);
        int buttonH = TipDialog.getFrameHeight(8);
        // The list area is the panel minus the title and one button row. For example, height 300
        // with a 30 title and 40 button leaves 230.
        short[] contentRect = {silverBounds[0], (short) (silverBounds[1] + titleHeight), silverBounds[2],
                (short) (silverBounds[3] - titleHeight - buttonH)};
        if (tabIndex != 0 && tabIndex != 3 && tabIndex != 4) {
            if (tabIndex == 1) {
                nodeRects = noticeRects;
            } else {
                // 仅保留返回按钮, 列表区域不再留出按钮高度
                nodeRects = new short[1][];
                nodeRects[0] = noticeRects[4];
                contentRect = new short[]{silverBounds[0], (short) (silverBounds[1] + titleHeight), silverBounds[2],
                        (short) (silverBounds[3] - titleHeight)};
            }
        } else {
            nodeRects = new short[2][];
            nodeRects[0] = noticeRects[0];
            nodeRects[1] = noticeRects[4];
        }
        // "garrsion" is the scroll-list key. It must be spelled the same in every call here.
        ListWidget.remove("garrsion");
        if (ListWidget.create("garrsion", contentRect) == 0) {
            // Rows are added only when init returns 0, each 60 high, one per listLength entry.
            for (int i = 0; i < listLength; i++) {
                ListWidget.addRow("garrsion", 60);
            }
        }
        if (getEntryCount() == 0) {
            ListWidget.setSelected("garrsion", 0);
            cursor = (byte) nodeRects.length;
            cursor = 0;
        }
    }

    /**
     * Returns 1 to move focus to the buttons, 0 to put focus back on the list, or -1 to stay.
     * passDelay keeps the selected row index.
     */
    static int handleList() {
        passDelay = ListWidget.update("garrsion", cursor == 0 ? 3 : 2);
        // Values of 10000 and above carry an activated row as index+10000.
        if (passDelay >= 10000) {
            passDelay -= 10000;
            openSelected();
            ViewBridge.resetInput();
        } else {
            if (passDelay <= -100) {
                passDelay = -passDelay - 100;
                ViewBridge.resetInput();
                return 0;
            }
            // Stepping past the last row, or having an empty list while it has focus, hands focus
            // to the first button.
            if (passDelay == listLength && listLength > 0) {
                ViewBridge.resetInput();
                return 1;
            }
            if (cursor == 0 && listLength <= 0) {
                ViewBridge.resetInput();
                return 1;
            }
            if (passDelay == -1) {
                passDelay = 0;
            }
        }
        return -1;
    }

    /**
     * Opens the detail view for row passDelay of the current list. Every per-row array it reads
     * must be as long as the list.
     */
    static void openSelected() {
        if (tabIndex == 0) {
            long id = FiefPanel.entryIds[passDelay];
            int index = CityData.indexOf(id);
            long cityId = CityData.getPosition(index);
            loadDataRecord(id, CityData.getCityName(index), (byte) CityData.getLevel(index), RecordTable.getName(cityId),
                    (byte) RecordTable.getRank(cityId), GameData.getDescription(), GameData.getOwnerName(), Role.getName(),
                    (short) Role.getLevel(), (short) RecordTable.getWeight(cityId), (short) RecordTable.getQuota(cityId),
                    (byte) Role.getStatus());
        } else if (tabIndex == 1) {
            loadDataRecord(eventIds[passDelay], eventNames[passDelay], eventLevels[passDelay],
                    eventName, (byte) 0, eventText, TextRes.get(185, "di_\u672a\u77e5", (String[][]) null),
                    eventDescs[passDelay], (short) eventTypes[passDelay], eventStartA, eventStartB,
                    eventFlags[passDelay]);
        } else if (tabIndex == 2) {
            long id = gangEntries[passDelay];
            int index = FriendModule.indexOf(id);
            int heroCount = FriendModule.getGeneralIds(index).length;
            int extraCount = FriendModule.getArmyIds(index).length;
            // The merged hero list puts own heroes, read from HeroPool, first and the point's other
            // armies from FriendModule after them. Index row-heroCount addresses the extras.
            long[] heroIds = new long[heroCount + extraCount];
            String[] heroNames = new String[heroCount + extraCount];
            byte[] heroLevels = new byte[heroCount + extraCount];
            byte[] heroTypes = new byte[heroCount + extraCount];
            int[] heroTroops = new int[heroCount + extraCount];
            byte[] heroStates = new byte[heroCount + extraCount];
            short[] heroIcons = new short[extraCount + heroCount];
            // 先是本方武将, 后接附带武将
            for (int row = 0; row < heroIds.length; row++) {
                if (row < heroCount) {
                    heroIds[row] = FriendModule.getGeneralIds(index)[row];
                    int poolIndex = ArmyData.indexOf(0, heroIds[row]);
                    heroNames[row] = ArmyData.getName(0, poolIndex);
                    heroLevels[row] = (byte) ArmyData.getLevel(0, poolIndex);
                    heroTypes[row] = (byte) ArmyData.getType(0, poolIndex);
                    heroTroops[row] = (int) LongTable.getCounter(ArmyData.getTroopKey(0, poolIndex));
                    heroStates[row] = (byte) LongTable.getFlagByValue(heroIds[row]);
                    heroIcons[row] = ArmyData.getIconId(0, poolIndex);
                } else {
                    heroIds[row] = FriendModule.getArmyIds(index)[row - heroCount];
                    heroNames[row] = FriendModule.getArmyNames(index)[row - heroCount];
                    heroLevels[row] = FriendModule.getArmyLevels(index)[row - heroCount];
                    heroTypes[row] = FriendModule.getArmyTypes(index)[row - heroCount];
                    heroTroops[row] = FriendModule.getArmyTroops(index)[row - heroCount];
                    heroStates[row] = FriendModule.getArmyUnits(index)[row - heroCount];
                    heroIcons[row] = FriendModule.getArmyIcons(index)[row - heroCount];
                }
            }
            // The army source is set before showing detail: 0 for own armies, 1 for allies, 2 for
            // enemies. This matches the array set passed.
            setScrollOffset(0);
            loadInfoRecord(id, FriendModule.getName(index), (byte) FriendModule.getLevel(index),
                    FriendModule.getPosition(index)[0], FriendModule.getPosition(index)[1], Role.getName(),
                    FriendModule.getOutput(index), (int) FriendModule.getReserve(index), heroNames, heroTypes, heroLevels,
                    heroTroops, heroStates, heroIcons);
        } else if (tabIndex == 3) {
            loadRowBasic(poolIds2[passDelay], poolTitles2[passDelay], poolTypes[passDelay], cityLocations[passDelay],
                    poolStates[passDelay], cityXs2[passDelay], cityYs2[passDelay], poolSlots[passDelay],
                    poolCounts2[passDelay], cityNames2[passDelay], poolDescs[passDelay],
                    capitalNames[passDelay], (short) capitalLevels[passDelay], cityDefense[passDelay],
                    poolRanks[passDelay], poolCosts[passDelay], cityDefenseMax[passDelay]);
        } else if (tabIndex == 4) {
            long id = cityIds[passDelay];
            // 城池数据尚未加载时先联网获取
            if (RecordTable.stateOf(id) == 1) {
                CityMenu.sendCityInfoRequest(0, id, null);
                CityMenu.setActionType(3);
                TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                return;
            }
            RecordTable.refresh(id);
            loadRowBasic(id, GameData.getDescription(), (byte) RecordTable.getQualityB(id), (byte) RecordTable.getRank(id),
                    (byte) RecordTable.getStep(id), (short) RecordTable.getWeight(id), (short) RecordTable.getQuota(id),
                    RecordTable.getLimit(id), RecordTable.getRewards(id), RecordTable.getName(id),
                    GameData.getOwnerName(), RecordTable.getLabel(id), (short) RecordTable.getTier(id),
                    RecordTable.getCost(id), RecordTable.getRewardPairs(id)[0], RecordTable.getCostPairs(id)[0],
                    RecordTable.getCap(id));
        } else if (tabIndex == 5) {
            // Ally and enemy lists are one list of cities, then heroes, then armies. With 3 cities
            // and 2 heroes, row 4 is hero 1 and row 5 is army 0.
            if (passDelay < ruinIds.length) {
                loadRowBasic(ruinIds[passDelay], slotNames[passDelay], ruinTypes[passDelay],
                        ruinLevels[passDelay], ruinStates[passDelay], ruinHp[passDelay], ruinAtk[passDelay],
                        slotCounts[passDelay], slotRanks[passDelay], ruinNames[passDelay],
                        slotOwners[passDelay], siteOwnerNames[passDelay], (short) siteLevels[passDelay],
                        siteDefense[passDelay], ruinCosts[passDelay], ruinRanks[passDelay],
                        siteDefenseMax[passDelay]);
            } else if (passDelay < ruinIds.length + poolIds.length) {
                int row = passDelay - (ruinIds != null ? ruinIds.length : 0);
                loadDataRecord(poolIds[row], poolNames[row], poolLevels[row], poolCounts[row],
                        (byte) 0, ruinTitles2[row], TextRes.get(185, "di_\u672a\u77e5", (String[][]) null),
                        poolTitles[row], (short) poolTitleLevels[row], ruinAtk2[row],
                        ruinDef2[row], ruinSpecs2[row]);
            } else if (passDelay < ruinIds.length + poolIds.length + armyCounts.length) {
                int row = passDelay - (ruinIds != null ? ruinIds.length : 0)
                        - (poolIds != null ? poolIds.length : 0);
                // Only ally armies record their row in armyRow.
                armyRow = row;
                setScrollOffset(1);
                loadInfoRecord(armyCounts[row], expedRewardNames[row], expedLevelBytes[row], expedGainA[row],
                        expedGainB[row], fiefOwners[row], expedCountValues[row], expedTimeValues[row],
                        expedUnitLabels[row], expedUnitKindIds[row], expedUnitLevelBytes[row],
                        expedUnitCounts2[row], expedUnitTypeIds[row], fiefSlots[row]);
            }
        } else if (tabIndex == 6) {
            if (passDelay < bankIds.length) {
                loadRowBasic(bankIds[passDelay], bankTitles[passDelay], bankTypes[passDelay],
                        bankLevels[passDelay], bankStates[passDelay], bankAtk[passDelay],
                        bankHp[passDelay], bankCosts[passDelay], bankRanks[passDelay],
                        bankNames[passDelay], bankDescs[passDelay], bankTags[passDelay],
                        (short) bankFlags[passDelay], bankScores[passDelay],
                        bankSlots[passDelay], bankCounts[passDelay],
                        bankWeights[passDelay]);
            } else if (passDelay < bankIds.length + archiveIds.length) {
                loadDataRecord(archiveIds[passDelay - bankIds.length],
                        archiveNames[passDelay - bankIds.length],
                        archiveLevels[passDelay - bankIds.length],
                        archiveTypes[passDelay - bankIds.length], (byte) 0,
                        archiveOwners[passDelay - bankIds.length],
                        TextRes.get(185, "di_\u672a\u77e5", (String[][]) null),
                        archiveRefs[passDelay - bankIds.length],
                        (short) archiveHp[passDelay - bankIds.length],
                        archiveAtk[passDelay - bankIds.length],
                        archiveDef[passDelay - bankIds.length],
                        archiveFlags[passDelay - bankIds.length]);
            } else if (passDelay < enemyCityIds.length + enemyHeroIds.length + enemyArmyIds.length) {
                int row = passDelay - enemyCityIds.length - enemyHeroIds.length;
                setScrollOffset(2);
                loadInfoRecord(enemyArmyIds[row], enemyArmyNames[row], enemyArmyStates[row], enemyArmyX[row],
                        enemyArmyY[row], enemyArmyOwnerNames[row], enemyArmySoldierTypes[row], enemyArmyTroops[row],
                        enemyArmyHeroNames[row], enemyArmyHeroLevels[row], enemyArmyHeroTypes[row],
                        enemyArmyHeroTroops[row], enemyArmyHeroStates[row], null);
            }
        }
        // The screen is marked dirty before the detail view opens so that it repaints.
        UiState.bufferDirty = true;
        layoutGarrison();
        attackAux = 2;
    }
    /**
     * Scales with screen width, so 240 pixels gives 5 and 480 gives 10; it is computed once, when
     * the class loads.
     */
    static int scaleUnit = 5 * screenWidth / 240;
    static int listLength;
    static long[] gangEntries;
    static int tabIndex;
    static byte[] eventLevels;
    static byte[] eventTypes;
    static String[] eventDescs;
    static String[] ruinNames;
    static byte[] ruinLevels;
    static int selectedIndex2;
    static short[] ruinHp;
    static short[] ruinAtk;
    static long[] poolIds;
    static String[] poolNames;
    static String[] poolTitles;
    static byte[] poolTitleLevels;
    static byte[] poolLevels;
    static String[] poolCounts;
    static int unitIndex;
    /**
     * These layout positions come from the dialog content edges at class load and do not follow
     * later changes to them.
     */
    static int leftX = TipDialog.layoutX + TipDialog.layoutWidth - 15;
    static int titleY = TipDialog.layoutCenterY + TipDialog.getFrameHeight(9) - 15;
    static int leftX2 = TipDialog.layoutX + 30;
    static int bottomY = TipDialog.layoutBottom - TipDialog.getFrameHeight(9) + 25;
    static String rewardGeneKey = "expedGene";
    static long[] ruinIds;
    static String[] capitalNames;
    static byte[] capitalLevels;
    static String rewardGeneLabel = "";
    static int count;
    static byte[] cityLocations;
    static String[] cityNames2;
    static short[] cityXs2;
    static short[] cityYs2;
    static short[] cityDefenseMax;
    static short[] cityDefense;
    static short[] siteDefense;
    static short[] siteDefenseMax;
    static String[] siteOwnerNames;
    static byte[] siteLevels;
    static int resState;
    static String[] poolDesc;
    static String infoText = "";
    static String hintText = "";
    static int pageIndex = 1;

    static void drawGarrisonList() {
        // A changed record count on tab 4 means the cached list is stale, so it is reselected from
        // page 1 and the buttons rebuilt; pendingAction3 = -1 marks the reload so an empty result
        // shows the initial-list text instead of the empty-list text.
        if (clickState == 2 && tabIndex == 4 && listLength != CityData.getCityIds().length) {
            pendingAction3 = -1;
            selectExpedition(4, 1);
            rebuildButtons();
        }
        // List content starts below the tab header; the height of the default header image is used
        // for every tab.
        int headerHeight = ResHub.getImageHeight(2511, 0);
        TipDialog.getFrameHeight(8);
        int listX = attackListBounds[0];
        int listY = attackListBounds[1] + headerHeight;
        // Ten pixels are kept on the right for the scroll bar, which is drawn 3 pixels past the
        // row width.
        int listWidth = attackListBounds[2] - 10;
        short htData = ListWidget.getBounds("garrsion")[3];
        // header image of the current tab
        int res = 2511;
        if (tabIndex == 0) {
            res = 2518;
        } else if (tabIndex == 1) {
            res = 2516;
        } else if (tabIndex == 2) {
            res = 2517;
        } else if (tabIndex == 3) {
            res = 2515;
        } else if (tabIndex == 4) {
            res = 2509;
        } else if (tabIndex == 5) {
            res = 2521;
        } else if (tabIndex == 6) {
            res = 2510;
        }
        ResHub.drawRes(res, listX, attackListBounds[1], 0);
        if (listLength <= 0) {
            String s = TextRes.get(5, "di_列表为空", (String[][]) null);
            if (pendingAction3 == -1) {
                s = TextRes.get(650, "di_初始列表", (String[][]) null);
            }
            TipDialog.drawPanel9(5, listX, listY, attackListBounds[2], htData);
            listY += 5;
            TipDialog.drawTextLine(s, listX + 5, listY, 0, 0x339999);
        } else {
            // Row height is the total content height shared among the items, less a 3 pixel gap; a
            // content height of 300 with 5 items gives 57.
            int unitLen = ListWidget.getBounds("garrsion")[5] / ListWidget.getCount("garrsion") - 3;
            ListWidget.drawScrollBar("garrsion", listX + listWidth + 3, listY, htData);
            int[] saved = GraphicsFacade.getClipBounds();
            // The clip starts 3 pixels above the list so the selection frame, which reaches 3
            // pixels above its row, is not cut on the first visible row.
            GraphicsFacade.setClip(listX, listY - 3, listWidth, htData);
            // Row offsets are measured from the unscrolled top, so the scroll offset is subtracted
            // once here and every row moves with it.
            listY -= ListWidget.getBounds("garrsion")[4];
            for (int row = 0; row < ListWidget.getCount("garrsion"); row++) {
                int rowY = ListWidget.getItemY("garrsion", row);
                // skip rows outside the visible area
                if (rowY - ListWidget.getBounds("garrsion")[4] > htData || rowY - ListWidget.getBounds("garrsion")[4] + unitLen <= 0) {
                    continue;
                }

                TipDialog.drawPanel9(5, listX, listY + rowY, listWidth, unitLen);
                // The default icon also supplies the width and height used to place text and
                // centre the icon, so icons chosen below are laid out as if they had its size.
                int index = 134;
                int res2 = ResHub.getImageWidth(134, 0);
                int dh = ResHub.getImageHeight(134, 0);

                if (tabIndex == 0) {
                    int cityIndex = CityData.indexOf(FiefPanel.entryIds[row]);
                    long position = CityData.getPosition(cityIndex);
                    index = CityData.getBuildingIcon(0, CityData.getLevel(cityIndex));
                    // Only the first character of the region name is shown next to the
                    // coordinates.
                    String s = RecordTable.cityName(RecordTable.getRank(position)).substring(0, 1);
                    // The three text lines sit at 0, one third and two thirds of the row height;
                    // with a row of 57 they fall at 0, 19 and 38.
                    TipDialog.drawTextLine(CityData.getCityName(cityIndex) + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + CityData.getLevel(cityIndex)}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(246, "di_所在", (String[][]) null) + ":" + RecordTable.getName(position) + "(" + s + " " + RecordTable.getWeight(position) + "," + RecordTable.getQuota(position) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + CityData.getGarrison(cityIndex) + "/" + CityData.getGarrisonMax(cityIndex), res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0x32c859);
                } else if (tabIndex == 1) {
                    index = CityData.getBuildingIcon(0, (int) eventLevels[row]);
                    TipDialog.drawTextLine(eventNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", eventLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + eventDescs[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", eventTypes[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + TextRes.get(185, "di_未知", (String[][]) null), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                } else if (tabIndex == 2) {
                    long entryId = gangEntries[row];
                    int friendIndex = FriendModule.indexOf(entryId);
                    // An entry that FriendModule cannot find leaves the row with only its frame
                    // and the default icon.
                    if (friendIndex != -1) {
                        index = FriendModule.getIconId(FriendModule.getType(friendIndex));
                        TipDialog.drawTextLine(FriendModule.getTitle(friendIndex) + FriendModule.getName(friendIndex), listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1787, "di_标题储量", (String[][]) null) + FriendModule.getReserve(friendIndex), listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                        // The garrison count is own troops plus allied troops, shown against the
                        // capacity of the entry.
                        int cx0 = FriendModule.getTroops(friendIndex).length;
                        int cy0 = FriendModule.getArmyIds(friendIndex).length;
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + (cy0 + cx0) + "/" + FriendModule.getCapacity(entryId), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                    }

                } else if (tabIndex == 3) {
                    index = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLocations[row]), 0);
                    String s = RecordTable.cityName(cityLocations[row]).substring(0, 1);
                    TipDialog.drawTextLine(cityNames2[row] + "(" + s + " " + cityXs2[row] + "," + cityYs2[row] + ")" + poolDescs[row], listX + res2 + 10, listY + rowY + 2, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + capitalNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", capitalLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + cityDefense[row] + "/" + cityDefenseMax[row], res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                } else if (tabIndex == 4) {
                    long cityId = cityIds[row];
                    // The record is loaded before any of its fields are read for this row.
                    RecordTable.stateOf(cityId);
                    int c = RecordTable.getRank(cityId);
                    int xz = RecordTable.mappingIdOf(c);
                    index = TipDialog.resolveIcon(xz, 0);
                    // A city without an owner gets a single line, centred vertically in the row.
                    if (RecordTable.getLabel(cityId) == null) {
                        TipDialog.drawTextLine(RecordTable.getName(cityId) + "(" + RecordTable.cityName(RecordTable.getRank(cityId)) + " " + RecordTable.getWeight(cityId) + "," + RecordTable.getQuota(cityId) + ")", res2 + listX + 10, listY + rowY + (unitLen - fontHeight) / 2, 0, 0x7ef8c3);
                    } else {
                        TipDialog.drawTextLine(RecordTable.getName(cityId) + "(" + RecordTable.cityName(RecordTable.getRank(cityId)) + " " + RecordTable.getWeight(cityId) + "," + RecordTable.getQuota(cityId) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + RecordTable.getLabel(cityId) + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + RecordTable.getTier(cityId)}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + RecordTable.getCost(cityId) + "/" + RecordTable.getCap(cityId), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                    }
                } else if (tabIndex == 5) {
                    // Tab 5 is three lists joined: ruins, then pool entries, then one entry per
                    // armyCounts slot. With 2 ruins and 3 pool entries, row 4 is pool offset 2 and
                    // row 5 is offset 0 of the third part. The exped arrays must hold at least
                    // armyCounts.length entries.
                    if (row < ruinIds.length) {
                        index = TipDialog.resolveIcon(RecordTable.mappingIdOf(ruinLevels[row]), 0);
                        TipDialog.drawTextLine(ruinNames[row] + "(" + ruinHp[row] + "," + ruinAtk[row] + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + siteOwnerNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", siteLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + siteDefense[row] + "/" + siteDefenseMax[row], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < ruinIds.length + poolIds.length) {
                        int offset = row - ruinIds.length;
                        int xz = CityData.getLevel(offset);
                        xz = CityData.getBuildingIcon(0, xz);
                        index = xz;
                        TipDialog.drawTextLine(poolNames[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", poolLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + poolTitles[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", poolTitleLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(148, "di_城池", (String[][]) null) + ":" + poolCounts[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < ruinIds.length + poolIds.length + armyCounts.length) {
                        int offset = row - ruinIds.length - poolIds.length;
                        index = FriendModule.getIconId((int) expedCostBytes[offset]);
                        TipDialog.drawTextLine(expedRewardNames[offset], listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + expedUnitLabels[offset].length + "/15", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + expedCountValues[offset] + "/" + TextRes.get(614, "di_小时", (String[][]) null), res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    }
                } else if (tabIndex == 6) {
                    // Tab 6 joins bank, archive and fort entries in that order, with the same
                    // offset arithmetic as tab 5.
                    if (row < bankIds.length) {
                        index = TipDialog.resolveIcon(RecordTable.mappingIdOf(bankLevels[row]), 0);
                        TipDialog.drawTextLine(bankNames[row] + "(" + bankAtk[row] + "," + bankHp[row] + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        // An empty tag shows the no-owner text and drops the level suffix.
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + (bankTags[row].equals("") ? TextRes.get(2043, "di_标题无", (String[][]) null) : bankTags[row]) + (bankTags[row].equals("") ? "" : "(" + ((int) bankFlags[row]) + TextRes.get(1586, "di_级", (String[][]) null) + ")"), listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + "1 / 15", res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < bankIds.length + archiveIds.length) {
                        int offset = row - bankIds.length;
                        index = CityData.getBuildingIcon(0, (int) archiveLevels[offset]);
                        TipDialog.drawTextLine(archiveNames[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", archiveLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + archiveRefs[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", archiveHp[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(148, "di_城池", (String[][]) null) + ":" + archiveTypes[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < bankIds.length + archiveIds.length + fortIds.length) {
                        index = FriendModule.getIconId(0);
                        int offset = row - bankIds.length - archiveIds.length;
                        TipDialog.drawTextLine(fortNames[offset], listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(246, "di_所在", (String[][]) null) + ":" + fortUnits.length + "/ 15", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + fortOutputs[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    }
                }
                // The icon is drawn after the text and centred on the default icon's height.
                ResHub.drawRes(index, listX + 5, listY + rowY + (unitLen - dh) / 2, 0);
                // Only the selected row gets the highlight, and none is drawn while a drag is in
                // progress.
                if (selectedIndex2 != row || dragState != 0) {
                    continue;
                }
                // highlight of the selected row
                TipDialog.drawPanel9(3, listX - 2, rowY + listY - 3, listWidth + 4,
                        unitLen + 6);
            }

            // The clip is restored before the bottom bar, because the bar lies at the lower edge
            // of the visible area.
            GraphicsFacade.setClip(saved[0], saved[1], saved[2], saved[3]);
            // The bar's y is the list top plus the header plus the visible height, which is the
            // bottom of the visible list.
            TipDialog.drawLabeledBox(listX - 2, attackListBounds[1] + htData - 1 + headerHeight, 10, listWidth + 13, "", false);
        }
    }

    public static void openPanel() {
        nextState = 0;
        initPanel();
        requestFiefLeave();
        detailPhase = 1;
        // Setting dragging makes renderPanel paint the full-screen colour overlay.
        UiState.dragging = true;
    }

    /**
     * Returns -1 while the panel stays open. In state 0 it returns whatever runPanel returns, and
     * from state 4 it returns 0 when tickState reports -100. While a tip is showing nothing else
     * runs until the tip times out.
     */
    public static int updatePanel() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
        } else if (nextState == 0) {
            return runPanel();
        } else {
            if (nextState == 1) {
                // A result of 0 from target selection returns to the main list and reinitialises
                // it.
                int checkResult = handleTargetSelect();
                if (checkResult == 0) {
                    nextState = 0;
                    initPanel();
                }
            } else if (nextState == 2) {
                // unused state
            } else if (nextState == 3) {
                int answer = TipDialog.pollTimeout();
                // Answer 0 confirms giving up the resource and returns to the list; answer 1 goes
                // back to the detail view.
                if (answer == 0) {
                    giveUpResource(detailArmy);
                    TipDialog.showTip(TextRes.get(651, "di_提示放弃资源", (String[][]) null));
                    nextState = 0;
                } else if (answer == 1) {
                    nextState = 1;
                }
            } else if (nextState == 4) {
                int tickResult = tickState();
                if (tickResult == 0) {
                    nextState = 0;
                    initPanel();
                } else if (tickResult == -100) {
                    return 0;
                }
            } else if (nextState == 5) {
                int checkResult = TipDialog.pollTimeout();
                if (checkResult == 0) {
                    // returnMode records which recall request was sent: 4 for all troops of the
                    // target, 5 for a single troop.
                    returnMode = 4;
                    sendForceRecall(0, FriendModule.getTroops(detailTarget));
                    TipDialog.showTip(TextRes.get(34, "di_联网提示召回", (String[][]) null));
                } else if (checkResult == 1) {
                    nextState = 1;
                }
            } else if (nextState == 6) {
                int checkResult = TipDialog.pollTimeout();
                if (checkResult == 0) {
                    returnMode = 5;
                    // Only the troop at unitIndex in the target's troop list is recalled.
                    sendForceRecall(0, new long[]{FriendModule.getTroops(detailTarget)[unitIndex]});
                    TipDialog.showTip(TextRes.get(19, "di_单兵召回", (String[][]) null));
                } else if (checkResult == 1) {
                    nextState = 1;
                }
            }
        }
        return -1;
    }

    public static void renderPanel() {
        UiState.flushBuffer();
        // Outside state 0 the main panel is drawn first, under the overlay and the active view.
        if (nextState != 0) {
            drawPanel();
        }
        if (UiState.dragging) {
            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // A showing tip replaces every other view for this frame.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        } else if (nextState == 0) {
            drawPanel();
        } else if (nextState == 1) {
            drawDetailPanel();
        } else if (nextState == 2) {
            // unused state

        } else if (nextState == 3) {
            TipDialog.drawTipBox();
        } else if (nextState == 4) {
            drawCountry();
        } else if (nextState == 5) {
            TipDialog.drawTipBox();
        } else if (nextState == 6) {
            TipDialog.drawTipBox();
        }
    }

    public static void onIdle() {
    }

    public static void initPanel() {
        RoleManager.initInfoResoPanel();
    }

    public static int runPanel() {
        return RoleManager.runInfoResoPanel();
    }

    public static void drawPanel() {
        RoleManager.drawInfoResoPanel();
    }

    // Expedition panel: the detail and target views, the adjust and capture menus, and the requests they send.
    static short[] cellPosRect;
    static int selectionMode;
    static int menuStage;
    static final int FIRST_INDEX = 1;
    static final int STAGE_ADJUST = 11;
    static long savedTime;
    static int pageTotal;
    static long[] generalIds;
    public static final byte DEFAULT_MODE = 1;
    static int currentUnit;
    public static int nextState;
    static int expedInfoId;
    static long expedArriveTime;
    static int expedInfoState;
    static short expedPosX;
    static short expedPosY;
    static int returnMode;
    static long resultId;
    static String[] labelTexts;
    static String expedGeneKey = "expedGene";
    static byte[][] slotTable = { { 0, 0 }, { 0, 0 } };
    static String emptyText4 = "";

    /**
     * Returns 0 only when the return button (armyState 4) is confirmed. Every other path returns
     * -1, including the ones that open a prompt and set nextState for the caller.
     */
    public static int handleTargetSelect() {
        int ret = 0;
        int actionType = TipDialog.checkTimer();
        // Input is read only while the dialog timer reports 0. A tap sets armyState and marks the
        // timer, so the action runs on a later frame.
        if (actionType == 0) {
            if (ViewBridge.pressKey(1, slotRect1[0], slotRect1[1], slotRect1[2], slotRect1[3])) {
                armyState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect2[0], slotRect2[1], slotRect2[2], slotRect2[3])) {
                armyState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect3[0], slotRect3[1], slotRect3[2], slotRect3[3])) {
                armyState = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect4[0], slotRect4[1], slotRect4[2], slotRect4[3])) {
                armyState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                armyState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                WidgetManager.update("detail", 3);
                unitIndex = ListWidget.getSelected("osge");
                // Up and down move only between buttons. armyState stays within 0..4, and stepping
                // down from 1 puts focus back on the list.
                if (armyState != 0) {
                    if (ViewBridge.isKeyDown(2)) {
                        if (armyState < 4) {
                            armyState++;
                        }
                    } else if (ViewBridge.isKeyDown(1)) {
                        if (armyState > 0) {
                            armyState--;
                        }
                    } else if (ViewBridge.isKeyDown(65536)) {
                        actionType = 2;
                    }
                    ViewBridge.resetInput();
                }
                int currentButton = WidgetManager.getSelected("detail");
                // A tab change on this frame rebuilds the list first. Scrolling is handled from
                // the next frame on.
                if (dialogPending == currentButton) {
                    if (dialogPending == 2) {
                        if (armyState == 0) {
                            armyState = 1;
                        }
                    } else if (ListWidget.getCount("osge") != 0) {
                        int absPixel = ListWidget.update("osge", armyState == 0 ? 3 : 2);
                        if (ListWidget.getCount("osge") <= 0 && armyState == 0) {
                            armyState = 1;
                        } else if (absPixel >= 10000) {
                            actionType = 2;
                        } else if (absPixel <= -100) {
                            armyState = 0;
                        } else if (absPixel == ListWidget.getCount("osge")
                                && ListWidget.getCount("osge") - 1 == ListWidget.getCount("osge") - 1) {
                            armyState = 1;
                        }
                    } else {
                        int absPixel = ListWidget.update("osge", armyState == 0 ? 3 : 2);
                        if (ListWidget.getCount("osge") <= 0 && armyState == 0) {
                            armyState = 1;
                        } else if (absPixel >= 10000) {
                            actionType = 2;
                        } else if (absPixel <= -100) {
                            armyState = 0;
                        }
                    }
                } else {
                    dialogPending = currentButton;
                    if (dialogPending == 0) {
                        ListWidget.clearRows("osge");
                        // One row per general id, each panelHeight tall. The row count follows the
                        // id array length at the moment of the switch.
                        for (int i = 0; i < FriendModule.getGeneralIds(detailTarget).length; i++) {
                            ListWidget.addRow("osge", panelHeight);
                        }
                    } else if (dialogPending == 1) {
                        ListWidget.clearRows("osge");
                        for (int i = 0; i < FriendModule.getArmyIds(detailTarget).length; i++) {
                            ListWidget.addRow("osge", panelHeight);
                        }
                    } else if (dialogPending == 2) {
                        armyState = 1;
                    }
                }
            }
        }
        if (actionType == 2) {
            if (armyState == 0) {
                // On the army tab, confirming from the list does nothing.
                if (dialogPending != 1) {
                    TipDialog.showPrompt(
                            TextRes.get(652, "di_\u63d0\u793a\u5c06\u9886\u519b\u961f", (String[][]) null), 0);
                    nextState = 6;
                }
            } else if (armyState == 1) {
                // The selection is cleared when the stored fief id no longer belongs to the
                // player.
                if (!isFiefOwned(expedTimeKeyLong)) {
                    resetSelection();
                }
                startRecordFight(null, 7, detailArmy, FriendModule.getName(detailTarget));
                nextState = 4;
            } else if (armyState == 2) {
                TipDialog.showPrompt(
                        TextRes.get(653, "di_\u63d0\u793a\u662f\u5426\u653e\u5f03", (String[][]) null), 0);
                nextState = 3;
            } else if (armyState == 3) {
                // With no stationed generals, only a notice is shown and nextState is left as it
                // was.
                if (FriendModule.getGeneralIds(detailTarget).length <= 0) {
                    TipDialog.showConfirm(
                            TextRes.get(654, "di_\u63d0\u793a\u6ca1\u6709\u9a7b\u624e", (String[][]) null));
                } else if (dialogPending != 1) {
                    TipDialog.showPrompt(
                            TextRes.get(655, "di_\u63d0\u793a\u8d44\u6e90\u519b\u961f", (String[][]) null), 0);
                    nextState = 5;
                }
            } else if (armyState == 4) {
                return ret;
            }
        }
        return -1;
    }

    public static void drawDetailPanel() {
        UiState.drawCaptionCode((short) 2810);
        int centerX = TipDialog.layoutX + 5;
        int centerY = TipDialog.layoutCenterY + 5;
        int innerWidth = TipDialog.layoutWidth - 10;
        TipDialog.drawPanel9(5, centerX, TipDialog.layoutCenterY + 5, innerWidth, panelHeight);
        int iconRes = FriendModule.getIconId(FriendModule.getType(detailTarget));
        int iconW = ResHub.getImageWidth(iconRes, 0);
        int iconH = ResHub.getImageHeight(iconRes, 0);
        // The icon is centred vertically. Example: panelHeight 60 and icon height 40 put it 10
        // below centerY.
        ResHub.drawRes(iconRes, centerX + 5, (panelHeight - iconH) / 2 + centerY, 0);
        // The three text lines sit at 0, 1/3 and 2/3 of panelHeight.
        TipDialog.drawTextLine(TextRes.get(2267, "re_\u7b49\u7ea7",
                new String[][] { { "\u7b49\u7ea7", "" + FriendModule.getLevel(detailTarget) } })
                + FriendModule.getName(detailTarget),
                centerX + 5 + iconW + unitSize, centerY, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(613, "di_\u4ea7\u91cf", (String[][]) null), centerX + 5 + iconW + unitSize,
                (panelHeight / 3) + centerY, 0, 3381657);
        String capacityText = FriendModule.getOutput(detailTarget) + "/"
                + TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][]) null);
        TipDialog.drawTextLine(capacityText,
                unitSize + (centerX + 5 + iconW)
                        + GraphicsFacade.stringWidth(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null)),
                (panelHeight / 3) + centerY, 0, UiState.palette[2]);
        TipDialog.drawTextLine(
                TextRes.get(1787, "di_\u6807\u9898\u50a8\u91cf", (String[][]) null) + ":"
                        + FriendModule.getStorage(detailTarget),
                iconW + (centerX + 5) + unitSize, centerY + (panelHeight * 2 / 3), 0, 15204202);
        WidgetManager.draw("detail");
        int[] clipRect = GraphicsFacade.getClipBounds();
        TipDialog.drawLabeledBox(centerX, detailRect[1] + detailRect[3], 10, detailRect[2], "", false);
        if (dialogPending == 2) {
            TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
            GraphicsFacade.setColor(3328089);
            GraphicsFacade.drawWrappedTextEndY(
                    FriendModule.nameFor(FriendModule.getType(detailTarget)) + TextRes
                            .get(656, "di_\u8d44\u6e90\u4ea7\u51fa", (String[][]) null),
                    detailRect[0] + 5, detailRect[1] + 5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
        } else {
            ListWidget.drawScrollBar("osge", TipDialog.layoutX + TipDialog.layoutWidth - 10, detailRect[1],
                    detailRect[3]);
            // The clip is narrowed to the list area and must be restored after the rows. Otherwise
            // the bottom buttons would be clipped too.
            GraphicsFacade.setClip(detailRect[0], detailRect[1] - 3, detailRect[2], detailRect[3]);
            int itemWidth = innerWidth - 10;
            int itemHeight = panelHeight;
            short scrollY = ListWidget.getBounds("osge")[4];
            short baseY = detailRect[1];
            if (ListWidget.getCount("osge") == 0) {
                // The height works out to detailRect[3] - 5.
                TipDialog.drawPanel9(5, centerX, baseY, itemWidth, detailRect[1] + detailRect[3] - detailRect[1] - 5);
                TipDialog.drawTextLine(TextRes.get(657, "di_\u65e0\u519b\u961f\u9a7b", (String[][]) null), centerX + 10,
                        baseY + 10, 0, 13421772);
            }
            for (int i = 0; i < ListWidget.getCount("osge"); i++) {
                int rowTop = ListWidget.getItemY("osge", i);
                // Only rows that are at least partly visible are drawn.
                if (rowTop + itemHeight - scrollY > 0 && rowTop - scrollY < detailRect[3]) {
                    TipDialog.drawPanel9(5, centerX, baseY + rowTop - scrollY, itemWidth, itemHeight);
                    int headSize = ResHub.getImageWidth(128, 0);
                    int headHeight = ResHub.getImageHeight(128, 0);
                    short headRes;
                    long troopHp;
                    String name;
                    byte level;
                    if (dialogPending == 0) {
                        int index = ArmyData.indexOf(0, FriendModule.getGeneralIds(detailTarget)[i]);
                        headRes = ArmyData.getIconId(0, index);
                        name = ArmyData.getName(0, index);
                        level = (byte) ArmyData.getLevel(0, index);
                        troopHp = LongTable.getCounterByValue(FriendModule.getGeneralIds(detailTarget)[i]);
                    } else {
                        headRes = FriendModule.getArmyIcons(detailTarget)[i];
                        name = FriendModule.getArmyNames(detailTarget)[i];
                        level = FriendModule.getArmyLevels(detailTarget)[i];
                        troopHp = FriendModule.getArmyTroops(detailTarget)[i];
                    }
                    ResHub.drawRes(headRes, centerX + 5, baseY + rowTop + (panelHeight - headHeight) / 2 - scrollY, 0);
                    TipDialog.drawTextLine(name, centerX + 10 + headSize, baseY + rowTop - scrollY, 0, 8321219);
                    TipDialog.drawTextLine(
                            TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + "\uff1a" + (int) level,
                            centerX + 10 + headSize, baseY + rowTop + lineHeight - scrollY, 0, 13421772);
                    TipDialog.drawTextLine(
                            TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + troopHp,
                            centerX + 10 + headSize, baseY + rowTop + (lineHeight * 2) - scrollY, 0, 6280918);
                    // The selection frame appears only while the list has focus. It is 6 larger
                    // each way so that it surrounds the row.
                    if (armyState == 0 && ListWidget.getSelected("osge") == i) {
                        TipDialog.drawPanel9(3, centerX - 2, baseY + rowTop - scrollY - 3, itemWidth + 6,
                                itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
        }
        // These highlights follow armyState 1 to 4, matching the slot rects that
        // handleTargetSelect hit-tests.
        TipDialog.drawCenteredIcon(slotRect1[0], slotRect1[1], 8, slotRect1[2], 2544, armyState == 1);
        TipDialog.drawCenteredIcon(slotRect2[0], slotRect2[1], 8, slotRect2[2], 2651, armyState == 2);
        TipDialog.drawCenteredIcon(slotRect3[0], slotRect3[1], 8, slotRect3[2], 2629, armyState == 3);
        TipDialog.drawCenteredIcon(slotRect4[0], slotRect4[1], 8, slotRect4[2], 2547, armyState == 4);
    }

    public static void clearPanelA() {
    }

    public static void clearPanelB() {
    }

    public static void clearPanelC() {
    }

    static void drawFiefHeader() {
        boolean rollText = true;
        TipDialog.drawPanel9(1, cellPosRect[0], cellPosRect[1], cellPosRect[2], cellPosRect[3]);
        // In round 10 the bar ends at the top of panelRect. Any other round adds one cell height
        // minus 2.
        TipDialog.drawPanel9(6, panelRect[0], cellPosRect[1] + 6, panelRect[2],
                attackRound == 10 ? panelRect[1] - cellPosRect[1] - 3
                        : (panelRect[1] - cellPosRect[1] - 3) + TipDialog.getFrameHeight(4) - 2);
        int barHeight = panelRect[1] - cellPosRect[1] - 3;
        TipDialog.drawPanel9(6, panelRect[0] - 1, cellPosRect[1] + barHeight + panelRect[3], panelRect[2],
                barHeight + 3);
        // A negative value means no fief, and then the fief line is not drawn.
        if (currentTimeStamp() >= 0L) {
            String fiefText = CityData.getCityName(CityData.indexOf(currentTimeStamp()));
            // The fief name scrolls only when it does not fit the space left of the button.
            RollField.draw("expeitFief", TextRes.get(658, "di_\u51fa\u5f81\u5c01\u5730", (String[][]) null) + fiefText,
                    panelRect[0] + 2, buttonRect[1] + (buttonRect[3] - GraphicsFacade.getFontHeight()) / 2,
                    (buttonRect[0] - (panelRect[0] + 2)) - 5,
                    GraphicsFacade.stringWidth("\u51fa\u5f81\u5c01\u5730\uff1a" + fiefText) <= (buttonRect[0]
                            - (panelRect[0] + 2)) - 5 ? false : rollText,
                    8321219);
        }
    }

    public static void requestFiefReturn() {
        PacketQueue.add((short) 5392, new byte[0]);
    }

    public static void update() {
        if (GameFlow.getState() != 6) {
            UiState.flushBuffer();
        }
        // The full-screen fill happens once: the flag is cleared before filling.
        if (UiState.dragging) {
            UiState.dragging = false;
            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());
        }
        // attackRound selects the screen mode. Rounds 0 and 1 draw the same screen, and values not
        // listed here do nothing on update.
        if (attackRound == 10) {
            drawButtons();
        } else if (attackRound == 0) {
            drawScreen();
        } else if (attackRound == 1) {
            drawScreen();
        } else if (attackRound == 2) {
            drawCurrentState();
        } else if (attackRound == 3) {
            runPhase();
        } else if (attackRound == 4) {
            tickAttackMode();
        } else if (attackRound == 5) {
            drawAttackView();
        } else if (attackRound == 12) {
            drawAdjustDialog();
        } else if (attackRound == 15) {
            drawAdjustList2();
        } else if (attackRound == 16) {
            UiState.drawPrompt();
        }
    }

    public static void openArmyPopMenu(int popType) {
        String[] itemNames = null;
        short[] iconRes = null;
        short[] iconResPush = null;
        popupType = (byte) popType;
        // popType must be 0 to 3. Any other value leaves itemNames null, and the loop below throws
        // a NullPointerException.
        if (popupType == 0) {
            itemNames = new String[] { "solecallback", "adjust", "armypopreturn" };
            iconRes = new short[] { 2961, 2958, 2938 };
            iconResPush = new short[] { 2961, 2958, 2938 };
        } else if (popupType == 1) {
            itemNames = new String[] { "solecallback", "choosetarget", "adjust", "armypopreturn" };
            iconRes = new short[] { 2961, 2962, 2958, 2938 };
            iconResPush = new short[] { 2961, 2962, 2958, 2938 };
        } else if (popupType == 2) {
            itemNames = new String[] { "zuiyou", "zuiqiang", "jiaomie", "straillu", "armypopreturn" };
            iconRes = new short[] { 2964, 2987, 2956, 2960, 2938 };
            iconResPush = new short[] { 2964, 2987, 2956, 2960, 2938 };
        } else if (popupType == 3) {
            itemNames = new String[] { "zuiyou", "zuiqiang", "jiaomie", "straillu", "armypopreturn" };
            iconRes = new short[] { 2964, 2987, 2956, 2960, 2938 };
            iconResPush = new short[] { 2964, 2987, 2956, 2960, 2938 };
        }
        MenuManager.removeList("armypop", true);
        for (int i = 0; i < itemNames.length; i++) {
            TextItemStore.addIconItem(itemNames[i], 7, iconRes[i], iconResPush[i], "", rowHeightC);
        }
        // Example: 4 items with a cell width of 30 give a menu 4 * (30 + 5) = 140 tall, centred on
        // screen.
        int menuH = itemNames.length * (TipDialog.getFrameHeight(7) + 5);
        int menuX = (screenWidth - rowHeightC) / 2;
        int menuY = (screenHeight - menuH) / 2;
        // Lines are added only when addMenu returns 0. The icon items are registered on every
        // call.
        if (MenuManager.addMenu("armypop", menuX, menuY, rowHeightC, menuH) == 0) {
            for (int i = 0; i < itemNames.length; i++) {
                MenuManager.addLine("armypop", itemNames[i]);
            }
        }
    }

    static void selectExpedition(int index, int arg) {
        tabIndex = (byte) index;
        // -1 marks the list length as unknown until a server reply fills it.
        listLength = -1;
        if (tabIndex == 0) {
            FiefPanel.entryIds = CityData.getCityIds();
            listLength = CityData.getCityIds().length;
        } else if (tabIndex == 1) {
            // The first visit requests page 1. Later visits reuse the cached eventNames and send
            // no request.
            if (eventNames == null) {
                cityPage = 1;
                cityCount = 1;
                String dataKey = RecordTable.getName(CityData.getPosition(cityCursor));
                setRowHeight(0);
                sendCityFiefRequest(dataKey, 1);
                eventLoadMode = 1;
            } else {
                listLength = eventNames.length;
                rebuildButtons();
            }
        } else if (tabIndex == 2) {
            requestFiefLeave();
            detailPhase = 0;
        } else if (tabIndex == 3) {
            // poolIds2 caches the list, so the request is sent only while it is null.
            if (poolIds2 != null) {
                listLength = poolIds2.length;
                rebuildButtons();
            } else {
                requestFiefEnter();
            }
        } else if (tabIndex == 4) {
            cityIds = RecordTable.getOwnIds();
            listLength = cityIds.length;
        } else if (tabIndex == 5) {
            requestFiefCancel();
        } else if (tabIndex == 6) {
            requestFiefReturn();
            setPendingSlot(3);
        }
    }

    public static void selectFief(long loadType) {
        scheduleTick(loadType);
    }

    /**
     * The payload is a long then a short, 10 bytes in all. A cost above 32767 wraps when cast to
     * short.
     */
    public static void requestSpeedUp(long armyId, int cost) {
        DataReader.begin("expeditionSpeedUp");
        DataReader.writeLong("expeditionSpeedUp", armyId);
        DataReader.writeShort("expeditionSpeedUp", (short) cost);
        byte[] data = DataReader.toBytes("expeditionSpeedUp");
        DataReader.release("expeditionSpeedUp");
        PacketQueue.add((short) 5412, data);
    }

    /**
     * Fields must be read in the order the reply was written. The army id and world data follow
     * only on success, while the tip string is always present.
     */
    public static void onSpeedUpResult(String data) {
        byte errorCode = DataReader.readByte(data);
        String tip = DataReader.readString(data);
        if (errorCode == 0) {
            armyId = DataReader.readLong(data);
            WorldDataStore.load(data);
        }
        if (errorCode == 0) {
            TipDialog.setTipOpen(false);
            // On success, state 14 resets the battle phase, state 69 reloads the copy scene, and
            // any other state reopens the adjust stage (11).
            if (GameFlow.getState() == 14) {
                BattleManager.battlePhase = 0;
            } else if (GameFlow.getState() == 69) {
                CopyerScreen.reloadScene(-100);
            } else {
                ExpeditionPanel.errorCode = 11;
                initExpedMenu();
            }
        } else if (errorCode == -38) {
            CopyerScreen.reloadScene(-100);
        } else if (errorCode == -40) {
            CopyerScreen.reloadScene(-100);
        } else if (errorCode == -35) {
            CopyerScreen.resetAndSend();
            TipDialog.showWaiting(TextRes.get(697, "di_\u63d0\u793a\u66f4\u65b0\u526f\u672c", (String[][]) null) + "\n");
        } else if (errorCode == -32) {
            TipDialog.showConfirm(tip);
        } else {
            showResultTip(errorCode, tip);
        }
    }

    static int indexOfSlot(long fiefId) {
        return RandomUtil.indexOfLong(fiefId, slotUnits);
    }

    public static void render() {
        if (attackRound == 0) {
            drawPanels();
        } else if (attackRound == 1) {
            drawPanels();
        } else if (attackRound == 2) {
            drawCapture();
        } else if (attackRound == 3) {
            drawAttack();
        } else if (attackRound == 5) {
            drawAttackView();
        } else if (attackRound != 12) {
            drawButtons();
        }
    }

    static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static void requestThiefList(int armyId, int page) {
        DataReader.begin("reqThiefList");
        // Both values are written as shorts, so values above 32767 wrap.
        DataReader.writeShort("reqThiefList", (short) armyId);
        DataReader.writeShort("reqThiefList", (short) page);
        byte[] data = DataReader.toBytes("reqThiefList");
        DataReader.release("reqThiefList");
        PacketQueue.add((short) 5440, data);
    }

    public static void requestExpeditionAttCityList(long fiefId, int page) {
        DataReader.begin("ReqExpeditionAttCityList");
        DataReader.writeLong("ReqExpeditionAttCityList", fiefId);
        DataReader.writeShort("ReqExpeditionAttCityList", (short) page);
        byte[] data = DataReader.toBytes("ReqExpeditionAttCityList");
        DataReader.release("ReqExpeditionAttCityList");
        PacketQueue.add((short) 5376, data);
    }

    /**
     * The read order is fixed: int, long, long, byte, short, short.
     */
    public static void readExpeditionState(String data) {
        marchDuration = DataReader.readInt(data);
        expedStartTime = DataReader.readLong(data);
        arriveTime = DataReader.readLong(data);
        winChance = DataReader.readByte(data);
        targetX = DataReader.readShort(data);
        targetY = DataReader.readShort(data);
        TipDialog.setTipOpen(false);
        errorCode = 0;
        setupExpedInfo();
        buildExpedText();
    }

    public static void resetAll() {
        ListWidget.clearAll();
        TextItemStore.clear();
        MenuManager.clear();
        clearRecords();
        // -1 in these two fields means no fief and no city are selected.
        expedTimeKeyLong = -1L;
        cityCursor = -1;
    }

    static void drawCaptureMenu(int cursorIndex) {
        String[] itemNames = { "capturefief_up", "capturefief_down", "capturefief_return" };
        MenuManager.removeList("capturefief", true);
        TextItemStore.addIconItem(itemNames[0], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(itemNames[1], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(itemNames[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("capturefief") == 0) {
            short menuX = panelRect[0];
            int menuY = panelRect[1] + panelRect[3] + 3;
            // Example: panelRect[2] 240 and buttonWidth 50 give totalW 60 and gap 25. Return then
            // sits 180 right of menuX and ends at 230.
            int totalW = (panelRect[2] - (buttonWidth * 3)) - 30;
            int gap = (totalW - 10) / 2;
            // The up and down buttons are added only while captureState2 is 0. Return is always
            // added.
            if (captureState2 == 0) {
                MenuManager.addPositionedLine("capturefief", itemNames[0], menuX, menuY);
                MenuManager.addPositionedLine("capturefief", itemNames[1], buttonWidth + menuX, menuY);
            }
            MenuManager.addPositionedLine("capturefief", itemNames[2],
                    menuX + ((gap * 2) + 30 + (buttonWidth * 2)), menuY);
        }
        // The cursor is set even when the list already existed.
        MenuManager.setCursor("capturefief", cursorIndex);
    }

    public static void requestResourceList(int armyId, int page) {
        DataReader.begin("reqResourceList");
        DataReader.writeShort("reqResourceList", (short) armyId);
        DataReader.writeShort("reqResourceList", (short) page);
        byte[] data = DataReader.toBytes("reqResourceList");
        DataReader.release("reqResourceList");
        PacketQueue.add((short) 5442, data);
    }

    static void showRecallConfirm(long fiefId) {
        // The id is kept so that the confirm handler knows which general to recall. The name is
        // looked up in ArmyData table 0.
        recallFiefId = fiefId;
        TipDialog.showPrompt(
                TextRes.get(638, "re_\u63d0\u793a\u786e\u5b9a\u53ec\u56de", new String[][] { { "\u5c06\u9886\u540d",
                        ArmyData.getName(0, ArmyData.indexOf(0, recallFiefId)) } }),
                0);
    }

    /**
     * World and friend data are loaded before the error code is checked, so they are updated on
     * failure as well. Codes other than -2 and -1 show nothing.
     */
    public static void onActionResult(String data) {
        byte errorCode = DataReader.readByte(data);
        WorldDataStore.load(data);
        FriendList.load(data);
        TipDialog.setTipOpen(false);
        if (errorCode == -2) {
            TipDialog.showConfirm(TextRes.get(698, "di_\u63d0\u793a\u5df2\u7ecf\u884c\u52a8", (String[][]) null));
        } else if (errorCode == -1) {
            TipDialog.showConfirm(TextRes.get(699, "di_\u63d0\u793a\u52a0\u901f\u5931\u8d25", (String[][]) null));
        }
    }

    public static void initAdjustMenu() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom / 2;
        int lineY = TipDialog.getFrameHeight(22);
        String[] itemNames = { "switchfief", "adjustgene", "return" };
        MenuManager.removeList("adjust", true);
        TextItemStore.clear();
        TextItemStore.addIconItem(itemNames[0], 22, 2700, 2700, "\u5207\u6362\u5c01\u5730", panelWidth / 2);
        TextItemStore.addIconItem(itemNames[1], 22, 2680, 2680, "\u8c03\u6574\u5c06\u9886", panelWidth / 2);
        TextItemStore.addIconItem(itemNames[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("adjust") == 0) {
            int menuY = TipDialog.layoutCenterY + panelHeight + 5;
            // The space left under the panel is split into three equal gaps. Example: layoutBottom
            // 300, rowHeight 30 and lineY 40 give (150 - 10 - 30 - 80) / 3 = 10.
            int gap = (TipDialog.layoutBottom / 2 - 10 - rowHeight - lineY * 2) / 3;
            MenuManager.addPositionedLine("adjust", itemNames[0], (screenWidth - (panelWidth / 2)) / 2, menuY + gap);
            MenuManager.addPositionedLine("adjust", itemNames[1], (screenWidth - (panelWidth / 2)) / 2,
                    menuY + (gap * 2) + lineY);
            // The return button is pinned 5 inside the bottom-right corner of the layout.
            MenuManager.addPositionedLine("adjust", itemNames[2], (((TipDialog.layoutX + TipDialog.layoutWidth) - 5)
                    - buttonWidth), (((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - rowHeight));
        }
    }

    static void fillRow(int index) {
        currentUnit = index;
    }

    public static void loadSlots(String data) {
        byte errorCode = DataReader.readByte(data);
        if (errorCode == 0) {
            resultId = DataReader.readLong(data);
            WorldDataStore.load(data);
            TipDialog.setTipOpen(false);
        }
        TipDialog.setTipOpen(false);
        if (errorCode == 0) {
            if (returnMode == 1) {
                attackRound = 10;
                initLayout();
            } else if (returnMode == 0) {
                // Mode 0 goes back to the layout screen when the army is no longer in the world
                // data. Otherwise it reopens the adjust stage.
                if (WorldDataStore.indexOfKey(armyId) < 0) {
                    attackRound = 10;
                    initLayout();
                } else {
                    ExpeditionPanel.errorCode = 11;
                    initAdjust();
                }
            } else if (returnMode == 2) {
                TipDialog.setTipOpen(false);
                MilitaryScreen.initMenu();
            } else if (returnMode == 3) {
                TipDialog.setTipOpen(false);
                MilitaryScreen.initMenu();
            } else if (returnMode == 4) {
                detailPhase = 3;
                requestFiefLeave();
            } else if (returnMode == 5) {
                detailPhase = 3;
                requestFiefLeave();
            } else if (returnMode == 6) {
                FiefPanel.selectTab(6);
            }
        } else {
            showResultTip(errorCode, "");
        }
    }

    /**
     * A linear scan over the player's city ids; an empty id list gives false.
     */
    static boolean isFiefOwned(long expedTimeKeyLong2) {
        boolean flag = false;
        for (int i = 0; i < CityData.getCityIds().length; i++) {
            if (expedTimeKeyLong2 == CityData.getCityIds()[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static int handleAdjustInput() {
        int ret = 1;
        byte selectedMenu = 0;
        String menuKey = MenuManager.pollLine("adjust", 3);
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("adjust", MenuManager.findFreeLine("adjust") - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(32)) {
            TipDialog.markTimer();
            MenuManager.setCursor("adjust", 1);
            ViewBridge.resetInput();
        }
        // Nothing is chosen unless the polled key ends in "2"; in that case the method returns -1.
        if (menuKey.endsWith("2")) {
            // a click left pending by the back key above (it marks the timer) is not the next screen's
            TipDialog.resetTimer();
            selectedMenu = MenuManager.getCursor("adjust");
            // Results: 0 is switch fief, 1 is adjust generals, and -100 is return. A cursor past 2
            // resets input and gives -1.
            if (selectedMenu == 0) {
                ret = 0;
            } else if (selectedMenu == 1) {
                ret = 1;
            } else if (selectedMenu == 2) {
                // Rounds 15 and 16 rebuild the VIP function list on return. Any other round clears
                // the item store and menus instead.
                if (attackIndex == 15 || attackIndex == 16) {
                    VipMenu.initVipFuncList();
                    ret = -100;
                } else {
                    TextItemStore.clear();
                    MenuManager.clear();
                    ret = -100;
                }
            } else {
                ViewBridge.resetInput();
                return -1;
            }
        } else {
            return -1;
        }
        return ret;
    }

	/**
	 * Expedition panel.
	 */
	static int buttonWidthWide = unitSize * 2 + 60;
	static short[] centerButtonRect;
	static byte pendingSlot = -1;
	static byte clickState;
	static int adjustListOffsetY;

	static byte[] targetLevels;
	static String[] targetNames;
	static short[] targetHp;
	static short[] targetAtk;
	static byte[] targetRecordFlags;
	static byte[] targetTypes;
	static byte[] targetStates;
	static int[] targetSlots;
	static int[] targetValues;
	static int[] targetCounts;
	static int[] targetTimes;
	static int[] targetCosts;
	static int[] targetRanks;
	static short[] targetWeights;
	static short[] targetScores;
	static String[] targetTags;
	static byte[] targetFlags;
	static String[] targetTitles;
	static String[] targetDescs;
	static long[] targetExtraIds;
	static long[] targetExtraValues;
	static byte[] targetListFlags;
	static short[][] targetGridIds;
	static long[][] targetGridTimes;

	static void drawAttackButtons(int paramInt) {
		String[] arrayOfString = { "attackup", "attackdown", "attackreturn" };
		MenuManager.removeList("attack", true);
		TextItemStore.addIconItem(arrayOfString[0], 8, 2612, 2612, "", buttonWidth);
		TextItemStore.addIconItem(arrayOfString[1], 8, 2617, 2617, "", buttonWidth);
		TextItemStore.addIconItem(arrayOfString[2], 8, 2547, 2547, "", buttonWidth);
		// Positions are set only while the attack list is in state 0.
		if (MenuManager.addList("attack") == 0) {
			short s1 = panelRect[0];
			int i = panelRect[1] + panelRect[3] + 3;
			// j is the spare width left after three buttons and 40 pixels of padding, split in
			// two. For example, a 300-wide panel with 50-wide buttons gives j = 55, and the return
			// button starts 240 in.
			int j = (panelRect[2] - buttonWidth * 3 - 30 - 10) / 2;
			// The up and down buttons are positioned only while attackCursor is 0. The return
			// button is always positioned.
			if (attackCursor == 0) {
				MenuManager.addPositionedLine("attack", arrayOfString[0], s1, i);
				MenuManager.addPositionedLine("attack", arrayOfString[1], buttonWidth + s1, i);
			}
			MenuManager.addPositionedLine("attack", arrayOfString[2], s1 + (j * 2 + 30 + buttonWidth * 2), i);
		}
		MenuManager.setCursor("attack", paramInt);
	}

	/**
	 * The payload is a single long. The buffer is serialised and released before it is queued
	 * under its opcode.
	 */
	public static void giveUpResource(long paramLong) {
		DataReader.begin("reqGiveUpResource");
		DataReader.writeLong("reqGiveUpResource", paramLong);
		byte[] arrayOfByte = DataReader.toBytes("reqGiveUpResource");
		DataReader.release("reqGiveUpResource");
		PacketQueue.add((short) 5494, arrayOfByte);
	}

	/**
	 * The leading byte is read and discarded so the loader starts at the data that follows.
	 */
	public static void applyNotice(String data) {
		DataReader.readByte(data);
		WorldDataStore.load(data);
		TipDialog.setTipOpen(false);
	}

	public static void drawAdjustDialog() {
		UiState.drawCaptionCode((short) 2819);
		int i = TipDialog.layoutX + 5;
		int j = TipDialog.layoutCenterY + 5;
		int k = panelWidth;
		int m = TipDialog.layoutBottom - rowHeight - 15;
		TipDialog.drawPanel9(5, i, j, k, m);
		GraphicsFacade.setColor(13421772);
		GraphicsFacade.drawWrappedTextEndY(TextRes.get(595, "di_\u63d0\u793a\u51fa\u5f81\u6761\u4ef6", null),// 出征条件
				i + 5, j + 5, i, j, k - 10, panelHeight);
		MenuManager.drawList("adjust", true, false);
		if (Platform.getType() == 0 && Platform.getType() == 0)
			TipDialog.drawIntNumber(9, 1, -1, MenuManager.getLineX("adjust",
					"adjustgene"), MenuManager.getLineY("adjust", "adjustgene")
					+ TipDialog.getFrameHeight(22) - TipDialog.getFrameHeight(9), true);
	}

	public static void setSelectedRow(int paramInt) {
		selectedRow = paramInt;
	}

	public static void requestCityAttackAward(long paramLong) {
		DataReader.begin("reqCityAttAword");
		DataReader.writeLong("reqCityAttAword", paramLong);
		byte[] arrayOfByte = DataReader.toBytes("reqCityAttAword");
		DataReader.release("reqCityAttAword");
		PacketQueue.add((short) 4892, arrayOfByte);
	}

	public static void reloadData(String paramPacketDataReader) {
		parseData(paramPacketDataReader);
	}

	/**
	 * Return codes: -1 means nothing decided yet, and -10 means the list was closed and removed. A
	 * city id means that city can send generals out. -(100 + id) means it has none, so id 7 gives
	 * -107. For non-negative ids these values stay at or below -100, which keeps them apart from
	 * -1 and -10.
	 */
	public static long computeAdjustValue() {
		int j = TipDialog.checkTimer();
		boolean bool = false;
		if (j == 0) {
			// adjustState 0 means the city list has focus, and 1 means the menu lines have focus.
			// The update mode passed to the list depends on which side has focus.
			int k = ListWidget.update("adjust", adjustState == 0 ? 3 : 2);
			if ((ListWidget.getCount("adjust") == 0) && (adjustState == 0)) {
				adjustState = 1;
				bool = false;
			} else if ((k == ListWidget.getCount("adjust")) && (adjustState == 0)) {
				adjustState = 1;
				ViewBridge.resetInput();
				bool = false;
			} else if (k <= -100) {
				adjustState = 0;
				bool = false;
			} else if (k >= 10000) {
				adjustState = 0;
				bool = true;
			}
			// Read again because the list update above may have armed the timer.
			j = TipDialog.checkTimer();
			if (j == 0) {
				if ((MenuManager.getCursor("adjust") == 0)
						&& (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
					adjustState = 0;
					ViewBridge.resetInput();
				}
				// This key dismisses the tip and puts the cursor on the last used menu line.
				if (ViewBridge.isKeyDown(262144)) {
					adjustState = 1;
					TipDialog.markTimer();
					MenuManager.setCursor("adjust", MenuManager.findFreeLine("adjust") - 1);
					ViewBridge.resetInput();
				}
				// A returned line ending in "2" confirms. One ending in "1" moves focus to the
				// menu.
				String str = MenuManager.pollLine("adjust", adjustState != 1 ? 2 : 3);
				if (str.endsWith("2")) {
					bool = true;
					// a tapped return takes the focus from the list, as the back key's move onto it does (above)
					adjustState = 1;
				} else if (str.endsWith("1"))
					adjustState = 1;
			}
		}
		if ((j == 2) || (bool)) {
			if (adjustState == 0) {
				int m = ListWidget.getSelected("adjust");
				// extractCounts is indexed in parallel with CityData.getCityIds(). Both must
				// describe the same cities in the same order.
				return (extractCounts[m] > 0) ? CityData.getCityIds()[m]
						: -(100L + CityData.getCityIds()[m]);
			}
			if (adjustState == 1) {
				MenuManager.removeList("adjust", true);
				return -10L;
			}
		}
		return -1L;
	}

	public static void setScrollOffset(int paramInt) {
		scrollOffset = paramInt;
	}

	/**
	 * Reads three sections in fixed order: bank entries, archive entries, then fort entries. Each
	 * section starts with a signed byte count, so a section holds at most 127 entries. Every array
	 * in a section is replaced, so nothing from an earlier packet survives.
	 */
	public static void parseData(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		bankIds = new long[b1];
		bankLevels = new byte[b1];
		bankNames = new String[b1];
		bankHp = new short[b1];
		bankAtk = new short[b1];
		recordFlags = new byte[b1];
		bankTypes = new byte[b1];
		bankStates = new byte[b1];
		bankSlots = new int[b1];
		recordValues = new int[b1];
		bankCounts = new int[b1];
		recordTimes = new int[b1];
		bankCosts = new int[b1];
		bankRanks = new int[b1];
		bankWeights = new short[b1];
		bankScores = new short[b1];
		bankTags = new String[b1];
		bankFlags = new byte[b1];
		bankTitles = new String[b1];
		bankDescs = new String[b1];
		listFlagsF = new byte[b1];
		gridIds = new short[b1][];
		gridTimes = new long[b1][];
		// The read order is not the declaration order: attack comes before hp, ranks before costs,
		// and scores before weights. Keep this sequence in step with the packet layout, or every
		// later field shifts.
		for (byte b2 = 0; b2 < b1; b2++) {
			bankIds[b2] = DataReader.readLong(paramPacketDataReader);
			bankLevels[b2] = DataReader.readByte(paramPacketDataReader);
			bankNames[b2] = DataReader.readString(paramPacketDataReader);
			bankAtk[b2] = DataReader.readShort(paramPacketDataReader);
			bankHp[b2] = DataReader.readShort(paramPacketDataReader);
			recordFlags[b2] = DataReader.readByte(paramPacketDataReader);
			bankTypes[b2] = DataReader.readByte(paramPacketDataReader);
			bankStates[b2] = DataReader.readByte(paramPacketDataReader);
			bankSlots[b2] = DataReader.readInt(paramPacketDataReader);
			recordValues[b2] = DataReader.readInt(paramPacketDataReader);
			bankCounts[b2] = DataReader.readInt(paramPacketDataReader);
			recordTimes[b2] = DataReader.readInt(paramPacketDataReader);
			bankRanks[b2] = DataReader.readInt(paramPacketDataReader);
			bankCosts[b2] = DataReader.readInt(paramPacketDataReader);
			bankScores[b2] = DataReader.readShort(paramPacketDataReader);
			bankWeights[b2] = DataReader.readShort(paramPacketDataReader);
			bankTags[b2] = DataReader.readString(paramPacketDataReader);
			bankFlags[b2] = DataReader.readByte(paramPacketDataReader);
			bankTitles[b2] = DataReader.readString(paramPacketDataReader);
			bankDescs[b2] = DataReader.readString(paramPacketDataReader);
			listFlagsF[b2] = DataReader.readByte(paramPacketDataReader);
			// Two bytes are widened to short, then three longs follow. Together they form the
			// fixed tail of each bank entry.
			gridIds[b2] = new short[] { (short) DataReader.readByte(paramPacketDataReader),
					(short) DataReader.readByte(paramPacketDataReader) };
			gridTimes[b2] = new long[] { DataReader.readLong(paramPacketDataReader),
					DataReader.readLong(paramPacketDataReader), DataReader.readLong(paramPacketDataReader) };
		}
		b1 = DataReader.readByte(paramPacketDataReader);
		archiveIds = new long[b1];
		archiveNames = new String[b1];
		archiveRefs = new String[b1];
		archiveOwners = new String[b1];
		archiveLevels = new byte[b1];
		archiveHp = new byte[b1];
		eventFlagsB = new byte[b1];
		archiveFlags = new byte[b1];
		archiveTypes = new String[b1];
		archiveAtk = new short[b1];
		archiveDef = new short[b1];
		for (byte b2 = 0; b2 < b1; b2++) {
			archiveIds[b2] = DataReader.readLong(paramPacketDataReader);
			archiveNames[b2] = DataReader.readString(paramPacketDataReader);
			archiveRefs[b2] = DataReader.readString(paramPacketDataReader);
			archiveHp[b2] = DataReader.readByte(paramPacketDataReader);
			archiveOwners[b2] = DataReader.readString(paramPacketDataReader);
			archiveLevels[b2] = DataReader.readByte(paramPacketDataReader);
			archiveFlags[b2] = DataReader.readByte(paramPacketDataReader);
			// A flag of 100 or more carries a marker. For example, 103 is stored as flag 3 with
			// eventFlagsB set to 1. Below 100, eventFlagsB keeps the 0 it got from the new array.
			if (archiveFlags[b2] >= 100) {
				archiveFlags[b2] = (byte) (archiveFlags[b2] - 100);
				eventFlagsB[b2] = 1;
			}
			archiveTypes[b2] = DataReader.readString(paramPacketDataReader);
			archiveAtk[b2] = DataReader.readShort(paramPacketDataReader);
			archiveDef[b2] = DataReader.readShort(paramPacketDataReader);
		}
		b1 = DataReader.readByte(paramPacketDataReader);
		fortIds = new long[b1];
		fortNames = new String[b1];
		gridKinds = new byte[b1];
		gridXs = new short[b1];
		gridYs = new short[b1];
		labels = new String[b1];
		gridValues = new String[b1];
		gridCounts = new int[b1];
		fortOutputs = new int[b1];
		gridLevels = new byte[b1][];
		gridFlags = new byte[b1][];
		fortUnits = new String[b1][];
		gridTypes = new byte[b1][];
		gridStates = new byte[b1][];
		gridCodes = new byte[b1][];
		gridAmounts = new int[b1][];
		for (byte b2 = 0; b2 < b1; b2++) {
			fortIds[b2] = DataReader.readLong(paramPacketDataReader);
			fortNames[b2] = DataReader.readString(paramPacketDataReader);
			gridKinds[b2] = DataReader.readByte(paramPacketDataReader);
			gridXs[b2] = DataReader.readShort(paramPacketDataReader);
			gridYs[b2] = DataReader.readShort(paramPacketDataReader);
			// A zero byte means two strings follow. Any other value leaves labels and gridValues
			// null for this fort.
			if (DataReader.readByte(paramPacketDataReader) == 0) {
				labels[b2] = DataReader.readString(paramPacketDataReader);
				gridValues[b2] = DataReader.readString(paramPacketDataReader);
			}
			gridCounts[b2] = DataReader.readInt(paramPacketDataReader);
			fortOutputs[b2] = DataReader.readInt(paramPacketDataReader);
			// Each fort carries two nested lists, each with its own byte count. Each list is read
			// fully before the next field.
			byte b3 = DataReader.readByte(paramPacketDataReader);
			gridLevels[b2] = new byte[b3];
			gridFlags[b2] = new byte[b3];
			byte b4;
			for (b4 = 0; b4 < b3; b4++) {
				gridLevels[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridFlags[b2][b4] = DataReader.readByte(paramPacketDataReader);
			}
			b3 = DataReader.readByte(paramPacketDataReader);
			fortUnits[b2] = new String[b3];
			gridTypes[b2] = new byte[b3];
			gridStates[b2] = new byte[b3];
			gridCodes[b2] = new byte[b3];
			gridAmounts[b2] = new int[b3];
			for (b4 = 0; b4 < b3; b4++) {
				fortUnits[b2][b4] = DataReader.readString(paramPacketDataReader);
				gridTypes[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridStates[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridCodes[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridAmounts[b2][b4] = DataReader.readInt(paramPacketDataReader);
			}
		}
		// pendingSlot picks which screen is refreshed once the new data is in. The initial -1
		// matches no branch, so nothing is refreshed.
		if (pendingSlot == 0) {
			if (captureState2 == 3) {
				listCount = archiveNames.length;
				buildList();
			}
		} else if (pendingSlot == 1) {
			if (attackCursor == 2) {
				pendingAction3 = bankIds.length;
				commitAttack();
			}
		} else if (pendingSlot == 2) {
			if (clickState == 4) {
				// Counts all three sections. For example, 2 archives, 3 banks and 1 fort give a
				// list length of 6.
				listLength = archiveNames.length + bankIds.length + fortIds.length;
				rebuildButtons();
			}
		} else if (pendingSlot == 3) {
			if (taskState == 4) {
				listLength = archiveNames.length + bankIds.length;
				rebuildButtons();
			}
		} else if (pendingSlot == 4) {
			CityScene.setCityData(bankIds, bankNames, bankAtk, bankHp);
			CityScene.updateList();
		}
	}

	public static void drawAdjustList2() {
		UiState.drawCaptionCode((short) 2753);
		int i = TipDialog.layoutX + 5;
		int j = TipDialog.layoutCenterY + adjustListOffsetY + 10;
		TipDialog.drawLabeledBox(i - 2, j - 5, 10, panelWidth + 4, "", false);
		TipDialog.drawPanel9(5, i, j, panelWidth, panelHeight);
		GraphicsFacade.setColor(16383799);
		GraphicsFacade.drawWrappedTextEndY(TextRes.get(596, "di_\u63d0\u793a\u6ce8\u90e8\u5206", null), i + 5,
				j + 2, i, j, panelWidth - 10, panelHeight);// 注部分
		MenuManager.drawList("adjust", adjustState == 1, false);
		short k = ListWidget.getBounds("adjust")[1];
		short m = ListWidget.getBounds("adjust")[2];
		short n = ListWidget.getBounds("adjust")[3];
		if (ListWidget.getCount("adjust") <= 0) {
			TipDialog.drawPanel9(5, i, k, m, n);
			TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null),// 列表为空
					i + 5, k + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("adjust", i + m, k, n);
			// Each row is the list's content height split evenly, less 3 pixels of spacing. For
			// example, 300 / 5 rows - 3 = 57.
			int s1 = ListWidget.getBounds("adjust")[5]
					/ ListWidget.getCount("adjust") - 3;
			short s2 = ListWidget.getBounds("adjust")[4];
			// The clip is saved here and restored after the loop so rows can scroll without
			// drawing outside the list frame.
			int[] arrayOfInt = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(i, k - 3, m, n);
			for (int b = 0; b < ListWidget.getCount("adjust"); b++) {
				int i1 = ListWidget.getItemY("adjust", b);
				// Skips rows that lie wholly above or below the visible window.
				if ((i1 + s1 - s2 <= 0) || (i1 - s2 > n))
					continue;
				boolean bool = (ListWidget.getSelected("adjust") == b) && (adjustState == 0);
				TipDialog.drawPanel9(5, i, k + i1 - s2, m, s1);
				long l = CityData.getCityIds()[b];
				int b1 = CityData.indexOf(l);
				short s3 = TipDialog.resolveIcon(
						CityData.getBuildingIcon(0, CityData.getLevel(b1)), 0);
				int i2 = ResHub.getImageWidth(s3, 0);
				int i3 = ResHub.getImageHeight(s3, 0);
				long[] arrayOfLong = ArmyData.getGeneralIds(l, 0);
				ResHub.drawRes(s3, i + 5, k + i1 - s2 + (s1 - i3) / 2,
						0);
				int i4 = k + i1 - s2;
				if (i4 < k)
					i4 = k;
				if (i4 + s1 > k + n) {
					int i5 = k + n - i4;
				}
				if (extractCounts[b] > 0) {
					TipDialog.drawTextLine(CityData.getCityName(b1), i + 10 + i2, k
							+ i1 - s2 + 3, 0, 13421772);
					// 可出征将领
					TipDialog.drawTextLine(TextRes.get(597, "di_\u53ef\u51fa\u5f81\u5c06\u9886",
							null) + extractCounts[b] + "/"
							+ arrayOfLong.length, i + 10 + i2, k
							+ i1 - s2 + 3 + s1 / 2, 0, 3328089);
				} else {
					String[] arrayOfString = {
							TextRes.get(598, "di_\u65e0\u5c06\u9886", null), // 无将领
							TextRes.get(599, "di_\u5c06\u9886\u65e0\u4f53", null), // 将领无体
							TextRes.get(600, "di_\u5c06\u9886\u5fd9", null), // 将领忙
							TextRes.get(601, "di_\u5c06\u9886\u65e0\u5175", null) // 将领无兵
					};
					TipDialog.drawTextLine(CityData.getCityName(b1), i + 10 + i2, k
							+ i1 - s2 + 3, 0, UiState.palette[2]);
					// A non-positive count selects the reason by its negation. Counts 0 through -3
					// map to the four messages. Anything below -3 would index past the array.
					TipDialog.drawTextLine(arrayOfString[(-extractCounts[b])], i + 10 + i2, k
							+ i1 - s2 + s1 / 2, 0, 16711680);
				}
				if (bool)
					TipDialog.drawPanel9(3, i - 2, i1 + k - 3 - s2, m + 4, s1 + 6);
			}
			GraphicsFacade.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2],
					arrayOfInt[3]);
		}
	}

	public static void setRowHeight(int paramInt) {
		entryCount = paramInt;
	}

	/**
	 * The first byte is the status. 0 means success, and the rest of the packet has the parseData
	 * layout. -1 means the entry was already collected. Any other value is reported as a failure.
	 * Busy is cleared before any branch runs.
	 */
	public static void handleCollectResult(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		TipDialog.setTipOpen(false);
		if (b1 == 0) {
			parseData(paramPacketDataReader);
			// collectedFlag 0 means a collect action. Any other value means a delete, which
			// returns the originating screen to its listing state.
			if (collectedFlag == 0) {
				TipDialog.showTip(
						TextRes.get(2167, "di_\u6536\u85cf\u6210\u529f", null));
			} else {
				TipDialog.showTip(
						TextRes.get(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", null));
				if (CityMenu.selectedCity == 0) {
					CityMenu.cityMode = 0;
					TipDialog.setTipOpen(false);
				} else if (CityMenu.selectedCity == 1) {
					CityMenu.cityMode = 19;
				} else if (CityMenu.selectedCity == 2)
					comfiefState = 2;
				else if (CityMenu.selectedCity == 3)
					attackPhase = 2;
				else if (CityMenu.selectedCity == 4)
					CityMenu.battleTimer = 0;
			}
		} else if (b1 == -1) {
			// Each originating screen is moved to its own state before the popup is shown.
			if (CityMenu.selectedCity == 0 || CityMenu.selectedCity == 1)
				CityMenu.cityMode = 20;
			else if (CityMenu.selectedCity == 2)
				comfiefState = 10;
			else if (CityMenu.selectedCity == 3)
				attackPhase = 10;
			else if (CityMenu.selectedCity == 4)
				CityMenu.battleTimer = 4;
			// 您已收藏
			if (accountType == 2) {
				RoleManager.showPopup(TextRes.get(700, "di_\u63d0\u793a\u60a8\u5df2\u6536\u85cf", null),
						(short) 3300, null, null, (short) 3300, true);
			} else {
				RoleManager.showPopup(TextRes.get(700, "di_\u63d0\u793a\u60a8\u5df2\u6536\u85cf", null),
						(short) 3300, null, null, (short) 3300, true);
			}
		} else {
			TipDialog.showTip(TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null));
		}
	}

	/**
	 * Builds a bit set from keywords found in the alternate name. A name with both resource and
	 * equipment gives 0x6. Returns 0 when expedNames is null or the index is past its end.
	 */
	static final int getResourceFlags(int paramInt) {
		int i = 0;
		if ((expedNames != null) && (paramInt < expedNames.length)) {
			if (expedAltNames[paramInt].indexOf(TextRes.get(659, "di_\u8d44\u6e90", null)) >= 0) // 资源
				i |= 0x2;
			if (expedAltNames[paramInt].indexOf(TextRes.get(1651, "di_\u5b9d\u7269",
					null)) >= 0) // 宝物
				i |= 0x8;

			if (expedAltNames[paramInt].indexOf(TextRes.get(660, "di_\u5b9d\u7bb1", null)) >= 0) // 宝箱
				i |= 0x10;
			if (expedAltNames[paramInt].indexOf(TextRes.get(661, "di_\u88c5\u5907", null)) >= 0) // 装备
				i |= 0x4;
		}
		return i;
	}

	static void initLayout() {
		short[] arrayOfShort = UiState.computeDisplaySize();
		short i = arrayOfShort[0];
		short j = arrayOfShort[1];
		int k = ResHub.getImageHeight(0x75c,
				0);
		cellPosRect = new short[] { (short) ((screenWidth - i) / 2),
				(short) ((screenHeight - j) / 2), (short) i, (short) j };
		// The panel is inset 10 pixels on each side. It starts 35 below the top and ends 35 above
		// the bottom.
		panelRect = new short[] { (short) (cellPosRect[0] + 10),
				(short) (cellPosRect[1] + 35), (short) (cellPosRect[2] - 20),
				(short) (cellPosRect[3] - 70) };
		attackListBounds = new short[] { (short) (panelRect[0] + 5),
				(short) (panelRect[1] + k + 5), (short) (panelRect[2] - 10),
				(short) (panelRect[3] - k - 10) };
		int m = TipDialog.getFrameHeight(8);
		buttonRect = new short[] {
				(short) (panelRect[0] + panelRect[2] - (unitSize * 2 + 40) - 5),
				(short) (cellPosRect[1] + 6 + (panelRect[1] - cellPosRect[1] - 3 - m) / 2),
				(short) (unitSize * 2 + 40), (short) m };
		bottomBarRect = new short[] { (short) panelRect[0],
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) buttonWidthWide, (short) m };

		cancelRect = new short[] {
				(short) (panelRect[0] + panelRect[2] - (unitSize * 2 + 40) - 2),
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) (unitSize * 2 + 40), (short) m };
		centerButtonRect = new short[] {
				(short) (panelRect[0] + panelRect[2] / 2 - buttonWidthWide / 2 + 5),
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) buttonWidthWide, (short) m };
		int n = TipDialog.getFrameHeight(22);
		// Divides the free height into nine gaps. The first row starts two gaps down. For example,
		// a 270 panel with 20-high rows gives a gap of 16 and rows at 32, 68, 104 and so on.
		int rowGap = (panelRect[3] - n * 6) / 9;
		int rowWidth = attackListBounds[2] / 2;
		// six centered rows, each n high
		rowRects = new short[6][4];
		for (int row = 0; row < 6; row++) {
			rowRects[row][0] = (short) ((screenWidth - rowWidth) / 2);
			rowRects[row][1] = (short) (panelRect[1] + rowGap * 2 + (n + rowGap) * row);
			rowRects[row][2] = (short) rowWidth;
			rowRects[row][3] = (short) n;
		}
		// Set before finishLayout so the layout counts as built.
		layoutReady = 1;
		UiState.layoutButton();
	}

	/**
	 * A leading 1 hands the packet to CityData. Any other value means a target page follows.
	 */
	public static void parseLevelData(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		if (b1 == 1) {
			CityData.loadSummary(paramPacketDataReader);
			if (attackCursor == 0)
				pendingAction3 = 0;
		} else {
			// Two shorts of page info come before the entry count.
			listCounters = new short[] { DataReader.readShort(paramPacketDataReader),
					DataReader.readShort(paramPacketDataReader) };
			byte b2 = DataReader.readByte(paramPacketDataReader);
			targetIds = new long[b2];
			targetLevels = new byte[b2];
			targetNames = new String[b2];
			targetHp = new short[b2];
			targetAtk = new short[b2];
			targetRecordFlags = new byte[b2];
			targetTypes = new byte[b2];
			targetStates = new byte[b2];
			targetSlots = new int[b2];
			targetValues = new int[b2];
			targetCounts = new int[b2];
			targetTimes = new int[b2];
			targetRanks = new int[b2];
			targetCosts = new int[b2];
			targetScores = new short[b2];
			targetWeights = new short[b2];
			targetTags = new String[b2];
			targetFlags = new byte[b2];
			targetTitles = new String[b2];
			targetDescs = new String[b2];
			targetExtraIds = new long[b2];
			targetExtraValues = new long[b2];
			targetListFlags = new byte[b2];
			targetGridIds = new short[b2][];
			targetGridTimes = new long[b2][];
			for (byte b3 = 0; b3 < b2; b3++) {
				targetIds[b3] = DataReader.readLong(paramPacketDataReader);
				targetLevels[b3] = DataReader.readByte(paramPacketDataReader);
				targetNames[b3] = DataReader.readString(paramPacketDataReader);
				// Target entries read hp before attack, the reverse of bank entries. Each target
				// entry ends with two extra longs.
				targetHp[b3] = DataReader.readShort(paramPacketDataReader);
				targetAtk[b3] = DataReader.readShort(paramPacketDataReader);
				targetRecordFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetTypes[b3] = DataReader.readByte(paramPacketDataReader);
				targetStates[b3] = DataReader.readByte(paramPacketDataReader);
				targetSlots[b3] = DataReader.readInt(paramPacketDataReader);
				targetValues[b3] = DataReader.readInt(paramPacketDataReader);
				targetCounts[b3] = DataReader.readInt(paramPacketDataReader);
				targetTimes[b3] = DataReader.readInt(paramPacketDataReader);
				targetRanks[b3] = DataReader.readInt(paramPacketDataReader);
				targetCosts[b3] = DataReader.readInt(paramPacketDataReader);
				targetScores[b3] = DataReader.readShort(paramPacketDataReader);
				targetWeights[b3] = DataReader.readShort(paramPacketDataReader);
				targetTags[b3] = DataReader.readString(paramPacketDataReader);
				targetFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetTitles[b3] = DataReader.readString(paramPacketDataReader);
				targetDescs[b3] = DataReader.readString(paramPacketDataReader);
				targetListFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetGridIds[b3] = new short[] { (short) DataReader.readByte(paramPacketDataReader),
						(short) DataReader.readByte(paramPacketDataReader) };
				targetGridTimes[b3] = new long[] { DataReader.readLong(paramPacketDataReader),
						DataReader.readLong(paramPacketDataReader), DataReader.readLong(paramPacketDataReader) };
				targetExtraIds[b3] = DataReader.readLong(paramPacketDataReader);
				targetExtraValues[b3] = DataReader.readLong(paramPacketDataReader);
			}
			// While attackCursor is 0, a new target page immediately commits the attack step with
			// the fresh count.
			if (attackCursor == 0) {
				pendingAction3 = targetIds.length;
				commitAttack();
			}
		}
	}

    /**
     * All state is static. phase selects the sub-screen and must mean the same in updateScreen and
     * drawScreen. The load methods parse replies in a fixed field order into parallel arrays indexed
     * by entry.
     */
    static final int STAGE_MAP_PANEL = 15;
    static byte[][] branchTypes;
    static short[][] branchIds;
    static int targetTime;
    static int targetCount;
    static String[] cityTitles;
    static String[] cityCodes;
    static short[] cityPools;
    static byte subMode;
    static short eventStartA;
    static short eventStartB;
    static String eventText;
    static long[] eventIds;
    static byte[] eventFlags;
    static byte[] recordA;
    static int[] recordE;
    static int[] recordG;
    static long[] recordLongA;
    static long[] recordLongB;
    static byte[] eventFlagArr;
    static String[] armyKeys;
    static byte[] officerGenders;
    static byte[] officerLevels;
    static String[] officerCountries;
    static String[] officerNames;
    static byte[] officerStatus;
    static short[] officerIcons;
    static long[] officerIds;
    static String rewardTitle;
    static String officerPrefix;
    static String[] jobNames;
    static byte[] jobLevels;
    static String[] jobTitles;
    static short[] jobPosX;
    static short[] jobPosY;
    static byte[] jobCodes;
    static final int STATE_TWO = 2;
    static final int STATE_TWELVE = 12;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    /**
     * Static fields initialise in textual order, so screenW must stay above this line. The values
     * are computed once at class load: a 240-wide screen gives SLOT_W 5, BAR_W 50 and LINE_H 90,
     * and 480 gives 10, 60 and 100.
     */
    static int SLOT_W = screenW * 5 / 240;
    static int BAR_W = SLOT_W * 2 + 40;
    static int LINE_H = SLOT_W * 2 + 80;
    static int TEXT_H = GraphicsFacade.getFontHeight();
    public static boolean confirmPending = false;
    static int attackModeState = 0;

    static int buildMenuState() {
        int result = 0;
        short[][] rows = new short[10][];
        // Row indices must match the highlight indices in drawButtons and are the values
        // layoutReady holds. They are 0 for the top button, 1 to 6 for the unit rows, 7 for the
        // bottom bar, 8 for the slot button and 9 for cancel.
        rows[0] = buttonRect;
        rows[7] = bottomBarRect;
        rows[8] = centerButtonRect;
        rows[9] = cancelRect;

        for (int row = 1; row < 7; ++row) {
            rows[row] = rowRects[row - 1];
        }

        // These keys only move the highlight to row 7 or row 9 and mark the timer. The action
        // itself still needs a confirm through navigateRows.
        if (!ViewBridge.isKeyDown(131072) && !ViewBridge.isKeyDown(32)) {
            if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
                layoutReady = 9;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        } else {
            layoutReady = 7;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        // 100 or more: the row (selected - 100) was confirmed; -100 or less: the row (-selected - 100) was touched
        int selected = navigateRows(layoutReady, rows);
        if (selected >= 100) {
            selected -= 100;
            layoutReady = selected;
            if (layoutReady == 0) {
                prepareAttackTargets(1);
                attackRound = 15;
                UiState.dragging = true;
            } else if (layoutReady == 5) {
                expedPending = 1;
                enterAttackMode();
            } else if (layoutReady == 7) {
                FiefPanel.setFief(expedTimeKeyLong);
                FiefPanel.reset();
                FiefPanel.selectTab(2);
                GameFlow.setState(12);
            } else if (layoutReady == 8) {
                UiState.dragging = true;
                if (UiState.pendingMessages != null && UiState.pendingMessages[4] != null) {
                    attackRound = 16;
                    UiState.showPrompt(UiState.pendingMessages[4], (short) 3503, null, 0);
                } else {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", (String[][]) null));
                    UiState.sendUseItem((byte) 4);
                }
            } else {
                // Only a confirmed row 9 returns 0, and every other path of this method returns
                // -1.
                if (layoutReady == 9) {
                    ViewBridge.resetInput();
                    return result;
                }

                // Rows 1 to 6 first clear expedPending and must pass checkArmyStatus. When it
                // reports 0 or less, none of their actions run and the adjust menu opens instead.
                expedPending = 0;
                if (checkArmyStatus(expedTimeKeyLong, expedPending) > 0) {
                    if (layoutReady == 1) {
                        openRange(1, RecordTable.getWeight(CityData.getPosition(cityCursor)), RecordTable.getQuota(CityData.getPosition(cityCursor)));
                    } else if (layoutReady == 2) {
                        openRange(0, RecordTable.getWeight(CityData.getPosition(cityCursor)), RecordTable.getQuota(CityData.getPosition(cityCursor)));
                    } else if (layoutReady == 3) {
                        openTargets();
                    } else if (layoutReady == 4) {
                        exitAttackMode();
                    } else if (layoutReady == 5) {
                        enterAttackMode();
                    } else if (layoutReady == 6) {
                        initAttack();
                    }
                } else {
                    pendingResult = 10;
                    UiState.dragging = true;
                    attackRound = 12;
                    initAdjustMenu();
                }
            }
        } else if (selected >= 0 && selected < rows.length) {
            layoutReady = selected;
        } else if (selected <= -100) {
            layoutReady = -selected - 100;
        }

        return -1;
    }

    /**
     * Joins the labels for bits 2, 4, 8 and 16 in that fixed order, with the separator placed only
     * between labels. Bit 1 and higher bits are ignored, and 0 gives the empty string. For
     * example, flags 6 gives the bit-2 label, the separator, then the bit-4 label.
     */
    static final String describeFlags(int flags) {
        String text = "";
        if ((flags & 2) > 0) {
            text = text + TextRes.get(659, "di_资源", (String[][]) null);
        }

        if ((flags & 4) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(661, "di_装备", (String[][]) null);
        }

        if ((flags & 8) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(1651, "di_宝物", (String[][]) null);
        }

        if ((flags & 16) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(660, "di_宝箱", (String[][]) null);
        }

        return text;
    }

    public static void loadRecords(String data) {
        // The count is a signed byte, so at most 127 records, and a negative count throws when the
        // arrays are created. Every array is replaced, keeping them parallel by record index.
        int count = DataReader.readByte(data);
        listTimesE = new long[count];
        listRanksE = new byte[count];
        listNamesE = new String[count];
        listXE = new short[count];
        listYE = new short[count];
        recordA = new byte[count];
        listFlagsG = new byte[count];
        listFlagsH = new byte[count];
        listSizeE = new int[count];
        recordE = new int[count];
        listSizeF = new int[count];
        recordG = new int[count];
        listTotalC = new int[count];
        listCountC = new int[count];
        listXF = new short[count];
        listYF = new short[count];
        listTitlesD = new String[count];
        listLevelD = new byte[count];
        listTitlesE = new String[count];
        listSuffixD = new String[count];
        recordLongA = new long[count];
        recordLongB = new long[count];
        listFlagsI = new byte[count];
        listPairsD = new short[count][];
        listPairsE = new long[count][];

        for (int i = 0; i < count; i++) {
            listTimesE[i] = DataReader.readLong(data);
            listRanksE[i] = DataReader.readByte(data);
            listNamesE[i] = DataReader.readString(data);
            listXE[i] = DataReader.readShort(data);
            listYE[i] = DataReader.readShort(data);
            recordA[i] = DataReader.readByte(data);
            listFlagsG[i] = DataReader.readByte(data);
            listFlagsH[i] = DataReader.readByte(data);
            listSizeE[i] = DataReader.readInt(data);
            recordE[i] = DataReader.readInt(data);
            listSizeF[i] = DataReader.readInt(data);
            recordG[i] = DataReader.readInt(data);
            // The wire order puts the count before the total here and Y before X two lines down,
            // which differs from the field declarations. Reordering any read shifts every later
            // field of the record and of all following records.
            listCountC[i] = DataReader.readInt(data);
            listTotalC[i] = DataReader.readInt(data);
            listYF[i] = DataReader.readShort(data);
            listXF[i] = DataReader.readShort(data);
            listTitlesD[i] = DataReader.readString(data);
            listLevelD[i] = DataReader.readByte(data);
            listTitlesE[i] = DataReader.readString(data);
            listSuffixD[i] = DataReader.readString(data);
            listFlagsI[i] = DataReader.readByte(data);
            // Both bytes are widened to short, keeping their sign.
            listPairsD[i] = new short[]{(short) DataReader.readByte(data), (short) DataReader.readByte(data)};
            listPairsE[i] = new long[]{DataReader.readLong(data), DataReader.readLong(data), DataReader.readLong(data)};
            recordLongA[i] = DataReader.readLong(data);
            recordLongB[i] = DataReader.readLong(data);
        }

        // Only when attackCursor is 1 does the visible list take the new record count and refresh.
        if (attackCursor == 1) {
            pendingAction3 = listTimesE.length;
            commitAttack();
        }
    }

    /**
     * Sets the same bit values that describeFlags reads. Returns 0 when no reward names are loaded
     * or index is past their end. branchIds[index] must be at least as long as branchTypes[index].
     */
    static final int countFlags(int index) {
        int flags = 0;
        if (expedRewardNames != null) {
            if (index >= expedRewardNames.length) {
                return 0;
            }

            if (levelArr[index] > 0 || countArr[index] > 0) {
                flags |= 2;
            }

            for (int item = 0; item < branchTypes[index].length; ++item) {
                if (branchTypes[index][item] == 1) {
                    flags |= 4;
                } else if (ItemConfig.getType(branchIds[index][item]) == 3) {
                    flags |= 16;
                } else {
                    flags |= 8;
                }
            }
        }

        return flags;
    }

    static void drawButtons() {
        drawFiefHeader();
        UiState.drawIcon();
        TipDialog.drawPanel9(4, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);

        for (int i = 0; i < 6; ++i) {
            // ROW_ICONS holds one icon per unit row, so it and rowRects must both keep six
            // entries.
            TipDialog.drawCenteredIcon(rowRects[i][0], rowRects[i][1], 22, rowRects[i][2], ROW_ICONS[i], layoutReady == i + 1);
        }

        TipDialog.drawCenteredIcon(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2548, layoutReady == 0);
        TipDialog.drawCenteredIcon(bottomBarRect[0], bottomBarRect[1], 8, bottomBarRect[2], 2680, layoutReady == 7);
        TipDialog.drawCenteredIcon(centerButtonRect[0], centerButtonRect[1], 8, centerButtonRect[2], 3503, layoutReady == 8);
        // The number on the bottom bar is drawn only when both Platform and ScriptResourceManager
        // report 0.
        if (ServerConfig.getMode() == 0 && Platform.getType() == 0) {
            TipDialog.drawIntNumber(9, 1, -1, bottomBarRect[0], bottomBarRect[1] + bottomBarRect[3] - TipDialog.getDigitHeight(9), true);
        }

        TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2547, layoutReady == 9);
    }

    public static void showTargetHint(String data) {
        targetCount = DataReader.readInt(data);
        // Count comes before time on the wire. The time is widened to long for formatting.
        targetTime = DataReader.readInt(data);
        TipDialog.setTipOpen(false);
        TipDialog.showPrompt(TextRes.get(701, "re_提示侦查目标",
                new String[][]{{"目标", detectTag}, {"数量", "" + targetCount}, {"时间", "" + TipDialog.formatDuration((long) targetTime)}, {"目标", detectTag}}),
                0);
    }

    static int updateScreen() {
        int result = -100;
        // While a tip is open it owns the frame. Phase logic is skipped and -1 is returned until
        // pollTimeout reports 0 or more.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (phase == 0) {
                return updatePointer();
            }
            if (phase == STATE_TWO) {
                return updateDetail();
            }
            if (phase == 4) {
                int state = tickState();
                if (state == 0) {
                    phase = 0;
                    // Reopens the range view with the mode, count and argument saved before phase
                    // 4 began. A result of -100 is passed up unchanged.
                    openRange(expedMode, expedListCount, expedIndex);
                } else if (state == -100) {
                    return result;
                }
            } else if (phase == 8) {
                // For phases 8, 10 and 12 a non-zero result is passed up. A result of 0 returns to
                // phase 0, and this frame then yields -1.
                result = handleDetail();
                if (result != 0) {
                    return result;
                }
                phase = 0;
                // a click left pending by the coordinates page's back key (it marks the timer) is not the list's
                TipDialog.resetTimer();
            } else if (phase == 10) {
                result = BattleScreen.handleInput();
                if (result != 0) {
                    return result;
                }
                phase = 0;
            } else if (phase == STATE_TWELVE) {
                result = CopyerScreen.pollState();
                if (result != 0) {
                    return result;
                }
                phase = 0;
            }
        }
        return -1;
    }

    public static void setPendingSlot(int slot) {
        // The cast wraps values outside -128 to 127, so 200 is stored as -56.
        pendingSlot = (byte) slot;
    }

    public static void loadCoinReward(String data) {
        byte status = DataReader.readByte(data);
        // The int and the long are read only to move past them to the coin value.
        DataReader.readInt(data);
        DataReader.readLong(data);
        Role.setCoin(DataReader.readLong(data));
        if (status == 0) {
            TipDialog.setTipOpen(false);
        } else {
            showResultTip(status, "");
        }
    }

    /**
     * Must cover the same phases as updateScreen. Phases 8, 10 and 12 draw the base panels first
     * so the sub-screen lies on top, and the tip box is drawn last for the same reason.
     */
    static void drawScreen() {
        if (phase == 0) {
            drawPanels();
        } else if (phase == STATE_TWO) {
            drawDetailView();
        } else if (phase == 4) {
            drawCountry();
        } else if (phase == 8) {
            drawPanels();
            clearSelection();
        } else if (phase == 10) {
            drawPanels();
            BattleScreen.update2();
        } else if (phase == STATE_TWELVE) {
            drawPanels();
            CopyerScreen.update();
        }

        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }

    }

    public static void requestCountryList(int type) {
        // Cleared so the list stays null until loadCountries runs.
        cityTitles = null;
        DataReader.begin("reqEnemyCountryList");
        DataReader.writeByte("reqEnemyCountryList", (byte) type);
        byte[] payload = DataReader.toBytes("reqEnemyCountryList");
        DataReader.release("reqEnemyCountryList");
        PacketQueue.add((short) 5456, payload);
    }

    public static void loadCountries(String county) {
        cityCount = DataReader.readByte(county);
        cityPage = DataReader.readByte(county);
        byte count = DataReader.readByte(county);
        cityTitles = new String[count];
        cityCodes = new String[count];
        cityPools = new short[count];

        for (int i = 0; i < count; ++i) {
            cityTitles[i] = DataReader.readString(county);
            cityCodes[i] = DataReader.readString(county);
            cityPools[i] = DataReader.readShort(county);
        }

        // captureState2 decides which loader feeds listCount: 0 for countries, items and events,
        // and 1 for shops and rewards.
        if (captureState2 == 0) {
            listCount = cityTitles.length;
            buildList();
        }
    }

    static void showPointHint() {
        WidgetManager.remove("point");
        int icon;
        if (expedMode == 0) {
            icon = 2337;
        } else {
            icon = 2336;
        }

        short[][] tabs = new short[][]{
                {(short) icon, (short) icon}, {3203, 3202}, {3717, 3716}
        };
        // Tabs are added only when create returns true. The first tab uses the same icon for both
        // states, and that icon depends on expedMode.
        if (WidgetManager.create("point", new short[]{panelRect[0], panelRect[1], panelRect[2], panelRect[3]})) {
            WidgetManager.addTab("point", tabs[0], null);
            WidgetManager.addTab("point", tabs[1], null);
            WidgetManager.addTab("point", tabs[2], null);
        }

        // -1 matches no tab, so the next updatePointer sees a change and builds the content of
        // whichever tab is selected.
        mode = -1;
    }

    static void setSubMode(int value) {
        subMode = (byte) value;
    }

    public static void loadItems(String data) {
        if (DataReader.readByte(data) == 0) {
            recallKey = DataReader.readString(data);
            cityTag = DataReader.readString(data);
            cityCount = DataReader.readByte(data);
            cityPage = DataReader.readByte(data);
            byte count = DataReader.readByte(data);
            cityNames = new String[count];
            cityCountries = new byte[count];
            cityXs = new short[count];
            cityYs = new short[count];
            cityFiefCounts = new short[count];

            for (int i = 0; i < count; ++i) {
                cityNames[i] = DataReader.readString(data);
                cityCountries[i] = DataReader.readByte(data);
                cityXs[i] = DataReader.readShort(data);
                cityYs[i] = DataReader.readShort(data);
                cityFiefCounts[i] = DataReader.readShort(data);
            }

            if (captureState2 == 0) {
                listCount = cityNames.length;
                buildList();
            }
        } else if (captureState2 == 0) {
            listCount = -1;
        }
    }

    static int updatePointer() {
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            byte previousMode = mode;
            WidgetManager.update("point", 3);
            mode = (byte) WidgetManager.getSelected("point");
            // On the frame a tab changes, only its content is built. Input for the new tab is
            // handled from the next frame, and this frame returns -1.
            if (mode != previousMode) {
                if (mode == 0) {
                    showSearchMenu();
                } else if (mode == 1 || mode == 2) {
                    if (mode == 2 && message.equals("")) {
                        // Opening tab 2 with no message sends one request. confirmPending keeps
                        // the glass overlay on in drawPanels while the reply is awaited.
                        confirmPending = true;
                        UiState.sendUseItem((byte) 10);
                    }

                    clearPending();
                }
            } else {
                if (mode == 0) {
                    return handleInput();
                }

                if (mode == 1 || mode == 2) {
                    return updatePointHurdle();
                }
            }
        }

        // Timer state 2 runs the pending action of the current tab.
        if (timerState == 2) {
            if (mode == 0) {
                return handleBack();
            }

            if (mode == 1 || mode == 2) {
                return applyPointHurdleAction();
            }
        }

        if (loaded) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    public static void loadEvents(String data) {
        if (DataReader.readByte(data) == 0) {
            eventName = DataReader.readString(data);
            eventStartA = DataReader.readShort(data);
            eventStartB = DataReader.readShort(data);
            eventText = DataReader.readString(data);
            // This message carries cityCount and cityPage as ints, unlike loadCountries and
            // loadItems, which read them as bytes.
            cityCount = DataReader.readInt(data);
            cityPage = DataReader.readInt(data);
            byte count = DataReader.readByte(data);
            eventIds = new long[count];
            eventNames = new String[count];
            eventDescs = new String[count];
            eventLevels = new byte[count];
            eventTypes = new byte[count];
            eventFlags = new byte[count];
            eventFlagArr = new byte[count];

            for (int i = 0; i < count; ++i) {
                eventIds[i] = DataReader.readLong(data);
                eventNames[i] = DataReader.readString(data);
                eventLevels[i] = DataReader.readByte(data);
                eventDescs[i] = DataReader.readString(data);
                eventTypes[i] = DataReader.readByte(data);
                eventFlags[i] = DataReader.readByte(data);
                // values of 100 and above carry an extra marker on top of the flag
                if (eventFlags[i] >= 100) {
                    // For example, a stored 103 becomes flag 3 with eventFlagArr set to 1. Because
                    // the field is a byte, only 100 to 127 can carry the marker.
                    eventFlags[i] -= 100;
                    eventFlagArr[i] = 1;
                }
            }

            TipDialog.setTipOpen(false);
            if (eventLoadMode == 0) {
                FiefPanel.isNetworkRequest = false;
                FiefPanel.initMode(0, 4);
            } else if (eventLoadMode == 1) {
                if (attackRound == 2) {
                    if (captureState2 == 0) {
                        listCount = eventNames.length;
                        buildList();
                    }
                } else if (attackRound == 5 && clickState == 0) {
                    listLength = eventNames.length;
                    rebuildButtons();
                }
            }

        } else {
            // On failure the tip still closes and the same routing runs, but the counts are set to
            // 0 and the old event arrays are kept.
            TipDialog.setTipOpen(false);
            if (eventLoadMode == 0) {
                FiefPanel.isNetworkRequest = false;
                FiefPanel.initMode(0, 4);
            } else if (eventLoadMode == 1) {
                if (attackRound == 2) {
                    if (captureState2 == 0) {
                        listCount = 0;
                    }
                } else if (attackRound == 5 && clickState == 0) {
                    listLength = 0;
                }
            }

        }
    }

    static void drawPanels() {
        drawFiefHeader();
        // The panel starts one cell lower so the tab strip created in showPointHint sits above it.
        TipDialog.drawPanel9(4, panelRect[0], panelRect[1] + TipDialog.getFrameHeight(4), panelRect[2], panelRect[3] - TipDialog.getFrameHeight(4));
        WidgetManager.draw("point");
        if (mode == 0) {
            drawPoints();
        } else if (mode == 1 || mode == 2) {
            drawPointHurdle();
            if (mode == 2 && confirmPending) {
                TipDialog.enableGlass();
            }
        }

    }

    public static void loadShops(String data) {
        byte count = DataReader.readByte(data);
        armyKeys = new String[count];
        officerGenders = new byte[count];
        officerLevels = new byte[count];
        officerCountries = new String[count];
        officerNames = new String[count];
        officerStatus = new byte[count];
        officerIcons = new short[count];

        for (int i = 0; i < count; ++i) {
            armyKeys[i] = DataReader.readString(data);
            officerGenders[i] = DataReader.readByte(data);
            officerLevels[i] = DataReader.readByte(data);
            officerCountries[i] = DataReader.readString(data);
            officerNames[i] = DataReader.readString(data);
            officerStatus[i] = DataReader.readByte(data);
            officerIcons[i] = DataReader.readShort(data);
        }

        if (captureState2 == 1) {
            listCount = armyKeys.length;
            buildList();
        }

    }

    static void showSearchMenu() {
        ListWidget.remove("point");
        // Rows are added only when init returns 0. With expedSelectIndex at its initial -1, no
        // rows are added.
        if (ListWidget.create("point", new short[]{attackListBounds[0], attackListBounds[1], (short) (attackListBounds[2] - 10), (short) (attackListBounds[3] - 3)}) == 0) {
            for (int i = 0; i < expedSelectIndex; ++i) {
                ListWidget.addRow("point", 60);
            }
        }

        // Names and icons are parallel. The first and last buttons are 10 wider than the rest, and
        // only the first gets a text label.
        String[] buttonNames = new String[]{"movefind", "moveup", "movedown", "moveleft", "moveright", "pointreturn"};
        short[] buttonIcons = new short[]{3777, 2843, 2844, 2845, 2846, 2547};

        int buttonY = panelRect[1] + panelRect[3] + 2;
        int gap;
        int buttonW;
        int startX;
        if (UiState.screenWidth <= 240) {
            startX = attackListBounds[0] - 10 + 5;
            buttonW = SLOT_W * 2 + 20;
            // The gap spreads the free width over five spaces, with integer division. At width
            // 240, buttonW is 30 and BAR_W is 50, so a panel 220 wide gives (220 - 150 - 40 - 10)
            // / 5 = 4.
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        } else if (UiState.getLayoutMode() != 0) {
            startX = attackListBounds[0] - 10 + 15;
            buttonW = SLOT_W * 2 + 30;
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        } else {
            startX = attackListBounds[0] - 10;
            buttonW = SLOT_W * 2 + 30;
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        }

        MenuManager.removeList("point", true);
        MenuManager.addList("point");

        for (int i = 0; i < buttonIcons.length; ++i) {
            if (i == buttonIcons.length - 1) {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "", buttonW + 10);
            } else if (i == 0) {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "查找", buttonW + 10);
            } else {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "", buttonW);
            }
        }

        for (int i = 0; i < buttonNames.length; ++i) {
            // The first button is 10 wider, so every later button is shifted right by 10. With
            // buttonW 30 and gap 4, button 1 lands at startX + 34 + 10.
            MenuManager.addPositionedLine("point", buttonNames[i], (i == 0 ? 0 : 10) + (startX + (buttonW + gap) * i), buttonY);
        }

        // Selection starts at the first row and focus on the button line.
        selectedIndex = 0;
        expedFlagByte = 1;
    }

    public static void loadRewards(String data) {
        int i = 0;
        if (DataReader.readByte(data) == 0) {
            rewardTitle = DataReader.readString(data);
            officerPrefix = DataReader.readString(data);
            byte count = DataReader.readByte(data);
            officerIds = new long[count];
            jobNames = new String[count];
            jobLevels = new byte[count];
            jobTitles = new String[count];
            jobPosX = new short[count];
            jobPosY = new short[count];
            jobCodes = new byte[count];

            for (; i < count; ++i) {
                officerIds[i] = DataReader.readLong(data);
                jobNames[i] = DataReader.readString(data);
                jobLevels[i] = DataReader.readByte(data);
                jobTitles[i] = DataReader.readString(data);
                jobCodes[i] = DataReader.readByte(data);
                jobPosX[i] = DataReader.readShort(data);
                jobPosY[i] = DataReader.readShort(data);
            }

            if (captureState2 == 1) {
                listCount = jobNames.length;
                buildList();
            }

        } else {
            if (captureState2 == 1) {
                listCount = 0;
            }

        }
    }

    static int handleInput() {
        int idleMode = 3;
        // Key 1 on the first button, while the button line has focus, moves focus into the list.
        if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("point") == 0 && expedFlagByte == 1) {
            expedFlagByte = 0;
            ViewBridge.resetInput();
        }

        // Each key below gives the button line focus and moves its cursor. Cursors 1 to 4 are the
        // move buttons in the order showSearchMenu adds them, and 0 is the find button.
        if (ViewBridge.isKeyDown(32)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(2048)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 2);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(128)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 3);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(512)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 4);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 0);
            ViewBridge.resetInput();
        }

        // expedFlagByte picks which widget gets which mode. At 1 the button line is polled in mode
        // 3 and the list in mode 2, and at 0 the modes swap. The button line is checked first, so
        // its action wins over the list in the same frame.
        String line = MenuManager.pollLine("point", expedFlagByte == 1 ? 3 : 2);
        if (line.endsWith("2")) {
            expedFlagByte = 1;
            ViewBridge.resetInput();
            return handleBack();
        } else if (line.endsWith("1")) {
            expedFlagByte = 1;
            ViewBridge.resetInput();
            return -1;
        } else {
            // 10000 or more: the row (picked - 10000) was confirmed; -100 or less: the row (-picked - 100) was touched
            int picked = ListWidget.update("point", expedFlagByte != 0 ? 2 : idleMode);
            if (picked >= 10000) {
                picked -= 10000;
                selectedIndex = picked;
                expedFlagByte = 0;
                return handleBack();
            } else {
                if (picked <= -100) {
                    expedFlagByte = 0;
                    selectedIndex = -picked - 100;
                    ViewBridge.resetInput();
                } else if (picked < expedSelectIndex) {
                    // -1 leaves the current selection unchanged.
                    if (picked != -1) {
                        selectedIndex = picked;
                    }
                } else if (picked == expedSelectIndex) {
                    expedFlagByte = 1;
                    ViewBridge.resetInput();
                }

                if (loaded) {
                    TipDialog.enableGlass();
                }

                return -1;
            }
        }
    }
    /**
     * Most arrays below are filled by the load methods and sized by a count byte at the head of
     * each section, so all arrays of one section stay the same length.
     */
    static byte[] rowFlags;
    static int entryIndex;
    static long expedArmy;
    static int expedTarget;
    static byte[][] branchLevels;
    static short[][] fiefSlots;
    static String[] titleTexts;
    static short[] heroX;
    static short[] heroY;
    static String[] heroTitles;
    static byte[] poolFlags;
    static byte[] ruinSpecs2;
    static short[] ruinAtk2;
    static short[] ruinDef2;
    static String[] ruinTitles2;
    static byte[] ruinFlags;
    static byte[] ruinTypes;
    static byte[] ruinStates;
    static int[] ruinCosts;
    static int[] ruinSlots;
    static int[] ruinRanks;
    static int[] ruinSlotsB;
    static long[] heroIds;
    static String[] heroCountries;
    static byte[] heroGrades;
    static String[] heroRankNames;
    static byte[] heroLevels;
    static byte[] heroRanks;
    static byte[] heroStatus;
    static String[] heroNames;
    static String[] poolTitles2;
    static String[] poolDescs;
    static byte detailPhase;
    static int[] slotCounts;
    static int[] slotRanks;
    static String[] slotNames;
    static String[] slotOwners;
    static byte[] cityTypes;
    static byte[] poolTypes;
    static byte[] poolStates;
    static int[] poolRanks;
    static int[] cityLevelA;
    static int[] poolCosts;
    static int[] cityLevelB;
    static int[] poolSlots;
    static int[] poolCounts2;
    static final int STATE_LIST = 2;
    static final int STATE_DETAIL = 3;
    static final int STATE_POINTS = 4;
    static final int STATE_INPUT = 5;
    static int buttonWidthSmall = unitSize * 2 + 40;
    static int buttonWidthMedium = unitSize * 2 + 60;
    static int buttonWidthLarge = unitSize * 2 + 80;

    public static void loadFirstTable(String path)
    {
        // Fields must be read in exactly this order per record; reading one out of order shifts
        // every later field of the stream.
        int count = DataReader.readByte(path);
        heroIds = new long[count];
        heroCountries = new String[count];
        heroRankNames = new String[count];
        heroGrades = new byte[count];
        heroLevels = new byte[count];
        heroStatus = new byte[count];
        heroNames = new String[count];
        heroX = new short[count];
        heroY = new short[count];
        heroTitles = new String[count];
        heroRanks = new byte[count];
        int i = 0;

        while (i < count)
        {
            heroIds[i] = DataReader.readLong(path);
            heroCountries[i] = DataReader.readString(path);
            heroRankNames[i] = DataReader.readString(path);
            heroLevels[i] = DataReader.readByte(path);
            heroTitles[i] = DataReader.readString(path);
            heroGrades[i] = DataReader.readByte(path);
            heroStatus[i] = DataReader.readByte(path);

            // a status of 100 or more carries an extra rank flag
            if (heroStatus[i] >= 100)
            {
                // A stored status of 103 becomes 3 with heroRanks set to 1; below 100 the status
                // is kept and the rank stays 0.
                heroStatus[i] -= (byte)100;
                heroRanks[i] = 1;
            }

            heroNames[i] = DataReader.readString(path);
            heroX[i] = DataReader.readShort(path);
            heroY[i] = DataReader.readShort(path);
            i++;
        }

        // Runs only after every record is read, so the reset sees the full new count.
        if (captureState2 == 2)
        {
            listCount = heroIds.length;
            buildList();
        }
    }

    /**
     * Returns 0 only when the cursor is on action 5, which leaves everything unchanged; every
     * other path returns -1.
     */
    static int handleBack()
    {
        int ret = 0;

        if (expedFlagByte == 0)
        {
            // With focus on the list, back leaves this view for state 2.
            phase = STATE_TWO;
            initDetailPanels();
            UiState.dragging = true;
            ViewBridge.resetInput();
        }
        else
        {
            byte action = MenuManager.getCursor("point");

            if (action == 5)
            {
                return ret;
            }

            if (action == 0)
            {
                phase = 8;
                showCoordInput();
            }
            else if (action == 1)
            {
                // Pages vertically by 6, clamped to 0. An offset of exactly 6 also lands on 0 and
                // shows the edge notice, e.g. 8 gives 2 but 6 gives 0 plus the notice.
                if (listOffset - 6 > 0)
                {
                    listOffset -= 6;
                }
                else
                {
                    listOffset = 0;
                    TipDialog.showConfirm(TextRes.get(602, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u9876", (String[][])null));
                }
            }
            else if (action == 2)
            {
                // Clamped to bannerTotal itself, e.g. with bannerTotal 20 an offset of 14 jumps to
                // 20 and shows the edge notice.
                if (listOffset + 6 < bannerTotal)
                {
                    listOffset += 6;
                }
                else
                {
                    listOffset = bannerTotal;
                    TipDialog.showConfirm(TextRes.get(603, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u5e95", (String[][])null));
                }
            }
            else if (action == 3)
            {
                // Same 6-step paging horizontally, bounded below by 0.
                if (expedListCount - 6 > 0)
                {
                    expedListCount -= 6;
                }
                else
                {
                    expedListCount = 0;
                    TipDialog.showConfirm(TextRes.get(604, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u5de6", (String[][])null));
                }
            }
            else if (action == 4)
            {
                // Bounded above by bannerCount, the same limit handleDetail accepts for the X
                // coordinate.
                if (expedListCount + 6 < bannerCount)
                {
                    expedListCount += 6;
                }
                else
                {
                    expedListCount = bannerCount;
                    TipDialog.showConfirm(TextRes.get(605, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u53f3", (String[][])null));
                }
            }

            // Any move refetches the window at the new position and rebuilds the scroll list from
            // an empty selection.
            if (action != 0)
            {
                if (expedMode == 1)
                {
                    requestThiefList(expedListCount, listOffset);
                }
                else if (expedMode == 0)
                {
                    requestResourceList(expedListCount, listOffset);
                }

                expedSelectIndex = 0;
                ListWidget.remove("point");

                if (ListWidget.create("point", new short[]{attackListBounds[0], attackListBounds[1], (short)(attackListBounds[2] - 10), (short)(attackListBounds[3] - 3)}) == 0)
                {
                    int i = 0;

                    while (i < expedSelectIndex)
                    {
                        ListWidget.addRow("point", 60);
                        i++;
                    }
                }

                loaded = true;
            }
        }

        return -1;
    }

    public static void loadDetailTables(String path)
    {
        // Three sections follow, each led by its own count byte: ruins, pool entries, then
        // expedition points.
        int count = DataReader.readByte(path);
        ruinIds = new long[count];
        ruinLevels = new byte[count];
        ruinNames = new String[count];
        ruinHp = new short[count];
        ruinAtk = new short[count];
        ruinFlags = new byte[count];
        ruinTypes = new byte[count];
        ruinStates = new byte[count];
        ruinCosts = new int[count];
        ruinSlots = new int[count];
        ruinRanks = new int[count];
        ruinSlotsB = new int[count];
        slotCounts = new int[count];
        slotRanks = new int[count];
        siteDefenseMax = new short[count];
        siteDefense = new short[count];
        siteOwnerNames = new String[count];
        siteLevels = new byte[count];
        slotNames = new String[count];
        slotOwners = new String[count];
        int i = 0;

        while (i < count)
        {
            ruinIds[i] = DataReader.readLong(path);
            ruinLevels[i] = DataReader.readByte(path);
            ruinNames[i] = DataReader.readString(path);
            ruinHp[i] = DataReader.readShort(path);
            ruinAtk[i] = DataReader.readShort(path);
            ruinFlags[i] = DataReader.readByte(path);
            ruinTypes[i] = DataReader.readByte(path);
            ruinStates[i] = DataReader.readByte(path);
            ruinCosts[i] = DataReader.readInt(path);
            ruinSlots[i] = DataReader.readInt(path);
            ruinRanks[i] = DataReader.readInt(path);
            ruinSlotsB[i] = DataReader.readInt(path);
            // slotRanks is read before slotCounts, and siteDefense before siteDefenseMax, which is
            // the reverse of the order the arrays are declared.
            slotRanks[i] = DataReader.readInt(path);
            slotCounts[i] = DataReader.readInt(path);
            siteDefense[i] = DataReader.readShort(path);
            siteDefenseMax[i] = DataReader.readShort(path);
            siteOwnerNames[i] = DataReader.readString(path);
            siteLevels[i] = DataReader.readByte(path);
            slotNames[i] = DataReader.readString(path);
            slotOwners[i] = DataReader.readString(path);
            i++;
        }

        count = DataReader.readByte(path);
        poolIds = new long[count];
        poolNames = new String[count];
        poolTitles = new String[count];
        poolLevels = new byte[count];
        poolTitleLevels = new byte[count];
        poolFlags = new byte[count];
        ruinSpecs2 = new byte[count];
        poolCounts = new String[count];
        ruinAtk2 = new short[count];
        ruinDef2 = new short[count];
        ruinTitles2 = new String[count];
        i = 0;

        while (i < count)
        {
            poolIds[i] = DataReader.readLong(path);
            poolNames[i] = DataReader.readString(path);
            poolTitles[i] = DataReader.readString(path);
            poolTitleLevels[i] = DataReader.readByte(path);
            ruinTitles2[i] = DataReader.readString(path);
            poolLevels[i] = DataReader.readByte(path);
            ruinSpecs2[i] = DataReader.readByte(path);

            // a status of 100 or more carries an extra flag
            if (ruinSpecs2[i] >= 100)
            {
                // Same rule as hero status: 100 or more loses 100 and sets poolFlags to 1.
                ruinSpecs2[i] -= (byte)100;
                poolFlags[i] = 1;
            }

            poolCounts[i] = DataReader.readString(path);
            ruinAtk2[i] = DataReader.readShort(path);
            ruinDef2[i] = DataReader.readShort(path);
            i++;
        }

        count = DataReader.readByte(path);
        armyCounts = new long[count];
        expedCostBytes = new byte[count];
        expedRewardNames = new String[count];
        expedLevelBytes = new byte[count];
        expedGainA = new short[count];
        expedGainB = new short[count];
        fiefOwners = new String[count];
        slotAliasB = new String[count];
        expedTimeValues = new int[count];
        expedCountValues = new short[count];
        expedDetailNames = new String[count];
        levelArr = new int[count];
        countArr = new int[count];
        branchTypes = new byte[count][];
        branchIds = new short[count][];
        branchLevels = new byte[count][];
        expedUnitLabels = new String[count][];
        fiefSlots = new short[count][];
        expedUnitLevelBytes = new byte[count][];
        expedUnitKindIds = new byte[count][];
        expedUnitTypeIds = new byte[count][];
        expedUnitCounts2 = new int[count][];
        i = 0;

        while (i < count)
        {
            armyCounts[i] = DataReader.readLong(path);
            expedCostBytes[i] = DataReader.readByte(path);
            // The reward name is not in the stream; it is looked up from the cost byte just read.
            expedRewardNames[i] = FriendModule.nameFor(expedCostBytes[i]);
            expedLevelBytes[i] = DataReader.readByte(path);
            expedGainA[i] = DataReader.readShort(path);
            expedGainB[i] = DataReader.readShort(path);

            // owner fields follow only when the marker byte is zero
            if (DataReader.readByte(path) == 0)
            {
                // When the marker is nonzero both owner strings stay null, and drawPoints shows a
                // no-owner text for that row.
                fiefOwners[i] = DataReader.readString(path);
                slotAliasB[i] = DataReader.readString(path);
            }

            expedTimeValues[i] = DataReader.readInt(path);
            expedCountValues[i] = DataReader.readShort(path);
            expedDetailNames[i] = DataReader.readString(path);
            levelArr[i] = DataReader.readInt(path);
            countArr[i] = DataReader.readInt(path);
            // Each point carries two nested lists, each led by its own count byte: branches (type,
            // id, level), then unit records.
            int m = DataReader.readByte(path);
            branchTypes[i] = new byte[m];
            branchIds[i] = new short[m];
            branchLevels[i] = new byte[m];
            int j = 0;

            while (j < m)
            {
                branchTypes[i][j] = DataReader.readByte(path);
                branchIds[i][j] = DataReader.readShort(path);
                branchLevels[i][j] = DataReader.readByte(path);
                j++;
            }

            m = DataReader.readByte(path);
            expedUnitLabels[i] = new String[m];
            fiefSlots[i] = new short[m];
            expedUnitLevelBytes[i] = new byte[m];
            expedUnitKindIds[i] = new byte[m];
            expedUnitTypeIds[i] = new byte[m];
            expedUnitCounts2[i] = new int[m];
            j = 0;

            while (j < m)
            {
                expedUnitLabels[i][j] = DataReader.readString(path);
                fiefSlots[i][j] = DataReader.readShort(path);
                expedUnitLevelBytes[i][j] = DataReader.readByte(path);
                expedUnitKindIds[i][j] = DataReader.readByte(path);
                expedUnitTypeIds[i][j] = DataReader.readByte(path);
                expedUnitCounts2[i][j] = DataReader.readInt(path);
                j++;
            }

            i++;
        }

        if (taskState == 3)
        {
            // The combined length counts all three sections, in the order they were read.
            listLength = ruinIds.length + poolIds.length + armyCounts.length;
            rebuildButtons();
        }
    }

    static void drawPoints()
    {
        // loaded picks which of two notices is shown while no rows exist.
        if (expedSelectIndex <= 0)
        {
            TipDialog.drawPanel9(5, attackListBounds[0], attackListBounds[1] + 2, attackListBounds[2], attackListBounds[3]);
            TipDialog.drawTextLine(loaded ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null)
                    : TextRes.get(606, "di_\u65e0\u653b\u6253\u76ee\u6807", (String[][])null), attackListBounds[0] + 5, attackListBounds[1] + 5, 0, 8321219);
        }
        else
        {
            short left = attackListBounds[0];
            int top = attackListBounds[1] + 3 - ListWidget.getBounds("point")[4];
            short width = ListWidget.getBounds("point")[2];
            // Row height is the list's full content height split evenly, minus a 3-pixel gap, e.g.
            // 300 over 5 rows gives 57.
            int itemHeight = ListWidget.getBounds("point")[5] / expedSelectIndex - 3;
            ListWidget.drawScrollBar("point", attackListBounds[0] + attackListBounds[2] - 5, attackListBounds[1], attackListBounds[3]);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(attackListBounds[0], attackListBounds[1] - 3, attackListBounds[2], attackListBounds[3]);
            int n = 0;

            while (n < expedSelectIndex)
            {
                int itemY = ListWidget.getItemY("point", n);

                // draw only rows inside the visible area
                if (itemY - ListWidget.getBounds("point")[4] <= attackListBounds[3] && itemY - ListWidget.getBounds("point")[4] + itemHeight > 0)
                {
                    TipDialog.drawPanel9(5, left, top + itemY, width, itemHeight);
                    // Mode 0 indexes the expedition arrays and mode 1 the thief arrays with the
                    // same n, so expedSelectIndex must not exceed the length of whichever set is
                    // active.
                    short icon = TipDialog.resolveIcon(expedMode == 0 ? FriendModule.getIconId(expedCostBytes[n]) : (int)expedPowerIds[n], 0);
                    ResHub.drawRes(icon, left + 5, (itemHeight - ResHub.getImageHeight(icon, 0)) / 2 + top + itemY, 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    String title = "";
                    short posX = -1;
                    int troops = 0;
                    short posY;
                    String owner;

                    if (expedMode == 0)
                    {
                        title = TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)expedLevelBytes[n]}}) + expedRewardNames[n];

                        // Troop strength is the sum of all unit counts of the point.
                        for (int k = 0; k < expedUnitCounts2[n].length; k++)
                        {
                            troops += expedUnitCounts2[n][k];
                        }

                        owner = fiefOwners[n] == null
                                ? TextRes.get(2092, "di_\u5f52\u5c5e", (String[][])null) + "\uff1a"
                                + TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null)
                                : TextRes.get(2092, "di_\u5f52\u5c5e", (String[][])null) + "\uff1a" + fiefOwners[n] + "(" + slotAliasB[n]
                                + ")";
                        posX = expedGainA[n];
                        posY = expedGainB[n];
                    }
                    else if (expedMode == 1)
                    {
                        title = expedNames[n];

                        for (int k = 0; k < expedUnitCounts[n].length; k++)
                        {
                            troops += expedUnitCounts[n][k];
                        }

                        owner = describeFlags(getResourceFlags(n));
                        posX = expedMinIds[n];
                        posY = expedMaxIds[n];
                    }
                    else
                    {
                        // Any other mode draws an empty title with (-1,-1) and 0 troops.
                        posY = -1;
                        troops = 0;
                        owner = "";
                    }

                    TipDialog.drawTextLine(title + "(" + (int)posX + "," + (int)posY + ")", left + 5 + iconWidth + unitSize, top + itemY, 0, 13421772);
                    TipDialog.drawTextLine(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null) + ":", left + 5 + iconWidth + unitSize,
                            itemHeight / 3 + top + itemY, 0, 3328089);
                    String troopText = "" + troops;
                    int textX = unitSize + (left + 5 + iconWidth);
                    // The number is placed right after the label by measuring the label's width.
                    TipDialog.drawTextLine(troopText, GraphicsFacade.stringWidth(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null) + ":") + textX,
                            itemHeight / 3 + top + itemY, 0, 3328089);
                    TipDialog.drawTextLine(owner, left + 5 + iconWidth + unitSize, itemHeight * 2 / 3 + top + itemY, 0, 3328089);

                    if (selectedIndex == n && expedFlagByte == 0)
                    {
                        // The focus frame extends 2 pixels past each side and 3 past top and
                        // bottom.
                        TipDialog.drawPanel9(3, left - 2, top + itemY - 3, width + 4, itemHeight + 6);
                    }
                }

                n++;
            }

            // Restores the clip saved above so later drawing is not confined to the list area.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        MenuManager.drawList("point", expedFlagByte == 1, false);
    }

    public static void loadSecondTable(String path)
    {
        int count = DataReader.readByte(path);
        poolIds2 = new long[count];
        cityLocations = new byte[count];
        cityNames2 = new String[count];
        cityXs2 = new short[count];
        cityYs2 = new short[count];
        cityTypes = new byte[count];
        poolTypes = new byte[count];
        poolStates = new byte[count];
        poolRanks = new int[count];
        cityLevelA = new int[count];
        poolCosts = new int[count];
        cityLevelB = new int[count];
        poolSlots = new int[count];
        poolCounts2 = new int[count];
        cityDefenseMax = new short[count];
        cityDefense = new short[count];
        capitalNames = new String[count];
        capitalLevels = new byte[count];
        poolTitles2 = new String[count];
        poolDescs = new String[count];
        int i = 0;

        while (i < count)
        {
            poolIds2[i] = DataReader.readLong(path);
            cityLocations[i] = DataReader.readByte(path);
            cityNames2[i] = DataReader.readString(path);
            cityXs2[i] = DataReader.readShort(path);
            cityYs2[i] = DataReader.readShort(path);
            cityTypes[i] = DataReader.readByte(path);
            poolTypes[i] = DataReader.readByte(path);
            poolStates[i] = DataReader.readByte(path);
            poolRanks[i] = DataReader.readInt(path);
            cityLevelA[i] = DataReader.readInt(path);
            poolCosts[i] = DataReader.readInt(path);
            cityLevelB[i] = DataReader.readInt(path);
            // poolCounts2 is read before poolSlots, and cityDefense before cityDefenseMax.
            poolCounts2[i] = DataReader.readInt(path);
            poolSlots[i] = DataReader.readInt(path);
            cityDefense[i] = DataReader.readShort(path);
            cityDefenseMax[i] = DataReader.readShort(path);
            capitalNames[i] = DataReader.readString(path);
            capitalLevels[i] = DataReader.readByte(path);
            poolTitles2[i] = DataReader.readString(path);
            poolDescs[i] = DataReader.readString(path);
            i++;
        }

        if (taskState == 2)
        {
            // Only on the third tab (taskState 2) does this table become the list source.
            listLength = poolIds2.length;
            rebuildButtons();
        }
    }

    public static void showCoordInput()
    {
        String[] names = {"zuobiao_inputX", "zuobiao_inputY", "zuobiao_sure", "zuobiao_return"};
        int titleHeight = TipDialog.getFrameHeight(9);
        // lastIndex and mainCode hold the dialog width and height (3/4 of the view width, half the
        // view height); attackMode and adjustCount hold its top-left corner, centred on screen.
        // E.g. width 240 with a 240-wide view gives a 180 dialog at x 30.
        lastIndex = TipDialog.layoutWidth * 3 / 4;
        mainCode = TipDialog.layoutHeight / 2;
        attackMode = (short)((screenWidth - lastIndex) / 2);
        adjustCount = (short)((screenHeight - mainCode) / 2);
        // Vertical gap that centres the field row between the title bar and the button row.
        int gap = (mainCode - titleHeight - 15 - rowHeight - 25) / 2;
        // The old list is removed first so reopening the dialog does not add a second set of
        // items.
        MenuManager.removeList("inputzuobiaocom", true);
        TextItemStore.addIconItem(names[0], 11, -1, -1, "", lastIndex / 2 - 30 - 10);
        TextItemStore.addIconItem(names[1], 11, -1, -1, "", lastIndex / 2 - 30 - 10);
        TextItemStore.addIconItem(names[2], 8, 2570, 2570, "", buttonWidthSmall);
        TextItemStore.addIconItem(names[3], 8, 2547, 2547, "", buttonWidthSmall);

        if (MenuManager.addList("inputzuobiaocom") == 0)
        {
            // Items are added in cursor order: positions 0 and 1 are the two input fields, 2 and 3
            // the left and right buttons. handleDetail depends on this order.
            MenuManager.addPositionedLine("inputzuobiaocom", names[0], attackMode + 30, adjustCount + titleHeight + 5 + gap + lineHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[1], attackMode + lastIndex / 2 + 30, adjustCount + titleHeight + 5 + gap + lineHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[2], attackMode + 5, adjustCount + mainCode - 5 - rowHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[3], attackMode + lastIndex - 5 - buttonWidthSmall, adjustCount + mainCode - 5 - rowHeight);
        }
    }

    /**
     * detailPhase decides which view is rebuilt once the detail data is loaded.
     */
    public static void runAction(String ptr)
    {
        FriendModule.readPoints(ptr);
        gangEntries = FriendModule.getResourceIds();

        if (detailPhase == 0)
        {
            rebuildButtons();
        }
        else if (detailPhase == 1)
        {
            initPanel();
        }
        else if (detailPhase == 2)
        {
            RoleManager.initInfoResoPanel();
        }
        else if (detailPhase == 3)
        {
            nextState = 1;
            initDetailView(detailArmy, detailTarget);
            int i = 0;

            // Scrolls one panel height per item of the target so the view ends past its entries.
            while (i < FriendModule.getGeneralIds(detailTarget).length)
            {
                ListWidget.addRow("osge", panelHeight);
                i++;
            }
        }
    }

    public static int handleDetail()
    {
        int ret = 0;
        String x = ViewBridge.getViewText("zuobiao_inputX");
        String y = ViewBridge.getViewText("zuobiao_inputY");

        // take over newly entered coordinate texts and request a redraw
        if (!x.equals("") && !x.equals(statusText))
        {
            statusText = x;
            UiState.dragging = true;
        }

        if (!y.equals("") && !y.equals(detailText))
        {
            detailText = y;
            UiState.dragging = true;
        }

        // key masks for moving the cursor between the fields and buttons
        if (ViewBridge.isKeyDown(131072))
        {
            TipDialog.markTimer();
            MenuManager.setCursor("inputzuobiaocom", 2);
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(262144))
        {
            TipDialog.markTimer();
            // Jumps to the last item, one before the first free line.
            MenuManager.setCursor("inputzuobiaocom", MenuManager.findFreeLine("inputzuobiaocom") - 1);
            ViewBridge.resetInput();
        }

        String targetData = MenuManager.pollLine("inputzuobiaocom", 3);

        // A polled line ending in "2" marks an activation of the current cursor item.
        if (targetData.endsWith("2"))
        {
            byte state = MenuManager.getCursor("inputzuobiaocom");

            if (state == 0)
            {
                ViewBridge.showView("zuobiao_inputX", TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), statusText, 0, 0, 3, 1, false);
            }
            else if (state == 1)
            {
                ViewBridge.showView("zuobiao_inputY", TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), detailText, 0, 0, 3, 1, false);
            }
            else if (state == 3)
            {
                // Back closes the dialog; returning 0 ends input handling, while -1 keeps the
                // dialog open.
                MenuManager.removeList("inputzuobiaocom", true);
                return ret;
            }
            else if (state == 2)
            {
                if (ScreenInfo.isNumeric(statusText) && ScreenInfo.isNumeric(detailText))
                {
                    int targetX = ScreenInfo.parseInt(statusText);
                    int targetY = ScreenInfo.parseInt(detailText);

                    // Both bounds are inclusive, e.g. with bannerCount 50, X values 0 to 50 are
                    // accepted and 51 is rejected.
                    if (targetX >= 0 && targetY >= 0 && targetX <= bannerCount && targetY <= bannerTotal)
                    {
                        expedListCount = targetX;
                        listOffset = targetY;

                        if (expedMode == 0)
                        {
                            requestResourceList(expedListCount, listOffset);
                        }
                        else if (expedMode == 1)
                        {
                            requestThiefList(expedListCount, listOffset);
                        }

                        // The new window starts unselected and empty until the requested data
                        // arrives.
                        expedSelectIndex = 0;
                        ListWidget.remove("point");
                        loaded = true;
                        return ret;
                    }
                    else
                    {
                        TipDialog.showConfirm(TextRes.get(608, "di_\u63d0\u793a\u5750\u6807\u8d85\u51fa", (String[][])null));
                        return ret;
                    }
                }
                else
                {
                    TipDialog.showConfirm(TextRes.get(609, "di_\u63d0\u793a\u5750\u6807\u4e0d\u6cd5", (String[][])null));
                    return ret;
                }
            }
        }

        return -1;
    }

    public static void loadAndInit(String path)
    {
        // The leading byte is read only to skip it before the detail data.
        DataReader.readByte(path);
        FriendModule.readPoints(path);
        initPanel();
        RoleManager.initTabInfo();
        TipDialog.setTipOpen(false);
    }

    /**
     * Draws the coordinate dialog with the geometry set by showCoordInput, so that must have run
     * first.
     */
    public static void clearSelection()
    {
        int angle = TipDialog.getFrameHeight(9);
        TipDialog.drawCenteredIcon((screenWidth - lastIndex) / 2, (screenHeight - mainCode) / 2, 9, lastIndex, 3777, false);
        TipDialog.drawPanel9(4, (screenWidth - lastIndex) / 2, (screenHeight - mainCode) / 2 + angle, lastIndex, mainCode - angle);
        TipDialog.drawPanel9(5, attackMode + 5, adjustCount + angle + 5, lastIndex - 10, mainCode - angle - 15 - rowHeight);
        MenuManager.drawListFocused("inputzuobiaocom", true);
        int x = attackMode + 20;
        int y = adjustCount + angle + 5;
        int cursor = MenuManager.getLineY("inputzuobiaocom", "zuobiao_inputX");
        // Labels are placed relative to the X field's line so they stay aligned if the items move.
        TipDialog.drawTextLine(TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - lineHeight, 0, UiState.palette[0]);
        TipDialog.drawTextLine("X\uff1a", x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - 1, 0, UiState.palette[0]);
        TipDialog.drawTextLine("Y\uff1a", lastIndex / 2 + x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - 1, 0, UiState.palette[0]);

        if (!statusText.equals(""))
        {
            int textWidth = lastIndex / 2 - 20 - 10;
            String text = statusText;
            x += 10;
            TipDialog.drawClippedText(text, x + 5, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2, textWidth, 16383799);
        }

        if (!detailText.equals(""))
        {
            int textX = attackMode + lastIndex / 2 + 5;
            int width = lastIndex / 2 - 20 - 10;
            TipDialog.drawClippedText(detailText, textX + 30, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2, width, 16383799);
        }
    }
    static short[] attackListBounds = new short[4];
    static short[] panelRect = new short[4];
    public static int intValueA;
    public static long[] longValues;
    public static short[] shortValues;
    public static int intValueB;
    public static byte flagByte;

    /** Reads the expedition response; a leading status of 0 means the request succeeded. */
    public static void loadLevel(String message)
    {
        // The waiting state is cleared before parsing, so it ends on both success and failure.
        TipDialog.setTipOpen(false);
        if (DataReader.readInt(message) == 0)
        {
            ExpeditionPanel.flagByte = DataReader.readByte(message);
            // Java evaluates array initializers left to right, so the two shorts and then the
            // three longs are read in stream order.
            ExpeditionPanel.shortValues = new short[] { DataReader.readShort(message), DataReader.readShort(message) };
            ExpeditionPanel.longValues = new long[] { DataReader.readLong(message), DataReader.readLong(message), DataReader.readLong(message) };
            ExpeditionPanel.intValueA = DataReader.readInt(message);
            ExpeditionPanel.intValueB = DataReader.readInt(message);
            loadRowFull(CityMenu.cityId3, CityMenu.cityName3, CityMenu.cityLevel2, CityMenu.cityRank2, CityMenu.cityRankC, CityMenu.cityX, CityMenu.cityY, CityMenu.cityWall, CityMenu.cityDefense, CityMenu.countryName, CityMenu.cityLabel2, CityMenu.cityRank3, CityMenu.cityHpMax, CityMenu.cityHpNow, ExpeditionPanel.intValueA, ExpeditionPanel.intValueB, ExpeditionPanel.flagByte, ExpeditionPanel.shortValues, ExpeditionPanel.longValues);
            ExpeditionPanel.fillRow(1);
            initAttackInfo();
            CityMenu.cityMode = 19;
        }
        else
        {
            TipDialog.showConfirm(TextRes.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][])null));
        }
    }

    /** Builds the two hurdle panel buttons and sizes the panel's text area. */
    static void clearPending()
    {
        String text = "";
        final String[] array = { "pointHurdle", "pointHurdlereturn" };
        final short[] label = new short[2];
        final String[] string = new String[2];
        // If mode is neither 1 nor 2, the labels stay 0, the button texts stay null and the
        // measured text is empty.
        if (ExpeditionPanel.mode == 1) {
                label[0] = 3219;
                label[1] = 2547;
                string[0] = TextRes.get(1987, "di_\u6807\u9898\u65e0\u635f\u95ef\u5173", (String[][])null);
                string[1] = TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null);
                text = TextRes.get(611, "di_\u8bf4\u660e\u51fa\u5f81\u65e0\u635f", (String[][])null);
            }
        else if (ExpeditionPanel.mode == 2) {
                label[0] = 3709;
                label[1] = 2547;
                string[0] = TextRes.get(612, "di_\u8fdb\u5165\u526f\u672c", (String[][])null);
                string[1] = TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null);
                text = ExpeditionPanel.message;
            }
        final int n = ExpeditionPanel.attackListBounds[0];
        // Both buttons sit 2 pixels below the bottom edge of panelRect (y + height).
        final int n2 = ExpeditionPanel.panelRect[1] + ExpeditionPanel.panelRect[3] + 2;
        MenuManager.removeList("pointHurdle", true);
        MenuManager.addList("pointHurdle");
        for (int i = 0; i < label.length; ++i) {
            TextItemStore.addIconItem(array[i], 8, label[i], label[i], string[i], ExpeditionPanel.rowHeightB);
        }
        MenuManager.addPositionedLine("pointHurdle", array[0], ExpeditionPanel.attackListBounds[0], n2);
        // The return button's right edge lines up with the list's right edge. For example, with
        // left 10, width 300 and rowHeightB 100, its x is 210.
        MenuManager.addPositionedLine("pointHurdle", array[1], ExpeditionPanel.attackListBounds[0] + ExpeditionPanel.attackListBounds[2] - ExpeditionPanel.rowHeightB, n2);
        GaugeRegistry.remove("pointHurdle");
        GaugeRegistry.register("pointHurdle", new short[] { ExpeditionPanel.attackListBounds[0], ExpeditionPanel.attackListBounds[1], ExpeditionPanel.attackListBounds[2], ExpeditionPanel.attackListBounds[3] });
        final int b;
        // Text is measured 20 narrower than the list, and 10 is added to the height as padding.
        final int n3 = b = TipDialog.measureWrappedHeight(text, ExpeditionPanel.attackListBounds[2] - 20);
        GaugeRegistry.setRange("pointHurdle", ExpeditionPanel.attackListBounds[2], n3 + 10);
        ExpeditionPanel.hurdleFocus = 1;
    }

    public static void readEntries(final String s) {
        // Status and message are always read first, and the message is shown only when the status
        // is nonzero.
        final byte c = DataReader.readByte(s);
        final String h = DataReader.readString(s);
        TipDialog.setTipOpen(false);
        if (c == 0) {
            // Counts are single signed bytes, so a negative count throws when the array is
            // allocated.
            final long[] array = new long[DataReader.readByte(s)];
            for (int i = 0; i < array.length; ++i) {
                array[i] = DataReader.readLong(s);
                // An id missing from LongTable still has its type and value read, which keeps
                // later fields aligned, but they are dropped.
                final long b = LongTable.findKeyByValue(array[i]);
                final byte c2 = DataReader.readByte(s);
                final int e = DataReader.readInt(s);
                if (b >= 0L) {
                    LongTable.putFlag(b, c2);
                    LongTable.putCounter(b, e);
                }
            }
            int cityId = CityData.indexOf(DataReader.readLong(s));
            final byte c3 = DataReader.readByte(s);
            final byte[] array2 = new byte[c3];
            final int[] array3 = new int[c3];
            for (int j = 0; j < c3; ++j) {
                array2[j] = DataReader.readByte(s);
                array3[j] = DataReader.readInt(s);
            }
            CityData.setSoldierTypes(cityId, array2);
            CityData.setSoldierCounts(cityId, array3);
        }
        else {
            TipDialog.showConfirm(h);
        }
        // Slots are refreshed whatever the status.
        ExpeditionPanel.refreshSlots();
    }


    /** The guide's battle step (errorCode 11): battle mode and chosen battle (-1 none). */
    static int battleMode;
    static long selectedBattleId = -1L;
}
