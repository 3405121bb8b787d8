package unnamed;

/**
 * All state is static, so only one expedition screen exists at a time. Its parts are the attack
 * view, the arrival time form and the two-tab expedition menu.
 */
public class ExpeditionPanel {
    static int phase;
    static final int GAP_LARGE = 10;
    static int errorCode;
    static long[] armyIds;
    static int attackIndex;
    static long attackTimeA;
    static long armyId;
    static short[] slotCoords;
    static long[] armyCounts;
    static long[] armyIds2;
    static final String pointLabel = "point";
    static int selectedIndex;
    static byte expedFlagByte;
    static int expedTick;
    static boolean loaded;
    static byte mode;
    static int lastIndex;
    static int mainCode;
    static int attackMode;
    static int adjustCount;
    static String bannerText;
    static String armyListText;
    static int batchMode;
    static short[][] cityGrid;
    static int lastIndex2;
    static String arrivalTime;
    static String tomorrowText;
    static String todayText;
    static boolean forward;
    static short[] menuRect;
    static byte adjustState2;
    static byte menuIndex;
    static byte accelLevel;
    static short[] accelRect;
    static int adjustStep;
    static long[] armyIdList;
    static byte markedCount;
    static long[] batchIds;
    static int panelWidth;
    static int panelHeight;
    static int cooldown;
    static short[] attackPanelRect;
    static int attackAux;
    static String[] labels;
    static int screenWidth = ScreenInfo.getWidth();
    /**
     * Integer scale from screen width: 240 gives 5, 320 gives 6 (1600 / 240 rounded down), 480
     * gives 10. Static initializers run in textual order, so screenWidth must stay above this
     * line, and this line above buttonWidth and rowHeightB, or they read 0.
     */
    static int unitSize = (ExpeditionPanel.screenWidth * 5) / 240;
    static int gap = 0;
    static int rowHeight = TipDialog.getFrameHeight(8);
    /**
     * On a 240-pixel screen this is 50, and rowHeightB below is 70.
     */
    static int buttonWidth = (ExpeditionPanel.unitSize * 2) + 40;
    static int rowHeightB = (ExpeditionPanel.unitSize * 2) + 60;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static short[] ROW_ICONS = new short[]{2969, 2970, 2971, 2972, 2973, 2974};
    static int marchCost;
    static long arrivalMillis;
    static long dayStartMillis;
    static int expedSelectIndex = -1;
    static String statusText = "";
    static String detailText = "";
    static byte pendingAction = -1;
    static String expedKey = "expedinfo";
    static String emptyText = "";
    static String emptyLabel = "";
    static String secondText = "";



    /**
     * Returns -100 when tickState does, the list's result while the list is shown, otherwise -1.
     */
    static int updateAttackView() {
        if (TipDialog.tipShowing) {
            // An open dialog takes all input; the view behind it is not updated until updateDialog
            // returns 0 or more.
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (ExpeditionPanel.attackAux == 0) {
                return ExpeditionPanel.updateAttackList();
            }
            if (ExpeditionPanel.attackAux == 2) {
                ExpeditionPanel.updateAttackDetail();
            } else if (ExpeditionPanel.attackAux == 6) {
                int state = ExpeditionPanel.tickState();
                if (state == 0) {
                    // tickState 0 goes back to the list.
                    ExpeditionPanel.attackAux = 0;
                } else if (state == -100) {
                    return -100;
                }
            }
        }
        return -1;
    }

    static void drawAttackView() {
        if (ExpeditionPanel.attackAux == 0) {
            ExpeditionPanel.drawAttackList();
        } else if (ExpeditionPanel.attackAux == 2) {
            ExpeditionPanel.drawAttackDetail();
        } else if (ExpeditionPanel.attackAux == 6) {
            ExpeditionPanel.drawCountry();
        }

        // Drawn last so the dialog covers whichever sub-view is shown.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    static void drawExpedInfo() {
        UiState.drawCaptionCode((short) 2804);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);

        GaugeRegistry.draw(ExpeditionPanel.expedKey, TipDialog.layoutX + ExpeditionPanel.panelWidth, TipDialog.layoutCenterY + 7, ExpeditionPanel.panelHeight - 4);
        // Subtracting this offset from the text y makes both texts scroll inside the box.
        short scrollOffset = GaugeRegistry.getValues(ExpeditionPanel.expedKey)[5];

