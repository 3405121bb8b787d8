package unnamed;

import valneRen.data.Role;

/**
 * Static state and handlers for the login screen, the area partition list and the report requests
 * sent around login. Every member is static, so all screens share one state.
 */
public class LoginController {
    public static int screenState;
    public static int activeArea;
    public static final int HELP_ID_0 = 0;
    static int loginRetry;
    static boolean loginBusy;
    static final String ACCOUNT_RULE_HINT = "\u6ce8\uff1a\u8d26\u53f7\u4e3a4~10\u4f4d\u4e14\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002";
    static final String PASSWORD_RULE_HINT = "\u6ce8\uff1a\u5bc6\u7801\u4e3a6~16\u4f4d\u4e14\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210";
    static int hintLine;
    public static final int HELP_ID_20 = 20;
    public static final int HELP_ID_36 = 36;
    public static final int HELP_ID_38 = 38;
    static boolean expReady;
    public static final int HELP_ID_48 = 48;
    static String[] nameList;
    static String[] spriteAlt;
    static byte[] frameBuffer;
    static short[] inputBounds;
    static byte partitionMode;
    static byte partitionIndex;
    static short[] panelBounds;
    static int portraitCount;
    static short[] iconIds;
    static short[] iconX;
    static short[] accountBounds;
    static short[] iconZ;
    public static final int HELP_ID_50 = 50;
    static byte loginPhase;
    static String[][] itemNames;
    public static String areaKey;
    public static final int HELP_ID_58 = 58;
    public static final int HELP_ID_59 = 59;
    public static final int HELP_ID_61 = 61;
    static boolean bindPromptShown;
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int panelWidth2 = LoginController.edgeSize * 2 + 40;
    static int accountWidth2 = LoginController.edgeSize * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    public static byte modeDefault = 1;
    public static byte modeAlt = 2;
    public static byte modeSpecial = 5;
    // account, password and confirmation typed in for login or registration
    static String[] registerFields = {"", "", ""};
    static boolean firstEnter = true;
    static final String PHONE_NOTE = TextRes.get(1371, "di_\u6ce8\u624b\u673a\u53f7", (String[][]) null);
    static final String MARK_NOTE = TextRes.get(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][]) null);
    static final String READ_NOTE = TextRes.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", (String[][]) null);
    public static byte menuDepth = 2;
    static short[] accountMenuIcons = {1720, 1718, 1722, 1762};
    static final String[] ACCOUNT_MENU_LABELS = {"\u8d26\u53f7\u7ed1\u5b9a", "\u4fee\u6539\u5bc6\u7801", "\u627e\u56de\u5bc6\u7801",
            "\u8fd4\u56de"};
    static String accountMenuKey = "accM";
    static String hoverLabel = "";
    private static int pendingIndex = -1;
    static int helpIndex = -1;
    public static int choiceIndex = -1;
    public static boolean channelValidated = false;
    public static boolean flagBind = false;
    public static int loginFlags = 0;
    static boolean flagWait = false;
    public static boolean activatePending = false;
    public static String errorText = null;

    /**
     * Runs only while flagBind is set and no loading request is pending. With an empty or null
     * HttpClient.getError() it only sets bit 0 of loginFlags and sends nothing. Otherwise it
     * clears bit 0 and sends the request once. flagWait stays set, so later calls do nothing.
     */
    public static void sendLoadingRequest() {
        if (flagBind && !flagWait) {
            if (HttpClient.getError() == null || HttpClient.getError().equals("")) {
                loginFlags |= 0x01;
                return;
            }
            loginFlags &= 0xFFFFFFFE;
            HttpClient.enqueue(0x0070, "data/game/loading.action?channel=" + GameConfig.getChannelNum() + "&account=" + HttpClient.getError() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            flagWait = true;
            return;
        }
    }

    /**
     * Nothing here clears activatePending, so every call sends the request again while both flags
     * stay set.
     */
    public static void sendActivateRequest() {
        if (flagBind && activatePending) {
            HttpClient.enqueue(0x0071, "data/game/activate.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            return;
        }
    }

    /**
     * Clears bit 1 of loginFlags and then activatePending, so this request goes out once per
     * pending activation.
     */
    public static void sendActivateTwiceRequest() {
        if (flagBind && activatePending) {
            loginFlags &= 0xFFFFFFFD;
            HttpClient.enqueue(0x0072, "data/game/activate-twice.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            activatePending = false;
            return;
        }
    }

    public static void sendChannelValidate() {
        if (channelValidated) {
            HttpClient.enqueue(0x0073, "data/channel/validate.action?channelCode=" + GameConfig.getChannelNum());
        }
    }

    /**
     * Sends only when errorText is non-null and equals the current area key: AreaView.gridTitle
     * when accountMode is 1, otherwise areaKey. A null errorText never sends.
     */
    public static void sendEnterRequest() {
        String g = GameMain.accountMode == 1 ? AreaView.gridTitle : LoginController.areaKey;
        if (errorText != null && errorText.equals(g) && flagBind) {
            HttpClient.enqueue(0x0074, "data/game/enter.action?" + "channelCode=" + GameConfig.getChannelNum() + "&account=" + HttpClient.getError() + "&role=" + Role.getName() + "&areaKey=" + errorText + "&time=" + TipDialog.formatDateTimeCompact(ScreenInfo.currentTimeMillis()));
            return;
        }
    }

    static void resetLoginState() {
        if (expReady) {
            expReady = false;
        }
        TipDialog.drawTipBox();
    }

    public static void clearRequestState() {
        helpIndex = -1;
    }

    /**
     * Acts on the tip dialog given by helpIndex, using the timer result. Negative results mean a
     * choice was made, 200 is its own case, and other values matter only for dialog 38.
     */
    static void handleLoginResult() {
        int i, slotIndex = TipDialog.checkTimer();
        if (slotIndex < 0) {
            // Negative results are shifted by 100, so -100 becomes 0, the first choice, which
            // dialogs 23 and 29 test for.
            slotIndex += 100;
            // these dialogs are closed elsewhere
            if (helpIndex != 0 && helpIndex != 1 && helpIndex != 12 && helpIndex != 14 && helpIndex != 24 && helpIndex != 28) {
                if (helpIndex == 2) {
                    showHelpDialog(1);
                    // The login packet is built from the account and password fields. Only the
                    // account name goes to the log.
                    ds.add((short) 4096, dq.encode(registerFields[0], registerFields[1]));
                    ScreenInfo.log("\u53d1\u8d77\u767b\u5f55\uff1aname=" + registerFields[0]);
                } else if (helpIndex == 18) {
                    clearRequestState();
                    if ((Role.getCounty() >= 0)) {
                        GameMain.loginVisible = false;
                        GraphicsFacade.releaseImage("loginBakImage");
                        GraphicsFacade.releaseImage(LoginScene.backgroundImage);
                        // Images are released before the stage loads. Buffers are cleared as well,
                        // except when the macro OS is "j2me".
                        ImageCache.clearAllImages();
                        if (!GameConfig.getMacrosOs().equals("j2me")) {
                            ImageCache.clearAllBuffers();
                        }
                        CartonScene.loadStage(2);
                        GameFlow.setState(64);
                        CartonScene.resetScene();
                        // pendingIndex selects one of eight ids, so it must be 0 to 7 here. Its
                        // initial -1 would index out of bounds.
                        ScriptResourceManager.setPlayerInfo(LoginController.hoverLabel, new short[]{128, 129, 130, 131, 132, 717, 718, 719}[pendingIndex]);
                    } else {
                        openCountryPanel();
                    }
                } else if (helpIndex == 23 && slotIndex == 0) {
                    sendJoinCountry();
                } else if (helpIndex == 29 && slotIndex == 0) {
                    clearRequestState();
                    openUpdateUrl();
                } else if (helpIndex == 39) {
                    // The choice is read before clearRequestState resets helpIndex.
                    i = getChoiceIndex();
                    clearRequestState();
                    if (i == 0) {
                        validateAndLogin();
                    } else if (i == 1) {
                        String magicStr;
                        magicStr = "vistor4";
                        requestAreaList(magicStr, "123456", "123456", null, 1);
                        TipDialog.showWaiting(TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", (String[][]) null));
                        // The auto-close time allows 30000 ms per host, so 3 hosts give 90000 ms.
                        TipDialog.setAutoCloseMillis(ServerConfig.hosts.length * 30000);
                    } else if (i == 2) {
                        String[] strArr = registerFields;
                        requestAreaList(strArr[0], strArr[1], strArr[2], "", 0);
                        TipDialog.showWaiting(TextRes.get(1375, "di_\u6ce8\u518c\u4e2d", (String[][]) null) + "...\n" + TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null) + ":" + strArr[0] + "\n" + TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null) + ":" + strArr[1]);
                        // Registration allows one extra host slot: 3 hosts give (3 + 1) * 30000 =
                        // 120000 ms.
                        TipDialog.setAutoCloseMillis((ServerConfig.hosts.length + 1) * 30000);
                    }
                } else {
                    clearRequestState();
                }
            }
        } else if (slotIndex == 200) {
            // Timer result 200 maps dialogs 0, 1, 14 and 28 to their own follow-up dialogs. Any
            // other dialog gets 35.
            if (helpIndex == 0) {
                showHelpDialog(6);
            } else if (helpIndex == 1) {
                showHelpDialog(7);
            } else if (helpIndex == 14) {
                showHelpDialog(17);
            } else if (helpIndex == 28) {
                showHelpDialog(37);
            } else {
                showHelpDialog(35);
            }
        } else if (helpIndex == 38) {
            // The probe result picks the message. -1 and 0 have their own texts, and any other
            // value uses the third. It is stored under the current helpIndex after
            // showHelpDialog(39) has run.
            int m = NetConfig.probeConnection(ServerConfig.getPasswordUrl());
            showHelpDialog(39);
            if (m == -1) {
                registMessages[helpIndex] = TextRes.get(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", (String[][]) null);
            } else if (m == 0) {
                registMessages[helpIndex] = TextRes.get(1513, "di_\u63d0\u793a\u914d\u7f6e\u4ee3\u7406", (String[][]) null);
            } else {
                registMessages[helpIndex] = TextRes.get(1514, "di_\u63d0\u793a\u914d\u7f6e\u76f4\u8fde", (String[][]) null);
            }
        }
    }

    static void drawLoginTitle() {
        // The screen is dimmed for every dialog except 23.
        if (helpIndex != 23) {
            GraphicsFacade.drawAlphaRect(Colors.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        String str = registMessages[helpIndex];
        // Dialog 2 shows the typed account and password after its message.
        if (helpIndex == 2) {
            str = str + TextRes.get(1409, "di_\u60a8\u7684\u8d26\u53f7", (String[][]) null) + registerFields[0] + "\uff0c" + TextRes.get(2132, "di_\u5bc6\u7801\u4e3a", (String[][]) null) + "\uff1a" + registerFields[1] + "\u3002";
        }
        TipDialog.drawTipPanel(str, Colors.palette[0], 14, 0);
    }

    public static int getChoiceIndex() {
        return choiceIndex;
    }

    /**
     * Builds the full partition screen: a list area with tabs, and two rows of buttons under it.
     */
    static void buildLoginLayout() {
        GameFlow.setState(4);
        initPanelBounds();
        LoginController.screenState = 28;
        int imgHeight2 = ImageCache.getImageHeight(1876, 0);
        // saveScreenHeight equals screenHeight2, so the panel y is always 0 and the panel spans
        // the full height.
        int saveScreenHeight = LoginController.screenHeight2;
        int realWidth = TipDialog.layoutWidth;
        if (realWidth < 240) {
            realWidth = TipDialog.layoutWidth;
        }
        short[][] alterIconCode = new short[][]{new short[]{3464, 3463}, new short[]{3450, 3449}, new short[]{3460, 3459}, new short[]{3470, 3469}, new short[]{3436, 3435}, new short[]{3454, 3453}, new short[]{3422, 3421}, new short[]{3414, 3413}, new short[]{3442, 3441}, new short[]{3466, 3465}, new short[]{3420, 3419}, new short[]{3486, 3485}, new short[]{3404, 3487}, new short[]{3482, 3481}, new short[]{3484, 3483}, new short[]{3448, 3447}, new short[]{3408, 3407}, new short[]{3444, 3443}, new short[]{3412, 3411}, new short[]{3476, 3475}, new short[]{3446, 3445}, new short[]{3410, 3409}, new short[]{3406, 3405}, new short[]{3426, 3425}, new short[]{3428, 3427}, new short[]{3452, 3451}, new short[]{3438, 3437}, new short[]{3474, 3473}, new short[]{3430, 3429}, new short[]{3432, 3431}, new short[]{3480, 3479}, new short[]{3462, 3461}, new short[]{3424, 3423}, new short[]{3416, 3415}, new short[]{3478, 3477}, new short[]{3440, 3439}, new short[]{3458, 3457}, new short[]{3418, 3417}, new short[]{3456, 3455}};
        String[] widgetNames = new String[]{"PartitionAccount", "PartitionPrePage", "PartitionCurpage", "PartitionPostPage", "PartitionReturn"};
        short[] defaultIconCode = new short[]{(short) -1, (short) 2612, (short) -1, (short) 2617, (short) 2547};
        // Centres a panel of layoutWidth horizontally. Coordinates are cast to short, so values
        // above 32767 wrap.
        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};

        // list area above the two button rows
        short[] mainBounds = new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + 10), (short) (panelBounds[2] - 20), (short) (((panelBounds[3] - 10)) - (2 * buttonHeight) - 9)};

        // The centre page button sits 6 px above two button rows from the panel bottom. The
        // previous and next buttons sit 5 px to its left and right at the same y.
        accountBounds = new short[]{(short) ((screenWidth2 - panelWidth2) / 2), (short) (panelBounds[1] + panelBounds[3] - 6 - buttonHeight * 2), (short) panelWidth2, (short) buttonHeight};
        iconX = new short[]{(short) ((screenWidth2 - panelWidth2) / 2 + 5 + panelWidth2), accountBounds[1], (short) panelWidth2, (short) buttonHeight};
        iconIds = new short[]{(short) ((screenWidth2 - panelWidth2) / 2 - 5 - panelWidth2), accountBounds[1], (short) panelWidth2, (short) buttonHeight};

        // Right-aligns the return button 5 px inside the centred realWidth, 3 px above the panel
        // bottom. The account button shares this y.
        iconZ = new short[]{(short) ((realWidth + screenWidth2) / 2 - 5 - panelWidth2), (short) (panelBounds[1] + panelBounds[3] - 3 - buttonHeight), (short) panelWidth2, (short) buttonHeight};
        MenuManager.removeList("LoginPartition", true);
        WidgetManager.remove("LoginPartition");
        TextItemStore.addIconItem(widgetNames[0], 8, defaultIconCode[0], defaultIconCode[0], "", accountWidth2);
        TextItemStore.addIconItem(widgetNames[1], 8, defaultIconCode[1], defaultIconCode[1], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[2], 8, defaultIconCode[2], defaultIconCode[2], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[3], 8, defaultIconCode[3], defaultIconCode[3], "", panelWidth2);
        TextItemStore.addIconItem(widgetNames[4], 8, defaultIconCode[4], defaultIconCode[4], "", panelWidth2);
        // Controls are added only to an empty grid, so rebuilding the layout does not add them
        // twice.
        if (MenuManager.addList("LoginPartition") == 0) {
            MenuManager.addPositionedLine("LoginPartition", widgetNames[0], (short) (TipDialog.layoutX + 10), iconZ[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[1], iconIds[0], iconIds[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[2], accountBounds[0], accountBounds[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[3], iconX[0], iconX[1]);
            MenuManager.addPositionedLine("LoginPartition", widgetNames[4], iconZ[0], iconZ[1]);
        }
        WidgetManager.create("LoginPartition", mainBounds);

        WidgetManager.addTab("LoginPartition", alterIconCode[0], null);
        // The second tab appears only when itemNames[0] has entries. Tab order, and so tab
        // indices, depend on it.
        if (itemNames[0].length != 0) {
            WidgetManager.addTab("LoginPartition", alterIconCode[14], null);
        }
        WidgetManager.addTab("LoginPartition", alterIconCode[1], null);

        // The input area starts 5 px below an image of height imgHeight2 and ends 5 px above the
        // list bottom. With list y 10, height 261 and image 30, it runs from y 45 with height 10 +
        // 261 - 45 - 5 = 221.
        int i8 = mainBounds[1] + imgHeight2 + 5;
        inputBounds = new short[]{(short) (mainBounds[0] + 5), (short) i8, (short) (mainBounds[2] - 10), (short) ((mainBounds[1] + mainBounds[3]) - i8 - 5)};
        // The paint rect is inset 3 px at the top and the bottom of the input area.
        ListWidget.create("LoginPartition", new short[]{inputBounds[0], (short) (inputBounds[1] + 3), inputBounds[2], (short) (inputBounds[3] - 6)});
        // Index -1 matches no tab, so the first handlePartitionSelection call sees a tab change.
        // Mode 2 starts focus on the tabs.
        partitionIndex = -1;
        partitionMode = 2;
        initPaging();
        if (!bindPromptShown && !TipDialog.tipShowing) {
            loadBackground("bakload", 0, 0);
        }
    }

    /**
     * Builds a variant with only the account and return buttons and one tab per area type name in
     * spriteAlt.
     */
    static void buildLoginLayoutSimple() {
        GameFlow.setState(4);
        initPanelBounds();
        LoginController.screenState = 28;
        // Reserves 28 px below the panel top. The list starts at panel top + 35 + 28 and is 70 +
        // 28 px shorter than the panel.
        portraitCount = 28;
        int imgHeight2 = ImageCache.getImageHeight(1876, 0);
        int saveScreenHeight = LoginController.screenHeight2;
        int realWidth = TipDialog.layoutWidth;
        if (realWidth < 240) {
            realWidth = TipDialog.layoutWidth;
        }

        String[] widgetNames = new String[]{"PartitionAccount", "PartitionReturn"};
        short[] defaultIconCode = new short[]{(short) -1, (short) 2547};
        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};

        short[] mainBounds = new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + 25 + 10 + portraitCount), (short) (panelBounds[2] - 20),
                (short) (panelBounds[3] - 70 - portraitCount)};

        MenuManager.removeList("LoginPartition", true);
        WidgetManager.remove("LoginPartition");
        TextItemStore.addIconItem(widgetNames[0], 8, defaultIconCode[0], defaultIconCode[0], "", accountWidth2);
        TextItemStore.addIconItem(widgetNames[1], 8, defaultIconCode[1], defaultIconCode[1], "", panelWidth2);
        if (MenuManager.addList("LoginPartition") == 0) {
            // Both buttons sit 3 px below the list. Account is 10 px from the layout's left edge,
            // return is 10 px from its right edge.
            MenuManager.addPositionedLine("LoginPartition", widgetNames[0], (short) (TipDialog.layoutX + 10), (short) (mainBounds[1] + mainBounds[3] + 3));
            MenuManager.addPositionedLine("LoginPartition", widgetNames[1], (short) (TipDialog.layoutX + TipDialog.layoutWidth - panelWidth2 - 10), (short) (mainBounds[1] + mainBounds[3] + 3));
        }
        WidgetManager.create("LoginPartition", mainBounds);

        short[][] alterIconCode = new short[][]{new short[]{3464, 3463}, new short[]{3450, 3449}, new short[]{3460, 3459}, new short[]{3470, 3469}, new short[]{3436, 3435}, new short[]{3454, 3453}, new short[]{3422, 3421}, new short[]{3414, 3413}, new short[]{3442, 3441}, new short[]{3466, 3465}, new short[]{3420, 3419}, new short[]{3486, 3485}, new short[]{3404, 3487}, new short[]{3482, 3481}, new short[]{3484, 3483}, new short[]{3448, 3447}, new short[]{3408, 3407}, new short[]{3444, 3443}, new short[]{3412, 3411}, new short[]{3476, 3475}, new short[]{3446, 3445}, new short[]{3410, 3409}, new short[]{3406, 3405}, new short[]{3426, 3425}, new short[]{3428, 3427}, new short[]{3452, 3451}, new short[]{3438, 3437}, new short[]{3474, 3473}, new short[]{3430, 3429}, new short[]{3432, 3431}, new short[]{3480, 3479}, new short[]{3462, 3461}, new short[]{3424, 3423}, new short[]{3416, 3415}, new short[]{3478, 3477}, new short[]{3440, 3439}, new short[]{3458, 3457}, new short[]{3418, 3417}, new short[]{3456, 3455}};
        // one tab per area type; the first type is skipped when there is no item list
        for (int i = 0; i < (spriteAlt.length - ((itemNames[0].length <= 0) ? 1 : 0)); i++) {
            String ss = spriteAlt[i + ((itemNames[0].length <= 0) ? 1 : 0)];
            if (ss.equals(TextRes.get(1410, "di_\u63a8\u8350", (String[][]) null))) {
                WidgetManager.addTab("LoginPartition", alterIconCode[0], null);
            } else if (ss.equals(TextRes.get(1395, "di_\u5168\u90e8", (String[][]) null))) {
                WidgetManager.addTab("LoginPartition", alterIconCode[1], null);
            } else if (ss.equals("\u53cc\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[2], null);
            } else if (ss.equals("\u79fb\u52a8")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[3], null);
            } else if (ss.equals("\u8054\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[4], null);
            } else if (ss.equals("\u4e09\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[5], null);
            } else if (ss.equals("\u591a\u7ebf")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[6], null);
            } else if (ss.equals("\u5317\u65b9")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[7], null);
            } else if (ss.equals("\u5357\u65b9")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[8], null);
            } else if (ss.equals("\u7f51\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[9], null);
            } else if (ss.equals("\u7535\u4fe1")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[10], null);
            } else if (ss.equals("\u6700\u70ed")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[11], null);
            } else if (ss.equals("\u6700\u65b0")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[12], null);
            } else if (ss.equals("\u6700\u706b")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[13], null);
            } else if (ss.equals("\u6700\u8fd1")) {
                // the recent tab gets no icon here
            } else if (ss.equals("\u5176\u4ed6")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[15], null);
            } else if (ss.equals("IOS")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[16], null);
            } else if (ss.equals("\u8bfa\u57fa\u4e9a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[17], null);
            } else if (ss.equals("\u5b89\u5353")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[18], null);
            } else if (ss.equals("\u667a\u80fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[19], null);
            } else if (ss.equals("\u666e\u901a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[20], null);
            } else if (ss.equals("IPHONE")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[21], null);
            } else if (ss.equals("ANDROID")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[22], null);
            } else if (ss.equals("\u6d77\u5916")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[23], null);
            } else if (ss.equals("\u97e9\u56fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[24], null);
            } else if (ss.equals("\u65e5\u672c")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[25], null);
            } else if (ss.equals("\u7f8e\u56fd")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[26], null);
            } else if (ss.equals("\u8d8a\u5357")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[27], null);
            } else if (ss.equals("\u5408\u533a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[28], null);
            } else if (ss.equals("\u6df7\u533a")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[29], null);
            } else if (ss.equals("\u7efc\u5408")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[30], null);
            } else if (ss.equals("\u6311\u6218")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[31], null);
            } else if (ss.equals("\u9ad8\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[32], null);
            } else if (ss.equals("\u521d\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[33], null);
            } else if (ss.equals("\u4e2d\u7ea7")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[34], null);
            } else if (ss.equals("\u514d\u8d39")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[35], null);
            } else if (ss.equals("\u6536\u8d39")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[36], null);
            } else if (ss.equals("\u9053\u5177")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[37], null);
            } else if (ss.equals("\u65f6\u95f4")) {
                WidgetManager.addTab("LoginPartition", alterIconCode[38], null);
            } else {
                WidgetManager.addTab("LoginPartition", alterIconCode[15], null);
            }
        }

        int i8 = mainBounds[1] + imgHeight2 + 5;
        inputBounds = new short[]{(short) (mainBounds[0] + 5), (short) i8, (short) (mainBounds[2] - 10), (short) ((mainBounds[1] + mainBounds[3]) - i8 - 5)};
        ListWidget.create("LoginPartition", new short[]{inputBounds[0], (short) (inputBounds[1] + 3), inputBounds[2], (short) (inputBounds[3] - 6)});
        partitionIndex = -1;
        partitionMode = 2;
    }

    /**
     * Handles one frame of input on the partition screen. It returns -1 unless a confirm happened,
     * either a grid event ending in "2" or a flag set by a tab or list key, and then returns
     * updateLogin().
     */
    static int handlePartitionSelection() {
        // 3 is the list input mode when the list has focus. The same variable later starts the
        // type-request loop at index 3.
        int i = 3;
        boolean flag = false;

        int slotIndex = TipDialog.checkTimer();
        if (slotIndex == 0) {
            byte tabIndex = partitionIndex;

            // The active tab is read before and after the tab input, and the result is compared
            // with the previous index to detect a tab change.
            partitionIndex = (byte) WidgetManager.getSelected("LoginPartition");
            WidgetManager.update("LoginPartition", 3);
            partitionIndex = (byte) WidgetManager.getSelected("LoginPartition");
            byte b2 = (byte) WidgetManager.getSelected("LoginPartition");

            if (tabIndex == partitionIndex) {
                // These two keys move focus to the first or the last button.
                if (ViewBridge.isKeyPressed(131072)) {
                    partitionMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("LoginPartition", 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(262144)) {
                    partitionMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("LoginPartition", MenuManager.findFreeLine("LoginPartition") - 1);
                    ViewBridge.resetInput();
                } else {
                    // mode 1: buttons, mode 2: tabs, mode 0: list
                    if (partitionMode == 1) {
                        // A down key on the last button is swallowed. An up key on the first
                        // button returns focus to the list, or to the tabs when the list is empty.
                        if ((ViewBridge.isKeyRepeated(2) || ViewBridge.isKeyPressed(2)) && MenuManager.getCursor("LoginPartition") == MenuManager.findFreeLine("LoginPartition") - 1) {
                            ViewBridge.resetInput();
                            flag = false;
                        } else if ((ViewBridge.isKeyRepeated(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("LoginPartition") == 0) {
                            if (ListWidget.getCount("LoginPartition") <= 0) {
                                partitionMode = 2;
                            } else {
                                partitionMode = 0;
                            }
                            ViewBridge.resetInput();
                            return -1;
                        }
                    } else if (partitionMode == 2) {
                        // A down key leaves the tabs for the list, or for the buttons when the
                        // list has no rows.
                        if (ViewBridge.isKeyRepeated(2)) {
                            flag = false;
                            if (ListWidget.getCount("LoginPartition") <= 0) {
                                partitionMode = 1;
                            } else {
                                partitionMode = 0;
                            }
                            ViewBridge.resetInput();
                            return -1;
                        } else if (ViewBridge.isKeyRepeated(65536)) {
                            flag = true;
                            ViewBridge.resetInput();
                        }
                    }
                    String str = MenuManager.pollLine("LoginPartition", partitionMode == 1 ? 3 : 2);
                    // A grid event ending in "2" confirms the selection. One ending in "1" moves
                    // focus to the buttons.
                    if (str.endsWith("2")) {
                        slotIndex = 2;
                    } else if (str.endsWith("1")) {
                        partitionMode = 1;
                        ViewBridge.resetInput();
                        return -1;
                    }

                    // Rebuilds panelBounds the same way the layout methods do when this runs
                    // before either of them.
                    if (panelBounds == null) {
                        int saveScreenHeight = LoginController.screenHeight2;
                        int realWidth = TipDialog.layoutWidth;
                        if (realWidth < 240) {
                            realWidth = TipDialog.layoutWidth;
                        }
                        panelBounds = new short[]{(short) ((screenWidth2 - realWidth) / 2), (short) ((LoginController.screenHeight2 - saveScreenHeight) / 2), (short) realWidth, (short) saveScreenHeight};
                    }
                    int x;
                    // List result codes: 10000 or more confirms row x - 10000. Exactly the row
                    // count means the cursor left the bottom, and focus moves to the buttons. -1
                    // means focus moves to the tabs. -100 or less selects row -x - 100, so -103
                    // gives row 3.
                    x = ListWidget.update("LoginPartition", partitionMode != 0 ? 2 : i);
                    if (ListWidget.getCount("LoginPartition") == 0) {
                        // empty list: nothing to select
                    } else if (x >= 10000) {
                        x -= 10000;
                        partitionMode = 0;
                        flag = true;
                    } else if (x == ListWidget.getCount("LoginPartition")) {
                        x = ListWidget.getCount("LoginPartition") - 1;
                        partitionMode = 1;
                        ViewBridge.resetInput();
                    } else if (x == -1) {
                        partitionMode = 2;
                        ViewBridge.resetInput();
                    } else if (x <= -100) {
                        x = -x - 100;
                        partitionMode = 0;
                    }
                }
            } else {
                // another tab was chosen: request the area types not loaded yet
                if (frameBuffer[partitionIndex] < 0) {
                    String str;
                    str = "";
                    for (; i < frameBuffer.length; i++) {
                        frameBuffer[i] = 100;
                        str += nameList[i] + (i == frameBuffer.length - 1 ? "" : ",");
                    }
                    requestAreaTypes(str);
                }

                // Paging is reset after any tab change, whether or not a request was sent.
                initPaging();
            }
        }

        if (slotIndex != 2) {
            if (!flag) {
                return -1;
            }
        }
        return updateLogin();
    }
}
