package unnamed;

public class AllianceScreen {
    static boolean active;

    static byte clanState;
    static String currentCommand;

    static byte activeTab;
    static int menuIndex;
    static short[] hitRect;
    static short[] touchRect;
    static short[] viewRect;
    static int menuOffset;

    /**
     * Screen size and font height are read once, at class load, and never updated afterwards.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static int rowHeight;
    static int panelWidth;
    static int buttonHeight;
    static int buttonWidth;
    static int buttonWidthLarge;
    static {
        // A screen 640 px high gives 640 * 5 / 320 = 10.
        rowHeight = screenHeight * 5 / 320;
        panelWidth = 0;
        buttonHeight = TipDialog.getFrameHeight(8);
        buttonWidth = baseUnit * 2 + 40;
        buttonWidthLarge = baseUnit * 2 + 60;
    }

    static final byte OPT_TWO_ALT = 2;

    static final byte OPT_SIX_P = 6;

    static boolean applyLoading;
    static short[] applyBounds;

    static String kingdomNameA;
    static String kingdomNameB;

    /**
     * A leading 0 byte means the member list follows; anything else means no such ruler and
     * nothing else is read. Reads must follow the sender's order exactly.
     */
    public static void loadGuild(String data) {
        if (DataReader.readByte(data) == 0) {
            kingdomNameA = DataReader.readString(data);
            kingdomNameB = DataReader.readString(data);
            // The count is a signed byte, so it must stay within 0..127. A larger value reads as
            // negative and the array allocations below throw NegativeArraySizeException.
            byte count = DataReader.readByte(data);
            titleNames = new String[count];
            levelList = new byte[count];
            nameList = new String[count];
            genderList = new byte[count];
            idList = new long[count];
            contributions = new short[count];
            prestiges = new short[count];
            // Fields are interleaved per member (id, title, level, name, gender, contribution,
            // prestige), not sent column by column.
            for (int i = 0; i < count; i++) {
                idList[i] = DataReader.readLong(data);
                titleNames[i] = DataReader.readString(data);
                levelList[i] = DataReader.readByte(data);
                nameList[i] = DataReader.readString(data);
                genderList[i] = DataReader.readByte(data);
                contributions[i] = DataReader.readShort(data);
                prestiges[i] = DataReader.readShort(data);
            }
            TipDialog.setTipOpen(false);
            cityListMode = 3;
            FiefPanel.initMode(0, 3);
        } else {
            TipDialog.showConfirm("没有此君主");
        }
    }

    static byte shimenMode;

    /**
     * Returns -1 while the tab screen stays open and 0 once the active sub-list closes. On the
     * tick where the tab changes, it only switches and rebuilds; the new list gets input from the
     * next tick.
     */
    static int tickTab() {
        WidgetManager.update("shimenMana", 3);
        int tab = WidgetManager.getSelected("shimenMana");
        if (shimenMode == tab) {
            if (shimenMode == 0) {
                // The list is rebuilt before input is handled, so the tick works on the refreshed
                // rows.
                if (consumeRefreshFlag()) {
                    openApplyList();
                }
                return tickApply();
            } else if (shimenMode == 1) {
                return tickTudi();
            }
        } else if (shimenMode != tab) {
            shimenMode = (byte) tab;
            if (shimenMode == 0) {
                // A missing array or an empty slot 0 both count as not loaded. applyLoading makes
                // drawApplyList show the requesting text instead of an empty list.
                if (applyIds == null || applyIds[0] == null) {
                    applyLoading = true;
                    requestClanReqList(2);
                }
                openApplyList();
            } else if (shimenMode == 1) {
                openTudiList();
            }
        }
        return -1;
    }

    // Builds the request packet and sends it with message id 6148.
    static void requestClanReqRoleList(int kind) {
        DataReader.begin("reqClanReqRoleList");
        DataReader.writeByte("reqClanReqRoleList", (byte) kind);
        byte[] payload = DataReader.toBytes("reqClanReqRoleList");
        DataReader.release("reqClanReqRoleList");
        ds.add((short) 6148, payload);
    }

    static void showTab() {
        TipDialog.drawPanel9(5, TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3127, false);
        WidgetManager.draw("shimenMana");
        if (shimenMode == 0) {
            drawApplyList();
        } else if (shimenMode == 1) {
            drawTudiList();
        }
    }

