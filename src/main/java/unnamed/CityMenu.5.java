package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

public class CityMenu {
    public static short[] cityPopCounts;
    public static byte fixKind;
    public static byte fixState;
    public static byte clickCount;
    public static byte cityIndex;
    static int auxCounter;
    static int panelWidth;
    public static long cityId;
    static byte cityLevel;
    static String cityName;
    static short cityX;
    static short cityY;
    static byte taxRate;
    static byte talentType;
    static byte talentBonus;
    static int repairBaseA;
    static int repairBaseB;
    static int repairNowA;
    static int repairNowB;
    static int repairCost;
    static int fiefCount;
    static int fiefMax;
    static String lordName;
    static byte lordLevel;
    static String countryName;
    static String countryTag;
    static int garrisonCount;
    static int garrisonMax;
    public static boolean cityDataDirty;
    public static int cityMode;
    static int panelHeight;
    static int[] actionRect;
    static int actionIndex;
    static boolean requesting;
    static int levyState, levyCountToday, levyLimit;
    static long copperCur, copperMax, grainCur, grainMax;
    static int[] buttonRectB;
    static int[] buttonRectC;
    static int auxOffset;
    static int countryRequestType;
    public static String infoText;
    public static int infoValue;
    /**
     * The screen size, margin and line height are captured once at class load, so a later size
     * change is not picked up here.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * The margin scales with screen width: 240 px gives 5, and 480 px gives 10.
     */
    static int margin = screenWidth*5/240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    //右侧按钮的宽度
    static int buttonWidth = margin * 2 + 40;
    public static int STATE_IDLE = 0;
    /**
     * The text is resolved at class load, so it stays in the language loaded at that time.
     */
    static String levyCommand = TextRes.get(258, "di_\u8bf4\u660e\u56fd\u5bb6\u5f81\u6536", (String[][]) null);
    static boolean gateClosed = false;

