package unnamed;

public class CopyerScreen {
    static byte subState;
    static boolean needsRefresh;
    public static boolean onlineCopyStarted;
    static byte nextState;
    static final byte MODE_BATTLE = 1;
    static final byte MODE_ROLE = 2;
    static final byte MODE_RETURN = 3;
    static final byte MODE_COPY = 4;
    static final byte MODE_BUY = 5;
    static final byte MODE_DISBAND = 6;
    static final byte ACTION_7 = 7;
    static final byte ACTION_8 = 8;
    static final byte ACTION_9 = 9;
    static final byte ACTION_10 = 10;
    static final byte ACTION_11 = 11;
    static final byte ACTION_12 = 12;
    static final byte ACTION_13 = 13;
    static final byte ACTION_14 = 14;
    static final byte ACTION_15 = 15;
    static final byte ACTION_16 = 16;
    static final byte ACTION_17 = 17;
    static final byte ACTION_18 = 18;
    static int groupPanelX;
    static int groupPanelY;
    static int groupPanelWidth;
    static int groupPanelHeight;
    static int groupListTop;
    static int groupListHeight;
    // 1 while the buttons hold the focus, 0 while the info panel scrolls
    static int selectedOption;
    static int selectedSlot;
    static int panelBottom;
    static byte mode;
    static int guideScroll;
    static boolean guideRequested;
    static int guideCursor;
    static short[] teamMemberIds;
    static short[] teamMemberLevels;
    static int createListCursor;
    static final byte ACTION_19 = 19;
    static int createCursor;
    static byte createMode;
    static final byte CREATE_MODE_NEW = 1;
    static final byte CREATE_MODE_JOIN = 2;
    static short selectedCopyId;
    static byte guideLayout;
    static int unitCursor;
    static int guideHeaderHeight;
    static int stageIndex;
    static int chapterCount;
    static boolean chapterLoaded;
    static int stageCount;
    static int currentPage;
    static int stageScroll;
    static int infoScroll;
    static int infoHeight;
    static int infoWidth;
    static short[] unitIds;
    static short[] unitCounts;
    static int groupCursor;
    static byte groupMode;
    static final byte GROUP_PAGE_1 = 1;
    static final byte GROUP_PAGE_2 = 2;
    static final byte GROUP_PAGE_3 = 3;
    static final byte GROUP_PAGE_4 = 4;
    static final byte GROUP_PAGE_5 = 5;
    static boolean groupSelected;
    static int groupIndex;
    static byte groupStep;
    static int groupCount;
    static int groupListX;
    static int groupListY;
    static int groupListWidth;
    static long groupId;
    static long groupLeaderId;
    static short[] groupCopyIds;
    static short[] groupMemberIds;
    static short[] groupMemberLevels;
    static int memberCursor;
    static int rewardCursor;
    static int rewardCount;
    static int rewardScroll;
    static int rewardX;
    static int rewardY;
    static int rewardWidth;
    static int openCursor;
    static int openCount;
    static byte openMode;
    static byte loadingMode;
    static final byte OPEN_PAGE_1 = 1;
    static final byte OPEN_PAGE_2 = 2;
    static final byte OPEN_PAGE_3 = 3;
    static final byte OPEN_PAGE_4 = 4;
    static final byte OPEN_PAGE_5 = 5;
    static short[][] openRewardIds;
    static int openRewardCount;
    static short openCopyId;
    static long openTime;
    static boolean openPending;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_10 = 10;
    public static final byte CODE_11 = 11;
    // 3 marks a lost battle
    public static byte battleResult;
    public static byte lastResultType;
    public static short cursorPos;
    public static byte roleType;
    static byte cmdType;
    public static short[] groupIds;
    public static String[] chapterNames;
    public static short[] badgeIds;
    public static short[] chapterImageIds;
    public static short[] groupLevels;
    public static boolean[] chapterUnlocked;
    public static short[][] stageIds;
    public static boolean[][] itemUnlocked;
    public static byte[][] itemLevels;
    public static short[] stageItems;
    public static int[][] groupMembers;
    public static byte[][] groupFlags;
    public static String[][] groupNames;
    public static String[][] groupDescs;
    public static long[] copyerIds;
    public static String[] copyerNames;
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    static int listRowHeight;
    static int listCursor;
    static int listScroll;
    static int listCount;
    static int listTop;
    static int detailCursor;
    static int detailScroll;
    static int detailHeight;
    static int detailWidth;
    static short[] detailIds;
    static short[] detailCounts;
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static long[] clearTimes;
    public static long[] itemValues;
    static long battleId;
    static byte battleLevel;
    static short battleMapId;
    static int battleTimes;
    static boolean resultShown;
    static int hpLost;
    static int enemyHpLost;
    static long elapsedMillis;
    static byte commentCount;
    static boolean firstClear;
    static byte[] chosenBoxes;
    static String[] awardNames;
    static short lastStageId;
    public static byte[] copyLevels;
    public static String[][] listLines;
    public static short[][] copyerSubs;
    public static byte[][] unitLevels;
    public static byte[][] unitStates;
    public static int[][] unitFoodA;
    public static int[][] unitFoodB;
    public static byte[][] memberSlotIds;
    public static int[][][] memberStats;
    public static int copyerId;
    public static int copyerServer;
    public static String copyerTitle;
    public static int copyerCount;
    public static int[] memberCounts;
    public static int formationKind;
    static int refreshTick;
    public static final byte STEP_0 = 0;
    public static final byte STEP_1 = 1;
    public static final byte STEP_2 = 2;
    public static final byte STEP_3 = 3;
    public static final byte STEP_4 = 4;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_ZERO = 0;
    public static long[] guideIds;
    public static String[] guideEntries;
    public static String[] guideTexts;
    static int contentHeight;
    static int tickCounter;
    static final short DEFAULT_ID = 1644;
    static int counter;
    static int[] colorTable;
    static boolean copyPending;
    static boolean skipPrompt;
    static byte closeState;
    static final byte ACTION_NONE = 0;
    static final byte SUB_FIRST = 1;
    static final byte SUB_SECOND = 2;
    static final byte SUB_THIRD = 3;
    static final byte SUB_FOURTH = 4;
    static final byte SUB_FIFTH = 5;
    /**
     * These initializers run when the class loads, so the screen and font sizes must already be
     * available then.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int contentWidth = TipDialog.layoutWidth - 15;
    /**
     * The margins scale 5 pixels per 240 of width and per 320 of height, so a 480 by 640 screen
     * gives 10 and 10. The button widths follow as 60 and 80.
     */
    static int marginX = CopyerScreen.screenWidth * 5 / 240;
    static int marginY = CopyerScreen.screenHeight * 5 / 320;
    static int buttonWidth = CopyerScreen.marginX * 2 + 40;
    static int wideButtonWidth = CopyerScreen.marginX * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static boolean firstOpen = true;
    static byte selectPhase = 0;
    static byte detailMode = 0;
    static byte netStep = 0;
    static String backImageKey = "copyergroupbakimage";
    static boolean groupDirty = false;
    static boolean autoJoin = false;
    static String unitListKey = "copyunitelist";
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static String copyInfoKey = "copyerinfopanel";
    static int infoRowHeight = 30;
    static boolean reserved = false;
    static String choiceListName = "ChooseSelCom";
    static String chooseSelInfoKey = "chooseselinfopanel";
    static int rowHeight = 30;
    static String statusText = "";
    static String guideListKey = "copyergongluelist";
    static String createSelectKey = "createselectcom";
    static String createCopyerListKey = "createcopyerlist";
    static String createCopyerKey = "createcopyercom";
    static String createCopyerJoinKey = "createcopyerjoincom";
    static boolean createShown = false;
    static boolean joinShown = false;
    static String groupSetKey = "creategroupsetcom";
    static boolean[] optionFlags = {false, false, false, false, true};
    static boolean[] rewardFlags = {false, false, false};
    static byte rewardIndex = 0;
    static String openTreasureKey = "winopentrecom";
    static String openTreasureListKey = "winopentrelist";
    static String createGroupKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static boolean showHints = true;
    static boolean hintsShown = false;
    static String itemListGroupInfoKey = "itemlistgrounpinfo";
    static String generalDetailKey = "generaldetailcom";
    static String generalDetailListKey = "generaldetaillist";
    public static short pendingItem = -1;
    static String resultHeader = "";
    static String firstClearReward = "";

