package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CountryPanel {
    public static short[] memberListRect;
    public static final byte DEFAULT_INDEX = 0;
    static byte panelState;
    static final byte CODE_FOURTEEN = 14;
    static final byte CODE_FIFTEEN = 15;
    static byte pageIndex;
    static short[] layoutValues;
    static byte selectedRow;
    static byte selectedColumn;
    static final byte CODE_FIFTEEN_ALT = 15;
    static final byte CODE_SEVENTEEN = 17;
    static final String TRENDS_KEY = "trends";
    static byte tabIndex;
    static short[] boundsFirst;
    static short[] boundsSecond;
    static short[] boundsThird;
    static short[] boundsFourth;
    static int noteHeight;
    static byte detailFlag;
    static byte actionType;
    public static boolean waiting;
    static byte listMode;
    static byte detailMode;
    static byte viewSource;
    static byte memberTab;
    static byte memberFocus;
    static boolean firstTabRequested;
    static boolean secondTabRequested;
    static byte memberListType;
    static int deputyFocus;
    static int deputyIndex;
    static boolean deputyReloadPending;
    static int frameHeight;
    public static String[] prepareMemberNames;
    public static short prepareCode;
    public static byte registStep;
    public static short lineHeight;
    public static byte registFocus;
    public static long capitalCityId;
    public static byte registConfirm;
    public static byte prepareState;
    static short[][] layoutTable;
    static String[] deputyNames;
    static long[] deputyIds;
    // per tab: {page count, current page}
    static short[][] memberPages;
    static String[][] memberNames;
    static long[][] memberIds;
    static byte[][] memberGenders;
    static byte[][] memberLevels;
    static byte[][] memberRanks;
    static long[] memberPrestige;
    static long[] memberMerit;
    static short[] recruitValues;
    static String[] recruitNames;
    static long[] recruitIds;
    private static long armyId;
    static final int MODE_COUNT = 2;
    static int baseValue = DeviceInfo.getBaseValue();
    static int panelWidth = UiKit.width - 10;
    static int buttonHeight = UiKit.imageHeight(8);
    static int buttonWidth = CountryPanel.charWidth * 2 + 40;
    static int wideButtonWidth = CountryPanel.charWidth * 2 + 60;
    static int fontHeight = Gfx.fontHeight();
    static final short[][] tabImageIds = {{2453, 2452}, {2387, 2386}};
    static String deputyHeaderKey = "deputyheadercom";
    static String deputyListKey = "deputyheaderlist";
    public static String countryName = "";
    public static String countryFlag = "";
    public static String capitalName = "";
    public static String countryDeclaration = "";

    /**
     * Runs one frame of the country registration form. It returns 0 when button 5 is chosen and -1
     * in every other case.
     */
    public static int updateRegist() {
        int result = 0;
        // A scroll result of 1 or 2 means the scroll area gave up focus. Focus goes back to button
        // 3 or 4, and the keys are cleared so the same press is not handled again by the buttons
        // below.
        int scrollResult = FormScroll.update("regist", registFocus == 1 ? 3 : 2);
        if (scrollResult == 1) {
            registFocus = 0;
            ButtonGroup.setFocus("regist", 3);
            Input.clearKeys();
        } else if (scrollResult == 2) {
            registFocus = 0;
            ButtonGroup.setFocus("regist", 4);
            Input.clearKeys();
        }
        // The form can hand focus to its scroll area only while canScroll is 1, that is while
        // FormScroll state [3] is below state [7]. Otherwise the up and down keys on buttons 3 and
        // 4 keep the focus on the buttons.
        int canScroll = FormScroll.getState("regist")[3] < FormScroll.getState("regist")[7] ? 1 : 0;
        String nameInput = Input.takeInput("name");
        String flagInput = Input.takeInput("flag");
        String declarationInput = Input.takeInput("annoice");
        // An empty string from takeInput means no new input, so the stored value is kept. An input
        // can never clear a field back to "".
        if (!nameInput.equals("")) {
            countryName = nameInput;
        }
        if (!flagInput.equals("")) {
            countryFlag = flagInput;
        }
        if (!declarationInput.equals("")) {
            countryDeclaration = declarationInput;
        }
        byte focus = ButtonGroup.getFocus("regist");
        if (registFocus == 0 && canScroll != 0) {
            if (focus == 3 && Input.isKeyPressed(2)) {
                registFocus = 1;
            } else if (focus == 4 && Input.isKeyPressed(1)) {
                registFocus = 1;
            }
        }
        // These two keys jump focus to the last-but-one or last button and end the frame with -1
        // without firing any button. This key check comes before the button group's own update.
        if (Input.isKeyPressed(131072)) {
            ButtonGroup.setFocus("regist", ButtonGroup.itemCount("regist") - 2);
            UiKit.resetSelection();
            Input.clearKeys();
            result = -1;
        } else if (Input.isKeyPressed(262144)) {
            ButtonGroup.setFocus("regist", ButtonGroup.itemCount("regist") - 1);
            UiKit.resetSelection();
            Input.clearKeys();
            result = -1;
        } else {
            // A button fires when its command string ends in "2". The buttons run in mode 3 while
            // registFocus is 0 and in mode 2 while the scroll area holds focus.
            if (ButtonGroup.update("regist", registFocus == 0 ? 3 : 2).endsWith("2")) {
                if (focus == 0) {
                    Input.openInput("name", Text.get(512, "di_\u6807\u9898\u8f93\u5165\u56fd\u540d", (String[][]) null), countryName, 0, 3, 16,
                            0, false);
                } else if (focus == 1) {
                    Input.openInput("flag", Text.get(2169, "di_\u8f93\u5165\u56fd\u53f7", (String[][]) null), countryFlag, 0, 0, 1, 0, false);
                } else if (focus == 2) {
                    CityPicker.open(2, 1);
                    registStep = 3;
                } else if (focus == 3) {
                    Input.openInput("annoice", Text.get(513, "di_\u6807\u9898\u5efa\u56fd\u5ba3\u8a00", (String[][]) null), countryDeclaration, 0, 0,
                            25, 0, false);
                } else if (focus == 4) {
                    // The checks run in this order and the first failure shows its message. A
                    // capital id below 0 and a capital level above 3 both show message 516. The
                    // confirm dialog opens only when every check passes.
                    if (countryName.equals("")) {
                        UiKit.showMessage(Text.get(514, "di_\u63d0\u793a\u56fd\u540d\u4e3a\u7a7a", (String[][]) null));
                    } else if (countryFlag.equals("")) {
                        UiKit.showMessage(Text.get(515, "di_\u63d0\u793a\u56fd\u53f7\u4e3a\u7a7a", (String[][]) null));
                    } else if (countryName.length() < 3) {
                        UiKit.showMessage(Text.get(2266, "di_\u56fd\u540d\u957f\u5ea6", (String[][]) null));
                    } else if (capitalCityId < 0L) {
                        UiKit.showMessage(Text.get(516, "di_\u63d0\u793a\u9009\u62e9\u53bf\u57ce", (String[][]) null));
                    } else if (CityInfo.getLevel(capitalCityId) > 3) {
                        UiKit.showMessage(Text.get(516, "di_\u63d0\u793a\u9009\u62e9\u53bf\u57ce", (String[][]) null));
                    } else {
                        registConfirm = 0;
                        registStep = 1;
                        UiKit.showDialog(Text.get(517, "di_\u63d0\u793a\u5efa\u56fd\u65f6\u95f4", (String[][]) null), 0);
                    }
                } else if (focus == 5) {
                    ButtonGroup.reset("regist", true);
                    // This returns 0 because result has not yet been set to -1. It is the only
                    // path on which updateRegist returns 0.
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawRegist() {
        Screen.setTitle((short) 2866);
        // Every value starts 5 px after the width of label 510, so all values line up in one
        // column. Rows are lineHeight apart.
        UiKit.drawFrame(5, UiKit.left + 5, UiKit.contentY + 5, panelWidth, frameHeight);
        ButtonGroup.draw("regist", registFocus == 0, true);
        int x = UiKit.left + 10;
        int y = UiKit.contentY + 10;
        int labelWidth = Gfx.stringWidth(Text.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null));
        int nameWidth = Widgets.getWidth("regist_name");
        UiKit.drawString(Text.get(518, "di_\u56fd\u540d", (String[][]) null), x, y, 0, 13421772);
        UiKit.drawString(countryName, x + labelWidth + 5, y, 0, 16711680);
        int flagY = y + lineHeight;
        UiKit.drawString(Text.get(519, "di_\u56fd\u53f7", (String[][]) null), x, flagY, 0, 13421772);
        UiKit.drawString(countryFlag, x + labelWidth + 5, flagY, 0, 16711680);
        int capitalY = flagY + lineHeight;
        UiKit.drawString(Text.get(329, "di_\u56fd\u90fd", (String[][]) null), x, capitalY, 0, 13421772);
        UiKit.drawDivider(x + labelWidth, (lineHeight - UiKit.imageHeight(11)) / 2 + capitalY, 11, nameWidth, "", false);
        UiKit.drawString(capitalName, x + labelWidth + 5, capitalY, 0, 16711680);
        int declarationY = capitalY + lineHeight;
        UiKit.drawString(Text.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", (String[][]) null), x, declarationY, 0, 13421772);
        UiKit.drawWrapped(countryDeclaration, x + labelWidth + 5, declarationY, Widgets.getWidth("regist_annoice") - 10, 16711680);
        int fundsY = declarationY + lineHeight;
        UiKit.drawString(Text.get(520, "di_\u5efa\u56fd\u8d44\u91d1", (String[][]) null), x, fundsY, 0, 13421772);
        int dividerY = fundsY + lineHeight;
        UiKit.drawDivider(x, dividerY, 10, panelWidth - 10, "", false);
        int noteY = dividerY + 5;
        // FormScroll state [5] scrolls the note text upward. Drawing is clipped to the box that
        // starts at noteY and is noteHeight tall.
        short scrollOffset = FormScroll.getState("regist")[5];
        Gfx.setColor(3328089);
        Gfx.drawScrolledText(Text.get(521, "di_\u5efa\u56fd\u5907\u6ce8", (String[][]) null), x, noteY - scrollOffset, x, noteY, panelWidth, noteHeight);
    }

    public static void initPrepare() {
        prepareState = 0;
        openPrepareMain();
    }

    /**
     * State machine: 0 main, 1 members, 2 kick confirm, 3 options, 4 detail, 5 side panel. Only
     * state 0 passes its own result out; every other state returns -1.
     */
    public static int updatePrepare() {
        int result;
        if (prepareState == 0) {
            result = updatePrepareMain();
        } else {
            if (prepareState == 1) {
                if (updatePrepareMembers() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 2) {
                // Choice 0 sends the kick and choice 1 cancels. Any other value keeps the dialog
                // in state 2.
                int choice = UiKit.confirmResult();
                if (choice == 0) {
                    requestKickMember(-1L, prepareMemberNames[ListView.getSelected("prepareMem")], prepareCode);
                    UiKit.showLoading(Text.get(522, "di_\u8054\u7f51\u5254\u9664\u6210\u5458", (String[][]) null));
                    prepareState = 1;
                } else if (choice == 1) {
                    prepareState = 1;
                }
            } else if (prepareState == 3) {
                if (updatePrepareOptions() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 4) {
                if (updatePrepareDetail() == 0) {
                    prepareState = 1;
                }
            } else if (prepareState == 5) {
                // A closing side panel returns to the main view at once and skips its update for
                // this frame.
                if (SidePanel.closeState() != 0) {
                    prepareState = 0;
                    return -1;
                }
                if (SidePanel.update() == 0) {
                    prepareState = 0;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawPrepare() {
        if (prepareState == 0) {
            drawPrepareMain();
        } else if (prepareState == 1) {
            drawPrepareMembers();
        } else if (prepareState == 2) {
            UiKit.drawConfirm();
        } else if (prepareState == 3) {
            drawPrepareOptions();
        } else if (prepareState == 4) {
            drawPrepareDetail();
        } else if (prepareState == 5) {
            SidePanel.draw();
        }
    }

    public static void clearPrepare() {
        ButtonGroup.reset("prepare", true);
        ButtonGroup.reset("prepareMem", true);
        ButtonGroup.reset("preparetool", true);
        ListView.remove("prepareMem");
        ListView.remove("preparetool");
        Tabs.remove("preparetool");
    }

    /**
     * Handles the army-management popup. A command counts only when it ends in "2"; that last
     * character is stripped and the rest is matched by prefix, so the order of the tests decides
     * which branch wins. "recharge" and "point" do nothing here.
     */
    public static void handleArmyManagePopup() {
        String command = ButtonGroup.update("armymana_pop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            if (action.startsWith("checkapply")) {
                viewSource = 2;
                RoleInfo.request(-1L, recruitNames[ListView.getSelected("recruit")]);
                RoleInfo.setMode(0);
                UiKit.showLoading(Text.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                panelState = 4;
            } else if (action.startsWith("agree")) {
                panelState = 5;
                sendArmyOperation(armyId, 1, -1L, recruitIds[ListView.getSelected("recruit")], recruitValues[0], 1, 1);
                UiKit.showLoading(Text.get(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("remove_apply")) {
                panelState = 5;
                sendArmyOperation(armyId, 4, -1L, recruitIds[ListView.getSelected("recruit")], recruitValues[0], 1, 1);
                UiKit.showLoading(Text.get(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("checkvice")) {
                // When the selected deputy is the player, the player's own role page 42 opens
                // instead of a request for role info.
                if (deputyNames[ListView.getSelected("point")].equals(Role.getName())) {
                    RoleManager.init();
                    Pages.open(42);
                    Pages.setReturn(6);
                } else {
                    viewSource = 2;
                    RoleInfo.request(-1L, deputyNames[ListView.getSelected("point")]);
                    RoleInfo.setMode(0);
                    UiKit.showLoading(Text.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (!action.startsWith("recharge")) {
                // The "remove_apply" prefix is tested before this branch on purpose:
                // "remove_apply" also starts with "remove", so moving this test above it would
                // send operation 6 for an application.
                if (action.startsWith("remove")) {
                    panelState = 5;
                    sendArmyOperation(armyId, 6, -1L, deputyIds[ListView.getSelected("point")], 1, 1, 1);
                    UiKit.showLoading(Text.get(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
                } else if (!action.startsWith("point") && action.startsWith("pop_return")) {
                    panelState = 5;
                }
            }
        }
    }

    public static void drawArmyManagePopup() {
        UiKit.drawFrame(4, ButtonGroup.getBounds("armymana_pop")[0] - 10, ButtonGroup.getBounds("armymana_pop")[1] - 10, ButtonGroup.getBounds("armymana_pop")[2] + 20,
                ButtonGroup.getBounds("armymana_pop")[3] + 20);
        ButtonGroup.draw("armymana_pop", true, false);
    }

    public static void handleMemberPopup() {
        String command = ButtonGroup.update("memberPop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            String[] actions = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick",
                    "popmember_return"};
            if (action.equals(actions[0])) {
                // Unlike the army popup, actions here are matched exactly against the table above.
                if (memberNames[memberTab][ListView.getSelected("armymember")].equals(Role.getName())) {
                    RoleManager.init();
                    Pages.open(42);
                    Pages.setReturn(6);
                } else {
                    viewSource = 1;
                    RoleInfo.request(-1L, memberNames[memberTab][ListView.getSelected("armymember")]);
                    RoleInfo.setMode(0);
                    UiKit.showLoading(Text.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    panelState = 4;
                }
            } else if (action.equals(actions[1])) {
                panelState = 2;
                sendArmyOperation(armyId, 6, -1L, memberIds[memberTab][ListView.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                UiKit.showLoading(Text.get(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
            } else if (action.equals(actions[2])) {
                sendArmyOperation(armyId, 5, -1L, memberIds[memberTab][ListView.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                String memberName = memberNames[memberTab][ListView.getSelected("armymember")];
                UiKit.showLoading(Text.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
                panelState = 2;
            } else if (action.equals(actions[3])) {
                sendArmyOperation(armyId, 2, -1L, memberIds[memberTab][ListView.getSelected("armymember")], 1, memberPages[0][0], memberPages[1][0]);
                UiKit.showLoading(Text.get(480, "di_\u8054\u7f51\u5254\u9664", (String[][]) null));
                panelState = 2;
            } else if (action.equals(actions[4])) {
                panelState = 2;
            }
        }
    }

    public static void drawMemberPopup() {
        UiKit.drawFrame(4, ButtonGroup.getBounds("memberPop")[0] - 10, ButtonGroup.getBounds("memberPop")[1] - 10, ButtonGroup.getBounds("memberPop")[2] + 20,
                ButtonGroup.getBounds("memberPop")[3] + 20);
        ButtonGroup.draw("memberPop", true, false);
    }

    public static int updateMemberList() {
        int buttonMode = 3;
        int result = 0;
        int dialog = UiKit.dialogState();
        Tabs.update("armymember", 3);
        int tab = Tabs.getSelected("armymember");
        int confirmed;
        if (dialog == 0) {
            if (memberTab == tab) {
                int listResult = ListView.update("armymember", memberFocus == 0 ? 3 : 2);
                // List result rules: an empty list or a result equal to the size moves focus to
                // the buttons. A result of -100 or less gives focus back to the list. A result of
                // 10000 or more confirms the selected row.
                if (ListView.size("armymember") == 0 && memberFocus == 0) {
                    memberFocus = 1;
                    confirmed = 0;
                } else if (listResult == ListView.size("armymember") && memberFocus == 0) {
                    memberFocus = 1;
                    confirmed = 0;
                } else if (listResult <= -100) {
                    memberFocus = 0;
                    confirmed = 0;
                } else if (listResult >= 10000) {
                    memberFocus = 0;
                    confirmed = 1;
                } else {
                    confirmed = 0;
                }
                // The dialog state is read again because the list update above may have opened or
                // closed a dialog.
                dialog = UiKit.dialogState();
                if (dialog == 0) {
                    // With the buttons focused and the first button selected, key 1 moves focus
                    // back up into the list.
                    if ((Input.isKeyPressed(1) || Input.isKeyHeld(1)) && ButtonGroup.getFocus("armymember") == 0 && memberFocus == 1) {
                        memberFocus = 0;
                        Input.clearKeys();
                    }
                    if (Input.isKeyPressed(262144)) {
                        memberFocus = 1;
                        UiKit.resetSelection();
                        ButtonGroup.setFocus("armymember", ButtonGroup.itemCount("armymember") - 1);
                        Input.clearKeys();
                    }
                    // Buttons are updated in mode 2 while the list holds focus and in mode 3 only
                    // while they own focus.
                    String command = ButtonGroup.update("armymember", memberFocus != 1 ? 2 : buttonMode);
                    if (command.endsWith("2")) {
                        memberFocus = 1;
                        confirmed = 1;
                    } else if (command.endsWith("1")) {
                        memberFocus = 1;
                        Input.clearKeys();
                    }
                }
            } else if (memberTab != tab) {
                memberTab = (byte) tab;
                // Each tab sends its first request only once, guarded by firstTabRequested or
                // secondTabRequested. For list type 0 the tab's current page is reused, or page 1
                // when there is none. For example, {5, 3} requests page 3, and null or {5, 0}
                // requests page 1.
                if (tab == 0 ? !firstTabRequested : !secondTabRequested) {
                    ListView.reset("armymember");
                    memberFocus = 1;
                    if (memberTab == 0) {
                        firstTabRequested = true;
                    } else {
                        secondTabRequested = true;
                    }
                    if (memberListType == 0) {
                        short page = memberPages != null && memberPages[tab][1] > 0 ? memberPages[tab][1] : (short) 1;
                        requestMemberPage(memberTab, page);
                        confirmed = 0;
                    } else if (memberListType == 1) {
                        confirmed = 0;
                        initMemberListLayout();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // A dialog state of 2 is treated like a confirm press. Only list type 0 dispatches the
        // action.
        if (dialog == 2 || confirmed != 0) {
            if (memberListType == 0) {
                return handleMemberAction();
            }
            if (memberListType == 1 && memberFocus != 0 && memberFocus == 1 && ButtonGroup.getFocus("armymember") == 0) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Acts on the confirmed row or button. In viewer mode every row gets popup 0. Otherwise rank
     * 0, 1 and 2 pick popups 0, 2 and 1. Any other rank shows no popup, but panelState still
     * becomes 3.
     */
    static int handleMemberAction() {
        int tab = Tabs.getSelected("armymember");
        if (memberFocus == 0) {
            if (GameData.getStateCode() != 0) {
                showMemberPopup(0);
            } else {
                byte rank = memberRanks[memberTab][ListView.getSelected("armymember")];
                if (rank == 0) {
                    showMemberPopup(0);
                } else if (rank == 1) {
                    showMemberPopup(2);
                } else if (rank == 2) {
                    showMemberPopup(1);
                }
            }
            panelState = 3;
        } else if (memberFocus == 1) {
            byte focus = ButtonGroup.getFocus("armymember");
            if (focus == 0) {
                UiKit.showDialog(Text.get(481, "di_\u6210\u5458\u4e0a\u9650", (String[][]) null) + GameData.getItemLimit() + "\n"
                        + Text.get(482, "di_\u63d0\u5347\u82b1\u8d39", (String[][]) null), 0);
                panelState = 11;
            } else if (focus == 1) {
                Screen.returnFlag = true;
                openArmyMain();
                panelState = 5;
            } else if (focus == 2) {
                boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                // The previous page is requested only past page 1 and only while no request for
                // this tab is open. Setting the flag makes further presses do nothing while it
                // stays true.
                if (memberPages[memberTab][1] > 1 && !requested) {
                    requestMemberPage(memberTab, memberPages[memberTab][1] - 1);
                    if (tab == 0) {
                        firstTabRequested = true;
                    } else {
                        secondTabRequested = true;
                    }
                    ListView.reset("armymember");
                }
            } else if (focus != 3) {
                if (focus == 4) {
                    boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                    // The next page is requested only while the current page is below the page
                    // count. For example, {5, 5} sends nothing.
                    if (memberPages[memberTab][1] < memberPages[memberTab][0] && !requested) {
                        requestMemberPage(memberTab, memberPages[memberTab][1] + 1);
                        if (tab == 0) {
                            firstTabRequested = true;
                        } else {
                            secondTabRequested = true;
                        }
                        ListView.reset("armymember");
                    }
                } else if (focus == 5) {
                    // Button 5 drops all member data and the list, then returns 0. Focus 3 does
                    // nothing.
                    memberNames = (String[][]) null;
                    clearMemberData();
                    ButtonGroup.reset("armymember", true);
                    ListView.remove("armymember");
                    return 0;
                }
            }
        }
        return -1;
    }

    static void initMemberListLayout() {
        int index = 0;
        // Each row holds two text lines with 3 px each, with a floor of 50. For example, font
        // height 16 gives 38, raised to 50, and font height 24 gives 54.
        int rowHeight = (fontHeight + 3) * 2;
        if (rowHeight < 50) {
            rowHeight = 50;
        }
        ListView.remove("armymember");
        // The list is 10 px plus two button rows shorter than memberListRect. It always gets 4
        // placeholder rows.
        ListView.create("armymember", new short[]{memberListRect[0], memberListRect[1], memberListRect[2], (short) (memberListRect[3] - 10 - buttonHeight * 2)});
        for (; index < 4; index++) {
            ListView.addItem("armymember", rowHeight);
        }
    }

    public static void drawMemberList() {
        UiKit.drawFrame(6, UiKit.left + 1, UiKit.headerY, UiKit.width - 2, 50);
        UiKit.drawImageBar(UiKit.left, UiKit.headerY, 9, UiKit.width, 2695, false);
        Tabs.draw("armymember");
        if (memberPages != null && memberTab != -1 && memberListType == 0) {
            Widgets.setText("page", (int) memberPages[memberTab][1] + "/" + (int) memberPages[memberTab][0]);
        }
        ButtonGroup.draw("armymember", memberFocus == 1, false);
        short listX = memberListRect[0];
        short listY = memberListRect[1];
        short listWidth = memberListRect[2];
        // List type 0 reserves two button rows under the list; other types reserve one.
        int listHeight = memberListRect[3] - 10 - (memberListType == 0 ? buttonHeight * 2 : buttonHeight);
        if (ListView.size("armymember") <= 0) {
            UiKit.drawFrame(5, listX, listY, listWidth, listHeight);
            // An empty list shows text 5 while this tab has not been requested and text 53 while
            // its request is outstanding.
            UiKit.drawText((memberTab == 0 ? !firstTabRequested : !secondTabRequested) ? Text.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)
                    : Text.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), listX + 5, listY + 10, 8321219,
                    0, 0);
        } else {
            ListView.drawScrollBar("armymember", listX + listWidth, listY, listHeight);
            // The drawn row height is the list's total height (state [5]) split evenly over the
            // rows, minus a 3 px gap. For example, 300 over 5 rows gives 57.
            int rowHeight = ListView.getState("armymember")[5] / ListView.size("armymember") - 3;
            short scrollY = ListView.getState("armymember")[4];
            // The clip is saved here and restored after the loop so that later drawing is not cut
            // to the list area.
            int[] clip = Gfx.getClip();
            Gfx.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListView.size("armymember"); row++) {
                int itemY = ListView.getItemY("armymember", row);
                // A row is drawn if any part of it falls between the top of the list and
                // listHeight after subtracting the scroll offset.
                if (itemY + rowHeight - scrollY > 0 && itemY - scrollY <= listHeight) {
                    int selected = ListView.getSelected("armymember") == row && memberFocus == 0 ? 1 : 0;
                    UiKit.drawFrame(5, listX, listY + itemY - scrollY, listWidth, rowHeight);
                    if (memberListType == 0) {
                        String gender = memberGenders[memberTab][row] == 0 ? Text.get(222, "di_\u5973", (String[][]) null)
                                : Text.get(221, "di_\u7537", (String[][]) null);
                        UiKit.drawString(memberNames[memberTab][row] + "(" + gender + " " + Text.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) memberLevels[memberTab][row]}}) + GameData.getRoleTitle(memberRanks[memberTab][row]) + ")",
                                listX + 5, listY + itemY - scrollY, 0, 6280918);
                        // Prestige and merit are indexed by row only, not by tab. Tab 0 shows
                        // prestige and tab 1 shows merit.
                        if (memberTab == 0) {
                            UiKit.drawString(Text.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":" + memberPrestige[row], listX + 5,
                                    listY + itemY - scrollY + fontHeight, 0, 8321219);
                        } else if (memberTab == 1) {
                            UiKit.drawString(Text.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":" + memberMerit[row], listX + 5,
                                    listY + itemY - scrollY + fontHeight, 0, 8321219);
                        }
                    } else if (memberListType == 1) {}
                    if (selected != 0) {
                        UiKit.drawFrame(3, listX - 2, itemY + listY - 3 - scrollY, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        UiKit.drawDivider(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
    }

    static void initDeputyList() {
        int index = 0;
        ButtonGroup.reset(deputyHeaderKey, false);
        Widgets.create("depheadreturn", 8, 2547, 2547, "\u63d0\u5347\u6210\u5458\u4e0a\u9650", buttonWidth);
        // The return button is added only while the group has none, so calling this again does not
        // add a duplicate.
        if (ButtonGroup.addedCount(deputyHeaderKey) == 0) {
            int buttonX = UiKit.left + 5;
            int buttonY = UiKit.contentY + UiKit.contentHeight - 5 - buttonHeight;
            ButtonGroup.addButton(deputyHeaderKey, "depheadreturn", buttonX + UiKit.width - 10 - buttonWidth, buttonY);
        }
        ListView.remove(deputyListKey);
        short[] bounds = {(short) (UiKit.left + 5), (short) (UiKit.contentY + 5), (short) (UiKit.width - 10), (short) (Screen.bottom - 5)};
        // Deputy rows are three text lines high with a floor of 70 px.
        int rowHeight = fontHeight * 3;
        if (rowHeight < 70) {
            rowHeight = 70;
        }
        int count;
        // With no deputy names yet, the list is requested and built empty. updateDeputyList
        // rebuilds it once the names arrive.
        if (deputyNames == null) {
            requestDeputyList(armyId);
            deputyReloadPending = true;
            count = 0;
        } else {
            // The row count comes from deputyIds, not from deputyNames.
            count = deputyIds == null ? 0 : deputyIds.length;
        }
        ListView.create(deputyListKey, bounds);
        for (; index < count; index++) {
            ListView.addItem(deputyListKey, rowHeight);
        }
        deputyFocus = 1;
    }

    static int updateDeputyList() {
        int buttonMode = 3;
        int result = 0;
        // rebuild the list once the requested deputy data has arrived
        if (deputyNames != null && deputyReloadPending) {
            initDeputyList();
            deputyReloadPending = false;
        }
        int dialog = UiKit.dialogState();
        int confirmed;
        if (dialog == 0) {
            // The selected row is read before this frame's input so the action below uses it.
            deputyIndex = ListView.getSelected(deputyListKey);
            if (deputyFocus == 1 && Input.isKeyPressed(1)) {
                deputyFocus = 0;
                Input.clearKeys();
            } else if (Input.isKeyPressed(262144)) {
                deputyFocus = 1;
                UiKit.resetSelection();
                Input.clearKeys();
            }
            String command = ButtonGroup.update(deputyHeaderKey, deputyFocus == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                deputyFocus = 1;
                confirmed = 1;
            } else if (command.endsWith("1")) {
                deputyFocus = 1;
                confirmed = 0;
                Input.clearKeys();
            } else {
                confirmed = 0;
            }
            // The list runs in mode 2 while the buttons hold focus.
            int listResult = ListView.update(deputyListKey, deputyFocus != 0 ? 2 : buttonMode);
            if (ListView.size(deputyListKey) == 0 && deputyFocus == 0) {
                deputyFocus = 1;
            } else if (listResult == ListView.size(deputyListKey) && deputyFocus == 0) {
                deputyFocus = 1;
            } else if (listResult <= -100) {
                deputyFocus = 0;
            } else if (listResult >= 10000) {
                deputyFocus = 0;
                confirmed = 1;
            }
        } else {
            confirmed = 0;
        }
        if (dialog == 2 || confirmed != 0) {
            if (deputyFocus == 0) {
                // Selecting the player's own entry opens role page 42. Any other deputy sends a
                // role-info request and moves to state 15.
                if (deputyNames[deputyIndex].equals(Role.getName())) {
                    RoleManager.init();
                    Pages.open(42);
                } else {
                    panelState = 15;
                    RoleInfo.request(deputyIds[deputyIndex], deputyNames[deputyIndex]);
                    UiKit.showLoading(Text.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                }
            } else if (deputyFocus == 1) {
                return result;
            }
        }
        // The loading indicator stays up while the deputy data is still pending.
        if (deputyReloadPending) {
            UiKit.keepLoading();
        }
        return -1;
    }
}
