package unnamed;
import valneRen.game.comUI.RollField;

public class AllianceScreen {

    static byte action;
    static final byte STATE_KING_LIST = 17;

    static boolean loading;
    static int cityListMode;
    static String kingName;
    static int brotherListHeight;

    static final byte CMD_CITY_UP = 10;
    static final byte CMD_CITY_DOWN = 11;
    static final byte CMD_CITY_RETURN = 13;
    static final byte CMD_CITY_ENTER = 12;

    static byte manaMode;
    static byte activeTab;

    static String chatLastText;
    static byte listScroll;
    static final byte ROW_ZERO = 0;
    static final byte ROW_TWO = 2;
    static byte[][] applyLevels;

    static String[][] applyTitles;

    static boolean refreshFlag;
    static long[][] cacheLongsB;
    static String[][] cacheStringsB;
    static byte[][] cacheBytesB;
    static byte[][] cacheBytesC;
    static String[][] cacheStringsC;
    static long[][] cacheLongsC;
    static String[][] cacheStringsD;

    static byte[][] cacheBytesD;
    static String[][] cacheStringsE;

    static byte kingPanelMode;
    static byte cityListState;
    static byte selectedIndex;
    static boolean cityListBusy;

    static short panelX, panelY;

    static String broadcastBody;
    static long[][] applyIds;
    static String[][] applyNames;
    static byte[][] applyGenders;
    static byte armyRank;
    static long fiefCount;
    static short hideLevel;
    static short replyShortF;
    static byte cityIndexCurrent;
    static byte cityIndexMax;
    static long[] cityIds;
    static byte[] cityTypes;
    static String[] cityNames;
    static short[] cityAttackA;
    static short[] cityDefenseA;
    static byte[] cityBytesA;
    static byte[] cityBytesB;
    static byte[] cityBytesC;
    static int[] cityIntsA;
    static int[] cityIntsB;
    static int[] cityIntsC;
    static int[] cityIntsD;
    static int[] cityIntsE;
    static int[] cityIntsF;
    static short[] cityShortsA;
    static short[] cityShortsB;
    static String[] cityStrings;
    static byte[] cityBytesD;
    static String kingName2;
    static long kingId;
    static byte flagP;
    static String countryCode;
    static String kingRankName;
    static long friendCount;
    static int countT;
    static String officeName;
    static String armyName;

    static byte armyRole;

    static long contribution;
    static short cityCountA;

    static byte cityCountB;

    static String[] cityLabelsA;

    static String[] cityLabelsB;
    static byte currentState;

    static final byte OPT_ZERO_ALT = 0;
    static final byte OPT_SIX_P = 6;
    static short[] bounds;
    static byte clanState;

    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * The margin scales with screen height in integer steps. For example, height 320 gives 5 and
     * height 480 gives 7.
     */
    static int smallMargin = AllianceScreen.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int panelOffset = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = AllianceScreen.buttonMargin * 2 + 40;

    static String chatInputText = "", broadcastTitle = "";

    /**
     * 绘制君主信息面板（kinginfo）
     */
    static void drawKingInfo() {
        UiState.drawCaptionCode((short) 2790);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        GaugeRegistry.draw("kinginfo", TipDialog.layoutX + panelWidth, TipDialog.layoutCenterY + 5, panelHeight);

        byte selectedTab;
        int[] savedClip;

        // 保存裁剪区
        savedClip = GraphicsFacade.getClipBounds();

        // 裁剪到内容区
        GraphicsFacade.fillRect(TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 - 3, panelWidth, panelHeight - 10);

        // Index 5 of the "kinginfo" bounds is the scroll offset. Moving the origin up by it
        // scrolls every row drawn below.
        short scrollY = GaugeRegistry.getValues("kinginfo")[5];  // 滚动偏移
        int x3 = TipDialog.layoutX + 10;                          // 内容原点X
        int y3 = TipDialog.layoutCenterY + 10 - scrollY;                // 内容原点Y

        String 标题_2栏;
        String 属国;
        String 等级x;
        String 官职x;
        String 声望x;
        String 战功x;
        String 排名x;
        String 贡献x;
        String 军团x;
        String 军团x2;
        String 成就x;
        String 标题2x;
        String 城池x;
        String 封地x;
        String 个人资源x;

        标题_2栏 = TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null);
        属国 = TextRes.get(191, "di_\u5c5e\u56fd", (String[][]) null);
        等级x = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":";
        官职x = TextRes.get(224, "di_\u5b98\u804c", (String[][]) null);
        声望x = TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":";
        战功x = TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":";
        排名x = TextRes.get(332, "di_\u6392\u540d", (String[][]) null);
        贡献x = TextRes.get(444, "di_\u8d21\u732e", (String[][]) null);
        军团x = TextRes.get(146, "di_\u519b\u56e2", (String[][]) null);
        军团x2 = TextRes.get(146, "di_\u519b\u56e2", (String[][]) null) + ":" + TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        成就x = TextRes.get(1779, "di_\u6807\u9898\u6210\u5c31", (String[][]) null) + ":";
        标题2x = TextRes.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":";
        城池x = TextRes.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":";
        封地x = TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
        个人资源x = TextRes.get(659, "di_\u8d44\u6e90", (String[][]) null) + ":";

