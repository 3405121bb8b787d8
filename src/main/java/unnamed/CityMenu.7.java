package unnamed;
import valneRen.game.RoleManager;

public class CityMenu {

    static int announceFlag;
    public static short[] cityAttrs;
    public static short[] cityPopCounts;
    public static byte fixKind;

    public static byte clickCount;
    public static byte cityIndex;

    static short[] fixButtonA;
    static short[] fixButtonB;

    static byte detectStage;
    static final byte MODE_NORMAL = 0;

    static final byte MODE_SELECT = 1;

    static byte actionType;
    static long cityId;
    static byte cityKind;
    static int menuPosition;
    static final byte stateTwo = 2;

    static final byte stateThree = 3;

    static long cityIdA;
    static int[] cityIds;
    static int[] cityLevels;
    static int battleTimer;

    static String cityName;
    static byte cityLevel;
    static short cityPosX;
    static short cityHeight;
    static String cityTitle;
    static String allianceName;
    static long cityId2;

    static String cityName2;

    static String cityLord;

    static int cityRank;

    static byte detectFlag;
    static byte pendingAction;

    static byte choiceKind;

    static byte comfiefMode;
    static int lastKeyCode;

    static int panelWidth;
    public static long cityId3;

    static byte cityLevel2;

    static String cityName3;

    static String cityLabel;

    static String cityLabel2;


    static byte captureMode;
    static long lastRefreshTime;

    public static int cityMode;

    static int cityScore;

    static int panelHeight;

    static boolean hideCollect;
    public static long cityId4;

    public static String cityDescription;

    public static String cityOwner2;

    public static int baseX;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales with screen width: 240 pixels gives 5 and 480 gives 10. This is computed once at
     * class load, like the other sizes here, so later display changes are not picked up.
     */
    static int margin = screenWidth * 5 / 240;

    static int pageIndex = 0;

    static int lineHeight = GraphicsFacade.getFontHeight();

    static int buttonHeight = TipDialog.getFrameHeight(8);

    /**
     * With margin 5 this gives 50. drawComfiefButtons computes the same value locally for
     * right-aligning a button.
     */
    static int buttonWidth = margin * 2 + 40;

    public static int STATE_IDLE = 0;




    static int STATE_DEF_INFO = 2;

    static int STATE_DONE = 4;

    public static boolean finished = false;

    static int MODE_INFO = 0;

    static int MODE_CITY = 2;

    static int pageAnnounce = 4;

    static int stateWait = 6;

    static int MODE_GARRISON = 8;

    static int MODE_ANNOUNCE_VIEW = 9;

    static int MODE_ROLE = 10;

    static int MODE_ANNOUNCE_EDIT = 14;

    static int MODE_ITEMLIST = 15;

    static String repairWallKey = "repairwall";

    static int dialogY = GraphicsFacade.getFontHeight() + 10;

    public static byte MAX_ALPHA = 100;

    /**
     * MAX_ALPHA is used here as a sub-screen selector. It starts at 100, which none of these
     * branches handle, so nothing runs until it is set. The value sets here must stay the same as
     * in updateCityView, or input and drawing will disagree.
     */
    public static int processCityInput() {
        if (MAX_ALPHA == 99 || MAX_ALPHA == 98 || MAX_ALPHA == 97 || MAX_ALPHA == 95 || MAX_ALPHA == 94 || MAX_ALPHA == 96 || MAX_ALPHA == 93) {
            return runDetailScreen();
        } else {
            if (MAX_ALPHA == 88) {
                return checkLinkStatus();
            } else {
                if (MAX_ALPHA == 75) {
                    int pick = TipDialog.pollTimeout();
                    if (pick == 1) {
                        // Switching to 94 sends later frames to the detail screen. panelMode and
                        // cityDetailActive are set before openHomePanel is called.
                        MAX_ALPHA = 94;
                        RoleManager.panelMode = 80;
                        RoleManager.cityDetailActive = true;
                        openHomePanel();
                    } else if (pick == 0) {
                        TipDialog.showWaiting(TextRes.get(226, "di_\u8054\u7f51\u8ba9\u8d24", (String[][]) null));
                        // Choice 0 sends the yield request and returns baseX to idle. Any other
                        // poll value keeps the prompt open.
                        sendCityYield(cityId4, cityDescription, 0L, RoleManager.cityNameInput[0]);
                        baseX = STATE_IDLE;
                    }
                } else {
                    if (MAX_ALPHA == 73) {
                        int state = UiState.pollConfirmInput();
                        // Prompt states 0 and 1 both end the prompt and return -1. Any other state
                        // is passed back to the caller unchanged.
                        if (state == 0) {
                            baseX = STATE_IDLE;
                            return -1;
                        } else if (state == 1) {
                            baseX = STATE_IDLE;
                            return -1;
                        }
                        return state;
                    }

                }
            }
        }
        return -1;
    }

