package unnamed;
import valneRen.game.comUI.RollField;

/**
 * Static state and drawing for the choose-master list, the find-king dialog and the brother
 * screen. Every field is static, so only one copy of each screen can exist at a time, and state
 * carries over between openings.
 */
public class AllianceScreen {
    static byte pageState;
    static final byte PAGE_0 = 0;
    static final byte PAGE_2 = 2;
    static final byte PAGE_4 = 4;
    static final byte PAGE_6 = 6;
    static short[] listBounds;
    static short[] brotherRectAlt;
    static short[] applyBounds;
    static short[] infoBounds;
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
    static short[] chooseMasterRect;
    static byte chooseState2;
    static byte currentMasterSlot;
    static boolean discipleRequested;
    static final byte APPLY_STATE_3 = 3;
    public static byte applyIndex;
    public static boolean applyPending;
    static byte applyFocus;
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
    static long[][] cacheIdsB;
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
    static short listScroll;
    static byte listPage;
    static final String CITY_LIST_KEY = "citylist";
    static byte cityListState;
    static boolean cityListLoaded;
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
     * These finals are read once, when the class loads. A later change of screen size or font does
     * not reach any width, height or spacing below.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * Horizontal spacing scales with screen width. At 240 px wide this gives 5; at 480 px it gives
     * 10.
     */
    static int SPACE_UNIT = AllianceScreen.screenWidth * 5 / 240;
    /**
     * Vertical spacing scales the same way from a 320 px base. At 320 px high this gives 5.
     */
    static int SPACE_ROW = AllianceScreen.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int contentTop = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * At 240 px wide this is 2*5+40 = 50 px, and buttonWidthLarge below is 70 px.
     */
    static int buttonWidth = AllianceScreen.SPACE_UNIT * 2 + 40;
    static int buttonWidthLarge = AllianceScreen.SPACE_UNIT * 2 + 60;
    static final short[][] brotherIcons = {{3096, 3095}, {3100, 3099}};
    static String emptyText = "";
    static String cityName = "";
    static String cityTitle = "";
    static String inputText = "";
    static byte roleIndex = 0;

