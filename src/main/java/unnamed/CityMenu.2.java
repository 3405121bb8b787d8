package unnamed;

import valneRen.data.Role;

public class CityMenu {
    static boolean fixing;
    static boolean dirty;
    static short[] battleRect;
    static short[] listRect;
    static short[] panelRect;
    static int listOffset;
    public static byte fixKind;
    public static byte fixState;
    static int lastRegion; // 修缮条目高度
    static short[] fixButtonA, fixButtonB;
    static short[] cityButtonA;
    static short[] cityButtonC;
    static short[] cityButtonB;
    static int mainPhase;
    static int focusRow; // 0: 列表 1: 前一页 2: 页码 3: 后一页
    static int cursorIndex;
    public static String announceText;
    static byte announceState;
    static byte announceFlagA;
    static byte pendingAction;
    static int[] listOffsets;
    static int[] firstRect, listPositions;
    static int itemCount;
    static int panelWidth;
    public static long cityId3;
    static String cityName3;
    public static int cityMode;
    static int auxIndex;
    static int candidateCount;
    static int selectedIndex;
    static boolean success;
    static int cityTypeIndex;
    static boolean refreshFlag;
    static int auxCount;
    static byte menuState; // 页面状态
    static int stage;
    static long[] cityOwnerIds;
    static String resultKey;
    static long cooldownMs;
    static short enrollCount;
    static int firstType;
    static byte[] flags;
    public static long[] cityTimes;
    public static short[][] cityLevels3;
    public static int[][] cityGridList;
    public static String[][] cityNameGrid;
    public static long[][] cityStamps;
    static int[] slotMaxV2;
    static int[] enemyLeft;
    static String[] officialNames;
    static short[] recruitCodes;
    static byte[] recruitRanks;
    static short[] officialIds;
    static int defenderCount;
    static int targetCount;
    static String[] defenderNames;
    static short[] defenderIcons;
    static byte[] defenderLevels;
    static short[] defenderSupport;
    static int[] defenderTroops;
    static String[] rivalNames;
    static short[] slotSizeV2;
    static byte[] rivalLevels;
    static long[] idList;
    static long[] rivalScores;
    static boolean[] chosenFlags;
    static short[] rivalAttackTroops;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int margin = screenWidth * 5 / 240;
    static int retryCount = 0;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int buttonWidth = margin * 2 + 40;
    static int stepCount = 3;
    public static boolean finished = false;
    static boolean optionFlag = false;
    static final short[][] citymenuIconPairs = {{2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}};
    static String repairWallKey = "repairwall";
    static int dialogY = GraphicsFacade.getFontHeight() + 10;
    static boolean[] cityBusy = {false, false, false, false};
    public static byte MAX_ALPHA = 100;
    static String pendingMessage = "";
    static boolean hasError = false;
    static int cityMode2 = -1;

