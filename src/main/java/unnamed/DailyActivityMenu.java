/*
 * Drives a two-tab daily screen: it sends requests through PacketQueue, parses the server's data
 * reply into static arrays, lays out rectangles, handles key and touch input, and draws the
 * selected tab each frame. tickPoll starts the flow by comparing a stored date record with the
 * server clock, then calls requestDailyData or resetAndReload. parseServerData fills the fields
 * and calls initLayout, which sets screenState to 0 so that update and handleSelection begin
 * drawing and reading input. All members are static, so initLayout must build layout arrays such
 * as contentBounds and lateSignBounds before any draw or click method reads them.
 */
package unnamed;

import java.lang.reflect.Array;

import valneRen.game.comUI.RollField;

/**
 * State lives in static fields shared by every caller. The static methods read and write these
 * fields directly.
 */
public final class DailyActivityMenu {
    /**
     * Captured at class load and read again in initLayout, so the layout follows the screen size
     * current when the data reply arrives.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int fontHeight = GraphicsFacade.getFontHeight();
    static final int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * Scales with screen width. At width 240 this is 240 * 5 / 240 = 5, giving 50-pixel buttons
     * through rowHeight * 2 + 40. At width 320 integer division gives 6 and 52-pixel buttons.
     */
    static int rowHeight = screenWidth * 5 / 240;
    static int scrollOffset = 0;
    /**
     * panelBounds, listBounds and contentBounds are {x, y, width, height} rectangles built in
     * initLayout, each inset inside the one before.
     */
    static short[] panelBounds;
    static short[] listBounds;
    static short[] contentBounds;
    static short[] buttonBounds;
    static int tabWidth = rowHeight * 2 + 40;
    static int actionWidth = rowHeight * 2 + 60;
    static int selectedIndex = 0;
    static int selectedRow = 0;
    static int hoverIndex = 0;
    static final String MENU_LABEL = "lable_menu";
    static final String ACTIVE_DEGREE_KEY = "activedegree";
    /**
     * Which button has focus or was just chosen: 1 is the bottom close button, 2 the daily-tab
     * reward button, 3 the make-up sign button and 4 the sign-in button, matching the highlight
     * checks in the draw methods. 0 means the action was consumed.
     */
    static byte clickAction;
    /**
     * Selected tab of the "lable_menu" widget. 0 draws and handles the daily activity page, and 1
     * the sign-in page.
     */
    static byte tabIndex;
    /**
     * Set in initLayout to the stringWidth of a ten-character string and passed to every
     * wrapped-text draw and measure call, so all pages wrap against the same value.
     */
    static int lineHeight;
    static int lineStep = GraphicsFacade.getFontHeight();
    static short[] signBtnBounds;
    static short[] lateSignBounds;
    static short[] activeRewardBounds;
    static short[] unusedBounds;
    /**
     * True while the make-up confirmation prompt is open. handleSelection reads it to route the
     * dialog answer to requestMakeup instead of the generic prompt path.
     */
    static boolean makeupConfirmPending = false;
    /**
     * First byte of the data reply. A value of 1 leaves the screen unloaded behind a prompt.
     * processInput accepts input only when the value is 0, and resetAndReload sets -1 until a
     * reply arrives.
     */
    static byte pendingResult;
    /**
     * Read from the data reply and passed back unchanged to AchievementTaskScreen.sendGainAward
     * when a reward reply succeeds.
     */
    static long serverTimestamp;
    /**
     * makeupId and makeupType are echoed into the make-up request by requestMakeup.
     */
    static short makeupId;
    static byte makeupType;
    static byte signCount;
    static byte spareCount;
    static byte spareFlag;
    static short currentDegree;
    /**
     * Both displayed on the sign-in page and used as the length of signDegreeReq, so one reply
     * byte also sets how many bytes follow it.
     */
    static byte monthSignCount;
    /**
     * Sizes makeupRewardDegrees and gates the make-up prompt. With zero, a one-button prompt is
     * shown instead of the confirmation.
     */
    static byte makeupTimes;
    static byte[] signDegreeReq;
    static byte[] makeupRewardDegrees;
    /**
     * milestoneDays, rewardNames and rewardClaimed are parallel arrays with one entry per
     * milestone. A rewardClaimed value of 0 means unclaimed, and a positive value draws mark 7981
     * beside the entry.
     */
    static byte[] milestoneDays;
    static String[] rewardNames;
    static byte[] rewardClaimed;
    static String monthRewardTitle;
    static byte[] unusedBytes;
    static long lastSyncTime;
    static String[] unusedStrings;
    static String[] unusedStrings2;
    /**
     * Each row holds exactly three strings. drawDailyPage shows column 0, then columns 1 and 2
     * joined by three spaces.
     */
    static String[][] activeRewardTable;
    static String[][] dailyRewardTable;
    static String unusedString;
    static String unusedText;
    /**
     * Set by requestDailyData and cleared in initLayout. When true, the request shows a waiting
     * dialog, initLayout rebuilds the tab widget, and handleSelection returns -1 without reading
     * input.
     */
    static boolean needsRefresh = true;
    static boolean loadingFlag = false;
    /**
     * Set by parseServerData when currentDegree reaches a threshold whose state is still 0. It
     * gates both the daily-tab reward button and its request.
     */
    static boolean hasActiveReward = false;
    static int delayCounter = 0;
    /**
     * Parallel arrays with one entry per activity-score reward: the score needed, its name, and a
     * state where 0 means unclaimed.
     */
    static short[] activeThresholds;
    static String[] activeRewardNames;
    static short[] activeRewardStates;
    public static final String KING_ACTIVEDEGREE_KEY = "king_activedegree";
    /**
     * Set to -1 by resetAndReload until initLayout sets 0. update draws and handleSelection reads
     * input only at 0.
     */
    public static int screenState;
    /**
     * Besides its initial 0, only 1 and 3 are assigned. tickPoll sets 1 so initLayout opens the
     * second tab, and initLayout then sets 3 so later silent layouts keep the user's tab.
     */
    static int pageMode = 0;
    static final int MODE_NONE = 0;
    static final int MODE_SIGN = 1;
    static final int MODE_ACTIVE = 2;
    static final int MODE_MAKEUP = 3;
    static final int MODE_REWARD = 4;
    static final int MODE_DETAIL = 5;
    /**
     * Set by resetAndReload. The next full data reply switches GameFlow to state 80 and clears
     * this flag.
     */
    static boolean reopenPending = false;
    static final byte TICK_LIMIT = 10;
    static byte activeFlag;

