package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

public class CountryPanel {
   public static boolean countryBusy;
   static final String allyKey = "ally";
   static final byte KIND_A = 2;
   static final byte KIND_B = 4;
   static final byte KIND_C = 6;
   static final byte KIND_D = 7;
   static final byte KIND_E = 8;
   private static long armyId;
   static int pageMode;
   static int countryCount;
   static final byte MODE_ZERO = 0;
   static final byte MODE_TWO = 2;
   static byte armyState2;
   static int armyListY;
   static short[] button1Rect;
   static short[] armyBoxRect;
   static short[] allyPanelBox;
   static short[] panelRect;
   static short[] contentRect;
   static int contentWidth;
   static int allyBoxHeight;
   static byte allyStage;
   static byte allyNextMode;
   static short[] armyButtons;
   static short[] listBounds;
   public static short[] panelBounds;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int cellWidth;
   static int cellHeight;
   static int buttonWidth;
   static int wideButtonWidth;
   static int lineHeight2;
   static int lineHeight3;
   static final short[][] buttonColors;
   static boolean dirtyFlag;
   static int countryTab;
   static byte cityIndex;
   static byte cityPage;
   static byte allyTab;
   public static byte manageIndex;
   static int allyState;
   static byte armyMode;
   static final byte STATE_IDLE = 0;
   static final byte MAX_ROWS = 10;
   static int approveResult;
   public static boolean countryLoaded;
   public static String battleTipKey;
   static String contribEffectText;
   static String contribGainText;
   static final short[][] armyButtonIcons;
   static byte recruitMode;
   static final byte STATE_LIST = 2;
   static String deputyHeaderCom;
   static String deputyHeaderList;
   static boolean allyDataEmpty;
   static byte deputySlot;
   static byte deputyState;
   static byte deputyPage;
   static byte deputyRank;
   static int selectedIndex;
   public static byte toolMode;
   public static byte tabIndex;
   public static boolean tabDirty;
   static long adjustMin;
   static long adjustMax;
   static long adjustValue;
   static String adjustInput;
   static short[] adjustBounds;
   static String adjustTitle;
   static String adjustLabel;
   static String illuText;
   static byte illuFlag;
   static String[][] cityNames2;
   static String[][] cityDescs;
   static short[][] cityCosts2;
   static byte[] cityLevels;
   static short[] cityX;
   static short[] cityY;
   static int[] cityTimes;
   static int[] cityTimers;
   static byte[] cityFlags;
   static short[][] cityPages;
   static String[][] cityNames3;
   static byte[][] cityRoles;
   static short[][] cityX2;
   static short[][] cityY2;
   static String[][] cityOwners;
   static short[][] pageRewards;
   static short[][] rankTable;
   static int[][] fiefCounts;
   static int[][] fiefMax;
   static short[][] memberRanges;
   static String[][] memberNames2;
   static byte[][] genders;
   static byte[][] levels;
   static short[] iconIds;
   static long[] memberLongs1;
   static long[] memberLongs2;
   static long[] memberLongs3;
   static short[][] countryMembers;
   static String[][] dutyTexts;
   static byte[][] dutyStates;
   static short[] pageInfo;
   static short[] rowValues;
   static String[] rowNames;
   static byte[] rowKinds;
   static byte[] rowFlags;
   static String lastKey;
   static long lastStart;
   static long lastEnd;
   static short[][] countryPageInfo;
   static String[] tabNames;
   static String[] tabHints;
   static long[] tabTimes;
   static String[] listNames;
   static byte[] listKinds;
   static byte[] listFlags;
   static String[] buttonNames;
   static String[][] buttonLabels;
   static short[][] tabItems;
   static String[][] tabLabels;
   static short[][] tabValues;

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
         GraphicsFacade.fillRect(listX, listY - 3, listWidth, listHeight);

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

         GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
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
      ds.add((short)5142, new byte[]{0});
   }

   static void clearRowData() {
      rowValues = null;
      rowNames = null;
      rowKinds = null;
      rowFlags = null;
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
      ds.add((short)5130, payload);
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
      ds.add((short)5164, payload);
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
                  result = handleSelection();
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
                        refreshCountryData();
                     }
                  } else if (armyId == -1L) {
                     result = handleCountryTabInput();
                  } else {
                     result = handleCountryMode();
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
                  layoutRects();
               } else if (countryTab == 2) {
                  initLayout();
               } else if (countryTab == 3) {
                  armyId = GameData.getActiveEventId();
                  if (armyId == -1L) {
                     initCountryTab();
                  } else {
                     refreshCountryData();
                  }
               } else if (countryTab == 4) {
                  // The alliance data request goes out before its layout is built.
                  sendAllianceRequest(1);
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
               activateSelection();
            } else if (countryTab == 2) {
               activateTrendsAction();
            } else if (countryTab == 3) {
               if (armyId == -1L) {
                  changeCountrySelection();
               } else {
                  refreshCountryRoles();
               }
            } else if (countryTab == 4) {
               handleAllyStage();
            }
         } else if (allyState == 2) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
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
}
