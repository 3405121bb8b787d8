package unnamed;
import valneRen.data.Role;

public class CityScene {

    static int[] cityCoords;

    static int cityTab;

    static String pickListId;
    static String cityListId;
    static String inputPrefix;
    static String cityNameKey;

    static final short HEADER_HEIGHT = 16;

    static final short BORDER_WIDTH = 15;

    static int listRowHeight;

    static byte[][] menuData;

    static String tabPanelId;

    static String[][] menuLabels;

    static byte[][] itemFlags;

    static byte[] menuFlags;

    static short[][] buttonRects;

    static boolean inScrollMode;

    static int cellA;
    static int cellB;
    static int cellC;
    static int cellD;

    static int cellE;

    static int pendingCount;

    static int activeRow;

    static int hoverIndex;
    static int selectedIndex;

    static int editField;

    static int cursorSlot;

    static String cmdWindowId;

    static long[] cityIds2;

    /**
     * Favourites request state: 0 means not requested, 1 means a request was sent, 2 means the
     * list was built by updateList.
     */
    static int cityCount;

    static short cellSize;

    static short menuMinWidth;

    static int[] buttonBounds;

    static int[] barMargins;

    static String[] cityLabels2;

    static short[] cityFlags2;
    static short[] cityStats;

    static int cellHeight2;
    static int cellWidth2;

    static int cityDataIndex;

    static int popupIndex;

    static long clickStartTime;
    static int countA, countB;

    public static String mapId;

    static String cityName;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();

    static final int fontHeight = GraphicsFacade.getFontHeight();

    static final short ALT_ICON_ID = 141;

    static final short cityIconB = 143;

    static final short DEFAULT_TAB = 0;

    static final short BUTTON_H = 18;

    // Focus inside the list views: 0 = list, 1 = force button, 2 = return button
    static int cityLimit;

