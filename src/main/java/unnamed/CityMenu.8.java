package unnamed;

public class CityMenu {
    static boolean dirty;
    static short[] battleRect;
    static short[] panelRect;
    static int listOffset;
    static int menuIndex;
    static int[] closeRect;
    public static String announceText;
    static byte announceFlagA;
    static byte actionResult;

    static final byte ACTION_I = 73;
    static byte cityViewMode;
    static final byte ACTION_Y = 89;
    static final byte ACTION_X = 88;
    static int cityTypeCode;
    static final int STAGE_IDLE = 0;
    static final int STAGE_WAIT = 1;
    static final int STAGE_RUN = 2;
    static final int STAGE_DONE = 3;
    static final int STAGE_END = 4;
    static short[][] pairTable;

    static byte cityLevel;
    static String cityName;
    static byte cityKind2;
    static short cityPosX;
    static short cityHeight;
    static String cityTitle;

    static int panelWidth;
    public static long cityId3;
    static String cityName3;
    public static int cityMode;
    static final int LIST_SPACING = 2;
    static int panelHeight;
    static short[] menuBounds;
    static int[] joinListRect;
    static int rowHeight2;
    static int selectedIndex;
    static int entryCount;
    static int activeIndex;
    static int lastSelected;
    static int entryFocus;
    static int actionIndex;
    // 0: the list has the focus, 1: the button has it
    static int defenderHoverFlag;
    // 0: the list has the focus, 1: the button has it
    static int accessState;
    static int[] accessRect;
    static boolean accessLoaded;
    static int actionMode;
    static byte menuState;
    static int battleStep;
    static int accessTab;
    static int firstType;
    static byte[] flags;
    static byte mode2;
    static String[] nameList;
    static short[] rankIds;
    static byte[] levelList;
    static short[] extraList;
    static String[][] cityNames2;
    static short[][] cityIconIds;
    static byte[][] byteTable;
    static short[][] cityOfficeIds;
    static String[] officialNames;
    static short[] recruitCodes;
    static byte[] recruitRanks;
    static short[] officialIds;
    static short[] defenderSupport;
    static long[] idList;
    public static long cityId4;
    static int menuStep;
    public static String cityDescription;
    public static int baseX;
    /**
     * These read the screen and font once, when the class loads, so later size or font changes are
     * not picked up.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Multiplying before dividing keeps the ratio exact enough: a width of 240 gives 5 and a width
     * of 480 gives 10.
     */
    static int margin = screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    // values of baseX
    public static int STATE_IDLE = 0;
    static int STATE_ACTIVE = 1;
    static int STATE_DEF_INFO = 2;
    static int STATE_GARRISON = 3;
    static int STATE_DONE = 4;
    static int STATE_JOIN = 5;
    static int STATE_ACCESS = 6;
    static int STATE_BATTLE = 7;
    public static boolean finished = false;
    static int tabIndex = 0;
    /**
     * Each inner pair is passed as one tab's label ids to Tabs.addTab. The outer length sets the
     * tab count, and the tab position is what accessTab holds.
     */
    static final short[][] labelIds = {{2213, 2212}, {2209, 2208}};

