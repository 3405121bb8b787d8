package unnamed;

import java.lang.reflect.Array;

public class CopyerScreen {
    static boolean closed;
    public static boolean flagDirty;
    static final byte ACTION_11 = 11;
    static final byte ACTION_12 = 12;
    static final byte ACTION_13 = 13;
    static byte returnScreen;
    static int groupPanelState;
    static int slotCounter;
    static byte slotType;
    static byte viewMode;
    static int listIndex;
    static int rowHeight2;
    static boolean dirty;
    static byte createState;
    static boolean busy;
    static int difficulty;
    static byte mode2;
    static int createPhase;
    static long lastActionTime;
    static int showSubMode;
    static int headerHeight;
    static byte stepState;
    static final byte MARGIN = 5;
    public static byte battleResult;
    public static byte lastResultType;
    public static String[] copyNames;
    public static short[] createGroupIds;
    public static int[][] copyGroupEnlistIds;
    public static byte[][] copyNamesJoinPre;
    public static String[][] copyNamesJoin;
    public static String[][] copyNames1Join;
    public static long[] copyerIds;
    public static String[] copyerNames;
    static int currentIndex;
    static int copyIndex2;
    static int detailMode;
    static long battleId;
    static boolean refreshPending;
    public static byte[] copyLevels;
    public static String[][] listLines;
    public static short[][] copyerSubs;
    public static byte[][] unitLevels;
    public static byte[][] unitStates;
    public static int[][] unitFoodA;
    public static int[][] unitFoodB;
    public static byte[][] copyerMemIds;
    public static int[][][] copyerRoles;
    public static int copyId;
    public static int copyServer;
    public static String copyTitle;
    public static int copyCount;
    public static int[] copyerMemberCount;
    public static int formationKind;
    static int bottomEdge;
    static int tickCount;
    static final short DEFAULT_ID = 1644;
    static int[] colorTable;
    static boolean copyPending;
    static boolean backgroundPending;
    static byte closeState;
    /**
     * Screen size and font height are read once when the class loads. layoutCopyerJoin reads the
     * width again instead.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int bottomBtnY = TipDialog.layoutWidth - 15;
    /**
     * Sizes scale with the screen. At 240 by 320, cellWidth and cellHeight are 5, buttonWidth2 is
     * 50 and backButtonY is 70. At 480 wide, cellWidth is 10.
     */
    static int cellWidth = screenWidth * 5 / 240;
    static int cellHeight = screenHeight * 5 / 320;
    static int buttonWidth2 = cellWidth * 2 + 40;
    static int backButtonY = cellWidth * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static byte subState = 0;
    static byte loginStep = 0;
    static byte subStep = 0;
    static String copyImgKey = "copyergroupbakimage";
    static boolean clicked = false;
    static boolean listeningReadySc = false;
    static String unitListKey = "copyunitelist";
    static int rowHeight3 = 30;
    static String copyerListKey = "createcopyerlist";
    static String createCopyerJoinKey = "createcopyerjoincom";
    static boolean clearPending = false;
    static String createGroupListKey = "creategrouplist";
    static boolean autoHideArmed = false;
    static String detailListKey = "generaldetaillist";

