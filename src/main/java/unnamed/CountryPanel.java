package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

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
   static byte panelState;
   static int coinAmount;
   static int foodAmount;
   static String applyReason;
   static byte aidPanelState;
   static byte dutyState;
   static String dutyText;
   static int[] countryCounts;
   static short[] cityTags;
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
   static byte[][] cityFlags;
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
   static int lineHeight = TipDialog.getCellWidth(8);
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
      if (!coinText.equals("") && !coinText.equals("" + coinAmount) && ScreenInfo.isNumber(coinText)) {
         // Keeping at most 9 digits caps the parsed value at 999,999,999, which fits an int (max
         // 2,147,483,647). A 10-digit entry could overflow.
         if (coinText.length() > 9) {
            coinText = coinText.substring(0, 9);
         }

         coinAmount = ScreenInfo.parseInt(coinText);
         TextItemStore.setIcon("coin", "" + coinAmount);
      }

      if (!foodText.equals("") && !foodText.equals("" + foodAmount) && ScreenInfo.isNumber(foodText)) {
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
         TipDialog.dismiss();
         MenuManager.setCursor("apply", 3);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         TipDialog.dismiss();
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
                  TipDialog.showSimple(TextRes.get(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][])null));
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
         TipDialog.showChoice(TextRes.get(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][])null), 1);
      } else {
         TipDialog.showConfirm(TextRes.get(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
      }

   }

   public static void drawApplyPanel() {
      DialogPanel.drawCaptionCode((short)2703);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      // Offsets the text so the font sits vertically centred in a row of cell height 11.
      int textOffset = (TipDialog.getCellWidth(11) - lineHeight3) / 2;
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
      readCountryRoles(0, data);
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
      readCountryRoles(1, data);
      TipDialog.setTipOpen(false);
      // This branches on countryStatus as left by readCountryRoles, which runs after the result
      // byte has been read.
      if (countryStatus == 0) {
         countryIcons();
         allyNextMode = 0;
         dirty = 5;
         DialogPanel.dragging = true;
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
         TipDialog.dismiss();
         MenuManager.setCursor("takeadd", 0);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         aidPanelState = 1;
         TipDialog.dismiss();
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
               sendSubsidyRequest(0);
               TipDialog.showSimple(TextRes.get(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][])null));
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
      DialogPanel.drawCaptionCode((short)2698);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + 5;
      short scroll = GaugeRegistry.getValues("takeadd")[5];
      TipDialog.drawPanel9(5, left, top, contentWidth, allyBoxHeight);
      GaugeRegistry.draw("takeadd", contentWidth + left - 5, top + 3, allyBoxHeight - 6);
      String description = TextRes.get(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      GraphicsFacade.setColor(DialogPanel.palette[2]);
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
         readCountryRoles(0, data);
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
            cityOwners = new String[2][];
            cityTypes = new byte[2][];
            cityFlags = new byte[2][];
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
         cityOwners[tab] = new String[count];
         cityTypes[tab] = new byte[count];
         cityFlags[tab] = new byte[count];

         for(int index = 0; index < count; ++index) {
            // The per-entry field order must match the message: long, string, string, short,
            // short, string, byte, byte.
            cityStamps[tab][index] = DataReader.readLong(data);
            cityNames4[tab][index] = DataReader.readString(data);
            cityDescs2[tab][index] = DataReader.readString(data);
            cityX3[tab][index] = DataReader.readShort(data);
            cityY3[tab][index] = DataReader.readShort(data);
            cityOwners[tab][index] = DataReader.readString(data);
            cityTypes[tab][index] = DataReader.readByte(data);
            cityFlags[tab][index] = DataReader.readByte(data);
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
         TipDialog.dismiss();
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
               TipDialog.showChoice(TextRes.get(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][])null), 1);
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
                  TipDialog.showChoice(TextRes.get(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][])null), 1);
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
                  TipDialog.showChoice(TextRes.get(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][])null), 1);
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
      DataReader.newBuffer("reqCountryCorpCreate");
      DataReader.writeString("reqCountryCorpCreate", name);
      byte[] payload = DataReader.toBytes("reqCountryCorpCreate");
      DataReader.release("reqCountryCorpCreate");
      PacketBuffer.add((short)5170, payload);
   }

   public static void drawStorePanel() {
      DialogPanel.drawCaptionCode((short)2689);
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

}