    /**
     * Runs once per frame. While a tip is showing, nothing else runs until its timeout reports 0.
     */
    public static void update() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
            return;
        }
        // If the cache changed and cityId4 is no longer in it, the page leaves through
        // STATE_BATTLE after the player acknowledges. Setting dirty skips this exactly once and is
        // then cleared.
        if (RecordTable.consumeChanged() && RecordTable.indexOf(cityId4) < 0) {
            if (!dirty) {
                baseX = STATE_BATTLE;
                TipDialog.showPrompt(TextRes.get(187, "di_提示城池被攻", null), 1);
                return;
            }
            dirty = false;
        }
        if (baseX == STATE_BATTLE) {
            if (TipDialog.pollTimeout() >= 0) {
                GameFlow.goBack();
            }
        } else if (baseX == STATE_IDLE) {
            updateMenu();
        } else if (baseX == STATE_ACTIVE) {
            if (handleAction() == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_DEF_INFO) {
            int phase = FiefPanel.updateAction();
            if (phase == 0) {
                setPage(STATE_IDLE);
            }
        } else if (baseX == STATE_GARRISON) {
            int phase = pollPanelResult();
            if (phase == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_DONE) {
            int phase = pollNeighborResult();
            if (phase == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_JOIN) {
            int phase = processCityInput();
            if (phase == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_ACCESS) {
            // A result of 0 backs out to idle. A result of 1 means a city was picked: cache result
            // 1 shows a wait message and requests the data, and 0 shows the city straight away.
            int phase2 = FiefPanel.handleItemListInput();
            if (phase2 == 0) {
                baseX = STATE_IDLE;
            } else if (phase2 == 1) {
                int phase = RecordTable.stateOf(FiefPanel.cityIds[FiefPanel.cityIndex]);
                if (phase == 1) {
                    TipDialog.showWaiting(TextRes.get(188, "di_联网城池数据", null));
                    sendCityInfoRequest(0, FiefPanel.cityIds[FiefPanel.cityIndex], null);
                    setActionType(0);
                } else if (phase == 0) {
                    show();
                    setCityId(FiefPanel.cityIds[FiefPanel.cityIndex]);
                }
            }
        } else if (baseX == 77) {
            if (TipDialog.pollTimeout() == 0) {
                ViewBridge.resetInput();
                MenuManager.clear();
                TextItemStore.clear();
                GameFlow.goBack();
            }
        }
    }

    static void setMode2(byte mode) {
        mode2 = mode;
    }

    public static void openCityMenu(int returnIndex) {
        menuIndex = -1;
        WidgetManager.select("citymenu", returnIndex);
    }

    /**
     * The highlight colours apply only when this row is active and the list, not the button, has
     * focus.
     */
    static void drawCityDefenderEntry(int index, int x, int y, int width, int height) {
        boolean selected = false;
        if (activeIndex == index && entryFocus == 0) {
            selected = true;
        }
        short iconCode = TipDialog.resolveIcon(recruitCodes[index], 0);
        int iconHeight = ResHub.getImageHeight(iconCode, 0);
        int iconWidth = ResHub.getImageWidth(iconCode, 0);
        ResHub.drawRes(iconCode, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        String line1 = officialNames[index] + "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + recruitRanks[index]}}) + ")";
        // Two text lines are centred vertically in the row: with rowHeight2 60 and lineHeight 16,
        // the first line sits (60 - 32) / 2 = 14 below y.
        TipDialog.drawTextLine(line1, margin + (textX + iconWidth), y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x7ef8c3 : UiState.palette[2]);
        String line2 = TextRes.get(224, "di_官职", null) + GameData.lookupSlotName(officialIds[index]);
        TipDialog.drawTextLine(line2, margin + (textX + iconWidth), lineHeight + y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x339999 : UiState.palette[2]);
    }

    /**
     * A non-null roleName takes precedence. The packet carries flag 1 and the name, or flag 0 and
     * the id, then the action byte. The other request builders use the same name-or-id prefix.
     */
    public static void sendCityRoleList(int actionType, long roleId, String roleName) {
        DataReader.begin("reqCityRoleList");
        if (roleName != null) {
            DataReader.writeByte("reqCityRoleList", (byte) 1);
            DataReader.writeString("reqCityRoleList", roleName);
        } else {
            DataReader.writeByte("reqCityRoleList", (byte) 0);
            DataReader.writeLong("reqCityRoleList", roleId);
        }
        DataReader.writeByte("reqCityRoleList", (byte) actionType);
        byte[] bytes = DataReader.toBytes("reqCityRoleList");
        DataReader.release("reqCityRoleList");
        ds.add((short) 4877, bytes);
    }

    /**
     * Slot must be 0 or 1, since every per-slot array has length 2. Fields are read in the same
     * order the sender writes them, so reordering these reads corrupts every later value.
     */
    private static void parseEntry(int slot, String data) {
        // The check includes cityIconIds because initAccessSupport nulls it. The next parse then
        // reallocates all arrays and drops whatever the other slot held.
        if (flags == null || cityIconIds == null) {
            flags = new byte[2];
            nameList = new String[2];
            rankIds = new short[2];
            levelList = new byte[2];
            extraList = new short[2];
            cityNames2 = new String[2][];
            cityIconIds = new short[2][];
            byteTable = new byte[2][];
            cityOfficeIds = new short[2][];
        }
        flags[slot] = DataReader.readByte(data);
        if (slot == 0) {
            firstType = flags[slot];
        }
        // Type 1 carries one record and type 2 a counted list. Any other type reads nothing
        // further for this slot.
        if (flags[slot] == 1) {
            nameList[slot] = DataReader.readString(data);
            rankIds[slot] = DataReader.readShort(data);
            levelList[slot] = DataReader.readByte(data);
            extraList[slot] = DataReader.readShort(data);
        } else if (flags[slot] == 2) {
            // entryCount is shared by both slots, so it reflects the last list parsed, not
            // necessarily this slot's list.
            entryCount = DataReader.readShort(data);
            cityNames2[slot] = new String[entryCount];
            cityIconIds[slot] = new short[entryCount];
            byteTable[slot] = new byte[entryCount];
            cityOfficeIds[slot] = new short[entryCount];
            for (int i = 0; i < entryCount; i++) {
                cityNames2[slot][i] = DataReader.readString(data);
                cityIconIds[slot][i] = DataReader.readShort(data);
                byteTable[slot][i] = DataReader.readByte(data);
                cityOfficeIds[slot][i] = DataReader.readShort(data);
            }
        }
    }

    static void sendCityAttDefAddInfo(long cityId, String cityName) {
        DataReader.begin("reqCityAttDefAddInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            DataReader.writeString("reqCityAttDefAddInfo", cityName);
        } else {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            DataReader.writeLong("reqCityAttDefAddInfo", cityId);
        }
        byte[] bytes = DataReader.toBytes("reqCityAttDefAddInfo");
        DataReader.release("reqCityAttDefAddInfo");
        ds.add((short) 4869, bytes);
    }

    static void sendCityGarrisonList(long cityId, String cityName, int actionType) {
        DataReader.begin("reqCityGarrisonList");
        if (cityName != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", cityName);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", cityId);
        }
        DataReader.writeByte("reqCityGarrisonList", (byte) actionType);
        byte[] bytes = DataReader.toBytes("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        ds.add((short) 4866, bytes);
    }

    public static void sendCityForceRecall(long cityId, String cityName, long targetId) {
        DataReader.begin("reqCityForceRecall");
        if (cityName != null) {
            DataReader.writeByte("reqCityForceRecall", (byte) 1);
            DataReader.writeString("reqCityForceRecall", cityName);
        } else {
            DataReader.writeByte("reqCityForceRecall", (byte) 0);
            DataReader.writeLong("reqCityForceRecall", cityId);
        }
        DataReader.writeLong("reqCityForceRecall", targetId);
        byte[] bytes = DataReader.toBytes("reqCityForceRecall");
        DataReader.release("reqCityForceRecall");
        ds.add((short) 4884, bytes);
    }

    static void sendCityOwnerRoleCampaignInfo(long cityId, String cityName, long roleId, String roleName) {
        DataReader.begin("reqCityOwnerRoleCampaignInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", cityId);
        }
        if (roleName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", roleName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", roleId);
        }
        byte[] bytes = DataReader.toBytes("reqCityOwnerRoleCampaignInfo");
        DataReader.release("reqCityOwnerRoleCampaignInfo");
        ds.add((short) 4930, bytes);
    }

    /**
     * Sizes the panel from the current layout and resets announceFlagA and actionResult, so each
     * call starts a fresh announcement.
     */
    static void showAnnounce(String text) {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        showAnnounceButtons(0);
        // Removing first lets a repeated call replace the view instead of adding a second one
        // under the same name.
        GaugeRegistry.remove("announce");
        GaugeRegistry.register("announce", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight});
        announceText = text;
        // The height is measured 10 narrower than the panel, which leaves room for padding. That
        // height becomes the scroll range.
        int announceHeight = TipDialog.measureWrappedHeight(announceText, panelWidth - 10);
        GaugeRegistry.setRange("announce", panelWidth, announceHeight);
        ViewBridge.removeView("announce");
        announceFlagA = 0;
        actionResult = 0;
    }

    /**
     * A linear scan over the role ids. It returns false when the list is empty.
     */
    static boolean hasRole(long id) {
        boolean found = false;
        long[] list = CityData.getCityIds();
        for (int i = 0; i < list.length; i++) {
            if (CityData.getPosition(CityData.indexOf(list[i])) == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns 0 when a confirm lands while the list has focus, 1 when it lands on the button, and
     * -1 otherwise.
     */
    static int updateJoinList() {
        boolean timeout = false;
        activeIndex = ListWidget.getSelected("JoinBallteList");
        lastSelected = activeIndex;
        // Tapping the button rectangle or pressing key 262144 moves focus to the button. Key 1 or
        // 2 returns focus to the list, and 65536 confirms.
        if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(262144)) {
            defenderHoverFlag = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        if (defenderHoverFlag != 0) {
            if (ViewBridge.isKeyDown(1)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                ViewBridge.resetInput();
                timeout = false;
            } else if (ViewBridge.isKeyDown(65536)) {
                timeout = true;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(2)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                timeout = false;
                ViewBridge.resetInput();
            }
        }
        // The result encodes several cases. 10000 or more means a row was confirmed, and
        // subtracting 10000 gives its index. A value equal to the size means moving past the last
        // row, which hands focus to the button. Values of -100 or less encode an index.
        selectedIndex = ListWidget.update("JoinBallteList", 3);
        if (ListWidget.getCount("JoinBallteList") != 0) {
            if (selectedIndex >= 10000) {
                selectedIndex -= 10000;
                defenderHoverFlag = 0;
                timeout = true;
            } else if (selectedIndex == ListWidget.getCount("JoinBallteList")) {
                selectedIndex = ListWidget.getCount("JoinBallteList") - 1;
                if (selectedIndex == ListWidget.getCount("JoinBallteList") - 1) {
                    defenderHoverFlag = 1;
                }
            } else if (selectedIndex == -1) {
                selectedIndex = 1;
                defenderHoverFlag = 1;
            } else if (selectedIndex <= -100) {
                // For example, -103 gives row 3, with focus back on the list.
                selectedIndex = -selectedIndex - 100;
                defenderHoverFlag = 0;
            }
        } else if (selectedIndex == 0) {
            defenderHoverFlag = 0;
        }
        if (timeout) {
            if (defenderHoverFlag == 0) {
                return 0;
            }
            if (defenderHoverFlag == 1) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * The whole list is drawn under a clip. The clip is saved first and restored after, so later
     * drawing is not cut off.
     */
    static void drawJoinList() {
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, defenderHoverFlag == 1);
        int left = TipDialog.layoutX + 10;
        if (ListWidget.getCount("JoinBallteList") == 0) {
            TipDialog.drawPanel9(5, left - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, 120);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", null), left, TipDialog.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = ListWidget.getBounds("JoinBallteList")[2] - 10;
            int rowHeight = rowHeight2;
            UiState.drawEmptyLabel();
            TipDialog.drawTextLine(TextRes.get(272, "di_竞选总数", null) + ListWidget.getCount("JoinBallteList"), TipDialog.layoutX + 5, joinListRect[1], 0, 0x33ff33);
            int labelRowTop = TipDialog.layoutCenterY + 10 + 25 - ListWidget.getBounds("JoinBallteList")[4];
            ListWidget.drawScrollBar("JoinBallteList", TipDialog.layoutX + TipDialog.layoutWidth - 10, labelRowTop, ListWidget.getBounds("JoinBallteList")[3]);
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(left - 5, TipDialog.layoutCenterY + 25 + 5 - 3, listContentWidth, ListWidget.getBounds("JoinBallteList")[3]);
            for (int i = 0; i < ListWidget.getCount("JoinBallteList"); i++) {
                int entryY = ListWidget.getItemY("JoinBallteList", i);
                // A row is drawn only if it overlaps the viewport. Index 4 of the bounds is
                // subtracted as the scroll offset, and index 5 divided by the count stands in for
                // one row's height.
                if (entryY - ListWidget.getBounds("JoinBallteList")[4] < ListWidget.getBounds("JoinBallteList")[3] && entryY - ListWidget.getBounds("JoinBallteList")[4] + ListWidget.getBounds("JoinBallteList")[5] / ListWidget.getCount("JoinBallteList") - 3 > 0) {
                    TipDialog.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (defenderHoverFlag == 0)) {
                        TipDialog.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawJoinEntry(i, left, entryY + (labelRowTop - 5), listContentWidth, rowHeight);
                }
            }
            GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * Clearing cityIconIds makes updateAccessSupport wait for a fresh reply before filling the
     * list. lastSelected must be a valid index into defenderSupport.
     */
    static void initAccessSupport() {
        cityIconIds = (short[][]) null;
        accessLoaded = false;
        short mapId = defenderSupport[lastSelected];
        int buttonPanelW = margin * 2 + 40;
        int buttonPanelH = TipDialog.getFrameHeight(8);
        accessRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonPanelW - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonPanelH, buttonPanelW, buttonPanelH};
        selectedIndex = 0;
        accessState = 0;
        ListWidget.remove("AccessSupportList");
        // Rows are three font lines tall but never under 60: a font of 16 gives 48 and is raised
        // to 60, while a font of 24 gives 72.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        ListWidget.create("AccessSupportList", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - buttonPanelH - 20)});
    }

    /**
     * Uses slot 0 only and expects cityIconIds[0] to be non-null.
     */
    static void fillAccessSupport() {
        for (int i = 0; i < cityIconIds[0].length; i++) {
            ListWidget.addRow("AccessSupportList", rowHeight2);
        }
        ListWidget.setSelected("AccessSupportList", 0);
    }

    /**
     * The list is filled once, on the first frame after slot 0 data arrives. Note that the return
     * values are the reverse of updateJoinList: a confirm on the list returns 1, on the button 0,
     * and -1 means still running.
     */
    static int updateAccessSupport() {
        boolean kbEnter = false;
        if (cityIconIds != null && cityIconIds[0] != null && !accessLoaded) {
            fillAccessSupport();
            accessLoaded = true;
        }
        activeIndex = ListWidget.getSelected("AccessSupportList");
        // Input is read only while the timer state is 0. State 2 acts as a confirm even without a
        // key press.
        int netResult = TipDialog.checkTimer();
        if (netResult == 0) {
            if (ViewBridge.pressKey(1, accessRect[0], accessRect[1], accessRect[2], accessRect[3]) || ViewBridge.isKeyDown(262144)) {
                accessState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (accessState != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    kbEnter = true;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    ViewBridge.resetInput();
                }
            }
            selectedIndex = ListWidget.update("AccessSupportList", 3);
            if (ListWidget.getCount("AccessSupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    accessState = 0;
                    kbEnter = true;
                } else if (selectedIndex == ListWidget.getCount("AccessSupportList")) {
                    selectedIndex = ListWidget.getCount("AccessSupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("AccessSupportList") - 1) {
                        accessState = 0;
                    }
                } else if (selectedIndex == -1) {
                    selectedIndex = 1;
                    accessState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    accessState = 0;
                }
            }
        }
        // The glass overlay stays on until the data has been loaded into the list.
        if (!accessLoaded) {
            TipDialog.enableGlass();
        }
        if (kbEnter || netResult == 2) {
            if (accessState == 0) {
                return 1;
            }
            if (accessState == 1) {
                return 0;
            }
        }
        return -1;
    }

    static void drawAccessSupport() {
        UiState.drawCaptionCode((short) 6272);
        TipDialog.drawCenteredIcon(accessRect[0], accessRect[1], 8, accessRect[2], 2547, accessState == 1);
        int left = TipDialog.layoutX + 10;
        int top = TipDialog.layoutCenterY;
        if (ListWidget.getCount("AccessSupportList") == 0) {
            TipDialog.drawPanel9(5, left - 5, top + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 20 - buttonHeight);
            String emptyHint = !accessLoaded ?
                    TextRes.get(53, "di_联网数据请求", null) :
                    TextRes.get(276, "di_无支持", null);
            TipDialog.drawShadowText(emptyHint, left, TipDialog.layoutCenterY + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = ListWidget.getBounds("AccessSupportList")[2] - 10;
            int rowHeight = rowHeight2;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("AccessSupportList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("AccessSupportList")[1], ListWidget.getBounds("AccessSupportList")[3]);
            int labelRowTop = TipDialog.layoutCenterY + 10;
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(ListWidget.getBounds("AccessSupportList")[0], ListWidget.getBounds("AccessSupportList")[1] - 3, ListWidget.getBounds("AccessSupportList")[2], ListWidget.getBounds("AccessSupportList")[3]);
            for (int i = 0; i < ListWidget.getCount("AccessSupportList"); i++) {
                int entryY = ListWidget.getItemY("AccessSupportList", i);
                if (entryY - ListWidget.getBounds("AccessSupportList")[4] < ListWidget.getBounds("AccessSupportList")[3] && entryY - ListWidget.getBounds("AccessSupportList")[4] + ListWidget.getBounds("AccessSupportList")[5] / ListWidget.getCount("AccessSupportList") - 3 > 0) {
                    TipDialog.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (accessState == 0)) {
                        TipDialog.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawCityCurrentEntry(i, left, labelRowTop + entryY - 5 + 2, listContentWidth, rowHeight);
                }
            }
            GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * posy equals the screen height, so the battle rectangle always starts at y 0. panelRect
     * starts below the tab sprite's height.
     */
    static void initBattleLabel() {
        int bh = ResHub.getImageHeight(1876, 0);
        int posy = screenHeight;
        int posx = screenWidth - 20;
        // The width never drops below 240. On a 200-wide screen x becomes (200 - 240) / 2 = -20,
        // so the rectangle overhangs both edges.
        if (posx < 240) {
            posx = 240;
        }
        battleRect = new short[]{(short) ((screenWidth - posx) / 2), (short) ((screenHeight - posy) / 2), (short) posx, (short) posy};
        menuBounds = new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom};
        panelRect = new short[]{(short) (menuBounds[0] + 5), (short) (menuBounds[1] + bh + 5), (short) (menuBounds[2] - 10), (short) (menuBounds[3] - bh - 10)};
        WidgetManager.remove("battle_lablname");
        WidgetManager.create("battle_lablname", menuBounds);
        for (int i = 0; i < labelIds.length; i++) {
            WidgetManager.addTab("battle_lablname", labelIds[i], null);
        }
        battleStep = 0;
        accessTab = -1;
    }

    /**
     * Always returns -1, so callers can never leave through this method's result.
     */
    static int updateBattleLabel() {
        boolean enterFlag = false;
        int netResult = TipDialog.checkTimer();
        if (netResult == 0) {
            WidgetManager.update("battle_lablname", 3);
            int tab = WidgetManager.getSelected("battle_lablname");
            if (ViewBridge.isKeyDown(65536)) {
                enterFlag = true;
                ViewBridge.resetInput();
            }
            // On the frame the tab changes, only the new tab's content is set up. Input goes to
            // the tab only from the next frame on.
            if (tab == accessTab) {
                int result = -1;
                if (accessTab == 0) {
                    result = pollRowChoice();
                } else if (accessTab == 1) {
                    result = updateListInput();
                }
                if (result == 0) {
                    battleStep = 0;
                }
            } else {
                accessTab = tab;
                if (accessTab == 0) {
                    layoutLists();
                } else if (accessTab == 1) {
                    loadBattleList();
                }
            }
        }
        // Confirms are acted on only while battleStep is 0. A sub-view result of 0 resets
        // battleStep to 0.
        if (netResult == 2 || enterFlag) {
            if (battleStep == 0) {
                if (accessTab == 0) {
                    handleBattleState();
                } else if (accessTab == 1) {
                    handleBattleAction();
                }
            }
        }
        // Both campaign requests are sent once, when the wait reaches 0. Nothing in this class
        // clears finished, so after that the glass overlay is enabled every frame.
        if (getRemainingWaitTime() == 0L && !finished) {
            sendCityOwnerCampaignRoleList(cityId3, cityName3);
            sendCityOwnerCampaignInfo(cityId3, cityName3);
            finished = true;
        }
        if (finished) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * actionIndex 1 opens a request, 2 only shows a notice, and 0 resets cityMode. Other values do
     * nothing.
     */
    static void handleBattleState() {
        if (actionIndex == 1) {
            menuState = (byte) 64;
            ExpeditionPanel.startRecordFight(null, 13, cityId3, cityName3);
        } else if (actionIndex == 2) {
            TipDialog.showConfirm(TextRes.get(284, "di_提示战未开放", null));
        } else if (actionIndex == 0) {
            cityMode = 0;
        }
    }

    /**
     * Mode 0 needs idList loaded and activeIndex within it. Mode 1 tears down input and caches
     * before leaving.
     */
    static void handleBattleAction() {
        if (actionMode == 0) {
            MilitaryScreen.submitAction(idList[activeIndex], 2);
        } else if (actionMode == 1) {
            ViewBridge.resetInput();
            MenuManager.clear();
            TextItemStore.clear();
            GameFlow.goBack();
        }
    }

    /**
     * The background, title and tabs are drawn before the content, so the tab content paints over
     * them.
     */
    static void drawBattleLabel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutY + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3669, false);
        WidgetManager.draw("battle_lablname");
        if (accessTab == 0) {
            drawBattlePanel();
        } else if (accessTab == 1) {
            drawBattleList();
        }
    }
}
