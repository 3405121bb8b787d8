package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

public class CountryPanel {
   static int factionPage;
   static int factionPageCount;
   static short[][] rankTable;
   static short[] allyOfferings;
   static short[] allyDemands;
   static short[] gridSizes;
   static final String situationKey = "situation";
   static byte spyState;
   static int allyMemberCount;
   static byte donateMenuState;
   static int coinAmount;
   static int foodAmount;
   static String applyReason;
   static byte aidPanelState;
   static byte dutyState;
   static String dutyText;
   static int[] countryCounts;
   static boolean armyDirty;
   static boolean allyDirty;
   static final byte rowCount = 4;
   static byte armyTab2;
   static int allyBoxHeight;
   static long allianceCooldown;
   static boolean applyPending;
   static boolean aidPending;
   static short selectedCountryId;
   static short leaderCountryId;
   static byte listMode;
   static long[] cityCosts;
   static String[] cityNames;
   static String[] countryNamesB;
   static byte allyNextMode;
   static int armyListY;
   static String[] countryCodes;
   static short[] cityPopulations;
   static short[][] selectionMasks;
   static long[][] cityStamps;
   static String[][] cityNames4;
   static String[][] cityDescs2;
   static short[][] cityX3;
   static short[][] cityY3;
   static String[][] cityOwners;
   static byte[][] cityTypes;
   static byte[] cityFlags;
   static short[][] allyIds;
   static String[][] allyNames;
   static long[][] allyAddIds;
   static String[][] allyCountryCodes;
   static String[][] allyKings;
   static short[][] allyCastles;
   public static byte countryStatus;
   static short[][] armyLevels;
   private static long armyId;
   static int dirty;
   static short[] cityPopulations2;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int contentWidth = TipDialog.layoutWidth - 10;
   public static int lineHeight = TipDialog.getFrameHeight(8);
   static int buttonWidth = CountryPanel.cellWidth * 2 + 40;
   static int wideButtonWidth = CountryPanel.cellWidth * 2 + 60;
   static int lineHeight3 = GraphicsFacade.getFontHeight();
   static String commonPanelTag = "Infopanel_Common ";

   /**
    * Handles one frame of the resource-application panel. Returns 0 once the panel closes
    * (submitted or backed out) and -1 while it stays open.
    */
   public static int applyForResources() {
      String coinText = ViewBridge.getViewText("coin");
      String foodText = ViewBridge.getViewText("food");
      String reasonText = ViewBridge.getViewText("reason");
      // Text equal to the current amount is skipped, so the icon label is only rewritten when the
      // value really changes.
      if (!coinText.equals("") && !coinText.equals("" + coinAmount) && ScreenInfo.isNumeric(coinText)) {
         // Keeping at most 9 digits caps the parsed value at 999,999,999, which fits an int (max
         // 2,147,483,647). A 10-digit entry could overflow.
         if (coinText.length() > 9) {
            coinText = coinText.substring(0, 9);
         }

         coinAmount = ScreenInfo.parseInt(coinText);
         TextItemStore.setIcon("coin", "" + coinAmount);
      }

      if (!foodText.equals("") && !foodText.equals("" + foodAmount) && ScreenInfo.isNumeric(foodText)) {
         if (foodText.length() > 9) {
            foodText = foodText.substring(0, 9);
         }

         foodAmount = ScreenInfo.parseInt(foodText);
         TextItemStore.setIcon("food", "" + foodAmount);
      }

      if (!reasonText.equals("") && !reasonText.equals(applyReason)) {
         applyReason = reasonText;
         TextItemStore.setIcon("reason", applyReason);
      }

      // One key jumps the cursor to the submit line (3), the other to the last line. The input is
      // reset so the same press is not handled again next frame.
      if (ViewBridge.isKeyDown(131072)) {
         TipDialog.markTimer();
         MenuManager.setCursor("apply", 3);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("apply", MenuManager.findFreeLine("apply") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("apply", 3);
      // Only a polled line ending in "2" is acted on. The cursor then picks the row: 0 coin, 1
      // food, 2 reason, 3 submit, 4 back.
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("apply");
         if (cursor == 0) {
            // Coin and food editors accept at most 9 characters, matching the truncation above.
            // The reason editor below takes up to 16.
            ViewBridge.showView("coin", TextRes.get(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][])null), "" + coinAmount, 0, 0, 9, 1, false);
         } else if (cursor == 1) {
            ViewBridge.showView("food", TextRes.get(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][])null), "" + foodAmount, 0, 0, 9, 1, false);
         } else if (cursor == 2) {
            ViewBridge.showView("reason", TextRes.get(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][])null), applyReason, 0, 0, 16, 0, false);
         } else if (cursor == 3) {
            // A request needs at least one positive amount, neither amount may exceed 999,999,999,
            // and game flag 10 must be set.
            if (coinAmount <= 0 && foodAmount <= 0) {
               TipDialog.showConfirm(TextRes.get(367, "di_\u63d0\u793a\u7533\u8bf7\u4e3a\u7a7a", (String[][])null));
            } else if (coinAmount <= 999999999 && foodAmount <= 999999999) {
               if (!GameData.isFlagSet(10)) {
                  TipDialog.showConfirm(TextRes.get(368, "di_\u63d0\u793a\u4e0d\u80fd\u7533\u8bf7", (String[][])null));
               } else {
                  // The list is removed before the request is sent, so the panel cannot submit
                  // twice.
                  MenuManager.removeList("apply", true);
                  String reason = applyReason;
                  sendApplyResource((long)coinAmount, (long)foodAmount, reason);
                  TipDialog.showWaiting(TextRes.get(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][])null));
                  return 0;
               }
            } else {
               TipDialog.showConfirm("输入数字过大");
            }
         } else if (cursor == 4) {
            MenuManager.removeList("apply", true);
            return 0;
         }
      }

      return -1;
   }

   public static void showApplyResult2(String data) {
      // A result byte of 0 means the request was accepted. Any other value shows the failure
      // prompt.
      byte result = DataReader.readByte(data);
      if (result == 0) {
         TipDialog.showPrompt(TextRes.get(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][])null), 1);
      } else {
         TipDialog.showConfirm(TextRes.get(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
      }

   }

   public static void drawApplyPanel() {
      UiState.drawCaptionCode((short)2703);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      // Offsets the text so the font sits vertically centred in a row of cell height 11.
      int textOffset = (TipDialog.getFrameHeight(11) - lineHeight3) / 2;
      TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
      TipDialog.drawTextLine(TextRes.get(370, "di_\u8fd8\u53ef\u5206\u914d", (String[][])null), left + 5, top, 0, 8321219);
      TipDialog.drawTextLine(TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCooldownG(), left + 5, lineHeight3 + top, 0, 8321219);
      TipDialog.drawTextLine(TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getCooldownH(), left + 5, lineHeight3 * 2 + top, 0, 8321219);
      TipDialog.drawPanel9(5, left, allyBoxHeight + 5 + top, contentWidth, armyListY);
      MenuManager.drawList("apply", true, true);
      int lineX = MenuManager.getLineX("apply", "input1");
      int lineY = MenuManager.getLineY("apply", "input1");
      TipDialog.drawTextLine(TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":", left + 5, lineY + textOffset, 0, 13421772);
      TipDialog.drawTextLine("" + coinAmount, lineX + 5, lineY + textOffset, 0, 15204202);
      lineY = MenuManager.getLineY("apply", "input2");
      TipDialog.drawTextLine(TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":", left + 5, lineY + textOffset, 0, 13421772);
      TipDialog.drawTextLine("" + foodAmount, lineX + 5, lineY + textOffset, 0, 15204202);
      lineY = MenuManager.getLineY("apply", "input3");
      TipDialog.drawTextLine(TextRes.get(371, "di_\u7406\u7531", (String[][])null), left + 5, lineY + textOffset, 0, 13421772);
      if (!applyReason.equals("")) {
         TipDialog.drawClippedText(applyReason, lineX + 5, lineY + textOffset, contentWidth / 2 - 10, 15204202);
      }

   }

   public static void onApplyMessage(String data) {
      readAllyList(0, data);
   }

   // The apply panel of the treasury: rows 0 coin, 1 food and 2 reason, then submit and back, as
   // applyForResources and drawApplyPanel read them.
   public static void layoutApplyPanel() {
      String[] itemKeys = new String[]{"input1", "input2", "input3", "applysure", "applyreturn"};
      contentWidth = TipDialog.layoutWidth - 10;
      // The top box holds the three lines drawApplyPanel writes, the lower box the three input rows.
      allyBoxHeight = lineHeight3 * 3 + 6;
      armyListY = (TipDialog.getFrameHeight(11) + 5) * 3 + 5;
      coinAmount = 0;
      foodAmount = 0;
      applyReason = "";
      MenuManager.removeList("apply", true);
      TextItemStore.addIconItem(itemKeys[0], 11, -1, -1, "", contentWidth / 2);
      TextItemStore.addIconItem(itemKeys[1], 11, -1, -1, "", contentWidth / 2);
      TextItemStore.addIconItem(itemKeys[2], 11, -1, -1, "", contentWidth / 2);
      TextItemStore.addIconItem(itemKeys[3], 8, 2703, 2703, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[4], 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("apply") == 0) {
         int x = TipDialog.layoutX + 5 + contentWidth / 2 - 5;
         int y = TipDialog.layoutCenterY + 15 + allyBoxHeight;
         for (int index = 0; index < 3; ++index) {
            MenuManager.addPositionedLine("apply", itemKeys[index], x, y + index * (TipDialog.getFrameHeight(11) + 5));
         }
         int bottom = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight - 5;
         MenuManager.addPositionedLine("apply", itemKeys[3], TipDialog.layoutX + 5, bottom);
         MenuManager.addPositionedLine("apply", itemKeys[4], TipDialog.layoutX + 5 + contentWidth - buttonWidth, bottom);
      }
      MenuManager.setCursor("apply", 0);
   }

   public static void initAidPanel() {
      String[] itemKeys = new String[]{"takeadd", "takeadd_return"};
      contentWidth = TipDialog.layoutWidth - 10;
      // armyListY must be set before allyBoxHeight, because the description box takes whatever
      // height the three-line resource box and the button row leave.
      armyListY = lineHeight3 * 3 + 6;
      allyBoxHeight = TipDialog.layoutBottom - armyListY - lineHeight - 20;
      MenuManager.removeList("takeadd", true);
      TextItemStore.addIconItem(itemKeys[0], 8, 2698, 2698, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[1], 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("takeadd") == 0) {
         int x = TipDialog.layoutX + 5;
         int y = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight - 5;
         MenuManager.addPositionedLine("takeadd", itemKeys[0], x, y);
         MenuManager.addPositionedLine("takeadd", itemKeys[1], x + contentWidth - buttonWidth, y);
      }

      GaugeRegistry.remove("takeadd");
      // The gauge area is {x, y, width, height} of the description box drawn in drawAidPanel, and
      // it must stay in step with that drawing.
      GaugeRegistry.register("takeadd", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)contentWidth, (short)allyBoxHeight});
      TextRes.get(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      GaugeRegistry.setRange("takeadd", contentWidth, allyBoxHeight);
      aidPanelState = 1;
   }

   public static void onAidMessage(String data) {
      byte result = DataReader.readByte(data);
      readAllyList(1, data);
      TipDialog.setTipOpen(false);
      // This branches on countryStatus as left by readCountryRoles, which runs after the result
      // byte has been read.
      if (countryStatus == 0) {
         initAllyAdd();
         allyNextMode = 0;
         dirty = 5;
         UiState.dragging = true;
      } else if (countryStatus == 1) {
         // Row 1 of the ally tables becomes the current selection only when the result matches the
         // list mode: result 0 in mode 0, result 2 in mode 1.
         if (listMode == 0 && result == 0 || listMode == 1 && result == 2) {
            selectedCountryId = allyIds[1][1];
            leaderCountryId = allyIds[1][0];
            // These are array references, not copies. Later writes to the ally tables also show
            // through these fields.
            cityCosts = allyAddIds[1];
            cityNames = allyNames[1];
            countryCodes = allyCountryCodes[1];
            cityPopulations = allyCastles[1];
            countryNamesB = allyKings[1];
            refreshChangeCountry();
         }

         // Result 0 clears applyPending, and result 2 clears aidPending.
         if (result == 0) {
            applyPending = false;
         } else if (result == 2) {
            aidPending = false;
         }
      }

   }

   /**
    * aidPanelState 1 gives focus to the button list and 0 to the scrolling description. The poll
    * mode and the list highlight both follow it. Always returns -1, and leaving the panel is done
    * by setting panelState.
    */
   public static int updateAid() {
      // Focus falls back to the buttons when the gauge reports mode 2, or when gauge value 7 is
      // below value 3.
      if (GaugeRegistry.handleInput("takeadd", aidPanelState == 0 ? 3 : 2) == 2 || GaugeRegistry.getValues("takeadd")[7] < GaugeRegistry.getValues("takeadd")[3]) {
         aidPanelState = 1;
      }

      // Key 1 hands focus to the description only while gauge value 7 exceeds value 3.
      if (aidPanelState == 1 && ViewBridge.isKeyDown(1) && GaugeRegistry.getValues("takeadd")[7] > GaugeRegistry.getValues("takeadd")[3]) {
         aidPanelState = 0;
         ViewBridge.resetInput();
      }

      if (ViewBridge.isKeyDown(131072)) {
         aidPanelState = 1;
         TipDialog.markTimer();
         MenuManager.setCursor("takeadd", 0);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         aidPanelState = 1;
         TipDialog.markTimer();
         MenuManager.setCursor("takeadd", MenuManager.findFreeLine("takeadd") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("takeadd", aidPanelState != 1 ? 2 : 3);
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("takeadd");
         if (cursor == 0) {
            // Claiming is refused only when both the aid coin and the second aid amount (shown as
            // food in drawAidPanel) are zero or below.
            if (GameData.getCooldownK() <= 0L && GameData.getTotalScore() <= 0L) {
               TipDialog.showConfirm(TextRes.get(374, "di_\u63d0\u793a\u6ca1\u6709\u63f4\u52a9", (String[][])null));
            } else {
               MenuManager.removeList("takeadd", true);
               requestSubsidy(0);
               TipDialog.showWaiting(TextRes.get(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][])null));
               // Both claiming and backing out return to the store panel (panelState 0), which is
               // rebuilt here.
               panelState = 0;
               initStorePanel();
            }
         } else if (cursor == 1) {
            MenuManager.removeList("takeadd", true);
            panelState = 0;
            initStorePanel();
         }
      }

      return -1;
   }

   public static void onAidDonation(String data) {
      loadGroupList(DataReader.readByte(data), data);
      TipDialog.setTipOpen(false);
   }

   public static void drawAidPanel() {
      UiState.drawCaptionCode((short)2698);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      short scroll = GaugeRegistry.getValues("takeadd")[5];
      TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
      GaugeRegistry.draw("takeadd", contentWidth + left - 5, top + 3, allyBoxHeight - 6);
      String description = TextRes.get(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      GraphicsFacade.setColor(UiState.palette[2]);
      GraphicsFacade.drawWrappedTextEndY(description, left + 5, top - scroll + 5, left + 5, top + 5, contentWidth - 15, allyBoxHeight - 10);
      top += allyBoxHeight + 5;
      TipDialog.drawPanel9(5, left, top, contentWidth, armyListY);
      TipDialog.drawTextLine(TextRes.get(375, "di_\u8fd8\u53ef\u63f4\u52a9", (String[][])null), left + 5, top, 0, 13421772);
      TipDialog.drawTextLine(TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCooldownK(), left + 5, lineHeight3 + top, 0, 13421772);
      TipDialog.drawTextLine(TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getTotalScore(), left + 5, top + lineHeight3 * 2, 0, 13421772);
      MenuManager.drawList("takeadd", aidPanelState == 1, false);
   }

   /**
    * Field order must match the message: result byte, list type byte, the list payload for that
    * type, then the cooldown long.
    */
   public static void showOperationResult(String data) {
      byte result = DataReader.readByte(data);
      byte listType = DataReader.readByte(data);
      String message;
      if (listType == 0) {
         loadGroupList(0, data);
      } else if (listType == 1) {
         loadGroupList(1, data);
      } else if (listType == 2) {
         readAllyList(0, data);
      }

      // The cooldown is read even for unknown list types, so the read position stays aligned.
      allianceCooldown = DataReader.readLong(data);
      if (result == 0) {
         TipDialog.showConfirm(TextRes.get(574, "di_\u63d0\u793a\u64cd\u4f5c\u6210\u529f", (String[][])null));
      } else {
         if (result == -1) {
            message = TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][])null);
         } else if (result == -2) {
            message = TextRes.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null);
         } else if (result == -3) {
            message = TextRes.get(575, "di_\u63d0\u793aID\u65e0\u6548", (String[][])null);
         } else if (result == -4) {
            message = TextRes.get(576, "di_\u63d0\u793a\u76ee\u6807\u4e0d\u5728", (String[][])null);
         } else if (result == -6) {
            message = TextRes.get(577, "di_\u63d0\u793a\u76ee\u6807\u56fd\u5bb6", (String[][])null);
         } else if (result == -7) {
            message = TextRes.get(578, "di_\u63d0\u793a\u8054\u76df\u5173\u7cfb", (String[][])null);
         } else if (result == -8) {
            message = TextRes.get(579, "di_\u63d0\u793a\u4e0d\u540c\u8054\u76df", (String[][])null);
         } else if (result == -9) {
            message = TextRes.get(580, "di_\u63d0\u793a\u4e0d\u662f\u8054\u76df", (String[][])null);
         } else if (result == -10) {
            message = "";
            if (allianceCooldown > 0L) {
               // The cooldown is divided by 1000 before formatting. For example, 90000 is shown as
               // a duration of 90.
               message = "当前无法结盟，结盟冷却时间\n" + TipDialog.formatDuration(allianceCooldown / 1000L);
            }
         } else {
            // Any result code not listed shows an empty confirm, except -5, which gets the generic
            // failure text. Code -10 with no cooldown is also empty.
            message = "";
            if (result == -5) {
               message = TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null);
            }
         }

         TipDialog.showConfirm(message);
      }

   }

   public static void initStorePanel() {
      String[] itemKeys = new String[]{"speeddo", "distri", "apply", "donate", "add", "return"};
      contentWidth = TipDialog.layoutWidth - 10;
      // Here the order is the reverse of initAidPanel: the outer box height comes first, and the
      // scrolling text height armyListY is derived from it.
      allyBoxHeight = TipDialog.layoutBottom - 20 - lineHeight * 2;
      armyListY = allyBoxHeight - lineHeight3 * 2 - 10;
      MenuManager.removeList("storeinfo", true);
      TextItemStore.addIconItem(itemKeys[0], 8, 2697, 2697, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[1], 8, 2682, 2682, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[2], 8, 2703, 2703, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[3], 8, 2694, 2694, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[4], 8, 2688, 2688, "", wideButtonWidth);
      TextItemStore.addIconItem(itemKeys[5], 8, 2547, 2547, "", wideButtonWidth);
      // The order of the addPositionedLine calls fixes the cursor indices that updateStore tests.
      // They are 0 donate, 1 distri, 2 apply, 3 speeddo, 4 add and 5 return, laid out as two rows
      // of three.
      if (MenuManager.addList("storeinfo") == 0) {
         int x = TipDialog.layoutX + 5;
         int upperY = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight * 2 - 10;
         int lowerY = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight - 5;
         // This is the spacing between three wide buttons. For example, layoutWidth 230 and
         // wideButtonWidth 60 give (220 - 180) / 2 = 20, placing buttons at x, x+80 and x+160.
         int gap = (TipDialog.layoutWidth - 10 - wideButtonWidth * 3) / 2;
         MenuManager.addPositionedLine("storeinfo", itemKeys[3], x, upperY);
         MenuManager.addPositionedLine("storeinfo", itemKeys[1], wideButtonWidth + x + gap, upperY);
         MenuManager.addPositionedLine("storeinfo", itemKeys[2], (wideButtonWidth + gap) * 2 + x, upperY);
         MenuManager.addPositionedLine("storeinfo", itemKeys[0], x, lowerY);
         MenuManager.addPositionedLine("storeinfo", itemKeys[4], wideButtonWidth + x + gap, lowerY);
         MenuManager.addPositionedLine("storeinfo", itemKeys[5], x + (gap + wideButtonWidth) * 2, lowerY);
      }

      GaugeRegistry.remove("storeinfo");
      GaugeRegistry.register("storeinfo", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 15 + lineHeight3 * 2), (short)contentWidth, (short)(armyListY - 10)});
      dutyText = TextRes.get(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][])null);
      int textHeight = TipDialog.measureWrappedHeight(dutyText, contentWidth - 20);
      // The scroll range is the measured height of the wrapped description, so the whole text can
      // be scrolled into view.
      GaugeRegistry.setRange("storeinfo", contentWidth, textHeight);
      dutyState = 1;
   }

   public static void onStoreInfo(String data) {
      // A leading 0 means the payload carries a tab of entries. Any other value only clears both
      // dirty flags.
      if (DataReader.readByte(data) == 0) {
         // tables for both tabs are allocated on first use
         if (cityStamps == null) {
            // armyLevels is a 2x2 short table. Each tab, 0 or 1, stores two level values in it.
            int[] dimensions = new int[]{2, 2};
            armyLevels = (short[][])Array.newInstance(Short.TYPE, dimensions);
            cityStamps = new long[2][];
            cityNames4 = new String[2][];
            cityDescs2 = new String[2][];
            cityX3 = new short[2][];
            cityY3 = new short[2][];
            cityTags = new String[2][];
            cityTypes = new byte[2][];
            cityFlags2 = new byte[2][];
         }

         // The tab byte indexes the two-slot tables, so it must be 0 or 1.
         byte tab = DataReader.readByte(data);
         armyLevels[tab][0] = DataReader.readShort(data);
         armyLevels[tab][1] = DataReader.readShort(data);
         // The count is a signed byte, so one tab holds at most 127 entries. Each tab's arrays are
         // replaced, not appended to.
         byte count = DataReader.readByte(data);
         cityStamps[tab] = new long[count];
         cityNames4[tab] = new String[count];
         cityDescs2[tab] = new String[count];
         cityX3[tab] = new short[count];
         cityY3[tab] = new short[count];
         cityTags[tab] = new String[count];
         cityTypes[tab] = new byte[count];
         cityFlags2[tab] = new byte[count];

         for(int index = 0; index < count; ++index) {
            // The per-entry field order must match the message: long, string, string, short,
            // short, string, byte, byte.
            cityStamps[tab][index] = DataReader.readLong(data);
            cityNames4[tab][index] = DataReader.readString(data);
            cityDescs2[tab][index] = DataReader.readString(data);
            cityX3[tab][index] = DataReader.readShort(data);
            cityY3[tab][index] = DataReader.readShort(data);
            cityTags[tab][index] = DataReader.readString(data);
            cityTypes[tab][index] = DataReader.readByte(data);
            cityFlags2[tab][index] = DataReader.readByte(data);
         }

         // Only a reply for the tab currently shown clears that tab's dirty flag. When armyId is
         // -1, the matching list is also reset.
         if (tab == armyTab2) {
            if (tab == 0) {
               armyDirty = false;
               if (armyId == -1L) {
                  resetCountryTab();
               }
            } else if (tab == 1) {
               allyDirty = false;
               if (armyId == -1L) {
                  clearCountryList();
               }
            }
         }
      } else {
         armyDirty = false;
         allyDirty = false;
      }

   }

   public static int updateStore() {
      // The condition here is the inverse of updateAid: focus returns to the buttons when gauge
      // value 3 is at least value 7. dutyState 1 means the buttons have focus.
      if (GaugeRegistry.handleInput("storeinfo", dutyState == 0 ? 3 : 2) == 2 || GaugeRegistry.getValues("storeinfo")[3] >= GaugeRegistry.getValues("storeinfo")[7]) {
         dutyState = 1;
      }

      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("storeinfo", MenuManager.findFreeLine("storeinfo") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("storeinfo", dutyState == 1 ? 3 : 2);
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("storeinfo");
         if (cursor == 3) {
            // Both donation menus require role level 30 or above. Below that, only a prompt is
            // shown.
            if (Role.getLevel() < 30) {
               TipDialog.setTipOpen(true);
               TipDialog.showPrompt(TextRes.get(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][])null), 1);
            } else {
               initDonateMenu(TextRes.get(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][])null) + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getTimeLimit() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getTimeElapsed() + "\n【" + TextRes.get(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][])null) + "】\n" + TextRes.get(379, "di_\u6350\u732e\u6bd4\u4f8b", (String[][])null) + TextRes.get(380, "di_\u6350\u732e\u5269\u4f59", (String[][])null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCooldownC() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getCooldownD(), new short[]{5980, 2547}, new String[]{"使用黄金捐献", "返回"});
               panelState = 2;
            }
         } else {
            if (cursor == 1) {
               String dutyName = GameData.lookupSlotName(Role.getCountryDuty());
               // Distribution is only open to the three duty titles compared here. Any other duty
               // gets an encouragement prompt.
               if (!dutyName.equals(TextRes.get(330, "di_\u56fd\u738b", (String[][])null)) && !dutyName.equals(TextRes.get(381, "di_\u4e1e\u76f8", (String[][])null)) && !dutyName.equals(TextRes.get(382, "di_\u5927\u90fd\u7763", (String[][])null))) {
                  TipDialog.setTipOpen(true);
                  TipDialog.showPrompt(TextRes.get(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][])null), 1);
               } else {
                  initMemberRankMenu();
                  setMemberRankTab(1);
                  panelState = 17;
               }
            } else if (cursor == 2) {
               layoutApplyPanel();
               panelState = 9;
            } else if (cursor == 0) {
               if (Role.getLevel() < 30) {
                  TipDialog.setTipOpen(true);
                  TipDialog.showPrompt(TextRes.get(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][])null), 1);
               } else {
                  initDonateMenu(TextRes.get(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][])null) + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getTimeLimit() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getTimeElapsed() + "\n" + TextRes.get(384, "di_\u4e2a\u4eba\u8d44\u6e90", (String[][])null) + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + Role.getCoin() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + Role.getFood() + "\n" + TextRes.get(380, "di_\u6350\u732e\u5269\u4f59", (String[][])null) + "\n" + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCooldownC() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getCooldownD() + "\n" + TextRes.get(385, "di_\u60a8\u8fd8\u53ef\u6350", (String[][])null) + TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCooldownE() + "\n" + TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getCooldownF() + "\n", new short[]{5983, 5984, 2547}, new String[]{"捐献铜钱", "捐献粮食", "返回"});
                  panelState = 4;
               }
            } else if (cursor == 4) {
               initAidPanel();
               panelState = 7;
            } else if (cursor == 5) {
               // Leaving the store clears the shared text and menu stores, so later panels start
               // empty.
               dutyText = null;
               TextItemStore.clear();
               MenuManager.clear();
               return 0;
            }
         }
      }

      return -1;
   }

   /**
    * The buffer is released only after toBytes has taken the payload, and the payload is queued as
    * packet 5170.
    */
   static void sendCountryCorpCreate(String name) {
      DataReader.begin("reqCountryCorpCreate");
      DataReader.writeString("reqCountryCorpCreate", name);
      byte[] payload = DataReader.toBytes("reqCountryCorpCreate");
      DataReader.release("reqCountryCorpCreate");
      PacketQueue.add((short)5170, payload);
   }

   public static void drawStorePanel() {
      UiState.drawCaptionCode((short)2689);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
      TipDialog.drawShadowText(TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getTimeLimit(), left + 5, top + 10, 8321219, 0, 0);
      TipDialog.drawShadowText(TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getTimeElapsed(), left + 5, top + 10 + lineHeight3, 8321219, 0, 0);
      TipDialog.drawLabeledBox(left + 5, top + 10 + lineHeight3 * 2, 10, contentWidth - 15, "", false);
      int textTop = lineHeight3 * 2 + 10 + top;
      short scroll = GaugeRegistry.getValues("storeinfo")[5];
      GaugeRegistry.draw("storeinfo", contentWidth + left - 7, textTop + 3, armyListY - 6);
      GraphicsFacade.setColor(3328089);
      // The description is fetched every frame, which overwrites whatever dutyText held before.
      dutyText = TextRes.get(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][])null);
      // The text is drawn shifted up by the gauge scroll and clipped to the box below the two
      // resource lines.
      GraphicsFacade.drawWrappedTextEndY(dutyText, left + 5, textTop + 5 - scroll, left + 5, textTop + 5, contentWidth - 10, armyListY - 10);
      MenuManager.drawList("storeinfo", dutyState == 1, false);
   }
    static int panelState;
    static byte action;
    static final byte MODE_NONE = 0;
    static final byte byteTwo = 2;
    static final byte byteFour = 4;
    static final byte MEMBER_TAB = 6;
    static final byte byteEight = 8;
    static final byte MODE_SELECT = 10;
    static final byte MODE_TECH = 12;
    static final byte MODE_TECH_DONE = 14;
    static final byte MODE_DONATE = 16;
    static final byte MODE_DONATE_DONE = 18;
    // 0: 请求中, -1: 列表为空
    static byte cityListState;
    static byte donateState;
    public static long countryId;
    static byte flagA;
    static byte donateType;
    static String donatePanelTitle;
    public static short[] panelBounds;
    // 1: 焦点在按钮上, 0: 焦点在列表上
    static byte manaState;
    static byte cityIndex;
    static byte cityPage;
    public static boolean inNation;
    static boolean applyPending2;
    static int listState;
    static int viewState;
    static short[][] cityPages;
    static String[][] cityNames3;
    static byte[][] cityRoles;
    static short[][] cityX2;
    static short[][] cityY2;
    static int[][] fiefCounts;
    static int[][] fiefMax;
    static long serverTime;
    static String ownerName;
    static String ownerTitle;
    static short ownerLevel;
    static short ownerRank;
    static long ownerCoin;
    static short hostPrestige;
    static short hostStanding;
    static String hostName;
    static String hostMotto;
    static byte hostFlagA;
    static byte hostFlagB;
    static int pointCount;
    static String[] pointNames;
    static long[] pointIds;
    static byte[] pointKinds;
    static byte[] pointLevels;
    static long[] endTimes;
    static long[] deadlines;
    static short[][] memberPages;
    static short[] recruitPages;
    static String[] recruitNames;
    static long[] recruitIds;
    static byte[] bannerKinds;
    static byte[] bannerStates;
    static int openMode;
    static int lineHeight2 = TipDialog.getFrameHeight(8);
    public static String battleTipKey = TextRes.get(449, "di_说明战功衰减", (String[][]) null);
    static String infoPanelName = "Infopanel_Common ";
    static String deputyHeaderList = "deputyheaderlist";
    static int selectedIndex = -1;

    /**
     * A result of 0 is followed by a boolean, the army info and the city list, which must be read
     * in that order. Codes -1 to -8 each have a tip, and any other code shows an empty tip.
     */
    public static void onCreateResponse(String data) {
        byte resultCode = DataReader.readByte(data);
        if (resultCode == 0) {
            DataReader.readBoolean(data);
            GameData.loadItems(data);
            loadCityList(data);
            TipDialog.setTipOpen(false);
            armyId = GameData.getActiveEventId();
            // An army id of -1 means no army, so the tab view is shown instead of the country
            // page.
            if (armyId == -1L) {
                initCountryTab();
            } else {
                layoutArmyPanel();
            }
        } else {
            TipDialog.showTip(
                    resultCode == -1 ? TextRes.get(581, "di_提示创建失败", (String[][]) null)
                            : resultCode == -2 ? TextRes.get(582, "di_提示创建失败1", (String[][]) null)
                            : resultCode == -3 ? TextRes.get(583, "di_提示创建失败2", (String[][]) null)
                            : resultCode == -4 ? TextRes.get(584, "di_提示创建失败3", (String[][]) null)
                            : resultCode == -5 ? TextRes.get(585, "di_提示创建失败4", (String[][]) null)
                            : resultCode == -6 ? TextRes.get(586, "di_提示创建失败5", (String[][]) null)
                            : resultCode == -7 ? TextRes.get(587, "di_提示创建失败6", (String[][]) null)
                            : resultCode == -8 ? TextRes.get(588, "di_提示创建失败7", (String[][]) null) : ""
            );
        }
    }

    /**
     * Builds the four-button bar, the six tabs and the city list. The buttons are spread evenly: a
     * 240-wide panel with 50-wide buttons gives (240 - 10 - 200) / 3 = 10 between them.
     */
    public static void initCityPanel() {
        String[] cmdIds = {"up", "page", "down", "return"};
        int startX = TipDialog.layoutX + 5;
        int startY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
        int spacing = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
        short[][] btnRect = new short[][]{{2159, 2153}, {2231, 2230}, {2243, 2242}, {2237, 2236}, {2163, 2157}, {2241, 2240}};
        int titleHeight = ResHub.getImageHeight(1876, 0);
        panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleHeight - 10)};
        TextItemStore.clear();
        MenuManager.removeList("city", true);
        TextItemStore.addIconItem(cmdIds[0], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(cmdIds[1], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(cmdIds[2], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(cmdIds[3], 8, 2547, 2547, "", buttonWidth);
        // Buttons are placed only when the group has no layout yet, so an existing layout is kept.
        if (MenuManager.addList("city") == 0) {
            MenuManager.addPositionedLine("city", cmdIds[0], startX, startY);
            MenuManager.addPositionedLine("city", cmdIds[1], startX + buttonWidth + spacing, startY);
            MenuManager.addPositionedLine("city", cmdIds[2], startX + (buttonWidth + spacing) * 2, startY);
            MenuManager.addPositionedLine("city", cmdIds[3], startX + (buttonWidth + spacing) * 3, startY);
        }
        WidgetManager.remove("city");
        WidgetManager.create("city", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        for (int i = 0; i < btnRect.length; i++) {
            WidgetManager.addTab("city", btnRect[i], "");
        }
        ListWidget.remove("city");
        ListWidget.create("city", new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (TipDialog.layoutWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)});
        manaState = 1;
        // -1 matches no tab, so the first handleCityInput call always loads the selected tab.
        cityIndex = -1;
    }

    /**
     * A member reads the army info and city list. A non-member reads the owner and host fields in
     * this exact wire order. Both cases then switch the army panel to state 5.
     */
    public static void loadGroupState(String data) {
        TipDialog.setTipOpen(false);
        byte icon = DataReader.readByte(data);
        if (icon == 0) {
            inArmy = DataReader.readBoolean(data);
            if (inArmy) {
                GameData.loadItems(data);
                loadCityList(data);
                applyPending2 = false;
            } else {
                serverTime = DataReader.readLong(data);
                ownerName = DataReader.readString(data);
                ownerTitle = DataReader.readString(data);
                ownerLevel = DataReader.readShort(data);
                ownerRank = DataReader.readShort(data);
                ownerCoin = DataReader.readLong(data);
                hostPrestige = DataReader.readShort(data);
                hostStanding = DataReader.readShort(data);
                hostName = DataReader.readString(data);
                hostMotto = DataReader.readString(data);
                hostFlagA = DataReader.readByte(data);
                hostFlagB = DataReader.readByte(data);
            }
            armyIconType = 5;
            initArmyMemberLayout();
        } else {
            TipDialog.showTip(TextRes.get(589, "di_提示军团不在", (String[][]) null));
        }
    }

    public static int getCityCursor() {
        return WidgetManager.getSelected("city");
    }

    /**
     * Reads the point table. The first byte is how many rows the "point" list shows; the second is
     * how many slots follow. An empty name ends that slot's record, so the id, kind, level and
     * both times are read only for named slots. Empty slots get id -1.
     */
    static void loadCityList(String data) {
        int i = 0;
        citycount = pointCount = DataReader.readByte(data);
        byte maxArmy = DataReader.readByte(data);
        pointNames = new String[maxArmy];
        pointIds = new long[maxArmy];
        pointKinds = new byte[maxArmy];
        pointLevels = new byte[maxArmy];
        endTimes = new long[maxArmy];
        deadlines = new long[maxArmy];
        for (i = 0; i < maxArmy; i++) {
            pointNames[i] = DataReader.readString(data);
            if (!pointNames[i].equals("")) {
                pointIds[i] = DataReader.readLong(data);
                pointKinds[i] = DataReader.readByte(data);
                pointLevels[i] = DataReader.readByte(data);
                endTimes[i] = DataReader.readLong(data);
                deadlines[i] = DataReader.readLong(data);
            } else {
                pointIds[i] = -1L;
            }
        }
        ListWidget.clearRows("point");
        // Only pointCount rows are added, not maxArmy. A count larger than maxArmy leaves list
        // rows with no backing slot.
        for (i = 0; i < pointCount; i++) {
            ListWidget.addRow("point", lineHeight3 + 6);
        }
    }

    /**
     * Runs the city tab's input for one frame. It returns 0 when the return button is chosen and
     * -1 otherwise. i is only advanced when the tab changes, so it is still 0 on the return path.
     */
    public static int handleCityInput() {
        int i = 0;
        byte city = cityIndex;
        WidgetManager.update("city", 3);
        cityIndex = (byte) WidgetManager.getSelected("city");
        // A tab switch reuses that tab's cached rows if they exist. Otherwise it clears the list
        // and requests page 1.
        if (city != cityIndex) {
            ListWidget.clearRows("city");
            if (cityNames3 != null && cityNames3[cityIndex] != null) {
                short[] rect = new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (TipDialog.layoutWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)};
                ListWidget.remove("city");
                ListWidget.create("city", rect);
                for (i = 0; i < cityNames3[cityIndex].length; i++) {
                    ListWidget.addRow("city", 60);
                }
                TextItemStore.setIcon("page", cityPages[cityIndex][1] + "/" + cityPages[cityIndex][0]);
            } else {
                short[] rect = new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (TipDialog.layoutWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)};
                ListWidget.remove("city");
                ListWidget.create("city", rect);
                cityListState = 0;
                requestCityList(cityIndex, 1);
            }
            ViewBridge.removeView("compage");
        } else {
            boolean pageChanged = false;
            int cmd = TipDialog.checkTimer();
            if (cmd == 0) {
                // manaState 1 means the buttons have focus. Pressing key 1 on the first button
                // hands focus to the list.
                if (manaState == 1 && MenuManager.getCursor("city") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
                    manaState = 0;
                    ViewBridge.resetInput();
                }
                // This key jumps focus to the last button, which is the return button.
                if (ViewBridge.isKeyPressed(262144)) {
                    manaState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("city", MenuManager.findFreeLine("city") - 1);
                    ViewBridge.resetInput();
                }
                String command = MenuManager.pollLine("city", manaState == 1 ? 3 : 2);
                // A command ending in "2" runs the selected button's action below, the same as a
                // confirm. One ending in "1" gives focus back to the buttons.
                if (command.endsWith("2")) {
                    ViewBridge.resetInput();
                    pageChanged = true;
                } else if (command.endsWith("1")) {
                    manaState = 1;
                }
                cmd = TipDialog.checkTimer();
                if (cmd == 0) {
                    int gridState = ListWidget.update("city", manaState == 0 ? 3 : 2);
                    if (ListWidget.getCount("city") == 0 && manaState == 0) {
                        manaState = 1;
                    } else if (gridState != -1) {
                        // A result equal to the item count moves focus to the buttons. Results of
                        // -100 or less, or 10000 or more, keep focus on the list, and 10000 or
                        // more also opens the selected city.
                        if (gridState == ListWidget.getCount("city")) {
                            manaState = 1;
                        } else if (gridState <= -100) {
                            manaState = 0;
                        } else if (gridState >= 10000) {
                            manaState = 0;
                            pageChanged = true;
                        }
                    }
                }
            }
            String pageStr = ViewBridge.getViewText("compage");
            // A typed page is used only if it is numeric, differs from the current page, and lies
            // within 1..total. Index [0] of cityPages is the total page count and [1] is the
            // current page.
            if (!pageStr.equals("") && ScreenInfo.isNumeric(pageStr) && cityPages != null && cityPages[cityIndex] != null && !pageStr.equals("" + cityPages[cityIndex][1])) {
                int page = ScreenInfo.parseInt(pageStr);
                if (page >= 1 && page <= cityPages[cityIndex][0]) {
                    ListWidget.clearRows("city");
                    cityListState = 0;
                    requestCityList(cityIndex, page);
                    TipDialog.showWaiting(TextRes.get(386, "di_联网翻页中", (String[][]) null));
                    ViewBridge.removeView("compage");
                }
            }
            if (cmd == 2 || pageChanged) {
                if (manaState == 1) {
                    byte command = MenuManager.getCursor("city");
                    int pageIndex;
                    if (command == 0) {
                        if (cityPages != null) {
                            pageIndex = cityPages[cityIndex][1];
                        } else {
                            pageIndex = 1;
                        }
                        // Page 1 is the floor. The pre-decrement requests the previous page.
                        if (pageIndex > 1) {
                            ListWidget.clearRows("city");
                            cityListState = 0;
                            requestCityList(cityIndex, --pageIndex);
                            TipDialog.showWaiting(TextRes.get(386, "di_联网翻页中", (String[][]) null));
                            ViewBridge.removeView("compage");
                        }
                    } else if (command == 1) {
                        ViewBridge.showView("compage", TextRes.get(115, "di_标题输入页码", (String[][]) null), cityPages[cityIndex][1] + "", 0, 1, 5, 1, false);
                    } else if (command == 2) {
                        if (cityPages != null) {
                            pageIndex = cityPages[cityIndex][1];
                            if (pageIndex < cityPages[cityIndex][0]) {
                                ListWidget.clearRows("city");
                                cityListState = 0;
                                requestCityList(cityIndex, ++pageIndex);
                                TipDialog.showWaiting(TextRes.get(386, "di_联网翻页中", (String[][]) null));
                                ViewBridge.removeView("compage");
                            }
                        }
                    } else if (command == 3) {
                        // Dropping the cached names makes the next visit request the lists again.
                        cityNames3 = (String[][]) null;
                        return i;
                    }
                } else if (manaState == 0) {
                    int fingerPos = ListWidget.getSelected("city");
                    // Mode 1 is requested when the owner is not this player and CityLookup finds
                    // no match for the name. Otherwise mode 0 is requested.
                    CityMenu.sendCityInfoRequest(!cityOwners[cityIndex][fingerPos].equals(Role.getName()) && CityData.getCityIdsOfName(cityNames3[cityIndex][fingerPos]).length <= 0 ? 1 : 0, -1L, cityNames3[cityIndex][fingerPos]);
                    CityMenu.setActionType(1);
                    CityMenu.setMode2((byte) 1);
                    TipDialog.showWaiting(TextRes.get(387, "di_联网城池信息", (String[][]) null));
                    action = 18;
                    CityMenu.setPage(0);
                }
            }
        }
        return -1;
    }

    /**
     * Reads one of two member pages, chosen by the flag byte (0 or 1). The shared tables are made
     * once with two rows each and kept across calls. Each call replaces only the row for its flag.
     */
    static void loadArmyMembers(String data) {
        String name = "armymember";
        GameData.setItemCount(DataReader.readShort(data));
        GameData.setItemLimit(DataReader.readShort(data));
        if (memberNames == null) {
            int[] columns = new int[]{2, 2};
            memberPages = (short[][]) Array.newInstance(Short.TYPE, columns);
            memberNames = new String[2][];
            memberIds = new long[2][];
            memberLevels = new byte[2][];
            memberGenders = new byte[2][];
            memberRanks = new byte[2][];
        }
        byte flag = DataReader.readByte(data);
        memberPages[flag][0] = DataReader.readShort(data);
        memberPages[flag][1] = DataReader.readShort(data);
        byte len = DataReader.readByte(data);
        memberNames[flag] = new String[len];
        memberIds[flag] = new long[len];
        memberLevels[flag] = new byte[len];
        memberGenders[flag] = new byte[len];
        memberRanks[flag] = new byte[len];
        if (flag == 0) {
            memberPrestige = new long[len];
        } else {
            memberMerit = new long[len];
        }
        for (int i = 0; i < len; i++) {
            memberNames[flag][i] = DataReader.readString(data);
            // Unnamed entries are skipped with no further bytes read, so their id, level, count
            // and rank stay 0. This differs from the point and recruit tables, where an empty slot
            // gets id -1.
            if (!memberNames[flag][i].equals("")) {
                memberIds[flag][i] = DataReader.readLong(data);
                memberLevels[flag][i] = DataReader.readByte(data);
                memberGenders[flag][i] = DataReader.readByte(data);
                memberRanks[flag][i] = DataReader.readByte(data);
                if (flag == 0) {
                    memberPrestige[i] = DataReader.readLong(data);
                } else {
                    memberMerit[i] = DataReader.readLong(data);
                }
            }
        }
        // The visible "armymember" list is rebuilt only when this packet is for the page now
        // shown. A packet for the other page just refreshes its data.
        if (flag == memberTab) {
            // Row height is two text lines plus padding, but never below 50. Example: a font
            // height of 20 gives (20 + 3) * 2 = 46, which is raised to 50.
            int heightLess = (lineHeight3 + 3) * 2;
            if (heightLess < 50) {
                heightLess = 50;
            }
            ListWidget.remove(name);
            ListWidget.create(name, new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - 10 - lineHeight2 * 2)});
            for (int i = 0; i < memberNames[flag].length; i++) {
                ListWidget.addRow(name, heightLess);
            }
        }
        if (flag == 0) {
            firstTabRequested = false;
        } else if (flag == 1) {
            secondTabRequested = false;
        }
    }

    public static void drawCityList() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2687, false);
        WidgetManager.draw("city");
        int marginLeft = TipDialog.layoutX + 5;
        short endY = ListWidget.getBounds("city")[1];
        int Height = ListWidget.getBounds("city")[3];
        int offsetWidth = TipDialog.layoutWidth - 15 - 3;
        // When the list is empty or a request is pending, a message is drawn: "empty" only for
        // state -1, the loading text otherwise.
        if (ListWidget.getCount("city") == 0 || cityListState == 0) {
            TipDialog.drawPanel9(5, marginLeft, endY, TipDialog.layoutWidth - 10, Height);
            TipDialog.drawShadowText((cityListState == -1 ? TextRes.get(5, "di_列表为空", (String[][]) null) : TextRes.get(1683, "di_联网请求内容", (String[][]) null)), marginLeft + 5, endY + 10, 8321219, 0, 0);
        } else {
            TipDialog.drawLabeledBox(TipDialog.layoutX + 2, TipDialog.layoutY + TipDialog.layoutHeight - lineHeight2 - lineHeight2 / 2 + 2, 10, TipDialog.layoutWidth - 4, "", false);
            ListWidget.drawScrollBar("city", marginLeft + offsetWidth + 3, endY + 3, Height - 6);
            short alphaY = ListWidget.getBounds("city")[4];
            int height = ListWidget.getBounds("city")[5] / ListWidget.getCount("city") - 3;
            int[] clip = GraphicsFacade.getClipBounds();
            // Rows are drawn under a clip to the list area. The previous clip is restored after
            // the loop.
            GraphicsFacade.setClip(marginLeft, endY - 3, offsetWidth, Height);
            for (int row = 0; row < ListWidget.getCount("city"); row++) {
                int CoorY = ListWidget.getItemY("city", row);
                // Rows lying wholly above or below the visible window are skipped.
                if (CoorY + height - alphaY <= 0 || CoorY - alphaY > Height) continue;
                boolean selected = manaState == 0 && ListWidget.getSelected("city") == row;
                TipDialog.drawPanel9(5, marginLeft, endY + CoorY - alphaY, offsetWidth, height);
                short iconId = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityRoles[cityIndex][row]), 0);
                int iconWidth = ResHub.getImageWidth(iconId, 0);
                ResHub.drawRes(iconId, marginLeft + 5, (height - ResHub.getImageHeight(iconId, 0)) / 2 + (endY + CoorY - alphaY), 0);
                String text = RecordTable.cityName(cityRoles[cityIndex][row]).substring(0, 1);
                TipDialog.drawTextLine(cityNames3[cityIndex][row] + "(" + text + " " + cityX2[cityIndex][row] + "," + cityY2[cityIndex][row] + ")", marginLeft + 10 + iconWidth, endY + CoorY - alphaY, 0, 13421772);
                TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + cityOwners[cityIndex][row], marginLeft + 10 + iconWidth, endY + CoorY - alphaY + 18, 0, 6280918);
                TipDialog.drawTextLine(TextRes.get(388, "di_封地数", (String[][]) null) + fiefCounts[cityIndex][row] + "/" + fiefMax[cityIndex][row], iconWidth + (marginLeft + 10), endY + CoorY - alphaY + 36, 0, 3381657);
                if (selected) {
                    TipDialog.drawPanel9(3, marginLeft - 2, CoorY + endY - 3 - alphaY, offsetWidth - 6, height + 6);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuManager.drawList("city", manaState == 1, false);
    }

    public static void loadArmyPacket(String data) {
        byte ax = DataReader.readByte(data);
        if (ax == 0) {
            loadArmyMembers(data);
        } else {
            // On failure dirty is cleared before the tip is shown.
            dirty = 0;
            TipDialog.showTip(TextRes.get(589, "di_提示军团不在", (String[][]) null));
        }
    }

    public static void resetDonate() {
        donateState = 0;
        showTechPanel();
    }

    static void loadRecruitList(String data) {
        // Java evaluates array initializers left to right, so the first short read is element 0
        // and the second is element 1.
        recruitPages = new short[]{DataReader.readShort(data), DataReader.readShort(data)};
        byte len = DataReader.readByte(data);
        recruitNames = new String[len];
        recruitIds = new long[len];
        bannerKinds = new byte[len];
        bannerStates = new byte[len];
        for (int i = 0; i < len; i++) {
            recruitNames[i] = DataReader.readString(data);
            if (!recruitNames[i].equals("")) {
                recruitIds[i] = DataReader.readLong(data);
                bannerKinds[i] = DataReader.readByte(data);
                bannerStates[i] = DataReader.readByte(data);
            } else {
                recruitIds[i] = -1L;
            }
        }
        inNation = false;
        ListWidget.clearRows("recruit");
        for (int i = 0; i < recruitNames.length; i++) {
            ListWidget.addRow("recruit", lineHeight3 + 6);
        }
        // Selection is reset to the first row even when the list is empty.
        ListWidget.setSelected("recruit", 0);
    }

    /**
     * Donation state machine. 0 is the tech view, 2 is the coin/gold/back menu, 4 is amount entry,
     * 6 is the confirm dialog, and 5 is the confirm dialog for adding a tech point. It returns
     * runTechAction's result only in state 0 and -1 in every other state.
     */
    public static int stepDonate() {
        int resultCode;
        if (donateState == 0) {
            resultCode = runTechAction();
        } else {
            if (donateState == 2) {
                int ah = getDonateState();
                if (ah == 0) {
                    if (Role.getCoin() <= 0L) {
                        TipDialog.showTip(TextRes.get(389, "di_没有铜钱", (String[][]) null));
                    } else {
                        openAdjustPanel(0L, Role.getCoin(), TextRes.get(2263, "di_铜钱积分", (String[][]) null) + TextRes.get(2264, "di_拥有铜钱", (String[][]) null) + Role.getCoin(), "数量");
                        donateState = 4;
                        donateType = 0;
                    }
                } else if (ah == 1) {
                    if (AccountSettings.getLastSyncTime() <= 0L) {
                        TipDialog.showTip(TextRes.get(215, "di_提示没有黄金", (String[][]) null));
                    } else {
                        openAdjustPanel(0L, AccountSettings.getLastSyncTime(), TextRes.get(390, "di_黄金积分", (String[][]) null) + TextRes.get(391, "di_拥有黄金", (String[][]) null) + AccountSettings.getLastSyncTime(), "数量");
                        donateState = 4;
                        donateType = 1;
                    }
                } else if (ah == 2) {
                    MenuManager.removeList("donate", true);
                    donateState = 0;
                    showTechPanel();
                }
            } else if (donateState == 4) {
                // -100 cancels back to the menu. Other negative results keep polling. A result of
                // 0 or more is the amount, stored in countryId.
                long result = updateAdjustValue();
                if (result == -100L) {
                    donateState = 2;
                    initDonateMenu(donateText, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                } else if (result >= 0L) {
                    countryId = result;
                    if (donateType == 0) {
                        // Copper gives one point per 100, rounded down: 250 copper shows 2 points.
                        // Gold gives 100 points each: 3 gold shows 300.
                        TipDialog.showPrompt(
                                TextRes.get(392, "re_提示铜钱积分",
                                        new String[][]{ {"数量1", countryId + ""},
                                                {"积分", String.valueOf(countryId / 100L)}
                                        }
                                ),
                                0
                        );
                    } else {
                        TipDialog.showPrompt(
                                TextRes.get(
                                        393, "re_提示黄金积分",
                                        new String[][]{
                                                {"数量1", countryId + ""},
                                                {"积分", String.valueOf(countryId * 100L)}
                                        }
                                ),
                                0
                        );
                    }
                    donateState = 6;
                }
            } else if (donateState == 6) {
                int  zh = TipDialog.pollTimeout();
                if (zh == 0) {
                    // The amount is narrowed to int here, so amounts beyond the int range would
                    // wrap.
                    sendCountryDonate(donateType, (int) countryId);
                    TipDialog.showWaiting(TextRes.get(394, "di_联网捐献积分", (String[][]) null));
                    donateState = 2;
                    initDonateMenu(donateText, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                } else if (zh == 1) {
                    donateState = 2;
                    initDonateMenu(donateText, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                }
            } else if (donateState == 5) {
                int ap = TipDialog.pollTimeout();
                if (ap == 0) {
                    // Only the three duties compared here may add a tech point. Any other duty
                    // gets a tip instead. Both outcomes return to state 0.
                    if (GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(382, "di_大都督", (String[][]) null))
                            || GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(381, "di_丞相", (String[][]) null))
                            || GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(330, "di_国王", (String[][]) null))) {
                        sendPointAdd(techPointType, 1);
                        TipDialog.showWaiting(TextRes.get(395, "di_联网科技加点", (String[][]) null));
                    } else {
                        TipDialog.showTip(TextRes.get(396, "di_提示国王加点", (String[][]) null));
                    }
                    donateState = 0;
                } else if (ap == 1) {
                    donateState = 0;
                }
            }
            resultCode = -1;
        }
        return resultCode;
    }

    /**
     * The server's index is remapped 0→2, 1→1, 2→0. Any value outside 0..2 throws on the array
     * lookup.
     */
    public static void loadSelection(String response) {
        if (DataReader.readByte(response) == 0) {
            selectedIndex = DataReader.readByte(response);
            int txtStates = selectedIndex;
            selectedIndex = new byte[]{2, 1, 0}[txtStates];
            loadRecruitList(response);
        }
    }

    public static void handleDonateState() {
        if (donateState == 0) {
            drawTechStats();
        } else if (donateState == 2) {
            drawDonateMenu((short) 2693);
        } else if (donateState == 4) {
            drawAdjust();
        } else if (donateState == 5) {
            TipDialog.drawTipBox();
        } else if (donateState == 6) {
            TipDialog.drawTipBox();
        }
    }

    public static void applyArmyUpdate(String data) {
        DataReader.readByte(data);
        String fieldId = DataReader.readString(data);
        byte ax = DataReader.readByte(data);
        if (ax == 0) {
            byte b5 = DataReader.readByte(data);
            if (b5 == 1) {
                // A result of 1 means the player left: the army id becomes -1 and the tab is
                // reset, and it is rebuilt first only in open mode 3.
                GameData.setActiveEventId(-1L);
                armyId = GameData.getActiveEventId();
                if (openMode == 3) {
                    initCountryTab();
                }
                resetCountryTab();
            } else {
                if (DataReader.readBoolean(data)) {
                    GameData.loadItems(data);
                    loadCityList(data);
                }
                byte b = DataReader.readByte(data);
                // Bit 2 means both member pages follow, one after the other, so loadArmyMembers
                // must run twice in this order. Bit 4 means a recruit list follows them.
                if ((b & 2) == 2) {
                    loadArmyMembers(data);
                    loadArmyMembers(data);
                }
                if ((b & 4) == 4) {
                    loadRecruitList(data);
                }
            }
            // The shown member page flips after every successful update, on both the leave branch
            // and the refresh branch.
            if (memberTab == 0) {
                memberTab = 1;
            } else if (memberTab == 1) {
                memberTab = 0;
            }
            ListWidget.clearRows("armymember");
        }
        TipDialog.showPrompt(fieldId, 1);
    }

	static final byte SUB_NONE = 0;
	static final byte SUB_ONE = 1;
	static final byte SUB_TWO = 2;
	static final byte SUB_THREE = 3;

	static final byte LIST_LIMIT = 20;
	static final byte LAYOUT_ROW = 22;
	static final byte LAYOUT_PAD = 4;

	static final byte STATE_CLOSED = 0;
	static final byte STATE_APPLY = 5;
	static final byte STATE_ADJUST = 6;
	static final byte STATE_CANCEL = 8;

	static int countryTab;
	static byte subState;
	static byte techPointType;
	static byte dataStep;
	public static byte memberState;
	public static byte armyMode;
	static byte armyIndex2;
	static byte donorTab;
	static long adjustMax;
	static long adjustMin;
	static long adjustValue;
	static short[] adjustBounds;
	static String adjustTitle;
	static String adjustLabel;
	public static byte changeStep;
	public static long changeCost;
	public static byte createStep;
	static short[][] cellRects;
	static String[][] memberNames2;
	static byte memberFetchStep;
	static int corpMemberStatus;
	static boolean canOpenJoin;
	static long nationId;
	/**
	 * Scales with screen width: 240 gives 5 and 480 gives 10. buttonWidth is then 2 * 5 + 40 = 50
	 * on a 240-wide screen.
	 */
	static int cellWidth = screenWidth * 5 / 240;

	public static int[] armyIds = {
			115, 114, 113
	};
	static byte flagBits2 = 0;

	public static void showTechPanel() {
		String[] buttons = { "add1", "add2", "add3", "donate", "return" };
		contentWidth = TipDialog.layoutWidth - 10;
		allyBoxHeight = TipDialog.layoutBottom - 15 - lineHeight;
		TextItemStore.clear();
		MenuManager.removeList("techinfo", true);

		TextItemStore.addIconItem(buttons[0], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[1], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2693, 2693, "", wideButtonWidth);
		TextItemStore.addIconItem(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("techinfo") == 0) {
			int anchorX = TipDialog.layoutX + 5 + contentWidth - 5 - buttonWidth;
			int topY = TipDialog.layoutCenterY + 5;
			int rowY2 = lineHeight2 * 3 + topY;
			int bottomY = TipDialog.layoutY + TipDialog.layoutHeight - 10 - lineHeight * 2;
			int btnH = lineHeight;
			// Rows use the taller of the component and text line heights, so buttons and text rows
			// do not overlap.
			if (lineHeight2 > lineHeight) {
				btnH = lineHeight2;
			}
			MenuManager.addPositionedLine("techinfo", buttons[0], anchorX, rowY2);
			MenuManager.addPositionedLine("techinfo", buttons[1], anchorX, rowY2 + btnH);
			MenuManager.addPositionedLine("techinfo", buttons[2], anchorX, btnH * 2 + rowY2);
			MenuManager.addPositionedLine("techinfo", buttons[3], TipDialog.layoutX + 5, bottomY + 5 + lineHeight);
			MenuManager.addPositionedLine("techinfo", buttons[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					bottomY + 5 + lineHeight);
		}
	}

	public static void handleTechUpgrade(final String upgradeData) {
		byte resultCode = DataReader.readByte(upgradeData);
		// selectedIndex is overwritten before the result code is checked, so on -1 or -2 it keeps
		// the raw, unmapped byte.
		selectedIndex = DataReader.readByte(upgradeData);
		TipDialog.setTipOpen(false);

		byte[] remap = { 2, 1, 0 };
		if (resultCode == -1) {
			TipDialog.showTip(TextRes.get(307, "di_提示没有权限", (String[][]) null));
		} else if (resultCode == -2) {
			TipDialog.showTip(TextRes.get(558, "di_提示操作失败", (String[][]) null));
		} else {
			// Reverses the received index: 0→2, 1→1, 2→0. Any byte outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			selectedIndex = remap[selectedIndex];
		}
	}

	public static int runTechAction() {
		if (ViewBridge.isKeyPressed(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("techinfo", 3);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("techinfo", MenuManager.findFreeLine("techinfo") - 1);
			ViewBridge.resetInput();
		}
		// The selected button is acted on only when the update result ends in "2". Otherwise the
		// method returns -1.
		if (MenuManager.pollLine("techinfo", 3).endsWith("2")) {
			byte level = MenuManager.getCursor("techinfo");
			// Indexes 0–2 are the three add buttons, 3 is donate and 4 is return, matching the
			// order of buttons in showTechPanel.
			if (level < 3) {
				String mDuty = GameData.lookupSlotName(Role.getCountryDuty());
				// Rights are checked by comparing the duty name with localized texts. Only these
				// three duties may spend points, so the text ids must match those used by
				// GameData.dutyName.
				if (!mDuty.equals(TextRes.get(330, "di_国王", (String[][]) null))
						&& !mDuty.equals(TextRes.get(381, "di_丞相", (String[][]) null))
						&& !mDuty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
					TipDialog.showTip(TextRes.get(401, "di_提示官职等级", (String[][]) null));
				} else if (GameData.getPowerValue() > 0) {
					techPointType = (byte) level;
					if (level == 0) {
						TipDialog.showPrompt(TextRes.get(397, "di_提示攻击加成", (String[][]) null), 0);
					} else if (level == 1) {
						TipDialog.showPrompt(TextRes.get(398, "di_提示防御加成", (String[][]) null), 0);
					} else if (level == 2) {
						TipDialog.showPrompt(TextRes.get(399, "di_提示资源加成一点", (String[][]) null), 0);
					}
					// donateState 5 marks a point-spending confirmation, while 2 marks the donate
					// choice dialog.
					donateState = 5;
				} else {
					TipDialog.showTip(TextRes.get(400, "di_提示没有点数", (String[][]) null));
				}
			} else if (level == 3) {
				if (Role.getLevel() < 30) {
					TipDialog.showTip(TextRes.get(402, "di_提示等级不够", (String[][]) null));
				} else {
					donateState = 2;
					initDonateMenu(
						TextRes.get(403, "re_国家科技",
							new String[][] { { "等级", "" + GameData.getMaxHealth() },
									{ "积分", "" + GameData.getGoldAmount() },
									{ "下级积分", "" + GameData.getExpAmount() },
									{ "还需积分", "" + (GameData.getExpAmount() - GameData.getGoldAmount()) },
									{ "可接受积分", "" + GameData.getPlayerCount() },
									{ "铜钱", "" + GameData.getCooldownB() } }),
						new short[] { 5983, 5980, 2547 },
						new String[] { "捐献铜钱", "捐献黄金", "返回" });
				}
			} else if (level == 4) {
				// The group and buttons are torn down before returning 0. Returning 0 means leave
				// the panel, and -1 means stay.
				MenuManager.removeList("techinfo", true);
				TextItemStore.clear();
				return 0;
			}
		}
		return -1;
	}

	public static void handleTechResult(final String resultData) {
		final byte resultCode = DataReader.readByte(resultData);
		if (resultCode == 0) {
			final byte adjustType = DataReader.readByte(resultData);
			final String result = DataReader.readString(resultData);
			if (adjustType == 0) {
				GameData.setNoticeA(result);
			} else {
				GameData.setNoticeB(result);
			}
			TipDialog.setTipOpen(false);
			return;
		}
		// Any nonzero code other than -1 or -2 shows an empty tip.
		String message = "";
		if (resultCode == -1) {
			message = TextRes.get(307, "di_提示没有权限", (String[][]) null);
		} else if (resultCode == -2) {
			message = TextRes.get(558, "di_提示操作失败", (String[][]) null);
		}
		TipDialog.showTip(message);
	}

	public static void drawTechStats() {
		UiState.drawCaptionCode((short) 2686);
		int cx = TipDialog.layoutX + 5;
		int topY = TipDialog.layoutCenterY + 5;
		int rowH = lineHeight;
		if (lineHeight2 > lineHeight) {
			rowH = lineHeight2;
		}

		TipDialog.drawPanel9(5, cx, topY, contentWidth, allyBoxHeight);
		cx += 5;
		TipDialog.drawShadowText(TextRes.get(333, "di_科技等级", (String[][]) null) + GameData.getMaxHealth(), cx, topY, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(404, "di_科技积分", (String[][]) null) + GameData.getGoldAmount() + "/"
				+ GameData.getExpAmount(), cx, topY + lineHeight2, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(405, "di_可配点数", (String[][]) null) + (int) GameData.getPowerValue(), cx,
				topY + lineHeight2 * 2, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(406, "di_攻击加成", (String[][]) null) + (int) GameData.getSpeedValue() + "%", cx,
				topY + lineHeight2 * 3, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(407, "di_防御加成", (String[][]) null) + (int) GameData.getDefenseValue() + "%", cx,
				lineHeight2 * 3 + topY + rowH, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(408, "di_资源加成", (String[][]) null) + (int) GameData.getAgilityValue() + "%", cx,
				topY + lineHeight2 * 3 + rowH * 2, 8321219, 0, 0);
		MenuManager.drawList("techinfo", true, false);
	}

	public static void handleCountryJoin(String joinData) {
		String joinMsg = DataReader.readString(joinData);
		// && short-circuits, so the boolean is read only when the byte is 0; the next reads depend
		// on that stream position.
		if (DataReader.readByte(joinData) == 0 && DataReader.readBoolean(joinData)) {
			GameData.loadProfile(joinData);
			loadCityList(joinData);
		}
		TipDialog.showPrompt(joinMsg, 1);
	}

	public static int getDonateState() {
		int normalMask = 3;
		// donateFocus picks which side reacts. At 0 the scroll text gets 3 and the buttons get 2, and
		// at 1 the other way round.
		int index = GaugeRegistry.handleInput("donate", donateFocus == 0 ? 3 : 2);
		// Scroll index 2, or metric 7 below metric 3, hands control to the buttons.
		if (index == 2 || GaugeRegistry.getValues("donate")[7] < GaugeRegistry.getValues("donate")[3]) {
			donateFocus = 1;
			if (index == 2) {
				ViewBridge.resetInput();
			}
		}
		// Key 1 on the first button while metric 7 exceeds metric 3 hands control back to the
		// scroll text.
		if (MenuManager.getCursor("donate") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))
				&& GaugeRegistry.getValues("donate")[7] > GaugeRegistry.getValues("donate")[3]) {
			donateFocus = 0;
			ViewBridge.resetInput();
		}
		if (ViewBridge.isKeyPressed(262144)) {
			donateFocus = 1;
			TipDialog.markTimer();
			MenuManager.setCursor("donate", MenuManager.getCursor("donate") - 1);
			ViewBridge.resetInput();
		}
		// Returns the selected button index, or -1 when nothing was chosen this frame.
		return MenuManager.pollLine("donate", donateFocus != 1 ? 2 : normalMask).endsWith("2")
				? (int) MenuManager.getCursor("donate") : -1;
	}

	/**
	 * All three fields are read before branching, so the stream is consumed the same way whatever
	 * the result.
	 */
	public static void handleCountrySwitch(String data) {
		byte resultCode = DataReader.readByte(data);
		String message = DataReader.readString(data);
		// This local shadows the static nationId, which stays unchanged here.
		long nationId = DataReader.readLong(data);
		// Reset and quit run on success unless the platform type is 3 with one of these two
		// channels. The waiting text and screen switch below run on every success.
		if (resultCode == 0 && (Platform.getType() != 3
				|| !GameConfig.getChannelMotherId().startsWith("tencentOpenPf") && !GameConfig.getChannelMotherId().equals("RXDW"))) {
			requestCountryInfo(nationId, null, 0);
			Role.destroyAllData();
			sendQuitRequest();
		}
		if (resultCode == 0) {
			TipDialog.showWaiting(TextRes.get(591, "di_联网更换国家", (String[][]) null));
			// Game mode 0 returns to the world screen, and any other mode returns to the city
			// screen.
			if (Platform.getType() == 0) {
				CityScene.reset();
				GameFlow.setState(4);
			} else {
				LoginScreen.enterLoginScreen();
				GameFlow.setState(71);
			}
		} else {
			TipDialog.showTip(message);
		}
	}

	public static void requestMembership() {
		String myDuty = GameData.lookupSlotName(Role.getCountryDuty());
		if (!myDuty.equals(TextRes.get(330, "di_国王", (String[][]) null))
				&& !myDuty.equals(TextRes.get(381, "di_丞相", (String[][]) null))
				&& !myDuty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
			// Members without one of the three duties get the read-only rank menu (step 10).
			// Office holders get the managed list (step 8) and a roles request.
			UiState.dragging = true;
			dataStep = 10;
			initMemberRankMenu();
		} else {
			dataStep = 8;
			memberState2 = 0;
			showMemberPanel();
			TipDialog.showWaiting(TextRes.get(2261, "di_请求国家成员", (String[][]) null));
			sendRolesRequest(4, 1);
			memberFetchStep = 0;
		}
	}

	public static void loadRoleInfo(String roleData) {
		Role.loadRoleAllBaseInfo(roleData);
		CityScene.updateRoleMenu();
	}

	/**
	 * Steps are even values from 0 to 12. Only step 8 input or leaving the rank menu returns 0,
	 * and everything else returns -1.
	 */
	public static int updateMemberState() {
		if (dataStep == 8) {
			return handleManageInput();
		}
		if (dataStep == 0) {
			if (updateManageState() == 0) {
				dataStep = 8;
				memberState2 = 0;
				showMemberPanel();
				TipDialog.showWaiting(TextRes.get(2261, "di_请求国家成员", (String[][]) null));
				sendRolesRequest(4, 1);
				memberFetchStep = 0;
			}
		} else if (dataStep == 2) {
			if (handleRecruitSetInput() == 0) {
				dataStep = 0;
				// a click left pending by a sub-screen's back key (readRecruitSetState, updateManaPanel mark the timer) is not the tab's
				TipDialog.resetTimer();
			}
		} else if (dataStep == 4) {
			if (updateDuty() == 0) {
				dataStep = 0;
				TipDialog.resetTimer();
			}
		} else if (dataStep == 6) {
			if (updateMemberMenu() == 0) {
				dataStep = 0;
				TipDialog.resetTimer();
			}
		} else if (dataStep == 10) {
			int memberAction = handleMemberRank();
			if (memberAction == 0) {
				return 0;
			}
			if (memberAction == 1) {
				// Selecting one's own name opens the local role screen instead of a server lookup.
				if (memberNames2[armyIndex2][ListWidget.getSelected("memberrank")].equals(Role.getName())) {
					RoleManager.init();
					GameFlow.setState(42);
					GameFlow.setPreviousState(6);
				} else if (armyIndex2 != 0
						|| !memberNames2[armyIndex2][ListWidget.getSelected("memberrank")].equals("")) {
					TipDialog.showWaiting(TextRes.get(1902, "di_提示查看君主信息", (String[][]) null));
					AllianceScreen.requestRoleInfo(-1L, memberNames2[armyIndex2][ListWidget.getSelected("memberrank")]);
					AllianceScreen.setStateCode(0);
					dataStep = 12;
				}
			}
		} else if (dataStep == 12 && AllianceScreen.processKingAction() == 0) {
			dataStep = 10;
			initMemberRankMenu();
		}
		return -1;
	}

	public static void handleCoinGrant(String coinData) {
		long totalCoins = DataReader.readLong(coinData);
		// The string field is read and ignored.
		DataReader.readString(coinData);
		GameData.setTreasury(totalCoins);
		GameFlow.refresh(1);
	}

	public static void drawMemberState() {
		if (dataStep == 0) {
			drawManagePanel();
		} else if (dataStep == 2) {
			dispatchRecruitSetAction();
		} else if (dataStep == 4) {
			dispatchDutyDraw();
		} else if (dataStep == 6) {
			drawPageByMode();
		} else if (dataStep == 8) {
			drawManageList();
		} else if (dataStep == 10) {
			drawMemberList();
		} else if (dataStep == 12) {
			AllianceScreen.renderKingState();
		}
	}

	public static void handleBuildView(String buildData) {
		byte resultCode = DataReader.readByte(buildData);
		// The prefix is read on both paths. The coin value follows it only on success.
		String prefix = DataReader.readString(buildData);
		if (resultCode == 0) {
			Role.setCoin(DataReader.readLong(buildData));
			TipDialog.setTipOpen(false);
			createStep = 4;
			TipDialog.showPrompt(prefix + TextRes.get(592, "di_建国查看", (String[][]) null), 0);
		} else {
			TipDialog.showPrompt(prefix, 1);
		}
	}

	public static void showMemberPanel() {
		String[] buttons = { "membermana", "up", "page", "down", "return" };
		TextItemStore.clear();
		MenuManager.removeList("member", true);
		TextItemStore.addIconItem(buttons[0], 8, 2678, 2678, "", wideButtonWidth);
		TextItemStore.addIconItem(buttons[1], 8, 2612, 2612, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, -1, -1, "0/0", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2617, 2617, "", buttonWidth);
		TextItemStore.addIconItem(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("member") == 0) {
			int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight;
			// Spreads four buttons over frameWidth - 10 with three equal gaps. For example,
			// frameWidth 230 and buttonWidth 50 give (220 - 200) / 3 = 6, so the buttons sit at
			// panelX, +56, +112 and +168.
			int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
			int panelX = TipDialog.layoutX + 5;
			MenuManager.addPositionedLine("member", buttons[0], (screenWidth - wideButtonWidth) / 2, btnY - 5 - lineHeight);
			MenuManager.addPositionedLine("member", buttons[1], panelX, btnY);
			MenuManager.addPositionedLine("member", buttons[2], buttonWidth + panelX + gap, btnY);
			MenuManager.addPositionedLine("member", buttons[3], (buttonWidth + gap) * 2 + panelX, btnY);
			MenuManager.addPositionedLine("member", buttons[4], (gap + buttonWidth) * 3 + panelX, btnY);
		}
		ListWidget.remove("member");
		short topOffset = 6;
		short[] listRect = {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 20 - lineHeight * 2)
		};
		// One row is added per entry in memberNames2[0]. A null array or null first group leaves
		// the list empty.
		if (ListWidget.create("member", listRect) == 0 && memberNames2 != null && memberNames2[0] != null) {
			for (int i = 0; i < memberNames2[0].length; i++) {
				ListWidget.addRow("member", lineHeight2 + topOffset);
			}
		}
		memberState = 1;
		ViewBridge.removeView("compage");
	}

	public static void handleJoinPanelResult(final String data) {
		// Result 1 clears nationId and skips the rest of the packet. Any other value reads the
		// join flag and the page info.
		if (DataReader.readByte(data) == 1) {
			nationId = -1L;
		} else {
			canOpenJoin = DataReader.readBoolean(data);
			loadPageInfo(data);
		}
		TipDialog.setTipOpen(false);
		enterCountryMode();
	}

	// Clears the given bits in flagBits2.
	static void clearFlag(byte data) {
		// Inverts the low eight bits of data and keeps only those in flagBits2. For example,
		// flagBits2 0b0110 with data 0b0010 gives 0b0100.
		flagBits2 = (byte) ((data ^ 0xff) & flagBits2);
	}

	public static void setCountry(int nationId) {
		countryTab = -1;
		WidgetManager.select("country", nationId);
	}

	static void sendRankRequest(int sFlag, int sPage) {
		// Each request follows the same order: begin, write, toBytes, then release before sending.
		// The buffer name must match in every call.
		DataReader.begin("reqCountryRank");
		DataReader.writeByte("reqCountryRank", (byte) sFlag);
		DataReader.writeShort("reqCountryRank", (short) sPage);
		byte[] rankReq = DataReader.toBytes("reqCountryRank");
		DataReader.release("reqCountryRank");
		PacketQueue.add((short) 5122, rankReq);
	}

	static void sendJoinControl(int sRet, long beidispId, final String sKingName) {
		DataReader.begin("reqCountryReqJoinCtrl");
		// This layout writes sRet as a short under opcode 5144. sendJoinRequest writes mRet as a
		// byte under 5140 with the same buffer name.
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) sRet);
		// A name, when given, replaces the id: flag 1 is followed by the string, and flag 0 by the
		// long id.
		if (sKingName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		byte[] payload = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.add((short) 5144, payload);
	}

	static void sendJoinRequest(int mRet, long beidispId, final String sKingName, int sOpt) {
		setLayoutMode(mRet);
		DataReader.begin("reqCountryReqJoinCtrl");
		DataReader.writeByte("reqCountryReqJoinCtrl", (byte) mRet);
		if (sKingName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) sOpt);
		byte[] payload = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.add((short) 5140, payload);
	}

	static void sendVagrantSet(int sCourt, long playerId, final String sKingName, int sTime,
		int sCountry, int countryPos, int sX, int sY) {
		DataReader.begin("reqCountryVagrantSet");
		DataReader.writeByte("reqCountryVagrantSet", (byte) sCourt);
		if (sKingName == null) {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
			DataReader.writeLong("reqCountryVagrantSet", playerId);
		} else {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
			DataReader.writeString("reqCountryVagrantSet", sKingName);
		}
		// Narrowing casts keep the low 16 bits, so values above 32767 wrap negative.
		DataReader.writeShort("reqCountryVagrantSet", (short) sTime);
		DataReader.writeShort("reqCountryVagrantSet", (short) sCountry);
		DataReader.writeShort("reqCountryVagrantSet", (short) countryPos);
		DataReader.writeShort("reqCountryVagrantSet", (short) sX);
		DataReader.writeShort("reqCountryVagrantSet", (short) sY);
		byte[] payload = DataReader.toBytes("reqCountryVagrantSet");
		DataReader.release("reqCountryVagrantSet");
		PacketQueue.add((short) 5148, payload);
	}

	static void sendNoticeModify(int sRet, final String sNotice) {
		DataReader.begin("reqCountryNoticeModify");
		DataReader.writeByte("reqCountryNoticeModify", (byte) sRet);
		DataReader.writeString("reqCountryNoticeModify", sNotice);
		byte[] payload = DataReader.toBytes("reqCountryNoticeModify");
		DataReader.release("reqCountryNoticeModify");
		PacketQueue.add((short) 5134, payload);
	}

	static void sendNormalCountry(int sRet, final String sKingName, int sOpt) {
		DataReader.begin("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte) sRet);
		DataReader.writeString("reqNormalCountry", sKingName);
		DataReader.writeShort("reqNormalCountry", (short) sOpt);
		byte[] payload = DataReader.toBytes("reqNormalCountry");
		DataReader.release("reqNormalCountry");
		PacketQueue.add((short) 5160, payload);
	}

	public static void setCountryId(final long stageId) {
		changeCost = stageId;
		CityScene.updateRoleMenu();
		changeStep = 0;
	}

	static void sendCorpMemberCtrl(long nMemberId, int sExpr) {
		DataReader.begin("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", nMemberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) sExpr);
		byte[] payload = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.add((short) 5180, payload);
	}

	static void sendCorpMemberUpdate(long mMemberId, int sDuty, final long stamina, long cId, int sRet,
		int memId, int sMilitary) {
		// Stores sDuty before sending, so corpMemberStatus changes even if the request later
		// fails.
		corpMemberStatus = sDuty;
		DataReader.begin("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", mMemberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) sDuty);
		DataReader.writeLong("reqCountryCorpMemCtrl", stamina);
		DataReader.writeLong("reqCountryCorpMemCtrl", cId);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) sRet);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) memId);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) sMilitary);
		byte[] payload = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.add((short) 5178, payload);
	}

	static void sendDonateResource(long stage, final long res, long dest) {
		DataReader.begin("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", stage);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", res);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", dest);
		byte[] payload = DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
		PacketQueue.add((short) 5132, payload);
	}

	static void sendApplyResource(long curTeraId, final long nPrice, final String nDesc) {
		DataReader.begin("reqCountryApplyResource");
		DataReader.writeLong("reqCountryApplyResource", curTeraId);
		DataReader.writeLong("reqCountryApplyResource", nPrice);
		DataReader.writeString("reqCountryApplyResource", nDesc);
		byte[] payload = DataReader.toBytes("reqCountryApplyResource");
		DataReader.release("reqCountryApplyResource");
		PacketQueue.add((short) 5154, payload);
	}

	static void openAdjustPanel(final long minVal, final long maxVal, final String title, final String valLabel) {
		adjustMin = minVal;
		adjustMax = maxVal;
		// The adjusted value starts at the maximum, not the minimum.
		adjustValue = maxVal;
		adjustTitle = title;
		adjustLabel = (new StringBuilder()).append(valLabel).append("：").toString();
		final String[] buttons = {
				"inputadjust", "adjustmax", "adjustsure", "adjustreturn"
		};
		// inputW uses contentWidth as it stands before the reassignment two lines below. Moving
		// that line changes the input width.
		int inputW = contentWidth * 3 / 4;
		int pnlHeight = ResHub.getImageHeight(1893, 0) * 3;
		contentWidth = TipDialog.layoutWidth - 10;
		allyBoxHeight = TipDialog.layoutBottom - lineHeight - 15;
		int pnlY = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight - 5;
		TipDialog.measureWrappedHeight(title, contentWidth - 20);
		// Three image heights plus 35. For example, an image height of 20 gives 95, and the panel
		// top sits that far above the box bottom.
		armyListY = pnlHeight + 25 + 10;
		final int pnlTopY = TipDialog.layoutCenterY + 5 + allyBoxHeight - armyListY;
		int labelWidth = GraphicsFacade.stringWidth(adjustLabel);

		MenuManager.removeList("adjust", true);
		TextItemStore.addIconItem(buttons[0], 11, -1, -1, "", contentWidth / 2);
		TextItemStore.addIconItem(buttons[1], 8, 2663, 2663, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, 2570, 2570, "", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("adjust") == 0) {
			int listStartY = pnlTopY + 5 + (25 - TipDialog.getFrameHeight(11)) / 2;
			// Centres the label and the input as one block, with the input just right of the
			// label. For example, screen 240, contentWidth 220 (input 110) and label 40 give (240
			// - 150) / 2 + 40 = 85.
			int startX = (screenWidth - (contentWidth / 2 + labelWidth)) / 2 + labelWidth;
			MenuManager.addPositionedLine("adjust", buttons[0], startX, listStartY);
			MenuManager.addPositionedLine("adjust", buttons[2], TipDialog.layoutX + 5, pnlY);
			MenuManager.addPositionedLine("adjust", buttons[1], (screenWidth - buttonWidth) / 2, pnlY);
			MenuManager.addPositionedLine("adjust", buttons[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, pnlY);
		}
		// Focus starts at index 1 in the adjust group.
		MenuManager.setCursor("adjust", 1);
		adjustBounds = new short[] {
				(short) ((screenWidth - inputW) / 2), (short) (pnlTopY + 30), (short) inputW,
				(short) pnlHeight
		};
	}

	static void sendCreateCountry(long idKind, final String idDesc) {
		DataReader.begin("reqCreateCountry");
		// A non-null description takes precedence. The id is sent only when the description is
		// null.
		if (idDesc != null) {
			DataReader.writeByte("reqCreateCountry", (byte) 1);
			DataReader.writeString("reqCreateCountry", idDesc);
		} else {
			DataReader.writeByte("reqCreateCountry", (byte) 0);
			DataReader.writeLong("reqCreateCountry", idKind);
		}
		byte[] payload = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		PacketQueue.add((short) 5186, payload);
	}

  /**
   * All state is static, so only one country panel is active at a time.
   */
  static final byte STATE_INIT = 0;
  static final byte STATE_LIST = 2;
  static final byte STATE_DETAIL = 4;
  static final byte STATE_EDIT = 5;
  static final byte STATE_WALKER = 6;
  static byte infoState;
  static byte infoPage;
  static String donateText;
  static byte donateFocus;
  static final byte STATE_LAST = 8;
  public static boolean walkerRequested;
  static byte recruitMode;
  static int dutyIndex;
  static byte walkerFocus;
  static byte rankPage;
  static int boxHeight;
  public static byte flowState;
  static int listIndex;
  static int armySrcY;
  static String illuText;
  static short[][] memberRanges;
  public static String[][] memberNames;
  static String[][] buttonLabels;
  static String[] walkerNames;
  static byte[] walkerGenders;
  static byte[] walkerLevels;
  static String[] buttonNames;
  static String[][] dutyTexts;
  static byte actionType;
  static String countryCapital;
  static String countryLeader;
  static String countryAlias;
  static String countryEmblem;
  static String countryMotto;
  static int countryGold;
  static int countryFood;
  static int countryTroops;
  static int countryShips;
  static int countryPopulation;
  static long countryAreaId;
  static int countryPrestige;
  static byte menuLock;
  
  static
  {
    // Screen and button sizes are read once at class load; only initDonateMenu recomputes
    // contentWidth later.
    screenWidth = ScreenInfo.getWidth();
    screenHeight = ScreenInfo.getHeight();
    contentWidth = TipDialog.layoutWidth - 10;
    buttonHeight = TipDialog.getFrameHeight(8);
    
    buttonWidth = cellWidth * 2 + 40;
    wideButtonWidth = cellWidth * 2 + 60;
    buttonColors = new short[][] { { 2189, 2183 }, { 2190, 2184 }, { 2191, 2185 }, { 2192, 2186 }, { 2193, 2187 } };
    menuLock = 0;
  }
  
  public static void sendMilitaryRequest(long paramLong, String paramString, int paramInt)
  {
    // The bytes are taken before the named buffer is released; the write order is the message
    // layout, with the int before the string.
    DataReader.begin("reqCountryMilitary");
    DataReader.writeLong("reqCountryMilitary", paramLong);
    DataReader.writeInt("reqCountryMilitary", paramInt);
    DataReader.writeString("reqCountryMilitary", paramString);
    byte[] arrayOfByte = DataReader.toBytes("reqCountryMilitary");
    DataReader.release("reqCountryMilitary");
    PacketQueue.add((short)5166, arrayOfByte);
  }
  
  static void sendAssignResourceRequest(long paramLong, String paramString, int paramInt, long paramLong2)
  {
    DataReader.begin("reqCountryAssignResource");
    // the target is sent by id when no name is given, else by name
    if (paramString == null)
    {
      DataReader.writeByte("reqCountryAssignResource", (byte)0);
      DataReader.writeLong("reqCountryAssignResource", paramLong);
    }
    else
    {
      DataReader.writeByte("reqCountryAssignResource", (byte)1);
      DataReader.writeString("reqCountryAssignResource", paramString);
    }
    // paramInt is narrowed to one byte, so values outside -128..127 wrap; 300, for example, is
    // sent as 44.
    DataReader.writeByte("reqCountryAssignResource", (byte)paramInt);
    DataReader.writeLong("reqCountryAssignResource", paramLong2);
    byte[] arrayOfByte = DataReader.toBytes("reqCountryAssignResource");
    DataReader.release("reqCountryAssignResource");
    PacketQueue.add((short)5150, arrayOfByte);
  }
  
  static void sendCreateCountryRequest(long paramLong, String paramString1, String paramString2, String paramString3)
  {
    DataReader.begin("reqCreateCountry");
    DataReader.writeLong("reqCreateCountry", paramLong);
    DataReader.writeString("reqCreateCountry", paramString1);
    DataReader.writeString("reqCreateCountry", paramString2);
    DataReader.writeString("reqCreateCountry", paramString3);
    byte[] arrayOfByte = DataReader.toBytes("reqCreateCountry");
    DataReader.release("reqCreateCountry");
    PacketQueue.add((short)5184, arrayOfByte);
  }
  
  public static void setDonateTitle(String paramString)
  {
    donateText = paramString;
  }
  
  public static void loadCountryInfo(String paramString, int paramInt)
  {
    // These reads must stay in this order and with these widths, because each one consumes the
    // next field of the message; troops and ships arrive as shorts.
    countryCapital = DataReader.readString(paramString);
    countryLeader = DataReader.readString(paramString);
    countryAlias = DataReader.readString(paramString);
    countryEmblem = DataReader.readString(paramString);
    countryMotto = DataReader.readString(paramString);
    countryGold = DataReader.readInt(paramString);
    countryFood = DataReader.readInt(paramString);
    countryTroops = DataReader.readShort(paramString);
    countryShips = DataReader.readShort(paramString);
    countryPopulation = DataReader.readInt(paramString);
    countryAreaId = DataReader.readLong(paramString);
    countryPrestige = DataReader.readInt(paramString);
    
    long l = DataReader.readLong(paramString);
    // The fields above are overwritten even when paramInt is nonzero, so a failed load still
    // replaces the stored country data.
    if (paramInt == 0)
    {
      // Only action types 1 to 3 clear the busy flag here; 0, 5 and 6 leave it as it is, and 4 or
      // any other value does nothing.
      if (actionType == 0) {
        LoginController.openCountryDetail();
      } else if (actionType == 1) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        flowState = 4;
        LoginController.openCountryDetail();
      } else if (actionType == 2) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        RankScreen.screenState = 4;
      } else if (actionType == 3) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        CityMenu.cityMode = 17;
      } else if (actionType == 5) {
        // This branch ignores the id just read and takes the id from the selected "allyadd" row
        // instead.
        setCountryId(allyAddIds[1][ListWidget.getSelected("allyadd")]);allyNextMode = 6;
        LoginController.openCountryDetail();
      } else if (actionType == 6) {
        setCountryId(l);allyNextMode = 7;
        LoginController.openCountryDetail();
      }
    }
    else {
      TipDialog.showConfirm(TextRes.get(590, "di_\u63d0\u793a\u56fd\u5bb6\u52a0\u8f7d", null));
    }
  }
  
  public static void drawIllustration(String paramString, short paramShort)
  {
    if (paramString != null) {
      UiState.drawCaption(paramString);
    } else {
      UiState.drawCaptionCode(paramShort);
    }
    MenuManager.drawList("illu", illuFlag == 1, false);
    
    int i = TipDialog.layoutX + 5;
    int j = TipDialog.layoutCenterY + 5;
    short[] arrayOfShort = GaugeRegistry.getValues("illu");
    // Index 5 of the scroll state is the offset, so the text is drawn shifted up by that amount
    // and clipped to the box.
    int k = arrayOfShort[5];
    TipDialog.drawPanel9(5, i, j, illuWidth, illuHeight);
    GaugeRegistry.draw("illu", illuWidth + i - 5, j + 3, illuHeight - 6);
    GraphicsFacade.setColor(6280918);
    GraphicsFacade.drawWrappedTextEndY(illuText, i + 5, j + 5 - k, i + 5, j + 5, illuWidth - 15, illuHeight - 10);
  }
  
  public static void initDonateMenu(String paramString, short[] paramArrayOfShort, String[] paramArrayOfString)
  {
    donateText = paramString;
    contentWidth = TipDialog.layoutWidth - 10;
    
    // The last entry of paramArrayOfShort is the close button, so n entries give n-1 rows; with 4
    // entries and a font height of 16 the box is 3*16 + 4*5 = 68.
    boxHeight = (paramArrayOfShort.length - 1) * TipDialog.getFrameHeight(12) + paramArrayOfShort.length * 5;
    // The text area takes whatever content height is left above the row box and the bottom button
    // row.
    armySrcY = (TipDialog.layoutBottom - 20 - buttonHeight - boxHeight);
    

    MenuManager.removeList("donate", true);
    
    // Widgets left over from an earlier call are removed first, so a shorter list does not keep
    // stale rows.
    for (int i = 0; i < paramArrayOfShort.length; i++) {
      TextItemStore.removeItem("donate" + i);
    }
    

    for (int i = 0; i < paramArrayOfShort.length - 1; i++) {
      TextItemStore.addIconItem("donate" + i, 12, paramArrayOfShort[i], paramArrayOfShort[i], paramArrayOfString[i], contentWidth / 2);
    }
    

    // the last button closes the menu
    TextItemStore.addIconItem("donate" + (paramArrayOfShort.length - 1), 8, 2547, 2547, "", buttonWidth);
    

    // Positions are set only while the group is empty, so a group that is already placed keeps its
    // layout.
    if (MenuManager.addList("donate") == 0)
    {
      int i = TipDialog.layoutCenterY + 15;
      int j = i + armySrcY;
      for (int k = 0; k < paramArrayOfShort.length - 1; k++)
      {
        MenuManager.addPositionedLine("donate", "donate" + k, (screenWidth - contentWidth / 2) / 2, j + k * (5 + TipDialog.getFrameHeight(12)));
      }
      

      MenuManager.addPositionedLine("donate", "donate" + (paramArrayOfShort.length - 1), TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
    }
    



    GaugeRegistry.remove("donate");
    GaugeRegistry.register("donate", new short[] { (short)(TipDialog.layoutX + 10), (short)(TipDialog.layoutCenterY + 10), (short)contentWidth, (short)(armySrcY - 10) });
    


    // The text is measured at contentWidth - 20, the same width drawDonateMenu wraps it to, so the
    // scroll range matches what is drawn.
    int i = TipDialog.measureWrappedHeight(donateText, contentWidth - 20);
    GaugeRegistry.setRange("donate", contentWidth, i);
    
    donateFocus = 1;
  }
  
  public static void drawDonateMenu(short paramShort)
  {
    UiState.drawCaptionCode(paramShort);
    
    int i = TipDialog.layoutX + 5;
    int j = TipDialog.layoutCenterY + 5;
    TipDialog.drawPanel9(5, i, j, contentWidth, armySrcY);
    int k = GaugeRegistry.getValues("donate")[5];
    GaugeRegistry.draw("donate", contentWidth + i - 10, j + 3, armySrcY - 6);
    
    GraphicsFacade.setColor(3328089);
    GraphicsFacade.drawWrappedTextEndY(donateText, i + 5, j + 5 - k, i + 5, j + 5, contentWidth - 20, armySrcY - 10);
    
    // The row box sits 5 pixels below the text area.
    TipDialog.drawPanel9(5, i, armySrcY + 5 + j, contentWidth, boxHeight);
    

    MenuManager.drawList("donate", donateFocus == 1, true);
  }
  
  public static void drawDutyMenu()
  {
    UiState.drawCaptionCode((short)2823);
    
    MenuManager.drawList("dutymana", dutyRankMode == 1, false);
    
    int i = (int)ListWidget.getBounds("dutymana")[0];
    int j = (int)ListWidget.getBounds("dutymana")[1];
    int k = (int)ListWidget.getBounds("dutymana")[2];
    int m = (int)ListWidget.getBounds("dutymana")[3];
    ListWidget.drawScrollBar("dutymana", i + k, j, m);
    
    // Requires at least one row, because the row height divides the list's total height by the row
    // count; drawWalkerList checks for an empty list before doing the same division.
    int n = ListWidget.getBounds("dutymana")[5] / ListWidget.getCount("dutymana") - 3;
    int i1 = ListWidget.getBounds("dutymana")[4];
    
    // The clip is saved and restored around the rows so that drawing after the list is not
    // clipped.
    int[] arrayOfInt = GraphicsFacade.getClipBounds();
    GraphicsFacade.setClip(i, j - 3, k, m);
    String str3; String str4; for (int i2 = 0; i2 < ListWidget.getCount("dutymana"); i2++)
    {
      int i3 = ListWidget.getItemY("dutymana", i2);
      // only rows inside the visible area are drawn
      if ((i3 + n - i1 > 0) && (i3 - i1 <= m))
      {
        // A row is highlighted only when it is selected and focus is in the list.
        int i4 = (ListWidget.getSelected("dutymana") != i2) || (dutyRankMode != 0) ? 0 : 1;
        



        TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
        


        String str1 = dutyTexts[dutyIndex][i2];
        String str2 = buttonLabels[dutyIndex][i2];
        // An empty or missing row title falls back to the group's button name.
        if ((str1 == null) || (((str1 != null ? 1 : 0) & (str1.equals("") ? 1 : 0)) != 0)) {
          str1 = buttonNames[dutyIndex];
        }
        
        TipDialog.drawTextLine(str1 + "\uff1a", i + 5, j + i3 - i1, 0, 16383799);
        if (str2 != null) {
          TipDialog.drawTextLine(str2, i + 10 + GraphicsFacade.stringWidth(str1 + "\uff1a"), j + i3 - i1, 0, UiState.palette[2]);
        } else {
          str3 = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
          str4 = str1 + "\uff1a";
          TipDialog.drawTextLine(str3, i + 10 + GraphicsFacade.stringWidth(str4), j + i3 - i1, 0, UiState.palette[2]);
        }
        if (i4 != 0) {
          TipDialog.drawPanel9(3, i - 2, i3 + j - 3 - i1, k + 4, n + 6);
        }
      }
    }
    GraphicsFacade.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
  }
  
  public static void initWalkerMenu()
  {
    // The order of these names is the button index that updateWalkerMenu switches on: 0 add, 1
    // recover all, 2 help, 3 previous page, 4 page label, 5 next page, 6 return.
    String[] arrayOfString = { "add", "recover", "walkerillu", "up", "page", "down", "return" };
    

    TextItemStore.clear();
    

    MenuManager.removeList("walker", true);
    

    TextItemStore.addIconItem(arrayOfString[0], 8, 3272, 3272, "\u6dfb\u52a0\u6e38\u6c11", wideButtonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 8, 3269, 3269, "\u5168\u90e8\u6062\u590d", wideButtonWidth);
    TextItemStore.addIconItem(arrayOfString[2], 8, 2708, 2708, "", wideButtonWidth);
    

    TextItemStore.addIconItem(arrayOfString[3], 8, 2612, 2612, "", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[4], 8, -1, -1, "0/0", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[5], 8, 2617, 2617, "", buttonWidth);
    
    TextItemStore.addIconItem(arrayOfString[6], 8, 2547, 2547, "", buttonWidth);
    

    if (MenuManager.addList("walker") == 0)
    {
      int i = TipDialog.layoutX + 5;
      int j = TipDialog.layoutCenterY + TipDialog.layoutBottom - 10 - buttonHeight * 2;
      int j2 = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
      // The gaps spread the buttons across the panel; with a panel width of 240 and a button width
      // of 50, the four narrow buttons get (230 - 200) / 3 = 10 pixels between them.
      int n = (TipDialog.layoutWidth - 10 - wideButtonWidth * 3) / 2;
      int i3 = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("walker", arrayOfString[0], i, j);
      MenuManager.addPositionedLine("walker", arrayOfString[1], i + wideButtonWidth + n, j);
      MenuManager.addPositionedLine("walker", arrayOfString[2], i + 2 * (wideButtonWidth + n), j);
      
      MenuManager.addPositionedLine("walker", arrayOfString[3], i, j2);
      MenuManager.addPositionedLine("walker", arrayOfString[4], i + buttonWidth + i3, j2);
      MenuManager.addPositionedLine("walker", arrayOfString[5], i + 2 * (buttonWidth + i3), j2);
      MenuManager.addPositionedLine("walker", arrayOfString[6], i + 3 * (buttonWidth + i3), j2);
    }
    

    ListWidget.remove("walker");
    // panelBounds must already be set, as initMemberRankMenu does; the list leaves room for two
    // button rows below it.
    ListWidget.create("walker", new short[] { panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - buttonHeight * 2 - 10) });
    walkerFocus = 0;
  }
  
  /**
   * Returns 0 only when the return button is activated, and -1 on every other frame.
   */
  public static int updateWalkerMenu()
  {
    boolean bool = false;
    int k = TipDialog.checkTimer();
    if (k == 0)
    {
      int i = ListWidget.update("walker", walkerFocus == 0 ? 3 : 2);
      
      // With an empty list and recruitMode 0, focus is forced onto the buttons because there is no
      // row to select.
      if ((ListWidget.getCount("walker") == 0) && (recruitMode == 0))
      {
        walkerFocus = 1;
        bool = false;
      }
      else if ((i == ListWidget.getCount("walker")) && (walkerFocus == 0))
      {
        // moved past the last row: focus goes to the buttons
        walkerFocus = 1;
        
        ViewBridge.resetInput();
        bool = false;
      }
      else if (i <= -100)
      {
        walkerFocus = 0;
        bool = false;
      }
      else if (i >= 10000)
      {
        walkerFocus = 0;
        bool = true;
      }
      // The state is polled again because the list update above may have changed it.
      k = TipDialog.checkTimer();
      if (k == 0)
      {
        if ((MenuManager.getCursor("walker") == 0) && ((ViewBridge.isKeyPressed(1)) || (ViewBridge.isKeyRepeated(1))))
        {
          walkerFocus = 0;
          ViewBridge.resetInput();
        }
        // This key jumps focus to the last button, the return button.
        if (ViewBridge.isKeyPressed(262144))
        {
          walkerFocus = 1;
          
          TipDialog.markTimer();
          MenuManager.setCursor("walker", MenuManager.findFreeLine("walker") - 1);
          ViewBridge.resetInput();
        }
        String str = MenuManager.pollLine("walker", walkerFocus == 1 ? 3 : 2);
        if (str.endsWith("2"))
        {
          // a tapped button has the focus, as the city list's pressed button does
          walkerFocus = 1;
          bool = true;
        }
        else if (str.endsWith("1"))
        {



          walkerFocus = 1;
        }
      }
    }
    // A state of 2 triggers the current action in the same way as an activated button.
    if ((k == 2) || (bool))
    {
      if (walkerFocus == 0)
      {
        pageMode = 4;
        dispatchPageMode();
        dataStep = 6;
      }
      else if (walkerFocus == 1)
      {
        byte b = MenuManager.getCursor("walker");
        if (b == 0)
        {
          pageMode = 2;
          dispatchPageMode();
          dataStep = 6;
        }
        else if (b == 1)
        {
          sendVagrantSet(1, -1L, null, pageInfo[0], -1, -1, -1, -1);
          TipDialog.showWaiting(TextRes.get(428, "di_\u8054\u7f51\u5168\u90e8\u6062\u590d", null));
        }
        else if (b == 2)
        {
          pageMode = 0;
          dispatchPageMode();
          dataStep = 6;
        }
        else if (b == 3)
        {
          // pageInfo[1] is the current page, counted from 1, and pageInfo[0] is the page count, so
          // paging stops at both ends.
          if (pageInfo[1] > 1)
          {
            ListWidget.clearRows("walker");
            // Set before the request, so an emptied list shows the loading text instead of the
            // empty text until the new page arrives.
            walkerRequested = true;
            requestVagrantList(pageInfo[1] - 1);
          }
        }
        else if (b == 5)
        {
          if (pageInfo[1] < pageInfo[0])
          {
            ListWidget.clearRows("walker");
            walkerRequested = true;
            requestVagrantList(pageInfo[1] + 1);
          }
        }else if(b==6){
          return 0;
        }
        
      }
    }
    return -1;
  }
  
  public static void drawWalkerList()
  {
    if (pageInfo != null) {
      // The label reads current/total, for example "2/5".
      TextItemStore.setIcon("page", pageInfo[1] + "/" + pageInfo[0]);
    }
    MenuManager.drawList("walker", walkerFocus == 1, false);
    
    int i = (int)ListWidget.getBounds("walker")[0];
    int j = (int)ListWidget.getBounds("walker")[1];
    int k = (int)ListWidget.getBounds("walker")[2];
    int m = (int)ListWidget.getBounds("walker")[3];
    // An empty list draws only a placeholder box and message, and never divides by the row count.
    if (ListWidget.getCount("walker") <= 0)
    {
      TipDialog.drawPanel9(5, i, j, k, m);
      String str1 = walkerRequested ? TextRes.get(429, "di_\u6e38\u6c11\u5217\u8868", null) : TextRes.get(430, "di_\u6ca1\u6709\u6e38\u6c11", null);
      TipDialog.drawShadowText(str1, i + 5, j + 10, 8321219, 0, 0);
    }
    else
    {
      ListWidget.drawScrollBar("walker", i + k, j, m);
      int n = ListWidget.getBounds("walker")[5] / ListWidget.getCount("walker") - 3;
      int i1 = ListWidget.getBounds("walker")[4];
      
      int[] arrayOfInt = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(i, j - 3, k, m);
      // walkerNames, walkerGenders and walkerLevels are indexed by row, so each must hold at least
      // as many entries as the list.
      for (int i2 = 0; i2 < ListWidget.getCount("walker"); i2++)
      {
        int i3 = ListWidget.getItemY("walker", i2);
        // Only rows that overlap the visible height are drawn; the clip cuts off any partial row.
        if ((i3 + n - i1 > 0) && (i3 - i1 <= m))
        {
          int i4 = (ListWidget.getSelected("walker") != i2) || (walkerFocus != 0) ? 0 : 1;
          



          TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
          String str2 = walkerGenders[i2] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
          String str3 = TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", walkerLevels[i2] + "" } });
          TipDialog.drawTextLine(walkerNames[i2] + " (" + str2 + " " + str3 + ")", i + 5, j + 3 + i3 - i1, 0, 3381657);
          
          if (i4 != 0) {
            TipDialog.drawPanel9(3, i - 2, i3 + j - 3 - i1, k + 4, n + 6);
          }
        }
      }
      GraphicsFacade.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
      TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
    }
  }
  
  public static void dispatchPageMode()
  {
    if (pageMode == 0)
    {
      showIllustration(TextRes.get(431, "di_\u8bf4\u660e\u6e38\u6c11", null));
    }
    else if (pageMode == 2)
    {
      initMemberRankMenu();
    }
    else if (pageMode == 4)
    {
      initWalkerRecoverMenu();
    }
    else if (pageMode == 5) {}
  }
  
  public static int updateMemberMenu()
  {
    int i = -1;
    if (pageMode == 0)
    {
      i = updateIllu();
    }
    else if (pageMode == 2)
    {
      int j = handleMemberRank();
      if (j == 1)
      {
        String str = memberNames2[armyIndex2][ListWidget.getSelected("memberrank")];
        TipDialog.showPrompt(TextRes.get(432, "re_\u63d0\u793a\u6dfb\u52a0\u6e38\u6c11", new String[][] { { "\u541b\u4e3b\u540d", str } }), 0);
        pageMode = 3;
      }
      else if (j == 0)
      {
        UiState.bufferDirty = true;
        return 0;
      }
    }
    else if (pageMode == 3)
    {
      // A result of 0 sends the add request and closes the menu; a result of 1 returns to the rank
      // list.
      int j = TipDialog.pollTimeout();
      if (j == 1)
      {
        pageMode = 2;








      }
      else if (j == 0)
      {
        // Adds one walker and sends the first entry of each memberRanges row.
        sendVagrantSet(2, -1L, memberNames2[armyIndex2][
          ListWidget.getSelected("memberrank")], 1, memberRanges[0][0], memberRanges[1][0], 
          
          memberRanges[2][0], memberRanges[3][0]);
        
        TipDialog.showWaiting(TextRes.get(2173, "di_\u6dfb\u52a0\u6e38\u6c11", null));
        return 0;
      }
    }
    else if (pageMode == 4)
    {
      int j = handleRecoverResult();
      return j;
    }
    else if (pageMode == 5) {}
    return i;
  }
  
  public static void drawPageByMode()
  {
    if (pageMode == 0) {
      drawIllustration(null, (short)2659);
    } else if (pageMode == 2) {
      drawMemberList();
    } else if (pageMode == 3) {
      TipDialog.drawTipBox();
    } else if (pageMode == 4) {
      drawWalkerRecoverMenu();
    } else if (pageMode == 5) {
      return;
    }
  }
  
  public static void initWalkerRecoverMenu()
  {
    String[] arrayOfString = { "walkerrecover_rec", "walkerrecover_return" };
    

    MenuManager.removeList("walkerrecover", true);
    

    TextItemStore.addIconItem(arrayOfString[0], 7, 3318, 3318, "\u6062\u590d", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth);
    
    // The button area is two font heights plus 30 tall, centred on screen; with a font height of
    // 16 that is 62.
    int i = TipDialog.getFrameHeight(7) * 2 + 30;
    // Buttons are added only when setArea reports 0.
    if (MenuManager.addMenu("walkerrecover", (screenWidth - buttonWidth) / 2, (
      screenHeight - i) / 2, buttonWidth, i) == 0)
    {
      MenuManager.addLine("walkerrecover", arrayOfString[0]);
      MenuManager.addLine("walkerrecover", arrayOfString[1]);
    }
  }
  
  public static int handleRecoverResult()
  {
    if (MenuManager.pollLine("walkerrecover", 3).endsWith("2"))
    {
      byte b = MenuManager.getCursor("walkerrecover");
      // The group is reset before acting, so the next time it opens it starts afresh.
      MenuManager.removeList("walkerrecover", true);
      if (b == 0)
      {
        sendVagrantSet(0, -1L, walkerNames[ListWidget.getSelected("walker")], pageInfo[0], -1, -1, -1, -1);
        TipDialog.showWaiting(TextRes.get(433, "di_\u8054\u7f51\u6062\u590d\u56fd\u6c11", null));
        return 0;
      }
      else if (b == 1)
      {
        return 0;
      }
    }
    return -1;
  }
  
  public static void drawWalkerRecoverMenu()
  {
    // The frame extends 5 pixels beyond the button group on every side.
    TipDialog.drawPanel9(4, MenuManager.getBounds("walkerrecover")[0] - 5, MenuManager.getBounds("walkerrecover")[1] - 5, MenuManager.getBounds("walkerrecover")[2] + 10, MenuManager.getBounds("walkerrecover")[3] + 10);
    
    MenuManager.drawList("walkerrecover", true, true);
  }
  
  static void resetMenuLock()
  {
    menuLock = 0;
  }
  
  public static void initMemberRankMenu()
  {
    String[] arrayOfString = { "up", "page", "down", "return" };
    int i = ResHub.getImageHeight(1876, 0);
    // The list area starts below the header image, whose height is measured at run time.
    panelBounds = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + i + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - i - 10) };
    

    short[][] arrayOfShort = {
      { 2349, 2348 }, { 2369, 2368 }, { 2345, 2344 }, { 2387, 2386 } };
    

    WidgetManager.remove("memberrank");
    WidgetManager.create("memberrank", new short[] { (short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)TipDialog.layoutWidth, (short)TipDialog.layoutBottom });
    for (int j = 0; j < arrayOfShort.length; j++)
    {
      WidgetManager.addTab("memberrank", arrayOfShort[j], "");
    }
    
    // Opens on the second tab, index 1.
    WidgetManager.select("memberrank", 1);
    MenuManager.removeList("memberrank", false);
    
    for (int j = 0; j < arrayOfString.length; j++) {
      TextItemStore.removeItem(arrayOfString[j]);
    }
    TextItemStore.addIconItem(arrayOfString[0], 8, 2612, 2612, "", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 8, -1, -1, "0/0", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[2], 8, 2617, 2617, "", buttonWidth);
    
    TextItemStore.addIconItem(arrayOfString[3], 8, 2547, 2547, "", buttonWidth);
    

    if (MenuManager.addList("memberrank") == 0)
    {
      int j = TipDialog.layoutX + 5;
      int k = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
      int m = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("memberrank", arrayOfString[0], j, k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[1], j + buttonWidth + m, k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[2], j + 2 * (buttonWidth + m), k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[3], j + 3 * (m + buttonWidth), k);
    }
    

    ListWidget.remove("memberrank");
    ListWidget.create("memberrank", new short[] { panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5 - buttonHeight) });
    
    // -1 means no rank is chosen yet; rankPage counts from 1.
    armyIndex2 = -1;
    rankPage = 1;
    
    resetMenuLock();
    ViewBridge.removeView("compage");
    // a click left pending by the screen that opens the list (a back key marks the timer) is not the list's
    TipDialog.resetTimer();
  }

    /**
     * Static state and handlers for the country pages. chooseStatus selects the active sub-page: 0
     * member rank list, 1 role info, 3 and 5 help text, 13 king dialog, 19 detail page. Every field is
     * shared, so only one such panel can be open at a time.
     */
    static short[] salaryButton;
    static int infoFocusMode;
    static byte manageIndex2;
    static final byte MAX_ROWS = 10;
    static final byte RANK_TAB = 4;
    static final byte ACTION_NET_JOIN = 6;
    static final byte ACTION_CANCEL = 12;
    public static short[] panelRect2;
    public static byte chooseToggle;
    public static boolean manageInit;
    public static boolean closing;
    public static boolean countryLoaded;
    static final byte TIP_POPUP2 = 6;
    static short[] creditHelpButton;
    static short[] contribHelpButton;
    static short[] detailButton;
    static boolean inArmy;
    static int closeFocus;
    static int messageType;
    static String messageText;
    public static byte chooseStatus;
    public static byte manageIndex;
    static byte allySubState;
    static short[] rankButton;
    static byte infoFocus;
    static byte armyPendingIndex;
    static byte scrollPos;
    static short[] countryTabBounds;
    static short[] armyBounds;
    static short[] countryTabTwo;
    static short[] countryTabFour;
    static short[] countryTabThree;
    static int itemHeight;
    static boolean armyPopPending;
    static boolean allyPopPending;
    static short[] subPageData;
    static short[] iconIds;
    static long[] memberLongs1;
    static long[] memberLongs2;
    static long[] memberLongs3;
    static byte memberState2;
    static short[] panelRect;
    static short[] contentRect;
    static boolean loaded = false;
    /**
     * These texts are read once, when the class is initialized, so a later text reload does not
     * reach them.
     */
    public static String infoTextUse = TextRes.get(448, "di_说明战功作用", null);
    public static String infoTextGain = TextRes.get(450, "di_说明战功获取", null);
    static String contribEffectText = TextRes.get(451, "di_说明贡献作用", null);
    static String contribGainText = TextRes.get(452, "di_说明贡献获取", null);
    static String contribLossText = TextRes.get(453, "di_说明贡献衰减", null);
    static String currentLeaderName = " ";

    /**
     * 处理成员排名列表的输入与翻页。
     * 返回 0 表示返回上级，1 表示选中了列表条目，-1 表示继续。
     */
    public static int handleMemberRank() {
        // Return codes are 0 to go back to the caller, 1 when a list row is chosen, and -1 to keep
        // going. allySubState 0 means the list has focus; 1 means the page button bar has focus.
        int result = 1; // 选中列表条目时的返回值
        int mode = TipDialog.checkTimer();
        WidgetManager.update("memberrank", 3);
        int tab = WidgetManager.getSelected("memberrank");
        boolean isTop = false;
        
        if (mode == STATE_IDLE) {
            if (armyIndex2 == tab) {
                // The result is compared against item count and the sentinels -100 and 10000.
                // Reaching the item count while the list has focus moves focus to the bar. 10000
                // or more returns focus to the list and also counts as a confirm, through isTop.
                int pos = ListWidget.update("memberrank", (allySubState == 0 ? 3 : 2));
                if (ListWidget.getCount("memberrank") == 0 && allySubState == 0) {
                    allySubState = 1;
                } else if (pos == ListWidget.getCount("memberrank") && allySubState == 0) {
                    allySubState = 1;
                } else if (pos <= -100) {
                    allySubState = 0;
                } else if (pos >= 10000) {
                    allySubState = 0;
                    isTop = true;
                }
                
                mode = TipDialog.checkTimer();
                if (mode == STATE_IDLE) {
                    if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("memberrank") == 0) {
                        allySubState = 0;
                        ViewBridge.resetInput();
                    }
                    // Key code 262144 moves focus to the last button in the bar and arms the
                    // timer. The action itself runs later, when the timer state reaches 2.
                    if (ViewBridge.isKeyDown(262144)) {
                        allySubState = 1;
                        TipDialog.markTimer();
                        MenuManager.setCursor("memberrank", MenuManager.findFreeLine("memberrank") - 1);
                        ViewBridge.resetInput();
                    }
                    String pick = MenuManager.pollLine("memberrank", allySubState == 1 ? 3 : 2);
                    // A poll result ending in "2" focuses the bar and confirms in the same frame.
                    // A result ending in "1" only moves focus.
                    if (pick.endsWith("2")) {
                        allySubState = 1;
                        ViewBridge.resetInput();
                        isTop = true;
                    } else if (pick.endsWith("1")) {
                        allySubState = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else if (armyIndex2 != tab) {
                // On a tab change, a page is requested only if no request for that tab is in
                // flight. The in-flight marker is the tab's bit, 2^tab, in the flag set. It asks
                // for the cached current page, or page 1 when nothing is cached yet.
                armyIndex2 = (byte) tab;
                memberState2 = 1;
                if ((memberRanges == null || memberRanges[tab] == null || memberNames2 != null) && !hasFlag((byte) RandomUtil.power(2, tab))) {
                    ListWidget.clearRows("memberrank");
                    setFlag((byte) RandomUtil.power(2, tab));
                    sendRolesRequest(tab, (memberRanges != null && memberRanges[tab] != null && memberRanges[tab][1] > 0 ? memberRanges[tab][1] : 1));
                }
            }
        }
        
        // 处理页码输入框的结果
        String pageInput = ViewBridge.getViewText("compage");
        // memberRanges[t][0] is the page count and [1] is the current page. Typed input is ignored
        // when it is not numeric, equals the current page, or arrives while a request is pending.
        // A number outside 1..page count leaves the input view open.
        if (!pageInput.equals("") && ScreenInfo.isNumeric(pageInput) && memberRanges != null && memberRanges[armyIndex2] != null && !pageInput.equals("" + memberRanges[armyIndex2][1]) && !hasFlag((byte) RandomUtil.power(2, tab))) {
            int page = ScreenInfo.parseInt(pageInput);
            if (page >= 1 && page <= memberRanges[armyIndex2][0]) {
                sendRolesRequest(armyIndex2, page);
                setFlag((byte) RandomUtil.power(2, tab));
                memberState2 = 1;
                ViewBridge.removeView("compage");
            }
        }
        
        // Mode 2 is the timer finishing after markTimer. With list focus it reports the selected
        // row through result 1.
        if (mode == 2 || isTop) {
            if (allySubState == 0) {
                return result;
            }
            if (allySubState == 1) {
                byte op;
                op = MenuManager.getCursor("memberrank");
                // Bar buttons 0 to 3 are previous page, jump to page, next page and back. Previous
                // and next check the page bounds, so they never request page 0 or a page past the
                // count.
                if (op == 0) {
                    // 上一页
                    if (memberRanges != null && memberRanges[armyIndex2][1] > 1 && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
                        memberState2 = 1;
                        sendRolesRequest(armyIndex2, memberRanges[armyIndex2][1] - 1);
                        setFlag((byte) RandomUtil.power(2, tab));
                        ViewBridge.removeView("compage");
                    }
                } else if (op == 1) {
                    // 跳页
                    ViewBridge.showView("compage", TextRes.get (115,"di_标题输入页码", null), "" + memberRanges[armyIndex2][1], 0, 1, 5, 1, false);
                } else if (op == 2) {
                    // 下一页
                    if (memberRanges != null && memberRanges[armyIndex2][1] < memberRanges[armyIndex2][0] && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
                        memberState2 = 1;
                        sendRolesRequest(armyIndex2, memberRanges[armyIndex2][1] + 1);
                        setFlag((byte) RandomUtil.power(2, tab));
                        ViewBridge.removeView("compage");
                    }
                } else if (op == 3) {
                    // 返回上级
                    memberNames2 = null;
                    memberRanges = null;
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制成员排名列表
     */
    public static void drawMemberList() {
        // Draws the header and list. Rows are only drawn when items exist and no request is
        // pending; otherwise a single message panel is shown.
        TipDialog.drawPanel9 (6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2683, false);
        WidgetManager.draw("memberrank");
        if (memberRanges != null && armyIndex2 != -1) { 
            TextItemStore.setIcon("page", memberRanges[armyIndex2][1] + "/" + memberRanges[armyIndex2][0]);
        }
        MenuManager.drawList("memberrank", allySubState == 1, false);
        short left = ListWidget.getBounds("memberrank")[0];
        short top = ListWidget.getBounds("memberrank")[1];
        short width = ListWidget.getBounds("memberrank")[2];
        short height = ListWidget.getBounds("memberrank")[3];
        if (ListWidget.getCount("memberrank") > 0 && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
            ListWidget.drawScrollBar("memberrank", left + width, top, height);
            // Each row's height is the content height divided evenly, minus 3. For example, 300
            // pixels over 10 items gives 27.
            int rowHeight = ListWidget.getBounds("memberrank")[5] / ListWidget.getCount("memberrank") - 3;
            short scrollOffset = ListWidget.getBounds("memberrank")[4];
            // The list is drawn under a clip matching the list rect. The caller's clip is restored
            // afterward, so anything drawn next is not cut off.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left, top - 3, width, height);
            for (int i = 0; i < ListWidget.getCount("memberrank"); i++) {
                int itemY = ListWidget.getItemY("memberrank", i);
                // Only rows that overlap the visible window, after applying the scroll offset, are
                // drawn.
                if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= height) {
                    // The selection frame is shown only while the list, not the button bar, has
                    // focus.
                    int selected = (ListWidget.getSelected("memberrank") == i && allySubState == 0) ? 1 : 0;
                    TipDialog.drawPanel9(5, left, top + itemY - scrollOffset, width - 5, rowHeight);
                    String itemName = memberNames2[armyIndex2][i];
                    // Tab 0 rows show a slot name followed by the member name, with the "none"
                    // text when the name is empty. Tabs 1 to 3 show the name plus the value from
                    // memberLongs1, 2 or 3 respectively.
                    if (armyIndex2 == 0) {
                        TipDialog.drawTextLine(GameData.lookupSlotName(iconIds[i]), left + 5, top + 3 + itemY - scrollOffset, 0, 15204202);
                        TipDialog.drawTextLine(itemName.equals("") ? TextRes.get (2043,"di_标题无", null) : (" "+itemName), left + 5 + GraphicsFacade.stringWidth(GameData.lookupSlotName(iconIds[i])), top + 3 + itemY - scrollOffset, 0, 6280918);
                    } else {
                        TipDialog.drawTextLine(itemName, left + 5, top + itemY - scrollOffset, 0, 6280918);
                        if (armyIndex2 == 1) {
                            TipDialog.drawTextLine("(" + memberLongs1[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        } else if (armyIndex2 == 2) {
                            TipDialog.drawTextLine("(" + memberLongs2[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        } else if (armyIndex2 == 3) {
                            TipDialog.drawTextLine("(" + memberLongs3[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        }
                    }
                    if (selected != 0) {
                        TipDialog.drawPanel9 (3, left - 2, itemY + top - 3 - scrollOffset, width - 5 + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            // 列表为空或正在请求数据
            TipDialog.drawPanel9 (5, left, top, width, height);
            TipDialog.drawShadowText(
                hasFlag((byte) RandomUtil.power(2, armyIndex2)) ? 
                    TextRes.get(53, "di_联网数据请求", null) : 
                    TextRes.get(5, "di_列表为空", null),
                left + 5, top + 10, 
                8321219, 0, 0);
        }
    }

    /**
     * 计算国家信息页各按钮的位置。
     */
    public static void initCountryInfo() {
        // Buttons are right-aligned 5 pixels inside contentRect and stacked by lineStep. Credit
        // help is on row 0, contribution help on row 1, rank on row 2 and detail on row 4. The
        // salary button sits 3 pixels below panelRect and is 10 pixels wider. Focus starts on
        // salary.
        int rowH = TipDialog.getFrameHeight(8);
        int colWidth = cellWidth * 2 + 40;
        int lineStep = TipDialog.getFrameHeight(8) + 5;
        rankButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5 + lineStep * 2),
            (short)colWidth, (short)rowH};
        salaryButton = new short[]{panelRect[0], (short)(panelRect[1] + panelRect[3] + 3),
            (short)(colWidth + 10), (short)rowH};
        creditHelpButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5),
            (short)colWidth, (short)rowH};
        contribHelpButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5 + lineStep),
            (short)colWidth, (short)rowH};
        detailButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - buttonWidth), (short)(lineStep * 4 + (contentRect[1] + 5)),
            (short)buttonWidth, (short)rowH};
        infoFocus = 1;
        infoFocusMode = 1;
    }

    /**
     * 国家信息页的输入处理：点击或方向键切换按钮焦点，确认键执行当前按钮。
     */
    public static int handleCountryInfo() {
        // Focus ids are 0 rank, 1 salary, 2 credit help, 3 contribution help and 4 detail. A tap
        // only moves focus; key code 65536 runs the focused action.
        int result = 2;
        if (ViewBridge.pressKey(1, rankButton[0], rankButton[1], rankButton[2], rankButton[3])) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, salaryButton[0], salaryButton[1], salaryButton[2], salaryButton[3])) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, creditHelpButton[0], creditHelpButton[1], creditHelpButton[2], creditHelpButton[3])) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, contribHelpButton[0], contribHelpButton[1], contribHelpButton[2], contribHelpButton[3])) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, detailButton[0], detailButton[1], detailButton[2], detailButton[3])) {
            allyState = 1;
            infoFocusMode = 1;
            infoFocus = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (infoFocusMode == 1) {
            // Key code 2 walks 2→3→0→4→1. Pressing it on 1 returns 2, leaving the page below. Key
            // code 1 walks back, and pressing it on 2 returns 0, leaving the page above. The order
            // matches the buttons' vertical layout.
            if (ViewBridge.isKeyDown(2)) {
                ViewBridge.resetInput();
                if (infoFocus == 1) {
                    return result;
                }
                if (infoFocus == 0) {
                    infoFocus = 4;
                } else if (infoFocus == 2) {
                    infoFocus = 3;
                } else if (infoFocus == 3) {
                    infoFocus = 0;
                } else if (infoFocus == 4) {
                    infoFocus = 1;
                }
            } else if (ViewBridge.isKeyDown(1)) {
                ViewBridge.resetInput();
                if (infoFocus == 0) {
                    infoFocus = 3;
                } else if (infoFocus == 3) {
                    infoFocus = 2;
                } else {
                    if (infoFocus == 2) {
                        return 0;
                    }
                    if (infoFocus == 1) {
                        infoFocus = 4;
                    } else if (infoFocus == 4) {
                        infoFocus = 0;
                    }
                }
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
                performCountryAction();
            }
        }
        return -1;
    }

    /**
     * 执行国家信息页当前焦点按钮对应的操作。
     */
    public static void performCountryAction() {
        if (infoFocus == 0) {
            // chooseStatus must be 0 before openMainPage, which only builds the rank menu when it
            // is idle.
            dirty = 2;
            chooseStatus = 0;
            openMainPage();
            setMemberRankTab(0);
        } else if (infoFocus == 1) {
            String duty = GameData.lookupSlotName(Role.getCountryDuty());
            // The salary button is refused to the two listed non-official duties. For a king it
            // opens the king menu: mode 1 while an abdication countdown is running, mode 0
            // otherwise. Any other duty sends the salary request directly.
            if (!duty.equals(TextRes.get(434, "di_游民", null))
                    && !duty.equals(TextRes.get(435, "di_国民", null))) {
                if (duty.equals(TextRes.get(330, "di_国王", null))) {
                    UiState.dragging = true;
                    dirty = 2;
                    chooseStatus = 13;
                    if (GameData.getCooldownJ() > 0L) {
                        showAbdicationResult(1);
                    } else {
                        showAbdicationResult(0);
                    }
                } else {
                    requestSubsidy(1);
                    TipDialog.showWaiting(TextRes.get(437, "di_领取俸禄", null));
                }
            } else {
                TipDialog.showTip(TextRes.get(436, "di_提示官员领取", null));
            }
        } else if (infoFocus == 2) {
            dirty = 2;
            chooseStatus = 3;
            initMessageBox(1);
            openInfoPanel(TextRes.get(438, "di_战功作用", null) + "\n" + infoTextUse
                    + TextRes.get(439, "di_战功获取", null) + infoTextGain
                    + TextRes.get(440, "di_战功衰减", null) + battleTipKey);
        } else if (infoFocus == 3) {
            dirty = 2;
            chooseStatus = 5;
            initMessageBox(2);
            openInfoPanel(TextRes.get(441, "di_贡献作用", null) + "\n" + contribEffectText
                    + TextRes.get(442, "di_贡献获取", null) + contribGainText
                    + TextRes.get(443, "di_贡献衰减", null) + contribLossText);
        } else if (infoFocus == 4) {
            UiState.dragging = true;
            // When slot 5 of the page data is not cached yet, this only requests it. The user has
            // to press again once it has arrived.
            if (UiState.pendingMessages != null && UiState.pendingMessages[5] != null) {
                dirty = 2;
                chooseStatus = 19;
                UiState.showPrompt(UiState.pendingMessages[5], (short) 2822, null, 0);
            } else {
                TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                UiState.sendUseItem((byte) 5);
            }
        }
    }

    /**
     * 绘制国家信息页：战功、贡献、官职、轮选时间及各按钮。
     */
    public static void drawCountryInfo() {
        TipDialog.drawPanel9(5, contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        TipDialog.drawCenteredIcon(rankButton[0], rankButton[1], 8, rankButton[2], 2545, infoFocus == 0 && infoFocusMode == 1);
        int textX = contentRect[0] + 5;
        int textY = contentRect[1] + 5;
        int lineStep = TipDialog.getFrameHeight(8) + 5;
        TipDialog.drawShadowText(TextRes.get(1896, "di_标题战功", null) + ": " + Role.getFigCredit(), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.get(444, "di_贡献", null) + Role.getOffer(), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.get(224, "di_官职", null) + GameData.lookupSlotName(Role.getCountryDuty()), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.get(445, "di_轮选时间", null), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TipDialog.formatDuration(GameData.getCooldownI()), textX, textY, 6280918, 0, 0);
        if (GameData.getCooldownJ() > 0L) {
            textY += lineStep;
            TipDialog.drawShadowText(TextRes.get(446, "di_国王让位", null) + GameData.getServerName(), textX, textY, 8321219, 0, 0);
            // The abdication remaining time is divided by 1000 before formatting, unlike the
            // election time, so 90000 is shown as 90. This pair of lines takes two rows below the
            // election time.
            TipDialog.drawShadowText(TextRes.get(447, "di_还剩余", null) + TipDialog.formatDuration(GameData.getCooldownJ() / 1000L),
                    textX, textY + lineStep, 6280918, 0, 0);
        }
        // The king's button icon changes depending on whether an abdication countdown is running.
        if (GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(330, "di_国王", null))) {
            if (GameData.getCooldownJ() > 0L) {
                TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 3268, infoFocus == 1 && infoFocusMode == 1);
            } else {
                TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 2862, infoFocus == 1 && infoFocusMode == 1);
            }
        } else {
            TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 2828, infoFocus == 1 && infoFocusMode == 1);
        }
        TipDialog.drawCenteredIcon(creditHelpButton[0], creditHelpButton[1], 8, creditHelpButton[2], 2659, infoFocus == 2 && infoFocusMode == 1);
        TipDialog.drawCenteredIcon(contribHelpButton[0], contribHelpButton[1], 8, contribHelpButton[2], 2659, infoFocus == 3 && infoFocusMode == 1);
        TipDialog.drawCenteredIcon(detailButton[0], detailButton[1], 8, detailButton[2], 2659, infoFocus == 4 && infoFocusMode == 1);
    }

    /**
     * 说明文字框的输入处理；关闭时返回 0，否则返回 -1。
     */
    // 1 is the merit help and 2 the contribution help; drawMessageBox picks its caption by it.
    static void initMessageBox(int type) {
        messageType = type;
    }

    static int handleMessageBox() {
        // Key code 65536 closes the box at once. A close tap or key code 262144 sets closeFocus to
        // 0 and arms the timer, and the box closes when the timer state reaches 2.
        int consumed = 1;
        int result = 0;
        int mode = TipDialog.checkTimer();
        if (mode == 0) {
            if (ViewBridge.pressKey(1, infoButtonRect[0], infoButtonRect[1], infoButtonRect[2], infoButtonRect[3]) || ViewBridge.isKeyDown(262144)) {
                closeFocus = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
            } else {
                consumed = 0;
            }
            GaugeRegistry.handleInput(infoPanelName, 3);
        } else {
            consumed = 0;
        }
        // && binds tighter than ||. The result is -1 while nothing closed the box, or whenever
        // closeFocus is nonzero; otherwise it is 0.
        return consumed == 0 && mode != 2 || closeFocus != 0 ? -1 : result;
    }

    /**
     * 绘制说明文字框及其滚动条和关闭按钮。
     */
    static void drawMessageBox() {
        int rowH = TipDialog.getFrameHeight(8);
        if (messageType == 1) {
            UiState.drawCaptionCode((short) 2748);
        } else if (messageType == 2) {
            UiState.drawCaptionCode((short) 3297);
        }
        int boxX = TipDialog.layoutX + 5;
        int boxY = TipDialog.layoutY + 10 + TipDialog.getFrameHeight(9);
        // The box fills from below the title to one button row plus 22 pixels above the layout
        // bottom.
        int boxH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH - 20 - boxY;
        short scrollOffset = GaugeRegistry.getValues(infoPanelName)[5];
        TipDialog.drawPanel9(5, boxX, boxY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, boxH);
        if (messageType == 1) {
            TipDialog.drawOutlinedAreaText(messageText, boxX + 5, boxY + 5 - scrollOffset, boxX + 5, boxY + 5,
                    ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, boxH - 15, 8321219, 0);
        } else if (messageType == 2) {
            TipDialog.drawOutlinedAreaText(messageText, boxX + 5, boxY + 5 - scrollOffset, boxX + 5, boxY + 5,
                    ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, boxH - 15, 8321219, 0);
        }
        GaugeRegistry.draw(infoPanelName, ScreenInfo.getWidth() + boxX - 10 - TipDialog.layoutX * 2 - 8, boxY + 2, boxH - 4);
        TipDialog.drawCenteredIcon(infoButtonRect[0], infoButtonRect[1], 8, infoButtonRect[2], 2547, closeFocus == 0);
    }

    public static void openMainPage()
    {
        UiState.dragging = true;
        if (chooseStatus == STATE_IDLE) {
            initMemberRankMenu();
        }
    }

    /**
     * 页面主更新方法 — 处理输入，返回退出码，-1 表示继续。
     *
     * @return 退出码
     */
    public static int updatePage() {
        // Returns -1 to continue. Sub-pages that return a nonzero code pass it on. Closing a help
        // box or detail page only clears dirty and leaves chooseStatus unchanged.
        int result = 0;
        if (chooseStatus == STATE_IDLE) {
            int menuResult = handleMemberRank();
            if (menuResult == 0) {
                return result;
            }
            if (menuResult == 1) {
                // Choosing your own name opens the local role manager instead of requesting role
                // info. On tab 0, rows with an empty name cannot be chosen.
                if (Role.getName().equals(memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else if (armyIndex2 != 0 || !memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")].equals("")) {
                    chooseStatus = 1;
                    AllianceScreen.requestRoleInfo(-1L, memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")]);
                    AllianceScreen.resetPage(0);
                    TipDialog.showWaiting(TextRes.get (1902, "di_提示查看君主信息", null));
                }
            }
        } else if (chooseStatus == 1) {
            // A pending flag of -1 returns to the list.
            if (AllianceScreen.getPendingState() == -1) {
                AllianceScreen.clearPendingFlag();
                chooseStatus = 0;
                return -1;
            }
            if (AllianceScreen.processKingAction() == 0) {
                chooseStatus = 0;
                return -1;
            }
        } else if (chooseStatus == 3) {
            result = handleMessageBox();
            if (result != 0) {
                return result;
            }
            dirty = 0;
        } else if (chooseStatus == 5) {
            result = handleMessageBox();
            if (result != 0) {
                return result;
            }
            dirty = 0;
        } else if (chooseStatus == 13) {
            if (handleNetworkDialog() == 0) {
                dirty = 0;
            }
        } else if (chooseStatus == 19) {
            result = UiState.pollConfirmInput();
            if (result != 0) {
                return result;
            }
            // a click left pending by the page's back key (pollConfirmInput marks the timer) is not the card's
            TipDialog.resetTimer();
            dirty = 0;
        }
        return -1;
    }

    /**
     * 页面绘制分发 — 根据当前 chooseStatus 分发到子页面绘制。
     */
    public static void drawPage()
    {
        if (chooseStatus == 0) {
            drawMemberList();
        } else if (chooseStatus == 1) {
            AllianceScreen.renderKingState();
        } else if (chooseStatus == 3) {
            drawMessageBox();
        } else if (chooseStatus == 5) {
            drawMessageBox();
        } else if (chooseStatus == 13) {
            drawNetworkDialog();
        } else if (chooseStatus == 19) {
            UiState.drawPrompt();
        }
    }

    /**
     * 国王让位流程的输入处理：确认、选择让位对象、取消让位。
     */
    static int handleNetworkDialog()
    {
        // kingActionState steps: 7 asks for confirmation, 9 picks a member, 11 confirms the chosen
        // target, and 15 and 17 send the invite request. A return of 0 ends the dialog, and the
        // caller then clears dirty.
        if(kingActionState == 7)
        {
            int pressed = TipDialog.pollTimeout();
            if(pressed == 0)
            {
                UiState.dragging = true;
                dirty = 2;
                kingActionState = 9;
                initMemberRankMenu();
            }else if(pressed == 1)
            {
                return 0;
            }
        }else if(kingActionState == 9){
            int menuResult = handleMemberRank();
            if(menuResult == 0)
            {
                return 0;
            }
            if (menuResult == 1) {
                // Empty name slots cannot be chosen as the abdication target.
                if(memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")].equals(""))
                {
                    return  -1;
                }
                UiState.dragging = true;
                kingActionState = 11;
                TipDialog.showPrompt(TextRes.get(456, "re_提示让位对象",new String[][]{{"君主名",memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")]}}), 0);
            }
        }else if (kingActionState == 11){
            int pressed = TipDialog.pollTimeout();
            if(pressed == 0)
            {
                // The target name is stored before the request is sent.
                currentLeaderName = memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")];
                sendAbdicateRequest(memberNames2[armyIndex2][ListWidget.getSelected ("memberrank")]);
                TipDialog.showWaiting(TextRes.get(458,"di_联网让位中", null));
                return 0;
            }else if (pressed == 1){
                // Declining the confirmation goes back to the list without resending anything.
                kingActionState = 9;
            }
        }else if (kingActionState == 15){
            int choice = RoleManager.pollInfoSelection();
            if (choice == 0) {
                return 0;
            }else if (choice == 1){
                TipDialog.showWaiting(TextRes.get(459,"di_联网取消中", null));
                sendInviteRequest();
                return 0;
            }
        }else if (kingActionState == 17)
        {
            int pressed = TipDialog.pollTimeout();
            if (pressed == 0) 
            {
                TipDialog.showWaiting(TextRes.get(459,"di_联网取消中", null));
                sendInviteRequest();
                return 0;
                
            }else if(pressed == 1)
            {
                return 0;
            }
        }
        return -1;
        
    }

    static void drawNetworkDialog()
    {
        if(kingActionState == 7)
        {
            TipDialog.drawTipBox();
        }else if(kingActionState == 9){
            drawMemberList();
        }else if(kingActionState == 17){
            TipDialog.drawTipBox();
        }else if(kingActionState == 11)
        {
            TipDialog.drawTipBox();
        }else if (kingActionState == 15){
            RoleManager.drawPopup();
        }
    }

    public static void initLayout()
    {
        // Two text lines plus 2 pixels of padding each. A 12-pixel font gives 28.
        itemHeight = (short)((lineHeight3 + 2) * 2);
        if (itemHeight < itemHeight) {
            itemHeight = 50;
        }
        ListWidget.clearAll();
        ListWidget.create("trends", new short[]{contentRect[0], (short)(contentRect[1] + TipDialog.getFrameHeight(12)), contentRect[2], (short)(contentRect[3] - TipDialog.getFrameHeight(12))});

        int colWidth = cellWidth * 2 + 40;
        int arrowH = TipDialog.getFrameHeight(12);
        // Spare width is split into gaps between the three bottom tabs, which span four column
        // widths. For example, a width of 230 with colWidth 50 gives a gap of 10.
        int gap = (contentRect[2] - colWidth * 4) / 3;

        countryTabBounds = new short[]{(short)(contentRect[0] + 5), contentRect[1],
            (short)colWidth, (short)arrowH};
        armyBounds = new short[]{(short)(contentRect[0] + 5 + colWidth + 5), contentRect[1],
            (short)colWidth, (short)arrowH};

        short bottom = (short)(contentRect[1] + contentRect[3] + 3);
        countryTabTwo = new short[]{panelRect[0], bottom,
            (short)colWidth, (short)arrowH};
        countryTabThree = new short[]{(short)(panelRect[0] + gap + colWidth), bottom,
            (short)colWidth, (short)arrowH};
        countryTabFour = new short[]{(short)((gap + colWidth) * 2 + panelRect[0]), bottom,
            (short)colWidth, (short)arrowH};

        // Clears scroll position and pending pop-ups, and closes any page input view left from an
        // earlier visit.
        scrollPos = 0;
        armyPendingIndex = -1;
        armyPopPending = false;
        allyPopPending = false;
        ViewBridge.removeView("CountryTrepage");
    }
    static byte viewStep;
    static final byte STEP_SET = 2;
    static final byte STEP_CONFIRM = 3;
    static byte armyPhase;
    static byte armyMode2;
    public static byte requisitionMode;
    public static byte requisitionTab;
    public static byte requisitionIndex;
    static final byte ACTION_NONE = 0;
    static final byte ACTION_VIEW = 2;
    static final byte ACTION_LIST = 22;
    static final byte ACTION_EDIT = 4;
    static byte[] listKinds;
    static byte[] listFlags;
    static int listCursor;
    static byte detailTab;
    static short[] listX;
    static String declaration2;
    static final byte LAYOUT_TEXT = 9;
    static final byte LAYOUT_BTN = 19;
    public static boolean tabDirty;
    public static byte tabIndex;
    public static byte nationTab;
    public static boolean actionBusy;
    static final byte ACTION_NET_LEAVE = 7;
    static short[][] memberTable;
    static byte[][] genders;
    static byte[][] levels;
    static String[] listNames;
    static int joinCount;
    static short[][] resourceCounts;
    static short[] headerInfo;
    static String[] memberNamesA;
    static byte[] memberLevelsA;
    static short[] memberBoundsB;
    static String[] memberNamesB;
    static byte[] memberLevelsB;
    static short[][] tabItems;
    static String[][] tabLabels;
    static short[][] tabValues;
    static short[][] armyTypes;
    static short[][] armyCounts3;
    static String nameA;
    static String nameB;
    static long cityId;
    static String capitalName2;
    static short capitalX;
    static short capitalY;
    static long allyEndTime;
    static String nameD;
    static int countA;
    static final int MAX_SLOTS = 4;
    /**
     * This scales with screen height. For example, 320 gives 5 and 480 gives 7.
     */
    static int cellHeight = CountryPanel.screenHeight * 5 / 320;
    static final short[][] tabButtonImages = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    static byte STATE_ALL = 0;
    static byte STATE_SINGLE = 1;
    /**
     * Member page input. memberState 0 means focus is on the member list and 1 means it is on the
     * button row. The list reports a return value equal to its row count when the cursor moves
     * past the last row, a value of -100 or less to hand focus back, and 10000 or more when a row
     * is activated.
     */
    public static int handleManageInput(){
        int key = TipDialog.checkTimer();
        boolean needUpdate = false;
        if (key == 0) {
            int back = ListWidget.update("member", memberState == 0 ? 3 : 2);
            if (ListWidget.getCount("member") == 0 && memberState == 0) {
                memberState = 1;
            } else if (back == ListWidget.getCount("member") && memberState == 0) {
                memberState = 1;
                ViewBridge.resetInput();
            } else if (back <= -100) {
                memberState = 0;
            } else if (back >= 10000) {
                memberState = 0;
                needUpdate = true;
            }
            // The action is polled again because the list's own input handling may have queued
            // one. Button handling only runs when nothing is pending.
            key = TipDialog.checkTimer();
            if (key == 0) {
                if (MenuManager.getCursor("member") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
                    memberState = 0;
                    ViewBridge.resetInput();
                }
                // Key 262144 jumps focus to the last button on the row.
                if (ViewBridge.isKeyPressed(262144)) {
                    memberState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("member", (int) (MenuManager.findFreeLine("member")) - 1);
                    ViewBridge.resetInput();
                }
                // A result ending in "2" means the button was activated, and one ending in "1"
                // means it only took focus.
                String pressed = MenuManager.pollLine("member", memberState == 1 ? 3 : 2);
                if (pressed.endsWith("2")) {
                    // a tapped button has the focus, as the city list's pressed button does
                    memberState = 1;
                    ViewBridge.resetInput();
                    needUpdate = true;
                } else if (pressed.endsWith("1")) {
                    memberState = 1;
                }
            }
        }
        // A typed page is only acted on when it is numeric, differs from the current page, and
        // lies within 1..total. memberRanges[0] holds {total pages, current page}.
        String input = ViewBridge.getViewText("compage");
        if (!input.equals("")) {
            if (ScreenInfo.isNumeric(input)) {
                if (memberRanges != null && memberRanges[0] != null && !input.equals("" + memberRanges[0][1])) {
                    final int newPage = ScreenInfo.parseInt(input);
                    if (newPage >= 1 && newPage <= memberRanges[0][0]) {
                        TipDialog.showWaiting(TextRes.get(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", null));
                        sendRolesRequest(4, newPage);
                        memberFetchStep = 0;
                        ViewBridge.removeView("compage");
                    }
                }
            }
        }
        // Activation is handled here only when focus is on the buttons. Buttons 0..4 are back,
        // previous page, page entry, next page and close.
        if (key == 2 || needUpdate) {
            if (memberState != 0 && memberState == 1) {
                byte btn = MenuManager.getCursor("member");
                if (btn == 0) {
                    dataStep = 0;
                    initManageLayout();
                    UiState.bufferDirty = true;
                } else if (btn == 1) {
                    if (memberRanges[0][1] > 1) {
                        TipDialog.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", null));
                        sendRolesRequest(4, memberRanges[0][1] - 1);
                        memberFetchStep = 0;
                    }
                } else if (btn == 2) {
                    ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), memberRanges[0][1] + "", 0, 1, 5, 1, false);
                } else if (btn == 3) {
                    if (memberRanges[0][1] < memberRanges[0][0]) {
                        TipDialog.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", null));
                        sendRolesRequest(4, memberRanges[0][1] + 1);
                        memberFetchStep = 0;
                    }
                } else if (btn == 4) {
                    // Returning 0 tells the caller to close the page, after the widgets and button
                    // layouts are cleared.
                    TextItemStore.clear();
                    MenuManager.clear();
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * Fields are read in the exact order the message lays them out, so reordering any read shifts
     * every later field. A negative nationId stops reading and leaves the previous values in
     * place.
     */
    public static void loadPageInfo(String argStr) {
        nationId = DataReader.readLong(argStr);
        if (nationId >= 0) {
            nameA = DataReader.readString(argStr);
            nameB = DataReader.readString(argStr);
            cityId = DataReader.readLong(argStr);
            capitalName2 = DataReader.readString(argStr);
            capitalX = DataReader.readShort(argStr);
            capitalY = DataReader.readShort(argStr);
            // The message carries the time remaining, and adding the current clock turns it into
            // an absolute end time.
            allyEndTime = GameFlow.serverClock() + DataReader.readLong(argStr);
            nameD = DataReader.readString(argStr);
            countA = DataReader.readShort(argStr);
            joinCount = DataReader.readShort(argStr);
            // There are four resource entries, each stored as a pair of shorts.
            resourceCounts = new short[4][];
            for (int i = 0; i < resourceCounts.length; i++) {
                resourceCounts[i] = new short[]{
                        DataReader.readShort(argStr),
                        DataReader.readShort(argStr)
                };
            }
            declaration2 = DataReader.readString(argStr);
        }
    }
    public static void drawManageList() {
        UiState.drawCaptionCode((short)0x0a7b);
        if(memberRanges != null) {
            TextItemStore.setIcon("page", memberRanges[0][1] + "/" + memberRanges[0][0]);
        }
        MenuManager.drawList("member", memberState == 1, false);
        short x = ListWidget.getBounds("member")[0];
        short y = ListWidget.getBounds("member")[1];
        short w = ListWidget.getBounds("member")[2];
        short h = ListWidget.getBounds("member")[3];
        if(ListWidget.getCount("member") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(loaded ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
                    x + 5, y + 10, 8321219, 0x000000, 0);
        } else {
            ListWidget.drawScrollBar("member", x + w, y, h);
            // Rows share the content height equally, less a 3-pixel gap. For example, a content
            // height of 300 with 10 rows gives 300 / 10 - 3 = 27.
            int itemHeight = ListWidget.getBounds("member")[5] / ListWidget.getCount("member") - 3;
            short contentPos = ListWidget.getBounds("member")[4];
            // The caller's clip is saved here and restored after the loop, so rows scrolled out of
            // view cannot paint over the buttons.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for(int i = 0; i < ListWidget.getCount("member"); i ++) {
                int yStart = ListWidget.getItemY("member", i);
                // A row is drawn only if any part of it overlaps the visible window once the
                // scroll offset is subtracted.
                if(yStart + itemHeight - contentPos > 0 && yStart - contentPos <= h) {
                    // The highlight frame appears only while the list has focus.
                    boolean isSelected = (ListWidget.getSelected("member") == i) && (memberState == 0);
                    TipDialog.drawPanel9(5, x, y + yStart - contentPos, w, itemHeight);
                    // Only the first row of the gender, name and level tables is read. The icon
                    // ids are indexed by row directly.
                    String sex = genders[0][i] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
                    TipDialog.drawTextLine(GameData.lookupSlotName((int)iconIds[i]), x + 5, y + 3 + yStart - contentPos,
                            0, 6280918);
                    TipDialog.drawTextLine(memberNames2[0][i].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", null)
                                    : " " + memberNames2[0][i] + "(" + sex + " " + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                    new String[][]{{"等级", "" + levels[0][i]}}) + ")",
                            x + 5 + GraphicsFacade.stringWidth(GameData.lookupSlotName((int)iconIds[i])), y + 3 + yStart - contentPos, 0,
                            8321219);
                    if(isSelected) {
                        TipDialog.drawPanel9(3, x - 2, yStart + y - 3 - contentPos, w + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledBox(x, y + h, 10, w, "", false);
        }
    }
    /**
     * The notice list is parsed only when the leading byte is not 1. The busy flag is cleared
     * either way so another action can be sent.
     */
    public static void applyManageData(String manageData) {
        if(DataReader.readByte(manageData) != 1) {
            loadNoticeList(manageData);
        }
        actionBusy = false;
        if(nationTab == 0) {
            showPrepareMemPopup(0);
        }
    }
    /**
     * Clearing the three load flags makes each tab send its first data request again the next time
     * it is opened.
     */
    public static void initManageLayout() {
        int topY = ResHub.getImageHeight(1876, 0);
        // The content area starts below the header image and is inset 5 pixels from the panel
        // edges.
        panelBounds = new short[]{
                (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutY + topY + 5),
                (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutHeight - topY - 10)
        };
        short[][] buttonImages = {
                {2179, 2175},
                {2180, 2176},
                {2181, 2177},
        };
        WidgetManager.remove("manage");
        WidgetManager.create("manage", new short[]{
                (short) TipDialog.layoutX,
                (short) TipDialog.layoutY,
                (short) TipDialog.layoutWidth,
                (short) TipDialog.layoutHeight
        });
        for (int i = 0; i < buttonImages.length; i++) {
            WidgetManager.addTab("manage", buttonImages[i], "");
        }
        manageIndex = -1;
        manageInit = false;
        closing = false;
        countryLoaded = false;
    }
    public static void loadNoticeList(final String argStr) {
        headerInfo = new short[]{
                DataReader.readShort(argStr),
                DataReader.readShort(argStr)
        };
        // The count is a signed byte, and it sizes both parallel arrays, which are filled pairwise
        // in message order.
        byte count = DataReader.readByte(argStr);
        memberNamesA = new String[count];
        memberLevelsA = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNamesA[i] = DataReader.readString(argStr);
            memberLevelsA[i] = DataReader.readByte(argStr);
        }
    }
    /**
     * When the selected tab changes, only the first visit to each tab sends a request, guarded by
     * its flag. On frames without a change, input goes to the tab that was already showing.
     */
    public static int updateManageState() {
        int result = -1;
        byte before = manageIndex;
        WidgetManager.update("manage", 3);
        manageIndex = (byte) WidgetManager.getSelected("manage");
        if (before != manageIndex) {
            if (manageIndex == 0 && !manageInit) {
                // Reloads the current recruit page if one is known and otherwise requests page 1.
                sendCountryJoinRequest((listX != null && listX[0] > 1) ? listX[0] : 1);
                manageInit = true;
                initRecruitLayout();
            } else if (manageIndex == 1 && !closing) {
                // pointNames is nulled first so that the check below can tell whether the duty
                // panel already had data. If it did not, the list is cleared and a request is
                // sent.
                pointNames = null;
                showDutyPanel();
                if (pointNames == null) {
                    ListWidget.clearRows("point");
                    sendPing();
                    closing = true;
                }
            } else if (manageIndex == 2 && !countryLoaded) {
                // pageInfo[1] is used as the page to request, falling back to 1.
                short page = (pageInfo != null && pageInfo[1] > 1) ? pageInfo[1] : 1;
                countryLoaded = true;
                requestVagrantList(page);
                initWalkerMenu();
            }
        } else {
            // The previous index is tested here, so a frame that switches tabs does not also
            // forward input to the new tab.
            if (before == 0) {
                result = handleRecruitInput();
            } else if (before == 1) {
                result = updateDutyPanel();
            } else if (before == 2) {
                result = updateWalkerMenu();
            }
        }
        return result;
    }
    public static void applyRecruitData(String argStr) {
        if(DataReader.readByte(argStr) != 1) {
            loadRecruitNotices(argStr);
        }
        actionBusy = false;
        if(nationTab == 1) {
            showPrepareMemPopup(1);
        }
    }
    public static void drawManagePanel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 60);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, LAYOUT_TEXT, TipDialog.layoutWidth, 0x0a7d, false);
        WidgetManager.draw("manage");
        if(manageIndex == 0) {
            drawRecruitList();
        } else if(manageIndex == 1) {
            drawPointList();
        } else if(manageIndex == 2) {
            drawWalkerList();
        }
    }
    public static void loadRecruitNotices(String argStr) {
        memberBoundsB = new short[]{
                DataReader.readShort(argStr),
                DataReader.readShort(argStr)
        };
        byte count = DataReader.readByte(argStr);
        memberNamesB = new String[count];
        memberLevelsB = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNamesB[i] = DataReader.readString(argStr);
            memberLevelsB[i] = DataReader.readByte(argStr);
        }
    }
    public static void initRecruitLayout() {
        String[] buttonNames = new String[]{
                "allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"
        };
        TextItemStore.clear();
        MenuManager.removeList("recruit", true);
        TextItemStore.addIconItem(buttonNames[0], 8, 2701, 2701, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[1], 8, 2640, 2640, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[2], 8, 2709, 2709, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[3], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[4], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(buttonNames[5], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[6], 8, 2547, 2547, "", buttonWidth);
        // Positions are assigned only when the layout has none yet, so earlier placements are
        // kept.
        if (MenuManager.addList("recruit") == 0) {
            int x1 = TipDialog.layoutX + 5, y1 = TipDialog.layoutY + TipDialog.layoutHeight - 10 - lineHeight2 * 2,
                    y2 = TipDialog.layoutY + TipDialog.layoutHeight - 5 -lineHeight2, width2 = TipDialog.layoutWidth - 10;
            // The leftover width is spread over the gaps between buttons, with three wide buttons
            // and two gaps on the top row. For example, a width of 300 with wide buttons of 84
            // gives (300 - 252) / 2 = 24.
            int xpad = (width2 - wideButtonWidth * 3) / 2;
            // The bottom row has four buttons and three gaps.
            int xpad2 = (width2 - buttonWidth * 4) / 3;
            MenuManager.addPositionedLine("recruit", buttonNames[0], x1, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[1], x1 + wideButtonWidth + xpad, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[2], x1 + (wideButtonWidth + xpad) * 2, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[3], x1, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[4], x1 + buttonWidth + xpad2, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[5], x1 + (buttonWidth + xpad2) * 2, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[6], x1 + (buttonWidth + xpad2) * 3, y2);
        }
        ListWidget.remove("recruit");
        ListWidget.create("recruit", new short[]{
                panelBounds[0],
                panelBounds[1],
                panelBounds[2],
                (short) (panelBounds[3] - lineHeight2 * 2 - 10)
        });
        recruitMode = 0;
    }
    /**
     * The first byte picks the tab slot, and only three slots exist. The arrays are allocated
     * once, and later messages replace a single slot.
     */
    public static void loadTabItems(String argStr) {
        byte tabDatalen = DataReader.readByte(argStr);
        if (tabItems == null) {
            tabItems = new short[3][];
            tabLabels = new String[3][];
            tabValues = new short[3][];
        }
        tabItems[tabDatalen] = new short[] {
                DataReader.readShort(argStr), DataReader.readShort(argStr)
        };
        int length = DataReader.readByte(argStr);
        tabLabels[tabDatalen] = new String[length];
        tabValues[tabDatalen] = new short[length];
        for (int col = 0; col < length; col++) {
            tabLabels[tabDatalen][col] = DataReader.readString(argStr);
            tabValues[tabDatalen][col] = DataReader.readShort(argStr);
        }
        // The view is refreshed only when the data belongs to the tab currently on screen.
        if (tabDatalen == tabIndex) {
            tabDirty = false;
            refreshToolList();
        }
    }
    /**
     * This uses the same focus scheme as the member page: recruitMode 0 is the list and 1 is the
     * button row.
     */
    public static int handleRecruitInput() {
        int key = TipDialog.checkTimer();
        boolean needUpdate = false;
        if (key == 0) {
            int back = ListWidget.update("recruit", recruitMode == 0 ? 3 : 2);
            if (ListWidget.getCount("recruit") == 0 && recruitMode == 0) {
                recruitMode = 1;
            } else if (back == ListWidget.getCount("recruit") && recruitMode == 0) {
                recruitMode = 1;
                ViewBridge.resetInput();
            } else if (back <= -100) {
                recruitMode = 0;
            } else if (back >= 10000) {
                recruitMode = 0;
                needUpdate = true;
            }
            key = TipDialog.checkTimer();
            if (key == 0) {
                if (MenuManager.getCursor("recruit") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
                    recruitMode = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyPressed(262144)) {
                    recruitMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("recruit", (int) (MenuManager.findFreeLine("recruit")) - 1);
                    ViewBridge.resetInput();
                }
                String pressed = MenuManager.pollLine("recruit", recruitMode == 1 ? 3 : 2);
                if (pressed.endsWith("2")) {
                    // a tapped button has the focus, as the city list's pressed button does
                    recruitMode = 1;
                    needUpdate = true;
                }else if (pressed.endsWith("1")) {
                    recruitMode = 1;
                }
            }
        }
        if (key == 2 || needUpdate){
            // Activating a list row opens the single-entry popup, while the settings button opens
            // the join-mode panel for all entries.
            if (recruitMode == 0) {
                dataStep = 2;
                armyPhase = STATE_SINGLE;
                dispatchRecruitAction();
            } else if (recruitMode == 1) {
                byte btn = MenuManager.getCursor("recruit");
                if (btn == 0) {
                    // Approve-all and delete-all act on the current page, listX[0]. listX holds
                    // {current page, total pages}.
                    sendJoinRequest(0, -1L, null, listX[0]);
                    TipDialog.showWaiting(TextRes.get(411, "di_\u8054\u7f51\u5168\u90e8\u6279\u51c6", null));
                } else if (btn == 1) {
                    sendJoinRequest(1, -1L, null, listX[0]);
                    TipDialog.showWaiting(TextRes.get(412, "di_\u8054\u7f51\u5168\u90e8\u5220\u9664", null));
                } else if (btn == 2) {
                    dataStep = 2;
                    armyPhase = STATE_ALL;
                    dispatchRecruitAction();
                } else if (btn == 3) {
                    // Page requests are sent only inside 1..listX[1]. Button 4 is the page label
                    // and has no action.
                    if(listX[0] > 1) {
                        sendCountryJoinRequest(listX[0] - 1);
                        loaded = true;
                    }
                    TipDialog.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", null));
                } else if(btn == 5) {
                    if(listX[0] < listX[1]) {
                        sendCountryJoinRequest(listX[0] + 1);
                        loaded = true;
                    }
                    TipDialog.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", null));
                }else if(btn == 6) {
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * The leading byte is skipped. A following byte of 0 means an updated list and counts come
     * after the message.
     */
    public static void applyRecruitHeader(String argStr) {
        DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        if(DataReader.readByte(argStr) == 0) {
            loadRecruitNotices(argStr);
            countA = DataReader.readShort(argStr);
            joinCount = DataReader.readShort(argStr);
        }
        TipDialog.showPrompt(msg, 1);
        if(nationTab == 1) {
            showPrepareMemPopup(1);
        }
    }
    public static void drawRecruitList(){
        if(listX != null) {
            TextItemStore.setIcon("page", listX[0] + "/" + listX[1]);
        }
        MenuManager.drawList("recruit", recruitMode == 1, false);
        short x = ListWidget.getBounds("recruit")[0];
        short y = ListWidget.getBounds("recruit")[1];
        short w = ListWidget.getBounds("recruit")[2];
        short h = ListWidget.getBounds("recruit")[3];
        if(ListWidget.getCount("recruit") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(manageInit?TextRes.get(414, "di_\u62db\u6536\u5217\u8868", null) : TextRes.get(415, "di_\u52a0\u5165\u8bf7\u6c42", null),
                    x + 5, y + 10, 8321219, 0x000000, 0);
        } else {
            ListWidget.drawScrollBar("recruit", x + w, y, h);
            int itemHeight = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            short contentPos = ListWidget.getBounds("recruit")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, w, h);
            for(int i = 0; i < ListWidget.getCount("recruit"); i ++) {
                int yStart = ListWidget.getItemY("recruit", i);
                if(yStart + itemHeight - contentPos > 0 && yStart - contentPos <= h) {
                    boolean isSelected = (ListWidget.getSelected("recruit") == i) && (recruitMode == 0);
                    TipDialog.drawPanel9(5, x, y + yStart - contentPos, w, itemHeight);
                    String sex = listKinds[i] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
                    TipDialog.drawTextLine(listNames[i] + " (" + sex  + " "  +
                                    TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"等级", "" + listFlags[i]}}) + ")",
                            x, y + 3 + yStart - contentPos, 0, 3381657);
                    if(isSelected) {
                        TipDialog.drawPanel9(3, x - 2, yStart + y - 3 - contentPos, w + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledBox(x, y + h, 10, w, "", false);
        }
    }
    public static void applyRecruitNotice(String argStr) {
        DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        loadPageInfo(argStr);
        TipDialog.showPrompt(msg, 1);
    }
    public static void dispatchRecruitAction() {
        if (armyPhase == STATE_ALL) {
            initRecruit(selectedIndex);
        } else if (armyPhase == STATE_SINGLE) {
            showRecruitPopup();
        }
    }
    static boolean allyDataEmpty;
    /**
     * The list is parsed before the error code is checked, so the stream stays aligned whatever
     * the result. Code 0 dismisses the waiting box, and any other code shows the message instead.
     */
    public static void applyRecruitState(String argStr) {
        byte err = DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        if (DataReader.readByte(argStr) == 0) {
            loadNoticeList(argStr);
            countA = DataReader.readShort(argStr);
        }
        if (err == 0) {
            TipDialog.setTipOpen(false);
            if(nationTab == 0) {
                showPrepareMemPopup(0);
            }
        } else TipDialog.showPrompt(msg, 1);
    }
    /**
     * readRecruitSetState returns -100 to close, 0..2 for the chosen join mode, and -1 while
     * nothing has been chosen. Each mode is sent with its own index.
     */
    public static int handleRecruitSetInput() {
        int result = -1;
        if (armyPhase == STATE_ALL) {
            int text2 = readRecruitSetState();
            if (text2 == -100) {
                result = 0;
            } else if (text2 >= 0) {
                if (text2 == 0) {
                    TipDialog.showWaiting(TextRes.get(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", null));
                    sendCountryJoinSet(0);
                } else if (text2 == 1) {
                    TipDialog.showWaiting(TextRes.get(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", null));
                    sendCountryJoinSet(1);
                } else if (text2 == 2) {
                    TipDialog.showWaiting(TextRes.get(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", null));
                    sendCountryJoinSet(2);
                }
            }
        } else if (armyPhase == STATE_SINGLE) {
            result = handleRecruitPopup();
        }
        return result;
    }
    public static void loadRowItems(String getTabData) {
        // A byte is widened to a short, and it picks one of three slots allocated on first use.
        short tabIndex = DataReader.readByte(getTabData);
        if(armyTypes == null) {
            armyTypes = new short[3][];
            armyCounts3 = new short[3][];
        }
        int rowCount = DataReader.readByte(getTabData);
        armyTypes[tabIndex] = new short[rowCount];
        armyCounts3[tabIndex] = new short[rowCount];
        for(int c = 0; c < rowCount; ++c) {
            armyTypes[tabIndex][c] = DataReader.readShort(getTabData);
            armyCounts3[tabIndex][c] = DataReader.readShort(getTabData);
        }
        showRequisitionPanel(tabIndex);
    }
    public static void dispatchRecruitSetAction() {
        if (armyPhase == STATE_ALL) {
            drawRecruitSetPanel();
        } else if (armyPhase == STATE_SINGLE) {
            closePopup();
        }
    }
    /**
     * The population fields follow only when the leading byte is 0, and the message is shown in
     * every case.
     */
    public static void applyPopulationData(String data) {
        byte prevTab = DataReader.readByte(data);
        String popData = DataReader.readString(data);
        if(prevTab == 0) {
            GameData.setStatus(DataReader.readByte(data));
            FriendList.load(data);
            Role.setPopulation(DataReader.readLong(data));
            Role.setPopulationMax(DataReader.readLong(data));
            // Per-city counts are read and stored only when the city id is known locally.
            // Otherwise the remaining rows are left unread.
            int idx = CityData.indexOf(DataReader.readLong(data));
            if (idx >= 0) {
                byte rows = DataReader.readByte(data);
                // The arrays are built fresh for each message before being handed to the registry.
                byte[] typesCopy = new byte[rows];
                int[] countsCopy = new int[rows];
                for (int i = 0; i < rows; i++) {
                    typesCopy[i] = DataReader.readByte(data);
                    countsCopy[i] = DataReader.readInt(data);
                }
                CityData.setSoldierTypes(idx, typesCopy);
                CityData.setSoldierCounts(idx, countsCopy);
            }
        }
        TipDialog.showPrompt(popData, 1);
    }
    public static int readRecruitSetState() {
        // Key 262144 moves focus to the last button, the one that closes the panel.
        if(ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("recruitSet", (int)(MenuManager.findFreeLine("recruitSet")) - 1);
            ViewBridge.resetInput();
        }
        String pressed = MenuManager.pollLine("recruitSet", 3);
        if(pressed.endsWith("2")) {
            byte btn = MenuManager.getCursor("recruitSet");
            // the fourth button closes the panel
            if(btn == 3) {
                return -100;
            }
            return btn;
        }
        return -1;
    }
    /**
     * The buffer is serialised before it is closed, because the bytes are needed after the writer
     * is released. 5167 is the message id.
     */
    public static void sendAbdicateRequest(String upLevel) {
        DataReader.begin("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", upLevel);
        byte[] data = DataReader.toBytes("reqCountryAbdicate");
        DataReader.release("reqCountryAbdicate");
        PacketQueue.add((short) 5167, data);
    }
    public static void drawRecruitSetPanel() {
        UiState.drawCaptionCode((short) 2709);
        MenuManager.drawList("recruitSet", true, false);
        int y = TipDialog.layoutY + 5;
        int x = TipDialog.layoutX + 5;
        int lineHeight = ResHub.getImageHeight(2464, 0);
        ResHub.drawRes(2464, x, y, 0);

        y += lineHeight;
        TipDialog.drawPanel9(5, x, y, contentWidth, allyBoxHeight);
        // selectedIndex stays -1 until the current mode is known, and a pending text is shown
        // meanwhile. Values 0..2 index the three mode names.
        if(selectedIndex >= 0) {
            String modes[] = new String[] {
                    TextRes.get(419, "di_\u81ea\u7531\u52a0\u5165", null),
                    TextRes.get(420, "di_\u5ba1\u6279\u52a0\u5165", null),
                    TextRes.get(421, "di_\u62d2\u7edd\u52a0\u5165", null)
            };
            TipDialog.drawShadowText(modes[selectedIndex], x + 5, y + 10, 8321219, 0, 0);
        } else {
            TipDialog.drawShadowText(TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", null), x + 5, y + 10, 8321219, 0, 0);
        }
        ResHub.drawRes(3490, x, y + allyBoxHeight + 5, 0);
    }

    static byte allyTab;
    static byte allyTab2;
    public static boolean requestPending;
    public static byte armyIndex;
    static int allyState;
    static short[] armyRect;
    static int[] infoButtonRect;
    static int infoScroll;
    static byte pointStep;
    static byte armyStep;
    static byte dutyRankMode;
    static int armyRowHeight;
    static byte armyStateB;
    static int countryCount;
    static short[][] countryMembers;
    static byte[] countryLevels;
    static byte[][] countryRoleLevels;
    private static long startTime;

    /**
     * Reads a result byte and a message. Only a zero result carries the server name and id that
     * follow, in that order.
     */
    public static void showTimedDialog(String data) {
        TipDialog.setTipOpen(false);
        byte result = DataReader.readByte(data);
        String message = DataReader.readString(data);
        if (result == 0) {
            String serverName = DataReader.readString(data);
            long serverId = DataReader.readLong(data);
            GameData.setServerName(serverName);
            GameData.setServerId(serverId);
            CountryPanel.dirty = 2;
            CountryPanel.chooseToggle = 15;
            // The stored id is divided by 1000 before formatting, so 90000 is formatted as 90.
            String timeText = TextRes.get(1805, "di_标题剩余时间", (String[][]) null) + TipDialog.formatDuration(GameData.getServerId() / 1000L);
            RoleManager.showPopup(message + "\n" + timeText, (short) 3268, null, null, (short) 3248, true);
        } else {
            TipDialog.showConfirm(message);
        }
    }

    /**
     * Popup height is three rows plus 20, centred on screen. Lines are added only when addMenu
     * returns 0.
     */
    public static void showRecruitPopup() {
        String[] buttons = {"popagree", "popdel", "popreturn"};
        int i = 3 * TipDialog.getFrameHeight(7) + 20;
        MenuManager.removeList("pop", true);
        TextItemStore.addIconItem(buttons[0], 7, 3277, 3277, "批准", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 7, 3278, 3278, "删除", wideButtonWidth);
        TextItemStore.addIconItem(buttons[2], 7, 2938, 2938, "返回", wideButtonWidth);
        if (MenuManager.addMenu("pop", (CountryPanel.screenWidth - wideButtonWidth) / 2, (CountryPanel.screenHeight - i) / 2, wideButtonWidth, i) == 0) {
            MenuManager.addLine("pop", buttons[0]);
            MenuManager.addLine("pop", buttons[1]);
            MenuManager.addLine("pop", buttons[2]);
        }
    }

    /**
     * All three fields are read whatever the result, since the packet carries them in this fixed
     * order.
     */
    public static void showResultMessage(String data) {
        TipDialog.setTipOpen(false);
        int i = DataReader.readInt(data);
        String serverName = DataReader.readString(data);
        long serverId = DataReader.readLong(data);
        GameData.setServerName(serverName);
        GameData.setServerId(serverId);
        if (i == 0) {
            TipDialog.showConfirm(TextRes.get(593, "di_提示取消成功", (String[][]) null));
        } else {
            TipDialog.showConfirm(TextRes.get(677, "di_提示徒弟资源", (String[][]) null));
        }
    }

    /**
     * Returns 0 once any of the three choices is confirmed, otherwise -1. Approve sends type 2 and
     * delete sends type 3, both for the row selected in the recruit list.
     */
    public static int handleRecruitPopup() {
        if (MenuManager.pollLine("pop", 3).endsWith("2")) {
            byte b = MenuManager.getCursor("pop");
            if (b == 0) {
                sendJoinRequest(2, -1L, listNames[ListWidget.getSelected("recruit")], listX[0]);
                TipDialog.showWaiting(TextRes.get(422, "di_联网批准加入", (String[][]) null));
                return 0;
            }
            if (b == 1) {
                sendJoinRequest(3, -1L, listNames[ListWidget.getSelected("recruit")], listX[0]);
                TipDialog.showWaiting(TextRes.get(423, "di_联网单体删除", (String[][]) null));
                return 0;
            }
            if (b == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void closePopup() {
        // The frame extends 10 px left and above the menu, 20 px wider, and 10 px taller.
        TipDialog.drawPanel9(4, MenuManager.getBounds("pop")[0] - 10, MenuManager.getBounds("pop")[1] - 10, MenuManager.getBounds("pop")[2] + 20, MenuManager.getBounds("pop")[3] + 10);
        MenuManager.drawList("pop", true, false);
    }

    /**
     * Clears the whole TextItemStore before adding its two buttons. Adds one row per buttonNames
     * entry, or none when buttonNames is null.
     */
    public static void showDutyPanel() {
        String[] buttons = {"dutymana", "return"};
        TextItemStore.clear();
        MenuManager.removeList("point", true);
        TextItemStore.addIconItem(buttons[0], 8, 2822, 2822, "", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", wideButtonWidth);
        if (MenuManager.addList("point") == 0) {
            int i = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("point", buttons[0], TipDialog.layoutX + 5, i);
            MenuManager.addPositionedLine("point", buttons[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth, i);
        }
        ListWidget.remove("point");
        // The list is shortened by one button row plus 5 so it does not overlap the buttons.
        if (ListWidget.create("point", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - lineHeight2 - 5)}) == 0) {
            if (buttonNames != null) {
                for (int j = 0; j < buttonNames.length; j++) {
                    ListWidget.addRow("point", lineHeight3);
                }
            }
        }
        // Starts with focus on the buttons.
        pointStep = 1;
    }

    /**
     * Focus rule shared with updateManaPanel: pointStep 0 means the list has focus and 1 means the
     * buttons do. handleScroll returning the row count moves focus down to the buttons, -100 or
     * less brings it back to the list, and 10000 or more confirms the selected row. Returns 0 only
     * when the return button is chosen, otherwise -1.
     */
    public static int updateDutyPanel() {
        int i = 3;
        boolean confirmed = false;
        int j = TipDialog.checkTimer();
        if (j == 0) {
            dutyIndex = ListWidget.getSelected("point");
            int k = ListWidget.update("point", pointStep == 0 ? 3 : 2);
            if ((ListWidget.getCount("point") == 0) && (pointStep == 0)) {
                pointStep = 1;
            } else if ((k == ListWidget.getCount("point")) && (pointStep == 0)) {
                pointStep = 1;
                ViewBridge.resetInput();
            } else if (k <= -100) {
                pointStep = 0;
            } else if (k >= 10000) {
                pointStep = 0;
                confirmed = true;
            }
            // The timer state is read again because the scroll handling above may have started the
            // timer. Input is handled only while it is still 0.
            j = TipDialog.checkTimer();
            if (j == 0) {
                if ((MenuManager.getCursor("point") == 0) && ((ViewBridge.isKeyDown(1)) || (ViewBridge.isKeyPressed(1)))) {
                    pointStep = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyDown(262144)) {
                    pointStep = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
                    ViewBridge.resetInput();
                }
                String line = MenuManager.pollLine("point", pointStep != 1 ? 2 : i);
                if (line.endsWith("2")) {
                    confirmed = true;
                } else if (line.endsWith("1")) {
                    pointStep = 1;
                }
            }
        }
        // Confirming in the list opens the member management view (armyStep 2). Confirming the
        // first button opens the explanation (armyStep 0).
        if ((j == 2) || (confirmed)) {
            if (pointStep == 0) {
                dataStep = 4;
                armyStep = 2;
                dispatchDutyHint();
            } else if (pointStep == 1) {
                byte b = MenuManager.getCursor("point");
                if (b == 0) {
                    dataStep = 4;
                    armyStep = 0;
                    dispatchDutyHint();
                } else if (b == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Each row has the list's total height (bounds[5]) shared equally among rows, minus 3. For
     * example, 120 across 4 rows gives 27. bounds[4] is the scroll offset subtracted from each
     * row's y.
     */
    public static void drawPointList() {
        MenuManager.drawList("point", pointStep == 1, false);
        short i = ListWidget.getBounds("point")[0];
        short j = ListWidget.getBounds("point")[1];
        short k = ListWidget.getBounds("point")[2];
        short m = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") <= 0) {
            TipDialog.drawPanel9(5, i, j, k, m);
            TipDialog.drawShadowText(requestPending ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), i + 5, j + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("point", i + k, j, m);
            // dutyTexts, buttonNames and countryLevels must each have at least as many entries as
            // the list has rows.
            int n = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            short i1 = ListWidget.getBounds("point")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(i, j - 3, k, m);
            boolean selected = false;
            for (int i2 = 0; i2 < ListWidget.getCount("point"); i2++) {
                int i3 = ListWidget.getItemY("point", i2);
                // Only rows overlapping the visible band are drawn.
                if ((i3 + n - i1 > 0) && (i3 - i1 <= m)) {
                    // The highlight is shown only while the list itself has focus.
                    selected = (ListWidget.getSelected("point") == i2) && (pointStep == 0);
                    TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
                    int i5 = 0;
                    // Shows the number of non-null entries in this row's dutyTexts against
                    // countryLevels for the row, e.g. " 2 / 5".
                    for (int i6 = 0; i6 < dutyTexts[i2].length; i6++) {
                        if (dutyTexts[i2][i6] != null) {
                            i5++;
                        }
                    }
                    TipDialog.drawTextLine(buttonNames[i2], i + 5, j + i3 - i1, 0, 3328089);
                    TipDialog.drawTextLine(" " + i5 + " / " + countryLevels[i2], i + 5 + GraphicsFacade.stringWidth(buttonNames[i2]), j + i3 - i1, 0, 3381657);
                    if (selected) {
                        TipDialog.drawPanel9(3, i - 2, j + i3 - 3 - i1, k + 4, n + 6);
                    }
                }
            }
            // Restores the clip saved before drawing so later drawing is not cut off.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);

            TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
        }
    }

    public static void dispatchDutyHint() {
        if (armyStep == 0) {
            showIllustration(TextRes.get(424, "di_说明官职", (String[][]) null));
        } else if (armyStep == 2) {
            showManaReturnPanel();
        }
    }

    /**
     * Sub-state machine driven by armyStep: 0 explanation, 2 member management, 3 appoint/remove
     * popup, 4 member picker. Only states 0 and 2 pass a result back, so in states 3 and 4 this
     * always returns -1.
     */
    public static int updateDuty() {
        int i = -1;
        if (armyStep == 0) {
            i = updateIllu();
        } else if (armyStep == 2) {
            i = updateManaPanel();
        } else if (armyStep == 3) {
            int j = handlePointPopup();
            if (j == 0) {
                armyStep = 2;
            } else if (j == 1) {
                armyStep = 2;
                showManaReturnPanel();
            }
        } else if (armyStep == 4) {
            int j = handleMemberRank();
            if (j == 0) {
                armyStep = 2;
            } else if (j == 1) {
                // The member id comes from the point and dutymana selections, and the name comes
                // from the memberrank selection within memberNames2[armyIndex2]. All three lists
                // must still hold valid selections here.
                sendJoinControl(countryMembers[ListWidget.getSelected("point")][ListWidget.getSelected("dutymana")], -1L, memberNames2[armyIndex2][ListWidget.getSelected("memberrank")]);
                TipDialog.showWaiting(TextRes.get(425, "di_联网官职操作", (String[][]) null));
                armyStep = 2;
            }
        }
        return i;
    }

    public static void dispatchDutyDraw() {
        if (armyStep == 0) {
            drawIllustration(null, (short) 2659);
        } else if (armyStep == 2) {
            drawDutyMenu();
        } else if (armyStep == 3) {
            closePointPopup();
        } else if (armyStep == 4) {
            drawMemberList();
        }
    }

    /**
     * The trailing status character is stripped before the prefix match. Returns 0 after a removal
     * or the return choice; the recharge and Point choices switch to the member picker and return
     * -1.
     */
    public static int handlePointPopup() {
        String line = MenuManager.pollLine("pointPop", 3);
        if (line.endsWith("2")) {
            line = line.substring(0, line.length() - 1);
            if (line.startsWith("pointPop_remove")) {
                sendJoinControl(0, -1L, dutyTexts[ListWidget.getSelected("point")][ListWidget.getSelected("dutymana")]);
                TipDialog.showWaiting(TextRes.get(426, "di_联网撤除官员", (String[][]) null));
                return 0;
            }
            if (line.startsWith("pointPop_recharge")) {
                armyStep = 4;
                initMemberRankMenu();
            } else if (line.startsWith("pointPop_Point")) {
                armyStep = 4;
                initMemberRankMenu();
            } else if (line.startsWith("pointPop_return")) {
                return 0;
            }
        }
        return -1;
    }

    public static void closePointPopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("pointPop")[0] - 10, MenuManager.getBounds("pointPop")[1] - 10, MenuManager.getBounds("pointPop")[2] + 20, MenuManager.getBounds("pointPop")[3] + 20);
        MenuManager.drawList("pointPop", true, false);
    }

    /**
     * One row per member of countryMembers[dutyIndex], each lineHeight3 + 6 high.
     */
    public static void showManaReturnPanel() {
        MenuManager.removeList("dutymana", true);
        TextItemStore.addIconItem("manareturn", 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addMenu("dutymana", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2, buttonWidth, lineHeight2) == 0) {
            MenuManager.addLine("dutymana", "manareturn");
        }
        ListWidget.remove("dutymana");
        if (ListWidget.create("dutymana", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - lineHeight2)}) == 0) {
            for (int s = 0; s < countryMembers[dutyIndex].length; s++) {
                ListWidget.addRow("dutymana", lineHeight3 + 6);
            }
        }
    }

    /**
     * Same focus pattern as updateDutyPanel, with dutyRankMode as the focus flag. Returns 0 only
     * when the return button is confirmed.
     */
    public static int updateManaPanel() {
        int i = 0;
        int j = TipDialog.checkTimer();
        if (j == 0) {
            int k = ListWidget.update("dutymana", dutyRankMode == 0 ? 3 : 2);
            if ((ListWidget.getCount("dutymana") == 0) && (dutyRankMode == 0)) {
                dutyRankMode = 1;
            } else if ((k == ListWidget.getCount("dutymana")) && (dutyRankMode == 0)) {
                dutyRankMode = 1;
                ViewBridge.resetInput();
            } else if (k <= -100) {
                dutyRankMode = 0;
                ViewBridge.resetInput();
            } else if (k >= 10000) {
                dutyRankMode = 0;
                i = 1;
            }
            j = TipDialog.checkTimer();
            if (j == 0) {
                if ((MenuManager.getCursor("dutymana") == 0) && ((ViewBridge.isKeyDown(1)) || (ViewBridge.isKeyPressed(1)))) {
                    dutyRankMode = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyDown(262144)) {
                    dutyRankMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("dutymana", MenuManager.findFreeLine("dutymana") - 1);
                    ViewBridge.resetInput();
                }
                String line = MenuManager.pollLine("dutymana", dutyRankMode == 1 ? 3 : 2);
                if (line.endsWith("2")) {
                    // a tapped button (the return) has the focus, as the city list's pressed button does
                    dutyRankMode = 1;
                    i = 1;
                } else if (line.endsWith("1")) {
                    dutyRankMode = 1;
                    ViewBridge.resetInput();
                }
            }
        }
        if ((j == 2) || (i != 0)) {
            if (dutyRankMode == 0) {
                // Only the king may appoint or remove officials
                if (GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(330, "di_国王", (String[][]) null))) {
                    // An empty holder slot opens popup variant 0. An occupied slot opens variant
                    // 1.
                    String holder = dutyTexts[dutyIndex][ListWidget.getSelected("dutymana")];
                    armyStep = 3;
                    if (holder == null) {
                        showPointPop(0);
                    } else {
                        showPointPop(1);
                    }
                } else {
                    TipDialog.showConfirm(TextRes.get(427, "di_提示国王任命", (String[][]) null));
                }
            } else if (dutyRankMode == 1) {
                ViewBridge.resetInput();
                return 0;
            }
        }
        return -1;
    }

    public static void saveStartTime() {
        startTime = GameData.getStartTime();
    }

    /**
     * Modes 0 and 1 are the ones that build buttons. Mode 0 has the full set, mode 1 only a return
     * button.
     */
    public static void showArmyPanel(byte mode) {
        CountryPanel.armyMode2 = mode;
        String[] names;
        if (CountryPanel.armyMode2 == 0) {
            names = new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        } else if (CountryPanel.armyMode2 == 1) {
            names = new String[]{"armyfu_return"};
        } else {
            names = null;
        }
        int i = ResHub.getImageHeight(1876, 0);
        // The list starts below the tab image, whose height is read from the resource.
        panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + i + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - i - 10)};
        String[] tabNames = {"声望", "战功"};

        WidgetManager.remove("armymember");
        WidgetManager.create("armymember", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        // armyButtonIcons needs one pair per tab name.
        for (int j = 0; j < tabNames.length; j++) {
            WidgetManager.addTab("armymember", armyButtonIcons[j], null);
        }
        MenuManager.removeList("armymember", false);
        for (int j = 0; j < names.length; j++) {
            TextItemStore.removeItem(names[j]);
        }
        if (CountryPanel.armyMode2 == 0) {
            TextItemStore.addIconItem(names[0], 8, 2678, 2678, "", wideButtonWidth);
            TextItemStore.addIconItem(names[1], 8, 2612, 2612, "", buttonWidth);
            TextItemStore.addIconItem(names[2], 8, -1, -1, "0/0", buttonWidth);
            TextItemStore.addIconItem(names[3], 8, 2617, 2617, "", buttonWidth);
            TextItemStore.addIconItem(names[4], 8, 2547, 2547, "", buttonWidth);
            TextItemStore.addIconItem(names[5], 8, 3140, 3140, "提升成员上限", wideButtonWidth + 30);
            if (MenuManager.addList("armymember") == 0) {
                int k = TipDialog.layoutX + 5;
                int m = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
                // n splits the space left by the two wide buttons (plus 30 for the widened one)
                // into three gaps, and i1 does the same for four normal buttons. For example, with
                // layoutWidth 230, wide 70 and normal 50, n = 20 and i1 = 6.
                int n = (TipDialog.layoutWidth - 2 * CountryPanel.wideButtonWidth - 30) / 3;
                int i1 = (TipDialog.layoutWidth - 10 - 4 * CountryPanel.buttonWidth) / 3;
                // The upper row sits one button height plus 5 above the lower row.
                MenuManager.addPositionedLine("armymember", names[5], TipDialog.layoutX + n, m - CountryPanel.lineHeight2 - 5);
                MenuManager.addPositionedLine("armymember", names[0], TipDialog.layoutX + n * 2 + CountryPanel.wideButtonWidth + 30, m - CountryPanel.lineHeight2 - 5);

                MenuManager.addPositionedLine("armymember", names[1], k, m);
                MenuManager.addPositionedLine("armymember", names[2], k + i1 + CountryPanel.buttonWidth, m);
                MenuManager.addPositionedLine("armymember", names[3], k + i1 * 2 + CountryPanel.buttonWidth * 2, m);
                MenuManager.addPositionedLine("armymember", names[4], k + i1 * 3 + CountryPanel.buttonWidth * 3, m);
            }
        } else if (CountryPanel.armyMode2 == 1) {
            TextItemStore.addIconItem(names[0], 8, 2547, 2547, "", buttonWidth);
            if (MenuManager.addList("armymember") == 0) {
                int k = TipDialog.layoutX + 5;
                int m = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
                int n = (TipDialog.layoutWidth - 2 * CountryPanel.wideButtonWidth - 30) / 3;
                int i1 = (TipDialog.layoutWidth - 10 - 4 * CountryPanel.buttonWidth) / 3;

                // Mode 1 puts its return button in the fourth slot, matching mode 0.
                MenuManager.addPositionedLine("armymember", names[0], k + i1 * 3 + CountryPanel.buttonWidth * 3, m);
            }
        }
        ListWidget.remove("armymember");
        // The list leaves room for two button rows plus 10.
        ListWidget.create("armymember", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - 10 - CountryPanel.lineHeight2 * 2)});

        memberTab = -1;
        armyStateB = 1;
        firstTabRequested = false;
        secondTabRequested = false;
    }

    /**
     * The index is stored as a byte. Rows are added only when armyTypes and its entry for the
     * index exist, at a fixed 25 px each.
     */
    public static void showRequisitionPanel(int index) {
        armyIndex = (byte) index;
        String[] buttons = {"requiArmy_illu", "requiArmy_return"};
        MenuManager.removeList("requiArmy", true);
        TextItemStore.addIconItem(buttons[0], 8, 2914, 2914, "征调说明", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("requiArmy") == 0) {
            int i = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("requiArmy", buttons[0], TipDialog.layoutX + 5, i);
            MenuManager.addPositionedLine("requiArmy", buttons[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, i);
        }
        ListWidget.remove("requiArmy");
        if (ListWidget.create("requiArmy", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 10 + lineHeight3), (short) (contentWidth - 5), (short) (TipDialog.layoutBottom - 25 - lineHeight2 - lineHeight3)}) == 0) {
            if ((armyTypes != null) && (armyTypes[armyIndex] != null)) {
                for (int s = 0; s < armyTypes[armyIndex].length; s++) {
                    ListWidget.addRow("requiArmy", 25);
                }
            }
        }
        armyMode = 0;
    }

    /**
     * Field order is start time (long), page (byte), page size (short). The page is narrowed to a
     * byte, so it must stay within -128..127.
     */
    static void requestCityList(int currentPage, int pageSize) {
        DataReader.begin("reqCityList");
        DataReader.writeLong("reqCityList", GameData.getStartTime());
        DataReader.writeByte("reqCityList", (byte) currentPage);
        DataReader.writeShort("reqCityList", (short) pageSize);

        byte[] packetData = DataReader.toBytes("reqCityList");
        // The buffer is released once its bytes have been taken.
        DataReader.release("reqCityList");
        PacketQueue.add((short) 5124, packetData);
    }

    /**
     * A flag byte selects the variant: 1 is followed by the name string, 0 by reqTime. The page is
     * always written last as a short.
     */
    static void requestCountryCreateRole(int type, long reqTime, String other, int page) {
        DataReader.begin("reqCountryCreateRoleList");
        DataReader.writeByte("reqCountryCreateRoleList", (byte) type);
        if (other != null) {
            DataReader.writeByte("reqCountryCreateRoleList", (byte) 1);
            DataReader.writeString("reqCountryCreateRoleList", other);
        } else {
            DataReader.writeByte("reqCountryCreateRoleList", (byte) 0);
            DataReader.writeLong("reqCountryCreateRoleList", reqTime);
        }

        DataReader.writeShort("reqCountryCreateRoleList", (short) page);
        byte[] buff = DataReader.toBytes("reqCountryCreateRoleList");
        DataReader.release("reqCountryCreateRoleList");
        PacketQueue.add((short) 5197, buff);
    }

    /**
     * The tables hold two tabs and are allocated on the first call only, so tab must be 0 or 1.
     * Fields are read in packet order: two shorts, a one-byte count, then one flagged record per
     * entry.
     */
    static void readAllyList(int tab, String data) {
        if (allyIds == null) {
            int[] dims = {2, 2};
            allyIds = (short[][]) Array.newInstance(short.class, dims);
            allyNames = new String[2][];
            allyAddIds = new long[2][];
            allyCountryCodes = new String[2][];
            allyKings = new String[2][];
            allyCastles = new short[2][];
            countryRoleLevels = new byte[2][];
        }
        allyIds[tab][0] = DataReader.readShort(data);
        allyIds[tab][1] = DataReader.readShort(data);
        byte count = DataReader.readByte(data);
        allyNames[tab] = new String[count];
        allyAddIds[tab] = new long[count];
        allyCountryCodes[tab] = new String[count];
        allyKings[tab] = new String[count];
        allyCastles[tab] = new short[count];
        countryRoleLevels[tab] = new byte[count];
        for (int n = 0; n < count; n++) {
            // A zero flag means the entry carries data; otherwise it is left empty
            if (DataReader.readByte(data) == 0) {
                allyAddIds[tab][n] = DataReader.readLong(data);
                allyNames[tab][n] = DataReader.readString(data);
                allyCountryCodes[tab][n] = DataReader.readString(data);
                allyKings[tab][n] = DataReader.readString(data);
                countryRoleLevels[tab][n] = DataReader.readByte(data);
                allyCastles[tab][n] = DataReader.readShort(data);
            } else {
                allyAddIds[tab][n] = -1L;
                allyNames[tab][n] = "";
                allyCountryCodes[tab][n] = "";
                allyKings[tab][n] = "";
                countryRoleLevels[tab][n] = 0;
                allyCastles[tab][n] = 0;
            }
        }
        // Only tab 0 refreshes the list immediately.
        if (tab == 0) {
            initAllyLayout();
        }
    }

    /**
     * Clamps to [adjustMin, adjustMax]. If min exceeds max, max wins because it is applied last.
     * For example, with min 10 and max 5, a value of 7 ends as 5.
     */
    public static void setAdjustValue(long value) {
        adjustValue = value;
        if (adjustValue < adjustMin) {
            adjustValue = adjustMin;
        }
        if (adjustValue > adjustMax) {
            adjustValue = adjustMax;
        }
    }

    /**
     * Flag 0 looks up by id and flag 1 by name. The type byte always follows.
     */
    public static void requestCountryInfo(long countryId, String countryName, int type) {
        DataReader.begin("reqCountryInfo");
        if (countryName == null) {
            DataReader.writeByte("reqCountryInfo", (byte) 0);
            DataReader.writeLong("reqCountryInfo", countryId);
        } else {
            DataReader.writeByte("reqCountryInfo", (byte) 1);
            DataReader.writeString("reqCountryInfo", countryName);
        }
        DataReader.writeByte("reqCountryInfo", (byte) type);
        byte[] buff = DataReader.toBytes("reqCountryInfo");
        DataReader.release("reqCountryInfo");
        PacketQueue.add((short) 4106, buff);
    }

    /**
     * The button sits at the bottom right. The text area spans from below the title image to above
     * the button, with equal margins of layoutX on both sides.
     */
    static void openInfoPanel(String text) {
        int width = cellWidth * 2 + 40;
        int height = TipDialog.getFrameHeight(8);
        infoButtonRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - height - 20 - top;
        // Scrolling is reset to the top for each new text.
        infoScroll = 0;
        UiState.dragging = true;
        messageText = text;
        short[] bounds = {(short) (TipDialog.layoutX + 5), (short) (top + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) panelHeight};
        GaugeRegistry.register(infoPanelName, bounds);
        // The scroll range is the wrapped text height at contentWidth - 10 plus the line gap.
        int textHeight = TipDialog.measureWrappedHeight(text, contentWidth - 10);
        GaugeRegistry.setRange(infoPanelName, bounds[2], textHeight + UiState.fontHeight);
    }

    /**
     * The selection frame appears only when allyState is 1 and allyTab is 0. The clip is
     * saved and restored around the rows.
     */
    static void drawArmyTabList() {
        ListWidget.drawScrollBar("tabarmy", allyPanelBox[0] + allyPanelBox[2] - 5, ListWidget.getBounds("tabarmy")[1], ListWidget.getBounds("tabarmy")[3]);
        short left = ListWidget.getBounds("tabarmy")[0];
        short top = ListWidget.getBounds("tabarmy")[1];
        int rowHeight = armyRowHeight;
        short width = ListWidget.getBounds("tabarmy")[2];
        short scroll = ListWidget.getBounds("tabarmy")[4];
        if (ListWidget.getCount("") <= 0) {
            TipDialog.drawPanel9(5, left, top, width, allyPanelBox[3] - TipDialog.getFrameHeight(12));
            TipDialog.drawShadowText(TextRes.get(68, "di_提示未开放", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(allyPanelBox[0], ListWidget.getBounds("tabarmy")[1] - 3, allyPanelBox[2], ListWidget.getBounds("tabarmy")[3]);
            for (int i = 0; i < ListWidget.getCount("tabarmy"); i++) {
                int rowY = ListWidget.getItemY("tabarmy", i);
                if (rowY - scroll <= ListWidget.getBounds("tabarmy")[3] && rowY - scroll + rowHeight > 0) {
                    TipDialog.drawPanel9(5, left, top + rowY - scroll, width, rowHeight);
                    if (allyState == 1 && allyTab == 0 && ListWidget.getSelected("tabarmy") == i) {
                        TipDialog.drawPanel9(3, left - 2, rowY + top - scroll - 3, width + 4, rowHeight + 4);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }
	static short[] allyBodyRect;
	static short[] allyRect;
	static short[] allyPanelBox;
    static final byte ROW_HEIGHT_TEXT = 15;
    static final byte ROW_HEIGHT_LARGE = 17;
    static byte announceTitleIndex;
    public static int announceTarget;
    static byte armyIconType;
    static byte pendingDecision;
	static byte[][] cityFlags2;
	static String[][] cityTags;
	static short[][] countryCells;
	static short[] armyTabLeft;
	static short[] armyTabRight;
	static short[] countryIcons;
	static byte taskMode;
    static byte armyTab;
    static final String TRENDS_TAB_KEY = "trends";
	static short[] cachedBounds;
	static int armyBarWidth;
    public static final byte SLOT_FIRST = 1;
    public static final byte SLOT_THIRD = 3;
    public static final byte TAB_FIRST = 0;
    public static final byte TAB_SECOND = 1;

	static {
		// These sizes are computed before the text fields below, since Java runs static
		// initializers in source order.
		screenWidth = ScreenInfo.getWidth();
		screenHeight = ScreenInfo.getHeight();
		// Scales with screen width in 240 pixel units: 240 gives 5 and 480 gives 10. Integer
		// division drops any remainder.
		cellWidth = screenWidth * 5 / 240;
		lineHeight2 = TipDialog.getFrameHeight(8);
		// On a 240 pixel wide screen this is 5 * 2 + 40 = 50.
		buttonWidth = cellWidth * 2 + 40;
		lineHeight3 = GraphicsFacade.getFontHeight();
	}

	public static String battleTipUse = TextRes.get(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][]) null);
	public static String battleTipGain = TextRes.get(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][]) null);
	public static String battleTipLoss = TextRes.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][]) null);
	static String infoPanelTag = "Infopanel_Common ";
	static String spaceText = " ";

	static void resetArmyTab() {
		armyBarWidth = lineHeight3 + 6;
		ListWidget.clearRows("tabarmy");
		// Index 3 of the bounds is the list height, reduced here by the header. Index 4 is read as
		// the scroll offset when drawing.
		ListWidget.getBounds("tabarmy")[3] = (short) (allyPanelBox[3] - TipDialog.getFrameHeight(12));
		ListWidget.setSelected("tabarmy", 0);
		allyTab = 0;
	}

	/**
	 * Returns -1 to stay in the panel, 0 to leave, and 2 when key 2 is pressed while the button
	 * has focus. allyTab 0 means the list has focus and 1 the button; allyState 1 marks this panel
	 * as focused.
	 */
	static int handleArmyTabInput() {
		if (ViewBridge.pressKey(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
			allyTab = 1;
			allyState = 1;
			ViewBridge.resetInput();
		} else {
			if (allyTab != 0) {
				if (ViewBridge.isKeyDown(1)) {
					if (allyTab > 0) {
						allyTab--;
					}
					ViewBridge.clearInput();
				} else if (ViewBridge.isKeyDown(2)) {
					ViewBridge.clearInput();
					return 2;
				} else if (ViewBridge.isKeyDown(65536)) {
					ViewBridge.resetInput();
					finishArmyTab();
				}
			}
			// With an empty list and focus on it, key 1 leaves the panel and key 2 moves focus to
			// the button.
			if ((ListWidget.getCount("tabarmy") == 0) && (allyTab == 0) && (allyState == 1)) {
				if (ViewBridge.isKeyDown(1)) {
					return 0;
				}
				if (ViewBridge.isKeyDown(2)) {
					allyTab = 1;
				}
			} else {
				// Mode 3 is passed only while the list itself has focus; otherwise mode 2 is
				// passed.
				int listResult = ListWidget.update("tabarmy", (allyState != 1 || allyTab != 0) ? 2 : 3);
				// Results are handled as follows: 10000 or more activates the selection, -100 or
				// less puts focus back on the list, a value equal to the item count hands focus to
				// the button, and -1 leaves the panel.
				if (listResult >= 10000) {
					allyState = 1;
					allyTab = 0;
					finishArmyTab();
				} else {
					if (listResult <= -100) {
						allyState = 1;
						allyTab = 0;
						int offset = (-listResult - 100);
					} else {
						if ((listResult == ListWidget.getCount("tabarmy")) && (allyState == 1) && (ListWidget.getCount("tabarmy") != 0)) {
							allyTab = 1;
						} else {
							if (listResult == -1) {
								return 0;
							}
						}
					}
				}
			}
		}
		return -1;
	}

	static void finishArmyTab() {
	}

	static void drawArmyTab() {
		ListWidget.drawScrollBar("tabarmy", allyPanelBox[0] + allyPanelBox[2] - 5, ListWidget.getBounds("tabarmy")[1],
				ListWidget.getBounds("tabarmy")[3]);
		short left = ListWidget.getBounds("tabarmy")[0];
		short top = ListWidget.getBounds("tabarmy")[1];
		int barWidth = armyBarWidth;
		short width = ListWidget.getBounds("tabarmy")[2];
		if (ListWidget.getCount("") <= 0) {
			TipDialog.drawPanel9(5, left, top,
					width, allyPanelBox[3] - TipDialog.getFrameHeight(12));
					String message = TextRes.get((int) 68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null);
					TipDialog.drawShadowText(message, left + 5, top + 10, 8321219, 0, 0);
		} else {
			// The clip is saved and restored so rows scrolled out of the panel are cut off without
			// affecting later drawing.
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(allyPanelBox[0], ListWidget.getBounds("tabarmy")[1] - 3, allyPanelBox[2],
					ListWidget.getBounds("tabarmy")[3]);
			short scroll = ListWidget.getBounds("tabarmy")[4];
			for (int index = 0; index < ListWidget.getCount("tabarmy"); index++) {
				int itemY = ListWidget.getItemY("tabarmy", index);
				// Only rows overlapping the visible height are drawn. A row at itemY appears at
				// itemY - scroll.
				if ((itemY - scroll <= ListWidget.getBounds("tabarmy")[3]) && ((itemY - scroll + barWidth) > 0)) {
					TipDialog.drawPanel9(5, left, top + itemY - scroll, width, barWidth);
					boolean selected = ((allyState == 1) && (allyTab == 0) && (ListWidget.getSelected("tabarmy") == index));
					if (selected) {
						// The selection frame is drawn 2 pixels wider on each side and 3 pixels
						// above the row.
						TipDialog.drawPanel9(3, left - 2, itemY + top - scroll - 3, width + 4, barWidth + 4);
					}
				}
			}
			GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
		TipDialog.drawCenteredIcon(armyRect[0], armyRect[1], 8, armyRect[2], 2679,
				(allyState == 1) && (allyTab == 1));
	}

    /**
     * Lays out the list and the button rows from allyPanelBox and contentRect, so both must be set
     * before this runs.
     */
    public static void initCountryTab() {
        // Each row holds two text lines, so its height is two line heights plus padding, with a
        // minimum of 50. A 16 pixel font gives (16 + 2) * 2 = 36, which is raised to 50; a 24
        // pixel font gives 52.
        armyBarWidth = (short) ((lineHeight3 + 2) * 2);
        if (armyBarWidth < 50) {
            armyBarWidth = 50;
        }
        int itemWidth = cellWidth * 2 + 50;
        int rowHeight = TipDialog.getFrameHeight(8);
        // Spacing for four equal items across the panel width, split over three gaps. A width of
        // 280 with itemWidth 60 gives (280 - 240) / 3 = 13. The value turns negative when four
        // items do not fit.
        int gap = (allyPanelBox[2] - itemWidth * 4) / 3;
        ListWidget.remove("tabarmy");
        // The list sits below a header of getCellWidth(12) and above one button row of rowHeight.
        ListWidget.create("tabarmy", new short[] { allyPanelBox[0],
                (short) (allyPanelBox[1] + TipDialog.getFrameHeight(12)),
                allyPanelBox[2], (short) (allyPanelBox[3] - TipDialog.getFrameHeight(12)
                - rowHeight) });
        // Centered horizontally on the screen, on the last row of the panel.
        allyBodyRect = new short[] { (short) ((screenWidth - itemWidth) / 2),
                (short) (allyPanelBox[1] + allyPanelBox[3] - rowHeight),
                (short) itemWidth, (short) rowHeight };
        countryIcons = new short[] {
                (short) (allyPanelBox[0] + 5), allyPanelBox[1],
                (short) itemWidth, (short) rowHeight };
        allyRect = new short[] {
                (short) (allyPanelBox[0] + 5 + itemWidth + 5),
                allyPanelBox[1], (short) itemWidth,
                (short) rowHeight };
        short rowY = (short) (contentRect[1] + contentRect[3] + 3);
        countryTabTwo = new short[] { contentRect[0], rowY,
                (short) itemWidth, (short) rowHeight };
        countryTabThree = new short[] {
                (short) (contentRect[0] + gap + itemWidth), rowY,
                (short) itemWidth, (short) rowHeight };
        countryTabFour = new short[] {
                (short) ((gap + itemWidth) * 2 + contentRect[0]), rowY,
                (short) itemWidth, (short) rowHeight };
        // -1 is not a valid sub-tab. It makes the next handleCountryTabInput call treat the tab as
        // changed and load tab 0. The flags are cleared so both tabs are requested again on their
        // first visit.
        armyTab2 = -1;
        armyDirty = false;
        allyDirty = false;
    }

    /**
     * Uses the same returns: -1 to stay, 0 to leave, and 2 when key 2 is pressed on the last
     * button. armyTab2 selects sub-tab 0 or 1. allyTab 0 is the list and 1 to 4 are the bottom
     * buttons.
     */
    public static int handleCountryTabInput() {
        byte prevTab = armyTab2;
        if (ViewBridge.pressKey(1, countryIcons[0], countryIcons[1],
                countryIcons[2], countryIcons[3])) {
            armyTab2 = 0;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, allyRect[0], allyRect[1],
                allyRect[2], allyRect[3])) {
            armyTab2 = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, allyBodyRect[0],
                allyBodyRect[1], allyBodyRect[2], allyBodyRect[3])) {
            allyTab = 1;
            allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabTwo[0],
                countryTabTwo[1], countryTabTwo[2], countryTabTwo[3])) {
            allyTab = 2;
            allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabThree[0],
                countryTabThree[1], countryTabThree[2], countryTabThree[3])) {
            allyTab = 3;
            allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabFour[0],
                countryTabFour[1], countryTabFour[2], countryTabFour[3])) {
            allyTab = 4;
            allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            // Keys 8 and 4 move between the two sub-tabs. Moving past either end switches the
            // outer "country" widget instead: to tab 4 from the right end and to tab 2 from the
            // left end.
            if (ViewBridge.isKeyDown(8)) {
                if (armyTab2 == 1) {
                    WidgetManager.select("country", 4);
                    ViewBridge.resetInput();
                } else {
                    armyTab2++;
                    ViewBridge.resetInput();
                }
            } else if (ViewBridge.isKeyDown(4)) {
                if (armyTab2 == 0) {
                    WidgetManager.select("country", 2);
                    ViewBridge.resetInput();
                } else {
                    armyTab2--;
                    ViewBridge.resetInput();
                }
            }
            if (allyTab != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    allyTab--;
                    // Stepping back onto an empty list leaves the panel, since that list cannot
                    // take focus.
                    if (allyTab == 0 && ListWidget.getCount("tabarmy") == 0) {
                        return 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    // Past the last button the caller gets 2 instead of wrapping around.
                    if (allyTab >= 4) {
                        return 2;
                    }
                    allyTab++;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    changeCountrySelection();
                    ViewBridge.resetInput();
                }
            }
            int listResult = ListWidget.update(
                    "tabarmy",
                    allyState == 1 && allyTab == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus moves to the first button. This check runs
            // before the list result is examined.
            if (ListWidget.getCount("tabarmy") == 0 && allyTab == 0) {
                allyTab = 1;
            } else if (listResult >= 10000) {
                allyState = 1;
                allyTab = 0;
                changeCountrySelection();
            } else if (listResult <= -100) {
                int offset = -listResult - 100;
                allyState = 1;
                allyTab = 0;
            } else if (listResult == ListWidget.getCount("tabarmy")
                    && allyState == 1 && ListWidget.getCount("tabarmy") != 0) {
                allyTab = 1;
            } else if (listResult == -1) {
                return 0;
            }
        }
        // A tab change, or the -1 left by initCountryTab, triggers a load. The first visit to a
        // tab clears the list and requests its current page, or page 1 when no levels are known
        // yet. Later visits only rebuild rows from cityStamps and send no request. Once set,
        // armyDirty and allyDirty stay true until initCountryTab runs again.
        if (prevTab != armyTab2 || armyTab2 == -1) {
            if (armyTab2 == 0 || armyTab2 == -1) {
                armyTab2 = 0;
                if (!armyDirty) {
                    ListWidget.clearRows("tabarmy");
                    requestStatus(
                            armyTab2,
                            armyLevels != null && armyLevels[armyTab2][1] > 0 ? armyLevels[armyTab2][1]
                                    : 1);
                    armyDirty = true;
                } else {
                    resetCountryTab();
                }
            } else if (armyTab2 == 1) {
                if (!allyDirty) {
                    ListWidget.clearRows("tabarmy");
                    allyDirty = true;
                    requestStatus(
                            armyTab2,
                            armyLevels != null && armyLevels[armyTab2][1] > 0 ? armyLevels[armyTab2][1]
                                    : 1);
                } else {
                    clearCountryList();
                }
            }
        }
        // While the visible tab has been requested, the glass overlay is enabled every frame.
        if (armyTab2 == 0 && armyDirty || armyTab2 == 1 && allyDirty) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * Runs the action of the focused control. On the list, the add flow opens only for sub-tab 0.
     * The first button opens the army menu.
     */
    public static void changeCountrySelection() {
        if (allyTab == 0) {
            if (armyTab2 == 0) {
                dirty = 4;
                armyIconType = 1;
                runPendingAction();
            }
        } else if (allyTab == 1) {
            dirty = 4;
            armyIconType = 0;
            runPendingAction();
        } else if (allyTab == 2) {
            // armyLevels[tab] is read as {upper bound, current page}, as drawn in the
            // "current/bound" label. Pages start at 1, so the previous-page button does nothing on
            // page 1.
            if (armyLevels[armyTab2][1] > 1) {
                ListWidget.clearRows("tabarmy");
                if (armyTab2 == 0) {
                    armyDirty = true;
                } else if (armyTab2 == 1) {
                    allyDirty = true;
                }
                requestStatus(armyTab2, armyLevels[armyTab2][1] - 1);
            }
        } else if (allyTab == 3) {
            // allyTab 3 is the page label between the two arrows; selecting it does nothing.
            return;
        } else if (allyTab == 4) {
			// The next page is requested only while the current page is below the bound in
			// armyLevels[tab][0]. The list is cleared and the tab flagged before the reply
			// arrives, so the waiting text is drawn meanwhile.
			if (armyLevels[armyTab2][1] < armyLevels[armyTab2][0]) {
				ListWidget.clearRows("tabarmy");
				if (armyTab2 == 0) {
					armyDirty = true;
				} else {
					if (armyTab2 == 1) {
						allyDirty = true;
					}
				}
				requestStatus(armyTab2, (int) (armyLevels[armyTab2][1] + 1));
			}
		}
	}

    public static void drawCountryTab() {
        int topPad = TipDialog.getFrameHeight(12);
        int bottomPad = TipDialog.getFrameHeight(8);
        short left = allyPanelBox[0];
        int top = allyPanelBox[1] + topPad;
        short scroll = ListWidget.getBounds("tabarmy")[4];
        if (ListWidget.getCount("tabarmy") <= 0) {
            TipDialog.drawPanel9(5, left, top, allyPanelBox[2],
                    allyPanelBox[3] - topPad - bottomPad);
         // An empty list shows the waiting text while its tab has been requested, and the
         // empty-list text otherwise.
         String message = (armyTab2 == 0 && armyDirty || armyTab2 == 1 && allyDirty) ? TextRes
	             .get((int) 53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
				: TextRes.get((int) 5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
	     TipDialog.drawShadowText(message, left + 5,
	             top + 10, 8321219, 0, 0);
        } else {
            // A non-empty list with armyTab2 still at -1 would index the city arrays with -1, so
            // tab 0 is assumed.
            if (armyTab2 == -1) {
                armyTab2 = 0;
            }
            ListWidget.drawScrollBar("tabarmy", allyPanelBox[0] + allyPanelBox[2] - 5,
                    top, allyPanelBox[3] - topPad - bottomPad);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(allyPanelBox[0], top - 3,
                    allyPanelBox[2], allyPanelBox[3] - topPad
                            - bottomPad);
            for (int index = 0; index < ListWidget.getCount("tabarmy"); index++) {
                int itemY = ListWidget.getItemY("tabarmy", index);
                if (armyBarWidth + itemY - scroll > 0
                        && itemY - scroll <= allyPanelBox[3]
                                - topPad - bottomPad) {
                    boolean selected = allyState == 1
                            && ListWidget.getSelected("tabarmy") == index && allyTab == 0;
                    TipDialog.drawPanel9(5, left,
                            top + itemY - scroll,
                            allyPanelBox[2] - 10, armyBarWidth);
                    // The row index is also the index into the per-tab city arrays, so each array
                    // needs at least as many entries as the list has rows.
                    String cityName = cityNames4[armyTab2][index];
                    String cityDesc = cityDescs2[armyTab2][index];
                    short hpMax = cityX3[armyTab2][index];
                    short hpNow = cityY3[armyTab2][index];
                    String tag = cityTags[armyTab2][index];
                    // A type of 0 picks resource 222; any other value picks 221.
                    String sex = cityTypes[armyTab2][index] == 0 ? TextRes
                            .get((int) 222, "di_\u5973", (String[][]) null) : TextRes
                            .get((int) 221, "di_\u7537", (String[][]) null);
                    byte level = cityFlags2[armyTab2][index];
                    TipDialog.drawTextLine(cityName + "(" + cityDesc + " "
                            + hpMax + "/" + hpNow + ")", left + 5, top
                            + itemY - scroll, 0, 13421772);
                    TipDialog.drawTextLine(TextRes.get(
                            (int) 469,
                            "di_\u519b\u56e2\u957f",
                            (String[][]) null)
                            + tag
                            + "("
                            + sex
                            + " "
                            + TextRes
                                    .get((int) 32,
                                            "res_\u5c06\u9886\u7b49\u7ea7",
                                            new String[][] { { "\u7b49\u7ea7",
                                                    level + "" } }) + ")",
                            left + 5, lineHeight3 + top + itemY
                                    - scroll, 0, 13421772);
                    if (selected) {
                        TipDialog.drawPanel9(3, left - 2, top + itemY
                                - 3 - scroll, allyPanelBox[2] - 6,
                                armyBarWidth + 6);
                    }
                }
            }
            GraphicsFacade
                    .setClip(savedClip[0], savedClip[1],
                            savedClip[2], savedClip[3]);
            
            TipDialog.drawLabeledBox(left,
					allyPanelBox[3] + top - lineHeight2 - topPad - 5,
					10, allyPanelBox[2], "",
                    false);
        }
        TipDialog.drawCenteredIcon(countryIcons[0], countryIcons[1],
                12, countryIcons[2],
                armyTab2 == 0 ? 2432 : 2433, armyTab2 == 0);
        TipDialog.drawCenteredIcon(allyRect[0], allyRect[1], 12,
                allyRect[2], armyTab2 == 1 ? 2434 : 2435,
                armyTab2 == 1);
        TipDialog.drawCenteredIcon(allyBodyRect[0], allyBodyRect[1], 8,
                allyBodyRect[2], 2820, allyTab == 1 && allyState == 1);
        TipDialog.drawCenteredIcon(countryTabTwo[0], countryTabTwo[1], 8,
                countryTabTwo[2], 2612, allyTab == 2 && allyState == 1);
        // The page label needs both a real sub-tab and received levels.
        if (armyTab2 != -1 && armyLevels != null) {
            TipDialog.drawLabeledBox(countryTabThree[0],
					countryTabThree[1], 8, countryTabThree[2],
                    armyLevels[armyTab2][1] + "/"
                            + armyLevels[armyTab2][0],
                    allyTab == 3 && allyState == 1);
        }
        TipDialog.drawCenteredIcon(countryTabFour[0], countryTabFour[1],
                8, countryTabFour[2], 2617,
                allyTab == 4 && allyState == 1);
    }

    /**
     * Rebuilds the tab 0 rows from the cached cityStamps[0] without a new request, one row of
     * armyBarWidth per entry. A null cityStamps leaves the list empty.
     */
    static void resetCountryTab() {
        ListWidget.clearRows("tabarmy");
        if (cityStamps != null) {
            for (int i = 0; i < cityStamps[0].length; i++) {
                ListWidget.addRow("tabarmy", armyBarWidth);
            }
        }
        ListWidget.setSelected("tabarmy", 0);
    }

    /**
     * Does the same for tab 1 using cityStamps[1]. Either the table or that row may be null.
     */
    static void clearCountryList() {
        ListWidget.clearRows("tabarmy");
        if (cityStamps != null && cityStamps[1] != null) {
            for (int j = 0; j < cityStamps[1].length; j++) {
                ListWidget.addRow("tabarmy", armyBarWidth);
            }
        }
        ListWidget.setSelected("tabarmy", 0);
    }

	/**
	 * Opens the screen for armyIconType. updatePendingAction and drawPendingAction must handle the
	 * same values.
	 */
	public static void runPendingAction() {
		if (armyIconType == 0) {
			UiState.dragging = true;
			initArmyMenu();
		} else {
			if (armyIconType == 1) {
				openAddPop();
			} else {
				if (armyIconType == 2) {
					UiState.dragging = true;
					showArmyPanel((byte) 0);
				} else {
					if (armyIconType == 4) {
						// When the stored name matches the player's own role name, that role
						// screen opens (state 42, returning to 6). Otherwise the named role's info
						// is requested and a waiting tip is shown.
						if (GameData.getNoticeC().equals(Role.getName())) {
							RoleManager.init();
							GameFlow.setState(42);
							GameFlow.setPreviousState(6);
						} else {
							UiState.dragging = true;
							pendingDecision = 0;
							AllianceScreen.requestRoleInfo(-1L, GameData.getNoticeC());
							AllianceScreen.resetPage(0);
							TipDialog.showWaiting(TextRes.get((int) 1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
						}
					} else {
						if (armyIconType == 10) {
							// announceTitleIndex 0 selects notice A and any other value notice B.
							// The index is kept in CityMenu.actionResult.
							CityMenu.showAnnounce(announceTitleIndex == 0 ? GameData.getNoticeA() : GameData.getNoticeB());
							
							CityMenu.actionResult = announceTitleIndex;
						} else {
							if (armyIconType == 13) {
								RankScreen.open();
								RankScreen.selectTopTab(3);
								RankScreen.setPendingSubAction(0);
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns -1 while the action continues and 0 to close it; several types pass their
	 * sub-screen's result through. Every type from 2 on first needs an active event id of 0 or
	 * more; otherwise it shows a confirm and closes.
	 */
	public static int updatePendingAction() {
		if (armyIconType == 0) {
			return updateArmy();
		} else {
			if (armyIconType == 1) {
				return checkAddPop();
			} else {
				if (GameData.getActiveEventId() < 0L) {
					TipDialog.showConfirm(TextRes.get((int) 589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728",
							(String[][]) null));
					return 0;
				} else {
					if (armyIconType == 2) {
						return updateMemberList();
					} else {
						if (armyIconType == 3) {
							handleMemberPopup();
						} else {
							// When the king action finishes, pendingDecision 0 closes, 1 moves on
							// to the list (type 2) and 2 moves on to the member screen (type 5).
							if (armyIconType == 4) {
								if (AllianceScreen
										.processKingAction() == 0) {
									if (pendingDecision == 0) {
										return 0;
									} else {
										if (pendingDecision == 1) {
											armyIconType = 2;
										} else {
											if (pendingDecision == 2) {
												armyIconType = 5;
											}
										}
									}
								}
							} else {
								if (armyIconType == 11) {
									int choice = TipDialog
											.pollTimeout();
									if (choice == 0) {
										// The member limit is checked before the coin cost, so at
										// most one confirm is shown. Every outcome returns to the
										// list in type 2.
										if (GameData.getItemLimit() >= 100) {
											TipDialog.showConfirm(TextRes.get(
													(int) 471,
													"di_\u63d0\u793a\u4eba\u6570\u4e0a\u9650",
													(String[][]) null));
											armyIconType = 2;
										} else {
											if (Role.getCoin() < 300000L) {
												TipDialog.showConfirm(TextRes.get(
														(int) 201,
														"di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
														(String[][]) null));
												armyIconType = 2;
											} else {
												sendJoinRequest();
												TipDialog
														.showWaiting(TextRes
																.get((int) 472,
																		"di_\u8054\u7f51\u8bf7\u6c42\u6269\u56e2",
																		(String[][]) null));
												armyIconType = 2;
											}
										}
									} else {
										if (choice == 1) {
											armyIconType = 2;
										}
									}
								} else {
									if (armyIconType == 5) {
										if (updateArmyMemberState() == 0) {
											armyIconType = 2;
										}
									} else {
										if (armyIconType == 6) {
											int recruitState = readRecruitSetState();
											// -100 returns to the member screen. States 0, 1 and 2
											// send control codes 2, 1 and 0, in reverse order.
											if (recruitState == -100) {
												armyIconType = 5;
												// a click left pending by the panel's back key (readRecruitSetState marks the timer) is not the manage screen's
												TipDialog.resetTimer();
											} else if (recruitState >= 0) {
												String tip = "";
												if (recruitState == 0) {
													sendCorpMemberCtrl(armyId, 2);
													tip = TextRes.get(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][]) null);
												} else if (recruitState == 1) {
													sendCorpMemberCtrl(armyId, 1);
													tip = TextRes.get(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][]) null);
												} else if (recruitState == 2) {
													sendCorpMemberCtrl(armyId, 0);
													tip = TextRes.get(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][]) null);
												}
												TipDialog.showWaiting(tip);
											}
										} else {
											if (armyIconType == 7) {
												handleArmyManagePopup();
											} else {
												if (armyIconType == 8) {
													int state = handleChooseMember();
													if (state == 0) {
														armyIconType = 5;
													} else {
														if (state == 1) {
															TipDialog.showPrompt(
																	TextRes.get(473, "re_\u63d0\u793a\u786e\u5b9a\u4efb\u547d",
																			new String[][] { { "\u541b\u4e3b\u540d",
																					memberNames[0][ListWidget
																									.getSelected(
																											"choosemember")] } }),
																	0);
															armyIconType = 9;
														}
													}
												} else {
													if (armyIconType == 9) {
														// 0 (确定) confirms and 1 (返回) goes back to the member chooser.
														// In taskMode 0 the member selected in "point" is
														// passed along; taskMode 1 passes -1 instead.
														int choice = TipDialog.pollTimeout();
														if (choice == 1) {
															armyIconType = 8;
														} else {
															if (choice == 0) {
																if (taskMode == 0) {
																	sendCorpMemberUpdate(armyId, 7, pointIds[ListWidget.getSelected("point")], memberIds[0][ListWidget.getSelected("choosemember")], 1, memberPages[0][0], memberPages[1][0]);
																	TipDialog.showWaiting(TextRes.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
																} else {
																	if (taskMode == 1) {
																		sendCorpMemberUpdate(armyId, 5, -1L, memberIds[0][ListWidget.getSelected("choosemember")], 1, memberPages[0][0], memberPages[1][0]);
																		TipDialog.showWaiting(TextRes.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
																	}
																}
																armyIconType = 5;
															}
														}
													} else {
														if (armyIconType == 10) {
															int announceResult = CityMenu
																	.checkAnnounce();
															if (announceResult == 0) {
																
																return 0;
															} else {
																if (announceResult == 1) {
																	// Unless the state code is 2, an edit view opens
																	// with the current text. With state code 2, the
																	// buttons are reset and a confirm is shown instead.
																	if (GameData
																			.getStateCode() != 2) {
																		ViewBridge
																				.showView(
																						"announce",
																						TextRes.get(
																								(int) 475,
																								"di_\u4fee\u6539",
																								(String[][]) null)
																								+ (announceTitleIndex == 0 ? TextRes
																										.get(
																												(int) 1899,
																												"di_\u6807\u9898\u516c\u544a",
																												(String[][]) null)
																										: TextRes
																												.get(
																														(int) 1900,
																														"di_\u6807\u9898\u5ba3\u8a00",
																														(String[][]) null)),
																						CityMenu.announceText,
																						0,
																						0,
																						50,
																						0,
																						false);
																	} else {
																		CityMenu.announceFlagA = 0;
																		
																		CityMenu
																				.showAnnounceButtons(0);
																		TipDialog
																				.showConfirm(TextRes.get(
																						(int) 476,
																						"di_\u56e2\u957f\u4fee\u6539",
																						(String[][]) null)
																						+ (announceTitleIndex == 0 ? TextRes
																								.get((int) 1899,
																										"di_\u6807\u9898\u516c\u544a",
																										(String[][]) null)
																								: TextRes
																										.get((int) 1900,
																												"di_\u6807\u9898\u5ba3\u8a00",
																												(String[][]) null)));
																	}
																} else {
																	if (announceResult == 2) {
																		sendCountryNoticeModify(
																				announceTitleIndex,
																				CityMenu.announceText);
																		TipDialog
																				.showWaiting(TextRes
																						.get((int) 475,
																								"di_\u4fee\u6539",
																								(String[][]) null)
																						+ (announceTitleIndex == 0 ? TextRes
																								.get((int) 1899,
																										"di_\u6807\u9898\u516c\u544a",
																										(String[][]) null)
																								: TextRes
																										.get((int) 1900,
																												"di_\u6807\u9898\u5ba3\u8a00",
																												(String[][]) null)));
																		return 0;
																	}
																}
															}
														} else {
															if (armyIconType == 12) {
																int choice = TipDialog
																		.pollTimeout();
																// Choice 0 sends action 3 for the active event and
																// closes; choice 1 closes without sending.
																if (choice == 0) {
																	sendCorpMemberUpdate(
																			GameData.getActiveEventId(),
																			3,
																			-1L,
																			-1L,
																			0,
																			0,
																			0);
																	TipDialog
																			.showWaiting(TextRes
																					.get((int) 477,
																							"di_\u8054\u7f51\u79bb\u5f00\u519b\u56e2",
																							(String[][]) null));
																	return 0;
																} else {
																	if (choice == 1) {
																		return 0;
																	}
																}
															} else {
																if (armyIconType == 13) {
																	if (RankScreen
																			.tickState() == 0) {
																		return 0;
																	}
																} else {
																	if (armyIconType == 14) {
																		return updateDeputyList();
																	}
																	if (armyIconType == 15) {
																		// 0 returns to the deputy list. -1 clears the flag
																		// and keeps waiting. 1 waits until processKingAction
																		// reports 0.
																		int pollResult = AllianceScreen.getPendingState();
																		if (pollResult == 0) {
																			armyIconType = 14;
																		} else if (pollResult == -1) {
																			AllianceScreen.clearPendingFlag();
																		} else if (pollResult == 1) {
																			if (AllianceScreen.processKingAction() == 0) {
																				armyIconType = 14;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						return -1;
					}
				}
			}
		}
	}

	/**
	 * Mirrors the types of updatePendingAction; types 9, 11 and 12 all show the shared tip box.
	 */
	public static void drawPendingAction() {
		if (armyIconType == 0) {
			drawArmyHeader();
		} else {
			if (armyIconType == 1) {
				drawPopFrame();
			} else {
				if (armyIconType == 2) {
					drawArmyList();
				} else {
					if (armyIconType == 3) {
						drawMemberPopup();
					} else {
						if (armyIconType == 4) {
							AllianceScreen.renderKingState();
						} else {
							if (armyIconType == 5) {
								drawArmyMember();
							} else {
								if (armyIconType == 6) {
									drawRecruitSetPanel();
								} else {
									if (armyIconType == 7) {
										drawArmyManagePopup();
									} else {
										if (armyIconType == 8) {
											drawChooseMemberList();
										} else {
											if (armyIconType == 9) {
												TipDialog.drawTipBox();
											} else {
												if (armyIconType == 10) {
													if (announceTitleIndex == 0) {
														CityMenu.drawAnnouncement(
																2788,
																null);
													} else {
														CityMenu.drawAnnouncement(
																2788,
																null);
													}
												} else {
													if (armyIconType == 11) {
														TipDialog.drawTipBox();
													} else {
														if (armyIconType == 12) {
															TipDialog.drawTipBox();
														} else {
															if (armyIconType == 13) {
																RankScreen.drawScreen();
															} else {
																if (armyIconType == 14) {
																	drawDeputyList();
																} else {
																	if (armyIconType == 15) {
																		AllianceScreen.renderKingState();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Member rows are added only when create returns 0, one row of lineHeight3 + 6 for each name
	 * in memberNames[0].
	 */
	public static void initChooseMember() {
		ListWidget.remove("choosemember");
		if (ListWidget.create("choosemember", new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 15 - lineHeight2) }) == 0) {
			for (int index = 0; index < memberNames[0].length; index++) {
				ListWidget.addRow("choosemember", lineHeight3 + 6);
			}
		}
		// The button is centered on the screen: on a 240 pixel wide screen with a width of 50, x
		// is (240 - 50) / 2 = 95.
		chooseButtonBounds = new short[] {
				(short) ((screenWidth - buttonWidth) / 2),
				(short) (TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2),
				(short) buttonWidth,
				(short) lineHeight2 };
		armyTab = 1;
	}

    /**
     * Number of deputy slots. It fixes the row count of the point list and the total in its
     * header.
     */
    static int citycount;
    /**
     * 国家情报页面信息
     */
    static short[] pageInfo;
    /**
     * 国家情报序号
     */
    static long[] enumIds;
    public static final byte SLOT_NONE = 0;
    public static final byte SLOT_FIFTH = 5;
    public static final byte SLOT_NINETEEN = 19;
    static final byte SLOT_THIRTEEN = 13;
    static final byte SLOT_SEVEN = 7;
    static final byte SLOT_NINE = 9;
    static final byte SLOT_ELEVEN = 11;
    static byte buttonIndex;
    static byte armyState;//将领管理

    static byte armyTabIndex;
    /**
     * Holds {page count, current page} for the recruit list and feeds the "page" label as
     * current/count.
     */
    static short[] armyCounts2;

    static short[] chooseButtonBounds;
    static byte[][] memberGenders;
    public static byte[][] memberLevels;
    static byte[][] memberRanks;
    static long[] memberPrestige;
    static int itemCount;
    static short[][] layoutTable;
    static short[] areaBounds;

    public static int handleChooseMember() {
        boolean bClose = false;

        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            if (ViewBridge.pressKey(1, CountryPanel.chooseButtonBounds[0], CountryPanel.chooseButtonBounds[1], CountryPanel.chooseButtonBounds[2], CountryPanel.chooseButtonBounds[3])) {
                armyTab = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                armyTab = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                if (armyTab == 1) {//焦点在按钮上时才响应
                    if (ViewBridge.isKeyPressed(1)) {
                        armyTab = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        bClose = true;
                        ViewBridge.resetInput();
                    }
                }
                // Return values follow the same scheme as the trends list: the item count moves
                // focus to the button, -100 and below mean a row was touched, and 10000 and above
                // mean a row was confirmed, which also closes the panel. The list gets mode 3 only
                // while it holds the focus (armyTab 0).
                int index = ListWidget.update("choosemember", armyTab != 0 ? 2 : 3);
                if (ListWidget.getCount("choosemember") == 0 && armyTab == 0) {
                    armyTab = 1;
                } else if (index == ListWidget.getCount("choosemember") && armyTab == 0) {
                    armyTab = 1;
                } else if (index <= -100) {
                    armyTab = 0;
                } else if (index >= 10000) {
                    armyTab = 0;
                    bClose = true;
                }
            }
        }

        // Closing with the list focused returns 1; closing from the button returns 0. Input state
        // 2 closes the same way a confirm does. Any other frame returns -1, which keeps the panel
        // open.
        if (bClose || touchAction == 2) {
            if (armyTab == 0) {
                return 1;
            } else if (armyTab == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 绘制选择将领列表(需要选择现有将领时调用）
     */
    public static void drawChooseMemberList() {
        int index;
        UiState.drawCaptionCode((short) 2707);
        TipDialog.drawCenteredIcon(CountryPanel.chooseButtonBounds[0], CountryPanel.chooseButtonBounds[1], 8, CountryPanel.chooseButtonBounds[2], 2547, armyTab == 1);
        short offX = ListWidget.getBounds("choosemember")[0];
        short offY = ListWidget.getBounds("choosemember")[1];
        short pageWidth = ListWidget.getBounds("choosemember")[2];
        short pageHeight = ListWidget.getBounds("choosemember")[3];
        if (ListWidget.getCount("choosemember") <= 0) {
            TipDialog.drawPanel9(5, offX, offY, pageWidth, pageHeight);
            TipDialog.drawShadowText(CountryPanel.loaded ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), offX + 5, offY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("choosemember", offX + pageWidth, offY, pageHeight);
            int n = ListWidget.getBounds("choosemember")[5] / ListWidget.getCount("choosemember") - 3;
            int yOffset = ListWidget.getBounds("choosemember")[4];
            int[] prvClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(offX, offY - 3, pageWidth, pageHeight);
            for (index = 0; index < ListWidget.getCount("choosemember"); ++index) {
                int y = ListWidget.getItemY("choosemember", index),
                        tempY = y + offY - yOffset;
                if (y + n - yOffset <= 0 || y - yOffset > pageHeight) continue;
                boolean selected = ListWidget.getSelected("choosemember") == index;
                TipDialog.drawPanel9(5, offX, offY + y - yOffset - 3, pageWidth, n);
                int colorIndex = memberGenders[0][index];
                String string = colorIndex == 0 ? TextRes.get(222, "di_女", (String[][]) null)
                        : TextRes.get(221, "di_男", (String[][]) null);
                TipDialog.drawTextLine("" + memberNames[0][index] + "(" + string + " "
                                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + memberLevels[0][index]}})
                                + GameData.getRoleTitle(memberRanks[0][index]) + ")",

                        offX + 5, offY + y - yOffset, 0, 6280918);
                TipDialog.drawTextLine(TextRes.get(1920, "di_标题声望", (String[][]) null) + ":" + memberPrestige[index], offX + 5, offY
                        + y - yOffset + lineHeight3, 0, 8321219);

                if (selected) {
                    TipDialog.drawPanel9(3, offX - 2, tempY - 3, pageWidth + 4, n + 6);
                }
            }
            GraphicsFacade.setClip(prvClip[0], prvClip[1], prvClip[2], prvClip[3]);
        }
    }


    public static void initArmyMemberLayout() {
        int titleRowHeight = ResHub.getImageHeight(1876, 0);
        // The list area starts below the title image with 5 px margins. Its height is the content
        // height minus the title and 10 px.
        CountryPanel.panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleRowHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleRowHeight - 10)};

        short[][] layoutSpecs = {{2179, 2175}};

        WidgetManager.remove("armymembermana");
        WidgetManager.create("armymembermana", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        for (int row = 0; row < layoutSpecs.length; ++row) {
            WidgetManager.addTab("armymembermana", layoutSpecs[row], "");
        }

        // -1 matches no tab, so the first updateArmyMemberState call always takes the rebuild
        // branch.
        CountryPanel.armyState = -1;
    }

    public static int updateArmyMemberState() {
        int result = -1;
        int prevState = CountryPanel.armyState;

        WidgetManager.update("armymembermana", 3);
        CountryPanel.armyState = (byte) WidgetManager.getSelected("armymembermana");

        // Input is handled only on frames where the tab did not change. On the frame a tab switch
        // happens, the panel is rebuilt and no input is handled.
        if (prevState == CountryPanel.armyState) {
            if (prevState == 0) {
                result = handleRecruitInput2();
            } else if (prevState == 1) {
                result = handlePointInput();
            }
        } else if (prevState != CountryPanel.armyState || prevState == -1) {

            // On the first call prevState is -1, so the recruit panel is built whichever tab is
            // selected. The list is requested only when no names are held and no request is
            // pending, so repeated switches do not send it again.
            if (CountryPanel.armyState == 0 || prevState == -1) {
                setupRecruitPanel();
                if (CountryPanel.recruitNames == null && !CountryPanel.inNation) {
                    CountryPanel.requestCorpList(1);
                    CountryPanel.inNation = true;
                }
            } else if (CountryPanel.armyState == 1) {
                setupPointPanel();
                if (CountryPanel.pointNames == null && !CountryPanel.applyPending2) {
                    CountryPanel.requestCountryCorpInfo(CountryPanel.armyId);
                    CountryPanel.applyPending2 = true;
                }
            }
        }

        return result;
    }

    public static void drawArmyMember() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2695, false);

        WidgetManager.draw("armymembermana");

        if (CountryPanel.armyState == 0) {
            drawRecruitList2();
        } else if (CountryPanel.armyState == 1) {
            drawPointList2();
        }
    }

    public static void setupRecruitPanel() {
        String[] buttonLabels = new String[]{"allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"};
        MenuManager.removeList("recruit", true);

        for (int index = 0; index < buttonLabels.length; ++index) {
            TextItemStore.removeItem(buttonLabels[index]);
        }

        TextItemStore.addIconItem(buttonLabels[0], 8, 2701, 2701, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[1], 8, 2640, 2640, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[2], 8, 2709, 2709, "", CountryPanel.wideButtonWidth);
        TextItemStore.addIconItem(buttonLabels[3], 8, 2612, 2612, "", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[4], 8, -1, -1, "0/0", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[5], 8, 2617, 2617, "", CountryPanel.buttonWidth);
        TextItemStore.addIconItem(buttonLabels[6], 8, 2547, 2547, "", CountryPanel.buttonWidth);
        // Positions are placed only once, so later setups keep the existing layout. Two button
        // rows sit above the content bottom with 5 px gaps. The list above them is shortened by 2
        // * lineHeight2 + 10 to match.
        if (MenuManager.addList("recruit") == 0) {
            int outerX = TipDialog.layoutX + 5;
            int firstRowY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 10 - CountryPanel.lineHeight2 * 2;
            int secondRowY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
            // Three wide buttons spread across panelWidth - 10. For example, panelWidth 360 and
            // width 100 give (350 - 300) / 2 = 25 px gaps, so the last button ends 5 px from the
            // right edge. Buttons wider than the panel make the gap negative, and they overlap.
            int wideSpacing = (TipDialog.layoutWidth - 10 - CountryPanel.wideButtonWidth * 3) / 2;
            int buttonSpacing = (TipDialog.layoutWidth - 10 - CountryPanel.buttonWidth * 4) / 3;

            MenuManager.addPositionedLine("recruit", buttonLabels[0], outerX, firstRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[1], outerX + CountryPanel.wideButtonWidth + wideSpacing, firstRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[2],
                    outerX + CountryPanel.wideButtonWidth * 2 + wideSpacing * 2,
                    firstRowY);

            MenuManager.addPositionedLine("recruit", buttonLabels[3], outerX, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[4], outerX + CountryPanel.buttonWidth + buttonSpacing, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[5], outerX + CountryPanel.buttonWidth * 2 + buttonSpacing * 2, secondRowY);
            MenuManager.addPositionedLine("recruit", buttonLabels[6], outerX + CountryPanel.buttonWidth * 3 + buttonSpacing * 3, secondRowY);
        }

        ListWidget.remove("recruit");
        ListWidget.create("recruit", new short[]{CountryPanel.panelBounds[0], CountryPanel.panelBounds[1], CountryPanel.panelBounds[2], (short) (CountryPanel.panelBounds[3] - CountryPanel.lineHeight2 * 2 - 10)});

        if (CountryPanel.recruitNames != null) {
            for (int index = 0; index < CountryPanel.recruitNames.length; ++index) {
                ListWidget.addRow("recruit", CountryPanel.lineHeight3 + 6);
            }
        }

        CountryPanel.recruitMode = 0;
    }

    public static int handleRecruitInput2() {
        int result = -1;


        String buttonName;
        int action;
        boolean results = false;
        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            // recruitMode 0 means the list has the focus and 1 means the button row has it. The
            // list gets mode 3, and the buttons below get mode 3, only while they own the focus.
            int index = ListWidget.update("recruit", CountryPanel.recruitMode != 0 ? 2 : 3);
            if (ListWidget.getCount("recruit") == 0 && CountryPanel.recruitMode == 0) {
                CountryPanel.recruitMode = 1;
            } else if (index == ListWidget.getCount("recruit") && CountryPanel.recruitMode == 0) {
                CountryPanel.recruitMode = 1;
                ViewBridge.resetInput();
            } else if (index <= -100) {
                CountryPanel.recruitMode = 0;
            } else if (index >= 10000) {
                CountryPanel.recruitMode = 0;
                results = true;
            }

            // The state is read again after the list has handled input, so the buttons act only if
            // it is still 0.
            touchAction = TipDialog.checkTimer();
            if (touchAction == 0) {
                if (MenuManager.getCursor("recruit") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))) {
                    CountryPanel.recruitMode = 0;
                    ViewBridge.resetInput();
                }

                if (ViewBridge.isKeyPressed(262144)) {
                    CountryPanel.recruitMode = 1;
                    TipDialog.markTimer();
                    // Selects the last button. With the seven buttons created above, that is index
                    // 6, which is handled as return below.
                    MenuManager.setCursor("recruit", MenuManager.findFreeLine("recruit") - 1);
                    ViewBridge.resetInput();
                }

                buttonName = MenuManager.pollLine("recruit", CountryPanel.recruitMode != 1 ? 2 : 3);
                // A name ending in "2" is a confirm and is acted on below. A name ending in "1"
                // only moves the focus onto the buttons.
                if (buttonName.toString().endsWith("2")) {
                    results = true;
                } else if (buttonName.toString().endsWith("1")) {
                    CountryPanel.recruitMode = 1;
                }
            }
        }

        if (touchAction == 2 || results) {
            if (CountryPanel.recruitMode == 0) {
                showArmyPopup(0);
                CountryPanel.armyIconType = 7;
            } else if (CountryPanel.recruitMode == 1) {
                // Button actions run only while the button row has the focus. Confirming with the
                // list focused opens the popup instead.
                action = MenuManager.getCursor("recruit");
                if (action == 0) {
                    // Approve-all and delete-all send -1 for both member ids, unlike a per-member
                    // update.
                    CountryPanel.sendCorpMemberUpdate(CountryPanel.armyId, 8, -1L, -1L, 1, 1, 1);
                    TipDialog.showWaiting(TextRes.get(411, "di_联网全部批准", (String[][]) null));
                } else if (action == 1) {
                    CountryPanel.sendCorpMemberUpdate(CountryPanel.armyId, 9, -1L, -1L, 1, 1, 1);
                    TipDialog.showWaiting(TextRes.get(412, "di_联网全部删除", (String[][]) null));
                } else if (action == 2) {
                    CountryPanel.armyIconType = 6;
                    CountryPanel.initRecruit(CountryPanel.selectedIndex);
                } else if (action == 3) {
                    // recruitPages is {page count, current page}. Paging is sent only inside
                    // 1..count and only when no request is pending. For example, on page 1 of 3,
                    // "up" does nothing and "down" requests page 2.
                    if (CountryPanel.recruitPages[1] > 1 && !CountryPanel.inNation) {
                        CountryPanel.requestCorpList(CountryPanel.recruitPages[1] - 1);
                        CountryPanel.inNation = true;
                    }
                } else if (action == 4) {
                } else if (action == 5) {
                    if (CountryPanel.recruitPages[1] < CountryPanel.recruitPages[0] && !CountryPanel.inNation) {
                        CountryPanel.requestCorpList(CountryPanel.recruitPages[1] + 1);
                        CountryPanel.inNation = true;
                    }
                } else if (action == 6) {
                    // Both lists are dropped so that the next entry sees null and requests them
                    // again.
                    CountryPanel.pointNames = null;
                    CountryPanel.recruitNames = null;
                    result = 0;
                    return result;
                }
            }
        }

        // The loading indicator is drawn from the input pass for as long as a recruit page request
        // is pending.
        if (CountryPanel.inNation) {
            TipDialog.drawTipBox();
        }

        return -1;
    }

    public static void drawRecruitList2() {
        String offX;
        if (CountryPanel.recruitPages != null) {
            TextItemStore.setIcon("page", "" + CountryPanel.recruitPages[1] + "/" + CountryPanel.recruitPages[0]);
        }

        MenuManager.drawList("recruit", CountryPanel.recruitMode == 1, false);
        short pageOffX = ListWidget.getBounds("recruit")[0];
        short pageOffY = ListWidget.getBounds("recruit")[1];
        short pageWidth = ListWidget.getBounds("recruit")[2];
        short pageHeight = ListWidget.getBounds("recruit")[3];
        // While a request is pending the old rows are hidden and the request message is shown
        // instead.
        if (ListWidget.getCount("recruit") > 0 && !CountryPanel.inNation) {
            ListWidget.drawScrollBar("recruit", pageOffX + pageWidth, pageOffY, pageHeight);
            // Row frame height is bounds[5] spread evenly over the rows, minus a 3 px gap. Rows
            // are added at lineHeight3 + 6, so a 16 px font gives 22 px per row and a 19 px frame.
            int n = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            int yOffset = ListWidget.getBounds("recruit")[4];
            int[] prvClip = GraphicsFacade.getClipBounds();
            // The clip starts 3 px above the list so the selection frame, drawn 3 px higher, is
            // not cut off. The previous clip is restored after the loop.
            GraphicsFacade.setClip(pageOffX, pageOffY - 3, pageWidth, pageHeight);
            for (int index = 0; index < ListWidget.getCount("recruit"); ++index) {
                int y = ListWidget.getItemY("recruit", index);

                // Rows lying wholly above or below the visible window are skipped.
                if (y + n - yOffset <= 0 || y - yOffset > pageHeight) continue;
                boolean selected = ListWidget.getSelected("recruit") == index && CountryPanel.recruitMode == 0;
                TipDialog.drawPanel9(5, pageOffX, pageOffY + y - yOffset, pageWidth, n);
                offX = CountryPanel.bannerKinds[index] == 0
                        ? TextRes.get(222, "di_女", (String[][]) null)
                        : TextRes.get(221, "di_男", (String[][]) null);
                TipDialog.drawTextLine(CountryPanel.recruitNames[index] + "(" + offX
                                + " "
                                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + CountryPanel.bannerStates[index]}}) + ")",
                        pageOffX + 5, pageOffY + y - yOffset, 0, 3381657);

                if (selected) {
                    // The selection frame extends 2 px beyond each side and 3 px above and below
                    // the row frame.
                    TipDialog.drawPanel9(3, pageOffX - 2, pageOffY + y - 3 - yOffset, pageWidth + 4, n + 6);
                }
            }

            GraphicsFacade.setClip(prvClip[0], prvClip[1], prvClip[2], prvClip[3]);
            TipDialog.drawLabeledBox(pageOffX, pageOffY + pageHeight, 10, pageWidth, "", false);
        } else {
            TipDialog.drawPanel9(5, pageOffX, pageOffY, pageWidth, pageHeight);
            TipDialog.drawShadowText(CountryPanel.inNation ? TextRes.get(53, "di_联网数据请求", (String[][]) null)
                            : TextRes.get(5, "di_列表为空", (String[][]) null),
                    pageOffX + 5, pageOffY + 10, 8321219, 0, 0);
        }
    }

    public static void setupPointPanel() {
        String[] buttonLabels = new String[]{"point_return"};
        MenuManager.removeList("point", true);
        TextItemStore.removeItem(buttonLabels[0]);
        TextItemStore.addIconItem(buttonLabels[0], 8, 2547, 2547, "", CountryPanel.buttonWidth);
        if (MenuManager.addList("point") == 0) {
            // The single return button is anchored to the bottom-right corner, 5 px in from both
            // edges.
            MenuManager.addPositionedLine("point", buttonLabels[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - CountryPanel.buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - CountryPanel.lineHeight2);
        }

        ListWidget.remove("point");
        // The list starts one text line lower to leave room for the deputy count header drawn at
        // panelBounds[1].
        ListWidget.create("point", new short[]{CountryPanel.panelBounds[0], (short) (CountryPanel.panelBounds[1] + CountryPanel.lineHeight3), CountryPanel.panelBounds[2], (short) (CountryPanel.panelBounds[3] - CountryPanel.lineHeight2 - 5 - CountryPanel.lineHeight3)});

        // The point list always has citycount rows. Rows beyond pointNames.length are drawn as
        // unassigned.
        for (int index = 0; index < CountryPanel.citycount; ++index) {
            ListWidget.addRow("point", CountryPanel.lineHeight3 + 6);
        }

        CountryPanel.armyTabIndex = 0;
    }

    public static int handlePointInput() {
        int result = -1;

        boolean results = false;
        int touchAction = TipDialog.checkTimer();

        if (touchAction == 0) {
            int index = ListWidget.update("point", CountryPanel.armyTabIndex != 0 ? 2 : 3);
            if (ListWidget.getCount("point") == 0 && CountryPanel.armyTabIndex == 0) {
                CountryPanel.armyTabIndex = 1;
            } else if (index == ListWidget.getCount("point") && CountryPanel.armyTabIndex == 0) {
                CountryPanel.armyTabIndex = 1;
            } else if (index <= -100) {
                CountryPanel.armyTabIndex = 0;
            } else if (index >= 10000) {
                CountryPanel.armyTabIndex = 0;
                results = true;
            }

            touchAction = TipDialog.checkTimer();
            if (touchAction == 0) {
                if (MenuManager.getCursor("point") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))) {
                    CountryPanel.armyTabIndex = 0;
                    ViewBridge.resetInput();
                }

                if (ViewBridge.isKeyPressed(262144)) {
                    TipDialog.markTimer();
                    MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
                    ViewBridge.resetInput();
                }

                String buttonName = MenuManager.pollLine("point", CountryPanel.armyTabIndex != 1 ? 2 : 3);
                if (buttonName.toString().endsWith("2")) {
                    ViewBridge.resetInput();
                    results = true;
                } else if (buttonName.toString().endsWith("1")) {
                    CountryPanel.armyTabIndex = 1;
                    ViewBridge.resetInput();
                }
            }
        }

        // The panel closes only when the return button has the focus. A state-2 input while the
        // list is focused returns -1.
        if (touchAction != 2 && !results) {
            return -1;
        } else {
            // 只有焦点在返回按钮上时才关闭
            if (CountryPanel.armyTabIndex == 1) {
                CountryPanel.recruitNames = null;
                CountryPanel.pointNames = null;
                result = 0;
            }

            return result;
        }
    }

    public static void drawPointList2() {
        MenuManager.drawList("point", CountryPanel.armyTabIndex == 1, false);
        if (CountryPanel.pointNames != null) {
            TipDialog.drawShadowText(TextRes.get(1894, "di_标题副团长", (String[][]) null) + ":" + CountryPanel.pointNames.length + "/" + CountryPanel.citycount, TipDialog.layoutX + 5, CountryPanel.panelBounds[1], 16383799, 0, 0);
        }

        int x = ListWidget.getBounds("point")[0];
        int y = ListWidget.getBounds("point")[1];
        int tableW = ListWidget.getBounds("point")[2];
        int tableH = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") > 0 && !CountryPanel.applyPending2) {

            ListWidget.drawScrollBar("point", x + tableW, y, tableH);
            int pointRows = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            int pointScrollOffset = ListWidget.getBounds("point")[4];

            int[] clipRegion = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, tableW, tableH);
            for (int row = 0; row < ListWidget.getCount("point"); ++row) {
                int rowTop = ListWidget.getItemY("point", row);
                if (rowTop + pointRows - pointScrollOffset <= 0 || rowTop - pointScrollOffset > tableH) continue;
                boolean rowSelected = ListWidget.getSelected("point") == row && CountryPanel.armyTabIndex == 0;

                TipDialog.drawPanel9(5, x, y + rowTop - pointScrollOffset, tableW, pointRows);


                if (row < CountryPanel.pointNames.length) {
                    byte gender = CountryPanel.pointKinds[row];
                    String sex = gender == 0
                            ? TextRes.get(222, "di_女", (String[][]) null)
                            : TextRes.get(221, "di_男", (String[][]) null);
                    String info = CountryPanel.pointNames[row] + "(" + sex + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + CountryPanel.pointLevels[row]}}) + ")";
                    // Text is centred vertically in the row frame by half of the spare height.
                    TipDialog.drawTextLine(info, x + 5, y + rowTop - pointScrollOffset + (pointRows - CountryPanel.lineHeight3) / 2, 0, 3381657);
                } else {
                    String noPosition = TextRes.get(478, "di_没有任命", (String[][]) null);
                    TipDialog.drawTextLine(noPosition, x + 5, y + rowTop - pointScrollOffset + (pointRows - CountryPanel.lineHeight3) / 2, 0, 3381657);
                }

                if (rowSelected) {
                    TipDialog.drawPanel9(3, x - 2, y + rowTop - 3 - pointScrollOffset, tableW + 4, pointRows + 6);
                }
            }

            GraphicsFacade.setClip(clipRegion[0], clipRegion[1], clipRegion[2], clipRegion[3]);
            TipDialog.drawLabeledBox(x - 2, y + tableH, 10, tableW + 10, "", false);
        } else {
            TipDialog.drawPanel9(5, x, y, tableW, tableH);


            String emptyPrompt = CountryPanel.applyPending2
                    ? TextRes.get(53, "di_联网数据请求", (String[][]) null)
                    : TextRes.get(5, "di_列表为空", (String[][]) null);

            TipDialog.drawShadowText(emptyPrompt, x + 5, y + 10, 8321219, 0, 0);
        }
    }


    /**
     * 国家情报选择处理
     */
    public static int handleTrendsInput() {
        byte lastIndex = armyPendingIndex;

        int action = TipDialog.checkTimer();

        // Only the first matching rectangle is handled. Touching a page button only moves the
        // focus to it; activation needs a key press or a list confirm.
        if (ViewBridge.pressKey(1, CountryPanel.countryTabBounds[0], CountryPanel.countryTabBounds[1], CountryPanel.countryTabBounds[2], CountryPanel.countryTabBounds[3])) {
            armyPendingIndex = 0;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.armyBounds[0], CountryPanel.armyBounds[1], CountryPanel.armyBounds[2], CountryPanel.armyBounds[3])) {
            armyPendingIndex = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabTwo[0], CountryPanel.countryTabTwo[1], CountryPanel.countryTabTwo[2], CountryPanel.countryTabTwo[3])) {
            scrollPos = 1;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabThree[0], CountryPanel.countryTabThree[1], CountryPanel.countryTabThree[2], CountryPanel.countryTabThree[3])) {
            scrollPos = 2;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, CountryPanel.countryTabFour[0], CountryPanel.countryTabFour[1], CountryPanel.countryTabFour[2], CountryPanel.countryTabFour[3])) {
            scrollPos = 3;
            CountryPanel.allyState = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();

        } else {
            // Stepping past either end of the two lists hands the focus to the "country" tabs
            // instead of changing the list.
            if (ViewBridge.isKeyPressed(8)) {
                if (armyPendingIndex == 1) {
                    WidgetManager.select("country", 3);
                    ViewBridge.resetInput();
                } else {
                    CountryPanel.armyPendingIndex++;
                }
            } else if (ViewBridge.isKeyPressed(4)) {
                if (armyPendingIndex == 0) {
                    WidgetManager.select("country", 1);
                    ViewBridge.resetInput();
                } else {
                    CountryPanel.armyPendingIndex--;
                }
            }

            if (scrollPos != 0) {
                if (ViewBridge.isKeyPressed(1)) {
                    --scrollPos;
                    // Leaving the first button upward with an empty list returns 0, since there is
                    // no row to land on. Moving past the last button returns 2.
                    if (ListWidget.getCount("trends") == 0 && scrollPos == 0) {
                        return 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(2)) {
                    if (scrollPos >= 3) {
                        return 2;
                    }

                    ++scrollPos;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    activateTrendsAction();
                    ViewBridge.resetInput();
                }
            }

            int index = ListWidget.update("trends", CountryPanel.allyState != 1 ? 2 : 3);
            // An empty list cannot hold the focus, so it moves to the previous-page button.
            if (ListWidget.getCount("trends") == 0 && scrollPos == 0) {
                scrollPos = 1;
            } else if (index >= 10000) {
                // Confirmed rows come back as 10000 + row and touched rows as -(100 + row), so
                // 10002 decodes to row 2 and -103 to row 3. A return equal to the item count means
                // the focus ran off the end of the list.
                index -= 10000;
                activateTrendsAction();
            } else if (index <= -100) {
                index = -index;
                index -= 100;
                CountryPanel.allyState = 1;
                scrollPos = 0;
            } else {
                if (index == ListWidget.getCount("trends") && CountryPanel.allyState == 1 && action != 0) {
                    scrollPos = 1;
                } else if (index == -1) {
                    return 0;
                }
            }
        }

        // A changed list index, or -1, reloads page 1 of the list through switchCountryTrends.
        if (lastIndex != CountryPanel.armyPendingIndex || CountryPanel.armyPendingIndex == -1) {
            switchCountryTrends();
        }

        String TrendsPage = ViewBridge.getViewText("CountryTrepage");
        int page;
        // countryPageInfo[i] is {page count, current page}. The typed page is sent only if it is numeric,
        // differs from the current page, lies in 1..count, and that list has no request pending.
        // The text is cleared only after sending, so an out-of-range page stays in the field and
        // sends nothing.
        if (!TrendsPage.equals("") && ScreenInfo.isNumeric(TrendsPage) && CountryPanel.countryPageInfo != null && CountryPanel.countryPageInfo[armyPendingIndex] != null
                && !TrendsPage.equals(CountryPanel.countryPageInfo[armyPendingIndex][1] + "")) {
            boolean isRequest = armyPendingIndex == 0 ? !CountryPanel.armyPopPending
                    : !CountryPanel.allyPopPending;
            if (isRequest) {
                page = ScreenInfo.parseInt(TrendsPage);
                if (page >= 1 && page <= CountryPanel.countryPageInfo[CountryPanel.armyPendingIndex][0]) {
                    ListWidget.clearRows("trends");
                    CountryPanel.sendCountryNews(CountryPanel.armyPendingIndex, page);
                    if (CountryPanel.armyPendingIndex == 0) {
                        CountryPanel.armyPopPending = true;
                    } else if (CountryPanel.armyPendingIndex == 1) {
                        CountryPanel.allyPopPending = true;
                    }
                    ViewBridge.removeView("CountryTrepage");
                }
            }
        }

        // The loading indicator follows only the list currently shown.
        if (armyPendingIndex == 0 && CountryPanel.armyPopPending || armyPendingIndex == 1 && CountryPanel.allyPopPending) {
            TipDialog.drawTipBox();
        }
        return -1;
    }

    /**
     * 切换国家情报
     */
    public static void switchCountryTrends() {
        // The pending flag stops a second page-1 request while one is in flight. If one is already
        // pending, the state is reset instead.
        if (armyPendingIndex == 0 || armyPendingIndex == -1) {
            armyPendingIndex = 0;
            if (!armyPopPending) {
                CountryPanel.armyPopPending = true;
                ListWidget.clearRows("trends");
                CountryPanel.sendCountryNews(0, 1);
            } else {
                CountryPanel.clearTrendList();
            }
        } else if (CountryPanel.armyPendingIndex == 1) {
            if (!allyPopPending) {
                allyPopPending = true;
                ListWidget.clearRows("trends");
                CountryPanel.sendCountryNews(1, 1);
            } else {
                CountryPanel.clearTrendHints();
            }
        }
    }
    static byte currentComponentIndex = 0;

    public static void activateTrendsAction() {
        if (armyPendingIndex == 0) {
            if (scrollPos == 0) {
                // enumIds is indexed by the selected row, so it must stay in step with the rows in
                // "trends".
                sendMilitaryRequest(enumIds[ListWidget.getSelected("trends")], "", 1);
                TipDialog.showWaiting(TextRes.get(460, "di_联网请求军情", (String[][]) null));
            } else if (scrollPos == 1) {
                // Previous and next are sent only inside 1..count and with no request pending. The
                // old rows are cleared so they are not shown while loading.
                if (countryPageInfo[0][1] > 1 && !armyPopPending) {
                    armyPopPending = true;
                    sendCountryNews(0, countryPageInfo[0][1] - 1);
                    ListWidget.clearRows("trends");
                }
            } else if (scrollPos == 2) {
                // The page dialog is prefilled with the current page of the shown list.
                ViewBridge.showView("CountryTrepage", TextRes.get(115, "di_标题输入页码", (String[][]) null), countryPageInfo[armyPendingIndex][1] + "", 0, 1, 5, 1, false);
            } else if (scrollPos == 3) {
                if (countryPageInfo[0][1] < countryPageInfo[0][0] && !armyPopPending) {
                    armyPopPending = true;
                    sendCountryNews(0, countryPageInfo[0][1] + 1);
                    ListWidget.clearRows("trends");
                }
            }
        } else if (armyPendingIndex == 1) {
            // List 1 has no action for a confirmed row.
            if (scrollPos == 0) {
            } else {
                if (scrollPos == 1) {
                    if (countryPageInfo[1][1] > 1 && !allyPopPending) {
                        allyPopPending = true;
                        CountryPanel.sendCountryNews(1, CountryPanel.countryPageInfo[1][1] - 1);
                        ListWidget.clearRows("trends");
                    }
                } else if (scrollPos == 2) {
                    ViewBridge.showView("CountryTrepage", TextRes.get(115, "di_标题输入页码", (String[][]) null), CountryPanel.countryPageInfo[armyPendingIndex][1] + "", 0, 1, 5, 1, false);
                } else if (scrollPos == 3 && CountryPanel.countryPageInfo[1][1] < CountryPanel.countryPageInfo[1][0] && !CountryPanel.allyPopPending) {
                    allyPopPending = true;
                    sendCountryNews(1, CountryPanel.countryPageInfo[1][1] + 1);
                    ListWidget.clearRows("trends");
                }
            }
        }
    }
    static final byte stateIdle = 0;
    static final byte STATE_WAIT = 2;
    static final byte STATE_MULTI = 3;
    static final byte STATE_CLOSE = 4;
    static byte pointPopType;
    static byte walkerMode;
    static int approveResult;
    static final byte MODE_ZERO = 0;
    static final byte MODE_TWO = 2;
    static final byte MODE_FOUR = 4;
    static final byte MAX_ARMY_LEVEL = 5;
    public static byte announceKind;
    public static String placeTag = "";
    public static boolean countryBusy;
    static short[] armyRect2;
    static short[] armyUpperButton;
    static short[] armyLowerButton;
    static short[] armyFooterButton;
    static byte armySubStep;
    static short[] headerRect;
    static short[] bodyRect;
    static int infoBoxHeight;
    static int listBoxHeight;
    static short[][] countryPageInfo;
    static String[] tabNames;
    static String[] tabHints;
    static long[] tabTimes;
    public static String cityName;
    public static String placeName;
    public static int posX;
    public static int posY;
    public static int[] pageNumbers;
    public static String[] enemyNames;
    public static long wallLeft;
    public static long attackLeft;
    public static long guardLeft;

    public static void drawTrendList() {
        int tabBarHeight = TipDialog.getFrameHeight(12);
        int listX = allyPanelBox[0];
        int listY = allyPanelBox[1] + tabBarHeight;
        if (ListWidget.getCount("trends") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, allyPanelBox[2], allyPanelBox[3] - tabBarHeight);
            // An empty list shows the request text while the current tab (0 or 1) still has a
            // request pending, and the empty text otherwise.
            TipDialog.drawShadowText(armyPendingIndex == 0 && armyPopPending || armyPendingIndex == 1 && allyPopPending ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("trends", allyPanelBox[0] + allyPanelBox[2] - 5, listY, allyPanelBox[3] - tabBarHeight);
            int[] lastRenderParams = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(allyPanelBox[0], listY - 3, allyPanelBox[2], allyPanelBox[3] - tabBarHeight);
            short scroll = ListWidget.getBounds("trends")[4];
            for (int i = 0; i < ListWidget.getCount("trends"); ++i) {
                int itemY = ListWidget.getItemY("trends", i);
                // skip rows scrolled out of the visible area
                if (armyBarWidth + itemY - scroll <= 0 || itemY - scroll > allyPanelBox[3] - tabBarHeight) continue;
                boolean selected = allyState == 1 && scrollPos == 0 && ListWidget.getSelected("trends") == i;
                TipDialog.drawPanel9(5, listX, listY + itemY - scroll, allyPanelBox[2] - 10, lineHeight3 * 2 + 6);
                int clipY = listY + itemY - scroll;
                // The row's visible height is clamped so its text stops at the list's bottom edge,
                // allyPanelBox[3] + listY - tabBarHeight.
                int visibleHeight = armyBarWidth;
                if (clipY < listY) {
                    clipY = listY;
                }
                if (clipY + visibleHeight > allyPanelBox[3] + listY - tabBarHeight) {
                    visibleHeight = visibleHeight - (clipY + visibleHeight - (allyPanelBox[3] + listY - tabBarHeight));
                }
                // Tab 0 rows show a wrapped name. Tab 1 rows show a time line and a hint line, and
                // the hint scrolls via RollField only when it is wider than allyPanelBox[2] - 20.
                if (armyPendingIndex == 0) {
                    GraphicsFacade.setColor(8321219);
                    GraphicsFacade.drawWrappedTextEndY(tabNames[i], listX + 5, listY + itemY - scroll + 3, listX, clipY, allyPanelBox[2] - 20, visibleHeight);
                } else {
                    TipDialog.drawTextLine(TipDialog.formatDateTime(tabTimes[i]), listX + 5, listY + itemY - scroll + 3, 0, 8321219);
                    RollField.draw("eventcontent" + i, tabHints[i], listX + 5, listY + itemY - scroll + lineHeight3 + 3, allyPanelBox[2] - 20, GraphicsFacade.stringWidth(tabHints[i]) > allyPanelBox[2] - 20, 6280918);
                }
                if (!selected) continue;
                TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scroll, allyPanelBox[2] - 6, lineHeight3 * 2 + 6 + 6);
            }
            GraphicsFacade.setClip(lastRenderParams[0], lastRenderParams[1], lastRenderParams[2], lastRenderParams[3]);
        }
        // The active tab gets the highlighted icon. The three page-row controls highlight only
        // when allyState is 1 and scrollPos is 1, 2 or 3 respectively.
        TipDialog.drawCenteredIcon(countryTabBounds[0], countryTabBounds[1], 12, countryTabBounds[2], armyPendingIndex == 0 ? 2399 : 2393, armyPendingIndex == 0);
        TipDialog.drawCenteredIcon(armyBounds[0], armyBounds[1], 12, armyBounds[2], armyPendingIndex == 1 ? 2400 : 2394, armyPendingIndex == 1);
        TipDialog.drawCenteredIcon(countryTabTwo[0], countryTabTwo[1], 8, countryTabTwo[2], 2612, scrollPos == 1 && allyState == 1);
        // The page label reads countryPageInfo[tab][1] "/" countryPageInfo[tab][0]. It is skipped
        // while no tab is chosen (-1).
        if (countryPageInfo != null && armyPendingIndex != -1) {
            TipDialog.drawLabeledBox(countryTabThree[0], countryTabThree[1], 8, countryTabThree[2], countryPageInfo[armyPendingIndex][1] + "/" + countryPageInfo[armyPendingIndex][0], scrollPos == 2 && allyState == 1);
        }
        TipDialog.drawCenteredIcon(countryTabFour[0], countryTabFour[1], 8, countryTabFour[2], 2617, scrollPos == 3 && allyState == 1);
    }

    /**
     * Rebuilds one row per name, each two text lines plus 6 px tall. A null array leaves the list
     * empty, with the selection still set to 0.
     */
    static void clearTrendList() {
        ListWidget.clearRows("trends");
        Object[] names = tabNames;
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                ListWidget.addRow("trends", lineHeight3 * 2 + 6);
            }
        }
        ListWidget.setSelected("trends", 0);
    }

    /**
     * Same as clearTrendList, but the row count follows tabHints.
     */
    static void clearTrendHints() {
        ListWidget.clearRows("trends");
        Object[] hints = tabHints;
        if (hints != null) {
            for (int i = 0; i < hints.length; ++i) {
                ListWidget.addRow("trends", lineHeight3 * 2 + 6);
            }
        }
        ListWidget.setSelected("trends", 0);
    }

    public static void tickIdle() {
    }

    public static int updateEnemyState() {
        int result = 0;
        // Kind 0 runs the paged enemy list and kind 1 the status view. Any other kind reports -1
        // without reading input. The result is 0 only when the active handler returned 0 from its
        // return button; -1 keeps the panel open. While a request is in flight the glass layer is
        // enabled.
        if (announceKind == 0 ? handleEnemyInput() != 0 : announceKind != 1 || handleEnemyCancel() != 0) {
            if (countryBusy) {
                TipDialog.enableGlass();
            }
            result = -1;
        }
        return result;
    }

    public static void drawCurrentPanel() {
        if (announceKind == 0) {
            drawEnemyList();
        } else if (announceKind == 1) {
            drawEnemyStatus();
        }
    }

    public static void layoutEnemyPanel() {
        contentWidth = TipDialog.layoutWidth - 10;
        infoBoxHeight = lineHeight3 * 2 + 10;
        // The list fills what remains after the two-line info box, one title line, the bottom
        // button row and 20 px of margins.
        listBoxHeight = TipDialog.layoutBottom - 20 - lineHeight2 - infoBoxHeight - lineHeight3;
        String[] keys = new String[]{"trendsEnemy_flush", "trendsEnemy_up", "trendsEnemy_page", "trendsEnemy_down", "trendsEnemy_return"};
        MenuManager.removeList("trendsEnemy", true);
        TextItemStore.addIconItem(keys[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[4], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        // Buttons are placed only when addList returns 0. Flush sits top right, and the other four
        // fill the bottom row.
        if (MenuManager.addList("trendsEnemy") == 0) {
            MenuManager.addPositionedLine("trendsEnemy", keys[0], TipDialog.layoutX + contentWidth - buttonWidth, TipDialog.layoutCenterY + 10);
            int left = TipDialog.layoutX + 5;
            // The four bottom buttons share the width evenly. With layoutWidth 240 and buttonWidth
            // 50, gap is (230 - 200) / 3 = 10, so the buttons start at left + 0, 60, 120 and 180.
            int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            int bottom = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            for (int i = 1; i < keys.length; ++i) {
                MenuManager.addPositionedLine("trendsEnemy", keys[i], left + (i - 1) * (buttonWidth + gap), bottom);
            }
        }
        ListWidget.remove("trendsEnemy");
        int listX = TipDialog.layoutX + 5;
        short listY = (short)(TipDialog.layoutCenterY + 10 + lineHeight3 + infoBoxHeight);
        int created = ListWidget.create("trendsEnemy", new short[]{(short)listX, listY, (short)contentWidth, (short)listBoxHeight});
        if (created == 0) {
            String[] names = enemyNames;
            if (names != null && names.length > 0) {
                for (int i = 0; i < enemyNames.length; ++i) {
                    // Each row is as tall as its name wrapped to contentWidth - 15, plus 10 px of
                    // padding.
                    int itemHeight = TipDialog.measureWrappedHeight(enemyNames[i], contentWidth - 15) + 10;
                    ListWidget.addRow("trendsEnemy", itemHeight);
                }
            }
        }
        // Focus starts on the buttons, and any earlier in-flight flag is dropped.
        announceTarget = stateIdle;
        countryBusy = false;
    }

    public static int handleEnemyInput() {
        int result = 0;
        int timerState = TipDialog.checkTimer();
        boolean confirmed;
        if (timerState == 0) {
            if (ViewBridge.isKeyDown(262144)) {
                // Key 262144 puts the cursor on the last added line (return) and focus back on the
                // buttons.
                MenuManager.setCursor("trendsEnemy", MenuManager.findFreeLine("trendsEnemy") - 1);
                TipDialog.markTimer();
                announceTarget = stateIdle;
                ViewBridge.resetInput();
            }
            byte cursor = MenuManager.getCursor("trendsEnemy");
            // Key 1 on button 1, or key 2 on button 0, moves focus into the list.
            if (cursor == 1 && ViewBridge.isKeyDown(1) && announceTarget == 0) {
                announceTarget = 1;
                MenuManager.setCursor("trendsEnemy", stateIdle);
                ViewBridge.clearInput();
            } else if (cursor == 0 && ViewBridge.isKeyDown(2) && announceTarget == 0) {
                announceTarget = 1;
                MenuManager.setCursor("trendsEnemy", 1);
                ViewBridge.clearInput();
            }
            // The poll mode follows focus: 3 on the buttons, 2 on the list. A line ending in "2"
            // confirms, and one ending in "1" returns focus to the buttons.
            String line = MenuManager.pollLine("trendsEnemy", announceTarget == 0 ? 3 : 2);
            if (line.endsWith("2")) {
                confirmed = true;
            } else {
                if (line.endsWith("1")) {
                    announceTarget = stateIdle;
                }
                confirmed = false;
            }
            // With no rows, focus is forced back to the buttons.
            if (ListWidget.getCount("trendsEnemy") <= 0) {
                announceTarget = stateIdle;
            } else {
                // A result equal to the row count hands focus back to button 1 (up), and -1 hands
                // it to button 0 (flush). Values <= -100 only keep focus in the list; values >=
                // 10000 count as a confirm.
                int action = ListWidget.update("trendsEnemy", announceTarget == 1 ? 3 : 2);
                if (action == ListWidget.getCount("trendsEnemy")) {
                    announceTarget = stateIdle;
                    MenuManager.setCursor("trendsEnemy", 1);
                    ViewBridge.clearInput();
                } else if (action <= -100) {
                    announceTarget = 1;
                } else if (action >= 10000) {
                    announceTarget = 1;
                    confirmed = true;
                } else if (action == -1) {
                    announceTarget = stateIdle;
                    MenuManager.setCursor("trendsEnemy", stateIdle);
                    ViewBridge.clearInput();
                }
            }
        } else {
            confirmed = false;
        }
        // Button actions fire only while focus is on the buttons (announceTarget 0), either from
        // timer state 2 or from a confirm polled this frame. A list confirm (action >= 10000)
        // moves focus to the list first, so it never triggers a button here.
        if ((timerState == 2 || confirmed) && announceTarget == 0) {
            byte cursor = MenuManager.getCursor("trendsEnemy");
            // Cursor values follow the order lines were added in layoutEnemyPanel: 0 flush, 1 up,
            // 2 page, 3 down, 4 return.
            if (cursor == 0) {
                // Each send sets countryBusy, which blocks further sends until layoutEnemyPanel or
                // initEnemyButtons clears it.
                if (pageNumbers != null && !countryBusy) {
                    sendMilitaryRequest(armyInfoId, placeName, pageNumbers[0]);
                    countryBusy = true;
                }
            } else if (cursor == 1) {
                // pageNumbers[0] is the current page and pageNumbers[1] the last one. Up is
                // offered only above page 1 and down only below the last page, so a one-page
                // result sends nothing.
                if (pageNumbers != null && pageNumbers[0] > 1 && !countryBusy) {
                    sendMilitaryRequest(armyInfoId, placeName, pageNumbers[0] - 1);
                    countryBusy = true;
                }
            } else if (cursor == 2) {
                if (pageNumbers != null && !countryBusy) {
                    ViewBridge.showView("compage", TextRes.get(5, "di_列表为空", (String[][]) null), "" + pageNumbers[0], 0, 1, 5, 1, false);
                }
            } else if (cursor == 3) {
                if (pageNumbers != null && pageNumbers[0] < pageNumbers[1] && !countryBusy) {
                    sendMilitaryRequest(armyInfoId, placeName, pageNumbers[0] + 1);
                    countryBusy = true;
                }
            } else if (cursor == 4) {
                // Return removes the buttons, rows and page data. It is the only path that returns
                // 0 from this method.
                MenuManager.removeList("trendsEnemy", true);
                ListWidget.remove("trendsEnemy");
                pageNumbers = null;
                enemyNames = null;
                return result;
            }
        }
        // page number typed into the page input view
        String text = ViewBridge.getViewText("compage");
        // A typed page is acted on only when it is numeric and differs from the current page. With
        // 5 pages, typing "5" on page 2 requests page 5, while "0" or "6" sends nothing and leaves
        // the view open. The view is removed only after a request is sent.
        if (!text.equals("") && ScreenInfo.isNumeric(text) && pageNumbers != null && !text.equals("" + pageNumbers[0])) {
            int page = ScreenInfo.parseInt(text);
            if (page >= 1 && page <= pageNumbers[1]) {
                sendMilitaryRequest(armyInfoId, placeName, page);
                countryBusy = true;
                ViewBridge.removeView("compage");
            }
        }
        return -1;
    }

    public static void drawEnemyList() {
        UiState.drawCaptionCode((short)2618);
        if (pageNumbers != null) {
            TextItemStore.setIcon("trendsEnemy_page", pageNumbers[0] + "/" + pageNumbers[1]);
        }
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, left, top, contentWidth, infoBoxHeight);
        TipDialog.drawTextLine(cityName, left + 5, top + 5, 0, 8321219);
        // Requires placeTag to hold at least one character; only its first character is shown
        // before the coordinates.
        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(461, "di_地点", (String[][]) null)).append(placeName).append("(").append(placeTag.substring(0, 1)).append(" ").append(posX).append(",").append(posY).append(")").toString(), left + 5, top + 5 + lineHeight3, 0, 8321219);
        int titleY = top + (infoBoxHeight + 2);
        TipDialog.drawTextLine(TextRes.get(462, "di_入侵敌军", (String[][]) null), left + 5, titleY + 5, 0, 16383799);
        int listX = 0;
        int listY = 0;
        int listWidth = 0;
        int listHeight = 0;
        // Without a "trendsEnemy" list the bounds stay 0.
        if (ListWidget.getBounds("trendsEnemy") != null) {
            listX = ListWidget.getBounds("trendsEnemy")[0];
            listY = ListWidget.getBounds("trendsEnemy")[1];
            listWidth = ListWidget.getBounds("trendsEnemy")[2] - 5;
            listHeight = ListWidget.getBounds("trendsEnemy")[3];
        }
        // Rows are hidden while a request is in flight, and the request text is shown instead.
        if (ListWidget.getCount("trendsEnemy") > 0 && !countryBusy) {
            ListWidget.drawScrollBar("trendsEnemy", listX + listWidth, listY, listHeight);
            short scroll = ListWidget.getBounds("trendsEnemy")[4];
            int[] lastRenderParams = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("trendsEnemy"); ++i) {
                int itemHeight = ListWidget.getItemHeight("trendsEnemy", i);
                int itemY = ListWidget.getItemY("trendsEnemy", i);
                // skip rows scrolled out of the visible area
                if (itemY + itemHeight - scroll <= 0 || itemY - scroll > listHeight) continue;
                boolean selected = ListWidget.getSelected("trendsEnemy") == i && announceTarget == 1;
                TipDialog.drawPanel9(5, listX, listY + itemY - scroll, listWidth, itemHeight);
                int clipY = listY + itemY - scroll;
                if (clipY < listY) {
                    clipY = listY;
                }
                // The last visible row is cut at the list bottom: a 40 px row starting 15 px above
                // it draws only 15 px.
                int visibleHeight = clipY + itemHeight > listY + listHeight ? listY + listHeight - clipY : itemHeight;
                GraphicsFacade.setColor(3328089);
                GraphicsFacade.drawWrappedTextEndY(enemyNames[i], listX + 5, listY + itemY - scroll, listX + 5, clipY, listWidth - 15, visibleHeight);
                if (!selected) continue;
                TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scroll, listWidth + 4, itemHeight + 6);
            }
            // Restores the clip saved before the rows, so later drawing is not cut to the list.
            GraphicsFacade.setClip(lastRenderParams[0], lastRenderParams[1], lastRenderParams[2], lastRenderParams[3]);
            TipDialog.drawLabeledBox(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
        } else {
            TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
            TipDialog.drawShadowText(countryBusy ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
        }
        MenuManager.drawList("trendsEnemy", announceTarget == 0, true);
    }

    public static void initEnemyButtons() {
        contentWidth = TipDialog.layoutWidth - 10;
        infoBoxHeight = lineHeight3 * 2 + 10;
        listBoxHeight = TipDialog.layoutBottom - 20 - lineHeight2 - infoBoxHeight - lineHeight3;
        // This two-button variant places flush at top right and return at bottom right, which are
        // cursors 0 and 1 in handleEnemyCancel.
        String[] keys = new String[]{"trendsEnemy_flush", "trendsEnemy_return"};
        MenuManager.removeList("trendsEnemy", true);
        TextItemStore.addIconItem(keys[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        if (MenuManager.addList("trendsEnemy") == 0) {
            MenuManager.addPositionedLine("trendsEnemy", keys[0], TipDialog.layoutX + contentWidth - buttonWidth, TipDialog.layoutCenterY + 10);
            int left = TipDialog.layoutX + 5;
            int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            int bottom = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("trendsEnemy", keys[1], left + contentWidth - buttonWidth, bottom);
        }
        countryBusy = false;
    }

    /**
     * Flush (cursor 0) marks busy and requests page 0. Return (cursor 1) removes the buttons and
     * returns 0; every other path returns -1.
     */
    public static int handleEnemyCancel() {
        if (ViewBridge.isKeyDown(262144)) {
            MenuManager.setCursor("trendsEnemy", MenuManager.findFreeLine("trendsEnemy") - 1);
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        String line = MenuManager.pollLine("trendsEnemy", announceTarget == 0 ? 3 : 2);
        if (line.endsWith("2")) {
            byte cursor = MenuManager.getCursor("trendsEnemy");
            if (cursor == 0) {
                countryBusy = true;
                sendMilitaryRequest(armyInfoId, placeName, 0);
            } else if (cursor == 1) {
                MenuManager.removeList("trendsEnemy", true);
                return 0;
            }
        }
        return -1;
    }

    public static void drawEnemyStatus() {
        UiState.drawCaptionCode((short)2618);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        int y = top;
        TipDialog.drawPanel9(5, left, y, contentWidth, infoBoxHeight);
        TipDialog.drawTextLine(cityName, left + 5, y + 5, 0, 8321219);
        TipDialog.drawTextLine(TextRes.get(461, "di_地点", (String[][]) null) + placeName + "(" + placeTag.substring(0, 1) + " " + posX + "," + posY + ")", left + 5, y + 5 + lineHeight3, 0, 8321219);
        y = top + (infoBoxHeight + 5);
        TipDialog.drawTextLine(TextRes.get(463, "di_目前战况", (String[][]) null), left + 5, y + 5, 0, 16383799);
        y += lineHeight3 + 2;
        TipDialog.drawPanel9(5, left, y, contentWidth, listBoxHeight);
        // Counts are hidden while a refresh is in flight.
        if (countryBusy) {
            TipDialog.drawTextLine(TextRes.get(102, "di_联网刷新中", (String[][]) null), left + 5, y + 5, 0, 838860);
        } else {
            TipDialog.drawTextLine(TextRes.get(127, "di_城墙剩余", (String[][]) null) + wallLeft, left + 5, y + 5, 0, 838860);
            TipDialog.drawTextLine(TextRes.get(125, "di_攻方剩余", (String[][]) null) + attackLeft, left + 5, y + 5 + lineHeight3, 0, 13421772);
            TipDialog.drawTextLine(TextRes.get(126, "di_守方剩余", (String[][]) null) + guardLeft, left + 5, y + 5 + lineHeight3 * 2, 0, 13421772);
        }
        MenuManager.drawList("trendsEnemy", true, true);
    }

    public static void layoutArmyPanel() {
        // With cellWidth 5, tabs are 60 px wide. The gap places the page-row controls at
        // contentRect[0] + 0, gap + 60 and 2 * (gap + 60).
        int tabWidth = 2 * cellWidth + 50;
        int tabHeight = TipDialog.getFrameHeight(8);
        int gap = (allyPanelBox[2] - tabWidth * 4) / 3;
        // armyBarWidth serves as the row height for the army and trend lists: the tab height plus
        // 6.
        armyBarWidth = (short)(tabHeight + 6);
        ListWidget.remove("tabarmy");
        // The list height leaves room below for two button rows.
        ListWidget.create("tabarmy", new short[]{allyPanelBox[0], (short)(allyPanelBox[1] + TipDialog.getFrameHeight(12)), (short)(allyPanelBox[2] - 10), (short)(allyPanelBox[3] - TipDialog.getFrameHeight(12) - (cellHeight + tabHeight) * 2)});
        armyRect = new short[]{(short)(allyPanelBox[0] + 5), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        armyRect2 = new short[]{(short)(allyPanelBox[0] + 5 + tabWidth + 5), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        armyTabLeft = new short[]{(short)(allyPanelBox[0] + 5 + (tabWidth + 5) * 2), allyPanelBox[1], (short)tabWidth, (short)tabHeight};
        short pageRowY = (short)(contentRect[1] + contentRect[3] + 3);
        countryTabTwo = new short[]{contentRect[0], pageRowY, (short)tabWidth, (short)tabHeight};
        countryTabThree = new short[]{(short)(contentRect[0] + gap + tabWidth), pageRowY, (short)tabWidth, (short)tabHeight};
        countryTabFour = new short[]{(short)(contentRect[0] + (gap + tabWidth) * 2), pageRowY, (short)tabWidth, (short)tabHeight};
        TextItemStore.clear();
        String[] keys = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
        for (int i = 0; i < keys.length; ++i) {
            TextItemStore.addIconItem(keys[i], 8, 2545, 2545, "", tabWidth);
        }
        armyUpperButton = new short[]{(short)(allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth), (short)(allyPanelBox[1] + allyPanelBox[3] - tabHeight * 2 - cellWidth), (short)tabWidth, (short)tabHeight};
        armyLowerButton = new short[]{(short)(allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth), (short)(allyPanelBox[1] + allyPanelBox[3] - tabHeight), (short)tabWidth, (short)tabHeight};
        armyFooterButton = new short[]{contentRect[0], (short)(contentRect[1] + contentRect[3] + 3), (short)tabWidth, (short)tabHeight};
        // -1 makes the next handleArmyTabs call set up tab 0.
        armyTab2 = -1;
    }

    public static int handleArmyTabs() {
        int result = -1;
        byte previousTab = armyTab2;
        if (ViewBridge.pressKey(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
            armyTab2 = MODE_ZERO;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, armyRect2[0], armyRect2[1], armyRect2[2], armyRect2[3])) {
            armyTab2 = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, armyTabLeft[0], armyTabLeft[1], armyTabLeft[2], armyTabLeft[3])) {
            armyTab2 = MODE_TWO;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(8)) {
            if (armyTab2 == MODE_TWO) {
                WidgetManager.select("country", MODE_FOUR);
            } else {
                armyTab2 = (byte)(armyTab2 + 1);
            }
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(4)) {
            if (armyTab2 == MODE_ZERO) {
                WidgetManager.select("country", MODE_TWO);
            } else {
                armyTab2 = (byte)(armyTab2 - 1);
            }
            ViewBridge.resetInput();
        }
        // Input reaches a tab's handler only when the tab is the same as on the previous call. On
        // the call that changes tabs, that tab's setup runs instead, so the first frame after a
        // switch never handles input.
        if (previousTab == armyTab2 && armyTab2 != -1) {
            if (armyTab2 == MODE_ZERO) {
                result = updateArmyState();
            } else if (armyTab2 == 1) {
                result = checkArmyInput();
            } else if (armyTab2 == MODE_TWO) {
                result = handleArmyTabInput();
            }
        } else if (armyTab2 == MODE_ZERO || armyTab2 == -1) {
            // first entry or switch to the first tab
            armyTab2 = MODE_ZERO;
            // The -1 left by layoutArmyPanel lands here on the first call and becomes tab 0.
            initArmyTabs();
            // Corp info is requested only when no point table is held yet and an active event id above
            // zero exists.
            boolean noEvents = pointIds == null;
            if (noEvents && GameData.getActiveEventId() > 0L) {
                requestCountryCorpInfo(GameData.getActiveEventId());
            }
        } else if (armyTab2 == 1) {
            resetArmyState();
        } else if (armyTab2 == MODE_TWO) {
            resetArmyTab();
        }
        return result;
    }

    public static void handleArmyStage() {
        if (armyTab2 == MODE_ZERO) {
            handleArmyAction();
        } else if (armyTab2 == 1) {
            onArmyClosed();
        } else if (armyTab2 == MODE_TWO) {
            finishArmyTab();
        }
    }

    public static void drawArmyTabs() {
        if (armyTab2 == MODE_ZERO) {
            drawArmyPanel();
        } else if (armyTab2 == 1) {
            drawArmyTabList();
        } else if (armyTab2 == MODE_TWO) {
            drawArmyTab();
        }
        TipDialog.drawCenteredIcon(armyRect[0], armyRect[1], 12, armyRect[2], armyTab2 == MODE_ZERO ? 2401 : 2395, armyTab2 == MODE_ZERO);
        TipDialog.drawCenteredIcon(armyRect2[0], armyRect2[1], 12, armyRect2[2], armyTab2 == 1 ? 2402 : 2396, armyTab2 == 1);
        TipDialog.drawCenteredIcon(armyTabLeft[0], armyTabLeft[1], 12, armyTabLeft[2], armyTab2 == MODE_TWO ? 2403 : 2397, armyTab2 == MODE_TWO);
    }

    static void initArmyTabs() {
        armyBarWidth = TipDialog.getFrameHeight(8) + 6;
        ListWidget.clearRows("tabarmy");
        // Requires "tabarmy" to have been created by layoutArmyPanel. The height uses the same
        // formula: panel height minus the tab bar, two tab heights and two cellHeights.
        ListWidget.getBounds("tabarmy")[3] = (short)(allyPanelBox[3] - TipDialog.getFrameHeight(12) - TipDialog.getFrameHeight(8) * 2 - cellHeight * 2);
        // Seven fixed rows, each armyBarWidth tall.
        for (int i = 0; i < 7; ++i) {
            ListWidget.addRow("tabarmy", armyBarWidth);
        }
        ListWidget.setSelected("tabarmy", stateIdle);
        allyTab = stateIdle;
        int tabWidth = 2 * cellWidth + 50;
        int tabBarHeight = TipDialog.getFrameHeight(12);
        String[] keys = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
        // Check buttons sit at the right of rows 1, 2, 3, 5 and 6, and rows 0 and 4 get none. The
        // rows must be added first because the button positions come from getItemY.
        MenuManager.removeList("amryinfo", false);
        MenuManager.addList("amryinfo");
        MenuManager.addPositionedLine("amryinfo", keys[0], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 1) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[1], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 2) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[2], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 3) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[3], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 5) + allyPanelBox[1] + tabBarHeight);
        MenuManager.addPositionedLine("amryinfo", keys[4], allyPanelBox[0] + allyPanelBox[2] - 10 - tabWidth, ListWidget.getItemY("tabarmy", 6) + allyPanelBox[1] + tabBarHeight);
    }

	/**
	 * Country, army and alliance screens.
	 */
	public static short[] applyListBounds;
	static int pendingIndex;
	static int pendingCount;
	static byte armyStatusCode;
	static short[] listRect;
	static short[] tabRect;
	static final String TAB_ARMY = "tabarmy";
	static boolean listLoaded;
	static boolean listChanged;
	static final byte ARMY_GROUP_SIZE = 1;
	static short[] memberRect;
	static short[] rankRect;
	static int illuHeight;
	static byte allyAddFocus;
	static byte allyApplyChoice;
	static byte allyApplyCountry;
	static short[] allyBounds;
	static short[][] layoutRects;
	static String[][] allyNames2;
	static String[][] allyLabels;
	static long[][] allyExpiry;
	static final int MODE_IDLE = 0;
	static int illuWidth = TipDialog.layoutWidth - 10;
	static boolean requesting = false;
	static boolean[] confirmFlags = {false, false};

	// ---- Army Panel ----

	static int updateArmyState() {
		int ret = 2;

		// Each branch here returns 1, meaning one of the three buttons below the list took the
		// tap. allyTab 1 is notice, 2 is manifesto and 3 is disband or leave. Only pointer hits
		// and key 131072 change focus this way; all other input falls through to the list.
		if (ViewBridge.pressKey(1, armyUpperButton[0], armyUpperButton[1], armyUpperButton[2], armyUpperButton[3])) {
			allyTab = 1;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			ret = 1;
		}
		else if (ViewBridge.pressKey(1, armyLowerButton[0], armyLowerButton[1], armyLowerButton[2], armyLowerButton[3])) {
			allyTab = 2;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			ret = 1;
		} else if (ViewBridge.pressKey(1, armyFooterButton[0], armyFooterButton[1], armyFooterButton[2], armyFooterButton[3])) {
			allyTab = 3;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			ret = 1;
		} else if (ViewBridge.isKeyPressed(131072)) {
			allyTab = 3;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			ret = 1;
		} else {

			// the list must be updated before anything else reads its state
			int selected = ListWidget.update(TAB_ARMY, allyState == 1 && allyTab == 0 ? 3: 2);
			// An empty list cannot hold focus, so focus moves to the notice button.
			if (ListWidget.getCount(TAB_ARMY) == 0 && allyTab == 0) {
				allyTab = 1;
			} else if (selected >= 10000) {
				allyState = 1;
				allyTab = 0;
				handleArmyAction();
			} else if (selected <= -100) {
				allyState = 1;
				allyTab = 0;
				int armyindex = -selected - 100;
			} else if (selected == ListWidget.getCount(TAB_ARMY) && allyState == 1 && ListWidget.getCount(TAB_ARMY) != 0) {
				allyTab = 1;
			} else if (selected == -1) {
				return 0;
			}


			// buttons below the list
			if (allyTab != 0) {
				if (ViewBridge.isKeyPressed(1)) {
					// Key 1 walks focus back toward the list. If the list is empty, reaching it
					// leaves the screen instead.
					allyTab--;
					if (allyTab == 0 && ListWidget.getCount(TAB_ARMY) == 0) {
						return 0;
					}
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(2)) {
					// allyTab is capped at 3, the last button.
					if (allyTab >= 3) return ret;
					allyTab++;
				} else if (ViewBridge.isKeyPressed(65536)) {
					ViewBridge.resetInput();
					handleArmyAction();
				}
			}
			int allyType = ListWidget.getSelected(TAB_ARMY);
			short pos = ListWidget.getBounds(TAB_ARMY)[4];

			int checkY = TipDialog.getFrameHeight(12);
			String[] checkKey = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
			// Each check button follows its row as the list scrolls: row Y minus scroll offset,
			// plus panel top, plus the header height. Rows 0 and 4 get no button, matching
			// handleArmyAction, where row 4 does nothing.
			int checkPos = MenuManager.getLineX("amryinfo", checkKey[0]);
			int val1 = (ListWidget.getItemY(TAB_ARMY, 1) - pos) + allyPanelBox[1] + checkY;
			MenuManager.setLinePosition("amryinfo", checkKey[0], checkPos, val1);
			MenuManager.setLinePosition("amryinfo", checkKey[1], checkPos, (ListWidget.getItemY(TAB_ARMY, 2) - pos) + allyPanelBox[1] + checkY);
			MenuManager.setLinePosition("amryinfo", checkKey[2], checkPos, (ListWidget.getItemY(TAB_ARMY, 3) - pos) + allyPanelBox[1] + checkY);
			MenuManager.setLinePosition("amryinfo", checkKey[3], checkPos, (ListWidget.getItemY(TAB_ARMY, 5) - pos) + allyPanelBox[1] + checkY);
			MenuManager.setLinePosition("amryinfo", checkKey[4], checkPos, (ListWidget.getItemY(TAB_ARMY, 6) - pos) + allyPanelBox[1] + checkY);


			// Button focus index is not the row index: rows 1, 2, 3, 5 and 6 map to buttons 0 to
			// 4. Any other row clears focus with -1.
			if (allyType == 1) {
				MenuManager.setCursor("amryinfo", 0);
			} else if (allyType == 2) {
				MenuManager.setCursor("amryinfo", 1);
			} else if (allyType == 3) {
				MenuManager.setCursor("amryinfo", 2);
			} else if (allyType == 5) {
				MenuManager.setCursor("amryinfo", 3);
			} else if (allyType == 6) {
				MenuManager.setCursor("amryinfo", 4);
			} else {
				MenuManager.setCursor("amryinfo", -1);
			}
			ret = -1;
		}
		return ret;
	}

	/**
	 * Every action sets dirty 4, so updateScreen routes later frames to updatePendingAction.
	 * armyIconType selects what that step does.
	 */
	static void handleArmyAction() {

		if (allyTab == 0) {
			int allyType = ListWidget.getSelected(TAB_ARMY);
			if (allyType == 1)
			{
				dirty = 4;
				armyIconType = 4;
				runPendingAction();
			} else if (allyType == 2)
			{
				dirty = 4;
				armyIconType = 14;
				initDeputyList();
				UiState.bufferDirty = true;

			} else if (allyType == 3)
			{
				dirty = 4;
				armyIconType = 2;
				runPendingAction();
			} else if (allyType == 4)
			{

			} else if (allyType == 5)
			{

				// Rows 5 and 6 share phase 13 and differ only in the side selected, 0 or 1.
				dirty = 4;
				armyIconType = 13;
				RankScreen.setPendingSubAction(0);
				runPendingAction();
				UiState.bufferDirty = true;
			} else if (allyType == 6)
			{
				dirty = 4;
				armyIconType = 13;
				RankScreen.setPendingSubAction(1);
				runPendingAction();
				UiState.bufferDirty = true;
			}
		} else if (allyTab == 1) // notice
		{

			armyIconType = 10;
			dirty = 4;
			// announceTitleIndex picks the text being edited: 0 for notice, 1 for manifesto.
			announceTitleIndex = 0;
			runPendingAction();
			UiState.bufferDirty = true;
		} else if (allyTab == 2) // manifesto
		{

			armyIconType = 10;
			dirty = 4;
			announceTitleIndex = 1;
			runPendingAction();
			UiState.bufferDirty = true;
		} else if (allyTab == 3) // disband or leave
		{
			UiState.bufferDirty = true;
			armyIconType = 12;
			dirty = 4;
			runPendingAction();
			// The player counts as leader only when the leader name equals the role name, and that
			// choice sets the disband prompt versus the leave prompt. drawArmyPanel uses the same
			// test for the button image.
			if (GameData.getNoticeC().equals(Role.getName())) {
				TipDialog.showPrompt(TextRes.get(466,"di_提示解散军团",null), 0);
			} else {
				TipDialog.showPrompt(TextRes.get(467,"di_提示离开军团",null), 0);
			}
		}
	}

	static void drawArmyPanel() {
		ListWidget.drawScrollBar(TAB_ARMY, (allyPanelBox[0] + allyPanelBox[2]) - 5, ListWidget.getBounds(TAB_ARMY)[1], ListWidget.getBounds(TAB_ARMY)[3]);

		boolean flag = allyState == 1 && allyTab == 0;

		//draw alliance info
		int clip[] = GraphicsFacade.getClipBounds();
		// Rows are clipped to the list area below the header so scrolled rows cannot draw over it.
		// The clip is restored after the loop.
		GraphicsFacade.setClip(
				allyPanelBox[0],
				allyPanelBox[1] + TipDialog.getFrameHeight(12),
				allyPanelBox[2], ListWidget.getBounds(TAB_ARMY)[3]);
		int x = ListWidget.getBounds(TAB_ARMY)[0];
		int y = ListWidget.getBounds(TAB_ARMY)[1];
		int l = armyBarWidth;
		// Row width leaves room on the right for the check buttons (cellWidth*2+50) plus a 10
		// pixel margin.
		int i1 = (ListWidget.getBounds(TAB_ARMY)[2] - (cellWidth * 2 + 50)) - 10;
		int j1 = ListWidget.getBounds(TAB_ARMY)[4];
		// These labels and the values below are indexed by row. The list must never hold more than
		// seven rows, or the lookups run out of range.
		String allyInfo[] = {
				TextRes.get(468,"di_军团名",null),
				TextRes.get(469,"di_军团长",null),
				TextRes.get(1894,"di_标题副团长",null) + ":",
				TextRes.get(1895,"di_标题成员",null) + ":",
				TextRes.get(1896,"di_标题战功",null) + ":",
				TextRes.get(470,"di_世界排名",null)+":",
				TextRes.get(2095,"di_国家无排名",null),
		};
		String allyInfoData[] = {
				GameData.getActiveName(),
				GameData.getNoticeC(),
				" " + ((pointIds == null) ? 0 : pointIds.length) + "/"+ pointCount,
				" " + GameData.getItemCount() + "/" + GameData.getItemLimit(),
				" " + GameData.getLastLogin(),
				" " + GameData.getFriendCount(),
				""+GameData.getFriendLimit(),
		};
		String key="armygroupvalue";
		String temp;
		for (int k2 = 0; k2 < ListWidget.getCount(TAB_ARMY); k2++) {
			int y1 = ListWidget.getItemY(TAB_ARMY, k2);
			// Rows wholly below the visible height or wholly above the top are skipped.
			if (((y1 - j1) > ListWidget.getBounds(TAB_ARMY)[3]) || (((y1 - j1) + l) <= 0))
				continue;
			TipDialog.drawPanel9(5, x, y + y1 - j1, i1, l);
			boolean flag2 = flag && ListWidget.getSelected(TAB_ARMY) == k2;
			TipDialog.drawTextLine(allyInfo[k2], x + 5, (y + y1 - j1) + ((l - lineHeight3) / 2), 0, flag2 ? 16383799 : 8321219);
			// The value scrolls only when its row is focused and it is wider than the room left
			// after the label.
			RollField.draw(key + k2, allyInfoData[k2], x + 5 + GraphicsFacade.stringWidth(allyInfo[k2]), y1 + y - j1 + ((l - lineHeight3) / 2), i1 - GraphicsFacade.stringWidth(allyInfo[k2]) - 5, flag2&& GraphicsFacade.stringWidth(allyInfoData[k2]) > i1 - GraphicsFacade.stringWidth(allyInfo[k2]) - 5, flag2 ? 16383799 : 8321219);
		}
		MenuManager.drawList("amryinfo", allyState == 1 && allyTab == 0, false);
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		//notice
		temp = TextRes.get(1899,"di_标题公告",null) + ":" + GameData.getNoticeA();
		TipDialog.drawClippedText(temp, allyPanelBox[0], armyUpperButton[1], i1, 16383799);
		TipDialog.drawCenteredIcon(armyUpperButton[0], armyUpperButton[1], 8, armyUpperButton[2], 2618, allyState == 1 && allyTab == 1);
		TipDialog.drawLabeledBox(allyPanelBox[0], armyUpperButton[1] + TipDialog.getFrameHeight(8) + 3, 10, allyPanelBox[2], "", false);
		//alliance statement
		temp = TextRes.get(1900,"di_标题宣言",null) + ":" + GameData.getNoticeB();
		TipDialog.drawClippedText(temp, allyPanelBox[0], armyLowerButton[1], i1, 16383799);
		TipDialog.drawCenteredIcon(armyLowerButton[0], armyLowerButton[1], 8, armyLowerButton[2], 2618, allyState == 1 && allyTab == 2);
		if (GameData.getNoticeC().equals(Role.getName())) {
			TipDialog.drawCenteredIcon(armyFooterButton[0], armyFooterButton[1], 8, armyFooterButton[2], 2825, allyState == 1 && allyTab == 3);
		} else {
			TipDialog.drawCenteredIcon(armyFooterButton[0], armyFooterButton[1], 8, armyFooterButton[2], 3122, allyState == 1 && allyTab == 3);
		}
	}

	static void resetArmyState() {
		// Each row fits two text lines with 4 pixels of padding each, with a floor of 50. For
		// example, a font height of 16 gives 40, which is raised to 50.
		armyBarWidth = (lineHeight3 + 4) * 2;
		if (armyBarWidth < 50) {
			armyBarWidth = 50;
		}
		ListWidget.clearRows(TAB_ARMY);
		// Visible list height is the panel height minus the header line.
		ListWidget.getBounds(TAB_ARMY)[3] = (short) (allyPanelBox[3] - TipDialog.getFrameHeight(12));
		ListWidget.setSelected(TAB_ARMY, 0);
		allyTab = 0;
	}

	static int checkArmyInput() {
		int iCurHitEle = 2;
		// While an empty list has focus, key 1 leaves the screen (0) and key 2 returns 2.
		if (ListWidget.getCount(TAB_ARMY) == 0 && allyTab == 0 && allyState == 1) {
			if (ViewBridge.isKeyPressed(1)) {
				return 0;
			}
			if (ViewBridge.isKeyPressed(2)) {
				return iCurHitEle;
			}
		} else {
			if (allyState == 1 && allyTab == 0) {
				iCurHitEle = 3;
			}
			int val = ListWidget.update(TAB_ARMY, iCurHitEle);

			if (val >= 10000) {
				allyState = 1;
				allyTab = 0;
				onArmyClosed();
			} else if (val <= -100) {
				allyState = 1;
				allyTab = 0;
				int index = -val - 100;
			} else if (val == ListWidget.getCount(TAB_ARMY) && allyState == 1 && ListWidget.getCount(TAB_ARMY) != 0) {
				allyTab = 1;

			} else if (val == -1) {

				return 0;
			}
		}
		return -1;
	}

	static void onArmyClosed() {
	}

	/** Entry of the country screen (state 8): drops the old tables and lays out the tab panel. */
	public static void reset() {
		clearAll();
		saveStartTime();
		dirty = 0;
		initLayout2();
		UiState.setVisible(false);
	}

	public static void updateScreen() {
		// An open dialog takes all input until its result is 0. A sub-screen that returns 0 drops
		// back to tab 0.
		if (TipDialog.isTipShowing()) {
			if (TipDialog.pollTimeout() == 0) {
				TipDialog.setTipOpen(false);
			}
		} else if (dirty == 0) {
			updateCountry();
		} else if (dirty == 1) {
			if (updateCurrentPanel() == 0) {
				dirty = 0;
				// a click left pending by a sub-screen's back key (updateStore marks the timer) is not the card's
				TipDialog.resetTimer();
				TextItemStore.clear();
				MenuManager.clear();
				// Only the return from tab 1 rebuilds this layout. Tabs 1 to 3 also clear all
				// buttons and groups first, since the next screen builds its own.
				initLayout3();
				return;
			}
		} else if (dirty == 2) {
			if (updatePage() == 0) {
				dirty = 0;
				TextItemStore.clear();
				MenuManager.clear();
				return;
			}
		} else if (dirty == 3) {
			if (updateEnemyState() == 0) {
				dirty = 0;
				switchCountryTrends();
				TextItemStore.clear();
				MenuManager.clear();
				return;
			}
		} else if (dirty == 4) {
			if (updatePendingAction() == 0) {
				dirty = 0;
				// a click left pending by a sub-screen's or a prompt's back key is not the card's
				TipDialog.resetTimer();
				return;
			}
		} else if (dirty == 5) {
			if (updateMenu() == 0) {
				dirty = 0;
				return;
			}
		} else if (dirty == 6) {
			if (stepState() == 0) {
				dirty = 0;
				return;
			}
		}
	}

	public static void openCity(int castleIndex) {
	cityIndex = -1;
	WidgetManager.select("city", castleIndex);

	}

	//request alliance list
	static void sendRolesRequest(int curTab, int record) {
		DataReader.begin("reqRolesList");
		DataReader.writeLong("reqRolesList", GameData.getActiveEventId());
		// The tab index is narrowed to a byte. The field order is role id (long), tab (byte),
		// record (short), sent with opcode 5126.
		byte coutryId = (byte) curTab;
		DataReader.writeByte("reqRolesList", coutryId);
		DataReader.writeShort("reqRolesList", (short) record);
		byte data[] = DataReader.toBytes("reqRolesList");
		DataReader.release("reqRolesList");
		PacketQueue.add((short) 5126, data);
	}

	static void loadGroupList(int curTab, String path) {
		// Storage for both tabs is created on first use, so curTab must be 0 or 1.
		if (allyNames2 == null) {
			allyNames2 = new String[2][];
			allyLabels = new String[2][];
			allyExpiry = new long[2][];
		}
		// The count is read as a signed byte. A negative value would make Java's array allocation
		// throw.
		byte countGroup = DataReader.readByte(path);
		allyNames2[curTab] = new String[countGroup];
		allyLabels[curTab] = new String[countGroup];
		allyExpiry[curTab] = new long[countGroup];
		for (int i = 0; i < countGroup; i++) {
			// A marker of 0 means the entry is present: name, label, a skipped string, then the
			// expiry. Any other marker fills placeholder text and expiry 0.
			if (DataReader.readByte(path) == 0) {
				allyNames2[curTab][i] = DataReader.readString(path);


				allyLabels[curTab][i] = DataReader.readString(path);

				// unused field
				DataReader.readString(path);

				allyExpiry[curTab][i] = DataReader.readLong(path);
			} else {
				allyNames2[curTab][i] = TextRes.get(2043,"di_标题无",null);
				allyLabels[curTab][i] = TextRes.get(2043,"di_标题无",null);
				allyExpiry[curTab][i] = 0;
			}
		}
		// The visible list is rebuilt only when the data is for the tab now shown.
		if (curTab == allyApplyCountry) {
			ListWidget.clearRows("allyapply");
			for (int i = 0; i < allyNames2[curTab].length; i++) {

				ListWidget.addRow("allyapply", 60);
			}
			ListWidget.setSelected("allyapply", 0);
		}
		// Clearing the flag ends the loading indicator in handleAllyApply.
		confirmFlags[curTab] = false;

	}

	static void requestCountryCorpInfo(long countryId) {
		DataReader.begin("reqCountryCorpInfo");
		DataReader.writeLong("reqCountryCorpInfo", countryId);
		byte data[] = DataReader.toBytes("reqCountryCorpInfo");
		DataReader.release("reqCountryCorpInfo");
		PacketQueue.add((short) 5172, data);
	}

	// looks up by name when one is given, else by id
	static void requestCountryCreateRoleList(long countryId, String name, int record) {
		DataReader.begin("reqCountryCreateRoleList");
		// Mode byte 1 is followed by the name and mode 0 by the id. The record short follows
		// either way.
		if (name != null) {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 1);
			DataReader.writeString("reqCountryCreateRoleList", name);
		} else {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 0);
			DataReader.writeLong("reqCountryCreateRoleList", countryId);
		}
		DataReader.writeShort("reqCountryCreateRoleList", (short) record);
		byte data[] = DataReader.toBytes("reqCountryCreateRoleList");
		DataReader.release("reqCountryCreateRoleList");
		PacketQueue.add((short) 5190, data);
	}

	// The page of applications to join the country being founded; the reply (0x8448) is applyRecruitData.
	static void sendApplyRoleList(int page) {
		DataReader.begin("reqCountryCreateApplyList");
		DataReader.writeShort("reqCountryCreateApplyList", (short) page);
		byte data[] = DataReader.toBytes("reqCountryCreateApplyList");
		DataReader.release("reqCountryCreateApplyList");
		PacketQueue.add((short) 5192, data);
	}

	public static void showIllustration(String text) {
		illuText = text;
		illuWidth = TipDialog.layoutWidth - 10;
		illuHeight = TipDialog.layoutBottom - 15 - lineHeight2;
		// Content height is the text wrapped 20 pixels narrower than the view, plus one extra
		// line.
		int contentHeight = TipDialog.measureWrappedHeight(illuText, illuWidth - 20) + lineHeight3;
		GaugeRegistry.remove("illu");
		GaugeRegistry.register("illu", new short[]{
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) illuWidth,
				(short) illuHeight
		});
		GaugeRegistry.setRange("illu", illuWidth, contentHeight);
		MenuManager.removeList("illu", true);
		TextItemStore.addIconItem("illureturn", 8, 2547, 2547, "", buttonWidth);
		// The return button is added only when the layout call reports 0.
		if (MenuManager.addMenu("illu", TipDialog.layoutX + illuWidth - buttonWidth, TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - lineHeight2, buttonWidth, lineHeight2) == 0) {
			MenuManager.addLine("illu", "illureturn");
		}
		illuFlag = 1;
	}

	public static void initAllyAdd() {
		String[] keys = new String[]{"up", "page", "down", "return"};
		TextItemStore.clear();
		MenuManager.removeList("allyadd", false);
		TextItemStore.addIconItem(keys[0], 8, 2612, 2612, "", buttonWidth);
		TextItemStore.addIconItem(keys[1], 8, -1, -1, "0/0", buttonWidth);
		TextItemStore.addIconItem(keys[2], 8, 2617, 2617, "", buttonWidth);
		TextItemStore.addIconItem(keys[3], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("allyadd") == 0) {
			int left = TipDialog.layoutX + 5;
			int top = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - lineHeight2;
			// Four buttons are spread evenly across the width minus 5 pixel margins. For example,
			// with areaWidth 240 and buttonWidth 50 the gap is (240-10-200)/3 = 10.
			int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
			MenuManager.addPositionedLine("allyadd", keys[0], left, top);
			MenuManager.addPositionedLine("allyadd", keys[1], buttonWidth + left + gap, top);
			MenuManager.addPositionedLine("allyadd", keys[2], (buttonWidth + gap) * 2 + left, top);
			MenuManager.addPositionedLine("allyadd", keys[3], left + (gap + buttonWidth) * 3, top);
		}
		ListWidget.remove("allyadd");
		if (ListWidget.create("allyadd", new short[]{
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 15 - lineHeight2)
		}) == 0) {
			// One row is added per entry on page index 1.
			for (int i = 0; i < allyNames[1].length; i++) {
				ListWidget.addRow("allyadd", 60);
			}
		}
		allyAddFocus = 0;
	}

	public static int updateAllyAdd() {
		int ret = 0;
		int val = TipDialog.checkTimer();
		boolean flag;
		if (val == 0) {
			// allyAddFocus is 0 for the list and 1 for the buttons. Key 1 on the first button
			// returns focus to the list only if the list has rows.
			if (MenuManager.getCursor("allyadd") == 0 && allyAddFocus == 1 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) && ListWidget.getCount("allyadd") > 0) {
				allyAddFocus = 0;
				ViewBridge.resetInput();
			}
			if (ViewBridge.isKeyPressed(262144)) {
				allyAddFocus = 1;
				TipDialog.markTimer();
				MenuManager.setCursor("allyadd", MenuManager.findFreeLine("allyadd") - 1);
				ViewBridge.resetInput();
			}
			String key = MenuManager.pollLine("allyadd", allyAddFocus == 1 ? 3 : 2);
			if (key.endsWith("1")) {
				allyAddFocus = 1;
				ViewBridge.resetInput();
				flag = false;
			} else if (key.endsWith("2")) {
				allyAddFocus = 1;
				flag = true;
				ViewBridge.resetInput();
			} else {
				flag = false;
			}
			// Input is polled again because the button update may have consumed it.
			val = TipDialog.checkTimer();
			if (val == 0) {
				int selected = ListWidget.update("allyadd", allyAddFocus == 0 ? 3 : 2);
				if (ListWidget.getCount("allyadd") == selected && allyAddFocus == 0) {
					allyAddFocus = 1;
				} else if (selected <= -100) {
					allyAddFocus = 0;
				} else if (selected >= 10000) {
					flag = true;
				}
			}
		} else {
			flag = false;
		}
		if (flag || val == 2) {
			if (allyAddFocus == 0) {
				showAllyPopup(1);
				allyNextMode = 4;
			} else if (allyAddFocus == 1) {
				byte focus = MenuManager.getCursor("allyadd");
				if (focus == 0) {
					// previous page
					if (allyIds[1][1] > 1) {
						setCountryStatus(0);
						requestNormalCountry(allyIds[1][1] - 1, 0);
						TipDialog.showTip(TextRes.get(413, "di_联网上一页", null));
					}
				} else if (focus != 1) {
					if (focus == 2) {
						// next page
						if (allyIds[1][1] < allyIds[1][0]) {
							setCountryStatus(0);
							requestNormalCountry(allyIds[1][1] + 1, 0);
							TipDialog.showTip(TextRes.get(410, "di_联网下一页", null));
						}
					} else if (focus == 3) {
						// Only the return button closes the screen (0). Every other path returns
						// -1 and keeps it open.
						return ret;
					}
				}
			}
		}
		return -1;
	}

	public static void drawAllyAdd() {
		UiState.drawCaptionCode((short) 2706);
		if (allyIds != null) {
			TextItemStore.setIcon("page", (int) allyIds[1][1] + "/" + (int) allyIds[1][0]);
		}
		MenuManager.drawList("allyadd", allyAddFocus == 1, false);
		short left = ListWidget.getBounds("allyadd")[0];
		short top = ListWidget.getBounds("allyadd")[1];
		short width = ListWidget.getBounds("allyadd")[2];
		short height = ListWidget.getBounds("allyadd")[3];
		if (ListWidget.getCount("allyadd") <= 0) {
			TipDialog.drawPanel9(5, left, top, width, height);
			TipDialog.drawShadowText(requesting ? TextRes.get(53, "di_联网数据请求", null)
					: TextRes.get(5, "di_列表为空", null), left + 5, top + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("allyadd", left + width, top, height);
			// Row height is the content height split evenly, less 3. For example, content 315 over
			// 5 rows gives 63-3 = 60.
			int itemHeight = ListWidget.getBounds("allyadd")[5] / ListWidget.getCount("allyadd") - 3;
			short scroll = ListWidget.getBounds("allyadd")[4];
			int clip[] = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(left, top - 3, width, height);
			for (int k = 0; k < ListWidget.getCount("allyadd"); k++) {
				int itemY = ListWidget.getItemY("allyadd", k);
				// Only rows overlapping the visible window are drawn.
				if (itemY + itemHeight - scroll > 0 && itemY - scroll <= height) {
					boolean focused = ListWidget.getSelected("allyadd") == k && allyAddFocus == 0;
					TipDialog.drawPanel9(5, left, top + itemY - scroll, width, itemHeight);
					short flagId = CityScene.getCountryCode(allyCountryCodes[1][k]);
					if (flagId == 1360) {
						flagId = 2126;
					}
					short image = TipDialog.resolveIcon(flagId, 0);
					int imageWidth = ResHub.getImageWidth(image, 0);
					ResHub.drawRes(image, left + 5, (itemHeight - ResHub.getImageHeight(image, 0)) / 2 + top + itemY - scroll, 0);
					// The three text lines sit at offsets 0, 20 and 40 within the row.
					TipDialog.drawTextLine(allyNames[1][k] + "(" + allyCountryCodes[1][k] + ")", left + 10 + imageWidth, top + itemY - scroll, 0, 8321219);
					TipDialog.drawTextLine(TextRes.get(330, "di_国王", null) + ":" + allyKings[1][k], left + 10 + imageWidth,
							top + itemY - scroll + 20, 0, 3328089);
					TipDialog.drawTextLine(TextRes.get(1891, "di_标题城池数", null) + ":" + (int) allyCastles[1][k],
							imageWidth + (left + 10), top + itemY - scroll + 40, 0, 3328089);
					if (focused) {
						TipDialog.drawPanel9(3, left - 2, itemY + top - 3 - scroll, width + 4, itemHeight + 6);
					}
				}
			}
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void initAllyApply() {
		int titlehight = ResHub.getImageHeight(1876, 0);// of the banner.
		applyListBounds = new short[]{
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + titlehight + 5),
				(short) ((TipDialog.layoutWidth - 15)),
				(short) (TipDialog.layoutBottom - titlehight - 10),
		};

		short[][] tabImages = new short[][]{
				{2225, 2224},
				{2227, 2226}
		};
		WidgetManager.remove("allyapply");
		WidgetManager.create("allyapply", new short[]{
				(short) (TipDialog.layoutX),
				(short) (TipDialog.layoutCenterY),
				(short) (TipDialog.layoutWidth),
				(short) TipDialog.layoutBottom
		});
		for (int i = 0; i < tabImages.length; i++) {

			WidgetManager.addTab("allyapply", tabImages[i], "");
		}
		int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - lineHeight2;
		allyBounds = new short[]{
				(short) (TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth),
				(short) y,
				(short) buttonWidth,
				(short) lineHeight2
		};
		ListWidget.remove("allyapply");
		ListWidget.create("allyapply", new short[]{
				applyListBounds[0],
				applyListBounds[1],
				applyListBounds[2],
				(short) (applyListBounds[3] - 5 - lineHeight2)
		});
		allyApplyChoice = 0;
		// -1 matches no tab, so the first update switches to the current tab and requests its
		// data.
		allyApplyCountry = -1;
	}

	public static int handleAllyApply() {

        int ret = 1;
		int val = TipDialog.checkTimer();
		WidgetManager.update("allyapply", 3);
		int curTab = WidgetManager.getSelected("allyapply");
		boolean flag = false;
		if (val == 0) {
			// List input is handled only once the shown tab matches the tab whose data was
			// requested.
			if (allyApplyCountry == curTab) {

				int selected = ListWidget.update("allyapply", allyApplyChoice == 0 ? 3 : 2);
				if (ListWidget.getCount("allyapply") <= 0 && allyApplyChoice == 0) {
					allyApplyChoice = 1;
				} else if (selected == ListWidget.getCount("allyapply") && allyApplyChoice == 0) {
					allyApplyChoice = 1;
				} else if (selected <= -100) {
					allyApplyChoice = 0;
					return -1;
				} else if (selected >= 10000) {
					flag = true;
					allyApplyChoice = 0;
				}

				if (ViewBridge.pressKey(1, allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3])) {
					allyApplyChoice = 1;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				} else if ((ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) && allyApplyChoice == 1) {
					allyApplyChoice = 0;
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(65536) && allyApplyChoice == 1) {
					ViewBridge.resetInput();
					flag = true;
				} else if (ViewBridge.isKeyPressed(262144)) {
					allyApplyChoice = 1;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				}
			} else {
				if (allyApplyCountry != curTab) {
					allyApplyCountry = (byte) curTab;
					// A request is sent only if none is already pending for that tab.
					// loadGroupList clears the flag when the reply is read.
					if (!confirmFlags[allyApplyCountry]) {
						ListWidget.clearRows("allyapply");
						requestAction(allyApplyCountry, 1);
						confirmFlags[allyApplyCountry] = true;
					}
				}
			}
		}
		// Before any tab has been chosen (-1), the flag for tab 0 is checked.
		byte index = allyApplyCountry >= 0 ? allyApplyCountry : 0;
		if (confirmFlags[index]) {
			TipDialog.drawTipBox();
		}
		if (val == 2 || flag) {
			if (allyApplyChoice == 0) {
				return ret;
			} else if (allyApplyChoice == 1) {
				// Closing resets both flags so the next visit requests fresh data.
				confirmFlags = new boolean[]{false, false};
				return 0;
			}
		}
		return -1;
	}

    /**
     * Country screens: the ally application list, the country list used to change
     * or create a country, and the dialogs that go with them.
     */
    static final byte stateAllyList = 2;
    static final byte valueCode3 = 3;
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
    static short[] allyButtons;
    static byte pickState;
    public static byte annexState;
    public static long capitalId;
    public static byte createResult;
    static int changeGoldCost;
    /**
     * Scales with screen height: a height of 640 gives 10.
     */
    static int gapUnit = screenHeight * 5 / 320;
    public static String nationName = "";
    public static String nationFlag = "";
    public static String capitalName = "";
    public static String declaration = "";

    public static void drawAllyApply() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, (TipDialog.layoutY + TipDialog.getFrameHeight(9)) - 2, TipDialog.layoutWidth - 2, TipDialog.getFrameHeight(4) + 3);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2829, false);
        WidgetManager.draw("allyapply");
        TipDialog.drawCenteredIcon(allyBounds[0], allyBounds[1], 8, allyBounds[2], 2547, allyApplyChoice == 1);
        short x = ListWidget.getBounds("allyapply")[0];
        short sy = ListWidget.getBounds("allyapply")[1];
        short w = ListWidget.getBounds("allyapply")[2];
        short h = ListWidget.getBounds("allyapply")[3];
        if (ListWidget.getCount("allyapply") <= 0) {
            TipDialog.drawPanel9(5, x, sy, w, h);
            // A negative allyApplyCountry falls back to entry 0. confirmFlags has two entries, so
            // any value above 1 would throw here.
            int idx = allyApplyCountry < 0 ? 0 : allyApplyCountry;
            if (confirmFlags[idx]) {
                TipDialog.drawShadowText(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), x + 5, sy + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, sy + 10, 8321219, 0, 0);
            }
        } else {
            ListWidget.drawScrollBar("allyapply", x + w, sy, h);
            // Row height is the value at index 5 divided by the item count, less 3 so that
            // neighbouring panels leave a gap. This assumes all rows are the same height: 180 over
            // three rows draws each row 57 high.
            int row = (ListWidget.getBounds("allyapply")[5] / ListWidget.getCount("allyapply")) - 3;
            short scrollY = ListWidget.getBounds("allyapply")[4];
            int[] o = GraphicsFacade.getClipBounds();
            // The clip starts 3 above the list so the selection frame, drawn 3 higher than its
            // row, is not cut at the top. The saved clip is restored after the loop, and there is
            // no early return in between.
            GraphicsFacade.setClip(x, sy - 3, w, h);
            for (int j = 0; j < ListWidget.getCount("allyapply"); j++) {
                int iy = ListWidget.getItemY("allyapply", j);
                // Only rows that overlap the visible band from 0 to h after scrolling are drawn.
                if (iy + row - scrollY > 0 && iy - scrollY <= h) {
                    boolean sel = ListWidget.getSelected("allyapply") == j && allyApplyChoice == 0;
                    TipDialog.drawPanel9(5, x, (sy + iy) - scrollY, w, row);
                    // The allyLabels, allyNames2 and allyExpiry rows for allyApplyCountry must
                    // hold at least as many entries as the scroll list.
                    short head = CityScene.getCountryCode(allyLabels[allyApplyCountry][j]);
                    short icid = TipDialog.resolveIcon(head, 0);
                    int iw = ResHub.getImageWidth(icid, 0);
                    int ih = ResHub.getImageHeight(icid, 0);
                    ResHub.drawRes(icid, x + 5, (row - ih) / 2 + ((sy + iy) - 3) - scrollY, 0);
                    TipDialog.drawTextLine(allyNames2[allyApplyCountry][j] + "(" + allyLabels[allyApplyCountry][j] + ")", x + iw + 10, (sy + iy) - scrollY, 0, 8321219);
                    TipDialog.drawTextLine(TextRes.get(496, "di_\u7ed3\u76df\u65f6\u95f4", (String[][]) null), x + iw + 10, ((sy + iy) - scrollY) + 20, 0, 8321219);
                    TipDialog.drawTextLine(TipDialog.formatDateTime(allyExpiry[allyApplyCountry][j]), x + iw + 10, ((sy + iy) - scrollY) + 40, 0, 8321219);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, (iy + sy) - 3 - scrollY, w + 4, row + 6);
                    }
                }
            }
            GraphicsFacade.setClip(o[0], o[1], o[2], o[3]);
            TipDialog.drawLabeledBox(x - 2, sy + h, 10, w + 13, "", false);
        }
    }

    public static void enterCountryMode() {
        UiState.dragging = true;
        dirty = 6;
        // With no nation (negative id), or an alliance end time at or before the server clock, the
        // country list opens directly on page 1 of tab 0. Otherwise the phase screen (state 6) is
        // shown.
        if (nationId < 0 || allyEndTime <= GameFlow.serverClock()) {
            flowState = 0;
            applyPending = true;
            setCountryStatus(1);
            requestNormalCountry(1, 0);
            initChangeCountry();
            return;
        }
        flowState = 6;
        initPrepare();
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
                // a click left pending by the country card's back key (pollDetailAction marks the timer) is not the list's
                TipDialog.resetTimer();
                return -1;
            }
            if (r != 1) {
                return -1;
            }
            return 0;
        }
        if (flowState == 6) {
            if (updatePrepare() == 0) {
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
            drawPrepare();
        }
    }

    public static void initChangeCountry() {
        String[] strBtns = new String[]{"changecountry_create", "changecountry_up", "changecountry_down", "changecountry_return"};
        int iconHeight = ResHub.getImageHeight(1876, 0);
        panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + iconHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - iconHeight - 10)};
        short[][] bids = new short[][]{new short[]{2381, 2380}, new short[]{2355, 2354}};
        WidgetManager.remove("changecountry");
        WidgetManager.create("changecountry", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        for (int i = 0; i < bids.length; i++) {
            WidgetManager.addTab("changecountry", bids[i], "");
        }
        MenuManager.removeList("changecountry", true);
        TextItemStore.addIconItem(strBtns[0], 8, 3114, 3114, "", (buttonWidth * 4) / 3);
        TextItemStore.addIconItem(strBtns[1], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(strBtns[2], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(strBtns[3], 8, 2547, 2547, "", buttonWidth);
        // Positions are only added when addList returns 0, so they are set once per list.
        if (MenuManager.addList("changecountry") == 0) {
            // The gap between the four bottom buttons: a layout width of 240 with a button width
            // of 50 gives (240 - 200 - 10) / 3 = 10.
            int space = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            MenuManager.addPositionedLine("changecountry", strBtns[0], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 10) - (lineHeight2 * 2));
            MenuManager.addPositionedLine("changecountry", strBtns[1], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            MenuManager.addPositionedLine("changecountry", strBtns[2], space + (TipDialog.layoutX + 5) + buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            MenuManager.addPositionedLine("changecountry", strBtns[3], ((TipDialog.layoutX - 5) + TipDialog.layoutWidth) - buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
        }
        ListWidget.remove("changecountry");
        ListWidget.create("changecountry", new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (panelBounds[2] - 5), (short) ((panelBounds[3] - 10) - (lineHeight2 * 2))});
        // listMode is set to -1 so the first updateChangeCountry sees a tab change.
        // enterCountryMode sets applyPending before calling this, so that first frame does not
        // send a second page request.
        pickState = STATE_CLOSED;
        selectedCountryId = STATE_CLOSED;
        leaderCountryId = STATE_CLOSED;
        listMode = -1;
    }

    public static void refreshChangeCountry() {
        int prev = ListWidget.getSelected("changecountry");
        ListWidget.remove("changecountry");
        ListWidget.create("changecountry", new short[]{(short) (TipDialog.layoutX + 5), panelBounds[1], (short) (panelBounds[2] - 5), (short) ((panelBounds[3] - 10) - (lineHeight2 * 2))});
        // With no city names the list stays empty, and the draw code shows the loading or empty
        // text instead.
        if (cityNames != null) {
            for (int i = 0; i < cityNames.length; i++) {
                ListWidget.addRow("changecountry", 60);
            }
            // The selection is read before removeAll so it can be restored once the list is
            // rebuilt. A position past the new end is pulled back to the last row.
            if (prev <= 0 && prev >= ListWidget.getCount("changecountry") - 1) {
                if (prev >= ListWidget.getCount("changecountry") - 1) {
                    ListWidget.setSelected("changecountry", ListWidget.getCount("changecountry") - 1);
                }
            } else {
                ListWidget.setSelected("changecountry", prev);
            }
        }
    }

    public static void resetChangeCountry() {
        selectedCountryId = STATE_CLOSED;
        leaderCountryId = STATE_CLOSED;
        cityNames = null;
        countryCodes = null;
        cityPopulations = null;
        WidgetManager.remove("changecountry");
        ListWidget.remove("changecountry");
        MenuManager.removeList("changecountry", true);
    }

    /**
     * Returns 0 only after the return button has cleared all list data, and -1 on every other
     * frame. A timer state of 0 allows input, and a timer state of 2 counts the same as a confirm.
     */
    public static int updateChangeCountry() {
        boolean confirmPressed = false;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            byte oldMode = listMode;
            WidgetManager.update("changecountry", 3);
            listMode = (byte) WidgetManager.getSelected("changecountry");
            // Same tab as last frame means normal input handling. Otherwise the tab was switched,
            // and page 1 of the new tab is requested unless a request for it is already pending.
            // Tab 0 uses request type 0 with applyPending, and tab 1 uses type 2 with aidPending.
            if (oldMode == listMode) {
                // This key moves focus to the button row and puts the cursor on the line before
                // the first free one.
                if (ViewBridge.isKeyDown(262144)) {
                    pickState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("changecountry", MenuManager.findFreeLine("changecountry") - 1);
                    ViewBridge.resetInput();
                    return -1;
                } else if (pickState == 1 && MenuManager.getCursor("changecountry") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    pickState = 0;
                    ViewBridge.resetInput();
                }
                // A polled line ending in "2" counts as a confirm. One ending in "1" moves focus
                // to the buttons and ends the frame.
                String ks = MenuManager.pollLine("changecountry", pickState == 1 ? 3 : 2);
                if (ks.endsWith("2")) {
                    confirmPressed = true;
                    ViewBridge.resetInput();
                } else if (ks.endsWith("1")) {
                    pickState = 1;
                    return -1;
                }
                // An empty list forces button focus because there is no row to select.
                if (ListWidget.getCount("changecountry") <= 0) {
                    pickState = 1;
                } else {
                    // An axis value equal to the item count means the cursor went past the last
                    // row, so focus moves to the buttons. A value of -100 or less returns focus to
                    // the list. A value of 10000 or more confirms the current row.
                    int ky = ListWidget.update("changecountry", pickState == 0 ? 3 : 2);
                    if (ky == ListWidget.getCount("changecountry") && pickState == 0) {
                        pickState = 1;
                    } else if (ky <= -100) {
                        pickState = STATE_CLOSED;
                    } else if (ky >= 10000) {
                        pickState = STATE_CLOSED;
                        confirmPressed = true;
                    }
                }
            } else if (listMode == 0 && !applyPending) {
                ListWidget.clearRows("changecountry");
                applyPending = true;
                setCountryStatus(1);
                requestNormalCountry(1, 0);
            } else if (listMode == 1 && !aidPending) {
                ListWidget.clearRows("changecountry");
                aidPending = true;
                setCountryStatus(1);
                requestNormalCountry(1, 2);
            }
        }
        if (timerState == 2 || confirmPressed) {
            if (pickState == 0) {
                // sel indexes cityCosts on tab 0 and countryNamesB on tab 1, so both arrays must
                // be at least as long as the list they fill.
                int sel = ListWidget.getSelected("changecountry");
                if (listMode == 0) {
                    setTab(1);
                    requestCountryInfo(cityCosts[sel], null, 1);
                    TipDialog.showWaiting(TextRes.get(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", (String[][]) null));
                } else if (listMode == 1) {
                    sendCreateCountry(-1L, countryNamesB[sel]);
                    TipDialog.showWaiting(TextRes.get(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", (String[][]) null));
                }
            } else if (pickState == 1) {
                byte ly = MenuManager.getCursor("changecountry");
                if (ly == 0) {
                    tryStartCreateCountry();
                } else if (ly == 1) {
                    // selectedCountryId acts as the current page and leaderCountryId as the last
                    // page. Previous works only above page 1, and next only below the last page,
                    // so no out-of-range page is ever requested.
                    if (selectedCountryId > 1) {
                        if (listMode == 0) {
                            ListWidget.clearRows("changecountry");
                            applyPending = true;
                            setCountryStatus(1);
                            requestNormalCountry(selectedCountryId - 1, 0);
                        } else {
                            ListWidget.clearRows("changecountry");
                            aidPending = true;
                            setCountryStatus(1);
                            requestNormalCountry(selectedCountryId - 1, 2);
                        }
                    }
                } else if (ly == 2) {
                    if (selectedCountryId < leaderCountryId) {
                        if (listMode == 0) {
                            ListWidget.clearRows("changecountry");
                            applyPending = true;
                            setCountryStatus(1);
                            requestNormalCountry(selectedCountryId + 1, 0);
                        } else {
                            ListWidget.clearRows("changecountry");
                            aidPending = true;
                            setCountryStatus(1);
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
        WidgetManager.draw("changecountry");
        MenuManager.drawList("changecountry", pickState == 1, false);
        // Places the page counter to the right of the down button, using the same spacing as
        // initChangeCountry.
        int x = (MenuManager.getLineX("changecountry", "changecountry_down") + (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3) + buttonWidth;
        int wx = MenuManager.getLineY("changecountry", "changecountry_up");
        int n;
        n = TipDialog.drawIntNumber(1, selectedCountryId, -1, x, wx + 3, true);
        n += TipDialog.drawDigit(11, 1, x + n, wx + 3);
        TipDialog.drawIntNumber(1, leaderCountryId, -1, n + x, wx + 3, true);
        short bx = ListWidget.getBounds("changecountry")[0];
        short sy = ListWidget.getBounds("changecountry")[1];
        short w = ListWidget.getBounds("changecountry")[2];
        short h = ListWidget.getBounds("changecountry")[3];
        if (ListWidget.getCount("changecountry") <= 0) {
            TipDialog.drawPanel9(5, bx, sy, w, h);
            if ((applyPending && listMode == 0) || (aidPending && listMode == 1)) {
                TipDialog.drawShadowText(TextRes.get(497, "di_\u56fd\u5bb6\u5217\u8868", (String[][]) null), bx + 5, sy + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(TextRes.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][]) null), bx + 5, sy + 10, 8321219, 0, 0);
            }
        } else {
            TipDialog.drawLabeledBox(bx - 2, sy + h, 10, w + 13, "", false);
            ListWidget.drawScrollBar("changecountry", (bx + w) + 5, sy, h);
            int irh = (ListWidget.getBounds("changecountry")[5] / ListWidget.getCount("changecountry")) - 3;
            short scrollY = ListWidget.getBounds("changecountry")[4];
            int[] o = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(bx, sy - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("changecountry"); i++) {
                int iy = ListWidget.getItemY("changecountry", i);
                if (iy + irh - scrollY > 0 && iy - scrollY <= h) {
                    boolean sel = ListWidget.getSelected("changecountry") == i && pickState == 0;
                    TipDialog.drawPanel9(5, bx, (sy + iy) - scrollY, w, irh);
                    int py = iy + (sy - scrollY);
                    // countryCodes, cityNames and either cityPopulations or countryNamesB are
                    // indexed by row, so each must be at least as long as the list.
                    short head = CityScene.getCountryCode(countryCodes[i]);
                    if (head == 1360) {
                        head = 2126;
                    }
                    short icid = TipDialog.resolveIcon(head, 0);
                    int iw = ResHub.getImageWidth(icid, 0);
                    int ih = ResHub.getImageHeight(icid, 0);
                    ResHub.drawRes(icid, bx + 5, ((irh - ih) / 2) + py, 0);
                    TipDialog.drawTextLine(cityNames[i] + "(" + countryCodes[i] + ")", bx + iw + 10, py + 5, 0, 8321219);
                    if (listMode == 0) {
                        TipDialog.drawTextLine(TextRes.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":" + cityPopulations[i], bx + iw + 10, (irh / 2) + py, 0, 3381657);
                    } else {
                        TipDialog.drawTextLine(TextRes.get(499, "di_\u5efa\u56fd\u8005", (String[][]) null) + countryNamesB[i], bx + iw + 10, (irh / 2) + py, 0, 3381657);
                    }
                    if (sel) {
                        py -= 3;
                        TipDialog.drawPanel9(3, bx - 2, py, w + 4, irh + 6);
                    }
                }
            }
            GraphicsFacade.setClip(o[0], o[1], o[2], o[3]);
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
            int r = LoginController.pollDetailAction();
            if (r == 0) {
                return 0;
            }
            if (r == 1) {
                // A free change goes through steps 1 and 3. A paid change first passes the cost
                // prompt in step 2.
                if (changeGoldCost <= 0) {
                    changeStep = 1;
                    TipDialog.showPrompt(TextRes.get(500, "di_\u63d0\u793a\u7533\u8bf7\u6362\u56fd", (String[][]) null), 0);
                } else {
                    changeStep = 2;
                    TipDialog.showPrompt(TextRes.get(501, "re_\u63d0\u793a\u6362\u56fd\u9700\u91d1", new String[][]{{"\u6570\u91cf", "" + changeGoldCost}}), 0);
                }
            } else if (r == 2) {
                // The map is opened for changeCost, and step 4 runs until handleTabClick returns
                // 0. It then returns to the detail screen and repaints the whole screen.
                CityScene.resetData(changeCost);
                // a click left pending by the card's back key (pollDetailAction marks the timer) is not the map list's
                TipDialog.resetTimer();
                changeStep = 4;
            }
        } else if (changeStep == 1) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                changeStep = 3;
                TipDialog.showPrompt(TextRes.get(502, "di_\u786e\u5b9a\u6362\u56fd", (String[][]) null), 0);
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
                    TipDialog.showPrompt(TextRes.get(500, "di_\u63d0\u793a\u7533\u8bf7\u6362\u56fd", (String[][]) null), 0);
                } else {
                    changeStep = STATE_CLOSED;
                    TipDialog.showConfirm(TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][]) null));
                }
            } else if (c == 1) {
                changeStep = STATE_CLOSED;
            }
        } else if (changeStep == 3) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                sendChooseCountry(changeCost);
                TipDialog.showWaiting(TextRes.get(503, "di_\u8054\u7f51\u52a0\u5165\u56fd\u5bb6", (String[][]) null));
                changeStep = STATE_CLOSED;
                return 1;
            } else if (c == 1) {
                changeStep = STATE_CLOSED;
            }
        } else if (changeStep == 4) {
            // the map's country list (its list button) takes the input while it is open, as on the world map (pollPageState)
            int tabResult = CityScene.colorByte == 0 ? CityScene.handleCountryInput() : CityScene.handleMapInput();
            if (tabResult == 0) {
                changeStep = 0;
                UiState.fillRectangle(1714690, 80, 0, 0, UiState.screenWidth, UiState.screenHeight);
            }
        }
        return -1;
    }

    public static void drawCountryChangeFlow() {
        if (changeStep == 0) {
            LoginController.drawCountryDetail();
        } else if (changeStep == 1) {
            TipDialog.drawTipBox();
        } else if (changeStep == 2) {
            TipDialog.drawTipBox();
        } else if (changeStep == 3) {
            TipDialog.drawTipBox();
        } else if (changeStep == 4) {
            CityScene.updateMapState();
        }
    }

    /**
     * Checks run in this order, and the first failure shows its message and stops: the player
     * already holds the duty matching string 330, item 112 is not held, or no city passes
     * filterIds(3, 1). Only when all pass does the create flow start, on the form step.
     */
    public static void tryStartCreateCountry() {
        String duty = GameData.lookupSlotName(Role.getCountryDuty());
        if (duty.equals(TextRes.get(330, "di_\u56fd\u738b", (String[][]) null))) {
            TipDialog.showConfirm(TextRes.get(504, "di_\u63d0\u793a\u5df2\u662f\u56fd\u738b", (String[][]) null));
        } else if (FriendList.getCountById(112L) <= 0) {
            TipDialog.setTipOpen(true);
            TipDialog.showPrompt(TextRes.get(505, "di_\u63d0\u793a\u6ca1\u6709\u7389\u73ba", (String[][]) null), 1);
        } else if (RecordTable.filterIds(3, 1).length <= 0) {
            TipDialog.showConfirm(TextRes.get(506, "di_\u63d0\u793a\u9700\u8981\u53bf\u57ce", (String[][]) null));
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
            return updateRegist();
        }
        if (createStep == 3) {
            int v = FiefPanel.handleItemListInput();
            if (v == 0) {
                createStep = STATE_CLOSED;
            } else if (v == 1) {
                capitalId = FiefPanel.getSelectedItemId();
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
                    TipDialog.showPrompt(TextRes.get(507, "di_\u63d0\u793a\u5efa\u56fd\u6d88\u8017", (String[][]) null), 0);
                } else if (createResult == 1) {
                    createStep = STATE_CLOSED;
                    createResult = STATE_CLOSED;
                    sendCreateCountryRequest(capitalId, countryName, countryFlag, countryDeclaration);
                    TipDialog.showWaiting(TextRes.get(508, "di_\u8054\u7f51\u5efa\u56fd\u7533\u8bf7", (String[][]) null));
                }
            } else if (c == 1) {
                createStep = STATE_CLOSED;
            }
        } else if (createStep == 4) {
            int c = TipDialog.pollTimeout();
            if (c == 0) {
                sendCreateCountry(-1L, Role.getName());
                TipDialog.showWaiting(TextRes.get(509, "di_\u8054\u7f51\u5efa\u56fd\u4fe1\u606f", (String[][]) null));
            } else if (c == 1) {
                // A cancel here returns 1, which stepState passes on as 0.
                return 1;
            }
        }
        return -1;
    }

    public static void drawCreateCountry() {
        if (createStep == 0) {
            drawRegist();
        } else if (createStep == 3) {
            FiefPanel.drawItemList();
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
        if (lineHeight < TipDialog.getFrameHeight(11)) {
            lineHeight = (short) TipDialog.getFrameHeight(11);
        }
        if (lineHeight < lineHeight2) {
            lineHeight = (short) lineHeight2;
        }
        // The window below the five form rows: with cellHeight 200 and lineHeight 20, this gives
        // 200 - 10 - 100 - 5 = 85.
        allyBoxHeight = cellHeight - 10 - lineHeight * 5 - 5;
        int forceIconSize = TipDialog.getFrameHeight(11);
        int cr_title1 = GraphicsFacade.stringWidth(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null));
        // The field width left after the label column, which has the width of string 510. The name
        // and flag fields also leave room for the city button.
        int indent1 = contentWidth - 10 - cr_title1;
        int iconW = indent1 - buttonWidth - 5;
        MenuManager.removeList("regist", true);
        TextItemStore.addIconItem(menuLabels[0], 11, -1, -1, "", iconW);
        TextItemStore.addIconItem(menuLabels[1], 11, -1, -1, "", iconW);
        TextItemStore.addIconItem(menuLabels[2], 8, 3250, 3250, "\u57ce\u6c60", buttonWidth);
        TextItemStore.addIconItem(menuLabels[3], 11, -1, -1, "", indent1);
        TextItemStore.addIconItem(menuLabels[4], 8, 2895, 2895, "\u786e\u5b9a\u5efa\u56fd", wideButtonWidth);
        TextItemStore.addIconItem(menuLabels[5], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("regist") == 0) {
            int x5 = TipDialog.layoutX + 10 + cr_title1;
            int y5 = TipDialog.layoutCenterY + 10;
            // Centres the cell-11 fields within each row. The city button on row 2 is not offset.
            int yo = (lineHeight - forceIconSize) / 2;
            MenuManager.addPositionedLine("regist", menuLabels[0], x5, y5 + yo);
            MenuManager.addPositionedLine("regist", menuLabels[1], x5, lineHeight + y5 + yo);
            MenuManager.addPositionedLine("regist", menuLabels[2], x5 + iconW, lineHeight * 2 + y5);
            MenuManager.addPositionedLine("regist", menuLabels[3], x5, y5 + lineHeight * 3 + yo);
            MenuManager.addPositionedLine("regist", menuLabels[4], TipDialog.layoutX + 5, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
            MenuManager.addPositionedLine("regist", menuLabels[5], ((TipDialog.layoutX - 5) + TipDialog.layoutWidth) - buttonWidth, ((TipDialog.layoutY + TipDialog.layoutHeight) - 5) - lineHeight2);
        }
        GaugeRegistry.remove("regist");
        GaugeRegistry.register("regist", new short[]{(short) (TipDialog.layoutX + 10), (short) (TipDialog.layoutCenterY + 15 + (lineHeight * 5)), (short) contentWidth, (short) allyBoxHeight});
        int iEndHeight = lineHeight3 * 3;
        // The scroll range is the wrapped height of string 511 plus three font lines.
        int iScrollTop = TipDialog.measureWrappedHeight(TextRes.get(511, "di_\u5efa\u56fd\u56fd\u90fd", (String[][]) null), contentWidth - 10) + iEndHeight;
        GaugeRegistry.setRange("regist", contentWidth, iScrollTop);
        annexState = STATE_CLOSED;
        countryName = "";
        countryFlag = "";
        capitalName = "";
        countryDeclaration = "";
        // A capitalId of -1 means no capital has been picked yet.
        capitalId = -1L;
    }
    public static final byte DEFAULT_INDEX = 0;
    static final byte CODE_FOURTEEN = 14;
    static final byte CODE_FIFTEEN = 15;
    static byte pageIndex;
    static short[] layoutValues;
    static byte selectedRow;
    static byte selectedColumn;
    static final byte CODE_FIFTEEN_ALT = 15;
    static final byte CODE_SEVENTEEN = 17;
    static final String TRENDS_KEY = "trends";
    static short[] boundsFirst;
    static short[] boundsSecond;
    static short[] boundsThird;
    static short[] boundsFourth;
    static int noteHeight;
    static byte detailFlag;
    public static boolean waiting;
    static byte detailMode;
    static byte viewSource;
    static byte memberTab;
    static byte memberFocus;
    static boolean firstTabRequested;
    static boolean secondTabRequested;
    static byte memberListType;
    static int deputyFocus;
    static int deputyIndex;
    static boolean deputyReloadPending;
    static int frameHeight;
    public static String[] prepareMemberNames;
    public static short prepareCode;
    static byte[] prepareMemberLevels;
    public static byte registStep;
    public static byte registFocus;
    public static long capitalCityId;
    public static byte registConfirm;
    public static byte prepareState;
    static long[][] memberIds;
    static long[] memberMerit;
    static short[] recruitValues;
    static final int MODE_COUNT = 2;
    static int baseValue = ScreenInfo.getBaseValue();
    static int panelWidth = TipDialog.layoutWidth - 10;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int fontHeight = GraphicsFacade.getFontHeight();
    static final short[][] tabImageIds = {{2453, 2452}, {2387, 2386}};
    static String deputyHeaderKey = "deputyheadercom";
    static String deputyListKey = "deputyheaderlist";
    public static String countryName = "";
    public static String countryFlag = "";
    public static String countryDeclaration = "";

    /**
     * Runs one frame of the country registration form. It returns 0 when button 5 is chosen and -1
     * in every other case.
     */
    public static int updateRegist() {
        int result = 0;
        // A scroll result of 1 or 2 means the scroll area gave up focus. Focus goes back to button
        // 3 or 4, and the keys are cleared so the same press is not handled again by the buttons
        // below.
        int scrollResult = GaugeRegistry.handleInput("regist", registFocus == 1 ? 3 : 2);
        if (scrollResult == 1) {
            registFocus = 0;
            MenuManager.setCursor("regist", 3);
            ViewBridge.resetInput();
        } else if (scrollResult == 2) {
            registFocus = 0;
            MenuManager.setCursor("regist", 4);
            ViewBridge.resetInput();
        }
        // The form can hand focus to its scroll area only while canScroll is 1, that is while
        // FormScroll state [3] is below state [7]. Otherwise the up and down keys on buttons 3 and
        // 4 keep the focus on the buttons.
        int canScroll = GaugeRegistry.getValues("regist")[3] < GaugeRegistry.getValues("regist")[7] ? 1 : 0;
        String nameInput = ViewBridge.getViewText("name");
        String flagInput = ViewBridge.getViewText("flag");
        String declarationInput = ViewBridge.getViewText("annoice");
        // An empty string from takeInput means no new input, so the stored value is kept. An input
        // can never clear a field back to "".
        if (!nameInput.equals("")) {
            countryName = nameInput;
        }
        if (!flagInput.equals("")) {
            countryFlag = flagInput;
        }
        if (!declarationInput.equals("")) {
            countryDeclaration = declarationInput;
        }
        byte focus = MenuManager.getCursor("regist");
        if (registFocus == 0 && canScroll != 0) {
            if (focus == 3 && ViewBridge.isKeyPressed(2)) {
                registFocus = 1;
            } else if (focus == 4 && ViewBridge.isKeyPressed(1)) {
                registFocus = 1;
            }
        }
        // These two keys jump focus to the last-but-one or last button and end the frame with -1
        // without firing any button. This key check comes before the button group's own update.
        if (ViewBridge.isKeyPressed(131072)) {
            MenuManager.setCursor("regist", MenuManager.findFreeLine("regist") - 2);
            TipDialog.markTimer();
            ViewBridge.resetInput();
            result = -1;
        } else if (ViewBridge.isKeyPressed(262144)) {
            MenuManager.setCursor("regist", MenuManager.findFreeLine("regist") - 1);
            TipDialog.markTimer();
            ViewBridge.resetInput();
            result = -1;
        } else {
            // A button fires when its command string ends in "2". The buttons run in mode 3 while
            // registFocus is 0 and in mode 2 while the scroll area holds focus.
            if (MenuManager.pollLine("regist", registFocus == 0 ? 3 : 2).endsWith("2")) {
                if (focus == 0) {
                    ViewBridge.showView("name", TextRes.get(512, "di_\u6807\u9898\u8f93\u5165\u56fd\u540d", (String[][]) null), countryName, 0, 3, 16,
                            0, false);
                } else if (focus == 1) {
                    ViewBridge.showView("flag", TextRes.get(2169, "di_\u8f93\u5165\u56fd\u53f7", (String[][]) null), countryFlag, 0, 0, 1, 0, false);
                } else if (focus == 2) {
                    FiefPanel.initMode(2, 1);
                    createStep = 3;
                } else if (focus == 3) {
                    ViewBridge.showView("annoice", TextRes.get(513, "di_\u6807\u9898\u5efa\u56fd\u5ba3\u8a00", (String[][]) null), countryDeclaration, 0, 0,
                            25, 0, false);
                } else if (focus == 4) {
                    // The checks run in this order and the first failure shows its message. A
                    // capital id below 0 and a capital level above 3 both show message 516. The
                    // confirm dialog opens only when every check passes.
                    if (countryName.equals("")) {
                        TipDialog.showConfirm(TextRes.get(514, "di_\u63d0\u793a\u56fd\u540d\u4e3a\u7a7a", (String[][]) null));
                    } else if (countryFlag.equals("")) {
                        TipDialog.showConfirm(TextRes.get(515, "di_\u63d0\u793a\u56fd\u53f7\u4e3a\u7a7a", (String[][]) null));
                    } else if (countryName.length() < 3) {
                        TipDialog.showConfirm(TextRes.get(2266, "di_\u56fd\u540d\u957f\u5ea6", (String[][]) null));
                    } else if (capitalId < 0L) {
                        TipDialog.showConfirm(TextRes.get(516, "di_\u63d0\u793a\u9009\u62e9\u53bf\u57ce", (String[][]) null));
                    } else if (RecordTable.getLevel(capitalId) > 3) {
                        TipDialog.showConfirm(TextRes.get(516, "di_\u63d0\u793a\u9009\u62e9\u53bf\u57ce", (String[][]) null));
                    } else {
                        createResult = 0;
                        createStep = 1;
                        TipDialog.showPrompt(TextRes.get(517, "di_\u63d0\u793a\u5efa\u56fd\u65f6\u95f4", (String[][]) null), 0);
                    }
                } else if (focus == 5) {
                    MenuManager.removeList("regist", true);
                    // This returns 0 because result has not yet been set to -1. It is the only
                    // path on which updateRegist returns 0.
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawRegist() {
        UiState.drawCaptionCode((short) 2866);
        // Every value starts 5 px after the width of label 510, so all values line up in one
        // column. Rows are lineHeight apart.
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, frameHeight);
        MenuManager.drawList("regist", registFocus == 0, true);
        int x = TipDialog.layoutX + 10;
        int y = TipDialog.layoutCenterY + 10;
        int labelWidth = GraphicsFacade.stringWidth(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null));
        int nameWidth = TextItemStore.getWidth("regist_name");
        TipDialog.drawTextLine(TextRes.get(518, "di_\u56fd\u540d", (String[][]) null), x, y, 0, 13421772);
        TipDialog.drawTextLine(countryName, x + labelWidth + 5, y, 0, 16711680);
        int flagY = y + lineHeight;
        TipDialog.drawTextLine(TextRes.get(519, "di_\u56fd\u53f7", (String[][]) null), x, flagY, 0, 13421772);
        TipDialog.drawTextLine(countryFlag, x + labelWidth + 5, flagY, 0, 16711680);
        int capitalY = flagY + lineHeight;
        TipDialog.drawTextLine(TextRes.get(329, "di_\u56fd\u90fd", (String[][]) null), x, capitalY, 0, 13421772);
        TipDialog.drawLabeledBox(x + labelWidth, (lineHeight - TipDialog.getFrameHeight(11)) / 2 + capitalY, 11, nameWidth, "", false);
        TipDialog.drawTextLine(capitalName, x + labelWidth + 5, capitalY, 0, 16711680);
        int declarationY = capitalY + lineHeight;
        TipDialog.drawTextLine(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null), x, declarationY, 0, 13421772);
        TipDialog.drawClippedText(countryDeclaration, x + labelWidth + 5, declarationY, TextItemStore.getWidth("regist_annoice") - 10, 16711680);
        int fundsY = declarationY + lineHeight;
        TipDialog.drawTextLine(TextRes.get(520, "di_\u5efa\u56fd\u8d44\u91d1", (String[][]) null), x, fundsY, 0, 13421772);
        int dividerY = fundsY + lineHeight;
        TipDialog.drawLabeledBox(x, dividerY, 10, panelWidth - 10, "", false);
        int noteY = dividerY + 5;
        // FormScroll state [5] scrolls the note text upward. Drawing is clipped to the box that
        // starts at noteY and is noteHeight tall.
        short scrollOffset = GaugeRegistry.getValues("regist")[5];
        GraphicsFacade.setColor(3328089);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(521, "di_\u5efa\u56fd\u5907\u6ce8", (String[][]) null), x, noteY - scrollOffset, x, noteY, panelWidth, noteHeight);
    }

    public static void initPrepare() {
        prepareState = 0;
        showPrepareMenu();
    }

    /**
     * State machine: 0 main, 1 members, 2 kick confirm, 3 options, 4 detail, 5 side panel. Only
     * state 0 passes its own result out; every other state returns -1.
     */
    public static int updatePrepare() {
        int result;
        if (prepareState == 0) {
            result = handlePrepareClick();
        } else {
            if (prepareState == 1) {
                if (handleMemberClick() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 2) {
                // Choice 0 sends the kick and choice 1 cancels. Any other value keeps the dialog
                // in state 2.
                int choice = TipDialog.pollTimeout();
                if (choice == 0) {
                    sendCountryCreateMember(-1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], prepareCode);
                    TipDialog.showWaiting(TextRes.get(522, "di_\u8054\u7f51\u5254\u9664\u6210\u5458", (String[][]) null));
                    prepareState = 1;
                } else if (choice == 1) {
                    prepareState = 1;
                }
            } else if (prepareState == 3) {
                if (updateToolSelect() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 4) {
                if (handleApplyClick() == 0) {
                    prepareState = 1;
                }
            } else if (prepareState == 5) {
                // The city page that the city request opened in CityMenu: a city that did not load
                // returns to the main view at once and skips its update for this frame.
                if (CityMenu.getCityLevelCode() != 0) {
                    prepareState = 0;
                    return -1;
                }
                if (CityMenu.updateCityMode() == 0) {
                    prepareState = 0;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawPrepare() {
        if (prepareState == 0) {
            drawPrepareInfo();
        } else if (prepareState == 1) {
            drawMemberList2();
        } else if (prepareState == 2) {
            TipDialog.drawTipBox();
        } else if (prepareState == 3) {
            drawToolList();
        } else if (prepareState == 4) {
            drawApplyFrame();
        } else if (prepareState == 5) {
            CityMenu.drawCityMode();
        }
    }

    public static void clearPrepare() {
        MenuManager.removeList("prepare", true);
        MenuManager.removeList("prepareMem", true);
        MenuManager.removeList("preparetool", true);
        ListWidget.remove("prepareMem");
        ListWidget.remove("preparetool");
        WidgetManager.remove("preparetool");
    }

    /**
     * Handles the army-management popup. A command counts only when it ends in "2"; that last
     * character is stripped and the rest is matched by prefix, so the order of the tests decides
     * which branch wins. "recharge" and "point" do nothing here.
     */
    public static void handleArmyManagePopup() {
        String command = MenuManager.pollLine("armymana_pop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            if (action.startsWith("checkapply")) {
                viewSource = 2;
                AllianceScreen.requestRoleInfo(-1L, recruitNames[ListWidget.getSelected("recruit")]);
                AllianceScreen.setStateCode(0);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                armyIconType = 4;
            } else if (action.startsWith("agree")) {
                armyIconType = 5;
                sendCorpMemberUpdate(armyId, 1, -1L, recruitIds[ListWidget.getSelected("recruit")], recruitPages[0], 1, 1);
                TipDialog.showWaiting(TextRes.get(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("remove_apply")) {
                armyIconType = 5;
                sendCorpMemberUpdate(armyId, 4, -1L, recruitIds[ListWidget.getSelected("recruit")], recruitPages[0], 1, 1);
                TipDialog.showWaiting(TextRes.get(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("checkvice")) {
                // When the selected deputy is the player, the player's own role page 42 opens
                // instead of a request for role info.
                if (pointNames[ListWidget.getSelected("point")].equals(Role.getName())) {
                    RoleManager.init();
                    GameFlow.setState(42);
                    GameFlow.setPreviousState(6);
                } else {
                    viewSource = 2;
                    AllianceScreen.requestRoleInfo(-1L, pointNames[ListWidget.getSelected("point")]);
                    AllianceScreen.setStateCode(0);
                    TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (!action.startsWith("recharge")) {
                // The "remove_apply" prefix is tested before this branch on purpose:
                // "remove_apply" also starts with "remove", so moving this test above it would
                // send operation 6 for an application.
                if (action.startsWith("remove")) {
                    armyIconType = 5;
                    sendCorpMemberUpdate(armyId, 6, -1L, pointIds[ListWidget.getSelected("point")], 1, 1, 1);
                    TipDialog.showWaiting(TextRes.get(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
                } else if (!action.startsWith("point") && action.startsWith("pop_return")) {
                    armyIconType = 5;
                }
            }
        }
    }

    public static void drawArmyManagePopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("armymana_pop")[0] - 10, MenuManager.getBounds("armymana_pop")[1] - 10, MenuManager.getBounds("armymana_pop")[2] + 20,
                MenuManager.getBounds("armymana_pop")[3] + 20);
        MenuManager.drawList("armymana_pop", true, false);
    }

    public static void handleMemberPopup() {
        String command = MenuManager.pollLine("memberPop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            String[] actions = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick",
                    "popmember_return"};
            if (action.equals(actions[0])) {
                // Unlike the army popup, actions here are matched exactly against the table above.
                if (memberNames[memberTab][ListWidget.getSelected("armymember")].equals(Role.getName())) {
                    RoleManager.init();
                    GameFlow.setState(42);
                    GameFlow.setPreviousState(6);
                } else {
                    viewSource = 1;
                    AllianceScreen.requestRoleInfo(-1L, memberNames[memberTab][ListWidget.getSelected("armymember")]);
                    AllianceScreen.setStateCode(0);
                    TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    armyIconType = 4;
                }
            } else if (action.equals(actions[1])) {
                armyIconType = 2;
                sendCorpMemberUpdate(armyId, 6, -1L, memberIds[memberTab][ListWidget.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                TipDialog.showWaiting(TextRes.get(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
            } else if (action.equals(actions[2])) {
                sendCorpMemberUpdate(armyId, 5, -1L, memberIds[memberTab][ListWidget.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                String memberName = memberNames[memberTab][ListWidget.getSelected("armymember")];
                TipDialog.showWaiting(TextRes.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
                armyIconType = 2;
            } else if (action.equals(actions[3])) {
                sendCorpMemberUpdate(armyId, 2, -1L, memberIds[memberTab][ListWidget.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                TipDialog.showWaiting(TextRes.get(480, "di_\u8054\u7f51\u5254\u9664", (String[][]) null));
                armyIconType = 2;
            } else if (action.equals(actions[4])) {
                armyIconType = 2;
            }
        }
    }

    public static void drawMemberPopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("memberPop")[0] - 10, MenuManager.getBounds("memberPop")[1] - 10, MenuManager.getBounds("memberPop")[2] + 20,
                MenuManager.getBounds("memberPop")[3] + 20);
        MenuManager.drawList("memberPop", true, false);
    }

    public static int updateMemberList() {
        int buttonMode = 3;
        int result = 0;
        int dialog = TipDialog.checkTimer();
        WidgetManager.update("armymember", 3);
        int tab = WidgetManager.getSelected("armymember");
        int confirmed;
        if (dialog == 0) {
            if (memberTab == tab) {
                int listResult = ListWidget.update("armymember", memberFocus == 0 ? 3 : 2);
                // List result rules: an empty list or a result equal to the size moves focus to
                // the buttons. A result of -100 or less gives focus back to the list. A result of
                // 10000 or more confirms the selected row.
                if (ListWidget.getCount("armymember") == 0 && memberFocus == 0) {
                    memberFocus = 1;
                    confirmed = 0;
                } else if (listResult == ListWidget.getCount("armymember") && memberFocus == 0) {
                    memberFocus = 1;
                    confirmed = 0;
                } else if (listResult <= -100) {
                    memberFocus = 0;
                    confirmed = 0;
                } else if (listResult >= 10000) {
                    memberFocus = 0;
                    confirmed = 1;
                } else {
                    confirmed = 0;
                }
                // The dialog state is read again because the list update above may have opened or
                // closed a dialog.
                dialog = TipDialog.checkTimer();
                if (dialog == 0) {
                    // With the buttons focused and the first button selected, key 1 moves focus
                    // back up into the list.
                    if ((ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) && MenuManager.getCursor("armymember") == 0 && memberFocus == 1) {
                        memberFocus = 0;
                        ViewBridge.resetInput();
                    }
                    if (ViewBridge.isKeyPressed(262144)) {
                        memberFocus = 1;
                        TipDialog.markTimer();
                        MenuManager.setCursor("armymember", MenuManager.findFreeLine("armymember") - 1);
                        ViewBridge.resetInput();
                    }
                    // Buttons are updated in mode 2 while the list holds focus and in mode 3 only
                    // while they own focus.
                    String command = MenuManager.pollLine("armymember", memberFocus != 1 ? 2 : buttonMode);
                    if (command.endsWith("2")) {
                        memberFocus = 1;
                        confirmed = 1;
                    } else if (command.endsWith("1")) {
                        memberFocus = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else if (memberTab != tab) {
                memberTab = (byte) tab;
                // Each tab sends its first request only once, guarded by firstTabRequested or
                // secondTabRequested. For list type 0 the tab's current page is reused, or page 1
                // when there is none. For example, {5, 3} requests page 3, and null or {5, 0}
                // requests page 1.
                if (tab == 0 ? !firstTabRequested : !secondTabRequested) {
                    ListWidget.clearRows("armymember");
                    memberFocus = 1;
                    if (memberTab == 0) {
                        firstTabRequested = true;
                    } else {
                        secondTabRequested = true;
                    }
                    if (memberListType == 0) {
                        short page = memberPages != null && memberPages[tab][1] > 0 ? memberPages[tab][1] : (short) 1;
                        requestCorpRoles(memberTab, page);
                        confirmed = 0;
                    } else if (memberListType == 1) {
                        confirmed = 0;
                        initMemberListLayout();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // A dialog state of 2 is treated like a confirm press. Only list type 0 dispatches the
        // action.
        if (dialog == 2 || confirmed != 0) {
            if (memberListType == 0) {
                return handleMemberAction();
            }
            if (memberListType == 1 && memberFocus != 0 && memberFocus == 1 && MenuManager.getCursor("armymember") == 0) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Acts on the confirmed row or button. In viewer mode every row gets popup 0. Otherwise rank
     * 0, 1 and 2 pick popups 0, 2 and 1. Any other rank shows no popup, but armyIconType still
     * becomes 3.
     */
    static int handleMemberAction() {
        int tab = WidgetManager.getSelected("armymember");
        if (memberFocus == 0) {
            if (GameData.getStateCode() != 0) {
                showMemberPopup(0);
            } else {
                byte rank = memberRanks[memberTab][ListWidget.getSelected("armymember")];
                if (rank == 0) {
                    showMemberPopup(0);
                } else if (rank == 1) {
                    showMemberPopup(2);
                } else if (rank == 2) {
                    showMemberPopup(1);
                }
            }
            armyIconType = 3;
        } else if (memberFocus == 1) {
            byte focus = MenuManager.getCursor("armymember");
            if (focus == 0) {
                TipDialog.showPrompt(TextRes.get(481, "di_\u6210\u5458\u4e0a\u9650", (String[][]) null) + GameData.getItemLimit() + "\n"
                        + TextRes.get(482, "di_\u63d0\u5347\u82b1\u8d39", (String[][]) null), 0);
                armyIconType = 11;
            } else if (focus == 1) {
                UiState.returnFlag = true;
                initArmyMemberLayout();
                armyIconType = 5;
            } else if (focus == 2) {
                boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                // The previous page is requested only past page 1 and only while no request for
                // this tab is open. Setting the flag makes further presses do nothing while it
                // stays true.
                if (memberPages[memberTab][1] > 1 && !requested) {
                    requestCorpRoles(memberTab, memberPages[memberTab][1] - 1);
                    if (tab == 0) {
                        firstTabRequested = true;
                    } else {
                        secondTabRequested = true;
                    }
                    ListWidget.clearRows("armymember");
                }
            } else if (focus != 3) {
                if (focus == 4) {
                    boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                    // The next page is requested only while the current page is below the page
                    // count. For example, {5, 5} sends nothing.
                    if (memberPages[memberTab][1] < memberPages[memberTab][0] && !requested) {
                        requestCorpRoles(memberTab, memberPages[memberTab][1] + 1);
                        if (tab == 0) {
                            firstTabRequested = true;
                        } else {
                            secondTabRequested = true;
                        }
                        ListWidget.clearRows("armymember");
                    }
                } else if (focus == 5) {
                    // Button 5 drops all member data and the list, then returns 0. Focus 3 does
                    // nothing.
                    memberNames = (String[][]) null;
                    clearTablesE();
                    MenuManager.removeList("armymember", true);
                    ListWidget.remove("armymember");
                    return 0;
                }
            }
        }
        return -1;
    }

    static void initMemberListLayout() {
        int index = 0;
        // Each row holds two text lines with 3 px each, with a floor of 50. For example, font
        // height 16 gives 38, raised to 50, and font height 24 gives 54.
        int rowHeight = (fontHeight + 3) * 2;
        if (rowHeight < 50) {
            rowHeight = 50;
        }
        ListWidget.remove("armymember");
        // The list is 10 px plus two button rows shorter than panelBounds. It always gets 4
        // placeholder rows.
        ListWidget.create("armymember", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - 10 - buttonHeight * 2)});
        for (; index < 4; index++) {
            ListWidget.addRow("armymember", rowHeight);
        }
    }

    public static void drawArmyList() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2695, false);
        WidgetManager.draw("armymember");
        if (memberPages != null && memberTab != -1 && memberListType == 0) {
            TextItemStore.setIcon("page", (int) memberPages[memberTab][1] + "/" + (int) memberPages[memberTab][0]);
        }
        MenuManager.drawList("armymember", memberFocus == 1, false);
        short listX = panelBounds[0];
        short listY = panelBounds[1];
        short listWidth = panelBounds[2];
        // List type 0 reserves two button rows under the list; other types reserve one.
        int listHeight = panelBounds[3] - 10 - (memberListType == 0 ? buttonHeight * 2 : buttonHeight);
        if (ListWidget.getCount("armymember") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
            // An empty list shows text 5 while this tab has not been requested and text 53 while
            // its request is outstanding.
            TipDialog.drawShadowText((memberTab == 0 ? !firstTabRequested : !secondTabRequested) ? TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)
                    : TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), listX + 5, listY + 10, 8321219,
                    0, 0);
        } else {
            ListWidget.drawScrollBar("armymember", listX + listWidth, listY, listHeight);
            // The drawn row height is the list's total height (state [5]) split evenly over the
            // rows, minus a 3 px gap. For example, 300 over 5 rows gives 57.
            int rowHeight = ListWidget.getBounds("armymember")[5] / ListWidget.getCount("armymember") - 3;
            short scrollY = ListWidget.getBounds("armymember")[4];
            // The clip is saved here and restored after the loop so that later drawing is not cut
            // to the list area.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListWidget.getCount("armymember"); row++) {
                int itemY = ListWidget.getItemY("armymember", row);
                // A row is drawn if any part of it falls between the top of the list and
                // listHeight after subtracting the scroll offset.
                if (itemY + rowHeight - scrollY > 0 && itemY - scrollY <= listHeight) {
                    int selected = ListWidget.getSelected("armymember") == row && memberFocus == 0 ? 1 : 0;
                    TipDialog.drawPanel9(5, listX, listY + itemY - scrollY, listWidth, rowHeight);
                    if (memberListType == 0) {
                        String gender = memberGenders[memberTab][row] == 0 ? TextRes.get(222, "di_\u5973", (String[][]) null)
                                : TextRes.get(221, "di_\u7537", (String[][]) null);
                        TipDialog.drawTextLine(memberNames[memberTab][row] + "(" + gender + " " + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) memberLevels[memberTab][row]}}) + GameData.getRoleTitle(memberRanks[memberTab][row]) + ")",
                                listX + 5, listY + itemY - scrollY, 0, 6280918);
                        // Prestige and merit are indexed by row only, not by tab. Tab 0 shows
                        // prestige and tab 1 shows merit.
                        if (memberTab == 0) {
                            TipDialog.drawTextLine(TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":" + memberPrestige[row], listX + 5,
                                    listY + itemY - scrollY + fontHeight, 0, 8321219);
                        } else if (memberTab == 1) {
                            TipDialog.drawTextLine(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":" + memberMerit[row], listX + 5,
                                    listY + itemY - scrollY + fontHeight, 0, 8321219);
                        }
                    } else if (memberListType == 1) {}
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, listX - 2, itemY + listY - 3 - scrollY, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawLabeledBox(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
    }

    static void initDeputyList() {
        int index = 0;
        MenuManager.removeList(deputyHeaderKey, false);
        TextItemStore.addIconItem("depheadreturn", 8, 2547, 2547, "\u63d0\u5347\u6210\u5458\u4e0a\u9650", buttonWidth);
        // The return button is added only while the group has none, so calling this again does not
        // add a duplicate.
        if (MenuManager.addList(deputyHeaderKey) == 0) {
            int buttonX = TipDialog.layoutX + 5;
            int buttonY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
            MenuManager.addPositionedLine(deputyHeaderKey, "depheadreturn", buttonX + TipDialog.layoutWidth - 10 - buttonWidth, buttonY);
        }
        ListWidget.remove(deputyListKey);
        short[] bounds = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 5)};
        // Deputy rows are three text lines high with a floor of 70 px.
        int rowHeight = fontHeight * 3;
        if (rowHeight < 70) {
            rowHeight = 70;
        }
        int count;
        // With no deputy names yet, the list is requested and built empty. updateDeputyList
        // rebuilds it once the names arrive.
        if (pointNames == null) {
            requestCountryCorpInfo(armyId);
            deputyReloadPending = true;
            count = 0;
        } else {
            // The row count comes from pointIds, not from pointNames.
            count = pointIds == null ? 0 : pointIds.length;
        }
        ListWidget.create(deputyListKey, bounds);
        for (; index < count; index++) {
            ListWidget.addRow(deputyListKey, rowHeight);
        }
        deputyFocus = 1;
    }

    static int updateDeputyList() {
        int buttonMode = 3;
        int result = 0;
        // rebuild the list once the requested deputy data has arrived
        if (pointNames != null && deputyReloadPending) {
            initDeputyList();
            deputyReloadPending = false;
        }
        int dialog = TipDialog.checkTimer();
        int confirmed;
        if (dialog == 0) {
            // The selected row is read before this frame's input so the action below uses it.
            deputyIndex = ListWidget.getSelected(deputyListKey);
            if (deputyFocus == 1 && ViewBridge.isKeyPressed(1)) {
                deputyFocus = 0;
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                deputyFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            String command = MenuManager.pollLine(deputyHeaderKey, deputyFocus == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                deputyFocus = 1;
                confirmed = 1;
            } else if (command.endsWith("1")) {
                deputyFocus = 1;
                confirmed = 0;
                ViewBridge.resetInput();
            } else {
                confirmed = 0;
            }
            // The list runs in mode 2 while the buttons hold focus.
            int listResult = ListWidget.update(deputyListKey, deputyFocus != 0 ? 2 : buttonMode);
            if (ListWidget.getCount(deputyListKey) == 0 && deputyFocus == 0) {
                deputyFocus = 1;
            } else if (listResult == ListWidget.getCount(deputyListKey) && deputyFocus == 0) {
                deputyFocus = 1;
            } else if (listResult <= -100) {
                deputyFocus = 0;
            } else if (listResult >= 10000) {
                deputyFocus = 0;
                confirmed = 1;
            }
        } else {
            confirmed = 0;
        }
        if (dialog == 2 || confirmed != 0) {
            if (deputyFocus == 0) {
                // Selecting the player's own entry opens role page 42. Any other deputy sends a
                // role-info request and moves to state 15.
                if (pointNames[deputyIndex].equals(Role.getName())) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else {
                    armyIconType = 15;
                    AllianceScreen.requestRoleInfo(pointIds[deputyIndex], pointNames[deputyIndex]);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                }
            } else if (deputyFocus == 1) {
                return result;
            }
        }
        // The loading indicator stays up while the deputy data is still pending.
        if (deputyReloadPending) {
            TipDialog.setTipOpen(true);
        }
        return -1;
    }
  static byte corpState;
  public static byte panelPage;
  static String pendingText;
  static final byte stateLoading = 0;
  static short[] extraRect;
  static boolean armyListMenu;
  static boolean allyListMenu;
  static final byte stateRemoveApply = 9;
  static int armyCount;
  static boolean changeCountryMenu;
  static boolean closePending;
  public static final byte STATE_IDLE = 0;
  public static final byte STATE_ACTIVE = 1;
  public static byte gateState;
  static byte armyNextState;
  static short[] headRect;
  static short[] footRect;
  static short[] popupRect;
  static short[] scrollRect;
  static byte adjustFlag;
  static int armyRoleFlag;
  static boolean dirtyFlag;
  static String armyName;
  static short[] armyButtons;
  static byte allyStage;
  static short[] allyButtonRect;
  static short[][] cityTable;
  static short[] subTabRect;
  static int popButtonWidth = cellWidth * 2 + 60;
  static String deputyHeaderCom = "deputyheadercom";

  static void drawDeputyList() {
    UiState.drawCaptionCode((short)3774);
    MenuManager.drawList(deputyHeaderCom, armyRoleFlag == 1, false);
    short[] bounds = {
      (short)(TipDialog.layoutX + 5),
      (short)(TipDialog.layoutCenterY + 5),
      (short)(TipDialog.layoutWidth - 10),
      (short)(UiState.panelHeight - 5)
    };
    int left = bounds[0];
    short top = bounds[1];
    short width = bounds[2];
    short height = bounds[3];

    if (ListWidget.getCount(deputyHeaderList) <= 0) {
      TipDialog.drawPanel9(5, left, top, width, height);
      String message;
      if (dirtyFlag) {
        message = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
      }
      else {
        message = TextRes.get(483, "di_\u526f\u56e2\u4fe1\u606f", (String[][])null);
      }

      TipDialog.drawTextLine(message, left + 5, top + 5, 0, UiState.palette[0]);
    }
    else {
      TipDialog.drawLabeledBox(left, TipDialog.layoutY + TipDialog.layoutHeight - 2 - lineHeight2 - lineHeight2 / 2, 10, width, "", false);
      ListWidget.drawScrollBar(deputyHeaderList, left + width, top, height);
      // Assumes equal row heights: total list height / row count - 3, e.g. 300 / 5 - 3 = 57. The
      // count is above 0 in this branch, so the division cannot fail.
      int rowHeight = ListWidget.getBounds(deputyHeaderList)[5] / ListWidget.getCount(deputyHeaderList) - 3;
      short scroll = ListWidget.getBounds(deputyHeaderList)[4];
      // The caller's clip is saved here and restored after the loop so later drawing is not cut to
      // the list box.
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(left, top - 3, width, height);

      // pointNames, pointKinds, pointLevels, endTimes and deadlines must hold at least as many
      // entries as the list has lines.
      for (int index = 0; index < ListWidget.getCount(deputyHeaderList); ++index) {
        int itemY = ListWidget.getItemY(deputyHeaderList, index);
        // only rows inside the visible area are drawn
        if (itemY + rowHeight - scroll > 0 && itemY - scroll <= height) {
          boolean selected = ListWidget.getSelected(deputyHeaderList) == index && armyRoleFlag == 0;
          TipDialog.drawPanel9(5, left, top + itemY - scroll, width, rowHeight);
          String female = TextRes.get(222, "di_\u5973", (String[][])null);
          String male = TextRes.get(221, "di_\u7537", (String[][])null);
          String[] genders = {
            female, male
          };
          // pointKinds indexes {female, male}, so only 0 or 1 is valid; any other value throws.
          TipDialog.drawTextLine(pointNames[index] + "(" + genders[pointKinds[index]] + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { {
                "\u7b49\u7ea7", "" + pointLevels[index]
              }
            }) + ")", left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) / 4, 0, 6280918);
          TipDialog.drawTextLine(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null) + ":" + endTimes[index], left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) * 2 / 4 + lineHeight3, 0, 8321219);
          TipDialog.drawTextLine(TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][])null) + deadlines[index], left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) * 3 / 4 + lineHeight3 * 2, 0, 8321219);
          if (selected) {
            TipDialog.drawPanel9(3, left - 2, itemY + top - 3 - scroll, width + 4, rowHeight + 6);
          }
        }
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

  }

  public static void openAddPop() {
    TextItemStore.clear();
    MenuManager.removeList("addPop", true);
    TextItemStore.addIconItem("addPop", 7, 6299, 6299, "\u52a0\u5165\u519b\u56e2", popButtonWidth);
    TextItemStore.addIconItem("addPop_return", 7, 2938, 2938, "", popButtonWidth);
    int cell = TipDialog.getFrameHeight(7);
    int left = (screenWidth - popButtonWidth) / 2;
    // Room for two rows, each a cell height plus 10.
    int height = (cell + 10) * 2;
    TextItemStore.addIconItem("addPop", 7, 2926, 2926, "", popButtonWidth);
    // Lines are added only when addMenu returns 0.
    if (MenuManager.addMenu("addPop", left, (screenHeight - height) / 2, popButtonWidth, height) == 0) {
      MenuManager.addLine("addPop", "addPop");
      MenuManager.addLine("addPop", "addPop_return");
    }

  }

  /**
   * Returns 0 once the popup is done (join sent or return chosen) and -1 while it stays open.
   */
  public static int checkAddPop() {
    int result = 0;
    if (MenuManager.pollLine("addPop", 3).endsWith("2")) {
      byte cursor = MenuManager.getCursor("addPop");
      if (cursor == 0) {
        TipDialog.showWaiting(TextRes.get(484, "di_\u8054\u7f51\u52a0\u5165\u519b\u56e2", (String[][])null));
        // The target comes from the row selected in the "tabarmy" list.
        sendCorpMemberUpdate(cityStamps[0][ListWidget.getSelected("tabarmy")], 0, -1L, -1L, armyLevels[armyTab2][0], 1, 1);
        return result;
      }

      if (cursor == 1) {
        return result;
      }
    }

    return -1;
  }

  public static void drawPopFrame() {
    TipDialog.drawPanel9(4, MenuManager.getBounds("addPop")[0] - 10, MenuManager.getBounds("addPop")[1] - 10, MenuManager.getBounds("addPop")[2] + 20, MenuManager.getBounds("addPop")[3] + 20);
    MenuManager.drawList("addPop", true, false);
  }

  public static void initArmyMenu() {
    armyState = 0;
    allyBoxHeight = lineHeight3 * 2 + 6;
    // Used as the height of the description box, not as a y position: layout bottom minus box
    // height, 20 and one line height.
    armyListY = TipDialog.layoutBottom - allyBoxHeight - 20 - lineHeight2;
    TextItemStore.clear();
    MenuManager.clear();
    String[] buttons = {
      "sure", "return"
    };
    TextItemStore.addIconItem(buttons[0], 8, 2570, 2570, "", buttonWidth);
    TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", buttonWidth);
    TextItemStore.addIconItem("input", 11, -1, -1, "", contentWidth / 2);
    if (MenuManager.addList("army") == 0) {
      int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
      int left = TipDialog.layoutX + 5;
      MenuManager.addPositionedLine("army", buttons[0], left, top);
      MenuManager.addPositionedLine("army", buttons[1], left + contentWidth - buttonWidth, top);
    }

    armyButtons = new short[] {
      (short)((screenWidth - contentWidth / 2) / 2), (short)(TipDialog.layoutCenterY + lineHeight3 + 8), (short)(contentWidth / 2), (short)TipDialog.getFrameHeight(11)
    };
    // Matches the description box drawn in drawArmyHeader, so scrolling and drawing cover the same
    // area.
    GaugeRegistry.register("createarmy", new short[] {
      (short)(TipDialog.layoutCenterY + allyBoxHeight + 10), (short)(TipDialog.layoutX + 5), (short)contentWidth, (short)armyListY
    });
    String description = TextRes.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][])null);
    int textHeight = TipDialog.measureWrappedHeight(description, contentWidth - 20);
    // The range is the wrapped text height, so the description scrolls only when it is taller than
    // the box.
    GaugeRegistry.setRange("createarmy", contentWidth, textHeight);
  }

  /**
   * armyState 0 is the name input, 1 the scrolling description, 2 the buttons. Returns 0 when the
   * flow ends and -1 to keep running.
   */
  public static int updateArmy() {
    int result = 0;
    armyName = ViewBridge.getViewText("army");
    // Input is read only while the timer state is 0; a state of 2, from the timer or set below,
    // runs the action for the current armyState.
    int timerState = TipDialog.checkTimer();
    if (timerState == 0) {
      if (ViewBridge.pressKey(1, armyButtons[0], armyButtons[1], armyButtons[2], armyButtons[3])) {
        armyState = 0;
        TipDialog.markTimer();
        ViewBridge.resetInput();
      }
      else if (ViewBridge.isKeyDown(131072)) {
        armyState = 2;
        TipDialog.markTimer();
        MenuManager.setCursor("army", 0);
        ViewBridge.resetInput();
      }
      else if (ViewBridge.isKeyDown(262144)) {
        armyState = 2;
        TipDialog.markTimer();
        MenuManager.setCursor("army", MenuManager.findFreeLine("army") - 1);
        ViewBridge.resetInput();
      }
      else {
        if (armyState == 0) {
          if (ViewBridge.isKeyDown(2)) {
            armyState = 1;
            // skip the description when it does not need scrolling
            if (GaugeRegistry.getValues("createarmy")[7] < GaugeRegistry.getValues("createarmy")[3]) {
              armyState = 2;
            }

            ViewBridge.resetInput();
          }
          else if (ViewBridge.isKeyDown(65536)) {
            ViewBridge.resetInput();
            timerState = 2;
          }
        }
        else if (armyState == 2 && MenuManager.getCursor("army") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
          armyState = 1;
          // Moving up from the buttons skips the description when it fits without scrolling.
          if (GaugeRegistry.getValues("createarmy")[7] < GaugeRegistry.getValues("createarmy")[3]) {
            armyState = 0;
          }

          ViewBridge.resetInput();
        }

        // Poll mode 3 is used while the buttons have focus and mode 2 otherwise, as in updateAlly.
        String line = MenuManager.pollLine("army", armyState == 2 ? 3 : 2);
        if (line.endsWith("1")) {
          armyState = 2;
        }
        else if (line.endsWith("2")) {
          armyState = 2;
          timerState = 2;
        }

        // The gauge returns 1 to move focus up to the name and 2 to move it down to the buttons.
        int gauge = GaugeRegistry.handleInput("createarmy", armyState == 1 ? 3 : 2);
        if (gauge == 1) {
          armyState = 0;
        }
        else if (gauge == 2) {
          armyState = 2;
        }
      }
    }

    if (timerState == 2) {
      if (armyState == 0) {
        ViewBridge.showView("army", TextRes.get(486, "di_\u6807\u9898\u519b\u56e2\u540d\u79f0", (String[][])null), armyName, 0, 3, 16, 0, false);
      }
      else if (armyState == 2) {
        if (MenuManager.getCursor("army") == 0) {
          // An empty name only shows a prompt and ends the flow without a create request; cursor 1
          // (return) also ends it.
          if (armyName.equals("")) {
            TipDialog.showConfirm(TextRes.get(487, "di_\u63d0\u793a\u519b\u56e2\u65e0\u540d", (String[][])null));
            return result;
          }

          sendCountryCorpCreate(armyName);
          TipDialog.showWaiting(TextRes.get(488, "di_\u8054\u7f51\u521b\u5efa\u519b\u56e2", (String[][])null));
        }

        return result;
      }
    }

    return -1;
  }

  public static void drawArmyHeader() {
    UiState.drawCaptionCode((short)2820);
    int left = TipDialog.layoutX + 5;
    int top = TipDialog.layoutCenterY + 5;
    TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
    TipDialog.drawTextLine(TextRes.get(489, "di_\u519b\u56e2\u540d\u79f0", (String[][])null), left + 5, top + 3, 0, 13421772);
    TipDialog.drawLabeledBox(armyButtons[0], armyButtons[1], 11, armyButtons[2], armyName, false);
    if (armyState == 0) {
      TipDialog.drawPanel9(3, armyButtons[0] - 2, armyButtons[1] - 4, armyButtons[2] + 4, armyButtons[3] + 8);
    }

    top += allyBoxHeight + 5;
    TipDialog.drawPanel9(5, left, top, contentWidth, armyListY);
    String description = TextRes.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][])null);
    short scroll = GaugeRegistry.getValues("createarmy")[5];
    GaugeRegistry.draw("createarmy", contentWidth + left - 10, top + 3, armyListY - 6);
    GraphicsFacade.setColor(UiState.palette[2]);
    // The text is shifted up by the scroll offset and cut to the box below the top padding.
    GraphicsFacade.drawWrappedTextEndY(description, left + 5, top - scroll, left + 5, top + 3, contentWidth - 20, armyListY - 6);
    MenuManager.drawList("army", armyState == 2, false);
  }

  public static void initAllyLayout() {
    int buttonSpan = cellWidth * 2 + 50;
    int buttonHeight = TipDialog.getFrameHeight(8);
    ListWidget.remove("ally");
    // The rects are built once and cached. The panel spans the full screen height, e.g. on 240x320
    // panelRect is {10,0,220,320} and contentRect is {20,35,200,250}.
    if (allyPanelBox == null) {
      int headerHeight = ResHub.getImageHeight(1876, 0);
      int panelHeight = screenHeight;
      int panelWidth = screenWidth - 20;
      panelRect = new short[] {
        (short)((screenWidth - panelWidth) / 2), (short)((screenHeight - panelHeight) / 2), (short)panelWidth, (short)panelHeight
      };
      contentRect = new short[] {
        (short)(panelRect[0] + 10), (short)(panelRect[1] + 35), (short)(panelRect[2] - 20), (short)(panelRect[3] - 70)
      };
      allyPanelBox = new short[] {
        (short)(contentRect[0] + 5), (short)(contentRect[1] + headerHeight + 5), (short)(contentRect[2] - 10), (short)(contentRect[3] - headerHeight - 10)
      };
    }

    if (ListWidget.create("ally", new short[] {
        allyPanelBox[0], allyPanelBox[1], (short)(allyPanelBox[2] - 10), allyPanelBox[3]
      }) == 0 && allyNames != null && allyNames[0] != null) {
      for (int index = 0; index < allyNames[0].length; ++index) {
        ListWidget.addRow("ally", 60);
      }
    }

    // Both buttons sit on one row under the content: allyButtonRect centred, allyRect aligned to
    // the content's left edge.
    allyButtonRect = new short[] {
      (short)((UiState.screenWidth - buttonSpan) / 2), (short)(contentRect[1] + contentRect[3] + 3), (short)buttonSpan, (short)buttonHeight
    };
    allyRect = new short[] {
      contentRect[0], (short)(contentRect[1] + contentRect[3] + 3), (short)buttonSpan, (short)buttonHeight
    };
  }

  /**
   * Stage 0 is the list, 1 the left button (allyRect) and 2 the centred button. Returns 0 to
   * close, 2 when leaving past the last button, -1 to keep running.
   */
  public static int updateAlly() {
    int selectMode = 3;
    int listMode = 2;
    if (ViewBridge.pressKey(1, allyRect[0], allyRect[1], allyRect[2], allyRect[3])) {
      allyState = 1;
      allyStage = 1;
      TipDialog.markTimer();
      ViewBridge.resetInput();
    }
    else if (ViewBridge.pressKey(1, allyButtonRect[0], allyButtonRect[1], allyButtonRect[2], allyButtonRect[3])) {
      allyState = 1;
      allyStage = 2;
      TipDialog.markTimer();
      ViewBridge.resetInput();
    }
    else if (ViewBridge.isKeyDown(131072)) {
      allyState = 1;
      allyStage = 1;
      TipDialog.markTimer();
      ViewBridge.resetInput();
    }
    else {
      if (allyState == 1 && allyStage != 0) {
        if (ViewBridge.isKeyDown(1)) {
          --allyStage;
          // Moving up from the buttons into an empty list closes the panel instead.
          if (allyStage == 0 && ListWidget.getCount("ally") == 0) {
            return 0;
          }

          ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(2)) {
          // Moving right past the last button leaves with listMode (2) as the result.
          if (allyStage >= 2) {
            return listMode;
          }

          ++allyStage;
          ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(65536)) {
          handleAllyStage();
          ViewBridge.resetInput();
        }
      }

      if (allyState == 1) {
        int picked = ListWidget.update("ally", allyState == 1 && allyStage == 0 ? selectMode : listMode);
        // An empty list cannot hold focus, so stage 0 is pushed to the first button.
        if (ListWidget.getCount("ally") == 0 && allyStage == 0) {
          allyStage = 1;
        }
        else if (picked >= 10000) {
          // a tapped row takes the focus from the buttons, as a dragged one does
          allyStage = 0;
          handleAllyStage();
        }
        else if (picked <= -100) {
          int index = -picked - 100;
          allyState = 1;
          allyStage = 0;
        }
        else if (picked == ListWidget.getCount("ally") && allyState == 1 && ListWidget.getCount("ally") != 0) {
          allyStage = 1;
        }
        else if (picked == -1) {
          return 0;
        }
      }
    }

    if (allyDataEmpty) {
      TipDialog.enableGlass();
    }

    return -1;
  }

  /**
   * Stages 0 and 2 set dirty to 5 so renderFrame draws through drawMenu; allyNextMode 4 is the
   * popup and 2 the apply list.
   */
  public static void handleAllyStage() {
    if (allyStage == 0) {
      dirty = 5;
      allyNextMode = 4;
      showAllyPopup(0);
    }
    else if (allyStage == 1) {
      setCountryStatus(0);
      requestNormalCountry(1, 0);
      TipDialog.showWaiting(TextRes.get(490, "di_\u8054\u7f51\u6240\u6709\u56fd\u5bb6", (String[][])null));
    }
    else if (allyStage == 2) {
      dirty = 5;
      allyNextMode = 2;
      initAllyApply();
      UiState.dragging = true;
    }

  }

  public static void drawAllyList2() {
    TipDialog.getFrameHeight(8);
    short left = allyPanelBox[0];
    short top = allyPanelBox[1];
    // No data yet shows the request-pending text, while data with no rows shows the empty-list
    // text.
    if (allyNames != null && allyNames[0] != null) {
      allyDataEmpty = false;
    }
    else {
      allyDataEmpty = true;
    }

    if (ListWidget.getCount("ally") <= 0) {
      TipDialog.drawPanel9(5, left, top, allyPanelBox[2], allyPanelBox[3]);
      String message;
      if (allyDataEmpty) {
        message = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
      }
      else {
        message = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null);
      }

      TipDialog.drawShadowText(message, left + 5, top + 10, 8321219, 0, 0);
    }
    else {
      ListWidget.drawScrollBar("ally", allyPanelBox[0] + allyPanelBox[2] - 5, top, allyPanelBox[3]);
      short scroll = ListWidget.getBounds("ally")[4];
      int rowHeight = ListWidget.getBounds("ally")[5] / ListWidget.getCount("ally") - 3;
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(allyPanelBox[0], top - 3, allyPanelBox[2], allyPanelBox[3]);

      for (int index = 0; index < ListWidget.getCount("ally"); ++index) {
        int itemY = ListWidget.getItemY("ally", index);
        if (itemY + rowHeight - scroll > 0 && itemY - scroll <= allyPanelBox[3]) {
          boolean selected = false;
          if (allyState == 1 && ListWidget.getSelected("ally") == index && allyStage == 0) {
            selected = true;
          }

          TipDialog.drawPanel9(5, left, top + itemY - scroll, allyPanelBox[2] - 10, rowHeight);
          short code = CityScene.getCountryCode(allyCountryCodes[0][index]);
          if (code == 1360) {
            code = 2126;
          }

          short icon = TipDialog.resolveIcon(code, 0);
          int iconHeight = ResHub.getImageHeight(icon, 0);
          int iconWidth = ResHub.getImageWidth(icon, 0);
          ResHub.drawRes(icon, left + 5, (rowHeight - iconHeight) / 2 + top + itemY - scroll, 0);
          // The free space above the three text lines is a third of rowHeight minus three line
          // heights.
          TipDialog.drawTextLine(allyNames[0][index] + "(" + allyCountryCodes[0][index] + ")", left + 10 + iconWidth, (rowHeight - lineHeight3 * 3) / 3 + top + itemY - scroll, 0, 16383799);
          TipDialog.drawTextLine(TextRes.get(330, "di_\u56fd\u738b", (String[][])null) + ":" + allyKings[0][index], left + 10 + iconWidth, (rowHeight - lineHeight3 * 3) / 3 + top + lineHeight3 + itemY - scroll, 0, 8321219);
          TipDialog.drawTextLine(TextRes.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][])null) + ":" + allyCastles[0][index], left + 10 + iconWidth, (rowHeight - lineHeight3 * 3) / 3 + top + lineHeight3 * 2 + itemY - scroll, 0, 15121270);
          if (selected) {
            TipDialog.drawPanel9(3, left - 2, itemY + top - 3 - scroll, allyPanelBox[2] - 6, rowHeight + 6);
          }
        }
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    TipDialog.drawCenteredIcon(allyRect[0], allyRect[1], 8, allyRect[2], 2821, allyState == 1 && allyStage == 1);
    TipDialog.drawCenteredIcon(allyButtonRect[0], allyButtonRect[1], 8, allyButtonRect[2], 2829, allyState == 1 && allyStage == 2);
  }

  public static void doNothing() {
  }

  /**
   * Dispatches on allyNextMode: 0 ally list, 2 applications, 4 popup, 6 and 7 country change, 8
   * release confirmation. Returns 0 to close, -1 to keep running.
   */
  public static int updateMenu() {
    if (allyNextMode == 0) {
      int result = updateAllyAdd();
      if (result == 0) {
        return 0;
      }

      if (result == 1) {
        allyNextMode = 4;
        showAllyPopup(1);
      }
    }
    else if (allyNextMode == 2) {
      int result = handleAllyApply();
      if (result == 0) {
        return 0;
      }

      if (result == 1) {
        allyNextMode = 4;
        if (allyApplyCountry == 0) {
          showAllyPopup(2);
        }
        else {
          showAllyPopup(3);
        }
      }
    }
    else {
      if (allyNextMode == 4) {
        return handleAllyPop();
      }

      if (allyNextMode == 6) {
        int result = updateCountryChangeFlow();
        if (result == 0) {
          allyNextMode = 0;
          // a click left pending by the country card's back key (pollDetailAction marks the timer) is not the list's
          TipDialog.resetTimer();
        }
        else if (result == 1) {
          return 0;
        }
      }
      else if (allyNextMode == 7) {
        if (updateCountryChangeFlow() == 0) {
          allyNextMode = 2;
          // a click left pending by the country card's back key (pollDetailAction marks the timer) is not the list's
          TipDialog.resetTimer();
        }
      }
      else if (allyNextMode == 8) {
        int choice = TipDialog.pollTimeout();
        if (choice == 0) {
          // The ally name comes from the row selected in the "ally" list; the id is always
          // allyIds[0][0].
          sendNormalCountry(3, allyNames[0][ListWidget.getSelected("ally")], allyIds[0][0]);
          TipDialog.showWaiting(TextRes.get(491, "di_\u8054\u7f51\u89e3\u9664\u540c\u76df", (String[][])null));
          return 0;
        }

        if (choice == 1) {
          allyNextMode = 4;
        }
      }
    }

    return -1;
  }

  public static void drawMenu() {
    if (allyNextMode == 0) {
      drawAllyAdd();
    }
    else if (allyNextMode == 2) {
      drawAllyApply();
    }
    else if (allyNextMode == 4) {
      // adjustFlag picks the list drawn behind the popup; 0 draws none.
      if (adjustFlag != 0) {
        if (adjustFlag == 1) {
          drawAllyAdd();
        }
        else {
          drawAllyApply();
        }
      }

      showAllyPop();
    }
    else if (allyNextMode == 6) {
      drawCountryChangeFlow();
    }
    else if (allyNextMode == 7) {
      drawCountryChangeFlow();
    }
    else if (allyNextMode == 8) {
      TipDialog.drawTipBox();
    }

  }

  public static int handleAllyPop() {
    String line = MenuManager.pollLine("ally_pop", 3);
    // Keys are matched by prefix, so any key beginning with "ally" is taken as the alliance
    // request; a new key that also begins with "ally" must be tested above that branch.
    if (line.endsWith("2")) {
      // strip the trailing state digit to get the button key
      String key = line.substring(0, line.length() - 1);
      if (key.startsWith("release")) {
        TipDialog.showPrompt("\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u540e\u4e00\u5b9a\u65f6\u95f4\u5185\u65e0\u6cd5\u518d\u6b21\u4e0e\u8be5\u56fd\u7ed3\u76df\uff0c\u60a8\u786e\u5b9a\u8981\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u5417\uff1f", 0);
        // Release is not sent here; the confirmation answer is handled by the mode 8 branch of
        // updateMenu.
        allyNextMode = 8;
        return -1;
      }

      if (key.startsWith("checkadd")) {
        setTab(5);
        requestCountryInfo(allyAddIds[1][ListWidget.getSelected("allyadd")], allyNames[1][ListWidget.getSelected("allyadd")], 1);
      }
      else if (key.startsWith("ally")) {
        sendNormalCountry(1, allyNames[1][ListWidget.getSelected("allyadd")], allyIds[1][0]);
        TipDialog.showWaiting(TextRes.get(492, "di_\u8054\u7f51\u8bf7\u6c42\u540c\u76df", (String[][])null));
        allyNextMode = 0;
      }
      else if (key.startsWith("checkmyapl")) {
        setTab(6);
        requestCountryInfo(-1L, allyNames2[allyApplyCountry][ListWidget.getSelected("allyapply")], 1);
      }
      else {
        if (key.startsWith("removeapply")) {
          // removeapply reads application table 0, agree and reject read table 1, and the check
          // keys read the table picked by allyApplyCountry.
          sendNormalCountry(5, allyNames2[0][ListWidget.getSelected("allyapply")], 1);
          TipDialog.showWaiting(TextRes.get(493, "di_\u8054\u7f51\u64a4\u9500\u7533\u8bf7", (String[][])null));
          return 0;
        }

        if (key.startsWith("checkallyapl")) {
          setTab(6);
          requestCountryInfo(-1L, allyNames2[allyApplyCountry][ListWidget.getSelected("allyapply")], 1);
        }
        else {
          if (key.startsWith("agreeally")) {
            sendNormalCountry(2, allyNames2[1][ListWidget.getSelected("allyapply")], 1);
            TipDialog.showWaiting(TextRes.get(494, "di_\u8054\u7f51\u540c\u610f\u7533\u8bf7", (String[][])null));
            return 0;
          }

          if (key.startsWith("rejust")) {
            sendNormalCountry(4, allyNames2[1][ListWidget.getSelected("allyapply")], 1);
            TipDialog.showWaiting(TextRes.get(495, "di_\u8054\u7f51\u62d2\u7edd\u7533\u8bf7", (String[][])null));
            return 0;
          }

          if (key.startsWith("pop_return1")) {
            return 0;
          }

          if (key.startsWith("pop_return2")) {
            allyNextMode = 0;
          }
          else if (key.startsWith("pop_return3")) {
            allyNextMode = 2;
          }
        }
      }
    }

    return -1;
  }

  public static void showAllyPop() {
    TipDialog.drawPanel9(4, MenuManager.getBounds("ally_pop")[0] - 10, MenuManager.getBounds("ally_pop")[1] - 10, MenuManager.getBounds("ally_pop")[2] + 20, MenuManager.getBounds("ally_pop")[3] + 20);
    MenuManager.drawList("ally_pop", true, false);
  }

  /**
   * dirty selects the single panel drawn this frame; the tip box is drawn last so it lies on top.
   */
  public static void renderFrame() {
    UiState.flushBuffer();
    if (dirty != 0) {
      UiState.dispatchScreen();
    }

    // The background fill still runs on the frame where dragging is cleared, which happens only
    // once dirty is 0.
    if (UiState.dragging) {
      if (dirty == 0) {
        UiState.dragging = false;
      }

      UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0], UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
    }

    if (dirty == 0) {
      drawMain();
    }
    else if (dirty == 1) {
      runCurrentPanel();
    }
    else if (dirty == 2) {
      drawPage();
    }
    else if (dirty == 3) {
      drawCurrentPanel();
    }
    else if (dirty == 4) {
      drawPendingAction();
    }
    else if (dirty == 5) {
      drawMenu();
    }
    else if (dirty == 6) {
      drawState();
    }

    if (TipDialog.isTipShowing()) {
      TipDialog.drawTipBox();
    }

  }

  public static void sendDonate(int range) {
    GaugeRegistry.setRange("donate", contentWidth, range);
  }

  /**
   * Field order is the wire format. kind is cut to a byte and points to a short, so values outside
   * -32768..32767 wrap.
   */
  static void sendPointAdd(int kind, int points) {
    DataReader.begin("reqPointAdd");
    DataReader.writeByte("reqPointAdd", (byte)kind);
    DataReader.writeShort("reqPointAdd", (short)points);
    // The packet is built before release.
    byte[] packet = DataReader.toBytes("reqPointAdd");
    DataReader.release("reqPointAdd");
    PacketQueue.add((short)5128, packet);
  }

  static void sendCountryNoticeModify(int kind, String notice) {
    DataReader.begin("reqCountryCorpNoticeModify");
    DataReader.writeByte("reqCountryCorpNoticeModify", (byte)kind);
    DataReader.writeString("reqCountryCorpNoticeModify", notice);
    byte[] packet = DataReader.toBytes("reqCountryCorpNoticeModify");
    DataReader.release("reqCountryCorpNoticeModify");
    PacketQueue.add((short)5182, packet);
  }

  public static void sendChooseCountry(long countryId) {
    DataReader.begin("reqChooseCountry");
    DataReader.writeLong("reqChooseCountry", countryId);
    byte[] packet = DataReader.toBytes("reqChooseCountry");
    DataReader.release("reqChooseCountry");
    PacketQueue.add((short)4107, packet);
  }

  static void sendCountryCreateMember(long memberId, String memberName, int action) {
    DataReader.begin("reqCountryCreateMemCtrl");
    // a name, when given, identifies the member instead of the id
    if (memberName != null) {
      DataReader.writeByte("reqCountryCreateMemCtrl", (byte)1);
      DataReader.writeString("reqCountryCreateMemCtrl", memberName);
    }
    else {
      // The leading flag byte tells the receiver whether a name (1) or an id (0) follows.
      DataReader.writeByte("reqCountryCreateMemCtrl", (byte)0);
      DataReader.writeLong("reqCountryCreateMemCtrl", memberId);
    }

    DataReader.writeShort("reqCountryCreateMemCtrl", (short)action);
    byte[] packet = DataReader.toBytes("reqCountryCreateMemCtrl");
    DataReader.release("reqCountryCreateMemCtrl");
    PacketQueue.add((short)5200, packet);
  }

    // Country founding panel: static state tables and the prepare, apply, member and tool menus,
    // including their drawing and input handling.
    public static byte memPageMode = 0;
    static long allyCooldown = 0;
    public static short memberPage = 0;
    public static short memberPageMax = 0;

    static final int ROW_LIMIT = 4;

    public static byte toolMode = 0;

    // cityTable
    static short[][] cityCosts2 = null;
    /**
     * Indexed by group 0 to 3, as filled by loadTable. cityCosts2 holds two cost values per group.
     */
    static String[][] cityNames2 = null;
    static String[][] cityDescs = null;
    static byte[] cityLevels = null;
    static short[] cityX = null;
    static short[] cityY = null;
    static int[] cityTimes = null;
    static int[] cityTimers = null;
    static byte armyPopKind = 0;
    public static short[] panelBounds2 = null;
    static byte allyChoice = 0;

    static final byte KIND_A = 2;
    static final byte KIND_B = 4;
    static final byte KIND_C = 6;
    static final byte KIND_D = 7;
    static final byte KIND_E = 8;

    public static void loadTable(String text) {
        // Only a leading byte of 0 is handled; any other value leaves every table untouched. The
        // rest of the record is read strictly in this order: group, two cost shorts, entry count,
        // then per entry a name, a description and the group's own fields.
        if (DataReader.readByte(text) == 0) {
            byte group = DataReader.readByte(text);
            // The four-slot outer arrays are created once, on the first record. Later records
            // replace only their own group's slot, so groups can arrive separately and in any
            // order. The group byte must be 0 to 3, or the indexing below throws.
            if (cityNames2 == null) {
                cityNames2 = new String[4][];
                cityDescs = new String[4][];
                cityCosts2 = new short[4][2];
            }
            cityCosts2[group][0] = DataReader.readShort(text);
            cityCosts2[group][1] = DataReader.readShort(text);
            byte count = DataReader.readByte(text);
            // A count of 0 yields empty arrays. A negative count byte makes the allocation throw
            // NegativeArraySizeException.
            cityNames2[group] = new String[count];
            cityDescs[group] = new String[count];
            // Each group owns different parallel arrays: 0 fills cityLevels and cityX, 1 fills
            // cityY, 2 fills cityTimes, and 3 fills cityTimers and cityFlags. Reloading a group
            // reallocates only its own arrays.
            if (group == 0) {
                cityLevels = new byte[count];
                cityX = new short[count];
            } else if (group == 1) {
                cityY = new short[count];
            } else if (group == 2) {
                cityTimes = new int[count];
            } else if (group == 3) {
                cityTimers = new int[count];
                cityFlags = new byte[count];
            }
            for (int index = 0; index < count; ++index) {
                cityNames2[group][index] = DataReader.readString(text);
                cityDescs[group][index] = DataReader.readString(text);
                if (group == 0) {
                    cityLevels[index] = DataReader.readByte(text);
                    cityX[index] = DataReader.readShort(text);
                } else if (group == 1) {
                    cityY[index] = DataReader.readShort(text);
                } else if (group == 2) {
                    cityTimes[index] = DataReader.readInt(text);
                } else if (group == 3) {
                    cityTimers[index] = DataReader.readInt(text);
                    cityFlags[index] = DataReader.readByte(text);
                }
            }
        }
    }

    static void clearTablesA() {
        allyIds = null;
        allyNames = null;
        allyCountryCodes = null;
        allyKings = null;
        allyCastles = null;
        allyAddIds = null;
        countryRoleLevels = null;
    }

    static void clearTablesB() {
        allyNames2 = null;
        allyLabels = null;
        allyExpiry = null;
    }

    static void clearTablesC() {
        armyLevels = null;
        cityStamps = null;
        cityNames4 = null;
        cityDescs2 = null;
        cityX3 = null;
        cityY3 = null;
        cityTags = null;
        cityTypes = null;
        cityFlags2 = null;
    }

    static void clearTablesD() {
        // pointCount is reset with the arrays so it never counts rows of released tables.
        pointCount = 0;
        pointNames = null;
        pointIds = null;
        pointKinds = null;
        pointLevels = null;
        endTimes = null;
        deadlines = null;
    }

    static void clearTablesE() {
        memberPages = null;
        memberNames = null;
        memberIds = null;
        memberLevels = null;
        memberGenders = null;
        memberRanks = null;
        memberPrestige = null;
        memberMerit = null;
    }

    static void clearTablesF() {
        armyCounts2 = null;
        recruitNames = null;
        recruitIds = null;
        bannerKinds = null;
        bannerStates = null;
        // Leaving these tables also clears inNation.
        inNation = false;
    }

    static void sendJoinRequest() {
        // Each request carries a one-byte zero body under its own opcode.
        PacketQueue.add((short) 5183, new byte[]{0});
    }

    public static void sendQuitRequest() {
        PacketQueue.add((short) 4427, new byte[]{0});
    }

    static long getRemainingTime() {
        // Clamped so an expired end time shows as zero, never negative. The draw divides by 1000
        // first, so a difference of 90500 is formatted as 90.
        long remaining = allyEndTime - GameFlow.serverClock();
        return remaining >= 0L ? remaining : 0L;
    }

    static void sendKickRequest() {
        PacketQueue.add((short) 5199, new byte[]{0});
    }

    public static void sendInviteRequest() {
        PacketQueue.add((short) 5165, new byte[]{0});
    }

    private static void noOp() {
    }

    public static void showPrepareMenu() {
        String[] keys = {"prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit"};
        // Height left for the declaration box under the six info rows and the resource block. For
        // example, layoutBottom 400 and lineHeight2 20 give 400-15-3-150-60-20 = 152. It can be
        // negative, and then drawPrepareInfo skips the box.
        allyBoxHeight = TipDialog.layoutBottom - 15 - 3 - 150 - 60 - lineHeight2;
        // Leaves room for the right-hand button column.
        contentWidth = TipDialog.layoutWidth - 15 - buttonWidth;
        MenuManager.removeList("prepare", true);
        TextItemStore.addIconItem(keys[0], 8, 2545, 2545, "\u67e5\u770b", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2823, 2823, "\u7ba1\u7406", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2898, 2898, "\u5ba1\u6838", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2545, 2545, "\u67e5\u770b", buttonWidth);
        TextItemStore.addIconItem(keys[4], 8, 3274, 3274, "\u53c2\u4e0e\u5efa\u56fd", wideButtonWidth);
        TextItemStore.addIconItem(keys[6], 8, 3676, 3676, "\u9000\u51fa\u5efa\u56fd", wideButtonWidth);
        TextItemStore.addIconItem(keys[5], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        // Items are registered first; positioned lines are added only when addList returns 0.
        if (MenuManager.addList("prepare") == 0) {
            int x = TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth;
            int y = TipDialog.layoutCenterY + 5 + 25 + 1;
            MenuManager.addPositionedLine("prepare", keys[0], x, y);
            // nameD must be non-null here. The manage, review and tool buttons appear only when
            // nameD equals the current role's name. Each later button sits 26 pixels (25 high plus
            // 1 gap) below the previous one.
            if (nameD.equals(Role.getName())) {
                String name = keys[1];
                y += 78;
                MenuManager.addPositionedLine("prepare", name, x, y);
                String name2 = keys[2];
                y = y + 25 + 1;
                MenuManager.addPositionedLine("prepare", name2, x, y);
                MenuManager.addPositionedLine("prepare", keys[3], x, y + 25 + 1);
            }
            // A player other than nameD sees quit when canOpenJoin is set, otherwise join. The
            // player named by nameD sees neither.
            if (nameD != null && !nameD.equals(Role.getName())) {
                if (canOpenJoin) {
                    MenuManager.addPositionedLine("prepare", keys[6], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
                } else {
                    MenuManager.addPositionedLine("prepare", keys[4], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
                }
            }
            MenuManager.addPositionedLine("prepare", keys[5], x, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
        }
        MenuManager.setCursorToLine("prepare", keys[4]);
    }

    public static int handlePrepareClick() {
        String[] keys = {"prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit"};
        // Moves the cursor to the last positioned line, the return button, and consumes the key.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("prepare", MenuManager.findFreeLine("prepare") - 1);
            ViewBridge.resetInput();
        }
        String code = MenuManager.pollLine("prepare", 3);
        // A polled code ending in "2" marks activation; stripping that digit leaves the item key.
        if (code.endsWith("2")) {
            String base = code.substring(0, code.length() - 1);
            if (base.equals(keys[0])) {
                long cityKey = cityId;
                // The city opens directly only when canOpenJoin is set and RecordTable holds the
                // city with state 0. State 1 re-requests with action type 0. Other states do
                // nothing. An unknown city is requested with action type 1, and prepareState 5 waits
                // for the reply.
                if (canOpenJoin) {
                    if (RecordTable.indexOf(cityKey) >= 0) {
                        int state = RecordTable.stateOf(cityKey);
                        if (state == 0) {
                            CityMenu.setCityId(cityKey);
                            CityMenu.show();
                            GameFlow.setState(10);
                        } else if (state == 1) {
                            CityMenu.setActionType(0);
                            CityMenu.sendCityInfoRequest(0, cityKey, null);
                            TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                        }
                    } else {
                        CityMenu.setActionType(1);
                        CityMenu.sendCityInfoRequest(1, cityKey, null);
                        CityMenu.setMode2((byte) 1);
                        prepareState = 5;
                        TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                    }
                } else {
                    CityMenu.setActionType(1);
                    CityMenu.sendCityInfoRequest(1, cityKey, null);
                    CityMenu.setMode2((byte) 1);
                    prepareState = 5;
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                }
            } else if (base.equals(keys[1])) {
                // Both member views start at page 1 and block paging until the list arrives.
                actionBusy = true;
                requestCountryCreateRoleList(nationId, null, 1);
                prepareState = 1;
                memPageMode = 0;
                showPrepareMemPopup(0);
            } else if (base.equals(keys[2])) {
                sendApplyRoleList(1);
                actionBusy = true;
                prepareState = 1;
                showPrepareMemPopup(1);
            } else if (base.equals(keys[3])) {
                prepareState = 3;
                showToolMenu();
            } else if (base.equals(keys[4])) {
                sendChooseCountry(nationId);
                TipDialog.showWaiting(TextRes.get(523, "di_\u63d0\u793a\u53c2\u4e0e\u5efa\u56fd", null));
                // Returns 0 when the panel is left or handed off; -1 means stay.
                return 0;
            } else if (base.equals(keys[5])) {
                MenuManager.removeList("prepare", true);
                return 0;
            } else if (base.equals(keys[6])) {
                sendKickRequest();
                TipDialog.showWaiting(TextRes.get(524, "di_\u63d0\u793a\u9000\u51fa\u5efa\u56fd", null));
                return 0;
            }
        }
        return -1;
    }

    public static void drawPrepareInfo() {
        UiState.drawCaptionCode((short) 2879);
        MenuManager.drawList("prepare", true, true);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        String[] labels = new String[]{TextRes.get(518, "di_\u56fd\u540d", null), TextRes.get(329, "di_\u56fd\u90fd", null), TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null), TextRes.get(499, "di_\u5efa\u56fd\u8005", null), TextRes.get(525, "di_\u53c2\u4e0e\u4eba\u6570", null), TextRes.get(526, "di_\u7533\u8bf7\u4eba\u6570", null)};
        String[] values = new String[]{nameA, capitalName2 + "(" + capitalX + "," + capitalY + ")", TipDialog.formatDuration(getRemainingTime() / 1000L), nameD, countA + "", joinCount + ""};
        for (int idx = 0; idx < labels.length; ++idx) {
            TipDialog.drawPanel9(5, x, y, contentWidth, 25);
            // Text is vertically centred in the 25-pixel row. For example, a font height of 15
            // gives an offset of 5. The value starts 5 pixels after its label's width.
            TipDialog.drawTextLine(labels[idx], x + 5, y + (25 - lineHeight3) / 2, 0, 6280918);
            TipDialog.drawTextLine(values[idx], x + GraphicsFacade.stringWidth(labels[idx]) + 5, y + (25 - lineHeight3) / 2, 0, 13421772);
            y += 26;
        }
        TipDialog.drawPanel9(5, x, y, contentWidth, 60);
        // Each resource shows [i][1]/[i][0], so resourceCounts needs four rows of at least two
        // entries. The first two share a line; the second begins at half the content width.
        TipDialog.drawTextLine(TextRes.get(527, "di_\u7389\u73ba", null) + resourceCounts[0][1] + "/" + resourceCounts[0][0], x + 5, y + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(528, "di_\u864e\u7b26", null) + resourceCounts[1][1] + "/" + resourceCounts[1][0], contentWidth / 2 + x, y + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(529, "di_\u5370\u7ef6", null) + resourceCounts[2][1] + "/" + resourceCounts[2][0], x + 5, y + 20 + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(530, "di_\u4ee4\u724c", null) + resourceCounts[3][1] + "/" + resourceCounts[3][0], x + 5, y + 40 + (20 - lineHeight3) / 2, 0, 6280918);
        // 60-pixel resource block plus a 1-pixel gap.
        int boxY = y + 61;
        if (allyBoxHeight >= 0) {
            TipDialog.drawPanel9(5, x, boxY, TipDialog.layoutWidth - 10, allyBoxHeight);
        }
        // A box fitting one text line but not two gets a clipped single line. Two or more lines
        // get wrapped text. A shorter box shows no text.
        if (allyBoxHeight >= lineHeight3 && allyBoxHeight < lineHeight3 * 2) {
            TipDialog.drawClippedText(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", null) + declaration2, x + 5, boxY + (allyBoxHeight - lineHeight3) / 2, TipDialog.layoutWidth - 20, 3328089);
        } else if (allyBoxHeight >= lineHeight3 * 2) {
            GraphicsFacade.setColor(3328089);
            GraphicsFacade.drawWrappedTextEndY(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", null) + declaration2, x + 5, boxY, x + 5, boxY, TipDialog.layoutWidth - 20, allyBoxHeight - 6);
        }
    }

    public static void showApplyMenu() {
        int next = 0;
        String[] keys = {"prepareapply_agree", "prepareapply_rejust", "prepareapply_return"};
        String[] labels = new String[]{"\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        short[] iconA = new short[]{3494, 3493, 2938};
        short[] iconB = new short[]{3494, 3493, 2938};
        MenuManager.removeList("prepareapply", true);
        for (int idx = 0; idx < keys.length; ++idx) {
            TextItemStore.addIconItem(keys[idx], 7, iconA[idx], iconB[idx], labels[idx], buttonWidth);
        }
        int height = TipDialog.getFrameHeight(7) * 3 + 10;
        // The menu is centred on screen, three cells tall plus 10 pixels of padding. Lines are
        // added only when addMenu returns 0.
        if (MenuManager.addMenu("prepareapply", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for (; next < keys.length; ++next) {
                MenuManager.addLine("prepareapply", keys[next]);
            }
        }
    }

    public static int handleApplyClick() {
        if (MenuManager.pollLine("prepareapply", 3).endsWith("2")) {
            // Cursor order matches the key order: agree, reject, return. Agree and reject need a
            // valid selected row in prepareMem and use prepareMemberNames and memberPage from
            // selectMemberList.
            byte cursor = MenuManager.getCursor("prepareapply");
            if (cursor == 0) {
                requestCountryCreateRole(0, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], memberPage);
                TipDialog.showWaiting(TextRes.get(531, "di_\u8054\u7f51\u540c\u610f\u53c2\u4e0e", null));
                return 0;
            }
            if (cursor == 1) {
                requestCountryCreateRole(1, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], memberPage);
                TipDialog.showWaiting(TextRes.get(532, "di_\u8054\u7f51\u62d2\u7edd\u53c2\u4e0e", null));
                return 0;
            }
            if (cursor == 2) {
                MenuManager.removeList("prepareapply", true);
                return 0;
            }
        }
        return -1;
    }

    public static void drawApplyFrame() {
        // The frame extends 5 pixels beyond the menu on every side.
        TipDialog.drawPanel9(4, MenuManager.getBounds("prepareapply")[0] - 5, MenuManager.getBounds("prepareapply")[1] - 5, MenuManager.getBounds("prepareapply")[2] + 10, MenuManager.getBounds("prepareapply")[3] + 10);
        MenuManager.drawList("prepareapply", true, false);
    }


    public static void selectMemberList() {
        if (nationTab == 0) {
            prepareMemberNames = memberNamesA;
            prepareMemberLevels = memberLevelsA;
            if (headerInfo != null) {
                // headerInfo and memberBoundsB both hold [0] as the last page and [1] as the
                // current page. Without them the page shows as 0/0.
                memberPage = headerInfo[1];
                memberPageMax = headerInfo[0];
            } else {
                memberPageMax = 0;
                memberPage = 0;
            }
        } else if (nationTab == 1) {
            prepareMemberNames = memberNamesB;
            prepareMemberLevels = memberLevelsB;
            if (memberBoundsB != null) {
                memberPage = memberBoundsB[1];
                memberPageMax = memberBoundsB[0];
            } else {
                memberPageMax = 0;
                memberPage = 0;
            }
        }
    }

    public static int handleMemberClick() {
        int code = TipDialog.checkTimer();
        if (code == 0) {
            // memPageMode 0 means the row list has focus; 1 means the page buttons have focus.
            // Pressing key 1 on the first button hands focus back to the list.
            if (memPageMode == 1) {
                byte cursor = MenuManager.getCursor("prepareMem");
                if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && cursor == 0) {
                    memPageMode = 0;
                    ViewBridge.resetInput();
                }
            }
            // Jumps straight to the last positioned line, the return button, and clears input so
            // the same press is not handled twice.
            if (ViewBridge.isKeyDown(262144)) {
                memPageMode = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("prepareMem", MenuManager.findFreeLine("prepareMem") - 1);
                ViewBridge.resetInput();
                return -1;
            }
            String text = MenuManager.pollLine("prepareMem", memPageMode == 1 ? 3 : 2);
            if (text.endsWith("2")) {
                code = 2;
            } else if (text.endsWith("1")) {
                memPageMode = 1;
            }
            // A return equal to the row count means the cursor moved past the last row, so focus
            // passes to the page buttons. A value of -100 or less returns focus to the list. A
            // value of 10000 or more counts as activating the selected row.
            int lastValue = ListWidget.update("prepareMem", memPageMode == 0 ? 3 : 2);
            // An empty list always forces button mode, so the page and return buttons stay
            // reachable.
            if (ListWidget.getCount("prepareMem") <= 0 && memPageMode == 0) {
                memPageMode = 1;
            } else if (lastValue == ListWidget.getCount("prepareMem") && memPageMode == 0) {
                memPageMode = 1;
                ViewBridge.resetInput();
            } else if (lastValue <= -100) {
                memPageMode = 0;
            } else if (lastValue >= 10000) {
                memPageMode = 0;
                code = 2;
            }
        }
        if (code == 2) {
            if (memPageMode == 0) {
                int slot = ListWidget.getSelected("prepareMem");
                // On the member tab, confirming a row asks whether to remove that member. slot
                // must index into prepareMemberNames.
                if (nationTab == 0) {
                    prepareState = 2;
                    TipDialog.showPrompt(TextRes.get(533, "re_\u63d0\u793a\u786e\u5b9a\u5254\u9664", new String[][]{{"\u541b\u4e3b\u540d", prepareMemberNames[slot]}}), 0);
                } else if (nationTab == 1 && prepareMemberNames != null && prepareMemberNames.length > 0) {
                    showApplyMenu();
                    prepareState = 4;
                }
            } else if (memPageMode == 1) {
                byte cursor = MenuManager.getCursor("prepareMem");
                if (cursor == 0) {
                    // Paging needs a page on that side and no outstanding request. With 0/0 from
                    // selectMemberList both buttons do nothing. The list is cleared before the
                    // request, and actionBusy makes the draw show a placeholder until data
                    // returns.
                    if (memberPage > 1 && !actionBusy) {
                        actionBusy = true;
                        ListWidget.clearRows("prepareMem");
                        if (nationTab == 0) {
                            requestCountryCreateRoleList(nationId, null, memberPage - 1);
                        } else if (nationTab == 1) {
                            sendApplyRoleList(memberPage - 1);
                        }
                    }
                } else if (cursor != 1) {
                    if (cursor == 2) {
                        if (memberPage < memberPageMax && !actionBusy) {
                            actionBusy = true;
                            ListWidget.clearRows("prepareMem");
                            if (nationTab == 0) {
                                requestCountryCreateRoleList(nationId, null, memberPage + 1);
                            } else if (nationTab == 1) {
                                sendApplyRoleList(memberPage + 1);
                            }
                        }
                    } else if (cursor == 3) {
                        MenuManager.removeList("prepareMem", true);
                        ListWidget.clearRows("prepareMem");
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    public static void drawMemberList2() {
        if (nationTab == 0) {
            UiState.drawCaptionCode((short) 3291);
        } else if (nationTab == 1) {
            UiState.drawCaptionCode((short) 2829);
        }
        TextItemStore.setIcon("prepareMem_page", memberPage + "/" + memberPageMax);
        MenuManager.drawList("prepareMem", memPageMode == 1, false);
        short boxX = ListWidget.getBounds("prepareMem")[0];
        short boxY = ListWidget.getBounds("prepareMem")[1];
        short boxW = ListWidget.getBounds("prepareMem")[2];
        short boxH = ListWidget.getBounds("prepareMem")[3];
        if (ListWidget.getCount("prepareMem") > 0 && !actionBusy) {
            ListWidget.drawScrollBar("prepareMem", boxX + boxW, boxY, boxH);
            // Row height is the total content height split evenly, minus a 3-pixel gap. For
            // example, content height 150 with 5 rows gives 150/5-3 = 27.
            int rowH = ListWidget.getBounds("prepareMem")[5] / ListWidget.getCount("prepareMem") - 3;
            short scroll = ListWidget.getBounds("prepareMem")[4];
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(boxX, boxY - 3, boxW, boxH);
            for (int row = 0; row < ListWidget.getCount("prepareMem"); ++row) {
                int rowY = ListWidget.getItemY("prepareMem", row);
                // Only rows overlapping the visible box after scrolling by bounds[4] are drawn.
                // The clip set above keeps partial rows inside the box.
                if (rowY + rowH - scroll > 0 && rowY - scroll <= boxH) {
                    // The highlight shows only while the list has focus. Its frame extends 3
                    // pixels above, 2 pixels past each side and 6 pixels taller than the row.
                    boolean selected = ListWidget.getSelected("prepareMem") == row && memPageMode == 0;
                    TipDialog.drawPanel9(5, boxX, boxY - scroll + rowY, boxW, rowH);
                    int textY = boxY - scroll + rowY;
                    TipDialog.drawTextLine(row + 1 + "." + prepareMemberNames[row] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", prepareMemberLevels[row] + ""}}) + ")", boxX + 5, textY + 3, 0, selected ? 13421772 : 3381657);
                    if (selected) {
                        textY -= 3;
                        TipDialog.drawPanel9(3, boxX - 2, textY, boxW + 4, rowH + 6);
                    }
                }
            }
            // Restores the caller's clip so later drawing is not limited to the list box.
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
            TipDialog.drawLabeledBox(boxX, boxY + boxH, 10, boxW, "", false);
        } else {
            TipDialog.drawPanel9(5, boxX, boxY, boxW, boxH);
            if (nationTab == 0) {
                TipDialog.drawShadowText(actionBusy ? TextRes.get(534, "di_\u5efa\u56fd\u6210\u5458", null) : TextRes.get(535, "di_\u6ca1\u5efa\u6210\u5458", null), boxX + 5, boxY + 10, 8321219, 0, 0);
            } else if (nationTab == 1) {
                TipDialog.drawShadowText(actionBusy ? TextRes.get(536, "di_\u7533\u8bf7\u5217\u8868", null) : TextRes.get(537, "di_\u6ca1\u5efa\u7533\u8bf7", null), boxX + 5, boxY + 10, 8321219, 0, 0);
            }
        }
    }

    public static void showToolMenu() {
        int titleH = ResHub.getImageHeight(1876, 0);
        panelBounds2 = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleH + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleH - 10)};
        armyListY = panelBounds2[3] - lineHeight2 - 5;
        String[] keys = {"preparetool_up", "preparetool_page", "preparetool_down", "preparetool_return"};
        short[][] tabIcons = new short[][]{{3783, 3782}, {3784, 3780}, {3785, 3781}};
        String[] tabNames = new String[]{"\u864e\u7b26", "\u5370\u7ef6", "\u4ee4\u724c"};
        WidgetManager.remove("preparetool");
        WidgetManager.create("preparetool", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        for (int idx = 0; idx < tabIcons.length; ++idx) {
            WidgetManager.addTab("preparetool", tabIcons[idx], null);
        }
        MenuManager.removeList("preparetool", true);
        TextItemStore.addIconItem(keys[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("preparetool") == 0) {
            int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            int btnX = TipDialog.layoutX + 5;
            // Spreads four buttons across the width with 5-pixel margins. For example, layoutWidth
            // 480 and buttonWidth 100 give (480-400-10)/3 = 23 between buttons.
            int gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            MenuManager.addPositionedLine("preparetool", keys[0], btnX, btnY);
            MenuManager.addPositionedLine("preparetool", keys[1], btnX + buttonWidth + gap, btnY);
            MenuManager.addPositionedLine("preparetool", keys[2], btnX + (buttonWidth + gap) * 2, btnY);
            MenuManager.addPositionedLine("preparetool", keys[3], btnX + (gap + buttonWidth) * 3, btnY);
        }
        // refreshToolList reads tabIndex, so this call uses the value set before this method. The
        // reset to -1 below applies only to later refreshes.
        refreshToolList();
        toolMode = 0;
        tabIndex = -1;
    }

    public static void refreshToolList() {
        int idx = 0;
        ListWidget.clearRows("preparetool");
        int itemH = lineHeight3 + 3;
        // The list is rebuilt on each call. It starts one item height below the panel top and
        // leaves room for the button row and a 5-pixel gap.
        ListWidget.create("preparetool", new short[]{(short) (TipDialog.layoutX + 5), (short) (panelBounds2[1] + itemH), (short) (TipDialog.layoutWidth - 15), (short) (panelBounds2[3] - itemH - 5 - lineHeight2)});
        // Rows are added only for a chosen tab with labels, one per label, each lineHeight3+3
        // tall.
        if (tabIndex >= 0 && tabLabels != null && tabLabels[tabIndex] != null) {
            for (; idx < tabLabels[tabIndex].length; ++idx) {
                ListWidget.addRow("preparetool", lineHeight3 + 3);
            }
        }
    }
   static final String allyKey = "ally";
   static int pageMode;
   static byte armyState2;
   static short[] button1Rect;
   static short[] armyBoxRect;
   static short[] listBounds;
   static final short[][] armyButtonIcons;
   static byte deputySlot;
   static byte deputyState;
   static byte deputyPage;
   static byte deputyRank;
   static String adjustInput;
   static byte illuFlag;
   static short[][] pageRewards;
   static byte[][] dutyStates;
   static short[] rowValues;
   static String lastKey;
   static long lastStart;
   static long lastEnd;

   static {
      contentWidth = TipDialog.layoutWidth - 10;
      // Scales 5 px per 240 px of screen width; a 480 px screen gives 10, so buttonWidth is 60.
      cellWidth = screenWidth * 5 / 240;
      cellHeight = screenHeight * 5 / 320;
      lineHeight2 = TipDialog.getFrameHeight(8);
      buttonWidth = cellWidth * 2 + 40;
      wideButtonWidth = cellWidth * 2 + 60;
      lineHeight3 = GraphicsFacade.getFontHeight();
      buttonColors = new short[][]{{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
      armyMode = 0;
      battleTipKey = TextRes.get(449, "di_说明战功衰减", (String[][])null);
      contribEffectText = TextRes.get(451, "di_说明贡献作用", (String[][])null);
      contribGainText = TextRes.get(452, "di_说明贡献获取", (String[][])null);
      armyButtonIcons = new short[][]{{2453, 2452}, {2387, 2386}};
      deputyHeaderCom = "deputyheadercom";
      deputyHeaderList = "deputyheaderlist";
      adjustInput = "";
      selectedIndex = -1;
   }

   /**
    * Drives the item list dialog. toolMode 0 gives focus to the list and 1 to the button menu.
    * Returns 0 once the dialog is torn down and -1 otherwise.
    */
   public static int updateToolSelect() {
      int anchor = TipDialog.checkTimer();
      int picked = 0;
      if (anchor == 0) {
         byte previousTab = tabIndex;
         WidgetManager.update("preparetool", 3);
         tabIndex = (byte)WidgetManager.getSelected("preparetool");
         // Input is handled only when the tab did not change this frame; a tab switch first
         // reloads that tab's list.
         if (previousTab == tabIndex) {
            if (toolMode == 1 && MenuManager.getCursor("preparetool") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
               toolMode = 0;
               ViewBridge.resetInput();
            }

            if (ViewBridge.isKeyDown(262144)) {
               toolMode = 1;
               TipDialog.markTimer();
               // Jumps the cursor to the last menu line.
               MenuManager.setCursor("preparetool", MenuManager.findFreeLine("preparetool") - 1);
               ViewBridge.resetInput();
               return -1;
            }

            String line = MenuManager.pollLine("preparetool", toolMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
               picked = 1;
               ViewBridge.resetInput();
            } else if (line.endsWith("1")) {
               toolMode = 1;
               ViewBridge.resetInput();
               return -1;
            }

            int listResult = ListWidget.update("preparetool", toolMode == 0 ? 3 : 2);
            if (ListWidget.getCount("preparetool") > 0 || toolMode != 0) {
               // Moving past the last list row hands focus to the button menu.
               if (listResult == ListWidget.getCount("preparetool") && toolMode == 0) {
                  toolMode = 1;
                  ViewBridge.resetInput();
               } else if (listResult <= -100) {
                  toolMode = 0;
               } else if (listResult >= 10000) {
                  toolMode = 0;
               }
            }
         } else {
            // Labels already loaded for this tab are reused. Otherwise its current page is
            // requested (page 1 if none is known) and tabDirty shows the loading text until data
            // arrives.
            if (tabLabels != null && tabLabels[tabIndex] != null) {
               refreshToolList();
               tabDirty = false;
            } else {
               requestCreateOwnItem(tabItems != null && tabItems[tabIndex] != null ? tabItems[tabIndex][1] : 1, tabIndex);
               tabDirty = true;
               ListWidget.clearRows("preparetool");
            }

            if (tabIndex == 0) {
               picked = 0;
            } else if (tabIndex == 1) {
               picked = 0;
            } else if (tabIndex == 2) {
               picked = 0;
            }
         }
      }

      if (anchor == 2 || picked != 0) {
         if (toolMode == 1) {
            byte cursor = MenuManager.getCursor("preparetool");
            if (cursor == 0 && tabItems != null) {
               // tabItems[tab][1] is the current page and [0] the page count, so paging stays
               // within 1..count.
               int page = tabItems[tabIndex][1];
               if (page > 1) {
                  --page;
                  requestCreateOwnItem(page, tabIndex);
                  tabDirty = true;
                  ListWidget.clearRows("preparetool");
               }
            } else if (cursor != 1) {
               if (cursor == 2 && tabItems != null) {
                  int page = tabItems[tabIndex][1];
                  if (page < tabItems[tabIndex][0]) {
                     ++page;
                     requestCreateOwnItem(page, tabIndex);
                     tabDirty = true;
                     ListWidget.clearRows("preparetool");
                  }
               } else if (cursor == 3) {
                  // Releasing the menu, tabs and list, and dropping the cached tables, makes the
                  // next opening reload from scratch.
                  MenuManager.removeList("preparetool", true);
                  WidgetManager.remove("preparetool");
                  ListWidget.clearRows("preparetool");
                  tabLabels = (String[][])null;
                  tabItems = (short[][])null;
                  return 0;
               }
            }
         }
      }

      return -1;
   }

   /**
    * Draws the item list for the current tab with a per-row count, and a total against a
    * tab-dependent cap.
    */
   public static void drawToolList() {
      TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 60);
      TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3773, false);
      WidgetManager.draw("preparetool");
      if (tabIndex >= 0 && tabItems != null && tabItems[tabIndex] != null) {
         // Shows the page as "current/total".
         TextItemStore.setIcon("preparetool_page", tabItems[tabIndex][1] + "/" + tabItems[tabIndex][0]);
      }

      MenuManager.drawList("preparetool", toolMode == 1, true);
      TipDialog.drawTextLine(TextRes.get(538, "di_道具总量", (String[][])null), panelBounds[0], panelBounds[1], 0, 16383799);
      short listX = ListWidget.getBounds("preparetool")[0];
      short listY = ListWidget.getBounds("preparetool")[1];
      short listWidth = ListWidget.getBounds("preparetool")[2];
      short listHeight = ListWidget.getBounds("preparetool")[3];
      if (ListWidget.getCount("preparetool") > 0 && !tabDirty) {
         int total = 0;
         ListWidget.drawScrollBar("preparetool", listX + listWidth, listY, listHeight);
         // Row height is the list's content height split evenly over the rows, less a 3 px gap.
         int rowHeight = ListWidget.getBounds("preparetool")[5] / ListWidget.getCount("preparetool") - 3;
         short scroll = ListWidget.getBounds("preparetool")[4];
         int[] clip = GraphicsFacade.getClipBounds();
         // Clips rows to the list area; the previous clip is restored after the loop.
         GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);

         for(int row = 0; row < ListWidget.getCount("preparetool"); ++row) {
            int itemY = ListWidget.getItemY("preparetool", row);
            // Rows scrolled wholly outside the visible window are skipped.
            if (itemY + rowHeight - scroll > 0 && itemY - scroll <= listHeight) {
               boolean selected = ListWidget.getSelected("preparetool") == row && toolMode == 0;
               TipDialog.drawPanel9(5, listX, listY + itemY - scroll, listWidth, rowHeight);
               // Rows are numbered from 1.
               TipDialog.drawTextLine(row + 1 + "." + tabLabels[tabIndex][row] + TextRes.get(541, "di_道具数", (String[][])null) + tabValues[tabIndex][row], listX + 5, listY - scroll + itemY + 3, 0, selected ? 13421772 : 3381657);
               if (selected) {
                  TipDialog.drawPanel9(3, listX - 2, itemY + listY - 3 - scroll, listWidth + 4, rowHeight + 6);
               }

               total += tabValues[tabIndex][row];
            }
         }

         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         // Leaves room for ten digits left of the panel's right edge.
         int numberX = panelBounds[0] + panelBounds[2] - TipDialog.measureDigit(1) * 10;
         int slashX = numberX + TipDialog.drawIntNumber(1, total, -1, numberX, panelBounds[1] + 3, true);
         int slashWidth = TipDialog.drawDigit(11, 1, slashX, panelBounds[1] + 3);
         // The cap is 10 to the power (tab + 1): 10 for tab 0, 100 for tab 1, 1000 for tab 2.
         TipDialog.drawIntNumber(1, (int)RandomUtil.power(10, tabIndex + 1), -1, slashX + slashWidth, panelBounds[1] + 3, true);
         TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
      } else {
         TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
         TipDialog.drawShadowText(tabDirty ? TextRes.get(539, "di_道具列表", (String[][])null) : TextRes.get(540, "di_无该道具", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
      }

   }

   public static long updateAdjustValue() {
      String input = ViewBridge.getViewText("adjust");
      // Ignores an empty or non-numeric entry, and one equal to the current value, so an unchanged
      // view is not reparsed every frame.
      if (!input.equals("") && !input.equals("" + adjustValue) && ScreenInfo.isNumeric(input)) {
         // Keeping at most 14 digits keeps the number well inside the long range (19 digits), so
         // parsing cannot overflow.
         if (input.length() > 14) {
            input = input.substring(0, 14);
         }

         adjustInput = input;
         long parsed = ScreenInfo.parseLong(input);
         // A typed value below adjustMin is raised to adjustMin. Typed values are not capped at
         // adjustMax here.
         if (parsed < adjustMin) {
            adjustValue = adjustMin;
         } else {
            adjustValue = parsed;
         }

         ViewBridge.removeView("adjust");
      }

      if (ViewBridge.pressKey(1, TipDialog.layoutX + 5, adjustBounds[1], contentWidth, adjustBounds[3]) || ViewBridge.pressKey(8, TipDialog.layoutX + 5, adjustBounds[1], contentWidth, adjustBounds[3])) {
         // The offset is measured from the slider's left edge, adjustBounds[0], while the hit area
         // starts at the layout's left margin.
         int offset = ViewBridge.getFirstState() - adjustBounds[0];
         if (offset > 0 && offset < adjustBounds[2]) {
            // Maps the touch position linearly onto 0..adjustMax. For example, adjustMax 1000,
            // slider width 200 and offset 50 give 250. The multiply is done in long so it cannot
            // overflow int first.
            adjustValue = adjustMax * (long)offset / (long)adjustBounds[2];
         } else if (offset <= 0) {
            // A touch at or left of the slider start sets 0, not adjustMin.
            adjustValue = 0L;
         } else if (offset >= adjustBounds[2]) {
            adjustValue = adjustMax;
         }
      } else if (ViewBridge.isKeyDown(131072)) {
         TipDialog.markTimer();
         MenuManager.setCursor("adjust", 1);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("adjust", MenuManager.findFreeLine("adjust") - 1);
         ViewBridge.resetInput();
      } else {
         // Arrow steps change the value by one and stay within adjustMin..adjustMax.
         if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyPressed(4)) {
            if (adjustValue > adjustMin) {
               --adjustValue;
            }
         } else if ((ViewBridge.isKeyDown(8) || ViewBridge.isKeyPressed(8)) && adjustValue < adjustMax) {
            ++adjustValue;
         }

         if (MenuManager.pollLine("adjust", 3).endsWith("2")) {
            byte cursor = MenuManager.getCursor("adjust");
            if (cursor == 0) {
               // Opens the numeric input view; its text is read back at the top of the next
               // update.
               UiState.dragging = true;
               ViewBridge.showView("adjust", TextRes.get(542, "di_标题调整数值", (String[][])null), "" + adjustValue, 0, 0, 10, 1, false);
            } else {
               if (cursor == 1) {
                  return adjustValue;
               }

               if (cursor == 2) {
                  adjustValue = adjustMax;
               } else if (cursor == 3) {
                  MenuManager.removeList("adjust", true);
                  return -100L;
               }
            }
         }
      }

      return -1L;
   }

   /**
    * The slider fill and the marker both use the same 0..100 percentage.
    */
   public static void drawAdjust() {
      UiState.drawCaptionCode((short)2558);
      int markHeight = ResHub.getImageHeight(1893, 0);
      int markWidth = ResHub.getImageWidth(1893, 0);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      int percent;
      // A non-positive maximum draws a full bar and avoids dividing by zero.
      if (adjustMax <= 0L) {
         percent = 100;
      } else {
         // Example: value 250 and max 1000 give 25; the result is capped at 100 because a typed
         // value may exceed the max.
         percent = (int)(adjustValue * 100L / adjustMax);
         if (percent > 100) {
            percent = 100;
         }
      }

      TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
      GraphicsFacade.setColor(13421772);
      GraphicsFacade.drawWrappedTextEndY(adjustTitle, left + 10, top + 5, left + 10, top, contentWidth - 10, allyBoxHeight);
      top += allyBoxHeight - armyListY;
      TipDialog.drawLabeledBox(left + 2, top - 5, 10, contentWidth - 5, "", false);
      int inputX = MenuManager.getLineX("adjust", "inputadjust");
      TipDialog.drawTextLine(adjustLabel, inputX - GraphicsFacade.stringWidth(adjustLabel), top + 5 + 2, 0, 3381657);
      TipDialog.drawProgressBar(adjustBounds[0], adjustBounds[1] + adjustBounds[3] / 3, adjustBounds[2], percent, 2);
      // Centres the marker image on the fill end. For example, x 20, width 200 and 25% give a
      // centre at 70.
      ResHub.drawRes(1893, adjustBounds[0] + adjustBounds[2] * percent / 100 - markWidth / 2, adjustBounds[1] + (adjustBounds[3] - markHeight) / 2 - 3, 0);
      TextItemStore.setIcon("inputadjust", "" + adjustValue);
      MenuManager.drawList("adjust", true, true);
   }

   /**
    * Returns 0 when the illustration is closed (its text is dropped) and -1 otherwise.
    */
   public static int updateIllu() {
      int focusedMode = 3;
      int gaugeResult = GaugeRegistry.handleInput("illu", illuFlag == 0 ? 3 : 2);
      // Once the gauge reports result 2, or index 3 of its state reaches index 7, focus moves to
      // the menu (illuFlag 1).
      if (gaugeResult == 2 || GaugeRegistry.getValues("illu")[3] >= GaugeRegistry.getValues("illu")[7]) {
         illuFlag = 1;
         if (gaugeResult == 2) {
            ViewBridge.resetInput();
         }
      }

      // Up from the menu hands focus back to the gauge.
      if (ViewBridge.isKeyDown(1) && illuFlag == 1) {
         illuFlag = 0;
         ViewBridge.resetInput();
      }

      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("illu", MenuManager.findFreeLine("illu") - 1);
         ViewBridge.resetInput();
      }

      int result;
      if (MenuManager.pollLine("illu", illuFlag != 1 ? 2 : focusedMode).endsWith("2")) {
         illuText = null;
         // a click left pending by the back key above (markTimer) is not the next screen's, whichever caller it returns to
         TipDialog.resetTimer();
         result = 0;
      } else {
         result = -1;
      }

      return result;
   }

   static void clearCityData() {
      cityNames2 = (String[][])null;
      cityDescs = (String[][])null;
      cityCosts2 = (short[][])null;
      cityLevels = null;
      cityX = null;
      cityY = null;
      cityTimes = null;
      cityTimers = null;
      cityFlags = null;
   }

   static void clearPageData() {
      cityPages = (short[][])null;
      cityNames3 = (String[][])null;
      cityRoles = (byte[][])null;
      cityX2 = (short[][])null;
      cityY2 = (short[][])null;
      cityOwners = (String[][])null;
      pageRewards = (short[][])null;
      rankTable = (short[][])null;
      fiefCounts = (int[][])null;
      fiefMax = (int[][])null;
   }

   static void clearNewsData() {
      memberRanges = (short[][])null;
      memberNames2 = (String[][])null;
      genders = (byte[][])null;
      levels = (byte[][])null;
      iconIds = null;
      memberLongs1 = null;
      memberLongs2 = null;
      memberLongs3 = null;
   }

   static void clearTabData() {
      countryPageInfo = (short[][])null;
      tabNames = null;
      tabHints = null;
      tabTimes = null;
   }

   static void clearListData() {
      pageInfo = null;
      listNames = null;
      listKinds = null;
      listFlags = null;
   }

   static void resetLastRow() {
      selectedIndex = -1;
   }

   static void clearButtonData() {
      buttonNames = null;
      buttonLabels = (String[][])null;
      countryMembers = (short[][])null;
      dutyTexts = (String[][])null;
      dutyStates = (byte[][])null;
   }

   static void sendPing() {
      PacketQueue.add((short)5142, new byte[]{0});
   }

   static void clearRowData() {
      rowValues = null;
      walkerNames = null;
      walkerGenders = null;
      walkerLevels = null;
   }

   static void clearLastData() {
      lastKey = null;
      lastStart = 0L;
      lastEnd = 0L;
   }

   /**
    * Releases every UI registry and then drops every cached table, so the next screen starts
    * empty.
    */
   public static void clearAll() {
      ListWidget.clearAll();
      MenuManager.clear();
      TextItemStore.clear();
      GaugeRegistry.reset();
      WidgetManager.clearAll();
      clearTablesA();
      clearTablesB();
      clearPageData();
      clearTablesC();
      clearTablesF();
      clearTablesE();
      clearTablesD();
      resetLastRow();
      clearButtonData();
      clearTabData();
      clearCityData();
      clearListData();
      clearNewsData();
      clearRowData();
      clearLastData();
   }

   /**
    * Clears the manage selection; a negative index leaves the "manage" widget selection unchanged.
    */
   public static void openManage(int index) {
      manageIndex = -1;
      if (index >= 0) {
         WidgetManager.select("manage", index);
      }

   }

   /**
    * Payload is one byte of kind followed by an int amount, sent as message 5130. The amount is
    * written in full, while kind is truncated to a byte.
    */
   static void sendCountryDonate(int kind, int amount) {
      DataReader.begin("reqCountryDonateIntegral");
      DataReader.writeByte("reqCountryDonateIntegral", (byte)kind);
      DataReader.writeInt("reqCountryDonateIntegral", amount);
      // The bytes are taken before the buffer is released.
      byte[] payload = DataReader.toBytes("reqCountryDonateIntegral");
      DataReader.release("reqCountryDonateIntegral");
      PacketQueue.add((short)5130, payload);
   }

   /**
    * Reads one group of the city list reply. The field order here must match the reply layout
    * exactly, and a non-zero leading status byte means the rest is ignored.
    */
   public static void loadCountryData(String key) {
      if (DataReader.readByte(key) == 0) {
         byte group = DataReader.readByte(key);
         // All tables are allocated once with six groups, so group must be 0..5. Groups loaded
         // earlier keep their data when another arrives.
         if (cityNames3 == null) {
            cityNames3 = new String[6][];
            cityRoles = new byte[6][];
            cityX2 = new short[6][];
            cityY2 = new short[6][];
            cityOwners = new String[6][];
            pageRewards = new short[6][];
            rankTable = new short[6][];
            fiefCounts = new int[6][];
            fiefMax = new int[6][];
            int[] dimensions = new int[]{6, 2};
            cityPages = (short[][])Array.newInstance(Short.TYPE, dimensions);
         }

         // [0] is the page count and [1] the current page, shown as "current/total".
         cityPages[group][0] = DataReader.readShort(key);
         cityPages[group][1] = DataReader.readShort(key);
         // The row count is a signed byte, so at most 127 rows fit; a negative count would fail
         // the array allocation.
         byte count = DataReader.readByte(key);
         cityNames3[group] = new String[count];
         cityRoles[group] = new byte[count];
         cityX2[group] = new short[count];
         cityY2[group] = new short[count];
         cityOwners[group] = new String[count];
         pageRewards[group] = new short[count];
         rankTable[group] = new short[count];
         fiefCounts[group] = new int[count];
         fiefMax[group] = new int[count];

         for(int index = 0; index < count; ++index) {
            cityNames3[group][index] = DataReader.readString(key);
            cityRoles[group][index] = DataReader.readByte(key);
            cityX2[group][index] = DataReader.readShort(key);
            cityY2[group][index] = DataReader.readShort(key);
            cityOwners[group][index] = DataReader.readString(key);
            pageRewards[group][index] = DataReader.readShort(key);
            rankTable[group][index] = DataReader.readShort(key);
            fiefCounts[group][index] = DataReader.readInt(key);
            fiefMax[group][index] = DataReader.readInt(key);
         }

         // Only the group currently shown rebuilds its list rows (60 px each). The row selection
         // is reset to -1 and the waiting tip closed.
         if (group == cityIndex) {
            ListWidget.clearRows("city");

            for(int index = 0; index < count; ++index) {
               ListWidget.addRow("city", 60);
            }

            TextItemStore.setIcon("page", (int)cityPages[group][1] + "/" + cityPages[group][0]);
            cityListState = (byte)(count == 0 ? -1 : 1);
            cityPage = -1;
            TipDialog.setTipOpen(false);
         }
      }
   }

   /**
    * A non-zero status shows the "not in country" notice instead of loading.
    */
   public static void selectCountry(String key) {
      if (DataReader.readByte(key) == 0) {
         loadCountryData2(key);
         TipDialog.setTipOpen(false);
      } else {
         TipDialog.showConfirm(TextRes.get(543, "di_提示国家不在", (String[][])null));
      }

   }

   /**
    * Centres the panel on screen. The first button sits at the top right of the title area, and
    * the second sits below the content at the same x.
    */
   public static void initLayout2() {
      int tabHeight = ResHub.getImageHeight(1876, 0);
      short[] displaySize = UiState.computeDisplaySize();
      short panelWidth = displaySize[0];
      short panelHeight = displaySize[1];
      panelRect = new short[]{(short)((screenWidth - panelWidth) / 2), (short)((screenHeight - panelHeight) / 2), panelWidth, panelHeight};
      contentRect = new short[]{(short)(panelRect[0] + 10), (short)(panelRect[1] + 35), (short)(panelRect[2] - 20), (short)(panelRect[3] - 70)};
      allyPanelBox = new short[]{(short)(contentRect[0] + 5), (short)(contentRect[1] + tabHeight + 5), (short)(contentRect[2] - 10), (short)(contentRect[3] - tabHeight - 10)};
      int buttonHeight = TipDialog.getFrameHeight(8);
      button1Rect = new short[]{(short)(contentRect[0] + contentRect[2] - (cellWidth * 2 + 40) - 2), (short)(panelRect[1] + 8 + (contentRect[1] - panelRect[1] - 4 - UiState.lineHeight) / 2), (short)(cellWidth * 2 + 40), (short)buttonHeight};
      armyBoxRect = new short[]{(short)(contentRect[0] + contentRect[2] - (cellWidth * 2 + 40) - 2), (short)(contentRect[1] + contentRect[3] + 3), (short)(cellWidth * 2 + 40), (short)buttonHeight};
      WidgetManager.remove("country");
      WidgetManager.create("country", contentRect);

      for(int index = 0; index < buttonColors.length; ++index) {
         WidgetManager.addTab("country", buttonColors[index], "");
      }

      allyState = 0;
      // -1 matches no tab, so the first update runs the selected tab's setup.
      countryTab = -1;
      UiState.layoutButton();
   }

   static void setLayoutMode(int mode) {
      approveResult = mode;
   }

   /**
    * Payload is a kind byte followed by the page as a short, sent as message 5164.
    */
   static void sendCountryNews(int kind, int page) {
      DataReader.begin("reqCountryNews");
      DataReader.writeByte("reqCountryNews", (byte)kind);
      DataReader.writeShort("reqCountryNews", (short)page);
      byte[] payload = DataReader.toBytes("reqCountryNews");
      DataReader.release("reqCountryNews");
      PacketQueue.add((short)5164, payload);
   }

   /**
    * allyState is the focus: 0 is the top button, 1 the tab content and 2 the back button. Left
    * and right keys move between them only while the content is not focused.
    */
   public static void updateCountry() {
      int anchor = TipDialog.checkTimer();
      boolean confirmed = false;
      if (anchor == 0) {
         if (ViewBridge.pressKey(1, button1Rect[0], button1Rect[1], button1Rect[2], button1Rect[3])) {
            allyState = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if (ViewBridge.pressKey(1, armyBoxRect[0], armyBoxRect[1], armyBoxRect[2], armyBoxRect[3])) {
            allyState = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
            allyState = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else {
            if (allyState != 1) {
               if (ViewBridge.isKeyDown(1)) {
                  if (allyState > 0) {
                     --allyState;
                  }

                  ViewBridge.resetInput();
               } else if (ViewBridge.isKeyDown(2)) {
                  if (allyState < 2) {
                     ++allyState;
                  }

                  ViewBridge.resetInput();
               } else if (ViewBridge.isKeyDown(65536)) {
                  confirmed = true;
                  ViewBridge.resetInput();
               }
            }

            WidgetManager.update("country", 2);
            int selectedTab = WidgetManager.getSelected("country");
            // A tab that stays selected handles input; a tab just selected is set up instead and
            // handles input from the next frame.
            if (selectedTab == countryTab) {
               int result = -1;
               if (countryTab == 0) {
                  WidgetManager.update("country", 1);
                  result = updateSelection();
               } else if (countryTab == 1) {
                  WidgetManager.update("country", 1);
                  result = handleCountryInfo();
               } else if (countryTab == 2) {
                  result = handleTrendsInput();
               } else if (countryTab == 3) {
                  // Tab 3 switches view whenever the active event id changes; -1 means no active
                  // event.
                  long previousId = armyId;
                  armyId = GameData.getActiveEventId();
                  if (previousId != armyId) {
                     if (armyId == -1L) {
                        initCountryTab();
                     } else {
                        layoutArmyPanel();
                     }
                  } else if (armyId == -1L) {
                     result = handleCountryTabInput();
                  } else {
                     result = handleArmyTabs();
                  }
               } else if (countryTab == 4) {
                  WidgetManager.update("country", 1);
                  result = updateAlly();
               }

               // The tab handler's result moves focus: 0 to the top button, 1 to the content and 2
               // to the back button. Other results leave it as it is.
               if (result == 1) {
                  allyState = 1;
               } else if (result == 0) {
                  allyState = 0;
               } else if (result == 2) {
                  allyState = 2;
               }
            } else {
               countryTab = selectedTab;
               if (countryTab == 0) {
                  initLayout3();
               } else if (countryTab == 1) {
                  initCountryInfo();
               } else if (countryTab == 2) {
                  initLayout();
               } else if (countryTab == 3) {
                  armyId = GameData.getActiveEventId();
                  if (armyId == -1L) {
                     initCountryTab();
                  } else {
                     layoutArmyPanel();
                  }
               } else if (countryTab == 4) {
                  // The alliance data request goes out before its layout is built.
                  requestAlliance(1);
                  initAllyLayout();
               }
            }
         }
      }

      // A touch confirm (anchor 2) or the confirm key acts on whichever element has focus.
      if (anchor == 2 || confirmed) {
         if (allyState == 0) {
            sendCreateCountry(-1L, Role.getName());
            TipDialog.showWaiting(TextRes.get(326, "di_联网换国信息", (String[][])null));
         } else if (allyState == 1) {
            if (countryTab == 0) {
               applyAction();
            } else if (countryTab == 1) {
               performCountryAction();
            } else if (countryTab == 2) {
               activateTrendsAction();
            } else if (countryTab == 3) {
               if (armyId == -1L) {
                  changeCountrySelection();
               } else {
                  handleArmyStage();
               }
            } else if (countryTab == 4) {
               handleAllyStage();
            }
         } else if (allyState == 2) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
            // opened from the world map's city popup (its 国家 on the own country), reset() cleared the popup's lists
            if (CityScene.cursorSlot == 4) {
               CityMenu.reopenCityMenu();
            }
            GameFlow.goBack();
         }
      }

   }

   /**
    * Builds a four-button menu stacked above the layout bottom, each button lineHeight2 + 5 tall.
    * Lines are added only when addMenu returns 0.
    */
   public static void initRecruit(int mode) {
      String[] items = new String[]{"freeadd", "applyadd", "rejustadd", "recruit_return2"};
      MenuManager.removeList("recruitSet", true);
      TextItemStore.addIconItem(items[0], 8, 2710, 2710, "", wideButtonWidth);
      TextItemStore.addIconItem(items[1], 8, 2704, 2704, "", wideButtonWidth);
      TextItemStore.addIconItem(items[2], 8, 2692, 2692, "", wideButtonWidth);
      TextItemStore.addIconItem(items[3], 8, 2547, 2547, "", wideButtonWidth);
      if (MenuManager.addMenu("recruitSet", (screenWidth - wideButtonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - (lineHeight2 + 5) * 4 - 5, wideButtonWidth, (lineHeight2 + 5) * 4) == 0) {
         for(int index = 0; index < items.length; ++index) {
            MenuManager.addLine("recruitSet", items[index]);
         }
      }

      int frameHeight = ResHub.getImageHeight(2464, 0);
      contentWidth = TipDialog.layoutWidth - 10;
      // The text box gets what remains after two frame heights, a 20 px margin and the menu's
      // height.
      allyBoxHeight = TipDialog.layoutBottom - frameHeight * 2 - 20 - MenuManager.getBounds("recruitSet")[3];
   }
	static final byte ROLE_TAB = 3;

	static final int innerGap = 2;
	static short[] extraBounds;

	static short[][] cityRows;// 国情列表各行按钮
	static short[] noticeRect;// 公告
	static short[] declarationRect;// 宣言

	static int buttonOffset;

	static byte donateStatus;

	static void requestNormalCountry(int code, int arg) {
		// Fields are written in the order the receiver reads them. The buffer is released only
		// after encoding, and the encoded bytes are queued.
		DataReader.begin("reqNormalCountry");
		DataReader.writeShort("reqNormalCountry", (short)code);
		DataReader.writeByte("reqNormalCountry", (byte)arg);
		byte[] data = DataReader.toBytes("reqNormalCountry");// 获取编码后的数据
		DataReader.release("reqNormalCountry");// 释放数据所占内存
		PacketQueue.add((short) 5158, data);// 添加到发送队列
	}

	static void loadCountryData2(String dataStr) {
		byte memberbyte = 0;
		byte memberType = DataReader.readByte(dataStr);
		// A type byte of 4 is stored in slot 0, so both types share the slot-0 arrays and the
		// "member" list.
		if (memberType == 4) {
			memberType = 0;
		}
		// The four per-type slots are created together on the first load and kept afterwards. Each
		// later packet replaces only the slot for its own type.
		if (memberNames2 == null) {
			memberNames2 = new String[4][];
			genders = new byte[4][];
			levels = new byte[4][];
			memberRanges = (short[][]) Array.newInstance(short.class,
					new int[] { 4, 2 });
		}
		memberRanges[memberType][0] = DataReader.readShort(dataStr);
		memberRanges[memberType][1] = DataReader.readShort(dataStr);
		// The entry count is a signed byte, so a slot holds at most 127 entries.
		memberbyte = DataReader.readByte(dataStr);
		if (memberType == 0) {
			iconIds = new short[memberbyte];
		} else if (memberType == 1) {
			memberLongs1 = new long[memberbyte];
		} else if (memberType == 2) {
			memberLongs2 = new long[memberbyte];
		} else if (memberType == 3) {
			memberLongs3 = new long[memberbyte];
		}
		memberNames2[memberType] = new String[memberbyte];
		genders[memberType] = new byte[memberbyte];
		levels[memberType] = new byte[memberbyte];
		// Each entry is read as name, gender, level, then one type-specific field: a short for
		// slot 0 and a long for slots 1 to 3. This order must match the packet exactly, or every
		// later field is misread.
		for (int i = 0; i < memberbyte; i++) {
			memberNames2[memberType][i] = DataReader.readString(dataStr);
			genders[memberType][i] = DataReader.readByte(dataStr);
			levels[memberType][i] = DataReader.readByte(dataStr);
			if (memberType == 0) {
				iconIds[i] = DataReader.readShort(dataStr);
			} else if (memberType == 1) {
				memberLongs1[i] = DataReader.readLong(dataStr);
			} else if (memberType == 2) {
				memberLongs2[i] = DataReader.readLong(dataStr);
			} else if (memberType == 3) {
				memberLongs3[i] = DataReader.readLong(dataStr);
			}
		}

		// In state 0 the "member" list is rebuilt from slot 0 only. Loading another slot still
		// resets it to slot 0's row count.
		if (memberState2 == 0) {
			if (memberNames2 != null && memberNames2[0] != null) {
				ListWidget.remove("member");
				ListWidget.create(
						"member",
						new short[] { (short) (TipDialog.layoutX + 5),
								(short) (TipDialog.layoutY + 5),
								(short) (TipDialog.layoutWidth - 15),
								(short) (TipDialog.layoutHeight - 20 - lineHeight2 * 2) });

				for (int i = 0; i < memberNames2[0].length; i++) {
					ListWidget.addRow("member", lineHeight3 + 6);
				}
			}
		} else if (memberState2 == 1) {
			// In state 1 the "memberrank" list is rebuilt only when the loaded slot is the one
			// being viewed. The flag below is cleared whatever slot arrived.
			if (memberType == armyIndex2) {
				short[] listBounds = { panelBounds[0], panelBounds[1],
						panelBounds[2],
						(short) (panelBounds[3] - 5 - lineHeight2) };
				ListWidget.remove("memberrank");
				ListWidget.create("memberrank", listBounds);

				for (int i = 0; i < memberNames2[memberType].length; i++) {
					ListWidget.addRow("memberrank", lineHeight3 + 6);
				}
			}
			clearFlag((byte) (int) RandomUtil.power(2, memberType));
		}

	}

	public static void drawMain() {
		UiState.drawBackgroundImage();

		TipDialog.drawPanel9(1, panelRect[0], panelRect[1],
				panelRect[2], panelRect[3]);// 中间面板

		TipDialog.drawPanel9(6, contentRect[0],
				panelRect[1] + 8, contentRect[2], allyPanelBox[1]
						- panelRect[1] - 8);// 画列表面板

		TipDialog.drawPanel9(
						6,
						contentRect[0],
						contentRect[1] + contentRect[3] - 3,
						contentRect[2],
						(lineHeight2 + 9));// 画底下的面板

		UiState.drawIcon();// 画上面的图标和文字
		WidgetManager.draw("country");// 上面的tab

		if (countryTab == 0) {

			drawSituation();

		} else if (countryTab == 1) {

			drawCountryInfo();

		} else if (countryTab == 2) {

			drawTrendList();

		} else if (countryTab == 3) {
			// An armyId of -1 means no army is chosen, so tab 3 shows the country view instead of
			// the role panel.
			if (armyId == -1L) {
				drawCountryTab();
			} else {
				drawArmyTabs();
			}

		} else if (countryTab == 4) {

			drawAllyList2();

		}

		// The status code indexes a five-entry title array, so it must be 0 to 4.
		TipDialog.drawShadowText(
						GameData.getDescription() + "("
								+ GameData.getOwnerName() + ","
								+ (new String[] {

								TextRes.get(1888, "di_标题小国", (String[][]) null),
										TextRes.get(1889, "di_标题候国", (String[][]) null),
										TextRes.get(327, "di_公国", (String[][]) null),
										TextRes.get(328, "di_王国", (String[][]) null),
										TextRes.get(1890, "di_标题帝国", (String[][]) null), })[GameData.getStatusCode()]

								+ ")", contentRect[0] + innerGap,
						button1Rect[1] + (button1Rect[3] - GraphicsFacade.getFontHeight())
								/ 2, 0x7EF8C3,
						0, 0);

		TipDialog.drawCenteredIcon(
						button1Rect[0],
						button1Rect[1],
						8,
						cellWidth * 2 + 40,
						2824,
						(allyState == 0 ? true : false));

		TipDialog.drawCenteredIcon(
						armyBoxRect[0],
						armyBoxRect[1],
						8,
						cellWidth * 2 + 40,
						2547,
						(allyState == 2 ? true : false));

	}

	/**
	 * The return item is created first but is always placed last in the menu.
	 */
	public static void showPointPop(int popType) {
		pointPopType = (byte) popType;

		MenuManager.removeList("pointPop", true);

		TextItemStore.addIconItem("pointPop_return", 7,
				2938,
				2938,
				"", wideButtonWidth);

		// This local cell height hides the static field of the same name. Menu height is (cell +
		// 10) per row; with a 30 px cell that is 80 for two rows and 120 for three.
		int cellHeight = TipDialog.getFrameHeight(7);

		int menuXStart = (screenWidth - wideButtonWidth) / 2;

		if (popType == 0) {
			int menuHeight = (cellHeight + 10) * 2;
			TextItemStore.addIconItem(
							"pointPop_Point",
							7,
							2926,
							2926,
							"", wideButtonWidth);
			// Lines are added only when addMenu returns 0.
			if (MenuManager.addMenu("pointPop", menuXStart, (screenHeight - menuHeight) / 2, wideButtonWidth, menuHeight) == 0) {

				MenuManager.addLine("pointPop", "pointPop_Point");
				MenuManager.addLine("pointPop", "pointPop_return");
			}
		} else {
			TextItemStore.addIconItem(
							"pointPop_remove",
							7,
							2930,
							2930,
							"", wideButtonWidth);
			TextItemStore.addIconItem(
							"pointPop_recharge",
							7,
							2923,
							2923,
							"", wideButtonWidth);
			int menuHeight = (cellHeight + 10) * 3;
			if (MenuManager.addMenu("pointPop", menuXStart, (screenHeight - menuHeight) / 2, wideButtonWidth, menuHeight) == 0) {
				MenuManager.addLine("pointPop", "pointPop_remove");
				MenuManager.addLine("pointPop", "pointPop_recharge");
				MenuManager.addLine("pointPop", "pointPop_return");
			}
		}
	}

	static void requestAction(int arg0, int arg1) {
		DataReader.begin("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte)arg0);
		DataReader.writeShort("reqNormalCountry", (short)arg1);
		byte[] data = DataReader.toBytes("reqNormalCountry");// 获取编码后的数据
		DataReader.release("reqNormalCountry");// 释放数据所占内存
		PacketQueue.add((short) 5162, data);// 添加到发送队列
	}

	public static void applyCountryResult(String params) {
		// Reads must follow packet order: result byte, role resources, a presence byte, and corp
		// data only when that byte is 0.
		byte result = DataReader.readByte(params);
		applyRoleResources(params);
		if (DataReader.readByte(params) == 0) {
			applyCorpData(params);
			TipDialog.setTipOpen(false);

			if (result == -1) {
				TipDialog.showConfirm(TextRes.get(544, "di_提示国家不在1", (String[][]) null));
			} else if (result == -2) {
				TipDialog.showConfirm(TextRes.get(545, "di_提示升级权限", (String[][]) null));
			} else if (result == -3) {
				TipDialog.showConfirm(TextRes.get(546, "di_提示点数不够", (String[][]) null));
			} else if (result == -4) {
				TipDialog.showConfirm(TextRes.get(547, "di_提示铜钱不够", (String[][]) null));
			} else if (result == -5) {
				TipDialog.showConfirm(TextRes.get(548, "di_提示粮不够加点", (String[][]) null));
			} else if (result == -6) {
				TipDialog.showConfirm(TextRes.get(549, "di_提示加点失败", (String[][]) null));
			} else if (result == -5) {
				TipDialog.showConfirm(TextRes.get(550, "di_提示科技已满", (String[][]) null));
			}

		} else {
			TipDialog.showConfirm(TextRes.get(543, "di_提示国家不在", (String[][]) null));
		}
	}

	public static void initLayout3() {
		final int buttonWidth = cellWidth * 2 + 40;
		final int buttonHeight = TipDialog.getFrameHeight(8);

		// The buttons are right-aligned, leaving 10 px for the scroll bar. At 240 px screen width
		// cellWidth is 5, so buttons are 50 px wide.
		final int buttonX = allyPanelBox[0] + allyPanelBox[2] - (5 + 5)
				- buttonWidth;

		// 列表区域
		ListWidget.remove("situation");
		if (ListWidget.create("situation", new short[] {
						allyPanelBox[0],
								allyPanelBox[1],
								(short) (allyPanelBox[2] - (5 + 5)),
								(short) (allyPanelBox[3] - buttonHeight * 2 - cellHeight * 2) }) == 0) {

			for (int i = 0; i < 7; i++) {
				ListWidget.addRow("situation", buttonHeight + 6);
			}
		}
		// Row 2 (efficiency) has no button. Its entry stays null, and drawing and scroll updates
		// skip it.
		cityRows = (short[][]) Array.newInstance(short.class, new int[] {
				7, 4 });
		cityRows[0] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 0)),
				(short) buttonWidth, (short) buttonHeight };// 国都
		cityRows[1] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 1)),
				(short) buttonWidth, (short) buttonHeight };// 国王
		cityRows[2] = null;// 效率
		cityRows[3] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 3)),
				(short) buttonWidth, (short) buttonHeight };// 排名
		cityRows[4] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 4)),
				(short) buttonWidth, (short) buttonHeight };// 城池数
		cityRows[5] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 5)),
				(short) buttonWidth, (short) buttonHeight };// 成员
		cityRows[6] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ListWidget.getItemY("situation", 6)),
				(short) (buttonWidth), (short) buttonHeight };// 科技等级

		noticeRect = new short[] { (short) (buttonX),
				(short) ((allyPanelBox[1] + allyPanelBox[3] - buttonHeight * 2 - cellWidth)),
				(short) (buttonWidth), (short) (buttonHeight) };// 公告

		declarationRect = new short[] { (short) (buttonX),
				(short) ((allyPanelBox[1] + allyPanelBox[3] - buttonHeight)),
				(short) (buttonWidth), (short) (buttonHeight) };// 宣言

		// These two bottom buttons are sized from cellHeight, not cellWidth. The second starts 5
		// px to the right of the first.
		armyRect = new short[] { contentRect[0],
				(short) (contentRect[1] + contentRect[3] + 3),
				(short) (cellHeight * 2 + 60), (short) (buttonHeight) };

		gridSizes = new short[] {
				(short) (contentRect[0] + (cellHeight * 2 + 60) + 5),
				(short) (contentRect[1] + contentRect[3] + 3),
				(short) (cellHeight * 2 + 60), (short) (buttonHeight) };

		// Focus starts on the third bottom button rather than on the list.
		donateStatus = 3;
		allyState = 1;
	}

	static void requestStatus(int arg0, int arg1) {
		DataReader.begin("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte)arg0);
		DataReader.writeShort("reqNormalCountry", (short)arg1);
		byte[] data = DataReader.toBytes("reqNormalCountry");// 获取编码后的数据
		DataReader.release("reqNormalCountry");// 释放数据所占内存
		PacketQueue.add((short) 5168, data);// 添加到发送队列
	}

	static void applyRoleResources(String params) {
		Role.setCoin(DataReader.readLong(params));// 铜钱
		Role.setFood(DataReader.readLong(params));// 粮草
		AccountSettings.setLastSyncTime(DataReader.readLong(params));
	}

	/**
	 * True when any of the given bits is set in flagBits2. Only bits 0 to 7 can match, because
	 * flagBits2 is a byte.
	 */
	static boolean hasFlag(int flags) {
		boolean result = false;
		if ((flagBits2 & flags) > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * donateStatus 0 means focus is in the list; 1 to 4 are the notice, declaration and two bottom
	 * buttons. Returns 2 when down is pressed on the last button, 0 when the list reports -1, and
	 * otherwise -1.
	 */
	public static int updateSelection() {
		int result = 2;
		if (ViewBridge.pressKey(1, noticeRect[0],
				noticeRect[1], noticeRect[2], noticeRect[3])) {
			allyState = 1;
			donateStatus = 1;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, declarationRect[0],
				declarationRect[1], declarationRect[2], declarationRect[3])) {
			allyState = 1;
			donateStatus = 2;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, armyRect[0],
				armyRect[1], armyRect[2], armyRect[3])) {
			allyState = 1;
			donateStatus = 3;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, gridSizes[0],
				gridSizes[1], gridSizes[2], gridSizes[3])) {
			allyState = 1;
			donateStatus = 4;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(131072)) {
			allyState = 1;
			donateStatus = 3;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else {
			if (allyState == 1 && donateStatus != 0) {
				if (ViewBridge.isKeyDown(2)) {
					ViewBridge.resetInput();
					if (donateStatus >= 4) {
						return result;
					}
					donateStatus++;
				} else if (ViewBridge.isKeyDown(1)) {
					// Moving up from button 1 sets focus 0, which hands focus back to the list.
					if (donateStatus > 0) {
						donateStatus--;
					}
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyDown(65536)) {
					ViewBridge.resetInput();
					applyAction();
				}
			}

			// The list's return value carries meaning. -1 means leave; 7 is one past the last row
			// index, so focus moves to the notice button. -100 - row selects a row (-103 is row
			// 3), and 10000 + row activates it (10005 is row 5).
			buttonOffset = ListWidget.update(
					"situation",
					(allyState == 1 && donateStatus == 0) ? 3 : 2);

			// Button y positions follow the scroll offset so they stay on their rows. Row 2 is
			// skipped because it has no button. They are read before a row's action, which may
			// open another screen and release this list (国都's city page, CityMenu.show).
			short[] offsets = ListWidget.getBounds("situation");
			int offset = offsets[4];
			cityRows[0][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 0) - offset);
			cityRows[1][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 1) - offset);
			cityRows[3][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 3) - offset);
			cityRows[4][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 4) - offset);
			cityRows[5][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 5) - offset);
			cityRows[6][1] = (short) (allyPanelBox[1] + ListWidget.getItemY("situation", 6) - offset);

			if (buttonOffset == -1) {
				buttonOffset = 0;
				return 0;
			} else if (buttonOffset == 7) {
				donateStatus = 1;
			} else if (buttonOffset <= -100) {
				allyState = 1;
				donateStatus = 0;
				buttonOffset = (byte) (-buttonOffset - 100);
				if (buttonOffset == 2) {
					TipDialog.resetTimer();
				}
			} else if (buttonOffset >= 10000) {
				allyState = 1;
				donateStatus = 0;
				buttonOffset -= 10000;
				applyAction();
			}
		}

		return -1;
	}

	static void setFlag(int num) {
		flagBits2 = (byte) (flagBits2 | num);
	}

	static void requestCorpRoles(int arg0, int arg1) {
		DataReader.begin("reqCountryCorpRoleList");
		DataReader.writeByte("reqCountryCorpRoleList", (byte)arg0);
		DataReader.writeShort("reqCountryCorpRoleList", (short)arg1);
		byte[] data = DataReader.toBytes("reqCountryCorpRoleList");// 获取编码后的数据
		DataReader.release("reqCountryCorpRoleList");// 释放数据所占内存
		PacketQueue.add((short) 5174, data);// 添加到发送队列
	}

	static void applyCorpData(String params) {
		GameData.setMaxHealth(DataReader.readInt(params));
		GameData.setGoldAmount(DataReader.readLong(params));
		GameData.setExpAmount(DataReader.readLong(params));
		GameData.setLevelValue(DataReader.readInt(params));
		GameData.setTimeLimit(DataReader.readLong(params));
		GameData.setTimeElapsed(DataReader.readLong(params));
		GameData.setPowerValue(DataReader.readShort(params));
		GameData.setSpeedValue(DataReader.readShort(params));
		GameData.setDefenseValue(DataReader.readShort(params));
		GameData.setAgilityValue(DataReader.readShort(params));
	}

	public static void applyAction() {

		// With list focus, the focused row picks the action. Row 2 has none, so it does nothing
		// here.
		if (donateStatus == 0) {
			if (buttonOffset == 0) {
				action = 0;
				executeAction();
			} else if (buttonOffset == 1) {
				action = 2;
				executeAction();
				UiState.dragging = true;

			} else if (buttonOffset == 3) {
				action = 4;
				dirty = 0;
				executeAction();
			} else if (buttonOffset == 4) {
				action = 6;
				executeAction();
			} else if (buttonOffset == 5) {
				action = 8;
				executeAction();
			} else if (buttonOffset == 6) {
				action = 10;
				executeAction();
			}
		} else if (donateStatus == 1) {
			dirty = 1;
			action = 12;
			executeAction();
		} else if (donateStatus == 2) {
			dirty = 1;
			action = 16;
			executeAction();
		} else if (donateStatus == 3) {
			dirty = 1;
			action = 14;
			executeAction();
		} else if (donateStatus == 4) {
			dirty = 1;
			action = 20;
			executeAction();
		}

	}

	public static void setMemberRankTab(int code) {
		if (code >= 0 && code <= 3) {
			WidgetManager.select("memberrank", code);
		}
	}

	static void requestCreateOwnItem(int arg0, int arg1) {
		DataReader.begin("reqCountryCreateOwnItemRoleList");
		DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)arg0);
		DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)arg1);
		byte[] data = DataReader.toBytes("reqCountryCreateOwnItemRoleList");// 获取编码后的数据
		DataReader.release("reqCountryCreateOwnItemRoleList");// 释放数据所占内存
		PacketQueue.add((short) 5195, data);// 添加到发送队列
	}

	public static void applyContributeResult(String params) {
		byte result = DataReader.readByte(params);
		applyRoleResources(params);
		Role.setOffer(DataReader.readLong(params));
		if (DataReader.readByte(params) == 0) {
			applyCorpData(params);
			GameData.loadCooldowns(params);
		}
		// The stats panel's remaining points are next-level points minus current points; for
		// example, 500 - 320 = 180.
		if (result == 0) {
			TipDialog.setTipOpen(false);

			setDonateTitle(
					TextRes.get(403, "re_国家科技",
							new String[][] {
							{ "等级", "" + GameData.getMaxHealth() },
									{ "积分", "" + GameData.getGoldAmount() },
									{ "下级积分",
											"" + GameData.getExpAmount() },
									{ "还需积分",
											""
													+ (GameData.getExpAmount() - GameData
															.getGoldAmount()) },
									{ "可接受积分",
											"" + GameData.getPlayerCount() },
									{ "铜钱", "" + GameData.getCooldownB() }, }));

		} else {
			// A result outside -1 to -6 shows an empty message.
			TipDialog.showConfirm(result == -1 ? TextRes.get(201, "di_提示铜钱不足",
					(String[][]) null)
					: result == -2 ? TextRes.get(552, "di_提示捐献失败",
							(String[][]) null)
							: result == -3 ? TextRes.get(551, "di_提示新手捐献",
									(String[][]) null)
									: result == -4 ? TextRes.get(2120, "di_捐献额度",
											(String[][]) null)
											: result == -5 ? TextRes.get(215,
													"di_提示没有黄金",
													(String[][]) null)
													: result == -6 ? TextRes
															.get(2094,
																	"di_国家无积分",
																	(String[][]) null)
															: "");
		}
	}

	public static void drawSituation() {
		// 开启裁减
		ListWidget.drawScrollBar("situation", allyPanelBox[0] + allyPanelBox[2] - 5, allyPanelBox[1],
				ListWidget.getBounds("situation")[3]);
		// The caller's clip is saved here and restored after the rows are drawn, so the notice and
		// declaration below are not clipped to the list.
		int[] clip = GraphicsFacade.getClipBounds();
		GraphicsFacade.setClip(allyPanelBox[0], allyPanelBox[1], allyPanelBox[2],
				ListWidget.getBounds("situation")[3]);
		short x = ListWidget.getBounds("situation")[0];
		short y = ListWidget.getBounds("situation")[1];
		// Row height is the list's total height split evenly over the rows, minus 3 px as a gap.
		int rowHeight = ListWidget.getBounds("situation")[5] / ListWidget.getCount("situation") - 3;

		// The text area is the list width minus one cell and one button width. This keeps titles
		// clear of the right-hand buttons.
		int width = ListWidget.getBounds("situation")[2] - cellWidth - (cellWidth * 2 + 40);

		short offset = ListWidget.getBounds("situation")[4];
		// 绘制列表
		String[] rowTitles = new String[] {
				TextRes.get(329, "di_国都", (String[][]) null),
				TextRes.get(330, "di_国王", (String[][]) null) + ":",
				TextRes.get(331, "di_效率", (String[][]) null),
				TextRes.get(332, "di_排名", (String[][]) null),
				TextRes.get(1891, "di_标题城池数", (String[][]) null),
				TextRes.get(1895, "di_标题成员", (String[][]) null) + ":",
				TextRes.get(333, "di_科技等级", (String[][]) null) };
		String[] rowValues = new String[] {
				// 行1——国都
				GameData.getEventTitle(),
				// 行2——国王
				GameData.getSeasonTitle(),
				// 行3——效率
				GameData.getPlayerCount() + "%",
				// 行4——国家排名
				"" + GameData.getLevelValue(),
				// 行5——城池数
				GameData.getTicketCount() + "/" + GameData.getTicketLimit(),
				// 行6——成员
				GameData.getVipLevel() + "",
				// 行7——科技等级
				"" + GameData.getMaxHealth() };
		for (int i = 0; i < ListWidget.getCount("situation"); i++) {
			int height = ListWidget.getItemY("situation", i);

			// Rows wholly below or above the visible area are not drawn.
			if (height - offset > ListWidget.getBounds("situation")[3]) {

			} else if (height - offset + rowHeight <= 0) {

			} else {

				TipDialog.drawPanel9(5, x, y + height
						- offset, width, rowHeight);// 底衬
				boolean selected = allyState == 1 && donateStatus == 0
						&& buttonOffset == i;
				TipDialog.drawTextLine(rowTitles[i], x + 5 + 0, (rowHeight - lineHeight3)
						/ 2 + (y + height - offset), 0,
						(selected ? 0xF9FF37 : 0x7EF8C3));
				// The value is drawn right after its title, at the title's measured width.
				TipDialog.drawTextLine(rowValues[i], x + 5 + GraphicsFacade.stringWidth(rowTitles[i]), (rowHeight - lineHeight3) / 2
						+ (y + height - offset), 0,
						(selected ? 0xF9FF37 : 0x7EF8C3));

				// Rows without a button entry draw text only.
				if (cityRows[i] != null) {
					TipDialog.drawCenteredIcon(
							cityRows[i][0],
							cityRows[i][1],
							8,

							cityRows[i][2],
							2545,
							selected);
				}
			}
		}
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);

		// 标题公告
		String noticeTitle = TextRes.get(1899, "di_标题公告", (String[][]) null)
				+ ":" + GameData.getNickname();
		TipDialog.drawClippedText(noticeTitle, allyPanelBox[0],
				noticeRect[1], width, 0xF9FF37);

		TipDialog.drawCenteredIcon(
						noticeRect[0],
						noticeRect[1],
						8,
						noticeRect[2],
						2618,
						allyState == 1 && donateStatus == 1 ? true
								: false);

		TipDialog.drawLabeledBox(
						allyPanelBox[0],
						noticeRect[1] + TipDialog.getFrameHeight(8)+3,
						10, allyPanelBox[2], "", false);

		String declareTitle = TextRes.get(1900, "di_标题宣言", (String[][]) null)
				+ ":" + GameData.getGuildName();
		TipDialog.drawClippedText(declareTitle, allyPanelBox[0],
				declarationRect[1], width, 0xF9FF37);
		TipDialog.drawCenteredIcon(
						declarationRect[0],
						declarationRect[1],
						8,
						declarationRect[2],
						2618,
						allyState == 1 && donateStatus == 2 ? true
								: false);
		TipDialog.drawCenteredIcon(armyRect[0], armyRect[1], 8,
				armyRect[2],
				2827,
				allyState == 1 && donateStatus == 3);
		TipDialog.drawCenteredIcon(gridSizes[0], gridSizes[1],
				8, gridSizes[2],
				2913,
				allyState == 1 && donateStatus == 4);

	}

	static void setPageIndex(int index) {
		dirty = index;
	}

	static void requestUseItemConvert(int arg0, int arg1) {
		DataReader.begin("reqCountryCreateUseItemConverArmy");
		DataReader.writeByte("reqCountryCreateUseItemConverArmy", (byte)arg0);
		DataReader.writeShort("reqCountryCreateUseItemConverArmy", (short)arg1);
		byte[] data = DataReader.toBytes("reqCountryCreateUseItemConverArmy");// 获取编码后的数据
		DataReader.release("reqCountryCreateUseItemConverArmy");// 释放数据所占内存
		PacketQueue.add((short) 5204, data);// 添加到发送队列
	}

	// The troops the requisition tool of this kind can convert; the reply (0x8452) is loadRowItems.
	static void sendCanConvertSoldiers(int kind) {
		DataReader.begin("reqCountryCreateCanConverArmy");
		DataReader.writeByte("reqCountryCreateCanConverArmy", (byte)kind);
		byte[] data = DataReader.toBytes("reqCountryCreateCanConverArmy");
		DataReader.release("reqCountryCreateCanConverArmy");
		PacketQueue.add((short) 5202, data);
	}

	public static void applyDonateResult(String params) {
		byte result = DataReader.readByte(params);
		applyRoleResources(params);
		Role.setOffer(DataReader.readLong(params));
		if (DataReader.readByte(params) == 0) {
			applyCorpData(params);
			GameData.loadCooldowns(params);
		} else {
			// This message is shown when the presence byte is non-zero. The result message below
			// is shown after it as well.
			TipDialog.showConfirm(TextRes.get(543, "di_提示国家不在", (String[][]) null));
		}

		if (result == 0) {
			TipDialog.showConfirm(TextRes.get(2119, "di_捐钱成功", (String[][]) null) + "!");

		} else {
			// A result outside -1 to -6 leaves the message empty.
			String contrMessage = "";
			if (result == -1) {
				contrMessage = TextRes.get(552, "di_提示捐献失败", (String[][]) null);
			} else if (result == -2) {
				contrMessage = TextRes.get(551, "di_提示新手捐献", (String[][]) null);
			} else if (result == -3) {
				contrMessage = TextRes.get(553, "di_提示捐献最值", (String[][]) null);
			} else if (result == -4) {
				contrMessage = TextRes.get(554, "di_提示捐献超过", (String[][]) null);
			} else if (result == -5) {
				contrMessage = TextRes.get(555, "di_提示无法接受粮", (String[][]) null);
			} else if (result == -6) {
				contrMessage = TextRes.get(215, "di_提示没有黄金", (String[][]) null);
			}
			TipDialog.showConfirm(contrMessage);
		}
	}

	public static void executeAction() {
		// Every action marks the panel as dirty, even an action code that matches no branch.
		dirty = 1;
		if (action == 0) {
			// 查看国都信息
			long gccid = GameData.getCooldownA();
			int stat = RecordTable.stateOf(gccid);
			// Record state 0 opens the city menu at once. State 1 first requests city data from
			// the server. Any other state does nothing.
			if (stat == 0) {

				CityMenu.setCityId(gccid);
				CityMenu.show();
				GameFlow.setState(10);
			} else if (stat == 1) {
				CityMenu.sendCityInfoRequest(0, gccid, null);
				CityMenu.setActionType(0);
				TipDialog.showWaiting(TextRes
						.get(188, "di_联网城池数据", (String[][]) null));
			}
		} else if (action == 2) {
			// 查看君主信息
			if (GameData.getSeasonTitle().equals(Role.getName())) {
				RoleManager.init();
				GameFlow.setState(42);
				GameFlow.setPreviousState(6);
			} else {
				AllianceScreen.requestRoleInfo((GameData.getSeasonId()),
						GameData.getSeasonTitle());
				TipDialog.showWaiting(TextRes
						.get(1902, "di_提示查看君主信息", (String[][]) null));
			}
		} else if (action == 4) {
			UiState.dragging = true;
			RankScreen.open();
			RankScreen.selectTopTab(2);
		} else if (action == 6) {
			UiState.dragging = true;
			initCityPanel();
		} else if (action == 8) {
			UiState.dragging = true;
			requestMembership();
		} else if (action == 10) {
			UiState.dragging = true;
			resetDonate();
		} else if (action == 12) {
			UiState.dragging = true;
			CityMenu.showAnnounce(GameData.getNickname());
		} else if (action == 16) {
			UiState.dragging = true;
			CityMenu.showAnnounce(GameData.getGuildName());
			CityMenu.actionResult = 1;
		} else if (action == 14) {

			UiState.dragging = true;
			backToMainMenu();
		} else if (action == 20) {
			UiState.dragging = true;
			resetRequisition();
		}
	}
    static final String COUNTRY_TYPE = "country";
    static final byte PANEL_NONE = 0;
    static final byte PANEL_ALLIANCE = 2;
    static final byte PANEL_RANK = 4;
    static final byte PANEL_MEMBER = 8;
    static final byte BYTE_TEN = 10;
    static byte flagBits;
    static final byte STEP_TOOL = 0;
    static byte manageState;
    public static byte kingActionState;
    static byte listTab;
    static final byte SPECIAL_COUNTRY_TYPE = 2;
    static byte memberMode;
    static byte trendTab;
    static byte memberSelection;
    static int illustrationPage;
    public static long armyInfoId;
    public static byte countryType;
    static int armyInfoState;
    static final int LAYOUT_NONE = 0;
    static final int LAYOUT_SMALL = 2;
    static final int LAYOUT_LARGE = 4;
    static short[] memberIcons;
    static short[] allyIcons;
    static short[] rankIcons;
    static short[] donateIcons;
    static int marginX = screenWidth * 5 / 240;
    static int marginY = screenHeight * 5 / 320;
    static boolean initialized = false;
    static final short[][] tabIcons = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};

    /**
     * Choices other than 0 and 1 change nothing.
     */
    static void showAbdicationResult(int choice) {
        if (choice == 1) {
            kingActionState = 17;
            TipDialog.showPrompt(TextRes.get(454, "di_\u63d0\u793a\u53d6\u6d88\u7985\u8ba9", (String[][]) null), 0);
        } else if (choice == 0) {
            kingActionState = 7;
            TipDialog.showPrompt(TextRes.get(455, "di_\u63d0\u793a\u786e\u5b9a\u7985\u8ba9", (String[][]) null), 0);
        }
    }

    public static void applyCountryName(String data) {
        byte result = DataReader.readByte(data);
        byte kind = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (result == 0) {
            CityMenu.announceText = text;
            if (kind == 0) {
                GameData.setNickname(CityMenu.announceText);
            } else if (kind == 1) {
                GameData.setGuildName(CityMenu.announceText);
            }

            TipDialog.setTipOpen(false);
        } else {
            // Codes -1 to -4 each have a message; any other non-zero code shows an empty confirm.
            String message = result == -1 ? TextRes.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][])null) : (result == -2 ? TextRes.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null) : (result == -3 ? TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null) : (result == -4 ? TextRes.get(556, "di_\u63d0\u793a\u8d85\u51fa\u8303\u56f4", (String[][])null) : "")));
            TipDialog.showConfirm(message);
        }

    }

    // Runs the logic of the open panel; returns -1 while it stays open.
    public static int updateCurrentPanel() {
        int closed = 0;
        if (action != 0) {
            if (action == 2) {
                int pending = AllianceScreen.getPendingState();
                if (pending == 0) {
                    return closed;
                }

                if (pending == -1) {
                    AllianceScreen.clearPendingFlag();
                } else if (pending == 1) {
                    return AllianceScreen.processKingAction();
                }
            } else {
                if (action == 4) {
                    return RankScreen.tickState();
                }

                if (action == 6) {
                    return handleCityInput();
                }

                // State 18 falls back to the city list (state 6). On score 1 it reopens the list
                // once the city mode finishes, restoring the cursor taken before initCityPanel
                // runs.
                if (action == 18) {
                    int score = CityMenu.getCityScore();
                    if (score == 0) {
                        action = 6;
                    } else if (score == 1 && CityMenu.updateCityMode() == 0) {
                        int cursor = getCityCursor();
                        initCityPanel();
                        openCity(cursor);
                        action = 6;
                    }
                } else {
                    if (action == 8) {
                        return updateMemberState();
                    }

                    if (action == 10) {
                        return stepDonate();
                    }

                    if (action == 12) {
                        int action = CityMenu.checkAnnounce();
                        if (action == 0) {
                            return closed;
                        }

                        if (action == 1) {
                            if (!GameData.isFlagSet(4)) {
                                CityMenu.setAnnounceTab(0);
                                TipDialog.showConfirm(TextRes.get(335, "di_\u63d0\u793a\u516c\u544a\u6743\u9650", (String[][])null));
                            } else {
                                // The editor limit is 30 characters, or the current text length if
                                // that is longer; a 42-character notice gets a limit of 42.
                                int maxLength = CityMenu.announceText.length() > 30 ? CityMenu.announceText.length() : 30;
                                ViewBridge.showView("announce", TextRes.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][])null), CityMenu.announceText, 0, 0, maxLength, 0, false);
                            }
                        } else if (action == 2) {
                            // The notice is sent only when the text differs from the stored value;
                            // unchanged text gets a prompt and the panel stays open.
                            if (!CityMenu.announceText.equals(GameData.getNickname())) {
                                sendNoticeModify(0, CityMenu.announceText);
                                TipDialog.showWaiting(TextRes.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][])null));
                                return closed;
                            }

                            TipDialog.showConfirm(TextRes.get(336, "di_\u63d0\u793a\u672a\u6539\u516c\u544a", (String[][])null));
                        }
                    } else if (action == 16) {
                        int action = CityMenu.checkAnnounce();
                        if (action == 0) {
                            return closed;
                        }

                        if (action == 1) {
                            if (!GameData.isFlagSet(5)) {
                                CityMenu.setAnnounceTab(0);
                                TipDialog.showConfirm(TextRes.get(338, "di_\u63d0\u793a\u5ba3\u8a00\u6743\u9650", (String[][])null));
                            } else {
                                ViewBridge.showView("announce", TextRes.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][])null), CityMenu.announceText, 0, 0, 15, 0, false);
                            }
                        } else if (action == 2) {
                            // Same flow as the notice, with a fixed limit of 15 and a separate
                            // permission flag (5 instead of 4).
                            if (!CityMenu.announceText.equals(GameData.getSeasonId())) {
                                sendNoticeModify(1, CityMenu.announceText);
                                TipDialog.showWaiting(TextRes.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][])null));
                                return closed;
                            }

                            TipDialog.showConfirm(TextRes.get(339, "di_\u63d0\u793a\u672a\u6539\u5ba3\u8a00", (String[][])null));
                        }
                    } else {
                        if (action == 14) {
                            return update();
                        }

                        if (action == 20) {
                            return updateRequisition();
                        }
                    }
                }
            }
        }

        // Every path that does not return 0 or a sub-screen's result keeps the panel open.
        return -1;
    }

    /**
     * Mode 2 maps to announceKind 0; every other mode maps to 1.
     */
    public static void setCountryMode(int mode) {
        if (mode == 2) {
            layoutEnemyPanel();
            announceKind = 0;
        } else {
            initEnemyButtons();
            announceKind = 1;
        }

    }

    public static void readCountryList(String data) {
        // The page table is created once and reused, so values for the other tab survive between
        // replies.
        if (countryPageInfo == null) {
            int[] dimensions = new int[]{2, 2};
            countryPageInfo = (short[][])Array.newInstance(short.class, dimensions);
        }

        byte result = DataReader.readByte(data);
        byte tab = DataReader.readByte(data);
        if (result == 0) {
            // Tab indexes the 2x2 page table, so it must be 0 or 1; any other value throws here.
            // The two shorts are stored in read order.
            countryPageInfo[tab][0] = DataReader.readShort(data);
            countryPageInfo[tab][1] = DataReader.readShort(data);
            // Count is a signed byte, so at most 127 entries; a negative count makes the array
            // allocation throw.
            byte count = DataReader.readByte(data);
            if (tab == 0) {
                enumIds = new long[count];
                tabNames = new String[count];
            } else if (tab == 1) {
                tabHints = new String[count];
                tabTimes = new long[count];
            }

            for(int index = 0; index < count; ++index) {
                if (tab == 0) {
                    enumIds[index] = DataReader.readLong(data);
                    tabNames[index] = DataReader.readString(data);
                } else if (tab == 1) {
                    tabTimes[index] = DataReader.readLong(data);
                    tabHints[index] = DataReader.readString(data);
                }
            }

            // Clearing the pending flag lets that tab be requested again. The list is rebuilt only
            // if the reply is for the tab now on screen.
            if (tab == 0) {
                armyPopPending = false;
                if (tab == armyPendingIndex) {
                    clearTrendList();
                }
            } else if (tab == 1) {
                allyPopPending = false;
                if (tab == armyPendingIndex) {
                    clearTrendHints();
                }
            }
        } else {
            // A failed reply clears both pending flags, because its tab byte is not trusted to
            // pick one.
            armyPopPending = false;
            allyPopPending = false;
        }

    }

    /**
     * Drawing counterpart of updateCurrentPanel; it uses the same action values and must stay
     * in step with it.
     */
    public static void runCurrentPanel() {
        if (action != 0) {
            if (action == 2) {
                int pending = AllianceScreen.getPendingState();
                if (pending != 0) {
                    if (pending == -1) {
                        AllianceScreen.clearPendingFlag();
                    } else if (pending == 1) {
                        AllianceScreen.renderKingState();
                    }
                }
            } else if (action == 4) {
                RankScreen.drawScreen();
            } else if (action == 6) {
                drawCityList();
            } else if (action == 18) {
                int score = CityMenu.getCityScore();
                // In state 18 only score 1 draws anything; score 0 is switched back to state 6 by
                // the update pass.
                if (score != 0 && score == 1) {
                    CityMenu.drawCityMode();
                }
            } else if (action == 8) {
                drawMemberState();
            } else if (action == 10) {
                handleDonateState();
            } else if (action == 12) {
                CityMenu.drawAnnouncement(2788, null);
            } else if (action == 16) {
                CityMenu.drawAnnouncement(3112, null);
            } else if (action == 14) {
                draw();
            } else if (action == 20) {
                runRequisitionStep();
            }
        }

    }

    /**
     * Kind must be 0, 1 or 2; any other kind leaves itemIds null and the length read below throws.
     */
    public static void showArmyPopup(int kind) {
        int line = 0;
        armyPopKind = (byte)kind;
        short[] icons;
        short[] pressedIcons;
        String[] labels;
        String[] itemIds;
        if (armyPopKind == 0) {
            itemIds = new String[]{"checkapply", "agree", "remove_apply", "pop_return"};
            pressedIcons = new short[]{2933, 3494, 3493, 2938};
            icons = new short[]{2933, 3494, 3493, 2938};
            labels = new String[]{"\u67e5\u770b", "\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        } else if (armyPopKind == 1) {
            itemIds = new String[]{"checkvice", "recharge", "remove", "pop_return"};
            pressedIcons = new short[]{2933, 2923, 2930, 2938};
            icons = new short[]{2933, 2923, 2930, 2938};
            labels = new String[]{"\u67e5\u770b", "\u66f4\u6362", "\u64a4\u6d88", "\u8fd4\u56de"};
        } else if (armyPopKind == 2) {
            itemIds = new String[]{"point", "pop_return"};
            pressedIcons = new short[]{2926, 2938};
            icons = new short[]{2926, 2938};
            labels = new String[]{"\u4efb\u547d", "\u8fd4\u56de"};
        } else {
            icons = null;
            pressedIcons = null;
            labels = null;
            itemIds = null;
        }

        // Each row takes a cell plus 10 pixels; four items with a 30-pixel cell give 160, centred
        // on screen.
        int height = itemIds.length * (TipDialog.getFrameHeight(7) + 10);
        MenuManager.removeList("armymana_pop", true);

        // Old items are removed before re-adding so the same ids can be registered again each time
        // the popup opens.
        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.removeItem(itemIds[index]);
        }

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.addIconItem(itemIds[index], 7, icons[index], pressedIcons[index], labels[index], wideButtonWidth);
        }

        if (MenuManager.addMenu("armymana_pop", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for(; line < itemIds.length; ++line) {
                MenuManager.addLine("armymana_pop", itemIds[line]);
            }
        }

    }

    /**
     * For country type 2 two values and a string list follow; for other types three longs follow.
     * The value array is created once and reused.
     */
    public static void readArmyInfo(String data) {
        int result = DataReader.readInt(data);
        TipDialog.setTipOpen(false);
        if (result == 0) {
            armyInfoId = DataReader.readLong(data);
            countryType = DataReader.readByte(data);
            cityName = DataReader.readString(data);
            placeName = DataReader.readString(data);
            placeTag = DataReader.readString(data);
            posX = DataReader.readInt(data);
            posY = DataReader.readInt(data);
            if (countryType == 2) {
                if (pageNumbers == null) {
                    pageNumbers = new int[2];
                }

                pageNumbers[0] = DataReader.readInt(data);
                pageNumbers[1] = DataReader.readInt(data);
                int count = DataReader.readInt(data);
                enemyNames = new String[count];

                for(int index = 0; index < count; ++index) {
                    enemyNames[index] = DataReader.readString(data);
                }
            } else {
                wallLeft = DataReader.readLong(data);
                attackLeft = DataReader.readLong(data);
                guardLeft = DataReader.readLong(data);
            }

            armyInfoState = 3;
            setCountryMode(countryType);
        } else {
            // On failure the news list is cleared and requested again, and the current tab is
            // marked pending so its reply refreshes it.
            armyInfoState = 0;
            TipDialog.showConfirm(TextRes.get(559, "di_\u63d0\u793a\u519b\u60c5\u4e0d\u5728", (String[][])null));
            ListWidget.clearRows("trends");
            sendCountryNews(trendTab, 1);
            if (trendTab == 0) {
                armyPopPending = true;
            } else if (trendTab == 1) {
                allyPopPending = true;
            }
        }

        // countryBusy is cleared on both success and failure.
        countryBusy = false;
    }

    public static void resetRequisition() {
        initRequitool();
        flagBits = 0;
    }

    /**
     * Index 0 shows view only, index 1 adds appoint and kick, index 2 adds revoke and kick. Any
     * other index shows only the return item.
     */
    public static void showMemberPopup(int index) {
        String[] itemIds = new String[]{"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick", "popmember_return"};
        MenuManager.removeList("memberPop", true);

        for(int item = 0; item < itemIds.length; ++item) {
            TextItemStore.removeItem(itemIds[item]);
        }

        TextItemStore.addIconItem(itemIds[0], 7, 2933, 2933, "\u67e5\u770b", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[1], 7, 2930, 2930, "\u64a4\u6d88", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[2], 7, 2927, 2927, "\u4efb\u547d\u526f\u56e2", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[3], 7, 2928, 2928, "\u5254\u9664", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[4], 7, 2938, 2938, "\u8fd4\u56de", wideButtonWidth);
        int cellHeight = TipDialog.getFrameHeight(7);
        int left = (screenWidth - wideButtonWidth) / 2;
        // The height is fixed at four rows because no index adds more than three lines plus
        // return.
        int height = (cellHeight + 10) * 4;
        if (MenuManager.addMenu("memberPop", left, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            if (index == 0) {
                MenuManager.addLine("memberPop", itemIds[0]);
            } else if (index == 1) {
                MenuManager.addLine("memberPop", itemIds[0]);
                MenuManager.addLine("memberPop", itemIds[2]);
                MenuManager.addLine("memberPop", itemIds[3]);
            } else if (index == 2) {
                MenuManager.addLine("memberPop", itemIds[0]);
                MenuManager.addLine("memberPop", itemIds[1]);
                MenuManager.addLine("memberPop", itemIds[3]);
            }

            MenuManager.addLine("memberPop", itemIds[4]);
        }

    }

    public static void readSelectedCountry(String data) {
        if (DataReader.readByte(data) == 0) {
            selectedIndex = DataReader.readByte(data);
            readRecruitList(data);
        }

        // manageInit is cleared whether or not the reply succeeded.
        manageInit = false;
    }

    /**
     * FlagBits selects the sub-step: 0 tool list, 1 army panel, 2 illustration, 3 confirm dialog.
     * Only the tool list can return 0 to close the panel.
     */
    public static int updateRequisition() {
        int result;
        if (flagBits == 0) {
            result = checkRequitool();
        } else {
            if (flagBits == 1) {
                if (updateRequisitionArmy() == 0) {
                    flagBits = 0;
                    initRequitool();
                }
            } else if (flagBits == 2) {
                // Closing the illustration returns to the army panel, not to the tool list.
                if (updateIllu() == 0) {
                    flagBits = 1;
                }
            } else if (flagBits == 3) {
                int choice = TipDialog.pollTimeout();
                // Choice 0 sends the conversion for the highlighted army row and goes back to the
                // tool list; choice 1 returns to the army panel without sending.
                if (choice == 0) {
                    int selected = ListWidget.getSelected("requiArmy");
                    requestUseItemConvert(armyIndex, armyTypes[armyIndex][selected]);
                    TipDialog.showWaiting(TextRes.get(340, "di_\u8054\u7f51\u5f81\u8c03\u5175\u9a6c", (String[][])null));
                    flagBits = 0;
                    initRequitool();
                } else if (choice == 1) {
                    flagBits = 1;
                }
            }

            result = -1;
        }

        return result;
    }

    /**
     * What must be 0 to 3; any other value leaves itemIds null and the length read below throws.
     * The items carry icons only, with empty labels.
     */
    public static void showAllyPopup(int what) {
        int line = 0;
        adjustFlag = (byte)what;
        short[] pressedIcons;
        short[] icons;
        String[] itemIds;
        if (adjustFlag == 0) {
            itemIds = new String[]{"release", "pop_return1"};
            icons = new short[]{2925, 2938};
            pressedIcons = new short[]{2925, 2938};
        } else if (adjustFlag == 1) {
            itemIds = new String[]{"checkadd", "ally", "pop_return2"};
            icons = new short[]{2933, 2924, 2938};
            pressedIcons = new short[]{2933, 2924, 2938};
        } else if (adjustFlag == 2) {
            itemIds = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            pressedIcons = new short[]{2933, 2922, 2938};
            icons = new short[]{2933, 2922, 2938};
        } else if (adjustFlag == 3) {
            itemIds = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            pressedIcons = new short[]{2933, 2929, 2922, 2938};
            icons = new short[]{2933, 2929, 2922, 2938};
        } else {
            pressedIcons = null;
            icons = null;
            itemIds = null;
        }

        int height = itemIds.length * (TipDialog.getFrameHeight(7) + 10);
        MenuManager.removeList("ally_pop", true);

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.removeItem(itemIds[index]);
        }

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.addIconItem(itemIds[index], 7, icons[index], pressedIcons[index], "", wideButtonWidth);
        }

        if (MenuManager.addMenu("ally_pop", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for(; line < itemIds.length; ++line) {
                MenuManager.addLine("ally_pop", itemIds[line]);
            }
        }

    }

    /**
     * Layout is two page shorts, a signed count byte, then name, level byte and state byte per
     * entry. A negative count throws when the arrays are allocated.
     */
    static void readRecruitList(String data) {
        int row = 0;
        listX = new short[]{DataReader.readShort(data), DataReader.readShort(data)};
        byte count = DataReader.readByte(data);
        listNames = new String[count];
        listKinds = new byte[count];
        listFlags = new byte[count];

        for(int index = 0; index < count; ++index) {
            listNames[index] = DataReader.readString(data);
            listKinds[index] = DataReader.readByte(data);
            listFlags[index] = DataReader.readByte(data);
        }

        // One row per recruit, each a line plus 6 pixels high.
        ListWidget.clearRows("recruit");

        for(; row < listNames.length; ++row) {
            ListWidget.addRow("recruit", lineHeight + 6);
        }

    }

    public static void runRequisitionStep() {
        if (flagBits == 0) {
            drawRequisitionTools();
        } else if (flagBits == 1) {
            drawRequisitionArmy();
        } else if (flagBits == 2) {
            drawIllustration(null, (short) 2659);
        } else if (flagBits == 3) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Four buttons share one row with three equal gaps; a 240-pixel layout and 50-pixel buttons
     * give (240 - 200 - 10) / 3 = 10.
     */
    public static void showPrepareMemPopup(int index) {
        nationTab = (byte)index;
        selectMemberList();
        String[] itemIds = new String[]{"prepareMem_up", "prepareMem_page", "prepareMem_down", "prepareMem_return"};
        MenuManager.removeList("prepareMem", true);
        TextItemStore.addIconItem(itemIds[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        // The page label starts as "0/0" and has no icon (-1).
        TextItemStore.addIconItem(itemIds[1], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(itemIds[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(itemIds[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("prepareMem") == 0) {
            int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            int left = TipDialog.layoutX + 5;
            int gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            MenuManager.addPositionedLine("prepareMem", itemIds[0], left, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[1], buttonWidth + left + gap, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[2], (buttonWidth + gap) * 2 + left, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[3], left + (gap + buttonWidth) * 3, top);
        }

        ListWidget.remove("prepareMem");
        // Rows are added only when prepareMemberNames is set; otherwise the list stays empty.
        if (ListWidget.create("prepareMem", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0 && prepareMemberNames != null) {
            for(int row = 0; row < prepareMemberNames.length; ++row) {
                ListWidget.addRow("prepareMem", lineHeight + 6);
            }
        }

    }

    /**
     * The country byte and message are read even on failure, so selectedIndex is overwritten
     * either way.
     */
    public static void readCountrySelection(String data) {
        byte result = DataReader.readByte(data);
        selectedIndex = DataReader.readByte(data);
        String message = DataReader.readString(data);
        if (result == 0) {
            TipDialog.setTipOpen(false);
            initRecruit(selectedIndex);
        } else {
            TipDialog.showConfirm(message);
        }

    }

    public static void initRequitool() {
        contentWidth = TipDialog.layoutWidth - 10;
        // The list below is 171 high: three rows of 55 (165) plus 6. The box above gets what is
        // left of the layout after that and the button row.
        allyBoxHeight = TipDialog.layoutBottom - 20 - buttonHeight - 165 - 6;
        String[] itemIds = new String[]{"requitool_return"};
        MenuManager.removeList("requitool", true);
        TextItemStore.addIconItem(itemIds[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("requitool") == 0) {
            int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("requitool", itemIds[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, top);
        }

        ListWidget.remove("requitool");
        if (ListWidget.create("requitool", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 10 + allyBoxHeight), (short)contentWidth, 171}) == 0) {
            // One row per entry in armyIds, so the tool list always has three rows.
            for(int row = 0; row < armyIds.length; ++row) {
                ListWidget.addRow("requitool", 55);
            }
        }

        // Focus starts on the list, not the return button.
        requisitionMode = 0;
    }

    /**
     * The packet bytes are taken before endPacket; reversing these two calls would read a closed
     * packet.
     */
    static void sendCountryJoinRequest(int page) {
        DataReader.begin("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short)page);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        PacketQueue.add((short)5136, packet);
    }

    public static void readCountryJoinResult(String data) {
        byte result = DataReader.readByte(data);
        if (DataReader.readByte(data) == 0) {
            readRecruitList(data);
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][])null));
        }

        // The first byte read decides the manage-panel reset; the second byte, tested above, only
        // decides whether a recruit list follows. Both are read in this fixed order, so they
        // cannot be swapped.
        if (result == 0) {
            manageState = 0;
            initManageLayout();
            UiState.dragging = true;
        } else if (approveResult == 0) {
            TipDialog.showConfirm(TextRes.get(560, "di_\u63d0\u793a\u6279\u51c6\u5931\u8d25", (String[][])null));
        } else if (approveResult == 1) {
            TipDialog.showConfirm(TextRes.get(561, "di_\u63d0\u793a\u5220\u9664\u5931\u8d25", (String[][])null));
        } else if (approveResult == 2) {
            TipDialog.showConfirm(TextRes.get(562, "di_\u63d0\u793a\u5355\u4f53\u6279\u51c6", (String[][])null));
        } else if (approveResult == 3) {
            TipDialog.showConfirm(TextRes.get(563, "di_\u63d0\u793a\u5355\u4f53\u5220\u9664", (String[][])null));
        } else {
            TipDialog.showConfirm(TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null));
        }

    }

    // Handles input on the requisition tool list; mode 1 means the focus is on the return button.
    public static int checkRequitool() {
        int listMode = 3;
        int closed = 0;
        int timerState = TipDialog.checkTimer();
        int confirmed;
        if (timerState == 0) {
            // Pressing key 1 while on the first menu line moves focus back from the return button
            // to the list.
            if (requisitionMode == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("requitool") == 0) {
                requisitionMode = 0;
                ViewBridge.resetInput();
            }

            // This key starts the timer and jumps the cursor to the last used menu line (first
            // free line minus one).
            if (ViewBridge.isKeyDown(262144)) {
                requisitionMode = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("requitool", MenuManager.findFreeLine("requitool") - 1);
                ViewBridge.resetInput();
            }

            // A line ending in "2" counts as a confirm; one ending in "1" moves focus to the
            // button row and ends this tick.
            String line = MenuManager.pollLine("requitool", requisitionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                confirmed = 1;
            } else {
                if (line.endsWith("1")) {
                    requisitionMode = 1;
                    return -1;
                }

                confirmed = 0;
            }

            int listResult = ListWidget.update("requitool", requisitionMode != 0 ? 2 : listMode);
            if (ListWidget.getCount("requitool") > 0 || requisitionMode != 0) {
                // A result equal to the row count means the cursor ran off the last row, so focus
                // passes to the return button. At -100 or below focus goes back to the list; 10000
                // or above counts as a confirm on the list.
                if (listResult == ListWidget.getCount("requitool") && requisitionMode == 0) {
                    requisitionMode = 1;
                    ViewBridge.resetInput();
                } else if (listResult <= -100) {
                    requisitionMode = 0;
                } else if (listResult >= 10000) {
                    requisitionMode = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }

        // Timer state 2 confirms on its own; while the timer runs in any other state, no input is
        // read.
        if (timerState == 2 || confirmed != 0) {
            if (requisitionMode == 0) {
                // Requisition is refused with a prompt when getMailCount is zero or less.
                if (GameData.getMailCount() <= 0) {
                    TipDialog.showConfirm(TextRes.get(341, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u8c03", (String[][])null));
                } else {
                    int selected = ListWidget.getSelected("requitool");
                    // Rows map to request kinds in reverse: row 0 sends 2, row 2 sends 0.
                    if (selected == 0) {
                        sendCanConvertSoldiers(2);
                        showRequisitionPanel(2);
                    } else if (selected == 1) {
                        sendCanConvertSoldiers(1);
                        showRequisitionPanel(1);
                    } else if (selected == 2) {
                        sendCanConvertSoldiers(0);
                        showRequisitionPanel(0);
                    }

                    // FlagBits is set only after a request goes out, so a refusal keeps the tool
                    // list open.
                    flagBits = 1;
                }
            } else if (requisitionMode == 1 && MenuManager.getCursor("requitool") == 0) {
                MenuManager.removeList("requitool", true);
                return closed;
            }
        }

        return -1;
    }

    static void sendCountryJoinSet(int setting) {
        DataReader.begin("reqCountryReqJoinSet");
        DataReader.writeByte("reqCountryReqJoinSet", (byte)setting);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinSet");
        DataReader.release("reqCountryReqJoinSet");
        PacketQueue.add((short)5138, packet);
    }

    /**
     * All state for the country screens is static, so there is one panel per process; update() and
     * draw() both switch on panelState and must be kept in step.
     */
    static final String countryKey = "country";
    static int buttonRow;
    static short[] infoRect;
    static long quickDonateCount;
    static int screenHeight2 = ScreenInfo.getHeight();
    /**
     * Scales 5 pixels per 320 pixels of screen height; a 640-pixel screen gives 10.
     */
    static int spacing = unnamed.CountryPanel.screenHeight2 * 5 / 320;
    static int barHeight = TipDialog.getFrameHeight(8);
    static short[][] buttonColors = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    /**
     * The row order of the requisition tool list follows this array. updateRequisitionArmy indexes
     * it in reverse, so armyIndex 0 uses 113.
     */
    public static int[] requisitionItems = {115, 114, 113};

    // Reads the duty groups and the officials holding each duty.
    public static void onDutyList(String key) {
        // A leading 0 means success. Any other status leaves the previous duty tables in place,
        // but closing is still cleared below.
        if (DataReader.readByte(key) == 0) {
            byte groupCount = DataReader.readByte(key);
            buttonNames = new String[groupCount];
            countryLevels = new byte[groupCount];
            buttonLabels = new String[groupCount][];
            countryMembers = new short[groupCount][];
            dutyTexts = new String[groupCount][];
            dutyStates = new byte[groupCount][];
            for (int group = 0; group < groupCount; group++) {
                buttonNames[group] = DataReader.readString(key);
                countryLevels[group] = DataReader.readByte(key);
                byte dutyCount = DataReader.readByte(key);
                buttonLabels[group] = new String[dutyCount];
                countryMembers[group] = new short[dutyCount];
                dutyTexts[group] = new String[dutyCount];
                dutyStates[group] = new byte[dutyCount];
                for (int duty = 0; duty < dutyCount; duty++) {
                    countryMembers[group][duty] = DataReader.readShort(key);
                    buttonLabels[group][duty] = DataReader.readString(key);
                    // A non-zero flag means no holder text or state follows for this duty, so that
                    // slot keeps null and 0.
                    if (DataReader.readByte(key) == 0) {
                        dutyTexts[group][duty] = DataReader.readString(key);
                        dutyStates[group][duty] = DataReader.readByte(key);
                    }
                }
            }
            ListWidget.clearRows("point");
            if (buttonNames != null) {
                for (int i = 0; i < buttonNames.length; i++) {
                    ListWidget.addRow("point", lineHeight3);
                }
            }
            ListWidget.remove("dutymana");
            // The member list is sized from the group at dutyIndex, so dutyIndex must be below the
            // group count just read. Rows are only added when create reports 0.
            if (ListWidget.create("dutymana",
                    new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15),
                            (short) (TipDialog.layoutBottom - 15 - barHeight)})
                    == 0 && countryMembers != null && countryMembers[dutyIndex] != null) {
                for (int i = 0; i < countryMembers[dutyIndex].length; i++) {
                    ListWidget.addRow("dutymana", lineHeight3 + 6);
                }
            }
        }
        closing = false;
    }

    public static void drawRequisitionTools() {
        UiState.drawCaptionCode((short) 2913);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, x, y, contentWidth, allyBoxHeight);
        // Like every Texts.get call here, this fills the named placeholders from the key/value
        // pairs.
        String countText = TextRes.get(342, "re_\u5f81\u8c03\u6b21\u6570",
                new String[][]{{"\u6570\u91cf", "" + GameData.getMailCount()}});
        GraphicsFacade.setColor(3381657);
        GraphicsFacade.drawWrappedTextEndY(countText, x + 5, y + 5, x + 5, y + 5, contentWidth - 10, allyBoxHeight - 10);
        MenuManager.drawList("requitool", requisitionMode == 1, true);
        short listX = ListWidget.getBounds("requitool")[0];
        short listY = ListWidget.getBounds("requitool")[1];
        short listWidth = ListWidget.getBounds("requitool")[2];
        short listHeight = ListWidget.getBounds("requitool")[3];
        if (ListWidget.getCount("requitool") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
            TipDialog.drawShadowText(TextRes.get(343, "di_\u63d0\u793a\u5f81\u8c03\u9053\u5177", (String[][]) null), listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            // Every row gets an equal share of the list's content height, minus a 3-pixel gap. For
            // example, 150 pixels over 3 items gives rows of 47.
            int rowHeight = ListWidget.getBounds("requitool")[5] / ListWidget.getCount("requitool") - 3;
            short scroll = ListWidget.getBounds("requitool")[4];
            // The clip is narrowed to the list so partly scrolled rows are cut off. It is restored
            // afterwards so later drawing is not clipped.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("requitool"); i++) {
                int offset = ListWidget.getItemY("requitool", i);
                // A row is drawn only if some part of it lies inside the visible window after
                // scrolling.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    // The highlight only shows while focus is in the list (mode 0), not on the
                    // buttons.
                    int selected = ListWidget.getSelected("requitool") == i && requisitionMode == 0 ? 1 : 0;
                    TipDialog.drawPanel9(5, listX, listY + offset - scroll, listWidth, rowHeight);
                    int rowY = listY - scroll + offset;
                    // The row index is used directly on requisitionItems, so this list can hold at
                    // most three items.
                    short icon = TipDialog.resolveIcon(ItemConfig.getIconId(requisitionItems[i]), 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, listX + 3, (rowHeight - ResHub.getImageHeight(icon, 0)) / 2 + rowY, 0);
                    TipDialog.drawTextLine(TextRes.get(344, "re_\u9053\u5177\u4e2a\u6570",
                            new String[][]{{"\u9053\u5177\u540d", ItemConfig.getName(requisitionItems[i])},
                            {"\u6570\u91cf", "" + FriendList.getCountById((long) requisitionItems[i])}}),
                            iconWidth + (listX + 10), rowY + (rowHeight - lineHeight3) / 2, 0, 13421772);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, listX - 2, offset + listY - 3 - scroll, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
        }
    }

    static void requestVagrantList(int page) {
        DataReader.begin("reqCountryVagrantList");
        // The page number is sent as a 16-bit value.
        DataReader.writeShort("reqCountryVagrantList", (short) page);
        // The bytes are taken out before the named buffer is released, so release does not affect
        // what is sent.
        byte[] data = DataReader.toBytes("reqCountryVagrantList");
        DataReader.release("reqCountryVagrantList");
        PacketQueue.add((short) 5146, data);
    }

    public static void onDutyAppoint(String key) {
        // 0 means success. The negative codes below each map to a message, and any other code
        // shows an empty message.
        byte status = DataReader.readByte(key);
        if (status == 0) {
            short dutyId = DataReader.readShort(key);
            // countryMembers must already be filled by onDutyList. The holder and state bytes are
            // only read when a slot with the returned duty id is found.
            for (int group = 0; group < countryMembers.length; group++) {
                int duty = 0;
                while (duty < countryMembers[group].length) {
                    if (dutyId != countryMembers[group][duty]) {
                        duty++;
                        continue;
                    }
                    String holder = DataReader.readString(key);
                    String[] texts = dutyTexts[group];
                    // An empty holder name is stored as null, so the slot looks the same as one
                    // that arrived without a holder.
                    if (holder.equals("")) {
                        holder = null;
                    }
                    texts[duty] = holder;
                    dutyStates[group][duty] = DataReader.readByte(key);
                    break;
                }
            }
            // The wait indicator is only cleared on success. On failure the message replaces it.
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(status == -1 ? TextRes.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : status == -2 ? TextRes.get(564, "di_\u63d0\u793a\u804c\u4f4d\u5df2\u6ee1", (String[][]) null)
                    : status == -3 ? TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null)
                    : status == -10 ? TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null)
                    : "");
        }
    }

    public static int updateRequisitionArmy() {
        // The method returns -1 while the panel stays open. It returns 0 only when the second
        // button is confirmed while the buttons have focus.
        int result = 0;
        int state = TipDialog.checkTimer();
        int confirmed;
        if (state == 0) {
            // armyMode 1 means the button row has focus and 0 means the list has focus. Pressing
            // up on the first button moves focus back to the list.
            if (armyMode == 1 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("requiArmy") == 0) {
                armyMode = 0;
                ViewBridge.resetInput();
            }
            // One key resets the button selection to the first entry and the other moves it back
            // by one. Both clear the key state so the list does not also react.
            if (ViewBridge.isKeyPressed(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor("requiArmy", 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor("requiArmy", MenuManager.findFreeLine("requiArmy") - 1);
                ViewBridge.resetInput();
            }
            // A command ending in "1" moves focus to the buttons and returns at once, so the list
            // is not updated in the same frame.
            String command = MenuManager.pollLine("requiArmy", armyMode == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                confirmed = 1;
            } else {
                if (command.endsWith("1")) {
                    armyMode = 1;
                    return -1;
                }
                confirmed = 0;
            }
            int event = ListWidget.update("requiArmy", armyMode == 0 ? 3 : 2);
            // With an empty list in list mode, list events are ignored.
            if (ListWidget.getCount("requiArmy") > 0 || armyMode != 0) {
                // Moving past the last row hands focus to the buttons. Events at or below -100
                // return focus to the list, and events at or above 10000 confirm the current row.
                if (event == ListWidget.getCount("requiArmy") && armyMode == 0) {
                    armyMode = 1;
                    ViewBridge.resetInput();
                } else if (event <= -100) {
                    armyMode = 0;
                } else if (event >= 10000) {
                    armyMode = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // A dialog state of 2 counts as a confirmation, just like an input confirmation.
        if (state == 2 || confirmed != 0) {
            if (armyMode == 0) {
                int selected = ListWidget.getSelected("requiArmy");
                String[][] params = new String[3][];
                String[] itemParam = new String[2];
                itemParam[0] = "\u9053\u5177\u540d";
                int[] items = requisitionItems;
                byte category = armyIndex;
                // armyIndex picks the item in reverse order: 0 uses requisitionItems[2] and 2 uses
                // requisitionItems[0]. armyIndex must be 0 to 2.
                itemParam[1] = ItemConfig.getName(items[(new short[]{2, 1, 0})[category]]);
                params[0] = itemParam;
                params[1] = new String[]{"\u6570\u91cf", "" + (int) armyCounts3[armyIndex][selected]};
                params[2] = new String[]{"\u5175\u79cd\u540d", UnitTable.getName(armyTypes[armyIndex][selected])};
                TipDialog.showPrompt(TextRes.get(345, "re_\u5f81\u8c03\u6d88\u8017", params), 0);
                // flagBits records which dialog is open: 3 for the cost confirmation, 2 for the
                // help text.
                flagBits = 3;
                // The dialog opens with its second button selected.
                MenuManager.setCursor(TipDialog.listKey, 1);
            } else if (armyMode == 1) {
                byte focus = MenuManager.getCursor("requiArmy");
                if (focus == 0) {
                    showIllustration(TextRes.get(346, "di_\u8bf4\u660e\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                    flagBits = 2;
                } else if (focus == 1) {
                    MenuManager.removeList("requiArmy", true);
                    return result;
                }
            }
        }
        return -1;
    }

    static void requestSubsidy(int type) {
        DataReader.begin("reqCountryGetSubsidy");
        DataReader.writeByte("reqCountryGetSubsidy", (byte) type);
        byte[] data = DataReader.toBytes("reqCountryGetSubsidy");
        DataReader.release("reqCountryGetSubsidy");
        PacketQueue.add((short) 5152, data);
    }

    public static void onVagrantList(String key) {
        // countryLoaded is cleared whatever the status, so a failed reply also ends the loading
        // state.
        if (DataReader.readByte(key) == 0) {
            parseVagrants(key);
        }
        countryLoaded = false;
    }

    public static void drawRequisitionArmy() {
        UiState.drawCaptionCode((short) 2913);
        ResHub.drawRes(2550, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        MenuManager.drawList("requiArmy", armyMode == 1, true);
        short listX = ListWidget.getBounds("requiArmy")[0];
        short listY = ListWidget.getBounds("requiArmy")[1];
        short listWidth = ListWidget.getBounds("requiArmy")[2];
        short listHeight = ListWidget.getBounds("requiArmy")[3];
        if (ListWidget.getCount("requiArmy") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
            TipDialog.drawShadowText(TextRes.get(347, "di_\u63d0\u793a\u6ca1\u6709\u5175\u9a6c", (String[][]) null), listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            // The frame is 5 pixels wider and 10 pixels taller than the list, so it encloses the
            // scroll bar and the row highlight.
            TipDialog.drawPanel9(5, listX, listY - 5, listWidth + 5, listHeight + 10);
            ListWidget.drawScrollBar("requiArmy", listX + listWidth - 3, listY, listHeight);
            // Uses the same equal-share row height as the tool list.
            int rowHeight = ListWidget.getBounds("requiArmy")[5] / ListWidget.getCount("requiArmy") - 3;
            short scroll = ListWidget.getBounds("requiArmy")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("requiArmy"); i++) {
                int offset = ListWidget.getItemY("requiArmy", i);
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    int selected;
                    if (ListWidget.getSelected("requiArmy") == i && armyMode == 0) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    TipDialog.drawLabeledBox(listX + 5, listY + offset - scroll + rowHeight, 10, contentWidth - 15, "", false);
                    int rowY = listY - scroll + offset;
                    short troopType = armyTypes[armyIndex][i];
                    short icon = TipDialog.resolveIcon(UnitTable.getIconId(troopType), 1);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, listX + 5, (rowHeight - ResHub.getImageHeight(icon, 0)) / 2 + rowY, 0);
                    TipDialog.drawTextLine(UnitTable.getName(troopType) + " x " + (int) armyCounts3[armyIndex][i],
                            listX + 10 + iconWidth, (rowHeight - lineHeight3) / 2 + rowY, 0,
                            selected != 0 ? 8321219 : 3381657);
                    if (selected != 0) {
                        TipDialog.drawPanel9(3, listX, listY + offset - 3 - scroll, listWidth, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void requestAlliance(int type) {
        DataReader.begin("reqCountryAlliance");
        DataReader.writeByte("reqCountryAlliance", (byte) type);
        byte[] data = DataReader.toBytes("reqCountryAlliance");
        DataReader.release("reqCountryAlliance");
        PacketQueue.add((short) 5156, data);
    }

    static void parseVagrants(String key) {
        int row = 0;
        // The reply is read strictly in order: two page values, a count, then three fields per
        // row.
        pageInfo = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
        // The row count is a signed byte, so a page holds at most 127 rows.
        byte count = DataReader.readByte(key);
        walkerNames = new String[count];
        walkerGenders = new byte[count];
        walkerLevels = new byte[count];
        for (int i = 0; i < count; i++) {
            walkerNames[i] = DataReader.readString(key);
            walkerGenders[i] = DataReader.readByte(key);
            walkerLevels[i] = DataReader.readByte(key);
        }
        countryLoaded = false;
        // The scroll list is rebuilt so it has exactly one row per name just read.
        ListWidget.clearRows("walker");
        for (; row < walkerNames.length; row++) {
            ListWidget.addRow("walker", lineHeight3 + 6);
        }
    }

    public static void backToMainMenu() {
        panelState = 0;
        initStorePanel();
    }

    static void setCountryStatus(int status) {
        countryStatus = (byte) status;
    }

    public static void onVagrantAction(String key) {
        if (DataReader.readByte(key) == 0) {
            // This inner status is read before the lists but only acted on after the two shared
            // sections. The third section is present only when it is 0.
            byte status = DataReader.readByte(key);
            parseVagrants(key);
            loadTable(key);
            loadTable(key);
            if (status == 0) {
                loadTable(key);
                TipDialog.setTipOpen(false);
            } else {
                TipDialog.showConfirm(TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
            }
        } else {
            TipDialog.showConfirm(TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int update() {
        int result;
        // In the main menu the menu's own result is passed up. Every other state returns -1.
        if (panelState == 0) {
            result = updateStore();
        } else {
            if (panelState == 2) {
                int choice = getDonateState();
                if (choice == 0) {
                    donateType = 1;
                    panelState = 13;
                    String caption = TextRes.get(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null)
                            + TextRes.get(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":"
                            + AccountSettings.getLastSyncTime();
                    // The gold limit is the gold value divided by 10000; 250000 allows up to 25.
                    openAdjustPanel(0L, GameData.getCooldownC() / 10000L, caption,
                            TextRes.get(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 1) {
                    panelState = 0;
                    initStorePanel();
                }
            } else if (panelState == 4) {
                int choice = getDonateState();
                if (choice == 0) {
                    donateType = 0;
                    panelState = 13;
                    String caption = TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":"
                            + Role.getCoin();
                    openAdjustPanel(0L, GameData.getCooldownE(), caption,
                            TextRes.get(349, "di_\u6570\u91cf", (String[][]) null));
                    // Only the coin input sets its step explicitly.
                    setAdjustValue(1L);
                } else if (choice == 1) {
                    donateType = 2;
                    panelState = 13;
                    String caption = TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":"
                            + Role.getFood();
                    openAdjustPanel(0L, GameData.getCooldownF(), caption,
                            TextRes.get(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 2) {
                    panelState = 0;
                    initStorePanel();
                }
            } else if (panelState == 13) {
                long amount = updateAdjustValue();
                // -100 means cancel and returns to the menu the input came from: coin and food go
                // to state 4, gold to state 2. Other negative values mean input is still in
                // progress.
                if (amount == -100L) {
                    if (donateType == 0) {
                        initDonateMenu(donateText, new short[]{5983, 5984, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        panelState = 4;
                    } else if (donateType == 2) {
                        initDonateMenu(donateText, new short[]{5983, 5984, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        panelState = 4;
                    } else if (donateType == 1) {
                        initDonateMenu(donateText, new short[]{5980, 2547},
                                new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                        panelState = 2;
                    }
                } else if (amount >= 0L) {
                    if (donateType == 0) {
                        // The arguments are positional: coin amount, food amount, gold count.
                        sendDonateResource(amount, 0L, 0L);
                        String tip = TextRes.get(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1", (String[][]) null);
                        panelState = 0;
                        // The main menu is reopened before the network wait is shown.
                        initStorePanel();
                        TipDialog.showWaiting(tip);
                    } else if (donateType == 2) {
                        sendDonateResource(0L, amount, 0L);
                        String tip = TextRes.get(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df", (String[][]) null);
                        panelState = 0;
                        initStorePanel();
                        TipDialog.showWaiting(tip);
                    } else if (donateType == 1) {
                        // Gold is confirmed first. The amount is kept here because the
                        // confirmation is answered in state 22, on a later frame.
                        quickDonateCount = amount;
                        TipDialog.showPrompt(TextRes.get(2303, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e",
                                new String[][]{{"\u6570\u91cf", "" + quickDonateCount},
                                {"\u94dc\u94b1", String.valueOf(quickDonateCount * 10000L)}}), 0);
                        panelState = 22;
                    }
                }
            } else if (panelState == 22) {
                int answer = TipDialog.pollTimeout();
                if (answer == 0) {
                    sendDonateResource(0L, 0L, quickDonateCount);
                    String tip = TextRes.get(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
                    panelState = 0;
                    initStorePanel();
                    TipDialog.showWaiting(tip);
                } else if (answer == 1) {
                    initDonateMenu(donateText, new short[]{5980, 2547},
                            new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                    panelState = 2;
                }
            } else if (panelState == 17) {
                int choice = handleMemberRank();
                if (choice == 0) {
                    panelState = 0;
                    initStorePanel();
                } else if (choice == 1) {
                    // The member name comes from the group at armyIndex2 and the row selected in
                    // "memberrank".
                    String memberName = memberNames2[armyIndex2][ListWidget.getSelected("memberrank")];
                    initDonateMenu(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                            new short[]{5981, 5982, 2547},
                            new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                    TipDialog.showWaiting(TextRes.get(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                    // The reply is handled by onAssignTip, which moves the panel to state 6.
                    requestAssignTip(memberName);
                }
            } else if (panelState == 7) {
                updateAid();
            } else if (panelState == 9) {
                if (applyForResources() == 0) {
                    panelState = 0;
                    initStorePanel();
                }
            } else if ((panelState == 6 || panelState == 19) && updateAssignInfo() == 0) {
                panelState = 17;
                // a click left pending by 分配's back key (getDonateState marks the timer) is not the list's
                TipDialog.resetTimer();
            }
            result = -1;
        }
        return result;
    }

    static void requestCorpList(int page) {
        DataReader.begin("ReqCountryCorpReqList");
        DataReader.writeShort("ReqCountryCorpReqList", (short) page);
        byte[] data = DataReader.toBytes("ReqCountryCorpReqList");
        DataReader.release("ReqCountryCorpReqList");
        PacketQueue.add((short) 5176, data);
    }

    static void requestAssignTip(String memberName) {
        DataReader.begin("reqCountryAssignResourceTip");
        DataReader.writeString("reqCountryAssignResourceTip", memberName);
        byte[] data = DataReader.toBytes("reqCountryAssignResourceTip");
        DataReader.release("reqCountryAssignResourceTip");
        PacketQueue.add((short) 5149, data);
    }

    public static void draw() {
        if (panelState == 0) {
            drawStorePanel();
        } else if (panelState == 2) {
            drawDonateMenu((short) 2697);
        } else if (panelState == 22) {
            TipDialog.drawTipBox();
        } else if (panelState == 4) {
            drawDonateMenu((short) 2694);
        } else if (panelState == 7) {
            drawAidPanel();
        } else if (panelState == 9) {
            drawApplyPanel();
        } else if (panelState != 6 && panelState != 19) {
            if (panelState == 17) {
                drawMemberList();
            } else if (panelState == 13) {
                drawAdjust();
            }
        } else {
            drawAssignInfo();
        }
    }

    public static void setTab(int value) {
        actionType = (byte) value;
    }

    // Shows what can be assigned to the chosen member.
    public static void onAssignTip(String key) {
        byte status = DataReader.readByte(key);
        if (status == 0) {
            // The inner byte is 0 when the member was found. Only then are the name and the two
            // amounts read.
            if (DataReader.readByte(key) == 0) {
                lastKey = DataReader.readString(key);
                lastStart = DataReader.readLong(key);
                lastEnd = DataReader.readLong(key);
                TipDialog.setTipOpen(false);
                donatePanelTitle = TextRes.get(565, "re_\u5206\u914d\u5bf9\u8c61",
                        new String[][]{{"\u541b\u4e3b\u540d", lastKey}, {"\u541b\u4e3b\u540d", lastKey},
                        {"\u6570\u91cf1", "" + lastStart}, {"\u6570\u91cf2", "" + lastEnd},
                        {"\u6570\u91cf3", "" + GameData.getTimeLimit()},
                        {"\u6570\u91cf4", "" + GameData.getTimeElapsed()},
                        {"\u6570\u91cf5", "" + GameData.getCooldownG()},
                        {"\u6570\u91cf6", "" + GameData.getCooldownH()}});
                // The height is measured at the same width, contentWidth - 20, that is used to lay
                // out the info text.
                int textHeight = TipDialog.measureWrappedHeight(donatePanelTitle, contentWidth - 20);
                setDonateTitle(donatePanelTitle);
                sendDonate(textHeight);
                panelState = 6;
            } else {
                TipDialog.showConfirm(TextRes.get(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
            }
        } else if (status == 1) {
            TipDialog.showConfirm(TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        } else if (status == 2) {
            TipDialog.showConfirm(TextRes.get(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
        } else {
            TipDialog.showConfirm(TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    /**
     * The assign view that onAssignTip opens: state 6 is the coin/food/return menu, state 19 the
     * amount input. Returns 0 once it is closed, -1 while it stays open.
     */
    static int updateAssignInfo() {
        if (panelState == 6) {
            int choice = getDonateState();
            if (choice == 0 || choice == 1) {
                // 0 assigns coin, 1 food; the amount is capped by what the country can still assign
                donateType = (byte) choice;
                panelState = 19;
                openAdjustPanel(0L, choice == 0 ? GameData.getCooldownG() : GameData.getCooldownH(), donatePanelTitle,
                        TextRes.get(349, "di_\u6570\u91cf", (String[][]) null));
            } else if (choice == 2) {
                MenuManager.removeList("donate", true);
                return 0;
            }
        } else if (panelState == 19) {
            long amount = updateAdjustValue();
            if (amount == -100L) {
                panelState = 6;
                initDonateMenu(donatePanelTitle, new short[]{5981, 5982, 2547},
                        new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
            } else if (amount >= 0L) {
                sendAssignResourceRequest(0L, lastKey, donateType, amount);
                MenuManager.removeList("donate", true);
                TipDialog.showWaiting(TextRes.get(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                return 0;
            }
        }
        return -1;
    }

    static void drawAssignInfo() {
        if (panelState == 19) {
            drawAdjust();
        } else {
            // 2682 is the "distri" button of the store panel
            drawDonateMenu((short) 2682);
        }
    }


    /** Reply 0x841E to sendAssignResourceRequest: a status byte, and on failure the server's message. */
    public static void readAssignResult(String key) {
        if (DataReader.readByte(key) == 0) {
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(DataReader.readString(key));
        }
    }

    /** Reply 0x8420 to requestSubsidy after a non-zero status: the server's message. */
    public static void readSubsidyFailure(String key) {
        TipDialog.showConfirm(DataReader.readString(key));
    }
}