        TipDialog.drawTextLine(标题_2栏, x3, y3, 0, 3381657);
        // A null king name is drawn as empty text.
        TipDialog.drawTextLine(kingName2 == null ? "" : kingName2, GraphicsFacade.stringWidth(标题_2栏) + x3, y3, 0, 6280918);
        y3 += lineHeight;

        TipDialog.drawTextLine(属国, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(countryCode + "(" + kingRankName + ")", GraphicsFacade.stringWidth(属国) + x3, y3, 0, 8321219);
        TipDialog.drawTextLine(等级x, panelWidth / 2 + x3, y3, 0, 3381657);
        TipDialog.drawTextLine("" + flagP, panelWidth / 2 + x3 + GraphicsFacade.stringWidth(等级x), y3, 0, 16383799);
        y3 += lineHeight;

        TipDialog.drawTextLine(官职x + officeName, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(声望x, panelWidth / 2 + x3, y3, 0, 3381657);
        // The last argument is true only when the number is wider than the space left up to 15
        // pixels from the content's right edge.
        RollField.draw("kinginfofriend", friendCount + "", panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x), y3
                , TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x)) - 15
                , GraphicsFacade.stringWidth(friendCount + "") > TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(声望x)) - 15, 16383799);
        y3 += lineHeight;

        TipDialog.drawTextLine(战功x + fiefCount, x3, y3, 0, 3381657);
        TipDialog.drawTextLine(排名x + countT, panelWidth / 2 + x3, y3, 0, 3381657);
        y3 += lineHeight;

        TipDialog.drawTextLine(贡献x + contribution, x3, y3, 0, 3381657);
        if (armyName != null && !armyName.equals("")) {
            TipDialog.drawTextLine(军团x, panelWidth / 2 + x3, y3, 0, 3381657);
            RollField.draw("armyGroulkjname", armyName + "(" + GameData.getRoleTitle(armyRole) + ")",
                    panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x), y3, TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x)) - 15
                    , GraphicsFacade.stringWidth(armyName + "(" + GameData.getRoleTitle(armyRole) + ")") > TipDialog.layoutX + TipDialog.layoutWidth - (panelWidth / 2 + x3 + GraphicsFacade.stringWidth(军团x)) - 15, 16383799);
        } else {
            TipDialog.drawTextLine(军团x2, panelWidth / 2 + x3, y3, 0, 3381657);
        }
        y3 += lineHeight;

        // When hideLevel is -100, both this line and the next show "-", whatever replyShortF
        // holds.
        TipDialog.drawTextLine(成就x + (hideLevel == -100 ? "-" : "" + hideLevel), x3, y3, 0, 3381657);
        // Rows from here down advance by buttonHeight instead of lineHeight.
        y3 += buttonHeight;

        TipDialog.drawTextLine(标题2x + (hideLevel == -100 ? "-" : "" + replyShortF), x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(城池x + cityCountA, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(封地x + cityCountB, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        TipDialog.drawTextLine(个人资源x + armyRank, x3, y3, 0, 3381657);

        // The first four buttons are drawn while the content clip is still set, so they scroll and
        // are cut off with the text. The remaining buttons are drawn after the clip is restored
        // and stay fixed.
        selectedTab = MenuManager.getCursor("kinginfo");
        for (int idx = 0; idx < 4; ++idx) {
            MenuManager.drawLine("kinginfo", MenuManager.getLine("kinginfo", idx), selectedTab == idx, true);
        }

        // 恢复裁剪区后绘制其余按钮
        GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        for (int idx = 4; idx < MenuManager.findFreeLine("kinginfo"); ++idx) {
            MenuManager.drawLine("kinginfo", MenuManager.getLine("kinginfo", idx), selectedTab == idx, true);
        }
    }

    /**
     * 初始化城池列表及其按钮（king_citylist）
     */
    static void initCityList() {
        panelWidth = TipDialog.layoutWidth - 15;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;

        String[] buttonNames;
        int btnX;
        int btnY;
        int gap;
        int itemHeight;

        buttonNames = new String[]{"king_citylist_up", "king_citylist_down", "king_citylist_return"};
        MenuManager.removeList("king_citylist", true);

        TextItemStore.addIconItem(buttonNames[0], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[1], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[2], 8, 2547, 2547, "", buttonWidth);

        if (MenuManager.addList("king_citylist") == 0) {
            btnX = TipDialog.layoutX + 5;
            btnY = TipDialog.layoutCenterY + TipDialog.layoutBottom - buttonHeight - 5;
            // The up and down buttons sit side by side, and the return button is pushed right by
            // two gaps. For example, contentWidth 240 and buttonWidth 50 give gap (240 - 150 - 40)
            // / 2 = 25, so return sits at btnX + 180.
            gap = (TipDialog.layoutWidth - buttonWidth * 3 - 30 - 10) / 2;
            MenuManager.addPositionedLine("king_citylist", buttonNames[0], btnX, btnY);
            MenuManager.addPositionedLine("king_citylist", buttonNames[1], btnX + buttonWidth, btnY);
            MenuManager.addPositionedLine("king_citylist", buttonNames[2], btnX + (gap * 2 + 30 + buttonWidth * 2), btnY);
        }

        // 城池列表 ScrollList
        ListWidget.remove("citylist");
        short[] bounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight};
        // Each row holds three text lines but is never shorter than 60. For example, lineHeight 16
        // gives 48, which is raised to 60, while lineHeight 24 gives 72.
        itemHeight = lineHeight * 3;  // 每项三行文字，至少 60
        if (itemHeight < 60) {
            itemHeight = 60;
        }
        // One row is added per entry in cityIds, so cityIds must be non-null before this runs.
        if (ListWidget.create("citylist", bounds) == 0) {
            for (int n = 0; n < cityIds.length; n++) {
                ListWidget.addRow("citylist", itemHeight);
            }
        }

        // 初始化选中索引
        selectedIndex = 0;
        cityListBusy = false;
    }

    /**
     * 处理城池列表的按键（king_citylist）
     */
    static void updateCityList() {
        int inputState = TipDialog.checkTimer();
        int signal;
        if (inputState == 0) {
            // 焦点在第一个按钮时回到列表
            if (cityListState == 1 && MenuManager.getCursor("king_citylist") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyRepeated(1))) {
                cityListState = 0;
                ViewBridge.resetInput();
            }
            // This key always moves focus to the last button, which is return.
            if (ViewBridge.isKeyDown(262144)) {
                cityListState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("king_citylist", MenuManager.findFreeLine("king_citylist") - 1);
                ViewBridge.resetInput();
            }
            String act = MenuManager.pollLine("king_citylist", cityListState == 1 ? 3 : 2);
            // A poll result ending in "2" triggers the focused action. One ending in "1" moves
            // focus to the buttons and ends this frame's handling.
            if (act.endsWith("2")) {
                signal = 1;
            } else {
                if (act.endsWith("1")) {
                    cityListState = 1;
                    return;
                }
                signal = 0;
            }

            if (ListWidget.getCount("citylist") <= 0) {
                cityListState = 1;
            } else {
                int selIdx = cityListState != 0 ? 2 : 3;
                // handleInput packs its result into one int. 10000 or more means row (idx - 10000)
                // was activated, so 10003 opens row 3. -100 or less means row (-idx - 100) gained
                // focus, so -102 selects row 2. A value equal to the item count means focus moved
                // past the last row to the buttons. -1 means no change.
                int idx = ListWidget.update("citylist", selIdx);
                if (idx >= 10000) {
                    // selectedIndex is a byte, so only rows 0 to 127 are addressable.
                    selectedIndex = (byte) (idx - 10000);
                    cityListState = 0;
                    handleCityAction();
                    signal = 1;
                } else if (idx <= -100) {
                    selectedIndex = (byte) (-idx - 100);
                    cityListState = 0;
                } else if (idx == ListWidget.getCount("citylist")) {
                    cityListState = 1;
                } else if (idx != -1) {
                    selectedIndex = (byte) idx;
                }
            }
        } else {
            // Key handling only happens when the input state is 0. Input state 2 still reaches the
            // action below.
            signal = 0;
        }

        if (inputState == 2 || signal != 0) {
            // While a page request is pending (cityListBusy), the action runs only if a
            // "king_citylist" scroll list exists.
            if (ListWidget.getCount("king_citylist") > 0 || !cityListBusy) {
                handleCityAction();
            }
        }
    }

    /**
     * 处理城池列表按钮操作
     */
    static void handleCityAction() {
        if (cityListState == 0) {
            cityListMode = 2;
            // Every parallel city array must hold at least selectedIndex + 1 entries, because all
            // of them are read at the same index.
            Dialog.setCityInfo(cityNames[selectedIndex], cityStrings[selectedIndex], cityBytesD[selectedIndex],
                    cityLabelsA[selectedIndex], cityLabelsB[selectedIndex], cityIds[selectedIndex],
                    cityIntsA[selectedIndex], cityIntsB[selectedIndex], cityIntsC[selectedIndex],
                    cityIntsD[selectedIndex], cityAttackA[selectedIndex], cityDefenseA[selectedIndex],
                    cityIntsE[selectedIndex], cityIntsF[selectedIndex], cityTypes[selectedIndex],
                    cityBytesA[selectedIndex], cityBytesB[selectedIndex], cityBytesC[selectedIndex],
                    cityShortsA[selectedIndex], cityShortsB[selectedIndex], false, "", (byte) -1, null, null);
            Dialog.open();
        } else if (cityListState == 1) {
            byte btnIdx = MenuManager.getCursor("king_citylist");
            if (btnIdx == 0) {
                // Pages are 1-based. Previous is ignored on page 1 and next is ignored on the last
                // page (cityIndexMax), so no request is sent at either end.
                if (cityIndexCurrent > 1) {
                    // The busy flag is set before the request so the list shows the waiting
                    // message until new data arrives.
                    cityListBusy = true;
                    ListWidget.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent - 1);
                }
            } else if (btnIdx == 1) {
                if (cityIndexCurrent < cityIndexMax) {
                    cityListBusy = true;
                    ListWidget.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent + 1);
                }
            } else if (btnIdx == 2) {
                // Return drops the button group and reopens the king info panel in the mode it was
                // shown with (kingPanelMode).
                MenuManager.removeList("king_citylist", true);
                ListWidget.remove("king_citylist");
                cityListMode = 0;
                showKingInfoPanel(kingPanelMode);
            }
        }
    }

    /**
     * 绘制城池列表（king_citylist）
     * 包含城池行和操作按钮（上一页/下一页/返回）
     */
    static void drawCityList() {
        int bx, by;
        UiState.drawCaptionCode((short) 2783);
        bx = TipDialog.layoutX + 5;
        by = TipDialog.layoutCenterY + 5;

        ListWidget.drawScrollBar("citylist", bx + panelWidth + 2, by, panelHeight);
        UiState.drawBackdrop();

        MenuManager.drawList("king_citylist", cityListState == 1, false);

        // 定位操作按钮
        int btnUpY = MenuManager.getLineY("king_citylist", "king_citylist_up");
        int btnReturnX = MenuManager.getLineX("king_citylist", "king_citylist_return");
        int btnDownX = MenuManager.getLineX("king_citylist", "king_citylist_down");
        // This centres the page label in the space between the down and return buttons. For
        // example, down at 55, width 50 and return at 185 give (185 - 55 - 50 - 30) / 2 + 55 + 50
        // = 130.
        int btnStartX = (btnReturnX - btnDownX - buttonWidth - 30) / 2 + btnDownX + buttonWidth;

        // 页码：当前页 / 总页数
        int w1 = TipDialog.drawIntNumber(1, cityIndexCurrent, -1, btnStartX, btnUpY + 3, true);
        int w2 = TipDialog.drawDigit(11, 1, btnStartX + w1, btnUpY + 3);
        TipDialog.drawIntNumber(1, cityIndexMax, -1, btnStartX + w1 + w2, btnUpY + 3, true);

        // Rows are not drawn while the list is empty or a page request is pending, and only a
        // frame and a message are shown. The busy message takes precedence over the empty-list
        // one.
        if (ListWidget.getCount("citylist") <= 0 || cityListBusy) {
            TipDialog.drawPanel9(5, bx, by, panelWidth, panelHeight);
            String msg = cityListBusy
                    ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            TipDialog.drawShadowText(msg, bx + 5, by + 10, 8321219, 0, 0);
            return;
        }

        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(bx, by - 3, panelWidth, panelHeight);

        short scrollY = ListWidget.getBounds("citylist")[4];
        // Row height is the list's total height (bounds index 5) split evenly across the items,
        // minus 3. The early return above guarantees at least one item, so this never divides by
        // zero.
        int itemH = ListWidget.getBounds("citylist")[5] / ListWidget.getCount("citylist") - 3;
        int baseY = by - scrollY;
        // The spare height is split into four equal gaps around the three text lines. For example,
        // itemH 57 and lineHeight 15 give (57 - 45) / 4 = 3.
        int gap = (itemH - lineHeight * 3) / 4;

        for (int i = 0; i < ListWidget.getCount("citylist"); ++i) {
            int absY = ListWidget.getItemY("citylist", i);
            // 只绘制可见的行
            if (absY - scrollY < panelHeight && absY - scrollY + itemH > 0) {
                int selected = selectedIndex == i && cityListState == 0 ? 1 : 0;
                TipDialog.drawPanel9(5, bx, baseY + absY - 3, panelWidth, itemH);

                // 类型图标
                short iconType = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityTypes[i]), 0);
                int iconW = ImageDrawer.getWidth(iconType, 0);
                ImageDrawer.draw(iconType, bx + 5, (itemH - ImageDrawer.getHeight(iconType, 0)) / 2 + (baseY + absY), 0);

                // 名称（类型首字 数值,数值）
                String terrainFirstChar = RecordTable.cityName(cityTypes[i]).substring(0, 1);
                TipDialog.drawTextLine(cityNames[i] + "(" + terrainFirstChar + " " + cityAttackA[i] + "," + cityDefenseA[i] + ")"
                        + cityLabelsB[i], bx + 10 + iconW, baseY + absY + gap, 0, 16383799);

                // 天赋
                String talentLabel = TextRes.get(193, "di_\u5929\u8d4b", (String[][]) null);
                TipDialog.drawTextLine(talentLabel,
                        bx + 10 + iconW, baseY + absY + gap * 2 + lineHeight, 0, 3381657);
                String jun = RecordTable.getItemTitle(cityBytesB[i]);
                TipDialog.drawTextLine(jun + "+" + cityBytesC[i] + "%"
                        , GraphicsFacade.stringWidth(talentLabel) + (bx + 10 + iconW)
                        , baseY + absY + gap * 2 + lineHeight, 0, 3381657
                );

                // 封地
                String fiefLabel = TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null);
                TipDialog.drawTextLine(fiefLabel,
                        bx + 10 + iconW, baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.palette[2]);
                TipDialog.drawTextLine(cityIntsE[i] + "/" + cityIntsF[i],
                        GraphicsFacade.stringWidth(fiefLabel) + (iconW + (bx + 10))
                        , baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.palette[2]);

                if (selected != 0) {
                    TipDialog.drawPanel9(3, bx - 2, absY + baseY - 2, panelWidth + 4, itemH + 4);
                }
            }
        }
        GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * 处理聊天输入窗口（chat）的按键
     * 第二个按钮返回 1，第三个按钮返回 0，其余情况返回 -1
     */
    public static int handleChatInput() {
        int result = 0;
        String text = ViewBridge.getViewText("chat");
        // The stored text is replaced only by a non-empty, different value, so clearing the input
        // keeps the previous text.
        if (!text.equals("") && !text.equals(broadcastTitle)) {
            broadcastTitle = text;
            UiState.bufferDirty = true;
        }

        // These keys jump focus to button 1 or to the last button and consume the key.
        if (ViewBridge.isKeyDown(1 << 17)) {
            TipDialog.markTimer();
            MenuManager.setCursor("chat", 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(1 << 18)) {
            TipDialog.markTimer();
            int mode = MenuManager.findFreeLine("chat") - 1;
            MenuManager.setCursor("chat", mode);
            ViewBridge.resetInput();
        }

        String state = MenuManager.pollLine("chat", 3);
        if (state.endsWith("2")) {
            byte mode = MenuManager.getCursor("chat");
            if (mode == 0) {
                // Opening the text input returns -1, so the window stays open.
                ViewBridge.showView("chat", TextRes.get(170, "di_\u5185\u5bb9", (String[][]) null), broadcastTitle, 0, 0, 100, 0, false);
            } else {
                if (mode == 1) {
                    MenuManager.removeList("chat", true);
                    return 1;
                }
                if (mode == 2) {
                    MenuManager.removeList("chat", true);
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制聊天输入窗口（chat）：名字、内容标签和已输入的内容
     */
    public static void drawChatWindow() {
        int titleH = TipDialog.getFrameHeight(9);
        // The title and outer frame are centred on screen, while the inner frame and text use
        // panelX and panelY. Those fields must match the centred position for the layers to line
        // up.
        TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 2600, false);
        TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + titleH, panelWidth, panelHeight - titleH);
        TipDialog.drawPanel9(5, panelX + 5, panelY + titleH + 5, panelWidth - 10, panelHeight - titleH - 15 - buttonHeight);
        MenuManager.drawListFocused("chat", true);

        int x4 = panelX + 10;
        int y4 = panelY + titleH + 5;
        TipDialog.getFrameHeight(11);
        TipDialog.drawTextLine(TextRes.get(169, "di_\u540d\u5b57", (String[][]) null) + "：" + broadcastBody
                , x4, y4 + lineHeight, 0, 3381657);
        TipDialog.drawTextLine(TextRes.get(170, "di_\u5185\u5bb9", (String[][]) null) + "：", x4, y4 + lineHeight * 2 + 5, 0, 3381657);

        if (!broadcastTitle.equals("")) {
            int x5 = MenuManager.getLineX("chat", "chat_input");
            TipDialog.drawClippedText(broadcastTitle, x5, y4 + lineHeight * 2 + 5, panelHeight / 2, 16383799);
        }
    }

    static void clearCacheA() {
        applyIds = null;
        applyNames = null;
        applyGenders = null;
        applyLevels = null;
        applyTitles = null;
    }

    static void allocCacheA() {
        // The arrays are allocated only once, with three slots each, and applyIds alone decides
        // whether allocation happens.
        if (applyIds == null) {
            applyIds = new long[3][];
            applyNames = new String[3][];
            applyGenders = new byte[3][];
            applyLevels = new byte[3][];
            applyTitles = new String[3][];
        }
    }

    /** 读取并清除刷新标记 */
    public static boolean consumeRefreshFlag() {
        boolean flag;
        // This returns true only once for each time the flag is set, because reading it clears it.
        if (refreshFlag) {
            refreshFlag = false;
            flag = true;
        } else
            flag = refreshFlag;
        return flag;
    }

    static void clearCacheB() {
        cacheLongsB = null;
        cacheStringsB = null;
        cacheBytesB = null;
        cacheBytesC = null;
        cacheStringsC = null;
    }

    /**
     * 发送 6152 号请求
     */
    static void sendResetRequest() {
        // The payload is always a single zero byte.
        ds.add((short) 6152, new byte[]{0});
    }

    static void clearCacheC() {
        cacheLongsC = null;
        cacheStringsD = null;
        cacheBytesD = null;
        cacheStringsE = null;
    }

    static void allocCacheC() {
        // The arrays are allocated only once, with two slots each, and cacheStringsD alone decides
        // whether allocation happens.
        if (cacheStringsD == null) {
            cacheLongsC = new long[2][];
            cacheStringsD = new String[2][];
            cacheBytesD = new byte[2][];
            cacheStringsE = new String[2][];
        }
    }

    /**
     * 按当前状态（0/2/4/6）更新对应面板，子面板结束后回到主菜单
     *
     * @return 始终为 -1
     */
    public static int update() {
        // An open dialog takes all updates until it reports 0, and only then are the relation
        // flags reset.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                resetRelationFlags();
                TipDialog.tipShowing = false;
            }
        } else if (currentState == 0) {
            // GameFlow.goBack runs before resetAll when the tabs report 0.
            if (updateTabs() == 0) {
                GameFlow.goBack();
                resetAll();
            }
        } else if (currentState == 2) {
            // When a sub-screen returns 0, every control group, widget and scroll list is dropped
            // so the main menu is rebuilt from scratch.
            if (processScreen() == 0) {
                currentState = 0;
                // 清除控件并重新打开主菜单
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                int i = getMenuCount();
                layoutMenu();
                openMainMenu(i);
            }
        } else if (currentState == 4) {
            if (runStateMachine() == 0) {
                currentState = 0;
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                int i = getMenuCount();
                layoutMenu();
                openMainMenu(i);
            }
        } else if (currentState == 6) {
            if (updateState() == 0) {
                currentState = 0;
                MenuManager.clear();
                TextItemStore.clear();
                ListWidget.clearAll();
                int i = getMenuCount();
                layoutMenu();
                openMainMenu(i);
            }
        }
        return -1;
    }

    static void setAction(int newAction) {
        action = (byte) newAction;
        // Any action value marks the UI dirty, but values not listed below only store the action.
        UiState.bufferDirty = true;
        if (action == 0) {
            requestClanReqList(activeTab);
            showManaPanel(activeTab);
        } else if (action == 6) {
            initChooseMaster();
        } else if (action == 8) {
            requestRoleList(2);
            loading = true;
            openChooseMember();
        } else if (action == 10) {
            TipDialog.showPrompt(TextRes.get(1051, "di_\u63d0\u793a\u9000\u51fa\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 11) {
            openMailPanel(TextRes.get(1053, "di_\u5e08\u95e8\u6240\u6709", (String[][]) null));
        } else if (action == 13) {
            TipDialog.showPrompt(TextRes.get(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 15) {
            setBrotherSlot(0);
        } else if (action == 17) {
            requestClanReqList(0);
            openShimenPanel();
        } else if (action == 18) {
            AchievementTaskScreen.init();
            AchievementTaskScreen.open(); AchievementTaskScreen.selectMenuTab(2);
        } else if (action == 20) {
            UiState.showPrompt(UiState.pendingMessages[6], (short) 3679, null, 0);
        }
    }

    /**
     * 发送 reqRoleFiefList 请求（4880）：有角色名时按名字查询，否则按角色ID
     */
    public static void sendRoleFiefList(long roleId, String roleName) {
        DataReader.begin("reqRoleFiefList");
        // The leading 0 byte is always sent. A flag of 1 is followed by the name, and 0 by the id.
        // A non-null name, even an empty one, wins over the id.
        DataReader.writeByte("reqRoleFiefList", (byte) 0);
        if (roleName != null) {
            DataReader.writeByte("reqRoleFiefList", (byte) 1);
            DataReader.writeString("reqRoleFiefList", roleName);
        } else {
            DataReader.writeByte("reqRoleFiefList", (byte) 0);
            DataReader.writeLong("reqRoleFiefList", roleId);
        }
        // The bytes are taken before the buffer is released.
        byte[] data = DataReader.toBytes("reqRoleFiefList");
        DataReader.release("reqRoleFiefList");
        ds.add((short) 4880, data);
    }

    /**
     * 发送 reqActClanCtrl 请求（4388）：有名字时按名字，否则按ID，最后附加操作类型
     */
    public static void sendActClanCtrl(
        long clanId, String clanName, int op
    ) {
        DataReader.begin("reqActClanCtrl");
        if (clanName != null) {
            DataReader.writeByte("reqActClanCtrl", (byte) 1);
            DataReader.writeString("reqActClanCtrl", clanName);
        } else {
            DataReader.writeByte("reqActClanCtrl", (byte) 0);
            DataReader.writeLong("reqActClanCtrl", clanId);
        }
        // The operation is sent as a single byte after the name or id, so only its low 8 bits
        // reach the request.
        DataReader.writeByte("reqActClanCtrl", (byte) op);
        byte[] data = DataReader.toBytes("reqActClanCtrl");
        DataReader.release("reqActClanCtrl");
        ds.add((short) 4388, data);
    }

}
