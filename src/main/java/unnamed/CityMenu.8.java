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
    static int screenWidth = Screen.width();
    static int screenHeight = Screen.height();
    /**
     * Multiplying before dividing keeps the ratio exact enough: a width of 240 gives 5 and a width
     * of 480 gives 10.
     */
    static int margin = screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = Gfx.getFontHeight();
    static int buttonHeight = Ui.getCellWidth(8);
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
        if (Ui.tipShowing) {
            if (Ui.pollTimeout() == 0) {
                Ui.tipShowing = false;
            }
            return;
        }
        // If the cache changed and cityId4 is no longer in it, the page leaves through
        // STATE_BATTLE after the player acknowledges. Setting dirty skips this exactly once and is
        // then cleared.
        if (RecordTable.consumeChanged() && RecordTable.indexOf(cityId4) < 0) {
            if (!dirty) {
                baseX = STATE_BATTLE;
                Ui.showChoice(Texts.get(187, "di_提示城池被攻", null), 1);
                return;
            }
            dirty = false;
        }
        if (baseX == STATE_BATTLE) {
            if (Ui.pollTimeout() >= 0) {
                Scenes.goBack();
            }
        } else if (baseX == STATE_IDLE) {
            updateMenu();
        } else if (baseX == STATE_ACTIVE) {
            if (handleAction() == 0) {
                baseX = STATE_IDLE;
            }
        } else if (baseX == STATE_DEF_INFO) {
            int phase = WorldMenu.updateAction();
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
            int phase2 = WorldMenu.handleItemListInput();
            if (phase2 == 0) {
                baseX = STATE_IDLE;
            } else if (phase2 == 1) {
                int phase = RecordTable.stateOf(WorldMenu.cityIds[WorldMenu.cityIndex]);
                if (phase == 1) {
                    Ui.showSimple(Texts.get(188, "di_联网城池数据", null));
                    sendCityInfoRequest(0, WorldMenu.cityIds[WorldMenu.cityIndex], null);
                    setActionType(0);
                } else if (phase == 0) {
                    show();
                    setPage(WorldMenu.cityIds[WorldMenu.cityIndex]);
                }
            }
        } else if (baseX == 77) {
            if (Ui.pollTimeout() == 0) {
                Input.resetInput();
                ResourceCache.clear();
                ViewCache.clear();
                Scenes.goBack();
            }
        }
    }

    static void setMode2(byte mode) {
        mode2 = mode;
    }

    public static void openCityMenu(int returnIndex) {
        menuIndex = -1;
        Tabs.open("citymenu", returnIndex);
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
        short iconCode = Ui.pickIconOrDefault(recruitCodes[index], 0);
        int iconHeight = Sprites.height(iconCode, 0);
        int iconWidth = Sprites.width(iconCode, 0);
        Sprites.draw(iconCode, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        String line1 = officialNames[index] + "(" + Texts.get(32, "res_将领等级", new String[][]{{"等级", "" + recruitRanks[index]}}) + ")";
        // Two text lines are centred vertically in the row: with rowHeight2 60 and lineHeight 16,
        // the first line sits (60 - 32) / 2 = 14 below y.
        Ui.drawTextLine(line1, margin + (textX + iconWidth), y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x7ef8c3 : Theme.palette[2]);
        String line2 = Texts.get(224, "di_官职", null) + GameData.lookupSlotName(officialIds[index]);
        Ui.drawTextLine(line2, margin + (textX + iconWidth), lineHeight + y + (rowHeight2 - lineHeight * 2) / 2, 0, selected ? 0x339999 : Theme.palette[2]);
    }

    /**
     * A non-null roleName takes precedence. The packet carries flag 1 and the name, or flag 0 and
     * the id, then the action byte. The other request builders use the same name-or-id prefix.
     */
    public static void sendCityRoleList(int actionType, long roleId, String roleName) {
        Packet.begin("reqCityRoleList");
        if (roleName != null) {
            Packet.writeByte("reqCityRoleList", (byte) 1);
            Packet.writeString("reqCityRoleList", roleName);
        } else {
            Packet.writeByte("reqCityRoleList", (byte) 0);
            Packet.writeLong("reqCityRoleList", roleId);
        }
        Packet.writeByte("reqCityRoleList", (byte) actionType);
        byte[] bytes = Packet.toBytes("reqCityRoleList");
        Packet.release("reqCityRoleList");
        Outbox.add((short) 4877, bytes);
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
        flags[slot] = Packet.readByte(data);
        if (slot == 0) {
            firstType = flags[slot];
        }
        // Type 1 carries one record and type 2 a counted list. Any other type reads nothing
        // further for this slot.
        if (flags[slot] == 1) {
            nameList[slot] = Packet.readString(data);
            rankIds[slot] = Packet.readShort(data);
            levelList[slot] = Packet.readByte(data);
            extraList[slot] = Packet.readShort(data);
        } else if (flags[slot] == 2) {
            // entryCount is shared by both slots, so it reflects the last list parsed, not
            // necessarily this slot's list.
            entryCount = Packet.readShort(data);
            cityNames2[slot] = new String[entryCount];
            cityIconIds[slot] = new short[entryCount];
            byteTable[slot] = new byte[entryCount];
            cityOfficeIds[slot] = new short[entryCount];
            for (int i = 0; i < entryCount; i++) {
                cityNames2[slot][i] = Packet.readString(data);
                cityIconIds[slot][i] = Packet.readShort(data);
                byteTable[slot][i] = Packet.readByte(data);
                cityOfficeIds[slot][i] = Packet.readShort(data);
            }
        }
    }

    static void sendCityAttDefAddInfo(long cityId, String cityName) {
        Packet.begin("reqCityAttDefAddInfo");
        if (cityName != null) {
            Packet.writeByte("reqCityAttDefAddInfo", (byte) 1);
            Packet.writeString("reqCityAttDefAddInfo", cityName);
        } else {
            Packet.writeByte("reqCityAttDefAddInfo", (byte) 0);
            Packet.writeLong("reqCityAttDefAddInfo", cityId);
        }
        byte[] bytes = Packet.toBytes("reqCityAttDefAddInfo");
        Packet.release("reqCityAttDefAddInfo");
        Outbox.add((short) 4869, bytes);
    }

    static void sendCityGarrisonList(long cityId, String cityName, int actionType) {
        Packet.begin("reqCityGarrisonList");
        if (cityName != null) {
            Packet.writeByte("reqCityGarrisonList", (byte) 1);
            Packet.writeString("reqCityGarrisonList", cityName);
        } else {
            Packet.writeByte("reqCityGarrisonList", (byte) 0);
            Packet.writeLong("reqCityGarrisonList", cityId);
        }
        Packet.writeByte("reqCityGarrisonList", (byte) actionType);
        byte[] bytes = Packet.toBytes("reqCityGarrisonList");
        Packet.release("reqCityGarrisonList");
        Outbox.add((short) 4866, bytes);
    }

    public static void sendCityForceRecall(long cityId, String cityName, long targetId) {
        Packet.begin("reqCityForceRecall");
        if (cityName != null) {
            Packet.writeByte("reqCityForceRecall", (byte) 1);
            Packet.writeString("reqCityForceRecall", cityName);
        } else {
            Packet.writeByte("reqCityForceRecall", (byte) 0);
            Packet.writeLong("reqCityForceRecall", cityId);
        }
        Packet.writeLong("reqCityForceRecall", targetId);
        byte[] bytes = Packet.toBytes("reqCityForceRecall");
        Packet.release("reqCityForceRecall");
        Outbox.add((short) 4884, bytes);
    }

    static void sendCityOwnerRoleCampaignInfo(long cityId, String cityName, long roleId, String roleName) {
        Packet.begin("reqCityOwnerRoleCampaignInfo");
        if (cityName != null) {
            Packet.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            Packet.writeString("reqCityOwnerRoleCampaignInfo", cityName);
        } else {
            Packet.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            Packet.writeLong("reqCityOwnerRoleCampaignInfo", cityId);
        }
        if (roleName != null) {
            Packet.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            Packet.writeString("reqCityOwnerRoleCampaignInfo", roleName);
        } else {
            Packet.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            Packet.writeLong("reqCityOwnerRoleCampaignInfo", roleId);
        }
        byte[] bytes = Packet.toBytes("reqCityOwnerRoleCampaignInfo");
        Packet.release("reqCityOwnerRoleCampaignInfo");
        Outbox.add((short) 4930, bytes);
    }

    /**
     * Sizes the panel from the current layout and resets announceFlagA and actionResult, so each
     * call starts a fresh announcement.
     */
    static void showAnnounce(String text) {
        panelWidth = Ui.layoutWidth - 10;
        panelHeight = Ui.layoutBottom - 15 - buttonHeight;
        showAnnounceButtons(0);
        // Removing first lets a repeated call replace the view instead of adding a second one
        // under the same name.
        TextViews.remove("announce");
        TextViews.register("announce", new short[]{(short) (Ui.layoutX + 5), (short) (Ui.layoutCenterY + 5), (short) panelWidth, (short) panelHeight});
        announceText = text;
        // The height is measured 10 narrower than the panel, which leaves room for padding. That
        // height becomes the scroll range.
        int announceHeight = Ui.measureWrappedHeight(announceText, panelWidth - 10);
        TextViews.setRange("announce", panelWidth, announceHeight);
        Input.removeView("announce");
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
        activeIndex = Lists.getSelected("JoinBallteList");
        lastSelected = activeIndex;
        // Tapping the button rectangle or pressing key 262144 moves focus to the button. Key 1 or
        // 2 returns focus to the list, and 65536 confirms.
        if (Input.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || Input.isKeyDown(262144)) {
            defenderHoverFlag = 1;
            Ui.markTimer();
            Input.resetInput();
        }
        if (defenderHoverFlag != 0) {
            if (Input.isKeyDown(1)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                Input.resetInput();
                timeout = false;
            } else if (Input.isKeyDown(65536)) {
                timeout = true;
                Ui.markTimer();
                Input.resetInput();
            } else if (Input.isKeyDown(2)) {
                if (defenderHoverFlag == 1) {
                    defenderHoverFlag = 0;
                }
                timeout = false;
                Input.resetInput();
            }
        }
        // The result encodes several cases. 10000 or more means a row was confirmed, and
        // subtracting 10000 gives its index. A value equal to the size means moving past the last
        // row, which hands focus to the button. Values of -100 or less encode an index.
        selectedIndex = Lists.update("JoinBallteList", 3);
        if (Lists.size("JoinBallteList") != 0) {
            if (selectedIndex >= 10000) {
                selectedIndex -= 10000;
                defenderHoverFlag = 0;
                timeout = true;
            } else if (selectedIndex == Lists.size("JoinBallteList")) {
                selectedIndex = Lists.size("JoinBallteList") - 1;
                if (selectedIndex == Lists.size("JoinBallteList") - 1) {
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
        Ui.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, defenderHoverFlag == 1);
        int left = Ui.layoutX + 10;
        if (Lists.size("JoinBallteList") == 0) {
            Ui.drawPanel9(5, left - 5, Ui.layoutCenterY + 20 + 25 + 5, Screen.width() - Ui.layoutX * 2 - 15, 120);
            Ui.drawShadowText(Texts.get(5, "di_列表为空", null), left, Ui.layoutCenterY + 20 + 25 + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = Lists.getBounds("JoinBallteList")[2] - 10;
            int rowHeight = rowHeight2;
            Theme.drawEmptyLabel();
            Ui.drawTextLine(Texts.get(272, "di_竞选总数", null) + Lists.size("JoinBallteList"), Ui.layoutX + 5, joinListRect[1], 0, 0x33ff33);
            int labelRowTop = Ui.layoutCenterY + 10 + 25 - Lists.getBounds("JoinBallteList")[4];
            Lists.drawScrollbar("JoinBallteList", Ui.layoutX + Ui.layoutWidth - 10, labelRowTop, Lists.getBounds("JoinBallteList")[3]);
            int[] oldClip = Gfx.getClipBounds();
            Gfx.setClipBounds(left - 5, Ui.layoutCenterY + 25 + 5 - 3, listContentWidth, Lists.getBounds("JoinBallteList")[3]);
            for (int i = 0; i < Lists.size("JoinBallteList"); i++) {
                int entryY = Lists.itemY("JoinBallteList", i);
                // A row is drawn only if it overlaps the viewport. Index 4 of the bounds is
                // subtracted as the scroll offset, and index 5 divided by the count stands in for
                // one row's height.
                if (entryY - Lists.getBounds("JoinBallteList")[4] < Lists.getBounds("JoinBallteList")[3] && entryY - Lists.getBounds("JoinBallteList")[4] + Lists.getBounds("JoinBallteList")[5] / Lists.size("JoinBallteList") - 3 > 0) {
                    Ui.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (defenderHoverFlag == 0)) {
                        Ui.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawJoinEntry(i, left, entryY + (labelRowTop - 5), listContentWidth, rowHeight);
                }
            }
            Gfx.setClipBounds(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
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
        int buttonPanelH = Ui.getCellWidth(8);
        accessRect = new int[]{Ui.layoutX + Ui.layoutWidth - buttonPanelW - 5, Ui.layoutY + Ui.layoutHeight - 2 - buttonPanelH, buttonPanelW, buttonPanelH};
        selectedIndex = 0;
        accessState = 0;
        Lists.create("AccessSupportList");
        // Rows are three font lines tall but never under 60: a font of 16 gives 48 and is raised
        // to 60, while a font of 24 gives 72.
        rowHeight2 = Gfx.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        Lists.setBounds("AccessSupportList", new short[]{
                (short) (Ui.layoutX + 5),
                (short) (Ui.layoutCenterY + 5),
                (short) (Ui.layoutWidth - 15),
                (short) (Ui.layoutBottom - 15 - buttonPanelH - 20)});
    }

    /**
     * Uses slot 0 only and expects cityIconIds[0] to be non-null.
     */
    static void fillAccessSupport() {
        for (int i = 0; i < cityIconIds[0].length; i++) {
            Lists.addItem("AccessSupportList", rowHeight2);
        }
        Lists.select("AccessSupportList", 0);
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
        activeIndex = Lists.getSelected("AccessSupportList");
        // Input is read only while the timer state is 0. State 2 acts as a confirm even without a
        // key press.
        int netResult = Ui.getTimerState();
        if (netResult == 0) {
            if (Input.pressKey(1, accessRect[0], accessRect[1], accessRect[2], accessRect[3]) || Input.isKeyDown(262144)) {
                accessState = 1;
                Ui.markTimer();
                Input.resetInput();
            }
            if (accessState != 0) {
                if (Input.isKeyDown(1)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    Input.resetInput();
                } else if (Input.isKeyDown(65536)) {
                    kbEnter = true;
                    Input.resetInput();
                } else if (Input.isKeyDown(2)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    kbEnter = false;
                    Input.resetInput();
                }
            }
            selectedIndex = Lists.update("AccessSupportList", 3);
            if (Lists.size("AccessSupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    accessState = 0;
                    kbEnter = true;
                } else if (selectedIndex == Lists.size("AccessSupportList")) {
                    selectedIndex = Lists.size("AccessSupportList") - 1;
                    if (selectedIndex == Lists.size("AccessSupportList") - 1) {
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
            Ui.enableGlass();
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
        Theme.drawCaptionCode((short) 6272);
        Ui.drawCenteredIcon(accessRect[0], accessRect[1], 8, accessRect[2], 2547, accessState == 1);
        int left = Ui.layoutX + 10;
        int top = Ui.layoutCenterY;
        if (Lists.size("AccessSupportList") == 0) {
            Ui.drawPanel9(5, left - 5, top + 5, Screen.width() - Ui.layoutX * 2 - 15, Ui.layoutBottom - 20 - buttonHeight);
            String emptyHint = !accessLoaded ?
                    Texts.get(53, "di_联网数据请求", null) :
                    Texts.get(276, "di_无支持", null);
            Ui.drawShadowText(emptyHint, left, Ui.layoutCenterY + 10, 0xcccccc, 0, 0);
        } else {
            int listContentWidth = Lists.getBounds("AccessSupportList")[2] - 10;
            int rowHeight = rowHeight2;
            Theme.drawEmptyLabel();
            Lists.drawScrollbar("AccessSupportList", Ui.layoutX + Ui.layoutWidth - 10, Lists.getBounds("AccessSupportList")[1], Lists.getBounds("AccessSupportList")[3]);
            int labelRowTop = Ui.layoutCenterY + 10;
            int[] oldClip = Gfx.getClipBounds();
            Gfx.setClipBounds(Lists.getBounds("AccessSupportList")[0], Lists.getBounds("AccessSupportList")[1] - 3, Lists.getBounds("AccessSupportList")[2], Lists.getBounds("AccessSupportList")[3]);
            for (int i = 0; i < Lists.size("AccessSupportList"); i++) {
                int entryY = Lists.itemY("AccessSupportList", i);
                if (entryY - Lists.getBounds("AccessSupportList")[4] < Lists.getBounds("AccessSupportList")[3] && entryY - Lists.getBounds("AccessSupportList")[4] + Lists.getBounds("AccessSupportList")[5] / Lists.size("AccessSupportList") - 3 > 0) {
                    Ui.drawPanel9(5, left - 5, (labelRowTop - 5) + entryY, listContentWidth, rowHeight);
                    if ((selectedIndex == i) && (accessState == 0)) {
                        Ui.drawPanel9(3, left - 7, (labelRowTop - 8) + entryY, listContentWidth + 4, rowHeight + 6);
                    }
                    drawCityCurrentEntry(i, left, labelRowTop + entryY - 5 + 2, listContentWidth, rowHeight);
                }
            }
            Gfx.setClipBounds(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * posy equals the screen height, so the battle rectangle always starts at y 0. panelRect
     * starts below the tab sprite's height.
     */
    static void initBattleLabel() {
        int bh = Sprites.height(1876, 0);
        int posy = screenHeight;
        int posx = screenWidth - 20;
        // The width never drops below 240. On a 200-wide screen x becomes (200 - 240) / 2 = -20,
        // so the rectangle overhangs both edges.
        if (posx < 240) {
            posx = 240;
        }
        battleRect = new short[]{(short) ((screenWidth - posx) / 2), (short) ((screenHeight - posy) / 2), (short) posx, (short) posy};
        menuBounds = new short[]{(short) Ui.layoutX, (short) Ui.layoutCenterY, (short) Ui.layoutWidth, (short) Ui.layoutBottom};
        panelRect = new short[]{(short) (menuBounds[0] + 5), (short) (menuBounds[1] + bh + 5), (short) (menuBounds[2] - 10), (short) (menuBounds[3] - bh - 10)};
        Tabs.create("battle_lablname");
        Tabs.setBounds("battle_lablname", menuBounds);
        for (int i = 0; i < labelIds.length; i++) {
            Tabs.addTab("battle_lablname", labelIds[i], null);
        }
        battleStep = 0;
        accessTab = -1;
    }

    /**
     * Always returns -1, so callers can never leave through this method's result.
     */
    static int updateBattleLabel() {
        boolean enterFlag = false;
        int netResult = Ui.getTimerState();
        if (netResult == 0) {
            Tabs.update("battle_lablname", 3);
            int tab = Tabs.getSelected("battle_lablname");
            if (Input.isKeyDown(65536)) {
                enterFlag = true;
                Input.resetInput();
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
            Ui.enableGlass();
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
            Requests.open(null, 13, cityId3, cityName3);
        } else if (actionIndex == 2) {
            Ui.showConfirm(Texts.get(284, "di_提示战未开放", null));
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
            Orders.submitAction(idList[activeIndex], 2);
        } else if (actionMode == 1) {
            Input.resetInput();
            ResourceCache.clear();
            ViewCache.clear();
            Scenes.goBack();
        }
    }

    /**
     * The background, title and tabs are drawn before the content, so the tab content paints over
     * them.
     */
    static void drawBattleLabel() {
        Ui.drawPanel9(6, Ui.layoutX, Ui.layoutY + Gfx.getFontHeight(), Ui.layoutWidth, Sprites.height(2213, 0) * 2);
        Ui.drawCenteredIcon(Ui.layoutX, Ui.layoutY, 9, Ui.layoutWidth, 3669, false);
        Tabs.draw("battle_lablname");
        if (accessTab == 0) {
            drawBattlePanel();
        } else if (accessTab == 1) {
            drawBattleList();
        }
    }
}
