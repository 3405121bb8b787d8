package unnamed;

import valneRen.data.Role;

public class FiefPanel {
   static int cityId;

   static long dataTimestamp;

   static boolean aborted;

   static final short iconBuildA = 2245;

   static final short ICON_BUILD = 2254;

   static final short ICON_FOOD = 2246;

   static final short ICON_RETURN = 2255;

   static final short ICON_LEVEL = 2247;

   static final short ICON_CONFIRM = 2256;

   static final short ICON_TROOP = 2248;

   static final short CODE_ID = 2257;

   static final short iconBuildI = 2249;

   static short[] iconSet;

   static short[] bufferS;

   static short[] panelBounds;

   static short[] bufferU;

   public static int currentTab;

   static short[][][] areaSizes;

   static short[][] areaIcons;

   public static int alertTimer;

   static byte cancelMode;

   static int lastChoice;

   static int[] goldTable;

   static final int BUTTON_CONFIRM = 8;

   static final String changeNameKey = "changename";

   static short[][][] cellGrid;

   static final int MODE_NONE = 0;

   static byte cancelMode2;

   static byte checkhouseFlag;

   public static int buildType;

   static byte subState;

   static int pageIndex;

   static final int MODE_ONE = 1;

   static short defaultCmd;

   static int itemCount;

   static final int MODE_FOUR = 4;

   static final int FIVE = 5;

   public static int defenseCurrent;

   public static int defenseMax;

   public static int headerC;

   public static int maxPage;

   public static int curPage;

   public static long[] garrisonIds;

   public static int[] garrisonIcons;

   public static String[] garrisonNames;

   public static byte[] garrisonLevels;

   public static byte[] garrisonKinds;

   public static int[] garrisonCounts;

   public static long[] garrisonTargets;

   public static String[] garrisonTitles;

   static final int MODE_SEVEN = 7;

   static final int screenWidth = GraphicsFacade.getFontHeight();

   static final int screenWidth2 = ScreenInfo.getWidth();

   static final int screenHeight = ScreenInfo.getHeight();

   static final int lineHeight = GraphicsFacade.getFontHeight();

   /**
    * Margins scale from a 240x320 reference screen, e.g. a 480-px width gives marginX = 10.
    */
   static int marginX = screenWidth2 * 5 / 240;

   static int marginY = screenHeight * 5 / 320;

   static int panelWidth = 0;

   static int panelHeight = 0;

   static int listHeight = 0;

   static int buttonHeight = TipDialog.getFrameHeight(8);

   /**
    * With the 240-px reference width this gives 50 px, and wideButtonWidth gives 70 px.
    */
   static int buttonWidth = marginX * 2 + 40;

   static int wideButtonWidth = marginX * 2 + 60;

   static long cityKey = -1L;

   static final short[][] iconPairs = new short[][]{{2253, 2245}, {2254, 2246}, {2255, 2247}, {2256, 2248}, {2258, 2250}, {2259, 2251}, {2257, 2249}};

   static String statusText = "";

   static int inputFocus = 0;

   static final int headerHeight = ResHub.getImageHeight(1876, 0);

   public static int playerSlot = 0;

   static byte armyLevel = 0;

   /**
    * Maps a tab index to a building id, e.g. tab 6 maps to building 8; its seven entries match the
    * seven tabs in buttonSprites.
    */
   static short[] choiceIds = new short[]{1, 2, 3, 4, 5, 6, 8};

   static final short[][] buttonSprites = new short[][]{
      {2281, 2273}, {2282, 2274}, {2283, 2275}, {2284, 2276}, {2285, 2277}, {2286, 2278}, {2287, 2279}
   };

   public static int cityIndex = 0;

