package unnamed;

public class CityScene {
  static String[] cityLabels2;
  static short[] cityFlags2;
  static short[] cityStats;
  static long[] cacheKeys;

  static int cursorSlot;
  static int pendingCount;

  public static byte colorByte;
  public static int cellCountX;
  public static int cellCountY;
  public static byte colorFlag;
  public static byte flipped;
  public static int colorIndex;
  public static long[] cityIds3;
  public static String[] cityNames2;
  public static short[] cityPops;
  public static long[] dataTimes;
  public static short[][][] cityCoords2;
  public static byte[] cityColors;
  static int stepKind;

  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  static final int fontHeight = GraphicsFacade.getFontHeight();
  static int prevState;
  static int dragState;
  static int dataCount;
  static int dragStartY;
  static short[] cityFlags;
  static int lastIndex;
  public static short countryIdA;
  public static long countryTime;
  static long lastTime;
  static final int delayMillis = 500;
  static byte[][] blockData;
  static final short HEADER_HEIGHT = 16;
  static short[][] cityCells;
  static final int MODE_IDLE = 0;
  static final int MODE_READY = 1;
  static final int MODE_ALT = 2;

  
  /**
   * Arrays are kept by reference, so later changes by the caller show through.
   */
  public static void setCityData(long[] cityTimes, String[] cityNames, short[] cityPopulations, short[] cityRanks) {
    cityLabels2 = cityNames;
    cityFlags2 = cityPopulations;
    cityStats = cityRanks;
    cacheKeys = cityTimes;
  }

  
  /**
   * Leaves cacheKeys as it was.
   */
  public static void setCityTables(String[] cityNames, short[] val1, short[] val2) {
    cityLabels2 = cityNames;
    cityFlags2 = val1;
    cityStats = val2;
  }

  
  public static void sendCacheData(short[][] cacheData) {
    DataReader.begin("cacheData");
    int byte2 = 0;
    // The first byte is 10 on platform type 1 and 0 otherwise.
    if (Platform.getType() == 1) {
      byte2 += 10;
    }

    byte2 += 0;
    DataReader.writeByte("cacheData", (byte)byte2);
    // The entry count goes out as a single byte, followed by two shorts per entry. Each entry must
    // hold at least two values.
    DataReader.writeByte("cacheData", (byte)cacheData.length);

    for (int i = 0; i < cacheData.length; i++) {
      DataReader.writeShort("cacheData", cacheData[i][0]);
      DataReader.writeShort("cacheData", cacheData[i][1]);
    }

    // The bytes are taken before endData; every call uses the same "cacheData" key.
    byte[] buf = DataReader.toBytes("cacheData");
    DataReader.release("cacheData");
    ds.add((short)4104, buf);
  }

  
  /**
   * Looks up the cell whose first two values equal cityCenter's, relying on cityCells and
   * blockData sharing indexes. The result has one point per byte of that cell's block. Null slots
   * are skipped, and null is returned when no cell matches.
   */
  static short[][] decodePath(short[] cityCenter) {
    for (int i = 0; i < cityCells.length; i++) {
      if (cityCells[i] != null && cityCells[i][0] == cityCenter[0] && cityCells[i][1] == cityCenter[1]) {
        short[][] cityPath = new short[blockData[i].length][2];
        byte[] data = blockData[i];

        // Each byte holds an x offset (bits 0-2, positive when bit 3 is set) and a y step code (bits 4-5).
        for (int j = 0; j < data.length; j++) {
          byte code = data[j];
          // Example: code 0x1D gives yStep 1, xStep 5 and sign 1, so the point is (x + 5, y - 2).
          // A yStep of 0 or 3 leaves y unchanged.
          byte yStep = (byte)(code >>> 4 & 3);
          byte xStep = (byte)(code & 7);
          byte sign = (byte)(code >>> 3 & 1);
          cityPath[j][0] = (short)(cityCells[i][0] + (sign == 0 ? -xStep : xStep));
          short yInc = 0;
          if (yStep == 1) {
            yInc = -2;
          } else if (yStep == 2) {
            yInc = 2;
          }

          cityPath[j][1] = (short)(cityCells[i][1] + yInc);
        }

        return cityPath;
      }
    }

    return (short[][])null;
  }

  
  public static void updateMapState() {
    // colorByte 0 draws the country list over the map, and 1 draws the map alone.
    if (colorByte == 0) {
      drawForceMap();
      drawCountryList();
    } else if (colorByte == 1) {
      drawForceMap();
    }

    if (TipDialog.isTipShowing()) {
      TipDialog.setTipOpen(false);
      TipDialog.drawTipBox();
    }
  }

