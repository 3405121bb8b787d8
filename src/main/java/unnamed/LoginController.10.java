package unnamed;

public class LoginController {
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    static int fieldWidth;
    public static int screenState;
    public static int activityMode;
    static int labelWidth;
    static int labelHeight;
    static int bannerY;
    static int bannerX;
    public static int rowGap;
    static boolean autoLogin;
    static int cursorTick;
    static short[] checkBounds;
    public static final int MODE_NONE = 0;
    static final short OP_OPEN_SHOP = 1627;
    public static byte currentStateByte;
    public static String activityCode;
    public static String currentSubtitle;
    public static final int LIST_LIMIT = 20;
    public static final int BUTTON_SIZE = 36;
    static long[][] timestamps;
    static String[][] countryNames;
    static String[][] countryNames2;
    static String[][] kingNames;
    static byte[][] countryLevels;
    static int[][] countryCastles;
    static short boxWidth;
    static short boxHeight;
    public static final int BAR_H = 38;
    static int expTimer;
    public static final int BUTTON_H = 48;
    static byte[] frameBuffer;
    public static final int MARGIN = 50;
    static boolean areaLoaded;
    static boolean isDirty;
    static boolean allLoaded;
    static boolean connected;
    static String areaTag;
    static String areaQuery;
    static String lastCommand;
    static String pendingCommand;
    public static final int LIST_BOTTOM = 52;
    public static final int CMD_54 = 54;
    public static final int CMD_55 = 55;
    public static final int CMD_59 = 59;
    public static final int BOTTOM = 60;
    public static final int CMD_61 = 61;
    static int detailHeight;
    private static final int screenWidth = ScreenInfo.getWidth();
    private static final int screenHeight = ScreenInfo.getHeight();
    private static final int STYLE_FLAG_1 = TipDialog.getFrameHeight(1);
    private static final int STYLE_FLAG_2 = TipDialog.getFrameHeight(2);
    private static final int footerHeight = TipDialog.getFrameHeight(8);
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int cellHeight = LoginController.screenHeight2 * 5 / 320;
    static int panelWidth2 = LoginController.cellWidth * 2 + 40;
    static int accountWidth2 = LoginController.cellWidth * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static final short[] CHOICE_IDS = {1755, 1762, 1760};
    public static String account = "";
    public static String userPassword = "";
    static String accountName = "";
    static boolean isFirstRun = true;
    static String menuName = "mainMenu";
    static String[] debugLabels = {"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    static final short[] OP_AS_LIST = {1687, 1688, 1689, 3080, 1690, 1717};
    static final String[] menuLabels = {"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    public static boolean agreeAge = true;
    public static boolean flagB = false;
    public static boolean ageBlocked = false;
    static String[] registerFields = {"", "", ""};
    static final String helpLabel = TextRes.get(1372, "di_标注内容", (String[][]) null);
    public static byte TYPE_NONE = 0;
    public static String statusText = "";
    public static String mapHelpText = TextRes.get(1547, "di_说明地图操作", (String[][]) null);
    private static short checkIconId = 1657;
    static String activityDetailKey = "activityDetail";
    static String detailContent = "";
    static byte loginMode = 0;

    /**
     * Result codes 0 to 4 open help dialogs 18 to 22, and any other code also opens 22. The string
     * that follows is read and discarded.
     */
    public static void handleCreatePlayer(byte[] data) {
        DataReader.openReader(data, "createPlayer");
        byte result = DataReader.readByte("createPlayer");
        DataReader.readString("createPlayer");
        if(result == 0) {
            showHelpDialog(18);
        } else if(result == 1) {
            showHelpDialog(19);
        } else if(result == 2) {
            showHelpDialog(20);
        } else if(result == 3) {
            showHelpDialog(21);
        } else if(result == 4) {
            showHelpDialog(22);
        } else {
            showHelpDialog(22);
        }
        // The buffer bound under the "createPlayer" tag is released here.
        DataReader.release("createPlayer");
    }

    public static void releaseLoginImages() {
        engineBase.res.ResManager.clearAllImg(true);
        GraphicsFacade.releaseImage("loginBakImage");
        GraphicsFacade.releaseImage(Animator.backgroundImage);
    }

    /**
     * 0 means success: the layout is built and the credentials are stored with the remember flag.
     * findSelectedItem follows only when autoLogin is set. Any other value shows the
     * wrong-credentials prompt.
     */
    static void handleLoginResult(int result) {
        if(result == 0) {
            buildLoginLayout();
            AccountSettings.saveAccount(account, userPassword, "", isFirstRun);
            if(autoLogin) {
                findSelectedItem();
            }
        } else {
            TipDialog.showConfirm(TextRes.get(1506, "di_提示账密错误", (String[][]) null));
        }
    }

    public static void showRegisterSuccess(String text) {
        LoginController.screenState = 46;
        // Copies the registered credentials into account and userPassword, so a later login uses
        // them.
        account = activityCode;
        userPassword = currentSubtitle;
        LoginController.statusText = text;
        ViewBridge.clearViews();
        String[] buttonIds = {
                "registsuc_login",
                "registsuc_return"
        };
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) (TipDialog.layoutBottom - 15 - LoginController.footerHeight);
        // rowY is both the button width and the right button's inset from the edge. A 240-wide
        // screen gives 10 + 40 = 50.
        int rowY = ScreenInfo.getWidth() * 10 / 240 + 40;
        MenuManager.removeList("registsuc", true);
        TextItemStore.addIconItem(buttonIds[0], 8, 1736, 1736, "", rowY);
        TextItemStore.addIconItem(buttonIds[1], 8, 1724, 1724, "", rowY);
        // Buttons are positioned only when addList returns 0, after the list was removed above.
        if(MenuManager.addList("registsuc") == 0) {
            final int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - TipDialog.getFrameHeight(8);
            MenuManager.addPositionedLine("registsuc", buttonIds[0], TipDialog.layoutX + 5, y);
            MenuManager.addPositionedLine("registsuc", buttonIds[1], (TipDialog.layoutX + TipDialog.layoutWidth - 5) - rowY, y);
        }
        showRegisterMessage(LoginController.statusText);
        currentStateByte = 1;
    }

    public static void initPanelBounds() {
        // Width 240 gives a panel of (240 + 240) * 220 / 480 = 220, and width 480 gives 330.
        // Height spans the whole screen, so panelY is always 0.
        panelWidth = ((240 + screenWidth) * 220) / 480;
        panelHeight = screenHeight;
        panelX = (screenWidth - panelWidth) / 2;
        panelY = (screenHeight - panelHeight) / 2;
    }

    /**
     * Sets every byte from index 3 on, so the first three bytes keep their values. Only the low 8
     * bits of value are stored.
     */
    public static void fillFrameBuffer(final int value) {
        for(int i = 3; i < LoginController.frameBuffer.length; ++i) {
            LoginController.frameBuffer[i] = (byte) value;
        }
    }

    public static void showRegisterMessage(String text) {
        LoginController.statusText = text;
        GaugeRegistry.remove("registsuc");
        GaugeRegistry.register("registsuc", new short[]{(short) (TipDialog.layoutX + 10), (short) (TipDialog.layoutCenterY + 10), (short) (LoginController.boxWidth - 10), (short) (LoginController.boxHeight - 10)});
        // Text wraps at boxWidth less 15. That width and the wrapped height become the window's
        // scroll range.
        int textHeight = TipDialog.measureWrappedHeight(LoginController.statusText, (int) (LoginController.boxWidth - 15));
        GaugeRegistry.setRange("registsuc", (int) (LoginController.boxWidth - 15), textHeight);
    }

    static void resetLoginState2() {
        screenState = 0;
        // HttpClient.reset and clearing accountName happen only while connected. connected is cleared
        // afterwards in either case.
        if(connected) {
            HttpClient.reset();
            accountName = "";
        }
        connected = false;
        LoginController.lastCommand = "";
        LoginController.pendingCommand = "";
        areaTag = "";
        LoginController.areaLoaded = false;
        areaQuery = "";
        isDirty = false;
        allLoaded = false;
        // The saved account is loaded before the menu is laid out, so the fields show it.
        loadSavedAccount();
        layoutMainMenu();
        UiState.beginBuffer(true);
    }

    /**
     * The session parameter is the current Http order, and page is sent as given.
     */
    public static void requestBulletinPage(int page) {
        HttpClient.enqueue(7, "common/bulletin/list.action?session=" + HttpClient.getOrder() + "&currentPage=" + page
                + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    /**
     * Reads two groups, each a count byte followed by that many entries. Each entry is a long,
     * string, string, string, byte and int, in that order, and the reads must match the stream.
     * The first string goes into countryNames, the second into countryNames2.
     */
    static void readDataTables(String source) {
        LoginController.timestamps = new long[2][];
        countryNames2 = new String[2][];
        countryNames = new String[2][];
        kingNames = new String[2][];
        LoginController.countryLevels = new byte[2][];
        LoginController.countryCastles = new int[2][];
        for(int i = 0; i < 2; ++i) {
            // The count is a signed byte, so a group holds at most 127 entries. A negative count
            // makes the array allocation throw.
            byte count = DataReader.readByte(source);
            LoginController.timestamps[i] = new long[count];
            countryNames2[i] = new String[count];
            countryNames[i] = new String[count];
            kingNames[i] = new String[count];
            LoginController.countryLevels[i] = new byte[count];
            LoginController.countryCastles[i] = new int[count];
            for(int j = 0; j < count; ++j) {
                LoginController.timestamps[i][j] = DataReader.readLong(source);
                countryNames[i][j] = DataReader.readString(source);
                countryNames2[i][j] = DataReader.readString(source);
                kingNames[i][j] = DataReader.readString(source);
                LoginController.countryLevels[i][j] = DataReader.readByte(source);
                LoginController.countryCastles[i][j] = DataReader.readInt(source);
            }
        }
    }

    public static void loadSavedAccount() {
        AccountSettings.loadAccount();
        account = AccountSettings.getAccount();
        userPassword = AccountSettings.getToken();
        // isFirstRun takes the wallet's remember flag. It is the value row 2 toggles and
        // handleLoginResult saves back.
        isFirstRun = AccountSettings.getRemember();
    }

    public static void handleResponseCode(String source) {
        byte result = DataReader.readByte(source);
        DataReader.readString(source);
        // 0 queues message 4100 with the login script and opens help dialog 1. Any other value
        // opens dialog 26, and the string is read and dropped either way.
        if(result == 0) {
            ds.add((short) 4100, loadLoginScript());
            showHelpDialog(1);
        } else {
            showHelpDialog(26);
        }
    }

    /**
     * Lays out the login menu. Cursor values follow the order rows are added here: 0 account, 1
     * password, 2 remember box, 3 age box when flagB, then two centred buttons and a 3x2 grid.
     * updateLoginMenu and drawLoginMenu rely on that order, so adding or moving a row shifts their
     * branches.
     */
    public static void layoutMainMenu() {
        LoginController.screenState = 0;
        LoginController.cursorTick = MODE_NONE;
        // activityMode is reused as the height of the two text fields: font height plus 6.
        LoginController.activityMode = GraphicsFacade.getFontHeight() + 6;
        LoginController.labelWidth = ResHub.getImageWidth(1740, MODE_NONE);
        LoginController.labelHeight = ResHub.getImageHeight(1740, MODE_NONE);
        // bannerY holds the width and bannerX the height of image 1745.
        LoginController.bannerY = ResHub.getImageWidth(1745, MODE_NONE);
        LoginController.bannerX = ResHub.getImageHeight(1745, MODE_NONE);
        LoginController.flagB = isWindowsPhoneBuild();
        final int y0 = LoginController.activityMode * 2 + LoginController.labelHeight + LoginController.STYLE_FLAG_1 * 2;
        final int y1 = LoginController.STYLE_FLAG_2 * 2 + y0;
        int y2 = y1 + (LoginController.flagB ? LoginController.labelHeight : 0);
        // Leftover height is split into 10 gaps when the age row exists, else 9. For example,
        // panelHeight 320 and y2 200 give rowGap (320 - 200 - 30) / 9 = 10.
        LoginController.rowGap = (LoginController.panelHeight - y2 - 30) / (LoginController.flagB ? 10 : 9);
        LoginController.fieldWidth = LoginController.panelWidth - 30 - (ResHub.getImageWidth(1751, MODE_NONE) + 4);
        int x0 = LoginController.panelX + 15;
        MenuManager.removeList(LoginController.menuName, true);
        MenuManager.addList(LoginController.menuName);
        int y3 = LoginController.panelY + LoginController.rowGap + 15;
        TextItemStore.addTextItem(LoginController.debugLabels[MODE_NONE], LoginController.fieldWidth, LoginController.activityMode);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[MODE_NONE], x0, y3);
        int y4 = y3 + (LoginController.activityMode + LoginController.rowGap);
        TextItemStore.addTextItem(LoginController.debugLabels[1], LoginController.fieldWidth, LoginController.activityMode);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[1], x0, y4);
        int y5 = y4 + (LoginController.activityMode + LoginController.rowGap);
        TextItemStore.addTextItem(LoginController.debugLabels[2], LoginController.labelWidth + 30, LoginController.bannerX);
        MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[2], (LoginController.panelWidth - 30 - LoginController.labelWidth * 2) / 2 + x0, y5);
        int y6 = y5 + (LoginController.labelHeight + LoginController.rowGap);
        int next;
        if(LoginController.flagB) {
            // checkBounds holds x, y, width and height of the age row. drawLoginMenu draws and
            // highlights that row from these values.
            LoginController.checkBounds = new short[]{(short) ((LoginController.panelWidth - 30 - LoginController.labelWidth * 2) / 2 + x0), (short) y6, (short) (10 + ResHub.getImageWidth(LoginController.checkIconId, MODE_NONE) + ResHub.getImageWidth(8113, MODE_NONE)), (short) ResHub.getImageHeight(LoginController.checkIconId, MODE_NONE)};
            TextItemStore.addTextItem("wp_13oldcheck", LoginController.checkBounds[2], LoginController.checkBounds[3]);
            MenuManager.addPositionedLine(LoginController.menuName, "wp_13oldcheck", LoginController.checkBounds[MODE_NONE], LoginController.checkBounds[1]);
            y6 += LoginController.labelHeight + LoginController.rowGap;
            next = 3;
        } else {
            next = 2;
        }
        // Button labels start right after the last row used: "b1" without the age row, "b2" with
        // it. The grid then takes the next six, up to "b9", within the twelve labels.
        final int index = next + 1;
        // Both centred buttons take their width from image 1760, the third CHOICE_IDS entry,
        // though only the first two ids are shown.
        final int btnWidth = 10 + ResHub.getImageWidth(1760, MODE_NONE);
        for(int k = 0; k < 2; ++k) {
            TextItemStore.addIconItem(LoginController.debugLabels[index + k], 1, LoginController.CHOICE_IDS[k], LoginController.CHOICE_IDS[k], null, btnWidth);
            MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[index + k], (LoginController.panelWidth - 30 - btnWidth) / 2 + x0, y6);
            y6 += LoginController.STYLE_FLAG_1 + LoginController.rowGap;
        }
        int y7 = y6 + (LoginController.rowGap + 7);
        // Three cells share the panel width less 18, so panelWidth 220 gives cellGap 67. The grid
        // starts 6 pixels left of the other rows.
        int cellGap = (LoginController.panelWidth - 18) / 3;
        // the grid buttons follow the two centered buttons placed above
        for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 3; ++col) {
                TextItemStore.addIconItem(LoginController.debugLabels[index + 2 + row * 3 + col], 2, LoginController.OP_AS_LIST[row * 3 + col], LoginController.OP_AS_LIST[row * 3 + col], LoginController.menuLabels[row * 3 + col], cellGap);
                MenuManager.addPositionedLine(LoginController.menuName, LoginController.debugLabels[index + 2 + row * 3 + col], x0 - 6 + cellGap * col, y7);
            }
            y7 += LoginController.STYLE_FLAG_2 + LoginController.rowGap;
        }
    }

    static void showDetailScreen(String detail) {
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
        boxWidth = (short) (TipDialog.layoutWidth - 15);
        detailHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        String[] buttonIds = {"sysDetail_return"};
        MenuManager.removeList("sysDetail", true);
        TextItemStore.addIconItem(buttonIds[MODE_NONE], 8, 2547, 2547, "返回", panelWidth2);
        // The return button is positioned only when addList returns 0, after the list was removed
        // above.
        if(MenuManager.addList("sysDetail") == 0) {
            MenuManager.addPositionedLine("sysDetail", buttonIds[MODE_NONE], (TipDialog.layoutX + TipDialog.layoutWidth - 5) - panelWidth2, btnY);
        }
        MenuManager.setCursor("sysDetail", 1);
        GaugeRegistry.remove(LoginController.activityDetailKey);
        // The text window starts below a header one text line plus 6 high.
        short[] rect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 10 + (lineHeight + 6)), boxWidth, (short) (detailHeight - (lineHeight + 11) - 10)};
        GaugeRegistry.register(LoginController.activityDetailKey, rect);
        // A null detail keeps the previous detailContent and scroll range.
        if(detail != null) {
            int textHeight = TipDialog.measureWrappedHeight(detail, (int) (boxWidth - 30));
            LoginController.detailContent = detail;
            GaugeRegistry.setRange(LoginController.activityDetailKey, (int) (boxWidth - 10), textHeight);
        }
        expTimer = MODE_NONE;
    }

    static void updateLoginMenu() {
        String accountInput = ViewBridge.getViewText("account");
        // An empty view text keeps the previous value, so clearing a field in the view never
        // empties account or userPassword here.
        if(!accountInput.equals("")) {
            account = accountInput;
        }
        String passwordInput = ViewBridge.getViewText("passWord");
        if(!passwordInput.equals("")) {
            userPassword = passwordInput;
        }
        // On platform type 3 the input view is reopened on every call for whichever of the first
        // two rows has focus.
        if(Platform.getType() == 3) {
            account = ViewBridge.getViewTextByKey("account", account);
            userPassword = ViewBridge.getViewTextByKey("passWord", userPassword);
            if(LoginController.cursorTick == MODE_NONE) {
                ViewBridge.showViewByType(1, "account", TextRes.get(1366, "di_账号", (String[][]) null), account, MODE_NONE, 3, 16, 3, false);
            } else {
                if(LoginController.cursorTick == 1) {
                    ViewBridge.showViewByType(1, "passWord", TextRes.get(1367, "di_密码", (String[][]) null), userPassword, MODE_NONE, 6, 12, 3, true);
                }
            }
        }
        // Key 262144, pressed without 131072, moves focus straight to line "b8".
        if(!ViewBridge.isKeyDown(131072)) {
            if(ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursorToLine(LoginController.menuName, "b8");
                ViewBridge.resetInput();
            }
        }
        byte cursor = MenuManager.getCursor(LoginController.menuName);
        // Any of these keys is swallowed. markTimer runs only when focus is on the account or
        // password row.
        if(ViewBridge.isKeyDown(8192) || ViewBridge.isKeyDown(16) || ViewBridge.isKeyDown(32) || ViewBridge.isKeyDown(64) || ViewBridge.isKeyDown(128) || ViewBridge.isKeyDown(256) || ViewBridge.isKeyDown(512) || ViewBridge.isKeyDown(1024) || ViewBridge.isKeyDown(2048) || ViewBridge.isKeyDown(4096) || ViewBridge.isKeyDown(16384) || ViewBridge.isKeyDown(32768) || ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(8)) {
            if(cursor != 0 && cursor != 1) {
                ViewBridge.resetInput();
            } else {
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        }
        // the age checkbox row shifts the later menu indices by one
        int shift;
        if(LoginController.flagB) {
            shift = 1;
        } else {
            shift = MODE_NONE;
        }
        String line = MenuManager.pollLine(LoginController.menuName, 3);
        // cursorTick is refreshed after polling, so the branches below act on the focus as it
        // stands after this tick's input.
        LoginController.cursorTick = MenuManager.getCursor(LoginController.menuName);
        // Only a polled line ending in "2" acts on the focused row. A null or any other line
        // leaves the menu as is.
        if(line != null && line.endsWith("2")) {
            if(cursorTick == MODE_NONE) {
                ViewBridge.showViewByType((Platform.getType() == 3) ? 1 : MODE_NONE, "account", TextRes.get(1366, "di_账号", (String[][]) null), account, MODE_NONE, 3, 16, 3, false);
            } else if(cursorTick == 1) {
                ViewBridge.showViewByType((Platform.getType() == 3) ? 1 : MODE_NONE, "passWord", TextRes.get(1367, "di_密码", (String[][]) null), userPassword, MODE_NONE, 6, 12, 3, true);
            } else if(cursorTick == 2) {
                isFirstRun = !isFirstRun;
            } else if(LoginController.flagB && cursorTick == 3) {
                agreeAge = !agreeAge;
            } else if(cursorTick == shift + 3) {
                // Login is refused while the age box is shown and unticked. ageBlocked stays set
                // after that.
                if(LoginController.flagB && !agreeAge) {
                    LoginController.ageBlocked = true;
                    TipDialog.showConfirm("本游戏仅为13岁以上用户提供服务！");
                    ViewBridge.resetInput();
                } else {
                    LoginController.accountName = "";
                    checkLoginState();
                }
            } else if(cursorTick == (shift + 4)) {
                GameFlow.setState(2);
                Animator.initMenu();
            } else if(cursorTick == (shift + 5)) {
                layoutRegister();
            } else if(cursorTick == (shift + 6)) {
                showAnnounceButtons(MODE_NONE);
                LoginController.resetState();
            } else if(cursorTick == (shift + 7)) {
                TipDialog.showConfirm("此功能暂未开放！");
            } else if(cursorTick == (shift + 8)) {
                TipDialog.showConfirm("此功能暂未开放！");
            } else if(cursorTick == (shift + 9)) {
                showAnnounceButtons(MODE_NONE);
                LoginController.screenState = 20;
                CountryPanel.showIllustration(LoginController.mapHelpText);
            } else {
                final int pick = LoginController.cursorTick;
                // shift + 10 is the last grid cell. A cursor value matching no branch does
                // nothing.
                shift += 10;
                if(pick == shift) {
                    if(!ServerConfig.getChannel().startsWith("000036") && !isWindowsPhoneBuild()) {
                        if(!GameConfig.getChannelMotherId().startsWith("zhihuiyun") && !GameConfig.getChannelId().equals("GBL") && !GameConfig.getChannelMotherId().equals("baiduy") && !GameConfig.getChannelId().equals("samsung")) {
                            TipDialog.showPrompt(TextRes.get(1469, "di_提示前往官网", (String[][]) null), MODE_NONE);
                            LoginController.screenState = 48;
                            showAnnounceButtons(MODE_NONE);
                        } else {
                            TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][]) null));
                        }
                    } else {
                        TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][]) null));
                    }
                }
            }
        }
    }

    /**
     * Shows the notice as a choice dialog with the dialog and tip flags off, under screenState 58
     * and loginMode 4.
     */
    public static void showNotice(String notice) {
        LoginController.screenState = 58;
        LoginController.loginMode = 4;
        TipDialog.showPrompt(notice, MODE_NONE);
        TipDialog.setDialogActive(false);
        TipDialog.setTipOpen(false);
    }

    static void drawLoginMenu() {
        drawWindow(1629);
        MenuManager.drawList(LoginController.menuName, true, true);
        int count = MODE_NONE;
        // Only the first four labels are visited. The fourth ("b1") draws nothing in this loop.
        for(int i = MODE_NONE; i < 4; ++i) {
            int x = MenuManager.getLineX(LoginController.menuName, LoginController.debugLabels[i]);
            int y = MenuManager.getLineY(LoginController.menuName, LoginController.debugLabels[i]);
            int w = TextItemStore.getWidth(LoginController.debugLabels[i]);
            int h = TextItemStore.getHeight(LoginController.debugLabels[i]);
            if(i == MODE_NONE || i == 1) {
                int iconId;
                if(i == MODE_NONE) {
                    iconId = 1751;
                } else {
                    iconId = 1743;
                }
                ResHub.drawRes(iconId, x, (h - ResHub.getImageHeight(iconId, MODE_NONE)) / 2 + y, MODE_NONE);
                String text = userPassword;
                if(i == 1) {
                    // Outside platform type 3 the password shows six asterisks whatever its
                    // length, and nothing when empty. On type 3 it shows one asterisk per
                    // character.
                    if(Platform.getType() != 3) {
                        text = (userPassword.length() == 0) ? "" : "******";
                    } else {
                        text = "";
                        for(int k = MODE_NONE; k < userPassword.length(); ++k) {
                            text += "*";
                        }
                    }
                }
                final int textX = x + ResHub.getImageWidth(iconId, MODE_NONE) + 4;
                if(i == MODE_NONE) {
                    text = LoginController.account;
                }
                TipDialog.drawInputField(textX, y, w, h, text, LoginController.cursorTick == i);
                ++count;
            } else {
                if(i == 2) {
                    TipDialog.drawTitleBar(x, h - ResHub.getImageHeight(1656, MODE_NONE) + y, LoginController.isFirstRun);
                    ResHub.drawRes(1740, x + w - LoginController.labelWidth, y, MODE_NONE);
                    // The focus frame extends 6 pixels past each side of the row.
                    if(LoginController.cursorTick == i) {
                        y -= 6;
                        w += 12;
                        h += 12;
                        TipDialog.drawPanel9(3, x - 6, y, w, h);
                    }
                }
            }
        }
        if(LoginController.flagB) {
            final int titleWidth2 = TipDialog.drawTitleBar(LoginController.checkBounds[MODE_NONE], LoginController.checkBounds[1], LoginController.agreeAge);
            GraphicsFacade.setColor(16711935);
            ResHub.drawRes(8113, titleWidth2 + LoginController.checkBounds[MODE_NONE] + 10, LoginController.checkBounds[1] + (LoginController.checkBounds[3] - ResHub.getImageHeight(8113, MODE_NONE)) / 2, MODE_NONE);
            // Row 3 is the age box only when flagB is set, matching updateLoginMenu.
            if(LoginController.cursorTick == 3) {
                TipDialog.drawPanel9(3, LoginController.checkBounds[MODE_NONE] - 6, LoginController.checkBounds[1] - 6, LoginController.checkBounds[2] + 12, LoginController.checkBounds[3] + 12);
            }
        }
    }

    public static void handleRegisterResult(String response) {
        if(response.equals("-1")) {
            ScreenInfo.log("注册失败，用户名已存在。");
            TipDialog.showConfirm(TextRes.get(1490, "di_提示注败名在", (String[][]) null));
        } else {
            if(response.equals("-8")) {
                ScreenInfo.log("注册失败，注册已关闭。");
                TipDialog.showConfirm(TextRes.get(1521, "di_提示注册关闭", (String[][]) null));
            } else {
                if(response.equals("-9")) {
                    ScreenInfo.log("注册失败，其它错误。");
                    TipDialog.showConfirm(TextRes.get(1522, "di_提示注败它错", (String[][]) null));
                } else {
                    // Any response starting with "-9", other than exactly "-9", carries its
                    // message after the first backtick. Without a backtick, indexOf gives -1 and
                    // the whole response, prefix included, is shown.
                    if(response.startsWith("-9")) {
                        ScreenInfo.log("注册失败，其它错误。");
                        final String message = response.substring(response.indexOf("`") + 1);
                        if(message != null && !message.equals("")) {
                            TipDialog.showConfirm(message);
                        } else if(GameConfig.getChannelMotherId().startsWith("FanTi")) {
                            TipDialog.showConfirm("註冊失敗，其他錯誤。");
                        } else {
                            TipDialog.showConfirm("注册失败，其它错误。");
                        }
                    } else {
                        // Every response not matched above counts as success, including other
                        // negative codes. It must hold at least two backtick-separated parts, or
                        // reading parts[1] throws.
                        ScreenInfo.log("注册成功");
                        String[] parts = TextUtil.split(response, "`");
                        // The first part becomes the Http order, which requestBulletinPage later
                        // sends as the session.
                        HttpClient.setOrder(parts[MODE_NONE]);
                        LoginController.activityCode = parts[1];
                        if(parts.length >= 3) {
                            LoginController.currentSubtitle = parts[2];
                        } else {
                            LoginController.currentSubtitle = registerFields[1];
                        }
                        // The account shown and used for login comes from registerFields[0]. The
                        // password comes from the third part when the server sends one, else from
                        // registerFields[1].
                        LoginController.activityCode = registerFields[MODE_NONE];
                        final String message2 = TextRes.get(1447, "di_注册成功", (String[][]) null) + "\n" + TextRes.get(1366, "di_账号", (String[][]) null) + ":" + LoginController.activityCode + "\n" + TextRes.get(1367, "di_密码", (String[][]) null) + ":" + LoginController.currentSubtitle;
                        TipDialog.setTipOpen(false);
                        // With autoLogin set, the new credentials go straight into a login attempt
                        // and the success screen is skipped.
                        if(LoginController.autoLogin) {
                            LoginController.account = LoginController.activityCode;
                            LoginController.userPassword = LoginController.currentSubtitle;
                            LoginController.accountName = "";
                            validateAndLogin();
                        } else {
                            showRegisterSuccess(message2);
                        }
                    }
                }
            }
        }
    }

}
