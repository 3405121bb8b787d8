/*
 * Drives the dungeon-copy screens: a chapter list, a strip of copies for each chapter, a choice
 * panel, clear records, team lists and team creation, a team panel, battle results and a
 * treasure-box pick. All state is static. Each frame pollState runs input and update runs drawing,
 * and both dispatch on closeState: 0 for the list pages keyed by nextState, 1 for the team panel
 * keyed by createState, 4 for the result pages keyed by difficulty, and 5 for a scene playback
 * keyed by loginStep. Requests go out through DataReader and PacketQueue under fixed packet ids,
 * and the public load and handle methods parse replies into the shared arrays the drawing code
 * reads. Layout methods must run before the input and draw methods of the same page, because they
 * create the MenuManager, ListWidget and GaugeRegistry entries that those methods look up by key.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;
import java.lang.reflect.Array;

/**
 * Has only static members, so every page shares one set of cursors, layout rectangles and server
 * data; whatever one page leaves in a field is what the next page starts from.
 */
public class CopyerScreen {
    static byte subState;
    static boolean needsRefresh;
    /**
     * Set to true by updateChoiceInput when it loads a stage file and switches closeState to 5 for
     * scene playback after a finished copy.
     */
    public static boolean onlineCopyStarted;
    /**
     * Page selector while closeState is 0; runStateMachine runs the input step and paint the
     * drawing for the same value. 1 chapter list, 2 copy strip, 3 choice panel, 4 team list, 5
     * create-team list, 6 team options, 7 and 13 army picks, 8 and 16 text pages, 9 and 10 clear
     * records and their popup, 11 intro scene, 12 script download, 14 and 17 prompts, 15 role-info
     * wait, 18 shop, 19 solo-cost prompt.
     */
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
    /**
     * Cursor of the button list last polled. It holds the choice-panel button in
     * updateChoiceInput, the option row in handleGroupSetInput, or a team column in handle();
     * drawGroupSetMenu reads it to place the highlight frame.
     */
    static int selectedSlot;
    /**
     * Full height of the info text, set by layoutChoicePanel. Only when it exceeds the visible
     * height minus rowHeight can the info panel take focus and scroll; otherwise key 1 leaves
     * focus on the buttons.
     */
    static int panelBottom;
    /**
     * Choice-panel kind, set through setReturnScreen: 0 for copies CopyTable.isSelectable accepts
     * (attack, guide, return), 1 for other copies (team, solo, guide, return), 2 for a battle
     * result (one continue button).
     */
    static byte mode;
    static int guideScroll;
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
    /**
     * Chapter index into itemIds, itemUnlocked, itemLevels, copyNames and groupMaxes; the chapter
     * list sets it from its selected row, and loadGroupData sets it when it finds a stage again.
     */
    static int stageIndex;
    static int chapterCount;
    static boolean chapterLoaded;
    static int stageCount;
    /**
     * Copy index within chapter stageIndex, so itemIds[stageIndex][currentPage] is the copy most
     * pages act on. The strip cursor, scrollTo and copySub move it.
     */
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
    /**
     * Selected row of the create-team list (viewMode 1); handleGroupSetInput uses it as the index
     * into cardIds when it starts the fight.
     */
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
    /**
     * Last battleResult seen by hasStateChanged. Writing -1 makes the next call report a change
     * for any result other than -1.
     */
    public static byte lastResultType;
    public static short cursorPos;
    public static byte roleType;
    static byte cmdType;
    public static short[] groupIds;
    public static short[] badgeIds;
    public static short[] groupLevels;
    public static boolean[] chapterUnlocked;
    public static boolean[][] itemUnlocked;
    public static byte[][] itemLevels;
    public static int[][] groupMembers;
    public static byte[][] groupFlags;
    public static String[][] groupNames;
    public static String[][] groupDescs;
    public static long[] copyerIds;
    public static String[] copyerNames;
    static int listX;
    static int listY;
    static int listWidth;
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
    /**
     * Clear time of each record in milliseconds; drawCopyerList divides it by 1000 before
     * formatting.
     */
    public static long[] clearTimes;
    public static long[] itemValues;
    /**
     * Battle id from handleBattleReply. It is sent back with action 2 through
     * MilitaryScreen.submitAction when the end scene finishes or the player chooses to continue.
     */
    static long battleId;
    static byte battleLevel;
    static short battleMapId;
    static int battleTimes;
    static boolean resultShown;
    /**
     * Battle figures read by handleRoleInfo and shown on the mode 2 choice panel. elapsedMillis is
     * shown in whole seconds, and commentCount is the number of star images drawn after the rating
     * label.
     */
    static int hpLost;
    static int enemyHpLost;
    static long elapsedMillis;
    static byte commentCount;
    static boolean firstClear;
    /**
     * Box indexes 0 to 2 read by handleRoleInfo. Its length picks the chain animation in
     * updateBoxOpening, and layoutWinOpen freezes these boxes on their last frame.
     */
    static byte[] chosenBoxes;
    static String[] awardNames;
    /**
     * Copy id of the battle just reported. It feeds the result title, the hint text and the
     * level-table lookup, and loadGroupData uses it to find the chapter and copy again.
     */
    static short lastStageId;
    public static byte[] copyLevels;
    public static String[][] listLines;
    public static short[][] copyerSubs;
    public static byte[][] unitLevels;
    public static byte[][] unitStates;
    public static int[][] unitFoodA;
    public static int[][] unitFoodB;
    /**
     * Team id and copy id from loadCopyerList. handle() packs them into the fight key, with the
     * team id in the high 32 bits, and passes them to the start and exit requests.
     */
    public static int copyerId;
    public static int copyerServer;
    public static String copyerTitle;
    public static int copyerCount;
    /**
     * Team-panel variant set by loadCopyerList, 0 to 5. drawGroupPanel indexes a six-entry status
     * array with it, and handle() picks the return behaviour from it.
     */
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
    public static String[] guideTexts;
    static int contentHeight;
    static int tickCounter;
    /**
     * Image drawn as the left (frame 2) and right (frame 0) arrows of the member header in
     * drawPanel; frame 2's size sets infoHeight and the arrow touch rectangles.
     */
    static final short DEFAULT_ID = 1644;
    static int counter;
    /**
     * Built by reloadScene with a single palette entry, so every colorTable[colorIndex] lookup
     * needs reloadScene to have run and colorIndex to be 0.
     */
    static int[] colorTable;
    /**
     * One-shot repaint flag. When closeState is 1, update() redraws the scene behind the team
     * panel and clears the flag. handleCopyerMenuInput also sets it after a list touch so the next
     * confirm on a join button is swallowed instead of sending a request.
     */
    static boolean copyPending;
    static boolean skipPrompt;
    /**
     * Top-level selector read by pollState and update: 0 the list pages, 1 the team panel, 4 the
     * result pages, 5 the end-scene playback. setTransitionMode writes it and getPageType returns
     * it.
     */
    static byte closeState;
    static final byte ACTION_NONE = 0;
    static final byte SUB_FIRST = 1;
    static final byte SUB_SECOND = 2;
    static final byte SUB_THIRD = 3;
    static final byte SUB_FOURTH = 4;
    static final byte SUB_FIFTH = 5;
    /**
     * Screen metrics are read once when the class loads; these fields do not follow later size
     * changes.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int contentWidth = TipDialog.layoutWidth - 15;
    /**
     * Margins scale with the screen. 240x320 gives marginX 5 and marginY 5, so buttonWidth is 50
     * and wideButtonWidth 70; 480x800 gives 10 and 12, so buttonWidth is 60.
     */
    static int marginX = CopyerScreen.screenWidth * 5 / 240;
    static int marginY = CopyerScreen.screenHeight * 5 / 320;
    static int buttonWidth = CopyerScreen.marginX * 2 + 40;
    static int wideButtonWidth = CopyerScreen.marginX * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static boolean firstOpen = true;
    static byte selectPhase = 0;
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
    /**
     * Returned by getMode2 and written by setPendingItem; -1 until a value is stored.
     */
    public static short pendingItem = -1;
    /**
     * Server text heading the result panel, set by handleRoleInfo. firstClearReward is replaced
     * only when the reply's first-clear flag is set and otherwise keeps its earlier text.
     */
    static String resultHeader = "";
    static String firstClearReward = "";

    static byte getMode() {
        return mode;
    }