    /**
     * Button width is margin*2+40 with margin = screenWidth*5/240, so a 240-wide screen gives
     * margin 5 and width 50. mainPhase is left at -1 so that the first handleInput call picks the
     * starting page and loads it.
     */
    static void initMainLayout() {
        lastRegion = GraphicsFacade.getFontHeight() + 10;
        int btnW = margin * 2 + 40;
        int btnH = TipDialog.getFrameHeight(8);
        int padding = btnW * 4;
        int rectPadding = 10;
        // retSpace splits what is left of the layout width, after four buttons and 10 px, into
        // three gaps. For example, layoutWidth 230 with btnW 50 gives (230-10-200)/3 = 6.
        int retSpace = (TipDialog.layoutWidth - rectPadding - padding) / 3;
        int retWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
        int retStartX = TipDialog.layoutY + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(4) + 10 + dialogY;
        ListWidget.remove(repairWallKey);
        int titleH = TipDialog.getFrameHeight(9);
        short[] scrollArea = {(short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutY + titleH + TipDialog.getFrameHeight(4) + dialogY + btnH + 10 + 5),
                (short) retWidth,
                (short) ((TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH) - retStartX - TipDialog.getFrameHeight(12) - 10 - 5)
        };
        ListWidget.create(repairWallKey, scrollArea);

        // The width is 82 only when margin is 21, which means a screen width of 1008 to 1055. In
        // that case it is widened to 90.
        if (btnW == 82)
            btnW += 8;
        cityButtonA = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH), (short) btnW, (short) btnH};
        // Buttons A, B and C sit left to right, each placed one button width plus one retSpace gap
        // after the previous one.
        int offsetX = TipDialog.layoutX + 5 + btnW * 2 + retSpace * 2;
        cityButtonC = new short[]{(short) offsetX, (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH), (short) btnW, (short) btnH};
        cityButtonB = new short[]{(short) (retSpace + (TipDialog.layoutX + 5 + btnW)), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH),
                (short) btnW, (short) btnH};
        int btnAX = (TipDialog.layoutX + 5), btnBX;
        btnBX = btnAX + btnW + 5;
        // retStartX is used here as the y coordinate. The two tab buttons sit side by side, 5 px
        // apart.
        fixButtonA = new short[]{(short) btnAX, (short) retStartX, (short) btnW, (short) btnH};
        fixButtonB = new short[]{(short) btnBX, (short) retStartX, (short) btnW, (short) btnH};
        mainPhase = -1;
        selectedIndex = 0;
        ViewBridge.removeView("compage");
    }

    /**
     * The fields must be read in this order: result flag, message, then a marker byte. A marker of
     * 1 hands the rest of s1 to RecordTable.load. Otherwise four longs follow: coin, food, time limit
     * and time elapsed. A null message is replaced with the localized success or failure text.
     */
    public static void applyResult(String s1) {
        boolean result = DataReader.readBoolean(s1);
        String message = DataReader.readString(s1);
        if (DataReader.readByte(s1) == 1) {
            RecordTable.load(s1);
        } else {
            Role.setCoin(DataReader.readLong(s1));
            Role.setFood(DataReader.readLong(s1));
            GameData.setTimeLimit(DataReader.readLong(s1));
            GameData.setTimeElapsed(DataReader.readLong(s1));
        }
        success = result;
        pendingMessage = message;
        if (pendingMessage == null) {
            if (success)
                pendingMessage = TextRes.get(324, "di_\u63d0\u793a\u5f81\u6536\u6210\u529f", (String[][]) null);
            else
                pendingMessage = TextRes.get(325, "di_\u63d0\u793a\u5f81\u6536\u5931\u8d25", (String[][]) null);
        }
    }

    static int handleInput() {
        int idx = 1;
        int curpage = mainPhase;
        // The three page buttons only move focus (1 previous, 2 page number, 3 next). The page
        // changes only when the focused button is confirmed.
        if (ViewBridge.pressKey(1, cityButtonA[0], cityButtonA[1], cityButtonA[2], cityButtonA[3])) {
            focusRow = 1;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, cityButtonB[0], cityButtonB[1], cityButtonB[2], cityButtonB[3])) {
            focusRow = 2;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, cityButtonC[0], cityButtonC[1], cityButtonC[2], cityButtonC[3])) {
            focusRow = 3;
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, fixButtonA[0], fixButtonA[1], fixButtonA[2], fixButtonA[3])) {
            if (fixKind == 2)
                mainPhase = 0;

            else
                mainPhase = 2;

            ViewBridge.resetInput();

        } else if (ViewBridge.pressKey(1, fixButtonB[0], fixButtonB[1], fixButtonB[2], fixButtonB[3])) {
            if (fixKind == 2)
                mainPhase = 1;
            else
                mainPhase = 3;

            ViewBridge.resetInput();

        } else {
            // fixKind 2 walks pages 0 and 1, and fixKind 3 walks pages 2 and 3. Stepping past
            // either end switches the "fixcity" tab instead of changing the page.
            if (ViewBridge.isKeyDown(8)) {
                if (fixKind == 2) {
                    if (mainPhase == 1)
                        WidgetManager.select("fixcity", 3);
                    else
                        mainPhase++;

                } else if (fixKind == 3) {
                    if (mainPhase == 3)
                        WidgetManager.select("fixcity", 0);

                    else
                        mainPhase++;

                }

                ViewBridge.resetInput();

            } else if (ViewBridge.isKeyDown(4)) {
                if (fixKind == 2) {
                    if (mainPhase > 0)
                        mainPhase--;

                    else if (mainPhase == 0)
                        WidgetManager.select("fixcity", 1);

                } else if (fixKind == 3) {
                    if (mainPhase > 2)
                        mainPhase--;

                    else if (mainPhase == 2)
                        WidgetManager.select("fixcity", 2);

                }

            }

            if (focusRow != 0) {
                if (ViewBridge.isKeyDown(2)) {
                    // While fixState is 1 this key always drops focus to -1. Otherwise, moving
                    // down past the next-page button is the only way this method returns 1.
                    if (fixState == 1)
                        focusRow = -1;
                    else if (focusRow < 3)
                        focusRow++;
                    else if (focusRow == 3) {
                        focusRow = -1;
                        return idx;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    return confirmSelection();
                } else if (ViewBridge.isKeyDown(1)) {
                    if (focusRow > 0)
                        focusRow--;
                    ViewBridge.resetInput();
                }
            }
            selectedIndex = ListWidget.update(repairWallKey, 3);
            cursorIndex = ListWidget.getSelected(repairWallKey);
            if (ListWidget.getCount(repairWallKey) != 0) {
                // ScrollList.update packs several results into one int. A value of 10000 or more
                // means row value-10000 was confirmed: 10003 confirms row 3, moves focus to the
                // list and acts on it at once.
                if (selectedIndex >= 10000) {
                    selectedIndex = selectedIndex - 10000;
                    focusRow = 0;
                    confirmSelection();
                } else if (selectedIndex == ListWidget.getCount(repairWallKey)) {
                    selectedIndex = ListWidget.getCount(repairWallKey) - 1;
                    if (selectedIndex == ListWidget.getCount(repairWallKey) - 1)
                        focusRow = 1;

                } else if (selectedIndex == -1)
                    selectedIndex = 0;
                else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    focusRow = 0;
                }
            }

        }
        // mainPhase is -1 only right after initMainLayout. It becomes 2 when fixKind is 3 and 0
        // otherwise. cityBusy has four slots, so mainPhase must stay within 0 to 3 from here on.
        if (curpage != mainPhase || mainPhase == -1) {
            if (fixKind == 3) {
                if (mainPhase == -1)
                    mainPhase = 2;
            } else {
                if (mainPhase == -1)
                    mainPhase = 0;

            }

            // Cached rows or a pending request for this page are reused. Otherwise page 1 is
            // requested.
            if (cityGridList != null && cityGridList[mainPhase] != null || cityBusy[mainPhase]) {
                resetRows();
            } else {
                ListWidget.clearRows(repairWallKey);
                if (fixKind == 3)
                    requestPage(mainPhase, 1);
                else
                    requestPage(mainPhase, 1);

                cityBusy[mainPhase] = true;
            }
            // Busy is set before resetRows, which clears it only when the page has cached,
            // non-empty names. A missing or empty page keeps showing the request text.
            cityBusy[mainPhase] = true;
            resetRows();

        }
        String temp = ViewBridge.getViewText("compage");
        // Typed input triggers a request only when it is numeric and differs from the current page
        // ([0]). The page must also lie within 1 to the page count ([1]), with no request already
        // pending for this page.
        if (!temp.equals("") && ScreenInfo.isNumeric(temp) && cityLevels3 != null && cityLevels3[mainPhase] != null)
            if (!temp.equals("" + cityLevels3[mainPhase][0]))
                if (!cityBusy[mainPhase]) {
                    int tempIndex = ScreenInfo.parseInt(temp);
                    if (tempIndex >= 1 && tempIndex <= cityLevels3[mainPhase][1]) {

                        ListWidget.clearRows(repairWallKey);
                        if (fixKind == 3)
                            requestPage(mainPhase, tempIndex);
                        else
                            requestPage(mainPhase, tempIndex);

                        cityBusy[mainPhase] = true;
                        ViewBridge.removeView("compage");
                    }
                }

        // Both branches return -1.
        if (cityBusy[mainPhase]) {
            TipDialog.enableGlass();
            idx = -1;
        } else
            idx = -1;

        return idx;
    }

    public static void dispatchPage(String s1) {
        if (DataReader.readByte(s1) == 1)
            RecordTable.load(s1);
        else
            applyEvent(s1);
    }

    /**
     * Acts on the focused page control. Focus 1 requests the previous page if the current one is
     * above 1. Focus 3 requests the next page if the current one is below the count. Focus 2 opens
     * the numeric "compage" input, prefilled with the current page. Nothing is requested while
     * this page already has one pending, and the result is always -1.
     */
    static int confirmSelection() {
        if (focusRow != 0)
            if (focusRow == 1) {
                if (mainPhase >= 0)
                    if (cityLevels3 != null && cityLevels3[mainPhase] != null) {
                        int t = cityLevels3[mainPhase][0];
                        if (t > 1 && !cityBusy[mainPhase]) {
                            t--;

                            ListWidget.clearRows(repairWallKey);
                            if (fixKind == 3) {
                                requestPage(mainPhase, t);
                            } else
                                requestPage(mainPhase, t);

                            cityBusy[mainPhase] = true;
                        }
                    }
            } else if (focusRow == 2) {
                if (mainPhase >= 0 && cityLevels3 != null && cityLevels3[mainPhase] != null)
                    ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), "" + cityLevels3[mainPhase][0], 0, 1, 5, 1, false);
            } else if (focusRow == 3)
                if (mainPhase >= 0)
                    if (cityLevels3 != null && cityLevels3[mainPhase] != null) {
                        int t = cityLevels3[mainPhase][0];
                        if (t < cityLevels3[mainPhase][1] && !cityBusy[mainPhase]) {
                            t++;

                            ListWidget.clearRows(repairWallKey);
                            if (fixKind == 3) {
                                requestPage(mainPhase, t);
                            } else
                                requestPage(mainPhase, t);

                            cityBusy[mainPhase] = true;
                        }
                    }

        return -1;
    }

    /**
     * After a marker byte other than 1, the boolean is skipped. The script string must be read
     * before applyEvent consumes the rest. The join panel then opens with state 54 whatever mode
     * the event set.
     */
    public static void showResult(String s1) {
        TipDialog.tipShowing = false;
        if (DataReader.readByte(s1) == 1) {
            RecordTable.load(s1);
        } else {
            DataReader.readBoolean(s1);
            String script = DataReader.readString(s1);
            int prevMode = cityMode2;  // 手动记录进入事件接口前的状态
            applyEvent(s1);
            if (prevMode == cityMode2) {
            }
            hasError = false;
            menuState = 54;
            openJoinPanel(script);
        }
    }

    /**
     * Top and bottom offsets come from the same style values as initMainLayout, so both must
     * change together.
     */
    static void drawPanel() {
        int width = TipDialog.getFrameHeight(8);
        int retStartX = (TipDialog.layoutX + 5);
        int retStartY = TipDialog.layoutY + TipDialog.getFrameHeight(12) + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(12) + dialogY + 10;
        retStartY += 8;

        int retStartY2 = TipDialog.layoutY + GraphicsFacade.getFontHeight() * 2 + 10 + dialogY + width * 2;
        int retWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;

        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.getFrameHeight(8) * 2 + 5, retWidth, dialogY);

        int titleX = (TipDialog.layoutX + 5);
        int loadingY = TipDialog.layoutY + TipDialog.getFrameHeight(8) * 2 + 5 + 5;

        TipDialog.drawCenteredIcon(cityButtonA[0], cityButtonA[1], 8, cityButtonA[2], 2612, focusRow == 1);
        String loadingText = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
        if (mainPhase >= 0 && cityLevels3 != null && cityLevels3[mainPhase] != null) {
            loadingText = cityLevels3[mainPhase][0] + "/" + cityLevels3[mainPhase][1];
        }
        TipDialog.drawLabeledBox(cityButtonB[0], cityButtonB[1], 8, cityButtonB[2],
                loadingText, focusRow == 2);
        TipDialog.drawCenteredIcon(cityButtonC[0],
                cityButtonC[1], 8, cityButtonC[2], 2617, focusRow == 3);

        if (fixKind == 3) {
            TipDialog.drawCenteredIcon(fixButtonA[0], fixButtonA[1], 12, fixButtonA[2],
                    mainPhase == 2 ? 2444 : 2445, mainPhase == 2);
            TipDialog.drawCenteredIcon(fixButtonB[0], fixButtonB[1], 12, fixButtonB[2],
                    mainPhase == 3 ? 2454 : 2455, mainPhase == 3);
        } else {
            TipDialog.drawCenteredIcon(fixButtonA[0], fixButtonA[1], 12, fixButtonA[2],
                    mainPhase == 0 ? 2444 : 2445, mainPhase == 0);
            TipDialog.drawCenteredIcon(fixButtonB[0], fixButtonB[1], 12, fixButtonB[2],
                    mainPhase == 1 ? 2454 : 2455, mainPhase == 1);
        }

        int curX = TipDialog.layoutX + 2;
        int curY = TipDialog.layoutY + TipDialog.getFrameHeight(12) + TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(12) + dialogY + 10;

        TipDialog.drawLabeledBox(curX, curY + 3, 10, retWidth + 4, "",
                false);

        UiState.drawEmptyLabel();
        // mainPhase can still be -1 before the first handleInput call, so page falls back to 0 for
        // the busy lookup.
        if (ListWidget.getCount(repairWallKey) <= 0) {
            int page = mainPhase;
            if (page < 0)
                page = 0;

            int blockH = TipDialog.layoutY + TipDialog.layoutHeight - retStartY - 5 - width;
            TipDialog.drawPanel9(5, retStartX, retStartY, retWidth, blockH);

            TipDialog.drawShadowText(cityBusy[page] ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    retStartX + 5, retStartY + 10, 0x7ef8c3, 0, 0);

            TipDialog.drawOutlinedAreaText(cityBusy[page] ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextRes.get(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", (String[][]) null), TipDialog.layoutX + 10,
                    loadingY, TipDialog.layoutX + 10, loadingY,
                    retWidth, GraphicsFacade.getFontHeight(), 0xcccccc, 0);
        } else {
            String heading = new String[]{
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null),
                    TextRes.get(220, "di_\u4fee\u7b51\u503c", (String[][]) null)
            }[mainPhase] + cityTimes[mainPhase];
            TipDialog.drawOutlinedAreaText(heading,
                    TipDialog.layoutX + 10, loadingY, TipDialog.layoutX + 10, loadingY,
                    retWidth, GraphicsFacade.getFontHeight(), 0xcccccc, 0);
            ListWidget.drawScrollBar(repairWallKey, TipDialog.layoutX + retWidth, retStartY,
                    TipDialog.layoutY + TipDialog.layoutHeight - 2 - width - width / 2
                            - (TipDialog.layoutY + GraphicsFacade.getFontHeight() * 2 + dialogY + width + 10) - 10);

            // The clip is saved and restored so that rows scrolled outside the list area are cut
            // off without affecting later drawing.
            int[] sc = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(TipDialog.layoutX + 5, retStartY - 3, retWidth,
                    ListWidget.getBounds(repairWallKey)[3]);
            // j is the scroll offset. A row is drawn only if part of its lastRegion height lies
            // between 0 and bounds[3] once j is subtracted.
            short j = ListWidget.getBounds(repairWallKey)[4];
            for (int i = 0; i < ListWidget.getCount(repairWallKey); i++) {
                int curH = ListWidget.getItemY(repairWallKey, i);
                if (lastRegion + curH - j >
                        0 &&
                        curH - j <= ListWidget.getBounds(repairWallKey)[3]) {
                    TipDialog.drawPanel9(5, retStartX, retStartY + curH - j, retWidth - 10, lastRegion);
                    boolean selected = false;
                    if (focusRow == 0) {
                        if (cursorIndex == i)
                            selected = true;
                    }
                    TipDialog.drawTextLine(cityGridList[mainPhase][i] + ". " + cityNameGrid[mainPhase][i],
                            retStartX + 5, retStartY + 5 + curH - j, 0,
                            selected ? UiState.palette[0] : 0x7ef8c3);
                    TipDialog.drawTextLine(
                            "(" + cityStamps[mainPhase][i] + ")",
                            retStartX + 5 + GraphicsFacade.stringWidth(i + 1 + ". " + cityNameGrid[mainPhase][i]) + 20,
                            retStartY + 5 + curH - j, 0,
                            selected ? UiState.palette[0] : 0x7ef8c3);
                    if (selected)
                        TipDialog.drawPanel9(3, retStartX - 2, curH + retStartY - 3 - j, retWidth - 6, lastRegion + 6);
                }
            }
            GraphicsFacade.fillRect(sc[0], sc[1], sc[2], sc[3]);
        }
    }

    /**
     * Two marker bytes are read. RecordTable.load runs only when the first byte is not 1 and the
     * second is 1. Entries go to slot cityTypeIndex in mode 0 or when getStateIndex is 1, and to
     * slot 1 otherwise. Mode 0 then moves to state 52, and mode 1 moves to 18 unless the state
     * index is 1. Mode 2 keeps its state.
     */
    public static void handleReply(String s1) {
        TipDialog.tipShowing = false;
        if (DataReader.readByte(s1) != 1) {
            if (DataReader.readByte(s1) == 1) {
                RecordTable.load(s1);
            } else if (cityMode2 == 0) {
                parseEntry(cityTypeIndex, s1);
            } else {
                if (getStateIndex() == 1)
                    parseEntry(cityTypeIndex, s1);
                else
                    parseEntry(1, s1);

            }
        }
        if (cityMode2 == 0) {
            menuState = 52;
            rebuildLayout();
        } else if (cityMode2 == 1) {
            if (getStateIndex() != 1) {
                menuState = 18;
                rebuildLayout();
            }
        } else if (cityMode2 == 2) {
        }
        refreshFlag = false;
        finished = false;
    }

    /**
     * Adds one row of lastRegion height per name on the current page. Busy is cleared only for a
     * non-empty page. The cursor always returns to row 0.
     */
    static void resetRows() {
        ListWidget.clearRows(repairWallKey);
        if (cityNameGrid != null && cityNameGrid[mainPhase] != null) {
            for (int i = 0; i < cityNameGrid[mainPhase].length; i++)
                ListWidget.addRow(repairWallKey, lastRegion);
            if (cityNameGrid[mainPhase].length != 0)
                cityBusy[mainPhase] = false;
        }
        ListWidget.setSelected(repairWallKey, 0);
    }

    /**
     * applyEvent and loadSlots read the same stream in turn, so the event fields must come before
     * the slot block.
     */
    public static void handleStep(String s1) {
        if (DataReader.readByte(s1) == 1)
            RecordTable.load(s1);
        else {
            int prevMode = cityMode2;
            applyEvent(s1);
            loadSlots(s1);
            if (prevMode != cityMode2) {
            }
        }
        finished = false;
        TipDialog.tipShowing = false;
    }

    /**
     * Returns 1 after setting announceFlagA and requesting. It returns 2 when cursor 0 is
     * confirmed with the flag already set, and 0 when cursor 1 is confirmed with the flag clear.
     * It returns -1 otherwise.
     */
    public static int checkAnnounce() {
        int curpage = 2;
        String temp = ViewBridge.getViewText("announce");
        // Empty text never overwrites announceText.
        if (!temp.equals("") && !temp.equals(announceText))
            announceText = temp;

        if (GaugeRegistry.handleInput("announce", announceState == 0 ? 3 : 2) == 2)
            announceState = 1;
        else if (announceState == 0 && GaugeRegistry.getValues("announce")[7] <= GaugeRegistry.getValues("announce")[3])
            announceState = 1;

        if (announceState == 1)
            if (MenuManager.getCursor("announce") == 0)
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    announceState = 0;
                    ViewBridge.resetInput();
                }

        // These two keys jump to the first line and to the last used line (findFreeLine - 1).
        if (ViewBridge.isKeyDown(131072)) {
            announceState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("announce", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            announceState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("announce", MenuManager.findFreeLine("announce") - 1);
            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("announce", 3).endsWith("2")) {
            byte cursor = MenuManager.getCursor("announce");
            if (cursor == 0) {
                if (announceFlagA == 0) {
                    announceFlagA = 1;
                    requestAnnounce(1);
                    return 1;
                }
                if (announceFlagA == 1)
                    return curpage;
            } else if (cursor == 1) {
                if (announceFlagA == 0) {
                    MenuManager.removeList("announce", true);
                    return 0;
                }
                // Cursor 1 with the flag set clears the flag, requests 0 and falls through to
                // return -1.
                if (announceFlagA == 1) {
                    announceFlagA = 0;
                    requestAnnounce(0);
                }
            }
        }

        return -1;
    }

    /**
     * Events for a different city id are ignored, and the rest of s1 is not read here. cooldownMs
     * holds an absolute time: now plus the relative milliseconds read. Now 1,000,000 with 5,000
     * read gives 1,005,000.
     */
    private static void applyEvent(String s1) {
        long tToday = GameFlow.serverClock();
        long tId = DataReader.readLong(s1);
        if (cityId3 == tId) {
            cityMode2 = DataReader.readByte(s1);
            if (cityMode2 == 0) {
                resultKey = DataReader.readString(s1);
                cooldownMs = tToday + DataReader.readInt(s1);
                enrollCount = DataReader.readShort(s1);
                parseEntry(0, s1);
            } else if (cityMode2 == 1) {
                firstType = DataReader.readByte(s1);
                cooldownMs = tToday + DataReader.readInt(s1);
                defenderCount = DataReader.readInt(s1);
                targetCount = DataReader.readInt(s1);
            } else if (cityMode2 == 2) {
                firstType = DataReader.readByte(s1);
                // Mode 2 adds 2000 ms more, so the same input gives 1,007,000.
                cooldownMs = tToday + DataReader.readInt(s1) + 2000L;
            }
            // All three modes set cityMode to 12 and differ only in menuState (0, 12, 22). Any
            // other mode leaves both unchanged.
            if (cityMode2 == 0) {
                cityMode = 12;
                menuState = 0;
                setPendingCommand(cityName3);
            } else if (cityMode2 == 1) {
                cityMode = 12;
                menuState = 12;
                setPendingCommand(cityName3);
            } else if (cityMode2 == 2) {
                cityMode = 12;
                menuState = 22;
                setPendingCommand(cityName3);
            }
            finished = false;
            TipDialog.tipShowing = false;
        }
    }

    /**
     * The list starts below image 2503 plus a 5 px gap. Rows are added only when setBounds returns
     * 0 and owner ids are loaded, one 60 px row per owner.
     */
    static void layoutPlayer() {
        int ew = 0;
        ew = ResHub.getImageHeight(2503, 0);
        short[] kw = {panelRect[0], (short) (panelRect[1] + ew + 5),
                (short) (panelRect[2] - 10), (short) (panelRect[3] - (ew + 5))};
        ListWidget.remove("player");
        if (ListWidget.create("player", kw) == 0 &&
                cityOwnerIds != null) {
            for (int i = 0; i < cityOwnerIds.length; i++)
                ListWidget.addRow("player", 60);

        }

        int s = TipDialog.getFrameHeight(8);
        // kk is the gap between the bottom buttons. With margin 5 and a list width of 300, kk is
        // (300-60-150)/3 = 30, which puts the buttons at offsets 0, 90 and 170.
        int kk = (listRect[2] - (margin * 2 + 50) - (margin * 2 + 40) * 3) / 3;
        firstRect = new int[]{listRect[0], listRect[1] + listRect[3] + 3, margin * 2 + 50, s};
        listOffsets = new int[]{listRect[0] + kk + (margin * 2 + 50), listRect[1] + listRect[3] + 3, margin * 2 + 40, s};
        listPositions = new int[]{kk * 2 + listRect[0] + (margin * 2 + 50) + (margin * 2 + 40), listRect[1] + listRect[3] + 3,
                margin * 2 + 40, s};
        itemCount = 0;
        ViewBridge.removeView("compage");
    }

    /**
     * kind selects the record layout, and each block begins with a short count. Any other kind
     * reads nothing, leaves the arrays as they were and sets candidateCount to 0.
     */
    private static void loadSlots(String key) {
        byte kind = DataReader.readByte(key);
        int tCount;
        int i;
        if (kind == 0) {
            tCount = DataReader.readShort(key);
            officialNames = new String[tCount];
            recruitCodes = new short[tCount];
            recruitRanks = new byte[tCount];
            officialIds = new short[tCount];
            for (i = 0; i < tCount; i++) {
                officialNames[i] = DataReader.readString(key);
                recruitCodes[i] = DataReader.readShort(key);
                recruitRanks[i] = DataReader.readByte(key);
                officialIds[i] = DataReader.readShort(key);
            }
        } else if (kind == 1) {
            tCount = DataReader.readShort(key);
            defenderNames = new String[tCount];
            defenderIcons = new short[tCount];
            defenderLevels = new byte[tCount];
            defenderSupport = new short[tCount];
            defenderTroops = new int[tCount];
            for (i = 0; i < tCount; i++) {
                defenderNames[i] = DataReader.readString(key);
                defenderIcons[i] = DataReader.readShort(key);
                defenderLevels[i] = DataReader.readByte(key);
                defenderSupport[i] = DataReader.readShort(key);
                defenderTroops[i] = DataReader.readInt(key);
            }
        } else if (kind == 2) {
            tCount = DataReader.readShort(key);
            rivalNames = new String[tCount];
            slotSizeV2 = new short[tCount];
            rivalLevels = new byte[tCount];
            idList = new long[tCount];
            rivalScores = new long[tCount];
            chosenFlags = new boolean[tCount];
            rivalAttackTroops = new short[tCount];
            slotMaxV2 = new int[tCount];
            enemyLeft = new int[tCount];
            for (i = 0; i < tCount; i++) {
                rivalNames[i] = DataReader.readString(key);
                slotSizeV2[i] = DataReader.readShort(key);
                rivalLevels[i] = DataReader.readByte(key);
                idList[i] = DataReader.readLong(key);
                rivalScores[i] = DataReader.readLong(key);
                chosenFlags[i] = DataReader.readBoolean(key);
                // Chosen rivals carry no troop, max or remaining fields in the stream. Those
                // entries keep the zero values of the freshly allocated arrays.
                if (!chosenFlags[i]) {
                    rivalAttackTroops[i] = DataReader.readShort(key);
                    slotMaxV2[i] = DataReader.readInt(key);
                    enemyLeft[i] = DataReader.readInt(key);
                }
            }
        } else
            tCount = 0;

        candidateCount = tCount;
        if (kind == 0) {
            // flags must be non-null here. flags[0] of 0 leads to state 4 with a list of tCount
            // rows, and 1 leads to state 6. Other values leave menuState unchanged.
            if (flags[0] == 0) {
                menuState = 4;
                setLayout(tCount);
            } else if (flags[0] == 1) {
                menuState = 6;
                initSupportLayout();
            }

        } else if (kind == 1)
            if (firstType == 0) {
                stage = 1;

            } else if (firstType == 1) {
                stage = 2;
            }
    }

}
