/*
 * Runs the login flow one frame at a time. update() advances the background and then picks a
 * poll/handle pair for the current screenState, covering the login, register, account, lobby,
 * server, role, create-role, activation, notice, country and account-state screens. Drawing is
 * done separately by drawActivity, drawFrame, drawBackground2 and showButtons, which read the same
 * static fields: screenState, accountStep, activationStatus and the rectangle arrays that layout
 * code fills before the hit tests read them. Input methods return small integer codes, where -1
 * means stay on the current screen. Callers turn those codes into screen changes, dialogs or
 * outgoing requests. releaseActivity, resetImages and releaseResources drop arrays and images once
 * a screen is left.
 */
package unnamed;

import valneRen.game.comUI.RollField;

public class LoginScreen {
    /**
     * FLAG_ACTIVE equals the screenState value 1 that update() sends to pollLoginInput, and
     * handleState assigns it for action 6.
     */
    public static final byte FLAG_ACTIVE = 1;
    public static final byte FLAG_TWO = 2;
    public static final byte FLAG_THREE = 3;
    public static final byte FLAG_FOUR = 4;
    public static final byte FLAG_FIVE = 5;
    public static final byte FLAG_SIX = 6;
    public static final byte FLAG_SEVEN = 7;
    static final byte ALT_MENU_A = 1;
    static final byte ALT_MENU_B = 2;
    static final byte KIND_SIX = 6;
    static short[] buttonRects;
    static short[] buttonRectBottom;
    public static short[] anchorPos;
    static byte fontSize;
    static int menuFlags;
    static long startTime;
    static int nameFieldWidth;
    static byte drawState;
    static int frameCounter;
    static long deadline;
    static boolean exitRequested;
    static byte exitCode;
    static int FULL_ANGLE = 360;
    public static String password = "";
    /**
     * update() dispatches on this value: 1 login input, 2 register input, 3 account, 4 lobby, 5
     * server list, 6 role, 7 create role, 8 activation code, 9 notice, 10 country, 11
     * account-state dialogs. Any other value does no screen work.
     */
    public static byte screenState;
    public static short[] backgroundAnchors;
    static int entryCount;
    public static long lastTickTime;
    public static byte clickState;
    public static short[] activationBounds;
    /**
     * Focused activation entry and also the row index into activationButtonBounds: 0 the text
     * field, 1 the submitting button, 2 the button that returns 0. drawActivity indexes with it
     * directly, so it must stay in 0..2, which the wraparound in checkActivationInput keeps.
     */
    public static byte activationStatus;
    public static String activationCode;
    public static short[] buttonCoords = null;
    public static short[] animFrames = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    /**
     * Four {x, y, width, height} rectangles. Index 0 is centred on the screen, and 1 to 3 are
     * stacked at the right edge above backgroundAnchors[1].
     */
    public static short[][] menuRects;
    static byte cursorHover;
    static byte cursorFocus;
    static boolean countrySelected;
    public static short[][] activationButtonBounds;
    static String KEY_ACTIVITY = "activity";
    static byte loginFlag;
    static String KEY_CREATE_ROLE_LIST = "createrolelist";
    static byte accountStep;
    public static short cloudOffsetA;
    public static short cloudOffsetB;
    /**
     * Starts true, so the registration check in handleState passes the terms step unless another
     * code path clears this.
     */
    static boolean agreedTerms = true;
    public static String[] fcmInputs = {"", ""};
    static String errorMessage = "";
    /**
     * accountInput, passwordInput and confirmInput are what handleState action 5 validates and
     * sends.
     */
    static String accountInput = "";
    static String passwordInput = "";
    static String confirmInput = "";
    static String statusText = "";
    static int currentIndex = 0;
    /**
     * -1 means idle. Any value of 0 or more starts a countdown in update(). Example: set to 0, it
     * reaches 5 on the fifth update call, which then tries the direct connection once and returns
     * the value to -1.
     */
    public static byte reconnectTicks = -1;
    public static boolean backgroundInitialized = false;

