package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CountryPanel {
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();

    /**
     * These sizes are computed once when the class is first initialised. cellWidth scales with
     * screen width; a 240-px screen gives 5, so buttonWidth is 50 and wideButtonWidth 70.
     */
    static int contentWidth = TipDialog.layoutWidth - 10;
    static int cellWidth = CountryPanel.screenWidth * 5 / 240;
    static int lineHeight2 = TipDialog.getFrameHeight(8);
    static int buttonWidth = 2 * CountryPanel.cellWidth + 40;
    static int wideButtonWidth = 2 * CountryPanel.cellWidth + 60;
    static int lineHeight3 = GraphicsFacade.getFontHeight();
    static String infoPanelName = "Infopanel_Common ";
    /**
     * One icon pair per army tab, indexed by tab number.
     */
    static final short[][] armyButtonIcons = new short[][]{
            {2453, 2452},
            {2387, 2386}};

    static int armyFocus;
    static byte allyTab;
    static byte allyTab2;
    static byte dataStep;
    static final byte STATE_CANCEL = 8;
    public static short[] panelBounds;
    public static boolean requestPending;
    public static byte armyMode;
    public static byte armyIndex;
    static final byte ACTION_NET_LEAVE = 7;
    static final byte LAYOUT_TEXT = 9;
    static final byte LAYOUT_BTN = 19;
    static int allyState;
    static byte aidPanelState;
    static byte aidLevel;
    static String dutyText;
    static byte cityPage;
    static byte dutyState;
    static short[] armyRect;
    static int[] infoButtonRect;
    static int infoScroll;
    static String messageText;
    public static byte chooseToggle;
    static byte pointStep;
    static int dutyIndex;
    static byte armyStep;
    static byte dutyRankMode;
    static byte armyIndex2;
    static int armyRowHeight;
    public static boolean closing;
    static byte armyTabFocus;
    static byte armyIndex3;
    static byte armyStateB;
    static boolean armyFlagA;
    static boolean armyFlagB;
    static byte armyMode2;
    static int countryCount;
    static long adjustMax;
    static long adjustMin;
    static long adjustValue;
    static short[][] rankTable;
    static String[][] memberNames2;
    static short[][] countryMembers;
    static String[][] dutyTexts;
    static short[] listX;
    static String[] listNames;
    static String[] buttonNames;
    static byte[] countryLevels;
    static short[][] allyIds;
    static String[][] allyNames;
    static long[][] allyAddIds;
    static String[][] allyCountryCodes;
    static String[][] allyKings;
    static byte[][] countryRoleLevels;
    static short[][] allyCastles;
    static short[][] armyTypes;
    private static long startTime;
    static int dirty;
    static short[] tabArmyRect;

    /**
     * Reads a result byte and a message. Only a zero result carries the server name and id that
     * follow, in that order.
     */
    public static void showTimedDialog(String data) {
        TipDialog.setTipOpen(false);
        byte result = DataReader.readByte(data);
        String message = DataReader.readString(data);
        if (result == 0) {
            String serverName = DataReader.readString(data);
            long serverId = DataReader.readLong(data);
            GameData.setServerName(serverName);
            GameData.setServerId(serverId);
            CountryPanel.dirty = 2;
            CountryPanel.chooseToggle = 15;
            // The stored id is divided by 1000 before formatting, so 90000 is formatted as 90.
            String timeText = TextRes.get(1805, "di_标题剩余时间", (String[][]) null) + TipDialog.formatDuration(GameData.getServerId() / 1000L);
            RoleManager.showTipBox(message + "\n" + timeText, (short) 3268, null, null, (short) 3248, true);
        } else {
            TipDialog.showConfirm(message);
        }
    }

    /**
     * Popup height is three rows plus 20, centred on screen. Lines are added only when addMenu
     * returns 0.
     */
    public static void showRecruitPopup() {
        String[] buttons = {"popagree", "popdel", "popreturn"};
        int i = 3 * TipDialog.getFrameHeight(7) + 20;
        MenuManager.removeList("pop", true);
        TextItemStore.addIconItem(buttons[0], 7, 3277, 3277, "批准", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 7, 3278, 3278, "删除", wideButtonWidth);
        TextItemStore.addIconItem(buttons[2], 7, 2938, 2938, "返回", wideButtonWidth);
        if (MenuManager.addMenu("pop", (CountryPanel.screenWidth - wideButtonWidth) / 2, (CountryPanel.screenHeight - i) / 2, wideButtonWidth, i) == 0) {
            MenuManager.addLine("pop", buttons[0]);
            MenuManager.addLine("pop", buttons[1]);
            MenuManager.addLine("pop", buttons[2]);
        }
    }

    /**
     * All three fields are read whatever the result, since the packet carries them in this fixed
     * order.
     */
    public static void showResultMessage(String data) {
        TipDialog.setTipOpen(false);
        int i = DataReader.readInt(data);
        String serverName = DataReader.readString(data);
        long serverId = DataReader.readLong(data);
        GameData.setServerName(serverName);
        GameData.setServerId(serverId);
        if (i == 0) {
            TipDialog.showConfirm(TextRes.get(593, "di_提示取消成功", (String[][]) null));
        } else {
            TipDialog.showConfirm(TextRes.get(677, "di_提示徒弟资源", (String[][]) null));
        }
    }

    /**
     * Returns 0 once any of the three choices is confirmed, otherwise -1. Approve sends type 2 and
     * delete sends type 3, both for the row selected in the recruit list.
     */
    public static int handleRecruitPopup() {
        if (MenuManager.pollLine("pop", 3).endsWith("2")) {
            byte b = MenuManager.getCursor("pop");
            if (b == 0) {
                sendJoinRequest(2, -1L, listNames[ListWidget.getSelected("recruit")], listX[0]);
                TipDialog.showWaiting(TextRes.get(422, "di_联网批准加入", (String[][]) null));
                return 0;
            }
            if (b == 1) {
                sendJoinRequest(3, -1L, listNames[ListWidget.getSelected("recruit")], listX[0]);
                TipDialog.showWaiting(TextRes.get(423, "di_联网单体删除", (String[][]) null));
                return 0;
            }
            if (b == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void closePopup() {
        // The frame extends 10 px left and above the menu, 20 px wider, and 10 px taller.
        TipDialog.drawPanel9(4, MenuManager.getBounds("pop")[0] - 10, MenuManager.getBounds("pop")[1] - 10, MenuManager.getBounds("pop")[2] + 20, MenuManager.getBounds("pop")[3] + 10);
        MenuManager.drawList("pop", true, false);
    }

    /**
     * Clears the whole TextItemStore before adding its two buttons. Adds one row per buttonNames
     * entry, or none when buttonNames is null.
     */
    public static void showDutyPanel() {
        String[] buttons = {"dutymana", "return"};
        TextItemStore.clear();
        MenuManager.removeList("point", true);
        TextItemStore.addIconItem(buttons[0], 8, 2822, 2822, "", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", wideButtonWidth);
        if (MenuManager.addList("point") == 0) {
            int i = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("point", buttons[0], TipDialog.layoutX + 5, i);
            MenuManager.addPositionedLine("point", buttons[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth, i);
        }
        ListWidget.remove("point");
        // The list is shortened by one button row plus 5 so it does not overlap the buttons.
        if (ListWidget.create("point", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - lineHeight2 - 5)}) == 0) {
            if (buttonNames != null) {
                for (int j = 0; j < buttonNames.length; j++) {
                    ListWidget.addRow("point", lineHeight3);
                }
            }
        }
        // Starts with focus on the buttons.
        pointStep = 1;
    }

    /**
     * Focus rule shared with updateManaPanel: pointStep 0 means the list has focus and 1 means the
     * buttons do. handleScroll returning the row count moves focus down to the buttons, -100 or
     * less brings it back to the list, and 10000 or more confirms the selected row. Returns 0 only
     * when the return button is chosen, otherwise -1.
     */
    public static int updateDutyPanel() {
        int i = 3;
        boolean confirmed = false;
        int j = TipDialog.checkTimer();
        if (j == 0) {
            dutyIndex = ListWidget.getSelected("point");
            int k = ListWidget.update("point", pointStep == 0 ? 3 : 2);
            if ((ListWidget.getCount("point") == 0) && (pointStep == 0)) {
                pointStep = 1;
            } else if ((k == ListWidget.getCount("point")) && (pointStep == 0)) {
                pointStep = 1;
                ViewBridge.resetInput();
            } else if (k <= -100) {
                pointStep = 0;
            } else if (k >= 10000) {
                pointStep = 0;
                confirmed = true;
            }
            // The timer state is read again because the scroll handling above may have started the
            // timer. Input is handled only while it is still 0.
            j = TipDialog.checkTimer();
            if (j == 0) {
                if ((MenuManager.getCursor("point") == 0) && ((ViewBridge.isKeyDown(1)) || (ViewBridge.isKeyPressed(1)))) {
                    pointStep = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyDown(262144)) {
                    pointStep = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
                    ViewBridge.resetInput();
                }
                String line = MenuManager.pollLine("point", pointStep != 1 ? 2 : i);
                if (line.endsWith("2")) {
                    confirmed = true;
                } else if (line.endsWith("1")) {
                    pointStep = 1;
                }
            }
        }
        // Confirming in the list opens the member management view (armyStep 2). Confirming the
        // first button opens the explanation (armyStep 0).
        if ((j == 2) || (confirmed)) {
            if (pointStep == 0) {
                dataStep = 4;
                armyStep = 2;
                dispatchDutyHint();
            } else if (pointStep == 1) {
                byte b = MenuManager.getCursor("point");
                if (b == 0) {
                    dataStep = 4;
                    armyStep = 0;
                    dispatchDutyHint();
                } else if (b == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Each row has the list's total height (bounds[5]) shared equally among rows, minus 3. For
     * example, 120 across 4 rows gives 27. bounds[4] is the scroll offset subtracted from each
     * row's y.
     */
    public static void drawPointList() {
        MenuManager.drawList("point", pointStep == 1, false);
        short i = ListWidget.getBounds("point")[0];
        short j = ListWidget.getBounds("point")[1];
        short k = ListWidget.getBounds("point")[2];
        short m = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") <= 0) {
            TipDialog.drawPanel9(5, i, j, k, m);
            TipDialog.drawShadowText(requestPending ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), i + 5, j + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("point", i + k, j, m);
            // dutyTexts, buttonNames and countryLevels must each have at least as many entries as
            // the list has rows.
            int n = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            short i1 = ListWidget.getBounds("point")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(i, j - 3, k, m);
            boolean selected = false;
            for (int i2 = 0; i2 < ListWidget.getCount("point"); i2++) {
                int i3 = ListWidget.getItemY("point", i2);
                // Only rows overlapping the visible band are drawn.
                if ((i3 + n - i1 > 0) && (i3 - i1 <= m)) {
                    // The highlight is shown only while the list itself has focus.
                    selected = (ListWidget.getSelected("point") == i2) && (pointStep == 0);
                    TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
                    int i5 = 0;
                    // Shows the number of non-null entries in this row's dutyTexts against
                    // countryLevels for the row, e.g. " 2 / 5".
                    for (int i6 = 0; i6 < dutyTexts[i2].length; i6++) {
                        if (dutyTexts[i2][i6] != null) {
                            i5++;
                        }
                    }
                    TipDialog.drawTextLine(buttonNames[i2], i + 5, j + i3 - i1, 0, 3328089);
                    TipDialog.drawTextLine(" " + i5 + " / " + countryLevels[i2], i + 5 + GraphicsFacade.stringWidth(buttonNames[i2]), j + i3 - i1, 0, 3381657);
                    if (selected) {
                        TipDialog.drawPanel9(3, i - 2, j + i3 - 3 - i1, k + 4, n + 6);
                    }
                }
            }
            // Restores the clip saved before drawing so later drawing is not cut off.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);

            TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
        }
    }

    public static void dispatchDutyHint() {
        if (armyStep == 0) {
            showIllustration(TextRes.get(424, "di_说明官职", (String[][]) null));
        } else if (armyStep == 2) {
            showManaReturnPanel();
        }
    }

    /**
     * Sub-state machine driven by armyStep: 0 explanation, 2 member management, 3 appoint/remove
     * popup, 4 member picker. Only states 0 and 2 pass a result back, so in states 3 and 4 this
     * always returns -1.
     */
    public static int updateDuty() {
        int i = -1;
        if (armyStep == 0) {
            i = updateIllu();
        } else if (armyStep == 2) {
            i = updateManaPanel();
        } else if (armyStep == 3) {
            int j = handlePointPopup();
            if (j == 0) {
                armyStep = 2;
            } else if (j == 1) {
                armyStep = 2;
                showManaReturnPanel();
            }
        } else if (armyStep == 4) {
            int j = handleMemberRank();
            if (j == 0) {
                armyStep = 2;
            } else if (j == 1) {
                // The member id comes from the point and dutymana selections, and the name comes
                // from the memberrank selection within memberNames2[armyIndex2]. All three lists
                // must still hold valid selections here.
                sendJoinControl(countryMembers[ListWidget.getSelected("point")][ListWidget.getSelected("dutymana")], -1L, memberNames2[armyIndex2][ListWidget.getSelected("memberrank")]);
                TipDialog.showWaiting(TextRes.get(425, "di_联网官职操作", (String[][]) null));
                armyStep = 2;
            }
        }
        return i;
    }

    public static void dispatchDutyDraw() {
        if (armyStep == 0) {
            drawIllustration(null, (short) 2659);
        } else if (armyStep == 2) {
            drawDutyMenu();
        } else if (armyStep == 3) {
            closePointPopup();
        } else if (armyStep == 4) {
            drawMemberList();
        }
    }

    /**
     * The trailing status character is stripped before the prefix match. Returns 0 after a removal
     * or the return choice; the recharge and Point choices switch to the member picker and return
     * -1.
     */
    public static int handlePointPopup() {
        String line = MenuManager.pollLine("pointPop", 3);
        if (line.endsWith("2")) {
            line = line.substring(0, line.length() - 1);
            if (line.startsWith("pointPop_remove")) {
                sendJoinControl(0, -1L, dutyTexts[ListWidget.getSelected("point")][ListWidget.getSelected("dutymana")]);
                TipDialog.showWaiting(TextRes.get(426, "di_联网撤除官员", (String[][]) null));
                return 0;
            }
            if (line.startsWith("pointPop_recharge")) {
                armyStep = 4;
                initMemberRankMenu();
            } else if (line.startsWith("pointPop_Point")) {
                armyStep = 4;
                initMemberRankMenu();
            } else if (line.startsWith("pointPop_return")) {
                return 0;
            }
        }
        return -1;
    }

    public static void closePointPopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("pointPop")[0] - 10, MenuManager.getBounds("pointPop")[1] - 10, MenuManager.getBounds("pointPop")[2] + 20, MenuManager.getBounds("pointPop")[3] + 20);
        MenuManager.drawList("pointPop", true, false);
    }

    /**
     * One row per member of countryMembers[dutyIndex], each lineHeight3 + 6 high.
     */
    public static void showManaReturnPanel() {
        MenuManager.removeList("dutymana", true);
        TextItemStore.addIconItem("manareturn", 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addMenu("dutymana", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2, buttonWidth, lineHeight2) == 0) {
            MenuManager.addLine("dutymana", "manareturn");
        }
        ListWidget.remove("dutymana");
        if (ListWidget.create("dutymana", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - lineHeight2)}) == 0) {
            for (int s = 0; s < countryMembers[dutyIndex].length; s++) {
                ListWidget.addRow("dutymana", lineHeight3 + 6);
            }
        }
    }

    /**
     * Same focus pattern as updateDutyPanel, with dutyRankMode as the focus flag. Returns 0 only
     * when the return button is confirmed.
     */
    public static int updateManaPanel() {
        int i = 0;
        int j = TipDialog.checkTimer();
        if (j == 0) {
            int k = ListWidget.update("dutymana", dutyRankMode == 0 ? 3 : 2);
            if ((ListWidget.getCount("dutymana") == 0) && (dutyRankMode == 0)) {
                dutyRankMode = 1;
            } else if ((k == ListWidget.getCount("dutymana")) && (dutyRankMode == 0)) {
                dutyRankMode = 1;
                ViewBridge.resetInput();
            } else if (k <= -100) {
                dutyRankMode = 0;
                ViewBridge.resetInput();
            } else if (k >= 10000) {
                dutyRankMode = 0;
                i = 1;
            }
            j = TipDialog.checkTimer();
            if (j == 0) {
                if ((MenuManager.getCursor("dutymana") == 0) && ((ViewBridge.isKeyDown(1)) || (ViewBridge.isKeyPressed(1)))) {
                    dutyRankMode = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyDown(262144)) {
                    dutyRankMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("dutymana", MenuManager.findFreeLine("dutymana") - 1);
                    ViewBridge.resetInput();
                }
                String line = MenuManager.pollLine("dutymana", dutyRankMode == 1 ? 3 : 2);
                if (line.endsWith("2")) {
                    i = 1;
                } else if (line.endsWith("1")) {
                    dutyRankMode = 1;
                    ViewBridge.resetInput();
                }
            }
        }
        if ((j == 2) || (i != 0)) {
            if (dutyRankMode == 0) {
                // Only the king may appoint or remove officials
                if (GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.get(330, "di_国王", (String[][]) null))) {
                    // An empty holder slot opens popup variant 0. An occupied slot opens variant
                    // 1.
                    String holder = dutyTexts[dutyIndex][ListWidget.getSelected("dutymana")];
                    armyStep = 3;
                    if (holder == null) {
                        showPointPop(0);
                    } else {
                        showPointPop(1);
                    }
                } else {
                    TipDialog.showConfirm(TextRes.get(427, "di_提示国王任命", (String[][]) null));
                }
            } else if (dutyRankMode == 1) {
                ViewBridge.resetInput();
                return 0;
            }
        }
        return -1;
    }

    public static void saveStartTime() {
        startTime = GameData.getStartTime();
    }

    /**
     * Modes 0 and 1 are the ones that build buttons. Mode 0 has the full set, mode 1 only a return
     * button.
     */
    public static void showArmyPanel(byte mode) {
        CountryPanel.armyMode2 = mode;
        String[] names;
        if (CountryPanel.armyMode2 == 0) {
            names = new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        } else if (CountryPanel.armyMode2 == 1) {
            names = new String[]{"armyfu_return"};
        } else {
            names = null;
        }
        int i = ResHub.getImageHeight(1876, 0);
        // The list starts below the tab image, whose height is read from the resource.
        panelBounds = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + i + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - i - 10)};
        String[] tabNames = {"声望", "战功"};

        WidgetManager.remove("armymember");
        WidgetManager.create("armymember", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        // armyButtonIcons needs one pair per tab name.
        for (int j = 0; j < tabNames.length; j++) {
            WidgetManager.addTab("armymember", armyButtonIcons[j], null);
        }
        MenuManager.removeList("armymember", false);
        for (int j = 0; j < names.length; j++) {
            TextItemStore.removeItem(names[j]);
        }
        if (CountryPanel.armyMode2 == 0) {
            TextItemStore.addIconItem(names[0], 8, 2678, 2678, "", wideButtonWidth);
            TextItemStore.addIconItem(names[1], 8, 2612, 2612, "", buttonWidth);
            TextItemStore.addIconItem(names[2], 8, -1, -1, "0/0", buttonWidth);
            TextItemStore.addIconItem(names[3], 8, 2617, 2617, "", buttonWidth);
            TextItemStore.addIconItem(names[4], 8, 2547, 2547, "", buttonWidth);
            TextItemStore.addIconItem(names[5], 8, 3140, 3140, "提升成员上限", wideButtonWidth + 30);
            if (MenuManager.addList("armymember") == 0) {
                int k = TipDialog.layoutX + 5;
                int m = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
                // n splits the space left by the two wide buttons (plus 30 for the widened one)
                // into three gaps, and i1 does the same for four normal buttons. For example, with
                // layoutWidth 230, wide 70 and normal 50, n = 20 and i1 = 6.
                int n = (TipDialog.layoutWidth - 2 * CountryPanel.wideButtonWidth - 30) / 3;
                int i1 = (TipDialog.layoutWidth - 10 - 4 * CountryPanel.buttonWidth) / 3;
                // The upper row sits one button height plus 5 above the lower row.
                MenuManager.addPositionedLine("armymember", names[5], TipDialog.layoutX + n, m - CountryPanel.lineHeight2 - 5);
                MenuManager.addPositionedLine("armymember", names[0], TipDialog.layoutX + n * 2 + CountryPanel.wideButtonWidth + 30, m - CountryPanel.lineHeight2 - 5);

                MenuManager.addPositionedLine("armymember", names[1], k, m);
                MenuManager.addPositionedLine("armymember", names[2], k + i1 + CountryPanel.buttonWidth, m);
                MenuManager.addPositionedLine("armymember", names[3], k + i1 * 2 + CountryPanel.buttonWidth * 2, m);
                MenuManager.addPositionedLine("armymember", names[4], k + i1 * 3 + CountryPanel.buttonWidth * 3, m);
            }
        } else if (CountryPanel.armyMode2 == 1) {
            TextItemStore.addIconItem(names[0], 8, 2547, 2547, "", buttonWidth);
            if (MenuManager.addList("armymember") == 0) {
                int k = TipDialog.layoutX + 5;
                int m = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - CountryPanel.lineHeight2;
                int n = (TipDialog.layoutWidth - 2 * CountryPanel.wideButtonWidth - 30) / 3;
                int i1 = (TipDialog.layoutWidth - 10 - 4 * CountryPanel.buttonWidth) / 3;

                // Mode 1 puts its return button in the fourth slot, matching mode 0.
                MenuManager.addPositionedLine("armymember", names[0], k + i1 * 3 + CountryPanel.buttonWidth * 3, m);
            }
        }
        ListWidget.remove("armymember");
        // The list leaves room for two button rows plus 10.
        ListWidget.create("armymember", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - 10 - CountryPanel.lineHeight2 * 2)});

        armyIndex3 = -1;
        armyStateB = 1;
        armyFlagA = false;
        armyFlagB = false;
    }

    /**
     * The index is stored as a byte. Rows are added only when armyTypes and its entry for the
     * index exist, at a fixed 25 px each.
     */
    public static void showRequisitionPanel(int index) {
        armyIndex = (byte) index;
        String[] buttons = {"requiArmy_illu", "requiArmy_return"};
        MenuManager.removeList("requiArmy", true);
        TextItemStore.addIconItem(buttons[0], 8, 2914, 2914, "征调说明", wideButtonWidth);
        TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("requiArmy") == 0) {
            int i = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            MenuManager.addPositionedLine("requiArmy", buttons[0], TipDialog.layoutX + 5, i);
            MenuManager.addPositionedLine("requiArmy", buttons[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, i);
        }
        ListWidget.remove("requiArmy");
        if (ListWidget.create("requiArmy", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 10 + lineHeight3), (short) (contentWidth - 5), (short) (TipDialog.layoutBottom - 25 - lineHeight2 - lineHeight3)}) == 0) {
            if ((armyTypes != null) && (armyTypes[armyIndex] != null)) {
                for (int s = 0; s < armyTypes[armyIndex].length; s++) {
                    ListWidget.addRow("requiArmy", 25);
                }
            }
        }
        armyMode = 0;
    }

    /**
     * Field order is start time (long), page (byte), page size (short). The page is narrowed to a
     * byte, so it must stay within -128..127.
     */
    static void requestCityList(int currentPage, int pageSize) {
        DataReader.begin("reqCityList");
        DataReader.writeLong("reqCityList", GameData.getStartTime());
        DataReader.writeByte("reqCityList", (byte) currentPage);
        DataReader.writeShort("reqCityList", (short) pageSize);

        byte[] packetData = DataReader.toBytes("reqCityList");
        // The buffer is released once its bytes have been taken.
        DataReader.release("reqCityList");
        ds.add((short) 5124, packetData);
    }

    /**
     * A flag byte selects the variant: 1 is followed by the name string, 0 by reqTime. The page is
     * always written last as a short.
     */
    static void requestCountryCreateRole(int type, long reqTime, String other, int page) {
        DataReader.begin("reqCountryCreateRoleList");
        DataReader.writeByte("reqCountryCreateRoleList", (byte) type);
        if (other != null) {
            DataReader.writeByte("reqCountryCreateRoleList", (byte) 1);
            DataReader.writeString("reqCountryCreateRoleList", other);
        } else {
            DataReader.writeByte("reqCountryCreateRoleList", (byte) 0);
            DataReader.writeLong("reqCountryCreateRoleList", reqTime);
        }

        DataReader.writeShort("reqCountryCreateRoleList", (short) page);
        byte[] buff = DataReader.toBytes("reqCountryCreateRoleList");
        DataReader.release("reqCountryCreateRoleList");
        ds.add((short) 5197, buff);
    }

    /**
     * The tables hold two tabs and are allocated on the first call only, so tab must be 0 or 1.
     * Fields are read in packet order: two shorts, a one-byte count, then one flagged record per
     * entry.
     */
    static void readAllyList(int tab, String data) {
        if (allyIds == null) {
            int[] dims = {2, 2};
            allyIds = (short[][]) Array.newInstance(short.class, dims);
            allyNames = new String[2][];
            allyAddIds = new long[2][];
            allyCountryCodes = new String[2][];
            allyKings = new String[2][];
            allyCastles = new short[2][];
            countryRoleLevels = new byte[2][];
        }
        allyIds[tab][0] = DataReader.readShort(data);
        allyIds[tab][1] = DataReader.readShort(data);
        byte count = DataReader.readByte(data);
        allyNames[tab] = new String[count];
        allyAddIds[tab] = new long[count];
        allyCountryCodes[tab] = new String[count];
        allyKings[tab] = new String[count];
        allyCastles[tab] = new short[count];
        countryRoleLevels[tab] = new byte[count];
        for (int n = 0; n < count; n++) {
            // A zero flag means the entry carries data; otherwise it is left empty
            if (DataReader.readByte(data) == 0) {
                allyAddIds[tab][n] = DataReader.readLong(data);
                allyNames[tab][n] = DataReader.readString(data);
                allyCountryCodes[tab][n] = DataReader.readString(data);
                allyKings[tab][n] = DataReader.readString(data);
                countryRoleLevels[tab][n] = DataReader.readByte(data);
                allyCastles[tab][n] = DataReader.readShort(data);
            } else {
                allyAddIds[tab][n] = -1L;
                allyNames[tab][n] = "";
                allyCountryCodes[tab][n] = "";
                allyKings[tab][n] = "";
                countryRoleLevels[tab][n] = 0;
                allyCastles[tab][n] = 0;
            }
        }
        // Only tab 0 refreshes the list immediately.
        if (tab == 0) {
            refreshAllyList();
        }
    }

    /**
     * Clamps to [adjustMin, adjustMax]. If min exceeds max, max wins because it is applied last.
     * For example, with min 10 and max 5, a value of 7 ends as 5.
     */
    public static void setAdjustValue(long value) {
        adjustValue = value;
        if (adjustValue < adjustMin) {
            adjustValue = adjustMin;
        }
        if (adjustValue > adjustMax) {
            adjustValue = adjustMax;
        }
    }

    /**
     * Flag 0 looks up by id and flag 1 by name. The type byte always follows.
     */
    public static void requestCountryInfo(long countryId, String countryName, int type) {
        DataReader.begin("reqCountryInfo");
        if (countryName == null) {
            DataReader.writeByte("reqCountryInfo", (byte) 0);
            DataReader.writeLong("reqCountryInfo", countryId);
        } else {
            DataReader.writeByte("reqCountryInfo", (byte) 1);
            DataReader.writeString("reqCountryInfo", countryName);
        }
        DataReader.writeByte("reqCountryInfo", (byte) type);
        byte[] buff = DataReader.toBytes("reqCountryInfo");
        DataReader.release("reqCountryInfo");
        ds.add((short) 4106, buff);
    }

    /**
     * The button sits at the bottom right. The text area spans from below the title image to above
     * the button, with equal margins of layoutX on both sides.
     */
    static void openInfoPanel(String text) {
        int width = cellWidth * 2 + 40;
        int height = TipDialog.getFrameHeight(8);
        infoButtonRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - width - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - height, width, height};
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - height - 20 - top;
        // Scrolling is reset to the top for each new text.
        infoScroll = 0;
        UiState.dragging = true;
        messageText = text;
        short[] bounds = {(short) (TipDialog.layoutX + 5), (short) (top + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) panelHeight};
        GaugeRegistry.register(infoPanelName, bounds);
        // The scroll range is the wrapped text height at contentWidth - 10 plus the line gap.
        int textHeight = TipDialog.measureWrappedHeight(text, contentWidth - 10);
        GaugeRegistry.setRange(infoPanelName, bounds[2], textHeight + UiState.fontHeight);
    }

    /**
     * The selection frame appears only when armyFocus is 1 and armyTabFocus is 0. The clip is
     * saved and restored around the rows.
     */
    static void drawArmyTabList() {
        ListWidget.drawScrollBar("tabarmy", tabArmyRect[0] + tabArmyRect[2] - 5, ListWidget.getBounds("tabarmy")[1], ListWidget.getBounds("tabarmy")[3]);
        short left = ListWidget.getBounds("tabarmy")[0];
        short top = ListWidget.getBounds("tabarmy")[1];
        int rowHeight = armyRowHeight;
        short width = ListWidget.getBounds("tabarmy")[2];
        short scroll = ListWidget.getBounds("tabarmy")[4];
        if (ListWidget.getCount("") <= 0) {
            TipDialog.drawPanel9(5, left, top, width, tabArmyRect[3] - TipDialog.getFrameHeight(12));
            TipDialog.drawShadowText(TextRes.get(68, "di_提示未开放", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(tabArmyRect[0], ListWidget.getBounds("tabarmy")[1] - 3, tabArmyRect[2], ListWidget.getBounds("tabarmy")[3]);
            for (int i = 0; i < ListWidget.getCount("tabarmy"); i++) {
                int rowY = ListWidget.getItemY("tabarmy", i);
                if (rowY - scroll <= ListWidget.getBounds("tabarmy")[3] && rowY - scroll + rowHeight > 0) {
                    TipDialog.drawPanel9(5, left, top + rowY - scroll, width, rowHeight);
                    if (armyFocus == 1 && armyTabFocus == 0 && ListWidget.getSelected("tabarmy") == i) {
                        TipDialog.drawPanel9(3, left - 2, rowY + top - scroll - 3, width + 4, rowHeight + 4);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }
}