    static int handleCityInfoInput() {
        int result = 0;
        // Key bit 18 moves the cursor to the last filled line and arms the timer, so the entry
        // there runs on a later frame, not this one.
        if (ViewBridge.isKeyDown(1 << 18)) {
            TipDialog.markTimer();
            MenuManager.setCursor("cityinfo", MenuManager.findFreeLine("cityinfo") - 1);
            ViewBridge.resetInput();
        }
        byte oldCursor = MenuManager.getCursor("cityinfo");
        String selected = MenuManager.pollLine("cityinfo", 3);
        // an entry ending in "2" carries a command; the rest of the text names it
        if (selected.endsWith("2")) {
            String command = selected.substring(0, selected.length() - 1);
            if (command.equals("kinginfocheck")) {
                int itemY = MenuManager.getLineY("cityinfo", "kinginfocheck");
                int buttonPart = TipDialog.getFrameHeight(8) * 2 / 3;
                int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel), 0), 0);
                // A side button scrolled above the list's visible top is ignored. The list top is
                // layoutCenterY + 15 + iconHeight, the same listY that drawCityInfo clips to. For
                // example, with layoutCenterY 100, iconHeight 40 and cell width 30, the top is
                // 155. An item at y 130 reaches 130 + 20 = 150, so the click is dropped.
                if (itemY + buttonPart < TipDialog.layoutCenterY + 15 + iconHeight) {
                    return -1;
                }
                // An empty lordName means the city has no lord, so a tip is shown instead of a
                // lookup.
                if (!lordName.equals("")) {
                    // The player's own name opens the local role page with no network request. Any
                    // other name goes through KingInfo with a loading screen.
                    if (lordName.equals(Role.getName())) {
                        RoleManager.init();
                        GameFlow.setState(42);
                        GameFlow.setPreviousState(6);
                    } else {
                        cityMode = 5;
                        AllianceScreen.requestRoleInfo(-1L, lordName);
                        AllianceScreen.setStateCode(0);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    }
                } else {
                    TipDialog.showTip(TextRes.get(249, "di_\u63d0\u793a\u6ca1\u6709\u57ce\u4e3b", (String[][]) null));
                }
            } else if (command.equals("kinginfoopen")) {
                if (RecordTable.getOwnIds().length < Role.getFiefNumMax()) {
                    cityMode = 6;
                    openFief(cityId, cityName, cityLevel, cityX, cityY);
                } else {
                    TipDialog.showTip(TextRes.get(250, "re_\u5f00\u8f9f\u6570\u91cf",
                            new String[][]{{"\u6570\u91cf", "" + Role.getFiefNumMax()}}));
                }
            } else if (command.equals("intoownercity")) {
                // Kind 0 enters the city at once. Kind 1 first requests city data. Any other kind
                // does nothing but still returns -1.
                int cityKind = RecordTable.getRank(cityId);
                if (cityKind == 0) {
                    GameFlow.setState(10);
                    selectView(STATE_IDLE);
                    UiState.setVisible(false);
                    enterCity(cityId);
                } else if (cityKind == 1) {
                    requestCityData(0, cityId, null);
                    setRequestState(1);
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                }
            } else if (command.equals("detectenemy")) {
                cityMode = 3;
                TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId, cityName);
            } else if (command.equals("attackenemy")) {
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                ExpeditionPanel.requestCityAttackAward(cityId);
            } else {
                // This is the only command that returns 0. Every other handled command falls
                // through to return -1.
                if (command.equals("cityinforeturn")) {
                    MenuManager.removeList("cityinfo", true);
                    return result;
                }
                if (command.equals("citycollect")) {
                    setCollectState(0);
                    ExpeditionPanel.selectTimed(1, cityId, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                } else if (command.equals("city_levy")) {
                    cityDataDirty = true;
                    // Both branches open the same levy page. The only difference is that a city
                    // not owned by the player sets levyOtherCity after the page is opened.
                    if (RecordTable.isOwn(cityId)) {
                        cityMode = 9;
                        RoleManager.pageType = 29;
                        RoleManager.openFromCity = true;
                        openLevyPage(1);
                    } else {
                        cityMode = 9;
                        RoleManager.pageType = 29;
                        RoleManager.openFromCity = true;
                        openLevyPage(1);
                        RoleManager.levyOtherCity = true;
                    }
                } else if (command.equals("country_levy")) {
                    // The capital is recognised by comparing localized text, so RecordTable.cityName
                    // and text 251 must produce identical strings.
                    if (RecordTable.cityName(cityLevel).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null))) {
                        TipDialog.showTip(TextRes.get(252, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u6536", (String[][]) null));
                    } else {
                        TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                        // countryRequestType tells the country-info reply which action started it:
                        // 1 for country levy, 0 for election.
                        countryRequestType = 1;
                        requestCountryInfo(0L, Role.getName());
                    }
                } else if (command.equals("intocityfief")) {
                    if (CityData.getCityIdsOf(cityId).length > 0) {
                        CityScene.applyMode(-1, CityData.getCityIdsOf(cityId)[0]);
                    } else {
                        TipDialog.showTip(TextRes.get(254, "di_\u63d0\u793a\u6ca1\u6709\u5c01\u5730", (String[][]) null));
                    }
                } else if (command.equals("cityelection")) {
                    // Duty type 5 cannot run for election, and no request is sent for it.
                    if (Role.getCountryDutytype() == 5) {
                        TipDialog.showTip(TextRes.get(255, "di_\u63d0\u793a\u4e0d\u80fd\u7ade\u9009", (String[][]) null));
                    } else {
                        TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                        countryRequestType = 0;
                        requestCountryInfo(0L, Role.getName());
                    }
                } else if (command.equals("countryinfocheck")) {
                    if (MenuManager.getLineY("cityinfo", "countryinfocheck") + TipDialog.getFrameHeight(8) * 2 / 3
                            < ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel), 0), 0) + (TipDialog.layoutCenterY + 15)) {
                        return -1;
                    }
                    if (countryName.equals("")) {
                        TipDialog.showTip(TextRes.get(256, "di_\u63d0\u793a\u91ce\u57ce", (String[][]) null));
                    } else if (GameData.getDescription().equals(countryName)) {
                        CountryPanel.reset();
                        GameFlow.setState(8);
                        GameFlow.setPreviousState(6);
                    } else {
                        CountryPanel.requestCountryInfo(-1L, countryName, 1);
                        countryRequestType = 3;
                        TipDialog.showWaiting(TextRes.get(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", (String[][]) null));
                    }
                } else if (command.equals("kinginfofiefcheck")) {
                    int itemY = MenuManager.getLineY("cityinfo", "kinginfofiefcheck");
                    int buttonPart = TipDialog.getFrameHeight(8) * 2 / 3;
                    int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel), 0), 0);
                    if (itemY + buttonPart < TipDialog.layoutCenterY + 15 + iconHeight) {
                        return -1;
                    }
                    if (fiefCount <= 0) {
                        TipDialog.showTip(TextRes.get(257, "di_\u63d0\u793a\u65e0\u5c01\u5730", (String[][]) null));
                    } else {
                        cityMode = 7;
                        FiefPanel.initMode(0, 4);
                        UiState.dragging = true;
                        ExpeditionPanel.setRowHeight(0);
                        ExpeditionPanel.sendCityFiefRequest(cityName, 1);
                        FiefPanel.isNetworkRequest = true;
                        ExpeditionPanel.eventLoadMode = 0;
                    }
                } else if (command.equals("watchbattle")) {
                    MilitaryScreen.submitAction(cityId, 3);
                } else if (command.equals("cityinfogarrison")) {
                    if (MenuManager.getLineY("cityinfo", "cityinfogarrison") + TipDialog.getFrameHeight(8) * 2 / 3
                            < ResHub.getImageHeight(TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel), 0), 0) + (TipDialog.layoutCenterY + 15)) {
                        return -1;
                    }
                    ExpeditionPanel.startRecordFight(null, 5, cityId, cityName);
                    cityMode = 2;
                } else if (command.equals("cityinforepair")) {
                    requestRepair(0, cityId, new int[]{repairNowA, repairNowB}, new int[]{repairBaseA, repairBaseB}, repairCost);
                    cityMode = 14;
                }
            }
            result = -1;
        } else {
            // Scrolling and cursor-follow only run while the timer is idle (state 0). Cursor 2 and
            // 3 scroll to rows 4 and 5, the rows of the garrison and fief buttons. Cursor 0 and 1
            // scroll to the top.
            if (TipDialog.checkTimer() == 0) {
                ListWidget.update("cityinfo", 2);
                if (oldCursor != MenuManager.getCursor("cityinfo")) {
                    byte cursor = MenuManager.getCursor("cityinfo");
                    if (cursor != 0 && cursor != 1) {
                        if (cursor == 2) {
                            ListWidget.scrollToRow("cityinfo", 4);
                        } else if (cursor == 3) {
                            ListWidget.scrollToRow("cityinfo", 5);
                        } else {
                            ListWidget.scrollToRow("cityinfo", 8);
                        }
                    } else {
                        ListWidget.scrollToRow("cityinfo", 0);
                    }
                }
                TipDialog.resetTimer();
            }
            // Metrics index 4 is the scroll offset and index 1 is the list top. The side buttons
            // are repositioned every frame so they move with their rows.
            short scrollOffset = ListWidget.getBounds("cityinfo")[4];
            short top = ListWidget.getBounds("cityinfo")[1];
            // This right-aligns the buttons against the panel edge, 10 px in. RollField in
            // drawCityInfo uses the same x as the limit for the value text.
            int buttonX = TipDialog.layoutX + panelWidth - buttonWidth - 10;
            MenuManager.setLinePosition("cityinfo", "countryinfocheck", buttonX, ListWidget.getItemY("cityinfo", 0) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "kinginfocheck", buttonX, ListWidget.getItemY("cityinfo", 1) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "cityinfogarrison", buttonX, ListWidget.getItemY("cityinfo", 4) + top - scrollOffset);
            MenuManager.setLinePosition("cityinfo", "kinginfofiefcheck", buttonX, top + ListWidget.getItemY("cityinfo", 5) - scrollOffset);
            result = -1;
        }
        return result;
    }

    /**
     * Buttons tied to scroll rows are drawn under the list clip. All other menu lines are drawn
     * after the clip is restored, so they are never cut off.
     */
    static void drawCityInfo() {
        UiState.drawCaptionCode((short) 2784);
        int _drawX2 = TipDialog.layoutX + 5;
        int _drawY2 = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, _drawX2, _drawY2, panelWidth, panelHeight);
        _drawX2 += 5;
        _drawY2 += 5;
        short iconId = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevel), 0);
        int iconWidth = ResHub.getImageWidth(iconId, 0);
        int iconHeight = ResHub.getImageHeight(iconId, 0);

        ResHub.drawRes(iconId, _drawX2, _drawY2, 0);
        TipDialog.drawTextLine(cityName, _drawX2 + iconWidth + 5, _drawY2, 0, 0xF9FF37);
        TipDialog.drawTextLine( "(" + cityX + "," + cityY + ")", _drawX2 + iconWidth + 5 + GraphicsFacade.stringWidth(cityName), _drawY2, 0, 0xF9FF37 );
        _drawY2 += lineHeight;

        TipDialog.drawTextLine(TextRes.get(190, "di_\u89c4\u6a21", (String[][]) null), _drawX2 + iconWidth + 5, _drawY2, 0, 0x339999);
        TipDialog.drawTextLine(RecordTable.cityName(cityLevel),  GraphicsFacade.stringWidth(TextRes.get(192, "di_\u57ce\u4e3b", (String[][]) null)) + (_drawX2 + iconWidth + 5), _drawY2 , 0, 0xE7FF6A);
        int nextRowY = lineHeight + _drawY2;

        // This must stay equal to the threshold used in handleCityInfoInput, or clicks and drawing
        // disagree about which buttons are visible.
        int listY =  TipDialog.layoutCenterY+15 + iconHeight;
        //滚动条
        ListWidget.drawScrollBar("cityinfo", panelWidth+_drawX2-15, listY, ListWidget.getBounds("cityinfo")[3]-3);

        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(_drawX2, listY, panelWidth, panelHeight-iconHeight-15);

        String lordDisplay = lordName;
        String cityLabelText = countryName + "(" + countryTag + ")";
        TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        // An empty lordName or countryName shows the "none" title instead of an empty name.
        String cityLabelText2 = lordName.equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
                : lordDisplay + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + lordLevel}}) + ")";
        if( countryName.equals("")) cityLabelText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        if (repairNowA >= 0 && repairNowB >= 0) {
            String repairText = repairNowA + "/" + repairNowB;
        }
        short offsetY = ListWidget.getBounds("cityinfo")[4];

        // The six labels sit on scroll rows 0 to 5. city_line_val must stay parallel to them, and
        // the announcement takes row 6 (city_line.length).
        String city_line[] = {
                TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + "\uff1a", TextRes.get(192, "di_\u57ce\u4e3b", (String[][]) null), TextRes.get(193, "di_\u5929\u8d4b", (String[][]) null), TextRes.get(194, "di_\u7a0e\u7387", (String[][]) null),
                TextRes.get(195, "di_\u9a7b\u9632", (String[][]) null) + ":", TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":",};
        String city_line_val[] = {
                cityLabelText, cityLabelText2, RecordTable.getItemTitle(talentType) + "+" + talentBonus + "%", taxRate+"%", garrisonCount + "/" + garrisonMax, fiefCount + "/" +  fiefMax,
        };
        for (int i2 = 0; i2 < city_line.length; i2++) {
            int _py2 = ListWidget.getItemY("cityinfo",i2) - offsetY;
            TipDialog.drawTextLine(city_line[i2], _drawX2+5, listY+_py2, 0, 0x339999);

            // The value gets the width from the label end to the button column. The last flag is
            // true when the value text is wider than that space.
            RollField.draw("rollcityinfo" + i2, city_line_val[i2], _drawX2+5+GraphicsFacade.stringWidth(city_line[i2]), _py2 +listY, TipDialog.layoutX + panelWidth - buttonWidth - 10 - (_drawX2+5 + GraphicsFacade.stringWidth(city_line[i2])+5) , GraphicsFacade.stringWidth(city_line_val[i2])>TipDialog.layoutX + panelWidth - buttonWidth - 10 - (_drawX2+5 + GraphicsFacade.stringWidth(city_line[i2])+5) ,  0xE7FF6A);
        }
        int _py2 = ListWidget.getItemY("cityinfo",city_line.length) - offsetY;
        String description = RecordTable.getDescription(cityId);
        String message = description == null ? TextRes.get(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null) : description;
        GraphicsFacade.setColor(0x32C859);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":" + message, _drawX2+5, _py2+listY, _drawX2+5, listY,  panelWidth-15, panelHeight-iconHeight-15);

        // This restores the clip saved before the list was drawn. The next block saves and
        // restores its own clip.
        GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        byte cursor = MenuManager.getCursor("cityinfo");

        clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(TipDialog.layoutX, listY, TipDialog.layoutWidth, panelHeight-iconHeight-15);
        String strs2[] = {
                "countryinfocheck",
                "kinginfocheck",
                "cityinfogarrison",
                "kinginfofiefcheck"
        };
        for (int i = 0; i < MenuManager.findFreeLine("cityinfo"); i++) {
            String strCurLn = MenuManager.getLine("cityinfo",i);
            for (int iStr = 0; iStr < strs2.length; iStr++) {
                if (strCurLn.equals(strs2[iStr])) MenuManager.drawLine("cityinfo", strs2[iStr], cursor==i, true);
            }
        }
        GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        for (int i = 0; i < MenuManager.findFreeLine("cityinfo"); i++) {
            boolean inScrollArea = false;
            String strCurLn = MenuManager.getLine("cityinfo",i);
            for (int iStr = 0; iStr < strs2.length; iStr++) {
                if (strCurLn.equals(strs2[iStr])) {
                    inScrollArea = true;
                    break;
                }
            }
            if (!inScrollArea) MenuManager.drawLine("cityinfo", strCurLn,cursor==i, true);
        }
    }

    /**
     * This lays out three equal bottom buttons: actionRect at the right, B at the left, and C
     * centred between them. At width 240 with layoutX 0, margin is 5 and the width is 50. That
     * gives actionRect x 185, B x 5 and C x (55 + 135) / 2 = 95, leaving a 40 px gap on each side
     * of C.
     */
    static void layoutButtons() {
        RoleManager.specialStyle = false;
        int _pw = margin * 2 + 40;
        int _ph = TipDialog.getFrameHeight(8);
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        buttonRectB = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        buttonRectC = new int[]{(TipDialog.layoutX + 5 + _pw + TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5 - _pw) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph, _pw, _ph};
        // Focus starts on action 0 whenever button B is not offered.
        if (requesting || levyState != 0 || gateClosed) {
            actionIndex = 0;
        } else {
            actionIndex = 1;
        }
        UiState.dragging = true;
    }

    static int processCityCommand() {
        // No collect-info request is made for the capital or while the gate is closed. A copperMax
        // of 0 is read as not yet loaded, so the request is sent on every call until a nonzero
        // maximum arrives.
        if(RecordTable.cityName(cityLevel).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null)) || gateClosed) {
        } else {
            if (copperMax == 0) {
                sendCityCountryCollectInfoRequest(cityId, cityName);
            }
        }
        // Timer state 0 accepts input. State 2 fires the focused action, the same as key bit 16.
        int i = TipDialog.checkTimer();
        boolean targetEntered = false;
        if (i == 0 ) {
            if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(1 << 18)) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // Button B answers a press or key bit 17 only while no request is pending and
            // levyState is 0.
            if (!requesting && levyState == 0) {
                if (ViewBridge.pressKey(1, buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3]) || ViewBridge.isKeyDown(1 << 17)) {
                    actionIndex = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.pressKey(1, buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3])) {
                actionIndex = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // With B offered, key bit 0 cycles focus 1→0→2→1 and key bit 1 cycles it the other
            // way. Without B, both keys toggle focus between 0 and 2.
            if (ViewBridge.isKeyDown(1)) {
                if (!requesting && levyState == 0) {
                          if (actionIndex == 1) {
                                actionIndex = 0;
                            } else {
                                if (actionIndex == 0) {
                                    actionIndex = 2;
                                } else if (actionIndex == 2) {
                                    actionIndex = 1;
                                }
                          }
                } else {
                    if (actionIndex == 2) {
                        actionIndex = 0;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 2;
                        }
                    }
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(1 << 1)) {
                if (!requesting && levyState == 0) {
                    if (actionIndex == 1) {
                        actionIndex = 2;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 1;
                        } else if (actionIndex == 2) {
                            actionIndex = 0;
                        }
                    }
                } else {
                    if (actionIndex == 2) {
                        actionIndex = 0;
                    } else {
                        if (actionIndex == 0) {
                            actionIndex = 2;
                        }
                    }
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(1 << 16)) {
                targetEntered = true;
                ViewBridge.resetInput();
            }
        }
        if (targetEntered|| i == 2) {
            // Action 0 clears gateClosed and returns to mode 0. Action 1 enters mode 11 and relays
            // out the buttons. Action 2 enters mode 13 and shows the levy explanation.
            if (actionIndex == 0) {
                gateClosed = false;
                CityMenu.cityMode = 0;
            } else if (actionIndex == 1) {
                CityMenu.cityMode = 11;
                layoutCityButtons();
            } else if (actionIndex == 2) {
                CityMenu.cityMode = 13;
                openInfoPanel(levyCommand);
            }
        }
        return -1;
    }

    /**
     * This also recomputes requesting from copperMax each frame. The input and layout code read
     * that flag, so it stays stale until the dialog has been drawn once.
     */
    static void drawLevyDialog() {
        UiState.drawCaptionCode((short) 2672);

        String hint1 = "", countryMess = "";
        if(RecordTable.cityName(cityLevel).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][]) null))) {
            hint1 = TextRes.get(252, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u6536", (String[][]) null);
        } else {
            if (gateClosed) {
                hint1 = TextRes.get(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][]) null);
            } else {
                if (copperMax == 0) {
                    requesting = true;
                } else {
                    requesting = false;
                }
                if (requesting) {
                    hint1 = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
                } else if (levyState == 1) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax + "\n";
                    countryMess += TextRes.get(261, "di_\u4e0d\u80fd\u5f81\u6536", (String[][]) null);
                } else if (levyState == 2) {
                    countryMess = TextRes.get(262, "re_\u5f81\u6536\u5df2\u6ee1", new String[][] { new String[]{ "\u6570\u91cf", "" + levyLimit } });
                } else if (levyState == 3) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax + "\n";
                    countryMess += TextRes.get(263, "di_\u6ca1\u6709\u8d44\u6e90", (String[][]) null);
                } else if (levyState == 0) {
                    countryMess = TextRes.get(260, "di_\u8d44\u6e90\u7d2f\u79ef", (String[][]) null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ": " + copperCur + "/" + copperMax + "\n"
                            + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ": " + grainCur + "/" + grainMax
                            + "\n\u4eca\u65e5\u5f81\u6536\u6b21\u6570" + levyCountToday + "/" + levyLimit + "\n" + TextRes.get(265, "di_\u662f\u5426\u5f81\u6536", (String[][]) null);
                }
            }
        }
        int _px = TipDialog.layoutX + 5;
        int _py = TipDialog.layoutY + 10;
        // The panel starts below image 2933. Its height stops a font height plus 20 px above the
        // layout bottom, which leaves room for the button row.
        int _panelY = ResHub.getImageHeight(2933, 0) + _py;
        int _ph = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - _panelY;
        TipDialog.drawPanel9(5, _px, _panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, _ph);

        TipDialog.drawOutlinedAreaText(hint1 + countryMess, _px + 5, _panelY + 5, _px + 5, _panelY + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, _ph - 15, UiState.palette[0], 0);

        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0 );

        // B is drawn only when no request is pending, levyState is 0 and the gate is open.
        if (!requesting && levyState == 0) {
            if (!gateClosed) {
                TipDialog.drawCenteredIcon(buttonRectB[0], buttonRectB[1], 8, buttonRectB[2], 2570, actionIndex == 1);
            }
        }
        TipDialog.drawCenteredIcon(buttonRectC[0], buttonRectC[1], 8, buttonRectC[2], 2659, actionIndex == 2);
    }

    /**
     * The action button is lifted by layoutHeight / 8 above the bottom row. Focus resets to it,
     * and the country collect is sent at once.
     */
    static void layoutCityButtons() {
        int _pw = margin * 2 + 40;
        int _ph = TipDialog.getFrameHeight(8);
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - _pw - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - _ph - TipDialog.layoutHeight / 4 / 2, _pw, _ph};
        actionIndex= 0;
        sendCityCountryCollect(cityId, cityName);
        UiState.dragging = true;
    }
}
