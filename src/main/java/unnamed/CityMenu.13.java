package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityMenu {
    static short[] listRect;
    static short[] panelRect;
    static int listOffset;
    static int[] ownerButtonRect;
    static int[] sideRect;
    static int[] playerFiefIds;
    static int[] playerTitles;
    static int[] playerStates;
    static int[] commandRect;
    static int[] infoRect;
    static int rowHeight;
    static int manageMode;
    public static String announceText;
    static int cityCount;
    static byte detectStage;
    static byte cityKind;
    static String hintText;
    static int panelHeight;
    static int[] joinListRect;
    static int selectedIndex;
    static int[] dialogBounds;
    static int cityStatus;
    static int cityIndex2;
    static int modeKind;
    static int tabRequest;
    static int nextAction;
    static short[] cityMaxHp;
    static short[] cityMaxFood;
    public static String cityName4;
    static short taxRate;
    static short defenseLevel;
    static String cityOwner;
    public static int regionId;
    public static int regionCount;
    public static String[] itemNames;
    public static String[] dataDescriptions3;
    static byte[] itemTypes;
    static byte[] itemUsable;
    public static byte[] itemCounts;
    static byte[] itemFlags;
    static int mode2;
    static int garrisonMode;
    static int headerA;
    static int currentPageNum;
    static long[] cityOwnerIds;
    static byte[] dataTypes;
    static String[] dataNames;
    static byte[] dataLevels;
    static byte[] dataFlags;
    static String[] dataTitles;
    static String[] dataDescriptions;
    static long[] dataTimes;
    static int[] dataCounts;
    static String[] dataLabels;
    static long[] dataStartTimes;
    static long[] dataEndTimes;
    static short[] dataPosX;
    static byte[] dataStates;
    static byte[] dataStatuses;
    static byte[] dataKinds;
    static String[] dataUnits;
    static byte[] dataCodes;
    static short[] dataPosY;
    public static long cityId4;
    static int cityTypeCode;
    public static String cityDescription;
    public static int pendingTab;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Margin scales with screen width and is multiplied before dividing to keep precision: 240 px
     * gives 5, 480 px gives 10.
     */
    static int margin = CityMenu.screenWidth * 5 / 240;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * With a 5 px margin the buttons are 50 and 70 px wide. These initializers depend on
     * screenWidth and margin above, so their order must be kept.
     */
    static int buttonWidth = CityMenu.margin * 2 + 40;
    static int buttonWidthWide = CityMenu.margin * 2 + 60;
    public static int STATE_IDLE = 0;
    static int STATE_ACTIVE = 1;
    static int STATE_DEF_INFO = 2;
    static int STATE_DONE = 4;
    public static boolean finished = false;
    static int MODE_INFO = 0;
    static int MODE_CITY = 2;
    static int MODE_GARRISON = 8;
    static int MODE_ANNOUNCE_VIEW = 9;
    static int MODE_ROLE = 10;
    static int MODE_ANNOUNCE_EDIT = 14;
    static int MODE_ITEMLIST = 15;
    /**
     * Stays -1 until setPendingAction stores an index.
     */
    static int cachedCityIndex = -1;
    /**
     * Starts empty so length checks work before any item list arrives.
     */
    public static long[] cityIds3 = new long[0];

    /**
     * Parses the same-city player table. The first byte is a status where 0 means success. The
     * fields must be read in exactly the packet order, which differs from the declaration order
     * (posY comes right after the name), or every later field shifts.
     */
    public static void loadCityTable(final String s) {
        if (DataReader.readByte(s) == 0) {
            CityMenu.headerA = DataReader.readInt(s);
            CityMenu.currentPageNum = DataReader.readInt(s);
            // The row count is read as a signed byte, and every parallel array is sized to it, so
            // all of them share one index.
            final int b = DataReader.readByte(s);
            CityMenu.cityOwnerIds = new long[b];
            CityMenu.dataTypes = new byte[b];
            CityMenu.dataNames = new String[b];
            CityMenu.dataLevels = new byte[b];
            CityMenu.dataFlags = new byte[b];
            CityMenu.dataTitles = new String[b];
            CityMenu.dataDescriptions = new String[b];
            CityMenu.dataTimes = new long[b];
            CityMenu.dataCounts = new int[b];
            CityMenu.dataLabels = new String[b];
            CityMenu.dataStartTimes = new long[b];
            CityMenu.dataEndTimes = new long[b];
            CityMenu.dataPosX = new short[b];
            CityMenu.dataStates = new byte[b];
            CityMenu.dataStatuses = new byte[b];
            CityMenu.dataKinds = new byte[b];
            CityMenu.dataUnits = new String[b];
            CityMenu.dataCodes = new byte[b];
            CityMenu.dataPosY = new short[b];
            CityMenu.cityMaxHp = new short[b];
            CityMenu.cityMaxFood = new short[b];
            for (int i = 0; i < b; ++i) {
                CityMenu.dataTypes[i] = DataReader.readByte(s);
                CityMenu.cityOwnerIds[i] = DataReader.readLong(s);
                CityMenu.dataNames[i] = DataReader.readString(s);
                CityMenu.dataPosY[i] = DataReader.readShort(s);
                CityMenu.dataLevels[i] = DataReader.readByte(s);
                CityMenu.dataFlags[i] = DataReader.readByte(s);
                CityMenu.dataTitles[i] = DataReader.readString(s);
                CityMenu.dataDescriptions[i] = DataReader.readString(s);
                CityMenu.dataTimes[i] = DataReader.readLong(s);
                CityMenu.dataCounts[i] = DataReader.readInt(s);
                CityMenu.dataLabels[i] = DataReader.readString(s);
                CityMenu.dataUnits[i] = DataReader.readString(s);
                CityMenu.dataCodes[i] = DataReader.readByte(s);
                CityMenu.dataStartTimes[i] = DataReader.readLong(s);
                CityMenu.dataEndTimes[i] = DataReader.readLong(s);
                CityMenu.dataPosX[i] = DataReader.readShort(s);
                CityMenu.dataStates[i] = DataReader.readByte(s);
                CityMenu.dataStatuses[i] = DataReader.readByte(s);
                CityMenu.dataKinds[i] = DataReader.readByte(s);
                CityMenu.cityMaxHp[i] = DataReader.readShort(s);
                CityMenu.cityMaxFood[i] = DataReader.readShort(s);
            }
            // An empty table and a failed request both leave hintText set to the same-city hint.
            if (CityMenu.cityOwnerIds.length == 0) {
                CityMenu.hintText = TextRes.get(299, "di_提示同城玩家", (String[][]) null);
            }
        } else {
            CityMenu.cityOwnerIds = null;
            CityMenu.dataNames = null;
            CityMenu.dataFlags = null;
            CityMenu.dataTitles = null;
            CityMenu.dataDescriptions = null;
            CityMenu.dataTimes = null;
            CityMenu.dataCounts = null;
            CityMenu.dataLabels = null;
            CityMenu.dataStartTimes = null;
            CityMenu.dataPosX = null;
            CityMenu.dataStates = null;
            CityMenu.dataStatuses = null;
            CityMenu.hintText = TextRes.get(299, "di_提示同城玩家", (String[][]) null);
        }
        // The layout is rebuilt and finished is cleared on both success and failure.
        layoutPlayer();
        CityMenu.finished = false;
    }

    static int processInput() {
        int n = 1;
        // Returns 1 when input was taken (a button or list item was hit or opened), 0 when nothing
        // happened, 2 when the list reports -1, and 3 when the focus steps right past the last
        // bottom button.
        if (ViewBridge.pressKey(1, CityMenu.commandRect[0], CityMenu.commandRect[1], CityMenu.commandRect[2], CityMenu.commandRect[3])) {
            TipDialog.markTimer();
            CityMenu.manageMode = 9;
            ViewBridge.resetInput();
        }else if (ViewBridge.pressKey(1, CityMenu.infoRect[0], CityMenu.infoRect[1], CityMenu.infoRect[2], CityMenu.infoRect[3])) {
            TipDialog.markTimer();
            CityMenu.manageMode = 10;
            ViewBridge.resetInput();
        }else if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            CityMenu.manageMode = 10;
            ViewBridge.resetInput();
        } else {
            int n2 = 0;
            // Focus values 9 and 10 are the two buttons below the list (commandRect and infoRect).
            // While one of them has focus, keys move between them instead of the list driving
            // manageMode.
            if (CityMenu.manageMode >= 9) {
                if (ViewBridge.isKeyPressed(2)) {
                    ++CityMenu.manageMode;
                    ViewBridge.resetInput();
                    // Stepping right from 10 would leave the button row, so the focus is clamped
                    // back to 10 and the caller gets 3.
                    if (CityMenu.manageMode == 11) {
                        CityMenu.manageMode--;
                        return 3;
                    }
                }else if (ViewBridge.isKeyPressed(1)) {
                    --CityMenu.manageMode;
                    ViewBridge.resetInput();
                }else if (ViewBridge.isKeyPressed(65536)) {
                    n2 = 1;
                    ViewBridge.resetInput();
                }
            }
            // ListViews.update packs three results into one int: 10000 + i means item i was
            // activated, -100 - i means focus moved onto item i without opening it, and any other
            // value is the highlighted index. For example, 10005 opens the garrison (manageMode
            // 5), and -107 only focuses row 7.
            final int e = ListWidget.update("info", 3);
            if (e >= 10000) {
                CityMenu.manageMode = e - 10000;
                n2 = 1;
            }else if (e <= -100) {
                CityMenu.manageMode = -e - 100;
                return n;
            }else if (CityMenu.manageMode < 9) {
                if ((CityMenu.manageMode = e) == -1) {
                    return 2;
                }
            }
            if (n2 != 0) {
                openSelected();
            } else {
                n = 0;
            }
        }
        return n;
    }

    /**
     * Places two bottom buttons 2 px above the layout bottom: one button width (margin*2 + 40)
     * wide at the right and 40 px wider at the left. Both are 5 px in from the sides.
     */
    static void setLayout(final int cityIndex2) {
        CityMenu.cityIndex2 = cityIndex2;
        final int n = CityMenu.margin * 2 + 40 + 40;
        final int n2 = CityMenu.margin * 2 + 40;
        final int cellWidth = TipDialog.getFrameHeight(8);
        CityMenu.joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - n2 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellWidth, n2, cellWidth};
        CityMenu.dialogBounds = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellWidth, n, cellWidth};
        resetReportList();
        CityMenu.selectedIndex = 0;
        CityMenu.cityStatus = 0;
    }

    /**
     * Parses the city header and its item list. A nonzero status only shows the no-city
     * confirmation and leaves all fields as they were.
     */
    public static void loadCityItems(final String s) {
        if (DataReader.readByte(s) == 0) {
            CityMenu.cityName4 = DataReader.readString(s);
            CityMenu.taxRate = DataReader.readShort(s);
            CityMenu.defenseLevel = DataReader.readShort(s);
            CityMenu.cityOwner = DataReader.readString(s);
            CityMenu.regionId = DataReader.readInt(s);
            CityMenu.regionCount = DataReader.readInt(s);
            // GarrisonPanel keeps its own copy of the region values, so it is updated here as
            // well.
            FiefPanel.maxPage = CityMenu.regionId;
            FiefPanel.curPage = CityMenu.regionCount;
            final byte b = DataReader.readByte(s);
            CityMenu.cityIds3 = new long[b];
            CityMenu.itemNames = new String[b];
            dataDescriptions3 = new String[b];
            CityMenu.itemTypes = new byte[b];
            CityMenu.itemUsable = new byte[b];
            CityMenu.itemCounts = new byte[b];
            CityMenu.itemFlags = new byte[b];
            RoleManager.expelCount = b;
            for (int i = 0; i < b; ++i) {
                CityMenu.cityIds3[i] = DataReader.readLong(s);
                CityMenu.itemNames[i] = DataReader.readString(s);
                CityMenu.itemCounts[i] = DataReader.readByte(s);
                dataDescriptions3[i] = DataReader.readString(s);
                CityMenu.itemTypes[i] = DataReader.readByte(s);
                CityMenu.itemFlags[i] = DataReader.readByte(s);
                // a flag of 100 or more also marks the item as usable
                if (CityMenu.itemFlags[i] >= 100) {
                    final byte[] itemFlags = CityMenu.itemFlags;
                    final int n = i;
                    itemFlags[n] -= 100;
                    CityMenu.itemUsable[i] = 1;
                }
            }
            TipDialog.setTipOpen(false);
            // mode2, set through setMode before the request, chooses which panel opens once the
            // data arrives: 0 is the expel panel, 1 the garrison panel and 2 the city items.
            if (CityMenu.mode2 == 0) {
                RoleManager.panelMode = 30;
                RoleManager.initExpelFiel();
            }else if (CityMenu.mode2 == 1) {
                FiefPanel.initMode(0, 1);
                UiState.dragging = true;
            }else if (CityMenu.mode2 == 2) {
                RoleManager.openCityItems();
            }
        }else {
            TipDialog.showConfirm(TextRes.get(137, "di_提示没有城池", (String[][]) null));
        }
    }

    /**
     * Runs the action for the focused entry. Every branch that opens a sub-view sets pendingTab to
     * STATE_ACTIVE and stores the sub-mode in cityCount, which handleAction and dispatchAction
     * switch on. Focus values 0, 1, 3 and 4 do nothing.
     */
    static void openSelected() {
        UiState.dragging = false;
        if (CityMenu.manageMode == 2) {
            // The owner row opens the player's own role manager when the city owner is this
            // player. For anyone else it requests that player's info.
            if (RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName())) {
                RoleManager.init();
                GameFlow.setState(42);
            }else {
                AllianceScreen.requestRoleInfo(-1L, RecordTable.getLabel(CityMenu.cityId4));
                TipDialog.showWaiting(TextRes.get(158, "di_提示玩家信息", (String[][]) null));
                CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_CITY;
                UiState.dragging = true;
            }
        }else if (CityMenu.manageMode == 5) {
            CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_GARRISON;
            setMode(1);
            FiefPanel.initMode(0, 1);
            sendCityFiefList(CityMenu.cityId4, null, 1);
            TipDialog.showWaiting(TextRes.get(189, "di_联网封地列表", (String[][]) null));
            UiState.dragging = true;
        }else if (CityMenu.manageMode == 6) {
            WidgetManager.select("citymenu", 1);
        }else if (CityMenu.manageMode == 7) {
            UiState.dragging = true;
            enterCity(0, CityMenu.cityId4, RecordTable.getRewardPairs(CityMenu.cityId4), RecordTable.getCostPairs(CityMenu.cityId4), RecordTable.getLevel(CityMenu.cityId4));
            CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ROLE;
        }else if (CityMenu.manageMode == 8) {
            UiState.dragging = true;
            CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ROLE;
            enterCity(1, CityMenu.cityId4, RecordTable.getRewardPairs(CityMenu.cityId4), RecordTable.getCostPairs(CityMenu.cityId4), RecordTable.getLevel(CityMenu.cityId4));
        }else if (CityMenu.manageMode == 9) {
            UiState.dragging = true;
            CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
            CityMenu.cityCount = CityMenu.MODE_ANNOUNCE_EDIT;
            showAnnounce(RecordTable.getDescription(CityMenu.cityId4));
        }else if (CityMenu.manageMode == 10) {
            // With heroes in the city the info button lists them. Otherwise it opens the city pool
            // view in MODE_INFO.
            if (CityData.getCityIdsOf(CityMenu.cityId4).length > 0) {
                UiState.dragging = true;
                CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_ITEMLIST;
                FiefPanel.initMode(0, 2);
            }else {
                CityMenu.pendingTab = CityMenu.STATE_ACTIVE;
                CityMenu.cityCount = CityMenu.MODE_INFO;
                openCityPool(CityMenu.cityId4, RecordTable.getName(CityMenu.cityId4), (byte) RecordTable.getRank(CityMenu.cityId4), RecordTable.getWeight(CityMenu.cityId4), RecordTable.getQuota(CityMenu.cityId4));
            }
        }
    }

    static void setLastCommand(final int modeKind) {
        CityMenu.modeKind = modeKind;
    }

    /**
     * On failure memberIds becomes an empty array rather than null, so loops over its length still
     * run zero times.
     */
    public static void loadGarrison(final String s) {
        if (DataReader.readByte(s) == 0) {
            RecordTable.setMark(DataReader.readLong(s), DataReader.readByte(s));
            loadItemList(s);
        }else {
            FiefPanel.garrisonIds = new long[0];
        }
        TipDialog.setTipOpen(false);
        if (CityMenu.garrisonMode == 0) {
            RoleManager.panelMode = 60;
            RoleManager.initGarriManage();
        }
    }

    /**
     * Draws the nine info rows, their row buttons and the announcement. The label and value arrays
     * line up by index, so the "info" list must hold at most nine items.
     */
    static void drawInfo() {
        int n;
        // Focus highlights are drawn only when listOffset is 1.
        if (CityMenu.listOffset == 1) {
            n = 1;
        }else {
            n = 0;
        }
        ListWidget.drawScrollBar("info", CityMenu.commandRect[0] + 40 + CityMenu.margin * 2 + 5, CityMenu.panelRect[1], ListWidget.getBounds("info")[3]);
        final int[] clipBounds = GraphicsFacade.getClipBounds();
        // Rows are clipped to the list's visible height. rect[4] is the scroll offset subtracted
        // from every item and button y.
        GraphicsFacade.fillRect(CityMenu.panelRect[0], CityMenu.panelRect[1], CityMenu.panelRect[2] - 3, ListWidget.getBounds("info")[3]);
        final String[] array = {TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(191, "di_属国", (String[][]) null), TextRes.get(192, "di_城主", (String[][]) null), TextRes.get(193, "di_天赋", (String[][]) null), TextRes.get(194, "di_税率", (String[][]) null), TextRes.get(1984, "di_标题封地", (String[][]) null) + ":", TextRes.get(195, "di_驻防", (String[][]) null) + ":", TextRes.get(130, "di_城墙", (String[][]) null), TextRes.get(196, "di_修路", (String[][]) null)};
        final String[] array2 = {RecordTable.cityName(RecordTable.getRank(CityMenu.cityId4)), GameData.getDescription(), RecordTable.getLabel(CityMenu.cityId4), RecordTable.getItemTitle(RecordTable.getQualityB(CityMenu.cityId4)) + "+" + RecordTable.getStep(CityMenu.cityId4) + "%", RecordTable.getQualityA(CityMenu.cityId4) + "%", RecordTable.getRewards(CityMenu.cityId4) + "/" + RecordTable.getLimit(CityMenu.cityId4), RecordTable.getCost(CityMenu.cityId4) + "/" + RecordTable.getCap(CityMenu.cityId4), RecordTable.getRewardPairs(CityMenu.cityId4)[0] + "/" + RecordTable.getRewardPairs(CityMenu.cityId4)[1], RecordTable.getCostPairs(CityMenu.cityId4)[0] + "/" + RecordTable.getCostPairs(CityMenu.cityId4)[1]};
        // Row width is the list width minus one button width (margin*2 + 40) and one margin, which
        // leaves room for the row buttons.
        final int n2 = ListWidget.getBounds("info")[2] - (CityMenu.margin * 2 + 40) - CityMenu.margin;
        final int rowHeight = CityMenu.rowHeight;
        final int n3 = CityMenu.panelRect[0];
        final int n4 = CityMenu.panelRect[1] - ListWidget.getBounds("info")[4];
        for (int i = 0; i < ListWidget.getCount("info"); ++i) {
            final int f = ListWidget.getItemY("info", i);
            // Rows wholly above or below the visible window are skipped.
            if (f - ListWidget.getBounds("info")[4] <= ListWidget.getBounds("info")[3] && f - ListWidget.getBounds("info")[4] + rowHeight > 0) {
                TipDialog.drawPanel9(5, n3, n4 + f, n2, rowHeight);
                TipDialog.drawTextLine(array[i], n3 + 5, n4 + f + (rowHeight - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[2]);
                TipDialog.drawTextLine(array2[i], n3 + 5 + GraphicsFacade.stringWidth(array[i]), n4 + f + (rowHeight - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[2]);
                // Only rows 0 to 4 get a row highlight. Row 2 is left out because its own button
                // (ownerButtonRect) shows that focus.
                if (i >= 0 && i < 5 && n != 0 && i == CityMenu.manageMode && i != 2) {
                    TipDialog.drawPanel9(3, n3 - 2, f + n4 - 3, n2 + 4, rowHeight + 6);
                }
            }
        }
        TipDialog.drawCenteredIcon(CityMenu.ownerButtonRect[0], CityMenu.ownerButtonRect[1] - ListWidget.getBounds("info")[4], 8, CityMenu.ownerButtonRect[2], 2618, CityMenu.manageMode == 2 && n != 0);
        final int cellWidth = TipDialog.getFrameHeight(8);
        final int n5 = CityMenu.panelRect[1] + ListWidget.getBounds("info")[3];
        // A row button is drawn only if it fits inside the visible list bottom n5. The first two
        // checks use <, and the last two allow touching the edge.
        if (CityMenu.sideRect[1] - ListWidget.getBounds("info")[4] + cellWidth < n5) {
            TipDialog.drawCenteredIcon(CityMenu.sideRect[0], CityMenu.sideRect[1] - ListWidget.getBounds("info")[4], 8, CityMenu.sideRect[2], 2545, CityMenu.manageMode == 5 && n != 0);
        }
        if (CityMenu.playerFiefIds[1] - ListWidget.getBounds("info")[4] + cellWidth < n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerFiefIds[0], CityMenu.playerFiefIds[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerFiefIds[2], 2545, CityMenu.manageMode == 6 && n != 0);
        }
        if (CityMenu.playerTitles[1] - ListWidget.getBounds("info")[4] + cellWidth <= n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerTitles[0], CityMenu.playerTitles[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerTitles[2], 2619, CityMenu.manageMode == 7 && n != 0);
        }
        if (CityMenu.playerStates[1] - ListWidget.getBounds("info")[4] + cellWidth <= n5) {
            TipDialog.drawCenteredIcon(CityMenu.playerStates[0], CityMenu.playerStates[1] - ListWidget.getBounds("info")[4], 8, CityMenu.playerTitles[2], 2619, CityMenu.manageMode == 8 && n != 0);
        }
        // The clip is restored first because the two bottom buttons and the announcement lie
        // outside the scrolled area.
        GraphicsFacade.fillRect(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        TipDialog.drawCenteredIcon(CityMenu.commandRect[0], CityMenu.commandRect[1], 8, CityMenu.commandRect[2], 2618, CityMenu.manageMode == 9 && n != 0);
        // The info button's icon shows whether the city has any heroes.
        if (CityData.getCityIdsOf(CityMenu.cityId4).length > 0) {
            TipDialog.drawCenteredIcon(CityMenu.infoRect[0], CityMenu.infoRect[1], 8, CityMenu.infoRect[2], 2049, CityMenu.manageMode == 10 && n != 0);
        }else {
            TipDialog.drawCenteredIcon(CityMenu.infoRect[0], CityMenu.infoRect[1], 8, CityMenu.infoRect[2], 2050, CityMenu.manageMode == 10 && n != 0);
        }
        String a = RecordTable.getDescription(CityMenu.cityId4);
        // An empty description is shown as the no-announcement text.
        if (a.equals("")) {
            a = TextRes.get(197, "di_没有公告", (String[][]) null);
        }
        TipDialog.drawClippedText(TextRes.get(1899, "di_标题公告", (String[][]) null) + ":" + a, n3, CityMenu.commandRect[1] + CityMenu.buttonHeight - CityMenu.lineHeight - 2, n2, 16383799);
    }

    static void setPendingTab(final int tabRequest) {
        CityMenu.tabRequest = tabRequest;
    }

    /**
     * Parses a garrison block. The city id comes first, and its cost is updated only when CityData
     * already knows that city. Members are read level before name, in packet order.
     */
    static void loadItemList(final String s) {
        final long long1 = DataReader.readLong(s);
        FiefPanel.defenseCurrent = DataReader.readShort(s);
        FiefPanel.defenseMax = DataReader.readShort(s);
        FiefPanel.headerC = DataReader.readInt(s);
        FiefPanel.maxPage = DataReader.readByte(s);
        FiefPanel.curPage = DataReader.readByte(s);
        final byte b = DataReader.readByte(s);
        FiefPanel.garrisonIds = new long[b];
        FiefPanel.garrisonNames = new String[b];
        FiefPanel.garrisonIcons = new int[b];
        FiefPanel.garrisonLevels = new byte[b];
        FiefPanel.garrisonKinds = new byte[b];
        FiefPanel.garrisonCounts = new int[b];
        FiefPanel.garrisonTargets = new long[b];
        FiefPanel.garrisonTitles = new String[b];
        if (RecordTable.indexOf(long1) >= 0) {
            RecordTable.setCost(long1, (short) FiefPanel.defenseCurrent);
        }
        for (int i = 0; i < b; ++i) {
            FiefPanel.garrisonIds[i] = DataReader.readLong(s);
            FiefPanel.garrisonIcons[i] = DataReader.readInt(s);
            FiefPanel.garrisonNames[i] = DataReader.readString(s);
            FiefPanel.garrisonLevels[i] = DataReader.readByte(s);
            FiefPanel.garrisonKinds[i] = DataReader.readByte(s);
            FiefPanel.garrisonCounts[i] = DataReader.readInt(s);
            FiefPanel.garrisonTargets[i] = DataReader.readLong(s);
            FiefPanel.garrisonTitles[i] = DataReader.readString(s);
        }
        // With no sub-view pending the rows go into the "garrison" list. Otherwise they go into
        // the full-screen "itemlist" with its own row height. Each list is removed before it is
        // created so rows are never added twice.
        if (CityMenu.pendingTab == CityMenu.STATE_IDLE) {
            ListWidget.remove("garrison");
            // Garrison rows are added only if the list was created (0) and the player's country
            // duty type is not 5.
            if (ListWidget.create("garrison",
                    new short[]{(short) (FiefPanel.panelBounds[0] + 5), (short) (FiefPanel.panelBounds[1] + CityMenu.lineHeight * 2 + FiefPanel.panelHeight + 10), (short) (FiefPanel.panelWidth - 15), (short) FiefPanel.listHeight}) == 0 && Role.getCountryDutytype() != 5) {
                for (int j = 0; j < FiefPanel.garrisonIds.length; ++j) {
                    ListWidget.addRow("garrison", FiefPanel.defaultCmd);
                }
            }
        }else {
            TipDialog.setTipOpen(false);
            FiefPanel.cityIndex = 0;
            ListWidget.remove("itemlist");
            if (ListWidget.create("itemlist", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - CityMenu.buttonHeight)}) == 0) {
                for (int k = 0; k < FiefPanel.garrisonIds.length; ++k) {
                    ListWidget.addRow("itemlist", FiefPanel.itemCount);
                }
            }
        }
    }

    /**
     * Runs one input step of the sub-view chosen by cityCount and returns its result, or -1 when
     * no branch sets one.
     */
    static int handleAction() {
        int mode = -1;
        if (CityMenu.cityCount == CityMenu.MODE_INFO) {
            mode = resolveMode();
        }else if (CityMenu.cityCount == CityMenu.MODE_CITY) {
            mode = AllianceScreen.processKingAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_GARRISON) {
            final int bt = FiefPanel.handleItemListInput();
            if (bt == 0) {
                mode = 0;
            }else if (bt == 1) {
                mode = -1;
                final long[] f = CityData.getCityIds();
                final int dc = FiefPanel.cityIndex;
                boolean b = false;
                // Own heroes open the hero view. Any other selection shows the city item at the
                // same index, so selectedIndex must be valid for both heroIds and the item arrays.
                for (int i = 0; i < f.length; ++i) {
                    if (f[i] == FiefPanel.entryIds[dc]) {
                        b = true;
                    }
                }
                if (b) {
                    // The current state is pushed before switching to state 12 so the hero view
                    // can return here.
                    GameFlow.setPreviousState(GameFlow.getState());
                    FiefPanel.reset();
                    GameFlow.setState(12);
                    FiefPanel.setFief(FiefPanel.entryIds[dc]);
                }else {
                    CityMenu.cityCount = CityMenu.MODE_ANNOUNCE_VIEW;
                    setCityBasics(CityMenu.cityName4, (byte) RecordTable.getRank(CityMenu.cityId4), (short)RecordTable.getWeight(CityMenu.cityId4), (short)RecordTable.getQuota(CityMenu.cityId4), CityMenu.cityOwner, GameData.getOwnerName(), CityMenu.itemNames[dc], dataDescriptions3[dc], (byte)RecordTable.getTier(CityMenu.cityId4), CityMenu.itemUsable[dc], CityMenu.cityIds3[dc], CityMenu.itemCounts[dc], CityMenu.itemFlags[dc]);
                }
            }
        }else if (CityMenu.cityCount == CityMenu.MODE_ROLE) {
            mode = updateComfiefAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_VIEW) {
            mode = runRepairFlow();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_EDIT) {
            final int checkAnnounce = checkAnnounce();
            if (checkAnnounce == 1) {
                // Only the city owner may edit the announcement. Anyone else gets a notice, and
                // the pending sub-view is cleared.
                if (!RecordTable.getLabel(CityMenu.cityId4).equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(198, "di_提示修改公告", (String[][]) null));
                    CityMenu.pendingTab = CityMenu.STATE_IDLE;
                }else {
                    ViewBridge.showView("announce", TextRes.get(1788, "di_标题修改公告", (String[][]) null), CityMenu.announceText, 0, 0, 15, 0, false);
                }
            }else if (checkAnnounce == 0) {
                mode = 0;
            }else if (checkAnnounce == 2) {
                // The notice is sent only when the text actually changed. Otherwise the player is
                // told it is unchanged and the editor stays open.
                if (!CityMenu.announceText.equals(RecordTable.getDescription(CityMenu.cityId4))) {
                    sendModifyNotice(CityMenu.cityId4, null, CityMenu.announceText);
                    mode = 0;
                    TipDialog.showWaiting(TextRes.get(1788, "di_标题修改公告", (String[][]) null));
                }else {
                    TipDialog.showConfirm(TextRes.get(199, "di_提示公告未改", (String[][]) null));
                }
            }
        }else if (CityMenu.cityCount == CityMenu.MODE_ITEMLIST) {
            final int bt2 = FiefPanel.handleItemListInput();
            if (bt2 == 0) {
                mode = 0;
            }else if (bt2 == 1) {
                mode = -1;
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(12);
                FiefPanel.setFief(FiefPanel.entryIds[FiefPanel.cityIndex]);
                FiefPanel.reset();
            }
        }
        return mode;
    }

    static void setPendingRole(final int nextAction) {
        CityMenu.nextAction = nextAction;
    }

    /**
     * Parses a repair result. The status byte comes first, and the byte and two ints after it are
     * read only to keep the reader aligned. Money, food and offer are applied whatever the status
     * is.
     */
    public static void applyRepair(final String s) {
        final byte b = DataReader.readByte(s);
        DataReader.readByte(s);
        DataReader.readInt(s);
        DataReader.readInt(s);
        Role.setCoin(DataReader.readLong(s));
        Role.setFood(DataReader.readLong(s));
        Role.setOffer(DataReader.readLong(s));
        final long long1 = DataReader.readLong(s);
        // A city id of -1 means no city block follows. For any other id the four ints are always
        // read, even for an unknown city, so the reader stays aligned.
        if (long1 != -1L) {
            final int index = RecordTable.indexOf(long1);
            final int[] array = {DataReader.readInt(s), DataReader.readInt(s)};
            final int[] array2 = {DataReader.readInt(s), DataReader.readInt(s)};
            // A known city gets new pairs and its level reset to 0. An unknown city is laid out
            // from the received values instead.
            if (index >= 0) {
                RecordTable.setRewardPairs(long1, array);
                RecordTable.setCostPairs(long1, array2);
                RecordTable.setLevel(long1, 0);
                setPointArrays(array, array2, 0);
            }else {
                applyCityLayout(long1, array, array2, 0);
            }
        }
        TipDialog.setTipOpen(false);
        if (b != 0) {
            String s2;
            // Status -8 is followed by a hero update block that must be read here. -4, -5 and -6
            // each have their own message, and any other nonzero code shows the generic failure.
            if (b == -8) {
                ArmyData.readArmy(0, s);
                s2 = TextRes.get(300, "di_提示将领不在", (String[][]) null);
            }else if (b == -4) {
                s2 = TextRes.get(301, "di_提示将领没体", (String[][]) null);
            }else if (b == -5) {
                s2 = TextRes.get(201, "di_提示铜钱不足", (String[][]) null);
            }else if (b == -6) {
                s2 = TextRes.get(302, "di_提示粮食不够", (String[][]) null);
            }else {
                s2 = TextRes.get(303, "di_提示修理失败", (String[][]) null);
            }
            TipDialog.showConfirm(s2);
        }
    }

    /**
     * Draws the sub-view chosen by cityCount and draws nothing for any other value.
     */
    static void dispatchAction() {
        if (CityMenu.cityCount == CityMenu.MODE_INFO) {
            pollAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_CITY) {
            AllianceScreen.renderKingState();
        }else if (CityMenu.cityCount == CityMenu.MODE_GARRISON) {
            FiefPanel.drawItemList2();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_VIEW) {
            drawComfiefAction();
        }else if (CityMenu.cityCount == CityMenu.MODE_ROLE) {
            drawRepairStep();
        }else if (CityMenu.cityCount == CityMenu.MODE_ANNOUNCE_EDIT) {
            drawAnnouncement(2788, null);
        }else if (CityMenu.cityCount == CityMenu.MODE_ITEMLIST) {
            FiefPanel.drawItemList2();
        }
    }

    public static void setPendingAction(final int cachedCityIndex) {
        CityMenu.cachedCityIndex = cachedCityIndex;
    }

    /**
     * A first byte of 1 carries no data. Any other value is followed by a city id and its new
     * level.
     */
    public static void applyDeploy(final String s) {
        if (DataReader.readByte(s) != 1) {
            final long long1 = DataReader.readLong(s);
            final int int1 = DataReader.readInt(s);
            RecordTable.setLevel(long1, int1);
        }
    }

    /**
     * detectStage selects the step: 0 enters the city and 1 collects the reward. Any other value
     * yields -1.
     */
    public static int resolveMode() {
        int n;
        if (CityMenu.detectStage == 0) {
            n = enterCityStep();
        }else if (CityMenu.detectStage == 1) {
            n = collectCityReward();
        }else {
            n = -1;
        }
        return n;
    }

    public static void setMode(final int mode) {
        CityMenu.mode2 = mode;
    }

}
