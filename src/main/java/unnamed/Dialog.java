package unnamed;

import valneRen.data.Role;

public class Dialog {
    static short[] battleRect;
    static short[] listRect;
    static short[] panelRect;
    static short[] attackButtonRect;
    static short[] collectButtonRect;

    static int listOffset;
    static int menuIndex;
    static int[] infoRect;
    public static byte fixKind;

    static short[] cityButtonA;

    static byte announceFlagA;
    static byte cityViewMode;
    static final byte ACTION_Y = 89;
    static final int STAGE_WAIT = 1;
    static final byte CODE_A = 99;
    static final byte SPRITE_CODE_D = 96;
    static final byte ROW_LIMIT = 95;
    static final byte SPRITE_CODE_E = 94;
    static final byte tabUnion = 77;
    static final byte SPRITE_CODE_F = 75;
    static int panelWidth;
    public static long cityId3;
    static String cityName3;
    static byte captureMode;
    static long lastRefreshTime;
    public static boolean cityDataDirty;
    public static int cityMode;
    static final int LIST_SPACING = 2;
    static int panelHeight;
    static boolean claimedFlag;
    static int[] joinListRect;
    static int candidateCount;
    static int rowHeight2;
    static int selectedIndex;
    static int activeIndex;
    static int[] actionRect;
    static int actionIndex;
    static boolean requesting;
    static int[] confirmRect;
    static int confirmIndex;
    static String confirmText;
    static int cityTypeIndex;
    static int[] secondRect;
    static int lastTick;
    static int defenderHoverFlag;
    static byte menuState;
    static int activeTab;
    static int cityStatus;
    static int detailSelection;
    static int comperItemCount;
    static String announceText2;
    static int accessTab;
    public static byte kindA;
    public static String pendingCommand;
    static long cooldownMs;
    public static int[] cityIdList;
    public static long[] cityTimes;
    public static short[][] cityLevels3;
    public static int[][] cityGridList;
    public static long[][] cityIds4;
    public static String[][] cityNameGrid;
    public static long[][] cityStamps;
    static String[][] cityNames2;
    static short[][] cityIconIds;
    static byte[][] byteTable;
    static short[][] cityOfficeIds;
    static String[] officialNames;
    static short[] recruitCodes;
    static byte[] recruitRanks;
    static short[] officialIds;
    static int defenderCount;
    static int targetCount;
    static String[] defenderNames;
    public static long cityId4;

    public static String cityOwner;
    public static String cityOwner2;
    public static int baseX;

    /**
     * Read once when the class loads, so later screen size changes are not picked up here.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Static initializers run in textual order, so this must stay below screenWidth and above the
     * button widths that use it. It scales 5 px per 240 px of width, with integer division: 240 →
     * 5, 480 → 10, 320 → 6.
     */
    static int margin = screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * With margin 5 this is 50 px; the wide variant is 70 px.
     */
    static int buttonWidth = margin * 2 + 40;
    static int buttonWidthWide = margin * 2 + 60;
    
    public static int STATE_IDLE = 0;
    static int STATE_ACTIVE = 1;
    static int STATE_DEF_INFO = 2;
    static int STATE_GARRISON = 3;
    static int STATE_DONE = 4;
    static int STATE_JOIN = 5;
    static int STATE_ACCESS = 6;
    static int STATE_BATTLE = 7;
    public static boolean finished = false;
    static final short[][] citymenuIconPairs = {{2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}};
    static int MODE_CITY = 2;
    static String infoKey = "Infopanel_Common ";
    static boolean hasError = false;
    static int cachedCityIndex = -1;
    static String responseCode = "responsing";
    static byte actionArg = -1;
    static int mode3 = -1;

    static void refreshRoleStatus() {
        // Only values 0 and 1 act; any other hover flag leaves state untouched.
        if (defenderHoverFlag == 0) {
            // activeIndex must be a valid index into defenderNames; a null entry throws here.
            if (defenderNames[activeIndex].equals(Role.getName())) {
                menuState = 14;
                initAccessSupport();
                cityTypeIndex = 0;
                setPendingTab(1);
                sendCityOwnerRoleCampaignInfo(cityId3, cityName3, 0L, Role.getName());
            } else {
                claimedFlag = false;
                setLastCommand(1);
                // A defender name that prefixes the player's name picks row 0 only when the
                // player's name ends with ">"; every other case uses row 1. drawWallUnitSlot reads
                // this row index.
                if (Role.getName().startsWith(defenderNames[activeIndex])) {
                    if (Role.getName().endsWith(">")) cityTypeIndex = 0;
                    else cityTypeIndex = 1;
                } else {
                    cityTypeIndex = 1;
                }
                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(cityId3, cityName3, 0L, defenderNames[activeIndex]);
            }
        } else if (defenderHoverFlag == 1) {
            cityMode = 0;
        }
    }


