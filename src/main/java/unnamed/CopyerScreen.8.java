package unnamed;

public class CopyerScreen {
    static int cellX;
    static int cellY;
    /**
     * This offset is added to every cell's x. copyAdd and copySub subtract one pitch (cellW + 6)
     * from it, and copySelectItem adds one pitch or resets it to 0.
     */
    static int scrollOffset;
    static int lyScrollY;
    static int stageIndex;
    static int focusArea;
    static int currentPage;

    static int listHeight;

    static int listWidth;

    static short[] altSelectArea;
    static short[] altSelectAreaEnd;

    public static String[] copyNames;

    public static short[] groupMaxes;
    public static short[][] itemIds;

    /**
     * itemUnlocked and itemLevels run parallel to itemIds: group, then item index.
     */
    public static boolean[][] itemUnlocked;
    public static byte[][] itemLevels;

    static int mode;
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
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int bottomBtnY = TipDialog.layoutWidth - 15;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static String copyInfoKey = "copyerinfopanel";
    static int rowHeight3 = 30;

    static boolean flagB = false;

    static void drawCopyInfo() {
        int i, j, k, cellW, cellH, letterGap, arrowWidth, arrowHeight, top, leftOrigin, left, width, height;
        if (ResHub.hasRes(groupMaxes[stageIndex]))
            UiState.drawCaptionCode(groupMaxes[stageIndex]);
        else
            UiState.drawCaption(copyNames[stageIndex]);
        leftOrigin = TipDialog.layoutX + 5;
        left = leftOrigin;
        top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        width = ScreenInfo.getWidth() - 10 - leftOrigin * 2;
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

        // The cell strip has focus when focusArea is 0, and the description pane when it is 2.
        MenuManager.drawList(chooseSelKey, focusArea == 0, false);
        TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][currentPage]), 0);
        cellH = TextItemStore.getHeight("sel0");
        cellW = TextItemStore.getWidth("sel0");
        // This is the space between the two arrows: width minus 10 px of margins and both arrow
        // widths.
        letterGap = left + width - 5 - arrowWidth - (left + 5 + arrowWidth);

        String[] strs = new String[itemIds[stageIndex].length];
        int[] values = new int[itemIds[stageIndex].length];
        for (k = 0; k < itemIds[stageIndex].length; k++) {
            strs[k] = "sel" + k;
            // values[k] holds the image handle for item k, in the same order as itemIds.
            values[k] = TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][k]), 0);
        }

        i = letterGap / (cellW + 6);
        // The x of the selected cell without scrollOffset, shifted 3 px left so the highlight
        // frame of width cellW + 6 has 3 px on each side. For example, cellW 40 gives a pitch of
        // 46. With letterGap 200, i is 4 and the leftover 16 px is split as 8 px before the strip.
        cellX = left + 5 + arrowWidth + 3 + currentPage * (cellW + 6) + (letterGap - (cellW + 6) * i) / 2 - 3;
        int[] savedClip = GraphicsFacade.getClipBounds();
        // The clip is (cellW + 6) * i + 3 wide, so only i whole cells show and scrolled cells are
        // cut at the strip edges.
        GraphicsFacade.fillRect(left + arrowWidth + 5 + (letterGap - (cellW + 6) * i) / 2 - 3, top - 3, letterGap - (letterGap - (cellW + 6) * i) + 3, rowHeight3 * 2);
        for (j = 0; j < strs.length; j++) {
            ResHub.drawRes(values[j], left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), 0);
            if (itemUnlocked[stageIndex][j]) {
                int imgId = 3718;
                int sx = left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset;
                int sy = top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + cellH - ResHub.getImageHeight(imgId, 0) - 3;

                // one star per level, centered under the cell
                byte level = itemLevels[stageIndex][j];
                // A level of -1 draws no stars.
                if (level == -1)
                    level = 0;
                for (int h = 0; h < level; h++) {
                    // The star row is centered in the cell. For example, cellW 40, star width 8
                    // and level 3 put the stars at offsets 8, 16 and 24.
                    ResHub.drawRes(3718, sx + (cellW - ResHub.getImageWidth(imgId, 0) * level) / 2, sy, 0);
                    sx += ResHub.getImageWidth(imgId, 0);
                }

                if (cellX + scrollOffset + 3 != left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset) {
                    TipDialog.drawPanel9(8, left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), cellW, cellH);
                }
            } else {
                ResHub.drawRes(3719, left + 5 + arrowWidth + 3 + (cellW + 6) * j + (letterGap - (cellW + 6) * i) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2), 0);
            }
        }
        TipDialog.drawPanel9(3, cellX + scrollOffset, cellY, cellW + 6, cellH + 6);
        // The clip must be restored before the description is drawn, or the text would be clipped
        // to the cell strip.
        GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MenuManager.drawList(chooseComKey, focusArea == 2, false);
        // Slot 5 of the pane state is subtracted from the text's y, which scrolls the description
        // up.
        short moveComScrollY = GaugeRegistry.getValues(copyInfoKey)[5];
        GaugeRegistry.draw(copyInfoKey, bottomBtnY + left, top + rowHeight3 * 2 + 3, height - rowHeight3 * 2);
        TipDialog.drawTextLine(TextRes.get(1136, "di_\u5173\u5361\u8be6\u60c5", (String[][]) null), left, top + rowHeight3 * 2 + 3 + 5, 0, 3372825);
        GraphicsFacade.setColor(6280918);
        // Locked items show the fixed text 2091 instead of their description.
        GraphicsFacade.drawWrappedTextEndY(itemUnlocked[stageIndex][currentPage] ? CopyTable.getDescription(itemIds[stageIndex][currentPage]) : TextRes.get(2091, "di_\u5173\u5361\u672a\u89e3", (String[][]) null), left + 5, top + rowHeight3 * 2 + 3 + 5 - moveComScrollY + fontHeight, left + 5, top + rowHeight3 * 2 + 3 + 5 + fontHeight, bottomBtnY - 5, height - rowHeight3 * 2 - 5 - fontHeight);
    }

    static void copyInitAnim() {
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
        GaugeRegistry.remove(copyInfoKey);
        short[] inf = new short[]{(short) left,
                (short) (top + rowHeight3 * 2 + 3 + 5), (short) (listWidth - 15), (short) (height - rowHeight3 * 2)};
        GaugeRegistry.register(copyInfoKey, inf);
        // The content height is the wrapped description plus one line and 5 px for the heading
        // drawn above it.
        lyScrollY = TipDialog.measureWrappedHeight(CopyTable.getDescription(itemIds[stageIndex][currentPage]), inf[2] - 10) + fontHeight + 5;
        GaugeRegistry.setRange(copyInfoKey, inf[2] - 10, lyScrollY);
    }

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
        // In these handlers the strip width comes from listHeight and the right bound from
        // listWidth, not from the values computed in drawCopyInfo. They must match for button hit
        // areas to line up with the drawn cells.
        int letterGap = listHeight;
        int k = letterGap / (cellW + 6);
        // Scrolling happens only when the cell to the left would start before altSelectArea[0].
        // Otherwise only the selection moves, clamped at index 0.
        if (cellX - cellW + scrollOffset < altSelectArea[0]) {
            if (currentPage == 0) {
                // On the first page the strip snaps back to its unscrolled position instead of
                // moving by one pitch.
                scrollOffset = 0;
                for (int i = currentPage; i < strs.length; i++) {
                    // A cell is placed only if its left edge is inside the left arrow and its
                    // right edge is within the right bound. Any other cell is parked one screen
                    // width to the right so it cannot be hit.
                    if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > listWidth + leftOrigin - 5 - value1) {
                        // cells outside the visible strip are moved off screen
                        MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                    } else
                        MenuManager.setLinePosition(chooseSelKey, strs[i],
                                leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                }
            } else {
                // This shifts every cell right by one pitch. Only cells from currentPage - 1
                // onward are repositioned, and the selection changes only if one of them is still
                // visible.
                scrollOffset += cellW + 6;
                for (int i = currentPage - 1; i < strs.length; i++) {
                    if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > listWidth + leftOrigin - 5 - value1) {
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
        int letterGap = listHeight;
        int k = letterGap / (cellW + 6);
        // Scrolling happens only when the next cell's right edge would pass altSelectAreaEnd[0].
        // Otherwise only the selection moves, clamped at the last index.
        if (cellX + cellW + cellW + scrollOffset > altSelectAreaEnd[0]) {
            if (currentPage == strs.length - 1) {
                // On the last page the strip scrolls at most once. flagB blocks a repeat until a
                // scroll on an earlier page clears it.
                if (flagB || cellX + cellW + scrollOffset < altSelectAreaEnd[0])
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
                if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > listWidth + leftOrigin - 5 - value1) {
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
        int letterGap = listHeight;
        int k = letterGap / (cellW + 6);
        if (cellX + cellW + cellW + scrollOffset > altSelectAreaEnd[0]) {
            if (currentPage == strs.length - 1) {
                if (flagB || cellX + cellW + scrollOffset < altSelectAreaEnd[0])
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
                if (leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset < leftOrigin + value1 + 5 || leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset + (cellW + 3) > listWidth + leftOrigin - 5 - value1) {
                    MenuManager.setLinePosition(chooseSelKey, strs[i], leftOrigin + 5 + screenWidth, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
                } else
                    MenuManager.setLinePosition(chooseSelKey, strs[i],
                            leftOrigin + 5 + value1 + 3 + (cellW + 6) * i + (letterGap - (cellW + 6) * k) / 2 + scrollOffset, top + RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2));
            }
        }
        // currentPage is advanced whether or not the strip scrolled, and unlike copyAdd the button
        // selection is not changed here.
        currentPage++;
    }

}
