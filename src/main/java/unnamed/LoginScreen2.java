/*
 * Runs a login screen with two modes chosen by the static state field: a main menu (three input
 * rows, a checkbox, two toggle icons and a 2×3 grid of icon buttons) and a three-row account-type
 * list with a return button. init, update and paint each branch on state, and any other value
 * makes them do nothing. Layout, focus and text values sit in static fields shared by the build,
 * update and draw methods, so computeLayout must run before buildMainMenu. Picking a main-menu
 * entry either hands off to LoginController, TipDialog or MainMenu2, or calls openAccountList with
 * a menuType and switches to MODE_MENU. update returns to MODE_LOGIN when updateAccountList
 * reports 0.
 */
package unnamed;

public class LoginScreen2 {
    /**
     * Indexed by the selected account-list row (0 to 2) both for the title and for the row labels,
     * and element 0 is the fallback title in initLogin.
     */
    public static final String[] accountTypes = new String[] {"帝王号", "当乐-乐乐号", "当乐-用户名"};
    public static int state;
    public static final int MODE_LOGIN = 0;
    public static final int MODE_MENU = 1;
    /**
     * originX, originY, panelWidth and panelHeight are written only by computeLayout and give the
     * frame that buildMainMenu positions every main-menu line in.
     */
    public static int originX;
    public static int originY;
    public static int panelHeight;
    public static int panelWidth;
    public static final int innerPadding = 15;
    public static final int outerPadding = 15;
    public static final String backgroundImageKey = "loginBakImage";
    static int arrowIconWidth;
    static int arrowIconHeight;
    static int rowHeight;
    static final int bannerId = 1622;
    static final short backgroundId = 1629;
    static final short checkIconId = 1740;
    static final short arrowIconId = 1745;
    static final short buttonIconId = 1751;
    static final short button2IconId = 1743;
    static final short selectIconId = 1755;
    static final short toggleIconId = 1760;
    static final short toggleIconId2 = 1762;
    static final short menuIconId1 = 1687;
    static final short menuIconId3 = 1689;
    static final short menuIconId5 = 1691;
    static final short menuIconId2 = 1688;
    static final short menuIconId4 = 1690;
    static final short menuIconId6 = 1692;
    static int contentWidth;
    static int itemHeight;
    static int reservedWidth;
    static int reservedX;
    static int checkIconWidth;
    static int checkIconHeight;
    static final String accountKey = "account";
    static final String passwordKey = "passWord";
    static int selectedItem;
    /**
     * The toggle loop in buildMainMenu reads only the first two entries.
     */
    static final short[] toggleIconIds = new short[] {selectIconId, toggleIconId2, toggleIconId};
    /**
     * Six entries read at index row*3+column by the icon-button grid, paired with menuLabels at
     * the same index.
     */
    static final short[] menuIconIds = new short[] {menuIconId1, menuIconId2, menuIconId3, 0xc08, menuIconId4, 0x6b5};
    static final String[] menuLabels =
        new String[] {"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    static boolean loaded = false;
    static String accountName = "";
    static String passwordValue = "";
    static boolean rememberPassword = true;
    static String mainMenuId = "mainMenu";
    /**
     * Line ids for both forms. buildMainMenu adds indices 0 to 2 as text rows, 3 as the checkbox,
     * 4 and 5 as toggles and 6 to 11 as grid buttons, in that order. The selectedItem cases in
     * updateMainMenu and the "b6"/"b8" cursor jumps follow these positions.
     */
    static String[] componentIds = new String[] {"i", "i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    public static String title = " ";
    private static final int screenWidth = ScreenInfo.getWidth();
    private static final int screenHeight = ScreenInfo.getHeight();
    private static final int gapSmall = TipDialog.getFrameHeight(1);
    private static final int gapMedium = TipDialog.getFrameHeight(2);
    private static final int gapExtra = TipDialog.getFrameHeight(8);
    private static final int fontHeight = GraphicsFacade.getFontHeight();
    static int displayWidth = ScreenInfo.getWidth();
    static int displayHeight = ScreenInfo.getHeight();
    static int textHeight = GraphicsFacade.getFontHeight();
    /**
     * Scales with screen size: a 240-wide screen gives scaleX 5 and buttonWidth 50, and a 480-wide
     * screen gives 10 and 60.
     */
    static int scaleX = displayWidth * 5 / 240;
    static int scaleY = displayHeight * 5 / 320;
    static int buttonWidth = scaleX * 2 + 40;
    static int gapLarge = TipDialog.getFrameHeight(8);
    static short boxLeft;
    static short boxTop;
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static String accountListId = "chooseacclist";
    /**
     * Starts at -1. updateMainMenu stores 0 before opening the list with menuType 0, and
     * updateAccountList later copies it into state, where 0 is MODE_LOGIN.
     */
    static int result = -1;
    // 0: the account list has focus, 1: the list form's buttons have focus
    static int subState;
    /**
     * Set by openAccountList to 0, 1 or 2. It picks the caption, the row-label suffix and the
     * confirm action of the account list.
     */
    static int menuType;

    /**
     * In menu mode the list always opens as menuType 2, whatever type was used before.
     */
    public static void init() {
        if (state == MODE_LOGIN) {
            initLogin();
        } else if (state == MODE_MENU) {
            openAccountList(2);
        }
    }

    public static void setState(int i) {
        state = i;
    }

    /**
     * In login mode the result of updateMainMenu is passed on, and that method always returns -1.
     * In menu mode the result is always -1, and the only effect of a 0 from the list is the switch
     * back to MODE_LOGIN.
     */
    public static int update() {
        if (state == MODE_LOGIN) {
            return updateMainMenu();
        } else if (state == MODE_MENU) {
            if (updateAccountList() == 0) {
                state = MODE_LOGIN;
            }
            return -1;
        }
        return -1;
    }

    public static void setResult(int i) {
        result = i;
    }

    public static void paint() {
        if (state == MODE_LOGIN) {
            drawMainMenu();
        } else if (state == MODE_MENU) {
            drawAccountList();
        }
    }

    /**
     * Rebuilds the account list from scratch each time. It removes the old list, adds the return
     * icon sized buttonWidth, and pins that icon 5 px inside the bottom-right of the TipDialog
     * layout. It then recreates the ListWidget with three rows, one per accountTypes entry, and
     * starts with focus on the list (subState 0) and row 0 selected.
     */
    static void openAccountList(int i) {
        menuType = i;
        boxLeft = (short) (TipDialog.layoutWidth - innerPadding);
        boxTop = (short) (TipDialog.layoutBottom - innerPadding - gapLarge);
        MenuManager.removeList(accountListId, true);
        TextItemStore.addIconItem("chooseReturn", 8, 2547, 2547, "", buttonWidth);
        // The return line is positioned only when addList reports 0.
        if (MenuManager.addList(accountListId) == 0) {
            MenuManager.addPositionedLine(accountListId, "chooseReturn", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - gapLarge);
        }
        ListWidget.remove(accountListId);
        // Row height is the font height but never below 40, so a 16 px font still gives 40 px
        // rows.
        int i1 = textHeight;
        if (i1 < 40) {
            i1 = 40;
        }
        // The first two bounds sit 5 px in from layoutX and layoutCenterY. The last two come from
        // boxLeft and boxTop, with boxTop pulled up a further 5 px.
        short[] s = new short[] {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (boxLeft), (short) (boxTop - 5)};
        // Rows are added only when create reports 0.
        if (ListWidget.create(accountListId, s) == 0) {
            for (int i2 = 0; i2 < 3; i2++) {
                ListWidget.addRow(accountListId, i1);
            }
        }
        subState = 0;
        ListWidget.setSelected(accountListId, 0);
    }

    /**
     * Panel width grows with the screen: 240 px gives 220*480/480 = 220 (originX 10), and 480 px
     * gives 220*720/480 = 330 (originX 75). Height is the full screen, so originY is always 0.
     */
    static void computeLayout() {
        panelWidth = 220 * (240 + screenWidth) / 480;
        panelHeight = screenHeight;
        originX = (screenWidth - panelWidth) / 2;
        originY = (screenHeight - panelHeight) / 2;
    }

    /**
     * The title set first is replaced after building; the final title is the server from
     * AccountSettings, or accountTypes[0] when that string is empty. Saved credentials are loaded
     * before buildMainMenu so the fields start with them.
     */
    static void initLogin() {
        title = accountTypes[0];
        computeLayout();
        LoginController.loadSavedAccount();
        accountName = LoginController.account;
        passwordValue = LoginController.userPassword;
        buildMainMenu();
        title = AccountSettings.getServer();
        if (title.equals("")) {
            title = accountTypes[0];
        }
    }

    /**
     * Stacks the main menu top to bottom from originY + 15: three text rows, the checkbox, two
     * centred toggles, then two rows of three icon buttons. Every step down adds rowHeight, so
     * spare panel height is spread over the gaps.
     */
    static void buildMainMenu() {
        selectedItem = 0;
        int i2 = GraphicsFacade.getFontHeight();
        int i1 = i2 + 6;
        itemHeight = i1;
        checkIconWidth = ResHub.getImageWidth(1740, 0);
        checkIconHeight = ResHub.getImageHeight(1740, 0);
        arrowIconWidth = ResHub.getImageWidth(1745, 0);
        arrowIconHeight = ResHub.getImageHeight(1745, 0);
        // Fixed height of two items, the checkbox and the small and medium gaps. Example: with
        // font 14 (item 20), check icon 20, gapSmall 4 and gapMedium 6, this is 40+20+8+12 = 80.
        // On a 320 panel rowHeight becomes (320-80-20-30)/8 = 23.
        int i = (i1 * 2 + checkIconHeight + (gapSmall * 2) + gapMedium * 2);
        rowHeight = ((panelHeight - i - i1 - 30) / 8);
        int i3 = rowHeight;
        // LoginController reads the same row gap through rowGap.
        LoginController.rowGap = i3;
        // Subtracts both 15 px paddings and the row icon plus 4 px, matching drawMainMenu, which
        // draws the field at the icon's width + 4.
        contentWidth = (panelWidth - 30 - (4 + ResHub.getImageWidth(1751, 0)));
        int i4 = originX + 15;
        // Removing before adding lets repeated calls rebuild the list without duplicate lines.
        MenuManager.removeList(mainMenuId, true);
        MenuManager.addList(mainMenuId);
        int i5 = originY + 15;
        TextItemStore.addTextItem(componentIds[0], contentWidth, itemHeight);
        MenuManager.addPositionedLine(mainMenuId, componentIds[0], i4, i5);
        int i6 = i5 + (itemHeight + i3);
        int i9 = i4;
        TextItemStore.addTextItem(componentIds[1], contentWidth, itemHeight);
        MenuManager.addPositionedLine(mainMenuId, componentIds[1], i9, i6);
        int i7 = i6 + (itemHeight + i3);
        TextItemStore.addTextItem(componentIds[2], contentWidth, itemHeight);
        MenuManager.addPositionedLine(mainMenuId, componentIds[2], i9, i7);
        int i8 = i7 + (itemHeight + i3);
        // The checkbox line is checkIconWidth + 30 wide and arrowIconHeight tall. The next step
        // down, however, uses checkIconHeight.
        TextItemStore.addTextItem(componentIds[3], checkIconWidth + 30, arrowIconHeight);
        MenuManager.addPositionedLine(mainMenuId, componentIds[3], i9 + (panelWidth - 30 - checkIconWidth * 2) / 2, i8);
        int i10 = i8 + (checkIconHeight + i3);
        int i11 = 4;
        int i12 = ResHub.getImageWidth(1760, 0) + 10;
        // Each toggle is the 1760 image width + 10 wide, centred in the padded panel, with
        // gapSmall + rowHeight between the two.
        for (int i13 = 0; i13 < 2; i13++) {
            TextItemStore.addIconItem(componentIds[i11], 1, toggleIconIds[i13], toggleIconIds[i13], null, i12);
            MenuManager.addPositionedLine(mainMenuId, componentIds[i11], i9 + (panelWidth - 30 - i12) / 2, i10);
            i10 += gapSmall + rowHeight;
            i11++;
        }
        i10 += 7 + rowHeight;
        // Three equal columns from the panel width minus 18: a 220 panel gives 67 px per button,
        // starting 6 px left of the content edge.
        int i14 = (panelWidth - 18) / 3;
        for (int i16 = 0; i16 < 2; i16++) {
            for (int i15 = 0; i15 < 3; i15++) {
                // i11 carries on from 6, so the grid fills componentIds 6 to 11 row by row.
                TextItemStore.addIconItem(componentIds[i11], 2, menuIconIds[i16 * 3 + i15], menuIconIds[i16 * 3 + i15], menuLabels[i16 * 3 + i15], i14);
                MenuManager.addPositionedLine(mainMenuId, componentIds[i11], i9 - 6 + i14 * i15, i10);
                i11++;
            }
            i10 += gapMedium + rowHeight;
        }
    }

    /**
     * Copies any new text from the input views into the local fields and LoginController. An empty
     * string leaves the stored value as it was, so a field cannot be cleared this way.
     */
    static int updateMainMenu() {
        String string = ViewBridge.getViewText("account");
        if (!string.equals("")) {
            accountName = string;
            LoginController.setUsername(string);
        }
        String string2 = ViewBridge.getViewText("passWord");
        if (!string2.equals("")) {
            passwordValue = string2;
            LoginController.setPassword(string2);
        }
        // These two keys jump the cursor straight to grid buttons "b6" and "b8". resetInput
        // consumes the key so it is not handled twice.
        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursorToLine(mainMenuId, "b6");
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursorToLine(mainMenuId, "b8");
            ViewBridge.resetInput();
        }
        int i = MenuManager.getCursor(mainMenuId);
        if (ViewBridge.isKeyPressed(8192) || ViewBridge.isKeyPressed(16) || ViewBridge.isKeyPressed(32) || ViewBridge.isKeyPressed(64)
                || ViewBridge.isKeyPressed(128) || ViewBridge.isKeyPressed(256) || ViewBridge.isKeyPressed(512) || ViewBridge.isKeyPressed(1024)
                || ViewBridge.isKeyPressed(2048) || ViewBridge.isKeyPressed(4096) || ViewBridge.isKeyPressed(16384)
                || ViewBridge.isKeyPressed(32768) || ViewBridge.isKeyPressed(4) || ViewBridge.isKeyPressed(8)) {
            if (i != 0 && i != 1) {
                ViewBridge.resetInput();
            } else {
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        }
        // Only a polled id ending in "2" triggers the action for the current cursor position.
        // selectedItem is refreshed first, so both the action and drawMainMenu see this frame's
        // cursor.
        String string3 = MenuManager.pollLine(mainMenuId, 3);
        selectedItem = MenuManager.getCursor(mainMenuId);
        if (string3 != null && string3.endsWith("2")) {
            if (selectedItem == 1) {
                // Opens the input views keyed "account" and "passWord" (the second with the last
                // flag true). Their text is read back at the top of the next updateMainMenu.
                ViewBridge.showView("account", "账号", accountName, 0, 3, 16, 3, false);
            } else if (selectedItem == 2) {
                ViewBridge.showView("passWord", "密码", passwordValue, 0, 6, 20, 3, true);
            } else if (selectedItem == 3) {
                rememberPassword = (rememberPassword) ? false : true;
            } else if (selectedItem == 4) {
                LoginController.checkLoginState();
            } else if (selectedItem == 5) {
                GameFlow.setState(2);
                MainMenu2.initMenu();
            } else if (selectedItem == 6) {
                // Cursor 6, 8 and 0 open the account list as menuType 1, 2 and 0 and switch to
                // MODE_MENU. 8 and 0 also store result 0.
                openAccountList(1);
                state = MODE_MENU;
                LoginController.setSelectedState(0);
            } else if (selectedItem == 7) {
                LoginController.setSelectedState(0);
                setResult(0);
                LoginController.resetState();
            } else if (selectedItem == 8) {
                openAccountList(2);
                state = MODE_MENU;
                setResult(0);
            } else if (selectedItem == 9) {
                TipDialog.showTip("功能暂未开放");
            } else if (selectedItem == 10) {
                LoginController.setSelectedState(0);
                setResult(0);
                LoginController.screenState = 20;
                LoginController.showHelpDialog(LoginController.helpChoice);
            } else if (selectedItem == 11) {
                // Channel ids starting with "000036" get a tip instead of the exit prompt.
                if (GameConfig.getChannelId().startsWith("000036")) {
                    TipDialog.showTip("功能暂未开放");
                } else {
                    TipDialog.showPrompt("是否前往官网并退出游戏", 0);
                    LoginController.screenState = 48;
                    setResult(0);
                }
            } else if (selectedItem == 0) {
                openAccountList(0);
                state = MODE_MENU;
                setResult(0);
            }
        }
        return -1;
    }

    /**
     * Draws the window and the menu lines, then overlays the first four lines. Rows 0 to 2 get an
     * icon centred vertically on the row and an input field placed 4 px right of it. Row 3 gets
     * the remember-password title bar and the check icon aligned to its right edge.
     */
    static void drawMainMenu() {
        LoginController.drawWindow(backgroundId);
        MenuManager.drawList(mainMenuId, true, true);
        int i = 0;
        for (int i1 = 0; i1 < 4; i1++) {
            int i11 = MenuManager.getLineX(mainMenuId, componentIds[i1]);
            int i12 = MenuManager.getLineY(mainMenuId, componentIds[i1]);
            int i5 = TextItemStore.getWidth(componentIds[i1]);
            int i2 = TextItemStore.getHeight(componentIds[i1]);
            if (i1 == 0) {
                // Centring example: a 20 px row with a 16 px icon draws the icon 2 px below the
                // line's y.
                ResHub.drawRes(3321, i11, i12 + (i2 - ResHub.getImageHeight(3321, 0)) / 2, 0);
                int i6 = ResHub.getImageWidth(3321, 0);
                TipDialog.drawInputField(i6 + i11 + 4, i12, i5, i2, title, selectedItem == i1);
                i++;
            }
            if (i1 == 1 || i1 == 2) {
                int i40 = 0;
                if (i1 == 1) {
                    i40 = 1751;
                } else {
                    i40 = 1743;
                }
                ResHub.drawRes(i40, i11, i12 + (i2 - ResHub.getImageHeight(i40, 0)) / 2, 0);
                int i15 = ResHub.getImageWidth(i40, 0);
                String string = "";
                if (i1 == 1) {
                    string = accountName;
                } else {
                    // Any non-empty password is shown as exactly six asterisks, so its length is
                    // not revealed.
                    String string2 = passwordValue;
                    if (string2.length() == 0) {
                        string = "";
                    } else {
                        string = "******";
                    }
                }
                TipDialog.drawInputField(i15 + i11 + 4, i12, i5, i2, string, selectedItem == i1);
                i++;
            } else if (i1 == 3) {
                int i7 = i12;
                TipDialog.drawTitleBar(i11, (i2 - ResHub.getImageHeight(1656, 0)) + i12, rememberPassword);
                ResHub.drawRes(1740, (i11 + i5 - checkIconWidth), i7, 0);
                // The focus frame reaches 6 px beyond the line on every side, so width and height
                // grow by 12.
                if (selectedItem == i1) {
                    int i10 = i11 - 6;
                    int i8 = i7 - 6;
                    int i3 = i5 + 12;
                    int i4 = i2 + 12;
                    TipDialog.drawPanel9(3, i10, i8, i3, i4);
                }
            }
        }
    }

    static int getResult() {
        return result;
    }

    /**
     * Input is handled only when pollTimeout returns 0, and a confirm happens on a timeout result
     * of 2 or when this frame set the confirm flag. subState 0 means the list has focus and 1
     * means the return button does. The method returns 0 only for a confirmed return button, which
     * update turns into MODE_LOGIN.
     */
    static int updateAccountList() {
        String string = accountListId;
        int i8 = TipDialog.pollTimeout();
        int i1 = ListWidget.getSelected(string);
        int i2 = MenuManager.getCursor(string);
        int i7 = 0;
        if (i8 == 0) {
            int i9 = 0;
            // From the button form, key code 1 on cursor 0 moves focus back to the list.
            if (subState == 1 && MenuManager.getCursor(string) == 0 && ViewBridge.isKeyPressed(1)) {
                subState = 0;
                ViewBridge.resetInput();
            }
            // This key moves focus to the buttons and puts the cursor one line before
            // findFreeLine's result.
            if (ViewBridge.isKeyPressed(262144)) {
                subState = 1;
                TipDialog.markTimer();
                int i3 = MenuManager.findFreeLine(string);
                MenuManager.setCursor(string, i3 - 1);
                ViewBridge.resetInput();
            } else {
                // Polls with mode 3 in button focus and 2 in list focus. An id ending in "2" marks
                // a confirm, and one ending in "1" moves focus to the buttons and ends the frame
                // at once.
                String string2 = MenuManager.pollLine(string, (subState == 1) ? 3 : 2);
                if (string2.endsWith("2")) {
                    ViewBridge.resetInput();
                    i9 = 1;
                } else if (string2.endsWith("1")) {
                    subState = 1;
                    ViewBridge.resetInput();
                    return -1;
                }
                // An empty list cannot hold focus, so it passes straight to the buttons.
                if (ListWidget.getCount(string) <= 0 && subState == 0) {
                    subState = 1;
                } else {
                    // ListWidget.update results are read as follows. A value equal to the row
                    // count moves focus to the buttons. A value of -100 or less returns focus to
                    // the list. A value of 10000 or more confirms the selected row.
                    int i5 = ListWidget.update(string, (subState == 0) ? 3 : 2);
                    if (i5 == ListWidget.getCount(string) && subState == 0) {
                        subState = 1;
                    } else if (i5 <= -100) {
                        subState = 0;
                    } else if (i5 >= 10000) {
                        subState = 0;
                        i9 = 1;
                        ViewBridge.resetInput();
                    }
                }
            }
            i7 = i9;
        }
        if (i8 == 2 || i7 != 0) {
            if (subState == 0) {
                // The selected row indexes accountTypes, so the list must not hold more than three
                // rows; openAccountList adds exactly three.
                title = accountTypes[i1];
                if (menuType == 0) {
                    // The new state is whatever setResult last stored; updateMainMenu stores 0
                    // (MODE_LOGIN) before opening menuType 0.
                    state = getResult();
                } else if (menuType == 1) {
                    if (i1 == 0) {
                        LoginController.layoutRegister();
                    } else {
                        TipDialog.showTip("暂未开放");
                    }
                } else if (menuType == 2) {
                    if (i1 == 0) {
                        // When LoginController's choiceIndex is 38, that value is kept as the
                        // selected state. Otherwise the state and the result are reset to 0 before
                        // the account menu opens.
                        if (LoginController.choiceIndex == 38) {
                            LoginController.setSelectedState(38);
                            LoginController.showAccountMenu();
                        } else {
                            LoginController.setSelectedState(0);
                            setResult(0);
                            LoginController.showAccountMenu();
                        }
                    } else {
                        TipDialog.showTip("功能暂未开放");
                    }
                }
            } else if (subState == 1 && i2 == 0) {
                // Confirming the return button leaves the list, except for menuType 2 with
                // choiceIndex 38. There the method copies the choice index into
                // LoginController.screenState and stays in menu mode.
                if (menuType != 2 || LoginController.choiceIndex != 38) {
                    return 0;
                }
                LoginController.screenState = LoginController.getChoiceIndex();
            }
        }
        return -1;
    }

    /**
     * Draws the caption for the current menuType and the button form, which is highlighted only
     * when it has focus. It then draws either a placeholder panel while the list is empty or the
     * clipped, scrolled rows with a scroll bar.
     */
    static void drawAccountList() {
        int[] clip;
        LoginController.drawWindow(backgroundId);
        if (menuType == 0) {
            UiState.drawCaptionCode((short)3322);
        } else if (menuType == 1) {
            UiState.drawCaptionCode((short)3323);
        } else if (menuType == 2) {
            UiState.drawCaptionCode((short)3324);
        }
        MenuManager.drawList(accountListId, subState == 1, false);
        short left = ListWidget.getBounds(accountListId)[0];
        short top = ListWidget.getBounds(accountListId)[1];
        short width = ListWidget.getBounds(accountListId)[2];
        short height = ListWidget.getBounds(accountListId)[3];


        if (ListWidget.getCount(accountListId) <= 0) {
            TipDialog.drawPanel9(5, left, top, width, height);
            TipDialog.drawShadowText("数据请求中......", left + 5, top + 10, 8321219, 0, 0);
        } else {
            int barWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            TipDialog.drawLabeledBox(left, TipDialog.layoutY + TipDialog.layoutHeight - 2 - gapLarge - gapLarge / 2, 10, barWidth, "", false);
            ListWidget.drawScrollBar(accountListId, left + width, top, height);
            // Each row's height is bounds entry 5 split evenly over the rows minus 3: 129 over
            // three rows gives 40. Entry 4 is subtracted from every row y, which scrolls the rows.
            int n10 = ListWidget.getBounds(accountListId)[5] / ListWidget.getCount(accountListId) - 3;
            short n11 = ListWidget.getBounds(accountListId)[4];
            // The clip is saved before narrowing to the list box and restored after the loop, so
            // later drawing is not cut off.
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(left, top - 3, width, height);

            for (int i12 = 0; i12 < ListWidget.getCount(accountListId); ++i12) {
                int n12 = ListWidget.getItemY(accountListId, i12);
                // skip entries scrolled out of the visible area
                if (n12 + n10 - n11 <= 0 || n12 - n11 > height)
                    continue;
                // The selection frame is drawn only while the list, not the button form, has
                // focus.
                boolean b = ListWidget.getSelected(accountListId) == i12 && subState == 0;
                TipDialog.drawPanel9(5, left, top + n12 - n11, width, n10);
                if (menuType == 0) {
                    GraphicsFacade.drawString(accountTypes[i12] + "登陆", left + 5, top + n12 - n11 + (n10 - textHeight) / 2, 0);
                }else if (menuType == 1) {
                    GraphicsFacade.drawString(accountTypes[i12] + "注册", left + 5, top + n12 - n11 + (n10 - textHeight) / 2, 0);
                }else if (menuType == 2) {
                    GraphicsFacade.drawString(accountTypes[i12] + "管理", left + 5, top + n12 - n11 + (n10 - textHeight) / 2, 0);
                }
                if (b) {
                    // The frame extends 2 px left and right and 3 px above and below the row.
                    TipDialog.drawPanel9(3, left - 2,top + n12 - 3 - n11, width + 4 , n10 + 6);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }


    }
}
