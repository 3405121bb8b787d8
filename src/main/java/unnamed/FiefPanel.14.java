package unnamed;

import valneRen.data.Role;

public class FiefPanel {
    static int pendingGroup;
    public static int playerSlot = 0;

    static boolean aborted;
    static int cityLevel;
    static int phase;
    static int inputFocus = 0;
    static int lastResult = -1;
    static final int MODE_NONE = 0;

    static final byte ACTION_BACK    = 8;
    static final int MODE_FOUR      = 4;

    static final int MODE_SEVEN     = 7;
    static short[][]  areaIcons;
    static short[][][] areaIconIds;
    static byte      checkhouseFlag;
    static final byte ACTION_DISMISS = 2;
    static long      cityKey         = -1L;
    static final int MODE_ONE       = 1;
    public static int currentTab;
    static short[][][] areaSizes;
    static short[]    panelBounds;
    static int cityId;
    public static long amountExtra;
    public static long amount;
    
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static String statusText = "";
    static int confirmState;
    /**
     * Static fields initialise in textual order, so marginX and marginY must stay below
     * screenHeight, and buttonWidth below marginX; a field read before its initializer has run is
     * seen as 0. For example, a 240-pixel-wide screen gives marginX 5, and a 320-pixel-high one
     * gives marginY 5.
     */
    static int marginX = FiefPanel.screenWidth * 5 / 240;
    static int marginY = FiefPanel.screenHeight * 5 / 320;
    static int panelWidth;
    static int panelHeight;
    static int listHeight = 0;
    static int scrollOffset2 = 0;
    static int footerY = 0;
    static int buttonHeight = TipDialog.getFrameHeight(ACTION_BACK);
    /**
     * At marginX 5 this is 50 pixels; it sets the x of every row icon and of the return button.
     */
    static int buttonWidth = FiefPanel.marginX * 2 + 40;

