/*
 * Runs a military-status screen as a state machine: update() and draw() are called every frame and
 * switch on screenState between the tabbed summary menu (0), army detail (2), warning detail (3),
 * garrison recall (4), an action popup (5) and a multi-record catalog (6). Picking a list entry
 * stores selectedId, selectedKey and actionKind, and layoutPanels builds the popup whose choice
 * handleActionPop turns into a sub-screen or a request to ExpeditionPanel, FiefPanel or
 * GameLoader. Sub-screens look the record up again by selectedKey each frame and fall back to the
 * menu once it is gone. Layout rectangles are built by enter() through layoutSelectors and shared
 * by all drawing.
 */
package unnamed;

// 军队管理
public class MilitaryScreen {
    /**
     * Tab of the "menu" widget: 0 summary, 1 armies, 2 warnings, 3 garrisons. layoutSelectors sets
     * it to -1, so the first poll in updateMenu sees a change and builds that tab's list.
     */
    static byte menuTab;
    /**
     * Row of the "menutab" list under focus. The open...Entry methods turn it into a record index
     * or a point-table row.
     */
    static byte selectedIndex;
    static final String menuKey = "menu";
    static final String menuTabKey = "menutab";
    /**
     * Row height of the "menutab" and "catalog" lists: three font lines, but at least 60 pixels.
     * The draw loops also use it to skip rows outside the visible window.
     */
    static short rowHeight;
    /**
     * Number of summary rows. It is the point-table length cast to byte, or 0 when there is no
     * table.
     */
    static byte listCount;
    /**
     * Rows of the army, warning and garrison tabs. They come from route tables 1, 2 and 3, or are
     * 0 when a table is null.
     */
    static short tab1Count;
    static short tab2Count;
    static short tab3Count;
    /**
     * Selects the popup lines in layoutPanels and the record isActionValid compares. It is set
     * from the record's state: 0 for an army neither in state 1 nor 3, 1 or 8 for an event with
     * time left or none, 2 or 6 for a unit with flag other than 1 or equal to 1, 3 for a garrison
     * member row, 4 or 5 for a state-1 army (5 when type 7), and 7 for an army member row.
     */
    static byte actionKind;
    /**
     * Index into the WorldDataStore arrays for the chosen record. updateArmy, updateWarning and
     * updateRecall recompute it from selectedKey every frame, because a reload can move records.
     */
    static short selectedId;
    /**
     * Stable id of the chosen record. It is an army key for armies, an event id for warnings and a
     * unit id for garrisons. It lets the record be found again after data is reloaded.
     */
    static long selectedKey;
    /**
     * Key of the single army row picked inside the army or garrison list. The "back" recall and
     * the one-army send act on it.
     */
    static long targetKey;
    public static byte category;
    public static int categoryArg;
    /**
     * Focus in the catalog: 0 on the list, 1 on the bottom buttons.
     */
    public static byte catalogState;
    /**
     * Record indices of the catalog rows, from WorldDataStore.getRoute. Row i of the "catalog"
     * list shows catalogIds[i].
     */
    public static short[] catalogIds;
    /**
     * Sub-state of the army screen, dispatched by updateArmy and drawArmy: 0 member list, 1
     * strategy panel, 2 popup over the list, 3 recall-all confirm, 4 FiefPanel, 5 cancel confirm,
     * 6 illustration.
     */
    static byte state;
    static final byte modeNone = 0;
    static final byte modeOne = 1;
    static final byte modeTwo = 2;
    static final byte modeThree = 3;
    static final byte modeFour = 4;
    static final byte modeFive = 5;
    static final byte modeSix = 6;
    static final int stepTwo = 2;
    static final int stepThree = 3;
    static final int stepFour = 4;
    static final int stepFive = 5;
    /**
     * 1 after "actionpop_send", where only targetKey is dispatched and cancelling the city list
     * returns to the recall list. 0 after "actionpop_sendall", where the whole selectedArmyIds
     * group is dispatched and cancelling closes the screen.
     */
    static byte sendAll;
    /**
     * Army keys of the selected garrison, from getUnitGroup. They are the rows of the "army" list
     * while the recall screen is open.
     */
    static long[] selectedArmyIds;
    static final String armyTag = "army";
    /**
     * {x, y, width, height} of the recall-all button at the bottom left of the garrison screen.
     */
    static short[] recallButtonRect;
    /**
     * {x, y, width, height} of the return button at the bottom right of the garrison screen.
     */
    static short[] garrisonReturnRect;
    /**
     * Focus on the garrison screen: 1 on a list row, 2 on the recall-all button, 3 on return, 0
     * opens the detail view when fired.
     */
    static byte garrisonFocus;
    /**
     * Tab index passed to requestArmy. applyChoice rebuilds the summary list only when it is 0.
     */
    static int requestType;
    /**
     * Server-clock time of the last army request. updateMenu uses it to throttle manual refreshes.
     */
    static long lastSyncTime;
    /**
     * Member army keys of the selected army, from getGroupKeys. They feed both the "army" list and
     * the strategy list.
     */
    static long[] armyIds;
    static final String armyTag2 = "army";
    /**
     * Focus on the army screen: 0 on the member list, 1 on the bottom buttons.
     */
    static byte armyState;
    /**
     * Key of the last army-screen button reported by pollLine, with its one-character suffix
     * removed.
     */
    static String armyAction;
    /**
     * Focus on the strategy panel: 0 on the list, 1 on the bottom buttons, 2 with the strategy
     * popup open.
     */
    static byte strategyState;
    /**
     * Strategy-list row under focus. It is rewritten from each ListWidget.update result in
     * updateStrategy.
     */
    static int strategyIndex;
    /**
     * True when the strategy popup applies to the whole army (first button), false when it applies
     * to the row at strategyIndex.
     */
    static boolean strategyAll;
    /**
     * Sub-state of the warning screen: 0 shows the detail with its two buttons, 1 hands control to
     * ExpeditionPanel.
     */
    static int warnState;
    static final int flagNone = 0;
    static final int flagOne = 1;
    /**
     * {x, y, width, height} of the upper warning button, choice 0.
     */
    static short[] warnRectA;
    /**
     * {x, y, width, height} of the lower warning button, choice 1. layoutRecallDetail reuses it
     * for the single return button of the garrison detail.
     */
    static short[] adjustRect;
    /**
     * Highlighted warning button: 0 starts the fight flow, 1 closes the screen.
     */
    static byte warnChoice;
    /**
     * Sub-state of the garrison screen: 0 list, 1 detail, 2 popup, 3 recall-all confirm, 4 city
     * list, 5 dispatch confirm.
     */
    static int armyMode;
    static final int modeIdle = 0;
    static final int modeActive = 1;
    /**
     * Active screen: 0 menu, 2 army, 3 warning, 4 garrison, 5 action popup, 6 catalog. update()
     * and draw() dispatch on it.
     */
    static int screenState;
    /**
     * Screen to return to when the popup (screenState 5) closes: 0 for the menu, 6 for the
     * catalog. It is reset to -1 after use.
     */
    static int nextScreen;
    static final int kindZero = 0;
    static final int kindFive = 5;
    static final int kindOne = 1;
    static final int kindTwo = 2;
    static final int kindThree = 3;
    static final int kindFour = 4;
    static final int kindSix = 6;
    /**
     * Centered outer frame {x, y, width, height}, sized by UiState.computeDisplaySize.
     */
    static short[] panelRect;
    /**
     * Inner area of panelRect, inset 10 px on each side, 35 px at the top and 35 px at the bottom.
     */
    static short[] innerRect;
    /**
     * List area inside innerRect, below a bar image and inset 5 px.
     */
    static short[] listRect;
    /**
     * Exit button at the bottom right under innerRect. A press on it sets menuFocus 2.
     */
    static short[] cancelRect;
    /**
     * Refresh button at the bottom left under innerRect. A press on it sets menuFocus 1.
     */
    static short[] confirmRect;
    /**
     * Focus on the menu: 0 list, 1 refresh button, 2 exit button. It becomes 3 once exit has
     * fired, so exit runs a single time.
     */
    static byte menuFocus;
    /**
     * These four values are read once at class load, so a later screen or font change is not
     * picked up.
     */
    static final int screenW = ScreenInfo.getWidth();
    static final int screenH = ScreenInfo.getHeight();
    static final int lineH = GraphicsFacade.getFontHeight();
    static final int btnH = TipDialog.getFrameHeight(8);
    /**
     * Spacing unit scaled from screen width, set in the static block. Integer math gives 5 for a
     * 240-wide screen and 10 for 480.
     */
    static int cellUnit;
    static int scrollPos;
    static int panelW;
    static int panelH;
    /**
     * Small button width, cellUnit*2+40, for example 50 when cellUnit is 5. btnWidthLarge adds 20
     * more.
     */
    static short btnWidth;
    static short btnWidthLarge;
    /**
     * One pair of resource ids per menu tab, passed to WidgetManager.addTab in layoutSelectors.
     * Four pairs, matching tabs 0 to 3.
     */
    static final short[][] menuButtons;
    static byte[] tabIds;
    static String adjustKey = "adjust";
    static String adjustReturnKey = "Adreturn";
    static String adjustIlluKey = "adjustIllu";
    static String strongKey = "strong";
    static String weakKey = "weak";
    static String wallKey = "wall";
    static String popReturnKey = "Popreturn";
    static String adjustTab = "adjust";
    static String adjustPopKey = "adjustpop";
    static String adjustListKey = "adjust";