    static byte getMode() {
        return mode;
    }

    static void layoutChoicePanel() {
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
        int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        String resultText = "";
        MenuManager.removeList(choiceListName, true);
        if (mode == 0) {
            String[] buttons = {"attaclk", "gonglei", "selectComReturn"};
            TextItemStore.addIconItem(buttons[0], 8, 2546, 2546, "", buttonWidth);
            TextItemStore.addIconItem(buttons[1], 8, 3707, 3707, "\u653b\u7565", buttonWidth);
            TextItemStore.addIconItem(buttons[2], 8, 2547, 2547, "", buttonWidth);
            // Buttons are positioned only when the list is still empty. Calling this again never
            // adds duplicate lines, but it also keeps the first positions even if the panel size
            // changes.
            if (MenuManager.addList(choiceListName) == 0) {
                MenuManager.addPositionedLine(choiceListName, buttons[0], TipDialog.layoutX + 5,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(choiceListName, buttons[1],
                        TipDialog.layoutX + 5 + (TipDialog.layoutWidth - buttonWidth) / 2,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(choiceListName, buttons[2],
                        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
            // Modes 0 and 1 require stageIds[stageIndex][currentPage] to exist; no null check is
            // made here.
            CopyerScreen.statusText = CopyTable.getTip(stageIds[stageIndex][currentPage]);
            selectedOption = 1;
        } else if (mode == 1) {
            String[] buttons = {"createGounpAttack", "singled", "gonglei", "selectComReturn"};
            TextItemStore.addIconItem(buttons[0], 8, 2743, 2743, "\u7ec4\u961f", buttonWidth);
            TextItemStore.addIconItem(buttons[1], 8, 5978, 5978, "\u5355\u6311", buttonWidth);
            TextItemStore.addIconItem(buttons[2], 8, 3707, 3707, "\u653b\u7565", buttonWidth);
            TextItemStore.addIconItem(buttons[3], 8, 2547, 2547, "", buttonWidth);
            if (MenuManager.addList(choiceListName) == 0) {
                MenuManager.addPositionedLine(choiceListName, buttons[0], TipDialog.layoutX + 5,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                // Four buttons share the row with equal gaps of (panelWidth - 4 * buttonWidth -
                // 10) / 3. With panelWidth 230 and buttonWidth 50 the gap is 6, so the second and
                // third buttons sit at panelX+61 and panelX+117. The last button is right-aligned
                // at panelX+175, which absorbs any remainder from the integer division.
                MenuManager.addPositionedLine(choiceListName, buttons[1],
                        TipDialog.layoutX + 5 + buttonWidth + (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(choiceListName, buttons[2],
                        TipDialog.layoutX + 5 + (buttonWidth + (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3) * 2,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(choiceListName, buttons[3],
                        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
            CopyerScreen.statusText = CopyTable.getTip(stageIds[stageIndex][currentPage]);
            // Only mode 1 loads the stage items, alongside the tip.
            stageItems = loadStageItems(stageIds[stageIndex][currentPage]);
            selectedOption = 1;
        } else if (mode == 2) {
            String[] buttons = {"againChange", "fianlbattlereturn"};
            TextItemStore.addIconItem(buttons[0], 8, 3523, 3523, "", buttonWidth);
            if (MenuManager.addList(choiceListName) == 0) {
                MenuManager.addPositionedLine(choiceListName, buttons[0],
                        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
            // In mode 2 the lost result gets a hint line, and resultText stays empty.
            if (getMode() == 2 && battleResult == 3) {
                CopyerScreen.statusText = new StringBuilder().append(resultHeader)
                        .append(TextRes.get(1137, "di_\u63d0\u793a\u8bf7\u518d\u63a5\u518d\u5389", (String[][]) null))
                        .append("\n")
                        .append(CopyTable.getHint(stageIds == null ? lastStageId : stageIds[stageIndex][currentPage]))
                        .toString();
                resultText = "";
            } else {
                CopyerScreen.statusText = resultHeader;
                String header = CopyerScreen.statusText;
                resultText = new StringBuilder().append(header)
                        .append(TextRes.get(1138, "di_\u5df1\u65b9\u635f\u8017", (String[][]) null))
                        .append(TextRes.get(1139, "di_\u654c\u65b9\u635f\u8017", (String[][]) null))
                        .append(TextRes.get(1140, "di_\u8017\u65f6", (String[][]) null))
                        .append(TextRes.get(1141, "di_\u901a\u5173\u8bc4\u4ef7", (String[][]) null)).append("\n")
                        .append(firstClear && battleResult != 3
                        ? TextRes.get(1142, "di_\u9996\u6b21\u901a\u5173", (String[][]) null) + "\uff1a\n"
                        + firstClearReward : "")
                        .toString();
            }
            selectedOption = 1;
        }
        // The window is cleared before registering so a fresh rect and range replace any left from
        // a previous mode.
        GaugeRegistry.remove(chooseSelInfoKey);
        // The info window starts two rows plus 8 pixels below y and is 15 pixels narrower than the
        // panel, leaving room for the scroll bar drawn at panelWidth + x - 15.
        short[] rect = {(short) x, (short) (rowHeight * 2 + y + 3 + 5), (short) (width - 15), (short) height};
        GaugeRegistry.register(chooseSelInfoKey, rect);
        int showResult;
        // Only battleResult 4 or 5 in mode 2 measures the longer resultText. Every other case, a
        // lost battle included, measures statusText alone.
        if (mode == 2 && (battleResult == 4 || battleResult == 5)) {
            showResult = 1;
        } else {
            showResult = 0;
        }
        int textHeight = TipDialog.measureWrappedHeight(showResult == 0 ? CopyerScreen.statusText : resultText,
                rect[2] - 10);
        // panelBottom is the scrollable content height: wrapped text plus reserved label rows.
        // That is three font rows for battleResult 4 or 5 and five otherwise, so fontHeight 16 and
        // text 120 give 200. The input loop compares it against the visible height to decide
        // whether the panel may take focus.
        panelBottom = (showResult != 0 ? fontHeight * 3 : fontHeight * 5) + textHeight;
        GaugeRegistry.setRange(chooseSelInfoKey, rect[2] - 10, panelBottom);
    }

    static int updateChoiceInput() {
        int result = 0;
        int state = TipDialog.checkTimer();
        if (state == 0) {
            int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
            int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
            if (selectedOption == 1 && MenuManager.getCursor(choiceListName) == 0 && ViewBridge.isKeyPressed(1)) {
                // Focus moves to the info panel only when its content is taller than the visible
                // area less one row. With height 200 and rowHeight 30, a panelBottom of 171 or
                // more allows it.
                if (panelBottom > height - rowHeight) {
                    selectedOption = 0;
                }
                ViewBridge.resetInput();
            } else if (selectedOption == 1
                    && MenuManager.getCursor(choiceListName) == MenuManager.findFreeLine(choiceListName) - 1
                    && ViewBridge.isKeyPressed(2)) {
                ViewBridge.resetInput();
            }
            // These two keys jump the button cursor to the first line or to the one before
            // findFreeLine, and the input is consumed so it is not handled again below.
            if (ViewBridge.isKeyPressed(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor(choiceListName, 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor(choiceListName, MenuManager.findFreeLine(choiceListName) - 1);
                ViewBridge.resetInput();
            }
            // The line is polled in mode 3 while the buttons hold focus and mode 2 while the info
            // panel does. A result ending in "2" means activation and one ending in "1" hands
            // focus back to the buttons.
            String line = MenuManager.pollLine(choiceListName, selectedOption == 1 ? 3 : 2);
            selectedSlot = MenuManager.getCursor(choiceListName);
            if (line.endsWith("2")) {
                state = 2;
            } else if (line.endsWith("1")) {
                selectedOption = 1;
                // The button is not activated on this frame; the caller gets -1 and the state
                // check below is skipped.
                return -1;
            }
            int scroll = GaugeRegistry.handleInput(chooseSelInfoKey, selectedOption == 0 ? 3 : 2);
            // Focus returns to the buttons only when the info panel can scroll at all. It happens
            // when the panel reports 2 or its value at index 3 has reached the one at index 7; the
            // input is consumed only in the first case.
            if (panelBottom > height - rowHeight && (scroll == 2
                    || GaugeRegistry.getValues(chooseSelInfoKey)[3] >= GaugeRegistry.getValues(chooseSelInfoKey)[7])) {
                selectedOption = 1;
                if (scroll == 2) {
                    ViewBridge.resetInput();
                }
            }
        }
        if (state == 2) {
            if (getMode() == 0) {
                if (selectedSlot == 0) {
                    // The timestamp and nextState are set and readiness is cleared before the
                    // request is sent, so they are already in place when the request is handled.
                    FamousGeneralPanel.frameTick = CityData.getCityId(0);
                    nextState = 7;
                    setReady(false);
                    ExpeditionPanel.startRecordFight(null, 14, packKey(stageIds[stageIndex][currentPage], 4, 0, -1L),
                            TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                            + CopyTable.getName(stageIds[stageIndex][currentPage]) + "\u300b");
                } else if (selectedSlot == 1) {
                    nextState = 9;
                    openReturnPanel();
                } else if (selectedSlot == 2) {
                    // Choosing the last button returns 0, which is the only non-negative result.
                    // Every other path, including no choice at all, returns -1.
                    return result;
                }
            } else if (getMode() == 1) {
                if (selectedSlot == 0) {
                    nextState = 4;
                    createTeam();
                } else if (selectedSlot == 1) {
                    nextState = 19;
                    // An empty item name falls back to the generic item string. Params row 0 holds
                    // the item id at index 0 and the count at index 1.
                    String itemName = ItemNames.getName(CopyTable.getParams(stageIds[stageIndex][currentPage])[0][0])
                            .equals("")
                            ? TextRes.get(2285, "di_\u9053\u5177", (String[][]) null)
                            : ItemNames.getName(CopyTable.getParams(stageIds[stageIndex][currentPage])[0][0]);
                    String itemCount = "" + (int) CopyTable.getParams(stageIds[stageIndex][currentPage])[0][1];
                    showTeamMessage(TextRes.get(1143, "re_\u63d0\u793a\u5355\u6311\u6d88\u8017",
                            new String[][]{{"\u6570\u91cf", itemName}, {"\u9053\u5177\u540d", "" + itemCount}}),
                            stageIds[stageIndex][currentPage]);
                } else if (selectedSlot == 2) {
                    nextState = 9;
                    openReturnPanel();
                } else if (selectedSlot == 3) {
                    // In mode 1 the return button is slot 3 rather than 2, because this mode has
                    // one more button.
                    return result;
                }
            } else if (getMode() == 2 && selectedSlot == 0) {
                // lastResultType is cleared before either branch, so the leave path and the online
                // copy path both start from -1.
                lastResultType = -1;
                if (battleResult != 3) {
                    ScriptResourceManager.refreshRecords();
                    int index = 0;
                    int found;
                    while (true) {
                        // If the stage is not found, index is reset to 0 and found to 0. The found
                        // check below then short-circuits, so records[index][3] is only read for a
                        // matching record.
                        if (index >= ScriptResourceManager.recordCount) {
                            index = 0;
                            found = 0;
                            break;
                        }
                        if (ScriptResourceManager.records[index][0] == lastStageId) {
                            found = 1;
                            break;
                        }
                        index++;
                    }
                    // The online copy starts only when its record is missing or column 3 is not 1,
                    // and the channel and version checks also pass. Every other case falls through
                    // to the message and leaves the screen.
                    if (!GameConfig.getMacrosTypeNum().equals("003")
                            && (found == 0 || ScriptResourceManager.records[index][3] != 1)
                            && !GameConfig.getChannelMotherId().equals("YueNan")
                            && !GameConfig.getChannelMotherId().equals("FanTi")) {
                        loadingMode = 5;
                        UiState.setVisible(true);
                        netStep = 0;
                        ExpeditionPanel.load(CopyTable.getDetail(lastStageId));
                        onlineCopyStarted = true;
                        ExpeditionPanel.select(-1);
                        // The record is updated before returning -1, after the loading flags and
                        // the army selection are set.
                        ScriptResourceManager.updateRecord(lastStageId, ScriptResourceManager.records, 3, ScriptResourceManager.recordCount);
                        return -1;
                    }
                    TipDialog.showWaiting(TextRes.get(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", (String[][]) null));
                    leaveScreen();
                    return -1;
                }
                // A lost battle, battleResult 3, always ends here without looking at the records.
                TipDialog.showWaiting(TextRes.get(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", (String[][]) null));
                leaveScreen();
            }
        }
        return -1;
    }

    static void drawResultPanel() {
        if (mode == 2) {
            UiState.drawCaptionCode((short) 3737);
        } else if (ResHub.hasRes(chapterImageIds[stageIndex])) {
            UiState.drawCaption(TipDialog.resolveIcon(chapterImageIds[stageIndex], 0));
        } else {
            UiState.drawCaption(chapterNames[stageIndex]);
        }
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
        int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        TipDialog.drawPanel9(5, x, y - rowHeight - 3, width, rowHeight);
        String failText = TextRes.get(100, "di_\u5931\u8d25", (String[][]) null);
        String winText = TextRes.get(99, "di_\u80dc\u5229", (String[][]) null);
        if (mode == 2) {
            TipDialog.drawTextLine(new StringBuilder().append(CopyTable.getName(lastStageId)).append("  ")
                    .append(battleResult == 3 ? "(" + failText + ")" : "(" + winText + ")").toString(),
                    TipDialog.layoutWidth / 2 + (x - 5) - GraphicsFacade.stringWidth(new StringBuilder()
                    .append(CopyTable.getName(lastStageId)).append("  ")
                    .append(battleResult == 3 ? "(" + failText + ")" : "(" + winText + ")").toString()) / 2,
                    y - rowHeight - 3 + (rowHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
        } else {
            TipDialog.drawShadowText(CopyTable.getName(stageIds[stageIndex][currentPage]),
                    x - 5 + TipDialog.layoutWidth / 2
                    - GraphicsFacade.stringWidth(CopyTable.getName(stageIds[stageIndex][currentPage])) / 2,
                    y - rowHeight - 3 + (rowHeight - fontHeight) / 2, 8060928, 16711569, 0);
        }
        TipDialog.drawPanel9(5, x, y, width, height - 3);
        MenuManager.drawList(choiceListName, selectedOption == 1, false);
        short scrollY = GaugeRegistry.getValues(chooseSelInfoKey)[5];
        GaugeRegistry.draw(chooseSelInfoKey, TipDialog.layoutWidth + x - 15, y + 3, height - 6);
        GraphicsFacade.setColor(6280918);
        if (mode != 0 && mode != 1) {
            if (mode == 2) {
                // The clip is saved and restored around each text block so the scrolled text
                // cannot draw outside the info panel.
                int[] clip = GraphicsFacade.getClipBounds();
                GraphicsFacade.fillRect(x, y + 2, width, height);
                TipDialog.drawTextLine(TextRes.get(1138, "di_\u5df1\u65b9\u635f\u8017", (String[][]) null) + hpLost,
                        x + 5, y - scrollY + 3, 0, 8190976);
                TipDialog.drawTextLine(TextRes.get(1139, "di_\u654c\u65b9\u635f\u8017", (String[][]) null) + enemyHpLost,
                        x + 5, y - scrollY + fontHeight + 3, 0, 8190976);
                TipDialog.drawTextLine(TextRes.get(1140, "di_\u8017\u65f6", (String[][]) null)
                        + TipDialog.formatDuration(elapsedMillis / 1000L), x + 5, y - scrollY + fontHeight * 2 + 3, 0,
                        8190976);
                TipDialog.drawTextLine(new StringBuilder()
                        .append(TextRes.get(1141, "di_\u901a\u5173\u8bc4\u4ef7", (String[][]) null))
                        .append(battleResult == 3 ? "\u3010" + failText + "\u3011" : ":").toString(), x + 5,
                        y - scrollY + fontHeight * 3 + 3, 0, 8190976);
                GraphicsFacade.setColor(13421772);
                GraphicsFacade.drawWrappedTextEndY(new StringBuilder().append(statusText)
                        .append(firstClear && battleResult != 3
                        ? TextRes.get(1142, "di_\u9996\u6b21\u901a\u5173", (String[][]) null) + "\n" + firstClearReward
                        : "").toString(), x + 5, fontHeight * 4 + y - scrollY, x + 5, y + 5, contentWidth, height - 10);
                GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            }
        } else {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y + 2, width, height);
            TipDialog.drawTextLine(TextRes.get(1145, "di_\u5173\u5361\u76ee\u6807", (String[][]) null), x,
                    y - scrollY + 3, 0, 8190976);
            TipDialog.drawTextLine(CopyTable.getSubtitle(stageIds[stageIndex][currentPage]), x + 5,
                    fontHeight + y - scrollY + 3, 0, 13421772);
            TipDialog.drawTextLine(TextRes.get(1146, "di_\u8fc7\u5173\u6307\u5f15", (String[][]) null), x,
                    fontHeight * 2 + y + 5 - scrollY, 0, 8190976);
            GraphicsFacade.setColor(13421772);
            GraphicsFacade.drawWrappedTextEndY(statusText, x + 5, fontHeight * 3 + y + 5 - scrollY, x + 5, y + 5,
                    contentWidth - 5, height - 10);
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
        if (mode == 2 && battleResult != 3) {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y + 2, width, height);
            // one star image per rating point, placed after the rating label
            for (int star = 0; star < commentCount; star++) {
                ResHub.drawRes(3718,
                        GraphicsFacade.stringWidth(TextRes.get(1141, "di_\u901a\u5173\u8bc4\u4ef7", (String[][]) null)
                        + ": ") + x, (fontHeight + 1) * 3 + y - scrollY, 0);
                // x is advanced by one star width on each pass, so this loop must stay the last
                // use of x in this method; any drawing placed after it would be shifted right by
                // commentCount star widths.
                x += ResHub.getImageWidth(3718, 0);
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void openReturnPanel() {
        guideHeaderHeight = 0;
        String[] buttons = {"copyergonglue_return"};
        // contentWidth is recomputed here from the current panel width, overriding the value set
        // at class load.
        contentWidth = TipDialog.layoutWidth - 15;
        contentHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        MenuManager.removeList(guideListKey, true);
        guideHeaderHeight = 30;
        TextItemStore.addIconItem(buttons[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList(guideListKey) == 0) {
            MenuManager.addPositionedLine(guideListKey, buttons[0],
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.remove(guideListKey);
        guideEntries = null;
        // guideEntries was just set to null, so this always requests the guide through loadGuide
        // and resets the scroll afterwards.
        if (guideEntries == null) {
            guideRequested = true;
            loadGuide(stageIds[stageIndex][currentPage]);
        } else {
            drawReturnList();
        }
        guideScroll = 0;
    }

    static void drawReturnList() {
        // Each row is at least 50 pixels high, or two font lines if that is taller. A fontHeight
        // of 28 gives 56.
        int rowSize = 50;
        int twoLines = fontHeight * 2;
        if (twoLines >= 50) {
            rowSize = twoLines;
        }
        short[] rect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + guideHeaderHeight + 5 + 5),
                (short) (guideLayout == 0 ? contentWidth : contentWidth - 5),
                (short) (contentHeight - guideHeaderHeight - 5 - 5)};
        // Rows are added only when create returns 0, one per guide entry. guideEntries must be
        // non-null by then.
        if (ListWidget.create(guideListKey, rect) == 0) {
            for (int row = 0; row < guideEntries.length; row++) {
                ListWidget.addRow(guideListKey, rowSize);
            }
        }
        ListWidget.setSelected(guideListKey, 0);
    }
}
