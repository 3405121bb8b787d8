package unnamed;

import valneRen.game.RoleManager;

public class CityScene {
   static final int DEFAULT_GRID_X = 10;
   static final int DEFAULT_GRID_Y = 10;
   static int scrollX;
   static int scrollY;
   static long[] cityIds;
   static short[][] cityCells;
   static byte[][] blockData;
   static String[] cityLabels;
   static byte[] buffer;
   static byte[] cityProductionType;
   static byte[] cityBonusPercent;
   static byte[] cityTaxRate;
   static String[] cityText;
   static byte[] cityFlag;
   static String[] cityNames;
   static String[] cityKinds;
   static int[][] cityRanges;
   static short[][] boundsList;
   static int[][] boxCoords;
   static int[][] allianceGrid;
   static boolean[] checkedFlags;
   static final int MODE_TWO = 2;
   static final short HEADER_HEIGHT = 16;
   static long lastTime;
   static final int MODE_ALT = 2;
   static final int ITEM_SPACING = 4;
   static boolean active;
   static long idleStartTime;
   static int pendingAction;
   static int cityMode;
   static int prevState;
   static final short CITY_ICON_ID = 7017;
   public static final int MAX_PLAYERS = 5;
   static int cursorSlot;
   static short[] selectedCell;
   static int selectedIndex;
   static int panelX;
   static final short BORDER_WIDTH = 15;
   public static final short ICON_HELP = 5744;
   public static final short ICON_HONOR_BG = 5956;
   static int pendingCount;
   static final short ICON_TOP = 13;
   static short[][] buttonRects;
   static byte[] cityPayload;
   static long dataTimeA;
   public static byte colorByte;
   public static long[] dataTimes;
   public static short[][][] cityCoords2;
   public static byte[] cityColors;
   static int levelIndex;
   static byte[] levelData;
   static final short ITEM_KIND_E = 17;
   static final short BUTTON_H = 18;
   static final short DEFAULT_TAB = 0;
   static final short ICON_H = 143;
   static final short ICON_ALT = 140;
   static final short ALT_ICON_ID = 141;
   static final String CITY_SELECT_1 = "citySelect1";
   static final int CITY_LIMIT = 50;
   static final short[] ICON_TABLE = {0, 143, 140, 141, 142};
   static final short[] ICON_RES_TABLE = {4178, 4177, 4181, 4180, 4179};
   static int baseY = 155;
   static final short[] cityFlagTable = {1, 2, 3, 4, 4};
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static final int fontHeight = GraphicsFacade.getFontHeight();
   static int columnCount;
   static int mapOffsetY;
   public static String mapName;
   static int cellWidth2;
   static int cellHeight2;
   static long clickStartTime;
   static int activeRow;
   static int[] barMargins;
   static int hoverIndex;
   static int lastTab;
   static int menuSlotCount;
   static int dragState;
   static int dataCount;
   static int dragStartY;
   static short[] cityFlags;
   static int lastIndex;
   static boolean autoScroll;
   static boolean loaded;
   static boolean checkReqState;
   static boolean[] optionFlags;
   static String[] buttonNames;
   static String[][] menuLabels;
   static int promptType;
   static boolean countryOpen;
   static int hintIndex;

