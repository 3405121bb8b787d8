package unnamed;
import valneRen.game.comUI.RollField;

// Expedition panel: the detail and target views, the adjust and capture menus, and the requests they send.
public class ExpeditionPanel {
    static short[] cellPosRect;
    static short[] panelRect;
    static short[] buttonRect;
    static int selectionMode;
    static final int GAP_LARGE = 10;
    static final int GAP_XLARGE = 12;
    static int menuStage;
    static final int FIRST_INDEX = 1;
    static final int STAGE_ADJUST = 11;
    static int attackIndex;
    static long savedTime;
    static long armyId;
    static long[] armyIdList;
    static int entryCount;
    static int listOffset;
    /**
     * The "detail" tab seen on the last frame: 0 lists generals, 1 lists armies, 2 shows resource
     * text with no list.
     */
    static int dialogPending;
    /**
     * Focus on the detail screen: 0 is the list, 1 to 4 are the bottom buttons whose rects are
     * slotRect1 to slotRect4.
     */
    static int armyState;
    static short[] detailRect;
    static final String ARMY_KEY = "army";
    static int pageTotal;
    public static byte popupType;
    static long recallFiefId;
    static long[] slotUnits;
    static long[] generalIds;
    public static final byte DEFAULT_MODE = 1;
    public static final int MAX_SWEEP = 40;
    static int panelWidth;
    static int currentUnit;
    static int captureState2;
    static int currentIndex;
    static int panelHeight;
    static int listLength;
    static int selectedRow;
    static int tabIndex;
    static long[] cityIds;
    public static int nextState;
    static short[] slotRect1;
    static short[] slotRect2;
    static short[] slotRect4;
    static short[] slotRect3;
    static long detailArmy;
    static int detailTarget;
    static int unitIndex;
    static int scrollOffset;
    static int expedInfoId;
    static long expedStartTime;
    static long expedArriveTime;
    static int expedInfoState;
    static short expedPosX;
    static short expedPosY;
    static int returnMode;
    static long resultId;
    static String[] labelTexts;
    static int cityCount;
    static int cityPage;
    static String[] eventNames;
    static byte eventLoadMode;
    static byte phase2;
    static long[] poolIds2;
    static int attackRound;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales with the screen width. Example: width 240 gives 5, so buttonWidth is 50 and
     * rowHeightC is 90.
     */
    static int unitSize = (screenWidth * 5) / 240;
    static int gap = 0;
    static int rowHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = (unitSize * 2) + 40;
    static int rowHeightB = (unitSize * 2) + 60;
    static int rowHeightC = (unitSize * 2) + 80;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static long expedTimeKeyLong = -1L;
    public static int cityCursor = -1;
    static byte pendingAction = -1;
    static String expedGeneKey = "expedGene";
    static String emptyText = "";
    static int armyScale = 1;
    static byte[][] slotTable = { { 0, 0 }, { 0, 0 } };
    static String expedKey = "expedinfo";
    static String emptyLabel = "";
    static String emptyText4 = "";