    static void initChooseMaster() {
        final String chooseFind = "chooseMaster_find";
        final String chooseReturn = "chooseMaster_return";

        final String[] optHint = new String[]{chooseFind, chooseReturn};

        final int rankFieldHeight = ResHub.getImageHeight(1876, 0);

        // The list area is the content area minus the rank image height, with a 5 px margin. For
        // example, with an area of (0,0,240,300) and a 40 px image this gives {5,45,225,250}.
        chooseMasterRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rankFieldHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - rankFieldHeight - 10)};

        final short[][] optIconID = new short[][]{{2341, 2340},
                {2377, 2376},};

        WidgetManager.remove("chooseMaster");
        WidgetManager.create("chooseMaster", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        for (int tab = 0; tab < optIconID.length; ++tab) {
            WidgetManager.addTab("chooseMaster", optIconID[tab], "");
        }
        // The widget group is reset before its buttons are created, so a reopened screen starts
        // with a fresh button set.
        MenuManager.removeList("chooseMaster", true);

        TextItemStore.addIconItem(optHint[0], 8, 2919, 2919, "自行查找", buttonWidthLarge);
        TextItemStore.addIconItem(optHint[1], 8, 2547, 2547, "", buttonWidth);


        // Buttons are placed only when none are placed yet, so positions already stored are kept.
        if (MenuManager.addList("chooseMaster") == 0) {
            int x = TipDialog.layoutX + 5;
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;

            MenuManager.addPositionedLine("chooseMaster", optHint[0], x, y);
            MenuManager.addPositionedLine("chooseMaster", optHint[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
        }

        ListWidget.remove("chooseMaster");


        // The list stops 5 px plus one button row above the bottom of the area, which leaves room
        // for the button row placed above.
        ListWidget.create("chooseMaster", new short[]{chooseMasterRect[0], chooseMasterRect[1], chooseMasterRect[2],

                (short) (chooseMasterRect[3] - 5 - buttonHeight)});


        // Starting at -1 never matches a tab index, so the first update takes the tab-switch
        // branch and loads or requests that tab's list.
        currentMasterSlot = -1;

        // Focus starts on the buttons, not the list.
        chooseState2 = 1;
    }

    // Returns -1 while the screen stays open, 0 when the player leaves it.
    static int updateChooseMaster() {
        // Input is handled only when the action state is 0. Action state 2 is treated the same as
        // a confirm further down.
        int action = TipDialog.checkTimer();
        WidgetManager.update("chooseMaster", 3);
        int selectedTabIndex = WidgetManager.getSelected("chooseMaster");
        int confirmed;
        if (action == 0) {
            // The tab is unchanged, so handle list and button input. A different tab drops to the
            // else branch, which reloads the list.
            if (currentMasterSlot == selectedTabIndex) {
                // chooseState2: 0 = focus on the list, 1 = focus on the buttons
                int row = ListWidget.update("chooseMaster", chooseState2 == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves to the buttons.
                if (ListWidget.getCount("chooseMaster") == 0 && chooseState2 == 0) {
                    chooseState2 = 1;
                    confirmed = 0;
                } else if (row == ListWidget.getCount("chooseMaster") && chooseState2 == 0) {
                    chooseState2 = 1;
                    ViewBridge.resetInput();
                    confirmed = 0;
                } else {
                    // A row value of -100 or lower returns at once with focus on the list. The
                    // button and key handling below is skipped for this frame.
                    if (row <= -100) {
                        chooseState2 = 0;
                        return -1;
                    }
                    // A row value of 10000 or higher confirms the selected row, with focus kept on
                    // the list.
                    if (row >= 10000) {
                        chooseState2 = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                }
                // Key 1 while the first button has focus moves focus back up to the list.
                if (ViewBridge.isKeyPressed(1) && MenuManager.getCursor("chooseMaster") == 0) {
                    chooseState2 = 0;
                    ViewBridge.resetInput();
                }
                // These two keys jump button focus to the first or last button. The key buffer is
                // cleared so the same press is not handled twice.
                if (ViewBridge.isKeyPressed(131072)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("chooseMaster", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(262144)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("chooseMaster", MenuManager.findFreeLine("chooseMaster") - 1);
                    ViewBridge.resetInput();
                }
                // A result ending in "2" confirms the focused button. A result ending in "1" only
                // moves focus to the buttons.
                String buttonState = MenuManager.pollLine("chooseMaster", chooseState2 != 1 ? 2 : 3);
                if (buttonState.endsWith("2")) {
                    chooseState2 = 1;
                    confirmed = 1;
                } else if (buttonState.endsWith("1")) {
                    chooseState2 = 1;
                    ViewBridge.resetInput();
                }
                // The loading flag is recomputed every frame. It stays set until this tab's id
                // array has arrived in cacheIdsB.
                if (cacheIdsB != null && cacheIdsB[currentMasterSlot] != null) {
                    discipleRequested = false;
                } else {
                    discipleRequested = true;
                }
            } else {
                if (currentMasterSlot != selectedTabIndex) {
                    ListWidget.clearRows("chooseMaster");
                    currentMasterSlot = (byte) selectedTabIndex;
                    // An already cached tab is shown without a new request. Otherwise the list is
                    // requested once, on the switch.
                    if (cacheIdsB != null && cacheIdsB[currentMasterSlot] != null) {
                        discipleRequested = false;
                    } else {
                        requestMasterList(currentMasterSlot);
                        discipleRequested = true;
                    }
                    initMasterList(currentMasterSlot);
                }
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // The loading indicator is shown every frame while the tab's data is still missing.
        if (discipleRequested) {
            TipDialog.drawTipBox();
        }
        if (action == 2 || confirmed != 0) {
            if (chooseState2 == 0) {
                screenMode = 6;
                masterState = 2;
                // This needs cacheIdsB for the current tab and a selected row inside it. With an
                // empty or unloaded tab, focus has already been moved to the buttons above.
                sendRoleInfoRequest(cacheIdsB[currentMasterSlot][ListWidget.getSelected("chooseMaster")], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                initKingInfo(0);
            } else if (chooseState2 == 1) {
                byte focus = MenuManager.getCursor("chooseMaster");
                if (focus == 0) {
                    screenMode = 6;
                    masterState = 9;
                    // Button 0 opens the find-king dialog, with the search reset first.
                    resetSearch(0);
                    initFindKing();
                } else if (focus == 1) {
                    // The cached lists are dropped on leaving, so the next opening requests fresh
                    // data for every tab.
                    cacheIdsB = (long[][]) null;
                    return 0;
                }
            }
        }
        return -1;
    }

    static void drawChooseMaster() {
        //屏幕绘制
        TipDialog.drawPanel9(5, TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, 50);

        final short[] BottomBackground = new short[]{1876, 0};
        final short[] SpaceBackground = new short[]{2906, 9};

        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, SpaceBackground[1], TipDialog.layoutWidth, SpaceBackground[0], false);

        int chooseMaskerListLeft;
        int chooseMaskerListTop;
        int chooseMaskerListWidth;
        int chooseMaskerListHeight;

        WidgetManager.draw("chooseMaster");

        MenuManager.drawList("chooseMaster", chooseState2 == 1, false);



        // If the list has no bounds yet, the same rectangle initChooseMaster computes is rebuilt
        // here so drawing can still place the empty box.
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

        // Rows are drawn only once items exist and no request is pending. Otherwise one box shows
        // either the waiting or the empty text.
        if (ListWidget.getCount("chooseMaster") > 0 && !discipleRequested) {
            ListWidget.drawScrollBar("chooseMaster", chooseMaskerListLeft + chooseMaskerListWidth, chooseMaskerListTop, chooseMaskerListHeight);
            // The row height is bounds element 5 divided by the item count, minus a 3 px gap. For
            // example, 165 over 5 rows gives 30.
            final int spaceRow = ListWidget.getBounds("chooseMaster")[5] / ListWidget.getCount("chooseMaster") - 3;


            // Bounds element 4 is subtracted from every row's Y before drawing.
            final short height = ListWidget.getBounds("chooseMaster")[4];

            // The caller's clip is saved here and restored after the loop, so rows spilling past
            // the list are cut off without affecting later drawing.
            int[] LuaTable = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(chooseMaskerListLeft, chooseMaskerListTop - 3, chooseMaskerListWidth, chooseMaskerListHeight);

            for (int row = 0; row < ListWidget.getCount("chooseMaster"); ++row) {
                int rowY = ListWidget.getItemY("chooseMaster", row);

                // Rows wholly above or below the visible list height are skipped.
                if (rowY + spaceRow - height > 0 && rowY - height <= chooseMaskerListHeight) {
                    final boolean selected = ListWidget.getSelected("chooseMaster") == row && chooseState2 == 0;

                    TipDialog.drawPanel9(5, chooseMaskerListLeft, chooseMaskerListTop + rowY - height, chooseMaskerListWidth, spaceRow);

                    // The name, tag, level and sex arrays for this tab must be at least as long as
                    // the list's item count.
                    final String name = cacheStringsB[currentMasterSlot][row];
                    final String tag = cacheStringsC[currentMasterSlot][row];
                    final byte level = cacheBytesC[currentMasterSlot][row];
                    // Sex byte 0 selects the female label, and any other value selects the male
                    // label.
                    final String gender = (cacheBytesB[currentMasterSlot][row] == 0) ? TextRes.get(222, "di_女", (String[][]) null) : TextRes.get(221, "di_男", (String[][]) null);


                    String hint = "  " + gender + " (" + tag + " " + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + level}}) + ")";


                    TipDialog.drawShadowText(name, chooseMaskerListLeft + 5, chooseMaskerListTop + rowY - height + (30 - lineHeight) / 2, 8321219, 0, 0);
                    // The hint starts 10 px after the end of the name.
                    TipDialog.drawShadowText(hint, chooseMaskerListLeft + 15 + GraphicsFacade.stringWidth(name) - 5, (30 - lineHeight) / 2 + chooseMaskerListTop + rowY - height, 3381657, 0, 0);

                    if (selected) {
                        TipDialog.drawPanel9(3, chooseMaskerListLeft - 2, chooseMaskerListTop + rowY - 3 - height, chooseMaskerListWidth + 4, spaceRow + 6);
                    }
                }

            }

            GraphicsFacade.fillRect(LuaTable[0], LuaTable[1], LuaTable[2], LuaTable[3]);

        } else {


            TipDialog.drawPanel9(5, chooseMaskerListLeft, chooseMaskerListTop, chooseMaskerListWidth, chooseMaskerListHeight);

            final String requstInf = discipleRequested ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null);

            TipDialog.drawShadowText(requstInf, chooseMaskerListLeft + 5, chooseMaskerListTop + 10, 8321219, 0, 0);

        }
    }

    public static void initFindKing() {
        //控件初始化
        final String findKingInput = "findKing_input";
        final String findKingSure = "findKing_sure";
        final String findKingReturn = "findKing_return";

        final String[] Fields = new String[]{findKingInput, findKingSure, findKingReturn};
        final int rankFieldHeight = TipDialog.getFrameHeight(9);
        panelWidth = TipDialog.layoutWidth * 3 / 4;
        panelHeight = TipDialog.layoutBottom / 2;


        // The dialog is centred on the whole screen, not on the content area.
        panelX = (short) ((screenWidth - panelWidth) / 2);
        panelY = (short) ((screenHeight - panelHeight) / 2);

        // This is half the vertical space left after the title, the input row and the buttons. For
        // example, a 150 px panel with a 30 px title and 30 px buttons gives (150-30-15-30-25)/2 =
        // 25.
        final int spaceHeight = (panelHeight - rankFieldHeight - 15 - buttonHeight - 25) / 2;

        MenuManager.removeList("findKing", true);

        TextItemStore.addIconItem(Fields[0], 11, -1, -1, "", panelWidth - 20);
        TextItemStore.addIconItem(Fields[1], 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem(Fields[2], 8, 2547, 2547, "", buttonWidth);

        // Buttons are placed only once; ConfigStore.reset on cancel clears them so the next init
        // places them again.
        if (MenuManager.addList("findKing") == 0) {
            //输入框
            MenuManager.addPositionedLine("findKing", Fields[0], panelX + 10, panelY + rankFieldHeight + 5 + spaceHeight + lineHeight);
            //确定跳转
            MenuManager.addPositionedLine("findKing", Fields[1], panelX + 5, panelY + panelHeight - 5 - buttonHeight);
            //取消返回
            MenuManager.addPositionedLine("findKing", Fields[2], panelX + panelWidth - 5 - buttonWidth, panelY + panelHeight - 5 - buttonHeight);

        }
        clearPendingFlag();
    }

    /**
     * Returns -1 while the dialog stays open, 1 on confirm and 0 on cancel.
     */
    public static int updateFindKing()

    {
        int retCode = 0;

        String getKingName = ViewBridge.getViewText("findKing");

        // emptyText keeps the last non-empty entry, so clearing the input field never clears the
        // stored name. A repaint is requested only when the text changes.
        if (!getKingName.equals("") && !getKingName.equals(emptyText)) {
            emptyText = getKingName;

            UiState.bufferDirty = true;
        }

        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();

            // This jump skips the input field (focus 0) and lands on the confirm button.
            MenuManager.setCursor("findKing", 1);

            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();

            MenuManager.setCursor("findKing", MenuManager.findFreeLine("findKing") - 1);

            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("findKing", 3).endsWith("2")) {

            final byte choice = MenuManager.getCursor("findKing");

            if (choice == 0) {
                // Confirming the input field opens the text editor, seeded with the current name.
                ViewBridge.showView("findKing", TextRes.get(1068, "di_标题君主名字", (String[][]) null), emptyText, 0, 0, 16, 0, false);
            } else {
                if (choice == 1) {
                    return 1;
                } else if (choice == 2) {
                    // The group is reset on cancel so the next init re-creates and re-places the
                    // buttons.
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

    public static void drawFindKing() {
        final int rankFieldHeight = TipDialog.getFrameHeight(9);

        TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 2861, false);
        TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + rankFieldHeight, panelWidth, panelHeight - rankFieldHeight);
        TipDialog.drawPanel9(5, panelX + 5, panelY + rankFieldHeight + 5, panelWidth - 10, panelHeight - rankFieldHeight - 15 - buttonHeight);

        MenuManager.drawListFocused("findKing", true);

        int leftBound = panelX + 10;
        int topBound = panelY + rankFieldHeight + 5;

        // The label and name are placed from the input button's stored Y, so they follow wherever
        // the field was placed.
        int spaceHeight = MenuManager.getLineY("findKing", "findKing_input");

        TipDialog.drawTextLine(TextRes.get(1069, "di_标题输入君主", (String[][]) null), leftBound, spaceHeight - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - lineHeight, 0, 3381657);

        if (!emptyText.equals("")) {
            int inputLeft = MenuManager.getLineX("findKing", "findKing_input");
            final int inputWidth = panelWidth - 20 - 10;

            // A name wider than the field scrolls through RollField. A shorter one is drawn
            // clipped in place.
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

    /**
     * applyBounds and brotherRectAlt must be set before this call; both are read without null
     * checks.
     */
    public static void initBrother() {


        final String allBrothers = "bro_sendall";
        final String forces = "bro_battle";
        final String panic = "bro_mana";
        final String back = "bro_quit";


        final String line = "bro_wantbro";
        final String additionLine = "bro_req";
        final String info = "bro_drenation";


        final String[] btnHint = new String[]{allBrothers, forces, panic, back, line, additionLine, info};

        MenuManager.removeList("brother", true);

        TextItemStore.addIconItem(btnHint[0], 8, 3126, 3126, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[1], 8, 3115, 3115, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[2], 8, 2881, 2881, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[3], 8, 3108, 3108, "", buttonWidthLarge);
        TextItemStore.addIconItem(btnHint[5], 8, -1, -1, "", buttonWidthLarge + 30);
        TextItemStore.addIconItem(btnHint[6], 8, 3680, 3680, "结拜说明", buttonWidthLarge + 30);
        TextItemStore.addIconItem(btnHint[4], 8, 3303, 3303, "我要结拜", buttonWidthLarge);

        // The placed count is ignored here. Unlike the other screens, the buttons are re-placed on
        // every init.
        MenuManager.addList("brother");

        // With at least one brother, the list loses two button rows plus 10 px, and four buttons
        // sit in a 2x2 grid. With none, the list keeps its full height and two centred buttons are
        // shown instead.
        if (brotherIds != null && brotherIds.length != 0) {
            brotherListHeight = applyBounds[3] - 10 - buttonHeight * 2;
            // The button pair is centred with a 5 px gap. At 240 px wide, with 70 px buttons, this
            // gives x = 47 and x = 122.
            MenuManager.addPositionedLine("brother", btnHint[0], (screenWidth - buttonWidthLarge * 2 - 5) / 2, applyBounds[1] + applyBounds[3] - buttonHeight * 2 - 5);
            MenuManager.addPositionedLine("brother", btnHint[1], (screenWidth - buttonWidthLarge * 2 - 5) / 2 + 5 + buttonWidthLarge, applyBounds[1] + applyBounds[3] - buttonHeight * 2 - 5);
            MenuManager.addPositionedLine("brother", btnHint[2], (screenWidth - buttonWidthLarge * 2 - 5) / 2, brotherRectAlt[1] + brotherRectAlt[3] - buttonHeight - 5);
            MenuManager.addPositionedLine("brother", btnHint[3], (screenWidth - buttonWidthLarge * 2 - 5) / 2 + 5 + buttonWidthLarge, brotherRectAlt[1] + brotherRectAlt[3] - buttonHeight - 5);
            MenuManager.addPositionedLine("brother", btnHint[4], brotherRectAlt[0], brotherRectAlt[1] + brotherRectAlt[3] + 3);
        } else {
            brotherListHeight = applyBounds[3];
            // This splits half the list height, minus two button heights, into three equal gaps
            // above, between and below the two buttons.
            int sub = (brotherListHeight / 2 - buttonHeight * 2) / 3;
            TipDialog.preloadFrame(5);
            MenuManager.addPositionedLine("brother", btnHint[5], (screenWidth - 10 - buttonWidthLarge) / 2, brotherRectAlt[1] + sub + TipDialog.getFrameHeight(4));
            MenuManager.addPositionedLine("brother", btnHint[6], (screenWidth - 10 - buttonWidthLarge) / 2, sub * 2 + brotherRectAlt[1] + TipDialog.getFrameHeight(4) + buttonHeight);
            MenuManager.addPositionedLine("brother", btnHint[4], brotherRectAlt[0], brotherRectAlt[1] + brotherRectAlt[3] + 3);
        }

        ListWidget.remove("brother");


        // Rows are added only when setBounds returns 0, one 30 px row per brother id.
        if (ListWidget.create("brother", new short[]{applyBounds[0], applyBounds[1], applyBounds[2], (short) brotherListHeight}) == 0 && brotherIds != null) {
            for (int brother = 0; brother < brotherIds.length; ++brother) {
                ListWidget.addRow("brother", 30);
            }
        }

        armyIndex = 1;
    }


}