   public static void updateFrame() {
      // Slots 3 and 6 skip drawing the map and the cities.
      if (cursorSlot == 3) {
         UiState.flushBuffer();
         if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
            UiState.fillRectangle(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
         }

         render();
      } else if (cursorSlot == 6) {
         processScreenFrame();
      } else {
         // countryOpen is set by updateCity after a map replace. The buffer is rebuilt once here
         // and the flag cleared.
         if (countryOpen) {
            countryOpen = false;
            UiState.setVisible(true);
            UiState.beginBuffer(true);
            UiState.setVisible(true);
            UiState.setEnabledIfSmall(true);
         }

         // Release and endBufferIfDirty share one condition so that they pair within a frame.
         if (loaded && cityCells != null) {
            UiState.releaseBuffer();
         }

         if (screenHeight != ScreenInfo.getHeight()) {
            screenHeight = ScreenInfo.getHeight();
         }

         ResHub.bindMapDraw(mapName);
         // Mode 2 skips the map background, but the cities are still drawn.
         if (cityMode != 2) {
            ResHub.drawMap(mapName, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         }

         drawCities();
         if (cursorSlot == 0) {
            updateMenu();
         } else if (cursorSlot == 1) {
            drawMenuButtons();
         } else if (cursorSlot == 2) {
            updateMenu();
            if (TipDialog.tipShowing) {
               TipDialog.drawTipBox();
            } else {
               drawMenu();
            }
         } else if (cursorSlot == 4) {
            if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
               GraphicsFacade.drawAlphaRect(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
            }

            updateMenu();
            runStepAction();
         } else if (cursorSlot == 5) {
            updateMenu();
            AchievementTaskScreen.resetTipPosition();
         } else if (cursorSlot == 7) {
            AchievementTaskScreen.drawTaskDetail();
         } else if (cursorSlot == 8) {
            render();
            renderPopupFrame();
         } else if (cursorSlot == 9) {
            render();
            TipDialog.drawTipBox();
         } else if (cursorSlot == 20) {
            VipManager.drawFrame();
         } else if (cursorSlot == 22) {
            VipGiftPanel.update();
         } else if (cursorSlot == 10) {
            updateMenu();
            drawSettingsPopup();
         } else if (cursorSlot == 11) {
            TipDialog.drawTipBox();
         }

         if (loaded && cityCells != null) {
            UiState.endBufferIfDirty();
         }
      }

      // The title bar is drawn last, so it lies over every slot.
      if (hintIndex != -1) {
         TipDialog.drawTipBox();
      }

   }

   public static void saveCityCache(int cellX, int cellY) {
      DataReader.begin("cacheData");
      byte platformFlag = 0;
      if (Platform.getType() == 1) {
         platformFlag = 10;
      }

      // The first byte is 1 for a cell-position record (2 in saveCityData for a name record), plus
      // 10 on platform mode 1, giving 11 or 12. Cells are cut to short; columnCount and mapOffsetY
      // are cut to byte.
      DataReader.writeByte("cacheData", (byte)(platformFlag + 1));
      DataReader.writeShort("cacheData", (short)cellX);
      DataReader.writeShort("cacheData", (short)cellY);
      DataReader.writeByte("cacheData", (byte)columnCount);
      DataReader.writeByte("cacheData", (byte)mapOffsetY);
      byte[] data = DataReader.toBytes("cacheData");
      DataReader.release("cacheData");
      ds.add((short)4104, data);
   }

   public static void loadCityData(String key) {
      TipDialog.setTipOpen(false);
      // Layout: a short count, then per entry a long time, a colour byte, a short cell count and
      // that many short x/y pairs.
      short count = DataReader.readShort(key);
      dataTimes = new long[count];
      cityCoords2 = new short[count][][];
      cityColors = new byte[count];

      for(int index = 0; index < count; ++index) {
         dataTimes[index] = DataReader.readLong(key);
         cityColors[index] = DataReader.readByte(key);
         short cellCount = DataReader.readShort(key);
         cityCoords2[index] = new short[cellCount][2];

         for(int cell = 0; cell < cellCount; ++cell) {
            cityCoords2[index][cell][0] = DataReader.readShort(key);
            cityCoords2[index][cell][1] = DataReader.readShort(key);
         }
      }

      // colorByte must be set before openForceMap runs.
      colorByte = 1;
      openForceMap();
   }

   public static boolean isFlagSet(int index) {
      // An index out of range yields false. optionFlags must be allocated.
      return index >= 0 && index < optionFlags.length ? optionFlags[index] : false;
   }

   public static void reloadCity() {
      clearTitles();
      clearCityData();
   }

   static void onIndexChanged(int index) {
   }

   public static void readMapPosition(String key) {
      int minTop = 0;
      byte mode = DataReader.readByte(key);
      int posX = DataReader.readInt(key);
      int posY = DataReader.readInt(key);
      // Mode 1 ignores the read position, resets the view and opens list page 4.
      if (mode == 1) {
         resetMapView();
         showListPage(4);
      } else {
         // center the target position on screen
         int left = posX - (ScreenInfo.getWidth() - 128) / 2;
         // With posX 500 and a screen width of 320, left = 500 - 96 = 404. A negative left or top
         // is clamped to 0.
         int top = posY - (ScreenInfo.getHeight() - 64) / 2;
         scrollMapTo(left < 0 ? 0 : left, top >= 0 ? top : minTop);
      }
   }

   static void initCitySelect() {
      cursorSlot = 0;
      layoutViewport();
      if (Platform.getType() != 1) {
         ResHub.loadRes("citySelect1", baseY, 0, 0, false);
         ResHub.loadRes("citySelect2", baseY, 1, 0, false);
         ResHub.setAction("citySelect1", 0, -1);
         ResHub.setAction("citySelect2", 1, -1);
      }

      active = true;
   }

   static void showPrompt(int type) {
      promptType = type;
      if (type == 0) {
         TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
         TipDialog.setDialogActive(false);
      } else if (type == 1) {
         TipDialog.showPrompt(TextRes.get(1755, "di_提示返回重登录", (String[][])null), 0);
      } else if (type == 2) {
         TipDialog.showPrompt(TextRes.get(1953, "di_提示退出游戏", (String[][])null), 0);
      }

      TipDialog.setTipOpen(false);
   }

   public static void saveCityData(String name) {
      DataReader.begin("cacheData");
      byte platformFlag = 0;
      if (Platform.getType() == 1) {
         platformFlag = 10;
      }

      // Record kind 2 carries a name instead of a cell. It uses the same platform offset and
      // packet 4104.
      DataReader.writeByte("cacheData", (byte)(platformFlag + 2));
      DataReader.writeString("cacheData", name);
      DataReader.writeByte("cacheData", (byte)columnCount);
      DataReader.writeByte("cacheData", (byte)mapOffsetY);
      byte[] data = DataReader.toBytes("cacheData");
      DataReader.release("cacheData");
      ds.add((short)4104, data);
   }

   public static void layoutViewport() {
      // barMargins must hold at least 6 entries: left bar x, bar y, bar width, bar height, right
      // bar x and centred x. At width 320 these give widths of 60, a right x of 260 and a centred
      // x of 130.
      if (UiState.screenWidth <= 320) {
         barMargins[2] = 60;
      } else {
         barMargins[2] = 100;
      }

      barMargins[3] = TipDialog.getFrameHeight(14);
      barMargins[1] = screenHeight - barMargins[3];
      barMargins[0] = 0;
      barMargins[4] = screenWidth - barMargins[2];
      barMargins[5] = (screenWidth - barMargins[2]) / 2;
   }

   static void buildButtonGroup(int index) {
      MenuManager.removeList(buttonNames[index], true);
      MenuManager.addMenu(buttonNames[index], buttonRects[index][0], buttonRects[index][1], buttonRects[index][2], buttonRects[index][3]);

      for(int item = 0; item < menuLabels[index].length; ++item) {
         String label = menuLabels[index][item];
         // Labels over 4 characters keep 3 and add "...", so "Settings" shows "Set...". The full
         // label stays the button id.
         if (label.length() > 4) {
            label = label.substring(0, 3) + "...";
         }

         TextItemStore.addIconItem(menuLabels[index][item], 17, -1, -1, label, buttonRects[index][2]);
         MenuManager.addLine(buttonNames[index], menuLabels[index][item]);
      }

   }

   public static void loadObjects(String key) {
      short markedCount = DataReader.readShort(key);
      // The array is replaced on every call, so any city not marked in this packet reads as
      // unchecked. cityIds must already be allocated.
      checkedFlags = new boolean[cityIds.length];

      // Marks are matched against cityCells before this packet's entries are applied, so they use
      // the cell positions from the previous load. Only the first city on a matching cell is
      // flagged.
      for(int mark = 0; mark < markedCount; ++mark) {
         short markX = DataReader.readShort(key);
         short markY = DataReader.readShort(key);

         for(int index = 0; index < cityIds.length; ++index) {
            if (cityCells[index] != null && cityCells[index][0] == markX && cityCells[index][1] == markY) {
               checkedFlags[index] = true;
               break;
            }
         }
      }

      short cityCount = DataReader.readShort(key);

      for(int entry = 0; entry < cityCount; ++entry) {
         short[] cell = new short[2];
         long cityId = DataReader.readLong(key);
         cell[0] = DataReader.readShort(key);
         cell[1] = DataReader.readShort(key);
         // The byte is sign-extended before the shift, but the mask after the shift still isolates
         // bits 6 and 7. For example, 0xC5 gives a block count of 3 and a first block value of 5.
         byte header = DataReader.readByte(key);
         // the top two bits hold the block count, 0 meaning 4
         int blockCount = header >>> 6 & 3;
         if (blockCount == 0) {
            blockCount = 4;
         }

         byte[] blocks = new byte[blockCount];
         // The low six bits of the header are the first block value.
         blocks[0] = (byte)(header & 63);

         for(int block = 1; block < blockCount; ++block) {
            // Each further block byte also keeps only its low six bits.
            blocks[block] = (byte)(DataReader.readByte(key) & 63);
         }

         String label = DataReader.readString(key);
         byte flagIndex = DataReader.readByte(key);
         byte productionType = DataReader.readByte(key);
         byte bonusPercent = DataReader.readByte(key);
         byte taxRate = DataReader.readByte(key);
         String text = DataReader.readString(key);
         byte textFlag;
         // The flag byte is on the wire only after a non-empty text. Reading it unconditionally
         // would shift every later field of this entry and of all entries after it.
         if (!text.equals("")) {
            textFlag = DataReader.readByte(key);
         } else {
            textFlag = 0;
         }

         String name = DataReader.readString(key);
         String kind = DataReader.readString(key);
         int[] range = new int[]{DataReader.readInt(key), DataReader.readInt(key)};
         short[] bounds = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         int[] box = new int[]{DataReader.readInt(key), DataReader.readInt(key)};
         int[] alliance = new int[]{DataReader.readInt(key), DataReader.readInt(key)};

         // Entries whose id is not already in cityIds are still read in full, which keeps the
         // stream aligned, and then dropped. These arrays never grow here.
         for(int index = 0; index < cityCells.length; ++index) {
            if (cityIds[index] == cityId) {
               cityIds[index] = cityId;
               cityCells[index] = cell;
               blockData[index] = blocks;
               cityLabels[index] = label;
               buffer[index] = flagIndex;
               cityProductionType[index] = productionType;
               cityBonusPercent[index] = bonusPercent;
               cityTaxRate[index] = taxRate;
               cityText[index] = text;
               cityFlag[index] = textFlag;
               cityNames[index] = name;
               cityKinds[index] = kind;
               cityRanges[index] = range;
               boundsList[index] = bounds;
               boxCoords[index] = box;
               allianceGrid[index] = alliance;
               // RecordTable is only updated for ids it already holds.
               if (RecordTable.indexOf(cityId) >= 0) {
                  RecordTable.setRewards(cityId, range[0]);
                  RecordTable.setCost(cityId, bounds[0]);
               }
               break;
            }
         }
      }

   }

   private static int readNameWidth(String name) {
      // A null or empty name yields 4.
      return name != null && !name.equals("") ? GameData.getRoleOf(name) : 4;
   }

   public static void setViewMode(int mode) {
      levelIndex = mode;
   }

   static int[] getViewport() {
      return barMargins;
   }

   static void updateCity() {
      // Level data is applied once, only on platform kind 3, and then dropped. countryOpen makes
      // updateFrame rebuild its buffer on the next frame.
      if (levelData != null && Platform.getType() == 3) {
         ResHub.replaceMap(mapName, scrollX, scrollY, levelData);
         ResHub.resetMap(mapName);
         levelData = null;
         countryOpen = true;
      }

      long now = GameFlow.serverClock();
      int prevSelected = selectedIndex;
      active = true;
      int direction = 0;
      // While a tip shows, only its timeout is polled. No input, scrolling or map update happens
      // this frame.
      if (TipDialog.tipShowing) {
         if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
         }

      } else {
         if (dragState == 0 && ChatPanel.tick() == 0) {
            // Platform kind 3 skips the menu handlers and only redraws.
            if (Platform.getType() != 3 && Platform.getType() != 3) {
               if (AchievementTaskScreen.getCooldown() != -1L && handleOnlineBagInput() == 1) {
                  AchievementTaskScreen.setAwardType((byte)1);
                  AchievementTaskScreen.resetLoadState();
                  TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][])null));
               }