    /**
     * Two image-id pairs. initLayout adds one tab to the "lable_menu" widget per row, so the row
     * count is the tab count.
     */
    static final short[][] menuButtonIds = {{7971, 7970}, {7977, 7976}};
    /**
     * Four localized headings drawn in this order on the daily page. Index 0 also sets the x
     * position of the score value drawn to its right.
     */
    static String[] rewardTitles = {
        TextRes.get(2305, "di_\u5f53\u524d\u4e2a\u4eba\u6d3b\u8dc3\u5ea6", (String[][]) null),
        TextRes.get(2306, "di_\u8bf7\u4e8e24\u65f6\u524d\u9886\u53d6\u5956\u52b1", (String[][]) null),
        TextRes.get(2307, "di_\u5956\u52b1", (String[][]) null),
        TextRes.get(2308, "di_\u6307\u5f15", (String[][]) null)
    };
    /**
     * Localized lines for the sign-in page. drawActivePage and measureContent read indices 0, 1, 3
     * and 4.
     */
    static String[] signLabels = {
        TextRes.get(2311, "di_\u6bcf\u65e5\u7b7e\u5230\u53ef\u83b7", (String[][]) null),
        TextRes.get(2312, "di_\u672c\u6708\u5df2\u7d2f\u8ba1\u7b7e\u5230", (String[][]) null),
        TextRes.get(2313, "di_\u6b21", (String[][]) null),
        TextRes.get(2314, "di_\u53ef\u8865\u7b7e", (String[][]) null),
        TextRes.get(2315, "di_\u5956\u52b1\u8fbe\u6210\u6761\u4ef6", (String[][]) null),
        "", "", "", ""
    };
    static byte[] dayThresholds = {2, 7, 8, 14, 20, 25, 29};
    static int makeupIndex = 0;
    static int unusedCounter = 0;

    /**
     * tickPoll sets this from the stored record, then clears it again before calling saveKingData,
     * which writes its current value as the record's flag.
     */
    public static boolean needsKingSync = false;
    public static boolean firstLoad = true;
    /**
     * Public result of parseServerData's three reward checks: sign-in degree, monthly milestones
     * and activity thresholds.
     */
    public static boolean hasReward = false;
    /**
     * Cleared by tickPoll when it reopens the screen. handleSelection sets it again when a reply
     * with pendingResult 1 is showing and no tip is open.
     */
    public static boolean canExit = true;
    /**
     * Counts tickPoll calls. The work runs when the count reaches 3, and the count then restarts.
     */
    public static int pollTicks = 0;

    /**
     * Returns the value parseServerData stored from GameFlow.getPreviousState() when it switched
     * to state 80.
     */
    public static int getDelayCounter() {
        return delayCounter;
    }

