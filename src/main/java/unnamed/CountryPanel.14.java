package unnamed;

public class CountryPanel {
  static short[] allyRect;
  static int allyState;
  static byte corpState;
  public static byte panelPage;
  static String pendingText;
  static final byte stateLoading = 0;
  static short[] extraRect;
  static final String TAB_ARMY = "tabarmy";
  static boolean armyListMenu;
  static boolean allyListMenu;
  static byte allyTab;
  static final byte stateAllyList = 2;
  static final byte stateAllyRelease = 8;
  static final byte stateRemoveApply = 9;
  static int armyCount;
  static boolean changeCountryMenu;
  static boolean closePending;
  public static byte manageIndex;
  public static final byte STATE_IDLE = 0;
  public static final byte STATE_ACTIVE = 1;
  public static byte gateState;
  public static boolean countryBusy;
  static byte armyTab2;
  static byte armyNextState;
  static short[] tabRect;
  static short[] listRect;
  static short[] headRect;
  static short[] footRect;
  static short[] popupRect;
  static short[] scrollRect;
  static int allyBoxHeight;
  static byte adjustFlag;
  static byte allyApplyCountry;
  static int armyRoleFlag;
  static boolean dirtyFlag;
  static byte armyState;
  static String armyName;
  static short[] armyButtons;
  static byte allyStage;
  static short[] allyButtonRect;
  static boolean allyDataEmpty;
  static byte allyNextMode;
  static int armyListY;
  static short[][] cityTable;
  static long[][] cityStamps;
  static short[][] allyIds;
  static String[][] allyNames;
  static long[][] allyAddIds;
  static String[][] allyCountryCodes;
  static String[][] allyKings;
  static short[][] allyCastles;
  static String[][] allyNames2;
  static short[][] armyLevels;
  static String[] pointNames;
  static byte[] deputyGenders;
  static byte[] deputyLevels;
  static long[] endTimes;
  static long[] deadlines;
  static int dirty;
  static short[] panelRect;
  static short[] contentRect;
  static short[] allyPanelBox;
  static short[] subTabRect;
  /**
   * Layout sizes are fixed once when the class is loaded, from the screen size then, e.g. width
   * 240 gives cellWidth 5 and buttonWidth 50.
   */
  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  static int contentWidth = TipDialog.layoutWidth - 10;
  static int cellWidth = screenWidth * 5 / 240;
  static int cellHeight = screenHeight * 5 / 320;
  static int lineHeight2 = TipDialog.getFrameHeight(8);
  static int buttonWidth = cellWidth * 2 + 40;
  static int popButtonWidth = cellWidth * 2 + 60;
  static int lineHeight3 = GraphicsFacade.getFontHeight();
  static String deputyHeaderCom = "deputyheadercom";
  static String deputyHeaderList = "deputyheaderlist";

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
      GraphicsFacade.fillRect(left, top - 3, width, height);

