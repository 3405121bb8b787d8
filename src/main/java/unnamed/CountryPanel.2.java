package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

public class CountryPanel {
    static int panelState;
    static byte action;
    static final byte MODE_NONE = 0;
    static final byte byteTwo = 2;
    static final byte byteFour = 4;
    static final byte MEMBER_TAB = 6;
    static final byte byteEight = 8;
    static final byte MODE_SELECT = 10;
    static final byte MODE_TECH = 12;
    static final byte MODE_TECH_DONE = 14;
    static final byte MODE_DONATE = 16;
    static final byte MODE_DONATE_DONE = 18;
    // 0: 请求中, -1: 列表为空
    static byte cityListState;
    static byte donateState;
    public static long countryId;
    static byte flagA;
    static byte donateType;
    static String donatePanelTitle;
    public static short[] panelBounds;
    // 1: 焦点在按钮上, 0: 焦点在列表上
    static byte manaState;
    static byte cityIndex;
    static byte cityPage;
    public static boolean inNation;
    static boolean applyPending2;
    static byte armyIndex3;
    static boolean armyFlagA;
    static boolean armyFlagB;
    static int listState;
    static int viewState;
    static short[][] cityPages;
    static String[][] cityNames3;
    static byte[][] cityRoles;
    static short[][] cityX2;
    static short[][] cityY2;
    static String[][] cityOwners;
    static short[][] rankTable;
    static int[][] fiefCounts;
    static int[][] fiefMax;
    static long serverTime;
    static String ownerName;
    static String ownerTitle;
    static short ownerLevel;
    static short ownerRank;
    static long ownerCoin;
    static short hostPrestige;
    static short hostStanding;
    static String hostName;
    static String hostMotto;
    static byte hostFlagA;
    static byte hostFlagB;
    static int pointCount;
    static String[] pointNames;
    static long[] pointIds;
    static byte[] pointKinds;
    static byte[] pointLevels;
    static long[] endTimes;
    static long[] deadlines;
    static short[][] memberPages;
    static String[][] armyMemberNames;
    static long[][] armyIds2;
    static byte[][] armyLevels2;
    static byte[][] armyCounts;
    static byte[][] armyMemberRanks;
    static long[] armyIdsA;
    static long[] armyIdsB;
    static short[] recruitPages;
    static String[] recruitNames;
    static long[] recruitIds;
    static byte[] bannerKinds;
    static byte[] bannerStates;
    static int openMode;
    private static long armyId;
    static int dirty;
    static int screenWidth = Tools.getScreenWidth();
    static int screenHeight = Tools.getScreenHeight();
    static int lineHeight2 = Ui.scaleSize(8);
    static int buttonWidth = CountryPanel.baseWidth * 2 + 40;
    static int lineHeight3 = Screen.getFontHeight();
    public static String battleTipKey = Lang.get(449, "di_说明战功衰减", (String[][]) null);
    static String infoPanelName = "Infopanel_Common ";
    static String deputyHeaderList = "deputyheaderlist";
    static int selectedIndex = -1;

    /**
     * A result of 0 is followed by a boolean, the army info and the city list, which must be read
     * in that order. Codes -1 to -8 each have a tip, and any other code shows an empty tip.
     */
    public static void onCreateResponse(String data) {
        byte resultCode = PacketReader.readByte(data);
        if (resultCode == 0) {
            PacketReader.readBoolean(data);
            GameData.loadItems(data);
            loadCityList(data);
            Ui.setBusy(false);
            armyId = GameData.getActiveEventId();
            // An army id of -1 means no army, so the tab view is shown instead of the country
            // page.
            if (armyId == -1L) {
                initCountryTab();
            } else {
                openCountryPage();
            }
        } else {
            Ui.showTip(
                    resultCode == -1 ? Lang.get(581, "di_提示创建失败", (String[][]) null)
                            : resultCode == -2 ? Lang.get(582, "di_提示创建失败1", (String[][]) null)
                            : resultCode == -3 ? Lang.get(583, "di_提示创建失败2", (String[][]) null)
                            : resultCode == -4 ? Lang.get(584, "di_提示创建失败3", (String[][]) null)
                            : resultCode == -5 ? Lang.get(585, "di_提示创建失败4", (String[][]) null)
                            : resultCode == -6 ? Lang.get(586, "di_提示创建失败5", (String[][]) null)
                            : resultCode == -7 ? Lang.get(587, "di_提示创建失败6", (String[][]) null)
                            : resultCode == -8 ? Lang.get(588, "di_提示创建失败7", (String[][]) null) : ""
            );
        }
    }

