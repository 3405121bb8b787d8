/*
 * Runs a three-tab list screen drawn over the city scene. loadData parses a server payload into
 * parallel item arrays, switches the game state, lays out the panel and enters list mode 1. Each
 * frame, updateMode routes input and updateFrame draws, both keyed on the shared mode field: 1 is
 * the tab list, 2 the activity detail or its guide animation, 3 the task detail, 4 the
 * growth-guide detail and 5 a re-request. A tab change only clears the rows and sets
 * selectionChanged; handleListState later rebuilds the list, and a chosen row or button opens a
 * detail mode or hands off through handleAction.
 */
package unnamed;

import valneRen.game.RoleManager;

/**
 * Banyou screen: a tabbed list of activities, tasks and growth guides,
 * each with its own detail view.
 */
public class BanyouListScreen {
    /**
     * Base height for the small-screen layout: 240 or 320, chosen in layout, and used only there
     * to derive panelHeight.
     */
    static int screenHeight;
    /**
     * Panel geometry written by layout. drawBanyouList, drawCandoDetail and drawGrowupDetail shift
     * panelY while drawing the title box and must restore it, because button and list positions
     * are computed from it.
     */
    static int panelWidth;
    static int panelHeight;
    static int panelX;
    static int panelY;
    /**
     * Panel top plus the height of frame style 9.
     */
    static int contentY;
    static int buttonWidth;
    static int helpButtonWidth;
    /**
     * Height of header image 3820 plus 4 pixels; every list and detail rectangle is offset by it.
     */
    static int headerHeight;
    static int footerHeight;
    /**
     * Height left for the list once the header, the tab row, one button line, 5 pixels and
     * layoutOffset are subtracted from panelHeight.
     */
    static int listAreaHeight;
    /**
     * Current tab: 0 lists itemCodes as activities, 1 lists itemKeys as tasks, 2 lists itemNames
     * as growth guides. Left and right keys keep it within 0..2.
     */
    static int tabIndex;
    /**
     * Tab hit rectangles as {x, y, width, height}, built by layoutRects and tested with
     * ViewBridge.pressKey.
     */
    static short[] leftTabRect;
    static short[] midTabRect;
    static short[] rightTabRect;
    /**
     * List box as {x, y, width, height}, rebuilt by each init*Buttons method; drawListRow clamps
     * wrapped text to its top and bottom edges.
     */
    static short[] listRect;

    static String titleText;
    /**
     * Activity codes for tab 0, indexed by selectedIndex, and also the keys for ActivityTable and
     * ScriptResourceManager lookups.
     */
    static short[] itemCodes;
    /**
     * Task keys for tab 1, matched against AchievementTaskScreen.taskIds groups 1 and 0.
     */
    static long[] itemKeys;
    /**
     * Names and descriptions of tab 2, read in pairs, so both arrays always have the same length.
     */
    static String[] itemNames;
    static String[] itemDescs;
    /**
     * Task group per tab-1 row: drawCandoRow sets 1 when the key is in taskIds[1] and 0 when it is
     * in taskIds[0]. handleListState reads it to open the task, so a row is drawn before it can be
     * chosen.
     */
    static byte[] itemFlags;

    /**
     * When true, the next updateFrame paints the full-screen background; updateMode also sets it
     * when a timed tip closes.
     */
    public static boolean loaded;
    static byte mode;
    /**
     * Focus within list mode: 1 means the rows have it, 2 means the button row (comListStore) has
     * it.
     */
    static int listMode;

    static final byte STEP_ONE = 1;
    static final byte STEP_TWO = 2;
    static final byte STEP_THREE = 3;
    static final byte STEP_FOUR = 4;
    static final byte STEP_FIVE = 5;

    /**
     * Names under which MenuManager, ListWidget and GaugeRegistry keep the state of each widget,
     * so the same name must be used to build, poll and draw it.
     */
    static String comListStore = "comlistbanyou";
    static String listStore = "listbanyou";
    static String bakImageStore = "banyoubakimage";
    static String comCandoStore = "comcandodetail";
    static String infoCandoStore = "infocandodetail";
    static String comGrowupStore = "comgrowup";
    static String infoGrowupStore = "infogrowup";

    /**
     * Visible height of the detail description area, set by openCandoDetail or openGrowupDetail.
     */
    static int listHeight;
    /**
     * Wrapped height of the open description; when it is at least listHeight - 4 the text scrolls
     * and can take focus.
     */
    static int contentHeight;
    /**
     * Activity detail focus: 0 means the scrolling text, 1 means the command row. detailChoice is
     * that row's cursor: 0 checkbox, 1 go now, 2 guide animation, 3 return.
     */
    static int detailState;
    static int detailChoice;
    /**
     * Checkbox state shown in the activity detail; it is persisted per item code through
     * ScriptResourceManager.
     */
    static boolean hideHint;
    /**
     * Growth detail focus (0 text, 1 buttons) and button cursor (0 help, 1 return), mirroring
     * detailState and detailChoice.
     */
    static int growupState;
    static int growupChoice;
    /**
     * Set by every tab switch and consumed once by handleListState, which rebuilds the list for
     * tabIndex.
     */
    static boolean selectionChanged;
    /**
     * True while tab 1 is shown but AchievementTaskScreen.taskIds is still null; handleListInput
     * builds the task rows once the ids arrive.
     */
    static boolean waitingForNet;
    static int selectedIndex;

    /**
     * Queues packet code 4130 on PacketQueue with an empty payload.
     */
    public static void sendListRequest() {
        byte[] payload = new byte[0];
        PacketQueue.add((short) 4130, payload);
    }

    /**
     * Clearing the cached task ids makes tab 1 request them again the next time it is opened.
     */
    public static void startNetRequest() {
        AchievementTaskScreen.taskIds = null;
        TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
        sendListRequest();
    }

    public static void setMode(byte targetMode) {
        mode = targetMode;
    }

    /**
     * Type 0 shows a confirm box, 1 a waiting box and 2 a prompt; any other type shows nothing,
     * but the dialog is still marked inactive and re-laid out. layoutWidth is set first so the box
     * matches the panel width.
     */
    static void showDialog(byte type, String message) {
        TipDialog.layoutWidth = panelWidth;
        if (type == 0) {
            TipDialog.showConfirm(message);
        } else if (type == 1) {
            TipDialog.showWaiting(message);
        } else if (type == 2) {
            TipDialog.showPrompt(message, 0);
        }

        TipDialog.dialogActive = false;
        TipDialog.refreshLayout();
    }

    /** Draw an activity row with its icon and name. */
    static void drawListRow(int index, int x, int y, int width, int height, boolean focused) {
        // Draws icon frame 3788 at the left of the row and centres the activity icon inside it.
        // The icon comes from ActivityTable, or resource 3814 when the lookup gives -1; e.g. a
        // 40-wide frame with a 32-wide icon puts the icon 4 pixels in.
        int iconW = ResHub.getImageWidth(3788, 0);
        int iconH = ResHub.getImageHeight(3788, 0);
        short resId;
        if (ActivityTable.getItemValue(itemCodes[index]) != -1) {
            resId = ActivityTable.getItemValue(itemCodes[index]);
        } else {
            resId = 3814;
        }

        int resW = ResHub.getImageWidth(resId, 0);
        int resH = ResHub.getImageHeight(resId, 0);
        ResHub.drawRes(3788, x + 5, y + (height - iconH) / 2, 0);
        ResHub.drawRes(resId, x + 5 + (iconW - resW) / 2, y + (height - resH) / 2, 0);

        // A name that fits beside the icon is drawn on one vertically centred line; otherwise it
        // is wrapped, starting 5 pixels below the row top.
        if (width - iconW - 5 > GraphicsFacade.stringWidth(ActivityTable.getItemName(itemCodes[index]))) {
            TipDialog.drawTextLine(ActivityTable.getItemName(itemCodes[index]), x + 5 + iconW + 5, y + (height - UiState.fontHeight) / 2, 0, focused ? 0x21FFE7 : 0xAB27D);
        } else {
            GraphicsFacade.setColor(focused ? 0x21FFE7 : 0xAB27D);
            // The wrap clip starts no higher than the list top and ends no lower than the list
            // bottom. E.g. listRect y 100, height 200, row y 280, height 54: 285 + 54 exceeds 300,
            // so the height passed is 300 - 285 = 15.
            GraphicsFacade.drawWrappedTextEndY(ActivityTable.getItemName(itemCodes[index]), x + 5 + iconW + 5, y + 5, x + 5 + iconW + 5, y + 5 < listRect[1] ? (int) listRect[1] : y + 5, width - iconW - 10, y + 5 + height > listRect[1] + listRect[3] ? listRect[3] + listRect[1] - (y + 5) : height);
        }
    }

