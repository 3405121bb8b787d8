package unnamed;

import valneRen.data.Role;

public class ExpeditionPanel {
    static short[] panelRect;
    static short[] attackListBounds;
    static long[] armyCounts;
    static byte expedFlagByte;
    static boolean loaded;
    static final String expedInfoName = "expedinfo";
    static String bannerText;
    static String armyListText;
    static int bannerTotal;
    static final String ARRIVE_ACTION = "arrive";
    static short[][] cityGrid;
    static int bannerCount;
    static int barTop;
    static byte listMode;
    static long[] armyIdList;
    static String titleText;
    static int panelWidth;
    static byte talentKind;
    static byte bonusPercent;
    static int fiefLimit;
    static int ownedCities;
    static String countryName;
    static String ownerName;
    static String cityLord;
    static short cityX;
    static short cityY;
    static int rowMaxA;
    static int rowMinB;
    static int fortCount;
    static int guardCount;
    static long attackTargetId;
    static String cityName;
    static byte cityKind;
    static int panelHeight;
    static short dataY;
    static byte dataFlag;
    static long fiefId;
    static String fiefName;
    static byte fiefLevel;
    static short fiefX;
    static short fiefY;
    static int infoA;
    static int infoB;
    static String[] infoLabels;
    static byte[] infoBytesA;
    static byte[] infoBytesB;
    static int[] infoInts;
    static byte[] infoBytesC;
    static short[] infoShorts;
    static int scrollOffset;
    static byte expedCursorByte;
    static byte dragState;
    static int expedPending;
    static int detailIndex;
    static int attackAux;
    static byte garrisonMode;
    static byte panelType;
    static long dataId;
    static String dataText;
    static byte dataLevel;
    static String dataName;
    static byte dataKind;
    static String dataPath;
    static String dataNote;
    static String dataTag;
    static short dataX;
    static short dataCoordX;
    public static int fiefPageIndex;
    public static int fiefPageCount;
    static short[][] hitRects;
    static int[][] expedUnitCounts2;
    static String[] expedRewardNames;
    static byte[] expedCostBytes;
    static byte[] expedLevelBytes;
    static short[] expedGainA;
    static short[] expedGainB;
    static String[] fiefOwners;
    static String[] slotAliasB;
    static int[] expedTimeValues;
    static short[] expedCountValues;
    static int[] levelArr;
    static int[] countArr;
    static String[] expedDetailNames;
    static byte[][] slotLevelBytes;
    static short[][] slotLevelIds;
    static byte[][] slotLevelValues;
    static String[][] expedUnitLabels;
    static short[][] expedUnitPowerIds;
    static byte[][] expedUnitLevelBytes;
    static byte[][] expedUnitKindIds;
    static byte[][] expedUnitTypeIds;
    static long[] archiveIds;
    static String[] archiveNames;
    static byte[] archiveLevels;
    static String[] archiveRefs;
    static byte[] archiveHp;
    static byte[] eventFlagsB;
    static String[] archiveOwners;
    static byte[] archiveFlags;
    static String[] archiveTypes;
    static short[] archiveAtk;
    static short[] archiveDef;
    static long[] bankIds;
    static byte[] bankLevels;
    static String[] bankNames;
    static short[] bankHp;
    static short[] bankAtk;
    static byte[] recordFlags;
    static byte[] bankTypes;
    static byte[] bankStates;
    static int[] bankSlots;
    static int[] recordValues;
    static int[] bankCounts;
    static int[] recordTimes;
    static int[] bankCosts;
    static int[] bankRanks;
    static short[] bankWeights;
    static short[] bankScores;
    static String[] bankTags;
    static byte[] bankFlags;
    static String[] bankTitles;
    static String[] bankDescs;
    static byte[] listFlagsF;
    static short[][] gridIds;
    static long[][] gridTimes;
    static long[] fortIds;
    static String[] fortNames;
    static byte[] gridKinds;
    static short[] gridXs;
    static short[] gridYs;
    static String[] labels;
    static String[] gridValues;
    static int[] gridCounts;
    static int[] fortOutputs;
    static byte[][] gridLevels;
    static byte[][] gridFlags;
    static String[][] fortUnits;
    static byte[][] gridTypes;
    static byte[][] gridStates;
    static byte[][] gridCodes;
    static int[][] gridAmounts;
    static int pageIndex;
    static int screenWidth;
    static int screenHeight;
    static int unitSize;
    static int gap;
    static int rowHeight;
    static int buttonWidth;
    static int rowHeightB;
    static int lineHeight;
    static int expedSelectIndex;
    static String expedGeneKey;
    static String expedKey;
    static String emptyText;
    static String emptyLabel;
    static short[][] attackPairIds;