    // Builds the request packet and sends it with message id 6150.
    static void requestBrotherBattleReports(int kind) {
        DataReader.begin("reqClanBrotherBattleReportList");
        DataReader.writeByte("reqClanBrotherBattleReportList", (byte) kind);
        byte[] payload = DataReader.toBytes("reqClanBrotherBattleReportList");
        DataReader.release("reqClanBrotherBattleReportList");
        ds.add((short) 6150, payload);
    }

    static final byte TAB_ENEMY = 4;

    public static void skipText(String data) {
    }
    static String[] titleNames;
    static byte[] levelList;
    static String[] nameList;
    static byte[] genderList;
    static long[] idList;
    static short[] contributions;
    static short[] prestiges;

    static byte applyState;
    static String[][] applyNames;
    static String[][] applyTitles;
    static long[][] applyIds;
    static byte[][] applyLevels;
    static byte[][] applyGenders;

    /**
     * Each entry starts with a kind byte. Kinds 1, 2 and 4 carry a short id; kinds 3 and 5 to 8
     * carry nothing and only reload a list (3→3, 5→4, 6→2, 7→0, 8→1). Any other kind reads no
     * payload, so the following bytes are read as the next entry.
     */
    public static void applyServerUpdate(String data) {
        TipDialog.showWaiting(TextRes.get(1127, "di_联网更新社交", (String[][]) null));
        byte count = DataReader.readByte(data);
        for (int i = 0; i < count; i++) {
            byte kind = DataReader.readByte(data);
            if (kind == 1) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 2) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 3) {
                GameDataTable.reloadList(3);
            } else if (kind == 4) {
                GameDataTable.reloadList(DataReader.readShort(data));
            } else if (kind == 5) {
                GameDataTable.reloadList(4);
            } else if (kind == 6) {
                GameDataTable.reloadList(2);
            } else if (kind == 7) {
                GameDataTable.reloadList(0);
            } else if (kind == 8) {
                GameDataTable.reloadList(1);
            }
        }
        // The two ints come after all entries, so they are read only once the loop has consumed
        // every payload.
        GameDataTable.setLastSync(DataReader.readInt(data));
        GameDataTable.setNextSync(DataReader.readInt(data));
    }

    /**
     * applyBounds is assigned in openTudiList and must already be set here, or reading it throws
     * NullPointerException.
     */
    static void openApplyList() {
        String[] names = {"applymana_allrejust", "applymana_return"};
        MenuManager.removeList("applymana", true);
        TextItemStore.addIconItem(names[0], 8, 2893, 2893, "全部拒绝", buttonWidthLarge);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        // Buttons are positioned only when addList returns 0. Both buttons sit 5 px inside the
        // bottom corners of the layout box.
        if (MenuManager.addList("applymana") == 0) {
            MenuManager.addPositionedLine("applymana", names[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("applymana", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.clearRows("applymana");
        // The list is shortened by 5 + buttonHeight so it ends above the buttons. Each applicant
        // in slot 0 gets one 30 px row.
        if (ListWidget.create("applymana", new short[] {applyBounds[0], applyBounds[1], applyBounds[2],
                (short)(applyBounds[3] - 5 - buttonHeight)}) == 0) {
            if (applyIds != null && applyIds[0] != null) {
                for (int i = 0; i < applyIds[0].length; i++) {
                    ListWidget.addRow("applymana", 30);
                }
            }
        }
        applyState = 0;
    }

    static byte action;
    static byte pendingAction;

    // applyState 0: focus on the list, 1: focus on the buttons below it.
    static int tickApply() {
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (applyState == 1) {
                byte idx = MenuManager.getCursor("applymana");
                // Pressing key 1 on the leftmost button (cursor 0) moves focus back to the list.
                // On any other button it is ignored.
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    if (idx == 0) {
                        applyState = 0;
                        ViewBridge.resetInput();
                    }
                }
            }
            // These keys move focus to the buttons: 131072 to the first one, 262144 to the last
            // added line (findFreeLine - 1).
            if (ViewBridge.isKeyDown(131072)) {
                applyState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("applymana", 0);
                ViewBridge.resetInput();
            } else {
                if (ViewBridge.isKeyDown(262144)) {
                    applyState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("applymana", MenuManager.findFreeLine("applymana") - 1);
                    ViewBridge.resetInput();
                }
            }
            String command = MenuManager.pollLine("applymana", applyState == 1 ? 3 : 2);
            // A command ending in "2" confirms; one ending in "1" only moves focus to the buttons
            // and ends this tick.
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                applyState = 1;
                return -1;
            }
            // A result equal to the row count means the cursor moved past the last row, so focus
            // drops to the buttons. A result of -100 or less keeps focus on the list; 10000 or
            // more confirms a row. An empty list forces focus onto the buttons.
            int prevSel = ListWidget.update("applymana", applyState == 0 ? 3 : 2);
            if (ListWidget.getCount("applymana") <= 0 && applyState == 0) {
                applyState = 1;
            } else if (prevSel == ListWidget.getCount("applymana") && applyState == 0) {
                applyState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    applyState = 0;
                } else if (prevSel >= 10000) {
                    applyState = 0;
                    mode = 2;
                }
            }
        }
        // applyIds[activeTab] is checked before activeTab is forced to 0, so indexing below relies
        // on slot 0 as well.
        if (mode == 2 && applyIds != null && applyIds[activeTab] != null) {
            if (applyState == 0) {
                int sel = ListWidget.getSelected("applymana");
                if (applyIds[activeTab].length > 0) {
                    activeTab = 0;
                    pendingAction = 17;
                    action = 2;
                    sendRoleInfoRequest(applyIds[activeTab][sel], null);
                    TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                    setStateCode(1);
                }
            } else if (applyState == 1) {
                byte idx = MenuManager.getCursor("applymana");
                if (idx == 1) {
                    MenuManager.removeList("applymana", true);
                    ListWidget.clearRows("applymana");
                    return 0;
                } else if (idx == 0) {
                    activeTab = 0;
                    pendingAction = 17;
                    if (applyIds[activeTab].length > 0) {
                        // Delete-all is offered only when slot 0 has rows; otherwise a notice is
                        // shown and action stays unchanged.
                        TipDialog.showPrompt(TextRes.get(1054, "di_提示删除全部", (String[][]) null), 0);
                        action = 4;
                    } else {
                        TipDialog.showConfirm(TextRes.get(1055, "di_提示无可删除", (String[][]) null));
                    }
                }
            }
        }
        return -1;
    }

    static String chatLastText;

    static void drawApplyList() {
        MenuManager.drawList("applymana", applyState == 1, false);
        short x = ListWidget.getBounds("applymana")[0];
        short y = ListWidget.getBounds("applymana")[1];
        short w = ListWidget.getBounds("applymana")[2];
        short h = ListWidget.getBounds("applymana")[3];
        if (ListWidget.getCount("applymana") <= 0 || applyLoading) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(applyLoading ? TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("applymana", x + w, y, h);
            // Row height is the content height (metrics[5]) divided by the row count, minus 3. For
            // example, 165 over 5 rows gives 30.
            int itemH = ListWidget.getBounds("applymana")[5] / ListWidget.getCount("applymana") - 3;
            short scroll = ListWidget.getBounds("applymana")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            // The clip starts 3 px above y so the selection frame, drawn at iy - 3, is not cut off
            // on the top row. The previous clip is restored afterwards.
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("applymana"); i++) {
                int offY = ListWidget.getItemY("applymana", i);
                // Only rows that overlap the visible height after scrolling are drawn.
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("applymana") == i && applyState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    String name = applyNames[0][i];
                    String title = applyTitles[0][i];
                    byte lvl = applyLevels[0][i];
                    String imgName = "  " + (applyGenders[0][i] == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    // Text is centred vertically in the row with (itemH - lineHeight) / 2. The
                    // second string starts 10 px right of the name's end.
                    TipDialog.drawShadowText(name, x + 5, (itemH - lineHeight) / 2 + iy, 8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            iy + (itemH - lineHeight) / 2, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void openTudiList() {
        String[] caption = {"tudiMa_return"};
        int titleH = ResHub.getImageHeight(1876, 0);
        MenuManager.removeList("tudiMa", true);
        TextItemStore.addIconItem(caption[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("tudiMa") == 0) {
            MenuManager.addPositionedLine("tudiMa", caption[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        // applyBounds is computed here from the title image height and reused by openApplyList.
        // The list starts titleH + 5 below layoutCenterY.
        applyBounds = new short[] {(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + titleH + 5),
                (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - titleH - 10)};
        ListWidget.clearRows("tudiMa");
        if (ListWidget.create("tudiMa", new short[] {applyBounds[0], applyBounds[1], applyBounds[2],
                (short)(applyBounds[3] - 5 - buttonHeight)}) == 0) {
            if (brotherIds != null) {
                for (int i = 0; i < brotherIds.length; i++) {
                    ListWidget.addRow("tudiMa", 30);
                }
            }
        }
        applyState = 0;
    }

    /**
     * Same focus rules as tickApply, but only key 262144 reaches the single button, and command
     * "1" does not end the tick.
     */
    static int tickTudi() {
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (applyState == 1 && ViewBridge.isKeyDown(1)) {
                applyState = 0;
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(262144)) {
                applyState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("tudiMa", MenuManager.findFreeLine("tudiMa") - 1);
                ViewBridge.resetInput();
            }
            String command = MenuManager.pollLine("tudiMa", applyState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                applyState = 1;
            }
            int prevSel = ListWidget.update("tudiMa", applyState == 0 ? 3 : 2);
            if (ListWidget.getCount("tudiMa") <= 0 && applyState == 0) {
                applyState = 1;
            } else if (prevSel == ListWidget.getCount("tudiMa") && applyState == 0) {
                applyState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    applyState = 0;
                } else if (prevSel >= 10000) {
                    applyState = 0;
                    mode = 2;
                }
            }
        }
        if (mode == 2) {
            if (applyState == 0) {
                int sel = ListWidget.getSelected("tudiMa");
                activeTab = 0;
                pendingAction = 17;
                action = 2;
                // The selected row index maps directly into brotherIds, which must match the rows
                // added in openTudiList.
                sendRoleInfoRequest(brotherIds[sel], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                resetPage(0);
            } else if (applyState == 1) {
                MenuManager.removeList("tudiMa", true);
                ListWidget.clearRows("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    static void drawTudiList() {
        MenuManager.drawList("tudiMa", applyState == 1, false);
        short x = ListWidget.getBounds("tudiMa")[0];
        short y = ListWidget.getBounds("tudiMa")[1];
        short w = ListWidget.getBounds("tudiMa")[2];
        short h = ListWidget.getBounds("tudiMa")[3];
        if (ListWidget.getCount("tudiMa") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("tudiMa", x + w, y, h);
            int itemH = ListWidget.getBounds("tudiMa")[5] / ListWidget.getCount("tudiMa") - 3;
            short scroll = ListWidget.getBounds("tudiMa")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("tudiMa"); i++) {
                int offY = ListWidget.getItemY("tudiMa", i);
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("tudiMa") == i && applyState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    // Row data is looked up in table 3 of GameDataTable by id rather than taken
                    // from cached arrays.
                    String name = GameDataTable.getName(3, brotherIds[i]);
                    String title = GameDataTable.getTitle(3, brotherIds[i]);
                    int lvl = GameDataTable.getLevel(3, brotherIds[i]);
                    String imgName = "  " + (GameDataTable.getGender(3, brotherIds[i]) == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    TipDialog.drawShadowText(name, x + 5, (itemH - lineHeight) / 2 + iy, 8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            iy + (itemH - lineHeight) / 2, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }
    public static long[] brotherIds;

    static int cityListMode;

    static long[][] cacheLongsB;
    static String[][] cacheStringsB;
    static byte[][] cacheBytesB;
    static byte[][] cacheBytesC;
    static String[][] cacheStringsC;

    /**
     * Rows come from slot 2 of cacheLongsB. The list height is layoutBottom - 15 - buttonHeight,
     * so it ends above the buttons.
     */
    static void openChooseMember() {
        String[] names = {"choseMem_find", "choseMem_return"};
        MenuManager.removeList("choseMem", true);
        TextItemStore.addIconItem(names[0], 8, 2919, 2919, "自行查找", buttonWidthLarge);
        TextItemStore.addIconItem(names[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("choseMem") == 0) {
            MenuManager.addPositionedLine("choseMem", names[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        MenuManager.addPositionedLine("choseMem", names[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }
        ListWidget.clearRows("choseMem");
        if (ListWidget.create("choseMem", new short[] {(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5),
                (short)(TipDialog.layoutWidth - 10), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            if (cacheLongsB != null && cacheLongsB[2] != null) {
                for (int i = 0; i < cacheLongsB[2].length; i++) {
                    ListWidget.addRow("choseMem", 30);
                }
            }
        }
        chooseState = 0;
    }

    static byte chooseState;
    static boolean loading;

    /**
     * Returns 0 only when the return button is confirmed; every other path returns -1.
     */
    static int tickChooseMember() {
        int ret = -1;
        int mode = TipDialog.getDialogType();
        if (mode == 0) {
            if (chooseState == 1) {
                byte idx = MenuManager.getCursor("choseMem");
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) {
                    if (idx == 0) {
                        chooseState = 0;
                        ViewBridge.resetInput();
                    }
                }
            }
            if (ViewBridge.isKeyDown(131072)) {
                chooseState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("choseMem", 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                chooseState = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("choseMem", MenuManager.findFreeLine("choseMem") - 1);
                ViewBridge.resetInput();
            }
            String command = MenuManager.pollLine("choseMem", chooseState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                mode = 2;
            } else if (command.endsWith("1")) {
                chooseState = 1;
            }
            int prevSel = ListWidget.update("choseMem", chooseState == 0 ? 3 : 2);
            if (ListWidget.getCount("choseMem") <= 0 && chooseState == 0) {
                chooseState = 1;
            } else if (prevSel == ListWidget.getCount("choseMem") && chooseState == 0) {
                chooseState = 1;
                ViewBridge.resetInput();
            } else {
                if (prevSel <= -100) {
                    chooseState = 0;
                } else if (prevSel >= 10000) {
                    chooseState = 0;
                    mode = 2;
                }
            }
        }
        // While loading is set, the glass is enabled on every tick, after input has been handled.
        if (loading) {
            TipDialog.enableGlass();
        }
        if (mode == 2) {
            if (chooseState == 0) {
                // Confirming on the list does nothing unless slot 2 has rows.
                if (cacheLongsB != null && cacheLongsB[2] != null && cacheLongsB[2].length > 0) {
                    pendingAction = 8;
                    action = 2;
                    sendRoleInfoRequest(cacheLongsB[2][ListWidget.getSelected("choseMem")], null);
                    TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                    setStateCode(0);
                }
            } else if (chooseState == 1) {
                byte idx = MenuManager.getCursor("choseMem");
                if (idx == 1) {
                    return 0;
                } else if (idx == 0) {
                    // The find button records pendingAction 8 with action 9 and switches to tab 1
                    // before the find-king screen starts.
                    pendingAction = 8;
                    action = 9;
                    setPendingTab(1);
                    initFindKing();
                }
            }
        }
        return ret;
    }

    static void drawChooseMember() {
        UiState.drawCaptionCode((short)2908);
        MenuManager.drawList("choseMem", chooseState == 1, false);
        short x = ListWidget.getBounds("choseMem")[0];
        short y = ListWidget.getBounds("choseMem")[1];
        short w = ListWidget.getBounds("choseMem")[2];
        short h = ListWidget.getBounds("choseMem")[3];
        if (ListWidget.getCount("choseMem") <= 0 || loading) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(loading ? TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("choseMem", x + w, y, h);
            int itemH = ListWidget.getBounds("choseMem")[5] / ListWidget.getCount("choseMem") - 3;
            short scroll = ListWidget.getBounds("choseMem")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("choseMem"); i++) {
                int offY = ListWidget.getItemY("choseMem", i);
                if (offY + itemH - scroll > 0 && offY - scroll <= h) {
                    boolean sel = (ListWidget.getSelected("choseMem") == i && chooseState == 0);
                    TipDialog.drawPanel9(5, x, y + offY - scroll, w, itemH);
                    int iy = (y - scroll) + offY;
                    // Slot 2 fields are read as name from cacheStringsB, title from cacheStringsC,
                    // level from cacheBytesC and gender from cacheBytesB. Each must hold at least
                    // as many entries as there are rows.
                    String name = cacheStringsB[2][i];
                    String title = cacheStringsC[2][i];
                    byte lvl = cacheBytesC[2][i];
                    String imgName = "  " + (cacheBytesB[2][i] == 0 ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null)) + " (" + title + " " +
                            TextRes.get(2267, "re_等级", new String[][]{{"等级", lvl + ""}}) + ")";
                    TipDialog.drawShadowText(name, x + 5, y + offY + (itemH - lineHeight) / 2 - scroll,
                            8321219, 0, 0);
                    TipDialog.drawShadowText(imgName, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            y + offY + (itemH - lineHeight) / 2 - scroll, 3381657, 0, 0);
                    if (sel) {
                        TipDialog.drawPanel9(3, x - 2, iy - 3, w + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

}
