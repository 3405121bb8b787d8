package unnamed;

/**
 * 名将: the general list of one fief (list mode 0: own generals of fief frameTick) or of the captured
 * generals (list mode 1), the command popup on a general, and the general requests 0x1214-0x1278
 * with their replies 0x8214-0x8278. The general data itself lives in ArmyData (group 0 own, 1 captured,
 * 2 the tavern's candidates, list mode 2).
 */
public class FamousGeneralPanel {
    /** Fief key of the list; FiefPanel.setFief and the battle screens set it. */
    static long frameTick;
    static int cityId;
    static long[] generalIds = new long[0];
    static byte listMode;
    static int loadMode;
    static final String tabName = "famousGeneralList";
    static final String popupKey = "famousGeneralCmd";
    static int selectedIndex2;
    /** Nonzero while a general command waits for its reply; the list is rebuilt when it arrives. */
    static int actionState;
    static int currentMode;
    static int pendingAction;
    public static byte dropMode;
    static int focusState;
    /** Id of the general named by the pending lure or rescue reply. */
    static long accumulatedTime;
    static boolean refreshFlag;
    static boolean popupShown;
    static boolean detailShown;
    static long detailId;
    static int detailGroup;
    /** readCommandKey's answer while no command line is pressed. */
    static final String responseKey = "";
    /** Busy-state names, indexed by ArmyData state. */
    static String[] stateLabels = { "空闲", "出征", "驻守", "训练", "受伤", "治疗", "俘虏", "行军", "回城", "解雇" };
    static final String[] commands = { "equip", "point", "dismiss", "return" };
    static short[] listRect;

    /** Role reset: forget the list and every pending action. */
    public static void initLayout2() {
        generalIds = new long[0];
        frameTick = 0L;
        cityId = 0;
        actionState = 0;
        pendingAction = 0;
        dropMode = 0;
        refreshFlag = false;
        popupShown = false;
        detailShown = false;
        ListWidget.remove(tabName);
        MenuManager.removeList(popupKey, true);
    }

    public static void setListMode(byte mode) {
        listMode = mode;
        loadIds();
    }

    public static void setLoadMode(int mode) {
        loadMode = mode;
    }

    static void loadIds() {
        // list mode 2: the tavern's candidates (group 2)
        generalIds = listMode == 0 ? ArmyData.getGeneralIds(frameTick, 0) : ArmyData.getIds(listMode);
        if (generalIds == null) {
            generalIds = new long[0];
        }
    }

    /** Builds the list for the given list mode inside the panel. */
    public static void initLayout(byte mode) {
        setListMode(mode);
        int w = ScreenInfo.getWidth();
        int h = ScreenInfo.getHeight();
        listRect = new short[] { (short) (w / 10), (short) (h / 6), (short) (w * 8 / 10), (short) (h * 2 / 3) };
        ListWidget.remove(tabName);
        ListWidget.create(tabName, listRect);
        int rowHeight = GraphicsFacade.getFontHeight() * 2 + 6;
        for (int i = 0; i < generalIds.length; i++) {
            ListWidget.addRow(tabName, rowHeight);
        }
        if (selectedIndex2 >= generalIds.length) {
            selectedIndex2 = generalIds.length - 1;
        }
        ListWidget.setSelected(tabName, selectedIndex2 < 0 ? 0 : selectedIndex2);
        popupShown = false;
    }

    /** True once after a reply changed the list. */
    public static boolean consumeRefreshFlag() {
        boolean flag = refreshFlag;
        refreshFlag = false;
        if (flag) {
            initLayout(listMode);
        }
        return flag;
    }

    /** Opens the command popup on the selected general; mode 1 lists the captured ones. */
    public static void showComGeneralPopup(int mode) {
        currentMode = mode;
        MenuManager.removeList(popupKey, true);
        int w = ScreenInfo.getWidth() / 3;
        int lineH = GraphicsFacade.getFontHeight() + 8;
        if (MenuManager.addMenu(popupKey, (ScreenInfo.getWidth() - w) / 2, ScreenInfo.getHeight() / 3, w, lineH * commands.length) == 0) {
            String[] lines = mode == 2 ? new String[] { "recruit", "return" } : commands;
            for (int i = mode == 1 ? 2 : 0; i < lines.length; i++) {
                // each command is a button with its key as its word (no item held the lines: nothing drew or took them)
                TextItemStore.addIconItem(lines[i], 8, -1, -1, lines[i], w - 10);
                MenuManager.addLine(popupKey, lines[i]);
            }
        }
        popupShown = true;
    }