    /**
     * Fields must be read in order: a flag byte, two longs that are skipped, then a byte that
     * decides whether slot data follows.
     */
    public static void showHealResult(String data) {
        int processedFlag = DataReader.readByte(data);
        DataReader.readLong(data);
        DataReader.readLong(data);
        if (0 == DataReader.readByte(data)) {
            FiefPanel.readTabData(data);
        }

        // The wound list is reloaded whatever the outcome, before the flag is checked.
        reloadWoundList();
        if (0 == processedFlag) {
            TipDialog.setTipOpen(false);
            return;
        }

        // A nonzero flag other than -1, -2 or -3 shows an empty confirm message.
        String msg = "";
        if (-1 == processedFlag) {
            msg = "" + TextRes.get(201, "di_提示铜钱不足", null) + TextRes.get(929, "di_提示治疗失败", null);
        } else if (-2 == processedFlag) {
            msg = TextRes.get(929, "di_提示治疗失败", null);
        } else if (-3 == processedFlag) {
            msg = "" + TextRes.get(2098, "di_黄金不足", null) + TextRes.get(929, "di_提示治疗失败", null);
        }

        TipDialog.showConfirm(msg);
    }
    /**
     * inputFocus 0 is the name input box, and 1 and 2 are the two buttons below it.
     */
    static void drawRenameDialog() {
        UiState.drawCaptionCode((short) 2868);

        int label1CX = TipDialog.layoutX + 5;
        int rootCY = TipDialog.layoutCenterY;

        TipDialog.drawPanel9(5, label1CX, rootCY + 5, panelWidth, panelHeight);
        int lineWidthHalf = screenHeight;
        // Centres four text lines in the screen height, for example (320 - 4 * 16) / 2 = 128.
        int lineWidthQuarter = (lineWidthHalf - GraphicsFacade.getFontHeight() * 4) / 2;

        if (cityLevel > 0) {
            int y = (lineWidthHalf - GraphicsFacade.getFontHeight() * 4) / 2;
            TipDialog
                    .drawTextLine(TextRes.get(719, "di_原名字", null) + CityData.getCityName(cityId),
                            label1CX + marginX * 2, y, 0, UiState.palette[2]);
            int sdy2 = GraphicsFacade.stringWidth(
                    "" + TextRes.get(1797, "di_标题新名字", null));
            TipDialog.drawTextLine(
                    TextRes.get(1797, "di_标题新名字", null), label1CX + marginX
                            * 2, lineWidthQuarter + GraphicsFacade.getFontHeight(), 0,
                    UiState.palette[2]);
            TipDialog
                    .drawInputField(
                            label1CX + marginX * 2 + sdy2,
                            lineWidthQuarter + GraphicsFacade.getFontHeight(),
                            (panelWidth - GraphicsFacade.stringWidth(""
                                    + TextRes.get(1797, "di_标题新名字", null))) * 3 / 4,
                            GraphicsFacade.getFontHeight(),
                            statusText, 0 == inputFocus);
        } else {
            GraphicsFacade.setColor(UiState.palette[2]);
            String drawCityName = TextRes.get(720, "di_提示缺少旌旗", null);
            GraphicsFacade.drawWrappedTextEndY(drawCityName, TipDialog.layoutX + 10,
                    TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10,
                    TipDialog.layoutCenterY + 10, panelWidth - 10, panelHeight);
        }
        TipDialog.drawCenteredIcon(areaSizes[1][0][0], areaSizes[1][0][1],
                ACTION_BACK, areaIconIds[1][0][0], areaIcons[1][0],
                1 == inputFocus);
        TipDialog.drawCenteredIcon(areaSizes[2][0][0], areaSizes[2][0][1],
                ACTION_BACK, areaIconIds[2][0][0], areaIcons[2][0],
                2 == inputFocus);
    }
    /**
     * Layout is a city key, then two lists, each a count byte followed by that many pairs of a
     * type byte and an int value. If the key matches no city, nothing past the key is read.
     */
    static void readTabData(String data) {
        int cityId = CityData
                .indexOf(DataReader.readLong(data));
        if (cityId >= 0) {
            int count = DataReader.readByte(data);
            byte[] slots = new byte[count];
            int[] slotValues = new int[count];
            for (int i = 0; i < count; i++) {
                slots[i] = DataReader.readByte(data);
                slotValues[i] = DataReader.readInt(data);
            }

            CityData.setSlotTypes(cityId, slots);
            CityData.setSlotValues(cityId, slotValues);

            int count2 = DataReader.readByte(data);
            byte[] slots2 = new byte[count2];
            int[] slotValues2 = new int[count2];
            for (int i = 0; i < count2; i++) {
                slots2[i] = DataReader.readByte(data);
                slotValues2[i] = DataReader.readInt(data);
            }

            CityData.setExtraSlotTypes(cityId, slots2);
            CityData.setExtraSlotValues(cityId, slotValues2);
        }
    }
    static void layoutTabs() {
        // Room for two text lines plus 3 pixels.
        int MENU_HEIGHT = lineHeight * 2 + 3;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;

        int cityCount = CityData.getFoodBoostCount();
        int tradeCount = CityData.getCoinBoostCount();
        int totalCount = cityCount + tradeCount;

        // the last slot stays empty
        String[] actionNames = new String[totalCount + 2];
        for (int i = 0; i < actionNames.length; i++) {
            if (i != actionNames.length - 1) {
                // This gives names increaseopen0 to increaseopenN with N = totalCount; they must
                // match the names built in updateTabStates.
                actionNames[i] = "increaseopen" + i;
            }
        }

        ListWidget.remove("fiefstate");
        int rectHeight = panelHeight - 10 - lineHeight;
        int offsetY = lineHeight;
        short[] listCoord = new short[] {
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 10 + offsetY), (short) panelWidth,
                (short) (rectHeight - 5) };
        int registered = ListWidget.create("fiefstate", listCoord);
        if (0 == registered) {
            // That is one row per name, totalCount + 1 rows: the build row, then food boosts, then
            // coin boosts. Rows are only added when the list was newly created.
            for (int i = 0; i <= totalCount; i++) {
                ListWidget.addRow("fiefstate", MENU_HEIGHT);
            }
        }

