package unnamed;

public class MainMenu2 {
    static boolean loaded = false;
    static boolean initialized = false;
    static final short exitYesIconId = 1729;
    static final short exitYesPressedId = 1730;
    static final short exitNoIconId = 1723;
    static final short exitNoPressedId = 1724;
    static int menuOption;
    private static final int STATE_ZERO = 0;
    private static final int STATE_ONE = 1;
    private static final byte STATE_TWO = 2;
    private static final short ICON_BASE = 1844;
    private static final short MENU_ICON_0 = 1850;
    private static final short MENU_PRESS_0 = 1846;
    private static final short MENU_ICON_1 = 1851;
    private static final short MENU_PRESS_1 = 1847;
    private static final short MENU_ICON_2 = 1852;
    private static final short MENU_PRESS_2 = 1848;
    static int sceneState = 0;
    public static byte exitTimer = -1;
    public static final int screenWidth = ScreenInfo.getWidth();
    public static final int screenHeight = ScreenInfo.getHeight();
    public static final int fontHeight = GraphicsFacade.getFontHeight();
    static byte hintTick = -1;
    static String backgroundImage = "";
    static String menuName = "menu";
    private static String exitPrompt = TextRes.get(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", (String[][])null);

    public static void setInitialized(boolean next) {
        initialized = next;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initMenu() {
        UiState.beginBuffer(true);
        loadBackground();
        buildMenuButtons();
        int platformType = Platform.getType();

        if(platformType != 2 && platformType != 3 && GameConfig
                .getChannelMotherId().equals("gwan") && DataReader
                .getConnectionMode() == 0) {
            TipDialog.showWaiting(TextRes.get(1608, "di_\u8054\u7f51\u4e3a\u60a8\u9002\u914d", (String[][])null));
            TipDialog.setTipOpen(false);
            exitTimer = 0;
        }
    }

    public static void enterMainMenuState() {
        sceneState = 2;
    }

    // Picks a background image that fits the platform, channel and screen size.
    public static void loadBackground() {
        if(Platform.getType() == 2) {
            if(ScreenInfo.getWidth() > 480) {
                backgroundImage = "bak_1280.png";
            } else {
                backgroundImage = "bak_480.png";
            }

            GraphicsFacade.cacheImageFile(backgroundImage);
        }
        else if(Platform.getType() == 3) {
            int screenW = ScreenInfo.getWidth();

            if(screenW <= 480) {
                backgroundImage = "bak_480.png";
            }
            else if(screenW <= 800) {
                backgroundImage = "bak_800.png";
            }
            else if(screenW <= 960) {
                backgroundImage = "bak_960.png";
            } else {
                backgroundImage = "bak_1280.png";
            }

            GraphicsFacade.cacheImageFile(backgroundImage);
        }
        else if(!ServerConfig.getClientKey().equals("1003") && !ServerConfig.getClientKey()
                .equals("1054") && !ServerConfig.getClientKey().equals("1040") || ServerConfig
                .getPlatform().equals("UCZB") || ServerConfig.getPlatform().equals("XUCZB") && (
                !ServerConfig.getPlatform().equals("XUCZB") || !GameConfig.getChannelId()
                        .equals("ucdwsg"))) {
            backgroundImage = "background.png";
            GraphicsFacade.cacheImageFile(backgroundImage);
        } else {
            if(ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 480) {
                backgroundImage = "bak_480.png";
            }
            else if(ScreenInfo.getHeight() == 360 && ScreenInfo.getWidth() == 640) {
                backgroundImage = "bak_640.png";
            }
            else if(ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 240) {
                backgroundImage = "bak_320.png";
            }
            else if(ScreenInfo.getHeight() == 240 && ScreenInfo.getWidth() == 320) {
                backgroundImage = "bak_240.png";
            }
            else if(ScreenInfo.getHeight() == 480 && (
                    ScreenInfo.getWidth() == 800 ||
                            ScreenInfo.getWidth() == 854)) {
                backgroundImage = "bak_800.png";
            }
            else if(ScreenInfo.getHeight() == 600 && ScreenInfo.getWidth() == 800) {
                if(ServerConfig.getClientKey().equals("1054")) {
                    backgroundImage = "bak_800x600.png";
                } else {
                    backgroundImage = "bak_800.png";
                }
            }
            else if(ScreenInfo.getHeight() == 768 && ScreenInfo.getWidth() == 1024) {
                if(ServerConfig.getClientKey().equals("1054")) {
                    backgroundImage = "bak_1024.png";
                } else {
                    backgroundImage = "bak_800.png";
                }
            }
            else if(ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 240) {
                backgroundImage = "bak_320.png";
            }
            else if(ScreenInfo.getHeight() >= 240 && ScreenInfo.getHeight() <= 320 &&
                    ScreenInfo.getWidth() <= 480) {
                backgroundImage = "bak_480.png";
            }
            else if(ScreenInfo.getHeight() >= 320 && ScreenInfo.getHeight() <= 360 &&
                    ScreenInfo.getWidth() <= 640) {
                backgroundImage = "bak_640.png";
            }
            else if(ScreenInfo.getHeight() >= 360 && ScreenInfo.getHeight() <= 480 && (
                    ScreenInfo.getWidth() <= 800 ||
                            ScreenInfo.getWidth() <= 854)) {
                backgroundImage = "bak_800.png";
            }
            else if(ScreenInfo.getHeight() >= 480 && ScreenInfo.getHeight() <= 600 && (
                    ScreenInfo.getWidth() <= 800 ||
                            ScreenInfo.getWidth() <= 854)) {
                if(ServerConfig.getClientKey().equals("1054")) {
                    backgroundImage = "bak_800x600.png";
                } else {
                    backgroundImage = "bak_800.png";
                }
            }
            else if(ScreenInfo.getHeight() >= 600) {
                if(ServerConfig.getClientKey().equals("1054")) {
                    backgroundImage = "bak_1024.png";
                } else {
                    backgroundImage = "bak_800.png";
                }
            } else {
                if(ServerConfig.getClientKey().equals("1054")) {
                    if(ScreenInfo.getHeight() <= 480) {
                        backgroundImage = "bak_800.png";
                    } else {
                        backgroundImage = "bak_1024.png";
                    }
                } else {
                    backgroundImage = "bak_800.png";
                }
            }

            GraphicsFacade.cacheImageFile(backgroundImage);
        }
    }

    public static void drawBackground() {
        GraphicsFacade.drawImage(backgroundImage, (screenWidth -
                GraphicsFacade.getImageWidth(backgroundImage)) / 2, (ScreenInfo
                .getHeight() - GraphicsFacade.getImageHeight(backgroundImage)) / 2, 0, 0);
    }

    public static void updateScene() {
        if(TipDialog.tipShowing) {
            if(TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if(exitTimer >= 0) {
            ++exitTimer;
            if(exitTimer >= 5) {
                if(DataReader.detectConnectMode(ServerConfig.getPasswordUrl()) == -1) {
                    TipDialog.showConfirm(TextRes.get(1618, "di_\u63d0\u793a\u5931\u8d25\u76f4\u8fde", (String[][])null));
                }

                exitTimer = -1;
            }
        }
        else if(sceneState == 0) {
            handleMenuInput();
        }
        else if(sceneState == 1) {
            handleMenuOption();
        }
        else if(sceneState == 2 && (ViewBridge.isKeyDown(131072) ||
                ViewBridge.isKeyDown(262144) ||
                ViewBridge.isKeyDown('\u2000') ||
                ViewBridge.isKeyDown('\u0010') ||
                ViewBridge.isKeyDown(' ') ||
                ViewBridge.isKeyDown('@') ||
                ViewBridge.isKeyDown('\u0080') ||
                ViewBridge.isKeyDown('\u0100') ||
                ViewBridge.isKeyDown('\u0200') ||
                ViewBridge.isKeyDown('\u0400') ||
                ViewBridge.isKeyDown('\u0800') ||
                ViewBridge.isKeyDown('\u1000') ||
                ViewBridge.isKeyDown('\u1000') ||
                ViewBridge.isKeyDown(65536) ||
                ViewBridge.isKeyDown('\u8000') ||
                ViewBridge.isKeyDown('\u4000') ||
                ViewBridge.releaseKey(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo
                        .getHeight()))) {
            engineBase.res.ResManager.clearAllImg(true);
            CartonScene.loadStage(1);
            GameFlow.setState('@');
        }
    }

    public static void drawScene() {
        if(MainMenu2.sceneState == 2) {
            drawBackground();
            // Animates the "press any key" hint by lifting one character at a time.
            ++hintTick;
            String hint = TextRes.get(1641, "di_\u6309\u4efb\u610f\u952e", (String[][])null);
            String title = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null);
            int length = hint.length();
            if(hintTick == length * 3) {
                hintTick = 0;
            }

            int charIndex = hintTick / 3;
            String before = hint.substring(0, charIndex);
            String current = hint.substring(charIndex, charIndex + 1);
            String after = hint.substring(charIndex + 1);
            int startX = (ScreenInfo.getWidth() - GraphicsFacade.stringWidth(hint)) / 2;
            int baseY = ScreenInfo.getHeight() - GraphicsFacade.getFontHeight() * 2;
            int charWidth = GraphicsFacade.stringWidth(title);
            TipDialog.drawShadowText(before == null ? "" : before, startX, baseY, 0, UiState.palette[0], 0);
            TipDialog.drawShadowText(current != null ? current : "", startX + charIndex * charWidth, baseY - 5, 0, UiState.palette[0], 0);
            TipDialog.drawShadowText(after != null ? after : "", startX + (charIndex + 1) * charWidth, baseY, 0, UiState.palette[0], 0);
        } else {
            drawSceneWithLoading();
            if(MainMenu2.sceneState == 1) {
                drawExitPrompt();
            }

            if(TipDialog.tipShowing) {
                UiState.fillRectangle(UiState.palette[2], '2', 0, 0, ScreenInfo
                        .getWidth(), ScreenInfo.getHeight());
                TipDialog.drawTipBox();
            }

            TipDialog.drawShadowText(ServerConfig.getVersion(), MainMenu2.screenWidth -
                    '\u0004' - GraphicsFacade.stringWidth(ServerConfig
                    .getVersion()), 1, UiState.palette[0], 0, 0);
            if(exitTimer >= 0) {
                TipDialog.drawTipBox();
            }

        }
    }

    private static void buildMenuButtons() {
        MainMenu2.sceneState = 0;
        short[] icons = new short[]{1850, 1851, 1852};
        short[] pressIcons = new short[]{1846, 1847, 1848};
        String[] labels = new String[]{"\u65b0\u624b", "\u767b\u5f55", "\u9000\u51fa"};
        MenuManager.removeList(menuName, true);
        int halfWidth = screenWidth / 2;
        int itemHeight = TipDialog.getFrameHeight(1);
        int x = (screenWidth - halfWidth) / 2;
        int startY = ScreenInfo.getHeight() - (itemHeight + 10) * icons.length;

        MenuManager.addList(menuName);

        int idx;
        for(idx = 0; idx < icons.length; ++idx) {
            TextItemStore.addIconItem(labels[idx], 1, icons[idx], pressIcons[idx], labels[idx], halfWidth);
            MenuManager.addPositionedLine(menuName, labels[idx], x, (itemHeight + 10) * idx + startY);
        }

        MenuManager.setCursor(menuName, 1);
    }

    private static void handleMenuInput() {
        if(ViewBridge.isKeyDown(262144)) {
            showExitPrompt();
            ViewBridge.resetInput();
        }

        if(MenuManager.pollLine(menuName, 3).endsWith("2")) {
            byte cursor = MenuManager.getCursor(menuName);

            if(cursor == 0) {
                MenuManager.removeList(menuName, true);
                GameFlow.setState(3);
                MainMenu.enterMenu();
            }
            else if(cursor == 1) {
                MenuManager.removeList(menuName, true);
                GameFlow.setState(4);
                LoginController.restart();
            }
            else if(cursor == 2) {
                MenuManager.removeList(menuName, true);
                GameFlow.setState(4);
                LoginController.restart();
                LoginController.helpCursor = 0;
                LoginController.initOpMenu();
            }
        }
    }

    private static void drawSceneWithLoading() {
        drawBackground();
        MenuManager.drawList(menuName, true, true);
    }

    private static void showExitPrompt() {
        MainMenu2.sceneState = 1;
        short x = (short)((ScreenInfo.getWidth() - 200) / 2);
        String[] ids = new String[]{"1729", "1723"};
        int labelX = ResHub.getImageWidth(1729, 0) + 40;

        TextItemStore.addIconItem(ids[0], 0, 1729, 1730, null, labelX);
        TextItemStore.addIconItem(ids[1], 0, 1723, 1724, null, labelX);

        TipDialog.setOptionsLayout(x, 50, 200, 120, ids, 0, 0, 0);
    }

    private static void handleMenuOption() {
        menuOption = TipDialog.pollSelection();
        if(menuOption < 0) {
            menuOption += 100;
            if(menuOption == 0) {
                GameFlow.setState(0);
                StartupScreen.initMode(1);
            }
            else if(menuOption == 1) {
                sceneState = 0;
            }
        }
    }

    private static void drawExitPrompt() {
        UiState.fillRectangle(UiState.palette[2], '2', 0, 0, ScreenInfo.getWidth(), ScreenInfo
                .getHeight());
        TipDialog.drawTipPanel(exitPrompt, 0, 0, 0);
    }
}
