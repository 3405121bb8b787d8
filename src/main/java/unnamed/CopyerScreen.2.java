package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CopyerScreen {
    public static boolean flagDirty;
    static byte nextState;
    static final byte MODE_BATTLE = 1;
    static final byte MODE_ROLE = 2;
    static final byte MODE_RETURN = 3;
    static final byte MODE_COPY = 4;
    static final byte MODE_BUY = 5;
    static final byte MODE_DISBAND = 6;
    /**
     * 0 is the record list and 1 the button row.
     */
    static int copyerFocus;
    static boolean dataPending;
    static int selectedIndex;
    static short[] prevArrowRect;
    static short[] nextArrowRect;
    static int groupPanelState;
    static byte layoutMode;
    static int rowHeight2;
    static int chapterIndex;
    static int stageIndex;
    /**
     * Seconds since epoch of the last accepted refresh.
     */
    static long lastRefreshTime;
    static int cardIndex;
    static int cursorCol;
    static int actionState;
    static int groupCount;
    static int headerHeight;
    static int joinSelectedIndex;
    public static short[][] itemIds;
    public static short[] cardIds;
    public static int[][] groupMembers;
    public static byte[][] groupFlags;
    public static String[][] groupNames;
    public static String[][] groupDescs;
    public static long[] clearTimes;
    public static long[] itemValuesB;
    public static String[] itemNames;
    public static String[] itemDescs;
    static int bottomEdge;
    static int counter;
    static int[] colorTable;
    static boolean clicked;
    static boolean isNewDataReady;
    static final byte ACTION_NONE = 0;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int bottomBtnY = TipDialog.layoutWidth - 15;
    // Base units for UI layout calculations
    static int cellWidth = CopyerScreen.screenWidth * 5 / 240;
    static int cellHeight = CopyerScreen.screenHeight * 5 / 320;
    /**
     * With a 240 pixel wide screen cellWidth is 5, so buttonWidth is 50 and backButtonY is 70.
     * These are computed once at class load and do not follow later size changes.
     */
    static int buttonWidth = CopyerScreen.cellWidth * 2 + 40;
    static int backButtonY = CopyerScreen.cellWidth * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static byte actionCode = 0;
    static boolean flagB = false;
    static String copyerGroupListKey = "copyergongluelist";
    static String selectComKey = "createselectcom";
    static String copyerListKey = "createcopyerlist";
    static String copyerComKey = "createcopyercom";
    static String createCopyerJoinKey = "createcopyerjoincom";
    static boolean copyPending = false;
    static boolean clearPending = false;
    static boolean canRefresh = true;

    // ================================================================
    // updateCopyerInput
    // ================================================================
    /**
     * Handles input for the clear record list.
     */
    static int updateCopyerInput() {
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
        // Read before this frame's update, so the button-row check at the end uses the selection
        // from before any new input.
        byte flagCursor = MenuManager.getCursor(copyerGroupListKey);
        boolean confirmed;
        // Input is read only while the prompt state is 0; any other state only reaches the confirm
        // check below.
        if (key == 0) {
            if (copyerFocus == 1 && MenuManager.getCursor(copyerGroupListKey) == 0 && ViewBridge.isKeyPressed(1)) {
                copyerFocus = 0;
                ViewBridge.resetInput();
            }
            // Key code 262144 moves focus to the button row, selects its last item and ends the
            // frame, so no other handler sees the key.
            if (ViewBridge.isKeyPressed(262144)) {
                copyerFocus = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(copyerGroupListKey, MenuManager.findFreeLine(copyerGroupListKey) - 1);
                ViewBridge.resetInput();
                return -1;
            }
            String eventStr = MenuManager.pollLine(copyerGroupListKey, copyerFocus == 1 ? 3 : 2);
            // An event ending in "2" is an activation; one ending in "1" only takes focus for this
            // row and ends the frame.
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
            // An empty list with no request pending cannot hold focus; focus is forced onto the
            // button row instead.
            if (ListWidget.getCount(copyerGroupListKey) > 0 || copyerFocus != 0 || dataPending) {
                int scrollResult = ListWidget.update(copyerGroupListKey, copyerFocus != 0 ? 2 : 3);
                // Scroll results: the row count while the list has focus hands focus to the
                // buttons; -100 or less returns focus to the list; 10000 or more returns focus and
                // counts as a confirm.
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
        if (dataPending) {
            TipDialog.drawTipBox();
        }

        // Prompt state 2 is handled like a confirm. From the list it opens the option popup; from
        // the button row it leaves only when item 0 was selected.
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
        // Before the list is laid out it has no bounds, so a fallback rectangle is used; its width
        // depends on layoutMode.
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
        TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos - rowHeight2 - 3, backBtnWidth + 5, rowHeight2);
        TipDialog.drawShadowText(CopyTable.getName(itemIds[chapterIndex][stageIndex]), (backBtnWidth + 10 - GraphicsFacade.stringWidth(CopyTable.getName(itemIds[chapterIndex][stageIndex]))) / 2 + backBtnXPos, backBtnYPos - rowHeight2 - 3 + (rowHeight2 - fontHeight) / 2, 8060928, 16711569, 0);
        if (ListWidget.getCount(copyerGroupListKey) <= 0) {
            TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos, backBtnWidth, backBtnHeight);
            TipDialog.drawShadowText(dataPending ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(1147, "di_无通关录", null), backBtnXPos + 5, backBtnYPos + 10, 8321219, 0, 0);
        } else {
            int rowWidth = ScreenInfo.getWidth() - (TipDialog.layoutX << 1) - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(copyerGroupListKey, backBtnXPos + backBtnWidth, backBtnYPos, backBtnHeight);
            // Bounds index 5 holds the total content height and index 4 the scroll offset. Rows
            // share the height evenly minus a 3 pixel gap: 300 over 5 rows gives 57.
            int itemHeight = ListWidget.getBounds(copyerGroupListKey)[5] / ListWidget.getCount(copyerGroupListKey) - 3;
            int scrollOffset = ListWidget.getBounds(copyerGroupListKey)[4];
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(backBtnXPos, backBtnYPos - 3, backBtnWidth, backBtnHeight);

            for (int row = 0; row < ListWidget.getCount(copyerGroupListKey); ++row) {
                int itemY = ListWidget.getItemY(copyerGroupListKey, row);
                // Only rows that overlap the visible window are drawn; the clip set above trims
                // partial rows.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= backBtnHeight) {
                    boolean selected;
                    if (ListWidget.getSelected(copyerGroupListKey) == row && copyerFocus == 0) {
                        selected = true;
                    } else {
                        selected = false;
                    }

                    TipDialog.drawPanel9(5, backBtnXPos, backBtnYPos + itemY - scrollOffset, backBtnWidth, itemHeight);
                    // Two text lines are centred together in the row, hence twice the font height
                    // in the offset.
                    TipDialog.drawTextLine(itemNames[row] + "     \uff08" + itemDescs[row] + ")", backBtnXPos + 5, backBtnYPos + itemY - scrollOffset + (itemHeight - (fontHeight << 1)) / 2, 0, selected ? 13421772 : UiState.palette[2]);
                    // clearTimes holds milliseconds, divided down to whole seconds for formatting:
                    // 90500 becomes 90.
                    String timeText = TextRes.get(1148, "di_通关时间", null) + TipDialog.formatDuration(clearTimes[row] / 1000L);
                    int timeY = backBtnYPos + itemY - scrollOffset + fontHeight;
                    TipDialog.drawTextLine(timeText, backBtnXPos + 5, (itemHeight - (fontHeight << 1)) / 2 + timeY, 0, selected ? 3328089 : UiState.palette[2]);
                    if (selected) {
                        TipDialog.drawPanel9(3, backBtnXPos - 2, itemY + backBtnYPos - 3 - scrollOffset, backBtnWidth + 4, itemHeight + 6);
                    }
                }
            }

            // Restore previous clip region before continuing any follow-up drawing.
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    // ================================================================
    // showBattleMenu
    // ================================================================
    /**
     * Shows the option popup menu for the selected record.
     */
    public static void showBattleMenu() {
        // This order must match captionCodes here and buttonNames in handleStatePopup, which
        // matches buttons by name prefix.
        String[] nameKeys = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
        short[] captionCodes = new short[]{3136, 3703, 2547};
        // Example: three buttons with an item height of 30 give 3 * (30 + 10) = 120 pixels.
        int totalHeight = nameKeys.length * (TipDialog.getFrameHeight(7) + 10);
        int totalWidth = cellWidth * 2 + 50;

        MenuManager.removeList("statepop", true);

        for (int i = 0; i < nameKeys.length; ++i) {
            // Old buttons are removed first so reopening the popup does not leave stale widgets.
            TextItemStore.removeItem(nameKeys[i]);
        }

        for (int i = 0; i < nameKeys.length; ++i) {
            TextItemStore.addIconItem(nameKeys[i], 7, captionCodes[i], captionCodes[i], "", totalWidth);
        }

        boolean created = MenuManager.addMenu("statepop", (screenWidth - totalWidth) / 2, (screenHeight - totalHeight) / 2, totalWidth, totalHeight) == 0;

        // Items are added only when setBounds returns 0, so a popup that already exists is not
        // filled twice.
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

        eventStr = MenuManager.pollLine("statepop", 3);
        // Key code 262144 selects the last item, the return button; the update has already run
        // this frame, so it acts from the next one.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (eventStr.endsWith("2")) {
            String[] buttonNames = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
            // The trailing event digit is stripped before matching button names by prefix.
            String desiredSubStr = eventStr.substring(0, eventStr.length() - 1);
            if (desiredSubStr.startsWith(buttonNames[0])) {//返回通关录像
                nextState = 9;
                // An id of -1 marks a record with no stored replay, so a message is shown instead
                // of playback.
                if (itemValuesB[selectedIndex] == -1L)
                {
                    TipDialog.showConfirm(TextRes.get(1149, "di_提示录像不在", null));
                }
                else
                {
                    MilitaryScreen.submitAction(itemValuesB[selectedIndex], 4);
                }
            } else if (desiredSubStr.startsWith(buttonNames[1])) {
                // The own role or a name accepted by matchesRoleName opens the role screen
                // directly; any other name is requested from the server and waits under nextState
                // 15.
                if (Role.getName().equals(itemNames[selectedIndex])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else if (matchesRoleName(itemNames[selectedIndex])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else {
                    nextState = 15;
                    AllianceScreen.requestRoleInfo(-1L, itemNames[selectedIndex]);
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                }
            } else if (desiredSubStr.startsWith(buttonNames[2])) {
                ViewBridge.resetInput();
                // key is always 0 here, so the return button yields 0 and every other path yields
                // -1.
                return key;
            }
        }
        return -1;
    }

    public static void hideStatePopup() {
        // The backing frame is drawn first and 10 pixels larger on every side, so the popup sits
        // on top of it.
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
        headerHeight = ResHub.getImageHeight(1644, 2);
        int listX = TipDialog.layoutX + 5;
        int listY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int listWidth = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int listHeight = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - listY;
        int arrowWidth = ResHub.getImageWidth(1938, 2);
        int arrowHeight = ResHub.getImageHeight(1938, 2);
        int headerInnerWidth = listWidth - arrowWidth * 2;
        // Hit rectangles for the card arrows, vertically centred in the header strip and raised 3
        // pixels, in line with where drawCopyerMenu draws the arrows.
        prevArrowRect = new short[]{(short)(listX + 5), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        nextArrowRect = new short[]{(short)(TipDialog.layoutX + TipDialog.layoutWidth - arrowWidth - 5), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        MenuManager.removeList(selectComKey, true);
        String[] selNames = new String[cardIds.length];

        int i;
        for(i = 0; i < cardIds.length; ++i) {
            selNames[i] = "createSel" + i;
        }

        // Items are added only while the container reports status 0, so calling this again does
        // not add duplicates. Their x is at least screenWidth, which keeps them off the visible
        // area; they serve only as selection slots, one per card.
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

        // The field is cleared just before the check, so every entry to this menu drops cached
        // groups and requests them again for the current card.
        groupMembers = (int[][])null;
        if (groupMembers == null) {
            clearPending = true;
            requestGroups(cardIds[cardIndex]);
        }

        MenuManager.removeList(copyerComKey, true);
        String[] cmdNames = new String[]{"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        TextItemStore.addIconItem(cmdNames[0], 8, 2574, 2574, "", buttonWidth);
        // This button uses backButtonY as its width, and the position sums below assume that.
        TextItemStore.addIconItem(cmdNames[1], 8, 3715, 3715, "", backButtonY);
        TextItemStore.addIconItem(cmdNames[2], 8, 3704, 3704, "", buttonWidth);
        TextItemStore.addIconItem(cmdNames[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList(copyerComKey) == 0) {
            MenuManager.addPositionedLine(copyerComKey, cmdNames[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            // The leftover width is split into three gaps. With frameWidth 240, buttonWidth 50 and
            // backButtonY 70: (240 - 150 - 70 - 10) / 3 = 3, so buttons start at frameX + 5, 58,
            // 131 and 185.
            MenuManager.addPositionedLine(copyerComKey, cmdNames[1], TipDialog.layoutX + (TipDialog.layoutWidth - buttonWidth * 3 - backButtonY - 10) / 3 + 5 + buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(copyerComKey, cmdNames[2], TipDialog.layoutX + (TipDialog.layoutWidth - buttonWidth * 3 - backButtonY - 10) * 2 / 3 + 5 + buttonWidth + backButtonY, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(copyerComKey, cmdNames[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        ListWidget.remove(copyerListKey);
        // groupPanelState: 0 is the card selector, 1 the join list, 2 the command row; the menu
        // opens on the command row.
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
                // Cards do not wrap at either end. Cached groups are laid out directly; otherwise
                // the list is cleared and a request is sent.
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
            // cardIndex is reread from the selector after every update, so taps on the hidden
            // selector items and the arrow handling above always leave both in step.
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
                int nAction = ListWidget.update(copyerListKey, groupPanelState == 1 ? 3 : 2);
                cursorCol = ListWidget.getSelected(copyerListKey);
                int contentItemHeight = ListWidget.getBounds(copyerListKey)[5] / ListWidget.getCount(copyerListKey) - 3;
                int result = ListWidget.getBounds(copyerListKey)[4];
                int pageHeight = ScreenInfo.getWidth() - 5 - (TipDialog.layoutX << 1);
                int copyerListY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
                String[] btnNames = new String[ListWidget.getCount(copyerListKey)];

                // Join buttons are repositioned every frame so they follow the scroll offset.
                // copyerListY must stay equal to contentY in drawCopyerMenu.
                for(int j = 0; j < ListWidget.getCount(copyerListKey); ++j) {
                    btnNames[j] = "createGroupJoin" + j;
                    MenuManager.addList(createCopyerJoinKey);
                    int refreshBtnX = TipDialog.layoutX + 5 + pageHeight - buttonWidth - 10;
                    int refreshBtnY = ListWidget.getItemY(copyerListKey, j) - result + copyerListY + fontHeight + (contentItemHeight - buttonHeight) / 2 + 3 + 2;
                    MenuManager.setLinePosition(createCopyerJoinKey, btnNames[j], refreshBtnX, refreshBtnY);
                }

                // A result equal to the row count while the join list has focus is ignored. A
                // result at or below -100 moves focus into the list and sets copyPending, so the
                // next confirm in the join list is swallowed once instead of requesting team
                // detail.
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
                // copyPending is cleared here without acting, which pairs with the touch handling
                // above; the following confirm on a join row then requests detail normally.
                if (copyPending) {
                    copyPending = false;
                } else {
                    nextState = 4;
                    TipDialog.showWaiting(TextRes.get(1150, "di_联网队伍详情", null));
                    // Needs groups loaded for this card and joinSelectedIndex within that card's
                    // member array.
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
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    UiState.sendUseItem((byte) 11);
                } else if (actionState == 2 && (requiredItemId = findReadyCopy(cardIds[cardIndex])) >= 0) {
                    String itemName = ItemNames.getName(requiredItemId);
                    // When ItemNames returns an empty name, a generic item label is substituted so
                    // the message never shows a blank name.
                    String[][] args = new String[][]{{"道具名", ItemNames.getName(requiredItemId).equals("") ? TextRes.get(2285, "di_道具", null) : itemName}};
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
        // This formula must match listY in initCopyerMenu and copyerListY in
        // handleCopyerMenuInput, or the buttons drift from their rows.
        int contentY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int contentWidth = ScreenInfo.getWidth() - 10 - (TipDialog.layoutX * 2);
        int contentHeight = (TipDialog.layoutY + TipDialog.layoutHeight - 4) - buttonHeight - 5 - contentY;

        int arrowWidth = ResHub.getImageWidth(1644, 2);
        int arrowHeight = ResHub.getImageHeight(1644, 2);
        int headerInnerWidth = contentWidth - (arrowWidth << 1);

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
            GraphicsFacade.fillRect(joinListX, joinListY - 3, joinListWidth, joinListHeight - 3);

            for(int i = 0; i < ListWidget.getCount(copyerListKey); ++i) {
                int contentRowY = ListWidget.getItemY(copyerListKey, i);
                if (contentRowY + contentItemHeight - result > 0 && contentRowY - result <= joinListHeight) {
                    boolean selected = ListWidget.getSelected(copyerListKey) == i && groupPanelState == 1;
                    TipDialog.drawLabeledBox(joinListX + 5, joinListY + contentRowY - result + 25, 10, joinListWidth - 5 - 10, "", false);
                    String groupName = groupNames[cardIndex][i];
                    String groupNameAndDesc = groupNames[cardIndex][i]
                            + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")");

                    // Shorten the team name when it would overlap the member count
                    String shownName;
                    // When name and description would reach the member-count column, whose width
                    // is reserved using the sample "(3/3)", the name is cut to three characters
                    // plus "...", so "Dragonfly" becomes "Dra...".
                    if (GraphicsFacade.stringWidth(groupNameAndDesc) + (joinListX + 5) > joinListX + joinListWidth - 5 - 10 - GraphicsFacade.stringWidth("(3/3)") - buttonWidth - 5) {
                        shownName = groupNames[cardIndex][i].substring(0, Math.min(3, groupNames[cardIndex][i].length())) + "...";
                    } else {
                        shownName = groupName;
                    }

                    TipDialog.drawTextLine(shownName + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")"), joinListX + 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                    // Shows the stored count against entry 1 of the card's team limits.
                    TipDialog.drawTextLine("(" + (int) groupFlags[cardIndex][i] + "/" + (int) CopyTable.getTeamLimits(cardIds[cardIndex])[1] + ")", joinListX + joinListWidth - 5 - 10 - GraphicsFacade.stringWidth("(3/3)") - buttonWidth - 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                }
            }

            // Join buttons are drawn inside the clip so they are cut off at the list edges like
            // the rows.
            MenuManager.drawList(createCopyerJoinKey, groupPanelState == 1, false);
            GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }
}
