package unnamed;

public class ExpeditionPanel {
   static int expedPending;
   static int thiefMode;
   static int expedListCount;
   static int expedIndex;
   static final int GAP_SMALL = 6;
   static final int GAP_MEDIUM = 8;
   static final int GAP_LARGE = 10;
   static final int GAP_XLARGE = 12;
   static short[][] expedRowData;
   static int errorCode;
   static long[] armyIds;
   static int attackIndex;
   static long attackTimeA;
   static String attackTextA;
   static String attackTextB;
   static long[] armyIds2;
   static boolean loaded;
   static String bannerText;
   static String armyListText;
   static int batchMode;
   static final String ARRIVE_ACTION = "arrive";
   static short[][] cityGrid;
   static byte expedCursorByte;
   static long[] armyIdList;
   static long[] slotUnits;
   static byte markedCount;
   static String[] buttonKeys;
   static short[] bannerPos;
   public static final int MAX_SWEEP = 40;
   static int panelWidth;
   static int jcIndex;
   static byte dispatchType;
   static int listCount;
   static int panelHeight;
   static int cooldown;
   static int marchDuration;
   static long arriveTime;
   static int winChance;
   static short targetX;
   static short targetY;
   static String[] labels;
   static int cityCount;
   static int cityPage;
   static String recallKey;
   static String eventName;
   static byte eventLoadMode;
   static String[] roleKeys;
   static int listPage;
   static int resourceMode;
   static int screenWidth;
   static int screenHeight;
   static int unitSize;
   static int rowHeight;
   static int buttonWidth;
   static int wideButtonWidth;
   static int lineHeight;
   static long expedTimeKeyLong;
   public static int cityCursor;
   static int expedSelectIndex;
   static int listScroll;
   static int annimeCount;
   static byte expedPage;
   static String emptyText2;
   static String ORG_NAME;
   static int leftX;
   static int titleY;
   static int bottomY;
   static String emptyText3;
   static String emptyText4;
   static String emptyText5;
   static int curSelCityLine;
   static String expedKey;