    /**
     * Builds the four-button bar, the six tabs and the city list. The buttons are spread evenly: a
     * 240-wide panel with 50-wide buttons gives (240 - 10 - 200) / 3 = 10 between them.
     */
    public static void initCityPanel() {
        String[] cmdIds = {"up", "page", "down", "return"};
        int startX = Ui.panelX + 5;
        int startY = Ui.panelY + Ui.panelHeight - 5 - lineHeight2;
        int spacing = (Ui.panelWidth - 10 - buttonWidth * 4) / 3;
        short[][] btnRect = new short[][]{{2159, 2153}, {2231, 2230}, {2243, 2242}, {2237, 2236}, {2163, 2157}, {2241, 2240}};
        int titleHeight = Images.getHeight(1876, 0);
        panelBounds = new short[]{(short) (Ui.panelX + 5), (short) (Ui.contentY + titleHeight + 5), (short) (Ui.panelWidth - 15), (short) (Ui.contentHeight - titleHeight - 10)};
        Buttons.clear();
        ButtonGroup.reset("city", true);
        Buttons.add(cmdIds[0], 8, 2612, 2612, "", buttonWidth);
        Buttons.add(cmdIds[1], 8, -1, -1, "0/0", buttonWidth);
        Buttons.add(cmdIds[2], 8, 2617, 2617, "", buttonWidth);
        Buttons.add(cmdIds[3], 8, 2547, 2547, "", buttonWidth);
        // Buttons are placed only when the group has no layout yet, so an existing layout is kept.
        if (ButtonGroup.getLayoutState("city") == 0) {
            ButtonGroup.place("city", cmdIds[0], startX, startY);
            ButtonGroup.place("city", cmdIds[1], startX + buttonWidth + spacing, startY);
            ButtonGroup.place("city", cmdIds[2], startX + (buttonWidth + spacing) * 2, startY);
            ButtonGroup.place("city", cmdIds[3], startX + (buttonWidth + spacing) * 3, startY);
        }
        TabBar.create("city");
        TabBar.setBounds("city", new short[]{(short) Ui.panelX, (short) Ui.contentY, (short) Ui.panelWidth, (short) Ui.contentHeight});
        for (int i = 0; i < btnRect.length; i++) {
            TabBar.addTab("city", btnRect[i], "");
        }
        ScrollList.init("city");
        ScrollList.setBounds("city", new short[]{(short) (Ui.panelX + 5), panelBounds[1], (short) (Ui.panelWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)});
        manaState = 1;
        // -1 matches no tab, so the first handleCityInput call always loads the selected tab.
        cityIndex = -1;
    }

    /**
     * A member reads the army info and city list. A non-member reads the owner and host fields in
     * this exact wire order. Both cases then switch ArmyView to state 5.
     */
    public static void loadGroupState(String data) {
        Ui.setBusy(false);
        byte icon = PacketReader.readByte(data);
        if (icon == 0) {
            ArmyView.inArmy = PacketReader.readBoolean(data);
            if (ArmyView.inArmy) {
                GameData.loadItems(data);
                loadCityList(data);
                applyPending2 = false;
            } else {
                serverTime = PacketReader.readLong(data);
                ownerName = PacketReader.readString(data);
                ownerTitle = PacketReader.readString(data);
                ownerLevel = PacketReader.readShort(data);
                ownerRank = PacketReader.readShort(data);
                ownerCoin = PacketReader.readLong(data);
                hostPrestige = PacketReader.readShort(data);
                hostStanding = PacketReader.readShort(data);
                hostName = PacketReader.readString(data);
                hostMotto = PacketReader.readString(data);
                hostFlagA = PacketReader.readByte(data);
                hostFlagB = PacketReader.readByte(data);
            }
            ArmyView.state = 5;
            ArmyView.refresh();
        } else {
            Ui.showTip(Lang.get(589, "di_提示军团不在", (String[][]) null));
        }
    }