    static {
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        // Scales with screen width, e.g. 240 gives 5 and 480 gives 10. At 240, buttonWidth is 50
        // and rowHeightB is 70.
        unitSize = screenWidth * 5 / 240;
        gap = 0;
        rowHeight = TipDialog.getFrameHeight(8);
        buttonWidth = unitSize * 2 + 40;
        rowHeightB = unitSize * 2 + 60;
        lineHeight = GraphicsFacade.getFontHeight();

        // Seven id pairs. initGarrisonLayout adds the first element of pairs 2 through 6.
        attackPairIds = new short[][]{{2304, 2297}, {2305, 2298}, {2306, 2299}, {2307, 2300}, {2308, 2301}, {2309, 2302}, {2343, 2342}};

        expedGeneKey = "expedGene";
        expedKey = "expedinfo";

        expedSelectIndex = -1;
        emptyText = "";
        emptyLabel = "";
    }

    /**
     * Decodes one page of expedition entries from the packet. Every field is consumed strictly in
     * sequence, so any reorder, skip or extra read here shifts every later field for all remaining
     * entries.
     */
    public static void loadFiefData(String packet) {
        fiefPageIndex = DataReader.readShort(packet);
        fiefPageCount = DataReader.readShort(packet);
        // The entry count is one byte as returned by omByte. It is stored as an int and used
        // directly as the array length for every parallel array below.
        int int_len = DataReader.readByte(packet);
        armyCounts = new long[int_len];
        expedRewardNames = new String[int_len];
        expedCostBytes = new byte[int_len];
        expedLevelBytes = new byte[int_len];
        expedGainA = new short[int_len];
        expedGainB = new short[int_len];
        fiefOwners = new String[int_len];
        slotAliasB = new String[int_len];
        expedTimeValues = new int[int_len];
        expedCountValues = new short[int_len];
        levelArr = new int[int_len];
        countArr = new int[int_len];
        expedDetailNames = new String[int_len];
        slotLevelBytes = new byte[int_len][];
        slotLevelIds = new short[int_len][];
        slotLevelValues = new byte[int_len][];
        expedUnitLabels = new String[int_len][];
        expedUnitPowerIds = new short[int_len][];
        expedUnitLevelBytes = new byte[int_len][];
        expedUnitKindIds = new byte[int_len][];
        expedUnitTypeIds = new byte[int_len][];
        expedUnitCounts2 = new int[int_len][];

        for (int jjj = 0; jjj < int_len; jjj++) {
            armyCounts[jjj] = DataReader.readLong(packet);
            expedCostBytes[jjj] = DataReader.readByte(packet);
            // Must stay after the cost byte is read, because the reward name is derived from that
            // same byte.
            expedRewardNames[jjj] = FriendModule.nameFor(expedCostBytes[jjj]);
            expedLevelBytes[jjj] = DataReader.readByte(packet);
            expedGainA[jjj] = DataReader.readShort(packet);
            expedGainB[jjj] = DataReader.readShort(packet);
            // The two name strings are only on the wire when this flag byte is 0. For any other
            // value nothing is read and both slots stay null, so readers of fiefOwners and
            // slotAliasB must handle null.
            if (DataReader.readByte(packet) == 0) {
                fiefOwners[jjj] = DataReader.readString(packet);
                slotAliasB[jjj] = DataReader.readString(packet);
            }
            expedTimeValues[jjj] = DataReader.readInt(packet);
            expedCountValues[jjj] = DataReader.readShort(packet);
            expedDetailNames[jjj] = DataReader.readString(packet);
            levelArr[jjj] = DataReader.readInt(packet);
            countArr[jjj] = DataReader.readInt(packet);
            // The first nested list has its own one-byte count. Each of its elements is a byte, a
            // short and a byte.
            int fff = DataReader.readByte(packet);
            slotLevelBytes[jjj] = new byte[fff];
            slotLevelIds[jjj] = new short[fff];
            slotLevelValues[jjj] = new byte[fff];

            for (int i = 0; i < fff; i++) {
                slotLevelBytes[jjj][i] = DataReader.readByte(packet);
                slotLevelIds[jjj][i] = DataReader.readShort(packet);
                slotLevelValues[jjj][i] = DataReader.readByte(packet);
            }
            // The same variable is reused for the second nested list's count, read only after the
            // first list is fully consumed. Each element is a string, a short, three bytes and an
            // int.
            fff = DataReader.readByte(packet);
            expedUnitLabels[jjj] = new String[fff];
            expedUnitPowerIds[jjj] = new short[fff];
            expedUnitLevelBytes[jjj] = new byte[fff];
            expedUnitKindIds[jjj] = new byte[fff];
            expedUnitTypeIds[jjj] = new byte[fff];
            expedUnitCounts2[jjj] = new int[fff];

            for (int i = 0; i < fff; i++) {
                expedUnitLabels[jjj][i] = DataReader.readString(packet);
                expedUnitPowerIds[jjj][i] = DataReader.readShort(packet);
                expedUnitLevelBytes[jjj][i] = DataReader.readByte(packet);
                expedUnitKindIds[jjj][i] = DataReader.readByte(packet);
                expedUnitTypeIds[jjj][i] = DataReader.readByte(packet);
                expedUnitCounts2[jjj][i] = DataReader.readInt(packet);
            }
        }
        // Set to one past the last entry index, e.g. 3 after loading three entries. The static
        // initializer's -1 marks that no page has been loaded.
        expedSelectIndex = int_len;
        showPointHint();
        expedFlagByte = 0;
        loaded = false;
    }

