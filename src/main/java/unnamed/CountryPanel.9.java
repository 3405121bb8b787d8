package unnamed;

public class CountryPanel {

    /**
     * Sizes scale with the screen. A 240 px wide screen gives cellWidth 5, buttonWidth 50 and
     * wideButtonWidth 70; a 480 px screen gives 10, 60 and 80.
     */
    static int screenWidth = ScreenInfo.getWidth(),
            contentWidth = TipDialog.layoutWidth - 10, // 工作区宽
            cellWidth = CountryPanel.screenWidth * 5 / 240,        // 宽度
            cellHeight = CountryPanel.screenHeight * 5 / 320,       // 高度
            lineHeight2 = TipDialog.getFrameHeight(8),              // 按钮行高
            buttonWidth = CountryPanel.cellWidth * 2 + 40,        // 按钮宽度
            wideButtonWidth = CountryPanel.cellWidth * 2 + 60,    // 宽按钮宽度
            lineHeight3 = GraphicsFacade.getFontHeight();              // 列表行高

    static boolean loaded = false;               // 是否正在请求列表
    static int selectedIndex = -1;

    /**
     * Number of deputy slots. It fixes the row count of the point list and the total in its
     * header.
     */
    static int citycount;
    /**
     * 国家情报页面信息
     */
    static short[][] pageInfo;
    /**
     * 国家情报序号
     */
    static long[] enumIds;
    public static final byte SLOT_NONE = 0;
    public static final byte SLOT_FIRST = 1;
    public static final byte SLOT_THIRD = 3;
    public static final byte SLOT_FIFTH = 5;
    public static final byte SLOT_NINETEEN = 19;
    static final byte SLOT_THIRTEEN = 13;
    static final byte SLOT_SEVEN = 7;
    static final byte SLOT_NINE = 9;
    static final byte SLOT_ELEVEN = 11;
    public static short[] panelBounds;
    static byte recruitMode;// 将领管理
    static byte buttonIndex;
    static String[] recruitNames;//将领管理
    static byte[] bannerKinds;//将领管理
    static byte[] bannerStates;//将领管理
    static byte armyState;//将领管理
    private static long armyId;//将领管理
    static byte armyIconType;
    static byte armyTab;

    /**
     * Selects trends list 0 or 1. -1 makes switchCountryTrends load list 0.
     */
    static byte armyPendingIndex;
    /**
     * These touch rectangles are {x, y, width, height}, in the order Input.isTouched takes them.
     */
    static short[] countryTabBounds;
    static short[] armyBounds;
    static short[] countryTabTwo;
    static short[] countryTabThree;
    static short[] countryTabFour;
    static boolean armyPopPending;
    static boolean allyPopPending;

    static byte armyTabIndex;
    static String[] pointNames;
    static byte[] deputyGenders;
    static byte[] deputyLevels;
    public static boolean inNation;
    static boolean applyPending2;
    /**
     * Holds {page count, current page} for the recruit list and feeds the "page" label as
     * current/count.
     */
    static short[] armyCounts2;

    static short[] chooseButtonBounds;
    static String[][] memberNames;
    static byte[][] memberGenders;
    static byte[][] memberLevels;
    static byte[][] memberRanks;
    static long[] memberPrestige;

    public static byte chooseStatus;
    public static byte memberState;
    static int itemCount;
    static byte tabIndex;
    static short[][] layoutTable;
    static short[] areaBounds;

    public static int handleChooseMember() {
        boolean bClose = false;

        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            if (ViewBridge.pressKey(1, CountryPanel.chooseButtonBounds[0], CountryPanel.chooseButtonBounds[1], CountryPanel.chooseButtonBounds[2], CountryPanel.chooseButtonBounds[3])) {
                armyTab = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                armyTab = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                if (armyTab == 1) {//焦点在按钮上时才响应
                    if (ViewBridge.isKeyPressed(1)) {
                        armyTab = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        bClose = true;
                        ViewBridge.resetInput();
                    }
                }
                // Return values follow the same scheme as the trends list: the item count moves
                // focus to the button, -100 and below mean a row was touched, and 10000 and above
                // mean a row was confirmed, which also closes the panel. The list gets mode 3 only
                // while it holds the focus (armyTab 0).
                int index = ListWidget.update("choosemember", armyTab != 0 ? 2 : 3);
                if (ListWidget.getCount("choosemember") == 0 && armyTab == 0) {
                    armyTab = 1;
                } else if (index == ListWidget.getCount("choosemember") && armyTab == 0) {
                    armyTab = 1;
                } else if (index <= -100) {
                    armyTab = 0;
                } else if (index >= 10000) {
                    armyTab = 0;
                    bClose = true;
                }
            }
        }