    public static void updateCityView() {
        if (MAX_ALPHA == 99 || MAX_ALPHA == 98 || MAX_ALPHA == 97 || MAX_ALPHA == 95 || MAX_ALPHA == 94 || MAX_ALPHA == 96 || MAX_ALPHA == 93) {
            drawDetailScreen();
        } else {
            if (MAX_ALPHA == 88) {
                closeCityPanel();
            } else {
                if (MAX_ALPHA == 75) {
                    TipDialog.drawTipBox();
                } else if (MAX_ALPHA == 73) {
                    UiState.drawPrompt();
                }

            }
        }


    }

    static void showPromptMessage() {
        // Values 0 to 6 each show their own notice; any other value shows nothing.
        if (lastKeyCode == 0) {
            TipDialog.showPrompt(TextRes.get(227, "di_\u63d0\u793a\u65e0\u6cd5\u9a71\u9010", (String[][]) null), 1);
        } else if (lastKeyCode == 1) {
            TipDialog.showPrompt(TextRes.get(228, "di_\u63d0\u793a\u63d0\u5347\u5929\u8d4b", (String[][]) null), 1);
        } else if (lastKeyCode == 2) {
            TipDialog.showPrompt(TextRes.get(229, "di_\u63d0\u793a\u8c03\u6574\u7a0e\u7387", (String[][]) null), 1);
        } else if (lastKeyCode == 3) {
            TipDialog.showPrompt(TextRes.get(230, "di_\u63d0\u793a\u9a7b\u9632\u7ba1\u7406", (String[][]) null), 1);
        } else if (lastKeyCode == 4) {
            TipDialog.showPrompt(TextRes.get(231, "di_\u63d0\u793a\u7f16\u8f91\u516c\u544a", (String[][]) null), 1);
        } else if (lastKeyCode == 5) {
            TipDialog.showPrompt(TextRes.get(232, "di_\u63d0\u793a\u57ce\u4e3b\u8ba9\u8d24", (String[][]) null), 1);
        } else if (lastKeyCode == 6) {
            TipDialog.showPrompt(TextRes.get(233, "di_\u63d0\u793a\u57ce\u4e3b\u5f81\u6536", (String[][]) null), 1);
        }
    }

    static int checkLinkStatus() {
        int pick = TipDialog.pollTimeout();
        // Returns 0 once either choice is made and -1 while the tip is still pending.
        if (pick == 1 || pick == 0) {
            return 0;
        }
        return -1;
    }

    static void closeCityPanel() {
        TipDialog.drawTipBox();
    }

    static void openCityPanel() {
        RoleManager.initCityPanel();
        // The panel and mode are set up before the request is sent, so the reply finds them ready.
        setMode(0);
        TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        sendCityFiefList(cityId4, null, 1);
    }

    static int runDetailScreen() {
        return RoleManager.runCityDetail();
    }

    static void drawDetailScreen() {
        RoleManager.drawCityDetail();
    }

    static void initTalentScreen() {
        RoleManager.initTalent();
    }

