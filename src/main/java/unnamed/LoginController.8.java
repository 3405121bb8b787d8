package unnamed;
import valneRen.game.comUI.RollField;

public class LoginController {
    public static final int ITEM_GAP = 15;
    public static int screenState;
    static short[][][] cellsFront;
    static int agreeWidth;
    static int accountWidth;
    static int lastTime;
    static int labelWidthNarrow;
    public static final int MODE_NONE = 0;
    static final int MODE_ALT = 1;
    public static final int LIST_LIMIT = 20;
    public static final int BUTTON_SIZE = 36;
    public static final int BAR_H = 38;
    public static final int BUTTON_H = 48;
    static int fillA;
    static int fillB;
    static int fillC;
    static int fillD;
    static long fetchStamp;
    static String fetchKeyA;
    static String fetchKeyB;
    static String challengeLabel;
    static int[] availableIndexes;
    static int challengeStage;
    static int fetchMax;
    static byte[] frameBuffer;
    static short[] inputBounds;
    static byte partitionMode;
    static byte partitionIndex;
    static short[] panelBounds;
    static int portraitCount;
    static short[] accountBounds;
    public static final int MARGIN = 50;
    public static int groupCount;
    public static int curPage;
    static String[][] itemNames;
    static String[][] friendGroups;
    static String[][] friendRoles;
    static String[][] friendStates;
    static byte[][] friendFlags;
    static int[][] friendIds;
    static int[][] friendLevels;
    static String[][] itemCategories;
    static String[][] itemIds;
    static String[][][] itemLinks;
    public static String areaKey;
    public static final int LIST_BOTTOM = 52;
    public static String hostLabel;
    public static final int CMD_59 = 59;
    public static final int CMD_61 = 61;
    private static final int fontHeight = GraphicsFacade.getFontHeight();
    /**
     * These sizes are read once at class load.
     */
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int fontHeight2 = GraphicsFacade.getFontHeight();
    static int panelWidth2 = LoginController.sidePadding * 2 + 40;
    static int accountWidth2 = LoginController.sidePadding * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    final static int lineHeight = GraphicsFacade.getFontHeight();
    public static byte MODE_UP = 2, MODE_DOWN = 3, MODE_NEG100 = -100;
    /**
     * gameName must stay declared above registerMenu, whose initializer reads it. Through the
     * qualified reference, a field declared later would still be null at that point.
     */
    static String gameName = TextRes.get(1380, "di_\u5e1d\u738b\u4e09\u56fd", (String[][]) null);
    public static final String[] registerMenu = {TextRes.get(1543, "re_\u8bf4\u660e\u7528\u6237\u534f\u8bae",
            new String[][]{{"\u6e38\u620f\u540d", "" + LoginController.gameName}})};
    public static byte TYPE_NONE = 0;
    static boolean loggingIn;
    static int defaultPageLimit = 6;
    static byte loginMode;
    /**
     * Indexed by entry flag; flags 0 and 1 share the same palette colour.
     */
    final static int[] colors = {UiState.palette[2], UiState.palette[2], 16711680, 16776960, 65280};

