package unnamed;
import valneRen.game.RoleManager;

// City menu with tabs for city info, garrison, campaign roles, neighbor cities and management.
public class CityMenu {
   /**
    * Rectangles are stored as {x, y, width, height}, the order every pressKey and drawPanel9 call
    * reads them in.
    */
   static short[] battleRect;
   static short[] listRect;
   static short[] panelRect;
   static short[] attackButtonRect;
   static short[] cancelButtonRect;
   static short[] collectButtonRect;
   /**
    * Focus position: 0 is the attack button, 1 is the tab content and 2 is the collect button. It
    * is kept in 0..2.
    */
   static int listOffset;
   /**
    * Tab currently shown under the "citymenu" tabs, 0..4. It selects both the input handler and
    * the draw routine.
    */
   static int menuIndex;
   static int[] commandRect;
   static int[] rowRect;
   static int[] playerFiefIds;
   static int[] playerTitles;
   static int[] playerStates;
   static int[] closeRect;
   static int[] infoRect;
   static final String INFO_KEY = "info";
   static int rowHeight;
   static int manageMode;
   static byte announceFlagA;
   static int cityCount;
   static byte actionType;
   static long cityId;
   static String hintText;
   public static long cityId3;
   static byte cityLevel2;
   static String cityName3;
   public static int cityMode;
   static int selectedCity;
   static int cityScore;
   static int panelHeight;
   static int[] joinListRect;
   static int[] leftPanelRect;
   static int rowHeight2;
   static int selectedIndex;
   static int activeIndex;
   static int focusArea;
   static int otherRowCount;
   static int cityTypeIndex;
   static int lastTick;
   static int defenderHoverFlag;
   static int accessState;
   static int actionMode;
   static int attackerHoverFlag;
   static int levyMode;
   static String resultMessage;
   static long[] cityIds2;
   static byte[] cityLevels2;
   static String[] cityNames;
   static short[] cityHpValues;
   static short[] cityMaxHpValues;
   static byte[] cityFlagsA;
   static byte[] cityFlagsB;
   static byte[] cityFlagsC;
   static int[] cityTroopsA;
   static int[] cityTroopsB;
   static int[] cityTroopsC;
   static int[] cityGoldA;
   static int[] cityGoldB;
   static int[] cityGoldC;
   static short[] cityPopA;
   static short[] cityPopB;
   static String[] cityOwnerNames;
   static byte[] cityOwnerLevels;
   static String[] cityGuildNames;
   static String[] cityLeaderNames;
   static long[] cityOwnerIds;
   static int[] slotMaxV2;
   static int[] enemyLeft;
   static String[][] cityNames2;
   static short[][] cityIconIds;
   static byte[][] byteTable;
   static short[][] cityOfficeIds;
   static String[] defenderNames;
   static short[] defenderIcons;
   static byte[] defenderLevels;
   static short[] defenderSupport;
   static int[] defenderTroops;
   static String[] rivalNames;
   static byte[] rivalLevels;
   static long[] rivalScores;
   static boolean[] chosenFlags;
   static short[] rivalAttackTroops;
   public static long cityId4;
   public static String cityDescription;
   public static int baseX;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   /**
    * Scales with screen width, for example 240 px gives 5 and 480 px gives 10.
    */
   static int margin = screenWidth * 5 / 240;
   static int pageIndex = 0;
   static int lineHeight = GraphicsFacade.getFontHeight();
   static int buttonHeight = TipDialog.getFrameHeight(8);
   /**
    * Equals 2 * margin + 40, so 50 px on a 240 px wide screen.
    */
   static int buttonWidth = margin * 2 + 40;
   static int buttonWidthWide = margin * 2 + 60;
   static int STATE_ACCESS = 6;
   public static boolean finished = false;
   static boolean duplicateFound = false;
   static boolean flagD = false;
   static boolean gateClosed = false;
   static int cityMode2 = -1;