    static void drawPanelFrame(String iconText) {
        // Outer panel frame in style 4, covering the whole panel rectangle.
        TipDialog.drawPanel9(4, panelX, panelY, panelWidth, panelHeight);
    }

    /** Open the screen that belongs to the given activity. */
    public static void handleAction(short itemType) {
        // Branches on the activity's type from ActivityTable; types 1 to 16 each set a game state
        // and prepare the target panel, and any other type does nothing.
        if (ActivityTable.getItemType(itemType) == 1) {
            CopyerScreen.reloadScene(2);
        } else if (ActivityTable.getItemType(itemType) == 2) {
            GameFlow.setState(15);
            ExpeditionPanel.initLayout();
            ExpeditionPanel.attackRound = 0;
            // Opens the expedition range around city 0's map position, using that position's
            // weight and quota from RecordTable.
            ExpeditionPanel.openRange(1, RecordTable.getWeight(CityData.getPosition(0)), RecordTable.getQuota(CityData.getPosition(0)));
        } else if (ActivityTable.getItemType(itemType) == 3) {
            GameLoader.setPendingSaveId(CityData.getCityId(0));
            GameLoader.startScene(0);
        } else if (ActivityTable.getItemType(itemType) == 4) {
            GameFlow.setState(15);
            ExpeditionPanel.prepareBattle(CityData.getCityId(0));
        } else if (ActivityTable.getItemType(itemType) == 5) {
            GameFlow.setState(8);
            CountryPanel.reset();
        } else if (ActivityTable.getItemType(itemType) == 6) {
            FiefPanel.setFief(CityData.getCityId(0));
            GameFlow.setState(12);
            FiefPanel.reset();
            WidgetManager.select("fTab", 2);
            FamousGeneralPanel.sendAddPoint(0);
            // The waiting box covers the general point request sent just before.
            TipDialog.showWaiting(TextRes.get(51, "di_提示招募将领", null));
        } else if (ActivityTable.getItemType(itemType) == 7) {
            GameFlow.setState(42);
            RoleManager.init();
            WidgetManager.select("role", 3);
            RoleManager.currentPanel = 8;
            RoleManager.pendingAction = 0;
            RoleManager.initTreasureList();
        } else if (ActivityTable.getItemType(itemType) == 8) {
            // Type 8 only recentres the city view on the first record's cell, at 64 pixels per
            // unit, and shows a loading box; the game state is left unchanged.
            CityScene.centerView(RecordTable.getWeight(RecordTable.getIds()[0]) * 64, RecordTable.getQuota(RecordTable.getIds()[0]) * 64);
            showDialog((byte) 1, TextRes.get(1463, "di_联网地图加载", null));
        } else if (ActivityTable.getItemType(itemType) == 9) {
            GameFlow.setState(12);
            FiefPanel.setFief(CityData.getCityId(0));
            FiefPanel.reset();
            WidgetManager.select("fTab", 4);
        } else if (ActivityTable.getItemType(itemType) == 10) {
            GameFlow.setState(22);
            AchievementTaskScreen.open();
        } else if (ActivityTable.getItemType(itemType) == 11) {
            // Type 11 scans the player's cities in order and stops at the first one whose academy
            // exists and whose building slot state is neither 2 nor 3; idx then points at that
            // city.
            long[] cityKeys = CityData.getCityIds();
            boolean found = false;
            int idx = 0;
            for (; idx < cityKeys.length; idx++) {
                if (CityData.getAcademyId(CityData.indexOf(cityKeys[idx])) != -1
                        && CityData.getSlotState(CityData.indexOf(cityKeys[idx]), CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(cityKeys[idx]))))
                        != 2
                        && CityData.getSlotState(CityData.indexOf(cityKeys[idx]), CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(cityKeys[idx]))))
                        != 3) {
                    found = true;
                    break;
                }
            }

            if (found) {
                GameFlow.setState(42);
                RoleManager.init();
                WidgetManager.select("role", 1);
                RoleManager.currentPanel = 4;
                RoleManager.cityType = 28;
                FiefPanel.setFief(CityData.getCityId(idx));
                FiefPanel.playerSlot = CityData.getBuildingSlot(CityData.getAcademyId(idx));
                FiefPanel.state = 3;
                FiefPanel.buildType = 3;
                FiefPanel.resetMenu();
            } else {
                // No city qualified, so only a confirm box is shown.
                showDialog((byte) 0, TextRes.get(52, "di_提示书院升级", null));
            }
        } else {
            // Types 12 to 15 return right after their setup; type 16 falls through to the end of
            // the method.
            if (ActivityTable.getItemType(itemType) == 12) {
                GameFlow.setState(60);
                BattleScreen.enterBattle(0, 0);
                return;
            }

            if (ActivityTable.getItemType(itemType) == 13) {
                GameFlow.setState(15);
                ExpeditionPanel.attackRound = 1;
                ExpeditionPanel.initLayout();
                ExpeditionPanel.openRange(0, RecordTable.getWeight(CityData.getPosition(0)), RecordTable.getQuota(CityData.getPosition(0)));
                return;
            }

            if (ActivityTable.getItemType(itemType) == 14) {
                GameFlow.setState(8);
                CountryPanel.reset();
                WidgetManager.select("country", 3);
                return;
            }

            if (ActivityTable.getItemType(itemType) == 15) {
                GameFlow.setState(22);
                AchievementTaskScreen.open();
                WidgetManager.select("menu", 1);
                return;
            }

            if (ActivityTable.getItemType(itemType) == 16) {
                GameFlow.setState(66);
                AchievementScreen.enterMode(1);
                AchievementScreen.setSource(3);
            }
        }
    }

    /** Dispatch top-level input by current subflow. */
    public static int updateMode() {
        // A timed tip whose timeout has reached 0 is closed, and loaded is set so the background
        // is repainted.
        boolean canClose = false;
        if (TipDialog.isTipShowing() && TipDialog.pollTimeout() == 0) {
            TipDialog.setTipOpen(false);
            loaded = true;
        }

        // Only list mode can end the screen: a 0 from handleListInput becomes the 0 result. Modes
        // 2 to 4 return to list mode when their handler returns 0.
        if (mode == 1) {
            if (handleListInput() == 0) {
                canClose = true;
            }
        } else if (mode == 2) {
            if (handleSubState() == 0) {
                setMode((byte) 1);
            }
        } else if (mode == 3) {
            if (handleUnitMode() == 0) {
                setMode((byte) 1);
            }
        } else if (mode == 4) {
            if (handleGrowupInput() == 0) {
                setMode((byte) 1);
            }
        } else if (mode == 5 && TipDialog.pollTimeout() >= 0) {
            GameFlow.setState(6);
            CityScene.reloadScreen();
            startNetRequest();
        }

        return canClose ? 0 : -1;
    }

    static void drawCandoRow(int index, int x, int y, int width, int height, boolean focused) {
        // With no task ids yet, tab-1 rows draw nothing; the list stays empty until the ids
        // arrive, so the waiting text shows instead.
        if (AchievementTaskScreen.taskIds == null) {
            return;
        }

        String rowText = "";
        boolean found = false;
        // Group 1 is searched before group 0, so a key present in both is drawn with group 1's
        // title and flag 1.
        for (int i = 0; i < AchievementTaskScreen.taskIds[1].length; i++) {
            if (itemKeys[index] == AchievementTaskScreen.taskIds[1][i]) {
                rowText = AchievementTaskScreen.taskTitles[1][i];
                itemFlags[index] = 1;
                found = true;
                break;
            }
        }

        // A key found in neither group draws an empty title and leaves its flag as it was, 0 on a
        // freshly built list.
        if (!found) {
            for (int i = 0; i < AchievementTaskScreen.taskIds[0].length; i++) {
                if (itemKeys[index] == AchievementTaskScreen.taskIds[0][i]) {
                    rowText = AchievementTaskScreen.taskTitles[0][i];
                    itemFlags[index] = 0;
                    break;
                }
            }
        }

        // The title is centred in the row, with a thin separator box drawn along the row's bottom
        // edge.
        TipDialog.drawTextLine(rowText, x + (width - GraphicsFacade.stringWidth(rowText)) / 2, y + (height - UiState.fontHeight) / 2, 0, focused ? 0x21FFE7 : 0xAB27D);
        TipDialog.drawLabeledBox(x + 3, y + height, 10, width - 8, "", false);
    }

    /**
     * Reads a title, then three independent blocks, each a count byte followed by its items: short
     * codes, long keys, then name and description string pairs.
     */
    public static void loadData(String data) {
        TipDialog.tipShowing = false;
        titleText = DataReader.readString(data);
        int count = DataReader.readByte(data);
        itemCodes = new short[count];
        int i;
        for (i = 0; i < count; i++) {
            itemCodes[i] = DataReader.readShort(data);
        }

        count = DataReader.readByte(data);
        itemKeys = new long[count];
        for (i = 0; i < count; i++) {
            itemKeys[i] = DataReader.readLong(data);
        }

        count = DataReader.readByte(data);
        itemNames = new String[count];
        itemDescs = new String[count];
        for (i = 0; i < count; i++) {
            itemNames[i] = DataReader.readString(data);
            itemDescs[i] = DataReader.readString(data);
        }

        // The current game state is saved as the previous one before switching to state 70.
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(70);
        // layoutRects must come after parsing, because it builds the tab-0 list from
        // itemCodes.length.
        layoutRects();
        setMode((byte) 1);
        loaded = true;
    }

    /**
     * Writes the one short into a named DataReader buffer, takes its bytes, releases the buffer
     * and queues them as packet 4131. All four calls must use the same buffer name.
     */
    public static void saveActivity(short value) {
        DataReader.begin("acitvitybanyou");
        DataReader.writeShort("acitvitybanyou", value);
        byte[] record = DataReader.toBytes("acitvitybanyou");
        DataReader.release("acitvitybanyou");
        PacketQueue.add((short) 4131, record);
    }

    public static void updateFrame() {
        // The city scene is drawn first, so the screen appears over it.
        CityScene.updateFrame();
        if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
            // In layout mode 0 on platform type 1, the whole screen is filled every frame with
            // colour-table entry 2.
            UiState.fillRectangle(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
        }

        // In list mode, or when Platform.getType() is 0, the background fill happens for one frame
        // only; in other modes it repeats every frame.
        if (loaded) {
            if (mode == 1) {
                loaded = false;
            } else if (Platform.getType() == 0) {
                loaded = false;
            }

            // The fill covers the full screen size reported by ScreenInfo.
            UiState.fillRectangle(0, 20, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        if (mode == 1) {
            drawBanyouList();
        } else if (mode == 2) {
            drawSubState();
        } else if (mode == 3) {
            drawUnitMode();
        } else if (mode == 4) {
            drawGrowupDetail();
        } else if (mode == 5) {
            TipDialog.drawTipBox();
        }

        // An open tip is drawn after the mode's content, so it stays on top.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Same row style as tab 1: centred name and bottom separator, but with the separator 6 pixels
     * narrower than the row instead of 8.
     */
    static void drawGrowupRow(int index, int x, int y, int width, int height, boolean focused) {
        TipDialog.drawTextLine(itemNames[index], x + (width - GraphicsFacade.stringWidth(itemNames[index])) / 2, y + (height - UiState.fontHeight) / 2, 0, focused ? 0x21FFE7 : 0xAB27D);
        TipDialog.drawLabeledBox(x + 3, y + height, 10, width - 6, "", false);
    }

    /**
     * Set to -3 by layoutRects; rectangles that subtract it move 3 pixels down, and heights that
     * add it shrink by 3.
     */
    static int layoutOffset;
    /**
     * Activity detail phase: 1 shows the detail text and commands, 2 plays the guide animation.
     */
    static byte subState;
    static final byte FLAG_LOW = 1;
    static final byte FLAG_HIGH = 2;

    /**
     * Derives the panel rectangle. The scaled branch runs only when both UiState dimensions exceed
     * 320; any smaller screen gets the fixed 221-wide panel.
     */
    static void layout() {
        if (CopyerScreen.isSmallScreen()) {
            screenHeight = 240;
        } else {
            screenHeight = 320;
        }

        if (UiState.screenWidth > 240 && UiState.screenHeight > 240 && UiState.screenWidth > 320 && UiState.screenHeight > 320) {
            // E.g. a 480x640 screen gives width (480+176)*100/320 = 205 and height
            // (640+208)*185/340 = 461, which the cap then cuts to 350, so panelY is (640-350)/2 =
            // 145.
            panelWidth = (ScreenInfo.getWidth() + 176) * 100 / 320;
            panelHeight = (ScreenInfo.getHeight() + 208) * 185 / 340;
            // The comparison is parsed as ((240 - panelWidth) / 2 + width) > 240: the panel is
            // centred when that holds and placed at x 0 otherwise. E.g. width 480, panelWidth 205
            // gives 497 > 240, so x = 137.
            panelX = (240 - panelWidth) / 2 + ScreenInfo.getWidth() > 240 ? (ScreenInfo.getWidth() - panelWidth) / 2 : 0;
            if (panelHeight > 350) {
                panelHeight = 350;
            }

            panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
            contentY = panelY + TipDialog.getFrameHeight(9);
            buttonWidth = 50;
            helpButtonWidth = 70;
        } else {
            panelWidth = 221;
            // Small screens use nearly the full base height: 238 or 318.
            panelHeight = screenHeight - 2;
            panelX = (240 - panelWidth) / 2 + ScreenInfo.getWidth() > 240 ? (ScreenInfo.getWidth() - panelWidth) / 2 : 0;
            panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
            contentY = panelY + TipDialog.getFrameHeight(9);
            buttonWidth = 50;
            helpButtonWidth = 70;
        }
    }

    /**
     * Fixes header and tab-row sizes, places three equal tabs below the header and builds the
     * tab-0 list. It must run before any init*Buttons call, since those read these fields.
     */
    static void layoutRects() {
        layout();
        layoutOffset = -3;
        headerHeight = ResHub.getImageHeight(3820, 0) + 4;
        int tabWidth = ResHub.getImageWidth(3789, 0);
        int tabHeight = ResHub.getImageHeight(3789, 0);
        footerHeight = tabHeight + 2;
        // E.g. panelHeight 238, header 40, footer 32 and line height 20 give 238 - 40 - 32 - 20 -
        // 5 - 3 = 138.
        listAreaHeight = panelHeight - headerHeight - footerHeight - UiState.lineHeight - 5 + layoutOffset;
        // Four equal gaps surround three tabs. E.g. panelWidth 221 and tabWidth 60 give gap 10, so
        // the tabs start at panelX + 10, + 80 and + 150.
        int gap = (panelWidth - tabWidth * 3) / 4;
        int footerY = (footerHeight - tabHeight) / 2;
        // With footerY equal to 1 and layoutOffset -3, every tab top works out to panelY +
        // headerHeight + 3, just under the header.
        leftTabRect = new short[]{(short) (panelX + gap), (short) (panelY + footerY + headerHeight + 1 - 3 - layoutOffset + 1), (short) tabWidth, (short) tabHeight};
        midTabRect = new short[]{(short) (panelX + gap * 2 + tabWidth), (short) (panelY + footerY + headerHeight + 1 - 3 - layoutOffset + 1), (short) tabWidth, (short) tabHeight};
        rightTabRect = new short[]{(short) (gap * 3 + panelX + tabWidth * 2), (short) (panelY + footerY + headerHeight + 1 - 3 - layoutOffset + 1), (short) tabWidth, (short) tabHeight};
        initListButtons();
        tabIndex = 0;
    }

    /**
     * Handles one frame of tab-list input. It returns -1 until the timer reports 2 or a key or
     * widget result marks the frame handled; then handleListState decides the result.
     */
    static int handleListInput() {
        boolean handled = false;
        // Task ids requested earlier have arrived while tab 1 was waiting, so its rows are built
        // now.
        if (tabIndex == 1 && AchievementTaskScreen.taskIds != null && waitingForNet) {
            waitingForNet = false;
            initKeyListButtons();
        }

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // A tap on another tab clears the rows, starts the timer and flags the switch, then
            // returns at once. The list is rebuilt in handleListState once checkTimer reports 2 on
            // a later frame.
            if (tabIndex != 0 && ViewBridge.pressKey(1, leftTabRect[0], leftTabRect[1], leftTabRect[2], leftTabRect[3])) {
                ListWidget.clearRows(listStore);
                TipDialog.markTimer();
                tabIndex = 0;
                selectionChanged = true;
                ViewBridge.resetInput();
                return -1;
            }

            if (tabIndex != 1 && ViewBridge.pressKey(1, midTabRect[0], midTabRect[1], midTabRect[2], midTabRect[3])) {
                ListWidget.clearRows(listStore);
                TipDialog.markTimer();
                tabIndex = 1;
                selectionChanged = true;
                ViewBridge.resetInput();
                return -1;
            }

            if (tabIndex != 2 && ViewBridge.pressKey(1, rightTabRect[0], rightTabRect[1], rightTabRect[2], rightTabRect[3])) {
                ListWidget.clearRows(listStore);
                TipDialog.markTimer();
                tabIndex = 2;
                selectionChanged = true;
                ViewBridge.resetInput();
                return -1;
            }

            // Key 4 steps one tab left and key 8 one tab right, stopping at tabs 0 and 2. The rows
            // are cleared and rebuilt even when the tab cannot move, because handled routes
            // straight to handleListState.
            if (ViewBridge.isKeyDown(4)) {
                ListWidget.clearRows(listStore);
                if (tabIndex > 0 && tabIndex < 3) {
                    tabIndex--;
                }

                selectionChanged = true;
                ViewBridge.resetInput();
                handled = true;
            } else if (ViewBridge.isKeyDown(8)) {
                ListWidget.clearRows(listStore);
                if (tabIndex >= 0 && tabIndex < 2) {
                    tabIndex++;
                }

                selectionChanged = true;
                ViewBridge.resetInput();
                handled = true;
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                listMode = 2;
                if (tabIndex == 2) {
                    MenuManager.setCursor(comListStore, 1);
                }

                ViewBridge.resetInput();
            } else if (tabIndex == 2 && ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                listMode = 2;
                MenuManager.setCursor(comListStore, 0);
                ViewBridge.resetInput();
            } else if (listMode == 2 && MenuManager.getCursor(comListStore) == 0 && ViewBridge.isKeyDown(1)) {
                listMode = 1;
                ViewBridge.resetInput();
            }

            // The button row is polled with mode 3 while it has focus and mode 2 otherwise. A
            // result ending in "1" moves focus to the row; one ending in "2" counts as a button
            // choice.
            String action = MenuManager.pollLine(comListStore, listMode == 2 ? 3 : 2);
            if (action.endsWith("1")) {
                ViewBridge.resetInput();
                listMode = 2;
            } else if (action.endsWith("2")) {
                listMode = 2;
                handled = true;
            }

            // An empty list cannot take focus, so focus is forced to the buttons.
            if (ListWidget.getCount(listStore) <= 0 && listMode == 1) {
                listMode = 2;
            } else {
                // A hit equal to the row count moves focus past the last row to the buttons. A hit
                // at or below -100 gives focus back to the rows, and one of 10000 or more is a row
                // choice, handled this frame.
                int hit = ListWidget.update(listStore, listMode != 1 ? 2 : 3);
                selectedIndex = ListWidget.getSelected(listStore);
                if (hit == ListWidget.getCount(listStore) && listMode == 1) {
                    listMode = 2;
                    ViewBridge.resetInput();
                } else if (hit <= -100) {
                    listMode = 1;
                } else if (hit >= 10000) {
                    listMode = 1;
                    ViewBridge.resetInput();
                    handled = true;
                } else if (hit == -1) {
                    ViewBridge.resetInput();
                }
            }
        }

        // A frame counts when the timer reports 2 or something above set handled.
        return timerState != 2 && !handled ? -1 : handleListState();
    }

    /** Draw the title, the three tabs and the list of the current tab. */
    static void drawBanyouList() {
        // Draws the title box beside the header icon, the rows of the current tab with their
        // scroll bar, a focus frame on the selected row and finally the three tab images.
        drawPanelFrame(TextRes.get(54, "di_标题伴游", null));
        MenuManager.drawList(comListStore, listMode == 2, false);

        short boxX = listRect[0];
        short boxY = listRect[1];
        short boxWidth = listRect[2];
        short boxHeight = listRect[3];
        int headerIconW = ResHub.getImageWidth(3820, 0);
        int headerIconH = ResHub.getImageHeight(3820, 0);
        int titleHeight = UiState.fontHeight * 2 + 5;

        // panelY is moved temporarily so the title box lines up with the header icon; it is
        // restored after the title.
        panelY = (ScreenInfo.getHeight() - panelHeight) / 2 + (headerIconH - titleHeight + 2) - layoutOffset;
        TipDialog.drawPanel9(5, boxX + headerIconW, panelY + 2, boxWidth - headerIconW, titleHeight);
        // A title wider than the space beside the icon is wrapped instead of centred on one line.
        if (boxWidth - headerIconW < GraphicsFacade.stringWidth(titleText)) {
            GraphicsFacade.setColor(0xF8A77C);
            GraphicsFacade.drawWrappedTextEndY(titleText, boxX + headerIconW + 5, panelY + 1, boxX + headerIconW + 5, panelY + 3, boxWidth - headerIconW, titleHeight + 5);
        } else {
            TipDialog.drawTextLine(titleText, boxX + headerIconW + 5 + (boxWidth - headerIconW - 10 - GraphicsFacade.stringWidth(titleText)) / 2, panelY + 5 + (titleHeight - UiState.fontHeight) / 2, 0, 0xF8A77C);
        }

        panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
        int[] oldClip = GraphicsFacade.getClipBounds();
        // The header icon is clipped to the list box so it cannot spill outside; the previous clip
        // is restored right after.
        GraphicsFacade.setClip(boxX, panelY + 2, boxWidth, boxHeight);
        ResHub.drawRes(3820, headerIconW / 2 + boxX, panelY + 1 + (headerHeight - headerIconH) / 2 + headerIconH / 2 - layoutOffset, 0);
        GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

        if (ListWidget.getCount(listStore) <= 0) {
            TipDialog.drawPanel9(5, boxX, boxY, boxWidth, boxHeight);
            // Tab 1 shows the network-request text while its ids are pending; every other empty
            // case shows the empty-list text.
            TipDialog.drawShadowText(tabIndex == 1 ? (waitingForNet ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(5, "di_列表为空", null)) : TextRes.get(5, "di_列表为空", null), boxX + 5, boxY + 10, UiState.palette[0], 0, 0);
        } else {
            // Only tab 0 uses rowWidth, for the separator box near the panel bottom; tabs 1 and 2
            // get a plain box behind the list.
            int rowWidth = ScreenInfo.getWidth() - panelX * 2 - 15;
            if (tabIndex == 0) {
                int row2Y = panelY + panelHeight - 2 - UiState.lineHeight - 6;
                rowWidth += 8;
                TipDialog.drawLabeledBox(boxX - 3, row2Y, 10, rowWidth, "", false);
                ListWidget.drawScrollBar(listStore, boxX + boxWidth - 5, boxY, boxHeight);
            } else {
                TipDialog.drawPanel9(5, boxX, boxY, boxWidth, boxHeight);
                ListWidget.drawScrollBar(listStore, boxX + boxWidth - 5, boxY, boxHeight);
            }

            // Row height is the list's content height shared evenly among its rows, less a 3-pixel
            // gap; e.g. content 285 over 5 rows gives 54.
            int itemHeight = ListWidget.getBounds(listStore)[5] / ListWidget.getCount(listStore) - 3;
            short scrollY = ListWidget.getBounds(listStore)[4];
            int[] clipRect = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(boxX, boxY - 3, boxWidth, boxHeight);
            int drawWidth = boxWidth;
            // When the content is taller than the visible box plus 3, rows are narrowed by 10
            // pixels so the scroll bar stays clear.
            if (ListWidget.getBounds(listStore)[5] > ListWidget.getBounds(listStore)[3] + 3) {
                drawWidth = boxWidth - 10;
            }

            for (int i = 0; i < ListWidget.getCount(listStore); i++) {
                int rowTop = ListWidget.getItemY(listStore, i);
                // Only rows overlapping the visible box after scrolling are drawn.
                if (rowTop + itemHeight - scrollY > 0 && rowTop - scrollY <= boxHeight) {
                    // The highlight needs both the row cursor and list focus, so no row is
                    // highlighted while the buttons have focus.
                    boolean selected = ListWidget.getSelected(listStore) == i && listMode == 1;
                    if (tabIndex == 0) {
                        TipDialog.drawPanel9(5, boxX, boxY + rowTop - scrollY, drawWidth, itemHeight);
                    }

                    if (tabIndex == 0) {
                        drawListRow(i, boxX, boxY + rowTop - scrollY, drawWidth, itemHeight, selected);
                    } else if (tabIndex == 1) {
                        drawCandoRow(i, boxX, boxY + rowTop - scrollY, drawWidth, itemHeight, selected);
                    } else if (tabIndex == 2) {
                        drawGrowupRow(i, boxX, boxY + rowTop - scrollY, drawWidth, itemHeight, selected);
                    }

                    if (selected) {
                        // The focus frame sits 2 pixels outside the row on each side and 3 pixels
                        // above and below it.
                        TipDialog.drawPanel9(3, boxX - 2, boxY + rowTop - 3 - scrollY, drawWidth + 4, itemHeight + 6);
                    }
                }
            }

            // The clip is restored before the tabs are drawn, so they are not cut by the list box.
            GraphicsFacade.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
        }

        ResHub.drawRes(3792, leftTabRect[0], leftTabRect[1], 0);
        ResHub.drawRes(3794, midTabRect[0], midTabRect[1], 0);
        ResHub.drawRes(3790, rightTabRect[0], rightTabRect[1], 0);
    }

    /**
     * Applies a decision taken in handleListInput. A pending tab switch rebuilds the list. A row
     * choice opens a detail mode or runs the activity. A button choice returns 0 to close the
     * screen, or opens the home menu. Otherwise it returns -1.
     */
    static int handleListState() {
        boolean handled = false;
        if (selectionChanged) {
            if (tabIndex == 0) {
                initListButtons();
            } else if (tabIndex == 1) {
                // With no task ids cached, a load is started and waitingForNet set;
                // handleListInput builds the rows once the ids exist.
                if (AchievementTaskScreen.taskIds == null) {
                    waitingForNet = true;
                    AchievementTaskScreen.setAwardType((byte) 3);
                    AchievementTaskScreen.resetLoadState();
                } else {
                    initKeyListButtons();
                }
            } else if (tabIndex == 2) {
                initGrowupButtons();
            }

            selectionChanged = false;
        } else if (listMode == 1) {
            if (tabIndex == 0) {
                // The chosen activity is reported to the server before anything opens.
                saveActivity(itemCodes[selectedIndex]);
                ScriptResourceManager.loadItemTable();
                boolean confirmed = false;
                int idx = 0;
                for (; idx < ScriptResourceManager.itemCount; idx++) {
                    if (ScriptResourceManager.itemIds[idx] == itemCodes[selectedIndex]) {
                        confirmed = true;
                        break;
                    }
                }

                // An activity saved with its checkbox set skips the detail and runs at once; a
                // missing entry or a cleared flag opens the detail.
                if (confirmed && ScriptResourceManager.itemFlags[idx]) {
                    handleAction(itemCodes[selectedIndex]);
                    return -1;
                }

                setMode((byte) 2);
                openCandoDetail();
                subState = 1;
                return -1;
            }

            if (tabIndex == 1) {
                AchievementTaskScreen.setAwardType((byte) 3);
                AchievementTaskScreen.openTask(itemFlags[selectedIndex], itemKeys[selectedIndex]);
                // A task whose description is not cached yet is requested first, with a waiting
                // box, instead of entering mode 3.
                if (AchievementTaskScreen.taskDesc[itemFlags[selectedIndex]][AchievementTaskScreen.indexOfTask(itemFlags[selectedIndex], itemKeys[selectedIndex])] == null) {
                    AchievementTaskScreen.sendTaskInfoRequest(itemFlags[selectedIndex], itemKeys[selectedIndex]);
                    showDialog((byte) 1, TextRes.get(55, "di_联网获取信息", null));
                } else {
                    setMode((byte) 3);
                }
            } else if (tabIndex == 2) {
                setMode((byte) 4);
                openGrowupDetail();
            }

            return -1;
        } else if (listMode == 2) {
            // On tabs 0 and 1 the only button is return, so any button choice closes the screen.
            if (tabIndex != 2) {
                return 0;
            }

            // Tab 2 button 0 is help, which opens the home menu in state 62; button 1 closes the
            // screen.
            if (MenuManager.getCursor(comListStore) == 0) {
                GameFlow.setState(62);
                MenuController.openHome();
                return -1;
            }

            if (MenuManager.getCursor(comListStore) == 1) {
                handled = true;
            }
        }

        return handled ? 0 : -1;
    }

    /**
     * Rebuilds the button row with only the return button, and the list with one 54-high row per
     * activity code.
     */
    static void initListButtons() {
        MenuManager.removeList(comListStore, true);
        String[] ids = new String[]{"banyouReturn"};
        short[] icons = new short[]{2547};
        TextItemStore.addIconItem(ids[0], 8, icons[0], icons[0], "", buttonWidth);

        // Lines are positioned only when addList returns 0.
        if (MenuManager.addList(comListStore) == 0) {
            MenuManager.addPositionedLine(comListStore, ids[0], panelX + panelWidth - buttonWidth - 5, panelY + panelHeight - UiState.lineHeight - 3);
        }

        ListWidget.clearRows(listStore);
        int rowCount = itemCodes.length;
        // The list starts below the header and tab row. Its height is listAreaHeight less 3.
        listRect = new short[]{(short) (panelX + 5), (short) (panelY + headerHeight + footerHeight - layoutOffset + 1), (short) (panelWidth - 13), (short) (listAreaHeight + 2 - 5)};
        if (ListWidget.create(listStore, listRect) == 0) {
            for (int i = 0; i < rowCount; i++) {
                ListWidget.addRow(listStore, 54);
            }
        }

        // Focus starts in the rows when there are any, otherwise on the button row.
        if (rowCount > 0) {
            listMode = 1;
        } else {
            listMode = 2;
        }
    }

    /**
     * Same as initListButtons but for tab 1: 30-high rows, one per task key.
     */
    static void initKeyListButtons() {
        MenuManager.removeList(comListStore, true);
        String[] ids = new String[]{"banyouReturn"};
        short[] icons = new short[]{2547};
        TextItemStore.addIconItem(ids[0], 8, icons[0], icons[0], "", buttonWidth);

        if (MenuManager.addList(comListStore) == 0) {
            MenuManager.addPositionedLine(comListStore, ids[0], panelX + panelWidth - buttonWidth - 5, panelY + panelHeight - UiState.lineHeight - 3);
        }

        ListWidget.clearRows(listStore);
        int rowCount = itemKeys.length;
        // A fresh zeroed flag array; drawCandoRow fills in each row's group as it draws it.
        itemFlags = new byte[rowCount];
        listRect = new short[]{(short) (panelX + 5), (short) (panelY + headerHeight + footerHeight - layoutOffset + 1), (short) (panelWidth - 13), (short) (listAreaHeight + 2 - 5)};
        if (ListWidget.create(listStore, listRect) == 0) {
            for (int i = 0; i < rowCount; i++) {
                ListWidget.addRow(listStore, 30);
            }
        }

        if (rowCount > 0) {
            listMode = 1;
        } else {
            listMode = 2;
        }
    }

    /**
     * Tab-2 buttons: help on the left at entry 0 and return on the right at entry 1, matching the
     * cursor checks in handleListInput and handleListState.
     */
    static void initGrowupButtons() {
        MenuManager.removeList(comListStore, true);
        String[] ids = new String[]{"mainMMhelp", "banyouReturn"};
        short[] icons = new short[]{3795, 2547};
        TextItemStore.addIconItem(ids[0], 8, icons[0], icons[0], "", helpButtonWidth);
        TextItemStore.addIconItem(ids[1], 8, icons[1], icons[1], "", buttonWidth);

        if (MenuManager.addList(comListStore) == 0) {
            MenuManager.addPositionedLine(comListStore, ids[0], panelX + 5, panelY + panelHeight - UiState.lineHeight - 3);
            MenuManager.addPositionedLine(comListStore, ids[1], panelX + panelWidth - buttonWidth - 5, panelY + panelHeight - UiState.lineHeight - 3);
        }

        ListWidget.clearRows(listStore);
        int rowCount = itemNames.length;
        listRect = new short[]{(short) (panelX + 5), (short) (panelY + headerHeight + footerHeight - layoutOffset + 1), (short) (panelWidth - 13), (short) (listAreaHeight + 2 - 5)};
        if (ListWidget.create(listStore, listRect) == 0) {
            for (int i = 0; i < rowCount; i++) {
                ListWidget.addRow(listStore, 30);
            }
        }

        if (rowCount > 0) {
            listMode = 1;
        } else {
            listMode = 2;
        }
    }

    /**
     * Returns 0 only when the detail's return command is chosen. While the guide animation plays,
     * it ticks the scene, and once the scene reports it has finished it runs the activity.
     */
    static int handleSubState() {
        if (subState == 1) {
            if (handleCandoDetail() == 0) {
                return 0;
            }
        } else if (subState == 2) {
            CartonScene.tickScene();
            if (CartonScene.isFinished()) {
                handleAction(itemCodes[selectedIndex]);
            }
        }

        return -1;
    }

    /**
     * In phase 2, CartonScene.enterScene is called as this mode's drawing step on every frame.
     */
    static void drawSubState() {
        if (subState == 1) {
            drawCandoDetail();
        } else if (subState == 2) {
            CartonScene.enterScene();
        }
    }

    /**
     * Prepares the activity detail: the description height, a four-entry command row (checkbox
     * line, go now, guide animation, return), and a scroll gauge sized to the wrapped description.
     */
    static void openCandoDetail() {
        // Room is left for two button lines. E.g. panelHeight 238, line height 20, header 40: 238
        // - (40 + 43) - 6 - 3 = 146.
        listHeight = panelHeight - (UiState.lineHeight * 2 + 20 + 3 + headerHeight) - 6 + layoutOffset;
        MenuManager.removeList(comCandoStore, true);
        ResHub.getImageWidth(1656, 0);
        ResHub.getImageHeight(1656, 0);
        String[] identifiers = new String[]{"CHOOSEBOXCANDO", "goneNow", "guideCarton", "candoReturn"};
        String[] labels = new String[]{"CHOOSEBOXCANDO", "现在就取", "指引动画", "返回"};
        short[] icons = new short[]{-1, 3797, 3787, 2547};
        int buttonWidth2 = helpButtonWidth;

        int iconIndex;
        for (iconIndex = 0; iconIndex < identifiers.length; iconIndex++) {
            int width;
            if (iconIndex == 3) {
                width = buttonWidth;
            } else {
                width = helpButtonWidth;
            }

            // Entry 0 is a plain text item used as the checkbox line; the others are icon buttons
            // with labels, all at helpButtonWidth except return.
            if (iconIndex == 0) {
                TextItemStore.addTextItem(identifiers[iconIndex], width, UiState.lineHeight);
            } else {
                TextItemStore.addIconItem(identifiers[iconIndex], 8, icons[iconIndex], icons[iconIndex], labels[iconIndex], width);
            }
        }

        if (MenuManager.addList(comCandoStore) == 0) {
            // The checkbox line sits one line above the bottom row. In that row go now is left,
            // return right and the animation button centred between them: with panelWidth 221 it
            // lands at panelX + 75 + (221 - 140 - 50 - 10) / 2 = panelX + 85.
            MenuManager.addPositionedLine(comCandoStore, identifiers[0], panelX + 10, panelY + panelHeight - UiState.lineHeight * 2 - 5 - 3);
            MenuManager.addPositionedLine(comCandoStore, identifiers[1], panelX + 5, panelY + panelHeight - UiState.lineHeight - 3);
            MenuManager.addPositionedLine(comCandoStore, identifiers[2], panelX + 5 + helpButtonWidth + (panelWidth - helpButtonWidth * 2 - buttonWidth - 10) / 2, panelY + panelHeight - UiState.lineHeight - 3);
            MenuManager.addPositionedLine(comCandoStore, identifiers[3], panelX + panelWidth - buttonWidth - 5, panelY + panelHeight - UiState.lineHeight - 3);
        }

        GaugeRegistry.remove(infoCandoStore);
        short[] scrollRect = new short[]{(short) (panelX + 5), (short) (panelY + 5 + headerHeight + 5), (short) (panelWidth - 10), (short) (listHeight - 7)};
        GaugeRegistry.register(infoCandoStore, scrollRect);
        // The text is measured 25 pixels narrower than the gauge to leave room for the scroll bar
        // and margins.
        contentHeight = TipDialog.measureWrappedHeight(ActivityTable.getItemDesc(itemCodes[selectedIndex]), scrollRect[2] - 25);
        GaugeRegistry.setRange(infoCandoStore, scrollRect[2], contentHeight);
        // Focus starts on go now. hideHint starts false, which matches the stored flag, since a
        // set flag would have skipped this detail.
        detailState = 1;
        MenuManager.setCursor(comCandoStore, 1);
        hideHint = false;
    }

    static int handleCandoDetail() {
        boolean handled = true;
        boolean flip = false;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Key 1 on the checkbox moves focus up into the text, but only when the text is tall
            // enough to scroll.
            if (detailState == 1 && detailChoice == 0 && ViewBridge.isKeyDown(1) && contentHeight > listHeight - 4) {
                detailState = 0;
                ViewBridge.resetInput();
            }

            int action = GaugeRegistry.handleInput(infoCandoStore, detailState == 0 ? 3 : 2);
            // Focus drops back to the command row when the gauge reports 2 or its value at index 3
            // reaches the one at index 7.
            if (contentHeight >= listHeight - 4 && detailState == 0 && (action == 2 || GaugeRegistry.getValues(infoCandoStore)[3] >= GaugeRegistry.getValues(infoCandoStore)[7])) {
                detailState = 1;
                if (action == 2) {
                    ViewBridge.resetInput();
                }
            }

            // A result ending in "1" keeps focus on the commands; one ending in "2" activates the
            // command under detailChoice through the timer-state 2 path.
            String mode = MenuManager.pollLine(comCandoStore, detailState == 1 ? 3 : 2);
            detailChoice = MenuManager.getCursor(comCandoStore);
            if (mode.endsWith("1")) {
                detailState = 1;
                return -1;
            }

            if (mode.endsWith("2")) {
                timerState = 2;
                ViewBridge.resetInput();
            }
        }

        if (timerState == 2) {
            // Command 0 toggles the box and stores the result in ScriptResourceManager.
            if (detailChoice == 0) {
                ScriptResourceManager.loadItemTable();
                hideHint = !hideHint;
                boolean found = false;
                int idx = 0;
                for (; idx < ScriptResourceManager.itemCount; idx++) {
                    if (ScriptResourceManager.itemIds[idx] == itemCodes[selectedIndex]) {
                        found = true;
                        break;
                    }
                }

                // An existing entry is updated in place and all items saved again.
                if (found) {
                    ScriptResourceManager.itemFlags[idx] = hideHint;
                    ScriptResourceManager.saveItems(ScriptResourceManager.itemFlags, ScriptResourceManager.itemCount, ScriptResourceManager.itemIds);
                    return -1;
                }

                // A new item is appended: e.g. with 3 stored entries, arrays of 4 are built, 3
                // copied and the code with its flag placed at index 3.
                short[] ids = new short[ScriptResourceManager.itemCount + 1];
                boolean[] flags = new boolean[ScriptResourceManager.itemCount + 1];
                for (idx = 0; idx < ScriptResourceManager.itemCount + 1; idx++) {
                    if (idx < ScriptResourceManager.itemCount) {
                        ids[idx] = ScriptResourceManager.itemIds[idx];
                        flags[idx] = ScriptResourceManager.itemFlags[idx];
                    } else {
                        ids[idx] = itemCodes[selectedIndex];
                        flags[idx] = hideHint;
                    }
                }

                ScriptResourceManager.saveItems(flags, ScriptResourceManager.itemCount + 1, ids);
                return -1;
            }

            if (detailChoice == 1) {
                handleAction(itemCodes[selectedIndex]);
            } else if (detailChoice == 2) {
                // An activity with an empty animation name shows a notice; otherwise phase 2
                // starts with the named stage file loaded.
                if (ActivityTable.getItemIcon(itemCodes[selectedIndex]).equals("")) {
                    showDialog((byte) 0, TextRes.get(57, "di_提示动画数据", null));
                } else {
                    subState = 2;
                    MainMenu2.setInitialized(true);
                    CartonScene.loadStageFile(ActivityTable.getItemIcon(itemCodes[selectedIndex]));
                    CartonScene.setExitCode(-1);
                }
            } else if (detailChoice == 3) {
                // Return makes the method give 0, so updateMode goes back to list mode.
                handled = false;
            }
        }

        return handled ? -1 : 0;
    }

    /**
     * Draws the activity detail: title box, header icon, description box with its scroll bar, the
     * checkbox line and the command row.
     */
    static void drawCandoDetail() {
        drawPanelFrame(TextRes.get(58, "di_标题三件事", null));
        int headerIconW = ResHub.getImageWidth(3820, 0);
        int headerIconH = ResHub.getImageHeight(3820, 0);
        int titleHeight = UiState.fontHeight * 2 + 5;

        // Same temporary panelY shift as in drawBanyouList; panelY is restored before the body is
        // drawn.
        panelY = (ScreenInfo.getHeight() - panelHeight) / 2 + (headerIconH - titleHeight + 2) - layoutOffset;
        TipDialog.drawPanel9(5, panelX + headerIconW + 5, panelY + 7, panelWidth - headerIconW - 10, titleHeight);
        if (GraphicsFacade.stringWidth(ActivityTable.getItemName(itemCodes[selectedIndex])) < panelWidth - headerIconW - 5 - 10) {
            TipDialog.drawTextLine(ActivityTable.getItemName(itemCodes[selectedIndex]), panelX + 5 + headerIconW + 5, panelY + 5 + (titleHeight - UiState.fontHeight) / 2, 0, 0xF8A77C);
        } else {
            GraphicsFacade.setColor(0xF8A77C);
            GraphicsFacade.drawWrappedTextEndY(ActivityTable.getItemName(itemCodes[selectedIndex]), panelX + 5 + headerIconW + 5, panelY + 7, panelX + 5 + headerIconW + 5, panelY + 7, panelWidth - 15 - headerIconW, titleHeight);
        }

        panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
        int[] oldClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(panelX, panelY - 3, panelWidth, panelHeight);
        ResHub.drawRes(3820, panelX + 5 + headerIconW / 2, panelY + 5 + (headerHeight - headerIconH) / 2 + 1 + headerIconH / 2 - layoutOffset, 0);
        GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

        int buttonW = ResHub.getImageWidth(1656, 0);
        int buttonH = ResHub.getImageHeight(1656, 0);
        TipDialog.drawPanel9(5, panelX + 5, panelY + 5 + headerHeight + 5 - layoutOffset, panelWidth - 10, listHeight + layoutOffset);
        // Image 1656 is the empty checkbox; image 1657 is drawn on top of it while hideHint is
        // set.
        ResHub.drawRes(1656, panelX + 10, panelY + panelHeight - UiState.lineHeight * 2 - 5 - 3 + 2, 0);
        TipDialog.drawTextLine(TextRes.get(59, "di_不再显示", null), panelX + 5 + buttonW + 15, panelY + panelHeight - UiState.lineHeight * 2 - 5 - 3, 0, 0xB3E547);
        if (hideHint) {
            ResHub.drawRes(1657, panelX + 10, panelY + panelHeight - UiState.lineHeight * 2 - 5 - 3, 0);
        }

        // The checkbox gets a focus frame 4 pixels larger on each side when it holds the cursor
        // and the command row has focus.
        if (detailState == 1 && detailChoice == 0) {
            int focusX = panelX + 10 - 4;
            int focusY = panelY + panelHeight - UiState.lineHeight * 2 - 5 - 3 + 2 - 4;
            buttonW += 8;
            buttonH += 8;
            TipDialog.drawPanel9(3, focusX, focusY, buttonW, buttonH + 2);
        }

        MenuManager.drawListFocused(comCandoStore, detailState == 1);
        GaugeRegistry.draw(infoCandoStore, panelX + panelWidth - 10, panelY + 5 + headerHeight + 5, listHeight - 4);
        short scroll = GaugeRegistry.getValues(infoCandoStore)[5];
        GraphicsFacade.setColor(0x12CBA2);
        // The description is drawn shifted up by the gauge's scroll value from index 5 and clipped
        // to the description box.
        GraphicsFacade.drawWrappedText(ActivityTable.getItemDesc(itemCodes[selectedIndex]), panelX + 5 + 5, panelY + 5 + 5 + headerHeight - scroll - layoutOffset, panelX + 5 + 5, panelY + 5 + 5 + headerHeight + 2 - layoutOffset, panelWidth - 20, listHeight + layoutOffset - 2, 0);
    }

    /**
     * The task detail runs its own input; this handler returns -1 in every case.
     */
    static int handleUnitMode() {
        AchievementTaskScreen.handleTaskInput();
        return -1;
    }

    static void drawUnitMode() {
        AchievementTaskScreen.drawTaskDetail();
    }

    /**
     * Same scheme as handleCandoDetail for the growth detail. Keys 131072 and 262144 jump straight
     * to help and return, and a command runs only while the buttons have focus.
     */
    static int handleGrowupInput() {
        boolean done = false;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Key 1 on the help button moves focus into the text when the text can scroll.
            if (growupState == 1 && growupChoice == 0 && contentHeight > listHeight - 4 && ViewBridge.isKeyDown(1)) {
                growupState = 0;
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                growupState = 1;
                MenuManager.setCursor(comGrowupStore, 0);
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                growupState = 1;
                MenuManager.setCursor(comGrowupStore, 1);
                ViewBridge.resetInput();
                return -1;
            }

            int action = GaugeRegistry.handleInput(infoGrowupStore, growupState == 0 ? 3 : 2);
            if (contentHeight >= listHeight - 4 && growupState == 0 && (action == 2 || GaugeRegistry.getValues(infoGrowupStore)[3] >= GaugeRegistry.getValues(infoGrowupStore)[7])) {
                growupState = 1;
                if (action == 2) {
                    ViewBridge.resetInput();
                }
            }

            String mode = MenuManager.pollLine(comGrowupStore, growupState != 1 ? 2 : 3);
            growupChoice = MenuManager.getCursor(comGrowupStore);
            if (mode.endsWith("1")) {
                growupState = 1;
                return -1;
            }

            if (mode.endsWith("2")) {
                timerState = 2;
            }
        }

        if (timerState == 2 && growupState == 1) {
            growupChoice = MenuManager.getCursor(comGrowupStore);
            // Help opens the home menu in state 62; return gives 0, which sends updateMode back to
            // list mode.
            if (growupChoice == 0) {
                GameFlow.setState(62);
                MenuController.openHome();
            } else if (growupChoice == 1) {
                done = true;
            }
        }

        return done ? 0 : -1;
    }

    /** Draw the selected growth guide with its scrollable description. */
    static void drawGrowupDetail() {
        // Draws the growth-guide detail from itemNames and itemDescs of the selected row, laid out
        // like drawCandoDetail but with no checkbox line.
        drawPanelFrame(TextRes.get(60, "di_标题成长引导", null));
        int headerIconW = ResHub.getImageWidth(3820, 0);
        int headerIconH = ResHub.getImageHeight(3820, 0);
        int titleHeight = UiState.fontHeight * 2 + 5;

        panelY = (ScreenInfo.getHeight() - panelHeight) / 2 + (headerIconH - titleHeight + 2) - layoutOffset;
        TipDialog.drawPanel9(5, panelX + 5 + headerIconW, panelY + 7, panelWidth - headerIconW - 10, titleHeight);
        if (GraphicsFacade.stringWidth(itemNames[selectedIndex]) < panelWidth - headerIconW - 5 - 10) {
            TipDialog.drawTextLine(itemNames[selectedIndex], panelX + 5 + headerIconW + 5, panelY + 5 + (titleHeight - UiState.fontHeight) / 2, 0, 0xF8A77C);
        } else {
            GraphicsFacade.setColor(0xF8A77C);
            GraphicsFacade.drawWrappedTextEndY(itemNames[selectedIndex], panelX + 5 + headerIconW + 5, panelY + 7, panelX + 5 + headerIconW, panelY + 2, panelWidth - 15 - headerIconW, titleHeight);
        }

        panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
        int[] oldClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(panelX, panelY - 3, panelWidth, panelHeight);
        ResHub.drawRes(3820, panelX + 5 + headerIconW / 2, panelY + 5 + (headerHeight - headerIconH) / 2 + 1 + headerIconH / 2 - layoutOffset, 0);
        GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

        TipDialog.drawPanel9(5, panelX + 5, panelY + 5 + headerHeight + 5 - layoutOffset, panelWidth - 10, listHeight + layoutOffset);
        MenuManager.drawListFocused(comGrowupStore, growupState == 1);
        short scroll = GaugeRegistry.getValues(infoGrowupStore)[5];
        GaugeRegistry.draw(infoGrowupStore, panelX + panelWidth - 10, panelY + 5 + headerHeight + 5, listHeight - 4);

        GraphicsFacade.setColor(0x12CBA2);
        // The description scrolls by gauge index 5 and is clipped to the box below the header.
        GraphicsFacade.drawWrappedText(itemDescs[selectedIndex], panelX + 10, panelY + 5 + headerHeight + 5 - scroll - layoutOffset, panelX + 10, panelY + 5 + headerHeight + 8 - layoutOffset, panelWidth - 20, listHeight - 4 + layoutOffset, 0);
    }

    /**
     * Builds the help and return buttons and a scroll gauge sized to the selected description.
     * Focus starts on the text only when the text is tall enough to scroll.
     */
    static void openGrowupDetail() {
        // Only one button line is reserved. E.g. panelHeight 238, line height 20, header 40: 238 -
        // 73 - 5 = 160.
        listHeight = panelHeight - (UiState.lineHeight + 10 + 3 + headerHeight) - 5;
        MenuManager.removeList(comGrowupStore, true);
        String[] identifiers = new String[]{"MMhelp", "growupReturn"};
        String[] labels = new String[]{"MM帮助", "返回"};
        short[] icons = new short[]{3795, 2547};
        TextItemStore.addIconItem(identifiers[0], 8, icons[0], icons[0], labels[0], helpButtonWidth);
        TextItemStore.addIconItem(identifiers[1], 8, icons[1], icons[1], labels[1], buttonWidth);

        if (MenuManager.addList(comGrowupStore) == 0) {
            MenuManager.addPositionedLine(comGrowupStore, identifiers[0], panelX + 5, panelY + panelHeight - UiState.lineHeight - 3);
            MenuManager.addPositionedLine(comGrowupStore, identifiers[1], panelX + panelWidth - buttonWidth - 5, panelY + panelHeight - UiState.lineHeight - 3);
        }

        GaugeRegistry.remove(infoGrowupStore);
        short[] scrollRect = new short[]{(short) (panelX + 5), (short) (panelY + 5 + headerHeight + 5), (short) (panelWidth - 10), (short) (listHeight - 7)};
        GaugeRegistry.register(infoGrowupStore, scrollRect);
        contentHeight = TipDialog.measureWrappedHeight(itemDescs[selectedIndex], scrollRect[2] - 20);
        GaugeRegistry.setRange(infoGrowupStore, scrollRect[2], contentHeight);
        // E.g. a 100-high description in a 160-high area needs no scrolling, so focus starts on
        // the buttons.
        if (contentHeight < listHeight) {
            growupState = 1;
        } else {
            growupState = 0;
        }
    }

    public static void clearState() {
    }
}