   /**
    * Fields are read in a fixed order from one shared payload, so the reads here must match the
    * sender's record layout exactly, field by field.
    */
   public static void loadRecords(String data) {
      defenseCurrent = DataReader.readShort(data);
      defenseMax = DataReader.readShort(data);
      headerC = DataReader.readInt(data);
      maxPage = DataReader.readByte(data);
      curPage = DataReader.readByte(data);
      // The record count is a signed byte, so one payload holds at most 127 garrison entries, and
      // all eight arrays share that length.
      byte count = DataReader.readByte(data);
      garrisonIds = new long[count];
      garrisonIcons = new int[count];
      garrisonNames = new String[count];
      garrisonLevels = new byte[count];
      garrisonKinds = new byte[count];
      garrisonCounts = new int[count];
      garrisonTargets = new long[count];
      garrisonTitles = new String[count];

      for(int i = 0; i < count; i++) {
         garrisonIds[i] = DataReader.readLong(data);
         garrisonIcons[i] = DataReader.readInt(data);
         garrisonNames[i] = DataReader.readString(data);
         garrisonLevels[i] = DataReader.readByte(data);
         garrisonKinds[i] = DataReader.readByte(data);
         garrisonCounts[i] = DataReader.readInt(data);
         garrisonTargets[i] = DataReader.readLong(data);
         garrisonTitles[i] = DataReader.readString(data);
      }

      if (currentTab == 0) {
         ListWidget.remove("garrison");
         int flag = ListWidget.create("garrison", new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + lineHeight * 2 + panelHeight + 10), (short)(panelWidth - 15), (short)listHeight});
         if (flag == 0 && Role.getCountryDutytype() != 5) {
            for(int i = 0; i < garrisonIds.length; i++) {
               ListWidget.addRow("garrison", defaultCmd);
            }
         }
      } else {
         TipDialog.setTipOpen(false);
         cityIndex = 0;
         ListWidget.remove("itemlist");
         if (ListWidget.create("itemlist", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 10), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            for(int i = 0; i < garrisonIds.length; i++) {
               ListWidget.addRow("itemlist", itemCount);
            }
         }
      }
   }

   static void showBuildPop() {
      TipDialog.drawPanel9(
         4,
         MenuManager.getBounds("buildPop")[0] - 10,
         MenuManager.getBounds("buildPop")[1],
         MenuManager.getBounds("buildPop")[2] + 20,
         MenuManager.getBounds("buildPop")[3]
      );
      MenuManager.drawList("buildPop", true, true);
   }

   public static void readBuildUpdate(String data) {
      // A byte and a long are consumed and discarded only to advance the reader past them.
      DataReader.readByte(data);
      DataReader.readLong(data);
      // A status byte of 0 means the rest of the payload holds army states and records; any other
      // value hands the remaining data to the error handler instead.
      if (DataReader.readByte(data) == 0) {
         byte count = DataReader.readByte(data);

         for(int i = 0; i < count; i++) {
            long armyId = DataReader.readLong(data);
            byte state = DataReader.readByte(data);
            int index = ArmyData.indexOf(0, armyId);
            // Armies not found in the local list are skipped rather than added.
            if (index >= 0) {
               ArmyData.setState(0, index, state);
            }
         }

         garrisonIds = null;
         layoutPanels(ExpeditionPanel.panelType);
         // The reader advances through data with each call, so this must run after the army
         // statuses above and the relayout, which sets panelBounds, panelHeight and listHeight
         // before the list is rebuilt.
         loadRecords(data);
      } else {
         CityData.loadSummary(data);
      }

      // The tip is closed on both the success and the error path.
      TipDialog.setTipOpen(false);
   }

   static void openHouseChooser() {
      armyLevel = 1;
      int bottom = TipDialog.layoutBottom;
      int width = TipDialog.layoutWidth;
      int headerH = ResHub.getImageHeight(1876, 0);
      marginX = screenWidth2 * 5 / 240;
      // The selected tab is read before the widget is cleared so that the choice survives the
      // rebuild.
      int selected = WidgetManager.getSelected("choosehouse");
      WidgetManager.remove("choosehouse");
      if (WidgetManager.create("choosehouse", new short[]{(short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)width, (short)bottom})) {
         for(int i = 0; i < buttonSprites.length; i++) {
            WidgetManager.addTab("choosehouse", buttonSprites[i], "");
         }

         if (selected >= 0) {
            WidgetManager.select("choosehouse", selected);
         }
      }

      // Height left for the detail area below the tab header and above the button row, with 15 px
      // reserved for padding.
      panelHeight = bottom - headerH - buttonHeight - 15;
      panelWidth = width - 10;
      MenuManager.removeList("buildHouse", true);
      TextItemStore.addIconItem("buildHouse_create", 8, 2563, 2563, "", buttonWidth);
      TextItemStore.addIconItem("buildHouse_return", 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("buildHouse") == 0) {
         int i = TipDialog.layoutX + 5;
         int j = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
         MenuManager.addPositionedLine("buildHouse", "buildHouse_create", i, j);
         MenuManager.addPositionedLine("buildHouse", "buildHouse_return", i + panelWidth - buttonWidth, j);
      }

      GaugeRegistry.remove("choosehouse");
      GaugeRegistry.register(
         "choosehouse", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + headerH + 5), (short)panelWidth, (short)panelHeight, 0, 0, (short)panelWidth, (short)(lineHeight * 12 + 25)}
      );
      // Slot 5 is the scroll offset (drawHouseChoice subtracts it from the content top), so it
      // starts at the top.
      GaugeRegistry.getValues("choosehouse")[5] = 0;
   }

   public static void readQueueUpdate(String data) {
      if (DataReader.readByte(data) == 0) {
         long id = DataReader.readLong(data);
         // A negative id means there is no city data to read.
         if (id >= 0L) {
            CityData.readQueue(id, data);
            // Queue data comes before building data in the payload, so these two reads must stay
            // in this order.
            CityData.readBuildings(id, data);
         }
      }
   }

   static int updateHouseChoice() {
      int focusMode = 3;
      WidgetManager.update("choosehouse", 3);
      // Switching tabs scrolls the detail view back to the top and gives focus to the buttons.
      if (lastChoice != WidgetManager.getSelected("choosehouse")) {
         GaugeRegistry.getValues("choosehouse")[5] = 0;
         armyLevel = 1;
      }

      lastChoice = WidgetManager.getSelected("choosehouse");
      // Focus returns to the buttons when the gauge reports 2, or when the content (slot 7) is
      // shorter than the viewport (slot 3) while the gauge holds focus, since there is nothing to
      // scroll.
      if (GaugeRegistry.handleInput("choosehouse", armyLevel == 0 ? 3 : 2) == 2
         || GaugeRegistry.getValues("choosehouse")[7] < GaugeRegistry.getValues("choosehouse")[3] && armyLevel == 0) {
         armyLevel = 1;
         ViewBridge.resetInput();
      }

      // Pressing up on the first button moves focus from the buttons into the scrollable detail
      // gauge.
      if (MenuManager.getCursor("buildHouse") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && armyLevel == 1) {
         armyLevel = 0;
         ViewBridge.resetInput();
      }

      // These two keys jump the cursor to the first and last button.
      if (ViewBridge.isKeyDown(131072)) {
         armyLevel = 1;
         TipDialog.setTipOpen(false);
         MenuManager.setCursor("buildHouse", 0);
         ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
         armyLevel = 1;
         TipDialog.setTipOpen(false);
         MenuManager.setCursor("buildHouse", MenuManager.findFreeLine("buildHouse") - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine("buildHouse", armyLevel != 1 ? 2 : focusMode);
      // A polled line ending in "2" marks an activated entry.
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("buildHouse");
         if (cursor == 0) {
            setSelectedIndex(0);
            TipDialog.tipText = buildTip(choiceIds[lastChoice], 1);
            // buildTip returns "yes" when the build is allowed; any other text is shown to the
            // player as the reason.
            if (TipDialog.tipText.equals("yes")) {
               // The build is sent and the chooser closes only while the queue has room; otherwise
               // the player is told about the full queue or offered the alternative choice.
               if (CityData.getBuildQueueCount(cityId) < CityData.getBuildQueueMax(cityId)) {
                  sendFiefMove(0, cityKey, CityData.getSlotId(cityId, playerSlot), choiceIds[lastChoice]);
                  TipDialog.showWaiting(TextRes.get(737, "di_建造", null));
                  MenuManager.removeList("buildHouse", true);
                  GaugeRegistry.remove("choosehouse");
                  if (GameConfig.getMacrosOs().equals("j2me")) {
                     SoundPlayer.play(1, 1, "choose.mp3", 1);
                  }

                  return 0;
               }

               if (CityData.getQueueTime(cityId, 0) > 0L) {
                  TipDialog.showConfirm(TextRes.get(738, "di_提示5个队列", null));
               } else {
                  cancelMode = 0;
                  String s = TextRes.get(2101, "di_使用徭役", null);

                  alertTimer = 20;
                  TipDialog.showPrompt(s, 0);
               }
            } else {
               TipDialog.showConfirm(TipDialog.tipText);
            }
         } else if (cursor == 1) {
            MenuManager.removeList("buildHouse", true);
            GaugeRegistry.remove("choosehouse");
            return 0;
         }
      }

      // -1 keeps the chooser open; 0 means it has closed.
      return -1;
   }

   static void drawHouseChoice() {
      TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2563, false);
      TipDialog.drawPanel9(6, TipDialog.layoutX + 3, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth - 3, headerHeight + 5);
      WidgetManager.draw("choosehouse");
      int top = TipDialog.layoutCenterY + ResHub.getImageHeight(1876, 0) + 5;
      TipDialog.drawPanel9(5, TipDialog.layoutX + 5, top, panelWidth, panelHeight);
      GaugeRegistry.draw("choosehouse", TipDialog.layoutX + panelWidth - 5, top + 5, panelHeight - 10);
      MenuManager.drawListFocused("buildHouse", armyLevel == 1);
      short sz = GaugeRegistry.getValues("choosehouse")[5];
      int x = TipDialog.layoutX + 15;
      // The clip is saved here and restored at the end so that the scrolled content cannot draw
      // outside the panel.
      int[] clipBefore = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(x, top + 5, panelWidth - 25, panelHeight - 10);
      top += 5;
      // Content is shifted up by the scroll offset; the clip hides whatever lands outside the
      // panel.
      int detailY = top - sz;
      detailY += 5;
      short iconB = TipDialog.resolveIcon(CityData.getBuildingIcon(choiceIds[lastChoice], 1), 0);
      ResHub.drawRes(iconB, x, detailY, 0);
      GraphicsFacade.setColor(UiState.palette[2]);
      short build = choiceIds[lastChoice];
      int rowY = GraphicsFacade.drawWrappedTextEndY(
         CityData.getBuildingDesc(build),
         x + marginX + ResHub.getImageWidth(iconB, 0),
         detailY,
         x + ResHub.getImageWidth(iconB, 0),
         ResHub.getImageHeight(1876, 0) + TipDialog.layoutCenterY + 5,
         TipDialog.layoutX + TipDialog.layoutWidth - marginX * 2 - (x + ResHub.getImageWidth(iconB, 0) + marginX),
         GraphicsFacade.getFontHeight() * 5
      );
      // continue below the icon when the description is shorter than it
      if (rowY <= detailY + ResHub.getImageHeight(iconB, 0) || rowY <= 0) {
         rowY = detailY + ResHub.getImageHeight(iconB, 0);
      }

      rowY += 10;
      TipDialog.drawLabeledBox(x, rowY, 10, panelWidth - 15, "", false);
      rowY += 10;
      ResHub.drawRes(2485, x, rowY, 0);
      rowY += marginY + ResHub.getImageHeight(2485, 0);
      String[] arb = new String[]{
         TextRes.get(739, "di_需要粮食", null), TextRes.get(740, "di_需要铜钱", null), TextRes.get(741, "di_前提建筑", null), TextRes.get(742, "di_建造时间", null)
      };
      String title = TextRes.get(2043, "di_标题无", null);
      if (CityData.getPrereqBuilding(build, 1) != -1) {
         title = CityData.getBuildingName(CityData.getPrereqBuilding(build, 1));
      }

      String num = "" + CityData.getFoodCost(build, 1);
      String num2 = "" + CityData.getCopperCost(build, 1);
      String game = TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + CityData.getPrereqLevel(build, 1)}});
      long time = CityData.getBuildTime(build, 1);
      String[] con = new String[]{num, num2, game + title, TipDialog.formatDuration(time)};
      // Counts the optional output lines drawn, so that the cost block below moves down by one
      // font height per line.
      byte shou = 0;
      if (CityData.getFoodOutput(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(743, "di_粮食产量", null), x, rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getFoodOutput(build, 1), GraphicsFacade.stringWidth(TextRes.get(743, "di_粮食产量", null)) + x + marginX + 15, rowY, 0
         );
         shou++;
      }

      if (CityData.getCopperOutput(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(744, "di_铜钱产量", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getCopperOutput(build, 1),
            GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + marginX + 15,
            GraphicsFacade.getFontHeight() * shou + rowY,
            0
         );
         shou++;
      }

      if (CityData.getPopulationBonus(build, 1) > 0) {
         GraphicsFacade.setColor(8321219);
         GraphicsFacade.drawString(TextRes.get(729, "di_人口加成", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         GraphicsFacade.setColor(16383799);
         GraphicsFacade.drawString(
            "" + CityData.getPopulationBonus(build, 1),
            GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + marginX + 15,
            GraphicsFacade.getFontHeight() * shou + rowY,
            0
         );
         shou++;
      }

      GraphicsFacade.setColor(8321219);
      // Only tabs 2 to 6 have an extra line naming what the building unlocks.
      if (lastChoice == 2) {
         GraphicsFacade.drawString(TextRes.get(745, "di_提升科技", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 3) {
         GraphicsFacade.drawString(TextRes.get(746, "di_可招民兵", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 4) {
         GraphicsFacade.drawString(TextRes.get(747, "di_可招弓兵", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 5) {
         GraphicsFacade.drawString(TextRes.get(748, "di_可招弩车", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      } else if (lastChoice == 6) {
         GraphicsFacade.drawString(TextRes.get(749, "di_可招轻骑", null), x, GraphicsFacade.getFontHeight() * shou + rowY, 0);
         shou++;
      }

      GraphicsFacade.setColor(8321219);
      ResHub.drawRes(2484, x, GraphicsFacade.getFontHeight() * shou + rowY + 5, 0);
      // Skips the header image, 10 px of padding and any optional lines before the label rows.
      rowY += ResHub.getImageHeight(2485, 0) + 10 + shou * GraphicsFacade.getFontHeight();

      int i;
      for(i = 0; i < arb.length; i++) {
         GraphicsFacade.drawString(arb[i], x, GraphicsFacade.getFontHeight() * i + rowY, 0);
      }

      GraphicsFacade.setColor(16383799);

      for(i = 0; i < arb.length; i++) {
         // All value columns line up on the width of the copper-output label; con is indexed in
         // the same order as arb.
         GraphicsFacade.drawString(
            con[i], GraphicsFacade.stringWidth(TextRes.get(744, "di_铜钱产量", null)) + x + 5 + 20, GraphicsFacade.getFontHeight() * i + rowY, 0
         );
      }

      GraphicsFacade.fillRect(clipBefore[0], clipBefore[1], clipBefore[2], clipBefore[3]);
   }

   static void updateBuildStage() {
      buildType = CityData.getSlotType(cityId, playerSlot);
      // Types below 3 open the building check page, type 3 opens the military view and types above
      // 3 open recruiting.
      if (buildType < 3) {
         showCheckPage();
      } else if (buildType > 3) {
         resetRecruitState();
      } else if (buildType == 3) {
         resetMilitary();
      }
   }

   public static void showCheckPage() {
      openCheckHouse();
      subState = 0;
   }

   /**
    * Sub-states: 0 check page, 1 upgrade, 2 remove, 3 remove confirmation, 4 state panel.
    * tickCheckFlow must draw the same mapping. While a sub-panel is active the flow returns -1; it
    * returns 0 when a sub-step signals exit.
    */
   public static int runCheckFlow() {
      int result = 0;
      if (subState == 0) {
         result = updateCheckHouse();
      } else {
         if (subState == 1) {
            int col = processBuildInput();
            if (col == 0) {
               subState = 0;
               openCheckHouse();
            } else if (col == 1) {
               return result;
            }
         } else if (subState == 2) {
            int step = processRemoveInput();
            if (step == 0) {
               subState = 0;
               openCheckHouse();
            } else if (step == 1) {
               subState = 3;
            }
         } else if (subState == 3) {
            // Result 0 goes back to the remove panel, 1 moves on to the state panel and 2 exits
            // the flow.
            int step = tryRemoveBuilding();
            if (step == 0) {
               subState = 2;
               layoutRemovePanel();
            } else if (step == 1) {
               subState = 4;
            } else if (step == 2) {
               return result;
            }
         } else if (subState == 4) {
            int step = updateState();
            if (step == 0) {
               subState = 0;
               openCheckHouse();
            } else if (step == 1) {
               return result;
            }
         }

         result = -1;
      }

      return result;
   }

   public static void tickCheckFlow() {
      if (subState == 0) {
         drawBuildCheck();
      } else if (subState == 1) {
         drawBuildPanel();
      } else if (subState == 2) {
         drawRemovePanel();
      } else if (subState == 3) {
         showRemoveConfirm();
      } else if (subState == 4) {
         drawPanelByState();
      }
   }

   static void openCheckHouse() {
      // Flag 1 gives focus to the buttons; 0 gives it to the description gauge.
      checkhouseFlag = 1;
      panelWidth = TipDialog.layoutWidth - 10;
      panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
      int col = TipDialog.layoutX + 5;
      int row = TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight - 5;
      int rowWidth = buttonWidth * 2;
      if (CityData.getSlotLevel(cityId, playerSlot) < CityData.getMaxLevel(cityKey, (int)CityData.getSlotType(cityId, playerSlot))) {
         int widthWithLevel = rowWidth + buttonWidth;
      }

      int iconHeight = ResHub.getImageHeight(TipDialog.resolveIcon(CityData.getBuildingIcon(buildType, 1), 0), 0);
      listHeight = panelHeight - iconHeight - 15;
      String[] buttonNames = new String[]{"checkhouse_intoFiefinfo", "checkhouse_level", "checkhouse_remove", "checkhouse_return"};
      MenuManager.removeList("checkhouse", true);
      TextItemStore.addIconItem("checkhouse_intoFiefinfo", 8, 2871, 2871, "管理封地", wideButtonWidth);
      TextItemStore.addIconItem("checkhouse_level", 8, 2573, 2573, "", buttonWidth);
      TextItemStore.addIconItem("checkhouse_remove", 8, 2552, 2552, "", buttonWidth);
      TextItemStore.addIconItem("checkhouse_return", 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("checkhouse") == 0) {
         // the upgrade button only appears while the building is below its maximum level
         if (CityData.getSlotLevel(cityId, playerSlot) < CityData.getMaxLevel(cityKey, (int)CityData.getSlotType(cityId, playerSlot))) {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_level", col, row);
         }

         // Building type 0 gets a centered manage-fief button; every other type gets a centered
         // remove button instead.
         if (buildType == 0) {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_intoFiefinfo", (screenWidth2 - wideButtonWidth) / 2, row);
         } else {
            MenuManager.addPositionedLine("checkhouse", "checkhouse_remove", (screenWidth2 - buttonWidth) / 2, row);
         }

         // The return button is right-aligned to the panel edge, while the upgrade button sits at
         // the left edge.
         MenuManager.addPositionedLine("checkhouse", "checkhouse_return", panelWidth + col - buttonWidth, row);
      }

      GaugeRegistry.remove("buildcheck");
      GaugeRegistry.register(
         "buildcheck",
         new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 15 + iconHeight), (short)panelWidth, (short)listHeight}
      );
      int descHeight = TipDialog.drawGlass(CityData.getBuildingDesc(buildType), panelWidth - 10);
      // The scroll range covers the description plus six extra text lines for the stats shown
      // below it.
      GaugeRegistry.setRange("buildcheck", panelWidth, descHeight + lineHeight * 6);
      GaugeRegistry.getValues("buildcheck")[5] = 0;
   }

   static int updateCheckHouse() {
      // Pressing up on the first button moves focus into the description gauge.
      if (MenuManager.getCursor("checkhouse") == 0 && checkhouseFlag == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
         checkhouseFlag = 0;
      } else {
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.setTipOpen(false);
            MenuManager.setCursor("checkhouse", 0);
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.setTipOpen(false);
            MenuManager.setCursor("checkhouse", MenuManager.findFreeLine("checkhouse") - 1);
            ViewBridge.resetInput();
         }

         String line = MenuManager.pollLine("checkhouse", checkhouseFlag == 1 ? 3 : 2);
         if (line.endsWith("2")) {
            // The activation suffix is removed, and the list is torn down before dispatch, so any
            // activated button closes this page.
            line = line.substring(0, line.length() - 1);
            MenuManager.removeList("checkhouse", true);
            if (line.equals("checkhouse_level")) {
               subState = 1;
               layoutBuildPanel();
            } else if (line.equals("checkhouse_remove")) {
               subState = 2;
               layoutRemovePanel();
            } else if (line.equals("checkhouse_return")) {
               return 0;
            } else if (line.equals("checkhouse_intoFiefinfo")) {
               // Leaving for the fief info screen resets this panel, yet the method still returns
               // -1.
               GameFlow.setState(12);
               reset();
            }
         }

         // Focus goes back to the buttons when the gauge releases it or when the description fits
         // without scrolling.
         if (GaugeRegistry.handleInput("buildcheck", checkhouseFlag == 0 ? 3 : 2) == 2
            || GaugeRegistry.getValues("buildcheck")[7] < GaugeRegistry.getValues("buildcheck")[3] && checkhouseFlag == 0) {
            checkhouseFlag = 1;
         }
      }

      return -1;
   }

}