        GraphicsFacade.setColor(6280918);
        int textY = GraphicsFacade.drawWrappedTextEndY(ExpeditionPanel.bannerText, TipDialog.layoutX + 10, (TipDialog.layoutCenterY + 7) - scrollOffset + 2, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 7 + 2, ExpeditionPanel.panelWidth - 20, ExpeditionPanel.panelHeight - 14);
        // The army list starts one line above the y drawWrapped returned for the banner.
        textY -= ExpeditionPanel.lineHeight;

        GraphicsFacade.setColor(3328089);
        GraphicsFacade.drawWrappedTextEndY(ExpeditionPanel.armyListText, TipDialog.layoutX + 10, textY, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 9, ExpeditionPanel.panelWidth - 20, ExpeditionPanel.panelHeight - 14);

        MenuManager.drawListFocused("expedinfo", ExpeditionPanel.batchMode == 1);
    }

    static void initArrivalTime() {
        int headerHeight = ResHub.getImageHeight(2506, 0);
        ExpeditionPanel.panelWidth = TipDialog.layoutWidth - 10;
        ExpeditionPanel.panelHeight = 56;
        // cooldown doubles as the height of the third box, which holds three 25-pixel rows.
        ExpeditionPanel.cooldown = 80;
        // The space left after two panels, the third box, three headers and the button row is
        // split into three gaps. For example, contentHeight 300, headerHeight 20 and rowHeight 30
        // give (300 - 112 - 80 - 60 - 30 - 10) / 3 = 2.
        ExpeditionPanel.gap = (((TipDialog.layoutBottom - (ExpeditionPanel.panelHeight * 2)) - ExpeditionPanel.cooldown) - (headerHeight * 3) - ExpeditionPanel.rowHeight - 10) / 3;

        int labelWidth = GraphicsFacade.stringWidth(TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][])null) + ":");

        int radioWidth = ResHub.getImageWidth(1656, 0);
        ResHub.getImageHeight(1656, 0);

        int left = TipDialog.layoutX + 10 + labelWidth;

        // Rows inside a box are 25 pixels apart. top is the second row of the second box, matching
        // drawArrivalTime; the radios sit one row higher. All header heights come from image 2506
        // here, while drawing uses 2514 and 2507 for the first two, so hit areas line up only
        // while those heights match.
        int top = (TipDialog.layoutCenterY + 5) + (headerHeight * 2) + ExpeditionPanel.panelHeight + ExpeditionPanel.gap + 3 + 25;
        // Each of the three fields follows a label. For example, panelWidth 230 and labelWidth 20
        // give (230 - 60 - 10) / 3 = 53; anything over 60 is capped.
        int fieldWidth = (ExpeditionPanel.panelWidth - (labelWidth * 3) - 10) / 3;

        if (fieldWidth > 60) {
            fieldWidth = 60;
        }

        // Each row is {x, y, width, height} and serves as both hit area and draw position. Rows 5
        // and 6 are the bottom buttons.
        ExpeditionPanel.cityGrid = new short[7][];

        // Rows 0 and 1 are the two day radios, rows 2 to 4 the hour, minute and second fields
        ExpeditionPanel.cityGrid[0] = new short[] { (short) (left - labelWidth), (short) (top - 25), (short) ((radioWidth + 5) + 50), (short) ExpeditionPanel.lineHeight };
        // The second radio starts 5 pixels after the first radio's hit area ends.
        ExpeditionPanel.cityGrid[1] = new short[] { (short) ((left - labelWidth) + 5 + (radioWidth + 5 + 50)), (short) (top - 25), (short) ((radioWidth + 5) + 50), (short) ExpeditionPanel.lineHeight };
        ExpeditionPanel.cityGrid[2] = new short[] { (short) left, (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };
        // This leaves labelWidth between fields. drawArrivalTime right-aligns the minute and
        // second labels to end at this x.
        ExpeditionPanel.cityGrid[3] = new short[] { (short) ((left + fieldWidth) + labelWidth), (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };
        ExpeditionPanel.cityGrid[4] = new short[] { (short) (((labelWidth + fieldWidth) * 2) + left), (short) top, (short) fieldWidth, (short) ExpeditionPanel.lineHeight };

        int buttonY = (TipDialog.layoutY + TipDialog.layoutHeight) - ExpeditionPanel.rowHeight - 5;

        ExpeditionPanel.cityGrid[5] = new short[] { (short) (TipDialog.layoutX + 5), (short) buttonY, (short) ((ExpeditionPanel.unitSize * 2) + 40), (short) TipDialog.getFrameHeight(8) };
        ExpeditionPanel.cityGrid[6] = new short[] { (short) ((TipDialog.layoutX + TipDialog.layoutWidth) - 5 - ((ExpeditionPanel.unitSize * 2) + 40)), (short) buttonY, (short) ((ExpeditionPanel.unitSize * 2) + 40), (short) TipDialog.getFrameHeight(8) };
        // Focus starts on the minute field.
        ExpeditionPanel.lastIndex2 = 3;
        ExpeditionPanel.arrivalTime = TipDialog.formatDateTime(ExpeditionPanel.arrivalMillis);
        ExpeditionPanel.todayText = TipDialog.formatDateTime(ExpeditionPanel.dayStartMillis);
        // One day later
        ExpeditionPanel.tomorrowText = TipDialog.formatDateTime(ExpeditionPanel.dayStartMillis + 86400000L);
        ExpeditionPanel.forward = true;
    }

    static void updateArrivalTime() {
        ExpeditionPanel.emptyText = ViewBridge.getViewText("hour");
        ExpeditionPanel.emptyLabel = ViewBridge.getViewText("minute");
        ExpeditionPanel.secondText = ViewBridge.getViewText("second");

        // Out-of-range values reset to "0" rather than wrap, so minute "75" becomes "0". This runs
        // every frame, so values sent below stay at most 23, 59 and 59. Empty or non-numeric text
        // is left for the send check to report.
        if (!ExpeditionPanel.emptyText.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.emptyText) && (ScreenInfo.parseInt(ExpeditionPanel.emptyText) >= 24)) {
            ExpeditionPanel.emptyText = "0";
        }

        if (!ExpeditionPanel.emptyLabel.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel) && (ScreenInfo.parseInt(ExpeditionPanel.emptyLabel) >= 60)) {
            ExpeditionPanel.emptyLabel = "0";
        }

        if (!ExpeditionPanel.secondText.equals("") && ScreenInfo.isNumeric(ExpeditionPanel.secondText) && (ScreenInfo.parseInt(ExpeditionPanel.secondText) >= 60)) {
            ExpeditionPanel.secondText = "0";
        }

        // These keys move focus straight to row 5 (send) or row 6 (back) without pressing it.
        // Clearing keys keeps navigateRows from acting on the same press.
        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            ExpeditionPanel.lastIndex2 = 5;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            ExpeditionPanel.lastIndex2 = 6;
            ViewBridge.resetInput();
        }

        int result = ExpeditionPanel.navigateRows(ExpeditionPanel.lastIndex2, ExpeditionPanel.cityGrid);

        // Results from 0 to 6 move focus. -(100 + row) focuses a row without activating it, so
        // -103 focuses row 3.
        if ((result >= 0) && (result < ExpeditionPanel.cityGrid.length)) {
            ExpeditionPanel.lastIndex2 = result;
        } else if (result >= 100) {
            // Values from 100 up mean the row was activated
            ExpeditionPanel.lastIndex2 = result - 100;

            if (ExpeditionPanel.lastIndex2 == 0) {
                ExpeditionPanel.forward = true;
            } else if (ExpeditionPanel.lastIndex2 == 1) {
                ExpeditionPanel.forward = false;
            } else if (ExpeditionPanel.lastIndex2 == 2) {
                ViewBridge.showView("hour", TextRes.get(2118, "di_\u7cbe\u786e\u5230\u8fbe\u65f6", (String[][])null), ExpeditionPanel.emptyText, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 3) {
                ViewBridge.showView("minute", TextRes.get(2116, "di_\u7cbe\u786e\u5230\u8fbe\u5206", (String[][])null), ExpeditionPanel.emptyLabel, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 4) {
                ViewBridge.showView("second", TextRes.get(2117, "di_\u7cbe\u786e\u5230\u8fbe\u79d2", (String[][])null), ExpeditionPanel.secondText, 0, 0, 2, 1, false);
            } else if (ExpeditionPanel.lastIndex2 == 5) {
                // All three fields must be non-empty and numeric. Otherwise the message names the
                // first failure: empties before non-numeric, and hour before minute before second.
                if (!ExpeditionPanel.emptyText.equals("") && !ExpeditionPanel.emptyLabel.equals("") && !ExpeditionPanel.secondText.equals("") && (ScreenInfo.isNumeric(ExpeditionPanel.emptyText)) && ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel) && (ScreenInfo.isNumeric(ExpeditionPanel.secondText))) {
                    byte hour = (byte) ScreenInfo.parseInt(ExpeditionPanel.emptyText);
                    byte minute = (byte) ScreenInfo.parseInt(ExpeditionPanel.emptyLabel);
                    byte second = (byte) ScreenInfo.parseInt(ExpeditionPanel.secondText);
                    // Radio row 0 (forward) sends day 0; radio row 1 sends day 1.
                    int day = ExpeditionPanel.forward ? 0 : 1;
                    ExpeditionPanel.sendExpedition(ExpeditionPanel.attackIndex, ExpeditionPanel.armyIds, ExpeditionPanel.attackTimeA, hour, minute, second, day);
                    // The notice appears as soon as sendExpedition returns.
                    TipDialog.showTip(TextRes.get(2115, "di_\u7cbe\u786e\u5230\u8fbe", (String[][])null));
                } else {
                    String message = "";
                    if (ExpeditionPanel.emptyText.equals("")) {
                        message = TextRes.get(2148, "di_\u8f93\u65f6", (String[][])null);
                    } else if (ExpeditionPanel.emptyLabel.equals("")) {
                        message = TextRes.get(2146, "di_\u8f93\u5206", (String[][])null);
                    } else if (ExpeditionPanel.secondText.equals("")) {
                        message = TextRes.get(2147, "di_\u8f93\u79d2", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.emptyText)) {
                        message = TextRes.get(2258, "di_\u53ea\u80fd\u662f\u6570\u5b57\u65f6", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.emptyLabel)) {
                        message = TextRes.get(2259, "di_\u53ea\u80fd\u662f\u6570\u5b57\u5206", (String[][])null);
                    } else if (!ScreenInfo.isNumeric(ExpeditionPanel.secondText)) {
                        message = TextRes.get(2260, "di_\u53ea\u80fd\u662f\u6570\u5b57\u79d2", (String[][])null);
                    }

                    TipDialog.showConfirm(message);
                }
            } else if (ExpeditionPanel.lastIndex2 == 6) {
                // Row 6 returns to the expedition info screen with errorCode cleared.
                ExpeditionPanel.errorCode = 0;
                ExpeditionPanel.setupExpedInfo();
            }
        } else if (result <= -100) {
            ExpeditionPanel.lastIndex2 = -result - 100;
        }
    }

    static void drawArrivalTime() {
        UiState.drawCaptionCode((short) 2803);

        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        int radioWidth = ResHub.getImageWidth(1656, 0);
        int radioHeight = ResHub.getImageHeight(1656, 0);
        ResHub.drawRes(2514, x, y, 0);
        y += ResHub.getImageHeight(2514, 0);

        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        // Text is centered in a 25-pixel row by (25 - lineHeight) / 2, e.g. 3 for a 19-pixel line.
        TipDialog.drawTextLine(TextRes.get(2185, "di_\u884c\u519b\u6d88\u8017", (String[][])null) + ":" + TipDialog.formatDuration((long) (ExpeditionPanel.marchCost)), x + 5, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(44, "di_\u5230\u8fbe\u65f6\u95f4", (String[][])null) + ":" + ExpeditionPanel.arrivalTime, x + 5, (y + 3 + 25) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);

        y += ExpeditionPanel.panelHeight + ExpeditionPanel.gap;
        ResHub.drawRes(2507, x, y, 0);
        y += ResHub.getImageHeight(2507, 0);
        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        TipDialog.drawTextLine(TextRes.get(2111, "di_\u4eca\u5929", (String[][])null), x + 10 + radioWidth, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(2135, "di_\u660e\u5929", (String[][])null), (x + 15 + (radioWidth + 50 + 5)) + radioWidth, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][])null) + ":", x + 5, (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(2084, "di_\u65f6\u95f4\u5206", (String[][])null) + ":", ExpeditionPanel.cityGrid[3][0] - GraphicsFacade.stringWidth(TextRes.get(2084, "di_\u65f6\u95f4\u5206", (String[][])null) + ":"), (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(2133, "di_\u65f6\u95f4\u79d2", (String[][])null) + ":", ExpeditionPanel.cityGrid[4][0] - GraphicsFacade.stringWidth(TextRes.get(2133, "di_\u65f6\u95f4\u79d2", (String[][])null) + ":"), (y + 25 + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);

        y += ExpeditionPanel.panelHeight + ExpeditionPanel.gap;
        ResHub.drawRes(2506, x, y, 0);
        y += ResHub.getImageHeight(2506, 0);
        TipDialog.drawPanel9(5, x, y, ExpeditionPanel.panelWidth, ExpeditionPanel.cooldown);
        TipDialog.drawTextLine(ExpeditionPanel.todayText, x + 5, y + 3 + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 8321219);
        TipDialog.drawTextLine(TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null), x + 5, (y + 3 + 25) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 3381657);
        TipDialog.drawTextLine(ExpeditionPanel.tomorrowText, x + 5, ((y + 50) + 3) + ((25 - ExpeditionPanel.lineHeight) / 2), 0, 8321219);

        y += ExpeditionPanel.cooldown + ExpeditionPanel.gap;

        int fieldHeight = TipDialog.getFrameHeight(11);
        TipDialog.drawTitleBar(ExpeditionPanel.cityGrid[0][0], ExpeditionPanel.cityGrid[0][1] + ((25 - radioHeight) / 2), ExpeditionPanel.forward);
        TipDialog.drawTitleBar(ExpeditionPanel.cityGrid[1][0], ExpeditionPanel.cityGrid[1][1] + ((25 - radioHeight) / 2), !ExpeditionPanel.forward);

        TipDialog.drawInputField(ExpeditionPanel.cityGrid[2][0], ExpeditionPanel.cityGrid[2][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[2][2], ExpeditionPanel.emptyText, false);
        TipDialog.drawInputField(ExpeditionPanel.cityGrid[3][0], ExpeditionPanel.cityGrid[3][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[3][2], ExpeditionPanel.emptyLabel, false);
        TipDialog.drawInputField(ExpeditionPanel.cityGrid[4][0], ExpeditionPanel.cityGrid[4][1] + ((25 - fieldHeight) / 2), 11, ExpeditionPanel.cityGrid[4][2], ExpeditionPanel.secondText, false);

        // Radios get a box 4 pixels left of, 3 above and 31 high around the hit area. Fields get
        // one exactly on their rect. Rows 5 and 6 show focus through drawButton's selected flag
        // instead.
        if (ExpeditionPanel.lastIndex2 < 2) {
            TipDialog.drawPanel9(3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][0] - 4, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][1] - 3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][2], 31);
        } else if (ExpeditionPanel.lastIndex2 < 5) {
            TipDialog.drawPanel9(3, ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][0], ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][1], ExpeditionPanel.cityGrid[ExpeditionPanel.lastIndex2][2], 25);
        }

        TipDialog.drawCenteredIcon(ExpeditionPanel.cityGrid[5][0], ExpeditionPanel.cityGrid[5][1], 8, ExpeditionPanel.cityGrid[5][2], 2546, ExpeditionPanel.lastIndex2 == 5);
        TipDialog.drawCenteredIcon(ExpeditionPanel.cityGrid[6][0], ExpeditionPanel.cityGrid[6][1], 8, ExpeditionPanel.cityGrid[6][2], 2547, ExpeditionPanel.lastIndex2 == 6);
    }

    public static void initExpedMenu() {
        int titleHeight = ResHub.getImageHeight(1876, 0);
        ExpeditionPanel.attackPanelRect = new short[] { (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) ((TipDialog.layoutBottom - titleHeight) - 10) };

        short[][] tabIcons = new short[2][];
        tabIcons[0] = new short[] { 2361, 2360 };
        tabIcons[1] = new short[] { 5985, 5986 };

        WidgetManager.remove("expedmenu");
        WidgetManager.create("expedmenu", new short[] { (short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom });

        for (int index = 0; index < tabIcons.length; index++) {
            WidgetManager.addTab("expedmenu", tabIcons[index], "");
        }

        ExpeditionPanel.menuRect = new short[] { (short) ((TipDialog.layoutWidth + TipDialog.layoutX) - 5 - ExpeditionPanel.buttonWidth), (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight), (short) ExpeditionPanel.buttonWidth, (short) ExpeditionPanel.rowHeight };
        ExpeditionPanel.adjustState2 = 0;
        // -1 matches no tab, so the first updateExpedMenu sees a change and runs that tab's init
        // before its update. Until then drawExpedMenu draws no tab body.
        ExpeditionPanel.menuIndex = -1;
    }

    /**
     * Returns 0 when the back button is confirmed, otherwise -1.
     */
    public static int updateExpedMenu() {
        int inputState = TipDialog.checkTimer();

        if (inputState == 0) {
            if (ViewBridge.pressKey(1, ExpeditionPanel.menuRect[0], ExpeditionPanel.menuRect[1], ExpeditionPanel.menuRect[2], ExpeditionPanel.menuRect[3])) {
                ExpeditionPanel.adjustState2 = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyPressed(262144)) {
                ExpeditionPanel.adjustState2 = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else {
                if (ExpeditionPanel.adjustState2 == 1) {
                    if (ViewBridge.isKeyPressed(1)) {
                        ExpeditionPanel.adjustState2 = 0;
                        ViewBridge.resetInput();
                        return -1;
                    }

                    // With the back button focused, this key takes the same path as a confirm
                    // state from Ui, which returns 0 below.
                    if (ViewBridge.isKeyPressed(65536)) {
                        inputState = 2;
                        ViewBridge.resetInput();
                    }
                }

                byte previousIndex = ExpeditionPanel.menuIndex;
                WidgetManager.update("expedmenu", 3);
                ExpeditionPanel.menuIndex = (byte) WidgetManager.getSelected("expedmenu");

                // Only a frame with no tab change passes input to the tab. On the frame of a
                // change only its init runs, so the first frame on a new tab just sets it up.
                if (ExpeditionPanel.menuIndex == previousIndex) {
                    int result;
                    if (ExpeditionPanel.menuIndex == 0) {
                        result = ExpeditionPanel.updateAccel();
                    } else if (ExpeditionPanel.menuIndex == 1) {
                        result = ExpeditionPanel.handleAdjust();
                    } else {
                        result = -1;
                    }

                    // Handlers return the new focus, or a negative value to keep it. 0 focuses the
                    // tab's action button and 1 the back button.
                    if (result >= 0) {
                        ExpeditionPanel.adjustState2 = (byte) result;
                    }
                } else if (ExpeditionPanel.menuIndex == 0) {
                    ExpeditionPanel.initAccel();
                } else if (ExpeditionPanel.menuIndex == 1) {
                    ExpeditionPanel.initAdjust();
                }
            }
        }

        // Confirm on the back button closes the menu; otherwise it runs the current tab's action.
        if (inputState == 2) {
            if (ExpeditionPanel.adjustState2 == 1) {
                return 0;
            }

            if (ExpeditionPanel.menuIndex == 0) {
                ExpeditionPanel.tryAccelerate();
            } else if (ExpeditionPanel.menuIndex == 1) {
                ExpeditionPanel.enterAttackMode2();
            }
        }

        return -1;
    }

    public static void drawExpedMenu() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutCenterY - 8, TipDialog.layoutWidth - 2, TipDialog.layoutBottom);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2804, false);
        WidgetManager.draw("expedmenu");

        TipDialog.drawCenteredIcon(ExpeditionPanel.menuRect[0], ExpeditionPanel.menuRect[1], 8, ExpeditionPanel.menuRect[2], 2547, ExpeditionPanel.adjustState2 == 1);

        if (ExpeditionPanel.menuIndex == 0) {
            ExpeditionPanel.drawAccel();
        } else if (ExpeditionPanel.menuIndex == 1) {
            ExpeditionPanel.drawAdjustList();
        }
    }

    static void initAccel() {
        ExpeditionPanel.panelWidth = ExpeditionPanel.attackPanelRect[2];
        // panelWidth and panelHeight are shared with the arrival time screen, and each init
        // overwrites them. This height leaves room for the button row plus 10 pixels.
        ExpeditionPanel.panelHeight = (ExpeditionPanel.attackPanelRect[3] - ExpeditionPanel.rowHeight) - 10;
        ExpeditionPanel.accelRect = new short[] { (short) (TipDialog.layoutX + 5), (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight), (short) ExpeditionPanel.rowHeightB, (short) ExpeditionPanel.rowHeight };
    }

    /**
     * Returns the new focus: 0 after an accelerate attempt, 1 from accelLevel 3 up, -1 to leave it
     * unchanged.
     */
    static int updateAccel() {
        int result = -1;

        if (ExpeditionPanel.accelLevel < 3) {
            if (ViewBridge.pressKey(1, ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], ExpeditionPanel.accelRect[2], ExpeditionPanel.accelRect[3])) {
                ExpeditionPanel.adjustState2 = 0;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ViewBridge.isKeyPressed(131072)) {
                ExpeditionPanel.adjustState2 = 0;
                ViewBridge.resetInput();
                TipDialog.markTimer();
            } else if (ExpeditionPanel.adjustState2 == 0) {
                // This key moves focus from the action button to the back button.
                if (ViewBridge.isKeyPressed(2)) {
                    ExpeditionPanel.adjustState2 = 1;
                    ViewBridge.resetInput();
                    return -1;
                }

                if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    ExpeditionPanel.tryAccelerate();
                    // Returning 0 keeps focus on the action button.
                    return 0;
                }
            }

            result = -1;
        } else {
            // From accelLevel 3 up no input is taken and focus moves to the back button.
            result = 1;
        }

        return result;
    }

    static void tryAccelerate() {
        // The outcome depends on accelLevel. Level 0 or 2, with attackIndex outside 11 to 13,
        // leads to a message or a shop. Level 1, with attackIndex outside 5 to 8, submits action 0
        // for the army directly. Any other combination does nothing. In the next test && binds
        // tighter than ||, so the kind check applies only to attackIndex 2 and 0. drawAccel picks
        // its button with the same conditions, so the two must change together.
        if (((ExpeditionPanel.accelLevel == 0) || (ExpeditionPanel.accelLevel == 2)) && (ExpeditionPanel.attackIndex != 11) && (ExpeditionPanel.attackIndex != 12) && (ExpeditionPanel.attackIndex != 13)) {
            if ((ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                TipDialog.showConfirm(TextRes.get(15, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f", (String[][])null));
            } else if ((ExpeditionPanel.attackIndex == 4) || (ExpeditionPanel.attackIndex == 5) || (ExpeditionPanel.attackIndex == 6) || (ExpeditionPanel.attackIndex == 7) || (ExpeditionPanel.attackIndex == 2) && (WorldDataStore.getType(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) == 0) || (ExpeditionPanel.attackIndex == 1) || (ExpeditionPanel.attackIndex == 8) || (ExpeditionPanel.attackIndex == 0) && (WorldDataStore.getType(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) == 0) || (ExpeditionPanel.attackIndex == 9)) {
                // 1200000 ms is twenty minutes
                if (WorldDataStore.getRemaining(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) <= 1200000L) {
                    // Twenty minutes or less remaining gives this message; only a longer march
                    // opens shop 12.
                    TipDialog.showConfirm(TextRes.get(16, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f1", (String[][])null));
                } else {
                    ExpeditionPanel.errorCode = 3;
                    FiefPanel.enterCity(12, 5412);
                }
            } else {
                ExpeditionPanel.errorCode = 3;
                FiefPanel.enterCity(13, 5412);
            }
        } else if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
            MilitaryScreen.submitAction(ExpeditionPanel.armyId, 0);
        }
    }

    static void drawAccel() {
        TipDialog.drawPanel9(5, ExpeditionPanel.attackPanelRect[0], ExpeditionPanel.attackPanelRect[1], ExpeditionPanel.panelWidth, ExpeditionPanel.panelHeight);
        int x = ExpeditionPanel.attackPanelRect[0] + 5;
        int y = ExpeditionPanel.attackPanelRect[1] + 5;
        int armyIndex = WorldDataStore.indexOfKey(ExpeditionPanel.armyId);

        if (armyIndex >= 0) {
            long remaining = WorldDataStore.getRemaining(armyIndex);
            long arrival = WorldDataStore.endTimes[armyIndex];
            String remainingText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);
            String arrivalText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);

            // With no time left, both fields keep the Lang 2043 text.
            if (remaining > 0L) {
                arrivalText = TipDialog.formatDateTime(arrival);
                // Whole seconds are passed, so 90500 ms becomes 90.
                remainingText = TipDialog.formatDuration((long) ((int) (remaining / 1000L)));
            }

            String[] titles = new String[] { TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", (String[][])null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":", TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", (String[][])null), TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":", TextRes.get(28, "di_\u519b\u961f\u5269\u4f59", (String[][])null) };
            String[] values = new String[] { WorldDataStore.getLabel(WorldDataStore.getType(armyIndex)), WorldDataStore.getStateName(ExpeditionPanel.accelLevel), WorldDataStore.getName(armyIndex), arrivalText, remainingText };

            // During the tutorial fixed sample values are shown
            if (GuideController.doneFlag == 0) {
                values[0] = TextRes.get(2181, "di_\u6d88\u706d", (String[][])null);
                values[1] = TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", (String[][])null);
                values[2] = TextRes.get(2238, "di_2\u7ea7\u9ec4\u5dfe", (String[][])null);
                values[3] = TextRes.get(2187, "di_\u5df2\u5230\u8fbe", (String[][])null);
                values[4] = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);
            }

            for (int row = 0; row < titles.length; row++) {
                TipDialog.drawTextLine(titles[row], x, (ExpeditionPanel.lineHeight) * row + y, 0, 3381657);
                TipDialog.drawTextLine(values[row], GraphicsFacade.stringWidth(titles[row]) + x, (ExpeditionPanel.lineHeight) * row + y, 0, 8321219);
            }

            // Button 2585 goes with the shop path of tryAccelerate, 2662 with the direct action,
            // and no button otherwise.
            if (((ExpeditionPanel.accelLevel != 0) && (ExpeditionPanel.accelLevel != 2)) || (ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
                    TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2662, ExpeditionPanel.adjustState2 == 0);
                }
            } else {
                TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2585, ExpeditionPanel.adjustState2 == 0);
            }
        }

        // Sample rows are drawn even when the army is not found, so the tutorial has content
        // without a live army.
        if (GuideController.doneFlag == 0) {
            String[] titles = new String[] { TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", (String[][])null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":", TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", (String[][])null) + ":", TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":", TextRes.get(28, "di_\u519b\u961f\u5269\u4f59", (String[][])null) };
            String[] values = new String[] { TextRes.get(2181, "di_\u6d88\u706d", (String[][])null), TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", (String[][])null), TextRes.get(2238, "di_2\u7ea7\u9ec4\u5dfe", (String[][])null), TextRes.get(2187, "di_\u5df2\u5230\u8fbe", (String[][])null), TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) };

            for (int row = 0; row < titles.length; row++) {
                TipDialog.drawTextLine(titles[row], x, (ExpeditionPanel.lineHeight) * row + y, 0, 3381657);
                TipDialog.drawTextLine(values[row], GraphicsFacade.stringWidth(titles[row]) + x, (ExpeditionPanel.lineHeight) * row + y, 0, 8321219);
            }

            if (((ExpeditionPanel.accelLevel != 0) && (ExpeditionPanel.accelLevel != 2)) || (ExpeditionPanel.attackIndex == 11) || (ExpeditionPanel.attackIndex == 12) || (ExpeditionPanel.attackIndex == 13)) {
                if ((ExpeditionPanel.accelLevel == 1) && (ExpeditionPanel.attackIndex != 5) && (ExpeditionPanel.attackIndex != 6) && (ExpeditionPanel.attackIndex != 7) && (ExpeditionPanel.attackIndex != 8)) {
                    TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2662, ExpeditionPanel.adjustState2 == 0);
                }
            } else {
                TipDialog.drawCenteredIcon(ExpeditionPanel.accelRect[0], ExpeditionPanel.accelRect[1], 8, ExpeditionPanel.accelRect[2], 2585, ExpeditionPanel.adjustState2 == 0);
            }
        }
    }

    static void initAdjust() {
        ExpeditionPanel.armyIds = WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId));
        String[] buttonNames = new String[] { "allcallbackk", "adjustStr" };
        MenuManager.removeList("adjust", true);
        TextItemStore.addIconItem(buttonNames[0], 8, 2622, 2622, "", ExpeditionPanel.rowHeightB);
        TextItemStore.addIconItem(buttonNames[1], 8, 2636, 2636, "", ExpeditionPanel.rowHeightB);

        // Buttons go only into an empty group, so reopening the tab does not add them twice.
        if (MenuManager.addList("adjust") == 0) {
            MenuManager.addPositionedLine("adjust", buttonNames[0], TipDialog.layoutX + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight);
            MenuManager.addPositionedLine("adjust", buttonNames[1], (TipDialog.layoutX + 10) + ExpeditionPanel.rowHeightB, (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - ExpeditionPanel.rowHeight);
        }

        ListWidget.remove("adjust");
        int itemHeight = (ExpeditionPanel.lineHeight) * 3;

        // Minimum 60 pixels: lineHeight 16 gives 48, raised to 60, while lineHeight 24 gives 72.
        if (itemHeight < 60) {
            itemHeight = 60;
        }

        // The list leaves room at the bottom for the button row.
        short[] listRect = new short[] { ExpeditionPanel.attackPanelRect[0], ExpeditionPanel.attackPanelRect[1], (short) (ExpeditionPanel.attackPanelRect[2] - 5), (short) ((ExpeditionPanel.attackPanelRect[3] - 5) - ExpeditionPanel.rowHeight) };

        // Rows, one per troop id, are added only when create returns 0.
        if (ListWidget.create("adjust", listRect) == 0) {
            for (int row = 0; row < ExpeditionPanel.armyIds.length; row++) {
                ListWidget.addRow("adjust", itemHeight);
            }
        }

        ExpeditionPanel.adjustStep = 0;
    }



}