    /**
     * Builds the buffer under a fixed key. makeByte must run before Unregister, or the written
     * bytes are dropped before they are collected. Payload order is byte 1, byte 1, name, then
     * page as an int.
     */
    public static void sendCityFiefRequest(String name, int page) {
        DataReader.begin("reqCityFiefList");
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeString("reqCityFiefList", name);
        DataReader.writeInt("reqCityFiefList", page);
        byte[] bytes = DataReader.toBytes("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        ds.add((short) 4864, bytes);
    }

    public static String[] getRecordNames() {
        return bankNames;
    }


    public static short[] getRecordYs() {
        return bankAtk;
    }

    public static short[] getRecordXs() {
        return bankHp;
    }

    /**
     * Drops every record, archive, fort and grid array together. Until they are reloaded, the
     * getters above return null and any indexing of these arrays throws NullPointerException.
     */
    static void clearRecords() {
        bankIds = null;
        bankLevels = null;
        bankNames = null;
        bankHp = null;
        bankAtk = null;
        recordFlags = null;
        bankTypes = null;
        bankStates = null;
        bankSlots = null;
        recordValues = null;
        bankCounts = null;
        recordTimes = null;
        bankCosts = null;
        bankRanks = null;
        bankWeights = null;
        bankScores = null;
        bankTags = null;
        bankFlags = null;
        eventFlagsB = null;
        bankTitles = null;
        bankDescs = null;
        listFlagsF = null;
        gridIds = (short[][]) null;
        gridTimes = (long[][]) null;
        archiveIds = null;
        archiveNames = null;
        archiveRefs = null;
        archiveOwners = null;
        archiveLevels = null;
        archiveHp = null;
        archiveFlags = null;
        archiveTypes = null;
        archiveAtk = null;
        archiveDef = null;
        fortIds = null;
        fortNames = null;
        gridKinds = null;
        gridXs = null;
        gridYs = null;
        labels = null;
        gridValues = null;
        gridCounts = null;
        fortOutputs = null;
        gridLevels = (byte[][]) null;
        gridFlags = (byte[][]) null;
        fortUnits = (String[][]) null;
        gridTypes = (byte[][]) null;
        gridStates = (byte[][]) null;
        gridCodes = (byte[][]) null;
        gridAmounts = (int[][]) null;
    }

    /**
     * The request methods below carry an empty payload. Only the opcode tells the server which
     * request is meant.
     */
    public static void requestFiefDetail() {
        ds.add((short) 5378, new byte[0]);
    }


    public static void requestFiefList() {
        ds.add((short) 5472, new byte[0]);
    }


    public static void requestFiefUpdate() {
        ds.add((short) 5474, new byte[0]);
    }


    public static void requestFiefCancel() {
        ds.add((short) 5488, new byte[0]);
    }

    static void requestFiefEnter() {
        ds.add((short) 5490, new byte[0]);
    }

    static void requestFiefLeave() {
        ds.add((short) 5492, new byte[0]);
    }


    /**
     * Sizes the garrison screen and creates the scroll widget for the current panelType. It must
     * run after panelType is set, and for panelType 2 after infoLabels is filled, since one row is
     * added per label.
     */
    static void layoutGarrison() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.screenHeight - 15 - rowHeight;

        TextItemStore.clear();
        MenuManager.clear();
        TextItemStore.addIconItem("garrison", 8, 2635, 2635, "", rowHeightB);
        TextItemStore.addIconItem("garrison_return", 8, 2547, 2547, "", buttonWidth);
        // The two buttons are placed only while the store reports state 0, so repeated layouts
        // keep the existing placement. The return button is right-aligned: x + panelWidth -
        // buttonWidth.
        if (MenuManager.addList("garrison") == 0) {
            int x = TipDialog.layoutX + 5;
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - rowHeight;
            MenuManager.addPositionedLine("garrison", "garrison", x, y);
            MenuManager.addPositionedLine("garrison", "garrison_return", x + panelWidth - buttonWidth, y);
        }

        garrisonMode = 0;
        if (panelType == 2) {
            int imageHeight = ResHub.getImageHeight(2482, 0);
            int listWidth = TipDialog.layoutWidth - 15;
            // Reserves space for the 60-pixel header frame, a 5-pixel gap and the banner image
            // drawn above the list.
            panelHeight = panelHeight - 60 - 5 - imageHeight;
            // Must match the y that drawGarrison reaches for panelType 2: contentY+5, then +60+5,
            // then + image height, which equals contentY + 70 + image height.
            int listY = imageHeight + (TipDialog.layoutCenterY + 10) + 60;
            ListWidget.remove("garrisonRes");
            if (ListWidget.create("garrisonRes", new short[]{(short)(TipDialog.layoutX + 5), (short)listY, (short)listWidth, (short)panelHeight}) == 0) {
                for (int row = 0; row < infoLabels.length; ++row) {
                    ListWidget.addRow("garrisonRes", 60);
                }
            }
        } else {
            // This group key must be spelled the same way in layout, tick and draw, or they
            // address different groups.
            GaugeRegistry.remove("garrsion");
            int contentHeight = 0;
            if (panelType == 0) {
                // Scroll range is a fixed number of text lines per panel type. If lines are added
                // to drawGarrison, change this too.
                contentHeight = lineHeight * 5;
            } else if (panelType == 1) {
                contentHeight = lineHeight * 8 + 10;
            }

            GaugeRegistry.register("garrsion", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)panelWidth, (short)(panelHeight - 20)});
            GaugeRegistry.setRange("garrsion", panelWidth, contentHeight);
        }
    }

    public static int getSlotCount() {
        return scrollOffset;
    }

    /**
     * garrisonMode 0 means input goes to the list or panel, and 1 means it goes to the button bar.
     * state 2 combined with mode 1 triggers the chosen button. Always returns -1.
     */
    static int tickGarrison() {
        int focusedStep = 3;
        int state = TipDialog.checkTimer();
        if (state == 0) {
            int selected;
            if (panelType == 2) {
                selected = ListWidget.update("garrisonRes", garrisonMode == 0 ? 3 : 2);
                if (ListWidget.getCount("garrisonRes") == 0) {
                    garrisonMode = 1;
                } else if (selected == ListWidget.getCount("garrisonRes")) {
                    garrisonMode = 1;
                    ViewBridge.resetInput();
                } else if (selected <= -100) {
                    garrisonMode = 0;
                    state = 1;
                } else if (selected >= 10000) {
                    garrisonMode = 0;
                    state = 2;
                }
            } else {
                selected = GaugeRegistry.handleInput("garrsion", garrisonMode == 0 ? 3 : 2);
                if (selected == 2) {
                    garrisonMode = 1;
                    ViewBridge.resetInput();
                }

                // Once the scroll position reaches the range limit, focus passes to the buttons.
                if (GaugeRegistry.getValues("garrsion")[3] >= GaugeRegistry.getValues("garrsion")[7]) {
                    garrisonMode = 1;
                }
            }

            if (MenuManager.getCursor("garrison") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                garrisonMode = 0;
                ViewBridge.clearInput();
            }

            if (state != 1) {
                if (ViewBridge.isKeyDown(131072)) {
                    garrisonMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("garrison", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(262144)) {
                    garrisonMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("garrison", MenuManager.getCursor("garrison") - 1);
                    ViewBridge.resetInput();
                }

                // Reads step 2 while the list has focus and step 3 while the buttons have it. A
                // trailing "2" confirms and a trailing "1" only moves focus.
                String label = MenuManager.pollLine("garrison", garrisonMode == 0 ? 2 : focusedStep);
                if (label.endsWith("2")) {
                    state = 2;
                } else if (label.endsWith("1")) {
                    garrisonMode = 1;
                }
            }
        }

        if (state == 2 && garrisonMode == 1) {
            byte choice = MenuManager.getCursor("garrison");
            if (choice == 0) {
                if (panelType == 0) {
                    // Compares the player's own name with dataTag to decide between starting the
                    // fight directly and first requesting social info with a prompt.
                    if (Role.getName().equals(dataTag)) {
                        startRecordFight(null, 6, dataId, dataText);
                        attackAux = 6;
                    } else {
                        setSelectedRow(0);
                        AllianceScreen.requestSocialInfo(2);
                        String prompt = TextRes.get(649, "di_是否仇人", (String[][]) null);
                        TipDialog.showWaiting(prompt);
                    }
                } else if (panelType == 1) {
                    // Each panel type starts the fight with its own kind code (6, 5 or 7) and its
                    // own target id and name.
                    startRecordFight(null, 5, attackTargetId, cityName);
                    attackAux = 6;
                } else if (panelType == 2) {
                    startRecordFight(null, 7, fiefId, fiefName);
                    attackAux = 6;
                }
            } else if (choice == 1) {
                attackAux = 0;
            }
        }

        return -1;
    }

    /**
     * Draws the panel for the current panelType. Each branch saves the clip rectangle, narrows it
     * to the frame and restores it at the end, so later drawing is not cut off.
     */
    static void drawGarrison() {
        int captionId = 2784;
        int x;
        int y;
        int textX;
        int textY;
        if (panelType == 0) {
            captionId = 2787;
        } else if (panelType == 1) {
            captionId = 2784;
        } else if (panelType == 2) {
            captionId = 2810;
        }

        UiState.drawCaptionCode((short)captionId);
        x = TipDialog.layoutX + 5;
        y = TipDialog.layoutCenterY + 5;
        int[] clip;
        if (panelType == 1) {
            TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y + 5 - 3, panelWidth, panelHeight - 10);
            GaugeRegistry.draw("garrsion", panelWidth + x - 5, y + 3, panelHeight - 6);
            textX = x + 5;
            // Text scrolls by the group's value at index 5, subtracted from the top.
            textY = 5 - GaugeRegistry.getValues("garrsion")[5] + y;
            TipDialog.drawTextLine(cityName + "(" + (int)cityX + "," + (int)cityY + ")", textX, textY, 0, 16383799);
            textY += lineHeight;
            // substring(0, 1) throws StringIndexOutOfBoundsException if cityName returns an empty
            // string.
            String kindInitial = RecordTable.cityName(cityKind).substring(0, 1);
            // titles and values are parallel arrays of eight entries. Add or remove entries in
            // both, or the loop indexes past the end of values.
            String[] titles = new String[]{TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(2093, "di_国家", (String[][]) null) + ":", TextRes.get(192, "di_城主", (String[][]) null), TextRes.get(193, "di_天赋", (String[][]) null), TextRes.get(2080, "di_道路", (String[][]) null) + ":", TextRes.get(130, "di_城墙", (String[][]) null), TextRes.get(642, "di_驻防将领", (String[][]) null), TextRes.get(1984, "di_标题封地", (String[][]) null) + ":"};
            String[] values = new String[]{kindInitial, countryName + "(" + ownerName + ")", cityLord, RecordTable.getItemTitle(talentKind) + "+" + (int)bonusPercent + "%", "" + guardCount, "" + fortCount, rowMinB + "/" + rowMaxA, ownedCities + "/" + fiefLimit};

            for(int line = 0; line < titles.length; ++line) {
                TipDialog.drawTextLine(titles[line], textX, lineHeight * line + textY, 0, 3381657);
                // Each value starts right where its title ends, measured with stringWidth.
                TipDialog.drawTextLine(values[line], GraphicsFacade.stringWidth(titles[line]) + textX, textY + lineHeight * line, 0, 3328089);
            }

            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        } else if (panelType == 0) {
            TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, panelWidth, panelHeight);
            GaugeRegistry.draw("garrsion", panelWidth + x - 5, y + 3, panelHeight - 6);
            textX = x + 5;
            textY = 5 - GaugeRegistry.getValues("garrsion")[5] + y;
            TipDialog.drawTextLine(dataText, textX, textY, 0, 16383799);
            textY += lineHeight;
            String status = TextRes.get(243, "di_正常", (String[][]) null);
            if (dataFlag == 1) {
                status = TextRes.get(244, "di_免战", (String[][]) null);
            } else if (dataFlag == 2) {
                status = TextRes.get(245, "di_新手保护", (String[][]) null);
            }

            String kindInitial = RecordTable.cityName(dataKind).substring(0, 1);
            // Five titles matched by five values, drawn with one lineHeight step per pair.
            String[] titles = new String[]{TextRes.get(223, "di_等级", (String[][]) null) + ":", TextRes.get(1978, "di_标题状态", (String[][]) null) + ":", TextRes.get(2093, "di_国家", (String[][]) null) + ":", TextRes.get(246, "di_所在", (String[][]) null) + ":", TextRes.get(1969, "di_标题君主", (String[][]) null) + ":"};
            String[] values = new String[]{TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)dataLevel}}), "" + status, dataPath + (dataNote.equals(TextRes.get(185, "di_未知", (String[][]) null)) ? "" : "(" + dataNote + ")"), dataName + "(" + kindInitial + " " + (int)dataCoordX + "," + (int)dataY + ")", dataTag + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)dataX}}) + ")"};

            for(int line = 0; line < titles.length; ++line) {
                TipDialog.drawTextLine(titles[line], textX, textY, 0, 13421772);
                TipDialog.drawTextLine(values[line], GraphicsFacade.stringWidth(titles[line]) + textX, textY, 0, 16383799);
                textY += lineHeight;
            }

            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        } else if (panelType == 2) {
            TipDialog.drawPanel9(5, x, y, panelWidth, 60);
            int iconId = 133;
            // The header icon depends on getSlotCount, which returns scrollOffset. A fief not
            // found (index -1) falls back to icon 133.
            if (getSlotCount() == 1) {
                iconId = FriendModule.getIconId(expedCostBytes[detailIndex]);
            } else if (getSlotCount() == 0) {
                iconId = FriendModule.indexOf(fiefId) == -1 ? 133 : FriendModule.getIconId(FriendModule.getType(FriendModule.indexOf(fiefId)));
            } else if (getSlotCount() == 2) {
                iconId = FriendModule.indexOf(fiefId) == -1 ? 133 : FriendModule.getIconId(FriendModule.getType(FriendModule.indexOf(fiefId)));
            }

            // Text offset uses the width of icon 133 even when another icon is drawn, so icons are
            // expected to share that width.
            int iconWidth = ResHub.getImageWidth(133, 0);
            ResHub.drawRes(iconId, x + 5, y + (60 - ResHub.getImageHeight(133, 0)) / 2, 0);
            TipDialog.drawShadowText(TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)fiefLevel}}) + fiefName, x + 10 + iconWidth, y, 16383799, 0, 0);
            TipDialog.drawTextLine("(" + (int)fiefX + "," + (int)fiefY + ")", x + 10 + iconWidth + GraphicsFacade.stringWidth(TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)fiefLevel}}) + fiefName), y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + infoA + "/" + TextRes.get(614, "di_小时", (String[][]) null), x + 10 + iconWidth, y + 20, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(1787, "di_标题储量", (String[][]) null) + ":" + infoB, x + 10 + iconWidth, y + 36, 0, 6280918);
            y = y + 60 + 5;
            ResHub.drawRes(2482, x, y, 0);
            y += ResHub.getImageHeight(2482, 0);
            ListWidget.drawScrollBar("garrisonRes", panelWidth + x - 5, y, panelHeight);
            TipDialog.drawLabeledBox(x, y + panelHeight, 10, panelWidth, "", false);
            int rowWidth = panelWidth - 10;
            int[] listClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, panelWidth, panelHeight);
            short scrollY = ListWidget.getBounds("garrisonRes")[4];
            int listTop = y - scrollY;

            // Rows are indexed into infoLabels, infoBytesA, infoBytesB, infoBytesC and infoInts,
            // and into infoShorts when it is non-null. Each must be at least as long as the row
            // count.
            for(int row = 0; row < ListWidget.getCount("garrisonRes"); ++row) {
                int itemY = ListWidget.getItemY("garrisonRes", row);
                // only rows inside the visible area are drawn
                if (itemY - scrollY <= panelHeight && itemY - scrollY + 60 > 0) {
                    TipDialog.drawPanel9(5, x, listTop + itemY, rowWidth, 60);
                    short rowIcon = 128;
                    if (infoShorts != null) {
                        rowIcon = infoShorts[row];
                    }

                    int rowIconWidth = ResHub.getImageWidth(rowIcon, 0);
                    ResHub.drawRes(rowIcon, x + 5, (60 - ResHub.getImageHeight(rowIcon, 0)) / 2 + (listTop + itemY), 0);
                    TipDialog.drawTextLine(infoLabels[row] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int)infoBytesB[row]}}) + ArmyData.getCareerName(infoBytesA[row]) + ")", x + 10 + rowIconWidth, listTop + itemY + 5, 0, 13421772);
                    TipDialog.drawTextLine(UnitTable.getName(infoBytesC[row]) + " " + infoInts[row], rowIconWidth + (x + 10), listTop + itemY + 30, 0, 3328089);
                    if (ListWidget.getSelected("garrisonRes") == row && garrisonMode == 0) {
                        // The highlight is 2 pixels wider on each side and 63 pixels tall,
                        // enclosing the 60-pixel row.
                        TipDialog.drawPanel9(3, x - 2, itemY + listTop - 3, rowWidth + 4, 63);
                    }
                }
            }

            GraphicsFacade.fillRect(listClip[0], listClip[1], listClip[2], listClip[3]);
        }

        // The button bar is drawn as active only while it holds focus.
        MenuManager.drawListFocused("garrison", garrisonMode == 1);
    }

    // 初始化按钮的布局与点击区域
    static void initGarrisonLayout() {
        // 列表区域: [x, y, w, h]
        short[] bounds = new short[] { panelRect[0], panelRect[1], panelRect[2], panelRect[3] };

        // Entries are added only when check accepts the bounds. Index 6 is added first and is the
        // only one with a label.
        WidgetManager.remove("garrison");
        if (WidgetManager.create("garrison", bounds)) {
            WidgetManager.addTab("garrison", attackPairIds[6], "封地");
            WidgetManager.addTab("garrison", attackPairIds[5], null);
            WidgetManager.addTab("garrison", attackPairIds[4], null);
            WidgetManager.addTab("garrison", attackPairIds[2], null);
            WidgetManager.addTab("garrison", attackPairIds[3], null);
        }
        WidgetManager.select("garrison", 2);

        int btnW = buttonWidth;
        int btnH = TipDialog.getFrameHeight(8);
        int totalW = unitSize * 2 + 60;
        // 按钮之间的间距
        int spacing = (attackListBounds[2] - totalW - btnW * 3 - 10) / 3;
        // Y 坐标: panelRect 底 + 3 像素
        int btnY = panelRect[1] + panelRect[3] + 3;

        hitRects = new short[5][];
        // 点击区域 0: 水平居中, 贴 attackListBounds 底部
        hitRects[0] = new short[] {
            (short)((screenWidth - totalW) / 2),  // x
            (short)(attackListBounds[1] + attackListBounds[3] - btnH),  // y
            (short)totalW,                        // w
            (short)btnH                           // h
        };
        hitRects[1] = new short[] {
            (short)(panelRect[0] + 5),            // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        hitRects[2] = new short[] {
            (short)(panelRect[0] + 5 + totalW + spacing),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        hitRects[3] = new short[] {
            (short)(totalW + (panelRect[0] + 5) + btnW + spacing * 2),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };
        // 点击区域 4: 贴右边距 5 px
        hitRects[4] = new short[] {
            (short)(panelRect[0] + panelRect[2] - 5 - btnW),  // x
            (short)btnY,                          // y
            (short)btnW,                          // w
            (short)btnH                           // h
        };

        // -1 means no cursor position, and pending is cleared before the first selection is
        // applied.
        expedCursorByte = -1;
        expedPending = 0;
        selectExpedition(0, 1);
        rebuildButtons();
        dragState = 0;
    }
}