    /**
     * Always closes the tip. For state types 7, 8 or 9 it shows the message in a one-button prompt
     * and returns 1. Any other type returns -1 and shows nothing.
     */
    public static int handleRequestResult(int stateType, int actionCode, String message) {
        int result = 1;
        TipDialog.setTipOpen(false);
        if (stateType == 7 || stateType == 8 || stateType == 9) {
            TipDialog.tipShowing = true;
            TipDialog.showPrompt(message, 1);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Appends one space per pass until the length reaches targetLength, so "ab" with 4 gives "ab
     * ". Text already that long comes back unchanged, and null text throws NullPointerException on
     * length().
     */
    public static String padRight(String text, int targetLength) {
        for (; text.length() < targetLength; text = text + " ") {
        }
        return text;
    }

    public static void setDelayCounter(int delay) {
        delayCounter = delay;
    }

    /**
     * Reads the daily data reply field by field in a fixed order, so any change to the reply
     * layout must be matched here. A leading 1 stops after the prompt. Any other value reads the
     * full record, rebuilds every array at the sizes the reply gives, computes the reward flags
     * and finally calls initLayout.
     */
    public static void parseServerData(String input) {
        pendingResult = DataReader.readByte(input);
        // A 1 means the reply carries no data. The prompt appears only when the request was made
        // with needsRefresh.
        if (pendingResult == 1) {
            if (needsRefresh) {
                TipDialog.setTipOpen(true);
                TipDialog.showPrompt(TextRes.get(2324, "di_\u6b64\u6d3b\u52a8\u672a\u5f00\u653e", (String[][]) null), 1);
            } else {
                TipDialog.setTipOpen(false);
            }
        } else {
            serverTimestamp = DataReader.readLong(input);
            makeupId = DataReader.readShort(input);
            makeupType = DataReader.readByte(input);
            signCount = DataReader.readByte(input);
            spareCount = DataReader.readByte(input);
            spareFlag = DataReader.readByte(input);
            monthSignCount = DataReader.readByte(input);
            // Counts are signed bytes, so a value above 127 reads as negative and the array
            // allocation throws NegativeArraySizeException.
            signDegreeReq = new byte[monthSignCount];
            for (byte i = 0; i < signDegreeReq.length; i++) {
                signDegreeReq[i] = DataReader.readByte(input);
            }

            makeupTimes = DataReader.readByte(input);
            makeupRewardDegrees = new byte[makeupTimes];
            for (byte i = 0; i < makeupRewardDegrees.length; i++) {
                makeupRewardDegrees[i] = DataReader.readByte(input);
            }

            // One count drives three parallel arrays, so they always share a length and can be
            // indexed together when drawing.
            byte milestoneCount = DataReader.readByte(input);
            milestoneDays = new byte[milestoneCount];
            rewardNames = new String[milestoneCount];
            rewardClaimed = new byte[milestoneCount];
            for (byte i = 0; i < milestoneCount; i++) {
                milestoneDays[i] = DataReader.readByte(input);
                rewardNames[i] = DataReader.readString(input);
                rewardClaimed[i] = DataReader.readByte(input);
            }

            monthRewardTitle = DataReader.readString(input);
            for (int i = 0; i < signDegreeReq.length; i++) {
                if (1 == i) {
                    break;
                }
            }

            lastSyncTime = DataReader.readLong(input);
            currentDegree = DataReader.readShort(input);

            // Row counts are read as shorts, and each row consumes exactly three strings in column
            // order.
            short dailyRows = DataReader.readShort(input);
            dailyRewardTable = new String[dailyRows][3];
            for (int i = 0; i < dailyRows; i++) {
                dailyRewardTable[i][0] = DataReader.readString(input);
                dailyRewardTable[i][1] = DataReader.readString(input);
                dailyRewardTable[i][2] = DataReader.readString(input);
            }

            short activeRows = DataReader.readShort(input);
            activeRewardTable = new String[activeRows][3];
            for (int i = 0; i < activeRows; i++) {
                activeRewardTable[i][0] = DataReader.readString(input);
                activeRewardTable[i][1] = DataReader.readString(input);
                activeRewardTable[i][2] = DataReader.readString(input);
            }

            byte activeCount = DataReader.readByte(input);
            activeThresholds = new short[activeCount];
            activeRewardNames = new String[activeCount];
            activeRewardStates = new short[activeCount];
            for (byte i = 0; i < activeCount; i++) {
                activeThresholds[i] = DataReader.readShort(input);
                activeRewardNames[i] = DataReader.readString(input);
                activeRewardStates[i] = DataReader.readShort(input);
            }

            // Closes the waiting dialog that requestDailyData opened for a refresh request.
            if (needsRefresh) {
                TipDialog.setTipOpen(false);
            }

            // hasReward starts true, and the loop below clears it when signCount equals any entry
            // of signDegreeReq. The milestone and activity checks can then set it true again. For
            // example, signDegreeReq {1, 3} with signCount 3 clears it unless another reward is
            // ready.
            hasReward = true;

            for (int i = 0; i < signDegreeReq.length; i++) {
                if (signDegreeReq[i] == signCount) {
                    hasReward = false;
                }
            }

            boolean hasMonthReward = false;
            // A milestone is ready when its claim byte is 0 and monthSignCount has reached its day
            // count, for example 7 signs against a 5-day milestone.
            for (int i = 0; i < rewardClaimed.length; i++) {
                if (rewardClaimed[i] == 0 && monthSignCount >= milestoneDays[i]) {
                    hasReward = true;
                    hasMonthReward = true;
                }
            }

            hasActiveReward = false;
            // An activity reward is ready when currentDegree reaches its threshold and its state
            // is still 0. This also decides whether the daily-tab reward button appears.
            for (int i = 0; i < activeRewardStates.length; i++) {
                if (currentDegree >= activeThresholds[i] && activeRewardStates[i] == 0) {
                    hasReward = true;
                    hasActiveReward = true;
                }
            }

            // In award modes 6 or 7, a ready milestone is requested at once with argument 0.
            if ((AchievementTaskScreen.getAwardMode() == 6 || AchievementTaskScreen.getAwardMode() == 7) && hasMonthReward) {
                requestMonthReward(0);
            }

            // Runs only after resetAndReload. It keeps the previous state in delayCounter, pushes
            // the current state as previous, and switches GameFlow to state 80.
            if (reopenPending) {
                setDelayCounter(GameFlow.getPreviousState());
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(80);
                reopenPending = false;
            }

            // Layout runs last because it measures the strings and arrays just read.
            initLayout();
        }
    }

    /**
     * Returns the screen to its unloaded state with screenState -1 and pendingResult -1, so
     * nothing draws or reads input. It marks reopenPending so the reply switches state, then sends
     * the data request.
     */
    public static void resetAndReload(boolean reload) {
        pendingResult = -1;
        screenState = -1;
        makeupConfirmPending = false;
        reopenPending = true;
        requestDailyData(reload);
    }

    /**
     * Per-frame input entry point. With a tip showing, it routes the dialog answer. Otherwise it
     * returns 0 for a no-data reply, -1 while loading, or processInput's result once laid out. A 0
     * follows the close button or acceptance of the no-data prompt, and -1 means stay.
     */
    public static int handleSelection() {
        int result = 0;
        if (TipDialog.tipShowing) {
            // A negative choice means the dialog has no answer yet, so this frame does nothing.
            int choice = TipDialog.pollTimeout();
            if (choice >= 0) {
                if (makeupConfirmPending) {
                    if (choice == 0) {
                        // Choice 0 confirms. The make-up request is sent only when
                        // AccountSettings.getLastSyncTime() returns at least 10. Otherwise a
                        // one-button prompt replaces the confirmation.
                        if (AccountSettings.getLastSyncTime() >= 10L) {
                            requestMakeup();
                            makeupConfirmPending = false;
                        } else {
                            makeupConfirmPending = false;
                            TipDialog.showPrompt(TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][]) null), 1);
                            TipDialog.setTipOpen(true);
                        }
                    } else if (choice == 1) {
                        makeupConfirmPending = false;
                    }
                } else {
                    // Outside the make-up flow, any answer to an ordinary prompt just closes it.
                    // Choice 0 while the no-data state holds resets input and destroys the
                    // RollField.
                    if (pendingResult != 1) {
                        TipDialog.setTipOpen(false);
                        return result;
                    }
                    if (choice == 0) {
                        ViewBridge.resetInput();
                        RollField.destroy();
                        return result;
                    }
                }
            }
        } else {
            // With a no-data reply and no tip showing, exit is allowed and 0 is returned without
            // reading input.
            if (pendingResult == 1) {
                canExit = true;
                return result;
            }
            if (needsRefresh) {
                return -1;
            }
            if (screenState == 0) {
                return processInput();
            }
        }
        return -1;
    }

    /**
     * Daily-tab input in two phases keyed by the TipDialog timer state passed in as action. At 0,
     * a press on the reward button, key 131072 or a touch poll of 1 focuses clickAction 2 and
     * starts the timer. A later call at 2 with that focus still set sends the activity reward
     * request, but only when hasActiveReward. Always returns -1.
     */
    static int handleDailyClick(int action) {
        if (action == 0) {
            if (ViewBridge.pressKey(1, signBtnBounds[0], signBtnBounds[1], signBtnBounds[2], signBtnBounds[3])) {
                clickAction = 2;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyDown(131072) || UiState.pollTouch() == 1) {
                clickAction = 2;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            }
        }
        if (action == 2 && clickAction == 2) {
            ScreenInfo.log("\u70b9\u4e2d \u7b7e\u5230\u9886\u5956");
            clickAction = 0;
            if (hasActiveReward) {
                requestActiveReward(0);
            }
        }
        return -1;
    }

    /**
     * Status 0 hands serverTimestamp to AchievementTaskScreen.sendGainAward. Any other status
     * reads a message string and shows it in a one-button prompt.
     */
    public static void handleRewardResult(String input) {
        byte status = DataReader.readByte(input);
        TipDialog.setTipOpen(false);
        if (status == 0) {
            AchievementTaskScreen.sendGainAward(serverTimestamp, null);
        } else {
            TipDialog.showPrompt(DataReader.readString(input), 1);
        }
    }

    /**
     * Queues packet 25088 with an empty payload built under the "houyedu" writer. refresh controls
     * whether a waiting dialog appears and whether initLayout rebuilds the tabs when the reply
     * arrives.
     */
    public static void requestDailyData(boolean refresh) {
        needsRefresh = refresh;
        DataReader.begin("houyedu");
        byte[] payload = DataReader.toBytes("houyedu");
        DataReader.release("houyedu");
        if (needsRefresh) {
            TipDialog.showWaiting(TextRes.get(2319, "di_\u6570\u636e\u8bf7\u6c42\u4e2d", (String[][]) null));
        }
        PacketQueue.add((short) 25088, payload);
    }

    /**
     * Sign-in tab input, in the same two phases as handleDailyClick. At 0, the make-up button
     * picks clickAction 3, and the sign-in button, key 131072 or touch picks 4. At 2 the chosen
     * action runs and clickAction is cleared to 0.
     */
    static int handleSignButtonClick(int action) {
        if (action == 0) {
            if (ViewBridge.pressKey(1, lateSignBounds[0], lateSignBounds[1], lateSignBounds[2], lateSignBounds[3])) {
                clickAction = 3;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.pressKey(1, activeRewardBounds[0], activeRewardBounds[1], activeRewardBounds[2], activeRewardBounds[3])) {
                clickAction = 4;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyDown(131072) || UiState.pollTouch() == 1) {
                clickAction = 4;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            }
        }
        if (action == 2) {
            if (clickAction == 3) {
                ScreenInfo.log("\u70b9\u4e2d \u8865\u7b7e");
                clickAction = 0;
                // With make-up days left, a two-button confirmation opens and makeupConfirmPending
                // routes its answer in handleSelection. Otherwise a one-button prompt is shown.
                if (makeupTimes > 0) {
                    makeupConfirmPending = true;
                    TipDialog.showPrompt(TextRes.get(2316, "di_\u8865\u7b7e\u4e00\u6b21\u9700\u8981\u6d88\u801710\u9ec4\u91d1", (String[][]) null), 0);
                    TipDialog.setTipOpen(true);
                } else {
                    TipDialog.showPrompt(TextRes.get(2317, "di_\u672c\u6708\u65e0\u53ef\u8865\u7b7e\u5929\u6570", (String[][]) null), 1);
                    TipDialog.setTipOpen(true);
                }
            } else if (clickAction == 4) {
                ScreenInfo.log("\u70b9\u4e2d \u7b7e\u5230");
                clickAction = 0;
                requestSignIn();
            }
        }
        return -1;
    }

    /**
     * On success, the data is re-requested without a waiting dialog so the page reflects the new
     * sign-in. On failure, the server's message is shown.
     */
    public static void handleSignResponse(String input) {
        byte status = DataReader.readByte(input);
        TipDialog.setTipOpen(false);
        if (status == 0) {
            requestDailyData(false);
        } else {
            TipDialog.showPrompt(DataReader.readString(input), 1);
            TipDialog.setTipOpen(true);
        }
    }

    /**
     * Draws nothing until initLayout sets screenState 0. The tip box is drawn last so it sits
     * above the page.
     */
    public static void update() {
        UiState.flushBuffer();
        if (screenState == 0) {
            // While a refresh is pending, only the award modes 6 to 9 draw the menu
            if (needsRefresh
                    && AchievementTaskScreen.getAwardMode() != 6
                    && AchievementTaskScreen.getAwardMode() != 7
                    && AchievementTaskScreen.getAwardMode() != 8
                    && AchievementTaskScreen.getAwardMode() != 9) {
                return;
            }
            drawContent();
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Centres the logical display size on the screen, derives every rectangle from it, rebuilds
     * the tab widget when needed and lays out the pages. For example, a 240 by 320 screen with a
     * 200 by 280 panel gives panelBounds {20, 20, 200, 280}, listBounds {30, 55, 180, 210} and
     * contentBounds {35, 60, 160, 200}.
     */
    static void initLayout() {
        screenState = 0;
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        ResHub.getImageHeight(1876, 0);
        short[] logicSize = UiState.computeDisplaySize();
        short panelWidth = logicSize[0];
        short panelHeight = logicSize[1];

        panelBounds = new short[]{
            (short) ((screenWidth - panelWidth) / 2),
            (short) ((screenHeight - panelHeight) / 2),
            panelWidth,
            panelHeight
        };

        listBounds = new short[]{
            (short) (panelBounds[0] + 10),
            (short) (panelBounds[1] + 35),
            (short) (panelBounds[2] - 20),
            (short) (panelBounds[3] - 70)
        };

        contentBounds = new short[]{
            (short) (listBounds[0] + 5),
            (short) (listBounds[1] + 5),
            (short) (listBounds[2] - 20),
            (short) (listBounds[3] - 10)
        };

        // The close button is right-aligned just below the list, 2 pixels in from its right edge.
        int buttonWidth = rowHeight * 2 + 40;
        buttonBounds = new short[]{
            (short) (listBounds[0] + listBounds[2] - buttonWidth - 2),
            (short) (listBounds[1] + listBounds[3] + 3),
            (short) buttonWidth,
            (short) buttonHeight
        };

        // pageMode 1 from tickPoll opens on the second tab. Otherwise the widget is rebuilt on the
        // first tab only for the first layout or a refresh, so silent reloads keep the current
        // tab.
        if (pageMode == 1) {
            pageMode = 3;
            WidgetManager.remove("lable_menu");
            WidgetManager.create("lable_menu", listBounds);
            for (int i = 0; i < menuButtonIds.length; i++) {
                WidgetManager.addTab("lable_menu", menuButtonIds[i], "");
            }
            WidgetManager.select("lable_menu", 1);
        } else if (pageMode != 3 || needsRefresh) {
            pageMode = 3;
            WidgetManager.remove("lable_menu");
            WidgetManager.create("lable_menu", listBounds);
            for (int i = 0; i < menuButtonIds.length; i++) {
                WidgetManager.addTab("lable_menu", menuButtonIds[i], "");
            }
            WidgetManager.select("lable_menu", 0);
        }

        // Focus returns to the close button on every layout.
        clickAction = 1;
        tabIndex = (byte) WidgetManager.getSelected("lable_menu");
        UiState.layoutButton();
        // Cleared here so the next frame's update and handleSelection treat the screen as loaded.
        needsRefresh = false;
        lineHeight = GraphicsFacade.stringWidth("\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd");

        // drawActivePage overwrites the y value each frame so the button follows the text. Only x,
        // width and height stay as set here.
        lateSignBounds = new short[]{
            (short) (contentBounds[0] + contentBounds[2] - (rowHeight * 2 + 40) - 5),
            (short) (contentBounds[1] + contentBounds[3] + 3),
            (short) (rowHeight * 2 + 40),
            (short) buttonHeight
        };

        // Left-aligned under the list, mirroring the close button on the right.
        activeRewardBounds = new short[]{
            (short) (listBounds[0] + 5),
            (short) (listBounds[1] + listBounds[3] + 3),
            (short) (rowHeight * 2 + 40),
            (short) buttonHeight
        };

        // updateRewardLayout also builds signBtnBounds and maps clickAction. Both methods then
        // register the "activedegree" gauge and measure for the current tabIndex.
        updateRewardLayout();
        initActiveLayout();
    }

    /**
     * Marks award type 8, shows a waiting dialog, and queues packet 25094 whose payload is the
     * single byte arg.
     */
    public static void requestMonthReward(int arg) {
        AchievementTaskScreen.setAwardType((byte) 8);
        TipDialog.showWaiting(TextRes.get(2321, "di_\u6b63\u5728\u8bf7\u6c42\u7d2f\u8ba1\u5956\u52b1", (String[][]) null));
        DataReader.begin("leijijiangli");
        DataReader.writeByte("leijijiangli", (byte) arg);
        byte[] payload = DataReader.toBytes("leijijiangli");
        DataReader.release("leijijiangli");
        PacketQueue.add((short) 25094, payload);
    }

    /**
     * A non-zero status reads and shows the server's message. Status 0 only closes the tip.
     */
    public static void handleErrorResponse(String input) {
        byte status = DataReader.readByte(input);
        TipDialog.setTipOpen(false);
        if (status != 0) {
            String message = DataReader.readString(input);
            TipDialog.tipShowing = true;
            TipDialog.showPrompt(message, 1);
        }
    }

    /**
     * Handles one frame of input for the loaded screen. The TipDialog timer state sets the phase:
     * 0 accepts presses and arrow keys, and 2 lets the focused button act. A tab switch is
     * detected by comparing the selection before and after WidgetManager.update. A switch lays out
     * the new tab instead of passing the click on.
     */
    static int processInput() {
        int timerState = TipDialog.checkTimer();
        int result;

        // Input is ignored until a full data reply has set pendingResult to 0.
        if (pendingResult != 0) {
            return -1;
        }

        if (timerState == 0) {
            if (ViewBridge.pressKey(1, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3])) {
                clickAction = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
                clickAction = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
                TipDialog.markTimer();
            }

            // On the sign-in tab, keys 1 and 2 cycle focus over 1, 3 and 4, skipping 2, which
            // belongs to the daily tab. From 1, key 2 gives 2, which becomes 3. From 1, key 1
            // gives 0, which wraps to 4.
            if (tabIndex == 1) {
                if (ViewBridge.isKeyDown(1)) {
                    clickAction--;
                    if (clickAction <= 0) {
                        clickAction = 4;
                    } else if (clickAction == 2) {
                        clickAction = 1;
                    }
                } else if (ViewBridge.isKeyDown(2)) {
                    clickAction++;
                    if (clickAction > 4) {
                        clickAction = 1;
                    } else if (clickAction == 2) {
                        clickAction = 3;
                    }
                }
            }
        }

        byte prevTab = tabIndex;
        WidgetManager.update("lable_menu", 3);
        tabIndex = (byte) WidgetManager.getSelected("lable_menu");
        // The gauge's input mode is 2 when activeFlag is non-zero and 3 otherwise.
        GaugeRegistry.handleInput("activedegree", activeFlag != 0 ? 2 : 3);

        if (prevTab == tabIndex) {
            if (tabIndex == 0) {
                handleDailyClick(timerState);
            } else if (tabIndex == 1) {
                handleSignButtonClick(timerState);
            }
        } else {
            if (tabIndex == 0) {
                updateRewardLayout();
            } else if (tabIndex == 1) {
                initActiveLayout();
            }
            // Any RollField is destroyed when the tab changes.
            RollField.destroy();
        }

        // The close button acting in timer phase 2 returns 0 after clearing input and the
        // RollField.
        if (timerState == 2 && clickAction == 1) {
            ViewBridge.resetInput();
            RollField.destroy();
            result = 0;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Marks award type 9, shows a waiting dialog, and queues packet 25095 whose payload is the
     * single byte arg.
     */
    public static void requestActiveReward(int arg) {
        AchievementTaskScreen.setAwardType((byte) 9);
        TipDialog.showWaiting(TextRes.get(2322, "di_\u6b63\u5728\u8bf7\u6c42\u6d3b\u8dc3\u5206\u5956\u52b1", (String[][]) null));
        DataReader.begin("huoyejiangli");
        DataReader.writeByte("huoyejiangli", (byte) arg);
        byte[] payload = DataReader.toBytes("huoyejiangli");
        DataReader.release("huoyejiangli");
        PacketQueue.add((short) 25095, payload);
    }

    /**
     * Draws the frame, header strip, footer strip, tab widget and title, then the selected page.
     * The close button comes last, highlighted when clickAction is 1.
     */
    static void drawContent() {
        UiState.drawBackgroundImage();
        TipDialog.drawPanel9(1, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
        // The header strip height is panelBounds[1] - contentBounds[1] + 100. With the example
        // layout this is 20 - 60 + 100 = 60.
        TipDialog.drawPanel9(6, listBounds[0], panelBounds[1] + 6,
                listBounds[2], panelBounds[1] - contentBounds[1] + 100);
        TipDialog.drawPanel9(6, listBounds[0], listBounds[1] + listBounds[3] - 3,
                listBounds[2], buttonHeight + 9);
        WidgetManager.draw("lable_menu");
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawWrappedTextEndY(
                TextRes.get(2304, "di_\u6bcf\u65e5\u6d3b\u8dc3\u5ea6", (String[][]) null),
                panelBounds[0] + 15, panelBounds[1] + 8,
                panelBounds[0] + 15, panelBounds[1] + 8,
                panelBounds[2] - 20, panelBounds[3] - 10);

        if (tabIndex == 0) {
            drawDailyPage();
        } else if (tabIndex == 1) {
            drawActivePage();
        }

        TipDialog.drawCenteredIcon(buttonBounds[0], buttonBounds[1], 8, buttonBounds[2],
                2547, clickAction == 1);
        UiState.drawIcon();
    }

    /**
     * Places the daily reward button, resets the scroll gauge and remeasures. It then maps
     * sign-tab focus values: 3 becomes 1, and 4 becomes 2 only when the reward button is shown,
     * else 1.
     */
    static void updateRewardLayout() {
        int buttonWidth = rowHeight * 2 + 40;
        signBtnBounds = new short[]{
            (short) (listBounds[0] + 5),
            (short) (listBounds[1] + listBounds[3] + 3),
            (short) buttonWidth,
            (short) buttonHeight
        };

        GaugeRegistry.remove("activedegree");
        // The gauge covers the content area, 5 pixels wider and 25 pixels shorter.
        GaugeRegistry.register("activedegree", new short[]{
            contentBounds[0],
            contentBounds[1],
            (short) (contentBounds[2] + 5),
            (short) (contentBounds[3] - 25)
        });
        measureContent();

        if (clickAction == 3) {
            clickAction = 1;
        } else if (clickAction == 4) {
            if (hasActiveReward) {
                clickAction = 2;
            } else {
                clickAction = 1;
            }
        }
    }

    /**
     * Draws the daily page as one column of wrapped text, clipped to the content area and shifted
     * by the gauge value at index 5. Each draw call's return value is the y where the next block
     * starts.
     */
    static void drawDailyPage() {
        int[] clipCache = GraphicsFacade.getClipBounds();
        int startY = contentBounds[1] + GraphicsFacade.getFontHeight();

        GraphicsFacade.setClip(contentBounds[0], contentBounds[1] + 20,
                contentBounds[2] + 10, contentBounds[3] - 20);
        WidgetManager.draw("lable_menu");
        GaugeRegistry.draw("activedegree", contentBounds[0] + contentBounds[2] + 5,
                startY, contentBounds[3] - 25);

        int up = GaugeRegistry.getValues("activedegree")[5];
        short x = contentBounds[0];
        // Scroll shift: a gauge value of 0 starts the text at startY + 5, and a value of 25 starts
        // it at startY - 20.
        int y = startY - (up - 5);

        GraphicsFacade.setColor(16776960);
        // The score is drawn first, offset right by the width of heading 0, so the two share a
        // line.
        GraphicsFacade.drawWrappedTextEndY(currentDegree + "", GraphicsFacade.stringWidth(rewardTitles[0]) + x,
                y, x, startY, lineHeight, contentBounds[3] - 20);

        GraphicsFacade.setColor(11203302);
        int nextY = GraphicsFacade.drawWrappedTextEndY(rewardTitles[0], x, y, x, startY,
                lineHeight, contentBounds[3] - 20);
        nextY = GraphicsFacade.drawWrappedTextEndY(rewardTitles[1], x, nextY, x, startY,
                lineHeight, contentBounds[3] - 20);

        GraphicsFacade.setColor(3334546);
        nextY = GraphicsFacade.drawWrappedTextEndY(rewardTitles[2], x, nextY, x, startY,
                lineHeight, contentBounds[3] - 20);

        GraphicsFacade.setColor(11203302);
        for (int i = 0; i < activeThresholds.length; i++) {
            // Claimed entries, with state above 0, get mark 7981 placed 10 pixels past the label's
            // width.
            if (activeRewardStates[i] > 0) {
                ResHub.drawRes(7981,
                        GraphicsFacade.stringWidth(TextRes.get(2309, "di_\u8fbe\u6210", (String[][]) null) + activeThresholds[i] + TextRes.get(2310, "di_\u6d3b\u8dc3", (String[][]) null)) + x + 10,
                        nextY, 0);
            }
            int activeY = GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(2309, "di_\u8fbe\u6210", (String[][]) null) + activeThresholds[i] + TextRes.get(2310, "di_\u6d3b\u8dc3", (String[][]) null),
                    x, nextY, x, startY, lineHeight, contentBounds[3] - 20);
            nextY = GraphicsFacade.drawWrappedTextEndY(activeRewardNames[i], x, activeY,
                    x, startY, lineHeight, contentBounds[3] - 20);
        }

        GraphicsFacade.setColor(3334546);
        nextY = GraphicsFacade.drawWrappedTextEndY(rewardTitles[3], x, nextY, x, startY,
                lineHeight, contentBounds[3] - 20);

        GraphicsFacade.setColor(11203302);
        for (int i = 0; i < dailyRewardTable.length; i++) {
            int y1 = GraphicsFacade.drawWrappedTextEndY(dailyRewardTable[i][0], x, nextY, x, startY,
                    lineHeight, contentBounds[3] - 20);
            nextY = GraphicsFacade.drawWrappedTextEndY(
                    dailyRewardTable[i][1] + "   " + dailyRewardTable[i][2], x, y1, x, startY,
                    lineHeight, contentBounds[3] - 20);
        }

        for (int i = 0; i < activeRewardTable.length; i++) {
            int y1 = GraphicsFacade.drawWrappedTextEndY(activeRewardTable[i][0], x, nextY, x, startY,
                    lineHeight, contentBounds[3] - 20);
            ResHub.drawRes(7981,
                    GraphicsFacade.stringWidth(activeRewardTable[i][1] + "   " + activeRewardTable[i][2]) + x + 10,
                    y1, 0);
            nextY = GraphicsFacade.drawWrappedTextEndY(
                    activeRewardTable[i][1] + "   " + activeRewardTable[i][2], x, y1, x, startY,
                    lineHeight, contentBounds[3] - 20);
        }

        // The clip is restored before the reward button, which lies below the content area.
        GraphicsFacade.setClip(clipCache[0], clipCache[1], clipCache[2], clipCache[3]);
        if (hasActiveReward) {
            TipDialog.drawCenteredIcon(signBtnBounds[0], signBtnBounds[1], 8, signBtnBounds[2],
                    2639, clickAction == 2);
        }
    }

    /**
     * Resets the "activedegree" gauge to the content rectangle and remeasures for the current
     * tabIndex.
     */
    static void initActiveLayout() {
        int buttonWidth = rowHeight * 2 + 40;
        GaugeRegistry.remove("activedegree");
        GaugeRegistry.register("activedegree", new short[]{
            contentBounds[0],
            contentBounds[1],
            (short) (contentBounds[2] + 5),
            (short) (contentBounds[3] - 25)
        });
        measureContent();
    }

    /**
     * Draws the sign-in page: summary lines, the make-up button inline in the text flow, then the
     * milestone list with claimed marks. The fixed sign-in button is drawn after the clip is
     * restored.
     */
    static void drawActivePage() {
        int[] clipCache = GraphicsFacade.getClipBounds();
        int startY = contentBounds[1] + GraphicsFacade.getFontHeight();

        GraphicsFacade.setClip(contentBounds[0], contentBounds[1] + 20,
                contentBounds[2] + 10, contentBounds[3] - 20);
        WidgetManager.draw("lable_menu");
        GaugeRegistry.draw("activedegree", contentBounds[0] + contentBounds[2] + 5,
                startY, contentBounds[3] - 25);

        GraphicsFacade.setColor(11203302);
        short x = contentBounds[0];
        int up = GaugeRegistry.getValues("activedegree")[5];
        int y = startY - (up - 5);

        int y1 = GraphicsFacade.drawWrappedTextEndY(signLabels[0], x, y, x, startY,
                lineHeight, contentBounds[3] - 20);
        int y2 = GraphicsFacade.drawWrappedTextEndY(monthRewardTitle, x, y1, x, startY,
                lineHeight, contentBounds[3] - 20);
        int y3 = GraphicsFacade.drawWrappedTextEndY(
                signLabels[1] + monthSignCount + "次，", x, y2, x, startY,
                lineHeight, contentBounds[3] - 20);
        int y4 = GraphicsFacade.drawWrappedTextEndY(
                signLabels[3] + makeupTimes + "次。", x, y3, x, startY,
                lineHeight, contentBounds[3] - 20);

        // The make-up sign button follows the text it belongs to
        lateSignBounds[1] = (short) y4;
        // The value returned by drawCenteredIcon is added to y4, so the following text resumes
        // below the button.
        int iconY = TipDialog.drawCenteredIcon(lateSignBounds[0], y4, 8, lateSignBounds[2],
                7978, clickAction == 3);
        iconY += y4;

        GraphicsFacade.setColor(3334546);
        iconY = GraphicsFacade.drawWrappedTextEndY(signLabels[4], x, iconY, x, startY,
                lineHeight, contentBounds[3] - 20);

        GraphicsFacade.setColor(11203302);
        for (int i = 0; i < rewardNames.length; i++) {
            if (rewardClaimed[i] > 0) {
                ResHub.drawRes(7981,
                        GraphicsFacade.stringWidth(milestoneDays[i] + TextRes.get(2318, "di_\u6b21\u7b7e\u5230\u5956\u52b1", (String[][]) null)) + x + 10,
                        iconY, 0);
            }
            int dayY = GraphicsFacade.drawWrappedTextEndY(milestoneDays[i] + TextRes.get(2318, "di_\u6b21\u7b7e\u5230\u5956\u52b1", (String[][]) null), x, iconY,
                    x, startY, lineHeight, contentBounds[3] - 20);
            iconY = GraphicsFacade.drawWrappedTextEndY(rewardNames[i], x, dayY, x, startY,
                    lineHeight, contentBounds[3] - 20);
        }

        GraphicsFacade.setClip(clipCache[0], clipCache[1], clipCache[2], clipCache[3]);
        TipDialog.drawCenteredIcon(activeRewardBounds[0], activeRewardBounds[1], 8, activeRewardBounds[2],
                7980, clickAction == 4);
    }

    /**
     * Sums the heights the current tab will draw, starting from one font height, and sets that sum
     * as the gauge range with the list width. The gauge values at indices 5 and 6 are reset to 0,
     * so the page redraws from its unshifted start.
     */
    static void measureContent() {
        int sum = GraphicsFacade.getFontHeight();
        int lineCount = sum;

        if (tabIndex == 0) {
            lineCount = sum + TipDialog.measureWrappedHeight(rewardTitles[0], lineHeight)
                    + TipDialog.measureWrappedHeight(rewardTitles[1], lineHeight)
                    + TipDialog.measureWrappedHeight(rewardTitles[2], lineHeight);

            for (int i = 0; i < activeThresholds.length; i++) {
                lineCount += TipDialog.measureWrappedHeight(TextRes.get(2309, "di_\u8fbe\u6210", (String[][]) null) + activeThresholds[i] + TextRes.get(2310, "di_\u6d3b\u8dc3", (String[][]) null), lineHeight)
                        + TipDialog.measureWrappedHeight(activeRewardNames[i], lineHeight);
            }

            lineCount += TipDialog.measureWrappedHeight(rewardTitles[3], lineHeight);
            for (int i = 0; i < dailyRewardTable.length; i++) {
                lineCount += TipDialog.measureWrappedHeight(dailyRewardTable[i][0], lineHeight)
                        + TipDialog.measureWrappedHeight(dailyRewardTable[i][1], lineHeight);
            }

            for (int i = 0; i < activeRewardTable.length; i++) {
                lineCount += TipDialog.measureWrappedHeight(activeRewardTable[i][0], lineHeight)
                        + TipDialog.measureWrappedHeight(activeRewardTable[i][1], lineHeight);
            }
        } else if (tabIndex == 1) {
            lineCount = sum + TipDialog.measureWrappedHeight(signLabels[0], lineHeight)
                    + TipDialog.measureWrappedHeight(monthRewardTitle, lineHeight)
                    + TipDialog.measureWrappedHeight(signLabels[1] + monthSignCount + "次，", lineHeight)
                    + TipDialog.measureWrappedHeight(signLabels[3], lineHeight)
                    + lateSignBounds[3]
                    + TipDialog.measureWrappedHeight(signLabels[4], lineHeight);

            for (int i = 0; i < rewardNames.length; i++) {
                lineCount += TipDialog.measureWrappedHeight(milestoneDays[i] + "", lineHeight)
                        + TipDialog.measureWrappedHeight(rewardNames[i], lineHeight);
            }
        }

        GaugeRegistry.getValues("activedegree")[5] = 0;
        GaugeRegistry.getValues("activedegree")[6] = 0;
        GaugeRegistry.setRange("activedegree", listBounds[2], lineCount);
    }

    /**
     * Marks award type 7, shows a waiting dialog, and queues packet 25090 with an empty payload.
     */
    public static void requestSignIn() {
        AchievementTaskScreen.setAwardType((byte) 7);
        TipDialog.showWaiting(TextRes.get(2323, "di_\u6b63\u5728\u8bf7\u6c42\u7b7e\u5230", (String[][]) null));
        DataReader.begin("qiandao");
        byte[] payload = DataReader.toBytes("qiandao");
        DataReader.release("qiandao");
        PacketQueue.add((short) 25090, payload);
    }

    /**
     * Marks award type 6 and queues packet 25092 carrying a short and two bytes, in order:
     * makeupId, makeupType and makeupIndex.
     */
    public static void requestMakeup() {
        AchievementTaskScreen.setAwardType((byte) 6);
        TipDialog.showWaiting(TextRes.get(2320, "di_\u6b63\u5728\u8bf7\u6c42\u8865\u7b7e", (String[][]) null));
        DataReader.begin("buqian");
        DataReader.writeShort("buqian", makeupId);
        DataReader.writeByte("buqian", makeupType);
        DataReader.writeByte("buqian", (byte) makeupIndex);
        byte[] payload = DataReader.toBytes("buqian");
        DataReader.release("buqian");
        PacketQueue.add((short) 25092, payload);
    }

    /**
     * Does its work once, on the third call after load. firstLoad is cleared then, so later calls
     * only count. It reopens the screen when the stored date differs from the server date or the
     * stored flag is set, and otherwise fetches the data silently.
     */
    public static void tickPoll() {
        pollTicks++;
        if (pollTicks >= 3) {
            pollTicks = 0;
            if (firstLoad) {
                pollTicks = 0;
                firstLoad = false;
                // With no store or no record, these zero defaults are what the current date is
                // compared against.
                int oldDay = 0, oldMonth = 0, oldYear = 0;
                boolean oldHasReward = false;

                // Reads the date and flag stored by saveKingData
                if (DataReader.storeExists(KING_ACTIVEDEGREE_KEY)) {
                    DataReader.openStore(KING_ACTIVEDEGREE_KEY);
                    if (DataReader.hasRecord(KING_ACTIVEDEGREE_KEY, 1)) {
                        byte[] blockData = DataReader.readRecord(KING_ACTIVEDEGREE_KEY, 1);
                        if (blockData != null) {
                            DataReader.openReader(blockData, KING_ACTIVEDEGREE_KEY);
                            oldDay = DataReader.readInt(KING_ACTIVEDEGREE_KEY);
                            oldMonth = DataReader.readInt(KING_ACTIVEDEGREE_KEY);
                            oldYear = DataReader.readInt(KING_ACTIVEDEGREE_KEY);
                            oldHasReward = DataReader.readBoolean(KING_ACTIVEDEGREE_KEY);
                            DataReader.release(KING_ACTIVEDEGREE_KEY);
                        }
                    }
                    DataReader.closeStore(KING_ACTIVEDEGREE_KEY);
                }

                long now = GameFlow.serverClock();
                int currentDay = ScreenInfo.getCalendarField(now, 1);
                int currentMonth = ScreenInfo.getCalendarField(now, 2);
                int currentYear = ScreenInfo.getCalendarField(now, 5);

                // A new day, or a flag set in the stored record, forces the reopen path.
                if (currentDay != oldDay || currentMonth != oldMonth || currentYear != oldYear) {
                    needsKingSync = true;
                } else if (oldHasReward) {
                    needsKingSync = true;
                } else {
                    needsKingSync = false;
                }

                // Reopen path: saves today's date, asks initLayout for the second tab through
                // pageMode 1, and reloads so the reply switches GameFlow to state 80.
                if (needsKingSync) {
                    needsKingSync = false;
                    canExit = false;
                    pageMode = 1;
                    saveKingData();
                    resetAndReload(false);
                } else {
                    requestDailyData(false);
                }
            }
        }
    }

    /**
     * Writes day, month, year and the needsKingSync flag as record 1 of the "king_activedegree"
     * store, in the order tickPoll reads them back.
     */
    public static void saveKingData() {
        long now = GameFlow.serverClock();
        int currentDay = ScreenInfo.getCalendarField(now, 1);
        int currentMonth = ScreenInfo.getCalendarField(now, 2);
        int currentYear = ScreenInfo.getCalendarField(now, 5);

        DataReader.begin(KING_ACTIVEDEGREE_KEY);
        DataReader.writeInt(KING_ACTIVEDEGREE_KEY, currentDay);
        DataReader.writeInt(KING_ACTIVEDEGREE_KEY, currentMonth);
        DataReader.writeInt(KING_ACTIVEDEGREE_KEY, currentYear);
        DataReader.writeBoolean(KING_ACTIVEDEGREE_KEY, needsKingSync);
        byte[] record = DataReader.toBytes(KING_ACTIVEDEGREE_KEY);
        DataReader.release(KING_ACTIVEDEGREE_KEY);

        DataReader.openStore(KING_ACTIVEDEGREE_KEY);
        DataReader.writeRecord(KING_ACTIVEDEGREE_KEY, 1, record);
        DataReader.closeStore(KING_ACTIVEDEGREE_KEY);
    }
}
