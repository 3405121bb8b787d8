package unnamed;
import valneRen.game.RoleManager;

public class ExpeditionPanel {
    static byte adjustState;
    static byte[] extractCounts;
    static int phase;
    static int errorCode;
    static final int MODE_IDLE = 0;
    static final int MODE_ACTIVE = 1;
    static final int LIST_LIMIT = 10;
    static long[] armyIds;
    static long armyId;
    static short[] slotCoords;
    static int selectedIndex;
    static int mainCode;
    static int attackMode;
    static int adjustCount;
    public static byte expedStatusByte;
    static final String DETAIL_KEY = "detail";
    static int dialogPending;
    static int armyState;
    static int[] leftButtonRect;
    static int[] bottomPanelRect;
    static short[] detailRect;
    static final String ARMY_KEY = "army";
    static int armyIndex;
    static int batchMode;
    static byte adjustState2;
    static byte accelLevel;
    static int adjustStep;
    public static byte popupType;
    static long recallFiefId;
    static int comfiefState;
    public static final int MAX_SWEEP = 40;
    static int panelWidth;
    static int currentIndex;
    static int panelHeight;
    static int pendingAction3;
    static byte actionType;
    static int cooldown;
    static short[] slotRect1;
    static short[] slotRect2;
    static short[] slotRect4;
    static short[] slotRect3;
    static long detailArmy;
    static int detailTarget;
    static long detailScore;
    static int recallMode;
    static int accountType;
    static String[] labels;
    public static byte collectedFlag;
    static int expedPending;
    static int pendingResult;
    static int attackRound;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Static initializers run top to bottom, so this reads screenWidth after it is set; moving it
     * above screenWidth would compute 0. buttonWidth and the row heights below depend on it the
     * same way. Example: width 240 gives 5, width 320 gives 1600/240 = 6 after integer division.
     */
    static int unitSize = ExpeditionPanel.screenWidth * 5 / 240;
    static int rowHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = unitSize * 2 + 40;
    static int rowHeightB = unitSize * 2 + 60;
    static int rowHeightC = unitSize * 2 + 80;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static long expedTimeKeyLong = -1L;
    public static int cityCursor = -1;
    static short[] ROW_ICONS = {2969, 2970, 2971, 2972, 2973, 2974};
    public static String message = "";
    static long listAccumulator = 0;
    static final short[][] PANEL_RECTS = {{2379, 2378}, {2383, 2382}, {3276, 3275}};

    // Returns 1 when the right soft key confirms, -1 while the adjust list stays open
    static int handleAdjust() {
        int defaultMode = 3;
        int result = 0;
        if(ExpeditionPanel.adjustState2==0 && ExpeditionPanel.adjustStep==1 && MenuManager.getCursor("adjust")==1 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
            result = 1;
        } else {
            if(ExpeditionPanel.adjustState2==0 && ExpeditionPanel.adjustStep==1 && MenuManager.getCursor("adjust")==0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                ExpeditionPanel.adjustStep = 0;
                ViewBridge.resetInput();
            }

            // This key always pulls focus to the menu row with its first entry selected, whatever
            // had focus before.
            if(ViewBridge.isKeyDown(131072)) {
                ExpeditionPanel.adjustState2 = 0;
                ExpeditionPanel.adjustStep = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("adjust", 0);
                ViewBridge.resetInput();
            }

            // The menu row and the list get opposite input modes, 3 for whichever has focus and 2
            // for the other. This keeps a single key press from acting on both.
            String state = MenuManager.pollLine("adjust", ExpeditionPanel.adjustState2==0&&ExpeditionPanel.adjustStep==1?3:2);
            // A polled line ending in "2" means the entry was activated. Ending in "1" means the
            // menu was closed, and the method then returns 0 rather than -1.
            if(state.endsWith("2")) {
                enterAttackMode2();
            } else if(state.endsWith("1")) {
                ExpeditionPanel.adjustState2 = 0;
                ExpeditionPanel.adjustStep = 1;
                return result;
            }

            // Rebuild the list rows when the army group changed size
            if(ExpeditionPanel.armyIds.length!=WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)).length) {
                ExpeditionPanel.armyIds = WorldDataStore.getGroupKeys(WorldDataStore.indexOfKey(ExpeditionPanel.armyId));
                // Each row fits three text lines with a floor of 60 pixels. A line height of 16
                // gives 48, raised to 60; a line height of 24 gives 72.
                int itemHeight = ExpeditionPanel.lineHeight * 3;
                if(itemHeight<60) {
                    itemHeight = 60;
                }

                ListWidget.clearRows("adjust");

                for(int idx=0; idx<ExpeditionPanel.armyIds.length; ++idx) {
                    ListWidget.addRow("adjust", itemHeight);
                }
            }