    static void showTaxDialog() {
        RoleManager.initCityPanel();
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            // The bounds 5 and 30 passed here also appear in the literal "5%-30%" text, so change
            // both together. Build type "005" puts the text on one line with spaces, while other
            // builds break it across lines.
            CountryPanel.openAdjustPanel(5L, 30L, TextRes.get(234, "di_\u7a0e\u7387\u8303\u56f4", (String[][]) null) + "   5%-30%\n" + TextRes.get(235, "di_\u5f53\u524d\u7a0e\u7387", (String[][]) null) + "   " + RecordTable.getQualityA(cityId4) + "%\n" + TextRes.get(236, "di_\u7a0e\u7387\u6ce8\u610f", (String[][]) null), TextRes.get(2184, "di_\u65b0\u7a0e\u7387", (String[][]) null));
        } else {
            CountryPanel.openAdjustPanel(5L, 30L, TextRes.get(234, "di_\u7a0e\u7387\u8303\u56f4", (String[][]) null) + "\n 5%-30%\n" + TextRes.get(235, "di_\u5f53\u524d\u7a0e\u7387", (String[][]) null) + "\n " + RecordTable.getQualityA(cityId4) + "%\n" + TextRes.get(236, "di_\u7a0e\u7387\u6ce8\u610f", (String[][]) null), TextRes.get(2184, "di_\u65b0\u7a0e\u7387", (String[][]) null));
        }
    }

    static void openHomePanel() {
        RoleManager.initCityPanel();
        RoleManager.initHomeDown();
    }