    static void drawCopyerRow(int index, int x, int y, int width, int height) {
        int selected;
        if (ListWidget.getSelected(createGroupListKey) == index && createPhase == 0) {
            selected = 1;
        } else {
            selected = 0;
        }
        // The row height is split into quarters of free space around three text lines: gap =
        // (height - 3 * fontHeight) / 4.
        TipDialog.drawTextLine(copyerNames[index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) copyLevels[index]}}) + ")",
                x + 5, y + (height - fontHeight * 3) / 4, 0, selected != 0 ? 13421772 : UiState.palette[2]);
        // A team with no members shows a preparing label, except in mode2 3, where the count and
        // member line are drawn even when empty.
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
            // The gap is what is left of width - 10 after three icons and three value strings,
            // split into the two spaces between three columns. With three or fewer members, the
            // first value's width stands in for all three.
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

    public static void loadGroupData2(String msg) {
        clearPending = false;
        byte count = DataReader.readByte(msg);
        // A count of zero or less ends the handler without reading a group id and without relaying
        // out the join list.
        if (count > 0) {
            short groupId = DataReader.readShort(msg);
            int[] enlistIds = new int[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            String[] names1 = new String[count];
            for (int row = 0; row < count; row++) {
                enlistIds[row] = DataReader.readInt(msg);
                levels[row] = DataReader.readByte(msg);
                // Field order per row is int, byte, then the second-shown name before the first.
                // The reads must keep this order to stay aligned with the message.
                names1[row] = DataReader.readString(msg);
                names[row] = DataReader.readString(msg);
            }
            int groupIndex = 0;
            while (true) {
                // Linear search for the group id. An id not in createGroupIds gives -1, and that
                // data is dropped, but the join list is still laid out again.
                if (groupIndex >= createGroupIds.length) {
                    groupIndex = -1;
                    break;
                }
                if (groupId == createGroupIds[groupIndex]) {
                    break;
                }
                groupIndex++;
            }
            if (groupIndex >= 0) {
                // The per-group arrays are created once, sized to createGroupIds, so
                // createGroupIds must not grow after the first reply.
                if (copyGroupEnlistIds == null) {
                    int length = createGroupIds.length;
                    copyGroupEnlistIds = new int[length][];
                    copyNamesJoinPre = new byte[length][];
                    copyNamesJoin = new String[length][];
                    copyNames1Join = new String[length][];
                }
                copyGroupEnlistIds[groupIndex] = enlistIds;
                copyNamesJoinPre[groupIndex] = levels;
                copyNamesJoin[groupIndex] = names;
                copyNames1Join[groupIndex] = names1;
            }
            layoutCopyerJoin(showSubMode * 2);
            // A join menu already in use is reset and the group panel goes back to state 1 so the
            // new rows take effect.
            if (MenuManager.getCursor(createCopyerJoinKey) > 0) {
                groupPanelState = 1;
                MenuManager.setCursor(createCopyerJoinKey, 0);
            }
            return;
        }
    }

    public static void requestRecords(short recordId) {
        // The same key ties begin, write, toBytes and end to one buffer. The bytes are taken
        // before the buffer is ended, then sent as message 6460.
        DataReader.begin("reqFBRecords");
        DataReader.writeShort("reqFBRecords", recordId);
        byte[] data = DataReader.toBytes("reqFBRecords");
        DataReader.release("reqFBRecords");
        ds.add((short) 6460, data);
    }

    static void setReady(boolean pending) {
        listeningReadySc = pending;
    }

    public static short findReadyCopy(short id) {
        short[][] requirements = CopyTable.getRequirements(id);
        if (requirements != null) {
            for (int row = 0; row < requirements.length; row++) {
                // Returns the id of the first requirement whose level is above the current fief
                // level. It returns -1 when all are met or the copy has no requirements.
                if (requirements[row][1] > FriendList.getCountById((long) requirements[row][0])) {
                    return requirements[row][0];
                }
            }
            return -1;
        }
        return -1;
    }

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
            // Only mode 1 reserves a 30-pixel extra row height.
            rowHeight2 = 30;
            TextItemStore.addIconItem(buttonKeys[1], 8, 3715, 3715, "\u7ec4\u961f\u8bf4\u660e", backButtonY);
            TextItemStore.addIconItem(buttonKeys[0], 8, 2547, 2547, "", buttonWidth2);
        }
        // Buttons are rebuilt on every mode change but added to the menu only once.
        if (MenuManager.addList(unitListKey) == 0) {
            MenuManager.addPositionedLine(unitListKey, buttonKeys[1], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine(unitListKey, buttonKeys[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.remove(unitListKey);
        listIndex = 0;
        if (viewMode == 0) {
            // Mode 0 without a loaded copy list marks the screen dirty and requests data instead
            // of laying out an empty list.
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

    static void layoutCopyerJoin(int offset) {
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + headerHeight + 10;
        int listWidth = ScreenInfo.getWidth() - 5 - TipDialog.layoutX * 2;
        int listHeight = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
        ListWidget.remove(copyerListKey);
        int rowHeight = fontHeight;
        // Rows are at least 26 pixels tall. With a 20-pixel font the row pitch is 29, so the third
        // join button sits 58 pixels below the first row's base position.
        if (rowHeight < 26) {
            rowHeight = 26;
        }
        short[] area = {(short) (TipDialog.layoutX + 5), (short) (fontHeight + top + 5), (short) (listWidth - 5), (short) (listHeight - fontHeight - 5)};
        // Rows are added only when the area is accepted (return value 0).
        if (ListWidget.create(copyerListKey, area) == 0) {
            // No rows at all when no group data has arrived for showSubMode.
            for (int row = 0; row < (copyGroupEnlistIds != null && copyGroupEnlistIds[showSubMode] != null ? copyGroupEnlistIds[showSubMode].length : 0); row++) {
                ListWidget.addRow(copyerListKey, rowHeight);
            }
        }
        MenuManager.removeList(createCopyerJoinKey, true);
        String[] joinKeys = new String[copyGroupEnlistIds != null && copyGroupEnlistIds[showSubMode] != null ? copyGroupEnlistIds[showSubMode].length : 0];
        for (int row = 0; row < (copyGroupEnlistIds != null && copyGroupEnlistIds[showSubMode] != null ? copyGroupEnlistIds[showSubMode].length : 0); row++) {
            joinKeys[row] = "createGroupJoin" + row;
            TextItemStore.addIconItem(joinKeys[row], 8, 2545, 2545, "\u52a0\u5165", buttonWidth2);
        }
        // Button positions are registered only while the menu has none, so later calls keep the
        // first call's row positions. Each row is rowHeight + 3 apart, and the first row sits 2
        // pixels lower.
        if (MenuManager.addList(createCopyerJoinKey) == 0) {
            for (int row = 0; row < (copyGroupEnlistIds != null && copyGroupEnlistIds[showSubMode] != null ? copyGroupEnlistIds[showSubMode].length : 0); row++) {
                if (row == 0) {
                    MenuManager.addPositionedLine(createCopyerJoinKey, joinKeys[row], TipDialog.layoutX + 5 + listWidth - buttonWidth2 - 10, fontHeight + top + 5 + (rowHeight - buttonHeight) / 2 + (rowHeight + 3) * row + 2);
                } else {
                    MenuManager.addPositionedLine(createCopyerJoinKey, joinKeys[row], TipDialog.layoutX + 5 + listWidth - buttonWidth2 - 10, fontHeight + top + 5 + (rowHeight - buttonHeight) / 2 + (rowHeight + 3) * row);
                }
            }
        }
    }

    static void drawUnitRow(int index, int x, int y, int width, int height) {
        short portrait = TipDialog.resolveIcon(copyerSubs[copyIndex2][index], 0);
        int portraitSize = ResHub.getImageHeight(portrait, 0);
        ResHub.drawRes(portrait, x + 5, (height - ResHub.getImageHeight(portrait, 0)) / 2 + y, 0);
        // The icon uses the member id byte of the team selected by copyIndex2. Index is the member
        // within that team.
        short memberIcon = TipDialog.resolveIcon(UnitTable.getIconId(copyerMemIds[copyIndex2][index]), 1);
        int lineGap = (height - fontHeight * 3) / 4;
        int selected;
        // The highlight applies only while detailMode is 1.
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

    public static void showCopyerMessage(String msg) {
        // The text is read even on success so the whole message is consumed. Result 0 reloads the
        // copy, and any other result shows the server's text.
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
        returnScreen = screen;
    }

    static void enterState(int level) {
        // Render mode 1 draws directly. Every other mode needs a screen-sized offscreen image,
        // freed and created again on each entry.
        if (UiState.getScreenState() != 1) {
            GraphicsFacade.releaseImage(copyImgKey);
            GraphicsFacade.cacheImage(copyImgKey, ScreenInfo.getWidth(), ScreenInfo.getHeight(), false);
        }
        difficulty = level;
        setupPanel((byte) difficulty);
        createState = 1;
        // Makes the next update capture the background into the offscreen image once.
        backgroundPending = true;
    }

    // Reads the team list of the current copy and decides which formation view to show
    public static void loadCopyerList(String msg) {
        TipDialog.setTipOpen(false);
        battleResult = DataReader.readByte(msg);
        // The second byte is a status. Only 0 is followed by the copy and team data. Any other
        // value ends the message there.
        if (DataReader.readByte(msg) == 0) {
            copyId = DataReader.readInt(msg);
            copyServer = DataReader.readShort(msg);
            copyTitle = DataReader.readString(msg);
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
                // Each member gets a two-int role pair, read and drawn as "first/second".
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
                    // With battleResult 9 the view depends on team count: a count equal to either
                    // member limit with every team filled gives 2, fewer teams than the first
                    // limit with at least one team holding members gives 1, anything else 0. With
                    // limits {3, 5}, three or five filled teams give 2, two teams with one filled
                    // give 1, and four teams give 0.
                    if (count == CopyTable.getMemberLimits((short) copyServer)[1] && allMembers != 0) {
                        kind = 2;
                    } else if (count == CopyTable.getMemberLimits((short) copyServer)[0] && allMembers != 0) {
                        kind = 2;
                    } else if (count < CopyTable.getMemberLimits((short) copyServer)[0] && anyMembers != 0) {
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
            if (isAutoCreate()) {
                GameFlow.setState(69);
            }
            // On the create path or in auto mode the idle timer is armed. Only outside phase 3, or
            // while createState is 1, is the view rebuilt through enterState. createState 4
            // instead refreshes the open detail page.
            if (createState != 1 && !isAutoCreate()) {
                if (createState == 4 && !isAutoCreate()) {
                    // The team list may have shrunk since the detail page was opened, so the
                    // selected team index falls back to the first team.
                    if (copyIndex2 >= copyerNames.length) {
                        copyIndex2 = 0;
                    }
                    refreshCopyerDetail();
                }
            } else if (getPhase() == 3 && createState != 1) {
                // Action times are kept in whole seconds.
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
        // Cleared on every reply, success or not, so a failed request never leaves the screen
        // busy.
        setBusy(false);
    }

    static void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    public static boolean isVisible() {
        return clicked;
    }

    public static int pollState() {
        // An open dialog takes the whole frame and is closed as soon as it returns a result.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else if (closeState == 0) {
            int result = runStateMachine();
            // Only a 0 from the state machine is passed on. Every other outcome reports -1.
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
            if (closeState == 5) {
                // Steps 0 and values above 2 wait for the army panel to be confirmed, then start
                // the battle viewer and move to step 2.
                if (loginStep == 0) {
                    ExpeditionPanel.update();
                    if (ExpeditionPanel.isConfirmed()) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setBattleStarting(true);
                    }
                } else if (loginStep == 1) {
                    int choice = TipDialog.pollTimeout();
                    if (choice == 0) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setBattleStarting(true);
                    } else if (choice == 1) {
                        // Choice 1 leaves the copy for screen 6.
                        CityScene.updateFrame();
                        GameFlow.setState(6);
                    }
                    // Dialog input is cleared every frame in these steps so a press is not handled
                    // twice.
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
                    ExpeditionPanel.update();
                    if (ExpeditionPanel.isConfirmed()) {
                        loginStep = 2;
                        MilitaryScreen.submitAction(battleId, 2);
                        setBattleStarting(true);
                    }
                    TipDialog.dialogActive = false;
                }
                TipDialog.setTipOpen(false);
            }
        }
        return -1;
    }

    static void advanceStep(byte step) {
        // Step 0 opens the choice panel with return screen 2. Step 1 initializes the boxes before
        // moving to state 2. Other steps change nothing.
        if (step == 0) {
            stepState = 1;
            setReturnScreen((byte) 2);
            layoutChoicePanel();
        } else if (step == 1) {
            initBoxes();
            stepState = 2;
        }
    }

    static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static void showCopyerError(String msg) {
        byte result = DataReader.readByte(msg);
        String text = DataReader.readString(msg);
        // On success the command type is set to 2 after the reload request.
        if (result == 0) {
            resetAndSend();
            setCmdType((byte) 2);
        } else {
            TipDialog.showConfirm(text);
        }
    }

    public static void update() {
        UiState.flushBuffer();
        // The shared background is drawn only with no UI layers open and background mode 1.
        if (!flagDirty && UiState.getScreenState() == 0 && ScriptResourceManager.getBackgroundMode() == 1) {
            UiState.drawBackgroundRegion(UiState.backgroundPositions[2][0], UiState.backgroundPositions[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
        }
        // A pending copy request redraws the scene and group panel into the offscreen image once,
        // then both pending flags are cleared.
        if (copyPending) {
            if (closeState == 1) {
                if (UiState.getScreenState() != 1) {
                    GraphicsFacade.renderImage(copyImgKey);
                }
                // Platform type 3 draws the scene without prepare and without the offscreen image.
                // Other platforms prepare and draw only outside render mode 1.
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
            dispatchState();
        } else if (closeState == 4) {
            drawState();
        } else if (closeState == 1) {
            // While closeState is 1, the scene is captured only when a pending flag is set. Other
            // frames draw the state over it.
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
                ExpeditionPanel.draw();
            } else {
                TipDialog.drawTipBox();
            }
        }
        // Drawn last so an open dialog stays above every state's drawing.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }
}