               DailyActivityMenu.tickPoll();
               // Returning here skips key handling and map scrolling for this frame.
               if (updateRoleMenu() == 1) {
                  return;
               }

               handleQuestPanel();
               if (handleSideButtonInput() == 1) {
                  BanyouListScreen.startNetRequest();
               }

               if (hitTestIcon() == 1) {
                  CopyerScreen.flagDirty = false;
                  GameFlow.setPreviousState(GameFlow.getState());
                  CopyerScreen.reloadScene(3);
               }

               handleMusicButton();
               handleAction(0);
               handleMenuChoice();
               int tabResult = updateBottomBar();
               // Values from 100 up encode the chosen tab as tabResult - 100. For example, 103
               // opens the role screen in state 42.
               if (tabResult >= 100) {
                  ViewBridge.resetInput();
                  tabResult -= 100;
                  if (tabResult == 0) {
                     long stamp = ExpeditionPanel.currentTimeStamp();
                     // -1 means no stamp, so the first city is used and also set as the fief.
                     if (stamp == -1L) {
                        stamp = CityData.getCityId(0);
                        FiefPanel.setFief(stamp);
                     }

                     GameFlow.setPreviousState(GameFlow.getState());
                     ExpeditionPanel.prepareBattle(stamp);
                     setViewMode(21);
                     cursorSlot = 4;
                  } else if (tabResult == 1) {
                     int mapIndex = FiefMapScreen.getMapIndex();
                     long cityId = CityData.getCityId(0);
                     // A map index out of range falls back to the first city.
                     if (mapIndex >= 0 && mapIndex < CityData.getCityIds().length) {
                        cityId = CityData.getCityId(mapIndex);
                     }

                     if (applyMode(-1, cityId) == 1) {
                        FiefPanel.selectTab(1);
                     }
                  } else if (tabResult == 2) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(8);
                     CountryPanel.reset();
                  } else if (tabResult == 3) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(42);
                     RoleManager.init();
                     RoleManager.setMainMenuPanel(3);
                  } else if (tabResult == 4) {
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(60);
                     BattleScreen.enterBattle(0, 0);
                  }
               }
            } else {
               drawAll();
            }
         }

         int stepY = 10;
         int stepX = 10;
         // While the connection state is nonzero, keys are ignored and the direction stays 0.
         if (ChatPanel.getState() != 0) {
            stepY = 10;
            stepX = 10;
         } else if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyPressed(8)) {
            direction = 2;
         } else if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyPressed(4)) {
            direction = 1;
         } else if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
            direction = 4;
         } else if (!ViewBridge.isKeyDown(2) && !ViewBridge.isKeyPressed(2)) {
            if (selectedCell != null && ViewBridge.isKeyDown(65536)) {
               if (TextUtil.classifyRectOverlap(selectedCell[0] * 64 - scrollX, selectedCell[1] * 64 - scrollY, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                  showCityView();
               }
            } else if (dragState != 0 || !ViewBridge.isKeyDown(131072) && !ViewBridge.pressKey(1, barMargins[0], barMargins[1], barMargins[2], barMargins[3])) {
               if (dragState != 0 || !ViewBridge.isKeyDown(262144)) {
                  if (dragState != 0 || !ViewBridge.pressKey(1, barMargins[4], barMargins[1], barMargins[2], barMargins[3])) {
                     if (dragState != 0 || !ViewBridge.isKeyDown(8192)) {
                        dragState = 0;
                        int pointerX = ViewBridge.getFirstState();
                        int pointerY = ViewBridge.getLastState();
                        boolean inside = false;
                        // A press that registers anywhere but lies outside the screen cancels the
                        // pending tap and clears input.
                        if (ViewBridge.pressKey(8, -999, -999, 9999, 9999)) {
                           if (ViewBridge.pressKey(8, 0, 0, screenWidth, screenHeight)) {
                              inside = true;
                           } else {
                              cityFlags[0] = -1;
                              ViewBridge.resetInput();
                           }
                        }

                        if (inside) {
                           dragState = 1;
                           // The first frame of a press records the start point and time. It also
                           // takes the first city whose double-width cell box holds the pointer as
                           // a tentative selection.
                           if (hoverIndex == -1) {
                              hoverIndex = pointerX;
                              lastTab = pointerY;
                              dataCount = pointerX;
                              dragStartY = pointerY;
                              lastTime = now;
                              if (cityCells != null) {
                                 for(int index = 0; index < cityCells.length; ++index) {
                                    if (cityCells[index] != null) {
                                       short[] cell = cityCells[index];
                                       if (TextUtil.classifyRectOverlap(cell[0] * cellWidth2 - scrollX, cell[1] * cellHeight2 - scrollY, cellWidth2 * 2, cellHeight2, dataCount, dragStartY, 1, 1) != 1) {
                                          cityFlags[0] = cell[0];
                                          cityFlags[1] = cell[1];
                                          lastIndex = index;
                                          selectedCell = cell;
                                          selectedIndex = index;
                                          break;
                                       }
                                    }
                                 }
                              }
                           } else {
                              // On later frames of a press, the step is the movement since the
                              // last frame. The direction adds a vertical bit (4 when y grew, 8
                              // when it shrank) to a horizontal bit (1 when x grew, 2 when it
                              // shrank). For example, (100,200) to (90,230) gives steps 10 and 30
                              // and direction 4 + 2 = 6.
                              stepX = RandomUtil.absValue(hoverIndex - pointerX);
                              stepY = RandomUtil.absValue(lastTab - pointerY);
                              if (lastTab < pointerY) {
                                 direction = 4;
                              } else if (lastTab > pointerY) {
                                 direction = 8;
                              } else {
                                 direction = 0;
                              }

                              if (hoverIndex < pointerX) {
                                 ++direction;
                              } else if (hoverIndex > pointerX) {
                                 direction += 2;
                              }

                              lastTab = pointerY;
                              hoverIndex = pointerX;
                           }

                           // The pending tap is cancelled after a 500 ms hold or after moving more
                           // than 50 px from the start on either axis.
                           if (now - lastTime >= 500L) {
                              cityFlags[0] = -1;
                           }

                           if (RandomUtil.absValue(pointerX - dataCount) > 50 || RandomUtil.absValue(pointerY - dragStartY) > 50) {
                              cityFlags[0] = -1;
                           }

                           active = false;
                        } else {
                           hoverIndex = -1;
                           lastTab = -1;
                           // A release (pointerX of -1) while the tap is still pending opens the
                           // view of the last picked city.
                           if (cityFlags[0] != -1 && pointerX == -1) {
                              selectedCell = cityCells[lastIndex];
                              selectedIndex = lastIndex;
                              showCityView();
                              cityFlags[0] = -1;
                              ViewBridge.resetInput();
                           } else if (cityCells != null) {
                              for(int index = 0; index < cityCells.length; ++index) {
                                 if (cityCells[index] != null) {
                                    short[] cell = cityCells[index];
                                    if (ViewBridge.releaseKey(1, cell[0] * cellWidth2 - scrollX, cell[1] * cellHeight2 - scrollY, cellWidth2 * 2, cellHeight2)) {
                                       dataCount = pointerX;
                                       dragStartY = pointerY;
                                       cityFlags[0] = cell[0];
                                       cityFlags[1] = cell[1];
                                       lastIndex = index;
                                       selectedCell = cell;
                                       selectedIndex = index;
                                       break;
                                    }
                                 }
                              }
                           }
                        }
                     } else if (Platform.getType() != 3) {
                        if (Platform.getType() == 3) {
                        } else {
                           BanyouListScreen.startNetRequest();
                        }
                     }
                  } else {
                     activeRow = 1;
                     GameFlow.setPreviousState(GameFlow.getState());
                     GameFlow.setState(28);
                     MallPanel.open();
                     ViewBridge.resetInput();
                  }
               } else if (Platform.getType() == 1) {
                  cursorSlot = 11;
                  TipDialog.showPrompt(TextRes.get(1953, "di_提示退出游戏", (String[][])null), 0);
                  TipDialog.setTipOpen(false);
               } else {
                  activeRow = 1;
                  GameFlow.setPreviousState(GameFlow.getState());
                  GameFlow.setState(28);
                  MallPanel.open();
                  ViewBridge.resetInput();
               }
            } else {
               activeRow = 0;
               cursorSlot = 2;
               initMenu();
            }
         } else {
            direction = 8;
         }

         // Any movement marks the view busy. With no drag, an idle view resets idleStartTime.
         if (direction != 0) {
            active = false;
            scrollToNeighbor(direction);
         } else if (dragState == 0) {
            active = true;
            idleStartTime = 0L;
         }

         onFrameEnd();
         if (Platform.getType() != 1) {
            int resIndex = ResHub.getAction("citySelect2");
            // The flag index must be 0 to 4 because it indexes cityFlagTable. The marker is moved
            // only when its position differs.
            if (buffer != null && resIndex != cityFlagTable[buffer[selectedIndex]]) {
               ResHub.setAction("citySelect2", cityFlagTable[buffer[selectedIndex]], -1);
            }

            ResHub.update("citySelect1");
            ResHub.update("citySelect2");
         }

         // A change of selection restarts the click timer.
         if (prevSelected != selectedIndex) {
            clickStartTime = GameFlow.serverClock();
         }

         if (Platform.getType() == 0) {
            // Platform mode 0 caps each step at 20 px, so a 35 px drag moves 20.
            if (stepX > 20) {
               stepX = 20;
            }

            if (stepY > 20) {
               stepY = 20;
            }
         }

         int mapFlags = ResHub.getMapTile(mapName, direction, stepX, stepY);
         scrollX = ResHub.getMapX(mapName);
         scrollY = ResHub.getMapY(mapName);
         int mapWidth = ResHub.getMapWidth(mapName);
         int mapHeight = ResHub.getMapHeight(mapName);
         // This keeps the view inside the right and bottom map edges. The value is written back so
         // ResHub uses the same offset.
         if (scrollX + screenWidth > mapWidth) {
            scrollX = mapWidth - screenWidth;
            ResHub.setMapX(mapName, scrollX);
         }

         if (scrollY + screenHeight > mapHeight) {
            scrollY = mapHeight - screenHeight;
            ResHub.setMapY(mapName, scrollY);
         }

         // Bit 1 refreshes cities only once a payload is loaded. Bit 2 opens list page 0.
         if ((mapFlags & 1) == 1 && cityPayload != null) {
            refreshCities();
         }

         if ((mapFlags & 2) == 2) {
            showListPage(0);
         }

         short[][] changedCells = ResHub.getMapData(mapName);
         if (changedCells != null) {
            sendCacheData(changedCells);
         }

      }
   }

   // direction bits: 1 left, 2 right, 4 up, 8 down
   static void scrollToNeighbor(int direction) {
      // The selection moves at most once per 300 ms of server clock. The timer restarts only when
      // a neighbour is found.
      if (GameFlow.serverClock() - dataTimeA >= 300L) {
         int bestDx = 10;
         int bestDy = 10;
         int bestIndex = -1;

         for(int index = 0; index < cityCells.length; ++index) {
            // Only the exact values 1, 2, 4 and 8 admit candidates. A combined drag direction such
            // as 6 leaves the selection unchanged.
            if (cityCells[index] != null && (direction == 1 && cityCells[index][0] < selectedCell[0] || direction == 2 && cityCells[index][0] > selectedCell[0] || direction == 4 && cityCells[index][1] < selectedCell[1] || direction == 8 && cityCells[index][1] > selectedCell[1])) {
               int cellX = cityCells[index][0] * cellWidth2 - scrollX;
               int cellY = cityCells[index][1] * cellHeight2 - scrollY;
               // The tested box drops about a third of a cell on the left. With cellWidth2 = 64 it
               // starts 21 px in and is 86 px wide. Only a result of 2 counts.
               if (TextUtil.classifyRectOverlap(cellX + cellWidth2 / 3, cellY, cellWidth2 * 2 - cellWidth2 * 2 / 3, cellHeight2, 0, 0, screenWidth, screenHeight) == 2) {
                  // Horizontal moves stay on the same row and reach at most 10 columns. Because of
                  // <=, the later index wins a tie.
                  if ((direction & 1) == 1 && cityCells[index][0] < selectedCell[0] && cityCells[index][1] == selectedCell[1] && selectedCell[0] - cityCells[index][0] <= bestDx) {
                     bestDx = selectedCell[0] - cityCells[index][0];
                     bestIndex = index;
                  }

                  if ((direction & 2) == 2 && cityCells[index][0] > selectedCell[0] && cityCells[index][1] == selectedCell[1] && cityCells[index][0] - selectedCell[0] <= bestDx) {
                     bestDx = cityCells[index][0] - selectedCell[0];
                     bestIndex = index;
                  }

                  // Vertical moves prefer the nearest row, then the smallest column offset. The
                  // later index wins an equal tie.
                  if ((direction & 4) == 4 && cityCells[index][1] < selectedCell[1]) {
                     if (selectedCell[1] - cityCells[index][1] < bestDy) {
                        bestDy = selectedCell[1] - cityCells[index][1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     } else if (selectedCell[1] - cityCells[index][1] == bestDy && RandomUtil.absValue(cityCells[index][0] - selectedCell[0]) <= bestDx) {
                        bestDy = selectedCell[1] - cityCells[index][1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     }
                  }

                  if ((direction & 8) == 8 && cityCells[index][1] > selectedCell[1]) {
                     if (cityCells[index][1] - selectedCell[1] < bestDy) {
                        bestDy = cityCells[index][1] - selectedCell[1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     } else if (cityCells[index][1] - selectedCell[1] == bestDy && RandomUtil.absValue(cityCells[index][0] - selectedCell[0]) <= bestDx) {
                        bestDy = cityCells[index][1] - selectedCell[1];
                        bestDx = RandomUtil.absValue(cityCells[index][0] - selectedCell[0]);
                        bestIndex = index;
                     }
                  }
               }
            }
         }

         // With no candidate, both the selection and the timer stay as they were.
         if (bestIndex >= 0) {
            selectedCell = cityCells[bestIndex];
            selectedIndex = bestIndex;
            dataTimeA = GameFlow.serverClock();
         }

      }
   }

   static void onFrameEnd() {
   }
}