    public static int getCityCursor() {
        return TabBar.getSelected("city");
    }

    /**
     * Reads the point table. The first byte is how many rows the "point" list shows; the second is
     * how many slots follow. An empty name ends that slot's record, so the id, kind, level and
     * both times are read only for named slots. Empty slots get id -1.
     */
    static void loadCityList(String data) {
        int i = 0;
        pointCount = PacketReader.readByte(data);
        byte maxArmy = PacketReader.readByte(data);
        pointNames = new String[maxArmy];
        pointIds = new long[maxArmy];
        pointKinds = new byte[maxArmy];
        pointLevels = new byte[maxArmy];
        endTimes = new long[maxArmy];
        deadlines = new long[maxArmy];
        for (i = 0; i < maxArmy; i++) {
            pointNames[i] = PacketReader.readString(data);
            if (!pointNames[i].equals("")) {
                pointIds[i] = PacketReader.readLong(data);
                pointKinds[i] = PacketReader.readByte(data);
                pointLevels[i] = PacketReader.readByte(data);
                endTimes[i] = PacketReader.readLong(data);
                deadlines[i] = PacketReader.readLong(data);
            } else {
                pointIds[i] = -1L;
            }
        }
        ScrollList.clearItems("point");
        // Only pointCount rows are added, not maxArmy. A count larger than maxArmy leaves list
        // rows with no backing slot.
        for (i = 0; i < pointCount; i++) {
            ScrollList.addItem("point", lineHeight3 + 6);
        }
    }

