package unnamed;

import valneRen.data.Role;

/**
 * Country screens: the ally application list, the country list used to change
 * or create a country, and the dialogs that go with them.
 */
public class CountryPanel {
    public static short[] panelBounds;
    static byte armyIconType;
    static final byte STATE_CLOSED = 0;
    static final byte ARMY_GROUP_SIZE = 1;
    static final byte stateAllyList = 2;
    static final byte valueCode3 = 3;
    static final byte rowCount = 4;
    static final byte valueCode5 = 5;
    static final byte valueCode6 = 6;
    static final byte valueCode7 = 7;
    static final byte stateAllyRelease = 8;
    static final byte stateDelete = 9;
    static final byte valueCode10 = 10;
    static final byte valueCode11 = 11;
    static final byte valueCode12 = 12;
    static final byte valueCode13 = 13;
    static final byte gapLarge = 14;
    static final byte gapMedium = 15;
    static byte announceTitleIndex;
    static short[] allyButtons;
    static byte armyTab;
    static int allyBoxHeight;
    static byte allyApplyChoice;
    static byte allyApplyCountry;
    static short[] allyBounds;
    public static byte flowState;
    static byte pickState;
    static boolean applyPending;
    static boolean aidPending;
    static short selectedCountryId;
    static short leaderCountryId;
    static byte listMode;
    static long[] cityCosts;
    static String[] cityNames;
    static String[] countryNamesB;
    static int cellHeight;
    static String[] countryCodes;
    static short[] cityPopulations;
    public static byte changeStep;
    public static long changeCost;
    public static byte createStep;
    public static short lineHeight;
    public static byte annexState;
    public static long capitalId;
    public static byte createResult;
    static short[][] rankTable;
    static String[][] allyNames2;
    static String[][] allyLabels;
    static long[][] allyExpiry;
    static boolean canOpenJoin;
    static int changeGoldCost;
    static long nationId;
    static long allyEndTime;
    static int dirty;
    static short[] cachedBounds;
    static short[] allyPanelBox;
    /**
     * These are computed once, at class load, from the screen size. Only contentWidth is
     * recomputed, in initCreateCountry.
     */
    static int screenWidth = Screen.getWidth();
    static int screenHeight = Screen.getHeight();
    static int contentWidth = TipDialog.layoutWidth - 10;
    /**
     * Scales with screen height: a height of 640 gives 10.
     */
    static int gapUnit = screenHeight * 5 / 320;
    static int lineHeight2 = TipDialog.getCellWidth(8);
    static int buttonWidth = charWidth * 2 + 40;
    static int wideButtonWidth = charWidth * 2 + 60;
    static int lineHeight3 = Graphics.getFontHeight();
    static boolean[] confirmFlags = {false, false};
    public static String nationName = "";
    public static String nationFlag = "";
    public static String capitalName = "";
    public static String declaration = "";