   /**
    * Handles one frame of input. A tap or key press only sets the focus and arms the timer. The
    * action for the current focus runs in the block at the end, when the timer state is 2 or a
    * confirm key was read this frame.
    */
   static void updateMenu() {
      int confirmed = 0;
      int timerState = TipDialog.checkTimer();
      if(timerState == 0) {
         if(ViewBridge.pressKey(1, attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3])) {
            listOffset = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if(ViewBridge.pressKey(1, collectButtonRect[0], collectButtonRect[1], collectButtonRect[2], collectButtonRect[3])) {
            listOffset = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else if(ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
            listOffset = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
         } else {
            // While focus is on the content (1), up and down are left to the tab's own handler.
            // Focus only moves between the two buttons.
            if(listOffset != 1) {
               if(ViewBridge.isKeyDown(1)) {
                  if(listOffset > 0) {
                     --listOffset;
                  }

                  ViewBridge.resetInput();
               } else if(ViewBridge.isKeyDown(2)) {
                  if(listOffset < 2) {
                     ++listOffset;
                  }

                  ViewBridge.resetInput();
               } else if(ViewBridge.isKeyDown(65536)) {
                  confirmed = 1;
                  ViewBridge.resetInput();
               }
            }

            // Tab input is routed only when the tab did not change this frame. This keeps a tap
            // that switches tabs from also acting inside the new tab.
            int previousTab = menuIndex;
            WidgetManager.update("citymenu", 3);
            menuIndex = WidgetManager.getSelected("citymenu");
            if(previousTab == menuIndex) {
               int result = 0;
               if(menuIndex == 0) {
                  result = processInput();
               } else if(menuIndex == 1) {
                  result = FiefPanel.handleGarrisonInput();
               } else if(menuIndex == 2) {
                  result = handlePlayerSelection();
               } else if(menuIndex == 3) {
                  result = handleRowSelection();
               } else if(menuIndex == 4) {
                  result = handleManageInput();
               }

               // Handler results map to focus: 1 moves to the content, 2 to the attack button and
               // 3 to the collect button. 0 leaves focus unchanged.
               if(result == 1) {
                  listOffset = 1;
               } else if(result == 2) {
                  listOffset = 0;
               } else if(result == 3) {
                  listOffset = 2;
               }
            } else {
               // Tab changed: set up the newly selected tab.
               UiState.releaseAll();
               if(menuIndex == 0) {
                  initCityLayout();
               } else if(menuIndex == 1) {
                  FiefPanel.garrisonIds = null;
                  FiefPanel.layoutPanels(1);
                  sendCityGarrisonList(cityId4, (String)null, 1);
               } else if(menuIndex == 2) {
                  sendCityRoleList(1, cityId4, RecordTable.getName(cityId4));
                  hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
                  // The owner list is cleared so the old city's rows are not drawn while the role
                  // list request is pending.
                  cityOwnerIds = null;
                  layoutPlayer();
               } else if(menuIndex == 3) {
                  // Mode 2 makes handleCityListResponse store the incoming cities as the neighbor
                  // list, not run a campaign check.
                  levyMode = 2;
                  sendCityConnect(cityId4, RecordTable.getName(cityId4));
                  initNeighborList();
               } else if(menuIndex == 4) {
                  initManageList();
               }
            }
         }
      }

      // Runs the focused action. Focus 1 forwards to the current tab, and focus 2 clears the menu
      // state and leaves the screen.
      if(timerState == 2 || confirmed != 0) {
         if(listOffset == 0) {
            UiState.dragging = true;
            FiefPanel.initMode(2, 0);
            baseX = STATE_ACCESS;
         } else if(listOffset == 1) {
            if(menuIndex == 0) {
               openSelected();
            } else if(menuIndex == 1) {
               UiState.dragging = true;
               FiefPanel.confirmGarrisonAction();
            } else if(menuIndex == 2) {
               openSelectedPlayer();
            } else if(menuIndex == 3) {
               flagD = false;
               openNeighbor();
            } else if(menuIndex == 4) {
               applyManageAction();
            }
         } else if(listOffset == 2) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
            GameFlow.goBack();
         }
      }

   }

