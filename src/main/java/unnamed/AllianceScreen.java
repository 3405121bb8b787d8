/*
 * Runs a game client's social screen, with tabs for friends, enemies, master and disciple, and
 * sworn brothers, as one class of static state and static methods. Each frame update() picks the
 * input handler from currentState (0 the tab page, 2 relation deletion and lookup, 4
 * master/disciple steps in action, 6 brother steps in brotherState), and draw() makes the same
 * choice, so a step added to one must be added to the other. Requests are built with DataReader
 * under a request name and queued on PacketQueue with a message id. The public read and apply
 * methods parse the replies into the static caches and rebuild the list or card that shows them.
 * Role lookups share pendingState: requestRoleInfo clears it to 0, applyPlayerInfo sets 1 or -1,
 * and the step that asked polls it before running the king card, whose own sub-screen is held in
 * cityListMode.
 */
package unnamed;
import valneRen.game.comUI.RollField;
import valneRen.data.Role;
import valneRen.game.RoleManager;

public class AllianceScreen {
    static byte pageState;
    static final byte PAGE_0 = 0;
    static final byte PAGE_2 = 2;
    static final byte PAGE_4 = 4;
    static final byte PAGE_6 = 6;
    static short[] listBounds;
    /**
     * Content rectangle {x, y, width, height} of the page area below the tab bar. layoutMenu sets
     * it and makes bounds and applyBounds point to the same array, so the brother buttons and the
     * relation buttons are both placed from it.
     */
    static short[] brotherRectAlt;
    /**
     * List rectangle for the brother page, the master/disciple page and the request lists. After
     * layoutMenu it is the same array as brotherRectAlt. openTudiList assigns a new array, and
     * from then on initBrother and drawPanel read those new bounds.
     */
    static short[] applyBounds;
    static short[] infoBounds;
    /**
     * Row of the city list that handleCityAction passes on. updateCityList sets it from the list's
     * result codes, and initCityList resets it to 0.
     */
    static int selectedIndex;
    static int itemCount;
    static short[] tabBounds;
    static byte tabIndex;
    static boolean listLoaded;
    static String statusText;
    static byte masterState;
    static final byte MASTER_STATE_0 = 0;
    static final byte MASTER_STATE_2 = 2;
    static final byte MASTER_STATE_4 = 4;
    static final byte MASTER_STATE_6 = 6;
    static final byte MASTER_STATE_8 = 8;
    static final byte MASTER_STATE_9 = 9;
    static final byte MASTER_STATE_10 = 10;
    static final byte MASTER_STATE_11 = 11;
    static final byte MASTER_STATE_13 = 13;
    static final byte MASTER_STATE_15 = 15;
    static final byte MASTER_STATE_17 = 17;
    static final byte MASTER_STATE_18 = 18;
    static final byte MASTER_STATE_19 = 19;
    static final byte MASTER_STATE_20 = 20;
    static byte screenMode;
    static int selectedValue;
    static byte selectedTab;
    static byte selectedRow;
    static byte brotherTab;
    static boolean brotherLoaded;
    /**
     * Rectangle {x, y, width, height} below the header image, recomputed by initChooseMaster and
     * openShimenPanel. The list inside it is this rectangle shortened by 5 plus buttonHeight,
     * which leaves room for the button row.
     */
    static short[] chooseMasterRect;
    /**
     * Focus in the choose-master picker: 0 the role list, 1 the button row. initChooseMaster
     * starts it at 1.
     */
    static byte chooseState2;
    /**
     * True while the role list of the shown choose-master tab has not arrived. While it is set,
     * drawChooseMaster shows the requesting text instead of rows and updateChooseMaster draws the
     * tip box.
     */
    static boolean discipleRequested;
    static final byte APPLY_STATE_3 = 3;
    public static byte applyIndex;
    public static boolean applyPending;
    static byte applyFocus;
    /**
     * Ids of the rows on the current tab page, taken from GameDataTable.getKeys for that page. The
     * brother, relation, deletion and disciple lists all index it by row, so a list has to be
     * rebuilt whenever this array is replaced.
     */
    public static long[] brotherIds;
    public static boolean brotherPending;
    public static byte brotherCount;
    public static byte brotherFocus;
    public static short[] brotherStats;
    public static short[] brotherLimits;
    public static short[] brotherExtras;
    static byte inviteState;
    static final byte INVITE_STATE_0 = 0;
    static final byte INVITE_STATE_2 = 2;
    static final byte INVITE_STATE_4 = 4;
    static final byte INVITE_STATE_6 = 6;
    static final byte INVITE_STATE_8 = 8;
    static boolean inviteSent;
    static boolean inviteAccepted;
    public static byte inviteType;
    static int actionState;
    static final int ACTION_0 = 0;
    static final int ACTION_1 = 1;
    static final int ACTION_2 = 2;
    static final int ACTION_3 = 3;
    static final int ACTION_4 = 4;
    static byte armyIndex;
    static boolean armyLoaded;
    static String armyText;
    static int brotherListHeight;
    static byte cityCommand;
    static final byte CMD_CITY_0 = 0;
    static final byte CMD_CITY_2 = 2;
    static final byte CMD_CITY_4 = 4;
    static final byte CMD_CITY_6 = 6;
    static final byte CMD_CITY_8 = 8;
    static final byte CMD_CITY_9 = 9;
    static final byte CMD_CITY_UP = 10;
    static final byte CMD_CITY_DOWN = 11;
    static final byte CMD_CITY_RETURN = 13;
    static final byte CMD_CITY_ENTER = 12;
    static byte cityIndex;
    static boolean cityLoaded;
    static byte cityFocus;
    static byte cityPage;
    static String cityInfo;
    static byte applyState;
    static final byte APPLY_STATE_0 = 0;
    static final byte APPLY_STATE_2 = 2;
    static byte[][] cacheFlagsA;
    static String[][] cacheTextsA;
    static boolean cacheLoaded;
    static String[][] cacheStringsB;
    static byte[][] cacheBytesB;
    static byte[][] cacheBytesC;
    static String[][] cacheStringsC;
    static long[][] cacheIdsC;
    static String[][] cacheStringsD;
    static byte[][] cacheBytesD;
    static String[][] cacheStringsE;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL_1 = -1;
    public static final int RESULT_FAIL_2 = -2;
    public static final int RESULT_FAIL_3 = -3;
    public static final int RESULT_FAIL_4 = -4;
    public static final int RESULT_FAIL_5 = -5;
    public static final int RESULT_FAIL_6 = -6;
    public static final int RESULT_FAIL_7 = -7;
    public static final int RESULT_TYPE_1 = 1;
    public static final int RESULT_TYPE_2 = 2;
    public static final int RESULT_TYPE_3 = 3;
    public static final int RESULT_TYPE_4 = 4;
    public static final int RESULT_TYPE_5 = 5;
    public static final int RESULT_TYPE_6 = 6;
    static final int ACTION_5 = 5;
    static final int ACTION_7 = 7;
    static final int ACTION_9 = 9;
    static final int ACTION_10 = 10;
    static final int ACTION_11 = 11;
    static final int ACTION_13 = 13;
    static final int ACTION_14 = 14;
    static final int ACTION_15 = 15;
    static final int ACTION_16 = 16;
    static final int ACTION_17 = 17;
    static final int ACTION_18 = 18;
    static byte listType;
    static byte listFocus;
    /**
     * Sub-phase of the battle report step, read by pollListScroll and drawPhase: 0 the report
     * list, 2 the result view, 3 a tip that goes back to 0 when answered 1. setBrotherSlot resets
     * it to 0.
     */
    static short listScroll;
    static byte listPage;
    static final String CITY_LIST_KEY = "citylist";
    static byte cityListState;
    static boolean cityListLoaded;
    /**
     * Top-left corner of the centred dialogs (find king, mail, chat). Each dialog's init method
     * sets it together with panelWidth and panelHeight, and the draw methods read all four.
     */
    static short panelX;
    static short panelY;
    static String promptText;
    static byte promptType;
    static long[][] cacheIdsA;
    static String[][] cacheStringsA;
    static byte[][] cacheBytesA;
    public static final int APPLY_FAIL_20 = -20;
    public static final int APPLY_FAIL_21 = -21;
    public static final byte MSG_TYPE_0 = 0;
    public static final byte MSG_TYPE_1 = 1;
    public static final byte MSG_TYPE_2 = 2;
    public static final byte MSG_TYPE_3 = 3;
    public static final byte MSG_TYPE_4 = 4;
    public static final byte MSG_TYPE_5 = 5;
    public static final byte MSG_TYPE_6 = 6;
    public static final byte MSG_TYPE_7 = 7;
    public static final byte MSG_TYPE_20 = 20;
    public static final byte MSG_TYPE_21 = 21;
    public static final int INVITE_OK = 0;
    public static final int INVITE_FAIL_1 = -1;
    public static final int INVITE_FAIL_2 = -2;
    public static final int INVITE_FAIL_3 = -3;
    public static final int INVITE_FAIL_4 = -4;
    public static final int INVITE_FAIL_5 = -5;
    public static final int INVITE_FAIL_6 = -6;
    public static final int INVITE_FAIL_15 = -15;
    public static final int INVITE_FAIL_7 = -7;
    public static final int INVITE_FAIL_8 = -8;
    public static final int INVITE_FAIL_9 = -9;
    public static final int INVITE_FAIL_10 = -10;
    public static final int INVITE_FAIL_11 = -11;
    public static final int INVITE_FAIL_12 = -12;
    public static final int RESULT_TYPE_7 = 7;
    public static final int RESULT_TYPE_8 = 8;
    public static final int RESULT_TYPE_9 = 9;
    public static final int RESULT_TYPE_10 = 10;
    public static final int RESULT_TYPE_11 = 11;
    public static final int APPLY_OK = 0;
    public static final int APPLY_FAIL_1 = -1;
    public static final int APPLY_FAIL_2 = -2;
    public static final int APPLY_FAIL_3 = -3;
    public static final int APPLY_FAIL_4 = -4;
    public static final int APPLY_FAIL_5 = -5;
    public static final int APPLY_FAIL_6 = -6;
    public static final int APPLY_FAIL_7 = -7;
    public static final int APPLY_FAIL_8 = -8;
    public static final int APPLY_FAIL_9 = -9;
    public static final int APPLY_FAIL_10 = -10;
    public static final int APPLY_FAIL_11 = -11;
    public static final int APPLY_FAIL_12 = -12;
    public static final int APPLY_DONE = 1;
    public static final int APPLY_FAIL_13 = -13;
    public static final int APPLY_FAIL_14 = -14;
    public static final int APPLY_FAIL_15 = -15;
    public static final int APPLY_FAIL_16 = -16;
    public static final int APPLY_FAIL_17 = -17;
    public static final int APPLY_FAIL_18 = -18;
    public static final int APPLY_FAIL_19 = -19;
    static byte targetSex;
    static byte targetState;
    static long targetTime;
    static short targetX;
    static short targetY;
    static short targetValue;
    static byte targetFocus;
    static byte targetPage;
    static long[] memberIds;
    static byte[] memberSexes;
    static String[] memberNames;
    static short[] memberLevels;
    static short[] memberValues;
    static byte[] memberTypes;
    static byte[] memberStates;
    static byte[] memberFlags;
    static int[] memberPoints;
    static int[] memberRanks;
    static int[] memberScores;
    static int[] memberTotals;
    static int[] memberLimits;
    static int[] memberCounts;
    static short[] memberXs;
    static short[] memberYs;
    static String[] memberTitles;
    static byte[] memberMarks;
    public static final int INVITE_FAIL_13 = -13;
    public static final int INVITE_FAIL_14 = -14;
    public static final int INVITE_FAIL_16 = -16;
    public static final int INVITE_FAIL_17 = -17;
    public static final int INVITE_FAIL_18 = -18;
    public static final byte ROLE_0 = 0;
    public static final byte ROLE_1 = 1;
    public static final byte ROLE_2 = 2;
    public static final byte ROLE_3 = 3;
    public static final byte ROLE_10 = 10;
    static String roleName;
    static long roleId;
    static byte roleLevel;
    static byte roleSex;
    static byte roleType;
    static String roleTitle;
    static String roleCity;
    static long roleTime;
    static int roleValue;
    static String roleNote;
    static String roleTag;
    static byte roleFlag;
    static long targetId;
    static short targetLevel;
    static byte targetType;
    static String[] memberCities;
    static String[] memberNotes;
    static String listTitle;
    static String listHint;
    static String[] requestNames;
    static long[] requestIds;
    static byte[] requestSexes;
    static String[] requestTitles;
    static byte[] requestLevels;
    static short[] requestXs;
    static short[] requestYs;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;
    /**
     * Screen and font metrics are read once when the class loads; the layout sizes below are
     * derived from them.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * Horizontal spacing unit scaled from a 240-pixel-wide screen: width 240 gives 5, width 480
     * gives 10. buttonWidth is twice this plus 40 (50 at width 240), and buttonWidthLarge is twice
     * this plus 60 (70 at width 240).
     */
    static int SPACE_UNIT = AllianceScreen.screenWidth * 5 / 240;
    /**
     * Vertical unit scaled the same way from a 320-pixel-high screen: height 320 gives 5, height
     * 640 gives 10.
     */
    static int SPACE_ROW = AllianceScreen.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int contentTop = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = AllianceScreen.SPACE_UNIT * 2 + 40;
    static int buttonWidthLarge = AllianceScreen.SPACE_UNIT * 2 + 60;
    static final short[][] brotherIcons = {{3096, 3095}, {3100, 3099}};
    /**
     * King name typed in the find dialog; getKingName returns it. initFindKing does not clear it,
     * so a new search dialog opens with the last name already filled in.
     */
    static String emptyText = "";
    static String cityName = "";
    static String cityTitle = "";
    static String inputText = "";
    static byte roleIndex = 0;

