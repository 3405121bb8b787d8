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
    static final int lineHeight = Graphics.getLineHeight();
    /**
     * The margin scales with screen height in integer steps. For example, height 320 gives 5 and
     * height 480 gives 7.
     */
    static int smallMargin = AllianceScreen.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int panelOffset = 0;
    static int buttonHeight = Canvas2.getSkinHeight(8);
    static int buttonWidth = AllianceScreen.buttonMargin * 2 + 40;

    static String chatInputText = "", broadcastTitle = "";

    /**
     * 绘制君主信息面板（kinginfo）
     */
    static void drawKingInfo() {
        UiState.setTitle((short) 2790);
        Canvas2.drawFrame(5, Canvas2.contentX + 5, Canvas2.contentY + 5, panelWidth, panelHeight);
        WindowManager.drawScrollBar("kinginfo", Canvas2.contentX + panelWidth, Canvas2.contentY + 5, panelHeight);

        byte selectedTab;
        int[] savedClip;

        // 保存裁剪区
        savedClip = Graphics.getClip();

        // 裁剪到内容区
        Graphics.setClip(Canvas2.contentX + 5, Canvas2.contentY + 10 - 3, panelWidth, panelHeight - 10);

        // Index 5 of the "kinginfo" bounds is the scroll offset. Moving the origin up by it
        // scrolls every row drawn below.
        short scrollY = WindowManager.getBounds("kinginfo")[5];  // 滚动偏移
        int x3 = Canvas2.contentX + 10;                          // 内容原点X
        int y3 = Canvas2.contentY + 10 - scrollY;                // 内容原点Y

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

        标题_2栏 = Strings.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null);
        属国 = Strings.get(191, "di_\u5c5e\u56fd", (String[][]) null);
        等级x = Strings.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":";
        官职x = Strings.get(224, "di_\u5b98\u804c", (String[][]) null);
        声望x = Strings.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":";
        战功x = Strings.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":";
        排名x = Strings.get(332, "di_\u6392\u540d", (String[][]) null);
        贡献x = Strings.get(444, "di_\u8d21\u732e", (String[][]) null);
        军团x = Strings.get(146, "di_\u519b\u56e2", (String[][]) null);
        军团x2 = Strings.get(146, "di_\u519b\u56e2", (String[][]) null) + ":" + Strings.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        成就x = Strings.get(1779, "di_\u6807\u9898\u6210\u5c31", (String[][]) null) + ":";
        标题2x = Strings.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":";
        城池x = Strings.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":";
        封地x = Strings.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
        个人资源x = Strings.get(659, "di_\u8d44\u6e90", (String[][]) null) + ":";

        Canvas2.drawString(标题_2栏, x3, y3, 0, 3381657);
        // A null king name is drawn as empty text.
        Canvas2.drawString(kingName2 == null ? "" : kingName2, Graphics.stringWidth(标题_2栏) + x3, y3, 0, 6280918);
        y3 += lineHeight;

        Canvas2.drawString(属国, x3, y3, 0, 3381657);
        Canvas2.drawString(countryCode + "(" + kingRankName + ")", Graphics.stringWidth(属国) + x3, y3, 0, 8321219);
        Canvas2.drawString(等级x, panelWidth / 2 + x3, y3, 0, 3381657);
        Canvas2.drawString("" + flagP, panelWidth / 2 + x3 + Graphics.stringWidth(等级x), y3, 0, 16383799);
        y3 += lineHeight;

        Canvas2.drawString(官职x + officeName, x3, y3, 0, 3381657);
        Canvas2.drawString(声望x, panelWidth / 2 + x3, y3, 0, 3381657);
        // The last argument is true only when the number is wider than the space left up to 15
        // pixels from the content's right edge.
        RollField.draw("kinginfofriend", friendCount + "", panelWidth / 2 + x3 + Graphics.stringWidth(声望x), y3
                , Canvas2.contentX + Canvas2.contentWidth - (panelWidth / 2 + x3 + Graphics.stringWidth(声望x)) - 15
                , Graphics.stringWidth(friendCount + "") > Canvas2.contentX + Canvas2.contentWidth - (panelWidth / 2 + x3 + Graphics.stringWidth(声望x)) - 15, 16383799);
        y3 += lineHeight;

        Canvas2.drawString(战功x + fiefCount, x3, y3, 0, 3381657);
        Canvas2.drawString(排名x + countT, panelWidth / 2 + x3, y3, 0, 3381657);
        y3 += lineHeight;

        Canvas2.drawString(贡献x + contribution, x3, y3, 0, 3381657);
        if (armyName != null && !armyName.equals("")) {
            Canvas2.drawString(军团x, panelWidth / 2 + x3, y3, 0, 3381657);
            RollField.draw("armyGroulkjname", armyName + "(" + GameData.getRoleTitle(armyRole) + ")",
                    panelWidth / 2 + x3 + Graphics.stringWidth(军团x), y3, Canvas2.contentX + Canvas2.contentWidth - (panelWidth / 2 + x3 + Graphics.stringWidth(军团x)) - 15
                    , Graphics.stringWidth(armyName + "(" + GameData.getRoleTitle(armyRole) + ")") > Canvas2.contentX + Canvas2.contentWidth - (panelWidth / 2 + x3 + Graphics.stringWidth(军团x)) - 15, 16383799);
        } else {
            Canvas2.drawString(军团x2, panelWidth / 2 + x3, y3, 0, 3381657);
        }
        y3 += lineHeight;

        // When hideLevel is -100, both this line and the next show "-", whatever replyShortF
        // holds.
        Canvas2.drawString(成就x + (hideLevel == -100 ? "-" : "" + hideLevel), x3, y3, 0, 3381657);
        // Rows from here down advance by buttonHeight instead of lineHeight.
        y3 += buttonHeight;

        Canvas2.drawString(标题2x + (hideLevel == -100 ? "-" : "" + replyShortF), x3, y3, 0, 3381657);
        y3 += buttonHeight;

        Canvas2.drawString(城池x + cityCountA, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        Canvas2.drawString(封地x + cityCountB, x3, y3, 0, 3381657);
        y3 += buttonHeight;

        Canvas2.drawString(个人资源x + armyRank, x3, y3, 0, 3381657);

        // The first four buttons are drawn while the content clip is still set, so they scroll and
        // are cut off with the text. The remaining buttons are drawn after the clip is restored
        // and stay fixed.
        selectedTab = ConfigStore.getFocus("kinginfo");
        for (int idx = 0; idx < 4; ++idx) {
            ConfigStore.drawButton("kinginfo", ConfigStore.getButton("kinginfo", idx), selectedTab == idx, true);
        }

        // 恢复裁剪区后绘制其余按钮
        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        for (int idx = 4; idx < ConfigStore.getButtonCount("kinginfo"); ++idx) {
            ConfigStore.drawButton("kinginfo", ConfigStore.getButton("kinginfo", idx), selectedTab == idx, true);
        }
    }

    /**
     * 初始化城池列表及其按钮（king_citylist）
     */
    static void initCityList() {
        panelWidth = Canvas2.contentWidth - 15;
        panelHeight = Canvas2.contentHeight - buttonHeight - 15;

        String[] buttonNames;
        int btnX;
        int btnY;
        int gap;
        int itemHeight;

        buttonNames = new String[]{"king_citylist_up", "king_citylist_down", "king_citylist_return"};
        ConfigStore.clearGroup("king_citylist", true);

        Widgets.createButton(buttonNames[0], 8, 2612, 2612, "", buttonWidth);
        Widgets.createButton(buttonNames[1], 8, 2617, 2617, "", buttonWidth);
        Widgets.createButton(buttonNames[2], 8, 2547, 2547, "", buttonWidth);

        if (ConfigStore.initGroup("king_citylist") == 0) {
            btnX = Canvas2.contentX + 5;
            btnY = Canvas2.areaY + Canvas2.areaHeight - buttonHeight - 5;
            // The up and down buttons sit side by side, and the return button is pushed right by
            // two gaps. For example, contentWidth 240 and buttonWidth 50 give gap (240 - 150 - 40)
            // / 2 = 25, so return sits at btnX + 180.
            gap = (Canvas2.contentWidth - buttonWidth * 3 - 30 - 10) / 2;
            ConfigStore.addButton("king_citylist", buttonNames[0], btnX, btnY);
            ConfigStore.addButton("king_citylist", buttonNames[1], btnX + buttonWidth, btnY);
            ConfigStore.addButton("king_citylist", buttonNames[2], btnX + (gap * 2 + 30 + buttonWidth * 2), btnY);
        }

        // 城池列表 ScrollList
        ScrollList.remove("citylist");
        short[] bounds = new short[]{(short) (Canvas2.contentX + 5), (short) (Canvas2.areaY + 5), (short) panelWidth, (short) panelHeight};
        // Each row holds three text lines but is never shorter than 60. For example, lineHeight 16
        // gives 48, which is raised to 60, while lineHeight 24 gives 72.
        itemHeight = lineHeight * 3;  // 每项三行文字，至少 60
        if (itemHeight < 60) {
            itemHeight = 60;
        }
        // One row is added per entry in cityIds, so cityIds must be non-null before this runs.
        if (ScrollList.create("citylist", bounds) == 0) {
            for (int n = 0; n < cityIds.length; n++) {
                ScrollList.addItem("citylist", itemHeight);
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
        int inputState = Canvas2.getInputState();
        int signal;
        if (inputState == 0) {
            // 焦点在第一个按钮时回到列表
            if (cityListState == 1 && ConfigStore.getFocus("king_citylist") == 0 && (Input.isKeyDown(1) || Input.isKeyRepeated(1))) {
                cityListState = 0;
                Input.clearKeys();
            }
            // This key always moves focus to the last button, which is return.
            if (Input.isKeyDown(262144)) {
                cityListState = 1;
                Canvas2.releaseFocus();
                ConfigStore.setFocus("king_citylist", ConfigStore.getButtonCount("king_citylist") - 1);
                Input.clearKeys();
            }
            String act = ConfigStore.pollAction("king_citylist", cityListState == 1 ? 3 : 2);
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

            if (ScrollList.getItemCount("citylist") <= 0) {
                cityListState = 1;
            } else {
                int selIdx = cityListState != 0 ? 2 : 3;
                // handleInput packs its result into one int. 10000 or more means row (idx - 10000)
                // was activated, so 10003 opens row 3. -100 or less means row (-idx - 100) gained
                // focus, so -102 selects row 2. A value equal to the item count means focus moved
                // past the last row to the buttons. -1 means no change.
                int idx = ScrollList.handleInput("citylist", selIdx);
                if (idx >= 10000) {
                    // selectedIndex is a byte, so only rows 0 to 127 are addressable.
                    selectedIndex = (byte) (idx - 10000);
                    cityListState = 0;
                    handleCityAction();
                    signal = 1;
                } else if (idx <= -100) {
                    selectedIndex = (byte) (-idx - 100);
                    cityListState = 0;
                } else if (idx == ScrollList.getItemCount("citylist")) {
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
            if (ScrollList.getItemCount("king_citylist") > 0 || !cityListBusy) {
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
            byte btnIdx = ConfigStore.getFocus("king_citylist");
            if (btnIdx == 0) {
                // Pages are 1-based. Previous is ignored on page 1 and next is ignored on the last
                // page (cityIndexMax), so no request is sent at either end.
                if (cityIndexCurrent > 1) {
                    // The busy flag is set before the request so the list shows the waiting
                    // message until new data arrives.
                    cityListBusy = true;
                    ScrollList.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent - 1);
                }
            } else if (btnIdx == 1) {
                if (cityIndexCurrent < cityIndexMax) {
                    cityListBusy = true;
                    ScrollList.remove("king_citylist");
                    requestCityList(kingId, null, cityIndexCurrent + 1);
                }
            } else if (btnIdx == 2) {
                // Return drops the button group and reopens the king info panel in the mode it was
                // shown with (kingPanelMode).
                ConfigStore.clearGroup("king_citylist", true);
                ScrollList.remove("king_citylist");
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
        UiState.setTitle((short) 2783);
        bx = Canvas2.contentX + 5;
        by = Canvas2.contentY + 5;

        ScrollList.drawScrollBar("citylist", bx + panelWidth + 2, by, panelHeight);
        UiState.drawOverlay();

        ConfigStore.drawGroup("king_citylist", cityListState == 1, false);

        // 定位操作按钮
        int btnUpY = ConfigStore.getButtonY("king_citylist", "king_citylist_up");
        int btnReturnX = ConfigStore.getButtonX("king_citylist", "king_citylist_return");
        int btnDownX = ConfigStore.getButtonX("king_citylist", "king_citylist_down");
        // This centres the page label in the space between the down and return buttons. For
        // example, down at 55, width 50 and return at 185 give (185 - 55 - 50 - 30) / 2 + 55 + 50
        // = 130.
        int btnStartX = (btnReturnX - btnDownX - buttonWidth - 30) / 2 + btnDownX + buttonWidth;

        // 页码：当前页 / 总页数
        int w1 = Canvas2.drawNumber(1, cityIndexCurrent, -1, btnStartX, btnUpY + 3, true);
        int w2 = Canvas2.drawSymbol(11, 1, btnStartX + w1, btnUpY + 3);
        Canvas2.drawNumber(1, cityIndexMax, -1, btnStartX + w1 + w2, btnUpY + 3, true);

        // Rows are not drawn while the list is empty or a page request is pending, and only a
        // frame and a message are shown. The busy message takes precedence over the empty-list
        // one.
        if (ScrollList.getItemCount("citylist") <= 0 || cityListBusy) {
            Canvas2.drawFrame(5, bx, by, panelWidth, panelHeight);
            String msg = cityListBusy
                    ? Strings.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : Strings.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            Canvas2.drawMessage(msg, bx + 5, by + 10, 8321219, 0, 0);
            return;
        }

        int[] clip = Graphics.getClip();
        Graphics.setClip(bx, by - 3, panelWidth, panelHeight);

        short scrollY = ScrollList.getBounds("citylist")[4];
        // Row height is the list's total height (bounds index 5) split evenly across the items,
        // minus 3. The early return above guarantees at least one item, so this never divides by
        // zero.
        int itemH = ScrollList.getBounds("citylist")[5] / ScrollList.getItemCount("citylist") - 3;
        int baseY = by - scrollY;
        // The spare height is split into four equal gaps around the three text lines. For example,
        // itemH 57 and lineHeight 15 give (57 - 45) / 4 = 3.
        int gap = (itemH - lineHeight * 3) / 4;

        for (int i = 0; i < ScrollList.getItemCount("citylist"); ++i) {
            int absY = ScrollList.getItemY("citylist", i);
            // 只绘制可见的行
            if (absY - scrollY < panelHeight && absY - scrollY + itemH > 0) {
                int selected = selectedIndex == i && cityListState == 0 ? 1 : 0;
                Canvas2.drawFrame(5, bx, baseY + absY - 3, panelWidth, itemH);

                // 类型图标
                short iconType = Canvas2.getIconId(RecordTable.mappingIdOf(cityTypes[i]), 0);
                int iconW = ImageDrawer.getWidth(iconType, 0);
                ImageDrawer.draw(iconType, bx + 5, (itemH - ImageDrawer.getHeight(iconType, 0)) / 2 + (baseY + absY), 0);

                // 名称（类型首字 数值,数值）
                String terrainFirstChar = RecordTable.cityName(cityTypes[i]).substring(0, 1);
                Canvas2.drawString(cityNames[i] + "(" + terrainFirstChar + " " + cityAttackA[i] + "," + cityDefenseA[i] + ")"
                        + cityLabelsB[i], bx + 10 + iconW, baseY + absY + gap, 0, 16383799);

                // 天赋
                String talentLabel = Strings.get(193, "di_\u5929\u8d4b", (String[][]) null);
                Canvas2.drawString(talentLabel,
                        bx + 10 + iconW, baseY + absY + gap * 2 + lineHeight, 0, 3381657);
                String jun = RecordTable.getItemTitle(cityBytesB[i]);
                Canvas2.drawString(jun + "+" + cityBytesC[i] + "%"
                        , Graphics.stringWidth(talentLabel) + (bx + 10 + iconW)
                        , baseY + absY + gap * 2 + lineHeight, 0, 3381657
                );

                // 封地
                String fiefLabel = Strings.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null);
                Canvas2.drawString(fiefLabel,
                        bx + 10 + iconW, baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.colors[2]);
                Canvas2.drawString(cityIntsE[i] + "/" + cityIntsF[i],
                        Graphics.stringWidth(fiefLabel) + (iconW + (bx + 10))
                        , baseY + absY + gap * 3 + lineHeight * 2, 0, UiState.colors[2]);

                if (selected != 0) {
                    Canvas2.drawFrame(3, bx - 2, absY + baseY - 2, panelWidth + 4, itemH + 4);
                }
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * 处理聊天输入窗口（chat）的按键
     * 第二个按钮返回 1，第三个按钮返回 0，其余情况返回 -1
     */
    public static int handleChatInput() {
        int result = 0;
        String text = Input.getText("chat");
        // The stored text is replaced only by a non-empty, different value, so clearing the input
        // keeps the previous text.
        if (!text.equals("") && !text.equals(broadcastTitle)) {
            broadcastTitle = text;
            UiState.dirty = true;
        }

        // These keys jump focus to button 1 or to the last button and consume the key.
        if (Input.isKeyDown(1 << 17)) {
            Canvas2.releaseFocus();
            ConfigStore.setFocus("chat", 1);
            Input.clearKeys();
        } else if (Input.isKeyDown(1 << 18)) {
            Canvas2.releaseFocus();
            int mode = ConfigStore.getButtonCount("chat") - 1;
            ConfigStore.setFocus("chat", mode);
            Input.clearKeys();
        }

        String state = ConfigStore.pollAction("chat", 3);
        if (state.endsWith("2")) {
            byte mode = ConfigStore.getFocus("chat");
            if (mode == 0) {
                // Opening the text input returns -1, so the window stays open.
                Input.openTextInput("chat", Strings.get(170, "di_\u5185\u5bb9", (String[][]) null), broadcastTitle, 0, 0, 100, 0, false);
            } else {
                if (mode == 1) {
                    ConfigStore.clearGroup("chat", true);
                    return 1;
                }
                if (mode == 2) {
                    ConfigStore.clearGroup("chat", true);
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
        int titleH = Canvas2.getSkinHeight(9);
        // The title and outer frame are centred on screen, while the inner frame and text use
        // panelX and panelY. Those fields must match the centred position for the layers to line
        // up.
        Canvas2.drawTitleBar((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 2600, false);
        Canvas2.drawFrame(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + titleH, panelWidth, panelHeight - titleH);
        Canvas2.drawFrame(5, panelX + 5, panelY + titleH + 5, panelWidth - 10, panelHeight - titleH - 15 - buttonHeight);
        ConfigStore.drawAll("chat", true);

        int x4 = panelX + 10;
        int y4 = panelY + titleH + 5;
        Canvas2.getSkinHeight(11);
        Canvas2.drawString(Strings.get(169, "di_\u540d\u5b57", (String[][]) null) + "：" + broadcastBody
                , x4, y4 + lineHeight, 0, 3381657);
        Canvas2.drawString(Strings.get(170, "di_\u5185\u5bb9", (String[][]) null) + "：", x4, y4 + lineHeight * 2 + 5, 0, 3381657);

        if (!broadcastTitle.equals("")) {
            int x5 = ConfigStore.getButtonX("chat", "chat_input");
            Canvas2.drawWrappedString(broadcastTitle, x5, y4 + lineHeight * 2 + 5, panelHeight / 2, 16383799);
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
        NetSender.send((short) 6152, new byte[]{0});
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
        if (Canvas2.dialogShowing) {
            if (Canvas2.updateDialog() == 0) {
                resetRelationFlags();
                Canvas2.dialogShowing = false;
            }
        } else if (currentState == 0) {
            // Clock.reset runs before resetAll when the tabs report 0.
            if (updateTabs() == 0) {
                Clock.reset();
                resetAll();
            }
        } else if (currentState == 2) {
            // When a sub-screen returns 0, every control group, widget and scroll list is dropped
            // so the main menu is rebuilt from scratch.
            if (processScreen() == 0) {
                currentState = 0;
                // 清除控件并重新打开主菜单
                ConfigStore.clearAll();
                Widgets.clearAll();
                ScrollList.clearAll();
                int i = getMenuCount();
                layoutMenu();
                openMainMenu(i);
            }
        } else if (currentState == 4) {
            if (runStateMachine() == 0) {
                currentState = 0;
                ConfigStore.clearAll();
                Widgets.clearAll();
                ScrollList.clearAll();
                int i = getMenuCount();
                layoutMenu();
                openMainMenu(i);
            }
        } else if (currentState == 6) {
            if (updateState() == 0) {
                currentState = 0;
                ConfigStore.clearAll();
                Widgets.clearAll();
                ScrollList.clearAll();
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
        UiState.dirty = true;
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
            Canvas2.showConfirm(Strings.get(1051, "di_\u63d0\u793a\u9000\u51fa\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 11) {
            openMailPanel(Strings.get(1053, "di_\u5e08\u95e8\u6240\u6709", (String[][]) null));
        } else if (action == 13) {
            Canvas2.showConfirm(Strings.get(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
        } else if (action == 15) {
            setBrotherSlot(0);
        } else if (action == 17) {
            requestClanReqList(0);
            openShimenPanel();
        } else if (action == 18) {
            QuestManager.init();
            QuestManager.open(2);
        } else if (action == 20) {
            UiState.openPanel(UiState.panels[6], (short) 3679, null, 0);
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
        byte[] data = DataReader.getBytes("reqRoleFiefList");
        DataReader.release("reqRoleFiefList");
        NetSender.send((short) 4880, data);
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
        byte[] data = DataReader.getBytes("reqActClanCtrl");
        DataReader.release("reqActClanCtrl");
        NetSender.send((short) 4388, data);
    }

}