    /**
     * Handles one frame of activation input. It returns -1 to stay, 0 to leave without submitting,
     * or submitActivationCode's result (1 sent, -1 empty). Taps are tested first, then the key
     * tested with 65536 acts on the focused entry, keys 1 and 2 move focus with wraparound, and
     * keys 131072 and 262144 submit or return 0 directly.
     */
    public static int checkActivationInput() {
        int result = 0;
        String jNumTxt = ViewBridge.getViewText("activityAcc");

        // Only a non-empty text that differs replaces activationCode, so an empty view keeps the
        // previous code instead of clearing it.
        if (jNumTxt != null && !jNumTxt.equals("") && !jNumTxt.equals(activationCode)) {
            activationCode = jNumTxt;
        }
        // Tapping the field opens the text input view prefilled with the current code; the screen
        // stays with -1 while it is open.
        if (ViewBridge.pressKey(1, activationButtonBounds[0][0], activationButtonBounds[0][1], activationButtonBounds[0][2], activationButtonBounds[0][3])) {
            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0, false);
            ViewBridge.resetInput();
            return -1;
        } else {
            if (ViewBridge.pressKey(1, activationButtonBounds[1][0], activationButtonBounds[1][1], activationButtonBounds[1][2], activationButtonBounds[1][3])) {
                // Focus moves to the tapped button first so the highlight drawn by drawActivity
                // matches the action taken.
                activationStatus = 1;

                ViewBridge.resetInput();
                return submitActivationCode();
            } else {
                if (ViewBridge.pressKey(1, activationButtonBounds[2][0], activationButtonBounds[2][1], activationButtonBounds[2][2], activationButtonBounds[2][3])) {
                    activationStatus = 2;

                    ViewBridge.resetInput();
                    return result;
                } else {
                    // Mirrors the three tap branches for whichever entry currently has focus.
                    if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();
                        if (activationStatus == 0) {
                            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0, false);
                            ViewBridge.resetInput();
                            return -1;
                        } else {
                            if (activationStatus == 1) {

                                return submitActivationCode();
                            } else {
                                if (activationStatus == 2) {
                                    return result;
                                }
                            }
                        }
                    } else {
                        // Example: focus 0 with key 1 wraps to 2, and focus 2 with key 2 wraps to
                        // 0; otherwise it steps by one.
                        if (ViewBridge.isKeyDown(1)) {
                            if (activationStatus == 0) {
                                activationStatus = 2;
                            } else {
                                activationStatus--;
                            }
                        } else {
                            if (ViewBridge.isKeyDown(2)) {
                                if (activationStatus == 2) {
                                    activationStatus = 0;
                                } else {
                                    activationStatus++;
                                }
                            } else {
                                if (ViewBridge.isKeyDown(131072)) {
                                    ViewBridge.resetInput();
                                    return submitActivationCode();
                                } else {
                                    if (ViewBridge.isKeyDown(262144)) {
                                        ViewBridge.resetInput();
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every path that did not return earlier, including focus moves, clears input here so the
        // same press is not read again next frame.
        ViewBridge.resetInput();
        return -1;
    }

    /**
     * An empty or null code shows an error and yields -1, keeping the screen. Otherwise the code
     * is saved through LoginController.saveLoginData with false, a waiting dialog shows the code,
     * and 1 is returned, which update() turns into screenState 5.
     */
    public static int submitActivationCode() {
        int result;
        if (activationCode == null || activationCode.equals("")) {
            TipDialog.showDialog((byte) 0, TextRes.get(1520, "di_\u63d0\u793a\u6fc0\u6d3b\u7801\u7a7a", (String[][]) null), (byte) 0);
            result = -1;
        } else {
            LoginController.saveLoginData(activationCode, false);
            TipDialog.showDialog((byte) 1, TextRes.get(1445, "di_\u6fc0\u6d3b\u7801", (String[][]) null) + activationCode + "\n" + TextRes.get(1446, "di_\u6b63\u5728\u6fc0\u6d3b", (String[][]) null), (byte) 0);
            result = 1;
        }
        return result;
    }

    /**
     * drawActivity and checkActivationInput index these arrays without null checks, so neither may
     * run again after this until the arrays are rebuilt.
     */
    public static void releaseActivity() {
        activationButtonBounds = null;
        activationBounds = null;
        RollField.destroy("activityAcc");
    }

    /**
     * The panel starts one cell (getCellWidth(9)) below the top of activationBounds and shrinks
     * its height by the same amount, with the label 5 px inside. Each button gets a highlight flag
     * from activationStatus, and the field text scrolls once its width reaches the field width
     * minus 10. Example: a 200 px field scrolls at 190 px of text. The frame 2 px outside the
     * focused entry is drawn last so it sits on top.
     */
    public static void drawActivity() {
        short x = activationBounds[0];
        int y = activationBounds[1] + TipDialog.getFrameHeight(9);
        TipDialog.drawPanel9(14, x, y, activationBounds[2], activationBounds[3] - TipDialog.getFrameHeight(9));
        int textY = y + 5;
        TipDialog.drawOutlinedAreaText(TextRes.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), activationBounds[0] + 5, textY,
                activationBounds[0] + 5, textY, activationBounds[2],
                activationBounds[3], UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(activationButtonBounds[1][0], activationButtonBounds[1][1], 28, activationButtonBounds[1][2], 3818, activationStatus == 1);
        TipDialog.drawCenteredIcon(activationButtonBounds[2][0], activationButtonBounds[2][1], 28, activationButtonBounds[2][2], 2547, activationStatus == 2);
        TipDialog.drawLabeledBox(activationButtonBounds[0][0], activationButtonBounds[0][1], 31, activationButtonBounds[0][2], "", activationStatus == 0);
        TipDialog.drawPanel9(5, activationButtonBounds[0][0], activationButtonBounds[0][1], activationButtonBounds[0][2], activationButtonBounds[0][3]);
        RollField.draw("activityAcc", activationCode, activationButtonBounds[0][0] + 5, activationButtonBounds[0][1] + (activationButtonBounds[0][3] - UiState.fontHeight) / 2, activationButtonBounds[0][2],
                GraphicsFacade.stringWidth(activationCode) >= activationButtonBounds[0][2] - 10, UiState.palette[0]);
        TipDialog.drawPanel9(3, activationButtonBounds[activationStatus][0] - 2, activationButtonBounds[activationStatus][1] - 2, activationButtonBounds[activationStatus][2] + 4, activationButtonBounds[activationStatus][3] + 4);
    }

    /**
     * Dialog-driven state machine keyed on accountStep; it always returns -1, so update() keeps
     * screen 11 until screenState is changed here. An open tip takes priority: any answer closes
     * it and sends the player to the lobby, screenState 4.
     */
    static int updateAccountState() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
                goBackToLobby();
                screenState = 4;
            }
        } else if (accountStep == 1) {
            // Choice 0 opens a confirmation with list item 1 preselected and moves to step 2.
            // Choice 1 switches to the server list, screenState 5, and builds its tabs.
            int dialogResult = getDialogResult();
            if (dialogResult == 0) {
                TipDialog.showDialog((byte) 2, TextRes.get(1747, "di_\u63d0\u793a\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d", (String[][]) null), (byte) 0);
                TipDialog.setListSelection(1);
                accountStep = 2;
            } else if (dialogResult == 1) {
                screenState = 5;
                buildServerTabs();
            }
        } else if (accountStep == 2) {
            // Choice 0 sends the cancel request and shows a waiting dialog without changing step.
            // Choice 1 rebuilds step 1 through selectCountry with the pending message and
            // currentIndex.
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                ServerShift.sendCancelShift();
                TipDialog.showDialog((byte) 1, TextRes.get(1613, "di_\u8054\u7f51\u53d6\u6d88\u8f6c\u670d", (String[][]) null), (byte) 0);
            } else if (choice == 1) {
                selectCountry(ServerShift.pendingMessage, currentIndex, 0);
                accountStep = 1;
            }

        } else if (accountStep == 3) {
            // Choice 0 resets the login stage and sends the login info built from HttpClient's
            // reason, order and the channel number. Choice 1 routes on ServerShift's status code:
            // 0 goes to the lobby, 1 returns to the login screen and reconnects, and other codes
            // do nothing.
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                setLoginStage((byte) 0);

                TipDialog.showDialog((byte) 1, TextRes.get(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", (String[][]) null), (byte) 0);
                String result = HttpClient.getResult();
                String token = HttpClient.getOrder();
                String channelNum = GameConfig.getChannelNum();
                sendLoginInfo(result, token, channelNum);
            } else if (choice == 1) {
                if (ServerShift.getStatusCode() == 0) {
                    screenState = 4;
                    goBackToLobby();
                } else if (ServerShift.getStatusCode() == 1) {
                    screenState = 1;
                    connectPlatform();
                }
            }
        } else if (accountStep == 4) {
            int choice = TipDialog.pollTimeoutDialog();
            if (choice == 0) {
                ServerShift.sendShiftConfirm();
                TipDialog.showDialog((byte) 1, TextRes.get(1750, "di_\u63d0\u793a\u8bf7\u6c42\u8f6c\u670d\u4fe1", (String[][]) null), (byte) 0);
            }
        }
        return -1;
    }

    /**
     * Layer order matters: the optional 60-alpha dimming comes first, then the dialog for the
     * current step, and an open tip last over a further 30-alpha layer, so it covers everything
     * below it.
     */
    static void drawFrame() {
        if (countrySelected) {
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (accountStep == 1) {
            drawRefreshPanel();
        } else {
            if (accountStep == 2) {
                TipDialog.drawTipBox();
            } else if (accountStep == 3) {
                TipDialog.drawTipBox();
            } else if (accountStep == 4) {
                TipDialog.drawTipBox();
            }
        }
        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBox();
        }
    }

    static int getDialogResult() {
        return TipDialog.pollTimeout();
    }

    static void drawRefreshPanel() {
        TipDialog.drawTipBox();
    }

    /**
     * Calls layoutBackground first because the side buttons are placed from backgroundAnchors[1].
     * DialogPanel's screen size and anchorPos must already be set. Example: an 800x480 screen with
     * a 200x60 image gives menuRects[0] = (300, 210, 200, 60).
     */
    public static void layoutButtons() {
        layoutBackground();
        int imageHeight;
        int btnWidth;
        int btnHeight;
        int sideWidth;
        int sideHeight;
        animFrames = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
        imageHeight = ResHub.getImageHeight(6783, 0);
        // Starts one image height above anchorPos and is three image heights tall.
        buttonCoords = new short[]{anchorPos[0], (short) (anchorPos[1] - imageHeight), (short) ResHub.getImageWidth(6783, 0), (short) (ResHub.getImageHeight(6783, 0) * 3)};
        menuRects = new short[4][];
        btnWidth = ResHub.getImageWidth(6302, 0);
        btnHeight = ResHub.getImageHeight(6302, 0);
        sideWidth = ResHub.getImageWidth(6077, 0);
        sideHeight = ResHub.getImageHeight(6077, 0);
        menuRects[0] = new short[]{(short) ((UiState.screenWidth - btnWidth) / 2), (short) ((UiState.screenHeight - btnHeight) / 2), (short) btnWidth, (short) btnHeight};
        // Side buttons stack upward with 5 px gaps. Example: anchor 400 and height 40 give y =
        // 355, 310 and 265 for entries 3, 2 and 1.
        menuRects[3] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight - 5), (short) sideWidth, (short) sideHeight};
        menuRects[2] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight * 2 - 10), (short) sideWidth, (short) sideHeight};
        menuRects[1] = new short[]{(short) (UiState.screenWidth - sideWidth), (short) (backgroundAnchors[1] - sideHeight * 3 - 15), (short) sideWidth, (short) sideHeight};
    }

    /**
     * Returns 3 when getMenuMode() is 0 or the centre rectangle is tapped, 6 or 7 for rectangles 1
     * and 2, 8 for rectangle 3 on permitted channels, and -1 otherwise. Codes 6, 7 and 8 match the
     * actions handleState acts on.
     */
    public static int handleMenuClick() {
        int result = 3;

        if (getMenuMode() != 0) {
            if (ViewBridge.pressKey(1, menuRects[0][0], menuRects[0][1], menuRects[0][2], menuRects[0][3])) {
                ViewBridge.resetInput();
            } else {
                if (ViewBridge.pressKey(1, menuRects[1][0], menuRects[1][1], menuRects[1][2], menuRects[1][3])) {
                    ViewBridge.resetInput();
                    return 6;
                } else {
                    if (ViewBridge.pressKey(1, menuRects[2][0], menuRects[2][1], menuRects[2][2], menuRects[2][3])) {
                        ViewBridge.resetInput();
                        return 7;
                    } else {
                        if (ViewBridge.pressKey(1, menuRects[3][0], menuRects[3][1], menuRects[3][2], menuRects[3][3])) {
                            ViewBridge.resetInput();

                            // Same channel test as in showButtons, so rectangle 3 only answers on
                            // channels where its image is drawn; the two conditions must change
                            // together.
                            boolean needSend = !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios");

                            if (needSend) {
                                ScreenInfo.trackEvent("dianjidianjidianji");
                                return 8;
                            }
                        }
                        // Reached both when nothing was tapped and when rectangle 3 was tapped on
                        // an excluded channel.
                        result = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Draws the background and the images at rectangles 1 and 2, and the image at rectangle 3 only
     * on permitted channels; rectangle 0 gets no image here.
     */
    public static void showButtons() {
        drawMenuBackground();
        ResHub.drawRes(6077, menuRects[1][0], menuRects[1][1], 0);
        ResHub.drawRes(6079, menuRects[2][0], menuRects[2][1], 0);

        boolean shouldDraw = !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios");

        if (shouldDraw) {
            ResHub.drawRes(6078, menuRects[3][0], menuRects[3][1], 0);
        }
    }

    /**
     * Releases the background images and animations first, then widgets, menus, lists, gauges,
     * scroll fields and the remaining image and animation caches.
     */
    public static void releaseResources() {
        resetImages();
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
        GaugeRegistry.reset();
        RollField.destroy();
        WidgetManager.clearAll();
        engineBase.res.ResManager.clearAllImg(true);
        ResHub.clearSprites();
    }

    static void setLoginStage(byte stage) {
        cursorFocus = stage;
    }

    /**
     * Action codes: 4 exits with code 5 back to LoginController.previousScreen, 5 validates and
     * sends registration, 6 connects to the platform and shows the login screen, 7 registers a
     * guest, and 8 exits with code 4 after a message.
     */
    static void handleState(int action) {
        String username;
        if (action == 4) {
            exitRequested = true;
            exitCode = 5;
            setScreenState(LoginController.previousScreen);
        } else if (action == 5) {//同意并注册
            username = accountInput;
            String password = passwordInput;
            String confirm = confirmInput;

            // Checks run in order and the first failure shows its message and stops: empty,
            // invalid text, mismatch, password shorter than 6, terms not agreed. Example:
            // "abc"/"12345"/"12345" passes the first three and fails on length.
            if (username.equals("") || password.equals("") || confirm.equals("")) {
                errorMessage = TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!ScreenInfo.isValidPassword(username) || !ScreenInfo.isValidPassword(password) || !ScreenInfo.isValidPassword(confirm)) {
                errorMessage = TextRes.get(1471, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7b26", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!password.equals(confirm)) {
                errorMessage = TextRes.get(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", (String[][]) null);
                // The dialog adds "!" while errorMessage keeps the text without it.
                TipDialog.showDialog((byte) 0, TextRes.get(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", (String[][]) null) + "!", (byte) 0);
            } else if (password.length() < 6 || confirm.length() < 6) {
                errorMessage = TextRes.get(1472, "di_\u63d0\u793a\u5bc6\u78016\u4f4d", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (!agreedTerms) {
                errorMessage = TextRes.get(1625, "di_\u63d0\u793a\u672a\u540c\u6761\u6b3e", (String[][]) null);
                TipDialog.showDialog((byte) 0, errorMessage, (byte) 0);
            } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                if (accountInput.length() < 6 || accountInput.length() > 20) {
                    errorMessage = "账号总字符数在6-20之间";
                    TipDialog.showDialog((byte) 0, "账号总字符数在6-20之间", (byte) 0);
                    return;
                }

                if (passwordInput.length() < 6 || passwordInput.length() > 20) {
                    errorMessage = "密码总字符数在6-20之间";
                    TipDialog.showDialog((byte) 0, "密码总字符数在6-20之间", (byte) 0);
                    return;
                }

                accountInput = accountInput.toLowerCase();
                passwordInput = passwordInput.toLowerCase();
                AccountManager.register(accountInput, passwordInput);
                return;
            } else {
                // All other channels show a waiting dialog and send the registration with an empty
                // extra field and flag 0.
                TipDialog.showDialog((byte) 1, TextRes.get(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", (String[][]) null), (byte) 1);
                sendRegister(accountInput, passwordInput, confirmInput, "", 0);
            }
        } else if (action == 6) {
            connectPlatform();
            screenState = FLAG_ACTIVE;
        } else if (action == 7) {
            // Guest registration uses fixed credentials with null and flag 1. The tip's auto-close
            // time grows with the platform array length; a length of 2 gives 90000 ms.
            sendRegister("vistor4", "123456", "123456", null, 1);
            TipDialog.showWaiting(TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", (String[][]) null));
            TipDialog.setAutoCloseMillis((GameConfig.getChannelPassports().length + 1) * 30000);
        } else if (action == 8) {
            exitCode = 4;

            exitRequested = true;
            UiState.showConfirm("随便随便啊随便随便啊随\n便随随便随便啊随便随随便随便啊随便随随便随便啊随便随随便随便啊随\n便随随便随便啊随便随随便随便啊随便随\n", 0);
        }
    }

    /**
     * Serialises a short country id and a byte flag into a named scratch buffer, removes that
     * buffer, and queues the bytes as message 5158. The id is cast to short, so 70000 would be
     * sent as 4464.
     */
    static void requestNormalCountry(int countryId, int flag) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short) countryId);
        DataReader.writeByte("reqNormalCountry", (byte) flag);
        byte[] data = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        ds.add((short) 5158, data);
    }

    public static void setUserName(String name) {
        password = name;
    }

    /**
     * Clearing backgroundInitialized marks the background as needing setup again. Image ids 5524
     * and 5523 are the first entries of cloudCoords and cloudCoords2, and every animation named in
     * the arrays below is released.
     */
    public static void resetImages() {
        int i;
        backgroundInitialized = false;
        engineBase.res.ResManager.clearImg(2975);//背景图
        engineBase.res.ResManager.clearImg(5524);
        engineBase.res.ResManager.clearImg(5523);
        for (i = 0; i < fireImages.length; i++) {
            ResHub.release(fireImages[i], true);
        }

        for (i = 0; i < soldierImages.length; i++) {
            ResHub.release(soldierImages[i], true);
        }

        for (i = 0; i < fireballImages.length; i++) {
            ResHub.release(fireballImages[i], true);
        }

        ResHub.release(horseImage2, true);
        ResHub.release(horseImage1, true);
    }

    /**
     * The first entry of each coordinate array is an image id: drawBackground2 reads 5524's
     * height, and resetImages releases both ids.
     */
    public static final String[] cloudImages = {"bak_yun0", "bak_yun1"};
    public static final short[] cloudCoords = {5524, 7579, 7578};
    public static final short[] cloudCoords2 = {5523, 7581, 7580};
    public static final String[] soldierImages = {"Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4", "Bak_soldier5", "Bak_soldier6", "Bak_soldier7", "Bak_soldier8"};
    static public String horseImage1 = "Bak_horse1";
    static public String horseImage2 = "Bak_horse2";
    public static final String[] fireImages = {"Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5", "Bak_fire6"};
    static public String[] fireballImages = {"Bak_fireball1", "Bak_fireball2"};

    /**
     * Paints back to front: the far strip, clouds, fires 4 and 5, fireballs, horses, soldiers and
     * the near strip. It then tiles image 2975 above the top anchor and below the bottom anchor,
     * and draws fires 0 to 3 in front. The clip is reset to the full screen first so nothing is
     * cut by an earlier clip.
     */
    static void drawBackground2() {
        int i;
        GraphicsFacade.setColor(UiState.palette[0]);

        GraphicsFacade.fillRect(0, 0, UiState.screenWidth, UiState.screenHeight);

        drawImageStrip(cloudOffsetA, backgroundAnchors[0], cloudCoords2);
        ResHub.draw(cloudImages[0], 0);
        ResHub.draw(cloudImages[1], 0);
        ResHub.draw(fireImages[4], 0);
        ResHub.draw(fireImages[5], 0);
        for (i = 0; i < fireballImages.length; i++) {
            ResHub.draw(fireballImages[i], 0);
        }

        ResHub.draw(horseImage1, 0);
        ResHub.draw(horseImage2, 0);

        for (i = 0; i < soldierImages.length; i++) {
            ResHub.draw(soldierImages[i], 0);
        }
        drawImageStrip(cloudOffsetB, (backgroundAnchors[1] - ResHub.getImageHeight(5524, 0)), cloudCoords);

        if (backgroundAnchors[0] > 0) {
            // Tiles step by the image width. Example: an 800 px screen and 256 px image give x =
            // 0, 256, 512 and 768, and the last tile is clipped at the edge.
            for (i = 0; i < UiState.screenWidth; i += ResHub.getImageWidth(2975, 0)) {
                ResHub.drawRes(2975, i, backgroundAnchors[0] - ResHub.getImageHeight(2975, 0), 1);
            }
        }

        if (backgroundAnchors[1] < UiState.screenHeight) {
            for (i = 0; i < UiState.screenWidth; i += ResHub.getImageWidth(2975, 0)) {
                ResHub.drawRes(2975, i, backgroundAnchors[1], 0);
            }
        }
        ResHub.draw(fireImages[0], 0);
        ResHub.draw(fireImages[1], 0);
        ResHub.draw(fireImages[2], 0);
        ResHub.draw(fireImages[3], 0);


        if (!GameConfig.getChannelId().equals("FCM")) {
            // Right-aligned 5 px from the edge; y is 0 when the top anchor is negative, otherwise
            // the anchor plus 2.
            TipDialog.drawShadowText(GameConfig.getVersionFullNum(), UiState.screenWidth - GraphicsFacade.stringWidth(GameConfig.getVersionFullNum()) - 5,
                    backgroundAnchors[0] < 0 ? 0 : backgroundAnchors[0] + 2, UiState.palette[0], 0, 0);
        }
    }

    /**
     * Called once per frame. A running reconnect countdown overrides every screen and returns -1.
     * Otherwise screens 9 and 11 return their handler's result and all others return -1.
     */
    public static int update() {
        updateBackground();
        int result;
        // while counting, wait a few frames and then try the direct connection
        if (reconnectTicks >= 0) {
            reconnectTicks++;
            if (reconnectTicks >= 5) {
                if (DataReader.detectConnectMode(ServerConfig.getHost()) == -1) {
                    TipDialog.showTip(TextRes.get(1618, "di_\u63d0\u793a\u5931\u8d25\u76f4\u8fde", (String[][]) null));
                }
                reconnectTicks = -1;
            }
            result = -1;
        } else {
            if (screenState == 1) {
                int action = pollLoginInput();
                int key = pollLoginKey();
                // For channels outside this list, a -100 code from pollLoginKey takes precedence
                // over the action from pollLoginInput.
                if (!GameConfig.getChannelMotherId().startsWith("Nine1") && (!GameConfig.getChannelMotherId().startsWith("Xrenren") || !GameConfig.getMacrosOs().equals("android"))
                        && !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelMotherId().startsWith("nine1IOS")
                        && !GameConfig.getChannelMotherId().startsWith("XUCZB") && !GameConfig.getChannelMotherId().startsWith("tiantian")
                        && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelMotherId().startsWith("txdt")
                        && !GameConfig.getChannelMotherId().startsWith("Qzone") && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
                        && !GameConfig.getChannelMotherId().startsWith("m360") && !GameConfig.getChannelId().startsWith("facebook")
                        && !GameConfig.getChannelId().startsWith("facebookios") && !GameConfig.getChannelId().startsWith("zhangqu")
                        && !GameConfig.getChannelMotherId().startsWith("pps")) {
                    if (key == -100) {
                        handleLoginAction(key);
                    } else {
                        handleLoginAction(action);
                    }
                } else if (GameConfig.getChannelMotherId().startsWith("Nine1") && action == 3) {
                    TipDialog.showWaiting(TextRes.get(1609, "di_\u8054\u7f51\u8fdb\u5165\u767b\u9762", (String[][]) null));
                    Nine1Sdk.login((byte) 0);
                } else if (GameConfig.getChannelMotherId().startsWith("nine1IOS")) {
                    if (action == 3) {
                        Nine1Sdk.login();
                    } else if (action == 8) {
                        handleLoginAction(action);
                    } else {
                        Nine1Sdk.openCenter();
                    }
                } else if (GameConfig.getChannelMotherId().startsWith("Xrenren") && GameConfig.getMacrosOs().equals("android") && action == 3) {
                    RenrenSdk.login();
                } else if (GameConfig.getChannelMotherId().startsWith("m360") && action == 3) {
                    M360Sdk.login();
                } else if (GameConfig.getChannelMotherId().startsWith("appstoreTX") && action == 3) {
                    if (action == 3) {
                        TxSdk.login();
                    } else if (action == 7) {
                        handleLoginAction(action);
                    } else {
                        TxSdk.openCenter();
                    }
                } else if (!GameConfig.getChannelId().equals("UCZBIOS") && !GameConfig.getChannelId().equals("UCDWSGIOS") || action != 3) {
                    if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                        if (action == 3) {
                            UcSdk.login();
                        } else {
                            UcSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("tiantian") && action == 3) {
                        TiantianSdk.login();
                    } else if (GameConfig.getChannelId().startsWith("appstoreAppFame")) {
                        if (action == 3) {
                            AppFameSdk.login();
                        } else {
                            AppFameSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelId().startsWith("facebookios")) {
                        if (action == 3) {
                            FacebookSdk.login();
                        } else {
                            FacebookSdk.openCenter();
                        }
                    } else if (GameConfig.getChannelId().startsWith("facebook") && action == 3) {
                        if (GameConfig.getMacrosOs().equals("android")) {
                            FacebookSdk.login();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("txdt") && action == 3) {
                        if (GameConfig.getMacrosOs().equals("android")) {
                            TxdtSdk.loginAndroid();
                        } else {
                            TxdtSdk.login();
                        }
                    } else if (GameConfig.getChannelMotherId().startsWith("Qzone") && action == 3) {
                        QzoneSdk.login();
                    } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                        handleLoginAction(action);
                        AccountManager.updateLogin();
                    } else if (GameConfig.getChannelMotherId().startsWith("pps") && action == 3) {
                        PpsSdk.login();
                    } else {
                        handleLoginAction(action);
                    }
                } else {
                    UcSdk.login();
                }
            } else if (screenState == 2) {
                // The register screen's action codes go straight into handleState.
                handleState(pollRegisterInput());
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    AccountManager.updateRegister();
                }
            } else if (screenState == 3) {
                handleAccountAction(pollAccountInput());
            } else if (screenState == 4) {
                handleLobbyAction(pollLobbyInput());
            } else if (screenState == 5) {
                handleServerAction(pollServerInput());
            } else if (screenState == 6) {
                handleRoleAction(pollRoleInput());
            } else if (screenState == 7) {
                handleCreateRoleAction(pollCreateRoleInput());
            } else if (screenState == 8) {
                // Both a submitted code (1) and leaving (0) open the server list with hover 3,
                // while -1 keeps the activation screen.
                int activationResult = checkActivationInput();
                if (activationResult == 0) {
                    screenState = 5;
                    setCursorHover((byte) 3);
                    enterServerList();
                } else if (activationResult == 1) {
                    screenState = 5;
                    setCursorHover((byte) 3);
                    enterServerList();
                }
            } else {
                if (screenState == 9) {
                    return updateNotice();
                }
                if (screenState == 10) {
                    handleCountryAction(pollCountryInput());
                } else if (screenState == 11) {
                    return updateAccountState();
                }
            }
            result = -1;
        }
        return result;
    }

    public static void setCursorHover(byte hover) {
        cursorHover = hover;
    }

}