    /**
     * Builds the choose-master picker under the widget key "chooseMaster": a header with two tabs,
     * a list area for the role list of the selected tab, and a button row with the find button on
     * the left and the return button on the right. It only builds widgets. Rows are added later by
     * updateChooseMaster when it sees which tab is selected, and the -1 stored in
     * currentMasterSlot forces that on the first update.
     */
    static void initChooseMaster() {
        final String chooseFind = "chooseMaster_find";
        final String chooseReturn = "chooseMaster_return";

        final String[] optHint = new String[]{chooseFind, chooseReturn};

        // Height of frame 0 of image 1876. The list starts below this header and is shortened by
        // the same height, so the header and the list do not overlap.
        final int rankFieldHeight = ResHub.getImageHeight(1876, 0);

        // x is layoutX+5. y is layoutCenterY plus the header plus 5. Width is layoutWidth-15,
        // which leaves 10 pixels right of the list where drawChooseMaster puts the scroll bar.
        // Height is layoutBottom less the header and 10.
        chooseMasterRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rankFieldHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - rankFieldHeight - 10)};

        final short[][] optIconID = new short[][]{{2341, 2340},
                {2377, 2376},};

        // Removing the widget first means that entering again rebuilds it from scratch instead of
        // adding more tabs to the old one.
        WidgetManager.remove("chooseMaster");
        WidgetManager.create("chooseMaster", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        for (int tab = 0; tab < optIconID.length; ++tab) {
            WidgetManager.addTab("chooseMaster", optIconID[tab], "");
        }
        // The button menu is rebuilt the same way: removeList drops the old menu and the two icon
        // items are registered. The lines are placed only when addList returns 0, as every menu in
        // this class does.
        MenuManager.removeList("chooseMaster", true);

        TextItemStore.addIconItem(optHint[0], 8, 2919, 2919, "自行查找", buttonWidthLarge);
        TextItemStore.addIconItem(optHint[1], 8, 2547, 2547, "", buttonWidth);


        if (MenuManager.addList("chooseMaster") == 0) {
            int x = TipDialog.layoutX + 5;
            // Both buttons sit on one row whose top is 5 pixels plus a button height above the
            // layout bottom. The return button is right-aligned at
            // layoutX+layoutWidth-5-buttonWidth.
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;

            MenuManager.addPositionedLine("chooseMaster", optHint[0], x, y);
            MenuManager.addPositionedLine("chooseMaster", optHint[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
        }

        ListWidget.remove("chooseMaster");


        // The list is the rectangle shortened by 5 plus buttonHeight, so it does not cover the
        // button row below it.
        ListWidget.create("chooseMaster", new short[]{chooseMasterRect[0], chooseMasterRect[1], chooseMasterRect[2],

                (short) (chooseMasterRect[3] - 5 - buttonHeight)});


        // -1 matches no tab index. The first updateChooseMaster therefore takes the tab-change
        // branch and loads the selected tab.
        currentMasterSlot = -1;

        // Focus starts on the buttons. The list gets focus only through a key or a row touch.
        chooseState2 = 1;
    }

    // Returns -1 while the screen stays open, 0 when the player leaves it.
    static int updateChooseMaster() {
        // checkTimer decides what this frame does. 0 means input is handled. 2 means a button
        // armed earlier by markTimer is due and acts without new input.
        int action = TipDialog.checkTimer();
        WidgetManager.update("chooseMaster", 3);
        int selectedTabIndex = WidgetManager.getSelected("chooseMaster");
        int confirmed;
        if (action == 0) {
            // If the tab is the same as last frame, the list and buttons are handled. Otherwise
            // the tab has changed and the list is rebuilt for it.
            if (currentMasterSlot == selectedTabIndex) {
                // chooseState2: 0 = focus on the list, 1 = focus on the buttons
                int row = ListWidget.update("chooseMaster", chooseState2 == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves to the buttons. When update
                // returns the row count, the selection has moved past the last row; focus then
                // goes down to the buttons and the input is consumed.
                if (ListWidget.getCount("chooseMaster") == 0 && chooseState2 == 0) {
                    chooseState2 = 1;
                    confirmed = 0;
                } else if (row == ListWidget.getCount("chooseMaster") && chooseState2 == 0) {
                    chooseState2 = 1;
                    ViewBridge.resetInput();
                    confirmed = 0;
                } else {
                    // A result of -100 or less gives the list focus and ends the frame before the
                    // buttons are polled. A result of 10000 or more confirms the selected row.
                    if (row <= -100) {
                        chooseState2 = 0;
                        return -1;
                    }
                    if (row >= 10000) {
                        chooseState2 = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                }
                // Key code 1 on the first button moves focus back up to the list.
                if (ViewBridge.isKeyPressed(1) && MenuManager.getCursor("chooseMaster") == 0) {
                    chooseState2 = 0;
                    ViewBridge.resetInput();
                }
                // Key codes 131072 and 262144 put the button cursor on the first or the last line
                // and arm the timer. The button then acts on a later frame, when checkTimer
                // returns 2.
                if (ViewBridge.isKeyPressed(131072)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("chooseMaster", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(262144)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("chooseMaster", MenuManager.findFreeLine("chooseMaster") - 1);
                    ViewBridge.resetInput();
                }
                // pollLine gets mode 3 when the buttons hold focus and 2 otherwise, and the list
                // gets the opposite value. The result ends in "2" when a line was chosen and in
                // "1" when a line was only focused.
                String buttonState = MenuManager.pollLine("chooseMaster", chooseState2 != 1 ? 2 : 3);
                if (buttonState.endsWith("2")) {
                    chooseState2 = 1;
                    confirmed = 1;
                } else if (buttonState.endsWith("1")) {
                    chooseState2 = 1;
                    ViewBridge.resetInput();
                }
                // The loading flag is recomputed every frame. It stays set until this tab's id
                // array has arrived in cacheLongsB.
                if (cacheLongsB != null && cacheLongsB[currentMasterSlot] != null) {
                    discipleRequested = false;
                } else {
                    discipleRequested = true;
                }
            } else {
                if (currentMasterSlot != selectedTabIndex) {
                    // Rows of the old tab are cleared before rows for the new tab are added.
                    ListWidget.clearRows("chooseMaster");
                    // The tab index is stored as a byte; the picker has two tabs, 0 and 1.
                    currentMasterSlot = (byte) selectedTabIndex;
                    if (cacheLongsB != null && cacheLongsB[currentMasterSlot] != null) {
                        discipleRequested = false;
                    } else {
                        // Without a cached list, the request for this kind is sent. readRoleList
                        // rebuilds the rows when the kind in its reply equals currentMasterSlot.
                        requestClanReqRoleList(currentMasterSlot);
                        discipleRequested = true;
                    }
                    // Adds one row per cached role; no rows are added while the list is still
                    // missing.
                    initMasterList(currentMasterSlot);
                }
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        if (discipleRequested) {
            TipDialog.drawTipBox();
        }
        // Acts either when the armed timer is due or when this frame's input confirmed something.
        if (action == 2 || confirmed != 0) {
            if (chooseState2 == 0) {
                // pendingAction 6 tells runStateMachine to return to this picker (action 6) when
                // the king card closes. action 2 is the step that waits for the role info reply.
                pendingAction = 6;
                AllianceScreen.action = 2;
                // This needs cacheLongsB for the current tab and a selected row inside it. With an
                // empty or unloaded tab, focus has already been moved to the buttons above.
                requestRoleInfo(cacheLongsB[currentMasterSlot][ListWidget.getSelected("chooseMaster")], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                // Builds the card layout in mode 0 right away. applyPlayerInfo rebuilds it with
                // kingPanelMode when the reply arrives.
                initKingInfo(0);
            } else if (chooseState2 == 1) {
                byte focus = MenuManager.getCursor("chooseMaster");
                if (focus == 0) {
                    // The find button opens the name search as step 9, with 6 as the step to
                    // return to. setPendingTab(0) makes the search report its errors as a master
                    // search.
                    pendingAction = 6;
                    AllianceScreen.action = 9;
                    setPendingTab(0);
                    initFindKing();
                } else if (focus == 1) {
                    // The cached role lists are dropped, so the next visit requests them again.
                    // Returning 0 ends state 4 through runStateMachine.
                    cacheLongsB = (long[][]) null;
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the header strip, the tabs and the buttons. It then draws either the rows of the
     * selected tab, read from the cacheStringsB/C and cacheBytesB/C slot at currentMasterSlot, or
     * a box with the requesting or empty-list text.
     */
    static void drawChooseMaster() {
        //屏幕绘制
        TipDialog.drawPanel9(5, TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, 50);

        final short[] BottomBackground = new short[]{1876, 0};
        final short[] SpaceBackground = new short[]{2906, 9};

        // Frame 9 of image 2906 is centred across the header strip.
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, SpaceBackground[1], TipDialog.layoutWidth, SpaceBackground[0], false);

        int chooseMaskerListLeft;
        int chooseMaskerListTop;
        int chooseMaskerListWidth;
        int chooseMaskerListHeight;

        WidgetManager.draw("chooseMaster");

        // The buttons are drawn highlighted only when they hold focus (chooseState2 is 1).
        MenuManager.drawList("chooseMaster", chooseState2 == 1, false);



        // If no list widget exists, the rectangle is recomputed exactly as initChooseMaster builds
        // it, so the empty box still lands in the list area.
        if (ListWidget.getBounds("chooseMaster") == null) {
            final int rankFieldHeight = ResHub.getImageHeight(BottomBackground[0], BottomBackground[1]);


            final short[] chooseMasterRect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rankFieldHeight + 5),

                    (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - rankFieldHeight - 10)};


            short[] customers = new short[]{chooseMasterRect[0], chooseMasterRect[1], chooseMasterRect[2], (short) (chooseMasterRect[3] - 5 - buttonHeight)};

            chooseMaskerListLeft = customers[0];
            chooseMaskerListTop = customers[1];
            chooseMaskerListWidth = customers[2];
            chooseMaskerListHeight = customers[3];
        } else {


            chooseMaskerListLeft = ListWidget.getBounds("chooseMaster")[0];


            chooseMaskerListTop = ListWidget.getBounds("chooseMaster")[1];
            chooseMaskerListWidth = ListWidget.getBounds("chooseMaster")[2];
            chooseMaskerListHeight = ListWidget.getBounds("chooseMaster")[3];
        }

        // Rows are drawn only when the list has rows and the tab's data is not pending, because
        // reading the row arrays needs the slot at currentMasterSlot to be filled.
        if (ListWidget.getCount("chooseMaster") > 0 && !discipleRequested) {
            ListWidget.drawScrollBar("chooseMaster", chooseMaskerListLeft + chooseMaskerListWidth, chooseMaskerListTop, chooseMaskerListHeight);
            // Row height is index 5 of the bounds divided by the row count, minus 3. With 4 rows
            // and 132 in index 5, each row box is 30 pixels high.
            final int spaceRow = ListWidget.getBounds("chooseMaster")[5] / ListWidget.getCount("chooseMaster") - 3;


            // Index 4 of the bounds is the scroll offset, which is subtracted from every row's y.
            final short height = ListWidget.getBounds("chooseMaster")[4];

            // The caller's clip is saved and then restored after the rows, so rows scrolled partly
            // out of view are cut at the list edges.
            int[] LuaTable = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(chooseMaskerListLeft, chooseMaskerListTop - 3, chooseMaskerListWidth, chooseMaskerListHeight);

            for (int row = 0; row < ListWidget.getCount("chooseMaster"); ++row) {
                int rowY = ListWidget.getItemY("chooseMaster", row);

                // A row is drawn if its bottom is below the top edge and its top is no lower than
                // the list height. With offset 60 and row height 30, a row at y 20 is skipped and
                // a row at y 40 is drawn.
                if (rowY + spaceRow - height > 0 && rowY - height <= chooseMaskerListHeight) {
                    final boolean selected = ListWidget.getSelected("chooseMaster") == row && chooseState2 == 0;

                    TipDialog.drawPanel9(5, chooseMaskerListLeft, chooseMaskerListTop + rowY - height, chooseMaskerListWidth, spaceRow);

                    final String name = cacheStringsB[currentMasterSlot][row];
                    final String tag = cacheStringsC[currentMasterSlot][row];
                    final byte level = cacheBytesC[currentMasterSlot][row];
                    // Gender byte 0 selects text 222; any other value selects text 221.
                    final String gender = (cacheBytesB[currentMasterSlot][row] == 0) ? TextRes.get(222, "di_女", (String[][]) null) : TextRes.get(221, "di_男", (String[][]) null);


                    String hint = "  " + gender + " (" + tag + " " + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + level}}) + ")";


                    // The text is centred in a fixed 30-pixel band. With a 16-pixel font it sits 7
                    // pixels below the row top.
                    TipDialog.drawShadowText(name, chooseMaskerListLeft + 5, chooseMaskerListTop + rowY - height + (30 - lineHeight) / 2, 8321219, 0, 0);
                    // The detail text starts 10 pixels after the end of the name.
                    TipDialog.drawShadowText(hint, chooseMaskerListLeft + 15 + GraphicsFacade.stringWidth(name) - 5, (30 - lineHeight) / 2 + chooseMaskerListTop + rowY - height, 3381657, 0, 0);

                    if (selected) {
                        // The selection frame extends 2 pixels past the row box on the left and
                        // right and 3 pixels above and below it.
                        TipDialog.drawPanel9(3, chooseMaskerListLeft - 2, chooseMaskerListTop + rowY - 3 - height, chooseMaskerListWidth + 4, spaceRow + 6);
                    }
                }

            }

            GraphicsFacade.setClip(LuaTable[0], LuaTable[1], LuaTable[2], LuaTable[3]);

        } else {


            TipDialog.drawPanel9(5, chooseMaskerListLeft, chooseMaskerListTop, chooseMaskerListWidth, chooseMaskerListHeight);

            // The box shows the requesting text while the list is pending and the empty-list text
            // otherwise.
            final String requstInf = discipleRequested ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null);

            TipDialog.drawShadowText(requstInf, chooseMaskerListLeft + 5, chooseMaskerListTop + 10, 8321219, 0, 0);

        }
    }

    /**
     * Builds the king-name search dialog under the menu key "findKing": a text field, a confirm
     * button and a return button, centred on screen. updateFindKing polls it and drawFindKing
     * draws it.
     */
    public static void initFindKing() {
        //控件初始化
        final String findKingInput = "findKing_input";
        final String findKingSure = "findKing_sure";
        final String findKingReturn = "findKing_return";

        final String[] Fields = new String[]{findKingInput, findKingSure, findKingReturn};
        final int rankFieldHeight = TipDialog.getFrameHeight(9);
        // The panel is three quarters of the layout width and half of layoutBottom high. With
        // layoutWidth 240 the panel is 180 wide, and on a 240-wide screen panelX is 30.
        panelWidth = TipDialog.layoutWidth * 3 / 4;
        panelHeight = TipDialog.layoutBottom / 2;


        panelX = (short) ((screenWidth - panelWidth) / 2);
        panelY = (short) ((screenHeight - panelHeight) / 2);

        // The free height of the inner box is split in half. The field goes one text line below
        // the first half, which leaves room for the label drawFindKing puts above it.
        final int spaceHeight = (panelHeight - rankFieldHeight - 15 - buttonHeight - 25) / 2;

        MenuManager.removeList("findKing", true);

        // The field spans the panel width less 20 pixels, 10 on each side.
        TextItemStore.addIconItem(Fields[0], 11, -1, -1, "", panelWidth - 20);
        TextItemStore.addIconItem(Fields[1], 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem(Fields[2], 8, 2547, 2547, "", buttonWidth);

        if (MenuManager.addList("findKing") == 0) {
            //输入框
            MenuManager.addPositionedLine("findKing", Fields[0], panelX + 10, panelY + rankFieldHeight + 5 + spaceHeight + lineHeight);
            //确定跳转
            MenuManager.addPositionedLine("findKing", Fields[1], panelX + 5, panelY + panelHeight - 5 - buttonHeight);
            //取消返回
            MenuManager.addPositionedLine("findKing", Fields[2], panelX + panelWidth - 5 - buttonWidth, panelY + panelHeight - 5 - buttonHeight);

        }
        // Leaves pendingState at 0. runStateMachine, updateState and processScreen run the dialog
        // only while getPendingState() is 0.
        clearPendingFlag();
    }

    /**
     * Returns -1 while the dialog stays open, 1 when confirm is chosen, and 0 when return is
     * chosen, after removing the menu. Choosing confirm leaves the menu in place.
     */
    public static int updateFindKing()

    {
        int retCode = 0;

        // Text comes from the native input view "findKing". A reading that is empty or unchanged
        // leaves emptyText as it was, so the name cannot be cleared this way.
        String getKingName = ViewBridge.getViewText("findKing");

        if (!getKingName.equals("") && !getKingName.equals(emptyText)) {
            emptyText = getKingName;

            // bufferDirty is raised whenever the stored text changes, as the mail and chat forms
            // also do.
            UiState.bufferDirty = true;
        }

        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();

            MenuManager.setCursor("findKing", 1);

            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();

            MenuManager.setCursor("findKing", MenuManager.findFreeLine("findKing") - 1);

            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("findKing", 3).endsWith("2")) {
            // a click left pending by the soft keys above (the dialog never reads the timer) is not the next screen's
            TipDialog.resetTimer();

            final byte choice = MenuManager.getCursor("findKing");

            if (choice == 0) {
                // Choosing the field opens the input view titled with text 1068 and filled with
                // emptyText. The typed result comes back through getViewText on later frames.
                ViewBridge.showView("findKing", TextRes.get(1068, "di_标题君主名字", (String[][]) null), emptyText, 0, 0, 16, 0, false);
            } else {
                if (choice == 1) {
                    return 1;
                } else if (choice == 2) {
                    MenuManager.removeList("findKing", true);
                    return retCode;
                }
            }
        }
        return -1;
    }

    public static String getKingName() {
        return emptyText;
    }

    /**
     * Draws the search dialog from panelWidth, panelHeight, panelX and panelY as initFindKing set
     * them: a title frame with image 2861, the body panel, the inner box, the buttons, a label
     * above the field and the current name.
     */
    public static void drawFindKing() {
        final int rankFieldHeight = TipDialog.getFrameHeight(9);

        TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 2861, false);
        TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + rankFieldHeight, panelWidth, panelHeight - rankFieldHeight);
        TipDialog.drawPanel9(5, panelX + 5, panelY + rankFieldHeight + 5, panelWidth - 10, panelHeight - rankFieldHeight - 15 - buttonHeight);

        MenuManager.drawListFocused("findKing", true);

        int leftBound = panelX + 10;
        int topBound = panelY + rankFieldHeight + 5;

        // The field's y taken from the menu positions the label. The label sits one text line
        // above the field, shifted by half the height difference between the font and frame 11.
        int spaceHeight = MenuManager.getLineY("findKing", "findKing_input");

        TipDialog.drawTextLine(TextRes.get(1069, "di_标题输入君主", (String[][]) null), leftBound, spaceHeight - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - lineHeight, 0, 3381657);

        if (!emptyText.equals("")) {
            int inputLeft = MenuManager.getLineX("findKing", "findKing_input");
            // Text width is the field width less 10, which is 150 pixels for a 180-pixel panel.
            final int inputWidth = panelWidth - 20 - 10;

            // A name wider than the field scrolls in a RollField keyed "fingKingName". A narrower
            // name is drawn clipped to the field width plus 10.
            if (GraphicsFacade.stringWidth(emptyText) > inputWidth) {
                String nonedKing = emptyText;
                String kingName = "fingKingName";
                int strLenth = GraphicsFacade.stringWidth(emptyText);
                boolean scrolling = strLenth > inputWidth;
                RollField.draw(kingName, nonedKing, inputLeft + 5, spaceHeight - (lineHeight - TipDialog.getFrameHeight(11)) / 2, inputWidth, scrolling, 16383799);
            } else {
                TipDialog.drawClippedText(emptyText, inputLeft + 5, spaceHeight - (lineHeight - TipDialog.getFrameHeight(11)) / 2, inputWidth + 10, 16383799);
            }
        }
    }

    public static void initBrother() {


        final String allBrothers = "bro_sendall";
        final String forces = "bro_battle";
        final String manage = "bro_mana";
        final String back = "bro_quit";


        final String line = "bro_wantbro";
        final String additionLine = "bro_req";
        final String info = "bro_drenation";


        final String[] btnHint = new String[]{allBrothers, forces, manage, back, line, additionLine, info};

        MenuManager.removeList("brother", true);

        TextItemStore.addIconItem(btnHint[0], 8, 3126, 3126, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[1], 8, 3115, 3115, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[2], 8, 2881, 2881, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[3], 8, 3108, 3108, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[5], 8, -1, -1, "", buttonWidthLarge + 30);
        TextItemStore.addIconItem(btnHint[6], 8, 3680, 3680, "结拜说明", buttonWidthLarge + 30);
        TextItemStore.addIconItem(btnHint[4], 8, 3303, 3303, "我要结拜", buttonWidthLarge);

        MenuManager.addList("brother");

        // With brothers, the list gives up two button rows at its bottom. With an area height of
        // 200 and buttonHeight 25, the list is 140 high.
        if (brotherIds != null && brotherIds.length != 0) {
            brotherListHeight = applyBounds[3] - 10 - buttonHeight * 2;
            // The four buttons form two centred pairs, 5 pixels apart, one pair above the other,
            // both inside the area. The want-brother button goes 3 pixels below the area.
            MenuManager.addPositionedLine("brother", btnHint[0], (screenWidth - buttonWidthLarge * 2 - 5) / 2, applyBounds[1] + applyBounds[3] - buttonHeight * 2 - 5);
            MenuManager.addPositionedLine("brother", btnHint[1], (screenWidth - buttonWidthLarge * 2 - 5) / 2 + 5 + buttonWidthLarge, applyBounds[1] + applyBounds[3] - buttonHeight * 2 - 5);
            MenuManager.addPositionedLine("brother", btnHint[2], (screenWidth - buttonWidthLarge * 2 - 5) / 2, brotherRectAlt[1] + brotherRectAlt[3] - buttonHeight - 5);
            MenuManager.addPositionedLine("brother", btnHint[3], (screenWidth - buttonWidthLarge * 2 - 5) / 2 + 5 + buttonWidthLarge, brotherRectAlt[1] + brotherRectAlt[3] - buttonHeight - 5);
            MenuManager.addPositionedLine("brother", btnHint[4], brotherRectAlt[0], brotherRectAlt[1] + brotherRectAlt[3] + 3);
        } else {
            // Without brothers, the list keeps the full height and drawMemberList fills its lower
            // half with a panel. The request and explanation buttons are stacked in the upper
            // half.
            brotherListHeight = applyBounds[3];
            // Vertical gap that divides the upper half into three spaces around two buttons.
            // Height 200 and buttonHeight 25 give (100 - 50) / 3 = 16.
            int sub = (brotherListHeight / 2 - buttonHeight * 2) / 3;
            TipDialog.preloadFrame(5);
            MenuManager.addPositionedLine("brother", btnHint[5], (screenWidth - 10 - buttonWidthLarge) / 2, brotherRectAlt[1] + sub + TipDialog.getFrameHeight(4));
            MenuManager.addPositionedLine("brother", btnHint[6], (screenWidth - 10 - buttonWidthLarge) / 2, sub * 2 + brotherRectAlt[1] + TipDialog.getFrameHeight(4) + buttonHeight);
            MenuManager.addPositionedLine("brother", btnHint[4], brotherRectAlt[0], brotherRectAlt[1] + brotherRectAlt[3] + 3);
        }

        ListWidget.remove("brother");


        // Rows are added only when the list is newly created and brotherIds is not null; an empty
        // array adds no rows.
        if (ListWidget.create("brother", new short[]{applyBounds[0], applyBounds[1], applyBounds[2], (short) brotherListHeight}) == 0 && brotherIds != null) {
            for (int brother = 0; brother < brotherIds.length; ++brother) {
                ListWidget.addRow("brother", 30);
            }
        }

        // Focus starts on the buttons (armyIndex 1); 0 would put it on the list.
        armyIndex = 1;
    }

	// Part 2 of 9 of the class AllianceScreen: the brother list, the brother request list and the
	// mail form. Members declared in other parts that this code uses:
	//   static int layoutBase
	//   public static int updateFindKing()
	//   public static String getKingName()
	//   public static void drawFindKing()
	//   public static void initBrother()
	//   public static int handleArmyInput()
	//   public static void drawArmyReport()
	//   public static int getArmyResult()
	//   public static void resetArmyView()
	//   public static void exitToMain()
	//   public static void openMainMenu(int mode)
	//   static void loadRoleTable(int tab, String name)
	//   public static void sendRequest(long id)
	//   static void sendRoleInfoRequest(long id, String name)
	//   public static void sendCountryMemberCtrl(long id, String name, int action)
	//   public static void sendActRoleRelation(long id, String name, int action, int value)
	//   static void clearPendingFlag()
	//   static int getPendingFlag()
	//   static int processKingAction()
	//   static void renderKingState()
	//   public static void refresh()
	//   static void setPendingTab(int tab)
	//   public static void sendBrotherAction(long id, String name, int action)
	//   public static void handleMenuAction(String text)
	//   public static int getMenuCount()
	//   public static void handleBrotherAction(int action)
	//   public static void requestDiscipleList(String text)
	//   public static int updateTabs()
	//   public static void showManaPanel(int tab)
	//   public static void readDiscipleData(String text)
	//   public static void handleCommand()
	//   static void setStateCode(int code)
	//   public static void handleOperationResult(String text)
	//   public static void drawPanel()
	//   static void showKingInfoPanel(int slot)
	//   public static void handleKingReply(String text)

	static final byte OPT_SIX = 6;
	static final byte OPT_EIGHT = 8;
	static final byte OPT_NINE = 9;
	static final byte STATE_BOOK = 10;
	static final byte STATE_DIALOG = 11;
	static final byte STATE_CONFIRM = 13;
	static final byte STATE_LIST = 15;
	static final byte STATE_KING_LIST = 17;
	static final byte STATE_CLOSE = 18;
	static final byte OPT_NINETEEN = 19;
	static final byte OPT_TWENTY = 20;

	/**
	 * Step that runStateMachine returns to after the king card closes: 0 the request list, 6
	 * choose-master, 8 choose-member, 17 the master panel. -1 ends state 4.
	 */
	static byte pendingAction;

	/**
	 * Set by setPendingTab: 0 when the name search started from the choose-master picker, 1 when
	 * it started from choose-member. runStateMachine uses it to pick the error text and the step
	 * to fall back to.
	 */
	static int frameCounter;

	static byte spareState;
	static byte chooseState;
	static boolean cancelFlag;
	/**
	 * Layout mode of the king card: 0 the full card, 1 the agree/reject card. requestRoleInfo sets
	 * 0, setStateCode can change it afterwards, and initKingInfo and resetPage build the card from
	 * it.
	 */
	static byte kingPanelMode;

	static final byte MODE_ALT = 3;

	/**
	 * Choose-master tab whose list is shown. It is -1 after initChooseMaster until the first
	 * update.
	 */
	public static byte currentMasterSlot;
	/**
	 * When true, the relation, brother, deletion and disciple lists show the requesting text
	 * instead of rows.
	 */
	public static boolean friendRequested;
	static boolean searchByName;
	/**
	 * True while the choose-member role list (kind 2) is awaited; readRoleList clears it when that
	 * list arrives.
	 */
	static boolean loading;
	/**
	 * Command name last chosen on the brother page, with its one-character suffix removed.
	 * dispatchCommand compares it with the button keys.
	 */
	static String kingName;
	/**
	 * Step of the brother screen (state 6). handleBrotherAction sets it; updateState and
	 * renderState read it.
	 */
	static byte brotherState;

	static final byte OPT_SIX_ALT = 6;
	static final byte OPT_EIGHT_ALT = 8;

	/**
	 * Focus in the "broMana" request list: 0 the list, 1 the buttons.
	 */
	static byte manaMode;
	/**
	 * True while the request list of the active slot has not arrived. showManaPanel sets it from
	 * applyIds, and readApplyList clears it for the shown slot.
	 */
	static boolean applyLoading;
	/**
	 * Request list slot that is shown: 0 and 1 the master and disciple requests, 2 the brother
	 * requests.
	 */
	static byte activeTab;
	/**
	 * Brother operation sent when the confirmation in step 9 is accepted: 10 after the remove-all
	 * prompt, 3 after rejecting one request.
	 */
	static byte actionCode;
	/**
	 * Recipient text shown in the mail form. initMailForm sets it, and the king card's mail uses
	 * it as the addressee.
	 */
	static String chatLastText;
	/**
	 * Request lists by slot (0, 1, 2), with parallel per-row arrays for level, title, id, name and
	 * gender, filled by readApplyList.
	 */
	static byte[][] applyLevels;
	static String[][] applyTitles;
	static long[][] applyIds;
	static String[][] applyNames;
	static byte[][] applyGenders;
	/**
	 * Name of the king shown on the card, taken from applyPlayerInfo or setRoleInfo. The card's
	 * prompts use it, and so do the requests that are sent by name.
	 */
	static String kingName2;
	/**
	 * Screen state read by update and draw: 0 the tab page, 2 the relation screen, 4 the
	 * master/disciple steps, 6 the brother steps.
	 */
	static byte currentState;
	static short[] bounds;
	static int buttonIndex;
	/**
	 * Body and title typed in the mail form, read back from the "mailCont" and "mailTit" views.
	 */
	static String mailBody = "";
	static String chatInputText = "";

	/**
	 * Polls the brother page each frame. armyIndex 0 gives focus to the list and 1 to the buttons.
	 * Returns 1 when key code 2 is pressed on the last button, which updateTabs turns into leaving
	 * the screen; every other result keeps the screen open.
	 */
	public static int pollBrother() {
		int i = 3;
		int brotherCursor;
		if (armyIndex == (byte) 1 && buttonIndex == 0) {
			brotherCursor = (int) MenuManager.getCursor("brother");
			// Key code 2 on the last button leaves the page; key code 1 on the first button moves
			// focus to the list.
			if (ViewBridge.isKeyPressed(2)
					&& brotherCursor == MenuManager.findFreeLine("brother") - 1) {
				ViewBridge.resetInput();
				return 1;
			} else if (ViewBridge.isKeyPressed(1) && brotherCursor == 0) {
				armyIndex = 0;
				ViewBridge.resetInput();
			}
		}
		if (ViewBridge.isKeyPressed(131072)) {
			kingName = "bro_wantbro";
			MenuManager.setCursor("brother", 4);
			if (brotherIds == null || brotherIds.length == 0) {
				MenuManager.setCursor("brother", 2);
			}
			TipDialog.markTimer();
			ViewBridge.resetInput();
			armyIndex = 1;
			buttonIndex = 0;
			if (brotherIds == null || brotherIds.length == 0) {
				return -1;
			}
		}
		// Mode 3 goes to whichever part holds focus and 2 to the other, the same as every list and
		// menu in this class.
		brotherCursor = armyIndex == (byte) 1 && buttonIndex == 0 ? 3 : 2;
		String brotherCmd = MenuManager.pollLine("brother", brotherCursor);
		// the last character of the command tells how it was chosen
		if (brotherCmd.endsWith("2")) {
			// The suffix is removed, leaving the button key that dispatchCommand matches.
			kingName = brotherCmd.substring(0, brotherCmd.length() - 1);
			dispatchCommand();
		} else if (brotherCmd.endsWith("1")) {
			kingName = brotherCmd.substring(0, brotherCmd.length() - 1);
			// A line that was only focused ends the frame with 0, which updateTabs treats the same
			// as -1.
			return 0;
		}
		// The list result uses ListWidget's codes: the row count when the selection moves past the
		// end, -100 or less to take focus, and 10000 or more to confirm the selected row.
		int prevCount = ListWidget.update("brother", (int) (armyIndex != (byte) 0
				|| buttonIndex != 0 ? 2 : i));
		// An empty list cannot keep focus, so focus goes to the buttons.
		if (ListWidget.getCount("brother") <= 0 && armyIndex == 0 && buttonIndex == 0) {
			armyIndex = 1;
		} else {
			if (prevCount == ListWidget.getCount("brother") && armyIndex == 0
					&& buttonIndex == 0) {
				armyIndex = 1;
				ViewBridge.resetInput();
			} else if (prevCount <= -100) {
				armyIndex = 0;
				return 0;
			} else if (prevCount >= 10000) {
				dispatchCommand();
			}
		}
		// While loading is set, the timeout dialog is polled.
		if (loading) {
			TipDialog.pollTimeoutDialog();
		}
		return -1;
	}

	/**
	 * Runs the chosen brother command and switches to state 6 when the step needs a screen. With
	 * list focus it looks up the selected brother (step 8). With button focus it compares kingName
	 * with the button keys.
	 */
	public static void dispatchCommand() {
		if (armyIndex == (byte) 0) {
			handleBrotherAction(8);
			currentState = (byte) 6;
		} else if (armyIndex == (byte) 1) {
			String[] cmds = new String[] { "bro_sendall", "bro_battle",
					"bro_mana", "bro_quit", "bro_wantbro", "bro_req",
					"bro_drenation" };
			if (kingName.equals(cmds[0])) {
				handleBrotherAction(0);
				currentState = (byte) 6;
			} else if (kingName.equals(cmds[1])) {
				// The battle button only shows a tip and stays in state 0.
				TipDialog.showTip(TextRes.get(68, "di_提示未开放",
						(String[][]) null));
			} else if (kingName.equals(cmds[2])) {
				// The manage and request buttons both open the brother request list (step 4).
				handleBrotherAction(4);
				currentState = (byte) 6;
			} else if (kingName.equals(cmds[3])) {
				handleBrotherAction(6);
				currentState = (byte) 6;
			} else if (kingName.equals(cmds[4])) {
				handleBrotherAction(10);
				currentState = (byte) 6;
			} else if (kingName.equals(cmds[5])) {
				handleBrotherAction(4);
				currentState = (byte) 6;
			} else if (kingName.equals(cmds[6])) {
				// The explanation needs message 7. If that message has not arrived, a request is
				// sent and the page stays as it is, so the button has to be chosen again after the
				// reply.
				UiState.bufferDirty = true;
				if (UiState.pendingMessages == null
						|| UiState.pendingMessages[7] == null) {
					TipDialog.showWaiting(TextRes.get(
							53, "di_联网数据请求", (String[][]) null));
					UiState.sendUseItem((byte) 7);
					return;
				}

				currentState = (byte) 6;
				handleBrotherAction(13);
			}
		}
	}

	/**
	 * Draws the brother page: the buttons, then either the brother rows looked up in GameDataTable
	 * list 4 by brotherIds or, when there are no rows, the point counter and a panel with the
	 * not-yet-sworn or requesting text.
	 */
	public static void drawMemberList() {
		MenuManager.drawList("brother", armyIndex == (byte) 1 && buttonIndex == 0,
				false);
		short left = ListWidget.getBounds("brother")[0];
		short top = ListWidget.getBounds("brother")[1];
		short width = ListWidget.getBounds("brother")[2];
		short height = ListWidget.getBounds("brother")[3];
		// Rows are drawn only when the list has rows and friendRequested is false. The loop
		// returns after restoring the clip, so the empty-page drawing below runs only when no rows
		// were drawn.
		if (ListWidget.getCount("brother") > 0 && !friendRequested) {
			ListWidget.drawScrollBar("brother", left + width, top, height);
			// Row height is index 5 of the bounds divided by the row count, minus 3, as in the
			// other lists.
			int rowH = ListWidget.getBounds("brother")[5]
					/ ListWidget.getCount("brother") - 3;
			short scrollTop = ListWidget.getBounds("brother")[4];
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(left, top - 3, width, height);
			int row = 0;
			while (true) {
				if (row < ListWidget.getCount("brother")) {
					int rowY = ListWidget.getItemY("brother", row);
					// Rows that lie wholly above or below the visible window are skipped.
					if (rowY + rowH - scrollTop <= 0
							|| rowY - scrollTop > height) {
						++row;
						continue;
					}

					int selected = ListWidget.getSelected("brother") == row
							&& armyIndex == (byte) 0 && buttonIndex == 0 ? 1 : 0;
					TipDialog.drawPanel9(5, left, top + rowY - scrollTop, width, rowH);
					int textY = top - scrollTop + rowY;
					String nameText = GameDataTable.getName(
							4, brotherIds[row]);
					String titleText = GameDataTable.getTitle(
							4, brotherIds[row]);
					int levelValue = GameDataTable.getLevel(4,
							brotherIds[row]);
					// Gender 0 selects text 222; other values select text 221.
					String genderText = GameDataTable.getGender(4, brotherIds[row]) == 0 ? TextRes.get(
							222, "di_女", (String[][]) null)
							: TextRes.get(
									221, "di_男", (String[][]) null);
					String infoText = "  " + genderText + " (" + titleText
							+ " "
							+ TextRes.get(2267, "re_等级",
									new String[][] { { "等级",
											"" + levelValue } })
							+ ")";
					TipDialog.drawShadowText(nameText, left + 5,
							(rowH - lineHeight) / 2 + textY, 8321219, 0, 0);
					TipDialog.drawShadowText(
							infoText,
							GraphicsFacade.stringWidth(nameText)
									+ (left + 15) - 5,
							textY + (rowH - lineHeight) / 2, 3381657, 0, 0);
					if (selected != 0) {
						TipDialog.drawPanel9(3, left - 2, textY - 3, width + 4,
								rowH + 6);
					}

					++row;
					continue;
				}

				GraphicsFacade
						.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
				return;
			}
		}

		int iconW = TipDialog.measureDigit(5);
		int textH = TipDialog.getDigitHeight(5);
		int headW = ResHub.getImageWidth(2882, 0);
		int headH = ResHub.getImageHeight(2882, 0);
		// Space left in the widened button after the icon, two digit glyphs and their gaps. With
		// buttonWidthLarge 70, a 20-pixel icon and 8-pixel digits: 100 - (20 + 3 + 16 + 4) = 57.
		// Half of it centres the counter.
		int boxH = buttonWidthLarge + 30 - (headW + 3 + iconW * 2 + 4);
		// The counter row sits one gap plus one button height below the top of the area, where the
		// gap is (height / 2 - 2 * buttonHeight) / 3.
		int innerTop = (brotherListHeight / 2 - buttonHeight * 2) / 3 + buttonHeight;
		int leftX = (screenWidth - 10 - buttonWidthLarge + boxH) / 2;
		int baseY = bounds[1] + innerTop;
		ResHub.drawRes(2882, leftX, (buttonHeight - headH) / 2 + baseY, 0);
		TipDialog
				.drawDigit(14,
						5,
						(screenWidth - 10 - buttonWidthLarge + boxH) / 2
								+ headW + 3, bounds[1] + innerTop
								+ (buttonHeight - textH) / 2);
		// The points from AccountScreen are drawn between digit glyphs 14 and 15, with 2-pixel
		// gaps.
		TipDialog.drawIntNumber(5, AccountScreen.getPoints(), -1,
				(screenWidth - 10 - buttonWidthLarge + boxH) / 2 + headW + 3
						+ iconW + 2, bounds[1] + innerTop
						+ (buttonHeight - textH) / 2, true);
		TipDialog.drawDigit(
				15,
				5,
				(screenWidth - 10 - buttonWidthLarge + boxH) / 2 + headW + 3
						+ iconW * 2 + 4, bounds[1] + innerTop
						+ (buttonHeight - textH) / 2);
		// A quarter of the height, doubled, gives the integer half. Height 201 gives 50, so the
		// offset is 100.
		int halfH = brotherListHeight / 2 / 2;
		TipDialog.drawPanel9(5, left, halfH * 2 + top, width, brotherListHeight / 2);
		TipDialog
				.drawShadowText(loading ? TextRes.get(219, "di_请求中",
						(String[][]) null) : TextRes.get(1070,
						"di_还未结拜", (String[][]) null), left + 5, halfH * 2
						+ top, 8321219, 0, 0);
	}

	/**
	 * Runs one frame of the brother step in brotherState. Returns 0 when the step leaves state 6,
	 * which update turns into rebuilding the tab page, and -1 to stay in the step. Steps 2 and 13
	 * pass their sub-screen's result through unchanged.
	 */
	public static int updateState() {
		if (brotherState == 0) {
			// Step 0 is the mail to all brothers. Sending needs a title and a body, and goes out
			// as mail type 3 with no addressee.
			int choice = pollMailInput();
			if (choice == 0) {
				return 0;
			}

			if (choice == 1) {
				if (chatInputText.equals("")) {
					TipDialog.showTip(TextRes.get(1065,
							"di_提示邮标为空", (String[][]) null));
					// An empty title or body shows a tip and sets currentState to 0 directly,
					// without update's page rebuild.
					currentState = (byte) 0;
				} else if (!mailBody.equals("")) {
					GameMenuScreen.sendMailMessage(3, "", chatInputText,
							mailBody);
					return 0;
				} else {
					TipDialog.showTip(TextRes.get(1066,
							"di_提示邮容为空", (String[][]) null));
					currentState = (byte) 0;
				}
			}
		} else {
			if (brotherState == 2) {
				return pollListScroll();
			}

			if (brotherState == 4) {
				int choice = pollManaMenu();
				if (choice == 0) {
					return 0;
				}

				if (choice == 1) {
					// Remove-all needs at least one request in slot 2. It shows a prompt and waits
					// in step 9 with actionCode 10.
					if (applyIds != null && applyIds[2] != null && applyIds[2].length > 0) {
						actionCode = 10;
						TipDialog.showPrompt(TextRes.get(1054,
								"di_提示删除全部", (String[][]) null), 0);
						brotherState = 9;
					} else {
						TipDialog.showTip(TextRes.get(2126,
								"di_没有结请求", (String[][]) null));
					}
				} else if (choice == 2 && applyIds != null && applyIds[2] != null
						&& applyIds[2].length > 0) {
					// A chosen row looks up the requester. Calling setStateCode(1) after
					// requestRoleInfo makes the card use the agree/reject layout.
					int selectedRow = ListWidget.getSelected("broMana");
					brotherState = 8;
					requestRoleInfo(applyIds[2][selectedRow], null);
					TipDialog.showWaiting(TextRes.get(2100,
							"di_获取君信息", (String[][]) null));
					setStateCode(1);
				}
			} else if (brotherState == 6) {
				// pollTimeout returns 0 for confirm and 1 for cancel. Confirming here quits with
				// operation 2 under the player's own name.
				int answer = TipDialog.pollTimeout();
				if (answer == 0) {
					sendBrotherAction(-1L, Role.getName(), 2);
					TipDialog.showWaiting(TextRes.get(1073,
							"di_联网退出结拜", (String[][]) null));
					return 0;
				}

				if (answer == 1) {
					return 0;
				}
			} else if (brotherState == 8) {
				// pendingState 0 ends the step, -1 (the lookup failed) is reset to 0, and 1 (the
				// reply loaded) runs the card.
				int pending = getPendingState();
				if (pending == 0) {
					return 0;
				}

				if (pending == -1) {
					clearPendingFlag();
				} else if (pending == 1) {
					int kingChoice = processKingAction();
					if (kingChoice == 0) {
						// The card returned 0. A lookup from the brother list (brotherSlot 0)
						// leaves the screen; a lookup from the request list goes back to that
						// list.
						if (brotherSlot == 0) {
							return 0;
						}
						brotherState = 4;
						showManaPanel(2);
					} else if (kingChoice == 1) {
						// Agreeing sends operation 1 for the selected request and returns to the
						// request list.
						sendBrotherAction(applyIds[2][ListWidget.getSelected("broMana")], null, 1);
						TipDialog.showWaiting(TextRes.get(1074,
								"di_联网同意结拜", (String[][]) null));
						brotherState = 4;
						showManaPanel(2);
					} else if (kingChoice == 2) {
						// Rejecting asks first. Step 9 with actionCode 3 sends the rejection if it
						// is confirmed.
						TipDialog.showPrompt(TextRes.get(1075, "re_提示删结拜请",
								new String[][] { { "君主名", kingName2 } }), 0);
						brotherState = 9;
						actionCode = 3;
					}
				}
			} else if (brotherState == 9) {
				int answer = TipDialog.pollTimeout();
				if (answer == 0) {
					sendBrotherAction(applyIds[2][ListWidget.getSelected("broMana")], null, actionCode);
					brotherState = 4;
					showManaPanel(2);
				} else if (answer == 1) {
					// Cancelling the rejection of one request returns to its card. The card is
					// built again from brotherSlot, which is 1 for the request list and so gives
					// the agree/reject layout.
					if (actionCode == 3) {
						initKingInfo(brotherSlot);
						brotherState = 8;
					} else {
						brotherState = 4;
						showManaPanel(2);
					}
				}
			} else if (brotherState == 10) {
				// Step 10 is the name search. The dialog runs while pendingState is 0, a failed
				// lookup is cleared, and a loaded card moves to step 11.
				int pending = getPendingState();
				if (pending == 0) {
					int choice = updateFindKing();
					if (choice == 0) {
						return 0;
					}

					if (choice == 1) {
						// Empty names and the player's own name are refused. The own name also
						// rebuilds the brother page and leaves state 6.
						if (getKingName().equals("")) {
							TipDialog.showTip(TextRes.get(1061,
									"di_提示君主名为空", (String[][]) null));
						} else if (getKingName().equals(Role.getName())) {
							TipDialog.showTip(TextRes.get(1076,
									"di_提示不能拜己", (String[][]) null));
							currentState = (byte) 0;
							initBrother();
						} else {
							// searchByName marks that this lookup came from the dialog.
							searchByName = true;
							requestRoleInfo(-1L, getKingName());
							TipDialog.showWaiting(TextRes.get(2100,
									"di_获取君信息", (String[][]) null));
							setStateCode(0);
						}
					}
				} else if (pending == -1) {
					searchByName = false;
					clearPendingFlag();
				} else if (pending == 1) {
					handleBrotherAction(11);
				}
			} else if (brotherState == 11) {
				if (processKingAction() == 0) {
					return 0;
				}
			} else if (brotherState == 12) {
				if (TipDialog.pollTimeout() == 0) {
					return 0;
				}
			} else if (brotherState == 13) {
				return UiState.pollConfirmInput();
			}
		}

		return -1;
	}

	/**
	 * Draws the brother step held in brotherState; it must cover the same steps as updateState.
	 * Step 8 draws the card only after the lookup has been answered.
	 */
	public static void renderState() {
		if (brotherState == 0) {
			drawMailScreen();
		} else if (brotherState == 2) {
			drawPhase();
		} else if (brotherState == 4) {
			drawManaList();
		} else if (brotherState == 6) {
			TipDialog.drawTipBox();
		} else if (brotherState == 8) {
			if (getPendingState() == 1) {
				renderKingState();
			}
		} else if (brotherState == 9) {
			TipDialog.drawTipBox();
		} else if (brotherState == 10) {
			drawFindKing();
		} else if (brotherState == 11) {
			renderKingState();
		} else if (brotherState == 12) {
			TipDialog.drawTipBox();
		} else if (brotherState == 13) {
			UiState.drawPrompt();
		}
	}

	/**
	 * Polls the "broMana" request list. Returns 0 after return is chosen and the widgets are
	 * removed, 1 when reject-all is chosen, 2 when a row is confirmed, and -1 otherwise.
	 */
	public static int pollManaMenu() {
		int phase = TipDialog.checkTimer();
		if (phase == 0) {
			byte cursorRow;
			if (manaMode == (byte) 1) {
				cursorRow = MenuManager.getCursor("broMana");
				// Key code 1 on the first button moves focus back to the list.
				if (ViewBridge.isKeyPressed(1) && cursorRow == 0) {
					manaMode = 0;
					ViewBridge.resetInput();
				}
			}

			// Key codes 131072 and 262144 focus the first or the last button and arm the timer;
			// checkTimer then returns 2 for it on a later frame.
			if (ViewBridge.isKeyPressed(131072)) {
				manaMode = 1;
				TipDialog.markTimer();
				MenuManager.setCursor("broMana", 0);
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(262144)) {
				manaMode = 1;
				TipDialog.markTimer();
				MenuManager.setCursor("broMana", MenuManager.findFreeLine("broMana") - 1);
				ViewBridge.resetInput();
			}

			String cmd = MenuManager.pollLine("broMana",
					manaMode == (byte) 1 ? 3 : 2);
			if (cmd.endsWith("2")) {
				// a tapped button has the focus, as the city list's pressed button does
				manaMode = 1;
				phase = 2;
			} else if (cmd.endsWith("1")) {
				manaMode = 1;
			}

			int delta = ListWidget.update("broMana",
					manaMode != (byte) 0 ? 2 : 3);
			// An empty list or a move past the end sends focus to the buttons. -100 or less gives
			// the list focus, and 10000 or more confirms the row.
			if (ListWidget.getCount("broMana") <= 0 && manaMode == 0) {
				manaMode = 1;
			} else if (delta == ListWidget.getCount("broMana") && manaMode == 0) {
				manaMode = 1;
				ViewBridge.resetInput();
			} else if (delta <= -100) {
				manaMode = 0;
			} else if (delta >= 10000) {
				manaMode = 0;
				phase = 2;
			}
		}

		if (applyLoading) {
			TipDialog.pollTimeoutDialog();
		}

		// phase 2 comes from the armed timer or from this frame's choice. With list focus it
		// reports the row; with button focus the cursor picks reject-all (0) or return (1).
		if (phase == 2) {
			if (manaMode == (byte) 0) {
				return 2;
			}

			if (manaMode == (byte) 1) {
				byte cursorRow = MenuManager.getCursor("broMana");
				if (cursorRow == (byte) 1) {
					MenuManager.removeList("broMana", true);
					ListWidget.clearRows("broMana");
					return 0;
				}

				if (cursorRow == (byte) 0) {
					return 1;
				}
			}
		}

		return -1;
	}

	/**
	 * Draws the request list of activeTab: a caption image picked by slot, the buttons, and either
	 * the rows from the apply arrays or a box with the requesting or empty text. activeTab must be
	 * 0 to 2 because it indexes a three-entry table.
	 */
	public static void drawManaList() {
		byte tabIndex = activeTab;
		UiState.drawCaptionCode(new short[] { 2854,
				2900, 2882 }[tabIndex]);
		MenuManager.drawList("broMana", manaMode == (byte) 1, false);
		short left = ListWidget.getBounds("broMana")[0];
		short top = ListWidget.getBounds("broMana")[1];
		short width = ListWidget.getBounds("broMana")[2];
		short height = ListWidget.getBounds("broMana")[3];
		// Rows need the applyIds data for activeTab; applyLoading covers the time before it
		// arrives.
		if (ListWidget.getCount("broMana") > 0 && !applyLoading) {
			ListWidget.drawScrollBar("broMana", left + width, top, height);
			int rowH = ListWidget.getBounds("broMana")[5]
					/ ListWidget.getCount("broMana") - 3;
			short scrollTop = ListWidget.getBounds("broMana")[4];
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(left, top - 3, width, height);
			int row = 0;
			int rowY;
			while (true) {
				if (row < ListWidget.getCount("broMana")) {
					rowY = ListWidget.getItemY("broMana", row);
					if (rowY + rowH - scrollTop <= 0
							|| rowY - scrollTop > height) {
						++row;
						continue;
					}

					int selected = ListWidget.getSelected("broMana") == row
							&& manaMode == (byte) 0 ? 1 : 0;
					TipDialog.drawPanel9(5, left, top + rowY - scrollTop, width, rowH);
					int textY = top - scrollTop + rowY;
					String nameText = applyNames[activeTab][row];
					String titleText = applyTitles[activeTab][row];
					byte levelValue = applyLevels[activeTab][row];
					String genderText = applyGenders[activeTab][row] == 0 ? TextRes.get(
							222, "di_女", (String[][]) null)
							: TextRes.get(
									221, "di_男", (String[][]) null);
					String infoText = "  " + genderText + " (" + titleText
							+ " "
							+ TextRes.get(2267, "re_等级",
									new String[][] { { "等级",
											"" + levelValue } })
							+ ")";
					TipDialog.drawShadowText(nameText, left + 5,
							(rowH - lineHeight) / 2 + textY, 8321219, 0, 0);
					TipDialog.drawShadowText(
							infoText,
							GraphicsFacade.stringWidth(nameText)
									+ (left + 15) - 5,
							textY + (rowH - lineHeight) / 2, 3381657, 0, 0);
					if (selected != 0) {
						TipDialog.drawPanel9(3, left - 2, textY - 3, width + 4,
								rowH + 6);
					}

					++row;
					continue;
				}

				GraphicsFacade
						.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
				return;
			}
		} else {
			TipDialog.drawPanel9(5, left, top, width, height);
			String msg = applyLoading ? TextRes.get(
					219, "di_请求中", (String[][]) null) : TextRes.get(
					5, "di_列表为空", (String[][]) null);
			TipDialog.drawShadowText(msg, left + 5, top + 10, 8321219, 0, 0);
			return;
		}
	}

	public static int pollMailInput() {
		int result = 0;
		String contentText = ViewBridge.getViewText("mailCont");
		// Each view's text is taken only when it is non-empty and has changed.
		if (!contentText.equals("") && !contentText.equals(mailBody)) {
			mailBody = contentText;
			UiState.bufferDirty = true;
		}

		String titleText = ViewBridge.getViewText("mailTit");
		if (!titleText.equals("") && !titleText.equals(chatInputText)) {
			chatInputText = titleText;
			UiState.bufferDirty = true;
		}

		if (ViewBridge.isKeyPressed(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("mail", 2);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("mail", MenuManager.findFreeLine("mail") - 1);
			ViewBridge.resetInput();
		}

		String mailCmd = MenuManager.pollLine("mail", 3);
		if (mailCmd.endsWith("2")) {
			byte mailMode = MenuManager.getCursor("mail");
			if (mailMode == 0) {
				// Both inputs open filled with the current text, and the typed text is read back
				// on later frames.
				ViewBridge.showView("mailTit",
						TextRes.get(1661, "di_标题",
								(String[][]) null), chatInputText, 0, 0, 100,
						0, false);
			} else if (mailMode == (byte) 1) {
				ViewBridge.showView("mailCont",
						TextRes.get(170, "di_内容",
								(String[][]) null), mailBody, 0, 0, 100, 0,
						false);
			} else {
				if (mailMode == 2) {
					MenuManager.removeList("mail", true);
					return 1;
				}

				if (mailMode == 3) {
					MenuManager.removeList("mail", true);
					return result;
				}
			}
		}

		return -1;
	}

	/**
	 * Draws the mail form: a title frame with image 2601, the body panels, the buttons, and three
	 * labelled rows for recipient, title and body. The title and body text are clipped to half the
	 * panel width.
	 */
	public static void drawMailScreen() {
		int titleH = TipDialog.getFrameHeight(9);
		TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight)
				/ 2, 9, panelWidth, 2601, false);
		TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2 + titleH, panelWidth,
				panelHeight - titleH);
		TipDialog.drawPanel9(5, panelX + 5, panelY + titleH + 5, panelWidth - 10,
				panelHeight - titleH - 15 - buttonHeight);
		MenuManager.drawListFocused("mail", true);
		int textX = panelX + 10;
		int textY = panelY + titleH + 5;
		// Free height left after three 25-pixel rows, split into four gaps. panelHeight 240, title
		// 20 and buttonHeight 25 give (240 - 20 - 15 - 25 - 75) / 4 = 26. initMailForm places the
		// two inputs with the same gaps, so both must change together.
		int rowGap = (panelHeight - titleH - 15 - buttonHeight - 75) / 4;
		TipDialog.drawTextLine(TextRes.get(169, "di_名字",
				(String[][]) null) + "：" + chatLastText, textX, textY
				+ rowGap, 0, 3381657);
		TipDialog.drawTextLine(TextRes.get(1661, "di_标题",
				(String[][]) null)
				+ "：", textX, rowGap * 2 + textY + 25
				+ (25 - lineHeight) / 2, 0, 3381657);
		TipDialog.drawTextLine(TextRes.get(170, "di_内容",
				(String[][]) null)
				+ "：", textX, textY + rowGap * 3 + 50
				+ (25 - lineHeight) / 2, 0, 3381657);
		int inputX;
		int inputY;
		if (!chatInputText.equals("")) {
			inputX = MenuManager.getLineX("mail", "mail_inputTitle");
			inputY = MenuManager.getLineY("mail", "mail_inputTitle");
			// The text is raised by half the height difference between the font and frame 11, so
			// it lines up with the input frame.
			TipDialog.drawClippedText(chatInputText, inputX,
					inputY - (lineHeight - TipDialog.getFrameHeight(11)) / 2, panelWidth / 2,
					16383799);
		}

		if (!mailBody.equals("")) {
			inputX = MenuManager.getLineX("mail", "mail_inputCont");
			inputY = MenuManager.getLineY("mail", "mail_inputCont");
			TipDialog.drawClippedText(mailBody, inputX,
					inputY - (lineHeight - TipDialog.getFrameHeight(11)) / 2, panelWidth / 2,
					16383799);
		}

	}

	/**
	 * Runs the battle report step according to listScroll. Phase 0 returns handleArmyInput's
	 * result; the other phases return -1. Phase 2 goes back to 0 when getArmyResult gives 0, and
	 * phase 3 when its tip is answered 1.
	 */
	public static int pollListScroll() {
		int result;
		if (listScroll == (byte) 0) {
			result = handleArmyInput();
		} else {
			if (listScroll == (byte) 2) {
				if (getArmyResult() == 0) {
					listScroll = 0;
				}
			} else if (listScroll == (byte) 3) {
				if (TipDialog.pollTimeout() == 1) {
					listScroll = 0;
				}
			}

			result = -1;
		}

		return result;
	}

	public static void drawPhase() {
		if (listScroll == (byte) 0) {
			drawArmyReport();
		} else if (listScroll == (byte) 2) {
			clearArmyView();
		}

	}
    static boolean enemyRequested;
    static final byte TAB_COUNT = 3;
    /**
     * Has two uses. In the brother screen, 0 marks a card opened from the brother list and 1 a
     * card opened from the request list. In the battle reports, it is the slot of cacheLongsC that
     * is shown.
     */
    public static byte brotherSlot;
    /**
     * While true, the battle report list shows the updating text instead of rows.
     */
    public static boolean brotherDirty;
    static byte armyState;
    /**
     * Focus on the relation page: 0 the list, 1 the left button (type 0), 2 the main button, 3 the
     * right button (type 1).
     */
    public static byte relationState;
    /**
     * Relation page type, copied from menuIndex by initRelationButtons: 0 friends and 2 enemies as
     * layoutMenu labels them, and type 1, which gets the right button.
     */
    public static byte relationType;
    /**
     * Button rectangles {x, y, width, height} on the relation page, laid out by
     * initRelationButtons below the page area.
     */
    public static short[] relationBtnMain;
    /**
     * Rectangle of the return button at the right end of the button row; a touch inside it makes
     * updateTabs leave the screen.
     */
    static short[] returnRect;
    public static short[] relationBtnLeft;
    public static short[] relationBtnRight;
    /**
     * Set by the relation screen's name search. The next mode-0 card build places its cursor
     * according to GameDataTable state and then clears it.
     */
    static boolean deleteInProgress;
    /**
     * Set by readApplyList and cleared by consumeRefreshFlag, which tickTab uses to rebuild the
     * apply list once per reply.
     */
    static boolean refreshFlag;
    /**
     * Battle report lists in two slots, parallel with cacheStringsD, cacheBytesD and
     * cacheStringsE; allocCacheC creates them.
     */
    static long[][] cacheLongsC;
    static byte armyRank;
    static byte dataFlagB;
    static long fiefCount;
    static short replyShortD;
    static short hideLevel;
    static short replyShortF;
    /**
     * City page from applyClanList. The arrays run parallel per city and are indexed by the city
     * list row.
     */
    static long[] cityIds;
    static int[] cityIntsA;
    static int[] cityIntsB;
    static int[] cityIntsC;
    static int[] cityIntsD;
    static long kingId;
    static byte npcFlag;
    static byte flagStatus;
    static byte flagP;
    static String countryCode;
    static String kingRankName;
    static long friendCount;
    static int countT;
    static String officeName;
    static String armyName;
    static byte armyRole;
    static long contribution;
    static short cityCountA;
    static byte cityCountB;
    static short[] listRect;
    static int menuIndex;
    static int rowHeight;
    /**
     * Icon pairs of the two master panel tabs.
     */
    static final short[][] buttonIconIds;
    /**
     * Outcome of the last role lookup: 0 none yet, 1 loaded, -1 failed.
     */
    static byte pendingState;

    static {
        // The derived sizes are set again at class initialisation, with pendingState starting at
        // 0. On a 320-pixel-high screen rowHeight is 5.
        rowHeight = AllianceScreen.screenHeight * 5 / 320;
        panelWidth = 0;
        panelHeight = 0;
        buttonHeight = TipDialog.getFrameHeight(8);
        // The standard button is twice SPACE_UNIT plus 40 pixels, and the large one below is always
        // 20 pixels wider.
        buttonWidth = AllianceScreen.SPACE_UNIT * 2 + 40;
        buttonWidthLarge = AllianceScreen.SPACE_UNIT * 2 + 60;
        buttonIconIds = new short[][]{{3096, 3095}, {3100, 3099}};
        AllianceScreen.pendingState = 0;
    }

    /**
     * Passes the role id to destiny and sets its pending request to 1.
     */
    public static void loadrolehall(long roleId) {
        destiny.setTargetRole(roleId);
        destiny.setPendingRequest(1);
    }

    /**
     * Returns to the tab page: drops all cached lists, sets state 0 and rebuilds the tab bar.
     */
    public static void exitToMain() {
        resetAll();
        AllianceScreen.currentState = 0;
        layoutMenu();
        UiState.setEnabledIfSmall(false);
    }

    static void clearPendingFlag() {
        AllianceScreen.pendingState = 0;
    }

    static int getPendingState() {
        return AllianceScreen.pendingState;
    }

    /**
     * Builds message 5120: a selector byte, then the name when one is given (selector 1) or else
     * the id (selector 0), then the operation byte. The name wins when both are given; the king
     * card passes operation 1 for a country invitation.
     */
    public static void sendCountryMemberCtrl(final long attackerRoleId, final String attackerRoleName, final int a) {
        DataReader.begin("reqCountryMemberCtrl");
        if (attackerRoleName != null) {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 1);
            DataReader.writeString("reqCountryMemberCtrl", attackerRoleName);
        }
        else {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 0);
            DataReader.writeLong("reqCountryMemberCtrl", attackerRoleId);
        }
        DataReader.writeByte("reqCountryMemberCtrl", (byte) a);
        // The bytes are taken before the named buffer is released.
        final byte[] stream = DataReader.toBytes("reqCountryMemberCtrl");
        DataReader.release("reqCountryMemberCtrl");
        PacketQueue.add((short) 5120, stream);
    }

    /**
     * Message 4386, in the same selector layout, with two trailing bytes: the operation (callers
     * pass 0 to add and 1 to delete) and the relation type.
     */
    public static void sendRoleRelation(final long attackerRoleId, final String attackerRoleName, final int a,
            final int a2) {
        DataReader.begin("ReqActRoleRelation");
        if (attackerRoleName != null) {
            DataReader.writeByte("ReqActRoleRelation", (byte) 1);
            DataReader.writeString("ReqActRoleRelation", attackerRoleName);
        }
        else {
            DataReader.writeByte("ReqActRoleRelation", (byte) 0);
            DataReader.writeLong("ReqActRoleRelation", attackerRoleId);
        }
        DataReader.writeByte("ReqActRoleRelation", (byte) a);
        DataReader.writeByte("ReqActRoleRelation", (byte) a2);
        final byte[] stream = DataReader.toBytes("ReqActRoleRelation");
        DataReader.release("ReqActRoleRelation");
        PacketQueue.add((short) 4386, stream);
    }

    /**
     * Sends message 4384 in the same selector layout. It first sets the card mode to 0, so callers
     * that want the agree/reject card call setStateCode(1) afterwards. It ends with pendingState
     * 0, so the waiting step sees no answer until applyPlayerInfo records one.
     */
    static void requestRoleInfo(final long attackerRoleId, final String attackerRoleName) {
        setStateCode(0);
        DataReader.begin("reqRoleInfo");
        if (attackerRoleName != null) {
            DataReader.writeByte("reqRoleInfo", (byte) 1);
            DataReader.writeString("reqRoleInfo", attackerRoleName);
        }
        else {
            DataReader.writeByte("reqRoleInfo", (byte) 0);
            DataReader.writeLong("reqRoleInfo", attackerRoleId);
        }
        final byte[] stream = DataReader.toBytes("reqRoleInfo");
        DataReader.release("reqRoleInfo");
        PacketQueue.add((short) 4384, stream);
        clearPendingFlag();
    }

    /**
     * Records the lookup outcome that getPendingState returns: 1 when the card data loaded, -1
     * when the lookup failed.
     */
    static void setPendingResult(final boolean msgLoading) {
        if (msgLoading) {
            AllianceScreen.pendingState = 1;
        }
        else {
            AllianceScreen.pendingState = -1;
        }
    }

    /**
     * Message 6157 with a single zero byte as its body.
     */
    static void sendRefreshRequest() {
        PacketQueue.add((short) 6157, new byte[]{0});
    }

    /**
     * Polls the relation page for friends, enemies and type 1. A touched button takes focus and
     * arms the timer, and updateTabs runs it when checkTimer returns 2. Keys move focus between
     * the list and the page's buttons. Returns 1 when key code 2 moves past the last button, 0
     * after a touch or when the list takes focus, and -1 otherwise.
     */
    public static int handleRelationInput() {
        int result;
        if (ViewBridge.pressKey(1, relationBtnMain[0], relationBtnMain[1], relationBtnMain[2],
                relationBtnMain[3])) {
            TipDialog.markTimer();
            relationState = 2;
            ViewBridge.resetInput();
            result = 0;
        }
        else if (relationType == 0 && ViewBridge.pressKey(1, relationBtnLeft[0], relationBtnLeft[1],
                relationBtnLeft[2], relationBtnLeft[3])) {
            TipDialog.markTimer();
            relationState = 1;
            ViewBridge.resetInput();
            result = 0;
        }
        else if (relationType == 1 && ViewBridge.pressKey(1, relationBtnRight[0], relationBtnRight[1],
                relationBtnRight[2], relationBtnRight[3])) {
            TipDialog.markTimer();
            relationState = 3;
            ViewBridge.resetInput();
            result = 0;
        }
        else {
            // Key navigation works only while a button holds focus.
            if (relationState != 0 && buttonIndex == 0) {
                if (ViewBridge.isKeyDown(2)) {
                    ViewBridge.resetInput();
                    // The last button is 3 for type 1 and 2 for the others. Moving on from state 2
                    // on type 0 or 2 therefore returns 1, and updateTabs leaves the screen.
                    if (relationState >= ((relationType == 1) ? 3
                            : 2)) {
                        return 1;
                    }
                    relationState++;
                }
                else if (ViewBridge.isKeyDown(1)) {
                    // Type 0 steps back one button at a time. The other types jump from the main
                    // button straight to the list, skipping the left button they do not have.
                    if (relationType == 0) {
                        if (relationState > 0) {
                            relationState--;
                        }
                    }
                    else if (relationState == 2) {
                        relationState = 0;
                    }
                    else if (relationState > 0) {
                        relationState--;
                    }
                    ViewBridge.resetInput();
                }
                else if (ViewBridge.isKeyDown(65536)) {
                    // Key code 65536 runs the focused button.
                    selectRelationAction();
                    ViewBridge.resetInput();
                }
            }
            final int listState = ListWidget.update("relation",
                    (relationState == 0 && buttonIndex == 0) ? 3 : 2);
            // An empty list cannot hold focus, so it passes to the first button.
            if (ListWidget.getCount("relation") <= 0 && relationState == 0 && buttonIndex == 0) {
                relationState = 1;
            }
            else if (listState == ListWidget.getCount("relation") && relationState == 0
                    && buttonIndex == 0) {
                // Leaving the bottom of the list focuses the first button: 1 on type 0, 2 (main)
                // on the others.
                if (relationType == 0) {
                    relationState = 1;
                }
                else {
                    relationState = 2;
                }
                ViewBridge.resetInput();
            }
            else {
                if (listState <= -100) {
                    relationState = 0;
                    return 0;
                }
                if (listState >= 10000) {
                    selectRelationAction();
                }
            }
            // enableGlass is called while the list is pending.
            if (friendRequested) {
                TipDialog.enableGlass();
            }
            result = -1;
        }
        return result;
    }

    /**
     * Runs the focused control of the relation page and moves to the relation screen (state 2) at
     * the matching step: the left button opens the name search (6), the main button the deletion
     * list (0), the list a lookup of the selected row (4), and the right button the message prompt
     * (8).
     */
    public static void selectRelationAction() {
        if (relationState == 1) {
            handleShituAction(6);
            UiState.dragging = true;
            currentState = 2;
        }
        else if (relationState == 2) {
            UiState.dragging = true;
            handleShituAction(0);
            currentState = 2;
        }
        else if (relationState == 0) {
            UiState.dragging = true;
            handleShituAction(4);
            currentState = 2;
            requestRoleInfo(brotherIds[ListWidget.getSelected("relation")], null);
            TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
        }
        else if (relationState == 3) {
            UiState.dragging = true;
            // The prompt needs message 8. Without it a request is sent and the state stays, so the
            // button must be chosen again after the reply.
            if (UiState.pendingMessages != null && UiState.pendingMessages[8] != null) {
                handleShituAction(8);
                currentState = 2;
            }
            else {
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                UiState.sendUseItem((byte) 8);
            }
        }
    }

    /**
     * Draws the relation page: rows from GameDataTable by relationType and brotherIds, or a box
     * with the requesting or empty text, then the buttons of this type, each highlighted while it
     * holds focus.
     */
    public static void drawRelationList() {
        final short x = ListWidget.getBounds("relation")[0];
        final short y = ListWidget.getBounds("relation")[1];
        final short width = ListWidget.getBounds("relation")[2];
        final short height = ListWidget.getBounds("relation")[3];
        if (ListWidget.getCount("relation") <= 0 || friendRequested) {
            TipDialog.drawPanel9(5, x, y, width, height);
            TipDialog.drawShadowText(friendRequested ? TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        }
        else {
            ListWidget.drawScrollBar("relation", x + width, y, height);
            // This local lineHeight is the height of the row box. The text below uses the class
            // field for the font height.
            final int lineHeight = ListWidget.getBounds("relation")[5] / ListWidget.getCount("relation") - 3;
            final short vScroll = ListWidget.getBounds("relation")[4];
            final int[] cl = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getCount("relation"); ++i) {
                final int cy = ListWidget.getItemY("relation", i);
                if (cy + lineHeight - vScroll > 0 && cy - vScroll <= height) {
                    final boolean isSel = ListWidget.getSelected("relation") == i && relationState == 0
                            && buttonIndex == 0;
                    TipDialog.drawPanel9(5, x, y + cy - vScroll, width, lineHeight);
                    final int sy = y - vScroll + cy;
                    final String name = GameDataTable.getName(relationType, brotherIds[i]);
                    final String title = GameDataTable.getTitle(relationType, brotherIds[i]);
                    final int level = GameDataTable.getLevel(relationType, brotherIds[i]);
                    final String str = "  " + ((GameDataTable.getGender(relationType, brotherIds[i]) == 0)
                            ? TextRes.get(222, "di_\u5973", (String[][]) null)
                            : TextRes.get(221, "di_\u7537", (String[][]) null)) + " (" + title + " "
                            + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + level}})
                            + ")";
                    TipDialog.drawShadowText(name, x + 5, (30 - AllianceScreen.lineHeight) / 2 + sy, 8321219, 0,
                            0);
                    TipDialog.drawShadowText(str,
                            GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            sy + (30 - AllianceScreen.lineHeight) / 2, 3381657, 0, 0);
                    // Enemy rows (type 2) get a second line with the hatred value, which is why
                    // initRelationButtons makes their rows taller.
                    if (relationType == 2) {
                        final int hatredNum = GameDataTable.getHatred(brotherIds[i]);
                        final String hatred = TextRes.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)
                                + hatredNum;
                        TipDialog.drawShadowText(hatred, x + 5,
                                (30 - AllianceScreen.lineHeight) / 2 + sy + AllianceScreen.lineHeight, 3328089, 0,
                                0);
                    }
                    if (isSel) {
                        final int ext = 4;
                        // Selection frame: 2 pixels wider on each side, 3 above and 3 below the
                        // row.
                        TipDialog.drawPanel9(3, x - 2, sy - 3, width + ext, lineHeight + ext + 2);
                    }
                }
            }
            GraphicsFacade.setClip(cl[0], cl[1], cl[2], cl[3]);
        }
        if (relationType == 0) {
            TipDialog.drawCenteredIcon(relationBtnLeft[0],
                    relationBtnLeft[1], 8, relationBtnLeft[2], 2792,
                    relationState == 1 && buttonIndex == 0);
        }
        else if (relationType == 1) {
            TipDialog.drawCenteredIcon(relationBtnRight[0],
                    relationBtnRight[1], 8, relationBtnRight[2], 2659,
                    relationState == 3 && buttonIndex == 0);
        }
        TipDialog.drawCenteredIcon(relationBtnMain[0],
                relationBtnMain[1], 8, relationBtnMain[2], 2643,
                relationState == 2 && buttonIndex == 0);
    }

    /**
     * update clears these when a tip is answered 0, so neither search flag moves the next card's
     * cursor.
     */
    static void resetDeleteFlags() {
        deleteInProgress = false;
        cancelFlag = false;
    }

    /**
     * Selects the tab and sets menuIndex to -1, so the next updateTabs sees a page change and
     * reloads its list.
     */
    public static void showMenuPage(final int pagecode) {
        menuIndex = -1;
        WidgetManager.select("maimenu", pagecode);
    }

    /**
     * Lays out the relation page for the page in menuIndex. Type 0 has a large left button
     * followed by the main button; the other types have the main button at the left, and type 1
     * adds a centred right button. It then rebuilds the "relation" list with one row per id and
     * gives the list focus.
     */
    public static void initRelationButtons() {
        final String[] iconList = {"relation_delete"};
        relationType = (byte) menuIndex;
        if (relationType == 0) {
            relationBtnMain = new short[]{(short) (brotherRectAlt[0]
                    + buttonWidthLarge + 5), (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidth,
                    (short) buttonHeight};
            relationBtnLeft = new short[]{brotherRectAlt[0], (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidthLarge,
                    (short) buttonHeight};
        }
        else {
            relationBtnMain = new short[]{brotherRectAlt[0], (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidthLarge,
                    (short) buttonHeight};
            if (relationType == 1) {
                relationBtnRight = new short[]{(short) (brotherRectAlt[0]
                        + brotherRectAlt[2] / 2 - buttonWidth / 2), (short) (brotherRectAlt[1]
                        + brotherRectAlt[3] + 3), (short) buttonWidth,
                        (short) buttonHeight};
            }
        }
        int h = 30;
        if (relationType == 2) {
            // Enemy rows need two text lines: with a 16-pixel font they are 38 high instead of 30.
            h = lineHeight * 2 + 6;
        }
        ListWidget.clearRows("relation");
        // The list area is bounds, which after layoutMenu is the same array as brotherRectAlt.
        if (ListWidget.create("relation", new short[]{bounds[0],
                bounds[1], bounds[2], bounds[3]}) == 0
                && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; ++i) {
                ListWidget.addRow("relation", h);
            }
        }
        relationState = 0;
    }

    /**
     * Parses one request list into slot i1 (0 to 2) of the apply arrays: a short count, then per
     * entry a long id, a name, a skipped short, gender, level and title. The slot sizes go to
     * GameDataTable and refreshFlag is raised. If the slot is the one shown, loading ends and the
     * "broMana" list is rebuilt.
     */
    static void readApplyList(final int i1, final String pkg) {
        // Allocates the three slots only when they are missing, so the other slots keep their
        // lists.
        allocCacheA();
        // A negative count makes the array allocation throw; a count of zero gives empty arrays
        // and an empty list.
        final short d1 = DataReader.readShort(pkg);
        applyIds[i1] = new long[d1];
        applyNames[i1] = new String[d1];
        applyGenders[i1] = new byte[d1];
        applyLevels[i1] = new byte[d1];
        applyTitles[i1] = new String[d1];
        for (int i2 = 0; i2 < d1; ++i2) {
            applyIds[i1][i2] = DataReader.readLong(pkg);
            applyNames[i1][i2] = DataReader.readString(pkg);
            DataReader.readShort(pkg);
            applyGenders[i1][i2] = DataReader.readByte(pkg);
            applyLevels[i1][i2] = DataReader.readByte(pkg);
            applyTitles[i1][i2] = DataReader.readString(pkg);
        }
        if (i1 == 0) {
            GameDataTable.setFirstListSize(applyIds[i1].length);
        }
        else if (i1 == 1) {
            GameDataTable.setSecondListSize(applyIds[i1].length);
        }
        else if (i1 == 2) {
            GameDataTable.setThirdListSize(applyIds[i1].length);
        }
        refreshFlag = true;
        // Rebuilding through showManaPanel also resets manaMode to 0, which gives focus back to
        // the list.
        if (i1 == activeTab) {
            applyLoading = false;
            showManaPanel(i1);
        }
    }

    /**
     * Builds the mail form under the key "mail", with s as the recipient text: two inputs plus the
     * send and return buttons, in a centred panel three quarters of the layout size in each
     * direction. The inputs start after the label widths and use the same gap as drawMailScreen,
     * so the two methods must change together.
     */
    public static void initMailForm(final String s) {
        chatLastText = s;
        final String[] a = {"mail_inputTitle", "mail_inputCont", "mail_send",
                "mail_return"};
        final int h = TipDialog.getFrameHeight(9);
        panelWidth = TipDialog.layoutWidth * 3 / 4;
        panelHeight = TipDialog.layoutBottom * 3 / 4;
        panelX = (short) ((screenWidth - panelWidth) / 2);
        panelY = (short) ((screenHeight - panelHeight) / 2);
        // Same gap as in drawMailScreen: (panelHeight - title - 15 - buttonHeight - 75) / 4.
        final int n = (panelHeight - h - 15 - buttonHeight - 75) / 4;
        MenuManager.removeList("mail", true);
        TextItemStore.addIconItem(a[0], 11, -1, -1, "", panelWidth / 2);
        TextItemStore.addIconItem(a[1], 11, -1, -1, "", panelWidth / 2);
        TextItemStore.addIconItem(a[2], 8, 2833, 2833, "", buttonWidth);
        TextItemStore.addIconItem(a[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("mail") == 0) {
            // The title input goes on the second row and the body on the third, 25 pixels per row,
            // shifted down by half the difference between 25 and the height of frame 11.
            MenuManager.addPositionedLine(
                    "mail",
                    a[0],
                    panelX
                            + 10
                            + GraphicsFacade.stringWidth("\u6807\u9898\uff1a"),
                    panelY + h + 5 + n * 2 + 25
                            + (25 - TipDialog.getFrameHeight(11)) / 2);
            MenuManager.addPositionedLine(
                    "mail",
                    a[1],
                    panelX
                            + 10
                            + GraphicsFacade.stringWidth("\u5185\u5bb9\uff1a"),
                    panelY + h + 5 + n * 3 + 25 * 2
                            + (25 - TipDialog.getFrameHeight(11)) / 2);
            MenuManager.addPositionedLine("mail", a[2], panelX + 10,
                    panelY + panelHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("mail", a[3],
                    panelX + panelWidth - 5 - buttonWidth,
                    panelY + panelHeight - 5 - buttonHeight);
        }
    }

    /**
     * Finds the city with id l1 in the current page and overwrites four of its values. When no
     * city matches, or no page is loaded, nothing changes. Each array argument must hold at least
     * two entries.
     */
    public static void updateCityValues(final long l1, final int[] cdValues, final int[] abValues) {
        if (cityIds != null) {
            for (int i = 0; i < cityIds.length; ++i) {
                if (l1 == cityIds[i]) {
                    // cdValues go to the C and D fields and abValues to A and B, which
                    // handleCityAction passes on to CityMenu.
                    cityIntsC[i] = cdValues[0];
                    cityIntsD[i] = cdValues[1];
                    cityIntsA[i] = abValues[0];
                    cityIntsB[i] = abValues[1];
                    break;
                }
            }
        }
    }

    /**
     * Stores a role's card data directly, as applyPlayerInfo does from a reply; the kingName
     * argument becomes kingName2.
     */
    public static void setRoleInfo(final String kingName, final byte npcFlag, final long kingId, final byte flagStatus, final byte flagP, final String countryCode, final String kingRankName, final long friendCount, final int countT, final String officeName, final long contribution, final short cityCountA, final byte cityCountB, final byte armyRank, final long fiefCount, final byte dataFlagB, final String armyName, final byte armyRole, final short replyShortD, final short hideLevel, final short replyShortF) {
        AllianceScreen.kingName2 = kingName;
        AllianceScreen.npcFlag = npcFlag;
        AllianceScreen.kingId = kingId;
        AllianceScreen.flagStatus = flagStatus;
        AllianceScreen.flagP = flagP;
        AllianceScreen.countryCode = countryCode;
        AllianceScreen.kingRankName = kingRankName;
        AllianceScreen.friendCount = friendCount;
        AllianceScreen.countT = countT;
        AllianceScreen.officeName = officeName;
        AllianceScreen.contribution = contribution;
        AllianceScreen.cityCountA = cityCountA;
        AllianceScreen.cityCountB = cityCountB;
        AllianceScreen.armyRank = armyRank;
        AllianceScreen.fiefCount = fiefCount;
        AllianceScreen.dataFlagB = dataFlagB;
        AllianceScreen.armyName = armyName;
        AllianceScreen.armyRole = armyRole;
        AllianceScreen.replyShortD = replyShortD;
        AllianceScreen.hideLevel = hideLevel;
        AllianceScreen.replyShortF = replyShortF;
    }

    /**
     * Builds the battle report list under "armyact": delete-all and return buttons, plus one
     * 30-pixel row per report id in cacheLongsC at brotherSlot if that slot has arrived. Focus
     * starts on the list.
     */
    public static void initArmyButtons() {
        final String[] a = {"armyact_alldel", "armyact_return"};
        MenuManager.removeList("armyact", true);
        TextItemStore.addIconItem(a[0], 8, 2640, 2640, "\u5168\u90e8\u5220\u9664",
                buttonWidthLarge);
        TextItemStore.addIconItem(a[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("armyact") == 0) {
            MenuManager.addPositionedLine("armyact", a[0], TipDialog.layoutX
                    + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5
                    - buttonHeight);
            MenuManager.addPositionedLine("armyact", a[1], TipDialog.layoutX
                    + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5
                            - buttonHeight);
        }
        ListWidget.clearRows("armyact");
        if (ListWidget.create("armyact", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 10),
                (short) (TipDialog.layoutBottom - 15 - buttonHeight)}) == 0
                && cacheLongsC != null
                && cacheLongsC[brotherSlot] != null) {
            for (int i = 0; i < cacheLongsC[brotherSlot].length; ++i) {
                ListWidget.addRow("armyact", 30);
            }
        }
        armyState = 0;
    }

    public static void clearArmyView() {
    }

    /**
     * Polls the battle report list the same way as the other lists here. Returns 0 when return is
     * chosen and -1 otherwise; delete-all shows a not-open tip.
     */
    public static int handleArmyInput() {
        int operateCode = TipDialog.checkTimer();
        if (operateCode == 0) {
            if (armyState == 1) {
                final byte btnIdx = MenuManager.getCursor("armyact");
                // Key code 1, held down or pressed, on the first button gives focus back to the
                // list.
                if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))
                        && btnIdx == 0) {
                    armyState = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                armyState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("armyact", 0);
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(262144)) {
                armyState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("armyact",
                        MenuManager.findFreeLine("armyact") - 1);
                ViewBridge.resetInput();
            }
            final String b = MenuManager.pollLine("armyact",
                    (armyState == 1) ? 3 : 2);
            if (b.endsWith("2")) {
                operateCode = 2;
            }
            else if (b.endsWith("1")) {
                armyState = (byte) 1;
            }
            final int index = ListWidget.update("armyact",
                    (armyState != 0) ? 2 : 3);
            if (ListWidget.getCount("armyact") <= 0 && armyState == 0) {
                armyState = (byte) 1;
            }
            else if (index == ListWidget.getCount("armyact")
                    && armyState == 0) {
                armyState = (byte) 1;
                ViewBridge.resetInput();
            }
            else if (index <= -100) {
                armyState = 0;
            }
            else if (index >= 10000) {
                armyState = 0;
                operateCode = 2;
            }
        }
        if (operateCode == 2) {
            if (armyState == 0) {
                ListWidget.getSelected("armyact");
            }
            else if (armyState == 1) {
                final byte btnIdx2 = MenuManager.getCursor("armyact");
                if (btnIdx2 == 1) {
                    MenuManager.removeList("armyact", true);
                    ListWidget.clearRows("armyact");
                    return 0;
                }
                if (btnIdx2 == 0) {
                    TipDialog.showConfirm(TextRes.get(284, "di_\u63d0\u793a\u6218\u672a\u5f00\u653e",
                            (String[][]) null));
                }
            }
        }
        return -1;
    }

    /**
     * Draws the report list: caption text 1077, the buttons, and per row an icon (1993 when the
     * cacheBytesD flag is 0, 1994 otherwise) with the cacheStringsE text of brotherSlot clipped
     * beside it.
     */
    public static void drawArmyReport() {
        UiState.drawCaption(TextRes.get(1077, "di_\u6807\u9898\u5171\u4eab\u6218\u62a5",
                (String[][]) null));
        MenuManager.drawList("armyact", armyState == 1, false);
        final short x = ListWidget.getBounds("armyact")[0];
        final short y = ListWidget.getBounds("armyact")[1];
        final short w = ListWidget.getBounds("armyact")[2];
        final short h = ListWidget.getBounds("armyact")[3];
        if (ListWidget.getCount("armyact") <= 0 || brotherDirty) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(
                    brotherDirty ? TextRes.get(1078, "di_\u6218\u62a5\u66f4\u65b0", (String[][]) null)
                            : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        }
        else {
            ListWidget.drawScrollBar("armyact", x + w, y, h);
            final int lineHeight = ListWidget.getBounds("armyact")[5] / ListWidget.getCount("armyact") - 3;
            final short vScroll = ListWidget.getBounds("armyact")[4];
            final int[] cl = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("armyact"); ++i) {
                final int cy = ListWidget.getItemY("armyact", i);
                if (cy + lineHeight - vScroll > 0 && cy - vScroll <= h) {
                    final boolean isSel = ListWidget.getSelected("armyact") == i
                            && armyState == 0;
                    TipDialog.drawPanel9(5, x, y + cy - vScroll, w, lineHeight);
                    int sy = y - vScroll + cy;
                    final int imageId = (cacheBytesD[brotherSlot][i] == 0) ? 1993 : 1994;
                    final int ctlSize = ResHub.getImageHeight(imageId, 0);
                    final int ctlWidth = ResHub.getImageWidth(imageId, 0);
                    final String s = cacheStringsE[brotherSlot][i];
                    ResHub.drawRes(imageId, x + 5, (lineHeight - ctlSize) / 2 + sy, 0);
                    // The text width is the row width less three 5-pixel gaps and the icon width.
                    TipDialog.drawClippedText(s, x + 5 + 5 + ctlWidth, sy, w
                            - 5 * 3 - ctlWidth, 8321219);
                    if (isSel) {
                        sy -= 3;
                        TipDialog.drawPanel9(3, x - 2, sy, w + 4, lineHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(cl[0], cl[1], cl[2], cl[3]);
        }
    }

    /**
     * Returns -1, so phase 2 of pollListScroll does not go back to phase 0 through this call.
     */
    public static int getArmyResult() {
        return -1;
    }

    public static void drawArmyPanel() {
    }
    /**
     * Text typed in the chat window, read from the "chat" view; startSiliao clears it.
     */
    static String broadcastTitle = "";
    /**
     * Step of the relation screen (state 2): 0 the deletion list, 2 the delete confirmation, 4 the
     * king card, 6 the name search, 8 the message prompt.
     */
    static byte screenState = 0;

    // states
    static final byte STATE_IDLE = 0;
    static final byte STATE_CONFIRM_WAIT = 2;
    static final byte STATE_SOCIAL_LIST = 4;
    static final byte STATE_KING_MENU = 9;
    /**
     * Focus in the deletion list: 0 the list, 1 the return button.
     */
    public static byte confirmPhase = 0;
    static byte brotherAction;
    /**
     * Name of the chat partner, shown in the chat window's name row.
     */
    static String broadcastBody;
    /**
     * Kingdom names and fief rows from loadGuild, parallel by row. processKingAction passes the
     * selected row to CityMenu.
     */
    static String kingdomNameA = null;
    static String kingdomNameB = null;
    static String[] titleNames = null;
    static long[] idList = null;
    static byte[] levelList = null;
    static String[] nameList = null;
    static byte[] genderList = null;
    static short[] contributions = null;
    static short[] prestiges = null;


    /**
     * Runs one frame of the relation step held in screenState. Returns 0 when the screen ends,
     * which update turns into rebuilding the tab page; otherwise it returns -1 or the prompt's
     * result.
     */
    public static int processScreen() {
        int action;

        if (screenState == STATE_IDLE) {
            action = handleSocialInput();
        } else {
            if (screenState == STATE_CONFIRM_WAIT) {
                // Confirming the delete sends operation 1 with the page's relation type for the
                // selected row and goes back to the list.
                action = TipDialog.pollTimeout();
                if (action == 0) {
                    int[] buttons = {1, 3, 2};
                    screenState = STATE_IDLE;
                    sendRoleRelation(brotherIds[ListWidget.getSelected("reldel")], null, 1, relationType);
                    TipDialog.showWaiting(TextRes.get(1080, "di_联网删除请求", (String[][]) null));
                } else if (action == 1) {
                    screenState = STATE_IDLE;
                }
            } else if (screenState == STATE_SOCIAL_LIST) {
                action = processKingAction();
                if (action == 0) {
                    return 0;
                }
            } else if (screenState == OPT_SIX_ALT) {
                // Step 6 runs the name search while pendingState is 0; a loaded card moves to step
                // 4.
                action = getPendingState();
                if (action == 0) {
                    int choice = updateFindKing();
                    if (choice == 0) {
                        return 0;
                    }
                    if (choice == 1) {
                        if (getKingName().equals("")) {
                            TipDialog.showConfirm(TextRes.get(1061, "di_提示君主名为空", (String[][]) null));
                        } else if (getKingName().equals(Role.getName())) {
                            TipDialog.showConfirm(TextRes.get(1081, "di_提示不能友己", (String[][]) null));
                            // The player's own name shows a tip and sets currentState to 0
                            // directly.
                            currentState = 0;
                        } else {
                            // deleteInProgress makes the card built from this lookup place its
                            // cursor.
                            deleteInProgress = true;
                            requestRoleInfo(-1L, getKingName());
                            TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                            setStateCode(0);
                        }
                    }
                } else if (action == -1) {
                    deleteInProgress = false;
                    clearPendingFlag();
                } else if (action == 1) {
                    screenState = STATE_SOCIAL_LIST;
                }
            } else if (screenState == OPT_EIGHT_ALT) {
                return UiState.pollConfirmInput();
            }
            action = -1;
        }
        return action;
    }

    /**
     * Draws the relation step; it must cover the same steps as processScreen.
     */
    public static void drawScreen() {
        if (screenState == STATE_IDLE) {
            drawSocialEntries();
        } else if (screenState == STATE_CONFIRM_WAIT) {
            TipDialog.drawTipBox();
        } else if (screenState == STATE_SOCIAL_LIST) {
            renderKingState();
        } else if (screenState == OPT_SIX_ALT) {
            drawFindKing();
        } else if (screenState == OPT_EIGHT_ALT) {
            UiState.drawPrompt();
        }
    }

    /**
     * Builds the deletion list "reldel": a return button and one row per id in brotherIds, with
     * taller rows for enemies. brotherIds must not be null, since its length is read.
     */
    public static void layoutSocialList() {
        String[] ss = {"reldel_return"};
        MenuManager.removeList("reldel", true);
        TextItemStore.addIconItem(ss[0], 8, 2547, 2547, "", buttonWidth);

        if (MenuManager.addList("reldel") == 0) {
            MenuManager.addPositionedLine("reldel", ss[0],
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        int rowHeight = 30;
        if (relationType == 2) {
            rowHeight = lineHeight * 2 + 6;
        }

        ListWidget.remove("reldel");
        if (ListWidget.create("reldel",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10),
                        (short) (TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            for (int row = 0; row < brotherIds.length; row++) {
                ListWidget.addRow("reldel", rowHeight);
            }
        }
        confirmPhase = 0;
    }

    /**
     * Polls the deletion list. A confirmed row opens the delete prompt and moves to step 2; the
     * return button makes it return 0.
     */
    public static int handleSocialInput() {
        // When GameDataTable reports that the page's data changed, the list is rebuilt before
        // input is read, so the rows match brotherIds.
        if (GameDataTable.needsRefresh(relationType)) {
            layoutSocialList();
        }

        int status = TipDialog.checkTimer();

        if (status == 0) {
            if (confirmPhase == 1) {
                byte cursor = MenuManager.getCursor("reldel");
                if (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) {
                    if (cursor == 0) {
                        confirmPhase = 0;
                        ViewBridge.resetInput();
                    }
                }
            }

            if (ViewBridge.isKeyPressed(131072)) {
                confirmPhase = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("reldel", 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                confirmPhase = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("reldel", MenuManager.findFreeLine("reldel") - 1);
                ViewBridge.resetInput();
            }

            String text = MenuManager.pollLine("reldel",
                    confirmPhase == 1 ? MODE_ALT : 2);
            if (text.endsWith("2")) {
                // a tapped button (the return) has the focus, as the city list's pressed button does
                confirmPhase = 1;
                status = 2;
            } else if (text.endsWith("1")) {
                confirmPhase = 1;
            }

            int pos = ListWidget.update("reldel",
                    confirmPhase == 0 ? MODE_ALT : 2);
            // With an empty list and list focus, none of these branches run, so focus stays on the
            // empty list until a key moves it.
            if (ListWidget.getCount("reldel") > 0 || confirmPhase != 0) {
                if (pos == ListWidget.getCount("reldel") && confirmPhase == 0) {
                    confirmPhase = 1;
                    ViewBridge.resetInput();
                } else if (pos <= -100) {
                    confirmPhase = 0;
                } else if (pos >= 10000) {
                    confirmPhase = 0;
                    status = 2;
                }
            }
        }

        if (status == 2) {
            if (confirmPhase == 0) {
                screenState = STATE_CONFIRM_WAIT;
                int idx = ListWidget.getSelected("reldel");
                // Prompt 1082 gets the relation type name, indexed by relationType (0 to 2), and
                // the selected king's name.
                TipDialog.showPrompt(TextRes.get(1082, "re_删除社交",
                        new String[][]{
                                {"社交类型",
                                        (new String[]{
                                                TextRes.get(1041, "di_好友", (String[][]) null),
                                                TextRes.get(1042, "di_陌生人", (String[][]) null),
                                                TextRes.get(1043, "di_仇人", (String[][]) null)
                                        })[relationType]},
                                {"君主名",
                                        GameDataTable.getName(relationType, brotherIds[idx])}
                        }), 0);
            } else if (confirmPhase == 1) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Draws the deletion list under caption image 2905. Enemy rows put the name and details at the
     * row top and the hatred value on a second line; other rows centre their single line in the
     * row.
     */
    public static void drawSocialEntries() {
        UiState.drawCaptionCode((short) 2905);
        MenuManager.drawList("reldel", confirmPhase == 1, false);

        short x = ListWidget.getBounds("reldel")[0];
        short y = ListWidget.getBounds("reldel")[1];
        short w = ListWidget.getBounds("reldel")[2];
        short h = ListWidget.getBounds("reldel")[3];

        if (ListWidget.getCount("reldel") > 0 && !friendRequested) {
            ListWidget.drawScrollBar("reldel", x + w, y, h);
            int rowHeight = ListWidget.getBounds("reldel")[5] / ListWidget.getCount("reldel") - 3;
            short scrollOffset = ListWidget.getBounds("reldel")[4];

            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);

            for (int row = 0; row < ListWidget.getCount("reldel"); row++) {
                int rowY = ListWidget.getItemY("reldel", row);
                if (rowY + rowHeight - scrollOffset > 0 && rowY - scrollOffset <= h) {
                    int selected = ListWidget.getSelected("reldel") == row &&
                            confirmPhase == 0 ? 1 : 0;

                    TipDialog.drawPanel9(5, x, y + rowY - scrollOffset, w, rowHeight);
                    int rowTop = y - scrollOffset + rowY;

                    String name = GameDataTable.getName(relationType, brotherIds[row]);
                    String extra = GameDataTable.getTitle(relationType, brotherIds[row]);
                    int level = GameDataTable.getLevel(relationType, brotherIds[row]);

                    String label = (GameDataTable.getGender(relationType, brotherIds[row]) == 0
                            ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null))
                            + " (" + extra + " " + TextRes.get(2267, "re_等级",
                            new String[][]{{"等级", "" + level}}) + ")";

                    if (relationType == 2) {
                        TipDialog.drawShadowText(name, x + 5, rowTop, 8321219, 0, 0);
                        TipDialog.drawShadowText(label, GraphicsFacade.stringWidth(name) + (x + 15) - 5, rowTop, 3381657, 0, 0);
                        int hate = GameDataTable.getHatred(brotherIds[row]);
                        TipDialog.drawShadowText(TextRes.get(1079, "di_仇恨值", (String[][]) null) + hate,
                                x + 5, rowTop + lineHeight, 3328089, 0, 0);
                    } else {
                        TipDialog.drawShadowText(name, x + 5,
                                rowTop + (rowHeight - lineHeight) / 2,
                                8321219, 0, 0);
                        TipDialog.drawShadowText(label, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                                rowTop + (rowHeight - lineHeight) / 2, 3381657, 0, 0);
                    }

                    if (selected != 0) {
                        rowTop -= 3;
                        TipDialog.drawPanel9(3, x - 2, rowTop, w + 4, rowHeight + 6);
                    }
                }
            }

            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(friendRequested ?
                    TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null),
                    x + 5, y + 10, 8321219, 0, 0);
        }
    }

    /**
     * Runs the king card and the sub-screens it opens, chosen by cityListMode. While the card is
     * shown it returns handleKingInfoMenu's result: 0 closed, 1 agree, 2 reject, -1 open. A failed
     * lookup (pendingState -1) is reset and returns 0, like a closed card. Sub-screens return -1,
     * except a confirmed kick, which returns 0.
     */
    static int processKingAction() {
        int result = 0;

        if (getPendingState() == -1) {
            clearPendingFlag();
        } else if (cityListMode == 0) {
            result = handleKingInfoMenu();
        } else {
            if (cityListMode == 1) {
                updateCityList();
            } else if (cityListMode == 2) {
                if (CityMenu.updateCityMode() == 0) {
                    cityListMode = 1;
                }
            } else if (cityListMode == 3) {
                // Fief list: 0 returns to the card, and 1 opens the selected fief using the
                // loadGuild row at FiefPanel.cityIndex.
                int choice = FiefPanel.handleItemListInput();
                if (choice == 0) {
                    cityListMode = 0;
                    initKingInfo(kingPanelMode);
                } else if (choice == 1) {
                    cityListMode = 4;
                    CityMenu.setCityBasics(nameList[FiefPanel.cityIndex], genderList[FiefPanel.cityIndex],
                            contributions[FiefPanel.cityIndex], prestiges[FiefPanel.cityIndex], kingdomNameB,
                            kingRankName, titleNames[FiefPanel.cityIndex], kingdomNameA, flagP, npcFlag,
                            idList[FiefPanel.cityIndex], levelList[FiefPanel.cityIndex], dataFlagB);
                }
            } else if (cityListMode == 4) {
                if (CityMenu.updateComfiefAction() == 0) {
                    cityListMode = 3;
                }
            } else if (cityListMode == 11) {
                // Modes 11, 5, 14 and 13 are confirmations. Confirming sends a recruit (clan
                // operation 2), a brother invitation (0), a master request (clan 0) or a country
                // invitation (1), and both answers return to the card.
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1083, "di_联网收徒邀请", (String[][]) null));
                    sendActClanCtrl(kingId, kingName2, 2);
                    cityListMode = 0;
                }
            } else if (cityListMode == 5) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1084, "di_联网结拜邀请", (String[][]) null));
                    sendBrotherAction(kingId, kingName2, 0);
                    cityListMode = 0;
                }
            } else if (cityListMode == 14) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1085, "di_联网拜师请求", (String[][]) null));
                    sendActClanCtrl(kingId, kingName2, 0);
                    cityListMode = 0;
                }
            } else if (cityListMode == 13) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1086, "di_联网邀请入国", (String[][]) null));
                    sendCountryMemberCtrl(kingId, kingName2, 1);
                    cityListMode = 0;
                }
            } else if (cityListMode == 7) {
                if (TipDialog.pollTimeout() == 1) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 10) {
                int choice = pollMailInput();
                if (choice == 0) {
                    cityListMode = 0;
                    initKingInfo(kingPanelMode);
                    // a click left pending by the form's back key (pollMailInput marks the timer) is not the card's lists'
                    TipDialog.resetTimer();
                } else if (choice == 1) {
                    // Mail from the card is sent as type 0 to the card's king. An empty title or
                    // body only shows a tip; in either case the card is rebuilt.
                    if (chatInputText.equals("")) {
                        TipDialog.showConfirm(TextRes.get(1065, "di_提示邮标为空", (String[][]) null));
                    } else if (mailBody.equals("")) {
                        TipDialog.showConfirm(TextRes.get(1066, "di_提示邮容为空", (String[][]) null));
                    } else {
                        GameMenuScreen.sendMailMessage(0, chatLastText, chatInputText, mailBody);
                    }
                    cityListMode = 0;
                    initKingInfo(kingPanelMode);
                }
            } else if (cityListMode == 9) {
                int action = handleChatInput();
                if (action == 0) {
                    cityListMode = 0;
                    initKingInfo(kingPanelMode);
                    // a click left pending by the form's back key (handleChatInput marks the timer) is not the card's lists'
                    TipDialog.resetTimer();
                } else if (action == 1) {
                    // The boolean returned by ChatPanel.trySend picks the success or failure message.
                    if (ChatPanel.trySend(ChatPanel.indexOfChannel(8), -1L,
                            broadcastTitle, broadcastBody)) {
                        TipDialog.showConfirm(TextRes.get(1087, "di_提示发送成功", (String[][]) null));
                    } else {
                        TipDialog.showConfirm(TextRes.get(1088, "di_提示发送失败", (String[][]) null));
                    }
                    cityListMode = 0;
                    initKingInfo(kingPanelMode);
                }
            } else if (cityListMode == 15) {
                int choice = TipDialog.pollTimeout();
                if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1089, "di_联网踢出师门", (String[][]) null));
                    sendActClanCtrl(kingId, kingName2, 7);
                    // leaves the king info screen while the kick request is pending
                    return result;
                }
                if (choice == 1) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 16) {
                // The assign screen closes when its panel state is -1 or when its update returns
                // 0.
                if (CountryPanel.panelState == -1 || CountryPanel.updateAssignInfo() == 0) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 17) {
                if (AchievementScreen.updateState() == 0) {
                    cityListMode = 0;
                    // Leaving the achievement screens dims the screen once with a fill.
                    UiState.fillRectangle(1714690, 80, 0, 0,
                            screenWidth, screenHeight);
                }
            } else if (cityListMode == 18) {
                if (AchievementScreen.updateState() == 0) {
                    cityListMode = 0;
                    UiState.fillRectangle(1714690, 80, 0, 0,
                            screenWidth, screenHeight);
                }
            }

            result = -1;
        }
        return result;
    }

    /**
     * Draws the king card sub-screen held in cityListMode; its modes must match those in
     * processKingAction.
     */
    static void renderKingState() {
        if (cityListMode == 0) {
            drawKingInfo();
        } else if (cityListMode == 1) {
            drawCityList();
        } else if (cityListMode == 2) {
            CityMenu.drawCityMode();
        } else if (cityListMode == 3) {
            FiefPanel.drawItemList2();
        } else if (cityListMode == 4) {
            CityMenu.drawComfiefAction();
        } else if (cityListMode == 11) {
            // Dialog modes draw the role card behind the dialog. Mode 15 also dims the screen
            // first.
            drawKingInfo();
            TipDialog.drawTipBox();
        } else if (cityListMode == 5) {
            drawKingInfo();
            TipDialog.drawTipBox();
        } else if (cityListMode == 14) {
            drawKingInfo();
            TipDialog.drawTipBox();
        } else if (cityListMode == 13) {
            drawKingInfo();
            TipDialog.drawTipBox();
        } else if (cityListMode == 7) {
            drawKingInfo();
            TipDialog.drawTipBox();
        } else if (cityListMode == 10) {
            drawMailScreen();
        } else if (cityListMode == 9) {
            drawChatWindow();
        } else if (cityListMode == 15) {
            drawKingInfo();
            UiState.fillRectangle(1714690, 80, 0, 0,
                    screenWidth, screenHeight);
            TipDialog.drawTipBox();
        } else if (cityListMode == 16) {
            CountryPanel.drawAssignInfo();
        } else if (cityListMode == 17) {
            AchievementScreen.drawMain();
        } else if (cityListMode == 18) {
            AchievementScreen.drawMain();
        }
    }

    /**
     * Polls the card's "kinginfo" menu and runs the chosen button by its key. Returns 0 for
     * return, 1 for agree and 2 for reject, each after removing the menu, and -1 otherwise. It
     * also scrolls the card and moves the first four buttons with the scroll.
     */
    static int handleKingInfoMenu() {
        String[] ss = {
                "kinginfo_AchieveCheck",
                "kinginfo_AchiNameCheck",
                "kinginfo_citycheck",
                "kinginfo_fiefcheck",
                "kinginfo_rescheck",
                "kinginfo_siliao",
                "kinginfo_baishi",
                "kinginfo_shoutu",
                "kinginfo_jiebai",
                "kinginfo_befriend",
                "kinginfo_sendmail",
                "kinginfo_return",
                "kinginfo_agree",
                "king_rejust",
                "king_kick",
                "king_resource"
        };

        // Key code 262144 jumps to the last line and arms the timer.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("kinginfo", MenuManager.findFreeLine("kinginfo") - 1);
            ViewBridge.resetInput();
        }

        byte oldCursor = MenuManager.getCursor("kinginfo");
        String cmd = MenuManager.pollLine("kinginfo", 3);

        if (cmd.endsWith("2")) {
            // a click left pending by the back key above (the card never reads the timer) is not the next screen's
            TipDialog.resetTimer();
            String name = cmd.substring(0, cmd.length() - 1);
            if (name.equals(ss[0])) {
                // hideLevel -100 marks hidden achievements, and both achievement views are refused
                // in that case.
                if (hideLevel == -100) {
                    TipDialog.showConfirm(TextRes.get(1090, "di_提示隐藏成就", (String[][]) null));
                } else {
                    cityListMode = 17;
                    AchievementScreen.setSource(1);
                    AchievementScreen.enterMode(0);
                }
            } else if (name.equals(ss[1])) {
                if (hideLevel == -100) {
                    TipDialog.showConfirm(TextRes.get(1090, "di_提示隐藏成就", (String[][]) null));
                } else {
                    cityListMode = 18;
                    AchievementScreen.setSource(1);
                    AchievementScreen.enterMode(1);
                }
            } else if (name.equals(ss[2])) {
                requestCityList(kingId, null, 1);
                TipDialog.showWaiting(TextRes.get(850, "di_联网城池列表", (String[][]) null));
            } else if (name.equals(ss[3])) {
                sendRoleFiefList(kingId, kingName2);
                TipDialog.showWaiting(TextRes.get(189, "di_联网封地列表", (String[][]) null));
            } else if (!name.equals(ss[4])) {
                if (name.equals(ss[11])) {
                    MenuManager.removeList("kinginfo", true);
                    return 0;
                }
                if (name.equals(ss[12])) {
                    MenuManager.removeList("kinginfo", true);
                    return 1;
                }
                if (name.equals(ss[13])) {
                    MenuManager.removeList("kinginfo", true);
                    return 2;
                }
                // Actions on another king need npcFlag 0; for any other flag a tip is shown
                // instead.
                if (npcFlag == 0) {
                    if (name.equals(ss[5])) {
                        startSiliao(kingName2);
                        cityListMode = 9;
                    } else if (name.equals(ss[6])) {
                        // Mode values are computed from constants: CMD_CITY_RETURN + 1 is 14
                        // (master request), CMD_CITY_UP + 1 is 11 (recruit), and CMD_CITY_RETURN -
                        // 3 below is 10 (mail).
                        cityListMode = CMD_CITY_RETURN + 1;
                        TipDialog.showPrompt(TextRes.get(1091, "re_提示拜师对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[7])) {
                        cityListMode = CMD_CITY_UP + 1;
                        TipDialog.showPrompt(TextRes.get(1092, "re_提示收徒对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[8])) {
                        cityListMode = 5;
                        TipDialog.showPrompt(TextRes.get(1093, "re_提示结拜对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[9])) {
                        TipDialog.showWaiting(TextRes.get(1094, "di_联网加为好友", (String[][]) null));
                        sendRoleRelation(kingId, kingName2, 0, 0);
                    } else if (name.equals(ss[10])) {
                        cityListMode = CMD_CITY_RETURN - 3;
                        initMailForm(kingName2);
                    } else if (name.equals(ss[14])) {
                        cityListMode = 15;
                        TipDialog.showPrompt(TextRes.get(1095, "re_提示逐出对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[15])) {
                        // Resources can be handed out only when the king's country text equals the
                        // player's, as given by GameData.getDescription.
                        if (!countryCode.equals(GameData.getDescription())) {
                            TipDialog.showConfirm(TextRes.get(1096, "di_提示发放资源", (String[][]) null));
                            return -1;
                        }
                        // only the king, the chancellor or the grand commander may hand out resources
                        String duty = GameData.lookupSlotName(Role.getCountryDuty());
                        if (duty.equals(TextRes.get(330, "di_国王", (String[][]) null)) ||
                                duty.equals(TextRes.get(381, "di_丞相", (String[][]) null)) ||
                                duty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
                            cityListMode = 16;
                            CountryPanel.panelState = -1;
                            CountryPanel.initDonateMenu(
                                    TextRes.get(219, "di_请求中", (String[][]) null),
                                    new short[]{5981, 5982, 2547},
                                    new String[]{"分配铜钱", "分配粮食", "返回"});
                            TipDialog.showWaiting(TextRes.get(353, "di_联网分配信息", (String[][]) null));
                            CountryPanel.requestAssignTip(kingName2);
                        } else {
                            TipDialog.setTipOpen(true);
                            TipDialog.showPrompt(TextRes.get(383, "di_提示多多努力", (String[][]) null), 1);
                        }
                    }
                } else {
                    TipDialog.showConfirm(TextRes.get(1097, "di_提示NPC", (String[][]) null));
                }
            }
        }

        GaugeRegistry.handleInput("kinginfo", MODE_ALT - 1);
        byte newCursor = MenuManager.getCursor("kinginfo");
        if (oldCursor != newCursor) {
            if (newCursor == 0) {
                GaugeRegistry.getValues("kinginfo")[5] = 0;
            } else {
                int delta = GaugeRegistry.getValues("kinginfo")[7] - GaugeRegistry.getValues("kinginfo")[3];
                if (delta > 0) {
                    GaugeRegistry.getValues("kinginfo")[5] = (short) delta;
                }
            }
        }

        // The first four buttons move up with the scroll. With baseY 200 and a scroll of 40, the
        // first sits at 160 and each following one a buttonHeight lower.
        int baseY = TipDialog.layoutCenterY + 10 + lineHeight * 5;
        short barHeight = GaugeRegistry.getValues("kinginfo")[5];

        MenuManager.setLinePosition("kinginfo", ss[0],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[1],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, buttonHeight + baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[2],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, buttonHeight * 2 + baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[3],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, baseY + buttonHeight * 3 - barHeight);

        return -1;
    }

    /**
     * Step of state 4, read by runStateMachine and drawState and set through setAction or
     * directly.
     */
    static byte action;
    /**
     * Sub-screen of the king card: 0 the card, 1 city list, 2 city detail, 3 fief list, 4 fief
     * action, 5, 11, 13, 14 and 15 confirmations, 7 a tip, 9 chat, 10 mail, 16 resources, 17 and
     * 18 achievements.
     */
    static int cityListMode;
    static final byte ROW_ZERO = 0;
    static final byte ROW_TWO = 2;
    /**
     * Role lists for the pickers by kind: 0 and 1 the choose-master tabs, 2 choose-member.
     * readRoleList fills them, together with cacheStringsB, cacheBytesB, cacheBytesC and
     * cacheStringsC in parallel.
     */
    static long[][] cacheLongsB;
    /**
     * True while another city page is being requested; during that time the list shows the request
     * text.
     */
    static boolean cityListBusy;
    /**
     * Current page and page count of the city list, from applyClanList.
     */
    static byte cityIndexCurrent;
    static byte cityIndexMax;
    static byte[] cityTypes;
    static String[] cityNames;
    static short[] cityAttackA;
    static short[] cityDefenseA;
    static byte[] cityBytesA;
    static byte[] cityBytesB;
    static byte[] cityBytesC;
    static int[] cityIntsE;
    static int[] cityIntsF;
    static short[] cityShortsA;
    static short[] cityShortsB;
    static String[] cityStrings;
    static byte[] cityBytesD;

    static String[] cityLabelsA;

    static String[] cityLabelsB;

    static final byte OPT_ZERO_ALT = 0;
    static final byte OPT_SIX_P = 6;
    /**
     * Focus on the master/disciple page: 0 the own entry, 1 the list, 2 the command menu.
     */
    static byte clanState;
    static int smallMargin = AllianceScreen.screenHeight * 5 / 320;
    static int panelOffset = 0;

    /**
     * 绘制君主信息面板（kinginfo）
     */
    static void drawKingInfo() {
        UiState.drawCaptionCode((short) 2790);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        GaugeRegistry.draw("kinginfo", TipDialog.layoutX + panelWidth, TipDialog.layoutCenterY + 5, panelHeight);

        byte selectedTab;
        int[] savedClip;

        // 保存裁剪区
        savedClip = GraphicsFacade.getClipBounds();

        // 裁剪到内容区
        GraphicsFacade.setClip(TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 - 3, panelWidth, panelHeight - 10);

        // The content moves up by the gauge's scroll offset, and the clip keeps it inside the
        // panel.
        short scrollY = GaugeRegistry.getValues("kinginfo")[5];  // 滚动偏移
        int x3 = TipDialog.layoutX + 10;                          // 内容原点X
        int y3 = TipDialog.layoutCenterY + 10 - scrollY;                // 内容原点Y

        String 标题_2栏;
        String 属国;
        String 等级x;
        String 官职x;
        String 声望x;
        String 战功x;
        String 排名x;
        String 贡献x;
        String 军团x;
        String 军团x2;
        String 成就x;
        String 标题2x;
        String 城池x;
        String 封地x;
        String 个人资源x;

        标题_2栏 = TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null);
        属国 = TextRes.get(191, "di_\u5c5e\u56fd", (String[][]) null);
        等级x = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":";
        官职x = TextRes.get(224, "di_\u5b98\u804c", (String[][]) null);
        声望x = TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":";
        战功x = TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":";
        排名x = TextRes.get(332, "di_\u6392\u540d", (String[][]) null);
        贡献x = TextRes.get(444, "di_\u8d21\u732e", (String[][]) null);
        军团x = TextRes.get(146, "di_\u519b\u56e2", (String[][]) null);
        军团x2 = TextRes.get(146, "di_\u519b\u56e2", (String[][]) null) + ":" + TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        成就x = TextRes.get(1779, "di_\u6807\u9898\u6210\u5c31", (String[][]) null) + ":";
        标题2x = TextRes.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":";
        城池x = TextRes.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":";
        封地x = TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
        个人资源x = TextRes.get(659, "di_\u8d44\u6e90", (String[][]) null) + ":";

        TipDialog.drawTextLine(标题_2栏, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(kingName2 == null ? "" : kingName2, GraphicsFacade.stringWidth(标题_2栏) + x3, y3, 0, 6280918);
        y3 += lineHeight;

        TipDialog.drawTextLine(属国, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(countryCode + "(" + kingRankName + ")", GraphicsFacade.stringWidth(属国) + x3, y3, 0, 8321219);
        TipDialog.drawTextLine(等级x, panelWidth / 2 + x3, y3, 0, 3381657);
        // flagP is drawn after the level label.
        TipDialog.drawTextLine("" + flagP, panelWidth / 2 + x3 + GraphicsFacade.stringWidth(等级x), y3, 0, 16383799);
        y3 += lineHeight;

        TipDialog.drawTextLine(官职x + officeName, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(声望x, panelWidth / 2 + x3, y3, 0, 3381657);
        // The value scrolls in a RollField when it is wider than the space left before the
        // layout's right edge, less 15.
        RollField.draw("kinginfofriend", friendCount + "", panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x), y3
                , TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x)) - 15
                , GraphicsFacade.stringWidth(friendCount + "") > TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x)) - 15, 16383799);
        y3 += lineHeight;

        TipDialog.drawTextLine(战功x + fiefCount, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(排名x + countT, panelWidth / 2 + x3, y3, 0, 3381657);
        y3 += lineHeight;

        TipDialog.drawTextLine(贡献x + contribution, x3, y3, 0, 3381657);
        if (armyName != null && !armyName.equals("")) {
            TipDialog.drawTextLine(军团x, panelWidth / 2 + x3, y3, 0, 3381657);
            RollField.draw("armyGroulkjname", armyName + "(" + GameData.getRoleTitle(armyRole) + ")",
                    panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x), y3, TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x)) - 15
                    , GraphicsFacade.stringWidth(armyName + "(" + GameData.getRoleTitle(armyRole) + ")") > TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x)) - 15, 16383799);
        } else {
            TipDialog.drawTextLine(军团x2, panelWidth / 2 + x3, y3, 0, 3381657);
        }
        y3 += lineHeight;

        TipDialog.drawTextLine(成就x + (hideLevel == -100 ? "-" : "" + hideLevel), x3, y3, 0, 3381657);
        // The last five rows step by buttonHeight instead of lineHeight, so they line up with the
        // four buttons on the right.
        y3 += buttonHeight;

        TipDialog.drawTextLine(标题2x + (hideLevel == -100 ? "-" : "" + replyShortF), x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(城池x + cityCountA, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(封地x + cityCountB, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(个人资源x + armyRank, x3, y3, 0, 3381657);

        selectedTab = MenuManager.getCursor("kinginfo");
        // The first four lines, the right-column buttons, are drawn inside the clip so they scroll
        // with the text; the other lines are drawn after the clip is restored.
        for (int idx = 0; idx < 4; ++idx) {
            MenuManager.drawLine("kinginfo", MenuManager.getLine("kinginfo", idx), selectedTab == idx, true);
        }

        // 恢复裁剪区后绘制其余按钮
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        for (int idx = 4; idx < MenuManager.findFreeLine("kinginfo"); ++idx) {
            MenuManager.drawLine("kinginfo", MenuManager.getLine("kinginfo", idx), selectedTab == idx, true);
        }
    }

    /**
     * 初始化城池列表及其按钮（king_citylist）
     */
    static void initCityList() {
        panelWidth = TipDialog.layoutWidth - 15;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;

        String[] buttonNames;
        int btnX;
        int btnY;
        int gap;
        int itemHeight;

        buttonNames = new String[]{"king_citylist_up", "king_citylist_down", "king_citylist_return"};
        MenuManager.removeList("king_citylist", true);

        TextItemStore.addIconItem(buttonNames[0], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[1], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[2], 8, 2547, 2547, "", buttonWidth);

        if (MenuManager.addList("king_citylist") == 0) {
            btnX = TipDialog.layoutX + 5;
            btnY = TipDialog.layoutCenterY + TipDialog.layoutBottom - buttonHeight - 5;
            // The gap leaves room for the page number. layoutWidth 240 and buttonWidth 50 give
            // (240 - 150 - 40) / 2 = 25, which places return 2 * 25 + 30 + 100 = 180 pixels right
            // of up.
            gap = (TipDialog.layoutWidth - buttonWidth * 3 - 30 - 10) / 2;
            MenuManager.addPositionedLine("king_citylist", buttonNames[0], btnX, btnY);
            MenuManager.addPositionedLine("king_citylist", buttonNames[1], btnX + buttonWidth, btnY);
            MenuManager.addPositionedLine("king_citylist", buttonNames[2], btnX + (gap * 2 + 30 + buttonWidth * 2), btnY);
        }

        // 城池列表 ScrollList
        ListWidget.remove("citylist");
        short[] bounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight};
        // Rows hold three text lines and are at least 60 pixels high. A 16-pixel font gives 48,
        // which is raised to 60; a 24-pixel font gives 72.
        itemHeight = lineHeight * 3;  // 每项三行文字，至少 60
        if (itemHeight < 60) {
            itemHeight = 60;
        }
        if (ListWidget.create("citylist", bounds) == 0) {
            // cityIds must be set before this runs; applyClanList fills it first.
            for (int n = 0; n < cityIds.length; n++) {
                ListWidget.addRow("citylist", itemHeight);
            }
        }

        // 初始化选中索引
        selectedIndex = 0;
        // An empty page starts with focus on the buttons.
        cityListState = (byte) (cityIds.length == 0 ? 1 : 0);
        cityListBusy = false;
    }

    /**
     * 处理城池列表的按键（king_citylist）
     */
    static void updateCityList() {
        int inputState = TipDialog.checkTimer();
        int signal;
        if (inputState == 0) {
            // 焦点在第一个按钮时回到列表
            if (cityListState == 1 && MenuManager.getCursor("king_citylist") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyRepeated(1))) {
                cityListState = 0;
                ViewBridge.resetInput();
            }
            // Key code 262144 focuses the last button (return) and arms the timer.
            if (ViewBridge.isKeyDown(262144)) {
                cityListState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("king_citylist", MenuManager.findFreeLine("king_citylist") - 1);
                ViewBridge.resetInput();
            }
            String act = MenuManager.pollLine("king_citylist", cityListState == 1 ? 3 : 2);
            if (act.endsWith("2")) {
                cityListState = 1;
                signal = 1;
            } else {
                // A line that was only focused ends the frame.
                if (act.endsWith("1")) {
                    cityListState = 1;
                    return;
                }
                signal = 0;
            }

            if (ListWidget.getCount("citylist") <= 0) {
                cityListState = 1;
            } else {
                int selIdx = cityListState != 0 ? 2 : 3;
                int idx = ListWidget.update("citylist", selIdx);
                // A confirmed row comes back offset by 10000 (10003 is row 3) and runs
                // handleCityAction. -100 or less comes offset below -100 (-103 is row 3) and gives
                // the list focus. The row count means the selection moved past the end, and any
                // other value except -1 is the new selection.
                if (idx >= 10000) {
                    selectedIndex = (byte) (idx - 10000);
                    cityListState = 0;
                    handleCityAction();
                    signal = 1;
                } else if (idx <= -100) {
                    selectedIndex = (byte) (-idx - 100);
                    cityListState = 0;
                } else if (idx == ListWidget.getCount("citylist")) {
                    cityListState = 1;
                } else if (idx != -1) {
                    selectedIndex = (byte) idx;
                }
            }
        } else {
            signal = 0;
        }

        if (inputState == 2 || signal != 0) {
            // The action runs when the widget named "king_citylist" has rows or when no page
            // request is pending.
            if (ListWidget.getCount("king_citylist") > 0 || !cityListBusy) {
                handleCityAction();
            }
        }
    }

    /**
     * 处理城池列表按钮操作
     */
    static void handleCityAction() {
        if (cityListState == 0) {
            cityListMode = 2;
            // Passes every field of the selected city to CityMenu with no fief owner data, then
            // opens it as mode 2.
            CityMenu.setCityDetails(cityNames[selectedIndex], cityStrings[selectedIndex], cityBytesD[selectedIndex],
                    cityLabelsA[selectedIndex], cityLabelsB[selectedIndex], cityIds[selectedIndex],
                    cityIntsA[selectedIndex], cityIntsB[selectedIndex], cityIntsC[selectedIndex],
                    cityIntsD[selectedIndex], cityAttackA[selectedIndex], cityDefenseA[selectedIndex],
                    cityIntsE[selectedIndex], cityIntsF[selectedIndex], cityTypes[selectedIndex],
                    cityBytesA[selectedIndex], cityBytesB[selectedIndex], cityBytesC[selectedIndex],
                    cityShortsA[selectedIndex], cityShortsB[selectedIndex], false, "", (byte) -1, null, null);
            CityMenu.reopenCityMenu();
        } else if (cityListState == 1) {
            byte btnIdx = MenuManager.getCursor("king_citylist");
            if (btnIdx == 0) {
                // Previous and next request a page only within 1 to cityIndexMax. The busy flag
                // shows the request text until the page arrives.
                if (cityIndexCurrent > 1) {
                    cityListBusy = true;
                    ListWidget.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent - 1);
                }
            } else if (btnIdx == 1) {
                if (cityIndexCurrent < cityIndexMax) {
                    cityListBusy = true;
                    ListWidget.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent + 1);
                }
            } else if (btnIdx == 2) {
                // Return rebuilds the card in its previous mode.
                MenuManager.removeList("king_citylist", true);
                ListWidget.remove("king_citylist");
                cityListMode = 0;
                initKingInfo(kingPanelMode);
            }
        }
    }

    /**
     * 绘制城池列表（king_citylist）
     * 包含城池行和操作按钮（上一页/下一页/返回）
     */
    static void drawCityList() {
        int bx, by;
        UiState.drawCaptionCode((short) 2783);
        bx = TipDialog.layoutX + 5;
        by = TipDialog.layoutCenterY + 5;

        ListWidget.drawScrollBar("citylist", bx + panelWidth + 2, by, panelHeight);
        UiState.drawBackdrop();

        MenuManager.drawList("king_citylist", cityListState == 1, false);

        // 定位操作按钮
        int btnUpY = MenuManager.getLineY("king_citylist", "king_citylist_up");
        int btnReturnX = MenuManager.getLineX("king_citylist", "king_citylist_return");
        int btnDownX = MenuManager.getLineX("king_citylist", "king_citylist_down");
        // The page number is centred in the gap between the down and return buttons, less 30:
        // (returnX - downX - buttonWidth - 30) / 2 past the down button.
        int btnStartX = (btnReturnX - btnDownX - buttonWidth - 30) / 2 + btnDownX + buttonWidth;

        // 页码：当前页 / 总页数
        int w1 = TipDialog.drawIntNumber(1, cityIndexCurrent, -1, btnStartX, btnUpY + 3, true);
        int w2 = TipDialog.drawDigit(11, 1, btnStartX + w1, btnUpY + 3);
        TipDialog.drawIntNumber(1, cityIndexMax, -1, btnStartX + w1 + w2, btnUpY + 3, true);

        if (ListWidget.getCount("citylist") <= 0 || cityListBusy) {
            TipDialog.drawPanel9(5, bx, by, panelWidth, panelHeight);
            String msg = cityListBusy
                    ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            TipDialog.drawShadowText(msg, bx + 5, by + 10, 8321219, 0, 0);
            return;
        }

        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(bx, by - 3, panelWidth, panelHeight);

        short scrollY = ListWidget.getBounds("citylist")[4];
        int itemH = ListWidget.getBounds("citylist")[5] / ListWidget.getCount("citylist") - 3;
        int baseY = by - scrollY;
        // Three text lines with four equal gaps. A 57-pixel row with a 16-pixel font gives (57 -
        // 48) / 4 = 2.
        int gap = (itemH - lineHeight * 3) / 4;

        for (int i = 0; i < ListWidget.getCount("citylist"); ++i) {
            int absY = ListWidget.getItemY("citylist", i);
            // 只绘制可见的行
            if (absY - scrollY < panelHeight && absY - scrollY + itemH > 0) {
                int selected = selectedIndex == i && cityListState == 0 ? 1 : 0;
                TipDialog.drawPanel9(5, bx, baseY + absY - 3, panelWidth, itemH);

                // 类型图标
                short iconType = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityTypes[i]), 0);
                int iconW = ResHub.getImageWidth(iconType, 0);
                ResHub.drawRes(iconType, bx + 5, (itemH - ResHub.getImageHeight(iconType, 0)) / 2 + (baseY + absY), 0);

                // 名称（类型首字 数值,数值）
                String terrainFirstChar = RecordTable.cityName(cityTypes[i]).substring(0, 1);
                TipDialog.drawTextLine(cityNames[i] + "(" + terrainFirstChar + " " + cityAttackA[i] + "," + cityDefenseA[i] + ")"
                        + cityLabelsB[i], bx + 10 + iconW, baseY + absY + gap, 0, 16383799);

                // 天赋
                String talentLabel = TextRes.get(193, "di_\u5929\u8d4b", (String[][]) null);
                TipDialog.drawTextLine(talentLabel,
                        bx + 10 + iconW, baseY + absY + gap * 2 + lineHeight, 0, 3381657);
                String jun = RecordTable.getItemTitle(cityBytesB[i]);
                TipDialog.drawTextLine(jun + "+" + cityBytesC[i] + "%"
                        , GraphicsFacade.stringWidth(talentLabel) + (bx + 10 + iconW)
                        , baseY + absY + gap * 2 + lineHeight, 0, 3381657
                );

                // 封地
                String fiefLabel = TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null);
                TipDialog.drawTextLine(fiefLabel,
                        bx + 10 + iconW, baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.palette[2]);
                TipDialog.drawTextLine(cityIntsE[i] + "/" + cityIntsF[i],
                        GraphicsFacade.stringWidth(fiefLabel) + (iconW + (bx + 10))
                        , baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.palette[2]);

                if (selected != 0) {
                    TipDialog.drawPanel9(3, bx - 2, absY + baseY - 2, panelWidth + 4, itemH + 4);
                }
            }
        }
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * 处理聊天输入窗口（chat）的按键
     * 第二个按钮返回 1，第三个按钮返回 0，其余情况返回 -1
     */
    public static int handleChatInput() {
        int result = 0;
        String text = ViewBridge.getViewText("chat");
        if (!text.equals("") && !text.equals(broadcastTitle)) {
            broadcastTitle = text;
            UiState.bufferDirty = true;
        }

        if (ViewBridge.isKeyDown(1 << 17)) {
            TipDialog.markTimer();
            MenuManager.setCursor("chat", 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(1 << 18)) {
            TipDialog.markTimer();
            int mode = MenuManager.findFreeLine("chat") - 1;
            MenuManager.setCursor("chat", mode);
            ViewBridge.resetInput();
        }

        String state = MenuManager.pollLine("chat", 3);
        if (state.endsWith("2")) {
            byte mode = MenuManager.getCursor("chat");
            if (mode == 0) {
                ViewBridge.showView("chat", TextRes.get(170, "di_\u5185\u5bb9", (String[][]) null), broadcastTitle, 0, 0, 100, 0, false);
            } else {
                if (mode == 1) {
                    MenuManager.removeList("chat", true);
                    return 1;
                }
                if (mode == 2) {
                    MenuManager.removeList("chat", true);
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制聊天输入窗口（chat）：名字、内容标签和已输入的内容
     */
    public static void drawChatWindow() {
        int titleH = TipDialog.getFrameHeight(9);
        TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 2600, false);
        TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + titleH, panelWidth, panelHeight - titleH);
        TipDialog.drawPanel9(5, panelX + 5, panelY + titleH + 5, panelWidth - 10, panelHeight - titleH - 15 - buttonHeight);
        MenuManager.drawListFocused("chat", true);

        int x4 = panelX + 10;
        int y4 = panelY + titleH + 5;
        TipDialog.getFrameHeight(11);
        // The name row shows the partner's name. startSiliao places the content input at the same
        // y as the content label.
        TipDialog.drawTextLine(TextRes.get(169, "di_\u540d\u5b57", (String[][]) null) + "：" + broadcastBody
                , x4, y4 + lineHeight, 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(170, "di_\u5185\u5bb9", (String[][]) null) + "：", x4, y4 + lineHeight * 2 + 5, 0, 3381657);

        if (!broadcastTitle.equals("")) {
            int x5 = MenuManager.getLineX("chat", "chat_input");
            TipDialog.drawClippedText(broadcastTitle, x5, y4 + lineHeight * 2 + 5, panelWidth / 2, 16383799);
        }
    }

    /**
     * Drops all request slots; allocCacheA creates three empty slots again on the next reply.
     */
    static void clearCacheA() {
        applyIds = null;
        applyNames = null;
        applyGenders = null;
        applyLevels = null;
        applyTitles = null;
    }

    /**
     * Only applyIds is tested, so the five arrays must be set and cleared together.
     */
    static void allocCacheA() {
        if (applyIds == null) {
            applyIds = new long[3][];
            applyNames = new String[3][];
            applyGenders = new byte[3][];
            applyLevels = new byte[3][];
            applyTitles = new String[3][];
        }
    }

    /** 读取并清除刷新标记 */
    public static boolean consumeRefreshFlag() {
        boolean flag;
        if (refreshFlag) {
            refreshFlag = false;
            flag = true;
        } else
            flag = refreshFlag;
        return flag;
    }

    /**
     * Drops the picker role lists; readRoleList allocates them again.
     */
    static void clearCacheB() {
        cacheLongsB = null;
        cacheStringsB = null;
        cacheBytesB = null;
        cacheBytesC = null;
        cacheStringsC = null;
    }

    /**
     * 发送 6152 号请求
     */
    static void sendResetRequest() {
        PacketQueue.add((short) 6152, new byte[]{0});
    }

    static void clearCacheC() {
        cacheLongsC = null;
        cacheStringsD = null;
        cacheBytesD = null;
        cacheStringsE = null;
    }

    /**
     * Two slots. Only cacheStringsD is tested, so the four arrays must be cleared together, as
     * clearCacheC does.
     */
    static void allocCacheC() {
        if (cacheStringsD == null) {
            cacheLongsC = new long[2][];
            cacheStringsD = new String[2][];
            cacheBytesD = new byte[2][];
            cacheStringsE = new String[2][];
        }
    }

    /**
     * 按当前状态（0/2/4/6）更新对应面板，子面板结束后回到主菜单
     *
     * @return 始终为 -1
     */
    public static int update() {
        // A showing tip takes every frame until it is answered 0, which also clears the search
        // flags.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                resetDeleteFlags();
                TipDialog.tipShowing = false;
            }
        } else if (currentState == 0) {
            // GameFlow.goBack runs before resetAll when the tabs report 0.
            if (updateTabs() == 0) {
                GameFlow.goBack();
                resetAll();
            }
        } else if (currentState == 2) {
            if (processScreen() == 0) {
                currentState = 0;
                // 清除控件并重新打开主菜单
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                // The selected page is read before layoutMenu rebuilds the tab bar, then selected
                // again with menuIndex -1, so the page reloads its list.
                int i = getMenuCount();
                layoutMenu();
                showMenuPage(i);
            }
        } else if (currentState == 4) {
            if (runStateMachine() == 0) {
                currentState = 0;
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                int i = getMenuCount();
                layoutMenu();
                showMenuPage(i);
            }
        } else if (currentState == 6) {
            if (updateState() == 0) {
                currentState = 0;
                // a click left pending by a sub-screen's back key (pollConfirmInput, pollMailInput mark the timer) is not
                // the page's: 结拜's page reads no timer, so the next screen that does took it
                TipDialog.resetTimer();
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                int i = getMenuCount();
                layoutMenu();
                showMenuPage(i);
            }
        }
        return -1;
    }

    /**
     * Sets the state-4 step and prepares it. 0 requests and shows the request list of activeTab, 6
     * opens the choose-master picker, and 8 opens the choose-member picker after requesting its
     * list. 10 and 13 show the quit and dismiss prompts, 11 opens mail to the whole group, 15 the
     * battle reports of slot 0, 17 the master panel with slot 0 requested, 18 the achievement
     * tasks, and 20 message 6. Any other value only sets the step.
     */
    static void setAction(int newAction) {
        action = (byte) newAction;
        UiState.bufferDirty = true;
        if (action == 0) {
            requestClanReqList(activeTab);
            showManaPanel(activeTab);
        } else if (action == 6) {
            initChooseMaster();
        } else if (action == 8) {
            requestClanReqRoleList(2);
            loading = true;
            openChooseMember();
        } else if (action == 10) {
            TipDialog.showPrompt(TextRes.get(1051, "di_\u63d0\u793a\u9000\u51fa\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 11) {
            initMailForm(TextRes.get(1053, "di_\u5e08\u95e8\u6240\u6709", (String[][]) null));
        } else if (action == 13) {
            TipDialog.showPrompt(TextRes.get(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 15) {
            setBrotherSlot(0);
        } else if (action == 17) {
            requestClanReqList(0);
            openShimenPanel();
        } else if (action == 18) {
            AchievementTaskScreen.init();
            AchievementTaskScreen.open(); AchievementTaskScreen.selectMenuTab(2);
        } else if (action == 20) {
            // pendingMessages[6] must be present; handleCommand checks it before choosing 20.
            UiState.showPrompt(UiState.pendingMessages[6], (short) 3679, null, 0);
        }
    }

    /**
     * 发送 reqRoleFiefList 请求（4880）：有角色名时按名字查询，否则按角色ID
     */
    public static void sendRoleFiefList(long roleId, String roleName) {
        DataReader.begin("reqRoleFiefList");
        DataReader.writeByte("reqRoleFiefList", (byte) 0);
        if (roleName != null) {
            DataReader.writeByte("reqRoleFiefList", (byte) 1);
            DataReader.writeString("reqRoleFiefList", roleName);
        } else {
            DataReader.writeByte("reqRoleFiefList", (byte) 0);
            DataReader.writeLong("reqRoleFiefList", roleId);
        }
        byte[] data = DataReader.toBytes("reqRoleFiefList");
        DataReader.release("reqRoleFiefList");
        PacketQueue.add((short) 4880, data);
    }

    /**
     * 发送 reqActClanCtrl 请求（4388）：有名字时按名字，否则按ID，最后附加操作类型
     */
    public static void sendActClanCtrl(
        long clanId, String clanName, int op
    ) {
        DataReader.begin("reqActClanCtrl");
        if (clanName != null) {
            DataReader.writeByte("reqActClanCtrl", (byte) 1);
            DataReader.writeString("reqActClanCtrl", clanName);
        } else {
            DataReader.writeByte("reqActClanCtrl", (byte) 0);
            DataReader.writeLong("reqActClanCtrl", clanId);
        }
        // Operations as the callers use them: 0 master request, 1 and 3 accept, 2 recruit, 4 quit
        // or dismiss, 5 and 6 reject, 7 kick, 20 and 21 reject all for the two request slots.
        DataReader.writeByte("reqActClanCtrl", (byte) op);
        byte[] data = DataReader.toBytes("reqActClanCtrl");
        DataReader.release("reqActClanCtrl");
        PacketQueue.add((short) 4388, data);
    }

    /**
     * Master/disciple ("shitu") relationship screen: server replies, menu
     * commands, input handling and drawing.
     */

	static short[] hitRect;
	/** Set while a request is pending. */
	static boolean active;
	/**
	 * Menu key chosen or focused on the page, with its suffix removed; handleCommand matches it.
	 */
	static String currentCommand;
	
	/**
     * Handles the result of a relationship add or delete operation.
     *
     * <p>Reads the response and shows a success or error dialog, then
     * refreshes the relationship data.</p>
     *
     * @param response the response string from the server
	 */
	public static void handleAddResult(String response) {
		// Reply layout: a result byte, an operation byte, then GameDataTable data.
		byte resultCode = DataReader.readByte(response);
		byte opType = DataReader.readByte(response);   // 0=add, otherwise delete
		TipDialog.setTipOpen(false);
		if (resultCode == 0) {
			if (opType == 0) {
				TipDialog.showConfirm(TextRes.get(1099, "di_\u63D0\u793A\u6DFB\u52A0\u6210\u529F", (String[][])null));
				currentState = 0;
				// An add carries three table sections and a delete carries one, read in that
				// order. Reading a different number would shift every later read.
				GameDataTable.loadData(response);
				GameDataTable.loadData(response);
				GameDataTable.loadData(response);
				// brotherIds follows the page that is shown, so its list indexes the new data.
				brotherIds = GameDataTable.getKeys(menuIndex);
			} else {
				TipDialog.showConfirm(TextRes.get(1100, "di_\u63D0\u793A\u5220\u9664\u6210\u529F", (String[][])null));
				GameDataTable.loadData(response);
				brotherIds = GameDataTable.getKeys(menuIndex);
				layoutSocialList();
			}
			// In game state 20, the relation page buttons and list are rebuilt.
			if (GameFlow.getState() == 20)
			    initRelationButtons();
		} else if (resultCode == -1)
			TipDialog.showConfirm(TextRes.get(1101, "di_\u63D0\u793A\u6807\u541B\u4E0D\u5728", (String[][])null));
		else if (resultCode == -2)
			TipDialog.showConfirm(TextRes.get(1102, "di_\u63D0\u793A\u540D\u989D\u4E0D\u8DB3", (String[][])null));
		else if (resultCode == -3)
			TipDialog.showConfirm(TextRes.get(1103, "di_\u63D0\u793A\u5DF2\u6709\u5173\u7CFB", (String[][])null));
		else if (resultCode == -4)
			TipDialog.showConfirm(TextRes.get(1104, "di_\u63D0\u793A\u5BF9\u8C61\u81EA\u5DF1", (String[][])null));
		else if (resultCode == -5)
			TipDialog.showConfirm(TextRes.get(1105, "di_\u63D0\u793A\u4EC7\u4E0D\u80FDNPC", (String[][])null));
		else if (resultCode == -6)
			TipDialog.showConfirm(TextRes.get(1106, "di_\u63D0\u793A\u4EC7\u4E0D\u80FD\u7ED3", (String[][])null));
		else if (resultCode == -7)
			TipDialog.showConfirm(TextRes.get(1107, "di_\u63D0\u793A\u4EC7\u4E0D\u80FD\u5E08", (String[][])null));
		else
			TipDialog.showConfirm("");
	}

	/**
     * Polls the relationship screen for user input and handles navigation
     * between the command menu, the own entry and the relation list.
     *
     * @return 1 to close the screen, 0 when the input was handled, -1 otherwise
     */
	public static int updateInput() {
		int listMode = 3;
		// With menu focus, key code 2 on the last line leaves. Key code 1 on the first line moves
		// focus up when the page has a list (GameDataTable state 0 or 1).
		if (clanState == 2) {
			byte selected = MenuManager.getCursor("shitu");
			if (ViewBridge.isKeyPressed(2) && selected == MenuManager.findFreeLine("shitu") - 1) {
				ViewBridge.resetInput();
				return 1;
			}
			if (ViewBridge.isKeyPressed(1) && selected == 0) {
				if (GameDataTable.getState() != 2) {
					if (GameDataTable.getState() == 1) {
						clanState = 1;
					} else if (GameDataTable.getState() == 0) {
						clanState = 1;
					}
				}
				ViewBridge.resetInput();
			}
		} else if (clanState == 0) {
			// With focus on the own entry, key code 2 moves to the list and 65536 runs the entry.
			if (ViewBridge.isKeyPressed(2)) {
				clanState = 1;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(65536)) {
				clanState = 0;
				ViewBridge.resetInput();
				handleCommand();
				return 0;
			}
		}
		// the menu reports a chosen command with a trailing "2", a focused one with "1"
		String command = MenuManager.pollLine("shitu", clanState == 2 ? 3 : 2);
		int result;
		if (command.endsWith("2")) {
			currentCommand = command.substring(0, command.length() - 1);
			handleCommand();
			result = 0;
		} else if (command.endsWith("1")) {
			currentCommand = command.substring(0, command.length() - 1);
			clanState = 2;
			result = 0;
		} else if (GameDataTable.getState() == 1 && ViewBridge.pressKey(1, hitRect[0], hitRect[1], hitRect[2], hitRect[3])) {
			// In state 1, a touch on the own entry focuses it.
			clanState = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			result = 0;
		} else {
			if (GameDataTable.getState() != 2) {
				// ListWidget gets mode 3 when the list holds focus and 2 otherwise.
				int listResult = ListWidget.update("shitu", clanState != 1 ? 2 : listMode);
				if (ListWidget.getCount("shitu") <= 0 && clanState == 1 && buttonIndex == 0) {
					clanState = 2;
				} else if (listResult == ListWidget.getCount("shitu") && clanState == 1 && buttonIndex == 0) {
					clanState = 2;
					ViewBridge.resetInput();
				} else {
					if (listResult <= -100) {
						clanState = 1;
						return 0;
					}
					if (listResult >= 10000) {
						handleCommand();
					} else if (listResult == -1 && GameDataTable.getState() == 1) {
						// A result of -1 while the list has focus moves focus up to the own entry
						// in state 1.
						clanState = 0;
					}
				}
			}
			if (GameDataTable.getState() == 2) {
				// In state 2 the icons of the two request buttons are blanked.
				TextItemStore.setIcon("shitu_baishiReq", "");
				TextItemStore.setIcon("shitu_shoutuReq", "");
			}
			if (active) {
				TipDialog.pollTimeout();
			}
			result = -1;
		}
		return result;
	}

    static void resetPage(int id) {
        cityListMode = 0;
        initKingInfo(id);
    }
	
	/**
     * Handles the result of a relationship invite operation.
     *
     * @param response the response string from the server
     */
	public static void handleInviteResult(String response) {
		if (DataReader.readByte(response) == 0)
		    TipDialog.setTipOpen(false);
		else
			TipDialog.showConfirm(TextRes.get(1108, "di_\u63D0\u793A\u9080\u8BF7\u5931\u8D25", (String[][])null));
	}
	
	/**
     * Executes the command associated with the currently selected menu item.
     * Routes to appropriate handler based on the command string.
     */
	public static void handleCommand() {
		if (active)
		    TipDialog.showConfirm(TextRes.get(1045, "di_\u8054\u7F51\u5E08\u5F92\u5173\u7CFB", (String[][])null));
		else if (clanState == 2) {
            String[] shituCmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", 
                    "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", 
                    "shitu_takeaword"};
            if (currentCommand.equals(shituCmds[0])) {
		            // The request lists open only when GameDataTable reports a positive count.
		            if (GameDataTable.getPrimaryValue() > 0) {
		                activeTab = 0;
		                currentState = 4;
		                setAction(0);
		                return;
		            } else {
		                TipDialog.showConfirm(TextRes.get(1046, "di_\u63D0\u793A\u62DC\u5E08\u8BF7\u6C42", (String[][])null));
		                TipDialog.setDialogActive(false);
		                return;
		            }
		        } else if (currentCommand.equals(shituCmds[1])) {
		            if (GameDataTable.getSecondaryValue() > 0) {
		                activeTab = 1;
		                currentState = 4;
		                setAction(0);
		                return;
		            } else {
		                TipDialog.showConfirm(TextRes.get(1047, "di_\u63D0\u793A\u6536\u5F92\u8BF7\u6C42", (String[][])null));
		                return;
		            }
		        } else if (currentCommand.equals(shituCmds[2])) {
		            UiState.dragging = true;
		            // Message 6 must be cached. Otherwise it is requested and the command does
		            // nothing more.
		            if (UiState.pendingMessages == null || UiState.pendingMessages[6] == null) {
		                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7F51\u6570\u636E\u8BF7\u6C42", (String[][])null));
		                UiState.sendUseItem((byte) 6);
		                return;
		            }
		            currentState = 4;
		            setAction(20);
		            return;
		        } else if (currentCommand.equals(shituCmds[3])) {
		            setAction(6);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[4])) {
		            setAction(8);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[5])) {
		            TipDialog.showConfirm(TextRes.get(68, "di_\u63D0\u793A\u672A\u5F00\u653E", (String[][])null));
		            return;
		        } else if (currentCommand.equals(shituCmds[6])) {
		            setAction(10);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[7])) {
		            setAction(11);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[8])) {
		            setAction(17);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[9])) {
		            setAction(13);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[10])) {
		            setAction(18);
		            currentState = 4;
		            return;
		        }
		} else if (clanState == 0) {
			// pendingAction -1 ends state 4 when the card closes.
			pendingAction = -1;
			currentState = 4;
			setAction(2);
			requestRoleInfo(-1L, GameDataTable.getRoleName());
			TipDialog.showWaiting(TextRes.get(2100, "di_\u83B7\u53D6\u541B\u4FE1\u606F", (String[][])null));
			setStateCode(0);
		} else if (clanState == 1) {
			int row = ListWidget.getSelected("shitu");
			// The player's own row opens the role screen (state 42, with 6 to go back to) instead
			// of a card.
			if (Role.getName().equals(GameDataTable.getName(3, brotherIds[row]))) {
				RoleManager.init();
				GameFlow.setState(42);
				GameFlow.setPreviousState(6);
			} else {
				pendingAction = -1;
				currentState = 4;
				setAction(2);
				requestRoleInfo(brotherIds[row], null);
				TipDialog.showWaiting(TextRes.get(2100, "di_\u83B7\u53D6\u541B\u4FE1\u606F", (String[][])null));
				setStateCode(0);
			}
		}
	}
	
	/**
     * Stores the given state code.
     *
     * @param returnState the new state code (meaning varies by context)
     */
	static void setStateCode(int returnState) {
			kingPanelMode = (byte) returnState;
	}
    
    /**
     * Handles the result of a relationship operation (bai shi, shou tu,
     * et al.).
     *
     * <p>Reads the response and shows appropriate messages based on
     * the operation type and result code.</p>
     *
     * @param response the response string from the server
     */
	public static void handleOperationResult(String response) {
		// Reply layout: the result, the role type, GameDataTable data, then an operation byte.
		// Operations 1 and 2 carry the request lists of slots 0 and 1.
		byte result = DataReader.readByte(response);
        byte role = DataReader.readByte(response);    // role type
        GameDataTable.loadData(response);
        byte opType = DataReader.readByte(response);
        if(opType==1){readApplyList(0,response);
        }else if(opType==2){readApplyList(1,response);
        }
        if (result == 0) {
            // Role types 0 and 2 show the wait-for-confirm text. Other types close the tip, and
            // type 7 reloads brotherIds from list 3 and rebuilds the disciple list.
            if (role == 0 || role==2) {
                TipDialog.showConfirm(TextRes.get(1109, "di_\u63D0\u793A\u7B49\u5F85\u786E\u8BA4", (String[][])null));
            } else  {
                    TipDialog.setTipOpen(false);
                    if(role==7){
                    brotherIds = GameDataTable.getKeys(3);
                    openTudiList();
                    drawTudiList();
                    }
            }
        } else {
            // Each negative result has its own text; unknown values show text 558.
            TipDialog.showConfirm(result==-1 ? TextRes.get(1110, "di_\u63D0\u793A\u4E0D\u80FD\u5E08\u5DF1", (String[][])null) : result == -2 ? 
                    TextRes.get(566, "di_\u63D0\u793A\u541B\u4E3B\u4E0D\u5728", (String[][])null) : 
                    result == -3 ? TextRes.get(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25", (String[][])null) : 
                    result == -4 ? TextRes.get(1111, "di_\u63D0\u793A\u5BF9\u65B9\u5C4F\u5E08", (String[][])null) : 
                    result == -5 ? TextRes.get(1112, "di_\u63D0\u793A\u5BF9\u65B9\u5C4F\u5F92", (String[][])null) : 
                    result == -6 ? TextRes.get(1113, "di_\u63D0\u793A\u5DF2\u6709\u4E00\u5E08", (String[][])null) : 
                    result == -15 ? TextRes.get(1114, "di_\u63D0\u793A\u5DF2\u6709\u5E08\u95E8", (String[][])null) : 
                    result == -7 ? TextRes.get(1115, "di_\u63D0\u793A\u5BF9\u65B9\u662F\u5F92", (String[][])null) : 
                    result == -8 ? TextRes.get(1116, "di_\u63D0\u793A\u5E08\u95E8\u5DF2\u6EE1", (String[][])null) : 
                    result == -9 ? TextRes.get(1117, "di_\u63D0\u793A\u5BF9\u65B9\u67D0\u5E08", (String[][])null) : 
                    result == -10 ? TextRes.get(1118, "di_\u63D0\u793A\u5B66\u5F92\u4E0D\u5F92", (String[][])null) : 
                    result == -12 ? TextRes.get(1119, "di_\u63D0\u793A\u4E0D\u56FD\u4E0D\u5E08", (String[][])null) : 
                    result == -13 ? TextRes.get(1120, "di_\u63D0\u793A\u4EC7\u4EBA\u4E0D\u5E08", (String[][])null) : 
                    result == -11 ? TextRes.get(1121, "di_\u63D0\u793A\u4E0D\u80FD\u5254\u5DF1", (String[][])null) : 
                    result == -14 ? TextRes.get(1122, "di_\u63D0\u793A\u5E08\u7EA7\u5C0F\u5F92", (String[][])null) : 
                    result == -16 ? TextRes.get(1123, "di_\u63D0\u793A30\u7EA7\u4EE5\u4E0A", (String[][])null) : 
                    result == -17 ? TextRes.get(1124, "di_\u63D0\u793A\u5EFA\u56FD\u671F\u4E0D", (String[][])null) : 
                    result == -18 ? TextRes.get(1125, "di_\u63D0\u793A\u5BF9\u65B9\u5728\u5EFA", (String[][])null) : TextRes.get(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25", (String[][])null));
            }
    }
	
	/**
     * Draws the relationship screen: the command menu, the own entry or the
     * request counters, and the scrollable relation list.
     */
    public static void drawPanel() {
		int tx;
		if (active) {
			TipDialog.drawPanel9(5, applyBounds[0], applyBounds[1], applyBounds[2], applyBounds[3]);
			String title = TextRes.get(1045, "di_\u8054\u7F51\u5E08\u5F92\u5173\u7CFB", (String[][])null);
			TipDialog.drawShadowText(title, applyBounds[0] + 5, applyBounds[1] + 10, 8321219, 0, 0);
		} else {
		MenuManager.drawList("shitu", clanState == 2 && buttonIndex == 0, false);
		
		// In state 2 the lower half holds a panel with text 1048 wrapped inside it, and the upper
		// half holds the two request counters.
		if (GameDataTable.getState() == 2) {
		    short i = applyBounds[0];
		    tx = applyBounds[1] + applyBounds[3] / 2;
		    
		    TipDialog.drawPanel9(5, i, tx, applyBounds[2], applyBounds[3] / 2);

		    GraphicsFacade.setColor(0x339999);
		    int sx = (screenWidth - buttonWidthLarge - 5) / 2;
			int dy = (applyBounds[3] / 2 - 3 * buttonHeight) / 4;
			int w = TipDialog.measureDigit(5);
			int h = TipDialog.getDigitHeight(5);
			
			int imgWidth = ResHub.getImageWidth(2900, 0);
			int heightIm = ResHub.getImageHeight(2900, 0);
			// Centres the icon and digits in a box as wide as the widened button. buttonWidthLarge
			// 70, a 20-pixel icon and 8-pixel digits give (100 - 43) / 2 = 28.
			int offsetIm = (buttonWidthLarge + 30 - (imgWidth + 3 + w * 2 + 4)) / 2;
			 
			ResHub.drawRes(2854, sx+offsetIm, applyBounds[1] + dy+(buttonHeight-heightIm)/2, 0);
			TipDialog.drawDigit(14, 5, sx +offsetIm+ imgWidth+3, applyBounds[1] + dy+(buttonHeight-h)/2); 
			TipDialog.drawIntNumber(5, GameDataTable.getPrimaryValue(), -1, sx +offsetIm+ imgWidth+3+w+2, applyBounds[1] + dy+(buttonHeight-h)/2, true); 		
			TipDialog.drawDigit(15, 5, sx +offsetIm+ imgWidth+3+w*2+4, applyBounds[1] + dy+(buttonHeight-h)/2); 
			  
			ResHub.drawRes(2900, sx+offsetIm, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-heightIm)/2, 0);
			TipDialog.drawDigit(14, 5, sx +offsetIm+ imgWidth+3, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-h)/2);
			TipDialog.drawIntNumber(5, GameDataTable.getSecondaryValue(), -1, sx +offsetIm+ imgWidth+3+w+2, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-h)/2, true);
			TipDialog.drawDigit(15, 5, sx +offsetIm+ imgWidth+3+w*2+2, applyBounds[1] +dy*2+ buttonHeight+(buttonHeight-h)/2); 
		    
		    String s=TextRes.get(1048, "di_\u672a\u6709\u5E08\u5F92", (String[][])null);
		    int sy=tx + 5;
		    GraphicsFacade.drawWrappedTextEndY(s,i + 5,sy,i + 5,sy,applyBounds[2] - 10,applyBounds[3] / 2 - 10);  
		} else {
		  short i;
		  short ssy;
		// In state 1: a header image, the own entry (highlighted when clanState is 0), then the
		// member count out of 30 beside image 3489.
		if (GameDataTable.getState() == 1) {
			i = applyBounds[0];
			ssy = applyBounds[1];
			int imgWidth = ResHub.getImageWidth(3489, 0);
			ResHub.drawRes(3492, i,ssy+(imgWidth-25)/2, 0);
			ssy +=25;
		    TipDialog.drawPanel9(5, i, ssy, applyBounds[2],30);
		    if(clanState==0)
		    TipDialog.drawPanel9(3, i-2,ssy-2,applyBounds[2]+4,34);

			String sn = GameDataTable.getRoleName();
			String facTitle = GameDataTable.getTextValue();
			int level=GameDataTable.getCategoryB();
			String roleSex=(GameDataTable.getCategoryA()==0) ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
			String sLev =  "  "+roleSex+" ("+facTitle+" "+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+level } })+")";
	
		    TipDialog.drawShadowText(sn,i+5 ,ssy+(30-lineHeight)/2,8321219,0,0);
		    TipDialog.drawShadowText(sLev,i+15+GraphicsFacade.stringWidth(sn)-5 ,ssy+(30-lineHeight)/2,3381657,0,0);
		    ssy +=30;
			int countWidth = ResHub.getImageWidth(3489, 0);
			TipDialog.drawTextLine(brotherIds.length+"/30",countWidth+i+5,ssy+(30-lineHeight)/2,0,16383799);
			ResHub.drawRes(3489, i,ssy+(imgWidth-25)/2, 0);
			
		} else if (GameDataTable.getState() == 0) {
			i = applyBounds[0];
			ssy = applyBounds[1];
			int heightIm = ResHub.getImageHeight(3489, 0);
			int imgWidth = ResHub.getImageWidth(3489, 0);
			TipDialog.drawTextLine(brotherIds.length+"/30",imgWidth+i+5,ssy+(25-UiState.fontHeight)/2,0,16383799);
			ResHub.drawRes(3489, i,ssy+(25-heightIm)/2, 0);
		   }
	
		   i = ListWidget.getBounds("shitu")[0];
		   ssy = ListWidget.getBounds("shitu")[1];
		   short w = ListWidget.getBounds("shitu")[2];
		   short h = ListWidget.getBounds("shitu")[3];
		   if(ListWidget.getCount("shitu")>0&&!friendRequested){
		            	ListWidget.drawScrollBar("shitu",i+w, ssy,h);
		            	
		            	int itemHeight=ListWidget.getBounds("shitu")[5]/ListWidget.getCount("shitu")-3;
		            	short off = ListWidget.getBounds("shitu")[4];
		          		int[] interval =GraphicsFacade.getClipBounds();
					    GraphicsFacade.setClip(i, (ssy-3), w,h);
					
		            for (int row = 0; row < ListWidget.getCount("shitu"); row++) {
	                    int ydown=ListWidget.getItemY("shitu", row);
		            	if (ydown+itemHeight-off > 0
		    					&& ydown - off <= h) {
		            	        boolean selected = ListWidget.getSelected("shitu") == row && clanState==1&&buttonIndex==0;
		                     
			                    TipDialog.drawPanel9(5,i,ssy+ydown-off,w,itemHeight);

		    			String strbrotherd = GameDataTable.getName(3, brotherIds[row]);
		    			String facTitle = GameDataTable.getTitle(3, brotherIds[row]);
		    			int level=GameDataTable.getLevel(3, brotherIds[row]);
		    			String roleSex=(GameDataTable.getGender(3, brotherIds[row])==0) ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
		    			strbrotherd += "  "+roleSex+" ("+facTitle+" "+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+level } })+")";
		    			strbrotherd+=TextRes.get(1050, "di_\u5165\u95E8\u7B49\u7EA7", (String[][])null)+"\uff1a"+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+(int)GameDataTable.lookupByte( brotherIds[row]) } });
		    			// Each member's entry level is appended. Text wider than the row scrolls
		    			// in a RollField.
		    			RollField.draw("StudentInfo", strbrotherd, i+5,ydown+(ssy-off)+(itemHeight-lineHeight)/2,w-10, (w-10<GraphicsFacade.stringWidth(strbrotherd))?true:false,8321219);
		    					if (selected) {    
		    			                TipDialog.drawPanel9(3,i-2,ssy-off+ydown-3,w+4,itemHeight+6);
		    					}}}  
		            GraphicsFacade.setClip(interval[0], interval[1], interval[2], interval[3]);
		   } else {
			   TipDialog.drawPanel9(5, i, ssy, w, h);
			   TipDialog.drawShadowText(active ? TextRes.get(219, "di_\u8BF7\u6C42\u4E2D", (String[][])null)
					   : TextRes.get(1049, "di_\u6CA1\u6709\u5F92\u5F1F", (String[][])null), i + 5, ssy + 10, 8321219, 0, 0);
		   }
		}
		}
	}

    /**
     * 君主信息与师门管理界面
     */
    static final byte OPT_NONE = 0;
    static final byte OPT_SECOND = 2;

    static byte phase;
    static short kingButtonStyle;
    static byte pageIndex;
    static final byte OPT_TWO_ALT = 2;

    /**
     * 君主信息界面布局
     */
    static void initKingInfo(int mode) {
        kingPanelMode = (byte) mode;
        panelWidth = TipDialog.layoutWidth - 10;
        // The panel leaves room for two button rows and 20 pixels.
        panelHeight = TipDialog.layoutBottom - 20 - buttonHeight * 2;
        kingButtonStyle = 4;
        String[] buttonKeys = {"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck",
                "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai","kinginfo_befriend",
                "kinginfo_sendmail", "kinginfo_return","kinginfo_agree","king_rejust","king_kick","king_resource"};
        short[] iconIds = {2545, 2545, 2545, 2545, 2545, 2842, 2830, 2615, 2606,3298,3307,2547,3130,3118,3271,3251};
        String[] labels = {"", "", "", "", "", "私聊", "拜师", "", "","","","","同意","拒绝","剔除","发资"};
        MenuManager.removeList("kinginfo", true);

        // Every key gets an icon item, even when this mode does not place it.
        for (int idx = 0; idx < buttonKeys.length; ++idx) {
            TextItemStore.addIconItem(buttonKeys[idx], 8, iconIds[idx], iconIds[idx], labels[idx], buttonWidth);
        }

        if (MenuManager.addList("kinginfo") == 0) {
            int left;
            int top;
            int gap;
            // Mode 0 puts the four view buttons on the right, starting five text lines below the
            // panel top, and two rows of four buttons at the bottom.
            if (kingPanelMode == 0) {
                MenuManager.addPositionedLine("kinginfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 2);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[3], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 3);
                left = TipDialog.layoutX + 5;
                top = TipDialog.layoutY + TipDialog.layoutHeight - 10 - buttonHeight * 2;
                // Gap between four buttons. layoutWidth 240 and buttonWidth 50 give (240 - 200 -
                // 10) / 3 = 10.
                gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[5], left, top);
                // The middle buttons depend on GameDataTable state. State 2 or -1 gives master
                // request and recruit. State 0 gives kick when checkRole reports 0 for this king
                // and recruit otherwise. State 1 gives neither.
                if (GameDataTable.getState() != 2 && GameDataTable.getState() != -1) {
                    if (GameDataTable.getState() == 0) {
                        if (GameDataTable.checkRole(kingName2) == 0) {
                            MenuManager.addPositionedLine("kinginfo", buttonKeys[14], (screenWidth - buttonWidth) / 2, top);
                        } else {
                            MenuManager.addPositionedLine("kinginfo", buttonKeys[7], (screenWidth - buttonWidth) / 2, top);
                        }
                    } else if (GameDataTable.getState() == 1) {
                    }
                } else {
                    MenuManager.addPositionedLine("kinginfo", buttonKeys[6], left + gap + buttonWidth, top);
                    MenuManager.addPositionedLine("kinginfo", buttonKeys[7], (buttonWidth + gap) * 2 + left, top);
                }

                MenuManager.addPositionedLine("kinginfo", buttonKeys[8], (gap + buttonWidth) * 3 + left, top);
                top += buttonHeight + 5;
                gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[9], left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[10], left + gap + buttonWidth, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[15], (buttonWidth + gap) * 2 + left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[11], left + (gap + buttonWidth) * 3, top);
                // The cursor line numbers depend on which lines were added above.
                if (deleteInProgress) {
                    if (GameDataTable.getState() == 1) {
                        MenuManager.setCursor("kinginfo", 6);
                    } else {
                        if (GameDataTable.getState() == 0) {
                            MenuManager.setCursor("kinginfo", 7);
                        } else {
                            MenuManager.setCursor("kinginfo", 8);
                        }
                    }

                    deleteInProgress = false;
                }

                if (cancelFlag) {
                    MenuManager.setCursor("kinginfo", 7);
                    cancelFlag = false;
                }
            } else if (kingPanelMode == 1) {
                // Mode 1 keeps the four view buttons and puts agree, reject and return in one row.
                MenuManager.addPositionedLine("kinginfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 2);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[3], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 3);
                left = TipDialog.layoutX + 5;
                top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
                gap = (TipDialog.layoutWidth - buttonWidth * 3 - 10) / 2;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[12], left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[13], buttonWidth + gap + left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[11], left + (gap + buttonWidth) * 2, top);
            }
        }

        GaugeRegistry.remove("kinginfo");
        // Scroll range of the card content, lineHeight * 14 + 10 high: 234 with a 16-pixel font.
        GaugeRegistry.register("kinginfo", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) TipDialog.layoutWidth, (short) panelHeight});
        GaugeRegistry.setRange("kinginfo", TipDialog.layoutWidth, lineHeight * 14 + 10);
    }

    /**
     * 解析申请处理结果
     */
    public static void onApplyResult(String key) {
        // Reply layout: the result, the type, a message text, then the table data (types 1 and 2)
        // and the slot 2 list (types 1 and 3).
        byte result = DataReader.readByte(key);
        byte type = DataReader.readByte(key);
        String message = DataReader.readString(key);
        if (type == 1) {
            GameDataTable.loadData(key);
            allocCacheA();
            readApplyList(2, key);
        } else if (type == 2) {
            GameDataTable.loadData(key);
        } else if (type == 3) {
            allocCacheA();
            readApplyList(2, key);
        }

        // Slot 2 is requested again and shown as loading whatever the result.
        requestClanReqList(2);
        applyLoading = true;
        if (result == 0) {
            if (type == 0) {
                TipDialog.showConfirm(TextRes.get(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", (String[][]) null));
            } else {
                TipDialog.setTipOpen(false);
            }
        } else {
            TipDialog.showConfirm(message);
        }
    }


    /**
     * 逻辑刷新主控
     */
    static int runStateMachine() {
        if (action == 0) {
            int menuResult = pollManaMenu();
            if (menuResult == 0) {
                return 0;
            }

            if (menuResult == 1) {
                pendingAction = 0;
                // The applyIds entry for activeTab must have arrived.
                if (applyIds[activeTab].length > 0) {
                    TipDialog.showPrompt(TextRes.get(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", (String[][]) null), 0);
                    action = 4;
                } else {
                    TipDialog.showConfirm(TextRes.get(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", (String[][]) null));
                }
            } else if (menuResult == 2) {
                int selected = ListWidget.getSelected("broMana");
                pendingAction = 0;
                action = 2;
                requestRoleInfo(applyIds[activeTab][selected], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                setStateCode(1);
            }
        } else if (action == 4) {
            // Confirming reject-all sends clan operation 20 for slot 0 or 21 for slot 1.
            // pendingAction 0 or -1 then ends state 4; any other value returns to that step.
            int answer = TipDialog.pollTimeout();
            if (answer == 0) {
                if (activeTab == 0) {
                    sendActClanCtrl(-1L, null, 20);
                } else if (activeTab == 1) {
                    sendActClanCtrl(-1L, null, 21);
                }

                TipDialog.showWaiting(TextRes.get(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", (String[][]) null));
                if (pendingAction == 0 || pendingAction == -1) {
                    return 0;
                }

                action = pendingAction;
            } else if (answer == 1) {
                action = pendingAction;
            }
        } else {
            int result;
            if (action == 2) {
                result = getPendingState();
                if (result == 0) {
                    return 0;
                }

                if (result == -1) {
                    clearPendingFlag();
                } else if (result == 1) {
                    // The card result: 0 (closed) returns to the step in pendingAction. 1 (agree)
                    // sends clan operation 1 for slot 0 or 3 for slot 1 and ends state 4. 2
                    // (reject) sends 5 or 6 and returns to the list.
                    result = processKingAction();
                    if (result == 0) {
                        if (pendingAction == 0) {
                            action = 0;
                            showManaPanel(activeTab);
                        } else if (pendingAction == 6) {
                            action = 6;
                            initChooseMaster();
                        } else if (pendingAction == 8) {
                            action = 8;
                            openChooseMember();
                        }else if (pendingAction == 17) {
                            action = 17;
                            openShimenPanel();
                            WidgetManager.select("shimenMana", 1);
                        } else if (pendingAction == -1) {
                            return 0;
                        }
                    } else {
                        //同意申请
                        if (result == 1) {
                            int selected = ListWidget.getSelected("broMana");
                            if (activeTab == 0) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 1);
                                TipDialog.showWaiting(TextRes.get(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", (String[][]) null));
                            } else if (activeTab == 1) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 3);
                                TipDialog.showWaiting(TextRes.get(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", (String[][]) null));
                            }

                            return 0;
                        }

                        if (result == 2) {
                            int selected = ListWidget.getSelected("broMana");
                            if (activeTab == 0) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 5);
                                TipDialog.showWaiting(TextRes.get(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", (String[][]) null));
                            } else if (activeTab == 1) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 6);
                                TipDialog.showWaiting(TextRes.get(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", (String[][]) null));
                            }

                            action = 0;
                            showManaPanel(activeTab);
                        }
                    }
                }
            } else {

                if (action == 6) {
                    return updateChooseMaster();
                }

                // Name search step: frameCounter picks the error texts and the picker to fall back
                // to.
                if (action == 9) {
                    result = getPendingState();
                    if (result == 0) {
                        result = updateFindKing();
                        if (result == 0) {
                            action = pendingAction;
                        } else if (result == 1) {
                            if (getKingName().equals("")) {
                                TipDialog.showConfirm(TextRes.get(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
                                if (frameCounter == 0) {
                                    action = 6;
                                } else if (frameCounter == 1) {
                                    action = 8;
                                }
                            } else if (getKingName().equals(Role.getName())) {
                                if (frameCounter == 0) {
                                    TipDialog.showConfirm(TextRes.get(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", (String[][]) null));
                                    action = 6;
                                } else if (frameCounter == 1) {
                                    TipDialog.showConfirm(TextRes.get(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", (String[][]) null));
                                    action = 8;
                                }
                            } else {
                                requestRoleInfo(-1L, getKingName());
                                TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                                setStateCode(0);
                            }
                        }
                    } else if (result == -1) {
                        clearPendingFlag();
                    } else if (result == 1) {
                        action = 2;
                    }
                } else if (action == 8) {
                    return tickChooseMember();
                } else if (action == 10) {
                    // Quitting sends clan operation 4 under the player's name.
                    result = TipDialog.pollTimeout();
                    if (result == 0) {
                        sendActClanCtrl(-1L, Role.getName(), 4);
                        TipDialog.showWaiting(TextRes.get(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", (String[][]) null));
                        return 0;
                    }

                    if (result == 1) {
                        return 0;
                    }
                    //对应发送邮件主界面
                } else if (action == 11) {
                    result = pollMailInput();
                    if (result == 0) {
                        return 0;
                    }

                    if (result == 1) {
                        if (chatInputText.equals("")) {
                            TipDialog.showConfirm(TextRes.get(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
                            currentState = 0;
                        } else {
                            if (!mailBody.equals("")) {
                                GameMenuScreen.sendMailMessage(2, "", chatInputText, mailBody);
                                return 0;
                            }

                            TipDialog.showConfirm(TextRes.get(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
                            currentState = 0;
                        }
                    }
                } else if (action == 13) {
                    // Dismiss asks twice. The first confirmation moves to step 19, which repeats
                    // the prompt and then sends operation 4.
                    result = TipDialog.pollTimeout();
                    if (result == 0) {
                        action = 19;
                        TipDialog.showPrompt(TextRes.get(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
                    } else if (result == 1) {
                        return 0;
                    }
                } else if (action == 15) {
                    int phaseResult = pollListScroll();
                    if (phaseResult == 0) {
                        return 0;
                    }
                } else {
                    if (action == 17) {
                        return tickTab();
                    }

                    if (action == 18) {

                        return AchievementTaskScreen.getState();
                    }

                    if (action == 19) {
                        result = TipDialog.pollTimeout();
                        if (result == 0) {
                            sendActClanCtrl(-1L, Role.getName(), 4);
                            TipDialog.showWaiting(TextRes.get(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", (String[][]) null));
                            return 0;
                        }

                        if (result == 1) {
                            return 0;
                        }
                    } else {
                        if (action == 20) {
                            return UiState.pollConfirmInput();
                        }


                    }

                }
            }
        }
        return -1;
    }

    /**
     * 向服务器请求社交信息
     */
    public static void requestSocialInfo(int type) {
        // Message 6144 with one type byte.
        DataReader.begin("reqSocialInfo");
        DataReader.writeByte("reqSocialInfo", (byte) type);
        byte[] data = DataReader.toBytes("reqSocialInfo");
        DataReader.release("reqSocialInfo");
        PacketQueue.add((short) 6144, data);
    }

    /**
     * 解析君主信息
     */
    public static void applyPlayerInfo(String key) {
        // Reply to requestRoleInfo: status 0 followed by the card fields in this order. Any other
        // status shows that the player does not exist.
        if (DataReader.readByte(key) == 0) {
            npcFlag = DataReader.readByte(key);
            kingId = DataReader.readLong(key);
            kingName2 = DataReader.readString(key);
            replyShortD = DataReader.readShort(key);
            flagStatus = DataReader.readByte(key);
            flagP = DataReader.readByte(key);
            countryCode = DataReader.readString(key);
            kingRankName = DataReader.readString(key);
            friendCount = DataReader.readLong(key);
            countT = DataReader.readInt(key);
            officeName = DataReader.readString(key);
            armyName = DataReader.readString(key);
            armyRole = DataReader.readByte(key);
            contribution = DataReader.readLong(key);
            fiefCount = DataReader.readLong(key);
            cityCountA = DataReader.readShort(key);
            cityCountB = DataReader.readByte(key);
            armyRank = DataReader.readByte(key);
            dataFlagB = DataReader.readByte(key);
            hideLevel = DataReader.readShort(key);
            replyShortF = DataReader.readShort(key);
            // A chat target lookup (ChatPanel.subState 21 in these game states) uses the reply for
            // the chat; NPCs are refused there.
            if ((GameFlow.currentState == 6 || GameFlow.currentState == 9 || GameFlow.currentState == 13 || GameFlow.currentState == 14)
                    && ChatPanel.subState == 21) {
                if (npcFlag == 0) {
                    ChatPanel.setCityTarget();
                    TipDialog.setTipOpen(false);
                } else {
                    ChatPanel.mode = 0;
                    ChatPanel.subState = 0;
                    TipDialog.setTipOpen(false);
                    setPendingResult(false);
                    kingId = -1L;
                    TipDialog.showConfirm(TextRes.get(1126, "di_\u63d0\u793a\u79c1\u804aNPC", (String[][]) null));
                }
            } else {
                // Otherwise the card is rebuilt in kingPanelMode and the lookup is marked as
                // loaded.
                resetPage(kingPanelMode);
                TipDialog.setTipOpen(false);
                setPendingResult(true);
            }
        } else {
            if ((GameFlow.currentState == 6 || GameFlow.currentState == 12 || GameFlow.currentState == 13) && ChatPanel.subState == 21) {
                ChatPanel.mode = 0;
                ChatPanel.subState = 0;
            }

            TipDialog.setTipOpen(false);
            setPendingResult(false);
            // kingId -1 marks that no king is shown.
            kingId = -1L;
            TipDialog.showConfirm(TextRes.get(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
        }

    }

    /**
     * 按当前状态绘制界面
     */
    static void drawState() {
        if (action == 0) {
            drawManaList();
        } else {

            if (action == 4) {

                TipDialog.drawTipBox();
            } else if (action == 2) {
                if (getPendingState() == 1) {
                    renderKingState();
                }

            } else if (action == 6) {
                drawChooseMaster();
            } else if (action == 9) {
                drawFindKing();
            } else if (action == 8) {
                drawChooseMember();
            } else if (action == 10) {
                TipDialog.drawTipBox();
            } else if (action == 11) {
                drawMailScreen();
            } else if (action == 13) {
                TipDialog.drawTipBox();
            } else if (action == 15) {
                drawPhase();
            } else if (action == 17) {
                showTab();
            } else if (action == 18) {

                AchievementTaskScreen.renderScreen();

            } else if (action == 19) {
                TipDialog.drawTipBox();
            } else if (action == 20) {

                UiState.drawPrompt();
            }
        }
    }

    /**
     * @param index 页码
     */
    public static void setPageIndex(int index) {
        pageIndex = (byte) index;
    }


    /**
     * 解析列表数据
     */
    public static void applyClanList(String key) {
        byte count;
        // First byte 0 with second byte 0 loads the player's own records. A non-zero first byte
        // with second byte 0 carries a city page. Any other pair shows text 2176.
        if (DataReader.readByte(key) == 0) {
            if (DataReader.readByte(key) == 0) {
                RecordTable.load(key);
            }
        } else if (DataReader.readByte(key) == 0) {
            cityIndexMax = DataReader.readByte(key);
            cityIndexCurrent = DataReader.readByte(key);
            // The count is a byte; past 127 it reads as negative and the allocation throws.
            count = DataReader.readByte(key);
            cityIds = new long[count];
            cityTypes = new byte[count];
            cityNames = new String[count];
            cityAttackA = new short[count];
            cityDefenseA = new short[count];
            cityBytesA = new byte[count];
            cityBytesB = new byte[count];
            cityBytesC = new byte[count];
            cityIntsA = new int[count];
            cityIntsB = new int[count];
            cityIntsC = new int[count];
            cityIntsD = new int[count];
            cityIntsE = new int[count];
            cityIntsF = new int[count];
            cityShortsA = new short[count];
            cityShortsB = new short[count];
            cityStrings = new String[count];
            cityBytesD = new byte[count];
            cityLabelsA = new String[count];
            cityLabelsB = new String[count];

            for (int idx = 0; idx < count; ++idx) {
                cityIds[idx] = DataReader.readLong(key);
                cityTypes[idx] = DataReader.readByte(key);
                cityNames[idx] = DataReader.readString(key);
                cityAttackA[idx] = DataReader.readShort(key);
                cityDefenseA[idx] = DataReader.readShort(key);
                cityBytesA[idx] = DataReader.readByte(key);
                cityBytesB[idx] = DataReader.readByte(key);
                cityBytesC[idx] = DataReader.readByte(key);
                cityIntsA[idx] = DataReader.readInt(key);
                cityIntsB[idx] = DataReader.readInt(key);
                cityIntsC[idx] = DataReader.readInt(key);
                cityIntsD[idx] = DataReader.readInt(key);
                cityIntsE[idx] = DataReader.readInt(key);
                cityIntsF[idx] = DataReader.readInt(key);
                cityShortsA[idx] = DataReader.readShort(key);
                cityShortsB[idx] = DataReader.readShort(key);
                cityStrings[idx] = DataReader.readString(key);
                cityBytesD[idx] = DataReader.readByte(key);
                cityLabelsA[idx] = DataReader.readString(key);
                cityLabelsB[idx] = DataReader.readString(key);
            }

            TipDialog.setTipOpen(false);
            // Switches the card to the city list.
            cityListMode = 1;
            initCityList();
        } else {
            TipDialog.showConfirm(TextRes.get(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
        }

    }

    /**
     * Builds the master panel "shimenMana": a header with two icon tabs, plus reject-all and
     * return buttons.
     */
    static void openShimenPanel() {
        String[] buttonKeys = {"shimenMana_rejust", "shimenMana_return"};
        int titleHeight = ResHub.getImageHeight(1876, 0);
        // The list area below the header is computed the same way as in initChooseMaster.
        chooseMasterRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleHeight - 10)};
        String[] tabTitles = {"申请管理", "徒弟管理"};
        WidgetManager.remove("shimenMana");
        WidgetManager.create("shimenMana", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        for (int tab = 0; tab < tabTitles.length; ++tab) {
            WidgetManager.addTab("shimenMana", buttonIconIds[tab], null);
        }

        MenuManager.removeList("shimenMana", true);
        TextItemStore.addIconItem(buttonKeys[0], 8, 2893, 2893, "全部拒绝", buttonWidthLarge);
        TextItemStore.addIconItem(buttonKeys[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("shimenMana") == 0) {
            int left = TipDialog.layoutX + 5;
            int top = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
            MenuManager.addPositionedLine("shimenMana", buttonKeys[0], left, top);
            MenuManager.addPositionedLine("shimenMana", buttonKeys[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, top);
        }

        // -1 marks that no phase or tab is running yet on the freshly built panel.
        phase = -1;
        shimenMode = -1;
    }

    static void requestClanReqList(int type) {
        DataReader.begin("reqClanReqList");
        DataReader.writeByte("reqClanReqList", (byte) type);
        byte[] data = DataReader.toBytes("reqClanReqList");
        DataReader.release("reqClanReqList");
        PacketQueue.add((short) 6146, data);
    }
    static short[] touchRect;
    static short[] viewRect;
    static int menuOffset;
    static {
        rowHeight = screenHeight * 5 / 320;
        panelWidth = 0;
        buttonHeight = TipDialog.getFrameHeight(8);
        buttonWidth = SPACE_UNIT * 2 + 40;
        buttonWidthLarge = SPACE_UNIT * 2 + 60;
    }

    /**
     * Parses the fief list reply: two kingdom names and a byte count, then per fief the id, title,
     * level, name, gender, contribution and prestige. On success it opens the fief list as mode 3.
     */
    public static void loadGuild(String data) {
        if (DataReader.readByte(data) == 0) {
            kingdomNameA = DataReader.readString(data);
            kingdomNameB = DataReader.readString(data);
            byte count = DataReader.readByte(data);
            titleNames = new String[count];
            levelList = new byte[count];
            nameList = new String[count];
            genderList = new byte[count];
            idList = new long[count];
            contributions = new short[count];
            prestiges = new short[count];
            for (int i = 0; i < count; i++) {
                idList[i] = DataReader.readLong(data);
                titleNames[i] = DataReader.readString(data);
                levelList[i] = DataReader.readByte(data);
                nameList[i] = DataReader.readString(data);
                genderList[i] = DataReader.readByte(data);
                contributions[i] = DataReader.readShort(data);
                prestiges[i] = DataReader.readShort(data);
            }
            TipDialog.setTipOpen(false);
            cityListMode = 3;
            FiefPanel.initMode(0, 3);
        } else {
            TipDialog.showConfirm("没有此君主");
        }
    }

    static byte shimenMode;

    /**
     * Runs the master panel. A tab change builds the apply list, requesting slot 0 if it is
     * missing, or the disciple list. On the same tab it polls that list, rebuilding the apply list
     * once per new reply.
     */
    static int tickTab() {
        WidgetManager.update("shimenMana", 3);
        int tab = WidgetManager.getSelected("shimenMana");
        if (shimenMode == tab) {
            if (shimenMode == 0) {
                if (consumeRefreshFlag()) {
                    openApplyList();
                }
                return tickApply();
            } else if (shimenMode == 1) {
                return tickTudi();
            }
        } else if (shimenMode != tab) {
            shimenMode = (byte) tab;
            if (shimenMode == 0) {
                if (applyIds == null || applyIds[0] == null) {
                    applyLoading = true;
                    requestClanReqList(0);
                }
                openApplyList();
            } else if (shimenMode == 1) {
                openTudiList();
            }
        }
        return -1;
    }

    // Builds the request packet and sends it with message id 6148.
    static void requestClanReqRoleList(int kind) {
        DataReader.begin("reqClanReqRoleList");
        DataReader.writeByte("reqClanReqRoleList", (byte) kind);
        byte[] payload = DataReader.toBytes("reqClanReqRoleList");
        DataReader.release("reqClanReqRoleList");
        PacketQueue.add((short) 6148, payload);
    }

    /**
     * Draws the header strip, icon 3127 and the tabs, then the list of the shown tab.
     */
    static void showTab() {
        TipDialog.drawPanel9(5, TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3127, false);
        WidgetManager.draw("shimenMana");
        if (shimenMode == 0) {
            drawApplyList();
        } else if (shimenMode == 1) {
            drawTudiList();
        }
    }

    // Builds the request packet and sends it with message id 6150.
    static void requestBrotherBattleReports(int kind) {
        DataReader.begin("reqClanBrotherBattleReportList");
        DataReader.writeByte("reqClanBrotherBattleReportList", (byte) kind);
        byte[] payload = DataReader.toBytes("reqClanBrotherBattleReportList");
        DataReader.release("reqClanBrotherBattleReportList");
        PacketQueue.add((short) 6150, payload);
    }

    static final byte TAB_ENEMY = 4;

    public static void skipText(String data) {
    }

    /**
     * Reads a byte count of changed lists. Kinds 1, 2 and 4 carry a short list id; kinds 3, 5, 6,
     * 7 and 8 name lists 3, 4, 2, 0 and 1. Two ints follow for the last and the next sync. An
     * unknown kind reads nothing further, so any data it carried would shift the reads after it.
     */
    public static void applyServerUpdate(String data) {
        ScreenInfo.log(TextRes.get(1127, "di_联网更新社交", (String[][]) null));
        byte count = DataReader.readByte(data);
        for (int i = 0; i < count; i++) {
            byte kind = DataReader.readByte(data);
            if (kind == 1) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 2) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 3) {
                GameDataTable.reloadList(3);
            } else if (kind == 4) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 5) {
                GameDataTable.reloadList(4);
            } else if (kind == 6) {
                GameDataTable.reloadList(2);
            } else if (kind == 7) {
                GameDataTable.reloadList(0);
            } else if (kind == 8) {
                GameDataTable.reloadList(1);
            }
        }
        GameDataTable.setLastSync(DataReader.readInt(data));
        GameDataTable.setNextSync(DataReader.readInt(data));
    }

    /**
     * Builds the apply list "applymana" in applyBounds, shortened for the buttons, with rows from
     * request slot 0.
     */
    static void openApplyList() {
        String[] names = {"applymana_allrejust", "applymana_return"};
        MenuManager.removeList("applymana", true);
        TextItemStore.addIconItem(names[0], 8, 2893, 2893, "全部拒绝", buttonWidthLarge);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("applymana") == 0) {
            MenuManager.addPositionedLine("applymana", names[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("applymana", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.clearRows("applymana");
        if (ListWidget.create("applymana", new short[] {applyBounds[0], applyBounds[1], applyBounds[2],
                (short)(applyBounds[3] - 5 - buttonHeight)}) == 0) {
            if (applyIds != null && applyIds[0] != null) {
                for (int i = 0; i < applyIds[0].length; i++) {
                    ListWidget.addRow("applymana", 30);
                }
            }
        }
        applyState = 0;
    }

    // applyState 0: focus on the list, 1: focus on the buttons below it.
    static int tickApply() {
        // getDialogType drives the frame the way checkTimer does elsewhere: 0 handles input, 2
        // acts.
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (applyState == 1) {
                byte idx = MenuManager.getCursor("applymana");
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    if (idx == 0) {
                        applyState = 0;
                        ViewBridge.resetInput();
                    }
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                applyState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("applymana", 0);
                ViewBridge.resetInput();
            } else {
                if (ViewBridge.isKeyDown(262144)) {
                    applyState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("applymana", MenuManager.findFreeLine("applymana") - 1);
                    ViewBridge.resetInput();
                }
            }
            String command = MenuManager.pollLine("applymana", applyState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                applyState = 1;
                return -1;
            }
            int prevSel = ListWidget.update("applymana", applyState == 0 ? 3 : 2);
            if (ListWidget.getCount("applymana") <= 0 && applyState == 0) {
                applyState = 1;
            } else if (prevSel == ListWidget.getCount("applymana") && applyState == 0) {
                applyState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    applyState = 0;
                } else if (prevSel >= 10000) {
                    applyState = 0;
                    mode = 2;
                }
            }
        }
        // Acting needs the list of the active slot.
        if (mode == 2 && applyIds != null && applyIds[activeTab] != null) {
            if (applyState == 0) {
                int sel = ListWidget.getSelected("applymana");
                if (applyIds[activeTab].length > 0) {
                    // The row index is read before activeTab becomes 0. Through pendingAction 17,
                    // the card returns to the master panel.
                    activeTab = 0;
                    pendingAction = 17;
                    action = 2;
                    requestRoleInfo(applyIds[activeTab][sel], null);
                    TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                    setStateCode(1);
                }
            } else if (applyState == 1) {
                byte idx = MenuManager.getCursor("applymana");
                if (idx == 1) {
                    MenuManager.removeList("applymana", true);
                    ListWidget.clearRows("applymana");
                    return 0;
                } else if (idx == 0) {
                    activeTab = 0;
                    pendingAction = 17;
                    if (applyIds[activeTab].length > 0) {
                        TipDialog.showPrompt(TextRes.get(1054, "di_提示删除全部", (String[][]) null), 0);
                        action = 4;
                    } else {
                        TipDialog.showConfirm(TextRes.get(1055, "di_提示无可删除", (String[][]) null));
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the apply list from request slot 0, or the requesting or empty text.
     */
    static void drawApplyList() {
        MenuManager.drawList("applymana", applyState == 1, false);
        short x = ListWidget.getBounds("applymana")[0];
        short y = ListWidget.getBounds("applymana")[1];
        short w = ListWidget.getBounds("applymana")[2];
        short h = ListWidget.getBounds("applymana")[3];
        if (ListWidget.getCount("applymana") <= 0 || applyLoading) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(applyLoading ? TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("applymana", x + w, y, h);
            int itemH = ListWidget.getBounds("applymana")[5] / ListWidget.getCount("applymana") - 3;
            short scroll = ListWidget.getBounds("applymana")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("applymana"); i++) {
                int offY = ListWidget.getItemY("applymana", i);
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("applymana") == i && applyState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    String name = applyNames[0][i];
                    String title = applyTitles[0][i];
                    byte lvl = applyLevels[0][i];
                    String imgName = "  " + (applyGenders[0][i] == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    TipDialog.drawShadowText(name, x + 5, (itemH - lineHeight) / 2 + iy, 8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            iy + (itemH - lineHeight) / 2, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void openTudiList() {
        String[] caption = {"tudiMa_return"};
        int titleH = ResHub.getImageHeight(1876, 0);
        MenuManager.removeList("tudiMa", true);
        TextItemStore.addIconItem(caption[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("tudiMa") == 0) {
            MenuManager.addPositionedLine("tudiMa", caption[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        // Assigns a new array to applyBounds, which initBrother and drawPanel also read, placing
        // the list below the header.
        applyBounds = new short[] {(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + titleH + 5),
                (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - titleH - 10)};
        ListWidget.clearRows("tudiMa");
        if (ListWidget.create("tudiMa", new short[] {applyBounds[0], applyBounds[1], applyBounds[2],
                (short)(applyBounds[3] - 5 - buttonHeight)}) == 0) {
            if (brotherIds != null) {
                for (int i = 0; i < brotherIds.length; i++) {
                    ListWidget.addRow("tudiMa", 30);
                }
            }
        }
        applyState = 0;
    }

    /**
     * Polls the disciple list. A confirmed row opens the card with the master panel as the step to
     * return to, and the return button returns 0.
     */
    static int tickTudi() {
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (applyState == 1 && ViewBridge.isKeyDown(1)) {
                applyState = 0;
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(262144)) {
                applyState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("tudiMa", MenuManager.findFreeLine("tudiMa") - 1);
                ViewBridge.resetInput();
            }
            String command = MenuManager.pollLine("tudiMa", applyState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                applyState = 1;
            }
            int prevSel = ListWidget.update("tudiMa", applyState == 0 ? 3 : 2);
            if (ListWidget.getCount("tudiMa") <= 0 && applyState == 0) {
                applyState = 1;
            } else if (prevSel == ListWidget.getCount("tudiMa") && applyState == 0) {
                applyState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    applyState = 0;
                } else if (prevSel >= 10000) {
                    applyState = 0;
                    mode = 2;
                }
            }
        }
        if (mode == 2) {
            if (applyState == 0) {
                int sel = ListWidget.getSelected("tudiMa");
                activeTab = 0;
                pendingAction = 17;
                action = 2;
                requestRoleInfo(brotherIds[sel], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                // resetPage(0) builds the card in mode 0 before the reply arrives.
                resetPage(0);
            } else if (applyState == 1) {
                MenuManager.removeList("tudiMa", true);
                ListWidget.clearRows("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    static void drawTudiList() {
        MenuManager.drawList("tudiMa", applyState == 1, false);
        short x = ListWidget.getBounds("tudiMa")[0];
        short y = ListWidget.getBounds("tudiMa")[1];
        short w = ListWidget.getBounds("tudiMa")[2];
        short h = ListWidget.getBounds("tudiMa")[3];
        if (ListWidget.getCount("tudiMa") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("tudiMa", x + w, y, h);
            int itemH = ListWidget.getBounds("tudiMa")[5] / ListWidget.getCount("tudiMa") - 3;
            short scroll = ListWidget.getBounds("tudiMa")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("tudiMa"); i++) {
                int offY = ListWidget.getItemY("tudiMa", i);
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("tudiMa") == i && applyState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    String name = GameDataTable.getName(3, brotherIds[i]);
                    String title = GameDataTable.getTitle(3, brotherIds[i]);
                    int lvl = GameDataTable.getLevel(3, brotherIds[i]);
                    String imgName = "  " + (GameDataTable.getGender(3, brotherIds[i]) == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    TipDialog.drawShadowText(name, x + 5, (itemH - lineHeight) / 2 + iy, 8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            iy + (itemH - lineHeight) / 2, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Builds the choose-member picker "choseMem": find and return buttons, and rows from role list
     * kind 2.
     */
    static void openChooseMember() {
        String[] names = {"choseMem_find", "choseMem_return"};
        MenuManager.removeList("choseMem", true);
        TextItemStore.addIconItem(names[0], 8, 2919, 2919, "自行查找", buttonWidthLarge);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("choseMem") == 0) {
            MenuManager.addPositionedLine("choseMem", names[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        MenuManager.addPositionedLine("choseMem", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.clearRows("choseMem");
        if (ListWidget.create("choseMem", new short[] {(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5),
                (short)(TipDialog.layoutWidth - 10), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            if (cacheLongsB != null && cacheLongsB[2] != null) {
                for (int i = 0; i < cacheLongsB[2].length; i++) {
                    ListWidget.addRow("choseMem", 30);
                }
            }
        }
        chooseState = 0;
    }

    /**
     * Polls the choose-member picker. A confirmed row looks up that role, find opens the name
     * search, and return gives 0.
     */
    static int tickChooseMember() {
        int ret = -1;
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (chooseState == 1) {
                byte idx = MenuManager.getCursor("choseMem");
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    if (idx == 0) {
                        chooseState = 0;
                        ViewBridge.resetInput();
                    }
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                chooseState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("choseMem", 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                chooseState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("choseMem", MenuManager.findFreeLine("choseMem") - 1);
                ViewBridge.resetInput();
            }
            String command = MenuManager.pollLine("choseMem", chooseState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                chooseState = 1;
            }
            int prevSel = ListWidget.update("choseMem", chooseState == 0 ? 3 : 2);
            if (ListWidget.getCount("choseMem") <= 0 && chooseState == 0) {
                chooseState = 1;
            } else if (prevSel == ListWidget.getCount("choseMem") && chooseState == 0) {
                chooseState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    chooseState = 0;
                } else if (prevSel >= 10000) {
                    chooseState = 0;
                    mode = 2;
                }
            }
        }
        if (loading) {
            TipDialog.enableGlass();
        }
        if (mode == 2) {
            if (chooseState == 0) {
                // A row needs the kind-2 list. pendingAction 8 brings the step back here after the
                // card.
                if (cacheLongsB != null && cacheLongsB[2] != null && cacheLongsB[2].length > 0) {
                    pendingAction = 8;
                    action = 2;
                    requestRoleInfo(cacheLongsB[2][ListWidget.getSelected("choseMem")], null);
                    TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                    setStateCode(0);
                }
            } else if (chooseState == 1) {
                byte idx = MenuManager.getCursor("choseMem");
                if (idx == 1) {
                    return 0;
                } else if (idx == 0) {
                    // Find opens step 9; setPendingTab(1) makes its errors refer to a disciple
                    // search.
                    pendingAction = 8;
                    action = 9;
                    setPendingTab(1);
                    initFindKing();
                }
            }
        }
        return ret;
    }

    /**
     * Draws the choose-member picker under caption image 2908, with rows from role list kind 2.
     */
    static void drawChooseMember() {
        UiState.drawCaptionCode((short)2908);
        MenuManager.drawList("choseMem", chooseState == 1, false);
        short x = ListWidget.getBounds("choseMem")[0];
        short y = ListWidget.getBounds("choseMem")[1];
        short w = ListWidget.getBounds("choseMem")[2];
        short h = ListWidget.getBounds("choseMem")[3];
        if (ListWidget.getCount("choseMem") <= 0 || loading) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(loading ? TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("choseMem", x + w, y, h);
            int itemH = ListWidget.getBounds("choseMem")[5] / ListWidget.getCount("choseMem") - 3;
            short scroll = ListWidget.getBounds("choseMem")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("choseMem"); i++) {
                int offY = ListWidget.getItemY("choseMem", i);
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("choseMem") == i && chooseState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    String name = cacheStringsB[2][i];
                    String title = cacheStringsC[2][i];
                    byte lvl = cacheBytesC[2][i];
                    String imgName = "  " + (cacheBytesB[2][i] == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    TipDialog.drawShadowText(name, x + 5, y + offY + (itemH - lineHeight) / 2 - scroll,
                            8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            y + offY + (itemH - lineHeight) / 2 - scroll, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /** Which picker started the king search: 0 choose-master, 1 choose-member (read as frameCounter). */
    static void setPendingTab(int tab) {
        frameCounter = tab;
    }


    /** Role reset: drops the three cached lists, so the next visit requests them again. */
    /** One row per role of this choose-master tab, from the role list of that kind. */
    static void initMasterList(int slot) {
        if (cacheLongsB != null && cacheLongsB[slot] != null) {
            for (int i = 0; i < cacheLongsB[slot].length; i++) {
                ListWidget.addRow("chooseMaster", 30);
            }
        }
    }

    /**
     * 发送 4390 号请求（结拜操作）：有名字时按名字，否则按ID，最后附加操作类型
     */
    public static void sendBrotherAction(long id, String name, int op) {
        DataReader.begin("reqActBrotherCtrl");
        if (name != null) {
            DataReader.writeByte("reqActBrotherCtrl", (byte) 1);
            DataReader.writeString("reqActBrotherCtrl", name);
        } else {
            DataReader.writeByte("reqActBrotherCtrl", (byte) 0);
            DataReader.writeLong("reqActBrotherCtrl", id);
        }
        // Operations as the callers use them: 0 invite, 1 agree, 2 quit, 3 reject, 10 after
        // remove-all.
        DataReader.writeByte("reqActBrotherCtrl", (byte) op);
        byte[] data = DataReader.toBytes("reqActBrotherCtrl");
        DataReader.release("reqActBrotherCtrl");
        PacketQueue.add((short) 4390, data);
    }

    /**
     * The request list of apply slot tab ("broMana", drawn by drawManaList), built as openApplyList
     * builds "applymana". It shows the requesting text until the slot's list has arrived.
     */
    static void showManaPanel(int tab) {
        String[] names = {"broMana_allrejust", "broMana_return"};
        activeTab = (byte) tab;
        allocCacheA();
        // Loading is shown while the slot's list is null; an empty array shows the empty text.
        applyLoading = applyIds[tab] == null;
        // pollManaMenu's timeout poll counts from here, not from an earlier wait box
        TipDialog.resetOpenedAt();
        MenuManager.removeList("broMana", true);
        TextItemStore.addIconItem(names[0], 8, 2893, 2893, "全部拒绝", buttonWidthLarge);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("broMana") == 0) {
            MenuManager.addPositionedLine("broMana", names[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("broMana", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.clearRows("broMana");
        if (ListWidget.create("broMana", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - buttonHeight)}) == 0 && applyIds[tab] != null) {
            for (int i = 0; i < applyIds[tab].length; i++) {
                ListWidget.addRow("broMana", 30);
            }
        }
        manaMode = 0;
    }

    /** The shared battle reports of one slot ("armyact", cacheLongsC): requested, then listed. */
    static void setBrotherSlot(int slot) {
        brotherSlot = (byte) slot;
        listScroll = 0;
        allocCacheC();
        requestBrotherBattleReports(slot);
        initArmyButtons();
    }

    /** The private-chat window to one king ("chat", polled by handleChatInput, drawn by drawChatWindow). */
    static void startSiliao(String name) {
        final String[] a = {"chat_input", "chat_send", "chat_return"};
        broadcastBody = name;
        broadcastTitle = "";
        panelWidth = TipDialog.layoutWidth * 3 / 4;
        panelHeight = TipDialog.layoutBottom / 2;
        panelX = (short) ((screenWidth - panelWidth) / 2);
        panelY = (short) ((screenHeight - panelHeight) / 2);
        MenuManager.removeList("chat", true);
        TextItemStore.addIconItem(a[0], 11, -1, -1, "", panelWidth / 2);
        TextItemStore.addIconItem(a[1], 8, 2833, 2833, "", buttonWidth);
        TextItemStore.addIconItem(a[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("chat") == 0) {
            // the input sits on the content row drawChatWindow labels
            MenuManager.addPositionedLine("chat", a[0], panelX + 10 + GraphicsFacade.stringWidth("\u5185\u5bb9\uff1a"),
                    panelY + TipDialog.getFrameHeight(9) + 5 + lineHeight * 2 + 5);
            MenuManager.addPositionedLine("chat", a[1], panelX + 10, panelY + panelHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("chat", a[2], panelX + panelWidth - 5 - buttonWidth, panelY + panelHeight - 5 - buttonHeight);
        }
    }

    /**
     * Brother screen (state 6, updateState/renderState): sets its step and shows what that step
     * starts with. brotherSlot 0 marks a lookup from the brother list, 1 one from the request list.
     */
    public static void handleBrotherAction(int step) {
        brotherState = (byte) step;
        if (step == 0) {
            initMailForm(TextRes.get(149, "di_\u7ed3\u62dc", (String[][]) null));
        } else if (step == 4) {
            brotherSlot = 1;
            requestClanReqList(2);
            showManaPanel(2);
        } else if (step == 6) {
            TipDialog.showPrompt(TextRes.get(1073, "di_\u8054\u7f51\u9000\u51fa\u7ed3\u62dc", (String[][]) null), 0);
        } else if (step == 8) {
            brotherSlot = 0;
            // Needs a selected row in "brother" and an entry for it in brotherIds.
            requestRoleInfo(brotherIds[ListWidget.getSelected("brother")], null);
            TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
        } else if (step == 10) {
            initFindKing();
        } else if (step == 13) {
            UiState.showPrompt(UiState.pendingMessages[7], (short) -1, null, 0);
        }
    }

    /** Relation screen (state 2, processScreen/drawScreen): sets its step and shows what it starts with. */
    public static void handleShituAction(int step) {
        screenState = (byte) step;
        if (step == STATE_IDLE) {
            layoutSocialList();
        } else if (step == OPT_SIX_ALT) {
            initFindKing();
        } else if (step == OPT_EIGHT_ALT) {
            UiState.showPrompt(UiState.pendingMessages[8], (short) -1, null, 0);
        }
    }

    /** Drops every cached list, so the next opening asks the server again. */
    public static void resetAll() {
        clearCacheA();
        clearCacheB();
        clearCacheC();
    }

    /** The page shown on the social screen's tab bar. */
    static int getMenuCount() {
        return WidgetManager.getSelected("maimenu");
    }

    /**
     * The social screen's tab bar, one tab per relation list (GameDataTable type = page: 0 friends,
     * 2 enemies, 3 master/disciple, 4 brothers, as CityScene's social menu opens them), and the
     * list area the pages share.
     */
    static void layoutMenu() {
        String[] labels = {TextRes.get(1041, "di_\u597d\u53cb", (String[][]) null), "", TextRes.get(1043, "di_\u4ec7\u4eba", (String[][]) null),
                TextRes.get(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][]) null), TextRes.get(149, "di_\u7ed3\u62dc", (String[][]) null)};
        WidgetManager.remove("maimenu");
        WidgetManager.create("maimenu", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutY, (short) TipDialog.layoutWidth,
                (short) TipDialog.getFrameHeight(8)}, 8);
        for (int i = 0; i < labels.length; i++) {
            WidgetManager.addTab("maimenu", new short[]{-1, -1}, labels[i]);
        }
        brotherRectAlt = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10),
                (short) (TipDialog.layoutBottom - 15 - buttonHeight)};
        // bounds, applyBounds and brotherRectAlt are one array, so a write through any of the
        // three names is seen by all of them.
        bounds = brotherRectAlt;
        applyBounds = brotherRectAlt;
        menuIndex = -1;
        // the return button at the right end of the pages' button row leaves the screen
        returnRect = new short[]{(short) (brotherRectAlt[0] + brotherRectAlt[2] - buttonWidth), (short) (brotherRectAlt[1]
                + brotherRectAlt[3] + 3), (short) buttonWidth, (short) buttonHeight};
    }

    /**
     * State 0: the tab bar and the page of the selected tab. A new tab loads that page's list; a
     * page handler's 1 (focus moved past its last control), the return button or the back key
     * leaves the screen with 0.
     */
    static int updateTabs() {
        // The back key or a touch on the return rectangle leaves before the tab bar is updated.
        if (ViewBridge.isKeyDown(262144) || ViewBridge.pressKey(1, returnRect[0], returnRect[1], returnRect[2], returnRect[3])) {
            ViewBridge.resetInput();
            return 0;
        }
        WidgetManager.update("maimenu", 2);
        int page = WidgetManager.getSelected("maimenu");
        if (page != menuIndex) {
            menuIndex = page;
            // brotherIds follows the page, and the master/disciple handlers read it too.
            brotherIds = GameDataTable.getKeys(page);
            if (page == 4) {
                initBrother();
            } else if (page != 3) {
                initRelationButtons();
            }
            return -1;
        }
        int result;
        if (page == 4) {
            result = pollBrother();
        } else if (page == 3) {
            result = updateInput();
        } else {
            // a tapped button (markTimer) acts once its delay has passed, as a confirm does; the list
            // (0) is no button, so a timer left by the find dialog's soft keys does nothing here
            int timer = TipDialog.checkTimer();
            if (timer == 2 && relationState != 0) {
                selectRelationAction();
            }
            result = timer == 0 ? handleRelationInput() : -1;
        }
        return result == 1 ? 0 : -1;
    }

    /** The tab bar and its page (state 0); UiState draws it under the other states. */
    public static void drawMenu() {
        WidgetManager.draw("maimenu");
        TipDialog.drawCenteredIcon(returnRect[0], returnRect[1], 8, returnRect[2], 2547, false);
        if (menuIndex == 4) {
            drawMemberList();
        } else if (menuIndex == 3) {
            drawPanel();
        } else if (menuIndex >= 0) {
            drawRelationList();
        }
    }

    /** Frame of state 20: the main page, or the sub-screen of currentState over it. */
    public static void draw() {
        // Substates draw over the buffered screen handled by dispatchScreen.
        UiState.flushBuffer();
        if (currentState != 0) {
            UiState.dispatchScreen();
        }
        if (currentState == 0) {
            drawMenu();
        } else if (currentState == 2) {
            drawScreen();
        } else if (currentState == 4) {
            drawState();
        } else if (currentState == 6) {
            renderState();
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Reply 0x8804 to reqClanReqRoleList: the kind byte (choose-master tabs 0 and 1, choose-member
     * 2), then the roles in readApplyList's layout (a short count; per role a long id, a name, a
     * short that is skipped, gender, level and title). The picker showing that kind is rebuilt.
     */
    public static void readRoleList(String key) {
        byte kind = DataReader.readByte(key);
        short count = DataReader.readShort(key);
        // The three slots are allocated on the first reply and kept afterwards.
        if (cacheLongsB == null) {
            cacheLongsB = new long[3][];
            cacheStringsB = new String[3][];
            cacheBytesB = new byte[3][];
            cacheBytesC = new byte[3][];
            cacheStringsC = new String[3][];
        }
        // kind indexes a three-slot array, so any value above 2 throws.
        cacheLongsB[kind] = new long[count];
        cacheStringsB[kind] = new String[count];
        cacheBytesB[kind] = new byte[count];
        cacheBytesC[kind] = new byte[count];
        cacheStringsC[kind] = new String[count];
        for (int i = 0; i < count; i++) {
            cacheLongsB[kind][i] = DataReader.readLong(key);
            cacheStringsB[kind][i] = DataReader.readString(key);
            DataReader.readShort(key);
            cacheBytesB[kind][i] = DataReader.readByte(key);
            cacheBytesC[kind][i] = DataReader.readByte(key);
            cacheStringsC[kind][i] = DataReader.readString(key);
        }
        if (kind == 2) {
            loading = false;
            if (action == 8) {
                openChooseMember();
            }
        } else if (kind == currentMasterSlot) {
            ListWidget.clearRows("chooseMaster");
            initMasterList(kind);
        }
    }

    /**
     * 发送 reqRoleFiefList 请求（4880）的城池页：前导 0 字节，有角色名时按名字，否则按角色ID，再附页码。
     * The reply comes back through applyClanList like sendRoleFiefList's; page 0 (RecordTable.sendRefresh)
     * asks for the player's own records.
     */
    public static void requestCityList(long roleId, String roleName, int page) {
        DataReader.begin("reqRoleFiefList");
        DataReader.writeByte("reqRoleFiefList", (byte) 0);
        if (roleName != null) {
            DataReader.writeByte("reqRoleFiefList", (byte) 1);
            DataReader.writeString("reqRoleFiefList", roleName);
        } else {
            DataReader.writeByte("reqRoleFiefList", (byte) 0);
            DataReader.writeLong("reqRoleFiefList", roleId);
        }
        DataReader.writeInt("reqRoleFiefList", page);
        byte[] data = DataReader.toBytes("reqRoleFiefList");
        DataReader.release("reqRoleFiefList");
        PacketQueue.add((short) 4880, data);
    }
}
