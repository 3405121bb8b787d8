package unnamed;

public class CityMenu {

    // 列表控件常量
    static final String COMMEND_LIST_KEY = "OtherCompList";
    static final String CITY_LIST_KEY = "SupportSB";
    static final String ENROLL_LIST_KEY = "ReportCompList";
    static final String WUJIANG_COM_LIST_KEY = "ComperDeatilList";

    static short[] fixButtonB;
    static short[] cityButtonB;
    static byte detectFlag;
    static final int NO_SELECTION = 0;
    static short[][] pairTable;
    static String cityName2;
    static byte pendingAction;
    static byte pendingFlag;
    static byte choiceKind;
    static byte enterMode;
    static final String PLAYER_KEY = "player";
    static int[] listOffsets;
    static int[] listPositions;
    static int[] cityListRect;
    static int rowH;
    static String cityDescription;
    static boolean pendingRefresh;
    static int baseX;
    static final int MENU_FILE = 0;
    static final String NEIGHBOR_KEY = "neighbor";
    static int lastTick;
    static final byte MAX_COUNT = 95;
    static int comListX;
    static int comListY;
    static boolean dirtyFlag;
    static int[] dialogBounds;
    static int candidateCount;
    static int rowHeight2;
    static int selectedIndex;
    static int detailCount;
    static int activeIndex;
    static int lastSelection;
    static int otherListFocus;
    static int[] supportRect;
    static int[] rankRect;
    static int[] backRect;
    static int[] listRect2;
    static boolean requesting;
    static int bottomOffset;
    static byte STATE;
    static int compMenustate;
    static int[] joinListRect;
    static int cityStatus;
    static int entryCount;
    static int[] listArea;
    static int[] detailArea;
    static int[] tabArea;
    static int[] closeRect2;
    static int detailSelection;
    static short enrollCount;
    //将领信息
    static String[] nameList;
    static short[] rankIds;
    static byte[] levelList;
    static short[] extraList;
    public static String heroName;
    public static int heroId;
    /**
     * These static fields are read once, when the class loads. A later change in screen size or
     * font does not reach screenWidth, screenHeight, btStartX, fontHeight or buttonH.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * The horizontal margin scales with screen width. For example, 240 px gives 5 and 480 px gives
     * 10.
     */
    static int btStartX = screenWidth * 5 / 240;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int buttonH = TipDialog.getFrameHeight(8);
    static int stepSize = 2;
    static boolean flagD = false;

    // 图标
    static final short[] ICON_CODES = new short[]{
            6759, 6760, 6761, 6762, 6763, 6764, 6765
    };

    /**
     * Chooses the draw routine from STATE. States 18 and 52 share updateScreen, and any STATE not
     * listed here draws nothing for that frame.
     */
    public static void dispatchScreen() {
        if (STATE == 0) {
            drawMainMenu();
        } else if (STATE == 6) {
            drawSupportTab();
        } else if (STATE == 4) {
            drawReportTab();
        } else if (STATE == 2) {
            drawCompMenu();
        } else if (STATE == 12) {
            drawAccessPanel();
        } else if (STATE == 14) {
            drawAccessSupport();
        } else if (STATE == 18) {
            updateScreen();
        } else if (STATE == 22) {
            drawBattleLabel();
        } else if (STATE == 52) {
            updateScreen();
        } else if (STATE == 54) {
            drawHeader();
        } else if (STATE == 64) {
            ExpeditionPanel.drawCountry();
        } else if (STATE == 65) {
            AllianceScreen.renderKingState();
        } else if (STATE == 66) {
            drawPopupFrame();
        } else if (STATE == 67) {
            drawAnnounce();
        } else if (STATE == 68) {
            drawSupportList();
        } else if (STATE == 8) {
            drawOtherCompListBottom();
        }
    }

    public static void rebuildLayout() {
        initDetailLayout();
    }

    public static int getDialogResult() {
        return handleMenuInput();
    }

    public static void updateScreen() {
        drawComperList();

    }

    static void drawOtherCompListTop() {
        int btnH = TipDialog.getFrameHeight(8);
        int boffset = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547,
                otherListFocus == 1);
        int startX = TipDialog.layoutX + 10;