  public static void openForceCountry() {
    int a = TipDialog.layoutX + 5;
    int b = TipDialog.layoutCenterY + 5;
    int c = TipDialog.layoutWidth - 10 - 10;
    int d = TipDialog.layoutBottom - 10 - TipDialog.getFrameHeight(8) - 5;
    ListWidget.remove("forceCountry");
    int count;
    // Rows are added only when setRect returns 0 and country data is present, one row per country.
    if (ListWidget.create("forceCountry", new short[]{(short)a, (short)b, (short)c, (short)d}) == 0 && cityIds3 != null) {
      for (count = 0; count < cityIds3.length; count++) {
        ListWidget.addRow("forceCountry", 30);
      }
    }

    ListWidget.setSelected("forceCountry", countryIdA);
    MenuManager.removeList("forceCountry", true);
    TextItemStore.addIconItem("forceCountry" + "return", 8, 2547, 2547, TextRes.get(167, "di_按钮返回", (String[][])null), AchievementScreen.buttonWidth);
    count = MenuManager.addList("forceCountry");
    // Buttons are placed only when addList returns 0.
    if (count == 0) {
      MenuManager.addPositionedLine("forceCountry", "forceCountry" + "return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - AchievementScreen.buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - TipDialog.getFrameHeight(8));
    }

    colorFlag = 0;
  }

  
  public static int handleCountryInput() {
    int action = TipDialog.checkTimer();
    boolean pressed = false;
    if (action == 0) {
      if (ViewBridge.isKeyPressed(262144)) {
        colorFlag = 1;
        pressed = true;
        ViewBridge.resetInput();
      }

      if (colorFlag == 1) {
        if (ViewBridge.isKeyPressed(1)) {
          colorFlag = 0;
          ViewBridge.resetInput();
          return -1;
        }
      }

      String eventName = MenuManager.pollLine("forceCountry", colorFlag == 1 ? 3 : 2);
      if (eventName.endsWith("1")) {
        colorFlag = 1;
        return -1;
      }

      if (eventName.endsWith("2")) {
        pressed = true;
        ViewBridge.resetInput();
      }

      // colorFlag 0 keeps focus on the list and 1 on the button row. A result equal to the row
      // count means the cursor ran past the last row. A result of -100 or less returns focus to
      // the list, and 10000 or more confirms the row.
      int activeFrame = ListWidget.update("forceCountry", colorFlag != 0 ? 2 : 3);
      if (ListWidget.getCount("forceCountry") > 0 || colorFlag != 0) {
        if (activeFrame == ListWidget.getCount("forceCountry") && colorFlag == 0) {
          colorFlag = 1;
        } else {
          if (activeFrame <= -100) {
            colorFlag = 0;
          } else if (activeFrame >= 10000) {
            colorFlag = 0;
            pressed = true;
          }
        }
      } else {
        // An empty list hands focus straight to the buttons.
        colorFlag = 1;
      }
    }

    if (action == 2 || pressed) {
      // Confirming a row selects that country. A country with a population of 0 also forces
      // colorIndex to 2. Either way the view switches to the map alone.
      if (colorFlag == 0) {
        if (cityPops[ListWidget.getSelected("forceCountry")] == 0) {
          colorIndex = 2;
        }

        countryIdA = (short)ListWidget.getSelected("forceCountry");
        colorByte = 1;
      } else if (colorFlag == 1) {
        colorByte = 1;
      }
    }

    // The result is always -1; the only effects are on the shared state.
    return -1;
  }

  public static void drawCountryList() {
    UiState.drawCaptionCode((short)3617);
    if (ListWidget.getCount("forceCountry") <= 0) {
      TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 10, TipDialog.layoutBottom - 10 - AchievementScreen.buttonHeight - 5);
      String itemName = cityIds3 == null ? TextRes.get(2008, "di_提示下国数据", (String[][])null) : TextRes.get(2009, "di_提示没国势数据", (String[][])null);
      TipDialog.drawShadowText(itemName, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 15, UiState.palette[0], 0, 0);
    } else {
      short[] listBounds = ListWidget.getBounds("forceCountry");
      short parentX = listBounds[0];
      short parentY = listBounds[1];
      short listWidth = listBounds[2];
      short listHeight = listBounds[3];
      ListWidget.drawScrollBar("forceCountry", parentX + listWidth + 5, parentY + 2, listHeight - 4);
      listBounds = ListWidget.getBounds("forceCountry");
      // Row height is the content height split evenly over the rows, less a 3-pixel gap.
      int rowHeight = listBounds[5] / ListWidget.getCount("forceCountry") - 3;
      short scrollY = listBounds[4];
      // The clip is saved so it can be restored after the rows are clipped to the list box.
      int[] clipBackup = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(parentX, parentY - 3, listWidth, listHeight);

      for (int index = 0; index < ListWidget.getCount("forceCountry"); index++) {
        int itemTop = ListWidget.getItemY("forceCountry", index);
        // Rows lying wholly above or below the scrolled window are skipped.
        if (itemTop + rowHeight - scrollY > 0 && itemTop - scrollY <= listHeight) {
          boolean isSelected = ListWidget.getSelected("forceCountry") == index && colorFlag == 0;
          TipDialog.drawPanel9(5, parentX, parentY + itemTop - scrollY, listWidth, rowHeight);
          int itemY = (rowHeight - fontHeight) / 2 + (parentY - scrollY + itemTop);
          String itemLabel = index + 1 + "." + cityNames2[index] + "    " + TextRes.get(148, "di_城池", (String[][])null) + ":" + cityPops[index];
          int itemColor = isSelected ? UiState.palette[0] : 36419;
          TipDialog.drawTextLine(itemLabel, parentX + 5, itemY, 0, itemColor);
          if (isSelected) {
            TipDialog.drawPanel9(3, parentX - 2, itemTop + parentY - 3 - scrollY, listWidth + 4, rowHeight + 6);
          }
        }
      }

      GraphicsFacade.fillRect(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
      UiState.endBufferIfDirty();
    }

    MenuManager.drawListFocused("forceCountry", colorFlag == 1);
  }

  public static void openForceMap() {
    ResHub.unloadMap("forcemap", false);
    ResHub.createMap("forcemap", 3601, 0, 0);
    int mapX = ResHub.getMapWidth("forcemap");
    int mapY = ResHub.getMapHeight("forcemap");
    // Offsets the map by one screen in each direction.
    ResHub.setMapX("forcemap", mapX - screenWidth);
    ResHub.setMapY("forcemap", mapY - screenHeight);
    MenuManager.removeList("forceMap", true);
    TextItemStore.addIconItem("forceMap" + "switch", 8, 2548, 2548, "", AchievementScreen.buttonWidth);
    TextItemStore.addIconItem("forceMap" + "list", 8, 3617, 3617, "", AchievementScreen.buttonWidth);
    TextItemStore.addIconItem("forceMap" + "return", 8, 2547, 2547, "", AchievementScreen.buttonWidth);
    TextItemStore.addIconItem("forceMap" + "feedback", 8, 2547, 2547, "", AchievementScreen.buttonWidth);
    int count = MenuManager.addList("forceMap");
    if (count == 0) {
      MenuManager.addPositionedLine("forceMap", "forceMap" + "switch", 5, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "list", (screenWidth - AchievementScreen.buttonWidth) / 2, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "return", screenWidth - 5 - AchievementScreen.buttonWidth, screenHeight - 5 - AchievementScreen.buttonHeight);
      MenuManager.addPositionedLine("forceMap", "forceMap" + "feedback", screenWidth - 5 - AchievementScreen.buttonWidth, screenHeight - 5 - AchievementScreen.buttonHeight);
    }

    // Preselects the country whose id equals countryTime. With no match, countryIdA keeps its old
    // value.
    if (cityIds3 != null) {
      for (int i = 0; i < cityIds3.length; i++) {
        if (cityIds3[i] == countryTime) {
          countryIdA = (short)i;
          break;
        }
      }
    }
  }

  public static int handleMapInput() {
    String eventName;
    // Cycling wraps back to 0 after the last country. It needs cityIds3 to be loaded.
    if (ViewBridge.isKeyPressed(131072)) {
      ++countryIdA;
      if (countryIdA >= cityIds3.length) {
        countryIdA = 0;
      }
    } else if (ViewBridge.isKeyPressed(262144)) {
      // Leaving the map clears every force-map array. A return of 0 tells the caller the screen is
      // done.
      MenuManager.removeList("forceMap", true);
      cityIds3 = null;
      cityNames2 = null;
      cityPops = null;
      dataTimes = null;
      cityCoords2 = (short[][][])null;
      ViewBridge.resetInput();
      return 0;
    }

    eventName = MenuManager.pollLine("forceMap", 3);
    if (eventName.endsWith("2")) {
      byte cursor = MenuManager.getCursor("forceMap");
      // Cursor 0 cycles countries like the key, 1 opens the country list, and 2 leaves as the key
      // does.
      if (cursor == 0) {
        ++countryIdA;
        if (countryIdA >= cityIds3.length) {
          countryIdA = 0;
        }
      } else if (cursor == 1) {
        openForceCountry();
        colorByte = 0;
      } else if (cursor == 2) {
        MenuManager.removeList("forceMap", true);
        cityIds3 = null;
        cityNames2 = null;
        cityPops = null;
        dataTimes = null;
        cityCoords2 = (short[][][])null;
        return 0;
      }
    }

    int firstState = ViewBridge.getFirstState();
    int lastState = ViewBridge.getLastState();
    boolean found = false;
    int centerX = -1;
    int centerY = -1;
    long cityId = -1L;
    int bestDistance = -1;
    if (cityCoords2 != null && firstState >= 0 && lastState >= 0) {
      for (int i = 0; i < cityCoords2.length; i++) {
        for (int j = 0; j < cityCoords2[i].length; j++) {
          // Maps cell coordinates to pixels with a 5-pixel margin. With width 240 and cellCountX
          // 46, cell 23 lands at 23 * 230 / 46 + 5 = 120. cellCountX and cellCountY must be
          // nonzero.
          centerX = cityCoords2[i][j][0] * (screenWidth - 10) / cellCountX + 5;
          centerY = cityCoords2[i][j][1] * (screenHeight - 15 - AchievementScreen.buttonHeight - fontHeight) / cellCountY;
          int distance = RandomUtil.absValue(centerX - firstState) + RandomUtil.absValue(lastState - centerY);
          found = false;
          // Picks the point nearest to the touch by Manhattan distance. A point whose dataTimes
          // entry is -1 carries a penalty of five cell widths. With screenWidth 240 and cellCountX
          // 46 that is 230 * 5 / 46 = 25, so it wins only when it is more than 25 pixels nearer. A
          // bestDistance of -1 lets the first point win unconditionally.
          if (dataTimes[i] == -1L && (screenWidth - 10) * 5 / cellCountX + distance < bestDistance) {
            found = true;
          } else if (dataTimes[i] >= 0L && distance < bestDistance || bestDistance == -1) {
            found = true;
          }

          if (found) {
            cityId = dataTimes[i];
            bestDistance = distance;
          }
        }
      }

      // A best match that has no id, or none at all, leaves the current selection unchanged.
      if (cityId >= 0L) {
        for (int i = 0; i < cityIds3.length; i++) {
          if (cityId == cityIds3[i]) {
            countryIdA = (short)i;
            break;
          }
        }
      }
    }

    return -1;
  }

  public static void drawForceMap() {
    ResHub.bindMapDraw("forcemap");
    int capColor = 16777215;
    int restrictColor = 16711680;
    int changeColor = 45650;
    int allowAllColor = '\uff00';
    int defaultColor = allowAllColor;
    int[] colors = {defaultColor, changeColor, restrictColor, capColor};
    // Sizes scale from a 240-pixel-wide screen, where they are 3 and 2 pixels.
    int bigRadius = screenWidth * 3 / 240;
    int smallRadius = screenWidth * 2 / 240;
    if (cityCoords2 != null) {
      for (int i = 0; i < cityCoords2.length; i++) {
        for (int j = 0; j < cityCoords2[i].length; j++) {
          int centerX = cityCoords2[i][j][0] * (screenWidth - 10) / cellCountX + 5;
          int centerY = cityCoords2[i][j][1] * (screenHeight - 15 - AchievementScreen.buttonHeight - fontHeight) / cellCountY;
          // The points are drawn with the axes exchanged when flipped is 1.
          if (flipped != 1) {
            // This swap runs for every value of flipped other than 1.
            int swap = centerY;
            centerY = centerX;
            centerX = swap;
          }

          // The selected country's points use the larger square. Other countries' points use the
          // smaller one. Points with time -1 are drawn only when they belong to the selected
          // country.
          if (dataTimes[i] == cityIds3[countryIdA]) {
            // Colour codes 0 to 3 index colors. A missing table or an out-of-range code falls back
            // to restrictColor. The code of the last selected point drawn is kept in colorIndex
            // for the caption.
            if (cityColors != null && cityColors[i] >= 0 && cityColors[i] <= 3) {
              GraphicsFacade.setColor(colors[cityColors[i]]);
              colorIndex = cityColors[i];
            } else {
              colorIndex = 2;
              GraphicsFacade.setColor(restrictColor);
            }

            GraphicsFacade.setClipRect(centerY, centerX, bigRadius, bigRadius);
          } else if (dataTimes[i] != -1L) {
            if (cityColors != null && cityColors[i] >= 0 && cityColors[i] <= 3) {
              if (cityColors[i] == 0) {}
              GraphicsFacade.setColor(colors[cityColors[i]]);
              GraphicsFacade.setClipRect(centerY, centerX, smallRadius, smallRadius);
            } else {
              GraphicsFacade.setColor(colors[2]);
              GraphicsFacade.setClipRect(centerY, centerX, smallRadius, smallRadius);
            }
          }
        }
      }
    }

    int buttonHeight = TextItemStore.getHeight("forceMap" + "return");
    int backgroundHeight = fontHeight + buttonHeight + 15;
    int backgroundY = screenHeight - backgroundHeight;
    TipDialog.drawPanel9(8, 0, backgroundY, screenWidth, backgroundHeight);
    String[] textItems = new String[]{"", TextRes.get(2010, "di_附加盟国", (String[][])null), TextRes.get(2011, "di_附加敌国", (String[][])null)};
    String text;
    int textX;
    int textY;
    if (cityNames2 != null && countryIdA >= 0 && cityNames2.length > countryIdA) {
      // Only codes 1 and 2 have a caption suffix. Code 0 and code 3 show the plain line.
      if (cityColors != null && (colorIndex > 0) && (colorIndex <= 2)) {
        text = "(" + cityNames2[countryIdA] + ")    " + TextRes.get(148, "di_城池", (String[][])null) + ": " + cityPops[countryIdA] + textItems[colorIndex];
        textX = (screenWidth - GraphicsFacade.stringWidth(text)) / 2;
        buttonHeight += 5;
        textY = (backgroundHeight - buttonHeight - fontHeight) / 2 + backgroundY;
        TipDialog.drawTextLine(text, textX, textY, 0, colors[colorIndex]);
      } else {
        text = "(" + cityNames2[countryIdA] + ")    " + TextRes.get(148, "di_城池", (String[][])null) + ": " + cityPops[countryIdA];
        textX = (screenWidth - GraphicsFacade.stringWidth(text)) / 2;
        buttonHeight += 5;
        textY = (backgroundHeight - buttonHeight - fontHeight) / 2 + backgroundY;
        TipDialog.drawTextLine(text, textX, textY, 0, colors[0]);
      }
    }

    MenuManager.drawListFocused("forceMap", true);
  }

  public static void sendForceMapRequest() {
    ds.add((short)4496, new byte[0]);
  }

  public static void sendForceMapCity() {
    DataReader.begin("reqForceMapCity");
    DataReader.writeShort("reqForceMapCity", (short)screenWidth);
    DataReader.writeShort("reqForceMapCity", (short)screenHeight);
    byte[] buf = DataReader.toBytes("reqForceMapCity");
    DataReader.release("reqForceMapCity");
    ds.add((short)4498, buf);
  }

  public static int checkStepCondition() {
    if (stepKind == 1 || stepKind == 2) {
      if (CityMenu.handleMenuInput() == 0) {
        return 1;
      }
    } else if (stepKind == 3) {
      if (TipDialog.tipShowing && TipDialog.pollTimeout() == 0) {
        TipDialog.tipShowing = false;
        return 1;
      }
    } else if (stepKind != 4 && stepKind != 5) {
      if (stepKind == 8) {
        if (TipDialog.tipShowing) {
          if (TipDialog.pollTimeout() == 0) {
            TipDialog.tipShowing = false;
            return 1;
          }
        } else if (CityMenu.handleListInput() == 0 && !TipDialog.tipShowing) {
          return 1;
        }
      } else if (stepKind == 21) {
        int result = ExpeditionPanel.handleInput();
        if (result == 0) {
          return 1;
        }

        if (result == 1) {
          // The return state is recorded before switching to state 12 so the current state is the
          // one kept.
          GameFlow.setPreviousState(GameFlow.getState());
          FiefPanel.reset();
          FiefPanel.setSource(ExpeditionPanel.getSelected());
          GameFlow.setState(12);
          FiefPanel.setMode(2);
          // 2 means control passed to the fief panel. 1 means this step finished, and 0 means it
          // is still running.
          return 2;
        }
      } else if (stepKind == 22) {
        int result = FiefPanel.handleInput();
        if (result == 0) {
          cursorSlot = 0;
        } else if (result == 1) {
          cursorSlot = 0;
          int cityIndex = FiefPanel.getSelectedIndex();
          long firstCityId = CityData.getCityId(0);
          // An index past the city list falls back to the first city.
          long targetCityId = cityIndex < CityData.getCityIds().length ? CityData.getCityId(cityIndex) : firstCityId;
          applyMode(-1, targetCityId);
        }
      } else if (stepKind == 23) {
        int result = LoginController.processGameSetState();
        if (result == 0) {
          return 1;
        }

        if (result == 1) {
          cursorSlot = 0;
          ScriptResourceManager.resetState();
          return 1;
        }
      }
    } else if (ExpeditionPanel.handleDialogInput() == 0) {
      cursorSlot = 0;
    }

    return 0;
  }

  public static void runStepAction() {
    if (stepKind == 1 || stepKind == 2) {
      CityMenu.drawMenu();
    } else if (stepKind == 3) {
      TipDialog.drawTipBox();
    } else if (stepKind != 4 && stepKind != 5) {
      if (stepKind == 8) {
        if (TipDialog.tipShowing) {
          TipDialog.drawTipPanel(TipDialog.tipText, UiState.palette[0], 4, 0);
        } else {
          CityMenu.drawList();
        }
      } else if (stepKind == 21) {
        ExpeditionPanel.draw();
      } else if (stepKind == 22) {
        FiefPanel.draw();
      } else if (stepKind == 23) {
        LoginController.drawGameSetState();
      }
    } else {
      ExpeditionPanel.drawDialog();
    }

  }

}