   /**
    * Type 1 uses cityId3 and cityName3, and type 2 uses cityId4 and cityDescription. Any other
    * type shows the loading tip but sends no request.
    */
   static void enterCity(int type) {
      RoleManager.cityPanelReady = false;
      UiState.dragging = true;
      RoleManager.initCityPanel();
      TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null));
      if(type == 1) {
         sendCityCollection(cityId3, cityName3, (byte)0);
      } else if(type == 2) {
         sendCityCollection(cityId4, cityDescription, (byte)0);
      }

   }

   static void drawCityOwnerEntry(int index, int x, int y, int width, int height) {
      // The highlight colours apply only when the hover flag is 0 and this row is the active one.
      boolean highlighted = attackerHoverFlag == 0 && activeIndex == index;
      // When cityMode2 is 0 the row comes from the table at cityTypeIndex, otherwise always from
      // table 1. The icon, name, level and office reads must all use the same index.
      short icon = TipDialog.resolveIcon(cityIconIds[cityMode2 == 0?cityTypeIndex:1][index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      // Two text lines are centred vertically in rowHeight2. For example, with rowHeight2 40 and
      // lineHeight 12 the first line starts at y + 8 and the second at y + 20.
      ResHub.drawRes(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      x += 5;
      byte level = byteTable[cityMode2 == 0?cityTypeIndex:1][index];
      TipDialog.drawTextLine(cityNames2[cityMode2 == 0?cityTypeIndex:1][index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + level}}).toString() + ")", x + iconWidth + margin + 5, y + (rowHeight2 - lineHeight * 2) / 2, 0, (highlighted?3381657:UiState.palette[2]));
      String officeText = TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[cityMode2 == 0?cityTypeIndex:1][index]);
      x += iconWidth + margin + 5;
      y += lineHeight + (rowHeight2 - lineHeight * 2) / 2;
      TipDialog.drawTextLine(officeText, x, y, 0, (highlighted?8321219:UiState.palette[2]));
   }

   /**
    * The request carries either the name (flag 1) or the id (flag 0). A non-null name always wins
    * and the id is then not sent.
    */
   static void sendCityCountryCollect(long id, String name) {
      DataReader.begin("reqCityCountryCollect");
      if(name != null) {
         DataReader.writeByte("reqCityCountryCollect", (byte)1);
         DataReader.writeString("reqCityCountryCollect", name);
      } else {
         DataReader.writeByte("reqCityCountryCollect", (byte)0);
         DataReader.writeLong("reqCityCountryCollect", id);
      }

      byte[] payload = DataReader.toBytes("reqCityCountryCollect");
      DataReader.release("reqCityCountryCollect");
      // Packet 4916. Like the other senders, the payload is read before end() is called on the
      // same key.
      ds.add((short)4916, payload);
   }

   public static void drawCityWarPanel() {
      UiState.drawBackgroundImage();
      TipDialog.drawPanel9(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3]);
      // The list frame spans from 8 px below the top of the battle panel down to the top of the
      // info panel.
      TipDialog.drawPanel9(6, listRect[0], battleRect[1] + 8, listRect[2], panelRect[1] - battleRect[1] - 8);
      TipDialog.drawPanel9(6, listRect[0], listRect[1] + listRect[3] - 3, listRect[2], buttonHeight + 9);
      UiState.drawIcon();
      WidgetManager.draw("citymenu");
      if(menuIndex == 0) {
         drawInfo();
      } else if(menuIndex == 1) {
         FiefPanel.drawGarrisonPanel();
      } else if(menuIndex == 2) {
         drawPlayerList();
      } else if(menuIndex == 3) {
         drawNeighborList();
      } else if(menuIndex == 4) {
         drawManageList();
      }

      TipDialog.drawShadowText(RecordTable.getName(cityId4) + "(" + RecordTable.getWeight(cityId4) + "," + RecordTable.getQuota(cityId4) + ")", listRect[0] + 2, attackButtonRect[1] + (attackButtonRect[3] - GraphicsFacade.getFontHeight()) / 2, 8321219, 0, 0);
      TipDialog.drawCenteredIcon(attackButtonRect[0], attackButtonRect[1], 8, 50, 2548, listOffset == 0);
      TipDialog.drawCenteredIcon(collectButtonRect[0], collectButtonRect[1], 8, 50, 2547, listOffset == 2);
   }

   static void setSelectedCity(int index) {
      selectedCity = index;
   }

   static void drawCityDefenderEntry(int index, int x, int y, int width, int height) {
      boolean highlighted = defenderHoverFlag == 0 && activeIndex == index;
      short icon = TipDialog.resolveIcon(defenderIcons[index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      // Unlike the owner entry, the icon is drawn at x itself, and the 5 px shift applies only to
      // the text.
      ResHub.drawRes(icon, x, (height - iconHeight) / 2 + y, 0);
      x += 5;
      // The three lines are spaced one font height apart starting at y, so the row height needs to
      // be at least three font heights.
      TipDialog.drawTextLine(defenderNames[index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + defenderLevels[index]}}) + ")", margin + (x + iconWidth), y, 0, (highlighted?8321219:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(282, "di_\u652f\u6301\u4eba\u6570", (String[][])null) + defenderSupport[index], margin + (x + iconWidth), y + GraphicsFacade.getFontHeight(), 0, (highlighted?3381657:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(283, "di_\u53c2\u6218\u90e8\u961f", (String[][])null) + defenderTroops[index], margin + (x + iconWidth), y + GraphicsFacade.getFontHeight() * 2, 0, (highlighted?3381657:UiState.palette[2]));
   }

   /**
    * Same name-over-id encoding as the other senders, sent as packet 4928.
    */
   static void sendCityOwnerCampaignInfo(long id, String name) {
      DataReader.begin("reqCityOwnerCampaignInfo");
      if(name != null) {
         DataReader.writeByte("reqCityOwnerCampaignInfo", (byte)1);
         DataReader.writeString("reqCityOwnerCampaignInfo", name);
      } else {
         DataReader.writeByte("reqCityOwnerCampaignInfo", (byte)0);
         DataReader.writeLong("reqCityOwnerCampaignInfo", id);
      }

      byte[] payload = DataReader.toBytes("reqCityOwnerCampaignInfo");
      DataReader.release("reqCityOwnerCampaignInfo");
      ds.add((short)4928, payload);
   }

   /**
    * On success, city data is parsed first and the record table loads only if bytes remain. Result
    * codes -1 to -5 map to specific messages, and any other non-zero code gets the generic failure
    * text.
    */
   public static void handleOpenCityResult(String data) {
      byte result = DataReader.readByte(data);
      if(result == 0) {
         CityData.loadSummary(data);
         if(!DataReader.atEnd(data)) {
            RecordTable.load(data);
         }
      }

      TipDialog.setTipOpen(false);
      if(result == 0) {
         // actionType records whether the shown dialog followed a success (1) or a failure (2). A
         // choice dialog is shown only for success.
         actionType = 1;
         cityMode = 22;
         TipDialog.showPrompt("\u5f00\u8f9f\u5c01\u5730\u6210\u529f\uff0c\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165" + RecordTable.getName(cityId) + "\u5c01\u5730\uff1f", 0);
      } else {
         actionType = 2;
         if(result == -1) {
            TipDialog.showConfirm(TextRes.get(292, "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u4f4d", (String[][])null));
         } else if(result == -2) {
            TipDialog.showConfirm(TextRes.get(293, "di_\u63d0\u793a\u5c01\u5730\u4e0a\u9650", (String[][])null));
         } else if(result == -3) {
            TipDialog.showConfirm(TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null));
         } else if(result == -4) {
            TipDialog.showConfirm(TextRes.get(294, "di_\u63d0\u793a\u91d1\u94b1\u4e0d\u8db3", (String[][])null));
         } else if(result == -5) {
            TipDialog.showConfirm(TextRes.get(295, "di_\u63d0\u793a\u7b49\u5f85\u57ce\u4e3b", (String[][])null));
         } else {
            TipDialog.showConfirm(TextRes.get(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
         }
      }

   }

   public static int getCityMenuState() {
      return WidgetManager.getSelected("citymenu");
   }

   static void setSelectedRole(int index) {
      cityScore = index;
   }

   static void drawCityCurrentEntry(int index, int x, int y, int width, int height) {
      boolean highlighted = accessState == 0 && activeIndex == index;
      // This entry always reads table 0, whatever cityMode2 and cityTypeIndex are.
      short icon = TipDialog.resolveIcon(cityIconIds[0][index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      ResHub.drawRes(icon, x, (height - iconHeight) / 2 + y, 0);
      x += 5;
      // The lines start at 1/3 and 4/3 of the font height. For example, a 12 px font puts them at
      // y + 4 and y + 16.
      TipDialog.drawTextLine(cityNames2[0][index] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + byteTable[0][index]}}) + ")", x + iconWidth + margin + 5, y + GraphicsFacade.getFontHeight() / 3, 0, (highlighted?3381657:UiState.palette[2]));
      TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[0][index]), x + iconWidth + margin + 5, y + GraphicsFacade.getFontHeight() * 4 / 3, 0, (highlighted?3381657:UiState.palette[2]));
   }

   /**
    * Same name-over-id encoding as the other senders, sent as packet 4932.
    */
   public static void sendCityOwnerCampaignRoleList(long id, String name) {
      DataReader.begin("reqCityOwnerCampaignRoleList");
      if(name != null) {
         DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte)1);
         DataReader.writeString("reqCityOwnerCampaignRoleList", name);
      } else {
         DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte)0);
         DataReader.writeLong("reqCityOwnerCampaignRoleList", id);
      }

      byte[] payload = DataReader.toBytes("reqCityOwnerCampaignRoleList");
      DataReader.release("reqCityOwnerCampaignRoleList");
      ds.add((short)4932, payload);
   }

   /**
    * Every record is read in full, in this fixed field order, before levyMode is checked. The
    * field order must match the response exactly, or later fields are read out of place.
    */
   public static void handleCityListResponse(String data) {
      int status = DataReader.readByte(data);
      if(status == 0) {
         // The count is read as a byte, so one response holds at most 127 cities.
         byte count = DataReader.readByte(data);
         long[] ids = new long[count];
         byte[] levels = new byte[count];
         String[] names = new String[count];
         short[] hpValues = new short[count];
         short[] maxHpValues = new short[count];
         byte[] flagsA = new byte[count];
         byte[] flagsB = new byte[count];
         byte[] flagsC = new byte[count];
         int[] troopsA = new int[count];
         int[] troopsB = new int[count];
         int[] troopsC = new int[count];
         int[] goldA = new int[count];
         int[] goldB = new int[count];
         int[] goldC = new int[count];
         short[] popA = new short[count];
         short[] popB = new short[count];
         String[] ownerNames = new String[count];
         byte[] ownerLevels = new byte[count];
         String[] guildNames = new String[count];
         String[] leaderNames = new String[count];

         for(int i = 0; i < count; ++i) {
            ids[i] = DataReader.readLong(data);
            levels[i] = DataReader.readByte(data);
            names[i] = DataReader.readString(data);
            hpValues[i] = DataReader.readShort(data);
            maxHpValues[i] = DataReader.readShort(data);
            flagsA[i] = DataReader.readByte(data);
            flagsB[i] = DataReader.readByte(data);
            flagsC[i] = DataReader.readByte(data);
            troopsA[i] = DataReader.readInt(data);
            troopsB[i] = DataReader.readInt(data);
            troopsC[i] = DataReader.readInt(data);
            goldA[i] = DataReader.readInt(data);
            goldB[i] = DataReader.readInt(data);
            goldC[i] = DataReader.readInt(data);
            popA[i] = DataReader.readShort(data);
            popB[i] = DataReader.readShort(data);
            ownerNames[i] = DataReader.readString(data);
            ownerLevels[i] = DataReader.readByte(data);
            guildNames[i] = DataReader.readString(data);
            leaderNames[i] = DataReader.readString(data);
         }

         // Modes 0 and 1 only compare names and never keep the arrays. cityName3 must be set
         // before such a response arrives.
         if(levyMode == 0) {
            finished = false;

            for(int i = 0; i < count; ++i) {
               if(cityName3.equals(names[i])) {
                  duplicateFound = true;
                  break;
               }
            }

            // duplicateFound is cleared right after use so the next response starts its search
            // fresh.
            if(duplicateFound) {
               TipDialog.tipShowing = false;
               TipDialog.showConfirm(TextRes.get(298, "di_\u63d0\u793a\u95e8\u6237\u7ade\u9009", (String[][])null));
               duplicateFound = false;
            } else if(RecordTable.cityName(cityLevel2).equals(TextRes.get(251, "di_\u90fd\u57ce", (String[][])null))) {
               TipDialog.tipShowing = false;
               TipDialog.showConfirm(RecordTable.cityName(cityLevel2) + TextRes.get(297, "di_\u63d0\u793a\u4e0d\u8bb8\u7ade\u9009", (String[][])null));
            } else {
               // Both campaign requests go out together for the same city, and each is sent by
               // name because cityName3 is passed.
               sendCityOwnerCampaignRoleList(cityId3, cityName3);
               sendCityOwnerCampaignInfo(cityId3, cityName3);
            }

            flagD = false;
         } else if(levyMode == 1) {
            finished = false;
            // Mode 1 resets itself to 0, so the next list response takes the campaign path unless
            // the mode is set again.
            levyMode = 0;
            resultMessage = "";

            for(int i = 0; i < count; ++i) {
               if(cityName3.equals(names[i])) {
                  duplicateFound = true;
                  break;
               }
            }

            if(duplicateFound) {
               TipDialog.tipShowing = false;
               // gateClosed keeps the outcome of this check after the dialog is dismissed.
               gateClosed = true;
               resultMessage = TextRes.get(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][])null);
               duplicateFound = false;
               TipDialog.showConfirm(resultMessage);
            } else {
               gateClosed = false;
               TipDialog.tipShowing = false;
               TipDialog.showWaiting(TextRes.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][])null));
               sendCityCountryCollectInfoRequest(cityId3, cityName3);
            }
         } else if(levyMode == 2) {
            // Only mode 2 replaces the stored neighbor arrays, and all of them are swapped
            // together so they stay index-aligned.
            cityIds2 = ids;
            cityLevels2 = levels;
            cityNames = names;
            cityHpValues = hpValues;
            cityMaxHpValues = maxHpValues;
            cityFlagsA = flagsA;
            cityFlagsB = flagsB;
            cityFlagsC = flagsC;
            cityTroopsA = troopsA;
            cityTroopsB = troopsB;
            cityTroopsC = troopsC;
            cityGoldA = goldA;
            cityGoldB = goldB;
            cityGoldC = goldC;
            cityPopA = popA;
            cityPopB = popB;
            cityOwnerNames = ownerNames;
            cityOwnerLevels = ownerLevels;
            cityGuildNames = guildNames;
            cityLeaderNames = leaderNames;
            TipDialog.tipShowing = false;
            initNeighborList();
         }
      } else if(levyMode == 2) {
         TipDialog.tipShowing = false;
         initNeighborList();
      } else {
         TipDialog.showConfirm("\u90bb\u57ce\u8bf7\u6c42\u5931\u8d25\uff01");
      }

   }

   /**
    * Rows are at least 25 px tall. Buttons sit at row slots 2, 5, 6, 7 and 8 with a 3 px gap. With
    * rowHeight 25 the step is 28, so the command button is at panelRect[1] + 56 and the row button
    * at + 140.
    */
   static void initCityLayout() {
      rowHeight = GraphicsFacade.getFontHeight();
      if(rowHeight < 25) {
         rowHeight = 25;
      }

      int width = margin * 2 + 40;
      int height = TipDialog.getFrameHeight(8);
      int left = panelRect[0] + panelRect[2] - 10 - width;
      commandRect = new int[]{left, panelRect[1] + (rowHeight + 3) * 2, width, height};
      rowRect = new int[]{left, panelRect[1] + (rowHeight + 3) * 5, width, height};
      playerFiefIds = new int[]{left, panelRect[1] + (rowHeight + 3) * 6, width, height};
      playerTitles = new int[]{left, panelRect[1] + (rowHeight + 3) * 7, width, height};
      playerStates = new int[]{left, panelRect[1] + (rowHeight + 3) * 8, width, height};
      // Anchored to the panel bottom, one font height plus 5 px up, not to a row slot.
      closeRect = new int[]{left, panelRect[1] + panelRect[3] - GraphicsFacade.getFontHeight() - 5, width, height};
      infoRect = new int[]{listRect[0] + 2, listRect[1] + listRect[3] + 3, margin * 2 + 50, height};
      ListWidget.remove("info");
      // Rows are added only when create returns 0, so a failed create leaves the list empty. The
      // list is one line shorter than the panel.
      if(ListWidget.create("info", new short[]{panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - lineHeight)}) == 0) {
         for(int i = 0; i < 9; ++i) {
            ListWidget.addRow("info", rowHeight);
         }
      }

      manageMode = 0;
   }

   static void initPanelLayout(int rowCount) {
      otherRowCount = rowCount;
      int wideWidth = margin * 8 + 40;
      int width = margin * 2 + 40;
      int height = TipDialog.getFrameHeight(8);
      // Both buttons sit 2 px above the layout bottom, one 5 px from the right edge and one 5 px
      // from the left edge.
      joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
      leftPanelRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
      setupOtherList();
      // Selection and focus restart at the first entry each time the layout is built.
      selectedIndex = 0;
      focusArea = 0;
   }

   static void drawCityCampaignDetail(int index, int x, int y, int width, int height) {
      boolean highlighted = actionMode == 0 && activeIndex == index;
      x += 5;
      String summary = "";
      summary = TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")\n" + "\u79ef\u5206: " + rivalScores[index] + "\n" + "\u6218\u6597\u5df2\u7ecf\u7ed3\u675f";
      // An unchosen rival shows five lines (name, score, attack troops, enemies left, wall left).
      // A chosen one shows three lines, with text 61 before the troop count.
      if(!chosenFlags[index]) {
         GraphicsFacade.drawString(TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")", x, y, 0);
         GraphicsFacade.drawString(TextRes.get(287, "di_\u79ef\u5206", (String[][])null) + rivalScores[index], x, GraphicsFacade.getFontHeight() + y, 0);
         GraphicsFacade.drawString(TextRes.get(288, "di_\u8fdb\u653b\u90e8\u961f", (String[][])null) + rivalAttackTroops[index], x, GraphicsFacade.getFontHeight() * 2 + y, 0);
         GraphicsFacade.drawString(TextRes.get(289, "di_\u5269\u4f59\u654c\u4eba", (String[][])null) + enemyLeft[index], x, GraphicsFacade.getFontHeight() * 3 + y, 0);
         GraphicsFacade.drawString(TextRes.get(127, "di_\u57ce\u5899\u5269\u4f59", (String[][])null) + slotMaxV2[index], x, GraphicsFacade.getFontHeight() * 4 + y, 0);
      } else {
         GraphicsFacade.drawString(TextRes.get(273, "di_\u7ade\u9009\u8005", (String[][])null) + rivalNames[index] + "(" + rivalLevels[index] + ")", x, y, 0);
         GraphicsFacade.drawString(TextRes.get(287, "di_\u79ef\u5206", (String[][])null) + rivalScores[index], x, GraphicsFacade.getFontHeight() + y, 0);
         GraphicsFacade.drawString(TextRes.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][])null) + rivalAttackTroops[index], x, GraphicsFacade.getFontHeight() * 2 + y, 0);
      }

   }
}
