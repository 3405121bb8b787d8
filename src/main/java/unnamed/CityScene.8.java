package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityScene {
   static int scrollX;
   static int scrollY;
   static short[][] cityCells;
   static byte[][] blockData;
   static byte[] buffer;
   static final short HEADER_HEIGHT = 16;
   static final int MODE_IDLE = 0;
   static final int MODE_READY = 1;
   static final int ITEM_PADDING = 8;
   static boolean active;
   static int menuSlotCount;
   static int cursorSlot;
   static short[] selectedCell;
   static int panelX;
   static int panelY;
   static final short BORDER_WIDTH = 15;
   static int pendingCount;
   static int itemCount;
   static int itemIndex;
   static int itemHeight;
   static final short ICON_TOP = 13;
   static long[] cacheKeys;
   static boolean gameSetActive;
   static int targetTileX;
   static int targetTileY;
   public static int cellCountX;
   public static int cellCountY;
   public static long[] cityIds3;
   public static String[] cityNames2;
   public static short[] cityPops;
   static boolean inScrollMode;
   static short[] infoRect;
   static final short ICON_H = 143;
   static final short ICON_ALT = 140;
   static final short[] ICON_TABLE = new short[]{0, 143, 140, 141, 142};
   static final short[] ICON_RES_TABLE = new short[]{4178, 4177, 4181, 4180, 4179};
   static int screenWidth;
   static int screenHeight;
   static final int fontHeight;
   static int columnCount;
   static int mapOffsetY;
   public static String mapKey;
   static int cellWidth2;
   static int cellHeight2;
   static int panelWidth;
   static int panelHeight;
   static int[] barMargins;
   static int lastTab;
   static int flagA;
   static int headerIndex;
   static boolean isWide;
   static int bottomInset;
   static int cityTab;
   static String pickListId;
   static int hintIndex;
   static String allianceKey;
   static short cachedIcon;
   static short cursorIconAlt;
   static int cursorIconId;
   public static byte screenMode;
   static short[] dialogIcons;
   static short[] menuIcons;
   static short[][] layoutRects;
   static byte menuChoice;
   static byte shopStateC;

   public static void runMainMenu() {
      // Layout is built lazily on the first call, and drawMainMenu draws nothing until then. Size
      // infoRect before cursorIconAlt changes, because its height is read only here.
      if (layoutRects == null) {
         dialogIcons = new short[]{7798, 7799, 7800, 7797, 7796};
         menuIcons = new short[]{7759, 7764, 7762, 7761, 7763, 7760, 7765};
         int barWidth = menuIcons.length * ResHub.getImageWidth(menuIcons[0], 0) + 150;
         layoutRects = new short[2][4];
         // The bar spans the seven icons plus 150 px and sits 50 px inside its left edge. For
         // example, icon width 40 gives a bar of 430, so on an 800-wide screen the icons start at
         // x = 420. drawMainMenu starts the bar art 50 px further left.
         layoutRects[0][0] = (short)(50 + (UiState.screenWidth - barWidth));
         layoutRects[0][1] = (short)(UiState.screenHeight - ResHub.getImageHeight(menuIcons[0], 0) - 5);
         layoutRects[0][2] = (short)ResHub.getImageWidth(menuIcons[0], 0);
         layoutRects[0][3] = (short)ResHub.getImageHeight(menuIcons[0], 0);
         layoutRects[1][2] = (short)ResHub.getImageWidth(7757, 0);
         layoutRects[1][3] = (short)ResHub.getImageHeight(7757, 0);
         layoutRects[1][0] = (short)(UiState.screenWidth - layoutRects[1][2] - 5);
         // Two boxes of the same height stack above the 86 px bottom strip. infoRect is the upper
         // box and the second hit test is the lower one.
         layoutRects[1][1] = (short)(UiState.screenHeight - 86 - layoutRects[1][3] * 2);
         int infoWidth = ResHub.getImageWidth(7850, 0);
         int infoHeight = ResHub.getImageHeight(7850, 0) + ResHub.getImageHeight(cursorIconAlt, 0);
         infoRect = new short[]{layoutRects[1][0], layoutRects[1][1], (short)infoWidth, (short)infoHeight};
         ScriptResourceManager.prepare();
      }

      if (ViewBridge.releaseKey(1, infoRect[0], infoRect[1], infoRect[2], infoRect[3])) {
         CopyerScreen.reloadScene(4);
         ViewBridge.resetInput();
      } else if (ViewBridge.releaseKey(1, layoutRects[1][0], layoutRects[1][1] + layoutRects[1][3], layoutRects[1][2], layoutRects[1][3])) {
         GameFlow.setPreviousState(GameFlow.getState());
         BanyouListScreen.startNetRequest();
         ViewBridge.resetInput();
      } else {
         int iconWidth = ResHub.getImageWidth(menuIcons[0], 0);
         int iconHeight = ResHub.getImageHeight(menuIcons[0], 0);

         for(int i = 0; i < menuIcons.length; ++i) {
            if (ViewBridge.releaseKey(1, layoutRects[0][0] + i * iconWidth, layoutRects[0][1], iconWidth, iconHeight)) {
               // pressed icons are marked as -100 - index until the next frame
               menuChoice = (byte)(-i - 100);
               ViewBridge.resetInput();
               break;
            }
         }

         // This strip is tested even after an icon was hit this call, so both can fire in one
         // call.
         if (ViewBridge.releaseKey(1, UiState.screenWidth - 100, UiState.screenHeight - 86, 100, 86)) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(28);
            MallPanel.open();
            ViewBridge.resetInput();
         }

         // A press takes two calls. The first turns -100 - i back into i, so drawMainMenu lifts
         // that icon by 2 px for one frame. The next call runs the action and resets menuChoice to
         // -1. For example, icon 3 gives -103, then 3, then -1.
         if (menuChoice <= -100) {
            menuChoice = (byte)(-menuChoice - 100);
         } else if (menuChoice >= 0) {
            long cityId;
            if (menuChoice == 0) {
               // With shopStateC not 0, icons 0 and 6 are passed to CityMapScene instead of
               // opening their own screens.
               if (shopStateC == 0) {
                  // A value of -1 falls back to the first city and makes it the current fief
                  // before the battle screen is prepared.
                  cityId = ExpeditionPanel.currentTimeStamp();
                  if (cityId == -1L) {
                     cityId = CityData.getCityId(0);
                     FiefPanel.setFief(cityId);
                  }

                  GameFlow.setPreviousState(GameFlow.getState());
                  ExpeditionPanel.prepareBattle(cityId);
                  setViewMode(21);
                  cursorSlot = 4;
               } else {
                  CityMapScene.onMenuAction(1);
               }
            } else if (menuChoice == 1) {
               if (shopStateC == 1) {
                  GameLoader.startScene(2);
                  CityMapScene.reloadScene();
                  ViewBridge.resetInput();
               } else {
                  int mapIndex = FiefMapScreen.getMapIndex();
                  cityId = CityData.getCityId(0);
                  // An out-of-range map index keeps the first city's id.
                  if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                     cityId = CityData.getCityId(mapIndex);
                  }

                  // Tab 1 is selected only when applyMode returns 1.
                  if (applyMode(-1, cityId) == 1) {
                     FiefPanel.selectTab(1);
                  }
               }
            } else if (menuChoice == 2) {
               GameFlow.setPreviousState(GameFlow.getState());
               int mapIndex = FiefMapScreen.getMapIndex();
               cityId = CityData.getCityId(0);
               if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                  cityId = CityData.getCityId(mapIndex);
               }

               FiefPanel.reset();
               FiefPanel.setFief(cityId);
               GameFlow.setState(12);
               FiefPanel.selectTab(2);
            } else if (menuChoice == 3) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(42);
               RoleManager.init();
               RoleManager.setMainMenuPanel(3);
            } else if (menuChoice == 4) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(60);
               BattleScreen.enterBattle(0, 0);
            } else if (menuChoice == 5) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(8);
               CountryPanel.reset();
            } else if (menuChoice == 6) {
               if (shopStateC == 0) {
                  openSettingsMenu();
                  cursorSlot = 10;
               } else {
                  CityMapScene.onMenuAction(13);
               }
            }

            menuChoice = -1;
         }
      }
   }

   public static void drawMainMenu() {
      if (layoutRects != null) {
         int top = layoutRects[1][1] - 20;
         int sideX = UiState.screenWidth - ResHub.getImageWidth(dialogIcons[3], 0);
         ResHub.drawRes(dialogIcons[4], sideX, top, 0);

         // The side column is tiled from just below the top piece down past the screen bottom.
         for(int y = top + ResHub.getImageHeight(dialogIcons[4], 0); y < UiState.screenHeight; y += ResHub.getImageHeight(dialogIcons[3], 0)) {
            ResHub.drawRes(dialogIcons[3], sideX, y, 0);
         }

         int barLeft = layoutRects[0][0] - 50;
         int barY = UiState.screenHeight - ResHub.getImageHeight(dialogIcons[1], 0);
         ResHub.drawRes(dialogIcons[2], barLeft, barY, 0);
         int barX = barLeft + ResHub.getImageWidth(dialogIcons[2], 0);
         int[] clip = GraphicsFacade.getClipBounds();
         // The clip stops the last partial bar tile from drawing over the corner piece. The old
         // clip is restored right after.
         GraphicsFacade.fillRect(barX, barY, UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0) - barX, ResHub.getImageHeight(dialogIcons[1], 0));

         for(; barX < UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0); barX += ResHub.getImageWidth(dialogIcons[1], 0)) {
            ResHub.drawRes(dialogIcons[1], barX, barY, 0);
         }

         GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
         int cornerX = UiState.screenWidth - ResHub.getImageWidth(dialogIcons[0], 0);
         int cornerY = UiState.screenHeight - ResHub.getImageHeight(dialogIcons[0], 0);
         ResHub.drawRes(dialogIcons[0], cornerX, cornerY, 0);
         int iconWidth = ResHub.getImageWidth(menuIcons[0], 0);

         for(int i = 0; i < menuIcons.length; ++i) {
            short icon = menuIcons[i];
            if (i == 1 && screenMode == 1) {
               icon = 7837;
            }

            // Only a plain index 0..6 lifts an icon. The -100 - i marker and -1 never equal a loop
            // index.
            ResHub.drawRes(icon, i * iconWidth + layoutRects[0][0], layoutRects[0][1] - (i == menuChoice ? 2 : 0), 0);
         }

         ResHub.drawRes(7775, UiState.screenWidth - 57, UiState.screenHeight - 45, 0);
         int boxX = layoutRects[1][0];
         short boxY = layoutRects[1][1];
         ResHub.drawRes(7757, boxX, boxY, 0);
         if (CopyerScreen.getPortraitId() > 0 && cachedIcon != CopyerScreen.getPortraitId()) {
            cachedIcon = TipDialog.resolveIcon(CopyerScreen.getPortraitId(), 0);
         }

         short portrait = cachedIcon;
         boxX += 7;
         ResHub.drawRes(portrait, boxX, boxY + 7, 0);
         // progress bar is drawn clipped to the current percentage
         int[] barClip = GraphicsFacade.getClipBounds();
         // The clip width is the percentage of the box width. For example, 40% of 120 px shows 48
         // px of the bar.
         GraphicsFacade.fillRect(infoRect[0] + 7, barClip[1], CopyerScreen.getProgressPercent() * infoRect[2] / 100, barClip[3]);
         ResHub.drawRes(cursorIconId, infoRect[0] + 7, infoRect[1] + 60, 0);
         GraphicsFacade.fillRect(barClip[0], barClip[1], barClip[2], barClip[3]);
         int numberX = infoRect[0] + 7 + (infoRect[2] - ResHub.getImageWidth(1670, 0) * 3 / 16) / 2 + 8;
         TipDialog.drawDigit(10, 5, TipDialog.drawIntNumber(5, CopyerScreen.getProgressPercent(), -1, numberX, infoRect[1] + 60, true) + numberX, infoRect[1] + 60);
         short lowerX = layoutRects[1][0];
         int lowerY = boxY + layoutRects[1][3];
         ResHub.drawRes(7757, lowerX, lowerY, 0);
         ResHub.drawRes(7838, lowerX + 7, lowerY + 7, 0);
         GraphicsFacade.setFont(-1, 12);
         TipDialog.drawTextLine(TextRes.get(2021, "di_\u540d\u5b57\u5c0f\u5a75", (String[][])null), (ResHub.getImageWidth(7757, 0) - GraphicsFacade.stringWidth(TextRes.get(2021, "di_\u540d\u5b57\u5c0f\u5a75", (String[][])null))) / 2 + lowerX, ResHub.getImageHeight(7838, 0) + lowerY + 9, 0, UiState.palette[0]);
         GraphicsFacade.useDefaultFont();
      }
   }

   public static void openSettingsMenu() {
      shopStateC = 0;
      int rowHeight = TipDialog.getFrameHeight(39);
      String[] titles = new String[]{TextRes.get(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][])null), TextRes.get(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][])null), TextRes.get(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][])null), TextRes.get(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][])null), TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null)};
      short[] icons = new short[]{7855, 7856, 7857, 7858, 7859};
      // Five rows with 3 px gaps between them. For example, a row height of 30 gives 5*30 + 4*3 =
      // 162, which is then centred vertically.
      int totalHeight = titles.length * rowHeight + (titles.length - 1) * 3;
      int x = (UiState.screenWidth - 100) / 2;
      int y = (UiState.screenHeight - totalHeight) / 2;
      // The list is dropped and rebuilt on every open so buttons are not added twice. Entries are
      // created only when addList returns 0.
      MenuManager.removeList("ForeUI_GAMESET", true);
      if (MenuManager.addList("ForeUI_GAMESET") == 0) {
         int i = 0;
         while (i < titles.length) {
            TextItemStore.addIconItem("ForeUI_GAMESET" + i, 39, icons[i], icons[i], null, 100);
            MenuManager.addPositionedLine("ForeUI_GAMESET", "ForeUI_GAMESET" + i, x, y);
            i++;
            y += rowHeight + 3;
         }
      }
   }

   public static int runSettingsMenu() {
      byte result = 4;
      if (shopStateC == 0) {
         String line = MenuManager.pollLine("ForeUI_GAMESET", 3);
         // The cursor is read and acted on only when the polled line ends in "2". Any other line
         // returns -1.
         if (line.endsWith("2")) {
            result = MenuManager.getCursor("ForeUI_GAMESET");
            // Row 0 returns 0 but keeps the menu open in game-set mode. Later calls return 4 once
            // processGameSetState is non-negative, and update then closes the menu.
            if (result == 0) {
               gameSetActive = true;
               LoginController.resetState();
               shopStateC = 1;
            } else if (result == 1) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(24);
               GameMenuScreen.closeAllWindows();
               GameMenuScreen.openMenuPage(2);
               GameMenuScreen.requestMailTab(2);
               GameMenuScreen.setReceiver(TextRes.get(1659, "di_\u5ba2\u670d", (String[][])null));
            } else if (result == 2) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(62);
               MenuController.openHome();
               cityTab = -1;
            } else if (result == 3) {
               GameFlow.setPreviousState(GameFlow.getState());
               GameFlow.setState(-3);
               ServerShift.resetState();
            }

            // The caller closes the menu only on 4, the back row. Rows 1 to 3 change the game
            // state and leave cursorSlot at 10.
            return result;
         }
      } else if (shopStateC == 1 && LoginController.processGameSetState() >= 0) {
         return result;
      }

      return -1;
   }

   public static void drawSettingsPopup() {
      if (shopStateC == 0) {
         // Five rows plus 12 px of gaps plus 20 px of padding. The width of 110 leaves 5 px on
         // each side of the 100 px buttons.
         int height = TipDialog.getFrameHeight(39) * 5 + 12 + 20;
         TipDialog.drawPanel9(22, (UiState.screenWidth - 110) / 2, (UiState.screenHeight - height) / 2, 110, height);
         MenuManager.drawListFocused("ForeUI_GAMESET", true);
      } else if (shopStateC == 1) {
         LoginController.onGameSetAction();
      }

   }

   public static void update() {
      refreshState();
      // A pending hint replaces the whole cursorSlot dispatch, so no begin/endUpdate pair runs for
      // mapKey in that call.
      if (hintIndex != -1) {
         handleTimerResult();
      } else {
         // Every path below runs between beginUpdate and endUpdate for mapKey. Any new slot branch
         // must not return early.
         ResHub.beginUpdate(mapKey);
         if (cursorSlot == 0) {
            updateCity();
         } else if (cursorSlot == 1) {
            handleMenuSelection();
         } else if (cursorSlot == 2) {
            if (handleInput() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 3) {
            handleInput2();
         } else if (cursorSlot == 6) {
            if (handleTabClick() == 0) {
               cursorSlot = 3;
               GraphicsFacade.drawAlphaRect(1714690, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
               ResHub.refreshMap(mapKey);
            }
         } else if (cursorSlot == 4) {
            int result = checkStepCondition();
            if (result == 1) {
               cursorSlot = 0;
               UiState.beginBuffer(true);
            } else if (result == 2) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 5) {
            updateCity();
            AchievementTaskScreen.checkTipState();
         } else if (cursorSlot == 7) {
            AchievementTaskScreen.handleTaskInput();
         } else if (cursorSlot == 8) {
            int result = parseCollectState();
            if (result == 0) {
               cursorSlot = 3;
            } else if (result == 1) {
               // Tile coordinates are scaled by 64 to get the pixel position to centre on.
               centerView(targetTileX * 64, targetTileY * 64);
            } else if (result == 2) {
               cursorSlot = 9;
               TipDialog.showPrompt(TextRes.get(1946, "di_\u63d0\u793a\u5220\u6536\u85cf", (String[][])null), 0);
            }
         } else if (cursorSlot == 9) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
               // The removed entry is the cached key at the list's selected index. cacheKeys must
               // stay in step with pickListId's rows.
               ExpeditionPanel.selectTimed(1, cacheKeys[ListWidget.getSelected(pickListId)], 1);
               TipDialog.showWaiting(TextRes.get(1955, "di_\u63d0\u793a\u6b63\u5220\u6536\u85cf", (String[][])null));
               cursorSlot = 3;
            } else if (choice == 1) {
               cursorSlot = 3;
            }
         } else if (cursorSlot == 20) {
            if (VipManager.pollStatus() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 22) {
            if (VipGiftPanel.handleBack() == -1) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 10) {
            if (runSettingsMenu() == 4) {
               cursorSlot = 0;
            }
         } else if (cursorSlot == 11) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
               // Confirming order: release resources, drop role data, then go to state 4 and
               // restart login.
               ResHub.releaseAll();
               Role.destroyAllData();
               GameFlow.setState(4);
               LoginController.restart();
            } else if (choice == 1) {
               cursorSlot = 0;
            }
         }

         ResHub.endUpdate(mapKey);
         reportFightingCities();
         PacketPoller.pollPackets();
         if (GuideManager.startStepOfType((byte)1)) {
            ResHub.setAction(allianceKey, 1, 0);
         }
      }
   }

   static void drawInfoPanel(int mode) {
      int rowIconWidth = ResHub.getImageWidth(2099, 0);
      int rowIconHeight = ResHub.getImageHeight(2099, 0);
      int titleHeight = ResHub.getImageHeight(1919, 0);
      int digitHeight = TipDialog.getDigitHeight(5);
      int digitWidth = TipDialog.measureDigit(5);
      if (Platform.getType() != 3 && Platform.getType() != 3) {
         // In mode 1 on screens up to 240 px the panel narrows to 75 px. A 18 px inset is used
         // only when active on screens narrower than 480.
         panelWidth = mode == 1 && screenWidth <= 240 ? 75 : 100;
         panelHeight = mode == 1 ? rowIconHeight * 2 + 9 : 50;
         panelX = screenWidth - panelWidth;
         bottomInset = active && screenWidth < 480 ? 18 : 1;
         panelY = bottomInset + titleHeight;
      } else {
         panelWidth = 130;
         panelHeight = 75;
         panelX = screenWidth - panelWidth;
         bottomInset = active && screenWidth < 480 ? 18 : 1;
         panelY = 30;
         titleHeight = 30;
      }

      if (mode == 0 || FiefMapScreen.isPlaceEnabled()) {
         TipDialog.drawPanel9(8, panelX, panelY - 2, panelWidth, panelHeight + 5);
      }

      drawScrollBar(panelX, bottomInset, panelWidth);
      int clockY = panelY + panelHeight + 2;
      if (mode == 1) {
         int cityIndex = FiefPanel.getLastLevelKey();
         if (cityIndex >= 0) {
            String name = CityData.getCityName(cityIndex);
            int nameWidth = panelWidth - 20;
            int nameX = panelX + 10;
            int textWidth = GraphicsFacade.stringWidth(name);
            // names wider than the panel scroll through it
            if (textWidth <= nameWidth) {
               menuSlotCount = 0;
               nameX += (nameWidth - textWidth) / 2;
            } else {
               ++menuSlotCount;
               if (menuSlotCount > textWidth) {
                  menuSlotCount = -nameWidth;
               }
            }

            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(nameX, bottomInset, nameWidth, titleHeight);
            TipDialog.drawShadowText(name, nameX - menuSlotCount, bottomInset + (titleHeight - fontHeight) / 2, 11599837, 0, 0);
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            // Splits the leftover height into three equal gaps. With panelHeight = 2h + 9 each gap
            // is 3.
            int rowGap = (panelHeight - rowIconHeight * 2) / 3;
            if (FiefMapScreen.isPlaceEnabled()) {
               int firstRowY = panelY + rowGap;
               int numberWidth = TipDialog.measureDigit(5);
               int numberHeight = TipDialog.getDigitHeight(5);
               int primaryValue = CityData.getPrimaryValue(cityIndex);
               int primaryLimit = CityData.getPrimaryLimit(cityIndex);
               int secondaryValue = CityData.getSecondaryValue(cityIndex);
               int secondaryLimit = CityData.getSecondaryLimit(cityIndex);
               // Both rows use the wider value/limit pair to centre their text, so the two rows
               // start at the same x.
               int widest = RandomUtil.max(TipDialog.measureNumber(5, primaryValue) + numberWidth + TipDialog.measureNumber(5, primaryLimit), TipDialog.measureNumber(5, secondaryValue) + numberWidth + TipDialog.measureNumber(5, secondaryLimit));
               int iconX = panelX + (panelWidth - rowIconWidth - numberWidth * 5) / 2;
               ResHub.drawRes(2099, iconX, firstRowY, 0);
               int textX = iconX + ((numberWidth * 5 - widest) / 2 + rowIconWidth);
               int textY = firstRowY + (rowIconHeight - numberHeight) / 2;
               int afterValue = TipDialog.drawIntNumber(5, primaryValue, -1, textX, textY, true) + textX;
               TipDialog.drawIntNumber(5, primaryLimit, -1, afterValue + TipDialog.drawDigit(11, 5, afterValue, textY), textY, true);
               int secondRowY = rowIconHeight + rowGap + firstRowY;
               ResHub.drawRes(2100, iconX, secondRowY, 0);
               int secondTextX = iconX + ((numberWidth * 5 - widest) / 2 + rowIconWidth);
               int secondTextY = secondRowY + (rowIconHeight - numberHeight) / 2;
               int afterSecond = TipDialog.drawIntNumber(5, secondaryValue, -1, secondTextX, secondTextY, true) + secondTextX;
               TipDialog.drawIntNumber(5, secondaryLimit, -1, afterSecond + TipDialog.drawDigit(11, 5, afterSecond, secondTextY), secondTextY, true);
            }
         }

         GraphicsFacade.fillRect(0, 0, screenWidth, screenHeight);
      } else {
         GraphicsFacade.setColor(UiState.palette[0]);
         int cellX = scrollX / cellWidth2;
         int cellY = scrollY / cellHeight2;
         int left = panelX + 3;
         int textY = (titleHeight - digitHeight) / 2 + bottomInset;
         int textWidth = TipDialog.drawIntNumber(5, cellX, -1, 0, 0, false) + digitWidth * 3 + TipDialog.drawIntNumber(5, cellY, -1, 0, 0, false);
         int drawX = (panelWidth - textWidth) / 2 + left;
         TipDialog.drawDigit(14, 5, drawX, textY + 2);
         int cellXStart = drawX + digitWidth;
         int afterCellX = TipDialog.drawIntNumber(5, cellX, -1, cellXStart, textY + 2, true) + cellXStart;
         TipDialog.drawDigit(18, 5, afterCellX, textY + 2);
         int cellYStart = afterCellX + digitWidth;
         TipDialog.drawDigit(15, 5, TipDialog.drawIntNumber(5, cellY, -1, cellYStart, textY + 2, true) + cellYStart, textY + 2);
         int tileWidth = ResHub.getTileWidth(mapKey);
         int tileHeight = ResHub.getTileHeight(mapKey);
         int mapLeft = ResHub.getStartColumn(mapKey) * tileWidth;
         int mapTop = ResHub.getStartRow(mapKey) * tileHeight;
         int mapWidth = tileWidth * mapOffsetY;
         int mapHeight = tileHeight * columnCount;
         // The view box is at least two tiles and at least the screen size.
         int viewWidth = tileWidth * 2;
         int viewHeight = tileHeight * 2;
         if (viewWidth < screenWidth) {
            viewWidth = screenWidth;
         }

         if (viewHeight < screenHeight) {
            viewHeight = screenHeight;
         }

         int viewX = scrollX - tileWidth;
         int viewY = scrollY - tileHeight;
         // The low edges are clamped first, then the high edges. When the map is smaller than the
         // view, the high-edge clamp wins and viewX or viewY can end up below the map start.
         if (viewX < mapLeft) {
            viewX = mapLeft;
         }

         if (viewY < mapTop) {
            viewY = mapTop;
         }

         if (viewX + viewWidth > mapLeft + mapWidth) {
            viewX = mapLeft + mapWidth - viewWidth;
         }

         if (viewY + viewHeight > mapTop + mapHeight) {
            viewY = mapTop + mapHeight - viewHeight;
         }

         // minimap: one dot per city inside the visible area
         GraphicsFacade.fillRect(panelX + 5, panelY + 2, panelWidth - 10, panelHeight);
         if (cityCells != null) {
            for(int i = 0; i < cityCells.length; ++i) {
               if (cityCells[i] != null) {
                  int cityX = cityCells[i][0] * cellWidth2;
                  int cityY = cityCells[i][1] * cellHeight2;
                  // Only cities for which intersectType returns 2 get a dot.
                  if (TextUtil.classifyRectOverlap(cityX - 1, cityY - 1, 2, 2, viewX, viewY, viewWidth, viewHeight) == 2) {
                     // Red when hashKeyAt returns 2. The selected city's colour overrides both.
                     int color = hashKeyAt(i) == 2 ? 16711680 : 6136745;
                     boolean selected = cityCells[i][0] == selectedCell[0] && cityCells[i][1] == selectedCell[1];
                     if (selected) {
                        color = 14400093;
                     }

                     GraphicsFacade.setColor(color);
                     // Map position is scaled from the view box into the panel. For example, 400
                     // px into an 800 px view on a 100 px panel lands at panelX + 50.
                     int dotX = (cityX - viewX) * panelWidth / viewWidth + panelX;
                     int dotY = (cityY - viewY) * panelHeight / viewHeight + panelY;
                     // The selected city's dot is 3x3 and every other dot is 2x2.
                     int dotWidth = (selected ? 1 : 0) + 2;
                     int dotHeight = (selected ? 1 : 0) + 2;
                     GraphicsFacade.setClipRect(dotX, dotY, dotWidth, dotHeight);
                  }
               }
            }
         }

         GraphicsFacade.fillRect(0, 0, screenWidth, screenHeight);
         if (Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
            TipDialog.drawDigit(11, 9, panelX, panelY + panelHeight - 8);
         }

         // The clock drops below the info box, except for macros type "005".
         if (!GameConfig.getMacrosTypeNum().equals("005")) {
            clockY = infoRect[3] + 2 + clockY;
         }
      }

      if (Platform.getType() == 1) {
         clockY += titleHeight;
      }

      long time = GameFlow.serverClock();
      // Fields 11 and 12 match Calendar.HOUR_OF_DAY and Calendar.MINUTE. Both are drawn padded to
      // two digits.
      int hours = ScreenInfo.getCalendarField(time, 11);
      int minutes = ScreenInfo.getCalendarField(time, 12);
      int clockDigitWidth = TipDialog.measureDigit(5);
      int clockDigitHeight = TipDialog.getDigitHeight(5);
      int clockIconWidth = ResHub.getImageWidth(1989, 0);
      int clockIconHeight = ResHub.getImageHeight(1989, 0);
      int clockX = screenWidth - clockDigitWidth * 5 - clockIconWidth - 4;
      // On platform type 3 the clock moves to the top right at y = 5, and every earlier clockY
      // adjustment is discarded.
      if (Platform.getType() == 3 || Platform.getType() == 3) {
         clockX = UiState.screenWidth - ResHub.getImageWidth(7774, 0) - clockDigitWidth * 6 - clockIconHeight;
         clockY = 5;
      }

      ResHub.drawRes(1989, clockX, (clockDigitHeight - clockIconHeight) / 2 + clockY, 0);
      int hoursX = clockX + (clockIconWidth + 2);
      int afterHours = TipDialog.drawIntNumber(5, hours, 2, hoursX, clockY, true) + hoursX;
      int minutesX = afterHours + TipDialog.drawDigit(16, 5, afterHours, clockY);
      TipDialog.drawIntNumber(5, minutes, 2, minutesX, clockY, true);
   }

   /**
    * Setting a scroll position also turns on inScrollMode.
    */
   public static void setScroll(int x, int y) {
      scrollX = x;
      scrollY = y;
      inScrollMode = true;
   }

   public static void loadFileTable(String source) {
      // Pixel size is turned into a cell count with one extra cell for a partial remainder. For
      // example, 1000 / 64 + 1 = 16. A cellWidth2 or cellHeight2 of 0 throws ArithmeticException.
      cellCountX = DataReader.readShort(source) / cellWidth2 + 1;
      cellCountY = DataReader.readShort(source) / cellHeight2 + 1;
      // A negative count throws NegativeArraySizeException. Each record is read as long id, name,
      // then short, and the stream must follow that order.
      short count = DataReader.readShort(source);
      cityIds3 = new long[count];
      cityNames2 = new String[count];
      cityPops = new short[count];

      for(int i = 0; i < cityIds3.length; ++i) {
         cityIds3[i] = DataReader.readLong(source);
         cityNames2[i] = DataReader.readString(source);
         cityPops[i] = DataReader.readShort(source);
      }

      sendForceMapCity();
      TipDialog.showWaiting(TextRes.get(2021, "di_\u63d0\u793a\u521d\u59cb\u57ce\u6c60", (String[][])null));
   }

   static {
      // Screen size and font height are read once when the class loads. Later size changes are not
      // picked up here.
      screenWidth = ScreenInfo.getWidth();
      screenHeight = ScreenInfo.getHeight();
      fontHeight = GraphicsFacade.getFontHeight();
   }
}