        // Closing with the list focused returns 1; closing from the button returns 0. Input state
        // 2 closes the same way a confirm does. Any other frame returns -1, which keeps the panel
        // open.
        if (bClose || touchAction == 2) {
            if (armyTab == 0) {
                return 1;
            } else if (armyTab == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 绘制选择将领列表(需要选择现有将领时调用）
     */
    public static void drawChooseMemberList() {
        int index;
        UiState.drawCaptionCode((short) 2707);
        TipDialog.drawCenteredIcon(CountryPanel.chooseButtonBounds[0], CountryPanel.chooseButtonBounds[1], 8, CountryPanel.chooseButtonBounds[2], 2547, armyTab == 1);
        short offX = ListWidget.getBounds("choosemember")[0];
        short offY = ListWidget.getBounds("choosemember")[1];
        short pageWidth = ListWidget.getBounds("choosemember")[2];
        short pageHeight = ListWidget.getBounds("choosemember")[3];
        if (ListWidget.getCount("choosemember") <= 0) {
            TipDialog.drawPanel9(5, offX, offY, pageWidth, pageHeight);
            TipDialog.drawShadowText(CountryPanel.loaded ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), offX + 5, offY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("choosemember", offX + pageWidth, offY, pageHeight);
            int n = ListWidget.getBounds("")[5] / ListWidget.getCount("") - 3;
            int yOffset = ListWidget.getBounds("choosemember")[4];
            int[] prvClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(offX, offY - 3, pageWidth, pageHeight);
            for (index = 0; index < ListWidget.getCount("choosemember"); ++index) {
                int y = ListWidget.getItemY("choosemember", index),
                        tempY = y + offY - yOffset;
                if (y + n - yOffset <= 0 || y - yOffset > pageHeight) continue;
                boolean selected = ListWidget.getSelected("choosemember") == index;
                TipDialog.drawPanel9(5, offX, offY + y - yOffset - 3, pageWidth, n);
                int colorIndex = memberGenders[0][index];
                String string = colorIndex == 0 ? TextRes.get(222, "di_女", (String[][]) null)
                        : TextRes.get(221, "di_男", (String[][]) null);
                TipDialog.drawTextLine("" + memberNames[0][index] + "(" + string + " "
                                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + memberLevels[0][index]}})
                                + GameData.getRoleTitle(memberRanks[0][index]) + ")",

                        offX + 5, offY + y - yOffset, 0, 6280918);
                TipDialog.drawTextLine(TextRes.get(1920, "di_标题声望", (String[][]) null) + ":" + memberPrestige[index], offX + 5, offY
                        + y - yOffset + lineHeight3, 0, 8321219);

                if (selected) {
                    TipDialog.drawPanel9(3, offX - 2, tempY - 3, pageWidth + 4, n + 6);
                }
            }
            GraphicsFacade.fillRect(prvClip[0], prvClip[1], prvClip[2], prvClip[3]);
        }
    }


