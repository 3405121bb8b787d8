package unnamed;
import valneRen.game.comUI.RollField;

public class CountryPanel {
    static int screenWidth = ScreenInfo.getWidth();
    static int contentWidth = TipDialog.layoutWidth - 10;
    /**
     * This gives 5 px per 240 px of screen width, using integer division, so a 320 px screen gives
     * 6.
     */
    static int cellWidth = 5 * screenWidth / 240;
    static int cellHeight = 5 * screenHeight / 320;
    static int lineHeight2 = TipDialog.getFrameHeight(8);
    /**
     * A 240 px screen gives cellWidth 5 and buttonWidth 50; a 480 px screen gives 10 and 60.
     */
    static int buttonWidth = 2 * cellWidth + 40;
    static int lineHeight3 = GraphicsFacade.getFontHeight();
    static final byte stateIdle = 0;
    static byte STATE_SINGLE = 1;
    static final byte STATE_WAIT = 2;
    static final byte STATE_MULTI = 3;
    static final byte STATE_CLOSE = 4;
    static byte pageMode;
    static byte pointStep;
    static byte armyStep;
    static int dutyIndex;
    static byte dutyRankMode;
    static byte pointPopType;
    static byte walkerMode;
    static int approveResult;
    static final byte MODE_ZERO = 0;
    static final byte MODE_TWO = 2;
    static final byte MODE_FOUR = 4;
    static final byte MAX_ARMY_LEVEL = 5;
    static boolean armyPopPending;
    static boolean allyPopPending;
    public static String infoTextUse = TextRes.get(448, "di_说明战功作用", (String[][]) null);
    public static String infoTextGain = TextRes.get(450, "di_说明战功获取", (String[][]) null);
    public static byte announceKind;
    public static byte announceTarget;
    public static String placeTag = "";
    public static boolean countryBusy;
    static byte armyTab2;
    static byte allyTab;
    static int allyState;
    static byte allySubState;
    static byte armyPendingIndex;
    static byte scrollPos;
    static int armyBarWidth;
    static short[] armyRect;
    static short[] armyRect2;
    static short[] countryTabTwo;
    static short[] countryTabThree;
    static short[] countryTabFour;
    static short[] countryTabBounds;
    static short[] armyBounds;
    static short[] armyTabLeft;
    static short[] armyUpperButton;
    static short[] armyLowerButton;
    static short[] armyFooterButton;
    static byte armyIndex2;
    static byte armySubStep;
    static short[] pageRect;
    static short[] contentRect;
    static short[] headerRect;
    static short[] bodyRect;
    static short[] allyPanelBox;
    static int infoBoxHeight;
    static int listBoxHeight;
    static short[][] rankTable;
    static short[][] countryPageInfo;
    static String[] tabNames;
    static String[] tabHints;
    static long[] tabTimes;
    public static long countryId;
    public static String cityName;
    public static String placeName;
    public static int posX;
    public static int posY;
    public static int[] pageNumbers;
    public static String[] enemyNames;
    public static long wallLeft;
    public static long attackLeft;
    public static long guardLeft;
    static long[] pendingEvents;