    static void drawAccessPanel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutY + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3284, false);
        WidgetManager.draw("Access_LabelName");
        if (accessTab == 0) {
            drawTimerPanel();
        } else if (accessTab == 1) {
            drawJoinList();
        }
    }

    static void initButtonRects() {
        int width = margin * 2 + 40;
        int h = TipDialog.getFrameHeight(8);
        // Action button sits at the right, the second one at the left; both sit 2 px above the
        // layout bottom and are margin*2+40 wide.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - h, width, h};
        secondRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - h, width, h};
        actionIndex = 0;
    }

    // Returns the confirmed button (0 or 1), or -1 while nothing is confirmed.
    static int pollToggleInput() {
        boolean pressedFlag = false;

        if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])
                || ViewBridge.isKeyDown(262144)) {
            actionIndex = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, secondRect[0], secondRect[1],
                secondRect[2] * 2, secondRect[3]) || ViewBridge.isKeyDown(131072)) {
            actionIndex = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            // Keys 1 and 2 both flip the selection between 0 and 1, so with two buttons either
            // direction wraps.
            if (ViewBridge.isKeyDown(1)) {
                if (actionIndex == 1) {
                    actionIndex = 0;
                } else if (actionIndex == 0) {
                    actionIndex = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(2)) {
                if (actionIndex == 1) {
                    actionIndex = 0;
                } else if (actionIndex == 0) {
                    actionIndex = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                pressedFlag = true;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        }

        if (pressedFlag) {
            if (actionIndex == 0) {
                return 0;
            }
            if (actionIndex == 1) {
                return 1;
            }
        }

        return -1;
    }

    static void drawTimerPanel() {
        String metaChar;
        int btnHeight = TipDialog.getFrameHeight(8);
        String info;
        // A zero or negative cooldown means no timer is known yet, so the panel shows the
        // requesting text and no defender counts.
        if (cooldownMs <= 0L) {
            requesting = true;
        } else {
            requesting = false;
        }
        if (requesting) {
            info = TextRes.get(219, "di_请求中", null);
            metaChar = "";
        } else {
            info = TextRes.get(279, "di_竞选时间", null)
                    + TipDialog.formatDuration(getRemainingWaitTime() / 1000L)
                    + "\n"
                    + TextRes.get(281, "di_开始战斗", null) + "\n";
            metaChar = TextRes.get(280, "di_守城部队", null) + "\n"
                    + TextRes.get(129, "di_守方部队", null) + defenderCount + "\n"
                    + TextRes.get(130, "di_城墙", null) + targetCount + "\n";
        }
        String body = info + metaChar;
        int textX = TipDialog.layoutX + 5;
        int contentTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + GraphicsFacade.getFontHeight() + 5;
        TipDialog.drawPanel9(5, textX, contentTop, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2,
                TipDialog.layoutHeight - contentTop + TipDialog.layoutY - btnHeight - 10);
        // Text is inset 5 px inside the panel on each side, hence 10 less width; height loses a
        // further 15 for bottom padding.
        TipDialog.drawOutlinedAreaText(body, textX + 5, contentTop + 5, textX + 5,
                contentTop + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
                TipDialog.layoutHeight - contentTop + TipDialog.layoutY - btnHeight - 10 - 15,
                UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2],
                2547, actionIndex == 0);
        TipDialog.drawCenteredIcon(secondRect[0], secondRect[1], 8, secondRect[2] * 2,
                2675, actionIndex == 1);
    }

    static void initJoinList() {
        // Captured first because the row count re-added below comes from candidateCount as it
        // stood on entry.
        int prevCount = candidateCount;
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{
                TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight, btnWidth,
                btnHeight};
        selectedIndex = 0;
        defenderHoverFlag = 0;
        ListWidget.remove("JoinBallteList");
        // Rows are three lines tall with a 60 px floor: font 16 gives 48 → 60, font 24 gives 72.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60)
            rowHeight2 = 60;
        short[] rect = new short[]{(short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - btnHeight - 20)};
        // Rows are added only when setBounds returns 0; otherwise the list keeps whatever rows it
        // already has.
        if (ListWidget.create("JoinBallteList", rect) == 0) {
            for (int i = 0; i < prevCount; i++) {
                ListWidget.addRow("JoinBallteList", rowHeight2);
            }

        }
        ListWidget.setSelected("JoinBallteList", 0);
    }

    public static void drawCurrentPage() {
        UiState.flushBuffer();
        // The idle screen is drawn without dispatch; every other state dispatches first.
        if (baseX != STATE_IDLE)
            UiState.dispatchScreen();
        // On the idle state dragging is cleared, but the fill below still covers this one frame.
        if (UiState.dragging) {
            if (baseX == STATE_IDLE)
                UiState.dragging = false;
            UiState.fillRectangle(
                    UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0,
                    ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // A showing tip replaces the whole page, including the glass overlay.
        if (TipDialog.tipShowing)
            TipDialog.drawTipBox();
        else {
            if (finished) {
                TipDialog.drawGlass((ScreenInfo.getWidth() - ResHub.getImageWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - ResHub.getImageHeight(3030, 0)) / 2);
            }
            if (baseX == STATE_BATTLE) {
                TipDialog.drawTipBox();
            } else if (baseX == STATE_IDLE) {
                drawCityWarPanel();
            } else if (baseX == STATE_ACTIVE) {
                dispatchAction();
            } else if (baseX == STATE_DEF_INFO) {
                FiefPanel.renderAction();
            } else if (baseX == STATE_GARRISON) {
                updatePanel();
            } else if (baseX == STATE_DONE) {
                updateNeighborPanel();
            } else if (baseX == STATE_JOIN) {
                updateCityView();
            } else if (baseX == STATE_ACCESS) {
                FiefPanel.drawItemList2();
            } else if (baseX == tabUnion) {
                TipDialog.drawTipBox();
            }
        }
    }

    public static void setFixedCity(int cityIndex) {
        // fixKind is reset even when no city is bound; a negative index skips binding.
        fixKind = -1;
        if (cityIndex >= 0) {
            WidgetManager.select("fixcity", cityIndex);
        }
    }

    static void drawUnitSlot(int slot, int x, int y, int width, int height) {
        int highlight;
        // Highlighted only on tab 2 for the active slot.
        if (activeTab == 2 && activeIndex == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }

        short iconCode = TipDialog.resolveIcon(recruitCodes[slot], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x + 5, (height - iconHeight) / 2 + y, 0);

        int textX = x + 5;
        // Centres two text lines in rowHeight2, not in the height argument: rowHeight2 60,
        // lineHeight 16 → offset 14. The icon is centred in height instead.
        int labelY = y + (rowHeight2 - lineHeight * 2) / 2;
        TipDialog.drawTextLine(officialNames[slot] + "("
                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) recruitRanks[slot]}}) + ")",
                margin + (textX + iconWidth), y + (rowHeight2 - lineHeight * 2) / 2, 0, highlight != 0 ? 3381657 : UiState.palette[2]);
        String rank = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) officialIds[slot]);
        int rankX = margin + (textX + iconWidth);
        int rankY = lineHeight + labelY;
        TipDialog.drawTextLine(rank, rankX, rankY, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
    }

    public static void sendCityInfoRequest(int kind, long id, String name) {
        // Resets mode before writing and clears actionArg to -1 after queueing, so
        // getCityLevelCode reads -1 until something sets it again.
        setMode2((byte) 0);
        DataReader.begin("reqCityInfo");
        // Every city request uses the same header: a non-null name wins and is sent as flag 1 +
        // string; otherwise flag 0 + the numeric id. Fields after it follow in the order written.
        if (name != null) {
            DataReader.writeByte("reqCityInfo", (byte) 1);
            DataReader.writeString("reqCityInfo", name);
        } else {
            DataReader.writeByte("reqCityInfo", (byte) 0);
            DataReader.writeLong("reqCityInfo", id);
        }
        DataReader.writeByte("reqCityInfo", (byte) kind);
        // Bytes are taken before release; the buffer name can be reused once released.
        byte[] bytes = DataReader.toBytes("reqCityInfo");
        DataReader.release("reqCityInfo");
        ds.add((short) 4888, bytes);
        setActionArg(-1);
    }

    public static void sendCityTraitInfoRequest(long id, String name) {
        DataReader.begin("reqCityTraitInfo");
        if (name != null) {
            DataReader.writeByte("reqCityTraitInfo", (byte) 1);
            DataReader.writeString("reqCityTraitInfo", name);
        } else {
            DataReader.writeByte("reqCityTraitInfo", (byte) 0);
            DataReader.writeLong("reqCityTraitInfo", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        ds.add((short) 4898, bytes);
    }

    public static void sendCityResetTaxRequest(long id, String name, int amount) {
        DataReader.begin("reqCityResetTax");
        if (name != null) {
            DataReader.writeByte("reqCityResetTax", (byte) 1);
            DataReader.writeString("reqCityResetTax", name);
        } else {
            DataReader.writeByte("reqCityResetTax", (byte) 0);
            DataReader.writeLong("reqCityResetTax", id);
        }
        // Amount is written as a full int after the city key.
        DataReader.writeInt("reqCityResetTax", amount);
        byte[] bytes = DataReader.toBytes("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        ds.add((short) 4902, bytes);
    }

    static void sendCityFiefExpelRequest(long id, String name, long fiefId) {
        DataReader.begin("reqCityFiefExpel");
        if (name != null) {
            DataReader.writeByte("reqCityFiefExpel", (byte) 1);
            DataReader.writeString("reqCityFiefExpel", name);
        } else {
            DataReader.writeByte("reqCityFiefExpel", (byte) 0);
            DataReader.writeLong("reqCityFiefExpel", id);
        }
        DataReader.writeLong("reqCityFiefExpel", fiefId);
        byte[] bytes = DataReader.toBytes("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        ds.add((short) 4896, bytes);
    }

    public static void openInfoPanel(String text) {
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        confirmRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight, btnWidth, btnHeight};
        int contentY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        // Content ends 20 px above the button row, which sits 2 px above the layout bottom.
        int contentH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight - 20 - contentY;
        confirmIndex = 0;
        UiState.dragging = true;
        confirmText = text;

        short[] rect = new short[]{(short) (TipDialog.layoutX + 5), (short) (contentY + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) contentH};
        GaugeRegistry.register(infoKey, rect);

        // The scroll range height is the wrapped height of the text; the visible rect height is
        // contentH.
        int measuredH = TipDialog.measureWrappedHeight(text, panelWidth - 10);
        GaugeRegistry.setRange(infoKey, rect[2], measuredH);
    }

    public static int getCachedCityIndex() {
        return cachedCityIndex;
    }


    static void resetNetState() {
        // Every text field gets the same string 53, and every counter is zeroed.
        AllianceScreen.kingName2 = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.countryCode = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.flagP = 0;
        AllianceScreen.officeName = TextRes.get(53, "di_联网数据请求", null);
        AllianceScreen.friendCount = 0L;
        AllianceScreen.fiefCount = 0L;
        AllianceScreen.countT = 0;
        AllianceScreen.contribution = 0L;
        AllianceScreen.armyName = TextRes.get(53, "di_联网数据请求", null);
    }

    static void clearCityData() {
        // Every city table is dropped together; readers must expect null until new data fills
        // them.
        cityIdList = null;
        cityGridList = (int[][]) null;
        cityTimes = null;
        cityLevels3 = (short[][]) null;
        cityIds4 = (long[][]) null;
        cityNameGrid = (String[][]) null;
        cityStamps = (long[][]) null;
    }

    public static byte getCityLevelCode() {
        return actionArg;
    }

    static void checkWaitTimeout() {
        // Fires only when mode3 is set and a wait is pending. Zeroing cooldownMs makes the request
        // go out once and switches drawTimerPanel to its requesting text.
        if (mode3 != -1 && cooldownMs > 0L) {
            if (cooldownMs <= GameFlow.serverClock()) {
                sendCityOwnerCampaignInfo(cityId4, null);
                cooldownMs = 0L;
            }
        }
    }

    static long getRemainingWaitTime() {
        long remaining = cooldownMs - GameFlow.serverClock();
        // Clamped so an expired wait reads 0: cooldown 5000 against clock 7000 gives 0, not -2000.
        return remaining >= 0L ? remaining : 0L;
    }

    public static void disposeViews() {
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
    }

    static void showAnnounceButtons(int mode) {
        String[] names = new String[]{"announce_repair", "announce_return", "announce_sure", "announce_cancel"};
        // The old list is removed first so repeated calls do not stack entries.
        MenuManager.removeList("announce", true);
        TextItemStore.addIconItem(names[0], 8, 2848, 2848, "",  buttonWidth);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        TextItemStore.addIconItem(names[2], 8, 2570, 2570, "",  buttonWidth);
        TextItemStore.addIconItem(names[3], 8, 2569, 2569, "",  buttonWidth);
        // All four icons are created, but only two are placed: repair/return for mode 0,
        // sure/cancel for mode 1; any other mode places none.
        if (MenuManager.addList("announce") == 0) {
            int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            if (mode == 0) {
                MenuManager.addPositionedLine("announce", names[0], TipDialog.layoutX + 5, y);
                MenuManager.addPositionedLine("announce", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
            } else if (mode == 1) {
                MenuManager.addPositionedLine("announce", names[2], TipDialog.layoutX + 5, y);
                MenuManager.addPositionedLine("announce", names[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
            }
        }
    }

    static void drawUnitSlotAlt(int slot, int x, int y, int width, int height) {
        int highlight;
        // Unlike drawUnitSlot, the highlight here depends on cityStatus 0, and text rows sit at
        // one third and four thirds of a font height.
        if (cityStatus == 0 && activeIndex == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }

        short iconCode = TipDialog.resolveIcon(recruitCodes[slot], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconHeight) / 2 + y, 0);

        int textX = x + 5;
        int baseY1 = y + GraphicsFacade.getFontHeight() / 3;
        TipDialog.drawTextLine(officialNames[slot] + "("
                + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + (int) recruitRanks[slot]}}) + ")", margin + (textX + iconWidth), baseY1, 0, highlight != 0 ? 8321219 : UiState.palette[2]);
        int baseY2 = y + GraphicsFacade.getFontHeight() * 4 / 3;
        TipDialog.drawTextLine(TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) officialIds[slot]), margin + (textX + iconWidth), baseY2, 0, highlight != 0 ? 3381657 : UiState.palette[2]);

    }

    public static void sendCityTraitLevelUpRequest(long id, String name) {
        DataReader.begin("reqCityTraitLevelUp");
        if (name != null) {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 1);
            DataReader.writeString("reqCityTraitLevelUp", name);
        } else {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 0);
            DataReader.writeLong("reqCityTraitLevelUp", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");
        ds.add((short) 4900, bytes);
    }

    public static void sendCityChangeResidePermissionRequest(long id, String name, int perm) {
        DataReader.begin("reqCityChangeShowResidePermission");
        if (name != null) {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 1);
            DataReader.writeString("reqCityChangeShowResidePermission", name);
        } else {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 0);
            DataReader.writeLong("reqCityChangeShowResidePermission", id);
        }
        // perm is narrowed to a byte; values outside -128..127 wrap.
        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) perm);
        byte[] bytes = DataReader.toBytes("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");
        ds.add((short) 4907, bytes);
    }

    static void openJoinPanel(String text) {
        announceText2 = text;
        int btnWidth = margin * 2 + 40;
        int btnHeight = TipDialog.getFrameHeight(8);
        // The button is raised by an eighth of the layout height: layoutHeight 320 lifts it 40 px.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - btnWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnHeight - TipDialog.layoutHeight / 4 / 2, btnWidth, btnHeight};
        actionIndex = 0;
        UiState.dragging = true;
    }

    static void initCityMenu() {
        int titleHeight = ResHub.getImageHeight(1876, 0);
        short[] size = UiState.computeDisplaySize();
        short sw = size[0];
        short sh = size[1];
        battleRect = new short[]{(short) ((screenWidth - sw) / 2), (short) ((screenHeight - sh) / 2), (short) sw, (short) sh};
        // Derived from battleRect: inset 10 px on each side, 35 px from the top, 70 px shorter. A
        // 240×320 battleRect gives a 220×250 list.
        listRect = new short[]{(short) (battleRect[0] + 10), (short) (battleRect[1] + 35), (short) (battleRect[2] - 20), (short) (battleRect[3] - 70)};
        // Further inset 5 px and pushed below the title image; 10 px is taken off for the inset
        // plus the title height.
        panelRect = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + titleHeight + 5), (short) (listRect[2] - 10), (short) (listRect[3] - titleHeight - 10)};
        int btnHeight = TipDialog.getFrameHeight(8);
        attackButtonRect = new short[]{(short) (battleRect[0] + battleRect[2] - 60), (short) (listRect[1] - btnHeight - 5), (short) 50, (short) btnHeight};
        // Width is pageIndex*2+40, so 40 while pageIndex is 0. The button sits 3 px below the
        // list, 52 px in from the list's right edge.
        collectButtonRect = new short[]{(short) (listRect[0] + listRect[2] - 50 - 2), (short) (listRect[1] + listRect[3] + 3), (short) (pageIndex * 2 + 40), (short) btnHeight};
        WidgetManager.remove("citymenu");
        WidgetManager.create("citymenu", listRect);

        for (int i = 0; i < citymenuIconPairs.length; ++i) {
            // One rect per icon pair, in table order; menuIndex -1 below means none selected.
            WidgetManager.addTab("citymenu", citymenuIconPairs[i], null);
        }

        initCityLayout();
        listOffset = 0;
        menuIndex = -1;
        UiState.layoutButton();
    }

    static void setAnnounceTab(int tab) {
        announceFlagA = (byte) tab;
        showAnnounceButtons(announceFlagA);
    }

    static void drawWallUnitSlot(int slot, int x, int y, int width, int height) {
        int highlight;
        if (detailSelection == 2 && comperItemCount == slot) {
            highlight = 1;
        } else {
            highlight = 0;
        }
        short
                iconCode = TipDialog.resolveIcon(cityIconIds[mode3 == 0 ? cityTypeIndex : 1][slot], 0);
        int iconH = ResHub.getImageHeight(iconCode, 0);
        int iconW = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconH) / 2 + y, 0);
        int textX = x + 5;
        TipDialog.drawTextLine(cityNames2[mode3 == 0 ? cityTypeIndex : 1][slot] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + byteTable[mode3 == 0 ? cityTypeIndex : 1][slot]}}) + ")", margin + (textX + iconW), y + (rowHeight2 - lineHeight * 2) / 2, 0, highlight != 0 ? 3381657
                : UiState.palette[2]);
        String rank = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName((int) cityOfficeIds[mode3 == 0 ? cityTypeIndex : 1][slot]);
        int rankX = margin + (textX + iconW);
        int rankY = lineHeight + y;
        TipDialog.drawTextLine(rank, rankX, (rowHeight2 - lineHeight * 2) / 2 + rankY, 0, highlight != 0 ? 3381657
                : UiState.palette[2]);
    }

    static void sendCityCountryCollectInfoRequest(long id, String name) {
        DataReader.begin("reqCityCountryCollectInfo");
        if (name != null) {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.writeString("reqCityCountryCollectInfo", name);
        } else {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.writeLong("reqCityCountryCollectInfo", id);
        }
        byte[] bytes = DataReader.toBytes("reqCityCountryCollectInfo");
        DataReader.release("reqCityCountryCollectInfo");
        ds.add((short) 4914, bytes);
    }

    public static void setPendingCommand(String command) {
        hasError = false;
        pendingCommand = command;
        // Only menu states 0, 12 and 22 rebuild a layout, setting kindA to 0, 1 and 2; in any
        // other state the command is only stored.
        if (menuState == 0) {
            kindA = 0;
            initLayout();
        } else if (menuState == 12) {
            kindA = 1;
            initLayout2();
        } else if (menuState == 22) {
            kindA = 2;
            initBattleLabel();
        }
    }

    // A trailing "2" is stripped; codes ending in 1, 3, 4 or 5 are also kept as the response code.
    static String parseResponseCode(String line) {
        responseCode = "";
        String code = MenuManager.pollLine(line, STAGE_WAIT + 2);
        if (code.endsWith("2")) {
            code = code.substring(0, code.length() - 1);
        } else if (code.endsWith("1")){
            responseCode = code;
        } else if (code.endsWith("3")) {
            responseCode = code;
        } else if (code.endsWith("4")) {
            responseCode = code;
        } else if (code.endsWith("5")) {
            responseCode = code;
        } else {
            code = "no";
        }
        return code;
    }
}