   public static void setupSweepUi() {
      int row = 0;
      emptyText2 = ORG_NAME;
      buttonKeys = new String[5];
      buttonKeys[0] = "saohuang_switch";
      buttonKeys[1] = "saohuang_input";
      buttonKeys[2] = "saohuang_open";
      buttonKeys[3] = "saohuang_piliang";
      buttonKeys[4] = "saohuang_record";
      // If attackIndex is neither 15 nor 16, the three labels keep whatever values they had
      // before.
      if(attackIndex == 15) {
         emptyText3 = "\u9009\u62e9\u626b\u8361\u7684\u9ec4\u5dfe\u7b49\u7ea7:";
         emptyText4 = "\u626b\u8361\u7684\u6b21\u6570:";
         emptyText5 = "\u9ec4\u5dfe\u7b49\u7ea7";
      } else if(attackIndex == 16) {
         emptyText3 = "\u9009\u62e9\u95ef\u5173\u7ea7\u522b:";
         emptyText4 = "\u672c\u65e5\u81ea\u52a8\u95ef\u5173\u6b21\u6570:";
         emptyText5 = "\u95ef\u5173\u7ea7\u522b";
      }

      // The input box is laid out as {x, y, w, h}. Its x follows emptyText3's width plus 10, so
      // the labels must be set above before this runs.
      bannerPos = new short[]{(short)(TipDialog.layoutX + 5 + (GraphicsFacade.stringWidth(emptyText3) + 10)), (short)(titleY + 25 + lineHeight), 50, (short)TipDialog.getFrameHeight(11)};
      String[] keys = buttonKeys;
      MenuManager.removeList(emptyText2, true);
      TextItemStore.addIconItem(keys[0], 8, 2548, 2548, "", buttonWidth);
      TextItemStore.addTextItem(keys[1], bannerPos[2], bannerPos[3]);
      TextItemStore.addIconItem(keys[2], 8, -1, -1, "", buttonWidth);
      TextItemStore.addIconItem(keys[3], 8, 3710, 3710, "\u6279\u91cf\u8865\u5175", wideButtonWidth);
      TextItemStore.addIconItem(keys[4], 8, 8080, 8080, "", buttonWidth);
      // Buttons are positioned only when addList returns 0.
      if(MenuManager.addList(emptyText2) == 0) {
         int left = TipDialog.layoutX + 5;
         int buttonY = titleY + bottomY - rowHeight - 15;
         panelWidth = TipDialog.layoutWidth - 10;
         MenuManager.addPositionedLine(emptyText2, keys[0], panelWidth + left - buttonWidth, titleY + TipDialog.getFrameHeight(9) - 5);
         MenuManager.addPositionedLine(emptyText2, keys[1], bannerPos[0], bannerPos[1]);
         MenuManager.addPositionedLine(emptyText2, keys[2], left, buttonY);
         MenuManager.addPositionedLine(emptyText2, keys[3], (panelWidth - wideButtonWidth) / 2 + left, buttonY);
         MenuManager.addPositionedLine(emptyText2, keys[4], left + panelWidth - buttonWidth, buttonY);
      }

      refreshTargets();
      // There is one entry per slotUnits row. -1 marks an unpicked row, and draw code tests >= 0
      // for a picked one.
      armyIdList = new long[slotUnits.length];

      for(int i = 0; i < armyIdList.length; ++i) {
         armyIdList[i] = -1L;
      }

      expedCursorByte = 0;
      markedCount = 0;
      // Earlier picks are restored only on the first entry. expedPage is then set to -1 so that
      // later calls start with nothing marked.
      if(expedPage == 0) {
         expedPage = -1;
         if(VipMenu.itemStates[VipMenu.currentItemIndex] == 1 && armyIds != null && armyIds.length != 0) {
            for(int i = 0; i < armyIds.length; ++i) {
               int slot = indexOfArmy(armyIds[i]);
               // Army ids that no longer appear among the slots are skipped and not counted in
               // markedCount.
               if(slot >= 0) {
                  armyIdList[slot] = armyIds[i];
                  ++markedCount;
               }
            }
         }
      }

      ListWidget.remove(emptyText2);
      short[] listBounds = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 95), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 60 - rowHeight * 3)};
      if(ListWidget.create(emptyText2, listBounds) == 0) {
         while(row < slotUnits.length) {
            ListWidget.addRow(emptyText2, 60);
            ++row;
         }
      }

   }

   public static void drawSweepPanel() {
      if(attackIndex == 15) {
         UiState.drawCaptionCode((short)8009);
      } else if(attackIndex == 16) {
         UiState.drawCaptionCode((short)8069);
      }

      int textX = leftX + 25;
      int textY = titleY + 25;
      TipDialog.drawShadowText(CityData.getCityName(cityCursor), textX, textY, 3328089, 0, 0);
      TipDialog.drawShadowText(emptyText3, textX, textY + lineHeight, 3328089, 0, 0);
      TipDialog.drawShadowText(emptyText4, textX, textY + lineHeight * 2, 3328089, 0, 0);
      int countX;
      // On screens 240 wide or narrower, the counter goes right after the city name. Wider screens
      // use a fixed mid-screen x.
      if(UiState.screenWidth <= 240) {
         countX = GraphicsFacade.stringWidth(CityData.getCityName(cityCursor)) + textX + 5;
      } else {
         countX = (screenWidth - 30) / 2;
      }

      // This draws markedCount against a fixed 5, using the returned widths to place the separator
      // and the second number.
      int countWidth = TipDialog.drawIntNumber(1, markedCount, -1, countX, textY + 3, true);
      TipDialog.drawIntNumber(1, 5, -1, countWidth + countX + TipDialog.drawDigit(11, 1, countX + countWidth, textY + 3), textY + 3, true);
      TipDialog.drawInputField(bannerPos[0], bannerPos[1], bannerPos[2], bannerPos[3], "" + curSelCityLine, false);
      int roundX = leftX + 25 + GraphicsFacade.stringWidth(emptyText4) + 10;
      int roundWidth = TipDialog.drawIntNumber(1, listScroll, -1, roundX, lineHeight * 2 + textY + 3, true);
      int slashWidth = TipDialog.drawDigit(11, 1, roundX + roundWidth, lineHeight * 2 + textY + 3);
      TipDialog.drawIntNumber(1, annimeCount, -1, roundWidth + roundX + slashWidth, textY + lineHeight * 2 + 3, true);
      short listX = ListWidget.getBounds(emptyText2)[0];
      short listY = ListWidget.getBounds(emptyText2)[1];
      short listW = ListWidget.getBounds(emptyText2)[2];
      short listH = ListWidget.getBounds(emptyText2)[3];
      if(ListWidget.getCount(emptyText2) <= 0) {
         TipDialog.drawPanel9(5, listX, listY, listW, listH);
         TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("", listX + listW, listY, listH);
         // Each row's height is bounds[5] split evenly among the rows, less a 3 px gap. For
         // example, 180 over 3 rows gives 57.
         int itemH = ListWidget.getBounds(emptyText2)[5] / ListWidget.getCount(emptyText2) - 3;
         short scroll = ListWidget.getBounds(emptyText2)[4];
         // The caller's clip is saved here and restored after the loop, so rows scrolled partly
         // out of view do not draw over the buttons.
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.fillRect(listX, listY - 3, listW, listH);

         for(int row = 0; row < ListWidget.getCount(emptyText2); ++row) {
            int rowY = ListWidget.getItemY(emptyText2, row);
            // only rows inside the visible window are drawn
            if(rowY + itemH - scroll > 0 && rowY - scroll <= listH) {
               boolean selected = ListWidget.getSelected(emptyText2) == row && expedCursorByte == 0;
               TipDialog.drawPanel9(5, listX, listY + rowY - scroll, listW, itemH);
               int army = ArmyData.indexOf(0, slotUnits[row]);
               if(army != -1) {
                  String name = ArmyData.getName(0, army);
                  int state = ArmyData.getState(0, army);
                  short icon = TipDialog.resolveIcon(ArmyData.getIconId(0, army), 0);
                  int iconH = ResHub.getImageHeight(icon, 0);
                  int iconW = ResHub.getImageWidth(icon, 0);
                  ResHub.drawResAt(icon, listX + 5, (itemH - iconH) / 2 + listY + rowY - scroll, 0, false);
                  // The picked mark shows only while the army is still available, even if
                  // armyIdList still holds its id.
                  if(armyIdList[row] >= 0L && ArmyData.isAvailable(slotUnits[row])) {
                     ResHub.drawRes(1640, listX + 5, listY + 5 + rowY - scroll, 0);
                  }

                  int nameX = listX + iconW + 10;
                  int lineY = listY + rowY - scroll;
                  GraphicsFacade.setColor(selected?5242587:UiState.palette[2]);
                  GraphicsFacade.drawString(name, nameX, lineY, 0);
                  GraphicsFacade.setColor(selected?5242587:UiState.palette[2]);
                  if(state == 0) {
                     GraphicsFacade.drawString("(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + ArmyData.getLevel(0, army)}}) + ArmyData.getTitle(0, army) + ")", GraphicsFacade.stringWidth(name) + nameX + unitSize, lineY, 0);
                  } else {
                     GraphicsFacade.drawString("(" + FamousGeneralPanel.stateLabels[state] + ")", GraphicsFacade.stringWidth(name) + nameX + unitSize, lineY, 0);
                  }

                  int troopY = lineY + 20;
                  GraphicsFacade.setColor(selected?3328089:UiState.palette[2]);
                  ResHub.drawRes(2004, nameX, troopY + 4, 0);
                  long troops = LongTable.getCounter(ArmyData.getTroopKey(0, army));
                  int unitType = LongTable.getFlagByValue(slotUnits[row]);
                  GraphicsFacade.drawString(troops >= 0L && unitType >= 0?LongTable.getCounter(ArmyData.getTroopKey(0, army)) + "/" + ArmyData.getMaxTroops(0, army) + "(" + UnitTable.getName(unitType) + ")":TextRes.get(30, "di_\u672a\u914d\u5175", (String[][])null), ResHub.getImageWidth(2013, 0) + nameX + unitSize, troopY, 0);
                  if(unitType >= 0) {
                     short unitIcon = TipDialog.resolveIcon(UnitTable.getIconId(unitType), 1);
                     ResHub.drawRes(unitIcon, listX + listW - 5 - ResHub.getImageWidth(unitIcon, 0), listY + rowY - scroll + itemH - 5 - ResHub.getImageHeight(unitIcon, 0), 0);
                  } else {
                     ResHub.drawRes(2125, listX + listW - 5 - ResHub.getImageWidth(2125, 0), listY + rowY - scroll + itemH - 5 - ResHub.getImageHeight(2125, 0), 0);
                  }

                  int pointsY = troopY + 16;
                  ResHub.drawRes(2007, nameX + 2, pointsY + 5, 0);
                  GraphicsFacade.drawString(ArmyData.getCurrentPoints(0, army) + "/" + ArmyData.getMaxPoints(0, army), ResHub.getImageWidth(2013, 0) + nameX + unitSize, pointsY, 0);
                  // armies that cannot take part are greyed out
                  if(attackIndex != 5 && (attackIndex != 0 || attackTextB == null || attackTextB.equals(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null)) || attackTextB.equals(""))) {
                     if(ArmyData.isAvailable(slotUnits[row]) && (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, slotUnits[row]))) > 0L || attackIndex == 8) && ArmyData.getState(0, ArmyData.indexOf(0, slotUnits[row])) == 0) {
                        if(unitType == 5 && (attackIndex == 5 || attackIndex == 4 || attackIndex == 2 || attackIndex == 1 || attackIndex == 6 || attackIndex == 7)) {
                           TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                        }
                     } else {
                        TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                     }
                  } else if(ArmyData.getLevel(0, ArmyData.indexOf(0, slotUnits[row])) < 15 || UnitTable.getPopulationPerUnit(unitType) * LongTable.getCounterByValue(slotUnits[row]) < 500 || unitType == 5 && attackIndex == 5 || unitType == 6 || unitType == 3 || unitType == 2 || unitType == 1 || unitType == 0 || !ArmyData.isAvailable(slotUnits[row]) || LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, slotUnits[row]))) <= 0L && attackIndex != 8 || ArmyData.getState(0, ArmyData.indexOf(0, slotUnits[row])) != 0) {
                     TipDialog.drawPanel9(8, listX, listY + rowY - scroll, listW, itemH);
                  }

                  if(selected) {
                     TipDialog.drawPanel9(3, listX - 2, rowY + listY - 3 - scroll, listW + 4, itemH + 6);
                  }
               }
            }
         }

         GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
      }

      MenuManager.drawList(emptyText2, expedCursorByte == 1, false);
      // The left button icon follows the VIP item state, and it is highlighted only while focus is
      // on the buttons with cursor 2.
      if(VipMenu.itemStates[VipMenu.currentItemIndex] == 0) {
         TipDialog.drawCenteredIcon(TipDialog.layoutX + 5, titleY + bottomY - rowHeight - 15, 8, buttonWidth, 2566, expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 2);
      } else {
         TipDialog.drawCenteredIcon(TipDialog.layoutX + 5, titleY + bottomY - rowHeight - 15, 8, buttonWidth, 8082, expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 2);
      }

      // The input box frame is drawn only while the button row has focus and its cursor is on the
      // input item.
      if(expedCursorByte == 1 && MenuManager.getCursor(emptyText2) == 1) {
         TipDialog.drawPanel9(3, bannerPos[0] - 5, bannerPos[1] - 5, bannerPos[2] + 10, bannerPos[3] + 10);
      }

   }

   static void setupExpedInfo() {
      panelWidth = TipDialog.layoutWidth - 10;
      panelHeight = TipDialog.layoutBottom - 20 - rowHeight;
      // The gauge is removed before it is registered again, so reopening the panel replaces the
      // old bounds.
      GaugeRegistry.remove(expedKey);
      short[] bounds = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 10), (short)panelWidth, (short)panelHeight};
      GaugeRegistry.register(expedKey, bounds);
      MenuManager.removeList("expedinfo", true);
      TextItemStore.addIconItem("exped_arrive", 8, 2803, 2803, "", wideButtonWidth);
      TextItemStore.addIconItem("exped_sure", 8, 2546, 2546, "", buttonWidth);
      TextItemStore.addIconItem("exped_return", 8, 2547, 2547, "", buttonWidth);
      int left = TipDialog.layoutX + 5;
      int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - 5;
      if(MenuManager.addList("expedinfo") == 0) {
         MenuManager.addPositionedLine("expedinfo", "exped_sure", left, buttonY);
         // The arrive button is added only for attackIndex 0 or 1 and is centred on the screen.
         if(attackIndex == 0 || attackIndex == 1) {
            MenuManager.addPositionedLine("expedinfo", "exped_arrive", (screenWidth - buttonWidth) / 2, buttonY);
         }

         MenuManager.addPositionedLine("expedinfo", "exped_return", left + panelWidth - buttonWidth, buttonY);
      }

      // The panel opens in mode 1, where the button list takes input instead of the text gauge.
      batchMode = 1;
   }

   static void buildExpedText() {
      bannerText = "";
      armyListText = "";
      String target = attackTextA;
      if(attackIndex != 5 && attackIndex != 6 && attackIndex != 7) {
         if(attackIndex == 3) {
            bannerText = bannerText + TextRes.get(2181, "di_\u6d88\u706d", (String[][])null);
         } else if(attackIndex == 8) {
            bannerText = bannerText + TextRes.get(47, "di_\u8054\u7f51\u6d3e\u9063\u5230", (String[][])null);
         } else if(attackIndex == 1) {
            bannerText = bannerText + TextRes.get(632, "di_\u63a0\u593a", (String[][])null);
         } else if(attackIndex == 4) {
            bannerText = bannerText + TextRes.get(633, "di_\u963b\u51fb", (String[][])null);
         } else {
            bannerText = bannerText + TextRes.get(2088, "di_\u653b\u5360", (String[][])null);
         }
      } else {
         bannerText = bannerText + TextRes.get(631, "di_\u9a7b\u9632\u5230", (String[][])null);
      }

      // Coordinates are shown only when both are non-negative.
      if(targetY >= 0 && targetX >= 0) {
         bannerText = bannerText + target + "(" + targetX + "," + targetY + ")\n";
      } else {
         bannerText = bannerText + target + "\n";
      }

      // In game state 69, arrival time, march time and win chance are all left out.
      if(GameFlow.getState() != 69) {
         bannerText = bannerText + TextRes.get(29, "di_\u519b\u961f\u5230\u8fbe", (String[][])null) + ":" + TipDialog.formatDateTime(arriveTime) + "\n";
         bannerText = bannerText + TextRes.get(634, "di_\u884c\u519b", (String[][])null) + ":" + TipDialog.formatDuration((long)marchDuration) + "\n";
         if(attackIndex != 8 && attackIndex != 5 && attackIndex != 6 && attackIndex != 7) {
            // A win chance of -1 is shown as unknown rather than as a percentage.
            if(winChance == -1) {
               bannerText = bannerText + TextRes.get(635, "di_\u6218\u80dc\u51e0\u7387", (String[][])null) + TextRes.get(185, "di_\u672a\u77e5", (String[][])null) + "\n";
            } else {
               bannerText = bannerText + TextRes.get(635, "di_\u6218\u80dc\u51e0\u7387", (String[][])null) + winChance + "%\n";
            }
         }
      }

      armyListText = armyListText + TextRes.get(636, "di_\u51fa\u5f81\u5c06\u9886", (String[][])null);

      // armyIds must be non-null here, and a return from handleExpedInput sets it to null.
      for(int i = 0; i < armyIds.length; ++i) {
         int army = ArmyData.indexOf(0, armyIds[i]);
         long troopKey = ArmyData.getTroopKey(0, army);
         if(UnitTable.getName(LongTable.getFlag(troopKey)) == null) {
            armyListText = armyListText + ArmyData.getName(0, army) + ":" + TextRes.get(2179, "di_\u65e0\u914d\u5175", (String[][])null) + "\n";
         } else {
            armyListText = armyListText + ArmyData.getName(0, army) + ":" + UnitTable.getName(LongTable.getFlag(troopKey)) + " " + LongTable.getCounter(troopKey) + "\n";
         }
      }

      // The scroll range is the wrapped height of both texts at the gauge width less 10 px.
      int textHeight = TipDialog.measureWrappedHeight(bannerText + armyListText, panelWidth - 10);
      GaugeRegistry.setRange(expedKey, panelWidth, textHeight);
   }

   /**
    * Returns -1 while the panel stays open, and 0 after the return button clears it.
    */
   static int handleExpedInput() {
      int confirmMode = 3;
      int backResult = 0;
      // In mode 0 the gauge takes the input. Mode switches to 1, handing focus to the buttons,
      // when the gauge reports 2 or is scrolled to its end (values[3] >= values[7]).
      if(GaugeRegistry.handleInput(expedKey, batchMode == 0?3:2) == 2 || GaugeRegistry.getValues(expedKey)[3] >= GaugeRegistry.getValues(expedKey)[7]) {
         batchMode = 1;
      }

      // Key 1 with the cursor on the first button hands focus back to the text.
      if(batchMode == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("expedinfo") == 0) {
         batchMode = 0;
      }

      // These two keys jump focus to the first or last button and clear input so that the same
      // press is not handled twice.
      if(ViewBridge.isKeyDown(131072)) {
         batchMode = 1;
         TipDialog.markTimer();
         MenuManager.setCursor("expedinfo", 0);
         ViewBridge.resetInput();
      } else if(ViewBridge.isKeyDown(262144)) {
         batchMode = 1;
         TipDialog.markTimer();
         MenuManager.setCursor("expedinfo", MenuManager.findFreeLine("expedinfo") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("expedinfo", batchMode != 1?2:confirmMode);
      // A polled line ending in "2" is an activation. The key is the text without that final
      // character.
      if(line.endsWith("2")) {
         String key = line.substring(0, line.length() - 1);
         if(key.equals("exped_arrive")) {
            MenuManager.removeList("expedinfo", true);
            layoutPanels();
            errorCode = 1;
         } else if(key.equals("exped_sure")) {
            // Index 8 asks for confirmation (errorCode 16) instead of sending at once.
            if(attackIndex == 8) {
               UiState.dragging = true;
               TipDialog.showPrompt(TextRes.get(2139, "re_\u6d3e\u9063\u51fa\u5f81", new String[][]{{"\u51fa\u5f81\u5730\u70b9", attackTextA}}), 0);
               errorCode = 16;
            } else {
               sendExpedition(attackIndex, armyIds, attackTimeA, (byte)0, (byte)0, (byte)0, -1L);
               TipDialog.showWaiting(TextRes.get(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][])null));
            }
         } else if(key.equals("exped_return")) {
            MenuManager.removeList("expedinfo", true);
            armyIds = null;
            return backResult;
         }
      }

      return -1;
   }

   // Returns the moved index, index + 100 on confirm, or -(row + 100) when a row is tapped.
   static int navigateRows(int index, short[][] rows) {
      boolean confirmed = false;
      int timerState = TipDialog.checkTimer();
      if(timerState == 0) {
         if(ViewBridge.isKeyDown(2)) {
            // At the bottom edge the index is clamped to rows.length rather than being moved
            // further.
            if(index >= rows.length) {
               return rows.length;
            }

            ++index;
         } else if(ViewBridge.isKeyDown(1)) {
            if(index <= 0) {
               return -1;
            }

            --index;
         } else if(ViewBridge.isKeyDown(65536)) {
            ViewBridge.clearInput();
            confirmed = true;
         } else {
            for(int row = 0; row < rows.length; ++row) {
               if(ViewBridge.pressKey(1, rows[row][0], rows[row][1], rows[row][2], rows[row][3])) {
                  TipDialog.markTimer();
                  ViewBridge.resetInput();
                  return -(100 + row);
               }
            }
         }
      }

      // A timer state of 2 counts as confirm even when no key was pressed.
      if(confirmed || timerState == 2) {
         index += 100;
      }

      return index;
   }

   public static int checkArmyStatus(long cityId, int ignoreTroops) {
      int result = 0;
      if(CityData.indexOf(cityId) < 0) {
         result = -100;
      } else {
         long[] armies = ArmyData.getGeneralIds(cityId, 0);
         if(armies.length != 0) {
            int ready = 0;
            int noTroops = 0;
            int unavailable = 0;
            int busy = 0;

            for(int i = 0; i < armies.length; ++i) {
               if(ArmyData.getState(0, ArmyData.indexOf(0, armies[i])) == 0) {
                  if(ArmyData.isAvailable(armies[i])) {
                     // With ignoreTroops == 1, armies holding zero troops still count as ready.
                     if(LongTable.getCounterByValue(armies[i]) <= 0 && ignoreTroops != 1) {
                        ++noTroops;
                     } else {
                        ++ready;
                     }
                  } else {
                     ++unavailable;
                  }
               } else {
                  ++busy;
               }
            }

            // Ready armies win. Otherwise busy beats no-troops, and -1 means every army was
            // unavailable. For example, 0 ready, 2 busy and 1 empty gives -2. No armies at all
            // gives 0, and an unknown city gives -100.
            result = ready > 0?ready:(busy > 0?-2:(noTroops > 0?-3:-1));
         }
      }

      return result;
   }

   public static long currentTimeStamp() {
      return expedTimeKeyLong;
   }

   static void setSelectedCity(int city) {
      expedTimeKeyLong = CityData.getCityId(city);
      // A negative city id leaves the cursor at -1, while currentTimeStamp still returns that
      // negative id.
      if(expedTimeKeyLong >= 0L) {
         cityCursor = city;
      } else {
         cityCursor = -1;
      }

   }

   static void dispatchMode(int mode, int arg) {
      dispatchType = (byte)mode;
      // The list count is reset on every dispatch, so a stale count is never shown under the new
      // mode.
      listCount = -1;
      if(dispatchType == 0) {
         setPendingSlot(arg);
         setSubMode(0);
      } else if(dispatchType == 1) {
         sendReqEnemyCountryCityList(recallKey, arg);
      } else if(dispatchType == 2) {
         setRowHeight(0);
         sendCityFiefRequest(eventName, arg);
         eventLoadMode = 1;
      } else if(dispatchType == 3) {
         // Types 3 to 6 restart at page 1 and count 1 before making their request.
         cityPage = 1;
         cityCount = 1;
         requestFiefList();
      } else if(dispatchType == 4) {
         cityPage = 1;
         cityCount = 1;
         sendReqRoleFiefList(0L, roleKeys[jcIndex]);
      } else if(dispatchType == 5) {
         cityPage = 1;
         cityCount = 1;
         requestFiefUpdate();
      } else if(dispatchType == 6) {
         cityPage = 1;
         cityCount = 1;
         requestFiefReturn();
         selectReturnSlot(0);
      }

   }

   static void openRange(int type, int start, int end) {
      expedListCount = start;
      expedIndex = end;
      // Any other type sends no request but still resets selection state and sets loaded.
      if(type == 1) {
         resourceMode = 0;
         thiefMode = 1;
         requestThiefList(start, end);
      } else if(type == 0) {
         resourceMode = 1;
         thiefMode = 0;
         requestResourceList(start, end);
      }

      expedPending = 0;
      expedSelectIndex = -1;
      showPointHint();
      loaded = true;
   }

   public static void openTimed(int kind, long targetId, int flag) {
      DataReader.begin("forceRecall");
      DataReader.writeByte("forceRecall", (byte)kind);
      DataReader.writeLong("forceRecall", targetId);
      DataReader.writeByte("forceRecall", (byte)flag);
      // The bytes are taken before the builder is released, because release happens before the
      // packet is queued.
      byte[] payload = DataReader.toBytes("forceRecall");
      DataReader.release("forceRecall");
      ds.add((short)5416, payload);
   }

   static {
      screenWidth = ScreenInfo.getWidth();
      screenHeight = ScreenInfo.getHeight();
      // Sizes scale at 5 px per 240 px of width. A 480 px screen gives unitSize 10, buttonWidth 60
      // and wideButtonWidth 80.
      unitSize = screenWidth * 5 / 240;
      rowHeight = TipDialog.getFrameHeight(8);
      buttonWidth = unitSize * 2 + 40;
      wideButtonWidth = unitSize * 2 + 60;
      lineHeight = GraphicsFacade.getFontHeight();
      expedTimeKeyLong = -1L;
      cityCursor = -1;
      expedSelectIndex = -1;
      listScroll = 0;
      annimeCount = 0;
      expedPage = -1;
      emptyText2 = "";
      ORG_NAME = "saohuang";
      // These positions read TipDialog layout once, when the class loads, and are not updated if
      // the layout changes later.
      leftX = TipDialog.layoutX - 15;
      titleY = TipDialog.layoutY + TipDialog.getFrameHeight(9) - 15;
      bottomY = TipDialog.layoutHeight - TipDialog.getFrameHeight(9) + 25;
      emptyText3 = "";
      emptyText4 = "";
      emptyText5 = "";
      curSelCityLine = 1;
      expedKey = "expedinfo";
   }
}