    /**
     * Runs the city tab's input for one frame. It returns 0 when the return button is chosen and
     * -1 otherwise. i is only advanced when the tab changes, so it is still 0 on the return path.
     */
    public static int handleCityInput() {
        int i = 0;
        byte city = cityIndex;
        TabBar.update("city", 3);
        cityIndex = (byte) TabBar.getSelected("city");
        // A tab switch reuses that tab's cached rows if they exist. Otherwise it clears the list
        // and requests page 1.
        if (city != cityIndex) {
            ScrollList.clearItems("city");
            if (cityNames3 != null && cityNames3[cityIndex] != null) {
                short[] rect = new short[]{(short) (Ui.panelX + 5), panelBounds[1], (short) (Ui.panelWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)};
                ScrollList.init("city");
                ScrollList.setBounds("city", rect);
                for (i = 0; i < cityNames3[cityIndex].length; i++) {
                    ScrollList.addItem("city", 60);
                }
                Buttons.setText("page", cityPages[cityIndex][1] + "/" + cityPages[cityIndex][0]);
            } else {
                short[] rect = new short[]{(short) (Ui.panelX + 5), panelBounds[1], (short) (Ui.panelWidth - 15), (short) (panelBounds[3] - 5 - lineHeight2)};
                ScrollList.init("city");
                ScrollList.setBounds("city", rect);
                cityListState = 0;
                requestCityList(cityIndex, 1);
            }
            Input.clearText("compage");
        } else {
            boolean pageChanged = false;
            int cmd = Ui.getDialogState();
            if (cmd == 0) {
                // manaState 1 means the buttons have focus. Pressing key 1 on the first button
                // hands focus to the list.
                if (manaState == 1 && ButtonGroup.getSelected("city") == 0 && (Input.isKeyPressed(1) || Input.isKeyHeld(1))) {
                    manaState = 0;
                    Input.clearKeys();
                }
                // This key jumps focus to the last button, which is the return button.
                if (Input.isKeyPressed(262144)) {
                    manaState = 1;
                    Ui.resetFocus();
                    ButtonGroup.setSelected("city", ButtonGroup.getButtonCount("city") - 1);
                    Input.clearKeys();
                }
                String command = ButtonGroup.handleInput("city", manaState == 1 ? 3 : 2);
                // A command ending in "2" runs the selected button's action below, the same as a
                // confirm. One ending in "1" gives focus back to the buttons.
                if (command.endsWith("2")) {
                    Input.clearKeys();
                    pageChanged = true;
                } else if (command.endsWith("1")) {
                    manaState = 1;
                }
                cmd = Ui.getDialogState();
                if (cmd == 0) {
                    int gridState = ScrollList.handleInput("city", manaState == 0 ? 3 : 2);
                    if (ScrollList.getItemCount("city") == 0 && manaState == 0) {
                        manaState = 1;
                    } else if (gridState != -1) {
                        // A result equal to the item count moves focus to the buttons. Results of
                        // -100 or less, or 10000 or more, keep focus on the list, and 10000 or
                        // more also opens the selected city.
                        if (gridState == ScrollList.getItemCount("city")) {
                            manaState = 1;
                        } else if (gridState <= -100) {
                            manaState = 0;
                        } else if (gridState >= 10000) {
                            manaState = 0;
                            pageChanged = true;
                        }
                    }
                }
            }
            String pageStr = Input.getText("compage");
            // A typed page is used only if it is numeric, differs from the current page, and lies
            // within 1..total. Index [0] of cityPages is the total page count and [1] is the
            // current page.
            if (!pageStr.equals("") && Tools.isNumber(pageStr) && cityPages != null && cityPages[cityIndex] != null && !pageStr.equals("" + cityPages[cityIndex][1])) {
                int page = Tools.parseInt(pageStr);
                if (page >= 1 && page <= cityPages[cityIndex][0]) {
                    ScrollList.clearItems("city");
                    cityListState = 0;
                    requestCityList(cityIndex, page);
                    Ui.showLoading(Lang.get(386, "di_联网翻页中", (String[][]) null));
                    Input.clearText("compage");
                }
            }
            if (cmd == 2 || pageChanged) {
                if (manaState == 1) {
                    byte command = ButtonGroup.getSelected("city");
                    int pageIndex;
                    if (command == 0) {
                        if (cityPages != null) {
                            pageIndex = cityPages[cityIndex][1];
                        } else {
                            pageIndex = 1;
                        }
                        // Page 1 is the floor. The pre-decrement requests the previous page.
                        if (pageIndex > 1) {
                            ScrollList.clearItems("city");
                            cityListState = 0;
                            requestCityList(cityIndex, --pageIndex);
                            Ui.showLoading(Lang.get(386, "di_联网翻页中", (String[][]) null));
                            Input.clearText("compage");
                        }
                    } else if (command == 1) {
                        Input.openTextInput("compage", Lang.get(115, "di_标题输入页码", (String[][]) null), cityPages[cityIndex][1] + "", 0, 1, 5, 1, false);
                    } else if (command == 2) {
                        if (cityPages != null) {
                            pageIndex = cityPages[cityIndex][1];
                            if (pageIndex < cityPages[cityIndex][0]) {
                                ScrollList.clearItems("city");
                                cityListState = 0;
                                requestCityList(cityIndex, ++pageIndex);
                                Ui.showLoading(Lang.get(386, "di_联网翻页中", (String[][]) null));
                                Input.clearText("compage");
                            }
                        }
                    } else if (command == 3) {
                        // Dropping the cached names makes the next visit request the lists again.
                        cityNames3 = (String[][]) null;
                        return i;
                    }
                } else if (manaState == 0) {
                    int fingerPos = ScrollList.getSelected("city");
                    // Mode 1 is requested when the owner is not this player and CityLookup finds
                    // no match for the name. Otherwise mode 0 is requested.
                    CityInfo.request(!cityOwners[cityIndex][fingerPos].equals(Role.getName()) && CityData.getCityIdsOfName(cityNames3[cityIndex][fingerPos]).length <= 0 ? 1 : 0, -1L, cityNames3[cityIndex][fingerPos]);
                    CityInfo.setSource(1);
                    CityInfo.setMode((byte) 1);
                    Ui.showLoading(Lang.get(387, "di_联网城池信息", (String[][]) null));
                    action = 18;
                    CityInfo.setPage(0);
                }
            }
        }
        return -1;
    }