    public static void drawTrendList() {
        int tabBarHeight = TipDialog.getFrameHeight(12);
        int listX = allyPanelBox[0];
        int listY = allyPanelBox[1] + tabBarHeight;
        if (ListWidget.getCount("trends") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, allyPanelBox[2], allyPanelBox[3] - tabBarHeight);
            // An empty list shows the request text while the current tab (0 or 1) still has a
            // request pending, and the empty text otherwise.
            TipDialog.drawShadowText(armyPendingIndex == 0 && armyPopPending || armyPendingIndex == 1 && allyPopPending ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("trends", allyPanelBox[0] + allyPanelBox[2] - 5, listY, allyPanelBox[3] - tabBarHeight);
            int[] lastRenderParams = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(allyPanelBox[0], listY - 3, allyPanelBox[2], allyPanelBox[3] - tabBarHeight);
            short scroll = ListWidget.getBounds("trends")[4];
            for (int i = 0; i < ListWidget.getCount("trends"); ++i) {
                int itemY = ListWidget.getItemY("trends", i);
                // skip rows scrolled out of the visible area
                if (armyBarWidth + itemY - scroll <= 0 || itemY - scroll > allyPanelBox[3] - tabBarHeight) continue;
                boolean selected = allyState == 1 && scrollPos == 0 && ListWidget.getSelected("trends") == i;
                TipDialog.drawPanel9(5, listX, listY + itemY - scroll, allyPanelBox[2] - 10, lineHeight3 * 2 + 6);
                int clipY = listY + itemY - scroll;
                // The row's visible height is clamped so its text stops at the list's bottom edge,
                // allyPanelBox[3] + listY - tabBarHeight.
                int visibleHeight = armyBarWidth;
                if (clipY < listY) {
                    clipY = listY;
                }
                if (clipY + visibleHeight > allyPanelBox[3] + listY - tabBarHeight) {
                    visibleHeight = visibleHeight - (clipY + visibleHeight - (allyPanelBox[3] + listY - tabBarHeight));
                }
                // Tab 0 rows show a wrapped name. Tab 1 rows show a time line and a hint line, and
                // the hint scrolls via RollField only when it is wider than allyPanelBox[2] - 20.
                if (armyPendingIndex == 0) {
                    GraphicsFacade.setColor(8321219);
                    GraphicsFacade.drawWrappedTextEndY(tabNames[i], listX + 5, listY + itemY - scroll + 3, listX, clipY, allyPanelBox[2] - 20, visibleHeight);
                } else {
                    TipDialog.drawTextLine(TipDialog.formatDateTime(tabTimes[i]), listX + 5, listY + itemY - scroll + 3, 0, 8321219);
                    RollField.draw("eventcontent" + i, tabHints[i], listX + 5, listY + itemY - scroll + lineHeight3 + 3, allyPanelBox[2] - 20, GraphicsFacade.stringWidth(tabHints[i]) > allyPanelBox[2] - 20, 6280918);
                }
                if (!selected) continue;
                TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scroll, allyPanelBox[2] - 6, lineHeight3 * 2 + 6 + 6);
            }
            GraphicsFacade.fillRect(lastRenderParams[0], lastRenderParams[1], lastRenderParams[2], lastRenderParams[3]);
        }
        // The active tab gets the highlighted icon. The three page-row controls highlight only
        // when allyState is 1 and scrollPos is 1, 2 or 3 respectively.
        TipDialog.drawCenteredIcon(countryTabBounds[0], countryTabBounds[1], 12, countryTabBounds[2], armyPendingIndex == 0 ? 2399 : 2393, armyPendingIndex == 0);
        TipDialog.drawCenteredIcon(armyBounds[0], armyBounds[1], 12, armyBounds[2], armyPendingIndex == 1 ? 2400 : 2394, armyPendingIndex == 1);
        TipDialog.drawCenteredIcon(countryTabTwo[0], countryTabTwo[1], 8, countryTabTwo[2], 2612, scrollPos == 1 && allyState == 1);
        // The page label reads countryPageInfo[tab][1] "/" countryPageInfo[tab][0]. It is skipped
        // while no tab is chosen (-1).
        if (countryPageInfo != null && armyPendingIndex != -1) {
            TipDialog.drawLabeledBox(countryTabThree[0], countryTabThree[1], 8, countryTabThree[2], countryPageInfo[armyPendingIndex][1] + "/" + countryPageInfo[armyPendingIndex][0], scrollPos == 2 && allyState == 1);
        }
        TipDialog.drawCenteredIcon(countryTabFour[0], countryTabFour[1], 8, countryTabFour[2], 2617, scrollPos == 3 && allyState == 1);
    }

    /**
     * Rebuilds one row per name, each two text lines plus 6 px tall. A null array leaves the list
     * empty, with the selection still set to 0.
     */
    static void clearTrendList() {
        ListWidget.clearRows("trends");
        Object[] names = tabNames;
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                ListWidget.addRow("trends", lineHeight3 * 2 + 6);
            }
        }
        ListWidget.setSelected("trends", 0);
    }

    /**
     * Same as clearTrendList, but the row count follows tabHints.
     */
    static void clearTrendHints() {
        ListWidget.clearRows("trends");
        Object[] hints = tabHints;
        if (hints != null) {
            for (int i = 0; i < hints.length; ++i) {
                ListWidget.addRow("trends", lineHeight3 * 2 + 6);
            }
        }
        ListWidget.setSelected("trends", 0);
    }

    public static void tickIdle() {
    }

    public static int updateEnemyState() {
        int result = 0;
        // Kind 0 runs the paged enemy list and kind 1 the status view. Any other kind reports -1
        // without reading input. The result is 0 only when the active handler returned 0 from its
        // return button; -1 keeps the panel open. While a request is in flight the glass layer is
        // enabled.
        if (announceKind == 0 ? handleEnemyInput() != 0 : announceKind != 1 || handleEnemyCancel() != 0) {
            if (countryBusy) {
                TipDialog.enableGlass();
            }
            result = -1;
        }
        return result;
    }

    public static void drawCurrentPanel() {
        if (announceKind == 0) {
            drawEnemyList();
        } else if (announceKind == 1) {
            drawEnemyStatus();
        }
    }

    public static void layoutEnemyPanel() {
        contentWidth = TipDialog.layoutWidth - 10;
        infoBoxHeight = lineHeight3 * 2 + 10;
        // The list fills what remains after the two-line info box, one title line, the bottom
        // button row and 20 px of margins.
        listBoxHeight = TipDialog.layoutBottom - 20 - lineHeight2 - infoBoxHeight - lineHeight3;
        String[] keys = new String[]{"trendsEnemy_flush", "trendsEnemy_up", "trendsEnemy_page", "trendsEnemy_down", "trendsEnemy_return"};
        MenuManager.removeList("trendsEnemy", true);
        TextItemStore.addIconItem(keys[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[4], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        // Buttons are placed only when addList returns 0. Flush sits top right, and the other four
        // fill the bottom row.
        if (MenuManager.addList("trendsEnemy") == 0) {
            MenuManager.addPositionedLine("trendsEnemy", keys[0], TipDialog.layoutX + contentWidth - buttonWidth, TipDialog.layoutCenterY + 10);
            int left = TipDialog.layoutX + 5;
            // The four bottom buttons share the width evenly. With layoutWidth 240 and buttonWidth
            // 50, gap is (230 - 200) / 3 = 10, so the buttons start at left + 0, 60, 120 and 180.
            int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            int bottom = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            for (int i = 1; i < keys.length; ++i) {
                MenuManager.addPositionedLine("trendsEnemy", keys[i], left + (i - 1) * (buttonWidth + gap), bottom);
            }
        }
        ListWidget.remove("trendsEnemy");
        int listX = TipDialog.layoutX + 5;
        short listY = (short)(TipDialog.layoutCenterY + 10 + lineHeight3 + infoBoxHeight);
        int created = ListWidget.create("trendsEnemy", new short[]{(short)listX, listY, (short)contentWidth, (short)listBoxHeight});
        if (created == 0) {
            String[] names = enemyNames;
            if (names != null && names.length > 0) {
                for (int i = 0; i < enemyNames.length; ++i) {
                    // Each row is as tall as its name wrapped to contentWidth - 15, plus 10 px of
                    // padding.
                    int itemHeight = TipDialog.measureWrappedHeight(enemyNames[i], contentWidth - 15) + 10;
                    ListWidget.addRow("trendsEnemy", itemHeight);
                }
            }
        }
        // Focus starts on the buttons, and any earlier in-flight flag is dropped.
        announceTarget = stateIdle;
        countryBusy = false;
    }

    public static int handleEnemyInput() {
        int result = 0;
        int timerState = TipDialog.checkTimer();
        boolean confirmed;
        if (timerState == 0) {
            if (ViewBridge.isKeyDown(262144)) {
                // Key 262144 puts the cursor on the last added line (return) and focus back on the
                // buttons.
                MenuManager.setCursor("trendsEnemy", MenuManager.findFreeLine("trendsEnemy") - 1);
                TipDialog.markTimer();
                announceTarget = stateIdle;
                ViewBridge.resetInput();
            }
            byte cursor = MenuManager.getCursor("trendsEnemy");
            // Key 1 on button 1, or key 2 on button 0, moves focus into the list.
            if (cursor == 1 && ViewBridge.isKeyDown(1) && announceTarget == 0) {
                announceTarget = 1;
                MenuManager.setCursor("trendsEnemy", stateIdle);
                ViewBridge.clearInput();
            } else if (cursor == 0 && ViewBridge.isKeyDown(2) && announceTarget == 0) {
                announceTarget = 1;
                MenuManager.setCursor("trendsEnemy", 1);
                ViewBridge.clearInput();
            }
            // The poll mode follows focus: 3 on the buttons, 2 on the list. A line ending in "2"
            // confirms, and one ending in "1" returns focus to the buttons.
            String line = MenuManager.pollLine("trendsEnemy", announceTarget == 0 ? 3 : 2);
            if (line.endsWith("2")) {
                confirmed = true;
            } else {
                if (line.endsWith("1")) {
                    announceTarget = stateIdle;
                }
                confirmed = false;
            }
            // With no rows, focus is forced back to the buttons.
            if (ListWidget.getCount("trendsEnemy") <= 0) {
                announceTarget = stateIdle;
            } else {
                // A result equal to the row count hands focus back to button 1 (up), and -1 hands
                // it to button 0 (flush). Values <= -100 only keep focus in the list; values >=
                // 10000 count as a confirm.
                int action = ListWidget.update("trendsEnemy", announceTarget == 1 ? 3 : 2);
                if (action == ListWidget.getCount("trendsEnemy")) {
                    announceTarget = stateIdle;
                    MenuManager.setCursor("trendsEnemy", 1);
                    ViewBridge.clearInput();
                } else if (action <= -100) {
                    announceTarget = 1;
                } else if (action >= 10000) {
                    announceTarget = 1;
                    confirmed = true;
                } else if (action == -1) {
                    announceTarget = stateIdle;
                    MenuManager.setCursor("trendsEnemy", stateIdle);
                    ViewBridge.clearInput();
                }
            }
        } else {
            confirmed = false;
        }
        // Button actions fire only while focus is on the buttons (announceTarget 0), either from
        // timer state 2 or from a confirm polled this frame. A list confirm (action >= 10000)
        // moves focus to the list first, so it never triggers a button here.
        if ((timerState == 2 || confirmed) && announceTarget == 0) {
            byte cursor = MenuManager.getCursor("trendsEnemy");
            // Cursor values follow the order lines were added in layoutEnemyPanel: 0 flush, 1 up,
            // 2 page, 3 down, 4 return.
            if (cursor == 0) {
                // Each send sets countryBusy, which blocks further sends until layoutEnemyPanel or
                // initEnemyButtons clears it.
                if (pageNumbers != null && !countryBusy) {
                    sendMilitaryRequest(countryId, placeName, pageNumbers[0]);
                    countryBusy = true;
                }
            } else if (cursor == 1) {
                // pageNumbers[0] is the current page and pageNumbers[1] the last one. Up is
                // offered only above page 1 and down only below the last page, so a one-page
                // result sends nothing.
                if (pageNumbers != null && pageNumbers[0] > 1 && !countryBusy) {
                    sendMilitaryRequest(countryId, placeName, pageNumbers[0] - 1);
                    countryBusy = true;
                }
            } else if (cursor == 2) {
                if (pageNumbers != null && !countryBusy) {
                    ViewBridge.showView("compage", TextRes.get(5, "di_列表为空", (String[][]) null), "" + pageNumbers[0], 0, 1, 5, 1, false);
                }
            } else if (cursor == 3) {
                if (pageNumbers != null && pageNumbers[0] < pageNumbers[1] && !countryBusy) {
                    sendMilitaryRequest(countryId, placeName, pageNumbers[0] + 1);
                    countryBusy = true;
                }
            } else if (cursor == 4) {
                // Return removes the buttons, rows and page data. It is the only path that returns
                // 0 from this method.
                MenuManager.removeList("trendsEnemy", true);
                ListWidget.remove("trendsEnemy");
                pageNumbers = null;
                enemyNames = null;
                return result;
            }
        }
        // page number typed into the page input view
        String text = ViewBridge.getViewText("compage");
        // A typed page is acted on only when it is numeric and differs from the current page. With
        // 5 pages, typing "5" on page 2 requests page 5, while "0" or "6" sends nothing and leaves
        // the view open. The view is removed only after a request is sent.
        if (!text.equals("") && ScreenInfo.isNumeric(text) && pageNumbers != null && !text.equals("" + pageNumbers[0])) {
            int page = ScreenInfo.parseInt(text);
            if (page >= 1 && page <= pageNumbers[1]) {
                sendMilitaryRequest(countryId, placeName, page);
                countryBusy = true;
                ViewBridge.removeView("compage");
            }
        }
        return -1;
    }

    public static void drawEnemyList() {
        UiState.drawCaptionCode((short)2618);
        if (pageNumbers != null) {
            TextItemStore.setIcon("trendsEnemy_page", pageNumbers[0] + "/" + pageNumbers[1]);
        }
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, left, top, contentWidth, infoBoxHeight);
        TipDialog.drawTextLine(cityName, left + 5, top + 5, 0, 8321219);
        // Requires placeTag to hold at least one character; only its first character is shown
        // before the coordinates.
        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(461, "di_地点", (String[][]) null)).append(placeName).append("(").append(placeTag.substring(0, 1)).append(" ").append(posX).append(",").append(posY).append(")").toString(), left + 5, top + 5 + lineHeight3, 0, 8321219);
        int titleY = top + (infoBoxHeight + 2);
        TipDialog.drawTextLine(TextRes.get(462, "di_入侵敌军", (String[][]) null), left + 5, titleY + 5, 0, 16383799);
        int listX = 0;
        int listY = 0;
        int listWidth = 0;
        int listHeight = 0;
        // Without a "trendsEnemy" list the bounds stay 0.
        if (ListWidget.getBounds("trendsEnemy") != null) {
            listX = ListWidget.getBounds("trendsEnemy")[0];
            listY = ListWidget.getBounds("trendsEnemy")[1];
            listWidth = ListWidget.getBounds("trendsEnemy")[2] - 5;
            listHeight = ListWidget.getBounds("trendsEnemy")[3];
        }
        // Rows are hidden while a request is in flight, and the request text is shown instead.
        if (ListWidget.getCount("trendsEnemy") > 0 && !countryBusy) {
            ListWidget.drawScrollBar("trendsEnemy", listX + listWidth, listY, listHeight);
            short scroll = ListWidget.getBounds("trendsEnemy")[4];
            int[] lastRenderParams = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("trendsEnemy"); ++i) {
                int itemHeight = ListWidget.getItemHeight("trendsEnemy", i);
                int itemY = ListWidget.getItemY("trendsEnemy", i);
                // skip rows scrolled out of the visible area
                if (itemY + itemHeight - scroll <= 0 || itemY - scroll > listHeight) continue;
                boolean selected = ListWidget.getSelected("trendsEnemy") == i && announceTarget == 1;
                TipDialog.drawPanel9(5, listX, listY + itemY - scroll, listWidth, itemHeight);
                int clipY = listY + itemY - scroll;
                if (clipY < listY) {
                    clipY = listY;
                }
                // The last visible row is cut at the list bottom: a 40 px row starting 15 px above
                // it draws only 15 px.
                int visibleHeight = clipY + itemHeight > listY + listHeight ? listY + listHeight - clipY : itemHeight;
                GraphicsFacade.setColor(3328089);
                GraphicsFacade.drawWrappedTextEndY(enemyNames[i], listX + 5, listY + itemY - scroll, listX + 5, clipY, listWidth - 15, visibleHeight);
                if (!selected) continue;
                TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scroll, listWidth + 4, itemHeight + 6);
            }
            // Restores the clip saved before the rows, so later drawing is not cut to the list.
            GraphicsFacade.fillRect(lastRenderParams[0], lastRenderParams[1], lastRenderParams[2], lastRenderParams[3]);
            TipDialog.drawLabeledBox(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
        } else {
            TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
            TipDialog.drawShadowText(countryBusy ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
        }
        MenuManager.drawList("trendsEnemy", announceTarget == 0, true);
    }

    public static void initEnemyButtons() {
        contentWidth = TipDialog.layoutWidth - 10;
        infoBoxHeight = lineHeight3 * 2 + 10;
        listBoxHeight = TipDialog.layoutBottom - 20 - lineHeight2 - infoBoxHeight - lineHeight3;
        // This two-button variant places flush at top right and return at bottom right, which are
        // cursors 0 and 1 in handleEnemyCancel.
        String[] keys = new String[]{"trendsEnemy_flush", "trendsEnemy_return"};
        MenuManager.removeList("trendsEnemy", true);
        TextItemStore.addIconItem(keys[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        if (MenuManager.addList("trendsEnemy") == 0) {
            MenuManager.addPositionedLine("trendsEnemy", keys[0], TipDialog.layoutX + contentWidth - buttonWidth, TipDialog.layoutCenterY + 10);
            int left = TipDialog.layoutX + 5;
            int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            int bottom = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("trendsEnemy", keys[1], left + contentWidth - buttonWidth, bottom);
        }
        countryBusy = false;
    }

    /**
     * Flush (cursor 0) marks busy and requests page 0. Return (cursor 1) removes the buttons and
     * returns 0; every other path returns -1.
     */
    public static int handleEnemyCancel() {
        if (ViewBridge.isKeyDown(262144)) {
            MenuManager.setCursor("trendsEnemy", MenuManager.findFreeLine("trendsEnemy") - 1);
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        String line = MenuManager.pollLine("trendsEnemy", announceTarget == 0 ? 3 : 2);
        if (line.endsWith("2")) {
            byte cursor = MenuManager.getCursor("trendsEnemy");
            if (cursor == 0) {
                countryBusy = true;
                sendMilitaryRequest(countryId, placeName, 0);
            } else if (cursor == 1) {
                MenuManager.removeList("trendsEnemy", true);
                return 0;
            }
        }
        return -1;
    }

    public static void drawEnemyStatus() {
        UiState.drawCaptionCode((short)2618);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        int y = top;
        TipDialog.drawPanel9(5, left, y, contentWidth, infoBoxHeight);
        TipDialog.drawTextLine(cityName, left + 5, y + 5, 0, 8321219);
        TipDialog.drawTextLine(TextRes.get(461, "di_地点", (String[][]) null) + placeName + "(" + placeTag.substring(0, 1) + " " + posX + "," + posY + ")", left + 5, y + 5 + lineHeight3, 0, 8321219);
        y = top + (infoBoxHeight + 5);
        TipDialog.drawTextLine(TextRes.get(463, "di_目前战况", (String[][]) null), left + 5, y + 5, 0, 16383799);
        y += lineHeight3 + 2;
        TipDialog.drawPanel9(5, left, y, contentWidth, listBoxHeight);
        // Counts are hidden while a refresh is in flight.
        if (countryBusy) {
            TipDialog.drawTextLine(TextRes.get(102, "di_联网刷新中", (String[][]) null), left + 5, y + 5, 0, 838860);
        } else {
            TipDialog.drawTextLine(TextRes.get(127, "di_城墙剩余", (String[][]) null) + wallLeft, left + 5, y + 5, 0, 838860);
            TipDialog.drawTextLine(TextRes.get(125, "di_攻方剩余", (String[][]) null) + attackLeft, left + 5, y + 5 + lineHeight3, 0, 13421772);
            TipDialog.drawTextLine(TextRes.get(126, "di_守方剩余", (String[][]) null) + guardLeft, left + 5, y + 5 + lineHeight3 * 2, 0, 13421772);
        }
        MenuManager.drawList("trendsEnemy", true, true);
    }

    public static void layoutArmyPanel() {
        // With cellWidth 5, tabs are 60 px wide. The gap places the page-row controls at
        // pageRect[0] + 0, gap + 60 and 2 * (gap + 60).
        int tabWidth = 2 * cellWidth + 50;
        int tabHeight = TipDialog.getFrameHeight(8);
        int gap = (allyPanelBox[2] - tabWidth * 4) / 3;
        // armyBarWidth serves as the row height for the army and trend lists: the tab height plus
        // 6.
        armyBarWidth = (short)(tabHeight + 6);
        ListWidget.remove("tabarmy");
        // The list height leaves room below for two button rows.
        ListWidget.create("tabarmy", new short[]{allyPanelBox[0], (short)(allyPanelBox[1] + TipDialog.getFrameHeight(12)), (short)(allyPanelBox[2] - 10), (short)(allyPanelBox[3] - TipDialog.getFrameHeight(12) - (cellHeight + tabHeight) * 2)});
        armyRect = new short[]{(short)(allyPanelBox[0] + 5), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        armyRect2 = new short[]{(short)(allyPanelBox[0] + 5 + tabWidth + 5), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        armyTabLeft = new short[]{(short)(allyPanelBox[0] + 5 + (tabWidth + 5) * 2), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        short pageRowY = (short)(pageRect[1] + pageRect[3] + 3);
        countryTabTwo = new short[]{pageRect[0], pageRowY, (short)tabWidth, (short)tabHeight};
        countryTabThree = new short[]{(short)(pageRect[0] + gap + tabWidth), pageRowY, (short)tabWidth, (short)tabHeight};
        countryTabFour = new short[]{(short)(pageRect[0] + (gap + tabWidth) * 2), pageRowY, (short)tabWidth, (short)tabHeight};
        TextItemStore.clear();
        String[] keys = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
        for (int i = 0; i < keys.length; ++i) {
            TextItemStore.addIconItem(keys[i], 8, 2545, 2545, "", tabWidth);
        }
        armyUpperButton = new short[]{(short)(allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth), (short)(allyPanelBox[1] + allyPanelBox[3] - tabHeight * 2 - cellWidth), (short)tabWidth, (short)tabHeight};
        armyLowerButton = new short[]{(short)(allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth), (short)(allyPanelBox[1] + allyPanelBox[3] - tabHeight), (short)tabWidth, (short)tabHeight};
        armyFooterButton = new short[]{pageRect[0], (short)(pageRect[1] + pageRect[3] + 3), (short)tabWidth, (short)tabHeight};
        // -1 makes the next handleArmyTabs call set up tab 0.
        armyTab2 = -1;
    }

    public static int handleArmyTabs() {
        int result = -1;
        byte previousTab = armyTab2;
        if (ViewBridge.pressKey(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
            armyTab2 = MODE_ZERO;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, armyRect2[0], armyRect2[1], armyRect2[2], armyRect2[3])) {
            armyTab2 = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, armyTabLeft[0], armyTabLeft[1], armyTabLeft[2], armyTabLeft[3])) {
            armyTab2 = MODE_TWO;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(8)) {
            if (armyTab2 == MODE_TWO) {
                WidgetManager.select("country", MODE_FOUR);
            } else {
                armyTab2 = (byte)(armyTab2 + 1);
            }
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(4)) {
            if (armyTab2 == MODE_ZERO) {
                WidgetManager.select("country", MODE_TWO);
            } else {
                armyTab2 = (byte)(armyTab2 - 1);
            }
            ViewBridge.resetInput();
        }
        // Input reaches a tab's handler only when the tab is the same as on the previous call. On
        // the call that changes tabs, that tab's setup runs instead, so the first frame after a
        // switch never handles input.
        if (previousTab == armyTab2 && armyTab2 != -1) {
            if (armyTab2 == MODE_ZERO) {
                result = updateArmyState();
            } else if (armyTab2 == 1) {
                result = checkArmyInput();
            } else if (armyTab2 == MODE_TWO) {
                result = handleArmyTabInput();
            }
        } else if (armyTab2 == MODE_ZERO || armyTab2 == -1) {
            // first entry or switch to the first tab
            armyTab2 = MODE_ZERO;
            // The -1 left by layoutArmyPanel lands here on the first call and becomes tab 0.
            initArmyTabs();
            // Corp info is requested only when no events are held yet and an active event id above
            // zero exists.
            boolean noEvents = pendingEvents == null;
            if (noEvents && GameData.getActiveEventId() > 0L) {
                sendCountryCorpInfoRequest(GameData.getActiveEventId());
            }
        } else if (armyTab2 == 1) {
            resetArmyState();
        } else if (armyTab2 == MODE_TWO) {
            resetArmyTab();
        }
        return result;
    }

    public static void handleArmyStage() {
        if (armyTab2 == MODE_ZERO) {
            handleArmyAction();
        } else if (armyTab2 == 1) {
            onArmyClosed();
        } else if (armyTab2 == MODE_TWO) {
            finishArmyTab();
        }
    }

    public static void drawArmyTabs() {
        if (armyTab2 == MODE_ZERO) {
            drawArmyPanel();
        } else if (armyTab2 == 1) {
            drawTabArmy();
        } else if (armyTab2 == MODE_TWO) {
            drawArmyTab();
        }
        TipDialog.drawCenteredIcon(armyRect[0], armyRect[1], 12, armyRect[2], armyTab2 == MODE_ZERO ? 2401 : 2395, armyTab2 == MODE_ZERO);
        TipDialog.drawCenteredIcon(armyRect2[0], armyRect2[1], 12, armyRect2[2], armyTab2 == 1 ? 2402 : 2396, armyTab2 == 1);
        TipDialog.drawCenteredIcon(armyTabLeft[0], armyTabLeft[1], 12, armyTabLeft[2], armyTab2 == MODE_TWO ? 2403 : 2397, armyTab2 == MODE_TWO);
    }

    static void initArmyTabs() {
        armyBarWidth = TipDialog.getFrameHeight(8) + 6;
        ListWidget.clearRows("tabarmy");
        // Requires "tabarmy" to have been created by layoutArmyPanel. The height uses the same
        // formula: panel height minus the tab bar, two tab heights and two cellHeights.
        ListWidget.getBounds("tabarmy")[3] = (short)(allyPanelBox[3] - TipDialog.getFrameHeight(12) - TipDialog.getFrameHeight(8) * 2 - cellHeight * 2);
        // Seven fixed rows, each armyBarWidth tall.
        for (int i = 0; i < 7; ++i) {
            ListWidget.addRow("tabarmy", armyBarWidth);
        }
        ListWidget.setSelected("tabarmy", stateIdle);
        allyTab = stateIdle;
        int tabWidth = 2 * cellWidth + 50;
        int tabBarHeight = TipDialog.getFrameHeight(12);
        String[] keys = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
        // Check buttons sit at the right of rows 1, 2, 3, 5 and 6, and rows 0 and 4 get none. The
        // rows must be added first because the button positions come from getItemY.
        MenuManager.removeList("amryinfo", false);
        MenuManager.addList("amryinfo");
        MenuManager.addPositionedLine("amryinfo", keys[0], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 1) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[1], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 2) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[2], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 3) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[3], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 5) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[4], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 6) + allyPanelBox[1] + tabBarHeight);
    }

}
