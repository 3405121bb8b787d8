/*
 * Runs the login front end from static state: a login panel centered on the screen, an
 * account-suffix popup, a role-choice dialog and an account list with paging buttons. Each init
 * method (initLoginScreen, initSuffixList, initRoleList) rebuilds a named MenuManager menu and its
 * TextItemStore items, and where needed a ListWidget list. A matching poll method is then called
 * each frame to read input and return a result code, and a draw method paints from the same bounds
 * arrays. Each init must run before its poll and draw methods, because they read arrays that only
 * the init assigns. Outgoing requests are written with DataReader and queued in ds, and
 * replies are parsed with DataReader readers.
 */
package unnamed;

public class LoginScreen {
    static int rowHeight;
    static int buttonWidth;
    static int itemSpacing;
    static int loadState;
    static int bottomMargin;
    /**
     * Set to 1 on entry and on step 0, and to 4 when handleServiceError shows a blocking message.
     */
    public static byte screenState;
    /**
     * Focused control in drawAccountList: 0 is the list; 1 to 4 highlight one of the four buttons.
     */
    static int selectedButton;
    /**
     * Read as x, y and width of a button; btnTabTwo, btnTabThree and btnTabFour follow the same
     * layout.
     */
    public static short[] arrowPos;
    static int[] btnTabTwo;
    static int[] btnTabThree;
    static int[] btnTabFour;
    /**
     * List area of the account list as left, top, width and height.
     */
    public static short[] listBounds;
    static String[] compageList;
    static int bulletinCountB;
    static int pageCount;
    static int bannerOffset;
    static int buttonWidth2;
    static int wideButtonWidth;
    static int buttonWidth3;
    static int margin;
    static long savedTime;
    /**
     * 0 while the login menu has normal focus; it picks pollLine mode 3, and any other value picks
     * mode 2.
     */
    static int loginStep;
    public static byte pageMode;
    public static final byte FLAG_ONE = 1;
    public static String[] registerLabels;
    static int savedIndex;
    static int savedCount;
    static byte connectState;
    static final byte PHASE_ONE = 1;
    static int requestState;
    static byte drawState;
    /**
     * In the role dialog, 0 means the row list has focus and 1 means the select/return buttons
     * have focus.
     */
    static int cursorMax;
    /**
     * Outer x, y, width and height of the role dialog, set by initRoleList.
     */
    static short[] cursorPos;
    /**
     * Inner list area of the role dialog, inset from cursorPos and stopping above the button
     * strip.
     */
    static short[] cursorSizes;
    static boolean countrySelected;
    static int dragStartX;
    static int dragStartY;
    static int dragDeltaX;
    public static final byte FLAG_THREE = 3;
    /**
     * x, y, width and height of the suffix popup, set by initSuffixList.
     */
    static short[] rowBounds;
    public static final byte FLAG_FIVE = 5;
    public static long gridStamp;
    /**
     * gridTimes, gridCodes, gridNamesAlt, gridFlags and gridLabelsAlt are parallel and indexed by
     * role row; the length of gridTimes sets the row count.
     */
    public static long[] gridTimes;
    public static short[] gridCodes;
    public static String[] gridNamesAlt;
    public static byte[] gridFlags;
    public static String[] gridLabelsAlt;
    public static short[] backgroundAnchors;
    static final byte PHASE_SIX = 6;
    static final byte PHASE_SEVEN = 7;
    /**
     * Starts at -1; enterLoginScreen sets it to 0 when it shows the adaptation tip.
     */
    public static byte loginStatus = -1;
    static boolean busy = false;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Computed once when the class loads, so a later screen resize does not move the panel; an
     * 800x480 screen gives panelX (800-360)/2 = 220 and panelY 120.
     */
    static int panelX = (ScreenInfo.getWidth() - LoginScreen.panelWidth) / 2;
    static int panelY = (ScreenInfo.getHeight() - LoginScreen.panelHeight) / 2;
    static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";
    /**
     * accountName and password change only when an input view returns non-empty text, so clearing
     * a field keeps the previous value.
     */
    public static String accountName = "";
    public static String password = "";
    static String lastAccount = "";
    public static short[] frameIconIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    static String KEY_ACTIVITY = "activity";
    static boolean[] toggleStates = {true, false};
    static short[] iconIdsSmall = {128, 129, 130, 131, 132, 717, 718, 719};
    static long sequenceNumber = 1L;
    static String loginToken = "";
    static String noticeButton2 = "";
    static String KEY_CHOOSE_ROLE = "comlistchooseRole";
    static String KEY_ITEM_CHOOSE_ROLE = "itemlistchooserole";
    /**
     * slotNames and slotLabels are parallel: index i pairs the shown name with the label passed to
     * setLastLogin. They stay null until initLoginScreen runs.
     */
    static String[] slotNames = null;
    static String[] slotLabels = null;
    /**
     * Shown name of the chosen slot; when it is empty, initLoginScreen fills it with the first
     * slot.
     */
    public static String accountSuffix = "";
    public static String DEFAULT_TITLE = TextRes.get(2043, "di_标题无", (String[][]) null);
    /**
     * While false, enterLoginScreen frees images, maps and buffers before building the background.
     */
    public static boolean backgroundInitialized = false;