    /**
     * Builds drop-down 13 beside tab 0's button. It is placed 3 cells below tab 0, or 4 cells on
     * platform type 3, which also uses its own six labels.
     */
    static void initCityMenu() {
        short left = (short) (buttonRects[DEFAULT_TAB][0] + buttonRects[DEFAULT_TAB][2] + 3);
        int rowCount = 3;
        if (Platform.getType() == 3) {
            menuLabels[13] = new String[]{TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null), TextRes.get(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][]) null), TextRes.get(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][]) null), TextRes.get(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][]) null), TextRes.get(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][]) null), TextRes.get(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][]) null)};
            rowCount = 4;
        }
        int cc = GraphicsFacade.stringWidth(TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
        cityTab = 13;
        menuFlags[cityTab] = 0;
        // The width is the larger of menuMinWidth and the first label's width plus 6. The height
        // is one cell per label.
        buttonRects[cityTab] = new short[] {left, (short) (rowCount * cellSize + buttonRects[DEFAULT_TAB][1]), (short) (menuMinWidth < cc ? cc + 6 : menuMinWidth), (short) (cellSize * menuLabels[cityTab].length)};
        buildButtonGroup(13);

        itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[13] = new byte[]{(byte) 0, (byte) 13};
        ViewBridge.resetInput();
    }

    /**
     * Runs the entry chosen in drop-down 13. Every branch returns -2.
     */
    static int handleMenuAction() {
        byte data = menuFlags[cityTab];

        if (data == 0) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() != 6) {
                GameLoader.startScene(2);
            }
        } else if (data == 1) {
            // The previous state is saved before switching, so the opened screen can go back to
            // it.
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(34);

            RankScreen.open();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 2) {
            inScrollMode = true;
            LoginController.resetState();
            setViewMode(23);
            cityTab = -1;
            ViewBridge.resetInput();
        } else if (data == 3) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(24);

            GameMenuScreen.closeAllWindows();
            GameMenuScreen.openMenuPage(2);
            GameMenuScreen.requestMailTab(2);
            GameMenuScreen.setReceiver(TextRes.get(1664, "di_\u5ba2\u670d", (String[][]) null));
        } else if (data == 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(62);

            MenuController.openHome();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 5) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(-3);

            ServerShift.resetState();
        } else if (data == 6) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(62);

            MenuController.checkUpdate();
            cityTab = -1;
            cursorSlot = 0;
        } else if (data == 7) {
            showPrompt(2);
        }

        return -2;
    }

    /**
     * Builds drop-down 14 beside tab 12's button, two cells below its top.
     */
    static void initRoleMenu() {
        int cc = GraphicsFacade.stringWidth(TextRes.get(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
        cityTab = 14;
        menuFlags[cityTab] = 0;
        buttonRects[cityTab] = new short[] {(short) (buttonRects[12][0] + buttonRects[12][2] + 3), (short) (buttonRects[12][1] + cellSize * 2), (short) (menuMinWidth < cc ? cc + 6 : menuMinWidth), (short) (cellSize * menuLabels[cityTab].length)};
        buildButtonGroup(14);

        itemFlags[cityTab] = new byte[menuLabels[cityTab].length];
        for (int i = 0; i < itemFlags[cityTab].length; i++) {
            itemFlags[cityTab][i] = 1;
        }
        menuData[14] = new byte[]{(byte) 0, (byte) 12, (byte) 14};
        ViewBridge.resetInput();
    }

    /**
     * Both entries set the page to return to from the current clock state before opening the gift
     * panel. Entry 0 only opens it once the level is reached.
     */
    static int claimLevelReward() {
        byte data = menuFlags[cityTab];
        if (data == 0) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() == 9) {
                CityMapScene.sceneState = 22;
            } else if (GameFlow.getState() == 13) {
                FiefMapScreen.state = 8;
            } else {
                cursorSlot = 22;
            }
            if (!VipGiftPanel.levelReached) {
                int level = Role.getLevel();
                int remainder = level % 10;
                // Rounds the level up to the next multiple of ten, and a level already on a
                // multiple needs a full ten more. Level 23 gives remainder 3, so 7 more levels and
                // the message shows 30; level 30 gives 10 more and shows 40.
                int levelsNeeded = remainder == 0 ? 10 : (10 - remainder);
                TipDialog.showConfirm("\u60a8\u9700\u8981\u8fbe\u5230" + (level + levelsNeeded) + "\u7ea7\u624d\u80fd\u9886\u53d6");
                // When the level is too low, the pending gift request and panel state are cleared.
                VipGiftPanel.setPendingCode(-1);
                VipGiftPanel.state = -1;
            } else {
                VipGiftPanel.setMode(1);
                VipGiftPanel.loadVipInfo(1);
            }
        } else if (data == 1) {
            cityTab = -1;
            cursorSlot = 0;
            if (GameFlow.getState() == 9) {
                CityMapScene.sceneState = 22;
            } else if (GameFlow.getState() == 13) {
                FiefMapScreen.state = 8;
            } else {
                cursorSlot = 22;
            }
            // Entry 1 raises vipState from 0 to 1 and leaves any other value unchanged.
            if (VipGiftPanel.vipState == 0) {
                VipGiftPanel.vipState = 1;
            }
            VipGiftPanel.setMode(1);
            VipGiftPanel.loadVipInfo(0);
        }
        return -2;
    }

    static void layoutWindow() {
        cursorSlot = 3;
        // Window width grows with screen width: 240 pixels wide gives 40 + 195 = 235, and 480
        // gives 275. Height is 230, or 250 on screens taller than 240.
        cellC = screenWidth * 40 / 240 + 195;
        cellD = (screenHeight > 240 ? 20 : 0) + 230;
        // Centres the window on screen.
        cellA = (screenWidth - cellC) / 2;
        cellB = (screenHeight - cellD) / 2;
        initButtons();
    }

    static void initButtons() {
        // Tabs are added only when create reports true, so repeated layouts do not add them twice.
        if (WidgetManager.create(tabPanelId, new short[]{(short) cellA, (short) cellB, (short) cellC, (short) cellD})) {
            WidgetManager.addTab(tabPanelId, new short[]{2205, 2201}, TextRes.get(2002, "di_\u6807\u9898\u81ea\u6709\u57ce\u6c60", (String[][]) null));
            WidgetManager.addTab(tabPanelId, new short[]{2206, 2202}, TextRes.get(2003, "di_\u6807\u9898\u9009\u62e9\u5750\u6807", (String[][]) null));
            WidgetManager.addTab(tabPanelId, new short[]{2207, 2203}, TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
        }
        WidgetManager.select(tabPanelId, 0);
        int listY = cellB + 28;

        // The selection is read before clear so the list reopens at the same row. A negative value
        // means nothing was selected and is clamped to 0.
        int savedScroll = ListWidget.getSelected(cityListId);
        if (savedScroll < 0) savedScroll = 0;
        ListWidget.remove(cityListId);
        ListWidget.create(cityListId, new short[]{(short) (cellA + 6), (short) listY, (short) (cellC - 18), (short) (cellD - 65)});

        cityIds2 = RecordTable.getOwnIds();
        for (int i = 0; i < cityIds2.length; i++) {
            ListWidget.addRow(cityListId, listRowHeight);
        }

        ListWidget.setSelected(cityListId, savedScroll);
        int btnWidth = GraphicsFacade.stringWidth(TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)) + 30;
        int btnMargin = TipDialog.getFrameHeight(11);
        int onePixel = TipDialog.getFrameHeight(8);
        buttonBounds = new int[4];
        buttonBounds[0] = cellA + 6;
        buttonBounds[1] = listY;
        buttonBounds[2] = cellC - 12;
        // Height left for the coordinate panel: the window height minus the 28-pixel tab header,
        // one widget height and 20 pixels of bottom space.
        buttonBounds[3] = cellD - (listY - cellB) - onePixel - 20;
        // The space left after two rows, each fontHeight + 2 + btnMargin tall, is split into three
        // equal gaps.
        int innerMargin = (buttonBounds[3] - (fontHeight + 2 + btnMargin) * 2) / 3;

        int currentY = buttonBounds[1] + innerMargin + fontHeight + 2;

        MenuManager.removeList(cmdWindowId, true);
        MenuManager.addList(cmdWindowId);
        int labelWidth = buttonBounds[2] - 10;
        int startX = buttonBounds[0] + 10;

        int fieldWidth = labelWidth - 10 - btnWidth;
        TextItemStore.addTextItem("name_coorCmdname", fieldWidth, btnMargin);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdname", startX, currentY);
        TextItemStore.addIconItem("name_coorCmdname" + "sure", 8, 2570, 2570, TextRes.get(2004, "di_\u6309\u94ae\u786e\u5b9a", (String[][]) null), btnWidth);
        // The confirm button is right-aligned in the panel and centred vertically against the
        // field by half the height difference.
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdname" + "sure", buttonBounds[0] + buttonBounds[2] - btnWidth - 5, (btnMargin - onePixel) / 2 + currentY);

        currentY += btnMargin + innerMargin + fontHeight + 2;
        int prefixWidth = GraphicsFacade.stringWidth("x:");
        int availableWidth = labelWidth - 10 - btnWidth;
        // Both coordinate fields share the width left after two "x:" prefixes and a 5-pixel gap
        // between them.
        int fieldWidth2 = (availableWidth - prefixWidth * 2 - 5) / 2;
        TextItemStore.addTextItem("name_coorCmdx", fieldWidth2, btnMargin);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdx", startX + prefixWidth, currentY);
        TextItemStore.addTextItem("name_coorCmdy", fieldWidth2, btnMargin);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdy", startX + prefixWidth + fieldWidth2 + 5 + prefixWidth, currentY);
        TextItemStore.addIconItem("name_coorCmdxySure", 8, 2570, 2570, TextRes.get(2004, "di_\u6309\u94ae\u786e\u5b9a", (String[][]) null), btnWidth);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdxySure", buttonBounds[0] + buttonBounds[2] - btnWidth - 5, (btnMargin - onePixel) / 2 + currentY);

        TextItemStore.addIconItem("name_coorCmdforce", 8, 3616, 3616, "", btnWidth);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdforce", cellA + 5, cellB + cellD - onePixel - 6);
        TextItemStore.addIconItem("name_coorCmdreturn", 8, 2547, 2547, TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null), btnWidth);
        MenuManager.addPositionedLine(cmdWindowId, "name_coorCmdreturn", cellA + cellC - btnWidth - 5, cellB + cellD - onePixel - 6);

        // Clearing the favourites data and cityCount makes the favourites tab send a fresh request
        // after every layout.
        cityCount = 0;
        cityLabels2 = null;
        cityFlags2 = null;
        cityStats = null;
        cityLimit = 0;
    }

    static void updateList() {
        // Setting 2 here stops both the request path in handleInput2 and the waiting text in
        // render.
        cityCount = 2;
        int listY = cellB + 28;

        int savedScroll = ListWidget.getSelected(pickListId);
        if (savedScroll < 0) savedScroll = 0;
        ListWidget.remove(pickListId);
        ListWidget.create(pickListId, new short[]{(short) (cellA + 6), (short) listY, (short) (cellC - 18), (short) (cellD - 60)});

        for (int i = 0; i < cityLabels2.length; i++) {
            ListWidget.addRow(pickListId, listRowHeight);
        }

        ListWidget.setSelected(pickListId, savedScroll);
    }

    static void handleInput2() {
        String listId;
        int action;
        String txtX = ViewBridge.getViewText(inputPrefix + "0");

        String txtY = ViewBridge.getViewText(inputPrefix + "1");
        // Empty or non-numeric text keeps the previous coordinate, so a cancelled or bad entry
        // does not reset it.
        if (!txtX.equals("")) {
            if (ScreenInfo.isNumeric(txtX))
                cityCoords[0] = ScreenInfo.parseInt(txtX);
        }
        if (!txtY.equals("")) {
            if (ScreenInfo.isNumeric(txtY))
                cityCoords[1] = ScreenInfo.parseInt(txtY);
        }
        String nameInput = ViewBridge.getViewText(cityNameKey);
        // An empty name entry keeps the last city name.
        if (!nameInput.equals("")) {
            cityName = nameInput;
        }
        int previousTab = cellE;
        WidgetManager.update(tabPanelId, 3);
        cellE = WidgetManager.getSelected(tabPanelId);

        if (ViewBridge.isKeyDown(262144)) {
            cursorSlot = 0;
            ViewBridge.resetInput();
        } else if (previousTab == cellE) {
            if (cellE != 0 && cellE != 2) {
                if (cellE == 1) {
                    if (ViewBridge.isKeyDown(131072)) {
                        resetData(GameData.getStartTime());
                        cursorSlot = 6;
                        ViewBridge.resetInput();
                    }
                    String menuItemKey = MenuManager.pollLine(cmdWindowId, 3);
                    // Focus indexes follow the order widgets were added to cmdWindowId: 0 name
                    // field, 1 name confirm, 2 x, 3 y, 4 coordinate confirm, 5 force, 6 return.
                    editField = MenuManager.getCursor(cmdWindowId);
                    // A polled key ending in "2" marks activation of the focused widget.
                    if (menuItemKey.endsWith("2")) {
                        if (editField == 0) {
                            ViewBridge.showView(cityNameKey, TextRes.get(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", (String[][]) null), cityName, 0, 1, 10, 0, false);
                        } else if (editField == 1) {
                            // Searching by name only starts when a name has been entered.
                            if (!cityName.equals("")) {
                                cursorSlot = 0;
                                showListPage(1);
                                saveCityData(cityName);
                            }
                        } else if (editField == 2) {
                            ViewBridge.showView(inputPrefix + "0", TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                                    {"x/y", "X"}}), "" + cityCoords[0], 0, 1, 7, 0, false);
                        } else if (editField == 3) {
                            ViewBridge.showView(inputPrefix + "1", TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                                    {"x/y", "Y"}}), "" + cityCoords[1], 0, 1, 7, 0, false);
                        } else if (editField == 4) {
                            // Only jump when the typed coordinates lie inside the map
                            if (ResHub.getMapHeight(mapId) / cellHeight2 >= cityCoords[1] && ResHub.getMapWidth(mapId) / cellWidth2 >= cityCoords[0]) {
                                cursorSlot = 0;
                                showListPage(1);
                                centerView(cityCoords[0] * cellWidth2, cityCoords[1] * cellHeight2);
                            } else {
                                showListPage(3);
                            }
                        } else if (editField == 5) {
                            resetData(GameData.getStartTime());
                            cursorSlot = 6;
                        } else if (editField == 6) {
                            cursorSlot = 0;
                            ViewBridge.resetInput();
                        }
                    }
                }
            } else {

                if (cellE == 0) {
                    listId = cityListId;
                } else {
                    listId = pickListId;

                }
                if (ViewBridge.pressKey(1, MenuManager.getLineX(cmdWindowId, "name_coorCmdreturn"), MenuManager.getLineY(cmdWindowId, "name_coorCmdreturn"), TextItemStore.getWidth("name_coorCmdreturn"), TextItemStore.getHeight("name_coorCmdreturn"))) {
                    cursorSlot = 0;
                    ViewBridge.resetInput();
                    action = 0;
                } else if (ViewBridge.pressKey(1, MenuManager.getLineX(cmdWindowId, "name_coorCmdforce"), MenuManager.getLineY(cmdWindowId, "name_coorCmdforce"), TextItemStore.getWidth("name_coorCmdforce"), TextItemStore.getHeight("name_coorCmdforce"))) {
                    resetData(GameData.getStartTime());
                    cursorSlot = 6;
                    action = 0;
                } else if (ViewBridge.isKeyDown(131072)) {
                    resetData(GameData.getStartTime());
                    cursorSlot = 6;
                    ViewBridge.resetInput();
                    action = 0;
                } else if (cellE == 2 && cityCount != 2) {
                    if (cityCount == 0) {
                        cityCount = 1;
                        ExpeditionPanel.setPendingSlot(4);
                        ExpeditionPanel.requestFiefReturn();
                    }
                    if (cityLabels2 != null) {
                        updateList();
                    }
                    if (ViewBridge.isKeyDown(65536)) {
                        if (cityLimit == 1) {
                            resetData(GameData.getStartTime());
                            cursorSlot = 6;
                            action = 0;
                        } else {
                            cursorSlot = 0;
                            ViewBridge.resetInput();
                            action = 0;
                        }
                    } else {
                        action = 0;
                    }
                } else if (cityLimit == 0) {
                    action = ListWidget.update(listId, 3);

                    // A result below 100 that is not a valid row index moves focus off the list
                    // onto the force button.
                    if (action < 100) {
                        if (action >= ListWidget.getCount(listId)) {
                            cityLimit = 1;
                        }
                    }
                } else if (ViewBridge.isKeyDown(2)) {
                    cityLimit = 2;
                    action = 0;
                } else if (ViewBridge.isKeyDown(1)) {
                    if (cityLimit == 2) {
                        cityLimit = 1;
                        action = 0;
                    } else {
                        cityLimit = 0;
                        action = 0;
                    }
                } else if (ViewBridge.isKeyDown(65536)) {
                    if (cityLimit == 1) {
                        resetData(GameData.getStartTime());
                        cursorSlot = 6;
                        action = 0;
                    } else {
                        cursorSlot = 0;
                        ViewBridge.resetInput();
                        action = 0;
                    }
                } else {
                    action = ListWidget.update(listId, 2);
                }
                // Results of 10000 and above carry the index of the chosen row
                if (action >= 10000) {
                    int cityIndex = action - 10000;
                    int centerX;
                    int centerY;
                    if (cellE == 0) {
                        centerX = RecordTable.getWeight(cityIds2[cityIndex]);
                        centerY = RecordTable.getQuota(cityIds2[cityIndex]);
                    } else {
                        if (cityFlags2 != null) {
                            centerX = cityFlags2[cityIndex];
                            centerY = cityStats[cityIndex];
                        } else {
                            centerX = 0;
                            centerY = 0;
                        }
                    }

                    if (cellE == 2) {
                        countA = centerX;
                        countB = centerY;
                        cursorSlot = 8;
                        showCollectPopup();
                    } else {
                        // List coordinates are scaled by a fixed 64 pixels per cell, while typed
                        // coordinates use cellWidth2 and cellHeight2.
                        centerView(centerX * 64, centerY * 64);
                    }
                } else if (action <= -100) {
                    cityLimit = 0;
                }
            }
        } else if (cellE == 2) {
            if (cityCount != 2) {
                cityLimit = 1;
                if (cityCount == 0) {
                    cityCount = 1;
                    ExpeditionPanel.setPendingSlot(4);
                    ExpeditionPanel.requestFiefReturn();
                }
            }
            cityLimit = 1;
        } else {
            cityLimit = 0;
        }
    }

    static void render() {
        TipDialog.drawPanel9(5, cellA - 1, cellB - 5, cellC + 2, cellD + 7);
        WidgetManager.draw(tabPanelId);

        if (cellE != 0 && cellE != 2) {
            TipDialog.drawPanel9(5, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);

            int px = MenuManager.getLineX(cmdWindowId, "name_coorCmdname");
            int py = MenuManager.getLineY(cmdWindowId, "name_coorCmdname");
            int pw = TextItemStore.getWidth("name_coorCmdname");
            int ph = TextItemStore.getHeight("name_coorCmdname");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString(TextRes.get(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", (String[][]) null), px + 5, py - 2 - fontHeight, 0);

            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(px, py, 11, pw, cityName, false);
            GraphicsFacade.useDefaultFont();
            if (editField == 0) {
                TipDialog.drawPanel9(3, px - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            int xx = MenuManager.getLineX(cmdWindowId, "name_coorCmdx");
            py = MenuManager.getLineY(cmdWindowId, "name_coorCmdx");
            pw = TextItemStore.getWidth("name_coorCmdx");
            ph = TextItemStore.getHeight("name_coorCmdx");
            // textHeight holds the width of "x ", which is used as the left offset of the
            // coordinate labels.
            int textHeight = GraphicsFacade.stringWidth("x ");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString(TextRes.get(2006, "re_\u6807\u9898\u8f93\u57ce\u6807", new String[][]{
                    {"x/y", ""}}), xx - textHeight, py - 2 - fontHeight, 0);

            GraphicsFacade.drawString("x:", xx - textHeight, py + (ph - fontHeight) / 2, 0);
            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(xx, py, 11, pw, "" + cityCoords[0], false);
            GraphicsFacade.useDefaultFont();
            if (editField == 2) {
                TipDialog.drawPanel9(3, xx - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            int yy = MenuManager.getLineX(cmdWindowId, "name_coorCmdy");
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString("y:", yy - textHeight, py + (ph - fontHeight) / 2, 0);
            GraphicsFacade.setFont(0, 12);
            TipDialog.drawLabeledBox(yy, py, 11, pw, "" + cityCoords[1], false);
            GraphicsFacade.useDefaultFont();
            if (editField == 3) {
                TipDialog.drawPanel9(3, yy - 3, py - 5, pw - 2 + 6, ph + 10);
            }

            MenuManager.drawListFocused(cmdWindowId, true);
        } else {
            if (cellE == 2 && cityCount != 2) {
                TipDialog.drawPanel9(5, cellA + 5, cellB + 30, cellC - 10, cellD - 100);
                GraphicsFacade.setColor(7265480);
                GraphicsFacade.drawString(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), cellA + 15, cellB + 35, 0);
            } else {
                String listId;
                if (cellE == 0) {
                    listId = cityListId;
                } else {
                    listId = pickListId;
                }
                short[] listBounds = ListWidget.getBounds(listId);
                int[] savedClip = GraphicsFacade.getClipBounds();
                int itemCount = ListWidget.getCount(listId);

                if (cityIds2 == null || itemCount == 0) {
                    TipDialog.drawPanel9(5, cellA + 5, cellB + 30, cellC - 10, cellD - 70);
                    GraphicsFacade.setColor(7265480);
                    GraphicsFacade.drawString(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), cellA + 15, cellB + 35, 0);
                } else {

                    // The clip extends 3 pixels above the list so the highlight frame fits, and 20
                    // pixels to the right so the scroll bar is not cut off.
                    GraphicsFacade.fillRect(listBounds[0], listBounds[1] - 3, listBounds[2] + 20, listBounds[3]);
                    ListWidget.getSelected(listId);
                    for (int i = 0; i < itemCount; i++) {
                        // listBounds[4] is the scroll offset. Rows wholly outside the visible band
                        // are skipped.
                        int itemY = listBounds[1] + ListWidget.getItemY(listId, i) - listBounds[4];
                        if (itemY < listBounds[1] + listBounds[3] && itemY + listRowHeight > listBounds[1]) {
                            TipDialog.drawPanel9(5, listBounds[0], itemY, listBounds[2], listRowHeight);
                            GraphicsFacade.setColor(454092);
                            String entryText;
                            if (cellE == 0) {
                                entryText = RecordTable.getName(cityIds2[i]) + "  (" + RecordTable.getWeight(cityIds2[i]) + "," + RecordTable.getQuota(cityIds2[i]) + ")";
                            } else {
                                entryText = cityLabels2[i] + "  (" + cityFlags2[i] + "," + cityStats[i] + ")";
                            }
                            GraphicsFacade.drawString(entryText, listBounds[0] + 6, itemY + (listRowHeight - fontHeight) / 2, 0);

                            // The highlight is drawn only while focus is in the list, not on the
                            // force or return button.
                            if (cityLimit == 0 && ListWidget.getSelected(listId) == i) {
                                TipDialog.drawPanel9(3, listBounds[0] - 3, itemY - 3, listBounds[2] + 6, listRowHeight + 6);
                            }
                        }
                    }

                    ListWidget.drawScrollBar(listId, listBounds[0] + listBounds[2] + 3, listBounds[1], listBounds[3]);
                    // Restores the clip saved before drawing, so later drawing is not confined to
                    // the list.
                    GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }

            // cityLimit 1 highlights the force button and 2 the return button.
            MenuManager.drawLine(cmdWindowId, "name_coorCmdforce", cityLimit == 1, true);
            MenuManager.drawLine(cmdWindowId, "name_coorCmdreturn", cityLimit == 2, true);
        }
        // The separator sits 5 pixels above the return button on every tab.
        TipDialog.drawCenteredIcon(cellA + 2, MenuManager.getLineY(cmdWindowId, "name_coorCmdreturn") - 5, 10, cellC - 4, -1, false);
    }

    static void showCollectPopup() {
        String[] names = {"checkCollect", "deleteCollect", "returnCollect"};
        short[] refs = {2933, 3278, 2938};
        int per = TipDialog.getFrameHeight(7) + 10;
        int sumh = names.length * per;
        // The old menu and buttons are removed before rebuilding, so opening the popup again does
        // not duplicate lines.
        MenuManager.removeList("statepop", true);

        for (int i = 0; i < names.length; ++i) {
            TextItemStore.removeItem(names[i]);
        }

        for (int i = 0; i < names.length; ++i) {
            TextItemStore.addIconItem(names[i], 7, refs[i], refs[i], "", UiState.iconSize);
        }
        // The popup is centred on screen. Lines are added only when addMenu returns 0.
        if (MenuManager.addMenu("statepop", (screenWidth - UiState.iconSize) / 2, (screenHeight - sumh) / 2, UiState.iconSize, sumh) == 0) {
            for (int i = 0; i < names.length; ++i) {
                MenuManager.addLine("statepop", names[i]);
            }
        }
    }

    /**
     * Returns 1 for check, 2 for delete, 0 for return, and -1 when nothing was activated this
     * frame.
     */
    static int parseCollectState() {
        String action = MenuManager.pollLine("statepop", 3);
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.setTipOpen(false);
            // Key 262144 moves the cursor to the last filled line, the return entry.
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (action.endsWith("2")) {
            String[] names = {"checkCollect", "deleteCollect", "returnCollect"};
            // Drops the trailing activation marker before the name match.
            action = action.substring(0, action.length() - 1);
            if (action.startsWith(names[0])) {
                return 1;
            }
            if (action.startsWith(names[1])) {
                return 2;
            }
            if (action.startsWith(names[2])) {
                ViewBridge.resetInput();
                return 0;
            }
        }
        return -1;
    }

    static void renderPopupFrame() {
        // The frame extends 10 pixels beyond the menu on every side.
        TipDialog.drawPanel9(4, MenuManager.getBounds("statepop")[0] - 10, MenuManager.getBounds("statepop")[1] - 10, MenuManager.getBounds("statepop")[2] + 20, MenuManager.getBounds("statepop")[3] + 20);
        MenuManager.drawList("statepop", true, false);
    }
}