    /**
     * Returns 0 when the popup should close, either because the record vanished, an action
     * finished or "return" was picked. It returns -1 to keep the popup open. update() then moves
     * to nextScreen, updateArmy goes back to list state 0, and updateRecall goes back to mode 0.
     * Some branches switch screens themselves before returning -1.
     */
    static int handleActionPop() {
        int result;
        // The record is checked first, because data may have been reloaded since the popup opened.
        if (!isActionValid()) {
            TipDialog.showConfirm(TextRes.get(14, "di_\u63d0\u793a\u519b\u60c5\u6d88\u5931", null) + "!");
            MenuManager.removeList("actionpop", true);
            result = 0;
        } else {
            // pollLine returns the line key plus a one-character suffix. Only a key ending in "2"
            // triggers an action here, and any other result falls through to -1.
            String action = MenuManager.pollLine("actionpop", 3);
            MenuManager.getCursor("actionpop");
            if (action.endsWith("2")) {
                // Drops the suffix, so "actionpop_speedup2" becomes "actionpop_speedup".
                String actionName = action.substring(0, action.length() - 1);
                if (actionName.equals("actionpop_speedup")) {
                    // Speed-up switches to army sub-state 4, where FiefPanel drives input, with
                    // ExpeditionPanel.armyId set to the army's key. Types 8, 9 and 10 are refused
                    // with a tip.
                    screenState = 2;
                    state = 4;
                    ExpeditionPanel.armyId = WorldDataStore.getKeys()[selectedId];
                    int type = WorldDataStore.getType(selectedId);
                    if (type == 8 || type == 9 || type == 10) {
                        TipDialog.showConfirm(TextRes.get(15, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f", null));
                        return 0;
                    } else if (type != 3 && type != 2) {
                        if (type != 1 && type != 0) {
                            if ((type != 4 || WorldDataStore.getFlag(selectedId) != 0) && type != 6) {
                                FiefPanel.enterCity(13, 5412);
                            } else {
                                FiefPanel.enterCity(12, 5412);
                            }
                        } else {
                            FiefPanel.enterCity(12, 5412);
                        }
                    } else {
                        FiefPanel.enterCity(12, 5412);
                    }
                } else if (actionName.equals("actionpop_expcheck")) {
                    // Sets the dragging flag, which makes draw() paint a background region until
                    // the menu is shown again.
                    UiState.dragging = true;
                    openArmyPanel();
                } else if (actionName.equals("actionpop_infoBattle") || actionName.equals("actionpop_infoBattle")) {
                    // Battle info starts a scene keyed by selectedKey through submitAction, and
                    // the popup closes.
                    submitAction(selectedKey, 0);
                    return 0;
                } else if (actionName.equals("actionpop_detectcheck")) {
                    // Releases every menu, item and widget and closes all windows before handing
                    // over to game state 24.
                    releaseUi();
                    GameMenuScreen.closeAllWindows();
                    GameFlow.setState(24);
                    return 0;
                } else if (actionName.equals("actionpop_attack")) {
                    // Attack jumps to warning sub-state 1, so updateWarning ticks ExpeditionPanel,
                    // which is started with the event's id and label.
                    screenState = 3;
                    warnState = 1;
                    ExpeditionPanel.startRecordFight(null, 4, WorldDataStore.getEventId(selectedId), WorldDataStore.getEventLabel(selectedId));
                } else if (actionName.equals("actionpop_warncheck")) {
                    UiState.dragging = true;
                    openWarning();
                } else if (actionName.equals("actionpop_callback")) {
                    // Opens the garrison screen, then moves to mode 3, so updateRecall waits on
                    // the prompt. Confirming sends a recall with the unit id.
                    openArmyRecall();
                    TipDialog.showPrompt(TextRes.get(17, "di_\u63d0\u793a\u53ec\u56de\u5168\u519b", null), 0);
                    armyMode = 3;
                } else if (actionName.equals("actionpop_garcheck")) {
                    UiState.dragging = true;
                    openArmyRecall();
                } else if (actionName.equals("actionpop_send")) {
                    // Single send is only allowed for unit kind 0. The city list in mode 4 then
                    // dispatches targetKey alone (sendAll 1).
                    if (WorldDataStore.getUnitKind(selectedId) != 0) {
                        TipDialog.showConfirm(TextRes.get(18, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u9063", null) + "!");
                        return 0;
                    } else {
                        sendAll = 1;
                        armyMode = 4;
                        FiefPanel.initMode(0, 0);
                    }
                } else if (actionName.equals("actionpop_sendall")) {
                    // Sending the whole group first opens the garrison screen, which loads
                    // selectedArmyIds, then enters the city list with sendAll 0.
                    if (WorldDataStore.getUnitKind(selectedId) != 0) {
                        TipDialog.showConfirm(TextRes.get(18, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u9063", null));
                        return 0;
                    } else {
                        openArmyRecall();
                        sendAll = 0;
                        armyMode = 4;
                        FiefPanel.initMode(0, 0);
                    }
                } else if (actionName.equals("actionpop_back")) {
                    // Recalls only the army row picked in the list, with returnMode 2 and recall
                    // mode 0, and shows a waiting tip.
                    ExpeditionPanel.returnMode = 2;
                    ExpeditionPanel.sendForceRecall(0, new long[]{targetKey});
                    TipDialog.showWaiting(TextRes.get(19, "di_\u5355\u5175\u53ec\u56de", null));
                    return 0;
                } else if (actionName.equals("actionpop_return")) {
                    MenuManager.removeList("actionpop", true);
                    return 0;
                }
            }
            result = -1;
        }
        return result;
    }
    /**
     * The frame extends 10 px beyond the menu bounds on every side. getBounds is read as {x, y,
     * width, height}.
     */
    static void drawActionPop() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("actionpop")[0] - 10, MenuManager.getBounds("actionpop")[1] - 10, MenuManager.getBounds("actionpop")[2] + 20, MenuManager.getBounds("actionpop")[3] + 20);
        MenuManager.drawListFocused("actionpop", true);
    }
    /**
     * After a reload, finds the route-table row holding any of the old catalogIds, so update() can
     * reopen the same group even if row numbers shifted. Ids are tried in catalogIds order and the
     * first row hit wins. For example, old ids {7, 9} and a new row 2 of {9, 7} give 2. It returns
     * -1 when none remain, and update() then returns to the menu.
     */
    public static int findCatalogIndex() {
        short[][] routeTable = WorldDataStore.getRouteTable(category);
        for (int index = 0; index < catalogIds.length; index++) {
            for (int row = 0; row < routeTable.length; row++) {
                for (int col = 0; col < routeTable[row].length; col++) {
                    if (routeTable[row][col] == catalogIds[index]) {
                        return row;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Returns 0 when the return button closes the catalog, 1 when an entry was opened (popup or
     * fight flow), and -1 otherwise. A nonzero timer state skips input handling, and state 2 fires
     * the pending choice.
     */
    public static int updateCatalog() {
        int result = 1;
        int timerState = TipDialog.checkTimer();
        int changed;
        if (timerState == 0) {
            // With the buttons focused and the first one under the cursor, input code 1 moves
            // focus back to the list and consumes this frame.
            if (catalogState == 1 && MenuManager.getCursor("catalog") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                catalogState = 0;
                ViewBridge.resetInput();
                return -1;
            }
            // pollLine runs in mode 3 while the buttons have focus and in mode 2 otherwise. A "2"
            // suffix activates the button under the cursor, and a "1" suffix only moves focus to
            // the buttons.
            String key = MenuManager.pollLine("catalog", catalogState == 1 ? 3 : 2);
            if (key.endsWith("2")) {
                catalogState = 1;
                ViewBridge.resetInput();
                changed = 1;
            } else {
                if (key.endsWith("1")) {
                    catalogState = 1;
                    return -1;
                }
                changed = 0;
            }
            // The list is polled in mode 3 while it has focus. An empty list hands focus to the
            // buttons. A result equal to the row count means the cursor left the last row. A
            // result of -100 or below takes focus back to the list, and 100 or more also activates
            // the row.
            int pollResult = ListWidget.update("catalog", catalogState == 0 ? 3 : 2);
            if (ListWidget.getCount("catalog") <= 0 && catalogState == 0) {
                catalogState = 1;
            } else if (pollResult == ListWidget.getCount("catalog") && catalogState == 0) {
                catalogState = 1;
                ViewBridge.resetInput();
            } else if (pollResult <= -100) {
                catalogState = 0;
            } else if (pollResult >= 100) {
                catalogState = 0;
                changed = 1;
            }
        } else {
            changed = 0;
        }
        // Here the selected row becomes the record. Categories 2 and 3 pick actionKind from the
        // event's remaining time or the unit flag. Other categories use category minus 1.
        if (timerState == 2 || changed != 0) {
            if (catalogState == 0) {
                selectedId = catalogIds[ListWidget.getSelected("catalog")];
                if (category == 1) {
                    selectedKey = WorldDataStore.getKeys()[selectedId];
                    int kind = WorldDataStore.getState(selectedId);
                    int group = WorldDataStore.getType(selectedId);
                    if (kind == 1) {
                        if (group != 2 && group != 0) {
                            if (group == 7) {
                                actionKind = 5;
                            } else {
                                actionKind = 4;
                            }
                        }
                    } else if (kind == 3) {
                        UiState.dragging = true;
                        openArmyPanel();
                    } else {
                        actionKind = 0;
                    }
                } else if (category == 2) {
                    selectedKey = WorldDataStore.getEventId(selectedId);
                    if (WorldDataStore.getEventRemaining(selectedId) <= 0L) {
                        actionKind = 8;
                    } else {
                        actionKind = 1;
                    }
                } else if (category == 3) {
                    selectedKey = WorldDataStore.getUnitId(selectedId);
                    if (WorldDataStore.getUnitFlag(selectedId) == 1) {
                        actionKind = 6;
                    } else {
                        actionKind = 2;
                    }
                } else {
                    actionKind = (byte)(category - 1);
                }
                // The popup opens with nextScreen 6, so closing it returns to this catalog, not to
                // the menu.
                screenState = 5;
                nextScreen = 6;
                layoutPanels();
                return result;
            }
            // The buttons act on the first catalog record. "catalog_reside" starts the fight flow
            // with 5, 6 or 7 picked by event kind 0, 1 or 2, so kind 1 gives 6.
            if (catalogState == 1) {
                selectedId = catalogIds[0];
                selectedKey = WorldDataStore.getEventId(selectedId);
                String key = MenuManager.getLine("catalog", MenuManager.getCursor("catalog"));
                String[] keys = {"catalog_reside", "catalog_return"};
                if (key.equals(keys[0])) {
                    byte kind = WorldDataStore.getEventKind(selectedId);
                    ExpeditionPanel.startRecordFight(null, (new int[]{5, 6, 7})[kind], WorldDataStore.getReward(selectedId), WorldDataStore.getDescription(selectedId));
                    screenState = 3;
                    warnState = 1;
                    return result;
                }
                // Return removes the button list and yields 0, so update() goes back to the menu.
                if (key.equals(keys[1])) {
                    MenuManager.removeList("catalog", true);
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * Draws a full-screen frame, a header strip, the list panel below bar image 1876 and an icon.
     * A category 2 catalog also shows the first record's description in the header.
     */
    public static void drawCatalog() {
        TipDialog.drawPanel9(1, 0, 0, screenW, screenH);
        TipDialog.drawPanel9(6, innerRect[0], panelRect[1] + 6, innerRect[2], listRect[1] - panelRect[1]);
        int barHeight = ResHub.getImageHeight(1876, 0);
        TipDialog.drawPanel9(4, innerRect[0], innerRect[1] + barHeight, innerRect[2], innerRect[3] - barHeight);
        TipDialog.drawCenteredIcon(innerRect[0] + 5, innerRect[1], 4, ResHub.getImageWidth(3434, 0) + 10, 3433, false);
        if (category == 2) {
            TipDialog.drawShadowText(TextRes.get(21, "di_\u88ab\u88ad\u76ee\u6807", null) + WorldDataStore.getDescription(catalogIds[0]), innerRect[0] + 5, panelRect[1] + (innerRect[1] - panelRect[1] - lineH) / 2, 8321219, 0, 0);
            TipDialog.drawShadowText("", innerRect[0] + 5, panelRect[1] + (innerRect[1] - panelRect[1] - lineH) / 2 + lineH, 8321219, 0, 0);
        }
        MenuManager.drawListFocused("catalog", catalogState == 1);
        ListWidget.drawScrollBar("catalog", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
        // Each row is drawn only when part of it falls in the window. Its top, itemY minus the
        // scroll offset, must be above -rowHeight and at most the list height. For example, with
        // rowHeight 60 and scroll 100, a row at 30 is skipped because 60+30-100 is not above 0.
        int startX = listRect[0];
        short startY = listRect[1];
        if (ListWidget.getCount("catalog") <= 0) {
            TipDialog.drawPanel9(5, startX, startY, listRect[2], listRect[3]);
            String text = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            startX += 5;
            TipDialog.drawShadowText(text, startX, startY + 10, 8321219, 0, 0);
        } else {
            // The clip is narrowed to the list so partly visible rows are cut, and the saved clip
            // is restored after the loop.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            // The fifth bounds value is the scroll offset subtracted from each row's y.
            short scrollTop = ListWidget.getBounds("catalog")[4];
            for (int row = 0; row < ListWidget.getCount("catalog"); row++) {
                int itemY = ListWidget.getItemY("catalog", row);
                if (rowHeight + itemY - scrollTop > 0 && itemY - scrollTop <= listRect[3]) {
                    int highlight = catalogState == 0 && ListWidget.getSelected("catalog") == row ? 1 : 0;
                    TipDialog.drawPanel9(5, startX, startY + itemY - scrollTop, listRect[2] - 10, rowHeight);
                    String text = "";
                    String title = "";
                    short routeId = catalogIds[row];
                    String line1;
                    String line2;
                    String line3;
                    String line4;
                    if (category == 1) {
                        int type = WorldDataStore.getType(routeId);
                        line4 = WorldDataStore.getLabel(type);
                        int status = WorldDataStore.getState(routeId);
                        // State 1 replaces this status line for types 2, 0 and 7, and adds a red
                        // action hint for the other types. Any other state shows remaining time
                        // instead.
                        line1 = TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", null) + ":" + WorldDataStore.getStateName(status);
                        if (status == 1) {
                            if (type == 2) {
                                line1 = TextRes.get(7, "di_\u72b6\u6001\u9a7b\u9632", null);
                                line3 = "";
                                line2 = "";
                            } else if (type == 0) {
                                line1 = TextRes.get(8, "di_\u72b6\u6001\u5230\u8fbe", null);
                                line3 = "";
                                line2 = "";
                            } else if (type == 7) {
                                line2 = TextRes.get(13, "di_\u4fa6\u67e5\u7ed3\u679c", null);
                                line1 = TextRes.get(9, "di_\u4fa6\u67e5\u7ed3\u675f", null);
                                line3 = "";
                            } else {
                                line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                                line3 = "";
                            }
                        } else {
                            // Remaining milliseconds are divided by 1000 and formatted as a
                            // duration.
                            line3 = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":" + TipDialog.formatDuration((long)((int)WorldDataStore.getRemaining(routeId) / 1000));
                            line2 = "";
                        }
                        text = type == 7 ? "" : ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getGroupKeys(routeId)[0]));
                        title = WorldDataStore.getName(routeId);
                    } else if (category == 2) {
                        line4 = WorldDataStore.getEventKindName(routeId);
                        text = WorldDataStore.getEventLabel(routeId);
                        title = WorldDataStore.getDescription(routeId);
                        long remain = WorldDataStore.getEventRemaining(routeId);
                        if (remain <= 0L) {
                            line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                            line3 = "";
                        } else {
                            line3 = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":" + TipDialog.formatDuration((long)((int) (remain / 1000L)));
                            line2 = "";
                        }
                        line1 = "";
                    } else if (category == 3) {
                        line4 = TextRes.get(2196, "di_\u9a7b\u5b88", null);
                        text = ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getUnitGroup(routeId)[0]));
                        title = WorldDataStore.getUnitName(routeId);
                        long elapsed = GameFlow.serverClock() - WorldDataStore.getUnitTime(routeId);
                        line3 = TextRes.get(12, "di_\u6301\u7eed\u65f6\u95f4", null) + TipDialog.formatDuration(elapsed / 1000L);
                        if (WorldDataStore.getUnitFlag(routeId) == 1) {
                            line1 = TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", null);
                            line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                            line3 = "";
                        } else {
                            line2 = "";
                            line1 = "";
                        }
                    } else {
                        line1 = "";
                        line2 = "";
                        line3 = "";
                        line4 = "";
                    }
                    // Line one is the type label in brackets, then the army or event name, the
                    // label again, and the target name.
                    TipDialog.drawShadowText("\u3010" + line4 + "\u3011" + text + line4 + title, startX, startY + itemY - scrollTop, 8321219, 0, 0);
                    TipDialog.drawShadowText(line1, startX + 5, startY + itemY - scrollTop + lineH, 3328089, 0, 0);
                    // line2 and line3 are right-aligned 15 px from the list edge on the same line.
                    // In each branch at most one of them is non-empty, so they share the slot.
                    TipDialog.drawShadowText(line2, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line2), startY + itemY - scrollTop + lineH * 2, 16711680, 0, 0);
                    TipDialog.drawShadowText(line3, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line3), startY + itemY - scrollTop + lineH * 2, 8321219, 0, 0);
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, startX - 2, startY + itemY - 3 - scrollTop, listRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
    /**
     * Enters the army screen on its member list. initArmyList reads selectedId, so it must be set
     * first.
     */
    static void openArmyPanel() {
        screenState = 2;
        state = 0;
        initArmyList();
    }
    /**
     * Returns 0 when the army screen should close, and -1 otherwise. The army is looked up again
     * by key each frame.
     */
    static int updateArmy() {
        int result = -1;
        selectedId = (short)(byte) WorldDataStore.indexOfKey(selectedKey);
        // A missing army or one in state 4 ends the screen with a tip. The tip text differs when a
        // unit with the same key now exists.
        if (selectedId == -1 || WorldDataStore.getState(selectedId) == 4) {
            String text = TextRes.get(22, "di_\u63d0\u793a\u519b\u961f\u8fd4\u56de", null);
            TipDialog.showConfirm(WorldDataStore.indexOfUnit(selectedKey) >= 0 ? TextRes.get(23, "di_\u63d0\u793a\u519b\u961f\u9a7b\u5b88", null) : text);
            // The open tab's list is rebuilt so the menu no longer shows the vanished army.
            if (menuTab == 1) {
                initArmyTab();
            } else {
                initMenu();
            }
            result = 0;
        } else if (state == 0) {
            result = updateArmyList();
        } else if (state == 1) {
            updateStrategy();
        } else if (state == 2) {
            if (handleActionPop() == 0) {
                state = 0;
            }
        } else if (state == 3) {
            updateArmyCallback();
        } else if (state == 4) {
            // Sub-state 4 lasts until FiefPanel.updateState returns 0, which closes the whole army
            // screen.
            if (FiefPanel.updateState() == 0) {
                result = 0;
            }
        } else if (state == 5) {
            // Confirm for cancelling a scout: 0 sends recall mode 1 for the army key with
            // returnMode 3 and closes, and 1 goes back to the list.
            int press = TipDialog.pollTimeout();
            if (press == 0) {
                ExpeditionPanel.returnMode = 3;
                ExpeditionPanel.sendForceRecall(1, new long[]{WorldDataStore.getKeys()[selectedId]});
                result = 0;
            } else if (press == 1) {
                state = 0;
            }
        } else if (state == 6 && CountryPanel.updateIllu() == 0) {
            state = 1;
        }
        return result;
    }
    /**
     * Sub-state 2 draws the member list under the popup, so the popup appears over its source.
     */
    static void drawArmy() {
        if (state == 0) {
            drawArmyList();
        } else if (state == 1) {
            drawStrategy();
        } else if (state == 2) {
            drawArmyList();
            drawActionPop();
        } else if (state == 3) {
            drawArmyCallback();
        } else if (state == 4) {
            FiefPanel.drawPanelByState();
        } else if (state == 5) {
            TipDialog.drawTipBox();
        } else if (state == 6) {
            CountryPanel.drawIllustration(null, (short)2659);
        }
    }
    /**
     * The list sits below two bar images, a five-line info panel and 10 px of gaps, and its height
     * leaves room for the button row. For example, with lineH 16, panelH is 86 and rows are 55 px,
     * because 32 is under the 55 minimum.
     */
    static void initArmyList() {
        panelW = TipDialog.layoutWidth - 10;
        panelH = lineH * 5 + 6;
        armyIds = WorldDataStore.getGroupKeys(selectedId);
        int barHeight = ResHub.getImageHeight(2526, 0);
        int listHeight = TipDialog.layoutBottom - barHeight * 2 - btnH - 20 - panelH;
        short[] listBounds = {(short) (TipDialog.layoutX + 5), (short) (barHeight * 2 + TipDialog.layoutCenterY + panelH + 10), (short) (panelW - 5), (short) listHeight};
        int itemHeight = lineH * 2;
        if (itemHeight < 55) {
            itemHeight = 55;
        }
        ListWidget.remove("army");
        if (ListWidget.create("army", listBounds) == 0) {
            for (int index = 0; index < armyIds.length; index++) {
                ListWidget.addRow("army", itemHeight);
            }
        }
        int buttonX = TipDialog.layoutX + 5;
        int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - btnH;
        // Type 7 armies get the cancel button in the left slot, while other types get recall on
        // the left and adjust in the center. Return is always placed on the right.
        String[] buttons = {"detectcancel", "armycallback", "armyadjust", "armyreturn"};
        MenuManager.removeList("army", true);
        MenuManager.addList("army");
        TextItemStore.addIconItem(buttons[3], 8, 2547, 2547, "", btnWidth);
        if (WorldDataStore.getType(selectedId) == 7) {
            TextItemStore.addIconItem(buttons[0], 8, 2569, 2569, "", btnWidth);
            MenuManager.addPositionedLine("army", buttons[0], buttonX, buttonY);
        } else {
            TextItemStore.addIconItem(buttons[1], 8, 2622, 2622, "", btnWidthLarge);
            TextItemStore.addIconItem(buttons[2], 8, 2636, 2636, "", btnWidthLarge);
            MenuManager.addPositionedLine("army", buttons[1], buttonX, buttonY);
            MenuManager.addPositionedLine("army", buttons[2], (screenW - btnWidthLarge) / 2, buttonY);
        }
        MenuManager.addPositionedLine("army", buttons[3], panelW + buttonX - btnWidth, buttonY);
        // Focus starts on the buttons, so input code 1 on the first button is needed to reach the
        // rows.
        armyState = 1;
    }
    /**
     * Returns 0 when return is fired, which makes updateArmy close the screen, and -1 otherwise.
     */
    static int updateArmyList() {
        int result = 0;
        int timerState = TipDialog.checkTimer();
        int changed;
        if (timerState == 0) {
            byte flag = MenuManager.getCursor("army");
            if (ViewBridge.isKeyDown(1) && armyState == 1 && flag == 0 && ListWidget.getCount("army") > 0) {
                armyState = 0;
            }
            // Input code 262144 jumps to the last button line, which is return, and marks the
            // timer so the action fires when checkTimer reports 2.
            if (ViewBridge.isKeyDown(262144)) {
                armyState = 1;
                armyAction = "armyreturn";
                TipDialog.markTimer();
                MenuManager.setCursor("army", MenuManager.findFreeLine("army") - 1);
                ViewBridge.resetInput();
            }
            String key = MenuManager.pollLine("army", armyState == 1 ? 3 : 2);
            if (key.endsWith("2")) {
                armyState = 1;
                armyAction = key.substring(0, key.length() - 1);
                changed = 1;
            } else {
                if (key.endsWith("1")) {
                    armyState = 1;
                    armyAction = key.substring(0, key.length() - 1);
                    return -1;
                }
                changed = 0;
            }
            int pollResult = ListWidget.update("army", armyState == 0 ? 3 : 2);
            // Results are read as follows: 10000 or more is a tapped row, -100 or below moves
            // focus onto the list, and the row count moves focus to the buttons.
            if (pollResult >= 10000) {
                // a tapped row opens the row, not the focused button (as updateRecallMode0's rows)
                armyState = 0;
                changed = 1;
            } else if (pollResult <= -100) {
                armyState = 0;
            } else if (pollResult == ListWidget.getCount("army")) {
                armyState = 1;
            }
        } else {
            changed = 0;
        }
        if (timerState == 2 || changed != 0) {
            if (armyState == 1 && armyAction.equals("armyreturn")) {
                return result;
            }
            // No action is allowed while the army has type 6. A tip is shown and nothing changes.
            if (WorldDataStore.getType(selectedId) == 6) {
                TipDialog.showConfirm(TextRes.get(24, "di_\u63d0\u793a\u6b63\u5728\u8fd4\u56de", null));
                return -1;
            }
            // A row opens popup kind 7 over the list (sub-state 2) for that member army's key.
            if (armyState == 0) {
                actionKind = 7;
                targetKey = armyIds[ListWidget.getSelected("army")];
                layoutPanels();
                state = 2;
            } else if (armyAction.equals("detectcancel")) {
                TipDialog.showPrompt(TextRes.get(25, "di_\u63d0\u793a\u53d6\u6d88\u4fa6\u67e5", null), 0);
                state = 5;
            } else if (armyAction.equals("armycallback")) {
                state = 3;
                showRecallToast();
            } else if (armyAction.equals("armyadjust")) {
                state = 1;
                initStrategyPanel();
            }
        }
        return -1;
    }
    /**
     * Draws a header bar, a five-line label/value panel, a second bar, then the member rows
     * clipped to the list.
     */
    static void drawArmyList() {
        UiState.drawCaptionCode((short)2804);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        int barHeight = ResHub.getImageHeight(2526, 0);
        ResHub.drawRes(2526, left, top, 0);
        int y = top + barHeight;
        TipDialog.drawPanel9(5, left, y, panelW, panelH);
        String[] labels = {TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", null), TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", null) + ":", TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", null), TextRes.get(28, "di_\u519b\u961f\u5269\u4f59", null), TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", null)};
        // An army with remaining time above 0 shows the march status text and a formatted arrival
        // time from getSeed. At 0, it shows the in-battle and arrived texts.
        int marching;
        if (WorldDataStore.getRemaining(selectedId) > 0L) {
            marching = 0;
        } else {
            marching = 1;
        }
        String[] values = {WorldDataStore.getLabel(WorldDataStore.getType(selectedId)), marching == 0 ? TextRes.get(634, "di_\u884c\u519b", null) : TextRes.get(2191, "di_\u6218\u6597\u4e2d", null), WorldDataStore.getName(selectedId), TipDialog.formatDuration(WorldDataStore.getRemaining(selectedId) / 1000L), marching == 0 ? TipDialog.formatDateTime(WorldDataStore.getSeed(selectedId)) : TextRes.get(2187, "di_\u5df2\u5230\u8fbe", null)};
        for (int row = 0; row < labels.length; row++) {
            TipDialog.drawTextLine(labels[row], left + 5, y + 3 + lineH * row, 0, 13421772);
            TipDialog.drawTextLine(values[row], left + 5 + GraphicsFacade.stringWidth(labels[row]), y + 3 + lineH * row, 0, 13421772);
        }
        int listTop = panelH + 5 + y;
        ResHub.drawRes(2501, left, listTop, 0);
        int listY = listTop + barHeight;
        short scale = ListWidget.getBounds("army")[3];
        if (ListWidget.getCount("army") == 0) {
            TipDialog.drawPanel9(5, left, listY, panelW, scale);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null), left + 5, listY + 10, 8321219, 0, 0);
        } else {
            short scrollTop = ListWidget.getBounds("army")[4];
            // Row height is the total content height (bounds index 5) divided by the row count,
            // minus a 3 px gap. For example, 3 rows totalling 165 give 52.
            int rowSpan = ListWidget.getBounds("army")[5] / ListWidget.getCount("army") - 3;
            ListWidget.drawScrollBar("army", panelW + left - 7, listY, scale);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left, listY - 3, panelW, scale);
            for (int row = 0; row < ListWidget.getCount("army"); row++) {
                int itemY = ListWidget.getItemY("army", row);
                if (itemY + rowSpan - scrollTop > 0 && itemY - scrollTop < scale) {
                    int highlight;
                    if (armyState == 0 && ListWidget.getSelected("army") == row) {
                        highlight = 1;
                    } else {
                        highlight = 0;
                    }
                    TipDialog.drawPanel9(5, left, listY + itemY - scrollTop, panelW - 10, rowSpan);
                    int armyIndex = ArmyData.indexOf(0, armyIds[row]);
                    short icon = ArmyData.getIconId(0, armyIndex);
                    int iconW = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, left + 5, listY + itemY + 3 - scrollTop, 0);
                    String text = TextRes.get(30, "di_\u672a\u914d\u5175", null);
                    // A negative troop type code, or one without a name, keeps the default text.
                    // Otherwise the text is the type name followed by the troop count.
                    int typeCode = LongTable.getFlag(ArmyData.getTroopKey(0, armyIndex));
                    if (typeCode >= 0) {
                        String typeName = UnitTable.getName(typeCode);
                        text = typeName == null ? TextRes.get(30, "di_\u672a\u914d\u5175", null) : typeName + LongTable.getCounter(ArmyData.getTroopKey(0, armyIndex));
                    }
                    TipDialog.drawTextLine(ArmyData.getName(0, armyIndex), left + 5 + cellUnit + iconW, listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
                    String levelText = "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + ArmyData.getLevel(0, armyIndex)}}) + ")";
                    int levelX = left + 5 + (cellUnit * 2) + iconW;
                    TipDialog.drawTextLine(levelText, GraphicsFacade.stringWidth(ArmyData.getName(0, armyIndex)) + levelX, listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 16383799 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(31, "di_\u5e26\u5175", null) + text, left + 5 + cellUnit + iconW, GraphicsFacade.getFontHeight() + listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 6280918 : UiState.palette[2]);
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, left - 2, listY + itemY - scrollTop - 3, panelW - 6, rowSpan + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        MenuManager.drawList("army", armyState == 1, false);
    }
    /**
     * Shows the recall-all prompt. updateArmyCallback then waits on it in sub-state 3.
     */
    static void showRecallToast() {
        TipDialog.showPrompt(TextRes.get(33, "di_\u63d0\u793a\u5168\u519b\u53ec\u56de", null), 0);
    }
    /**
     * Confirming recalls the whole army by key (mode 1, returnMode 2) and returns to the menu.
     * Cancelling returns to the member list.
     */
    static void updateArmyCallback() {
        int press = TipDialog.pollTimeout();
        if (press == 0) {
            ExpeditionPanel.returnMode = 2;
            ExpeditionPanel.sendForceRecall(1, new long[]{WorldDataStore.getKeys()[selectedId]});
            TipDialog.showWaiting(TextRes.get(34, "di_\u8054\u7f51\u63d0\u793a\u53ec\u56de", null));
            screenState = 0;
        } else if (press == 1) {
            state = 0;
        }
    }
    static void drawArmyCallback() {
        TipDialog.drawTipBox();
    }
    /**
     * Builds three bottom buttons (adjust all, illustration, return), a centered four-line popup
     * (strong, weak, wall, return) and a list of 60 px rows for armyIds. Focus starts on the list.
     */
    static void initStrategyPanel() {
        MenuManager.removeList(adjustTab, true);
        TextItemStore.addIconItem(adjustKey, 8, 2894, 2894, "", btnWidthLarge);
        TextItemStore.addIconItem(adjustIlluKey, 8, 3210, 3210, "", btnWidthLarge);
        TextItemStore.addIconItem(adjustReturnKey, 8, 2547, 2547, "", btnWidthLarge);
        int buttonH = TipDialog.getFrameHeight(8);
        int buttonX = TipDialog.layoutX + 5;
        int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - (buttonH + 5);
        if (MenuManager.addList(adjustTab) == 0) {
            MenuManager.addPositionedLine(adjustTab, adjustKey, buttonX, buttonY);
            MenuManager.addPositionedLine(adjustTab, adjustIlluKey, (screenW - btnWidthLarge) / 2, buttonY);
            MenuManager.addPositionedLine(adjustTab, adjustReturnKey, TipDialog.layoutX + TipDialog.layoutWidth - 5 - btnWidthLarge, buttonY);
        }
        MenuManager.removeList(adjustPopKey, true);
        int popWidth = ResHub.getImageWidth(2987, 0) + cellUnit * 2;
        TextItemStore.addIconItem(strongKey, 7, 2964, 2964, "", popWidth);
        TextItemStore.addIconItem(weakKey, 7, 2987, 2987, "", popWidth);
        TextItemStore.addIconItem(wallKey, 7, 2956, 2956, "", popWidth);
        TextItemStore.addIconItem(popReturnKey, 7, 2938, 2938, "", popWidth);
        // The popup height is four lines of frame height plus 5 px each. For example, a 30 px
        // frame gives 140.
        int popHeight = (TipDialog.getFrameHeight(7) + 5) * 4;
        int popY = (screenH - popHeight) / 2;
        int popX = (screenW - popWidth) / 2;
        if (MenuManager.addMenu(adjustPopKey, popX, popY, popWidth, popHeight) == 0) {
            MenuManager.addLine(adjustPopKey, strongKey);
            MenuManager.addLine(adjustPopKey, weakKey);
            MenuManager.addLine(adjustPopKey, wallKey);
            MenuManager.addLine(adjustPopKey, popReturnKey);
        }
        ListWidget.remove(adjustListKey);
        int listHeight = TipDialog.layoutBottom - (buttonH + 5) - 10;
        short[] listBounds = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15), (short) listHeight};
        if (ListWidget.create(adjustListKey, listBounds) == 0) {
            for (int index = 0; index < armyIds.length; index++) {
                ListWidget.addRow(adjustListKey, 60);
            }
        }
        strategyState = 0;
        strategyAll = false;
    }
    /**
     * With the popup open, strong, weak and wall map to choices 0, 1 and 2 and are sent through
     * ExpeditionPanel.openTimed. The whole-army case sends flag 1 with the army key, and a single
     * row sends flag 0 with that member's key. Popup return only closes the popup.
     */
    static void updateStrategy() {
        int choice = -1;
        if (strategyState == 2) {
            String name = FamousGeneralPanel.readCommandKey(adjustPopKey);
            boolean ok = false;
            if (name.equals(strongKey)) {
                choice = 0;
                ok = true;
            } else if (name.equals(weakKey)) {
                choice = 1;
                ok = true;
            } else if (name.equals(wallKey)) {
                choice = 2;
                ok = true;
            } else if (name.equals(popReturnKey)) {
                strategyState = 1;
                strategyAll = false;
            }
            if (ok) {
                ViewBridge.resetInput();
                ExpeditionPanel.openTimed(strategyAll ? 1 : 0, strategyAll ? WorldDataStore.getKeys()[selectedId] : armyIds[strategyIndex], choice);
                TipDialog.showWaiting(TextRes.get(35, "di_\u8054\u7f51\u7b56\u7565\u8c03\u6574", null));
                strategyState = 1;
                strategyAll = false;
            }
        } else {
            // With the first button under the cursor, input code 1 moves focus to the list. Input
            // code 262144 jumps to the last button.
            if (MenuManager.getCursor(adjustTab) == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                strategyState = 0;
            }
            if (ViewBridge.isKeyDown(262144)) {
                strategyState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(adjustTab, MenuManager.findFreeLine(adjustTab) - 1);
                ViewBridge.resetInput();
            }
            int timerState = TipDialog.checkTimer();
            int changed;
            if (timerState == 0) {
                String key = MenuManager.pollLine(adjustTab, strategyState == 1 ? 3 : 2);
                if (key.endsWith("2")) {
                    strategyAll = false;
                    strategyState = 1;
                    changed = 1;
                } else {
                    if (key.endsWith("1")) {
                        strategyState = 1;
                    }
                    changed = 0;
                }
                // strategyIndex is rewritten from the poll result. A result of 10000 or more is a
                // tapped row (10002 gives row 2 and fires). A result of -100 or below is a focused
                // row (-102 gives row 2). The row count moves focus to the buttons, and -1 becomes
                // row 0.
                strategyIndex = ListWidget.update(adjustListKey, strategyState != 0 ? 2 : 3);
                if (strategyIndex >= 10000) {
                    strategyIndex -= 10000;
                    changed = 1;
                } else if (strategyIndex <= -100) {
                    strategyIndex = -strategyIndex - 100;
                    strategyState = 0;
                } else if (strategyIndex == ListWidget.getCount(adjustListKey)) {
                    strategyState = 1;
                } else if (strategyIndex == -1) {
                    strategyIndex = 0;
                }
            } else {
                changed = 0;
            }
            // Button 0 opens the popup for the whole army, 1 shows the illustration in sub-state
            // 6, and 2 returns to the member list. A fired list row opens the popup for that row
            // only.
            if (timerState == 2 || changed != 0) {
                if (strategyState == 1) {
                    byte option = MenuManager.getCursor(adjustTab);
                    if (option == 0) {
                        strategyAll = true;
                        strategyState = 2;
                    } else if (option == 1) {
                        state = 6;
                        strategyState = 1;
                        CountryPanel.showIllustration(TextRes.get(36, "di_\u8bf4\u660e\u653b\u51fb\u65b9\u5f0f", null));
                    } else if (option == 2) {
                        state = 0;
                        strategyState = 1;
                    }
                } else if (strategyState == 0) {
                    strategyState = 2;
                    strategyAll = false;
                }
            }
        }
    }
    /**
     * Each row shows the member's icon, name and level, troop type and count, and its current
     * strategy. The strategy is picked from four texts by the value findGroupValue returns for
     * that member.
     */
    static void drawStrategy() {
        UiState.drawCaptionCode((short)2807);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        int width = TipDialog.layoutWidth - 15;
        if (ListWidget.getCount(adjustListKey) > 0) {
            short scale = ListWidget.getBounds(adjustListKey)[3];
            int rowSpan = ListWidget.getBounds(adjustListKey)[5] / ListWidget.getCount(adjustListKey) - 3;
            ListWidget.drawScrollBar(adjustListKey, left + width + 5, top, scale);
            TipDialog.drawLabeledBox(left, top + scale, 10, width, "", false);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(TipDialog.layoutX, TipDialog.layoutCenterY + 2, TipDialog.layoutWidth, scale + 6);
            int rowBase = top - ListWidget.getBounds(adjustListKey)[4];
            for (int row = 0; row < ListWidget.getCount(adjustListKey); row++) {
                int itemY = ListWidget.getItemY(adjustListKey, row);
                if (itemY - ListWidget.getBounds(adjustListKey)[4] <= scale + 6 && itemY - ListWidget.getBounds(adjustListKey)[4] + rowSpan > 0) {
                    TipDialog.drawPanel9(5, left, rowBase + itemY, width, rowSpan);
                    int armyIndex = ArmyData.indexOf(0, armyIds[row]);
                    short icon = ArmyData.getIconId(0, armyIndex);
                    int iconW = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, left + 5, (rowSpan - ResHub.getImageHeight(icon, 0)) / 2 + (rowBase + itemY), 0);
                    long armyId = ArmyData.getTroopKey(0, armyIndex);
                    TipDialog.drawTextLine(ArmyData.getName(0, armyIndex) + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + ArmyData.getLevel(0, armyIndex)}}) + ")", left + 5 + iconW + cellUnit, rowBase + itemY, 0, 13421772);
                    TipDialog.drawTextLine(UnitTable.getName(LongTable.getFlag(armyId)) + "\uff1a" + LongTable.getCounter(armyId), left + 5 + iconW + cellUnit, rowBase + itemY + 20, 0, 3381657);
                    String[] strategies = {TextRes.get(37, "di_\u6700\u4f18\u653b\u51fb", null), TextRes.get(38, "di_\u6700\u5f3a\u653b\u51fb", null), TextRes.get(39, "di_\u527f\u706d\u653b\u51fb", null), TextRes.get(40, "di_\u57ce\u5899\u653b\u51fb", null)};
                    int strategy = WorldDataStore.findGroupValue(WorldDataStore.indexOfKey(WorldDataStore.getKeys()[selectedId]), armyIds[row]);
                    TipDialog.drawTextLine(TextRes.get(41, "di_\u6218\u7565", null) + strategies[strategy], left + 5 + iconW + cellUnit, rowBase + itemY + 36, 0, 16383799);
                    if (row == strategyIndex && strategyState == 0) {
                        TipDialog.drawPanel9(3, left - 2, itemY + rowBase - 3, width + 4, rowSpan + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        // With the popup open, its frame grows upward by one image height to fit a header image.
        // Image 2894 marks the whole-army case and 2864 marks a single row.
        if (strategyState == 2) {
            int buttonH = ResHub.getImageHeight(2894, 0) + 5;
            int buttonW = ResHub.getImageWidth(2894, 0);
            TipDialog.drawPanel9(4, MenuManager.getBounds(adjustPopKey)[0] - 10, MenuManager.getBounds(adjustPopKey)[1] - 5 - buttonH, MenuManager.getBounds(adjustPopKey)[2] + 20, MenuManager.getBounds(adjustPopKey)[3] + 10 + buttonH);
            if (strategyAll) {
                ResHub.drawRes(2894, (screenW - buttonW) / 2, MenuManager.getBounds(adjustPopKey)[1] - buttonH, 0);
            } else {
                ResHub.drawRes(2864, (screenW - buttonW) / 2, MenuManager.getBounds(adjustPopKey)[1] - buttonH, 0);
            }
            MenuManager.drawListFocused(adjustPopKey, true);
        }
        MenuManager.drawListFocused(adjustTab, strategyState == 1);
    }
    /**
     * Enters the warning screen on its detail view and lays out its two buttons.
     */
    static void openWarning() {
        screenState = 3;
        warnState = 0;
        layoutWarning();
    }
    /**
     * Returns 0 when the warning screen should close. A vanished event shows a tip and rebuilds
     * the warning list and then the summary list.
     */
    static int updateWarning() {
        int result = -1;
        selectedId = (short)(byte) WorldDataStore.indexOfEvent(selectedKey);
        if (selectedId == -1) {
            TipDialog.showConfirm(TextRes.get(42, "di_\u63d0\u793a\u8b66\u60c5\u6d88\u5931", null));
            initWarningTab();
            initMenu();
            result = 0;
        } else if (warnState == 0) {
            result = updateWarningChoice();
        } else if (warnState == 1) {
            // In the fight flow, a tickState result of 0 or -100 ends the screen.
            int choice = ExpeditionPanel.tickState();
            if (choice == 0 || choice == -100) {
                result = 0;
            }
        }
        return result;
    }
    static void drawWarning() {
        if (warnState == 0) {
            drawWarningDetail();
        } else if (warnState == 1) {
            ExpeditionPanel.drawCountry();
        }
    }
    /**
     * Two centered buttons of width cellUnit*2+50 are stacked 5 px apart above the bottom edge.
     * For example, a cellUnit of 5 gives 60 px on a 240 px screen, so x is 90.
     */
    static void layoutWarning() {
        panelW = TipDialog.layoutWidth - 10;
        panelH = TipDialog.layoutBottom - 20 - btnH * 2;
        int buttonW = cellUnit * 2 + 50;
        int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 10 - btnH * 2;
        int buttonX = (screenW - buttonW) / 2;
        warnRectA = new short[]{(short) buttonX, (short) buttonY, (short) buttonW, (short) btnH};
        adjustRect = new short[]{(short) buttonX, (short) (buttonY + 5 + btnH), (short) buttonW, (short) btnH};
    }
    /**
     * A touch on a button or input code 131072 or 262144 selects a choice and marks the timer.
     * Input codes 2 and 1 only move the highlight, and 65536 fires the highlight. Choice 0 starts
     * the fight flow and choice 1 returns 0 to close.
     */
    static int updateWarningChoice() {
        int result = 0;
        int timerState = TipDialog.checkTimer();
        int changed;
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, warnRectA[0], warnRectA[1], warnRectA[2], warnRectA[3])) {
                warnChoice = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.pressKey(1, adjustRect[0], adjustRect[1], adjustRect[2], adjustRect[3])) {
                warnChoice = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(131072)) {
                warnChoice = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(262144)) {
                warnChoice = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(2)) {
                warnChoice = 1;
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(1)) {
                warnChoice = 0;
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(65536)) {
                changed = 1;
                ViewBridge.resetInput();
            } else {
                changed = 0;
            }
        } else {
            changed = 0;
        }
        if (timerState == 2 || changed != 0) {
            if (warnChoice == 0) {
                warnState = 1;
                // The expedition selection is reset when the fief under
                // ExpeditionPanel.expedTimeKeyLong is not owned.
                if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
                    ExpeditionPanel.resetSelection();
                }
                ExpeditionPanel.startRecordFight(null, 4, WorldDataStore.getEventId(selectedId), WorldDataStore.getEventLabel(selectedId));
            } else if (warnChoice == 1) {
                return result;
            }
        }
        return -1;
    }
    /**
     * With time left, the arrival value is the remaining milliseconds added to the server clock,
     * and the countdown is in seconds. At 0, both values show the arrived text.
     */
    static void drawWarningDetail() {
        UiState.drawCaptionCode((short)2812);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, left, top, panelW, panelH);
        String[] labels = {TextRes.get(43, "di_\u6765\u72af\u541b\u4e3b", null), TextRes.get(26, "di_\u519b\u961f\u76ee\u7684", null), TextRes.get(27, "di_\u519b\u961f\u76ee\u6807", null), TextRes.get(44, "di_\u5230\u8fbe\u65f6\u95f4", null) + ":", TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":"};
        String arriveText = TextRes.get(2187, "di_\u5df2\u5230\u8fbe", null);
        String text = TextRes.get(2187, "di_\u5df2\u5230\u8fbe", null);
        if (WorldDataStore.getEventRemaining(selectedId) > 0L) {
            text = TipDialog.formatDuration(WorldDataStore.getEventRemaining(selectedId) / 1000L);
            arriveText = TipDialog.formatDateTime(WorldDataStore.getEventRemaining(selectedId) + GameFlow.serverClock());
        }
        String[] values = {WorldDataStore.getEventLabel(selectedId), WorldDataStore.getEventKindName(selectedId), WorldDataStore.getDescription(selectedId), arriveText, text};
        for (int row = 0; row < labels.length; row++) {
            TipDialog.drawTextLine(labels[row], left + 5, top + 5 + lineH * row, 0, 13421772);
            TipDialog.drawTextLine(values[row], left + 5 + GraphicsFacade.stringWidth(labels[row]), top + 5 + lineH * row, 0, 15204202);
        }
        TipDialog.drawCenteredIcon(warnRectA[0], warnRectA[1], 8, warnRectA[2], 2646, warnChoice == 0);
        TipDialog.drawCenteredIcon(adjustRect[0], adjustRect[1], 8, adjustRect[2], 2547, warnChoice == 1);
    }
    /**
     * Enters the garrison screen on mode 0. prepareArmyList reads selectedId, so it must already
     * point at the unit.
     */
    static void openArmyRecall() {
        screenState = 4;
        armyMode = 0;
        prepareArmyList();
    }
    /**
     * The garrison is looked up again by unit id each frame. If it is gone, a tip is shown, the
     * garrison and summary lists are rebuilt, and the screen returns to the menu.
     */
    static void updateRecall() {
        selectedId = (short)(byte) WorldDataStore.indexOfUnit(selectedKey);
        if (selectedId == -1) {
            TipDialog.showConfirm(TextRes.get(45, "di_\u63d0\u793a\u90e8\u961f\u8fd4\u56de", null));
            initGarrisonTab();
            initMenu();
            screenState = 0;
        } else if (armyMode == 0) {
            updateRecallMode0();
        } else if (armyMode == 1) {
            updateRecallMode1();
        } else if (armyMode == 2) {
            if (handleActionPop() == 0) {
                armyMode = 0;
            }
        } else if (armyMode == 3) {
            int press = TipDialog.pollTimeout();
            if (press == 0) {
                ExpeditionPanel.returnMode = 3;
                // Recall-all sends recall type 3, mode 1, with the garrison's unit id.
                ExpeditionPanel.sendForceRecall(1, new long[]{WorldDataStore.getUnitId(selectedId)});
                TipDialog.showWaiting(TextRes.get(34, "di_\u8054\u7f51\u63d0\u793a\u53ec\u56de", null));
                screenState = 0;
            } else if (press == 1) {
                armyMode = 0;
            }
        } else if (armyMode == 4) {
            // In the city list, 0 means cancel: a single send returns to the garrison list, and a
            // group send closes the screen. A result of 1 asks to confirm dispatch to the chosen
            // city.
            int tab = FiefPanel.handleItemListInput();
            if (tab == 0) {
                if (sendAll == 1) {
                    armyMode = 0;
                } else {
                    screenState = 0;
                }
            } else if (tab == 1) {
                String name = CityData.getCityName(CityData.indexOf(FiefPanel.entryIds[FiefPanel.cityIndex]));
                TipDialog.showPrompt(TextRes.get(46, "di_\u63d0\u793a\u786e\u5b9a\u6d3e\u9063", null) + name, 0);
                armyMode = 5;
            }
        } else if (armyMode == 5) {
            int press = TipDialog.pollTimeout();
            if (press == 0) {
                long cityKey = FiefPanel.entryIds[FiefPanel.cityIndex];
                String name = CityData.getCityName(CityData.indexOf(cityKey));
                // Confirming sends expedition type 8 to the chosen city, carrying the whole group
                // for sendAll 0 or just targetKey for sendAll 1.
                ExpeditionPanel.sendExpedition(8, sendAll == 0 ? selectedArmyIds : new long[]{targetKey}, cityKey, (byte)0, (byte)0, (byte)0, -1L);
                TipDialog.showWaiting(TextRes.get(47, "di_\u8054\u7f51\u6d3e\u9063\u5230", null) + name);
                screenState = 0;
            } else if (press == 1) {
                armyMode = 4;
            }
        }
    }
    /**
     * Mode 2 draws the garrison list under the popup, as drawArmy does for its sub-state 2.
     */
    static void drawRecall() {
        if (armyMode == 0) {
            drawRecallMode0();
        } else if (armyMode == 1) {
            drawRecallMode1();
        } else if (armyMode == 2) {
            drawRecallMode0();
            drawActionPop();
        } else if (armyMode == 3) {
            TipDialog.drawTipBox();
        } else if (armyMode == 4) {
            FiefPanel.drawItemList2();
        } else if (armyMode == 5) {
            TipDialog.drawTipBox();
        }
    }
    /**
     * Clears all menus, items and widgets, then lays out the menu. When no point table is loaded
     * yet, it sends a request from tab 0 behind a waiting tip. Finally it starts guide step type
     * 0.
     */
    public static void enter() {
        MenuManager.clear();
        TextItemStore.clear();
        WidgetManager.clearAll();
        screenState = 0;
        layoutSelectors();
        if (WorldDataStore.getPointTable() == null || WorldDataStore.getPointTable().length <= 0) {
            TipDialog.showWaiting(TextRes.get(1, "di_\u8054\u7f51\u519b\u60c5\u83b7\u53d6", null));
            requestArmy(0);
        }
        GuideManager.startStepOfType((byte) 0);
        UiState.setVisible(false);
    }
    /**
     * Keeps menuTab and the widget in step. Since updateMenu compares against menuTab, the tab
     * list is not rebuilt by this call.
     */
    public static void setMenuTab(int index) {
        menuTab = (byte)index;
        WidgetManager.select(menuKey, index);
    }
    /**
     * Opens a catalog for one group. Category 2 gets the reside button on the left, and every
     * category gets return on the right. If getRoute returns null, the list stays empty.
     */
    public static void openCatalog(int category, int categoryArg) {
        screenState = 6;
        MilitaryScreen.category = (byte)category;
        MilitaryScreen.categoryArg = categoryArg;
        catalogState = 0;
        layoutPanelsRect();
        String[] keys = {"catalog_reside", "catalog_return"};
        short[] keyIds = {2544, 2547};
        MenuManager.removeList("catalog", true);
        for (int index = 0; index < keys.length; index++) {
            TextItemStore.addIconItem(keys[index], 8, keyIds[index], keyIds[index], "", btnWidth);
        }
        if (MenuManager.addList("catalog") == 0) {
            if (MilitaryScreen.category == 2) {
                MenuManager.addPositionedLine("catalog", keys[0], innerRect[0] + 2, innerRect[1] + innerRect[3] + 3);
            }
            MenuManager.addPositionedLine("catalog", keys[1], innerRect[0] + innerRect[2] - btnWidth - 2, innerRect[1] + innerRect[3] + 3);
        }
        ListWidget.remove("catalog");
        catalogIds = WorldDataStore.getRoute(category, categoryArg);
        rowHeight = (short) (lineH * 3);
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        if (ListWidget.create("catalog", listRect) == 0 && catalogIds != null) {
            for (int index = 0; index < catalogIds.length; index++) {
                ListWidget.addRow("catalog", rowHeight);
            }
        }
    }
    /**
     * Platform type 3 only shows a tip. Otherwise the scene is started with the key and mode, and
     * input is reset. The refresh-pending flag is cleared in both cases.
     */
    public static void submitAction(long key, int mode) {
        if (Platform.getType() == 3) {
            TipDialog.showConfirm(TextRes.get(20, "di_\u63d0\u793a\u7248\u672c\u8fc7\u4f4e", null));
        } else {
            GameLoader.setSceneParams(key, mode);
            GameLoader.startScene(1);
            ViewBridge.resetInput();
        }
        CopyerScreen.setRefreshPending(false);
    }
    /**
     * Loads the received army data, closes the waiting tip and rebuilds the summary list when the
     * request came from tab 0.
     */
    public static void applyChoice(String choice) {
        WorldDataStore.load(choice);
        TipDialog.setTipOpen(false);
        if (requestType == 0) {
            initMenu();
        }
    }
    /**
     * Same layout as initArmyList but with a three-line info panel, two drawn buttons instead of a
     * menu list, and focus starting on recall-all.
     */
    static void prepareArmyList() {
        selectedArmyIds = WorldDataStore.getUnitGroup(selectedId);
        panelW = TipDialog.layoutWidth - 10;
        panelH = lineH * 3 + 6;
        int barHeight = ResHub.getImageHeight(2526, 0);
        int listHeight = TipDialog.layoutBottom - barHeight * 2 - btnH - 20 - panelH;
        short[] listBounds = {(short) (TipDialog.layoutX + 5), (short) (barHeight * 2 + TipDialog.layoutCenterY + panelH + 10), (short) (panelW - 5), (short) listHeight};
        int itemHeight = lineH * 2;
        if (itemHeight < 55) {
            itemHeight = 55;
        }
        ListWidget.remove("army");
        if (ListWidget.create("army", listBounds) == 0) {
            for (int index = 0; index < selectedArmyIds.length; index++) {
                ListWidget.addRow("army", itemHeight);
            }
        }
        int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - btnH;
        int buttonW = cellUnit * 2 + 50;
        recallButtonRect = new short[]{(short) (TipDialog.layoutX + 5), (short) buttonY, (short) buttonW, (short) btnH};
        garrisonReturnRect = new short[]{(short) (TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5), (short) buttonY, (short) buttonW, (short) btnH};
        garrisonFocus = 2;
    }
    /**
     * When the focus is not 0, input codes 1 and 2 step it down to 1 or up to 3, and 65536 fires
     * it. Fired focus 0 opens the detail, 1 opens popup kind 3 for the row, 2 asks to recall all,
     * and 3 returns to the menu.
     */
    static void updateRecallMode0() {
        int timerState = TipDialog.checkTimer();
        int changed;
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, recallButtonRect[0], recallButtonRect[1], recallButtonRect[2], recallButtonRect[3])) {
                garrisonFocus = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.pressKey(1, garrisonReturnRect[0], garrisonReturnRect[1], garrisonReturnRect[2], garrisonReturnRect[3])) {
                garrisonFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(131072)) {
                garrisonFocus = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(262144)) {
                garrisonFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else {
                if (garrisonFocus != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if (garrisonFocus > 1) {
                            garrisonFocus--;
                        }
                        ViewBridge.resetInput();
                        changed = 0;
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (garrisonFocus < 3) {
                            garrisonFocus++;
                        }
                        ViewBridge.resetInput();
                        changed = 0;
                    } else if (ViewBridge.isKeyDown(65536)) {
                        changed = 1;
                        ViewBridge.resetInput();
                    } else {
                        changed = 0;
                    }
                } else {
                    changed = 0;
                }
                // The list is polled in mode 3 only while the focus is 0. A result of -1 sets the
                // focus to 0 and the row count moves it to recall-all.
                int pollResult = ListWidget.update("army", garrisonFocus == 0 ? 3 : 2);
                if (pollResult >= 10000) {
                    // a tapped row opens the row, not the focused recall button (as updateCatalog's rows)
                    garrisonFocus = 1;
                    changed = 1;
                } else if (pollResult <= -100) {
                    garrisonFocus = 1;
                } else if (pollResult == ListWidget.getCount("army")) {
                    garrisonFocus = 2;
                } else if (pollResult == -1) {
                    garrisonFocus = 0;
                }
            }
        } else {
            changed = 0;
        }
        if (timerState == 2 || changed != 0) {
            if (garrisonFocus == 0) {
                layoutRecallDetail();
                armyMode = 1;
            } else if (garrisonFocus == 1) {
                actionKind = 3;
                targetKey = selectedArmyIds[ListWidget.getSelected("army")];
                layoutPanels();
                armyMode = 2;
            } else if (garrisonFocus == 2) {
                TipDialog.showPrompt(TextRes.get(33, "di_\u63d0\u793a\u5168\u519b\u53ec\u56de", null), 0);
                armyMode = 3;
            } else if (garrisonFocus == 3) {
                screenState = 0;
            }
        }
    }
    /**
     * Draws the status, place and elapsed-time lines, then the member rows and the two buttons.
     * Elapsed time is the server clock minus the unit's start time, in seconds.
     */
    static void drawRecallMode0() {
        UiState.drawCaptionCode((short)2800);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        int barHeight = ResHub.getImageHeight(2526, 0);
        ResHub.drawRes(2526, left, top, 0);
        int y = top + barHeight;
        TipDialog.drawPanel9(5, left, y, panelW, panelH);
        String[] labels = {TextRes.get(48, "di_\u5f53\u524d\u72b6\u6001", null), TextRes.get(49, "di_\u9a7b\u9632\u5730\u70b9", null), TextRes.get(12, "di_\u6301\u7eed\u65f6\u95f4", null)};
        String duration = TipDialog.formatDuration((GameFlow.serverClock() - WorldDataStore.getUnitTime(selectedId)) / 1000L);
        String[] values = {TextRes.get(50, "di_\u9a7b\u9632\u4e2d", null), WorldDataStore.getUnitName(selectedId), duration};
        for (int row = 0; row < labels.length; row++) {
            TipDialog.drawTextLine(labels[row], left + 5, y + 3 + lineH * row, 0, 13421772);
            TipDialog.drawTextLine(values[row], left + 5 + GraphicsFacade.stringWidth(labels[row]), y + 3 + lineH * row, 0, 13421772);
        }
        int listTop = panelH + 5 + y;
        ResHub.drawRes(2501, left, listTop, 0);
        int listY = listTop + barHeight;
        short scale = ListWidget.getBounds("army")[3];
        short scrollTop = ListWidget.getBounds("army")[4];
        // With no rows, the span is 0 so the division by the row count is skipped.
        int rowSpan = ListWidget.getCount("army") == 0 ? 0 : ListWidget.getBounds("army")[5] / ListWidget.getCount("army") - 3;
        ListWidget.drawScrollBar("army", panelW + left - 7, listY, scale);
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(left, listY - 3, panelW, scale);
        for (int row = 0; row < ListWidget.getCount("army"); row++) {
            int itemY = ListWidget.getItemY("army", row);
            if (itemY + rowSpan - scrollTop > 0 && itemY - scrollTop < scale) {
                int highlight;
                if (garrisonFocus == 1 && ListWidget.getSelected("army") == row) {
                    highlight = 1;
                } else {
                    highlight = 0;
                }
                TipDialog.drawPanel9(5, left, listY + itemY - scrollTop - 3, panelW - 10, rowSpan);
                int armyIndex = ArmyData.indexOf(0, selectedArmyIds[row]);
                short icon = TipDialog.resolveIcon(ArmyData.getIconId(0, armyIndex), 0);
                int iconW = ResHub.getImageWidth(icon, 0);
                ResHub.drawRes(icon, left + 5, listY + itemY + 3 - scrollTop, 0);
                TipDialog.drawTextLine(ArmyData.getName(0, armyIndex), left + 5 + cellUnit + iconW, listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
                String levelText = "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + ArmyData.getLevel(0, armyIndex)}}) + ")";
                int levelX = left + 5 + cellUnit * 2 + iconW;
                TipDialog.drawTextLine(levelText, GraphicsFacade.stringWidth(ArmyData.getName(0, armyIndex)) + levelX, listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 16383799 : UiState.palette[2]);
                TipDialog.drawTextLine(TextRes.get(31, "di_\u5e26\u5175", null) + UnitTable.getName(LongTable.getFlag(ArmyData.getTroopKey(0, armyIndex))) + LongTable.getCounter(ArmyData.getTroopKey(0, armyIndex)), iconW + (left + 5 + cellUnit), GraphicsFacade.getFontHeight() + listY + itemY + 3 - scrollTop, 0, highlight != 0 ? 6280918 : UiState.palette[2]);
                if (highlight != 0) {
                    TipDialog.drawPanel9(3, left - 2, itemY + listY - scrollTop - 2, panelW - 6, rowSpan + 6);
                }
            }
        }
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        TipDialog.drawCenteredIcon(recallButtonRect[0], recallButtonRect[1], 8, recallButtonRect[2], 2622, garrisonFocus == 2);
        TipDialog.drawCenteredIcon(garrisonReturnRect[0], garrisonReturnRect[1], 8, garrisonReturnRect[2], 2547, garrisonFocus == 3);
    }
    /**
     * The detail fills the layout with one centered return button. It reuses adjustRect and
     * overwrites panelW and panelH.
     */
    static void layoutRecallDetail() {
        panelW = TipDialog.layoutWidth - 10;
        panelH = TipDialog.layoutBottom - 15 - btnH;
        int buttonW = cellUnit * 2 + 50;
        int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - btnH;
        adjustRect = new short[]{(short) ((screenW - buttonW) / 2), (short) buttonY, (short) buttonW, (short) btnH};
    }
    /**
     * A touch on return marks the timer. Input code 65536 keeps changed at 1 and returns at once.
     * Returning calls prepareArmyList again because the detail layout replaced panelW, panelH and
     * the focus.
     */
    static void updateRecallMode1() {
        int changed = 1;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, adjustRect[0], adjustRect[1], adjustRect[2], adjustRect[3])) {
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
            } else {
                changed = 0;
            }
        } else {
            changed = 0;
        }
        if (timerState == 2 || changed != 0) {
            prepareArmyList();
            armyMode = 0;
        }
    }
    static void drawRecallMode1() {
        UiState.drawCaptionCode((short)2810);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelW, panelH);
        TipDialog.drawCenteredIcon(adjustRect[0], adjustRect[1], 8, adjustRect[2], 2547, true);
    }
    /**
     * WorldDataStore.clearExpired runs every frame. After a load, the open tab's list is rebuilt
     * and an open catalog is reopened at its new row. While a tip is showing, it takes all input
     * until pollTimeout returns 0.
     */
    public static void update() {
        WorldDataStore.clearExpired();
        if (WorldDataStore.consumeLoaded()) {
            if (menuTab == 0) {
                initMenu();
            } else if (menuTab == 1) {
                initArmyTab();
            } else if (menuTab == 2) {
                initWarningTab();
            } else if (menuTab == 3) {
                initGarrisonTab();
            }
            // The check is true on the catalog itself, or on a popup that will return to the
            // catalog.
            if (screenState == 6 || screenState == 5 && nextScreen == 6) {
                int row = findCatalogIndex();
                if (row == -1) {
                    screenState = 0;
                } else {
                    openCatalog(category, row);
                }
            }
            GuideManager.startStepOfType((byte) 4);
            TipDialog.markTimer();
        }
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.setTipOpen(false);
                ViewBridge.resetInput();
            }
        } else if (screenState == 0) {
            updateMenu();
        } else if (screenState == 6) {
            if (updateCatalog() == 0) {
                screenState = 0;
            }
        } else if (screenState == 2) {
            if (updateArmy() == 0) {
                screenState = 0;
            }
        } else if (screenState == 4) {
            updateRecall();
        } else if (screenState == 3) {
            if (updateWarning() == 0) {
                screenState = 0;
            }
        } else if (screenState == 5 && handleActionPop() == 0) {
            // Closing the popup moves to nextScreen and clears it to -1.
            screenState = nextScreen;
            nextScreen = -1;
        }
    }
    /**
     * Sends packet 5632 with a one-byte payload of 7. The sending tab is stored for applyChoice,
     * and lastSyncTime restarts the refresh throttle.
     */
    public static void requestArmy(int requestType) {
        MilitaryScreen.requestType = requestType;
        lastSyncTime = GameFlow.serverClock();
        DataReader.begin("reqArmyAction");
        DataReader.writeByte("reqArmyAction", (byte) 7);
        byte[] payload = DataReader.toBytes("reqArmyAction");
        DataReader.release("reqArmyAction");
        PacketQueue.add((short) 5632, payload);
    }
    /**
     * The dragging flag paints a background region and is cleared once the menu is showing again.
     * A showing tip is drawn last, over every screen.
     */
    public static void draw() {
        UiState.drawBackdrop();
        if (screenState != 0) {
            UiState.drawBackdrop();
        }
        if (UiState.dragging) {
            if (screenState == 0) {
                UiState.dragging = false;
            }
            UiState.drawBackgroundRegion(UiState.backgroundPositions[UiState.getInputMode()][0], UiState.backgroundPositions[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (screenState == 0) {
            drawMenu();
        } else if (screenState == 6) {
            drawCatalog();
        } else if (screenState == 2) {
            drawArmy();
        } else if (screenState == 4) {
            drawRecall();
        } else if (screenState == 3) {
            drawWarning();
        } else if (screenState == 5) {
            drawActionPop();
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }
    /**
     * Clears the menus, items and widgets. It does not clear ListWidget lists.
     */
    public static void releaseUi() {
        MenuManager.clear();
        TextItemStore.clear();
        WidgetManager.clearAll();
    }
    /**
     * Centers a panel of the computed display size and insets the inner and list areas. For
     * example, a 220x300 panel on a 240x320 screen gives panel (10,10,220,300), inner
     * (20,45,200,230), and with a 20 px bar, list (25,70,190,200).
     */
    static void layoutPanelsRect() {
        int barHeight = ResHub.getImageHeight(1876, 0);
        short[] size = UiState.computeDisplaySize();
        short width = size[0];
        short height = size[1];
        panelRect = new short[]{(short) ((screenW - width) / 2), (short) ((screenH - height) / 2), width, height};
        innerRect = new short[]{(short) (panelRect[0] + 10), (short) (panelRect[1] + 35), (short) (panelRect[2] - 20), (short) (panelRect[3] - 70)};
        listRect = new short[]{(short) (innerRect[0] + 5), (short) (innerRect[1] + barHeight + 5), (short) (innerRect[2] - 10), (short) (innerRect[3] - barHeight - 10)};
    }
    /**
     * The refresh and exit buttons sit 3 px under innerRect at its left and right edges. The
     * "menu" widget gets one tab per menuButtons pair. menuTab is set to -1 so the next updateMenu
     * builds the selected tab's list.
     */
    static void layoutSelectors() {
        screenState = 0;
        layoutPanelsRect();
        confirmRect = new short[]{(short) (innerRect[0] + 2), (short) (innerRect[1] + innerRect[3] + 3), btnWidth, (short) btnH};
        cancelRect = new short[]{(short) (innerRect[0] + innerRect[2] - btnWidth - 2), (short) (innerRect[1] + innerRect[3] + 3), btnWidth, (short) btnH};
        WidgetManager.remove("menu");
        WidgetManager.create("menu", innerRect);
        for (int index = 0; index < menuButtons.length; index++) {
            WidgetManager.addTab("menu", menuButtons[index], null);
        }
        initMenu();
        menuFocus = 0;
        menuTab = -1;
        UiState.layoutButton();
    }
    /**
     * A touch on exit or refresh, input code 262144, or a pollTouch result of 1 selects a button
     * and marks the timer. Input code 131072 selects refresh. While a button has focus, codes 1, 2
     * and 65536 move or fire it. A tab change rebuilds the list. Otherwise the tab's own update
     * runs, and a result of 1 moves focus to the buttons.
     */
    static void updateMenu() {
        int timerState = TipDialog.checkTimer();
        int changed;
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                menuFocus = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (ViewBridge.pressKey(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                menuFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            } else if (!ViewBridge.isKeyDown(262144) && UiState.pollTouch() != 1) {
                if (ViewBridge.isKeyDown(131072)) {
                    menuFocus = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    changed = 0;
                } else {
                    if (menuFocus != 0) {
                        if (ViewBridge.isKeyDown(1)) {
                            menuFocus = 0;
                            ViewBridge.resetInput();
                            changed = 0;
                        } else if (ViewBridge.isKeyDown(2)) {
                            menuFocus = 1;
                            ViewBridge.resetInput();
                            changed = 0;
                        } else if (ViewBridge.isKeyDown(65536)) {
                            ViewBridge.resetInput();
                            changed = 1;
                        } else {
                            changed = 0;
                        }
                    } else {
                        changed = 0;
                    }
                    byte previousTab = menuTab;
                    WidgetManager.update("menu", 3);
                    menuTab = (byte) WidgetManager.getSelected("menu");
                    if (previousTab != menuTab) {
                        if (menuTab == 0) {
                            initMenu();
                        } else if (menuTab == 1) {
                            initArmyTab();
                        } else if (menuTab == 2) {
                            initWarningTab();
                        } else if (menuTab == 3) {
                            initGarrisonTab();
                        }
                    } else {
                        int tabResult;
                        if (menuTab == 0) {
                            tabResult = updateSummaryTab();
                        } else if (menuTab == 1) {
                            tabResult = updateArmyTab();
                        } else if (menuTab == 2) {
                            tabResult = updateWarningTab();
                        } else if (menuTab == 3) {
                            tabResult = updateGarrisonTab();
                        } else {
                            tabResult = 0;
                        }
                        if (tabResult == 0) {
                            menuFocus = 0;
                        } else if (tabResult == 1) {
                            menuFocus = 1;
                        }
                    }
                }
            } else {
                menuFocus = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                changed = 0;
            }
        } else {
            changed = 0;
        }
        // Exit moves focus to 3 first, so it cannot fire twice, then releases this screen's
        // resources before leaving.
        if (timerState == 2 || changed != 0) {
            if (menuFocus == 2) {
                menuFocus = 3;
                ViewBridge.resetInput();
                // All lists and widgets of this screen are released before GameFlow.goBack leaves it.
                ResHub.release("menu", false);
                ListWidget.clearAll();
                MenuManager.clear();
                TextItemStore.clear();
                GameFlow.goBack();
            } else if (menuFocus == 1) {
                // refresh at most once every two minutes
                if (GameFlow.serverClock() - lastSyncTime > 120000L) {
                    TipDialog.showWaiting(TextRes.get(2, "di_\u8054\u7f51\u540c\u6b65\u4e2d", null));
                    requestArmy(menuTab);
                } else {
                    TipDialog.showConfirm(TextRes.get(3, "di_\u63d0\u793a\u5237\u65b0\u8fc7\u5feb", null));
                }
            } else if (menuFocus == 0) {
                if (menuTab == 0) {
                    openSummaryEntry();
                } else if (menuTab == 1) {
                    openArmyEntry();
                } else if (menuTab == 2) {
                    openWarningEntry();
                } else if (menuTab == 3) {
                    openGarrisonEntry();
                }
            }
        }
    }
    static void drawMenu() {
        TipDialog.drawPanel9(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
        TipDialog.drawPanel9(6, innerRect[0], panelRect[1] + 6, innerRect[2], listRect[1] - panelRect[1]);
        TipDialog.drawPanel9(6, innerRect[0], innerRect[1] + innerRect[3] - 3, innerRect[2], btnH + 9);
        UiState.drawIcon();
        WidgetManager.draw("menu");
        if (menuTab == 0) {
            drawSummaryTab();
        } else if (menuTab == 1) {
            drawArmyTab();
        } else if (menuTab == 2) {
            drawWarningTab();
        } else if (menuTab == 3) {
            drawGarrisonTab();
        }
        TipDialog.drawShadowText(TextRes.get(4, "di_\u519b\u60c5\u52a8\u6001", null), innerRect[0] + 5, panelRect[1] + (innerRect[1] - panelRect[1] - lineH) / 2, 8321219, 0, 0);
        TipDialog.drawCenteredIcon(confirmRect[0], confirmRect[1], 8, confirmRect[2], 2574, menuFocus == 1);
        TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2547, menuFocus == 2);
    }
    /**
     * The summary list gets one row per point-table entry. With no entries, focus moves to the
     * refresh button, since the list cannot take it.
     */
    static void initMenu() {
        int index = 0;
        if (WorldDataStore.getPointTable() == null) {
            listCount = 0;
        } else {
            listCount = (byte) WorldDataStore.getPointTable().length;
        }
        if (listCount == 0) {
            menuFocus = 1;
        }
        rowHeight = (short) (lineH * 3);
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        ListWidget.remove("menutab");
        if (ListWidget.create("menutab", listRect) == 0) {
            for (; index < listCount; index++) {
                ListWidget.addRow("menutab", rowHeight);
            }
        }
    }
    /**
     * Returns 1 when the list is empty or the cursor leaves its last row, so updateMenu moves
     * focus to the buttons, and -1 otherwise. A result of 10003 opens row 3 at once, and -102 only
     * focuses row 2.
     */
    static int updateSummaryTab() {
        int result;
        if (listCount == 0) {
            result = 1;
        } else {
            int pollResult = ListWidget.update("menutab", menuFocus == 0 ? 3 : 2);
            if (pollResult >= 10000) {
                pollResult -= 10000;
                selectedIndex = (byte) pollResult;
                menuFocus = 0;
                openSummaryEntry();
            } else if (pollResult <= -100) {
                selectedIndex = (byte) (-pollResult - 100);
                menuFocus = 0;
            } else {
                if (pollResult == listCount) {
                    return 1;
                }
                if (pollResult != -1) {
                    selectedIndex = (byte) pollResult;
                }
            }
            result = -1;
        }
        return result;
    }
    /**
     * A point-table row is [kind, group]. A kind 2 group with more than one record opens the
     * catalog. Otherwise the group's first record opens the popup, or a kind 1 army in state 3
     * opens the army screen directly. Other kinds use kind minus 1, so kind 4 gives actionKind 3.
     */
    static void openSummaryEntry() {
        int kind = WorldDataStore.getPointTable()[selectedIndex][0];
        short group = WorldDataStore.getPointTable()[selectedIndex][1];
        if (kind == 2 && WorldDataStore.getRoute(kind, group).length > 1) {
            openCatalog(kind, group);
        } else {
            selectedId = WorldDataStore.getRoute(kind, group)[0];
            if (kind == 1) {
                selectedKey = WorldDataStore.getKeys()[selectedId];
                int status = WorldDataStore.getState(selectedId);
                int type = WorldDataStore.getType(selectedId);
                if (status == 1) {
                    if (type != 2 && type != 0) {
                        if (type == 7) {
                            actionKind = 5;
                        } else {
                            actionKind = 4;
                        }
                    } else {
                        actionKind = 2;
                    }
                } else {
                    if (status == 3) {
                        UiState.dragging = true;
                        openArmyPanel();
                        return;
                    }
                    actionKind = 0;
                }
            } else if (kind == 2) {
                selectedKey = WorldDataStore.getEventId(selectedId);
                if (WorldDataStore.getEventRemaining(selectedId) <= 0L) {
                    actionKind = 8;
                } else {
                    actionKind = 1;
                }
            } else if (kind == 3) {
                selectedKey = WorldDataStore.getUnitId(selectedId);
                if (WorldDataStore.getUnitFlag(selectedId) == 1) {
                    actionKind = 6;
                } else {
                    actionKind = 2;
                }
            } else {
                kind--;
                actionKind = (byte) kind;
            }
            screenState = 5;
            nextScreen = 0;
            layoutPanels();
        }
    }
    /**
     * Rows use the same culling and clip as drawCatalog. A multi-record warning group shows its
     * wrapped route name and a hint text, while a single record shows the same lines drawCatalog
     * builds.
     */
    static void drawSummaryTab() {
        ListWidget.drawScrollBar("menutab", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
        short startX = listRect[0];
        short startY = listRect[1];
        if (listCount <= 0) {
            TipDialog.drawPanel9(5, startX, startY, listRect[2], listRect[3]);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null), startX + 5, startY + 10, 8321219, 0, 0);
        } else {
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            short scrollTop = ListWidget.getBounds("menutab")[4];
            for (int row = 0; row < listCount; row++) {
                int itemY = ListWidget.getItemY("menutab", row);
                if (rowHeight + itemY - scrollTop > 0 && itemY - scrollTop <= listRect[3]) {
                    int highlight = menuFocus == 0 && selectedIndex == row ? 1 : 0;
                    TipDialog.drawPanel9(5, startX, startY + itemY - scrollTop, listRect[2] - 10, rowHeight);
                    short kind = WorldDataStore.getPointTable()[row][0];
                    short group = WorldDataStore.getPointTable()[row][1];
                    if (kind == 2 && WorldDataStore.getRoute(kind, group).length > 1) {
                        // The wrap area is limited to the visible part of the list at the bottom.
                        // For example, with list top 70, height 200, row top 250 and rowHeight 60,
                        // clipH becomes 270-250 = 20.
                        int clipY = startY + itemY - scrollTop;
                        int clipH = rowHeight;
                        if (clipY < startY) {
                            clipY = startY;
                        }
                        if (clipY + clipH > listRect[3] + startY) {
                            clipH = listRect[3] + startY - clipY;
                        }
                        GraphicsFacade.setColor(8321219);
                        GraphicsFacade.drawWrappedTextEndY(WorldDataStore.getRouteName(kind, group), startX + 5, startY + itemY - scrollTop, startX + 5, clipY, listRect[2] - 16, clipH);
                        TipDialog.drawShadowText(TextRes.get(6, "di_\u70b9\u51fb\u67e5\u770b", null), listRect[2] + startX - 15 - GraphicsFacade.stringWidth(TextRes.get(6, "di_\u70b9\u51fb\u67e5\u770b", null)), startY + itemY - scrollTop + lineH * 2, 16711680, 0, 0);
                    } else {
                        String text = "";
                        String title = "";
                        short entryId = WorldDataStore.getRoute(kind, group)[0];
                        String line1;
                        String line2;
                        String line3;
                        String line4;
                        if (kind == 1) {
                            int type = WorldDataStore.getType(entryId);
                            line4 = WorldDataStore.getLabel(type);
                            int status = WorldDataStore.getState(entryId);
                            line1 = TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", null) + ":" + WorldDataStore.getStateName(status);
                            if (status == 1) {
                                if (type == 2) {
                                    line1 = TextRes.get(7, "di_\u72b6\u6001\u9a7b\u9632", null);
                                    line3 = "";
                                    line2 = "";
                                } else if (type == 0) {
                                    line1 = TextRes.get(8, "di_\u72b6\u6001\u5230\u8fbe", null);
                                    line3 = "";
                                    line2 = "";
                                } else if (type == 7) {
                                    line2 = TextRes.get(13, "di_\u4fa6\u67e5\u7ed3\u679c", null);
                                    line1 = TextRes.get(9, "di_\u4fa6\u67e5\u7ed3\u675f", null);
                                    line3 = "";
                                } else {
                                    line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                                    line3 = "";
                                }
                            } else if (status == 3) {
                                line3 = "";
                                line2 = "";
                            } else {
                                line3 = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":" + TipDialog.formatDuration((long)((int)WorldDataStore.getRemaining(entryId) / 1000));
                                line2 = "";
                            }
                            text = type == 7 ? "" : ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getGroupKeys(entryId)[0]));
                            title = WorldDataStore.getName(entryId);
                        } else if (kind == 2) {
                            line4 = WorldDataStore.getEventKindName(entryId);
                            text = WorldDataStore.getEventLabel(entryId);
                            title = WorldDataStore.getDescription(entryId);
                            long remain = WorldDataStore.getEventRemaining(entryId);
                            if (remain <= 0L) {
                                line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                                line3 = "";
                            } else {
                                line3 = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":" + TipDialog.formatDuration((long)((int) (remain / 1000L)));
                                line2 = "";
                            }
                            line1 = "";
                        } else if (kind == 3) {
                            line4 = TextRes.get(2196, "di_\u9a7b\u5b88", null);
                            text = ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getUnitGroup(entryId)[0]));
                            title = WorldDataStore.getUnitName(entryId);
                            long elapsed = GameFlow.serverClock() - WorldDataStore.getUnitTime(entryId);
                            line3 = TextRes.get(12, "di_\u6301\u7eed\u65f6\u95f4", null) + TipDialog.formatDuration(elapsed / 1000L);
                            if (WorldDataStore.getUnitFlag(entryId) == 1) {
                                line1 = TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", null);
                                line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                                line3 = "";
                            } else {
                                line1 = "";
                                line2 = "";
                            }
                        } else {
                            line1 = "";
                            line2 = "";
                            line3 = "";
                            line4 = "";
                        }
                        TipDialog.drawShadowText("\u3010" + line4 + "\u3011" + text + line4 + title, startX, startY + itemY - scrollTop, 8321219, 0, 0);
                        TipDialog.drawShadowText(line1, startX + 5, lineH + (startY + itemY - scrollTop), 3328089, 0, 0);
                        TipDialog.drawShadowText(line2, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line2), lineH * 2 + (startY + itemY - scrollTop), 16711680, 0, 0);
                        TipDialog.drawShadowText(line3, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line3), lineH * 2 + (startY + itemY - scrollTop), 8321219, 0, 0);
                    }
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, startX - 2, startY + itemY - 3 - scrollTop, listRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
    /**
     * Row height comes from a local value here, but drawArmyTab culls with rowHeight. Both equal
     * three font lines or 60 pixels.
     */
    public static void initArmyTab() {
        int itemHeight = 60;
        if (WorldDataStore.getRouteTable(1) == null) {
            tab1Count = 0;
        } else {
            tab1Count = (short) WorldDataStore.getRouteTable(1).length;
        }
        int scaled = lineH * 3;
        if (scaled >= 60) {
            itemHeight = scaled;
        }
        ListWidget.remove("menutab");
        if (ListWidget.create("menutab", listRect) == 0) {
            for (int index = 0; index < tab1Count; index++) {
                ListWidget.addRow("menutab", itemHeight);
            }
        }
    }
    /**
     * Same result codes as updateSummaryTab, with tab1Count as the row count.
     */
    static int updateArmyTab() {
        int result;
        if (tab1Count == 0) {
            result = 1;
        } else {
            int pollResult = ListWidget.update("menutab", menuFocus == 0 ? 3 : 2);
            if (pollResult >= 10000) {
                pollResult -= 10000;
                selectedIndex = (byte) pollResult;
                menuFocus = 0;
                openArmyEntry();
            } else if (pollResult <= -100) {
                selectedIndex = (byte) (-pollResult - 100);
                menuFocus = 0;
            } else {
                if (pollResult == tab1Count) {
                    return 1;
                }
                if (pollResult != -1) {
                    selectedIndex = (byte) pollResult;
                }
            }
            result = -1;
        }
        return result;
    }
    /**
     * The row index is used directly as the army record index. drawArmyTab reads records by row
     * the same way. A state 3 army opens the army screen without the popup.
     */
    static void openArmyEntry() {
        selectedId = (short) selectedIndex;
        selectedKey = WorldDataStore.getKeys()[selectedId];
        int status = WorldDataStore.getState(selectedId);
        int type = WorldDataStore.getType(selectedId);
        if (status == 1) {
            if (type != 2 && type != 0) {
                if (type == 7) {
                    actionKind = 5;
                } else {
                    actionKind = 4;
                }
            } else {
                actionKind = 2;
            }
        } else {
            if (status == 3) {
                UiState.dragging = true;
                openArmyPanel();
                return;
            }
            actionKind = 0;
        }
        screenState = 5;
        nextScreen = 0;
        layoutPanels();
    }
    /**
     * Each row is drawn from army record number row, with the same line rules as drawCatalog's
     * category 1 plus an empty case for state 3.
     */
    static void drawArmyTab() {
        ListWidget.drawScrollBar("menutab", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
        int startX = listRect[0];
        short startY = listRect[1];
        if (tab1Count <= 0) {
            TipDialog.drawPanel9(5, startX, startY, listRect[2], listRect[3]);
            String text = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            startX += 5;
            TipDialog.drawShadowText(text, startX, startY + 10, 8321219, 0, 0);
        } else {
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            short scrollTop = ListWidget.getBounds("menutab")[4];
            for (int row = 0; row < tab1Count; row++) {
                int itemY = ListWidget.getItemY("menutab", row);
                if (rowHeight + itemY - scrollTop > 0 && itemY - scrollTop <= listRect[3]) {
                    int highlight = menuFocus == 0 && selectedIndex == row ? 1 : 0;
                    TipDialog.drawPanel9(5, startX, startY + itemY - scrollTop, listRect[2] - 10, rowHeight);
                    int type = WorldDataStore.getType(row);
                    String label = WorldDataStore.getLabel(WorldDataStore.getType(row));
                    int status = WorldDataStore.getState(row);
                    String line1 = TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", null) + ":" + WorldDataStore.getStateName(status);
                    String line2;
                    String line3;
                    if (status == 1) {
                        if (type == 2) {
                            line1 = TextRes.get(7, "di_\u72b6\u6001\u9a7b\u9632", null);
                            line2 = "";
                            line3 = "";
                        } else if (type == 0) {
                            line1 = TextRes.get(8, "di_\u72b6\u6001\u5230\u8fbe", null);
                            line2 = "";
                            line3 = "";
                        } else if (type == 7) {
                            line2 = TextRes.get(13, "di_\u4fa6\u67e5\u7ed3\u679c", null);
                            line1 = TextRes.get(9, "di_\u4fa6\u67e5\u7ed3\u675f", null);
                            line3 = "";
                        } else {
                            line2 = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                            line3 = "";
                        }
                    } else if (status == 3) {
                        line2 = "";
                        line3 = "";
                    } else {
                        line3 = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":" + TipDialog.formatDuration((long)((int)WorldDataStore.getRemaining(row) / 1000));
                        line2 = "";
                    }
                    TipDialog.drawShadowText("\u3010" + label + "\u3011" + (type != 7 ? ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getGroupKeys(row)[0])) : "") + label + WorldDataStore.getName(row), startX, startY + itemY - scrollTop, 8321219, 0, 0);
                    TipDialog.drawShadowText(line1, startX + 5, startY + itemY - scrollTop - 3 + lineH, 3328089, 0, 0);
                    TipDialog.drawShadowText(line2, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line2), startY + itemY - scrollTop + lineH * 2, 16711680, 0, 0);
                    TipDialog.drawShadowText(line3, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(line3), startY + itemY - scrollTop + lineH * 2, 8321219, 0, 0);
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, startX - 2, startY + itemY - 3 - scrollTop, listRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
    /**
     * Row count comes from route table 2, with one row per warning group.
     */
    public static void initWarningTab() {
        int index = 0;
        if (WorldDataStore.getRouteTable(2) == null) {
            tab2Count = 0;
        } else {
            tab2Count = (short) WorldDataStore.getRouteTable(2).length;
        }
        rowHeight = (short) (lineH * 3);
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        ListWidget.remove("menutab");
        if (ListWidget.create("menutab", listRect) == 0) {
            for (; index < tab2Count; index++) {
                ListWidget.addRow("menutab", rowHeight);
            }
        }
    }
    /**
     * Same result codes as updateSummaryTab, with tab2Count as the row count.
     */
    static int updateWarningTab() {
        int result;
        if (tab2Count == 0) {
            result = 1;
        } else {
            int pollResult = ListWidget.update("menutab", menuFocus == 0 ? 3 : 2);
            if (pollResult >= 10000) {
                pollResult -= 10000;
                selectedIndex = (byte) pollResult;
                menuFocus = 0;
                openWarningEntry();
            } else if (pollResult <= -100) {
                selectedIndex = (byte) (-pollResult - 100);
                menuFocus = 0;
            } else {
                if (pollResult == tab2Count) {
                    return 1;
                }
                if (pollResult != -1) {
                    selectedIndex = (byte) pollResult;
                }
            }
            result = -1;
        }
        return result;
    }
    /**
     * A group with one event opens the popup, choosing kind 8 or 1 from its remaining time. A
     * larger group opens the catalog for that group row.
     */
    static void openWarningEntry() {
        if (WorldDataStore.getRouteTable(2)[selectedIndex].length == 1) {
            selectedId = WorldDataStore.getRouteTable(2)[selectedIndex][0];
            selectedKey = WorldDataStore.getEventId(selectedId);
            if (WorldDataStore.getEventRemaining(selectedId) <= 0L) {
                actionKind = 8;
            } else {
                actionKind = 1;
            }
            layoutPanels();
            screenState = 5;
            nextScreen = 0;
        } else {
            openCatalog(2, selectedIndex);
        }
    }
    /**
     * A one-event group shows its kind, label and target, then either a red action hint or the
     * remaining time. A larger group shows its wrapped route name and a hint text, clipped as in
     * drawSummaryTab.
     */
    static void drawWarningTab() {
        ListWidget.drawScrollBar("menutab", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
        int startX = listRect[0];
        short startY = listRect[1];
        if (tab2Count <= 0) {
            TipDialog.drawPanel9(5, startX, startY, listRect[2], listRect[3]);
            String text = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            startX += 5;
            TipDialog.drawShadowText(text, startX, startY + 10, 8321219, 0, 0);
        } else {
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            short scrollTop = ListWidget.getBounds("menutab")[4];
            for (int row = 0; row < tab2Count; row++) {
                int itemY = ListWidget.getItemY("menutab", row);
                if (rowHeight + itemY - scrollTop > 0 && itemY - scrollTop <= listRect[3]) {
                    int highlight = menuFocus == 0 && selectedIndex == row ? 1 : 0;
                    TipDialog.drawPanel9(5, startX, startY + itemY - scrollTop, listRect[2] - 10, rowHeight);
                    if (WorldDataStore.getRouteTable(2)[row].length == 1) {
                        short entryId = WorldDataStore.getRouteTable(2)[row][0];
                        String kindName = WorldDataStore.getEventKindName(entryId);
                        String label = WorldDataStore.getEventLabel(entryId);
                        String description = WorldDataStore.getDescription(entryId);
                        long remain = WorldDataStore.getEventRemaining(entryId);
                        String remainText = TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + TipDialog.formatDuration((long)((int) (remain / 1000L)));
                        TipDialog.drawShadowText("\u3010" + kindName + "\u3011" + label + kindName + description, startX, startY + itemY - scrollTop, 8321219, 0, 0);
                        if (remain <= 0L) {
                            TipDialog.drawShadowText(TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null), startX + listRect[2] - GraphicsFacade.stringWidth(TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null)) - 15, lineH * 2 + (startY + itemY - scrollTop), 16711680, 0, 0);
                        } else {
                            TipDialog.drawShadowText(remainText, listRect[2] + startX - GraphicsFacade.stringWidth(remainText) - 15, startY + itemY - scrollTop + lineH * 2, 8321219, 0, 0);
                        }
                    } else {
                        int clipY = startY + itemY - scrollTop;
                        int clipH = rowHeight;
                        if (clipY < startY) {
                            clipY = startY;
                        }
                        if (clipY + clipH > listRect[3] + startY) {
                            clipH = listRect[3] + startY - clipY;
                        }
                        GraphicsFacade.setColor(8321219);
                        GraphicsFacade.drawWrappedTextEndY(WorldDataStore.getRouteName(2, row), startX + 5, startY + itemY - scrollTop, startX + 5, clipY, listRect[2] - 16, clipH);
                        String hint = TextRes.get(6, "di_\u70b9\u51fb\u67e5\u770b", null);
                        TipDialog.drawShadowText(hint, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(hint), lineH * 2 + (startY + itemY - scrollTop), 16711680, 0, 0);
                    }
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, startX - 2, startY + itemY - 3 - scrollTop, listRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
    /**
     * Row count comes from route table 3. Rows map one-to-one to unit records.
     */
    public static void initGarrisonTab() {
        int index = 0;
        if (WorldDataStore.getRouteTable(3) == null) {
            tab3Count = 0;
        } else {
            tab3Count = (short) WorldDataStore.getRouteTable(3).length;
        }
        rowHeight = (short) (lineH * 3);
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        ListWidget.remove("menutab");
        if (ListWidget.create("menutab", listRect) == 0) {
            for (; index < tab3Count; index++) {
                ListWidget.addRow("menutab", rowHeight);
            }
        }
    }
    /**
     * Same result codes as updateSummaryTab, with tab3Count as the row count.
     */
    static int updateGarrisonTab() {
        int result;
        if (tab3Count == 0) {
            result = 1;
        } else {
            int pollResult = ListWidget.update("menutab", menuFocus == 0 ? 3 : 2);
            if (pollResult >= 10000) {
                pollResult -= 10000;
                selectedIndex = (byte) pollResult;
                menuFocus = 0;
                openGarrisonEntry();
            } else if (pollResult <= -100) {
                selectedIndex = (byte) (-pollResult - 100);
                menuFocus = 0;
            } else {
                if (pollResult == tab3Count) {
                    return 1;
                }
                if (pollResult != -1) {
                    selectedIndex = (byte) pollResult;
                }
            }
            result = -1;
        }
        return result;
    }
    /**
     * A row's unit is used directly. Flag 1 gives popup kind 6 and any other flag gives kind 2.
     */
    static void openGarrisonEntry() {
        selectedKey = WorldDataStore.getUnitId(selectedIndex);
        selectedId = (short) selectedIndex;
        if (WorldDataStore.getUnitFlag(selectedId) == 1) {
            actionKind = 6;
        } else {
            actionKind = 2;
        }
        layoutPanels();
        screenState = 5;
        nextScreen = 0;
    }
    /**
     * A unit with flag 1 shows a fight status and a red action hint in place of its elapsed time.
     */
    static void drawGarrisonTab() {
        ListWidget.drawScrollBar("menutab", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
        int startX = listRect[0];
        short startY = listRect[1];
        if (tab3Count <= 0) {
            TipDialog.drawPanel9(5, startX, startY, listRect[2], listRect[3]);
            String text = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            startX += 5;
            TipDialog.drawShadowText(text, startX, startY + 10, 8321219, 0, 0);
        } else {
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            short scrollTop = ListWidget.getBounds("menutab")[4];
            for (int row = 0; row < tab3Count; row++) {
                int itemY = ListWidget.getItemY("menutab", row);
                if (rowHeight + itemY - scrollTop > 0 && itemY - scrollTop <= listRect[3]) {
                    int highlight = menuFocus == 0 && selectedIndex == row ? 1 : 0;
                    TipDialog.drawPanel9(5, startX, startY + itemY - scrollTop, listRect[2] - 10, rowHeight);
                    String label = TextRes.get(2196, "di_\u9a7b\u5b88", null);
                    String armyName = ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getUnitGroup(row)[0]));
                    String unitName = WorldDataStore.getUnitName(row);
                    long elapsed = GameFlow.serverClock() - WorldDataStore.getUnitTime(row);
                    String durationText = TextRes.get(12, "di_\u6301\u7eed\u65f6\u95f4", null) + TipDialog.formatDuration(elapsed / 1000L);
                    String commandText;
                    String statusText;
                    if (WorldDataStore.getUnitFlag(row) == 1) {
                        statusText = TextRes.get(11, "di_\u72b6\u6001\u6218\u6597", null);
                        commandText = TextRes.get(10, "di_\u6307\u6325\u6218\u6597", null);
                        durationText = "";
                    } else {
                        commandText = "";
                        statusText = "";
                    }
                    TipDialog.drawShadowText("\u3010" + label + "\u3011" + armyName + label + unitName, startX, startY + itemY - scrollTop, 8321219, 0, 0);
                    TipDialog.drawShadowText(statusText, startX + 5, startY + itemY - scrollTop + lineH, 3328089, 0, 0);
                    TipDialog.drawShadowText(commandText, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(commandText), startY + itemY - scrollTop + lineH * 2, 16711680, 0, 0);
                    TipDialog.drawShadowText(durationText, listRect[2] + startX - 15 - GraphicsFacade.stringWidth(durationText), startY + itemY - scrollTop + lineH * 2, 8321219, 0, 0);
                    if (highlight != 0) {
                        TipDialog.drawPanel9(3, startX - 2, startY + itemY - 3 - scrollTop, listRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
    // builds the action popup for the current actionKind
    static void layoutPanels() {
        // The popup is popWidth = cellUnit*2+80 wide (90 when cellUnit is 5) and three items tall.
        // All twelve items are registered on every call, but only the lines for actionKind are
        // added, with return last.
        int popWidth = cellUnit * 2 + 80;
        int itemH = TipDialog.getFrameHeight(7);
        int popHeight = (itemH + 5) * 3;
        MenuManager.removeList("actionpop", true);
        TextItemStore.addIconItem("actionpop_return", 7, 2938, 2938, "", popWidth);
        TextItemStore.addIconItem("actionpop_speedup", 7, 2945, 2945, "", popWidth);
        TextItemStore.addIconItem("actionpop_expcheck", 7, 2933, 2933, "", popWidth);
        TextItemStore.addIconItem("actionpop_attack", 7, 2954, 2954, "", popWidth);
        TextItemStore.addIconItem("actionpop_warncheck", 7, 2933, 2933, "", popWidth);
        TextItemStore.addIconItem("actionpop_callback", 7, 2953, 2953, "", popWidth);
        TextItemStore.addIconItem("actionpop_garcheck", 7, 2933, 2933, "", popWidth);
        TextItemStore.addIconItem("actionpop_detectcheck", 7, 2933, 2933, "", popWidth);
        TextItemStore.addIconItem("actionpop_infoBattle", 7, 3292, 3292, "", popWidth);
        TextItemStore.addIconItem("actionpop_back", 7, 2961, 2961, "", popWidth);
        TextItemStore.addIconItem("actionpop_send", 7, 3230, 3230, "", popWidth);
        TextItemStore.addIconItem("actionpop_sendall", 7, 3230, 3230, "", popWidth);
        MenuManager.addMenu("actionpop", (screenW - popWidth) / 2, (screenH - popHeight) / 2, popWidth, popHeight);
        if (actionKind == 0) {
            MenuManager.addLine("actionpop", "actionpop_speedup");
            MenuManager.addLine("actionpop", "actionpop_expcheck");
        } else if (actionKind == 1) {
            MenuManager.addLine("actionpop", "actionpop_attack");
            MenuManager.addLine("actionpop", "actionpop_warncheck");
        } else if (actionKind == 2) {
            // Units of kind 0 get the group send, and other kinds get recall-all. Kind 3 likewise
            // uses single send or single recall.
            if (WorldDataStore.getUnitKind(selectedId) == 0) {
                MenuManager.addLine("actionpop", "actionpop_sendall");
            } else {
                MenuManager.addLine("actionpop", "actionpop_callback");
            }
            MenuManager.addLine("actionpop", "actionpop_garcheck");
        } else if (actionKind == 3) {
            if (WorldDataStore.getUnitKind(selectedId) == 0) {
                MenuManager.addLine("actionpop", "actionpop_send");
            } else {
                MenuManager.addLine("actionpop", "actionpop_back");
            }
        } else if (actionKind == 7) {
            MenuManager.addLine("actionpop", "actionpop_back");
        } else if (actionKind != 4 && actionKind != 8) {
            if (actionKind == 5) {
                MenuManager.addLine("actionpop", "actionpop_detectcheck");
            } else if (actionKind == 6) {
                MenuManager.addLine("actionpop", "actionpop_infoBattle");
                MenuManager.addLine("actionpop", "actionpop_callback");
                MenuManager.addLine("actionpop", "actionpop_garcheck");
                // Kind 6 has four lines with return, so bound index 3 (height) grows by one item
                // plus 5 px.
                MenuManager.setBound("actionpop", 3, popHeight + itemH + 5);
            }
        } else {
            MenuManager.addLine("actionpop", "actionpop_infoBattle");
        }
        MenuManager.addLine("actionpop", "actionpop_return");
    }
    // checks that the selected entry still refers to the same record
    static boolean isActionValid() {
        // Kinds 0, 4 and 5 compare the army key at selectedId, after checking that the index is in
        // bounds. Kinds 1 and 8 compare the event id, and kinds 2 and 6 compare the unit id.
        // Every other kind, including 3 and 7, always counts as valid.
        return actionKind != 4 && actionKind != 5 && actionKind != 0
                ? actionKind != 1 && actionKind != 8
                        ? actionKind != 2 && actionKind != 6 || WorldDataStore.getUnitId(selectedId) == selectedKey
                        : WorldDataStore.getEventId(selectedId) == selectedKey
                : WorldDataStore.getKeys().length > selectedId && selectedKey == WorldDataStore.getKeys()[selectedId];
    }
    static {
        // Sets the width-scaled unit and the button widths that depend on it. For example, on a
        // 320-wide screen, cellUnit is 6, btnWidth 52 and btnWidthLarge 72.
        cellUnit = screenW * 5 / 240;
        scrollPos = 0;
        panelW = 0;
        panelH = 0;
        btnWidth = (short)(cellUnit * 2 + 40);
        btnWidthLarge = (short)(cellUnit * 2 + 60);
        menuButtons = new short[][]{{2316, 2311}, {2317, 2312}, {2318, 2313}, {2319, 2314}};
        tabIds = new byte[]{0, 1, 2};
    }
}