    static int updateLogin() {
        // In this mode, button 0 opens screen 50 on page 1 with a rebuilt activity list, and
        // button 4 resets state and clears the server lists.
        if (partitionMode == MODE_ALT) {
            byte partition = MenuManager.getCursor("LoginPartition");
            if (partition == 0) {
                screenState = 50;
                curPage = 1;
                clearActivityList();
                initActivityList();
            } else if (partition == 1) {  // 上一页
                if (fillA != 1) {
                    // Tab index to data group: tab 0 shows group 1, tab 1 shows group 0 unless
                    // group 0 is empty (then group 2), and any other tab maps to its own group.
                    // The same mapping appears in the list branch, drawServerList and initPaging,
                    // and all of them must stay identical.
                    int groupIndex = 1;
                    if (partitionIndex != 0) {
                        if (partitionIndex == 1) {
                            if (itemNames[0].length <= 0) {
                                groupIndex = 2;
                            } else {
                                groupIndex = 0;
                            }
                        } else {
                            groupIndex = partitionIndex;
                        }
                    }
                    // Before turning back, every slot of the previous page must already be loaded.
                    // With 6 per page and fillA 3 this checks indices 6 to 11. A gap requests that
                    // page and returns without changing fillA.
                    for (int slot = 0; slot < defaultPageLimit; slot++) {
                        if (itemNames[groupIndex][(fillA - 2) * defaultPageLimit + slot] == null) {
                            // The request code is the group index plus 31, so groups 0, 1 and 2
                            // send 31, 32 and 33.
                            requestItemPage("pre", fillA - 1, groupIndex + 31);
                            return -1;
                        }
                    }
                    fillA--;
                    fillD = defaultPageLimit;
                    refreshPage();
                }
            } else if (partition == 3) {  // 下一页
                if (fillA != fillB) {
                    int groupIndex = 1;
                    if (partitionIndex != 0) {
                        if (partitionIndex == 1) {
                            if (itemNames[0].length <= 0) {
                                groupIndex = 2;
                            } else {
                                groupIndex = 0;
                            }
                        } else {
                            groupIndex = partitionIndex;
                        }
                    }
                    // Only the last page may be short, so when the next page is the last one only
                    // fillC slots are checked.
                    int rowCount = defaultPageLimit;
                    if (fillA + 1 == fillB) {
                        rowCount = fillC;
                    }
                    for (int slot = 0; slot < rowCount; slot++) {
                        // With 6 per page and fillA 2 this checks indices 12 to 17, the slots of
                        // page 3.
                        if (itemNames[groupIndex][fillA * defaultPageLimit + slot] == null) {
                            requestItemPage("post", fillA + 1, groupIndex + 31);
                            return -1;
                        }
                    }
                    fillA++;
                    if (fillA == fillB) {
                        fillD = fillC;
                        refreshPage();
                    } else {
                        fillD = defaultPageLimit;
                        refreshPage();
                    }
                }
            } else if (partition == 4) {
                resetLoginState2();
                clearServerLists();
            }
        } else if (partitionMode == MODE_NONE || partitionMode == 2) {
            // The selected row on the visible page plus the rows of earlier pages gives the entry
            // index; row 2 on page 3 with 6 per page is entry 14.
            int rowIndex = ListWidget.getSelected("LoginPartition") + (fillA - 1) * defaultPageLimit;
            byte groupIndex = partitionIndex;
            if (groupIndex == 0) {
                groupIndex = 1;
            } else if (groupIndex == 1) {
                if (itemNames[0].length == 0) {
                    groupIndex = 2;
                } else {
                    groupIndex = 0;
                }
            }
            String itemName = itemNames[groupIndex][rowIndex];
            areaKey = friendGroups[groupIndex][rowIndex];
            int id = friendIds[groupIndex][rowIndex];
            int level = friendLevels[groupIndex][rowIndex];
            String status = friendStates[groupIndex][rowIndex];
            String itemId = itemIds[groupIndex][rowIndex];
            String[] links = itemLinks[groupIndex][rowIndex];
            byte flag = friendFlags[groupIndex][rowIndex];
            String category = itemCategories[groupIndex][rowIndex];
            ServerConfig.setToken(itemId);
            ServerConfig.setNickName(category);
            // An entry whose id exceeds the client version is refused with message 29 before any
            // device id or character request is made.
            if (id > ServerConfig.getVersion()) {
                showMessage(29);
            } else if (flag == 0) {
                ServerConfig.setDeviceId(status);
                TipDialog.showWaiting(TextRes.get(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", (String[][]) null));
                requestCharacterInfo(areaKey);
            } else {
                checkVersion(itemName, id, level, status, itemId, links, flag);
            }
        }
        return -1;
    }

    static void drawServerList() {
        // loggingIn is set when refreshPage or initPaging starts a buffer. This frame releases it
        // first and ends it at the bottom, so the buffered pass lasts one frame only.
        if (loggingIn) {
            UiState.releaseBuffer();
        }
        ResHub.drawRes(1622,
                (screenWidth2 - ResHub.getImageWidth(1622, 0)) / 2,
                (screenHeight2 - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1,
                (screenWidth2 - TipDialog.layoutWidth) / 2, 0, TipDialog.layoutWidth, screenHeight2);
        WidgetManager.draw("LoginPartition");
        TipDialog.drawPanel9(5, inputBounds[0], inputBounds[1], inputBounds[2], inputBounds[3]);
        if (ListWidget.getCount("LoginPartition") > 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            ListWidget.drawScrollBar("LoginPartition",
                    inputBounds[0] + inputBounds[2] - 10, inputBounds[1] + 7, inputBounds[3] - 14);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(inputBounds[0], inputBounds[1],
                    inputBounds[2], inputBounds[3] - 6);
            short scroll = ListWidget.getBounds("LoginPartition")[4];
            // Row height is the list's content height split evenly over its items, less 3 pixels
            // of spacing; 156 over 6 items gives 23.
            int rowHeight = ListWidget.getBounds("LoginPartition")[5]
                    / ListWidget.getCount("LoginPartition") - 3;
            int textWidth = inputBounds[2] - GraphicsFacade.stringWidth(statusLabels[0]) - 30;
            int rightEdge = inputBounds[2] - 15;
            int innerX = inputBounds[0] + 3;
            int innerY = inputBounds[1] + 3;
            byte groupIndex = partitionIndex;
            if (groupIndex == 0) {
                groupIndex = 1;
            } else if (groupIndex == 1) {
                if (itemNames[0].length == 0) {
                    groupIndex = 2;
                } else {
                    groupIndex = 0;
                }
            }
            for (int row = 0; row < ListWidget.getCount("LoginPartition"); row++) {
                int itemIndex = row + (fillA - 1) * defaultPageLimit;
                int rowY = ListWidget.getItemY("LoginPartition", row) - scroll;
                // Rows wholly above the box or starting below its bottom edge are skipped.
                if (rowY + rowHeight > 0 && rowY <= inputBounds[1] + inputBounds[3]) {
                    int selected;
                    if (ListWidget.getSelected("LoginPartition") == row && partitionMode == MODE_NONE) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    // The last page can hold fewer entries than there are list items, so drawing
                    // stops at the end of the group.
                    if (itemIndex >= friendRoles[groupIndex].length) {
                        break;
                    }
                    // While the buffer is dirty the name is drawn as static text. Otherwise it
                    // scrolls only when the row is selected and the name is wider than the text
                    // column.
                    if (UiState.bufferDirty) {
                        TipDialog.drawTextLine(friendRoles[groupIndex][itemIndex],
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                0, 8321219);
                    } else {
                        RollField.draw("targetName" + row, friendRoles[groupIndex][itemIndex],
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                textWidth, selected != 0
                                        && GraphicsFacade.stringWidth(friendRoles[groupIndex][itemIndex]) > textWidth,
                                8321219);
                    }
                    // The entry flag indexes both the status label and colors, which has five
                    // entries, so only flags 0 to 4 can be drawn.
                    String nameText = statusLabels[friendFlags[groupIndex][itemIndex]];
                    TipDialog.drawShadowText(nameText,
                            innerX + rightEdge - 5 - GraphicsFacade.stringWidth(nameText),
                            innerY + rowY + (rowHeight - fontHeight) / 2,
                            colors[friendFlags[groupIndex][itemIndex]], 0, 0);
                    TipDialog.drawLabeledBox(innerX + 5, innerY + rowY + 25,
                            10, rightEdge - 10, "", false);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, innerX - 2,
                                innerY + rowY - 3, rightEdge + 6, rowHeight + 9);
                    }
                }
            }
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            // With no list items the message depends on the per-tab state byte: 0, 100 and any
            // other value each choose a different text.
            byte state = frameBuffer[partitionIndex];
            TipDialog.drawShadowText(
                    state == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][]) null)
                            : (state == 100 ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][]) null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][]) null)),
                    inputBounds[0] + 10, inputBounds[1] + 5, 8321219, 0, 0);
        }
        MenuManager.drawList("LoginPartition", partitionMode == MODE_ALT, true);
        TipDialog.drawLabeledBox(accountBounds[0], accountBounds[1],
                8, accountBounds[2], fillA + "/" + fillB, false);
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        // On the footer button the icon is centred in the space left of four digit widths. Slot
        // 14, groupCount and slot 15 then fill the last digit positions, counted back from the
        // button's right edge.
        int footY = (buttonHeight - ResHub.getImageHeight(2788, 0)) / 2;
        int offX = MenuManager.getLineX("LoginPartition", "PartitionAccount");
        int offY = MenuManager.getLineY("LoginPartition", "PartitionAccount");
        ResHub.drawRes(2788,
                (accountWidth2 - digitW * 4 - ResHub.getImageWidth(2788, 0)) / 2
                        + offX, footY + offY, 0);
        int btnY = (buttonHeight - digitH) / 2;
        TipDialog.drawDigit(14, 5, accountWidth2 + offX - digitW * 4, offY + btnY);
        TipDialog.drawIntNumber(5, groupCount, -1, accountWidth2 + offX - digitW * 3, offY + btnY, true);
        TipDialog.drawDigit(15, 5, accountWidth2 + offX - digitW * 2, offY + btnY);
        if (loggingIn) {
            loggingIn = false;
            UiState.endBufferIfDirty();
        }
    }

    // 服列框-最近登录
    static void drawServerScreen() {
        if (loggingIn) {
            UiState.releaseBuffer();
        }
        ResHub.drawRes(1622,
                (screenWidth2 - ResHub.getImageWidth(1622, 0)) / 2,
                (screenHeight2 - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1,
                (screenWidth2 - TipDialog.layoutWidth) / 2, 0, TipDialog.layoutWidth, screenHeight2);
        WidgetManager.draw("LoginPartition");

        // 服务器列表框
        TipDialog.drawPanel9(5, inputBounds[0], inputBounds[1], inputBounds[2], inputBounds[3]);
        // The panel rectangle is computed on the first draw and kept afterwards, so later screen
        // size changes do not move it.
        if (panelBounds == null) {
            int boxH = screenHeight2;
            int boxW = TipDialog.layoutWidth;
            if (boxW < 240) {
                boxW = TipDialog.layoutWidth;
            }
            panelBounds = new short[]{
                    (short) ((screenWidth2 - boxW) / 2),
                    (short) ((screenHeight2 - boxH) / 2),
                    (short) boxW,
                    (short) boxH};
        }
        int titleH = TipDialog.getFrameHeight(12);
        TipDialog.drawLabeledBox(panelBounds[0] + 10, panelBounds[1] + 10,
                12, panelBounds[2] - 20, "", false);
        ResHub.drawRes(1700,
                panelBounds[0] + 15, panelBounds[1] + 10 + (titleH - ResHub.getImageHeight(1700, 0)) / 2, 0);

        // 最近登录
        TipDialog.drawPanel9(5, panelBounds[0] + 10,
                panelBounds[1] + 10 + titleH + 1, panelBounds[2] - 20, portraitCount);
        // Mode 2 marks the recent-login box as focused, drawing a highlight frame 3 pixels larger
        // on each side.
        if (partitionMode == 2) {
            TipDialog.drawPanel9(3, panelBounds[0] + 10 - 2,
                    panelBounds[1] + 10 + titleH + 1 - 3, panelBounds[2] - 20 + 6,
                    portraitCount + 6);
        }
        // Only the first entry of group 0 is shown as the most recent login; a missing or empty
        // group shows the no-record text.
        if (friendRoles != null && friendRoles[0] != null && friendRoles[0].length != 0) {
            if (UiState.bufferDirty) {
                TipDialog.drawTextLine(friendRoles[0][0], panelBounds[0] + 10 + 10, panelBounds[1] + 10 + titleH + 1
                        + (25 - fontHeight2) / 2, 0, 8321219);
            } else {
                RollField.draw("ServerRecentlyName", friendRoles[0][0],
                        panelBounds[0] + 10 + 10, panelBounds[1] + 10 + titleH + 1 + (25 - fontHeight2) / 2,
                        panelBounds[2] - 20 - 10, partitionMode == 2 && GraphicsFacade.stringWidth(friendRoles[0][0]) > (panelBounds[2] - 20 - 10),
                        8321219);
            }
            String nameText = statusLabels[friendFlags[0][0]];
            TipDialog.drawShadowText(nameText,
                    panelBounds[0] + 10 + 10 + (panelBounds[2] - 20 - 10) - 5 - GraphicsFacade.stringWidth(nameText),
                    panelBounds[1] + 10 + titleH + 1 + (25 - fontHeight2) / 2, colors[friendFlags[0][0]], 0, 0);
        } else {
            TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][]) null),
                    panelBounds[0] + 10 + 10,
                    panelBounds[1] + 10 + titleH + 1 + (28 - fontHeight2) / 2, 8321219, 0, 0);
        }
        if (ListWidget.getCount("LoginPartition") <= 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            byte state = frameBuffer[partitionIndex];
            TipDialog.drawShadowText(
                    state == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][]) null)
                            : (state == 100 ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][]) null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][]) null)),
                    inputBounds[0] + 10, inputBounds[1] + 5, 8321219, 0, 0);
        } else {
            // 服列
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            ListWidget.drawScrollBar("LoginPartition",
                    inputBounds[0] + inputBounds[2] - 10, inputBounds[1] + 7, inputBounds[3] - 14);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(inputBounds[0], inputBounds[1],
                    inputBounds[2], inputBounds[3] - 6);
            short scroll = ListWidget.getBounds("LoginPartition")[4];
            int rowHeight = ListWidget.getBounds("LoginPartition")[5]
                    / ListWidget.getCount("LoginPartition") - 3;
            int textWidth = inputBounds[2] - GraphicsFacade.stringWidth(statusLabels[0]) - 30;
            int rightEdge = inputBounds[2] - 15;
            int innerX = inputBounds[0] + 3;
            int innerY = inputBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount("LoginPartition"); row++) {
                int rowY = ListWidget.getItemY("LoginPartition", row) - scroll;
                if (rowY + rowHeight > 0 && rowY <= inputBounds[1] + inputBounds[3]) {
                    int selected;
                    if (ListWidget.getSelected("LoginPartition") == row && partitionMode == MODE_NONE) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    // Unlike drawServerList, this list indexes groups by partitionIndex directly
                    // and by row with no page offset. On tab 0, rows past the end of group 0 show
                    // the no-record text instead of an entry.
                    if (partitionIndex == 0 && row >= friendRoles[partitionIndex].length) {
                        TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][]) null),
                                innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
                    } else {
                        if (UiState.bufferDirty) {
                            TipDialog.drawTextLine(friendRoles[partitionIndex][row],
                                    innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2, 0, 8321219);
                        } else {
                            RollField.draw("targetName" + row, friendRoles[partitionIndex][row],
                                    innerX + 5, innerY + rowY + (rowHeight - fontHeight) / 2,
                                    textWidth, selected != 0 && GraphicsFacade.stringWidth(friendRoles[partitionIndex][row]) > textWidth,
                                    8321219);
                        }
                        String nameText = statusLabels[friendFlags[partitionIndex][row]];
                        TipDialog.drawShadowText(nameText,
                                innerX + rightEdge - 5 - GraphicsFacade.stringWidth(nameText), innerY + rowY + (rowHeight - fontHeight) / 2,
                                colors[friendFlags[partitionIndex][row]], 0, 0);
                    }
                    TipDialog.drawLabeledBox(innerX + 5, innerY + rowY + 25,
                            10, rightEdge - 10, "", false);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, innerX - 2,
                                innerY + rowY - 3, rightEdge + 6, rowHeight + 9);
                    }
                }
            }
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }

        MenuManager.drawList("LoginPartition", partitionMode == MODE_ALT, true);
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        int footY = (buttonHeight - ResHub.getImageHeight(2788, 0)) / 2;
        int offX = MenuManager.getLineX("LoginPartition", "PartitionAccount");
        int offY = MenuManager.getLineY("LoginPartition", "PartitionAccount");
        ResHub.drawRes(2788,
                (accountWidth2 - digitW * 4 - ResHub.getImageWidth(2788, 0)) / 2
                        + offX, footY + offY, 0);
        int btnY = (buttonHeight - digitH) / 2;
        TipDialog.drawDigit(14, 5, accountWidth2 + offX - digitW * 4, offY + btnY);
        TipDialog.drawIntNumber(5, groupCount, -1, accountWidth2 + offX - digitW * 3, offY + btnY, true);
        TipDialog.drawDigit(15, 5, accountWidth2 + offX - digitW * 2, offY + btnY);
        if (loggingIn) {
            loggingIn = false;
            UiState.endBufferIfDirty();
        }
    }

    static void refreshPage() {
        // Setting loggingIn together with the buffer makes the next draw call release and end that
        // buffer.
        loggingIn = true;
        UiState.beginBuffer(true);
        ListWidget.clearRows("LoginPartition");
        // Each page row is a 25-pixel list item, and the selection returns to the first row on
        // every page change.
        for (int slot = 0; slot < fillD; slot++) {
            ListWidget.addRow("LoginPartition", 25);
        }
        ListWidget.setSelected("LoginPartition", 0);
    }

    static void initPaging() {
        loggingIn = true;
        UiState.beginBuffer(true);
        // Rows per page come from the list box height, at 26 pixels per row after 30 pixels of
        // padding; a height of 186 gives 6. This value sizes every page offset used in updateLogin
        // and the draw loops.
        defaultPageLimit = (inputBounds[3] - 30) / 26;
        ListWidget.clearRows("LoginPartition");
        if (partitionIndex == -1) {
            partitionIndex = 0;
            if (itemNames[0].length == 0) {
                WidgetManager.select("LoginPartition", 0);
            } else {
                WidgetManager.select("LoginPartition", 1);
            }
        }
        int length;
        if (partitionIndex == 0) {
            length = itemNames[1].length;
        } else if (partitionIndex == 1) {
            if (itemNames[0].length == 0) {
                length = itemNames[2].length;
            } else  {
                length = itemNames[0].length;
            }
        } else {
            length = itemNames[partitionIndex].length;
        }
        fillA = 1;
        // fillA is the 1-based current page, fillB the page count, fillC the row count of the last
        // page and fillD the rows on the page now shown. With 13 entries and 6 per page this gives
        // fillB 3, fillC 1, fillD 6. With 12 entries it gives fillB 2, fillC 6. An empty group
        // still counts as one page, with fillD 0.
        fillB = length / defaultPageLimit;
        if (fillB == 0) {
            fillB = 1;
        } else if (length % defaultPageLimit != 0) {
            ++fillB;
        }
        if (fillB > 1) {
            fillD = defaultPageLimit;
        } else {
            fillD = length;
        }
        fillC = length % defaultPageLimit;
        fillC = (fillC == 0 ? defaultPageLimit : fillC);
        for (int slot = 0; slot < fillD; slot++) {
            ListWidget.addRow("LoginPartition", 25);
        }
        ListWidget.setSelected("LoginPartition", 0);
    }

    public static void beginConnect() {
        screenState = 58;
        // MODE_ALT is 1, so the flow starts in the character list.
        loginMode = MODE_ALT;
        openCharList();
        // -1 means no character has been chosen yet; mode 3 will not send a transfer until a
        // non-negative value is stored.
        fetchStamp = -1L;
        fetchKeyB = null;
    }

    public static int updateConnect() {
        int result = 0;
        // loginMode steps: 0 challenge list, 1 character list, 2 illustration, 3 transfer
        // confirmation, 4 login confirmation. renderConnect draws the matching screen.
        if (loginMode == 0) {
            int challengeState = checkChallengeAccess();
            if (challengeState == 0) {
                loginMode = MODE_ALT;
            } else if (challengeState == 1) {
                // An empty or null hostLabel shows the instruction tip instead of the
                // illustration.
                if (hostLabel == null || hostLabel.equals("")) {
                    openInstruction();
                    TipDialog.showWaiting(TextRes.get(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", (String[][]) null));
                } else {
                    loginMode = 2;
                    CountryPanel.showIllustration(hostLabel);
                }
            }
        } else if (loginMode == 1) {
            long charValue = getCharListValue();
            // A value of 0 resets the choice and stays in mode 1. A positive value is stored and
            // opens the challenge panel. A negative value leaves everything as it is.
            if (charValue == 0L) {
                fetchStamp = -1L;
                return result;
            }
            if (charValue > 0L) {
                fetchStamp = charValue;
                layoutChallengePanel();
                loginMode = 0;
            }
        } else if (loginMode == 2) {
            if (CountryPanel.updateIllu() == 0) {
                loginMode = 0;
            }
        } else if (loginMode == 3) {
            int pollResult = TipDialog.pollTimeout();
            if (pollResult == 0) {
                // The checks run in order: target key, challenge key, then character. The first
                // missing one shows its own prompt, and nothing is sent.
                if (fetchKeyA == null || fetchKeyA.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", (String[][]) null));
                } else if (fetchKeyB == null || fetchKeyB.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", (String[][]) null));
                } else {
                    if (fetchStamp >= 0L) {
                        TipDialog.showWaiting(TextRes.get(1466,
                                "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", (String[][]) null));
                        moveCharacter(fetchKeyA, fetchStamp, fetchKeyB);
                        // This path returns 0, unlike the -1 that the waiting paths return.
                        return result;
                    }
                    TipDialog.showConfirm(TextRes.get(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", (String[][]) null));
                }
            } else if (pollResult == 1) {
                loginMode = 0;
            }
        } else if (loginMode == 4) {
            int pollResult = TipDialog.pollTimeout();
            if (pollResult == 0) {
                // Linear search for fetchKeyB in group 2; index ends at -1 when no entry matches.
                int index = 0;
                while (true) {
                    if (index < friendGroups[2].length) {
                        if (fetchKeyB.equals(friendGroups[2][index])) {
                            break;
                        }
                        ++index;
                        continue;
                    }
                    index = -1;
                    break;
                }
                if (index < 0) {
                    TipDialog.showConfirm(TextRes.get(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", (String[][]) null));
                    return result;
                } else {
                    String itemName = itemNames[2][index];
                    int friendId = friendIds[2][index];
                    int friendLevel = friendLevels[2][index];
                    String stateText = friendStates[2][index];
                    String itemId = itemIds[2][index];
                    String[] links = itemLinks[2][index];
                    byte flag = friendFlags[2][index];
                    areaKey = friendGroups[2][index];
                    checkVersion(itemName, friendId, friendLevel, stateText, itemId, links, flag);
                    return -1;
                }
            } else if (pollResult == 1) {
                return result;
            }
        }
        return -1;
    }

    public static void renderConnect() {
        if (loginMode == 0) {
            drawChallengeList();
        } else if (loginMode == 1) {
            drawCharList();
        } else if (loginMode == 2) {
            CountryPanel.drawIllustration(null, (short) 3540);
        } else if (loginMode == 3 || loginMode == 4) {
            TipDialog.drawTipBox();
        }
    }

    public static void layoutChallengePanel() {
        String[] labels = new String[]{"challenge_return", "challenge_deranation"};
        MenuManager.removeList("ChallengeOneCom", true);
        TextItemStore.addIconItem(labels[1], 8, 3540, 3540, "转服说明", panelWidth2 * 4 / 3);
        TextItemStore.addIconItem(labels[0], 8, 2547, 2547, "", panelWidth2);
        // Button positions are set only when the menu reports status 0; otherwise the positions
        // from an earlier layout are kept.
        if (MenuManager.addList("ChallengeOneCom") == 0) {
            MenuManager.setLinePosition("ChallengeOneCom", labels[1],
                    TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.setLinePosition("ChallengeOneCom", labels[0],
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - panelWidth2,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        ListWidget.remove("ChallengeOneCom");
        // text block height, at least 60 plus padding
        int textH = TipDialog.measureWrappedHeight(challengeLabel, TipDialog.layoutWidth - 20);
        if (textH < 60) {
            textH = 60;
        }
        textH += 10;
        fetchMax = textH;
        int innerW = TipDialog.layoutWidth - 15;
        // The list height loses the same text block, the footer button and 25 pixels of margin.
        int innerH = TipDialog.layoutBottom - 25 - buttonHeight - fetchMax - fontHeight2;
        if (ListWidget.create("ChallengeOneCom", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 15 + fetchMax + fontHeight2),
                (short) innerW,
                (short) innerH}) == 0) {
            // One 30-pixel row is added per available index, and only when create returns 0.
            if (availableIndexes != null) {
                for (int i = 0; i < availableIndexes.length; i++) {
                    ListWidget.addRow("ChallengeOneCom", 30);
                }
            }
        }

        challengeStage = 0;
    }
}
