/*
 * Drives the server-transfer flow as a byte state machine: updateState reads input for the current
 * state and drawState paints it, both dispatching on the same STATE_ values, and any open tip
 * takes input and draws on top first. Incoming data enters through parseServerList,
 * handleShiftResult, startShiftTransfer, storeServerAddress and handleShiftPrompt, which read
 * DataReader fields in a fixed order and move state; the send methods build packets and queue them
 * on PacketQueue. Candidate servers are kept as serverIndexes, positions into
 * LoginController.friendGroups[2], which the list code uses to fetch names, aliases and status
 * flags. Explanation texts are cached in pendingUrls, and a text is requested only while its slot
 * is empty.
 */
package unnamed;

/**
 * 转服系统：转服菜单、转服说明、目标服务器列表选择、转服提交与取消，以及转服倒计时。
 */
public class ServerShift {
    /**
     * Current flow step, one of the STATE_ constants. updateState treats every value from
     * STATE_LOGIN up as one group that also ticks the transfer countdown.
     */
    public static byte state;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONFIRM = 1;
    public static final int STATE_WAIT = 2;
    public static final int STATE_SWITCHING = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_PROMPT = 5;
    public static final int STATE_CHECK = 6;
    public static final int STATE_LIST = 9;
    public static final int STATE_LOGIN = 10;
    public static final int STATE_CANCEL_WAIT = 11;
    public static final int STATE_QUALIFY = 12;
    /**
     * Height of the wrapped transfer description plus 10. It is computed in initShiftOperateMenu
     * and reused by drawShiftMenu, so the text box and the option lines placed below it agree.
     */
    public static short panelHeight;
    /**
     * Server name and alias picked in the list. They are kept until the STATE_PROMPT confirmation
     * passes them to sendShiftCommit.
     */
    public static String pendingServer;
    public static String pendingServerAlias;
    /**
     * Focus on the server list screen: 0 means the rows of the list widget, 1 means the return
     * icon line.
     */
    public static byte listMode;
    /**
     * Explanation texts by type. Slot 1 is shown for the rules item and slot 0 for the process
     * item of the operate menu, matching icons 3608 and 3609.
     */
    static String[] pendingUrls;
    /**
     * Positions into LoginController.friendGroups[2], and the parallel friendRoles and friendFlags
     * rows, for the servers named in the last list reply, in reply order. Row i of the list shows
     * entry i.
     */
    public static int[] serverIndexes;
    /**
     * Transfer notice built in startShiftTransfer. It is reused to rebuild the cancel options when
     * the cancel confirmation is declined.
     */
    public static String pendingMessage;
    /**
     * Set only on platform 1 when a transfer starts: 1 if forceReconnect was set, else 0.
     */
    static int statusCode;
    /**
     * Milliseconds left in the transfer countdown. updateState subtracts the server-clock time
     * elapsed since lastTickTime.
     */
    public static long remainingTime;
    public static long lastTickTime;
    /**
     * Last long of the start-transfer data, sent back unchanged in the cancel request.
     */
    public static long savedDuration;
    /**
     * Set by sendShiftConfirm and cleared at the end of every startShiftTransfer, so it marks only
     * the next transfer start.
     */
    public static boolean forceReconnect = false;

    /** 重置转服状态 */
    public static void resetState() {
        // Returns to the top menu and rebuilds shiftMainmenu from scratch; updateState calls this
        // when the operate menu is left.
        state = STATE_IDLE;
        initShiftMainMenu();
        UiState.setEnabledIfSmall(false);
    }

    public static void drawShiftPanel() {
        // h matches menuH in initShiftMainMenu, so frame and items are centred alike: with frame
        // heights 40 and 20 both give 130, and on a 320-pixel screen both start at y 95.
        int h = TipDialog.getFrameHeight(22) * 2 + TipDialog.getFrameHeight(8) + 30;
        int panelY = (UiState.screenHeight - h) / 2;
        TipDialog.drawPanel9(4, TipDialog.layoutX + TipDialog.layoutWidth / 10, panelY, TipDialog.layoutWidth * 4 / 5, h);
        MenuManager.drawList("shiftMainmenu", true, true);
    }