//开始城市_联网_数据请求
    static void loadCityData() {
        RoleManager.initCityPanel();
        TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        setSelectedCity2(0);
        sendCityGarrisonList(cityId4, cityDescription, 0);
    }

    static void clearPending() {
    }

    static int getNoResult() {
        return -1;
    }

    static void noopDraw() {
    }



    /**
     * Sub-state machine for the fief action panel, keyed by battleTimer. 0 is the button menu, 1
     * waits on the detect-cost prompt, 2 ticks a running fight, 3 is the fief picker and 4 is the
     * info popup. It returns 0 only when "comfief_return" is chosen; every other path returns -1,
     * so the caller stays in this mode.
     */
    static int updateComfiefAction() {
        if (battleTimer == 0) {
            String command = readComfiefCommand();
            // These tags must match, in order, the names in drawComfiefButtons and the swap in
            // refreshComfiefMode. A command string that matches none of them falls through and
            // nothing happens.
            String[] names = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
            if (command == null) {
                return -1;
            }
            if (command.equals(names[0])) {
                // While detectFlag is 1, detect only shows a notice and the picker is not opened.
                if (detectFlag == 1) {
                    TipDialog.showConfirm(TextRes.get(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][]) null));
                } else {
                    FiefPanel.initMode(0, 0);
                    UiState.dragging = true;
                    // captureMode decides what state 3 does with the picked fief. 0 asks for the
                    // detect cost, while 1 and 2 start a fight with type 1 or 6.
                    captureMode = 0;
                    battleTimer = 3;
                }
            } else if (command.equals(names[1])) {
                if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
                    ExpeditionPanel.resetSelection();
                }
                ExpeditionPanel.startRecordFight(null, 1, cityId2, cityName2);
                battleTimer = 2;
            } else if (command.equals(names[2])) {
                setSelectedCity(4);
                ExpeditionPanel.selectTimed(2, cityId2, 0);
                TipDialog.showWaiting(TextRes.get(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][]) null));
            } else if (command.equals(names[3])) {
                if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
                    ExpeditionPanel.resetSelection();
                }
                ExpeditionPanel.startRecordFight(null, 6, cityId2, cityName2);
                battleTimer = 2;
            } else {
                if (command.equals(names[4])) {
                    return 0;
                }

                if (command.equals(names[5])) {
                    MilitaryScreen.enter();
                    GameFlow.setState(32);
                }
            }
        } else if (battleTimer == 1) {
            int pick = TipDialog.pollTimeout();
            if (pick == 0) {
                TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                battleTimer = 0;
                ExpeditionPanel.sendReqDetect(lastRefreshTime, 1, cityId2);
                drawComfiefButtons();
            } else if (pick == 1) {
                battleTimer = 0;
                drawComfiefButtons();
            }
        } else if (battleTimer == 2) {
            int result = ExpeditionPanel.tickState();
            if (result == 0 || result == -100) {
                battleTimer = 0;
                drawComfiefButtons();
            }
        } else if (battleTimer == 3) {
            int pollResult = FiefPanel.handleItemListInput();
            if (pollResult == 0) {
                battleTimer = 0;
                drawComfiefButtons();
            } else if (pollResult == 1) {
                // The picked entry id is kept in lastRefreshTime, because state 1 sends the detect
                // request with it after the cost prompt is answered.
                lastRefreshTime = FiefPanel.entryIds[FiefPanel.cityIndex];

                if (captureMode == 0) {
                    ExpeditionPanel.sendReqDetectConsume(lastRefreshTime, 1, cityId2, cityName2);
                    battleTimer = 1;
                    TipDialog.showWaiting(TextRes.get(240, "di_\u8054\u7f51\u4fa6\u67e5\u6d88\u8017", (String[][]) null));
                } else if (captureMode == 1) {
                    FiefPanel.setFief(lastRefreshTime);
                    ExpeditionPanel.scheduleTick(lastRefreshTime);
                    ExpeditionPanel.startRecordFight(null, 1, cityId2, cityName2);
                    battleTimer = 2;
                } else if (captureMode == 2) {
                    FiefPanel.setFief(lastRefreshTime);
                    ExpeditionPanel.scheduleTick(lastRefreshTime);
                    ExpeditionPanel.startRecordFight(null, 6, cityId2, cityName2);
                    battleTimer = 2;
                }
            }
        } else if (battleTimer == 4) {
            int result = RoleManager.pollInfoSelection();
            // Result 1 sends the request but stays in state 4. Only result 0 returns to the button
            // menu.
            if (result == 1) {
                ExpeditionPanel.selectTimed(2, cityId2, 1);
                TipDialog.showWaiting(TextRes.get(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][]) null));
            } else if (result == 0) {
                battleTimer = 0;
            }
        }

        return -1;
    }

    static void drawComfiefAction() {
        if (battleTimer == 0) {
            drawCityInfo2();
        } else if (battleTimer == 1) {
            TipDialog.drawTipBox();
        } else if (battleTimer == 2) {
            ExpeditionPanel.drawCountry();
        } else if (battleTimer == 3) {
            FiefPanel.drawItemList2();
        } else if (battleTimer == 4) {
            RoleManager.drawPopup();
        }
    }

    static void drawComfiefButtons() {
        int cellW = TipDialog.getFrameHeight(8);
        int wide = margin * 2 + 40;
        panelWidth = TipDialog.layoutWidth - 10;
        // Leaves room for the button row (cellW) plus a 15-pixel border below the panel.
        panelHeight = TipDialog.layoutBottom - cellW - 15;
        String[] names = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
        short[] iconIds = {2623, 2611, 2614, 2544, 2547, -1};
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
        // The list is dropped and rebuilt each time a sub-state returns to state 0. Without this
        // the lines would pile up twice over.
        MenuManager.removeList("comfief", true);

        // All six items are created, but only the lines added below are placed. Item 5
        // ("comfief_detecting") has icon -1 and takes the place of "comfief_detect" while the
        // status type is 7.
        for (int i = 0; i < names.length; ++i) {
            TextItemStore.addIconItem(names[i], 8, iconIds[i], iconIds[i], TextRes.get(242, "di_\u6309\u94ae\u4fa6\u67e5\u4e2d", (String[][]) null), buttonWidth);
        }

        MenuManager.addList("comfief");
        // Type 7 selects the "detecting" button in place of "detect".
        comfiefMode = (byte) WorldDataStore.getTypeById(1, cityId2);
        int gap;
        if (GameData.getRoleOf(allianceName) == 1) {
            if (RecordTable.findByName(cityName) >= 0) {
                if (RecordTable.indexOf(cityId2) >= 0) {
                    // Two-button layout: garrison sits at the left edge and return is
                    // right-aligned to the panel edge. The cursor is left where it was, unlike the
                    // four-button layouts, which move it to index 1.
                    MenuManager.addPositionedLine("comfief", names[3], x, y);
                    MenuManager.addPositionedLine("comfief", names[4], panelWidth + x - wide, y);
                } else {
                    // Spreads four buttons over layoutWidth - 10 with three equal gaps. For
                    // example, with layoutWidth 240 and buttonWidth 50, gap = (230 - 200) / 3 =
                    // 10, which puts the buttons at x, x+60, x+120 and x+180. A narrow layout
                    // gives a negative gap, and the buttons then overlap.
                    gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
                    MenuManager.addPositionedLine("comfief", names[3], x, y);
                    MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
                    MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
                    MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
                    MenuManager.setCursor("comfief", 1);
                }
            } else {
                gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
                if (comfiefMode == 7) {
                    MenuManager.addPositionedLine("comfief", names[5], x, y);
                } else {
                    MenuManager.addPositionedLine("comfief", names[0], x, y);
                }

                MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
                MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
                MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
                MenuManager.setCursor("comfief", 1);
            }
        } else if (GameData.getRoleOf(allianceName) == 3) {
            gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            if (comfiefMode == 7) {
                MenuManager.addPositionedLine("comfief", names[5], x, y);
            } else {
                MenuManager.addPositionedLine("comfief", names[0], x, y);
            }

            MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
            MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
            MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
            MenuManager.setCursor("comfief", 1);
        } else {
            gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            if (comfiefMode == 7) {
                MenuManager.addPositionedLine("comfief", names[5], x, y);
            } else {
                MenuManager.addPositionedLine("comfief", names[0], x, y);
            }

            MenuManager.addPositionedLine("comfief", names[1], x + gap + buttonWidth, y);
            MenuManager.addPositionedLine("comfief", names[2], (buttonWidth + gap) * 2 + x, y);
            MenuManager.addPositionedLine("comfief", names[4], (gap + buttonWidth) * 3 + x, y);
            MenuManager.setCursor("comfief", 1);
        }
    }

    /**
     * Runs on every poll so the first button follows the fief's status type. The line is only
     * replaced when the type changes, so an unchanged type costs no list edit.
     */
    public static void refreshComfiefMode() {
        byte mode = (byte) WorldDataStore.getTypeById(1, cityId2);
        if (mode != comfiefMode) {
            comfiefMode = mode;
            if (comfiefMode == 7) {
                MenuManager.replaceLine("comfief", "comfief_detect", "comfief_detecting");
            } else {
                MenuManager.replaceLine("comfief", "comfief_detecting", "comfief_detect");
            }
        }

    }

    static String readComfiefCommand() {
        refreshComfiefMode();
        // These two keys jump the cursor to the first line or to the last used line (findFreeLine
        // - 1). The input is reset so the same key press is not handled twice.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("comfief", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("comfief", MenuManager.findFreeLine("comfief") - 1);
            ViewBridge.resetInput();
        }

        String tag = MenuManager.pollLine("comfief", 3);
        // Only tags ending in "2" count as a chosen command; that last character is stripped, so
        // "comfief_detect2" returns "comfief_detect". Any other tag returns null. pollLine must
        // never return null here, because endsWith is called on it directly.
        return tag.endsWith("2") ? tag.substring(0, tag.length() - 1) : null;
    }

    static void drawCityInfo2() {
        UiState.drawCaptionCode((short) 2787);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
        int labelX = x + 5;
        int labelY = y + 5;
        MenuManager.drawList("comfief", true, false);
        // Takes the first character of the level's city name, so an empty name would throw here.
        String region = RecordTable.cityName(cityLevel).substring(0, 1);
        String normal = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
        String status = choiceKind == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null) : (choiceKind == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normal);
        // labels and values are read pairwise by index and must keep the same length and order.
        // Index 0 has an empty label, because values[0] is drawn alone as a heading in its own
        // colour.
        String[] labels = {"", TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":", TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":", TextRes.get(246, "di_\u6240\u5728", (String[][]) null) + ":", TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":"};
        // The alliance suffix is left out when allianceName equals the fixed literal compared
        // here.
        String[] values = {cityName2, TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + pendingAction}}), status, cityTitle + (allianceName.equals("\u672a\u77e5") ? "" : "(" + allianceName + ")"), cityName + "(" + region + " " + cityPosX + "," + cityHeight + ")", cityLord + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + cityRank}}) + ")"};
        TipDialog.drawTextLine(values[0], labelX, labelY, 0, 15204202);

        for (int i = 1; i < labels.length; ++i) {
            TipDialog.drawTextLine(labels[i], labelX, lineHeight * i + labelY, 0, 6280918);
            TipDialog.drawTextLine(values[i], GraphicsFacade.stringWidth(labels[i]) + labelX, lineHeight * i + labelY, 0, 16383799);
        }

    }

    static int getCityScore() {
        return cityScore;
    }

    static void reopenCityMenu() {
        resetCityInfo();
    }

    /**
     * Per-frame input handler keyed by cityMode. -1 means stay open and 0 means close the city
     * menu. Modes 9 to 13 return the sub-handler's result as is, so that handler decides when the
     * menu closes.
     */
    static int updateCityMode() {
        if (finished) {
            TipDialog.enableGlass();
        }

        // A showing tip box takes priority over every mode. The tip is cleared only when the poll
        // returns 0.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
        } else if (cityMode == 2) {
            int result = ExpeditionPanel.tickState();
            if (result == 0 || result == -100) {
                reopenCityMenu();
            }
        } else if (cityMode == 0) {
            return processCityCommand();
        } else if (cityMode == 16) {
            // Mode 16 closes the whole menu on -100, while mode 19 handles the same input but goes
            // back to mode 0. Collecting in mode 19 also calls setSelectedCity(1) first, which
            // mode 16 does not.
            int result = ExpeditionPanel.handleAttackInfoInput();
            if (result == -100) {
                return 0;
            }

            if (result == 0) {
                ExpeditionPanel.startRecordFightWithName(null, 0, cityId3, cityName3, cityLabel);
                cityMode = 2;
            } else if (result == 1) {
                cityMode = 3;
                TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId3, cityName3);
            } else if (result == 2) {
                if (hideCollect) {
                    MilitaryScreen.submitAction(cityId3, 3);
                } else {
                    ExpeditionPanel.selectTimed(1, cityId3, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                }
            }
        } else if (cityMode == 3) {
            int pick = TipDialog.pollTimeout();
            // Both answers reopen the menu; only 0 sends the detect request first.
            if (pick == 0) {
                TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                ExpeditionPanel.sendReqDetect(ExpeditionPanel.expedTimeKeyLong, 0, cityId3);
                reopenCityMenu();
            } else if (pick == 1) {
                reopenCityMenu();
            }
        } else if (cityMode == 5) {
            if (AllianceScreen.processKingAction() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else if (cityMode == 6) {
            if (resolveMode() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else if (cityMode == 7) {
            int pollResult = FiefPanel.handleItemListInput();
            if (pollResult == 0) {
                cityMode = 0;
                refreshCityInfo();
            } else if (pollResult == 1) {
                // The picked slot's event fields are copied into the city basics before mode 8
                // draws the fief action panel from them.
                cityMode = 8;
                int slot = FiefPanel.cityIndex;
                setCityBasics(ExpeditionPanel.eventName, cityLevel2, ExpeditionPanel.eventStartA, ExpeditionPanel.eventStartB, ExpeditionPanel.eventText, cityLabel2, ExpeditionPanel.eventNames[slot], ExpeditionPanel.eventDescs[slot], ExpeditionPanel.eventTypes[slot], ExpeditionPanel.eventFlagArr[slot], ExpeditionPanel.eventIds[slot], ExpeditionPanel.eventLevels[slot], ExpeditionPanel.eventFlags[slot]);
            }
        } else if (cityMode == 8) {
            if (updateComfiefAction() == 0) {
                cityMode = 0;
                refreshCityInfo();
            }
        } else {
            if (cityMode == 9) {
                return runDetailScreen();
            }

            if (cityMode == 10) {
                return handleButtonInput();
            }

            if (cityMode == 11) {
                return handleSelectInput();
            }

            if (cityMode == 12) {
                return runStateMachine();
            }

            if (cityMode == 13) {
                return handleAnnounceInput();
            }

            if (cityMode == 14) {
                if (runRepairFlow() == 0) {
                    cityMode = 0;
                    refreshCityInfo();
                }
            } else if (cityMode == 17) {
                int result = CountryPanel.updateCountryChangeFlow();
                if (result == 0) {
                    cityMode = 0;
                    refreshCityInfo();
                } else if (result == 1) {
                    return 0;
                }
            } else if (cityMode == 19) {
                int result = ExpeditionPanel.handleAttackInfoInput();
                if (result == -100) {
                    cityMode = 0;
                } else if (result == 0) {
                    ExpeditionPanel.startRecordFightWithName(null, 0, cityId3, cityName3, cityLabel);
                    cityMode = 2;
                } else if (result == 1) {
                    cityMode = 3;
                    TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                    ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 0, cityId3, cityName3);
                } else if (result == 2) {
                    if (hideCollect) {
                        MilitaryScreen.submitAction(cityId3, 3);
                    } else {
                        setSelectedCity(1);
                        ExpeditionPanel.selectTimed(1, cityId3, 0);
                        TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                    }
                }
            } else if (cityMode == 20) {
                int i2 = RoleManager.pollInfoSelection();
                if (i2 == 1) {
                    ExpeditionPanel.selectTimed(1, cityId3, 1);
                    TipDialog.showWaiting(TextRes.get(248, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf1", (String[][]) null));
                } else if (i2 == 0) {
                    cityMode = 0;
                }
            } else if (cityMode == 21) {
                int choice = UiState.pollStateList();
                if (choice == 0) {
                    cityMode = 0;
                } else if (choice == 1) {
                    TipDialog.showConfirm("0");
                } else if (choice == 2) {
                    TipDialog.showConfirm("1");
                }
            } else if (cityMode == 22) {
                int pollResult = TipDialog.pollTimeout();
                if (pollResult == 0) {
                    // Uses the first element of the city's registry record as the argument.
                    CityScene.applyMode(-1, CityData.getCityIdsOf(cityId3)[0]);
                } else if (pollResult == 1) {
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Mirrors updateCityMode's dispatch; a mode added to one needs a matching branch in the other.
     */
    static void drawCityMode() {
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        } else if (cityMode == 2) {
            ExpeditionPanel.drawCountry();
        } else if (cityMode == 0) {
            drawCityInfo();
        } else if (cityMode == 16) {
            ExpeditionPanel.drawAttackInfo();
        } else if (cityMode == 3) {
            TipDialog.drawTipBox();
        } else if (cityMode == 5) {
            AllianceScreen.renderKingState();
        } else if (cityMode == 6) {
            pollAction();
        } else if (cityMode == 7) {
            FiefPanel.drawItemList2();
        } else if (cityMode == 8) {
            drawComfiefAction();
        } else if (cityMode == 9) {
            drawDetailScreen();
        } else if (cityMode == 10) {
            drawLevyDialog();
        } else if (cityMode == 11) {
            drawWaitPanel();
        } else if (cityMode == 12) {
            dispatchScreen();
        } else if (cityMode == 13) {
            drawAnnounce();
        } else if (cityMode == 14) {
            drawRepairStep();
        } else if (cityMode == 17) {
            CountryPanel.drawCountryChangeFlow();
        } else if (cityMode == 19) {
            ExpeditionPanel.drawAttackInfo();
        } else if (cityMode == 20) {
            RoleManager.drawPopup();
        } else if (cityMode == 21) {
            // Mode 21 draws the city info under the state frame, so the list appears as an
            // overlay.
            drawCityInfo();
            UiState.drawStateFrame();
        } else if (cityMode == 22) {
            TipDialog.drawTipBox();
        }

    }

}