        TextItemStore.clear();
        MenuManager.removeList("fiefstate", true);
        for (int i = 0; i < actionNames.length - 1; i++) {
            TextItemStore.addIconItem(actionNames[i],
                    (byte) ACTION_BACK, (short) 2566, (short) 2566, "",
                    buttonWidth);
        }

        if (0 == MenuManager.addList("fiefstate")) {
            int startY = TipDialog.layoutCenterY + 10;
            int sdy2 = startY + offsetY;
            int iconX = (TipDialog.layoutX + panelWidth)
                    - buttonWidth + 0;
            for (int i = 0; i < actionNames.length - 1; i++) {
                int rowY = ListWidget.getItemY("comNm", i) + sdy2;
                MenuManager.addPositionedLine("fiefstate", actionNames[i],
                        iconX, rowY);
            }
        }

        MenuManager.removeList("fiefstateReturn", true);
        MenuManager.addList("fiefstateReturn");
        TextItemStore.addIconItem("Fiefreturn",
                (byte) ACTION_BACK, (short) 2547, (short) 2547, "", buttonWidth);

        // The return button sits in its own list at the bottom right of the layout.
        int posX = TipDialog.layoutX + panelWidth - buttonWidth;
        MenuManager.addPositionedLine("fiefstateReturn", "Fiefreturn", posX,
                (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - buttonHeight);
    }

    /**
     * Slot data follows only when the result byte is 0. The tip closes and the wound list reloads
     * either way.
     */
    public static void applyBuildData(String data) {
        int processedByte = DataReader.readByte(data);
        if (0 == processedByte) {
            FiefPanel.readTabData(data);
        }

        TipDialog.setTipOpen(false);
        reloadWoundList();
    }

