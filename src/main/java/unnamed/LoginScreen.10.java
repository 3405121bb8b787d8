/*
 * Runs a login-time panel flow as static state that is shared across frames. It covers a
 * three-field masked password form, a server-transfer sequence, a role picker and the layout of an
 * activation dialog. Each frame, updateState polls the active list or dialog and moves dialogKind
 * between the transfer list (2), transfer confirmation (3), waiting prompt (4), role list (5) and
 * role confirmation (6); drawState then renders whatever dialogKind now selects. The init methods
 * must run before the matching poll and draw calls, because they rebuild the shared bounds arrays
 * and list rows those calls read. challengeSelectionMode is shared by both lists and records
 * whether focus is on the buttons (1) or the rows (0).
 */
package unnamed;

public class LoginScreen {
    /**
     * Vertical slot height used to centre the label icons on the password form; it is assigned
     * outside the code shown here.
     */
    static int rowHeight;
    /**
     * Set to 5 when the role list returns its first button, together with login stage 0.
     */
    public static byte screenMode;
    public static long loginTime;
    static int buttonHeight;
    static int buttonWidth3;
    static int buttonWidth2;
    static int margin;
    /**
     * Frame counter for the caret blink: the caret shows while cursorTick % 40 < 20, so it is on
     * for 20 frames and off for 20. It is reset only on a frame where the caret is drawn and the
     * count is past 300.
     */
    static int cursorTick;
    static long lastUpdateTime;
    public static final byte MODE_LOGIN = 1;
    static final byte DIALOG_TRANSFER_LIST = 2;
    static final byte DIALOG_PROMPT = 4;
    static final byte DIALOG_CHALLENGE_LIST = 5;
    static final byte DIALOG_ROLE_CONFIRM = 6;
    static final byte DIALOG_DONE = 7;
    static int scrollOffset;
    public static final byte MODE_SERVER_LIST = 2;
    public static final byte MODE_ROLE_LIST = 3;
    static int panelY;
    /**
     * Password panel rectangle as x, y, width, height, read by drawPasswordScreen for the
     * nine-slice panel and the hint text.
     */
    static short[] dialogCodes;
    /**
     * Current step of the transfer flow. The code compares literal values that match the DIALOG_
     * constants (2, 4, 5, 6); step 3 is the transfer confirmation and has no constant.
     */
    static byte dialogKind;
    /**
     * Outer panel rectangle shared by the role list and the transfer list; each init method
     * rebuilds it, so the list opened last sets the layout.
     */
    static short[] challengeBounds;
    /**
     * The server arrays are parallel: the first index picks a group and the second picks a server,
     * and the same pair addresses one server in every array. Transfer targets are always read from
     * group 2.
     */
    static String[][] serverNames;
    static String[][] serverIds;
    static String[][] serverTags;
    static String[][] serverLabels;
    static byte[][] serverStatus;
    static int[][] serverPorts;
    static int[][] serverTypes;
    static String[][] serverNotes;
    static String[][] serverDescriptions;
    static String[][][] serverExtras;
    static short[] challengeInnerBounds;
    /**
     * 1 puts focus on the button row, so pollLine and hitTest run in button mode; 0 puts focus on
     * the list rows and enables row highlighting.
     */
    static int challengeSelectionMode;
    static short[] challengeListBounds;
    public static short[] activationBounds;
    public static short[][] activationButtonBounds;
    public static byte activationStatus;
    public static String activationCode;
    /**
     * Chosen role id; updateState refuses to send a transfer while it is negative.
     */
    static long challengeId;
    static String sourceServerId;
    static String targetServerId;
    /**
     * Maps each transfer-list row to a server index inside the server group, so row r shows
     * serverTags[group][challengeItemIndex[r]].
     */
    static int[] challengeItemIndex;
    /**
     * challengeIds, challengeNames, challengeIcons and challengeLevels are parallel per-role
     * arrays; row r of the role list draws entry r of each.
     */
    public static long[] challengeIds;
    public static String[] challengeNames;
    public static int[] challengeIcons;
    public static byte[] challengeLevels;
    /**
     * Once set, drawState keeps drawing the transfer list under a dimmed overlay whenever another
     * step is active.
     */
    static boolean exitRequested;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Centres the panel using the screen size at class initialisation; for example, a screen width
     * of 800 gives panelX = (800 - 360) / 2 = 220.
     */
    static int panelX = (ScreenInfo.getWidth() - LoginScreen.panelWidth) / 2;
    static int panelTop = (ScreenInfo.getHeight() - LoginScreen.panelHeight) / 2;
    static String footerName = "";
    static String footerLabel = "";
    static boolean agreedTerms = true;
    static String KEY_PASSWORD_CHANGE = "comlistpasswordchange";
    /**
     * View keys for the three password inputs, in field order; the index matches the password list
     * cursor 0 to 2 and passwordInputValues.
     */
    static String[] passwordFieldKeys = {"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
    /**
     * Last known text of each password field, kept between frames so a view that reports an empty
     * string does not erase typed input.
     */
    static String[] passwordInputValues = {"", "", ""};
    static String KEY_CHALLENGE_CHOOSE = "challengelistchoose";
    static String KEY_CHALLENGE_ITEMS = "challengeitemlist";
    static String KEY_CHALLENGE_LIST = "comlistchallenge";
    /**
     * Server group shown by the transfer list; -1 makes each row draw empty text, and
     * initTransferList sets it to 2.
     */
    static int selectedChallengeIndex = -1;
    /**
     * Index 3 is used as the text colour for role names and server tags.
     */
    static final int[] colorPalette = {UiState.palette[2], 16711680, 13421772, 8190976, UiState.palette[0]};

    /**
     * Per-frame handler for the password form. It returns 4 when the list cursor is on item 3 and
     * a confirm occurs, returns backResult (3) when the cursor is on item 4, and otherwise returns
     * -1. A confirm on one of items 0 to 2 instead opens the input view for that field.
     */
    static int choosePasswordOption() {
        int nativeInputType = 1;
        int backResult = 3;
        for (int field = 0; field < 3; field++) {
            String text = ViewBridge.getViewText(passwordFieldKeys[field]);
            // An empty view text is ignored, so the stored value survives frames in which the view
            // has nothing to report.
            if (!text.equals("")) {
                passwordInputValues[field] = text;
            }
            // On platform type 3, each field is re-read by key, and the input view for the focused
            // field is shown again every frame.
            if (Platform.getType() == 3) {
                passwordInputValues[field] = ViewBridge.getViewTextByKey(passwordFieldKeys[field], passwordInputValues[field]);
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == field) {
                    String[] titles = {TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                            TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                            TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null)};
                    ViewBridge.showViewByType(1, passwordFieldKeys[field], titles[field], passwordInputValues[field], 0, 6, 12, 3, false);
                }
            }
        }
        // Keys and the list are polled only when the timer state is 0; any other timer state
        // leaves keyPressed at 0 and the method returns -1.
        int timerState = TipDialog.checkTimer();
        int keyPressed;
        if (timerState == 0) {
            // Key code 131072 moves the cursor to item 4 and key code 262144 moves it to item 5.
            // Both reset input and count as a press in the same frame.
            if (ViewBridge.isKeyDown(131072)) {
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 4);
                ViewBridge.resetInput();
                keyPressed = 1;
            } else if (ViewBridge.isKeyDown(262144)) {
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 5);
                keyPressed = 1;
                ViewBridge.resetInput();
            } else {
                keyPressed = 0;
            }
            // Only the last character of the polled line matters: a trailing "2" is treated like
            // timer state 2 (a confirm); a trailing "1" changes nothing here.
            String line = MenuManager.pollLine(KEY_PASSWORD_CHANGE, 3);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {}
        } else {
            keyPressed = 0;
        }
        // On a confirm with the cursor on a field, the input view opens as type 0, or as
        // nativeInputType 1 on platform type 3, pre-filled with the stored value.
        if (timerState == 2 || keyPressed != 0) {
            if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 3) {
                String[] titles = {TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null)};
                ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : nativeInputType, passwordFieldKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)],
                        titles[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], passwordInputValues[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], 0, 6, 12, 3, false);
            } else {
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 3) {
                    return 4;
                }
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 4) {
                    return backResult;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the password panel, the list, a hint line, a label icon beside each of the three
     * fields, the blinking caret, and the masked contents of every field.
     */
    static void drawPasswordScreen() {
        TipDialog.drawPanel9(14, dialogCodes[0], dialogCodes[1], dialogCodes[2], dialogCodes[3]);
        MenuManager.drawList(KEY_PASSWORD_CHANGE, true, false);
        TipDialog.drawTextLine(TextRes.get(1596, "di_\u6b63\u786e\u8d26\u5bc6", (String[][]) null), dialogCodes[0] + 10, dialogCodes[1] + panelY, 0, UiState.palette[0]);
        String[] lineKeys = {"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateRetrun",
                "passwordUpdateSure"};
        short[] labelIcons = {4416, 4417, 4421};
        for (int row = 0; row < 3; row++) {
            // The second label icon is drawn 4 px from the panel edge and the others 10 px; each
            // is centred in a rowHeight slot using its image height.
            ResHub.drawRes(labelIcons[row], (row == 1 ? 4 : 10) + dialogCodes[0],
                    MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[row]) + (rowHeight - ResHub.getImageHeight(labelIcons[row], 0)) / 2, 0);
        }
        cursorTick++;
        // blinking caret in the focused input field
        if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 3 && cursorTick % 40 < 20) {
            // Keeps cursorTick small; the reset happens only inside the visible phase, for example
            // at tick 320, where 320 % 40 = 0.
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            byte focused = MenuManager.getCursor(KEY_PASSWORD_CHANGE);
            // A non-empty value is shown as six asterisks whatever its length, and an empty value
            // stays empty. On platform type 3 there is one asterisk per character instead, so
            // "abc" becomes "***".
            String masked = !passwordInputValues[focused].equals("") ? "******" : passwordInputValues[focused];
            if (Platform.getType() == 3) {
                masked = "";
                for (int i = 0; i < passwordInputValues[focused].length(); i++) {
                    masked = masked + "*";
                }
            }
            if (focused != 0) {
                // The caret sits 5 px into the line plus the pixel width of the masked text, so it
                // follows the last visible asterisk.
                int textX = MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                GraphicsFacade.drawString("|", GraphicsFacade.stringWidth(masked) + textX,
                        MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
            } else {
                int textX = MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                GraphicsFacade.drawString("|", GraphicsFacade.stringWidth(masked) + textX,
                        MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
            }
        }
        // Masked values for all three fields are drawn every frame, vertically centred on the
        // height of image 4434.
        for (int row = 0; row < 3; row++) {
            String masked = !passwordInputValues[row].equals("") ? "******" : passwordInputValues[row];
            if (Platform.getType() == 3) {
                masked = "";
                for (int i = 0; i < passwordInputValues[row].length(); i++) {
                    masked = masked + "*";
                }
            }
            TipDialog.drawTextLine(masked, MenuManager.getLineX(KEY_PASSWORD_CHANGE, lineKeys[row]) + 5,
                    MenuManager.getLineY(KEY_PASSWORD_CHANGE, lineKeys[row]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[0]);
        }
    }

    /**
     * The list is initialised before dialogKind becomes 5, so the next drawChallengeList finds its
     * bounds and rows ready.
     */
    static void openChallengeList() {
        initChallengeList();
        dialogKind = 5;
    }

    /**
     * Per-frame step of the transfer flow. It returns -1 while the flow continues and failResult
     * (0) only when the confirmed target server cannot be found in group 2.
     */
    static int updateState() {
        int failResult = 0;
        // An open tip takes priority: nothing else is polled until it answers, and then the flow
        // returns to the transfer list.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
                dialogKind = 2;
            }
        } else if (dialogKind == 2) {
            // pollTransferList returns the button cursor when the buttons have focus (0 for the
            // first button, 1 for the second) or 2 when a list row is confirmed.
            int choice = pollTransferList();
            if (choice == 0) {
                exitRequested = true;
                UiState.showConfirm(TextRes.get(1597, "di_\u8f6c\u670d\u6d41\u7a0b", (String[][]) null), 0);
                // The first button shows a prompt and requests transfer information; step 4 waits
                // for the prompt to close.
                LoginController.openInstructions();
                dialogKind = 4;
            } else if (choice == 1) {
                openChallengeList();
            } else if (choice == 2) {
                int selected = ListWidget.getSelected(KEY_CHALLENGE_ITEMS);
                // The confirmed row is mapped through challengeItemIndex into group 2. The dialog
                // text uses serverTags of selectedChallengeIndex, which initTransferList has set
                // to 2, so both refer to the same server.
                targetServerId = serverIds[2][challengeItemIndex[selected]];
                exitRequested = true;
                TipDialog.showDialog((byte) 2,
                        TextRes.get(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                        new String[][]{{"\u670d\u52a1\u5668", serverTags[selectedChallengeIndex][challengeItemIndex[selected]]}}), (byte) 0);
                dialogKind = 3;
            }
        } else if (dialogKind == 3) {
            int answer = TipDialog.pollTimeoutDialog();
            // Answer 1 returns to a freshly built transfer list. Answer 0 checks the source, then
            // the target, then the role id, in that order, and shows a message for the first one
            // that is missing.
            if (answer == 1) {
                dialogKind = 2;
                initTransferList();
            } else if (answer == 0) {
                if (sourceServerId == null || sourceServerId.equals("")) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", (String[][]) null), (byte) 0);
                } else if (targetServerId == null || targetServerId.equals("")) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", (String[][]) null), (byte) 0);
                } else if (challengeId < 0L) {
                    TipDialog.showDialog((byte) 0, TextRes.get(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", (String[][]) null), (byte) 0);
                } else {
                    ListWidget.getSelected(KEY_CHALLENGE_ITEMS);
                    // After the request is sent, dialogKind stays 3, so further answers are still
                    // polled by this branch.
                    TipDialog.showDialog((byte) 1, TextRes.get(1466, "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", (String[][]) null), (byte) 0);
                    LoginController.moveCharacter(sourceServerId, challengeId, targetServerId);
                }
            }
        } else if (dialogKind == 4) {
            // Returns to the transfer list only once the prompt state reads 0.
            if (UiState.pollConfirmInput() == 0) {
                dialogKind = 2;
                initTransferList();
            }
        } else if (dialogKind == 5) {
            int choice = pollChallengeList();
            // Result 0 (the only button) leaves the flow by switching screenMode and resetting the
            // login stage. Result 2 stores the selected role's id and opens the transfer list.
            if (choice == 0) {
                screenMode = 5;
                setLoginStage((byte) 0);
                refreshScreen();
            } else if (choice == 2) {
                challengeId = challengeIds[ListWidget.getSelected(KEY_CHALLENGE_CHOOSE)];
                dialogKind = 2;
                initTransferList();
            }
        } else if (dialogKind == 6) {
            int answer = TipDialog.pollTimeoutDialog();
            if (answer == 0) {
                // Linear search of group 2 for targetServerId; serverIndex becomes -1 when no id
                // matches.
                int serverIndex = 0;
                while (true) {
                    if (serverIndex >= serverIds[2].length) {
                        serverIndex = -1;
                        break;
                    }
                    if (targetServerId.equals(serverIds[2][serverIndex])) {
                        break;
                    }
                    serverIndex++;
                }
                if (serverIndex >= 0) {
                    String name = serverNames[2][serverIndex];
                    int port = serverPorts[2][serverIndex];
                    int type = serverTypes[2][serverIndex];
                    String label = serverLabels[2][serverIndex];
                    String description = serverDescriptions[2][serverIndex];
                    String[] extras = serverExtras[2][serverIndex];
                    byte status = serverStatus[2][serverIndex];
                    // Every parallel field of the found server is passed along with group 2. The
                    // role state is then reset and role info is requested before the method
                    // returns -1.
                    setCurrentServer(serverIds[2][serverIndex], name, serverTags[2][serverIndex], serverIndex, 2, 0, port, type, label, description, extras, status, serverNotes[2][serverIndex]);
                    setRoleState((byte) 0);
                    requestRoleInfo(LoginSession.getUserId(), LoginSession.getLoginType(), GameConfig.getChannelNum());
                    TipDialog.showDialog((byte) 1, TextRes.get(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", (String[][]) null), (byte) 0);
                    return -1;
                }
                // No matching server: a confirm message is shown and 0 is returned to the caller.
                TipDialog.showConfirm(TextRes.get(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", (String[][]) null));
                return failResult;
            }
            if (answer == 1) {
                openChallengeList();
            }
        }
        return -1;
    }

    /**
     * Draws in layers: the dimmed transfer list behind other steps, then the current step, then
     * any open tip over a lighter dim.
     */
    static void drawState() {
        // keep the transfer list visible, dimmed, behind other dialogs
        if (exitRequested && dialogKind != 2) {
            drawTransferList();
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (dialogKind == 2) {
            drawTransferList();
        } else if (dialogKind == 3) {
            TipDialog.drawTipBoxFlat();
        } else if (dialogKind == 4) {
            UiState.redrawPrompt();
        } else if (dialogKind == 5) {
            drawChallengeList();
        } else if (dialogKind == 6) {
            TipDialog.drawTipBoxFlat();
        }
        if (TipDialog.tipShowing) {
            // A tip is drawn over an alpha-30 overlay across the whole screen, on top of whatever
            // the step drew.
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBoxFlat();
        }
    }

    /**
     * Lays out the role-list panel, its inner frame and the list area, then rebuilds a one-button
     * menu and one list row per role.
     */
    static void initChallengeList() {
        // Worked layout with margin 10, font height 12 and buttonHeight 30: outer = (230, top+10,
        // 340, 220); inner = (240, top+54, 320, 220-44-30-5 = 141); list = (245, top+59, 300,
        // 131).
        challengeBounds = new short[]{(short) (panelX + margin), (short) (panelTop + 10), (short) (panelWidth - margin * 2), (short) (panelHeight - 20)};
        challengeInnerBounds = new short[]{(short) (panelX + margin + 10), (short) (panelTop + 10 + UiState.fontHeight * 2 + 20), (short) (panelWidth - margin * 2 - 20),
                (short) (panelHeight - 20 - (UiState.fontHeight * 2 + 20) - buttonHeight - 5)};
        challengeListBounds = new short[]{(short) (challengeInnerBounds[0] + 5), (short) (challengeInnerBounds[1] + 5), (short) (challengeInnerBounds[2] - 5 - 15), (short) (challengeInnerBounds[3] - 10)};
        String[] labels = {"\u8fd4\u56de"};
        String[] buttonKeys = {"challengeReturn"};
        short[] icons = {4415};
        MenuManager.removeList(KEY_CHALLENGE_LIST, true);
        MenuManager.addList(KEY_CHALLENGE_LIST);
        int leftX = challengeBounds[0] + 5;
        for (int i = 0; i < labels.length; i++) {
            // The single button is right-aligned inside the outer panel, 5 px from its right edge
            // and 5 px above its bottom.
            int buttonX = challengeBounds[0] + challengeBounds[2] - 5 - buttonWidth3;
            TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth3);
            MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], buttonX, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
        }
        ListWidget.remove(KEY_CHALLENGE_CHOOSE);
        ListWidget.create(KEY_CHALLENGE_CHOOSE, challengeListBounds);
        // One row of height 60 is added per role; a null challengeIds gives an empty list, which
        // drawChallengeList shows as a message.
        int count = challengeIds != null ? challengeIds.length : 0;
        for (int i = 0; i < count; i++) {
            ListWidget.addRow(KEY_CHALLENGE_CHOOSE, 60);
        }
        // Focus starts on the list rows.
        challengeSelectionMode = 0;
    }

    /**
     * Per-frame input for the role list. It returns the button cursor when the buttons have focus,
     * 2 when a row is confirmed with the list focused, and -1 otherwise.
     */
    static int pollChallengeList() {
        int listHitMode = 3;
        byte listResult = 2;
        int timerState = TipDialog.checkTimer();
        int rowChosen;
        if (timerState == 0) {
            // Key code 262144 moves focus to the button at cursor 0; key code 1 on cursor 0 hands
            // focus back to the list.
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 0);
                ViewBridge.resetInput();
            }
            if (challengeSelectionMode == 1) {
                if (MenuManager.getCursor(KEY_CHALLENGE_LIST) == 0 && ViewBridge.isKeyDown(1)) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                } else if (MenuManager.getCursor(KEY_CHALLENGE_LIST) == 1 && ViewBridge.isKeyDown(2)) {
                    ViewBridge.resetInput();
                }
            }
            // The button list is polled in mode 3 while it has focus and mode 2 otherwise; a
            // trailing "1" in the result moves focus to the buttons.
            String line = MenuManager.pollLine(KEY_CHALLENGE_LIST, challengeSelectionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {
                challengeSelectionMode = 1;
            }
            String listKey = KEY_CHALLENGE_CHOOSE;
            // hitTest return codes: 10000 + r confirms row r (for example 10002 is row 2); a value
            // equal to the row count moves focus to the buttons; -1 or any value at or below -100
            // keeps focus on the list.
            int hit = ListWidget.update(listKey, challengeSelectionMode != 0 ? 2 : listHitMode);
            if (ListWidget.getCount(listKey) != 0) {
                if (hit >= 10000) {
                    int row = hit - 10000;
                    challengeSelectionMode = 0;
                    rowChosen = 1;
                } else if (hit == ListWidget.getCount(listKey)) {
                    int row = ListWidget.getCount(listKey) - 1;
                    challengeSelectionMode = 1;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else if (hit == -1) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else {
                    if (hit <= -100) {
                        int row = -hit - 100;
                        challengeSelectionMode = 0;
                    }
                    rowChosen = 0;
                }
            } else {
                rowChosen = 0;
            }
        } else {
            rowChosen = 0;
        }
        // A list-confirmed row is reported as listResult 2, not as a row index; callers read the
        // row from ListWidget.getSelected.
        if (timerState == 2 || rowChosen != 0) {
            if (challengeSelectionMode == 1) {
                return MenuManager.getCursor(KEY_CHALLENGE_LIST);
            }
            if (challengeSelectionMode == 0) {
                return listResult;
            }
        }
        return -1;
    }

    /**
     * Draws both frames, the header text and the button row, then either an empty-list message or
     * the clipped, scrolled role rows with icon, name and level.
     */
    static void drawChallengeList() {
        TipDialog.drawPanel9(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
        TipDialog.drawPanel9(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1598, "di_\u6b64\u670d\u7edf\u4e00", (String[][]) null), challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10,
                challengeBounds[1] + 10, challengeBounds[2], UiState.fontHeight * 2 + 10);
        MenuManager.drawList(KEY_CHALLENGE_LIST, challengeSelectionMode == 1, false);
        String listKey = KEY_CHALLENGE_CHOOSE;
        if (ListWidget.getCount(listKey) <= 0) {
            TipDialog.drawShadowText(TextRes.get(1599, "di_\u89d2\u8272\u5217\u7a7a", (String[][]) null), challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
        } else {
            // The scroll bar sits 3 px right of the list area; this draw runs before the clip is
            // narrowed to the list.
            ListWidget.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] + 3, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
            // Entry 4 of the row data is the scroll offset. Entry 5 divided by the row count,
            // minus 3, gives each row's drawn height; for example 180 / 3 - 3 = 57. The else
            // branch guarantees the count is non-zero.
            short scroll = ListWidget.getBounds(listKey)[4];
            int rowH = ListWidget.getBounds(listKey)[5] / ListWidget.getCount(listKey) - 3;
            int textWidth = challengeListBounds[2] - GraphicsFacade.stringWidth("") - 30;
            int rowW = challengeListBounds[2] - 5;
            int rowX = challengeListBounds[0] + 3;
            int rowY = challengeListBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount(listKey); row++) {
                int offsetY = ListWidget.getItemY(listKey, row) - scroll;
                // Rows are skipped unless part of them falls between the top of the list and its
                // bottom edge.
                if (offsetY + rowH > 0 && offsetY <= challengeListBounds[1] + challengeListBounds[3]) {
                    // The selection frame is drawn only when the list has focus, so moving focus
                    // to the buttons hides the highlight.
                    if ((ListWidget.getSelected(listKey) == row && challengeSelectionMode == 0 ? 1 : 0) != 0) {
                        TipDialog.drawPanel9(16, rowX, rowY + offsetY - scroll, rowW, rowH);
                    }
                    TipDialog.drawPanel9(15, rowX, rowY + offsetY - scroll, rowW, rowH);
                    ResHub.drawRes(challengeIcons[row], rowX + 5, rowY + offsetY - scroll + (rowH - ResHub.getImageHeight(challengeIcons[row], 0)) / 2, 0);
                    TipDialog.drawTextLine(challengeNames[row], rowX + 5 + ResHub.getImageWidth(challengeIcons[row], 0) + 8, rowY + offsetY - scroll + (rowH - UiState.fontHeight * 2) / 2, 0, colorPalette[3]);
                    // The level line sits one font height below the name, inside full-width
                    // parentheses.
                    TipDialog.drawTextLine("\uff08" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) challengeLevels[row]}})
                            + "\uff09", rowX + 5 + ResHub.getImageWidth(challengeIcons[row], 0) + 8, offsetY + rowY - scroll + (rowH - UiState.fontHeight * 2) / 2 + UiState.fontHeight, 0,
                            16753920);
                }
            }
            // The saved clip is restored so that later drawing on the screen is not cut to the
            // list area.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Uses the same layout as the role list, but with two buttons and one 20 px row per entry of
     * challengeItemIndex, which must be non-null.
     */
    static void initTransferList() {
        challengeBounds = new short[]{(short) (panelX + margin), (short) (panelTop + 10), (short) (panelWidth - margin * 2), (short) (panelHeight - 20)};
        challengeInnerBounds = new short[]{(short) (panelX + margin + 10), (short) (panelTop + 10 + UiState.fontHeight * 2 + 20), (short) (panelWidth - margin * 2 - 20),
                (short) (panelHeight - 20 - (UiState.fontHeight * 2 + 20) - buttonHeight - 5)};
        challengeListBounds = new short[]{(short) (challengeInnerBounds[0] + 5), (short) (challengeInnerBounds[1] + 5), (short) (challengeInnerBounds[2] - 5 - 15), (short) (challengeInnerBounds[3] - 10)};
        String[] labels = {"\u8f6c\u670d\u8bf4\u660e", "\u8fd4\u56de"};
        String[] buttonKeys = {"challengDrenation", "challengeReturn"};
        short[] icons = {4413, 4415};
        MenuManager.removeList(KEY_CHALLENGE_LIST, true);
        MenuManager.addList(KEY_CHALLENGE_LIST);
        short leftX = challengeInnerBounds[0];
        for (int i = 0; i < labels.length; i++) {
            if (i == 0) {
                TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth3);
                // The first button is left-aligned on the inner frame at width buttonWidth3. The
                // second is right-aligned to the inner frame's right edge, for example x = 240 +
                // 320 - 80 = 480 when buttonWidth2 is 80.
                MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], leftX, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
            } else if (i == 1) {
                TextItemStore.addIconItem(buttonKeys[i], 28, icons[i], icons[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CHALLENGE_LIST, buttonKeys[i], challengeInnerBounds[2] + leftX - buttonWidth2, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
            }
        }
        ListWidget.remove(KEY_CHALLENGE_ITEMS);
        ListWidget.create(KEY_CHALLENGE_ITEMS, challengeListBounds);
        int length = challengeItemIndex.length;
        for (int i = 0; i < length; i++) {
            ListWidget.addRow(KEY_CHALLENGE_ITEMS, 20);
        }
        challengeSelectionMode = 0;
        String[] rowTexts = new String[length];
        // Fixes the displayed server group to 2, which matches the group that updateState reads
        // target ids from.
        selectedChallengeIndex = 2;
    }

    /**
     * Same decision logic as pollChallengeList, but key code 131072 focuses button 0 and key code
     * 262144 focuses button 1, and key code 1 on button 0 returns focus to the list.
     */
    static int pollTransferList() {
        int listHitMode = 3;
        byte listResult = 2;
        int timerState = TipDialog.checkTimer();
        int rowChosen;
        if (timerState == 0) {
            if (challengeSelectionMode == 1 && MenuManager.getCursor(KEY_CHALLENGE_LIST) == 0 && ViewBridge.isKeyDown(1)) {
                challengeSelectionMode = 0;
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                challengeSelectionMode = 1;
                MenuManager.setCursor(KEY_CHALLENGE_LIST, 1);
                ViewBridge.resetInput();
            }
            String line = MenuManager.pollLine(KEY_CHALLENGE_LIST, challengeSelectionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {
                challengeSelectionMode = 1;
            }
            String listKey = KEY_CHALLENGE_ITEMS;
            int hit = ListWidget.update(listKey, challengeSelectionMode != 0 ? 2 : listHitMode);
            if (ListWidget.getCount(listKey) != 0) {
                if (hit >= 10000) {
                    int row = hit - 10000;
                    challengeSelectionMode = 0;
                    rowChosen = 1;
                } else if (hit == ListWidget.getCount(listKey)) {
                    int row = ListWidget.getCount(listKey) - 1;
                    challengeSelectionMode = 1;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else if (hit == -1) {
                    challengeSelectionMode = 0;
                    ViewBridge.resetInput();
                    rowChosen = 0;
                } else {
                    if (hit <= -100) {
                        int row = -hit - 100;
                        challengeSelectionMode = 0;
                    }
                    rowChosen = 0;
                }
            } else {
                rowChosen = 0;
            }
        } else {
            rowChosen = 0;
        }
        if (timerState == 2 || rowChosen != 0) {
            if (challengeSelectionMode == 1) {
                return MenuManager.getCursor(KEY_CHALLENGE_LIST);
            }
            if (challengeSelectionMode == 0) {
                return listResult;
            }
        }
        return -1;
    }

    /**
     * Draws the transfer panel like the role list, but each row shows a server tag on the left and
     * a status label on the right, taken from the selected group.
     */
    static void drawTransferList() {
        TipDialog.drawPanel9(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
        TipDialog.drawPanel9(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(TextRes.get(1600, "di_\u6b64\u670d\u8f6c\u6311", (String[][]) null), challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10,
                challengeBounds[1] + 10, challengeBounds[2], UiState.fontHeight * 2 + 10);
        MenuManager.drawList(KEY_CHALLENGE_LIST, challengeSelectionMode == 1, false);
        String listKey = KEY_CHALLENGE_ITEMS;
        if (ListWidget.getCount(listKey) <= 0) {
            TipDialog.drawShadowText(TextRes.get(1599, "di_\u89d2\u8272\u5217\u7a7a", (String[][]) null), challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
        } else {
            // The scroll bar is placed 5 px inside the list's right edge, which the narrower rowW
            // (width minus 15) leaves free.
            ListWidget.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] - 5, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
            short scroll = ListWidget.getBounds(listKey)[4];
            int rowH = ListWidget.getBounds(listKey)[5] / ListWidget.getCount(listKey) - 3;
            int textWidth = challengeListBounds[2] - GraphicsFacade.stringWidth("") - 30;
            int rowW = challengeListBounds[2] - 15;
            int rowX = challengeListBounds[0] + 3;
            int rowY = challengeListBounds[1] + 3;
            for (int row = 0; row < ListWidget.getCount(listKey); row++) {
                int offsetY = ListWidget.getItemY(listKey, row) - scroll;
                if (offsetY + rowH > 0 && offsetY <= challengeListBounds[1] + challengeListBounds[3]) {
                    if ((ListWidget.getSelected(listKey) == row && challengeSelectionMode == 0 ? 1 : 0) != 0) {
                        // The focused selected row is marked with a 32 px labelled box that is
                        // slightly wider than the row.
                        TipDialog.drawLabeledBox(rowX - 2, rowY + offsetY + 1, 32, rowW + 6, "", false);
                    }
                    TipDialog.drawTextLine(selectedChallengeIndex == -1 ? "" : serverTags[selectedChallengeIndex][challengeItemIndex[row]], rowX + 5, rowY + offsetY + (rowH - UiState.fontHeight) / 2, 0, colorPalette[3]);
                    // status label, right-aligned using the width of the "busy" text
                    TipDialog.drawTextLine(selectedChallengeIndex == -1 ? "" : serverStatusLabels[serverStatus[selectedChallengeIndex][challengeItemIndex[row]]],
                            rowX + rowW - 15 - GraphicsFacade.stringWidth(TextRes.get(1450, "di_\u7e41\u5fd9", (String[][]) null)),
                            rowY + offsetY + (rowH - UiState.fontHeight) / 2, 0, 16753920);
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Computes the centred activation dialog and its three boxes, then clears the entered code and
     * the status. It must run before anything reads activationBounds or activationButtonBounds.
     */
    public static void initActivationDialog() {
        activationBounds = new short[4];
        activationBounds[2] = 220;
        // A fixed width of 220 is centred horizontally; for example, a screen width of 800 gives x
        // = 290.
        activationBounds[0] = (short) ((ScreenInfo.getWidth() - activationBounds[2]) / 2);
        int textHeight = TipDialog.measureWrappedHeight(TextRes.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), activationBounds[2]);
        // Height is the two cell sizes (9 and 8), plus the wrapped message height, plus 50 px of
        // padding.
        activationBounds[3] = (short) (TipDialog.getFrameHeight(9) + TipDialog.getFrameHeight(8) + textHeight + 30 + 20);
        activationBounds[1] = (short) ((ScreenInfo.getHeight() - activationBounds[3]) / 2);
        activationButtonBounds = new short[3][];
        // Slots 1 and 2 are iconSize by lineHeight buttons placed 2 px above the bottom edge, one
        // at the left inset and one at the right inset.
        activationButtonBounds[1] = new short[]{(short) (activationBounds[0] + 5), (short) (activationBounds[1] + activationBounds[3] - UiState.lineHeight - 2), (short) UiState.iconSize, (short) UiState.lineHeight};
        activationButtonBounds[2] = new short[]{(short) (activationBounds[0] + activationBounds[2] - UiState.iconSize - 5), (short) (activationBounds[1] + activationBounds[3] - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight};
        // Slot 0 is a 30 px high field, 10 px narrower than the dialog, placed 10 px below the
        // message that starts after cell 9.
        activationButtonBounds[0] = new short[]{(short) (activationBounds[0] + 5), (short) (textHeight + (activationBounds[1] + TipDialog.getFrameHeight(9)) + 10), (short) (activationBounds[2] - 10), 30};
        activationCode = "";
        activationStatus = 0;
    }
}