        // When a request is pending, the empty-list text is shown even if the list still holds
        // rows. This also keeps getCount from being zero in the row divisions below.
        if (ListWidget.getCount(COMMEND_LIST_KEY) == 0 || (requesting)) {
            TipDialog.drawPanel9(5, startX - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutHeight - boffset + TipDialog.layoutY - btnH - 20);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), startX, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            short listW = ListWidget.getBounds(COMMEND_LIST_KEY)[2];
            int h = rowHeight2;
            //设置somebox位置 + 透明遮罩
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(COMMEND_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(COMMEND_LIST_KEY)[1], ListWidget.getBounds(COMMEND_LIST_KEY)[3]);

            int zhanwei = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];

            // The current clip is saved so it can be restored after the rows are drawn.
            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(startX - 5, ListWidget.getBounds(COMMEND_LIST_KEY)[1] - 3, listW, ListWidget.getBounds(COMMEND_LIST_KEY)[3]);


            for (int i = 0; i < ListWidget.getCount(COMMEND_LIST_KEY); i++) {
                int itemY = ListWidget.getItemY(COMMEND_LIST_KEY, i);

                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] >= ListWidget.getBounds(COMMEND_LIST_KEY)[3] + 5) {
                    continue;
                }
                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] + ListWidget.getBounds(COMMEND_LIST_KEY)[5] / ListWidget.getCount(COMMEND_LIST_KEY) - 3 > 0) {
                    TipDialog.drawPanel9(5, startX - 5, zhanwei - 5 + itemY, listW, h);

                    // The selection frame is drawn over the row background and before the row
                    // content. It shows only while focus is on the list (otherListFocus 0).
                    if (selectedIndex == i && otherListFocus == 0) {
                        TipDialog.drawPanel9(3, startX - 7, zhanwei - 8 + itemY, listW + 4, h + 6);

                    }
                    //绘制条目内容
                    drawRoleEntry(i, startX, itemY + (zhanwei - 3), listW, h);
                }

            }

            GraphicsFacade.fillRect(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", (String[][]) null) + (int) enrollCount, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH, 0,
                    0x99ff33);

        }

    }

    /**
     * Same as drawOtherCompListTop, except that it draws a caption first. Row positions also start
     * from the list's own top minus 20, not from the dialog center.
     */
    static void drawOtherCompListBottom() {
        UiState.drawCaptionCode((short) 6273);
        int btnH = TipDialog.getFrameHeight(8);
        int boffset = (TipDialog.layoutCenterY + 10 + 25) - ListWidget.getBounds(COMMEND_LIST_KEY)[4];
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547,
                otherListFocus == 1);
        int startX = TipDialog.layoutX + 10;

        if (ListWidget.getCount(COMMEND_LIST_KEY) == 0 || (requesting)) {

            TipDialog.drawPanel9(5, startX - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutHeight - boffset + TipDialog.layoutY - btnH - 20);

            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), startX, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            short listW = ListWidget.getBounds(COMMEND_LIST_KEY)[2];
            int h = rowHeight2;
            //设置somebox位置 + 透明遮罩
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(COMMEND_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(COMMEND_LIST_KEY)[1], ListWidget.getBounds(COMMEND_LIST_KEY)[3]);

            int zhanwei = ListWidget.getBounds(COMMEND_LIST_KEY)[1] - 20;

            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(startX - 5, zhanwei - 5, listW, ListWidget.getBounds(COMMEND_LIST_KEY)[3]);


            for (int i = 0; i < ListWidget.getCount(COMMEND_LIST_KEY); i++) {
                int itemY = ListWidget.getItemY(COMMEND_LIST_KEY, i);

                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] >= ListWidget.getBounds(COMMEND_LIST_KEY)[3] + 5) {
                    continue;
                }
                if (itemY - ListWidget.getBounds(COMMEND_LIST_KEY)[4] + ListWidget.getBounds(COMMEND_LIST_KEY)[5] / ListWidget.getCount(COMMEND_LIST_KEY) - 3 > 0) {
                    TipDialog.drawPanel9(5, startX - 5, zhanwei - 5 + itemY, listW, h);

                    if (selectedIndex == i && otherListFocus == 0) {
                        TipDialog.drawPanel9(3, startX - 7, zhanwei - 8 + itemY, listW + 4, h + 6);

                    }
                    //绘制条目内容
                    drawRoleEntry(i, startX, itemY + (zhanwei - 5), listW, h);
                }

            }

            GraphicsFacade.fillRect(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", (String[][]) null) + (int) enrollCount, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH, 0,
                    0x99ff33);

        }

    }




    /**
     * Lays out the support tab. This sets the back, rank and support-row rects, then rebuilds the
     * city list with at most 5 rows. It also resets selection and focus to the support row.
     */
    static void initSupportLayout() {
        // Button width is two margins plus 40, so a 240 px screen gives 5*2+40 = 50.
        int btWidth = btStartX * 2 + 40;
        // sneakTaskY is first used as the width of listRect2. It is reassigned below to hold the
        // row count.
        int sneakTaskY = (btStartX * 2) + 60;
        //拿logo高度
        int renderH = ResHub.getImageHeight(2468, 0);
        //拿按钮高度
        int btnH = TipDialog.getFrameHeight(8);
        //设置滚动窗口高度
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;

        backRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        listRect2 = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, sneakTaskY, btnH};

        // supportRect takes rowHeight2 before the 60 px floor is applied. With 16 px fonts the
        // support row is 48 tall while the list rows are 60.
        supportRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutCenterY + renderH + 10, TipDialog.layoutWidth - 15, rowHeight2};

        int tire = TipDialog.layoutCenterY + 25 + renderH * 2 + supportRect[3];
        // This vertically centers the rank button in the gap between the support row and tire,
        // shifted up 5. For example, a gap from 100 to 165 with btnH 20 gives (165+100-5-20)/2 =
        // 120.
        rankRect = new int[]{ScreenInfo.getWidth() - TipDialog.layoutX - 10 - btWidth, (tire + (supportRect[1] + supportRect[3]) - 5 - TipDialog.getFrameHeight(8)) / 2, btWidth, btnH};


        // The floor must come after supportRect, rankRect and the list rows that use it. Moving it
        // earlier changes the height of the support row.
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        //设置somebox位置
        short boxX = (short) (TipDialog.layoutX + 5);
        short boxY = (short) (TipDialog.layoutCenterY + renderH * 2 + 20 + rowHeight2);
        short boxW = (short) (ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 5);
        short boxH = (short) (TipDialog.layoutBottom - rowHeight2 - renderH * 2 - btnH - 20 - 15);


        //确定item数量,最多5项
        sneakTaskY = (candidateCount <= 5) ? candidateCount : 5;

        ListWidget.remove(CITY_LIST_KEY);

        ListWidget.create(CITY_LIST_KEY, new short[]{boxX, boxY, boxW, boxH});
        // The count is capped at 5. For example, candidateCount 8 adds 5 rows, and 0 leaves the
        // list empty, which shows the empty-list text.
        for (int i = 0; i < sneakTaskY; i++) {
            ListWidget.addRow(CITY_LIST_KEY, rowHeight2);
        }
        ListWidget.setSelected(CITY_LIST_KEY, 0);
        selectedIndex = 0;
        compMenustate = 0;
    }

    /**
     * Returns the focused target once it is confirmed, or once the timer state reads 2, and
     * returns -1 otherwise. Focus values are 0 for the support row, 1 for the rank button, 2 for
     * the list and 4 for the back button.
     */
    static int handleSupportInput() {
        activeIndex = ListWidget.getSelected(CITY_LIST_KEY);
        lastSelection = activeIndex;
        boolean confirmed = false;
        int timerState = TipDialog.checkTimer();
        // Taps and keys are read only while the timer state is 0. A tap sets focus and calls
        // markTimer, and the choice is returned on a later call, when the state reaches 2.
        switch (timerState) {
            case 0:
                if (ViewBridge.pressKey(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                    compMenustate = 4;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                } else if (ViewBridge.pressKey(1, rankRect[0], rankRect[1], rankRect[2], rankRect[3])) {
                    compMenustate = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                } else if (ViewBridge.pressKey(1, supportRect[0], supportRect[1], supportRect[2], supportRect[3])) {
                    compMenustate = 0;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
                // While focus is on the list (2), the up, down and confirm keys are not handled
                // here. Only the list hit test below can move focus or confirm.
                if (compMenustate != 2) {
                    // Key 1 moves focus up (1→0, 2→1, 4→2) and key 2 moves it down (0→1, 1→2,
                    // 2→4). Neither wraps around.
                    if (ViewBridge.isKeyDown(1)) {
                        if (compMenustate == 1) {
                            compMenustate = 0;
                        } else if (compMenustate == 2) {
                            compMenustate = 1;
                        } else if (compMenustate == 4) {
                            compMenustate = 2;
                        }
                        ViewBridge.clearInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();
                        confirmed = true;
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (compMenustate == 0) {
                            compMenustate = 1;
                        } else if (compMenustate == 1) {
                            compMenustate = 2;
                        } else if (compMenustate == 2) {
                            compMenustate = 4;
                        }
                        ViewBridge.clearInput();
                    }
                }
                // 将列表的点击结果映射到选中项与焦点
                selectedIndex = ListWidget.update(CITY_LIST_KEY, 3);
                if (ListWidget.getCount(CITY_LIST_KEY) != 0) {
                    // A result of 10000 or more carries a confirmed row, offset by 10000. For
                    // example, 10002 selects row 2 and confirms it.
                    if (selectedIndex >= 10000) {
                        selectedIndex -= 10000;
                        compMenustate = 2;
                        confirmed = true;
                    } else if (selectedIndex == ListWidget.getCount(CITY_LIST_KEY)) {
                        selectedIndex = ListWidget.getCount(CITY_LIST_KEY) - 1;
                        if (selectedIndex == ListWidget.getCount(CITY_LIST_KEY) - 1) {
                            compMenustate = 4;
                        }
                    } else if (selectedIndex == -1) {
                        // A result of -1 means the selection went above the first row, so focus
                        // moves to the rank button.
                        selectedIndex = 1;
                        compMenustate = 1;
                    } else if (selectedIndex <= -100) {
                        selectedIndex = -selectedIndex - 100;
                        compMenustate = 2;
                    }
                }
                break;

        }
        // Except for the 3→4 case, the return value equals the focused target.
        if (confirmed || timerState == 2) {//下一步

            if (compMenustate == 3) {
                return 4;
            }
            if (compMenustate == 2) {
                return 2;
            }
            if (compMenustate == 1) {
                return 1;
            }
            if (compMenustate == 0) {
                return 0;
            }
            if (compMenustate == 4) {
                return 4;
            }

        }

        return -1;

    }

    static void drawSupportTab() {
        int btnH = TipDialog.getFrameHeight(8);
        // Element 0 of rankIds, nameList, levelList and extraList is read without a length check.
        // All four must hold at least one entry before this tab is drawn.
        short imgId = TipDialog.resolveIcon(rankIds[0], 0);
        int w2 = ResHub.getImageHeight(imgId, 0);
        int xx = ResHub.getImageWidth(imgId, 0);
        UiState.drawCaptionCode((short) 3284);
        ResHub.drawRes(2527, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        int addY = ResHub.getImageHeight(2468, 0);
        TipDialog.drawCenteredIcon(backRect[0], backRect[1], 8, backRect[2], 2547,
                compMenustate == 4);

        TipDialog.drawCenteredIcon(rankRect[0], rankRect[1], 8, rankRect[2], 3254,
                compMenustate == 1);

        int btAddHeight = (btStartX * 2) + 80;

        int x = TipDialog.layoutX + 10;
        int rowY = supportRect[1];
        int y = TipDialog.layoutCenterY + 25 + addY * 2;
        int sneakTaskY = supportRect[3] + y;
        TipDialog.drawPanel9(5, supportRect[0], supportRect[1], supportRect[2], supportRect[3]);

        ResHub.drawRes(2529, TipDialog.layoutX + 5, (supportRect[1] + supportRect[3] + sneakTaskY - 5 - addY) / 2, 0);
        ResHub.drawRes(imgId, x, TipDialog.layoutCenterY + addY + 10 + (rowHeight2 - w2) / 2, 0);
        TipDialog.drawTextLine(nameList[0] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) levelList[0]}}) + ")",
                btStartX + (x + xx), rowY + (rowHeight2 - fontHeight * 2) / 2, 0, compMenustate == 0 ? 0x339999 : UiState.palette[2]);

        //官职
        String str = TextRes.get(224, "di_官职", (String[][]) null) + GameData.lookupSlotName((int) extraList[0]);
        int textX = btStartX + (x + xx);
        int textY = fontHeight + rowY;
        TipDialog.drawTextLine(str,
                textX, (rowHeight2 - fontHeight * 2) / 2 + textY, 0, compMenustate == 0 ? 0x7ef8c3 : UiState.palette[2]);

        // When the list is empty, nothing is drawn for rows, so the per-row division by getCount
        // below never sees zero.
        if (ListWidget.getCount(CITY_LIST_KEY) == 0) {//如果为空处理
            TipDialog.drawPanel9(5, x - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5 - TipDialog.layoutCenterY - 50);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), x, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            int listW = ListWidget.getBounds(CITY_LIST_KEY)[2] - 10;
            int h2 = rowHeight2;

            //设置somebox位置 + 透明遮罩
            int sw = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(CITY_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(CITY_LIST_KEY)[1], ListWidget.getBounds(CITY_LIST_KEY)[3]);

            String tmpCount = TextRes.get(273, "di_竞选者", (String[][]) null) + candidateCount;
            int tmpCountX = TipDialog.layoutX + 5 + btAddHeight;
            String tmpCount2 = TextRes.get(274, "di_支持数", (String[][]) null);

            TipDialog.drawTextLine(tmpCount, (backRect[0] + tmpCountX - GraphicsFacade.stringWidth(tmpCount2)) / 2, listRect2[1], 0,
                    0x33ff33);

            // The clip is narrowed to the list box and restored after the loop. Any early exit
            // between the two would leave later drawing clipped.
            int[] tmpClip = GraphicsFacade.getClipBounds();
            short offset = ListWidget.getBounds(CITY_LIST_KEY)[4];
            GraphicsFacade.fillRect(ListWidget.getBounds(CITY_LIST_KEY)[0], ListWidget.getBounds(CITY_LIST_KEY)[1] - 3, ListWidget.getBounds(CITY_LIST_KEY)[2], ListWidget.getBounds(CITY_LIST_KEY)[3]);

            for (int i = 0; i < ListWidget.getCount(CITY_LIST_KEY); i++) {

                int listY = ListWidget.getItemY(CITY_LIST_KEY, i);

                // Rows whose offset from the scroll value reaches the visible height lie below the
                // box and are skipped.
                if (listY - ListWidget.getBounds(CITY_LIST_KEY)[4] >= ListWidget.getBounds(CITY_LIST_KEY)[3]) {
                    continue;
                }
                if (listY - ListWidget.getBounds(CITY_LIST_KEY)[4] + ListWidget.getBounds(CITY_LIST_KEY)[5] / ListWidget.getCount(CITY_LIST_KEY) - 3 > 0) {

                    TipDialog.drawPanel9(5, x - 5, sneakTaskY - 5 + listY - offset, listW, h2);
                    if (selectedIndex == i && compMenustate == 2) {
                        TipDialog.drawPanel9(3, x - 7, sneakTaskY - 8 + listY - offset, listW + 4, h2 + 6);
                    }
                    drawUnitSlot(i, x - 5, listY + (sneakTaskY - 5) - offset, listW, h2);
                }
            }
            GraphicsFacade.fillRect(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }

        // The support-row highlight is drawn last, so nothing drawn earlier in this method covers
        // it.
        if (compMenustate == 0) {
            TipDialog.drawPanel9(3, supportRect[0], supportRect[1], supportRect[2], supportRect[3]);
        }
    }

    /**
     * Rebuilds the enrollment list with one row per entryCount, and unlike the other lists the
     * count is not capped. Rows are at least 60 px tall.
     */
    static void resetReportList() {
        int count = entryCount;
        int btnH = TipDialog.getFrameHeight(8);

        ListWidget.remove(ENROLL_LIST_KEY);
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }

        int init = ListWidget.create(ENROLL_LIST_KEY, new short[]{(short) (TipDialog.layoutX + 5), (short) (
                TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15), (short) (
                TipDialog.layoutBottom - 15 - btnH - 20)});
        // Rows are added only when initList returns 0. On any other result the list stays empty
        // and the tab shows the empty-list text.
        if (init == 0) {
            for (int i = 0; i < count; i++) {
                ListWidget.addRow(ENROLL_LIST_KEY, rowHeight2);
            }
        }
        ListWidget.setSelected(ENROLL_LIST_KEY, 0);
    }

    /**
     * 報名情況逻辑
     */
    static int handleReportInput() {
        // Returns 0 for back (focus 2), 1 for the list (focus 0) and 2 for join (focus 1), or -1
        // when nothing is confirmed.
        activeIndex = ListWidget.getSelected(ENROLL_LIST_KEY);
        lastSelection = activeIndex;
        boolean confirmed = false;
        int timerState = TipDialog.checkTimer();
        switch (timerState) {
            case 0:
                // Key 262144 works the same as tapping back, and key 131072 the same as tapping
                // join.
                if (ViewBridge.pressKey(1, dialogBounds[0], dialogBounds[1], dialogBounds[2], dialogBounds[3]) || ViewBridge.isKeyDown(262144)) {
                    cityStatus = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
                if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(131072)) {
                    cityStatus = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }

                // Up and down keys are handled only when focus is on a button. Down wraps from
                // back to the list (2→0), while up stops at the list.
                if (cityStatus != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if (cityStatus == 1) {
                            cityStatus = 0;
                        } else if (cityStatus == 2) {
                            cityStatus = 1;
                        }
                        ViewBridge.clearInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.clearInput();
                        confirmed = true;
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (cityStatus == 2) {
                            cityStatus = 0;
                        } else if (cityStatus == 1) {
                            cityStatus = 2;
                        }
                        ViewBridge.clearInput();
                    }
                }
                // 将列表的点击结果映射到选中项与焦点
                selectedIndex = ListWidget.update(ENROLL_LIST_KEY, 3);
                if (ListWidget.getCount(ENROLL_LIST_KEY) != 0) {
                    if (selectedIndex >= 10000) {
                        selectedIndex -= 10000;
                        cityStatus = 0;
                        confirmed = true;
                    } else if (selectedIndex == ListWidget.getCount(ENROLL_LIST_KEY)) {
                        selectedIndex = ListWidget.getCount(ENROLL_LIST_KEY) - 1;
                        if (selectedIndex == ListWidget.getCount(ENROLL_LIST_KEY) - 1) {
                            cityStatus = 1;
                        }
                    } else if (selectedIndex == -1) {
                        selectedIndex = 1;
                        cityStatus = 2;
                    } else if (selectedIndex <= -100) {
                        selectedIndex = -selectedIndex - 100;
                        cityStatus = 0;
                    }
                }

                break;
        }
        if (confirmed || timerState == 2) {//下一步
            ViewBridge.resetInput();
            if (cityStatus == 2) {
                return 0;
            }
            if (cityStatus == 0) {
                return 1;
            }
            if (cityStatus == 1) {
                return 2;
            }
        }
        // This is reached only on calls that return -1. A confirmed choice returns before the
        // glass is enabled.
        if (dirtyFlag) {
            TipDialog.enableGlass();
        }
        return -1;

    }

    static void drawReportTab() {
        UiState.drawCaptionCode((short) 3285);
        TipDialog.drawCenteredIcon(dialogBounds[0], dialogBounds[1], 8, dialogBounds[2], 2547, cityStatus == 2);
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2670,
                cityStatus == 1);

        int lenX = TipDialog.layoutX + 10;

        if (ListWidget.getCount(ENROLL_LIST_KEY) == 0) {//空列表处理
            TipDialog.drawPanel9(5, lenX - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - buttonH - 10);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), lenX, TipDialog.layoutCenterY + 10, 0xcccccc, 0, 0);
        } else {
            int listW = ListWidget.getBounds(ENROLL_LIST_KEY)[2] - 10;
            int h2 = rowHeight2;
            // The two bounds[3] terms cancel out, so the value passed is layoutCenterY + 10 + the
            // font height.
            ListWidget.drawScrollBar(ENROLL_LIST_KEY, TipDialog.layoutX + TipDialog.layoutWidth - 10,
                    TipDialog.layoutCenterY + 5, TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight() + ListWidget.getBounds(ENROLL_LIST_KEY)[3]
                            - ListWidget.getBounds(ENROLL_LIST_KEY)[3]);

            // Row positions start at the dialog center minus the list's scroll value.
            int listY = TipDialog.layoutCenterY + 10 - ListWidget.getBounds(ENROLL_LIST_KEY)[4];

            //设置somebox高度 + 透明遮罩
            UiState.drawEmptyLabel();

            int[] tmpClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(ListWidget.getBounds(ENROLL_LIST_KEY)[0], ListWidget.getBounds(ENROLL_LIST_KEY)[1] - 3, ListWidget.getBounds(ENROLL_LIST_KEY)[2], ListWidget.getBounds(ENROLL_LIST_KEY)[3]);

            for (int i = 0; i < ListWidget.getCount(ENROLL_LIST_KEY); i++) {

                int someY = ListWidget.getItemY(ENROLL_LIST_KEY, i);

                if (someY - ListWidget.getBounds(ENROLL_LIST_KEY)[4] >= ListWidget.getBounds(ENROLL_LIST_KEY)[3]) {
                    continue;
                }
                if (someY - ListWidget.getBounds(ENROLL_LIST_KEY)[4] + ListWidget.getBounds(ENROLL_LIST_KEY)[5] / ListWidget.getCount(ENROLL_LIST_KEY) - 3 > 0) {

                    TipDialog.drawPanel9(5, lenX - 5, listY - 5 + someY, listW, h2);
                    if (selectedIndex == i && cityStatus == 0) {
                        TipDialog.drawPanel9(3, lenX - 7, listY - 8 + someY, listW + 4, h2 + 6);

                    }

                    drawUnitSlotAlt(i, lenX, someY + (listY - 5), listW, h2);
                }
            }
            GraphicsFacade.fillRect(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }


    }

    /**
     * Lays out the detail view. This sets the close, tab and list-area rects, centers the detail
     * button, and rebuilds the detail list with at most 5 rows.
     */
    static void initDetailLayout() {
        int btWidth = btStartX * 2 + 40;

        //拿logo高度
        int renderH = ResHub.getImageHeight(2468, 0);
        //拿按钮高度
        int btnH = TipDialog.getFrameHeight(8);
        //设置滚动窗口高度
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;

        closeRect2 = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btWidth - 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        tabArea = new int[]{TipDialog.layoutX + 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH - 5, btWidth, btnH};
        // listArea takes rowHeight2 before the 60 px floor. The detailArea math below uses the
        // floored value.
        listArea = new int[]{TipDialog.layoutX + 5,
                TipDialog.layoutCenterY + renderH + 10, TipDialog.layoutWidth - 15, rowHeight2};

        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        //设置somebox位置
        short boxX = (short) (TipDialog.layoutX + 5);
        short boxY = (short) (TipDialog.layoutCenterY + renderH * 2 + 20 + rowHeight2);
        short boxW = (short) (ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 5);
        short boxH = (short) (TipDialog.layoutBottom - rowHeight2 - renderH * 2 - btnH - 20 - 15);

        // This centers the detail button vertically between the bottom of the list area and the
        // top of the box. For example, 100 to 160 with btnH 20 gives (100+160-20)/2 = 120.
        detailArea = new int[]{TipDialog.layoutX + TipDialog.layoutWidth
                - btWidth - 5, (listArea[1] + rowHeight2 + boxY - btnH) / 2, btWidth, btnH};

        ListWidget.remove(WUJIANG_COM_LIST_KEY);
        ListWidget.create(WUJIANG_COM_LIST_KEY, new short[]{boxX, boxY, boxW, boxH});

        //确定item数量,最多5项
        int num = (detailCount <= 5) ? detailCount : 5;
        // At most 5 rows are added. A detailCount of 0 or less adds none.
        for (int i = 0; i < num; i++) {
            ListWidget.addRow(WUJIANG_COM_LIST_KEY, rowHeight2);
        }
        ListWidget.setSelected(WUJIANG_COM_LIST_KEY, 0);
        selectedIndex = 0;
        detailSelection = 0;
    }

}