    /**
     * Rebuilds the choice panel for the current mode: the bottom buttons under choiceListName,
     * statusText for the info area, and the gauge chooseSelInfoKey whose range decides whether the
     * text can scroll. mode, stageIndex and currentPage must be set before the call, and
     * updateChoiceInput and drawResultPanel rely on what it creates.
     */
    static void layoutChoicePanel() {
        // Info-area geometry. updateChoiceInput and drawResultPanel recompute the same y and
        // height: y sits below caption image 2933, a title row and two 10-pixel gaps, and the area
        // ends 5 pixels above the button row.
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
        int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        String resultText = "";
        // The old list is removed so buttons of a previous mode do not remain; lines are only
        // added when addList returns 0.
        MenuManager.removeList(choiceListName, true);
        if (mode == 0) {
            String[] buttons = {"attaclk", "gonglei", "selectComReturn"};
            // Three buttons: fight at the left edge, guide centred, return at the right edge, all
            // on the row 5 pixels above the layout bottom.
            TextItemStore.addIconItem(buttons[0], 8, 2546, 2546, "", buttonWidth);
            TextItemStore.addIconItem(buttons[1], 8, 3707, 3707, "\u653b\u7565", buttonWidth);
            TextItemStore.addIconItem(buttons[2], 8, 2547, 2547, "", buttonWidth);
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
            // Modes 0 and 1 require itemIds[stageIndex][currentPage] to exist; no null check is
            // made here.
            CopyerScreen.statusText = CopyTable.getTip(itemIds[stageIndex][currentPage]);
            selectedOption = 1;
        } else if (mode == 1) {
            // Four buttons share the row. The free width layoutWidth - 4 * buttonWidth - 10 is
            // split into three gaps; with layoutWidth 230 and buttonWidth 50 each gap is 6, so the
            // second button starts at layoutX + 61.
            String[] buttons = {"createGounpAttack", "singled", "gonglei", "selectComReturn"};
            TextItemStore.addIconItem(buttons[0], 8, 2743, 2743, "\u7ec4\u961f", buttonWidth);
            TextItemStore.addIconItem(buttons[1], 8, 5978, 5978, "\u5355\u6311", buttonWidth);
            TextItemStore.addIconItem(buttons[2], 8, 3707, 3707, "\u653b\u7565", buttonWidth);
            TextItemStore.addIconItem(buttons[3], 8, 2547, 2547, "", buttonWidth);
            if (MenuManager.addList(choiceListName) == 0) {
                MenuManager.addPositionedLine(choiceListName, buttons[0], TipDialog.layoutX + 5,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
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
            CopyerScreen.statusText = CopyTable.getTip(itemIds[stageIndex][currentPage]);
            // cardIds drives the team list. getMemberIds returns only this copy, so the team list
            // has a single card.
            cardIds = getMemberIds(itemIds[stageIndex][currentPage]);
            selectedOption = 1;
        } else if (mode == 2) {
            // Only the continue button is added to the list. After a lost battle (3) the text is
            // the header, text 1137 and the copy hint. After any other result statusText is just
            // the header, and resultText is built only to measure the longer won text.
            String[] buttons = {"againChange", "fianlbattlereturn"};
            TextItemStore.addIconItem(buttons[0], 8, 3523, 3523, "", buttonWidth);
            if (MenuManager.addList(choiceListName) == 0) {
                MenuManager.addPositionedLine(choiceListName, buttons[0],
                        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                        TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
            // The hint is looked up from lastStageId while itemIds is still null, otherwise from
            // the current copy.
            if (getMode() == 2 && battleResult == 3) {
                CopyerScreen.statusText = new StringBuilder().append(resultHeader)
                        .append(TextRes.get(1137, "di_\u63d0\u793a\u8bf7\u518d\u63a5\u518d\u5389", (String[][]) null))
                        .append("\n")
                        .append(CopyTable.getHint(itemIds == null ? lastStageId : itemIds[stageIndex][currentPage]))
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
        GaugeRegistry.remove(chooseSelInfoKey);
        // Gauge rectangle: two rows plus 8 pixels below the info top, and 15 pixels narrower than
        // the panel to leave room for the scroll bar.
        short[] rect = {(short) x, (short) (rowHeight * 2 + y + 3 + 5), (short) (width - 15), (short) height};
        GaugeRegistry.register(chooseSelInfoKey, rect);
        int showResult;
        // A won battle in result mode measures three fixed lines plus resultText; every other case
        // measures five lines plus statusText. With fontHeight 16 and 40 pixels of wrapped text
        // this gives 88 against 120.
        if (mode == 2 && (battleResult == 4 || battleResult == 5)) {
            showResult = 1;
        } else {
            showResult = 0;
        }
        int textHeight = TipDialog.measureWrappedHeight(showResult == 0 ? CopyerScreen.statusText : resultText,
                rect[2] - 10);
        panelBottom = (showResult != 0 ? fontHeight * 3 : fontHeight * 5) + textHeight;
        // The gauge scrolls over panelBottom pixels of content at the text width, the rectangle
        // width minus 10.
        GaugeRegistry.setRange(chooseSelInfoKey, rect[2] - 10, panelBottom);
    }

    /**
     * Runs one input frame of the choice panel. Returns 0 when the return button is confirmed in
     * mode 0 or 1; every other path returns -1 and may change nextState, start a fight, open the
     * guide or leave a finished copy.
     */
    static int updateChoiceInput() {
        int result = 0;
        // Input is read only in timer state 0. State 2 from checkTimer is handled below like a
        // confirmed button.
        int state = TipDialog.checkTimer();
        if (state == 0) {
            int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
            int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
            // Key 1 on the first button passes focus to the info panel only when the text is
            // taller than the visible area minus one row; either way the key is consumed.
            if (selectedOption == 1 && MenuManager.getCursor(choiceListName) == 0 && ViewBridge.isKeyPressed(1)) {
                if (panelBottom > height - rowHeight) {
                    selectedOption = 0;
                }
                ViewBridge.resetInput();
            } else if (selectedOption == 1
                    && MenuManager.getCursor(choiceListName) == MenuManager.findFreeLine(choiceListName) - 1
                    && ViewBridge.isKeyPressed(2)) {
                // Key 2 on the last button is consumed so the cursor stays in the row.
                ViewBridge.resetInput();
            }
            // Key 131072 jumps to the first button and key 262144 to the last, both marking the
            // timer as other jumps do.
            if (ViewBridge.isKeyPressed(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor(choiceListName, 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor(choiceListName, MenuManager.findFreeLine(choiceListName) - 1);
                ViewBridge.resetInput();
            }
            // Polling with 3 gives the list focus and 2 polls it without. A line ending in 2
            // confirms the button under the cursor; one ending in 1 only moves focus back to the
            // buttons and ends the frame.
            String line = MenuManager.pollLine(choiceListName, selectedOption == 1 ? 3 : 2);
            selectedSlot = MenuManager.getCursor(choiceListName);
            if (line.endsWith("2")) {
                state = 2;
            } else if (line.endsWith("1")) {
                selectedOption = 1;
                return -1;
            }
            // The gauge gets the focused mode 3 only while selectedOption is 0. Scrolling off its
            // end (2), or reaching the bottom (value 3 not below value 7), returns focus to the
            // buttons.
            int scroll = GaugeRegistry.handleInput(chooseSelInfoKey, selectedOption == 0 ? 3 : 2);
            if (panelBottom > height - rowHeight && (scroll == 2
                    || GaugeRegistry.getValues(chooseSelInfoKey)[3] >= GaugeRegistry.getValues(chooseSelInfoKey)[7])) {
                selectedOption = 1;
                if (scroll == 2) {
                    ViewBridge.resetInput();
                }
            }
        }
        // The action depends on mode and on selectedSlot, which was read from the list cursor
        // earlier this frame.
        if (state == 2) {
            if (getMode() == 0) {
                if (selectedSlot == 0) {
                    // Attack starts the army pick (nextState 7) with a key packing this copy id
                    // and position 4, with the high word -1 because there is no team; the ready
                    // flag is cleared first.
                    FamousGeneralPanel.frameTick = CityData.getCityId(0);
                    nextState = 7;
                    setReady(false);
                    ExpeditionPanel.startRecordFight(null, 14, packKey(itemIds[stageIndex][currentPage], 4, 0, -1L),
                            TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                            + CopyTable.getName(itemIds[stageIndex][currentPage]) + "\u300b");
                } else if (selectedSlot == 1) {
                    nextState = 9;
                    openReturnPanel();
                } else if (selectedSlot == 2) {
                    return result;
                }
            } else if (getMode() == 1) {
                if (selectedSlot == 0) {
                    // Team opens the team-list page for this copy and asks the server for its
                    // teams.
                    nextState = 4;
                    initCopyerMenu();
                } else if (selectedSlot == 1) {
                    nextState = 19;
                    // Solo shows a prompt with the name of the first cost item in the copy's
                    // params (text 2285 when the name is empty) and its count. tryUseItem reads
                    // the answer under nextState 19.
                    String itemName = ItemConfig.getName(CopyTable.getParams(itemIds[stageIndex][currentPage])[0][0])
                            .equals("")
                            ? TextRes.get(2285, "di_\u9053\u5177", (String[][]) null)
                            : ItemConfig.getName(CopyTable.getParams(itemIds[stageIndex][currentPage])[0][0]);
                    String itemCount = "" + (int) CopyTable.getParams(itemIds[stageIndex][currentPage])[0][1];
                    showTeamMessage(TextRes.get(1143, "re_\u63d0\u793a\u5355\u6311\u6d88\u8017",
                            new String[][]{{"\u6570\u91cf", itemName}, {"\u9053\u5177\u540d", "" + itemCount}}),
                            itemIds[stageIndex][currentPage]);
                } else if (selectedSlot == 2) {
                    nextState = 9;
                    openReturnPanel();
                } else if (selectedSlot == 3) {
                    return result;
                }
            } else if (getMode() == 2 && selectedSlot == 0) {
                // -1 makes hasStateChanged report the next battle result as new.
                lastResultType = -1;
                if (battleResult != 3) {
                    // Searches the level table for lastStageId; found stays 0 and index is reset
                    // to 0 when it is absent.
                    ScriptResourceManager.loadLevelTable();
                    int index = 0;
                    int found;
                    while (true) {
                        if (index >= ScriptResourceManager.levelCount) {
                            index = 0;
                            found = 0;
                            break;
                        }
                        if (ScriptResourceManager.levelTable[index][0] == lastStageId) {
                            found = 1;
                            break;
                        }
                        index++;
                    }
                    // Plays the end scene stored for this copy under closeState 5, unless the
                    // macros type is 003, the channel is YueNan or FanTi, or the found entry has
                    // column 3 equal to 1. updateLevelTable is then called with column 3 for this
                    // copy.
                    if (!GameConfig.getMacrosTypeNum().equals("003")
                            && (found == 0 || ScriptResourceManager.levelTable[index][3] != 1)
                            && !GameConfig.getChannelMotherId().equals("YueNan")
                            && !GameConfig.getChannelMotherId().equals("FanTi")) {
                        closeState = 5;
                        UiState.setVisible(true);
                        loginStep = 0;
                        CartonScene.loadStageFile(CopyTable.getDetail(lastStageId));
                        onlineCopyStarted = true;
                        CartonScene.setExitCode(-1);
                        ScriptResourceManager.updateLevelTable(lastStageId, ScriptResourceManager.levelTable, 3, ScriptResourceManager.levelCount);
                        return -1;
                    }
                    // In the other cases, and after a lost battle, a wait box is shown and packet
                    // 6448 is sent.
                    TipDialog.showWaiting(TextRes.get(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", (String[][]) null));
                    requestLeave();
                    return -1;
                }
                TipDialog.showWaiting(TextRes.get(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", (String[][]) null));
                requestLeave();
            }
        }
        return -1;
    }

    /**
     * Draws the choice panel built by layoutChoicePanel: caption, title row, buttons, scroll gauge
     * and clipped info text that moves up by the gauge offset. It repeats layoutChoicePanel's
     * geometry formulas, so the two must change together.
     */
    static void drawResultPanel() {
        // Caption is image 3737 for results, otherwise the chapter's group image when ResHub has
        // it, otherwise the chapter name.
        if (mode == 2) {
            UiState.drawCaptionCode((short) 3737);
        } else if (ResHub.hasRes(groupMaxes[stageIndex])) {
            UiState.drawCaptionCode(TipDialog.resolveIcon(groupMaxes[stageIndex], 0));
        } else {
            UiState.drawCaption(copyNames[stageIndex]);
        }
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight + 10;
        int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        TipDialog.drawPanel9(5, x, y - rowHeight - 3, width, rowHeight);
        String failText = TextRes.get(100, "di_\u5931\u8d25", (String[][]) null);
        String winText = TextRes.get(99, "di_\u80dc\u5229", (String[][]) null);
        if (mode == 2) {
            // Result title: the stage name followed by the fail or win text in brackets, centred
            // across layoutWidth.
            TipDialog.drawTextLine(new StringBuilder().append(CopyTable.getName(lastStageId)).append("  ")
                    .append(battleResult == 3 ? "(" + failText + ")" : "(" + winText + ")").toString(),
                    TipDialog.layoutWidth / 2 + (x - 5) - GraphicsFacade.stringWidth(new StringBuilder()
                    .append(CopyTable.getName(lastStageId)).append("  ")
                    .append(battleResult == 3 ? "(" + failText + ")" : "(" + winText + ")").toString()) / 2,
                    y - rowHeight - 3 + (rowHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
        } else {
            TipDialog.drawShadowText(CopyTable.getName(itemIds[stageIndex][currentPage]),
                    x - 5 + TipDialog.layoutWidth / 2
                    - GraphicsFacade.stringWidth(CopyTable.getName(itemIds[stageIndex][currentPage])) / 2,
                    y - rowHeight - 3 + (rowHeight - fontHeight) / 2, 8060928, 16711569, 0);
        }
        TipDialog.drawPanel9(5, x, y, width, height - 3);
        MenuManager.drawList(choiceListName, selectedOption == 1, false);
        // Gauge offset in pixels (value 5); every text line below subtracts it so the content
        // scrolls within the clip.
        short scrollY = GaugeRegistry.getValues(chooseSelInfoKey)[5];
        GaugeRegistry.draw(chooseSelInfoKey, TipDialog.layoutWidth + x - 15, y + 3, height - 6);
        GraphicsFacade.setColor(6280918);
        if (mode != 0 && mode != 1) {
            if (mode == 2) {
                // The clip is saved, limited to the info area for the text, and restored
                // afterwards so later drawing is not cut off.
                int[] clip = GraphicsFacade.getClipBounds();
                GraphicsFacade.setClip(x, y + 2, width, height);
                // Four fixed lines one font height apart: own losses, enemy losses, time in
                // seconds and the rating label; the wrapped status text starts on the fifth line.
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
                // The first-clear text and reward are appended only on a win with firstClear set.
                GraphicsFacade.drawWrappedTextEndY(new StringBuilder().append(statusText)
                        .append(firstClear && battleResult != 3
                        ? TextRes.get(1142, "di_\u9996\u6b21\u901a\u5173", (String[][]) null) + "\n" + firstClearReward
                        : "").toString(), x + 5, fontHeight * 4 + y - scrollY, x + 5, y + 5, contentWidth, height - 10);
                GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        } else {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y + 2, width, height);
            // Modes 0 and 1 show the target label, the copy subtitle, the guide label and the
            // wrapped tip text.
            TipDialog.drawTextLine(TextRes.get(1145, "di_\u5173\u5361\u76ee\u6807", (String[][]) null), x,
                    y - scrollY + 3, 0, 8190976);
            TipDialog.drawTextLine(CopyTable.getSubtitle(itemIds[stageIndex][currentPage]), x + 5,
                    fontHeight + y - scrollY + 3, 0, 13421772);
            TipDialog.drawTextLine(TextRes.get(1146, "di_\u8fc7\u5173\u6307\u5f15", (String[][]) null), x,
                    fontHeight * 2 + y + 5 - scrollY, 0, 8190976);
            GraphicsFacade.setColor(13421772);
            GraphicsFacade.drawWrappedTextEndY(statusText, x + 5, fontHeight * 3 + y + 5 - scrollY, x + 5, y + 5,
                    contentWidth - 5, height - 10);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        if (mode == 2 && battleResult != 3) {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y + 2, width, height);
            // one star image per rating point, placed after the rating label
            for (int star = 0; star < commentCount; star++) {
                // Stars start after the width of the rating label plus ": " and move x right by
                // one star width each. Their y of 3 * (fontHeight + 1) equals the fourth text
                // line's fontHeight * 3 + 3.
                ResHub.drawRes(3718,
                        GraphicsFacade.stringWidth(TextRes.get(1141, "di_\u901a\u5173\u8bc4\u4ef7", (String[][]) null)
                        + ": ") + x, (fontHeight + 1) * 3 + y - scrollY, 0);
                x += ResHub.getImageWidth(3718, 0);
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Opens the clear-record page: one return button, a cleared record list and a new request for
     * the copy's records (packet 6460). updateCopyerInput lays the list out once itemNames has
     * been filled.
     */
    static void openReturnPanel() {
        guideHeaderHeight = 0;
        String[] buttons = {"copyergonglue_return"};
        // contentWidth and contentHeight are shared fields that setupPanel also writes, so they
        // are recomputed from the current layout before drawReturnList reads them.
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
        itemNames = null;
        // itemNames was just set to null, so this always requests the guide through loadGuide
        // and resets the scroll afterwards.
        if (itemNames == null) {
            dataPending = true;
            requestRecords(itemIds[stageIndex][currentPage]);
        } else {
            drawReturnList();
        }
        guideScroll = 0;
    }

    // the team copies a stage offers: the stage's own copy, the only one the stage table names
    static short[] getMemberIds(short id) {
        return new short[]{id};
    }

    // asks whether to fight the copy alone at the cost shown; tryUseItem handles the answer
    static void showTeamMessage(String msg, short id) {
        itemId = id;
        // level 1 makes tryUseItem poll this prompt on the next frames.
        level = 1;
        TipDialog.showPrompt(msg, 0);
    }

    /**
     * Creates the record list under guideListKey with one row per itemNames entry; despite the
     * name it draws nothing.
     */
    static void drawReturnList() {
        // Rows are at least 50 pixels and grow to two font lines, so fontHeight 30 gives 60-pixel
        // rows.
        int rowSize = 50;
        int twoLines = fontHeight * 2;
        if (twoLines >= 50) {
            rowSize = twoLines;
        }
        // The list starts below a guideHeaderHeight header and two 5-pixel gaps. guideLayout 0
        // uses the full contentWidth, any other value 5 pixels less.
        short[] rect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + guideHeaderHeight + 5 + 5),
                (short) (guideLayout == 0 ? contentWidth : contentWidth - 5),
                (short) (contentHeight - guideHeaderHeight - 5 - 5)};
        // Rows are added only when create returns 0, one per guide entry. itemNames must be
        // non-null by then.
        if (ListWidget.create(guideListKey, rect) == 0) {
            for (int row = 0; row < itemNames.length; row++) {
                ListWidget.addRow(guideListKey, rowSize);
            }
        }
        // Selection starts on the first record.
        ListWidget.setSelected(guideListKey, 0);
    }
    public static boolean flagDirty;
    static int copyerFocus;
    static boolean dataPending;
    static int selectedIndex;
    static short[] prevArrowRect;
    static short[] nextArrowRect;
    static int groupPanelState;
    static byte layoutMode;
    static int rowHeight2;
    static long lastRefreshTime;
    static int cardIndex;
    static int cursorCol;
    static int actionState;
    static int headerHeight;
    static int joinSelectedIndex;
    public static short[][] itemIds;
    public static short[] cardIds;
    public static long[] itemValuesB;
    public static String[] itemNames;
    public static String[] itemDescs;
    static int bottomEdge;
    static boolean isNewDataReady;
    static int bottomBtnY = TipDialog.layoutWidth - 15;
    // Base units for UI layout calculations
    static int cellWidth = CopyerScreen.screenWidth * 5 / 240;
    static int cellHeight = CopyerScreen.screenHeight * 5 / 320;
    static int backButtonY = CopyerScreen.cellWidth * 2 + 60;
    public static byte actionCode = 0;
    static boolean flagB = false;
    static String copyerGroupListKey = "copyergongluelist";
    static String selectComKey = "createselectcom";
    static String copyerListKey = "createcopyerlist";
    static String copyerComKey = "createcopyercom";
    static boolean clearPending = false;
    static boolean canRefresh = true;

    // ================================================================
    // updateCopyerInput
    // ================================================================
    /**
     * Handles input for the clear record list.
     */
    static int updateCopyerInput() {
        // copyerFocus 0 is the record list and 1 the return button. Key 1 on the button moves
        // focus up into the list, and key 262144 jumps to the last button.
        int key;

        // Refresh once the requested record data has arrived
        if (itemNames != null) {
             if (dataPending) {
                 dataPending = false;
                 drawReturnList();
             }
        }

        key = TipDialog.checkTimer();
        selectedIndex = ListWidget.getSelected(copyerGroupListKey);
        byte flagCursor = MenuManager.getCursor(copyerGroupListKey);
        boolean confirmed;
        if (key == 0) {
            if (copyerFocus == 1 && MenuManager.getCursor(copyerGroupListKey) == 0 && ViewBridge.isKeyPressed(1)) {
                copyerFocus = 0;
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyPressed(262144)) {
                copyerFocus = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(copyerGroupListKey, MenuManager.findFreeLine(copyerGroupListKey) - 1);
                ViewBridge.resetInput();
                return -1;
            }
            // A line ending in 2 is a confirm; one ending in 1 only moves focus to the button and
            // ends the frame.
            String eventStr = MenuManager.pollLine(copyerGroupListKey, copyerFocus == 1 ? 3 : 2);
            if (eventStr.endsWith("2")) {
                ViewBridge.resetInput();
                confirmed = true;
            } else {
                if (eventStr.endsWith("1")) {
                    copyerFocus = 1;
                    ViewBridge.resetInput();
                    return -1;
                }
                confirmed = false;
            }
            // The list runs only while it has rows, the button has focus or data is pending;
            // otherwise focus is forced onto the button so an empty list cannot keep it.
            if (ListWidget.getCount(copyerGroupListKey) > 0 || copyerFocus != 0 || dataPending) {
                // Results as handled here: the row count means the cursor left the list downward
                // (focus to the button), -100 or less a touch on the list (focus to the list),
                // 10000 or more a confirmed row.
                int scrollResult = ListWidget.update(copyerGroupListKey, copyerFocus != 0 ? 2 : 3);
                if (scrollResult == ListWidget.getCount(copyerGroupListKey) && copyerFocus == 0) {
                    copyerFocus = 1;
                } else if (scrollResult <= -100) {
                    copyerFocus = 0;
                } else if (scrollResult >= 10000) {
                    copyerFocus = 0;
                    confirmed = true;
                    ViewBridge.resetInput();
                }
            } else {
                copyerFocus = 1;
            }
        } else {
            confirmed = false;
        }
        // While the records are still requested the wait box is drawn from this input step.
        if (dataPending) {
            TipDialog.drawTipBox();
        }

        // A confirmed row opens the record popup (nextState 10). A confirmed button with cursor 0,
        // the page's only button, returns 0 to leave.
        if (key == 2 || confirmed) {
            if (copyerFocus == 0) {
                nextState = 10;
                showBattleMenu();
            } else if (copyerFocus == 1) {
                if (flagCursor == 0) {
                    return 0;
                }
            }
        }
        return -1;
    }

    // ================================================================
    // drawCopyerList
    // ================================================================
    /**
     * Draws the clear record list.
     */
    static void drawCopyerList() {
        UiState.drawCaptionCode((short) 3711);

        MenuManager.drawList(copyerGroupListKey, copyerFocus == 1, false);
        int backBtnXPos;
        int backBtnYPos;
        int backBtnWidth;
        int backBtnHeight;
        // While the list does not exist, the frame falls back to a rectangle built from
        // rowHeight2, bottomBtnY and bottomEdge.
        if (ListWidget.getBounds(copyerGroupListKey) == null) {
            short[] defaultRect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rowHeight2 + 5 + 5),
                    (short) (layoutMode == 0 ? bottomBtnY : bottomBtnY - 5),
                    (short) (bottomEdge - rowHeight2 - 5 - 5)};
            backBtnXPos = defaultRect[0];
            backBtnYPos = defaultRect[1];
            backBtnWidth = defaultRect[2];
            backBtnHeight = defaultRect[3];
        } else {
            backBtnXPos = ListWidget.getBounds(copyerGroupListKey)[0];
            backBtnYPos = ListWidget.getBounds(copyerGroupListKey)[1];
            backBtnWidth = ListWidget.getBounds(copyerGroupListKey)[2];
            backBtnHeight = ListWidget.getBounds(copyerGroupListKey)[3];
        }
        // Title row above the list with the copy name centred over the list width plus 10.
        TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos - rowHeight2 - 3, backBtnWidth + 5, rowHeight2);
        TipDialog.drawShadowText(CopyTable.getName(itemIds[stageIndex][currentPage]), (backBtnWidth + 10 - GraphicsFacade.stringWidth(CopyTable.getName(itemIds[stageIndex][currentPage]))) / 2 + backBtnXPos, backBtnYPos - rowHeight2 - 3 + (rowHeight2 - fontHeight) / 2, 8060928, 16711569, 0);
        if (ListWidget.getCount(copyerGroupListKey) <= 0) {
            TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos, backBtnWidth, backBtnHeight);
            // An empty list shows the request text (53) while dataPending is set, otherwise the
            // no-record text (1147).
            TipDialog.drawShadowText(dataPending ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(1147, "di_无通关录", null), backBtnXPos + 5, backBtnYPos + 10, 8321219, 0, 0);
        } else {
            int rowWidth = ScreenInfo.getWidth() - (TipDialog.layoutX << 1) - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(copyerGroupListKey, backBtnXPos + backBtnWidth, backBtnYPos, backBtnHeight);
            // Row height is the list's content height (bounds value 5) divided by the row count,
            // minus 3 for the gap; 4 rows over 212 pixels give 50.
            int itemHeight = ListWidget.getBounds(copyerGroupListKey)[5] / ListWidget.getCount(copyerGroupListKey) - 3;
            // Scroll offset (bounds value 4), subtracted from every row position.
            int scrollOffset = ListWidget.getBounds(copyerGroupListKey)[4];
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(backBtnXPos, backBtnYPos - 3, backBtnWidth, backBtnHeight);

            for (int row = 0; row < ListWidget.getCount(copyerGroupListKey); ++row) {
                int itemY = ListWidget.getItemY(copyerGroupListKey, row);
                // Only rows overlapping the visible height are drawn.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= backBtnHeight) {
                    boolean selected;
                    if (ListWidget.getSelected(copyerGroupListKey) == row && copyerFocus == 0) {
                        selected = true;
                    } else {
                        selected = false;
                    }

                    TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos + itemY - scrollOffset, backBtnWidth, itemHeight);
                    // Each row has two lines: the name with the description in brackets, then the
                    // clear time in seconds. The selected row uses brighter colours and a frame 2
                    // pixels wider on each side.
                    TipDialog.drawTextLine(itemNames[row] + "     \uff08" + itemDescs[row] + ")", backBtnXPos + 5, backBtnYPos + itemY - scrollOffset + (itemHeight - (fontHeight << 1)) / 2, 0, selected ? 13421772 : UiState.palette[2]);
                    String timeText = TextRes.get(1148, "di_通关时间", null) + TipDialog.formatDuration(clearTimes[row] / 1000L);
                    int timeY = backBtnYPos + itemY - scrollOffset + fontHeight;
                    TipDialog.drawTextLine(timeText, backBtnXPos + 5, (itemHeight - (fontHeight << 1)) / 2 + timeY, 0, selected ? 3328089 : UiState.palette[2]);
                    if (selected) {
                        TipDialog.drawPanel9(3, backBtnXPos - 2, itemY + backBtnYPos - 3 - scrollOffset, backBtnWidth + 4, itemHeight + 6);
                    }
                }
            }

            // Restore previous clip region before continuing any follow-up drawing.
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    // ================================================================
    // showBattleMenu
    // ================================================================
    /**
     * Shows the option popup menu for the selected record.
     */
    public static void showBattleMenu() {
        String[] nameKeys = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
        short[] captionCodes = new short[]{3136, 3703, 2547};
        // The popup is centred on screen. Its height is three rows of frame 7 plus 10 each, and
        // its width 2 * cellWidth + 50, which is 60 on a 240-wide screen.
        int totalHeight = nameKeys.length * (TipDialog.getFrameHeight(7) + 10);
        int totalWidth = cellWidth * 2 + 50;

        MenuManager.removeList("statepop", true);

        // Items with these keys are removed before being added again, so a repeated call rebuilds
        // them from scratch.
        for (int i = 0; i < nameKeys.length; ++i) {
            TextItemStore.removeItem(nameKeys[i]);
        }

        for (int i = 0; i < nameKeys.length; ++i) {
            TextItemStore.addIconItem(nameKeys[i], 7, captionCodes[i], captionCodes[i], "", totalWidth);
        }

        boolean created = MenuManager.addMenu("statepop", (screenWidth - totalWidth) / 2, (screenHeight - totalHeight) / 2, totalWidth, totalHeight) == 0;

        if (created) {
            for (int i = 0; i < nameKeys.length; ++i) {
                MenuManager.addLine("statepop", nameKeys[i]);
            }
        }
    }

    // ================================================================
    // handleStatePopup
    // ================================================================
    /**
     * Handles input for the record option popup.
     */
    public static int handleStatePopup() {
        int key = 0;
        String eventStr;

        // The popup is polled with focus every frame; key 262144 moves the cursor to the last
        // entry, return.
        eventStr = MenuManager.pollLine("statepop", 3);
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (eventStr.endsWith("2")) {
            // a click left pending by the back key below (the popup never reads the timer) is not the list's
            TipDialog.resetTimer();
            String[] buttonNames = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
            String desiredSubStr = eventStr.substring(0, eventStr.length() - 1);
            if (desiredSubStr.startsWith(buttonNames[0])) {//返回通关录像
                nextState = 9;
                // A record value of -1 has no replay and shows text 1149; any other value is
                // submitted with action 4.
                if (itemValuesB[selectedIndex] == -1L)
                {
                    TipDialog.showConfirm(TextRes.get(1149, "di_提示录像不在", null));
                }
                else
                {
                    MilitaryScreen.submitAction(itemValuesB[selectedIndex], 4);
                }
            } else if (desiredSubStr.startsWith(buttonNames[1])) {
                // The own role or a name accepted by isSelfName opens the role screen
                // directly; any other name is requested from the server and waits under nextState
                // 15.
                if (Role.getName().equals(itemNames[selectedIndex])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else if (isSelfName(itemNames[selectedIndex])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else {
                    nextState = 15;
                    AllianceScreen.requestRoleInfo(-1L, itemNames[selectedIndex]);
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                }
            } else if (desiredSubStr.startsWith(buttonNames[2])) {
                // Return clears input and returns 0, so runStateMachine goes back to the record
                // list (nextState 9).
                ViewBridge.resetInput();
                return key;
            }
        }
        return -1;
    }

    /**
     * Draws the popup list inside a panel 10 pixels larger on each side. paint calls it over the
     * record list for nextState 10.
     */
    public static void hideStatePopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("statepop")[0] - 10, MenuManager.getBounds("statepop")[1] - 10, MenuManager.getBounds("statepop")[2] + 20, MenuManager.getBounds("statepop")[3] + 20);
        MenuManager.drawList("statepop", true, false);
    }

    // ================================================================
    // initCopyerMenu
    // ================================================================
    /**
     * Initializes the copyer main menu.
     */
    static void initCopyerMenu() {
        // Header height and both arrow rectangles come from frame 2 of image 1644; the arrows sit
        // at the ends of the header and are the touch areas handleCopyerMenuInput tests.
        headerHeight = ResHub.getImageHeight(1644, 2);
        int listX = TipDialog.layoutX + 5;
        int listY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int listWidth = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int listHeight = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - listY;
        int arrowWidth = ResHub.getImageWidth(1644, 2);
        int arrowHeight = ResHub.getImageHeight(1644, 2);
        int headerInnerWidth = listWidth - arrowWidth * 2;
        prevArrowRect = new short[]{(short)(listX - 5), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        nextArrowRect = new short[]{(short)(TipDialog.layoutX + TipDialog.layoutWidth - arrowWidth), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        MenuManager.removeList(selectComKey, true);
        String[] selNames = new String[cardIds.length];

        int i;
        for(i = 0; i < cardIds.length; ++i) {
            selNames[i] = "createSel" + i;
        }

        // There is one selector line per card, placed screenWidth to the right and so off screen.
        // They only hold the card cursor; the header draws the card name itself.
        if (MenuManager.addList(selectComKey) == 0) {
            for(i = 0; i < selNames.length; ++i) {
                TextItemStore.addTextItem(selNames[i], headerInnerWidth, arrowHeight);
                if (i == 0) {
                    MenuManager.addPositionedLine(selectComKey, selNames[i], TipDialog.layoutX + 5 + screenWidth, listY + 2);
                } else {
                    MenuManager.addPositionedLine(selectComKey, selNames[i], TipDialog.layoutX + 5 + screenWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                }
            }
        }

        // Clearing groupMembers forces a new team request for the current card, and loadGroupData2
        // recreates the per-card arrays from the reply.
        groupMembers = (int[][])null;
        if (groupMembers == null) {
            clearPending = true;
            requestGroups(cardIds[cardIndex]);
        }

        MenuManager.removeList(copyerComKey, true);
        String[] cmdNames = new String[]{"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        TextItemStore.addIconItem(cmdNames[0], 8, 2574, 2574, "", buttonWidth);
        // The create button uses the wide backButtonY width; the other three use buttonWidth.
        TextItemStore.addIconItem(cmdNames[1], 8, 3715, 3715, "", backButtonY);
        TextItemStore.addIconItem(cmdNames[2], 8, 3704, 3704, "", buttonWidth);
        TextItemStore.addIconItem(cmdNames[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList(copyerComKey) == 0) {
            MenuManager.addPositionedLine(copyerComKey, cmdNames[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            // The three gaps share the width left by three normal buttons and one wide one. With
            // layoutWidth 300, buttonWidth 50 and backButtonY 80 each gap is 20.
            MenuManager.addPositionedLine(copyerComKey, cmdNames[1], TipDialog.layoutX + (TipDialog.layoutWidth - buttonWidth * 3 - backButtonY - 10) / 3 + 5 + buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(copyerComKey, cmdNames[2], TipDialog.layoutX + (TipDialog.layoutWidth - buttonWidth * 3 - backButtonY - 10) * 2 / 3 + 5 + buttonWidth + backButtonY, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(copyerComKey, cmdNames[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        ListWidget.remove(copyerListKey);
        // Focus starts on the command row.
        groupPanelState = 2;
    }

    // ================================================================
    // handleCopyerMenuInput
    // ================================================================
    /**
     * Handles input for the copyer main menu screen:
     * card selection cycling, join list scrolling and button actions.
     */
    static int handleCopyerMenuInput() {
        int key;
        boolean shortcutPressed = false;
        key = TipDialog.checkTimer();
        if (key == 0) {
            // Left/Right arrow: cycle through cards
            if (ViewBridge.pressKey(1, prevArrowRect[0], prevArrowRect[1], prevArrowRect[2], prevArrowRect[3])) {
                if (cardIndex != 0) {
                    MenuManager.setCursor(selectComKey, cardIndex - 1);
                    --cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ListWidget.clearRows(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, nextArrowRect[0], nextArrowRect[1], nextArrowRect[2], nextArrowRect[3])) {
                if (cardIndex != MenuManager.findFreeLine(selectComKey) - 1) {
                    MenuManager.setCursor(selectComKey, cardIndex + 1);
                    ++cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ListWidget.clearRows(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                ViewBridge.resetInput();
            }

            // Up/Down/Left/Right: navigate between panels
            if (groupPanelState == 2 && actionState == 0 && ViewBridge.isKeyPressed(1)) {
                if (ListWidget.getCount(copyerListKey) <= 0) {
                    groupPanelState = 0;
                } else {
                    groupPanelState = 1;
                    MenuManager.setCursor(createCopyerJoinKey, MenuManager.findFreeLine(createCopyerJoinKey) - 1);
                }
                ViewBridge.resetInput();
            } else if (groupPanelState == 1 && joinSelectedIndex == 0 && ViewBridge.isKeyPressed(1)) {
                groupPanelState = 0;
                ViewBridge.resetInput();
            } else if (groupPanelState == 1 && joinSelectedIndex == ListWidget.getCount(copyerListKey) - 1 && ViewBridge.isKeyPressed(2)) {
                groupPanelState = 2;
                ViewBridge.resetInput();
            } else if (groupPanelState == 0 && ViewBridge.isKeyPressed(2)) {
                if (ListWidget.getCount(copyerListKey) <= 0) {
                    groupPanelState = 2;
                } else {
                    groupPanelState = 1;
                }
                ViewBridge.resetInput();
            } else if (groupPanelState == 0 && ViewBridge.isKeyPressed(1)) {
                ViewBridge.resetInput();
            } else if (groupPanelState == 0 && ViewBridge.isKeyPressed(4)) {
                if (cardIndex != 0) {
                    MenuManager.setCursor(selectComKey, cardIndex - 1);
                    --cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ListWidget.clearRows(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                ViewBridge.resetInput();
            } else if (groupPanelState == 0 && ViewBridge.isKeyPressed(8)) {
                if (cardIndex != MenuManager.findFreeLine(selectComKey) - 1) {
                    MenuManager.setCursor(selectComKey, cardIndex + 1);
                    ++cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ListWidget.clearRows(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(131072)) {
                groupPanelState = 2;
                MenuManager.setCursor(copyerComKey, 0);
                shortcutPressed = true;
            } else if (ViewBridge.isKeyPressed(262144)) {
                groupPanelState = 2;
                MenuManager.setCursor(copyerComKey, 3);
                shortcutPressed = true;
            }

            // Panel row command activation
            String eventStr = MenuManager.pollLine(selectComKey, groupPanelState == 0 ? 3 : 2);
            // cardIndex follows the selector cursor and groupCount the team-list cursor.
            cardIndex = MenuManager.getCursor(selectComKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 0;
                return -1;
            }
            eventStr = MenuManager.pollLine(copyerComKey, groupPanelState == 2 ? 3 : 2);
            actionState = MenuManager.getCursor(copyerComKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 2;
                return -1;
            }
            groupCount = MenuManager.getCursor(copyerListKey);
            eventStr = MenuManager.pollLine(createCopyerJoinKey, groupPanelState == 1 ? 3 : 2);
            joinSelectedIndex = MenuManager.getCursor(createCopyerJoinKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 1;
                return -1;
            }

            // scroll list input
            if (ListWidget.getCount(copyerListKey) > 0) {
                // Join buttons are moved every frame to follow their rows: row y minus the scroll
                // offset, plus the list top, one font line and the centring within the row.
                int nAction = ListWidget.update(copyerListKey, groupPanelState == 1 ? 3 : 2);
                cursorCol = ListWidget.getSelected(copyerListKey);
                int contentItemHeight = ListWidget.getBounds(copyerListKey)[5] / ListWidget.getCount(copyerListKey) - 3;
                int result = ListWidget.getBounds(copyerListKey)[4];
                int pageHeight = ScreenInfo.getWidth() - 5 - (TipDialog.layoutX << 1);
                int copyerListY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
                String[] btnNames = new String[ListWidget.getCount(copyerListKey)];

                for(int j = 0; j < ListWidget.getCount(copyerListKey); ++j) {
                    btnNames[j] = "createGroupJoin" + j;
                    MenuManager.addList(createCopyerJoinKey);
                    int refreshBtnX = TipDialog.layoutX + 5 + pageHeight - buttonWidth - 10;
                    int refreshBtnY = ListWidget.getItemY(copyerListKey, j) - result + copyerListY + fontHeight + (contentItemHeight - buttonHeight) / 2 + 3 + 2;
                    MenuManager.setLinePosition(createCopyerJoinKey, btnNames[j], refreshBtnX, refreshBtnY);
                }

                // A touch on the list focuses the join buttons and sets copyPending, so the same
                // touch does not also request a team's detail in this frame.
                if (nAction != ListWidget.getCount(copyerListKey) || groupPanelState != 1) {
                    if (nAction <= -100) {
                        groupPanelState = 1;
                        copyPending = true;
                        MenuManager.setCursor(createCopyerJoinKey, ListWidget.getSelected(copyerListKey));
                        ViewBridge.resetInput();
                    } else if (nAction >= 10000) {
                        ViewBridge.resetInput();
                    } else if (nAction == -1 && !clearPending) {
                        ViewBridge.resetInput();
                    }
                }
            }
        }

        if (clearPending) {
            TipDialog.drawTipBox();
        }

        // Handle select command activation
        if ((key == 2 || shortcutPressed) && groupPanelState != 0) {
            if (groupPanelState == 1) {
                if (copyPending) {
                    copyPending = false;
                } else {
                    nextState = 4;
                    TipDialog.showWaiting(TextRes.get(1150, "di_联网队伍详情", null));
                    // Joining asks for the chosen team's detail; memberIndex keeps the row so
                    // handle() can refresh the same team later.
                    memberIndex = joinSelectedIndex;
                    requestTeamDetail(cardIds[cardIndex], groupMembers[cardIndex][joinSelectedIndex], false);
                }
            } else if (groupPanelState == 2) {
                short requiredItemId;
                if (actionState == 0) {
                    // Refreshing is allowed at most once every 10 seconds
                    if (GameFlow.serverClock() / 1000L - lastRefreshTime >= 10L) {
                        canRefresh = true;
                    }

                    if (canRefresh) {
                        canRefresh = false;
                        lastRefreshTime = GameFlow.serverClock() / 1000L;
                        ListWidget.clearRows(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    } else {
                        TipDialog.showConfirm(TextRes.get(1844, "di_提示您刷新过快", null));
                    }
                } else if (actionState == 1) {
                    // Create shows a wait box and calls UiState.sendUseItem with 11.
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    UiState.sendUseItem((byte) 11);
                } else if (actionState == 2 && (requiredItemId = findReadyCopy(cardIds[cardIndex])) >= 0) {
                    String itemName = ItemConfig.getName(requiredItemId);
                    String[][] args = new String[][]{{"道具名", ItemConfig.getName(requiredItemId).equals("") ? TextRes.get(2285, "di_道具", null) : itemName}};
                    TipDialog.showConfirm(TextRes.get(1151, "re_提示道具不足", args));
                } else if (actionState == 2) {
                    nextState = 5;
                    setScreenMode((byte) 1);
                } else if (actionState == 3) {
                    return 0;
                }
            }
        }

        return -1;
    }

    // ================================================================
    // drawCopyerMenu
    // ================================================================
    /**
     * Draws the copyer main menu screen.
     */
    static void drawCopyerMenu() {
        UiState.drawCaptionCode((short) 3714);
        int contentX = TipDialog.layoutX + 5;
        int contentY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int contentWidth = ScreenInfo.getWidth() - 10 - (TipDialog.layoutX * 2);
        int contentHeight = (TipDialog.layoutY + TipDialog.layoutHeight - 4) - buttonHeight - 5 - contentY;

        int arrowWidth = ResHub.getImageWidth(1644, 2);
        int arrowHeight = ResHub.getImageHeight(1644, 2);
        int headerInnerWidth = contentWidth - (arrowWidth << 1);

        // Header bar between the arrows, with the card's copy name centred.
        TipDialog.drawPanel9(5, contentX + arrowWidth - 5 - 3, contentY - headerHeight - 3, TipDialog.layoutWidth - (arrowWidth << 1) + 6, headerHeight);
        String[] headerLabels = new String[cardIds.length];

        int hasCardIndex;
        for(hasCardIndex = 0; hasCardIndex < cardIds.length; ++hasCardIndex) {
            headerLabels[hasCardIndex] = CopyTable.getName(cardIds[hasCardIndex]);
        }

        TipDialog.drawTextLine(headerLabels[cardIndex], contentX - 5 + (TipDialog.layoutWidth - GraphicsFacade.stringWidth(headerLabels[cardIndex])) / 2, contentY - headerHeight - 3 + (headerHeight - fontHeight) / 2, 0, 11674146);
        contentX -= 5;
        ResHub.drawRes(1644, contentX, contentY - headerHeight + (headerHeight - arrowHeight) / 2 - 3, 2);
        ResHub.drawRes(1644, TipDialog.layoutX + TipDialog.layoutWidth - arrowWidth, contentY - headerHeight + (headerHeight - arrowHeight) / 2 - 3, 0);
        MenuManager.drawList(selectComKey, groupPanelState == 0, false);
        MenuManager.drawList(copyerComKey, groupPanelState == 2, false);
        int joinListX;
        int joinListY;
        int joinListWidth;
        int joinListHeight;
        // Without a list the area is computed as layoutCopyerJoin does: one font line and 5 pixels
        // below the content top.
        if (ListWidget.getBounds(copyerListKey) == null) {
            short[] topRect = {(short)(TipDialog.layoutX + 5),
                    (short)(TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10 + fontHeight + 5),
                    (short)(ScreenInfo.getWidth() - 10 - (TipDialog.layoutX * 2)),
                    (short)(TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - (TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10) - fontHeight - 5)};
            joinListX = topRect[0];
            joinListY = topRect[1];
            joinListWidth = topRect[2];
            joinListHeight = topRect[3];
        } else {
            joinListX = ListWidget.getBounds(copyerListKey)[0];
            joinListY = ListWidget.getBounds(copyerListKey)[1];
            joinListWidth = ListWidget.getBounds(copyerListKey)[2];
            joinListHeight = ListWidget.getBounds(copyerListKey)[3];
        }

        // Image 3743 is drawn above the list, centred horizontally.
        ResHub.drawRes(3743, (TipDialog.getLayoutWidth() - ResHub.getImageWidth(3743, 0)) / 2 + joinListX, (joinListY - contentY - ResHub.getImageHeight(3741, 0)) / 2 + contentY, 0);
        TipDialog.drawPanel9(5, joinListX, joinListY, joinListWidth, joinListHeight);
        if (ListWidget.getCount(copyerListKey) <= 0) {
            TipDialog.drawShadowText(clearPending ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(5, "di_列表为空", null), joinListX + 5, joinListY + 10, 8321219, 0, 0);
        } else {
            int pageWidth = ScreenInfo.getWidth() - (TipDialog.layoutX * 2) - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(copyerListKey, joinListX + joinListWidth - 5, joinListY, joinListHeight);
            int contentItemHeight = ListWidget.getBounds(copyerListKey)[5] / ListWidget.getCount(copyerListKey) - 3;
            int result = ListWidget.getBounds(copyerListKey)[4];
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(joinListX, joinListY - 3, joinListWidth, joinListHeight - 3);

            for(int i = 0; i < ListWidget.getCount(copyerListKey); ++i) {
                int contentRowY = ListWidget.getItemY(copyerListKey, i);
                // Only rows overlapping the visible height are drawn.
                if (contentRowY + contentItemHeight - result > 0 && contentRowY - result <= joinListHeight) {
                    boolean selected = ListWidget.getSelected(copyerListKey) == i && groupPanelState == 1;
                    TipDialog.drawLabeledBox(joinListX + 5, joinListY + contentRowY - result + 25, 10, joinListWidth - 5 - 10, "", false);
                    String groupName = groupNames[cardIndex][i];
                    String groupNameAndDesc = groupNames[cardIndex][i]
                            + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")");

                    // Shorten the team name when it would overlap the member count
                    String shownName;
                    if (GraphicsFacade.stringWidth(groupNameAndDesc) + (joinListX + 5) > joinListX + joinListWidth - 5 - 10 - GraphicsFacade.stringWidth("(3/3)") - buttonWidth - 5) {
                        // Only the name is cut, to its first three characters plus "...", and the
                        // description stays; "ABCDEFG" becomes "ABC...".
                        shownName = groupNames[cardIndex][i].substring(0, Math.min(3, groupNames[cardIndex][i].length())) + "...";
                    } else {
                        shownName = groupName;
                    }

                    TipDialog.drawTextLine(shownName + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")"), joinListX + 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                    // Team member count over the copy's team limit (second value of
                    // getTeamLimits), placed left of the join button.
                    TipDialog.drawTextLine("(" + (int) groupFlags[cardIndex][i] + "/" + (int) CopyTable.getTeamLimits(cardIds[cardIndex])[1] + ")", joinListX + joinListWidth - 5 - 10 - GraphicsFacade.stringWidth("(3/3)") - buttonWidth - 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                }
            }

            MenuManager.drawList(createCopyerJoinKey, groupPanelState == 1, false);
            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }
   static byte pendingState;
   static int continueChoice;
   static int rowHeight5;
   static byte selectedPosition;
   /**
    * Touch rectangles of the three boxes (x, y, width 70, image height), set by initBoxes.
    */
   static short[][] boxBounds;
   static int selectedBox;
   /**
    * Box panel height: font line plus box image plus 30 in initBoxes, or image plus font line plus
    * 10 in layoutWinOpen.
    */
   static short panelHeight2;
   /**
    * serverClock time of the box request, used for the 30-second wait.
    */
   static long openStartTime;
   public static short[] groupMaxes;
   static int counter3;
   static int counter2;
   /**
    * 2 * cellWidth + 40, which is 50 on a 240-wide screen.
    */
   static int buttonWidth2 = cellWidth * 2 + 40;
   static boolean active2 = true;
   /**
    * Step of the difficulty 5 scene flow in updateState, parallel to loginStep for closeState 5.
    */
   static byte dialogStep = 0;
   static int rowHeight3 = 30;
   static String createGroupSetKey = "creategroupsetcom";
   /**
    * Team options: four limits that exclude each other (indexes 0 to 3) and an independent flag 4,
    * which restoreAccountChoices turns on.
    */
   static boolean[] selectedFlags = new boolean[]{false, false, false, false, true};
   static boolean[] awardFlags = new boolean[]{false, false, false};
   /**
    * Box pick phases: 0 choosing, 1 waiting for the server, 2 reply received, 3 chain animation, 4
    * boxes opening.
    */
   static byte boxPhase = 0;
   static String openComKey = "winopentrecom";
   static String openListKey = "winopentrelist";

   /**
    * Builds the team option page: five toggle rows at the right edge and two buttons (start,
    * return) in one list, so the cursor runs 0 to 6 across rows and buttons.
    */
   static void layoutGroupSetMenu() {
      String[] itemKeys = new String[]{"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      MenuManager.removeList(createGroupSetKey, true);
      // Nine row units fill the area; a height of 172 gives rowHeight5 20, and the first row sits
      // two units below top - 8.
      rowHeight5 = (height + 8) / 9;
      int rowY = top - 8 + rowHeight5 * 2;

      for (int index = 0; index < itemKeys.length - 2; index++) {
         TextItemStore.addTextItem(itemKeys[index], ResHub.getImageHeight(1656, 0), ResHub.getImageHeight(1656, 0));
         if (MenuManager.addList(createGroupSetKey) == 0) {
            MenuManager.addPositionedLine(createGroupSetKey, itemKeys[index], left + width - ResHub.getImageHeight(1656, 0) - 15, rowY);
         } else {
            MenuManager.addPositionedLine(createGroupSetKey, itemKeys[index], left + width - ResHub.getImageHeight(1656, 0) - 15, rowY);
         }

         // the rows before "startFlight" and before "selfBrother"'s follower get a double gap
         if (index == itemKeys.length - 3 || index == itemKeys.length - 4) {
            // With top 60 and rowHeight5 20 the rows land at 92, 112, 132, 152 and 192;
            // drawGroupSetMenu repeats the same steps.
            rowY += rowHeight5 * 2;
         } else {
            rowY += rowHeight5;
         }
      }

      TextItemStore.addIconItem(itemKeys[5], 8, 3704, 3704, "", buttonWidth2);
      TextItemStore.addIconItem(itemKeys[6], 8, 2547, 2547, "", buttonWidth2);
      MenuManager.addPositionedLine(createGroupSetKey, itemKeys[5], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
      MenuManager.addPositionedLine(createGroupSetKey, itemKeys[6], TipDialog.layoutX + width - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
   }

   /**
    * One frame of the team option page. Returns 0 for the return button; the start button saves
    * the options and starts the team-creation army pick (nextState 13).
    */
   static int handleGroupSetInput() {
      int timerState = TipDialog.checkTimer();
      if (timerState == 0) {
         // Keys 131072 and 262144 jump to the start (5) and return (6) buttons.
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor(createGroupSetKey, 5);
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor(createGroupSetKey, 6);
            ViewBridge.resetInput();
         }

         String lineState = MenuManager.pollLine(createGroupSetKey, 3);
         selectedSlot = MenuManager.getCursor(createGroupSetKey);
         if (lineState.endsWith("2")) {
            timerState = 2;
         } else if (lineState.endsWith("1")) {
            return -1;
         }
      }

      if (timerState == 2) {
         // Rows 0 to 4 toggle. Picking one of rows 0 to 3 first clears the other three, so at most
         // one limit is on; row 4 toggles on its own.
         if (selectedSlot < 5) {
            if (selectedSlot < 4) {
               // the first four options exclude each other
               for (int index = 0; index < 4; index++) {
                  if (selectedSlot != index) {
                     selectedFlags[index] = false;
                  }
               }
            }

            selectedFlags[selectedSlot] = !selectedFlags[selectedSlot];
         } else {
            if (selectedSlot == 6) {
               return 0;
            }

            if (selectedSlot == 5) {
               AccountSettings.saveCopyOptions(selectedFlags[0], selectedFlags[1], selectedFlags[2], selectedFlags[3]);
               setLocked(true);
               // Position code of the first limit that is on: row 0 gives 3, row 1 gives 2, row 2
               // gives 1, row 3 gives 0, none gives 4. With only row 2 on, the loop writes 4, 4,
               // then 1 and stops.
               selectedPosition = 0;

               for (int index = 0; index < 4; index++) {
                  if (selectedFlags[index]) {
                     if (index == 0) {
                        selectedPosition = 3;
                     } else if (index == 1) {
                        selectedPosition = 2;
                     } else if (index == 2) {
                        selectedPosition = 1;
                     } else if (index == 3) {
                        selectedPosition = 0;
                     }
                     break;
                  }

                  selectedPosition = 4;
               }

               // Stored text items and menus are cleared before the army pick takes over the
               // screen.
               TextItemStore.clear();
               MenuManager.clear();
               FamousGeneralPanel.frameTick = CityData.getCityId(0);
               setReady(false);
               // Fight key: the team card's copy id, the position code, the auto-full flag (row 4)
               // in bit 24, and -1 as the high word.
               ExpeditionPanel.startRecordFight(null,
                  14,
                  packKey(cardIds[groupIndex], selectedPosition, !selectedFlags[4] ? 0 : 1, -1L),
                  TextRes.get(947, "di_副本", (String[][])null) + "《" + CopyTable.getName(cardIds[groupIndex]) + "》"
               );
               nextState = 13;
            }
         }
      }

      return -1;
   }

   /**
    * Draws the option page with the same row steps as layoutGroupSetMenu. The highlight goes
    * around the cursor row, and row 4 is one extra rowHeight5 lower to match its double gap.
    */
   static void drawGroupSetMenu() {
      UiState.drawCaptionCode((short)3734);
      String[] itemKeys = new String[]{"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
      String[] labels = new String[]{
         TextRes.get(1153, "di_仅限本国", (String[][])null),
         TextRes.get(1154, "di_仅限本团", (String[][])null),
         TextRes.get(1155, "di_仅限师门", (String[][])null),
         TextRes.get(1156, "di_仅限结拜", (String[][])null),
         TextRes.get(1157, "di_满员自动", (String[][])null)
      };
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      TipDialog.drawPanel9(5, left, top - 5, width, height + 5);
      MenuManager.drawList(createGroupSetKey, true, selectedSlot <= 4);
      int rowY = top - 8 + rowHeight5 * 2;
      if (selectedSlot <= 3) {
         TipDialog.drawPanel9(
            3,
            left + width - ResHub.getImageHeight(1656, 0) - 15 - 6,
            selectedSlot * rowHeight5 + rowY - 6,
            ResHub.getImageHeight(1656, 0) + 14,
            ResHub.getImageHeight(1656, 0) + 12
         );
      } else if (selectedSlot == 4) {
         TipDialog.drawPanel9(
            3,
            left + width - ResHub.getImageHeight(1656, 0) - 15 - 6,
            (selectedSlot + 1) * rowHeight5 + rowY - 6,
            ResHub.getImageHeight(1656, 0) + 14,
            ResHub.getImageHeight(1656, 0) + 12
         );
      }

      for (int index = 0; index < itemKeys.length - 2; index++) {
         // drawTitleBar gets the row's flag at the right edge, and the label goes at the left.
         TipDialog.drawTitleBar(left + width - ResHub.getImageHeight(1656, 0) - 15, rowY, selectedFlags[index]);
         TipDialog.drawTextLine(labels[index], left + 5, rowY - 3, 0, colorTable[colorIndex]);
         if (index == itemKeys.length - 3 || index == itemKeys.length - 4) {
            rowY += rowHeight5 * 2;
         } else {
            rowY += rowHeight5;
         }
      }
   }

   /**
    * Reloads the four saved limits from AccountSettings before the option page opens. Flag 4 is
    * not stored and is reset to true each time.
    */
   static void restoreAccountChoices() {
      AccountSettings.loadCopyOptions();
      selectedFlags[0] = AccountSettings.getCopyOptionA();
      selectedFlags[1] = AccountSettings.getCopyOptionB();
      selectedFlags[2] = AccountSettings.getCopyOptionC();
      selectedFlags[3] = AccountSettings.getCopyOptionD();
      selectedFlags[4] = true;
   }

   /**
    * Input step while closeState is 4, chosen by difficulty: 1 the result choice panel, 2 the box
    * pick, 3 the opened-box view, 4 the result panel that returns to the opened boxes, 5 a scene
    * followed by a prompt. Returns the page's result where one is passed up, otherwise -1.
    */
   static int updateState() {
      int result;
      if (difficulty == 1) {
         result = updateChoiceInput();
      } else {
         if (difficulty == 2) {
            result = updateBoxOpening();
            if (result != 0) {
               return result;
            }
         } else if (difficulty == 3) {
            result = handleWinOpenInput();
            if (result != 0) {
               return result;
            }
         } else if (difficulty == 4) {
            result = updateChoiceInput();
            if (result != 0) {
               return result;
            }

            // A 0 from the result panel goes back to the opened-box view.
            difficulty = 3;
            layoutWinOpen();
         } else if (difficulty == 5) {
            // Step 0 plays the scene. When the scene asks for a reset, a wait box appears, packet
            // 6448 is sent and the flow moves to step 2.
            if (dialogStep == 0) {
               CartonScene.tickScene();
               if (CartonScene.takePendingReset()) {
                  dialogStep = 2;
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               }
            } else if (dialogStep == 1) {
               // Step 1 is the continue prompt: 0 sends 6448 again, 1 returns to the city (game
               // state 6).
               int choice = TipDialog.pollTimeout();
               if (choice == 0) {
                  dialogStep = 2;
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               } else if (choice == 1) {
                  CityScene.reloadScreen();
                  GameFlow.setState(6);
               }

               TipDialog.dialogActive = false;
            } else if (dialogStep == 2) {
               // Step 2 waits for the wait box to close, then shows prompt 1158 and moves to step
               // 1.
               if (TipDialog.pollTimeout() >= 0) {
                  TipDialog.showPrompt(TextRes.get(1158, "di_提示世界继续", (String[][])null), 0);
                  dialogStep = 1;
               }

               TipDialog.dialogActive = false;
            } else {
               CartonScene.tickScene();
               if (CartonScene.takePendingReset()) {
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               }

               TipDialog.dialogActive = false;
            }

            TipDialog.setTipOpen(false);
         }

         result = -1;
      }

      return result;
   }

   /**
    * Drawing that matches updateState for each difficulty; scene steps 1 and 2 draw the dialog box
    * instead of the scene.
    */
   static void drawState() {
      if (difficulty == 1) {
         drawResultPanel();
      } else if (difficulty == 2) {
         drawBoxes();
      } else if (difficulty == 3) {
         drawBoxHeader();
      } else if (difficulty == 4) {
         drawResultPanel();
      } else if (difficulty == 5) {
         if (dialogStep != 2 && dialogStep != 1) {
            CartonScene.enterScene();
         } else {
            TipDialog.drawTipBox();
         }
      }
   }

   /**
    * Resets the box pick: three 70-pixel boxes in a 290-pixel panel centred on screen, each with
    * its own sprite set to action 1.
    */
   static void initBoxes() {
      boxPhase = 0;

      for (int index = 0; index < 3; index++) {
         awardFlags[index] = false;
      }

      int boxHeight = ResHub.getImageHeight(3693, 0);
      panelHeight2 = (short)(fontHeight + boxHeight + 30);
      // On a 320-wide screen the panel starts at 15 and the boxes at 45, 125 and 205, leaving 10
      // pixels between them.
      int left = (screenWidth - 290) / 2;
      int top = (screenHeight - panelHeight2) / 2;
      boxBounds = new short[3][];
      boxBounds[0] = new short[]{(short)(left + 30), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      boxBounds[1] = new short[]{(short)(left + 40 + 70), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      boxBounds[2] = new short[]{(short)(left + 50 + 140), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      selectedBox = 0;

      for (int box = 0; box < boxBounds.length; box++) {
         // Each sprite is released before it is loaded, so a repeated initBoxes after a timeout
         // replaces the old one.
         ResHub.release("baoxiang" + box, false);
         ResHub.loadRes("baoxiang" + box, 3702, boxBounds[box][0] + 35 - 3, boxBounds[box][1] + ResHub.getImageHeight(3702, 0) / 2 + 10, false);
         ResHub.setAction("baoxiang" + box, 1, -1);
      }

      // active2 makes the next drawBoxes call dim the screen once.
      active2 = true;
   }

   /**
    * One frame of the box pick, moving boxPhase from choosing to the opened view. handleRoleInfo
    * moves phase 1 to 2; after that the sprite states drive the steps. Always returns -1.
    */
   static int updateBoxOpening() {
      boolean confirmed = false;
      if (boxPhase != 0) {
         if (boxPhase == 1) {
            // give up waiting for the server after 30 seconds
            if (GameFlow.serverClock() - openStartTime >= 30000L) {
               boxPhase = 0;
               TipDialog.showConfirm(TextRes.get(1159, "di_提示宝箱失败", (String[][])null));
               TipDialog.disableGlass();
               initBoxes();
            } else {
               TipDialog.enableGlass();
            }
         } else if (boxPhase == 2) {
            // More than two boxes: chains over both adjacent pairs, 0-1 and 1-2.
            if (chosenBoxes.length > 2) {
               int chainY = boxBounds[0][1] + ResHub.getImageHeight(3702, 0) / 2 + 13;
               ResHub.loadRes("liansuo0", 3702, boxBounds[0][0] + 35, chainY, false);
               ResHub.setAction("liansuo0", 2, 2);
               ResHub.loadRes("liansuo1", 3702, boxBounds[1][0] + 35, chainY, false);
               ResHub.setAction("liansuo1", 2, 2);
               boxPhase = 3;
            } else if (chosenBoxes.length == 2) {
               // Two boxes: one chain over the adjacent pair they form; the pair 0 and 2 loads no
               // chain.
               int chainY = boxBounds[0][1] + ResHub.getImageHeight(3702, 0) / 2 + 13;
               if (chosenBoxes[0] == 0 && chosenBoxes[1] == 1 || chosenBoxes[0] == 1 && chosenBoxes[1] == 0) {
                  ResHub.loadRes("liansuo0", 3702, boxBounds[0][0] + 35, chainY, false);
                  ResHub.setAction("liansuo0", 2, 2);
               } else if (chosenBoxes[0] == 1 && chosenBoxes[1] == 2 || chosenBoxes[0] == 2 && chosenBoxes[1] == 1) {
                  ResHub.loadRes("liansuo0", 3702, boxBounds[1][0] + 35, chainY, false);
                  ResHub.setAction("liansuo0", 2, 2);
               }

               boxPhase = 3;
            } else {
               // One box or none: no chain, and the chosen boxes start opening at once.
               boxPhase = 4;

               for (int index = 0; index < chosenBoxes.length; index++) {
                  ResHub.setAction("baoxiang" + chosenBoxes[index], 0, 0);
               }
            }
         } else if (boxPhase == 3) {
            // When the first chain's state changes from 0, the chains are released and the chosen
            // boxes start opening.
            if (ResHub.getState("liansuo0") != 0) {
               ResHub.release("liansuo0", false);
               if (chosenBoxes.length > 2) {
                  ResHub.release("liansuo1", false);
               }

               for (int index = 0; index < chosenBoxes.length; index++) {
                  ResHub.setAction("baoxiang" + chosenBoxes[index], 0, 0);
               }

               boxPhase = 4;
            }

            ResHub.update("liansuo0");
            ResHub.update("liansuo1");
         } else if (boxPhase == 4
            && (
               ResHub.getState("baoxiang" + chosenBoxes[0]) != 0
                  || ResHub.getFrame("baoxiang" + chosenBoxes[0])
                     == ResHub.getFrameCount("baoxiang" + chosenBoxes[0]) - 1
            )) {
            // Phase 4 ends when the first chosen box's sprite state is nonzero or it reaches its
            // last frame; every chosen box is then frozen on its last frame.
            boxPhase = 0;

            for (int index = 0; index < chosenBoxes.length; index++) {
               ResHub.setAction("baoxiang" + chosenBoxes[index], 0, 0);
               ResHub.setFrame("baoxiang" + chosenBoxes[index], 0, ResHub.getFrameCount("baoxiang" + chosenBoxes[index]) - 1, false);
            }

            GameFlow.setState(69);
            // A lost battle opens the result panel; a win (4 or 5) marks the chosen boxes in
            // awardFlags and shows the opened boxes.
            if (battleResult == 3) {
               setTransitionMode((byte)4);
               advanceStep((byte)0);
            } else if (battleResult == 4 || battleResult == 5) {
               for (int index = 0; index < chosenBoxes.length; index++) {
                  awardFlags[chosenBoxes[index]] = true;
               }

               difficulty = 3;
               layoutWinOpen();
            }
         }
      } else {
         int timerState = TipDialog.checkTimer();
         if (timerState == 0) {
            // Touching a box only selects it; it does not confirm.
            if (ViewBridge.pressKey(1, boxBounds[0][0], boxBounds[0][1], boxBounds[0][2], boxBounds[0][3])) {
               TipDialog.markTimer();
               selectedBox = 0;
               ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, boxBounds[1][0], boxBounds[1][1], boxBounds[1][2], boxBounds[1][3])) {
               TipDialog.markTimer();
               selectedBox = 1;
               ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, boxBounds[2][0], boxBounds[2][1], boxBounds[2][2], boxBounds[2][3])) {
               TipDialog.markTimer();
               selectedBox = 2;
               ViewBridge.resetInput();
            }

            // Keys 4 or 1 move left and 8 or 2 move right, wrapping, so left from box 0 selects
            // box 2.
            if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(1)) {
               if (selectedBox != 0) {
                  selectedBox--;
               } else {
                  selectedBox = 2;
               }

               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyDown(2)) {
               if (selectedBox != 2) {
                  selectedBox++;
               } else {
                  selectedBox = 0;
               }

               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
               confirmed = true;
               ViewBridge.resetInput();
            }
         }

         // Confirming sends the chosen index (packet 6462) and starts the 30-second wait.
         if (timerState == 2 || confirmed) {
            boxPhase = 1;
            openStartTime = GameFlow.serverClock();
            requestFbResultInfo(selectedBox);
         }
      }

      // Sprites advance every frame in every phase.
      for (int box = 0; box < boxBounds.length; box++) {
         ResHub.update("baoxiang" + box);
      }

      return -1;
   }

   /**
    * Draws the box panel. active2 makes the first draw after initBoxes dim the whole screen once;
    * later frames only redraw the panel.
    */
   static void drawBoxes() {
      if (active2) {
         active2 = false;
         UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      int left = (screenWidth - 290) / 2;
      int top = (screenHeight - panelHeight2) / 2;
      TipDialog.drawPanel9(5, left, top, 290, panelHeight2);
      String title;
      // The title changes to text 1848 once a box has been requested.
      if (boxPhase != 0) {
         title = TextRes.get(1848, "di_提示开启宝箱", (String[][])null);
      } else {
         title = TextRes.get(1160, "di_选择宝箱", (String[][])null);
      }

      int titleX = left + (290 - GraphicsFacade.stringWidth(title)) / 2;
      top += 5;
      TipDialog.drawTextLine(title, titleX, top, 0, colorTable[colorIndex]);
      TipDialog.drawPanel9(
         3, boxBounds[selectedBox][0], boxBounds[selectedBox][1] + 10, boxBounds[selectedBox][2], boxBounds[selectedBox][3]
      );
      if (boxPhase == 3) {
         ResHub.draw("liansuo0", 0);
         ResHub.draw("liansuo1", 0);
      }

      for (int box = 0; box < 3; box++) {
         ResHub.draw("baoxiang" + box, 0);
      }
   }

   /**
    * Opened-box view: caption, header panel with image 3708, and the three box sprites at the
    * positions layoutWinOpen set.
    */
   static void drawBoxHeader() {
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelHeight2 + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      UiState.drawCaptionCode((short)3738);
      TipDialog.drawPanel9(5, left, top - panelHeight2 - 3, width, panelHeight2);
      ResHub.drawRes(
         3708, left - 5 + (TipDialog.layoutWidth - ResHub.getImageWidth(3708, 0)) / 2, top - panelHeight2 + 5, 0
      );

      for (int box = 0; box < 3; box++) {
         ResHub.update("baoxiang" + box);
         ResHub.draw("baoxiang" + box, 0);
      }
   }

   /**
    * Lays out the opened-box view: a centred continue button, a three-row list, and the box
    * sprites moved into equal columns above it, with the chosen boxes frozen on their last frame.
    */
   static void layoutWinOpen() {
      panelHeight2 = (short)(ResHub.getImageHeight(3693, 0) + fontHeight + 10);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelHeight2 + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 3;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      MenuManager.removeList(openComKey, true);
      TextItemStore.addIconItem("winopencontinu", 8, 3523, 3523, "", buttonWidth2);
      if (MenuManager.addList(openComKey) == 0) {
         MenuManager.addPositionedLine(
            openComKey, "winopencontinu", (width - buttonWidth2) / 2 + left, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight
         );
      }

      ListWidget.remove(openListKey);
      short[] bounds = new short[]{(short)left, (short)top, (short)width, (short)height};
      if (ListWidget.create(openListKey, bounds) == 0) {
         for (int index = 0; index < 3; index++) {
            ListWidget.addRow(openListKey, 36);
         }
      }

      // Focus starts on the button, and the list cursor on the chosen box.
      continueChoice = 1;
      ListWidget.setSelected(openListKey, selectedBox);
      // Width 300 gives columns of 100, so the box centres are 50, 150 and 250 pixels right of
      // layoutX + 5, 40 pixels above the list.
      int columnWidth = width / 3;
      int boxY = top - 40;
      int firstX = TipDialog.layoutX + 5 + columnWidth / 2;
      int secondX = columnWidth + firstX;
      int[] columnXs = new int[]{firstX, secondX, columnWidth + secondX};

      for (int box = 0; box < columnXs.length; box++) {
         ResHub.setPosition("baoxiang" + box, columnXs[box], boxY);

         for (int chosen = 0; chosen < chosenBoxes.length; chosen++) {
            if (chosenBoxes[chosen] == box) {
               ResHub.setAction("baoxiang" + box, 0, 0);
               ResHub.setFrame("baoxiang" + box, 0, ResHub.getFrameCount("baoxiang" + box) - 1, false);
               break;
            }

            if (box == chosenBoxes.length - 1) {
               ResHub.setAction("baoxiang" + box, 1, -1);
            }
         }
      }
   }

   /**
    * One frame of the opened-box view; continueChoice 1 is the button and 0 the list. Confirming
    * the button opens the result panel (difficulty 4, mode 2) and releases the box sprites. Always
    * returns -1.
    */
   static int handleWinOpenInput() {
      int timerState = TipDialog.checkTimer();
      if (timerState == 0) {
         // Key 2 on the button is consumed; key 1 moves focus up to the list.
         if (continueChoice != 1 || !ViewBridge.isKeyDown(2)) {
            if (continueChoice == 1 && ViewBridge.isKeyDown(1)) {
               continueChoice = 0;
               ViewBridge.resetInput();
            }
         } else {
            ViewBridge.resetInput();
         }

         String lineState = MenuManager.pollLine(openComKey, continueChoice == 1 ? 3 : 2);
         if (lineState.endsWith("2")) {
            timerState = 2;
         } else if (lineState.endsWith("1")) {
            continueChoice = 1;
            return -1;
         }

         // An empty list cannot keep focus. List results are handled as in updateCopyerInput.
         if (ListWidget.getCount(openListKey) <= 0 && continueChoice == 0) {
            continueChoice = 1;
         } else {
            int hit = ListWidget.update(openListKey, continueChoice == 0 ? 3 : 2);
            if (hit == ListWidget.getCount(openListKey) && continueChoice == 0) {
               continueChoice = 1;
            } else if (hit <= -100) {
               continueChoice = 0;
            } else if (hit >= 10000) {
               continueChoice = 0;
               ViewBridge.resetInput();
            }
         }
      }

      if (timerState == 2 && continueChoice != 0) {
         if (continueChoice == 1) {
            setReturnScreen((byte)2);
            difficulty = 4;
            layoutChoicePanel();

            for (int box = 0; box < 3; box++) {
               ResHub.release("baoxiang" + box, false);
            }
         }
      }

      return -1;
   }

   /**
    * Returns the value setLimit stored; loadGroupData treats 3 and 4 as a request to land on the
    * last unlocked chapter.
    */
   public static int getSceneId() {
      return counter2;
   }

   // packs id into the low 16 bits, position from bit 16, the flag from bit 24 and high from bit 32
   public static long packKey(short cardId, int position, int autoFull, long high) {
      // packKey(258, 4, 0, -1) gives 0xFFFFFFFF00040102, with -1 filling the high word. cardId
      // must be non-negative, because a negative short widens with its sign bits set across bits
      // 16 to 63.
      return high << 32 | cardId | autoFull << 24 | position << 16;
   }

   /**
    * closeState values are 0, 1, 4 and 5, as dispatched by pollState and update.
    */
   static void setTransitionMode(byte mode) {
      closeState = mode;
   }

   /**
    * Shows a dialog of the given kind (0 confirm, 1 wait, 2 prompt) at a width of 240. copyPending
    * makes update() repaint the background behind it once.
    */
   static void showMessage(byte kind, String message) {
      TipDialog.layoutWidth = 240;
      if (kind == 0) {
         TipDialog.showConfirm(message);
      } else if (kind == 1) {
         TipDialog.showWaiting(message);
      } else if (kind == 2) {
         TipDialog.showPrompt(message, 0);
      }

      copyPending = true;
      TipDialog.refreshLayout();
   }

   /**
    * Entry into the copy screens. On platform type 3 with sc/battleScene.sc present, the scene
    * loader starts scene 3 for targetId. Otherwise the script cache is cleared, the team state is
    * requested (6456) and a wait box with text 2170 appears.
    */
   public static void reloadScene(int targetId) {
      boolean sceneMissing = false;
      colorTable = new int[]{UiState.palette[0]};
      if (Platform.getType() == 3) {
         if (Platform.readFile("sc/battleScene.sc") == null) {
            sceneMissing = true;
         }
      } else {
         sceneMissing = true;
      }

      if (!sceneMissing) {
         GameLoader.setTargetId(targetId);
         GameLoader.startScene(3);
      } else {
         ScriptResourceManager.clearCache();
         resetAndSend();
         TipDialog.showWaiting(TextRes.get(2170, "di_刷新副本", (String[][])null));
         // A targetId above -100 also resets the result tracking to -1 and stores targetId for
         // getSceneId.
         if (targetId > -100) {
            lastResultType = -1;
            battleResult = -1;
            setLimit(targetId);
         }

         UiState.setEnabledIfSmall(true);
      }
   }

   /**
    * Draws one chapter row: the chapter icon, a lock image over it when locked, the badge image
    * centred in the rest of the row, and below it the group image, or image 3731 when the chapter
    * is locked or the group image is absent.
    */
   static void drawBoxSlot(int index, int x, int y, int width, int height) {
      short icon = TipDialog.resolveIcon(groupLevels[index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      ResHub.drawRes(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      if (!chapterUnlocked[index]) {
         ResHub.drawRes(3719, x + 5, (height - iconHeight) / 2 + y, 0);
      }

      int lineOffset = ResHub.getImageHeight(3841, 0);
      if (ResHub.hasRes(badgeIds[index])) {
         int badgeSpace = width - iconWidth - 5 - ResHub.getImageWidth(badgeIds[index], 0);
         int textLeft = x + iconWidth;
         // The badge is centred vertically using the group image's height, so badge and group
         // image share one layout.
         int badgeTop = (height - ResHub.getImageHeight(groupMaxes[index], 0) * 2) / 2;
         ResHub.drawRes(badgeIds[index], textLeft + badgeSpace / 2, badgeTop + y, 0);
      }

      if (!chapterUnlocked[index]) {
         ResHub.drawRes(
            3731,
            x + iconWidth + (width - iconWidth - 5 - ResHub.getImageWidth(3731, 0)) / 2,
            lineOffset + ((height - ResHub.getImageHeight(3731, 0) * 2) / 2 + y),
            0
         );
      } else if (ResHub.hasRes(groupMaxes[index])) {
         int maxSpace = width - iconWidth - 5 - ResHub.getImageWidth(groupMaxes[index], 0);
         int textLeft = x + iconWidth;
         int maxTop = (height - ResHub.getImageHeight(groupMaxes[index], 0) * 2) / 2;
         ResHub.drawRes(groupMaxes[index], textLeft + maxSpace / 2, maxTop + lineOffset + y, 0);
      } else {
         ResHub.drawRes(
            3731,
            x + iconWidth + (width - iconWidth - 5 - ResHub.getImageWidth(3731, 0)) / 2,
            lineOffset + ((height - ResHub.getImageHeight(3731, 0) * 2) / 2 + y),
            0
         );
      }
   }

	static byte copyerSubState;
	/**
	 * drawGroupPanel draws the framed panel with icon 3739 for any value other than 2, and only a
	 * caption for 2.
	 */
	static byte role;
	static int auxIndex;
	static int auxValue;
	static int rowH1;
	/**
	 * Slot numbers: 1 is slotRectA, 0 is slotRectB, 2 is slotRectC and 3 is the COM_CREATE command
	 * list. drawGroupPanel puts member 0 in the middle column and member 1 in the left one.
	 */
	static int cursorSlot;
	static int copyerMenuCursor;
	/**
	 * Kept in milliseconds of GameFlow.serverClock(). handle() compares it against a 1000 ms gap.
	 */
	static long dataTime;
	/**
	 * Seconds of serverClock that handle() compares against a 20-second gap.
	 */
	static long lastPollTime;
	/**
	 * Row of the joined team in groupMembers[cardIndex]; handle() uses it to request the same
	 * team's detail on refresh.
	 */
	static int memberIndex;
	static int listHeightExtra;
	static final short TEXT_ID = 1644;
	static int fontSize = GraphicsFacade.getFontHeight();

	/**
	 * Screen-derived sizes computed the same way as buttonWidth and marginX near the top of the
	 * class.
	 */
	static int btnY = TipDialog.layoutWidth - 15;
	static int margin = CopyerScreen.screenWidth * 5 / 240;
	static int btnW = CopyerScreen.margin * 2 + 40;
	static int wideBtnW = CopyerScreen.margin * 2 + 60;
	static int btnH = TipDialog.getFrameHeight(8);
	static byte cmdState = 0;

	static String IMG_BG = "copyergroupbakimage";
	static boolean ready = false;
	static String LIST_UNITE = "copyunitelist";

	static int rowH = 30;
	static String COM_CREATE = "creategroupcom";
	static String LIST_TEAM = "creategrouplist";
	static boolean refreshAllowed = true;
	static boolean autoRefreshPending = false;

	static String LIST_DETAIL = "itemlistgrounpinfo";

	/**
	 * Runs one frame of the group screen's input handling. Returns -1 on every path except the
	 * "return" command when formationKind is neither 3 nor 5, which returns 0.
	 */
	static int handle() {
		int result = 0;
		// repeat the pending request once 20 seconds have passed
		if (GameFlow.serverClock() / 1000L - lastPollTime >= 20L && autoRefreshPending
				&& actionCode != 0) {
			autoRefreshPending = false;
			resetAndSend();
		}

		int action = TipDialog.checkTimer();
		boolean gainFocus;
		if (action == 0) {
			// When formationKind is 3 the left column cannot be picked by touch. The middle and right
			// columns still can.
			if (formationKind != 3
					&& ViewBridge.pressKey(1, slotRectA[0], slotRectA[1],
							slotRectA[2], slotRectA[3])) {
				// A touch only selects a column and ends the frame; it does not confirm.
				cursorSlot = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				return -1;
			}
			if (ViewBridge.pressKey(1, slotRectB[0], slotRectB[1],
					slotRectB[2], slotRectB[3])) {
				cursorSlot = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				return -1;
			}
			if (ViewBridge.pressKey(1, slotRectC[0], slotRectC[1],
					slotRectC[2], slotRectC[3])) {
				cursorSlot = 2;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				return -1;
			}
			// Keys 262144 and 131072 move focus to the command list, onto its last or first line.
			if (ViewBridge.isKeyDown(262144)) {
				cursorSlot = 3;
				TipDialog.markTimer();
				MenuManager.setCursor(COM_CREATE,
						MenuManager.findFreeLine(COM_CREATE) - 1);
				ViewBridge.resetInput();

				return -1;
			}
			if (ViewBridge.isKeyDown(131072)) {
				cursorSlot = 3;
				TipDialog.markTimer();
				MenuManager.setCursor(COM_CREATE, 0);
				ViewBridge.resetInput();

				return -1;
			}

			// Key 4 steps left: right column (2) to middle (0), middle to left (1); nothing
			// happens on the left column.
			if (cursorSlot != 1 && cursorSlot <= 2
					&& ViewBridge.isKeyDown(4)) {
				if (cursorSlot == 0) {
					cursorSlot++;
				} else if (cursorSlot == 2) {
					cursorSlot -= 2;
				} else {
					cursorSlot--;
				}
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot < 2 && ViewBridge.isKeyDown(8)) {
				if (cursorSlot == 0) {
					cursorSlot = 2;
				} else if (cursorSlot == 1) {
					cursorSlot = 0;
				}
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot != 3 && ViewBridge.isKeyDown(2)) {
				setCurrentIndex(cursorSlot);

				cursorSlot = 3;
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot != 3 && ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();

				gainFocus = true;
			} else if (cursorSlot == 3 && copyerMenuCursor == 0
					&& ViewBridge.isKeyDown(1)) {
				cursorSlot = currentIndex;
				gainFocus = false;
				ViewBridge.resetInput();
			} else {
				gainFocus = false;
			}
			// A polled line ending in "2" confirms that command (a touch gives the command list the
			// focus too). One ending in "1" moves focus to the command list.
			String selected = MenuManager.pollLine(COM_CREATE,
					cursorSlot == 3 ? 3 : 2);
			copyerMenuCursor = MenuManager.getCursor(COM_CREATE);
			if (selected.endsWith("2")) {
				cursorSlot = 3;
				action = 2;
			} else if (selected.endsWith("1")) {
				cursorSlot = 3;
				ViewBridge.resetInput();
			}

			// On small screens the member list is updated every frame with focus mode 3.
			if (isSmallScreen()) {
				ListWidget.update(LIST_DETAIL, 3);
			}
		} else {
			gainFocus = false;
		}

		// copyerNames is null while a refresh is outstanding, so the wait box stays until
		// loadCopyerList fills it again.
		if (copyerNames == null) {
			TipDialog.drawTipBox();
		}
		if (action == 2 || gainFocus) {
			// A confirmed column with loaded data and an existing member opens the member detail
			// page (createState 4).
			if ((cursorSlot == 0 || cursorSlot == 1 || cursorSlot == 2)
					&& (copyerNames != null) && cursorSlot < (listLines == null
							? -1
							: listLines.length)) {
				selectedSlot = cursorSlot;
				createState = 4;
				initPanel();

				return -1;
			}

			if (cursorSlot == 3) {
				String[] cmdTeam = new String[]{
						"creategroup_exp", "creategroup_jiesan",
						"creategroup_refresh", "creategroup_open",
						"creategroup_return", "creategroup_quit",
						"creategroup_join",};
				// Commands are matched by line key, because the button set differs for each
				// formation kind.
				if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[4])) {
					// Return with formationKind 3 shows prompt 1167 (createState 2); with 5 it
					// goes back to the team-list page; any other kind returns 0.
					if (formationKind == 3) {
						if (formationKind == MODE_COPY) {
							CityScene.reloadScreen();
							GameFlow.setState(6);
							if (UiState.getScreenState() != 1) {
								GraphicsFacade.releaseImage(IMG_BG);
							}
						} else {
							createState = 2;

							showMessage((byte) 2, TextRes.get(1167,
									"di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
						}
					} else {
						if (formationKind != 5) {
							return result;
						}
						mode = 0;
						copyerSubState = MODE_COPY;
						initCopyerMenu();
					}
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[2])) {
					// Refresh is allowed at most once per 1000 ms of serverClock. Kind 5 requests
					// the joined team's detail again; other kinds clear the list and request the
					// team state with cmdType 3.
					if (GameFlow.serverClock() - dataTime >= 1000L) {
						refreshAllowed = true;
					}
					if (refreshAllowed) {
						refreshAllowed = false;

						dataTime = GameFlow.serverClock();
						copyerNames = null;

						if (formationKind == 5) {
							requestTeamDetail(
									cardIds[cardIndex],
									groupMembers[cardIndex][memberIndex],
									false);
						} else {
							ListWidget.clearRows(LIST_TEAM);
							resetAndSend();
							setCmdType((byte) 3);
						}
					} else {
						TipDialog.showConfirm(TextRes.get(1844,
								"di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
					}
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[0])) {
					// Expedition and join both start the army pick with a key holding the copy id
					// and, in the high word, the team id.
					FamousGeneralPanel.frameTick = CityData.getCityId(0);

					createState = 3;
					setReady(false);
					ExpeditionPanel.startRecordFight(null, 14,
							packKey(
									((short) copyerServer), 0, 0,
									copyerId),
							(TextRes.get(947, "di_\u526f\u672c", (String[][]) null)
									+ "\u300a"
									+ CopyTable.getName(((short) copyerServer))
									+ "\u300b"));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[1])) {
					showMessage((byte) 2, TextRes.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null));

					createState = 2;
					MenuManager.setCursor(TipDialog.listKey, 1);
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[3])) {
					// Open sends the start request (6459) for this team and shows a wait box.
					requestStartTeam(
							((short) copyerServer),
							copyerId, false);

					TipDialog.showWaiting(TextRes.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[5])) {
					// Quit shows prompt 1170; updateState2 sends the exit request when it is
					// accepted.
					copyPending = true;

					createState = 2;

					showMessage((byte) 2, TextRes.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[6])) {
					FamousGeneralPanel.frameTick = CityData.getCityId(0);

					createState = 3;
					setReady(false);
					ExpeditionPanel.startRecordFight(null, 14,
							packKey(
									((short) copyerServer), 0, 0,
									copyerId),
							(TextRes.get(947, "di_\u526f\u672c", (String[][]) null)
									+ "\u300a"
									+ CopyTable.getName(((short) copyerServer))
									+ "\u300b"));
				}
			}
		}
		return -1;
	}

	/**
	 * Draws the team panel: frame, title with copy name and player range, three column headers and
	 * boxes, each member's name and units, the status line and the command buttons. Member 0 is
	 * drawn in the middle column, member 1 on the left and member 2 on the right.
	 */
	static void drawGroupPanel() {
		String[] copyerNames = new String[]{TextRes.get(1589, "di_\u56fd", (String[][]) null),
				TextRes.get(1171, "di_\u519b", (String[][]) null), TextRes.get(1172, "di_\u5e08", (String[][]) null),
				TextRes.get(1173, "di_\u4e49", (String[][]) null), ""};
		String[] show_copyerNames = new String[]{TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null),
				TextRes.get(146, "di_\u519b\u56e2", (String[][]) null),
				TextRes.get(2161, "di_\u5e08\u95e8", (String[][]) null),
				TextRes.get(149, "di_\u7ed3\u62dc", (String[][]) null), ""};

		for (int i = 0; i < copyerNames.length; i++) {
			if (copyerNames[i].equals(copyerTitle)) {
				break;
			}
		}
		// With role 2 only a caption is drawn; any other value draws the framed panel with icon
		// 3739.
		if (role != 2) {
			TipDialog.drawCenteredIcon(contentX, contentY,
					9, contentHeight, 3739, false);
			TipDialog.drawPanel9(4, contentX,
					contentY + TipDialog.getFrameHeight(9),
					contentHeight,
					contentWidth - TipDialog.getFrameHeight(9));
		} else {
			UiState.drawCaption(TextRes.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
		}

		// The area is x, y, width and height. For any formationKind other than 0, the height loses one
		// more rowH1 and 3 pixels.
		short[] area = new short[]{(short) (contentX + 5), (short) (headerY + rowH1 + 5 + 5), (short) (btnY - 5),
				formationKind == 0
						? (short) (bottomY - rowH1 - 5 - 5)
						: (short) (bottomY - rowH1 * 2 - 5 - 5 - 3)};
		short copyerX = area[0];
		short copyerY = area[1];
		int copyerW = area[2];
		short copyerH = area[3];

		// Height of the lower panel between the column boxes and the bottom of the frame.
		int heightListH = contentY + ResHub.getImageHeight(2933, 0) + 5 + listHeightExtra
				- (slotRectA[1] + slotRectA[3] + 2);

		TipDialog.drawPanel9(5, copyerX, copyerY - rowH1 - 3, copyerW + 10,
				rowH1);

		TipDialog.drawPanel9(5, copyerX, copyerY, (copyerW + 10 - 2) / 3,
				rowH1);

		TipDialog.drawPanel9(5, copyerX + (copyerW + 10 - 2) / 3 + 1, copyerY,
				(copyerW + 10 - 2) / 3, rowH1);

		TipDialog.drawPanel9(5, copyerX + (copyerW + 10 - 2) * 2 / 3 + 2, copyerY,
				(copyerW + 10 - 2) / 3, rowH1);

		// The middle header gets the leader text, both sides the member text; all three are
		// centred by the leader text's width.
		String leaderText = TextRes.get(1180, "di_\u961f\u957f", (String[][]) null);
		String[] ziles = new String[]{
				leaderText, TextRes.get(1181, "di_\u961f\u5458", (String[][]) null)};

		TipDialog.drawTextLine(ziles[1],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawTextLine(ziles[0],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2
						+ (copyerW + 10 - 2) / 3 + 1,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawTextLine(ziles[1],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2
						+ (copyerW + 10 - 2) * 2 / 3 + 2,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawPanel9(5, slotRectA[0], slotRectA[1],
				slotRectA[2], slotRectA[3]);
		TipDialog.drawPanel9(5, slotRectB[0], slotRectB[1],
				slotRectB[2], slotRectB[3]);
		TipDialog.drawPanel9(5, slotRectC[0], slotRectC[1],
				slotRectC[2], slotRectC[3]);

		if (cursorSlot == 1) {
			TipDialog.drawPanel9(3, slotRectA[0] - 1,
					slotRectA[1] - 1, slotRectA[2] + 1,
					slotRectA[3] + 1);
		} else if (cursorSlot == 0) {
			TipDialog.drawPanel9(3, slotRectB[0] - 1,
					slotRectB[1] - 1, slotRectB[2] + 1,
					slotRectB[3] + 1);
		} else if (cursorSlot == 2) {
			TipDialog.drawPanel9(3, slotRectC[0] - 1,
					slotRectC[1] - 1, slotRectC[2] + 1,
					slotRectC[3] + 1);
		}

		String str_km2 = TextRes.get(2286, "di_\u4eba", (String[][]) null);

		// Title: copy name and the player range from getPlayerRange, wrapped with copyerTitle in
		// brackets when the title is not empty, centred over the header row.
		TipDialog.drawTextLine(CopyTable.getName(((short) copyerServer)) + "   "
				+ (copyerTitle.equals("")
						? (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1] + str_km2
						: "(" + copyerTitle + "   "
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1] + str_km2
								+ ")"),
				copyerX
						+ (copyerW + 10
								- GraphicsFacade.stringWidth((CopyTable.getName(((short) copyerServer))
										+ "   "
										+ (copyerTitle.equals("")
												? (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
														+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1]
														+ str_km2
												: "(" + copyerTitle
														+ "   "
														+ (int) CopyTable.getPlayerRange(((short) copyerServer))[0]
														+ "--"
														+ (int) CopyTable
																.getPlayerRange(((short) copyerServer))[1]
														+ str_km2 + ")"))))
						/ 2,
				copyerY + (-rowH1 - 3) + (rowH1 - CopyerScreen.fontSize) / 2, 0, 0x7EF8C3);

		String[] str = new String[]{
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),
				(TextRes.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null)),
				(TextRes.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null)),
				(TextRes.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null)),
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),};

		TipDialog.drawPanel9(5, copyerX,
				slotRectA[1] + slotRectA[3] + 1, copyerW + 10,
				heightListH);

		MenuManager.drawList(COM_CREATE, cursorSlot == 3, false);

		// formationKind indexes a six-entry array, so it must be in 0..5.
		String text = str[formationKind];
		// copyerW is widened by 10 to match the panel width used above.
		copyerW += 10;
		int len = copyerX + (copyerW - GraphicsFacade.stringWidth(str[formationKind])) / 2;
		int y = slotRectA[1] + slotRectA[3] + gap;
		TipDialog.drawTextLine(text, len,
				(heightListH - btnH - CopyerScreen.fontSize) / 2 + y,
				0, 13421772);

		String readyText = "(" + TextRes.get(1179, "di_\u51c6\u5907\u4e2d", (String[][]) null) + ")";

		// While copyerNames is null the refresh text is drawn in the middle column.
		if (CopyerScreen.copyerNames == null) {
			TipDialog.drawTextLine(TextRes.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null),
					slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(readyText)) / 2
							+ (slotRectA[2] + gap),
					slotRectA[1] + (slotRectA[3] - CopyerScreen.fontSize) / 2, 0,
					colorTable[colorIndex]);
		} else {
			for (int member = 0; member < CopyerScreen.copyerNames.length; member++) {
				int column;
				// Member 0 goes to column 1 (middle), member 1 to column 0 (left), and others keep
				// their own index.
				if (member == 0) {
					column = 1;
				} else if (member == 1) {
					column = 0;
				} else {
					column = member;
				}
				String lv = TextRes.get(2267, "re_\u7b49\u7ea7",
						(new String[][]{{"\u7b49\u7ea7", "" + (int) copyLevels[member]}}));
				// A name and level too wide for the column is cut to three characters plus "...";
				// if that is still wider than the column it is drawn as a scrolling RollField.
				if (GraphicsFacade.stringWidth(CopyerScreen.copyerNames[member] + "(" + lv + ")") > slotRectA[2]) {

					String shortText = (CopyerScreen.copyerNames[member] + "(" + lv + ")").substring(0, 3) + "...";
					if (slotRectA[2] < GraphicsFacade.stringWidth(shortText)) {
						String rollKey = "copyerPopular" + member;
						int rollX = slotRectA[0] + 5;

						RollField.draw(rollKey, shortText,
								column * (slotRectA[2] + 1) + rollX, slotRectA[1] + 2,
								slotRectA[2] - 5,
								(GraphicsFacade.stringWidth(shortText) > slotRectA[2] - 5),
								13421772);
					} else {
						TipDialog.drawTextLine(shortText,
								slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(shortText)) / 2
										+ column * (slotRectA[2] + 1),
								slotRectA[1] + 2, 0, 13421772);
					}
				} else {
					String fullText = CopyerScreen.copyerNames[member] + "(" + lv + ")";

					short slotX = slotRectA[0];
					TipDialog.drawTextLine(fullText,
							(slotRectA[2] - GraphicsFacade.stringWidth(CopyerScreen.copyerNames[member] + "(" + lv + ")")) / 2
									+ slotX + column * (slotRectA[2] + 1),
							slotRectA[1] + 5, 0, 13421772);
				}

				// A member with no entries gets a placeholder, except when formationKind is 2. In that
				// case the loop below runs with empty arrays.
				if (formationKind != 2
						&& copyerMemberCount[member] == 0) {
					int slot = 0;
					if (member == 0) {
						slot = member + 1;
					} else if (member == 1) {
						slot = member - 1;
					} else if (member == 2) {
						slot = member;
					}

					int readyX = slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(readyText)) / 2;
					TipDialog.drawTextLine(readyText, slot * (slotRectA[2] + gap) + readyX,
							slotRectA[1] + (slotRectA[3] - CopyerScreen.fontSize) / 2, 0,
							colorTable[colorIndex]);
				} else {
					// Unit ids and their first role value are copied out; mx, the largest value,
					// sets the width kept for the number so the icons line up.
					int[] memberDrawX = new int[copyerMemberCount[member]];
					int[] memberDrawSlot = new int[copyerMemberCount[member]];
					for (int k = 0; k < copyerMemberCount[member]; k++) {
						memberDrawSlot[k] = copyerMemIds[member][k];
						memberDrawX[k] = copyerRoles[member][k][0];
					}

					short iconId = TipDialog.resolveIcon(UnitTable.getIconId((memberDrawSlot != null
							&& memberDrawSlot.length > 0 ? memberDrawSlot[0] : 0)), 1);
					int iconH = ResHub.getImageHeight(iconId, 0);
					int iconW = ResHub.getImageWidth(iconId, 0);
					int mx = 0;
					for (int k = 0; k < memberDrawX.length; k++) {
						if (mx < memberDrawX[k]) {
							mx = memberDrawX[k];
						}
					}

					// Small screens draw the units through LIST_DETAIL with scrolling, clipped
					// below the name line; larger screens draw them without scrolling.
					if (isSmallScreen()) {
						short boxX = slotRectA[0];
						short boxY = slotRectA[1];
						int boxW = slotRectA[2] * 3;
						short boxH = slotRectA[3];

						int thumbHeight = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;

						ListWidget.drawScrollBar(LIST_DETAIL, boxX + boxW + 6, boxY, boxH);

						int itemSpan = ListWidget.getBounds(LIST_DETAIL)[5]
								/ ListWidget.getCount(LIST_DETAIL) - 3;
						short rowY = ListWidget.getBounds(LIST_DETAIL)[4];

						int[] rect = GraphicsFacade.getClipBounds();

						GraphicsFacade.setClip(boxX, boxY + CopyerScreen.fontSize,
								boxW,
								boxH - CopyerScreen.fontSize - 2);

						for (int k = 0; k < copyerMemberCount[member]; k++) {
							// Units stack at iconH + 3 per entry, minus the list offset on small
							// screens.
							int itemY = ListWidget.getItemY(LIST_DETAIL, k);

							if (itemY + itemSpan - rowY > 0
									&& itemY - rowY <= boxH) {
								if (member == 0) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											slotRectA[0] + (member + 1) * (slotRectA[2] + 1)
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											slotRectA[0] + (member + 1) * (slotRectA[2] + 1) + iconW + 3
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								} else if (member == 1) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											slotRectA[0] + (member - 1) * (slotRectA[2] + 1)
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											slotRectA[0] + (member - 1) * (slotRectA[2] + 1) + iconW + 3
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								} else if (member == 2) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											slotRectA[0] + (slotRectA[2] + 1) * member
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											slotRectA[0] + (slotRectA[2] + 1) * member + iconW + 3
													+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								}
							}
						}

						GraphicsFacade.setClip(rect[0], rect[1], rect[2], rect[3]);
					} else {
						for (int k = 0; k < copyerMemberCount[member]; k++) {
							if (member == 0) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										slotRectA[0] + (member + 1) * (slotRectA[2] + 1)
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										slotRectA[0] + (member + 1) * (slotRectA[2] + 1) + iconW + 3
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							} else if (member == 1) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										slotRectA[0] + (member - 1) * (slotRectA[2] + 1)
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										slotRectA[0] + (member - 1) * (slotRectA[2] + 1) + iconW + 3
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							} else if (member == 2) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										slotRectA[0] + (slotRectA[2] + 1) * member
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										slotRectA[0] + (slotRectA[2] + 1) * member + iconW + 3
												+ (slotRectA[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										slotRectA[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							}
						}

					}

					if (member == 0) {
						column = member + 1;
					} else if (member == 1) {
						column = member - 1;
					}

					// mark the columns that no member fills
					if (member == CopyerScreen.copyerNames.length - 1) {
						// One member leaves two empty columns, left and right; two members leave
						// the right column empty.
						int emptyCount = 3 - CopyerScreen.copyerNames.length;
						String column4Title = "(" + TextRes.get(1182, "di_\u7a7a\u7f3a", (String[][]) null) + ")";

						if (emptyCount == 2) {
							TipDialog.drawTextLine(column4Title,
									slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (slotRectA[2] + gap) * 0,
									slotRectA[1] + (slotRectA[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
							TipDialog.drawTextLine(column4Title,
									slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (slotRectA[2] + gap) * 2,
									slotRectA[1] + (slotRectA[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
						} else if (emptyCount == 1) {
							TipDialog.drawTextLine(column4Title,
									slotRectA[0] + (slotRectA[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (slotRectA[2] + gap) * 2,
									slotRectA[1] + (slotRectA[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
						}
					}
				}
			}
		}
	}
    static boolean closed;
    static int slotCounter;
    static byte slotType;
    static byte viewMode;
    static int listIndex;
    static boolean dirty;
    /**
     * Team-page state read by updateState2 and runState (values listed at updateState2).
     */
    static byte createState;
    static boolean busy;
    /**
     * Selects the closeState 4 page in updateState and drawState; enterState also stores the
     * formation kind in it before calling setupPanel.
     */
    static int difficulty;
    /**
     * drawCopyerRow shows unit counts for mode2 3 even for a member with no units.
     */
    static byte mode2;
    /**
     * drawCopyerRow highlights the selected row only in createPhase 0; setupGroupMode and
     * setupPanel restore cursors from it.
     */
    static int createPhase;
    static long lastActionTime;
    static final byte MARGIN = 5;
    public static String[] copyNames;
    static int currentIndex;
    /**
     * Member shown in the detail page. initPanel, updateSelection and drawPanel reset it to 0 when
     * it is past the end of copyerNames.
     */
    static int copyIndex2;
    /**
     * Detail-page focus: 0 the header, 1 the unit list, 2 the buttons.
     */
    static int detailMode;
    static boolean refreshPending;
    public static byte[][] copyerMemIds;
    /**
     * Indexed by member, then unit, then 0 or 1; each unit carries two int values, and the array
     * is built with Array.newInstance.
     */
    public static int[][][] copyerRoles;
    public static int copyCount;
    public static int[] copyerMemberCount;
    static int tickCount;
    static boolean backgroundPending;
    static byte loginStep = 0;
    static byte subStep = 0;
    static String copyImgKey = "copyergroupbakimage";
    static boolean clicked = false;
    static boolean listeningReadySc = false;
    static boolean autoHideArmed = false;
    static String detailListKey = "generaldetaillist";

    /**
     * Draws one team row: name and level, then either the waiting text or the unit count over 5
     * followed by up to five unit icons with values, three on the first line and the rest on a
     * second.
     */
    static void drawCopyerRow(int index, int x, int y, int width, int height) {
        int selected;
        if (ListWidget.getSelected(createGroupListKey) == index && createPhase == 0) {
            selected = 1;
        } else {
            selected = 0;
        }
        // Text sits a quarter of the space left over by three font lines below the row top.
        TipDialog.drawTextLine(copyerNames[index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) copyLevels[index]}}) + ")",
                x + 5, y + (height - fontHeight * 3) / 4, 0, selected != 0 ? 13421772 : UiState.palette[2]);
        // A member with no units shows the waiting text, unless mode2 is 3.
        if (mode2 != 3 && copyerMemberCount[index] == 0) {
            String text = "(" + TextRes.get(1179, "di_\u51c6\u5907\u4e2d", (String[][]) null) + ")";
            TipDialog.drawTextLine(text, x + width - GraphicsFacade.stringWidth(text) - 5, (height - fontHeight * 3) / 4 + y, 0, colorTable[colorIndex]);
        } else {
            TipDialog.drawTextLine(listLines[index].length + "/5", x + width - GraphicsFacade.stringWidth("5/5") - 5, (height - fontHeight * 3) / 4 + y, 0, colorTable[colorIndex]);
            int[] values = new int[copyerMemberCount[index]];
            int[] memberIds = new int[copyerMemberCount[index]];
            for (int member = 0; member < copyerMemberCount[index]; member++) {
                memberIds[member] = copyerMemIds[index][member];
                values[member] = copyerRoles[index][member][0];
            }
            short iconId = TipDialog.resolveIcon(UnitTable.getIconId(memberIds != null && memberIds.length > 0 ? memberIds[0] : 0), 1);
            int iconHeight = ResHub.getImageHeight(iconId, 0);
            int iconWidth = ResHub.getImageWidth(iconId, 0);
            int gap;
            // gap spreads the first line. With more than three units it uses the widths of the
            // first three values; otherwise it uses three times the first value's width.
            if (copyerMemberCount[index] > 3) {
                int innerWidth = width - 10;
                int usedWidth = iconWidth * 3 + GraphicsFacade.stringWidth(values != null && values.length > 0 ? "" + values[0] : "")
                        + GraphicsFacade.stringWidth(values != null && values.length > 1 ? "" + values[1] : "");
                gap = (innerWidth - (GraphicsFacade.stringWidth(values != null && values.length > 2 ? "" + values[2] : "") + usedWidth)) / 2;
            } else {
                gap = (width - 10 - (GraphicsFacade.stringWidth(values != null && values.length > 0 ? "" + values[0] : "") * 3 + iconWidth * 3)) / 2;
            }
            int drawX = x;
            // Members are laid out three in the first line and the rest in a second line
            for (int slot = 1; slot <= copyerMemberCount[index]; slot++) {
                if (slot == 2) {
                    iconId = TipDialog.resolveIcon(UnitTable.getIconId(memberIds[slot - 1]), 1);
                    drawX += GraphicsFacade.stringWidth("" + values[slot - 2]) + gap;
                } else if (slot == 3) {
                    iconId = TipDialog.resolveIcon(UnitTable.getIconId(memberIds[slot - 1]), 1);
                    drawX += GraphicsFacade.stringWidth("" + values[slot - 2]) + gap;
                } else if (slot == 4) {
                    iconId = TipDialog.resolveIcon(UnitTable.getIconId(memberIds[slot - 1]), 1);
                    // Unit 4 starts the second line back at x, one icon height plus a quarter of
                    // the spare height lower.
                    y += (height - iconHeight * 3) / 4 + iconHeight;
                    drawX = x;
                } else if (slot == 5) {
                    drawX += GraphicsFacade.stringWidth("" + values[slot - 2]) + gap;
                    iconId = TipDialog.resolveIcon(UnitTable.getIconId(memberIds[slot - 1]), 1);
                }
                ResHub.drawRes(iconId, drawX + 8, y + iconHeight + (height - iconHeight * 3) * 2 / 4, 0);
                drawX += iconWidth;
                TipDialog.drawTextLine("" + values[slot - 1], drawX + 8, (height - iconHeight * 3) * 2 / 4 + (y + iconHeight), 0, selected != 0 ? 3328089 : UiState.palette[2]);
            }
        }
    }

    /**
     * Parses the team list of one card: count, copy id, then for each team an int id, a byte
     * member count, a description and a name. They are stored under the card whose id matches the
     * copy id.
     */
    public static void loadGroupData2(String msg) {
        clearPending = false;
        byte count = DataReader.readByte(msg);
        // A count of 0 or less ends parsing after the count byte, and the list is not laid out
        // again.
        if (count > 0) {
            short groupId = DataReader.readShort(msg);
            int[] enlistIds = new int[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            String[] names1 = new String[count];
            for (int row = 0; row < count; row++) {
                enlistIds[row] = DataReader.readInt(msg);
                levels[row] = DataReader.readByte(msg);
                names1[row] = DataReader.readString(msg);
                names[row] = DataReader.readString(msg);
            }
            int groupIndex = 0;
            while (true) {
                // Linear search for the group id. An id not in cardIds gives -1, and that
                // data is dropped, but the join list is still laid out again.
                if (groupIndex >= cardIds.length) {
                    groupIndex = -1;
                    break;
                }
                if (groupId == cardIds[groupIndex]) {
                    break;
                }
                groupIndex++;
            }
            if (groupIndex >= 0) {
                // The per-group arrays are created once, sized to cardIds, so
                // cardIds must not grow after the first reply.
                if (groupMembers == null) {
                    int length = cardIds.length;
                    groupMembers = new int[length][];
                    groupFlags = new byte[length][];
                    groupNames = new String[length][];
                    groupDescs = new String[length][];
                }
                groupMembers[groupIndex] = enlistIds;
                groupFlags[groupIndex] = levels;
                groupNames[groupIndex] = names;
                groupDescs[groupIndex] = names1;
            }
            // The join list is rebuilt for the current card even when the reply belongs to another
            // card.
            layoutCopyerJoin(cardIndex * 2);
            // If the join cursor had moved, focus goes to the join buttons and the cursor back to
            // the first team.
            if (MenuManager.getCursor(createCopyerJoinKey) > 0) {
                groupPanelState = 1;
                MenuManager.setCursor(createCopyerJoinKey, 0);
            }
            return;
        }
    }

    /**
     * Sends packet 6460 with the copy id. The named DataReader buffer is begun, written, copied
     * out and released in that order, as in the other requests.
     */
    public static void requestRecords(short recordId) {
        DataReader.begin("reqFBRecords");
        DataReader.writeShort("reqFBRecords", recordId);
        byte[] data = DataReader.toBytes("reqFBRecords");
        DataReader.release("reqFBRecords");
        PacketQueue.add((short) 6460, data);
    }

    static void setReady(boolean pending) {
        listeningReadySc = pending;
    }

    /**
     * Returns the first required item id whose needed count (column 1) is above the count
     * FriendList reports for it, or -1 when all are met or the copy has no requirements.
     * Requirements {{501, 3}} with two owned return 501.
     */
    public static short findReadyCopy(short id) {
        short[][] requirements = CopyTable.getRequirements(id);
        if (requirements != null) {
            for (int row = 0; row < requirements.length; row++) {
                if (requirements[row][1] > FriendList.getCountById((long) requirements[row][0])) {
                    return requirements[row][0];
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Opens the list page: viewMode 0 the chapter list, 1 the create-team copy list. Both get a
     * wide description button and a return button, and viewMode 1 adds a 30-pixel title row.
     */
    static void setScreenMode(byte mode) {
        viewMode = mode;
        rowHeight2 = 0;
        String[] buttonKeys = {"maincopy_return", "maincopy_deranation"};
        bottomBtnY = TipDialog.layoutWidth - 15;
        bottomEdge = TipDialog.layoutBottom - 15 - buttonHeight;
        MenuManager.removeList(unitListKey, true);
        if (viewMode == 0) {
            lastResultType = -1;
            TextItemStore.addIconItem(buttonKeys[1], 8, 3706, 3706, "\u526f\u672c\u8bf4\u660e", backButtonY);
            TextItemStore.addIconItem(buttonKeys[0], 8, 2547, 2547, "", buttonWidth2);
        } else if (viewMode == 1) {
            rowHeight2 = 30;
            TextItemStore.addIconItem(buttonKeys[1], 8, 3715, 3715, "\u7ec4\u961f\u8bf4\u660e", backButtonY);
            TextItemStore.addIconItem(buttonKeys[0], 8, 2547, 2547, "", buttonWidth2);
        }
        if (MenuManager.addList(unitListKey) == 0) {
            MenuManager.addPositionedLine(unitListKey, buttonKeys[1], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(unitListKey, buttonKeys[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.remove(unitListKey);
        listIndex = 0;
        if (viewMode == 0) {
            // With no chapter data yet, dirty makes handleListInput lay the list out once
            // copyNames arrives, and packet 6448 is sent.
            if (copyNames == null) {
                dirty = true;
                requestLeave();
            } else {
                initListLayout();
            }
        } else if (viewMode == 1) {
            initListLayout();
        }
    }

    /**
     * Rebuilds the team list for cardIndex, with one join button at the right end of each row. The
     * offset argument is not read.
     */
    static void layoutCopyerJoin(int offset) {
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int listWidth = ScreenInfo.getWidth() - 5 - TipDialog.layoutX * 2;
        int listHeight = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
        ListWidget.remove(copyerListKey);
        // Rows are at least 26 pixels high.
        int rowHeight = fontHeight;
        if (rowHeight < 26) {
            rowHeight = 26;
        }
        short[] area = {(short) (TipDialog.layoutX + 5), (short) (fontHeight + top + 5), (short) (listWidth - 5), (short) (listHeight - fontHeight - 5)};
        if (ListWidget.create(copyerListKey, area) == 0) {
            // No rows at all when no group data has arrived for cardIndex.
            for (int row = 0; row < (groupMembers != null && groupMembers[cardIndex] != null ? groupMembers[cardIndex].length : 0); row++) {
                ListWidget.addRow(copyerListKey, rowHeight);
            }
        }
        MenuManager.removeList(createCopyerJoinKey, true);
        String[] joinKeys = new String[groupMembers != null && groupMembers[cardIndex] != null ? groupMembers[cardIndex].length : 0];
        for (int row = 0; row < (groupMembers != null && groupMembers[cardIndex] != null ? groupMembers[cardIndex].length : 0); row++) {
            joinKeys[row] = "createGroupJoin" + row;
            TextItemStore.addIconItem(joinKeys[row], 8, 2545, 2545, "\u52a0\u5165", buttonWidth2);
        }
        if (MenuManager.addList(createCopyerJoinKey) == 0) {
            for (int row = 0; row < (groupMembers != null && groupMembers[cardIndex] != null ? groupMembers[cardIndex].length : 0); row++) {
                // Each button is placed at the list top plus centring plus (rowHeight + 3) per
                // row. With rowHeight 26 and buttonHeight 20 the buttons are 29 pixels apart, and
                // row 0 gets 2 extra pixels.
                if (row == 0) {
                    MenuManager.addPositionedLine(createCopyerJoinKey, joinKeys[row], TipDialog.layoutX + 5 + listWidth - buttonWidth2 - 10, fontHeight + top + 5 + (rowHeight - buttonHeight) / 2 + (rowHeight + 3) * row + 2);
                } else {
                    MenuManager.addPositionedLine(createCopyerJoinKey, joinKeys[row], TipDialog.layoutX + 5 + listWidth - buttonWidth2 - 10, fontHeight + top + 5 + (rowHeight - buttonHeight) / 2 + (rowHeight + 3) * row);
                }
            }
        }
    }

    /**
     * Draws detail row index of member copyIndex2: portrait, name with level and state label, role
     * values a/b with the unit name, food a/b, and the unit icon in the bottom right. The three
     * lines share the row with equal gaps; height 60 and fontHeight 12 give gaps of 6.
     */
    static void drawUnitRow(int index, int x, int y, int width, int height) {
        short portrait = TipDialog.resolveIcon(copyerSubs[copyIndex2][index], 0);
        int portraitSize = ResHub.getImageHeight(portrait, 0);
        ResHub.drawRes(portrait, x + 5, (height - ResHub.getImageHeight(portrait, 0)) / 2 + y, 0);
        short memberIcon = TipDialog.resolveIcon(UnitTable.getIconId(copyerMemIds[copyIndex2][index]), 1);
        int lineGap = (height - fontHeight * 3) / 4;
        int selected;
        if (ListWidget.getSelected(detailListKey) == index && detailMode == 1) {
            selected = 1;
        } else {
            selected = 0;
        }
        TipDialog.drawTextLine(listLines[copyIndex2][index] + "(" + (int) unitLevels[copyIndex2][index]
                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) unitLevels[copyIndex2][index]}})
                + FamousGeneralPanel.stateLabels[unitStates[copyIndex2][index]] + ")", x + 5 + portraitSize + 5, y + lineGap, 0, selected != 0 ? 13421772 : UiState.palette[2]);
        ResHub.drawRes(2008, x + 5 + portraitSize + 5, lineGap * 2 + y + fontHeight, 0);
        TipDialog.drawTextLine(copyerRoles[copyIndex2][index][0] + "/" + copyerRoles[copyIndex2][index][1] + "(" + UnitTable.getName(copyerMemIds[copyIndex2][index]) + ")", ResHub.getImageWidth(2008, 0) + (x + 5 + portraitSize + 5),
                fontHeight + (lineGap * 2 + y), 0, selected != 0 ? 3328089 : UiState.palette[2]);
        ResHub.drawRes(2007, x + 5 + portraitSize + 5, lineGap * 3 + y + fontHeight * 2, 0);
        TipDialog.drawTextLine(unitFoodA[copyIndex2][index] + "/" + unitFoodB[copyIndex2][index], portraitSize + (x + 5) + 5 + ResHub.getImageWidth(2008, 0), lineGap * 3 + y + fontHeight * 2, 0,
                selected != 0 ? 3328089 : UiState.palette[2]);
        ResHub.drawRes(memberIcon, x + width - ResHub.getImageWidth(memberIcon, 0) - 5, y + height - ResHub.getImageHeight(memberIcon, 0) - 3, 0);
    }

    /**
     * Result byte 0 requests the team state again; anything else shows the server text.
     */
    public static void showCopyerMessage(String msg) {
        byte result = DataReader.readByte(msg);
        String text = DataReader.readString(msg);
        if (result == 0) {
            resetAndSend();
        } else {
            TipDialog.showConfirm(text);
        }
    }

    static void setBusy(boolean busy) {
        CopyerScreen.busy = busy;
    }

    public static boolean isClosed() {
        return closed;
    }

    static void setReturnScreen(byte screen) {
        mode = screen;
    }

    /**
     * Opens the team panel. It caches the screen into copyImgKey (except in screen state 1), sets
     * up the panel for the given kind and makes update() repaint the background once.
     */
    static void enterState(int level) {
        if (UiState.getScreenState() != 1) {
            GraphicsFacade.releaseImage(copyImgKey);
            GraphicsFacade.cacheImage(copyImgKey, ScreenInfo.getWidth(), ScreenInfo.getHeight(), false);
        }
        difficulty = level;
        setupPanel((byte) difficulty);
        createState = 1;
        backgroundPending = true;
    }

    // Reads the team list of the current copy and decides which formation view to show
    public static void loadCopyerList(String msg) {
        TipDialog.setTipOpen(false);
        // The first byte is the formation result; the second is a status, and only 0 carries data.
        battleResult = DataReader.readByte(msg);
        if (DataReader.readByte(msg) == 0) {
            copyerId = DataReader.readInt(msg);
            copyerServer = DataReader.readShort(msg);
            copyerTitle = DataReader.readString(msg);
            byte count = DataReader.readByte(msg);
            copyerIds = new long[count];
            copyerNames = new String[count];
            copyLevels = new byte[count];
            listLines = new String[count][];
            copyerSubs = new short[count][];
            unitLevels = new byte[count][];
            unitStates = new byte[count][];
            unitFoodA = new int[count][];
            unitFoodB = new int[count][];
            copyerMemIds = new byte[count][];
            copyerRoles = new int[count][][];
            copyerMemberCount = new int[count];
            copyCount = count;
            // Each member has an id, name, level and units. Each unit has a name, portrait id,
            // level, state, two food values, an id byte and two role values, read in this order.
            for (int row = 0; row < count; row++) {
                copyerIds[row] = DataReader.readLong(msg);
                copyerNames[row] = DataReader.readString(msg);
                copyLevels[row] = DataReader.readByte(msg);
                int[] dimensions = new int[2];
                byte members = DataReader.readByte(msg);
                copyerMemberCount[row] = members;
                listLines[row] = new String[members];
                copyerSubs[row] = new short[members];
                unitLevels[row] = new byte[members];
                unitStates[row] = new byte[members];
                unitFoodA[row] = new int[members];
                unitFoodB[row] = new int[members];
                byte[][] memberIdRows = copyerMemIds;
                byte[] memberIdRow = new byte[members];
                dimensions[0] = members;
                dimensions[1] = 2;
                memberIdRows[row] = memberIdRow;
                copyerRoles[row] = (int[][]) Array.newInstance(int.class, dimensions);
                for (int member = 0; member < members; member++) {
                    listLines[row][member] = DataReader.readString(msg);
                    copyerSubs[row][member] = DataReader.readShort(msg);
                    unitLevels[row][member] = DataReader.readByte(msg);
                    unitStates[row][member] = DataReader.readByte(msg);
                    unitFoodA[row][member] = DataReader.readInt(msg);
                    unitFoodB[row][member] = DataReader.readInt(msg);
                    copyerMemIds[row][member] = DataReader.readByte(msg);
                    copyerRoles[row][member][0] = DataReader.readInt(msg);
                    copyerRoles[row][member][1] = DataReader.readInt(msg);
                }
            }
            setTransitionMode((byte) 1);
            int kind;
            // Result 9 derives the kind from team size and readiness. All members having units,
            // with the count at either limit of getMemberLimits, gives 2; fewer than the minimum
            // with any units gives 1; anything else gives 0. Limits {2, 3} with three ready
            // members give 2, and one member with units gives 1.
            if (battleResult == 9) {
                if (count != 0) {
                    int scan = 0;
                    int anyMembers;
                    while (true) {
                        if (scan >= count) {
                            anyMembers = 0;
                            break;
                        }
                        if (copyerMemberCount[scan] > 0) {
                            anyMembers = 1;
                            break;
                        }
                        scan++;
                    }
                    int check = 0;
                    int allMembers = 0;
                    while (check < count) {
                        if (copyerMemberCount[check] <= 0) {
                            allMembers = 0;
                            break;
                        }
                        check++;
                        allMembers = 1;
                    }
                    if (count == CopyTable.getMemberLimits((short) copyerServer)[1] && allMembers != 0) {
                        kind = 2;
                    } else if (count == CopyTable.getMemberLimits((short) copyerServer)[0] && allMembers != 0) {
                        kind = 2;
                    } else if (count < CopyTable.getMemberLimits((short) copyerServer)[0] && anyMembers != 0) {
                        kind = 1;
                    } else {
                        kind = 0;
                    }
                } else {
                    kind = 0;
                }
            } else if (battleResult == 10) {
                kind = 3;
            } else if (battleResult == 11) {
                kind = 4;
            } else if (battleResult == 0) {
                kind = 5;
            } else {
                kind = 0;
            }
            formationKind = kind;
            // isJoined reports the flag resetAndSend sets; while it is on the game state is set to
            // 69.
            if (isJoined()) {
                GameFlow.setState(69);
            }
            // With no request outstanding and the panel not open, only the detail page
            // (createState 4) is refreshed. After a cmdType 3 refresh only the auto-hide timer is
            // rearmed. All other cases enter the panel for the new kind.
            if (createState != 1 && !isJoined()) {
                if (createState == 4 && !isJoined()) {
                    if (copyIndex2 >= copyerNames.length) {
                        copyIndex2 = 0;
                    }
                    initPanel();
                }
            } else if (getPhase() == 3 && createState != 1) {
                lastActionTime = GameFlow.serverClock() / 1000L;
                autoHideArmed = true;
            } else {
                lastActionTime = GameFlow.serverClock() / 1000L;
                autoHideArmed = true;
                setTransitionMode((byte) 1);
                enterState(kind);
            }
        } else if (GameFlow.getState() == 69 && closeState == 1 && createState == 1) {
            TipDialog.showConfirm(TextRes.get(1186, "di_\u63d0\u793a\u961f\u4f0d\u66f4\u8d25", (String[][]) null));
        }
        setBusy(false);
    }

    static void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    public static boolean isVisible() {
        return clicked;
    }

    public static int pollState() {
        // An open dialog takes the whole frame and is closed as soon as it returns a result; the level
        // scripts' wait box (state 12) is polled by pollResourceDownload itself.
        if (TipDialog.tipShowing && nextState != 12) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else if (closeState == 0) {
            // For closeState 0 a 0 from the list pages is returned; every other path of pollState
            // returns -1.
            int result = runStateMachine();
            if (result == 0) {
                return result;
            }
        } else {
            if (closeState == 4) {
                return updateState();
            }
            if (closeState == 1) {
                return updateState2();
            }
            // closeState 5 plays the end scene, then reports the battle (action 2) and waits in
            // step 2. When the wait box closes, a timeout (text 1129) leads to the continue prompt
            // of step 1, where 0 reports again and 1 returns to the city; any other text refreshes
            // the team state.
            if (closeState == 5) {
                if (loginStep == 0) {
                    CartonScene.tickScene();
                    if (CartonScene.takePendingReset()) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setRefreshPending(true);
                    }
                } else if (loginStep == 1) {
                    int choice = TipDialog.pollTimeout();
                    if (choice == 0) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setRefreshPending(true);
                    } else if (choice == 1) {
                        CityScene.updateFrame();
                        GameFlow.setState(6);
                    }
                    TipDialog.dialogActive = false;
                } else if (loginStep == 2) {
                    if (TipDialog.pollTimeout() >= 0) {
                        // A timeout offers to continue the battle, any other answer refreshes the copy
                        if (TipDialog.getText().equals(TextRes.get(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][]) null))) {
                            TipDialog.showPrompt(TextRes.get(1130, "di_\u63d0\u793a\u7ee7\u7eed\u6218\u6597", (String[][]) null), 0);
                            loginStep = 1;
                        } else {
                            TipDialog.showTip(TextRes.get(1131, "di_\u63d0\u793a\u526f\u672c\u66f4\u65b0", (String[][]) null));
                            resetAndSend();
                        }
                    }
                    TipDialog.dialogActive = false;
                } else {
                    CartonScene.tickScene();
                    if (CartonScene.takePendingReset()) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setRefreshPending(true);
                    }
                    TipDialog.dialogActive = false;
                }
                TipDialog.setTipOpen(false);
            }
        }
        return -1;
    }

    // one frame of the team page: createState 1 the team panel, 2 its prompt, 3 the army pick,
    // 4 a member's detail, 5 a role info request
    static int updateState2() {
        if (createState == 1) {
            return handle();
        } else if (createState == 2) {
            // The prompt text shows which question was asked: disband sends 6461 and quit sends
            // the exit request for this team. Either answer returns to the panel.
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
                if (TipDialog.getText().equals(TextRes.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null))) {
                    requestDisband();
                } else if (TipDialog.getText().equals(TextRes.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null))) {
                    requestExitTeam((short) copyerServer, copyerId);
                }
                createState = 1;
            } else if (choice == 1) {
                createState = 1;
            }
        } else if (createState == 3) {
            // The army pick returns to the panel when done (0) or cancelled (-100).
            int n = ExpeditionPanel.tickState();
            if (n == 0 || n == -100) {
                createState = 1;
            }
        } else if (createState == 4) {
            if (updateSelection() == 0) {
                createState = 1;
            }
        } else if (createState == 5) {
            // Role info: 0, or an action finished by processKingAction, returns to the detail
            // page; -1 clears the pending flag.
            int n = AllianceScreen.getPendingState();
            if (n == 0) {
                createState = 4;
            } else if (n == -1) {
                AllianceScreen.clearPendingFlag();
            } else if (n == 1 && AllianceScreen.processKingAction() == 0) {
                createState = 4;
            }
        }
        return -1;
    }

    static void runState() {
        if (createState == 1 || createState == 2) {
            drawGroupPanel();
            // the prompt of createState 2 (leave, disband), polled by updateState2
            if (createState == 2) {
                TipDialog.drawTipBox();
            }
        } else if (createState == 3) {
            ExpeditionPanel.drawCountry();
        } else if (createState == 4) {
            drawPanel();
        } else if (createState == 5) {
            AllianceScreen.renderKingState();
        }
    }

    /**
     * Step 0 opens the result panel (difficulty 1, mode 2) and step 1 the box pick (difficulty 2);
     * other steps change nothing.
     */
    static void advanceStep(byte step) {
        if (step == 0) {
            difficulty = 1;
            setReturnScreen((byte) 2);
            layoutChoicePanel();
        } else if (step == 1) {
            initBoxes();
            difficulty = 2;
        }
    }

    static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Success requests the team state with cmdType 2, which makes loadGroupData open the team-list
     * page; failure shows the server text.
     */
    public static void showCopyerError(String msg) {
        byte result = DataReader.readByte(msg);
        String text = DataReader.readString(msg);
        if (result == 0) {
            resetAndSend();
            setCmdType((byte) 2);
        } else {
            TipDialog.showConfirm(text);
        }
    }

    /**
     * Drawing step run each frame after pollState. It repaints the background when copyPending or
     * backgroundPending is set, draws the page for closeState, and draws any open dialog on top.
     */
    public static void update() {
        UiState.flushBuffer();
        // The background region is drawn only on platform type 1, in screen state 0, while
        // flagDirty is off.
        if (!flagDirty && UiState.getScreenState() == 0 && Platform.getType() == 1) {
            UiState.drawBackgroundRegion(UiState.backgroundPositions[2][0], UiState.backgroundPositions[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
        }
        // With closeState 1, copyPending redraws the city or map behind the team panel, draws the
        // panel, copies it into copyImgKey and lays an overlay over the screen. Both flags are
        // then cleared so this runs once.
        if (copyPending) {
            if (closeState == 1) {
                if (UiState.getScreenState() != 1) {
                    GraphicsFacade.renderImage(copyImgKey);
                }
                if (Platform.getType() != 3 && Platform.getType() != 3) {
                    if (UiState.getScreenState() != 1) {
                        if (GameFlow.getPreviousState() == 6) {
                            CityScene.updateFrame();
                            CityScene.drawAll();
                        } else {
                            CityMapScene.renderMap();
                            CityMapScene.renderScene();
                        }
                    }
                } else if (GameFlow.getPreviousState() == 6) {
                    CityScene.drawAll();
                } else {
                    CityMapScene.renderScene();
                }
                drawGroupPanel();
                if (UiState.getScreenState() != 1) {
                    GraphicsFacade.renderLayerCanvas();
                    GraphicsFacade.drawImage(copyImgKey, 0, 0, 0, 0);
                }
            }
            GraphicsFacade.drawAlphaRect(0, 20, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            copyPending = false;
            backgroundPending = false;
        }
        if (closeState == 0) {
            paint();
        } else if (closeState == 4) {
            drawState();
        } else if (closeState == 1) {
            // A pending repaint of the team panel rebuilds the same background with a darker
            // overlay before runState draws the panel.
            if (copyPending || backgroundPending) {
                if (UiState.getScreenState() != 1) {
                    GraphicsFacade.renderImage(copyImgKey);
                }
                if (Platform.getType() != 3 && Platform.getType() != 3) {
                    if (UiState.getScreenState() != 1) {
                        if (GameFlow.getPreviousState() == 6) {
                            CityScene.updateFrame();
                            CityScene.drawAll();
                        } else {
                            CityMapScene.renderMap();
                            CityMapScene.renderScene();
                        }
                    }
                } else if (GameFlow.getPreviousState() == 6) {
                    CityScene.drawAll();
                } else {
                    CityMapScene.renderScene();
                }
                if (UiState.getScreenState() != 1) {
                    GraphicsFacade.renderLayerCanvas();
                    GraphicsFacade.drawImage(copyImgKey, 0, 0, 0, 0);
                    GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
                }
                copyPending = false;
                backgroundPending = false;
            }
            runState();
        } else if (closeState == 5) {
            if (loginStep != 2 && loginStep != 1) {
                CartonScene.enterScene();
            } else {
                TipDialog.drawTipBox();
            }
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }
    static boolean waiting;
    static final byte ACTION_CONFIRM = 8;
    static int menuCursor;
    static short[] slotRectA;
    static short[] slotRectB;
    static short[] slotRectC;
    static int panelHeight;
    static int contentX;
    static int contentY;
    static int headerY;
    static int bottomY;
    static int gap;
    static int battleRound;
    public static long[] itemKeys;
    static int[] slotValues;
    static boolean visible;
    static int listButtonWidth = CopyerScreen.cellWidth * 2 + 40;
    static boolean panelEnabled = true;
    static String createComKey = "creategroupcom";
    static String groupInfoKey = "itemlistgrounpinfo";

    /**
     * Builds the command buttons for a list-style team page by groupMode: 0 refresh, disband,
     * return; 1 and 2 open, refresh, disband, return; 3 expedition, refresh, quit, return; 4
     * refresh, quit, return. Then one list row per member.
     */
    static void setupGroupMode(byte mode){
        int removeList = 0;
        groupMode = mode;
        rowHeight = 30;
        String[] spriteKeys = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit"};
        int[] uiNumbers = new int[]{2628, 2586, 2574, 2566, 2547, 2546};
        bottomBtnY = TipDialog.layoutWidth - 15;
        bottomEdge = TipDialog.layoutBottom - 15 - buttonHeight;
        MenuManager.removeList(createComKey, true);
        if(groupMode == 0 ){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[1], TipDialog.layoutX + (TipDialog.layoutWidth - listButtonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
        } else if(groupMode == 1 || groupMode == 2 ){
            TextItemStore.addIconItem(spriteKeys[3], 8, uiNumbers[3], uiNumbers[3], "\u5f00\u542f", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[3], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5 + listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[1], TipDialog.layoutX + 5 + (listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3) * 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        } else if(groupMode == 3 ){
            TextItemStore.addIconItem(spriteKeys[0], 8, uiNumbers[0], uiNumbers[0], "\u51fa\u5f81", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5 + listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[5], TipDialog.layoutX + 5 + (listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3) * 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        } else if(groupMode == 4){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[5], TipDialog.layoutX + 5 + (TipDialog.layoutWidth - listButtonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        }
        ListWidget.remove(createGroupListKey);
        // Rows are four font lines, but any height below 80 becomes 90: fontHeight 16 gives 90,
        // fontHeight 24 gives 96.
        int itemHeight = CopyerScreen.fontHeight * 4;
        if(itemHeight < 80){
            itemHeight = 90;
        }
        int count = CopyerScreen.copyerNames != null ? CopyerScreen.copyerNames.length:removeList;
        short x = (short)(TipDialog.layoutX + 5);
        short y = (short)(TipDialog.layoutCenterY + CopyerScreen.rowHeight + 5 + 5);
        short width = (short)(CopyerScreen.bottomBtnY - 5);
        short height = (short)(CopyerScreen.groupMode == 0 ? CopyerScreen.bottomEdge - CopyerScreen.rowHeight - 5 - 5 : CopyerScreen.bottomEdge - CopyerScreen.rowHeight * 2 - 5 - 5 - 3);
        if(ListWidget.create(createGroupListKey, new short[]{x, y, width, height}) == 0){
            while(removeList < count){
                ListWidget.addRow(createGroupListKey, itemHeight);
                ++removeList;
            }
        }
        CopyerScreen.lastActionTime = GameFlow.serverClock() / 1000L;
        CopyerScreen.autoHideArmed = true;
        // createPhase 1 restores the button cursor and 0 the list cursor.
        if(CopyerScreen.createPhase == 1){
            MenuManager.setCursor(CopyerScreen.createComKey, CopyerScreen.menuCursor);
        }else if(CopyerScreen.createPhase == 0){
            ListWidget.setSelected(CopyerScreen.createGroupListKey, CopyerScreen.listCursor);
        }
    }

    /**
     * Lays out the detail list between the info block and the bottom buttons. There is one row per
     * line in listLines[copyIndex2], so copyIndex2 must index a non-null entry.
     */
    static void layoutCopyerList(int groupIndex){
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        // Rows are three font lines, at least 60 pixels.
        int itemHeight = CopyerScreen.fontHeight * 3;
        if(itemHeight < 60){
            itemHeight = 60;
        }
        ListWidget.remove(CopyerScreen.detailListKey);
        if(ListWidget.create(CopyerScreen.detailListKey, new short[]{(short)(TipDialog.layoutX + 5), (short)(y + 5), (short)(ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 5), (short)(height - 8)}) == 0){
            int itemIndex = 0;
            while(itemIndex < CopyerScreen.listLines[CopyerScreen.copyIndex2].length){
                ListWidget.addRow(CopyerScreen.detailListKey, itemHeight);
                ++itemIndex;
            }
        }
    }

    /**
     * Result byte 0 requests the team state again; anything else shows the server text.
     */
    public static void handleCommand(String str) {
        byte bytea = DataReader.readByte(str);
        String stringa = DataReader.readString(str);
        if(bytea == 0){
            CopyerScreen.resetAndSend();
        } else {
            TipDialog.showConfirm(stringa);
        }
    }

    static void reset(){
    }

    /**
     * Lays out the team panel for formation kind mode: a 221-pixel frame, three member columns and
     * the buttons that kind offers. Here contentHeight holds the width and contentWidth the
     * height, and buttonWidth is set to 50, which every later layout reading it also uses.
     */
    static void setupPanel(byte mode){
        int i = 0;
        CopyerScreen.gap = 1;
        CopyerScreen.groupMode = mode;
        rowHeight = 30;
        // Frame height is 240 - 5 = 235 on screens under 320 high, else 302.
        if(CopyerScreen.isSmallScreen()){
            CopyerScreen.panelHeight = 240;
        }else {
            CopyerScreen.panelHeight = 320;
        }
        contentHeight = 221;
        contentWidth = panelHeight < 320 ? panelHeight - 5 : 302;
        // On a 480-wide screen the frame starts at (480 - 221) / 2 = 129.
        contentX = (240 - CopyerScreen.contentHeight) / 2 + ScreenInfo.getWidth() > 240 ? (ScreenInfo.getWidth() - CopyerScreen.contentHeight) / 2 : 0;
        contentY = (320 - contentWidth) / 2 + ScreenInfo.getHeight() > 320 ? (ScreenInfo.getHeight() - CopyerScreen.contentWidth) / 2 : 0;
        CopyerScreen.headerY = CopyerScreen.contentY + TipDialog.getFrameHeight(9);
        CopyerScreen.bottomY = CopyerScreen.contentY + contentWidth - CopyerScreen.headerY;
        int x = CopyerScreen.contentX + 5;
        int y2 = CopyerScreen.headerY + CopyerScreen.rowHeight * 2 + 10 + 1;
        int width = 0;
        // Column width is (221 - 20 - 2) / 3 = 66 on small screens and (221 - 10 - 2) / 3 = 69
        // otherwise; columns are 1 pixel apart.
        if(CopyerScreen.isSmallScreen()){
            width = (CopyerScreen.contentHeight - 10 - 10 - CopyerScreen.gap * 2) / 3;
        }else {
            width = (CopyerScreen.contentHeight - 10 - CopyerScreen.gap * 2) / 3;
        }
        // Column height is the frame height minus 5.5 rows of 30, plus 5: 302 - 165 + 5 = 142, or
        // 75 on small screens.
        int height = CopyerScreen.contentWidth - CopyerScreen.rowHeight * 11 / 2 + 5;
        slotRectA = new short[]{(short)x, (short)y2, (short)width, (short)height};
        slotRectB = new short[]{(short)(x + width + CopyerScreen.gap), (short)y2, (short)width, (short)height};
        slotRectC = new short[]{(short)(x + width * 2 + CopyerScreen.gap * 2), (short)y2, (short)width, (short)height};
        String[] spriteKeys = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit", "creategroup_join"};
        int[] uiNumbers = new int[]{2628, 2586, 2574, 2566, 2547, 2546, 3776};
        CopyerScreen.bottomBtnY = contentHeight - 15;
        CopyerScreen.bottomEdge = CopyerScreen.bottomY - 15 - CopyerScreen.buttonHeight;
        CopyerScreen.buttonWidth = 50;
        MenuManager.removeList(CopyerScreen.createComKey, true);
        // Kinds 0 and 1 get refresh, disband and return; 2 adds open in front; 3 puts expedition
        // inside the left column, then refresh, quit and return; 4 gets refresh, quit and return;
        // 5 gets join, the refresh key under another label, and return.
        if(CopyerScreen.groupMode == 0 || CopyerScreen.groupMode == 1){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[1], CopyerScreen.contentX + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth) / 2, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
        }else if(CopyerScreen.groupMode == 2){
            TextItemStore.addIconItem(spriteKeys[3], 8, uiNumbers[3], uiNumbers[3], "\u5f00\u542f", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[3], CopyerScreen.contentX + 10, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10 + CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 4) / 3, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[1], CopyerScreen.contentX + 10 + (CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 4) / 3) * 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
        }else if(CopyerScreen.groupMode == 3){
            TextItemStore.addIconItem(spriteKeys[0], 8, uiNumbers[0], uiNumbers[0], "\u51fa\u5f81", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[0], CopyerScreen.contentX + 5 + (width - CopyerScreen.buttonWidth) / 2, slotRectA[1] + slotRectA[3] - CopyerScreen.buttonHeight - 20);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[5], CopyerScreen.contentX + 10 + CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 3) / 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }else if(CopyerScreen.groupMode == 4){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[5], CopyerScreen.contentX + 10 + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth - 20) / 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }else if(CopyerScreen.groupMode == 5){
            TextItemStore.addIconItem(spriteKeys[6], 8, uiNumbers[6], uiNumbers[6], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[6], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth) / 2, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }
        // Kind 5 starts on the first button, createPhase 3 restores menuCursor, phases 1 and 2
        // keep the current cursor, and others start at 0.
        if(CopyerScreen.groupMode == 5){
            MenuManager.setCursor(createComKey, 0);
        }else if(CopyerScreen.createPhase == 3){
            MenuManager.setCursor(CopyerScreen.createComKey, CopyerScreen.menuCursor);
        }else if(CopyerScreen.createPhase != 1 && CopyerScreen.createPhase != 2){
            MenuManager.setCursor(CopyerScreen.createComKey, 0);
        }
        CopyerScreen.lastActionTime = GameFlow.serverClock() / 1000L;
        CopyerScreen.autoHideArmed = true;
        // On small screens only, one list spans all three columns (3 * width + 6 pixels). Row
        // height is the image height of model 0, and copyerMemberCount must be non-null. There are
        // copyerMemberCount[index] + 1 rows, where index comes from TipDialog.indexOfMax; an entry of 5
        // gives 6 rows.
        if(CopyerScreen.isSmallScreen()){
            int sh = ResHub.getImageHeight(UnitTable.getIconId(0), 0);
            int index = TipDialog.indexOfMax(CopyerScreen.copyerMemberCount);
            ListWidget.remove(CopyerScreen.groupInfoKey);
            ListWidget.create(CopyerScreen.groupInfoKey, new short[]{(short)(CopyerScreen.slotRectA[0] + 5), (short)(CopyerScreen.slotRectA[1] + UiState.fontHeight), (short)(width * 3 + 6), (short)(CopyerScreen.slotRectA[3] - UiState.fontHeight)});
            while(i < CopyerScreen.copyerMemberCount[index] + 1){
                ListWidget.addRow(CopyerScreen.groupInfoKey, sh);
                ++i;
            }
        }
    }

    public static void setCursorPos(int i) {
        CopyerScreen.cursorPos = (short)i;
    }

    /**
     * Parses the record reply: a short status, then for 0 or more a count and, per record, a key,
     * name, description, clear time and replay value. A status of -1 ends the wait with no
     * records; once itemNames is set, updateCopyerInput lays the list out.
     */
    public static void loadItemList(String str) {
        byte b2 = 0;
        short n = DataReader.readShort(str);
        if(n >= 0){
            byte by = DataReader.readByte(str);
            CopyerScreen.itemKeys = new long[by];
            CopyerScreen.itemNames = new String[by];
            CopyerScreen.itemDescs = new String[by];
            CopyerScreen.clearTimes = new long[by];
            CopyerScreen.itemValuesB = new long[by];
            b2 = 0;
            while(b2 < by){
                CopyerScreen.itemKeys[b2] = DataReader.readLong(str);
                CopyerScreen.itemNames[b2] = DataReader.readString(str);
                CopyerScreen.itemDescs[b2] = DataReader.readString(str);
                CopyerScreen.clearTimes[b2] = DataReader.readLong(str);
                CopyerScreen.itemValuesB[b2] = DataReader.readLong(str);
                ++b2;
            }
        } else if(n == -1){
            CopyerScreen.dataPending = false;
        }
    }

    static void clearState(){
    }

    public static void setBattleResult(byte by) {
        CopyerScreen.battleResult = by;
    }

    public static void setPendingItem(int n) {
        CopyerScreen.pendingItem = (short)n;
    }

    /**
     * Parses the battle reply; results 1 and 2 carry the battle id, level, map and round. Inside
     * the copy screens it either plays the map's end scene (closeState 5) or reports the battle
     * with action 2, and other results show text 1187 there. The request flag is cleared on every
     * path.
     */
    public static void handleBattleReply(String str) {
        TipDialog.setTipOpen(false);
        CopyerScreen.battleResult = DataReader.readByte(str);
        if(CopyerScreen.battleResult == 1 || CopyerScreen.battleResult == 2){
            CopyerScreen.battleId = DataReader.readLong(str);
            CopyerScreen.battleLevel = DataReader.readByte(str);
            CopyerScreen.battleMapId = DataReader.readShort(str);
            CopyerScreen.battleRound = DataReader.readInt(str);
            // The battle level becomes the reinforcement quota, and hasStateChanged records this
            // result.
            BattleManager.setReinforceQuota(CopyerScreen.battleLevel);
            CopyerScreen.hasStateChanged();
            if(GameFlow.getState() == 69 ||CopyerScreen.isJoined()){
                if(CopyerScreen.lastResultType != -1){
                    ScriptResourceManager.loadLevelTable();
                    int i = 0;
                    boolean isRei = false;
                    while(i < ScriptResourceManager.levelCount){
                        if(ScriptResourceManager.levelTable[i][0] == CopyerScreen.battleMapId){
                            isRei = true;
                            break;
                        }
                        ++i;
                    }
                    // Same rule as the result panel but on column 2: the end scene plays unless
                    // the macros type is 003, the channel is YueNan or FanTi, or column 2 is 1.
                    if(!GameConfig.getMacrosTypeNum().equals("003") && (!isRei || ScriptResourceManager.levelTable[i][2] != 1) && !GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi")){
                        GameFlow.setState(69);
                        CopyerScreen.closeState = 5;
                        CopyerScreen.loginStep = (byte)0;
                        MainMenu2.setInitialized(true);
                        CartonScene.loadStage(CopyTable.getEndScene(CopyerScreen.battleMapId));
                        CopyerScreen.flagDirty = true;
                        CartonScene.setExitCode(-1);
                        ScriptResourceManager.updateLevelTable(CopyerScreen.battleMapId, ScriptResourceManager.levelTable, 2, ScriptResourceManager.levelCount);
                    } else {
                        MilitaryScreen.submitAction(CopyerScreen.battleId, 2);
                        CopyerScreen.setRefreshPending(true);
                    }
                } else {
                    GameFlow.setPreviousState(69);
                    MilitaryScreen.submitAction(CopyerScreen.battleId, 2);
                    CopyerScreen.setRefreshPending(true);
                }
            }
        }else if(GameFlow.getState() == 69 ||CopyerScreen.isJoined()){
			TipDialog.showConfirm(TextRes.get(1187, "di_\u63d0\u793a\u526f\u6218\u7ed3\u675f", (String[][])null));
		}
        CopyerScreen.setClosing(false);
    }

    public static void setRoleType(int n) {
        CopyerScreen.roleType = (byte)n;
    }

    /**
     * Rebuilds the chapter list (nextState 1, with a background repaint) or the copy strip
     * (nextState 2) on return to this screen.
     */
    static void resumeState(){
        if(nextState == 1){
            setScreenMode((byte)0);
            CopyerScreen.copyPending = true;
        } else if(nextState == 2){
            CopyerScreen.setupChapterButtons();
        }
    }

    public static void setCmdType(byte by) {
        CopyerScreen.cmdType = by;
    }

    /**
     * Parses the battle detail reply into the fields the result panel and the box pick read;
     * boxPhase 2 lets a waiting box pick continue. A lost battle opens the result panel at once; a
     * failed reply requests the team state again and shows text 1188.
     */
    public static void handleRoleInfo(String str) {
        TipDialog.setTipOpen(false);
        boxPhase = 2;
        TipDialog.disableGlass();
        if(DataReader.readByte(str) == 0){
            CopyerScreen.lastStageId = DataReader.readShort(str);
            CopyerScreen.hpLost = DataReader.readInt(str);
            CopyerScreen.enemyHpLost = DataReader.readInt(str);
            CopyerScreen.elapsedMillis = DataReader.readLong(str);
            CopyerScreen.commentCount = DataReader.readByte(str);
            resultHeader = DataReader.readString(str);
            boolean firstFlag = DataReader.readBoolean(str);
            CopyerScreen.firstClear = firstFlag;
            // firstClearReward, chosenBoxes and awardNames are only overwritten when their flag is
            // set. Otherwise they keep the values from an earlier reply.
            if(firstFlag){
                firstClearReward = DataReader.readString(str);
            }
            boolean bl = DataReader.readBoolean(str);
            if(bl){
                int n = DataReader.readByte(str);
                chosenBoxes = new byte[n];
                for (int i = 0; i < n; i++){
                    chosenBoxes[i] = DataReader.readByte(str);
                }
                int n2 = DataReader.readByte(str);
                awardNames = new String[n2];
                for (int i = 0; i < n2; i++){
                    awardNames[i] = DataReader.readString(str);
                }
            }
            if(CopyerScreen.battleResult == 3){
                GameFlow.setState(69);
                CopyerScreen.setTransitionMode((byte)4);
                CopyerScreen.advanceStep((byte)0);
            }
        }else {
            CopyerScreen.resetAndSend();
            TipDialog.showWaiting(TextRes.get(1188, "di_\u63d0\u793a\u91cd\u65b0\u5237\u526f", (String[][])null));
        }
    }

    // Advances the screen's state machine by one step.
    static int runStateMachine(){
        // When an input step returns 0 the page goes back one level: strip to list, choice to
        // strip, team list to choice, create list to team list, options to create list. The
        // chapter list's return and a cancelled attack pick (-100 in state 7) return 0; other
        // paths end at -1.
        int n2 = 0;
        if(nextState == 1){
            n2 = CopyerScreen.handleListInput();
            if(n2 == 0){
                return n2;
            }
        } else if(nextState == 2){
            if(CopyerScreen.handleChapterInput() == 0){
                nextState = 1;
                CopyerScreen.setScreenMode((byte)0);
            }
        } else if(nextState == 3){
            n2 = CopyerScreen.updateChoiceInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 2;
            CopyerScreen.setupChapterButtons();
            CopyerScreen.scrollTo(currentPage);
        } else if(nextState == 4){
            n2 = CopyerScreen.handleCopyerMenuInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 3;
            CopyerScreen.layoutChoicePanel();
        } else if(nextState == 5){
            n2 = CopyerScreen.handleListInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 4;
            CopyerScreen.initCopyerMenu();
        } else if(nextState == 6){
            n2 = CopyerScreen.handleGroupSetInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 5;
            CopyerScreen.setScreenMode((byte)1);
        } else if(nextState == 7){
            int n = ExpeditionPanel.tickState();
            if(n == 0){
                nextState = 3;
                CopyerScreen.layoutChoicePanel();
            } else if(n == -100){
                return n2;
            }
        } else if(nextState == 8){
            if(UiState.pollConfirmInput() == 0){
                nextState = 1;
                // a click left pending by the text's back key (pollConfirmInput marks the timer) is not the list's
                TipDialog.resetTimer();
                CopyerScreen.setScreenMode((byte)0);
            }
        } else if(nextState == 16){
            if(UiState.pollConfirmInput() == 0){
                nextState = 4;
                // a click left pending by the text's back key (pollConfirmInput marks the timer) is not the menu's
                TipDialog.resetTimer();
                CopyerScreen.initCopyerMenu();
            }
        } else if(nextState == 9){
            if(CopyerScreen.updateCopyerInput() == 0){
                nextState = 3;
                CopyerScreen.layoutChoicePanel();
            }
        } else if(nextState == 10){
            n2 = CopyerScreen.handleStatePopup();
            if(n2 != 0){
                return n2;
            }
            nextState = 9;
        } else if(nextState == 11){
            // When the intro scene asks for a reset, the choice panel opens in mode 0 or 1.
            CartonScene.tickScene();
            if(CartonScene.takePendingReset()){
                if(CopyTable.isSelectable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage])){
                    CopyerScreen.setReturnScreen((byte)0);
                } else {
                    CopyerScreen.setReturnScreen((byte)1);
                }
                CopyerScreen.layoutChoicePanel();
                nextState = 3;
            }
        } else if(nextState == 12){
            int n3 = ScriptResourceManager.pollResourceDownload();
            if(n3 == 0 || n3 == 1 || n3 == 2 || n3 == 3){
                // the wait box closes; a timeout keeps its notice
                TipDialog.setTipOpen(n3 == 3);
                ScriptResourceManager.loadLevelTable();
                int i = 0;
                boolean isRei = false;
                while(i < ScriptResourceManager.levelCount){
                    if(ScriptResourceManager.levelTable[i][0] == CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage]){
                        isRei = true;
                        break;
                    }
                    ++i;
                }
                if(!GameConfig.getMacrosTypeNum().equals("003") && (!isRei || ScriptResourceManager.levelTable[i][1] != 1) && !GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi")){
                    nextState = 11;
                    MainMenu2.setInitialized(true);
                    CartonScene.loadStage(CopyTable.getIntroScene(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage]));
                    CopyerScreen.flagDirty = true;
                    CartonScene.setExitCode(-1);
                    ScriptResourceManager.updateLevelTable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage], ScriptResourceManager.levelTable, 1, ScriptResourceManager.levelCount);
                    return -1;
                }
                if(CopyTable.isSelectable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage])){
                    CopyerScreen.setReturnScreen((byte)0);
                } else {
                    CopyerScreen.setReturnScreen((byte)1);
                }
                CopyerScreen.layoutChoicePanel();
                nextState = 3;
                return -1;
            }
            if(n3 == 3){
                nextState = 2;
            }
        } else if(nextState == 13){
            // The team-creation army pick returns to the create-team list when done or cancelled.
            int n4 = ExpeditionPanel.tickState();
            if(n4 != 0 && n4 != -100){
                if(n4 == -100){
                    return n2;
                }
            } else {
                nextState = 5;
                CopyerScreen.setScreenMode((byte)1);
            }
        } else if(nextState == 14){
            // Join prompt: 0 sends the join request for the team under cursorCol and waits on the
            // team-list page; 1 sets nextState 4 and rebuilds the choice panel.
            int n5 = TipDialog.pollTimeout();
            if(n5 == 0){
                nextState = 4;
                TipDialog.showWaiting(TextRes.get(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", (String[][])null));
                CopyerScreen.requestJoinTeam(CopyerScreen.cardIds[CopyerScreen.cardIndex], CopyerScreen.groupMembers[CopyerScreen.cardIndex][CopyerScreen.cursorCol]);
            } else if(n5 == 1){
                nextState = 4;
                CopyerScreen.layoutChoicePanel();
            }
        } else if(nextState == 15){
            // Role info: 0, or an action finished by processKingAction, returns to the record
            // page; -1 clears the pending flag.
            int n6 = AllianceScreen.getPendingState();
            if(n6 == 0){
                nextState = 9;
                CopyerScreen.openReturnPanel();
            } else if(n6 == -1){
                AllianceScreen.clearPendingFlag();
            } else if(n6 == 1 && AllianceScreen.processKingAction() == 0){
                nextState = 9;
                CopyerScreen.openReturnPanel();
            }
        } else if(nextState == 17){
            // Shop prompt: 0 opens the shop for the first item that is short, 1 returns to the
            // team list.
            int n7 = TipDialog.pollTimeout();
            if(n7 == 0){
                FiefPanel.setNetGoods(CopyerScreen.findReadyCopy(CopyerScreen.cardIds[CopyerScreen.cardIndex]));
                FiefPanel.setTabStatus(1);
                nextState = 18;
            } else if(n7 == 1){
                nextState = 4;
            }
        } else if(nextState == 18){
            // Shop results 0 and 1 return to the team-list page.
            n2 = FiefPanel.runShop();
            if(n2 != 0 && n2 != 1){
                return n2;
            }
            nextState = 4;
            CopyerScreen.layoutChoicePanel();
        } else if(nextState == 19){
            n2 = CopyerScreen.tryUseItem();
            if(n2 != 0){
                return n2;
            }
            nextState = 3;
            CopyerScreen.layoutChoicePanel();
        }
        return -1;
    }
    static final byte GAP = 5;
    static int sw = ScreenInfo.getWidth();
    static int sh = ScreenInfo.getHeight();
    static int FONTH = GraphicsFacade.getFontHeight();
    static int btY2 = TipDialog.layoutWidth - 15;
    static int OK_BT_WIDTH = marginX * 2 + 40;
    static int R_UNLOCK_WIDTH = marginX * 2 + 60;
    static int btH = TipDialog.getFrameHeight(8);
    static boolean needsInit = true;
    static byte level;
    static final byte PAGE_COPY_LIST = 0;
    static final byte PAGE_CHAPTER = 1;
    static final byte PAGE_CONFIRM = 2;
    static final byte PAGE_GROUP = 3;
    static final byte PAGE_NET = 4;
    static short itemId;
    static int memberCount;
    static short[] leftBounds;
    static short[] altSelectArea;
    static int cellX;
    static int cellY;
    static int panelWidth;
    static int listMode;
    static int auxCounter;
    static boolean inputLocked;
    static boolean redrawNeeded;
    static int scrollOffset;
    static boolean pendingFlag = false;

    public static void requestFbResultInfo(int i) {
        DataReader.begin("reqFBResultInfo");
        DataReader.writeByte("reqFBResultInfo", (byte) i);
        byte[] data = DataReader.toBytes("reqFBResultInfo");
        DataReader.release("reqFBResultInfo");
        PacketQueue.add((short) 6462, data);
    }

    // true when the text ends with a fullwidth-bracketed tag and the part before the last
    // opening bracket is the player's own name
    public static boolean isSelfName(String s) {
        boolean z = false;
        if (s.endsWith("\uff1e")) {
            String reversed = "";
            for (int i = s.length() - 1; i >= 0; i--) {
                reversed = reversed + s.substring(i, i + 1);
            }
            // Example with a 6-character text "AB" + opening bracket + "CD" + closing bracket: the
            // bracket is at index 3 of the reversed text, so i is 3, and copying stops before
            // index 2, giving "AB".
            int i = s.length() - reversed.indexOf("\uff1c");
            String name = "";
            for (int i1 = 0; i1 < s.length() - 1 && i1 != i - 1; i1++) {
                name = name + s.substring(i1, i1 + 1);
            }
            if (name.equals(Role.getName())) {
                z = true;
            }
        }
        return z;
    }

    // draws the screen that belongs to the current state
    static void paint() {
        if (nextState == 1) {
            drawList();
        } else if (nextState == 2) {
            drawCopyInfo();
        } else if (nextState == 3) {
            drawResultPanel();
        } else if (nextState == 4) {
            drawCopyerMenu();
        } else if (nextState == 5) {
            drawList();
        } else if (nextState == 6) {
            drawGroupSetMenu();
        } else if (nextState == 7) {
            ExpeditionPanel.drawCountry();
        } else if (nextState == 8) {
            UiState.drawPrompt();
        } else if (nextState == 16) {
            UiState.drawPrompt();
        } else if (nextState == 9) {
            drawCopyerList();
        } else if (nextState == 10) {
            drawCopyerList();
            hideStatePopup();
        } else if (nextState == 11) {
            CartonScene.enterScene();
        } else if (nextState == 12) {
            ScriptResourceManager.drawDownloadTip();
        } else if (nextState == 13) {
            ExpeditionPanel.drawCountry();
        } else if (nextState == 14) {
            TipDialog.drawTipBox();
        } else if (nextState == 15) {
            AllianceScreen.renderKingState();
        } else if (nextState == 17) {
            TipDialog.drawTipBox();
        } else if (nextState == 18) {
            FiefPanel.drawShop();
        } else if (nextState == 19) {
            refreshStatus();
        }
    }

    static boolean isPending() {
        return pendingFlag;
    }

    // checks the item needed for the copy, then sends the start request and waits for its result
    static int tryUseItem(){
            if (level == 1) {
                int i = TipDialog.pollTimeout();
                if (i == 0) {
                    // Answer 0: if an item is short the choice panel returns with text 1151;
                    // otherwise the solo fight starts.
                    short cn = findReadyCopy(itemId);
                    if (cn >= 0) {
                        nextState = 3;
                        layoutChoicePanel();
                        TipDialog.showConfirm(
                                TextRes.get(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3"
                                        , new String[][]{
                                                {"\u9053\u5177\u540d", ItemConfig.getName(cn)}
                                        }));
                        return -1;
                    }else{
                        FamousGeneralPanel.frameTick = CityData.getCityId(0);
                        // Level 2 is set before the request is sent, so the next tick waits on
                        // ExpeditionPanel.tickState instead of asking again.
                        level = 2;
                        setReady(true);
                        ExpeditionPanel.startRecordFight(null, 14, packKey(itemId, 4, 0, -1L),
                                TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a" + CopyTable.getName(itemId) + "\u300b");
                        return -1;
                    }
                }
                if(i == 1){
                    return 0;
                }
            }else if(level == 2){
                int r2 = ExpeditionPanel.tickState();
                switch (r2){
                    case 0:
                    case -100:
                        return 0;
                }
            }
        return -1;
    }

    static void refreshStatus(){
            if(level == 1) {
                drawResultPanel();
                TipDialog.drawTipBox();
            }else if(level == 2){
                ExpeditionPanel.drawCountry();
            }
    }

    /**
     * Creates the list-page list: one row per chapter in viewMode 0, one per team copy (a single
     * copy) in viewMode 1. Rows are three font lines, at least 60 pixels.
     */
    static void initListLayout() {
        int rowHeight = 60;
        int fontRows = FONTH * 3;
        if (fontRows >= 60) {
            rowHeight = fontRows;
        }
        short[] bounds = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rowHeight2 + 5), (short) (viewMode == 0 ? btY2 + 5 : btY2), (short) (bottomEdge - rowHeight2 - 5)};
        if (ListWidget.create(unitListKey, bounds) == 0) {
            for (int row = 0; row < (viewMode == 0 ? groupIds.length : getMemberIds(itemIds[stageIndex][currentPage]).length); row++) {
                ListWidget.addRow(unitListKey, rowHeight);
            }
        }
        ListWidget.setSelected(unitListKey, 0);
    }

    /**
     * One frame of the list page; memberCount 0 is the list and 1 the buttons. Returns 0 for the
     * return button and -1 otherwise.
     */
    static int handleListInput() {
        int ret = 0;
        boolean back = false;
        if (viewMode == 0 && copyNames != null) {
            if (dirty) {
                dirty = false;
                initListLayout();
            }
        }
        String keyStr = unitListKey;
        int state = TipDialog.checkTimer();
        if (viewMode == 0) {
            stageIndex = ListWidget.getSelected(keyStr);
        } else if (viewMode == 1) {
            groupIndex = ListWidget.getSelected(keyStr);
        }
        byte cursor = MenuManager.getCursor(keyStr);
        if(state == 0) {
            if(memberCount == 1) {
                if(MenuManager.getCursor(keyStr) == 0&&ViewBridge.isKeyDown(1)){
                    memberCount = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(262144)){
                memberCount = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(keyStr, MenuManager.findFreeLine(keyStr)-1);
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.isKeyDown(131072)){
                memberCount = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(keyStr, 0);
                ViewBridge.resetInput();
                return -1;
            }
            String s = MenuManager.pollLine(keyStr, memberCount == 1 ? 3 : 2);
            if (s.endsWith("2")) {
                // a tapped button has the focus, and acts as the one tapped (its cursor read above was the old one),
                // as the team panel's tapped command does
                memberCount = 1;
                cursor = MenuManager.getCursor(keyStr);
                back = true;
                ViewBridge.resetInput();
            } else if (s.endsWith("1")) {
                memberCount = 1;
                ViewBridge.resetInput();
                return -1;
            }
            if(ListWidget.getCount(keyStr) > 0 || memberCount != 0){
                int r = ListWidget.update(keyStr, memberCount == 0 ? 3 : 2);
                if (r == ListWidget.getCount(keyStr)&&memberCount == 0) {
                    memberCount = 1;
                    ViewBridge.resetInput();
                } else if (r <= -100) {
                    memberCount = 0;
                } else if (r >= 10000) {
                    memberCount = 0;
                    back = true;
                    ViewBridge.resetInput();
                }
            }else{
                memberCount = 1;
            }
        }
        if (dirty) {
            TipDialog.enableGlass();
        }
        if(state == 2 ||(back == true)) {
            if(viewMode == 0){
                // Entering a chapter opens the strip at the copy before the first locked one, or
                // at the last copy when all are open. Unlock flags {true, true, false, false} give
                // page 1; four open copies give page 3.
                if(memberCount == 0) {
                    if (chapterUnlocked[stageIndex]) {
                        int ti = 0;
                        for (ti = 0; ti < itemUnlocked[stageIndex].length; ti++) {
                            if(itemUnlocked[stageIndex][ti]==false){
                                back = true;
                                break;
                            }
                        }
                        if(itemUnlocked[stageIndex].length <= 0){
                            TipDialog.showConfirm(TextRes.get(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", (String[][]) null));
                            return -1;
                        }
                        setTransitionMode((byte) 0);
                        currentPage = back == true ? (ti > 0 ? ti - 1 : 0) : (itemUnlocked[stageIndex].length > 0 ? (itemUnlocked[stageIndex].length - 1) : 0);
                        setupChapterButtons();
                        scrollTo(back == true ? (ti > 0 ? ti - 1 : 0) : (itemUnlocked[stageIndex].length > 0 ? (itemUnlocked[stageIndex].length - 1) : 0));
                        nextState = 2;
                        return -1;
                    } else {
                        TipDialog.showConfirm(TextRes.get(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", (String[][]) null));
                    }
                }else if(memberCount == 1){
                    // The description button shows stored message 10 as a text page (nextState 8),
                    // or requests it with sendUseItem(10) when it is absent.
                    if(cursor == 0){
                        if (UiState.pendingMessages != null && UiState.pendingMessages[10] != null) {
                            nextState = 8;
                            UiState.showPrompt(UiState.pendingMessages[10], (short)3706, null, 0);
                        } else {
                            TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                            UiState.sendUseItem((byte)10);
                        }
                        return -1;
                    }else if(cursor == 1){
                        return ret;
                    }
                }
            }else if(viewMode == 1) {
                if(memberCount == 0){
                    restoreAccountChoices();
                    nextState = 6;
                    layoutGroupSetMenu();
                }else if(memberCount == 1) {
                    if (cursor == 0) {
                        if (UiState.pendingMessages != null && UiState.pendingMessages[11] != null) {
                            nextState = 16;
                            UiState.showPrompt(UiState.pendingMessages[11], (short)3706, null, 0);
                        } else {
                            TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                            UiState.sendUseItem((byte)11);
                        }
                        return -1;
                    } else if (cursor == 1) {
                        return ret;
                    }
                }
            }
        }
            return -1;
    }

    /**
     * Draws the list page: caption by viewMode, buttons, an optional title row, and each visible
     * row through drawBoxSlot (chapters) or drawConsumeItem (copies). An empty list shows the
     * request text while copyNames is null, else the empty-list text.
     */
    static void drawList(){
        boolean empty = copyNames == null;
        if(viewMode == 0) {
            UiState.drawCaptionCode((short) 3735);
        }else{
            UiState.drawCaptionCode((short)3714);
        }
        MenuManager.drawList(unitListKey, memberCount == 1, false);
        short[] r = new short[]{
                (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + rowHeight2 + 5), (short)(viewMode == 0 ? btY2 + 5 : btY2), (short)(bottomEdge - rowHeight2 - 5)
        };
        int hitBarX = r[0];
        int hitBarY = r[1];
        int hitBarW = r[2] - 5;
        int hitBarH = r[3];
        if(viewMode == 1){
            TipDialog.drawPanel9(5, hitBarX, (int)(hitBarY - rowHeight2 - 3), hitBarW + 5, rowHeight2);
            String ttl = TextRes.get(1135, "di_\u521b\u5efa\u7ec4\u961f", (String[][]) null);

            TipDialog.drawTextLine(ttl,
                    (hitBarW + 10 - GraphicsFacade.stringWidth(ttl)) / 2 + hitBarX,
                    (int)(hitBarY - rowHeight2 - 3) + (rowHeight2 - FONTH) / 2,
                    0, colorTable[colorIndex]);
        }
        if (ListWidget.getCount(unitListKey)>0) {
            int pw2 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(unitListKey, hitBarX + hitBarW, hitBarY, hitBarH);
            int drawCount = ListWidget.getBounds(unitListKey)[5] / ListWidget.getCount(unitListKey);
            int scrollerY = ListWidget.getBounds(unitListKey)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(hitBarX, hitBarY - 3, hitBarW, hitBarH);
            drawCount -= 3;
            for (int i = 0; i < ListWidget.getCount(unitListKey); i++) {
                int t = ListWidget.getItemY(unitListKey, i);
                if (t + drawCount - scrollerY > 0 && t - scrollerY <= hitBarH) {
                    int bx = 5;
                    int by = t;
                    int bw = hitBarW - 10;
                    int bh = drawCount;
                    boolean currentSel = ListWidget.getSelected(unitListKey) == i && memberCount == 0;
                    TipDialog.drawPanel9(bx, hitBarX, hitBarY + by - scrollerY, bw, bh);
                    if(viewMode == 0){
                        drawBoxSlot(i, hitBarX + bx, hitBarY + by - scrollerY, hitBarW, bh);
                    }else if(viewMode == 1){
                        drawConsumeItem(i, hitBarX - bx + 3, hitBarY + by - scrollerY, hitBarW, bh);
                    }
                    if (currentSel) {
                        TipDialog.drawPanel9(3, hitBarX - bx + 3, hitBarY + t - 3 - scrollerY, bw + 4, bh + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] dr = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rowHeight2 + 5), (short)(viewMode == 0 ? btY2 + 5 : btY2), (short)(bottomEdge - rowHeight2 - 5)};
            TipDialog.drawPanel9(5, dr[0], dr[1], dr[2] - 5, dr[3]);
            TipDialog.drawShadowText(empty?TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null):
                    TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), dr[0] + 5, dr[1] + 10, 8321219, 0, 0);
        }
    }

    // builds the enter/return buttons and the strip of selectable copies of the current chapter
    static void setupChapterButtons() {
        scrollOffset = 0;
        MenuManager.removeList(chooseComKey, true);
        TextItemStore.addIconItem("chooseenter", 8, 3736, 3736, "\u8fdb\u5165\u5173\u5361", R_UNLOCK_WIDTH);
        TextItemStore.addIconItem("choosereturn", 8, 2547, 2547, "", OK_BT_WIDTH);
        if (MenuManager.addList(chooseComKey) == 0) {
            MenuManager.addPositionedLine(chooseComKey, "chooseenter", TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - btH);
            MenuManager.addPositionedLine(chooseComKey, "choosereturn", TipDialog.layoutX + TipDialog.layoutWidth - 5 - OK_BT_WIDTH, TipDialog.layoutY + TipDialog.layoutHeight - 5 - btH);
        }
        String[] names = new String[itemIds[stageIndex].length];
        for (int i = 0; i < itemIds[stageIndex].length; i++) {
            names[i] = "sel" + i;
        }
        MenuManager.removeList(chooseSelKey, true);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        panelWidth = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        short iconId = TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][0]), 0);
        int cellH = ResHub.getImageHeight(iconId, 0);
        int cellW = ResHub.getImageWidth(iconId, 0);
        int arrowW = ResHub.getImageWidth(1644, 2);
        int arrowH = ResHub.getImageHeight(1644, 2);
        listWidth = panelWidth + left - 5 - arrowW - (left + 5 + arrowW);
        // Cells that fit across the strip, with the leftover split on both sides: listWidth 200
        // and 40-pixel cells give 4 cells of 46 and an 8-pixel margin.
        int visible = listWidth / (cellW + 6);
        // cellX is where the highlight for currentPage sits before scrollOffset is added.
        cellX = left + 5 + arrowW + 3 + currentPage * (cellW + 6) + (listWidth - (cellW + 6) * visible) / 2 - 3;
        cellY = RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top - 3;
        leftBounds = new short[]{(short) (left + 5), (short) (RandomUtil.absValue(rowHeight3 - arrowH) / 2 + top + 3), (short) arrowW, (short) arrowH};
        altSelectArea = new short[]{(short) (panelWidth + left - 5 - arrowW), (short) (RandomUtil.absValue(rowHeight3 - arrowH) / 2 + top + 3), (short) arrowW, (short) arrowH};
        for (int i = 0; i < names.length; i++) {
            TextItemStore.addTextItem(names[i], cellW, cellH);
            if (MenuManager.addList(chooseSelKey) == 0) {
                MenuManager.addPositionedLine(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            } else if (left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + scrollOffset >= left + arrowW + 5
                    && left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + scrollOffset + (cellW + 3) <= panelWidth + left - 5 - arrowW) {
                MenuManager.addPositionedLine(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            } else {
                // cells outside the visible strip are moved off screen
                MenuManager.addPositionedLine(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + sw,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            }
        }
        MenuManager.setCursor(chooseSelKey, 0);
        listMode = 0;
        copyInitAnim();
    }

    /**
     * One frame of the copy strip page. Returns 0 for the return button. Confirming an unlocked
     * copy on the strip, or the enter button, opens it through openChapter.
     */
    static int handleChapterInput() {
        int ret = 0;
        int nextNeed = 3;
        boolean back = false;
        int state = TipDialog.checkTimer();
        int startY = (TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 +10);
        // Visible height of the description below the strip and its label.
        int realHeight = (TipDialog.layoutY + TipDialog.layoutHeight-4 - btH -5) - startY - rowHeight3 * 2 - 5 - FONTH;
        if (state == 0) {
            if (ViewBridge.pressKey(1, leftBounds[0], leftBounds[1], leftBounds[2], leftBounds[3])) {
                copySelectItem();
                ViewBridge.resetInput();
            }else if(ViewBridge.pressKey(1, altSelectArea[0], altSelectArea[1], altSelectArea[2], altSelectArea[3])){
                copyAdd();
                ViewBridge.resetInput();
            }
            // listMode 0 is the copy strip, 1 is the scrollable info panel and 2 is the button
            // row. Mode 1 is only entered when lyScrollY exceeds realHeight, meaning the details do
            // not fit.
            if (listMode == 0) {
                if (ViewBridge.isKeyDown(2)) {
                    if(lyScrollY>realHeight){
                        listMode = 1;
                    }else {
                        listMode = 2;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(1)) {
                    ViewBridge.resetInput();
                }
            } else if(listMode == 2) {
                if (MenuManager.getCursor(chooseComKey) == 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if(lyScrollY>realHeight){
                            listMode = 1;
                        }else {
                            listMode = 0;
                        }
                        ViewBridge.resetInput();
                    }
                }
            }
            if (ViewBridge.isKeyDown(4)){
                listMode = 0;
                copySelectItem();
                ViewBridge.resetInput();
            }else if (ViewBridge.isKeyDown(8)){
                listMode = 0;
                copyAdd();
                ViewBridge.resetInput();
            }else if (ViewBridge.isKeyDown(131072)){
                listMode = 2;
                MenuManager.setCursor(chooseComKey,0);
                back = true;
            } else if (ViewBridge.isKeyDown(262144)){
                listMode = 2;
                MenuManager.setCursor(chooseComKey, 1);
                back = true;
                // the key is cleared, or the copy list this return lands on reads it too and closes
                ViewBridge.resetInput();
            }
            String s = MenuManager.pollLine(chooseComKey, listMode == 2 ? 3 : 2);
            if(s.endsWith("2")){
                // a tapped button has the focus and acts as the one tapped (the tapped return opened the stage)
                listMode = 2;
                state = 2;
            }else if(s.endsWith("1")){
                listMode = 2;
                return -1;
            }
            s = MenuManager.pollLine(chooseSelKey, listMode == 0 ? 3 : 2);
            currentPage = MenuManager.getCursor(chooseSelKey);
            if(s.endsWith("2")){
                state = 2;
            }else if(s.endsWith("1")){
                listMode = 0;
                return -1;
            }
            nextNeed = listMode == 1 ? 3 :2;
            int hoverResult = GaugeRegistry.handleInput(copyInfoKey, nextNeed);
            if(listMode == 1){
                if (hoverResult == 2) {
                    listMode = 2;
                } else if (hoverResult == 1) {
                    listMode = 0;
                }
                ViewBridge.resetInput();
            }
        }
        if(state == 2||back == true) {
            if(listMode == 0){
                if(itemUnlocked[stageIndex][currentPage]) {
                    openChapter();
                }
            }else if(listMode == 2){
                if(MenuManager.getCursor(chooseComKey) == 0 ){
                    if(itemUnlocked[stageIndex][currentPage]) {
                        openChapter();
                    }
                }else if(MenuManager.getCursor(chooseComKey) == 1){
                    return ret;
                }
            }else if(listMode == 1){

            }
        }
        return -1;
    }

    // starts the level script of the selected copy unless it is already prepared or the channel is "003"
    static void openChapter() {
            ScriptResourceManager.loadLevelTable();
            boolean find = false;
            int sIndex = 0;
            for (int i = 0; i < ScriptResourceManager.levelCount; i++) {
                if (ScriptResourceManager.levelTable[i][0] == itemIds[stageIndex][currentPage]) {
                    sIndex = i;
                    find = true;
                    break;
                }
            }
                if (!GameConfig.getMacrosTypeNum().equals("003")&&(!find||ScriptResourceManager.levelTable[sIndex][1] != 1)){
                    String script = "";
                    String[] names = CopyTable.getDetails(itemIds[stageIndex][currentPage]);
                    for (int i = 0;i<names.length;i++){
                        script += names[i];
                        if(i!=names.length-1)
                            script+=",";
                    }
                    // The download time is the smallest dynamicScriptTime seen after each script
                    // check; values 50 then 30 give 30.
                    long time = -1;
                    for (int i = 0;i<names.length;i++){
                        if(ScriptResourceManager.findDynamicScriptIndex(names[i]) == -1)
                            ScriptResourceManager.downloadScript(names[i]);
                        if(time == -1L)
                            time = ScriptResourceManager.dynamicScriptTime;
                        if(ScriptResourceManager.dynamicScriptTime<time)
                            time = ScriptResourceManager.dynamicScriptTime;
                    }
                    nextState = 12;
                    ScriptResourceManager.startResourceDownload(script, time, 1);
                    TipDialog.dialogActive = false;
                }else{
                    if(CopyTable.isSelectable(itemIds[stageIndex][currentPage]))
                        setReturnScreen((byte) 0);
                    else
                        setReturnScreen((byte) 1);
                    layoutChoicePanel();
                    nextState = 3;
                }
    }
    static int lyScrollY;
    static final short ARROW_IMAGE = 1644;
    static int subMode;
    static int[] offsets;
    static boolean initialized;
    static boolean refreshNeeded;
    static final byte LEVEL_ONE = 1;
    static final byte LEVEL_TWO = 2;
    static final byte LEVEL_THREE = 3;
    static final byte LEVEL_FOUR = 4;
    static final byte LEVEL_FIVE = 5;

    /**
     * Draws the copy strip page: caption, copy name row, strip of copy icons with stars, lock
     * images and a selection frame, buttons, and the scrollable description.
     */
    static void drawCopyInfo() {
        int i, j, k, cellW, cellH, letterGap, arrowWidth, arrowHeight, top, leftOrigin, left, width, height;
        if (ResHub.hasRes(groupMaxes[stageIndex]))
            UiState.drawCaptionCode(groupMaxes[stageIndex]);
        else
            UiState.drawCaption(copyNames[stageIndex]);
        leftOrigin = TipDialog.layoutX + 5;
        left = leftOrigin;
        top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
        TipDialog.drawPanel9(5, left, top - rowHeight3 - 3, width, rowHeight3);
        if (ResHub.hasRes(groupMaxes[stageIndex]))
            TipDialog.drawShadowText(CopyTable.getName(itemIds[stageIndex][currentPage]),
                    left + (width - GraphicsFacade.stringWidth(CopyTable.getName(itemIds[stageIndex][currentPage]))) / 2,
                    top - rowHeight3 - 3 + (rowHeight3 - fontHeight) / 2, 8060928, 16711569, 0);
        else
            TipDialog.drawShadowText(CopyTable.getName(itemIds[stageIndex][currentPage]),
                    left + (width - GraphicsFacade.stringWidth(CopyTable.getName(itemIds[stageIndex][currentPage]))) / 2,
                    top - rowHeight3 - 3 + (rowHeight3 - fontHeight) / 2, 8060928, 16711569, 0);
        TipDialog.drawPanel9(5, left, top, width, rowHeight3 * 2);
        arrowWidth = ResHub.getImageWidth(1644, 2);
        arrowHeight = ResHub.getImageHeight(1644, 2);
        // left and right scroll arrows
        ResHub.drawRes(1644, left + 5, top + RandomUtil.absValue(rowHeight3 - arrowHeight) / 2 + 3, 2);
        ResHub.drawRes(1644, left + width - 5 - arrowWidth, top + RandomUtil.absValue(rowHeight3 - arrowHeight) / 2 + 3, 0);
        TipDialog.drawPanel9(5, left, top + rowHeight3 * 2 + 3, width, height - rowHeight3 * 2);

        // The cell strip has focus when listMode is 0, and the description pane when it is 2.
        MenuManager.drawList(chooseSelKey, listMode == 0, false);
        TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][currentPage]), 0);
        cellH = TextItemStore.getHeight("sel0");
        cellW = TextItemStore.getWidth("sel0");
        letterGap = left + width - 5 - arrowWidth - (left + 5 + arrowWidth);

        String[] strs = new String[itemIds[stageIndex].length];
        int[] values = new int[itemIds[stageIndex].length];
        for (k = 0; k < itemIds[stageIndex].length; k++) {
            strs[k] = "sel" + k;
            values[k] = TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][k]), 0);
        }

        // Same cell and margin arithmetic as setupChapterButtons, using the size of the sel0 text
        // item.
        i = letterGap / (cellW + 6);
        cellX = left + 5 + arrowWidth + 3 + currentPage * (cellW + 6) + (letterGap - (cellW + 6) * i) / 2 - 3;
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(left + arrowWidth + 5 + (letterGap - (cellW + 6) * i) / 2 - 3, top - 3, letterGap - (letterGap - (cellW + 6) * i) + 3, rowHeight3 * 2);
        for (j = 0; j < strs.length; j++) {
            ResHub.drawRes(values[j], left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), 0);
            if (itemUnlocked[stageIndex][j]) {
                int imgId = 3718;
                int sx = left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset;
                int sy = top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + cellH - ResHub.getImageHeight(imgId, 0) - 3;

                // one star per level, centered under the cell
                byte level = itemLevels[stageIndex][j];
                if (level == -1)
                    level = 0;
                for (int h = 0; h < level; h++) {
                    // Stars are centred under the cell; a 40-pixel cell with three 10-pixel stars
                    // starts them 5 pixels in.
                    ResHub.drawRes(3718, sx + (cellW - ResHub.getImageWidth(imgId, 0) * level) / 2, sy, 0);
                    sx += ResHub.getImageWidth(imgId, 0);
                }

                // Every unlocked cell except the current one gets overlay panel 8.
                if (cellX + scrollOffset + 3 != left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset) {
                    TipDialog.drawPanel9(8, left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), cellW, cellH);
                }
            } else {
                ResHub.drawRes(3719, left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), 0);
            }
        }
        TipDialog.drawPanel9(3, cellX + scrollOffset, cellY, cellW + 6, cellH + 6);
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MenuManager.drawList(chooseComKey, listMode == 2, false);
        short moveComScrollY = GaugeRegistry.getValues(copyInfoKey)[5];
        GaugeRegistry.draw(copyInfoKey, bottomBtnY + left, top + rowHeight3 * 2 + 3, height - rowHeight3 * 2);
        TipDialog.drawTextLine(TextRes.get(1136, "di_\u5173\u5361\u8be6\u60c5", (String[][]) null), left, top + rowHeight3 * 2 + 3 + 5, 0, 3372825);
        GraphicsFacade.setColor(6280918);
        // A locked copy shows text 2091 instead of its description.
        GraphicsFacade.drawWrappedTextEndY(itemUnlocked[stageIndex][currentPage] ? CopyTable.getDescription(itemIds[stageIndex][currentPage]) : TextRes.get(2091, "di_\u5173\u5361\u672a\u89e3", (String[][]) null), left + 5, top + rowHeight3 * 2 + 3 + 5 - moveComScrollY + fontHeight, left + 5, top + rowHeight3 * 2 + 3 + 5 + fontHeight, bottomBtnY - 5, height - rowHeight3 * 2 - 5 - fontHeight);
    }

    /**
     * Registers the description gauge and measures the description. lyScrollY is its wrapped
     * height plus one font line and 5, which handleChapterInput compares with the visible height.
     */
    static void copyInitAnim() {
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
        GaugeRegistry.remove(copyInfoKey);
        short[] inf = new short[]{(short) left,
                (short) (top + rowHeight3 * 2 + 3 + 5), (short) (listWidth - 15), (short) (height - rowHeight3 * 2)};
        GaugeRegistry.register(copyInfoKey, inf);
        lyScrollY = TipDialog.measureWrappedHeight(CopyTable.getDescription(itemIds[stageIndex][currentPage]), inf[2] - 10) + fontHeight + 5;
        GaugeRegistry.setRange(copyInfoKey, inf[2] - 10, lyScrollY);
    }

    /**
     * Moves the strip selection one copy left, scrolling the strip one cell when needed and
     * re-placing the touch lines of all cells.
     */
    static void copySelectItem() {
        int leftOrigin = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        String[] strs = new String[itemIds[stageIndex].length];
        for (int i = 0; i < itemIds[stageIndex].length; i++) {
            strs[i] = "sel" + i;
        }
        int cellH = TextItemStore.getHeight("sel0");
        int cellW = TextItemStore.getWidth("sel0");
        int value1 = ResHub.getImageWidth(1644, 2);
        ResHub.getImageHeight(1644, 2);
        // In these handlers the strip width comes from listWidth and the right bound from
        // panelWidth, not from the values computed in drawCopyInfo. They must match for button hit
        // areas to line up with the drawn cells.
        int letterGap = listWidth;
        int k = letterGap / (cellW + 6);
        // Scrolling happens only when the cell to the left would start before leftBounds[0].
        // Otherwise only the selection moves, clamped at index 0.
        if (cellX - cellW + scrollOffset < leftBounds[0]) {
            // At the first copy the scroll is reset to 0 and every cell is re-placed.
            if (currentPage == 0) {
                scrollOffset = 0;
                for (int i = currentPage; i < strs.length; i++) {
                    if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > panelWidth + leftOrigin - 5 - value1) {
                        // cells outside the visible strip are moved off screen
                        MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                    } else
                        MenuManager.setLinePosition(chooseSelKey, strs[i],
                                leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                }
            } else {
                scrollOffset += cellW + 6;
                for (int i = currentPage - 1; i < strs.length; i++) {
                    if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > panelWidth + leftOrigin - 5 - value1) {
                        MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                    } else {
                        MenuManager.setLinePosition(chooseSelKey, strs[i],
                                leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                        MenuManager.setCursor(chooseSelKey, currentPage != 0 ? currentPage - 1 : currentPage);

                    }
                }
            }
        } else {
            MenuManager.setCursor(chooseSelKey, currentPage != 0 ? currentPage - 1 : currentPage);
        }
    }

    /**
     * Moves the selection one copy right, shifting the strip by one cell (cellW + 6) when the next
     * cell would pass the right arrow.
     */
    static void copyAdd() {
        int leftOrigin = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        String[] strs = new String[itemIds[stageIndex].length];
        for (int i = 0; i < itemIds[stageIndex].length; i++) {
            strs[i] = "sel" + i;
        }
        int cellH = TextItemStore.getHeight("sel0");
        int cellW = TextItemStore.getWidth("sel0");
        int value1 = ResHub.getImageWidth(1644, 2);
        ResHub.getImageHeight(1644, 2);
        int letterGap = listWidth;
        int k = letterGap / (cellW + 6);
        // Scrolling happens only when the next cell's right edge would pass altSelectArea[0].
        // Otherwise only the selection moves, clamped at the last index.
        if (cellX + cellW + cellW + scrollOffset > altSelectArea[0]) {
            // At the last copy the strip shifts once more only while flagB is clear and the cell
            // still overhangs. flagB then blocks further shifts until a move away from the end
            // clears it.
            if (currentPage == strs.length - 1) {
                if (flagB || cellX + cellW + scrollOffset < altSelectArea[0])
                    ;
                else {
                    flagB = true;
                    scrollOffset -= cellW + 6;
                }
            } else {
                flagB = false;
                scrollOffset -= cellW + 6;
            }
            for (int i = 0; i < strs.length; i++) {
                if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > panelWidth + leftOrigin - 5 - value1) {
                    MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                } else {
                    MenuManager.setLinePosition(chooseSelKey, strs[i],
                            leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                    MenuManager.setCursor(chooseSelKey, currentPage != strs.length - 1 ? currentPage + 1 : currentPage);
                }
            }
        } else {
            MenuManager.setCursor(chooseSelKey, currentPage != strs.length - 1 ? currentPage + 1 : currentPage);
        }
    }

    /**
     * Same scroll step as copyAdd but moves no cursor and always increments currentPage; scrollTo
     * repeats it to reach a page.
     */
    static void copySub() {
        int leftOrigin = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        String[] strs = new String[itemIds[stageIndex].length];
        for (int i = 0; i < itemIds[stageIndex].length; i++) {
            strs[i] = "sel" + i;
        }
        int cellH = TextItemStore.getHeight("sel0");
        int cellW = TextItemStore.getWidth("sel0");
        int value1 = ResHub.getImageWidth(1644, 2);
        ResHub.getImageHeight(1644, 2);
        int letterGap = listWidth;
        int k = letterGap / (cellW + 6);
        if (cellX + cellW + cellW + scrollOffset > altSelectArea[0]) {
            if (currentPage == strs.length - 1) {
                if (flagB || cellX + cellW + scrollOffset < altSelectArea[0])
                    ;
                else {
                    flagB = true;
                    scrollOffset -= cellW + 6;
                }
            } else {
                flagB = false;
                scrollOffset -= cellW + 6;
            }
            for (int i = 0; i < strs.length; i++) {
                if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > panelWidth + leftOrigin - 5 - value1) {
                    MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                } else
                    MenuManager.setLinePosition(chooseSelKey, strs[i],
                            leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
            }
        }
        currentPage++;
    }
	/**
	 * Opens the member detail page for copyIndex2: header arrows, hidden selector lines (one per
	 * member), the unit list, and the check-role and return buttons. detailMode 0 puts focus on
	 * the header.
	 */
	static void initPanel()
	{
		if(copyIndex2>=copyerNames.length)copyIndex2 = 0;
		int w = ResHub.getImageWidth(DEFAULT_ID, 2);
		int h = ResHub.getImageHeight(DEFAULT_ID, 2);
		infoHeight = h;
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;

		int listW = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;

		int listH = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;

		int lw = listW - 2 * w;

		int lh = h;

		// Touch rectangles of the previous and next arrows.
		prevButtonRect = new short[]{(short)(x + 10), (short)(y - infoHeight + (infoHeight - lh) / 2-3), (short)w, (short)h};

		upButtonRect = new short[]{(short)(x - 5 + TipDialog.layoutWidth - 5 - w), (short)(y - infoHeight + (infoHeight - lh) / 2-3), (short)w, (short)h};
		MenuManager.removeList(detailComKey, true);
		String[] arr = new String[copyerNames.length];
		for(int i = 0; i < copyerNames.length; i++){
			arr[i] = "createSel" + i;
		}
		if (0 == MenuManager.addList(detailComKey)) {
			for (int i = 0; i < arr.length; i++) {
				TextItemStore.addTextItem(arr[i], lw, h);
				if(i==0)
					MenuManager.addPositionedLine(detailComKey, arr[i], TipDialog.layoutX + 5 + CopyerScreen.screenWidth, y + 2);
				else
					MenuManager.addPositionedLine(detailComKey, arr[i], TipDialog.layoutX + 5 + CopyerScreen.screenWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
			}
		}
		layoutCopyerList(copyIndex2*2);
		MenuManager.removeList(copyerComKey, true);
		String[] actionKeys = {"checkRoleInfo", "Generalreturn"};
		TextItemStore.addIconItem(actionKeys[0], 8, 2545, 2545, "", buttonWidth2);
		TextItemStore.addIconItem(actionKeys[1], 8, 2547, 2547, "", buttonWidth2);
		if (0 == MenuManager.addList(copyerComKey)) {
			MenuManager.addPositionedLine(copyerComKey, actionKeys[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
			MenuManager.addPositionedLine(copyerComKey, actionKeys[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
		}
		detailMode = 0;
		MenuManager.setCursor(detailComKey,copyIndex2);
	}

	/**
	 * One frame of the member detail page; detailMode 0 is the header, 1 the unit list, 2 the
	 * buttons. Returns 0 for the return button, -1 otherwise.
	 */
	static int updateSelection()
	{
		boolean keyOk = false;
		int key = 3;
		if(copyIndex2>=copyerNames.length){
			initPanel();
			return -1;
		}
		// a timer state of 2 counts like a confirming touch
		int touchState = TipDialog.checkTimer();
		if(touchState==0){
			// The arrows step to the previous or next member within the selector lines and lay the
			// unit list out again.
			if(ViewBridge.pressKey(1, prevButtonRect[0], prevButtonRect[1], prevButtonRect[2], prevButtonRect[3])) {
				if(copyIndex2 != 0) {
					MenuManager.setCursor(detailComKey,copyIndex2-1);
					copyIndex2= --copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
				ViewBridge.resetInput();
			}else if(ViewBridge.pressKey(1, upButtonRect[0], upButtonRect[1], upButtonRect[2], upButtonRect[3])) {
				if(copyIndex2 != MenuManager.findFreeLine(detailComKey)-1) {
					MenuManager.setCursor(detailComKey,copyIndex2+1);
					copyIndex2=++copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
				ViewBridge.resetInput();
			}
			if ((detailMode == 2 )&& actionState == 0 && ViewBridge.isKeyDown(1))
	        {
	            detailMode = 1;
	            ViewBridge.resetInput();
	        } else
	        if (detailMode == 0 && ViewBridge.isKeyDown(2))
	        {
	            detailMode = 1;
	            ViewBridge.resetInput();
	        } else
	        if (detailMode == 0 && ViewBridge.isKeyDown(1))
	        {
	            ViewBridge.resetInput();
	        } else
		    if (detailMode == 0&& ViewBridge.isKeyDown(4))
		    {
				if(copyIndex2 != 0) {
					MenuManager.setCursor(detailComKey,copyIndex2-1);
					copyIndex2= --copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
		        ViewBridge.resetInput();
		    } else
		    if (detailMode == 0&& ViewBridge.isKeyDown(8))
		    {
				if(copyIndex2 != MenuManager.findFreeLine(detailComKey)-1) {
					MenuManager.setCursor(detailComKey,copyIndex2+1);
					copyIndex2= ++copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
		        ViewBridge.resetInput();
		    }
		    //左右框的检测
	        String keyNameLeft = MenuManager.pollLine(detailComKey, detailMode != 0 ? 2 : key);
	        copyIndex2 = MenuManager.getCursor(detailComKey);
	        if (keyNameLeft.endsWith("2"))
	            touchState = 2;
	        else
	        if (keyNameLeft.endsWith("1"))
	        {
	            detailMode = 0;
	            return -1;
	        }
	        //确定取消按钮检测
	        String keyNameAction = MenuManager.pollLine(copyerComKey, detailMode != 2 ? 2 : key);
	        actionState = MenuManager.getCursor(copyerComKey);
	        if (keyNameAction.endsWith("2"))
	            touchState = 2;
	        else
	        if (keyNameAction.endsWith("1"))
	        {
	        	detailMode = 2;
	            return -1;
	        }
	        groupCount2 = MenuManager.getCursor(detailListKey);
	        if (ListWidget.getCount(detailListKey) <= 0 && detailMode == 1)
	        {
	            detailMode = 2;
	        } else
	        {
	            int focusIndex = ListWidget.update(detailListKey, detailMode == 1 ? key : 2);
	            //列表上下移动检测
	            if (focusIndex == ListWidget.getCount(detailListKey) && detailMode == 1)
	            {
	                detailMode = 2;
	            } else
	            if (focusIndex<=-100)
	            {
	                detailMode = 1;
	            } else
	            if(focusIndex>=10000) {
	                detailMode =1;
	                ViewBridge.resetInput();
	                keyOk = true;
	            }else
	            if(focusIndex==-1) {
	                detailMode =0;
	                ViewBridge.resetInput();
	            }
	        }
		}
        // Check role: the own name, or a name whose part before the last bracketed tag is the own
        // name, opens the role screen (state 42); any other name is requested under createState 5.
        if((touchState==2||keyOk)&&detailMode!=0)if (detailMode == 2)
        {
            if (actionState == 0)
            {
            	if(Role.getName().equals(copyerNames[copyIndex2])) {
            		RoleManager.init();
        			GameFlow.setState(42);
        			GraphicsFacade.releaseImage(backImageKey);
            	}else if(copyerNames[copyIndex2].endsWith("\uff1e")) {
    	            String ownname = "";
    	            String oppname = "";
    	            for (int i = copyerNames[copyIndex2].length() - 1; i >= 0;) {
    	            	ownname += copyerNames[copyIndex2].substring(i, i + 1);
    	                i--;
    	            }
    	            int curtime = copyerNames[copyIndex2].length() - ownname.indexOf("\uff1c");

	                for (int curtimes = 0; curtimes < copyerNames[copyIndex2].length() - 1&&curtimes != curtime-1 ; curtimes++) {
	                    oppname = oppname + copyerNames[copyIndex2].substring(curtimes, curtimes + 1);
	                }
		            if (oppname.equals(Role.getName())) {
						RoleManager.init();
						GameFlow.setState(42);
						if(UiState.getScreenState()!=1) {
							GraphicsFacade.releaseImage(backImageKey);
						}
					} else {
						createState = 5;
		                AllianceScreen.requestRoleInfo(-1L, copyerNames[copyIndex2]);
						TipDialog.showWaiting(TextRes.get(2144, "di_请求君信息", (String[][]) null));
					}
	            }else {
	            	createState = 5;
	                AllianceScreen.requestRoleInfo(-1L, copyerNames[copyIndex2]);
					TipDialog.showWaiting(TextRes.get(2144, "di_请求君信息", (String[][]) null));
				}
			} else
            if (actionState == 1)
            {
				return 0;
            }
        }
	    return -1;
	}

	/**
	 * Draws the member detail page: header with the member's name and level between two arrows,
	 * the buttons, and the unit rows through drawUnitRow when the member has units.
	 */
	static void drawPanel(){
		if (copyIndex2 >= CopyerScreen.copyerNames.length) {
			initPanel();
		}
		UiState.drawCaptionCode((short)3740);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;

		int listW = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;

		int listH = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;

		int lw = ResHub.getImageWidth(DEFAULT_ID, 2);

		int lh = ResHub.getImageHeight(DEFAULT_ID, 2);

		int dw = listW - 2 * lw;

		int rw = TipDialog.layoutWidth - 2 * lw - 10;

		TipDialog.drawPanel9(5,x + lw,y - infoHeight-3,rw,infoHeight);
		String[] coprName = CopyerScreen.copyerNames;
		byte[] coprLevel = CopyerScreen.copyLevels;
		String str = coprName[copyIndex2] + "(" +coprLevel[copyIndex2] + TextRes.get(1586, "di_级", (String[][])null) + ")";

		int tw = GraphicsFacade.stringWidth(coprName[copyIndex2] + "(" +coprLevel[copyIndex2] + TextRes.get(1586, "di_级", (String[][])null) + ")");

		int textX = TipDialog.layoutX + (TipDialog.layoutWidth - tw) / 2;

		TipDialog.drawTextLine(str, textX, y - infoHeight + (infoHeight - fontHeight) / 2-3, 0, colorTable[colorIndex]);

		ResHub.drawRes(DEFAULT_ID,x,y - infoHeight + (infoHeight - lh) / 2-3, 2);

		ResHub.drawRes(DEFAULT_ID,x - 5 + TipDialog.layoutWidth - 5 - lw,y - infoHeight + (infoHeight - lh) / 2-3,0);
		MenuManager.drawList(detailComKey, detailMode==0, false);
		MenuManager.drawList(copyerComKey, detailMode==2, false);
		// 列表
		int listX = ListWidget.getBounds(detailListKey)[0];
		int listY = ListWidget.getBounds(detailListKey)[1];
		int lW = ListWidget.getBounds(detailListKey)[2];
		int lH = ListWidget.getBounds(detailListKey)[3];
		if(ListWidget.getCount(detailListKey)<=0){
			TipDialog.drawPanel9(5, listX, listY, lW, lH);
			TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][])null), listX+5, listY+10, 8321219, 0, 0);
		}else{
			int textW = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
			UiState.drawEmptyLabel();
			ListWidget.drawScrollBar(detailListKey, listX + lW, listY, lH);
			int item = ListWidget.getBounds(detailListKey)[5]/ListWidget.getCount(detailListKey) - 3;
			int viewY = ListWidget.getBounds(detailListKey)[4];
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(listX, listY - 3, lW, lH);
			for (int i = 0; i < ListWidget.getCount(detailListKey); i++) {
				int lineY = ListWidget.getItemY(detailListKey,i);
				if (lineY + item - viewY > 0 && lineY - viewY <= lH) {
					boolean selected = ListWidget.getSelected(detailListKey)==i&&detailMode==1;
					TipDialog.drawPanel9(5, listX, listY+lineY - viewY, lW, item);
					if (copyerSubs[copyIndex2].length>0) {
						drawUnitRow(i, listX, listY+lineY - viewY, lW, item);
					}
					if (selected) {
						TipDialog.drawPanel9(3,listX-2,lineY+listY - 3 - viewY,lW+4,item+6);
					}
				}
			}
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}
	/**
	 * Small means under 320 pixels high. setupPanel, handle() and drawGroupPanel use it to choose
	 * the scrolling member list.
	 */
	static boolean isSmallScreen() {
        return UiState.screenHeight < 320;
    }

	public static short getMode2() {
		return pendingItem;
	}

	public static short getStatus() {
		return cursorPos;
	}

	public static byte getStatusCode() {
		return roleType;
	}

	/**
	 * Returns true once per new battleResult: with lastResultType -1 and result 2 it returns true
	 * and stores 2, and a second call returns false.
	 */
	public static boolean hasStateChanged() {
		boolean result = false;
		if (battleResult != lastResultType) {
			lastResultType = battleResult;
			result = true;
		}
		return result;
	}

	static byte getPhase() {
		return cmdType;
	}

	/**
	 * Requests the team state (6456, empty body). closing marks a request as outstanding until
	 * handleBattleReply clears it, and cmdType goes back to 0.
	 */
	public static void resetAndSend() {
		setClosing(true);
		setCmdType((byte) 0);
		PacketQueue.add((short) 6456, new byte[0]);
	}

	public static void requestLeave() {
		PacketQueue.add((short) 6448,new byte[0]);
	}

	static void setClosing(boolean b) {
		closing = b;
	}

	static boolean isJoined() {
		return closing;
	}

	public static void requestDisband() {
		PacketQueue.add((short) 6461,new byte[0]);
	}

	static byte getPageType() {
		return closeState;
	}

	static void setState(byte b) {
		pendingState = b;
	}

	static void setLimit(int i) {
		counter2 = i;
	}

	/**
	 * Draws one copy row of the create list: icon, centred name, and the cost. A single item is
	 * shown as "(cost name x count)"; several items are laid out using the first item's width for
	 * each.
	 */
	static void drawConsumeItem(int index,int x ,int y,int width,int hight){
		if(ListWidget.getSelected(unitListKey)==index&&memberCount==0)
		{
		}
		// index selects from cardIds, which getMemberIds fills with one id.
		short id = cardIds[index];
		short pid = TipDialog.resolveIcon(CopyTable.getIcon(id), 0);
		int w = ResHub.getImageWidth(pid, 0);
		int h = ResHub.getImageHeight(pid, 0);
		ResHub.drawRes(pid, x + 10, y + (hight - h) / 2, 0);
		String str = TextRes.get(2180, "di_消耗",(String[][])null);
		String str1 = "(" +str;
		String str2 = "(" +str+")";
		String str3 = TextRes.get(2285, "di_道具",(String[][])null);
		TipDialog.drawShadowText(CopyTable.getName(id), x + 10 +w+( (width-w-10)-GraphicsFacade.stringWidth(CopyTable.getName(id)) )/2  , y + (hight-fontHeight*2) / 2, 8060928, 16711569, 0);
		if(CopyTable.getParams(id).length==1)
			TipDialog.drawTextLine(str1+ (ItemConfig.getName(CopyTable.getParams(id)[0][0]).equals("") ? str3:ItemConfig.getName(CopyTable.getParams(id)[0][0])) + "x"+ CopyTable.getParams(id)[0][1]+")",
					x + 10 + w+( (width-w-10)-GraphicsFacade.stringWidth(str1+ItemConfig.getName(CopyTable.getParams(id)[0][0]) + "x"+ CopyTable.getParams(id)[0][1]+")"))/2,
					y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
		else{
			int j = CopyTable.getParams(id).length;
			TipDialog.drawTextLine(str1,x + 10 + w+( (width-w-10)-GraphicsFacade.stringWidth(str2)- j*GraphicsFacade.stringWidth(ItemConfig.getName(CopyTable.getParams(id)[0][0]) + "x"+ CopyTable.getParams(id)[0][1]))/2 ,y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
			for(int cou = 0; cou < j; cou++){
				TipDialog.drawTextLine(ItemConfig.getName(CopyTable.getParams(id)[cou][0]) + "x"+ CopyTable.getParams(id)[cou][1] ,
						x + 10 + w+GraphicsFacade.stringWidth(ItemConfig.getName(CopyTable.getParams(id)[0][0]) + "x"+ CopyTable.getParams(id)[0][1])*cou
						+GraphicsFacade.stringWidth(str1)+5
						+( (width-w-10)-GraphicsFacade.stringWidth(str2)- j *GraphicsFacade.stringWidth(ItemConfig.getName(CopyTable.getParams(id)[0][0]) + "x"+ CopyTable.getParams(id)[0][1]+")"))/2,
						y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
			}
			int mw = x + 10 + w + GraphicsFacade.stringWidth(str1)
					+ j*GraphicsFacade.stringWidth(ItemConfig.getName(CopyTable.getParams(id)[0][0])+ "x"+ CopyTable.getParams(id)[0][1]);
			TipDialog.drawTextLine(")",( (width-w-10)-GraphicsFacade.stringWidth("(消耗")
					- j*GraphicsFacade.stringWidth(ItemConfig.getName(CopyTable.getParams(id)[0][0])+ "x"+ CopyTable.getParams(id)[0][1]) )/2 + mw ,y + (hight - fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
		}
	}

	/**
	 * Parses the chapter reply and picks where to land: after a battle the chapter and copy of
	 * lastStageId, for scene ids 3 and 4 the last unlocked chapter, in cmdType 2 the team list of
	 * copyerServer, otherwise the chapter list.
	 */
	public static void loadGroupData(String name){
		boolean isfind = true;
		TipDialog.setTipOpen(false);
        if(DataReader.readByte(name) == 0){
        	byte groupCount = DataReader.readByte(name);
        	groupIds = new short[groupCount];
        	copyNames = new String[groupCount];
        	badgeIds = new short[groupCount];
        	groupMaxes = new short[groupCount];
        	groupLevels = new short[groupCount];
        	chapterUnlocked = new boolean[groupCount];
        	itemIds = new short[groupCount][];
        	itemUnlocked = new boolean[groupCount][];
        	itemLevels = new byte[groupCount][];

        	for(int x = 0;x < groupCount;x++){
        		groupIds[x] = DataReader.readShort(name);
        		groupLevels[x] = DataReader.readShort(name);
        		badgeIds[x] = DataReader.readShort(name);
        		groupMaxes[x] = DataReader.readShort(name);
        		copyNames[x] = DataReader.readString(name);
        		chapterUnlocked[x] = DataReader.readBoolean(name);
        		// Locked chapters carry no copies and get empty arrays, so every parsed itemIds
        		// entry is non-null.
        		if(chapterUnlocked[x]){
        			byte child = DataReader.readByte(name);
        			itemIds[x] = new short[child];
        			itemUnlocked[x] = new boolean[child];
        			itemLevels[x] = new byte[child];

        			for(int y = 0;y < child;y++){
        				itemIds[x][y] = DataReader.readShort(name);
        				itemUnlocked[x][y] = DataReader.readBoolean(name);
        				itemLevels[x][y] = DataReader.readByte(name);
        			}
        		}else{
        			itemIds[x] = new short[0];
        			itemUnlocked[x] = new boolean[0];
        			itemLevels[x] = new byte[0];
        		}
        	}
        	if(battleResult != 0){
        		GameFlow.setState(69);
        		int chapter = CopyerScreen.currentPage;
    			boolean finded = false;
    			for(int k = 0;k<groupIds.length;k++){
    				for(int j = 0 ; j < itemIds[k].length ; j++){
    					if(lastStageId == itemIds[k][j]){
    						stageIndex = k;
    						chapter = j;
    						finded = true;
    						break;
    					}
    				}
    				if(finded)
    					break;
    			}
        		if(finded){
        			setTransitionMode((byte) 0);
        			// After a win reached from the result pages (difficulty 4 or 5), the strip
        			// opens on the next copy unless this was the last; copy index 2 of 5 opens
        			// index 3.
        			if((battleResult == 4 || battleResult == 5) && (difficulty == 5 ||difficulty == 4)
        					&& chapter!=itemIds[stageIndex].length - 1){
        				chapter++;
        			}
        			nextState = 2;
        			CopyerScreen.currentPage = chapter;
        			setupChapterButtons();
        			scrollTo(chapter);
        			return;
        		}
        		TipDialog.showConfirm(TextRes.get(1184, "di_提示再次挑战", (String[][])null));
        		return;
        	}
        	TipDialog.setTipOpen(false);
        	if(getSceneId()==3||getSceneId()==4){
        		// the chapter before the first locked one, or the last chapter
        		int k = 0;
        		while(true){
        			if(k >= chapterUnlocked.length){
        				isfind = false;
        				k = 0;
        				break;
        			}
        			if(!chapterUnlocked[k]){
        				k--;
        				break;
        			}
        			k++;
        		}
        		if(isfind){
        			stageIndex = k;
        		}else{
        			stageIndex = chapterUnlocked.length-1;
        		}
        		int realPage;
        		// The page before the first locked copy, or the last copy when none is locked.
        		if(TipDialog.containsBoolean(false, itemUnlocked[stageIndex]))
        			realPage = TipDialog.indexOfBoolean(false, itemUnlocked[stageIndex])-1;
        		else
        			realPage = itemUnlocked[stageIndex].length-1;
        		CopyerScreen.currentPage = realPage;
        		setupChapterButtons();
        		scrollTo((realPage<0||realPage>itemUnlocked[stageIndex].length-1 ? 0 : realPage));
        		GameFlow.setState(69);
        		closeState = 0;
        		nextState = 2;
				return;
        	}
        	if(getPhase()==2){
        		// Finds the chapter and page that hold copyerServer, then opens the team list for
        		// it.
        		boolean found = true;
	    		cardIds = getMemberIds((short) copyerServer);
	    		for(int k = 0;k < groupIds.length;k++){
	    			short[] value = itemIds[k];
	    			for(int x = 0;x < value.length;x++){
	    				if(copyerServer==value[x]){
	    					stageIndex = k;
	    					CopyerScreen.currentPage = x;
	    					found = false;
	    					break;
	    				}
	    			}
	    			if(!found)
	    				break;
	    		}
	    		initCopyerMenu();
	    		closeState = 0;
				nextState = 4;
				return;
	    	}
        	setStage((byte) 0);
        	GameFlow.setState(69);
        }else{
        	//下载失败
        	TipDialog.showConfirm(TextRes.get(1185, "di_提示下载失败", (String[][])null));
        }
	}
	// 発送FB组请求
	public static void requestGroups(short fbId) {
		// Packet 6450 with the copy id.
		DataReader.begin("reqFBGroups");
		DataReader.writeShort("reqFBGroups", fbId);
		byte[] data = DataReader.toBytes("reqFBGroups");
		DataReader.release("reqFBGroups");
		PacketQueue.add((short) 6450, data);
	}
	/**
	 * Packet 6458: copy id, then team id.
	 */
	public static void requestExitTeam(short fbId,int copyer) {
		DataReader.begin("reqFBExitTeam");
		DataReader.writeShort("reqFBExitTeam", fbId);
		DataReader.writeInt("reqFBExitTeam", copyer);
		byte[] data = DataReader.toBytes("reqFBExitTeam");
		DataReader.release("reqFBExitTeam");
		PacketQueue.add((short) 6458, data);
	}
	/**
	 * Packet 6452: copy id, then team id.
	 */
	public static void requestJoinTeam(short fbId,int copyer) {
		DataReader.begin("reqFBJoinTeam");
		DataReader.writeShort("reqFBJoinTeam", fbId);
		DataReader.writeInt("reqFBJoinTeam", copyer);
		byte[] data = DataReader.toBytes("reqFBJoinTeam");
		DataReader.release("reqFBJoinTeam");
		PacketQueue.add((short) 6452, data);
	}
	/**
	 * Packet 6454: copy id, team id and a boolean flag.
	 */
	public static void requestTeamDetail(short fbId,int copyer,boolean isOrTeam) {
		DataReader.begin("reqFBTeamDetail");
		DataReader.writeShort("reqFBTeamDetail", fbId);
		DataReader.writeInt("reqFBTeamDetail", copyer);
		DataReader.writeBoolean("reqFBTeamDetail", isOrTeam);
		byte[] data = DataReader.toBytes("reqFBTeamDetail");
		DataReader.release("reqFBTeamDetail");
		PacketQueue.add((short) 6454, data);
	}
	/**
	 * Packet 6459: copy id, team id and a boolean flag.
	 */
	public static void requestStartTeam(short fbId,int copyer,boolean isOrTeam) {
		DataReader.begin("reqFBStart");
		DataReader.writeShort("reqFBStart", fbId);
		DataReader.writeInt("reqFBStart", copyer);
		DataReader.writeBoolean("reqFBStart", isOrTeam);
		byte[] data = DataReader.toBytes("reqFBStart");
		DataReader.release("reqFBStart");
		PacketQueue.add((short) 6459, data);
	}
	/**
	 * Stores the flag isVisible returns; the team options set it to true when starting.
	 */
	public static void setLocked(boolean isFirst) {
		clicked	= isFirst;
	}
	static byte getState() {
		return pendingState;
	}

	/**
	 * Stage 0 opens the chapter list; stage 4 sets closeState 4 and calls advanceStep with 4.
	 * flagDirty is cleared in every case.
	 */
	public static void setStage(byte s) {
		flagDirty = false;
		CopyerScreen.stage = s;
		if (CopyerScreen.stage == 0) {
			setTransitionMode((byte) 0);
			nextState = 1;
			setScreenMode((byte) 0);
		} else if (CopyerScreen.stage != 1 && CopyerScreen.stage != 2 && CopyerScreen.stage != 3 && CopyerScreen.stage == 4) {
			setTransitionMode((byte) 4);
			advanceStep((byte) 4);
		}
	}

	/**
	 * Walks the strip from copy 0 to page with repeated copySub steps, then sets the cursor.
	 * scrollTo(3) ends with currentPage 3 and the cursor on 3; page 0 leaves currentPage 0 without
	 * moving the cursor.
	 */
	static void scrollTo(int page) {
		int i = 0;
		currentPage = 0;
		for (; i < page; i++) {
			copySub();
			if (i == page - 1) {
				MenuManager.setCursor(chooseSelKey, currentPage);
			}
		}
	}
	static boolean sortPending;
	static int round;
	static int groupCount2;
	static short[] prevButtonRect;
	static short[] upButtonRect;
	static boolean closing;
	static int pageOffset;
	static int rowIndex;
	static boolean listReady;
	static final byte FIXED_WIDTH = 5;
	static int innerWidth = TipDialog.layoutWidth - 15;
	static byte stage = 0;
	static String infoPanelKey = "copyerinfopanel";
	static int rowGap = 30;
	static String detailComKey = "generaldetailcom";

    /** Role info: the dungeon count and its open and close times. */
    static int startTime;
    static int endTime;

    public static void setCount(int count) {
        copyerCount = count;
    }

    public static void setStartTime(int time) {
        startTime = time;
    }

    public static void setEndTime(int time) {
        endTime = time;
    }
}