            // adjustStep 0 with adjustState2 0 means the list has focus. Any other combination
            // leaves the list passive.
            int pos = ListWidget.update("adjust", ExpeditionPanel.adjustState2!=0||ExpeditionPanel.adjustStep!=0?2:defaultMode);
            // An empty list cannot hold focus, so focus drops straight to the menu row.
            if(ExpeditionPanel.adjustStep==0 && ListWidget.getCount("adjust")<=0 && ExpeditionPanel.adjustState2==0) {
                ExpeditionPanel.adjustStep = 1;
            } else {
                // Results of 10000 and above mean the row was activated. Results of -100 and below
                // mean the list was left, and focus returns to it unselected.
                if(pos>=10000) {
                    enterAttackMode2();
                    return result;
                }

                if(pos<=-100) {
                    ExpeditionPanel.adjustState2 = 0;
                    ExpeditionPanel.adjustStep = 0;
                    return result;
                }

                // Moving one past the last row hands focus to the menu row below.
                if(pos==ListWidget.getCount("adjust")) {
                    ExpeditionPanel.adjustStep = 1;
                }
            }

            result = -1;
        }

        return result;
    }

    static void enterAttackMode2() {
        // Only accelLevel values 0, 1 and 3 open a popup. Any other value just shows the notice
        // and leaves the state unchanged.
        if(ExpeditionPanel.accelLevel!=1 && ExpeditionPanel.accelLevel!=0 && ExpeditionPanel.accelLevel!=3) {
            TipDialog.showConfirm(TextRes.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][])null) + TextRes.get(2192, "di_\u6b63\u653e", (String[][])null));
        } else if(ExpeditionPanel.adjustStep==0) {
            if(ExpeditionPanel.accelLevel==1) {
                ExpeditionPanel.openArmyPopMenu(1);
                ExpeditionPanel.errorCode = 12;
            } else if(ExpeditionPanel.accelLevel==0 || ExpeditionPanel.accelLevel==3) {
                ExpeditionPanel.openArmyPopMenu(0);
                ExpeditionPanel.errorCode = 12;
            }
        } else if(ExpeditionPanel.adjustStep==1) {
            // With the menu row focused, entry 0 asks for a whole-army recall and entry 1 opens
            // the army-wide popup (type 3).
            byte flag = MenuManager.getCursor("adjust");
            if(flag==0) {
                ExpeditionPanel.errorCode = 5;
                ExpeditionPanel.showRecallHint();
            } else if(flag==1) {
                ExpeditionPanel.openArmyPopMenu(3);
                ExpeditionPanel.errorCode = 12;
            }
        }
    }

    static void drawAdjustList() {
        short left = ListWidget.getBounds("adjust")[0];
        short top = ListWidget.getBounds("adjust")[1];
        short width = ListWidget.getBounds("adjust")[2];
        short height = ListWidget.getBounds("adjust")[3];
        if(ListWidget.getCount("adjust")<=0) {
            TipDialog.drawPanel9(5, left, top, width, height);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("adjust", left + width, top, height);
            // The total content height is split evenly and 3 pixels are left between rows. For
            // example, 180 over 3 items gives 57. The division is safe because this branch needs
            // at least one item.
            int rowH = ListWidget.getBounds("adjust")[5]/ListWidget.getCount("adjust") - 3;
            short scroll = ListWidget.getBounds("adjust")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            // The clip starts 3 pixels above the list so the highlight frame, drawn 3 pixels above
            // the row, is not cut off. The caller's clip is restored after the loop.
            GraphicsFacade.fillRect(left, top - 3, width, height);

            for(int i=0; i<ListWidget.getCount("adjust"); ++i) {
                int rowPos = ListWidget.getItemY("adjust", i);
                // Only rows that overlap the visible window after scrolling are drawn.
                if(rowPos + rowH - scroll > 0 && rowPos - scroll <= height) {
                    // The highlight shows only while the list itself has focus.
                    int selected = ListWidget.getSelected("adjust")==i && ExpeditionPanel.adjustStep==0 && ExpeditionPanel.adjustState2==0?1:0;
                    TipDialog.drawPanel9(5, left, top + rowPos - scroll, width, rowH);
                    int rowY = rowPos - scroll;
                    int typeId = ArmyData.indexOf(0, ExpeditionPanel.armyIds[i]);
                    short icon = TipDialog.resolveIcon(ArmyData.getIconId(0, typeId), 0);
                    int iconW = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, left + 5, (rowH - ResHub.getImageHeight(icon, 0))/2 + (top + rowY), 0);
                    long soldierKey = ArmyData.getTroopKey(0, typeId);
                    TipDialog.drawTextLine(ArmyData.getName(0, typeId) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", ArmyData.getLevel(0, typeId)+""}}) + ")", left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY, 0, 16383799);
                    // If the unit has no name, only the fallback text is shown, without a count.
                    TipDialog.drawTextLine(UnitTable.getName(LongTable.getFlag(soldierKey))==null?TextRes.get(2179, "di_\u65e0\u914d\u5175", (String[][])null):UnitTable.getName(LongTable.getFlag(soldierKey)) + "\uff1a" + LongTable.getCounter(soldierKey), left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY + ExpeditionPanel.lineHeight, 0, 3381657);
                    String[] opts = new String[]{TextRes.get(37, "di_\u6700\u4f18\u653b\u51fb", (String[][])null), TextRes.get(38, "di_\u6700\u5f3a\u653b\u51fb", (String[][])null), TextRes.get(39, "di_\u527f\u706d\u653b\u51fb", (String[][])null), TextRes.get(40, "di_\u57ce\u5899\u653b\u51fb", (String[][])null)};
                    int stratIdx = WorldDataStore.findGroupValue(WorldDataStore.indexOfKey(ExpeditionPanel.armyId), ExpeditionPanel.armyIds[i]);
                    // Strategy indexes 0 to 3 follow the order of opts. Any other value shows the
                    // fallback text instead.
                    TipDialog.drawTextLine(stratIdx>=0 && stratIdx<=3?TextRes.get(41, "di_\u6218\u7565", (String[][])null) + opts[stratIdx]:TextRes.get(637, "di_\u63d0\u793a\u5c06\u9886\u5df2\u8d25", (String[][])null), left + 5 + iconW + ExpeditionPanel.unitSize, top + rowY + ExpeditionPanel.lineHeight*2, 0, 16383799);
                    if(selected != 0) {
                        TipDialog.drawPanel9(3, left - 2, rowY + top - 3, width + 4, rowH + 6);
                    }
                }
            }

            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }

        MenuManager.drawList("adjust", ExpeditionPanel.adjustStep==1 && ExpeditionPanel.adjustState2==0, false);
    }

    public static void handleArmyPopup() {
        int modeOne = 1;
        int modeZero = 0;
        String line = MenuManager.pollLine("armypop", 3);
        if(line.endsWith("2")) {
            // The trailing activation digit is removed to get the entry name.
            String name = line.substring(0, line.length()-1);
            if(name.equals("solecallback")) {
                ExpeditionPanel.errorCode = 7;
                ExpeditionPanel.showRecallConfirm(ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")]);
            } else if(name.equals("adjust")) {
                ExpeditionPanel.openArmyPopMenu(2);
            } else if(!name.equals("choosetarget")) {
                if(name.equals("zuiyou")) {
                    // Under popup type 3 the order applies to the whole army (armyId) in mode 1.
                    // Otherwise it applies to the general selected in the adjust list in mode 0.
                    // The last argument is the strategy index, in the same order as the opts
                    // labels.
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType!=3?0:modeOne, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 0);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("zuiqiang")) {
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType==3? modeOne:modeZero, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 1);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("jiaomie")) {
                    ExpeditionPanel.openTimed(ExpeditionPanel.popupType!=3?0:modeOne, ExpeditionPanel.popupType==3?ExpeditionPanel.armyId:ExpeditionPanel.armyIds[ListWidget.getSelected("adjust")], 2);
                    ExpeditionPanel.errorCode = 11;
                    TipDialog.showWaiting(TextRes.get(62, "di_\u6309\u94ae\u8c03\u6574\u6218\u7565", (String[][])null));
                } else if(name.equals("straillu")) {
                    ExpeditionPanel.errorCode = 14;
                    CountryPanel.showIllustration(TextRes.get(36, "di_\u8bf4\u660e\u653b\u51fb\u65b9\u5f0f", (String[][])null));
                } else if(name.equals("armypopreturn")) {
                    ExpeditionPanel.errorCode = 11;
                }
            }
        }

    }

    public static void drawArmyPopup() {
        // Types 2 and 3 extend the frame upward by one line height to fit a title image centred
        // across the screen.
        if(ExpeditionPanel.popupType==2) {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10 - ExpeditionPanel.lineHeight, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20 + ExpeditionPanel.lineHeight);
            ResHub.drawRes(2864, (ExpeditionPanel.screenWidth - ResHub.getImageWidth(2864, 0))/2, MenuManager.getBounds("armypop")[1] - 5 - ExpeditionPanel.lineHeight, 0);
        } else if(ExpeditionPanel.popupType==3) {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10 - ExpeditionPanel.lineHeight, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20 + ExpeditionPanel.lineHeight);
            ResHub.drawRes(2894, (ExpeditionPanel.screenWidth - ResHub.getImageWidth(2894, 0))/2, MenuManager.getBounds("armypop")[1] - 5 - ExpeditionPanel.lineHeight, 0);
        } else {
            TipDialog.drawPanel9(4, MenuManager.getBounds("armypop")[0] - 10, MenuManager.getBounds("armypop")[1] - 10, MenuManager.getBounds("armypop")[2] + 20, MenuManager.getBounds("armypop")[3] + 20);
        }

        MenuManager.drawListFocused("armypop", true);
    }

    static void showRecallHint() {
        TipDialog.showPrompt(TextRes.get(33, "di_\u63d0\u793a\u5168\u519b\u53ec\u56de", (String[][])null), 0);
    }

    static void recallOnline() {
        // This is polled every frame. Only 0 (confirm) and 1 (cancel) act, and other results keep
        // waiting.
        int pick = TipDialog.pollTimeout();
        if(pick == 0) {
            ExpeditionPanel.recallMode = 1;
            // Mode 1 recalls the whole army by armyId. recallSingleTroop uses mode 0 with
            // recallFiefId.
            ExpeditionPanel.sendForceRecall(ExpeditionPanel.recallMode, new long[]{ExpeditionPanel.armyId});
            TipDialog.showWaiting(TextRes.get(34, "di_\u8054\u7f51\u63d0\u793a\u53ec\u56de", (String[][])null));
            ExpeditionPanel.errorCode = 11;
            ExpeditionPanel.initMenu();
        } else if(pick == 1) {
            ExpeditionPanel.errorCode = 11;
        }
    }

    static void waitDialogClose() {
        TipDialog.drawTipBox();
    }

    static void recallSingleTroop() {
        int pick = TipDialog.pollTimeout();
        if(pick == 0) {
            ExpeditionPanel.recallMode = 0;
            ExpeditionPanel.sendForceRecall(ExpeditionPanel.recallMode, new long[]{ExpeditionPanel.recallFiefId});
            TipDialog.showWaiting(TextRes.get(19, "di_\u5355\u5175\u53ec\u56de", (String[][])null));
            ExpeditionPanel.errorCode = 11;
        } else if(pick == 1) {
            ExpeditionPanel.errorCode = 11;
        }
    }

    static void waitOnlineClose() {
        TipDialog.drawTipBox();
    }

    static void openTargets() {
        // Round 2 routes currentScreenRow into handleComfiefState, which starts at the capture
        // turn.
        ExpeditionPanel.attackRound = 2;
        ExpeditionPanel.comfiefState = 0;
        ExpeditionPanel.setupCaptureSlots();
    }

    static int handleComfiefState() {
        // While a tip is open it takes all input. It closes once pollTimeout returns 0 or more.
        if(TipDialog.tipShowing) {
            if(TipDialog.pollTimeout()>=0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if(ExpeditionPanel.comfiefState == 0) {
                return runCaptureTurn();
            }

            // States used here are 0 (capture turn), 2 (command buttons), 4 (fight ticking), 8
            // (detect confirm) and 10 (info popup). Returning -1 keeps the screen and -100 leaves
            // it.
            if(ExpeditionPanel.comfiefState==2) {
                String cmd = CityMenu.readComfiefCommand();
                String[] cmds = {"comfief_detect", "comfief_capture", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
                if(cmd == null) {
                    return -1;
                }

                if(cmd.equals(cmds[0])) {
                    // When detectFlag is 1, a notice is shown and no request is sent.
                    if(CityMenu.detectFlag == 1) {
                        TipDialog.showConfirm(TextRes.get(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][])null));
                    } else {
                        ExpeditionPanel.comfiefState = 8;
                        TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                        ExpeditionPanel.sendReqDetectConsume(ExpeditionPanel.expedTimeKeyLong, 1, CityMenu.cityId2, "");
                    }
                } else if(cmd.equals(cmds[1])) {
                    ExpeditionPanel.startRecordFight(null, 1, CityMenu.cityId2, CityMenu.cityName2);
                    ExpeditionPanel.comfiefState = 4;
                } else if(cmd.equals(cmds[2])) {
                    CityMenu.setSelectedCity(2);
                    // Flag 0 is sent from here, and flag 1 from the state-10 confirmation.
                    ExpeditionPanel.selectTimed(2, CityMenu.cityId2, 0);
                    TipDialog.showWaiting(TextRes.get(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][])null));
                } else if(cmd.equals(cmds[3])) {
                    ExpeditionPanel.startRecordFight(null, 6, CityMenu.cityId2, CityMenu.cityName2);
                    ExpeditionPanel.comfiefState = 4;
                } else if(cmd.equals(cmds[4])) {
                    // Returning drops the command list and goes back to the capture turn.
                    ExpeditionPanel.comfiefState = 0;
                    MenuManager.removeList("comfief", true);
                } else if(cmd.equals(cmds[5])) {
                    MilitaryScreen.enter();
                    GameFlow.setState(32);
                    GameFlow.setPreviousState(6);
                }
            } else if(ExpeditionPanel.comfiefState==4) {
                int res = ExpeditionPanel.tickState();
                if(res == 0) {
                    ExpeditionPanel.comfiefState = 2;
                    CityMenu.drawComfiefButtons();
                } else if(res == -100) {
                    return -100;
                }
            } else if(ExpeditionPanel.comfiefState==8) {
                // Picking 1 cancels back to the buttons. Picking 0 sends the detect request and
                // also returns to the buttons.
                int pick = TipDialog.pollTimeout();
                if(pick == 1) {
                    ExpeditionPanel.comfiefState = 2;
                    CityMenu.drawComfiefButtons();
                } else if(pick == 0) {
                    TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                    ExpeditionPanel.comfiefState = 2;
                    ExpeditionPanel.sendReqDetect(ExpeditionPanel.expedTimeKeyLong, 1, CityMenu.cityId2);
                }
            } else if(ExpeditionPanel.comfiefState==10) {
                int res = RoleManager.pollInfoSelection();
                if(res == 0) {
                    ExpeditionPanel.comfiefState = 2;
                } else if(res == 1) {
                    ExpeditionPanel.selectTimed(2, CityMenu.cityId2, 1);
                    TipDialog.showWaiting(TextRes.get(639, "di_\u63d0\u793a\u53d6\u6d88\u6536\u85cf1", (String[][])null));
                }
            }
        }

        return -1;
    }

    static void drawCurrentState() {
        if(ExpeditionPanel.comfiefState == 0) {
            ExpeditionPanel.drawCaptureMap();
        } else if(ExpeditionPanel.comfiefState == 2) {
            CityMenu.drawCityInfo2();
        } else if(ExpeditionPanel.comfiefState == 4) {
            ExpeditionPanel.drawCountry();
        } else if(ExpeditionPanel.comfiefState == 8) {
            TipDialog.drawTipBox();
        } else if(ExpeditionPanel.comfiefState == 10) {
            RoleManager.drawPopup();
        }

        // The tip is drawn last so it stays above every sub-state.
        if(TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }

    }

    static int getSelectedIndex() {
        return ExpeditionPanel.currentIndex;
    }

    // Dispatches on the screen state; returns -1 while the screen stays active
    public static int currentScreenRow() {
        int res = 0;
        // Round 10 is the menu. Every other round returns to it when its handler reports 0, and
        // -100 leaves the screen with result 0.
        if(ExpeditionPanel.attackRound == 10) {
            res = ExpeditionPanel.buildMenuState();
        } else {
            if(ExpeditionPanel.attackRound == 0) {
                int state = ExpeditionPanel.updateScreen();
                if(state == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(state == -100) {
                    // Only round 0 also steps the game flow back when it leaves.
                    GameFlow.goBack();
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 1) {
                int state = ExpeditionPanel.updateScreen();
                if(state == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(state == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 2) {
                int stepResult = handleComfiefState();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 3) {
                int stepResult = ExpeditionPanel.updateAttackState();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 4) {
                int stepResult = ExpeditionPanel.updateAttackMode();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 5) {
                int stepResult = ExpeditionPanel.pollExpedition();
                if(stepResult == 0) {
                    ExpeditionPanel.attackRound = 10;
                } else if(stepResult == -100) {
                    return res;
                }
            } else if(ExpeditionPanel.attackRound == 12) {
                int gRes = handleAdjustInput();
                if(gRes == -100) {
                    // After -100, pendingResult -1 leaves the screen and 10 rebuilds the menu. Any
                    // other value stays in round 12.
                    if(ExpeditionPanel.pendingResult == -1) {
                        return res;
                    }

                    if(ExpeditionPanel.pendingResult == 10) {
                        ExpeditionPanel.attackRound = 10;
                        ExpeditionPanel.initLayout();
                    }
                } else if(gRes == 0) {
                    ExpeditionPanel.attackRound = 15;
                    ExpeditionPanel.prepareAttackTargets(ExpeditionPanel.expedPending);
                } else if(gRes == 1) {
                    return 1;
                }
            } else if(ExpeditionPanel.attackRound == 15) {
                long value = ExpeditionPanel.computeAdjustValue();
                // -10 means reuse the currently scheduled key instead of a returned id.
                if(value == -10L) {
                    ExpeditionPanel.prepareBattle(ExpeditionPanel.expedTimeKeyLong);
                } else if(value >= 0L) {
                    ExpeditionPanel.prepareBattle(value);
                    FiefPanel.setFief(value);
                } else if(value <= -100L) {
                    // Values of -100 and below encode a fief id offset by 100
                    FiefPanel.reset();
                    // Example: -100 gives fief 0 and -142 gives fief 42. Values from -99 to -1
                    // other than -10 match no branch, so the round stays at 15 and is polled again
                    // next frame.
                    FiefPanel.setFief(-value - 100L);
                    GameFlow.setState(12);
                    FiefPanel.selectTab(2);
                }
            } else if(ExpeditionPanel.attackRound == 16 && UiState.pollConfirmInput() == 0) {
                ExpeditionPanel.attackRound = 10;
            }

            res = -1;
        }

        return res;
    }


    public static void prepareAttackTargets(int kind) {
        String note = TextRes.get(596, "di_\u63d0\u793a\u6ce8\u90e8\u5206", (String[][])null);
        ExpeditionPanel.panelWidth = TipDialog.layoutWidth - 10;
        // The note box is the wrapped text height plus 6 pixels of padding.
        ExpeditionPanel.panelHeight = TipDialog.measureWrappedHeight(note, ExpeditionPanel.panelWidth - 10) + 6;
        // Despite its name, cooldown holds the list height: the space left above the note and the
        // button row. Example: layoutBottom 300, panelHeight 40 and rowHeight 30 give 300 - 40 -
        // 20 - 30 = 210.
        ExpeditionPanel.cooldown = TipDialog.layoutBottom - ExpeditionPanel.panelHeight - 20 - ExpeditionPanel.rowHeight;
        // Any earlier adjust menu is removed first so that rebuilding does not add a second return
        // button.
        MenuManager.removeList("adjust", true);
        TextItemStore.addIconItem("return", 8, 2547, 2547, "", ExpeditionPanel.buttonWidth);
        if(MenuManager.addList("adjust") == 0) {
            MenuManager.addPositionedLine("adjust", "return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - ExpeditionPanel.buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - ExpeditionPanel.rowHeight);
        }

        ListWidget.remove("adjust");
        ListWidget.create("adjust", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(ExpeditionPanel.panelWidth - 5), (short)ExpeditionPanel.cooldown});

        for(int idx=0; idx<CityData.getCityIds().length; ++idx) {
            ListWidget.addRow("adjust", 55);
        }

        ExpeditionPanel.extractCounts = new byte[CityData.getCityIds().length];

        for(int idx=0; idx<CityData.getCityIds().length; ++idx) {
            // This array has one entry per city, in the same order as getCityIds. Each status is
            // cast to a byte, so it must fit in -128 to 127.
            ExpeditionPanel.extractCounts[idx] = (byte)ExpeditionPanel.checkArmyStatus(CityData.getCityIds()[idx], kind);
        }

        ExpeditionPanel.adjustState = 0;
    }

    static void selectPair(int kind, int arg) {
        ExpeditionPanel.actionType = (byte)kind;
        // The pending result is cleared before each request. actionType values other than 0 to 2
        // are stored but send nothing.
        ExpeditionPanel.pendingAction3 = -1;
        if(ExpeditionPanel.actionType == 0) {
            ExpeditionPanel.requestExpeditionAttCityList(ExpeditionPanel.expedTimeKeyLong, arg);
        } else if(ExpeditionPanel.actionType == 1) {
            ExpeditionPanel.requestFiefDetail();
        } else if(ExpeditionPanel.actionType == 2) {
            ExpeditionPanel.requestFiefReturn();
            ExpeditionPanel.setPendingSlot(1);
        }

    }

    public static void selectTimed(int type, long id, int flag) {
        ExpeditionPanel.collectedFlag = (byte)flag;
        ExpeditionPanel.accountType = type;
        DataReader.begin("ReqAddFavoriteSpace");
        // Packet layout: a type byte, an 8-byte id, then a flag byte.
        DataReader.writeByte("ReqAddFavoriteSpace", (byte)type);
        DataReader.writeLong("ReqAddFavoriteSpace", id);
        DataReader.writeByte("ReqAddFavoriteSpace", (byte)flag);
        // The bytes are taken before endPacket releases the builder.
        byte[] bytes = DataReader.toBytes("ReqAddFavoriteSpace");
        DataReader.release("ReqAddFavoriteSpace");
        ds.add((short)5394, bytes);
    }

    static void scheduleTick(long key) {
        ExpeditionPanel.expedTimeKeyLong = key;
        ExpeditionPanel.cityCursor = CityData.indexOf(key);
    }

    public static void initDetailView(long army, int target) {
        int extra = 0;
        ExpeditionPanel.detailArmy = army;
        ExpeditionPanel.detailTarget = target;
        WidgetManager.remove("detail");
        ExpeditionPanel.panelHeight = ExpeditionPanel.lineHeight * 3;
        // Same three-line height with a 60-pixel floor as the adjust rows.
        if(ExpeditionPanel.panelHeight < 60) {
            ExpeditionPanel.panelHeight = 60;
        }

        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + ExpeditionPanel.panelHeight + 10;
        int barH = TipDialog.getFrameHeight(8);
        int bottom = TipDialog.layoutY + TipDialog.layoutHeight;
        WidgetManager.create("detail", new short[]{(short)(left - 5), (short)top, (short) TipDialog.layoutWidth, (short)(bottom - top)});
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[0], null);
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[1], null);
        WidgetManager.addTab("detail", ExpeditionPanel.PANEL_RECTS[2], null);
        // The list sits below the tab image (resource 1876) plus 5 pixels and ends 10 pixels above
        // the button bar.
        ExpeditionPanel.detailRect = new short[]{(short)left, (short)(ResHub.getImageHeight(1876, 0) + top + 5), (short)(TipDialog.layoutWidth - 10), (short)(bottom - (barH + 10) - (top + ResHub.getImageHeight(1876, 0) + 5))};
        ListWidget.remove("osge");
        ListWidget.create("osge", ExpeditionPanel.detailRect);
        // Four buttons spread evenly along the bottom edge
        int btnW = ExpeditionPanel.unitSize * 2 + 50;
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - barH;
        // The four buttons span layoutWidth - 10, leaving 5-pixel margins. Example: layoutWidth
        // 320 and unitSize 5 give btnW 60 and gapX (310 - 240)/3 = 23. The slots then start at
        // left, left+83, left+166 and left+249.
        int gapX = (TipDialog.layoutWidth - 10 - btnW * 4)/3;
        ExpeditionPanel.slotRect1 = new short[]{(short)left, (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect2 = new short[]{(short)(left + btnW + gapX), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect3 = new short[]{(short)((btnW + gapX)*2 + left), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.slotRect4 = new short[]{(short)(left + (gapX + btnW)*3), (short)btnY, (short)btnW, (short)barH};
        ExpeditionPanel.armyState = 1;
        ExpeditionPanel.dialogPending = -1;
        // The score is rebuilt from zero on each open. It sums both lists, and empty lists leave
        // it at 0.
        ExpeditionPanel.detailScore = 0L;
        long[] ids = FriendModule.getTroops(ExpeditionPanel.detailTarget);

        for(int k=0; k<ids.length; ++k) {
            ExpeditionPanel.detailScore += (long)LongTable.getCounterByValue(ids[k]);
        }

        while(extra<FriendModule.getArmyTroops(ExpeditionPanel.detailTarget).length) {
            ExpeditionPanel.detailScore += (long)FriendModule.getArmyTroops(ExpeditionPanel.detailTarget)[extra];
            ++extra;
        }

    }
}
