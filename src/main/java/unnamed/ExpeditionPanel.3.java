package unnamed;

/**
 * Expedition and sweep panels share this static state: the army rows, their marks, the focus byte
 * and the current action code in attackIndex. Both input handlers return -1 when nothing was
 * chosen, otherwise a code for the caller.
 */
public class ExpeditionPanel {
    static int pendingCount;
    static final int STATE_IDLE = 0;
    static final int STATE_SENT = 2;
    static final int STATE_RETURNING = 4;
    static int attackIndex;
    static String attackTextB;
    /**
     * Focus byte: 0 means the army list has focus, 1 the button menu, and 3 (sweep only) the
     * number input row.
     */
    static byte expedCursorByte;
    /**
     * This array runs parallel to armyIdList by row. A row is marked when its entry holds the army
     * id and unmarked when the entry is negative.
     */
    static long[] selectedArmyIds;
    static long[] armyIdList;
    static String attackLabel;
    /**
     * Number of non-negative entries in selectedArmyIds, capped at 5 by the toggle code.
     * refreshSlots only decrements it, so it must already match the array when that runs.
     */
    static byte markedCount;
    static String[] labels;
    static int rowHeight = UiState.lineHeight;
    /**
     * For example, a row height of 240 gives 5 and 320 gives 6.
     */
    static int nameGap = ExpeditionPanel.rowHeight * 5 / 240;
    static int bottomMargin = TipDialog.getFrameHeight(8);
    public static int cityCursor = -1;
    static String sweepListKey = "";
    static String sweepInputTitle = "";
    static int armyScale = 1;