    /**
     * Builds the role dialog. Example: panelX 220, margin 10 and panelWidth 360 give x 265 and
     * width 360-90 = 270. The select button sits 10 px in from the left edge and return sits 10 px
     * in from the right edge, both on a strip 5 + bottomMargin above the bottom.
     */
    static void initRoleList() {
        cursorPos = new short[]{(short) (panelX + margin + 35), (short) (panelY + 10),
                (short) (panelWidth - (margin + 35) * 2), (short) (panelHeight - 20)};
        String[] keys = {"chooseroleselect", "chooserolereturn"};
        String[] labels = {"选择", "返回"};
        short[] fontIds = {5979, 4415};
        // The old menu is removed first so a second call does not stack duplicate lines.
        MenuManager.removeList(KEY_CHOOSE_ROLE, true);
        MenuManager.addList(KEY_CHOOSE_ROLE);

        TextItemStore.addIconItem(keys[0], 28, fontIds[0], fontIds[0], labels[0], buttonWidth3);
        MenuManager.addPositionedLine(KEY_CHOOSE_ROLE, keys[0], cursorPos[0] + 10, cursorPos[1] + cursorPos[3] - 5 - bottomMargin);

        TextItemStore.addIconItem(keys[1], 28, fontIds[1], fontIds[1], labels[1], buttonWidth3);
        MenuManager.addPositionedLine(KEY_CHOOSE_ROLE, keys[1], cursorPos[0] + cursorPos[2] - buttonWidth3 - 10, cursorPos[1] + cursorPos[3] - 5 - bottomMargin);

        // The width loses 20 px to leave room for the scroll bar drawn at its right edge, and the
        // height drops the button strip (bottomMargin plus 13).
        cursorSizes = new short[]{(short) (cursorPos[0] + 5), (short) (cursorPos[1] + 3), (short) (cursorPos[2] - 5 - 15),
                (short) (cursorPos[3] - bottomMargin - 5 - 5 - 3)};
        ListWidget.remove(KEY_ITEM_CHOOSE_ROLE);
        ListWidget.create(KEY_ITEM_CHOOSE_ROLE, cursorSizes);

        // One row per role
        int length = gridTimes.length;
        // gridTimes must be assigned before this call; an empty array gives a list with no rows,
        // which drawRoleList shows as a no-data message.
        for (int i = 0; i < length; i++) {
            ListWidget.addRow(KEY_ITEM_CHOOSE_ROLE, 60);
        }
        // Focus starts on the row list.
        cursorMax = 0;
    }