    /**
     * Returns 0 when the flow should close, on key 262144 or the return item, and -1 otherwise;
     * the other two items switch state.
     */
    public static int checkMainMenuInput() {
        if (ViewBridge.isKeyDown(262144)) {
            ViewBridge.resetInput();
            return 0;
        }
        String result = MenuManager.pollLine("shiftMainmenu", 3);
        // Only a result ending in 2 counts as activation, and the cursor then tells which of the
        // three lines was chosen.
        if (result.endsWith("2")) {
            byte idx = MenuManager.getCursor("shiftMainmenu");
            if (idx == 0) {
                // Account switch asks first; the STATE_ERROR branch of updateState acts on the
                // answer.
                TipDialog.showPrompt(TextRes.get(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", (String[][]) null), 0);
                state = STATE_ERROR;
            } else if (idx == 1) {
                initShiftOperateMenu();
                state = STATE_CONFIRM;
            } else if (idx == 2) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Platform 1 only. This points the LoginController tables at LoginScreen's arrays by plain
     * assignment. The rest of the class reads friendGroups, friendRoles and friendFlags, so its
     * readers run this first on platform 1 while those are unset (a state-4 login sets them).
     */
    static void loadServerIcons() {
        // On any other platform the method assigns nothing.
        if (Platform.getType() == 1) {
            LoginController.nameList = LoginScreen.errorTexts;
            LoginController.spriteAlt = LoginScreen.errorLabels;
            LoginController.frameBuffer = LoginScreen.serverStatus;
            LoginController.itemNames = LoginScreen.serverNames;
            LoginController.friendGroups = LoginScreen.menuDescGroups;
            LoginController.friendRoles = LoginScreen.menuTipGroups;
            LoginController.friendStates = LoginScreen.challengeDescTable;
            LoginController.friendFlags = LoginScreen.challengeLevelTable;
            LoginController.friendIds = LoginScreen.challengeMinTable;
            LoginController.friendLevels = LoginScreen.challengeMaxTable;
            LoginController.itemCategories = LoginScreen.serverTags;
            LoginController.itemRanks = LoginScreen.listFlagGroups;
            LoginController.itemIds = LoginScreen.serverLabels;
            LoginController.itemLinks = LoginScreen.serverExtras;
            LoginController.itemStocks = LoginScreen.optionSizeGroups;
        }
    }

    public static void drawShiftMenu(boolean visible) {
        UiState.drawCaptionCode((short) 3610);
        // Content starts 5 pixels below the layout centre line. initShiftOperateMenu places the
        // option lines from the same origin plus panelHeight.
        int contentY = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, contentY, TipDialog.layoutWidth - 10, panelHeight);
        String descText = TextRes.get(1729, "di_\u63d0\u793a\u8f6c\u670d\u529f\u80fd", (String[][]) null);
        String titleLabel = TextRes.get(1770, "di_\u6807\u9898\u4f7f\u7528", (String[][]) null);
        int labelWidth = GraphicsFacade.stringWidth(titleLabel);
        int textX = TipDialog.layoutX + 10;
        int textY = contentY + 5;
        int maxWidth = TipDialog.layoutWidth - 20;
        int maxHeight = panelHeight;
        // The first position pair is pushed right by the width of the title label and the second
        // is not. The width limit, layoutWidth - 20, is the one panelHeight was measured with.
        TipDialog.drawOutlinedAreaText(descText, labelWidth + textX, textY, textX, textY, maxWidth, maxHeight, 16777215, 0);
        // visible sets both list flags, so callers can draw the menu inactive.
        MenuManager.drawList("shiftOperatemenu", visible, visible);
    }

    public static void setStatusCode(int code) {
        statusCode = code;
    }

    public static void parseServerList(String p) {
        // The loops below index friendGroups[2] directly, so on platform 1 the tables are linked
        // here first when still unset.
        if (Platform.getType() == 1 && LoginController.friendGroups == null) {
            loadServerIcons();
        }
        // Fields are read in packet order: result byte, message, then on success a short count
        // followed by that many names.
        int code = DataReader.readByte(p);
        String msg = DataReader.readString(p);
        TipDialog.setTipOpen(false);
        // Only code 1 goes on to the list. Any other code shows the message and leaves state
        // unchanged.
        if (code == 1) {
            state = STATE_CHECK;
            TipDialog.showPrompt(TextRes.get(1728, "di_\u63d0\u793a\u8f6c\u670d\u63d0\u793a", (String[][]) null), 0);
            // Dims the layout area behind the prompt.
            GraphicsFacade.drawAlphaRect(1714690, 80,
                    TipDialog.layoutX, TipDialog.layoutY,
                    TipDialog.layoutWidth, TipDialog.layoutHeight);
            short total = DataReader.readShort(p);
            String[] nameList = new String[total];
            int myServerCount = 0;
            // Both platform branches decode and match the same way, in two passes. The first
            // counts names found in friendGroups[2] to size serverIndexes, and the second stores
            // each match's position. For names [A, B, C] against [C, X, A], the count is 2 and
            // serverIndexes becomes [2, 0]. Absent names are dropped, and the first equal entry
            // wins.
            if (Platform.getType() == 1) {
                for (int i = 0; i < nameList.length; i++) {
                    nameList[i] = DataReader.readString(p);
                    // Platform 1 matches against LoginController.friendGroups, which the state-4 login
                    // fills, or loadServerIcons points at LoginScreen.menuDescGroups after the state-71 one.
                    for (int j = 0; j < LoginController.friendGroups[2].length; j++) {
                        if (nameList[i].equals(LoginController.friendGroups[2][j])) {
                            myServerCount++;
                            break;
                        }
                    }
                }
                // Sized by the first pass so the second fills it exactly. All names must be read
                // in the first pass, since the second only walks nameList.
                serverIndexes = new int[myServerCount];
                int idx = 0;
                for (int i = 0; i < nameList.length; i++) {
                    for (int j = 0; j < LoginController.friendGroups[2].length; j++) {
                        if (nameList[i].equals(LoginController.friendGroups[2][j])) {
                            serverIndexes[idx++] = j;
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < nameList.length; i++) {
                    nameList[i] = DataReader.readString(p);
                    for (int j = 0; j < LoginController.friendGroups[2].length; j++) {
                        if (nameList[i].equals(LoginController.friendGroups[2][j])) {
                            myServerCount++;
                            break;
                        }
                    }
                }
                serverIndexes = new int[myServerCount];
                int idx = 0;
                for (int i = 0; i < nameList.length; i++) {
                    for (int j = 0; j < LoginController.friendGroups[2].length; j++) {
                        if (nameList[i].equals(LoginController.friendGroups[2][j])) {
                            serverIndexes[idx++] = j;
                            break;
                        }
                    }
                }
            }
        } else {
            TipDialog.showConfirm(msg);
        }
    }

    public static int updateState() {
        int choice;
        // Per-frame input step that returns 0 when the transfer screen should close and -1 to
        // stay. An open tip takes all input first and is closed once it yields a choice of 0 or
        // more.
        if (TipDialog.isTipShowing()) {
            choice = TipDialog.pollTimeout();
            if (choice >= 0)
                TipDialog.setTipOpen(false);
        } else if (state == STATE_IDLE) {
            if (checkMainMenuInput() == 0)
                return 0;
        } else if (state == STATE_ERROR) {
            choice = TipDialog.pollTimeout();
            // 0 confirms the account switch: server lists and login-screen resources are dropped
            // before returning to login. 1 goes back to the main menu.
            if (choice == 0) {
                LoginController.clearServerLists();
                LoginScreen.releaseResources();
                GameFlow.resetToLogin();
            } else if (choice == 1) {
                state = STATE_IDLE;
            }
        } else if (state == STATE_CONFIRM) {
            // Leaving the operate menu rebuilds the main menu.
            if (updateShiftOperateMenu() == 0)
                resetState();
        } else if (state == STATE_WAIT) {
            // Explanation text screen; confirming returns to the operate menu.
            if (UiState.pollConfirmInput() == 0)
                state = STATE_CONFIRM;
        } else if (state == STATE_CHECK) {
            choice = TipDialog.pollTimeout();
            // 0 accepts the transfer notice and opens the list built from serverIndexes; 1 goes
            // back to the operate menu.
            if (choice == 0) {
                state = STATE_SWITCHING;
                initServerList();
            } else if (choice == 1) {
                state = STATE_CONFIRM;
            }
        } else if (state == STATE_SWITCHING) {
            // updateServerList returns 0 only when the return icon is activated.
            if (updateServerList() == 0)
                state = STATE_CONFIRM;
        } else if (state == STATE_PROMPT) {
            choice = TipDialog.pollTimeout();
            // 0 sends the chosen name and alias and waits with the list underneath; 1 just returns
            // to the list.
            if (choice == 0) {
                sendShiftCommit(pendingServer, pendingServerAlias);
                TipDialog.showWaiting(TextRes.get(1733, "di_\u63d0\u793a\u63d0\u4ea4\u8f6c\u670d", (String[][]) null));
                state = STATE_SWITCHING;
            } else if (choice == 1) {
                state = STATE_SWITCHING;
            }
        } else if (state == STATE_LIST) {
            // Any answer resets to login and sends the free-transfer confirmation, which also sets
            // forceReconnect for the next startShiftTransfer.
            if (TipDialog.pollTimeout() >= 0) {
                GameFlow.resetToLogin();
                sendShiftConfirm();
                TipDialog.showWaiting(TextRes.get(1750, "di_\u63d0\u793a\u8bf7\u6c42\u8f6c\u670d\u4fe1", (String[][]) null));
            }
        } else if (state >= STATE_LOGIN) {
            // The countdown runs in every state from STATE_LOGIN up. With 5000 ms left,
            // lastTickTime 1000 and clock 1600, 4400 ms remain. Reaching zero or below shows the
            // data-moving notice and returns 0. A value already at zero or below is not ticked.
            if (remainingTime > 0L) {
                long now = GameFlow.serverClock();
                remainingTime -= now - lastTickTime;
                lastTickTime = GameFlow.serverClock();
                if (remainingTime <= 0L) {
                    TipDialog.showConfirm(TextRes.get(1753, "di_\u63d0\u793a\u89d2\u8272\u6570\u636e\u6b63\u8f6c\u5165\u4ed6\u670d", (String[][]) null));
                    return 0;
                }
            }
            if (state == STATE_CANCEL_WAIT) {
                choice = TipDialog.pollTimeout();
                // The chosen index is mapped back to its option key, and cancel_shift asks for
                // confirmation before anything is sent.
                String op = TipDialog.getListItem(choice);
                if (op.equals("cancel_shift")) {
                    TipDialog.showPrompt(TextRes.get(1747, "di_\u63d0\u793a\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d", (String[][]) null), 0);
                    state = STATE_QUALIFY;
                } else {
                    // With no choice yet it keeps polling. Any other chosen option switches the
                    // game to state 4.
                    if (choice < 0) {
                        return -1;
                    }
                    GameFlow.setState(4);
                }
            } else if (state == STATE_QUALIFY) {
                choice = TipDialog.pollTimeout();
                // 0 sends the cancel with savedDuration and waits in STATE_CANCEL_WAIT; 1 rebuilds
                // the cancel options from pendingMessage.
                if (choice == 0) {
                    sendCancelShift();
                    TipDialog.showWaiting(TextRes.get(1613, "di_\u8054\u7f51\u53d6\u6d88\u8f6c\u670d", (String[][]) null));
                    state = STATE_CANCEL_WAIT;
                } else if (choice == 1) {
                    handleShiftChoice(0, pendingMessage);
                }
            } else if (state == STATE_LOGIN) {
                choice = TipDialog.pollTimeout();
                // 0 starts the login and shows a waiting tip before switching to game state 4; 1
                // switches without logging in.
                if (choice == 0) {
                    LoginController.startLogin();
                    TipDialog.showWaiting("\u767b\u9646\u4e2d...");
                    GameFlow.setState(4);
                } else if (choice == 1) {
                    GameFlow.setState(4);
                }
            }
        }
        return -1;
    }

    public static void handleShiftResult(String p) {
        // Reads a short code and a message and always shows the message. Only code 1 moves to
        // STATE_LIST, where the answer triggers the confirmation send.
        short code = DataReader.readShort(p);
        String msg = DataReader.readString(p);
        TipDialog.showConfirm(msg);
        if (code == 1) {
            state = STATE_LIST;
            TipDialog.setTipOpen(false);
        }
    }

    /** 发送转服说明请求 */
    public static void sendShiftIllu(int type) {
        // The named buffer is begun, filled with the type byte, turned into bytes and released
        // before queueing as packet 6432; the bytes must be taken before release.
        // storeServerAddress caches texts by the same type index.
        DataReader.begin("reqShiftServerIllu");
        DataReader.writeByte("reqShiftServerIllu", (byte) type);
        byte[] data = DataReader.toBytes("reqShiftServerIllu");
        DataReader.release("reqShiftServerIllu");
        PacketQueue.add((short) 6432, data);
    }

    public static void drawState() {
        UiState.flushBuffer();
        // On platform 1 in layout mode 0, the whole screen is first covered with the colour and
        // alpha from colorTable row 2.
        if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
            GraphicsFacade.drawAlphaRect(UiState.colorTable[2][0],
                    UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
        }
        if (state == STATE_IDLE) {
            drawShiftPanel();
        } else if (state == STATE_ERROR) {
            TipDialog.drawTipBox();
        } else if (state == STATE_CONFIRM) {
            drawShiftMenu(true);
        } else if (state == STATE_WAIT) {
            UiState.drawPrompt();
        } else if (state == STATE_CHECK) {
            TipDialog.drawTipBox();
        } else if (state == STATE_SWITCHING) {
            drawServerList();
        } else if (state == STATE_PROMPT) {
            TipDialog.drawTipBox();
        } else if (state == STATE_LIST) {
            TipDialog.drawTipBox();
        } else if (state >= STATE_LOGIN) {
            // States in the transfer group draw the login screen behind their tip.
            LoginController.renderState();
            if (state == STATE_CANCEL_WAIT) {
                TipDialog.drawTipBox();
            } else if (state == STATE_QUALIFY) {
                TipDialog.drawTipBox();
            } else if (state == STATE_LOGIN) {
                TipDialog.drawTipBox();
            }
        }
        // An open tip is marked inactive and drawn last, over whatever the state drew.
        if (TipDialog.isTipShowing()) {
            TipDialog.setDialogActive(false);
            TipDialog.drawTipBox();
        }
    }

    /** 收到开始转服 */
    public static void startShiftTransfer(String p) {
        if (Platform.getType() == 1 && LoginController.friendGroups == null) {
            loadServerIcons();
        }
        // Read order: type byte, message, target name and remaining milliseconds, then
        // savedDuration as the final read at the end of the method.
        byte type = DataReader.readByte(p);
        String servMsg = DataReader.readString(p);
        String serverName = DataReader.readString(p);
        remainingTime = DataReader.readLong(p);
        // The countdown in updateState measures elapsed time from this moment.
        lastTickTime = GameFlow.serverClock();
        // Stays -1 when the target name is not in friendGroups[2], and the texts then leave out
        // the server name.
        int serverIdx = -1;
        if (type == 0) {
            for (int i = 0; i < LoginController.friendGroups[2].length; i++) {
                if (serverName.equals(LoginController.friendGroups[2][i])) {
                    serverIdx = i;
                    break;
                }
            }
            if (serverIdx >= 0) {
                // Remaining time goes to formatDuration in seconds, so 90000 ms becomes 90.
                pendingMessage = TextRes.get(1725, "re_\u63d0\u793a\u6b63\u5728\u8f6c\u5165\u5b83\u670d1", new String[][] {
                        { "服务器名", LoginController.friendRoles[2][serverIdx] },
                        { "时间", TipDialog.formatDuration(remainingTime / 1000L) }
                }) + servMsg;
            } else {
                pendingMessage = TextRes.get(1724, "re_\u63d0\u793a\u6b63\u5728\u8f6c\u5165\u5b83\u670d2", new String[][] {
                        { "时间", TipDialog.formatDuration(remainingTime / 1000L) }
                }) + servMsg;
            }
        } else if (type == 1) {
            // Type 1 texts carry no time. Types other than 0 and 1 keep the previous
            // pendingMessage.
            for (int i = 0; i < LoginController.friendGroups[2].length; i++) {
                if (serverName.equals(LoginController.friendGroups[2][i])) {
                    serverIdx = i;
                    break;
                }
            }
            if (serverIdx >= 0) {
                pendingMessage = TextRes.get(1723, "re_\u63d0\u793a\u6b63\u5728\u8f6c\u5165\u5b83\u670d3", new String[][] {
                    { "服务器名", LoginController.friendRoles[2][serverIdx] }
                }) + servMsg;
            } else {
                pendingMessage = TextRes.get(1753, "di_\u63d0\u793a\u89d2\u8272\u6570\u636e\u6b63\u8f6c\u5165\u4ed6\u670d", (String[][]) null) + servMsg;
            }
        }
        TipDialog.setTipOpen(false);
        // Platform 1 hands the message to the login screen in screen state 11, after recording
        // forceReconnect in statusCode. Other platforms clear the request state, move the game to
        // state -3 with 4 as previous state, and show the cancel options or notice.
        if (Platform.getType() == 1) {
            if (forceReconnect) {
                setStatusCode(1);
            } else {
                setStatusCode(0);
            }
            LoginScreen.screenState = 11;
            LoginScreen.selectCountry(pendingMessage, type, serverIdx);
        } else {
            LoginController.clearRequestState();
            GameFlow.setPreviousState(4);
            GameFlow.setState(-3);
            handleShiftChoice(type, pendingMessage);
        }
        forceReconnect = false;
        savedDuration = DataReader.readLong(p);
    }

    public static void storeServerAddress(String p) {
        // A leading byte is skipped. The type must be 0 or 1 because the cache has two slots,
        // which are allocated on first use.
        DataReader.readByte(p);
        int type = DataReader.readByte(p);
        String urls = DataReader.readString(p);
        if (pendingUrls == null) {
            pendingUrls = new String[2];
        }
        pendingUrls[type] = urls;
        TipDialog.setTipOpen(false);
        // Platform 1 in game state 71 shows the text as a plain confirm. Otherwise it gets the
        // icon the operate menu uses for that type, 3609 for 0 and 3608 for 1.
        if (Platform.getType() == 1 && GameFlow.getState() == 71) {
            UiState.showConfirm(pendingUrls[type], 0);
        } else {
            UiState.showPrompt(pendingUrls[type], type == 0 ? (short) 3609 : 3608, null, 0);
        }
    }

    public static void initServerList() {
        // Rebuilt each time the list opens. Focus starts on the rows, and the return icon item is
        // recreated and placed in the bottom-right corner of the layout.
        listMode = 0;
        TextItemStore.removeItem("serverList");
        TextItemStore.addIconItem(new StringBuilder().append("serverList").append("return").toString(), 8, 2547, 2547, "", UiState.iconSize);
        if (MenuManager.addList("serverList") == 0) {
            MenuManager.addPositionedLine("serverList", new StringBuilder().append("serverList").append("return").toString(), TipDialog.layoutX + TipDialog.layoutWidth - 5 - UiState.iconSize, TipDialog.layoutY + TipDialog.layoutHeight - 5 - UiState.lineHeight);
        }
        ListWidget.clearRows("serverList");
        // The list begins 5 pixels inside the layout below the centre line, and its height leaves
        // 15 pixels plus one line height of layoutBottom for the return icon.
        short x = (short) (TipDialog.layoutX + 5);
        short y = (short) (TipDialog.layoutCenterY + 5);
        short w = (short) (TipDialog.layoutWidth - 15);
        short h = (short) (TipDialog.layoutBottom - 15 - UiState.lineHeight);
        short[] bounds = new short[]{x, y, w, h};
        // One row of height 35 is added per serverIndexes entry, only when create returns 0 and a
        // list reply has filled serverIndexes.
        if (ListWidget.create("serverList", bounds) == 0 && serverIndexes != null) {
            for (int i = 0; i < serverIndexes.length; i++) {
                ListWidget.addRow("serverList", 35);
            }
        }
    }

    public static int updateServerList() {

        // Returns 0 only when the return icon is activated, after removing the list. Every other
        // path returns -1, and activating a row moves to STATE_PROMPT.
        int advance = 3;
        int goBack = 0;
        // Input is read only while checkTimer gives 0. A result of 2 goes straight to the same
        // activation code as exit.
        int tipState = TipDialog.checkTimer();
        int exit = 0;
        if (tipState == 0) {
            // While the return icon has focus, key 1 pressed or released hands focus back to the
            // rows.
            if (listMode == 1 && MenuManager.getCursor("serverList") == 0) {
                if (ViewBridge.isKeyDown(1)) {
                    listMode = 0;
                    ViewBridge.resetInput();
                    return -1;
                }
                if (ViewBridge.isKeyReleased(1)) {
                    listMode = 0;
                    ViewBridge.resetInput();
                    return -1;
                }
            }
            // Key 262144 moves focus to the return icon, puts the menu cursor on it and marks the
            // tip timer.
            if (ViewBridge.isKeyDown(262144)) {
                listMode = 1;
                MenuManager.setCursor("serverList", 0);
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }
            // The menu line is polled with 3 when it has focus and 2 otherwise. A result ending in
            // 2 activates, and one ending in 1 gives the icon focus.
            String opResult = MenuManager.pollLine("serverList", listMode == 1 ? 3 : 2);
            if (opResult.endsWith("2")) {
                exit = 1;
                ViewBridge.resetInput();
            } else {
                if (opResult.endsWith("1")) {
                    listMode = 1;
                    return -1;
                }
            }
            // ListWidget.update results: a value equal to the row count means focus went past the
            // last row, so the icon takes it; -100 or less returns to the rows; 10000 or more
            // activates the selected row. An empty list forces icon focus.
            int selectedIdx = ListWidget.update("serverList", (listMode == 0 ? advance : 2));
            if (ListWidget.getCount("serverList") <= 0 && listMode == 0) {
                listMode = 1;
            } else if (selectedIdx == ListWidget.getCount("serverList") && listMode == 0) {
                listMode = 1;
                ViewBridge.resetInput();
            } else if (selectedIdx <= -100) {
                listMode = 0;
            } else if (selectedIdx >= 10000) {
                listMode = 0;
                exit = 1;
            }
        }
        if (tipState == 2 || exit != 0) {
            // With row focus, the selected index maps through serverIndexes to name and alias.
            // Selected 1 with serverIndexes [2, 0] reads entry 0 of friendGroups[2] and
            // friendRoles[2].
            if (listMode == 0) {
                int packetId = ListWidget.getSelected("serverList");
                pendingServer = LoginController.friendGroups[2][serverIndexes[packetId]];
                pendingServerAlias = LoginController.friendRoles[2][serverIndexes[packetId]];
                state = STATE_PROMPT;
                TipDialog.showPrompt(TextRes.get(1726, "re_\u63d0\u793a\u786e\u5b9a\u8f6c\u5165\u65b0\u670d", new String[][] {
                    { "服务器名", LoginController.friendRoles[2][serverIndexes[packetId]] }
                }), 0);
                GraphicsFacade.drawAlphaRect(1714690, 80,
                                                      TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, TipDialog.layoutHeight);
            } else if (listMode == 1) {
                // With icon focus, the list is removed so that initServerList starts fresh next
                // time.
                TextItemStore.removeItem("serverList");
                ListWidget.clearRows("serverList");
                return goBack;
            }
        }
        return -1;
    }

    public static void drawServerList() {
        // Title icon on top, with the frame below it offset by the height of frame 9.
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3668, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
        // The menu line is drawn active only when the return icon has focus.
        MenuManager.drawList("serverList", listMode == 1, true);
        short[] listRegion = ListWidget.getBounds("serverList");
        short listX = listRegion[0];
        short listY = listRegion[1];
        short listW = listRegion[2];
        short listH = listRegion[3];
        if (ListWidget.getCount("serverList") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listW, listH);
            String emptyText = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            TipDialog.drawShadowText(emptyText, listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("serverList", listX + listW, listY, listH);
            // Bounds are read again after the scroll bar. Slot 4 is the scroll offset, and slot 5
            // divided by the row count, minus a 3-pixel gap, is the row height: 140 over 4 rows
            // gives 32.
            listRegion = ListWidget.getBounds("serverList");
            int itemH = listRegion[5] / ListWidget.getCount("serverList") - 3;
            short scrollOffset = listRegion[4];
            int[] oldClip = GraphicsFacade.getClipBounds();
            // The caller's clip is saved here and restored after the loop.
            GraphicsFacade.setClip(listX, listY - 3, listW, listH);
            for (int i = 0; i < ListWidget.getCount("serverList"); i++) {
                int itemY = ListWidget.getItemY("serverList", i);
                // A row is drawn only if some part of it lies in the viewport. With offset 40 and
                // height 32, a row at y 0 ends at -8 and is skipped, while one at y 35 is drawn.
                if (itemY + itemH - scrollOffset > 0 && itemY - scrollOffset <= listH) {
                    int isSel = (ListWidget.getSelected("serverList") == i && listMode == 0) ? 1 : 0;
                    TipDialog.drawPanel9(5, listX, listY + itemY - scrollOffset, listW, itemH);
                    // The label is the row index, a dot and the alias. The status text comes from
                    // statusLabels, indexed by the server's friendFlags value, and is
                    // right-aligned 5 pixels from the edge.
                    String nameText = i + "." + LoginController.friendRoles[2][serverIndexes[i]];
                    // Centres text in the row: (32 - 16) / 2 = 8 for a 16-pixel font.
                    int textYOffset = (itemH - UiState.fontHeight) / 2;
                    TipDialog.drawShadowText(nameText, listX + 5, listY - scrollOffset + itemY + textYOffset, 8321219, 0, 0);
                    String statusText = LoginController.statusLabels[LoginController.friendFlags[2][serverIndexes[i]]];
                    int statusTextWidth = GraphicsFacade.stringWidth(statusText);
                    int rightX = listX + listW - 5 - statusTextWidth;
                    TipDialog.drawShadowText(statusText, rightX, listY - scrollOffset + itemY + textYOffset, 8321219, 0, 0);
                    if (isSel != 0) {
                        // The selection frame reaches 2 pixels past each side and 3 above and
                        // below the row.
                        TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scrollOffset, listW + 4, itemH + 6);
                    }
                }
            }
            GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            TipDialog.drawLabeledBox(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void handleShiftChoice(int shiftType, String msg) {
        // Always enters STATE_CANCEL_WAIT. Type 0 offers a cancel option keyed cancel_shift plus
        // the return entry, which updateState maps back by key. Type 1 shows only a notice
        // followed by setTipOpen(false), and other types show nothing.
        state = STATE_CANCEL_WAIT;
        if (shiftType == 0) {
            TipDialog.showOptions(msg, new String[] { "cancel_shift", TipDialog.returnLabelKey }, new short[] { 3611, 2547 }, new String[] { "\u53d6\u6d88\u8f6c\u670d", "" }, 0);
        } else if (shiftType == 1) {
            TipDialog.showConfirm(msg);
            TipDialog.setTipOpen(false);
        }
    }

    public static void handleShiftPrompt(String p) {
        // Reads a short type and a message. Type 1 appends the ask-to-log-in text: platform 1
        // shows it in a dialog and sets accountStep 3, and other platforms use a prompt and
        // STATE_LOGIN, whose answer updateState handles. Other types show only the message, with
        // accountStep 4 on platform 1.
        short type = DataReader.readShort(p);
        String msg = DataReader.readString(p);
        if (Platform.getType() == 1) {
            String checkText;
            if (type == 1) {
                checkText = TextRes.get(1745, "di_\u63d0\u793a\u662f\u5426\u767b\u5f55\u6e38\u620f", (String[][]) null);
                TipDialog.showDialog((byte) 2, msg + "\n" + checkText, (byte) 0);
                TipDialog.setTipOpen(false);
                LoginScreen.accountStep = 3;
            } else {
                TipDialog.showDialog((byte) 0, msg, (byte) 0);
                TipDialog.setTipOpen(false);
                LoginScreen.accountStep = 4;
            }
        } else if (type == 1) {
            String checkText = TextRes.get(1745, "di_\u63d0\u793a\u662f\u5426\u767b\u5f55\u6e38\u620f", (String[][]) null);
            TipDialog.showPrompt(msg + "\n" + checkText, 0);
            TipDialog.setTipOpen(false);
            state = STATE_LOGIN;
        } else {
            TipDialog.showConfirm(msg);
        }
    }


    public static int updateShiftOperateMenu() {
        // Returns 0 to leave, on key 262144 or the fourth item, and -1 otherwise.
        if (ViewBridge.isKeyDown(262144)) {
            ViewBridge.resetInput();
            return 0;
        }
        String result = MenuManager.pollLine("shiftOperatemenu", 3);
        if (result.endsWith("2")) {
            byte idx = MenuManager.getCursor("shiftOperatemenu");
            // Rules item: shows the cached text in slot 1. If that slot is null or empty it shows
            // a loading prompt and sends a type 1 request instead. Both paths wait in STATE_WAIT.
            if (idx == 0) {
                state = STATE_WAIT;
                if (pendingUrls == null || pendingUrls[1] == null || pendingUrls[1].equals("")) {
                    UiState.showPrompt(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), (short) 3608, null, 0);
                    sendShiftIllu(1);
                } else {
                    UiState.showPrompt(pendingUrls[1], (short) 3608, null, 0);
                }
            } else if (idx == 1) {
                state = STATE_WAIT;
                if (pendingUrls == null || pendingUrls[0] == null || pendingUrls[0].equals("")) {
                    UiState.showPrompt(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), (short) 3609, null, 0);
                    sendShiftIllu(0);
                } else {
                    UiState.showPrompt(pendingUrls[0], (short) 3609, null, 0);
                }
            } else if (idx == 2) {
                // The qualification request leaves state unchanged and only shows a waiting tip.
                sendShiftQualifyRequest();
                TipDialog.showWaiting(TextRes.get(1749, "di_\u63d0\u793a\u8bf7\u8f6c\u670d\u8d44\u683c", (String[][]) null));
            } else if (idx == 3) {
                // Dims the layout before leaving.
                UiState.fillRectangle(1714690, 80, TipDialog.layoutX, TipDialog.layoutY, TipDialog.layoutWidth, TipDialog.layoutHeight);
                return 0;
            }
        }
        return -1;
    }

    /** 发送转服资格申请 */
    public static void sendShiftQualifyRequest() {
        // Packet 6434 with an empty body.
        PacketQueue.add((short) 6434, new byte[0]);
    }

    public static int getStatusCode() {
        return statusCode;
    }

    /** 发送自由转服确认 */
    public static void sendShiftConfirm() {
        // The flag is set before queueing so the next startShiftTransfer records statusCode 1.
        forceReconnect = true;
        PacketQueue.add((short) 6438, new byte[0]);
    }

    /** 发送取消转服 */
    public static void sendCancelShift() {
        DataReader.begin("cancelShiftServer");
        // The only field of packet 6440 is savedDuration from the last transfer start.
        DataReader.writeLong("cancelShiftServer", savedDuration);
        byte[] data = DataReader.toBytes("cancelShiftServer");
        DataReader.release("cancelShiftServer");
        PacketQueue.add((short) 6440, data);
    }

    /** 发送转服提交请求 */
    public static void sendShiftCommit(String main, String alias) {
        DataReader.begin("reqShiftserverCommit");
        // Name then alias, in that order, in packet 6436.
        DataReader.writeString("reqShiftserverCommit", main);
        DataReader.writeString("reqShiftserverCommit", alias);
        byte[] data = DataReader.toBytes("reqShiftserverCommit");
        DataReader.release("reqShiftserverCommit");
        PacketQueue.add((short) 6436, data);
    }

    public static void initShiftMainMenu() {
        // Removes and rebuilds three items: account switch and free transfer, each half the layout
        // width and centred, plus a return icon. With frame heights 40 and 20 on a 320-pixel
        // screen, menuH is 130, offsetY is 95 and the lines sit at y 110, 155 and 200.
        MenuManager.removeList("shiftMainmenu", true);
        TextItemStore.addIconItem(new StringBuilder().append("shiftMainmenu").append("switch").toString(), 22, 3667, 3667, "\u5207\u6362\u5e10\u53f7", TipDialog.layoutWidth / 2);
        TextItemStore.addIconItem(new StringBuilder().append("shiftMainmenu").append("freeServer").toString(), 22, 3606, 3606, "\u81ea\u7531\u8f6c\u670d", TipDialog.layoutWidth / 2);
        TextItemStore.addIconItem(new StringBuilder().append("shiftMainmenu").append("return").toString(), 8, 2547, 2547, "", UiState.iconSize);
        int iconHeight = TipDialog.getFrameHeight(22);
        int returnH = TipDialog.getFrameHeight(8);
        int menuH = 2 * iconHeight + returnH + 30;
        int offsetY = (UiState.screenHeight - menuH) / 2;
        // Lines are positioned only when addList returns 0.
        if (MenuManager.addList("shiftMainmenu") == 0) {
            MenuManager.addPositionedLine("shiftMainmenu", new StringBuilder().append("shiftMainmenu").append("switch").toString(), (UiState.screenWidth - TipDialog.layoutWidth / 2) / 2, offsetY + 15);
            MenuManager.addPositionedLine("shiftMainmenu", new StringBuilder().append("shiftMainmenu").append("freeServer").toString(), (UiState.screenWidth - TipDialog.layoutWidth / 2) / 2, TipDialog.getFrameHeight(22) + offsetY + 20);
            MenuManager.addPositionedLine("shiftMainmenu", new StringBuilder().append("shiftMainmenu").append("return").toString(), TipDialog.layoutX + TipDialog.layoutWidth * 9 / 10 - 5 - UiState.iconSize, offsetY + 2 * TipDialog.getFrameHeight(22) + 25);
        }
    }

    public static void initShiftOperateMenu() {
        MenuManager.removeList("shiftOperatemenu", true);
        TextItemStore.addIconItem(new StringBuilder().append("shiftOperatemenu").append("rule").toString(), 9, 3604, 3604, "\u8f6c\u670d\u89c4\u5219", TipDialog.layoutWidth / 2);
        TextItemStore.addIconItem(new StringBuilder().append("shiftOperatemenu").append("process").toString(), 9, 3605, 3605, "\u8f6c\u670d\u6d41\u7a0b", TipDialog.layoutWidth / 2);
        TextItemStore.addIconItem(new StringBuilder().append("shiftOperatemenu").append("shift").toString(), 8, 3612, 3612, "\u8f6c\u670d", UiState.iconSize);
        TextItemStore.addIconItem(new StringBuilder().append("shiftOperatemenu").append("return").toString(), 8, 2547, 2547, "\u8fd4\u56de", UiState.iconSize);
        // The description is wrapped at layoutWidth - 20, the same width drawShiftMenu uses, and
        // 10 is added.
        panelHeight = (short) (TipDialog.measureWrappedHeight(TextRes.get(1729, "di_\u63d0\u793a\u8f6c\u670d\u529f\u80fd", (String[][]) null), TipDialog.layoutWidth - 20) + 10);
        // Space left in layoutBottom is split into thirds. With layoutBottom 300, frame 9 height
        // 30, lineHeight 20 and panelHeight 60, 150 is used and 150 left, so spacing is 50 and the
        // rule and process lines sit 50 and 130 below startY.
        int totalUsedH = TipDialog.getFrameHeight(9) * 2 + UiState.lineHeight + panelHeight + 10;
        int freeSpaceH = TipDialog.layoutBottom - totalUsedH;
        int spaceBetween = freeSpaceH / 3;
        int startY = TipDialog.layoutCenterY + 5 + panelHeight;
        if (MenuManager.addList("shiftOperatemenu") == 0) {
            MenuManager.addPositionedLine("shiftOperatemenu", new StringBuilder().append("shiftOperatemenu").append("rule").toString(), (UiState.screenWidth - TipDialog.layoutWidth / 2) / 2, startY + spaceBetween);
            MenuManager.addPositionedLine("shiftOperatemenu", new StringBuilder().append("shiftOperatemenu").append("process").toString(), (UiState.screenWidth - TipDialog.layoutWidth / 2) / 2, spaceBetween * 2 + startY + TipDialog.getFrameHeight(9));
            // The transfer and return icons share the bottom row, left and right, 5 pixels in from
            // the edges.
            int itemY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - TipDialog.getFrameHeight(8);
            MenuManager.addPositionedLine("shiftOperatemenu", new StringBuilder().append("shiftOperatemenu").append("shift").toString(), TipDialog.layoutX + 5, itemY);
            MenuManager.addPositionedLine("shiftOperatemenu", new StringBuilder().append("shiftOperatemenu").append("return").toString(), TipDialog.layoutX + TipDialog.layoutWidth - 5 - UiState.iconSize, itemY);
        }
    }
}