    public static int handleExpedInput() {
        int i = 2;
        int i2 = 0;
        // Keys are read only while getTimerState returns 0. A result of 2 goes straight to the
        // confirm handling below.
        int res = TipDialog.checkTimer();
        if (res == 0) {
            byte g2 = MenuManager.getCursor("expedGene");
            if (expedCursorByte == 1) {
                if (g2 == 0 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                } else if (g2 == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor("expedGene", 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor("expedGene", MenuManager.findFreeLine("expedGene") - 1);
                ViewBridge.resetInput();
            }
            // the returned button key carries its event code as the last character
            String evt = MenuManager.pollLine("expedGene", expedCursorByte == 1 ? 3 : 2);
            // A "2" suffix confirms the button and runs it this frame. A "1" suffix only records
            // which button has focus.
            if (evt.endsWith("2")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                res = 2;
            } else if (evt.endsWith("1")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                return -1;
            }
            // A result of 10000 or more activates a row. A value equal to the row count means
            // focus left past the last row, and -1 means it left above the first. A result of -100
            // or less puts focus back on the list.
            int selState = ListWidget.update("expedGene", expedCursorByte == 0 ? 3 : 2);
            // An empty list cannot keep focus, so it moves to the menu.
            if (ListWidget.getCount("expedGene") == 0) {
                if (selState == 0 && expedCursorByte == 0) {
                    expedCursorByte = 1;
                }
            } else if (selState >= 10000) {
                expedCursorByte = 0;
                res = 2;
            } else if (selState == ListWidget.getCount("expedGene")) {
                expedCursorByte = 1;
                MenuManager.setCursor("expedGene", 1);
                ViewBridge.resetInput();
            } else if (selState == -1) {
                expedCursorByte = 1;
                MenuManager.setCursor("expedGene", 0);
                ViewBridge.resetInput();
            } else if (selState <= -100) {
                expedCursorByte = 0;
            }
        }
        if (res == 2) {
            if (expedCursorByte == 0) {
                int g3 = ListWidget.getSelected("expedGene");
                String dialogText;
                // Garrison (5), or attack (0) with attackTextB neither the "none" text nor empty,
                // adds stricter rules. The general needs level 15 or more and at least 500
                // population carried. Unit types 0, 1, 2, 3 and 6 are refused, and 5 is refused
                // when garrisoning.
                if (attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2274, "di_无", (String[][]) null)) && !attackTextB.equals(""))) {
                    int genType = LongTable.getFlagByValue(armyIdList[g3]);
                    if (attackIndex == 5) {
                        dialogText = TextRes.get(622, "di_驻防城池", (String[][]) null);
                    } else {
                        dialogText = TextRes.get(623, "di_攻占城池", (String[][]) null);
                    }
                    int genLevel = ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[g3]));
                    if (genLevel < 15) {
                        TipDialog.showConfirm(dialogText + TextRes.get(624, "di_需要15级", (String[][]) null));
                        return -1;
                    } else if (UnitTable.getPopulationPerUnit(genType) * LongTable.getCounterByValue(armyIdList[g3]) < 500) {
                        TipDialog.showConfirm(dialogText + TextRes.get(625, "di_需要带兵", (String[][]) null));
                        return -1;
                    } else if (genType == 0 || genType == 1 || genType == 2 || genType == 3 || (genType == 5 && attackIndex == 5) || genType == 6) {
                        TipDialog.showConfirm(TextRes.get(2182, "re_携带兵行为", new String[][]{new String[]{"兵种", "" + (attackIndex != 5 ? "" : TextRes.get(2265, "di_冲城车", (String[][]) null))}, new String[]{"行为", dialogText}}));
                        return -1;
                    }
                }
                // These rules apply to every action. Type 5 cannot go on actions 1, 2, 4, 5, 6 or
                // 7. A general with no assigned troops cannot go unless the action is 8, and lack
                // of strength or a busy state also blocks it. Each failure shows a prompt and
                // leaves the marks unchanged.
                int unitResType = LongTable.getFlagByValue(armyIdList[g3]);
                if (unitResType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    TipDialog.showConfirm(TextRes.get(2262, "di_冲城车无法出征", (String[][]) null));
                    return -1;
                } else if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[g3]))) <= 0L && attackIndex != 8) {
                    TipDialog.showConfirm(TextRes.get(627, "di_提示没有配兵", (String[][]) null));
                    return -1;
                } else if (!ArmyData.hasEnoughStrength(armyIdList[g3])) {
                    TipDialog.showConfirm(TextRes.get(628, "di_提示体力不足出征", (String[][]) null));
                    return -1;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[g3])) != 0) {
                    TipDialog.showConfirm(TextRes.get(629, "di_提示将领忙", (String[][]) null));
                    return -1;
                } else {
                    // Recount before adding instead of trusting markedCount, so a stale count
                    // cannot let a sixth army in. For example, with four marked the check sees 4 <
                    // 5 and accepts the fifth.
                    if (selectedArmyIds[g3] < 0L) {
                        markedCount = 0;
                        for (int i3 = 0; i3 < selectedArmyIds.length; i3++) {
                            if (selectedArmyIds[i3] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                        }
                        if (markedCount < 5) {
                            selectedArmyIds[g3] = armyIdList[g3];
                            markedCount = (byte) (markedCount+1);
                        } else {
                            TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                        }
                    } else {
                        // Unmarking also recounts from scratch, so the counter stays equal to the
                        // number of non-negative slots.
                        selectedArmyIds[g3] = -1L;
                        markedCount = 0;
                        while (i2 < selectedArmyIds.length) {
                            if (selectedArmyIds[i2] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                            i2++;
                        }
                    }
                }
            } else if (expedCursorByte == 1) {
                if (attackLabel.equals("expedGene_switch")) {
                    return i;
                }
                if (attackLabel.equals("expedGene_exped")) {
                    return 1;
                }
                if (attackLabel.equals("expedGene_return")) {
                    return 0;
                }
                if (attackLabel.equals("expedGene_piliang")) {
                    return 3;
                }
            }
        }
        return -1;
    }

    /**
     * Drops marks that no longer pass the checks used when marking, for example after a general
     * became busy or lost strength. markedCount is decremented once per dropped slot.
     */
    public static void refreshSlots() {
        int i = 0;
        while (i < selectedArmyIds.length) {
            if (selectedArmyIds[i] >= 0L) {
                int ret = LongTable.getFlagByValue(selectedArmyIds[i]);
                boolean isAutoSlay = false;
                if ((attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) && !attackTextB.equals(""))) && (ArmyData.getLevel(0, ArmyData.indexOf(0, selectedArmyIds[i])) < 15 || UnitTable.getPopulationPerUnit(ret) * LongTable.getCounterByValue(selectedArmyIds[i]) < 500 || ((ret == 5 && attackIndex == 5) || ret == 6 || ret == 3 || ret == 2 || ret == 1 || ret == 0))) {
                    isAutoSlay = true;
                }
                if (ret == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    isAutoSlay = true;
                }
                if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, selectedArmyIds[i]))) <= 0L && attackIndex != 8) {
                    isAutoSlay = true;
                } else if (!ArmyData.hasEnoughStrength(selectedArmyIds[i])) {
                    isAutoSlay = true;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, selectedArmyIds[i])) != 0) {
                    isAutoSlay = true;
                }
                if (isAutoSlay) {
                    selectedArmyIds[i] = -1L;
                    markedCount = (byte) (markedCount-1);
                }
            }
            i++;
        }
    }

    /**
     * Draws the city name, the "marked/5" counter, the army rows and the button menu.
     */
    public static void drawExpedPanel() {
        int color;
        UiState.drawCaptionCode((short) 2806);
        int x3 = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        TipDialog.drawShadowText(CityData.getCityName(cityCursor), x3, y, 3328089, 0, 0);
        // small screens put the counter right after the city name, larger ones centre it
        int countX;
        if (UiState.screenWidth <= 240) {
            countX = GraphicsFacade.stringWidth(CityData.getCityName(cityCursor)) + x3 + 5;
        } else {
            // For example, a rowHeight of 320 gives x 145.
            countX = (rowHeight - 30) / 2;
        }
        int countW = TipDialog.drawIntNumber(1, markedCount, -1, countX, y + 3, true);
        // The limit 5 follows the marked count and glyph 11. The returned values are used as
        // widths to place each next piece.
        TipDialog.drawIntNumber(1, 5, -1, countW + countX + TipDialog.drawDigit(11, 1, countX + countW, y + 3), y + 3, true);
        int listY = TipDialog.layoutY + TipDialog.layoutHeight - bottomMargin - 5;
        short listX = ListWidget.getBounds("expedGene")[0];
        short listY2 = ListWidget.getBounds("expedGene")[1];
        short listW = ListWidget.getBounds("expedGene")[2];
        short listH = ListWidget.getBounds("expedGene")[3];
        if (ListWidget.getCount("expedGene") <= 0) {
            TipDialog.drawPanel9(5, listX, listY2, listW, listH);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY2 + 10, 8321219, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("", listX + listW, listY2, listH);
            // Row height is the list's content height split evenly over the rows, minus 3. For
            // example, 300 over 3 rows gives 97.
            int cellH = (ListWidget.getBounds("expedGene")[5] / ListWidget.getCount("expedGene")) - 3;
            // Bounds entry 4 is subtracted from every row offset, so it acts as the scroll offset.
            short godRowList = ListWidget.getBounds("expedGene")[4];
            // Clip to the list box so partly scrolled rows stay inside it. The previous clip is
            // restored after the loop.
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(listX, listY2 - 3, listW, listH);
            int i2 = 0;
            while (i2 < ListWidget.getCount("expedGene")) {
                int yPos = ListWidget.getItemY("expedGene", i2);
                // Only rows that overlap the visible window are drawn.
                if (yPos + cellH - godRowList > 0 && yPos - godRowList <= listH) {
                    boolean isSelected = ListWidget.getSelected("expedGene") == i2 && expedCursorByte == 0;
                    TipDialog.drawPanel9(5, listX, listY2 + yPos - godRowList, listW, cellH);
                    int genIndex = ArmyData.indexOf(0, armyIdList[i2]);
                    if (genIndex != -1) {
                        String generalName = ArmyData.getName(0, genIndex);
                        int busyState = ArmyData.getState(0, genIndex);
                        short godMagicId = TipDialog.resolveIcon(ArmyData.getIconId(0, genIndex), 0);
                        int godMagicH = ResHub.getImageHeight(godMagicId, 0);
                        int godMagicW = ResHub.getImageWidth(godMagicId, 0);
                        ResHub.drawResAt(godMagicId, listX + 5, (cellH - godMagicH) / 2 + listY2 + yPos - godRowList, 0, false);
                        // The mark icon appears only for a marked army that still has strength.
                        if (selectedArmyIds[i2] >= 0L && ArmyData.hasEnoughStrength(armyIdList[i2])) {
                            ResHub.drawRes(1640, listX + 5, listY2 + 5 + yPos - godRowList, 0);
                        }
                        int x2 = listX + godMagicW + 10;
                        int w = listY2 + yPos - godRowList;
                        if (isSelected) {
                            color = 5242587;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        GraphicsFacade.drawString(generalName, x2, w, 0);
                        if (isSelected) {
                            color = 5242587;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        if (busyState == 0) {
                            GraphicsFacade.drawString("(" + TextRes.get(32, "res_将领等级", new String[][]{new String[]{"等级", "" + ArmyData.getLevel(0, genIndex)}}) + ArmyData.getTitle(0, genIndex) + ")", GraphicsFacade.stringWidth(generalName) + x2 + nameGap, w, 0);
                        } else {
                            GraphicsFacade.drawString("(" + FamousGeneralPanel.stateLabels[busyState] + ")", GraphicsFacade.stringWidth(generalName) + x2 + nameGap, w, 0);
                        }
                        // The second and third text lines sit 20 and 16 pixels below the line
                        // above.
                        w += 20;
                        if (isSelected) {
                            color = 3328089;
                        } else {
                            color = UiState.palette[2];
                        }
                        GraphicsFacade.setColor(color);
                        ResHub.drawRes(2004, x2, w + 4, 0);
                        long total = LongTable.getCounter(ArmyData.getTroopKey(0, genIndex));
                        int resType = LongTable.getFlagByValue(armyIdList[i2]);
                        // A negative counter or type shows the "not assigned" text and the default
                        // icon 2125.
                        if (total >= 0L && resType >= 0) {
                            generalName = LongTable.getCounter(ArmyData.getTroopKey(0, genIndex)) + "/" + ArmyData.getMaxTroops(0, genIndex) + "(" + UnitTable.getName(resType) + ")";
                        } else {
                            generalName = TextRes.get(30, "di_未配兵", (String[][]) null);
                        }
                        GraphicsFacade.drawString(generalName, ResHub.getImageWidth(2013, 0) + x2 + nameGap, w, 0);
                        if (resType >= 0) {
                            short resId2 = TipDialog.resolveIcon(UnitTable.getIconId(resType), 1);
                            ResHub.drawRes(resId2, listX + listW - 5 - ResHub.getImageWidth(resId2, 0), listY2 + yPos - godRowList + cellH - 5 - ResHub.getImageHeight(resId2, 0), 0);
                        } else {
                            ResHub.drawRes(2125, listX + listW - 5 - ResHub.getImageWidth(2125, 0), listY2 + yPos - godRowList + cellH - 5 - ResHub.getImageHeight(2125, 0), 0);
                        }
                        w += 16;
                        ResHub.drawRes(2007, x2 + 2, w + 5, 0);
                        GraphicsFacade.drawString(ArmyData.getCurrentPoints(0, genIndex) + "/" + ArmyData.getMaxPoints(0, genIndex), ResHub.getImageWidth(2013, 0) + x2 + nameGap, w, 0);
                        // grey out rows that cannot take part in the current action
                        if (attackIndex != 5 && (attackIndex != 0 || attackTextB == null || attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) || attackTextB.equals(""))) {
                            // For other actions, a row is darkened by lack of strength, no
                            // assigned troops (unless action 8), a busy state, or the type 5 ban.
                            // The else branch below applies the stricter garrison and attack rules
                            // instead.
                            if (ArmyData.hasEnoughStrength(armyIdList[i2]) && (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[i2]))) > 0L || attackIndex == 8) && ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[i2])) == 0) {
                                if (resType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                                    TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                                }
                            } else {
                                TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                            }
                        } else if (ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[i2])) < 15 || UnitTable.getPopulationPerUnit(resType) * LongTable.getCounterByValue(armyIdList[i2]) < 500
                                || (resType == 5 && attackIndex == 5) || resType == 6 || resType == 3 || resType == 2 || resType == 1 || resType == 0
                                || !ArmyData.hasEnoughStrength(armyIdList[i2]) || (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[i2]))) <= 0L && attackIndex != 8)
                                || ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[i2])) != 0) {
                            TipDialog.drawPanel9(8, listX, listY2 + yPos - godRowList, listW, cellH);
                        }
                        // The focus frame is drawn last so it sits over any darkening panel.
                        if (isSelected) {
                            TipDialog.drawPanel9(3, listX - 2, yPos + listY2 - 3 - godRowList, listW + 4, cellH + 6);
                        }
                    }
                }
                i2++;
            }
            GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        MenuManager.drawList("expedGene", expedCursorByte == 1, false);
    }

    /**
     * Sweep panel handler for the list named by sweepListKey. It returns 2 for switch, 3 for
     * piliang, 4 after start or stop, 5 after a record request, and -1 otherwise.
     */
    public static int handleSweep() {
        int i = 2;
        int i2 = 0;
        String tmpKey = sweepListKey;
        int res = TipDialog.checkTimer();
        if (res == 0) {
            byte cursor = MenuManager.getCursor(tmpKey);
            if (expedCursorByte == 1 || expedCursorByte == 3) {
                if (VipMenu.inputRowFocused) {
                    if (ViewBridge.isKeyDown(2)) {
                        expedCursorByte = 1;
                        VipMenu.inputRowFocused = false;
                        MenuManager.setCursor(tmpKey, 0);
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(1)) {
                        expedCursorByte = 1;
                        VipMenu.inputRowFocused = false;
                        MenuManager.setCursor(tmpKey, 4);
                        ViewBridge.resetInput();
                    }
                } else if (cursor == 0 && ViewBridge.isKeyDown(1)) {
                    VipMenu.inputRowFocused = true;
                    expedCursorByte = 3;
                    ViewBridge.resetInput();
                } else if (cursor == 4 && ViewBridge.isKeyDown(2)) {
                    VipMenu.inputRowFocused = true;
                    expedCursorByte = 3;
                    ViewBridge.resetInput();
                }
                if (cursor == 1 && ViewBridge.isKeyDown(2)) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                } else if (cursor == 2 && ViewBridge.isKeyDown(1)) {
                    expedCursorByte = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor(tmpKey, 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor(tmpKey, MenuManager.findFreeLine(tmpKey) - 1);
                ViewBridge.resetInput();
            }
            String text_id = ViewBridge.getViewText("autoaddpower_inputtext");
            // Only a non-empty numeric entry is taken. For action 15 it is clamped to 1..10, so 12
            // becomes 10 and 0 becomes 1. For action 16 it is clamped to
            // 1..VipMenu.currentLevelIndex. The input view is closed and the frame ends only when
            // the number differs from armyScale.
            if (!text_id.equals("") && ScreenInfo.isNumeric(text_id)) {
                int pw = ScreenInfo.parseInt(text_id);
                if (armyScale != pw) {
                    if (attackIndex == 15) {
                        if (pw < 1) {
                            armyScale = 1;
                        } else if (pw > 10) {
                            armyScale = 10;
                        } else {
                            armyScale = pw;
                        }
                    } else if (attackIndex == 16) {
                        armyScale = pw;
                        if (pw < 1) {
                            armyScale = 1;
                        } else if (pw >= VipMenu.currentLevelIndex) {
                            armyScale = VipMenu.currentLevelIndex;
                        }
                    }
                    ViewBridge.removeView("autoaddpower_inputtext");
                    ViewBridge.resetInput();
                    return -1;
                }
            }
            // the returned button key carries its event code as the last character
            String evt = MenuManager.pollLine(tmpKey, expedCursorByte == 1 ? 3 : 2);
            if (evt.endsWith("2")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                res = 2;
            } else if (evt.endsWith("1")) {
                expedCursorByte = 1;
                attackLabel = evt.substring(0, evt.length() - 1);
                return -1;
            }
            int selState = ListWidget.update(tmpKey, expedCursorByte == 0 ? 3 : 2);
            if (ListWidget.getCount(tmpKey) == 0) {
                if (selState == 0 && expedCursorByte == 0) {
                    expedCursorByte = 1;
                }
            } else if (selState >= 10000) {
                expedCursorByte = 0;
                res = 2;
            } else if (selState == ListWidget.getCount(tmpKey)) {
                expedCursorByte = 1;
                MenuManager.setCursor(tmpKey, 2);
                ViewBridge.resetInput();
            } else if (selState == -1) {
                expedCursorByte = 1;
                MenuManager.setCursor(tmpKey, 1);
                ViewBridge.resetInput();
            } else if (selState <= -100) {
                expedCursorByte = 0;
            }
        }
        if (res == 2) {
            if (expedCursorByte == 0) {
                // While the current item's state is 1 the marks cannot change, and the user is
                // asked to stop it first.
                if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                    TipDialog.showConfirm("请先中止再修改。");
                    return -1;
                }
                int g3 = ListWidget.getSelected(tmpKey);
                String dialogText;
                if (attackIndex == 5 || (attackIndex == 0 && attackTextB != null && !attackTextB.equals(TextRes.get(2274, "di_无", (String[][]) null)) && !attackTextB.equals(""))) {
                    int genType = LongTable.getFlagByValue(armyIdList[g3]);
                    if (attackIndex == 5) {
                        dialogText = TextRes.get(622, "di_驻防城池", (String[][]) null);
                    } else {
                        dialogText = TextRes.get(623, "di_攻占城池", (String[][]) null);
                    }
                    int genLevel = ArmyData.getLevel(0, ArmyData.indexOf(0, armyIdList[g3]));
                    if (genLevel < 15) {
                        TipDialog.showConfirm(dialogText + TextRes.get(624, "di_需要15级", (String[][]) null));
                        return -1;
                    } else if (UnitTable.getPopulationPerUnit(genType) * LongTable.getCounterByValue(armyIdList[g3]) < 500) {
                        TipDialog.showConfirm(dialogText + TextRes.get(625, "di_需要带兵", (String[][]) null));
                        return -1;
                    } else if (genType == 0 || genType == 1 || genType == 2 || genType == 3 || (genType == 5 && attackIndex == 5) || genType == 6) {
                        TipDialog.showConfirm(TextRes.get(2182, "re_携带兵行为", new String[][]{new String[]{"兵种", "、" + (attackIndex != 5 ? "" : TextRes.get(2265, "di_冲城车", (String[][]) null))}, new String[]{"行为", dialogText}}));
                        return -1;
                    }
                }
                int unitResType = LongTable.getFlagByValue(armyIdList[g3]);
                if (unitResType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                    TipDialog.showConfirm(TextRes.get(2262, "di_冲城车无法出征", (String[][]) null));
                    return -1;
                } else if (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, armyIdList[g3]))) <= 0L && attackIndex != 8) {
                    TipDialog.showConfirm(TextRes.get(627, "di_提示没有配兵", (String[][]) null));
                    return -1;
                } else if (!ArmyData.hasEnoughStrength(armyIdList[g3])) {
                    TipDialog.showConfirm(TextRes.get(628, "di_提示体力不足出征", (String[][]) null));
                    return -1;
                } else if (ArmyData.getState(0, ArmyData.indexOf(0, armyIdList[g3])) != 0) {
                    TipDialog.showConfirm(TextRes.get(629, "di_提示将领忙", (String[][]) null));
                    return -1;
                } else {
                    if (selectedArmyIds[g3] < 0L) {
                        markedCount = 0;
                        for (int i3 = 0; i3 < selectedArmyIds.length; i3++) {
                            if (selectedArmyIds[i3] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                        }
                        if (markedCount < 5) {
                            selectedArmyIds[g3] = armyIdList[g3];
                            markedCount = (byte) (markedCount+1);
                        } else {
                            TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                        }
                    } else {
                        selectedArmyIds[g3] = -1L;
                        markedCount = 0;
                        while (i2 < selectedArmyIds.length) {
                            if (selectedArmyIds[i2] >= 0L) {
                                markedCount = (byte) (markedCount+1);
                            }
                            i2++;
                        }
                    }
                }
            } else if (expedCursorByte == 1) {
                if (attackLabel.equals("saohuang_input")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        return -1;
                    }
                    // Opens the number input prefilled with the current armyScale.
                    ViewBridge.showView("autoaddpower_inputtext", sweepInputTitle, armyScale + "", 0, 1, 2, 1, false);
                    ViewBridge.resetInput();
                    return -1;
                }
                if (attackLabel.equals("saohuang_switch")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        i = -1;
                    }
                    return i;
                }
                if (attackLabel.equals("saohuang_open")) {
                    // Starting from state 0 needs at least one marked army and a level above 0.
                    // State 1 skips these checks.
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                        if (markedCount == 0) {
                            TipDialog.showConfirm(TextRes.get(616, "di_提示选择将领", (String[][]) null));
                            return -1;
                        } else if (armyScale <= 0) {
                            TipDialog.showConfirm("请选择扫荡等级！");
                            return -1;
                        }
                    }
                    // The request sends the opposite of the current state, with item 8 for action
                    // 15 and item 10 for action 16. Any other state or action sends nothing but
                    // still returns 4.
                    if (attackIndex == 15) {
                        if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                            VipMenu.sendVipItemSwitch((short) 8, 0);
                        } else if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                            VipMenu.sendVipItemSwitch((short) 8, 1);
                        }
                    } else if (attackIndex == 16) {
                        if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                            VipMenu.sendVipItemSwitch((short) 10, 0);
                        } else if (VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
                            VipMenu.sendVipItemSwitch((short) 10, 1);
                        }
                    }
                    return 4;
                } else if (attackLabel.equals("saohuang_piliang")) {
                    if (VipMenu.itemStates[VipMenu.currentItemIndex] == 1) {
                        TipDialog.showConfirm("请先中止再修改。");
                        return -1;
                    }
                    return 3;
                } else if (attackLabel.equals("saohuang_record")) {
                    // The record request uses the same item codes, 8 for action 15 and 10 for
                    // action 16. The waiting notice is shown in every case, then 5 is returned.
                    if (attackIndex == 15) {
                        VipMenu.sendItemRecordRequest((short) 8);
                    } else if (attackIndex == 16) {
                        VipMenu.sendItemRecordRequest((short) 10);
                    }
                    TipDialog.showWaiting("联网请求数据中…………");
                    return 5;
                }
            }
        }
        return -1;
    }
}