      // pointNames, deputyGenders, deputyLevels, endTimes and deadlines must hold at least as many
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
          // deputyGenders indexes {female, male}, so only 0 or 1 is valid; any other value throws.
          TipDialog.drawTextLine(pointNames[index] + "(" + genders[deputyGenders[index]] + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { {
                "\u7b49\u7ea7", "" + deputyLevels[index]
              }
            }) + ")", left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) / 4, 0, 6280918);
          TipDialog.drawTextLine(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null) + ":" + endTimes[index], left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) * 2 / 4 + lineHeight3, 0, 8321219);
          TipDialog.drawTextLine(TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][])null) + deadlines[index], left + 5, top + itemY - scroll + (rowHeight - lineHeight3 * 3) * 3 / 4 + lineHeight3 * 2, 0, 8321219);
          if (selected) {
            TipDialog.drawPanel9(3, left - 2, itemY + top - 3 - scroll, width + 4, rowHeight + 6);
          }
        }
      }

      GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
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
        sendAllyRequest(cityStamps[0][ListWidget.getSelected("tabarmy")], 0, -1L, -1L, armyLevels[armyTab2][0], 1, 1);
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

          ViewBridge.clearInput();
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
      setPanelMode(0);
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
      GraphicsFacade.fillRect(allyPanelBox[0], top - 3, allyPanelBox[2], allyPanelBox[3]);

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

      GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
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
      int result = handleAllyPaging();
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
        }
        else if (result == 1) {
          return 0;
        }
      }
      else if (allyNextMode == 7) {
        if (updateCountryChangeFlow() == 0) {
          allyNextMode = 2;
        }
      }
      else if (allyNextMode == 8) {
        int choice = TipDialog.pollTimeout();
        if (choice == 0) {
          // The ally name comes from the row selected in the "ally" list; the id is always
          // allyIds[0][0].
          sendAllyOp(3, allyNames[0][ListWidget.getSelected("ally")], allyIds[0][0]);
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
      drawAllyList();
    }
    else if (allyNextMode == 2) {
      drawAllyApply();
    }
    else if (allyNextMode == 4) {
      // adjustFlag picks the list drawn behind the popup; 0 draws none.
      if (adjustFlag != 0) {
        if (adjustFlag == 1) {
          drawAllyList();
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
        setSubTab(5);
        sendAllyCheck(allyAddIds[1][ListWidget.getSelected("allyadd")], allyNames[1][ListWidget.getSelected("allyadd")], 1);
      }
      else if (key.startsWith("ally")) {
        sendAllyOp(1, allyNames[1][ListWidget.getSelected("allyadd")], allyIds[1][0]);
        TipDialog.showWaiting(TextRes.get(492, "di_\u8054\u7f51\u8bf7\u6c42\u540c\u76df", (String[][])null));
        allyNextMode = 0;
      }
      else if (key.startsWith("checkmyapl")) {
        setSubTab(6);
        sendAllyCheck(-1L, allyNames2[allyApplyCountry][ListWidget.getSelected("allyapply")], 1);
      }
      else {
        if (key.startsWith("removeapply")) {
          // removeapply reads application table 0, agree and reject read table 1, and the check
          // keys read the table picked by allyApplyCountry.
          sendApplyOp(5, allyNames2[0][ListWidget.getSelected("allyapply")], 1);
          TipDialog.showWaiting(TextRes.get(493, "di_\u8054\u7f51\u64a4\u9500\u7533\u8bf7", (String[][])null));
          return 0;
        }

        if (key.startsWith("checkallyapl")) {
          setSubTab(6);
          sendAllyCheck(-1L, allyNames2[allyApplyCountry][ListWidget.getSelected("allyapply")], 1);
        }
        else {
          if (key.startsWith("agreeally")) {
            sendApplyOp(2, allyNames2[1][ListWidget.getSelected("allyapply")], 1);
            TipDialog.showWaiting(TextRes.get(494, "di_\u8054\u7f51\u540c\u610f\u7533\u8bf7", (String[][])null));
            return 0;
          }

          if (key.startsWith("rejust")) {
            sendApplyOp(4, allyNames2[1][ListWidget.getSelected("allyapply")], 1);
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
      drawIdlePanel();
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
    ds.add((short)5128, packet);
  }

  static void sendCountryNoticeModify(int kind, String notice) {
    DataReader.begin("reqCountryCorpNoticeModify");
    DataReader.writeByte("reqCountryCorpNoticeModify", (byte)kind);
    DataReader.writeString("reqCountryCorpNoticeModify", notice);
    byte[] packet = DataReader.toBytes("reqCountryCorpNoticeModify");
    DataReader.release("reqCountryCorpNoticeModify");
    ds.add((short)5182, packet);
  }

  public static void sendChooseCountry(long countryId) {
    DataReader.begin("reqChooseCountry");
    DataReader.writeLong("reqChooseCountry", countryId);
    byte[] packet = DataReader.toBytes("reqChooseCountry");
    DataReader.release("reqChooseCountry");
    ds.add((short)4107, packet);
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
    ds.add((short)5200, packet);
  }
}
