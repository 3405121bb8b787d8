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
    static int fontHeight = Graphics.getFontHeight();
    static int bottomBtnY = Canvas2.frameWidth - 15;
    // Base units for UI layout calculations
    static int cellWidth = CopyerScreen.screenWidth * 5 / 240;
    static int cellHeight = CopyerScreen.screenHeight * 5 / 320;
    /**
     * With a 240 pixel wide screen cellWidth is 5, so buttonWidth is 50 and backButtonY is 70.
     * These are computed once at class load and do not follow later size changes.
     */
    static int buttonWidth = CopyerScreen.cellWidth * 2 + 40;
    static int backButtonY = CopyerScreen.cellWidth * 2 + 60;
    static int buttonHeight = Canvas2.getItemHeight(8);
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

        key = Canvas2.getPromptState();
        selectedIndex = ScrollList.getCursor(copyerGroupListKey);
        // Read before this frame's update, so the button-row check at the end uses the selection
        // from before any new input.
        byte flagCursor = ConfigStore.getSelected(copyerGroupListKey);
        boolean confirmed;
        // Input is read only while the prompt state is 0; any other state only reaches the confirm
        // check below.
        if (key == 0) {
            if (copyerFocus == 1 && ConfigStore.getSelected(copyerGroupListKey) == 0 && Input.isPressed(1)) {
                copyerFocus = 0;
                Input.clear();
            }
            // Key code 262144 moves focus to the button row, selects its last item and ends the
            // frame, so no other handler sees the key.
            if (Input.isPressed(262144)) {
                copyerFocus = 1;
                Canvas2.onBackKey();
                ConfigStore.setSelected(copyerGroupListKey, ConfigStore.getItemCount(copyerGroupListKey) - 1);
                Input.clear();
                return -1;
            }
            String eventStr = ConfigStore.update(copyerGroupListKey, copyerFocus == 1 ? 3 : 2);
            // An event ending in "2" is an activation; one ending in "1" only takes focus for this
            // row and ends the frame.
            if (eventStr.endsWith("2")) {
                Input.clear();
                confirmed = true;
            } else {
                if (eventStr.endsWith("1")) {
                    copyerFocus = 1;
                    Input.clear();
                    return -1;
                }
                confirmed = false;
            }
            // An empty list with no request pending cannot hold focus; focus is forced onto the
            // button row instead.
            if (ScrollList.getSize(copyerGroupListKey) > 0 || copyerFocus != 0 || dataPending) {
                int scrollResult = ScrollList.update(copyerGroupListKey, copyerFocus != 0 ? 2 : 3);
                // Scroll results: the row count while the list has focus hands focus to the
                // buttons; -100 or less returns focus to the list; 10000 or more returns focus and
                // counts as a confirm.
                if (scrollResult == ScrollList.getSize(copyerGroupListKey) && copyerFocus == 0) {
                    copyerFocus = 1;
                } else if (scrollResult <= -100) {
                    copyerFocus = 0;
                } else if (scrollResult >= 10000) {
                    copyerFocus = 0;
                    confirmed = true;
                    Input.clear();
                }
            } else {
                copyerFocus = 1;
            }
        } else {
            confirmed = false;
        }
        if (dataPending) {
            Canvas2.drawLoading();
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

        ConfigStore.draw(copyerGroupListKey, copyerFocus == 1, false);
        int backBtnXPos;
        int backBtnYPos;
        int backBtnWidth;
        int backBtnHeight;
        // Before the list is laid out it has no bounds, so a fallback rectangle is used; its width
        // depends on layoutMode.
        if (ScrollList.getBounds(copyerGroupListKey) == null) {
            short[] defaultRect = {(short) (Canvas2.frameX + 5), (short) (Canvas2.contentY + rowHeight2 + 5 + 5),
                    (short) (layoutMode == 0 ? bottomBtnY : bottomBtnY - 5),
                    (short) (bottomEdge - rowHeight2 - 5 - 5)};
            backBtnXPos = defaultRect[0];
            backBtnYPos = defaultRect[1];
            backBtnWidth = defaultRect[2];
            backBtnHeight = defaultRect[3];
        } else {
            backBtnXPos = ScrollList.getBounds(copyerGroupListKey)[0];
            backBtnYPos = ScrollList.getBounds(copyerGroupListKey)[1];
            backBtnWidth = ScrollList.getBounds(copyerGroupListKey)[2];
            backBtnHeight = ScrollList.getBounds(copyerGroupListKey)[3];
        }
        Canvas2.drawFrame(5, backBtnXPos, backBtnYPos - rowHeight2 - 3, backBtnWidth + 5, rowHeight2);
        Canvas2.drawTextStyled(CopyTable.getName(itemIds[chapterIndex][stageIndex]), (backBtnWidth + 10 - Graphics.stringWidth(CopyTable.getName(itemIds[chapterIndex][stageIndex]))) / 2 + backBtnXPos, backBtnYPos - rowHeight2 - 3 + (rowHeight2 - fontHeight) / 2, 8060928, 16711569, 0);
        if (ScrollList.getSize(copyerGroupListKey) <= 0) {
            Canvas2.drawFrame(5, backBtnXPos, backBtnYPos, backBtnWidth, backBtnHeight);
            Canvas2.drawTextStyled(dataPending ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(1147, "di_无通关录", null), backBtnXPos + 5, backBtnYPos + 10, 8321219, 0, 0);
        } else {
            int rowWidth = ScreenInfo.getWidth() - (Canvas2.frameX << 1) - 20;
            UiState.drawEmptyLabel();
            ScrollList.drawScrollBar(copyerGroupListKey, backBtnXPos + backBtnWidth, backBtnYPos, backBtnHeight);
            // Bounds index 5 holds the total content height and index 4 the scroll offset. Rows
            // share the height evenly minus a 3 pixel gap: 300 over 5 rows gives 57.
            int itemHeight = ScrollList.getBounds(copyerGroupListKey)[5] / ScrollList.getSize(copyerGroupListKey) - 3;
            int scrollOffset = ScrollList.getBounds(copyerGroupListKey)[4];
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(backBtnXPos, backBtnYPos - 3, backBtnWidth, backBtnHeight);

            for (int row = 0; row < ScrollList.getSize(copyerGroupListKey); ++row) {
                int itemY = ScrollList.getItemY(copyerGroupListKey, row);
                // Only rows that overlap the visible window are drawn; the clip set above trims
                // partial rows.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= backBtnHeight) {
                    boolean selected;
                    if (ScrollList.getCursor(copyerGroupListKey) == row && copyerFocus == 0) {
                        selected = true;
                    } else {
                        selected = false;
                    }

                    Canvas2.drawFrame(5, backBtnXPos, backBtnYPos + itemY - scrollOffset, backBtnWidth, itemHeight);
                    // Two text lines are centred together in the row, hence twice the font height
                    // in the offset.
                    Canvas2.drawText(itemNames[row] + "     \uff08" + itemDescs[row] + ")", backBtnXPos + 5, backBtnYPos + itemY - scrollOffset + (itemHeight - (fontHeight << 1)) / 2, 0, selected ? 13421772 : UiState.palette[2]);
                    // clearTimes holds milliseconds, divided down to whole seconds for formatting:
                    // 90500 becomes 90.
                    String timeText = TextRes.get(1148, "di_通关时间", null) + Canvas2.formatTime(clearTimes[row] / 1000L);
                    int timeY = backBtnYPos + itemY - scrollOffset + fontHeight;
                    Canvas2.drawText(timeText, backBtnXPos + 5, (itemHeight - (fontHeight << 1)) / 2 + timeY, 0, selected ? 3328089 : UiState.palette[2]);
                    if (selected) {
                        Canvas2.drawFrame(3, backBtnXPos - 2, itemY + backBtnYPos - 3 - scrollOffset, backBtnWidth + 4, itemHeight + 6);
                    }
                }
            }

            // Restore previous clip region before continuing any follow-up drawing.
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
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
        int totalHeight = nameKeys.length * (Canvas2.getItemHeight(7) + 10);
        int totalWidth = cellWidth * 2 + 50;

        ConfigStore.create("statepop", true);

        for (int i = 0; i < nameKeys.length; ++i) {
            // Old buttons are removed first so reopening the popup does not leave stale widgets.
            Widgets.remove(nameKeys[i]);
        }

        for (int i = 0; i < nameKeys.length; ++i) {
            Widgets.createButton(nameKeys[i], 7, captionCodes[i], captionCodes[i], "", totalWidth);
        }

        boolean created = ConfigStore.setBounds("statepop", (screenWidth - totalWidth) / 2, (screenHeight - totalHeight) / 2, totalWidth, totalHeight) == 0;

        // Items are added only when setBounds returns 0, so a popup that already exists is not
        // filled twice.
        if (created) {
            for (int i = 0; i < nameKeys.length; ++i) {
                ConfigStore.addItem("statepop", nameKeys[i]);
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

        eventStr = ConfigStore.update("statepop", 3);
        // Key code 262144 selects the last item, the return button; the update has already run
        // this frame, so it acts from the next one.
        if (Input.isPressed(262144)) {
            Canvas2.onBackKey();
            ConfigStore.setSelected("statepop", ConfigStore.getItemCount("statepop") - 1);
            Input.clear();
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
                    Canvas2.showMessage(TextRes.get(1149, "di_提示录像不在", null));
                }
                else
                {
                    BattleViewer.play(itemValuesB[selectedIndex], 4);
                }
            } else if (desiredSubStr.startsWith(buttonNames[1])) {
                // The own role or a name accepted by matchesRoleName opens the role screen
                // directly; any other name is requested from the server and waits under nextState
                // 15.
                if (Role.getName().equals(itemNames[selectedIndex])) {
                    RoleManager.init();
                    Clock.changeScreen(42);
                } else if (matchesRoleName(itemNames[selectedIndex])) {
                    RoleManager.init();
                    Clock.changeScreen(42);
                } else {
                    nextState = 15;
                    Alliance.requestRoleInfo(-1L, itemNames[selectedIndex]);
                    Canvas2.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                }
            } else if (desiredSubStr.startsWith(buttonNames[2])) {
                Input.clear();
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
        Canvas2.drawFrame(4, ConfigStore.getBounds("statepop")[0] - 10, ConfigStore.getBounds("statepop")[1] - 10, ConfigStore.getBounds("statepop")[2] + 20, ConfigStore.getBounds("statepop")[3] + 20);
        ConfigStore.draw("statepop", true, false);
    }

    // ================================================================
    // initCopyerMenu
    // ================================================================
    /**
     * Initializes the copyer main menu.
     */
    static void initCopyerMenu() {
        headerHeight = ResHub.getImageHeight(1644, 2);
        int listX = Canvas2.frameX + 5;
        int listY = Canvas2.frameY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int listWidth = ScreenInfo.getWidth() - 10 - Canvas2.frameX * 2;
        int listHeight = Canvas2.frameY + Canvas2.frameHeight - 4 - buttonHeight - 5 - listY;
        int arrowWidth = ResHub.getImageWidth(1938, 2);
        int arrowHeight = ResHub.getImageHeight(1938, 2);
        int headerInnerWidth = listWidth - arrowWidth * 2;
        // Hit rectangles for the card arrows, vertically centred in the header strip and raised 3
        // pixels, in line with where drawCopyerMenu draws the arrows.
        prevArrowRect = new short[]{(short)(listX + 5), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        nextArrowRect = new short[]{(short)(Canvas2.frameX + Canvas2.frameWidth - arrowWidth - 5), (short)(listY - headerHeight + (headerHeight - arrowHeight) / 2 - 3), (short)arrowWidth, (short)arrowHeight};
        ConfigStore.create(selectComKey, true);
        String[] selNames = new String[cardIds.length];

        int i;
        for(i = 0; i < cardIds.length; ++i) {
            selNames[i] = "createSel" + i;
        }

        // Items are added only while the container reports status 0, so calling this again does
        // not add duplicates. Their x is at least screenWidth, which keeps them off the visible
        // area; they serve only as selection slots, one per card.
        if (ConfigStore.getStatus(selectComKey) == 0) {
            for(i = 0; i < selNames.length; ++i) {
                Widgets.createBlank(selNames[i], headerInnerWidth, arrowHeight);
                if (i == 0) {
                    ConfigStore.addItemAt(selectComKey, selNames[i], Canvas2.frameX + 5 + screenWidth, listY + 2);
                } else {
                    ConfigStore.addItemAt(selectComKey, selNames[i], Canvas2.frameX + 5 + screenWidth, Canvas2.frameY + Canvas2.frameHeight - 5 - buttonHeight);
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

        ConfigStore.create(copyerComKey, true);
        String[] cmdNames = new String[]{"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        Widgets.createButton(cmdNames[0], 8, 2574, 2574, "", buttonWidth);
        // This button uses backButtonY as its width, and the position sums below assume that.
        Widgets.createButton(cmdNames[1], 8, 3715, 3715, "", backButtonY);
        Widgets.createButton(cmdNames[2], 8, 3704, 3704, "", buttonWidth);
        Widgets.createButton(cmdNames[3], 8, 2547, 2547, "", buttonWidth);
        if (ConfigStore.getStatus(copyerComKey) == 0) {
            ConfigStore.addItemAt(copyerComKey, cmdNames[0], Canvas2.frameX + 5, Canvas2.frameY + Canvas2.frameHeight - 5 - buttonHeight);
            // The leftover width is split into three gaps. With frameWidth 240, buttonWidth 50 and
            // backButtonY 70: (240 - 150 - 70 - 10) / 3 = 3, so buttons start at frameX + 5, 58,
            // 131 and 185.
            ConfigStore.addItemAt(copyerComKey, cmdNames[1], Canvas2.frameX + (Canvas2.frameWidth - buttonWidth * 3 - backButtonY - 10) / 3 + 5 + buttonWidth, Canvas2.frameY + Canvas2.frameHeight - 5 - buttonHeight);
            ConfigStore.addItemAt(copyerComKey, cmdNames[2], Canvas2.frameX + (Canvas2.frameWidth - buttonWidth * 3 - backButtonY - 10) * 2 / 3 + 5 + buttonWidth + backButtonY, Canvas2.frameY + Canvas2.frameHeight - 5 - buttonHeight);
            ConfigStore.addItemAt(copyerComKey, cmdNames[3], Canvas2.frameX + Canvas2.frameWidth - 5 - buttonWidth, Canvas2.frameY + Canvas2.frameHeight - 5 - buttonHeight);
        }

        ScrollList.create(copyerListKey);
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
        key = Canvas2.getPromptState();
        if (key == 0) {
            // Left/Right arrow: cycle through cards
            if (Input.isPressedIn(1, prevArrowRect[0], prevArrowRect[1], prevArrowRect[2], prevArrowRect[3])) {
                // Cards do not wrap at either end. Cached groups are laid out directly; otherwise
                // the list is cleared and a request is sent.
                if (cardIndex != 0) {
                    ConfigStore.setSelected(selectComKey, cardIndex - 1);
                    --cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ScrollList.clear(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                Input.clear();
            } else if (Input.isPressedIn(1, nextArrowRect[0], nextArrowRect[1], nextArrowRect[2], nextArrowRect[3])) {
                if (cardIndex != ConfigStore.getItemCount(selectComKey) - 1) {
                    ConfigStore.setSelected(selectComKey, cardIndex + 1);
                    ++cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ScrollList.clear(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                Input.clear();
            }

            // Up/Down/Left/Right: navigate between panels
            if (groupPanelState == 2 && actionState == 0 && Input.isPressed(1)) {
                if (ScrollList.getSize(copyerListKey) <= 0) {
                    groupPanelState = 0;
                } else {
                    groupPanelState = 1;
                    ConfigStore.setSelected(createCopyerJoinKey, ConfigStore.getItemCount(createCopyerJoinKey) - 1);
                }
                Input.clear();
            } else if (groupPanelState == 1 && joinSelectedIndex == 0 && Input.isPressed(1)) {
                groupPanelState = 0;
                Input.clear();
            } else if (groupPanelState == 1 && joinSelectedIndex == ScrollList.getSize(copyerListKey) - 1 && Input.isPressed(2)) {
                groupPanelState = 2;
                Input.clear();
            } else if (groupPanelState == 0 && Input.isPressed(2)) {
                if (ScrollList.getSize(copyerListKey) <= 0) {
                    groupPanelState = 2;
                } else {
                    groupPanelState = 1;
                }
                Input.clear();
            } else if (groupPanelState == 0 && Input.isPressed(1)) {
                Input.clear();
            } else if (groupPanelState == 0 && Input.isPressed(4)) {
                if (cardIndex != 0) {
                    ConfigStore.setSelected(selectComKey, cardIndex - 1);
                    --cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ScrollList.clear(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                Input.clear();
            } else if (groupPanelState == 0 && Input.isPressed(8)) {
                if (cardIndex != ConfigStore.getItemCount(selectComKey) - 1) {
                    ConfigStore.setSelected(selectComKey, cardIndex + 1);
                    ++cardIndex;
                    if (groupMembers != null && groupMembers[cardIndex] != null) {
                        layoutCopyerJoin(cardIndex * 2);
                    } else {
                        ScrollList.clear(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    }
                }
                Input.clear();
            } else if (Input.isPressed(131072)) {
                groupPanelState = 2;
                ConfigStore.setSelected(copyerComKey, 0);
                shortcutPressed = true;
            } else if (Input.isPressed(262144)) {
                groupPanelState = 2;
                ConfigStore.setSelected(copyerComKey, 3);
                shortcutPressed = true;
            }

            // Panel row command activation
            String eventStr = ConfigStore.update(selectComKey, groupPanelState == 0 ? 3 : 2);
            // cardIndex is reread from the selector after every update, so taps on the hidden
            // selector items and the arrow handling above always leave both in step.
            cardIndex = ConfigStore.getSelected(selectComKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 0;
                return -1;
            }
            eventStr = ConfigStore.update(copyerComKey, groupPanelState == 2 ? 3 : 2);
            actionState = ConfigStore.getSelected(copyerComKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 2;
                return -1;
            }
            groupCount = ConfigStore.getSelected(copyerListKey);
            eventStr = ConfigStore.update(createCopyerJoinKey, groupPanelState == 1 ? 3 : 2);
            joinSelectedIndex = ConfigStore.getSelected(createCopyerJoinKey);
            if (eventStr.endsWith("2")) {
                key = 2;
            } else if (eventStr.endsWith("1")) {
                groupPanelState = 1;
                return -1;
            }

            // scroll list input
            if (ScrollList.getSize(copyerListKey) > 0) {
                int nAction = ScrollList.update(copyerListKey, groupPanelState == 1 ? 3 : 2);
                cursorCol = ScrollList.getCursor(copyerListKey);
                int contentItemHeight = ScrollList.getBounds(copyerListKey)[5] / ScrollList.getSize(copyerListKey) - 3;
                int result = ScrollList.getBounds(copyerListKey)[4];
                int pageHeight = ScreenInfo.getWidth() - 5 - (Canvas2.frameX << 1);
                int copyerListY = Canvas2.frameY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
                String[] btnNames = new String[ScrollList.getSize(copyerListKey)];

                // Join buttons are repositioned every frame so they follow the scroll offset.
                // copyerListY must stay equal to contentY in drawCopyerMenu.
                for(int j = 0; j < ScrollList.getSize(copyerListKey); ++j) {
                    btnNames[j] = "createGroupJoin" + j;
                    ConfigStore.getItemCount(createCopyerJoinKey);
                    int refreshBtnX = Canvas2.frameX + 5 + pageHeight - buttonWidth - 10;
                    int refreshBtnY = ScrollList.getItemY(copyerListKey, j) - result + copyerListY + fontHeight + (contentItemHeight - buttonHeight) / 2 + 3 + 2;
                    ConfigStore.setItemPosition(createCopyerJoinKey, btnNames[j], refreshBtnX, refreshBtnY);
                }

                // A result equal to the row count while the join list has focus is ignored. A
                // result at or below -100 moves focus into the list and sets copyPending, so the
                // next confirm in the join list is swallowed once instead of requesting team
                // detail.
                if (nAction != ScrollList.getSize(copyerListKey) || groupPanelState != 1) {
                    if (nAction <= -100) {
                        groupPanelState = 1;
                        copyPending = true;
                        ConfigStore.setSelected(createCopyerJoinKey, ScrollList.getCursor(copyerListKey));
                        Input.clear();
                    } else if (nAction >= 10000) {
                        Input.clear();
                    } else if (nAction == -1 && !clearPending) {
                        Input.clear();
                    }
                }
            }
        }

        if (clearPending) {
            Canvas2.drawLoading();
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
                    Canvas2.showWaiting(TextRes.get(1150, "di_联网队伍详情", null));
                    // Needs groups loaded for this card and joinSelectedIndex within that card's
                    // member array.
                    requestTeamDetail(cardIds[cardIndex], groupMembers[cardIndex][joinSelectedIndex], false);
                }
            } else if (groupPanelState == 2) {
                short requiredItemId;
                if (actionState == 0) {
                    // Refreshing is allowed at most once every 10 seconds
                    if (Clock.now() / 1000L - lastRefreshTime >= 10L) {
                        canRefresh = true;
                    }

                    if (canRefresh) {
                        canRefresh = false;
                        lastRefreshTime = Clock.now() / 1000L;
                        ScrollList.clear(copyerListKey);
                        requestGroups(cardIds[cardIndex]);
                        clearPending = true;
                    } else {
                        Canvas2.showMessage(TextRes.get(1844, "di_提示您刷新过快", null));
                    }
                } else if (actionState == 1) {
                    Canvas2.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    UiState.sendUseItem((byte) 11);
                } else if (actionState == 2 && (requiredItemId = findReadyCopy(cardIds[cardIndex])) >= 0) {
                    String itemName = ItemNames.getName(requiredItemId);
                    // When ItemNames returns an empty name, a generic item label is substituted so
                    // the message never shows a blank name.
                    String[][] args = new String[][]{{"道具名", ItemNames.getName(requiredItemId).equals("") ? TextRes.get(2285, "di_道具", null) : itemName}};
                    Canvas2.showMessage(TextRes.get(1151, "re_提示道具不足", args));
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
        int contentX = Canvas2.frameX + 5;
        // This formula must match listY in initCopyerMenu and copyerListY in
        // handleCopyerMenuInput, or the buttons drift from their rows.
        int contentY = Canvas2.frameY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int contentWidth = ScreenInfo.getWidth() - 10 - (Canvas2.frameX * 2);
        int contentHeight = (Canvas2.frameY + Canvas2.frameHeight - 4) - buttonHeight - 5 - contentY;

        int arrowWidth = ResHub.getImageWidth(1644, 2);
        int arrowHeight = ResHub.getImageHeight(1644, 2);
        int headerInnerWidth = contentWidth - (arrowWidth << 1);

        Canvas2.drawFrame(5, contentX + arrowWidth - 5 - 3, contentY - headerHeight - 3, Canvas2.frameWidth - (arrowWidth << 1) + 6, headerHeight);
        String[] headerLabels = new String[cardIds.length];

        int hasCardIndex;
        for(hasCardIndex = 0; hasCardIndex < cardIds.length; ++hasCardIndex) {
            headerLabels[hasCardIndex] = CopyTable.getName(cardIds[hasCardIndex]);
        }

        Canvas2.drawText(headerLabels[cardIndex], contentX - 5 + (Canvas2.frameWidth - Graphics.stringWidth(headerLabels[cardIndex])) / 2, contentY - headerHeight - 3 + (headerHeight - fontHeight) / 2, 0, 11674146);
        contentX -= 5;
        ResHub.drawRes(1644, contentX, contentY - headerHeight + (headerHeight - arrowHeight) / 2 - 3, 2);
        ResHub.drawRes(1644, Canvas2.frameX + Canvas2.frameWidth - arrowWidth, contentY - headerHeight + (headerHeight - arrowHeight) / 2 - 3, 0);
        ConfigStore.draw(selectComKey, groupPanelState == 0, false);
        ConfigStore.draw(copyerComKey, groupPanelState == 2, false);
        int joinListX;
        int joinListY;
        int joinListWidth;
        int joinListHeight;
        if (ScrollList.getBounds(copyerListKey) == null) {
            short[] topRect = {(short)(Canvas2.frameX + 5),
                    (short)(Canvas2.frameY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10 + fontHeight + 5),
                    (short)(ScreenInfo.getWidth() - 10 - (Canvas2.frameX * 2)),
                    (short)(Canvas2.frameY + Canvas2.frameHeight - 4 - buttonHeight - 5 - (Canvas2.frameY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10) - fontHeight - 5)};
            joinListX = topRect[0];
            joinListY = topRect[1];
            joinListWidth = topRect[2];
            joinListHeight = topRect[3];
        } else {
            joinListX = ScrollList.getBounds(copyerListKey)[0];
            joinListY = ScrollList.getBounds(copyerListKey)[1];
            joinListWidth = ScrollList.getBounds(copyerListKey)[2];
            joinListHeight = ScrollList.getBounds(copyerListKey)[3];
        }

        ResHub.drawRes(3743, (Canvas2.getContentWidth() - ResHub.getImageWidth(3743, 0)) / 2 + joinListX, (joinListY - contentY - ResHub.getImageHeight(3741, 0)) / 2 + contentY, 0);
        Canvas2.drawFrame(5, joinListX, joinListY, joinListWidth, joinListHeight);
        if (ScrollList.getSize(copyerListKey) <= 0) {
            Canvas2.drawTextStyled(clearPending ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(5, "di_列表为空", null), joinListX + 5, joinListY + 10, 8321219, 0, 0);
        } else {
            int pageWidth = ScreenInfo.getWidth() - (Canvas2.frameX * 2) - 20;
            UiState.drawEmptyLabel();
            ScrollList.drawScrollBar(copyerListKey, joinListX + joinListWidth - 5, joinListY, joinListHeight);
            int contentItemHeight = ScrollList.getBounds(copyerListKey)[5] / ScrollList.getSize(copyerListKey) - 3;
            int result = ScrollList.getBounds(copyerListKey)[4];
            int[] oldClip = Graphics.getClip();
            Graphics.setClip(joinListX, joinListY - 3, joinListWidth, joinListHeight - 3);

            for(int i = 0; i < ScrollList.getSize(copyerListKey); ++i) {
                int contentRowY = ScrollList.getItemY(copyerListKey, i);
                if (contentRowY + contentItemHeight - result > 0 && contentRowY - result <= joinListHeight) {
                    boolean selected = ScrollList.getCursor(copyerListKey) == i && groupPanelState == 1;
                    Canvas2.drawDivider(joinListX + 5, joinListY + contentRowY - result + 25, 10, joinListWidth - 5 - 10, "", false);
                    String groupName = groupNames[cardIndex][i];
                    String groupNameAndDesc = groupNames[cardIndex][i]
                            + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")");

                    // Shorten the team name when it would overlap the member count
                    String shownName;
                    // When name and description would reach the member-count column, whose width
                    // is reserved using the sample "(3/3)", the name is cut to three characters
                    // plus "...", so "Dragonfly" becomes "Dra...".
                    if (Graphics.stringWidth(groupNameAndDesc) + (joinListX + 5) > joinListX + joinListWidth - 5 - 10 - Graphics.stringWidth("(3/3)") - buttonWidth - 5) {
                        shownName = groupNames[cardIndex][i].substring(0, Math.min(3, groupNames[cardIndex][i].length())) + "...";
                    } else {
                        shownName = groupName;
                    }

                    Canvas2.drawText(shownName + (groupDescs[cardIndex][i].equals("") ? "" : "(" + groupDescs[cardIndex][i] + ")"), joinListX + 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                    // Shows the stored count against entry 1 of the card's team limits.
                    Canvas2.drawText("(" + (int) groupFlags[cardIndex][i] + "/" + (int) CopyTable.getTeamLimits(cardIds[cardIndex])[1] + ")", joinListX + joinListWidth - 5 - 10 - Graphics.stringWidth("(3/3)") - buttonWidth - 5, joinListY + contentRowY - result + (contentItemHeight - fontHeight) / 2, 0, colorTable[colorIndex]);
                }
            }

            // Join buttons are drawn inside the clip so they are cut off at the list edges like
            // the rows.
            ConfigStore.draw(createCopyerJoinKey, groupPanelState == 1, false);
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }
}