    /**
     * Returns 0 only when the return button (armyState 4) is confirmed. Every other path returns
     * -1, including the ones that open a prompt and set nextState for the caller.
     */
    public static int handleTargetSelect() {
        int ret = 0;
        int actionType = TipDialog.checkTimer();
        // Input is read only while the dialog timer reports 0. A tap sets armyState and marks the
        // timer, so the action runs on a later frame.
        if (actionType == 0) {
            if (ViewBridge.pressKey(1, slotRect1[0], slotRect1[1], slotRect1[2], slotRect1[3])) {
                armyState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect2[0], slotRect2[1], slotRect2[2], slotRect2[3])) {
                armyState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect3[0], slotRect3[1], slotRect3[2], slotRect3[3])) {
                armyState = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, slotRect4[0], slotRect4[1], slotRect4[2], slotRect4[3])) {
                armyState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                armyState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                WidgetManager.update("detail", 3);
                unitIndex = ListWidget.getSelected("osge");
                // Up and down move only between buttons. armyState stays within 0..4, and stepping
                // down from 1 puts focus back on the list.
                if (armyState != 0) {
                    if (ViewBridge.isKeyDown(2)) {
                        if (armyState < 4) {
                            armyState++;
                        }
                    } else if (ViewBridge.isKeyDown(1)) {
                        if (armyState > 0) {
                            armyState--;
                        }
                    } else if (ViewBridge.isKeyDown(65536)) {
                        actionType = 2;
                    }
                    ViewBridge.clearInput();
                }
                int currentButton = WidgetManager.getSelected("detail");
                // A tab change on this frame rebuilds the list first. Scrolling is handled from
                // the next frame on.
                if (dialogPending == currentButton) {
                    if (dialogPending == 2) {
                        if (armyState == 0) {
                            armyState = 1;
                        }
                    } else if (ListWidget.getCount("osge") != 0) {
                        int absPixel = ListWidget.update("osge", armyState == 0 ? 3 : 2);
                        if (ListWidget.getCount("osge") <= 0 && armyState == 0) {
                            armyState = 1;
                        } else if (absPixel >= 10000) {
                            actionType = 2;
                        } else if (absPixel <= -100) {
                            armyState = 0;
                        } else if (absPixel == ListWidget.getCount("osge")
                                && ListWidget.getCount("osge") - 1 == ListWidget.getCount("osge") - 1) {
                            armyState = 1;
                        }
                    } else {
                        int absPixel = ListWidget.update("osge", armyState == 0 ? 3 : 2);
                        if (ListWidget.getCount("osge") <= 0 && armyState == 0) {
                            armyState = 1;
                        } else if (absPixel >= 10000) {
                            actionType = 2;
                        } else if (absPixel <= -100) {
                            armyState = 0;
                        }
                    }
                } else {
                    dialogPending = currentButton;
                    if (dialogPending == 0) {
                        ListWidget.clearRows("osge");
                        // One row per general id, each panelHeight tall. The row count follows the
                        // id array length at the moment of the switch.
                        for (int i = 0; i < FriendModule.getGeneralIds(detailTarget).length; i++) {
                            ListWidget.addRow("osge", panelHeight);
                        }
                    } else if (dialogPending == 1) {
                        ListWidget.clearRows("osge");
                        for (int i = 0; i < FriendModule.getArmyIds(detailTarget).length; i++) {
                            ListWidget.addRow("osge", panelHeight);
                        }
                    } else if (dialogPending == 2) {
                        armyState = 1;
                    }
                }
            }
        }
        if (actionType == 2) {
            if (armyState == 0) {
                // On the army tab, confirming from the list does nothing.
                if (dialogPending != 1) {
                    TipDialog.showPrompt(
                            TextRes.get(652, "di_\u63d0\u793a\u5c06\u9886\u519b\u961f", (String[][]) null), 0);
                    nextState = 6;
                }
            } else if (armyState == 1) {
                // The selection is cleared when the stored fief id no longer belongs to the
                // player.
                if (!isFiefOwned(expedTimeKeyLong)) {
                    resetSelection();
                }
                showArmyPopup(null, 7, detailArmy, FriendModule.getName(detailTarget));
                nextState = 4;
            } else if (armyState == 2) {
                TipDialog.showPrompt(
                        TextRes.get(653, "di_\u63d0\u793a\u662f\u5426\u653e\u5f03", (String[][]) null), 0);
                nextState = 3;
            } else if (armyState == 3) {
                // With no stationed generals, only a notice is shown and nextState is left as it
                // was.
                if (FriendModule.getGeneralIds(detailTarget).length <= 0) {
                    TipDialog.showConfirm(
                            TextRes.get(654, "di_\u63d0\u793a\u6ca1\u6709\u9a7b\u624e", (String[][]) null));
                } else if (dialogPending != 1) {
                    TipDialog.showPrompt(
                            TextRes.get(655, "di_\u63d0\u793a\u8d44\u6e90\u519b\u961f", (String[][]) null), 0);
                    nextState = 5;
                }
            } else if (armyState == 4) {
                return ret;
            }
        }
        return -1;
    }

    public static void drawDetailPanel() {
        UiState.drawCaptionCode((short) 2810);
        int centerX = TipDialog.layoutX + 5;
        int centerY = TipDialog.layoutCenterY + 5;
        int innerWidth = TipDialog.layoutWidth - 10;
        TipDialog.drawPanel9(5, centerX, TipDialog.layoutCenterY + 5, innerWidth, panelHeight);
        int iconRes = FriendModule.getIconId(FriendModule.getType(detailTarget));
        int iconW = ResHub.getImageWidth(iconRes, 0);
        int iconH = ResHub.getImageHeight(iconRes, 0);
        // The icon is centred vertically. Example: panelHeight 60 and icon height 40 put it 10
        // below centerY.
        ResHub.drawRes(iconRes, centerX + 5, (panelHeight - iconH) / 2 + centerY, 0);
        // The three text lines sit at 0, 1/3 and 2/3 of panelHeight.
        TipDialog.drawTextLine(TextRes.get(2267, "re_\u7b49\u7ea7",
                new String[][] { { "\u7b49\u7ea7", "" + FriendModule.getLevel(detailTarget) } })
                + FriendModule.getName(detailTarget),
                centerX + 5 + iconW + unitSize, centerY, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(613, "di_\u4ea7\u91cf", (String[][]) null), centerX + 5 + iconW + unitSize,
                (panelHeight / 3) + centerY, 0, 3381657);
        String capacityText = FriendModule.getOutput(detailTarget) + "/"
                + TextRes.get(1785, "di_\u6807\u9898\u65f6", (String[][]) null);
        TipDialog.drawTextLine(capacityText,
                unitSize + (centerX + 5 + iconW)
                        + GraphicsFacade.stringWidth(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null)),
                (panelHeight / 3) + centerY, 0, UiState.palette[2]);
        TipDialog.drawTextLine(
                TextRes.get(1787, "di_\u6807\u9898\u50a8\u91cf", (String[][]) null) + ":"
                        + FriendModule.getStorage(detailTarget),
                iconW + (centerX + 5) + unitSize, centerY + (panelHeight * 2 / 3), 0, 15204202);
        WidgetManager.draw("detail");
        int[] clipRect = GraphicsFacade.getClipBounds();
        TipDialog.drawLabeledBox(centerX, detailRect[1] + detailRect[3], 10, detailRect[2], "", false);
        if (dialogPending == 2) {
            TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
            GraphicsFacade.setColor(3328089);
            GraphicsFacade.drawWrappedTextEndY(
                    FriendModule.nameFor(FriendModule.getType(detailTarget)) + TextRes
                            .get(656, "di_\u8d44\u6e90\u4ea7\u51fa", (String[][]) null),
                    detailRect[0] + 5, detailRect[1] + 5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
        } else {
            ListWidget.drawScrollBar("osge", TipDialog.layoutX + TipDialog.layoutWidth - 10, detailRect[1],
                    detailRect[3]);
            // The clip is narrowed to the list area and must be restored after the rows. Otherwise
            // the bottom buttons would be clipped too.
            GraphicsFacade.fillRect(detailRect[0], detailRect[1] - 3, detailRect[2], detailRect[3]);
            int itemWidth = innerWidth - 10;
            int itemHeight = panelHeight;
            short scrollY = ListWidget.getBounds("osge")[4];
            short baseY = detailRect[1];
            if (ListWidget.getCount("osge") == 0) {
                // The height works out to detailRect[3] - 5.
                TipDialog.drawPanel9(5, centerX, baseY, itemWidth, detailRect[1] + detailRect[3] - detailRect[1] - 5);
                TipDialog.drawTextLine(TextRes.get(657, "di_\u65e0\u519b\u961f\u9a7b", (String[][]) null), centerX + 10,
                        baseY + 10, 0, 13421772);
            }
            for (int i = 0; i < ListWidget.getCount("osge"); i++) {
                int rowTop = ListWidget.getItemY("osge", i);
                // Only rows that are at least partly visible are drawn.
                if (rowTop + itemHeight - scrollY > 0 && rowTop - scrollY < detailRect[3]) {
                    TipDialog.drawPanel9(5, centerX, baseY + rowTop - scrollY, itemWidth, itemHeight);
                    int headSize = ResHub.getImageWidth(128, 0);
                    int headHeight = ResHub.getImageHeight(128, 0);
                    short headRes;
                    long troopHp;
                    String name;
                    byte level;
                    if (dialogPending == 0) {
                        int index = ArmyData.indexOf(0, FriendModule.getGeneralIds(detailTarget)[i]);
                        headRes = ArmyData.getIconId(0, index);
                        name = ArmyData.getName(0, index);
                        level = (byte) ArmyData.getLevel(0, index);
                        troopHp = LongTable.getCounterByValue(FriendModule.getGeneralIds(detailTarget)[i]);
                    } else {
                        headRes = FriendModule.getArmyIcons(detailTarget)[i];
                        name = FriendModule.getArmyNames(detailTarget)[i];
                        level = FriendModule.getArmyLevels(detailTarget)[i];
                        troopHp = FriendModule.getArmyTroops(detailTarget)[i];
                    }
                    ResHub.drawRes(headRes, centerX + 5, baseY + rowTop + (panelHeight - headHeight) / 2 - scrollY, 0);
                    TipDialog.drawTextLine(name, centerX + 10 + headSize, baseY + rowTop - scrollY, 0, 8321219);
                    TipDialog.drawTextLine(
                            TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + "\uff1a" + (int) level,
                            centerX + 10 + headSize, baseY + rowTop + lineHeight - scrollY, 0, 13421772);
                    TipDialog.drawTextLine(
                            TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + troopHp,
                            centerX + 10 + headSize, baseY + rowTop + (lineHeight * 2) - scrollY, 0, 6280918);
                    // The selection frame appears only while the list has focus. It is 6 larger
                    // each way so that it surrounds the row.
                    if (armyState == 0 && ListWidget.getSelected("osge") == i) {
                        TipDialog.drawPanel9(3, centerX - 2, baseY + rowTop - scrollY - 3, itemWidth + 6,
                                itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
        }
        // These highlights follow armyState 1 to 4, matching the slot rects that
        // handleTargetSelect hit-tests.
        TipDialog.drawCenteredIcon(slotRect1[0], slotRect1[1], 8, slotRect1[2], 2544, armyState == 1);
        TipDialog.drawCenteredIcon(slotRect2[0], slotRect2[1], 8, slotRect2[2], 2651, armyState == 2);
        TipDialog.drawCenteredIcon(slotRect3[0], slotRect3[1], 8, slotRect3[2], 2629, armyState == 3);
        TipDialog.drawCenteredIcon(slotRect4[0], slotRect4[1], 8, slotRect4[2], 2547, armyState == 4);
    }

    public static void clearPanelA() {
    }

    public static void clearPanelB() {
    }

    public static void clearPanelC() {
    }

    static void drawFiefHeader() {
        boolean rollText = true;
        TipDialog.drawPanel9(1, cellPosRect[0], cellPosRect[1], cellPosRect[2], cellPosRect[3]);
        // In round 10 the bar ends at the top of panelRect. Any other round adds one cell height
        // minus 2.
        TipDialog.drawPanel9(6, panelRect[0], cellPosRect[1] + 6, panelRect[2],
                attackRound == 10 ? panelRect[1] - cellPosRect[1] - 3
                        : (panelRect[1] - cellPosRect[1] - 3) + TipDialog.getFrameHeight(4) - 2);
        int barHeight = panelRect[1] - cellPosRect[1] - 3;
        TipDialog.drawPanel9(6, panelRect[0] - 1, cellPosRect[1] + barHeight + panelRect[3], panelRect[2],
                barHeight + 3);
        // A negative value means no fief, and then the fief line is not drawn.
        if (currentTimeStamp() >= 0L) {
            String fiefText = CityData.getCityName(CityData.indexOf(currentTimeStamp()));
            // The fief name scrolls only when it does not fit the space left of the button.
            RollField.draw("expeitFief", TextRes.get(658, "di_\u51fa\u5f81\u5c01\u5730", (String[][]) null) + fiefText,
                    panelRect[0] + 2, buttonRect[1] + (buttonRect[3] - GraphicsFacade.getFontHeight()) / 2,
                    (buttonRect[0] - (panelRect[0] + 2)) - 5,
                    GraphicsFacade.stringWidth("\u51fa\u5f81\u5c01\u5730\uff1a" + fiefText) <= (buttonRect[0]
                            - (panelRect[0] + 2)) - 5 ? false : rollText,
                    8321219);
        }
    }

    public static void requestFiefReturn() {
        ds.add((short) 5392, new byte[0]);
    }

    public static void update() {
        if (GameFlow.getState() != 6) {
            UiState.flushBuffer();
        }
        // The full-screen fill happens once: the flag is cleared before filling.
        if (UiState.dragging) {
            UiState.dragging = false;
            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());
        }
        // attackRound selects the screen mode. Rounds 0 and 1 draw the same screen, and values not
        // listed here do nothing on update.
        if (attackRound == 10) {
            drawButtons();
        } else if (attackRound == 0) {
            drawScreen();
        } else if (attackRound == 1) {
            drawScreen();
        } else if (attackRound == 2) {
            drawCurrentState();
        } else if (attackRound == 3) {
            runPhase();
        } else if (attackRound == 4) {
            tickAttackMode();
        } else if (attackRound == 5) {
            updateFrame();
        } else if (attackRound == 12) {
            drawAdjustDialog();
        } else if (attackRound == 15) {
            drawAdjustList2();
        } else if (attackRound == 16) {
            UiState.drawPrompt();
        }
    }

    public static void openArmyPopMenu(int popType) {
        String[] itemNames = null;
        short[] iconRes = null;
        short[] iconResPush = null;
        popupType = (byte) popType;
        // popType must be 0 to 3. Any other value leaves itemNames null, and the loop below throws
        // a NullPointerException.
        if (popupType == 0) {
            itemNames = new String[] { "solecallback", "adjust", "armypopreturn" };
            iconRes = new short[] { 2961, 2958, 2938 };
            iconResPush = new short[] { 2961, 2958, 2938 };
        } else if (popupType == 1) {
            itemNames = new String[] { "solecallback", "choosetarget", "adjust", "armypopreturn" };
            iconRes = new short[] { 2961, 2962, 2958, 2938 };
            iconResPush = new short[] { 2961, 2962, 2958, 2938 };
        } else if (popupType == 2) {
            itemNames = new String[] { "zuiyou", "zuiqiang", "jiaomie", "straillu", "armypopreturn" };
            iconRes = new short[] { 2964, 2987, 2956, 2960, 2938 };
            iconResPush = new short[] { 2964, 2987, 2956, 2960, 2938 };
        } else if (popupType == 3) {
            itemNames = new String[] { "zuiyou", "zuiqiang", "jiaomie", "straillu", "armypopreturn" };
            iconRes = new short[] { 2964, 2987, 2956, 2960, 2938 };
            iconResPush = new short[] { 2964, 2987, 2956, 2960, 2938 };
        }
        MenuManager.removeList("armypop", true);
        for (int i = 0; i < itemNames.length; i++) {
            TextItemStore.addIconItem(itemNames[i], 7, iconRes[i], iconResPush[i], "", rowHeightC);
        }
        // Example: 4 items with a cell width of 30 give a menu 4 * (30 + 5) = 140 tall, centred on
        // screen.
        int menuH = itemNames.length * (TipDialog.getFrameHeight(7) + 5);
        int menuX = (screenWidth - rowHeightC) / 2;
        int menuY = (screenHeight - menuH) / 2;
        // Lines are added only when addMenu returns 0. The icon items are registered on every
        // call.
        if (MenuManager.addMenu("armypop", menuX, menuY, rowHeightC, menuH) == 0) {
            for (int i = 0; i < itemNames.length; i++) {
                MenuManager.addLine("armypop", itemNames[i]);
            }
        }
    }

    static void selectExpedition(int index, int arg) {
        tabIndex = (byte) index;
        // -1 marks the list length as unknown until a server reply fills it.
        listLength = -1;
        if (tabIndex == 0) {
            FiefPanel.entryIds = CityData.getCityIds();
            listLength = CityData.getCityIds().length;
        } else if (tabIndex == 1) {
            // The first visit requests page 1. Later visits reuse the cached eventNames and send
            // no request.
            if (eventNames == null) {
                cityPage = 1;
                cityCount = 1;
                String dataKey = RecordTable.getName(CityData.getPosition(cityCursor));
                setRowHeight(0);
                sendCityFiefRequest(dataKey, 1);
                eventLoadMode = 1;
            } else {
                listLength = eventNames.length;
                rebuildButtons();
            }
        } else if (tabIndex == 2) {
            requestFiefLeave();
            phase2 = 0;
        } else if (tabIndex == 3) {
            // poolIds2 caches the list, so the request is sent only while it is null.
            if (poolIds2 != null) {
                listLength = poolIds2.length;
                rebuildButtons();
            } else {
                requestFiefEnter();
            }
        } else if (tabIndex == 4) {
            cityIds = RecordTable.getActiveIds();
            listLength = cityIds.length;
        } else if (tabIndex == 5) {
            requestFiefCancel();
        } else if (tabIndex == 6) {
            requestFiefReturn();
            setPendingSlot(3);
        }
    }

    public static void selectFief(long loadType) {
        scheduleTick(loadType);
    }

    /**
     * The payload is a long then a short, 10 bytes in all. A cost above 32767 wraps when cast to
     * short.
     */
    public static void requestSpeedUp(long armyId, int cost) {
        DataReader.begin("expeditionSpeedUp");
        DataReader.writeLong("expeditionSpeedUp", armyId);
        DataReader.writeShort("expeditionSpeedUp", (short) cost);
        byte[] data = DataReader.toBytes("expeditionSpeedUp");
        DataReader.release("expeditionSpeedUp");
        ds.add((short) 5412, data);
    }

    /**
     * Fields must be read in the order the reply was written. The army id and world data follow
     * only on success, while the tip string is always present.
     */
    public static void onSpeedUpResult(String data) {
        byte errorCode = DataReader.readByte(data);
        String tip = DataReader.readString(data);
        if (errorCode == 0) {
            armyId = DataReader.readLong(data);
            WorldDataStore.load(data);
        }
        if (errorCode == 0) {
            TipDialog.setTipOpen(false);
            // On success, state 14 resets the battle phase, state 69 reloads the copy scene, and
            // any other state reopens the adjust stage (11).
            if (GameFlow.getState() == 14) {
                BattleManager.battlePhase = 0;
            } else if (GameFlow.getState() == 69) {
                CopyerScreen.reloadScene(-100);
            } else {
                menuStage = 11;
                initMenu();
            }
        } else if (errorCode == -38) {
            CopyerScreen.reloadScene(-100);
        } else if (errorCode == -40) {
            CopyerScreen.reloadScene(-100);
        } else if (errorCode == -35) {
            CopyerScreen.resetAndSend();
            TipDialog.showWaiting(TextRes.get(697, "di_\u63d0\u793a\u66f4\u65b0\u526f\u672c", (String[][]) null) + "\n");
        } else if (errorCode == -32) {
            TipDialog.showConfirm(tip);
        } else {
            showResultTip(errorCode, tip);
        }
    }

    static int indexOfSlot(long fiefId) {
        return RandomUtil.indexOfLong(fiefId, slotUnits);
    }

    public static void render() {
        if (attackRound == 0) {
            drawPanels();
        } else if (attackRound == 1) {
            drawPanels();
        } else if (attackRound == 2) {
            drawCaptureMap();
        } else if (attackRound == 3) {
            drawAttack();
        } else if (attackRound == 5) {
            drawMenu2();
        } else if (attackRound != 12) {
            drawButtons();
        }
    }

    static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static void requestThiefList(int armyId, int page) {
        DataReader.begin("reqThiefList");
        // Both values are written as shorts, so values above 32767 wrap.
        DataReader.writeShort("reqThiefList", (short) armyId);
        DataReader.writeShort("reqThiefList", (short) page);
        byte[] data = DataReader.toBytes("reqThiefList");
        DataReader.release("reqThiefList");
        ds.add((short) 5440, data);
    }

    public static void requestExpeditionAttCityList(long fiefId, int page) {
        DataReader.begin("ReqExpeditionAttCityList");
        DataReader.writeLong("ReqExpeditionAttCityList", fiefId);
        DataReader.writeShort("ReqExpeditionAttCityList", (short) page);
        byte[] data = DataReader.toBytes("ReqExpeditionAttCityList");
        DataReader.release("ReqExpeditionAttCityList");
        ds.add((short) 5376, data);
    }

    /**
     * The read order is fixed: int, long, long, byte, short, short.
     */
    public static void readExpeditionState(String data) {
        expedInfoId = DataReader.readInt(data);
        expedStartTime = DataReader.readLong(data);
        expedArriveTime = DataReader.readLong(data);
        expedInfoState = DataReader.readByte(data);
        expedPosX = DataReader.readShort(data);
        expedPosY = DataReader.readShort(data);
        TipDialog.setTipOpen(false);
        menuStage = 0;
        setupExpedInfo();
        buildExpedText();
    }

    public static void resetAll() {
        ListWidget.clearAll();
        TextItemStore.clear();
        MenuManager.clear();
        clearRecords();
        // -1 in these two fields means no fief and no city are selected.
        expedTimeKeyLong = -1L;
        cityCursor = -1;
    }

    static void drawCaptureMenu(int cursorIndex) {
        String[] itemNames = { "capturefief_up", "capturefief_down", "capturefief_return" };
        MenuManager.removeList("capturefief", true);
        TextItemStore.addIconItem(itemNames[0], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(itemNames[1], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(itemNames[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("capturefief") == 0) {
            short menuX = panelRect[0];
            int menuY = panelRect[1] + panelRect[3] + 3;
            // Example: panelRect[2] 240 and buttonWidth 50 give totalW 60 and gap 25. Return then
            // sits 180 right of menuX and ends at 230.
            int totalW = (panelRect[2] - (buttonWidth * 3)) - 30;
            int gap = (totalW - 10) / 2;
            // The up and down buttons are added only while captureState2 is 0. Return is always
            // added.
            if (captureState2 == 0) {
                MenuManager.addPositionedLine("capturefief", itemNames[0], menuX, menuY);
                MenuManager.addPositionedLine("capturefief", itemNames[1], buttonWidth + menuX, menuY);
            }
            MenuManager.addPositionedLine("capturefief", itemNames[2],
                    menuX + ((gap * 2) + 30 + (buttonWidth * 2)), menuY);
        }
        // The cursor is set even when the list already existed.
        MenuManager.setCursor("capturefief", cursorIndex);
    }

    public static void requestResourceList(int armyId, int page) {
        DataReader.begin("reqResourceList");
        DataReader.writeShort("reqResourceList", (short) armyId);
        DataReader.writeShort("reqResourceList", (short) page);
        byte[] data = DataReader.toBytes("reqResourceList");
        DataReader.release("reqResourceList");
        ds.add((short) 5442, data);
    }

    static void showRecallConfirm(long fiefId) {
        // The id is kept so that the confirm handler knows which general to recall. The name is
        // looked up in ArmyData table 0.
        recallFiefId = fiefId;
        TipDialog.showPrompt(
                TextRes.get(638, "re_\u63d0\u793a\u786e\u5b9a\u53ec\u56de", new String[][] { { "\u5c06\u9886\u540d",
                        ArmyData.getName(0, ArmyData.indexOf(0, recallFiefId)) } }),
                0);
    }

    /**
     * World and friend data are loaded before the error code is checked, so they are updated on
     * failure as well. Codes other than -2 and -1 show nothing.
     */
    public static void onActionResult(String data) {
        byte errorCode = DataReader.readByte(data);
        WorldDataStore.load(data);
        FriendList.load(data);
        TipDialog.setTipOpen(false);
        if (errorCode == -2) {
            TipDialog.showConfirm(TextRes.get(698, "di_\u63d0\u793a\u5df2\u7ecf\u884c\u52a8", (String[][]) null));
        } else if (errorCode == -1) {
            TipDialog.showConfirm(TextRes.get(699, "di_\u63d0\u793a\u52a0\u901f\u5931\u8d25", (String[][]) null));
        }
    }

    public static void initAdjustMenu() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom / 2;
        int lineY = TipDialog.getFrameHeight(22);
        String[] itemNames = { "switchfief", "adjustgene", "return" };
        MenuManager.removeList("adjust", true);
        TextItemStore.clear();
        TextItemStore.addIconItem(itemNames[0], 22, 2700, 2700, "\u5207\u6362\u5c01\u5730", panelWidth / 2);
        TextItemStore.addIconItem(itemNames[1], 22, 2680, 2680, "\u8c03\u6574\u5c06\u9886", panelWidth / 2);
        TextItemStore.addIconItem(itemNames[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("adjust") == 0) {
            int menuY = TipDialog.layoutCenterY + panelHeight + 5;
            // The space left under the panel is split into three equal gaps. Example: layoutBottom
            // 300, rowHeight 30 and lineY 40 give (150 - 10 - 30 - 80) / 3 = 10.
            int gap = (TipDialog.layoutBottom / 2 - 10 - rowHeight - lineY * 2) / 3;
            MenuManager.addPositionedLine("adjust", itemNames[0], (screenWidth - (panelWidth / 2)) / 2, menuY + gap);
            MenuManager.addPositionedLine("adjust", itemNames[1], (screenWidth - (panelWidth / 2)) / 2,
                    menuY + (gap * 2) + lineY);
            // The return button is pinned 5 inside the bottom-right corner of the layout.
            MenuManager.addPositionedLine("adjust", itemNames[2], (((TipDialog.layoutX + TipDialog.layoutWidth) - 5)
                    - buttonWidth), (((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - rowHeight));
        }
    }

    static void fillRow(int index) {
        currentUnit = index;
    }

    public static void loadSlots(String data) {
        byte errorCode = DataReader.readByte(data);
        if (errorCode == 0) {
            resultId = DataReader.readLong(data);
            WorldDataStore.load(data);
            TipDialog.setTipOpen(false);
        }
        TipDialog.setTipOpen(false);
        if (errorCode == 0) {
            if (returnMode == 1) {
                attackRound = 10;
                initLayout();
            } else if (returnMode == 0) {
                // Mode 0 goes back to the layout screen when the army is no longer in the world
                // data. Otherwise it reopens the adjust stage.
                if (WorldDataStore.indexOfKey(armyId) < 0) {
                    attackRound = 10;
                    initLayout();
                } else {
                    menuStage = 11;
                    initAdjust();
                }
            } else if (returnMode == 2) {
                TipDialog.setTipOpen(false);
                MilitaryScreen.initMenu();
            } else if (returnMode == 3) {
                TipDialog.setTipOpen(false);
                MilitaryScreen.initMenu();
            } else if (returnMode == 4) {
                phase2 = 3;
                requestFiefLeave();
            } else if (returnMode == 5) {
                phase2 = 3;
                requestFiefLeave();
            } else if (returnMode == 6) {
                FiefPanel.selectTab(6);
            }
        } else {
            showResultTip(errorCode, "");
        }
    }

    /**
     * A linear scan over the player's city ids; an empty id list gives false.
     */
    static boolean isFiefOwned(long expedTimeKeyLong2) {
        boolean flag = false;
        for (int i = 0; i < CityData.getCityIds().length; i++) {
            if (expedTimeKeyLong2 == CityData.getCityIds()[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static int handleAdjustInput() {
        int ret = 1;
        byte selectedMenu = 0;
        String menuKey = MenuManager.pollLine("adjust", 3);
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("adjust", MenuManager.findFreeLine("adjust") - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(32)) {
            TipDialog.markTimer();
            MenuManager.setCursor("adjust", 1);
            ViewBridge.resetInput();
        }
        // Nothing is chosen unless the polled key ends in "2"; in that case the method returns -1.
        if (menuKey.endsWith("2")) {
            selectedMenu = MenuManager.getCursor("adjust");
            // Results: 0 is switch fief, 1 is adjust generals, and -100 is return. A cursor past 2
            // resets input and gives -1.
            if (selectedMenu == 0) {
                ret = 0;
            } else if (selectedMenu == 1) {
                ret = 1;
            } else if (selectedMenu == 2) {
                // Rounds 15 and 16 rebuild the VIP function list on return. Any other round clears
                // the item store and menus instead.
                if (attackIndex == 15 || attackIndex == 16) {
                    VipMenu.initVipFuncList();
                    ret = -100;
                } else {
                    TextItemStore.clear();
                    MenuManager.clear();
                    ret = -100;
                }
            } else {
                ViewBridge.resetInput();
                return -1;
            }
        } else {
            return -1;
        }
        return ret;
    }
}