    /** The name of the pressed line of the command bar key, or responseKey. */
    public static String readCommandKey(String key) {
        String line = MenuManager.pollLine(key, 3);
        if (line != null && line.endsWith("2")) {
            return line.substring(0, line.length() - 1);
        }
        return responseKey;
    }

    /** List input: 0 closes, -1 keeps the panel. */
    public static int pollInput() {
        if (generalIds.length == 0) {
            return ViewBridge.isKeyDown(131072) ? 0 : -1;
        }
        int r = ListWidget.update(tabName, 3);
        if (r >= 10000) {
            selectedIndex2 = r - 10000;
            showComGeneralPopup(listMode);
        } else if (ViewBridge.isKeyDown(131072)) {
            return 0;
        }
        return -1;
    }

    /** The popup on a general: 0 when it closes. */
    public static int updateState2() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
                if (pendingAction != 0) {
                    sendPendingAction();
                }
            }
            return -1;
        }
        if (!popupShown) {
            return pollInput();
        }
        String command = readCommandKey(popupKey);
        if (command.equals("return")) {
            popupShown = false;
            return 0;
        } else if (command.equals("point")) {
            popupShown = false;
            sendAddPoint(focusState);
            TipDialog.showWaiting(TextRes.get(879, "di_联网将领列表", (String[][]) null));
        } else if (command.equals("equip")) {
            popupShown = false;
            showDetail(generalIds[selectedIndex2], 0);
        } else if (command.equals("dismiss") || command.equals("recruit")) {
            popupShown = false;
            actionState = 1;
            DataReader.begin("generalCmd");
            DataReader.writeLong("generalCmd", generalIds[selectedIndex2]);
            PacketQueue.add((short) (command.equals("recruit") ? 0x121F : 0x1220), DataReader.toBytes("generalCmd"));
            DataReader.release("generalCmd");
        }
        return -1;
    }

    /** RoleManager mode 1: the list with its popup; 0 when closed. */
    public static int updateStateMachine() {
        if (detailShown) {
            if (ViewBridge.isKeyDown(131072) || ViewBridge.isKeyDown(65536)) {
                detailShown = false;
            }
            return -1;
        }
        return updateState2();
    }

    /** The detail view of a general (group 0 own, 1 captured); 0 when closed. */
    public static void showDetail(long id, int group) {
        detailId = id;
        detailGroup = group;
        detailShown = true;
    }

    public static int handleNetworkAction() {
        if (detailShown) {
            if (ViewBridge.isKeyDown(131072) || ViewBridge.pressKey(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
                detailShown = false;
                return 0;
            }
            return -1;
        }
        return 0;
    }

    public static void onRecruitButton() {
        sendAddPoint(focusState);
        TipDialog.showWaiting(TextRes.get(879, "di_联网将领列表", (String[][]) null));
    }

    /** The lure/rescue question; the answer sends pendingAction for general accumulatedTime. */
    public static void showResumeDialog(String msg) {
        TipDialog.showPrompt(msg, 0);
        TipDialog.setTipOpen(true);
    }

    /** Raises the loyalty of general generalId (0: all own generals) for coin (payType 0) or gold (1); its reply is a general update. */
    public static void buyLoyalty(long generalId, int kind, int count, int payType) {
        DataReader.begin("generalCmd");
        DataReader.writeLong("generalCmd", generalId);
        DataReader.writeByte("generalCmd", (byte) kind);
        DataReader.writeInt("generalCmd", count);
        DataReader.writeByte("generalCmd", (byte) payType);
        PacketQueue.add((short) 0x1222, DataReader.toBytes("generalCmd"));
        DataReader.release("generalCmd");
    }

    static void sendPendingAction() {
        DataReader.begin("generalCmd");
        DataReader.writeLong("generalCmd", accumulatedTime);
        DataReader.writeByte("generalCmd", (byte) pendingAction);
        PacketQueue.add((short) 0x1228, DataReader.toBytes("generalCmd"));
        DataReader.release("generalCmd");
        pendingAction = 0;
    }

    // ---- drawing ----

    public static void drawGeneralList() {
        if (listRect == null) {
            return;
        }
        TipDialog.drawPanel9(1, listRect[0] - 4, listRect[1] - 4, listRect[2] + 8, listRect[3] + 8);
        int selected = ListWidget.getSelected(tabName);
        int g = listMode;
        for (int i = 0; i < generalIds.length; i++) {
            int y = listRect[1] + ListWidget.getItemY(tabName, i);
            if (y < listRect[1] || y > listRect[1] + listRect[3] - ListWidget.getItemHeight(tabName, i)) {
                continue;
            }
            int index = ArmyData.indexOf(g, generalIds[i]);
            int state = ArmyData.getState(g, index);
            GraphicsFacade.setColor(i == selected ? 5242587 : UiState.palette[2]);
            String name = ArmyData.getName(g, index);
            GraphicsFacade.drawString(name, listRect[0] + 6, y + 3, 0);
            String desc = state <= 0 || state >= stateLabels.length
                    ? TextRes.get(32, "res_将领等级", new String[][] { { "等级", "" + ArmyData.getLevel(g, index) } })
                    : stateLabels[state];
            GraphicsFacade.drawString("(" + desc + ")", listRect[0] + 6, y + 3 + GraphicsFacade.getFontHeight(), 0);
        }
        ListWidget.drawScrollBar(tabName, listRect[0] + listRect[2], listRect[1], listRect[3]);
    }

    public static void drawPopup() {
        if (popupShown) {
            MenuManager.drawList(popupKey, true, true);
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    public static void updateView() {
        drawGeneralList();
        drawPopup();
        if (detailShown) {
            drawDetail();
        }
    }

    public static void drawPanel() {
        if (detailShown) {
            drawGeneralList();
            drawDetail();
        } else {
            updateView();
        }
    }

    public static void handlePendingKind() {
        drawDetail();
    }

    static void drawDetail() {
        int index = ArmyData.indexOf(detailGroup, detailId);
        if (index < 0) {
            return;
        }
        int w = ScreenInfo.getWidth() * 2 / 3;
        int h = GraphicsFacade.getFontHeight() * 6;
        int x = (ScreenInfo.getWidth() - w) / 2;
        int y = (ScreenInfo.getHeight() - h) / 2;
        TipDialog.drawPanel9(1, x, y, w, h);
        int lh = GraphicsFacade.getFontHeight() + 2;
        GraphicsFacade.setColor(UiState.palette[2]);
        GraphicsFacade.drawString(ArmyData.getName(detailGroup, index) + " " + ArmyData.getTitle(detailGroup, index), x + 8, y + 6, 0);
        GraphicsFacade.drawString(ArmyData.getCareerName(ArmyData.getType(detailGroup, index)), x + 8, y + 6 + lh, 0);
        GraphicsFacade.drawString(ArmyData.getCurrentPoints(detailGroup, index) + "/" + ArmyData.getMaxPoints(detailGroup, index), x + 8, y + 6 + lh * 2, 0);
        GraphicsFacade.drawString("" + ArmyData.getLoyalty(detailGroup, index), x + 8, y + 6 + lh * 3, 0);
    }

    // ---- requests ----

    /** Equips item itemId on general generalId (RoleManager equipment page). */
    public static void reqEquip(long itemId, long generalId, int slot) {
        DataReader.begin("reqEquip");
        DataReader.writeLong("reqEquip", itemId);
        DataReader.writeLong("reqEquip", generalId);
        DataReader.writeByte("reqEquip", (byte) slot);
        PacketQueue.add((short) 0x1214, DataReader.toBytes("reqEquip"));
        DataReader.release("reqEquip");
    }

    /** The recruitable generals of the current fief (0x121B). */
    public static void sendAddPoint(int page) {
        DataReader.begin("generalList");
        DataReader.writeLong("generalList", frameTick);
        DataReader.writeByte("generalList", (byte) page);
        PacketQueue.add((short) 0x121B, DataReader.toBytes("generalList"));
        DataReader.release("generalList");
    }

    /** Uses item itemId count times on a general; code is the request (0x1216, 0x1218, 0x121D). */
    public static void useGeneralItem(int code, long generalId, int itemId, int count) {
        actionState = 1;
        DataReader.begin("generalItem");
        DataReader.writeLong("generalItem", generalId);
        DataReader.writeInt("generalItem", itemId);
        DataReader.writeShort("generalItem", (short) count);
        PacketQueue.add((short) code, DataReader.toBytes("generalItem"));
        DataReader.release("generalItem");
    }

    /** Sets state entry of general generalId (0x122A). */
    public static void sendUseItem(long generalId, int entry) {
        actionState = 1;
        DataReader.begin("generalItem");
        DataReader.writeLong("generalItem", generalId);
        DataReader.writeShort("generalItem", (short) entry);
        PacketQueue.add((short) 0x122A, DataReader.toBytes("generalItem"));
        DataReader.release("generalItem");
    }

    // ---- replies ----

    /** Status byte, then on 0 the changed general of group g; the list is rebuilt. */
    static void readGeneralResult(String key, int g, int failText, String failKey) {
        byte status = DataReader.readByte(key);
        if (status == 0) {
            ArmyData.readArmy(g, key);
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(TextRes.get(failText, failKey, (String[][]) null));
        }
        actionState = 0;
        refreshFlag = true;
        loadIds();
    }

    /** Status byte, then on 0 the general removed from group g. */
    static void readRemoveResult(String key, int g) {
        byte status = DataReader.readByte(key);
        if (status == 0) {
            ArmyData.removeFromList(g, key);
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", (String[][]) null));
        }
        actionState = 0;
        refreshFlag = true;
        loadIds();
    }

    /** A whole group list (status byte, then the list on 0). */
    static void readGroup(String key, int g) {
        if (DataReader.readByte(key) == 0) {
            ArmyData.loadGroup(g, key);
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", (String[][]) null));
        }
        refreshFlag = true;
        loadIds();
    }

    /** Equip reply. */
    public static void readEquipResult(String key) {
        dropMode = 0;
        readGeneralResult(key, 0, 914, "di_提示使用失败");
    }

    /** Experience, strength and wash-point items on a general. */
    public static void readItemResult(String key) {
        readGeneralResult(key, 0, 914, "di_提示使用失败");
    }

    /** The recruitable generals (0x821B); asked by the tavern (load mode 1), they list over the fief map. */
    public static void readRecruitList(String key) {
        readGroup(key, 2);
        if (loadMode == 1) {
            loadMode = 0;
            refreshFlag = false;
            initLayout((byte) 2);
            CityMapScene.menuAction = 10;
            CityMapScene.sceneState = 1;
        }
    }

    /** Recruit, state change and the other single-general replies of own generals. */
    public static void readGeneralUpdate(String key) {
        readGeneralResult(key, 0, 914, "di_提示使用失败");
    }

    /** Dismissed or lost generals. */
    public static void readDismissResult(String key) {
        readRemoveResult(key, 0);
    }

    /** A captured general changed (lured, released, rescued). */
    public static void readPrisonerUpdate(String key) {
        readRemoveResult(key, 1);
    }

    /** The item RoleManager's equipment page (mode 1) equips, and the general wearing it (-1L in the bag). */
    static long equipItemId;
    static long equipOwnerKey;

    /** RoleManager mode 1: the own generals, to put item itemId on one of them. */
    public static void open(long itemId, int index, long ownerKey, int mode) {
        equipItemId = itemId;
        equipOwnerKey = ownerKey;
        currentMode = mode;
        selectedIndex2 = index;
        initLayout((byte) 0);
    }

    /** The page the recruit request (sendAddPoint) asks for. */
    public static void setPage(int page) {
        focusState = page;
    }
}