    public static void drawAllyApply() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, (TipDialog.layoutY + TipDialog.getCellWidth(9)) - 2, TipDialog.layoutWidth - 2, TipDialog.getCellWidth(4) + 3);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2829, false);
        AccessBinder.select("allyapply");
        TipDialog.drawCenteredIcon(allyBounds[0], allyBounds[1], 8, allyBounds[2], 2547, allyApplyChoice == 1);
        short x = ScrollList.getRect("allyapply")[0];
        short sy = ScrollList.getRect("allyapply")[1];
        short w = ScrollList.getRect("allyapply")[2];
        short h = ScrollList.getRect("allyapply")[3];
        if (ScrollList.size("allyapply") <= 0) {
            TipDialog.drawPanel9(5, x, sy, w, h);
            // A negative allyApplyCountry falls back to entry 0. confirmFlags has two entries, so
            // any value above 1 would throw here.
            int idx = allyApplyCountry < 0 ? 0 : allyApplyCountry;
            if (confirmFlags[idx]) {
                TipDialog.drawShadowText(Strings.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), x + 5, sy + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(Strings.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, sy + 10, 8321219, 0, 0);
            }
        } else {
            ScrollList.setBounds("allyapply", x + w, sy, h);
            // Row height is the value at index 5 divided by the item count, less 3 so that
            // neighbouring panels leave a gap. This assumes all rows are the same height: 180 over
            // three rows draws each row 57 high.
            int row = (ScrollList.getRect("allyapply")[5] / ScrollList.size("allyapply")) - 3;
            short scrollY = ScrollList.getRect("allyapply")[4];
            int[] o = Graphics.getClipBounds();
            // The clip starts 3 above the list so the selection frame, drawn 3 higher than its
            // row, is not cut at the top. The saved clip is restored after the loop, and there is
            // no early return in between.
            Graphics.setClipBounds(x, sy - 3, w, h);
            for (int j = 0; j < ScrollList.size("allyapply"); j++) {
                int iy = ScrollList.getItemY("allyapply", j);
                // Only rows that overlap the visible band from 0 to h after scrolling are drawn.
                if (iy + row - scrollY > 0 && iy - scrollY <= h) {
                    boolean sel = ScrollList.getSelected("allyapply") == j && allyApplyChoice == 0;
                    TipDialog.drawPanel9(5, x, (sy + iy) - scrollY, w, row);
                    // The allyLabels, allyNames2 and allyExpiry rows for allyApplyCountry must
                    // hold at least as many entries as the scroll list.
                    short head = BattleControl.getCountryCode(allyLabels[allyApplyCountry][j]);
                    short icid = TipDialog.pickIconOrDefault(head, 0);
                    int iw = ImageDrawer.getImageWidth(icid, 0);
                    int ih = ImageDrawer.getImageHeight(icid, 0);
                    ImageDrawer.drawRes(icid, x + 5, (row - ih) / 2 + ((sy + iy) - 3) - scrollY, 0);
                    TipDialog.drawTextLine(allyNames2[allyApplyCountry][j] + "(" + allyLabels[allyApplyCountry][j] + ")", x + iw + 10, (sy + iy) - scrollY, 0, 8321219);
                    TipDialog.drawTextLine(Strings.get(496, "di_\u7ed3\u76df\u65f6\u95f4", (String[][]) null), x + iw + 10, ((sy + iy) - scrollY) + 20, 0, 8321219);
                    TipDialog.drawTextLine(TipDialog.formatDateTime(allyExpiry[allyApplyCountry][j]), x + iw + 10, ((sy + iy) - scrollY) + 40, 0, 8321219);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, (iy + sy) - 3 - scrollY, w + 4, row + 6);
                    }
                }
            }
            Graphics.setClipBounds(o[0], o[1], o[2], o[3]);
            TipDialog.drawLabeledBox(x - 2, sy + h, 10, w + 13, "", false);
        }
    }

    public static void enterCountryMode() {
        UiState.dragging = true;
        dirty = 6;
        // With no nation (negative id), or an alliance end time at or before the server clock, the
        // country list opens directly on page 1 of tab 0. Otherwise the phase screen (state 6) is
        // shown.
        if (nationId < 0 || allyEndTime <= Clock.serverClock()) {
            flowState = 0;
            applyPending = true;
            setPanelMode(1);
            requestNormalCountry(1, 0);
            initChangeCountry();
            return;
        }
        flowState = 6;
        resetPhase();
    }

    /**
     * Returns 0 when the caller should move on and -1 to keep running. A sub-flow that returns 0
     * drops back to the country list (flowState 0) and still reports -1. A sub-flow that returns 1
     * is reported as 0. In state 6 a finished phase returns 0 only when canOpenJoin is set, and
     * flowState is left unchanged in that case.
     */
    public static int stepState() {
        if (flowState == 0) {
            return updateChangeCountry();
        }
        if (flowState == 2) {
            int r = updateCreateCountry();
            if (r == 0) {
                flowState = 0;
                return -1;
            }
            if (r != 1) {
                return -1;
            }
            return 0;
        }
        if (flowState == 4) {
            int r = updateCountryChangeFlow();
            if (r == 0) {
                flowState = 0;
                return -1;
            }
            if (r != 1) {
                return -1;
            }
            return 0;
        }
        if (flowState == 6) {
            if (updatePhase() == 0) {
                if (canOpenJoin) {
                    return 0;
                }
                flowState = 0;
            }
            return -1;
        }
        return -1;
    }

    public static void drawState() {
        if (flowState == 0) {
            drawChangeCountry();
            return;
        }
        if (flowState == 2) {
            drawCreateCountry();
        } else if (flowState == 4) {
            drawCountryChangeFlow();
        } else if (flowState == 6) {
            drawPhase();
        }
    }

    public static void initChangeCountry() {
        String[] strBtns = new String[]{"changecountry_create", "changecountry_up", "changecountry_down", "changecountry_return"};
        int iconHeight = ImageDrawer.getImageHeight(1876, 0);
        panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + iconHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - iconHeight - 10)};
        short[][] bids = new short[][]{new short[]{2381, 2380}, new short[]{2355, 2354}};
        AccessBinder.reset("changecountry");
        AccessBinder.setBounds("changecountry", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        for (int i = 0; i < bids.length; i++) {
            AccessBinder.addBinding("changecountry", bids[i], "");
        }
        ConfigStore.removeList("changecountry", true);
        Widgets.addIconItem(strBtns[0], 8, 3114, 3114, "", (buttonWidth * 4) / 3);
        Widgets.addIconItem(strBtns[1], 8, 2612, 2612, "", buttonWidth);
        Widgets.addIconItem(strBtns[2], 8, 2617, 2617, "", buttonWidth);
        Widgets.addIconItem(strBtns[3], 8, 2547, 2547, "", buttonWidth);
        // Positions are only added when addList returns 0, so they are set once per list.
        if (ConfigStore.addList("changecountry") == 0) {
            // The gap between the four bottom buttons: a layout width of 240 with a button width
            // of 50 gives (240 - 200 - 10) / 3 = 10.
            int space = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            ConfigStore.addPositionedLine("changecountry", strBtns[0], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 10) - (lineHeight2 * 2));
            ConfigStore.addPositionedLine("changecountry", strBtns[1], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            ConfigStore.addPositionedLine("changecountry", strBtns[2], space + (TipDialog.layoutX + 5) + buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            ConfigStore.addPositionedLine("changecountry", strBtns[3], ((TipDialog.layoutX - 5) + TipDialog.layoutWidth) - buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
        }
        ScrollList.removeAll("changecountry");
        ScrollList.setRect("changecountry", new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (panelBounds[2] - 5), (short) ((panelBounds[3] - 10) - (lineHeight2 * 2))});
        // listMode is set to -1 so the first updateChangeCountry sees a tab change.
        // enterCountryMode sets applyPending before calling this, so that first frame does not
        // send a second page request.
        pickState = STATE_CLOSED;
        selectedCountryId = STATE_CLOSED;
        leaderCountryId = STATE_CLOSED;
        listMode = -1;
    }

    public static void refreshChangeCountry() {
        int prev = ScrollList.getSelected("changecountry");
        ScrollList.removeAll("changecountry");
        ScrollList.setRect("changecountry", new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (panelBounds[2] - 5), (short) ((panelBounds[3] - 10) - (lineHeight2 * 2))});
        // With no city names the list stays empty, and the draw code shows the loading or empty
        // text instead.
        if (cityNames != null) {
            for (int i = 0; i < cityNames.length; i++) {
                ScrollList.addItem("changecountry", 60);
            }
            // The selection is read before removeAll so it can be restored once the list is
            // rebuilt. A position past the new end is pulled back to the last row.
            if (prev <= 0 && prev >= ScrollList.size("changecountry") - 1) {
                if (prev >= ScrollList.size("changecountry") - 1) {
                    ScrollList.setSelected("changecountry", ScrollList.size("changecountry") - 1);
                }
            } else {
                ScrollList.setSelected("changecountry", prev);
            }
        }
    }

    public static void resetChangeCountry() {
        selectedCountryId = STATE_CLOSED;
        leaderCountryId = STATE_CLOSED;
        cityNames = null;
        countryCodes = null;
        cityPopulations = null;
        AccessBinder.reset("changecountry");
        ScrollList.removeAll("changecountry");
        ConfigStore.removeList("changecountry", true);
    }

    /**
     * Returns 0 only after the return button has cleared all list data, and -1 on every other
     * frame. A timer state of 0 allows input, and a timer state of 2 counts the same as a confirm.
     */
    public static int updateChangeCountry() {
        boolean confirmPressed = false;
        int timerState = TipDialog.getTimerState();
        if (timerState == 0) {
            byte oldMode = listMode;
            AccessBinder.setIndex("changecountry", 3);
            listMode = (byte) AccessBinder.getIndex("changecountry");
            // Same tab as last frame means normal input handling. Otherwise the tab was switched,
            // and page 1 of the new tab is requested unless a request for it is already pending.
            // Tab 0 uses request type 0 with applyPending, and tab 1 uses type 2 with aidPending.
            if (oldMode == listMode) {
                // This key moves focus to the button row and puts the cursor on the line before
                // the first free one.
                if (Input.isKeyDown(262144)) {
                    pickState = 1;
                    TipDialog.markTimer();
                    ConfigStore.setCursor("changecountry", ConfigStore.findFreeLine("changecountry") - 1);
                    Input.resetInput();
                    return -1;
                } else if (pickState == 1 && ConfigStore.getCursor("changecountry") == 0 && (Input.isKeyDown(1) || Input.isKeyPressed(1))) {
                    pickState = 0;
                    Input.resetInput();
                }
                // A polled line ending in "2" counts as a confirm. One ending in "1" moves focus
                // to the buttons and ends the frame.
                String ks = ConfigStore.pollLine("changecountry", pickState == 1 ? 3 : 2);
                if (ks.endsWith("2")) {
                    confirmPressed = true;
                    Input.resetInput();
                } else if (ks.endsWith("1")) {
                    pickState = 1;
                    return -1;
                }
                // An empty list forces button focus because there is no row to select.
                if (ScrollList.size("changecountry") <= 0) {
                    pickState = 1;
                } else {
                    // An axis value equal to the item count means the cursor went past the last
                    // row, so focus moves to the buttons. A value of -100 or less returns focus to
                    // the list. A value of 10000 or more confirms the current row.
                    int ky = ScrollList.getAxis("changecountry", pickState == 0 ? 3 : 2);
                    if (ky == ScrollList.size("changecountry") && pickState == 0) {
                        pickState = 1;
                    } else if (ky <= -100) {
                        pickState = STATE_CLOSED;
                    } else if (ky >= 10000) {
                        pickState = STATE_CLOSED;
                        confirmPressed = true;
                    }
                }
            } else if (listMode == 0 && !applyPending) {
                ScrollList.clear("changecountry");
                applyPending = true;
                setPanelMode(1);
                requestNormalCountry(1, 0);
            } else if (listMode == 1 && !aidPending) {
                ScrollList.clear("changecountry");
                aidPending = true;
                setPanelMode(1);
                requestNormalCountry(1, 2);
            }
        }
        if (timerState == 2 || confirmPressed) {
            if (pickState == 0) {
                // sel indexes cityCosts on tab 0 and countryNamesB on tab 1, so both arrays must
                // be at least as long as the list they fill.
                int sel = ScrollList.getSelected("changecountry");
                if (listMode == 0) {
                    setTabIndex(1);
                    requestCountryInfo(cityCosts[sel], null, 1);
                    TipDialog.showSimple(Strings.get(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", (String[][]) null));
                } else if (listMode == 1) {
                    sendCreateCountry(-1L, countryNamesB[sel]);
                    TipDialog.showSimple(Strings.get(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", (String[][]) null));
                }
            } else if (pickState == 1) {
                byte ly = ConfigStore.getCursor("changecountry");
                if (ly == 0) {
                    tryStartCreateCountry();
                } else if (ly == 1) {
                    // selectedCountryId acts as the current page and leaderCountryId as the last
                    // page. Previous works only above page 1, and next only below the last page,
                    // so no out-of-range page is ever requested.
                    if (selectedCountryId > 1) {
                        if (listMode == 0) {
                            ScrollList.clear("changecountry");
                            applyPending = true;
                            setPanelMode(1);
                            requestNormalCountry(selectedCountryId - 1, 0);
                        } else {
                            ScrollList.clear("changecountry");
                            aidPending = true;
                            setPanelMode(1);
                            requestNormalCountry(selectedCountryId - 1, 2);
                        }
                    }
                } else if (ly == 2) {
                    if (selectedCountryId < leaderCountryId) {
                        if (listMode == 0) {
                            ScrollList.clear("changecountry");
                            applyPending = true;
                            setPanelMode(1);
                            requestNormalCountry(selectedCountryId + 1, 0);
                        } else {
                            ScrollList.clear("changecountry");
                            aidPending = true;
                            setPanelMode(1);
                            requestNormalCountry(selectedCountryId + 1, 2);
                        }
                    }
                } else if (ly == 3) {
                    resetChangeCountry();
                    return 0;
                }
            }
        }
        // The glass overlay stays up while the request for the visible tab is still pending.
        if ((applyPending && listMode == 0) || (aidPending && listMode == 1)) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    public static void drawChangeCountry() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2872, false);
        AccessBinder.select("changecountry");
        ConfigStore.drawList("changecountry", pickState == 1, false);
        // Places the page counter to the right of the down button, using the same spacing as
        // initChangeCountry.
        int x = (ConfigStore.getLineX("changecountry", "changecountry_down") + (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3) + buttonWidth;
        int wx = ConfigStore.getLineY("changecountry", "changecountry_up");
        int n;
        n = TipDialog.drawPaddedNumber(1, selectedCountryId, -1, x, wx + 3, true);
        n += TipDialog.drawIconSlot(11, 1, x + n, wx + 3);
        TipDialog.drawPaddedNumber(1, leaderCountryId, -1, n + x, wx + 3, true);
        short bx = ScrollList.getRect("changecountry")[0];
        short sy = ScrollList.getRect("changecountry")[1];
        short w = ScrollList.getRect("changecountry")[2];
        short h = ScrollList.getRect("changecountry")[3];
        if (ScrollList.size("changecountry") <= 0) {
            TipDialog.drawPanel9(5, bx, sy, w, h);
            if ((applyPending && listMode == 0) || (aidPending && listMode == 1)) {
                TipDialog.drawShadowText(Strings.get(497, "di_\u56fd\u5bb6\u5217\u8868", (String[][]) null), bx + 5, sy + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(Strings.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][]) null), bx + 5, sy + 10, 8321219, 0, 0);
            }
        } else {
            TipDialog.drawLabeledBox(bx - 2, sy + h, 10, w + 13, "", false);
            ScrollList.setBounds("changecountry", (bx + w) + 5, sy, h);
            int irh = (ScrollList.getRect("changecountry")[5] / ScrollList.size("changecountry")) - 3;
            short scrollY = ScrollList.getRect("changecountry")[4];
            int[] o = Graphics.getClipBounds();
            Graphics.setClipBounds(bx, sy - 3, w, h);
            for (int i = 0; i < ScrollList.size("changecountry"); i++) {
                int iy = ScrollList.getItemY("changecountry", i);
                if (iy + irh - scrollY > 0 && iy - scrollY <= h) {
                    boolean sel = ScrollList.getSelected("changecountry") == i && pickState == 0;
                    TipDialog.drawPanel9(5, bx, (sy + iy) - scrollY, w, irh);
                    int py = iy + (sy - scrollY);
                    // countryCodes, cityNames and either cityPopulations or countryNamesB are
                    // indexed by row, so each must be at least as long as the list.
                    short head = BattleControl.getCountryCode(countryCodes[i]);
                    if (head == 1360) {
                        head = 2126;
                    }
                    short icid = TipDialog.pickIconOrDefault(head, 0);
                    int iw = ImageDrawer.getImageWidth(icid, 0);
                    int ih = ImageDrawer.getImageHeight(icid, 0);
                    ImageDrawer.drawRes(icid, bx + 5, ((irh - ih) / 2) + py, 0);
                    TipDialog.drawTextLine(cityNames[i] + "(" + countryCodes[i] + ")", bx + iw + 10, py + 5, 0, 8321219);
                    if (listMode == 0) {
                        TipDialog.drawTextLine(Strings.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":" + cityPopulations[i], bx + iw + 10, (irh / 2) + py, 0, 3381657);
                    } else {
                        TipDialog.drawTextLine(Strings.get(499, "di_\u5efa\u56fd\u8005", (String[][]) null) + countryNamesB[i], bx + iw + 10, (irh / 2) + py, 0, 3381657);
                    }
                    if (sel) {
                        py -= 3;
                        TipDialog.drawPanel9(3, bx - 2, py, w + 4, irh + 6);
                    }
                }
            }
            Graphics.setClipBounds(o[0], o[1], o[2], o[3]);
        }
    }

    /**
     * Returns 0 when the detail screen is closed, 1 once the choose-country request has been sent,
     * and -1 otherwise. Steps: 0 is detail, 1 is the first confirm, 2 is the gold-cost prompt, 3
     * is the final confirm and 4 is the map view. A pollTimeout of 0 accepts, 1 cancels, and any
     * other value keeps waiting.
     */
    public static int updateCountryChangeFlow() {
        if (changeStep == 0) {
            int r = CountryScreen.updateCountryDetail();
            if (r == 0) {
                return 0;
            }
            if (r == 1) {
                // A free change goes through steps 1 and 3. A paid change first passes the cost
                // prompt in step 2.
                if (changeGoldCost <= 0) {
                    changeStep = 1;
                    TipDialog.showChoice(Strings.get(500, "di_\u63d0\u793a\u7533\u8bf7\u6362\u56fd", (String[][]) null), 0);
                } else {
                    changeStep = 2;
                    TipDialog.showChoice(Strings.get(501, "re_\u63d0\u793a\u6362\u56fd\u9700\u91d1", new String[][]{{"\u6570\u91cf", "" + changeGoldCost}}), 0);
                }
            } else if (r == 2) {
                // The map is opened for changeCost, and step 4 runs until handleTabClick returns
                // 0. It then returns to the detail screen and repaints the whole screen.
                BattleControl.resetData(changeCost);
                changeStep = 4;
            }
        } else if (changeStep == 1) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                changeStep = 3;
                TipDialog.showChoice(Strings.get(502, "di_\u786e\u5b9a\u6362\u56fd", (String[][]) null), 0);
            } else if (c == 1) {
                changeStep = STATE_CLOSED;
            }
        } else if (changeStep == 2) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                // Moving on to the normal confirm needs a value of at least 10 here. Below that,
                // the flow stops with the no-gold message.
                if (AccountSettings.getLastSyncTime() >= 10L) {
                    changeStep = 1;
                    TipDialog.showChoice(Strings.get(500, "di_\u63d0\u793a\u7533\u8bf7\u6362\u56fd", (String[][]) null), 0);
                } else {
                    changeStep = STATE_CLOSED;
                    TipDialog.showConfirm(Strings.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][]) null));
                }
            } else if (c == 1) {
                changeStep = STATE_CLOSED;
            }
        } else if (changeStep == 3) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                sendChooseCountry(changeCost);
                TipDialog.showSimple(Strings.get(503, "di_\u8054\u7f51\u52a0\u5165\u56fd\u5bb6", (String[][]) null));
                changeStep = STATE_CLOSED;
                return 1;
            } else if (c == 1) {
                changeStep = STATE_CLOSED;
            }
        } else if (changeStep == 4) {
            int tabResult = BattleControl.handleTabClick();
            if (tabResult == 0) {
                changeStep = 0;
                UiState.fillRectangle(1714690, 80, 0, 0, UiState.screenWidth, UiState.screenHeight);
            }
        }
        return -1;
    }

    public static void drawCountryChangeFlow() {
        if (changeStep == 0) {
            CountryScreen.drawCountryDetail();
        } else if (changeStep == 1) {
            TipDialog.drawTipBox();
        } else if (changeStep == 2) {
            TipDialog.drawTipBox();
        } else if (changeStep == 3) {
            TipDialog.drawTipBox();
        } else if (changeStep == 4) {
            BattleControl.updateMapState();
        }
    }

    /**
     * Checks run in this order, and the first failure shows its message and stops: the player
     * already holds the duty matching string 330, item 112 is not held, or no city passes
     * filterIds(3, 1). Only when all pass does the create flow start, on the form step.
     */
    public static void tryStartCreateCountry() {
        String duty = GameData.lookupSlotName(Role.getCountryDuty());
        if (duty.equals(Strings.get(330, "di_\u56fd\u738b", (String[][]) null))) {
            TipDialog.showConfirm(Strings.get(504, "di_\u63d0\u793a\u5df2\u662f\u56fd\u738b", (String[][]) null));
        } else if (FriendList.getCountById(112L) <= 0) {
            TipDialog.setTipOpen(true);
            TipDialog.showChoice(Strings.get(505, "di_\u63d0\u793a\u6ca1\u6709\u7389\u73ba", (String[][]) null), 1);
        } else if (RecordTable.filterIds(3, 1).length <= 0) {
            TipDialog.showConfirm(Strings.get(506, "di_\u63d0\u793a\u9700\u8981\u53bf\u57ce", (String[][]) null));
        } else {
            flowState = 2;
            createStep = STATE_CLOSED;
            initCreateCountry();
        }
    }

    /**
     * createStep 0 is the form, 3 the capital picker, 1 the two-stage create confirm, and 4 the
     * alternate create prompt. Picker cancel and pick both go back to the form. A pick also sets
     * capitalId and capitalName.
     */
    public static int updateCreateCountry() {
        if (createStep == 0) {
            return updateRegister();
        }
        if (createStep == 3) {
            int v = CityRequest.handleItemListInput();
            if (v == 0) {
                createStep = STATE_CLOSED;
            } else if (v == 1) {
                capitalId = CityRequest.getSelectedItemId();
                capitalName = RecordTable.getName(capitalId);
                createStep = STATE_CLOSED;
            }
        } else if (createStep == 1) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                // The first accept only raises createResult to 1 and shows the cost dialog. The
                // second accept sends the request and clears both steps to 0.
                if (createResult == 0) {
                    createResult = 1;
                    TipDialog.showChoice(Strings.get(507, "di_\u63d0\u793a\u5efa\u56fd\u6d88\u8017", (String[][]) null), 0);
                } else if (createResult == 1) {
                    createStep = STATE_CLOSED;
                    createResult = STATE_CLOSED;
                    sendCreateCountryRequest(capitalId, nationName, nationFlag, declaration);
                    TipDialog.showSimple(Strings.get(508, "di_\u8054\u7f51\u5efa\u56fd\u7533\u8bf7", (String[][]) null));
                }
            } else if (c == 1) {
                createStep = STATE_CLOSED;
            }
        } else if (createStep == 4) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                sendCreateCountry(-1L, Role.getName());
                TipDialog.showSimple(Strings.get(509, "di_\u8054\u7f51\u5efa\u56fd\u4fe1\u606f", (String[][]) null));
            } else if (c == 1) {
                // A cancel here returns 1, which stepState passes on as 0.
                return 1;
            }
        }
        return -1;
    }

    public static void drawCreateCountry() {
        if (createStep == 0) {
            drawRegisterPanel();
        } else if (createStep == 3) {
            CityRequest.drawItemList();
        } else if (createStep == 1) {
            TipDialog.drawTipBox();
        } else if (createStep == 4) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * lineHeight is the largest of the font height, cell 11 and lineHeight2.
     */
    public static void initCreateCountry() {
        String[] menuLabels = new String[]{"regist_name", "regist_flag", "regist_city", "regist_annoice", "regist_create", "regist_return"};
        contentWidth = TipDialog.layoutWidth - 10;
        cellHeight = (TipDialog.layoutBottom - 15) - lineHeight2;
        lineHeight = (short) lineHeight3;
        if (lineHeight < TipDialog.getCellWidth(11)) {
            lineHeight = (short) TipDialog.getCellWidth(11);
        }
        if (lineHeight < lineHeight2) {
            lineHeight = (short) lineHeight2;
        }
        // The window below the five form rows: with cellHeight 200 and lineHeight 20, this gives
        // 200 - 10 - 100 - 5 = 85.
        allyBoxHeight = cellHeight - 10 - lineHeight * 5 - 5;
        int forceIconSize = TipDialog.getCellWidth(11);
        int cr_title1 = Graphics.stringWidth(Strings.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null));
        // The field width left after the label column, which has the width of string 510. The name
        // and flag fields also leave room for the city button.
        int indent1 = contentWidth - 10 - cr_title1;
        int iconW = indent1 - buttonWidth - 5;
        ConfigStore.removeList("regist", true);
        Widgets.addIconItem(menuLabels[0], 11, -1, -1, "", iconW);
        Widgets.addIconItem(menuLabels[1], 11, -1, -1, "", iconW);
        Widgets.addIconItem(menuLabels[2], 8, 3250, 3250, "\u57ce\u6c60", buttonWidth);
        Widgets.addIconItem(menuLabels[3], 11, -1, -1, "", indent1);
        Widgets.addIconItem(menuLabels[4], 8, 2895, 2895, "\u786e\u5b9a\u5efa\u56fd", wideButtonWidth);
        Widgets.addIconItem(menuLabels[5], 8, 2547, 2547, "", buttonWidth);
        if (ConfigStore.addList("regist") == 0) {
            int x5 = TipDialog.layoutX + 10 + cr_title1;
            int y5 = TipDialog.layoutCenterY + 10;
            // Centres the cell-11 fields within each row. The city button on row 2 is not offset.
            int yo = (lineHeight - forceIconSize) / 2;
            ConfigStore.addPositionedLine("regist", menuLabels[0], x5, y5 + yo);
            ConfigStore.addPositionedLine("regist", menuLabels[1], x5, lineHeight + y5 + yo);
            ConfigStore.addPositionedLine("regist", menuLabels[2], x5 + iconW, lineHeight * 2 + y5);
            ConfigStore.addPositionedLine("regist", menuLabels[3], x5, y5 + lineHeight * 3 + yo);
            ConfigStore.addPositionedLine("regist", menuLabels[4], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            ConfigStore.addPositionedLine("regist", menuLabels[5], ((TipDialog.layoutX - 5) + TipDialog.layoutWidth) - buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
        }
        WindowManager.remove("regist");
        WindowManager.register("regist", new short[]{(short) (TipDialog.layoutX + 10), (short) (TipDialog.layoutCenterY + 15 + (lineHeight * 5)), (short) contentWidth, (short) allyBoxHeight});
        int iEndHeight = lineHeight3 * 3;
        // The scroll range is the wrapped height of string 511 plus three font lines.
        int iScrollTop = TipDialog.measureWrappedHeight(Strings.get(511, "di_\u5efa\u56fd\u56fd\u90fd", (String[][]) null), contentWidth - 10) + iEndHeight;
        WindowManager.setRange("regist", contentWidth, iScrollTop);
        annexState = STATE_CLOSED;
        nationName = "";
        nationFlag = "";
        capitalName = "";
        declaration = "";
        // A capitalId of -1 means no capital has been picked yet.
        capitalId = -1L;
    }
}