    /**
     * Returns 0 once a role is chosen (after setNotice) or return is pressed, and -1 while still
     * waiting. Input is read only when getTimerState is 0. A timer state of 2 still reaches the
     * decision block, just as an activation does.
     */
    static int pollRoleChoice() {
        int defaultChoice = 3;
        int retVal = 0;
        int timerState = TipDialog.checkTimer();
        int confirmed;
        if (timerState == 0) {
            // Either of these two keys moves focus to a button (0 or 1) and confirms it in the
            // same frame.
            if (ViewBridge.isKeyDown(131072)) {
                cursorMax = 1;
                MenuManager.setCursor(KEY_CHOOSE_ROLE, 0);
                ViewBridge.resetInput();
                confirmed = 1;
            } else if (ViewBridge.isKeyDown(262144)) {
                cursorMax = 1;
                MenuManager.setCursor(KEY_CHOOSE_ROLE, 1);
                confirmed = 1;
                ViewBridge.resetInput();
            } else {
                confirmed = 0;
            }
            // On button 0, key 1 moves focus back to the list.
            if (cursorMax == 1 && MenuManager.getCursor(KEY_CHOOSE_ROLE) == 0 && ViewBridge.isKeyDown(1)) {
                cursorMax = 0;
                ViewBridge.resetInput();
            }
            // A line code ending in "2" counts as activation; one ending in "1" moves focus to the
            // buttons.
            String selection = MenuManager.pollLine(KEY_CHOOSE_ROLE, cursorMax == 1 ? 3 : 2);
            if (selection.endsWith("2")) {
                timerState = 2;
            } else if (selection.endsWith("1")) {
                cursorMax = 1;
            }
            String listKey = KEY_ITEM_CHOOSE_ROLE;
            // handleInput codes: 10000 or more activates a row; a value equal to the row count
            // moves focus past the last row onto the buttons; -1 only clears input; -100 or less
            // returns focus to the list. All codes are ignored when the list has no rows.
            int eventId = ListWidget.update(listKey, cursorMax != 0 ? 2 : defaultChoice);
            if (ListWidget.getCount(listKey) != 0) {
                if (eventId >= 10000) {
                    int code = eventId - 10000;
                    cursorMax = 0;
                    confirmed = 1;
                } else if (eventId == ListWidget.getCount(listKey)) {
                    int code = ListWidget.getCount(listKey) - 1;
                    cursorMax = 1;
                    ViewBridge.resetInput();
                } else if (eventId == -1) {
                    ViewBridge.resetInput();
                } else if (eventId <= -100) {
                    int code = -eventId - 100;
                    cursorMax = 0;
                }
            }
        } else {
            confirmed = 0;
        }

        // With button focus, button 0 sends the selected row and button 1 returns. With list
        // focus, the selected row is sent. Example: selected index 2 passes gridTimes[2],
        // gridCodes[2] and the other entries at index 2.
        if (timerState == 2 || confirmed != 0) {
            if (cursorMax == 1) {
                if (MenuManager.getCursor(KEY_CHOOSE_ROLE) == 0) {
                    setNotice(gridStamp, gridTimes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridCodes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], loginToken, gridNamesAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridFlags[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridLabelsAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], DEFAULT_TITLE);
                    return retVal;
                } else if (MenuManager.getCursor(KEY_CHOOSE_ROLE) == 1) {
                    return retVal;
                }
            } else if (cursorMax == 0) {
                setNotice(gridStamp, gridTimes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridCodes[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], loginToken, gridNamesAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridFlags[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], gridLabelsAlt[ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE)], DEFAULT_TITLE);
                return retVal;
            }
        }
        return -1;
    }

    /**
     * Draws the dialog frame and buttons (highlighted only while cursorMax is 1), then either a
     * no-data line or the visible role rows.
     */
    static void drawRoleList() {
        short selected = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[5];
        TipDialog.drawPanel9(14, cursorPos[0], cursorPos[1], cursorPos[2], cursorPos[3]);
        MenuManager.drawList(KEY_CHOOSE_ROLE, cursorMax == 1, false);

        if (ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE) <= 0) {
            TipDialog.drawTextLine(TextRes.get(1593, "di_暂无数据", (String[][]) null), cursorSizes[0] + 5, cursorSizes[1] + 10, 0, UiState.palette[0]);
        } else {
            ListWidget.drawScrollBar(KEY_ITEM_CHOOSE_ROLE, cursorSizes[0] + cursorSizes[2], cursorSizes[1] + 7, cursorSizes[3] - 14);
            // The clip is saved here and restored after the loop, so later drawing is not confined
            // to the list.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(cursorSizes[0], cursorSizes[1] + 3, cursorSizes[2], cursorSizes[3]);
            short scroll = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[4];
            // Row height is metric 5 divided by the row count, minus a 3 px gap; 240 over 4 rows
            // gives 57.
            int rowH = ListWidget.getBounds(KEY_ITEM_CHOOSE_ROLE)[5] / ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE) - 3;
            int barW = cursorSizes[2] - 15;
            int x = cursorSizes[0] + 3;
            int y = cursorSizes[1] + 3;
            int[] highlightColors = {8190976, UiState.palette[0], 16711680};
            for (int row = 0; row < ListWidget.getCount(KEY_ITEM_CHOOSE_ROLE); row++) {
                int rowTop = ListWidget.getItemY(KEY_ITEM_CHOOSE_ROLE, row);
                // Rows wholly outside the list area are skipped.
                if (rowTop + rowH > 0 && rowTop <= cursorSizes[1] + cursorSizes[3]) {
                    // The highlight panel is drawn under the row panel, and only while the list
                    // has focus.
                    if ((ListWidget.getSelected(KEY_ITEM_CHOOSE_ROLE) == row && cursorMax == 0 ? 1 : 0) != 0) {
                        TipDialog.drawPanel9(16, x, y + rowTop - scroll, barW, rowH);
                    }
                    TipDialog.drawPanel9(15, x, y + rowTop - scroll, barW, rowH);
                    // The icon and text are vertically centered in the row; iconIdsSmall[0]
                    // supplies only the size used for the offsets.
                    ResHub.drawRes(gridCodes[row], cursorSizes[0] + 5 + 5, y + rowTop - scroll + (rowH - ResHub.getImageHeight(iconIdsSmall[0], 0)) / 2, 0);
                    TipDialog.drawTextLine(gridNamesAlt[row], ResHub.getImageWidth(iconIdsSmall[0], 0) + x + 10 + 5, y + rowTop - scroll + (rowH - UiState.fontHeight * 2) / 2, 0, 16753920);
                    TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + (int) gridFlags[row]}}), ResHub.getImageWidth(iconIdsSmall[0], 0) + x + 10 + 5, rowTop + y - scroll + (rowH - UiState.fontHeight * 2) / 2 + UiState.fontHeight, 0, 16753920);
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Order matters: old resources and audio are handled first, then background, account data and
     * platform connection are set up before the state is marked 1.
     */
    public static void enterLoginScreen() {
        UiState.destroyBuffer();
        if (!backgroundInitialized) {
            engineBase.res.ResManager.clearAllImg(true);
            ResHub.releaseAllRes(true);
            ResHub.unloadMap(CityScene.mapName, false);
            ResHub.unloadMap("newfiefmap", false);
            ResHub.unloadMap(FiefMapScreen.mapName, false);
            engineBase.res.ResManager.clearAllBuffer(true);
        }

        // Platform 3 stops playing audio and clears a pending guide; other platforms set volume
        // 100 and start login.mp3.
        if (Platform.getType() == 3) {
            if (SoundPlayer.isPlaying()) {
                SoundPlayer.stopMusic();
            }
            if (GuideManager.isPending()) {
                GuideManager.clearPending();
            }
        } else {
            SoundPlayer.setVolume(0, 100);
            SoundPlayer.play(0, 1, "login.mp3", -1);
        }

        initBackground();
        loadAccountInfo();
        connectPlatform();
        screenState = 1;
        int platform = Platform.getType();
        if (platform != 3 && platform != 3 && DataReader.getConnectionMode() == 0) {
            TipDialog.showWaiting(TextRes.get(1608, "di_联网为您适配", (String[][]) null));
            TipDialog.setTipOpen(false);
            loginStatus = 0;
        }
    }

    /**
     * Only stores the action in drawState.
     */
    public static void setPendingAction(byte action) {
        drawState = action;
    }

    /**
     * Only step 0 acts: it resets the state to 1 and reconnects.
     */
    static void onScreenStep(int step) {
        if (step == 0) {
            screenState = 1;
            connectPlatform();
        }
    }

    /**
     * Draws a title icon above the panel, the panel, then the list or a placeholder. The
     * placeholder says "requesting" while compageList is null and "list empty" otherwise. The four
     * buttons are drawn last.
     */
    public static void drawAccountList(int bgStyle, int listStyle) {
        TipDialog.drawCenteredIcon(panelX + margin, panelY + 10 - TipDialog.getFrameHeight(9), 9, panelWidth - margin * 2, 3499, false);
        TipDialog.drawPanel9(bgStyle, panelX + margin, panelY + 10, panelWidth - margin * 2, panelHeight - 20);
        int noList = compageList == null ? 1 : 0;
        short left = listBounds[0];
        short top = listBounds[1];
        short w = listBounds[2];
        short h = listBounds[3];
        if (ListWidget.getCount(KEY_ACTIVITY) <= 0) {
            TipDialog.drawPanel9(listStyle, left, top, w, h);
            TipDialog.drawShadowText(noList != 0 ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            TipDialog.drawLabeledBox(left, panelY + 10 + panelHeight - 20 - bottomMargin - bottomMargin / 2, 10, panelWidth - margin * 2 - 10, "", false);
            ListWidget.drawScrollBar(KEY_ACTIVITY, left + w, top, h);
            int rowH = ListWidget.getBounds(KEY_ACTIVITY)[5] / ListWidget.getCount(KEY_ACTIVITY) - 3;
            short scroll = ListWidget.getBounds(KEY_ACTIVITY)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(left, top - 3, w, h);
            for (int i = 0; i < ListWidget.getCount(KEY_ACTIVITY); i++) {
                int rowTop = ListWidget.getItemY(KEY_ACTIVITY, i);
                // Visibility uses scroll-adjusted tops, so only rows overlapping the list height
                // are drawn.
                if (rowTop + rowH - scroll > 0 && rowTop - scroll <= h) {
                    int highlight = ListWidget.getSelected(KEY_ACTIVITY) == i && selectedButton == 0 ? 1 : 0;
                    TipDialog.drawPanel9(5, left, top + rowTop - scroll, w, rowH);
                    // Rows are numbered from 1, so compageList needs at least as many entries as
                    // the widget has rows.
                    TipDialog.drawTextLine(i + 1 + "、" + compageList[i], left + 5, (top + top + rowH - UiState.fontHeight) / 2 + rowTop - scroll, 0, 3381657);
                    if (highlight != 0) {
                        // The highlight frame is drawn over the row, 2 px wider on each side.
                        TipDialog.drawPanel9(3, left - 2, rowTop + top - 3 - scroll, w + 4, rowH + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawCenteredIcon(arrowPos[0], arrowPos[1], 28, arrowPos[2], 2547, selectedButton == 4);
        TipDialog.drawCenteredIcon(btnTabTwo[0], btnTabTwo[1], 28, btnTabTwo[2], 2612, selectedButton == 1);
        TipDialog.drawCenteredIcon(btnTabThree[0], btnTabThree[1], 28, btnTabThree[2], 2617, selectedButton == 3);
        // The fourth button shows paging as text, such as "2/5" for bulletinCountB 2 and pageCount
        // 5.
        TipDialog.drawLabeledBox(btnTabFour[0], btnTabFour[1], 28, btnTabFour[2], bulletinCountB + "/" + pageCount, selectedButton == 2);
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    /**
     * countrySelected is set whatever the arguments are; a negative flag does nothing more. Code 0
     * offers a cancel-transfer choice, and any other code shows the message and goes back to the
     * lobby.
     */
    static void handleServiceError(String message, int code, int flag) {
        countrySelected = true;
        if (flag >= 0) {
            if (code == 0) {
                TipDialog.showOptionsStatic(message, new String[]{"cancel_changeservice", TipDialog.returnLabelKey}, new short[]{3611, 2547},
                        new String[]{"取消转服", ""}, 0);
            } else if (code == 1) {
                TipDialog.showDialog((byte) 0, message, (byte) 0);
                screenState = 4;
                goBackToLobby();
            } else {
                TipDialog.showDialog((byte) 0, message, (byte) 0);
                screenState = 4;
                goBackToLobby();
            }
        }
    }

    /**
     * Only stores the values for later use.
     */
    static void setPendingInfo(String info, int startX, int startY, int deltaX) {
        noticeButton2 = info;
        dragStartX = startX;
        dragStartY = startY;
        dragDeltaX = deltaX;
    }

    /**
     * Writes user, password and token in that order. The bytes are taken before the writer is
     * closed, and then queued with id 4099.
     */
    public static void sendLoginInfo(String user, String pwd, String token) {
        DataReader.begin("loginBaseinfo");
        DataReader.writeString("loginBaseinfo", user);
        DataReader.writeString("loginBaseinfo", pwd);
        DataReader.writeString("loginBaseinfo", token);
        byte[] packet = DataReader.toBytes("loginBaseinfo");
        DataReader.release("loginBaseinfo");
        ds.add((short) 4099, packet);
    }

    /**
     * The message string is always read, even when unused, so the reply is read in full. The
     * reader is closed on every path because no branch returns early. Code 0 goes on to a rename
     * request.
     */
    public static void onCreatePlayerResult(byte[] data) {
        DataReader.openReader(data, "createPlayer");
        byte code = DataReader.readByte("createPlayer");
        String msg = DataReader.readString("createPlayer");
        if (code == 0) {
            TipDialog.showDialog((byte) 1, TextRes.get(2075, "di_登录国家", (String[][]) null), (byte) 0);
            sendRoleRenameRequest();
        } else if (code == 1) {
            TipDialog.showDialog((byte) 0, TextRes.get(1496, "di_提示创败名不", (String[][]) null), (byte) 0);
        } else if (code == 2) {
            TipDialog.showDialog((byte) 0, TextRes.get(1497, "di_提示创败已在", (String[][]) null), (byte) 0);
        } else if (code == 3) {
            TipDialog.showDialog((byte) 0, "角色数已达上限", (byte) 0);
        } else if (code == 4) {
            TipDialog.showDialog((byte) 0, TextRes.get(1499, "di_提示创败未知", (String[][]) null), (byte) 0);
        } else {
            TipDialog.showDialog((byte) 0, msg, (byte) 0);
        }
        DataReader.release("createPlayer");
    }

    /**
     * Height is the button height plus 15 plus 45 per slot; with 3 slots and a 30 px button that
     * is 180, in a 150 px wide box centered on the screen.
     */
    public static void initSuffixList() {
        int buttonH = TipDialog.getFrameHeight(28);
        int height = buttonH + 15 + slotNames.length * 45;
        rowBounds = new short[]{(short) ((UiState.screenWidth - 150) / 2), (short) ((UiState.screenHeight - height) / 2), (short) 150, (short) height};

        MenuManager.removeList("suffixlist", true);
        // The items are registered before addList, and lines are placed only when addList returns
        // 0.
        TextItemStore.addIconItem("suffixlist_return", 28, 2547, 2547, "", 50);
        for (int i = 0; i < slotNames.length; i++) {
            TextItemStore.addIconItem("suffixlist_" + slotNames[i], 28, -1, -1, "", 140);
        }

        if (MenuManager.addList("suffixlist") == 0) {
            for (int i = 0; i < slotNames.length; i++) {
                MenuManager.addPositionedLine("suffixlist", "suffixlist_" + slotNames[i], rowBounds[0], rowBounds[1] + 5 + i * 45);
            }
            // The return line is added last, so its index is findFreeLine - 1; nextSuffix and
            // drawSuffixList use that index to recognize it.
            MenuManager.addPositionedLine("suffixlist", "suffixlist_return", rowBounds[0] + rowBounds[2] - 5 - 50, rowBounds[1] + rowBounds[3] - buttonH - 5);
        }
    }

    /**
     * Returns 0 for the return button, 1 after applying the chosen slot's label and name, and -1
     * when nothing was activated. With one slot, index 0 is the slot and index 1 is return.
     */
    public static int nextSuffix() {
        int result;
        if (MenuManager.pollLine("suffixlist", 3).endsWith("2")) {
            byte index = MenuManager.getCursor("suffixlist");
            if (index == MenuManager.findFreeLine("suffixlist") - 1) {
                result = 0;
            } else {
                setLastLogin(slotLabels[index]);
                setPromptText(slotNames[index]);
                result = 1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    public static void drawSuffixList() {
        // The login screen is drawn first so the popup appears over it.
        drawLogin();
        byte index = MenuManager.getCursor("suffixlist");
        TipDialog.drawPanel9(14, rowBounds[0], rowBounds[1], rowBounds[2], rowBounds[3]);
        int x = rowBounds[0] + 5;
        int y = rowBounds[1] + 5;
        int i = 0;
        while (i < slotNames.length) {
            TipDialog.drawPanel9(15, x, y, rowBounds[2] - 10, 35);
            if (index == i) {
                TipDialog.drawPanel9(16, x, y, rowBounds[2] - 10, 35);
            }
            // Each name is centered across the row width.
            TipDialog.drawShadowText(slotNames[i], (rowBounds[2] - 10 - GraphicsFacade.stringWidth(slotNames[i])) / 2 + x, (40 - UiState.fontHeight) / 2 + y, UiState.palette[0], 0, 0);
            i++;
            y += 40;
        }
        int buttonH = TipDialog.getFrameHeight(28);
        TipDialog.drawCenteredIcon(rowBounds[0] + rowBounds[2] - 5 - 50, rowBounds[1] + rowBounds[3] - buttonH - 5, 28, 50, 2547, index == MenuManager.findFreeLine("suffixlist") - 1);
    }

    /**
     * The channel prefix picks the slot set. A saved suffix is matched by shown name only when
     * lastAccount is empty, and no match leaves it unchanged. With no saved suffix, the first slot
     * is used.
     */
    public static void initLoginScreen() {
        if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
            slotNames = new String[]{"帝王号", "当乐-乐乐号", "当乐-用户名"};
            slotLabels = new String[]{"gamebox", "sgdangleyl", "sgdangleyn"};
        } else {
            slotNames = new String[]{"三国号"};
            slotLabels = new String[]{"gamebox"};
        }

        if (accountSuffix != null && !accountSuffix.equals("")) {
            if (lastAccount.equals("")) {
                for (int i = 0; i < slotNames.length; i++) {
                    if (slotNames[i].equals(accountSuffix)) {
                        setLastLogin(slotLabels[i]);
                        break;
                    }
                }
            }
        } else {
            accountSuffix = slotNames[0];
            setLastLogin(slotLabels[0]);
        }

        itemSpacing = UiState.fontHeight * 4;
        int h1 = ResHub.getImageHeight(4466, 0);
        int w1 = ResHub.getImageWidth(4466, 0);
        int w2 = ResHub.getImageWidth(4420, 0);
        rowHeight = ResHub.getImageHeight(4434, 0);
        int h2 = ResHub.getImageHeight(4464, 0);
        buttonWidth = panelWidth - margin * 2 - w2 - GraphicsFacade.stringWidth(TextRes.get(1554, "di_找回密码", (String[][]) null)) - 10;
        // Spare vertical space split into 9 gaps. Example: 240-2*20-3*30-30-20-20 = 40, and 40/9
        // gives 4.
        loadState = (panelHeight - h2 * 2 - rowHeight * 3 - bannerOffset - h1 - bottomMargin) / 9;
        String[] keys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame", "beginAccountSuffix"};
        String[] labels = {"", "", "记住密码", "登陆", "注册", "游客登录", "游戏设置", "找回密码", "退出游戏", ""};
        short[] fontIds = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078, -1};
        short[] fontIdsPressed = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078, -1};

        MenuManager.removeList(KEY_COM_LIST_NEW_LOGIN, true);
        MenuManager.addList(KEY_COM_LIST_NEW_LOGIN);
        int startY = panelY + loadState * 3 + h2;
        int rowY = rowHeight + startY;

        // Order: two input fields stacked; the remember-password item; the login button; register
        // and guest centered on the login button's left and right edges; three right-aligned
        // buttons at the bottom; and the suffix field above the account field.
        for (int i = 0; i < labels.length; i++) {
            if (i < 2) {
                TextItemStore.addIconItem(keys[i], 31, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - buttonWidth - w2 - 5) / 2 + w2, rowY);
                rowY += loadState + rowHeight;
            } else if (i == 2) {
                TextItemStore.addTextItem(keys[i], GraphicsFacade.stringWidth(TextRes.get(1554, "di_找回密码", (String[][]) null)) + w1, h1);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + 10, rowY);
                rowY += loadState + h1;
            } else if (i == 3) {
                TextItemStore.addIconItem(keys[i], 29, fontIds[i], fontIdsPressed[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2, rowY);
                rowY += loadState + bannerOffset;
            } else if (i == 4) {
                TextItemStore.addIconItem(keys[i], 28, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 - buttonWidth2 / 2, rowY);
            } else if (i == 5) {
                TextItemStore.addIconItem(keys[i], 28, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + wideButtonWidth - buttonWidth2 / 2, rowY);
                // After the guest button, rowY jumps to the bottom right where the three
                // setting-style buttons stack with 6 px gaps.
                rowY = ScreenInfo.getHeight() - 10 - (ResHub.getImageHeight(6077, 0) + 6) * 3;
            } else if (i == labels.length - 1) {
                TextItemStore.addIconItem(keys[i], 31, fontIds[i], fontIdsPressed[i], labels[i], buttonWidth);
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], panelX + (panelWidth - buttonWidth - w2 - 5) / 2 + w2, panelY + loadState * 2 + h2);
            } else {
                TextItemStore.addTextItem(keys[i], ResHub.getImageWidth(fontIds[i], 0), ResHub.getImageHeight(fontIds[i], 0));
                MenuManager.addPositionedLine(KEY_COM_LIST_NEW_LOGIN, keys[i], ScreenInfo.getWidth() - ResHub.getImageWidth(fontIds[i], 0) - 10, rowY - (UiState.screenHeight - backgroundAnchors[1]));
                rowY += ResHub.getImageHeight(fontIds[i], 0) + 6;
            }
        }

        onPageUpdate();
        loginStep = 0;
        // Focus the first empty field, or the login button when both are filled
        int mode = accountName.equals("") ? 0 : password.equals("") ? 1 : 3;
        // Indices follow the key order: 0 is the account field, 1 the password field and 3 the
        // login button.
        MenuManager.setCursor(KEY_COM_LIST_NEW_LOGIN, mode);
    }

    /**
     * Returns -1 while waiting, 9 for the suffix line, or the activated line index other than 0
     * and 1 (3 login, 4 register, and so on). The account and password lines open input views
     * instead.
     */
    public static int updateLoginInput() {
        String accountInput = ViewBridge.getViewText("beginAccountInput");
        if (!accountInput.equals("")) {
            accountName = accountInput;
        }

        String passwordInput = ViewBridge.getViewText("beginpasswordInput");
        if (!passwordInput.equals("")) {
            password = passwordInput;
        }

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Key 2 on the suffix line only clears input.
            if (loginStep == 0 && MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN) - 1 && ViewBridge.isKeyDown(2)) {
                ViewBridge.resetInput();
            }

            String selection = MenuManager.pollLine(KEY_COM_LIST_NEW_LOGIN, loginStep == 0 ? 3 : 2);
            if (selection.endsWith("2")) {
                timerState = 2;
            } else if (selection.endsWith("1")) {
                loginStep = 0;
            }
            // Called on every frame that polls input.
            onPageHide();
        }

        if (timerState == 2) {
            if (loginStep == 0) {
                if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0) {
                    ViewBridge.showView("beginAccountInput", TextRes.get(1366, "di_账号", (String[][]) null), accountName, 0, 3, 16, 3, false);
                } else {
                    if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == MenuManager.findFreeLine(KEY_COM_LIST_NEW_LOGIN) - 1) {
                        return 9;
                    }
                    if (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) != 1) {
                        return MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN);
                    }
                    // The final true argument is passed only for the password view.
                    ViewBridge.showView("beginpasswordInput", TextRes.get(1367, "di_密码", (String[][]) null), password, 0, 6, 12, 3, true);
                }
            } else if (loginStep == 1) {
            }
        }

        return -1;
    }

}