    public static void initArmyMemberLayout() {
        int titleRowHeight = ResHub.getImageHeight(1876, 0);
        // The list area starts below the title image with 5 px margins. Its height is the content
        // height minus the title and 10 px.
        CountryPanel.panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleRowHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleRowHeight - 10)};

        short[][] layoutSpecs = {{2179, 2175}};

        WidgetManager.remove("armymembermana");
        WidgetManager.create("armymembermana", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        for (int row = 0; row < layoutSpecs.length; ++row) {
            WidgetManager.addTab("armymembermana", layoutSpecs[row], "");
        }

        // -1 matches no tab, so the first updateArmyMemberState call always takes the rebuild
        // branch.
        CountryPanel.armyState = -1;
    }

    public static int updateArmyMemberState() {
        int result = -1;
        int prevState = CountryPanel.armyState;

        WidgetManager.update("armymembermana", 3);
        CountryPanel.armyState = (byte) WidgetManager.getSelected("armymembermana");

        // Input is handled only on frames where the tab did not change. On the frame a tab switch
        // happens, the panel is rebuilt and no input is handled.
        if (prevState == CountryPanel.armyState) {
            if (prevState == 0) {
                result = handleRecruitInput2();
            } else if (prevState == 1) {
                result = handlePointInput();
            }
        } else if (prevState != CountryPanel.armyState || prevState == -1) {

            // On the first call prevState is -1, so the recruit panel is built whichever tab is
            // selected. The list is requested only when no names are held and no request is
            // pending, so repeated switches do not send it again.
            if (CountryPanel.armyState == 0 || prevState == -1) {
                setupRecruitPanel();
                if (CountryPanel.recruitNames == null && !CountryPanel.inNation) {
                    CountryPanel.sendCorpRequisitionRequest(1);
                    CountryPanel.inNation = true;
                }
            } else if (CountryPanel.armyState == 1) {
                setupPointPanel();
                if (CountryPanel.pointNames == null && !CountryPanel.applyPending2) {
                    CountryPanel.sendCountryCorpInfoRequest(CountryPanel.armyId);
                    CountryPanel.applyPending2 = true;
                }
            }
        }

        return result;
    }

    public static void drawArmyMember() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2695, false);

        WidgetManager.draw("armymembermana");

        if (CountryPanel.armyState == 0) {
            drawRecruitList2();
        } else if (CountryPanel.armyState == 1) {
            drawPointList2();
        }
    }

    public static void setupRecruitPanel() {
        String[] buttonLabels = new String[]{"allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"};
        MenuManager.removeList("recruit", true);

        for (int index = 0; index < buttonLabels.length; ++index) {
            TextItemStore.removeItem(buttonLabels[index]);
        }

        TextItemStore.addIconItem(buttonLabels[0], 8, 2701, 2701, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[1], 8, 2640, 2640, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[2], 8, 2709, 2709, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[3], 8, 2612, 2612, "", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[4], 8, -1, -1, "0/0", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[5], 8, 2617, 2617, "", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[6], 8, 2547, 2547, "", CountryPanel.buttonWidth);
        // Positions are placed only once, so later setups keep the existing layout. Two button
        // rows sit above the content bottom with 5 px gaps. The list above them is shortened by 2
        // * lineHeight2 + 10 to match.
        if (MenuManager.addList("recruit") == 0) {
            int outerX = TipDialog.layoutX + 5;
            int firstRowY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 10 - CountryPanel.lineHeight2 * 2;
            int secondRowY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
            // Three wide buttons spread across panelWidth - 10. For example, panelWidth 360 and
            // width 100 give (350 - 300) / 2 = 25 px gaps, so the last button ends 5 px from the
            // right edge. Buttons wider than the panel make the gap negative, and they overlap.
            int wideSpacing = (TipDialog.layoutWidth - 10 - CountryPanel.wideButtonWidth * 3) / 2;
            int buttonSpacing = (TipDialog.layoutWidth - 10 - CountryPanel.buttonWidth * 4) / 3;

            MenuManager.addPositionedLine("recruit", buttonLabels[0], outerX, firstRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[1], outerX + CountryPanel.wideButtonWidth + wideSpacing, firstRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[2],
                    outerX + CountryPanel.wideButtonWidth * 2 + wideSpacing * 2,
                    firstRowY);

            MenuManager.addPositionedLine("recruit", buttonLabels[3], outerX, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[4], outerX + CountryPanel.buttonWidth + buttonSpacing, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[5], outerX + CountryPanel.buttonWidth * 2 + buttonSpacing * 2, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[6], outerX + CountryPanel.buttonWidth * 3 + buttonSpacing * 3, secondRowY);
        }

        ListWidget.remove("recruit");
        ListWidget.create("recruit", new short[]{CountryPanel.panelBounds[0], CountryPanel.panelBounds[1], CountryPanel.panelBounds[2], (short) (CountryPanel.panelBounds[3] - CountryPanel.lineHeight2 * 2 - 10)});

        if (CountryPanel.recruitNames != null) {
            for (int index = 0; index < CountryPanel.recruitNames.length; ++index) {
                ListWidget.addRow("recruit", CountryPanel.lineHeight3 + 6);
            }
        }

        CountryPanel.recruitMode = 0;
    }

    public static int handleRecruitInput2() {
        int result = -1;


        String buttonName;
        int action;
        boolean results = false;
        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            // recruitMode 0 means the list has the focus and 1 means the button row has it. The
            // list gets mode 3, and the buttons below get mode 3, only while they own the focus.
            int index = ListWidget.update("recruit", CountryPanel.recruitMode != 0 ? 2 : 3);
            if (ListWidget.getCount("recruit") == 0 && CountryPanel.recruitMode == 0) {
                CountryPanel.recruitMode = 1;
            } else if (index == ListWidget.getCount("recruit") && CountryPanel.recruitMode == 0) {
                CountryPanel.recruitMode = 1;
                ViewBridge.resetInput();
            } else if (index <= -100) {
                CountryPanel.recruitMode = 0;
            } else if (index >= 10000) {
                CountryPanel.recruitMode = 0;
                results = true;
            }

            // The state is read again after the list has handled input, so the buttons act only if
            // it is still 0.
            touchAction = TipDialog.checkTimer();
            if (touchAction == 0) {
                if (MenuManager.getCursor("recruit") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))) {
                    CountryPanel.recruitMode = 0;
                    ViewBridge.resetInput();
                }

                if (ViewBridge.isKeyPressed(262144)) {
                    CountryPanel.recruitMode = 1;
                    TipDialog.markTimer();
                    // Selects the last button. With the seven buttons created above, that is index
                    // 6, which is handled as return below.
                    MenuManager.setCursor("recruit", MenuManager.findFreeLine("recruit") - 1);
                    ViewBridge.resetInput();
                }

                buttonName = MenuManager.pollLine("recruit", CountryPanel.recruitMode != 1 ? 2 : 3);
                // A name ending in "2" is a confirm and is acted on below. A name ending in "1"
                // only moves the focus onto the buttons.
                if (buttonName.toString().endsWith("2")) {
                    results = true;
                } else if (buttonName.toString().endsWith("1")) {
                    CountryPanel.recruitMode = 1;
                }
            }
        }

        if (touchAction == 2 || results) {
            if (CountryPanel.recruitMode == 0) {
                showArmyPopup(0);
                CountryPanel.armyIconType = 7;
            } else if (CountryPanel.recruitMode == 1) {
                // Button actions run only while the button row has the focus. Confirming with the
                // list focused opens the popup instead.
                action = MenuManager.getCursor("recruit");
                if (action == 0) {
                    // Approve-all and delete-all send -1 for both member ids, unlike a per-member
                    // update.
                    CountryPanel.sendCorpMemberUpdate(CountryPanel.armyId, 8, -1L, -1L, 1, 1, 1);
                    TipDialog.showWaiting(TextRes.get(411, "di_联网全部批准", (String[][]) null));
                } else if (action == 1) {
                    CountryPanel.sendCorpMemberUpdate(CountryPanel.armyId, 9, -1L, -1L, 1, 1, 1);
                    TipDialog.showWaiting(TextRes.get(412, "di_联网全部删除", (String[][]) null));
                } else if (action == 2) {
                    CountryPanel.armyIconType = 6;
                    CountryPanel.initRecruit(CountryPanel.selectedIndex);
                } else if (action == 3) {
                    // armyCounts2 is {page count, current page}. Paging is sent only inside
                    // 1..count and only when no request is pending. For example, on page 1 of 3,
                    // "up" does nothing and "down" requests page 2.
                    if (CountryPanel.armyCounts2[1] > 1 && !CountryPanel.inNation) {
                        CountryPanel.sendCorpRequisitionRequest(CountryPanel.armyCounts2[1] - 1);
                        CountryPanel.inNation = true;
                    }
                } else if (action == 4) {
                } else if (action == 5) {
                    if (CountryPanel.armyCounts2[1] < CountryPanel.armyCounts2[0] && !CountryPanel.inNation) {
                        CountryPanel.sendCorpRequisitionRequest(CountryPanel.armyCounts2[1] + 1);
                        CountryPanel.inNation = true;
                    }
                } else if (action == 6) {
                    // Both lists are dropped so that the next entry sees null and requests them
                    // again.
                    CountryPanel.pointNames = null;
                    CountryPanel.recruitNames = null;
                    result = 0;
                    return result;
                }
            }
        }

        // The loading indicator is drawn from the input pass for as long as a recruit page request
        // is pending.
        if (CountryPanel.inNation) {
            TipDialog.drawTipBox();
        }

        return -1;
    }

    public static void drawRecruitList2() {
        String offX;
        if (CountryPanel.armyCounts2 != null) {
            TextItemStore.setIcon("page", "" + CountryPanel.armyCounts2[1] + "/" + CountryPanel.armyCounts2[0]);
        }

        MenuManager.drawList("recruit", CountryPanel.recruitMode == 1, false);
        short pageOffX = ListWidget.getBounds("recruit")[0];
        short pageOffY = ListWidget.getBounds("recruit")[1];
        short pageWidth = ListWidget.getBounds("recruit")[2];
        short pageHeight = ListWidget.getBounds("recruit")[3];
        // While a request is pending the old rows are hidden and the request message is shown
        // instead.
        if (ListWidget.getCount("recruit") > 0 && !CountryPanel.inNation) {
            ListWidget.drawScrollBar("recruit", pageOffX + pageWidth, pageOffY, pageHeight);
            // Row frame height is bounds[5] spread evenly over the rows, minus a 3 px gap. Rows
            // are added at lineHeight3 + 6, so a 16 px font gives 22 px per row and a 19 px frame.
            int n = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            int yOffset = ListWidget.getBounds("recruit")[4];
            int[] prvClip = GraphicsFacade.getClipBounds();
            // The clip starts 3 px above the list so the selection frame, drawn 3 px higher, is
            // not cut off. The previous clip is restored after the loop.
            GraphicsFacade.fillRect(pageOffX, pageOffY - 3, pageWidth, pageHeight);
            for (int index = 0; index < ListWidget.getCount("recruit"); ++index) {
                int y = ListWidget.getItemY("recruit", index);

                // Rows lying wholly above or below the visible window are skipped.
                if (y + n - yOffset <= 0 || y - yOffset > pageHeight) continue;
                boolean selected = ListWidget.getSelected("recruit") == index && CountryPanel.recruitMode == 0;
                TipDialog.drawPanel9(5, pageOffX, pageOffY + y - yOffset, pageWidth, n);
                offX = CountryPanel.bannerKinds[index] == 0
                        ? TextRes.get(222, "di_女", (String[][]) null)
                        : TextRes.get(221, "di_男", (String[][]) null);
                TipDialog.drawTextLine(CountryPanel.recruitNames[index] + "(" + offX
                                + " "
                                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + CountryPanel.bannerStates[index]}}) + ")",
                        pageOffX + 5, pageOffY + y - yOffset, 0, 3381657);

                if (selected) {
                    // The selection frame extends 2 px beyond each side and 3 px above and below
                    // the row frame.
                    TipDialog.drawPanel9(3, pageOffX - 2, pageOffY + y - 3 - yOffset, pageWidth + 4, n + 6);
                }
            }

            GraphicsFacade.fillRect(prvClip[0], prvClip[1], prvClip[2], prvClip[3]);
            TipDialog.drawLabeledBox(pageOffX, pageOffY + pageHeight, 10, pageWidth, "", false);
        } else {
            TipDialog.drawPanel9(5, pageOffX, pageOffY, pageWidth, pageHeight);
            TipDialog.drawShadowText(CountryPanel.inNation ? TextRes.get(53, "di_联网数据请求", (String[][]) null)
                            : TextRes.get(5, "di_列表为空", (String[][]) null),
                    pageOffX + 5, pageOffY + 10, 8321219, 0, 0);
        }
    }

    public static void setupPointPanel() {
        String[] buttonLabels = new String[]{"point_return"};
        MenuManager.removeList("point", true);
        TextItemStore.removeItem(buttonLabels[0]);
        TextItemStore.addIconItem(buttonLabels[0], 8, 2547, 2547, "", CountryPanel.buttonWidth);
        if (MenuManager.addList("point") == 0) {
            // The single return button is anchored to the bottom-right corner, 5 px in from both
            // edges.
            MenuManager.addPositionedLine("point", buttonLabels[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - CountryPanel.buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - CountryPanel.lineHeight2);
        }

        ListWidget.remove("point");
        // The list starts one text line lower to leave room for the deputy count header drawn at
        // panelBounds[1].
        ListWidget.create("point", new short[]{CountryPanel.panelBounds[0], (short) (CountryPanel.panelBounds[1] + CountryPanel.lineHeight3), CountryPanel.panelBounds[2], (short) (CountryPanel.panelBounds[3] - CountryPanel.lineHeight2 - 5 - CountryPanel.lineHeight3)});

        // The point list always has citycount rows. Rows beyond pointNames.length are drawn as
        // unassigned.
        for (int index = 0; index < CountryPanel.citycount; ++index) {
            ListWidget.addRow("point", CountryPanel.lineHeight3 + 6);
        }

        CountryPanel.armyTabIndex = 0;
    }

    public static int handlePointInput() {
        int result = -1;

        boolean results = false;
        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            int index = ListWidget.update("point", CountryPanel.armyTabIndex != 0 ? 2 : 3);
            if (ListWidget.getCount("point") == 0 && CountryPanel.armyTabIndex == 0) {
                CountryPanel.armyTabIndex = 1;
            } else if (index == ListWidget.getCount("point") && CountryPanel.armyTabIndex == 0) {
                CountryPanel.armyTabIndex = 1;
            } else if (index <= -100) {
                CountryPanel.armyTabIndex = 0;
            } else if (index >= 10000) {
                CountryPanel.armyTabIndex = 0;
                results = true;
            }

            touchAction = TipDialog.checkTimer();
            if (touchAction == 0) {
                if (MenuManager.getCursor("point") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))) {
                    CountryPanel.armyTabIndex = 0;
                    ViewBridge.resetInput();
                }

                if (ViewBridge.isKeyPressed(262144)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
                    ViewBridge.resetInput();
                }

                String buttonName = MenuManager.pollLine("point", CountryPanel.armyTabIndex != 1 ? 2 : 3);
                if (buttonName.toString().endsWith("2")) {
                    ViewBridge.resetInput();
                    results = true;
                } else if (buttonName.toString().endsWith("1")) {
                    CountryPanel.armyTabIndex = 1;
                    ViewBridge.resetInput();
                }
            }
        }

        // The panel closes only when the return button has the focus. A state-2 input while the
        // list is focused returns -1.
        if (touchAction != 2 && !results) {
            return -1;
        } else {
            // 只有焦点在返回按钮上时才关闭
            if (CountryPanel.armyTabIndex == 1) {
                CountryPanel.recruitNames = null;
                CountryPanel.pointNames = null;
                result = 0;
            }

            return result;
        }
    }

    public static void drawPointList2() {
        MenuManager.drawList("point", CountryPanel.armyTabIndex == 1, false);
        if (CountryPanel.pointNames != null) {
            TipDialog.drawShadowText(TextRes.get(1894, "di_标题副团长", (String[][]) null) + ":" + CountryPanel.pointNames.length + "/" + CountryPanel.citycount, TipDialog.layoutX + 5, CountryPanel.panelBounds[1], 16383799, 0, 0);
        }

        int x = ListWidget.getBounds("point")[0];
        int y = ListWidget.getBounds("point")[1];
        int tableW = ListWidget.getBounds("point")[2];
        int tableH = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") > 0 && !CountryPanel.applyPending2) {

            ListWidget.drawScrollBar("point", x + tableW, y, tableH);
            int pointRows = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            int pointScrollOffset = ListWidget.getBounds("point")[4];

            int[] clipRegion = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, tableW, tableH);
            for (int row = 0; row < ListWidget.getCount("point"); ++row) {
                int rowTop = ListWidget.getItemY("point", row);
                if (rowTop + pointRows - pointScrollOffset <= 0 || rowTop - pointScrollOffset > tableH) continue;
                boolean rowSelected = ListWidget.getSelected("point") == row && CountryPanel.armyTabIndex == 0;

                TipDialog.drawPanel9(5, x, y + rowTop - pointScrollOffset, tableW, pointRows);


                if (row < CountryPanel.pointNames.length) {
                    byte gender = CountryPanel.deputyGenders[row];
                    String sex = gender == 0
                            ? TextRes.get(222, "di_女", (String[][]) null)
                            : TextRes.get(221, "di_男", (String[][]) null);
                    String info = CountryPanel.pointNames[row] + "(" + sex + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + CountryPanel.deputyLevels[row]}}) + ")";
                    // Text is centred vertically in the row frame by half of the spare height.
                    TipDialog.drawTextLine(info, x + 5, y + rowTop - pointScrollOffset + (pointRows - CountryPanel.lineHeight3) / 2, 0, 3381657);
                } else {
                    String noPosition = TextRes.get(478, "di_没有任命", (String[][]) null);
                    TipDialog.drawTextLine(noPosition, x + 5, y + rowTop - pointScrollOffset + (pointRows - CountryPanel.lineHeight3) / 2, 0, 3381657);
                }

                if (rowSelected) {
                    TipDialog.drawPanel9(3, x - 2, y + rowTop - 3 - pointScrollOffset, tableW + 4, pointRows + 6);
                }
            }

            GraphicsFacade.fillRect(clipRegion[0], clipRegion[1], clipRegion[2], clipRegion[3]);
            TipDialog.drawLabeledBox(x - 2, y + tableH, 10, tableW + 10, "", false);
        } else {
            TipDialog.drawPanel9(5, x, y, tableW, tableH);


            String emptyPrompt = CountryPanel.applyPending2
                    ? TextRes.get(53, "di_联网数据请求", (String[][]) null)
                    : TextRes.get(5, "di_列表为空", (String[][]) null);

            TipDialog.drawShadowText(emptyPrompt, x + 5, y + 10, 8321219, 0, 0);
        }
    }


    /**
     * 国家情报选择处理
     */
    public static int handleTrendsInput() {
        byte lastIndex = armyPendingIndex;

        int action = TipDialog.checkTimer();

        // Only the first matching rectangle is handled. Touching a page button only moves the
        // focus to it; activation needs a key press or a list confirm.
        if (ViewBridge.pressKey(1, CountryPanel.countryTabBounds[0], CountryPanel.countryTabBounds[1], CountryPanel.countryTabBounds[2], CountryPanel.countryTabBounds[3])) {
            armyPendingIndex = 0;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.armyBounds[0], CountryPanel.armyBounds[1], CountryPanel.armyBounds[2], CountryPanel.armyBounds[3])) {
            armyPendingIndex = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabTwo[0], CountryPanel.countryTabTwo[1], CountryPanel.countryTabTwo[2], CountryPanel.countryTabTwo[3])) {
            scrollPos = 1;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabThree[0], CountryPanel.countryTabThree[1], CountryPanel.countryTabThree[2], CountryPanel.countryTabThree[3])) {
            scrollPos = 2;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabFour[0], CountryPanel.countryTabFour[1], CountryPanel.countryTabFour[2], CountryPanel.countryTabFour[3])) {
            scrollPos = 3;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else {
            // Stepping past either end of the two lists hands the focus to the "country" tabs
            // instead of changing the list.
            if (ViewBridge.isKeyPressed(8)) {
                if (armyPendingIndex == 1) {
                    WidgetManager.select("country", 3);
                    ViewBridge.resetInput();
                } else {
                    CountryPanel.armyPendingIndex++;
                }
            } else if (ViewBridge.isKeyPressed(4)) {
                if (armyPendingIndex == 0) {
                    WidgetManager.select("country", 1);
                    ViewBridge.resetInput();
                } else {
                    CountryPanel.armyPendingIndex--;
                }
            }

            if (scrollPos != 0) {
                if (ViewBridge.isKeyPressed(1)) {
                    --scrollPos;
                    // Leaving the first button upward with an empty list returns 0, since there is
                    // no row to land on. Moving past the last button returns 2.
                    if (ListWidget.getCount("trends") == 0 && scrollPos == 0) {
                        return 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(2)) {
                    if (scrollPos >= 3) {
                        return 2;
                    }

                    ++scrollPos;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    activateTrendsAction();
                    ViewBridge.resetInput();
                }
            }

            int index = ListWidget.update("trends", CountryPanel.allyState != 1 ? 2 : 3);
            // An empty list cannot hold the focus, so it moves to the previous-page button.
            if (ListWidget.getCount("trends") == 0 && scrollPos == 0) {
                scrollPos = 1;
            } else if (index >= 10000) {
                // Confirmed rows come back as 10000 + row and touched rows as -(100 + row), so
                // 10002 decodes to row 2 and -103 to row 3. A return equal to the item count means
                // the focus ran off the end of the list.
                index -= 10000;
                activateTrendsAction();
            } else if (index <= -100) {
                index = -index;
                index -= 100;
                CountryPanel.allyState = 1;
                scrollPos = 0;
            } else {
                if (index == ListWidget.getCount("trends") && CountryPanel.allyState == 1 && action != 0) {
                    scrollPos = 1;
                } else if (index == -1) {
                    return 0;
                }
            }
        }

        // A changed list index, or -1, reloads page 1 of the list through switchCountryTrends.
        if (lastIndex != CountryPanel.armyPendingIndex || CountryPanel.armyPendingIndex == -1) {
            switchCountryTrends();
        }

        String TrendsPage = ViewBridge.getViewText("CountryTrepage");
        int page;
        // pageInfo[i] is {page count, current page}. The typed page is sent only if it is numeric,
        // differs from the current page, lies in 1..count, and that list has no request pending.
        // The text is cleared only after sending, so an out-of-range page stays in the field and
        // sends nothing.
        if (!TrendsPage.equals("") && ScreenInfo.isNumeric(TrendsPage) && CountryPanel.pageInfo != null && CountryPanel.pageInfo[armyPendingIndex] != null
                && !TrendsPage.equals(CountryPanel.pageInfo[armyPendingIndex][1] + "")) {
            boolean isRequest = armyPendingIndex == 0 ? !CountryPanel.armyPopPending
                    : !CountryPanel.allyPopPending;
            if (isRequest) {
                page = ScreenInfo.parseInt(TrendsPage);
                if (page >= 1 && page <= CountryPanel.pageInfo[CountryPanel.armyPendingIndex][0]) {
                    ListWidget.clearRows("trends");
                    CountryPanel.sendCountryNews(CountryPanel.armyPendingIndex, page);
                    if (CountryPanel.armyPendingIndex == 0) {
                        CountryPanel.armyPopPending = true;
                    } else if (CountryPanel.armyPendingIndex == 1) {
                        CountryPanel.allyPopPending = true;
                    }
                    ViewBridge.removeView("CountryTrepage");
                }
            }
        }

        // The loading indicator follows only the list currently shown.
        if (armyPendingIndex == 0 && CountryPanel.armyPopPending || armyPendingIndex == 1 && CountryPanel.allyPopPending) {
            TipDialog.drawTipBox();
        }
        return -1;
    }

    /**
     * 切换国家情报
     */
    public static void switchCountryTrends() {
        // The pending flag stops a second page-1 request while one is in flight. If one is already
        // pending, the state is reset instead.
        if (armyPendingIndex == 0 || armyPendingIndex == -1) {
            armyPendingIndex = 0;
            if (!armyPopPending) {
                CountryPanel.armyPopPending = true;
                ListWidget.clearRows("trends");
                CountryPanel.sendCountryNews(0, 1);
            } else {
                CountryPanel.resetTrendsState();
            }
        } else if (CountryPanel.armyPendingIndex == 1) {
            if (!allyPopPending) {
                allyPopPending = true;
                ListWidget.clearRows("trends");
                CountryPanel.sendCountryNews(1, 1);
            } else {
                CountryPanel.resetAllyTrendsState();
            }
        }
    }

    /**
     * Trends focus: 0 is the list, and 1, 2 and 3 are the previous-page, page-input and next-page
     * buttons handled in activateTrendsAction.
     */
    static byte scrollPos;
    static int allyState;
    static byte currentComponentIndex = 0;

    public static void activateTrendsAction() {
        if (armyPendingIndex == 0) {
            if (scrollPos == 0) {
                // enumIds is indexed by the selected row, so it must stay in step with the rows in
                // "trends".
                sendMilitaryRequest(enumIds[ListWidget.getSelected("trends")], "", 1);
                TipDialog.showWaiting(TextRes.get(460, "di_联网请求军情", (String[][]) null));
            } else if (scrollPos == 1) {
                // Previous and next are sent only inside 1..count and with no request pending. The
                // old rows are cleared so they are not shown while loading.
                if (pageInfo[0][1] > 1 && !armyPopPending) {
                    armyPopPending = true;
                    sendCountryNews(0, pageInfo[0][1] - 1);
                    ListWidget.clearRows("trends");
                }
            } else if (scrollPos == 2) {
                // The page dialog is prefilled with the current page of the shown list.
                ViewBridge.showView("CountryTrepage", TextRes.get(115, "di_标题输入页码", (String[][]) null), pageInfo[armyPendingIndex][1] + "", 0, 1, 5, 1, false);
            } else if (scrollPos == 3) {
                if (pageInfo[0][1] < pageInfo[0][0] && !armyPopPending) {
                    armyPopPending = true;
                    sendCountryNews(0, pageInfo[0][1] + 1);
                    ListWidget.clearRows("trends");
                }
            }
        } else if (armyPendingIndex == 1) {
            // List 1 has no action for a confirmed row.
            if (scrollPos == 0) {
            } else {
                if (scrollPos == 1) {
                    if (pageInfo[1][1] > 1 && !allyPopPending) {
                        allyPopPending = true;
                        CountryPanel.sendCountryNews(1, CountryPanel.pageInfo[1][1] - 1);
                        ListWidget.clearRows("trends");
                    }
                } else if (scrollPos == 2) {
                    ViewBridge.showView("CountryTrepage", TextRes.get(115, "di_标题输入页码", (String[][]) null), CountryPanel.pageInfo[armyPendingIndex][1] + "", 0, 1, 5, 1, false);
                } else if (scrollPos == 3 && CountryPanel.pageInfo[1][1] < CountryPanel.pageInfo[1][0] && !CountryPanel.allyPopPending) {
                    allyPopPending = true;
                    sendCountryNews(1, CountryPanel.pageInfo[1][1] + 1);
                    ListWidget.clearRows("trends");
                }
            }
        }
    }
}