    /**
     * Reads one of two member pages, chosen by the flag byte (0 or 1). The shared tables are made
     * once with two rows each and kept across calls. Each call replaces only the row for its flag.
     */
    static void loadArmyMembers(String data) {
        String name = "armymember";
        GameData.setItemCount(PacketReader.readShort(data));
        GameData.setItemLimit(PacketReader.readShort(data));
        if (armyMemberNames == null) {
            int[] columns = new int[]{2, 2};
            memberPages = (short[][]) Array.newInstance(Short.TYPE, columns);
            armyMemberNames = new String[2][];
            armyIds2 = new long[2][];
            armyLevels2 = new byte[2][];
            armyCounts = new byte[2][];
            armyMemberRanks = new byte[2][];
        }
        byte flag = PacketReader.readByte(data);
        memberPages[flag][0] = PacketReader.readShort(data);
        memberPages[flag][1] = PacketReader.readShort(data);
        byte len = PacketReader.readByte(data);
        armyMemberNames[flag] = new String[len];
        armyIds2[flag] = new long[len];
        armyLevels2[flag] = new byte[len];
        armyCounts[flag] = new byte[len];
        armyMemberRanks[flag] = new byte[len];
        if (flag == 0) {
            armyIdsA = new long[len];
        } else {
            armyIdsB = new long[len];
        }
        for (int i = 0; i < len; i++) {
            armyMemberNames[flag][i] = PacketReader.readString(data);
            // Unnamed entries are skipped with no further bytes read, so their id, level, count
            // and rank stay 0. This differs from the point and recruit tables, where an empty slot
            // gets id -1.
            if (!armyMemberNames[flag][i].equals("")) {
                armyIds2[flag][i] = PacketReader.readLong(data);
                armyLevels2[flag][i] = PacketReader.readByte(data);
                armyCounts[flag][i] = PacketReader.readByte(data);
                armyMemberRanks[flag][i] = PacketReader.readByte(data);
                if (flag == 0) {
                    armyIdsA[i] = PacketReader.readLong(data);
                } else {
                    armyIdsB[i] = PacketReader.readLong(data);
                }
            }
        }
        // The visible "armymember" list is rebuilt only when this packet is for the page now
        // shown. A packet for the other page just refreshes its data.
        if (flag == armyIndex3) {
            // Row height is two text lines plus padding, but never below 50. Example: a font
            // height of 20 gives (20 + 3) * 2 = 46, which is raised to 50.
            int heightLess = (lineHeight3 + 3) * 2;
            if (heightLess < 50) {
                heightLess = 50;
            }
            ScrollList.init(name);
            ScrollList.setBounds(name, new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - 10 - lineHeight2 * 2)});
            for (int i = 0; i < armyMemberNames[flag].length; i++) {
                ScrollList.addItem(name, heightLess);
            }
        }
        if (flag == 0) {
            armyFlagA = false;
        } else if (flag == 1) {
            armyFlagB = false;
        }
    }

    public static void drawCityList() {
        Ui.drawFrame(6, Ui.panelX + 1, Ui.panelY, Ui.panelWidth - 2, 50);
        Ui.drawTitleBar(Ui.panelX, Ui.panelY, 9, Ui.panelWidth, 2687, false);
        TabBar.draw("city");
        int marginLeft = Ui.panelX + 5;
        short endY = ScrollList.getBounds("city")[1];
        int Height = ScrollList.getBounds("city")[3];
        int offsetWidth = Ui.panelWidth - 15 - 3;
        // When the list is empty or a request is pending, a message is drawn: "empty" only for
        // state -1, the loading text otherwise.
        if (ScrollList.getItemCount("city") == 0 || cityListState == 0) {
            Ui.drawFrame(5, marginLeft, endY, Ui.panelWidth - 10, Height);
            Ui.drawTextColored((cityListState == -1 ? Lang.get(5, "di_列表为空", (String[][]) null) : Lang.get(1683, "di_联网请求内容", (String[][]) null)), marginLeft + 5, endY + 10, 8321219, 0, 0);
        } else {
            Ui.drawBottomBar(Ui.panelX + 2, Ui.panelY + Ui.panelHeight - lineHeight2 - lineHeight2 / 2 + 2, 10, Ui.panelWidth - 4, "", false);
            ScrollList.drawScrollBar("city", marginLeft + offsetWidth + 3, endY + 3, Height - 6);
            short alphaY = ScrollList.getBounds("city")[4];
            int height = ScrollList.getBounds("city")[5] / ScrollList.getItemCount("city") - 3;
            int[] clip = Screen.getClip();
            // Rows are drawn under a clip to the list area. The previous clip is restored after
            // the loop.
            Screen.setClip(marginLeft, endY - 3, offsetWidth, Height);
            for (int row = 0; row < ScrollList.getItemCount("city"); row++) {
                int CoorY = ScrollList.getItemY("city", row);
                // Rows lying wholly above or below the visible window are skipped.
                if (CoorY + height - alphaY <= 0 || CoorY - alphaY > Height) continue;
                boolean selected = manaState == 0 && ScrollList.getSelected("city") == row;
                Ui.drawFrame(5, marginLeft, endY + CoorY - alphaY, offsetWidth, height);
                short iconId = Ui.getIconId(RecordTable.mappingIdOf(cityRoles[cityIndex][row]), 0);
                int iconWidth = Images.getWidth(iconId, 0);
                Images.draw(iconId, marginLeft + 5, (height - Images.getHeight(iconId, 0)) / 2 + (endY + CoorY - alphaY), 0);
                String text = RecordTable.cityName(cityRoles[cityIndex][row]).substring(0, 1);
                Ui.drawText(cityNames3[cityIndex][row] + "(" + text + " " + cityX2[cityIndex][row] + "," + cityY2[cityIndex][row] + ")", marginLeft + 10 + iconWidth, endY + CoorY - alphaY, 0, 13421772);
                Ui.drawText(Lang.get(192, "di_城主", (String[][]) null) + cityOwners[cityIndex][row], marginLeft + 10 + iconWidth, endY + CoorY - alphaY + 18, 0, 6280918);
                Ui.drawText(Lang.get(388, "di_封地数", (String[][]) null) + fiefCounts[cityIndex][row] + "/" + fiefMax[cityIndex][row], iconWidth + (marginLeft + 10), endY + CoorY - alphaY + 36, 0, 3381657);
                if (selected) {
                    Ui.drawFrame(3, marginLeft - 2, CoorY + endY - 3 - alphaY, offsetWidth - 6, height + 6);
                }
            }
            Screen.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        ButtonGroup.draw("city", manaState == 1, false);
    }

    public static void loadArmyPacket(String data) {
        byte ax = PacketReader.readByte(data);
        if (ax == 0) {
            loadArmyMembers(data);
        } else {
            // On failure dirty is cleared before the tip is shown.
            dirty = 0;
            Ui.showTip(Lang.get(589, "di_提示军团不在", (String[][]) null));
        }
    }

    public static void resetDonate() {
        donateState = 0;
        showTechPanel();
    }

    static void loadRecruitList(String data) {
        // Java evaluates array initializers left to right, so the first short read is element 0
        // and the second is element 1.
        recruitPages = new short[]{PacketReader.readShort(data), PacketReader.readShort(data)};
        byte len = PacketReader.readByte(data);
        recruitNames = new String[len];
        recruitIds = new long[len];
        bannerKinds = new byte[len];
        bannerStates = new byte[len];
        for (int i = 0; i < len; i++) {
            recruitNames[i] = PacketReader.readString(data);
            if (!recruitNames[i].equals("")) {
                recruitIds[i] = PacketReader.readLong(data);
                bannerKinds[i] = PacketReader.readByte(data);
                bannerStates[i] = PacketReader.readByte(data);
            } else {
                recruitIds[i] = -1L;
            }
        }
        inNation = false;
        ScrollList.clearItems("recruit");
        for (int i = 0; i < recruitNames.length; i++) {
            ScrollList.addItem("recruit", lineHeight3 + 6);
        }
        // Selection is reset to the first row even when the list is empty.
        ScrollList.setSelected("recruit", 0);
    }

    /**
     * Donation state machine. 0 is the tech view, 2 is the coin/gold/back menu, 4 is amount entry,
     * 6 is the confirm dialog, and 5 is the confirm dialog for adding a tech point. It returns
     * runTechAction's result only in state 0 and -1 in every other state.
     */
    public static int stepDonate() {
        int resultCode;
        if (donateState == 0) {
            resultCode = runTechAction();
        } else {
            if (donateState == 2) {
                int ah = getDonateState();
                if (ah == 0) {
                    if (Role.getCoin() <= 0L) {
                        Ui.showTip(Lang.get(389, "di_没有铜钱", (String[][]) null));
                    } else {
                        sendCreateCountryRequest(0L, GameData.getCoinLimit(), Lang.get(2263, "di_铜钱积分", (String[][]) null) + Lang.get(2264, "di_拥有铜钱", (String[][]) null) + Role.getCoin(), "数量");
                        donateState = 4;
                        donateType = 0;
                    }
                } else if (ah == 1) {
                    if (AccountSettings.getLastSyncTime() <= 0L) {
                        Ui.showTip(Lang.get(215, "di_提示没有黄金", (String[][]) null));
                    } else {
                        sendCreateCountryRequest(0L, AccountSettings.getLastSyncTime(), Lang.get(390, "di_黄金积分", (String[][]) null) + Lang.get(391, "di_拥有黄金", (String[][]) null) + AccountSettings.getLastSyncTime(), "数量");
                        donateState = 4;
                        donateType = 1;
                    }
                } else if (ah == 2) {
                    ButtonGroup.reset("donate", true);
                    donateState = 0;
                    showTechPanel();
                }
            } else if (donateState == 4) {
                // -100 cancels back to the menu. Other negative results keep polling. A result of
                // 0 or more is the amount, stored in countryId.
                long result = updateAdjustValue();
                if (result == -100L) {
                    donateState = 2;
                    initDonateMenu(donatePanelTitle, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                } else if (result >= 0L) {
                    countryId = result;
                    if (donateType == 0) {
                        // Copper gives one point per 100, rounded down: 250 copper shows 2 points.
                        // Gold gives 100 points each: 3 gold shows 300.
                        Ui.showDialog(
                                Lang.get(392, "re_提示铜钱积分",
                                        new String[][]{ {"数量1", countryId + ""},
                                                {"积分", String.valueOf(countryId / 100L)}
                                        }
                                ),
                                0
                        );
                    } else {
                        Ui.showDialog(
                                Lang.get(
                                        393, "re_提示黄金积分",
                                        new String[][]{
                                                {"数量1", countryId + ""},
                                                {"积分", String.valueOf(countryId * 100L)}
                                        }
                                ),
                                0
                        );
                    }
                    donateState = 6;
                }
            } else if (donateState == 6) {
                int  zh = Ui.getDialogResult();
                if (zh == 0) {
                    // The amount is narrowed to int here, so amounts beyond the int range would
                    // wrap.
                    sendCountryDonate(donateType, (int) countryId);
                    Ui.showLoading(Lang.get(394, "di_联网捐献积分", (String[][]) null));
                    donateState = 2;
                    initDonateMenu(donatePanelTitle, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                } else if (zh == 1) {
                    donateState = 2;
                    initDonateMenu(donatePanelTitle, new short[]{5983, 5980, 2547}, new String[]{"捐献铜钱", "捐献黄金", "返回"});
                }
            } else if (donateState == 5) {
                int ap = Ui.getDialogResult();
                if (ap == 0) {
                    // Only the three duties compared here may add a tech point. Any other duty
                    // gets a tip instead. Both outcomes return to state 0.
                    if (GameData.lookupSlotName(Role.getCountryDuty()).equals(Lang.get(382, "di_大都督", (String[][]) null))
                            || GameData.lookupSlotName(Role.getCountryDuty()).equals(Lang.get(381, "di_丞相", (String[][]) null))
                            || GameData.lookupSlotName(Role.getCountryDuty()).equals(Lang.get(330, "di_国王", (String[][]) null))) {
                        sendPointAdd(flagA, 1);
                        Ui.showLoading(Lang.get(395, "di_联网科技加点", (String[][]) null));
                    } else {
                        Ui.showTip(Lang.get(396, "di_提示国王加点", (String[][]) null));
                    }
                    donateState = 0;
                } else if (ap == 1) {
                    donateState = 0;
                }
            }
            resultCode = -1;
        }
        return resultCode;
    }

    /**
     * The server's index is remapped 0→2, 1→1, 2→0. Any value outside 0..2 throws on the array
     * lookup.
     */
    public static void loadSelection(String response) {
        if (PacketReader.readByte(response) == 0) {
            selectedIndex = PacketReader.readByte(response);
            int txtStates = selectedIndex;
            selectedIndex = new byte[]{2, 1, 0}[txtStates];
            loadRecruitList(response);
        }
    }

    public static void handleDonateState() {
        if (donateState == 0) {
            drawTechStats();
        } else if (donateState == 2) {
            drawDonateMenu((short) 2693);
        } else if (donateState == 4) {
            drawAdjust();
        } else if (donateState == 5) {
            Ui.drawDialog();
        } else if (donateState == 6) {
            Ui.drawDialog();
        }
    }

    public static void applyArmyUpdate(String data) {
        PacketReader.readByte(data);
        String fieldId = PacketReader.readString(data);
        byte ax = PacketReader.readByte(data);
        if (ax == 0) {
            byte b5 = PacketReader.readByte(data);
            if (b5 == 1) {
                // A result of 1 means the player left: the army id becomes -1 and the tab is
                // reset, and it is rebuilt first only in open mode 3.
                GameData.setActiveEventId(-1L);
                armyId = GameData.getActiveEventId();
                if (openMode == 3) {
                    initCountryTab();
                }
                resetCountryTab();
            } else {
                if (PacketReader.readBoolean(data)) {
                    GameData.loadItems(data);
                    loadCityList(data);
                }
                byte b = PacketReader.readByte(data);
                // Bit 2 means both member pages follow, one after the other, so loadArmyMembers
                // must run twice in this order. Bit 4 means a recruit list follows them.
                if ((b & 2) == 2) {
                    loadArmyMembers(data);
                    loadArmyMembers(data);
                }
                if ((b & 4) == 4) {
                    loadRecruitList(data);
                }
            }
            // The shown member page flips after every successful update, on both the leave branch
            // and the refresh branch.
            if (armyIndex3 == 0) {
                armyIndex3 = 1;
            } else if (armyIndex3 == 1) {
                armyIndex3 = 0;
            }
            ScrollList.clearItems("armymember");
        }
        Ui.showDialog(fieldId, 1);
    }
}