    // Returns 0 once the panel is to be left, -1 otherwise.
    static int updateTabStates() {
        int result = -1;
        int actionTab = TipDialog.checkTimer();
        int groupStartY = TipDialog.layoutCenterY + 10 + lineHeight;
        int listAreaX = TipDialog.layoutX + panelWidth - buttonWidth;
        int listW = CityData.getFoodBoostCount() + CityData.getCoinBoostCount();
        // Index 0 is the build timer, followed by the food boost timers and then the coin boost
        // timers, in the same order as the rows.
        long[] timers = new long[listW + 1];
        int itemIndex = 0;
        timers[itemIndex++] = CityData.getQueueTime(cityId, 0);
        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timers[itemIndex++] = CityData.getFoodBoostTimeLeft(cityId, i);
        }

        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timers[itemIndex++] = CityData.getCoinBoostTimeLeft(cityId, i);
        }

        // running timers get a taller row for the remaining-time line
        for (int i = 0; i <= listW; i++) {
            if (timers[i] > 0L) {
                TextItemStore.setOffset(
                        "increaseopen" + i, (short) 2579, (short) 2579);
                // Running timers get a taller row than idle ones.
                ListWidget.setRowHeight("fiefstate", i, lineHeight * 2 - 6);
            } else {
                TextItemStore.setOffset(
                        "increaseopen" + i, (short) 2566, (short) 2566);
                ListWidget.setRowHeight("fiefstate", i, UiState.lineHeight);
            }

        }

        // Input is handled only while the timer state is 0. A selection polled below sets
        // actionTab to 2, so it is acted on later in the same call.
        if (0 == actionTab) {
            if (1 == MenuManager.getCursor("fiefstate") && ViewBridge.isKeyDown(1)) {
                ListWidget.setSelected("fiefstate", 0);
            }

            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                phase = 1;
                MenuManager.setCursor("fiefstateReturn", 0);
                ViewBridge.resetInput();
                return result;
            }

            byte focusMenu = MenuManager.getCursor("fiefstate");
            // phase 0 means focus is on the fief list and phase 1 on the return button; the keys
            // below move focus between them.
            if (0 == phase) {
                if (focusMenu == MenuManager.findFreeLine("fiefstate") - 1
                        && ViewBridge.isKeyDown(2)) {
                    phase = 1;
                    ViewBridge.resetInput();
                }
            } else if (1 == phase) {
                if (ViewBridge.isKeyDown(1)) {
                    phase = 0;
                    ViewBridge.resetInput();
                }
            }

            // The list with focus is polled with 3 and the other with 2. A result ending in "2" is
            // an activation, and one ending in "1" moves focus to that list.
            int fielfState = phase == 0 ? 3 : 2;
            String fielfState2 = MenuManager.pollLine("fiefstate", fielfState);
            if (fielfState2.endsWith("2")) {
                actionTab = 2;
            } else if (fielfState2.endsWith("1")) {
                phase = 0;
                return result;
            }

            int fiefreturn = phase == 1 ? 3 : 2;

            String fiefreturn2 = MenuManager.pollLine("fiefstateReturn", fiefreturn);
            if (fiefreturn2.endsWith("2")) {
                if (phase == 1) {
                    ViewBridge.resetInput();
                    MenuManager.removeList("fiefstate", true);
                    return 0;
                } else if (0 == phase) {
                    currentTab = 2;
                    lastResult = 4;
                    confirmState = 2;
                    // Cursor 0 is the build row. Cursors 1 to foodCount map to food boost index
                    // cursor - 1, and later cursors map to coin boost index cursor - 1 -
                    // foodCount. For example, with 2 food boosts, cursor 3 gives coin boost 0.
                    if (0 == focusMenu) {
                        enterCity(9, 4614);
                    } else if (focusMenu - 1 < CityData.getFoodBoostCount()) {
                        int cityIdx = focusMenu - 1;
                        enterCity(CityData.getFoodBoostId(cityIdx), 4612);
                    } else {
                        int subCityIdx = focusMenu - 1
                                - CityData.getFoodBoostCount();
                        enterCity(CityData.getCoinBoostId(subCityIdx), 4610);
                    }
                }
            } else if (fiefreturn2.endsWith("1")) {
                phase = 1;
                return result;
            }

            int increaseopen = ListWidget.update("fiefstate", 3);
            // A scroll value of -100 or less flags the pending activation as aborted, so the
            // actionTab 2 block skips entering a city and then clears the flag.
            if (increaseopen <= -100) {
                aborted = true;
            }

            for (int i = 0; i <= listW; i++) {
                int cornerY = ListWidget.getItemY("fiefstate", i) + groupStartY
                        - ListWidget.getBounds("fiefstate")[4];
                String item = "increaseopen" + i;
                // rows scrolled out of the visible area are hidden
                if (UiState.lineHeight + cornerY > ListWidget.getBounds("fiefstate")[1]
                        + ListWidget.getBounds("fiefstate")[3]) {
                    // -1 is used as the y of hidden rows.
                    cornerY = -1;
                }

                MenuManager.setLinePosition("fiefstate", item, listAreaX, cornerY);
            }
        }
        if (actionTab == 2) {
            // Same row-to-target mapping as the activation from the return list above.
            if (0 == phase && !aborted) {
                int focusMenu = MenuManager.getCursor("fiefstate");
                currentTab = 2;
                lastResult = 4;
                confirmState = 2;

                if (0 == focusMenu) {
                    enterCity(9, 4614);
                } else if (focusMenu - 1 < CityData.getFoodBoostCount()) {
                    int cityIdx = focusMenu - 1;
                    enterCity(CityData.getFoodBoostId(cityIdx), 4612);
                } else {
                    int subCityIdx = focusMenu - 1
                            - CityData.getFoodBoostCount();
                    enterCity(CityData.getCoinBoostId(subCityIdx), 4610);
                }
            } else if (1 == phase) {
                ViewBridge.resetInput();
                return 0;
            }

            if (aborted) {
                aborted = false;
            }
        }
        return result;
    }

    public static void showRewardResult(String data) {
        int processedByte = DataReader.readByte(data);
        // If the prisoner is gone, the message is shown and the amount fields are not read.
        boolean prisonerGone = 1 == DataReader.readByte(data);
        if (prisonerGone) {
            String msg = TextRes.get(930, "di_提示俘虏不在", null);
            TipDialog.showConfirm(msg);
        } else {
            TipDialog.setTipOpen(false);

            // Result 0 names the general from list 1 and sets pending action 4. Result 1 names the
            // general from list 0 and sets pending action 2. Other results only close the tip.
            if (0 == processedByte) {
                amount = DataReader.readLong(data);
                amountExtra = DataReader.readLong(data);

                long generalId = FamousGeneralPanel.accumulatedTime;
                int teamId = ArmyData.indexOf(1,
                        generalId);
                String name = ArmyData.getName(1, teamId);
                String[][] vars = new String[][] {
                        {
                                "\u5c06\u9886\u540d", name },  // 将领名
                        {
                                "\u6570\u91cf", "" + amount },
                        {
                                "\u6570\u91cf1", "" + amountExtra }  // 数量1
                };

                String msg = TextRes.get(931,
                        "re_提示劝降俘虏", vars);
                FamousGeneralPanel.showResumeDialog(msg);
                FamousGeneralPanel.pendingAction = 4;
            } else if (1 == processedByte) {
                amount = DataReader.readLong(data);
                amountExtra = DataReader.readLong(data);

                long generalId = FamousGeneralPanel.accumulatedTime;
                int teamId = ArmyData.indexOf(0,
                        generalId);
                String name = ArmyData.getName(0, teamId);
                String[][] vars = new String[][] {
                        {
                                "\u5c06\u9886\u540d",  // 将领名
                                name },
                        {
                                "\u6570\u91cf", "" + amount },
                        {
                                "\u6570\u91cf1", "" + amountExtra }  // 数量1
                };

                String msg = TextRes.get(932,
                        "re_提示营救被俘", vars);
                FamousGeneralPanel.showResumeDialog(msg);
                FamousGeneralPanel.pendingAction = 2;
            }

        }
    }

    /**
     * The timerVals and timerLabels arrays are filled in the same row order as the fiefstate list,
     * so entry i is drawn at row i.
     */
    static void drawTimers() {
        UiState.drawCaptionCode((short) 2774);

        int label1CX = TipDialog.layoutX + 10;
        int row0CY = TipDialog.layoutCenterY + 10;

        int cityCount = CityData.getFoodBoostCount();
        int tradeCount = CityData.getCoinBoostCount();
        int totalCount = cityCount + tradeCount;

        long[] timerVals = new long[totalCount + 1];
        String[] timerLabels = new String[totalCount + 1];

        int itemIndex = 0;
        timerVals[itemIndex] = CityData.getQueueTime(cityId, 0);
        timerLabels[itemIndex++] = TextRes.get(721, "re_提示同时建筑", new String[][] {
                {
                        "\u6570\u91cf", "" + CityData.getBuildSlotCount(cityId, 0)  // 数量
                }
        });

        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timerVals[itemIndex] = CityData.getFoodBoostTimeLeft(cityId, i);
            timerLabels[itemIndex++] = TextRes.get(722,
                    "di_提示粮食增产", null) + "" + CityData.getFoodBoostPercent(cityId, i)
                    + "%";
        }

        for (int i = 0; i < CityData.getFoodBoostCount(); i++) {
            timerVals[itemIndex] = CityData.getCoinBoostTimeLeft(cityId, i);
            timerLabels[itemIndex++] = TextRes.get(723,
                    "di_提示铜钱增产", null) + "" + CityData.getCoinBoostPercent(cityId, i)
                    + "%";
        }

        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5,
                panelWidth, panelHeight);

        int lowerLabelX = label1CX;
        int higherLabelY = row0CY;
        TipDialog.drawTextLine(TextRes.get(724, "di_提示当前封地", null) + ":", lowerLabelX, higherLabelY, 0, 0x339999);

        TipDialog.drawTextLine(CityData.getCityName(cityId),
                GraphicsFacade.stringWidth(TextRes.get(724, "di_提示当前封地",
                        null)
                        + ":") + lowerLabelX, higherLabelY, 0, 0x7ef8c3);

        MenuManager.drawListFocused("fiefstateReturn", 1 == phase);

        short startY = ListWidget.getBounds("fiefstate")[1];
        short visibleRows = ListWidget.getBounds("fiefstate")[3];
        int itemCount = ListWidget.getCount("fiefstate");
        // Assumes equal row heights: the value at bounds index 5 divided by the row count.
        int rowH = ListWidget.getBounds("fiefstate")[5] / itemCount;
        int b8t = rowH - 3;
        short scrollOff = ListWidget.getBounds("fiefstate")[4];

        // The current clip is saved and restored after the list, so that rows scrolled out of view
        // cannot be drawn over the caption or buttons.
        int[] ret = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(label1CX, startY - 3,
                panelWidth, visibleRows + 8);
        boolean drawScrollBar = true;
        MenuManager.drawList("fiefstate", 0 == phase, drawScrollBar);

        for (int i = 0; i < ListWidget.getCount("fiefstate"); i++) {
            int relY = ListWidget.getItemY("fiefstate", i);

            // only rows inside the visible area are drawn
            if (relY + b8t - scrollOff > 0 && relY - scrollOff <= visibleRows) {
                TipDialog.drawTextLine(timerLabels[i], label1CX, startY
                        + relY - scrollOff, 0, 0x339999);

                if (timerVals[i] > 0L) {
                    // The remaining time goes on a second line, one lineHeight below the label,
                    // and only while the timer is running.
                    String forceFlag = TextRes.get(1805,
                            "di_标题剩余时间", null) + TipDialog.formatDuration(timerVals[i]);
                    TipDialog.drawTextLine(forceFlag, label1CX, relY + startY
                            - scrollOff + lineHeight, 0, 0x7ef8c3);
                }
            }
        }
        GraphicsFacade.fillRect(ret[0], ret[1], ret[2],
                ret[3]);
    }

    /**
     * The result byte and a message string come first. On result 0, list 0 and then list 1 are
     * read from the data; otherwise only list 1 is. The read order must match the data.
     */
    public static void onAbandonResult(String data) {
        int processedFlag = DataReader.readByte(data);
        String processedStr = DataReader.readString(data);

        if (0 == processedFlag) {
            int playerSlot = 0;
            int processIter = playerSlot;
            ArmyData.loadGroup(processIter, data);
            int playerSlot2 = 1;
            int processIter2 = playerSlot2;
            ArmyData.loadGroup(processIter2, data);
        } else {
            int playerSlot2 = 1;
            int processIter2 = playerSlot2;
            ArmyData.loadGroup(processIter2, data);
        }

        // Result 1 shows no choice dialog.
        if (1 != processedFlag) {
            TipDialog.showPrompt(processedStr, 1);
        }

        currentTab = 0;
        loadPrisonList();

        short listType = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (listType));
    }

    static void confirmAbandon() {
        int choiceCode = 0;
        String msg = TextRes.get(725, "di_提示确定弃封", null);
        TipDialog.showPrompt(msg, choiceCode);
    }

    /**
     * List 1 is reloaded from the data only on result 0.
     */
    public static void onReleaseResult(String data) {
        int processedFlag = DataReader.readByte(data);
        if (0 == processedFlag) {
            int playerSlot = 1;
            int processIter = playerSlot;
            ArmyData.loadGroup(processIter, data);
        }

        TipDialog.setTipOpen(false);

        String msg;
        if (0 != processedFlag) {
            msg = TextRes.get(933, "di_提示释放失败", null);
            TipDialog.showConfirm(msg);
        } else {
            msg = TextRes.get(934, "di_提示释放成功", null);
            TipDialog.showConfirm(msg);
        }

        currentTab = 0;
        loadPrisonList();
    }

    /**
     * Choice 0 sends the removal of cityKey and shows a notice, and choice 1 just leaves the tab.
     * Any other value leaves currentTab unchanged.
     */
    static void confirmOnlineAbandon() {
        int choiceResult = TipDialog.pollTimeout();

        if (0 == choiceResult) {
            sendFiefRemove(cityKey);
            TipDialog.showWaiting(TextRes.get(726, "di_联网放弃封地",
                    null));
            currentTab = 0;
        } else if (1 == choiceResult) {
            currentTab = 0;
        }
    }

    /**
     * The boolean decides whether list 0 is reloaded from the data or an entry is removed from it.
     * Result 1 shows no message, -20 reports already persuaded, 0 reports success, and anything
     * else reports failure.
     */
    public static void onRescueResult(String data) {
        int processedFlag = DataReader.readByte(data);

        boolean bIsAlly = DataReader.readBoolean(data);
        if (bIsAlly) {
            int playerSlot = 0;
            int armyRoleCode = playerSlot;
            ArmyData.loadGroup(armyRoleCode, data);
        } else {
            ArmyData.removeFromList(0, data);
        }

        TipDialog.setTipOpen(false);

        if (1 != processedFlag) {
            if (-20 == processedFlag) {
                String msg = TextRes.get(935, "di_提示已被劝降", null);
                TipDialog.showConfirm(msg);
            } else if (0 == processedFlag) {
                String msg = TextRes.get(936, "di_提示营救成功", null);
                TipDialog.showConfirm(msg);
            } else {
                String msg = TextRes.get(937, "di_提示营救失败", null);
                TipDialog.showConfirm(msg);
            }
        }

        currentTab = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (0));
    }

    static void resetPanel() {
        TipDialog.drawTipBox();
    }

    public static void onGiveUpResult(String data) {
        int processedFlag = DataReader.readByte(data);

        // List 0 is reloaded from the data only on result 0.
        if (0 == processedFlag) {
            int playerSlot = 0;
            int stateCode = playerSlot;
            ArmyData.loadGroup(stateCode, data);
        }

        TipDialog.setTipOpen(false);

        if (0 != processedFlag) {
            String msg = TextRes.get(702, "di_提示放弃失败", null);
            TipDialog.showConfirm(msg);
        } else {
            String msg = TextRes.get(938, "di_提示放弃成功",
                    null);
            TipDialog.showConfirm(msg);
        }

        currentTab = 0;
        FamousGeneralPanel.initLayout((byte) (byte) (0));
    }

    /**
     * This does nothing until panelBounds is set.
     */
    static void buildTabNames() {
        if (null != panelBounds) {
            // Row height is two text lines plus 4 pixels, with a floor of 60. For example, a font
            // height of 20 gives 44, raised to 60, and a font height of 30 gives 64.
            pendingGroup = GraphicsFacade.getFontHeight() * 2 + 4;
            if (pendingGroup < 60) {
                pendingGroup = 60;
            }

            ListWidget.remove("buildTabName");
            byte[] tabs = CityData.getBuildTabs()[cityId];

            int registered = ListWidget.create("buildTabName", panelBounds);
            // Rows are only added when the list was newly created.
            if (0 == registered) {
                // negative entries get a narrow row
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] < 0) {
                        ListWidget.addRow("buildTabName", 30);
                    } else {
                        ListWidget.addRow("buildTabName", pendingGroup);
                    }
                }
            }

            ListWidget.setSelected("buildTabName", FiefPanel.playerSlot);
        }
    }

    /**
     * Every field is read before the result is checked, so coin and food are updated even when
     * recruiting fails.
     */
    public static void onRecruitResult(String data) {
        int processedFlag = DataReader.readByte(data);

        DataReader.readLong(data);
        int actionCount = DataReader.readInt(data);
        for (int i = 0; i < actionCount; i++) {
            CityData.readTroopEntry(data);
        }

        long resourceData = DataReader.readLong(data);
        Role.setCoin(resourceData);

        long resourceData2 = DataReader.readLong(data);
        Role.setFood(resourceData2);

        if (0 == processedFlag) {
            TipDialog.tipShowing = false;
        } else {
            // Results 1 to 4 map to resources short, queue full, barracks full and timeout; any
            // other nonzero result gives a generic failure.
            TipDialog.showConfirm(processedFlag == 1
                    ? TextRes.get(939, "di_提示资源不足", null)
                    : (processedFlag == 2
                            ? TextRes.get(940, "di_提示队列已满1", null)
                            : (processedFlag == 3
                                    ? TextRes.get(941, "di_提示兵营已满", null)
                                    : (processedFlag == 4
                                            ? TextRes.get(942, "di_提示超时", null)
                                            : TextRes.get(943, "di_提示招募失败", null)))));

        }
    }

}
